/*
 * Lays out one record set as rows inside a list item that extends DataListBaseItemView, and
 * toggles a picked mark on its time label. addDataView picks a row style from the set's type and
 * appends rows to the inherited mViewGroup, then adds a divider. The two overridden row builders
 * inflate the concrete row views that receive the data. setOnPickerClicked flips the inherited
 * item's isPicker flag and swaps the icon to match, so flag and icon stay in step only when both
 * change through it.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.health.client.common.item.RecordDataItem;
import com.health.client.doctor.R;
import com.health.client.doctor.item.RecordInfoItem;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;

import java.util.List;

public class DataPickerListItemView extends DataListBaseItemView {

	public DataPickerListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * A null list adds nothing, not even the divider; a non-null but empty list still gets the
	 * divider.
	 */
	protected void addDataView(RecordSet recordSet) {
		List<Record> recordList = recordSet.getList();
		if (recordList != null) {
			if (recordSet.getType().equals("Symptom")) {
				// 症状特殊处理
				RecordDataItem recordDataItem = new RecordDataItem(recordSet, 2);
				addSingleViewNoUnit(mViewGroup, recordDataItem);
			} else if (recordSet.getType().equals("LS")) {
				// 化验数据一行显示两个结果
				int max = recordList.size();
				// Lab data shows at most six records, three rows of two; for example, 7 records
				// give max 6 and rows (0,1), (2,3), (4,5), and the seventh is signalled by
				// addMoreData below.
				if(max>=6) max=6;

				for (int j = 0; j < max; j++) {
					Record recordLeft = recordList.get(j);
					Record recordRight = null;
					// The pre-increment takes the next record as the right cell and the loop's j++
					// then steps past it; with 5 records the third row holds record 4 alone and
					// recordRight stays null.
					if (++j < recordList.size()) {
						recordRight = recordList.get(j);
					}
					RecordInfoItem recordInfoItem = new RecordInfoItem(recordLeft, recordRight, recordSet.getType(), 4);
					addSingleViewLS(mViewGroup, recordInfoItem);
				}
				if(recordList.size() > 6){
					addMoreData(mViewGroup);
				}
			}else {
				// Other types pair records two per row over the whole list with no cap, using the
				// same double step of j.
				for (int j = 0; j < recordList.size(); j++) {
					Record recordLeft = recordList.get(j);
					Record recordRight = null;
					if (++j < recordList.size()) {
						recordRight = recordList.get(j);
					}

					RecordInfoItem recordInfoItem = new RecordInfoItem(recordLeft, recordRight, recordSet.getType(),
							2);
					addSingleView(mViewGroup, recordInfoItem);
				}
			}
			addDivView(mViewGroup);
		}
	}

	@Override
	protected void addSingleView(ViewGroup rootView, RecordInfoItem recordInfoItem) {
		if (recordInfoItem != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// Inflating with a null parent drops the layout root's own layout params, which is why
			// params are set explicitly; the cast below requires the layout root to be a
			// MainListInfoItemView.
			View itemView = LayoutInflater.from(getContext()).inflate(
					R.layout.main_list_info_item_new_three, null);
			itemView.setLayoutParams(params);
			((MainListInfoItemView) itemView).setInfo(recordInfoItem, true, false);
			rootView.addView(itemView);
		}
	}

	@Override
	protected void addSingleViewNoUnit(ViewGroup rootView, RecordDataItem recordDataItem) {
		if (recordDataItem != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			View itemView = LayoutInflater.from(getContext()).inflate(
					R.layout.main_list_info_str_item, null);
			itemView.setLayoutParams(params);
			((MainListInfoStrItemView) itemView).setInfo(recordDataItem, true, false);
			rootView.addView(itemView);
		}
	}

	/**
	 * Each call toggles the state, so two calls restore it; the padding is set in both branches
	 * because the drawable is replaced each time.
	 */
	public void setOnPickerClicked() {
		if (item.isPicker) {
			item.isPicker = false;
			mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_gray_round,
					0);
			mTvTime.setCompoundDrawablePadding(20);
		} else {
			item.isPicker = true;
			mTvTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_gray_round_blue_tick,
					0);
			mTvTime.setCompoundDrawablePadding(20);
		}

	}
}
