/*
 * Binds the thumbnail ImageView of an image view holder. bind finds the view with id iv_thumb in
 * the source, casts it into the holder's mIvThumb field and returns an unbinder that later clears
 * that field. The unbinder keeps a reference to the holder only until unbind runs.
 */
package com.health.client.doctor.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class ImageAdapter$MyImageViewHolder$$ViewBinder<T extends ImageAdapter.MyImageViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field in the error raised when the view is absent or has
    // another type.
    view = finder.findRequiredView(source, R.id.iv_thumb, "field 'mIvThumb'");
    target.mIvThumb = (ImageView) finder.castView(view, R.id.iv_thumb, "field 'mIvThumb'");
    return unbinder;
  }

  /**
   * This is kept as a separate protected method so a subclass can return its own unbinder that
   * clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ImageAdapter.MyImageViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the first one drops the reference to the holder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mIvThumb = null;
    }
  }
}
