/*
 * Backs the water dialog's glass grid: each entry of the given list becomes one item, and getView
 * picks a filled or grey circle from that entry's quantity text. The adapter stores the list
 * reference it was given, so entries the host changes show once the host refreshes the adapter.
 * Subclasses supply setWaterValue.
 */
package com.torvovel.esharapp.mealdiet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvovel.esharapp.R;

import java.util.ArrayList;

/**
 * Glasses of the water dialog: a glass whose entry holds a quantity other than "-1" is shown
 * filled. setWaterValue is the host's hook for a chosen glass.
 */
public abstract class WaterUIAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DietPlanJsonEntity.DietPlanDetailJson> water;
    private LayoutInflater inflater;

    public WaterUIAdapter(Context context, ArrayList<DietPlanJsonEntity.DietPlanDetailJson> water) {
        mContext = context;
        this.water = water;
        inflater = LayoutInflater.from(context);
    }

    public abstract void setWaterValue(int pos);

    @Override
    public int getCount() {
        return water.size();
    }

    @Override
    public Object getItem(int position) {
        return water.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no row view is reused
        // between positions.
        View view = inflater.inflate(R.layout.water_glass_item, null);
        ImageView iv_glass = view.findViewById(R.id.iv_glass);
        // Only the exact text "-1" counts as empty, and a null quantity is not equal to it; for
        // example, quantities "250", null and "-1" give filled, filled and grey.
        boolean filled = !"-1".equals(water.get(position).getQuantity());
        iv_glass.setImageDrawable(mContext.getResources().getDrawable(filled ? R.drawable.filled_circle : R.drawable.circle_grey));
        return view;
    }
}
