/*
 * Shows a four-entry workshop menu in a reused layout, where each entry opens one of four list
 * screens. initMenu makes each preset menu view visible, fills its image and text from arrays
 * indexed alongside menuIds, and registers the activity as its click listener. onClick then maps
 * the clicked id to the screen to start.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.remind.RemindListActivity;

public class MyWorkActivity extends BaseActivity implements View.OnClickListener{

    /**
     * icon, menuIds and the labels in initMenu line up by index. The loop bound comes from menuIds
     * alone, so adding a menu means extending all three together.
     */
    private int[] icon = new int[] {R.mipmap.ic_work_plan, R.mipmap.ic_key_member, R.mipmap.ic_expert_team2, R.mipmap.ic_member_service};
    private int[] menuIds = new int[] {R.id.menu1, R.id.menu2, R.id.menu3, R.id.menu4};
    private Button mAddNewNote;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_assistant); // 这里 使用的 是 我的助理的 布局
        initView();
    }

    private void initView() {
        initTitleBar();//自定义标题
        initMenu();//我的工作间菜单
    }

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar)findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_my_workshop);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
    }

    private void initMenu() {
        // Labels come from string resources in the same order as menuIds: menu1 gets the first
        // label and icon, and menu4 gets the last.
        String[] iconName = new String[]{getString(R.string.str_work_plan),getString(R.string.str_remind_member),getString(R.string.str_expert_team), getString(R.string.member_service)};
        for (int i = 0; i < menuIds.length; i++) {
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
        // Any id not listed here falls through, and nothing is started.
        switch (v.getId()) {
            case R.id.menu1:
                jumpActivity(WorkPlanListActivity.class);//工作计划
                break;
            case R.id.menu2:
                jumpActivity(RemindListActivity.class);//提醒记录
                break;
            case R.id.menu3:
                jumpActivity(ExpertTeamListActivity.class);//专家团
                break;
            case R.id.menu4:
                jumpActivity(MemberServiceActivity.class);
                break;
        }
    }

    /**
     * Starts the given screen with no extras; this activity stays on the back stack beneath it.
     */
    private void jumpActivity(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    private void createNewNote() {
        Intent intent = new Intent(this, NoteEditActivity.class);
    }
}
