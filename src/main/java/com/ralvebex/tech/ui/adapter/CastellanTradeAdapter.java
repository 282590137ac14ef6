/*
 * RecyclerView adapter for CastellanTradeBean.Info entries that shows each entry's city name,
 * formatted create date and money amount. The mode passed with the list selects how the amount is
 * styled. List and mode are replaced together before the whole list is refreshed.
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
import com.ralvebex.tech.beans.CastellanTradeBean;
import com.ralvebex.tech.utils.DateUtils;

import java.util.List;

public class CastellanTradeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<CastellanTradeBean.Info> records;
    public Context context;
    protected LayoutInflater inflater;
    /**
     * Read on every bind; 1 and 2 are the only values that have a display style.
     */
    private int mode;

    public CastellanTradeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setRecordsAndMode(List<CastellanTradeBean.Info> records, int mode) {
        this.records = records;
        this.mode = mode;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the list does not apply layout params from the
        // row's root element.
        return new CastellanTradeViewHolder(View.inflate(parent.getContext(),
                R.layout.item_castellan_trade_list, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final CastellanTradeViewHolder holder = (CastellanTradeViewHolder) viewHolder;

        // Mode 1 shows the money with a leading space in color_11, and mode 2 shows it with a "+ "
        // prefix in color_12. For any other mode the amount view keeps the color and text it
        // already had, which for a recycled holder belong to an earlier row.
        if (mode == 1) {
            holder.amount.setTextColor(context.getResources().getColor(R.color.color_11));
            holder.amount.setText(" " + records.get(position).money);
        } else if (mode == 2) {
            holder.amount.setTextColor(context.getResources().getColor(R.color.color_12));
            holder.amount.setText("+ " + records.get(position).money);
        }

        holder.title.setText(records.get(position).cityName);
        holder.date.setText(DateUtils.formatDate(records.get(position).createTime));

    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    private class CastellanTradeViewHolder extends RecyclerView.ViewHolder {


        TextView title;
        TextView amount;
        TextView date;


        public CastellanTradeViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.castellan_trade_title);
            amount = itemView.findViewById(R.id.castellan_trade_amount);
            date = itemView.findViewById(R.id.castellan_trade__date);
            ButterKnife.bind(this, itemView);
        }
    }
}
