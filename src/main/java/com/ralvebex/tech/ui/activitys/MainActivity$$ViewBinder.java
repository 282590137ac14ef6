/*
 * Wires MainActivity's views for ButterKnife: bind looks up each required view by id in source,
 * casts it to the field's type and stores it on the target, and unbind sets the same seven fields
 * back to null. The target's fields are package-private, so this binder has to sit in the
 * activity's package.
 */
package com.ralvebex.tech.ui.activitys;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvebex.tech.R;
import com.ralvebex.tech.ui.views.widget.redpack.MeteorShowerSurface;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from the layout,
   * so every one of these ids must exist in the content view. The rb_home button is not bound
   * here; MainActivity looks it up itself.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.send_red_pack, "field 'mSendRedPacket'");
    target.mSendRedPacket = finder.castView(view, R.id.send_red_pack, "field 'mSendRedPacket'");
    view = finder.findRequiredView(source, R.id.rb_personal, "field 'mRbPersonal'");
    target.mRbPersonal = finder.castView(view, R.id.rb_personal, "field 'mRbPersonal'");
    view = finder.findRequiredView(source, R.id.rb_look, "field 'mRbLook'");
    target.mRbLook = finder.castView(view, R.id.rb_look, "field 'mRbLook'");
    view = finder.findRequiredView(source, R.id.rg_main, "field 'mRgMain'");
    target.mRgMain = finder.castView(view, R.id.rg_main, "field 'mRgMain'");
    view = finder.findRequiredView(source, R.id.hasNewMsg, "field 'mHasNewMsg'");
    target.mHasNewMsg = finder.castView(view, R.id.hasNewMsg, "field 'mHasNewMsg'");
    view = finder.findRequiredView(source, R.id.tab_square, "field 'mSquare'");
    target.mSquare = finder.castView(view, R.id.tab_square, "field 'mSquare'");
    view = finder.findRequiredView(source, R.id.meteor_surface, "field 'meteorSurface'");
    target.meteorSurface = finder.castView(view, R.id.meteor_surface, "field 'meteorSurface'");
  }

  /**
   * Nulls each field set in bind, so the activity holds no view references after
   * ButterKnife.unbind runs in onDestroy.
   */
  @Override public void unbind(T target) {
    target.mSendRedPacket = null;
    target.mRbPersonal = null;
    target.mRbLook = null;
    target.mRgMain = null;
    target.mHasNewMsg = null;
    target.mSquare = null;
    target.meteorSurface = null;
  }
}
