/*
 * Shows a record's description text above a four-column grid of image thumbnails. onFinishInflate
 * looks up the child views, so it must run before setInfo. setInfo reads the first record of the
 * item, splits its image URL string into the shared urlList and installs a new Adapter, which
 * loads each entry from a local file or through ImageLoader. Depending on isClick, a tap on a
 * thumbnail opens ImagePagerActivity, or releasing a touch anywhere on the grid is reported to
 * OnPickerClickListener. A posted task then limits the description's line count and toggles the
 * more-data view.
 */
package com.health.client.common.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.ImagePagerActivity;
import com.health.client.common.R;
import com.health.client.common.item.RecordDataItem;
import com.health.client.common.utils.BaseConstant;
import com.health.client.common.utils.ViewUtil;
import com.health.core.domain.record.Record;
import com.health.core.domain.record.RecordSet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.util.ArrayList;

public class MainListImageItemView extends LinearLayout {
	private OnPickerClickListener mOnPickerClickListener;

	protected RelativeLayout content;
	public TextView mTvReportDesc;

	/**
	 * Thumbnail size in dp, converted to pixels by ViewUtil.dip2px each time a view holder is
	 * created, so later changes only affect holders created afterwards.
	 */
	private int height = 80;
	private int width = 80;

	protected RecyclerView mRecyclerView;
	private Adapter mAdapter;

	Context mContext;
	private View mMoreData;
	private boolean showMoreDiv = false;
	/**
	 * True when the grid was cut to four images; it keeps the more-data view hidden for that item.
	 */
	private boolean imageMore = false;
	
	public MainListImageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void setOnPickerClickListener(OnPickerClickListener onPickerclickListener) {
		mOnPickerClickListener = onPickerclickListener;
	}

	public interface OnPickerClickListener {
		public void onPickerClicked(final RecordDataItem mRecordDataItem);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		content = (RelativeLayout) findViewById(R.id.content);
		mRecyclerView = (RecyclerView) findViewById(R.id.image_recycle_view);
		mTvReportDesc = (TextView) findViewById(R.id.tv_report_text);
		mMoreData  = findViewById(R.id.more_data);
		
		setImageWH(80, 80);
	}

	/**
	 * The first record of item.mRecordSet is read without a size check, so the set must hold at
	 * least one record.
	 */
	public void setInfo(final RecordDataItem item, final boolean isClick,final boolean isSingLine) {
		if (null != item) {
			RecordSet recordSet = item.mRecordSet;
			Record mRecord = recordSet.getList().get(0);
			
			// The list is cleared and the old adapter notified before anything else, so an item
			// with no image URL shows no thumbnails and keeps no touch listener left from earlier
			// data.
			urlList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mRecyclerView.setOnTouchListener(null);
			imageMore = false;

			final String descr = mRecord.getDescr();

			if (!TextUtils.isEmpty(descr)) {
				mTvReportDesc.setText(descr);
			} else {
				mTvReportDesc.setText("");
			}

			final String imageUrl = mRecord.getImageUrl();
			final String thumbUrl = mRecord.getThumbnailUrl();

			if (!TextUtils.isEmpty(imageUrl)) {
				// Splits on the literal marker "<![HM]>"; for example "a.jpg<![HM]>b.jpg" gives
				// two entries, and empty segments from adjacent markers are dropped below.
				String[] allUrl = imageUrl.split("<!\\[HM\\]>");
				
				int allUrlLeng = allUrl.length;
				// In single-line mode only one grid row of four is kept: six URLs give four
				// thumbnails with imageMore set, and exactly four URLs also set imageMore.
				if(isSingLine && allUrlLeng >= 4){
					allUrlLeng = 4;
					imageMore = true;
				}
				
				for (int i = 0; i < allUrlLeng; i++) {
					if (!allUrl[i].equals(null) && !allUrl[i].equals("")) {
						urlList.add(allUrl[i]);
					}
				}

				mRecyclerView.setLayoutManager((new GridLayoutManager(mContext, 4)));
				mAdapter = new Adapter();
				mRecyclerView.setAdapter(mAdapter);
				if(!isClick){
					// The listener returns false so it does not consume the event and scrolling
					// still works, while each ACTION_UP on the grid reports the whole item rather
					// than one image.
					mRecyclerView.setOnTouchListener(new OnTouchListener() {
						
						@Override
						public boolean onTouch(View view, MotionEvent motionEvent) {
							if(motionEvent.getAction() == MotionEvent.ACTION_UP){
								if(mOnPickerClickListener != null){
									mOnPickerClickListener.onPickerClicked(item);
								}
							}
							return false;
						}
					});
				}else{
					mAdapter.setOnItemClickLitener(new OnItemClickLitener() {

						@Override
						public void onItemLongClick(View view, int position) {
						}

						@Override
						public void onItemClick(View view, int position) {
							if (isClick) {
								Intent intent = new Intent(view.getContext(), ImagePagerActivity.class);
								intent.putExtra("image_index", position);
								// The whole URL list is passed with the tapped position as the
								// index to start from.
								intent.putExtra("image_urls", urlList);
								view.getContext().startActivity(intent);
							}
						}
					});
				}
			}

			/* 设置只显示2行数据 */
			mTvReportDesc.post(new Runnable() {
				// Runs after layout, so getLineCount reflects the laid-out text. The more-data
				// view appears only in single-line mode, when the text exceeds two lines and the
				// images were not truncated.
				@Override
				public void run() {
					int lineCount = mTvReportDesc.getLineCount();

					if (lineCount > 2 && !imageMore && isSingLine) {
						showMoreDiv = true;

					} else {
						showMoreDiv = false;
					}
					if (isSingLine) {
						mTvReportDesc.setMaxLines(2);
						mTvReportDesc.setEllipsize(TextUtils.TruncateAt.END);
					} else {
						mTvReportDesc.setMaxLines(99);
						mTvReportDesc.setEllipsize(null);
					}

					if (showMoreDiv) {
						if (null != mMoreData) {
							mMoreData.setVisibility(View.VISIBLE);
						}

					} else {
						if (null != mMoreData) {
							mMoreData.setVisibility(View.GONE);
						}
					}

					Log.e("--------lineCount", "" + lineCount);
				}
			});
		}
	}

