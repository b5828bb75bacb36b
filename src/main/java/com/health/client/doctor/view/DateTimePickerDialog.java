/*
 * Wraps DateTimePicker in an AlertDialog and keeps a Calendar in step with the picker. The
 * picker's confirm text view stores the picked string in the public datetimes field and closes the
 * dialog, and the cancel text view just closes it. Spinner changes are copied into the calendar,
 * whose milliseconds are passed to the OnDateTimeSetListener when the dialog's own positive button
 * is pressed.
 */
package com.health.client.doctor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.Calendar;

/**
 * 日期控件对话框,由确认按钮和取消按钮
 */

public class DateTimePickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener {
	private DateTimePicker dateTimePicker;
	private OnDateTimeSetListener mOnDateTimeSetListener;
	private Calendar calendar;
	public String datetimes;

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	/**
	 * The picker is seeded from time and the calendar from date, set after the picker is built, so
	 * the two can differ until a spinner changes; the calendar's seconds and milliseconds always
	 * come from date.
	 */
	public DateTimePickerDialog(Context context, long date,String time) {
		super(context);
		calendar = Calendar.getInstance();
		dateTimePicker = new DateTimePicker(context,time);
		setView(dateTimePicker);

		dateTimePicker.quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DateTimePickerDialog.this.cancel();

			}
		});

		dateTimePicker.queren.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				datetimes=dateTimePicker.dateTimeChecked();
				System.out.println(datetimes);
				DateTimePickerDialog.this.cancel();
			}
		});



		dateTimePicker.setOnDateTimeChangedListener(new DateTimePicker.OnDateTimeChangedListener() {
			@Override
			public void onDateTimeChanged(DateTimePicker view, int year,
					int month, int day, int hour, int minute) {
				calendar.set(Calendar.YEAR, year);//call set()method which has been defined in calendar class
				// The picker reports months as 1 to 12 while Calendar.MONTH is zero-based, hence
				// the minus one.
				calendar.set(Calendar.MONTH, month-1);//as the oncalendar view had changed the time which has been chose
				
				calendar.set(Calendar.DAY_OF_MONTH, day);
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				updateTitle(calendar.getTimeInMillis());
				
			}
		});
		
		
		setButton("确定", this);
		setButton2("取消", (DialogInterface.OnClickListener) null);
		//注意：setButton这个函数已经过时
		
		calendar.setTimeInMillis(date);
		updateTitle(calendar.getTimeInMillis());
		
	}


	
	private void updateTitle(long date) {
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener callBack) {
		mOnDateTimeSetListener = callBack;
	}

	@Override//触发器
	public void onClick(DialogInterface arg0, int arg1) {
		// With no listener set, the button press only closes the dialog.
		if (mOnDateTimeSetListener != null) {
			mOnDateTimeSetListener.OnDateTimeSet(this,//listener获取选择的时间之后调用回调函数赋值
					calendar.getTimeInMillis());
		}
	}
	

}
