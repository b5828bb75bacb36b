/*
 * Feeds a RecyclerView with thumbnails from a list of image paths, each shown in a holder inflated
 * from myproficient_team_item. A path that contains the OSS URL head is loaded asynchronously
 * through Universal Image Loader with memory and disk caching. Any other non-empty path is read as
 * a local file and decoded on the calling thread. When isFour is set, at most four items are
 * shown, and clicks go to an optional listener along with the holder's current position.
 */
package com.health.client.doctor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.health.client.common.utils.BaseConstant;
import com.health.client.doctor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyImageViewHolder> {
    public List<String> mPicList;
    public Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * When true, getItemCount caps the visible items at four.
     */
    public boolean isFour;

    public ImageAdapter(List<String> mPicList, Context context) {
        this.mPicList = mPicList;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public ImageAdapter(Context context) {
        mContext = context;
    }

    public ImageAdapter(ArrayList<String> picList, Context context, boolean isFour) {
        mPicList = picList;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.isFour = isFour;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the layout's own params
        // without attaching the view twice.
        MyImageViewHolder holder = new MyImageViewHolder(mInflater.inflate(R.layout.myproficient_team_item, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyImageViewHolder holder, int position) {
        String path = mPicList.get(position);
        // Holders are recycled, so any download still aimed at this ImageView is cancelled and the
        // old image cleared first; otherwise a late result could show the previous item's picture.
        // An empty path leaves the thumbnail blank.
        ImageLoader.getInstance().cancelDisplayTask(holder.mIvThumb);
        holder.mIvThumb.setImageDrawable(null);
        if (!TextUtils.isEmpty(path)) {
            try {
                // Anything without the OSS URL head is treated as a local file path. The stream is
                // closed in finally even if decoding throws.
                if (!path.contains(BaseConstant.OSS_URL_HEAD)) {
                    FileInputStream mFileInputStream = new FileInputStream(path);
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(mFileInputStream);
                    } finally {
                        mFileInputStream.close();
                    }
                    holder.mIvThumb.setImageBitmap(bitmap);
                } else {
                    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.ic_photo) // resource or drawable
                            .showImageOnFail(R.mipmap.ic_photo) // resource or drawable
                            .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                            .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
                    ImageLoader.getInstance().displayImage(path, holder.mIvThumb, imageOptions);
                }
            }catch (Exception e){
                holder.mIvThumb.setImageResource(R.mipmap.ic_photo);
            }
        }
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows the holder's current place
                    // instead of the position it was bound at.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, seven paths with isFour true give 4, while three paths give 3 whether
        // isFour is set or not.
        int count = mPicList.size();
        if (isFour && count >= 4){
            count = 4;
        }
        return count;
    }

    class MyImageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_thumb)
        ImageView mIvThumb;

        public MyImageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
