/*
 * Binds taken-packet records to rows of item_taken_hb. Each row shows the taker's avatar with a
 * logo fallback, the name, the time down to the minute, and the amount with the square_yuan
 * suffix.
 */
package com.ralvebex.tech.ui.adapter;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.TakenPacketListBean.TakenPacketInfo;

import java.util.List;

/**
 * Who took a red packet: taker, when, and how much.
 */
public class TakenHbAdapter extends BaseQuickAdapter<TakenPacketInfo, BaseViewHolder> {

    public TakenHbAdapter(List<TakenPacketInfo> data) {
        super(R.layout.item_taken_hb, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TakenPacketInfo item) {
        SimpleDraweeView head = helper.getView(R.id.headIcon);
        if (TextUtils.isEmpty(item.getHeadPic())) {
            head.setImageResource(R.mipmap.icon_logo);
        } else {
            head.setImageURI(item.getHeadPic());
        }
        helper.setText(R.id.userName, item.getUserName());
        // getTime is formatted as an instant in 24-hour form with minutes, in the device's time
        // zone.
        helper.setText(R.id.time, DateFormat.format("yyyy-MM-dd HH:mm", item.getTime()));
        // The amount is concatenated as it is, with no rounding, and the currency text follows it.
        helper.setText(R.id.amount, item.getAmount() + mContext.getString(R.string.square_yuan));
    }
}
