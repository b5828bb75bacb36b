/*
 * Fills the shared history-chart screen with one indicator: mCode is sent as the indicator code
 * with a null type, and the single-code flag is set.
 */
package com.health.client.common;

import com.health.client.common.engine.BaseEngine;

/**
 * 单个指标（extra "id" 为指标编码）的历史曲线。
 */
public class PatientHistoryLineChartSingleActivity extends PatientHistoryLineChartBaseActivity {

    @Override
    protected void requestData() {
        // A null type with a code is the reverse of the type-based screens, which send a type and
        // a null code.
        BaseEngine.singleton().getBloodChartNewMgr().requestChartRecordSetList(mPatientId, null, mCode);
    }

    @Override
    protected boolean isSingleCode() {
        return true;
    }

    @Override
    protected boolean isSeparateCharts() {
        return false;
    }
}
