/*
 * Binds a list of CategoryItemName.OptionValue entries to rows of activity_item_layout. Each row
 * shows the option's label, shows its help text only when there is some, and uses a radio-button
 * look chosen by isOptionSelected. The adapter holds the caller's list instead of a copy. A change
 * the caller makes to an option, such as toggling its selection, therefore shows once the host
 * view asks the adapter to redraw. getView reads the option at the given position again for each
 * piece of row state.
 */
package com.torvovel.esharapp.landingpage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.CategoryItemName;

import java.util.ArrayList;

public class ActivityBaseAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    Context mContext;
    /**
     * This is the list instance passed to the constructor. getCount, getItem and getView all index
     * into it, so positions must stay within 0 to size()-1.
     */
    private ArrayList<CategoryItemName.OptionValue> optionValues;

    public ActivityBaseAdapter(Context context, ArrayList<CategoryItemName.OptionValue> list) {
        mContext = context;
        optionValues = list;
        // The inflater is fetched once from the context's system service and reused for each row.
        layoutInflater = (LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return optionValues.size();
    }

    @Override
    public Object getItem(int position) {
        return optionValues.get(position);
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row with no parent, so nothing carries over from an earlier
        // item. That is why both selection branches below set every colour and the image.
        convertView = layoutInflater.inflate(R.layout.activity_item_layout, null);

        TextView tv_display_label = (TextView) convertView.findViewById(R.id.txt_display_label);
        TextView tv_help_text = (TextView) convertView.findViewById(R.id.txt_help_text);
        ImageView iv_checkbox = (ImageView) convertView.findViewById(R.id.img_check_box);
        ImageView separator = (ImageView) convertView.findViewById(R.id.iv_separator1);
        RelativeLayout rl_box = (RelativeLayout) convertView.findViewById(R.id.layout_item_1);
        RelativeLayout rl_text_help = (RelativeLayout) convertView.findViewById(R.id.layout_item);


        tv_display_label.setText(optionValues.get(position).getDisplayLabel());

        // TextUtils.isEmpty treats null and "" alike, so either one hides the help text as GONE,
        // and it takes no layout space.
        if (TextUtils.isEmpty(optionValues.get(position).getHelpText())) {
            tv_help_text.setVisibility(View.GONE);
        } else {
            tv_help_text.setText(optionValues.get(position).getHelpText());
            tv_help_text.setVisibility(View.VISIBLE);
        }

        // A selected row uses a white box, a theme-coloured help area, theme-coloured text and the
        // selected radio image. An unselected row reverses the two backgrounds and uses white text
        // with the unselected image.
        if (optionValues.get(position).isOptionSelected()) {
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

        if (position == optionValues.size() - 1) {
            separator.setVisibility(View.GONE);
        } else {
            separator.setVisibility(View.GONE);
        }

        return convertView;


    }
}
