package com.health.client.doctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.health.client.common.BaseActivity;
import com.health.client.common.ImagePagerActivity;
import com.health.client.common.view.TitleBar;
import com.health.client.doctor.R;
import com.health.client.doctor.engine.manager.Config;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 浏览本机图片：设置页的测试按钮打开，列出应用目录（Config.CACHE_DIR，含拍照临时目录和文件缓存）下的图片，
 * 点击用 ImagePagerActivity 查看大图。
 */
public class ImageBrowseActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private TextView mTvEmpty;
    /**
     * loadImages replaces this list rather than clearing it. The adapter and the click handler
     * always read the current field, never a saved reference.
     */
    private ArrayList<String> mUrlList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also covers the first display, since onResume
        // follows onCreate.
        loadImages();
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_image_browse_title);
        titleBar.setLeftTool(1);
        titleBar.setOnBackListener(new TitleBar.OnBackListener() {
            @Override
            public void onBack(View v) {
                finish();
            }
        });
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mRecyclerView = (RecyclerView) findViewById(R.id.image_recycle_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerView.setAdapter(new MyAdapter());
    }

    private void loadImages() {
        mUrlList = new ArrayList<>();
        // The scan walks the whole tree on the UI thread, so its cost grows with the number of
        // files and folders.
        collectImages(new File(Config.CACHE_DIR), mUrlList);
        mRecyclerView.getAdapter().notifyDataSetChanged();
        // The empty text also shows when the folder is missing or cannot be read, because the scan
        // then adds nothing.
        mTvEmpty.setVisibility(mUrlList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static void collectImages(File dir, ArrayList<String> out) {
        // listFiles returns null when the path does not exist, is not a directory, or hits an I/O
        // error, and this guard ends that branch.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Sorting by pathname and recursing in that order gives a stable depth-first order. Files
        // and subfolders come interleaved by name, not files first.
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                collectImages(f, out);
            } else {
                // Lower-casing makes the extension check case-insensitive, so "IMG.JPG" counts.
                // Other formats such as .gif are skipped.
                String name = f.getName().toLowerCase();
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    out.add("file://" + f.getAbsolutePath());
                }
            }
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        /**
         * One options object serves every cell: a placeholder while loading and on failure, a
         * memory cache only, and RGB_565 bitmaps, which use half the memory of ARGB_8888.
         */
        private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_photo)
                .showImageOnFail(R.mipmap.ic_photo)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(ImageBrowseActivity.this)
                    .inflate(R.layout.image_browse_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            ImageLoader.getInstance().displayImage(mUrlList.get(position), holder.mIvThumb, mOptions);
            // getLayoutPosition is read when the tap happens, not when the row is bound, so the
            // index stays right if rows have moved since binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ImageBrowseActivity.this, ImagePagerActivity.class);
                    intent.putExtra("image_index", holder.getLayoutPosition());
                    // The whole URL list is passed with the tapped index, so the pager can page
                    // through every image.
                    intent.putExtra("image_urls", mUrlList);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mUrlList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView mIvThumb;

            MyViewHolder(View view) {
                super(view);
                mIvThumb = (ImageView) view.findViewById(R.id.iv_thumb);
            }
        }
    }
}
