/*
 * Binds red packets on the square to rows of item_square_list. Each row shows the sender's avatar
 * with a logo fallback, the sender name or the officer_ad text, the message, the amount with the
 * square_yuan suffix, and a state line chosen by whether the item carries a record id.
 */
package com.ralvebex.tech.ui.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.BigRedPackListData.BigRedPackDetailInfo;

import java.util.List;

/**
 * The square's rows: sender, message, amount, and whether the user has opened the packet.
 */
public class SquareListAdapter extends BaseQuickAdapter<BigRedPackDetailInfo, BaseViewHolder> {

    public SquareListAdapter(List<BigRedPackDetailInfo> data) {
        super(R.layout.item_square_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BigRedPackDetailInfo item) {
        SimpleDraweeView head = helper.getView(R.id.headIcon);
        if (TextUtils.isEmpty(item.getSendUserHeadPic())) {
            head.setImageResource(R.mipmap.icon_logo);
        } else {
            head.setImageURI(item.getSendUserHeadPic());
        }
        // An empty sender name is shown as the officer_ad string.
        helper.setText(R.id.userName, TextUtils.isEmpty(item.getSendUserName())
                ? mContext.getString(R.string.officer_ad) : item.getSendUserName());
        helper.setText(R.id.message, item.getMessage());
        helper.setText(R.id.amount, item.getAmount() + mContext.getString(R.string.square_yuan));
        // An empty record id shows the total grab count, for example 12 followed by the count
        // suffix. Any record id shows the claimed text instead.
        helper.setText(R.id.state, TextUtils.isEmpty(item.getRecordId())
                ? item.getTotalGrabCount() + "人已领取" : "已领取");
    }
}
