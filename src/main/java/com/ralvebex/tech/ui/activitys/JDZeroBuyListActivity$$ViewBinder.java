/*
 * Connects JDZeroBuyListActivity to its layout: bind finds the title text and back button and
 * stores them in the activity's fields, and sends clicks on the back button and on button_jd to
 * the activity's onClick. unbind clears the two fields again.
 */
package com.ralvebex.tech.ui.activitys;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvebex.tech.R;

public class JDZeroBuyListActivity$$ViewBinder<T extends com.ralvebex.tech.ui.activitys.JDZeroBuyListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_title, "field 'title'");
    target.title = finder.castView(view, R.id.top_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.button_left, "field 'backBtn' and method 'onClick'");
    target.backBtn = finder.castView(view, R.id.button_left, "field 'backBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // button_jd gets only a click listener and no field, so unbind has nothing to clear for it; a
    // missing view stops the bind with the quoted description.
    view = finder.findRequiredView(source, R.id.button_jd, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.title = null;
    target.backBtn = null;
  }
}
