/*
 * Shows a patient's history of one record type or indicator as line charts plus a text list of the
 * readings. onCreate resolves the title, patient and share option from the intent, then calls the
 * subclass's requestData. The reply listener for the record-set API redraws from the record sets
 * BloodChartMgr then holds. updateChart orders the sets by time and picks the indicator codes that
 * have a numeric result. It builds one series per code, aligned to one label per set, and draws
 * them as one chart or one chart per code.
 */
package com.health.client.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.common.engine.BaseEngine;
import com.health.client.common.engine.BaseMsgLooper;
import com.health.client.common.item.IMHealthArchives;
import com.health.client.common.utils.BaseConstant;
import com.health.client.common.utils.CommonAPI;
import com.health.client.common.view.TitleBar;
import com.health.core.domain.param.ParamCode;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Common part of the history charts: asks BloodChartMgr for the patient's records of a type or an
 * indicator, draws one line per indicator (LineChartView) and lists the values, newest first.
 *
 * Extras: "id" (indicator code, or record type for the New/Basic charts), the title under
 * "SINGLE_CHART_TITLE", "title" or "data", the patient under "patientid"/"patient_id" (else
 * BaseConfig's), "patientname", and "isshare" (a send button returns the chart as a type-6
 * IMHealthArchives under "data").
 */
public abstract class PatientHistoryLineChartBaseActivity extends BaseActivity {

    /**
     * Indicator code or record type from the "id" extra; it is also sent with a shared chart.
     */
    protected String mCode;
    protected String mTitle;
    protected String mPatientId;
    protected String mPatientName;
    private LinearLayout mChartContainer;
    private TextView mTvValues;
    private View mProgress;

    /**
     * 请求曲线数据（BloodChartMgr.requestChartRecordSetList）
     */
    protected abstract void requestData();

    /**
     * 只画编码为 mCode 的指标
     */
    protected abstract boolean isSingleCode();

