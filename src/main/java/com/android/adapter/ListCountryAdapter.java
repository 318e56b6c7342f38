/*
 * Lists countries as rows in colours the caller picks, each row inflated from item_country_view
 * and bound by CountryViewHolder. A tap goes through the base click listener, which drops the
 * position and hands only the country to OnItemSelected.
 */
package com.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.model.Country;
import com.android.viewholder.CountryViewHolder;
import com.valtavo.vpnlib.R;

import java.util.List;

/**
 * Country rows with flags in the given colours; a tap selects the country.
 */
public class ListCountryAdapter extends BasicAdapter<CountryViewHolder, Country, Country> {
    public interface OnItemSelected {
        void onSelect(Country country);
    }

    private final int backgroundColor;
    private final int textColor;

    public ListCountryAdapter(List<Country> countries, OnItemSelected onItemSelected, int backgroundColor, int textColor) {
        super(R.layout.item_country_view, (position, country) -> onItemSelected.onSelect(country));
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        setData(countries);
    }

    @NonNull
    @Override
    public CountryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The colours are applied once when a row view is created, not on each bind, because every
        // row of this adapter uses the same two colours.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        view.setBackgroundColor(backgroundColor);
        ((TextView) view.findViewById(R.id.tv_country)).setTextColor(textColor);
        return new CountryViewHolder(view, onItemClickListener);
    }
}
