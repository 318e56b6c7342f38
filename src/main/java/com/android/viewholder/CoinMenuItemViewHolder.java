/*
 * Draws a coin-screen row from a CoinMenuItem's icon, title, action text and action icon. A tap on
 * the whole row reports the row's position and whichever item is bound at that moment.
 */
package com.android.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.model.CoinMenuItem;
import com.valtavo.vpnlib.R;

/**
 * A row of the coin screen; a tap reports the item.
 */
public class CoinMenuItemViewHolder extends BaseViewHolder<CoinMenuItem, CoinMenuItem> {
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvAction;
    private ImageView ivActionIcon;

    public CoinMenuItemViewHolder(@NonNull View itemView, OnItemClickListener<CoinMenuItem> onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView() {
        ivIcon = itemView.findViewById(R.id.ivIcon);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvAction = itemView.findViewById(R.id.tvAction);
        ivActionIcon = itemView.findViewById(R.id.ivActionIcon);
        itemView.setOnClickListener(view -> {
            // With no listener a tap does nothing; getAdapterPosition can return
            // RecyclerView.NO_POSITION while the row is being removed or laid out.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick(getAdapterPosition(), data);
        });
    }

    @Override
    public void bindView(CoinMenuItem data) {
        super.bindView(data);
        ivIcon.setImageResource(data.getIcon());
        tvTitle.setText(data.getTitle());
        tvAction.setText(data.getAction());
        ivActionIcon.setImageResource(data.getActionIcon());
    }
}
