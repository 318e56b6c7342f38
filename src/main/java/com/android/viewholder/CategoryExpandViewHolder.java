/*
 * Shows a category's icon and name above a nested list of its countries, which a tap on the header
 * opens and closes. initView builds the nested list once per holder, with an adapter that reuses
 * this holder's click listener, so a tap on a country reaches the same listener with that Country.
 * bindView swaps the nested list's data and redraws the open state, which is kept on the Category
 * rather than on the holder.
 */
package com.android.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.adapter.BasicAdapter;
import com.android.model.Category;
import com.android.model.Country;
import com.valtavo.vpnlib.R;

/**
 * A category row; a tap on its header opens or closes the list of its countries.
 */
public class CategoryExpandViewHolder extends BaseViewHolder<Category, Country> {
    private ImageView ivCategory;
    private TextView tvCategory;
    private ImageView ivExpand;
    private RecyclerView rvCountries;
    private BasicAdapter<CountryNoIconViewHolder, Country, Country> countryAdapter;

    public CategoryExpandViewHolder(@NonNull View itemView, OnItemClickListener<Country> onItemClickListener) {
        super(itemView, onItemClickListener);
    }

    @Override
    public void initView() {
        ivCategory = itemView.findViewById(R.id.ivCategory);
        tvCategory = itemView.findViewById(R.id.tvCategory);
        ivExpand = itemView.findViewById(R.id.ivExpand);
        rvCountries = itemView.findViewById(R.id.rvCountries);
        rvCountries.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        countryAdapter = new BasicAdapter<CountryNoIconViewHolder, Country, Country>(R.layout.item_country_view_expand, onItemClickListener) {
            @NonNull
            @Override
            public CountryNoIconViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
                // The row is inflated without attaching it to the parent, because RecyclerView
                // adds the row itself.
                return new CountryNoIconViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false), onItemClickListener);
            }
        };
        rvCountries.setAdapter(countryAdapter);
        itemView.findViewById(R.id.layoutCategory).setOnClickListener(view -> {
            // The flag is flipped on the bound Category, so a recycled holder that is later bound
            // to another category shows that category's own state.
            data.setExpanded(!data.isExpanded());
            showExpanded();
        });
    }

    @Override
    public void bindView(Category data) {
        super.bindView(data);
        tvCategory.setText(data.getName());
        ivCategory.setImageDrawable(data.getIconResource());
        countryAdapter.setData(data.getListCountries());
        // Needed on every bind, because a recycled holder still shows the open state of the item
        // it held before.
        showExpanded();
    }

    private void showExpanded() {
        rvCountries.setVisibility(data.isExpanded() ? View.VISIBLE : View.GONE);
        ivExpand.setImageResource(data.isExpanded() ? R.drawable.ic_arrow_collapse : R.drawable.ic_arrow_expande);
    }
}
