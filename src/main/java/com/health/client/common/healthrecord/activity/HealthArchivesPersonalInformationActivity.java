/*
 * Personal information section: it gives the API path that the section base requests and reads,
 * and the bar and share title.
 */
package com.health.client.common.healthrecord.activity;

import com.health.client.common.R;
import com.health.client.common.utils.CommonAPI;

/**
 * 健康档案：个人信息
 */
public class HealthArchivesPersonalInformationActivity extends HealthArchivesSectionActivity {

    @Override
    protected String getPath() {
        return CommonAPI.API_HEALTH_ARCHIVES_EMR_DETAILS_GET;
    }

    @Override
    protected String getShareTitle() {
        return getString(R.string.str_personal_information);
    }
}
