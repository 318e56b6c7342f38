/*
 * Callback for row taps, typed by the data that each row reports.
 */
package com.android.viewholder;

/**
 * A row was tapped: its position and the data it reports.
 */
public interface OnItemClickListener<T> {
    void onItemClick(int position, T data);
}
