/*
 * Pager adapter that shows a list of drawable resource ids as zoomable PhotoView pages. It builds
 * a new view for each page and removes that view when the pager destroys the page. Tapping any
 * page finishes the host activity.
 */
package com.ralvebex.tech.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvebex.tech.ui.views.widget.photoview.PhotoView;

import java.util.List;

public class ImageResPagerAdapter extends PagerAdapter {

    private Context context;
    private List<Integer> images;

    public ImageResPagerAdapter(Context context) {
        this.context = context;
    }

    public void setImageResources(List<Integer> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View)object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView imageView = new PhotoView(context);
        imageView.enable();

        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(images.get(position));

        // The click handler casts the constructor's context to Activity, so that context has to be
        // an Activity; any other Context throws ClassCastException on tap.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
        container.addView(imageView);
        return imageView;
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page rebuild after setImageResources.
        return PagerAdapter.POSITION_NONE;
    }
}
