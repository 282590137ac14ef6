/*
 * A header view that inflates view_head_icon into itself and exposes the avatar, name, remark and
 * balance views as public fields for callers to fill.
 */
package com.ralvebex.tech.ui.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvebex.tech.R;
import com.ralvebex.tech.utils.IdentityImageView;

/**
 * The me-tab header: the avatar with its level badge, the name, a remark line and the balance.
 */
public class HeadIconView extends LinearLayout {

    public IdentityImageView identityImageView;
    public TextView mName;
    public TextView mRemark;
    public TextView mMoney;

    public HeadIconView(Context context) {
        this(context, null);
    }

    public HeadIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the layout's views become children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_head_icon, this, true);
        identityImageView = (IdentityImageView) findViewById(R.id.head_identity);
        mName = (TextView) findViewById(R.id.user_name);
        // mRemark is bound to the view with id R.id.userId.
        mRemark = (TextView) findViewById(R.id.userId);
        mMoney = (TextView) findViewById(R.id.user_yue);
    }
}
