/*
 * Supplies a spinner with specialty names from the given list, one row per model, each row a
 * single black line of text at 14sp. Row ids are simply list positions. BaseAdapter sends
 * drop-down rows through getView, so the open list looks the same as the closed spinner.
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
import com.torvovel.esharapp.hospital.SpecialityListModel;

import java.util.ArrayList;

public class SpecializationSpinnerAdapter extends BaseAdapter {
    ArrayList<SpecialityListModel> specialityListModels;
    LayoutInflater layoutInflater;
    Context context;

    public SpecializationSpinnerAdapter(Context context, ArrayList<SpecialityListModel> specialityListModels) {
        this.context = context;
        this.specialityListModels = specialityListModels;
        this.layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return specialityListModels.size();
    }

    @Override
    public Object getItem(int i) {
        return specialityListModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is passed in. Inflating with a null parent means layout
        // parameters declared on the row's root in XML are not applied.
        if (convertView == null) {
            convertView = layoutInflater
                    .inflate(R.layout.skipmenuitem, null);
        }

        TextView my_text = (TextView) convertView.findViewById(R.id.tv_skip);
        my_text.setText(specialityListModels.get(i).getSpecialtyName());
        my_text.setTextColor(Color.BLACK);
        my_text.setTextSize(14);
        my_text.setSingleLine(true);

        return convertView;
    }
}
