/*
 * Shows the signed-in doctor's card (name with gender icon, title, age and avatar) and a QR image
 * that encodes a link ending in the doctor's id. It also lets the user share a snapshot of the
 * card to WeChat. Doctor data is read from the info cached in Config. onCreate asks UserMgr for
 * fresh info and fills the card at once from the cache, and the "/doctor/info/get" listener fills
 * it again when a successful reply arrives. Sharing captures mRlBitmapHead into mBitmap, checks
 * that WeChat is installed, then sends the image through mIwxApi, which onCreate must create and
 * register first.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.engine.manager.UserMgr;
import com.health.client.doctor.utils.ChangeUtils;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.ScreenshotUtil;
import com.health.client.doctor.utils.ToastUtil;
import com.health.client.doctor.utils.Utils;
import com.health.client.doctor.utils.ZXingUtils;
import com.health.core.domain.doctor.DoctorInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.List;

public class MyQRCodeActivity extends BaseActivity {

    /**
     * Prefix of the text encoded in the QR image. The doctor id is appended directly, so an id of
     * 42 gives this string followed by 42.
     */
    public static final String QR_PATH = "http://www.qrsign.example/sign/sign.htm?doctorId=";
    @BindView(R.id.title_bar_title)
    TextView mTitleBarTitle;
    @BindView(R.id.title_bar_left)
    LinearLayout mTitleBarLeft;
    @BindView(R.id.title_bar_right)
    LinearLayout mTitleBarRight;
    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_age)
    TextView mTvAge;
    @BindView(R.id.tv_positional_title)
    TextView mTvPositionalTitle;
    //分享至微信
    @BindView(R.id.tv_share_weChat)
    TextView mTvShareWeChat;
    //二维码
    @BindView(R.id.iv_qr_code)
    ImageView mIvQrCode;
    @BindView(R.id.rl_bitmap_head)
    LinearLayout mRlBitmapHead;
    @BindView(R.id.rl_bitmap_head2)
    RelativeLayout mRlBitmapHead2;
    private Bitmap mQRImage;
    private DoctorInfo mConfigDoctorInfo;
    private Bitmap mBitmap;
    /**
     * Created and registered with the app id in onCreate; wechatShare relies on it being set.
     */
    public IWXAPI mIwxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        // Binding must run right after setContentView so the fields used by loadDoctorInfo and
        // onClick are set before they are read.
        ButterKnife.bind(this);
        //微信
        mIwxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        //将应用的appId注册到微信
        mIwxApi.registerApp("YOUR_WECHAT_APP_ID");
        initTitleBar();
        UserMgr userMgr = PTEngine.singleton().getUserMgr();
        // Starts a fresh fetch, while the card below is still drawn at once from whatever Config
        // already holds.
        userMgr.getDoctorInfo();
        //加载我的二维码
        loadDoctorInfo();
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_my_qr_code);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.tv_share_weChat, R.id.title_bar_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_left:
                break;
            case R.id.tv_share_weChat:
                // The card is captured before the install check, and wechatShare reads this field,
                // so the capture must come first.
                mBitmap = ScreenshotUtil.getBitmapByView(this, mRlBitmapHead);
                // An empty package-name constant skips the install check and shares directly.
                // Otherwise, if the package is missing, the install toast is shown and nothing is
                // sent.
                if (!Constant.ShareType.WECHAT_PACKAGE_NAME.isEmpty() && !isAvilible(this, Constant.ShareType.WECHAT_PACKAGE_NAME)) {
                    ToastUtil.showShort(this, "请先安装微信");
                } else {
                    wechatShare(0);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Sends mBitmap as a full image plus a 120 by 120 thumbnail. Flag 0 targets a chat session and
     * any other value targets the timeline; onClick passes only 0.
     */
    private void wechatShare(int flag) {
        WXImageObject imgObj = new WXImageObject(mBitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(mBitmap, 120, 120, true);
        msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = (flag == 0) ?
                SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        mIwxApi.sendReq(req);
    }

    /**
     * Tags the request with the type followed by the current millisecond count, so type img at
     * 12345 ms yields img12345. A null type gives just the number.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Scans every installed package and compares names ignoring case. It returns true on the first
     * match, and false when nothing matches or the list is empty.
     */
    public boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) return true;
        }
        return false;
    }

    @Override
    protected void onSingleAvatarLoaded(String filename, Bitmap bitmap) {
        if (mIvHead != null) {
        }
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // The wait dialog is hidden for every reply, but the card is refreshed only when the
        // message is OK.
        registerMsgReceiver("/doctor/info/get", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                hideWaitDialog();
                if (isMsgOK(msg)) {
                    loadDoctorInfo();
                }
            }
        });
    }

    /**
     * Fills the card from the info cached in Config; with nothing cached it requests the info
     * again, and the "/doctor/info/get" reply fills it.
     */
    private void loadDoctorInfo() {
        Config config = PTEngine.singleton().getConfig();
        mConfigDoctorInfo = config.getDoctorInfo();
        // With no cached info, the else branch asks UserMgr again and the card stays as it is
        // until a reply comes.
        if (mConfigDoctorInfo != null) {
            //医生名字
            if (!TextUtils.isEmpty(mConfigDoctorInfo.getName())) {
                mTvName.setVisibility(View.VISIBLE);
                Drawable icon = getResources().getDrawable(R.drawable.ic_male);
                // Gender 0x02 picks the female icon; 0x01, null or any other value keeps the male
                // default.
                if (mConfigDoctorInfo.getGender() != null) {
                    if (mConfigDoctorInfo.getGender() == 0x02) {
                        icon = getResources().getDrawable(R.drawable.ic_female);
                    } else if (mConfigDoctorInfo.getGender() == 0x01) {
                        icon = getResources().getDrawable(R.drawable.ic_male);
                    }
                }
                // setCompoundDrawables draws only within the drawable's bounds, so they are set to
                // its natural size first.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                mTvName.setCompoundDrawables(null, null, icon, null);
                mTvName.setText(mConfigDoctorInfo.getName());

            } else {
                mTvName.setVisibility(View.INVISIBLE);
                mTvName.setText("");
            }

            //职称
            if (!TextUtils.isEmpty(mConfigDoctorInfo.getProfessionalTitle())) {
                mTvPositionalTitle.setText(mConfigDoctorInfo.getProfessionalTitle());
            }

            //年龄
            if (mConfigDoctorInfo.getBirthday() != null) {
                Date date = ChangeUtils.changeStringToDate(mConfigDoctorInfo.getBirthday());
                // Age is shown only when it is positive; a zero or negative result leaves the
                // view's text unchanged.
                if (ChangeUtils.getAgeByBirthday(date) > 0) {
                    mTvAge.setText(ChangeUtils.getAgeByBirthday(date) + "岁");
                }
            }

            //头像
            String photoPath = mConfigDoctorInfo.getPortrait();
            if (!TextUtils.isEmpty(photoPath)) {
                // The default avatar shows while loading and on failure. Images are cached in
                // memory and on disk, and drawn with rounded corners of radius 90 in RGB_565.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.ic_doctor_default_avatar) // resource or drawable
                        .showImageOnFail(R.mipmap.ic_doctor_default_avatar) // resource or drawable
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .displayer(new RoundedBitmapDisplayer(90))
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoader.getInstance().displayImage(photoPath, mIvHead, options);
            }
            //二维码
            String path = QR_PATH + mConfigDoctorInfo.getDoctorId();
            // Whenever info is present, the QR image is rebuilt at 300 by 300 pixels, even if the
            // portrait or name is empty.
            mQRImage = ZXingUtils.createQRImage(path, 300, 300);
            mIvQrCode.setImageBitmap(mQRImage);
        } else {
            UserMgr userMgr = PTEngine.singleton().getUserMgr();
            userMgr.getDoctorInfo();
        }
    }
}
