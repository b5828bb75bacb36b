/*
 * Edits one text field of the user's profile, chosen by the int "type" extra. The type picks the
 * title, the length limit and which argument of updateUserInfo carries the new text. The starting
 * text comes from the "data" extra. Save checks the text, calls updateUserInfo and shows a wait
 * dialog, and the "/doctor/info/update" handler hides that dialog and closes the screen on
 * success. With the "tag" extra "PROFILE_INFO", types 0, 2, 4, 11 and 12 also hand the new text
 * back to the caller as an activity result. Back closes at once when the text is empty or
 * unchanged, and otherwise asks first.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.PTDialog;

/**
 * 昵称 签名
 */
public class EditTextActivity extends BaseActivity {

	/**
	 * Null until initViews looks it up after the title bar is set up, which is why the save
	 * listener and back() check it.
	 */
	private EditText mInputEt;
	// 上个界面传过来的类型
	private int mType;
	/**
	 * Only "PROFILE_INFO" changes behavior; any other non-empty tag acts the same as no tag.
	 */
	private String mTag;
	// 存放原始数据
	private String mOriText;
	/**
	 * Limits are compared with String.length, which counts UTF-16 units, so each Chinese character
	 * counts as one.
	 */
	private static final int MAX_NAME_COUNT = 20;
	private static final int MAX_SIGN_COUNT = 60;
	private static final int MAX_LOC_COUNT = 50;
	private static final int MAX_AGE_COUNT = 3;
	private static final int MAX_SPECIALITY_COUNT = 50;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		// -1 when the extra is missing. In that case no title is set, no limit applies, and save
		// calls no update but still shows the wait dialog.
		mType = intent.getIntExtra("type", -1);
		// Kept unchanged so that back() can tell whether the text was edited; null when the extra
		// is absent.
		mOriText = intent.getStringExtra("data");

		mTag = intent.getStringExtra("tag");

		setContentView(R.layout.edit_info);

