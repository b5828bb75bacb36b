/*
 * Shows a name and avatar in a row for either an InstitutionItem or a DoctorDetailItem. Both
 * setInfo overloads size the first file item to the thumbnail dimensions and show the name, or the
 * phone number when the name is empty. setThumb sets the avatar and falls back to a default image
 * for null.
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
import com.health.core.domain.user.UserInfo;

import java.util.List;

/**
 * 关联患者的页面单个机构的信息布局
 * 
 */
 public class RecommendListItemView extends LinearLayout {

	private ImageView mIvIcon;
	private TextView tvName;

	public RecommendListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Looked up after inflation; setInfo and setThumb need both fields.
		tvName = (TextView) findViewById(R.id.tv_name);
		mIvIcon = (ImageView) findViewById(R.id.iv_icon);

	}

	public void setInfo(InstitutionItem item) {
		if (item == null) {
			return;
		}
		if (item != null) {
			// Only the first file item is sized; a null or empty list skips this.
			List<FileItem> list = item.getAllFileItems();
			if (list != null && !list.isEmpty()) {
				FileItem fileItem = list.get(0);
				if (fileItem != null) {
					fileItem.displayWidth = getResources()
							.getDimensionPixelSize(
									R.dimen.search_doctor_list_thumb_width);
					fileItem.displayHeight = getResources()
							.getDimensionPixelSize(
									R.dimen.search_doctor_list_thumb_height);
				}
			}
			
			// The name comes from the item's mPatientInfo, which is read without a null check, so
			// callers must supply it.
			UserInfo mInstitutionInfo = item.mPatientInfo;
			
			if (!TextUtils.isEmpty(mInstitutionInfo.getName())) {
				tvName.setText(mInstitutionInfo.getName());
			} else {
				tvName.setText(mInstitutionInfo.getPhone());
			}

			
		}
	}

	public void setInfo(DoctorDetailItem item) {
		if (item == null) {
			return;
		}
		if (item != null) {
			List<FileItem> list = item.getAllFileItems();
			if (list != null && !list.isEmpty()) {
				FileItem fileItem = list.get(0);
				if (fileItem != null) {
					fileItem.displayWidth = getResources().getDimensionPixelSize(R.dimen.search_doctor_list_thumb_width);
					fileItem.displayHeight = getResources().getDimensionPixelSize(R.dimen.search_doctor_list_thumb_height);
				}
			}
			
			// Same rule for the doctor overload: mPatientInfo must be set, and an empty name falls
			// back to the phone.
			UserInfo mInstitutionInfo = item.mPatientInfo;
			
			if (!TextUtils.isEmpty(mInstitutionInfo.getName())) {
				tvName.setText(mInstitutionInfo.getName());
			} else {
				tvName.setText(mInstitutionInfo.getPhone());
			}

			
		}
		
		
	}

	public void setThumb(Bitmap bitmap) {
		if (bitmap != null) {
			mIvIcon.setImageBitmap(bitmap);
		} else {
			mIvIcon.setImageResource(R.mipmap.ic_default_avatar);
		}
	}

}
