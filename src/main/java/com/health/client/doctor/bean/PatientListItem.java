/*
 * Turns one UserInfo into a patient list row. The inherited id is parsed from the user id, and the
 * key is derived from that id and the refresh tag. When the patient has a portrait URL, one
 * FileItem is queued to load it. isChecked holds the row's selection state, and a null UserInfo
 * leaves all fields at their defaults.
 */
package com.health.client.doctor.bean;

import android.text.TextUtils;

import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.doctor.utils.Constant;
import com.health.core.domain.user.UserInfo;

import java.util.ArrayList;

public class PatientListItem extends BaseItem {

    /**
     * Selection flag for the row; starts false.
     */
    public boolean isChecked;
    public UserInfo mPatientInfo;
    public String portraitUrl;

    public PatientListItem(UserInfo userInfo, int position, int itemRefreshTag) {
        super(position);
        if (userInfo != null) {
            if (userInfo.getUserId() != null) {
                // Throws NumberFormatException for a non-numeric user id; a null id keeps the id
                // from BaseItem.
                id = Long.parseLong(userInfo.getUserId());
            }
            mPatientInfo = userInfo;
            // Computed before the FileItem, which uses this key.
            key = Constant.createItemKey(id, itemRefreshTag);
            portraitUrl = userInfo.getPortrait();
            if (!TextUtils.isEmpty(userInfo.getPortrait())) {
                FileItem fileItem = new FileItem(id, 0, position, key);
                fileItem.url = userInfo.getPortrait();
                fileItem.loadTag = null;
                fileItem.scaleType = 2;
                fileItem.loadState = 0;
                // Created lazily and appended to, so earlier entries survive.
                if (files == null) {
                    files = new ArrayList<FileItem>();
                }
                files.add(fileItem);
            }
        }
    }


}
