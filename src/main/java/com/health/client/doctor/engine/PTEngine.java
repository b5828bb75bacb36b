/*
 * Holds a lazily created, process-wide engine that builds and keeps the doctor app's managers, its
 * Config and its SQLite helper, and exposes them through getters. init must run before any getter
 * is used, because every manager, the Config and the database helper are created there and the
 * fields stay null until then. BaseDao subclasses reach the database through
 * singleton().getDatabaseHelper(), so they also depend on init having run. Beyond wiring, the
 * engine sends questionnaire messages over RongIM, reports login state from the stored token, and
 * keeps a separate auth-done flag.
 */
package com.health.client.doctor.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.health.client.common.antiage.AntiAgeMgr;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.engine.BloodChartMgr;
import com.health.client.common.engine.HealthArchivesMgr;
import com.health.client.common.engine.HttpCommand;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.dao.DatabaseHelper;
import com.health.client.doctor.engine.manager.CommonMgr;
import com.health.client.doctor.engine.manager.Config;
import com.health.client.doctor.engine.manager.ConsultMgr;
import com.health.client.doctor.engine.manager.DiseaseMgr;
import com.health.client.doctor.engine.manager.DoctorMgr;
import com.health.client.doctor.engine.manager.DrugMgr;
import com.health.client.doctor.engine.manager.GuideLibMgr;
import com.health.client.doctor.engine.manager.HealthNewsMgr;
import com.health.client.common.engine.ImageLoader;
import com.health.client.doctor.engine.manager.IndexLibMgr;
import com.health.client.doctor.engine.manager.LifeStyleMgr;
import com.health.client.doctor.engine.manager.MsgMgr;
import com.health.client.doctor.engine.manager.OrganizationMgr;
import com.health.client.doctor.engine.manager.PatientMgr;
import com.health.client.doctor.engine.manager.RecordMgr;
import com.health.client.doctor.engine.manager.RemindMgr;
import com.health.client.doctor.engine.manager.UploadMgr;
import com.health.client.doctor.engine.manager.UserMgr;
import com.health.client.doctor.engine.manager.WorkShopMgr;
import com.health.client.doctor.engine.manager.WorkSpaceMgr;
import com.health.client.doctor.im.custommessage.HealthDataMessageQuestionnaire;
import com.health.client.doctor.utils.GsonUtil;
import com.health.core.domain.device.DeviceInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;

public class PTEngine
{
	private static final String TAG = PTEngine.class.getName();

	/**
	 * Created on the first singleton() call and cleared by releaseSingletion(); the next
	 * singleton() call then returns a fresh engine that has not been initialised.
	 */
	private static PTEngine sEngine = null;

	/**
	 * Replaces the manager built by init; the replacement is stored as given and is not
	 * initialised here.
	 */
	public void setDoctorMgr(DoctorMgr mDoctorMgr) {
		this.mDoctorMgr = mDoctorMgr;
	}

	/**
	 * The Context passed to init; sendP2PQuestionData uses it to resolve the message's push text
	 * resource.
	 */
	private Context       mContext;

	private BloodChartMgr mBloodChartMgr;
	private RecordMgr mRecordMgr;
	private HealthNewsMgr mHealthNewsMgr;
	private HealthArchivesMgr mHealthArchivesMgr;

	private Config        mConfig;
	private HttpCommand   mHttpCommand;
    private ImageLoader   mImageLoader;
    private DatabaseHelper mDatabaseHelper;
    
	private BaseMsgLooper mMsgLooper;
	private UserMgr       mUserMgr;
	private CommonMgr     mCommonMgr;
	private WorkShopMgr   mWorkShopMgr;
	private ConsultMgr    mConsultMgr;
	private PatientMgr    mPatientMgr;
	private RemindMgr     mRemindMgr;
	private MsgMgr        mMsgMgr;
	private DoctorMgr     mDoctorMgr;
	private UploadMgr     mUploadMgr;
	private WorkSpaceMgr mWorkSpaceMgr;
	private IndexLibMgr mIndexLibMgr;
	private GuideLibMgr mGuideLibMgr;
	private DrugMgr mDrugMgr;
	private OrganizationMgr mOrganizationMgr;
	private LifeStyleMgr mLifeStyleMgr;
	private DiseaseMgr mDiseaseMgr;

	private AntiAgeMgr mAntiAgeMgr;


	private int mAuthRequestId = 0;
	
	/**
	 * Set through setAuthDone and cleared by resetAuthDone; it is independent of isAuth, which
	 * looks only at the stored token.
	 */
	private boolean mAuthDone = false;

	public static final String IM_APP_KEY = "YOUR_IM_APP_KEY";

	public static final String DOCTOR_IM_APP_KEY = "YOUR_DOCTOR_IM_APP_KEY";
	
