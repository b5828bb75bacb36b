/*
 * A row in the standard-file tree with a title, optional child items, unread values and a code;
 * the view type goes to BaseItem.
 */
package com.health.client.doctor.item;

import android.text.TextUtils;

import com.health.client.common.item.BaseItem;

import java.util.List;

public class StandardFileItem extends BaseItem{

	public String title;
	public List<StandardFileItem> list;
	public int unRead;
	public String code;
	/**
	 * Set to 0 only by the string-parsing constructor; the other constructors leave it at Java's
	 * default of 0.
	 */
	public int unReadCount;

	public StandardFileItem(String title, int type){
		super(type);
		this.title = title;
	}

	public StandardFileItem(String title, List<StandardFileItem> list, int unRead, int type){
		super(type);
		this.title = title;
		this.list = list;
		this.unRead = unRead;
	}

	/**
	 * Takes unRead and id as strings. A null or empty unRead becomes 0, and "3" becomes 3. A null
	 * or empty id leaves the inherited id unchanged. Text that is not a number throws
	 * NumberFormatException.
	 */
	public StandardFileItem(String title, String id, List<StandardFileItem> list, String code, String unRead, int type){
		super(type);
		this.title = title;
		this.list = list;
		if (unRead != null && !TextUtils.isEmpty(unRead)){
			this.unRead = Integer.parseInt(unRead);
		}else {
			this.unRead = 0;
		}
		this.code = code;
		if (id != null && !TextUtils.isEmpty(id)){
			this.id = Long.parseLong(id);
		}
		this.unReadCount = 0;
	}
}
