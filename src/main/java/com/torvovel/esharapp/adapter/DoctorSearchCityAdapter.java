/*
 * Supplies spinner rows that each show one city name from the filter list, with the list size as
 * the row count and the position doubling as the item id.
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

public class DoctorSearchCityAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    Context context;
    private List<DoctorFilterModel.CityList> filterCityList;

    public DoctorSearchCityAdapter(Context context, List<DoctorFilterModel.CityList> feelist) {
        super();
        this.context = context;
        this.filterCityList = feelist;
        layoutInflater = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        return filterCityList.size();
    }

    @Override
    public Object getItem(int position) {
        return filterCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is recycled; a recycled row is relabelled and restyled
        // on every call, so nothing from its previous item survives.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.include_filter_spinner_row, null);
        }
        TextView tvList = (TextView) convertView.findViewById(R.id.tv_skip);
        tvList.setText(filterCityList.get(position).getCityName());
        tvList.setTextColor(Color.BLACK);
        // The plain setTextSize call takes scaled pixels, so 14 follows the user's font-size
        // setting.
        tvList.setTextSize(14);
        tvList.setSingleLine(true);

        return convertView;
    }

}
