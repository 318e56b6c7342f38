/*
 * Shows each category as a page that holds its own vertical list of countries. Each bind builds a
 * fresh ListCountryAdapter for the category, coloured from colour resources looked up by name. A
 * country tap goes to the outer listener together with this page's adapter position, so the
 * listener learns both the page and the country.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.model.Category;
import com.android.model.Country;
import com.android.utils.ResourceHelper;
import com.android.viewholder.BaseViewHolder;
import com.android.viewholder.OnItemClickListener;
import com.valtavo.vpnlib.R;

/**
 * One pager page a category, listing its countries; a tap reports the country.
 */
public class ListCategoriesAdapter extends BasicAdapter<ListCategoriesAdapter.CategoryViewHolder, Category, Country> {

    public ListCategoriesAdapter(int layoutId, OnItemClickListener<Country> onItemClickListener) {
        super(layoutId, onItemClickListener);
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false), onItemClickListener);
    }

    public static class CategoryViewHolder extends BaseViewHolder<Category, Country> {
        private RecyclerView rvCountry;

        public CategoryViewHolder(@NonNull View itemView, OnItemClickListener<Country> onItemClickListener) {
            super(itemView, onItemClickListener);
        }

        @Override
        public void initView() {
            rvCountry = itemView.findViewById(R.id.rvCountry);
            rvCountry.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }

        @Override
        public void bindView(Category data) {
            super.bindView(data);
            Context context = itemView.getContext();
            // A new inner adapter is made on every bind, so a recycled page never shows the
            // previous category's countries. getAdapterPosition is read when the tap happens, not
            // at bind time. A missing colour resource gives 0, which as an ARGB colour is fully
            // transparent.
            rvCountry.setAdapter(new ListCountryAdapter(data.getListCountries(),
                    country -> onItemClickListener.onItemClick(getAdapterPosition(), country),
                    ResourceHelper.getColor(context, "Select_AdapterBackgroundColor", 0),
                    ResourceHelper.getColor(context, "Select_AdapterItemTextColor", 0)));
        }
    }
}
