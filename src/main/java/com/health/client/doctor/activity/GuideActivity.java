/*
 * Shows the first-run guide pages in a ScrollLayout and tracks which page is visible through its
 * change callback. Tapping the rl_guide_three layout opens LoginActivity and finishes this screen,
 * so back does not return to the guide.
 */
package com.health.client.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.health.client.common.BaseActivity;
import com.health.client.doctor.R;
import com.health.client.doctor.view.ScrollLayout;

/**
*新手指导页
*
*/
public class GuideActivity extends BaseActivity implements ScrollLayout.OnViewChangeListener {
    private static final String TAG = "Guide";
    private ScrollLayout mScrollLayout;
    private RelativeLayout mGuideThree;
    private int count;
    private int currentItem;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        init();
    }

    private void init() {

        mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayout);
        mGuideThree = (RelativeLayout) findViewById(R.id.rl_guide_three);
        mGuideThree.setOnClickListener(onClick);

        // count is read once here, so pages added to the layout later fall outside the range
        // check.
        count = mScrollLayout.getChildCount();
        currentItem = 0;
        mScrollLayout.SetOnViewChangeListener(this);

    }

    @Override
    public void OnViewChange(int position) {
        setCurrentPoint(position);
    }

    //当前页面
    private void setCurrentPoint(int position) {
        // A position outside 0..count-1, or one equal to the current page, is only logged. For
        // example, with 3 pages, position 3, or position 1 while already on page 1, leaves
        // currentItem as it is.
        if (position < 0 || position > count - 1 || currentItem == position) {
            Log.d(TAG, "[position " + position + "][count " + count + "][currentItem " + currentItem + "]");
            return;
        }else {
            currentItem = position;
        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.rl_guide_three:
                case R.id.startBtn:
                    startActivity(new Intent(GuideActivity.this,LoginActivity.class));
                    finish();
                    break;
            }
        }
    };
}
