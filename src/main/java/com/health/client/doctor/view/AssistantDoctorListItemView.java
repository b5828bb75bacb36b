/*
 * A list row inflated from XML that shows an expert doctor's avatar, name, specialty and
 * professional title. onFinishInflate looks up the child views once, and setInfo and setThumb
 * depend on those lookups having run. setInfo fills the text and gives the first file item its
 * thumbnail display size; the bitmap arrives separately through setThumb, which falls back to a
 * default avatar.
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

import java.util.List;

public class AssistantDoctorListItemView extends LinearLayout {
	
	private ImageView mIvIcon;
	private TextView mTvName;
	private TextView mTvDepartmentName;
	private TextView mTvProfessionalName;
	
	public AssistantDoctorListItemView(final Context context, AttributeSet attrs) {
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
	
	public void setInfo(ExpertDoctorListItem info) {
		if (info == null) {
			return;
		}
		List<FileItem> fileList = info.getAllFileItems();
		// Only the first file item is given the display size from the thumbnail dimension
		// resources; this view never loads the image itself.
		if(fileList != null && !fileList.isEmpty()) {
			FileItem fileItem = fileList.get(0);
			if(fileItem != null) {
				fileItem.displayWidth = getResources().getDimensionPixelSize(R.dimen.search_doctor_list_thumb_width);
				fileItem.displayHeight = getResources().getDimensionPixelSize(R.dimen.search_doctor_list_thumb_height);
			}
		}
		DoctorInfo doctorInfo = info.mDoctorInfo;
		// With no DoctorInfo the three text views keep whatever they showed before.
		if(doctorInfo != null){
			// An empty or null name falls back to the phone number, so the row always shows some
			// identifier.
			if(!TextUtils.isEmpty(doctorInfo.getName())) {
				mTvName.setText(doctorInfo.getName());
			} else {
				mTvName.setText(doctorInfo.getPhone());
			}
			
			// Blank values are written as "" rather than skipped, so a row bound a second time
			// does not keep an earlier doctor's specialty or title.
			if(!TextUtils.isEmpty(doctorInfo.getSpeciality())) {
				mTvDepartmentName.setText(doctorInfo.getSpeciality());
			} else {
				mTvDepartmentName.setText("");
			}
			
			if(!TextUtils.isEmpty(doctorInfo.getProfessionalTitle())) {
				mTvProfessionalName.setText(doctorInfo.getProfessionalTitle());
			} else {
				mTvProfessionalName.setText("");
			}
		}
	}
	
	public void setThumb(Bitmap thumb) {
		// A null bitmap, e.g. one that is not loaded yet, shows the default avatar instead of the
		// previous image.
		if(thumb != null){
			mIvIcon.setImageBitmap(thumb);
		} else {
			mIvIcon.setImageResource(R.mipmap.ic_default_avatar);
		}
	}
}
