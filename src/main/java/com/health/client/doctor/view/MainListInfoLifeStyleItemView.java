/*
 * Renders one row of up to three measurement slots, each with a value, unit, name or short name
 * and a status icon, filled from Record objects held by a row item. Each setInfo overload reads
 * the records from its item, looks up each record's code through the ParamCodeMgr from
 * BaseEngine.singleton(), and writes the result, name and unit into the numbered views. It then
 * passes the status string to setTextStatus for the value colour and to setImageStatus for the
 * arrow icon. The views are bound in onFinishInflate, which must run before any setInfo call. The
 * overloads differ in which record goes to which slot and whether the name lands in the name view
 * or the short-name view.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.ParamCodeMgr;
import com.health.client.common.item.RecordDataItem;
import com.health.client.doctor.R;
import com.health.client.doctor.item.RecordInfoItem;
import com.health.core.domain.param.ParamCode;
import com.health.core.domain.record.Record;

/**
 * Slots are numbered 1 to 3, and each slot owns a value, status icon, unit, name and short-name
 * view that share the same number suffix in the layout ids.
 */
public class MainListInfoLifeStyleItemView extends RelativeLayout {
	
	/**
	 * Containers for the three slots; only the middle one is given a click listener, in the
	 * RecordDataItem overloads.
	 */
	private RelativeLayout mLsLeftLayout;
	private RelativeLayout mLsMiddleLayout;
	private RelativeLayout mLsRightLayout;
	/**
	 * Value, name, status and unit views are protected, so subclasses can read or restyle them;
	 * the first two short-name views are private.
	 */
	protected TextView mTvValue1;
	protected TextView mTvValue2;
	protected TextView mTvValue3;
	protected TextView mTvName1;
	protected TextView mTvName2;
	protected TextView mTvName3;
	private TextView mTvShortName1;
	private TextView mTvShortName2;
	protected TextView mTvShortName3;
	protected ImageView mIvStatus1;
	protected ImageView mIvStatus2;
	protected ImageView mIvStatus3;
	protected TextView mTvUnit1;
	protected TextView mTvUnit2;
	protected TextView mTvUnit3;
	
	private OnPickerClickListener mOnPickerClickListener;
	
	/**
	 * Callback that receives the RecordDataItem of a row; being package-private, it can only be
	 * implemented by types in this package.
	 */
	interface OnPickerClickListener {		
		void onPickerClicked(RecordDataItem item);
	}
	
	/**
	 * Replaces any listener set earlier; passing null simply clears the field.
	 */
	public void setOnPickerclickListener(OnPickerClickListener onPickerclickListener) {
		this.mOnPickerClickListener = onPickerclickListener;
	}
	
	/**
	 * This is the only constructor, the one used when the view is inflated from XML; every view
	 * field stays null until onFinishInflate runs.
	 */
	public MainListInfoLifeStyleItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Children exist only after inflation finishes, so the lookups happen here rather than in
		// the constructor.
		super.onFinishInflate();
		
		// The layout must contain every id looked up here, because setInfo calls setText on these
		// views with no null check; only setTextStatus and setImageStatus guard against null
		// views.
		mTvValue1 = (TextView) findViewById(R.id.tv_value1);
		mIvStatus1 = (ImageView) findViewById(R.id.iv_status1);
		mTvUnit1 = (TextView) findViewById(R.id.tv_unit1);
		mTvName1 = (TextView) findViewById(R.id.tv_name1);
		mTvShortName1= (TextView) findViewById(R.id.tv_short_name1);
		
		mTvValue2 = (TextView) findViewById(R.id.tv_value2);
		mIvStatus2 = (ImageView) findViewById(R.id.iv_status2);
		mTvUnit2 = (TextView) findViewById(R.id.tv_unit2);
		mTvName2 = (TextView) findViewById(R.id.tv_name2);
		mTvShortName2= (TextView) findViewById(R.id.tv_short_name2);
		
		mTvValue3 = (TextView) findViewById(R.id.tv_value3);
		mIvStatus3 = (ImageView) findViewById(R.id.iv_status3);
		mTvUnit3 = (TextView) findViewById(R.id.tv_unit3);
		mTvName3 = (TextView) findViewById(R.id.tv_name3);
		mTvShortName3= (TextView) findViewById(R.id.tv_short_name3);
		
