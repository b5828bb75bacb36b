/*
 * Shows questionnaire messages and, on tap, opens the questionnaire web page for the
 * conversation's patient in WebActivity. The content decodes to a QuestionListItem holding a
 * SurveyInfo. onItemClick resolves the patient from the target id through PatientDao. It then
 * builds the URL from the survey type, the session token in PTEngine's config, and the patient's
 * user id. Long presses are passed to SendMessageUtil.
 */
package com.health.client.doctor.im.custommessage;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.health.client.common.item.BaseItem;
import com.health.client.common.item.QuestionListItem;
import com.health.client.common.item.SurveyInfo;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.WebActivity;
import com.health.client.doctor.engine.PTEngine;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.im.SendMessageUtil;
import com.health.client.doctor.utils.Constant;
import com.health.client.doctor.utils.CustomMessageUtil;
import com.health.client.doctor.view.IMQuestionListItemView;
import com.health.core.domain.user.UserInfo;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 类名：HealthDataMessageQuestionnaireProvider.java
 */
@ProviderTag(messageContent = HealthDataMessageQuestionnaire.class)
public class HealthDataMessageQuestionnaireProvider extends IContainerItemProvider.MessageProvider<HealthDataMessageQuestionnaire> {

    /**
     * Holds the patient found on the latest click. Each click that has a target id overwrites it
     * before it is read.
     */
    private UserInfo mPatientInfo;

    @Override
    public View newView(Context context, ViewGroup group) {
        // The root of this layout must be an IMQuestionListItemView for the casts in bindView.
        View view = LayoutInflater.from(context).inflate(R.layout.im_questtion_list_item, null);
        return view;
    }

    @Override
    public void bindView(View view, int i, HealthDataMessageQuestionnaire customizeMessage, UIMessage uiMessage) {
        CustomMessageUtil util = new CustomMessageUtil();
        BaseItem baseItem = util.getBaseItemFromContent(customizeMessage.getContent());
        try {
            QuestionListItem item = (QuestionListItem) baseItem;
            ((IMQuestionListItemView) view).setInfo(item);
            ((IMQuestionListItemView) view).setImLocation(uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE);
        } catch (Exception e) {
            // Decode or cast failures are logged and leave the row unbound.
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(HealthDataMessageQuestionnaire data) {
        // The conversation list shows this fixed label.
        return new SpannableString("[健康问卷]");
    }


    @Override
    public void onItemClick(View view, int i, HealthDataMessageQuestionnaire customizeMessage, UIMessage uiMessage) {

        CustomMessageUtil messageUtil = new CustomMessageUtil();
        String targetId = uiMessage.getTargetId();
        String fromId = uiMessage.getSenderUserId();
        if (targetId != null) {
            mPatientInfo = PatientDao.getInstance().queryByUid(new String[]{targetId});
        }
        // The tap is ignored when the conversation has no target id or the target is not a locally
        // known patient.
        if (targetId == null || mPatientInfo == null) {
            return;
        }
        String patientId = mPatientInfo.getUserId();
        BaseItem baseItem = messageUtil.getBaseItemFromContent(customizeMessage.getContent());
        QuestionListItem item = (QuestionListItem) baseItem;
        SurveyInfo info = item.mSurveyInfo;
        // The survey's stored URL is what gets opened for types other than "1" and "2". For
        // example, type "3" opens info.getUrl() unchanged.
        String url = info.getUrl();
        String type = info.getType();

        // An empty type opens nothing, even if the survey has a URL.
        if (!TextUtils.isEmpty(type)) {
            Intent intent = new Intent(view.getContext(), WebActivity.class);
            String token = PTEngine.singleton().getConfig().getToken();
            String patient_id = mPatientInfo.getUserId();

            if (type.equals("1"))//女性基础问卷
            {
                // For type "1", with token "t" and patient "p", the URL is HEALTH_FILE_URL
                // followed by "?eslupnek=t&userId=p&appType=1".
                url = Constant.HEALTH_FILE_URL + "?" + "eslupnek" + "=" + token + "&userId" + "=" + patientId + "&appType=1";
                Log.d("PatientHealthFile", "女性基础文卷:　" + Constant.HEALTH_FILE_URL);
            } else if (type.equals("2")) {
                // For type "2", the same parameters are added in a different order, giving
                // HEALTH_PAGE_CLIMACTERIC_URL followed by "?eslupnek=t&appType=1&userId=p".
                url = Constant.HEALTH_PAGE_CLIMACTERIC_URL;
                url = url + "?" + "eslupnek" + "=" + token + "&appType=1" + "&" + "userId=" + patient_id;
                Log.d("健康问卷", Constant.HEALTH_PAGE_CLIMACTERIC_URL);
            }
            intent.putExtra("web_type", 0);
            intent.putExtra("web_url", url);
            // putExtra replaces an existing key, so WebActivity receives web_type 3, not the 0 put
            // just before.
            intent.putExtra("web_type", 3);
            view.getContext().startActivity(intent);
        }

    }

    @Override
    public void onItemLongClick(View view, int i, HealthDataMessageQuestionnaire customizeMessage, UIMessage uiMessage) {
        SendMessageUtil sendMessageUtil = new SendMessageUtil(view.getContext());
        // Long presses use the shared message menu in SendMessageUtil.
        sendMessageUtil.onItemLongClick(view, i, customizeMessage, uiMessage);
    }
}
