/*
 * Binds one patient's data to a list row. setInfo sizes the first file item for a thumbnail, then
 * fills the name, the age with a gender icon, the job and the status texts. setThumb sets the
 * avatar separately. Both methods use the child views looked up in onFinishInflate, so they must
 * run after the layout is inflated.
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
import com.health.client.doctor.utils.Utils;
import com.health.core.domain.user.UserInfo;

import java.util.List;

public class PatientListItemView extends LinearLayout {

	private ImageView mIvIcon;
	private TextView mTvName;
	private TextView mTvAgeSex;
	private TextView mTvJob;
	private TextView mTvQueryStatus;
	private TextView mTvDisease;
	private TextView  mTvShowLetter;

	public PatientListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views are found by id once inflation is done; before that, every one of these fields is
		// null.
		mIvIcon = (ImageView) findViewById(R.id.iv_icon);
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvAgeSex = (TextView) findViewById(R.id.tv_sex_age);
		mTvJob = (TextView) findViewById(R.id.tv_job);
		mTvQueryStatus = (TextView) findViewById(R.id.tv_query_status);
		mTvDisease = (TextView) findViewById(R.id.tv_disease);
		mTvShowLetter = (TextView) findViewById(R.id.tv_show_upper_case);
	}

	/**
	 * 组织医患列表数据
	 * @param item
	 */
	public void setInfo(PatientListItem item){
		if (item == null) {
			return;
		}
		List<FileItem> list = item.getAllFileItems();
		if (list != null && !list.isEmpty()) {
			FileItem fileItem = list.get(0);
			if (fileItem != null) {
				// Only the first file item is sized, to the list thumbnail dimensions in pixels; a
				// null or empty list skips this.
				fileItem.displayWidth = getResources().getDimensionPixelSize(R.dimen.search_doctor_list_thumb_width);
				fileItem.displayHeight = getResources().getDimensionPixelSize(R.dimen.search_doctor_list_thumb_height);
			}
		}
		
		UserInfo mPatientInfo = item.mPatientInfo;
		
		if (mPatientInfo != null) {
			
			//获取患者姓名
			if (!TextUtils.isEmpty(mPatientInfo.getName())) {
				mTvName.setText(mPatientInfo.getName());
			}else {
				// Falls back to the phone number when the name is null or empty.
				mTvName.setText(mPatientInfo.getPhone());
			}
			//获取患者年龄
			if (!TextUtils.isEmpty(mPatientInfo.getBirthday())) {
				mTvAgeSex.setVisibility(View.VISIBLE);
				// The age is turned into a string and parsed back to an int for each test below.
				// Only an age above zero shows text and the gender icon, and zero clears the text.
				// A negative age matches neither branch and leaves the previous text in place.
				String mAge = "" + Utils.birthdayToAge(mPatientInfo.getBirthday());
				//患者年龄
				if(Integer.parseInt(mAge)>0){
					//患者性别
					Drawable icon_sex= getResources().getDrawable(R.drawable.ic_male);
					// Gender 2 picks the female icon; 1, null or any other value keeps the male
					// default.
					if (mPatientInfo.getGender() != null) {
						if (mPatientInfo.getGender() == 2) {
							icon_sex = getResources().getDrawable(R.drawable.ic_female);
						} else if (mPatientInfo.getGender() == 1) {
							icon_sex=getResources().getDrawable(R.drawable.ic_male);
						}
					}
					// setCompoundDrawables draws with the bounds already on the drawable, so they
					// are set to its minimum size first.
					icon_sex.setBounds(0, 0,  
							icon_sex.getMinimumWidth(), icon_sex.getMinimumHeight());
					mTvAgeSex.setCompoundDrawables(null, null, icon_sex, null);
					mTvAgeSex.setText(mAge + "岁");
				}else if (Integer.parseInt(mAge) == 0 || mAge.equals(null)) {
					mTvAgeSex.setText("");
				}
				
			}else{
				// With no birthday the view is hidden but keeps its space, since INVISIBLE is used
				// rather than GONE.
				mTvAgeSex.setVisibility(View.INVISIBLE);
				mTvAgeSex.setText("");
			}
			//获取患者职业
			if (!TextUtils.isEmpty(mPatientInfo.getProfessionStr())) {
				mTvJob.setText(mPatientInfo.getProfessionStr());
			}else {
				mTvJob.setText("");
			}
			//患者状态
			if (mPatientInfo.getStatus() == 0) {
				// Status codes 0, 1 and 2 map to fixed labels; any other value leaves the label as
				// it was.
				mTvQueryStatus.setText("从未登录");
			}else if (mPatientInfo.getStatus() == 1) {
				mTvQueryStatus.setText("未完成问卷");
			}else if (mPatientInfo.getStatus() == 2) {
				mTvQueryStatus.setText("正 常");
			}
		}
		
	}

	/**
	 * A null bitmap shows the default avatar, so the image is replaced on every call.
	 */
	public void setThumb(Bitmap bitmap){
		if (bitmap != null) {
			mIvIcon.setImageBitmap(bitmap);
		}else {
			mIvIcon.setImageResource(R.mipmap.ic_default_avatar);
		}
	}

}
