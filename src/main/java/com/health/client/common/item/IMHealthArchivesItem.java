package com.health.client.common.item;

/**
 * A health archive card in a chat.
 */
public class IMHealthArchivesItem extends BaseItem {

    public IMHealthArchives mIMHealthArchives;

    public IMHealthArchivesItem(IMHealthArchives archives, int type) {
        super(type);
        mIMHealthArchives = archives;
    }
}
