/*
 * List item for the health-care screens, built in one of three shapes: a single HealthCareInfo
 * entry with its position, a category header taken from a BaseCategory, or a bare title with a
 * category id. Only the entry constructor sets key, via Constant.createItemKey(id, index).
 */
package com.health.client.doctor.myHealth.healthCare.item;

import android.text.TextUtils;

import com.health.client.common.item.BaseItem;
import com.health.client.doctor.utils.Constant;
import com.health.core.domain.antiAging.HealthCareInfo;
import com.health.core.domain.common.BaseCategory;

public class HealthCareItem extends BaseItem{
	public HealthCareInfo info;
	public String title;
	public String text;
	public int index;
	public BaseCategory<HealthCareInfo> mBaseCategory;
	public String categoryId;

	public HealthCareItem(HealthCareInfo info, int index, int type) {
		super(type);
		// id is parsed only when the entry has a non-empty id; otherwise it keeps the value
		// BaseItem gave it. A non-numeric id makes Long.parseLong throw NumberFormatException.
		if (info != null && !TextUtils.isEmpty(info.getId())) {
			id = Long.parseLong(info.getId());
		}
		key = Constant.createItemKey(id, index);
		this.type = type;
		this.index = index;
		this.info = info;
	}
	public HealthCareItem(BaseCategory<HealthCareInfo> baseCategory, int type) {
		super(type);
		if (!TextUtils.isEmpty(baseCategory.getId())) {
			id = Long.parseLong(baseCategory.getId());
		}
		title = baseCategory.getName();
		this.type = type;
		this.mBaseCategory = baseCategory;
	}
	public HealthCareItem(String title, String categoryId, int type) {
		super(type);
		this.categoryId = categoryId;
		this.title = title;
		this.type = type;
	}
}
