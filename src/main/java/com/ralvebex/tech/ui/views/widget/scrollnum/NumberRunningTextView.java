/*
 * Shows a decimal number that counts to each new value over one second. setContent stops any run
 * still going and starts a ValueAnimator whose listener sets the text of each in-between value.
 * shown holds the last target, which is where the next run starts.
 */
package com.ralvebex.tech.ui.views.widget.scrollnum;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.math.BigDecimal;

/**
 * A number that runs from the value it shows to the new one, keeping the new value's decimals.
 */
public class NumberRunningTextView extends AppCompatTextView {

    private static final long DURATION = 1000L;

    private BigDecimal shown = BigDecimal.ZERO;
    private ValueAnimator animator;

    public NumberRunningTextView(Context context) {
        super(context);
    }

    public NumberRunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(final String content) {
        // Parsed before anything else changes, so text that isn't a number throws
        // NumberFormatException and leaves the running animation and shown as they were.
        final BigDecimal target = new BigDecimal(content);
        if (animator != null) {
            animator.cancel();
        }
        final BigDecimal from = shown;
        shown = target;
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // The last frame shows the target exactly rather than a float product; before that
                // the value is cut to the target's decimals: from 0 to "12.50", fraction 0.5 gives
                // 6.25, shown as "6.25".
                BigDecimal value = fraction >= 1f ? target
                        : from.add(target.subtract(from).multiply(new BigDecimal(fraction)));
                setText(value.setScale(target.scale(), BigDecimal.ROUND_DOWN).toPlainString());
            }
        });
        animator.start();
    }
}
