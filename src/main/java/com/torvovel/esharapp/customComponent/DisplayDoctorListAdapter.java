/*
 * Adapts a caller-supplied list of PtMobAppointmentVO to list rows. getCount, getItem and getView
 * all read the same list the constructor stored. getView fills the doctor and clinic texts of each
 * row from the item at that position.
 */
package com.torvovel.esharapp.customComponent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.util.ArrayList;

/**
 * The self-monitoring doctor list: doctor and clinic name per row, in the rows of the doctor
 * list cursor adapter.
 */
public class DisplayDoctorListAdapter extends BaseAdapter {

    private ArrayList<PtMobAppointmentVO> doctorList;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, not copied. A null list makes getCount throw as soon as the
     * list view asks for its size.
     */
    public DisplayDoctorListAdapter(Context context, ArrayList<PtMobAppointmentVO> doctorList) {
        this.doctorList = doctorList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return doctorList.size();
    }

    @Override
    public Object getItem(int position) {
        return doctorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; a recycled convertView keeps its views and only gets new
        // texts.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.doctor_list_item, parent, false);
        }
        PtMobAppointmentVO data = doctorList.get(position);
        ((TextView) convertView.findViewById(R.id.txt_doctor_name)).setText(data.getApptPhysio());
        ((TextView) convertView.findViewById(R.id.txt_clinic_name)).setText(data.getApptClinic());
        return convertView;
    }
}
