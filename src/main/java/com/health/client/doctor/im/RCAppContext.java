/*
 * Connects the RongCloud IM kit to the doctor app through one shared instance, built by init,
 * which registers itself as the kit's conversation, conversation-list, user-info, group-info,
 * receive-message and connection-status listener. It also registers the app's custom message
 * classes with their display templates, swaps the default input extension module for
 * MyExtensionModule, and turns on read receipts for private, group and discussion chats. When the
 * kit asks for a user's name and avatar, getUserInfo searches the in-memory patient, expert and
 * assistant lists, then the local doctor table, then the logged-in user. On a miss it starts
 * reloads of those lists and returns null. Portrait taps open the personal center, doctor details
 * or patient data screen, and a kick by another device logs the user out once.
 */
package com.health.client.doctor.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.health.client.common.engine.dao.DoctorDao;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.DoctorInfoActivity;
import com.health.client.doctor.activity.PatientDataActivityNew;
import com.health.client.doctor.activity.PersonalCenterActivity;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.im.custommessage.AntiagingDidPayMessage;
import com.health.client.doctor.im.custommessage.AntiagingDidPayMessageProvider;
import com.health.client.doctor.im.custommessage.AntiagingMessage;
import com.health.client.doctor.im.custommessage.AntiagingMessageProvider;
import com.health.client.doctor.im.custommessage.AntiagingProcessMessage;
import com.health.client.doctor.im.custommessage.AntiagingProcessMessageProvider;
import com.health.client.doctor.im.custommessage.ConsultMessage;
import com.health.client.doctor.im.custommessage.ConsultMessageProvider;
import com.health.client.doctor.im.custommessage.DelayMessage;
import com.health.client.doctor.im.custommessage.DelayMessageProvider;
import com.health.client.doctor.im.custommessage.ExpiredMessage;
import com.health.client.doctor.im.custommessage.ExpiredMessageProvider;
import com.health.client.doctor.im.custommessage.HealthArchivesMessage;
import com.health.client.doctor.im.custommessage.HealthArchivesMessageProvider;
import com.health.client.doctor.im.custommessage.HealthCareMessage;
import com.health.client.doctor.im.custommessage.HealthCareMessageProvider;
import com.health.client.doctor.im.custommessage.HealthDataMessage;
import com.health.client.doctor.im.custommessage.HealthDataMessageNews;
import com.health.client.doctor.im.custommessage.HealthDataMessageNewsProvider;
import com.health.client.doctor.im.custommessage.HealthDataMessageProvider;
import com.health.client.doctor.im.custommessage.HealthDataMessageQuestionnaire;
import com.health.client.doctor.im.custommessage.HealthDataMessageQuestionnaireProvider;
import com.health.client.doctor.im.custommessage.HealthNewsMessage;
import com.health.client.doctor.im.custommessage.HealthNewsMessageProvider;
import com.health.client.doctor.im.custommessage.RecommendDoctorMessage;
import com.health.client.doctor.im.custommessage.RecommendDoctorMessageProvider;
import com.health.client.doctor.im.custommessage.RecommendInstitutionMessage;
import com.health.client.doctor.im.custommessage.RecommendInstitutionMessageProvider;
import com.health.client.doctor.utils.Constant;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.im.IMUserInfo;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.util.List;

/**
 * One object serves all six kit callback interfaces, so every override below runs on the instance
 * that init creates and whose constructor registers it.
 */
