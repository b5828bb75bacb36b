/*
 * Shows a web page in a WebViewEx, sets up the title bar according to the "web_type" intent extra,
 * and lets the user bookmark or share what is shown. onCreate reads the intent extras, looks up
 * cached news by position and wires the WebViewEx listener so that titles, the progress bar and
 * the back button follow the page; after that it asks the engine whether the URL is bookmarked and
 * loads it. Engine replies come back through the receivers registered in onRegisterMsgReceiver,
 * which update isCollect, the read count and mConsultId. Sharing goes to QQ, Qzone or WeChat
 * through their SDKs. It can also go to a picked patient as a RongIM custom message, and a dialog
 * then offers to open that chat.
 */
package com.health.client.doctor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.HealthNewsItem;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.HealthNewsMgr;
import com.health.client.doctor.im.custommessage.HealthDataMessageNews;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.GsonUtil;
import com.health.client.doctor.utils.ToastUtil;
import com.health.client.doctor.view.PTDialog;
import com.health.client.doctor.view.ShareDialog;
import com.health.client.doctor.view.SharePopupWindow;
import com.health.client.doctor.view.WebViewEx;
import com.health.client.doctor.view.WebViewProgressBar;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.consult.ConsultInfo;
import com.health.core.domain.news.NewsInfo;
import com.health.core.domain.user.UserInfo;
import com.health.doctor.domain.assistant.ExistenceInfo;
import com.health.doctor.domain.assistant.FavoritesInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Web activity.
 */

public class WebActivity extends BaseActivity implements WebViewEx.OnFileChoosedListener {

    /**
     * Log tag for the favorites add and delete failures, which are logged together with the error
     * code from the reply.
     */
    private static final String TAG = WebActivity.class.getSimpleName();
    /**
     * Message code for the self-reposting handler loop that moves the progress bar on after the
     * page reports it has finished.
     */
    protected static final int MSG_PROGRESS = 1;

    /**
     * Page to load. It also serves as the target URL for every share and as the key for the
     * bookmark lookup. For type 5 it is replaced by the cached article URL before both of those
     * uses.
     */
    private String mUrl;
    private String mUrl2;
    /**
     * Filled by sendP2PCustomMessage from the picked patient and read later by the success
     * dialog's chat button, so they only hold values after a send with a non-null patient.
     */
    String imUserId;
    String imUserName;

    private WebViewEx mWebView;
    private TextView tvReadNum;
    private WebViewProgressBar mWebViewProgressBar;
    private View mParent;
    private HealthNewsItem mHealthNewsItem;
    /**
     * Whether the current URL is bookmarked. Only the add, delete and confirm replies change it,
     * and the bookmark label's tap handler reads it to choose between add and delete.
     */
    boolean isCollect;
    /**
     * Consult target from the "TARGET_ID" extra. When it is present it triggers the consult
     * lookup, and type 10 passes it on to EditDelayTimeActivity.
     */
    private String targetId;
    List<UserInfo> mInfoList = new ArrayList<UserInfo>();

    /**
     * The Handler is created with no Looper argument while the activity is being constructed, so
     * it runs on the main thread. onDestroy sets it to null, which is why every use checks it
     * first.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    // The loop goes on in 20 ms steps only while increaseAuto reports that the bar
                    // is still below 110 and onDestroy has not cleared mHandler. Whichever of
                    // those fails first ends the reposting.
                    if (increaseAuto() && mHandler != null) {// not done...
                        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 20);
                    }
                    break;
            }
        }

    };

    /**
     * Set when a back key goes down in this activity. onKeyUp only acts on back when this is set,
     * so a back key-up with no matching key-down here is ignored and returns false.
     */
    private boolean mPressKeyDown = false;
    /**
     * Set after a history goBack from the back key. The next shouldOverrideUrlLoading or
     * onPageStarted uses it to restore the title cached for the URL being shown, and
     * onPageFinished also clears it.
     */
    private boolean mGoBack = false;

