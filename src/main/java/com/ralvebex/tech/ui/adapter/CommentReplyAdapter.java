/*
 * Binds CommentData to rows of item_comment_reply. Each row shows an avatar with a logo fallback,
 * the name, the text, an age built from the creation time, the reply count when it is positive,
 * and the like count. The like count's icon shows whether the user has liked, and it is the only
 * child that reports a click through the wrapped listener.
 */
package com.ralvebex.tech.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cclong.cc.listener.ItemChildClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CommentData;
import com.ralvebex.tech.utils.DateUtils;

import java.util.List;

/**
 * Comment (or reply) rows: writer, text, age, replies and likes; a tap on the like count is a
 * child click.
 */
public class CommentReplyAdapter extends BaseQuickAdapter<CommentData, BaseViewHolder> {

    public CommentReplyAdapter(List<CommentData> data) {
        super(R.layout.item_comment_reply, data);
    }

    public void setChildClickListener(final ItemChildClickListener listener) {
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                listener.onItemChildClick(view, position);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentData item) {
        SimpleDraweeView head = helper.getView(R.id.headIcon);
        if (TextUtils.isEmpty(item.getHeadPic())) {
            head.setImageResource(R.mipmap.icon_logo);
        } else {
            head.setImageURI(item.getHeadPic());
        }
        helper.setText(R.id.userName, item.getUserName());
        helper.setText(R.id.content, item.getContent());
        // The age is the current time minus getCreateTime in milliseconds, so the creation time is
        // read as epoch milliseconds; turning it into text is left to DateUtils.formatElapsed.
        String time = DateUtils.formatElapsed(System.currentTimeMillis() - item.getCreateTime());
        // With 3 replies the line reads the age, two spaces, then 3 and the reply suffix. With 0
        // replies it is the age alone.
        helper.setText(R.id.time, item.getReplyCount() > 0 ? time + "  " + item.getReplyCount() + "回复" : time);
        TextView praise = helper.getView(R.id.priaseCount);
        praise.setText(String.valueOf(item.getThunbupCount()));
        // An empty thumb-up id picks the normal icon and any other value the lit one. The drawable
        // is placed on the start side, with nothing on the other sides.
        praise.setCompoundDrawablesRelativeWithIntrinsicBounds(TextUtils.isEmpty(item.getThunbUpId())
                ? R.mipmap.icon_priase_normal : R.mipmap.icon_priase_light, 0, 0, 0);
        helper.addOnClickListener(R.id.priaseCount);
    }
}
