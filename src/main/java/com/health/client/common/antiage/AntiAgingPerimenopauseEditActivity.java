/*
 * Node editor that falls back to the perimenopause menu id and title when neither extras nor a
 * cached node provide them.
 */
package com.health.client.common.antiage;

/**
 * 抗衰方案：更年期（菜单 203）
 */
public class AntiAgingPerimenopauseEditActivity extends AntiAgingEditActivity {

    @Override
    protected String getDefaultMenuId() {
        return "203";
    }

    @Override
    protected String getDefaultTitle() {
        return "更年期";
    }
}
