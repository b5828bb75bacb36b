/*
 * Builds two kinds of full-screen, dimmed popup: one constructor inflates a member-rank layout
 * with general and three-star buttons wired to the caller's listeners, and the other inflates a
 * city layout whose list forwards item clicks to the caller. Both set the same size, focus,
 * animation and translucent background. Both close when a touch is released above the panel with
 * id linearLayout_popwindow_bottom, so that id must exist in both layouts.
 */
package com.health.client.doctor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.health.client.doctor.R;

public class CityPopupWindow extends PopupWindow {

	private Button btnVipMember, btn3StarMember;
	private View myMenuView;

	/**
	 * generalListener handles the general member button and threeStarListener handles the three-star member button.
	 */
	public CityPopupWindow(Activity context, View.OnClickListener generalListener, View.OnClickListener threeStarListener) {
		myMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rank_popuwindow, null);

		btnVipMember = (Button) myMenuView.findViewById(R.id.btn_member_general);// 普通会员
		btnVipMember.setOnClickListener(generalListener);
		btn3StarMember = (Button) myMenuView.findViewById(R.id.btn_member_3star);// 三星级会员
		btn3StarMember.setOnClickListener(threeStarListener);

		// 设置SubMenuView的宽与高
		this.setContentView(myMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置SubMenuView可获得焦点
		this.setFocusable(true);
		// 设置SubMenuView弹出和收回动画
		this.setAnimationStyle(R.anim.in_from_down);
		// 设置SubMenuView背景颜色
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(cd);
		// 设置SubMenuView监听
		myMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// getTop is measured from the panel's parent while getY is measured from the root,
				// so the two match only while the panel is a direct child of the root view.
				int height = myMenuView.findViewById(R.id.linearLayout_popwindow_bottom).getTop();
				int y = (int) event.getY();
				// Only the release counts: with the panel top at 1200, lifting a finger at y=800
				// dismisses, and lifting at y=1300 leaves the window open.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true for every event, including ACTION_DOWN, is what makes the later
				// ACTION_UP reach this listener.
				return true;
			}
		});
	}

	/**
	 * 所在地点
	 */
	public CityPopupWindow(Activity context, AdapterView.OnItemClickListener itemsOnClick) {
		myMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.city_popuwindow, null);

		// No adapter is set here, so the list shows rows only if the layout or the caller supplies
		// one.
		ListView mListview = (ListView) myMenuView.findViewById(R.id.city_list);
		mListview.setOnItemClickListener(itemsOnClick);

		// 设置SubMenuView的宽与高
		this.setContentView(myMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置SubMenuView可获得焦点
		this.setFocusable(true);
		// 设置SubMenuView弹出和收回动画
		this.setAnimationStyle(R.anim.in_from_down);
		// 设置SubMenuView背景颜色
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(cd);
		// 设置SubMenuView监听
		myMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Uses the same release-above-the-panel rule as the rank popup, so the city layout
				// needs the same panel id.
				int height = myMenuView.findViewById(R.id.linearLayout_popwindow_bottom).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
}
