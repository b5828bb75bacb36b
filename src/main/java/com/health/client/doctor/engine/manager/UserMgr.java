/*
 * Manages the signed-in doctor's account and related data by sending requests through the
 * inherited RPC client and applying each reply in its listener's afterResponse, in most cases only
 * when the error code is 0. Session state lives in the shared Config from PTEngine: login stores
 * the uid and clears the logout flag, getDoctorInfo and the update methods keep the cached
 * DoctorInfo in step, and logout wipes uid, tokens and local data. login also arms isFirstConnect
 * so that the next requestIMToken opens the RongIM connection once. Each request method returns a
 * request id immediately, so caches and Config change only later, when the reply arrives.
 */
package com.health.client.doctor.engine.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.BaseConfig;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.HttpCommand;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.Constant;
import com.health.core.domain.common.BaseNews;
import com.health.core.domain.common.BaseRes;
import com.health.core.domain.common.InfoRes;
import com.health.core.domain.common.ListRes;
import com.health.core.domain.doctor.DoctorInfo;
import com.health.core.domain.doctor.DoctorProfileParam;
import com.health.core.domain.im.IMUserInfo;
import com.health.core.domain.login.LoginParam;
import com.health.core.domain.order.OrderInfo;
import com.health.core.domain.push.PushClient;
import com.health.core.domain.system.HeadPortraitParam;
import com.health.core.domain.system.PhoneParam;
import com.health.doctor.domain.assistant.ExistenceInfo;
import com.health.doctor.domain.assistant.FavoritesInfo;
import com.health.doctor.domain.assistant.GuidelineInfo;
import com.igexin.sdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;

public class UserMgr extends BaseMgr {

	private static final String TAG = PTEngine.class.getSimpleName();

	/**
	 * requestIMToken connects only while this is true and clears it right after calling connect,
	 * so repeated token fetches do not reconnect. It starts true, so the first token fetch
	 * connects even without a login call in this instance. It is set true again by login's reply
	 * and when RongIM rejects a token.
	 */
	private boolean isFirstConnect = true;
	
	/**
	 * Each list cache stays null until its request gets its first successful reply.
	 */
	private List<BaseNews> mSearchInfoCache;
	private List<FavoritesInfo> mCollectListCache;
	private List<OrderInfo> mOrderListCache;
	private List<GuidelineInfo> mSearchGuideLineInfoCache;
	
	public UserMgr(){
		super("UserMgr");
	}
	
	@Override
	public void uninit() {
		super.uninit();
	}
	
	 @Override
	public void init(Context context){
		super.init(context);
	}
	 
	 /**
	  * Returns the field itself, which is the same list object the reply stored, and may be null
	  * or empty. Callers must check for both.
	  */
	 public List<BaseNews> getSearchListCache(){
		 if (mSearchInfoCache == null || mSearchInfoCache.isEmpty())
		 {
			 return mSearchInfoCache;
		 }
		 return mSearchInfoCache;
	 }
	 
	 public List<FavoritesInfo> getCollectListCache(){
		 if (mCollectListCache == null || mCollectListCache.isEmpty())
		 {
			 return mCollectListCache;
		 }
		 return mCollectListCache;
	 }
	 
	 public List<OrderInfo> getOrderListCache(){
		 if (mOrderListCache == null || mOrderListCache.isEmpty())
		 {
			 return mOrderListCache;
		 }
		 return mOrderListCache;
	 }
	 
	 public List<GuidelineInfo> getSearchGuideLineInfoListCache(){
		 if (mSearchGuideLineInfoCache == null || mSearchGuideLineInfoCache.isEmpty())
		 {
			 return mSearchGuideLineInfoCache;
		 }
		 return mSearchGuideLineInfoCache;
	 }
	 
	 /**
	  * Logged in means a non-empty uid and no logout flag. login's successful reply makes both
	  * true, and logout's reply, successful or not, makes both false.
	  */
	 public boolean isLogin() {
		 Config config = PTEngine.singleton().getConfig();
		 if(config.getUID().equals("")||PTEngine.singleton().getConfig().isLogout()) {
			 return false;
		 } 
		 else{
			 return true;
		 }
	}
	 
	 public String getUid() {
		 return PTEngine.singleton().getConfig().getUID();
	 }
	 
	 public String getIMUserId(){
		 return PTEngine.singleton().getConfig().getIMUserId();
	 }
	 
	 public void deleteAll(){
	 }

