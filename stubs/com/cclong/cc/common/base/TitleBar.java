// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The page title bar built in code: a back button on the left, the title in the middle and an
 * optional text or icon button on the right. It stays hidden until a page sets something on it.
 */
final class TitleBar extends RelativeLayout {

    private static final int TEXT_COLOR = Color.parseColor("#333333");

    private final ImageButton backButton;
    private final TextView titleView;
    private final TextView rightButton;
    private final ImageButton rightIcon;

    TitleBar(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);

        backButton = new ImageButton(context);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setImageDrawable(new BackArrowDrawable(dp(10), dp(2), TEXT_COLOR));
        backButton.setVisibility(GONE);
        backButton.setContentDescription("返回");
        LayoutParams backParams = new LayoutParams(dp(48), LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(backButton, backParams);

        titleView = new TextView(context);
        titleView.setTextColor(TEXT_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        titleParams.leftMargin = dp(56);
        titleParams.rightMargin = dp(56);
        addView(titleView, titleParams);

        rightButton = new TextView(context);
        rightButton.setTextColor(TEXT_COLOR);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setPadding(dp(12), 0, dp(12), 0);
        rightButton.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightButton, rightParams);

        rightIcon = new ImageButton(context);
        rightIcon.setBackgroundColor(Color.TRANSPARENT);
        rightIcon.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(dp(48), LayoutParams.MATCH_PARENT);
        iconParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightIcon, iconParams);

        View divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, dividerParams);
    }

    int barHeight() {
        return dp(48);
    }

    void setTitle(CharSequence title) {
        titleView.setText(title);
        setVisibility(VISIBLE);
    }

    void setBackButton(boolean visible, OnClickListener listener) {
        backButton.setOnClickListener(listener);
        backButton.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            setVisibility(VISIBLE);
        }
    }

    void setBackIcon(int iconRes, OnClickListener listener) {
        backButton.setImageResource(iconRes);
        setBackButton(true, listener);
    }

    void setRightButton(CharSequence text, int color, OnClickListener listener) {
        rightButton.setText(text);
        rightButton.setTextColor(color);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(VISIBLE);
        rightIcon.setVisibility(GONE);
        setVisibility(VISIBLE);
    }

    /** An icon button in place of the right text button; iconRes 0 removes the right button. */
    void setRightIcon(int iconRes, OnClickListener listener) {
        rightButton.setVisibility(GONE);
        if (iconRes == 0) {
            rightIcon.setVisibility(GONE);
            return;
        }
        rightIcon.setImageResource(iconRes);
        rightIcon.setOnClickListener(listener);
        rightIcon.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** A left-pointing chevron, so the bar needs no image resource. */
    private static final class BackArrowDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        BackArrowDrawable(int size, int stroke, int color) {
            this.size = size;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float half = size / 2f;
            Path path = new Path();
            path.moveTo(b.centerX() + half / 2, b.centerY() - half);
            path.lineTo(b.centerX() - half / 2, b.centerY());
            path.lineTo(b.centerX() + half / 2, b.centerY() + half);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size * 2;
        }

        @Override
        public int getIntrinsicHeight() {
            return size * 2;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
