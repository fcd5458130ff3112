/*
 * Turns a list of VegNonVegEntity items into rows of condition_item_layout. Each row shows the
 * entity's name and a checked or unchecked checkbox image chosen by isSelected. The help text and
 * separator views are hidden on every row, so a row shows only the label, the checkbox and its two
 * coloured backgrounds. The list passed in is held directly, so each row's look follows whatever
 * selection flags the caller has set when the view is redrawn.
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

import java.util.ArrayList;

public class AdapterForVegNonVeg extends BaseAdapter {

    LayoutInflater layoutInflater;
    /**
     * The backing list is held by reference, and the count and the item at each position come
     * straight from it.
     */
    ArrayList<VegNonVegEntity> vegNonVeg;
    Context mContext;

    public AdapterForVegNonVeg(Context context, ArrayList<VegNonVegEntity> list) {
        mContext = context;
        vegNonVeg = list;
        layoutInflater = (LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return vegNonVeg.size();
    }

    @Override
    public Object getItem(int position) {
        return vegNonVeg.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, so every view property used below has to be set
        // explicitly in both branches.
        convertView = layoutInflater.inflate(R.layout.condition_item_layout, null);

        TextView tv_display_label = (TextView) convertView.findViewById(R.id.txt_display_label);
        TextView tv_help_text = (TextView) convertView.findViewById(R.id.txt_help_text);
        ImageView iv_checkbox = (ImageView) convertView.findViewById(R.id.img_check_box);
        ImageView separator = (ImageView) convertView.findViewById(R.id.iv_separator1);
        RelativeLayout rl_box = (RelativeLayout) convertView.findViewById(R.id.layout_item_1);
        RelativeLayout rl_text_help = (RelativeLayout) convertView.findViewById(R.id.layout_item);


        tv_display_label.setText(vegNonVeg.get(position).getName());

        // These entities supply only a name, so the help text area is hidden before styling. As
        // GONE it takes no layout space.
        tv_help_text.setVisibility(View.GONE);
        // A selected row gets a white box, a theme-coloured help area and label, and the
        // checked_blue image. An unselected row gets a theme-coloured box, a white help area, a
        // white label and the un_check image.
        if (vegNonVeg.get(position).isSelected()) {
            iv_checkbox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.checked_blue));
            rl_box.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            rl_text_help.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme_color));
            tv_display_label.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
            tv_help_text.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
        } else {

            tv_display_label.setTextColor(mContext.getResources().getColor(R.color.white));
            tv_help_text.setTextColor(mContext.getResources().getColor(R.color.app_theme_color));
            rl_box.setBackgroundColor(mContext.getResources().getColor(R.color.app_theme_color));
            rl_text_help.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            iv_checkbox.setImageDrawable(mContext.getResources().getDrawable(R.drawable.un_check));
        }


        separator.setVisibility(View.GONE);

        return convertView;


    }
}
