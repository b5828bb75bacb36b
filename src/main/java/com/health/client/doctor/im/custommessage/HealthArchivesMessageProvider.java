/*
 * Renders chat messages that carry a health-archive record and opens the matching archive screen
 * when one is tapped. Each callback decodes the message content again with CustomMessageUtil and
 * casts the result to IMHealthArchivesItem, so the provider keeps no state between calls. bindView
 * fills the inflated IMHealthArchivesMessageView. onItemClick picks a target activity from the
 * archive's numeric type; for type 3 it also looks at the title, matched against string resources,
 * and for type 6 at the code. Long presses are passed to SendMessageUtil.
 */
package com.health.client.doctor.im.custommessage;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.health.client.common.PatientHistoryLineChartBasicActivity;
import com.health.client.common.PatientHistoryLineChartNewActivity;
import com.health.client.common.PatientHistoryLineChartSingleActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesChildbearingHistoryActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesDetailActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesDetailAllActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesExceptionActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesFamilyHistoryActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesHealthConditionActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesLifeHabitActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesMenstrualHistoryActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesPersonalInformationActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesSpecialityTitleActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesSummaryActivity;
import com.health.client.common.healthrecord.activity.HealthArchivesTitleActivity;
import com.health.client.common.item.BaseItem;
import com.health.client.common.item.IMHealthArchives;
import com.health.client.common.item.IMHealthArchivesItem;
import com.health.client.doctor.R;
import com.health.client.doctor.im.SendMessageUtil;
import com.health.client.doctor.utils.CustomMessageUtil;
import com.health.client.doctor.view.IMHealthArchivesMessageView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 类名：HealthArchivesMessageProvider.java
 */
@ProviderTag(messageContent = HealthArchivesMessage.class)
public class HealthArchivesMessageProvider extends IContainerItemProvider.MessageProvider<HealthArchivesMessage> {
    @Override
    public View newView(Context context, ViewGroup group) {
        // The layout is inflated without a parent, and the IM kit's container attaches it.
        // bindView casts this root to IMHealthArchivesMessageView, so the layout's root element
        // must be that view class.
        View view = LayoutInflater.from(context).inflate(R.layout.im_health_archives_message_item, null);
        return view;
    }

