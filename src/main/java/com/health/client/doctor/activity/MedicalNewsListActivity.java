/*
 * Shows the medical news list screen by inflating its layout; it loads no data and handles no
 * events of its own.
 */
package com.health.client.doctor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.health.client.doctor.R;

public class MedicalNewsListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medical_news_list);

    }
}
