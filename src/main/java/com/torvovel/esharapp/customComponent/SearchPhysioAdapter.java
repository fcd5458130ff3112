/*
 * Renders search results of PtMobAppointmentVO entries, one row per entry, with the physio name,
 * the clinic and, when present, the specialty. A row reuses the recycled view the list passes in,
 * or is inflated from the search layout when there is none.
 */
package com.torvovel.esharapp.customComponent;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.util.List;

public class SearchPhysioAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Backing list for the rows; getCount reads its size and getView indexes it by position.
	 */
	public List<PtMobAppointmentVO> data;

	private LayoutInflater inflater = null;

	public SearchPhysioAdapter(Activity a, List<PtMobAppointmentVO> vo) {
		activity = a;
		data = vo;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.search_physio_name_iterator, null);

		TextView physioNameTxt = (TextView) vi.findViewById(R.id.physioNameTxt);
		TextView specialityTxt = (TextView) vi.findViewById(R.id.physio_specialty_name);

		PtMobAppointmentVO physioDetails = data.get(position);

		// Null and empty specialties both count as absent. The view is then set to GONE rather
		// than left blank, so it takes no space, and it is made VISIBLE again when a recycled row
		// gets a specialty.
		if (physioDetails.getDrSpecialty() != null && !TextUtils.isEmpty(physioDetails.getDrSpecialty())) {
			specialityTxt.setText(physioDetails.getDrSpecialty());
			specialityTxt.setVisibility(View.VISIBLE);
		} else {
			specialityTxt.setVisibility(View.GONE);
		}
		
		physioNameTxt.setText(physioDetails.getApptPhysio());
		
		TextView physioClinicName = (TextView) vi.findViewById(R.id.physio_clinic_name);
		physioClinicName.setText(physioDetails.getApptClinic());
		return vi;
	}
}
