/*
 * Binds a Country to a reused list row showing a flag icon, name, percentage and either a coin
 * count or a free-state image. initView looks up the child views and sets a click handler that
 * reports the adapter position and bound data to the listener. bindView then fills those views and
 * hides the whole row when the last-connect value is "0".
 */
package com.android.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.model.Country;
import com.valtavo.vpnlib.R;

public class CountryViewHolder extends BaseViewHolder<Country,Country>  {
    private TextView tvName;
    private TextView tvPercent;
    private TextView tvCoin;
    private ImageView ivState;
    private ImageView ivIcon;

    public CountryViewHolder(@NonNull View itemView, OnItemClickListener<Country> onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView() {

        tvName = itemView.findViewById (R.id.tv_country);
        tvPercent = itemView.findViewById (R.id.tv_percent);
        tvCoin =itemView.findViewById (R.id.tv_coin);
        ivState = itemView.findViewById (R.id.iv_state);
        ivIcon = itemView.findViewById (R.id.ivCountry);

        // The data field is read at click time, so the click reports whichever Country is
        // currently bound to this reused holder.
        itemView.setOnClickListener (view ->  {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick (getAdapterPosition (), data);
        });
    }

    @Override
    public void bindView(Country data) {
        super.bindView (data);
        tvPercent.setText (data.getPercent() + " %");
        tvName.setText (data.getCountryLong ());
        // The icon is set on every bind so a reused row does not keep the flag of the country it
        // showed before.
        ivIcon.setImageDrawable (data.getIconResource ());
        // A coin count of 3 shows "3" and hides the state image. Zero or a negative count shows
        // the free drawable instead. Both views are set in each branch so reuse leaves no stale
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
        // Only the exact string "0" hides the row. The getter must return non-null here, because
        // equals is called on its result.
        if (data.getLastestConnect ().equals("0"))
            itemView.setVisibility (View.GONE);
        else
            itemView.setVisibility (View.VISIBLE);

    }
}