	 public IMUserInfo getIMUserInfo(){
		 return PTEngine.singleton().getConfig().getIMUserInfo();
	 }

	/**
	 * Sends phone, zone code and check code. On success the reply's info is taken as the uid and
	 * kept unchanged if null. The logout flag is cleared and isFirstConnect is re-armed so the
	 * next requestIMToken connects. A failed reply changes nothing.
	 */
	public int login(String zoneCode,String phone, String checkCode) {
		HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener() {

			@Override
			public void onResponse(int iRequestID, int iErrorCode, Object respNotice) {
				Log.d(TAG, "同步+ onResponse");
			}

			@Override
			public void afterResponse(int iRequestID, int iErrorCode,
					Object respNotice, Bundle cmdContextInfo) {
				if (iErrorCode == 0) {
					Log.d(TAG, "异步+ afterResponse");
					InfoRes<String> res = (InfoRes<String>)respNotice;
					if (null != res) {
						Config config = PTEngine.singleton().getConfig();
						String uid = res.getInfo();
						if(null != uid){
							config.setUID(uid);
						}
						isFirstConnect = true;
						config.setLogout(false);
					}
				}
			}
			
		};
		LoginParam param = new LoginParam();
		param.setCheckCode(checkCode);
		param.setZoneCode(zoneCode);
		param.setPhone(phone);
		return mRPCClient.runPost("/account/login", null, param, new TypeToken<InfoRes<String>>() {}.getType(), onResponseListener); 
	}
	
	/**
	 * On success stores the IM token and the whole IMUserInfo in Config. It opens the connection
	 * only while isFirstConnect is set, and clears the flag as soon as connect is called, before
	 * RongIM reports success or failure.
	 */
	public int requestIMToken(){
		HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener() {
			
			@Override
			public void onResponse(int iRequestID, int iErrorCode,
					Object respNotice) {
				
			}
			
			@Override
			public void afterResponse(int iRequestID, int iErrorCode,
					Object respNotice, Bundle cmdContextInfo) {
				if (iErrorCode == 0) {
					InfoRes<IMUserInfo> res = (InfoRes<IMUserInfo>)respNotice;
					if(null != res){
						IMUserInfo info = res.getInfo();
						if(null != info){
							PTEngine.singleton().getConfig().setIMToken(info.getImToken());
							PTEngine.singleton().getConfig().setIMUserInfo(info);
							if(isFirstConnect){
								connect(info.getImToken());
								isFirstConnect = false;
							}
						}
					}
				}
			}
		};
		return mRPCClient.runGet("/im/doctor/token/get", null, new TypeToken<InfoRes<IMUserInfo>>(){}.getType(), onResponseListener, null); 
	}
	