		mLsLeftLayout = (RelativeLayout) findViewById(R.id.rl_ls_left_layout);
		mLsRightLayout = (RelativeLayout) findViewById(R.id.rl_ls_right_layout);
		mLsMiddleLayout = (RelativeLayout) findViewById(R.id.rl_ls_middle_layout);
	}
	
	/**
	 * Maps recordLeft to slot 1, recordRight to slot 2 and recordMiddle to slot 3, and writes
	 * names into the short-name views. A null item leaves every view as it was, and isClick only
	 * affects the middle container.
	 */
	public void setInfo(final RecordDataItem item, boolean isClick) {
		// The manager is fetched on every call, so each setInfo reads whatever the engine holds at
		// that moment.
		ParamCodeMgr standardFileMgr = BaseEngine.singleton().getParamCodeMgr();
		
		if (item != null) {
			
			// A null left record has no else branch here, so slot 1 keeps whatever a previous call
			// showed in it.
			if (item.recordLeft != null) {
				
				Record recordLeft = item.recordLeft;
				
				// The test compares text, not numbers: a result of "72" is shown as is, while
				// null, "", "0", "0.0" and "0.00" all show "-".
				if (!TextUtils.isEmpty(recordLeft.getResult()) && !recordLeft.getResult().equals("0.0") 
						&& !recordLeft.getResult().equals("0") && !recordLeft.getResult().equals("0.00")) {
					// 显示数据
					mTvValue1.setText(recordLeft.getResult());
				}
				else {
					mTvValue1.setText("-");
				}
				
				// Exam metadata is looked up by the record's code; a null return sends the slot to
				// the else branch, which blanks name, unit, colour and icon but keeps the value
				// set above.
				ParamCode examInfo = standardFileMgr.getExamInfo(recordLeft.getCode());
				
				if (examInfo != null) {
					// 设置名称
					if (!TextUtils.isEmpty(examInfo.getChineseName())) {
						// In this overload, the found name is written to the short-name view. The
						// not-found branch below clears both the name view and the short-name view.
						mTvShortName1.setText(examInfo.getChineseName());
					}
					else {
						// Writing an empty string clears a name left over from an earlier item,
						// since the same view may be refilled many times.
						mTvShortName1.setText("");
					}
					
					// 设置单位
					if (!TextUtils.isEmpty(examInfo.getUnit())) {
						// An empty unit clears the unit view. The same unit test decides below
						// whether the status may colour the value.
						mTvUnit1.setText(examInfo.getUnit());
					}
					else {
						mTvUnit1.setText("");
					}

					if (!TextUtils.isEmpty(recordLeft.getStatus())) {
						// The text color follows the status only when the exam has a unit. With no
						// unit, the value gets the usual color, while the icon is still updated
						// from the status.
						if (!TextUtils.isEmpty(examInfo.getUnit())) {
							setTextStatus(mTvValue1, recordLeft.getStatus());
						}
						else {
							setTextStatus(mTvValue1, "");
						}
						
						// 设置图标
						setImageStatus(mIvStatus1, recordLeft.getStatus());
					}
					else {
						// With no status, the value reverts to the usual colour and the icon is
						// hidden, clearing any earlier state.
						setTextStatus(mTvValue1, "");
						setImageStatus(mIvStatus1, "");
					}
				}
				else {
					// Name and short name are both cleared, so neither view keeps text from a
					// previous item.
					mTvName1.setText("");
					mTvShortName1.setText("");
					// 设置单位
					mTvUnit1.setText("");
					setTextStatus(mTvValue1, "");
					setImageStatus(mIvStatus1, "");
				}
			}
			
			// A missing right record blanks the whole slot with empty strings, which is different
			// from the "-" shown for a zero result.
			if (item.recordRight != null) {
				
				Record recordRight = item.recordRight;
				
				if (!TextUtils.isEmpty(recordRight.getResult()) && !recordRight.getResult().equals("0.0") 
						&& !recordRight.getResult().equals("0") && !recordRight.getResult().equals("0.00")) {
					// 显示数据
					mTvValue2.setText(recordRight.getResult());
				}
				else {
					mTvValue2.setText("-");
				}
				
				ParamCode examInfo = standardFileMgr.getExamInfo(recordRight.getCode());
				
				if (examInfo != null) {
					// 设置名称
					if (!TextUtils.isEmpty(examInfo.getChineseName())) {
						mTvShortName2.setText(examInfo.getChineseName());
					}
					else {
						mTvShortName2.setText("");
					}
					
					// 设置单位
					if (!TextUtils.isEmpty(examInfo.getUnit())) {
						mTvUnit2.setText(examInfo.getUnit());
					}
					else {
						mTvUnit2.setText("");
					}
					
					if (!TextUtils.isEmpty(recordRight.getStatus())) {
						if (!TextUtils.isEmpty(examInfo.getUnit())) {
							setTextStatus(mTvValue2, recordRight.getStatus());
						}
						else {
							setTextStatus(mTvValue2, "");
						}
						
						// 设置图标
						setImageStatus(mIvStatus2, recordRight.getStatus());
					}
					else {
						setTextStatus(mTvValue2, "");
						setImageStatus(mIvStatus2, "");
					}
				}
				else {
					mTvName2.setText("");
					mTvShortName2.setText("");
					// 设置单位
					mTvUnit2.setText("");
					setTextStatus(mTvValue2, "");
					setImageStatus(mIvStatus2, "");
				}
			}
			else {
				// An empty value, rather than "-", marks that slot 2 has no record at all.
				mTvValue2.setText("");
				mTvName2.setText("");
				mTvShortName2.setText("");
				// 设置单位
				mTvUnit2.setText("");
				setTextStatus(mTvValue2, "");
				setImageStatus(mIvStatus2, "");
			}
			
			// The middle record fills slot 3 in this overload, and its branch is the only one that
			// can attach a click listener.
			if (item.recordMiddle != null) {
				
				Record recordMiddle = item.recordMiddle;
				
				if (!TextUtils.isEmpty(recordMiddle.getResult()) && !recordMiddle.getResult().equals("0.0") 
						&& !recordMiddle.getResult().equals("0") && !recordMiddle.getResult().equals("0.00")) {
					// 显示数据
					mTvValue3.setText(recordMiddle.getResult());
				}
				else {
					mTvValue3.setText("-");
				}
				
				// The middle record is looked up the same way as the others; only its names go to
				// mTvShortName3.
				ParamCode examInfo = standardFileMgr.getExamInfo(recordMiddle.getCode());
				
				if (examInfo != null) {
					// 设置名称
					if (!TextUtils.isEmpty(examInfo.getChineseName())) {
						mTvShortName3.setText(examInfo.getChineseName());
					}
					else {
						mTvShortName3.setText("");
					}
					
					// 设置单位
					if (!TextUtils.isEmpty(examInfo.getUnit())) {
						mTvUnit3.setText(examInfo.getUnit());
					}
					else {
						mTvUnit3.setText("");
					}
					
					// 设置单位
					if (!TextUtils.isEmpty(examInfo.getUnit())) {
						mTvUnit3.setText(examInfo.getUnit());
					}
					else {
						mTvUnit3.setText("");
					}
					
					if (!TextUtils.isEmpty(recordMiddle.getStatus())) {
						if (!TextUtils.isEmpty(examInfo.getUnit())) {
							setTextStatus(mTvValue3, recordMiddle.getStatus());
						}
						else {
							setTextStatus(mTvValue3, "");
						}
						
						// 设置图标
						setImageStatus(mIvStatus3, recordMiddle.getStatus());
					}
					else {
						setTextStatus(mTvValue3, "");
						setImageStatus(mIvStatus3, "");
					}
				}
				else {
					// Every slot also clears its short-name view when no exam info is found.
					mTvName3.setText("");
					// 设置单位
					mTvUnit3.setText("");
					mTvShortName3.setText("");
					setTextStatus(mTvValue3, "");
					setImageStatus(mIvStatus3, "");
				}
				
				// The listener is set only when isClick is true and the middle record exists.
				// Passing false does not remove a listener that an earlier call attached.
				if (isClick) {
					//点击事件
					mLsMiddleLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent= new Intent();
							intent.putExtra("type", item.recordType);
						}
					});
				}
			}
			else {
				// With no middle record, slot 3 is blanked and the click listener is left
				// unchanged.
				mTvValue3.setText("");
				mTvName3.setText("");
				mTvShortName3.setText("");
				// 设置单位
				mTvUnit3.setText("");
				setTextStatus(mTvValue3, "");
				setImageStatus(mIvStatus3, "");
			}
		}
	}
	
	/**
	 * Produces the same slot mapping and output as setInfo(RecordDataItem, boolean): left, right
	 * and middle go to slots 1, 2 and 3, names go to the short-name views, and the middle
	 * container gets the listener when isClick is true.
	 */
	public void setInfo(final RecordDataItem item, boolean isClick, int index) {
		ParamCodeMgr standardFileMgr = BaseEngine.singleton().getParamCodeMgr();
		
		if (item != null) {
			
			// As in the other RecordDataItem overload, a null left record leaves slot 1 untouched.
			if (item.recordLeft != null) {
				
				Record recordLeft = item.recordLeft;
				
				if (!TextUtils.isEmpty(recordLeft.getResult()) && !recordLeft.getResult().equals("0.0") 
						&& !recordLeft.getResult().equals("0") && !recordLeft.getResult().equals("0.00")) {
					// 显示数据
					mTvValue1.setText(recordLeft.getResult());
				}
				else {
					mTvValue1.setText("-");
				}
				
				ParamCode examInfo = standardFileMgr.getExamInfo(recordLeft.getCode());
				
				if (examInfo != null) {
					// 设置名称
					if (!TextUtils.isEmpty(examInfo.getChineseName())) {
						mTvShortName1.setText(examInfo.getChineseName());
					}
					else {
						mTvShortName1.setText("");
					}
					
					// 设置单位
					if (!TextUtils.isEmpty(examInfo.getUnit())) {
						mTvUnit1.setText(examInfo.getUnit());
					}
					else {
						mTvUnit1.setText("");
					}
					
					if (!TextUtils.isEmpty(recordLeft.getStatus())) {
						if (!TextUtils.isEmpty(examInfo.getUnit())) {
							setTextStatus(mTvValue1, recordLeft.getStatus());
						}
						else {
							setTextStatus(mTvValue1, "");
						}
						
						// 设置图标
						setImageStatus(mIvStatus1, recordLeft.getStatus());
					}
					else {
						setTextStatus(mTvValue1, "");
						setImageStatus(mIvStatus1, "");
					}
				}
				else {
					mTvName1.setText("");
					mTvShortName1.setText("");
					// 设置单位
					mTvUnit1.setText("");
					setTextStatus(mTvValue1, "");
					setImageStatus(mIvStatus1, "");
				}
			}
			
			// A null right record blanks slot 2 entirely, using empty strings rather than "-".
			if (item.recordRight != null) {
				
				Record recordRight = item.recordRight;
				
				if (!TextUtils.isEmpty(recordRight.getResult()) && !recordRight.getResult().equals("0.0") 
						&& !recordRight.getResult().equals("0") && !recordRight.getResult().equals("0.00")) {
					// 显示数据
					mTvValue2.setText(recordRight.getResult());
				}
				else {
					mTvValue2.setText("-");
				}
				
				ParamCode examInfo = standardFileMgr.getExamInfo(recordRight.getCode());
				
				if (examInfo != null) {
					// 设置名称
					if (!TextUtils.isEmpty(examInfo.getChineseName())) {
						mTvShortName2.setText(examInfo.getChineseName());
					}
					else {
						mTvShortName2.setText("");
					}
					
					// 设置单位
					if (!TextUtils.isEmpty(examInfo.getUnit())) {
						mTvUnit2.setText(examInfo.getUnit());
					}
					else {
						mTvUnit2.setText("");
					}
					
					if (!TextUtils.isEmpty(recordRight.getStatus())) {
						if (!TextUtils.isEmpty(examInfo.getUnit())) {
							setTextStatus(mTvValue2, recordRight.getStatus());
						}
						else {
							setTextStatus(mTvValue2, "");
						}
						
						// 设置图标
						setImageStatus(mIvStatus2, recordRight.getStatus());
					}
					else {
						setTextStatus(mTvValue2, "");
						setImageStatus(mIvStatus2, "");
					}
				}
				else {
					mTvName2.setText("");
					mTvShortName2.setText("");
					// 设置单位
					mTvUnit2.setText("");
					setTextStatus(mTvValue2, "");
					setImageStatus(mIvStatus2, "");
				}
			}
			else {
				mTvValue2.setText("");
				mTvName2.setText("");
				mTvShortName2.setText("");
				// 设置单位
				mTvUnit2.setText("");
				setTextStatus(mTvValue2, "");
				setImageStatus(mIvStatus2, "");
			}
			
			// The middle record goes to slot 3, and only this branch can attach the click
			// listener.
			if (item.recordMiddle != null) {
				
				Record recordMiddle = item.recordMiddle;
				
				if (!TextUtils.isEmpty(recordMiddle.getResult()) && !recordMiddle.getResult().equals("0.0") 
						&& !recordMiddle.getResult().equals("0") && !recordMiddle.getResult().equals("0.00")) {
					// 显示数据
					mTvValue3.setText(recordMiddle.getResult());
				}
				else {
					mTvValue3.setText("-");
				}
				
				ParamCode examInfo = standardFileMgr.getExamInfo(recordMiddle.getCode());
				
				if (examInfo != null) {
					// 设置名称
					if (!TextUtils.isEmpty(examInfo.getChineseName())) {
						mTvShortName3.setText(examInfo.getChineseName());
					}
					else {
						mTvShortName3.setText("");
					}
					
					// 设置单位
					if (!TextUtils.isEmpty(examInfo.getUnit())) {
						mTvUnit3.setText(examInfo.getUnit());
					}
					else {
						mTvUnit3.setText("");
					}
					
					// 设置单位
					if (!TextUtils.isEmpty(examInfo.getUnit())) {
						mTvUnit3.setText(examInfo.getUnit());
					}
					else {
						mTvUnit3.setText("");
					}
					
					if (!TextUtils.isEmpty(recordMiddle.getStatus())) {
						if (!TextUtils.isEmpty(examInfo.getUnit())) {
							setTextStatus(mTvValue3, recordMiddle.getStatus());
						}
						else {
							setTextStatus(mTvValue3, "");
						}
						
						// 设置图标
						setImageStatus(mIvStatus3, recordMiddle.getStatus());
					}
					else {
						setTextStatus(mTvValue3, "");
						setImageStatus(mIvStatus3, "");
					}
				}
				else {
					mTvName3.setText("");
					// 设置单位
					mTvUnit3.setText("");
					mTvShortName3.setText("");
					setTextStatus(mTvValue3, "");
					setImageStatus(mIvStatus3, "");
				}
				
				// When isClick is false, any listener from an earlier call stays on the middle
				// container.
				if (isClick) {
					//点击事件
					mLsMiddleLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent= new Intent();
							intent.putExtra("type", item.recordType);
						}
					});
				}
			}
			else {
				mTvValue3.setText("");
				mTvName3.setText("");
				mTvShortName3.setText("");
				// 设置单位
				mTvUnit3.setText("");
				setTextStatus(mTvValue3, "");
				setImageStatus(mIvStatus3, "");
			}
		}
	}
	
	/**
	 * Fills only slots 1 and 2, from recordLeft and recordRight, and writes names into the name
	 * views. Slot 3 and every short-name view are never touched, so they keep their earlier
	 * contents.
	 */
	public void setInfo(RecordWorkspaceItem item) {
		ParamCodeMgr standardFileMgr = BaseEngine.singleton().getParamCodeMgr();
		
		if (item != null) {
			
			// A null left record leaves slot 1 unchanged; a null right record blanks slot 2.
			if (item.recordLeft != null) {
				
				Record recordLeft = item.recordLeft;
				
				if (!TextUtils.isEmpty(recordLeft.getResult()) && !recordLeft.getResult().equals("0.0")
						&& !recordLeft.getResult().equals("0") && !recordLeft.getResult().equals("0.00")) {
					// 显示数据
					mTvValue1.setText(recordLeft.getResult());
				}
				else {
					mTvValue1.setText("-");
				}
				
				// When this lookup returns null, only the name, unit, colour and icon are reset;
				// the short-name view is not cleared in this overload.
				ParamCode examInfo = standardFileMgr.getExamInfo(recordLeft.getCode());
				
				if (examInfo != null) {
					// 设置名称
					if (!TextUtils.isEmpty(examInfo.getChineseName())) {
						mTvName1.setText(examInfo.getChineseName());
					}
					else {
						mTvName1.setText("");
					}
					
					// 设置单位
					if (!TextUtils.isEmpty(examInfo.getUnit())) {
						mTvUnit1.setText(examInfo.getUnit());
					}
					else {
						mTvUnit1.setText("");
					}
					
					// A status colours the value only when the exam has a unit, as in the other
					// overloads; the icon follows the status either way.
					if (!TextUtils.isEmpty(recordLeft.getStatus())) {
						if (!TextUtils.isEmpty(examInfo.getUnit())) {
							setTextStatus(mTvValue1, recordLeft.getStatus());
						}
						else {
							setTextStatus(mTvValue1, "");
						}
						
						// 设置图标
						setImageStatus(mIvStatus1, recordLeft.getStatus());
					}
					else {
						setTextStatus(mTvValue1, "");
						setImageStatus(mIvStatus1, "");
					}
				}
				else {
					// This not-found branch clears the name view but leaves mTvShortName1 as it
					// was.
					mTvName1.setText("");
					// 设置单位
					mTvUnit1.setText("");
					setTextStatus(mTvValue1, "");
					setImageStatus(mIvStatus1, "");
				}
			}
			
			if (item.recordRight != null) {
				
				Record recordRight = item.recordRight;
				
				if (!TextUtils.isEmpty(recordRight.getResult()) && !recordRight.getResult().equals("0.0")
						&& !recordRight.getResult().equals("0") && !recordRight.getResult().equals("0.00")) {
					// 显示数据
					mTvValue2.setText(recordRight.getResult());
				}
				else {
					mTvValue2.setText("-");
				}
				
				ParamCode examInfo = standardFileMgr.getExamInfo(recordRight.getCode());
				
				if (examInfo != null) {
					// 设置名称
					if (!TextUtils.isEmpty(examInfo.getChineseName())) {
						mTvName2.setText(examInfo.getChineseName());
					}
					else {
						mTvName2.setText("");
					}
					
					// 设置单位
					if (!TextUtils.isEmpty(examInfo.getUnit())) {
						mTvUnit2.setText(examInfo.getUnit());
					}
					else {
						mTvUnit2.setText("");
					}
					
					if (!TextUtils.isEmpty(recordRight.getStatus())) {
						if (!TextUtils.isEmpty(examInfo.getUnit())) {
							setTextStatus(mTvValue2, recordRight.getStatus());
						}
						else {
							setTextStatus(mTvValue2, "");
						}
						
						// 设置图标
						setImageStatus(mIvStatus2, recordRight.getStatus());
					}
					else {
						setTextStatus(mTvValue2, "");
						setImageStatus(mIvStatus2, "");
					}
				}
				else {
					mTvName2.setText("");
					// 设置单位
					mTvUnit2.setText("");
					setTextStatus(mTvValue2, "");
					setImageStatus(mIvStatus2, "");
				}
			}
			else {
				// Empty strings mark slot 2 as having no record; the short-name view is not
				// cleared here.
				mTvValue2.setText("");
				mTvName2.setText("");
				// 设置单位
				mTvUnit2.setText("");
				setTextStatus(mTvValue2, "");
				setImageStatus(mIvStatus2, "");
			}
		}
	}
	
	/**
	 * Maps recordLeft to slot 1, recordMiddle to slot 2 and recordRight to slot 3, unlike the
	 * RecordDataItem overloads, which put the middle record in slot 3. Names go into the name
	 * views, and no click listener is attached.
	 */
	public void setInfo(RecordInfoItem item) {
		ParamCodeMgr standardFileMgr = BaseEngine.singleton().getParamCodeMgr();
		
		if (item != null) {
			
			// A null left record leaves slot 1 as it was; null middle or right records blank their
			// slots.
			if (item.recordLeft != null) {
				
				Record recordLeft = item.recordLeft;
				
				if (!TextUtils.isEmpty(recordLeft.getResult()) && !recordLeft.getResult().equals("0.0")
						&& !recordLeft.getResult().equals("0") && !recordLeft.getResult().equals("0.00")) {
					// 显示数据
					mTvValue1.setText(recordLeft.getResult());
				}
				else {
					mTvValue1.setText("-");
				}
				
				// An unknown code clears name, unit, colour and icon for slot 1, while the value
				// or "-" set above stays.
				ParamCode examInfo = standardFileMgr.getExamInfo(recordLeft.getCode());
				
				if (examInfo != null) {
					// 设置名称
					if (!TextUtils.isEmpty(examInfo.getChineseName())) {
						mTvName1.setText(examInfo.getChineseName());
					}
					else {
						mTvName1.setText("");
					}
					
					// 设置单位
					if (!TextUtils.isEmpty(examInfo.getUnit())) {
						mTvUnit1.setText(examInfo.getUnit());
					}
					else {
						mTvUnit1.setText("");
					}
					
					if (!TextUtils.isEmpty(recordLeft.getStatus())) {
						if (!TextUtils.isEmpty(examInfo.getUnit())) {
							setTextStatus(mTvValue1, recordLeft.getStatus());
						}
						else {
							setTextStatus(mTvValue1, "");
						}
						
						// 设置图标
						setImageStatus(mIvStatus1, recordLeft.getStatus());
					}
					else {
						setTextStatus(mTvValue1, "");
						setImageStatus(mIvStatus1, "");
					}
				}
				else {
					mTvName1.setText("");
					// 设置单位
					mTvUnit1.setText("");
					setTextStatus(mTvValue1, "");
					setImageStatus(mIvStatus1, "");
				}
			}
			
			// In this overload the middle record fills slot 2, between the left and right records.
			if (item.recordMiddle != null) {
				
				Record recordMiddle = item.recordMiddle;
				
				if (!TextUtils.isEmpty(recordMiddle.getResult()) && !recordMiddle.getResult().equals("0.0")
						&& !recordMiddle.getResult().equals("0") && !recordMiddle.getResult().equals("0.00")) {
					// 显示数据
					mTvValue2.setText(recordMiddle.getResult());
				}
				else {
					mTvValue2.setText("-");
				}
				
				// The lookup for slot 2 uses the middle record's code.
				ParamCode examInfo = standardFileMgr.getExamInfo(recordMiddle.getCode());
				
				if (examInfo != null) {
					// 设置名称
					if (!TextUtils.isEmpty(examInfo.getChineseName())) {
						mTvName2.setText(examInfo.getChineseName());
					}
					else {
						mTvName2.setText("");
					}
					
					// 设置单位
					if (!TextUtils.isEmpty(examInfo.getUnit())) {
						mTvUnit2.setText(examInfo.getUnit());
					}
					else {
						mTvUnit2.setText("");
					}
					
					if (!TextUtils.isEmpty(recordMiddle.getStatus())) {
						if (!TextUtils.isEmpty(examInfo.getUnit())) {
							setTextStatus(mTvValue2, recordMiddle.getStatus());
						}
						else {
							setTextStatus(mTvValue2, "");
						}
						
						// 设置图标
						setImageStatus(mIvStatus2, recordMiddle.getStatus());
					}
					else {
						setTextStatus(mTvValue2, "");
						setImageStatus(mIvStatus2, "");
					}
				}
				else {
					mTvName2.setText("");
					// 设置单位
					mTvUnit2.setText("");
					setTextStatus(mTvValue2, "");
					setImageStatus(mIvStatus2, "");
				}
			}
			else {
				// No middle record means slot 2 shows empty strings, with the usual colour and a
				// hidden icon.
				mTvValue2.setText("");
				mTvName2.setText("");
				// 设置单位
				mTvUnit2.setText("");
				setTextStatus(mTvValue2, "");
				setImageStatus(mIvStatus2, "");
			}
			
			// The right record fills slot 3 here.
			if (item.recordRight != null) {
				
				Record recordRight = item.recordRight;
				
				if (!TextUtils.isEmpty(recordRight.getResult()) && !recordRight.getResult().equals("0.0") 
						&& !recordRight.getResult().equals("0") && !recordRight.getResult().equals("0.00")) {
					// 显示数据
					mTvValue3.setText(recordRight.getResult());
				}
				else {
					mTvValue3.setText("-");
				}
				
				// The right record's metadata supplies slot 3's name and unit.
				ParamCode examInfo = standardFileMgr.getExamInfo(recordRight.getCode());
				
				if (examInfo != null) {
					// 设置名称
					if (!TextUtils.isEmpty(examInfo.getChineseName())) {
						mTvName3.setText(examInfo.getChineseName());
					}
					else {
						mTvName3.setText("");
					}

					// 设置单位
					if (!TextUtils.isEmpty(examInfo.getUnit())) {
						mTvUnit3.setText(examInfo.getUnit());
					}
					else {
						mTvUnit3.setText("");
					}
					
					if (!TextUtils.isEmpty(recordRight.getStatus())) {
						if (!TextUtils.isEmpty(examInfo.getUnit())) {
							setTextStatus(mTvValue3, recordRight.getStatus());
						}
						else {
							setTextStatus(mTvValue3, "");
						}
						
						// 设置图标
						setImageStatus(mIvStatus3, recordRight.getStatus());
					}
					else {
						setTextStatus(mTvValue3, "");
						setImageStatus(mIvStatus3, "");
					}
				}
				else {
					mTvName3.setText("");
					// 设置单位
					mTvUnit3.setText("");
					setTextStatus(mTvValue3, "");
					setImageStatus(mIvStatus3, "");
				}
			}
			else {
				// With no right record, slot 3 is blanked and its short-name view is left
				// unchanged.
				mTvValue3.setText("");
				mTvName3.setText("");
				// 设置单位
				mTvUnit3.setText("");
				setTextStatus(mTvValue3, "");
				setImageStatus(mIvStatus3, "");
			}
		}
	}
	
	/**
	 * Picks the value colour: an empty string gives the usual colour; otherwise the string is
	 * parsed as an int, where 0, 2 and 5 give the usual colour and anything else the unusual one.
	 * For example "2" gives the usual colour and "1" or "3" the unusual one. A non-empty string
	 * that is not an integer makes Integer.parseInt throw NumberFormatException.
	 */
	protected void setTextStatus(TextView textView, String statusString) {
		if (textView != null) {
			// Callers pass either "" or a status they have checked is non-empty, so only these two
			// kinds of input reach this method.
			if ("".equals(statusString)) {
				textView.setTextColor(getResources().getColor(R.color.color_data_usual));
			}
			else {
				// Parsing runs only for non-empty strings, so the empty case never reaches
				// Integer.parseInt.
				int status = Integer.parseInt(statusString);
				
				if (status == 0) {
					textView.setTextColor(getResources().getColor(R.color.color_data_usual));
				}
				else if (status == 2) {
					textView.setTextColor(getResources().getColor(R.color.color_data_usual));
				}
				else if (status == 5) {
					textView.setTextColor(getResources().getColor(R.color.color_data_usual));
				}
				else {
					textView.setTextColor(getResources().getColor(R.color.color_data_unusual));
				}
			}	
		}
	}

	/**
	 * Picks the status icon: "" and 0 hide it; 1 and 2 show the up arrow, 3 the double up, 4 and 5
	 * the down arrow, and 6 the double down. Any other integer leaves the view's visibility and
	 * image as they were, and a non-integer string throws NumberFormatException. For example,
	 * status "2" keeps the value in the usual colour but still shows the up arrow.
	 */
	protected void setImageStatus(ImageView imageView, String statusString) {
		if (imageView != null) {
			if ("".equals(statusString)) {
				// INVISIBLE keeps the icon's space in the layout, unlike GONE, so hiding it does
				// not move the value or unit.
				imageView.setVisibility(View.INVISIBLE);
			}
			else {
				// The same integer parse as in setTextStatus, so one status string drives both the
				// colour and the icon.
				int status = Integer.parseInt(statusString);
				
				if (status == 0) {
					imageView.setVisibility(View.INVISIBLE);
				}
				else if (status == 2) {
					imageView.setVisibility(View.VISIBLE);
					// Statuses 1 and 2 share the single up arrow and differ only in the text
					// colour chosen by setTextStatus.
					imageView.setImageResource(R.mipmap.ic_data_up);
				}
				else if (status == 1) {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.mipmap.ic_data_up);
				}
				else if (status == 3) {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.mipmap.ic_data_up_double);
				}
				else if (status == 5) {
					imageView.setVisibility(View.VISIBLE);
					// Statuses 4 and 5 share the single down arrow; status 5 keeps the usual text
					// colour and 4 does not.
					imageView.setImageResource(R.mipmap.ic_data_down);
				}
				else if (status == 4) {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.mipmap.ic_data_down);
				}
				else if (status == 6) {
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageResource(R.mipmap.ic_data_down_double);
				}
			}	
		}
	}

}
