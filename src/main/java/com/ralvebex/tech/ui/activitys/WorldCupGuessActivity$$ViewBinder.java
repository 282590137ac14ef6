/*
 * Binds the activity's button_left view to its onClick method through a debouncing listener, so
 * rapid repeated taps are collapsed into one. The view lookup is required, so binding fails if the
 * layout lacks that id. Unbinding has nothing to release.
 */
package com.ralvebex.tech.ui.activitys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralvebex.tech.R;

public class WorldCupGuessActivity$$ViewBinder<T extends WorldCupGuessActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.button_left, "method 'onClick'");
        view.setOnClickListener(
            new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
    }

    @Override
    public void unbind(T target) {
    }
}
