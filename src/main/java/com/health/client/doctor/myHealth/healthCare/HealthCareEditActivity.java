/*
 * Lets a doctor edit the content of one health-care category, either as a single block of text or
 * as a numbered list of entries, and save it back. The launching Intent supplies the category id
 * and the mode. initData fills the edit field from HealthCareMgr's cached category. The save
 * button turns the text back into HealthCareInfo entries and calls updateHealthCare. The reply
 * arrives as a message handled in onRegisterMsgReceiver, which returns categoryid to the caller
 * and closes the screen.
 */
package com.health.client.doctor.myHealth.healthCare;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.engine.HealthCareMgr;
import com.health.client.common.utils.BaseConstant;
import com.health.client.common.utils.CommonAPI;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.core.domain.antiAging.HealthCareInfo;
import com.health.core.domain.common.BaseCategory;
import com.health.core.domain.common.ListParam;

import java.util.ArrayList;
import java.util.List;

public class HealthCareEditActivity extends BaseActivity {
	
	private EditText mEtValue;
	private ListParam<HealthCareInfo> mListParam = new ListParam<HealthCareInfo>();
	private List<HealthCareInfo> mHealthCareInfoList = new ArrayList<HealthCareInfo>();
	private long id;
	BaseCategory<HealthCareInfo> info = new BaseCategory<HealthCareInfo>();
	private boolean isTitleOne = false;
	private String careId = "";
	private String type = "";
	private String categoryId = "";
	private String title = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_care_edit);
		// initViews must run first: it reads id and isTitleOne from the Intent and binds mEtValue,
		// and initData uses all three.
		initViews();
		initData();
		if (isTitleOne) {
			PerformInputAfter.start(mEtValue);
		}
	}
	
	private void initViews(){
		final Intent intent = getIntent();
		// Missing extras give id 0 and isTitleOne false. The String extras come back null when
		// absent, replacing the empty defaults; this happens when HealthCareTitleTwo.setInfo
		// launches this screen with only data and type.
		id = intent.getLongExtra("data", 0L);
		isTitleOne = intent.getBooleanExtra("type", false);
		careId = intent.getStringExtra("id");
		type = intent.getStringExtra("tag");
		categoryId = intent.getStringExtra("categoryid");
		title = intent.getStringExtra("title");
		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.setTitle(R.string.str_health_program);
		titleBar.setLeftTool(1);
		titleBar.setOnBackListener(new TitleBar.OnBackListener() {
			@Override
			public void onBack(View v) {
				finish();
			}
		});
		Button saveButton = (Button) titleBar.setRightTool(2);
		saveButton.setText(getString(R.string.str_title_bar_rbtn_save));
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh list is built on each click, so pressing save twice does not send the
				// first attempt's entries again.
				mHealthCareInfoList = new ArrayList<HealthCareInfo>();
				String[] textChar = mEtValue.getText().toString().split("\n");
				if (!isTitleOne) {
					HealthCareInfo healthCareInfo = new HealthCareInfo();
					healthCareInfo.setCategoryId(String.valueOf(id));
					healthCareInfo.setContent(mEtValue.getText().toString());
					mHealthCareInfoList.add(healthCareInfo);
				}else {
					// one entry per non-empty line, dropping the leading "N、" numbering
					for (int i = 0; i < textChar.length; i++) {
						// Text after the first 、 is kept; with no 、, indexOf gives -1, so the
						// whole line is kept. For example "2、Walk daily" yields "Walk daily",
						// while "3、" yields an empty string, which is skipped.
						String text = textChar[i].substring(textChar[i].indexOf("、") + 1);
						if (!"".equals(text)) {
							HealthCareInfo healthCareInfo = new HealthCareInfo();
							healthCareInfo.setCategoryId(String.valueOf(id));
							healthCareInfo.setContent(text);
							mHealthCareInfoList.add(healthCareInfo);
						}
					}
				}
				mListParam.setList(mHealthCareInfoList);
				// This only starts the update; success or failure is reported later through the
				// message registered in onRegisterMsgReceiver.
				BaseEngine.singleton().getHealthCareMgr().updateHealthCare(mListParam);
			}
		});
		mEtValue = (EditText) findViewById(R.id.et_value);
	}
	
	private void initData(){
		HealthCareMgr healthCareMgr = BaseEngine.singleton().getHealthCareMgr();
		info = healthCareMgr.getListById(id);
		String content = "";
		if (info.getSublist() != null && info.getSublist().size() > 0) {
			for (int i = 0; i < info.getSublist().size(); i++) {
			}
		}else if(info.getInfoList() != null && info.getInfoList().size() > 0){
			for (int i = 0; i < info.getInfoList().size(); i++) {
				HealthCareInfo info1 = info.getInfoList().get(i);
				if (isTitleOne) {
					// Numbered mode renders entries as "1、a\n2、b\n", the format the save handler
					// parses back by splitting on newlines and stripping up to the 、. Single mode
					// joins the contents with no separator.
					content += (i + 1) + "、" + info1.getContent() + "\n";
				} else {
					content += info1.getContent();
				}
			}
		}
		mEtValue.setText(content);
		// Places the cursor at the end of the loaded text.
		mEtValue.setSelection(mEtValue.getText().toString().length());
	}
	

	@Override
	public void onRegisterMsgReceiver() {
		registerMsgReceiver(CommonAPI.API_ANTI_AGING_PLAN_HEALTH_CARE_UPDATE, new BaseMsgLooper.OnMsgListener() {
			@Override
			public void onMsg(Message msg) {
				if (isMsgOK(msg)) {
					// Hands the category id received in the Intent back to a caller that used
					// startActivityForResult; it is null if the launch carried no categoryid.
					setResult(RESULT_OK, new Intent().putExtra("categoryid", categoryId));
					finish();
				} else if (isMsgError(msg)) {
					BaseConstant.showError(HealthCareEditActivity.this, msg);
				}
			}
		});
	}
}
