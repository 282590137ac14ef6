/*
 * Wires CoinBalanceActivity's title, back button and refresh layout by id, and findRequiredView
 * fails with the given field text when a view is absent. Back-button clicks reach target.onClick
 * through ButterKnife's DebouncingOnClickListener. unbind clears the same three fields so the
 * activity stops holding those views.
 */
package com.ralvebex.tech.ui.activitys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvebex.tech.R;

public class CoinBalanceActivity$$ViewBinder<T extends CoinBalanceActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.title = finder.castView(finder.findRequiredView(source, R.id.top_title, "field 'title'"), R.id.top_title, "field 'title'");
    View view = finder.findRequiredView(source, R.id.button_left, "field 'backBtn' and method 'onClick'");
    target.backBtn = finder.castView(view, R.id.button_left, "field 'backBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.refreshayout = finder.castView(finder.findRequiredView(source, R.id.user_refresh_layout, "field 'refreshayout'"), R.id.user_refresh_layout, "field 'refreshayout'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.backBtn = null;
    target.refreshayout = null;
  }
}
