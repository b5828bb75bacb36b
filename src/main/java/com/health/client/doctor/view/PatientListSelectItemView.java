/*
 * Binds one patient row in a multi-select list whose chosen patients are held in a UserInfo list
 * owned by the caller. setInfo sets the tick by matching the patient's user id against that list
 * and writes the result into item.isChecked. The click listener then flips item.isChecked and adds
 * or removes entries in the same list, so the list, the item flag and the icon agree. After each
 * click the registered onListener is notified.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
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
public class PatientListSelectItemView extends LinearLayout {

	private ImageView mIvIcon;
	private TextView mTvNameSex;
	private ImageView mIvCheckedStatus;
	private String mPatientId;
	private boolean isCheck = false;

	public PatientListSelectItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean mChecked = false;

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These lookups run once after inflation; setInfo and setThumb depend on these fields
		// being set.
		mIvIcon = (ImageView) findViewById(R.id.iv_icon);
		mTvNameSex = (TextView) findViewById(R.id.tv_name_sex);
		mIvCheckedStatus = (ImageView) findViewById(R.id.iv_checked_status);

	}

	public void setInfo(final PatientListItem item, final List<UserInfo> infoList) {
		if (item == null) {
			return;
		}

		UserInfo mPatientInfo = item.mPatientInfo;

		// 获取患者的id的值
		if (mPatientInfo != null) {
			// The id is kept in a field and cleared when the patient info is null.
			mPatientId = mPatientInfo.getUserId();
		} else {
			mPatientId = null;
		}
		// 判断条目是否被选中
		isCheck = false;
		// The flag is reset first so nothing carries over from an earlier bind. The linear search
		// below stops at the first entry whose user id equals this patient's.
		if (infoList != null && infoList.size() > 0) {

			for (int i = 0; i < infoList.size(); i++) {
				UserInfo userInfo = infoList.get(i);
				// Null entries are skipped, and a null patient id never matches, so a patient
				// without info always shows unticked.
				if (userInfo != null) {
					String userId = userInfo.getUserId();
					if (mPatientId != null && mPatientId.equals(userId)) {
						isCheck = true;
						break;
					}
				}
			}
		} else {
			isCheck = false;
		}

		// 设置条目是否被选中
		if (isCheck) {
			// item.isChecked is overwritten from the list on every bind, so the list, not the
			// item, decides the initial tick.
			item.isChecked = true;
			mIvCheckedStatus.setBackgroundResource(R.drawable.iv_checked_icon);
		} else {
			item.isChecked = false;
			mIvCheckedStatus
					.setBackgroundResource(R.drawable.iv_unchecked_icon);
		}

		List<FileItem> list = item.getAllFileItems();

		// Only the first file item gets the thumbnail size; any other entries are left as they
		// were.
		if (list != null && !list.isEmpty()) {
			FileItem fileItem = list.get(0);
			if (fileItem != null) {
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
			Drawable icon_sex = getResources()
					.getDrawable(R.drawable.ic_male);
			// Gender 2 selects the female icon; anything else, including null, shows the male one.
			// Bounds are set below because setCompoundDrawables does not size the drawable itself.
			if (mPatientInfo.getGender() != null) {
				if (mPatientInfo.getGender() == 2) {
					icon_sex = getResources().getDrawable(R.drawable.ic_female);
				} else if (mPatientInfo.getGender() == 1) {
					icon_sex = getResources().getDrawable(R.drawable.ic_male);
				}
			}
			icon_sex.setBounds(0, 0, icon_sex.getMinimumWidth(),
					icon_sex.getMinimumHeight());
			mTvNameSex.setCompoundDrawables(null, null, icon_sex, null);
		}

		// The listener is replaced on every bind. It captures the item bound here, so clicks
		// always toggle the current row's data, and keeps the chosen list in step with the tick,
		// so the next bind of the row shows the user's choice.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置条目点击后的状态
				if (item.isChecked) {
					item.isChecked = false;
					mIvCheckedStatus
							.setBackgroundResource(R.drawable.iv_unchecked_icon);
					// The list is walked from the end, so a removal does not shift entries still
					// to be visited, and every entry with this id is removed. Example: for patient
					// A, [A, B, A] loses index 2, keeps B, then loses index 0, leaving [B]. A null
					// list starts i at -1 and skips the loop.
					for (int i = infoList == null ? -1 : infoList.size() - 1; i >= 0; i--) {
						if (infoList.get(i) != null && mPatientId != null && mPatientId.equals(infoList.get(i).getUserId())) {
							infoList.remove(i);
						}
					}
				} else {
					item.isChecked = true;
					mIvCheckedStatus
							.setBackgroundResource(R.drawable.iv_checked_icon);
					if (infoList != null) {
						// Ticking appends the patient info captured from this bind; a null list is
						// left alone.
						infoList.add(item.mPatientInfo);
					}
				}
				// The callback runs after the list has changed, so it sees the updated selection.
				if (listener != null) {
					listener.OnListener();
				}
				
			}
		
		});

	}

	public void setThumb(Bitmap bitmap) {
		if (bitmap != null) {
			mIvIcon.setImageBitmap(bitmap);
		} else {
			mIvIcon.setImageResource(R.mipmap.ic_default_avatar);
		}
	}

	public ToastListener toastListener;

	public void setToastListener(ToastListener toastListener) {
		this.toastListener = toastListener;
	}

	public interface ToastListener {
		public void showSelectCount();
	}

	public  onListener listener;

	public void setListener(onListener listener) {
		this.listener = listener;
	}

	/**
	 * Notified once per click on a row, after the selection list and the icon have been updated.
	 */
	public interface onListener {
		public void OnListener();
	}
}
