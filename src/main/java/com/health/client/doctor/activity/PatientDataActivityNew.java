/*
 * Shows one patient's header (photo, name, age, sex icon, VIP term) above a four-page ViewPager
 * whose pages are whole activities hosted by a LocalActivityManager and tied to a TabLayout.
 * During onCreate, initView calls initHeadData, which resolves the patient from the intent, from
 * the local PatientDao or, failing both, through a network request. That request's reply arrives
 * through the "/user/info/get" receiver and refills the header. getView then passes the resolved
 * id and info as extras to every embedded page, so initHeadData must run before initPagerView.
 * Selecting a page calls that page's init(), and the header buttons go back, open a RongIM chat or
 * open the dialer.
 */
package com.health.client.doctor.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.myHealth.antiage.AntiAgingProgramListActivity;
import com.health.client.doctor.utils.ChangeUtils;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.user.UserInfo;
import com.health.core.domain.vip.VipInfo;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.BitmapCallback;
import com.lzy.okhttputils.request.GetRequest;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class PatientDataActivityNew extends BaseListActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    ImageView mBack;
    ImageView mImEntry;
    ImageView mIvPhoto, mIvCall;
    TextView mTvPatientName;
    TextView mTvPatientAge;
    TextView mPatientSymptom;
    /**
     * Patient id from the intent, replaced by the resolved UserInfo's id in initHeadData and
     * handed to every page as "patient_id".
     */
    String mPatientId;
    /**
     * Patient from the intent or PatientDao; it stays null when only the network reply arrives,
     * which is why onClick falls back to mPatientInfoResInfo.
     */
    UserInfo mPatientInfo;
    TextView mTvRankAndValid;
    /**
     * Phone number taken in initHeadView and used to build the tel: URI for the dial button.
     */
    String phone;
    WebView mWebView;

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_DRUG = 3;
    public static final int TYPE_BASIC = 5;
    public static final int TYPE_SUGAR = 2;
    public static final int TYPE_DIV = 5;
    public static final int TYPE_MORE = 6;
    public static final int TYPE_INFO_STR = 3;
    public static final int TYPE_INFO_LIFE = 4;
    public static final int TYPE_SYMPTOM = 4;
    public static final int TYPE_INFO = 2;
    public static final int TYPE_SUMMARY = 1;
    public static final int TYPE_PRESSURE = 1;
    public static final int TYPE_MORE_DATA = 7;
    public static final int TYPE_LIPID = 0;
    /**
     * Patient from the latest successful "/user/info/get" reply; the IM button uses it when
     * mPatientInfo is null.
     */
    private UserInfo mPatientInfoResInfo;
    /**
     * Date part (first 10 characters) of the VIP start and end times; each keeps its previous
     * value when the new time is empty.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Decor views of the four embedded activities in pager order; the adapter reuses these views
     * instead of recreating pages.
     */
    private ArrayList<View> mlistview = new ArrayList<View>();
    private LocalActivityManager mActivityManager = null;
    private ViewPager mvp_content = null;//内容页
    /**
     * Tags of the embedded activities in mActivityManager; index i is pager position i and tab i,
     * which lets loadCurActivity map a position to its activity.
     */
    private String[] mListTag = {"one", "two", "three", "four"};
    private TabLayout.Tab one, two, three, four;
    private TabLayout mTabLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_data_new);
        mActivityManager = new LocalActivityManager(this, true);
        // dispatchCreate has to run before initPagerView starts any embedded activity, so that the
        // manager can pass them the saved state.
        mActivityManager.dispatchCreate(savedInstanceState);
        initView();
        initData();
        initPagerView();
        // setCurrentItem(1) runs before the page-change listener is added, so no onPageSelected
        // fires for the default page; the body-data page is therefore initialised here directly.
        Activity curActivity = mActivityManager.getActivity(mListTag[1]);
        ((PatientBodyDataActivity) curActivity).init();
    }

    private void initData() {
    }

    private void initPagerView() {
        // Each page is started as a full activity with the patient extras, and its window decor
        // view becomes the pager page; the add order fixes the positions 0 to 3.
        Intent intent1 = new Intent(this.getApplicationContext(), PatientHealthFileActivity2.class);
        View view1 = getView(mListTag[0], intent1);
        mlistview.add(view1);
        Intent intent2 = new Intent(this.getApplicationContext(), PatientBodyDataActivity.class);
        View view2 = getView(mListTag[1], intent2);
        mlistview.add(view2);
        Intent intent3 = new Intent(this.getApplicationContext(), PatientStandardFileActivity.class);
        View view3 = getView(mListTag[2], intent3);
        mlistview.add(view3);
        Intent intent4 = new Intent(this.getApplicationContext(), AntiAgingProgramListActivity.class);
        View view4 = getView(mListTag[3], intent4);
        mlistview.add(view4);
        mvp_content = (ViewPager) findViewById(R.id.vp_content);
        mvp_content.setAdapter(new MyPagerAdapter(mlistview));
        mvp_content.setCurrentItem(1);//默认选中
        mvp_content.addOnPageChangeListener(new MyOnPageChangeListener());

        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager creates one tab per adapter page, so getTabAt(0..3) matches the four
        // views above. The tab texts are set afterwards because the adapter supplies no page
        // titles.
        mTabLayout.setupWithViewPager(mvp_content);
        one = mTabLayout.getTabAt(0);
        two = mTabLayout.getTabAt(1);
        three = mTabLayout.getTabAt(2);
        four = mTabLayout.getTabAt(3);
        one.setText(R.string.health_page);
        two.setText(R.string.str_new_data);
        three.setText(R.string.health_file);
        four.setText(R.string.anti_aging_program);
    }


    /**
     * Adds the patient extras resolved by initHeadData to the intent, starts the activity under
     * tag id in mActivityManager and returns its window's decor view for the pager.
     */
    private View getView(String id, Intent intent) {
        intent.putExtra("patient_id", mPatientId);
        intent.putExtra("patient_info", mPatientInfo);
        return mActivityManager.startActivity(id, intent).getDecorView();
    }


    public class MyPagerAdapter extends PagerAdapter {  //适配器
        List<View> listview = new ArrayList<View>();

        public MyPagerAdapter(List<View> list) {
            this.listview = list;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            // Only detaches the view; the activity behind it stays alive in mActivityManager, and
            // instantiateItem adds the same view again later.
            container.removeView(listview.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page object returned is the view itself, which is why isViewFromObject compares
            // by identity.
            container.addView(listview.get(position), 0);
            return listview.get(position);
        }

        @Override
        public int getCount() {
            return listview.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.i("onPageSelected", "position=" + position);
            loadCurActivity(position);
        }

    }


    /**
     * Looks up the embedded activity for the selected position by its tag and calls its init() so
     * the page refreshes when shown; the null and instanceof checks skip a missing or differently
     * typed activity.
     */
    private void loadCurActivity(int position) {
        Activity curActivity = mActivityManager.getActivity(mListTag[position]);
        switch (position) {
            case 0:
                if (null != curActivity && curActivity instanceof PatientHealthFileActivity2) {
                    ((PatientHealthFileActivity2) curActivity).init();
                }
                break;
            case 1:
                if (null != curActivity && curActivity instanceof PatientBodyDataActivity) {
                    ((PatientBodyDataActivity) curActivity).init();
                }
            case 2:
                if (null != curActivity && curActivity instanceof PatientStandardFileActivity) {
                    ((PatientStandardFileActivity) curActivity).init();
                }
                break;
            case 3:
                if (null != curActivity && curActivity instanceof AntiAgingProgramListActivity) {
                    ((AntiAgingProgramListActivity) curActivity).init();
                }
        }

    }

    /**
     * Resolves the patient in this order: the intent's "patient_info", then PatientDao by
     * "patient_id" (the result is also stored in the base config), then a network request.
     */
    private void initHeadData() {
        Intent i = getIntent();
        mPatientId = i.getStringExtra("patient_id");
        mPatientInfo = (UserInfo) i.getSerializableExtra("patient_info");
        if (null == mPatientInfo) {
            if (null != mPatientId) {
                mPatientInfo = PatientDao.getInstance().queryByPid(new String[]{mPatientId});
                BaseEngine.singleton().getBaseConfig().setPatientInfo(mPatientInfo);
            }
        }
        if (mPatientInfo != null) {
            // Takes the resolved user id as mPatientId and writes it back into the intent, so the
            // pages and later reads of "patient_id" match mPatientInfo.
            mPatientId = mPatientInfo.getUserId();
            i.putExtra("patient_id", mPatientId);
        }


        // The network is asked only when no local copy exists; the header is then filled later by
        // the "/user/info/get" receiver and stays empty until that reply comes.
        if (null == mPatientInfo) {
            getPatientInfo(mPatientId);
        } else {
            initHeadView(mPatientInfo);
        }
    }


    /**
     * Fills the header from patientInfo; both initHeadData and the network receiver call it, so a
     * later call overwrites earlier values.
     */
    private void initHeadView(UserInfo patientInfo) {
        String desc = "";
        String name = patientInfo.getName();
        String portrait = patientInfo.getPortrait();
        phone = patientInfo.getPhone();
        if (null != patientInfo.getBirthday()) {
            Date date = ChangeUtils.changeStringToDate(patientInfo.getBirthday());
            int age = ChangeUtils.getAgeByBirthday(date);
            // A computed age of 0 or less leaves the age text empty; a null birthday leaves the
            // age text untouched.
            if (ChangeUtils.getAgeByBirthday(date) > 0) {
                mTvPatientAge.setText(age + "岁");
            } else {
                mTvPatientAge.setText("");
            }

        }
        if (null != portrait) {
            // A portrait without "http" is treated as a relative path and appended to a fixed
            // image host; otherwise it is fetched as given. Both requests are tagged with this
            // activity so that onDestroy can cancel them.
            if (!portrait.contains("http")) {
                GetRequest compressRequest = OkHttpUtils.get("http://img.example" + portrait)
                        .tag(PatientDataActivityNew.this);
                compressRequest.execute(new BitmapCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, Bitmap bitmap, Request request, @Nullable Response response) {
                        mIvPhoto.setImageBitmap(bitmap);
                    }
                });
            } else {
                GetRequest compressRequest = OkHttpUtils.get(portrait)
                        .tag(PatientDataActivityNew.this);
                compressRequest.execute(new BitmapCallback() {
                    @Override
                    public void onResponse(boolean isFromCache, Bitmap bitmap, Request request, @Nullable Response response) {
                        mIvPhoto.setImageBitmap(bitmap);
                    }
                });
            }

            // The default icon is set right after the request is queued, and the callback's bitmap
            // replaces it once delivered.
            mIvPhoto.setImageDrawable(getResources().getDrawable(R.mipmap.ic_default_icon_new));
        }
        // Gender 2 picks the female icon and 1 the male icon; any other value keeps the male
        // drawable but marks it invisible. Bounds are set only when gender is non-null.
        Drawable icon_sex = getResources().getDrawable(R.drawable.ic_male);
        if (null != patientInfo.getGender()) {
            if (patientInfo.getGender() == 2) {
                icon_sex = getResources().getDrawable(R.drawable.ic_female);
            } else if (patientInfo.getGender() == 1) {
                icon_sex = getResources().getDrawable(R.drawable.ic_male);
            } else {
                icon_sex.setVisible(false, false);
            }
            icon_sex.setBounds(0, 0, icon_sex.getMinimumWidth(), icon_sex.getMinimumHeight());
        }
        mTvPatientName.setCompoundDrawables(null, null, icon_sex, null);
        mTvPatientName.setText(name);

        VipInfo myVipInfo = patientInfo.getVipInfo();
        if (null != myVipInfo) {
            String rankStatus = myVipInfo.getName();
            String startTime = myVipInfo.getStartTime();
            // substring(0, 10) keeps the date part of a value shaped like "yyyy-MM-dd HH:mm:ss",
            // so a non-empty time shorter than 10 characters throws.
            if (!TextUtils.isEmpty(startTime)) {
                mStartTime = startTime.substring(0, 10);
            }
            String endTime = myVipInfo.getEndTime();
            if (!TextUtils.isEmpty(endTime)) {
                mEndTime = endTime.substring(0, 10);
            }
            // Shown as "<rank name> | 有效期: <start> ~ <end>".
            String rankAndValid = rankStatus + " | 有效期: " + mStartTime + " ~ " + mEndTime;
            Log.e("PatientDataActivity----", rankAndValid);
            mTvRankAndValid.setText(rankAndValid);
        } else {
            mTvRankAndValid.setText("");
        }

        // The symptom line always gets the same fixed label, whatever the patient data holds.
        desc = desc + "高血压";
        mPatientSymptom.setText(desc);
    }


    /**
     * Only sends the request; the result comes back as a "/user/info/get" message handled in
     * onRegisterMsgReceiver.
     */
    private void getPatientInfo(String patientId) {
        PTEngine.singleton().getPatientMgr().getPatientInfo(patientId);
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.body_data_back);
        mBack.setOnClickListener(this);

        mIvPhoto = (ImageView) findViewById(R.id.body_data_photo);
        mIvPhoto.setOnClickListener(this);

        mIvCall = (ImageView) findViewById(R.id.body_data_call);
        mIvCall.setOnClickListener(this);


        mImEntry = (ImageView) findViewById(R.id.body_data_im_entry);
        mImEntry.setOnClickListener(this);
        // Doctors whose expert flag is 1 get no IM button; a null flag leaves it visible.
        Integer expertFlag = PTEngine.singleton().getConfig().getDoctorInfo().getExpertFlag();
        if (null != expertFlag) {
            if (expertFlag == 1) {
                mImEntry.setVisibility(View.GONE);
            }
        }

        mTvPatientName = (TextView) findViewById(R.id.body_data_name);
        mTvPatientAge = (TextView) findViewById(R.id.body_data_age);
        mPatientSymptom = (TextView) findViewById(R.id.body_data_symptom);
        mTvRankAndValid = (TextView) findViewById(R.id.tv_rank_valid);

        mListView = (ListView) findViewById(R.id.list);
        // initHeadData runs last because initHeadView writes into the views looked up above.
        initHeadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.body_data_back:
                this.finish();
                break;
            case R.id.body_data_im_entry:
                //先从 已传递过来的PatientInfo中获取IMUserId 如果无法获取到，则使用网络返回的info中IMUserId
                if (mPatientInfo == null) {
                    mPatientInfo = mPatientInfoResInfo;
                }
                if (mPatientInfo != null) {
                    String mImUserId = mPatientInfo.getImUserId();
                    // A patient without an IM user id gets a toast and no chat.
                    if (mImUserId == null) {
                        Toast.makeText(PatientDataActivityNew.this, R.string.im_account_unregister, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //开启单聊，第一个参数为上下文，第二个参数为ti聊天的id，第三个参数为聊天者的名字（可选参数如果用户已经存在数据中，不需要传递此参数）
                    if (RongIM.getInstance() != null) {
                        // The chat title falls back to the phone number when the name is null.
                        RongIM.getInstance().startPrivateChat(PatientDataActivityNew.this, mImUserId, mPatientInfo.getName() != null ? mPatientInfo.getName() : mPatientInfo.getPhone());
                    }
                } else {
                    Toast.makeText(PatientDataActivityNew.this, "暂未获取到IM信息", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.body_data_call:
                Intent i = new Intent();
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call itself.
                i.setAction(Intent.ACTION_DIAL);
                String call = "tel:" + phone;
                i.setData(Uri.parse(call));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;
        }
    }

    /**
     * Both base-class image callbacks send their bitmap to the header photo, whatever view, key or
     * position they carry.
     */
    @Override
    protected void onImageLoaded(View view, int itemType, String key, int position, Bitmap bitmap) {
        mIvPhoto.setImageBitmap(bitmap);
    }

    @Override
    protected void onAvatarLoaded(View view, int itemType, String key, Bitmap bitmap) {
        mIvPhoto.setImageBitmap(bitmap);
    }

    @Override
    protected String getLocalCacheDir() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the embedded pages and drops the header's image requests.
        mActivityManager.dispatchDestroy(isFinishing());
        OkHttpUtils.getInstance().cancelTag(this);
    }


    @Override
    protected int getMoreType() {
        return 0;
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // Reply to the request sent by getPatientInfo. On success the user info is kept in
        // mPatientInfoResInfo for the IM button, stored in the base config and drawn into the
        // header. A failed message is ignored, so the header stays as it was.
        registerMsgReceiver("/user/info/get", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (BaseActivity.isMsgOK(msg)) {
                    InfoRes<UserInfo> mPatientInfoRes = (InfoRes<UserInfo>) msg.obj;
                    mPatientInfoResInfo = mPatientInfoRes.getInfo();
                    BaseEngine.singleton().getBaseConfig().setPatientInfo(mPatientInfoResInfo);
                    initHeadView(mPatientInfoResInfo);
                }
            }
        });
    }


}
