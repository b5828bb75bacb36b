/*
 * Fills the four view fields of the grid adapter's ViewHolder from one inflated item view, and
 * clears them again on unbind. The ViewHolder constructor triggers bind through ButterKnife.bind.
 * The returned InnerUnbinder holds the holder until unbind nulls its fields and drops the
 * reference.
 */
package com.health.client.doctor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.health.client.doctor.R;

public class ExpertTeamListActivity2$GridAdapter$ViewHolder$$ViewBinder<T extends ExpertTeamListActivity2.GridAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * All four ids must exist in the item layout with matching widget types; a missing or mismatched
   * view makes the lookup fail with the field name in its message.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.grid_icon, "field 'mGridIcon'");
    target.mGridIcon = (ImageView) finder.castView(view, R.id.grid_icon, "field 'mGridIcon'");
    view = finder.findRequiredView(source, R.id.tv_doctor_name, "field 'mTvDoctorName'");
    target.mTvDoctorName = (TextView) finder.castView(view, R.id.tv_doctor_name, "field 'mTvDoctorName'");
    view = finder.findRequiredView(source, R.id.tv_departments_name, "field 'mTvDepartmentsName'");
    target.mTvDepartmentsName = (TextView) finder.castView(view, R.id.tv_departments_name, "field 'mTvDepartmentsName'");
    view = finder.findRequiredView(source, R.id.tv_professional_name, "field 'mTvProfessionalName'");
    target.mTvProfessionalName = (TextView) finder.castView(view, R.id.tv_professional_name, "field 'mTvProfessionalName'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ExpertTeamListActivity2.GridAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Throws on a repeated call because target is set to null after the first clearing.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mGridIcon = null;
      target.mTvDoctorName = null;
      target.mTvDepartmentsName = null;
      target.mTvProfessionalName = null;
    }
  }
}