    /**
     * 每个指标单独一张图（量纲不同时）
     */
    protected abstract boolean isSeparateCharts();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_history_line_chart);
        Intent intent = getIntent();
        mCode = intent.getStringExtra("id");
        mTitle = intent.getStringExtra("SINGLE_CHART_TITLE");
        // Title fallback order: "SINGLE_CHART_TITLE", "title", "data", the indicator's name when
        // only one code is charted, and then a fixed default.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = intent.getStringExtra("title");
        }
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = intent.getStringExtra("data");
        }
        if (TextUtils.isEmpty(mTitle) && isSingleCode()) {
            ParamCode paramCode = BaseEngine.singleton().getParamCodeMgr().getExamInfo(mCode);
            if (paramCode != null) {
                mTitle = paramCode.getChineseName();
            }
        }
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = "历史记录";
        }
        mPatientId = intent.getStringExtra("patientid");
        if (TextUtils.isEmpty(mPatientId)) {
            mPatientId = intent.getStringExtra("patient_id");
        }
        if (TextUtils.isEmpty(mPatientId)) {
            // If neither extra holds an id, the chart is for the patient set in the base config.
            mPatientId = BaseEngine.singleton().getBaseConfig().getPatientId();
        }
        mPatientName = intent.getStringExtra("patientname");

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(mTitle);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        // Sharing adds a send button that returns a type-6 archive, holding the title, code and
        // patient, to the calling screen as the result.
        if (intent.getBooleanExtra("isshare", false)) {
            Button sendButton = (Button) titleBar.setRightTool(2);
            sendButton.setText("发送");
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IMHealthArchives archives = new IMHealthArchives();
                    archives.setType(6);
                    archives.setArchivesTitle(mTitle);
                    archives.setCode(mCode);
                    archives.setUserId(mPatientId);
                    archives.setUserName(mPatientName);
                    Intent data = new Intent();
                    data.putExtra("data", archives);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });
        }
        mChartContainer = (LinearLayout) findViewById(R.id.ll_chart_container);
        mTvValues = (TextView) findViewById(R.id.tv_chart_values);
        mProgress = findViewById(R.id.progress);
        // requestData runs after the views are found, and the reply listener was already
        // registered from BaseActivity.onCreate.
        mProgress.setVisibility(View.VISIBLE);
        requestData();
    }

    @Override
    public void onRegisterMsgReceiver() {
        registerMsgReceiver(CommonAPI.API_RECORD_SET_LIST_GET, new BaseMsgLooper.OnMsgListener() {
            @Override
            public void onMsg(Message msg) {
                // Any reply hides the progress, including cancelled ones; only a success redraws,
                // and only an error (result above 0) is shown.
                mProgress.setVisibility(View.GONE);
                if (isMsgOK(msg)) {
                    updateChart();
                } else if (isMsgError(msg)) {
                    BaseConstant.showError(PatientHistoryLineChartBaseActivity.this, msg);
                }
            }
        });
    }

    private void updateChart() {
        // Sets without a record list are dropped so the loops below can iterate each set's list.
        List<RecordSet> sets = new ArrayList<RecordSet>();
        List<RecordSet> list = BaseEngine.singleton().getBloodChartNewMgr().getChartRecordSetList();
        if (list != null) {
            for (RecordSet recordSet : list) {
                if (recordSet != null && recordSet.getList() != null) {
                    sets.add(recordSet);
                }
            }
        }
        // oldest first, by the "yyyy-MM-dd HH:mm" time text
        Collections.sort(sets, new Comparator<RecordSet>() {
            @Override
            public int compare(RecordSet a, RecordSet b) {
                String ta = a.getHappenTime() == null ? "" : a.getHappenTime();
                String tb = b.getHappenTime() == null ? "" : b.getHappenTime();
                // Comparing text orders by time only because the times share the zero-padded
                // "yyyy-MM-dd HH:mm" layout; a null time sorts first.
                return ta.compareTo(tb);
            }
        });

        // Codes are kept in order of first appearance, and a code joins only once one of its
        // records has a numeric result, so an indicator that only ever holds text gets no series.
        List<String> codes = new ArrayList<String>();
        for (RecordSet recordSet : sets) {
            for (Record record : recordSet.getList()) {
                String code = record == null ? null : record.getCode();
                if (TextUtils.isEmpty(code) || codes.contains(code)) {
                    continue;
                }
                if (isSingleCode() && !code.equals(mCode)) {
                    continue;
                }
                if (parse(record.getResult()) != null) {
                    codes.add(code);
                }
            }
        }

        List<String> labels = new ArrayList<String>();
        List<List<Float>> series = new ArrayList<List<Float>>();
        for (int c = 0; c < codes.size(); c++) {
            series.add(new ArrayList<Float>());
        }
        StringBuilder text = new StringBuilder();
        for (RecordSet recordSet : sets) {
            // One slot per code for this set; codes absent here, or with text results, stay null
            // and are skipped in the line.
            Float[] values = new Float[codes.size()];
            StringBuilder line = new StringBuilder();
            for (Record record : recordSet.getList()) {
                if (record == null) {
                    continue;
                }
                int index = codes.indexOf(record.getCode());
                if (index < 0) {
                    continue;
                }
                // A second record of the same code in one set overwrites the chart value, while
                // both still go into the text line.
                values[index] = parse(record.getResult());
                line.append("  ").append(getName(record.getCode())).append(" ").append(record.getResult());
                String unit = getUnit(record.getCode());
                if (!TextUtils.isEmpty(unit)) {
                    line.append(" ").append(unit);
                }
            }
            // A set with none of the charted codes adds neither a label nor a point, keeping
            // labels and every series the same length.
            if (line.length() == 0) {
                continue;
            }
            String time = recordSet.getHappenTime() == null ? "" : recordSet.getHappenTime();
            // The x label keeps the day part (the first 10 characters of "yyyy-MM-dd HH:mm"),
            // while the text list keeps up to the minute (16 characters).
            labels.add(time.length() >= 10 ? time.substring(0, 10) : time);
            for (int c = 0; c < codes.size(); c++) {
                series.get(c).add(values[c]);
            }
            // Inserting at the front reverses the oldest-first order, so the list reads newest
            // first.
            text.insert(0, (time.length() >= 16 ? time.substring(0, 16) : time) + line + "\n");
        }

        mChartContainer.removeAllViews();
        // With one code or none, a single chart is drawn even when separate charts are asked for;
        // with no codes, that chart shows LineChartView's no-data text.
        if (isSeparateCharts() && codes.size() > 1) {
            for (int c = 0; c < codes.size(); c++) {
                List<String> names = new ArrayList<String>();
                names.add(getName(codes.get(c)));
                List<List<Float>> one = new ArrayList<List<Float>>();
                one.add(series.get(c));
                addChart(labels, names, one);
            }
        } else {
            List<String> names = new ArrayList<String>();
            for (String code : codes) {
                names.add(getName(code));
            }
            addChart(labels, names, series);
        }
        // The no-data text shows when no set contributed a line.
        mTvValues.setText(text.length() == 0 ? "暂无数据" : text.toString());
    }

    private void addChart(List<String> labels, List<String> names, List<List<Float>> series) {
        LineChartView chartView = new LineChartView(this);
        chartView.setData(labels, names, series);
        mChartContainer.addView(chartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private String getName(String code) {
        ParamCode paramCode = BaseEngine.singleton().getParamCodeMgr().getExamInfo(code);
        if (paramCode != null && !TextUtils.isEmpty(paramCode.getChineseName())) {
            return paramCode.getChineseName();
        }
        // Codes unknown to the indicator table show as the raw code.
        return code;
    }

    private String getUnit(String code) {
        ParamCode paramCode = BaseEngine.singleton().getParamCodeMgr().getExamInfo(code);
        return paramCode == null ? null : paramCode.getUnit();
    }

    /**
     * Returns null for empty or non-numeric results: " 7.2 " gives 7.2, while a text result such
     * as "normal" gives null.
     */
    private static Float parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            return Float.parseFloat(result.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
