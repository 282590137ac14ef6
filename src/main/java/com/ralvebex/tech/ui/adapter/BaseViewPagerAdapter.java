/*
 * Pager adapter that shows a list of BaseView instances as pages, adding each one to the pager
 * container when it is instantiated and removing it when it is destroyed.
 */
package com.ralvebex.tech.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.cclong.cc.common.base.BaseView;

import java.util.List;

public class BaseViewPagerAdapter extends PagerAdapter {

    private Context context;
    private List<BaseView> views;

    public BaseViewPagerAdapter(Context context) {
        this.context = context;
    }

    public void setViews(List<BaseView> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity, because instantiateItem returns the same view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page after setViews calls
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page's own view: after setViews the list may no longer hold it at this
        // position.
        View v = (View) object;
        container.removeView(v);
    }

}
