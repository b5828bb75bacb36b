/*
 * Base activity that gets a picture from the camera or the gallery, sends it through the in-app
 * crop screen and then hands the result to a hook method. The path for the raw camera shot and the
 * path for the cropped output are fixed in onCreate and carried across recreation in the saved
 * state bundle. Each take method starts an external picker with its own request code.
 * onActivityResult routes that code to cropAvatar or cropIDPhoto, and because both crops return
 * the same code, either one ends in takeAvatarDone with mAvatarFile holding the cropped file.
 */
package com.health.client.doctor.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Display;

import com.health.client.common.BaseActivity;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.mediapicker.CropImage;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.PTDialog;

import java.io.File;

/**
 * @Description: 选择图片保存
 */
public class AddPhotoBaseActivity extends BaseActivity{

    /**用户选中了从相册中获取新头像 */
    private static final int TAKE_PHOTO_FOR_AVATAR = 4001;
    /**用户选中相机拍摄新头像 */
    private static final int TAKE_CAPTURE_FOR_AVATAR = 4002;
    /**用户选中裁剪照片返回 */
    private static final int CROP_CAPTURE_FOR_AVATAR = 4003;
    /**用户选中从相册中获取照片 */
    private static final int TAKE_PHOTO_FOR_ID_PHOTO = 4004;
    /**用户选中相机拍摄照片 */
    private static final int TAKE_CAPTURE_FOR_ID_PHOTO = 4005;


    /** 图片选择选中的按钮事件 */
    private String[] mDlgItems = null;

    /** 上传头像的请求ID*/
    protected int mUploadAvatarId = 0;

    /**相机拍摄照片所在保存文件 */
    protected String mCaptureFile;

    /**保存相机拍摄头像文件*/
    protected String mAvatarFile;

    /**
     * Pixel width of the default display, read once in onCreate and visible to subclasses.
     */
    protected int mScreenWidth;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        mScreenWidth = display.getWidth();

        // After recreation the same paths are reused, so the camera output and crop output are
        // looked for where the earlier picker was told to write them; new timestamps here would
        // point onActivityResult at files that were never written.
        if(savedInstanceState != null)	{
            mCaptureFile = savedInstanceState.getString("capture_file");
            mAvatarFile = savedInstanceState.getString("avatar_file");

        } else 	{
            // Both names share one millisecond stamp, giving a pair such as <millis>capture.jpg
            // and <millis>avatar.jpg in the capture temp folder.
            long date = System.currentTimeMillis();
            File file = new File(Config.getCaptureTempPath(),
                    date + "capture.jpg");
            // A leftover file at this path is removed so existAvatar reports false until a crop
            // actually writes the file.
            if (file.exists())
                file.delete();

            mCaptureFile = file.getAbsolutePath();

            file = new File(Config.getCaptureTempPath(), date
                    + "avatar.jpg");
            if (file.exists())
                file.delete();

            mAvatarFile = file.getAbsolutePath();
        }

