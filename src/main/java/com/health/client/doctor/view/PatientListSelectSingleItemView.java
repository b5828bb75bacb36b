/*
 * Shows a patient's name, gender icon and avatar in a row whose tick is driven through Checkable
 * rather than by the row itself. setInfo never touches the check state, so mChecked changes only
 * through setChecked or toggle. Each change updates the status icon at once. Views come from
 * onFinishInflate, so every method needs an inflated layout.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.common.item.FileItem;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.PatientListItem;
import com.health.core.domain.user.UserInfo;

import java.util.List;

/**
 * 关联患者的页面单个患者的信息布局
 * 
 */
public class PatientListSelectSingleItemView extends LinearLayout implements
		Checkable {

	private ImageView mIvIcon;
	private TextView mTvNameSex;
	private ImageView mIvCheckedStatus;
	private String mPatientId;
	private boolean isCheck = false;

	public PatientListSelectSingleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean mChecked = false;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mIvIcon = (ImageView) findViewById(R.id.iv_icon);
		mTvNameSex = (TextView) findViewById(R.id.tv_name_sex);
		mIvCheckedStatus = (ImageView) findViewById(R.id.iv_checked_status);

	}

	public void setInfo(final PatientListItem item) {
		if (item == null) {
			return;
		}

		UserInfo mPatientInfo = item.mPatientInfo;

		// 获取患者的id的值
		if (mPatientInfo != null) {
			mPatientId = mPatientInfo.getUserId();
		}

		List<FileItem> list = item.getAllFileItems();

		if (list != null && !list.isEmpty()) {
			FileItem fileItem = list.get(0);
			if (fileItem != null) {
				// Only the first file item is sized to the thumbnail dimensions; a null or empty
				// list skips this.
				fileItem.displayWidth = getResources().getDimensionPixelSize(
						R.dimen.search_doctor_list_thumb_width);
				fileItem.displayHeight = getResources().getDimensionPixelSize(
						R.dimen.search_doctor_list_thumb_height);
			}
		}

		if (mPatientInfo != null) {

			// 获取患者姓名
			if (!TextUtils.isEmpty(mPatientInfo.getName())) {
				mTvNameSex.setText(mPatientInfo.getName());
			} else {
				mTvNameSex.setText(mPatientInfo.getPhone());
			}
			// 患者性别
			Drawable icon_sex = getResources().getDrawable(R.drawable.ic_male);
			if (mPatientInfo.getGender() != null) {
				// Gender 2 selects the female icon; 1, null or any other value keeps the male
				// default.
				if (mPatientInfo.getGender() == 2) {
					icon_sex = getResources().getDrawable(R.drawable.ic_female);
				} else if (mPatientInfo.getGender() == 1) {
					icon_sex = getResources().getDrawable(R.drawable.ic_male);
				}
			}
			// setCompoundDrawables uses the drawable's existing bounds, so they are set to its
			// minimum size before attaching it.
			icon_sex.setBounds(0, 0, icon_sex.getMinimumWidth(),
					icon_sex.getMinimumHeight());
			mTvNameSex.setCompoundDrawables(null, null, icon_sex, null);
		}

	}

	public void setThumb(Bitmap bitmap) {
		if (bitmap != null) {
			mIvIcon.setImageBitmap(bitmap);
		} else {
			mIvIcon.setImageResource(R.mipmap.ic_default_avatar);
		}
	}

	/**
	 * Implementing Checkable lets a ListView in a choice mode set the tick through this method;
	 * the icon background is swapped to match.
	 */
	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		if (mChecked) {
			mIvCheckedStatus.setBackgroundResource(R.drawable.iv_checked_icon);
		} else {
			mIvCheckedStatus
					.setBackgroundResource(R.drawable.iv_unchecked_icon);
		}
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void toggle() {
		// Goes through setChecked so the icon follows the flipped state.
		setChecked(!mChecked);
	}

}
