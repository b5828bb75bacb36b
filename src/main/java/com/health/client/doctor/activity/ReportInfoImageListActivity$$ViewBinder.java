/*
 * ButterKnife binder for ReportInfoImageListActivity that finds recycle_view in the source and
 * assigns it to the activity's mRecycleView. bind returns an InnerUnbinder holding the activity,
 * and calling unbind on it clears that field. Each binding can be cleared only once.
 */
package com.health.client.doctor.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class ReportInfoImageListActivity$$ViewBinder<T extends ReportInfoImageListActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        ReportInfoImageListActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView reports a missing view using the field description given here.
        view = finder.findRequiredView(source, R.id.recycle_view, "field 'mRecycleView'");
        target.mRecycleView = (RecyclerView) finder.castView(view, R.id.recycle_view, "field 'mRecycleView'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    /**
     * Keeps a reference to the activity until unbind, then drops it.
     */
    protected static class InnerUnbinder<T extends ReportInfoImageListActivity> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second unbind throws instead of silently clearing the field again.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Protected hook that clears the bound field, so a subclass binder can extend it.
         */
        protected void unbind(T target) {
            target.mRecycleView = null;
        }
    }
}
