/*
 * Turns one DoctorInfo into a list row for an expert doctor. The constructor sets the inherited id
 * from the doctor id, then derives the inherited key from that id and the refresh tag. When the
 * doctor has a portrait URL, it also queues one FileItem for that image. A null DoctorInfo leaves
 * every field at its default.
 */
package com.health.client.doctor.bean;

import android.text.TextUtils;

import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.doctor.utils.Constant;
import com.health.core.domain.doctor.DoctorInfo;

import java.util.ArrayList;

public class ExpertDoctorListItem extends BaseItem {

    public DoctorInfo mDoctorInfo;
    public String portraitUrl;

    public ExpertDoctorListItem(DoctorInfo doctorInfo, int position, int itemRefreshTag) {
        super(position);
        if (doctorInfo != null) {
            if (doctorInfo.getDoctorId() != null) {
                // Long.parseLong throws NumberFormatException on a non-numeric id; a null id keeps
                // the id inherited from BaseItem.
                id = Long.parseLong(doctorInfo.getDoctorId());
            }
            mDoctorInfo = doctorInfo;
            // Must run before the FileItem is built, because the FileItem takes this key.
            key = Constant.createItemKey(id, itemRefreshTag);
            portraitUrl = doctorInfo.getPortrait();
            if (!TextUtils.isEmpty(doctorInfo.getPortrait())) {
                // Built only for a non-empty portrait URL, so rows without a picture queue no
                // image load.
                FileItem fileItem = new FileItem(id, 0, position, key);
                fileItem.url = doctorInfo.getPortrait();
                fileItem.loadTag = null;
                fileItem.scaleType = 2;
                fileItem.loadState = 0;
                // The list is created on first use and then appended to, so any items already in
                // it are kept.
                if (files == null) {
                    files = new ArrayList<FileItem>();
                }
                files.add(fileItem);
            }
        }
    }


}
