// Stand-in for the RongCloud IM SDK's bundled image loader (io.rong.imageloader.core.ImageLoader):
// the SDK's own instance of universal-image-loader (a served library), set up by RongIM.init.
package io.rong.imageloader.core;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {
    private static volatile ImageLoader sInstance;

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (sInstance == null) {
            synchronized (ImageLoader.class) {
                if (sInstance == null) {
                    sInstance = new ImageLoader();
                }
            }
        }
        return sInstance;
    }

    /** Called once by RongIM.init. */
    public static void setup(Context context) {
        if (!getInstance().isInited()) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).build();
            getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options).build());
        }
    }

    /** Shows a portrait or picture: local URIs directly, URLs through the loader. */
    public static void show(Uri uri, ImageView view) {
        if (uri == null) {
            view.setImageDrawable(null);
        } else if ("content".equals(uri.getScheme()) || "file".equals(uri.getScheme())) {
            view.setImageURI(uri);
        } else if (getInstance().isInited()) {
            getInstance().displayImage(uri.toString(), view);
        }
    }
}
