/*
 * Renders AntiagingProcessMessage chat messages with the same layout and AntiagingItem view used
 * for AntiagingMessage, and opens an anti-aging screen when tapped. bindView parses the content
 * with CustomMessageUtil and fills an IMAntiagingMessageView, marking sent messages. onItemClick
 * reads AntiAgingInfo from the parsed item rather than share info, chooses the activity from its
 * id, and passes the id, description, patient and status as extras. newView stores its context in
 * mContext, which onItemClick uses to build the intent, so a view must have been created before a
 * click is handled.
 */
package com.health.client.doctor.im.custommessage;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.health.client.common.antiage.AntiAgingHealthStatusEditActivity;
import com.health.client.common.antiage.AntiAgingHormoneEditActivity;
import com.health.client.common.antiage.AntiAgingMensesEditActivity;
import com.health.client.common.antiage.AntiAgingPerimenopauseEditActivity;
import com.health.client.common.antiage.SpecialServiceEditActivity;
import com.health.client.doctor.myHealth.healthCare.HealthCareDetailActivity;
import com.health.client.common.item.AntiagingItem;
import com.health.client.common.item.BaseItem;
import com.health.client.doctor.R;
import com.health.client.doctor.utils.CustomMessageUtil;
import com.health.client.doctor.view.IMAntiagingMessageView;
import com.health.core.domain.antiAging.AntiAgingInfo;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = AntiagingProcessMessage.class)
public class AntiagingProcessMessageProvider extends IContainerItemProvider.MessageProvider<AntiagingProcessMessage>{

    /**
     * Set on every newView call and shared by all rows this provider serves. onItemClick depends
     * on it having been set.
     */
    Context mContext;
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.im_antiaging_message_item, null);
        return view;
    }

    @Override
    public void bindView(View view, int i, AntiagingProcessMessage customizeMessage, UIMessage uiMessage) {
        CustomMessageUtil messageUtil = new CustomMessageUtil();
        // Parsing is outside the try, so its exceptions propagate. A failed cast is caught and
        // printed and leaves the view unchanged.
        BaseItem baseItem = messageUtil.getBaseItemFromContent(customizeMessage.getContent());
        try {
            AntiagingItem item = (AntiagingItem)baseItem;
            ((IMAntiagingMessageView)view).setInfo(item);
            ((IMAntiagingMessageView)view).setImLocation(uiMessage.getMessageDirection() == Message.MessageDirection.SEND ? true : false);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(AntiagingProcessMessage data) {
        // Same summary text as AntiagingMessageProvider, so the conversation list does not tell
        // the two message types apart.
        return new SpannableString("[抗衰老方案]");
    }

    @Override
    public void onItemClick(View view, int i, AntiagingProcessMessage customizeMessage, UIMessage uiMessage) {
        CustomMessageUtil messageUtil = new CustomMessageUtil();
        BaseItem baseItem = messageUtil.getBaseItemFromContent(customizeMessage.getContent());
        try {
            AntiagingItem item = (AntiagingItem)baseItem;
            AntiAgingInfo antiAgingInfo = item.mAntiAgingInfo;
            // Without anti-aging info the tap does nothing.
            if (antiAgingInfo != null) {
                String menuId = antiAgingInfo.getId();
                String healthSummary = antiAgingInfo.getDescr();
                Intent intent = new Intent();
                // An exact string match on the info id picks the activity; for example, 301 opens
                // HealthCareDetailActivity. An unmatched id sets no target class.
                if (menuId.equals("101")) {// 健康状况调查
                    intent.setClass(mContext, AntiAgingHealthStatusEditActivity.class);
                } else if (menuId.equals("201")) {// 荷尔蒙调查
                    intent.setClass(mContext, AntiAgingHormoneEditActivity.class);
                } else if (menuId.equals("202")) { // 月经期
                    intent.setClass(mContext, AntiAgingMensesEditActivity.class);
                } else if (menuId.equals("203")) { // 更年期
                    intent.setClass(mContext, AntiAgingPerimenopauseEditActivity.class);
                } else if (menuId.equals("301")) { // 详细健康管理
                    intent.setClass(mContext, HealthCareDetailActivity.class);
                } else if (menuId.equals("302")) { // 特殊服务
                    intent.setClass(mContext, SpecialServiceEditActivity.class);
                }
                // Unlike AntiagingMessageProvider, the id goes in anti_aging_id and the
                // description in health_Summary, with no plan id and no is_share_not_edit flag.
                intent.putExtra("isfromIM", true);
                intent.putExtra("anti_aging_id", menuId);
                intent.putExtra("health_Summary", healthSummary);
                intent.putExtra("patient_id", antiAgingInfo.getUserId());
                intent.putExtra("query_anti_aging_plan", true);
                intent.putExtra("anti_age_status",antiAgingInfo.getStatus());
                view.getContext().startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onItemLongClick(View view, int i, AntiagingProcessMessage customizeMessage, UIMessage uiMessage) {

    }
}
