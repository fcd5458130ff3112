/*
 * Shows map rows in a three-column layout. getView inflates or reuses detail_three_column_row and
 * fills its three text views from columns(). Subclasses override columns() to choose other keys
 * and labels while reusing the same row handling. The list is held by reference and read on each
 * call.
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
import com.torvovel.esharapp.activity.PackageDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Service package rows of PackageDetailActivity: service name, sessions availed and the package's sessions (keys pkgServiceName, availedSessions, remainingSessions).
 */
public class PackageDetailArrayAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;

	public PackageDetailArrayAdapter(Activity a, ArrayList<HashMap<String, String>> items) {
		data = items;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			// Inflated with no parent, so the row root's layout parameters from XML are not
			// applied against the list.
			vi = inflater.inflate(R.layout.detail_three_column_row, null);
		}
		// columns must return at least three entries, or reading index 2 throws.
		String[] columns = columns(data.get(position));
		((TextView) vi.findViewById(R.id.firstColumnTxt)).setText(columns[0]);
		((TextView) vi.findViewById(R.id.secondColumnTxt)).setText(columns[1]);
		((TextView) vi.findViewById(R.id.thirdColumnTxt)).setText(columns[2]);
		return vi;
	}

	/** The three texts of a row. */
	protected String[] columns(HashMap<String, String> row) {
		// The second and third texts carry labels, so a missing key shows as "null", e.g.
		// "Availed: null". The third column reads KEY_TOTAL_SESSIONS.
		return new String[]{row.get(PackageDetailActivity.KEY_PKG_SERVICE_NAME),
				"Availed: " + row.get(PackageDetailActivity.KEY_AVAILED_SESSIONS),
				"Sessions: " + row.get(PackageDetailActivity.KEY_TOTAL_SESSIONS)};
	}
}