    @Override
    public void bindView(View view, int i, HealthArchivesMessage customizeMessage, UIMessage uiMessage) {
        // A new util is created and the content decoded on every bind, because nothing is cached
        // per row.
        CustomMessageUtil util = new CustomMessageUtil();
        BaseItem baseItem = util.getBaseItemFromContent(customizeMessage.getContent());
        // The casts sit inside the try. Content that decodes to another item type, or a root view
        // of another class, only logs a stack trace instead of breaking the list. setImLocation
        // then gets true for messages this user sent and false for received ones.
        try {
            IMHealthArchivesItem item = (IMHealthArchivesItem) baseItem;
            ((IMHealthArchivesMessageView) view).setInfo(item);
            ((IMHealthArchivesMessageView) view).setImLocation(uiMessage.getMessageDirection() == Message.MessageDirection.SEND);
        } catch (Exception e) {
            // After a failure the row is left unbound for this message.
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(HealthArchivesMessage data) {
        // The conversation list shows this fixed label instead of any archive contents.
        return new SpannableString("[健康档案]");
    }

    @Override
    public void onItemClick(View view, int i, HealthArchivesMessage customizeMessage, UIMessage uiMessage) {

        // The content is decoded here independently of bindView, so a click works even if binding
        // failed.
        CustomMessageUtil messageUtil = new CustomMessageUtil();
        BaseItem baseItem = messageUtil.getBaseItemFromContent(customizeMessage.getContent());
        Intent intent = new Intent();

        // A null decoded item passes the cast and is then stopped by the null check below.
        IMHealthArchivesItem healthFileItem = (IMHealthArchivesItem) baseItem;

        if (healthFileItem != null && healthFileItem.mIMHealthArchives != null) {
            IMHealthArchives healthArchives = healthFileItem.mIMHealthArchives;
            // The type chooses the screen. Types 1 and 2 open title screens, 3 chooses by title, 4
            // and 5 open detail screens, and 6 chooses a chart by code. Any other value leaves the
            // intent with no component.
            if (healthArchives.getType() == 1) {
                intent.setClass(view.getContext(), HealthArchivesTitleActivity.class);
            } else if (healthArchives.getType() == 2) {
                intent.setClass(view.getContext(), HealthArchivesSpecialityTitleActivity.class);
            } else if (healthArchives.getType() == 3) {
                // Titles are compared with localized string resources, so a match depends on the
                // device language matching the sender's title text. The title must be non-null to
                // reach the equals call.
                if (healthArchives.getArchivesTitle().equals(view.getContext().getString(R.string.str_personal_information))) {
                    intent.setClass(view.getContext(), HealthArchivesPersonalInformationActivity.class);
                } else if (healthArchives.getArchivesTitle().equals(view.getContext().getString(R.string.str_health_condition))) {
                    intent.setClass(view.getContext(), HealthArchivesHealthConditionActivity.class);
                } else if (healthArchives.getArchivesTitle().equals(view.getContext().getString(R.string.str_life_habit))) {
                    intent.setClass(view.getContext(), HealthArchivesLifeHabitActivity.class);
                } else if (healthArchives.getArchivesTitle().equals(view.getContext().getString(R.string.str_menstrual_history))) {
                    intent.setClass(view.getContext(), HealthArchivesMenstrualHistoryActivity.class);
                } else if (healthArchives.getArchivesTitle().equals(view.getContext().getString(R.string.str_childbearing_history))) {
                    intent.setClass(view.getContext(), HealthArchivesChildbearingHistoryActivity.class);
                } else if (healthArchives.getArchivesTitle().equals(view.getContext().getString(R.string.str_family_history))) {
                    intent.setClass(view.getContext(), HealthArchivesFamilyHistoryActivity.class);
                } else if (healthArchives.getArchivesTitle().equals(view.getContext().getString(R.string.str_health_summary))) {
                    intent.setClass(view.getContext(), HealthArchivesSummaryActivity.class);
                } else if (healthArchives.getArchivesTitle().equals(view.getContext().getString(R.string.str_exception))) {
                    intent.setClass(view.getContext(), HealthArchivesExceptionActivity.class);
                }
            } else
                if (healthArchives.getType() == 4) {
                    intent.setClass(view.getContext(), HealthArchivesDetailAllActivity.class);
                } else if (healthArchives.getType() == 5) {
                    intent.setClass(view.getContext(), HealthArchivesDetailActivity.class);
                } else if (healthArchives.getType() == 6) {
                    // The codes are compared case-sensitively. For example, "BP" opens the new
                    // chart, "HW" the basic chart, and any other code such as "XX" the single
                    // chart.
                    if (healthArchives.getCode().equals("BF") || healthArchives.getCode().equals("BP") || healthArchives.getCode().equals("BG"))
                    {
                        intent.setClass(view.getContext(), PatientHistoryLineChartNewActivity.class);
                    } else if (healthArchives.getCode().equals("HW")) {
                        intent.setClass(view.getContext(), PatientHistoryLineChartBasicActivity.class);
                    } else {
                        intent.setClass(view.getContext(), PatientHistoryLineChartSingleActivity.class);
                    }
                }
            // The same extras are attached whichever screen was chosen. They are the patient id
            // and name, the title under "data", the code under "id", and isfromIM set to true.
            intent.putExtra("patientid", healthArchives.getUserId());
            intent.putExtra("data", healthArchives.getArchivesTitle());
            intent.putExtra("patientname", healthArchives.getUserName());
            intent.putExtra("id", healthArchives.getCode());
            intent.putExtra("isfromIM", true);
            // The component is still null when no type or title branch matched, and in that case
            // the tap is ignored rather than an intent with no target being started.
            if (intent.getComponent() != null) {
                view.getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int i, HealthArchivesMessage customizeMessage, UIMessage uiMessage) {
        // A fresh SendMessageUtil is built from the row's context for each long press, which
        // handles the message menu.
        SendMessageUtil sendMessageUtil = new SendMessageUtil(view.getContext());
        sendMessageUtil.onItemLongClick(view, i, customizeMessage, uiMessage);
    }
}
