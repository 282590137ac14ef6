/*
 * Connects LoginActivity to its layout: bind finds the login, protocol and phone-login text views
 * and stores them in the activity's fields, stopping with the quoted description if one is
 * missing. unbind clears all three fields.
 */
package com.ralvebex.tech.ui.activitys;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvebex.tech.R;

/**
 * Sets no click listeners; LoginActivity attaches them itself after binding.
 */
public class LoginActivity$$ViewBinder<T extends com.ralvebex.tech.ui.activitys.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login, "field 'mLogin'");
    target.mLogin = finder.castView(view, R.id.login, "field 'mLogin'");
    view = finder.findRequiredView(source, R.id.lookProtocol, "field 'mLookProtocol'");
    target.mLookProtocol = finder.castView(view, R.id.lookProtocol, "field 'mLookProtocol'");
    view = finder.findRequiredView(source, R.id.login_phone, "field 'mLoginPhone'");
    target.mLoginPhone = finder.castView(view, R.id.login_phone, "field 'mLoginPhone'");
  }

  @Override
  public void unbind(T target) {
    target.mLogin = null;
    target.mLookProtocol = null;
    target.mLoginPhone = null;
  }
}
