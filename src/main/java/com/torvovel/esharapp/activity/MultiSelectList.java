package com.torvovel.esharapp.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The chat message templates list: items with a name and a ticked state, and the adapter that
 * shows them, with tick boxes only while the list is being edited.
 */
public class MultiSelectList {

    private static boolean editFlag;

    /** Switches the tick boxes of the template list on (editing) or off. */
    public static void setEditFlag(boolean flag) {
        editFlag = flag;
    }

    /** One template. */
    public static class mItems {
        private final String name;
        private boolean checked;

        public mItems(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** Shows each template's text, with a tick box in front while editing. */
    public static class SelectArralAdapter extends ArrayAdapter<mItems> {

        public SelectArralAdapter(Context context, List<mItems> items) {
            super(context, 0, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            CheckBox checkBox;
            TextView text;
            if (convertView == null) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
                checkBox = new CheckBox(getContext());
                text = new TextView(getContext());
                row.addView(checkBox);
                row.addView(text);
            } else {
                row = (LinearLayout) convertView;
                checkBox = (CheckBox) row.getChildAt(0);
                text = (TextView) row.getChildAt(1);
            }
            final mItems item = getItem(position);
            text.setText(item.getName());
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(item.isChecked());
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> item.checked = isChecked);
            checkBox.setVisibility(editFlag ? View.VISIBLE : View.GONE);
            return row;
        }
    }
}
