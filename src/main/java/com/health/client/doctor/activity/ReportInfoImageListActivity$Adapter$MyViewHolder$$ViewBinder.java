/*
 * ButterKnife binder for the report row holder: bind finds tv_title, tv_time, tv_report_text and
 * image_recycle_view in the row view and assigns each to its field on MyViewHolder. The returned
 * InnerUnbinder keeps the holder, and its unbind nulls all four fields. A second unbind throws
 * IllegalStateException. MyViewHolder's constructor runs this binding, so the fields are set
 * before onBindViewHolder uses them.
 */
package com.health.client.doctor.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class ReportInfoImageListActivity$Adapter$MyViewHolder$$ViewBinder<T extends ReportInfoImageListActivity.Adapter.MyViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        ReportInfoImageListActivity$Adapter$MyViewHolder$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // Each lookup fails with that field's description if the row layout lacks the id, so
        // report_info_item must contain all four views.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
        target.mTvTime = (TextView) finder.castView(view, R.id.tv_time, "field 'mTvTime'");
        view = finder.findRequiredView(source, R.id.tv_report_text, "field 'mTvReportText'");
        target.mTvReportText = (TextView) finder.castView(view, R.id.tv_report_text, "field 'mTvReportText'");
        view = finder.findRequiredView(source, R.id.image_recycle_view, "field 'mImageRecycleView'");
        target.mImageRecycleView = (RecyclerView) finder.castView(view, R.id.image_recycle_view, "field 'mImageRecycleView'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    /**
     * Holds the view holder until unbind clears it.
     */
    protected static class InnerUnbinder<T extends ReportInfoImageListActivity.Adapter.MyViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // Guards against clearing the same bindings twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Must list every field set in bind, so that no view stays referenced after unbinding.
         */
        protected void unbind(T target) {
            target.mTvTitle = null;
            target.mTvTime = null;
            target.mTvReportText = null;
            target.mImageRecycleView = null;
        }
    }
}
