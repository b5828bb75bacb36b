/*
 * Shows a doctor a single patient's profile. A header shows the avatar, name, gender icon, age and
 * VIP rank with its validity dates. Below it, three tabs switch between a newest-data list, a
 * health-file panel with a wave view, and a web page whose URL carries the session token and the
 * patient id. Patient info comes first from the launching intent, then from PatientDao by id, and
 * otherwise from a server request whose "/user/info/get" reply fills the header. updateList
 * flattens RecordMgr's record sets into typed rows, which the inner Adapter inflates and binds by
 * type. setState drives the progress view and the refresh bar, and onDoRefresh requests the newest
 * list only while mState is 0.
 */
package com.health.client.doctor.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.RecordDataItem;
import com.health.client.common.view.RefreshableView;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.engine.manager.RecordMgr;
import com.health.client.doctor.utils.ChangeUtils;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.view.MainListDivView;
import com.health.client.doctor.view.MainListInfoItemView;
import com.health.client.doctor.view.MainListInfoLifeStyleItemView;
import com.health.client.doctor.view.MainListInfoStrItemView;
import com.health.client.doctor.view.MainListSummaryView;
import com.health.client.doctor.view.MainListTitleView;
import com.health.client.doctor.view.ShareDialog;
import com.health.client.doctor.view.WaveHelper;
import com.health.client.doctor.view.WaveView;
import com.health.core.domain.archives.ArchivesInfo;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;
import com.health.core.domain.user.UserInfo;
import com.health.core.domain.vip.VipInfo;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.BitmapCallback;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Extends BaseListActivity, which supplies mListView, mItems, mState, mProgress and mUpdateBar
 * used below, and is its own listener for clicks, list item clicks and pull-to-refresh.
 */
@Deprecated
public class PatientDataActivity extends BaseListActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, RefreshableView.RefreshListener
{
    /**
     * Row view types for the newest-data list. The Adapter returns item.type directly from
     * getItemViewType, so every value used must stay below getViewTypeCount, which is
     * TYPE_MORE_DATA + 1 = 8.
     */
    public static final int TYPE_TITLE      = 0;
    public static final int TYPE_SUMMARY    = 1;

    public static final int TYPE_INFO		 = 2;
    public static final int TYPE_INFO_STR	 = 3;
    public static final int TYPE_INFO_LIFE	 = 4;
    public static final int TYPE_DIV	     = 5;

    /**
     * TYPE_DATA shares 0 with TYPE_TITLE, so a row of type 0 is always rendered as a title.
     * TYPE_MORE (6) and TYPE_MORE_DATA (7) continue the row numbering above.
     */
    public static final int TYPE_DATA		 = 0;
    public static final int TYPE_MORE		 = 6;
    public static final int TYPE_MORE_DATA	 = 7;

    /**
     * Record categories numbered separately from the row types. Their values overlap 0-5, so they
     * must not be stored in BaseItem.type.
     */
    public static final int TYPE_LIPID       = 0;
    public static final int TYPE_PRESSURE    = 1;
    public static final int TYPE_SUGAR       = 2;
    public static final int TYPE_DRUG        = 3;
    public static final int TYPE_SYMPTOM     = 4;
    public static final int TYPE_BASIC       = 5;

    /**
     * Border colour and width are handed to the WaveView in initStandardFileData.
     */
    private int mBorderColor = Color.parseColor("#ebeff5");
    private int mBorderWidth = 1;
    private TextView mTvSelfEvaluationValue;
    private RelativeLayout mRlHealthPage;
    private TextView mTvProgressText;
    private RelativeLayout mRlHealthData;
    private TextView mTvHealthDataValue;

    /**
     * Filled from the "patient_id" intent extra. initWebView and jumpHealthPage read it again from
     * the intent before building the page URL.
     */
    String mPatientId;
    /**
     * Set in initHeadView and used to build the tel: URI for the dial button.
     */
    String phone;
    UserInfo mPatientInfo;
    private String mName;
    private float perfectDegree;

    ImageView mBack;
    ImageView mIvPhoto;
    ImageView mIvCall;
    ImageView mImEntry;

    TextView mTvPatientName;
    TextView mTvPatientAge;
    TextView mPatientSymptom;
    TextView mTvRankAndValid;
    Button mBtnNewData;
    Button mBtnHealthFile;
    Button mBtnHealthPage;

    private ImageView mView1;
    private ImageView mView2;
    private ImageView mView3;
    private ImageView mIvEvaluation;
    private Button mBtnMoreEvaluation;