	/**
	 * Only creates the object; it does not call init, so a new engine's getters return null until
	 * init(context) runs.
	 */
	public static PTEngine singleton()
	{
		if (sEngine == null)
		{
			sEngine = new PTEngine();
		}
		
		return sEngine;
	}
	
	/**
	 * Requires that singleton() was called first, since sEngine is dereferenced without a check;
	 * it stops the image loader through uninit and then drops the instance.
	 */
	public static void releaseSingletion()
	{
		sEngine.uninit();
		
		sEngine = null;
	}
	
	/**
	 * Every manager is created and initialised with the same context, one after another, so a
	 * manager's init runs after the Config, the database helper and all managers earlier in the
	 * list exist.
	 */
	public void init(Context context) throws IllegalArgumentException
	{
		// This must come first, because the image loader is taken from BaseEngine on the next
		// line.
		BaseEngine.singleton().init(context);
		mImageLoader = BaseEngine.singleton().getImageLoader();
		mContext = context;
		
		// The database helper must exist before any DAO runs, because BaseDao.getDB opens the
		// database through this engine's getter.
		mConfig = new Config(context);
		mDatabaseHelper = new DatabaseHelper(context);
		
		mDoctorMgr = new DoctorMgr();
		mDoctorMgr.init(context);
		
		mUserMgr = new UserMgr();
		mUserMgr.init(context);
		
		mCommonMgr = new CommonMgr();
		mCommonMgr.init(context);
		
		mPatientMgr = new PatientMgr();
		mPatientMgr.init(context);
		
		mConsultMgr = new ConsultMgr();
		mConsultMgr.init(context);
		
		mRecordMgr  = new RecordMgr();
		mRecordMgr.init(context);
		
		mUploadMgr = new UploadMgr();
		mUploadMgr.init(context);
		
		mBloodChartMgr = new BloodChartMgr();
		mBloodChartMgr.init(context);

		mWorkSpaceMgr = new WorkSpaceMgr();
		mWorkSpaceMgr.init(context);

		mIndexLibMgr = new IndexLibMgr();
		mIndexLibMgr.init(context);

		mGuideLibMgr = new GuideLibMgr();
		mGuideLibMgr.init(context);

		mDrugMgr = new DrugMgr();
		mDrugMgr.init(context);

		mOrganizationMgr = new OrganizationMgr();
		mOrganizationMgr.init(context);

		mMsgMgr = new MsgMgr();
		mMsgMgr.init(context);

		mRemindMgr = new RemindMgr();
		mRemindMgr.init(context);

		mWorkShopMgr = new WorkShopMgr();
		mWorkShopMgr.init(context);

		mHealthNewsMgr = new HealthNewsMgr();
		mHealthNewsMgr.init(context);

		mDiseaseMgr = new DiseaseMgr();
		mDiseaseMgr.init(context);

		mLifeStyleMgr = new LifeStyleMgr();
		mLifeStyleMgr.init(context);

		mHealthArchivesMgr = new HealthArchivesMgr();
		mHealthArchivesMgr.init(context);

		mAntiAgeMgr = new AntiAgeMgr();
		mAntiAgeMgr.init(context);


	}
	
	/**
	 * Only the image loader is stopped and cleared; managers, Config and the database helper are
	 * kept, and getImageLoader returns null afterwards.
	 */
	public void uninit()
	{
		mImageLoader.stop();
		mImageLoader = null;
	}

	/**
	 * Does nothing unless both the target and the question are non-empty. The question goes into a
	 * String map under custom_data, together with customizeMessageType "3". Gson serialises the
	 * map into the content of a HealthDataMessageQuestionnaire, which is sent as a private
	 * conversation to targetId.
	 */
	public void sendP2PQuestionData(String targetId, String question)
	{
		if (!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(question))
		{
			HashMap<String,String> customData = new HashMap<String, String>();
			customData.put("custom_data", question);
			customData.put("customizeMessageType", String.valueOf(3));
			HealthDataMessageQuestionnaire content = new HealthDataMessageQuestionnaire();
			Gson gson = GsonUtil.createGson();
			content.setContent(gson.toJson(customData));
			Message mess = Message.obtain(targetId, Conversation.ConversationType.PRIVATE,content);
			// The second argument is the push text taken from resources, and the push data is
			// null; the callbacks only log, so the caller gets no result.
			RongIM.getInstance().sendMessage(mess, mContext.getString(R.string.str_im_data_questionnaire), null, new IRongCallback.ISendMessageCallback() {
				@Override
				public void onAttached(Message message) {

				}

				@Override
				public void onSuccess(Message message) {
					Log.e("IM----","send Success");
				}

				@Override
				public void onError(Message message, RongIMClient.ErrorCode errorCode) {
					Log.e("IM----发送失败",""+ errorCode);
				}
			});
		}
	}


	public BaseMsgLooper getMsgLooper()
	{
		return mMsgLooper;
	}
	
	public HttpCommand getHttpCommand()
	{
		return mHttpCommand;
	}
	
