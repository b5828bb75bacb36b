/*
 * A list model that pairs a group title with its list of ChildItem entries, tagged with the view
 * type handed to BaseItem.
 */
package com.health.client.doctor.view;

import com.health.client.common.item.BaseItem;

import java.util.List;

public class GroupItem extends BaseItem {

	public String title;
	public List<ChildItem> list;
	
	public GroupItem(String title, List<ChildItem> list, int viewType) {
		super(viewType);
		this.title = title;
		this.list = list;
	}

}