    /**
     * Each holds the first ten characters of the VIP start or end time; for a value shaped
     * yyyy-MM-dd HH:mm:ss that is yyyy-MM-dd. They keep their previous value when a later VipInfo
     * has an empty time.
     */
    private String mStartTime, mEndTime;

    /**
     * mWebView and webviewLayout are both looked up from R.id.webView_layout, so they refer to the
     * same view.
     */
    WebView mWebView;
    private View mErrorView;
    private WebView webviewLayout;
    private LinearLayout mStandardFile;
    /**
     * Both clients are created in onCreate, but they are attached to the web view only in
     * initWebView.
     */
    WebViewClient webviewcilnt;
    WebChromeClient webChromeClient;

    private WaveHelper mWaveHelper;
    private WaveView mWaveView;
    LinearLayout mLayout;
    /**
     * Set to true when showErrorPage inserts the error view, and cleared when the retry button
     * reloads the page.
     */
    boolean mIsErrorPage;

    private Adapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView runs its findViewById calls, or every
        // lookup returns null.
        setContentView(R.layout.activity_patient_data);
        webviewcilnt = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view,
                                       String url) {
                super.onPageFinished(view, url);
                // Closes the wait dialog that onPageStarted opened, so each page load shows the
                // dialog only while it runs.
                hideWaitDialog();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showWaitDialog();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // On a load error the wait dialog is closed first, then showErrorPage puts the
                // error layout in front of the web view.
                Log.e("errorCode", errorCode+"");
                hideWaitDialog();
                showErrorPage();
            }

        };
        webChromeClient = new WebChromeClient()
        {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                // Shows a page's JavaScript alert as a native dialog with one confirm button.
                // result.cancel() followed by returning true tells the WebView the alert is
                // handled, so the script continues without waiting for the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(PatientDataActivity.this);
                builder.setMessage(message).setNeutralButton(
                        "确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
                builder.show();
                result.cancel();
                return true;
            }
        };
        // initView must run before initData, because initHeadData writes into the header views
        // that initView binds.
        initView();
        initData();
        getPatientNewData();
        // Starts with the new-data tab selected, matching the state initView already set.
        mBtnNewData.setSelected(true);
        mBtnNewData.setEnabled(true);

    }


    private void initData() {
        initHeadData();

    }

    /**
     * Resolves the patient in this order: the serialized UserInfo in the intent, then the local
     * DAO by id, then a server request.
     */
    private void initHeadData() {
        Intent intent= getIntent();
        mPatientId=intent.getStringExtra("patient_id");
        mPatientInfo= (UserInfo) intent.getSerializableExtra("patient_info");

        // The local lookup runs only when an id was passed and no UserInfo object came with the
        // intent.
        if(mPatientInfo==null &&mPatientId!=null){
            mPatientInfo= PatientDao.getInstance().queryByPid(new String[]{mPatientId});
        }

        if(mPatientInfo!=null){
            // Writes the id back into the intent. The later
            // getIntent().getStringExtra("patient_id") calls then get an id even when the caller
            // passed only the UserInfo object.
            intent.putExtra("patient_id",mPatientInfo.getUserId());
        }

        // If the patient is still unknown, the header stays empty until the "/user/info/get"
        // receiver gets the reply and calls initHeadView.
        if(mPatientInfo==null){
            getPatientInfo(mPatientId);
        }else{
            initHeadView(mPatientInfo);
        }

    }

    /**
     * Fills the header from a UserInfo. It runs either directly from initHeadData or later from
     * the user-info message handler.
     */
    private void initHeadView(UserInfo patientInfo) {
        String name=patientInfo.getName();
        String portrait=patientInfo.getPortrait();

        phone=patientInfo.getPhone();
        if(patientInfo.getBirthday()!=null) {
            Date birth = ChangeUtils.changeStringToDate(patientInfo.getBirthday());

            // The age is shown only when it is positive and is cleared otherwise. When the
            // birthday is null, the age view keeps whatever text it already had.
            if (ChangeUtils.getAgeByBirthday(birth) > 0) {
                mTvPatientAge.setText(ChangeUtils.getAgeByBirthday(birth) + "岁");
            } else {
                mTvPatientAge.setText("");
            }
        }
        //头像的显示
        if(portrait!=null){
            // The avatar is fetched asynchronously and tagged with this activity, so
            // cancelTag(this) in onDestroy drops the request if the activity closes first.
            OkHttpUtils.get(portrait)
                    .tag(this)
                    .execute(new BitmapCallback() {
                        @Override
                        public void onResponse(boolean isFromCache, Bitmap bitmap, Request request, @Nullable Response response) {
                            mIvPhoto.setImageBitmap(bitmap);
                        }
                    });

        }else {
            mIvPhoto.setImageDrawable(getResources().getDrawable(R.mipmap.ic_default_icon_new));
        }

        // Gender 2 selects the female icon and 1 the male icon; any other non-null value hides the
        // icon. setCompoundDrawables draws a drawable within its own bounds, and those bounds are
        // set only when gender is non-null.
        Drawable icon_sex=getResources().getDrawable(R.drawable.ic_male);
        if(patientInfo.getGender()!=null){
            if(patientInfo.getGender()==2){
                icon_sex=getResources().getDrawable(R.drawable.ic_female);
            }else if(patientInfo.getGender()==1){
                icon_sex=getResources().getDrawable(R.drawable.ic_male);
            }else{
                icon_sex.setVisible(false,false);
            }
            icon_sex.setBounds(0, 0, icon_sex.getMinimumWidth(), icon_sex.getMinimumHeight());
        }
        mTvPatientName.setCompoundDrawables(null,null,icon_sex,null);
        mTvPatientName.setText(name);

        // Builds the line "rank name | 有效期: start ~ end" from the VIP name and the trimmed dates.
        VipInfo vipInfo=patientInfo.getVipInfo();
        if(vipInfo!=null){
            String rankStatus=vipInfo.getName();

            String startTime=vipInfo.getStartTime();
            if(!TextUtils.isEmpty(startTime)){
                // substring(0,10) needs at least ten characters; a shorter non-empty time throws
                // StringIndexOutOfBoundsException.
                mStartTime=  startTime.substring(0,10);
            }

            String endTime=vipInfo.getEndTime();
            if(!TextUtils.isEmpty(endTime)){
                mEndTime= endTime.substring(0,10);
            }

            String rankAndValid=rankStatus+" | "+"有效期: " +mStartTime+" ~ "+mEndTime;
            Log.e("PatientDataActivity----",rankAndValid);
            mTvRankAndValid.setText(rankAndValid);
        }else{
            mTvRankAndValid.setText("");
        }
        // The symptom line is a fixed text and is not read from patientInfo.
        mPatientSymptom.setText("高血糖 高血压");

        // These are the same listeners initView already set; setting them again replaces them with
        // the same handler.
        mIvCall.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mImEntry.setOnClickListener(this);
    }

    /**
     * Fire-and-forget request. The result arrives only through the "/user/info/get" message
     * registered in onRegisterMsgReceiver.
     */
    private void getPatientInfo(String patientId) {
        PTEngine.singleton().getPatientMgr().getPatientInfo(patientId);

    }

    private void initView()
    {
        mBack = (ImageView)findViewById(R.id.body_data_back);
        mBack.setOnClickListener(this);
        mIvPhoto = (ImageView)findViewById(R.id.body_data_photo);
        mIvPhoto.setOnClickListener(this);
        mIvCall = (ImageView)findViewById(R.id.body_data_call);
        mIvCall.setOnClickListener(this);
        mImEntry=(ImageView)findViewById(R.id.body_data_im_entry);
        mImEntry.setOnClickListener(this);
        mTvPatientName = (TextView)findViewById(R.id.body_data_name);
        mTvPatientAge = (TextView)findViewById(R.id.body_data_age);
        mPatientSymptom = (TextView)findViewById(R.id.body_data_symptom);
        mTvRankAndValid = (TextView) findViewById(R.id.tv_rank_valid);
        mBtnNewData = (Button)findViewById(R.id.patient_new_data);
        mBtnNewData.setSelected(true);
        mBtnNewData.setEnabled(true);
        mBtnHealthFile = (Button)findViewById(R.id.patient_health_file);
        mBtnHealthPage = (Button)findViewById(R.id.patient_health_page_title);
        mBtnHealthPage.setOnClickListener(this);
        mBtnNewData.setOnClickListener(this);
        mBtnHealthFile.setOnClickListener(this);
        mView1 = (ImageView)findViewById(R.id.view_bottom_line1);
        mView2 = (ImageView)findViewById(R.id.view_bottom_line2);
        mView3 = (ImageView)findViewById(R.id.view_bottom_line3);
        mWebView = (WebView)findViewById(R.id.webView_layout);
        mLayout = (LinearLayout)findViewById(R.id.ll_layout);
        // mListView is inherited from the base class; updateList attaches the Adapter to it.
        mListView  = (ListView)findViewById(R.id.list);
        mStandardFile =  (LinearLayout) findViewById(R.id.standard_file);
        webviewLayout = (WebView)findViewById(R.id.webView_layout);

        // Binds the health-file panel views and configures the wave view.
        initStandardFileData();
    }
    /**
     * Reads the archives currently held by the shared BaseEngine manager, not a lookup by
     * mPatientId. Runs when the newest-archives message succeeds, and leaves the text unchanged
     * when no archives info is held.
     */
    private void setInfo() {
        ArchivesInfo ai=BaseEngine.singleton().getHealthArchivesMgr().getArchivesInfo();
        if(ai!=null){
            if(ai.getHealthSummary()!=null){
                mTvHealthDataValue.setText(ai.getHealthSummary());
            }else{
                mTvHealthDataValue.setText(R.string.str_no_health_result);
            }

        }
    }
    private void initStandardFileData() {


        mRlHealthData = (RelativeLayout) findViewById(R.id.rl_health_data);
        mTvProgressText = (TextView) findViewById(R.id.tv_progress_text);
        mTvHealthDataValue = (TextView) findViewById(R.id.tv_health_data_value);
        mWaveView = (WaveView) findViewById(R.id.wave);
        mRlHealthPage = (RelativeLayout) findViewById(R.id.rl_health_page);
        // Draws the wave as a circle with the thin border and the two wave colours.
        mWaveView.setShapeType(WaveView.ShapeType.CIRCLE);
        mWaveView.setBorder(mBorderWidth, mBorderColor);

        mWaveView.setWaveColor(
                Color.parseColor("#99e8f1"),
                Color.parseColor("#60ccde"));

        // rl_health_data has no case in onClick, so its clicks reach the default branch.
        // rl_health_page opens the health page.
        mRlHealthData.setOnClickListener(this);
        mRlHealthPage.setOnClickListener(this);


    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseItem item=(BaseItem) mAdapter.getItem(position);
    }

    /**
     * Dispatches by view id. Each of the three tabs sets which of mLayout, mStandardFile and
     * webviewLayout is visible, recolours the tab texts, and shows one underline out of mView1 to
     * mView3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId() )
        {
            case R.id.body_data_back:
                finish();
                break;
            case R.id.body_data_im_entry:
                // With no IM account the user gets a toast. Otherwise a private chat opens, titled
                // with the patient's name, or the phone number when the name is null.
                String  mImUserId=mPatientInfo.getImUserId();
                if(mImUserId==null) {
                    Toast.makeText(this, R.string.im_account_unregister, Toast.LENGTH_SHORT).show();
                }else if(RongIM.getInstance()!=null){
                    RongIM.getInstance().startPrivateChat(this,mImUserId,(mPatientInfo.getName()!=null? mPatientInfo.getName(): mPatientInfo.getPhone()));
                }

                break;
            case R.id.body_data_call:
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                String	mobile="tel:"+phone;
                intent.setData(Uri.parse(mobile));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // Health page tab: shows the web view with underline mView1, then rebuilds the
            // settings and reloads the URL on every click.
            case R.id.patient_health_page_title:
                mStandardFile.setVisibility(View.GONE);
                webviewLayout.setVisibility(View.VISIBLE);
                mBtnNewData.setTextColor(Color.parseColor("#99a9cb"));
                mBtnHealthFile.setTextColor(Color.parseColor("#99a9cb"));
                mBtnHealthPage.setTextColor(Color.parseColor("#58C7DB"));
                mBtnHealthFile.setText(R.string.health_file);
                mView2.setVisibility(View.INVISIBLE);
                mView1.setVisibility(View.VISIBLE);
                mView3.setVisibility(View.INVISIBLE);
                initWebView();
                break;
            // New-data tab: shows mLayout with underline mView2, hides the other two panels, and
            // calls getPatientNewData.
            case  R.id.patient_new_data:
                mBtnNewData.setText(R.string.str_new_data);
                mBtnNewData.setTextColor(Color.parseColor("#58C7DB"));
                mBtnHealthFile.setTextColor(Color.parseColor("#99a9cb"));
                mBtnHealthPage.setTextColor(Color.parseColor("#99a9cb"));
                mStandardFile.setVisibility(View.GONE);
                webviewLayout.setVisibility(View.GONE);
                mLayout.setVisibility(View.VISIBLE);
                mView1.setVisibility(View.INVISIBLE);
                mView2.setVisibility(View.VISIBLE);
                mView3.setVisibility(View.INVISIBLE);
                getPatientNewData();
                break;
            // Health-file tab: shows mStandardFile with underline mView3. This branch does not
            // change mLayout's visibility.
            case R.id.patient_health_file:
                webviewLayout.setVisibility(View.GONE);
                mStandardFile.setVisibility(View.VISIBLE);
                mBtnNewData.setTextColor(Color.parseColor("#99a9cb"));
                mBtnHealthFile.setTextColor(Color.parseColor("#58C7DB"));
                mBtnHealthPage.setTextColor(Color.parseColor("#99a9cb"));
                mBtnHealthPage.setText(R.string.health_page);
                mView3.setVisibility(View.VISIBLE);
                mView1.setVisibility(View.INVISIBLE);
                mView2.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_health_page:
                jumpHealthPage();
                break;
            default:break;
        }
    }

    /**
     * Loads the same URL as initWebView without reapplying settings or clients. The web view has
     * those only if the health page tab was opened before.
     */
    private void jumpHealthPage() {
        Intent  mIntent =this.getIntent();
        if (mIntent!=null)
            mPatientId=mIntent.getStringExtra("patient_id");
        // The URL is PATIENT_HEALTH_FILE_H5 followed by the raw token, then "&patientId=" with the
        // id escaped by Uri.encode, then "&appType=1".
        String WEB_URL=Constant.PATIENT_HEALTH_FILE_H5+PTEngine.singleton().getConfig().getToken()+"&patientId="+Uri.encode(mPatientId)+"&appType=1";
        mWebView.loadUrl(WEB_URL);

    }

    /**
     * Reads the patient id, applies the settings, attaches both clients, and then loads the health
     * page. The clients must be attached before loadUrl so the first load already drives the wait
     * dialog and the error page.
     */
    @JavascriptInterface
    private void initWebView() {
        Intent  mIntent =this.getIntent();
        if (mIntent!=null)
            mPatientId=mIntent.getStringExtra("patient_id");
        initWebViewSettings();
        mWebView.setWebViewClient( webviewcilnt);
        mWebView.setWebChromeClient(webChromeClient);
        String    url=Constant.PATIENT_HEALTH_FILE_H5+PTEngine.singleton().getConfig().getToken()+"&patientId="+Uri.encode(mPatientId)+"&appType=1";

        Log.d("PatientHealthFileFragme", "patientId=" + mPatientId);
        mWebView.loadUrl(url);
    }

    /**
     * The annotation covers setAllowUniversalAccessFromFileURLs and
     * setAllowFileAccessFromFileURLs, which were added in API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initWebViewSettings()
    {
        // The app cache is enabled together with the default cache mode, which uses cached
        // resources when they are valid and otherwise goes to the network.
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // JavaScript and DOM storage are enabled for the page's scripts.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.requestFocus();
        // A wide viewport together with overview mode scales the page to fit the screen width.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        // Pages loaded from file URLs may not read content from other origins or from other file
        // URLs.
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Consumes every long press, so the WebView's default long-press handling, such as text
        // selection, never starts.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Puts the error view in front of the web view. The parent is cast to LinearLayout, so the web
     * view must sit directly in one.
     */
    private void showErrorPage()
    {
        LinearLayout webParentView = (LinearLayout) mWebView.getParent();

        initErrorPage();
        // Removes children from index 0 until only the last remains, so the web view must be the
        // parent's last child. For example, children [errorView, webView] left by an earlier error
        // become [webView], which keeps repeated errors from stacking.
        while(webParentView.getChildCount() > 1)
        {
            webParentView.removeViewAt(0);
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        // Inserts the error view at index 0 with MATCH_PARENT in both directions (FILL_PARENT is
        // its older name).
        webParentView.addView(mErrorView, 0,lp);
        mIsErrorPage = true;
    }

    /**
     * Inflates the error layout once and reuses it on later errors.
     */
    protected void initErrorPage()
    {
        if (mErrorView == null)
        {
            mErrorView = View.inflate(this, R.layout.activity_url_error, null);
            RelativeLayout button = (RelativeLayout)mErrorView.findViewById(R.id.online_error_btn_retry);

            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // Retry detaches the error view from whatever parent holds it, clears the
                    // flag, and reloads the current page.
                    ViewGroup errorParent = (ViewGroup) mErrorView.getParent();
                    if (errorParent != null)
                    {
                        errorParent.removeView(mErrorView);
                    }
                    mIsErrorPage = false;
                    mWebView.reload();
                }
            });
            // setOnClickListener makes the view clickable even with a null listener, so taps on
            // the error view's background are consumed instead of reaching the views beneath it.
            mErrorView.setOnClickListener(null);
        }
    }

    /**
     * Adapter over the inherited mItems list, which updateList fills with RecordDataItem rows.
     */
    private class Adapter extends BaseAdapter
	{
		private Context mContext;

    	public Adapter(Context context)
    	{

    		mContext = context;
    	}
		@Override
		public int getCount()
		{

			// A null list counts as empty.
			return mItems == null ? 0 :mItems.size();
		}

		@Override
		public Object getItem(int pos)
		{

			// Returns null for a null list or for a position outside 0 to size-1.
			return mItems == null||pos<0||pos>=mItems.size() ? null :mItems.get(pos);

		}

		@Override
		public long getItemId(int pos)
		{

			return pos;
		}

		@Override
	    public int getItemViewType (int  position)
	    {
			// Reads item.type without a null check. ListView asks only for positions below
			// getCount, so this fails only if mItems holds a null entry.
			BaseItem item = (BaseItem)getItem(position);

	        return item.type;
	    }

		@Override
		public int getViewTypeCount()
		{

			// Eight view types cover the values 0 to 7. This count must stay above the largest
			// type stored in any row.
			return TYPE_MORE_DATA + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

	        View view = null;
		    BaseItem item = (BaseItem)getItem(position);

			if(item != null)
			{
				// A view is inflated only when there is no recycled view. ListView recycles a view
				// only for rows of the same view type, so a reused convertView already has the
				// right layout.
				if (convertView == null)
				{
					if(item.type == TYPE_TITLE)
					{
						view = LayoutInflater.from(mContext).inflate(R.layout.main_list_title_item, parent, false);
					}
					else if(item.type == TYPE_SUMMARY)
					{
						view = LayoutInflater.from(mContext).inflate(R.layout.main_list_summary_item, parent, false);
					}

					else if(item.type == TYPE_INFO)
					{
						view = LayoutInflater.from(mContext).inflate(R.layout.main_list_info_item, parent, false);
					}
					else if(item.type == TYPE_INFO_STR)
					{
						view = LayoutInflater.from(mContext).inflate(R.layout.main_list_info_str_item, parent, false);
					}
					else if(item.type == TYPE_INFO_LIFE)
					{
						view = LayoutInflater.from(mContext).inflate(R.layout.main_list_info_life_item, parent, false);
					}
					else if (item.type == TYPE_DIV)
					{
						view = LayoutInflater.from(mContext).inflate(R.layout.main_list_div_item, parent, false);
					}
					else if (item.type == TYPE_MORE_DATA)
					{
						view = LayoutInflater.from(mContext).inflate(R.layout.list_item_more_data, parent, false);
					}

					else
					{
						// This branch handles TYPE_MORE (6) and any other unmatched type, and only
						// these rows get a MoreItemHolder tag.
						view = LayoutInflater.from(mContext).inflate(R.layout.list_more, parent, false);

						Constant.MoreItemHolder moreHolder = new Constant.MoreItemHolder();
						moreHolder.progressBar = view.findViewById(R.id.more_item_progress);

						view.setTag(moreHolder);
					}

				}
				else
				{
					view = convertView;
				}

				// The cast requires every row to be a RecordDataItem, which is the only kind
				// updateList creates.
				final RecordDataItem recordDataItem = (RecordDataItem)item;

				// Each layout's root is cast to its custom view class, so every layout above must
				// use that class as its root.
				if(item.type == TYPE_TITLE)
				{
					((MainListTitleView)view).setInfo(recordDataItem,false);
				}

				else if(item.type == TYPE_SUMMARY)
				{
					((MainListSummaryView)view).setInfo(recordDataItem);
				}
				else if(item.type == TYPE_INFO)
				{
					((MainListInfoItemView)view).setInfo(recordDataItem,true);
				}
				else if(item.type == TYPE_INFO_STR)
				{
					((MainListInfoStrItemView)view).setInfo(recordDataItem);
				}
				else if(item.type == TYPE_INFO_LIFE)
				{
					((MainListInfoLifeStyleItemView)view).setInfo(recordDataItem,false);
				}
				else if (item.type == TYPE_DIV)
				{
					((MainListDivView)view).setDivider(15, R.drawable.bg_main_list_item_bottom);
				}
				else if(item.type == TYPE_MORE)
				{
					// The progress bar shows while mIsGetMore is true; setState turns it on in
					// state 3 and off when idle.
					Constant.MoreItemHolder holder = (Constant.MoreItemHolder)view.getTag();

					if(holder != null)
					{
						if(mIsGetMore)
						{
							holder.progressBar.setVisibility(View.VISIBLE);
						}
						else
						{
							holder.progressBar.setVisibility(View.GONE);
						}
					}
				}


				// A long press on any row opens a ShareDialog for that row's item. setInfo is
				// called after show().
				view.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						ShareDialog dialog = new ShareDialog(PatientDataActivity.this,R.style.shareDialog);
						dialog.show();
						dialog.setInfo(recordDataItem);
						return true;
					}
				});
			}

	        return view;
		}
	}

    private void getPatientNewData() {
    }


    /**
     * Rebuilds the rows from RecordMgr's newest sets. For example, a set that is neither "Symptom"
     * nor "LS" and has 5 records yields a title, a summary, three info rows pairing records (0,1),
     * (2,3) and (4,null), and a divider: six rows.
     */
    private void updateList()
    {

        RecordMgr recordMgr = PTEngine.singleton().getRecordMgr();
        List<RecordSet> list = recordMgr.getNewestDatas();
        List<BaseItem> items = new ArrayList<BaseItem>();


        // The whole list is skipped when the first set, or its record list, is null, even if later
        // sets are valid. mItems then becomes empty.
        if(list != null&&list.size()>0&&list.get(0)!=null&&list.get(0).getList()!= null)
        {
            for(int i = 0;i<list.size();i++) {
                RecordSet rs = list.get(i);
                if (rs != null && !TextUtils.isEmpty(rs.getType())) {

                    // Each set with a non-empty type starts with a title row and ends with a
                    // divider row.
                    items.add(new RecordDataItem(rs, TYPE_TITLE));
                    //症状没有总结
                    if ((!rs.getType().equals("Symptom"))&&(!rs.getType().equals("LS")))
                      items.add(new RecordDataItem(rs, TYPE_SUMMARY));

                    List<Record> records = rs.getList();
                    if (records != null) {
                        if(rs.getType().equals("Symptom"))
                        {
                            items.add(new RecordDataItem(rs, TYPE_INFO_STR));
                        }
                        else if(rs.getType().equals("LS"))
                        {
                            // LS sets show at most 6 records, two per row, so at most three rows.
                            // With 7 records the rows are (0,1), (2,3) and (4,5), followed by a
                            // TYPE_MORE_DATA row. With 5 records they are (0,1), (2,3) and
                            // (4,null).
                            int count=records.size()>=6?6:records.size();

                            // records are shown two per row
                            for (int k = 0; k < count; )
                            {
                                Record info = records.get(k++);
                                Record infoNext =null;

                                // k now points at the partner record, and the partner exists only
                                // when k is inside the list; the extra k++ then skips past it.
                                if(k<records.size())
                                    infoNext = records.get(k);
                                k++;

                                items.add(new RecordDataItem(rs, info, infoNext, TYPE_INFO_LIFE));

                            }
                            if(records.size()>6)
                            {
                                items.add(new RecordDataItem(rs, TYPE_MORE_DATA));
                            }


                        }else {
                            // Other set types pair all of their records with no cap. An odd count
                            // leaves the last row's partner null.
                            for (int k = 0; k < records.size(); ) {
                                Record info = records.get(k++);
                                Record infoNext = null;

                                if (k < records.size())
                                    infoNext = records.get(k);
                                k++;

                                items.add(new RecordDataItem(rs, info, infoNext, TYPE_INFO));
                            }
                        }

                    }

                    items.add(new RecordDataItem(rs, TYPE_DIV));
                }
            }

        }

        // Replaces the row list wholesale. The adapter is created and attached on the first call
        // only; later calls just notify it of the change.
        mItems=items;
        if(mAdapter==null){
            mAdapter=new Adapter(this);
            mListView.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }

        if(mItems!=null&&mItems.size()>0) {
            setEmptyVisible(false, false);
        }else{
            setEmptyVisible(false, false);
        }

    }

    /**
     * Stops the wave animation while paused, when a helper exists; onResume restarts it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mWaveHelper!=null)
            mWaveHelper.cancel();

    }


    @Override
    protected void onResume() {
        super.onResume();
        if(mWaveHelper!=null)
            mWaveHelper.start();
    }


    /**
     * Adds two handlers to those the base class registers: the user-info reply and the
     * newest-archives reply.
     */
    @Override
	public void onRegisterMsgReceiver()
	{
		super.onRegisterMsgReceiver();

		registerMsgReceiver("/user/info/get", new BaseMsgLooper.OnMsgListener()
		{
			@Override
			public void onMsg(Message msg)
			{

				if (isMsgOK(msg))
				{
					// msg.obj is expected to be an InfoRes carrying a UserInfo. The reply replaces
					// mPatientInfo and redraws the header.
					InfoRes<UserInfo> info=(InfoRes<UserInfo>)msg.obj;
					mPatientInfo=info.getInfo();
					initHeadView(mPatientInfo);

				}
			}
		});

        registerMsgReceiver("/health/archives/info/newest/get", new BaseMsgLooper.OnMsgListener()
        {
            @Override
            public void onMsg(Message msg)
            {

                // On success the archives summary is shown and the wait dialog closed. On error
                // the dialog is closed and the error message is shown.
                if (isMsgOK(msg))
                {
                    setInfo();
                    hideWaitDialog();

                }
                else if (isMsgError(msg))
                {
                    hideWaitDialog();
                    Constant.showError(PatientDataActivity.this,msg);
                }
            }
        });


	}

    // state 1: loading, 2: refreshing, 3: getting more, anything else: idle
    @Override
    protected void setState(int state, boolean notifyUp,boolean fromBar){
        // The state is stored first, so onDoRefresh's mState == 0 check sees the latest value.
        mState = state;

        // Loading shows the progress view and hides the refresh bar.
        if(state == 1)
		{
        	 if(mProgress!=null) {
                 mProgress.setVisibility(View.VISIBLE);
             }
        	 if(mUpdateBar!=null)
             {
                 mUpdateBar.setVisibility(View.GONE);
             }
        }

        else if (state == 3)
        {
            // Getting more turns on the row spinner and blocks pull-to-refresh until the state
            // returns to idle.
            setIsGetMore(true);

            if (mUpdateBar != null)
            {
                mUpdateBar.setRefreshEnabled(false);
            }
        }

		else if(state == 2)
		{
            if(mProgress!=null) {
                mProgress.setVisibility(View.GONE);
            }
			// The bar's refresh animation starts only when notifyUp is false. onDoRefresh passes
			// true because the bar is already refreshing, so the animation is not restarted. With
			// notifyUp false, fromBar false gives startRefresh(true).
			if(!notifyUp&&mUpdateBar != null)
			{
				mUpdateBar.startRefresh(fromBar?false:true);
			}
		}

        else
        {
            // Idle clears the get-more flag, shows and re-enables the bar, ends any running
            // refresh animation, and hides the progress view.
            setIsGetMore(false);

            if(mUpdateBar != null)
            {
                mUpdateBar.setVisibility(View.VISIBLE);
                mUpdateBar.setRefreshEnabled(true);
                mUpdateBar.finishRefresh();
            }
            if(mProgress!=null) {
                mProgress.setVisibility(View.GONE);
            }
        }

    }



    @Override
	protected void onImageLoaded(View view, int type, String url,int pos,Bitmap bitmap)
	{
		// Both base-class image callbacks put the bitmap into the avatar view, whatever view,
		// type, URL or position they report.
		mIvPhoto.setImageBitmap(bitmap);
	}

	@Override
	protected void onAvatarLoaded(View view, int type, String url,Bitmap bitmap)
	{
        mIvPhoto.setImageBitmap(bitmap);
	}

    @Override
    public void onDoRefresh(RefreshableView view){
        // A refresh starts only at exactly 0. While loading, refreshing or getting more, a pull is
        // ignored, so requests don't overlap.
        if(mState == 0)
        {
            RecordMgr mRecordMgr = PTEngine.singleton().getRecordMgr();
            mRecordMgr.requestNewestList(mPatientId);
            setState(2, true, false);
        }
    }

    @Override
	protected String getLocalCacheDir()
	{
		// Returning null gives the base class no local cache directory for this screen.
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}



	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels the avatar request tagged in initHeadView, so its callback cannot write into
		// mIvPhoto after the activity is destroyed.
		OkHttpUtils.getInstance().cancelTag(this);
	}

    @Override
    protected int getMoreType() {
        // Returns 0 as the get-more type to the base class.
        return 0;
    }
}
