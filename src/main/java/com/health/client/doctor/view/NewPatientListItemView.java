/*
 * Binds one patient row: an avatar, the name or else the phone number, the age with a gender icon,
 * the profession, and an accept button or an "added" label. setInfo fills the text and sizes the
 * first file item for a thumbnail. setThumb is called separately with the decoded bitmap, or with
 * null to show the default avatar. onFinishInflate must run first, because setInfo uses the views
 * without null checks.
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
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.Utils;
import com.health.core.domain.user.UserInfo;

import java.util.List;

public class NewPatientListItemView extends LinearLayout {
	private ImageView mIvIcon;

	private TextView mTvName;
	private TextView mTvAgeSex;
	private TextView mTvJob;
	private TextView mTvQueryStatus;
	private TextView mTvDisease;
	private TextView mTvAccept;
	private TextView mTvStatusAdd;

	public NewPatientListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mIvIcon = (ImageView) findViewById(R.id.iv_icon);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvAgeSex = (TextView) findViewById(R.id.tv_sex_age);
		mTvJob = (TextView) findViewById(R.id.tv_job);
		mTvDisease = (TextView) findViewById(R.id.tv_disease);
		mTvAccept = (TextView) findViewById(R.id.accept);
		mTvStatusAdd = (TextView) findViewById(R.id.status_added);
	}

	/**
	 * A null item leaves the row unchanged. When the item has user info, every text view is
	 * rewritten, so stale values from a reused row are replaced.
	 */
	public void setInfo(final PatientListItem item) {
		if (item == null) {
			return;
		}
		List<FileItem> list = item.getAllFileItems();
		if (list != null && !list.isEmpty()) {
			// Only the first file item gets the thumbnail size, taken from the
			// search_doctor_list_thumb dimensions.
			FileItem fi = list.get(0);
			if (fi != null) {
				fi.displayWidth = getResources().getDimensionPixelSize(
						R.dimen.search_doctor_list_thumb_width);
				fi.displayHeight = getResources().getDimensionPixelSize(
						R.dimen.search_doctor_list_thumb_height);
			}
		}

		UserInfo userInfo = item.mPatientInfo;
		if (userInfo != null) {
			if (!TextUtils.isEmpty(userInfo.getName())) {
				mTvName.setText(userInfo.getName());
			} else {
				mTvName.setText(userInfo.getPhone());
			}

			if (!TextUtils.isEmpty(userInfo.getBirthday())) {
				// An age above 0 is shown as, say, "35岁". An age of 0 clears the text. A negative
				// age leaves the previous text in place.
				String mAge = "" + Utils.birthdayToAge(userInfo.getBirthday());
				if (Integer.parseInt(mAge) > 0) {
					mTvAgeSex.setText(mAge + "岁");
				} else if (Integer.parseInt(mAge) == 0
						|| mAge.equals(null)) {
					mTvAgeSex.setText("");
				}
			}

			// Male is the default. Gender 2 switches to the female icon, and any other value,
			// including null, keeps the male icon.
			Drawable icon_sex = getResources().getDrawable(R.drawable.ic_male);
			if (userInfo.getGender() != null) {
				if (userInfo.getGender() == 2) {
					icon_sex = getResources().getDrawable(R.drawable.ic_female);
				} else if (userInfo.getGender() == 1) {
					icon_sex = getResources().getDrawable(R.drawable.ic_male);
				}
			}
			// setCompoundDrawables draws using the drawable's bounds, so the bounds are set to the
			// icon's minimum size first; without them the icon would not show.
			icon_sex.setBounds(0, 0, icon_sex.getMinimumWidth(),
					icon_sex.getMinimumHeight());
			mTvAgeSex.setCompoundDrawables(null, null, icon_sex, null);

			if (!TextUtils.isEmpty(userInfo.getProfessionStr())) {
				mTvJob.setText(userInfo.getProfessionStr());
			} else {
				mTvJob.setText("");
			}

			// The item keeps whether it was accepted (isChecked), so a reused row shows its own state.
			mTvAccept.setVisibility(item.isChecked ? GONE : VISIBLE);
			mTvStatusAdd.setVisibility(item.isChecked ? VISIBLE : GONE);
			mTvStatusAdd.setText("已添加");
			// Accepting confirms the application, as the row tap does, and switches these views:
			// the button hides and the added label shows. Without user info no handler is set.
			final String userId = userInfo.getUserId();
			mTvAccept.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PTEngine.singleton().getPatientMgr().getSignStatus(userId);
					item.isChecked = true;
					mTvAccept.setVisibility(GONE);
					mTvStatusAdd.setVisibility(VISIBLE);
					mTvStatusAdd.setText("已添加");
				}
			});
		}
	}

	/**
	 * Separate from setInfo so the avatar can be supplied once the bitmap is ready. A null bitmap
	 * falls back to the default avatar.
	 */
	public void setThumb(Bitmap bitmap) {
		if (bitmap != null) {
			mIvIcon.setImageBitmap(bitmap);
		} else {
			mIvIcon.setImageResource(R.mipmap.ic_default_avatar);
		}
	}
}
