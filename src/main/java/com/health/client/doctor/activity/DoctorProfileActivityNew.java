/*
 * Lets a doctor fill in basic profile fields and attach two certificate photos, a work card and a
 * physician title card, then uploads both photos to Alibaba Cloud OSS and sends the profile with
 * the photo URLs. At startup the labels are filled from the engine's config, and ReadImageTask
 * restores earlier photos from saved local paths or, when the verify flag is 1 or 3, downloads
 * them. Photo picking is steered by mViewClick: a card click sets it, the popup opens the camera
 * or the gallery, and onActivityResult or takeAvatarDone sends the image to showImage for that
 * card, which sets imageChange. Submit saves the shown bitmaps and starts OSS init, and the
 * message receivers carry the flow on: token, UploadPhotoToOSS, upload callbacks, profile update,
 * finish.
 */
package com.health.client.doctor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.MD5Util;
import com.health.client.doctor.utils.SharedPreferencesUtil;
import com.health.client.doctor.utils.TakePhotoUtils;
import com.health.client.doctor.utils.ToastUtil;
import com.health.client.doctor.utils.UploadUtil;
import com.health.client.doctor.utils.Utils;
import com.health.client.doctor.view.CertifyPopupWindow;
import com.health.client.doctor.view.PTDialog;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.oss.StsInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @description :身份认证界面，用以保存当前个人资料
 */
