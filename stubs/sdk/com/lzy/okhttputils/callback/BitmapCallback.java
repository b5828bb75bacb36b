/*
 * Stand-in for the okhttputils SDK (com.lzy.okhttputils): a callback that decodes the reply into
 * a Bitmap.
 */
package com.lzy.okhttputils.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Response;

public abstract class BitmapCallback extends AbsCallback<Bitmap> {

	@Override
	public Bitmap parseNetworkResponse(Response response) throws Exception {
		byte[] bytes = response.body().bytes();
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null) {
			throw new IllegalStateException("not a picture: " + response.request().url());
		}
		return bitmap;
	}
}
