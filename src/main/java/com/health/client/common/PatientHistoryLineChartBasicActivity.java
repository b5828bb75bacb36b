/*
 * Fills the shared history-chart screen by requesting the patient's BASIC record sets by type,
 * with no indicator code, and switches on separate charts.
 */
package com.health.client.common;

import com.health.client.common.engine.BaseEngine;

/**
 * 身高体重等基本数据（记录类型 BASIC）的历史曲线，量纲不同，每个指标一张图。
 */
public class PatientHistoryLineChartBasicActivity extends PatientHistoryLineChartBaseActivity {

    public static final String TYPE_BASIC = "BASIC";

    @Override
    protected void requestData() {
        // The type slot gets the fixed constant rather than mCode, so every opening of this screen
        // asks for the same record type.
        BaseEngine.singleton().getBloodChartNewMgr().requestChartRecordSetList(mPatientId, TYPE_BASIC, null);
    }

    @Override
    protected boolean isSingleCode() {
        return false;
    }

    @Override
    protected boolean isSeparateCharts() {
        return true;
    }
}
