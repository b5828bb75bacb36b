/*
 * Plain holder filled only through its constructors, each of which passes the view type to
 * BaseItem and sets the record set and any record slots it takes; slots a constructor does not
 * take stay null, and isPicker and recordType are set by no constructor, so the code that builds a
 * row assigns them directly.
 */
package com.health.client.common.item;

import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;

/**
 * A row of a patient's data list: the record set it belongs to and up to three records shown
 * side by side.
 */
public class RecordDataItem extends BaseItem {

    public RecordSet mRecordSet;
    public Record recordLeft;
    public Record recordMiddle;
    public Record recordRight;
    public boolean isPicker;
    public String recordType;

    public RecordDataItem(int type) {
        super(type);
    }

    public RecordDataItem(RecordSet recordSet, int type) {
        super(type);
        mRecordSet = recordSet;
    }

    /**
     * Two-record row: recordMiddle stays null here, so code reading all three slots must allow for
     * it.
     */
    public RecordDataItem(RecordSet recordSet, Record recordLeft, Record recordRight, int type) {
        super(type);
        mRecordSet = recordSet;
        this.recordLeft = recordLeft;
        this.recordRight = recordRight;
    }

    public RecordDataItem(RecordSet recordSet, Record recordLeft, Record recordMiddle,
                          Record recordRight, int type) {
        super(type);
        mRecordSet = recordSet;
        this.recordLeft = recordLeft;
        this.recordMiddle = recordMiddle;
        this.recordRight = recordRight;
    }
}
