/*
 * A list item that wraps a RecordSet together with its position, taking a numeric id from the
 * record's string id and building its key from that id and the position. The constructor and
 * update run the same steps, so an existing item can be rebound to another record.
 */
package com.health.client.doctor.view;

import com.health.client.common.item.BaseItem;
import com.health.client.doctor.utils.Constant;
import com.health.core.domain.record.RecordSet;

public class BloodBaseItem extends BaseItem {
	public long patientId;
	public String time;
	public int position;
	public RecordSet recordSet;

	public BloodBaseItem(RecordSet record, int pos, int type) {
		super(type);
		// A null record leaves only the type set by the base constructor, with no key or record.
		if (record == null) {
			return;
		}
		// A null id keeps the current id; a non-numeric id makes parseLong throw
		// NumberFormatException.
		if (record.getId() != null) {
			id = Long.parseLong(record.getId());
		}
		position = pos;
		key = Constant.createItemKey(id, pos);
		recordSet = record;
	}

	public void update(RecordSet record, int pos) {
		if (record == null) {
			return;
		}

		if (record.getId() != null) {
			id = Long.parseLong(record.getId());
		}
		position = pos;
		key = Constant.createItemKey(id, pos);
		recordSet = record;
	}
}
