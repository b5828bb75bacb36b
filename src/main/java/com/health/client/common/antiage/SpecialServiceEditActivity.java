/*
 * Node editor for the special-service menu. Besides the default menu id and title, it overrides
 * save() and getSavePath() together, so the update goes to the service endpoint and that
 * endpoint's reply closes the screen.
 */
package com.health.client.common.antiage;

import com.health.client.common.engine.BaseEngine;
import com.health.client.common.utils.CommonAPI;

/**
 * 抗衰方案：特殊服务（菜单 302），保存走服务修改接口。
 */
public class SpecialServiceEditActivity extends AntiAgingEditActivity {

    @Override
    protected String getDefaultMenuId() {
        return "302";
    }

    @Override
    protected String getDefaultTitle() {
        return "特殊服务";
    }

    @Override
    protected int save(String summary) {
        return BaseEngine.singleton().getAntiAgeMgr().requestAntiAgingPlanServiceUpdate(mPlanId, mMenuId, summary);
    }

    @Override
    protected String getSavePath() {
        return CommonAPI.API_ANTI_AGING_PLAN_SERVICE_UPDATE;
    }
}
