/*
 * Shows the diagnoses from a DiagReportInfo passed as the serializable "data" extra as a bulleted
 * list, with the diagnosis heading replaced by the "data_title" extra when that is not empty.
 * onCreate reads both extras before initViews, which depends on them. Each diagnostic string is
 * split on newlines, and every piece is prefixed with the str_point string and ended with a
 * newline.
 */
package com.health.client.doctor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.core.domain.report.DiagReportInfo;
import com.health.core.domain.report.DiagnosticInfo;

public class TextAreaActivity extends BaseActivity {

    private TextView mTvDiagnose;
    private TextView mTvAdvice;
    /**
     * Filled once in initViews and then passed to setText; nothing resets these buffers.
     */
    private StringBuffer diagnoseStr = new StringBuffer();
    private StringBuffer adviceStr = new StringBuffer();
    private TextView mTvDiagnosetitle;
    private TextView mTvAdvicetitle;
    private DiagReportInfo diagReportInfo;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is absent, which hides both section titles below.
        diagReportInfo = (DiagReportInfo) this.getIntent().getSerializableExtra("data");
        title = this.getIntent().getStringExtra("data_title");
        setContentView(R.layout.textarea_info);
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_health_assessment);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                TextAreaActivity.this.finish();
            }
        });

        mTvDiagnose = (TextView) findViewById(R.id.tv_diagnose);
        mTvAdvice = (TextView) findViewById(R.id.tv_advice);
        mTvDiagnosetitle = (TextView) findViewById(R.id.tv_diagnosetitle);
        mTvAdvicetitle = (TextView) findViewById(R.id.tv_advicetitle);

        if (diagReportInfo != null) {
            // An empty or null diagnosis list hides only the diagnosis title; the text view then
            // gets the still-empty buffer.
            if (diagReportInfo.getDiagList() != null && diagReportInfo.getDiagList().size() > 0) {
                mTvDiagnosetitle.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(title)) {
                    mTvDiagnosetitle.setText(title);
                }
                for (DiagnosticInfo diagnosisInfo : diagReportInfo.getDiagList()) {
                    // An exception on one entry, such as a null diagnostic, skips only that entry;
                    // lines already appended stay, and the loop moves on.
                    try {
                        // For example, "Fever\n cough " gives two lines, the point string plus
                        // "Fever" and the point string plus "cough"; a single-line entry is
                        // appended without trimming.
                        if (diagnosisInfo.getDiagnostic().contains("\n")) {
                            String[] content = diagnosisInfo.getDiagnostic().split("\\n");
                            for (int i = 0; i < content.length; i++) {
                                diagnoseStr.append(getString(R.string.str_point));
                                diagnoseStr.append(content[i].trim());
                                diagnoseStr.append("\n");
                            }
                        } else {
                            diagnoseStr.append(getString(R.string.str_point));
                            diagnoseStr.append(diagnosisInfo.getDiagnostic());
                            diagnoseStr.append("\n");
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                mTvDiagnosetitle.setVisibility(View.GONE);
            }
        } else {
            mTvDiagnosetitle.setVisibility(View.GONE);
            mTvAdvicetitle.setVisibility(View.GONE);
        }
        mTvDiagnose.setText(diagnoseStr);

        mTvAdvice.setText(adviceStr);
    }
}
