/*
 * Binds the views of SendRedPacketActivity. Each view is looked up by id in the source and stored
 * in a package-visible field of the activity. Seven of those views also get a click listener that
 * forwards to the activity's onViewClicked. unbind clears the same fifteen fields so the activity
 * no longer holds the views after teardown.
 */
package com.ralvebex.tech.ui.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cclong.cc.common.view.NoScrollRecyclerView;
import com.ralvebex.tech.R;
import com.ralvebex.tech.ui.views.widget.ItemCardView;
import com.ralvebex.tech.ui.views.widget.ItemEditCardView;

/**
 * ButterKnife binder for the activity, selected by its name and type parameter; T is the activity
 * or a subclass, so every assignment writes straight into the target's fields.
 */
public class SendRedPacketActivity$$ViewBinder<T extends SendRedPacketActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mSaySomeThing = finder.castView(finder.findRequiredView(source, R.id.saySomeThing, "field 'mSaySomeThing'"), R.id.saySomeThing, "field 'mSaySomeThing'");
        target.mImageList = finder.castView(finder.findRequiredView(source, R.id.imageList, "field 'mImageList'"), R.id.imageList, "field 'mImageList'");
        // The local view variable is reused for each clickable view, because the listener must be
        // set on the exact view that was also stored in the field.
        View view = finder.findRequiredView(source, R.id.packetType, "field 'mPacketType' and method 'onViewClicked'");
        target.mPacketType = finder.castView(view, R.id.packetType, "field 'mPacketType'");
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // handled, so quick double taps reach onViewClicked once; the activity switches on
        // v.getId() to tell the seven sources apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mPacketAmount = finder.castView(finder.findRequiredView(source, R.id.packetAmount, "field 'mPacketAmount'"), R.id.packetAmount, "field 'mPacketAmount'");
        target.mPacketCount = finder.castView(finder.findRequiredView(source, R.id.packetCount, "field 'mPacketCount'"), R.id.packetCount, "field 'mPacketCount'");
        view = finder.findRequiredView(source, R.id.locationAndScope, "field 'mLocationAndScope' and method 'onViewClicked'");
        target.mLocationAndScope = finder.castView(view, R.id.locationAndScope, "field 'mLocationAndScope'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.isEncrypt, "field 'mIsEncrypt' and method 'onViewClicked'");
        target.mIsEncrypt = finder.castView(view, R.id.isEncrypt, "field 'mIsEncrypt'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.packetPassTips, "field 'mPacketPassTips' and method 'onViewClicked'");
        target.mPacketPassTips = finder.castView(view, R.id.packetPassTips, "field 'mPacketPassTips'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views with no listener are bound in one expression, since only their field is needed.
        target.mCurrentLocation = finder.castView(finder.findRequiredView(source, R.id.currentLocation, "field 'mCurrentLocation'"), R.id.currentLocation, "field 'mCurrentLocation'");
        target.mPacketPass = finder.castView(finder.findRequiredView(source, R.id.packetPass, "field 'mPacketPass'"), R.id.packetPass, "field 'mPacketPass'");
        view = finder.findRequiredView(source, R.id.alterPass, "field 'mAlterPass' and method 'onViewClicked'");
        target.mAlterPass = finder.castView(view, R.id.alterPass, "field 'mAlterPass'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mShowLocationIcon = finder.castView(finder.findRequiredView(source, R.id.showLocationIcon, "field 'mShowLocationIcon'"), R.id.showLocationIcon, "field 'mShowLocationIcon'");
        view = finder.findRequiredView(source, R.id.showMyLocation, "field 'mShowMyLocation' and method 'onViewClicked'");
        target.mShowMyLocation = finder.castView(view, R.id.showMyLocation, "field 'mShowMyLocation'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.broughtInPacket, "field 'mBroughtInPacket' and method 'onViewClicked'");
        target.mBroughtInPacket = finder.castView(view, R.id.broughtInPacket, "field 'mBroughtInPacket'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mPacketTypeTips = finder.castView(finder.findRequiredView(source, R.id.packetTypeTips, "field 'mPacketTypeTips'"), R.id.packetTypeTips, "field 'mPacketTypeTips'");
    }

    /**
     * Sets each of the fifteen bound fields back to null; the click listeners are not removed here
     * and stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        target.mSaySomeThing = null;
        target.mImageList = null;
        target.mPacketType = null;
        target.mPacketAmount = null;
        target.mPacketCount = null;
        target.mLocationAndScope = null;
        target.mIsEncrypt = null;
        target.mPacketPassTips = null;
        target.mCurrentLocation = null;
        target.mPacketPass = null;
        target.mAlterPass = null;
        target.mShowLocationIcon = null;
        target.mShowMyLocation = null;
        target.mBroughtInPacket = null;
        target.mPacketTypeTips = null;
    }
}
