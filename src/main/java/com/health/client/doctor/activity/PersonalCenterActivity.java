/*
 * Shows the signed-in doctor's profile from the engine Config and lets the doctor edit it. Each
 * row's click goes through onClick. Text fields open EditTextActivity. Gender and birthday go
 * straight to updateUserInfo, and the wait dialog stays up until the "/doctor/info/update" handler
 * reloads the views. A new avatar takes a chain of steps: takeAvatarDone shows the wait dialog and
 * sets up OSS. A successful "/oss/token/get" message uploads the picked file. uploadSuccess passes
 * the public URL to updateHead, and the "/doctor/head/portrait/update" handler closes the dialog
 * and reloads. Both update handlers also copy the new name or portrait into the IM user info and
 * refresh the RongIM user cache.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.FileItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.MD5Util;
import com.health.client.doctor.utils.UploadUtil;
import com.health.client.doctor.utils.Utils;
import com.health.client.doctor.view.PTDialog;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.im.IMUserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PersonalCenterActivity  extends AddPhotoBaseActivity implements
        View.OnClickListener, UploadUtil.OnUploadListener {
    private ImageView mIvAvatarThumb;
    private TextView mTvScreenName;
    private TextView mTvGender;
    private TextView mTvJob;
    private TextView mTvPositionalTitle;
    private TextView mTvBirth;
    private TextView mTvPractice;
    private TextView mTvQualification;
    private TextView mTvSummary;
    /**
     * Created in initViews with this activity as its listener, so uploadSuccess and uploadFail are
     * called back here; the "/oss/token/get" handler uses it to send the picked avatar.
     */
    UploadUtil uploadUtil;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center);
        initViews();
    }

    private void initViews() {
        TitleBar mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.str_person);
        mTitleBar.setLeftTool(1);
        mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                back();
            }
        });
        mIvAvatarThumb=(ImageView) findViewById(R.id.iv_avatar_thumb);
        mTvScreenName=(TextView) findViewById(R.id.tv_screen_name);
        mTvGender=(TextView) findViewById(R.id.tv_gender);
        mTvBirth=(TextView) findViewById(R.id.tv_birth);
        mTvPractice=(TextView) findViewById(R.id.tv_practice);
        mTvPositionalTitle=(TextView) findViewById(R.id.tv_positional_title);
        mTvJob=(TextView) findViewById(R.id.tv_job);
        mTvQualification=(TextView) findViewById(R.id.tv_qualification);
        mTvSummary=(TextView) findViewById(R.id.tv_summary);
        // Each clickable row routes to onClick, which switches on the row id.
        findViewById(R.id.view_avatar).setOnClickListener(this);
        findViewById(R.id.view_name).setOnClickListener(this);
        findViewById(R.id.view_gender).setOnClickListener(this);
        findViewById(R.id.view_birth).setOnClickListener(this);
        findViewById(R.id.view_practice).setOnClickListener(this);
        findViewById(R.id.view_positional_title).setOnClickListener(this);
        findViewById(R.id.view_job).setOnClickListener(this);
        findViewById(R.id.view_summary).setOnClickListener(this);
        // The views are filled from the DoctorInfo that the engine's Config already holds, before
        // the uploader is created.
        loadDoctorInfo();
        uploadUtil =new UploadUtil();
        uploadUtil.setOnUploadListener(this);
    }

    /**
     * Copies the Config's DoctorInfo into the views. It runs at start and again after every
     * successful update message, so it overwrites the views each time. With no DoctorInfo it
     * returns at once and leaves the views unchanged.
     */
    private void loadDoctorInfo() {
        Config mConfig=PTEngine.singleton().getConfig();
        DoctorInfo mInfo=mConfig.getDoctorInfo();
        if (mInfo == null) {
            return;
        }
        if(mInfo!=null){
            if(!TextUtils.isEmpty(mInfo.getName())){
                mTvScreenName.setText(mInfo.getName());
            }else {
                mTvScreenName.setText("");
            }
            // A null gender counts as 0. Code 1 shows male, 2 shows female, and any other value,
            // such as 0 or 3, shows the unknown string; the gender dialog writes exactly 1 and 2.
            int sex = 0;
            if (mInfo.getGender() != null) {
                sex = mInfo.getGender();
            }
            if (sex == 1) {
                mTvGender.setText(R.string.str_gender_male);
            } else if (sex == 2) {
                mTvGender.setText(R.string.str_gender_female);
            } else {
                mTvGender.setText(R.string.str_gender_unknow);
            }

            // The birthday is shown as its stored text. showBirthChooseDlg later parses this same
            // text with the data_format_1 pattern, so the picker can only preselect it when it
            // follows that pattern.
            if (!TextUtils.isEmpty(mInfo.getBirthday())) {
                Utils.birthdayToAge(mInfo.getBirthday());
                mTvBirth.setText(mInfo.getBirthday());
            } else {
                mTvBirth.setText("");
            }
        }
        if (mInfo.getSpeciality() != null) {
            mTvPractice.setText(mInfo.getSpeciality());
        } else {
            mTvPractice.setText("");
        }
        // Unlike name, speciality and summary, an empty duty or professional title is not cleared,
        // so the view keeps whatever text it already had.
        if(!TextUtils.isEmpty(mInfo.getDuty())){
            mTvJob.setText(mInfo.getDuty());
        }
        if(!TextUtils.isEmpty(mInfo.getProfessionalTitle())){
            mTvPositionalTitle.setText(mInfo.getProfessionalTitle());
        }
        if (mInfo.getIntro() != null) {
            mTvSummary.setText(mInfo.getIntro());
        } else {
            mTvSummary.setText("");
        }
        // Without a portrait URL the avatar view is not touched and keeps its layout image.
        if (!TextUtils.isEmpty(mInfo.getPortrait())) {
            FileItem item = new FileItem(0, 0, 0, null);
            item.url = mInfo.getPortrait();
            item.isAvatar = true;
            item.displayWidth = getResources().getDimensionPixelSize(
                    R.dimen.personal_center_thumb_width);
            item.displayHeight = getResources().getDimensionPixelSize(
                    R.dimen.personal_center_thumb_height);
            // The default doctor avatar shows while loading and on failure. The bitmap is cached
            // in memory and on disk and drawn with a corner radius of 90 pixels. RGB_565 uses 2
            // bytes per pixel instead of the 4 that ARGB_8888 uses.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.ic_doctor_default_avatar) // 设置图片在下载期间显示的图片
                    .showImageOnFail(R.mipmap.ic_doctor_default_avatar) // 设置图片Uri为空或是错误的时候显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .displayer(new RoundedBitmapDisplayer(90)) // 设置成圆角图片
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(mInfo.getPortrait(),
                    mIvAvatarThumb, options);
        }
    }

    /**
     * Left empty; the avatar view is filled through ImageLoader in loadDoctorInfo.
     */
    @Override
    protected void onSingleAvatarLoaded(String key, Bitmap bmp) {
    }

    private void back() {
        finish();
    }


    @Override
    public void onRegisterMsgReceiver() {
        // Closes the wait dialog opened by the gender or birthday dialogs. On success it reloads
        // every view from Config and then syncs the name into the IM user info.
        registerMsgReceiver("/doctor/info/update",
                new BaseMsgLooper.OnMsgListener() {
                    @Override
                    public void onMsg(Message msg) {
                        hideWaitDialog();
                        if (isMsgOK(msg)) {
                            loadDoctorInfo();
                            IMUserInfo  imUserInfo = PTEngine.singleton().getUserMgr()
                                            .getIMUserInfo();
                            Config mConfig=PTEngine.singleton().getConfig();
                            DoctorInfo mInfo=mConfig.getDoctorInfo();
                            // The name is copied only when non-empty, so a blank name never
                            // replaces the IM name.
                            if(imUserInfo != null && !TextUtils.isEmpty(mInfo.getName())){
                                imUserInfo.setImUserName(mInfo.getName());
                            }
                                // The RongIM cache is refreshed only when id, name and portrait
                                // are all non-empty, because the portrait is parsed into the Uri
                                // that UserInfo needs; otherwise the chat side keeps its old
                                // entry.
                                if (imUserInfo != null&&!TextUtils.isEmpty(imUserInfo.getImUserId())
                                        &&!TextUtils.isEmpty(imUserInfo.getImUserName())
                                        &&!TextUtils.isEmpty(imUserInfo.getImPortrait())) {
                                    RongIM.getInstance()
                                            .refreshUserInfoCache(new UserInfo(imUserInfo.getImUserId(),
                                                    imUserInfo.getImUserName(), Uri.parse(imUserInfo.getImPortrait())));
                                }

                        }
                    }
                });
        // Continues the avatar flow once the OSS token request reports success; a failed token
        // message does nothing in this handler.
        registerMsgReceiver("/oss/token/get",
                new BaseMsgLooper.OnMsgListener() {
                    @Override
                    public void onMsg(Message msg) {
                        if (isMsgOK(msg)) {
                            String uid = PTEngine.singleton().getUserMgr().getUid();
                            // The object name is the uid followed by the current time in
                            // milliseconds: for uid "u42" at millis 1234 it is "u421234". The
                            // stored name is its MD5 digest plus ".png", so uploads made in
                            // different milliseconds get different names.
                            String usePortraitName = uid + System.currentTimeMillis();
                            String usePortraitName_Encode =  MD5Util.MD5Encode(usePortraitName) + ".png";
                            // Uploads mAvatarFile under the OSS_URL_DOCTOR_PORTRAIT prefix; the
                            // outcome comes back through uploadSuccess or uploadFail.
                            uploadUtil.uploadFileToOss(
                                    PersonalCenterActivity.this,
                                    Constant.OSS_URL_DOCTOR_PORTRAIT, usePortraitName_Encode,mAvatarFile);
                        }
                    }
                });
        // This is the last step after uploadSuccess has called updateHead. It always closes the
        // wait dialog. On success it shows a tip, reloads the views and copies the new portrait
        // URL into the IM user info before the same RongIM refresh as above.
        registerMsgReceiver("/doctor/head/portrait/update",
                new BaseMsgLooper.OnMsgListener() {
                    @Override
                    public void onMsg(Message msg) {
                        hideWaitDialog();
                        if (isMsgOK(msg)) {
                            Constant.showTipInfo(PersonalCenterActivity.this,R.string.change_success);
                            loadDoctorInfo();
                            IMUserInfo  imUserInfo = PTEngine.singleton().getUserMgr()
                                    .getIMUserInfo();
                            Config mConfig=PTEngine.singleton().getConfig();
                            DoctorInfo mInfo=mConfig.getDoctorInfo();
                            if (imUserInfo != null) {
                                imUserInfo.setImPortrait(mInfo.getPortrait());
                            }
                            if (imUserInfo != null&&!TextUtils.isEmpty(imUserInfo.getImUserId())
                                    &&!TextUtils.isEmpty(imUserInfo.getImUserName())
                                    &&!TextUtils.isEmpty(imUserInfo.getImPortrait())) {
                                RongIM.getInstance()
                                        .refreshUserInfoCache(new UserInfo(imUserInfo.getImUserId(),
                                                imUserInfo.getImUserName(), Uri.parse(imUserInfo.getImPortrait())));
                            }

                        }
                        // Error is tested apart from OK, so a message that is neither shows no tip
                        // at all.
                        if (isMsgError(msg)) {
                            Constant.showTipInfo(PersonalCenterActivity.this,R.string.change_fail);
                        }

                    }
                });

                }

    @Override
    public void onClick(View v) {
        // Each text row opens EditTextActivity with a numeric "type" naming the field (0 name, 4
        // speciality, 11 title, 12 job, 5 summary) and the text now shown as "data". No result is
        // requested, so this screen picks up changes only through its registered messages.
        switch (v.getId()) {
            case R.id.view_avatar:
                showAvavarSelectionDlg();
                break;
            case R.id.view_name:
                Intent it=new Intent(this, EditTextActivity.class);
                it.putExtra("type",0);
                it.putExtra("data",mTvScreenName.getText().toString());
                startActivity(it);
                break;
            case R.id.view_gender:
                showGenderChooseDlg();
                break;
            case R.id.view_birth:
                showBirthChooseDlg();
                break;
            case R.id.view_practice:
                Intent specialty_intent=new Intent(this, EditTextActivity.class);
                specialty_intent.putExtra("type",4);
                specialty_intent.putExtra("data",mTvPractice.getText().toString());
                startActivity(specialty_intent);
                break;
            case R.id.view_positional_title:
                Intent intent_title=new Intent(this, EditTextActivity.class);
                intent_title.putExtra("type",11);
                intent_title.putExtra("data",mTvPositionalTitle.getText().toString());
                startActivity(intent_title);
                break;
            case R.id.view_job :
                Intent intent_job=new Intent(this, EditTextActivity.class);
                intent_job.putExtra("type",12);
                intent_job.putExtra("data",mTvJob.getText().toString());
                startActivity(intent_job);
                break;
            case R.id.view_summary :
                Intent mIntentSummary=new Intent(this, EditTextActivity.class);
                mIntentSummary.putExtra("type",5);
                mIntentSummary.putExtra("data",mTvSummary.getText().toString());
                startActivity(mIntentSummary);
                break;
            default:
                break;
        }
    }


    /**
     * Runs after an avatar has been picked. The wait dialog it opens is closed by the
     * portrait-update handler, or by uploadFail if the upload fails.
     */
    @Override
    protected void takeAvatarDone() {
        showWaitDialog();
        UploadUtil.initOss(this);
    }
    /**
     * List index 0 sends gender code 1 and index 1 sends code 2, the codes loadDoctorInfo reads;
     * every other argument is null. The wait dialog opens after the request and is closed by the
     * "/doctor/info/update" handler.
     */
    private void showGenderChooseDlg() {
        String [] items=new String[]{getResources().getString(R.string.str_gender_male),getResources().getString(R.string.str_gender_female)};
        PTDialog.showListDialog(this, R.string.str_gender, items, true, new PTDialog.OnDlgListItemClickListener(){

            @Override
            public void onListItemClick(int which) {
                if(which==0){
                    PTEngine.singleton().getUserMgr().updateUserInfo(
                            null, 1,null,null,null,null,null,null);
                } else if(which==1){
                    PTEngine.singleton().getUserMgr().updateUserInfo(
                            null, 2,null,null,null,null,null,null);
                }
                showWaitDialog();
            }});
    }
    /**
     * Maps the five titles, in list order, to codes 1 to 5 in the second updateUserInfo argument,
     * then opens the wait dialog.
     */
    private void showJobTitleChooseDlg() {
        String [] items=new String[]{
                getResources().getString(R.string.str_doctor_jobtitle_mediastinus),
                getResources().getString(R.string.str_doctor_jobtitle_practitioner),
                getResources().getString(R.string.str_doctor_jobtitle_attending),
                getResources().getString(R.string.str_doctor_jobtitle_deputy_director),
                getResources().getString(R.string.str_doctor_jobtitle_director)};
        PTDialog.showListDialog(this, R.string.str_positional_title, items, true, new PTDialog.OnDlgListItemClickListener(){
            @Override
            public void onListItemClick(int which) {
                if(which==0){
                    PTEngine.singleton().getUserMgr().updateUserInfo(
                            null, 1,null,null,null,null,null,null);
                } else if(which==1){
                    PTEngine.singleton().getUserMgr().updateUserInfo(
                            null, 2,null,null,null,null,null,null);
                }else if(which==2){
                    PTEngine.singleton().getUserMgr().updateUserInfo(
                            null, 3,null,null,null,null,null,null);
                }else if (which==3){
                    PTEngine.singleton().getUserMgr().updateUserInfo(
                            null, 4,null,null,null,null,null,null);
                }else if(which==4){
                    PTEngine.singleton().getUserMgr().updateUserInfo(
                            null, 5,null,null,null,null,null,null);
                }
                showWaitDialog();
            }});
    }
    /**
     * Maps the four jobs, in list order, to codes 1 to 4 in the second updateUserInfo argument,
     * then opens the wait dialog.
     */
    private void showJobChooseDlg() {
        String [] items=new String[]{
                getResources().getString(R.string.str_doctor_job_assistant),
                getResources().getString(R.string.str_doctor_job_manager),
                getResources().getString(R.string.str_doctor_job_chief),
                getResources().getString(R.string.str_doctor_job_specialist)};
        PTDialog.showListDialog(this, R.string.str_doctor_job, items, true, new PTDialog.OnDlgListItemClickListener(){

            @Override
            public void onListItemClick(int which) {
                if(which==0){
                    PTEngine.singleton().getUserMgr().updateUserInfo(
                            null, 1,null,null,null,null,null,null);
                } else if(which==1){
                    PTEngine.singleton().getUserMgr().updateUserInfo(
                            null, 2,null,null,null,null,null,null);
                }else if(which==2){
                    PTEngine.singleton().getUserMgr().updateUserInfo(
                            null, 3,null,null,null,null,null,null);
                }else if (which==3){
                    PTEngine.singleton().getUserMgr().updateUserInfo(
                            null, 4,null,null,null,null,null,null);
                }
                showWaitDialog();
            }});
    }
    /**
     * Preselects the birthday shown on screen, parsed with the data_format_1 pattern. Empty text,
     * or text that fails to parse, falls back to today's date.
     */
    private void showBirthChooseDlg() {
        String date = mTvBirth.getText().toString();
        Date mDate = null;
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat df = new SimpleDateFormat(getResources().getString(R.string.data_format_1));
            try {
                mDate = df.parse(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mDate == null) {
            mDate = new Date();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(mDate);
        // The month stays zero-based in both directions: Calendar.MONTH is passed in, and
        // monthOfYear goes straight back into Calendar.MONTH.
        PTDialog.showDatePickerDialog(this,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH),
                System.currentTimeMillis(), 0,
                new PTDialog.OnDlgDatePickerListener() {
                    @Override
                    public void onDateSeted(DatePicker dp,
                                            int year, int monthOfYear, int dayOfMonth) {
                        // A fresh Calendar keeps the current time of day, but only the fields the
                        // data_format_1 pattern contains end up in the string sent.
                        Calendar c = Calendar.getInstance();
                        c.set(Calendar.YEAR, year);
                        c.set(Calendar.MONTH, monthOfYear);
                        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        SimpleDateFormat df=new SimpleDateFormat(getResources().getString(R.string.data_format_1));
                        // The formatted date goes in the fourth argument with 0 in the gender
                        // slot; the screen shows the new value once "/doctor/info/update" reports
                        // success.
                        PTEngine.singleton()
                                .getUserMgr()
                                .updateUserInfo(null,
                                        0,null,df.format(c.getTime()),
                                        null,null,null,null);
                        showWaitDialog();
                    }
                });
    }

    @Override
    public void uploadSuccess(String ossUrlMid, String ossUrlFileName) {
        // The public URL is plain concatenation: a middle part "doctor/" and file "ab.png" give
        // OSS_URL_HEAD_HTTPS followed by "doctor/ab.png".
        String portraitUrl= Constant.OSS_URL_HEAD_HTTPS+ossUrlMid+ossUrlFileName;
        PTEngine.singleton().getUserMgr().updateHead(portraitUrl);
    }

    @Override
    public void uploadFail() {
        // Closes the wait dialog from takeAvatarDone and shows a tip; the avatar already on screen
        // is left as it was.
        hideWaitDialog();
        Constant.showTipInfo(this,R.string.upload_fail);
    }
}
