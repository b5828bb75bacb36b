/*
 * Wraps one of several institution-related records in a list item of a given type. Each
 * constructor fills only the field for the record it receives and leaves the others null. The
 * InstitutionListInfo constructor also attaches a thumbnail file item when the record has a
 * non-empty picture URL.
 */
package com.health.client.doctor.view;

import android.text.TextUtils;

import com.health.client.common.item.BaseItem;
import com.health.client.common.item.FileItem;
import com.health.client.doctor.bean.InstitutionInfo;
import com.health.client.doctor.bean.InstitutionListInfo;
import com.health.core.domain.user.UserInfo;
import com.health.doctor.domain.assistant.OrganizationInfo;

import java.util.ArrayList;

public class InstitutionItem extends BaseItem {
    OrganizationInfo mOrganizationInfo;
    public InstitutionInfo mInstitutionInfo;
    public UserInfo mPatientInfo;
    public InstitutionListInfo institutionListInfo;
    public String title;

    /**
     * This form carries only a heading text and the item type.
     */
    public InstitutionItem(String mTitle,int type) {
        super(type);
        title = mTitle;
    }

    public InstitutionItem(InstitutionInfo info, int type) {
        super(type);
        // A null record leaves the matching field null, so readers must check it before use.
        if(info != null) {
            this.mInstitutionInfo = info;
        }
    }

    public InstitutionItem(UserInfo info, int type) {
        super(type);
        if(info != null) {
            this.mPatientInfo = info;
        }
    }

    public InstitutionItem(InstitutionListInfo info, int localType){
        super(localType);
        if(info != null){
            this.institutionListInfo = info;
        }
        if(info != null && !TextUtils.isEmpty(info.getPicUrl())){
            // The thumbnail takes this item's id and key, index 0 and the local type, and its url
            // is the record's picture URL.
            FileItem thumbItem = new FileItem(this.id, 0, localType, this.key);
            thumbItem.url = info.getPicUrl();
            thumbItem.loadTag = null;
            thumbItem.scaleType = 2;
            thumbItem.loadState = 0;
            // The files list is created only when it is still null, and the thumbnail is then
            // appended to it.
            if(this.files == null){
                this.files = new ArrayList<FileItem>();
            }
            this.files.add(thumbItem);
        }
    }

    public InstitutionItem(OrganizationInfo info, int type, int typeOrg) {
        super(type);
        this.mOrganizationInfo = info;
    }
}