	/**
	 * Requires v to already have LayoutParams; onCreateViewHolder inflates with the parent so they
	 * exist.
	 */
	protected void setImageWH(View v) {
		ViewGroup.LayoutParams params = v.getLayoutParams();
		params.height = ViewUtil.dip2px(mContext, height);
		params.width = ViewUtil.dip2px(mContext, width);
		v.setLayoutParams(params);
	}

	protected void setImageWH(int height, int width) {
		this.height = height;
		this.width = width;
	}

	/** 图片url集合 */
	ArrayList<String> urlList = new ArrayList<>();

	/**
	 * Reads the outer urlList directly, so setInfo changes its contents in place.
	 */
	class Adapter extends RecyclerView.Adapter<Adapter.MyViewHolder> {
		class MyViewHolder extends RecyclerView.ViewHolder {
			ImageView mIvThumb;

			public MyViewHolder(View view) {
				super(view);
				mIvThumb = (ImageView) view.findViewById(R.id.iv_thumb);
				setImageWH(mIvThumb);
			}
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
					MainListImageItemView.this.mContext).inflate(
							R.layout.image_browse_item, parent, false));
			return holder;
		}

		@Override
		public void onBindViewHolder(final MyViewHolder holder, int position) {
			String imageUrl = urlList.get(position);

			if (!TextUtils.isEmpty(imageUrl)) {
				try {
					// Entries without the OSS prefix are treated as local file paths and decoded
					// synchronously; the finally block closes the stream even if decoding throws.
					if(!imageUrl.contains(BaseConstant.OSS_URL_HEAD)){
						final FileInputStream fis = new FileInputStream(imageUrl);
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(fis);
						} finally {
							fis.close();
						}
						holder.mIvThumb.setImageBitmap(bitmap);
					}else{
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageOnLoading(R.mipmap.ic_photo)
								.showImageOnFail(R.mipmap.ic_photo).cacheInMemory(true)
								.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

						ImageLoader.getInstance().displayImage(imageUrl,holder.mIvThumb, options);
					}
				} catch (Exception e) {
					holder.mIvThumb.setImageResource(R.mipmap.ic_photo);
					Log.e("MainListImageItemView", "image load failed: " + imageUrl, e);
				}
			}
			// Binding happens during layout after setInfo has returned, so a listener set there is
			// already present.
			if (mOnItemClickLitener != null) {
				holder.itemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The current layout position is read at click time rather than the bound
						// position, so the index matches where the holder now sits.
						int pos = holder.getLayoutPosition();
						mOnItemClickLitener.onItemClick(holder.itemView, pos);
					}
				});
			}

		}

		@Override
		public int getItemCount() {
			return urlList.size();
		}

		private OnItemClickLitener mOnItemClickLitener;

		public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
			this.mOnItemClickLitener = mOnItemClickLitener;
		}

	}

	/**
	 * Callback through which the adapter reports which grid item was tapped.
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

}
