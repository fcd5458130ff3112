/*
 * Turns a list of ConditionForTarget items into rows of condition_item_layout. Each row shows the
 * condition's name, a checked or unchecked checkbox image, and background colours swapped
 * according to isSelected. The help text is hidden on each row, and the separator ends up hidden
 * whatever the position. The caller's list is kept by reference, so toggling a condition's
 * selection flag and then asking the host view to redraw changes that row's look.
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
import com.torvovel.esharapp.mealdiet.ConditionForTarget;

import java.util.ArrayList;

public class ConditionBaseAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * getCount, getItem and getView all read from this list, so positions must lie within 0 to
     * size()-1.
     */
    private ArrayList<ConditionForTarget> conditionForTargets;

    public ConditionBaseAdapter(Context context, ArrayList<ConditionForTarget> list) {
        mContext = context;
        conditionForTargets = list;
        layoutInflater = (LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return conditionForTargets.size();
    }

    @Override
    public Object getItem(int position) {
        return conditionForTargets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call with no parent, so no styling is left over from
        // another condition and each branch sets every colour and the image.
        convertView = layoutInflater.inflate(R.layout.condition_item_layout, null);

        TextView tv_display_label = (TextView) convertView.findViewById(R.id.txt_display_label);
        TextView tv_help_text = (TextView) convertView.findViewById(R.id.txt_help_text);
        ImageView iv_checkbox = (ImageView) convertView.findViewById(R.id.img_check_box);
        ImageView separator = (ImageView) convertView.findViewById(R.id.iv_separator1);
        RelativeLayout rl_box = (RelativeLayout) convertView.findViewById(R.id.layout_item_1);
        RelativeLayout rl_text_help = (RelativeLayout) convertView.findViewById(R.id.layout_item);


        tv_display_label.setText(conditionForTargets.get(position).getCondtionName());

        // These rows show only the condition name, so the help text is removed from layout before
        // the selection styling is applied.
        tv_help_text.setVisibility(View.GONE);
        // A selected row has a white box, a theme-coloured help area and label, and checked_blue.
        // An unselected row reverses the two backgrounds, turns the label white and shows
        // un_check.
        if (conditionForTargets.get(position).isSelected()) {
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

        if (position == conditionForTargets.size() - 1) {
            separator.setVisibility(View.GONE);
        } else {
            separator.setVisibility(View.GONE);
        }

        return convertView;


    }


}
