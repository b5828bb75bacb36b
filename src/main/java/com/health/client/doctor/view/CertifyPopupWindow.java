/*
 * A full-screen popup for identity certification that offers taking a photo or picking one from
 * the gallery, passing each button click to the caller's listener. The certifytype argument picks
 * the sample card image and texts: 1 for an employee card, 2 for a physician license, and any
 * other value leaves the layout's own content. A touch anywhere that no button consumes dismisses
 * the window.
 */
package com.health.client.doctor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.health.client.doctor.R;

/**
 * 身份认证弹出窗口
 */
@SuppressLint("InflateParams")
public class CertifyPopupWindow extends PopupWindow {

	private Button btnTakePhoto, btnPickPhoto;
	private View myMenuView;

	private ImageView mCardExample;
	private TextView mCardExampleName;
	private TextView mCardExampleDo;

	/**
	 * The constructor only builds the window; the caller still has to show it, e.g. with
	 * showAtLocation.
	 */
	public CertifyPopupWindow(Activity context, View.OnClickListener takePhotoClick,View.OnClickListener pickPhotoClick, int certifytype) {
		myMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.certify_popuwindow, null);

		btnTakePhoto = (Button) myMenuView.findViewById(R.id.btn_take_photo);// 拍照
		btnTakePhoto.setOnClickListener(takePhotoClick);
		btnPickPhoto = (Button) myMenuView.findViewById(R.id.btn_pick_photo);// 从相册选择
		btnPickPhoto.setOnClickListener(pickPhotoClick);

		mCardExample = (ImageView) myMenuView.findViewById(R.id.card_example);
		mCardExampleName = (TextView) myMenuView.findViewById(R.id.card_example_name);
		mCardExampleDo = (TextView) myMenuView.findViewById(R.id.card_example_do);

		if (certifytype == 1) {
			mCardExample.setImageResource(R.drawable.work_card_example);
			mCardExampleName.setText(R.string.str_employee_card_sample);
			mCardExampleDo.setText(R.string.str_upload_id_card);
		} else if (certifytype == 2) {
			mCardExample.setImageResource(R.drawable.physician_card_example);
			mCardExampleName.setText(R.string.str_physician_license_sample);
			mCardExampleDo.setText(R.string.str_upload_physician_license);
		}

		// 设置SubMenuView的宽与高
		this.setContentView(myMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		// Both dimensions fill the screen so that the translucent background dims everything
		// behind the card.
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置SubMenuView可获得焦点
		this.setFocusable(true);
		// 设置SubMenuView弹出和收回动画
		this.setAnimationStyle(R.anim.in_from_down);
		// 设置SubMenuView背景颜色
		ColorDrawable cd = new ColorDrawable(0xb0000000);
		// 0xb0000000 is black with alpha 0xb0 (176 of 255, about 69% opaque); a background
		// drawable together with focusability lets the back key close the window.
		this.setBackgroundDrawable(cd);
		// 设置SubMenuView监听
		myMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The root only receives touches that no child consumes, so clicks on the two
				// buttons still reach their listeners. Any other touch closes the window on its
				// first event and returns true to consume it.
				dismiss();
				return true;
			}
		});
	}
}
