/*
 * Binds a list of picture addresses to grid cells of item_ad_image, loading each one through
 * ImageLoader and registering its child views for click reporting. The ADD marker string becomes
 * the add cell, which gets only its add click and no picture. previewMode hides every delete
 * button and reaches all cells through the full refresh in setPreviewMode. SquareFrameLayout
 * measures its height from the width spec, so cells come out square.
 */
package com.ralvebex.tech.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cclong.cc.listener.ItemChildClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvebex.tech.R;
import com.ralvebex.tech.ui.adapter.delegate.AdImageTypeDelegate;
import com.ralvebex.tech.utils.image.ImageLoader;

import java.util.List;

/**
 * A grid of pictures given by address (URL or local path). The "ADD" item is the cell that adds a
 * picture. Cells report clicks on their children: R.id.icon (the picture), R.id.delete (its
 * delete button, where the cell layout has one) and R.id.add (the add cell).
 */
public class AdImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    // pictures are only looked at: no delete buttons
    private boolean previewMode;

    public AdImageAdapter(List<String> data) {
        // without a type delegate every cell is a plain picture
        super(R.layout.item_ad_image, data);
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
        // A full refresh is needed because the flag affects every bound cell, not a single
        // position.
        notifyDataSetChanged();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setEnableLoadMore(enabled);
    }

    /**
     * The listener gets the clicked child and the picture's position in the data.
     */
    public void setOnItemChildClickListener(final ItemChildClickListener listener) {
        // Wraps the library's listener so callers receive only the view and the position, not the
        // adapter.
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                listener.onItemChildClick(view, position);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // ADD is compared by value, so any address equal to that string would also be drawn as the
        // add cell.
        if (AdImageTypeDelegate.ADD.equals(item)) {
            // The layout in use may have no add view; the null check then skips the click
            // registration.
            if (helper.getView(R.id.add) != null) {
                helper.addOnClickListener(R.id.add);
            }
            return;
        }
        ImageView icon = helper.getView(R.id.icon);
        ImageLoader.load(icon, item);
        helper.addOnClickListener(R.id.icon);
        // The delete view is registered for clicks even in preview mode, but while it is GONE it
        // cannot be tapped.
        View delete = helper.getView(R.id.delete);
        if (delete != null) {
            delete.setVisibility(previewMode ? View.GONE : View.VISIBLE);
            helper.addOnClickListener(R.id.delete);
        }
    }

    /**
     * The cells' frame: as high as it is wide.
     */
    public static class SquareFrameLayout extends FrameLayout {

        public SquareFrameLayout(Context context) {
            super(context);
        }

        public SquareFrameLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing widthMeasureSpec for both dimensions makes the measured height follow the
            // width. For example, a 300px-wide cell measures 300px high.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
