package com.health.client.common.item;

import android.text.TextUtils;

import com.health.core.domain.news.NewsInfo;

import java.util.ArrayList;

/**
 * A news article row; also the JSON body of a news card sent in a chat (title, des, articleUrl).
 */
public class HealthNewsItem extends BaseItem {

    public String des;
    public String articleUrl;
    public NewsInfo mNewsInfo;

    public HealthNewsItem(int type) {
        super(type);
    }

    public HealthNewsItem(NewsInfo info, int type, int position) {
        super(type);
        update(info, position);
    }

    /**
     * Takes the texts of info and keeps one file item for its picture.
     */
    public void update(NewsInfo info, int position) {
        this.position = position;
        if (info == null) {
            return;
        }
        mNewsInfo = info;
        if (info.getId() != null) {
            id = info.getId().longValue();
        }
        title = info.getTitle();
        des = info.getDescription();
        articleUrl = info.getArticleUrl();
        files = null;
        if (!TextUtils.isEmpty(info.getPicUrl())) {
            FileItem fileItem = new FileItem(id, 0, position, key);
            fileItem.url = info.getPicUrl();
            files = new ArrayList<FileItem>();
            files.add(fileItem);
        }
    }
}
