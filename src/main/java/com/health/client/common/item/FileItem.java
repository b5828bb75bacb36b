package com.health.client.common.item;

/**
 * One image of a list item: where it comes from (url), where it is cached (cachedFile), the size
 * it is shown at, and its load state (0 not loaded, 1 loading, 2 loaded).
 */
public class FileItem {

    public long itemId;
    public int index;
    public int position;
    public String itemKey;

    public String url;
    public String cachedFile;
    public int displayWidth;
    public int displayHeight;
    public int scaleType;
    public int loadState;
    public boolean isAvatar;
    /** Keeps the load listener strongly referenced while the image loads. */
    public transient Object loadTag;

    public FileItem(long itemId, int index, int position, String itemKey) {
        this.itemId = itemId;
        this.index = index;
        this.position = position;
        this.itemKey = itemKey;
    }
}
