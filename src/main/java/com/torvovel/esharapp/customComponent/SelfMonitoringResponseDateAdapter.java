/*
 * Renders self-monitoring entry dates, one PtMonitorVO per row, as day and month above the year,
 * with the time beside them. Rows whose checked state is true get a light cyan background, and
 * rows with a nonzero sync flag show the offline-request icon.
 */
package com.torvovel.esharapp.customComponent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.PtMonitorVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SelfMonitoringResponseDateAdapter extends BaseAdapter{
	private Activity activity;
	public ArrayList<PtMonitorVO> data;
	public boolean editFlag = false;
	
	private LayoutInflater inflater = null;

	public SelfMonitoringResponseDateAdapter(Activity a, ArrayList<PtMonitorVO> vo)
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
		vi = inflater.inflate(R.layout.self_monitoring_visit_dates_item_renderer, null);

		// The formatters are built on every bind with the device default locale. Pattern y prints
		// the full year, and hh:mm a gives a 12-hour time with an AM/PM marker.
		final SimpleDateFormat yearFormat = new SimpleDateFormat("y");
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MMM");
		SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

		RelativeLayout layout = (RelativeLayout) vi.findViewById(R.id.visitDateLL);
		final TextView dateTxt = (TextView) vi
				.findViewById(R.id.dateTxt);
		TextView timeTxt = (TextView) vi
				.findViewById(R.id.timeTxt);
		ImageView offlineSyncImg = (ImageView) vi
				.findViewById(R.id.offlineReqImg);

		PtMonitorVO data1 = data.get(position);

		// A null checked state counts as unchecked. The background is set in both cases because
		// the row view may be recycled from a checked row.
		if (data.get(position).getCheckedState() != null && data.get(position).getCheckedState())
			layout.setBackgroundColor(Color.rgb(169, 245, 242));
		else
			layout.setBackgroundColor(Color.TRANSPARENT);
		
		// A sync flag of 0 hides the offline icon; any other value shows it.
		if (data1.getSyncFlag()==0) {
					offlineSyncImg.setVisibility(View.GONE);
				} else {
					offlineSyncImg.setVisibility(View.VISIBLE);
				}
		
		final PtMonitorVO data2 = data.get(position);
		// The date text spans two lines: day and month first, then the year below.
		dateTxt.setText(dateFormat.format(data2.getCreatedOn()) + "\n" + yearFormat.format(data2.getCreatedOn()));
		timeTxt.setText(timeFormat.format(data2.getCreatedOn()));
		
		return vi;
	}

}
