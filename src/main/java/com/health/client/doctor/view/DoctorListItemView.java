/*
 * Fills a doctor list row with name, job title, hospital and description text and a photo. Views
 * are bound in onFinishInflate, so the setInfo overloads and setThumb work only after inflation.
 * The position overload reads FamousDoctorInfo and sizes the first attached image file, while the
 * single-argument overload reads DoctorDetailInfo and also fills the hospital. Both write 暂无 for
 * any empty value. setThumb and setImLocation set the photo and the background independently.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.common.item.FileItem;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.DoctorDetailInfo;
import com.health.client.doctor.bean.InstitutionInfo;
import com.health.client.doctor.utils.ViewUtil;
import com.health.doctor.domain.assistant.FamousDoctorInfo;

import java.util.List;

/**
 * 医生列表项布局
 * 
 *
 */

public class DoctorListItemView extends LinearLayout {
	private TextView tvDoctorName;
	private TextView tvJobTitle;
	private TextView tvHospitalName;
	private TextView tvDetailsDesc;
	private ImageView ivPhoto;
	public DoctorListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tvDoctorName=(TextView)findViewById(R.id.tv_doctor_name);
		tvJobTitle=(TextView)findViewById(R.id.job_title);
		tvHospitalName=(TextView)findViewById(R.id.tv_hospital_name);
		tvDetailsDesc=(TextView)findViewById(R.id.tv_details_desc);
		ivPhoto=(ImageView)findViewById(R.id.iv_photo);
	}

    /**
     * Only the first file item is sized, to a square of doctor_info_thumb_width on both sides, and
     * the image itself arrives through setThumb; the hospital text is not touched here and keeps
     * whatever it held before.
     */
    public void setInfo(DoctorDetailItem item,int position) {
		if (item != null) {
			List<FileItem> mMyDoctorInfoItemFileItems = item
					.getAllFileItems();
			if (mMyDoctorInfoItemFileItems != null
					&& !mMyDoctorInfoItemFileItems.isEmpty()) {
				FileItem photoFileItem = mMyDoctorInfoItemFileItems.get(0);
				if (photoFileItem != null) {
					photoFileItem.displayWidth = getResources()
							.getDimensionPixelSize(
									R.dimen.doctor_info_thumb_width);
					photoFileItem.displayHeight = getResources()
							.getDimensionPixelSize(
									R.dimen.doctor_info_thumb_width);
				}
			}
			FamousDoctorInfo mFamousDoctorInfo = item.mFamousDoctorInfo;
			if(mFamousDoctorInfo!=null){
				//医生姓名
				if (!TextUtils.isEmpty(mFamousDoctorInfo.getName())) {
					tvDoctorName.setText(
							mFamousDoctorInfo.getName());
				} else {
					tvDoctorName.setText("暂无");
				}
				// 职称
				if (!TextUtils.isEmpty(mFamousDoctorInfo.getJobTitle())) {
					tvJobTitle.setText(""
							+ mFamousDoctorInfo.getJobTitle());
				} else {
					tvJobTitle.setText("暂无");
				}
				//擅长
				if (!TextUtils.isEmpty(mFamousDoctorInfo.getDescr())) {
					tvDetailsDesc.setText(
							mFamousDoctorInfo.getDescr());
				} else {
					tvDetailsDesc.setText("暂无");
				}
			}

		}
	}
	public void setInfo(DoctorDetailItem item, InstitutionInfo institutionItem) {
		if(item!=null){
			DoctorDetailInfo mFamousDoctorInfo = item.mDoctorDetailInfo;
		}
	}

	/**
     * 是否为IM界面显示
     * @param isOther
     */
	public void setImLocation(boolean isOther) {
		// getLayoutParams is changed in place, so the view must already have layout params or this
		// throws NullPointerException; requestLayout is needed because editing the params object
		// alone does not start a new layout. Both branches use the same 250 dp width and differ
		// only in background.
		if(isOther){
			//对方发送
			this.setBackgroundResource(R.drawable.im_custom_view_bg_other);
			ViewGroup.LayoutParams p = getLayoutParams();
			p.width = ViewUtil.dip2px(getContext(),250);
			this.requestLayout();
		}else{
			//自己发送
			this.setBackgroundResource(R.drawable.im_custom_view_bg_self);
			ViewGroup.LayoutParams p = getLayoutParams();
			p.width = ViewUtil.dip2px(getContext(),250);
			this.requestLayout();

		}
	}

    /**
     * Unlike the position overload, this one reads getDesc rather than getDescr, also sets the
     * hospital, and leaves the photo file items untouched.
     */
    public void setInfo(DoctorDetailItem item) {
        if (item != null) {
            DoctorDetailInfo mFamousDoctorInfo = item.mDoctorDetailInfo;
            if(mFamousDoctorInfo!=null){
                //医生姓名
                if (!TextUtils.isEmpty(mFamousDoctorInfo.getName())) {
                    tvDoctorName.setText(
                            mFamousDoctorInfo.getName());
                } else {
                    tvDoctorName.setText("暂无");
                }
                // 职称
                if (!TextUtils.isEmpty(mFamousDoctorInfo.getJobTitle())) {
                    tvJobTitle.setText(
                            mFamousDoctorInfo.getJobTitle());
                } else {
                    tvJobTitle.setText("暂无");
                }
                // 属于哪个医院
                if (!TextUtils.isEmpty(mFamousDoctorInfo.getHospital())) {
                    tvHospitalName.setText(
                            mFamousDoctorInfo.getHospital());
                } else {
                    tvHospitalName.setText("暂无");
                }
                //擅长
                if (!TextUtils.isEmpty(mFamousDoctorInfo.getDesc())) {
                    tvDetailsDesc.setText(
                            mFamousDoctorInfo.getDesc());
                } else {
                    tvDetailsDesc.setText("暂无");
                }
            }

        }
    }

	/**
	 * A null bitmap shows the bundled demo_doctor image instead, so the photo is always set to
	 * something.
	 */
	public void setThumb(Bitmap bitmap) {
		if (bitmap != null) {
			ivPhoto.setImageBitmap(bitmap);
		} else {
			ivPhoto.setImageResource(R.mipmap.demo_doctor);
		}
	}
}
