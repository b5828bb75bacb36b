/*
 * Node editor that falls back to the health-status menu id and title when neither the intent nor a
 * cached node supplies them.
 */
package com.health.client.common.antiage;

/**
 * 抗衰方案：健康状况调查（菜单 101）
 */
public class AntiAgingHealthStatusEditActivity extends AntiAgingEditActivity {

    @Override
    protected String getDefaultMenuId() {
        return "101";
    }

    @Override
    protected String getDefaultTitle() {
        return "健康状况调查";
    }
}
