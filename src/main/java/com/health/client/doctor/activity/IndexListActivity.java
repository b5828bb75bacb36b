/*
 * Shows an empty titled screen whose title is the "mChild_title" extra, or the index_library
 * string when that extra is absent, with a back arrow that finishes it.
 */
package com.health.client.doctor.activity;

import android.os.Bundle;
import android.view.View;

import com.health.client.common.BaseActivity;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;

/**
 * 指标列表：IndexLibraryActivity2 / ExpandableListviewActivity 点击子项打开，
 * 只带子项名称 "mChild_title"，作为标题显示。
 */
public class IndexListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_list_title);

        String title = getIntent().getStringExtra("mChild_title");
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(title == null ? getString(R.string.index_library) : title);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
    }
}