	/**
	 * Asks the server to send a code to the given phone and zone. No listener is passed, so
	 * nothing here changes when the reply arrives.
	 */
	public int check(String zoneCode,String phone){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phone);
		params.put("zoneCode", phone);
		LoginParam param = new LoginParam();
		param.setZoneCode(zoneCode);
		param.setPhone(phone);
		return mRPCClient.runPost("/account/code/send", null, param, BaseRes.class, null);
	}
	/**
	 * The listener does not check the error code. Even a failed request clears the uid, both
	 * tokens and patient info, sets the logout flag, deletes all local databases and logs out of
	 * RongIM, so isLogin turns false after any reply.
	 */
	public int logout() {
		HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener() {
			
			@Override
			public void onResponse(int iRequestID, int iErrorCode,
					Object respNotice) {
			}
			
			@Override
			public void afterResponse(int iRequestID, int iErrorCode,
					Object respNotice, Bundle cmdContextInfo) {
				Config config =  PTEngine.singleton().getConfig();
				config.setUID("");
				config.setToken(null);
				config.setIMToken("");
				config.setLogout(true);
				config.setPatientInfo(null);
				// BaseEngine's config holds its own copy of the token, so it is emptied here as
				// well as the one in Config.
				BaseEngine.singleton().getBaseConfig().setToken("");
				
				PTEngine.singleton().deleteAllDB();
				if(RongIMClient.getInstance() != null){
					RongIMClient.getInstance().logout();
				}
			}
		};
		return mRPCClient.runGet("/account/logout", null, BaseRes.class, onResponseListener, null);
	}
	
	/**
	 * On success caches the expert flag and the DoctorInfo in Config. The flag also sets the
	 * global APP_CLIENT_TYPE: expert gives 1 and also copies the info into BaseEngine's config,
	 * assistant gives 2, and any other flag leaves the type as it was.
	 */
	public int getDoctorInfo(){
		HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener() {
			
			@Override
			public void onResponse(int iRequestID, int iErrorCode,
					Object respNotice) {
				
			}
			
			@Override
			public void afterResponse(int iRequestID, int iErrorCode,
					Object respNotice, Bundle cmdContextInfo) {
				if (iErrorCode == 0) {
					InfoRes<DoctorInfo> res = (InfoRes<DoctorInfo>)respNotice;
					if(null != res){
						Config config = PTEngine.singleton().getConfig();
						DoctorInfo info = res.getInfo();
						if(null != info){
							config.setDoctorFlag(info.getExpertFlag());
							config.setDoctorInfo(res.getInfo());
							if(info.getExpertFlag() == Constant.DoctorFlag.DoctorFlag_Expert){
								BaseConfig.APP_CLIENT_TYPE = 1;
								BaseEngine.singleton().getBaseConfig().setDoctorInfo(info);
							}else if(info.getExpertFlag() == Constant.DoctorFlag.DoctorFlag_Assistant){
								BaseConfig.APP_CLIENT_TYPE = 2;
							}
						}
					}
				}
			}
		};
		return mRPCClient.runGet("/doctor/info/get", null, new TypeToken<InfoRes<DoctorInfo>>(){}.getType(), onResponseListener, null);
	}
	
	 public int changePhone(PhoneParam phoneParam){
		 String url = "/doctor/phone/update";
		 
		 HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener()
			{
				@Override
				public void onResponse(int iRequestID, int iErrorCode, Object respNotice)
				{
				}

				@Override
				public void afterResponse(int iRequestID, int iErrorCode, Object respNotice, Bundle cmdContextInfo)
				{
				}
			};
			
			int requestID = 0;
			requestID = mRPCClient.runPost(url, null, phoneParam, BaseRes.class, onResponseListener); 
			
			return requestID; 
	 }
	 
	 
	 /**
	  * Only non-empty strings and a gender above 0 go into the request, so blank arguments leave
	  * those fields out. After success the same filter is applied to the cached DoctorInfo, which
	  * is edited in place and saved back. For example, name set and gender 0 sends and caches only
	  * the name. If nothing is cached, null is saved.
	  */
	 public int updateUserInfo(final String name,final int gender,String sigin, final String birth, final String loc, final String summary,final String duty,final String professionalTitle) {
	
		 DoctorInfo info = new DoctorInfo();
		 if (!TextUtils.isEmpty(name)) {
			 info.setName(name);
		 }
		 if(gender > 0) {
			 info.setGender(gender);
		 }
		 if (!TextUtils.isEmpty(duty)) {
			 info.setDuty(duty);
		 }
		 if (!TextUtils.isEmpty(professionalTitle)) {
			 info.setProfessionalTitle(professionalTitle);
		 }
		 if(!TextUtils.isEmpty(birth)){
			 info.setBirthday(birth);
		 }
		 if(!TextUtils.isEmpty(loc)){
			 // The loc argument fills the speciality field, both in the request and in the cache
			 // update below.
			 info.setSpeciality(loc);
		 }
		 if(!TextUtils.isEmpty(summary)){
			 info.setIntro(summary);
		 }
		 
		 HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener()
			{
				@Override
				public void onResponse(int iRequestID, int iErrorCode,
						Object respNotice) {
					
				}
				@Override
				public void afterResponse(int iRequestID, int iErrorCode,
						Object respNotice, Bundle cmdContextInfo){
					if (iErrorCode == 0) {
						Config config = PTEngine.singleton().getConfig();
						DoctorInfo cacheInfo = config.getDoctorInfo();
						if (!TextUtils.isEmpty(name) && null != cacheInfo)
						{
							cacheInfo.setName(name);
						}
						if (gender > 0 && null != cacheInfo)
						{
							cacheInfo.setGender(gender);
						}
						if (!TextUtils.isEmpty(birth) && null != cacheInfo)
						{
							cacheInfo.setBirthday(birth);
						}
						if(!TextUtils.isEmpty(loc) && null != cacheInfo){
							cacheInfo.setSpeciality(loc);
						}
						if(!TextUtils.isEmpty(summary) && null != cacheInfo){
							cacheInfo.setIntro(summary);
						}
						if(!TextUtils.isEmpty(duty) && null != cacheInfo){
							cacheInfo.setDuty(duty);
						}
						if(!TextUtils.isEmpty(professionalTitle) && null != cacheInfo){
							cacheInfo.setProfessionalTitle(professionalTitle);
						}
						config.setDoctorInfo(cacheInfo);
					}
				}
			};
			return mRPCClient.runPost("/doctor/info/update", null, info, BaseRes.class, onResponseListener); 
		}
	 
	/**
	 * Sends the uid and the new portrait. On success the cached DoctorInfo takes the new portrait
	 * unless the url is empty, then is saved back to Config.
	 */
	public int updateHead(final String portraitUrl){
		 
		HeadPortraitParam param = new HeadPortraitParam();
		// Concatenating with an empty string turns a null uid into the text "null" instead of
		// passing null.
		param.setUid("" + getUid());
		param.setPortrait(portraitUrl);
		
		 HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener()
			{

				@Override
				public void onResponse(int iRequestID, int iErrorCode,
						Object respNotice) {
					
				}

				@Override
				public void afterResponse(int iRequestID, int iErrorCode,
						Object respNotice, Bundle cmdContextInfo){
					if (iErrorCode == 0) {
	
						Config config = PTEngine.singleton().getConfig();
						DoctorInfo cacheInfo = config.getDoctorInfo();
						if (!TextUtils.isEmpty(portraitUrl) && null != cacheInfo)
						{
							cacheInfo.setPortrait(portraitUrl);
						}
						config.setDoctorInfo(cacheInfo);
					}
				}
			};
			
			return mRPCClient.runPost("/doctor/head/portrait/update", null, param, BaseRes.class, onResponseListener); 
	}
	
	 //推送客户端
	 public int updatePushClient(Context context){
		 // Registers this device's push id with the server under the current uid. The id is read
		 // from Config, and only when it is null or empty is it fetched from the SDK chosen by the
		 // stored push platform. The listener does nothing, so the reply updates no state.
		 HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener()
			{

				@Override
				public void onResponse(int iRequestID, int iErrorCode,
						Object respNotice) {
					
				}

				@Override
				public void afterResponse(int iRequestID, int iErrorCode,
						Object respNotice, Bundle cmdContextInfo){
					
				}
			};
		
			int pushPlatform = PTEngine.singleton().getConfig()
			.getPushPlatForm();
			PushClient pushClient = new PushClient();
			pushClient.setPlatform(pushPlatform);
			Config config = PTEngine.singleton().getConfig();
			String clientId = config.getPushClientId();
			
			// 按推送平台获取clientid
			if (clientId == null || clientId.equals(""))
			{

				// Platform 2 reads the id from the igexin PushManager and 3 from MiPushClient, and
				// both store it in Config. Platform 4 only calls the Huawei requestToken and
				// stores nothing here, so the id read back below stays as it was. Other values
				// fetch nothing.
				if (pushPlatform == 2)
				{
					config.setPushClientId(PushManager.getInstance()
							.getClientid(context));
				}
				else if (pushPlatform == 3)
				{
					config.setPushClientId(MiPushClient.getRegId(context));
				}
				else if (pushPlatform == 4)
				{
					com.huawei.android.pushagent.api.PushManager.requestToken(context); // 获得华为推送的token
				}
				

				// Re-read so that the id just stored by the branch above is the one sent.
				clientId = config.getPushClientId();
			}

			pushClient.setClientId(clientId);
			pushClient.setUid("" + getUid());
			
			return mRPCClient.runPost("/push/client/update", null, pushClient, BaseRes.class, onResponseListener); 
	 }
	 
	//连接融云，token无效时重新获取并刷新用户信息缓存
	private void connect(String token){
		// Called only from requestIMToken's reply. The callbacks arrive asynchronously, and only
		// the incorrect-token path changes any state.
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onTokenIncorrect() {
				Log.d("LoginActivity", "--onTokenIncorrect");
				// isFirstConnect is set again so that the new token opens the IM connection once
				// it arrives.
				isFirstConnect = true;
				requestIMToken();
				// This info is whatever Config holds now, which can still be the info stored with
				// the rejected token, because the new token request has only been sent. The
				// refresh is skipped unless id, name and portrait are all non-empty.
				IMUserInfo imUserInfo = getIMUserInfo();
				if (imUserInfo != null && !TextUtils.isEmpty(imUserInfo.getImUserId())
						&& !TextUtils.isEmpty(imUserInfo.getImUserName()) && !TextUtils.isEmpty(imUserInfo.getImPortrait())) {
					RongIM.getInstance().refreshUserInfoCache(
							new UserInfo(imUserInfo.getImUserId(), imUserInfo.getImUserName(), Uri.parse(imUserInfo.getImPortrait())));
				}
			}
			@Override
			public void onSuccess(String userid) {
				Log.d("LoginActivity", "--onSuccess" + userid);
				RongIM.getInstance().setMaxVoiceDurationg(300);
			}
			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
				Log.d("LoginActivity", "--onError" + errorCode);
			}
		});
	}
	
	/**
	 * 搜索查询
	 */
	public int requestSearchList(String keyword, String dataType, String menuId, String code)
	{
		// On success the reply's list replaces the search cache, never appending to it, so the
		// cache holds only the latest search's results.
		HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener()
		{
			@Override
			public void onResponse(int iRequestID, int iErrorCode, Object respNotice)
			{
				
			}

			@Override
			public void afterResponse(int iRequestID, int iErrorCode, Object respNotice, Bundle cmdContextInfo)
			{
				if (iErrorCode == 0)
				{
					ListRes res = (ListRes)respNotice;
					if(null != res){
						List<BaseNews> list = res.getList();
						mSearchInfoCache = list;
					}
				}
			}
		};

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);
		params.put("dataSource", dataType);
		// menuId and code are put only when non-null, while keyword and dataSource are always put,
		// even when null.
		if (menuId != null)
		{
			params.put("menuId", menuId);
		}
		if (code != null)
		{
			params.put("code", code);
		}
		params.put("startIndex", null);
		
		// Only the reply's element type depends on dataType. Entry 3 of the data source array
		// parses items as GuidelineInfo and any other value parses them as BaseNews, with the same
		// path and parameters.
		if(Constant.AssistantCode.dataSourceArray[3].equals(dataType)){
			return mRPCClient.runGet("/assistant/search/show", params, new TypeToken<ListRes<GuidelineInfo>>() {}.getType(), onResponseListener, null); 
		}else{
			return mRPCClient.runGet("/assistant/search/show", params, new TypeToken<ListRes<BaseNews>>() {}.getType(), onResponseListener, null); 
		}
	}
	
	//添加收藏
		public int getAddCollectList(final FavoritesInfo favoritesinfo){
		
			// The listener updates no cache, so getCollectList must be called again for the added
			// favorite to show in mCollectListCache.
			HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener()
			{

				@Override
				public void onResponse(int iRequestID, int iErrorCode,
						Object respNotice) {
					
				}

				@Override
				public void afterResponse(int iRequestID, int iErrorCode,
						Object respNotice, Bundle cmdContextInfo){
					if (iErrorCode == 0)
					{
						BaseRes res = (BaseRes)respNotice;
						res.getStatus();
						
					}
				}
			};
			
			return mRPCClient.runPost("/favorites/add", null, favoritesinfo, BaseRes.class, onResponseListener); 
	}
	//删除收藏
		public int getDeleteCollectList(final FavoritesInfo favoritesinfo){
				
			// As with adding, nothing is removed from mCollectListCache on success, so the cached
			// list keeps the deleted entry until it is fetched again.
			HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener()
			{

				@Override
				public void onResponse(int iRequestID, int iErrorCode,
						Object respNotice) {
	
				}

				@Override
				public void afterResponse(int iRequestID, int iErrorCode,
						Object respNotice, Bundle cmdContextInfo){
					if (iErrorCode == 0)
					{
						BaseRes res = (BaseRes)respNotice;
						res.getStatus();
						
					}
				}
			};
			
			return mRPCClient.runPost("/favorites/delete", null, favoritesinfo, BaseRes.class, onResponseListener); 
	}
	
	/**
	 * start is sent as pageNumber. For example, with two cached items and a reply of three,
	 * refresh false leaves five and refresh true leaves three.
	 */
	public int getCollectList(long start, final boolean refresh){
		HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener()
		{

			@Override
			public void onResponse(int iRequestID, int iErrorCode,
					Object respNotice) {
				
			}

			@Override
			public void afterResponse(int iRequestID, int iErrorCode,
					Object respNotice, Bundle cmdContextInfo){
				if (iErrorCode == 0)
				{
					ListRes<FavoritesInfo> res = (ListRes<FavoritesInfo>)respNotice;
					if(null != res){
						List<FavoritesInfo> list = res.getList();
						// A refresh, or any call made while no cache exists yet, replaces the
						// cache. Any other call appends to it.
						if(refresh || mCollectListCache == null){
							mCollectListCache = list;
						}else{
							mCollectListCache.addAll(list);
						}
					}
				}
			}
		};
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageNumber", start);
		return mRPCClient.runGet("/favorites/show", params, new TypeToken<ListRes<FavoritesInfo>>() {}.getType(), onResponseListener, null); 
	}
	
	
	/**
	 * Asks whether the url is already a favorite. The answer is only logged, not stored or
	 * returned, so callers get nothing but the request id.
	 */
	public int getIsCollect(String  url){
		HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener()
		{

			@Override
			public void onResponse(int iRequestID, int iErrorCode,
					Object respNotice) {
				
			}

			@Override
			public void afterResponse(int iRequestID, int iErrorCode, Object respNotice,
					Bundle cmdContextInfo){
				if (iErrorCode == 0)
				{
					InfoRes<ExistenceInfo> res = (InfoRes<ExistenceInfo>)respNotice;
					if (null != res) {
						ExistenceInfo resInfo = res.getInfo();
						
						boolean existence = resInfo.isExistence();
						
						Log.d(TAG, "检查是否收藏状态码: "+ existence);
					}
					
				}
			}
		};
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		return mRPCClient.runGet("/favorites/confirm", params, new TypeToken<InfoRes<ExistenceInfo>>() {}.getType(), onResponseListener, null);
	}
	
	//医生认证信息更改
	public int doctorProfileInfoUpdate(final DoctorInfo doctorInfo){
		// On success the passed DoctorInfo object itself becomes the cached info in Config,
		// replacing the previous one entirely instead of merging fields.
		HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener()
		{

			@Override
			public void onResponse(int iRequestID, int iErrorCode,
					Object respNotice) {
				
			}

			@Override
			public void afterResponse(int iRequestID, int iErrorCode,
					Object respNotice, Bundle cmdContextInfo){
				
				if (iErrorCode == 0)
				{
					PTEngine.singleton().getConfig().setDoctorInfo(doctorInfo);
				}
				
			}
		};
		
		DoctorProfileParam params = new DoctorProfileParam();
		params.setDoctorId(doctorInfo.getDoctorId());
		params.setDoctorLicenseFile(doctorInfo.getDoctorLicenseFile());
		params.setQualificationFile(doctorInfo.getQualificationFile());
		
		return mRPCClient.runPost("/doctor/profile/update", null, doctorInfo, BaseRes.class, onResponseListener); 
		
	}
	
	//更新个人信息
	public int updateUserInfo(final DoctorInfo info){
		// Unlike the field-by-field overload, this one sends the whole object and on success
		// caches it as is, so fields left null in it are null in the cache too.
		HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener() {
			
			@Override
			public void onResponse(int iRequestID, int iErrorCode,
					Object respNotice) {
				
			}
			
			@Override
			public void afterResponse(int iRequestID, int iErrorCode,
					Object respNotice, Bundle cmdContextInfo){
				if (iErrorCode == 0)
				{
					PTEngine.singleton().getConfig().setDoctorInfo(info);
				}
			}
		};
		
		return mRPCClient.runPost("/doctor/info/update", null, info, BaseRes.class, onResponseListener); 
	}
	
	//订单列表
	public int getOrderList(String start){
		// start is sent as startIndex. Each successful reply replaces the order cache outright,
		// never appending as getCollectList can.
		HttpCommand.OnResponseListener onResponseListener = new HttpCommand.OnResponseListener()
		{

			@Override
			public void onResponse(int iRequestID, int iErrorCode,
					Object respNotice) {
				
			}

			@Override
			public void afterResponse(int iRequestID, int iErrorCode,
					Object respNotice, Bundle cmdContextInfo){
				if (iErrorCode == 0)
				{
					ListRes<OrderInfo> res = (ListRes<OrderInfo>)respNotice;
					if(null != res){
						List<OrderInfo> list = res.getList();
						mOrderListCache = list;
					}
				}
			}
		};
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("startIndex", start);
		return mRPCClient.runGet("/order/show", params, new TypeToken<ListRes<OrderInfo>>() {}.getType(), onResponseListener, null); 
	}
}
