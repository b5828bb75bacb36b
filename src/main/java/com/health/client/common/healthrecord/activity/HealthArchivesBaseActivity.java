/*
 * Builds the shared frame of every health archive screen: it works out which patient is shown,
 * sets up the title bar and a list of name/value rows, and handles share mode. A subclass sets its
 * title, calls showLoading(true) and asks a manager for data. Its reply listener passes the reply
 * through checkReply, builds rows (often with addRecordSetRows) and hands them to setRows. The
 * adapter reads mRows directly, so swapping that list and notifying is how a screen refreshes. In
 * share mode each level starts the next with REQUEST_SHARE, so a card picked deep down travels
 * back up through onActivityResult, one finished screen at a time.
 */
package com.health.client.common.healthrecord.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.R;
import com.health.client.common.engine.BaseConfig;
import com.health.client.common.engine.BaseEngine;
import com.health.client.common.item.IMHealthArchives;
import com.health.client.common.utils.BaseConstant;
import com.health.client.common.PatientHistoryLineChartSingleActivity;
import com.health.client.common.view.TitleBar;
import com.health.core.domain.param.ParamCode;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;
import com.health.core.domain.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the health archive screens: the patient the archive belongs to, a title bar, a
 * list of name/value rows, and the share mode.
 *
 * The patient comes from the extras "patient_info" (UserInfo), or "patientid"/"patientname" (a
 * card in a chat), or else BaseConfig's patient. In share mode (extra "isshare") the title bar
 * shows a send button that returns this screen as an
 * IMHealthArchives under "data"; a child screen's result is handed back the same way.
 */
public abstract class HealthArchivesBaseActivity extends BaseActivity {

    /**
     * Request code for opening a child screen in share mode; onActivityResult forwards only
     * results that carry this code.
     */
    public static final int REQUEST_SHARE = 213;

    /**
     * Set by initPatient before any subclass code in onCreate runs; it is sent with every request
     * and passed to every child screen.
     */
    protected String mPatientId;
    protected String mPatientName;
    /**
     * Read from the extra "isshare"; it decides whether a send button appears and whether row
     * clicks wait for a result.
     */
    protected boolean mIsShare;
    protected TitleBar mTitleBar;
    protected ListView mListView;
    protected TextView mTvHeader;
    protected View mEmpty;
    protected View mProgress;
    /**
     * Backing list of the adapter; setRows replaces it as a whole and turns null into an empty
     * list.
     */
    protected List<Row> mRows = new ArrayList<Row>();
    private RowAdapter mAdapter;

    /**
     * 一行：名称、值；可点的行带要打开的界面，或带图片地址（点开看图）
     */
    public static class Row {
        public String name;
        public String value;
        public Intent intent;
        /**
         * Set after construction only by addRecordSetRows; a row with images and no intent opens
         * the image pager when clicked.
         */
        public ArrayList<String> images;

