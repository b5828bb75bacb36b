/*
 * Shows a swipeable full-screen gallery of the image URLs passed in the intent, starting at the
 * requested page and keeping a "position/total" indicator in step with the selected page. The
 * pager adapter builds one ImageView per page when the pager asks for it and removes that view
 * when the pager drops the page; tapping any image closes the screen.
 */
package com.health.client.common;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 看图：左右滑动浏览 "image_urls"（ArrayList<String>）中的图片，从第 "image_index" 张开始，
 * 底部显示“第几张/共几张”，点图片关闭。
 */
public class ImagePagerActivity extends BaseActivity {

    private ArrayList<String> mUrls;
    private TextView mTvIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // A missing extra becomes an empty list, so the adapter reports zero pages and the
        // indicator stays blank.
        mUrls = getIntent().getStringArrayListExtra("image_urls");
        if (mUrls == null) {
            mUrls = new ArrayList<String>();
        }
        int index = getIntent().getIntExtra("image_index", 0);
        // An index outside the list, for example 5 with three URLs, falls back to the first page.
        if (index < 0 || index >= mUrls.size()) {
            index = 0;
        }
        mTvIndicator = (TextView) findViewById(R.id.tv_image_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new ImageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        pager.setCurrentItem(index);
        // Called directly because moving to the page the pager is already on, such as 0, fires no
        // onPageSelected.
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // Position is zero-based, so position 1 of three URLs shows "2/3".
        mTvIndicator.setText(mUrls.isEmpty() ? "" : (position + 1) + "/" + mUrls.size());
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity decides
            // the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // If the Universal Image Loader has not been initialised, the page stays blank instead
            // of loading.
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(mUrls.get(position), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