public class DoctorProfileActivityNew extends AddPhotoBaseActivity implements
        View.OnClickListener {
    private TextView mTvScreenName;
    private TextView mTvGender;
    private TextView mTvBirth;
    private TextView mTvPractice;
    private TextView mTvPositionalTitle;
    private TextView mTvJob;
    private ImageView ivScreenNameArrow;
    private ImageView ivGenderArrow;
    private ImageView ivBirthArrow;
    private ImageView ivPracticeArrow;
    private ImageView ivPositionalTitleArrow;
    private ImageView ivJobArrow;
    private DoctorInfo mInfo;
    private TextView mVerityInfo;
    private CertifyPopupWindow mPhotoImgPopup;
    /**
     * Card selectors stored in mViewClick and passed to CertifyPopupWindow; 1 means the work card
     * and 2 the physician title card, and every photo step below branches on these two values.
     */
    private static int CLICK_WORD_CARD = 0X01;
    private static int CLICK_PHYSICIAN_TITLE_CARD = 0X02;
    private View mWordCardItem;
    private View mPhysicianTitleCardItem;
    /**
     * Raw bytes of the last image read through the content resolver in showImage, filled only when
     * decoding by file path gave no bitmap.
     */
    private byte[] mContent;
    ImageView mIvCardWaterMark;
    ImageView mIvTitleWaterMark;
    // 判断图片是否更改
    private boolean imageChange = false;
    // 存入sharedPreferences的特征值
    private String mDoctorId;
    private TextView mDoctorInfoText;
    private DoctorInfo mDoctorInfo;

    RelativeLayout mDoctorInfoPass;
    /**
     * src 工作证正面照；
     */
    private ImageView mIvPhotoWork;
    private ImageView mIvPhotoPhysicianTitle;
    /**
     * Card that the current photo flow targets; onClick sets it before the popup opens, and the
     * camera, gallery, crop and result handlers read it, so it must not change until the picked
     * image is shown.
     */
    private int mViewClick;
    /**
     * Per-card image Uris kept across activity results: the gallery result stores the picked Uri
     * here, and the crop result replaces it with the Uri that TakePhotoUtils.cropImage returns.
     */
    private Uri mWorkUri;
    private Uri mTitleUri;
    /**src 表明是否拍照*/
    private boolean isTakePhoto = false;
    private DoctorInfo configDoctorInfo;
    /**
     * Local file paths of the two certificate photos. Submit requires both to be non-empty,
     * overwrites them with compressed copies of the shown bitmaps and uploads from them;
     * ReadImageTask may fill them from saved preferences or from downloaded copies.
     */
    private String mCardImagePath;
    private String mTitleImagePath;
    private TextView mDoctorCategory, mDoctorHospital,
            mDoctorSpeciality, mDoctorName;
    /**
     * Snapshot of the card and title paths, taken at each successful activity result and also set
     * from preferences in ReadImageTask.
     */
    private String mCardNewImagePath;
    private String mTitleNewImagePath;
    private ImageView mDoctorSex;
    String certificateWordCardURL;
    String certificatePhysicianTitleCardURL;
    /**
     * OSS client built in the /oss/token/get receiver from the returned STS credentials; it stays
     * null until that message arrives, which is why UploadPhotoToOSS is called only from there.
     */
    private OSS oss;
    /**
     * File path resolved for the last image shown, taken from the MediaStore DATA column or from
     * the Uri path.
     */
    private String mImgPath;
    private ContentResolver mResolver;
    UploadUtil uploadUtil;
    Dialog progressDialog;

    // 认证信息框
    LinearLayout mIvPhotoWorkRe;
    RelativeLayout mIvPhotoWorkReRe;
    LinearLayout mIvPhotoPhysicianRe;
    RelativeLayout mIvPhotoPhysicianReRe;

    /**
     * Remote certificate URLs read from mInfo when the verify flag is 1 or 3; ReadImageTask
     * downloads the images from them.
     */
    String mCardImagePathUrl;
    String mTitleImagePathUrl;
    /**
     * 退出修改框
     */

    private DialogInterface.OnClickListener listenerBack;
    /**
     * 提交提醒框
     */
    private DialogInterface.OnClickListener listenerSubmit;

    /**
     * The user id is read first because initView starts ReadImageTask, which builds its
     * SharedPreferences keys from mDoctorId. The two dialog listeners are assigned after initView,
     * which is fine because only dialogs shown later on user action use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_profile);
        // 获取当前用户的id作为特征值
        mDoctorId = PTEngine.singleton().getUserMgr().getUid() + "";
        initView();
        //返回按钮取消上传时，弹出的对话框的OnClickListener
        listenerBack = new DialogInterface.OnClickListener() {
            // Positive leaves the screen without saving; negative does nothing, so the edit stays
            // in place while the dialog closes.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case AlertDialog.BUTTON_POSITIVE:
                        finish();
                        break;
                    case AlertDialog.BUTTON_NEGATIVE:
                        break;
                }
            }
        };
        //提交按钮提醒弹框
        listenerSubmit = new DialogInterface.OnClickListener() {
            // No button has an action here; the notice dialog simply closes when its button is
            // pressed.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    default:
                        break;
                }
            }
        };

    }

    /**
     * Callback from the base photo class; any bitmap it delivers is shown on the work card view
     * only, and a null bitmap is ignored.
     */
    @Override
    protected void onSingleAvatarLoaded(String filename, Bitmap bitmap) {
        if (null != mIvPhotoWork && null != bitmap) {
            mIvPhotoWork.setImageBitmap(bitmap);
        }
    }

    /**
     * Wires the title bar back and submit buttons, binds the six profile rows and the two
     * certificate items, and locks the rows when the verify flag is 1 or 3; it then fills the data
     * and starts ReadImageTask. The view lookups must come before setPersonInfoItem and
     * loadDoctorInfo, because both write into those views.
     */
    private void initView() {

        mResolver = getContentResolver();

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.personal_identification));

        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {

            @Override
            public void onBack(View v) {
                // Only a changed photo brings up the discard prompt; edits to the text fields
                // alone close the screen directly.
                if (imageChange) {
                    AlertDialog backdialog = new AlertDialog.Builder(
                            DoctorProfileActivityNew.this).create();
                    backdialog.setMessage(getString(R.string
                            .do_you_give_up_the_change));
                    backdialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.confirm),
                            listenerBack);
                    backdialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel),
                            listenerBack);
                    backdialog.show();
                } else {
                    finish();
                }
            }
        });

        Button btn = (Button) titleBar.setRightTool(2);
        btn.setText(R.string.submit);
        //点击保存进行照片上传并上传医生信息
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submit checks three things in this order: a photo changed in this session, both
                // card paths present, and all six basic fields set in mInfo. Failing the first
                // shows a duplicate-submit tip, failing the second a missing-certificate dialog,
                // and failing the third a toast.
                if (imageChange) {
                    if (!TextUtils.isEmpty(mCardImagePath) && !TextUtils.isEmpty(mTitleImagePath)) {
                        //基本信息齐全时才保存照片并请求上传
                        if (!TextUtils.isEmpty(mInfo.getName()) && mInfo.getGender() != null
                                && !TextUtils.isEmpty(mInfo.getBirthday()) && !TextUtils.isEmpty(mInfo.getDuty()) &&
                                !TextUtils.isEmpty(mInfo.getSpeciality()) && !TextUtils.isEmpty(mInfo.getProfessionalTitle())) {
                            showWaitDialog();
                            //把当前显示的证件照压缩保存到原路径
                            try {
                                // Each displayed bitmap is recompressed over its own source path,
                                // and that path is recorded in preferences. If a view holds a
                                // drawable that is not a BitmapDrawable, the cast throws, the
                                // catch skips the saving, and the OSS step below still runs.
                                Bitmap bitmap = ((BitmapDrawable) mIvPhotoWork.getDrawable()).getBitmap();
                                saveImage(bitmap, mCardImagePath, "mCardNewImagePath" + mDoctorId);
                                bitmap = ((BitmapDrawable) mIvPhotoPhysicianTitle.getDrawable()).getBitmap();
                                saveImage(bitmap, mTitleImagePath, "mTitleNewImagePath" + mDoctorId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The upload goes on asynchronously in the /oss/token/get receiver
                            // registered in onRegisterMsgReceiver, which builds the client and
                            // calls UploadPhotoToOSS; the wait dialog stays up until a receiver or
                            // an upload failure hides it.
                            PTEngine.singleton().getUploadMgr().initOss(DoctorProfileActivityNew.this);
                        } else {
                            Toast.makeText(DoctorProfileActivityNew.this, "基本信息填写不齐全", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        AlertDialog submitDialog = new AlertDialog.Builder(
                                DoctorProfileActivityNew.this).create();
                        submitDialog.setMessage("\r\n没选择证件或证件不齐全\r\n");
                        submitDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
                                listenerSubmit);
                        submitDialog.show();
                    }
                } else {
                    Constant.showTipInfo(DoctorProfileActivityNew.this, getString(R.string.do_not_submit_duplicate));
                }
            }
        });

        // Read once here only to decide whether the rows can be edited; setPersonInfoItem reads
        // the config again into mInfo.
        DoctorInfo info = PTEngine.singleton().getConfig().getDoctorInfo();
        mTvScreenName = (TextView) findViewById(R.id.tv_screen_name);
        mTvGender = (TextView) findViewById(R.id.tv_gender);
        mTvBirth = (TextView) findViewById(R.id.tv_birth);
        mTvPractice = (TextView) findViewById(R.id.tv_practice);
        mTvPositionalTitle = (TextView) findViewById(R.id.tv_positional_title);
        mTvJob = (TextView) findViewById(R.id.tv_job);
        ivScreenNameArrow = (ImageView) findViewById(R.id.iv_screen_name_arrow);
        ivGenderArrow = (ImageView) findViewById(R.id.iv_gender_arrow);
        ivBirthArrow = (ImageView) findViewById(R.id.iv_birth_arrow);
        ivPracticeArrow = (ImageView) findViewById(R.id.iv_practice_arrow);
        ivPositionalTitleArrow = (ImageView) findViewById(R.id.iv_positional_title_arrow);
        ivJobArrow = (ImageView) findViewById(R.id.iv_job_arrow);
        //认证后不可更改基本信息
        if (info.getVerifyFlag() == 1 || info.getVerifyFlag() == 3) {
            ivScreenNameArrow.setVisibility(View.INVISIBLE);
            ivGenderArrow.setVisibility(View.INVISIBLE);
            ivBirthArrow.setVisibility(View.INVISIBLE);
            ivPracticeArrow.setVisibility(View.INVISIBLE);
            ivPositionalTitleArrow.setVisibility(View.INVISIBLE);
            ivJobArrow.setVisibility(View.INVISIBLE);
        } else {
            //点击更改基本信息
            findViewById(R.id.view_name).setOnClickListener(this);
            findViewById(R.id.view_gender).setOnClickListener(this);
            findViewById(R.id.view_birth).setOnClickListener(this);
            findViewById(R.id.view_practice).setOnClickListener(this);
            findViewById(R.id.view_positional_title).setOnClickListener(this);
            findViewById(R.id.view_job).setOnClickListener(this);
        }
        //基本信息和证件信息提示语
        mDoctorInfoText = (TextView) findViewById(R.id.doctor_info_text);
        mVerityInfo = (TextView) findViewById(R.id.verity_info);

        //工作证正面
        mWordCardItem = findViewById(R.id.include_work_card);
        mWordCardItem.setOnClickListener(this);
        // Both included items use the same child ids, so each lookup is scoped to its own item
        // view; a lookup through the activity would find only one of them.
        mIvPhotoWork = (ImageView) mWordCardItem.findViewById(R.id.iv_card_photo);
        mIvCardWaterMark = (ImageView) mWordCardItem.findViewById(R.id.iv_card_watermark);
        mIvPhotoWorkReRe = (RelativeLayout) mWordCardItem.findViewById(R.id.iv_card_photo_rere);
        mIvPhotoWorkRe = (LinearLayout) mWordCardItem.findViewById(R.id.iv_card_photo_re);

        //医生资格证
        mPhysicianTitleCardItem = findViewById(R.id.include_physician_title_card);
        mPhysicianTitleCardItem.setOnClickListener(this);
        mIvPhotoPhysicianTitle = (ImageView) mPhysicianTitleCardItem
                .findViewById(R.id.iv_card_photo);
        mIvTitleWaterMark = (ImageView) mPhysicianTitleCardItem
                .findViewById(R.id.iv_card_watermark);
        mIvPhotoPhysicianReRe = (RelativeLayout) mPhysicianTitleCardItem
                .findViewById(R.id.iv_card_photo_rere);
        mIvPhotoPhysicianRe = (LinearLayout) mPhysicianTitleCardItem.findViewById(R.id.iv_card_photo_re);

        // The four arrays are parallel: index 0 is the work card and index 1 the physician title
        // card.
        View[] documentInfoItems = {mWordCardItem, mPhysicianTitleCardItem};
        int[] documentInfoImages = {R.drawable.verity_workcard, R.drawable.verity_physiciancard};
        String[] documentInfoTitles = {"工作证", "医生资格证"};
        String[] documentInfoHints = {"(请上传清晰的工作证正面照片)", "(请上传带头像的职称证书彩照)"};

        //初始化认证信息所需要的信息
        for (int i = 0; i < documentInfoHints.length; i++) {
            setDocumentInfoItem(documentInfoItems[i], documentInfoTitles[i], documentInfoHints[i], documentInfoImages[i]);
        }
        //获取基本信息，若未认证则允许更改
        setPersonInfoItem();
        // loadDoctorInfo fills the labels before the background task starts, so the text shows
        // while the images are still loading.
        loadDoctorInfo();
        ReadImageTask readImageTask = new ReadImageTask();
        readImageTask.execute();
    }

    /**
     * 保存已提交的基本信息
     */
    private void setPersonInfoItem() {
        // Keeps a reference to the config's DoctorInfo in mInfo; later edits from the dialogs and
        // from EditTextActivity results are written into this object, and submit validates it.
        // With flag 1 or 3 the photo frames are shown in place of the upload prompts.
        mInfo = PTEngine.singleton().getConfig().getDoctorInfo();
        if (mInfo != null) {
            //已认证或审核中时显示证件框
            if (mInfo.getVerifyFlag() == 1 || mInfo.getVerifyFlag() == 3) {

                mIvPhotoWorkReRe.setVisibility(View.VISIBLE);
                mIvPhotoPhysicianReRe.setVisibility(View.VISIBLE);
                mIvPhotoWorkRe.setVisibility(View.GONE);
                mIvPhotoPhysicianRe.setVisibility(View.GONE);
                mDoctorInfoText.setText("基本信息");

                //获取基本信息
                mDoctorInfo = mInfo;
            }

        }
    }

    /**
     * Fills one certificate item with its title, hint and sample image. The sample keeps its size
     * for the work card and is widened by 4/3 for the title card using integer math, so a width of
     * 300 becomes 400 and 100 becomes 133. Layout constants such as -1 or -2 give -4/3 = -1 and
     * -8/3 = -2 under Java's truncating division, so they stay as they were.
     */
    private void setDocumentInfoItem(View documentInfoItem, String documentInfoTitle,
                                     String documentInfoHint, int imageId) {
        TextView tvTitle = (TextView) documentInfoItem.findViewById(R.id.tv_card_name);
        TextView tvContent = (TextView) documentInfoItem.findViewById(R.id.tv_card_hint);
        ImageView ivImage = (ImageView) documentInfoItem.findViewById(R.id.iv_card_name);
        ViewGroup.LayoutParams para = ivImage.getLayoutParams();
        //为工作证和职称证设置准确比例
        if (imageId == R.drawable.verity_workcard) {
            ivImage.setLayoutParams(para);
        } else if (imageId == R.drawable.verity_physiciancard) {
            para.width = para.width * 4 / 3;
            ivImage.setLayoutParams(para);
        }
        ivImage.setDrawingCacheEnabled(true);
        ivImage.setImageResource(imageId);
        tvTitle.setText(documentInfoTitle);
        tvContent.setText(documentInfoHint);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Card items record the target card in mViewClick before the popup opens, because the popup
     * callbacks and the result handlers read it. Text rows open EditTextActivity with a type code
     * and the current label text; request codes 1001 to 1004 tell onActivityResult which extra to
     * read and which mInfo field to update.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.include_work_card: //工作证
                mViewClick = CLICK_WORD_CARD;
                showPhotoPopupWindow(CLICK_WORD_CARD);
                break;
            case R.id.include_physician_title_card: //职称证
                mViewClick = CLICK_PHYSICIAN_TITLE_CARD;
                showPhotoPopupWindow(CLICK_PHYSICIAN_TITLE_CARD);
                break;
            case R.id.view_name:        //个人信息 姓名
                Intent intent = new Intent(this, EditTextActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("tag", "PROFILE_INFO");
                intent.putExtra("data", mTvScreenName.getText().toString());
                startActivityForResult(intent, 1001);
                break;
            case R.id.view_gender:
                showGenderChooseDlg();
                break;
            case R.id.view_birth:
                showBirthChooseDlg();
                break;
            case R.id.view_practice: //执业点
                Intent intentPractice = new Intent(this, EditTextActivity.class);
                intentPractice.putExtra("tag", "PROFILE_INFO");
                intentPractice.putExtra("type", 4);
                intentPractice.putExtra("data", mTvPractice.getText().toString());
                startActivityForResult(intentPractice, 1002);
                break;
            case R.id.view_positional_title:
                Intent intentTitle = new Intent(this, EditTextActivity.class);
                intentTitle.putExtra("type", 11);
                intentTitle.putExtra("data", mTvPositionalTitle.getText().toString());
                intentTitle.putExtra("tag", "PROFILE_INFO");
                startActivityForResult(intentTitle, 1003);
                break;
            case R.id.view_job:
                Intent intentJob = new Intent(this, EditTextActivity.class);
                intentJob.putExtra("type", 12);
                intentJob.putExtra("data", mTvJob.getText().toString());
                intentJob.putExtra("tag", "PROFILE_INFO");
                startActivityForResult(intentJob, 1004);
                break;
        }

    }

    /**
     * Seeds the picker with the date on the label, parsed with the same data_format_1 pattern used
     * to write it; an empty label or a parse failure falls back to today. The chosen date is
     * written to both the label and mInfo.
     */
    private void showBirthChooseDlg() {
        Date date = null;
        String birth = mTvBirth.getText().toString();
        if (!TextUtils.isEmpty(birth)) {
            SimpleDateFormat sdf1 = new SimpleDateFormat(getResources().getString(
                    R.string.data_format_1));
            try {
                date = sdf1.parse(birth);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (null == date) {
            date = new Date();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        PTDialog.showDatePickerDialog(this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), System.currentTimeMillis(),
                0, new PTDialog.OnDlgDatePickerListener() {
                    @Override
                    public void onDateSeted(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Calendar.MONTH is zero-based like the picker's monthOfYear, so the value
                        // is set unchanged; a pick of March arrives as 2 and formats as the third
                        // month.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(
                                R.string.data_format_1));
                        String date = sdf.format(calendar.getTime());
                        mTvBirth.setText(date);
                        mInfo.setBirthday(date);

                    }
                });

    }

    /**
     * List index 0 maps to gender 1 and index 1 to gender 2, the same codes that loadDoctorInfo
     * turns back into the male and female labels.
     */
    private void showGenderChooseDlg() {
        final String[] items = {getResources().getString(R.string.str_gender_male),
                getResources().getString(R.string.str_gender_female)};

        PTDialog.showListDialog(this, R.string.str_gender, items, true,
                new PTDialog.OnDlgListItemClickListener() {
                    @Override
                    public void onListItemClick(int which) {
                        if (which == 0) {
                            mTvGender.setText(items[0]);
                            mInfo.setGender(1);
                        } else if (which == 1) {
                            mTvGender.setText(items[1]);
                            mInfo.setGender(2);
                        }

                    }
                });

    }
    /**
     * A new popup is built on each call and replaces the reference that later dismiss calls use;
     * it is shown at the bottom centre, anchored through the title card item's window.
     */
    private void showPhotoPopupWindow(int certifyType) {
        mPhotoImgPopup = new CertifyPopupWindow(DoctorProfileActivityNew.this, takePhotoClick,
                pickPhotoClick, certifyType);
        mPhotoImgPopup.showAtLocation(mPhysicianTitleCardItem, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 跳转相机拍照
     */
    private View.OnClickListener takePhotoClick = new View.OnClickListener() {

        // Sets isTakePhoto and calls TakePhotoUtils.getOutputImage before the camera starts. Both
        // card branches call the same method, an mViewClick value other than 1 or 2 starts
        // nothing, and any exception is only printed.
        @Override
        public void onClick(View v) {
            try {
                isTakePhoto = true;
                TakePhotoUtils.getOutputImage();

                //证件分类
                if (mViewClick == CLICK_WORD_CARD) {
                    takeIDPhotoFromCamera();
                } else if (mViewClick == CLICK_PHYSICIAN_TITLE_CARD) {
                    takeIDPhotoFromCamera();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 跳转相册选择
     */
    private View.OnClickListener pickPhotoClick = new View.OnClickListener() {

        // Same routing as the camera listener, except that isTakePhoto is cleared and the gallery
        // opens instead.
        @Override
        public void onClick(View v) {
            try {
                isTakePhoto = false;
                //证件分类
                if (mViewClick == CLICK_WORD_CARD) {
                    takeIDPhotoFromGallery();
                } else if (mViewClick == CLICK_PHYSICIAN_TITLE_CARD) {
                    takeIDPhotoFromGallery();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Called by the base class when a photo file is ready; mAvatarFile becomes the selected card's
     * path and is shown through showImage, which sets imageChange on a successful decode.
     */
    @Override
    protected void takeAvatarDone() {

        if (null != mPhotoImgPopup) {
            mPhotoImgPopup.dismiss();
        }
        //证件分类
        if (CLICK_WORD_CARD == mViewClick) {
            mCardImagePath = mAvatarFile;
            // Wrapping the path with Uri.parse lets the same showImage routine used for camera and
            // gallery Uris display it.
            Uri uri = Uri.parse(mCardImagePath);
            showImage(mIvPhotoWork, uri);
        } else if (CLICK_PHYSICIAN_TITLE_CARD == mViewClick) {
            mTitleImagePath = mAvatarFile;
            Uri uri = Uri.parse(mTitleImagePath);
            showImage(mIvPhotoPhysicianTitle, uri);
        }
    }

    /**
     * src bitmap保存照片
     */
    public void saveImage(Bitmap bitmap, String filePath, String editorName) {

        // A null bitmap writes nothing. Otherwise the bitmap is written as JPEG at quality 50 to
        // filePath, replacing any file there, and the path is stored in the cardImage preferences
        // under editorName. If opening the file throws IOException, the preference write is
        // skipped and the exception is dropped silently.
        if (bitmap != null) {

            File destFile = new File(filePath);
            try {
                OutputStream os = new FileOutputStream(destFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
                //图片保存完毕  把自己生成的照片路径存到sharedPreferences保存暂时保存数据
                SharedPreferences preferences = getSharedPreferences("cardImage",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Each key is the field name plus the doctor id, so every user on the device has
                // separate saved photos; ReadImageTask reads these same keys.
                editor.putString(editorName, filePath);
                editor.commit();

                os.flush();
                os.close();
            } catch (IOException e) {
            }
        }

    }

    /**
     * Shows the Uri on the image view of the card named by mViewClick; for any other value nothing
     * is shown.
     */
    private void setImageUri(Uri uri) {
        //证件分类
        if (CLICK_WORD_CARD == mViewClick) {
            showImage(mIvPhotoWork, uri);
        } else if (CLICK_PHYSICIAN_TITLE_CARD == mViewClick) {
            showImage(mIvPhotoPhysicianTitle, uri);
        }
    }

    /**
     * Returns null for null bytes; otherwise decodes the whole array, using the given options when
     * there are any.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        return bytes != null ?
                opts != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts) :
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1; a 2500-byte stream
     * takes reads of 1024, 1024 and 452. Both streams are closed before the bytes are returned.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return data;
    }

    /**
     * 显示相机拍好或相册选的图片
     *
     * @param iv  要展示的被显示的ImageView
     * @param uri
     */
    private void showImage(ImageView iv, Uri uri) {
        // Tries several ways to get a bitmap: resolve a file path from the MediaStore DATA column,
        // or else use the Uri path; decode that file; if that gives null, read the Uri's bytes
        // through the content resolver and decode them. Only a non-null result sets imageChange,
        // hides the card's watermark, swaps the prompt for the photo frame and closes the popup; a
        // null result shows the placeholder and a toast.
        Bitmap bitmap = null;
        try {

            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            if (null != cursor) {
                try {
                    // With an empty cursor the column read throws; the outer catch handles this by
                    // printing the error and dismissing the popup.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    mImgPath = picturePath;
                } finally {
                    cursor.close();
                }
            } else {
                mImgPath = uri.getPath();
            }
            // decodeFile returns null instead of throwing when the file is missing or is not an
            // image, and that null is what sends control to the stream fallback.
            bitmap = BitmapFactory.decodeFile(mImgPath);
            if (bitmap == null) {
                try {
                    mContent = readStream(mResolver.openInputStream(uri));
                    bitmap = getPicFromBytes(mContent, null);
                    iv.setImageBitmap(bitmap);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                iv.setImageBitmap(bitmap);
            }

            iv.setImageBitmap(bitmap);

            if (bitmap != null) {
                imageChange = true;
                //显示图片
                iv.setImageBitmap(bitmap);
                //设置认证信息框状态
                if (mViewClick == CLICK_WORD_CARD) {
                    mIvCardWaterMark.setVisibility(View.GONE);
                    mIvPhotoWorkReRe.setVisibility(View.VISIBLE);
                    mIvPhotoWorkRe.setVisibility(View.GONE);
                }
                if (mViewClick == CLICK_PHYSICIAN_TITLE_CARD) {
                    mIvTitleWaterMark.setVisibility(View.GONE);
                    mIvPhotoPhysicianReRe.setVisibility(View.VISIBLE);
                    mIvPhotoPhysicianRe.setVisibility(View.GONE);
                }
                mPhotoImgPopup.dismiss();
            } else {
                iv.setImageResource(R.drawable.ic_photo);
                ToastUtil.showShort(DoctorProfileActivityNew.this, "图片加载失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
            mPhotoImgPopup.dismiss();
        }
    }

    /**
     * A non-OK result from any request only closes the photo popup. On OK the current paths are
     * first copied to the New fields, then the request code picks the step: 9 stores the gallery
     * Uri for the selected card and shows it, 6 replaces the card's Uri with the one from
     * cropImage, 7, 3 and 8 show the stored Uri, and 1001 to 1004 copy the EditTextActivity result
     * into a label and into mInfo.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            if (null != mPhotoImgPopup) {
                mPhotoImgPopup.dismiss();
            }
        } else {
            mCardNewImagePath = mCardImagePath;
            mTitleNewImagePath = mTitleImagePath;

            switch (requestCode) {
                case 7:
                    if (mViewClick == CLICK_WORD_CARD) {
                        setImageUri(mWorkUri);
                    } else if (mViewClick == CLICK_PHYSICIAN_TITLE_CARD) {
                        setImageUri(mTitleUri);
                    }
                    break;
                case 9:
                    if (mViewClick == CLICK_WORD_CARD) {
                        // For this code and the text codes an OK result must carry an Intent, or
                        // reading from data throws.
                        mWorkUri = data.getData();
                        setImageUri(mWorkUri);
                    } else if (mViewClick == CLICK_PHYSICIAN_TITLE_CARD) {
                        mTitleUri = data.getData();
                        setImageUri(mTitleUri);
                    }
                    break;
                case 6: //绘制修改
                    if (mViewClick == CLICK_WORD_CARD) {
                        TakePhotoUtils.decodeUriAsBitmap(DoctorProfileActivityNew.this, mWorkUri);
                        // Only the work card branch decodes the Uri first; both branches then
                        // store the Uri that cropImage returns.
                        mWorkUri = TakePhotoUtils.cropImage(DoctorProfileActivityNew.this, mWorkUri, 10, 7, 570, 400, 3);
                    } else if (mViewClick == CLICK_PHYSICIAN_TITLE_CARD) {
                        mTitleUri = TakePhotoUtils.cropImage(DoctorProfileActivityNew.this, mTitleUri, 10, 7, 570, 400, 3);
                    }
                    break;
                case 3:
                    if (mViewClick == CLICK_WORD_CARD) {
                        setImageUri(mWorkUri);
                    } else if (mViewClick == CLICK_PHYSICIAN_TITLE_CARD) {
                        setImageUri(mTitleUri);
                    }

                    break;
                case 8:
                    if (mViewClick == CLICK_WORD_CARD) {
                        setImageUri(mWorkUri);
                    } else if (mViewClick == CLICK_PHYSICIAN_TITLE_CARD) {
                        setImageUri(mTitleUri);
                    }
                    break;
                case 1001:
                    // Each edit writes both the label and mInfo, because submit checks mInfo, not
                    // the labels.
                    String nick = data.getStringExtra("type_nick");
                    mTvScreenName.setText(nick);
                    mInfo.setName(nick);
                    break;
                case 1002:
                    String speciality = data.getStringExtra("type_speciality");
                    mTvPractice.setText(speciality);
                    mInfo.setSpeciality(speciality);
                    break;
                case 1003:
                    String jobtitle = data.getStringExtra("type_jobtitle");
                    mTvPositionalTitle.setText(jobtitle);
                    mInfo.setProfessionalTitle(jobtitle);
                    break;
                case 1004:
                    String job = data.getStringExtra("type_job");
                    mTvJob.setText(job);

                    mInfo.setDuty(job);

                    break;

            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press acts; key repeats and ACTION_UP are ignored. Other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            // Same discard rule as the title bar back button: a changed photo asks first,
            // otherwise the screen closes.
            if (imageChange) {
                AlertDialog backdialog = new AlertDialog.Builder(
                        DoctorProfileActivityNew.this).create();
                backdialog
                        .setMessage("\r\n图片已更改,是否放弃更改?\r\n");
                backdialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
                        listenerBack);
                backdialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
                        listenerBack);
                backdialog.show();
            } else {
                DoctorProfileActivityNew.this.finish();
            }

        }
        // Returns true for every back event, including repeats and key-up, so the default back
        // handling never runs; other keys fall through to super.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Registers four receivers keyed by message path. The token receiver continues the submit
     * flow, the two profile update receivers end it, and /doctor/info/update refreshes the labels.
     */
    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        //获取oss访问权限，用以执行图片上传操作
        registerMsgReceiver("/oss/token/get", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    //获取oss相关token等
                    InfoRes<StsInfo> mStsInfoRes = (InfoRes<StsInfo>) msg.obj;
                    StsInfo mStsInfo = mStsInfoRes.getInfo();
                    String mAccessKeyId = mStsInfo.getAccessKeyId();
                    String mAccessKeySecret = mStsInfo.getAccessKeySecret();
                    String mSecurityToken = mStsInfo.getSecurityToken();

                    OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider
                            (mAccessKeyId, mAccessKeySecret, mSecurityToken);
                    oss = new OSSClient(getApplicationContext(),
                            "https://oss-cn-shanghai.aliyuncs.com", credentialProvider);
                    //获得oss权限后上传图片
                    UploadPhotoToOSS();
                } else {
                    // A failed token request hides the wait dialog and uploads nothing;
                    // imageChange stays set, so the user can submit again.
                    hideWaitDialog();
                }
            }
        });

        //医生信息更新
        registerMsgReceiver("/doctor/profile/update", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // The error code is read before the check so that the failure branch can pass it
                // to Constant.showError.
                String errorCode = msg.getData().getString("error_code", null);
                if (isMsgOK(msg)) { //验证是否上传成功
                    hideWaitDialog();
                    //上传成功
                    Toast.makeText(DoctorProfileActivityNew.this, "工作证和资格证已上传，请等待审核", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Constant.showError(DoctorProfileActivityNew.this, errorCode);
                }

            }
        });
        registerMsgReceiver("/doctor/info/update", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                hideWaitDialog();
                if (isMsgOK(msg)) {
                    loadDoctorInfo();
                }
            }
        });

        //用户信息更新
        registerMsgReceiver("/doctor/profile/update", new BaseMsgLooper.OnMsgListener() {
            // Second receiver for the same path; on success it also hands mInfo to the user
            // manager's updateUserInfo and reloads the labels before the screen closes.
            @Override
            public void onMsg(Message msg) {
                String errorCode = msg.getData().getString("error_code", null);
                hideWaitDialog();
                if (isMsgOK(msg)) { //验证是否上传成功
                    hideWaitDialog();
                    PTEngine.singleton().getUserMgr().updateUserInfo(mInfo);
                    loadDoctorInfo();

                    //上传成功
                    Toast.makeText(DoctorProfileActivityNew.this, "工作证和资格证已上传，请等待审核", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Constant.showError(DoctorProfileActivityNew.this, errorCode);
                }
            }
        });

    }

    /**
     * 自动加载已保存doctorInfo信息
     */
    private void loadDoctorInfo() {
        // Copies the config's DoctorInfo into the labels. Name, gender and birthday are set inside
        // the non-null block; speciality, duty and title are read after it. A null gender reads as
        // 0, and any code other than 1 or 2 clears the gender label.
        Config config = PTEngine.singleton().getConfig();
        configDoctorInfo = config.getDoctorInfo();
        if (null != configDoctorInfo) {
            if (!TextUtils.isEmpty(configDoctorInfo.getName())) {
                mTvScreenName.setText(configDoctorInfo.getName());
            } else {
                mTvScreenName.setText("");
            }

            int gender = 0;
            if (configDoctorInfo.getGender() != null) {
                gender = configDoctorInfo.getGender();
            }
            if (gender == 1) {
                mTvGender.setText(R.string.str_gender_male);
            } else if (gender == 2) {
                mTvGender.setText(R.string.str_gender_female);
            } else {
                mTvGender.setText("");
            }

            if (!TextUtils.isEmpty(configDoctorInfo.getBirthday())) {
                Utils.birthdayToAge(configDoctorInfo.getBirthday());
                mTvBirth.setText(configDoctorInfo.getBirthday());
            } else {
                mTvBirth.setText("");
            }

        }
        // Speciality is tested only for null, so an empty string is still written; duty and title
        // are written only when non-empty, otherwise their labels keep the previous text.
        if (null != configDoctorInfo.getSpeciality()) {
            mTvPractice.setText(configDoctorInfo.getSpeciality());
        } else {
            mTvPractice.setText("");
        }
        if (!TextUtils.isEmpty(configDoctorInfo.getDuty())) {
            mTvJob.setText(configDoctorInfo.getDuty());
        }

        if (!TextUtils.isEmpty(configDoctorInfo.getProfessionalTitle())) {
            mTvPositionalTitle.setText(configDoctorInfo.getProfessionalTitle());
        }


    }


    /**
     * oss上传图片
     */
    private void UploadPhotoToOSS() {

        // Object names are built from the doctor id, a millisecond timestamp and a card suffix,
        // hashed with MD5, and prefixed with the per-card directory constants, with .png added at
        // the end. With id 42 and time 1000 the work card name before hashing is
        // 42_work_1000workcard; the timestamp gives each submission new names unless two fall in
        // the same millisecond.
        String WordCardName;
        String PhysicianTitleCardName;
        long date = System.currentTimeMillis();

        WordCardName = mDoctorId + "_work_" + date + "workcard";
        PhysicianTitleCardName = mDoctorId + "_profession_" + date + "physiciantitlecard";

        //保存或展示前 对文件名进行MD5加密
        String certificatePhysicianTitleCard_ENCODE = MD5Util.MD5Encode(PhysicianTitleCardName);
        String certificateWordCard_ENCODE = MD5Util.MD5Encode(WordCardName);

        //拼接完整url
        certificateWordCardURL = Constant.OSS_URL_DOCTOR_CERTFICATE_LICENSE + certificateWordCard_ENCODE + ".png";
        certificatePhysicianTitleCardURL = Constant.OSS_URL_DOCTOR_CERTFICATE_QUALIFICATION + certificatePhysicianTitleCard_ENCODE + ".png";

        //上传fileName和filePath
        uploadImageToOSS(oss, certificateWordCardURL, mCardImagePath, CLICK_WORD_CARD);
        // Both uploads start at once and run in parallel; the final https URLs go into mInfo and
        // preferences before either upload finishes.
        uploadImageToOSS(oss, certificatePhysicianTitleCardURL, mTitleImagePath, CLICK_PHYSICIAN_TITLE_CARD);

        //获取图片url（工作证和执照）
        String doctorLicenseFileUrl = Constant.OSS_URL_HEAD_HTTPS + certificateWordCardURL;
        // mInfo already holds both URLs when the title card upload's success sends the profile
        // update.
        mInfo.setDoctorLicenseFile(doctorLicenseFileUrl);
        SharedPreferencesUtil.save(this, "doctorLicenseFileUrl", "doctorLicenseFileUrl", doctorLicenseFileUrl);
        String qualificationFileUrl = Constant.OSS_URL_HEAD_HTTPS + certificatePhysicianTitleCardURL;
        mInfo.setQualificationFile(qualificationFileUrl);
        SharedPreferencesUtil.save(this, "qualificationFileUrl", "qualificationFileUrl", qualificationFileUrl);
        Log.d("工作证路径------", Constant.OSS_URL_HEAD_HTTPS + certificateWordCardURL);
        Log.d("资格证路径------", Constant.OSS_URL_HEAD_HTTPS + certificatePhysicianTitleCardURL);

    }

    //上传证明照到oss
    private void uploadImageToOSS(OSS oss, String fileName, String filePath, final int mUploadIndex) {
        //上传所需要的信息，并获得图片上传的结果
        PutObjectRequest put = new PutObjectRequest("hemeixin", fileName, filePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            // Uploads one local file under the given object key, and progress is only logged. On
            // success only the title card upload sends doctorProfileInfoUpdate(mInfo), whose reply
            // reaches the /doctor/profile/update receivers; the work card's success only logs, so
            // the update does not wait for it.
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.e("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        //调用回调函数，若成功则在OnSuccess里写入一些其他任务
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Log.d("ETag", result.getETag());
                Log.d("RequestId", result.getRequestId());
                Log.d("PutObject", "已上传，请等待审核");
                //请求医生基本信息更新，用以获批证件照和更新取得的证件照url

                if (mUploadIndex == CLICK_PHYSICIAN_TITLE_CARD) {
                    // Sent from the OSS callback thread.
                    PTEngine.singleton().getUserMgr().doctorProfileInfoUpdate(mInfo);
                }

            }

            // Client and service exceptions are logged independently, and the toast and dialog
            // changes are posted with runOnUiThread.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    runOnUiThread(new Runnable() { public void run() { ToastUtil.showShort(DoctorProfileActivityNew.this, "本地网络异常"); } }); // on the upload thread here
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
                // Runs after either exception type, and also when both are null, so any failed
                // upload hides the wait dialog.
                runOnUiThread(new Runnable() { public void run() { hideWaitDialog(); } });
            }
        });
    }

    /**
     * Runs on a background thread to restore the two certificate images. For verify flags other
     * than 1 and 3 it reads the saved paths from the cardImage preferences and decodes those
     * files; for 1 or 3 it downloads both stored URLs, saves each as a new local file and points
     * the path fields at it. Results reach onPostExecute through the two bitmap fields rather than
     * the return value, which is always null.
     */
    class ReadImageTask extends AsyncTask<String, Void, Bitmap> {
        Bitmap mCardNewImagePathGetBitmap;
        Bitmap mTitleNewImagePathGetBitmap;
        DoctorInfo doctorInfo = PTEngine.singleton().getConfig().getDoctorInfo();
        @Override
        protected Bitmap doInBackground(String... params) {
            // View changes are posted with runOnUiThread because this method runs off the UI
            // thread.
            if (mInfo != null) {
                //未认证时读取本地保存的证件照路径
                if (mInfo.getVerifyFlag() != 1 && mInfo.getVerifyFlag() != 3) {
                    SharedPreferences preferences = getSharedPreferences("cardImage",
                            Context.MODE_PRIVATE);
                    // The default empty string means no photo was saved for this user, which skips
                    // both the frame swap and the decode.
                    String mCardNewImagePathget = preferences.getString("mCardNewImagePath" + mDoctorId, "");
                    String mTitleNewImagePathget = preferences.getString("mTitleNewImagePath" + mDoctorId, "");
                    mCardNewImagePath = mCardNewImagePathget;
                    mTitleNewImagePath = mTitleNewImagePathget;
                    // Loading the saved paths into mCardImagePath and mTitleImagePath lets a later
                    // submit pass the both-paths check with photos from an earlier session,
                    // although imageChange still starts false.
                    mCardImagePath = mCardNewImagePathget;
                    mTitleImagePath = mTitleNewImagePathget;
                    //保存证件照
                    if ((mCardNewImagePathget != null) && (!"".equals(mCardNewImagePathget))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //设置认证信息框
                                mVerityInfo.setText("证件信息(点击证件可重新上传)");
                                mIvPhotoWorkReRe.setVisibility(View.VISIBLE);
                                mIvPhotoWorkRe.setVisibility(View.GONE);
                            }
                        });
                        mCardNewImagePathGetBitmap = BitmapFactory.decodeFile(mCardNewImagePathget);
                    }
                    if ((mTitleNewImagePathget != null) && (!"".equals(mTitleNewImagePathget))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //设置认证信息框
                                mVerityInfo.setText("证件信息(点击证件可重新上传)");
                                mIvPhotoPhysicianReRe.setVisibility(View.VISIBLE);
                                mIvPhotoPhysicianRe.setVisibility(View.GONE);
                            }
                        });
                        mTitleNewImagePathGetBitmap = BitmapFactory.decodeFile(mTitleNewImagePathget);
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //设置认证信息框
                            mVerityInfo.setText("证件信息(点击证件可重新上传)");
                        }
                    });
                    //已认证或审核中则按url下载证件照并保存到本地
                    mCardImagePathUrl = mInfo.getDoctorLicenseFile();
                    mTitleImagePathUrl = mInfo.getQualificationFile();
                    // Each call supplies the file path used as a download target, and the saved
                    // copies are recorded under the same preference keys as local photos.
                    String mCardNewImagePathget = TakePhotoUtils.getOutputImage().getAbsolutePath();
                    String mTitleNewImagePathget = TakePhotoUtils.getOutputImage().getAbsolutePath();
                    // One try covers both downloads, so a failure on the card URL skips the title
                    // download and leaves its path unchanged; exceptions are dropped.
                    try {
                        URL url = new URL(mCardImagePathUrl);
                        InputStream cardStream = url.openStream();
                        try {
                            mCardNewImagePathGetBitmap = BitmapFactory.decodeStream(cardStream);
                        } finally {
                            cardStream.close();
                        }
                        saveImage(mCardNewImagePathGetBitmap, mCardNewImagePathget, "mCardNewImagePath" + mDoctorId);
                        mCardImagePath = mCardNewImagePathget;
                        URL url1 = new URL(mTitleImagePathUrl);
                        InputStream titleStream = url1.openStream();
                        try {
                            mTitleNewImagePathGetBitmap = BitmapFactory.decodeStream(titleStream);
                        } finally {
                            titleStream.close();
                        }
                        saveImage(mTitleNewImagePathGetBitmap, mTitleNewImagePathget, "mTitleNewImagePath" + mDoctorId);
                        mTitleImagePath = mTitleNewImagePathget;
                    } catch (Exception e) {
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread. A bitmap that failed to load leaves its view as it was. The
            // watermark follows the verify flag: 1 shows the pass mark, 2 and 3 the in-progress
            // mark, 4 the failed mark, and any other value leaves it unchanged.
            if (mCardNewImagePathGetBitmap != null) {
                mIvPhotoWork.setImageBitmap(mCardNewImagePathGetBitmap);
                if (mInfo.getVerifyFlag() == 2) {
                    mIvCardWaterMark.setImageResource(R.drawable.verity_doing);
                } else if (mInfo.getVerifyFlag() == 1) {
                    mIvCardWaterMark.setImageResource(R.drawable.verity_pass);
                } else if (mInfo.getVerifyFlag() == 3) {
                    mIvCardWaterMark.setImageResource(R.drawable.verity_doing);

                } else if (mInfo.getVerifyFlag() == 4) {
                    mIvCardWaterMark.setImageResource(R.drawable.verity_failed);
                }
            }
            if (mTitleNewImagePathGetBitmap != null) {
                mIvPhotoPhysicianTitle.setImageBitmap(mTitleNewImagePathGetBitmap);
                if (mInfo.getVerifyFlag() == 2) {
                    mIvTitleWaterMark.setImageResource(R.drawable.verity_doing);
                } else if (mInfo.getVerifyFlag() == 1) {
                    mIvTitleWaterMark.setImageResource(R.drawable.verity_pass);
                } else if (mInfo.getVerifyFlag() == 3) {
                    mIvTitleWaterMark.setImageResource(R.drawable.verity_doing);
                } else if (mInfo.getVerifyFlag() == 4) {
                    mIvTitleWaterMark.setImageResource(R.drawable.verity_failed);
                }


            }

        }

    }
}
