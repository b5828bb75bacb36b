/*
 * Wraps one FavoritesInfo record as a BaseItem list row; the info is stored as given, and the
 * int-only constructor creates a row with no record.
 */
package com.health.client.doctor.bean;

import com.health.client.common.item.BaseItem;
import com.health.doctor.domain.assistant.FavoritesInfo;

public class CollectListItem extends BaseItem {

    /**
     * Stays null for rows built with the int-only constructor or from a null record.
     */
    public FavoritesInfo mFavoritesInfo;


    public CollectListItem(int type) {
        super(type);
    }

    public CollectListItem(FavoritesInfo favoritesInfo, int position) {
        super(position);
        mFavoritesInfo = favoritesInfo;
        if(mFavoritesInfo != null){
        }
    }


}
