/*
 * Reads the menu id from the "mChild_menuId" extra and requests that menu's news list from the
 * health news manager. initView must run before getData so the id is set. The title extra is read
 * but not kept.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;

public class HealthInfoActivity3 extends AppCompatActivity{

	private String mMenuId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_info3);
		initView();
		getData();
	}

	private void getData() {
		PTEngine.singleton().getHealthNewsMgr().getNewsList(mMenuId);
	}

	private void initView() {
		Intent mIntent = getIntent();
		mIntent.getStringExtra("mChild_title");
		 mMenuId = mIntent.getStringExtra("mChild_menuId");
	}
}
