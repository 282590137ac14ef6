/*
 * Adapter for an indicator-plus-pager widget that builds one text tab per title and uses the
 * BaseView at the same index as the page. The page count comes from the titles array, so views
 * must hold at least as many entries as titles.
 */
package com.ralvebex.tech.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cclong.cc.common.base.BaseView;
import com.cclong.cc.common.utils.DensityUtils;
import com.cclong.cc.common.view.viewpagerindicator.indicator.adapter.IndicatorViewPagerAdapter;
import com.ralvebex.tech.R;

import java.util.List;

public class TabIndicatorAdapter extends IndicatorViewPagerAdapter {

    private Context context;
    private LayoutInflater inflater;

    private String[] titles;
    private List<BaseView> views;

    public TabIndicatorAdapter(Context context, String[] titles, List<BaseView> views) {
        this.context = context;
        this.titles = titles;
        this.views = views;
        inflater = LayoutInflater.from(context);
    }

    // -1: position unchanged
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_UNCHANGED;
    }

    /**
     * Neither setter notifies any observer by itself.
     */
    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setViews(List<BaseView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return titles != null ? titles.length : 0;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup parent) {
        // The root of layout_simple_tab must be a TextView, because convertView is cast to one.
        // Each tab gets 10dp of horizontal padding, converted to pixels.
        convertView = convertView == null ? inflater.inflate(R.layout.layout_simple_tab, parent, false) : convertView;
        TextView tab = (TextView) convertView;
        tab.setText(titles[position]);
        int padding = DensityUtils.dp2px(context, 10f);
        tab.setPadding(padding, 0, padding, 0);
        return convertView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup parent) {
        // A page view is added to parent only when no convertView is passed; a supplied
        // convertView is returned without being added again.
        if (convertView == null) {
            convertView = views.get(position);
            parent.addView(convertView);
        }
        return convertView;
    }
}
