/*
 * Holds one of three kinds of doctor or user data for a list row, with the row type passed to
 * BaseItem. Each constructor fills only its own field and leaves the other two null, so readers
 * must check which one is set. The FamousDoctorInfo constructor also adds the portrait URL as a
 * FileItem to the inherited files list, creating that list when it is null.
 */
package com.health.client.doctor.view;

import android.text.TextUtils;

import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.doctor.bean.DoctorDetailInfo;
import com.health.core.domain.user.UserInfo;
import com.health.doctor.domain.assistant.FamousDoctorInfo;

import java.util.ArrayList;

/**
 * 医生信息Item
 *
 */

public class DoctorDetailItem extends BaseItem {
	public UserInfo mPatientInfo;
	public DoctorDetailInfo mDoctorDetailInfo;
	public FamousDoctorInfo mFamousDoctorInfo;
	public DoctorDetailItem(DoctorDetailInfo doctorDetailInfo, int type) {
		super(type);
		this.mDoctorDetailInfo = doctorDetailInfo;
	}
	public DoctorDetailItem(UserInfo patientInfo, int type) {
		super(type);
		this.mPatientInfo = patientInfo;
	}
	public DoctorDetailItem(FamousDoctorInfo famousDoctorInfo, int type) {
		super(type);
		this.mFamousDoctorInfo=famousDoctorInfo;

		if(famousDoctorInfo != null && !TextUtils.isEmpty(mFamousDoctorInfo.getPortraitUrl())) {

			FileItem fileItem = new FileItem(id,0,type,key);
			fileItem.url = mFamousDoctorInfo.getPortraitUrl();
			fileItem.loadTag=null;
			fileItem.scaleType=2;
			fileItem.loadState = 0;
			if(files==null){
				files = new ArrayList<FileItem>();
			}
			files.add(fileItem);
		}
	}


}
