/*
 * Shows recommended-article messages as news rows and opens the article's URL in the in-app
 * WebActivity when one is tapped. The content is decoded into a HealthNewsItem. bindView fills
 * IMNewsListItemView, marks the row's placement, and asks CustomMessageUtil.loadNewsImage for a
 * thumbnail, which it applies only when a bitmap comes back. Long presses are passed to
 * SendMessageUtil.
 */
package com.health.client.doctor.im.custommessage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.health.client.common.item.BaseItem;
import com.health.client.common.item.HealthNewsItem;
import com.health.client.doctor.R;
import com.health.client.doctor.activity.WebActivity;
import com.health.client.doctor.im.SendMessageUtil;
import com.health.client.doctor.utils.CustomMessageUtil;
import com.health.client.doctor.view.IMNewsListItemView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 类名：HealthDataMessageNewsProvider.java
 */
@ProviderTag(messageContent = HealthDataMessageNews.class)
public class HealthDataMessageNewsProvider extends IContainerItemProvider.MessageProvider<HealthDataMessageNews> {
    @Override
    public View newView(Context context, ViewGroup group) {
        // The root of im_news_list_item must be an IMNewsListItemView, since every call in
        // bindView casts to it.
        View view = LayoutInflater.from(context).inflate(R.layout.im_news_list_item, null);

        return view;
    }

    @Override
    public void bindView(View view, int i, HealthDataMessageNews customizeMessage, UIMessage uiMessage) {
        CustomMessageUtil util = new CustomMessageUtil();
        BaseItem baseItem = util.getBaseItemFromContent(customizeMessage.getContent());
        try {
            // Here setImLocation receives true for received messages. The archive provider passes
            // true for sent ones.
            HealthNewsItem item = (HealthNewsItem) baseItem;
            ((IMNewsListItemView) view).setInfo(item);
            ((IMNewsListItemView) view).setImLocation(uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE);
            // loadNewsImage gets both the row and its thumbnail ImageView. A null return leaves
            // the current thumbnail as it is.
            Bitmap bmp = util.loadNewsImage(view, item, ((IMNewsListItemView) view).getThumbIv());
            if (bmp != null) {
                ((IMNewsListItemView) view).setThumb(bmp);
            }
        } catch (Exception e) {
            // Any failure in decoding, casting or image loading is only logged, so one bad message
            // does not stop the list.
            e.printStackTrace();
        }
    }

    @Override
    public Spannable getContentSummary(HealthDataMessageNews data) {
        // The conversation list shows this fixed label.
        return new SpannableString("[推荐文章]");
    }

    @Override
    public void onItemClick(View view, int i, HealthDataMessageNews customizeMessage, UIMessage uiMessage) {
        CustomMessageUtil util = new CustomMessageUtil();
        BaseItem baseItem = util.getBaseItemFromContent(customizeMessage.getContent());
        HealthNewsItem newsItem = (HealthNewsItem) baseItem;
        String url = newsItem.articleUrl;
        // A null or empty article URL means the tap does nothing.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(view.getContext(), WebActivity.class);
            intent.putExtra("web_url", url);
            intent.putExtra("web_type", 0);
            view.getContext().startActivity(intent);
        }

    }

    @Override
    public void onItemLongClick(View view, int i, HealthDataMessageNews customizeMessage, UIMessage uiMessage) {
        // Long presses share the message menu handling in SendMessageUtil.
        SendMessageUtil sendMessageUtil = new SendMessageUtil(view.getContext());
        sendMessageUtil.onItemLongClick(view, i, customizeMessage, uiMessage);
    }
}