		initViews();
	}

	private void initViews() {
		TitleBar tb = (TitleBar) findViewById(R.id.title_bar);
		// Only types 0 to 5, 11 and 12 get a title; any other value leaves the title bar's
		// default.
		if (mType == 0) {
			tb.setTitle(R.string.str_screenname);
		} else if (mType == 1) {
			tb.setTitle(R.string.str_sign);
		} else if (mType == 2) {
			tb.setTitle(R.string.str_location);
		} else if (mType == 3) {
			tb.setTitle(R.string.str_age);
		} else if(mType == 5){
			tb.setTitle(R.string.str_summary);
		} else if(mType == 4){
			tb.setTitle(R.string.str_doctor_practice);
		}else if(mType == 11){
			tb.setTitle(R.string.str_positional_title);
		}else if(mType == 12){
			tb.setTitle(R.string.str_doctor_job);
		}

		tb.setLeftTool(1);
		tb.setOnBackListener(new TitleBar.OnBackListener() {

			@Override
			public void onBack(View v) {
				back();
			}
		});

		// Save is handled by the OnNextListener set below, not by a click listener on btn.
		Button btn = (Button) tb.setRightTool(2);
		btn.setText(R.string.str_title_bar_rbtn_save);
		tb.setOnNextListener(new TitleBar.OnNextListener() {

			@Override
			public void onNext(View v) {
				String newStr = null;
				if (mInputEt != null) {
					newStr = (mInputEt.getText().toString()).toString();
				}

				// Text of only spaces passes, since isEmpty checks only for zero length.
				if (TextUtils.isEmpty(newStr)) {
					// 文本为空时进行相关提示
					Constant.showTipInfo(EditTextActivity.this,
							R.string.str_input_empty);
					return;
				} else {
					// Limits per type: 0 name 20, 1 signature 60, 2 location 50, 3 age 3, and 4,
					// 11 and 12 fifty characters. Type 5 has no limit.
					int count = newStr.length();
					// Example: type 0 with 21 characters shows the too-long tip naming 20 and
					// returns, so the screen stays open with the text.
					if (mType == 0) {
						if (count > MAX_NAME_COUNT) {
							Constant
									.showTipInfo(
											EditTextActivity.this,
											getResources()
													.getString(
															R.string.str_person_info_too_long,
															MAX_NAME_COUNT));
							return;
						}
					} else if (mType == 1) {
						if (count > MAX_SIGN_COUNT) {
							Constant
									.showTipInfo(
											EditTextActivity.this,
											getResources()
													.getString(
															R.string.str_person_info_too_long,
															MAX_SIGN_COUNT));
							return;
						}
					} else if (mType == 2) {
						if (count > MAX_LOC_COUNT) {
							Constant
									.showTipInfo(
											EditTextActivity.this,
											getResources()
													.getString(
															R.string.str_person_info_too_long,
															MAX_LOC_COUNT));
							return;
						}
					} else if (mType == 3) {
						if (count > MAX_AGE_COUNT) {
							Constant
									.showTipInfo(
											EditTextActivity.this,
											getResources()
													.getString(
															R.string.str_person_info_too_long,
															MAX_AGE_COUNT));
							return;
						}
					}else if (mType == 4) {
						if (count > MAX_SPECIALITY_COUNT) {
							Constant
									.showTipInfo(
											EditTextActivity.this,
											getResources()
													.getString(
															R.string.str_person_info_too_long,
															MAX_SPECIALITY_COUNT));
							return;
						}
					}else if (mType == 4) {
						if (count > 20) {
							Constant
									.showTipInfo(
											EditTextActivity.this,
											getResources()
													.getString(
															R.string.str_person_info_too_long,
															MAX_SPECIALITY_COUNT));
							return;
						}
					}else if (mType == 12) {
						if (count > MAX_SPECIALITY_COUNT) {
							Constant
									.showTipInfo(
											EditTextActivity.this,
											getResources()
													.getString(
															R.string.str_person_info_too_long,
															MAX_SPECIALITY_COUNT));
							return;
						}
					}else if (mType == 11) {
						if (count > MAX_SPECIALITY_COUNT) {
							Constant
									.showTipInfo(
											EditTextActivity.this,
											getResources()
													.getString(
															R.string.str_person_info_too_long,
															MAX_SPECIALITY_COUNT));
							return;
						}
					}
				}

				// With tag "PROFILE_INFO" a result is set and finishing is requested, but the
				// server update and wait dialog below still run.
				if(!TextUtils.isEmpty(mTag)){
					if(mTag.equals("PROFILE_INFO")){
						Intent intent = new Intent();
						// Type 3 sets no result and does not finish here, so it waits for the
						// server reply like an untagged save. Types 2 and 4 both return the text
						// under type_speciality.
						if(mType == 0) {
							intent.putExtra("type_nick",newStr);
							setResult(RESULT_OK,intent);
							finish();
						} else if(mType == 2) {
							intent.putExtra("type_speciality",newStr);
							setResult(RESULT_OK,intent);
							finish();
						}else if(mType == 3) {

						}else if(mType == 4) {
							intent.putExtra("type_speciality",newStr);
							setResult(RESULT_OK,intent);
							finish();
						}
						else if(mType == 12) {
							intent.putExtra("type_job",newStr);
							setResult(RESULT_OK,intent);
							finish();
						}
						else if(mType == 11) {
							intent.putExtra("type_jobtitle",newStr);
							setResult(RESULT_OK,intent);
							finish();
						}
					}

					// Each type puts newStr in one of the eight arguments and null in the others:
					// type 0 first, 1 third, 3 fourth, 2 and 4 fifth, 5 sixth, 12 seventh, 11
					// eighth. The second argument is always 0.
					if (mType == 0) {
						PTEngine.singleton().getUserMgr().updateUserInfo(newStr, 0, null, null, null, null,null,null);
					} else if (mType == 1) {
						PTEngine.singleton().getUserMgr().updateUserInfo(null, 0, newStr, null, null, null,null,null);
					} else if (mType == 2) {
						PTEngine.singleton().getUserMgr().updateUserInfo(null, 0, null, null, newStr, null,null,null);
					} else if (mType == 3) {
						PTEngine.singleton().getUserMgr().updateUserInfo(null, 0, null, newStr, null, null,null,null);
					}else if(mType == 4) {
						PTEngine.singleton().getUserMgr().updateUserInfo(null, 0, null, null, newStr, null,null,null);
					}else if(mType == 5) {
						PTEngine.singleton().getUserMgr().updateUserInfo(null, 0, null, null, null, newStr,null,null);
					}else if(mType == 12) {
						PTEngine.singleton().getUserMgr().updateUserInfo(null, 0, null, null, null, null,newStr,null);
					}else if(mType == 11) {
						PTEngine.singleton().getUserMgr().updateUserInfo(null, 0, null, null, null, null,null,newStr);
					}
					// This dialog is closed only by the update message handler in
					// onRegisterMsgReceiver.
					showWaitDialog();
				}else{
					if (mType == 0) {
						PTEngine.singleton().getUserMgr().updateUserInfo(newStr, 0, null, null, null, null,null,null);
					} else if (mType == 1) {
						PTEngine.singleton().getUserMgr().updateUserInfo(null, 0, newStr, null, null, null,null,null);
					} else if (mType == 2) {
						PTEngine.singleton().getUserMgr().updateUserInfo(null, 0, null, null, newStr, null,null,null);
					} else if (mType == 3) {
						PTEngine.singleton().getUserMgr().updateUserInfo(null, 0, null, newStr, null, null,null,null);
					}else if(mType == 4) {
						PTEngine.singleton().getUserMgr().updateUserInfo(null, 0, null, null, newStr, null,null,null);
					}else if(mType == 5) {
						PTEngine.singleton().getUserMgr().updateUserInfo(null, 0, null, null, null, newStr,null,null);
					}else if(mType == 12) {
						PTEngine.singleton().getUserMgr().updateUserInfo(null, 0, null, null, null, null,newStr,null);
					}else if(mType == 11) {
						PTEngine.singleton().getUserMgr().updateUserInfo(null, 0, null, null, null, null,null,newStr);
					}
					showWaitDialog();
				}
			}
		});

		mInputEt = (EditText) findViewById(R.id.et_input);

		if (!TextUtils.isEmpty(mOriText)) {
			mInputEt.setText(mOriText);
			// Puts the cursor after the prefilled text.
			mInputEt.setSelection(mOriText.length());
		}
	}

	private void back() {
		String newStr = null;
		if (mInputEt != null) {
			newStr = (mInputEt.getText().toString()).toString();
		}

		// Clearing the field entirely also closes without a prompt, discarding the original text
		// without asking.
		if ((TextUtils.isEmpty(newStr)) || newStr.equals(mOriText)) {
			hideSoftKeyBoard(mInputEt);
			finish();
		} else {
			showBackPrompt();
		}
	}

	@Override
	public void onRegisterMsgReceiver() {
		// 修改信息
		registerMsgReceiver("/doctor/info/update", new BaseMsgLooper.OnMsgListener() {
			@Override
			public void onMsg(Message msg) {
				hideWaitDialog();
				if (isMsgOK(msg)) {
					Constant.showTipInfo(EditTextActivity.this, R.string.change_success);
					hideSoftKeyBoard(mInputEt);
					finish();
				} else {
					Constant.showTipInfo(EditTextActivity.this,
							R.string.change_fail);
				}
			}
		});
	}

	private void showBackPrompt() {
		PTDialog.showCommonDialog(this, R.string.presentation,
				R.string.str_abandon_modify, null, true, R.string.confirm,
				R.string.cancel, new PTDialog.OnDlgClickListener() {

					@Override
					public void onPositiveClick() {
						// The keyboard is hidden before finish, while the field's window token is
						// still valid.
						hideSoftKeyBoard(mInputEt);
						finish();
					}

					@Override
					public void onNegativeClick() {

					}
				});
	}

	private void hideSoftKeyBoard(EditText inputEt) {
		// back() can pass a null field if it runs before initViews has set mInputEt.
		if (null != inputEt) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(inputEt.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
