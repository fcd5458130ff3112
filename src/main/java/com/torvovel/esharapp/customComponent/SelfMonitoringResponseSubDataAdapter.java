/*
 * Renders the response history of monitoring readings as rows that pair a creation time with a
 * response value, one PtMonitorVO per row.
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
import com.torvovel.esharapp.vo.PtMonitorVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SelfMonitoringResponseSubDataAdapter extends BaseAdapter{
	private Activity activity;
	public ArrayList<PtMonitorVO> data;
	public boolean editFlag = false;
	
	private LayoutInflater inflater = null;

	public SelfMonitoringResponseSubDataAdapter(Activity a, ArrayList<PtMonitorVO> vo)
	{
		activity = a;
		data = vo;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
    
	@Override
	public int getCount() 
	{
		return data.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return position;
	}
	
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		if(convertView==null)
		vi = inflater.inflate(R.layout.self_monitoring_response_sub_data_item_renderer, null);

		TextView responseDateTxt = (TextView) vi.findViewById(R.id.responseDateTxt);
		TextView responseValueTxt = (TextView) vi.findViewById(R.id.responseValueTxt);
		
		// Gives day, abbreviated month, full year and a 12-hour time with AM/PM, using the device
		// default locale.
		SimpleDateFormat responseDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");

		PtMonitorVO responseData = data.get(position);
	
		responseDateTxt.setText(responseDateFormat.format(responseData.getCreatedOn()));
		
		// A Skipped response, matched in any case, displays as "-"; every other response is shown
		// as stored.
		if(responseData.getPtMonitoringResponse().equalsIgnoreCase("Skipped")) 
			responseValueTxt.setText("-");
		else
			responseValueTxt.setText(responseData.getPtMonitoringResponse());
		
		return vi;
	}
}
