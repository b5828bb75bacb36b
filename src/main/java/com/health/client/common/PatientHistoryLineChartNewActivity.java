/*
 * Fills the shared history-chart screen with the record sets of the type held in mCode, sending no
 * indicator code, and keeps all indicators on one chart.
 */
package com.health.client.common;

import com.health.client.common.engine.BaseEngine;

/**
 * 血压、血糖、血脂（extra "id" 为记录类型 BP、BG、BF）的历史曲线，各指标画在一张图里。
 */
public class PatientHistoryLineChartNewActivity extends PatientHistoryLineChartBaseActivity {

    @Override
    protected void requestData() {
        // mCode goes in the type slot here; the single-indicator screen sends it in the code slot
        // instead.
        BaseEngine.singleton().getBloodChartNewMgr().requestChartRecordSetList(mPatientId, mCode, null);
    }

    @Override
    protected boolean isSingleCode() {
        return false;
    }

    @Override
    protected boolean isSeparateCharts() {
        return false;
    }
}
