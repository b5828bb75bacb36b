/*
 * Binds a consult pipe to a reusable row view. The child views are looked up once after inflation,
 * and setInfo rewrites the name and portrait each time the row is bound.
 */
package com.health.client.common.antiage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.common.R;
import com.health.client.common.item.HistoryConversationListItem;
import com.health.core.domain.consult.ConsultPipe;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 最近会话（咨询管道）列表的一行：头像与名称。
 */
public class ResentConversationListItemView extends LinearLayout {

    private ImageView mIvPortrait;
    private TextView mTvName;

    public ResentConversationListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIvPortrait = (ImageView) findViewById(R.id.iv_portrait);
        mTvName = (TextView) findViewById(R.id.tv_name);
    }

    public void setInfo(HistoryConversationListItem item) {
        ConsultPipe pipe = item == null ? null : item.mConsultPipe;
        // A null item or a null pipe clears the name and shows the default avatar.
        if (pipe == null) {
            mTvName.setText("");
            mIvPortrait.setImageResource(R.mipmap.ic_default_avatar);
            return;
        }
        // Falls back to the discussion id when the pipe has no name.
        mTvName.setText(TextUtils.isEmpty(pipe.getName()) ? pipe.getDiscussionId() : pipe.getName());
        // The default avatar is set before any load, so a reused row does not keep the previous
        // pipe's portrait. It stays when there is no portrait URL or ImageLoader is not
        // initialised.
        mIvPortrait.setImageResource(R.mipmap.ic_default_avatar);
        if (!TextUtils.isEmpty(pipe.getPortrait()) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(pipe.getPortrait(), mIvPortrait);
        }
    }
}
