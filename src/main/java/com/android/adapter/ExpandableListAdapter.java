/*
 * Backs an ExpandableListView with categories as groups and their countries as children. A group
 * row toggles itself: the click flips the Category's expanded flag, swaps the arrow icon and, if
 * setExpandableListView was called, expands or collapses that group. Child rows show either a coin
 * price or a level icon chosen from the country's percent. They report taps by group and child
 * position through OnChildClickListener.
 */
package com.android.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.model.Category;
import com.android.model.Country;
import com.valtavo.vpnlib.R;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private List<Category> listData = new ArrayList<>();
    private OnChildClickListener onChildClickListener;
    private ExpandableListView expandableListView;


    /**
     * Copies the given references into the adapter's own list and drops the previous ones, so
     * later changes to the caller's list are not seen; a null argument makes addAll throw.
     */
    public void setData(List<Category> categories) {
        this.listData.clear();
        this.listData.addAll(categories);
    }


    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public void setExpandableListView(ExpandableListView expandableListView) {
        this.expandableListView = expandableListView;
    }

    @Override
    public int getGroupCount() {
        return listData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listData.get(groupPosition).getListCountries().size();
    }

    @Override
    public Category getGroup(int groupPosition) {
        return listData.get(groupPosition);
    }

    @Override
    public Country getChild(int groupPosition, int childPosition) {
        return listData.get(groupPosition).getListCountries().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so rows cannot be tracked by id
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_view, parent, false);
        }
        // The expanded state lives on the Category, so the arrow drawn here stays right when a
        // recycled row is rebound to another group.
        final Category category = listData.get(groupPosition);
        // get the country image and state.
        ImageView ivFlag = convertView.findViewById(R.id.iv_flag);
        ImageView ivState = convertView.findViewById(R.id.iv_state);
        TextView categoryName = convertView.findViewById(R.id.tv_country);
        categoryName.setText(category.getName());
        ivFlag.setImageDrawable(category.getIconResource());
        ivState.setImageDrawable(parent.getContext().getDrawable(category.isExpanded() ? R.drawable.ic_arrow_collapse : R.drawable.ic_arrow_expande));

        // With no list view set, a click only flips the flag and the arrow; the group does not
        // open or close. The icon change is posted, so it runs on a later pass of the UI thread.
        convertView.setOnClickListener(v -> {
            Log.d("ICT", "Group Click");
            ImageView stateExp =  v.findViewById(R.id.iv_state);
            if (!category.isExpanded()) {
                stateExp.post(() -> stateExp.setImageResource(R.drawable.ic_arrow_collapse));
                category.setExpanded(true);
                if (ExpandableListAdapter.this.expandableListView != null) {
                    ExpandableListAdapter.this.expandableListView.expandGroup(groupPosition, true);
                }
            }
            else {
                stateExp.post(() -> stateExp.setImageResource(R.drawable.ic_arrow_expande));
                category.setExpanded(false);
                if (ExpandableListAdapter.this.expandableListView != null) {
                    ExpandableListAdapter.this.expandableListView.collapseGroup(groupPosition);
                }
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not reused.
        View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_view_expand, parent, false);
        Country country = listData.get(groupPosition).getListCountries().get(childPosition);
        TextView countryName = childView.findViewById(R.id.tv_country);
        TextView tvPercent = childView.findViewById(R.id.tv_percent);
        TextView tvCoin = childView.findViewById(R.id.tv_coin);
        ImageView ivState = childView.findViewById(R.id.iv_state);
        // get percent.
        tvPercent.setText(country.getPercent() + " %");
        countryName.setText(country.getCountryLong());
        // A negative coin shows the level icon and hides the coin text; zero or more shows the
        // coin count instead. Percent 0–49 picks lvl1, 50–99 picks lvl2, and anything else, such
        // as 100 or -5, picks lvl3; for example, 75 gives lvl2.
        if (country.getCoin() < 0) {
            tvCoin.setVisibility(View.GONE);
            ivState.setVisibility(View.VISIBLE);
            //get state.
             if (country.getPercent() > -1 && country.getPercent() < 50) {
                    ivState.setImageDrawable(country.getLvl1());
                } else if (country.getPercent() > 49 && country.getPercent() < 100) {
                    ivState.setImageDrawable(country.getLvl2());
                } else
                    ivState.setImageDrawable(country.getLvl3());

        } else {
            tvCoin.setVisibility(View.VISIBLE);
            tvCoin.setText("" + country.getCoin());
            ivState.setVisibility(View.GONE);
        }
        // The listener is read at tap time, so one set after binding still receives the call.
        childView.setOnClickListener(v -> {
            if (onChildClickListener != null) {
                onChildClickListener.onChildClickListener(groupPosition, childPosition);
            }
        });
        // A country whose last-connect value is "0" is bound but hidden; it still counts in
        // getChildrenCount and keeps its child position.
        if (country.getLastestConnect().equals("0"))
            childView.setVisibility(View.GONE);
        return childView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Receives the group index and the child's index within that group.
     */
    public interface OnChildClickListener {
        void onChildClickListener(int groupPosition, int position);
    }
}
