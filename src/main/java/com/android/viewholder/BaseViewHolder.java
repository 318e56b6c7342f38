/*
 * Base row holder: it keeps the click listener given at construction, and the item from bindView,
 * for subclass click handlers to read.
 */
package com.android.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holding item data of type T that reports clicks with data of type C. The constructor runs
 * initView, so subclasses look their views up there.
 */
public abstract class BaseViewHolder<T, C> extends RecyclerView.ViewHolder {
    protected T data;
    protected OnItemClickListener<C> onItemClickListener;

    public BaseViewHolder(@NonNull View itemView, OnItemClickListener<C> onItemClickListener) {
        super(itemView);
        this.onItemClickListener = onItemClickListener;
        // Runs before any subclass field initializer, so a field set in initView must have no
        // initializer or it is overwritten afterwards; data is still null at this point.
        initView();
    }

    public abstract void initView();

    public void bindView(T data) {
        this.data = data;
    }
}
