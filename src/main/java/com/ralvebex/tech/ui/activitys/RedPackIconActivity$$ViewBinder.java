/*
 * Binds RedPackIconActivity's view fields to their layout ids and routes four clickable views to
 * the activity's onClick. It is an implementation of ButterKnife's ViewBinder, so ButterKnife.bind
 * calls bind and ButterKnife.unbind calls unbind. Each lookup uses findRequiredView, so a layout
 * missing any of these ids fails binding, with the quoted description in the error. The clicks go
 * through DebouncingOnClickListener, so a rapid second tap is dropped before it reaches onClick.
 */
package com.ralvebex.tech.ui.activitys;

import android.view.View;

import butterknife.ButterKnife;

import com.ralvebex.tech.R;

public class RedPackIconActivity$$ViewBinder<T extends com.ralvebex.tech.ui.activitys.RedPackIconActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.top_title, "field 'title'");
        target.title = finder.castView(view, R.id.top_title, "field 'title'");
        // This view serves as both a field and a click source, so one lookup fills backBtn and
        // attaches the listener.
        view = finder.findRequiredView(source, R.id.button_left, "field 'backBtn' and method 'onClick'");
        target.backBtn = finder.castView(view, R.id.button_left, "field 'backBtn'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rmb_value, "field 'rmbValue'");
        target.rmbValue = finder.castView(view, R.id.rmb_value, "field 'rmbValue'");
        view = finder.findRequiredView(source, R.id.price, "field 'txtPrice'");
        target.txtPrice = finder.castView(view, R.id.price, "field 'txtPrice'");
        view = finder.findRequiredView(source, R.id.account, "field 'txtAccount'");
        target.txtAccount = finder.castView(view, R.id.account, "field 'txtAccount'");
        view = finder.findRequiredView(source, R.id.trend_chart, "field 'trendChart'");
        target.trendChart = finder.castView(view, R.id.trend_chart, "field 'trendChart'");
        // Views bound only for clicks are never stored in fields. Their listeners call the same
        // onClick, which switches on the view id.
        view = finder.findRequiredView(source, R.id.with_cash, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.red_pack_coin_detail, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ask_about_red_pack_coin, "method 'onClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(
                    android.view.View p0
            ) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.title = null;
        target.backBtn = null;
        target.rmbValue = null;
        target.txtPrice = null;
        target.txtAccount = null;
        target.trendChart = null;
    }
}
