/*
 * List adapter for the meal plan screen whose row layout and behaviour depend on the step passed
 * at construction. Step 1 shows a category name that can be picked or deleted. Steps 2 and 3 show
 * the category with its item count and joined item names, and step 4 shows only the name and
 * count. It reads the caller's list directly and never changes it: each user action is forwarded
 * to one of the four abstract callbacks with the row's object and index, and the subclass updates
 * the data and calls notifyDataSetChanged.
 */
package com.torvovel.esharapp.mealdiet;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.model.SelfMonitoringItems;

import java.util.ArrayList;

public abstract class CreatePlan1Adapter extends BaseAdapter {

    /**
     * The caller's own list; getCount and getView reflect its changes once notifyDataSetChanged is
     * called.
     */
    private ArrayList<SelfMonitoringItems> selfMonitoringItems;
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Set once in the constructor and never changed, so switching steps needs a new adapter.
     */
    private int planStep = 0;

    public CreatePlan1Adapter(Context mContext, ArrayList<SelfMonitoringItems> selfMonitoringItems, int planStep) {

        this.mContext = mContext;
        this.selfMonitoringItems = selfMonitoringItems;
        this.planStep = planStep;
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return selfMonitoringItems.size();
    }

    @Override
    public Object getItem(int position) {
        return selfMonitoringItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (planStep == 1) {
            // A fresh row is inflated on every call and convertView is ignored, so each view's
            // listeners always capture the current position and object.
            convertView = layoutInflater.inflate(R.layout.create_plan_1_item, null);
            TextView txtOption = (TextView) convertView.findViewById(R.id.txt_option);
            TextView txtCancel = (TextView) convertView.findViewById(R.id.txt_delete);

            final SelfMonitoringItems mSelfMonitoringItems = selfMonitoringItems.get(position);

            txtOption.setText("" + mSelfMonitoringItems.getCategoryName());
            txtOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addItem(mSelfMonitoringItems, position);
                }
            });

            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteItem(mSelfMonitoringItems, position);
                }
            });

        } else if (planStep == 2 || planStep == 3) {

            convertView = layoutInflater.inflate(R.layout.create_plan_2_item, null);
            TextView txtCategory = (TextView) convertView.findViewById(R.id.txt_categoty);
            TextView txtItem = (TextView) convertView.findViewById(R.id.txt_item);
            LinearLayout layoutPotionIcon = (LinearLayout) convertView.findViewById(R.id.layout_portion_icon);
            LinearLayout layoutLiquidIcon = (LinearLayout) convertView.findViewById(R.id.layout_liquid_icon);

            // Step 2 hides both icon groups. Step 3 shows only the liquid icon, and a tap on it
            // goes to addLiquidItemBySearch.
            if (planStep == 2) {

                layoutPotionIcon.setVisibility(View.GONE);
                layoutLiquidIcon.setVisibility(View.GONE);

            } else {

                layoutPotionIcon.setVisibility(View.GONE);
                layoutLiquidIcon.setVisibility(View.VISIBLE);
            }
            final SelfMonitoringItems mSelfMonitoringItems = selfMonitoringItems.get(position);

            layoutLiquidIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addLiquidItemBySearch(mSelfMonitoringItems, position);
                }
            });

            // Default text, replaced below whenever the category has at least one item.
            txtItem.setText("Add some item");

            // getArrayList must be non-null here. A category named Breakfast holding Oats and Milk
            // shows "Breakfast(2)" and "Oats,Milk"; with no items it shows "Breakfast(0)" and "Add
            // some item".
            if (mSelfMonitoringItems.getArrayList().size() > 0) {
                ArrayList<CategoryItemName> tempCategoryItemNames = new ArrayList<>();
                tempCategoryItemNames.addAll(mSelfMonitoringItems.getArrayList());


                ArrayList<String> itemNameList = new ArrayList<>();
                for (CategoryItemName categoryItemName : tempCategoryItemNames) {

                    itemNameList.add(categoryItemName.getItemName());
                }

                txtCategory.setText(mSelfMonitoringItems.getCategoryName() + "(" + itemNameList.size() + ")");
                txtItem.setText(TextUtils.join(",", itemNameList));
            } else {
                txtCategory.setText(mSelfMonitoringItems.getCategoryName() + "(0)");
            }

            txtCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    addItemBySearch(mSelfMonitoringItems, position);
                }
            });

        } else if (planStep == 4) {

            convertView = layoutInflater.inflate(R.layout.create_plan_4_item, null);
            TextView txtCategory = (TextView) convertView.findViewById(R.id.txt_categoty);
            final SelfMonitoringItems mSelfMonitoringItems = selfMonitoringItems.get(position);
            // Review rows show only the count, e.g. "Lunch(3)", and get no listeners.
            txtCategory.setText(mSelfMonitoringItems.getCategoryName() + "(" + mSelfMonitoringItems.getArrayList().size() + ")");
        }
        // For a step outside 1 to 4, such as the field's default 0, the convertView passed in is
        // returned unchanged.
        return convertView;
    }

    /**
     * Callbacks receive the row object and the index captured in getView; implementers change the
     * list and then refresh.
     */
    public abstract void deleteItem(SelfMonitoringItems removeItem, int position);

    public abstract void addItem(SelfMonitoringItems selfMonitoringItems, int position);

    public abstract void addItemBySearch(SelfMonitoringItems selfMonitoringItems, int position);

    public abstract void addLiquidItemBySearch(SelfMonitoringItems selfMonitoringItems, int position);
}
