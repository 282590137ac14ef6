/*
 * Merges two sources into one row sequence: the articles held by the base adapter and a TreeMap of
 * ads keyed by the row position where each should appear. getItemCount, getItemViewType and
 * getItem all go through rowAt. rowAt walks the ads in position order and applies the same
 * placement rule as placedAds: an ad counts only if its position is no further than the articles
 * plus the ads already placed before it. Ad rows bind in AdHolder and article rows in NewsHolder.
 */
package com.ralvebex.tech.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.NewsInfo;
import com.ralvebex.tech.natives.NativeAdInfo;
import com.ralvebex.tech.utils.image.ImageLoader;

import java.util.Map;
import java.util.TreeMap;

/**
 * The reading list: the articles set with setItems, with ad rows laid between them. An ad
 * recorded at a position shows there once the rows before it exist; the articles keep their
 * own list, so paging is not disturbed by the ads.
 */
public class NewsListAdapter extends BaseRecyclerAdapter<NewsInfo> {

    /**
     * These view types are decided per row by rowAt's result, not stored anywhere.
     */
    private static final int TYPE_NEWS = 0;
    private static final int TYPE_AD = 1;

    /** ad rows by position: an express ad view, or an ad of the in-app ad SDK */
    private final TreeMap<Integer, Object> ads = new TreeMap<>();

    public NewsListAdapter(Context context) {
        super(context);
    }

    /**
     * An ad already recorded elsewhere is moved rather than shown twice. An ad already at that
     * position is replaced, because put overwrites the key.
     */
    public void recordAdPosition(Object ad, int position) {
        ads.values().remove(ad);
        ads.put(position, ad);
    }

    /**
     * Uses a full refresh because adding an ad shifts every article row after it.
     */
    public void insertAd(int position, Object ad) {
        recordAdPosition(ad, position);
        notifyDataSetChanged();
    }

    /** Where the ad shows now, -1 when it does not. */
    public int getAdPosition(Object ad) {
        // Compares by identity across the rows that currently show, so an ad recorded beyond the
        // placed range returns -1.
        for (int i = 0; i < getItemCount(); i++) {
            if (rowAt(i) == ad) {
                return i;
            }
        }
        return -1;
    }

    public void removeAd(int position, Object ad) {
        // The removal is announced only if the ad was recorded and the caller's position is valid.
        // A position of -1 from getAdPosition just drops it silently.
        if (ads.values().remove(ad) && position >= 0) {
            notifyItemRemoved(position);
        }
    }

    /** The article at an adapter position; null on an ad row. */
    @Override
    public NewsInfo getItem(int position) {
        // Ad rows yield null here, so callers of getItem must handle null on ad positions.
        Object row = rowAt(position);
        return row instanceof NewsInfo ? (NewsInfo) row : null;
    }

    @Override
    public int getItemCount() {
        // For example, 5 articles with ads at 2 and 6 give 7 rows. With ads at 2 and 8 instead,
        // only 6 rows appear, because 8 lies past the end until more articles load.
        return getDataCount() + placedAds();
    }

    @Override
    public int getItemViewType(int position) {
        return rowAt(position) instanceof NewsInfo ? TYPE_NEWS : TYPE_AD;
    }

    private int placedAds() {
        int placed = 0;
        // Positions are ascending, so the first ad beyond reach ends the count; later ads cannot
        // fit either.
        for (int position : ads.keySet()) {
            if (position > getDataCount() + placed) {
                break;
            }
            placed++;
        }
        return placed;
    }

    private Object rowAt(int position) {
        int adsBefore = 0;
        for (Map.Entry<Integer, Object> ad : ads.entrySet()) {
            // The second test keeps rowAt consistent with placedAds, so unplaced ads never shift
            // articles.
            if (ad.getKey() > position || ad.getKey() > getDataCount() + adsBefore) {
                break;
            }
            if (ad.getKey() == position) {
                return ad.getValue();
            }
            adsBefore++;
        }
        // With 5 articles and ads at 2 and 6, position 4 passes one ad and maps to article index
        // 3.
        return getItems().get(position - adsBefore);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Ad rows get an empty FrameLayout, filled at bind time because each ad brings its own
        // view.
        if (viewType == TYPE_AD) {
            return new AdHolder(new FrameLayout(parent.getContext()));
        }
        return new NewsHolder(inflater.inflate(R.layout.item_news_list, parent, false));
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        // Ad rows bind directly. Other rows go through the base class's binding path.
        if (holder instanceof AdHolder) {
            ((AdHolder) holder).bind(position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    class NewsHolder extends BaseViewHolder {
        final TextView title;
        final ImageView image;

        NewsHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.news_item_title);
            image = (ImageView) itemView.findViewById(R.id.news_item_image);
        }

        @Override
        public void bind(int position) {
            NewsInfo news = getItem(position);
            title.setText(news.getTitle());
            boolean hasImage = news.getImgUrlList() != null && !news.getImgUrlList().isEmpty();
            image.setVisibility(hasImage ? View.VISIBLE : View.GONE);
            if (hasImage) {
                ImageLoader.load(image, news.getImgUrlList().get(0));
            }
        }
    }

    class AdHolder extends BaseViewHolder {
        final FrameLayout container;

        AdHolder(FrameLayout container) {
            super(container);
            this.container = container;
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void bind(int position) {
            // The container may be recycled from another ad row, so it is emptied first.
            container.removeAllViews();
            Object ad = rowAt(position);
            if (ad instanceof View) {
                View adView = (View) ad;
                // A View can have only one parent, so an ad view still attached to an old recycled
                // container is detached before being added here.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                container.addView(adView);
                // Express ads are rendered after they are attached, on every bind.
                if (adView instanceof NativeExpressADView) {
                    ((NativeExpressADView) adView).render();
                }
            } else if (ad instanceof NativeAdInfo) {
                ImageView image = new ImageView(container.getContext());
                image.setAdjustViewBounds(true);
                // The image fills the width, and adjustViewBounds lets the height follow the
                // picture's aspect ratio.
                container.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                ImageLoader.load(image, ((NativeAdInfo) ad).getImageUrl());
            }
        }
    }
}
