/*
 * Adds a floating letter preview and a listener to SideBar's letter index. Every touch action
 * except up and cancel goes to the inherited select. The onSelect override passes each reported
 * letter to the listener and to the preview TextView. Up or cancel clears the selection and hides
 * the preview.
 */
package com.health.client.doctor.sort;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.health.client.doctor.view.SideBar;

/**
 * A–Z index bar that shows the touched letter large in a separate TextView (setTextView) while
 * the finger is down, and reports each newly touched letter to the listener.
 */
public class SideBar2 extends SideBar {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener mListener;
    private TextView mTextDialog;

    public SideBar2(Context context) {
        this(context, null);
    }

    public SideBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                clearSelection();
                break;
            default:
                select(event);
                break;
        }
        // Returning true for every action keeps the whole gesture on this bar, so moves after the
        // first down still arrive here.
        return true;
    }

    @Override
    protected void onSelect(int index, String letter) {
        if (mListener != null) {
            mListener.onTouchingLetterChanged(letter);
        }
        // The listener and the preview are each optional; either may stay unset and the other
        // still works.
        if (mTextDialog != null) {
            mTextDialog.setText(letter);
            mTextDialog.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void clearSelection() {
        // Keeps SideBar's own clearing; only hiding the preview is added here.
        super.clearSelection();
        if (mTextDialog != null) {
            // INVISIBLE rather than GONE keeps the preview's space in its layout, so showing it
            // again does not shift the views around it.
            mTextDialog.setVisibility(View.INVISIBLE);
        }
    }
}
