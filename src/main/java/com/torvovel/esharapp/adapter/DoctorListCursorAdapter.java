/*
 * Supplies spinner rows that show an appointment's physio on one line and its clinic on the next,
 * reusing row views.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.util.ArrayList;

public class DoctorListCursorAdapter extends BaseAdapter {

    private ArrayList<PtMobAppointmentVO> ptApptDoctorList;
    private Context mContext;
    private final LayoutInflater mInflater;

    public DoctorListCursorAdapter(Context context, ArrayList<PtMobAppointmentVO> appointmentVOList) {
	this.mContext = context;
	this.ptApptDoctorList = appointmentVOList;
	this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
	return ptApptDoctorList.size();
    }

    @Override
    public Object getItem(int position) {
	return ptApptDoctorList.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
	if (view == null) {
	    // Inflated with no root and attachToRoot false. The spinner's view is reused when it
	    // passes one back.
	    view = mInflater.inflate(R.layout.doctor_clinic_spinner_renderer, null, false);
	}
	PtMobAppointmentVO obj = ptApptDoctorList.get(position);
	TextView appPhysio = (TextView) view.findViewById(R.id.spinnerTxt);
	// A null physio or clinic shows as the text "null" through string concatenation.
	appPhysio.setText(obj.getApptPhysio() + "\n" + obj.getApptClinic());
	return view;
    }

}
