/*
 * Turns one IMDiscussionInfo into a discussion list row, with an optional portrait image load.
 * Unlike the doctor and patient rows, it does not set the id from the info. The key is derived
 * from the inherited id and the refresh tag. The position-only constructor makes an empty row.
 */
package com.health.client.doctor.bean;

import android.text.TextUtils;

import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.doctor.utils.Constant;
import com.health.core.domain.im.IMDiscussionInfo;

import java.util.ArrayList;

public class PipeListItem extends BaseItem {


    public String portraitUrl;

    public IMDiscussionInfo mDiscussionInfo;



    public PipeListItem(int position) {
        super(position);
    }

    public PipeListItem(IMDiscussionInfo discussionInfo, int position, int itemRefreshTag) {
        super(position);
        if (discussionInfo != null) {
            mDiscussionInfo = discussionInfo;
            // Uses the id as BaseItem left it, since nothing here assigns id.
            key = Constant.createItemKey(id, itemRefreshTag);
            portraitUrl = discussionInfo.getPortrait();
            // The image load is queued only for a non-empty portrait URL.
            if (!TextUtils.isEmpty(discussionInfo.getPortrait())) {
                FileItem fileItem = new FileItem(id, 0, position, key);
                fileItem.url = discussionInfo.getPortrait();
                fileItem.loadTag = null;
                fileItem.scaleType = 2;
                fileItem.loadState = 0;
                // The list is created on first use and appended to.
                if (files == null) {
                    files = new ArrayList<FileItem>();
                }
                files.add(fileItem);
            }
        }

    }
}
