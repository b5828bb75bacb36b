package com.health.client.doctor.view.pdfview;

import android.view.View;

/**
 * Single-tap callback for a page; v is the tapped view, x and y the tap position.
 */
public interface OnPageClickListener {
    /**
     * Called when the user makes a single tap on the screen
     */
    void onPageTap(View v, float x, float y);
}
