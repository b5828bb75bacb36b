package com.health.client.common.item;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every list item: the adapters read {@link #type} to pick the row view, the list screens
 * read the item's files (thumbnails) through {@link #getAllFileItems()}.
 */
public class BaseItem {

    public long id;
    public String key;
    public int type;
    public int position;
    public String title;
    public ArrayList<FileItem> files;

    public BaseItem(int type) {
        this.type = type;
    }

    public List<FileItem> getAllFileItems() {
        return files;
    }
}
