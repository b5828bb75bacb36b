/*
 * Renders one health-data list card: a title, a time stamp and a stack of child rows built either
 * from a RecordSet or from a workspace item whose content is JSON. Each setInfo overload clears
 * the rows in mViewGroup, fills the title and time, and checks each record status with
 * isDataUnusual to decide whether the title shows a warning icon. It then sets or clears the click
 * listener on content and hands off to an addDataView overload. Those overloads pick a layout by
 * record type, add rows through the add*View helpers and end with a divider. The workspace path
 * first parses content into mType, mJsonArray and mRecordCommonList, and its addDataView overloads
 * read those fields, so that setInfo must run before them; onFinishInflate must also have run,
 * since it looks up mViewGroup and content.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.health.client.common.item.RecordDataItem;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.Content;
import com.health.client.doctor.bean.WorkSpaceItem;
import com.health.client.doctor.item.RecordInfoItem;
import com.health.client.doctor.utils.GsonUtil;
import com.health.client.doctor.utils.HealthDataUtil;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;
import com.health.core.domain.workspace.WorkspaceItemInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DataListBaseItemView extends RelativeLayout {
	private OnPickerClickListener mOnPickerClickListener;
	/**
	 * JSON array taken from the list key of the workspace content; setInfo(RecordWorkspaceItem)
	 * fills it and the workspace addDataView overloads use its size as their loop bound.
	 */
	private JsonArray mJsonArray;
	/**
	 * Holds one Content per element of mJsonArray, in the same order, so index j in either refers
	 * to the same entry.
	 */
	private List<Content> mRecordCommonList;
	/**
	 * Content type with its JSON quotes removed; compared against Symptom to choose the row layout
	 * and passed into each workspace row item.
	 */
	private String mType;
	/**
	 * Raw JSON text of unreadTotal, quotes included when the value is a string; a missing key
	 * becomes the text null through String.valueOf.
	 */
	private String mUnreadTotal;
	/**
	 * Raw JSON text of updateTime, kept in the same form as mUnreadTotal.
	 */
	private String mUpdateTime;
	/**
	 * Item from the last RecordDataItem bind, assigned before the null check, so it can hold null.
	 */
	protected RecordDataItem item;

	protected TextView mTvTitle;
	protected TextView mTvTypeName;
	protected TextView mTvPatientIdName;
	protected TextView mTvTime;
	protected TextView mTvUnread;
	protected TextView mTvInfo;
	protected LinearLayout mViewGroup;
	protected RelativeLayout content;
	/**
	 * Reset to false at the start of each bind and set when any status passes isDataUnusual; it
	 * decides the title's right-hand icon.
	 */
	protected boolean isShowWarn = false;

	/**
	 * Only this two-argument constructor is declared, so the view is created by layout inflation,
	 * after which onFinishInflate binds the children.
	 */
	public DataListBaseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Single no-argument callback for a picker click, registered through setOnPickerclickListener.
	 */
	interface OnPickerClickListener {
		public void onPickerClicked();
	}

	public void setOnPickerclickListener(OnPickerClickListener onPickerclickListener) {
		this.mOnPickerClickListener = onPickerclickListener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mTvTitle = (TextView) findViewById(R.id.tv_name);
		mTvTypeName = (TextView) findViewById(R.id.tv_data_type_name);
		mTvPatientIdName = (TextView) findViewById(R.id.tv_patient_name);
		mTvUnread = (TextView) findViewById(R.id.tv_unread_count);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mTvInfo = (TextView) findViewById(R.id.tv_info);
		content = (RelativeLayout) findViewById(R.id.content);
		mViewGroup = (LinearLayout) findViewById(R.id.ll_data);

	}

	/**
	 * Binds a RecordDataItem; in picker mode the time gets the plain round icon and dashes become
	 * dots, otherwise the time is reformatted with the data_format_1 pattern. Rows come from
	 * addDataView(RecordSet, String) with a null patient id, so records are laid out two per row
	 * and clicks on content do nothing.
	 */
	public void setInfo(final RecordDataItem item,final boolean dataPicker,boolean isIM) {
		new HealthDataUtil(getContext());
		// Rows from the previous bind are dropped before the null check, so a null item or record
		// set leaves the row area empty.
		mViewGroup.removeAllViews();
		isShowWarn = false;
		this.item = item;
		if (item == null || item.mRecordSet == null) {
			return;
		}

		if (mTvTitle != null) {
			String title = item.mRecordSet.getTitle();
			mTvTitle.setText(title);
		}
		if (mTvTime != null) {

			if (dataPicker) {
				mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_gray_round, 0);
				mTvTime.setCompoundDrawablePadding(20);
				if (!TextUtils.isEmpty(item.mRecordSet.getHappenTime())) {
					// Converts dashed text to dotted text of the same fields; text not matching
					// the first pattern throws ParseException, which is printed and leaves the
					// earlier text in place.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
					try {
						mTvTime.setText(sdf2.format(sdf.parse(item.mRecordSet.getHappenTime())));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					mTvTime.setText("");
				}
			}else {
				if (!TextUtils.isEmpty(item.mRecordSet.getHappenTime())) {
					// Parsing and formatting with the same resource pattern puts the text in that
					// pattern's form; a mismatch is printed and the old text stays.
					SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.data_format_1));
					try {
						mTvTime.setText(sdf.format(sdf.parse(item.mRecordSet.getHappenTime())));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					mTvTime.setText("");
				}
			}

		}
		if (item.mRecordSet.getList() != null) {
			for (Record record : item.mRecordSet.getList()) {
				if (record != null && record.getStatus() != null) {
					// Status must be a decimal integer string, since Integer.parseInt throws
					// NumberFormatException on anything else and nothing here catches it; one
					// unusual record is enough to show the warning.
					boolean warn = isDataUnusual(Integer.parseInt(record.getStatus()));
					if (warn) {
						isShowWarn = true;
					}
				}
			}

		}
		if (mTvTitle != null) {
			if (isShowWarn) {
				mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_main_list_lipid_up, 0);
			} else {
				mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
		// Clears any listener an earlier bind installed on this reused view.
		content.setOnClickListener(null);
		addDataView(item.mRecordSet, null);

	}




	/**
	 * Binds a RecordDataItem; when dataPicker is true the time icon shows item.isPicker and clicks
	 * on content toggle it. Rows come from the private addDataView(RecordSet), which lays records
	 * out three per row.
	 */
	public void setInfo(final RecordDataItem item,final boolean dataPicker) {
		mViewGroup.removeAllViews();
		isShowWarn = false;
		this.item = item;
		if (item == null || item.mRecordSet == null) {
			return;
		}

		if (mTvTitle != null) {
			String title = item.mRecordSet.getTitle();
			mTvTitle.setText(title);
		}
		if (mTvTime != null) {
			if (dataPicker) {
				// isPicker lives on the item, so a rebind after a toggle shows the same tick
				// state.
				mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isPicker ? R.mipmap.ic_gray_round_blue_tick : R.mipmap.ic_gray_round, 0);
				mTvTime.setCompoundDrawablePadding(20);
				if (!TextUtils.isEmpty(item.mRecordSet.getHappenTime())) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
					try {
						mTvTime.setText(sdf2.format(sdf.parse(item.mRecordSet.getHappenTime())));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					mTvTime.setText("");
				}
			}else {
				if (!TextUtils.isEmpty(item.mRecordSet.getHappenTime())) {
					SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.data_format_1));
					try {
						mTvTime.setText(sdf.format(sdf.parse(item.mRecordSet.getHappenTime())));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					mTvTime.setText("");
				}
			}

		}

		if (item.mRecordSet.getList() != null) {
			for (Record record : item.mRecordSet.getList()) {
				if (record != null && record.getStatus() != null) {
					boolean warn = isDataUnusual(Integer.parseInt(record.getStatus()));
					if (warn) {
						isShowWarn = true;
					}
				}
			}

		}
		if (mTvTitle != null) {
			if (isShowWarn) {
				mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_main_list_lipid_up, 0);
			} else {
				mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}

		if (dataPicker) {
			// toggles the picked state and its tick icon
			content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Flips the flag and swaps the icon in place without rebuilding the rows.
					if (item.isPicker) {
						item.isPicker = false;
						mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_gray_round, 0);
						mTvTime.setCompoundDrawablePadding(20);
					} else {
						item.isPicker = true;
						mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_gray_round_blue_tick, 0);
						mTvTime.setCompoundDrawablePadding(20);
					}
				}

			});

		} else {
			content.setOnClickListener(null);
		}
		addDataView(item.mRecordSet);

	}

	/**
	 * Three-per-row layout used by setInfo(RecordDataItem, boolean); getType() must be non-null
	 * because equals is called on it. Symptom sets get one text row and Report sets one image row;
	 * any other type gets a summary row followed by the record rows. A null list adds nothing, not
	 * even the divider.
	 */
	private void addDataView(RecordSet recordSet) {
		List<Record> listRecord = recordSet.getList();

		if (listRecord != null) {
			RecordDataItem recordDataItem;
			if (recordSet.getType().equals("Symptom")) {
				recordDataItem = new RecordDataItem(recordSet, 3); // 基础疾病不显示单位
				addSingleViewNoUnit(mViewGroup, recordDataItem);
			} else if (recordSet.getType().equals("Report")){
				recordDataItem = new RecordDataItem(recordSet, 4);
				addReportInfoImage(mViewGroup, recordDataItem);
			} else {
				recordDataItem = new RecordDataItem(recordSet, 2);
				addSummaryView(mViewGroup, recordDataItem);
				// three records per row
				for (int j = 0; j < listRecord.size();) {
					// Example: five records give rows (0,1,2) and (3,4,null); j advances by three
					// per pass even when the tail is short, which ends the loop.
					Record recordLeft, recordMiddle = null, recordRight = null;
					recordLeft = listRecord.get(j);
					j++;
					if (j < listRecord.size()) {
						recordMiddle = listRecord.get(j);
					}
					j++;
					if (j < listRecord.size()) {
						recordRight = listRecord.get(j);
					}
					j++;
					RecordInfoItem recordInfoItem = new RecordInfoItem(recordLeft, recordMiddle, recordRight, recordSet.getType(), 2);
					addSingleView(mViewGroup, recordInfoItem);
				}
			}

			// The divider closes the card after whichever branch ran.
			addDivView(mViewGroup);

		}
	}

	/**
	 * Inflating with a null parent drops the layout's own root layout params, so MATCH_PARENT
	 * params are set explicitly before adding; every add helper below follows the same pattern.
	 */
	protected void addMoreData(ViewGroup root) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_more_data, null);
		view.setLayoutParams(lp);
		root.addView(view);
	}

	/**
	 * Inflates im_image_item, whose root must be a MainListImageItemView or the cast throws
	 * ClassCastException, and binds the whole report set to it.
	 */
	private void addReportInfoImage(ViewGroup root, RecordDataItem recordDataItem) {
		if (recordDataItem != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			View view = null;
			view = LayoutInflater.from(getContext()).inflate(R.layout.im_image_item, null);

			view.setLayoutParams(lp);
			((com.health.client.common.view.MainListImageItemView) view).setInfo(recordDataItem, true, false);
			root.addView(view);
		}
	}

	/**
	 * Same inflate, cast and add pattern with the three-column life style layout; its root must be
	 * a MainListInfoLifeStyleItemView.
	 */
	public void addSingleViewLS(ViewGroup root, RecordInfoItem recordInfoItem) {
		if (recordInfoItem != null) {
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			View view = null;
			view = LayoutInflater.from(getContext()).inflate(R.layout.main_list_info_life_style_item_three, null);

			view.setLayoutParams(lp);
			((MainListInfoLifeStyleItemView) view).setInfo(recordInfoItem);
			root.addView(view);
		}
	}

	/**
	 * Workspace variant: serialises the item's content back to JSON with GsonUtil, then reads
	 * type, updateTime, unreadTotal and list from it and turns each list element into a Content.
	 * The content must serialise to a JSON object with a list array, and type is read as a quoted
	 * JSON string.
	 */
	public void setInfo(final RecordWorkspaceItem item, boolean dataPicker) {
		HealthDataUtil healthDataUtil = new HealthDataUtil(getContext());
		mViewGroup.removeAllViews();
		isShowWarn = false;

		if (item == null) {
			return;
		}
		// A fresh list per bind, so entries from an earlier item do not carry over into the rows.
		mRecordCommonList = new ArrayList<Content>();
		WorkspaceItemInfo mWorkspaceItemInfo = item.mWorkspaceItemInfo;
		String mJson = GsonUtil.createGson().toJson(mWorkspaceItemInfo.getContent());
		JsonObject jsonObject = new JsonParser().parse(mJson).getAsJsonObject();
		mType = String.valueOf(jsonObject.get("type"));
		// drop the surrounding quotes of the JSON string
		mType = mType.substring(1, mType.length() - 1);
		mUpdateTime = String.valueOf(jsonObject.get("updateTime"));
		mUnreadTotal = String.valueOf(jsonObject.get("unreadTotal"));
		mJsonArray = jsonObject.getAsJsonArray("list");

		// Fills mRecordCommonList one-to-one with mJsonArray; the workspace addDataView overloads
		// depend on the two having equal size.
		for (JsonElement user : mJsonArray) {
			Content mFromJson = new Gson().fromJson(user, new TypeToken<Content>() {
            }.getType());
			mRecordCommonList.add(mFromJson);
		}

		if (mWorkspaceItemInfo != null) {
			if (mTvTitle != null) {
				// The title is looked up from mType through HealthDataUtil, not read from the
				// content.
				String title = healthDataUtil.getHealthDataTitleName(mType);
				mTvTitle.setText(title);
			}
			if (mTvTime != null) {

				if (dataPicker) {
					mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_gray_round, 0);
					mTvTime.setCompoundDrawablePadding(20);
					if (!TextUtils.isEmpty(mWorkspaceItemInfo.getModifiedTime())) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd HH:mm");
						try {
							mTvTime.setText(sdf2.format(sdf.parse(mWorkspaceItemInfo.getModifiedTime())));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						mTvTime.setText("");
					}
				} else {
					if (!TextUtils.isEmpty(mWorkspaceItemInfo.getModifiedTime())) {
						// Uses the same dashed pattern for parse and format, so matching text is
						// shown in that pattern's form.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						try {
							mTvTime.setText(sdf.format(sdf.parse(mWorkspaceItemInfo.getModifiedTime())));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						mTvTime.setText("");
					}
				}

			}
			if (mWorkspaceItemInfo.getContent() != null) {
				// Parses each list element again to read its status; the warning rule matches the
				// record variants.
				for (JsonElement user : mJsonArray) {
					Content mFromJson = new Gson().fromJson(user, new TypeToken<Content>() {
                    }.getType());
					String mStauts = mFromJson.getStauts();
					String mUnit = mFromJson.getUnit();
					if (mStauts != null && mStauts != null) {
						boolean warn = isDataUnusual(Integer.parseInt(mStauts));
						if (warn) {
							isShowWarn = true;
						}
					}
				}

			}
			if (mTvTitle != null) {
				if (isShowWarn) {
					mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_main_list_lipid_up, 0);
				} else {
					mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}

			// In picker mode clicks toggle item.isPicker and the tick icon, as in the
			// RecordDataItem variant.
			if (dataPicker) {
				content.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (item.isPicker) {
							item.isPicker = false;
							mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_gray_round, 0);
							mTvTime.setCompoundDrawablePadding(20);
						} else {
							item.isPicker = true;
							mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_gray_round_blue_tick, 0);
							mTvTime.setCompoundDrawablePadding(20);
						}
					}

				});
			} else {
				content.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
					}
				});

			}

			// Resolves to the WorkspaceItemInfo overload of addDataView, which builds rows from
			// the fields filled above; its argument only feeds the Symptom row item.
			addDataView(mWorkspaceItemInfo, item.patientId);
		}

	}

	/**
	 * Two-per-row layout with a patient id attached to each row; getType() must be non-null.
	 * Symptom sets use row mode 0 here, Report sets become one image row, and other types get a
	 * summary row, then record pairs.
	 */
	protected void addDataView(RecordSet recordSet, String patientId) {
		List<Record> listRecord = recordSet.getList();

		if (listRecord != null) {
			RecordDataItem recordDataItem;
			if (recordSet.getType().equals("Symptom")) {
				recordDataItem = new RecordDataItem(recordSet, 0); // 基础疾病不显示单位
				addSingleViewNoUnit(mViewGroup, recordDataItem);
			} else if (recordSet.getType().equals("Report")) {
				recordDataItem = new RecordDataItem(recordSet, 4);
				addReportInfoImage(mViewGroup, recordDataItem);
			} else {
				recordDataItem = new RecordDataItem(recordSet, 2);
				addSummaryView(mViewGroup, recordDataItem);
				// two records per row
				for (int j = 0; j < listRecord.size(); ) {
					// Example: three records give rows (0,1) and (2,null).
					Record recordLeft, recordRight = null;
					recordLeft = listRecord.get(j);
					j++;
					if (j < listRecord.size()) {
						recordRight = listRecord.get(j);
					}
					j++;
					RecordInfoItem recordInfoItem = new RecordInfoItem(recordLeft, recordRight, recordSet.getType(), 2, patientId);
					addSingleView(mViewGroup, recordInfoItem);
				}
			}

			addDivView(mViewGroup);

		}
	}

	/**
	 * Builds rows from mType and mRecordCommonList rather than from recordItem, which only feeds
	 * the Symptom row item; setInfo(RecordWorkspaceItem) must have filled those fields first.
	 * Other types are laid out two Content entries per row with mode 0 and no summary row.
	 */
	protected void addDataView(WorkSpaceItem recordItem, String patientId) {
		if (mRecordCommonList != null) {
			RecordWorkspaceItem recordDataItem;
			if (mType.equals("Symptom")) {
				recordDataItem = new RecordWorkspaceItem(recordItem, 0); // 基础疾病不显示单位
				addSingleViewNoUnit(mViewGroup, recordDataItem);
			} else {
				// Bounds on mJsonArray while indexing mRecordCommonList; the lengths match because
				// setInfo adds one Content per array element.
				for (int j = 0; j < mJsonArray.size(); ) {
					Content recordCommonLeft, recordCommonRight = null;
					recordCommonLeft = mRecordCommonList.get(j);
					j++;
					if (j < mJsonArray.size()) {
						recordCommonRight = mRecordCommonList.get(j);
					}
					j++;
					RecordWorkspaceInfoItem recordInfoItem = new RecordWorkspaceInfoItem(recordCommonLeft, recordCommonRight, mType, 0, patientId);
					addSingleView(mViewGroup, recordInfoItem);
				}
			}

			addDivView(mViewGroup);

		}
	}

	/**
	 * Same as the WorkSpaceItem overload, for the WorkspaceItemInfo that
	 * setInfo(RecordWorkspaceItem) passes in.
	 */
	protected void addDataView(WorkspaceItemInfo recordItem, String patientId) {
		if (mRecordCommonList != null) {
			RecordWorkspaceItem recordDataItem;
			if (mType.equals("Symptom")) {
				recordDataItem = new RecordWorkspaceItem(recordItem, 0); // 基础疾病不显示单位
				addSingleViewNoUnit(mViewGroup, recordDataItem);
			} else {
				// Example: four entries give rows (0,1) and (2,3); j then reaches 4 and the loop
				// ends.
				for (int j = 0; j < mJsonArray.size(); ) {
					Content recordCommonLeft, recordCommonRight = null;
					recordCommonLeft = mRecordCommonList.get(j);
					j++;
					if (j < mJsonArray.size()) {
						recordCommonRight = mRecordCommonList.get(j);
					}
					j++;
					RecordWorkspaceInfoItem recordInfoItem = new RecordWorkspaceInfoItem(recordCommonLeft, recordCommonRight, mType, 0, patientId);
					addSingleView(mViewGroup, recordInfoItem);
				}
			}

			addDivView(mViewGroup);

		}
	}

	/**
	 * Returns true only for status values 1, 3, 4 and 6; every other value, including 0 and
	 * negatives, is treated as normal.
	 */
	protected boolean isDataUnusual(int status) {
		if (status == 1 || status == 3 || status == 4 || status == 6) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Inflates main_list_info_str_item, whose root must be a MainListInfoStrItemView, and binds
	 * the record set with both flags false.
	 */
	protected void addSingleViewNoUnit(ViewGroup root, RecordDataItem recordDataItem) {
		if (recordDataItem != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			View view = LayoutInflater.from(getContext()).inflate(R.layout.main_list_info_str_item, null);
			view.setLayoutParams(lp);
			((MainListInfoStrItemView) view).setInfo(recordDataItem, false, false);
			root.addView(view);
		}
	}

	/**
	 * Workspace counterpart using the same layout, bound through the RecordWorkspaceItem overload
	 * of setInfo.
	 */
	protected void addSingleViewNoUnit(ViewGroup root, RecordWorkspaceItem recordDataItem) {
		if (recordDataItem != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			View view = LayoutInflater.from(getContext()).inflate(R.layout.main_list_info_str_item, null);
			view.setLayoutParams(lp);
			((MainListInfoStrItemView) view).setInfo(recordDataItem);
			root.addView(view);
		}
	}

	/**
	 * Adds the summary row that precedes the record rows for types other than Symptom and Report;
	 * the root must be a MainListSummaryView.
	 */
	protected void addSummaryView(ViewGroup root, RecordDataItem recordDataItem) {
		if (recordDataItem != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			View view = LayoutInflater.from(getContext()).inflate(R.layout.main_list_summary_item2, null);
			view.setLayoutParams(lp);
			((MainListSummaryView) view).setInfo(recordDataItem);
			root.addView(view);
		}
	}

	/**
	 * Inflates main_list_info_item, whose root must be a MainListInfoItemView, bound with false.
	 */
	protected void addSingleViewOld(ViewGroup root, RecordInfoItem recordInfoItem) {
		if (recordInfoItem != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			View view = LayoutInflater.from(getContext()).inflate(R.layout.main_list_info_item, null);
			view.setLayoutParams(lp);
			((MainListInfoItemView) view).setInfo(recordInfoItem, false);
			root.addView(view);
		}
	}

	/**
	 * Adds one record row from main_list_info_item2, bound with an empty string; the root must be
	 * a MainListInfoItemView.
	 */
	protected void addSingleView(ViewGroup root, RecordInfoItem recordInfoItem) {
		if (recordInfoItem != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			View view = LayoutInflater.from(getContext()).inflate(R.layout.main_list_info_item2, null);
			view.setLayoutParams(lp);
			((MainListInfoItemView) view).setInfo(recordInfoItem, "");
			root.addView(view);
		}
	}

	/**
	 * Workspace row from main_list_info_item_main, the same MainListInfoItemView class bound
	 * through its workspace overload.
	 */
	protected void addSingleView(ViewGroup root, RecordWorkspaceInfoItem recordInfoItem) {
		if (recordInfoItem != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			View view = null;

			view = LayoutInflater.from(getContext()).inflate(R.layout.main_list_info_item_main, null);

			view.setLayoutParams(lp);
			((MainListInfoItemView) view).setInfo(recordInfoItem, false);
			root.addView(view);
		}
	}

	/**
	 * Appends the closing divider row; the root must be a MainListDivView, configured with 15 and
	 * the bottom background drawable.
	 */
	protected void addDivView(ViewGroup root) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.main_list_div_item, null);
		view.setLayoutParams(lp);
		((MainListDivView) view).setDivider(15, R.drawable.bg_main_list_item_bottom);
		root.addView(view);
	}

}
