/*
 * Binds AntiAgingActivity's title text, description text and program row from the layout, and
 * sends clicks on the row to target.onClick. The unbinder it returns keeps the row view so
 * unbinding can detach the listener and clear the three fields. Binding is done once per unbinder,
 * and a second unbind throws.
 */
package com.health.client.doctor.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class AntiAgingActivity$$ViewBinder<T extends AntiAgingActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder unbinder = createUnbinder(target);
        View view;
        // findRequiredView throws if the id is absent from the layout; the quoted description
        // names the field in that error.
        view = finder.findRequiredView(source, R.id.tv_anti_aging_program_title, "field 'mTvAntiAgingProgramTitle'");
        target.mTvAntiAgingProgramTitle = finder.castView(view, R.id.tv_anti_aging_program_title, "field 'mTvAntiAgingProgramTitle'");
        view = finder.findRequiredView(source, R.id.tv_anti_aging_program_desc, "field 'mTvAntiAgingProgramDesc'");
        target.mTvAntiAgingProgramDesc = finder.castView(view, R.id.tv_anti_aging_program_desc, "field 'mTvAntiAgingProgramDesc'");
        view = finder.findRequiredView(source, R.id.rl_anti_aging_program, "field 'mRlAntiAgingProgram' and method 'onClick'");
        target.mRlAntiAgingProgram = finder.castView(view, R.id.rl_anti_aging_program, "field 'mRlAntiAgingProgram'");
        // The row view is kept in the unbinder because unbind needs the view itself to remove its
        // click listener.
        unbinder.rlAntiAgingProgramView = view;
        // The debouncing listener ignores rapid repeat clicks until the previous one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick();
            }
        });
        return unbinder;
    }

    /** Creates the unbinder to be used for binding views invoked from {@link #bind(Finder, T, Object)}. */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends AntiAgingActivity> implements Unbinder {
        private T target;

        View rlAntiAgingProgramView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // The target is cleared after the first unbind, so calling unbind again throws.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.mTvAntiAgingProgramTitle = null;
            target.mTvAntiAgingProgramDesc = null;
            // Removing the listener drops the view's reference to the target through the anonymous
            // click handler.
            rlAntiAgingProgramView.setOnClickListener(null);
            target.mRlAntiAgingProgram = null;
        }
    }
}
