/*
 * Shows Category rows and passes Country taps to the listener; each row gets a
 * CategoryExpandViewHolder built on the constructor's layout and the shared listener, and
 * BasicAdapter holds the data.
 */
package com.android.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.model.Category;
import com.android.model.Country;
import com.android.viewholder.CategoryExpandViewHolder;
import com.android.viewholder.OnItemClickListener;

public class ListCategoriesExpandAdapter extends BasicAdapter<CategoryExpandViewHolder, Category, Country> {

    /**
     * Init base adapter with layout id and item click listener.
     *
     * @param layoutId          layout
     * @param onItemClickListener click listener
     */
    public ListCategoriesExpandAdapter(int layoutId, OnItemClickListener<Country> onItemClickListener) {
        // The layout and listener passed to super are read back in onCreateViewHolder as layoutId
        // and onItemClickListener.
        super(layoutId, onItemClickListener);
    }

    @NonNull
    @Override
    public CategoryExpandViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new CategoryExpandViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false), onItemClickListener);
    }
}
