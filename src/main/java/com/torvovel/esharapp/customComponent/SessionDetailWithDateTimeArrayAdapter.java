package com.torvovel.esharapp.customComponent;

import android.app.Activity;

import com.torvovel.esharapp.activity.SessionDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dated session rows of SessionDetailActivity: session number, date availed and status (keys sessionSNo, sessionAvailDate, sessionStatus).
 */
public class SessionDetailWithDateTimeArrayAdapter extends PackageDetailArrayAdapter {

	public SessionDetailWithDateTimeArrayAdapter(Activity a, ArrayList<HashMap<String, String>> items) {
		super(a, items);
	}

	@Override
	protected String[] columns(HashMap<String, String> row) {
		return new String[]{row.get(SessionDetailActivity.KEY_SESSION_S_NO),
				row.get(SessionDetailActivity.KEY_SESSION_AVAIL_DATE),
				row.get(SessionDetailActivity.KEY_SESSION_STATUS)};
	}
}
