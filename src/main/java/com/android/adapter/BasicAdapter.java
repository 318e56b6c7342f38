/*
 * Base for the list adapters. It owns the item list and binds the item at each position into the
 * holder that a subclass creates from layoutId, handing that holder the click listener.
 * getItemCount and onBindViewHolder read the same list.
 */
package com.android.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.viewholder.BaseViewHolder;
import com.android.viewholder.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items of type T, each bound by its holder, whose clicks report data of type C.
 * Subclasses create the holders from layoutId.
 */
public abstract class BasicAdapter<VH extends BaseViewHolder<T, C>, T, C> extends RecyclerView.Adapter<VH> {
    protected int layoutId;
    protected OnItemClickListener<C> onItemClickListener;
    /**
     * Starts empty, so getItemCount returns 0 before setData is called. setData must not be given
     * null, because getItemCount calls size on the list.
     */
    private List<T> listData = new ArrayList<>();

    public BasicAdapter(int layoutId, OnItemClickListener<C> onItemClickListener) {
        this.layoutId = layoutId;
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the given list itself, so a caller that refills it and notifies shows the change.
     */
    public void setData(List<T> data) {
        this.listData = data;
        notifyDataSetChanged();
    }

    public List<T> getListData() {
        return listData;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bindView(listData.get(position));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }
}
