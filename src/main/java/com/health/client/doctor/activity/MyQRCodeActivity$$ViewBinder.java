/*
 * Wires the views of MyQRCodeActivity to its fields and click handler, and later undoes that
 * wiring. bind looks up each required view by id in the source, casts it into the matching target
 * field, and gives the left title-bar view and the share view a debouncing listener that forwards
 * to target.onClick. Those two views are kept on the InnerUnbinder so their listeners can be
 * removed later. unbind must follow bind exactly once: it clears the listeners, nulls every field,
 * then drops the target.
 */
package com.health.client.doctor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class MyQRCodeActivity$$ViewBinder<T extends MyQRCodeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so the clickable views can be stored on it while binding goes
    // on.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A missing id makes findRequiredView fail with the quoted field description, so the layout
    // must hold every id listed here.
    view = finder.findRequiredView(source, R.id.title_bar_title, "field 'mTitleBarTitle'");
    target.mTitleBarTitle = finder.castView(view, R.id.title_bar_title, "field 'mTitleBarTitle'");
    view = finder.findRequiredView(source, R.id.title_bar_left, "field 'mTitleBarLeft' and method 'onClick'");
    target.mTitleBarLeft = finder.castView(view, R.id.title_bar_left, "field 'mTitleBarLeft'");
    unbinder.titleBarLeftView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession and passes the
    // rest to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_bar_right, "field 'mTitleBarRight'");
    target.mTitleBarRight = finder.castView(view, R.id.title_bar_right, "field 'mTitleBarRight'");
    view = finder.findRequiredView(source, R.id.iv_head, "field 'mIvHead'");
    target.mIvHead = finder.castView(view, R.id.iv_head, "field 'mIvHead'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_age, "field 'mTvAge'");
    target.mTvAge = finder.castView(view, R.id.tv_age, "field 'mTvAge'");
    view = finder.findRequiredView(source, R.id.tv_positional_title, "field 'mTvPositionalTitle'");
    target.mTvPositionalTitle = finder.castView(view, R.id.tv_positional_title, "field 'mTvPositionalTitle'");
    view = finder.findRequiredView(source, R.id.tv_share_weChat, "field 'mTvShareWeChat' and method 'onClick'");
    target.mTvShareWeChat = finder.castView(view, R.id.tv_share_weChat, "field 'mTvShareWeChat'");
    unbinder.tvShareWeChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_qr_code, "field 'mIvQrCode'");
    target.mIvQrCode = finder.castView(view, R.id.iv_qr_code, "field 'mIvQrCode'");
    view = finder.findRequiredView(source, R.id.rl_bitmap_head, "field 'mRlBitmapHead'");
    target.mRlBitmapHead = finder.castView(view, R.id.rl_bitmap_head, "field 'mRlBitmapHead'");
    view = finder.findRequiredView(source, R.id.rl_bitmap_head2, "field 'mRlBitmapHead2'");
    target.mRlBitmapHead2 = finder.castView(view, R.id.rl_bitmap_head2, "field 'mRlBitmapHead2'");
    return unbinder;
  }

  /**
   * Subclass binders can override this factory to supply their own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the two views that get click listeners, so unbind can still reach those
   * views after the target's fields are cleared.
   */
  protected static class InnerUnbinder<T extends MyQRCodeActivity> implements Unbinder {
    private T target;

    View titleBarLeftView;

    View tvShareWeChatView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks a finished unbind, so a second call throws instead of touching the
      // views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTitleBarTitle = null;
      // Listeners are removed through the saved views, because the field references on the target
      // are about to be nulled.
      titleBarLeftView.setOnClickListener(null);
      target.mTitleBarLeft = null;
      target.mTitleBarRight = null;
      target.mIvHead = null;
      target.mTvName = null;
      target.mTvAge = null;
      target.mTvPositionalTitle = null;
      tvShareWeChatView.setOnClickListener(null);
      target.mTvShareWeChat = null;
      target.mIvQrCode = null;
      target.mRlBitmapHead = null;
      target.mRlBitmapHead2 = null;
    }
  }
}
