/*
 * Static helpers that build and show AlertDialogs: common, multi-choice, list, date picker and
 * loading dialogs. The common, multi-choice and list dialogs share the flag sIsShowing. Each one
 * refuses to open while the flag is set, sets the flag right after show(), and clears it when the
 * dialog is cancelled or closed through a button or an item tap. The date picker and loading
 * dialogs ignore the flag. Callers get results through the small listener interfaces declared
 * here.
 */
package com.health.client.doctor.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.health.client.doctor.R;

public class PTDialog {
	/**
	 * One flag shared by all guarded dialogs in the app process. While it is true, every guarded
	 * show call is silently ignored.
	 */
	protected static boolean sIsShowing = false;
	
	/**
	 * The only way to clear the flag apart from the dialogs' own callbacks. It is needed if a
	 * guarded dialog closes without a cancel or a click.
	 */
	public static void setIsShowing(boolean isShowing){
		sIsShowing = isShowing;
	}

	/**
	 * Any id of 0 or less leaves that element out. For example, pId = 0 passes null text to
	 * setPositiveButton, so no positive button appears. The listener may be null, in which case
	 * the buttons only close the dialog.
	 */
	public static void showCommonDialog(Context c, int titleId, int msgId,
			View view, boolean cancelable, int pId, int nId,
			final OnDlgClickListener l) {
		if (!sIsShowing) {
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			if (titleId > 0) {
				builder.setTitle(titleId);
			}
			if (msgId > 0) {
				builder.setMessage(msgId);
			}
			if (view != null) {
				builder.setView(view);
			}
			builder.setCancelable(cancelable);
			// Back press or an outside touch (when cancelable) ends in onCancel, which clears the
			// flag so the next dialog can open.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					sIsShowing = false;
				}
			});
			if (pId > 0) {
				builder.setPositiveButton(pId,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sIsShowing = false;
								dialog.dismiss();

								if (l != null) {
									l.onPositiveClick();
								}
							}
						});
			} else {
				builder.setPositiveButton(null, null);
			}
			if (nId > 0) {
				builder.setNegativeButton(nId,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sIsShowing = false;
								dialog.dismiss();

								if (l != null) {
									l.onNegativeClick();
								}
							}
						});
			} else {
				builder.setNegativeButton(null, null);
			}

			builder.show();
			sIsShowing = true;
		}
	}

	/**
	 * Does nothing when another guarded dialog is open or when items is null or empty. Each toggle
	 * reports the item's index and its new checked state at once. Only Confirm or a cancel clears
	 * the flag; toggling items does not.
	 */
	public static void showMultiChoiceDialog(Context c, String title,
			String[] items, boolean[] checkedItems, boolean cancelable, final OnDlgMultiChoiceClickListener l) {
		if(!sIsShowing&&items!=null&&items.length!=0){
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			if(!TextUtils.isEmpty(title)){
				builder.setTitle(title);
			}
			builder.setCancelable(cancelable);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					sIsShowing = false;
				}
			});
			builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					if(l!=null){
						l.onClick(which, isChecked);
					}
				}
			});
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					sIsShowing = false;
					dialog.dismiss();
				}
			});
			
			builder.show();
			sIsShowing = true;
		}
	}

	/**
	 * Takes the items from an array resource. Unlike the String[] overload, it does not check for
	 * an empty list before showing.
	 */
	public static void showMultiChoiceDialog(Context c, int titleId,
			int itemsId, boolean[] checkedItems, boolean cancelable, final OnDlgMultiChoiceClickListener l) {
		if(!sIsShowing){
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			if(titleId > 0){
				builder.setTitle(titleId);
			}
			builder.setCancelable(cancelable);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					sIsShowing = false;
				}
			});
			builder.setMultiChoiceItems(itemsId, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					if(l!=null){
						l.onClick(which, isChecked);
					}
				}
			});
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					sIsShowing = false;
					dialog.dismiss();
				}
			});
			
			builder.show();
			sIsShowing = true;
		}
	}

	/**
	 * Tapping an item closes the dialog and reports the item's index, for example 0 for the first
	 * entry. There are no buttons, so a tap or a cancel is the only way out.
	 */
	public static void showListDialog(Context c, int titleId, String[] items,
			boolean cancelable, final OnDlgListItemClickListener l) {
		if(!sIsShowing&&items!=null&&items.length!=0){
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			if(titleId > 0){
				builder.setTitle(titleId);
			}
			builder.setCancelable(cancelable);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					sIsShowing = false;
				}
			});
			builder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					sIsShowing = false;
					dialog.dismiss();
					
					if(l!=null){
						l.onListItemClick(which);
					}
				}
			});
			
			builder.show();
			sIsShowing = true;
		}
	}

	/**
	 * Same as the title-id overload, except that an empty or null title leaves the dialog without
	 * a title.
	 */
	public static void showListDialog(Context c, String title,
			String[] items, boolean cancelable, final OnDlgListItemClickListener l) {
		if(!sIsShowing&&items!=null&&items.length!=0){
			AlertDialog.Builder builder = new AlertDialog.Builder(c);
			if(!TextUtils.isEmpty(title)){
				builder.setTitle(title);
			}
			builder.setCancelable(cancelable);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					sIsShowing = false;
				}
			});
			builder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					sIsShowing = false;
					dialog.dismiss();
					
					if(l!=null){
						l.onListItemClick(which);
					}
				}
			});
			
			builder.show();
			sIsShowing = true;
		}
	}

	/**
	 * monthOfYear is zero-based, as DatePickerDialog expects, so 0 means January. maxDate and
	 * minDate are milliseconds since the epoch. This dialog is not tracked by sIsShowing.
	 */
	public static void showDatePickerDialog(Context c, int year,
			int monthOfYear, int dayOfMonth, long maxDate, long minDate, final OnDlgDatePickerListener l) {
		DatePickerDialog.OnDateSetListener  listener = new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if(l!=null){
					l.onDateSeted(view, year, monthOfYear, dayOfMonth);
				}
			}
		};
		DatePickerDialog d = new DatePickerDialog(c, listener, year, monthOfYear, dayOfMonth);
		DatePicker picker = d.getDatePicker();
		picker.setMaxDate(maxDate);
		picker.setMinDate(minDate);

		d.show();
	}

	
	
	public interface OnDlgClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}

	public interface OnDlgListItemClickListener {
		void onListItemClick(int which);
	}

	public interface OnDlgMultiChoiceClickListener {
		void onClick(int which, boolean isChecked);
	}
	
	
	public interface OnDlgDatePickerListener {
		void onDateSeted(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	public interface OnDlgTimePickerListener {
		void onTimeSeted(TimePicker view, int hour, int minute);
	}
	
	/**
	 * Creates a dialog only when the caller passes null. The caller should keep the returned
	 * dialog and pass it back later, and a reused dialog keeps the message it was created with. A
	 * newly created dialog is made cancelable here, overriding the non-cancelable default from
	 * createLoadingDialog.
	 */
	public static Dialog showProgressDialog(Context context, String content, Dialog progressDialog){
		if(progressDialog == null){
			progressDialog = createLoadingDialog(context, content);
			progressDialog.setCancelable(true);
		}
		progressDialog.show();
		return progressDialog;
	}
	
	public static Dialog createLoadingDialog(Context context, String msg) {
        // 首先得到整个View
        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
        // 获取整个布局
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        // 加载进度条
        ProgressBar bar = (ProgressBar) v.findViewById(R.id.loading);
        // 提示文字
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        // 提示文字赋值
        tipTextView.setText(msg);
        // 创建自定义的样式
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // Non-cancelable by default, so back press cannot dismiss it unless a caller changes this,
        // as showProgressDialog does.
        loadingDialog.setCancelable(false);
        // 设置内容布局
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;

    }
}
