/*
 * Shows a record set as one line of text: the non-empty results of its records, joined with a
 * separator string resource. Tapping the content area opens a patient record screen.
 * setInfo(RecordDataItem) fills the text and sets the click together, while setInfoStr only fills
 * the text and setPersonContentClick only sets the click, so callers can use those two as a pair.
 * The RecordWorkspaceItem overload first parses the item's content string as RecordSet JSON, keeps
 * its type in mType and opens PatientRecordActivity instead. content and mTvValue are looked up in
 * onFinishInflate, so every bind must come after it.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.health.client.common.item.RecordDataItem;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.PatientRecordActivity;
import com.health.client.doctor.activity.PatientRecordListActivity;
import com.health.client.doctor.bean.Content;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.utils.GsonUtil;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;

import java.util.ArrayList;
import java.util.List;

public class MainListInfoStrItemView extends RelativeLayout {
    protected TextView mTvValue;
    protected RelativeLayout content;
    private List<Content> mRecordCommonList = new ArrayList<>();
    private OnPickerClickListener mOnPickerClickListener;
    private String mType;
    private JsonArray mJsonArray;

    public MainListInfoStrItemView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views must exist under these ids, because the setInfo methods write to them without
        // null checks.
        content = (RelativeLayout) findViewById(R.id.content);
        mTvValue = findViewById(R.id.tv_value);

    }

    /**
     * A null item does nothing. A null record set or list leaves the old text in place, but the
     * click handler is still attached.
     */
    public void setInfo(final RecordDataItem item) {
        StringBuffer sb = new StringBuffer();
        if (item != null) {
            if (item.mRecordSet != null) {
                if (item.mRecordSet.getList() != null) {
                    // A separator goes only between non-empty results, so empty records add
                    // nothing: results A, B, "" give A<sep>B.
                    for (int i = 0; i < item.mRecordSet.getList().size(); i++) {
                        Record recordCommon = item.mRecordSet.getList().get(i);
                        if (recordCommon != null && !TextUtils.isEmpty(recordCommon.getResult())) {
                            if (sb.length() > 0) {
                                sb.append(getResources().getString(R.string.str_mark_dunhao));
                            }
                            sb.append(recordCommon.getResult());
                        }
                    }
                    mTvValue.setText(sb);
                }
            }
            // The listener reads item.mRecordSet when tapped, not when bound. It passes the set's
            // type, title, user id and modified time as extras under the keys "type",
            // "extra_type_title", "patient_id" and "record_update".
            content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecordSet recordSet = item.mRecordSet;
                    Intent intent = new Intent();
                    intent.setClass(getContext(), PatientRecordListActivity.class);

                    intent.putExtra("type", recordSet.getType());
                    intent.putExtra("extra_type_title", recordSet.getTitle());//标题
                    String patientId = recordSet.getUserId();
                    intent.putExtra("patient_id", patientId);
                    intent.putExtra("record_update", recordSet.getModifiedTime());

                    // The patient id is also written into the PTEngine config before the screen
                    // starts, but only when it is non-empty, so an empty id keeps whichever
                    // patient was stored earlier.
                    if (!TextUtils.isEmpty(patientId)) {
                        PTEngine.singleton().getConfig().setPatientId(patientId);
                    }
                    getContext().startActivity(intent);
                }
            });

        }
    }

    /**
     * Joins the results the same way as setInfo but attaches no click handler. Pair it with
     * setPersonContentClick when the row should respond to taps.
     */
    public void setInfoStr(final RecordDataItem item) {
        StringBuffer sb = new StringBuffer();
        if (item != null) {

            if (item.mRecordSet != null) {


                if (item.mRecordSet.getList() != null) {
                    for (int i = 0; i < item.mRecordSet.getList().size(); i++) {
                        Record recordCommon = item.mRecordSet.getList().get(i);
                        if (recordCommon != null && !TextUtils.isEmpty(recordCommon.getResult())) {
                            if (sb.length() > 0) {
                                sb.append(getResources().getString(R.string.str_mark_dunhao));
                            }
                            sb.append(recordCommon.getResult());
                        }
                    }
                    mTvValue.setText(sb);
                }
            }

        }
    }

    /**
     * Sets the same tap behaviour as setInfo(RecordDataItem) on its own. recordDataItem and its
     * mRecordSet are read at tap time.
     */
    public void setPersonContentClick(final RecordDataItem recordDataItem) {
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecordSet recordSet = recordDataItem.mRecordSet;
                Intent intent = new Intent();
                intent.setClass(getContext(), PatientRecordListActivity.class);

                intent.putExtra("type", recordSet.getType());
                intent.putExtra("extra_type_title", recordSet.getTitle());//标题
                String patientId = recordSet.getUserId();
                intent.putExtra("patient_id", patientId);
                intent.putExtra("record_update", recordSet.getModifiedTime());

                if (!TextUtils.isEmpty(patientId)) {
                    PTEngine.singleton().getConfig().setPatientId(patientId);
                }
                getContext().startActivity(intent);
            }
        });
    }


    public void setOnPickerclickListener(OnPickerClickListener onPickerclickListener) {
        this.mOnPickerClickListener = onPickerclickListener;
    }

    /**
     * Joins the results exactly as setInfoStr does and attaches no click handler.
     */
    public void setInfo(RecordDataItem item, boolean isSleep, boolean isIM) {
        StringBuffer sb = new StringBuffer();
        if (item != null) {
            if (item.mRecordSet != null) {


                if (item.mRecordSet.getList() != null) {
                    for (int i = 0; i < item.mRecordSet.getList().size(); i++) {
                        Record recordCommon = item.mRecordSet.getList().get(i);
                        if (recordCommon != null && !TextUtils.isEmpty(recordCommon.getResult())) {
                            if (sb.length() > 0) {
                                sb.append(getResources().getString(R.string.str_mark_dunhao));
                            }
                            sb.append(recordCommon.getResult());
                        }
                    }
                    mTvValue.setText(sb);
                }
            }

        }
    }

    public void setInfo(final RecordWorkspaceItem item) {
        StringBuffer sb = new StringBuffer();
        if (item != null) {

            if (item.mWorkspaceItemInfo != null) {

                GsonUtil.createGson().toJson(item.mWorkspaceItemInfo.getContent());

                // The content is parsed with a plain Gson into a RecordSet. Unlike the other
                // overloads, nothing here checks the parsed set or its list for null, so the
                // content must be a JSON object that holds a list.
                String mContent1 = item.mWorkspaceItemInfo.getContent();
                Gson gson = new Gson();
                RecordSet mRecord4 = gson.fromJson(mContent1, RecordSet.class);
                // mType is a field, so the listener below sends the type stored by the most recent
                // workspace bind of this view.
                mType = mRecord4.getType();
                List<Record> mRecordSets = mRecord4.getList();
                for (int i = 0; i < mRecordSets.size(); i++) {
                    Record recordCommon = mRecordSets.get(i);
                    if (recordCommon != null && !TextUtils.isEmpty(recordCommon.getResult())) {
                        if (sb.length() > 0) {
                            sb.append(getResources().getString(R.string.str_mark_dunhao));
                        }
                        sb.append(recordCommon.getResult());
                    }
                }

                mTvValue.setText(sb);
                // Opens PatientRecordActivity rather than the list screen. It sends no title and
                // leaves the PTEngine patient id alone; the user id and modified time come from
                // the workspace info at tap time.
                content.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), PatientRecordActivity.class);
                        intent.putExtra("type", mType);
                        intent.putExtra("patient_id", item.mWorkspaceItemInfo.getUserId());
                        intent.putExtra("record_update", item.mWorkspaceItemInfo.getModifiedTime());
                        getContext().startActivity(intent);

                    }
                });
            }
        }
    }


    interface OnPickerClickListener {
        void onPickerClicked();
    }

}
