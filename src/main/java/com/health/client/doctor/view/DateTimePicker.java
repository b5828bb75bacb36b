/*
 * A five-spinner date and time picker inflated from a layout and seeded by parsing a time string
 * at fixed positions. Each spinner's change listener copies its value into a matching field and
 * reports the combined values to one optional OnDateTimeChangedListener. Month and year changes
 * also recompute the month's last day and clamp the day spinner. dateTimeChecked reads the
 * spinners directly and builds a zero-padded string. The two public text views let an owner such
 * as DateTimePickerDialog attach its own click handlers.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.health.client.doctor.R;

import java.util.Calendar;

public class DateTimePicker extends FrameLayout implements NumberPicker.Formatter{
	private final NumberPicker mYearSpinner;
	private final NumberPicker mMonthSpinner;
	private final NumberPicker mDaySpinner;
	private final NumberPicker mHourSpinner;
	private final NumberPicker mMinuteSpinner;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private Calendar calendar;
	private OnDateTimeChangedListener mOnDateTimeChangedListener;

	public TextView quxiao;
	public TextView queren;



	// date and time changed listener
	public interface OnDateTimeChangedListener {//该接口实现类被拥有他的组件调用，他的实现类就是父组件的实例，来实现代理
		void onDateTimeChanged(DateTimePicker view, int year, int monthOfYear,
				int dayOfMonth, int hourOfDay, int minute);
	}

	/**
	 * time is read by position in the yyyy-MM-dd HH:mm style: year 0-3, month 5-6, day 8-9, hour
	 * 11-12, minute 14-15, with separators skipped and not checked; a string shorter than 16
	 * characters throws StringIndexOutOfBoundsException and non-digits throw
	 * NumberFormatException.
	 */
	public DateTimePicker(Context context,String time) {
		super(context);
		System.out.println(time);
		mYear=Integer.valueOf(time.substring(0,4));
		mMonth=Integer.valueOf(time.substring(5,7));
		mDay=Integer.valueOf(time.substring(8,10));
		mHour=Integer.valueOf(time.substring(11,13));
		mMinute=Integer.valueOf(time.substring(14,16));
		System.out.println(mYear);



		inflate(context, R.layout.datetimepicker, this);

		quxiao=(TextView)findViewById(R.id.quxiao);
		queren=(TextView)findViewById(R.id.queren);


		// 设置年份
		mYearSpinner = (NumberPicker) findViewById(R.id.npYear);
		mYearSpinner.setMinValue(1990);
		mYearSpinner.setMaxValue(3000);
		mYearSpinner.setValue(mYear);
		mYearSpinner.setOnValueChangedListener(mOnYearChangeListener);//监听回调函数，当数值发生变化时执行相关的回调函数
		// 设置月份
		mMonthSpinner = (NumberPicker) findViewById(R.id.npMonth);
		// The class itself is the formatter, so month, day, hour and minute display two digits
		// while the year shows as is.
		mMonthSpinner.setFormatter(this);
		mMonthSpinner.setMinValue(1);
		mMonthSpinner.setMaxValue(12);
		mMonthSpinner.setValue(mMonth);
		mMonthSpinner.setOnValueChangedListener(mOnMonthChangeListener);

		// 设置天
		mDaySpinner = (NumberPicker) findViewById(R.id.npDay);
		mDaySpinner.setFormatter(this);
		mDaySpinner.setMinValue(1);
		// The day maximum starts at 31. It is narrowed to the parsed month below and again whenever
		// the month or year spinner changes.
		mDaySpinner.setMaxValue(31);
		mDaySpinner.setValue(mDay);
		mDaySpinner.setOnValueChangedListener(mOnDayChangeListener);
		// Runs the month logic once by hand so the day maximum fits the parsed month and year; the
		// listener fields are already set because field initialisers run before the constructor
		// body, and no callback is registered yet, so nothing is reported.
		mOnMonthChangeListener.onValueChange(mMonthSpinner, mMonth, mMonth);

		// 设置小时
		mHourSpinner = (NumberPicker) findViewById(R.id.npHour);
		mHourSpinner.setFormatter(this);
		mHourSpinner.setMinValue(0);
		mHourSpinner.setMaxValue(23);
		mHourSpinner.setValue(mHour);
		mHourSpinner.setOnValueChangedListener(mOnHourChangeListener);

		// 设置分钟
		mMinuteSpinner = (NumberPicker) findViewById(R.id.npMinute);
		mMinuteSpinner.setFormatter(this);
		mMinuteSpinner.setMinValue(0);
		mMinuteSpinner.setMaxValue(59);
		mMinuteSpinner.setValue(mMinute);
		mMinuteSpinner.setOnValueChangedListener(mOnMinuteChangeListener);
		
	}
	
	/**
	 * 设置日期时间变化监听
	 *
	 * @param callBack
	 */
	public void setOnDateTimeChangedListener(OnDateTimeChangedListener callBack) {
		mOnDateTimeChangedListener = callBack;
	}

	/**
	 * The month comes from its spinner while the other values come from fields, which each
	 * listener updates before calling this.
	 */
	private void onDateTimeChanged() {
		if (mOnDateTimeChangedListener != null) {
			mOnDateTimeChangedListener.onDateTimeChanged(this, mYear,
					mMonthSpinner.getValue(),  mDay, mHour, mMinute);
		}
	}

	private NumberPicker.OnValueChangeListener mOnYearChangeListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// Only February depends on the year, so the month logic is rerun; for example, moving
			// from a leap year to a common year with February 29 selected lowers the day to 28.
			mYear = mYearSpinner.getValue();
			mOnMonthChangeListener.onValueChange(mMonthSpinner, mMonth, mMonth);
		}
	};

	private NumberPicker.OnValueChangeListener mOnMonthChangeListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

			mMonth = mMonthSpinner.getValue();
			int maxDay = 31;
			switch (mMonth) {
			case 2:
				// Leap years are divisible by 400, or by 4 but not by 100, so 2000 gives 29 days
				// and 1900 gives 28.
				if ((mYear % 400 == 0) || ((mYear % 100 != 0) && (mYear % 4 == 0))) {
					maxDay = 29;
				} else {
					maxDay = 28;
				}
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				maxDay = 30;
				break;
			default:
				break;
			}

			// NumberPicker pulls the current value down when the maximum drops below it, so the
			// day is reread afterwards; for example, 31 becomes 30 when switching to April.
			mDaySpinner.setMaxValue(maxDay);
			mDay = mDaySpinner.getValue();
			onDateTimeChanged();
		}
	};

	private NumberPicker.OnValueChangeListener mOnDayChangeListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			mDay = mDaySpinner.getValue();
			onDateTimeChanged();
		}
	};

	private NumberPicker.OnValueChangeListener mOnHourChangeListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			mHour = mHourSpinner.getValue();
			onDateTimeChanged();
		}
	};

	private NumberPicker.OnValueChangeListener mOnMinuteChangeListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			mMinute = mMinuteSpinner.getValue();
			onDateTimeChanged();
		}
	};


	@Override
	public String format(int value) {
		String Str = String.valueOf(value);
		if (value < 10) {
			Str = "0" + Str;
		}
		return Str;
	}

	/**
	 * 返回选中的日期时间字符串
	 *
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public String dateTimeChecked() {
		// Reads the spinners rather than the fields so the result matches what is shown; the
		// seconds are not picked but taken from the current clock at call time.
		int year = mYearSpinner.getValue();
		String month = format(mMonthSpinner.getValue());
		String ri = format(mDaySpinner.getValue());
		String hou = format(mHourSpinner.getValue());
		String fen = format(mMinuteSpinner.getValue());
		String miao = format(Calendar.getInstance().get(Calendar.SECOND));
		System.out.println();
		return year + "-" + month+ "-" + ri+ " " + hou + ":" + fen+":"+miao;


	}


}