public class RCAppContext implements RongIM.ConversationListBehaviorListener,
        RongIMClient.OnReceiveMessageListener, RongIM.UserInfoProvider,
        RongIM.GroupInfoProvider, RongIM.ConversationBehaviorListener, RongIMClient.ConnectionStatusListener {
	private static final String TAG = "RCAppContext";

	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * Set once by init; getInstance returns null until init has run.
	 */
	private static RCAppContext mRongCloudInstance;
	private Context appContext;
	/**
	 * Set true on the first KICKED_OFFLINE_BY_OTHER_CLIENT status and cleared on CONNECTED, so
	 * repeated kick notifications log out and show the tip only once per kick.
	 */
	private boolean isloginout = false; //融云退出登录的标志位
	/**
	 * 定位
	 */
	private RongIM.LocationProvider.LocationCallback mLastLocationCallback;

	/**
	 * The context kept here is the one onChanged later uses to show the logout tip; constructing
	 * another instance directly would register every listener again, replacing this object in the
	 * kit.
	 */
	public RCAppContext(Context context) {
		mContext = context;
		initListener();
	}

	/**
	 * Only the first call builds the instance, so a context passed on later calls is ignored.
	 */
	public static void init(Context context) {

		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both passed it from each building an instance.
		if (mRongCloudInstance == null) {

			synchronized (RCAppContext.class) {

				if (mRongCloudInstance == null) {

					mRongCloudInstance = new RCAppContext(context);
				}
			}
		}
	}

	/**
	 * 获取RongCloud 实例。
	 *
	 * @return RongCloud。
	 */
	public static RCAppContext getInstance() {
		return mRongCloudInstance;
	}

	private void initListener() {
		RongIM.setConversationBehaviorListener(this);// 会话界面操作的监听器。
		RongIM.setConversationListBehaviorListener(this);// 会话列表界面操作的监听器。
		// The boolean is the kit's cache flag: user info is not cached by the kit, so getUserInfo
		// is asked again, while group info from getGroupInfo is cached.
		RongIM.setUserInfoProvider(this, false);//融云提供的用户信息  用户id用户名和头像显示
		RongIM.setGroupInfoProvider(this, true);//群组信息提供者。
		registerMessageType();
		setInputProvider();
		setReadReceiptConversationType();
		RongIM.setOnReceiveMessageListener(this);

		//设置为true，即客户端收到消息是进行提示，并记录到未读列表里
		RongIM.getInstance().enableNewComingMessageIcon(true);
		//设置为true，会客户端启动时自动进行未读消息数的监听
		RongIM.getInstance().enableUnreadMessageIcon(true);
		// 融云连接状态监听器。
		RongIM.setConnectionStatusListener(this);
	}

	/**
	 * 设置哪些会话支持发送已读回执消息
	 *
	 * 单聊、讨论组、群组
	 */
	private void setReadReceiptConversationType() {
		// Customer service and public service conversation types are left out, so they get no read
		// receipts.
		Conversation.ConversationType[] types = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.DISCUSSION};
		RongIM.getInstance().setReadReceiptConversationTypeList(types);
	}


	/**
	 * 注册自定义的消息
	 */
	private void registerMessageType() {
		// Each custom content class must be registered so incoming messages of its type are
		// decoded into that class; the fourteen classes here match the fourteen templates below,
		// listed in a different order.
		RongIM.registerMessageType(HealthCareMessage.class);
		RongIM.registerMessageType(HealthDataMessage.class);
		RongIM.registerMessageType(HealthDataMessageNews.class);
		RongIM.registerMessageType(HealthDataMessageQuestionnaire.class);
		RongIM.registerMessageType(RecommendDoctorMessage.class);
		RongIM.registerMessageType(RecommendInstitutionMessage.class);
		RongIM.registerMessageType(ExpiredMessage.class);
		RongIM.registerMessageType(ConsultMessage.class);
		RongIM.registerMessageType(HealthArchivesMessage.class);
		RongIM.registerMessageType(DelayMessage.class);
		RongIM.registerMessageType(AntiagingDidPayMessage.class);
		RongIM.registerMessageType(AntiagingMessage.class);
		RongIM.registerMessageType(AntiagingProcessMessage.class);
		RongIM.registerMessageType(HealthNewsMessage.class);

		// Each template provider draws its message class in the conversation view.
		RongIM.registerMessageTemplate(new HealthDataMessageProvider());
		RongIM.registerMessageTemplate(new HealthDataMessageNewsProvider());
		RongIM.registerMessageTemplate(new HealthDataMessageQuestionnaireProvider());
		RongIM.registerMessageTemplate(new RecommendDoctorMessageProvider());
		RongIM.registerMessageTemplate(new RecommendInstitutionMessageProvider());
		RongIM.registerMessageTemplate(new HealthNewsMessageProvider());
		RongIM.registerMessageTemplate(new ExpiredMessageProvider());
		RongIM.registerMessageTemplate(new HealthCareMessageProvider());
		RongIM.registerMessageTemplate(new ConsultMessageProvider());
		RongIM.registerMessageTemplate(new HealthArchivesMessageProvider());
		RongIM.registerMessageTemplate(new DelayMessageProvider());
		RongIM.registerMessageTemplate(new AntiagingProcessMessageProvider());
		RongIM.registerMessageTemplate(new AntiagingDidPayMessageProvider());
		RongIM.registerMessageTemplate(new AntiagingMessageProvider());
	}

	/**
	 * 用自定义的扩展模块替换默认扩展模块
	 */
	private void setInputProvider(){
		// Only the first DefaultExtensionModule in the list is replaced; if the list is null or
		// holds none, MyExtensionModule is never registered and the input bar keeps its current
		// modules.
		List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
		IExtensionModule defaultModule = null;
		if (moduleList != null) {
			for (IExtensionModule module : moduleList) {
				if (module instanceof DefaultExtensionModule) {
					defaultModule = module;
					break;
				}
			}
			if (defaultModule != null) {
				RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
				RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
			}
		}
	}


    /**
     * Returning false from these conversation callbacks lets the kit run its own default action.
     */
    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        return false;
    }

    @Override
	public boolean onConversationClick(Context context, View view, UIConversation conversation) {
		return false;
	}


	/**
	 * 接收到消息的回调
	 *
	 * @param message 收到的消息
	 * @param i 剩余未拉取的消息数
	 * @return 是否已处理
	 */
	@Override
	public boolean onReceived(Message message, int i) {

		MessageContent messageContent = message.getContent();
		if (messageContent instanceof ContactNotificationMessage) {
			//联系人信息，好友请求、好友同意和拒绝
		} else if (messageContent instanceof GroupNotificationMessage) {
			//群组相关通知消息
		} else if (messageContent instanceof ImageMessage) {
			//图片消息
		} else if (messageContent instanceof TextMessage) {
			//文本消息
			TextMessage textMessage = (TextMessage) messageContent;
		} else if (messageContent instanceof HealthDataMessageQuestionnaire) {
			//有新的问卷信息
		} else if (messageContent instanceof HealthDataMessageNews) {
			//新闻
		}
		// Returning false for every message leaves all further handling to the kit.
		return false;
	}


	@Override
	public UserInfo getUserInfo(String userId) {
		//本地通讯录
		List<com.health.core.domain.user.UserInfo> patientList = PTEngine.singleton().getPatientMgr().getPatientItemInfoDatas();
		// Patients are checked first, by IM user id rather than app user id; entries with an empty
		// IM id are skipped, so they never match.
		for (com.health.core.domain.user.UserInfo patientInfo : patientList) {
			//本地的通讯录中有该好友id对应的好友
			String imUserId = patientInfo.getImUserId();
			if (!TextUtils.isEmpty(imUserId) && imUserId.equals(userId)) {
				//不用再进行网络访问请求
				Log.d(TAG, "getUserInfo: " + patientInfo.getPortrait());
				UserInfo userInfo;
				// Only null is tested here, while the doctor branches below also treat an empty
				// portrait string as no avatar.
				if (patientInfo.getPortrait() != null) {
					RongIM.getInstance().refreshUserInfoCache(new UserInfo("userId", "啊明", Uri.parse("http://rongcloud-web.qiniudn.com/docs_demo_rongcloud_logo.png")));
					userInfo = new io.rong.imlib.model.UserInfo(imUserId, patientInfo.getName(), Uri.parse(patientInfo.getPortrait()));
				} else {
					userInfo = new io.rong.imlib.model.UserInfo(patientInfo.getImUserId(), patientInfo.getName(), null);
				}
				return userInfo;
			}
		}

		//在本地已保存的专家医生中查找
		List<DoctorInfo> menberInfoList = PTEngine.singleton().getDoctorMgr().getExpertInfoList();
		// Experts come before assistants, so an IM id present in both lists resolves to the expert
		// entry.
		if (menberInfoList != null) for (DoctorInfo memberInfo : menberInfoList) {
			IMUserInfo imUserInfo = memberInfo.getImUserInfo();
			if (imUserInfo != null) {
				String imUserId = imUserInfo.getImUserId();
				if (!TextUtils.isEmpty(imUserId) && imUserId.equals(userId)) {
					//不用再进行网络访问请求
					Log.d(TAG, "getUserInfo: " + imUserInfo.getImPortrait());
					UserInfo userInfo;
					if (!TextUtils.isEmpty(imUserInfo.getImPortrait())) {
						userInfo = new io.rong.imlib.model.UserInfo(imUserId, imUserInfo.getImUserName(), Uri.parse(imUserInfo.getImPortrait()));
					} else {
						userInfo = new io.rong.imlib.model.UserInfo(imUserId, imUserInfo.getImUserName(), null);
					}
					return userInfo;
				}
			}
		}

		List<DoctorInfo> assistantInfoList = PTEngine.singleton().getDoctorMgr().getAssistantInfoList();
		// Same matching as the expert loop: a null IMUserInfo or empty id is skipped, and a null
		// or empty portrait gives a user with no avatar Uri.
		if (assistantInfoList != null) for (DoctorInfo memberInfo : assistantInfoList) {
			IMUserInfo imUserInfo = memberInfo.getImUserInfo();
			if (imUserInfo != null) {
				String imUserId = imUserInfo.getImUserId();
				if (!TextUtils.isEmpty(imUserId) && imUserId.equals(userId)) {
					//不用再进行网络访问请求
					Log.d(TAG, "getUserInfo: " + imUserInfo.getImPortrait());
					UserInfo userInfo;
					if (!TextUtils.isEmpty(imUserInfo.getImPortrait())) {
						userInfo = new io.rong.imlib.model.UserInfo(imUserId, imUserInfo.getImUserName(), Uri.parse(imUserInfo.getImPortrait()));
					} else {
						userInfo = new io.rong.imlib.model.UserInfo(imUserId, imUserInfo.getImUserName(), null);
					}
					return userInfo;
				}
			}
		}

		//在数据库查找
		DoctorDao.getInstance().queryAll();
		// Database fallback for doctors not held in the in-memory lists; a null or empty result
		// skips straight to the reloads.
		List<DoctorInfo> doctorInfos = DoctorDao.getInstance().queryList();
		if (doctorInfos != null && doctorInfos.size() > 0) {
			for (DoctorInfo doctorInfo : doctorInfos) {
				IMUserInfo imUserInfo = doctorInfo.getImUserInfo();
				if (imUserInfo != null) {
					String imUserId = imUserInfo.getImUserId();
					if (!TextUtils.isEmpty(imUserId) && imUserId.equals(userId)) {
						//不用再进行网络访问请求
						Log.d(TAG, "getUserInfo: " + imUserInfo.getImPortrait());
						return new io.rong.imlib.model.UserInfo(imUserId, imUserInfo.getImUserName(), TextUtils.isEmpty(imUserInfo.getImPortrait()) ? null : Uri.parse(imUserInfo.getImPortrait()));
					}
				}
			}
		}

		//重新获取患者和医生列表
		PTEngine.singleton().getPatientMgr().getPatientList(0L, true);
		PTEngine.singleton().getDoctorMgr().getExpertAssistantDoctorList(Constant.DoctorFlag.DoctorFlag_Assistant);
		PTEngine.singleton().getDoctorMgr().getExpertAssistantDoctorList(Constant.DoctorFlag.DoctorFlag_Expert);

		//获取当前登录用户的信息
		IMUserInfo info = PTEngine.singleton().getUserMgr().getIMUserInfo();
		Log.e("getDoctorInfo", "医生的头像: " + (info != null ? info.getImPortrait() : null));
		if (info != null && info.getImUserId() != null && userId.equals(info.getImUserId())) {
			if (info.getImPortrait() != null && info.getImUserName() != null) {
				UserInfo userInfo;
				if (!TextUtils.isEmpty(info.getImPortrait())) {
					userInfo = new io.rong.imlib.model.UserInfo(info.getImUserId(), info.getImUserName(), Uri.parse(info.getImPortrait()));
				} else {
					userInfo = new io.rong.imlib.model.UserInfo(info.getImUserId(), info.getImUserName(), null);
				}
				return userInfo;
			}
		}

		// Reached when every lookup misses, for example an unknown id "u1": lists are reloaded,
		// the current user does not match, this request is made with "u1", and null is returned.
		PTEngine.singleton().getDoctorMgr().getIMGroupInfo(userId);
		return null;

	}

	@Override
	public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, final UserInfo userInfo) {
		// Service conversation types return false so the kit handles their portrait taps itself.
		if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE ||
				conversationType == Conversation.ConversationType.PUBLIC_SERVICE ||
				conversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
			return false;
		}

		IMUserInfo mIMUserInfo = PTEngine.singleton().getUserMgr().getIMUserInfo();
		// userInfo must be non-null, since its id is read without a check; a match opens the
		// personal center, and the lookups below still run.
		if (mIMUserInfo != null && userInfo.getUserId().equals(mIMUserInfo.getImUserId())) {
			//点击的是当前用户则进入个人信息的界面
			Intent intent = new Intent(context, PersonalCenterActivity.class);
			context.startActivity(intent);
		}

		// The loop does not stop at the first match, so every stored doctor whose IM id equals the
		// tapped id starts a DoctorInfoActivity.
		List<DoctorInfo> doctorInfos = DoctorDao.getInstance().queryList();
		if (doctorInfos != null && doctorInfos.size() > 0) {
			for (DoctorInfo doctorInfo : doctorInfos) {
				IMUserInfo imUserInfo = doctorInfo.getImUserInfo();
				if (imUserInfo != null) {
					String imUserId = imUserInfo.getImUserId();
					// The first condition keeps the user's own portrait from also opening a doctor
					// page when it matches a stored doctor.
					if ((mIMUserInfo == null || !userInfo.getUserId().equals(mIMUserInfo.getImUserId())) && !TextUtils.isEmpty(imUserId) && imUserId.equals(userInfo.getUserId())) {
						//不用再进行网络访问请求
						Intent intent = new Intent(context, DoctorInfoActivity.class);
						// The doctor screen receives the DoctorInfo under the same extra keys the
						// patient branch uses, so it must read a DoctorInfo from "patient_info".
						intent.putExtra("patient_info", doctorInfo);
						intent.putExtra("patient_id", doctorInfo.getDoctorId());
						context.startActivity(intent);
					}
				}
			}
		}


		// The tapped IM id is the query argument; the equality check below confirms the returned
		// patient's IM id really matches before opening the screen.
		com.health.core.domain.user.UserInfo mPatientInfo = PatientDao.getInstance().queryByUid(new String[]{userInfo.getUserId()});

		if (mPatientInfo != null && userInfo.getUserId().equals(mPatientInfo.getImUserId())) {
			//查询本地数据库，调用PatientDataActivityNew进行显示
			// The profile's archive tab reads the stored patient id, as from the patient list.
			PTEngine.singleton().getConfig().setPatientId(mPatientInfo.getUserId());
			Intent intent = new Intent(context, PatientDataActivityNew.class);
			intent.putExtra("patient_info", mPatientInfo);
			intent.putExtra("patient_id", mPatientInfo.getUserId());
			context.startActivity(intent);
		}
		// Returns true for all non-service types even when no screen was opened, so the kit's
		// default portrait action never runs for them.
		return true;
	}

	@Override
	public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
		return false;
	}

	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		// Both checks have empty bodies, so every tap falls through to false and the kit's default
		// message handling.
		if (message.getContent() instanceof LocationMessage) {
		}

		if (message.getContent() instanceof ImageMessage) {
		}
		return false;
	}

	@Override
	public boolean onMessageLinkClick(Context context, String s) {
		return false;
	}

	@Override
	public boolean onMessageLongClick(Context context, View view, Message message) {
		return false;
	}

	@Override
	public void onChanged(ConnectionStatus connectionStatus) {

		// A kick logs out once; a new connection clears isloginout. Every other status is ignored.
		switch(connectionStatus){
			case CONNECTED:
				isloginout = false;
				break;
			case KICKED_OFFLINE_BY_OTHER_CLIENT:
				// isloginout makes this block run once per kick.
				if(!isloginout) {
					isloginout = true;
					if (!PTEngine.singleton().getConfig().isLogout()) {
						PTEngine.singleton().getUserMgr().logout();//其他设备登录登出当前登录账号
					}
					// Uses the context kept by the constructor, not a current screen's context.
					Constant.showTipInfo(mContext, R.string.str_logout);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public Group getGroupInfo(String s) {
		// The request result is not used; this method always returns null at once, leaving the kit
		// with no group info from this call.
		PTEngine.singleton().getDoctorMgr().getIMGroupInfo(s);
		return null;
	}



}
