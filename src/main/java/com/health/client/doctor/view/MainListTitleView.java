/*
 * Binds one row of a record list: a record set's title, its time, and a warning icon when any
 * record's status code counts as unusual. The first setInfo takes a RecordDataItem. In picker mode
 * it shows a tick or an empty circle on the time view and flips the item's isPicker flag on each
 * tap; setChecked does the same flip for callers. The second setInfo decodes a workspace item's
 * JSON content into a RecordSet, shows the patient name and a type label, and opens the patient
 * data screen on tap. onFinishInflate looks up the child views, so it must run before either
 * setInfo.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.health.client.common.item.RecordDataItem;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.PatientDataActivityNew;
import com.health.client.doctor.engine.PTEngine;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;
import com.health.core.domain.workspace.WorkspaceItemInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainListTitleView extends RelativeLayout{
	protected TextView mTvTitle;
	protected TextView mTvTime;
	protected TextView mTvInfo;
	protected TextView mTvTypeName;
	protected TextView mTvUnread;
	protected TextView mTvPatientIdName;
	protected RelativeLayout content;
	
	/**
	 * Recomputed from scratch by each setInfo call, so a reused row never keeps a warning from the
	 * item it showed before.
	 */
	protected boolean isShowWarn = false;

	public MainListTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Views the layout lacks stay null, which is why setInfo checks mTvTitle and mTvTime
		// before using them.
		mTvTitle = (TextView) findViewById(R.id.tv_name);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvInfo = (TextView) findViewById(R.id.tv_info);
		content = (RelativeLayout) findViewById(R.id.content);
		mTvTypeName = (TextView) findViewById(R.id.tv_data_type_name);
		mTvPatientIdName = (TextView) findViewById(R.id.tv_patient_name);
		mTvUnread = (TextView) findViewById(R.id.tv_unread_count);
	}
	
	/**
	 * Returns before touching any view when the item or its record set is null, so the row keeps
	 * whatever it showed before. When dataPicker is true, the time view carries the selection mark
	 * and tapping the row toggles it.
	 */
	public void setInfo(final RecordDataItem item, final boolean dataPicker){
		isShowWarn = false;
		
		if(item==null||item.mRecordSet==null){
			return;
		}
		
		if(mTvTitle!=null){
			if(!TextUtils.isEmpty(item.mRecordSet.getTitle()))
				mTvTitle.setText(item.mRecordSet.getTitle());
			else
				mTvTitle.setText("");
		}
		
		if(mTvTime!=null){
			if(dataPicker){
				// The right-hand drawable mirrors item.isPicker: a blue tick when set and a plain
				// circle when not, with 20 px between the text and the icon.
				mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isPicker ? R.mipmap.ic_gray_round_blue_tick : R.mipmap.ic_gray_round, 0);
				mTvTime.setCompoundDrawablePadding(20);
				
				if(!TextUtils.isEmpty(item.mRecordSet.getHappenTime())){
					// Only the separators change: a time stored as yyyy-MM-dd HH:mm is shown as
					// yyyy.MM.dd HH:mm.
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
					Date date;
					try {
						date = sdf1.parse(item.mRecordSet.getHappenTime());
						mTvTime.setText(sdf2.format(date));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					mTvTime.setText("");
				}
				
			}else{
				
				if(!TextUtils.isEmpty(item.mRecordSet.getHappenTime())){
					// The same resource pattern is used to parse and to format, so a matching
					// string comes back in the same layout.
					SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.data_format_1));
					
					Date date;
					try {
						date = sdf.parse(item.mRecordSet.getHappenTime());
						mTvTime.setText(sdf.format(date));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					mTvTime.setText("");
				}
				
			}
			
				
		}
		
        // Null records and records with an empty status are skipped. A single unusual status among
        // all of them is enough to show the warning icon.
        if(item.mRecordSet.getList()!=null){
			for(Record record:item.mRecordSet.getList()){
				if(record ==null||TextUtils.isEmpty(record.getStatus()))
					continue;
				
				// The status must be an integer string, because parseInt here has no catch around
				// it.
				boolean warn = isDataUnusual(Integer.parseInt(record.getStatus()));
				if(warn){
					isShowWarn = true;
				}
				
				
			}
		}
		
		if(mTvTitle!=null){
			if(isShowWarn){
				mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_main_list_lipid_up, 0);
			}else{
				mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
		
		if(dataPicker){
			
			// The listener changes the item object itself, so the selection lives on the item and
			// survives the row being rebound.
			content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(item.isPicker){
						item.isPicker = false;
						
						mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_gray_round, 0);
						mTvTime.setCompoundDrawablePadding(20);
					}else{
						item.isPicker = true;
						
						mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_gray_round_blue_tick, 0);
						mTvTime.setCompoundDrawablePadding(20);
					}
				}
			});
			
		}
		
			

	
	}
	
	/**
	 * True only for the codes 1, 3, 4 and 6. For example, 2 or 5 gives false and adds no warning.
	 */
	protected boolean isDataUnusual(int status){
		return status == 1 ||
			   status == 3 ||
			   status == 4 ||
			   status == 6;
	}
	
	/**
	 * Flips isPicker and sets the matching icon, exactly as the row tap in picker mode does.
	 * Unlike setInfo, it does not check mTvTime for null.
	 */
	public void setChecked(RecordDataItem recordDataItem) {
		if (recordDataItem.isPicker) {
			recordDataItem.isPicker = false;
			mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.mipmap.ic_gray_round, 0);
			mTvTime.setCompoundDrawablePadding(20);
		} else {
			recordDataItem.isPicker = true;
			mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.mipmap.ic_gray_round_blue_tick, 0);
			mTvTime.setCompoundDrawablePadding(20);
		}
		
	}
	
	
	/**
	 * Quits early when the workspace item, its info, or the decoded RecordSet is null. The patient
	 * name is set before the RecordSet check, so it is shown even when the content does not
	 * decode.
	 */
	public void setInfo(RecordWorkspaceItem workspaceItem){
		isShowWarn = false;
		final WorkspaceItemInfo workspaceItemInfo;
		
		RecordSet temp = null;
		if(workspaceItem!=null&&workspaceItem.mWorkspaceItemInfo!=null){
			workspaceItemInfo = workspaceItem.mWorkspaceItemInfo;
			// Gson maps the content string onto RecordSet fields by name. Content that decodes to
			// nothing leaves temp null, and the method then returns.
			temp = new Gson().fromJson(workspaceItemInfo.getContent(), RecordSet.class);
			mTvPatientIdName.setText(workspaceItemInfo.getUserName());
		}else
			return;
		
		final RecordSet recordSet = temp;
		
		if(recordSet==null)
			return;
		
		if(mTvTitle!=null){
			if(!TextUtils.isEmpty(recordSet.getTitle()))
				mTvTitle.setText(recordSet.getTitle());
			else
				mTvTitle.setText("");
		}
		
		// Content of type "ReportInfo" gets a fixed label. Any other type shows the record set's
		// title in parentheses, for example "(title)".
		if(workspaceItemInfo.getContentType().equals("ReportInfo")){
			mTvTypeName.setText("(体检报告)");
		}else{
			mTvTypeName.setText("("+recordSet.getTitle()+")");
		}
		
		
		if(mTvTime!=null){
			String happenTime = recordSet.getHappenTime();
			SimpleDateFormat sdf;
			if(!TextUtils.isEmpty(happenTime)){
				// only the date part is shown
				happenTime = happenTime.substring(0, 10);
				sdf = new SimpleDateFormat(getResources().getString(R.string.data_format_1));
				try {
					mTvTime.setText(happenTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}else{
				mTvTime.setText("");
			}
		}
		
        // The same status scan as in the other setInfo: any code of 1, 3, 4 or 6 turns on the
        // warning icon.
        if(recordSet.getList()!=null){
			for(Record record:recordSet.getList()){
				if(record ==null||TextUtils.isEmpty(record.getStatus()))
					continue;
				
				boolean warn = isDataUnusual(Integer.parseInt(record.getStatus()));
				if(warn){
					isShowWarn = true;
				}
				
				
			}
		}
		
		if(mTvTitle!=null){
			if(isShowWarn){
				mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_main_list_lipid_up, 0);
			}else{
				mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
		
		
			// Each tap starts PatientDataActivityNew with the item's type, user id and modified
			// time under the keys "type", "patient_id" and "record_update".
			content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getContext(), PatientDataActivityNew.class);
					intent.putExtra("type", workspaceItemInfo.getType());
					intent.putExtra("patient_id",workspaceItemInfo.getUserId());
					intent.putExtra("record_update",workspaceItemInfo.getModifiedTime());
					getContext().startActivity(intent);
					
					// Only a non-empty user id is written to the engine config, so an empty id
					// leaves the stored patient id as it was.
					String patientId = workspaceItemInfo.getUserId();
					if(!TextUtils.isEmpty(patientId)){
						PTEngine.singleton().getConfig().setPatientId(patientId);
					}
				}
			});
			
	}
	
}
