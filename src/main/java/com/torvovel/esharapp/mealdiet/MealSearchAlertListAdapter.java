/*
 * Lists DietPlanDetailJson items, each row showing the item name, a calories-per-unit line and a
 * delete area whose tap passes the item and its position to the subclass's deleteMeal, which
 * decides what removal does. The list is held by reference, so removals made by deleteMeal or the
 * caller show only after the adapter is refreshed.
 */
package com.torvovel.esharapp.mealdiet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;

import java.util.ArrayList;

public abstract class MealSearchAlertListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<DietPlanJsonEntity.DietPlanDetailJson> dietPlanDetailJsons;

    public abstract void deleteMeal(DietPlanJsonEntity.DietPlanDetailJson itemName, int position);

    public MealSearchAlertListAdapter(Context context, ArrayList<DietPlanJsonEntity.DietPlanDetailJson> dietPlanDetailJsons) {
        mContext = context;
        this.dietPlanDetailJsons = dietPlanDetailJsons;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return dietPlanDetailJsons.size();
    }

    @Override
    public Object getItem(int position) {
        return dietPlanDetailJsons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated each call, discarding any recycled convertView.
        convertView = mLayoutInflater.inflate(R.layout.added_food_items, null);
        TextView mItemNameText = (TextView) convertView.findViewById(R.id.txt_item);
        RelativeLayout mItemDeleteLayout = (RelativeLayout) convertView.findViewById(R.id.rl_delete);
        TextView mItemCalorieText = (TextView) convertView.findViewById(R.id.txt_help_item);
        final DietPlanJsonEntity.DietPlanDetailJson itemName = dietPlanDetailJsons.get(position);
        mItemNameText.setText(itemName.getItemName());
        // Formatted as "<calories> kcal/1 <entity>", e.g. 120 and cup give "120 kcal/1 cup".
        mItemCalorieText.setText(itemName.getCaloriePerUnit() + " kcal/1 " + itemName.getItemEntity());
        mItemDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes both the item and the index it had when this row was built.
                deleteMeal(itemName, position);
            }
        });
        return convertView;
    }
}
