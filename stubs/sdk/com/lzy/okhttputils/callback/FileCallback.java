/*
 * Stand-in for the okhttputils SDK (com.lzy.okhttputils): a callback that writes the reply into
 * destFileDir/destFileName, telling downloadProgress (on the main thread) as it goes; the report of
 * the last piece (the one that makes the file whole) is posted once the file is written and closed.
 */
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {

	private final String mDestFileDir;
	private final String mDestFileName;

	public FileCallback(String destFileDir, String destFileName) {
		mDestFileDir = destFileDir;
		mDestFileName = destFileName;
	}

	@Override
	public File parseNetworkResponse(Response response) throws Exception {
		File dir = new File(mDestFileDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, mDestFileName);
		final long total = response.body().contentLength();
		long start = System.currentTimeMillis();
		long current = 0;
		Runnable last = null;
		InputStream in = response.body().byteStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				if (last != null) {
					OkHttpUtils.getDelivery().post(last);
				}
				out.write(buf, 0, n);
				current += n;
				final long size = current;
				long ms = Math.max(1, System.currentTimeMillis() - start);
				final long speed = size * 1000 / ms;
				last = new Runnable() {
					@Override
					public void run() {
						downloadProgress(size, total, total > 0 ? size * 1.0f / total : 0f, speed);
					}
				};
			}
			out.flush();
		} finally {
			out.close();
			in.close();
		}
		if (last != null) {
			OkHttpUtils.getDelivery().post(last);
		}
		return file;
	}
}
