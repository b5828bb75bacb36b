/*
 * Binds institution data into a list row of four text views: name, a status line, description and
 * address. The children are looked up once in onFinishInflate, so every setInfo overload needs a
 * view inflated from a layout that holds those ids. Each of the three setInfo overloads reads a
 * different bean but follows one rule: a non-empty value is shown, and an empty one is replaced by
 * the placeholder text. A non-empty address also gets a location icon on its left. getClassId
 * turns a numeric grade code into the label for the status line, and setImLocation restyles the
 * row for use inside a chat message.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.client.doctor.R;
import com.health.client.doctor.bean.InstitutionInfo;
import com.health.client.doctor.bean.InstitutionInfoItem;
import com.health.client.doctor.utils.ViewUtil;
import com.health.doctor.domain.assistant.OrganizationInfo;

public class InstitutionListItemView extends LinearLayout{

    /**
     * Filled in onFinishInflate and null before it, so no setInfo call may come earlier.
     */
    private TextView tvName;
    private TextView tvStatus;
    private TextView tvAddress;
    private TextView tvDesc;

    public InstitutionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvName = (TextView) findViewById(R.id.tv_institution_name);
        tvStatus = (TextView) findViewById(R.id.tv_institution_status);
        tvAddress = (TextView) findViewById(R.id.tv_institution_address);
        tvDesc = (TextView) findViewById(R.id.tv_institution_desc);
    }

    /**
     * Every value comes from item.mOrganizationInfo, which must be non-null whenever item is; a
     * null item leaves all four views as they were.
     */
    public void setInfo(InstitutionItem item) {
        if (null != item) {
            OrganizationInfo info = item.mOrganizationInfo;
            if (!TextUtils.isEmpty(info.getName())) {
                tvName.setText(info.getName());
            } else {
                tvName.setText("暂无");
            }

            // Concatenation gives the code's decimal text, e.g. 31 becomes "31", so this check
            // passes for every code and the label always comes from getClassId. getClassId returns
            // null for 10, 20 and unlisted codes, and TextView shows null as empty text.
            if (!TextUtils.isEmpty(""+info.getClassId())) {
                String cla_name = getClassId(info.getClassId());
                tvStatus.setText(cla_name);
            } else {
                tvStatus.setText("");
            }

            if (!TextUtils.isEmpty(info.getDescr())) {
                tvDesc.setText(info.getDescr());
            } else {
                tvDesc.setText("暂无");
            }
            // When the address is empty, the placeholder text is shown and any location icon set
            // by an earlier call is removed.
            if (!TextUtils.isEmpty(info.getAddress())) {
                tvAddress.setText(info.getAddress());
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_location);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                tvAddress.setCompoundDrawables(drawable, null, null, null); //设置左边图片
                tvAddress.setCompoundDrawablePadding(4);
            } else {
                tvAddress.setText("暂无");
                tvAddress.setCompoundDrawables(null, null, null, null);
            }

        }
    }
    /**
     * Follows the same display rules as the overload above, but every value comes from the info
     * argument, which must be non-null whenever item is. The status shows the raw class id, e.g.
     * "31", rather than a grade label.
     */
    public void setInfo(InstitutionItem item,OrganizationInfo info) {
        if (null != item) {
            InstitutionInfo listinfo = item.mInstitutionInfo;
            if (!TextUtils.isEmpty(info.getName())) {
                tvName.setText(info.getName());
            } else {
                tvName.setText("暂无");
            }

            if (!TextUtils.isEmpty(""+info.getClassId())) {
                tvStatus.setText(""+info.getClassId());
            } else {
                tvStatus.setText("暂无");
            }

            if (!TextUtils.isEmpty(info.getDescr())) {
                tvDesc.setText(info.getDescr());
            } else {
                tvDesc.setText("暂无");
            }
            if (!TextUtils.isEmpty(info.getAddress())) {
                tvAddress.setText(info.getAddress());
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_location);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                tvAddress.setCompoundDrawables(drawable, null, null, null); //设置左边图片
                tvAddress.setCompoundDrawablePadding(4);
            } else {
                tvAddress.setText("暂无");
                tvAddress.setCompoundDrawables(null, null, null, null);
            }

        }
    }

    /**
     * 设置IM里面印象图片位置宽度等信息
     * @param isOther 是否是对方的消息 true为对方   false为自己的
     */
    public void setImLocation(boolean isOther) {
        // Both branches give the row the same width, 250 passed through ViewUtil.dip2px; only the
        // background differs. getLayoutParams must return non-null, so the view needs layout
        // params, for example from being added to a parent, before this runs.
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

    /**
     * Reads from item.recordItem, which must be non-null. The status here is the bean's own status
     * text, and the address icon gets a 10-pixel gap instead of 4.
     */
    public void setInfo(InstitutionInfoItem item) {
        if (null != item) {
            InstitutionInfo info = item.recordItem;
            if (!TextUtils.isEmpty(info.getName())) {
                tvName.setText(info.getName());
            } else {
                tvName.setText("暂无");
            }
            if (!TextUtils.isEmpty(info.getStatus())) {
                tvStatus.setText(info.getStatus());
            } else {
                tvStatus.setText("暂无");
            }
            if (!TextUtils.isEmpty(info.getDesc())) {
                tvDesc.setText(info.getDesc());
            } else {
                tvDesc.setText("暂无");
            }
            if (!TextUtils.isEmpty(info.getAddress())) {
                tvAddress.setText(info.getAddress());
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_location);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
                tvAddress.setCompoundDrawables(drawable, null, null, null); //设置左边图片
                tvAddress.setCompoundDrawablePadding(10);
            } else {
                tvAddress.setText("暂无");
            }

        }
    }
    /**
     * Codes 11 to 13, 21, 22, 30 to 33 and 40 have labels, e.g. 12 gives "一级乙等". For 10, 20 and
     * every other value the method returns null.
     */
    public String getClassId(int value){
        String cla_name = null;
        switch (value){
            case 10:
                break;
            case 11:
                cla_name = "一级甲等";
                break;
            case 12:
                cla_name = "一级乙等";
                break;
            case 13:
                cla_name = "一级丙等";
                break;
            case 20:
                break;
            case 21:
                cla_name = "二级甲等";
                break;
            case 22:
                cla_name = "二级乙等";
                break;
            case 30:
                cla_name = "三级特等";
                break;
            case 31:
                cla_name = "三级甲等";
                break;
            case 32:
                cla_name = "三级乙等";
                break;
            case 33:
                cla_name = "三级丙等";
                break;
            case 40:
                cla_name = "其他等级";
                break;

        }
        return cla_name;
    }



}
