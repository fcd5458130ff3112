/*
 * Shows each relationship label from the list as a plain text row.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;

import java.util.ArrayList;

public class PatientRelationShipAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> relationShip;
    LayoutInflater layoutInflater;

    public PatientRelationShipAdapter(Context context, ArrayList<String> relationShip) {

        this.context = context;
        this.relationShip = relationShip;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return relationShip.size();
    }

    @Override
    public Object getItem(int position) {
        return relationShip.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated each call and convertView is ignored.
        View view = layoutInflater.inflate(R.layout.skipmenuitem,null);

        TextView nameText = (TextView)view.findViewById(R.id.tv_skip);
        nameText.setText(relationShip.get(position));
        // The text colour is set in code from the doctor_name_color resource.
        nameText.setTextColor(context.getResources().getColor(R.color.doctor_name_color));
        return view;
    }
}
