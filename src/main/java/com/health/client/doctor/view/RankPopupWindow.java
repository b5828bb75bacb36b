/*
 * Builds a full-screen popup from the rank_popuwindow layout with two member buttons. Each
 * constructor inflates the layout, wires the buttons to the given click listeners and sizes the
 * window to fill the parent. It also installs a touch listener that dismisses the popup on a tap
 * above the bottom layout. The two constructors differ only in whether both buttons share one
 * listener.
 */
package com.health.client.doctor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.health.client.doctor.R;

/**   
* 级别查看的弹出框 
*/
public class RankPopupWindow extends PopupWindow {
	
	private Button btn3StarMember;     //我是专家
	private Button btnVipMember;       //我是普通会员
	private View myMenuView;

	/**
	 * takePhotoClick is attached to the general member button and pickPhotoClick to the three-star
	 * one.
	 */
	public RankPopupWindow(Activity context, View.OnClickListener takePhotoClick, View.OnClickListener pickPhotoClick) {
		super();
		 LayoutInflater inflater = (LayoutInflater) context
			      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    myMenuView = inflater.inflate(R.layout.rank_popuwindow, null);
			    btnVipMember = (Button) myMenuView.findViewById(R.id.btn_member_general);
			    btnVipMember.setOnClickListener(takePhotoClick);
			    btn3StarMember = (Button) myMenuView.findViewById(R.id.btn_member_3star);
			    btn3StarMember.setOnClickListener(pickPhotoClick);
			    //设置pop的内容
			    this.setContentView(myMenuView);
			    //设置pop的大小
			    this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			    // Filling the parent makes the area above the bottom layout part of the popup's
			    // own view, so taps there reach the touch listener below.
			    this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			    //设置pop可获得焦点
			    this.setFocusable(true);
			    //动画效果
			    this.setAnimationStyle(R.anim.in_from_down);
			    //设置背景颜色
			    ColorDrawable cd = new ColorDrawable(0xb0000000);
			    this.setBackgroundDrawable(cd);
			    //点击底部布局以上的区域时关闭pop
			    myMenuView.setOnTouchListener(new View.OnTouchListener() {
			     
			     @Override
			     public boolean onTouch(View v, MotionEvent event) {
			      // The bottom layout's top is read on each touch, so the check follows the
			      // current layout. Example: with its top at 1200 px, a release at y = 800
			      // dismisses and one at y = 1300 does not. Only ACTION_UP counts, and returning
			      // true consumes the whole gesture. Touches that the buttons handle go to the
			      // buttons first.
			      int height = myMenuView.findViewById(R.id.linearLayout_popwindow_bottom).getTop();
			      int y=(int)event.getY();
			      if(event.getAction() == MotionEvent.ACTION_UP){
			       if(y<height){
			        dismiss();
			       }
			      }       
			      return true;
			     }
			    });
	}
	public RankPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
	    super();

	    LayoutInflater inflater = (LayoutInflater) context
	      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    myMenuView = inflater.inflate(R.layout.rank_popuwindow, null);
	    btnVipMember = (Button) myMenuView.findViewById(R.id.btn_member_general);
	    // Both buttons share one listener here, so it has to tell them apart by the clicked view.
	    btnVipMember.setOnClickListener(itemsOnClick);
	    btn3StarMember = (Button) myMenuView.findViewById(R.id.btn_member_3star);
	    btn3StarMember.setOnClickListener(itemsOnClick);
	    //设置pop的内容
	    this.setContentView(myMenuView);
	    //设置pop的大小
	    this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
	    this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
	    //设置pop可获得焦点
	    this.setFocusable(true);
	    //动画效果
	    this.setAnimationStyle(R.anim.in_from_down);
	    //设置背景颜色
	    ColorDrawable cd = new ColorDrawable(0xb0000000);
	    this.setBackgroundDrawable(cd);
	    //点击底部布局以上的区域时关闭pop
	    myMenuView.setOnTouchListener(new View.OnTouchListener() {
	     
	     @Override
	     public boolean onTouch(View v, MotionEvent event) {
	      // Same dismiss rule as the other constructor: a release above the bottom layout's top
	      // closes the popup.
	      int height = myMenuView.findViewById(R.id.linearLayout_popwindow_bottom).getTop();
	      int y=(int)event.getY();
	      if(event.getAction() == MotionEvent.ACTION_UP){
	       if(y<height){
	        dismiss();
	       }
	      }       
	      return true;
	     }
	    });
	 }
}
