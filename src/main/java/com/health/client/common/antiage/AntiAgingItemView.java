/*
 * Shows one collapsible section: a title whose tap folds or unfolds a RecyclerView beneath it,
 * plus revise and share actions. onFinishInflate binds the children from the layout. setInfo,
 * which must run after that, installs the three click handlers, and each of them also shows a
 * short toast. Revise opens AntiAgingEditActivity with no extras, while share only shows its
 * toast.
 */
package com.health.client.common.antiage;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.health.client.common.R;

public class AntiAgingItemView extends LinearLayout {

    private RecyclerView mRecyclerView;
    private TextView mTvTitle;
    private TextView mTvRevise;
    private TextView mTvShare;
    private View mRlContent;
    private Context mContext;

    public AntiAgingItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvRevise = (TextView) findViewById(R.id.tv_revise);
        mTvShare = (TextView) findViewById(R.id.tv_share);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_item_recycle_view);
        // The list under the title is the content that a tap on the title folds and unfolds.
        mRlContent = mRecyclerView;
    }

    /**
     * Takes no data and only attaches handlers, so calling it again replaces them with equivalent
     * ones.
     */
    public void setInfo() {
        mTvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only GONE counts as folded. Any other visibility, INVISIBLE included, is treated
                // as shown, and the tap sets it to GONE.
                if(mRlContent.getVisibility() == GONE){
                    mRlContent.setVisibility(VISIBLE);
                }else {
                    mRlContent.setVisibility(GONE);
                }

                Toast.makeText(mContext,"展开收缩",Toast.LENGTH_SHORT).show();
            }
        });
        mTvRevise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext,"修订",Toast.LENGTH_SHORT).show();

                mContext.startActivity(new Intent(mContext, AntiAgingEditActivity.class));
            }
        });
        mTvShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext,"分享",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
