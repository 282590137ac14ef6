/*
 * Binds PersonalHBDetailActivity's one annotated view: bind finds the required takeHbCounts view
 * in the source, casts it and stores it in mTakeHbCounts, and unbind sets that field back to null.
 */
package com.ralvebex.tech.ui.activitys;

import android.view.View;

import butterknife.ButterKnife;

import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;

public class PersonalHBDetailActivity$$ViewBinder<T extends PersonalHBDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.takeHbCounts, "field 'mTakeHbCounts'");
    target.mTakeHbCounts = finder.castView(view, R.id.takeHbCounts, "field 'mTakeHbCounts'");
  }

  @Override
  public void unbind(T target) {
    target.mTakeHbCounts = null;
  }
}
