package com.health.client.doctor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.mediapicker.CropImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照、读取与裁剪证件照.
 */
public class TakePhotoUtils {

    private static int sSequence = 0;

    /**
     * A new, not yet existing image file in the capture folder (created if missing). Two calls in
     * the same millisecond still get different names.
     */
    public static synchronized File getOutputImage() {
        File dir = new File(Config.getCaptureTempPath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file;
        do {
            file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + (sSequence++) + ".jpg");
        } while (file.exists());
        return file;
    }

    /**
     * Reads the image behind a file or content uri; null if it cannot be read.
     */
    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Starts the crop screen for the image at uri with the given aspect and output size, for the
     * given request code. Returns the uri of the file the cropped image will be written to.
     */
    public static Uri cropImage(Activity activity, Uri uri, int aspectX, int aspectY, int outputX, int outputY,
                                int requestCode) {
        Uri output = Uri.fromFile(getOutputImage());
        Intent intent = new Intent(activity, CropImage.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
        return output;
    }
}
