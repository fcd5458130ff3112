/*
 * Backs the lab report ListView. Each row shows an investigation's date, parsed with
 * ConstantDef.dateFormatddMMyy and printed with dateFormatddMMMyyyy, or the raw string when
 * parsing fails. It also shows the observed value, with the value view hidden when it is blank.
 * The adapter keeps the caller's list reference, so changes to that list appear after
 * notifyDataSetChanged.
 */
package com.torvovel.esharapp.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.vo.IndependentInvestigationVO;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *         Adapter listing the date and observed value of each investigation
 */
public class LabReportInvestigationGraphAdapter extends BaseAdapter {
	public List<IndependentInvestigationVO> labReport = null;
	Context context;
	LayoutInflater inflater;

	public LabReportInvestigationGraphAdapter(
			List<IndependentInvestigationVO> tempReport, Context context) {

		this.labReport = tempReport;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return labReport.size();
	}

	public Object getItem(int position) {
		return labReport.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is not used.
		View vi = inflater.inflate(R.layout.lab_investigation_graph_item, null);

		TextView date = (TextView) vi.findViewById(R.id.textView);
		TextView observedValue = (TextView) vi.findViewById(R.id.textView1);

		IndependentInvestigationVO temp = labReport.get(position);
		Timestamp t = null;

		try {
			Date parsedDate = ConstantDef.dateFormatddMMyy.parse(temp
					.getInvestigationDate());
			Calendar c = Calendar.getInstance();
			c.setTime(parsedDate);

			// The Timestamp wraps the parsed instant so that the second formatter can print it.
			t = new java.sql.Timestamp(c.getTimeInMillis());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A null t means parsing failed, so the stored date string is shown unchanged.
		date.setText(t != null ? ConstantDef.dateFormatddMMMyyyy.format(t) : temp.getInvestigationDate());

		// The value view is hidden rather than left empty, so rows with no value show only the
		// date.
		if (!TextUtils.isEmpty(temp.getObserved_value())) {
			observedValue.setVisibility(View.VISIBLE);
			observedValue.setText(temp.getObserved_value());
		} else {
			observedValue.setVisibility(View.GONE);
		}

		return vi;
	}

}
