/*
 * Wires MatchRecordActivity's title, back button and refresh list for ButterKnife, routes
 * back-button clicks to the activity's onClick, and unbind nulls the three view fields.
 */
package com.ralvebex.tech.ui.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;

public class MatchRecordActivity$$ViewBinder<T extends MatchRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_title, "field 'title'");
    target.title = finder.castView(view, R.id.top_title, "field 'title'");
    // The description names both the field and the onClick method because this one view serves
    // both.
    view = finder.findRequiredView(source, R.id.button_left, "field 'backBtn' and method 'onClick'");
    target.backBtn = finder.castView(view, R.id.button_left, "field 'backBtn'");
    // ButterKnife's DebouncingOnClickListener drops repeat clicks that arrive before its reset is
    // posted back on the main thread, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.match_record_refresh_layout, "field 'refreshayout'");
    target.refreshayout = finder.castView(view, R.id.match_record_refresh_layout, "field 'refreshayout'");
  }

  /**
   * Only the fields are cleared here; the click listener stays on the view.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.backBtn = null;
    target.refreshayout = null;
  }
}