        public Row(String name, String value, Intent intent) {
            this.name = name;
            this.value = value;
            this.intent = intent;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_archives_list);
        // Must run before the title bar block below, because that block reads mIsShare, which
        // initPatient sets.
        initPatient();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setLeftTool(1);
        mTitleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        if (mIsShare) {
            // The view returned by setRightTool is used as a Button; it is created only in share
            // mode.
            Button sendButton = (Button) mTitleBar.setRightTool(2);
            sendButton.setText("发送");
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
        }
        mTvHeader = (TextView) findViewById(R.id.tv_archives_header);
        mEmpty = findViewById(R.id.empty);
        mProgress = findViewById(R.id.progress);
        mListView = (ListView) findViewById(R.id.list);
        // The adapter reads mRows itself, so setRows needs only notifyDataSetChanged to refresh
        // the list.
        mAdapter = new RowAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns null for an out-of-range position, and the check keeps such
                // clicks from reaching onRowClick.
                Row row = (Row) mAdapter.getItem(position);
                if (row != null) {
                    onRowClick(row);
                }
            }
        });
    }

    /**
     * Order of sources: a UserInfo in "patient_info" wins, then the "patientid"/"patientname"
     * extras, and BaseConfig's patient info only when both are absent. Example: only
     * "patientid"="p1" is given, so userInfo stays null, the id is p1 and the name comes from
     * "patientname", which may be null.
     */
    private void initPatient() {
        Intent intent = getIntent();
        mIsShare = intent.getBooleanExtra("isshare", false);
        UserInfo userInfo = (UserInfo) intent.getSerializableExtra("patient_info");
        BaseConfig config = BaseEngine.singleton().getBaseConfig();
        if (userInfo == null && TextUtils.isEmpty(intent.getStringExtra("patientid"))) {
            userInfo = config.getPatientInfo();
        }
        if (userInfo != null) {
            mPatientId = userInfo.getUserId();
            mPatientName = userInfo.getName();
        } else {
            mPatientId = intent.getStringExtra("patientid");
            mPatientName = intent.getStringExtra("patientname");
        }
        // Last fallback: a UserInfo without an id, or a config with no patient info, still yields
        // the configured patient id.
        if (TextUtils.isEmpty(mPatientId)) {
            mPatientId = config.getPatientId();
        }
    }

    protected void setTitleText(String title) {
        mTitleBar.setTitle(title);
    }

    /**
     * 打开下一层档案界面，带上患者与分享模式
     */
    protected Intent childIntent(Class<?> cls) {
        // Passing "isshare" down lets the child show its own send button and return a card in
        // turn.
        Intent intent = new Intent(this, cls);
        intent.putExtra("patientid", mPatientId);
        intent.putExtra("patientname", mPatientName);
        intent.putExtra("isshare", mIsShare);
        return intent;
    }

    /**
     * A row's intent takes precedence over its images, so a row with both only opens its screen.
     * In share mode the child is started for a result, so a card picked there can come back
     * through onActivityResult.
     */
    protected void onRowClick(Row row) {
        if (row.intent != null) {
            if (mIsShare) {
                startActivityForResult(row.intent, REQUEST_SHARE);
            } else {
                startActivity(row.intent);
            }
        } else if (row.images != null && row.images.size() > 0) {
            Intent intent = new Intent(this, com.health.client.common.ImagePagerActivity.class);
            // The pager opens at the first image of the row.
            intent.putExtra("image_index", 0);
            intent.putExtra("image_urls", row.images);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that actually carries a "data" card is passed on. A plain back
        // press in the child gives no such result and leaves this screen open.
        if (requestCode == REQUEST_SHARE && resultCode == Activity.RESULT_OK && data != null
                && data.getSerializableExtra("data") != null) {
            // Forwarding the same Intent and finishing carries the card up through every
            // share-mode level to the screen that opened the top one.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * 分享时这张卡片的类型、标题与编码（见 HealthArchivesMessageProvider）
     */
    protected abstract int getShareType();

    protected abstract String getShareTitle();

    /**
     * The default card has no code; screens tied to a specialty menu return the menu id.
     */
    protected String getShareCode() {
        return null;
    }

    /**
     * Packs type, title, code and patient into an IMHealthArchives and returns it under "data",
     * the same key onActivityResult checks when forwarding.
     */
    private void share() {
        IMHealthArchives archives = new IMHealthArchives();
        archives.setType(getShareType());
        archives.setArchivesTitle(getShareTitle());
        archives.setCode(getShareCode());
        archives.setUserId(mPatientId);
        archives.setUserName(mPatientName);
        Intent data = new Intent();
        data.putExtra("data", archives);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * While loading, the empty view is hidden so it doesn't show beside the spinner. Ending
     * loading leaves the empty view as it is, because setRows or checkReply decide it.
     */
    protected void showLoading(boolean loading) {
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            mEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts null as an empty list, always ends the loading state, and shows the empty view
     * exactly when there are no rows.
     */
    protected void setRows(List<Row> rows) {
        mRows = rows == null ? new ArrayList<Row>() : rows;
        mAdapter.notifyDataSetChanged();
        mProgress.setVisibility(View.GONE);
        mEmpty.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 回复失败时提示错误并停止等待
     */
    protected boolean checkReply(Message msg) {
        // Returns true only for an OK reply. Otherwise it stops the spinner and resets the empty
        // view from the rows already shown, and it reports an error only when isMsgError holds, so
        // a reply that is neither OK nor error fails without a message.
        if (isMsgOK(msg)) {
            return true;
        }
        mProgress.setVisibility(View.GONE);
        mEmpty.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
        if (isMsgError(msg)) {
            BaseConstant.showError(this, msg);
        }
        return false;
    }

    /**
     * 一组记录的行：先是时间与标题，再是每个指标（名称、结果与单位；点开看该指标的曲线），
     * 有影像时再加一行看图。
     */
    protected void addRecordSetRows(List<Row> rows, RecordSet recordSet) {
        // Appends to the caller's list instead of replacing it, so several record sets can be
        // stacked on one screen; a null set adds nothing.
        if (recordSet == null) {
            return;
        }
        // Header row: the happen time as name and the title as value, not clickable.
        rows.add(new Row(recordSet.getHappenTime(), recordSet.getTitle(), null));
        List<Record> list = recordSet.getList();
        if (list == null) {
            return;
        }
        // Images from all records of this set are gathered into one list and shown as a single
        // trailing row.
        ArrayList<String> images = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            Record record = list.get(i);
            if (record == null) {
                continue;
            }
            if (!TextUtils.isEmpty(record.getImageUrl())) {
                // One field may hold several image addresses joined by the <![HM]> marker; empty
                // pieces are dropped.
                for (String url : record.getImageUrl().split("<!\\[HM\\]>")) {
                    if (!TextUtils.isEmpty(url)) {
                        images.add(url);
                    }
                }
            }
            // A record without a code still adds its images but gets no row.
            if (TextUtils.isEmpty(record.getCode())) {
                continue;
            }
            ParamCode paramCode = BaseEngine.singleton().getParamCodeMgr().getExamInfo(record.getCode());
            // The name falls back to the raw code when the exam info or its Chinese name is
            // missing.
            String name = paramCode != null && !TextUtils.isEmpty(paramCode.getChineseName()) ? paramCode.getChineseName() : record.getCode();
            String value = record.getResult() == null ? "" : record.getResult();
            if (paramCode != null && !TextUtils.isEmpty(paramCode.getUnit())) {
                value += " " + paramCode.getUnit();
            }
            // Any non-empty status other than "0" is marked abnormal. Example: result "5.6", unit
            // "mmol/L", status "1" and descr "偏高" give "5.6 mmol/L（异常）\n偏高".
            if (!TextUtils.isEmpty(record.getStatus()) && !"0".equals(record.getStatus())) {
                value += "（异常）";
            }
            if (!TextUtils.isEmpty(record.getDescr())) {
                value += "\n" + record.getDescr();
            }
            // Each indicator row opens the single-indicator chart and carries the patient and
            // share flag, the same extras childIntent sets.
            Intent intent = new Intent(this, PatientHistoryLineChartSingleActivity.class);
            intent.putExtra("id", record.getCode());
            intent.putExtra("title", name);
            intent.putExtra("patientid", mPatientId);
            intent.putExtra("patientname", mPatientName);
            intent.putExtra("isshare", mIsShare);
            // Four leading spaces indent indicator rows under the header row of their set.
            rows.add(new Row("    " + name, value, intent));
        }
        if (images.size() > 0) {
            // The value is the image count: three addresses give "3张".
            Row row = new Row("    影像资料", images.size() + "张", null);
            row.images = images;
            rows.add(row);
        }
    }

    /**
     * Item views are recycled through convertView, so every field, the arrow's visibility
     * included, is set again on each getView call.
     */
    private class RowAdapter extends BaseAdapter {
        private Context mContext;

        RowAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return position >= 0 && position < mRows.size() ? mRows.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.health_archives_list_item, parent, false);
            }
            Row row = mRows.get(position);
            ((TextView) v.findViewById(R.id.tv_archives_name)).setText(row.name == null ? "" : row.name);
            ((TextView) v.findViewById(R.id.tv_archives_value)).setText(row.value == null ? "" : row.value);
            // The arrow shows for exactly the rows that onRowClick acts on. INVISIBLE keeps the
            // arrow's space in the layout.
            boolean clickable = row.intent != null || (row.images != null && row.images.size() > 0);
            v.findViewById(R.id.iv_archives_arrow).setVisibility(clickable ? View.VISIBLE : View.INVISIBLE);
            return v;
        }
    }
}