	public UserMgr getUserMgr()
	{
		return mUserMgr;
	}
	
	public Config getConfig()
	{
		return mConfig;
	}

	public HealthNewsMgr getHealthNewsMgr()
	{
		return mHealthNewsMgr;
	}

	public DiseaseMgr getDiseaseMgr()
	{
		return mDiseaseMgr;
	}
	
	public DatabaseHelper getDatabaseHelper()
	{
		return mDatabaseHelper;
	}
	
    public ImageLoader getImageLoader()
    {
    	return mImageLoader;
    }

	public UploadMgr getUploadMgr()
	{
		return mUploadMgr;
	}

	public CommonMgr getCommonMgr()
	{
		return mCommonMgr;
	}

	public PatientMgr getPatientMgr()	
	{
		return mPatientMgr;
	}

	public DoctorMgr getDoctorMgr()
	{
		return mDoctorMgr;
	}

	public MsgMgr getMsgMgr()
	{
		return mMsgMgr;
	}

	public RemindMgr getRemindMgr()
	{
		return mRemindMgr;
	}

	public WorkShopMgr getWorkShopMgr()
	{
		return mWorkShopMgr;
	}


	public RecordMgr getRecordMgr() {
		return mRecordMgr;
	}

	public void setPatientMgr(PatientMgr mPatientMgr) {
		this.mPatientMgr = mPatientMgr;
	}

	public BloodChartMgr getBloodChartMgr()
	{
		return mBloodChartMgr;
	}

	public ConsultMgr getConsultMgr()
	{
		return mConsultMgr;
	}

	public WorkSpaceMgr getWorkSpaceMgr()
	{
		return mWorkSpaceMgr;
	}

	public IndexLibMgr getIndexLibMgr()
	{
		return mIndexLibMgr;
	}

	public GuideLibMgr getGuideLibMgr()
	{
		return mGuideLibMgr;
	}

	public DrugMgr getDrugMgr()
	{
		return mDrugMgr;
	}

	public OrganizationMgr getOrganizationMgr()
	{
		return mOrganizationMgr;
	}

	public LifeStyleMgr getLifeStyleMgr()
	{
		return mLifeStyleMgr;
	}
	
	
	/**
	 * Returns true exactly when the Config token is non-null and non-empty; a null or "" token
	 * gives false. It reads the token through singleton(), not through this instance.
	 */
	public boolean isAuth()
	{
		boolean res = false;
		
		String token = singleton().getConfig().getToken();
		
		if (!TextUtils.isEmpty(token))
		{
			res = true;
		}
		
		return res;
	}

	public HealthArchivesMgr getHealthArchivesMgr() {
		return mHealthArchivesMgr;
	}

	public void setHealthArchivesMgr(HealthArchivesMgr mHealthArchivesMgr) {
		this.mHealthArchivesMgr = mHealthArchivesMgr;
	}

	public AntiAgeMgr getAntiAgeMgr() {
		return mAntiAgeMgr;
	}

	public void setAntiAgeMgr(AntiAgeMgr mAntiAgeMgr) {
		this.mAntiAgeMgr = mAntiAgeMgr;
	}
	
	/**
	 * Only this flag changes; the stored token, and so isAuth, is unaffected.
	 */
	public void setAuthDone(boolean authdone) {
		mAuthDone = authdone;
	}
	
	public boolean isAuthDone() {
		return mAuthDone;
	}
	
	public void resetAuthDone() {
		mAuthDone = false;
	}

	/**
	 * Clears the stores of the user, workspace and patient managers, in that order; the other
	 * managers are not touched here.
	 */
	public void deleteAllDB() {
		mUserMgr.deleteAll();
		mWorkSpaceMgr.deleteAll();
		mPatientMgr.deleteAll();
	}

	/**
	 * 设置隐藏参数
	 *
	 * @param param 设备信息
	 */
	private void setHideParams(DeviceInfo param) {
		// Joins the device fields in a fixed order with no separator: resolution, IMEI, IMSI, MAC,
		// UUID and model. Empty or missing fields are skipped, so a resolution of 1920 with only a
		// model "X" gives "1920X". The result is stored in Config.
		String hideParams = "";
		if (param.getResolutionh() != null) {
			hideParams += param.getResolutionh();
		}
		if (!TextUtils.isEmpty(param.getImei())) {
			hideParams += param.getImei();
		}
		if (!TextUtils.isEmpty(param.getImsi())) {
			hideParams += param.getImsi();
		}
		if (!TextUtils.isEmpty(param.getMac())) {
			hideParams += param.getMac();
		}
		if (!TextUtils.isEmpty(param.getUuid())) {
			hideParams += param.getUuid();
		}

		if (!TextUtils.isEmpty(param.getModel())) {
			hideParams += param.getModel();
		}
		singleton().getConfig().setHideParams(hideParams);
	}
}
