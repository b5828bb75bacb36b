/*
 * Chat bubble showing a health archive's title and user name. onFinishInflate finds both
 * TextViews. setInfo copies each field from the item's IMHealthArchives. setImLocation chooses the
 * background by message direction and fixes the width.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.item.IMHealthArchives;
import com.health.client.common.item.IMHealthArchivesItem;
import com.health.client.common.utils.ViewUtil;
import com.health.client.doctor.R;

public class IMHealthArchivesMessageView extends RelativeLayout {
    private TextView mTvUserName;

    private TextView mTvArchivesTitle;

    public IMHealthArchivesMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvUserName = (TextView) findViewById(R.id.tv_username);
        mTvArchivesTitle = (TextView) findViewById(R.id.tv_archives_title);
    }

    public void setInfo(IMHealthArchivesItem imHealthArchivesItem) {
        if (imHealthArchivesItem != null) {
            // mIMHealthArchives is read without a null check, so a non-null item must carry it.
            IMHealthArchives imHealthArchives = imHealthArchivesItem.mIMHealthArchives;
            // Each field is handled on its own, so an empty title still lets the user name show.
            // Each empty value clears its view so reused views drop old text.
            if (!TextUtils.isEmpty(imHealthArchives.getArchivesTitle())) {
                mTvArchivesTitle.setText(imHealthArchives.getArchivesTitle());
            } else {
                mTvArchivesTitle.setText("");
            }
            if (!TextUtils.isEmpty(imHealthArchives.getUserName())) {
                mTvUserName.setText(imHealthArchives.getUserName());
            } else {
                mTvUserName.setText("");
            }
        }
    }

    /**
     * 消息对齐
     * @param messageSend 是否是自己发的 true：自己 false：对方
     */
    public void setImLocation(boolean messageSend) {
        // 表明该消息是自己发的
        if (messageSend) {
            // Sent and received differ only in background; both pass 250 to ViewUtil.dip2px for
            // the width.
            this.setBackgroundResource(R.drawable.im_custom_view_bg_self);

            // Requires existing layout params, so the view must already have a parent.
            ViewGroup.LayoutParams p = getLayoutParams();
            p.width = ViewUtil.dip2px(getContext(), 250.0F);
            requestLayout();
        } else {
            this.setBackgroundResource(R.drawable.im_custom_view_bg_other);

            ViewGroup.LayoutParams p = getLayoutParams();
            p.width = ViewUtil.dip2px(getContext(), 250.0F);
            requestLayout();
        }
    }

}
