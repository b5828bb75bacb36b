/*
 * Shows health-care plan messages in the chat and, on tap, opens HealthCareDetailActivity for the
 * conversation's patient. bindView decodes the content into a HealthCareItem and hands it to
 * IMHealthCareItemView. onItemClick first resolves the patient from the conversation target id
 * through PatientDao. Only after that does it decode the item and pass its categoryId and the
 * patient record to the detail screen. Long presses are passed to SendMessageUtil.
 */
package com.health.client.doctor.im.custommessage;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.health.client.common.item.BaseItem;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.im.SendMessageUtil;
import com.health.client.doctor.myHealth.healthCare.HealthCareDetailActivity;
import com.health.client.doctor.myHealth.healthCare.item.HealthCareItem;
import com.health.client.doctor.utils.CustomMessageUtil;
import com.health.client.doctor.view.IMHealthCareItemView;
import com.health.core.domain.user.UserInfo;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 类名：HealthCareMessageProvider.java
 */
@ProviderTag(messageContent = HealthCareMessage.class)
public class HealthCareMessageProvider extends IContainerItemProvider.MessageProvider<HealthCareMessage> {
    /**
     * This field is reset on every click and filled from the target id when it is non-null. A
     * click with no local patient opens nothing.
     */
    private UserInfo mPatientInfo;

    @Override
    public View newView(Context context, ViewGroup group) {
        // The root of im_health_care_item must be an IMHealthCareItemView for the cast in
        // bindView.
        View view = LayoutInflater.from(context).inflate(R.layout.im_health_care_item, null);
        return view;
    }

    @Override
    public void bindView(View view, int i, HealthCareMessage customizeMessage, UIMessage uiMessage) {
        CustomMessageUtil util = new CustomMessageUtil();
        BaseItem baseItem = util.getBaseItemFromContent(customizeMessage.getContent());
        // A wrong item type or view class is logged and leaves the row unbound. No send/receive
        // placement is applied to these rows.
        try {
            HealthCareItem item = (HealthCareItem) baseItem;
            ((IMHealthCareItemView) view).setInfo(item);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(HealthCareMessage data) {
        // The conversation list shows this fixed label.
        return new SpannableString("[保健方案]");
    }

    @Override
    public void onItemClick(View view, int i, HealthCareMessage customizeMessage, UIMessage uiMessage) {

        // The conversation's target id is used as the patient uid for the local lookup.
        String targetId = uiMessage.getTargetId();
        String fromId = uiMessage.getSenderUserId();
        mPatientInfo = null;
        if (targetId != null) {
            // queryByUid takes an array of uids, and here it gets just the one target id.
            mPatientInfo = PatientDao.getInstance().queryByUid(new String[]{targetId});
        }
        if (mPatientInfo == null) {
            return;
        }
        CustomMessageUtil messageUtil = new CustomMessageUtil();
        BaseItem baseItem = messageUtil.getBaseItemFromContent(customizeMessage.getContent());
        // The content is decoded only once a patient is known, so taps in conversations without a
        // local patient cost nothing.
        Intent intent = new Intent(view.getContext(), HealthCareDetailActivity.class);
        HealthCareItem item = (HealthCareItem) baseItem;
        intent.putExtra("id", item.categoryId);
        // The detail screen gets the patient id separately and also the whole UserInfo object as
        // an extra.
        intent.putExtra("patient_id", mPatientInfo.getUserId());
        intent.putExtra("patient_info", mPatientInfo);
        view.getContext().startActivity(intent);

    }

    @Override
    public void onItemLongClick(View view, int i, HealthCareMessage customizeMessage, UIMessage uiMessage) {
        SendMessageUtil sendMessageUtil = new SendMessageUtil(view.getContext());
        sendMessageUtil.onItemLongClick(view, i, customizeMessage, uiMessage);
    }
}
