package com.health.client.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.health.client.common.R;

/**
 * @class TitleBar 界面顶部的标题栏。
 *
 * A title in the middle, one tool on the left and one on the right:
 * left tool 1 is the back arrow (OnBackListener), left tool 5 a text button (OnPreviousListener);
 * right tool 2 is a text button (OnNextListener), right tool 6 an image button with the given
 * drawable. setLeftTool / setRightTool return the tool's view (the same view on every call),
 * so the screen may set its text or its own click listener; any other tool number hides the
 * tools of that side.
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

	private static final int TOOL_NONE = 0;
	private static final int TOOL_BACK = 1;
	private static final int TOOL_BUTTON = 2;
	private static final int TOOL_LEFT_BUTTON = 5;
	private static final int TOOL_IMAGE = 6;

	public interface OnBackListener {
		void onBack(View v);
	}

	public interface OnNextListener {
		void onNext(View v);
	}

	public interface OnPreviousListener {
		void onPrevious(View v);
	}

	private ImageView mBackView;
	private Button mLeftButton;
	private TextView mTitleView;
	private Button mRightButton;
	private ImageView mRightImage;

	private OnBackListener mOnBackListener;
	private OnNextListener mOnNextListener;
	private OnPreviousListener mOnPreviousListener;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.common_title_bar, this, true);
		setBackgroundResource(R.color.common_title_bar_bg);
		setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.common_title_bar_height));

		mBackView = (ImageView) findViewById(R.id.common_title_bar_back);
		mLeftButton = (Button) findViewById(R.id.common_title_bar_left_btn);
		mTitleView = (TextView) findViewById(R.id.common_title_bar_title);
		mRightButton = (Button) findViewById(R.id.common_title_bar_right_btn);
		mRightImage = (ImageView) findViewById(R.id.common_title_bar_right_img);

		mBackView.setOnClickListener(this);
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content in the layouts: the bar keeps its own height
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					getResources().getDimensionPixelSize(R.dimen.common_title_bar_height), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setTitle(int resId) {
		mTitleView.setText(resId);
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	public String getTitle() {
		return mTitleView.getText().toString();
	}

	/**
	 * 1 back arrow, 5 text button; anything else hides the left tools.
	 */
	public View setLeftTool(int type) {
		mBackView.setVisibility(type == TOOL_BACK ? View.VISIBLE : View.GONE);
		mLeftButton.setVisibility(type == TOOL_LEFT_BUTTON ? View.VISIBLE : View.GONE);
		if (type == TOOL_BACK) {
			return mBackView;
		} else if (type == TOOL_LEFT_BUTTON) {
			return mLeftButton;
		}
		return null;
	}

	/**
	 * 2 text button; anything else hides the right tools.
	 */
	public View setRightTool(int type) {
		return setRightTool(type, 0);
	}

	/**
	 * 2 text button, 6 image button showing resId.
	 */
	public View setRightTool(int type, int resId) {
		mRightButton.setVisibility(type == TOOL_BUTTON ? View.VISIBLE : View.GONE);
		mRightImage.setVisibility(type == TOOL_IMAGE ? View.VISIBLE : View.GONE);
		if (type == TOOL_BUTTON) {
			return mRightButton;
		} else if (type == TOOL_IMAGE) {
			if (resId != 0) {
				mRightImage.setImageResource(resId);
			}
			return mRightImage;
		}
		return null;
	}

	public void setOnBackListener(OnBackListener l) {
		mOnBackListener = l;
	}

	public void setOnNextListener(OnNextListener l) {
		mOnNextListener = l;
	}

	public void setOnPreviousListener(OnPreviousListener l) {
		mOnPreviousListener = l;
	}

	@Override
	public void onClick(View v) {
		if (v == mBackView) {
			if (mOnBackListener != null) {
				mOnBackListener.onBack(v);
			}
		} else if (v == mLeftButton) {
			if (mOnPreviousListener != null) {
				mOnPreviousListener.onPrevious(v);
			}
		} else if (v == mRightButton) {
			if (mOnNextListener != null) {
				mOnNextListener.onNext(v);
			}
		}
	}
}
