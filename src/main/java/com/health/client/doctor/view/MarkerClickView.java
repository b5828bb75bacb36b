/*
 * A plain View with a fully transparent background color.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** 
 * 自定义视图类 ,透明背景
 */  

public class MarkerClickView extends View{  
	public MarkerClickView(Context context) {
		super(context);  

		setBackgroundColor(Color.parseColor("#00000000"));
	}
	
	}
