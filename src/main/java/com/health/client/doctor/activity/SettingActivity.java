/*
 * Settings screen that shows the app version and links to the update check, phone change,
 * feedback, an image browser and logout. It also holds a hidden server switch. Each tap on the app
 * icon starts a HideClick2 thread that keeps a shared static counter raised for three seconds.
 * When a tap finds the counter at five or more, the counter is reset and a two-choice server
 * dialog opens. Choosing an entry rewrites the host and port fields in Constant, and resetHost
 * then rebuilds every URL derived from them. Version check replies arrive through the registered
 * message receiver.
 */
package com.health.client.doctor.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.UpdateManager;
import com.health.client.doctor.utils.Utils;
import com.health.client.doctor.view.PTDialog;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.system.AppVersionInfo;

import java.text.SimpleDateFormat;

/**
 * 我的-设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 版本号
     */
    private TextView mTvVersionCode;

    private TextView mTvBuilderNum;

    private Intent mIntent;

    private Button mBtnTest;

    private ImageView mIvAppIcon;

    int sIsAlive = 0;
    long[] times = new long[100];


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    class HideClick extends Thread {
        @Override
        public void run() {
            times[sIsAlive] = System.currentTimeMillis();
            if (HideClick2.sIsAlive >= 5) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        buildAlertDialog_radio().show();
                        Constant.HOST_IP = "http://consultant.example";
                        Constant.HOST_IP_HTML = "http://store.example";
                        resetHost();
                    }
                });
            }
            sIsAlive++;
            try {
                Thread.sleep(3800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (sIsAlive > 0) {
                sIsAlive = 0;
                times = new long[100];
            }

            super.run();
        }
    }

    /**
     * Counts clicks on the app icon within the last three seconds.
     */
    static class HideClick2 extends Thread {

        /**
         * Shared by every HideClick2 thread and by onClick. Changes are made under the class lock,
         * because ++ and -- on a volatile field are not atomic.
         */
        public static volatile int sIsAlive = 0;

        @Override
        public void run() {
            // Each thread adds one, sleeps 3 s, then removes one. The count is therefore at most the
            // taps started within the last three seconds, less any taken off when the picker opens.
            // For example, five quick taps give 5.
            synchronized (HideClick2.class) {
                HideClick2.sIsAlive++;
            }

            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            synchronized (HideClick2.class) {
                // onClick can reset the counter to 0 while threads are still sleeping. For
                // example, after five taps and a reset, the five threads wake, each sees 0, and
                // each leaves it at 0 instead of driving it negative.
                if (HideClick2.sIsAlive > 0) {
                    HideClick2.sIsAlive--;
                }
            }
            // The thread was created without a Runnable, so Thread.run does nothing here.
            super.run();
        }
    }

    private void initView() {
        mTvVersionCode = findViewById(R.id.tv_version_code);
        mTvBuilderNum = findViewById(R.id.tv_builder_number);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // A fixed build label appended to the version text.
        String log = "20171103";
        //判断当前运行环境是release还是debug，根据信息填写相应的bulid信息
        if (Constant.HOST_IP.equals("https://consultant.example")) {
            mTvVersionCode.setText("V" + Utils.getVersion(this));
            mTvBuilderNum.setText("V" + Utils.getVersion(this) + " Build " + log);
        } else if (Constant.HOST_IP.equals("http://consultant.example")) {
            mTvVersionCode.setText("V" + Utils.getVersion(this));
            mTvBuilderNum.setText("V" + Utils.getVersion(this) + " Build " + log);
        } else {
            mTvVersionCode.setText("V" + Utils.getVersion(this) + "-test");
            mTvBuilderNum.setText("V" + Utils.getVersion(this) + " Build " + log + "-test");
        }

        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_navigation_setting);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        mBtnTest = findViewById(R.id.btn_test);

        mIvAppIcon = (ImageView)findViewById(R.id.iv_app_icon);
        mIvAppIcon.setOnClickListener(this);
        View view = findViewById(R.id.tv_feedback);
        view.setOnClickListener(this);
        findViewById(R.id.tv_update).setOnClickListener(this);
        findViewById(R.id.tv_change_phone).setOnClickListener(this);//修改手机号
        findViewById(R.id.btn_test).setOnClickListener(this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_app_icon:
                // Each tap starts a new counting thread.
                new HideClick2().start();
                if (HideClick2.sIsAlive >= 5) {
                    synchronized (HideClick2.class) {
                        // Resetting under the lock means another five taps are needed to open the
                        // dialog again.
                        HideClick2.sIsAlive = 0;
                    }
                    // onClick already runs on the UI thread, so runOnUiThread executes this block
                    // immediately rather than posting it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            buildAlertDialog_radio().show();
                            // Applies the first choice's host and ports as soon as the dialog
                            // opens, matching its preselected index 0, before the user picks
                            // anything.
                            Constant.HOST_IP = "https://consultant.example";
                            Constant.HOST_IP_HTML = "https://store.example";
                            Constant.PORT = ":7081";
                            Constant.PORT2 = ":7082";
                            resetHost();
                        }
                    });
                }
                break;
            case R.id.tv_update://版本号码
                BaseEngine.singleton().getSystemMgr().checkVersion(this, false);
                break;
            case R.id.tv_change_phone://修改手机号
                Intent mIntent = new Intent(this, UpdatePhoneActivity.class);
                startActivity(mIntent);
                break;
            case R.id.tv_feedback://意见反馈
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            case R.id.btn_test:
                Intent intent = new Intent(this, ImageBrowseActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_logout:
                showCancelDlg();
                break;
            default:
                break;
        }
    }

    private Dialog buildAlertDialog_radio() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.str_select_verson);
        // The order of this array matches the case numbers in the selection listener: 0 is the
        // first resource, 1 the second.
        String[] items = new String[] { getString(R.string.str_host), getString(R.string.str_host_test) };

        // A choice takes effect as soon as it is selected, not on confirm. Cancelling therefore
        // keeps whatever was last selected.
        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:

                        Constant.HOST_IP = "https://consultant.example";
                        Constant.HOST_IP_HTML = "https://store.example";
                        Constant.PORT = ":7081";
                        Constant.PORT2 = ":7082";
                        resetHost();
                        break;
                    case 1:
                        // The second choice switches both hosts and both ports together, so
                        // resetHost sees one consistent set.
                        Constant.HOST_IP = "http://consultanttest.example";
                        Constant.HOST_IP_HTML = "http://storetest.example";
                        Constant.PORT = ":9080";
                        Constant.PORT2 = ":9082";
                        resetHost();
                        break;
                }

            }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Confirm only requests a new IM token. The host was already switched when the
                // item was selected.
                PTEngine.singleton().getUserMgr().requestIMToken();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return builder.create();
    }

    /**
     * 退出登录
     */
    private void showCancelDlg() {
        // Logout runs only on the positive button. The negative button just closes the dialog.
        PTDialog.showCommonDialog(SettingActivity.this, R.string.presentation, R.string.str_setting_logout_sure, null, true,
                R.string.confirm, R.string.cancel, new PTDialog.OnDlgClickListener() {

                    @Override
                    public void onPositiveClick() {
                        PTEngine.singleton().getUserMgr().logout();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
    }

    /**
     * 版本更新
     */
    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        registerMsgReceiver("/system/app/version/newest/get", new BaseMsgLooper.OnMsgListener() {

            @Override
            public void onMsg(Message msg) {
                // Replies that are neither OK nor error produce no tip.
                if (isMsgOK(msg)) {
                    InfoRes<AppVersionInfo> appConfigInfoRes = (InfoRes<AppVersionInfo>)msg.obj;
                    AppVersionInfo appConfigInfo = appConfigInfoRes.getInfo();
                    Integer updateTag = appConfigInfo.getUpdateTag();
                    // A missing updateTag is treated as 0, so it shows the up-to-date tip.
                    if (updateTag == null) {
                        updateTag = 0;
                    }
                    String description = appConfigInfo.getDescription();
                    String updateUrl = appConfigInfo.getUpdateUrl();
                    // Tags 0 and 1 show only the tip. Any other value, for example 2, is passed to
                    // UpdateManager along with the description and download URL.
                    if ((updateTag == 0) || (updateTag == 1)) {
                        Constant.showTipInfo(SettingActivity.this, getString(R.string.str_update_newest));
                    } else {
                        UpdateManager updateManager = new UpdateManager(SettingActivity.this);
                        updateManager.checkUpdateInfo(updateTag, description, updateUrl);
                    }
                } else if (isMsgError(msg)) {
                    Constant.showTipInfo(SettingActivity.this, getString(R.string.str_update_check_fail));
                }
            }
        });
    }

// 地址切换

    private void resetHost() {
        // Every URL is recomposed from the current host and port fields, so resetHost must run
        // after all four are set, as each caller does. For example, a host "h" with port ":7081"
        // gives "h:7081/doctor/app", which is also pushed into the engine config for later
        // requests.
        Config.HOST_NAME = Constant.HOST_IP + Constant.PORT + "/doctor/app";
        PTEngine.singleton().getConfig().setHost(Config.HOST_NAME);
        // All the web page URLs share HOST_IP_HTML plus PORT2 as their base.
        Constant.HEALTH_FILE_URL = Constant.HOST_IP_HTML + Constant.PORT2 + "/health/questionnaires/info-details.html";
        Constant.HEALTH_PAGE_URL = Constant.HOST_IP_HTML + Constant.PORT2 + "/health/questionnaires/info-add.html";
        Constant.HEALTH_EDIT_URL = Constant.HOST_IP_HTML + Constant.PORT2 + "/health/questionnaires/info-edit.html";
        Constant.SERVICE_URL = Constant.HOST_IP_HTML + Constant.PORT2 + "/health/user/license.html";
        Constant.NOTICE_URL = Constant.HOST_IP_HTML + Constant.PORT2 + "/health/user/notice.html";
        Constant.PRIVILEGES_URL = Constant.HOST_IP_HTML + Constant.PORT2 + "/health/vip/privileges.html";
        Constant.AGREEMENT_URL = Constant.HOST_IP_HTML + Constant.PORT2 + "/health/service/agreement.html";
    }

    private void resetHost2() {
        Config.HOST_NAME = Constant.HOST_IP + Constant.PORT + "/doctor/app";
        Constant.PATIENT_HEALTH_FILE_H5 = Constant.HOST_IP_HTML + Constant.PORT2 + "/health/archives/questionnaire.html?eslupnek=";
        Constant.SERVICE_URL = Constant.HOST_IP_HTML + Constant.PORT2 + "/health/user/license.html";
        Constant.AGREEMENT_URL = Constant.HOST_IP_HTML + Constant.PORT2 + "/health/service/agreement.html";
    }
}
