/*
 * Downloads a PDF from the URL passed in the intent and shows it in a PDFViewPager, while letting
 * the user add it to or remove it from favorites. initView reads the intent extras, asks UserMgr
 * whether the URL is already a favorite, shows a wait dialog and starts the download.
 * DownloadFileCallBack either calls showPdf, which moves to the UI thread to build the viewer, or
 * hides the dialog on failure. Replies on "/favorites/confirm", "/favorites/add" and
 * "/favorites/delete" keep isCollect and the title-bar label in step.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.pdfview.PDFViewPager;
import com.health.core.domain.common.InfoRes;
import com.health.doctor.domain.assistant.ExistenceInfo;
import com.health.doctor.domain.assistant.FavoritesInfo;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.request.BaseRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @Description: PDF文件
 */
public class MyPDFActivity extends BaseActivity {
    private static final String TAG = "MyPDFActivity";

    /**
     * Comes from the "favorites_info" extra and is passed unchanged to both the add and the delete
     * requests.
     */
    private FavoritesInfo favoritesinfo;
    /**
     * Stays false until a confirm, add or delete reply changes it; each tap sends an add request
     * when it is false and a delete request when it is true.
     */
    public boolean isCollect = false;
    private String mUrl_pdf;
    String pdfName;
    LinearLayout llPdfRoot;

    private TitleBar titleBar;
    private TextView tvCollect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pdf);

        initView();
    }

    private void initView() {
        llPdfRoot=(LinearLayout)findViewById(R.id.llPdfRoot);

        Intent mIntent = getIntent();
        String mSubTitle = mIntent.getStringExtra("sub_title");
        mUrl_pdf = mIntent.getStringExtra("web_url");
        favoritesinfo = (FavoritesInfo) mIntent.getSerializableExtra("favorites_info");
        // The reply arrives on "/favorites/confirm" and sets both isCollect and the label of the
        // right-hand button.
        PTEngine.singleton().getUserMgr().getIsCollect(mUrl_pdf);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(mSubTitle);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        // The button shows only a blank until the confirm reply or an add or delete reply sets its
        // text.
        tvCollect = (TextView) titleBar.setRightTool(2);
        tvCollect.setText(" ");
        tvCollect.setPadding(0, 0, 20, 0);
        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCollect) {
                    PTEngine.singleton().getUserMgr().getAddCollectList(favoritesinfo);
                } else {
                    PTEngine.singleton().getUserMgr().getDeleteCollectList(favoritesinfo);
                }
            }
        });

        // The dialog stays up until initData adds the viewer or onError hides it.
        showWaitDialog();
        downPdf();
    }

    private void setUpCollect() {
        tvCollect = (TextView) titleBar.setRightTool(2);
        tvCollect.setText(" ");
        tvCollect.setPadding(0, 0, 20, 0);
        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCollect) {
                    PTEngine.singleton().getUserMgr().getAddCollectList(favoritesinfo);
                } else {
                    PTEngine.singleton().getUserMgr().getDeleteCollectList(favoritesinfo);
                }
            }
        });
    }

    /**
     * Saves into a temp folder on external storage under the fixed name xin_mai.pdf, so each
     * document opened overwrites the file of the one before.
     */
    public void downPdf() {
        File mDirectory = Environment.getExternalStorageDirectory();// 获取SD卡路径
        Log.d("MainActivity", "mDirectory:" + mDirectory);

        OkHttpUtils.get(mUrl_pdf).tag(this).cacheMode(CacheMode.IF_NONE_CACHE_REQUEST)
                .execute(new DownloadFileCallBack(mDirectory + "/temp", "xin_mai.pdf"));
    }

    /**
     * pdfName must name the same folder downPdf wrote to and must be set before initData runs,
     * since initData opens pdfName/xin_mai.pdf; runOnUiThread runs the step at once on the UI
     * thread or posts it there otherwise.
     */
    private void showPdf() {
        pdfName = Environment.getExternalStorageDirectory() + "/temp";

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    private void display(String localFileUrl, boolean fromUri) {
        if (fromUri) {
            pdfName = localFileUrl;
            setTitle(localFileUrl);
        }

        File file = new File(localFileUrl, "xin_mai.pdf");
    }

    /**
     * Builds the page viewer over the downloaded file, adds it to llPdfRoot, and only then closes
     * the wait dialog opened in initView.
     */
    public void initData() {
        String dirPath = "/data/data/" + this.getPackageName() + "/temp";
        File file = new File(pdfName, "xin_mai.pdf");

        PDFViewPager pdfViewPager = new PDFViewPager(this, file.getPath());

        llPdfRoot.addView(pdfViewPager);

        hideWaitDialog();
    }

    @Override
    public void onRegisterMsgReceiver() {


        registerMsgReceiver("/favorites/add", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // Read before the status check so that the failure log can include it; it is null
                // when the reply carries no code.
                String error_code = msg.getData().getString("error_code", null);
                if (isMsgOK(msg)) {
                    Constant.showTipInfo(MyPDFActivity.this, R.string.str_collection_success);
                    tvCollect.setText(getResources().getString(R.string.str_already_collected));
                    isCollect = true;
                } else {
                    Log.d(TAG, "文章收藏失败错误码: " + error_code);
                }
            }
        });

        registerMsgReceiver("/favorites/delete", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                String error_code = msg.getData().getString("error_code", null);
                if (isMsgOK(msg)) {
                    Constant.showTipInfo(MyPDFActivity.this, R.string.str_collection_cancel);
                    tvCollect.setText(getResources().getString(R.string.str_collection));
                    isCollect = false;
                } else {
                    Log.d(TAG, "取消 文章收藏失败错误码: " + error_code);
                }
            }
        });

        registerMsgReceiver("/favorites/confirm", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    // On success, msg.obj carries the typed result, and its existence flag decides
                    // both isCollect and the button label.
                    InfoRes<ExistenceInfo> existenceRes = (InfoRes<ExistenceInfo>) msg.obj;
                    if (existenceRes != null) {
                        boolean existence = existenceRes.getInfo().isExistence();
                        isCollect = existence;
                        if (existence) {
                            tvCollect.setText(getResources().getString(R.string.str_already_collected));
                        } else {
                            tvCollect.setText(getResources().getString(R.string.str_collection));
                        }
                    }
                }
            }
        });
    }

    private class DownloadFileCallBack extends FileCallback {

        public DownloadFileCallBack(String destFileDir, String destFileName) {
            super(destFileDir, destFileName);
        }

        @Override
        public void onBefore(BaseRequest request) {
        }

        @Override
        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
            // Rounds to two decimals as a percentage. For example, progress 0.12345 gives
            // round(1234.5) = 1235, then 12.35; only a progress of 1.0 reaches 100 and writes the
            // log line.
            float v = Math.round(progress * 10000) * 1.0f / 100;
            if (v == (100f)) {
                Log.d(TAG, "download progress: " + v);
            }
        }

        @Override
        public void onResponse(boolean isFromCache, File file, Request request, Response response) {
            // By now the file is written at the destination given to the constructor, so showPdf
            // can open it.
            showPdf();
        }

        @Override
        public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
            super.onError(isFromCache, call, response, e);
            Log.d(TAG, "PDF download failed", e);
            // On failure only the dialog is closed and no viewer is added, so the page stays empty
            // below the title bar.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideWaitDialog();
                }
            });
        }
    }

}
