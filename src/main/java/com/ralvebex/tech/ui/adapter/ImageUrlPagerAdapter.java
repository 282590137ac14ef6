/*
 * Pager adapter that shows a list of image URLs as zoomable PhotoView pages. Each page creates its
 * own view, asks ImageLoader for the bitmap at its URL and sets it from the callback. Tapping a
 * page finishes the host activity.
 */
package com.ralvebex.tech.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvebex.tech.ui.views.widget.photoview.PhotoView;
import com.ralvebex.tech.utils.image.ImageLoader;
import com.ralvebex.tech.utils.image.callback.LoadCallback;

import java.util.List;

public class ImageUrlPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> urls;

    public ImageUrlPagerAdapter(Context context) {
        this.context = context;
    }

    public void setImageUrls(List<String> urls) {
        this.urls = urls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return urls == null ? 0 : urls.size();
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
        final PhotoView imageView = new PhotoView(context);
        imageView.enable();
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        String url = urls.get(position);
        // In this method the view is added and returned right after the request is made. The
        // bitmap reaches the view only through onResult, which writes to the captured final view.
        ImageLoader.loadBitmap(context, url, new LoadCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                imageView.setImageBitmap(result);
            }
        });

        // Requires the constructor's context to be an Activity, or the cast throws on tap.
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
        // Returning POSITION_NONE lets setImageUrls replace every page, which requests each URL
        // again.
        return PagerAdapter.POSITION_NONE;
    }
}
