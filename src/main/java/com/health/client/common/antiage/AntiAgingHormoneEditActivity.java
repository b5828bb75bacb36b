/*
 * Node editor that falls back to the hormone menu id and title when neither extras nor a cached
 * node provide them.
 */
package com.health.client.common.antiage;

/**
 * 抗衰方案：荷尔蒙调查（菜单 201）
 */
public class AntiAgingHormoneEditActivity extends AntiAgingEditActivity {

    @Override
    protected String getDefaultMenuId() {
        return "201";
    }

    @Override
    protected String getDefaultTitle() {
        return "荷尔蒙调查";
    }
}
