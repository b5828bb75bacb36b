/*
 * A LinearLayout row for an expert doctor that shows a portrait, name, speciality and professional
 * title from an ExpertDoctorListItem. onFinishInflate resolves the four child views. setInfo fills
 * the texts and starts an asynchronous Universal Image Loader request for the portrait. setThumb
 * lets a caller set the portrait bitmap directly, with a default avatar used for null.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.common.item.FileItem;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.ExpertDoctorListItem;
import com.health.core.domain.doctor.DoctorInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ExpertDoctorListItemView extends LinearLayout {
    private ImageView mIvIcon;
    private TextView mTvName, mTvDepartmentName, mTvProfessionalName;

    public ExpertDoctorListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvIcon = (ImageView) findViewById(R.id.grid_icon);
        mTvName = (TextView) findViewById(R.id.tv_doctor_name);
        mTvDepartmentName = (TextView) findViewById(R.id.tv_departments_name);
        mTvProfessionalName = (TextView) findViewById(R.id.tv_professional_name);
    }

    /**
     * When the item or its DoctorInfo is null, none of the three texts change, so values from an
     * earlier bind stay. The image request runs in either case.
     */
    public void setInfo(ExpertDoctorListItem listItem) {
        if (listItem != null) {
            List<FileItem> items = listItem.getAllFileItems();
            if (items != null && !items.isEmpty()) {
                // Only the first file item is sized, using the list thumbnail dimensions from
                // resources.
                FileItem item = items.get(0);
                if (item != null) {
                    item.displayWidth = getResources().getDimensionPixelSize(
                            R.dimen.search_doctor_list_thumb_width);
                    item.displayHeight = getResources().getDimensionPixelSize(
                            R.dimen.search_doctor_list_thumb_height);
                }
            }

            DoctorInfo doctor = listItem.mDoctorInfo;
            if (doctor != null) {
                // The name falls back to the phone number. Speciality and professional title fall
                // back to empty strings, so a rebound row shows no stale values.
                if (!TextUtils.isEmpty(doctor.getName())) {
                    mTvName.setText(doctor.getName());
                } else {
                    mTvName.setText(doctor.getPhone());
                }
                if (!TextUtils.isEmpty(doctor.getSpeciality())) {
                    mTvDepartmentName.setText(doctor.getSpeciality());
                } else {
                    mTvDepartmentName.setText("");
                }
                if (!TextUtils.isEmpty(doctor.getProfessionalTitle())) {
                    mTvProfessionalName.setText(doctor.getProfessionalTitle());
                } else {
                    mTvProfessionalName.setText("");
                }
            }
        }

        String url = listItem != null ? listItem.portraitUrl : null;
        // Loading, failure and an empty URL all show the doctor avatar. Results are cached in
        // memory and on disk, drawn by RoundedBitmapDisplayer with a corner radius of 90, and
        // decoded as RGB_565 to use half the memory per pixel of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_doctor_default_avatar).showImageOnFail(R.mipmap.ic_doctor_default_avatar)
                .showImageForEmptyUri(R.mipmap.ic_doctor_default_avatar).showImageOnFail(R.mipmap.ic_doctor_default_avatar)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(90)).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance()
                .displayImage(url, mIvIcon, options);
    }

    public void setThumb(Bitmap thumb) {
        if (thumb != null) {
            mIvIcon.setImageBitmap(thumb);
        } else {
            // For null this uses the generic default avatar, not the doctor avatar that the loader
            // shows.
            mIvIcon.setImageResource(R.mipmap.ic_default_avatar);
        }
    }
}
