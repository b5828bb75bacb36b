package com.health.client.doctor.myHealth.healthCare;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Puts the cursor at the end of an edit box and opens the soft keyboard on it once the screen is
 * laid out.
 */
public class PerformInputAfter {

	public static void start(final EditText editText) {
		editText.post(new Runnable() {
			@Override
			public void run() {
				editText.requestFocus();
				editText.setSelection(editText.getText().length());
				InputMethodManager imm = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
	}
}
