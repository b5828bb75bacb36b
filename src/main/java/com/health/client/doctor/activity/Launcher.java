/*
 * Splash screen that prepares the app and then routes to the main screen or the login screen.
 * onCreate records the start time and checks storage permission. Once permission is granted,
 * startTodo authenticates the engine if needed, sizes the image cache and creates the cache
 * directories. On a logout intent it goes straight to login; otherwise, after a minimum display
 * time, it asks for the newest app version. The update tag in the /system/app/version/newest/get
 * reply decides whether start runs directly or an UpdateManager is shown first, and start then
 * opens MainActivity or LoginActivity_New and finishes.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.UpdateManager;
import com.health.client.doctor.utils.Utils;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.system.AppVersionInfo;

import java.io.File;

public class Launcher extends BaseActivity {
    public final  static int LAUNCHER_FINISH = 0;
	/**
	 * The minimum time is measured from onCreate, not from the moment permission is granted.
	 */
	public final static int LAUNCHER_MIN_TIME = 2000;

    /**
     * Set in onCreate; startDelayIfNeed compares the elapsed time against it.
     */
    private long mStartTime;
    /**
     * Passed to the UpdateManager created for update tag 2, so that start can still be reached
     * from that dialog.
     */
    UpdateManager.DialogCallback mDialogCallback = new UpdateManager.DialogCallback() {
        @Override
        public void startThread() {
            Launcher.this.start();
        }
    };

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LAUNCHER_FINISH:
                    // Same step as the immediate branch of startDelayIfNeed, run once the
                    // remaining delay has passed.
                    BaseEngine.singleton().getSystemMgr().checkVersion(Launcher.this,true);
                    aSyncResources();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        mStartTime = System.currentTimeMillis();
        checkPermissions();
    }

    private void checkPermissions() {
        // Only the write-storage permission is checked, but both permissions are requested
        // together under code 101.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_PHONE_STATE"}, 101);
        } else {
            startTodo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 101: {
                // Proceeds only when the first result, for the storage permission, is granted; any
                // other outcome leaves the screen where it is.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    startTodo();
                }
                break;
            }
        }
    }

    private void startTodo() {
        BaseEngine baseEngine = BaseEngine.singleton();
        if(!baseEngine.isAuth()) {
            baseEngine.doAuth();
        }

        int[] resolution = Utils.getDeviceResolution(this);
        // The image cache size is set from the first element of the device resolution array.
        BaseEngine.singleton().getImageLoader().setMaxCacheSize(resolution[0]);
        initLocalDir();

        Intent intent = getIntent();
        // A logout intent skips both the delay and the version check. The same intent is
        // redirected to LoginActivity_New with no transition animation.
        if(intent.getBooleanExtra(Constant.LOGOUT, false)) {
            intent.setClass(this, LoginActivity_New.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            startDelayIfNeed();
        }
    }

    // Keeps the launch screen visible for at least LAUNCHER_MIN_TIME ms
    private void startDelayIfNeed(){
        long cur = System.currentTimeMillis();
        // Example: if startTodo runs 500 ms after onCreate, the message is posted with a 1500 ms
        // delay; at 2000 ms or more, the check runs at once.
        if(cur - mStartTime < LAUNCHER_MIN_TIME && mHandler != null){
            mHandler.sendEmptyMessageDelayed(LAUNCHER_FINISH, LAUNCHER_MIN_TIME - (cur - mStartTime));
        }
        else {
            BaseEngine.singleton().getSystemMgr().checkVersion(this, true);
            aSyncResources();
        }
    }

    private void start(){
        // Only a logged-in user whose config allows login reaches MainActivity, which reuses the
        // launch intent with FLAG_ACTIVITY_NEW_TASK. Everyone else gets a fresh LoginActivity_New
        // intent, and in both cases the launcher finishes.
        if(PTEngine.singleton().getUserMgr().isLogin() && PTEngine.singleton().getConfig().canLogin()){
            Intent intent = getIntent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity_New.class);
            startActivity(intent);
        }

        finish();
    }

    private void initLocalDir(){
        // The .nomedia path is created with mkdirs, so it becomes a directory. Each directory here
        // is created only if it does not already exist.
        File file = new File(Config.CACHE_DIR+"/.nomedia");
        if(!file.exists()){
            file.mkdirs();
        }

        file = new File(Config.getFilesCachePath());
        if(!file.exists()){
            file.mkdirs();
        }

        file = new File(Config.getHealthNewsCachePath());
        if(!file.exists()){
            file.mkdirs();
        }

        file = new File(Config.getDoctorCachePath());
        if(!file.exists()){
            file.mkdirs();
        }

        file = new File(Config.getCaptureTempPath());
        if(!file.exists()){
            file.mkdirs();
        }

        file = new File(Config.getUpdateDir());
        if(!file.exists()){
            file.mkdirs();
        }
    }

    @Override
    public void onRegisterMsgReceiver() {
        registerMsgReceiver("/system/app/version/newest/get", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (BaseActivity.isMsgOK(msg)) {
                    InfoRes<AppVersionInfo> res = (InfoRes<AppVersionInfo>) msg.obj;
                    final AppVersionInfo info = res.getInfo();
                    // A missing tag is treated as 0. Tags 0 and 1 go to start right away, tag 2
                    // shows the update prompt with mDialogCallback, and tag 3 shows it without a
                    // callback, so start is not reached from here. Any other value does nothing.
                    Integer updateTag = info.getUpdateTag();
                    if(updateTag == null)
                        updateTag = 0;
                    String description = info.getDescription();
                    if(updateTag.intValue() == 0 || updateTag.intValue() == 1) {
                        Launcher.this.start();
                    }else if(updateTag.intValue() == 2){
                        String url = info.getUpdateUrl();
                        UpdateManager mUpdateManager = new UpdateManager(Launcher.this);
                        mUpdateManager.checkUpdateInfo(updateTag, description, url);
                        mUpdateManager.setDialogCallback(mDialogCallback);
                    }else if (updateTag.intValue() == 3){
                        UpdateManager mUpdateManager= new UpdateManager(Launcher.this);
                        mUpdateManager.checkUpdateInfo(updateTag, description, info.getUpdateUrl());
                    }
                }else if (BaseActivity.isMsgError(msg)) {
                    Launcher.this.start();
                }
            }
        });
        registerMsgReceiver("/doctor/info/get", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (BaseActivity.isMsgOK(msg)) {
                    InfoRes<DoctorInfo> res = (InfoRes<DoctorInfo>) msg.obj;

                    DoctorInfo doctorInfo=res.getInfo();
                    doctorInfo.getExpertFlag();
                }

            }
        });
    }

    private boolean isShowGuideActivity(){
        boolean isShow = false;
        SharedPreferences preferences = getSharedPreferences("appVersion", MODE_PRIVATE);
        String savedAppVersion = preferences.getString("savedAppVersion", null);

        String versionName = null;
        PackageManager pm = this.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(this.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versionName = pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(savedAppVersion == null || (versionName != null && !savedAppVersion.equals(versionName))) {
            isShow = true;
            preferences.edit().putString("savedAppVersion", versionName).commit();
        }

        return isShow;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that startTodo and start read extras, such as the logout
        // flag, from the newest launch.
        setIntent(intent);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(mHandler != null){
            // Clearing pending messages stops a delayed LAUNCHER_FINISH from running the version
            // check after the activity is destroyed.
            mHandler.removeMessages(LAUNCHER_FINISH);
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
