/*
 * A checkable list row that shows one doctor's name and round-cornered portrait from an
 * ExpertDoctorListItem. onFinishInflate finds the name and portrait views. setInfo fills them and
 * passes the portrait URL to Universal Image Loader. setThumb can set a bitmap directly instead.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.client.common.item.FileItem;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.ExpertDoctorListItem;
import com.health.core.domain.doctor.DoctorInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class DoctorSingleListItemView extends CheckableLayout {

    private TextView mTvName;
    private ImageView mIvIcon;

    public DoctorSingleListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvIcon = (ImageView) findViewById(R.id.iv_portrait);
        mTvName = (TextView) findViewById(R.id.tv_expert_name);
    }

    /**
     * A null item is tolerated. The name text is left as it was, but the loader still runs with a
     * null URL, which falls under showImageForEmptyUri and shows the default doctor avatar.
     */
    public void setInfo(ExpertDoctorListItem listItem) {
        if (listItem != null) {
            List<FileItem> items = listItem.getAllFileItems();
            if (items != null && !items.isEmpty()) {
                // Only the first file item gets the thumbnail width and height from dimension
                // resources. Any later items keep their sizes.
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
                // An empty name falls back to the phone number. When DoctorInfo is null, the name
                // text is not touched.
                if (!TextUtils.isEmpty(doctor.getName())) {
                    mTvName.setText(doctor.getName());
                } else {
                    mTvName.setText(doctor.getPhone());
                }
            }
        }

        String url = listItem != null ? listItem.portraitUrl : null;
        // The doctor avatar covers loading, failure and an empty URL. Images are cached in memory
        // and on disk, drawn with rounded corners, and decoded as RGB_565, which takes two bytes
        // per pixel instead of the four of ARGB_8888.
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
            // A null bitmap shows the generic default avatar, a different resource from the doctor
            // avatar the loader uses.
            mIvIcon.setImageResource(R.mipmap.ic_default_avatar);
        }
    }
}
