/*
 * Shows the first line of one diagnosis from a record's diagnostic report in a summary row, and
 * opens a full-text screen when the row is tapped. onFinishInflate looks up the text view and the
 * clickable container, so setInfo has to run after inflation. Both setInfo overloads apply the
 * same rule. The row is shown only when the report has at least one diagnosis: it uses entry 0, or
 * entry 1 if entry 0 is null, and any exception while reading them hides the row and clears its
 * text. Tapping the row starts TextAreaActivity with the report under "data" and the record title
 * under "data_title".
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.item.RecordDataItem;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.TextAreaActivity;
import com.health.core.domain.record.RecordSet;

/**
 * 
 * 标题 - 诊断摘要项视图
 */
public class MainListSummaryView extends RelativeLayout {
	
	/**
	 * Holds the single line of diagnosis text shown in the row.
	 */
	protected TextView mTvInfo;
	/**
	 * Container whose visibility shows or hides the whole summary and which receives the tap.
	 */
	protected RelativeLayout content;
	
	public MainListSummaryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		mTvInfo = (TextView)findViewById(R.id.tv_info);
		content = (RelativeLayout)findViewById(R.id.content);
	}

	public void setInfo(final RecordDataItem item) {

		
		if(null != item){
			
			RecordSet mRecordSet = item.mRecordSet;
			
			if(null != mRecordSet){
				
				if(null != mTvInfo){


					// A null report, a null list or an empty list clears the text and hides the
					// row, so a recycled view keeps no text from its previous record.
					if(null!=item.mRecordSet.getDiagReport() && null!=item.mRecordSet.getDiagReport()
							.getDiagList()&& item.mRecordSet.getDiagReport().getDiagList().size()>0){
						content.setVisibility(View.VISIBLE);
						// 只显示诊断内容的第一行
						try
						{
							if(item.mRecordSet.getDiagReport().getDiagList().get(0)!= null){
								// Only the part before the first newline is shown, so
								// "Fever\nCough" displays as "Fever".
								if (item.mRecordSet.getDiagReport().getDiagList().get(0).getDiagnostic().contains("\n")) {
									String[] report = item.mRecordSet.getDiagReport().getDiagList().get(0).getDiagnostic().split("\\n");
									mTvInfo.setText(report[0]);
								} else {
									mTvInfo.setText(item.mRecordSet.getDiagReport().getDiagList().get(0).getDiagnostic());
								}
							}
							else if(item.mRecordSet.getDiagReport().getDiagList().get(1)!= null){
								// Entry 1 is read only when entry 0 is null; with a one-element
								// list, get(1) throws IndexOutOfBoundsException and the catch
								// below hides the row.
								if (item.mRecordSet.getDiagReport().getDiagList().get(1).getDiagnostic().contains("\n")) {
									String[] report = item.mRecordSet.getDiagReport().getDiagList().get(1).getDiagnostic().split("\\n");
									mTvInfo.setText(report[0]);
								} else {
									mTvInfo.setText(item.mRecordSet.getDiagReport().getDiagList().get(1).getDiagnostic());
								}
							}
							else{
								content.setVisibility(View.GONE);
							}
						}catch (Exception e){
						  // Also covers a null diagnostic string, which makes contains throw
						  // NullPointerException, so such a record ends up with a hidden, empty
						  // row.
						  content.setVisibility(View.GONE);
						  mTvInfo.setText("");
						}

					}else{
						mTvInfo.setText("");
						content.setVisibility(View.GONE);
					}
					
				}
				
			}
			
		}
		
		
		// The listener is attached even when item is null, which is why onClick starts by checking
		// for null.
		content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (null == item) {
					return;
				}

				Intent intent = new Intent(getContext(), TextAreaActivity.class);
				// The whole report object travels as an intent extra, so the target screen can
				// show every diagnosis and not just the first line.
				intent.putExtra("data", item.mRecordSet.getDiagReport());
				intent.putExtra("data_title",item.mRecordSet.getTitle());
				getContext().startActivity(intent);

			}
			
		
			
		});
	}

	/**
	 * Same display rules as the RecordDataItem overload, but here the click listener is attached
	 * only when item is non-null.
	 */
	public void setInfo(final RecordWorkspaceItem item) {

		
		if(null != item){
			
			RecordSet mRecordSet = item.mRecordSet;
			
			if(null != mRecordSet){
				
				if(null != mTvInfo){

					
					if(null!=item.mRecordSet.getDiagReport() && null!=item.mRecordSet.getDiagReport()
							.getDiagList()&&item.mRecordSet.getDiagReport().getDiagList().size()>0){
						content.setVisibility(View.VISIBLE);

						try
						{
							if(item.mRecordSet.getDiagReport().getDiagList().get(0)!= null){
								if (item.mRecordSet.getDiagReport().getDiagList().get(0).getDiagnostic().contains("\n")) {
									String[] report = item.mRecordSet.getDiagReport().getDiagList().get(0).getDiagnostic().split("\\n");
									mTvInfo.setText(report[0]);
								} else {
									mTvInfo.setText(item.mRecordSet.getDiagReport().getDiagList().get(0).getDiagnostic());
								}
							}
							else if(item.mRecordSet.getDiagReport().getDiagList().get(1)!= null){
								if (item.mRecordSet.getDiagReport().getDiagList().get(1).getDiagnostic().contains("\n")) {
									String[] report = item.mRecordSet.getDiagReport().getDiagList().get(1).getDiagnostic().split("\\n");
									mTvInfo.setText(report[0]);
								} else {
									mTvInfo.setText(item.mRecordSet.getDiagReport().getDiagList().get(1).getDiagnostic());
								}
							}
							else{
								content.setVisibility(View.GONE);
							}
						}catch (Exception e){
							content.setVisibility(View.GONE);
							mTvInfo.setText("");
						}

					}else{
						mTvInfo.setText("");
						content.setVisibility(View.GONE);
					}
					
				}
				
			}


            // Unlike the other overload, onClick has no null check because this branch already
            // requires a non-null item.
            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                   Intent intent = new Intent(getContext(), TextAreaActivity.class);
                    intent.putExtra("data", item.mRecordSet.getDiagReport());
                    intent.putExtra("data_title",item.mRecordSet.getTitle());
                    getContext().startActivity(intent);

                }    
            });

		}

	}
}
