/*
 * Feeds a spinner with appointment categories, showing each PtMobAppointmentVO's category name in
 * a reused row.
 */
package com.torvovel.esharapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.util.ArrayList;

public class AppointmentCategoryCursorAdapter extends BaseAdapter {

	/**
	 * Public, and read on every getCount and getView call, so the adapter reflects this list's
	 * current contents.
	 */
	public ArrayList<PtMobAppointmentVO> apptCategorydata;
	private Activity activity;
	/**
	 * Held per instance, so each adapter uses the inflater of its own activity.
	 */
	private LayoutInflater inflater = null;
	public boolean editFlag = false;

	public AppointmentCategoryCursorAdapter(Activity activity,
			ArrayList<PtMobAppointmentVO> apptCategoryList) {
		this.activity = activity;
		this.apptCategorydata = apptCategoryList;
		inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {

		return apptCategorydata.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the appointment, so callers look the value up in
		// apptCategorydata.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reuses convertView when one is given and inflates only new rows.
		if (convertView == null)
			convertView = inflater.inflate(
					R.layout.appointment_category_spinner_renderer, null);
		PtMobAppointmentVO apptCategory = apptCategorydata.get(position);

		TextView apptCategoryNameTxt = (TextView) convertView
				.findViewById(R.id.spinnerTxt);

		apptCategoryNameTxt.setText(apptCategory.getApptCategoryName());

		return convertView;

	}

}
