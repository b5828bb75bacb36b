/*
 * Binds a discussion's name to a row and sets a click handler on the content layout that shows
 * toasts and logs each member's user name. The handler captures the discussion from this bind, so
 * a click reports the data last bound. setThumb sets the icon and uses a default avatar for null.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.health.client.doctor.R;
import com.health.client.doctor.bean.PipeListItem;
import com.health.core.domain.im.IMDiscussionInfo;
import com.health.core.domain.im.IMUserInfo;

import java.util.List;

public class PipeListItemView extends LinearLayout {

	// 管道图片
	ImageView mDiscussIcon;
	// 管道名称
	TextView mTvDiscussName;
	//主任职称名称
	TextView mTvProfessionalName;
	//主治内容
	TextView mTvDiscussContent;
	
	private RelativeLayout mLayout;

	public PipeListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLayout = (RelativeLayout) findViewById(R.id.content);
		mDiscussIcon = (ImageView) findViewById(R.id.discuss_icon);
		mTvDiscussName = (TextView) findViewById(R.id.tv_discuss_name);
	}

	public void setInfo(PipeListItem item) {
		if (item == null) {
			return;
		}
		
		// 获取管道对象
		final IMDiscussionInfo discussionInfo = item.mDiscussionInfo;

		if (discussionInfo != null) {
			
				// A null name leaves the previous text unchanged.
				if (discussionInfo.getName()!= null) {
				mTvDiscussName.setText(discussionInfo.getName());
				}
					
		}
		
		mLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//测试数据
				Toast.makeText(v.getContext(), "跳转", Toast.LENGTH_SHORT).show();
				if (discussionInfo == null) {
					return;
				}
				Toast.makeText(v.getContext(), discussionInfo.getName()+"\r\n"+discussionInfo.getDiscussionId()+"\r\n", Toast.LENGTH_SHORT).show();
				//获取管道成员集合
				List<IMUserInfo> imUserList = discussionInfo.getImUserList();
				// Each member's name is written to the debug log under the tag PipeListItemView; a
				// null or empty member list logs nothing.
				if (imUserList != null && imUserList.size()>0) {
					for (int i = 0; i < imUserList.size(); i++) {
						//每个成员
						IMUserInfo imUserInfo = imUserList.get(i);
						Log.d("PipeListItemView", imUserInfo.getImUserName());
					}
				}
			}
		});

	}

	/**
	 * A null bitmap falls back to the default avatar.
	 */
	public void setThumb(Bitmap bitmap) {
		if (bitmap != null) {
			mDiscussIcon.setImageBitmap(bitmap);
		} else {
			mDiscussIcon.setImageResource(R.mipmap.ic_default_avatar);
		}
	}

	
}
