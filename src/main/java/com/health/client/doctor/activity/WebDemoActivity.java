/*
 * Shows a WebView that loads one fixed web page when the screen is created.
 */
package com.health.client.doctor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.health.client.doctor.R;

public class WebDemoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_demo);
        WebView webView = (WebView)findViewById(R.id.web);
        webView.loadUrl("https://www.baidu.com/");
    }
}
