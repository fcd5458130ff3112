/*
 * Plots the observed values of one lab test over time as an AChartEngine line chart. onCreate
 * reads the test name and patient id, then fetchReportXML loads lab records, parses each record's
 * report XML into the shared temp_independent_investigation list, and calls drawChart. drawChart
 * builds the dataset and then the renderer from that list. Building the dataset also records
 * minValue and maxValue, which setChartSettings reads to size the Y axis, so the order matters.
 * The list view of this shared layout is hidden, so only the chart shows.
 */
package com.torvovel.esharapp.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.validator.Validation;
import com.torvovel.esharapp.vo.IndependentInvestigationVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LabReportGraphActivity extends Activity {

	public static final String KEY_TEST_NAME = "testName";

	ListView labReportList;
	TextView patientName;
	
	SessionManager session;
	HashMap<String, String> user;
	private TextView testNameTxt;
	List<IndependentInvestigationVO> temp_independent_investigation;
	private int k = 0;
	/**
	 * Lowest and highest numeric reading, updated while the dataset is built; both start at 0, so
	 * minValue never rises above 0 and maxValue never drops below it.
	 */
	double minValue=0;
	double maxValue=0;
	/**
	 * Created on the first drawChart call; later calls only repaint it.
	 */
	private GraphicalView mChartView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lab_report_graph);

		testNameTxt = (TextView) findViewById(R.id.testNameTxt);
		labReportList = (ListView) findViewById(R.id.responseList);
		labReportList.setVisibility(View.GONE);
		
		

		temp_independent_investigation = new ArrayList<IndependentInvestigationVO>(); // Lis
																						// to
																						// parse
																						// independent
																						// investigation
		Intent in = getIntent();
		if (in != null) {
			testNameTxt.setText(in.getStringExtra(KEY_TEST_NAME));
		}

		session = new SessionManager(getApplicationContext());
		user = session.getUserDetails();
		k = 0;
		temp_independent_investigation.clear();
		// Parse, database or chart errors are only logged, and then no chart is drawn.
		try {
			// Fetch the report XML from the local database
			fetchReportXML(testNameTxt.getText().toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void fetchReportXML(String testName) throws Exception {
		DbHelper db = DbHelper.getInstance(getApplicationContext());
		// This screen passes 2 as the second argument, where the table screen passes 1.
		List<IndependentInvestigationVO> independent_report_vo = db.getTestWiseLabData(Integer.parseInt(user.get("PtID")), 
				2);

		// With no records, drawChart is never called and the chart area stays empty.
		if (null != independent_report_vo && independent_report_vo.size() > 0) {

			for (int i = 0; i < independent_report_vo.size(); i++) {
				k = 0;
				parseXml(independent_report_vo.get(i).getReportXml(), testName, independent_report_vo.get(i).getInvestigationDate());

			}

			// The chart is built once, after every record has been parsed into the list.
			drawChart();

		}
	}

	private void parseXml(String XML, String TestType, String investigation_date) throws Exception {
		
		temp_independent_investigation = Helper.parseXmlForIndependentInvestigation(XML, TestType, investigation_date, temp_independent_investigation);
		
	}


	private void drawChart() {

		// We build the graph
		XYMultipleSeriesDataset dataset = getDemoDataset(temp_independent_investigation);
		// This must run after getDemoDataset, because setChartSettings reads the minValue and
		// maxValue it computes.
		XYMultipleSeriesRenderer multipleSeriesRenderer = getDemoRenderer(temp_independent_investigation);

		
		if (null == mChartView) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.chart);

			mChartView = ChartFactory.getLineChartView(this, dataset,
					multipleSeriesRenderer);
			
			multipleSeriesRenderer.setSelectableBuffer(100);

			// Define the layout parameters
			ActionBar.LayoutParams linearParams;
			linearParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);

			// Add the graph to the main layout
			layout.addView(mChartView, linearParams);
		} else {
			mChartView.repaint();
		}
	}

	/**
	 * Build a demo dataset
	 * */
	private XYMultipleSeriesDataset getDemoDataset( List<IndependentInvestigationVO> temp_independent_investigation) {

		// Define a name for our serie
		String seriesTitle = testNameTxt.getText().toString();
		// Create a dataset that will contain all our series
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Adding data to our serie. Arg 1 represents a point on the X axis,
		// arg 2 represents the associated value on the Y axis.
		// We create a serie
		double x=0;

		// One series, titled with the test name; points sit at x = 0, 3, 6, ... in list order.
		XYSeries series = new XYSeries(seriesTitle);
		
		if (null != temp_independent_investigation
				&& temp_independent_investigation.size() > 0) {
		for (int m=0;m<temp_independent_investigation.size();m++) {
			IndependentInvestigationVO temp = temp_independent_investigation
					.get(m);
		
		// Blank values are skipped without advancing x, just as getDemoRenderer adds no label for
		// them.
		if (null != temp.getObserved_value() && !"".equals(temp.getObserved_value())) {

			// A non-blank but non-numeric value adds no point, yet x still advances. For example,
			// the values "5.2", "NIL" and "7" give points (0, 5.2) and (6, 7), while date labels
			// sit at 0, 3 and 6.
			if (Validation.isNumeric(temp.getObserved_value())) {
				series.add(x, Double.parseDouble(temp.getObserved_value()
						.toString()));
				
				
				// Tracks the extremes that setChartSettings uses to widen the Y range.
				if(maxValue < Double.parseDouble(temp.getObserved_value()
						.toString())){
					maxValue =Double.parseDouble(temp.getObserved_value()
							.toString());
				}
				
				if(minValue > Double.parseDouble(temp.getObserved_value()
						.toString())){
					minValue =Double.parseDouble(temp.getObserved_value()
							.toString());
				}
				
				
			}
			
			x=x+3;
			}
		}

		//we set dataset
		dataset.addSeries(series);
		}
		
		// For a null or empty list the dataset holds no series.
		return dataset;
	}

	/**
	 * Builds an XY multiple series renderer.
	 * 
	 * @param temp_independent_investigation
	 *            the investigations whose dates label the X axis
	 * @return the XY multiple series renderers
	 */
	private XYMultipleSeriesRenderer getDemoRenderer(List<IndependentInvestigationVO> temp_independent_investigation) {

		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(); // Holder
																			// for
																			// our
																			// series

		renderer.setAxisTitleTextSize(20);
		renderer.setLabelsTextSize(25);
		renderer.setPointSize(5f);

		// There is only one series, so no legend is shown.
		renderer.setShowLegend(false);
		
		
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(getResources().getColor(R.color.app_theme_color));
		r.setLineWidth(10f);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		r.setChartValuesTextSize(20);
		renderer.addSeriesRenderer(r);
		// Label positions step by 3 exactly like the points, so each date sits under its own
		// value.
		double xmaxValue=0;

		if (null != temp_independent_investigation
				&& temp_independent_investigation.size() > 0) {

			for (int m = 0; m < temp_independent_investigation.size(); m++) {
				IndependentInvestigationVO temp = temp_independent_investigation
						.get(m);
				if (null != temp.getObserved_value()
						&& !"".equals(temp.getObserved_value())) {
				
					renderer.addXTextLabel(xmaxValue, temp.getInvestigationDate());
					xmaxValue=xmaxValue +3;
				}

			}

		}

		// setChartSettings reads get(0) of the list, so the list needs at least one entry here.
		setChartSettings(renderer, temp_independent_investigation);
		return renderer;
	}

	/**
	 * Configures the default graph parameters.
	 * 
	 * @param renderer
	 *            the renderer
	 */
	private void setChartSettings(XYMultipleSeriesRenderer renderer, List<IndependentInvestigationVO> temp_independent_investigation) {
		renderer.setChartTitle(" ");
		renderer.setXTitle(" ");
		renderer.setYTitle(" ");
		renderer.setXLabelsPadding(20);
		renderer.setYLabelsPadding(35);
		renderer.setShowGrid(true);
		renderer.setApplyBackgroundColor(true);
		 // Zero numeric X labels, so only the date text labels added above appear on the X axis.
		 renderer.setXLabels(0);
		 
		
		
		// Keep all the margins to the minimum (many are default)
		renderer.setMargins(new int[] { 10, 60, 10, 5 });
		// Display the values on the chart
		renderer.setDisplayChartValues(true);
		renderer.setPanEnabled(true, false); // disable y axis pan but x enabled
		renderer.setChartValuesTextSize(24);

		int transparent = Color.argb(0, 1, 1, 1);
		// Set the border to transparent
		renderer.setMarginsColor(transparent);
		// Set the text color of Y labels
		renderer.setYLabelsColor(0, Color.BLACK);
		// Set the text color of X labels
		renderer.setXLabelsColor(Color.BLACK);
		
		// Defaults of 0 to 100, kept when no reference range can be read.
		double yminValue=0;
		double ymaxValue=100;
		
		// Only the first entry's reference range is used. For example, "11-16" gives a Y axis from
		// 11 to 16 before the adjustments below.
		if(!TextUtils.isEmpty(temp_independent_investigation.get(0).getReference_values()) && temp_independent_investigation.get(0).getReference_values().contains("-")){
			
			//Here we will find ymin and ymax value for ref value
			String reference_value[]=temp_independent_investigation.get(0).getReference_values().split("-");
			// A range such as "-5-10" splits into three parts and is ignored, keeping the
			// defaults; the test-name overrides below still apply.
			if(reference_value.length==2){
				if(Validation.isNumeric(reference_value[0])){
					yminValue=Double.parseDouble(reference_value[0]);
					}
				
				if(Validation.isNumeric(reference_value[1])){
					ymaxValue=Double.parseDouble(reference_value[1]);
				}
				
				// A reading above the range raises the top to 10 above it; for example, range
				// 11-16 with a maximum of 18 gives 28.
				if(ymaxValue < maxValue){
					ymaxValue =maxValue +10;
				}
				
				// The bottom moves to 10 below the smallest reading when that is not negative, or
				// else to the reading itself. With all readings positive, minValue stays 0, so
				// range 11-16 gets a bottom of 0.
				if(minValue < yminValue){
					if(minValue -10 >= 0){
					yminValue=minValue -10;
					}else{
						yminValue=minValue;
					}
				}
				
				
			}
			
			// Fixed ranges for these test names replace the computed ones, but only in this branch
			// with a reference range; getTest_name must not be null.
			if(temp_independent_investigation.get(0).getTest_name().equalsIgnoreCase("Hemoglobin")
					|| temp_independent_investigation.get(0).getTest_name().equalsIgnoreCase("HB")){
				yminValue=2;
				ymaxValue=20;
			}
			
			if(temp_independent_investigation.get(0).getTest_name().equalsIgnoreCase("pcv/hct")){
				yminValue=28;
				ymaxValue=64;
			}
			
			
		
		}else{
			//Here we will find ymin and ymax value when ref value is not there
			
			
			
			if(maxValue < 1){
				// Used when there is no hyphenated range: the top snaps to the first step above
				// the largest reading, so a maximum of 37 gives 50 and exactly 25 also gives 50.
				// Readings of 10,000,000 or more keep 100, and the bottom stays 0.
				ymaxValue=1.00;
			}else if(maxValue < 5){
				ymaxValue=5.00;
			}else if(maxValue < 10){
				ymaxValue=10.00;
			}else if(maxValue <25){
				ymaxValue=25.00;
			}else if(maxValue <50){
				ymaxValue=50.00;
			}else if(maxValue <100){
				ymaxValue=100.00;
			}else if(maxValue <200){
				ymaxValue=200.00;
			}else if(maxValue <1000){
				ymaxValue=1000.00;
			}else if(maxValue <2000){
				ymaxValue=2000.00;
			}else if(maxValue <5000){
				ymaxValue=5000.00;
			}else if(maxValue <10000){
				ymaxValue=10000.00;
			}else if(maxValue <20000){
				ymaxValue=20000.00;
			}else if(maxValue <50000){
				ymaxValue=50000.00;
			}else if(maxValue <100000){
				ymaxValue=100000.00;
			}else if(maxValue <200000){
				ymaxValue=200000.00;
			}else if(maxValue <500000){
				ymaxValue=500000.00;
			}else if(maxValue <1000000){
				ymaxValue=1000000.00;
			}else if(maxValue <5000000){
				ymaxValue=5000000.00;
			}else if(maxValue <10000000){
				ymaxValue=10000000.00;
			}
			
		}
		
		
		// The X window spans 0 to 10, showing points at 0, 3, 6 and 9; the X panning enabled above
		// reaches the rest.
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(10);
		renderer.setYAxisMin(yminValue);
		renderer.setYAxisMax(ymaxValue);
		
		renderer.setInScroll(true);
		// Zoom is off on both axes, so panning is the only way to move the view.
		renderer.setZoomEnabled(false,false);
		

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 123 is handled: a RESULT_OK answer closes this screen.
		if (requestCode == 123) {

			if (resultCode == Activity.RESULT_OK) {
				this.finish();
			}
		}

	}


}
