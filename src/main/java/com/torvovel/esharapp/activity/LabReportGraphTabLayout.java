/*
 * A tab host that passes the incoming test name to two child activities. The first tab, labelled
 * "Chart", hosts LabReportDataTableActivity, the list of values. The second, labelled "Graph",
 * hosts LabReportGraphActivity, the line chart. Both intents carry the same testName extra, which
 * each child reads in onCreate. The first tab is selected on start.
 */
package com.torvovel.esharapp.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.torvovel.esharapp.R;

public class LabReportGraphTabLayout extends TabActivity {

	public static final String KEY_TEST_NAME = "testName";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("FTRRR");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lab_report_chart_tab_activity);
		System.out.println("FFFFFFF");
		TabHost tabHost = getTabHost(); // The activity TabHost

		Intent in = getIntent();

		Intent dataActivity = new Intent().setClass(this,
				LabReportDataTableActivity.class);
		if (in != null) {
			dataActivity.putExtra(KEY_TEST_NAME,
					in.getStringExtra(KEY_TEST_NAME));
		}

		TabHost.TabSpec tab1 = tabHost.newTabSpec("Chart").setIndicator("Chart")
				.setContent(dataActivity);

		Intent graphActivityIntent = new Intent().setClass(this,
				LabReportGraphActivity.class);
		if (in != null) {
			graphActivityIntent.putExtra(KEY_TEST_NAME,
					in.getStringExtra(KEY_TEST_NAME));
		}

		TabHost.TabSpec tab2 = tabHost.newTabSpec("Graph").setIndicator("Graph")
				.setContent(graphActivityIntent);

		if (null != tabHost) {
			try {
				// Tabs get their index from the order they are added, so index 0 below is the
				// "Chart" tab, the data list.
				tabHost.addTab(tab1);
				tabHost.addTab(tab2);

				tabHost.setCurrentTab(0);
			} catch (Error e) {
				e.printStackTrace();
			}
		}
	}

}
