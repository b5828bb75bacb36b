/*
 * Bitmap store keyed by int, supporting lookup, removal and clearing.
 */
package com.health.client.doctor.view.pdfview;

import android.graphics.Bitmap;

public interface BitmapContainer {
    void clear();
    Bitmap get(int key);
    void remove(int key);
}
