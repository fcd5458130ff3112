/*
 * An abstract BaseAdapter that shows one row for each SelfMonitoringItems entry, labelled with the
 * item's category name and given a fixed height. A subclass fills the row's detail text and its
 * two icons in calculateCalorie, which getView calls once per row.
 */
package com.torvovel.esharapp.mealdiet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.SelfMonitoringItems;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class DietIndexAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Stored by reference, not copied, so changes the caller makes to this list appear after the
     * view refreshes. It must not be null, since getCount calls size on it.
     */
    private ArrayList<SelfMonitoringItems> selfMonitoringItems;
    private LayoutInflater inflater;
    int itemHeight;

    public DietIndexAdapter(Context context, ArrayList<SelfMonitoringItems> selfMonitoringItems, int itemHeight) {
        mContext = context;
        this.selfMonitoringItems = selfMonitoringItems;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemHeight = itemHeight;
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
        // Every position reports 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call; convertView is not used.
        View view = inflater.inflate(R.layout.add_meal_item, null);
        RelativeLayout mRlContainer = view.findViewById(R.id.rl_containor);
        TextView tvDieName = view.findViewById(R.id.tv_diet_name);
        TextView tvDietItem = view.findViewById(R.id.tv_deit_item);
        CircleImageView ivAddMeal = view.findViewById(R.id.iv_add_meal);
        ImageView ivNotUpdated = view.findViewById(R.id.iv_unsync);


        SelfMonitoringItems items = selfMonitoringItems.get(position);

        tvDieName.setText(items.getCategoryName());

        // Passes the category name rather than the item, so the subclass must choose the row's
        // text and icons from the name alone.
        calculateCalorie(items.getCategoryName(),tvDietItem, ivAddMeal, ivNotUpdated);

        // Full width, with a fixed height of itemHeight for every row.
        mRlContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));


        return view;
    }

    // Fills the row's text and icons for the given meal category
    public abstract void calculateCalorie(String mealType, TextView tvFoodName, ImageView ivAddmeal, ImageView ivUnSync);
}
