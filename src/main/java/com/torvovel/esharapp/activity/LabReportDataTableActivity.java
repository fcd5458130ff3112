/*
 * Shows a list of dated observed values for one lab test, named by the launching intent. onCreate
 * reads the test name and the session's patient id. fetchReportXML then loads stored lab records
 * from the local database and passes each record's report XML and investigation date to Helper,
 * together with the accumulating temp_independent_investigation list, and keeps the list Helper
 * returns. Once every record is parsed, that list backs a LabReportInvestigationGraphAdapter on
 * the ListView. The chart container is hidden, so only the list shows.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.IndependentInvestigationVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LabReportDataTableActivity extends Activity {

	public static final String KEY_TEST_NAME = "testName";
	LinearLayout chartLL;

	ListView labReportList;
	TextView patientName;
	private LabReportInvestigationGraphAdapter labReportAdapterForIndependent; // Adapter
																				// to
																				// display
																				// independent
																				// investigation
																				// in
																				// list
	SessionManager session;
	HashMap<String, String> user;
	private TextView testNameTxt;
	List<IndependentInvestigationVO> temp_independent_investigation;
	private int k = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lab_report_graph);

		testNameTxt = (TextView) findViewById(R.id.testNameTxt);
		labReportList = (ListView) findViewById(R.id.responseList);
		chartLL = (LinearLayout) findViewById(R.id.chart);
		// The graph screen uses the same layout; hiding the chart area here leaves just the list.
		chartLL.setVisibility(View.GONE);

		temp_independent_investigation = new ArrayList<IndependentInvestigationVO>(); // Lis
																						// to
																						// parse
																						// independent
																						// investigation
		Intent in = getIntent();
		if (in != null) {
			testNameTxt.setText(in.getStringExtra(KEY_TEST_NAME));
		}

		// Both resets happen before fetching, so the list holds only entries for this test.
		k = 0;
		temp_independent_investigation.clear();

		session = new SessionManager(getApplicationContext());
		user = session.getUserDetails();
		// Any failure, such as a missing or non-numeric PtID or a database or XML error, is only
		// logged, and the ListView may be left without an adapter.
		try {
			// Fetch the report XML from the local database
			fetchReportXML(testNameTxt.getText().toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The adapter is still null when no records were found, so this guard skips the refresh in
		// that case.
		if (null != labReportAdapterForIndependent)
			labReportAdapterForIndependent.notifyDataSetChanged();

	}

	private void fetchReportXML(String testName) throws Exception {
		DbHelper db = DbHelper.getInstance(getApplicationContext());
		// The session's PtID string is parsed as an int; this screen passes 1 as the second
		// argument, where the graph screen passes 2.
		List<IndependentInvestigationVO> independent_report_vo = db.getTestWiseLabData(Integer.parseInt(user.get("PtID")), 
				1);

		// A null or empty result leaves the ListView with no adapter at all.
		if (null != independent_report_vo && independent_report_vo.size() > 0) {

			for (int i = 0; i < independent_report_vo.size(); i++) {
				k = 0;
				// Each record adds its entries for testName in database order, each tagged with
				// that record's date.
				parseXml(independent_report_vo.get(i).getReportXml(), testName, independent_report_vo.get(i).getInvestigationDate());
			}

			// The adapter holds this same list object, so the rows are exactly what parsing
			// collected.
			labReportAdapterForIndependent = new LabReportInvestigationGraphAdapter(
					temp_independent_investigation, LabReportDataTableActivity.this);

			labReportList.setAdapter(labReportAdapterForIndependent);

		}
	}

	/**
	 * The helper's return value replaces the field, so the next record is parsed into whatever
	 * list it returned.
	 */
	private void parseXml(String XML, String TestType, String investigation_date) throws Exception {
		temp_independent_investigation = Helper.parseXmlForIndependentInvestigation(XML, TestType, investigation_date, temp_independent_investigation);
	}

}
