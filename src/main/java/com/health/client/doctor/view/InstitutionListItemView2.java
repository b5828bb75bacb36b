/*
 * Binds a list row that shows only an institution's name and a type icon. Both child views are
 * found in onFinishInflate, so the setInfo overloads need an inflated view. For an
 * InstitutionItem, the title sets the text and also picks the icon through the parallel names and
 * icon arrays, and the first attached file gets its display size from dimension resources. The
 * other overloads set only the name, using the placeholder text when it is empty.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.common.item.FileItem;
import com.health.client.doctor.R;
import com.health.client.doctor.bean.InstitutionInfo;
import com.health.client.doctor.bean.InstitutionInfoItem;
import com.health.client.doctor.bean.InstitutionListInfo;
import com.health.client.doctor.utils.ViewUtil;

import java.util.List;

public class InstitutionListItemView2 extends LinearLayout{

    private TextView tvName;
    private ImageView ivLogo;
    /**
     * names[i] and icon[i] belong together, so both arrays must keep the same order and length;
     * setInfo loops to icon.length and indexes names with the same i.
     */
    private String[] names = {"医院","体检中心","医疗美容机构","康复机构","养老机构","社区卫生服务中心","健身中心"};
    private int[] icon = {R.mipmap.ic_org_hospital,R.mipmap.ic_org_examination,
            R.mipmap.ic_org_aesthetic,R.mipmap.ic_org_treatment,
            R.mipmap.ic_org_pension_center,R.mipmap.ic_org_community,R.mipmap.ic_org_fitness};

    public InstitutionListItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvName  = (TextView) findViewById(R.id.tv_institution_name);
        ivLogo = (ImageView) findViewById(R.id.iv_institution_icon);
    }

    public void setInfo(InstitutionItem item) {
        if (null != item) {
            if (!TextUtils.isEmpty(item.title)) {
                tvName.setText(item.title);
                // Titles must match exactly, e.g. "体检中心" is index 1 and sets ic_org_examination. A
                // title that matches no entry, or an empty title, leaves ivLogo showing whatever
                // it showed before.
                for (int i = 0;i<icon.length;i++){
                    if (item.title.equals(names[i])){
                        ivLogo.setImageResource(icon[i]);
                    }
                }
            } else {
                tvName.setText("暂无");
            }
            List<FileItem> fileItems = item.getAllFileItems();

            // Only the first file item is sized, using the search_doctor_list_thumb dimensions in
            // pixels. No image is loaded here.
            if (fileItems != null && !fileItems.isEmpty()) {
                FileItem fileItem = fileItems.get(0);
                if (fileItem != null) {
                    fileItem.displayWidth = getResources().getDimensionPixelSize(R.dimen.search_doctor_list_thumb_width);
                    fileItem.displayHeight = getResources().getDimensionPixelSize(R.dimen.search_doctor_list_thumb_height);

                }
            }
        }
    }

    public void setThumb(Bitmap bitmap) {

    }
    /**
     * The name comes from listinfo, which must be non-null whenever item is; item only decides
     * whether the update runs.
     */
    public void setInfo(InstitutionItem item,InstitutionInfo listinfo) {
        if (null != item) {
            InstitutionListInfo info = item.institutionListInfo;
            if (!TextUtils.isEmpty(listinfo.getName())) {
                tvName.setText(listinfo.getName());
            } else {
                tvName.setText("暂无");
            }

        }
    }

    /**
     * 设置IM里面印象图片位置宽度等信息
     * @param isOther 是否是对方的消息 true为对方   false为自己的
     */
    public void setImLocation(boolean isOther) {
        if (isOther) {
            this.setBackgroundResource(R.drawable.im_custom_view_bg_other);
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.width = ViewUtil.dip2px(getContext(), 250);
            this.requestLayout();

        } else {
            this.setBackgroundResource(R.drawable.im_custom_view_bg_self);
            ViewGroup.LayoutParams params = this.getLayoutParams();
            params.width = ViewUtil.dip2px(getContext(), 250);
            this.requestLayout();
        }
    }

    public void setInfo(InstitutionInfoItem item) {
        if (null != item) {
            InstitutionInfo info = item.recordItem;
            if (!TextUtils.isEmpty(info.getName())) {
                tvName.setText(info.getName());
            } else {
                tvName.setText("暂无");
            }
        }
    }

}
