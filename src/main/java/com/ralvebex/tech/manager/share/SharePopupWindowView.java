/*
 * Inflates the share layout into a focusable popup and maps its three buttons to one callback. The
 * popup always closes on a click, and only the two platform buttons reach the listener.
 */
package com.ralvebex.tech.manager.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ralvebex.tech.R;

/**
 * A bottom popup to choose where to share: a WeChat chat or WeChat Moments.
 */
public class SharePopupWindowView extends PopupWindow implements View.OnClickListener {

    public enum Platform {
        WECHAT, FRIENDCIRCLE
    }

    public interface PlatformSelectListener {
        void onPlatformSelected(Platform platform);
    }

    private PlatformSelectListener listener;

    public SharePopupWindowView(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_share, null), width, height, true);
        // A transparent background together with outside touch lets a tap outside the window
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.share_wechat).setOnClickListener(this);
        getContentView().findViewById(R.id.share_friendcircle).setOnClickListener(this);
        getContentView().findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    public void setOnPlatformSelectListener(PlatformSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null || v.getId() == R.id.share_cancel) {
            return;
        }
        // Any clicked id other than the moments button is taken to be the WeChat chat button.
        listener.onPlatformSelected(v.getId() == R.id.share_friendcircle ? Platform.FRIENDCIRCLE : Platform.WECHAT);
    }
}
