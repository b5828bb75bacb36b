/*
 * Hosts three in-screen pages, swapped by visibility, while the patient tab only launches another
 * activity. Requests go out through PTEngine's managers. Answers come back as messages on paths
 * such as "/workspace/show" and "/doctor/info/get", whose listeners redraw the list or the header
 * from the data the managers hold. In onCreate, views and the workspace list are set up before the
 * header, sign-in and push registration. showTab runs before handlePushIntent so that a push can
 * override the starting tab. The inherited list fields are assigned in initWorkspace and used
 * together with the inherited setState and setEmptyVisible.
 */
package com.health.client.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.BaseListActivity;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.BaseItem;
import com.health.client.common.view.RefreshableView;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.engine.manager.UserMgr;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.DeviceUtil;
import com.health.client.doctor.view.MainListItemView;
import com.health.client.doctor.view.RecordWorkspaceItem;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.workspace.WorkspaceItemInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面: four tabs.
 * 工作台 - the feed of the patients' newest data (/workspace/show), pull to refresh;
 * 消息 - the RongIM conversation list;
 * 患者 - opens PatientListActivity (the A-Z list, applications, search, add), which comes
 * back here;
 * 我的 - the doctor's header and the menus (identity, QR card, work, knowledge assistant,
 * favourites, settings).
 * Started by Launcher (automatic sign-in, with Launcher's own intent), by the login screen and
 * by push routing ("PushJumpFlag", "PushType" 1 or 5; "systemconversation").
 */
public class MainActivity extends BaseListActivity implements View.OnClickListener,
        RefreshableView.RefreshListener {

    private static final String TAG = "MainActivity";

    /**
     * Tab numbers double as indexes into mPages and mTabs.
     */
    private static final int TAB_WORKSPACE = 0;
    private static final int TAB_MESSAGE = 1;
    private static final int TAB_PATIENT = 2;
    private static final int TAB_ME = 3;

    /**
     * The only item type, passed to each RecordWorkspaceItem.
     */
    private static final int TYPE_WORKSPACE = 0;

    private View[] mPages;
    private TextView[] mTabs;
    /**
     * -1 means no tab has been shown yet, so the first showTab(TAB_WORKSPACE) gets past the
     * same-tab check.
     */
    private int mCurTab = -1;

    private Adapter mAdapter;

    /**
     * Created on the first visit to the message tab and then kept, so later visits reuse the same
     * fragment.
     */
    private Fragment mConversationListFragment;

    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvTitle;
    private TextView mTvVerify;
    private TextView mTvWork;

    /**
     * Time of the last back-press tip in milliseconds. It starts at 0, so the first press always
     * shows the tip.
     */
    private long mExitTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();
        initWorkspace();
        // This draws from the cached doctor info and returns early when there is none yet. The
        // "/doctor/info/get" receiver redraws the header once info arrives.
        updateMe();

        // The login screen sends its requests itself after login (a plain intent, no flags);
        // any other start (Launcher's automatic sign-in, a push) signs in here the same way.
        if (!isFromLogin(getIntent())) {
            initListener();
        }
        // Runs on every creation, whether or not the start came from login.
        registerPush();

        showTab(TAB_WORKSPACE);
        // This runs after showTab, so a system conversation or a push of type 1 or 5 acts on top
        // of the workspace tab just shown.
        handlePushIntent(getIntent());
    }

    private boolean isFromLogin(Intent intent) {
        // A login start is recognised only by the intent's shape: no action, no extras or an empty
        // Bundle, and no FLAG_ACTIVITY_NEW_TASK. An intent with any action, any extra or that flag
        // counts as another start.
        Bundle extras = intent.getExtras();
        return intent.getAction() == null && (extras == null || extras.isEmpty())
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0;
    }

    /**
     * As the login screen after login: the doctor's info, the patient list, the assistant and
     * expert lists, and the IM token (which connects RongIM).
     */
    private void initListener() {
        UserMgr userMgr = PTEngine.singleton().getUserMgr();
        userMgr.getDoctorInfo();
        PTEngine.singleton().getPatientMgr().getPatientList(0L, true);
        PTEngine.singleton().getDoctorMgr().getExpertAssistantDoctorList(Constant.DoctorFlag.DoctorFlag_Assistant);
        PTEngine.singleton().getDoctorMgr().getExpertAssistantDoctorList(Constant.DoctorFlag.DoctorFlag_Expert);
        userMgr.requestIMToken(); // 获取IM Token.
    }

    /**
     * 注册推送 and sends the client id to the server.
     */
    private void registerPush() {
        // Any Exception from registering or from the client update is logged and swallowed, so a
        // push failure does not stop the main screen from opening.
        try {
            Config config = PTEngine.singleton().getConfig();
            // The push platform is stored in Config before updatePushClient is called.
            config.setPushPlatform(new DeviceUtil(this).registerPush());
            PTEngine.singleton().getUserMgr().updatePushClient(this);
        } catch (Exception e) {
            Log.e(TAG, "registerPush: " + e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent instead of the one that first
        // created the activity.
        setIntent(intent);
        handlePushIntent(intent);
    }

    /**
     * A system conversation opens the messages; push type 1 the patients, 5 the workspace.
     */
    private void handlePushIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Checked first, with an early return, so "systemconversation" wins when both it and
        // "PushJumpFlag" are set.
        if (intent.getBooleanExtra("systemconversation", false)) {
            showTab(TAB_MESSAGE);
            return;
        }
        if (intent.getBooleanExtra("PushJumpFlag", false)) {
            // A missing "PushType" reads as 0, and 0 or any value other than 1 and 5 does nothing.
            int type = intent.getIntExtra("PushType", 0);
            if (type == 1) {
                jumpActivity(PatientListActivity.class);
            } else if (type == 5) {
                showTab(TAB_WORKSPACE);
                // Starts a pull as if the user had pulled down. onDoRefresh ignores it unless
                // mState is 0.
                onDoRefresh(mUpdateBar);
            }
        }
    }

    private void initView() {
        // Slot 2 is null because the patient tab has no page here; showTab skips null pages.
        mPages = new View[]{
                findViewById(R.id.main_page_workspace),
                findViewById(R.id.main_page_message),
                null,
                findViewById(R.id.main_page_me)};
        mTabs = new TextView[]{
                (TextView) findViewById(R.id.main_tab_workspace),
                (TextView) findViewById(R.id.main_tab_message),
                (TextView) findViewById(R.id.main_tab_patient),
                (TextView) findViewById(R.id.main_tab_me)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }

        TitleBar workspaceTitle = (TitleBar) findViewById(R.id.main_workspace_title_bar);
        workspaceTitle.setTitle(R.string.str_tab_workspace);
        TitleBar messageTitle = (TitleBar) findViewById(R.id.main_message_title_bar);
        messageTitle.setTitle(R.string.im_str_conversation_list);
        TitleBar meTitle = (TitleBar) findViewById(R.id.main_me_title_bar);
        meTitle.setTitle(R.string.str_tab_me);

        mIvAvatar = (ImageView) findViewById(R.id.main_me_avatar);
        mTvName = (TextView) findViewById(R.id.main_me_name);
        mTvTitle = (TextView) findViewById(R.id.main_me_title_text);
        mTvVerify = (TextView) findViewById(R.id.main_me_verify);
        mTvWork = (TextView) findViewById(R.id.main_me_work);
        findViewById(R.id.main_me_header).setOnClickListener(this);
        findViewById(R.id.main_me_identity).setOnClickListener(this);
        findViewById(R.id.main_me_qr_code).setOnClickListener(this);
        mTvWork.setOnClickListener(this);
        findViewById(R.id.main_me_assistant).setOnClickListener(this);
        findViewById(R.id.main_me_collection).setOnClickListener(this);
        findViewById(R.id.main_me_setting).setOnClickListener(this);
    }

    /*----------------- 标签 ------------------*/

    /**
     * The patients tab is PatientListActivity itself: it opens over this screen and its back
     * arrow comes back to the tab shown before.
     */
    private void showTab(int tab) {
        // This comes before the same-tab check, so each tap opens PatientListActivity and leaves
        // mCurTab, and the highlight, on the previous tab.
        if (tab == TAB_PATIENT) {
            jumpActivity(PatientListActivity.class);
            return;
        }
        // Tapping the tab already shown does nothing, not even a refresh of the header.
        if (tab == mCurTab) {
            return;
        }
        mCurTab = tab;
        // Walks all four tabs, showing only the chosen page and giving only the chosen tab the
        // selected color. The patient tab, which has no page, only gets its color.
        for (int i = 0; i < mPages.length; i++) {
            if (mPages[i] != null) {
                mPages[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
            }
            mTabs[i].setTextColor(getResources().getColor(
                    i == tab ? R.color.main_tab_text_selected : R.color.main_tab_text_normal));
        }
        if (tab == TAB_MESSAGE) {
            initConversationList();
        } else if (tab == TAB_ME) {
            updateMe();
            // The cached header shows at once, then fresh info is requested; the
            // "/doctor/info/get" receiver redraws it.
            PTEngine.singleton().getUserMgr().getDoctorInfo();
        }
    }

    /**
     * 会话列表, with the conversation types and aggregation of ImConversationListActivity.
     */
    private void initConversationList() {
        // This guard stops a second fragment from being added to the container on later visits.
        if (mConversationListFragment != null) {
            return;
        }
        ConversationListFragment listFragment = new ConversationListFragment();
        // Each conversation type goes in as a query parameter whose value is the aggregation flag,
        // true only for SYSTEM.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true").build();
        listFragment.setUri(uri);
        mConversationListFragment = listFragment;
        // commitAllowingStateLoss lets the add go through even after the state has been saved, at
        // the risk of losing this transaction if the state is restored.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_conversation_list, listFragment)
                .commitAllowingStateLoss();
    }

    /*----------------- 工作台 ------------------*/

    private void initWorkspace() {
        mListView = (ListView) findViewById(R.id.list);
        mUpdateBar = (RefreshableView) findViewById(R.id.update_bar);
        mUpdateBar.setRefreshListener(this);
        mProgress = findViewById(R.id.progress);
        mEmpty = findViewById(R.id.empty);

        List<WorkspaceItemInfo> list = PTEngine.singleton().getWorkSpaceMgr().getWsItemInfoDatas();
        // With nothing cached, the list starts in state 1; with cached items, it is drawn at once
        // in state 0. A fresh pull follows either way. Because onDoRefresh acts only in state 0,
        // the first case ignores pull-to-refresh until "/workspace/show" answers.
        if (list == null || list.isEmpty()) {
            setState(1, false, true);
        } else {
            updateList(list);
            setState(0, false, false);
        }
        PTEngine.singleton().getWorkSpaceMgr().getPullList(null, true);
    }

    private void updateList(List<WorkspaceItemInfo> list) {
        // mItems gets a new list each time, and null entries are dropped, so every item is a
        // RecordWorkspaceItem.
        List<BaseItem> items = new ArrayList<BaseItem>();
        if (list != null) {
            for (WorkspaceItemInfo info : list) {
                if (info != null) {
                    items.add(new RecordWorkspaceItem(info, TYPE_WORKSPACE));
                }
            }
        }
        mItems = items;

        // The adapter is created once. Since it reads mItems on every call, later updates only
        // need notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new Adapter(this);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        setEmptyVisible(mItems.isEmpty(), false);
    }

    @Override
    public void onDoRefresh(RefreshableView view) {
        // Only one pull runs at a time: while the state is not 0, the gesture is ignored. The
        // "/workspace/show" receiver sets the state back to 0.
        if (mState != 0) {
            return;
        }
        PTEngine.singleton().getWorkSpaceMgr().getPullList(null, true);
        setState(2, true, false);
    }

    private class Adapter extends BaseAdapter {

        private Context mContext;

        public Adapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int pos) {
            // An out-of-range or missing list gives null instead of throwing.
            return (mItems == null || pos < 0 || pos >= mItems.size()) ? null : mItems.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.main_workspace_list_item, parent, false);
            }
            // The cast relies on updateList adding only RecordWorkspaceItem objects.
            RecordWorkspaceItem item = (RecordWorkspaceItem) getItem(position);
            // If the view cast or setInfo throws, the row is returned unbound, either freshly
            // inflated or with a recycled row's old content, and the stack trace is printed.
            try {
                ((MainListItemView) view).setInfo(item, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }

    /*----------------- 我的 ------------------*/

    /**
     * The header from the doctor's info in Config; an assistant (expertFlag 0) has "我的工作",
     * an expert "我的协作".
     */
    private void updateMe() {
        DoctorInfo info = PTEngine.singleton().getConfig().getDoctorInfo();
        if (info == null) {
            return;
        }
        // Falls back to the phone number when the name is empty or null.
        mTvName.setText(TextUtils.isEmpty(info.getName()) ? info.getPhone() : info.getName());
        mTvTitle.setText(info.getProfessionalTitle() == null ? "" : info.getProfessionalTitle());

        Integer verifyFlag = info.getVerifyFlag();
        // Null counts as 0 before unboxing. Values 1 and 4 have their own texts; any other value,
        // for example 2 or 3, shows str_me_verify_doing.
        if (verifyFlag == null || verifyFlag == 0) {
            mTvVerify.setText(R.string.str_me_verify_none);
        } else if (verifyFlag == 1) {
            mTvVerify.setText(R.string.str_me_verify_pass);
        } else if (verifyFlag == 4) {
            mTvVerify.setText(R.string.str_me_verify_failed);
        } else {
            mTvVerify.setText(R.string.str_me_verify_doing);
        }

        if (isExpert(info)) {
            mTvWork.setText(R.string.str_cooperation);
        } else {
            mTvWork.setText(R.string.str_my_workshop);
        }

        if (!TextUtils.isEmpty(info.getPortrait())) {
            // The options are rebuilt on each call: the default avatar while loading and on
            // failure, memory and disk caching, and rounded corners of radius 90.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.ic_doctor_default_avatar)
                    .showImageOnFail(R.mipmap.ic_doctor_default_avatar)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(90))
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(info.getPortrait(), mIvAvatar, options);
        } else {
            // With no portrait, the default image replaces whatever avatar was shown before.
            mIvAvatar.setImageResource(R.mipmap.ic_doctor_default_avatar);
        }
    }

    private boolean isExpert(DoctorInfo info) {
        Integer expertFlag = info.getExpertFlag();
        // A null flag counts as not expert. Otherwise the Integer is unboxed and compared with
        // DoctorFlag_Expert.
        return expertFlag != null && expertFlag == Constant.DoctorFlag.DoctorFlag_Expert;
    }

    private void jumpActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_workspace:
                showTab(TAB_WORKSPACE);
                break;
            case R.id.main_tab_message:
                showTab(TAB_MESSAGE);
                break;
            case R.id.main_tab_patient:
                showTab(TAB_PATIENT);
                break;
            case R.id.main_tab_me:
                showTab(TAB_ME);
                break;
            case R.id.main_me_header:
                jumpActivity(PersonalCenterActivity.class);
                break;
            case R.id.main_me_identity:
                jumpActivity(DoctorProfileActivityNew.class);
                break;
            case R.id.main_me_qr_code:
                jumpActivity(MyQRCodeActivity.class);
                break;
            case R.id.main_me_work: {
                // The cached info is read at tap time rather than from the label, so the
                // destination follows the current flag. With no info, MyWorkActivity opens.
                DoctorInfo info = PTEngine.singleton().getConfig().getDoctorInfo();
                if (info != null && isExpert(info)) {
                    jumpActivity(MyTeamWorkActivity.class);
                } else {
                    jumpActivity(MyWorkActivity.class);
                }
            }
            // This break sits outside the case's braces and ends the main_me_work case.
            break;
            case R.id.main_me_assistant:
                jumpActivity(MyAssistantActivity.class);
                break;
            case R.id.main_me_collection:
                jumpActivity(MyCollectionActivity.class);
                break;
            case R.id.main_me_setting:
                jumpActivity(SettingActivity.class);
                break;
            default:
                break;
        }
    }

    /*----------------- 生命周期 ------------------*/

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the header only when the me tab is showing, for example on returning from
        // PersonalCenterActivity.
        if (mCurTab == TAB_ME) {
            updateMe();
            PTEngine.singleton().getUserMgr().getDoctorInfo();
        }
    }

    /**
     * Back twice within 2 s leaves the app.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: with mExitTime at 0, a press at time t shows the tip and records t. A press
            // at t+1500 finishes the activity. A press at t+2500 shows the tip again. A gap of
            // exactly 2000 ms counts as within the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Constant.showTipInfo(MainActivity.this, R.string.exit_app);
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Back key-downs are consumed here and never reach super.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRegisterMsgReceiver() {
        super.onRegisterMsgReceiver();
        // Logging out (settings, or kicked off by IM) starts over at Launcher, which goes on to
        // the login screen.
        registerMsgReceiver("/account/logout", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                Intent intent = new Intent(MainActivity.this, Launcher.class);
                intent.putExtra(Constant.LOGOUT, true);
                // CLEAR_TASK together with NEW_TASK empties the task before Launcher starts, so
                // back from Launcher cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        registerMsgReceiver("/workspace/show", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // The state is reset to 0 before the result is checked, so pull-to-refresh works
                // again after success, error or any other outcome.
                setState(0, false, false);
                if (BaseActivity.isMsgOK(msg)) {
                    updateList(PTEngine.singleton().getWorkSpaceMgr().getWsItemInfoDatas());
                } else if (BaseActivity.isMsgError(msg)) {
                    // On error, existing rows stay, and the empty view shows only when nothing is
                    // listed.
                    setEmptyVisible(mItems == null || mItems.isEmpty(), true);
                    Constant.showError(MainActivity.this, msg);
                }
            }
        });

        registerMsgReceiver("/doctor/info/get", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)) {
                    updateMe();
                }
            }
        });
    }

    @Override
    protected String getLocalCacheDir() {
        // Points the base list's local cache at the doctor cache path from Config.
        return Config.getDoctorCachePath();
    }

    @Override
    protected void onImageLoaded(View view, int itemType, String url, int index, Bitmap bitmap) {
    }

    @Override
    protected void onAvatarLoaded(View view, int itemType, String url, Bitmap bitmap) {
    }
}
