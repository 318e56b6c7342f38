/*
 * Pages of the introduction pager, each showing one drawable in an ImageView. Both the item and
 * the click data are the Drawable, so a tap reports the image itself to the listener. The layout
 * inflated from layoutId must contain an ImageView with the id ivIntroduction.
 */
package com.android.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.viewholder.BaseViewHolder;
import com.android.viewholder.OnItemClickListener;
import com.valtavo.vpnlib.R;

/**
 * The pages of the introduction, one image each.
 */
public class ListImageIntroductionAdapter extends BasicAdapter<ListImageIntroductionAdapter.ImageViewHolder, Drawable, Drawable> {

    public ListImageIntroductionAdapter(int layoutId, OnItemClickListener<Drawable> onItemClickListener) {
        super(layoutId, onItemClickListener);
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false), onItemClickListener);
    }

    public static class ImageViewHolder extends BaseViewHolder<Drawable, Drawable> {
        private ImageView ivIntroduction;

        public ImageViewHolder(@NonNull View itemView, OnItemClickListener<Drawable> onItemClickListener) {
            super(itemView, onItemClickListener);
        }

        @Override
        public void initView() {
            ivIntroduction = itemView.findViewById(R.id.ivIntroduction);
        }

        @Override
        public void bindView(Drawable data) {
            super.bindView(data);
            // Binding a null drawable clears the image instead of keeping the previous page's
            // picture.
            ivIntroduction.setImageDrawable(data);
        }
    }
}
