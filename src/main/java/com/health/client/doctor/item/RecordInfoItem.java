/*
 * Holds the values shown side by side in one record row, in one of three forms: Record,
 * RecordCommon or Content. Each constructor fills only one form's fields, in left/right or
 * left/middle/right slots, and leaves the other forms null. Readers must therefore check which set
 * is non-null. A null argument leaves its slot null, because the guarded assignments only ever
 * replace the default null. The patientId parameter is accepted but never stored.
 */
package com.health.client.doctor.item;

import com.health.client.common.item.RecordDataItem;
import com.health.client.doctor.bean.Content;
import com.health.core.domain.record.Record;

public class RecordInfoItem extends RecordDataItem {

	/**
	 * Record slots, filled only by the constructors that take Record arguments; middle is used
	 * only by the three-record form.
	 */
	public Record recordLeft;//指标详细
	public Record recordRight;
	public Record recordMiddle;

	/**
	 * RecordCommon slots, filled only by the constructors that take RecordCommon arguments.
	 */
	public RecordCommon recordCommonLeft;//指标详细
	public RecordCommon recordCommonRight;
	public RecordCommon recordCommonMiddle;

	/**
	 * Content slots, filled only by the Content constructor, which names its parameters like the
	 * RecordCommon fields but writes to these.
	 */
	public Content recordCommonLeft1;//指标详细
	public Content recordCommonRight1;

	/**
	 * Stored by every constructor as given, null included.
	 */
	public String recordType;

	/**
	 * Two-slot Record form; recordMiddle stays null.
	 */
	public RecordInfoItem(Record recordLeft, Record recordRight, String recordType, int type){
		super(type);
		if (recordLeft != null){
			this.recordLeft = recordLeft;
		}
		if (recordRight != null){
			this.recordRight = recordRight;
		}
		this.recordType = recordType;
	}

	/**
	 * Same as the four-argument Record form; patientId is dropped.
	 */
	public RecordInfoItem(Record recordLeft, Record recordRight, String recordType, int type, String patientId){
		super(type);
		if (recordLeft != null){
			this.recordLeft = recordLeft;
		}
		if (recordRight != null){
			this.recordRight = recordRight;
		}
		this.recordType = recordType;
	}

	public RecordInfoItem(RecordCommon recordCommonLeft, RecordCommon recordCommonRight, String recordType, int type){
		super(type);
		if (recordCommonLeft != null){
			this.recordCommonLeft = recordCommonLeft;
		}
		if (recordCommonRight != null){
			this.recordCommonRight = recordCommonRight;
		}
		this.recordType = recordType;
	}
	/**
	 * Same as the four-argument RecordCommon form; patientId is not kept.
	 */
	public RecordInfoItem(RecordCommon recordCommonLeft, RecordCommon recordCommonRight, String recordType, int type, String patientId){
		super(type);
		if (recordCommonLeft != null){
			this.recordCommonLeft = recordCommonLeft;
		}
		if (recordCommonRight != null){
			this.recordCommonRight = recordCommonRight;
		}
		this.recordType = recordType;
	}
	public RecordInfoItem(Record recordLeft, Record recordMiddle, Record recordRight, String recordType, int type){
		super(type);
		if (recordLeft != null){
			this.recordLeft = recordLeft;
		}
		if (recordMiddle != null){
			this.recordMiddle = recordMiddle;
		}
		if (recordRight != null){
			this.recordRight = recordRight;
		}
		this.recordType = recordType;
	}
	public RecordInfoItem(RecordCommon recordCommonLeft, RecordCommon recordCommonMiddle, RecordCommon recordCommonRight, String recordType, int type){
		super(type);
		if (recordCommonLeft != null){
			this.recordCommonLeft = recordCommonLeft;
		}
		if (recordCommonMiddle != null){
			this.recordCommonMiddle = recordCommonMiddle;
		}
		if (recordCommonRight != null){
			this.recordCommonRight = recordCommonRight;
		}
		this.recordType = recordType;
	}

	/**
	 * Only constructor for the Content slots; patientId is not kept.
	 */
	public RecordInfoItem(Content recordCommonLeft, Content recordCommonRight, String recordType, int type, String patientId){
		super(type);
		if (recordCommonLeft != null){
			this.recordCommonLeft1 = recordCommonLeft;
		}
		if (recordCommonRight != null){
			this.recordCommonRight1 = recordCommonRight;
		}
		this.recordType = recordType;
	}
}
