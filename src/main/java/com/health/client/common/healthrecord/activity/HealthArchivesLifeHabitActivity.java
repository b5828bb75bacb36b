/*
 * Life habit section: it gives the section's API path and the title the base class uses for the
 * bar and the share card.
 */
package com.health.client.common.healthrecord.activity;

import com.health.client.common.R;
import com.health.client.common.utils.CommonAPI;

/**
 * 健康档案：生活习惯
 */
public class HealthArchivesLifeHabitActivity extends HealthArchivesSectionActivity {

    @Override
    protected String getPath() {
        return CommonAPI.API_HEALTH_ARCHIVES_PERSONAL_HISTORY_INFO_GET;
    }

    @Override
    protected String getShareTitle() {
        return getString(R.string.str_life_habit);
    }
}
