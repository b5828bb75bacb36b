/*
 * Converts the string content of custom chat messages into list items, and loads the first picture
 * of a health-news item for display. getBaseItemFromContent reads the content as a flat JSON map
 * and picks a private converter by the integer in "customizeMessageType". It hands that converter
 * the "custom_data" value. Each converter either parses that value with Gson into a domain object
 * and wraps it in a matching item, or wraps the raw text in a SimpleListItem; every failure on
 * this path ends as a null item. loadNewsImage works separately: it builds a cache path, attaches
 * a listener to the file item and asks the shared ImageLoader for the bitmap, with view updates
 * routed through the instance's Handler.
 */
package com.health.client.doctor.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.ImageLoader;
import com.health.client.common.healthrecord.item.AntiAgingShareInfo;
import com.health.client.common.item.AntiagingItem;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.ConsultItem;
import com.health.client.common.item.FileItem;
import com.health.client.doctor.myHealth.healthCare.item.HealthCareItem;
import com.health.client.common.item.HealthNewsItem;
import com.health.client.common.item.IMHealthArchives;
import com.health.client.common.item.IMHealthArchivesItem;
import com.health.client.doctor.myHealth.healthCare.item.MyPlanInfoForIM;
import com.health.client.common.item.QuestionListItem;
import com.health.client.common.item.RecordDataItem;
import com.health.client.common.item.SimpleListItem;
import com.health.client.common.item.SurveyInfo;
import com.health.client.common.utils.GsonUtil;
import com.health.client.common.utils.Utils;
import com.health.client.doctor.engine.manager.Config;
import com.health.core.domain.antiAging.AntiAgingInfo;
import com.health.core.domain.consult.ConsultInfo;
import com.health.core.domain.news.NewsInfo;
import com.health.core.domain.record.RecordSet;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class CustomMessageUtil {
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * the Runnables posted from loadNewsImage run on that thread; an instance must be created on a
	 * thread that has a Looper, normally the main thread.
	 */
	final Handler mHandler = new Handler();
	
	/**
	 * message types:
	 * TYPE_LIPID = 0 //血脂检测提醒
	 * TYPE_PRESSURE = 1 //血压检测提醒
	 * TYPE_SUGAR = 2 //血糖检测提醒
	 * TYPE_DRUG = 3 
	 * TYPE_SYMPTOM = 4 //症状自检提醒
	 * TYPE_BASIC = 5 //基础体检提醒
	 * TYPE_UNKOWN = 6
	 * TYPE_QUESTION = 7 //健康调查
	 * TYPE_NEWS = 8 //健康播报
	 */
	
	public static final int TYPE_LIPID = 0; //血脂检测提醒
	/**
	 * getBaseItemFromContent dispatches on the numeric value of "customizeMessageType"; four of
	 * these constants (TYPE_QUESTION, TYPE_NEWS, TYPE_CONSULT, TYPE_HEALTH_ARCHIVES) are also
	 * handed to item constructors as the item's type.
	 */
	public static final int TYPE_PRESSURE = 1; //血压检测提醒
	public static final int TYPE_SUGAR = 2; //血糖检测提醒
	public static final int TYPE_DRUG = 3; 
	public static final int TYPE_SYMPTOM = 4; //症状自检提醒
	public static final int TYPE_BASIC = 5; //基础体检提醒
	public static final int TYPE_UNKOWN = 6;
	public static final int TYPE_QUESTION = 7; //健康调查
	public static final int TYPE_NEWS = 8; //健康播报
	public static final int TYPE_CONSULT = 9; //问诊
	public static final int TYPE_HEALTH_ARCHIVES = 10; //健康档案，常规档案通知
	
	/**
	 * 获取从聊天消息转化成的消息Item
	 * 
	 * customizeMessageType 对应类型{@link #TYPE_LIPID}
	 * custom_data 对应的是一个JSON串
	 * 
	 * @param content
	 * @return null 不存在或无法解析
	 */

	public BaseItem getBaseItemFromContent(String content){
		// Returns null for empty content, content that is not a JSON object of string values, a
		// missing or empty type field, an unhandled type code, or any converter failure, because
		// the whole body sits inside one try block.
		BaseItem baseItem = null;
		try {
			if (!TextUtils.isEmpty(content)) {
				// TypeToken captures the generic HashMap<String,String> type that Gson needs;
				// because the values are typed as String, "custom_data" must arrive as a
				// JSON-encoded string, and a nested object there makes fromJson throw, which ends
				// in null.
				Type type = new TypeToken<HashMap<String,String>>() {
				}.getType();
				Gson gson = GsonUtil.createGson();
				HashMap<String,String> hashMapString = gson.fromJson(content, type);
				if (hashMapString != null && !TextUtils.isEmpty(hashMapString.get("customizeMessageType"))) {
					// Integer.valueOf throws NumberFormatException on non-numeric text such as
					// "abc"; the catch below turns that into a null result.
					int customizeMessageType = Integer.valueOf(hashMapString.get("customizeMessageType"));
					// Mapping by value: 3 survey, 2 news, 4 record set, 5 raw text, 6 health plan,
					// 7 consult, 8 health archives, 9 raw text, 10 anti-aging share, 11 raw text,
					// 12 anti-aging process plus state; 0, 1 and any other value leave baseItem
					// null.
					if (customizeMessageType == TYPE_DRUG) {
						baseItem = transferQuestion2Item(hashMapString.get("custom_data"));
					} else if (customizeMessageType == TYPE_SUGAR) {
						baseItem = transferNews2Item(hashMapString.get("custom_data"));
					} else if (customizeMessageType == TYPE_SYMPTOM) {
						baseItem = transferHealthDataSet2Item(
								hashMapString.get("custom_data"));
					} else if (customizeMessageType == TYPE_BASIC) {
						baseItem = transferExpiredMessage2Item(hashMapString.get("custom_data"));
					} else if (customizeMessageType == TYPE_UNKOWN) {
						baseItem = transferHealthCare2Item(hashMapString.get("custom_data"));	
					} else if (customizeMessageType == TYPE_QUESTION) {
						baseItem = transferConsultMessage2Item(hashMapString.get("custom_data"));
					} else if (customizeMessageType == TYPE_NEWS) {
						baseItem = transferHealthArchivesMessage2Item(hashMapString.get("custom_data"));
					}else if (customizeMessageType == TYPE_CONSULT) {
						baseItem = transferDelayMessage2Item(hashMapString.get("custom_data"));
					}else if (customizeMessageType == TYPE_HEALTH_ARCHIVES) {
						baseItem = transferAntiagingMessage2Item(hashMapString.get("custom_data"));
					}
					else if (customizeMessageType == 11) {
						baseItem = transferAntiagingDidpayMessage2Item(hashMapString.get("custom_data"));
					}
					else if (customizeMessageType == 12) {  //反熵状态信息
						// Only this type reads a second key, "custom_process_state", which is
						// passed on unparsed and is null when the key is absent.
						baseItem = transferAntiagingProcessMessage2Item(hashMapString.get("custom_data"),hashMapString.get("custom_process_state"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseItem;
	}
	
	/**
	 * 数据上报信息，详情在 {@link RecordSet} 查看
	 * 
	 * @param content
	 * @return
	 */
	private BaseItem transferHealthDataSet2Item(String content) {
		// Parses custom_data as a RecordSet and wraps it with type 0; empty input or a parse
		// failure, which is printed rather than thrown, gives null.
		RecordDataItem item = null;
		if (!TextUtils.isEmpty(content)) {		
			Gson gson = GsonUtil.createGson();
			RecordSet recordSet = null;
			try {
				recordSet = gson.fromJson(content, RecordSet.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (recordSet != null) {
				item = new RecordDataItem(recordSet, 0);
			}
		}
		return item;
	}

	/**
	 * 问卷调查评论点赞，详情查看{@link SurveyInfo}
	 * 
	 * @param content
	 * @return
	 */
	private BaseItem transferQuestion2Item(String content) {
		// Same parse-or-null pattern as the record set converter, but the survey item is tagged
		// TYPE_QUESTION (7).
		QuestionListItem item = null;
		if (!TextUtils.isEmpty(content)) {		
			Gson gson = GsonUtil.createGson();
			SurveyInfo surveyInfo = null;
			try {
				surveyInfo = gson.fromJson(content, SurveyInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (surveyInfo != null) {
				item = new QuestionListItem(surveyInfo, TYPE_QUESTION);
			}
		}
		return item;
	}
	
	/**
	 * 推送咨询信息
	 * </br>
	 * 消息包含的字段详见 {@link ConsultInfo}
	 * 
	 * @param content
	 * @return
	 */
	private BaseItem transferConsultMessage2Item(String content) {
		// ConsultInfo is parsed and the item tagged TYPE_CONSULT (9); empty or unparsable content
		// gives null.
		ConsultItem item = null;
		if (!TextUtils.isEmpty(content)) {		
			Gson gson = GsonUtil.createGson();
			ConsultInfo info = null;
			try {
				info = gson.fromJson(content, ConsultInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (info != null) {
				item = new ConsultItem(info, TYPE_CONSULT);
			}
		}
		return item;
	}

	/**
	 * 延期通知，显示会消息类型字段
	 *
	 * @param content
	 * @return
	 */
	private BaseItem transferDelayMessage2Item(String content) {
		// No JSON parsing here: any non-empty content becomes, unchanged, the text of a
		// SimpleListItem with a null first argument and type 0; empty content gives null.
		BaseItem item = null;
		if (!TextUtils.isEmpty(content)) {
			GsonUtil.createGson();
			try {
				item = new SimpleListItem(null,content,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return item;
	}
	
	/**
	 * 推送NewsInfo信息，详情查看 {@link NewsInfo}
	 * 
	 * @param content
	 * @return
	 */
	private BaseItem transferNews2Item(String content) {
		// The NewsInfo item is tagged TYPE_NEWS (8) with a trailing 0 argument; empty or
		// unparsable content gives null.
		HealthNewsItem item = null;
		if (!TextUtils.isEmpty(content)) {		
			Gson gson = GsonUtil.createGson();
			NewsInfo newsInfo = null;
			try {
				newsInfo = gson.fromJson(content, NewsInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (newsInfo != null) {
				item = new HealthNewsItem(newsInfo, TYPE_NEWS, 0);
			}
		}
		return item;
	}
	
	/**
	 * 复查流程通知，显示会消息类型字段
	 * 
	 * @param content
	 * @return
	 */
	private BaseItem transferExpiredMessage2Item(String content) {
		// Same raw-text wrapping as the delay notice converter: non-empty content becomes a
		// SimpleListItem unchanged.
		BaseItem item = null;
		if (!TextUtils.isEmpty(content)) {		
			GsonUtil.createGson();
			try {				
				item = new SimpleListItem(null,content,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return item;
	}
	
	/**
	 * 健康计划，详情在 {@link MyPlanInfoForIM} 
	 * 
	 * @param content
	 * @return
	 */
	private BaseItem transferHealthCare2Item(String content) {
		// Only the plan's title and category id are carried into the HealthCareItem; the other
		// fields of the parsed MyPlanInfoForIM are not used.
		HealthCareItem item = null;
		if (!TextUtils.isEmpty(content)) {		
			Gson gson = GsonUtil.createGson();
			MyPlanInfoForIM myPlanInfoForIM = null;
			try {
				myPlanInfoForIM = gson.fromJson(content, MyPlanInfoForIM.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (myPlanInfoForIM != null) {
				item = new HealthCareItem(myPlanInfoForIM.getTitle(),
						myPlanInfoForIM.getCategoryId(),
						0);
			}
		}
		return item;
	}
	
	/**
	 * 
	 * 健康档案，详情在 {@link IMHealthArchives}
	 * @param content
	 * @return
	 */
	private BaseItem transferHealthArchivesMessage2Item(String content) {
		// The parsed IMHealthArchives is wrapped and tagged TYPE_HEALTH_ARCHIVES (10); empty or
		// unparsable content gives null.
		IMHealthArchivesItem item = null;
		if (!TextUtils.isEmpty(content)) {		
			Gson gson = GsonUtil.createGson();
			IMHealthArchives imHealthArchives = null;
			try {
				imHealthArchives = gson.fromJson(content, IMHealthArchives.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (imHealthArchives != null) {
				item = new IMHealthArchivesItem(imHealthArchives, TYPE_HEALTH_ARCHIVES);
			}
		}
		return item;
	}


	/**
	 *
	 * 反熵动态，上报新的流程，详情在 {@link AntiAgingShareInfo}
	 * @param content
	 * @return
	 */
	private BaseItem transferAntiagingMessage2Item(String content) {
		// The parsed AntiAgingShareInfo is wrapped with type 0; empty or unparsable content gives
		// null.
		AntiagingItem item = null;
		if (!TextUtils.isEmpty(content)) {
			Gson gson = GsonUtil.createGson();
			AntiAgingShareInfo antiAgingShareInfo = null;
			try {
				antiAgingShareInfo = gson.fromJson(content, AntiAgingShareInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (antiAgingShareInfo != null) {
				item = new AntiagingItem(antiAgingShareInfo, 0);
			}
		}
		return item;
	}

	/**
	 * 反熵流程状态，显示会消息类型字段
	 *
	 * @param content
	 * @return
	 */
	private BaseItem transferAntiagingDidpayMessage2Item(String content) {
		// Raw-text wrapping like the delay converter: non-empty content is passed unchanged into a
		// SimpleListItem.
		BaseItem item = null;
		if (!TextUtils.isEmpty(content)) {
			GsonUtil.createGson();
			try {
				item = new SimpleListItem(null,content,0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return item;
	}



	/**
	 *
	 * 反熵动态，上报反熵流程信息进程信息
	 * @param content
	 * @return
	 */
	private BaseItem transferAntiagingProcessMessage2Item(String content,String state) {
		// Parses custom_data as AntiAgingInfo and attaches the separate state string as given;
		// when content is empty or unparsable the state is ignored and null is returned.
		AntiagingItem item = null;
		if (!TextUtils.isEmpty(content)) {
			Gson gson = GsonUtil.createGson();
			AntiAgingInfo antiAgingInfo = null;
			try {
				antiAgingInfo = gson.fromJson(content, AntiAgingInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (antiAgingInfo != null) {
				item = new AntiagingItem(antiAgingInfo,state,0);
			}
		}
		return item;
	}



	/**
	 * 下载健康播报图片
	 * 
	 * @param view
	 * @param item
	 * @param imageView
	 * 
	 * @return 可用位图
	 */
	public Bitmap loadNewsImage(View view, HealthNewsItem item,
			ImageView imageView) {
		// Returns null without starting a load when the item's file list is null or empty, the
		// first file has a width or height of 0 or less, or its url is empty; only list element 0
		// is ever used.
		Bitmap bmp = null;
		FileItem fileItem = null;
		// 获取第一张图片
		if (item != null) {
			List<FileItem> list = item.getAllFileItems();
			if (list == null || list.isEmpty() == true) {
				return null;
			}
			fileItem = list.get(0);
		}	
		// When item is null, fileItem stays null, so this check also covers a null item.
		if (fileItem == null || fileItem.displayWidth <= 0
				|| fileItem.displayHeight <= 0
				|| TextUtils.isEmpty(fileItem.url)) {
			return null;
		}

		String url =  fileItem.url;

		// cache file named by the MD5 of the url
		String localfile = Config.getHealthNewsCachePath()
				+ File.separator + Utils.getUrlMD5(fileItem) + ".jpg";
		// The cache path is written onto the file item, so code holding the item can read where
		// the image is stored.
		fileItem.cachedFile = localfile;

		if (TextUtils.isEmpty(localfile)) {
			return null;
		}
		// onLoad casts its tag to ImageView, so the tag the loader reports must be an ImageView; a
		// null bitmap sets a flat placeholder colour instead of leaving the view unchanged.
		ImageLoader.OnLoadedListener loadedListener = new ImageLoader.OnLoadedListener() {	
			@Override
			public void onProgress(String source, int progress, int max) {
			}	
			@Override
			public void onLoad(Object tag, String source, int result, final Bitmap data) {
				// Posting runs the view update on mHandler's thread rather than on whichever
				// thread calls onLoad.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (data != null) {
							((ImageView)tag).setImageBitmap(data);
						} else {
							((ImageView)tag).setImageDrawable(new ColorDrawable(Color.parseColor("#f0f0f0")));
						}
					}
				});
				
			}
		};
		// 强引用监听器
		fileItem.loadTag = loadedListener;
		// The loader gets the cache file, the url, the target display size, the listener and the
		// image view; its return value is passed straight back, while the listener updates the
		// view through onLoad.
		ImageLoader imgld = BaseEngine.singleton().getImageLoader();
		bmp = imgld.getBitmapFitOut(localfile, url,
				fileItem.displayWidth, fileItem.displayHeight, 0,
				loadedListener, imageView, true);
		return bmp;
	}

}
