// Stand-in for the unpublished com.cclong.cc base library: a small working replacement written from this app's callers.
package com.cclong.cc.common.view.dialog.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A bottom sheet asking where a picture comes from: the camera (type 0) or the album (type 1),
 * with a cancel row. An optional header view sits above the choices.
 */
public class SourcePopupWindow extends PopupWindow {

    private static final int SOURCE_CAMERA = 0;
    private static final int SOURCE_ALBUM = 1;

    public interface OnSourceSelectListener {

        void onSourceSelected(int type);
    }

    private final FrameLayout headerHolder;
    private OnSourceSelectListener listener;

    public SourcePopupWindow(Context context, int width, int height) {
        super(width, height);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#F2F2F2"));

        headerHolder = new FrameLayout(context);
        content.addView(headerHolder, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(row(context, "拍照", SOURCE_CAMERA), rowParams(context, 0));
        content.addView(row(context, "从相册选择", SOURCE_ALBUM), rowParams(context, 1));
        content.addView(row(context, "取消", -1), rowParams(context, 8));

        setContentView(content);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnSourceSelectListener(OnSourceSelectListener listener) {
        this.listener = listener;
    }

    /** Puts the view above the choices; null removes the header. */
    public void setHeaderView(View header) {
        headerHolder.removeAllViews();
        if (header != null) {
            headerHolder.addView(header);
        }
    }

    public void showPopup(View parent, int gravity, int x, int y) {
        showAtLocation(parent, gravity, x, y);
    }

    private TextView row(Context context, String text, final int type) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(Color.parseColor("#333333"));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (type >= 0 && listener != null) {
                    listener.onSourceSelected(type);
                }
            }
        });
        return row;
    }

    private static LinearLayout.LayoutParams rowParams(Context context, int topMarginDp) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Math.round(50 * density));
        params.topMargin = Math.round(topMarginDp * density);
        return params;
    }
}
