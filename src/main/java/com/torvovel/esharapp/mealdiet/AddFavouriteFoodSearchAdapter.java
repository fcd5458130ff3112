/*
 * List adapter over the same list the activity mutates, showing each meal's name, rounded calories
 * per quantity unit and an add/remove button styled by the model's selected flag. Button taps go
 * to the abstract mealAdded, which the owner implements to flip selection and refresh the list;
 * the adapter keeps no selection state of its own.
 */
package com.torvovel.esharapp.mealdiet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.Helper;

import java.util.ArrayList;

public abstract class  AddFavouriteFoodSearchAdapter extends BaseAdapter{

    private Context mContext;
    private ArrayList<MealDietModel> mealDietArray;
    private LayoutInflater mLayoutInflater;

    public AddFavouriteFoodSearchAdapter(Context mContext, ArrayList<MealDietModel> mealDietArray) {
        this.mContext = mContext;
        this.mealDietArray = mealDietArray;
        this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public int getCount() {
        return mealDietArray.size();
    }

    @Override
    public Object getItem(int i) {
        return mealDietArray.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so callers go by position.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call; the recycled view passed in is not reused.
        View row = mLayoutInflater.inflate(
                R.layout.add_favorite_food_search_item, null);
        TextView txt_food = (TextView) row
                .findViewById(R.id.txt_item);
        TextView txt_add = (TextView) row
                .findViewById(R.id.txt_added);
        TextView txt_calories=(TextView) row.findViewById(R.id.txt_help_item);
        final MealDietModel mealDietModel=mealDietArray.get(i);
        txt_food.setText(mealDietModel.getMeal_name());
        // Reads as rounded value, calorie unit, a slash, then quantity unit.
        txt_calories.setText(Helper.getRoundOffValue(mealDietModel.getCalorie_per_unit())+" "+mealDietModel.getCalorie_unit()+"/"+mealDietModel.getQuantity_unit());
       if (mealDietModel.isSelected()){
           txt_add.setTextColor(mContext.getResources().getColor(R.color.diet_button_border_color_red));
           txt_add.setText("Remove");
           txt_add.setBackground(mContext.getResources().getDrawable(R.drawable.round_rect_red));
       } else {
           txt_add.setTextColor(mContext.getResources().getColor(R.color.monitor_color));
           txt_add.setBackground(mContext.getResources().getDrawable(R.drawable.round_rect_green));
           txt_add.setText("Add Item");

       }
        // The listener captures this row's model and position and passes them to mealAdded.
        txt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mealAdded(mealDietModel,i);
            }
        });

        return row;
    }

    /**
     * Called when a row's button is tapped; the implementation must flip selection and call
     * notifyDataSetChanged itself.
     */
    public abstract void mealAdded(MealDietModel mealDietModel, int pos);

}
