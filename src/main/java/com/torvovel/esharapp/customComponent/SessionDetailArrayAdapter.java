/*
 * Renders package session summaries, one row per map in the list, with the service name and the
 * total, used and remaining session counts. Each map is read by the fixed keys pkgServiceName,
 * totalSessions, usedSessions and remainingSessions, and the values are shown as given.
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

import java.util.ArrayList;
import java.util.HashMap;

public class SessionDetailArrayAdapter extends BaseAdapter{
	private Activity activity;
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater = null;
    
	public SessionDetailArrayAdapter(Activity a, ArrayList<HashMap<String, String>> items) {
		activity = a;
        data = items;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       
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
		View vi=convertView;
		// Only the inflation depends on the check. The lookups and text updates below run for
		// every row, new or recycled, despite their indentation.
		if(convertView==null)
			vi = inflater.inflate(R.layout.sessions_detail_list_row, null);
			TextView totalServices = (TextView) vi.findViewById(R.id.totalServicesTxt);
			TextView remainingServices = (TextView) vi.findViewById(R.id.remainingServicesTxt);
			TextView usedServices = (TextView) vi.findViewById(R.id.usedServicesTxt);
			TextView serviceName = (TextView) vi.findViewById(R.id.serviceNameTxt);
			
			HashMap<String, String> serviceDetail=new HashMap<String, String>();
			serviceDetail = data.get(position);
			// A missing key returns null from the map, and string concatenation prints it as
			// "null", for example "Total: null".
			totalServices.setText("Total: " +serviceDetail.get("totalSessions"));
			usedServices.setText("Used: "+serviceDetail.get("usedSessions"));
			remainingServices.setText("Remaining: "+serviceDetail.get("remainingSessions"));
			serviceName.setText(serviceDetail.get("pkgServiceName"));
			return vi;
	}

}
