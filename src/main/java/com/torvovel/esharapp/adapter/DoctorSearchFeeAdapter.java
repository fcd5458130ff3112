/*
 * Supplies spinner rows for fee ranges: the first row is a fixed label, and each later row formats
 * the start and end fee of the list element at the same position.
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

public class DoctorSearchFeeAdapter extends BaseAdapter {
    LayoutInflater layoutInflater;
    Context context;
    List<DoctorFilterModel.FeeRangeList> filterFeeRangeList;

    public DoctorSearchFeeAdapter(Context context, List<DoctorFilterModel.FeeRangeList> feelist) {
        super();
        this.context = context;
        filterFeeRangeList = feelist;
        layoutInflater = (LayoutInflater.from(context));
    }

    @Override
    public int getCount() {
        // The count includes element 0 even though its fees are never shown, so list index and row
        // position stay equal for every later row.
        return filterFeeRangeList.size();
    }

    @Override
    public Object getItem(int position) {
        return filterFeeRangeList.get(position);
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
        // The first row always reads "Any"
        if (position == 0) {
            tvList.setText("Any");
        } else {
            // In range and non-null, an element with start 500 and end 1000 reads "₹ 500 - ₹
            // 1000"; otherwise the text is not set on this call.
            if (filterFeeRangeList.size() > position) {
                if (filterFeeRangeList.get(position) != null) {
                    tvList.setText("₹ " + filterFeeRangeList.get(position).getStartFee() + " - ₹ " + filterFeeRangeList.get(position).getEndFee());
                }
            }
        }
        // Styling is reapplied on every call because rows may be recycled.
        tvList.setTextColor(Color.BLACK);
        tvList.setTextSize(14);
        tvList.setSingleLine(true);
        return convertView;
    }

}
