/*
 * Health-summary section of the health archives: overrides HealthArchivesSectionActivity's getPath
 * with the summary API path and getShareTitle with the summary string resource.
 */
package com.health.client.common.healthrecord.activity;

import com.health.client.common.R;
import com.health.client.common.utils.CommonAPI;

/**
 * 健康档案：健康小结
 */
public class HealthArchivesSummaryActivity extends HealthArchivesSectionActivity {

    @Override
    protected String getPath() {
        return CommonAPI.API_HEALTH_ARCHIVES_SUMMA_SHOW;
    }

    @Override
    protected String getShareTitle() {
        return getString(R.string.str_health_summary);
    }
}
