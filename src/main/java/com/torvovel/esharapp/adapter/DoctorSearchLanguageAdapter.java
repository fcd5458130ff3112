/*
 * Supplies spinner rows that each show one language name from the filter list, with the list size
 * as the row count and the position as the id.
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
import com.torvovel.esharapp.hospital.DoctorFilterModel;

import java.util.List;

public class DoctorSearchLanguageAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    Context context;

    List<DoctorFilterModel.LanguageList> filterLanguageList;

    public DoctorSearchLanguageAdapter(Context context, List<DoctorFilterModel.LanguageList> languageList) {
        super();
        this.context = context;
        filterLanguageList = languageList;

        layoutInflater = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return filterLanguageList.size();
    }

    @Override
    public Object getItem(int position) {
        return filterLanguageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The element is read before any inflation, so a position outside the list throws before a
        // view is created.
        DoctorFilterModel.LanguageList title = filterLanguageList.get(position);
        if (convertView == null) {
            // Inflation happens only when nothing is recycled; the label and its black,
            // single-line, size-14 styling are applied on every call either way.
            convertView = layoutInflater.inflate(R.layout.include_filter_spinner_row, null);
        }
        TextView tvList = (TextView) convertView.findViewById(R.id.tv_skip);
        tvList.setText(title.getLanguageName());
        tvList.setTextColor(Color.BLACK);
        tvList.setTextSize(14);
        tvList.setSingleLine(true);
        return convertView;
    }

}
