/*
 * Shows a patient's stored self-monitoring readings for one parameter as an achartengine line
 * chart plus a list. onCreate reads the intent extras, loads stored response records for the
 * session's patient, doctor and clinic, and parses each record's "patientMonitoringParameter" JSON
 * array into PtMonitorVO readings. Blood pressure is split into two series, systolic and
 * diastolic, from "systolic/diastolic" strings; every other parameter becomes one series in
 * parameterReadings. getDemoDatasetForBp turns readings into points, getDemoRenderer and
 * setChartSettings build date labels and axis ranges, and the reversed readings feed the list
 * adapter.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.MonitoringParameterArrayAdapter;
import com.torvovel.esharapp.customComponent.SelfMonitoringResponseSubDataAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.validator.Validation;
import com.torvovel.esharapp.vo.PtLoginVO;
import com.torvovel.esharapp.vo.PtMonitorVO;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfMonitoringGraphActivity extends Activity {

    MonitoringParameterArrayAdapter adapter;
    private ImageView imgBackNavigation;

    /**
     * Intent extra names; the doctor and clinic IDs narrow the database query, and the selected
     * parameter picks which readings are kept.
     */
    public static final String KEY_DOCTOR_ID = "doctor_id";
    public static final String KEY_CLINIC_ID = "clinic_id";
    public static final String TYPE = "type";
    public static final String KEY_SELECTED_PARAMETER = "selected_parameter";
    public static final String KEY_MONITOR_PARAMETER_ID = "monitor_parameter_id";

    /**
     * Default to 0 when the intent omits them, and are passed unchanged to the database query.
     */
    int doctorID = 0;
    int clinicID = 0;
    String selectedParameterStr = "";
    ArrayList<PtMonitorVO> ptMonitoringResponseList;
    int ptMonitorId = 0;

    //updated data setup
    ArrayList<PtMonitorVO> parameterReadings;
    /**
     * For blood pressure, holds exactly two lists after onCreate: index 0 systolic readings and
     * index 1 diastolic readings, both built from the same stored records.
     */
    ArrayList<ArrayList<PtMonitorVO>> bpSeries;
    /**
     * Raw stored records; each record's response is a JSON object whose patientMonitoringParameter
     * array holds the individual readings.
     */
    ArrayList<PtMonitorVO> displayResponseResult;

    SessionManager session;
    HashMap<String, String> user;
    ArrayList<PtMonitorVO> ptMonitoringArrList;
    final Context context = this;

    /**
     * Null until the chart is first created, so a fresh onCreate always builds and attaches a new
     * chart view.
     */
    private GraphicalView mChartView;
    DbHelper dbHelper;
    GlobalClass globalVariable;
    Button addBtn;

    ImageView ptImage;

    ListView _list;
    TextView ptNameTxt, ptTorvovelIdTxt, parameterUnit;
    TextView selectedParameterTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalVariable = (GlobalClass) getApplicationContext();

        parameterReadings = new ArrayList<>();
        bpSeries = new ArrayList<>();
        displayResponseResult = new ArrayList<>();

        this.setContentView(R.layout.self_monitoring_graph);

        session = new SessionManager(getApplicationContext());
        user = session.getUserDetails();

        dbHelper = DbHelper.getInstance(this);
        // permitAll turns off StrictMode checks for this thread, so the database read in onCreate
        // runs on the main thread without StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        imgBackNavigation = (ImageView) findViewById(R.id.img_back_navigation);
        imgBackNavigation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        _list = (ListView) findViewById(R.id.responseDetailList);
        selectedParameterTxt = (TextView) findViewById(R.id.parameterTxt);
        parameterUnit = (TextView) findViewById(R.id.parameterUnit);

        String unitStr = "";
        Intent intent = getIntent();

        if (intent != null) {

            selectedParameterStr = intent.getStringExtra(KEY_SELECTED_PARAMETER);
            selectedParameterTxt.setText(selectedParameterStr);
            doctorID = intent.getIntExtra(KEY_DOCTOR_ID, 0);
            clinicID = intent.getIntExtra(KEY_CLINIC_ID, 0);
            // The unit comes from the "UNIT" extra; when it is missing or empty the unit label is
            // hidden.
            unitStr = intent.getStringExtra("UNIT");
        }

        if (!TextUtils.isEmpty(unitStr)) {
            // Temperature and Fever always display in degrees Fahrenheit, overriding whatever unit
            // was passed.
            if (selectedParameterStr.equalsIgnoreCase("Temperature") || selectedParameterStr.equalsIgnoreCase("Fever")) {
                unitStr = "\u00b0F";
            }

            parameterUnit.setText("In " + unitStr);
        } else {
            parameterUnit.setVisibility(View.GONE);
        }

        try {
            // If PtID is missing or not an integer, the exception is logged and
            // displayResponseResult stays the empty list created above, so no readings are shown.
            displayResponseResult = dbHelper.getPtMonitorResponseData(Integer.parseInt(user.get("PtID")), doctorID, clinicID);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Blood pressure is matched case-insensitively under either name; only this branch fills
        // bpSeries.
        if (selectedParameterStr.equalsIgnoreCase("BP") || selectedParameterStr.equalsIgnoreCase("Blood Pressure")) {

            if (displayResponseResult != null && displayResponseResult.size() > 0) {

                // Two passes over the same records: pass 0 builds the systolic list, pass 1 the
                // diastolic list. Gson creates fresh objects on each pass, so relabelling a
                // reading in one pass does not change the other.
                for (int j = 0; j < 2; j++) {
                    ArrayList<PtMonitorVO> tempArr;
                    tempArr = new ArrayList<>();

                    for (int i = 0; i < displayResponseResult.size(); i++) {
                        PtMonitorVO responseVO = displayResponseResult.get(i);
                        String displayResponse = responseVO.getPtMonitoringResponse();
                        JSONArray jArray;
                        Gson gson = new Gson();
                        try {
                            JSONObject jsonObject = new JSONObject(displayResponse);
                            jArray = jsonObject.getJSONArray("patientMonitoringParameter");

                            if (jArray != null && jArray.length() > 0) {
                                for (int pp = 0; pp < jArray.length(); pp++) {
                                    PtMonitorVO pVo = gson.fromJson(jArray.getJSONObject(pp).toString(), PtMonitorVO.class);

                                    // Keeps only readings whose name exactly matches the selected
                                    // parameter and that are flagged for display.
                                    if (pVo.getPtMonitoringParameter().equals(selectedParameterStr) && pVo.isDataDisplayed()) {
                                        // Readings without their own timestamp inherit the
                                        // record's createdOn, which the chart's date labels need.
                                        if (pVo.getCreatedOn() == null) {
                                            pVo.setCreatedOn(responseVO.getCreatedOn());
                                        }

                                        // BP readings are stored as "systolic/diastolic"
                                        String mResponse = pVo.getPtMonitoringResponse();
                                        // A reading without a slash is still added below, keeping
                                        // the input value parsed from its JSON.
                                        if (mResponse.contains("/")) {
                                            String[] arrResponse = mResponse.split("/");

                                            // For "120/80", pass 0 plots 120 with Y bounds 50 to
                                            // 400, and pass 1 plots 80 with bounds 30 to 250.
                                            if (j == 0) {
                                                pVo.setInputValue(Float.parseFloat(arrResponse[j]));
                                                pVo.setPtMonitoringParameter("Systolic");
                                                pVo.setMin(String.valueOf(50));
                                                pVo.setMax(String.valueOf(400));
                                            } else if (j == 1 && arrResponse.length > 1) {
                                                pVo.setInputValue(Float.parseFloat(arrResponse[j]));
                                                pVo.setPtMonitoringParameter("Diastolic");
                                                pVo.setMin(String.valueOf(30));
                                                pVo.setMax(String.valueOf(250));
                                            }
                                        }
                                        tempArr.add(pVo);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Added once per pass, so bpSeries ends with exactly two lists.
                    bpSeries.add(tempArr);
                }

                // Also fills parameterReadings with the unsplit readings, which feed the list
                // below the chart.
                displayDataOnList();
            }
        } else {
            displayDataOnList();
        }

        try {
            XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
            XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
            XYSeriesRenderer renderer = new XYSeriesRenderer();

            // More than one list exists only after the blood pressure passes; otherwise the
            // single-series path uses parameterReadings, which may be empty.
            if (bpSeries.size() > 1) {
                // Used for bp divided in two parts (Systolic and Diastolic)
                Collections.sort(bpSeries.get(0));
                // X labels and Y range come from the systolic list only; the diastolic series
                // shares them, since both lists are built from the same matching readings.
                mRenderer = getDemoRenderer(bpSeries.get(0), true);

                for (int i = 0; i < bpSeries.size(); i++) {
                    Collections.sort(bpSeries.get(i));
                    dataset.addSeries(getDemoDatasetForBp(bpSeries.get(i)));

                    // Series 0 (systolic) uses the theme color and series 1 (diastolic) the second
                    // chart color.
                    if (i == 0) {
                        renderer = setLineColor(getResources().getColor(R.color.app_theme_color));

                    }
                    else if (i == 1) {
                        renderer = setLineColor(getResources().getColor(R.color.chart_line_2));
                    }
                    mRenderer.addSeriesRenderer(renderer);
                }

            } else {
                // For any parameter other than BP and blood pressure to be handled
                Collections.sort(parameterReadings);
                dataset.addSeries(getDemoDatasetForBp(parameterReadings));
                mRenderer = getDemoRenderer(parameterReadings, false);
                renderer = setLineColor(getResources().getColor(R.color.app_theme_color));

                mRenderer.addSeriesRenderer(renderer);
            }

            // Reversing after the dataset is built leaves the plotted points untouched, so the
            // list shows readings in the opposite order to the chart's X axis. For blood pressure
            // these are the combined readings, not the split values.
            Collections.reverse(parameterReadings);
            showMonitoringResponseSubData(parameterReadings);

            if (mChartView != null) {
                mChartView.repaint();
            } else {
                LinearLayout layout = (LinearLayout) findViewById(R.id.chart);
                mChartView = ChartFactory.getLineChartView(this, dataset, mRenderer);
                mRenderer.setSelectableBuffer(100);
                layout.addView(mChartView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }
        } catch (Exception e) {
            // Any failure here is only logged; if it happens before showMonitoringResponseSubData,
            // neither the list nor the chart is filled.
            e.printStackTrace();
        }
    }

    // Will get data from database to be populated in list
    private void displayDataOnList() {
        // Same parsing as the blood pressure passes, but readings are kept unsplit and appended to
        // parameterReadings. The catch is per record and handles JSONException, so a malformed
        // record skips only itself.
        if (displayResponseResult != null && displayResponseResult.size() > 0) {
            for (int i = 0; i < displayResponseResult.size(); i++) {
                PtMonitorVO responseVO = displayResponseResult.get(i);
                String displayResponse = responseVO.getPtMonitoringResponse();
                JSONArray jArray;
                Gson gson = new Gson();

                try {
                    JSONObject jsonObject = new JSONObject(displayResponse);
                    jArray = jsonObject.getJSONArray("patientMonitoringParameter");
                    if (jArray != null && jArray.length() > 0) {
                        for (int j = 0; j < jArray.length(); j++) {
                            PtMonitorVO pVo = gson.fromJson(jArray.getJSONObject(j).toString(), PtMonitorVO.class);
                            if (pVo.getPtMonitoringParameter().equals(selectedParameterStr) && pVo.isDataDisplayed()) {
                                if (pVo.getCreatedOn() == null) {
                                    pVo.setCreatedOn(responseVO.getCreatedOn());
                                }

                                parameterReadings.add(pVo);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Sorted with PtMonitorVO's own ordering, as the chart path sorts it again before
        // plotting.
        if (parameterReadings.size() > 0) {
            Collections.sort(parameterReadings);
        }
    }

    // Will show data in list view
    private void showMonitoringResponseSubData(ArrayList<PtMonitorVO> dataResultArr) {
        // Stores the same list on the application's GlobalClass as well as handing it to the
        // adapter.
        globalVariable.setSelectedSubResponseList(dataResultArr);
        SelfMonitoringResponseSubDataAdapter adapter = new SelfMonitoringResponseSubDataAdapter(SelfMonitoringGraphActivity.this, dataResultArr);
        _list.setAdapter(adapter);
    }

    /**
     * Fills the header from session details: the PtImage entry is JSON for a PtLoginVO whose image
     * bytes are decoded; without image bytes, the bundled person drawable is compressed to PNG
     * (which ignores the quality value 50) and decoded back into the bitmap.
     */
    private void setHeaderValue() {
        HashMap<String, String> user = session.getUserDetails();

        ptNameTxt.setText(user.get("PtName"));
        ptTorvovelIdTxt.setText("TorvovelID: " + user.get("PtTorvovelID"));

        String ptImageStr = user.get("PtImage");
        Gson gson = new Gson();
        PtLoginVO ptLoginVO = gson.fromJson(ptImageStr, PtLoginVO.class);
        Bitmap bitMap = null;
        if (ptLoginVO.getPtImage() != null) {
            bitMap = BitmapFactory.decodeByteArray(ptLoginVO.getPtImage(), 0, ptLoginVO.getPtImage().length);
        } else {
            Bitmap bitmapp = BitmapFactory.decodeResource(context.getResources(), R.drawable.person);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmapp.compress(Bitmap.CompressFormat.PNG, 50, stream);
            byte[] byteArr = stream.toByteArray();

            bitMap = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.length);
        }
        ptImage.setImageBitmap(bitMap);
    }

    // Get data for updated graph
    private XYSeries getDemoDatasetForBp(ArrayList<PtMonitorVO> result) {
        // The series title comes from the first reading, for example "Systolic" on BP pass 0. An
        // empty list uses the selected parameter as the title.
        XYSeries series = new XYSeries(result != null && !result.isEmpty() ? result.get(0).getPtMonitoringParameter() : selectedParameterStr);
        // Each reading maps to a Y value: Increasing 1, Decreasing 0.5, Stationary 0, Yes 1, No 0;
        // otherwise a positive input value wins, then a positive numeric response string, else 0.
        if (result != null) {
            if (result.size() > 0) {
                int x = 0;
                for (int i = 0; i < result.size(); i++) {
                    double val = 0.0;
                    PtMonitorVO pVO = result.get(i);
                    // Readings with a null or empty response are skipped and take no X slot.
                    if (pVO.getPtMonitoringResponse() != null && !"".equals(pVO.getPtMonitoringResponse())) {

                        if (pVO.getPtMonitoringResponse().equals("Increasing")) {
                            val = 1;
                        } else if (pVO.getPtMonitoringResponse().equals("Decreasing")) {
                            val = 0.5;
                        } else if (pVO.getPtMonitoringResponse().equals("Stationary")) {
                            val = 0;
                        } else {
                            if (pVO.getPtMonitoringResponse().equals("Yes")) {
                                val = 1;
                            } else if (pVO.getPtMonitoringResponse().equals("No")) {
                                val = 0;
                            } else if (Validation.isNumeric(String.valueOf(pVO.getInputValue()))) {
                                // Example: on the diastolic pass, a reading "120/80" has input
                                // value 80, which is above 0, so 80 is plotted and the response
                                // string itself is not used.
                                if (pVO.getInputValue() > 0) {
                                    // Going through the float's decimal text keeps 98.6f as 98.6,
                                    // whereas widening the float directly would give
                                    // 98.59999847...
                                    Float inputVal = new Float(pVO.getInputValue());
                                    val = Double.parseDouble(inputVal.toString());
                                } else {
                                    // A zero or negative input value falls back to the response
                                    // string, e.g. "7" gives 7, while "0" or "-2" give 0.
                                    if (Validation.isNumeric(pVO.getPtMonitoringResponse())) {
                                        if (Float.parseFloat(pVO.getPtMonitoringResponse()) > 0) {
                                            val = Double.parseDouble(pVO.getPtMonitoringResponse());
                                        } else {
                                            val = 0;
                                        }
                                    } else {
                                        val = 0;
                                    }
                                }
                            } else {
                                if (Validation.isNumeric(pVO.getPtMonitoringResponse())) {
                                    if (Float.parseFloat(pVO.getPtMonitoringResponse()) > 0) {
                                        val = Double.parseDouble(pVO.getPtMonitoringResponse());
                                    } else {
                                        val = 0;
                                    }
                                } else {
                                    val = 0;
                                }
                            }
                        }
                        // X counts only plotted readings, which matches the label indexes added in
                        // getDemoRenderer.
                        series.add(x++, val);
                    }
                }
            }
        }

        return series;
    }

    // Build the chart renderer with date labels on the X axis
    private XYMultipleSeriesRenderer getDemoRenderer(List<PtMonitorVO> listVO, boolean twoParameter) {
        // Labels show the day and abbreviated month of each reading's createdOn.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM");
        XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        mRenderer.setAxisTitleTextSize(20);
        mRenderer.setChartTitleTextSize(20);
        mRenderer.setLabelsTextSize(20);
        mRenderer.setLegendTextSize(20);
        mRenderer.setPointSize(5f);
        mRenderer.setXLabelsPadding(20);
        mRenderer.setYLabelsPadding(17);
        mRenderer.setMargins(new int[]{20, 30, 15, 0});

        // length counts only readings with a non-empty response, so label n sits at the same X as
        // the n-th point plotted by getDemoDatasetForBp.
        int length = 0;
        if (listVO != null && listVO.size() > 0) {
            for (PtMonitorVO localVOvar : listVO) {
                if (localVOvar.getPtMonitoringResponse() != null && !"".equals(localVOvar.getPtMonitoringResponse())) {

                    localVOvar.getAutoMonitorParameter();
                    mRenderer.addXTextLabel(length++, sdf.format(localVOvar.getCreatedOn()));
                }
            }
        }
        setChartSettings(mRenderer, twoParameter, listVO);
        return mRenderer;
    }

    // Set line color
    private XYSeriesRenderer setLineColor(int color) {
        // Each series gets its own renderer: a thick line, filled circle points, and each point's
        // value drawn beside it.
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(color);
        r.setFillPoints(true);
        r.setLineWidth(10);
        r.setPointStyle(PointStyle.CIRCLE);
        r.setDisplayChartValues(true);
        r.setChartValuesTextSize(20);
        return r;
    }

    // Set chart setting
    private void setChartSettings(XYMultipleSeriesRenderer renderer, boolean twoParam, List<PtMonitorVO> result) {
        // Titles are blank, and setXLabels(0) suppresses numeric X labels so only the date text
        // labels from getDemoRenderer appear.
        renderer.setChartTitle(" ");
        renderer.setXTitle(" ");
        renderer.setYTitle(" ");
        renderer.setXLabels(0);
        renderer.setApplyBackgroundColor(false);
        renderer.setAxesColor(Color.BLACK);
        renderer.setShowGrid(true);
        renderer.setXAxisMin(0);

        // The visible X range runs from 0 to the reading count, capped at 10; e.g. 4 readings give
        // 0 to 4 and 25 readings give 0 to 10.
        if (result.size() < 10) {
            renderer.setXAxisMax(result.size());
        } else {
            renderer.setXAxisMax(10);
        }

        // With no readings, no Y bounds are set here.
        if (result.isEmpty()) {
            return;
        }
        // Y bounds come from the first reading's min and max, defaulting to 0 and 10 when either
        // is missing or not numeric.
        PtMonitorVO pvo = result.get(0);
        int min = 0;
        int max = 10;

        if (!TextUtils.isEmpty(pvo.getMin()) && (Validation.isNumeric(pvo.getMin()))) {
            min = Integer.parseInt(pvo.getMin());
        }

        if (!TextUtils.isEmpty(pvo.getMax()) && (Validation.isNumeric(pvo.getMax()))) {
            max = Integer.parseInt(pvo.getMax());
        }

        // Temperature forces the lower bound to 90, whatever min the reading carries.
        if (pvo.getPtMonitoringParameter().equalsIgnoreCase("Temperature")) {
            min = 90;
        }

        // Ranges strictly between 10 and 30 are reset to 15 wide: min 90 with max 110 gives range
        // 20, so max becomes 105; a range of exactly 10 or 30 is left alone.
        int range = max - min;

        if (range > 10 && range < 30) {
            max = min + 15;
        }

        // Large maxima are halved, e.g. systolic bounds 50 to 400 become 50 to 200.
        if (max > 200) {
            max = max / 2;
        }

        renderer.setYAxisMin(min);
        renderer.setYAxisMax(max);


    }
}
