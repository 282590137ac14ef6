// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.view.viewpagerindicator.indicator.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies a tab indicator paired with a ViewPager: how many tabs, the view of each tab and the
 * view of each page (convertView is the view made for that position before, or null).
 */
public abstract class IndicatorViewPagerAdapter {

    public abstract int getCount();

    public abstract View getViewForTab(int position, View convertView, ViewGroup parent);

    public abstract View getViewForPage(int position, View convertView, ViewGroup parent);

    /** As in PagerAdapter: POSITION_UNCHANGED (-1) keeps a page where it is, POSITION_NONE redraws it. */
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_UNCHANGED;
    }
}
