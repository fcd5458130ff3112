/*
 * Turns a list of CuisineEntity items into rows of activity_item_layout with a radio-button look.
 * It serves either main cuisines or cuisines, depending on a flag given at construction, and the
 * flag picks which name each row shows. isSelectedCuisine decides the radio image and the swap of
 * background and text colours. The help text and separator are hidden on each row. The list is
 * held by reference, so selection changes made by the caller show on the next redraw.
 */
package com.torvovel.esharapp.landingpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.mealdiet.CuisineEntity;

import java.util.ArrayList;

public class CuisineItemAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    ArrayList<CuisineEntity> cuisineArray;
    Context mContext;
    /**
     * This flag is fixed at construction and applies to every row of this adapter. When true, rows
     * show getMainCuisineName; when false, they show getCuisineName.
     */
    boolean isMainCuisine;

    public CuisineItemAdapter(Context context, ArrayList<CuisineEntity> cuisineEntities, boolean isMain) {
        mContext = context;
        cuisineArray = cuisineEntities;
        isMainCuisine = isMain;


        layoutInflater = (LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return cuisineArray.size();
    }

    @Override
    public Object getItem(int position) {
        return cuisineArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh inflation on each call means no colours or images from another cuisine carry
        // over, so both branches below set them all.
        convertView = layoutInflater.inflate(R.layout.activity_item_layout, null);

        TextView tv_display_label = (TextView) convertView.findViewById(R.id.txt_display_label);
        TextView tv_help_text = (TextView) convertView.findViewById(R.id.txt_help_text);
        ImageView iv_checkbox = (ImageView) convertView.findViewById(R.id.img_check_box);
        ImageView separator = (ImageView) convertView.findViewById(R.id.iv_separator1);
        RelativeLayout rl_box = (RelativeLayout) convertView.findViewById(R.id.layout_item_1);
        RelativeLayout rl_text_help = (RelativeLayout) convertView.findViewById(R.id.layout_item);

        if (isMainCuisine) {
            tv_display_label.setText(cuisineArray.get(position).getMainCuisineName());
        } else {
            tv_display_label.setText(cuisineArray.get(position).getCuisineName());
        }
        tv_help_text.setVisibility(View.GONE);

        // A selected row shows radiobuttonselected on a white box with theme-coloured text. An
        // unselected row shows radiobuttonunselected with white text on a theme-coloured box.
        if (cuisineArray.get(position).isSelectedCuisine()) {
            iv_checkbox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radiobuttonselected));
            rl_box.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            rl_text_help.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme_color));
            tv_display_label.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
            tv_help_text.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {

            tv_display_label.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_help_text.setTextColor(mContext.getResources().getColor(R.color.white));
            rl_box.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme_color));
            rl_text_help.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            iv_checkbox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.radiobuttonunselected));
        }

        // The separator is hidden on every row, whether or not it is the last.
        separator.setVisibility(View.GONE);
        return convertView;


    }
}
