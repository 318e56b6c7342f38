/*
 * Shows CoinMenuItem rows whose clicks report the item itself; each row gets a
 * CoinMenuItemViewHolder inflated from the constructor's layout with the shared listener.
 */
package com.android.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.model.CoinMenuItem;
import com.android.viewholder.CoinMenuItemViewHolder;
import com.android.viewholder.OnItemClickListener;

public class ListCointMenuItemAdapter extends BasicAdapter<CoinMenuItemViewHolder, CoinMenuItem, CoinMenuItem> {

    /**
     * Init base adapter with layout id and item click listener.
     *
     * @param layoutId          layout
     * @param onItemClickListener click listener
     */
    public ListCointMenuItemAdapter(int layoutId, OnItemClickListener<CoinMenuItem> onItemClickListener) {
        super(layoutId, onItemClickListener);
    }

    @NonNull
    @Override
    public CoinMenuItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflating against viewGroup applies its layout params, and attachToRoot is false because
        // the RecyclerView adds the row itself.
        return new CoinMenuItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false), onItemClickListener);
    }
}
