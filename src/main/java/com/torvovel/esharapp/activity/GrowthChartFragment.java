/*
 * Draws a growth chart for one patient: percentile curves from a bundled XML asset, with the
 * patient's recorded height or weight readings drawn over them. onCreateView reads the chart type
 * and patient from the arguments, loads the readings from the database and hands them to the
 * hosting activity. It then picks the asset by chart type and gender and sets the axis-range
 * fields before drawChart builds the achartengine view. setChartSettings and the XML parser read
 * those axis fields later, so they must be set first. onAttach supplies the listener that
 * onCreateView calls.
 */
package com.torvovel.esharapp.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.DgUsers;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PtVitals;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.utils.Helper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.joda.time.DateTime;
import org.joda.time.Days;

public class GrowthChartFragment extends Fragment{
	
	private Context mContext;
	private DgUsers dgUsers;
	private DbHelper dbHelper;
	/**
	 * Compared with the height string resource to choose between height and weight; any other
	 * non-null value is treated as weight.
	 */
	private String chartType="";
	private GraphicalView mChartView;
	/**
	 * XPath that selects each row of the percentile table; each row holds p3, p25, p50, p75, p95
	 * and month children.
	 */
	private String nodePath="//percentile/percentileValue";
	/**
	 * X bounds are months of age, used to filter table rows. A maxXAxisValue of 230 also makes
	 * each kept row advance the x position by 10 instead of 1. The Y bounds are set in
	 * onCreateView.
	 */
	private int minYAxisValue,maxYAxisValue,minXAxisValue=0,maxXAxisValue=230;
	private PatientEntity patientDetailVo;
	private LinearLayout progressLayout;
	private View growthChartFragmentLayout;
	private int patientSqlitId;
	/**
	 * Holds the PtVitals rows from fetchChartData; its first and last entries give the min and max
	 * recording ages.
	 */
	public List ptVitalsArray;
	private Integer minVitalRecordingAge=null;
	private Integer maxVitalRecordingAge=null;
	private int ptCurrentAgeInMonths=0;
	private String age  = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		growthChartFragmentLayout = inflater.inflate(R.layout.growth_chart_fragment, container, false);
		if(growthChartFragmentLayout ==null){
			return null;
		}

		mContext = getActivity();

		dbHelper = DbHelper.getInstance(mContext);
		
		Bundle args = getArguments();

		if(args != null) {

			// A null chart type returns at the check below, before any data is loaded or drawn.
			chartType=getArguments().getString("ChartType");			
			if (args.containsKey("patient_local_sqlite_id")&&args.getSerializable("patient_local_sqlite_id")!=null) {
				patientSqlitId=args.getInt("patient_local_sqlite_id");
			}
			if (args.containsKey("family_patient")) {
				patientDetailVo=(PatientEntity)args.getSerializable("family_patient");
			}
			
			// age holds the date-of-birth string, which is parsed both for the age calculation and
			// for the database query.
			age = patientDetailVo.getDateofBirth();
		}
		
		if(chartType==null)
		{
			return growthChartFragmentLayout;
		}
		progressLayout=(LinearLayout)growthChartFragmentLayout.findViewById(R.id.progressLayout);
		
		// Age is counted in whole 30-day blocks: 750 days gives 25 months, which is past 24 and
		// selects the larger Y ceiling below.
		Days d = Days.daysBetween(new DateTime(Helper.parseDate(age)), new DateTime(new Date()));
		int days = d.getDays();
		ptCurrentAgeInMonths = (int)Math.floor(days/30);


