/*
 * Node editor that falls back to the menses menu id and title when neither extras nor a cached
 * node provide them.
 */
package com.health.client.common.antiage;

/**
 * 抗衰方案：月经期（菜单 202）
 */
public class AntiAgingMensesEditActivity extends AntiAgingEditActivity {

    @Override
    protected String getDefaultMenuId() {
        return "202";
    }

    @Override
    protected String getDefaultTitle() {
        return "月经期";
    }
}
