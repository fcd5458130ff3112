/*
 * getView inflates a fresh row for each call and binds it to the item at that position; its click
 * listeners hold that item and change it in place. Plus and minus move the quantity by the step
 * size of the item's chosen size, or by 1. Picking a size copies that size's per-unit calorie,
 * carb, protein, fat, sugar and salt values onto the item. After either change the list is redrawn
 * and calculateCalory gets the item so the subclass can update its totals. The adapter keeps the
 * caller's list itself, so these edits show up in that list too.
 */
package com.torvovel.esharapp.mealdiet;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovel.esharapp.R;

import java.util.ArrayList;

/**
 * Rows of the items of a meal: name, quantity with minus/plus, the portion size (small, medium,
 * large) for items that come in sizes, and the kcal of the row. A quantity or size change is
 * written into the item and handed to calculateCalory; viewChange lets the host hide the size
 * buttons.
 */
public abstract class AddNewMealDietAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DietPlanJsonEntity.DietPlanDetailJson> dietPlanDetailJsons;
    private LayoutInflater inflater;

    public AddNewMealDietAdapter(Context context, ArrayList<DietPlanJsonEntity.DietPlanDetailJson> dietPlanDetailJsons) {
        mContext = context;
        this.dietPlanDetailJsons = dietPlanDetailJsons;
        inflater = LayoutInflater.from(context);
    }

    public abstract void calculateCalory(DietPlanJsonEntity.DietPlanDetailJson dietPlanDetailJson);

    public abstract void viewChange(TextView tv_small, TextView tv_medium);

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call builds and wires a new row.
        View view = inflater.inflate(R.layout.add_new_meal_diet_item, null);
        TextView tv_item_name = view.findViewById(R.id.tv_item_name);
        final TextView tv_quantity = view.findViewById(R.id.tv_quantity);
        TextView tv_item_calorie = view.findViewById(R.id.tv_item_calorie);
        ImageView iv_minus = view.findViewById(R.id.iv_minus);
        ImageView iv_plus = view.findViewById(R.id.iv_plus);
        final TextView tv_small = view.findViewById(R.id.tv_small);
        final TextView tv_medium = view.findViewById(R.id.tv_medium);
        final TextView tv_large = view.findViewById(R.id.tv_large);

        final DietPlanJsonEntity.DietPlanDetailJson item = dietPlanDetailJsons.get(position);
        tv_item_name.setText(item.getItemName());
        // An empty quantity is shown and counted as 0.
        String quantity = TextUtils.isEmpty(item.getQuantity()) ? "0" : item.getQuantity();
        tv_quantity.setText(quantity + " " + (item.getItemEntity() == null ? "" : item.getItemEntity()));
        // Row kcal is quantity times calories per unit, cut to an int: "1.5" x "120" gives 180,
        // "2.5" x "75" gives 187.5 and shows 187. A missing calorie value shows 0.
        int kcal = TextUtils.isEmpty(item.getCaloriePerUnit()) ? 0
                : (int) (Double.parseDouble(quantity) * Double.parseDouble(item.getCaloriePerUnit()));
        tv_item_calorie.setText(kcal + " kcal");

        // Items with no sizes get no size buttons, and their step falls back to 1.
        boolean hasSizes = item.getItemSizes() != null && item.getItemSizes().size() > 0;
        tv_small.setVisibility(hasSizes ? View.VISIBLE : View.GONE);
        tv_medium.setVisibility(hasSizes ? View.VISIBLE : View.GONE);
        tv_large.setVisibility(hasSizes ? View.VISIBLE : View.GONE);
        if (hasSizes) {
            // The host may hide small and medium; large then copies medium's visibility, so hiding
            // medium hides both.
            viewChange(tv_small, tv_medium);
            tv_large.setVisibility(tv_medium.getVisibility());
            // The button matching defaultSize, ignoring case, is filled; if none matches, all
            // three stay outlined.
            markSize(tv_small, "small".equalsIgnoreCase(item.getDefaultSize()));
            markSize(tv_medium, "medium".equalsIgnoreCase(item.getDefaultSize()));
            markSize(tv_large, "large".equalsIgnoreCase(item.getDefaultSize()));
            tv_small.setOnClickListener(new SizeClick(item, "small"));
            tv_medium.setOnClickListener(new SizeClick(item, "medium"));
            tv_large.setOnClickListener(new SizeClick(item, "large"));
        }

        iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A step that would go below 0 is ignored: with quantity 0.5 and step 1, minus
                // does nothing rather than setting 0.
                double value = currentQuantity(item) - stepOf(item);
                if (value >= 0) {
                    setQuantity(item, value);
                }
            }
        });
        iv_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus has no upper limit.
                setQuantity(item, currentQuantity(item) + stepOf(item));
            }
        });
        return view;
    }

    private void markSize(TextView textView, boolean selected) {
        textView.setBackground(mContext.getResources().getDrawable(selected ? R.drawable.edittext_oval_fill : R.drawable.edittext_oval));
        textView.setTextColor(mContext.getResources().getColor(selected ? R.color.white : R.color.app_theme_color));
    }

    private double currentQuantity(DietPlanJsonEntity.DietPlanDetailJson item) {
        return TextUtils.isEmpty(item.getQuantity()) ? 0 : Double.parseDouble(item.getQuantity());
    }

    /**
     * The step of the chosen size when the item comes in sizes, else one unit.
     */
    private double stepOf(DietPlanJsonEntity.DietPlanDetailJson item) {
        // The step follows the size named by defaultSize, so choosing another size changes how far
        // plus and minus move.
        ItemSizes size = sizeOf(item, item.getDefaultSize());
        if (size != null && !TextUtils.isEmpty(size.getStepSize())) {
            return Double.parseDouble(size.getStepSize());
        }
        return 1;
    }

    private ItemSizes sizeOf(DietPlanJsonEntity.DietPlanDetailJson item, String sizeName) {
        if (item.getItemSizes() != null && sizeName != null) {
            for (ItemSizes itemSizes : item.getItemSizes()) {
                if (sizeName.equalsIgnoreCase(itemSizes.getItemSize())) {
                    return itemSizes;
                }
            }
        }
        return null;
    }

    private void setQuantity(DietPlanJsonEntity.DietPlanDetailJson item, double value) {
        // Whole values are stored without a decimal part: 2.0 becomes "2", while 2.5 stays "2.5".
        item.setQuantity(value == Math.floor(value) ? String.valueOf((long) value) : String.valueOf(value));
        // The list is redrawn from the updated item, then the host recomputes from it.
        notifyDataSetChanged();
        calculateCalory(item);
    }

    private class SizeClick implements View.OnClickListener {
        private final DietPlanJsonEntity.DietPlanDetailJson item;
        private final String sizeName;

        SizeClick(DietPlanJsonEntity.DietPlanDetailJson item, String sizeName) {
            this.item = item;
            this.sizeName = sizeName;
        }

        @Override
        public void onClick(View v) {
            // The stored name also drives the highlight and the step size from now on.
            item.setDefaultSize(sizeName);
            item.setItemSizeSelected(true);
            // The per-unit values follow the chosen portion size.
            ItemSizes size = sizeOf(item, sizeName);
            // A size name with no matching entry still moves the highlight but leaves the per-unit
            // values and the quantity as they were.
            if (size != null) {
                item.setCaloriePerUnit(size.getCaloriePerUnit());
                item.setCarbPerUnit(size.getCarbPerUnit());
                item.setProtPerUnit(size.getProtPerUnit());
                item.setFatPerUnit(size.getFatPerUnit());
                item.setSugarPerUnit(size.getSugarPerUnit());
                item.setSaltPerUnit(size.getSaltPerUnit());
            }
            notifyDataSetChanged();
            calculateCalory(item);
        }
    }
}
