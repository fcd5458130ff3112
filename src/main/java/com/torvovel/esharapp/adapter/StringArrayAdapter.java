/*
 * Shows one string per row in a spinner or list, using the row's position as its id. Rows reuse
 * the recycled view when one is given and set text, color, size and single-line on every call.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;

import java.util.ArrayList;

/**
 * Spinner adapter showing one string per row (filter lists such as cities, specialities and
 * consultation types). It keeps the caller's list.
 */
public class StringArrayAdapter extends BaseAdapter {
    ArrayList<String> items;
    LayoutInflater layoutInflater;

    public StringArrayAdapter(Context context, ArrayList<String> items) {
        this.items = items;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null parent the inflater ignores the row layout's own layout_* attributes.
            convertView = layoutInflater.inflate(R.layout.include_filter_spinner_row, null);
        }
        TextView tvList = (TextView) convertView.findViewById(R.id.tv_skip);
        tvList.setText(items.get(i));
        // Style is set on each bind, so a recycled row never keeps another row's look.
        tvList.setTextColor(Color.BLACK);
        tvList.setTextSize(14);
        tvList.setSingleLine(true);
        return convertView;
    }
}
