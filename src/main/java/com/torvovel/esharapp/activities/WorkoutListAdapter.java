/*
 * Turns a shared list of workout entities into list rows that each show an exercise name and a
 * check box. Every call to getView builds a fresh row from the entity's current selected flag.
 * Selected and unselected rows swap the theme colour and white between the outer layout, the inner
 * text area and the label. The entity with id 1 is always marked selected on the model itself and
 * shown without a check box.
 */
package com.torvovel.esharapp.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;

import java.util.ArrayList;

public class WorkoutListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * This is the caller's own list, not a copy, so later changes to its entries or flags appear
     * the next time rows are drawn.
     */
    private ArrayList<WorkOutEntities> workOutEntities;
    private LayoutInflater layoutInflater;

    public WorkoutListAdapter(Context mContext, ArrayList<WorkOutEntities> workOutEntities){
        this.mContext = mContext;
        this.workOutEntities = workOutEntities;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return workOutEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return workOutEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no recycled view can
        // carry colours or visibility over from another position.
        convertView = layoutInflater.inflate(R.layout.workout_list_adapter, null);

        RelativeLayout layout = convertView.findViewById(R.id.layout_item);
        RelativeLayout layoutText = convertView.findViewById(R.id.layout_item_1);
        TextView txt_display_label = convertView.findViewById(R.id.txt_display_label);
        ImageView img_check_box = convertView.findViewById(R.id.img_check_box);

        WorkOutEntities entities = workOutEntities.get(position);
        // Setting the flag changes the shared entity, so the id 1 entry stays selected in the
        // caller's list even after it scrolls away.
        if(entities.getId()==1){
            entities.setSelected(true);
            img_check_box.setVisibility(View.GONE);
        }
        else {
            img_check_box.setVisibility(View.VISIBLE);
        }

        txt_display_label.setText(entities.getExcercise_name());

        // The two branches are exact inverses: the outer layout and label colour take one of the
        // two colours, and the inner text area takes the other.
        if(entities.isSelected()){
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme_color));
            layoutText.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            txt_display_label.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
            img_check_box.setBackground(mContext.getResources().getDrawable(R.drawable.checked_blue));
        }
        else {
            layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            layoutText.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme_color));
            txt_display_label.setTextColor(mContext.getResources().getColor(R.color.white));
            img_check_box.setBackground(mContext.getResources().getDrawable(R.drawable.un_check));
        }
        return convertView;
    }
}