        // The labels are kept so the list dialog's click handler can match the chosen row by its
        // text.
        mDlgItems = new String[] {
                getString(R.string.str_add_photo_dialog_take),
                getString(R.string.str_add_photo_dialog_choose) };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate, or restored paths come back null.
        outState.putString("capture_file", mCaptureFile);
        outState.putString("avatar_file", mAvatarFile);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results are ignored, so mCaptureFile and mAvatarFile keep their
        // earlier values.
        if(resultCode == RESULT_OK) {
            switch(requestCode) {
                case TAKE_PHOTO_FOR_AVATAR:
                    // If the gallery returns no intent, data.getData() throws and the empty catch
                    // makes the pick a silent no-op.
                    try {
                        cropAvatar(data.getData());

                    } catch(Exception e) {

                    }

                    break;

                // The camera wrote to mCaptureFile, which was passed as EXTRA_OUTPUT, so the image
                // is read from that path rather than from the result intent.
                case TAKE_CAPTURE_FOR_AVATAR:
                    cropAvatar(Uri.fromFile(new File(mCaptureFile)));

                    break;

                // Both cropAvatar and cropIDPhoto use this request code, so every successful crop
                // reaches takeAvatarDone.
                case CROP_CAPTURE_FOR_AVATAR:
                    takeAvatarDone();
                    break;
                case TAKE_PHOTO_FOR_ID_PHOTO:
                    try {
                        cropIDPhoto(data.getData());
                    } catch (Exception e) {

                    }

                    break;
                case TAKE_CAPTURE_FOR_ID_PHOTO:
                    try {
                        cropIDPhoto(Uri.fromFile(new File(mCaptureFile)));
                    } catch (Exception e) {

                    }

                    break;

            }
        }
    }
    /**
     * 获取是否已有头像
     */
    protected boolean existAvatar() {
        // Returns true only when a path is set and a file exists there; after a fresh onCreate the
        // file was deleted, so it stays false until a crop writes it.
        boolean exist = false;
        if (mAvatarFile != null) {
            File file = new File(mAvatarFile);
            exist = file.exists();
        }

        return exist;
    }

    /**
     * 跳转到拍照页面获取头像
     *
     */
    protected void takeAvatarFromCamera() {
        // The capture path is shared as a content URI under the authority package name plus
        // ".fileprovider"; getUriForFile runs outside the try and throws IllegalArgumentException
        // if no provider with that authority covers the file.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(
                mCaptureFile)));
        try {
            // Both a missing camera app and a SecurityException show the same no-app tip instead
            // of crashing.
            startActivityForResult(Intent.createChooser(intent,getString(R.string.capture_photo)),
                    TAKE_CAPTURE_FOR_AVATAR);
        } catch (ActivityNotFoundException e) {
            Constant.showTipInfo(AddPhotoBaseActivity.this,
                    getString(R.string.no_app));
        } catch (SecurityException e) {
            Constant.showTipInfo(AddPhotoBaseActivity.this,
                    getString(R.string.no_app));
        }
    }

    /**
     * 跳转到拍照页面获取照片
     *
     */
    protected void takeIDPhotoFromCamera() {
        // Same capture flow as the avatar version; only the request code differs, which routes the
        // result to the 10:7 ID crop.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(
                mCaptureFile)));
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.capture_photo)),
                    TAKE_CAPTURE_FOR_ID_PHOTO);
        } catch (ActivityNotFoundException e) {
            Constant.showTipInfo(AddPhotoBaseActivity.this,
                    getString(R.string.no_app));
        } catch (SecurityException e) {
            Constant.showTipInfo(AddPhotoBaseActivity.this,
                    getString(R.string.no_app));
        }
    }

    /**
     * 跳转到相册选择头像
     *
     */
    protected void takeAvatarFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            // Here a SecurityException is swallowed with no tip, unlike the camera methods.
            startActivityForResult(Intent.createChooser(intent,getString(R.string.select_photo)), TAKE_PHOTO_FOR_AVATAR);
        } catch (ActivityNotFoundException e) {
            Constant.showTipInfo(AddPhotoBaseActivity.this,
                    getString(R.string.no_app));
        } catch (SecurityException e) {
        }
    }

    /**
     * 跳转到相册选择照片
     *
     */
    protected void takeIDPhotoFromGallery() {
        Intent intent = new Intent();

        intent.setType("image/*");

        intent.setAction(Intent.ACTION_GET_CONTENT);

        try {
            startActivityForResult(
                    Intent.createChooser(intent,getString(R.string.select_photo)),
                    TAKE_PHOTO_FOR_ID_PHOTO);
        } catch (ActivityNotFoundException e) {
            Constant.showTipInfo(AddPhotoBaseActivity.this,
                    getString(R.string.no_app));
        } catch (SecurityException e) {
        }
    }

    /**
     * 裁剪选择的头像
     *
     * @param uri
     */
    private void cropAvatar(Uri uri) {
        // Asks the in-app crop screen for a square 1:1 crop scaled to 640 by 640 pixels, written
        // to mAvatarFile through a file URI.
        Intent intent = new Intent(this, CropImage.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 640);

        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(mAvatarFile)));

        intent.putExtra("hideGestureAndAd", true);

        try {
            startActivityForResult(intent,
                    CROP_CAPTURE_FOR_AVATAR);
        } catch (ActivityNotFoundException e) {
            Constant.showTipInfo(AddPhotoBaseActivity.this,
                    getString(R.string.no_app));
        } catch (SecurityException e) {
        }
    }

    /**
     * 裁剪选择的照片
     *
     * @param uri
     */
    private void cropIDPhoto(Uri uri) {
        // Each ID crop gets a new stamped file and replaces mAvatarFile, so existAvatar and
        // takeAvatarDone then refer to this file and the earlier avatar path is no longer held.
        File file = new File(Config.getCaptureTempPath(), System.currentTimeMillis()
                + "avatar.jpg");
        if (file.exists())
            file.delete();
        mAvatarFile = file.getAbsolutePath();
        Intent intent = new Intent(this, CropImage.class);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 10:7 frame output at 570 by 400: 570 / 400 = 1.425, close to 10 / 7 ≈ 1.43.
        intent.putExtra("aspectX", 10);
        intent.putExtra("aspectY", 7);
        intent.putExtra("outputX", 570);
        intent.putExtra("outputY", 400);

        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(mAvatarFile)));
        intent.putExtra("hideGestureAndAd", true);
        intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        try {
            // Reuses the avatar crop code, so the ID photo result is also delivered through
            // takeAvatarDone.
            startActivityForResult(intent, CROP_CAPTURE_FOR_AVATAR);
        } catch (ActivityNotFoundException e) {
            Constant.showTipInfo(AddPhotoBaseActivity.this,
                    getString(R.string.no_app));
        } catch (SecurityException e) {
        }

    }



    /**
     * Called after any successful crop result with mAvatarFile pointing at the output. It is empty
     * here and protected, so a subclass can supply the follow-up.
     */
    protected void takeAvatarDone() {
    }




    /**
     * 图片选择弹出对话框
     */
    protected void showAvavarSelectionDlg() {
        // The dialog title joins two string resources, and the rows are the take and choose labels
        // built in onCreate.
        PTDialog.showListDialog(this,
                getResources().getString(R.string.str_navigation_setting)+ getResources().getString(R.string.str_avatar),
                mDlgItems, true,new PTDialog.OnDlgListItemClickListener() {

                    @Override
                    public void onListItemClick(int position) {
                        // Rows are matched by label text, with a bounds check first. Row 0, the
                        // take label, opens the camera and row 1, the choose label, opens the
                        // gallery; any other position does nothing.
                        if (position < mDlgItems.length
                                && getResources().getString(R.string.str_add_photo_dialog_take).equals(
                                mDlgItems[position])) {
                            takeAvatarFromCamera();

                        } else if (position < mDlgItems.length
                                && getResources().getString(R.string.str_add_photo_dialog_choose).equals(
                                mDlgItems[position])) {
                            takeAvatarFromGallery();
                        }
                    }
                });

    }




}
