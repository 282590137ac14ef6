/*
 * Copies the eight views that HBDetailActivity binds by id into its fields, and clears them again.
 * bind looks up each id in the given source through the finder and casts the view to the field's
 * declared type. The quoted field description names the field when the lookup or the cast fails.
 * unbind sets the same fields back to null, so the activity no longer holds the views after
 * teardown.
 */
package com.ralvebex.tech.ui.activitys;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cclong.cc.common.view.RefreshRecyclerLayout;
import com.ralvebex.tech.R;

public class HBDetailActivity$$ViewBinder<T extends HBDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Every lookup is required, so a layout without one of these ids fails at bind time instead of
    // leaving a null field. The id is passed twice so the cast step can also name it if the view
    // has the wrong type.
    target.mHbDetailList = finder.castView(finder.findRequiredView(source, R.id.HbDetailList, "field 'mHbDetailList'"), R.id.HbDetailList, "field 'mHbDetailList'");
    target.mCommentContent = finder.castView(finder.findRequiredView(source, R.id.commentContent, "field 'mCommentContent'"), R.id.commentContent, "field 'mCommentContent'");
    target.mSendComment = finder.castView(finder.findRequiredView(source, R.id.sendComment, "field 'mSendComment'"), R.id.sendComment, "field 'mSendComment'");
    target.mLayoutSendComment = finder.castView(finder.findRequiredView(source, R.id.layoutSendComment, "field 'mLayoutSendComment'"), R.id.layoutSendComment, "field 'mLayoutSendComment'");
    target.mBack = finder.castView(finder.findRequiredView(source, R.id.back, "field 'mBack'"), R.id.back, "field 'mBack'");
    target.mTopTitle = finder.castView(finder.findRequiredView(source, R.id.top_title, "field 'mTopTitle'"), R.id.top_title, "field 'mTopTitle'");
    target.mIconShare = finder.castView(finder.findRequiredView(source, R.id.iconShare, "field 'mIconShare'"), R.id.iconShare, "field 'mIconShare'");
    target.mTopbar = finder.castView(finder.findRequiredView(source, R.id.topbar, "field 'mTopbar'"), R.id.topbar, "field 'mTopbar'");
  }

  @Override
  public void unbind(T target) {
    target.mHbDetailList = null;
    target.mCommentContent = null;
    target.mSendComment = null;
    target.mLayoutSendComment = null;
    target.mBack = null;
    target.mTopTitle = null;
    target.mIconShare = null;
    target.mTopbar = null;
  }
}