    /**
     * Qzone share. If the QQ package name is non-empty and that app is missing, it shows a toast.
     * Otherwise it builds a bundle with req_type 1, title, summary, target URL and the picture
     * wrapped in a list. The QQ bundle further down carries the picture as a single string.
     */
    private View.OnClickListener shareToQzoneClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty package-name constant skips the install check entirely and goes straight to
            // sharing.
            if (!Constant.ShareType.QQ_PACKAGE_NAME.isEmpty()
                    && !isAvilible(WebActivity.this, Constant.ShareType.QQ_PACKAGE_NAME)) {
                ToastUtil.showShort(WebActivity.this, "请先安装QQ或QQ空间");
            } else {
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(mImgPath);
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", mTitle);
                params.putString("summary", mContent);
                params.putString("targetUrl", mUrl);
                params.putStringArrayList("imageUrl", imageUrls);
                // doShareToQzone only posts the call to the main handler, so the popup is
                // dismissed before the SDK reports a result.
                doShareToQzone(params);
                mSharePopupWindow.dismiss();
            }
        }
    };

    /**
     * Share to a WeChat chat: flag 0 makes wechatShare pick the session scene.
     */
    private View.OnClickListener shareToWechatClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!Constant.ShareType.WECHAT_PACKAGE_NAME.isEmpty()
                    && !isAvilible(WebActivity.this, Constant.ShareType.WECHAT_PACKAGE_NAME)) {
                ToastUtil.showShort(WebActivity.this, "请先安装微信");
            } else {
                wechatShare(0);
            }
        }
    };

    /**
     * Share to WeChat Moments: flag 1 makes wechatShare pick the timeline scene.
     */
    private View.OnClickListener shareToWechatMomentsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!Constant.ShareType.WECHAT_PACKAGE_NAME.isEmpty()
                    && !isAvilible(WebActivity.this, Constant.ShareType.WECHAT_PACKAGE_NAME)) {
                ToastUtil.showShort(WebActivity.this, "请先安装微信");
            } else {
                wechatShare(1);
            }
        }
    };

    /**
     * QQ share. It uses the same install check and bundle as Qzone, except that the picture is a
     * plain string and the app name from resources is added.
     */
    private View.OnClickListener shareToQqClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!Constant.ShareType.QQ_PACKAGE_NAME.isEmpty()
                    && !isAvilible(WebActivity.this, Constant.ShareType.QQ_PACKAGE_NAME)) {
                ToastUtil.showShort(WebActivity.this, "请先安装QQ");
            } else {
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", mTitle);
                params.putString("summary", mContent);
                params.putString("targetUrl", mUrl);
                params.putString("imageUrl", mImgPath);
                params.putString("appName", getString(R.string.app_name));
                doShareToQQ(params);
                mSharePopupWindow.dismiss();
            }
        }
    };

    /**
     * The order of steps matters here. Extras are read first, then the per-type branch may
     * overwrite mUrl from the cached news, and only after that do the bookmark query and loadWeb
     * use mUrl. mTitleBar is assigned after the WebView listener is set, which works because those
     * callbacks only fire once loadWeb has run.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDestory = false;
        // mTencent is static, so every new WebActivity replaces the instance that doShareToQQ and
        // doShareToQzone use.
        mTencent = Tencent.createInstance(Constant.ShareType.APPID_QQ, this);
        // The WeChat API object is created and registered here, before any wechatShare call
        // reaches mIwxApi.sendReq.
        mIwxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mIwxApi.registerApp("YOUR_WECHAT_APP_ID");

        isCollect = false;
        Intent intent = getIntent();
        if (intent != null) {
            mUrl = intent.getStringExtra("web_url");
            // Index into the HealthNewsMgr cache. A missing extra falls back to position 0.
            mPosition = intent.getIntExtra("news_position", 0);
            targetId = intent.getStringExtra("TARGET_ID");
            // A missing web_type gives 0, which matches no branch below. The title bar is then set
            // up only by onReceivedTitle and updateTitleBar, whose back buttons finish the
            // activity.
            mWebType = intent.getIntExtra("web_type", 0);
            // Bookmark payload passed unchanged to the add and delete requests in setUpCollect.
            favoritesinfo = (FavoritesInfo) intent.getSerializableExtra("favorites_info");

            // The fallback only applies when an intent exists. An empty or missing "web_url"
            // becomes a fixed default address.
            if (TextUtils.isEmpty(mUrl)) {
                mUrl = "http://www.baidu.com";
            }
        }
        setContentView(R.layout.web_activity);
        mWebViewProgressBar = (WebViewProgressBar) findViewById(R.id.webview_progress);
        // Without a target id no consult lookup is made. In that case the "/consult/info/get"
        // receiver never sets mConsultId, and type 10 forwards null.
        if (!TextUtils.isEmpty(targetId)) {
            PTEngine.singleton().getDoctorMgr().getConsultPipeInfo(targetId);
        }

        HealthNewsMgr mHealthNewsMgr = PTEngine.singleton().getHealthNewsMgr();
        // This can be null when the cache has no entry at that position. Type 5 and the news item
        // below both check for that.
        mNewsInfo = mHealthNewsMgr.getHealthNewsCacheByPos(mPosition);
        //讲NewsInfo变成IM对应的newsItem
        if (mNewsInfo != null) {
            mHealthNewsItem = new HealthNewsItem(0);
            mHealthNewsItem.articleUrl = mNewsInfo.getArticleUrl();
            mHealthNewsItem.des = mNewsInfo.getDescription();
            mHealthNewsItem.title = mNewsInfo.getTitle();
            mHealthNewsItem.mNewsInfo = mNewsInfo;
        }
        mParent = findViewById(R.id.parent);
        mWebView = (WebViewEx) findViewById(R.id.webview);
        tvReadNum = (TextView) findViewById(R.id.tv_read_num);
        mWebView.setOnFileChoosedListener(this);
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        mWebView.setPTWebViewListener(new WebViewEx.PTWebViewListener() {

            @Override
            public boolean shouldOverrideUrlLoading(WebViewEx view, String url) {
                // After a history back, the title is taken from the URL-to-title cache, so the bar
                // shows that page's title before a new one is received.
                if (mGoBack) {
                    mTitleBar.setTitle(getWebTitle(url));
                }
                mGoBack = false;
                return false;
            }

            @Override
            public void onReceivedTitle(WebViewEx view, String title) {
                // Each received title also resets the left tool to a back button that finishes.
                // The title is cached by URL so it can be restored after a later history back.
                mTitleBar.setTitle(title);
                mTitleBar.setLeftTool(1);
                mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {

                    @Override
                    public void onBack(View v) {
                        finish();
                    }
                });
                addWebTitles(view.getUrl(), title);
            }

            @Override
            public void onProgressChanged(WebViewEx view, int newProgress) {
                setWebViewProgress(newProgress);
            }

            @Override
            public void onPageStarted(WebViewEx view, String url, Bitmap favicon) {
                // After onDestroy has run, late page-start callbacks leave the title bar alone.
                if (!mDestory) {
                    if (mGoBack) {
                        mTitleBar.setTitle(getWebTitle(url));
                    }
                    mGoBack = false;
                }
            }

            @Override
            public void onPageFinished(WebViewEx view, String url) {
                // Page finished: start the progress-bar loop, clear the history-back flag, rebuild
                // the title bar for the page now shown, and let type 2's next and previous taps
                // act from now on.
                sendProgressMsgIfNeed();
                mGoBack = false;
                updateTitleBar(view.canGoBack());
                mCanClick = true;
            }

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in-app. The URL is handed to whatever activity
                // resolves ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }

            @Override
            public void onJsAlert(WebViewEx view, String url, String message,
                                  final JsResult result) {
                // A script alert is shown as a native dialog with one confirm button. The JsResult
                // is confirmed straight away, so the page script does not wait for the user to
                // close the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
                builder.setMessage(message).setPositiveButton(getResources().

                        getString(R.string.confirm)

                        , null).show();
                result.confirm();
            }

        });

        // Android 5.0以上默认不支持Mixed Content
        // 允许从https加载http
        if (Build.VERSION.SDK_INT >= 21) {
            // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW.
            mWebView.getSettings().setMixedContentMode(0);
        }
        // 辅助WebView设置处理关于页面跳转，页面请求等操作
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

        });


        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // Type 1: back finishes. Share opens the single-patient picker with jump_flag set, and the
        // picked patient comes back through onActivityResult under REQUEST_CODE_SHARE_NEWS.
        if (mWebType == 1) {
            mTitleBar.setLeftTool(1);
            mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {

                @Override
                public void onBack(View v) {
                    finish();
                }
            });

            TextView tvShare = (TextView) mTitleBar.setRightTool(2);
            tvShare.setText(R.string.str_share);
            tvShare.setPadding(0, 0, 30, 0);
            tvShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WebActivity.this, PatientSelectSingleListActivity.class);
                    intent.putExtra("jump_flag", true);
                    startActivityForResult(intent, REQUEST_CODE_SHARE_NEWS);

                }
            });
        } else if (mWebType == 2) {
            // Type 2, a paged form. Both side tools are buttons and the "callback" JS object is
            // added. The right button's label, which checkTitleBar sets after each page load,
            // decides whether a tap calls the page's "next" or "finish" function.
            mLeftView = (Button) mTitleBar.setLeftTool(5);
            mWebView.addJavascriptInterface(new JsToAndroid(), "callback");
            mRightView = (Button) mTitleBar.setRightTool(2);
            mLeftView.setText("");
            mRightView.setText(R.string.str_title_bar_rbtn_next_page);
            mTitleBar.setOnNextListener(new TitleBar.OnNextListener() {

                @Override
                public void onNext(View v) {
                    // mCanClick only becomes true in onPageFinished, so taps before the first page
                    // load are ignored.
                    if (mCanClick) {
                        if (mRightView.getText().equals(getResources().

                                        getString(R.string.str_title_bar_rbtn_next_page)

                                )

                                ) {
                            mWebView.callJSFunction("next");
                        } else if (mRightView.getText().equals(getResources().

                                        getString(R.string.str_title_bar_rbtn_save)

                                )

                                ) {
                            mWebView.callJSFunction("finish");
                        }
                    }
                }
            });
            mTitleBar.setOnPreviousListener(new TitleBar.OnPreviousListener() {

                @Override
                public void onPrevious(View v) {
                    // With the previous-page label the tap calls the page's "previous". With any
                    // other label, such as the blank set on page 1, the left tool turns back into
                    // a back button that asks for confirmation before leaving.
                    if (mLeftView.getText().equals(getResources().

                                    getString(R.string.str_title_bar_rbtn_previous_page)

                            )

                            ) {
                        if (mCanClick) {
                            mWebView.callJSFunction("previous");
                        }
                    } else {
                        mTitleBar.setLeftTool(1);
                        mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {

                            @Override
                            public void onBack(View v) {
                                showCancelDlg();
                            }
                        });
                    }
                }
            });
        } else if (mWebType == 3) {
            // Type 3: paged like type 2 but without the JS object or the mCanClick gate. On the
            // last page checkTitleBar shows the close label, and tapping it finishes.
            mLeftView = (Button) mTitleBar.setLeftTool(5);
            mRightView = (Button) mTitleBar.setRightTool(2);
            mLeftView.setText("");
            mRightView.setText("");
            mTitleBar.setOnNextListener(new TitleBar.OnNextListener() {

                @Override
                public void onNext(View v) {
                    if (mRightView.getText().equals(getResources().

                                    getString(R.string.str_title_bar_rbtn_next_page)

                            )

                            ) {
                        mWebView.callJSFunction("next");
                    } else if (mRightView.getText().equals(getResources().

                                    getString(R.string.str_title_bar_rbtn_close)

                            )

                            ) {
                        finish();
                    }
                }
            });
            mTitleBar.setOnPreviousListener(new TitleBar.OnPreviousListener() {

                @Override
                public void onPrevious(View v) {
                    if (mLeftView.getText().equals(getResources().

                                    getString(R.string.str_title_bar_rbtn_previous_page)

                            )

                            ) {
                        mWebView.callJSFunction("previous");
                    } else {
                        mTitleBar.setLeftTool(1);
                        mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {

                            @Override
                            public void onBack(View v) {
                                showCancelDlg();
                            }
                        });
                    }
                }
            });
        } else if (mWebType == 4) {
            // Type 4: the same as type 2, with the JS object but without the mCanClick gate. Its
            // cancel confirmation also returns result 205 to the caller.
            mLeftView = (Button) mTitleBar.setLeftTool(5);
            mRightView = (Button) mTitleBar.setRightTool(2);
            mWebView.addJavascriptInterface(new JsToAndroid(), "callback");
            mLeftView.setText("");
            mRightView.setText("");
            mTitleBar.setOnNextListener(new TitleBar.OnNextListener() {

                @Override
                public void onNext(View v) {
                    if (mRightView.getText().equals(getResources().

                                    getString(R.string.str_title_bar_rbtn_next_page)

                            )

                            ) {
                        mWebView.callJSFunction("next");
                    } else if (mRightView.getText().equals(getResources().

                                    getString(R.string.str_title_bar_rbtn_save)

                            )

                            ) {
                        mWebView.callJSFunction("finish");
                    }
                }
            });
            mTitleBar.setOnPreviousListener(new TitleBar.OnPreviousListener() {

                @Override
                public void onPrevious(View v) {
                    if (mLeftView.getText().equals(getResources().

                                    getString(R.string.str_title_bar_rbtn_previous_page)

                            )

                            ) {
                        mWebView.callJSFunction("previous");
                    } else {
                        mTitleBar.setLeftTool(1);
                        mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {

                            @Override
                            public void onBack(View v) {
                                showCancelDlg();
                            }
                        });
                    }
                }
            });
        } else if (mWebType == 5) {
            // Type 5, news sharing. Title, description, article URL and picture come from the
            // cached news, so mUrl is replaced before the bookmark query and the load. If there is
            // no cached news these stay as they were and the title and picture are null.
            if (mNewsInfo != null) {
                mTitle = mNewsInfo.getTitle();
                mContent = mNewsInfo.getDescription();
                mUrl = mNewsInfo.getArticleUrl();
                mImgPath = mNewsInfo.getPicUrl();
            }
            mTitleBar.setLeftTool(1);
            mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {

                @Override
                public void onBack(View v) {
                    finish();
                }
            });
            mTitleBar.setRightTool(6, R.drawable.ic_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new popup is built on each tap and kept in mSharePopupWindow, which the
                    // four share listeners dismiss.
                    mSharePopupWindow = new SharePopupWindow(WebActivity.this, shareToQqClick, shareToQzoneClick, shareToWechatClick, shareToWechatMomentsClick);
                    mSharePopupWindow.showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
                }
            });
        } else if (mWebType == 6) {
            // Types 6, 7 and 8 only set up the back button and the bookmark label.
            setUpCollect();
        } else if (mWebType == 7) {
            setUpCollect();
        } else if (mWebType == 8) {
            setUpCollect();
        } else if (mWebType == 9) {
            // Type 9: back finishes, and the right text button shows a toast and opens
            // RecommendDoctorListActivity without finishing this one.
            mTitleBar.setLeftTool(1);
            mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {

                @Override
                public void onBack(View v) {
                    finish();
                }
            });
            TextView textView = (TextView) mTitleBar.setRightTool(2);
            textView.setText(getString(R.string.str_recommend));
            textView.setPadding(0, 0, 20, 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(WebActivity.this, R.string.str_recommend, Toast.LENGTH_SHORT).show();
                    Intent mIntent = new Intent(WebActivity.this, RecommendDoctorListActivity.class);
                    startActivity(mIntent);
                }
            });
        } else if (mWebType == 10) {
            // Type 10: setUpCollect runs first, then the right tool is requested again for the
            // change button. That button passes mConsultId, which is null until the consult reply
            // arrives, and targetId to EditDelayTimeActivity, then finishes.
            setUpCollect();
            mTitleBar.setLeftTool(1);
            mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {

                @Override
                public void onBack(View v) {
                    finish();
                }
            });
            TextView textView = (TextView) mTitleBar.setRightTool(2);
            textView.setText(getString(R.string.str_change));
            textView.setPadding(0, 0, 20, 0);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent(WebActivity.this, EditDelayTimeActivity.class);
                    mIntent.putExtra("CONSULT_ID", mConsultId);
                    mIntent.putExtra("TARGET_ID", targetId);
                    startActivity(mIntent);
                    finish();
                }
            });
        }


        // Runs for every type with the final mUrl. The "/favorites/confirm" reply sets isCollect,
        // the bookmark label and the read count.
        PTEngine.singleton().getUserMgr().getIsCollect(mUrl);
        loadWeb();
    }
    /**
     * Request code that links the patient picker launched by type 1's share button to
     * onActivityResult.
     */
    public static final int REQUEST_CODE_SHARE_NEWS= 1001;

    private String mImgUrl;
    private TextView tvCollect;
    private FavoritesInfo favoritesinfo;
    private Integer readNum;
    private List<UserInfo> mPatientInfoList;
    private ShareDialog mShareDialog;
    private TitleBar mTitleBar;
    private String mConsultId;
    private int mWebType;
    private Button mRightView;
    private Button mLeftView;
    private String mTitle;
    private String mContent;
    private NewsInfo mNewsInfo;
    private String mImgPath;
    private int mPosition;
    /**
     * Static and shared by all instances; each onCreate replaces it.
     */
    public static Tencent mTencent;
    private PopupWindow mPopupWindow;
    SharePopupWindow mSharePopupWindow;
    private IWXAPI mIwxApi;
    private String mTitle1;
    /**
     * Set in onDestroy so page-start callbacks that arrive after teardown skip the title update.
     */
    private boolean mDestory = false;
    private boolean mCanClick = false;
    /**
     * URL-to-title cache, created on the first title and cleared and nulled in onDestroy.
     */
    private HashMap<String, String> mWebTitles;
    private boolean mShareComment ;
    /**
     * On an OK result for the share request, the picker's "select_patient_list" is read and the
     * loop leaves the last entry in mPatientInfo. A missing or empty list leaves it null.
     * mNewsInfo is then turned into JSON and sent to that patient.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UserInfo mPatientInfo =null;
        if(RESULT_OK == resultCode){
            if(requestCode == REQUEST_CODE_SHARE_NEWS){
                List<UserInfo> patientInfoList = (List<UserInfo>) data.getSerializableExtra("select_patient_list");

                if (patientInfoList != null && patientInfoList.size() > 0) {
                    for(int i=0;i<patientInfoList.size();i++)
                        mPatientInfo = patientInfoList.get(i);
                }
                // With no cached news, Gson writes the text "null". sendP2PCustomMessage parses
                // that back to a null item and sends nothing.
                String infoData = GsonUtil.createGson().toJson(mNewsInfo);

                sendP2PCustomMessage(infoData, mPatientInfo);
            }

        }

    }

    /**
     * The label starts blank; the "/favorites/confirm" reply fills it and sets isCollect, which
     * successful add or delete replies then flip.
     */
    private void setUpCollect() {
        // Bookmark-capable types get a plain back button that finishes.
        mTitleBar.setLeftTool(1);
        mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {

            @Override
            public void onBack(View v) {
                finish();
            }
        });
        tvCollect = (TextView) mTitleBar.setRightTool(2);
        tvCollect.setText(" ");
        tvCollect.setPadding(0, 0, 20, 0);
        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCollect changes only when the add or delete reply arrives, so a tap before a
                // reply sends the same request again.
                if (!isCollect) {
                    PTEngine.singleton().getUserMgr().getAddCollectList(favoritesinfo);
                } else {
                    PTEngine.singleton().getUserMgr().getDeleteCollectList(favoritesinfo);
                }
            }
        });
    }


    /**
     * Starts the progress loop only while the bar is below 110. At or above that the loop's end
     * state has already been reached.
     */
    private void sendProgressMsgIfNeed() {
        if (mWebViewProgressBar != null) {
            if (mWebViewProgressBar.getProgress() < 110) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_PROGRESS);
                }
            }
        }
    }

    /**
     * Returns true while the bar is below 110, after asking it to advance by one. At 110 or more
     * it hides the bar, drops pending progress messages and returns false, which stops the handler
     * from reposting.
     */
    private boolean increaseAuto() {
        boolean ret = false;
        if (mWebViewProgressBar != null) {
            if (mWebViewProgressBar.getProgress() >= 110) {
                setWebViewProgressVisible(false);
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_PROGRESS);
                }

            } else {
                mWebViewProgressBar.increaseAuto(1);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Loads mUrl as left by onCreate, so for type 5 that is the cached article URL.
     */
    private void loadWeb() {
        if (mWebView != null) {

            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * Types 2 to 4 take their button labels from the page title through checkTitleBar. For all
     * other types canGoBack does not change the result: both branches set a back button that calls
     * back(), which finishes.
     */
    private void updateTitleBar(boolean canGoBack) {
        if (mWebType == 2
                || mWebType == 3
                || mWebType == 4) {
            checkTitleBar();
        } else {
            if (canGoBack) {
                mTitleBar.setLeftTool(1);
                mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {

                    @Override
                    public void onBack(View v) {
                        back();
                    }
                });
            } else {
                mTitleBar.setLeftTool(1);
                mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {
                    @Override
                    public void onBack(View v) {
                        back();
                    }
                });
            }
        }
    }

    /**
     * Confirmation before leaving a paged form. Confirm finishes, and for type 4 it first sets
     * result 205 with PAGE_EDIT_BACK true for the caller. Cancel does nothing and the dialog
     * closes.
     */
    private void showCancelDlg() {
        PTDialog.showCommonDialog(WebActivity.this, R.string.presentation,
                R.string.sure_data, null, true, R.string.confirm,
                R.

                        string

                                .

                                        cancel

                ,
                new PTDialog.OnDlgClickListener() {

                    @Override
                    public void onPositiveClick() {
                        if (mWebType == 4) {
                            Intent intent = new Intent();
                            intent.putExtra(Constant.PAGE_EDIT_BACK, true);
                            setResult(205, intent);
                        }

                        finish();
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
    }

    /**
     * Progress reported by the page (onProgressChanged) goes straight to the bar; the loop above
     * moves it on after the page has finished.
     */
    private void setWebViewProgress(int progress) {
        if (mWebViewProgressBar != null) {
            mWebViewProgressBar.setProgress(progress);
        }
    }

    /**
     * Changes visibility only when it differs from the requested state, and hides with GONE so the
     * bar takes no space.
     */
    private void setWebViewProgressVisible(boolean show) {
        if (mWebViewProgressBar != null) {
            if (show) {
                if (mWebViewProgressBar.getVisibility() == View.INVISIBLE
                        || mWebViewProgressBar.getVisibility() == View.GONE) {
                    mWebViewProgressBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (mWebViewProgressBar.getVisibility() == View.VISIBLE) {
                    mWebViewProgressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Back is handled here instead of in super. Activity.onKeyUp is where the default back action
     * would run, so skipping it keeps the activity from closing while web history remains. With
     * history it goes back and sets mGoBack so the next page start restores that page's cached
     * title; otherwise back() finishes.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPressKeyDown) {
                mPressKeyDown = false;
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    mGoBack = true;
                    ret = true;
                } else {
                    back();
                    ret = true;
                }
            }
        } else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    /**
     * Only records the back press. The real action waits for the matching key-up, which checks
     * this flag.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPressKeyDown = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The single exit used by history-aware back handling, and it only finishes.
     */
    private void back() {
        finish();
    }

    /**
     * Object added to the page as "callback" for types 2 and 4. It declares no methods of its own.
     */
    private class JsToAndroid {
    }

    /**
     * mDestory is set first so late WebView callbacks skip work. The handler's pending messages
     * are removed and it is nulled so the progress loop cannot repost, then the WebViewEx and the
     * title cache are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mDestory = true;
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mWebView != null) {
            mWebView.onDestory();
        }
        if (mWebTitles != null) {
            mWebTitles.clear();
            mWebTitles = null;
        }
    }

    /**
     * Empty URLs or titles are not cached. A URL seen again gets its latest title.
     */
    private void addWebTitles(String url, String title) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
            if (mWebTitles == null) {
                mWebTitles = new HashMap<String, String>();
            }
            mWebTitles.remove(url);
            mWebTitles.put(url, title);
        }
    }

    /**
     * Returns an empty string for an empty URL, an empty cache or an unknown URL, so after a
     * history back the title bar may be blank until onReceivedTitle fires.
     */
    private String getWebTitle(String url) {
        if (TextUtils.isEmpty(url)) return "";

        return mWebTitles != null && mWebTitles.containsKey(url) ? mWebTitles.get(url) : "";
    }

    /**
     * Resume and pause switch the WebViewEx state: false on resume, true on pause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.toggleWebViewState(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.toggleWebViewState(true);
        }
    }

    /**
     * File-chooser hooks from WebViewEx for each chooser signature. Each one returns without using
     * the callback it receives.
     */
    @Override
    public void onFileChoose(ValueCallback<Uri> uploadMsg) {
    }

    @Override
    public void onFileChoose(ValueCallback<Uri> uploadMsg, String acceptType) {
    }

    @Override
    public void onFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    }

    @Override
    public void onFileChoose(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

    }


    /**
     * Reads page numbers from a title such as "Form (2/5)": the text between "(" and "/" is 2 and
     * between "/" and ")" is 5. Since 2 is not 5 the right button shows next-page, and since 2 > 1
     * the left shows previous-page. For "(5/5)" the right shows close for type 3 and save
     * otherwise. For "(1/5)" the left goes blank and back runs finish for type 3, the page's
     * "back" for type 4, and the cancel dialog for type 2.
     */
    private void checkTitleBar() {

        String title = mTitleBar.getTitle();
        try {
            if (null != title && !"".equals(title)) {
                int indexBefore = title.indexOf("(");
                int indexMiddle = title.indexOf("/");
                int indexAfter = title.indexOf(")");
                // Titles that lack any of "(", "/" or ")" get a back button that finishes.
                if (indexBefore != -1 && indexMiddle != -1 && indexAfter != -1) {
                    // indexOf finds the first of each character, so a title like "a/b (1/2)" gives
                    // a "/" before "(". substring then throws, and the catch below handles it the
                    // same way as a non-numeric page such as "(x/2)".
                    int curPage = Integer.parseInt(title.substring(indexBefore + 1, indexMiddle));

                    int totalPage = Integer.parseInt(title.substring(indexMiddle + 1, indexAfter));

                    if (curPage == totalPage) {
                        if (mWebType == 3) {
                            mRightView.setText(R.string.str_title_bar_rbtn_close);
                        } else {
                            mRightView.setText(R.string.str_title_bar_rbtn_save);
                        }
                    } else {
                        mRightView.setText(R.string.str_title_bar_rbtn_next_page);
                    }
                    if (curPage > 1) {
                        mLeftView.setText(R.string.str_title_bar_rbtn_previous_page);
                        mTitleBar.setLeftTool(5);
                    } else {
                        mLeftView.setText("");
                        mTitleBar.setLeftTool(1);
                        mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {
                            @Override
                            public void onBack(View v) {
                                if (mWebType == 3) {
                                    finish();
                                } else if (mWebType == 4) {
                                    mWebView.callJSFunction("back");
                                } else {
                                    showCancelDlg();
                                }
                            }
                        });
                    }
                } else {
                    mTitleBar.setLeftTool(1);
                    mTitleBar.setOnBackListener(new TitleBar.OnBackListener()

                    {
                        @Override
                        public void onBack(View v) {
                            finish();
                        }
                    });
                }

            } else {
                mTitleBar.setLeftTool(1);
                mTitleBar.setOnBackListener(new TitleBar.OnBackListener()

                {
                    @Override
                    public void onBack(View v) {
                        finish();
                    }
                });
            }
        } catch (Exception e) {
            // Any parse failure falls back to a finishing back button and shows the network-error
            // tip.
            mTitleBar.setLeftTool(1);
            mTitleBar.setOnBackListener(new TitleBar.OnBackListener()

            {
                @Override
                public void onBack(View v) {
                    finish();
                }
            });
            Constant.showTipInfo(WebActivity.this, R.string.network_error);
        }
    }

    /**
     * Each receiver is keyed by a request path and handles the matching engine reply on this
     * activity.
     */
    @Override
    public void onRegisterMsgReceiver() {
        // Logout opens Launcher with the LOGOUT flag. CLEAR_TASK together with NEW_TASK removes
        // every activity in the task, this one included, and finish also closes this one.
        registerMsgReceiver("/account/logout", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                Intent intent = new Intent(WebActivity.this, Launcher.class);
                intent.putExtra(Constant.LOGOUT, true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
        // A successful add switches the label to already-collected and sets isCollect. A failure
        // shows an error and logs the code from the reply.
        registerMsgReceiver("/favorites/add", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                String errorCode = msg.getData().getString("error_code", null);
                if (BaseActivity.isMsgOK(msg)) {
                    Constant.showTipInfo(WebActivity.this, R.string.str_collection_success);
                    tvCollect.setText(getResources().

                            getString(R.string.str_already_collected)

                    );
                    isCollect = true;
                } else {
                    Constant.showError(WebActivity.this, "收藏失败了-_-");
                    Log.d(TAG, "文章收藏失败错误码: " + errorCode);
                }
            }
        });
        // A successful delete switches the label back to collect and clears isCollect.
        registerMsgReceiver("/favorites/delete", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                String errorCode = msg.getData().getString("error_code", null);
                if (BaseActivity.isMsgOK(msg)) {
                    Constant.showTipInfo(WebActivity.this, R.string.str_collection_cancel);
                    tvCollect.setText(getResources().

                            getString(R.string.str_collection)

                    );
                    isCollect = false;
                } else {
                    Constant.showError(WebActivity.this, "取消收藏失败了-_-");
                    Log.d(TAG, "取消 文章收藏失败错误码: " + errorCode);
                }
            }
        });

        //根据url判断是否收藏
        registerMsgReceiver("/favorites/confirm", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // Unlike the add and delete receivers, this reads error_code without a default,
                // and on failure that value is shown as the tip.
                String errorCode = msg.getData().getString("error_code");
                if (BaseActivity.isMsgOK(msg)) {
                    // The reply object carries whether the URL exists in favorites and a value
                    // that is shown as the read count.
                    InfoRes<ExistenceInfo> infoRes = ((InfoRes<ExistenceInfo>) (msg.obj));
                    if (infoRes != null) {
                        ExistenceInfo existenceInfo = infoRes.getInfo();
                        if (existenceInfo != null) {
                            boolean existence = existenceInfo.isExistence();
                            isCollect = existence;
                            if (existence) {
                                // tvCollect exists only for the types that call setUpCollect, so
                                // the other types keep isCollect but have no label to update.
                                if (tvCollect != null) {
                                    tvCollect.setText(getResources().

                                            getString(R.string.str_already_collected)

                                    );
                                }
                            } else {
                                if (tvCollect != null) {
                                    tvCollect.setText(getResources().

                                            getString(R.string.str_collection)

                                    );
                                }
                            }
                            readNum = existenceInfo.getValue();
                            // The read count is shown only when it is present and positive, so
                            // zero leaves the text view unchanged.
                            if (readNum != null && readNum > 0) {
                                tvReadNum.setText(getString(R.string.str_reading_number) + ": " + String.valueOf(readNum));
                            }
                        }
                    }

                } else {
                    Constant.showTipInfo(WebActivity.this, errorCode);
                }
            }
        });


        registerMsgReceiver("/consult/info/get", new BaseMsgLooper.OnMsgListener() {

            @Override
            public void onMsg(Message msg) {
                // The consult id stored here is what type 10's change button forwards.
                if (BaseActivity.isMsgOK(msg)) {
                    InfoRes<ConsultInfo> infoRes = ((InfoRes<ConsultInfo>) (msg.obj));
                    ConsultInfo consultInfo = infoRes.getInfo();
                    if (consultInfo != null) {
                        mConsultId = consultInfo.getId();

                    }
                }

            }
        });


    }

    /**
     * 微信分享
     *
     * @param flag
     */
    private void wechatShare(int flag) {
        // Builds a WeChat webpage message from the shared fields. loadImageSync blocks the calling
        // thread until the picture is loaded, and extractThumbnail center-crops it to 150 by 150.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = mTitle;
        msg.description = mContent;

        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(mImgPath);
        msg.setThumbImage(ThumbnailUtils.extractThumbnail(bitmap, 150, 150));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Flag 0 selects the chat session scene; any other value selects the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        mIwxApi.sendReq(req);
        mSharePopupWindow.dismiss();
    }

    /**
     * The transaction id is the type followed by the current millisecond count, or only the count
     * when the type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 获取图片cache
     *
     * @return
     */
    private File getFileCache() {
        // Uses a hidden folder named "." plus the package name on external storage when it is
        // mounted, otherwise under the app's cache directory. mkdirs creates it on first use.
        File cache = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cache = new File(Environment.getExternalStorageDirectory() + "/." + getPackageName());
        } else {
            cache = new File(getCacheDir().getAbsolutePath() + "/." + getPackageName());
        }
        if (cache != null && !cache.exists()) {
            cache.mkdirs();
        }
        return cache;
    }

    /**
     * 把网络图片保存到SD卡，并返回存储路径
     *
     * @param pathUrl
     * @param file
     * @return
     * @throws Exception
     */
    public String getImagePath(String pathUrl, File file) throws Exception {

        String path = null;
        String filename = (pathUrl.hashCode() + pathUrl.substring(pathUrl.lastIndexOf("."))).replaceAll("/", "-");
        File files = new File(file, filename);
        // An existing file for the same name is reused without downloading.
        if (files.exists()) {
            path = files.getAbsolutePath();
        } else {
            // Downloaded pictures are written as PNG; PNG compression ignores the quality value of
            // 90. IO failures are printed and the method returns null.
            Bitmap bmp = ImageLoader.getInstance().loadImageSync(pathUrl);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(files);
                bmp.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                return files.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * The share call is posted to the Tencent SDK main handler. If mTencent is null nothing
     * happens and no listener fires.
     */
    private void doShareToQQ(final Bundle params) {
        // QQ分享要在主线程做
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(WebActivity.this, params, qqShareListener);
                }
            }
        });

    }

    private void doShareToQzone(final Bundle params) {
        // QQ空间分享要在主线程做
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(WebActivity.this, params, qZoneShareListener);
                }
            }
        });
    }

    /**
     * QQ results only show a toast: cancel, done, or the SDK's error message.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtil.showShort(WebActivity.this, "取消QQ分享");
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.showShort(WebActivity.this, "分享完成!");
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showShort(WebActivity.this, "分享错误:" + e.errorMessage);
        }
    };
    /**
     * The Qzone listener gives the same feedback as the QQ one, with its own cancel text.
     */
    IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtil.showShort(WebActivity.this, "取消QQ空间分享");
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showShort(WebActivity.this, "分享错误:" + e.errorMessage);
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.showShort(WebActivity.this, "分享完成!");
        }
    };

    /**
     * Scans every installed package and compares names ignoring case, returning true on the first
     * match.
     */
    public boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if(pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    /**
     * peer to peer 自定义消息,（健康资讯分享）
     *
     * @param customDatas
     * @param patientInfo
     */
    public void sendP2PCustomMessage(String customDatas, UserInfo patientInfo) {
        // The IM payload is a map with the news JSON under custom_data and message type 2. It is
        // serialized again, so the news JSON ends up as a string inside the outer JSON.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("custom_data", customDatas);
        params.put("customizeMessageType", String.valueOf(2));

        Gson gson = GsonUtil.createGson();
        HealthNewsItem healthNewsItem = null;
        try {
            // Parsing checks that the data is a news item. If parsing fails or gives null, nothing
            // is sent.
            healthNewsItem = gson.fromJson(customDatas, HealthNewsItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (healthNewsItem != null) {
            HealthDataMessageNews healthDataMessageNews = new HealthDataMessageNews();
            healthDataMessageNews.setContent(GsonUtil.createGson().toJson(params));

            io.rong.imlib.model.Message message = null;
            if (patientInfo != null) {
                // The conversation target is the picked patient.
                imUserId = patientInfo.getImUserId();
                imUserName = patientInfo.getName();
                message = io.rong.imlib.model.Message.obtain(imUserId, Conversation.ConversationType.PRIVATE, healthDataMessageNews);
            }
            // The fixed resource string is passed as the push text. Success shows a toast and the
            // jump-to-chat dialog; errors are only logged.
            RongIM.getInstance().sendMessage(message, getString(R.string.str_im_share_healthnews), null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(io.rong.imlib.model.Message message) {

                }
                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                 Log.e("IM----" ,"发送成功");
                    Toast.makeText(WebActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                    showSendSuccessDialog();
                }

                @Override
                public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                    Log.e("IM----发送失败" ,"" + errorCode);
                }
            });
        }

    }

    /**
     * 根据健康资讯item的内容，判断出对应的item类型
     * @param dataInfo
     * @return
     */
    private BaseItem transferHealthNews2Item(String dataInfo) {
        // Returns null for empty input or input that Gson cannot parse into a HealthNewsItem.
        HealthNewsItem healthNewsItem = null;
        if (TextUtils.isEmpty(dataInfo)) {
            healthNewsItem = null;
        } else {
            Gson gson = GsonUtil.createGson();
            try {
                healthNewsItem = gson.fromJson(dataInfo, HealthNewsItem.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return healthNewsItem;
    }

    /**
     * 发送成功后跳到聊天窗
     */
    private void showSendSuccessDialog(){
        // Dialog shown after a successful IM send. It offers to open the private chat with the
        // patient just messaged or to stay on the page.
        final Dialog dialog = new Dialog(WebActivity.this, R.style.shareDialog);
        dialog.setContentView(R.layout.share_success_window);
        // 选择咨询医生
        TextView mTvConsultDoctor = (TextView)dialog.findViewById(R.id.tv_consult_doctor);
        // 留在当前
        TextView mTvStayCurrent  = (TextView)dialog.findViewById(R.id.tv_stay_current);
        Window dialogWindow = dialog.getWindow();
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is 90% of the screen, so a 1080-pixel-wide display gives 972.
        p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕宽的0.9
        dialogWindow.setAttributes(p);

        // 选择医生
        mTvConsultDoctor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RongIM.getInstance() != null) {
                    // Uses the id and name stored by sendP2PCustomMessage for the patient that was
                    // just messaged.
                    RongIM.getInstance().startPrivateChat(WebActivity.this,  imUserId, imUserName);
                }
                dialog.dismiss();
            }
        });

        // 留在当前
        mTvStayCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // Not cancelable, so back and outside taps do not close it; only the two buttons dismiss
        // it.
        dialog.setCancelable(false);
    }

}
