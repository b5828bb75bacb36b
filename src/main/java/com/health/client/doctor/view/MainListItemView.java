package com.health.client.doctor.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.PatientDataActivityNew;
import com.health.client.doctor.activity.PatientRecordActivity;
import com.health.client.doctor.bean.Content;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.DateUtil;
import com.health.client.doctor.utils.HealthDataUtil;
import com.health.client.doctor.utils.SharedPreferencesUtil;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;
import com.health.core.domain.workspace.WorkspaceItemInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 标题 - 患者记录列表项视图 
 */
public class MainListItemView extends DataListBaseItemView {

    
	public MainListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		

	}


	
	private int mUnreadTotal;
	private String mType;
	private String mUpdateTime;
	private List<Record> mRecordList;
	private List<Content> mList;
	private List<Content> mRecordCommonList;
	/**
	 * Rebuilds the row for one workspace item: it clears old child rows, parses the content JSON
	 * into a RecordSet, and fills in the title, patient name, unread badge and time. It then sets
	 * up click handling and adds the record rows. With a null item the child rows are still
	 * cleared and nothing else changes.
	 */
	@Override
	public void setInfo(final RecordWorkspaceItem item, final boolean dataPicker){

		final HealthDataUtil mHealthDataUtils = new HealthDataUtil(getContext());
		
		// Items are rebound on reuse, so earlier rows must be removed before addDataView appends
		// new ones.
		mViewGroup.removeAllViews();
		

		
		// Reset on every bind so the warning icon on the title reflects only this item.
		isShowWarn = false;

		
		if(null != item){

			mRecordCommonList = new ArrayList<Content>();

			WorkspaceItemInfo mWorkspaceItemInfo = item.mWorkspaceItemInfo;
		
			String mContent1 = mWorkspaceItemInfo.getContent();
			Gson mGson = new Gson();

			RecordSet recordSet = mGson.fromJson(mContent1, RecordSet.class);
			// The workspace content type wins; the RecordSet type is used only when it is null.
			mType = mWorkspaceItemInfo.getContentType();
			if(mType == null){
				mType = recordSet.getType();
			}
			 mUpdateTime = recordSet.getHappenTime();
			 mUnreadTotal = recordSet.getUnreadTotal();
			 mRecordList = recordSet.getList();

			
			if(null != mWorkspaceItemInfo){

				//标题
				if(null != mTvTitle){
					String title = mWorkspaceItemInfo.getTitle();
					if(!TextUtils.isEmpty(title)){
						mTvTitle.setText(title);
					}
				}

				
				String titleName = recordSet.getTitle();
				if(!TextUtils.isEmpty(titleName)){
					mTvTypeName.setText("" + "(" + titleName + ")");
				}

				
				if(null != mTvPatientIdName){

					mTvPatientIdName.setVisibility(View.VISIBLE);
					mTvPatientIdName.setText(mWorkspaceItemInfo.getUserName());

				}else{
					mTvPatientIdName.setVisibility(View.GONE);
					mTvPatientIdName.setText("");
				}
				
				if(mWorkspaceItemInfo.getUnreadTotal() >= 1){
					mTvUnread.setVisibility(View.VISIBLE);
					int unreadTotal = mWorkspaceItemInfo.getUnreadTotal();
					// This always evaluates to 1, so the badge shows "1" for any count of one or
					// more; 5 unread shows "1".
					mTvUnread.setText(""+(unreadTotal- unreadTotal + 1));
				}else{
					mTvUnread.setVisibility(View.GONE);
					mTvUnread.setText("");
				}
				//症状类型不显示角标
				if(!TextUtils.isEmpty(mType) && mType.equals("SYMPTOM")) {
					mTvUnread.setVisibility(View.GONE);
				}
				
				//时间
				if(null != mTvTime){

					
					// In picker mode the time carries an unticked round icon as the selection
					// mark, reset on every bind whatever item.isPicker holds.
					if(dataPicker){
						
						
						mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_gray_round, 0);
						mTvTime.setCompoundDrawablePadding(20); 
						
						if(!TextUtils.isEmpty(mWorkspaceItemInfo.getModifiedTime())){
							

							
							// Converts the stored modified time from the dash pattern to the dot
							// pattern; if parsing fails the text is left as it was.
							SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");                     
							SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm");                    

						
							
					        
							  try {                    
									mTvTime.setText(sdf2.format(sdf1.parse(mWorkspaceItemInfo.getModifiedTime())));                   
							  } catch (Exception e) {                    
									e.printStackTrace();                
							  } 

						}else{
							mTvTime.setText("");
						}

					}else{
						
						if(!TextUtils.isEmpty(mWorkspaceItemInfo.getModifiedTime())){
							
							
							SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
							                   
			
							

							 try {                    
								   
							        DateUtil util = new DateUtil();
									// Outside picker mode the same pattern is turned into
									// milliseconds and shown as DateUtil's time point instead of a
									// full date.
									String timePoint = util.getTimePoint2(DateUtil.stringToLong(mWorkspaceItemInfo.getModifiedTime(), "yyyy-MM-dd HH:mm"));
									mTvTime.setText(timePoint);
									
							  } catch (Exception e) {                    
								e.printStackTrace();                
							  } 
							
						
						}else{
							mTvTime.setText("");
						}

						
					}
					

			    	
			    	
				}
				
			}


			
        	if(null != mTvTitle){
        		if(isShowWarn){
            		mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_main_list_lipid_up, 0);
        		}else{
        			mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        		}
        		
        	}
        	
        	
        	if(dataPicker){


				content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View view) {


						
						 // Selection is kept on the item, not the view; each tap flips it and
						 // swaps the icon to match.
						 boolean isPicker = item.isPicker;
						 
						 
						 if(isPicker){
							 

							 
							 isPicker = false;
							 item.isPicker = isPicker;
							 mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_gray_round, 0);
							 mTvTime.setCompoundDrawablePadding(20);
							 
						 }else{
							 
							 isPicker = true;
							 item.isPicker = isPicker;
							 
							 mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_gray_round_blue_tick, 0);
							 mTvTime.setCompoundDrawablePadding(20);
							 
						 }
                            
                            
                        }

					});

	
        		
        	}else{
        		
        		content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View view) {

						Intent mIntent = new Intent();
						mIntent.setClass(getContext(), PatientDataActivityNew.class);
						mIntent.putExtra("type", mType);
						mIntent.putExtra("patient_id", mWorkspaceItemInfo.getUserId());
						mIntent.putExtra("record_update", mWorkspaceItemInfo.getModifiedTime());
				    	
						
						getContext().startActivity(mIntent);


						// The current patient id is stored only when present, and only after the
						// activity is started.
						String patientId = mWorkspaceItemInfo.getUserId();
						if (!TextUtils.isEmpty(patientId)) {
							PTEngine.singleton().getConfig().setPatientId(patientId);
						}


					}
					
					
				});

        		
                // Taps on the record rows open the record screen instead; here the id is stored
                // before starting it.
                mViewGroup.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						
						Intent mIntent = new Intent();
						mIntent.setClass(getContext(), PatientRecordActivity.class);
						mIntent.putExtra("type", mType);
						String patientId = mWorkspaceItemInfo.getUserId();
						mIntent.putExtra("patient_id", patientId);
						mIntent.putExtra("record_update", mWorkspaceItemInfo.getModifiedTime());

                        //保存当前患者id
                        if(!TextUtils.isEmpty(patientId)){
                            PTEngine.singleton().getConfig().setPatientId(patientId);
                        }
						
						
						getContext().startActivity(mIntent);

						
						// Opening the records counts as reading them: the badge is cleared and
						// false is saved under "unReadNum".
						mTvUnread.setText("");
						mTvUnread.setVisibility(View.GONE);
						SharedPreferencesUtil.save(getContext(), "unReadNum", "unReadNum", false);
						
					}
				});
        	
        	}
			
        	addDataView(mWorkspaceItemInfo,mWorkspaceItemInfo.getUserId());
	
		}

		
	}
	

	

	/**
	 * 
	 * 功能描述: 动态创建的记录数据
	 */
	@Override
	protected void addDataView(WorkspaceItemInfo items, String patientId) {
		
		if(null != mRecordList){

			
			// Only the exact string "Symptom" takes the single text view path.
			if(mType.equals("Symptom")) {
				RecordWorkspaceItem recordDataItem = new RecordWorkspaceItem(items, 0);
				addSingleViewNoUnit(mViewGroup,recordDataItem);
			} else {
			//子项目数据，每行三项
			int max = mRecordList.size();
			if(max >= 6){
				max = 6;
			}
			for(int i = 0; i < max; i++){

						Record recordCommonLeft = mRecordList.get(i);
						Record recordCommonMiddle = null;
						Record recordCommonRight = null;

						// The index advances inside the body, so one pass consumes up to three
						// records and the next row starts after them.
						if(i + 1 < mRecordList.size()) {

							i++;
							recordCommonMiddle = mRecordList.get(i);
						}
						if(i + 1 < mRecordList.size()) {

							i++;
							recordCommonRight = mRecordList.get(i);
						}


						
						RecordWorkspaceInfoItem recordInfoItem = new RecordWorkspaceInfoItem(recordCommonLeft, recordCommonMiddle,recordCommonRight, mType, 0,patientId);
						addSingleView(mViewGroup,recordInfoItem);

			}
			//更多 查看查询数据项按钮
			if(mRecordList.size() > 6){
				addShowMoreView(mViewGroup);
			}
			}
		
			//底部分割线
			addDivView(mViewGroup);
		}

	}
	

	
	/**
	 * 
	 * 功能描述: 添加查询更多按钮
	 */
	private void addShowMoreView(ViewGroup viewGroup) {

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		View logView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_more_data, null);
		logView.setLayoutParams(lp);
		viewGroup.addView(logView);

	}
	
	/**
	 * 
	 * 功能描述: 单个记录数据视图加载
	 */
	@Override
	protected void addSingleView(ViewGroup viewGroup,RecordWorkspaceInfoItem recordInfoItem){
		
		if(null != recordInfoItem){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			View recordInfoView = LayoutInflater.from(getContext()).inflate(R.layout.main_list_info_item_main_new_three, null);
			recordInfoView.setLayoutParams(lp);
			((MainListInfoItemView)recordInfoView).setInfo(recordInfoItem, false);
			viewGroup.addView(recordInfoView);
			
		}
	
	}
	
	/**
	 * 
	 * 功能描述: 单个记录数据视图加载
	 */
	@Override
	protected void addSingleViewNoUnit(ViewGroup viewGroup, RecordWorkspaceItem recordDataItem){

		if(null != recordDataItem){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			View recordInfoView = LayoutInflater.from(getContext()).inflate(R.layout.main_list_info_str_item, null);
			recordInfoView.setLayoutParams(lp);
			((MainListInfoStrItemView)recordInfoView).setInfo(recordDataItem);
			viewGroup.addView(recordInfoView);

		}
	}
	
	/**
	 * 
	 * 功能描述: 添加分割线
	 */
	@Override
	protected void addDivView(ViewGroup viewGroup){
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		View divView = LayoutInflater.from(getContext()).inflate(R.layout.main_list_div_item, null);
		divView.setLayoutParams(lp);
		((MainListDivView)divView).setDivider(15,R.drawable.bg_main_list_item_bottom);
		viewGroup.addView(divView);
		
	}
   
}
