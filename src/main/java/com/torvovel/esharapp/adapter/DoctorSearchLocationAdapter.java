/*
 * Supplies spinner rows that each show one location name from the filter list, with the list size
 * as the row count and the position as the item id.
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

public class DoctorSearchLocationAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    Context context;
    private List<DoctorFilterModel.Location> filterLocationList;

    public DoctorSearchLocationAdapter(Context context, List<DoctorFilterModel.Location> locationlist) {
        super();
        this.context = context;
        this.filterLocationList = locationlist;
        layoutInflater = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return filterLocationList.size();
    }

    @Override
    public Object getItem(int position) {
        return filterLocationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.include_filter_spinner_row, null);
        }
        TextView tvList = (TextView) convertView.findViewById(R.id.tv_skip);
        // The bounds check means a position past the end keeps the label as it was instead of
        // throwing; in range, the location name replaces it.
        if (filterLocationList.size() > position) {
            tvList.setText(filterLocationList.get(position).getLocationName());
        }
        // Colour, size and single-line mode are set on every call so recycled rows look the same
        // as new ones.
        tvList.setTextColor(Color.BLACK);
        tvList.setTextSize(14);
        tvList.setSingleLine(true);

        return convertView;
    }


}
