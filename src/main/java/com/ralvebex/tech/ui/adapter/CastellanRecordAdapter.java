/*
 * RecyclerView adapter that renders a list of CastellanRecordBean.Info entries, one row per
 * record. Each row shows the time elapsed since the record's create time, the from and to user
 * names and avatars, both money amounts, the city name and the commiss value. setRecords swaps the
 * list and refreshes every row. Rows are inflated once per holder and filled again on each bind.
 */
package com.ralvebex.tech.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cclong.cc.common.utils.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.CastellanRecordBean;
import com.ralvebex.tech.utils.DateUtils;
import com.ralvebex.tech.utils.image.ImageLoader;

import java.util.List;

public class CastellanRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CastellanRecordBean.Info> records;
    public Context context;
    protected LayoutInflater inflater;

    public CastellanRecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setRecords(List<CastellanRecordBean.Info> records) {
        this.records = records;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row view is inflated with the list as parent, so it keeps its layout params.
        return new CastellanRecordViewHolder(inflater.inflate(R.layout.item_castellan_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final CastellanRecordViewHolder holder = (CastellanRecordViewHolder) viewHolder;

        // The elapsed value is the current time from TimeUtils minus the record's create time; for
        // example 5000 and 2000 give 3000, which DateUtils.formatElapsed turns into the shown
        // text.
        String date = DateUtils.formatElapsed(TimeUtils.getCurrentTime(context) - records.get(position).getCreateTime());

        holder.date.setText(date);

        String fromName = records.get(position).getFromUserName();
        // A null sender name is replaced by a fixed placeholder text, so both branches overwrite
        // whatever a recycled row showed.
        if (fromName != null) {
            holder.fromName.setText(fromName);
        } else {
            holder.fromName.setText("虚位以待");
        }

        String fromHead = records.get(position).getFromHeadPic();
        // Without a sender picture URL, the app logo resource is loaded instead.
        if (fromHead != null) {
            ImageLoader.load(holder.fromAvatar, fromHead);
        } else {
            ImageLoader.load(holder.fromAvatar, R.mipmap.icon_logo);
        }

        // The receiver fields have no null fallback. Both amounts get a currency prefix, and the
        // commiss value is wrapped in a fixed phrase.
        holder.toName.setText(records.get(position).getToUserName());
        holder.fromCash.setText("¥ " + records.get(position).getFromMoney());
        holder.toCash.setText("¥ " + records.get(position).getToMoney());
        holder.location.setText(records.get(position).getCityName());
        holder.commission.setText("赚取了" + records.get(position).getCommiss() + "元");
        ImageLoader.load(holder.toAvatar, records.get(position).getToHeadPic());
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * Holder that looks up the nine row views once by id, so each bind only sets their content.
     */
    private class CastellanRecordViewHolder extends RecyclerView.ViewHolder {


        TextView location;
        TextView date;
        SimpleDraweeView fromAvatar;
        SimpleDraweeView toAvatar;
        TextView fromName;
        TextView toName;
        TextView fromCash;
        TextView toCash;
        TextView commission;


        public CastellanRecordViewHolder(View itemView) {
            super(itemView);
            location = itemView.findViewById(R.id.castellan_loc);
            date = itemView.findViewById(R.id.tv_date);
            fromAvatar = itemView.findViewById(R.id.castellan_a_img);
            toAvatar = itemView.findViewById(R.id.castellan_b_img);
            fromName = itemView.findViewById(R.id.castellan_a_name);
            toName = itemView.findViewById(R.id.castellan_b_name);
            fromCash = itemView.findViewById(R.id.castellan_a_cash);
            toCash = itemView.findViewById(R.id.castellan_b_cash);
            commission = itemView.findViewById(R.id.castellan_miss);
            ButterKnife.bind(this, itemView);
        }
    }
}