		ptVitalsArray=dbHelper.fetchChartData(patientDetailVo.getPatientID(),chartType,Helper.parseDate(age));
		// The listener receives the list even when it is null or empty.
		vitalsListener.getDataOfVitalEvent(ptVitalsArray);
		if(ptVitalsArray!=null&&ptVitalsArray.size()>0)
		{
			// Months are stored as strings; a non-numeric month throws NumberFormatException here.
			minVitalRecordingAge=Integer.parseInt(((PtVitals)ptVitalsArray.get(0)).getMonth());
			maxVitalRecordingAge=Integer.parseInt(((PtVitals)ptVitalsArray.get(ptVitalsArray.size()-1)).getMonth());
			
			String xmlFile="";
			if(chartType.equals(mContext.getResources().getString(R.string.height)))
			{
				if(patientDetailVo.getGender().equals("F"))
				{
					xmlFile="girlheight.xml";
				}else
				{
					xmlFile="boyheight.xml";
				}
				// Height range starts at 44 cm; the ceiling is 190 past 24 months of current age,
				// otherwise 79.
				minYAxisValue=44;
				maxYAxisValue = (ptCurrentAgeInMonths >24) ? 190 : 79;
			}else{
				if(patientDetailVo.getGender().equals("F"))
				{
					xmlFile="girlweight.xml";
				}else
				{
					xmlFile="boyweight.xml";
				}
				// Weight range starts at 2 kg; the ceiling is 100 past 24 months of current age,
				// otherwise 9.
				minYAxisValue=2;
				maxYAxisValue = (ptCurrentAgeInMonths >24) ? 100 : 9;
			}
			String xmlString=ReadFromfile(xmlFile,mContext);

			// If every reading falls within the first 24 months, the X axis shrinks to 24 and the
			// Y ceiling drops to the infant range whatever the current age. For example, a
			// 60-month-old whose last height reading was at month 20 gets a 0–24 chart with a
			// ceiling of 79.
			if(maxVitalRecordingAge!=null&&maxVitalRecordingAge<=24)
			{
				maxXAxisValue=24;

				if(chartType.equals(mContext.getResources().getString(R.string.height)))
				{
					maxYAxisValue=79;

				}else{

					maxYAxisValue=9;
				}

			}else //if min vital age >24 then starting x axis value from 24
			if(minVitalRecordingAge!=null&&minVitalRecordingAge>24)
			{
				minXAxisValue=24;
				if(chartType.equals(mContext.getResources().getString(R.string.height)))
				{
					minYAxisValue=79;

				}else{

					minYAxisValue=9;
				}

			}
			drawChart(xmlString);
		}else
		{

			// With no readings no chart is drawn, and the progress indicator is hidden after 5
			// seconds.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					progressLayout.setVisibility(View.GONE);
				}
			}, 5000);
		}
		return growthChartFragmentLayout;
	}
	
	/**
	 * Lets the hosting activity receive the fetched readings list.
	 */
	public interface getDataOfVitals {
		//Making a public interface so That it could be implemented by another class.
		public void getDataOfVitalEvent(List data);
	}
	
	private getDataOfVitals vitalsListener;
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
        	// In the fragment lifecycle onAttach runs before onCreateView, so the listener is set
        	// by the time onCreateView calls it.
        	vitalsListener = (getDataOfVitals) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
    }
	
	/**
	 * Reads a file from the app's assets and returns its lines joined into one string.
	 */
	public String ReadFromfile(String fileName, Context context) {
		StringBuilder returnString = new StringBuilder();
		InputStream fIn = null;
		InputStreamReader isr = null;
		BufferedReader input = null;
		try {
			fIn = context.getResources().getAssets()
					.open(fileName, Context.MODE_WORLD_READABLE);
			isr = new InputStreamReader(fIn);
			input = new BufferedReader(isr);
			String line = "";
			// Lines are appended without separators, so line breaks are dropped from the text.
			while ((line = input.readLine()) != null) {
				returnString.append(line);
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			try {
				if (isr != null) {
					isr.close();
				}
				if (fIn != null) {
					fIn.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception e2) {
				e2.getMessage();
			}
		}
		return returnString.toString();
	}

	private void drawChart(String xmlString){
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Renderers pair with series by index, so the order built in getDemoRenderer must match
		// the order in which the parser adds series.
		XYMultipleSeriesRenderer renderer = getDemoRenderer();
		parseXmlAndAddDataInSeriesAndRendered(xmlString,nodePath,renderer,dataset);
		setChartSettings(renderer);
		LinearLayout chartContainer = (LinearLayout)growthChartFragmentLayout.findViewById(R.id.chart);
		mChartView = ChartFactory.getLineChartView(mContext, dataset, renderer);
		renderer.setSelectableBuffer(100);
		chartContainer.addView(mChartView,new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,ActionBar.LayoutParams.FILL_PARENT));
		// Hidden only after the chart view is in place.
		progressLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Returns the text of the named child element, or an empty string when the child is missing or
	 * its text is the literal "null".
	 */
	private static String getNodeValues(Element element , String nodeName){
		String nodeValues=element.elementText(nodeName);
		if(nodeValues==null||nodeValues.equalsIgnoreCase("null"))
		{
			nodeValues="";
		}
		return nodeValues;
	}
	/**
	 * Builds one renderer per percentile curve, in the order p3, p25, p50, p75, p95.
	 */
	private XYMultipleSeriesRenderer getDemoRenderer() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		XYSeriesRenderer p3Series = new XYSeriesRenderer();
		p3Series.setColor(Color.rgb(161, 37, 95));
		p3Series.setFillPoints(false);
		p3Series.setGradientEnabled(true);
		p3Series.setDisplayChartValues(false);
		renderer.addSeriesRenderer(p3Series);
		
		XYSeriesRenderer p25Series = new XYSeriesRenderer();
		p25Series.setColor(Color.rgb(154, 31, 216));
		p25Series.setFillPoints(false);
		p25Series.setDisplayChartValues(false);
		p25Series.setGradientEnabled(true);
		renderer.addSeriesRenderer(p25Series);
		
		XYSeriesRenderer p50Series = new XYSeriesRenderer();
		p50Series.setColor(Color.BLUE);
		p50Series.setFillPoints(false);
		p50Series.setDisplayChartValues(false);
		p50Series.setGradientEnabled(true);
		renderer.addSeriesRenderer(p50Series);
		
		XYSeriesRenderer p75Series = new XYSeriesRenderer();
		p75Series.setColor(Color.rgb(91, 120, 94));
		p75Series.setFillPoints(false);
		p75Series.setDisplayChartValues(false);
		p75Series.setGradientEnabled(true);
		renderer.addSeriesRenderer(p75Series);
		
		XYSeriesRenderer p95Series = new XYSeriesRenderer();
		p95Series.setColor(Color.rgb(8, 88, 15));
		p95Series.setFillPoints(false);
		p95Series.setDisplayChartValues(false);
		p95Series.setGradientEnabled(true);
		renderer.addSeriesRenderer(p95Series);
		
		// The readings renderer is added only when readings exist. drawChart is reached only in
		// that case, so it always pairs with the readings series the parser adds last.
		if(ptVitalsArray!=null&&ptVitalsArray.size()>0)
		{
			XYSeriesRenderer vitals = new XYSeriesRenderer();
			vitals.setColor(Color.RED);
			vitals.setPointStyle(PointStyle.TRIANGLE);
			vitals.setFillPoints(true);
			vitals.setGradientEnabled(true);
			vitals.setChartValuesTextSize(25);
			vitals.setDisplayChartValues(true);
			renderer.addSeriesRenderer(vitals);
		}
		
		
		return renderer;
	}
	
	private void setChartSettings(XYMultipleSeriesRenderer renderer) {
		renderer.setAxisTitleTextSize(20);
		renderer.setLabelsTextSize(25);
		renderer.setPointSize(10f);
		renderer.setChartTitle(chartType+" Growth Chart");
		renderer.setChartTitleTextSize(28);
		renderer.setXTitle("Age(months)");
		renderer.setYTitle(chartType.equals(mContext.getResources().getString(R.string.height))?"Height(Cm)":"Weight(Kg)");
		renderer.setShowGrid(true);
		renderer.setFitLegend(true);
		renderer.setLegendTextSize(25);
		renderer.setLegendHeight(10);
		renderer.setAntialiasing(true);
		renderer.setApplyBackgroundColor(true);
		// Numeric x labels are turned off, so only the month text labels added by the parser
		// appear.
		renderer.setXLabels(0);
		renderer.setMargins(new int[] { 50, 30, 50, 30 });
		renderer.setPanEnabled(true, true);
		renderer.setMarginsColor(Color.argb(0x00, 0x01, 0x01, 0x01));
		renderer.setYLabelsColor(0, Color.GRAY);
		renderer.setXLabelsColor(Color.GRAY);
		// X values are row positions j from the parser, not months, so the axis always starts at 0
		// even when minXAxisValue is 24.
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(maxXAxisValue);
		renderer.setYAxisMin(minYAxisValue);
		renderer.setYAxisMax(maxYAxisValue);
		renderer.setInScroll(false);
		renderer.setZoomEnabled(true,true);
	}
	
	/**
	 * Fills six series from the percentile table and the readings; the row's running position j,
	 * not its month, is the x value shared by all points.
	 */
	private void parseXmlAndAddDataInSeriesAndRendered(String xmlText, String nodePath, XYMultipleSeriesRenderer renderer, XYMultipleSeriesDataset dataset)
	{
		ByteArrayInputStream xmlStream = new ByteArrayInputStream(xmlText.getBytes());    
		Document xmlDoc =null;
		// An empty string leaves xmlDoc null and no series are added; a parse error is printed and
		// handled the same way.
		if (!StringUtils.isEmpty(xmlText)) {
			SAXReader reader = new SAXReader();
			try {
				 xmlDoc = reader.read(xmlStream);
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
		if(xmlDoc!=null)
		{

			XYSeries p3Series = new XYSeries("p3");
			XYSeries p25Series = new XYSeries("p25");
			XYSeries p50Series = new XYSeries("p50");
			XYSeries p75Series = new XYSeries("p75");
			XYSeries p95Series = new XYSeries("p95");
			XYSeries vitals = new XYSeries(chartType);
			XPath xPathSelector = DocumentHelper.createXPath(nodePath);
			if (xPathSelector!=null) {
				List nodes = xPathSelector.selectNodes(xmlDoc, xPathSelector);
				int j=0;
				// These lists cache the converted readings: they are built on the first in-range
				// row and reused on the rows after it.
				List<String> VitalReadingArray = null;
				List<String> heightReading = null;
				List<String> weightReading = null;
				String vitalValue = "";
				List<String> monthArray = null;
				outer : for (int i = 0; i < nodes.size(); i++)
				{
					Element node = (Element) nodes.get(i);
					String p3=getNodeValues(node ,"p3");
					String p25=getNodeValues(node ,"p25");
					String p50=getNodeValues(node ,"p50");
					String p75=getNodeValues(node ,"p75");
					String p95=getNodeValues(node ,"p95");
					String Month=getNodeValues(node,"month");

					// Rows outside the X bounds are skipped and do not advance j.
					if (minXAxisValue<=Integer.parseInt(Month)&&maxXAxisValue>=Integer.parseInt(Month))
					{
						// nextMonth is the exclusive upper bound of the reading months drawn at
						// this row; for the last row it is maxXAxisValue.
						String nextMonth = String.valueOf(maxXAxisValue);
						if (i < nodes.size()-1)
						{
							Element nodeVal = (Element) nodes.get(i+1);
							nextMonth = getNodeValues(nodeVal,"month");
						}
						// Percentile points are added only when all five values are present, but
						// the month label is added either way.
						if (StringUtils.isNotBlank(p3)&&StringUtils.isNotBlank(p25)&&StringUtils.isNotBlank(p50)&&StringUtils.isNotBlank(p75)&&StringUtils.isNotBlank(p95))
						{
							p3Series.add(j,Double.parseDouble(p3));
							p25Series.add(j,Double.parseDouble(p25));
							p50Series.add(j,Double.parseDouble(p50));
							p75Series.add(j,Double.parseDouble(p75));
							p95Series.add(j,Double.parseDouble(p95));
						}
						renderer.addXTextLabel(j,Month);
						// This stays true until a list is built; with no readings it remains true
						// and each row does nothing here.
						if (VitalReadingArray==null&&heightReading==null&&weightReading==null)
						{
							if(ptVitalsArray!=null&&ptVitalsArray.size()>0)
							{
								if("Height".equalsIgnoreCase(chartType))
								{
									heightReading = new ArrayList<String>();
								}
								else
								{
									weightReading = new ArrayList<String>();
								}
								monthArray = new ArrayList<String>();
								// Every reading adds one entry to the value list and one to
								// monthArray, blank when the name doesn't match, so both lists
								// stay index-aligned for the later loop.
								for(PtVitals vitalsVo : (List<PtVitals>)ptVitalsArray)
								{

									String vitalName=vitalsVo.getVitalName();
									String selectedUnit=vitalsVo.getVitalUnit();
								
									String vitlaVal=vitalsVo.getVitalValue();
									vitalValue = "";
									
									
									if(chartType.equalsIgnoreCase(vitalName))
									{
										if(StringUtils.isNotBlank(vitlaVal))
										{
											if(vitalName.equalsIgnoreCase("Height"))
											{
												// A height with no unit, or in feet or inches, may
												// be written with apostrophes.
												if(StringUtils.isBlank(selectedUnit) ||(mContext.getResources().getString(R.string.feet).equalsIgnoreCase(selectedUnit)||mContext.getResources().getString(R.string.inch).equalsIgnoreCase(selectedUnit)))
												{//support previous heights recorded by using "'"
													if(StringUtils.isBlank(selectedUnit))
													{
														// When no unit is given, a double apostrophe means
														// inches; otherwise feet is assumed.
														if(vitlaVal.contains("''"))
														{
															selectedUnit=mContext.getResources().getString(R.string.inch);
														}else {
															selectedUnit=mContext.getResources().getString(R.string.feet);
														}
													}
													// Example: "5'7" splits into "5" and "7" and becomes
													// "5.7" in feet. "30''" splits to just "30" because
													// trailing empty strings are dropped, so it stays in
													// inches.
													String[] heightArray = vitlaVal.trim().split("'");
													vitlaVal = heightArray[0];

													if (heightArray.length > 1) {//height is in feet & inches
														selectedUnit = mContext.getResources().getString(R.string.feet);
														vitlaVal = vitlaVal + "." + heightArray[1].trim();
													}
												}


												vitalValue=String.valueOf(EMRcommonCodeUtils.convertHeightIntoCms(vitlaVal,selectedUnit,mContext));
											}else if(vitalName.equalsIgnoreCase("Weight"))
											{
												vitalValue=String.valueOf(EMRcommonCodeUtils.convertWeightIntoKg(Double.parseDouble(vitlaVal),selectedUnit,mContext));
											}
										}
									
									}
									if("Height".equalsIgnoreCase(chartType))
									{
										heightReading.add(vitalValue);
									}
									else
									{
										weightReading.add(vitalValue);
									} 
									monthArray.add(vitalsVo.getMonth());
									// A reading at month 30, between rows at months 24 and 36, is
									// drawn at the position of the month-24 row.
									if (StringUtils.isNotBlank(vitalValue)&&Integer.parseInt(vitalsVo.getMonth())>=Integer.parseInt(Month)&&Integer.parseInt(vitalsVo.getMonth())<Integer.parseInt(nextMonth))
									{
										vitals.add(j,Double.parseDouble(vitalValue));
										System.out.println(Month+" age in months***********value*** "+vitalValue);
									}
								}
							}
						}
						else
						{
							// Later rows reuse the cached converted values instead of converting
							// each reading again.
							if("Height".equalsIgnoreCase(chartType))
							{
								VitalReadingArray = heightReading;
							}
							else
							{
								VitalReadingArray = weightReading;
							}
							for (int k = 0; k<VitalReadingArray.size();k++)
							{
								String vitalsVal=VitalReadingArray.get(k);
								if (StringUtils.isNotBlank(vitalsVal)&&Integer.parseInt(monthArray.get(k))>=Integer.parseInt(Month)&&Integer.parseInt(monthArray.get(k))<Integer.parseInt(nextMonth))
								{
									vitals.add(j,Double.parseDouble(vitalsVal));
									System.out.println(Month+" age in months**inside array looppppppppp**value*** "+vitalsVal);
								}
							}
						}
						// Example: with maxXAxisValue 230, kept rows sit at x = 0, 10, 20 and so
						// on; with 24 they sit at 0, 1, 2.
						j+= (maxXAxisValue==230) ? 10 : 1;
					}
					
					// The loop stops at the first row whose month is past maxXAxisValue, so rows
					// after it are never read.
					if (maxXAxisValue<Integer.parseInt(Month))
					{
						break outer;
					}
				}
			}
			// Series are added in renderer order; the readings series is added even when it holds
			// no points.
			dataset.addSeries(p3Series);
			dataset.addSeries(p25Series);
			dataset.addSeries(p50Series);
			dataset.addSeries(p75Series);
			dataset.addSeries(p95Series);
			dataset.addSeries(vitals);
		} 
	}
}
