/*
 * Shows a three-entry cooperation menu in a reused layout, where each entry opens another screen.
 * initMenu makes each preset menu view visible, fills its image and text children from arrays
 * indexed in step with menuIds, and sets the activity as its click listener. onClick then maps the
 * clicked id to the activity to start.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;

public class MyTeamWorkActivity extends BaseActivity  implements View.OnClickListener{

    /**
     * icon, menuIds and the label array in initMenu are read with the same index, so all three
     * must keep the same length and order.
     */
    private int[] icon = new int[] {R.mipmap.ic_work_plan, R.mipmap.ic_key_member, R.mipmap.ic_member_service};
    private int[] menuIds = new int[] {R.id.menu1, R.id.menu2, R.id.menu3};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_assistant); // 这里 使用的 是 我的助理的 布局
        initView();
    }

    private void initView() {
        initTitleBar();//自定义标题
        initMenu();//菜单
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_cooperation);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
    }

    private void initMenu() {
        String[] iconName = new String[]{"专家团","助理列表" , getString(R.string.member_service)};
        for (int i = 0; i < menuIds.length; i++) {
            // Each menu view must contain children with ids image and text; otherwise these
            // lookups return null and the calls below fail.
            View menu = findViewById(menuIds[i]);
            menu.setVisibility(View.VISIBLE);
            menu.setOnClickListener(this);
            ImageView image = (ImageView)menu.findViewById(R.id.image);
            TextView text = (TextView)menu.findViewById(R.id.text);

            image.setImageResource(icon[i]);
            text.setText(iconName[i]);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu1:
                jumpActivity(ExpertTeamListActivity.class); //专家团
                break;
            case R.id.menu2:
                jumpActivity(AssistantListActivity.class); //助理列表
                break;
            case R.id.menu3:
                jumpActivity(MemberServiceActivity.class);
                break;

        }
    }

    /**
     * Starts the given activity with no extras, leaving this one on the back stack beneath it.
     */
    private void jumpActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }
}
