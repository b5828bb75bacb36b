/*
 * Hosts a RongIM chat screen for the conversation whose type, target id and title come from the
 * launching intent's data URI, with a ConversationFragment placed in R.id.rong_content. initView
 * reads that URI and sets up the title bar. isPushMessage then either attaches the fragment at
 * once or first reconnects with the stored IM token (enterActivity, then reconnect, then
 * enterFragment). A typing-status listener posts codes to mHandler, so title changes run on the
 * main thread. The activity is also the RongIM user info provider and send listener: onSent may
 * ask the server to update the consult pipe based on pipeValidFlag, which the
 * "/consult/pipe/valid/get" receiver fills in.
 */
package com.health.client.doctor.im;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.health.client.common.BaseActivity;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.engine.dao.DoctorDao;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.Launcher;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.im.custommessage.ExpiredMessage;
import com.health.client.doctor.utils.AppManager;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.PTLog;
import com.health.client.doctor.utils.SharedPreferencesUtil;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.consult.ConsultInfo;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.im.IMUserInfo;
import com.health.core.domain.user.UserInfo;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * im 聊天界面
 */
public class ImConversationActivity extends BaseActivity implements RongIM.OnSendMessageListener,
        RongIM.UserInfoProvider {
    private static final String TAG = "ImConversationActivity";

    private String mTargetId;

    private String mTitle;

    private Conversation.ConversationType mConversationType;

    private TitleBar mTitleBar;

    private ConversationFragment fragment;

    /**
     * Title shown while the peer is typing text; mHandler puts it in place of the normal title.
     */
    private final String TextTypingTitle = "对方正在输入...";

    /**
     * Title shown while the peer is recording voice; SET_TARGET_ID_TITLE later restores the normal
     * title through setPrivateActionBar.
     */
    private final String VoiceTypingTitle = "对方正在讲话...";

    /**
     * Patient record for the target id, looked up in initView and handed to the base config; it is
     * null when the target is not a stored patient.
     */
    private UserInfo mInfo;
    private RongIM.IGroupMemberCallback mMentionMemberCallback;
    private Handler mHandler;
    /**
     * Message codes handled by mHandler: 0 restores the conversation title, 1 and 2 show the
     * typing titles.
     */
    public static final int SET_TARGET_ID_TITLE = 0;
    public static final int SET_TEXT_TYPING_TITLE = 1;
    public static final int SET_VOICE_TYPING_TITLE = 2;

    /**
     * Stays null until a "/consult/pipe/valid/get" reply with a non-null info arrives; while it is
     * null, onSent never touches the pipe. Values 0, 1 and 2 are handled there.
     */
    private Integer pipeValidFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_conversation);
        // Makes this activity answer getUserInfo lookups, passing false for the library's caching
        // option; onDestroy hands the provider back to RCAppContext.
        RongIM.setUserInfoProvider(this,false);
        // Starts a patient list load on the patient manager, whose item data getUserInfo later
        // scans by IM user id.
        PTEngine.singleton().getPatientMgr().getPatientList(0L,false);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // Without a data URI there is no target id or conversation type, so every later step is
        // skipped: no title, no listeners and no fragment.
        if (intent == null || intent.getData() == null) {
            return;
        }
        mTargetId = intent.getData().getQueryParameter("targetId");

        PatientDao.getInstance().queryByUid(new String[]{mTargetId});
        PatientDao.getInstance().queryByUid(new String[]{mTargetId});

        // The last path segment names the conversation type, e.g. ".../conversation/private"
        // becomes "PRIVATE" and maps to ConversationType.PRIVATE; an unknown segment makes valueOf
        // throw IllegalArgumentException. Locale.US keeps the upper-casing from changing with the
        // device language.
        String conversationType = intent.getData().getLastPathSegment().toUpperCase(Locale.US);
        mConversationType = Conversation.ConversationType.valueOf(conversationType);

        // Persists the current target id in shared preferences under the "Expert_ImUserId" name
        // and key.
        SharedPreferencesUtil.save(ImConversationActivity.this,"Expert_ImUserId","Expert_ImUserId",mTargetId);

        mTitle = intent.getData().getQueryParameter("title");
        mTitleBar = (TitleBar) findViewById(R.id.im_title_bar);
        mTitleBar.setTitle(mTitle);
        mTitleBar.setLeftTool(1);
        mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });

        // Conversations that are not discussions get a right-hand button that opens
        // HistoryMessageActivity for this target. Discussions get no button and instead ask the
        // doctor manager whether the history channel is valid.
        if (!mConversationType.equals(Conversation.ConversationType.DISCUSSION)) {
            mTitleBar.setRightTool(2);
            ((Button) mTitleBar.setRightTool(2)).setText(R.string.str_history_message);
            // 添加监听
            mTitleBar.setOnNextListener(new TitleBar.OnNextListener() {
                @Override
                public void onNext(View v) {
                    Intent intent2 = new Intent(ImConversationActivity.this, HistoryMessageActivity.class);
                    intent2.putExtra("im_target_id", mTargetId);
                    startActivity(intent2);
                }
            });

        }else {
            PTEngine.singleton().getDoctorMgr().getHistoryChannelIsValid(mTargetId);
        }

        // If the URI title is itself a patient or doctor uid, it is replaced by that person's
        // name; otherwise it is kept. This runs before setPrivateActionBar so the bar shows the
        // resolved name.
        UserInfo mPatientInfo =  PatientDao.getInstance().queryByUid(new String[]{mTitle});
        if(mPatientInfo != null){
            mTitle = mPatientInfo.getName();
        }else{
            DoctorInfo doctorInfo =  DoctorDao.getInstance().queryByUid(new String[]{mTitle});
            if (doctorInfo != null){
                mTitle = doctorInfo.getName();
            }
        }
        setPrivateActionBar(mTargetId);

        // Must come after mConversationType and mTargetId are set, because each path through it
        // ends in enterFragment or a reconnect that uses both.
        isPushMessage(intent);

        // Created in onCreate, so this Handler runs on the main thread; the typing listener below
        // posts to it instead of touching the title bar from its own callback.
        mHandler = new Handler(new Handler.Callback(){

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case SET_TARGET_ID_TITLE:
                        setPrivateActionBar(mTargetId);
                        break;

                    case SET_TEXT_TYPING_TITLE:
                        mTitleBar.setTitle(TextTypingTitle);

                        break;

                    case SET_VOICE_TYPING_TITLE:
                        mTitleBar.setTitle(VoiceTypingTitle);
                        break;
                }
                // Returning true marks every code, known or not, as handled.
                return true;
            }
        });

        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {

                // 当输入状态的会话类型和targetID与当前会话一致时，才需要显示
                if (type.equals(mConversationType) && targetId.equals(mTargetId)) {
                    // count表示当前会话中正在输入的用户数量，判断大于0就可以给予显示了
                    int count = typingStatusSet.size();
                    // Only the first status in the set decides the title. A set holding a
                    // text-typing status shows TextTypingTitle, and an empty set restores the
                    // normal title.
                    if (count > 0) {
                        Iterator<TypingStatus> iterator = typingStatusSet.iterator();
                        TypingStatus status = iterator.next();
                        String objectName = status.getTypingContentType();

                        // The typing content type is compared with the MessageTag object names of
                        // TextMessage and VoiceMessage; any other content type leaves the title as
                        // it is.
                        MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                        MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                        // 匹配对方正在输入的是文本消息还是语音消息
                        if (objectName.equals(textTag.value())) {
                            //显示"对方正在输入"
                            mHandler.sendEmptyMessage(SET_TEXT_TYPING_TITLE);
                        } else if (objectName.equals(voiceTag.value())) {
                            //显示"对方正在讲话"
                            mHandler.sendEmptyMessage(SET_VOICE_TYPING_TITLE);
                        }
                    } else {
                        //恢复原来标题
                        mHandler.sendEmptyMessage(SET_TARGET_ID_TITLE);
                    }
                }
            }
        });

        // From here on, each message sent through RongIM passes through onSend and onSent below.
        RongIM.getInstance().setSendMessageListener(this);



        // The result may be null; it is passed to the base config either way.
        mInfo = PatientDao.getInstance().queryByUid(new String[]{mTargetId});

        PatientDao.getInstance().queryByUid(new String[]{mTargetId});
        BaseEngine.singleton().getBaseConfig().setPatientInfo(mInfo);

        // Requests group info for the target id from the doctor manager.
        PTEngine.singleton().getDoctorMgr().getIMGroupInfo(mTargetId);

    }

    /**
     * Picks how the conversation appears. With scheme "rong" and isFromPush "true" it always goes
     * through enterActivity. With another isFromPush value, a "conversation/system" path restarts
     * Launcher with "systemconversation" and finishes all activities; any other path reconnects if
     * disconnected or attaches the fragment if connected. Without that parameter, a disconnected
     * client reconnects after 300 ms and a connected one attaches the fragment at once.
     */
    private void isPushMessage(Intent intent) {

        if (intent == null || intent.getData() == null)
            return;

        if (intent.getData().getScheme().equals("rong") && intent.getData().getQueryParameter("isFromPush") != null) {

            //push
            if (intent.getData().getQueryParameter("isFromPush").equals("true")) {
                enterActivity();
            } else {
                if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {

                    if (intent.getData().getPath().contains("conversation/system")) {
                        Intent intent2 = new Intent(this, Launcher.class);
                        intent2.putExtra("systemconversation", true);
                        startActivity(intent2);
                        AppManager.getInstance().finishAllActivity();
                    } else {
                        enterActivity();
                    }
                    return;
                }

                if (intent.getData().getPath().contains("conversation/system")) {
                    Intent intent2 = new Intent(this, Launcher.class);
                    intent2.putExtra("systemconversation", true);
                    startActivity(intent2);
                    AppManager.getInstance().finishAllActivity();
                    return;
                }

                enterFragment(mConversationType, mTargetId);
            }
        } else {
            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                // Runs enterActivity 300 ms later on a new Handler instead of immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enterActivity();
                    }
                }, 300);
            } else {
                enterFragment(mConversationType, mTargetId);
            }
        }
    }

    /**
     * A stored token of "default" is treated as no IM session: the app goes back to Launcher and
     * all activities are finished. Any other token is used to reconnect.
     */
    private void enterActivity() {
        String mImToken = PTEngine.singleton().getConfig().getIMToken();
        if (mImToken.equals("default")) {
            Log.e("Conversation_push", "push2");
            startActivity(new Intent(this, Launcher.class));
            AppManager.getInstance().finishAllActivity();
        } else {
            Log.e("Conversation_push", "push3");
            reconnect(mImToken);
        }
    }

    /**
     * Both onSuccess and onError attach the fragment, so the conversation is shown even when
     * connecting fails; onTokenIncorrect only logs, and nothing is attached.
     */
    private void reconnect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
                Log.e(TAG, "---onTokenIncorrect--");
            }

            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "---onSuccess--" + s);
                enterFragment(mConversationType, mTargetId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "---onError--" + errorCode);
                enterFragment(mConversationType, mTargetId);
            }
        });
    }

    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {

        fragment = new ConversationFragment();

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();


        fragment.setUri(uri);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, fragment);
        // Allowing state loss lets the commit run even after the activity state is saved, e.g.
        // when the connect callback arrives late, where commit() would throw
        // IllegalStateException.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置私聊页面 ActionBar　标题。
     *
     * @param targetId 会话 Id
     */
    private void setPrivateActionBar(String targetId) {
        //获取会话名称。
        if (!TextUtils.isEmpty(mTitle)){
            // A literal "null" title falls back to RongIM's cached user name for the target; if
            // there is none, the title bar keeps whatever it already shows. An empty title shows
            // the raw target id instead.
            if (mTitle.equals("null")){
                if (!TextUtils.isEmpty(targetId)){
                    io.rong.imlib.model.UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
                    if (user != null) {
                        mTitleBar.setTitle(user.getName());
                    }
                }
            }else {
                mTitleBar.setTitle(mTitle);
            }
        }else {
            mTitleBar.setTitle(targetId);
        }
    }
    @Override
    public void onDestroy() {
        // These listeners are static; clearing them (and giving the user info provider back to
        // RCAppContext) stops callbacks into this activity after it is destroyed.
        RongCallKit.setGroupMemberProvider(null);
        RongIMClient.setTypingStatusListener(null);
        RongIM.getInstance().setSendMessageListener(null);
        RongIM.setUserInfoProvider(RCAppContext.getInstance(), false);
        super.onDestroy();
    }

    /**
     * Returns the message unchanged, so it is sent exactly as composed.
     */
    @Override
    public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {

        return message;
    }

    /**
     * Acts only when the doctor flag is 1 and a pipe flag has arrived: a pipe flag of 0 or 2 asks
     * the server to update the consult pipe for this target, and a success toast follows through
     * the "/consult/pipe/update" receiver. A doctor flag of 0 or a pipe flag of 1 only logs.
     */
    @Override
    public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {

        ExpiredMessage expiredMessage = new ExpiredMessage();

        Integer mDoctorFlag = PTEngine.singleton().getConfig().getDoctorFlag();
        if (mDoctorFlag == 0){
            Log.d(TAG, "助理医生");
        }else if (mDoctorFlag == 1){
            if (pipeValidFlag != null){
                if (pipeValidFlag == 0){
                    PTLog.d(TAG , "0 :无效 onSent");
                    PTEngine.singleton().getDoctorMgr().updateConsultPipe(mTargetId);

                }else if (pipeValidFlag == 1){
                    PTLog.d(TAG , "1有效: "+pipeValidFlag);
                }else if (pipeValidFlag == 2){
                    PTLog.d(TAG , "2结束时间为空: "+pipeValidFlag);
                    PTEngine.singleton().getDoctorMgr().updateConsultPipe(mTargetId);
                }
            }
        }
        return false;
    }

    /**
     * Resolves an IM user id in a fixed order: the patient manager's list, the expert list, the
     * assistant list, the logged-in user's own IM info, and then the doctors stored in DoctorDao.
     * The first match wins, and an empty portrait gives a UserInfo with a null Uri.
     */
    @Override
    public io.rong.imlib.model.UserInfo getUserInfo(String id) {

        if (!TextUtils.isEmpty(id)) {
            UserInfo mPatientInfo = PatientDao.getInstance().queryByUid(new String[]{id});
            if (mPatientInfo != null) {
                //名称
                String patientName = mPatientInfo.getName();
                //手机号
                String mPatientPhone = mPatientInfo.getPhone();
            }
        }


        // Patients are matched on getImUserId, not on their uid.
        List<UserInfo> userInfoList= PTEngine.singleton().getPatientMgr().getPatientItemInfoDatas();
        PatientDao.getInstance().queryAll();
        for (UserInfo userInfo : userInfoList) {
            String uid = userInfo.getImUserId();
            if(!TextUtils.isEmpty(uid) && uid.equals(id)){
                Log.d(TAG,"1 会员--getUserInfo: "+userInfo.getPortrait());
                return !TextUtils.isEmpty(userInfo.getPortrait()) ? new io.rong.imlib.model.UserInfo(uid, userInfo.getName(), Uri.parse(userInfo.getPortrait())) : new io.rong.imlib.model.UserInfo(uid, userInfo.getName(), null);
            }
        }

        List<DoctorInfo> doctorInfoList = PTEngine.singleton().getDoctorMgr().getExpertInfoList();
        if (doctorInfoList != null && doctorInfoList.size() > 0){
            for (DoctorInfo doctorInfo:doctorInfoList){
                IMUserInfo imUserInfo = doctorInfo.getImUserInfo();
                if (imUserInfo != null) {
                    String  userId = imUserInfo.getImUserId();
                    if (!TextUtils.isEmpty(userId) && userId.equals(id)){
                        Log.d(TAG,"2 医生--getUserInfo: "+imUserInfo.getImPortrait());
                        return !TextUtils.isEmpty(imUserInfo.getImPortrait()) ?
                                new io.rong.imlib.model.UserInfo(userId, imUserInfo.getImUserName(), Uri.parse(imUserInfo.getImPortrait())):
                                new io.rong.imlib.model.UserInfo(userId, imUserInfo.getImUserName(), null);
                    }
                }
            }
        }

        List<DoctorInfo> assistantInfoList = PTEngine.singleton().getDoctorMgr().getAssistantInfoList();
        if (assistantInfoList != null){
            for (DoctorInfo assistantInfo:assistantInfoList){
                IMUserInfo assistantInfoListImUserInfo = assistantInfo.getImUserInfo();
                if (assistantInfoListImUserInfo != null) {
                    String assistantInfoListImUserId = assistantInfoListImUserInfo.getImUserId();
                    if (!TextUtils.isEmpty(assistantInfoListImUserId) && assistantInfoListImUserId.equals(id)){
                        Log.d(TAG,"助理医生: "+assistantInfoListImUserInfo.getImPortrait());
                        return !TextUtils.isEmpty(assistantInfoListImUserInfo.getImPortrait())?
                                new io.rong.imlib.model.UserInfo(assistantInfoListImUserId,assistantInfoListImUserInfo.getImUserName(),Uri.parse(assistantInfoListImUserInfo.getImPortrait())):
                                new io.rong.imlib.model.UserInfo(assistantInfoListImUserId,assistantInfoListImUserInfo.getImUserName(),null);
                    }
                }
            }
        }

        Log.e("ImConversationActivity", id);
        IMUserInfo mImUserInfo = PTEngine.singleton().getUserMgr().getIMUserInfo();
        Log.e("ImConversationActivity", "3 医生的头像: "+(mImUserInfo != null ? mImUserInfo.getImPortrait() : null));

        // The logged-in user matches only when portrait and name are both non-null; if either is
        // null, even the user's own id is looked up in the stored doctor list.
        if (mImUserInfo != null && mImUserInfo.getImUserId() != null && id.equals(mImUserInfo.getImUserId())&&mImUserInfo.getImPortrait() != null&&mImUserInfo.getImUserName() != null) {
            return !TextUtils.isEmpty(mImUserInfo.getImPortrait()) ? new io.rong.imlib.model.UserInfo(mImUserInfo.getImUserId(), mImUserInfo.getImUserName(), Uri.parse(mImUserInfo.getImPortrait())) : new io.rong.imlib.model.UserInfo(mImUserInfo.getImUserId(), mImUserInfo.getImUserName(), null);
        }else {
            List<DoctorInfo> doctorInfos = DoctorDao.getInstance().queryList();
            for (DoctorInfo doctorInfo:doctorInfos){
                IMUserInfo imUserInfo = doctorInfo.getImUserInfo();
                if (imUserInfo != null) {
                    String  userId = imUserInfo.getImUserId();
                    if (!TextUtils.isEmpty(userId) && userId.equals(id)){
                        Log.e(TAG,"4 医生的头像: "+imUserInfo.getImPortrait());
                        return !TextUtils.isEmpty(imUserInfo.getImPortrait()) ?
                                new io.rong.imlib.model.UserInfo(userId, imUserInfo.getImUserName(), Uri.parse(imUserInfo.getImPortrait())):
                                new io.rong.imlib.model.UserInfo(userId, imUserInfo.getImUserName(), null);
                    }
                }
            }
        }

        // Null means none of the sources knows this id.
        return null;
    }

    /**
     * Registers handlers for three server replies by request path: pipe validity, consult info and
     * pipe update.
     */
    @Override
    public void onRegisterMsgReceiver() {
        registerMsgReceiver("/consult/pipe/valid/get", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                 if (isMsgOK(msg)){
                     InfoRes<Integer> infoRes = (InfoRes<Integer>) msg.obj;
                     if (infoRes != null) {
                         // Keeps the latest validity flag for onSent; an empty reply leaves the
                         // previous value in place.
                         pipeValidFlag = infoRes.getInfo();
                     }
                 }else if (isMsgError(msg)) {
                     // Failed validity requests show an error through Constant.showError;
                     // successful replies never do.
                     Constant.showError(ImConversationActivity.this, msg);
                 }
            }
        });

        registerMsgReceiver("/consult/info/get", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)){
                    InfoRes<ConsultInfo> infoRes = (InfoRes<ConsultInfo>) msg.obj;
                    ConsultInfo consultInfo = infoRes.getInfo();
                }
            }
        });

        registerMsgReceiver("/consult/pipe/update", new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                if (isMsgOK(msg)){
                    // Confirms that the pipe update requested in onSent succeeded; a failed update
                    // shows nothing.
                    Toast.makeText(ImConversationActivity.this,"成功打开通道", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
