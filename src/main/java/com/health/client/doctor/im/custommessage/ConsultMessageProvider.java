/*
 * Renders ConsultMessage chat messages and opens ConsultInfoActivity on tap. bindView parses the
 * content through CustomMessageUtil into a ConsultItem for an IMConsultMessageView, marking sent
 * messages. onItemClick looks up the sender's patient record in PatientDao and stores it in
 * mPatientInfo. It then puts the consult id and patient details on the intent.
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
import com.health.client.common.item.ConsultItem;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.ConsultInfoActivity;
import com.health.client.doctor.engine.dao.PatientDao;
import com.health.client.doctor.utils.CustomMessageUtil;
import com.health.client.doctor.view.IMConsultMessageView;
import com.health.core.domain.user.UserInfo;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = ConsultMessage.class)
public class ConsultMessageProvider extends IContainerItemProvider.MessageProvider<ConsultMessage> {

    /**
     * Kept between clicks: when the target id is null, the lookup is skipped and the value from an
     * earlier click is reused.
     */
    private UserInfo mPatientInfo;

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_consult_message_item, null);
        return view;
    }

    @Override
    public void bindView(View view, int i, ConsultMessage customizeMessage, UIMessage uiMessage) {
        CustomMessageUtil messageUtil = new CustomMessageUtil();
        // The parse is outside the try. A cast failure below is caught and leaves the view as it
        // was.
        BaseItem baseItem = messageUtil.getBaseItemFromContent(customizeMessage.getContent());
        try {
            ConsultItem item = (ConsultItem)baseItem;
            ((IMConsultMessageView)view).setInfo(item);
            ((IMConsultMessageView)view).setImLocation(uiMessage.getMessageDirection() == Message.MessageDirection.SEND ? true : false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(ConsultMessage data) {
        // Fixed summary text for the conversation list.
        return new SpannableString("预约提醒");
    }

    @Override
    public void onItemClick(View view, int i, ConsultMessage customizeMessage, UIMessage uiMessage) {
        String mUid = uiMessage.getTargetId();
        String mDUid = uiMessage.getSenderUserId();
        if(mUid != null) {
            // The query takes a one-element array holding the sender's user id.
            mPatientInfo = PatientDao.getInstance().queryByUid(new String[]{mDUid});
        }
        CustomMessageUtil messageUtil = new CustomMessageUtil();
        BaseItem baseItem = messageUtil.getBaseItemFromContent(customizeMessage.getContent());
        try {
            ConsultItem item = (ConsultItem)baseItem;
            Intent intent = new Intent(view.getContext(),ConsultInfoActivity.class);
            // Patient extras are attached only when the consult info and its id are both present.
            // Otherwise the activity starts with no extras at all.
            if(item.mConsultInfo!=null&&item.mConsultInfo.getId()!=null){
                intent.putExtra("id",item.mConsultInfo.getId());
                // If no patient was found, the activity opens without the patient extras.
                if (mPatientInfo != null) {
                    intent.putExtra("patient_id",mPatientInfo.getUserId());
                    intent.putExtra("patient_info", mPatientInfo);
                }
            }
            // Starts even when no extras were set. A failed cast or start is caught and printed.
            view.getContext().startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemLongClick(View view, int i, ConsultMessage customizeMessage, UIMessage uiMessage) {

    }
}
