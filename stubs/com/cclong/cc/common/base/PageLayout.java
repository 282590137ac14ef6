// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The frame every page is shown in, built in code: the title bar on top, and below it the page's
 * own content with an empty/error view and a loading indicator that can be laid over it.
 */
final class PageLayout extends LinearLayout {

    private final TitleBar titleBar;
    private final FrameLayout contentHolder;

    private final LinearLayout stateView;
    private final ImageView stateIcon;
    private final TextView stateText;
    private final Button stateButton;

    private final FrameLayout loadingView;
    private final TextView loadingText;

    PageLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);

        titleBar = new TitleBar(context);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, titleBar.barHeight()));

        FrameLayout body = new FrameLayout(context);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        contentHolder = new FrameLayout(context);
        body.addView(contentHolder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Not clickable: a pull on the empty page still reaches the list underneath.
        stateView = new LinearLayout(context);
        stateView.setOrientation(VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateView.setBackgroundColor(Color.WHITE);
        stateView.setPadding(dp(32), 0, dp(32), 0);
        stateView.setVisibility(GONE);
        stateIcon = new ImageView(context);
        stateView.addView(stateIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        stateText = new TextView(context);
        stateText.setTextColor(Color.parseColor("#999999"));
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        stateText.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = dp(12);
        stateView.addView(stateText, textParams);
        stateButton = new Button(context);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(16);
        stateView.addView(stateButton, buttonParams);
        body.addView(stateView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Clickable: while loading, touches do not reach the page.
        loadingView = new FrameLayout(context);
        loadingView.setClickable(true);
        loadingView.setVisibility(GONE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(dp(20), dp(16), dp(20), dp(16));
        GradientDrawable boxBackground = new GradientDrawable();
        boxBackground.setColor(Color.parseColor("#B3000000"));
        boxBackground.setCornerRadius(dp(8));
        box.setBackground(boxBackground);
        ProgressBar progress = new ProgressBar(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progress.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
        }
        box.addView(progress, new LayoutParams(dp(40), dp(40)));
        loadingText = new TextView(context);
        loadingText.setTextColor(Color.WHITE);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LayoutParams loadingTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingTextParams.topMargin = dp(8);
        box.addView(loadingText, loadingTextParams);
        loadingView.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        body.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    TitleBar titleBar() {
        return titleBar;
    }

    FrameLayout contentHolder() {
        return contentHolder;
    }

    /** Lays the empty/error view over the content; iconRes 0, an empty button text or no listener leave those parts out. */
    void showState(int iconRes, CharSequence message, CharSequence buttonText, OnClickListener listener) {
        stateIcon.setImageResource(iconRes);
        stateIcon.setVisibility(iconRes != 0 ? VISIBLE : GONE);
        stateText.setText(message);
        stateText.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        stateButton.setText(buttonText);
        stateButton.setOnClickListener(listener);
        stateButton.setVisibility(TextUtils.isEmpty(buttonText) || listener == null ? GONE : VISIBLE);
        stateView.setVisibility(VISIBLE);
    }

    void hideState() {
        stateView.setVisibility(GONE);
    }

    void showLoading(CharSequence message) {
        loadingText.setText(message);
        loadingText.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        loadingView.setVisibility(VISIBLE);
    }

    void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
