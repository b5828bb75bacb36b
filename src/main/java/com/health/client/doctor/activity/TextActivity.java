/*
 * Shows one text value under a title, both read from the launching intent: the "data" extra
 * becomes the title-bar text and "value" the body, and the back button closes the screen.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;

public class TextActivity extends BaseActivity {

    private TextView mtvValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_info);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("data");
        String value = intent.getStringExtra("value");

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(title);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                TextActivity.this.finish();
            }
        });

        mtvValue = (TextView) findViewById(R.id.tv_value);
        // A missing "value" extra gives null, which setText shows as empty text.
        mtvValue.setText(value);
    }
}
