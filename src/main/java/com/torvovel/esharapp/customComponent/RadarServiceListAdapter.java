/*
 * Renders ChatEntity service entries as single text rows that show currency, rounded price,
 * rounded duration and duration mode. SearchedPhysioListAdapter creates one of these for each
 * doctor row, measures its rows to size a nested ListView, and reads its public data list when a
 * service is clicked.
 */
package com.torvovel.esharapp.customComponent;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.ChatEntity;

import java.util.List;

public class RadarServiceListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Public so the click handler in SearchedPhysioListAdapter can read the clicked service
	 * through the ListView's adapter.
	 */
	public List<ChatEntity> data;
	public boolean editFlag = false;
	private LayoutInflater inflater = null;
	
	public RadarServiceListAdapter(Activity a, List<ChatEntity> vo) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.radar_service_list_item_renderer,null);
		
		TextView serviceNameTxt = (TextView) vi.findViewById(R.id.serviceNameTxt);
		
		ChatEntity physioDetails = data.get(position);
		// Price and duration are rounded half-up to whole numbers before display, so a price of
		// 49.6 shows as 50 and a duration of 29.5 shows as 30.
		int vsCharges = (int) Math.round(physioDetails.getService_price());
		int duration = (int) Math.round(physioDetails.getDuration());
		serviceNameTxt.setText(physioDetails.getCurrency() + " " + vsCharges+ "    " + duration + " " + physioDetails.getDurationMode());
		return vi;
	}

}
