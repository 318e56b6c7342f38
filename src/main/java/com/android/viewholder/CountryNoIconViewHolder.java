/*
 * Binds a Country to a reused list row that shows its name, a percentage and either a coin count
 * or a free-state image, with no flag icon. initView finds the row's child views and sets a click
 * handler that passes the current adapter position and the bound data to the listener. bindView
 * fills those views, so it relies on initView having found them first.
 */
package com.android.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.model.Country;
import com.valtavo.vpnlib.R;

public class CountryNoIconViewHolder extends BaseViewHolder<Country,Country>  {
    private TextView tvName;
    private TextView tvPercent;
    private TextView tvCoin;
    private ImageView ivState;
    public CountryNoIconViewHolder(@NonNull View itemView, OnItemClickListener<Country> onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView() {

        tvName = itemView.findViewById (R.id.tv_country);
        tvPercent = itemView.findViewById (R.id.tv_percent);
        tvCoin =itemView.findViewById (R.id.tv_coin);
        ivState = itemView.findViewById (R.id.iv_state);

        // The lambda reads the inherited data field when the click happens, so it reports whatever
        // Country is bound to the holder at that moment, not at setup time.
        itemView.setOnClickListener (view ->  {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick (getAdapterPosition (), data);
        });
    }

    @Override
    public void bindView(Country data) {
        super.bindView (data);
        // The percent value gets " %" appended, so 42 becomes "42 %".
        tvPercent.setText (data.getPercent() + " %");
        tvName.setText (data.getCountryLong ());
        // A coin count above zero shows the number, so 5 displays "5", and hides the state image.
        // Zero or below hides the coin text and shows the free drawable instead. Both branches set
        // the visibility of both views because a reused row may still carry the other branch's
        // state.
        if(data.getCoin() > 0){
            tvCoin.setVisibility(View.VISIBLE);
            tvCoin.setText (data.getCoin()+"");
            ivState.setVisibility (View.GONE);
        }else{
            tvCoin.setVisibility(View.GONE);
            ivState.setVisibility (View.VISIBLE);
            ivState.setImageDrawable (data.getDrawableFree());
        }
        // A last-connect value of exactly "0" hides the whole row; any other shows it again.
        if (data.getLastestConnect ().equals("0"))
            itemView.setVisibility (View.GONE);
        else
            itemView.setVisibility (View.VISIBLE);

    }
}
