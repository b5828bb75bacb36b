package com.health.client.common.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @class ImageLoader 图片加载：内存缓存 + 本地文件缓存 + 下载。
 *
 * A picture is asked for by its local cache file and its URL. A bitmap already in memory, or
 * whose cache file exists, comes back at once; otherwise the URL is downloaded into the cache
 * file in the background and the listener's onLoad gets the bitmap on the main thread.
 * Loads run one at a time, so a second ask for the same file finds it downloaded.
 * It also sets up universal-image-loader's ImageLoader, which the screens use for portraits.
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";

	public static final int LOAD_OK = 0;
	public static final int LOAD_FAILED = 1;

	public interface OnLoadedListener {
		/** During a download, on the loading thread: bytes read so far of max (-1 if unknown). */
		void onProgress(String source, int progress, int max);

		/** On the main thread; data is null when result is not LOAD_OK. */
		void onLoad(Object tag, String source, int result, Bitmap data);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
	private LruCache<String, Bitmap> mCache = createCache(8 * 1024 * 1024);

	public void init(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader uil = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!uil.isInited()) {
			uil.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext() != null ? context.getApplicationContext() : context));
		}
	}

	/**
	 * Sizes the memory cache after the screen: room for two screen-wide square ARGB pictures
	 * (screenWidth x screenWidth x 4 bytes x 2).
	 */
	public synchronized void setMaxCacheSize(int screenWidth) {
		if (screenWidth <= 0) {
			return;
		}
		LruCache<String, Bitmap> cache = createCache(screenWidth * screenWidth * 4 * 2);
		for (java.util.Map.Entry<String, Bitmap> entry : mCache.snapshot().entrySet()) {
			cache.put(entry.getKey(), entry.getValue());
		}
		mCache = cache;
	}

	/**
	 * Frees half of the memory cache (after an OutOfMemoryError).
	 */
	public synchronized void releaseHalfCache() {
		mCache.trimToSize(mCache.size() / 2);
	}

	/**
	 * Drops the loads not yet started and the memory cache. Later calls start new loads.
	 */
	public synchronized void stop() {
		mExecutor.shutdownNow();
		mExecutor = Executors.newSingleThreadExecutor();
		mCache.evictAll();
	}

	/**
	 * The bitmap of a cache file, from memory or decoded from the file; no download. Null when
	 * the file is not there yet.
	 *
	 * @param roundPx   corner radius in pixels, 0 for square corners
	 * @param scaleType the caller's scale type (the view scales; the bitmap is only sampled down)
	 */
	public Bitmap getCacheBitmap(String cachedFile, int width, int height, float roundPx, int scaleType) {
		if (TextUtils.isEmpty(cachedFile)) {
			return null;
		}
		String key = key(cachedFile, width, height, roundPx);
		Bitmap bmp = fromMemory(key);
		if (bmp != null) {
			return bmp;
		}
		if (!new File(cachedFile).exists()) {
			return null;
		}
		bmp = decode(cachedFile, width, height, roundPx);
		if (bmp != null) {
			toMemory(key, bmp);
		}
		return bmp;
	}

	/**
	 * The bitmap of url, sampled so that it still covers width x height. Returns it when it is
	 * in memory or in localFile; otherwise starts loading url into localFile (a url without a
	 * scheme is a local file and is decoded directly) and returns null; the listener then gets
	 * onLoad(tag, url, result, bitmap) on the main thread.
	 *
	 * @param cacheInMemory keep the decoded bitmap in the memory cache
	 */
	public Bitmap getBitmapFitOut(final String localFile, final String url, final int width, final int height,
			final float roundPx, final OnLoadedListener listener, final Object tag, final boolean cacheInMemory) {
		if (!TextUtils.isEmpty(localFile)) {
			Bitmap bmp = getCacheBitmap(localFile, width, height, roundPx, 0);
			if (bmp != null) {
				return bmp;
			}
		}
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		ExecutorService executor;
		synchronized (this) {
			executor = mExecutor;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				try {
					String file = localFile;
					if (isRemote(url)) {
						if (TextUtils.isEmpty(file)) {
							file = File.createTempFile("img", ".tmp").getPath();
						}
						if (TextUtils.isEmpty(localFile) || !new File(file).exists()) {
							download(url, file, listener);
						}
					} else {
						file = url;
					}
					bmp = decode(file, width, height, roundPx);
					if (bmp != null && cacheInMemory && !TextUtils.isEmpty(localFile)) {
						toMemory(key(localFile, width, height, roundPx), bmp);
					}
				} catch (Throwable e) {
					Log.e(TAG, "load " + url + " failed: " + e);
				}
				final Bitmap result = bmp;
				if (listener != null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listener.onLoad(tag, url, result != null ? LOAD_OK : LOAD_FAILED, result);
						}
					});
				}
			}
		});
		return null;
	}

	private static boolean isRemote(String url) {
		return url.startsWith("http://") || url.startsWith("https://");
	}

	private static void download(String url, String file, OnLoadedListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		File target = new File(file);
		File parent = target.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		File tmp = new File(file + ".part");
		try {
			if (conn.getResponseCode() / 100 != 2) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			int max = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				int total = 0;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					total += n;
					if (listener != null) {
						listener.onProgress(url, total, max);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(target)) {
				throw new java.io.IOException("cannot write " + file);
			}
		} finally {
			conn.disconnect();
			tmp.delete();
		}
	}

	private static Bitmap decode(String file, int width, int height, float roundPx) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(file, options);
		if (bmp != null && roundPx > 0) {
			bmp = round(bmp, roundPx);
		}
		return bmp;
	}

	private static Bitmap round(Bitmap src, float roundPx) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, src.getWidth(), src.getHeight());
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rect, paint);
		return out;
	}

	private static String key(String file, int width, int height, float roundPx) {
		return file + "#" + width + "x" + height + "r" + roundPx;
	}

	private synchronized Bitmap fromMemory(String key) {
		return mCache.get(key);
	}

	private synchronized void toMemory(String key, Bitmap bmp) {
		mCache.put(key, bmp);
	}

	private static LruCache<String, Bitmap> createCache(int maxBytes) {
		return new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}
}
