// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A RecyclerView inside a support SwipeRefreshLayout: pulling down asks the listener to refresh,
 * scrolling to the end asks it to load more, and a line of text can stand in for an empty list.
 * The page reports the end of each load with {@link #finishLoad(boolean, boolean)}.
 */
public class RefreshRecyclerLayout extends FrameLayout {

    private static final String TEXT_LOADING = "正在加载...";
    private static final String TEXT_NO_MORE = "没有更多了";
    private static final long NO_MORE_SHOWN_MS = 1500L;

    public interface OnRefreshListener {

        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout swipeLayout;
    private final RecyclerView recyclerView;
    private final TextView emptyText;
    private final TextView footerText;

    private final Runnable hideFooter = new Runnable() {
        @Override
        public void run() {
            footerText.setVisibility(GONE);
        }
    };

    private OnRefreshListener listener;
    private boolean loadingMore;

    public RefreshRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipeLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyText = new TextView(context);
        emptyText.setTextColor(Color.parseColor("#999999"));
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setVisibility(GONE);
        addView(emptyText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        footerText = new TextView(context);
        footerText.setTextColor(Color.parseColor("#999999"));
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        footerText.setGravity(Gravity.CENTER);
        footerText.setBackgroundColor(Color.parseColor("#E6FFFFFF"));
        footerText.setVisibility(GONE);
        addView(footerText, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40), Gravity.BOTTOM));

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh();
                } else {
                    swipeLayout.setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0 && !loadingMore && listener != null && !view.canScrollVertically(1)) {
                    loadingMore = true;
                    removeCallbacks(hideFooter);
                    footerText.setText(TEXT_LOADING);
                    footerText.setVisibility(VISIBLE);
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public RecyclerView getRefreshRecyclerView() {
        return recyclerView;
    }

    public void setRefreshing(boolean refreshing) {
        swipeLayout.setRefreshing(refreshing);
    }

    /** Turns pull-to-refresh on or off; loading more at the end is not affected. */
    public void setRefreshEnabled(boolean enabled) {
        swipeLayout.setEnabled(enabled);
    }

    /**
     * Ends a refresh or load-more. hasData: the load brought rows (the empty text goes away);
     * hasMore: more pages remain (when a load-more ends without, the footer says so for a moment).
     * Reaching the end of the list asks for more again either way, and the page decides.
     */
    public void finishLoad(boolean hasData, boolean hasMore) {
        boolean wasLoadingMore = loadingMore;
        loadingMore = false;
        swipeLayout.setRefreshing(false);
        removeCallbacks(hideFooter);
        if (wasLoadingMore && !hasMore) {
            footerText.setText(TEXT_NO_MORE);
            footerText.setVisibility(VISIBLE);
            postDelayed(hideFooter, NO_MORE_SHOWN_MS);
        } else {
            footerText.setVisibility(GONE);
        }
        if (hasData) {
            emptyText.setVisibility(GONE);
        }
    }

    public void loadComplete(boolean hasData, boolean hasMore) {
        finishLoad(hasData, hasMore);
    }

    public void loadMoreComplete(boolean hasData, boolean hasMore) {
        finishLoad(hasData, hasMore);
    }

    /** Shows the text in the middle of the list area until a load brings rows. */
    public void showEmptyText(String text) {
        emptyText.setText(text);
        emptyText.setVisibility(VISIBLE);
    }

    public void showEmptyView(String text) {
        showEmptyText(text);
    }

    /** The list scrolls, not this frame: (0, 0) is the top of the list. */
    @Override
    public void scrollTo(int x, int y) {
        if (recyclerView == null) {
            super.scrollTo(x, y);
            return;
        }
        recyclerView.stopScroll();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(0, -y);
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
