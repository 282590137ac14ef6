/*
 * Shows a list of image URLs in a swipeable pager, starting at a chosen index, with a row of dot
 * indicators that follows the current page. The caller passes the list and the index through
 * intent extras in start, and readIntent loads them before anything else runs. When the list is
 * missing or empty, an empty page with a back action is shown, and the pager and indicators are
 * still set up. Page changes from the pager listener repaint the dots.
 */
package com.ralvebex.tech.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cclong.cc.common.base.BaseActivity;
import com.cclong.cc.common.bean.Response;
import com.ralvebex.tech.R;
import com.ralvebex.tech.ui.adapter.ImageUrlPagerAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * 图片浏览器
 *
 */
public class PictrueDisplayerActivity extends BaseActivity {
    /**
     * The value must be a Serializable List of URL strings. readIntent ignores any value that is
     * not a List.
     */
    public static final String KEY_IMAGES = "key_images";
    public static final String KEY_SELECTED = "key_selected";
    private ViewPager pager;
    private List<String> images;
    private ImageUrlPagerAdapter adapter;
    private LinearLayout pageIndicators;
    /**
     * Defaults to 0 when the extra is absent. The same index picks both the first page and the
     * first highlighted dot.
     */
    private int selectedIndex;

    public static void start(Context ctx, Serializable images, int selected){
        Intent intent = new Intent(ctx, PictrueDisplayerActivity.class);
        intent.putExtra(KEY_IMAGES, images);
        intent.putExtra(KEY_SELECTED, selected);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictruedisplayer);
        // Must run first, because the empty check, the pager and the dots all read images and
        // selectedIndex.
        readIntent();
        pager = findViewById(R.id.pager);
        pageIndicators = findViewById(R.id.loPageTurningPoint);
        showEmptyView();
        setupPager();
        buildIndicators();
    }

    @Override
    protected void handleResponse(int flag, Response result) {

    }

    private void showEmptyView() {
        if (images == null || images.isEmpty()) {
            showEmptyPage(R.mipmap.base_ic_empty,
                    "亲！您选择的图片不存在哦！",
                    getString(R.string.back),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
        }
    }

    private void buildIndicators() {
        pageIndicators.removeAllViews();
        // No dots are drawn for zero or one image. With two images, two dots are added, and the
        // one at selectedIndex is focused.
        if (images == null || images.isEmpty() || images.size() == 1) {
            return;
        }
        for(int i=0;i<images.size();i++){
            ImageView iv = new ImageView(this);
            iv.setPadding(20, 0, 20, 0);
            if (selectedIndex == i) {
                iv.setImageResource(R.mipmap.ic_page_indicator_focused);
            } else {
                iv.setImageResource(R.mipmap.ic_page_indicator);
            }
            pageIndicators.addView(iv);
        }
    }

    private void setupPager() {
        adapter = new ImageUrlPagerAdapter(PictrueDisplayerActivity.this);
        pager.setAdapter(adapter);
        // Keeps as many off-screen pages as there are images, so pages already created stay in
        // place while swiping.
        pager.setOffscreenPageLimit(images != null ? images.size() : 0);
        adapter.setImageUrls(images);
        // Called after the URLs are set, so the adapter already has pages when the pager jumps to
        // selectedIndex.
        pager.setCurrentItem(selectedIndex);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Repaints only the existing child views. With zero or one image there are no children, so
     * nothing changes.
     */
    private void updateIndicators(int selected) {
        int count = pageIndicators.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView ivIndicator = (ImageView) pageIndicators.getChildAt(i);
            if (selected == i) {
                ivIndicator.setImageResource(R.mipmap.ic_page_indicator_focused);
            } else {
                ivIndicator.setImageResource(R.mipmap.ic_page_indicator);
            }
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        Serializable images = intent.getSerializableExtra(KEY_IMAGES);
        if (images instanceof List) {
            // The cast checks the List type only. Elements are assumed to be strings.
            this.images = (List<String>) images;
        }
        selectedIndex = intent.getIntExtra(KEY_SELECTED, 0);
    }
}
