/*
 * RecyclerView adapter for MatchRecordBean.Info entries, one row per record. Each bind uses the
 * record's status code to set a status label, a background and an optional amount. It then fills
 * the red_count, the formatted create_time and the title, each with a fixed text prefix.
 * setRecords replaces the list and refreshes all rows.
 */
package com.ralvebex.tech.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralvebex.tech.R;
import com.ralvebex.tech.beans.MatchRecordBean;
import com.ralvebex.tech.utils.DateUtils;

import java.util.List;

public class MatchRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<MatchRecordBean.Info> records;
    public Context context;
    protected LayoutInflater inflater;

    public MatchRecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setRecords(List<MatchRecordBean.Info> records) {
        this.records = records;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the list does not apply layout params from the row's root
        // element.
        return new MatchRecordViewHolder(View.inflate(parent.getContext(),
                R.layout.item_match_record_list, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final MatchRecordViewHolder holder = (MatchRecordViewHolder) viewHolder;
        // Status 1 shows a pending label and the budprize as an expected amount. Status 2 hides
        // the amount. Status 3 shows budprize in a winning message with its own background. Any
        // other code leaves status and amount as the holder last had them, which may be another
        // record's.
        switch (records.get(position).status) {
            case 1:
                holder.status.setText("等待开奖");
                holder.status.setBackgroundResource(R.color.color_text_1);
                holder.amount.setVisibility(View.VISIBLE);
                holder.amount.setText("预计奖励：" + records.get(position).budprize);
                break;
            case 2:
                holder.status.setText("未中奖");
                holder.status.setBackgroundResource(R.color.listview_divider_color);
                // GONE rather than INVISIBLE, so the hidden amount takes no space in the row.
                holder.amount.setVisibility(View.GONE);
                break;
            case 3:
                holder.status.setText("已中奖");
                holder.status.setBackgroundResource(R.color.color_ff4545);
                holder.amount.setVisibility(View.VISIBLE);
                holder.amount.setText("恭喜你,获得奖励" + records.get(position).budprize);
                break;
        }

        // These three fields are set for every record whatever its status.
        holder.zhichu.setText("消耗红包币：" + records.get(position).red_count);
        holder.date.setText(DateUtils.formatDate(records.get(position).create_time));
        holder.info.setText("竞猜下注：" + records.get(position).title);

    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * Holder that finds the row views once by id, so each bind only updates their content.
     */
    private class MatchRecordViewHolder extends RecyclerView.ViewHolder {


        TextView info;
        TextView zhichu;
        TextView date;
        TextView amount;
        TextView status;

        TextView negative;


        public MatchRecordViewHolder(View itemView) {
            super(itemView);
            info = itemView.findViewById(R.id.match_record_info);
            zhichu = itemView.findViewById(R.id.match_record_zhichu);
            date = itemView.findViewById(R.id.match_record_date);
            amount = itemView.findViewById(R.id.match_record_amount);
            status = itemView.findViewById(R.id.match_record_stutas);

            negative = itemView.findViewById(R.id.name_neg);

            ButterKnife.bind(this, itemView);
        }
    }
}
