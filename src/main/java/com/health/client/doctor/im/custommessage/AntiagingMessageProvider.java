/*
 * Renders AntiagingMessage chat messages and opens the shared anti-aging item when tapped.
 * bindView parses the message content with CustomMessageUtil into an AntiagingItem and fills an
 * IMAntiagingMessageView, marking whether the message was sent. onItemClick parses the same
 * content again and reads the AntiAgingTree from the item's share info. It picks the activity to
 * open from the tree's id, then passes plan, patient and status details as intent extras.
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
import com.health.client.common.healthrecord.item.AntiAgingShareInfo;
import com.health.client.common.item.AntiagingItem;
import com.health.client.common.item.BaseItem;
import com.health.client.doctor.R;
import com.health.client.doctor.utils.CustomMessageUtil;
import com.health.client.doctor.view.IMAntiagingMessageView;
import com.health.core.domain.antiAging.AntiAgingTree;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = AntiagingMessage.class)
public class AntiagingMessageProvider extends IContainerItemProvider.MessageProvider<AntiagingMessage> {

    Context mContext;
    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.im_antiaging_message_item, null);
        return view;
    }

    @Override
    public void bindView(View view, int i, AntiagingMessage customizeMessage, UIMessage uiMessage) {
        CustomMessageUtil messageUtil = new CustomMessageUtil();
        // The parse is outside the try, so its exceptions are not caught here. A payload that is
        // not an AntiagingItem fails the cast below, which is caught and printed, leaving the
        // recycled view's earlier content in place.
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
    public Spannable getContentSummary(AntiagingMessage data) {
        // Fixed summary text shown in the conversation list for this message type.
        return new SpannableString("[抗衰老方案]");
    }

    @Override
    public void onItemClick(View view, int i, AntiagingMessage customizeMessage, UIMessage uiMessage) {
        CustomMessageUtil messageUtil = new CustomMessageUtil();
        BaseItem baseItem = messageUtil.getBaseItemFromContent(customizeMessage.getContent());
        try {
            AntiagingItem item = (AntiagingItem)baseItem;
            AntiAgingShareInfo antiAgingShareInfo = item.mAntiAgingShareInfo;
            // Without share info the tap does nothing. A null tree or id further down throws, and
            // the exception is caught and printed below.
            if (antiAgingShareInfo != null) {
                AntiAgingTree antiAgingTree = antiAgingShareInfo.getAntiAgingTree();
                String menuId = antiAgingTree.getId();
                String healthSummary = antiAgingTree.getSummary();
                Intent intent = new Intent();
                // Ids are matched exactly as strings: 101, 201, 202, 203, 301 and 302 each select
                // one activity; for example, 202 opens AntiAgingMensesEditActivity. Any other id
                // leaves the intent with no target class.
                if (menuId.equals("101")) {// 健康状况调查
                    intent.setClass(view.getContext(), AntiAgingHealthStatusEditActivity.class);
                } else if (menuId.equals("201")) {// 荷尔蒙调查
                    intent.setClass(view.getContext(), AntiAgingHormoneEditActivity.class);
                } else if (menuId.equals("202")) { // 月经期
                    intent.setClass(view.getContext(), AntiAgingMensesEditActivity.class);
                } else if (menuId.equals("203")) { // 更年期
                    intent.setClass(view.getContext(), AntiAgingPerimenopauseEditActivity.class);
                } else if (menuId.equals("301")) { // 详细健康管理
                    intent.setClass(view.getContext(), HealthCareDetailActivity.class);
                } else if (menuId.equals("302")) { // 特殊服务
                    intent.setClass(view.getContext(), SpecialServiceEditActivity.class);
                }
                // The target receives the tree id as extra_menu_id and the share info's own id as
                // extra_plan_id. The flags isfromIM, query_anti_aging_plan and is_share_not_edit
                // are all set to true.
                intent.putExtra("isfromIM", true);
                intent.putExtra("health_Summary", healthSummary);
                intent.putExtra("extra_menu_id", menuId);
                intent.putExtra("extra_plan_id", antiAgingShareInfo.getId());
                intent.putExtra("patient_id", antiAgingShareInfo.getUserId());
                intent.putExtra("query_anti_aging_plan",true);
                intent.putExtra("is_share_not_edit",true);
                intent.putExtra("anti_age_status",antiAgingShareInfo.getStatus());
                // Started from the clicked view's context rather than from a stored field.
                view.getContext().startActivity(intent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onItemLongClick(View view, int i, AntiagingMessage customizeMessage, UIMessage uiMessage) {

    }
}
