/*
 * Generic RecyclerView adapter base that holds a list of items, a layout inflater and an item
 * click listener, and leaves row creation and binding to subclasses. onCreateViewHolder and
 * onBindViewHolder forward to the two abstract hooks. Binding also attaches a click handler that
 * reports the row position to the listener.
 */
package com.ralvebex.tech.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.cclong.cc.listener.OnItemClickListener;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    public Context context;
    List<T> items;
    protected LayoutInflater inflater;
    public OnItemClickListener listener;


    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Returns 0 while no list has been set, so getItemCount reports an empty list before setItems
     * is called.
     */
    public int getDataCount() {
        return items != null ? items.size() : 0;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Needs setItems to have been called and a position from 0 to getDataCount() - 1; nothing here
     * checks either.
     */
    public T getItem(int position) {
        return items.get(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = onCreateItemViewHolder(parent, viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        onBindItemViewHolder(viewHolder, position);
        // The handler is replaced on every bind and reads listener only when clicked, so a
        // listener set after binding still receives clicks. It passes null as the second argument
        // and the position captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, null, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    public abstract BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(BaseViewHolder holder, int position);

    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
            // Binds the holder's annotated view fields from itemView, so subclass fields are
            // filled once this constructor returns.
            ButterKnife.bind(this, itemView);
        }

        public abstract void bind(int position);
    }

}
