/*
 * Shows the stored history of one self-monitoring item for one patient. onCreate reads the item
 * name and patient from the intent and starts one of four cursor loaders chosen by that name.
 * onLoadFinished maps the rows into monitoringEntities and treats the first row as the newest.
 * addCustomView lets that row's flags pick a layout, which view_0 to view_4 fill with a bar chart,
 * month grid, symptom calendar, pattern strip or row list; these share the chart data, axis labels
 * and selectedChartValue that the period tabs refill. For ECG, the add button starts a chain that
 * records, builds a PDF, stores it as an imaging row, queues an upload and reloads the list.
 */
package com.torvovel.esharapp.newdashboardui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.api.EvdaBexDevice;
import com.evdabex.api.EvdaBexEcg;
import com.evdabex.api.EvdaBexKitLite;
import com.evdabex.api.EvdaBexServer;
import com.evdabex.api.InitListener;
import com.evdabex.ecg.record.EvdaBexPdfHelper;
import com.evdabex.ecg.record.RecordActivityResult;
import com.torvovel.chartlib.Bandwidth;
import com.torvovel.chartlib.BarChart;
import com.torvovel.chartlib.DataEntry;
import com.torvovel.chartlib.Legends;
import com.torvovel.chartlib.XAxis;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activities.WorkOutActivity;
import com.torvovel.esharapp.activity.ShowFullImagePagerActivity;
import com.torvovel.esharapp.activity.SwipeCardLayout;
import com.torvovel.esharapp.alivecorimplementation.EcgDetailActivity;
import com.torvovel.esharapp.alivecorimplementation.EcgFileRepository;
import com.torvovel.esharapp.alivecorimplementation.RestClient;
import com.torvovel.esharapp.alivecorimplementation.TokenRequest;
import com.torvovel.esharapp.alivecorimplementation.TokenResponse;
import com.torvovel.esharapp.calanderView.CalendarDecoration;
import com.torvovel.esharapp.calanderView.CalendarView;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.landingpage.BmiAndTarget;
import com.torvovel.esharapp.mealdiet.AddMealActivity;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.service.MultimediaIntentService;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.widget.AutoResizeTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Detail screen for one dashboard item. It loads that item's rows through a loader chosen by item
 * name, then builds a calendar, chart, pattern and list layout from the newest row's flags. For
 * ECG it also records through EvdaBex, turns a recording into a PDF and stores it locally for
 * upload.
 */
public class DashboardDetailActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>, EvdaBexPdfHelper.PdfListener {

    private CalendarView calendarView;
    private RelativeLayout rl_month_containor;
    RelativeLayout rl_data_container;
    private LinearLayout rl_pattern_containor, chart_container, lv_group_containor, rl_data_containor, lv_view_container, text_message, lv_chart_container;
    private Toolbar toolbar;
    private TextView action_bar_title, tv_item_title, tv_date_title, tv_month_view, tv_congrates, tv_height,
            tv_data_value_average, tv_data_value_unit, tv_data_avg_label, tv_lbl, tv_year_view, tv_day_view, tv_week_view, tv_no_range, tv_no_data_related_to_graph;
    private ImageView iv_add_new_data, iv_back;
    private DbHelper db;
    private RecyclerView rv_data_list, rv_pattern_block;
    private LoaderManager loadermanager;
    private ArrayList<XAxis> xAxis;
    private ArrayList<DataEntry> dataEntries;
    private BarChart barChartView;
    /**
     * Rows from the current loader, in cursor order; onLoadFinished refills this same list, and
     * the adapters, chart helpers and average code all read it. monitoringEntity is element 0 of
     * this list, the newest row, and must be set before any view_N method runs.
     */
    ArrayList<MonitoringEntity> monitoringEntities;
    MonitoringEntity monitoringEntity;
    ArrayList<UnitMinMax> unitMinMaxes;
    YourTargetMealEntity yourTargetMealEntity;
    String itemName;
    int patientId, loginEsharId;
    private PatientEntity patientEntity;
    /**
     * Layout branch picked by addCustomView: 0 is chart with month calendar, 1 is date calendar, 2
     * is chart with pattern, 3 is investigation list and 4 is plain list; initializeViewItem
     * switches on it. It stays -1 until the first non-empty load.
     */
    int viewType = -1;
    private String dob;
    SimpleDateFormat ddMMMyyyyDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;
    HashMap<String, List<DataEntry>> hashMapInvestigation = new HashMap<>();
    HashMap<String, ArrayList<UnitMinMax>> unitsMinMaxHashMap = new HashMap<>();
    /**
     * Chart period code, starting at "D". Each period tab sets it to its own text, and it survives
     * loader reloads, so a rebuilt view re-applies the last chosen period through the switch in
     * view_0 or view_2.
     */
    String selectedChartValue = "D";
    private boolean backFromMeal = false;
    /**
     * Id of the last loader created. onLoadFinished picks the row mapper from this field rather
     * than from the loader's own id, so only one loader is expected to deliver at a time.
     */
    private int cursorIndex = -1;
    private HashMap<String, String> loginEsharDetail;
    String loginEsharName = "";
    SessionManager session;

    /**
     * Request code for the kit's recording screen; onActivityResult tells it apart from 101 for
     * the meal screens and 10001 for the ECG detail screen.
     */
    final private static int REQUEST_RECORD_EKG = 1010;

    DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterfaceImpl;

    private EvdaBexEcg mItem;
    private static Account TorvovelHospital;
    private AccountManager mAccountManager;
    /**
     * Dialog shown while an ECG PDF is built and saved. It is created only on the "Send" result
     * and is closed by onEcgSaveFailed or by the UI step of saveEcgPDF.
     */
    ProgressDialog loaderDialog;

    Activity mActivity;
    /**
     * Image details of the saved ECG PDF, handed from saveEcgPDF to
     * insertPatientSelfImageIntoLocalDB through this field instead of a parameter.
     */
    HashMap<String, String> stringHashMap;

    Gson gson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_detail);
        mActivity = this;
        db = DbHelper.getInstance(this);
        session = new SessionManager(this);
        loginEsharDetail = session.getLoginUserDetails();
        // The login details must hold a numeric "doctorID"; Integer.parseInt throws on null or on
        // non-digits, so the screen cannot start without it. The id is later sent as created_by_id
        // when an ECG upload is queued.
        loginEsharId = Integer.parseInt(loginEsharDetail.get("doctorID"));
        loginEsharName = loginEsharDetail.get("doctorName");
        // Must run before the helper objects below are built, so that they receive the patient id
        // and date of birth. It must also run before initializeLayoutView, which reads itemName.
        parseBundle();
        gson = new Gson();
        drPtSelfMonitoringInterfaceImpl = new DrPtSelfMonitoringInterfaceImpl(this, patientId);
        foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(this, patientId, dob);
        monitoringEntities = new ArrayList<>();
        yourTargetMealEntity = foodPreferenceInterfaceImpl.getTargetData(patientId, 1, "target");
        xAxis = new ArrayList<>();
        dataEntries = new ArrayList<>();

        Helper.changeNotificatonBarColor(this, getResources().getColor(R.color.black));


        initializeLayoutView();
        initializeActionBar();
        // Loader ids map to queries in onCreateLoader: 2 for Nutrition or Diet, 3 for Physical
        // Activity, 4 for ECG and 1 for any other item. Names are compared ignoring case, so
        // "diet" and "DIET" both pick 2. initLoader reuses an existing loader with the same id
        // instead of creating a new one.
        loadermanager = getSupportLoaderManager();
        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            loadermanager.initLoader(2, null, this);
        } else if (itemName.equalsIgnoreCase("Physical Activity")) {
            loadermanager.initLoader(3, null, this);
        } else if (itemName.equalsIgnoreCase("ECG")) {
            loadermanager.initLoader(4, null, this);
        } else {
            loadermanager.initLoader(1, null, this);

        }
    }

    /**
     * Reads the item name and, when the "family_patient" extra is present, the patient entity with
     * its id and date of birth. Without that extra, patientId stays 0 and patientEntity stays
     * null. The ECG detail and PDF steps read the first name from patientEntity, so they need this
     * extra.
     */
    private void parseBundle() {
        Bundle bundle = getIntent().getExtras();

        String serializable = (String) bundle.getSerializable("DataItem");
        itemName = bundle.getString("item_name");
        if (bundle.containsKey("family_patient")) {
            patientEntity = (PatientEntity) bundle.getSerializable("family_patient");
            patientId = patientEntity.getPatientID();
            dob = patientEntity.getDateofBirth();
        }
    }

    /**
     * Binds the header views and the add button, whose listener is a new DashboardClickListner
     * that branches on the view id. BMI hides the button first; activatedCount then sets its
     * visibility from the item name and the stored activation count.
     */
    private void initializeLayoutView() {
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        iv_add_new_data = (ImageView) findViewById(R.id.iv_add_new_data);
        tv_date_title = (TextView) findViewById(R.id.tv_date_title);
        tv_item_title = (TextView) findViewById(R.id.tv_item_title);
        lv_view_container = (LinearLayout) findViewById(R.id.lv_view_container);
        iv_add_new_data.setOnClickListener(new DashboardClickListner());
        if (itemName.equalsIgnoreCase("BMI")) {
            iv_add_new_data.setVisibility(View.GONE);
        }
        activatedCount();
    }

    /**
     * Uses the custom toolbar as the action bar but hides its built-in title, showing the fixed
     * dashboard label in the toolbar's own TextView instead. The back icon shares the same
     * listener class, which calls finish for iv_back.
     */
    private void initializeActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        iv_back = (ImageView) toolbar.findViewById(R.id.iv_back);
        action_bar_title.setText(getResources().getString(R.string.lbl_dashboard));
        iv_back.setOnClickListener(new DashboardClickListner());

    }

    /**
     * Fills the header from the newest row: its item name, and its createdDateTimeUTC millis
     * formatted as dd-MMM-yyyy in the device's default time zone, so the shown day can differ from
     * the UTC day near midnight.
     */
    private void initializeDashBoardItemTitle() {
        tv_item_title.setText(monitoringEntity.getItemName());
        String dateString = "";
        Date date = new Date(monitoringEntity.getCreatedDateTimeUTC());
        dateString = ddMMMyyyyDateFormat.format(date);
        tv_date_title.setText(dateString);
    }

    /**
     * The checks run in order and the first match wins, so a row with the date-calendar flag
     * always gets layout type 3 even if it also asks for a chart. Month calendar plus chart gives
     * type 2 (viewType 0). Chart plus block pattern, a Symptoms row with option values, Height or
     * an ECG row gives type 1 (viewType 2). A chart under Investigation gives the investigation
     * layout (viewType 3), and anything else reuses that layout as a plain list (viewType 4). Old
     * views are removed first, so each reload replaces the layout rather than stacking it.
     */
    private void addCustomView() {
        lv_view_container.removeAllViews();
        View customView = null;
        if (monitoringEntity.isDateCalendar()) {
            customView = layoutInflator(R.layout.dashboard_detail_layout_type_3);
            viewType = 1;
        } else if (monitoringEntity.isDisplayChart() && monitoringEntity.isMonthCalendar()) {
            customView = layoutInflator(R.layout.dashboard_detail_layout_type_2);
            viewType = 0;
        } else if ((monitoringEntity.isDisplayChart() && monitoringEntity.isDisplayBlockPattern())
                || ((monitoringEntity.getXmlLocation().equalsIgnoreCase("Symptoms")) && (monitoringEntity.getOptionValues() != null && monitoringEntity.getOptionValues().size() > 0))
                || itemName.equalsIgnoreCase("Height") || monitoringEntity.getItemName().equalsIgnoreCase("ECG")) {
            customView = layoutInflator(R.layout.dashboard_detail_layout_type_1);
            viewType = 2;
        } else if (monitoringEntity.isDisplayChart() && monitoringEntity.getXmlLocation().equalsIgnoreCase("Investigation")) {
            customView = layoutInflator(R.layout.investigation_layout);
            viewType = 3;
        } else {
            customView = layoutInflator(R.layout.investigation_layout);
            viewType = 4;
        }
        if (customView != null) {
            initializeViewItem(customView);
            lv_view_container.addView(customView);
        } else {
            lv_view_container.removeAllViews();
        }

    }

    /**
     * Inflates with no parent, so the root element's layout_ attributes from the XML are not
     * applied; addView in addCustomView then gives the view the container's default layout
     * parameters.
     */
    private View layoutInflator(int layoutId) {
        LayoutInflater inflator = LayoutInflater.from(DashboardDetailActivity.this);
        View layoutView = inflator.inflate(layoutId, null);
        return layoutView;
    }

    /**
     * Dispatches on the viewType that addCustomView set just before. Each value addCustomView can
     * set has a case here, so the -1 start value never reaches this switch.
     */
    private void initializeViewItem(View customView) {

        switch (viewType) {
            case 0:
                view_0(customView);
                break;
            case 1:
                view_1(customView);
                break;
            case 2:
                view_2(customView);
                break;
            case 3:
                view_3(customView);
                break;
            case 4:
                view_4(customView);
                break;

        }
    }

    /**
     * Investigation list: the helper returns this item's entries grouped under string keys, and
     * the adapter shows those groups. A null or empty map leaves the list without an adapter, so
     * the list stays blank and no empty-state message is shown.
     */
    private void view_3(View customView) {
        rv_data_list = (RecyclerView) customView.findViewById(R.id.rv_data_list);
        rv_data_list.setHasFixedSize(true);
        HashMap<String, ArrayList<DataEntry>> data = drPtSelfMonitoringInterfaceImpl.getInvestigationData(itemName);
        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(DashboardDetailActivity.this, LinearLayoutManager.VERTICAL, false);
        rv_data_list.setLayoutManager(linearLayoutManager4);

        if (data != null) {
            if (data.size() > 0) {
                DashboardInvestigationDetailAdapter itemDataAdapter = new DashboardInvestigationDetailAdapter(DashboardDetailActivity.this, data);
                rv_data_list.setAdapter(itemDataAdapter);
            }
        }



    }

    /**
     * Plain list of all loaded rows, with the date header hidden. The adapter is an anonymous
     * subclass whose image callback goes to navigateToZoomView, so tapping an attachment opens
     * either a PDF or the image pager.
     */
    private void view_4(View customView) {
        rv_data_list = (RecyclerView) customView.findViewById(R.id.rv_data_list);
        rv_data_list.setHasFixedSize(true);
        tv_date_title.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(DashboardDetailActivity.this, LinearLayoutManager.VERTICAL, false);
        rv_data_list.setLayoutManager(linearLayoutManager3);
        DashboardItemDetailDataAdapter itemDetailAdapter = new DashboardItemDetailDataAdapter(DashboardDetailActivity.this, monitoringEntities) {
            @Override
            public void navigateZoomImage(String key, MultiMediaVO multiMediaVO, boolean downloadFlag, int position) {
                navigateToZoomView(key, multiMediaVO, downloadFlag, position);
            }
        };
        if (monitoringEntities != null) {
            if (monitoringEntities.size() > 0) {
                rv_data_list.setAdapter(itemDetailAdapter);
            }
        }
    }

    /**
     * Month-calendar layout: a bar chart for the chosen period, the average or latest value, and a
     * four-column month grid. Symptoms rows use the symptom chart query and other rows use the
     * plain one; both filter by patient and selectedChartValue. The day labels are filled before
     * setChartView, so xAxis holds labels when the chart is first drawn.
     */
    private void view_0(View customView) {
        tv_no_data_related_to_graph = (TextView) customView.findViewById(R.id.tv_no_data_related_to_graph);
        lv_group_containor = (LinearLayout) customView.findViewById(R.id.lv_group_containor);
        tv_day_view = (TextView) customView.findViewById(R.id.tv_day_view);
        tv_week_view = (TextView) customView.findViewById(R.id.tv_week_view);
        tv_month_view = (TextView) customView.findViewById(R.id.tv_month_view);
        tv_year_view = (TextView) customView.findViewById(R.id.tv_year_view);
        tv_data_value_average = (AutoResizeTextView) customView.findViewById(R.id.tv_data_value_average);
        tv_data_value_unit = (TextView) customView.findViewById(R.id.tv_data_value_unit);
        tv_data_avg_label = (TextView) customView.findViewById(R.id.tv_data_avg_label);
        tv_congrates = (TextView) customView.findViewById(R.id.tv_congrates);
        tv_height = (TextView) customView.findViewById(R.id.tv_height);
        barChartView = (BarChart) customView.findViewById(R.id.barChartView);
        rl_data_containor = (LinearLayout) customView.findViewById(R.id.rl_data_containor);
        text_message = (LinearLayout) customView.findViewById(R.id.text_message);
        ImageView sep_1 = (ImageView) customView.findViewById(R.id.sep_1);
        ImageView sep_2 = (ImageView) customView.findViewById(R.id.sep_2);
        ImageView sep_3 = (ImageView) customView.findViewById(R.id.sep_3);
        String xmlLocation = itemName;
        if (monitoringEntity.getXmlLocation().equalsIgnoreCase("Symptoms")) {
            dataEntries = drPtSelfMonitoringInterfaceImpl.getDataForSymptomsChart(itemName, String.valueOf(patientId), selectedChartValue);

        } else {
            dataEntries = drPtSelfMonitoringInterfaceImpl.getDataForChart(itemName, String.valueOf(patientId), selectedChartValue);
        }

        setDayDataForXaxis();
        setChartView(dataEntries);

        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.black));
        // Highlights the remembered tab and shows or hides the three separators. "D" only refills
        // the day labels and leaves the tab styles as inflated.
        switch (selectedChartValue) {
            case "D":
                setDayDataForXaxis();
                break;
            case "W":
                tv_day_view.setBackground(colorDrawable);
                tv_day_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                tv_week_view.setBackground(getResources().getDrawable(R.drawable.text_link_selector_bg));
                tv_week_view.setTextColor(getResources().getColor(R.color.white));
                tv_month_view.setBackground(colorDrawable);
                tv_month_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                tv_year_view.setBackground(colorDrawable);
                tv_year_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                sep_1.setVisibility(View.GONE);
                sep_2.setVisibility(View.GONE);
                sep_3.setVisibility(View.VISIBLE);
                setWeekDataForXaxis();
                break;
            case "M":
                tv_day_view.setBackground(colorDrawable);
                tv_day_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                tv_week_view.setBackground(colorDrawable);
                tv_week_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                tv_month_view.setBackground(getResources().getDrawable(R.drawable.text_link_selector_bg));
                tv_month_view.setTextColor(getResources().getColor(R.color.white));
                tv_year_view.setBackground(colorDrawable);
                tv_year_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                sep_1.setVisibility(View.VISIBLE);
                sep_3.setVisibility(View.GONE);
                sep_2.setVisibility(View.GONE);
                setMonthDataForXaxis();
                break;
            case "Y":
                tv_day_view.setBackground(colorDrawable);
                tv_day_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                tv_week_view.setBackground(colorDrawable);
                tv_week_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                tv_month_view.setBackground(colorDrawable);
                tv_month_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                tv_year_view.setBackground(getResources().getDrawable(R.drawable.text_link_selector_bg));
                tv_year_view.setTextColor(getResources().getColor(R.color.white));
                sep_3.setVisibility(View.GONE);
                sep_1.setVisibility(View.VISIBLE);
                sep_2.setVisibility(View.VISIBLE);
                setYearDataForXaxis();
                break;
        }


        Type type = new TypeToken<ArrayList<DashboardColorDetail>>() {
        }.getType();
        // The month grid cells come from monthValueCalculation over all loaded rows. They feed the
        // four-column grid further down.
        ArrayList<DashboardColorDetail> gridListData = drPtSelfMonitoringInterfaceImpl.monthValueCalculation(monitoringEntities, patientId);

        String tv_data_value_unit_string = "";
        if (!TextUtils.isEmpty(monitoringEntity.getUnit())) {
            tv_data_value_unit_string = monitoringEntity.getUnit();
        }
        tv_data_value_unit.setText(tv_data_value_unit_string);

        // Weight and BMI show the newest value rounded to a whole number; for example, "72.6"
        // becomes "73 ". The target is read from the last list entry, which under newest-first
        // order is the oldest row. A target of "68.4" gives "Target: 68", followed by the unit at
        // 60% size in the date-time colour. Without a target, the label is hidden. getValue must
        // hold a number, or parseFloat throws.
        if (itemName.equalsIgnoreCase("Weight") || itemName.equalsIgnoreCase("BMI")) {

            float avgValue = Float.parseFloat(monitoringEntity.getValue());
            tv_data_value_average.setText(Math.round(avgValue) + " ");
            if (!TextUtils.isEmpty(monitoringEntities.get(monitoringEntities.size() - 1).getTarget_value())) {

                int float_target = Math.round(Float.parseFloat(monitoringEntities.get(monitoringEntities.size() - 1).getTarget_value()));
                tv_data_avg_label.setText("Target: " + float_target);
                if (!TextUtils.isEmpty(monitoringEntity.getUnit())) {
                    Spannable span1 = new SpannableString(monitoringEntity.getUnit());
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.datetime));
                    span1.setSpan(new RelativeSizeSpan(0.6f), 0, monitoringEntity.getUnit().length(), 0);
                    span1.setSpan(foregroundColorSpan, 0, monitoringEntity.getUnit().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_data_avg_label.append(span1);
                    tv_data_avg_label.setTextColor(tv_data_value_unit.getTextColors());
                }
            } else {
                tv_data_avg_label.setVisibility(View.GONE);
            }

        } else {
            // Other items take the helper's "average#days" string: the part before '#' is shown,
            // and the part after it must be an integer day count. For example, "120/80#7" shows
            // "120/80" with "Average in 7d". A string with no '#' makes substring throw.
            String bpAvg1 = "";
            bpAvg1 = drPtSelfMonitoringInterfaceImpl.calculateAvgData(itemName, String.valueOf(patientId));
            tv_data_value_average.setText(bpAvg1.substring(0, bpAvg1.indexOf("#")));
            int length = Integer.parseInt(bpAvg1.substring(bpAvg1.indexOf("#") + 1, bpAvg1.length()));
            tv_data_avg_label.setText(String.format("Average in %dd", length));

        }


        rv_data_list = (RecyclerView) customView.findViewById(R.id.rv_data_list);
        rv_data_list.setHasFixedSize(true);

        //set layout manager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(DashboardDetailActivity.this, 4, GridLayoutManager.VERTICAL, false);
        rv_data_list.setLayoutManager(gridLayoutManager);
        DashboardMonthCalendarAdapter monthCalendarAdapter = new DashboardMonthCalendarAdapter(DashboardDetailActivity.this, gridListData);
        // When there is grid data, the month calendar is shown. Otherwise a message replaces it
        // and the average label is hidden. The message depends on the item: BMI, and Weight with a
        // target, show congratulation texts, while Weight without a target offers a link to enter
        // height.
        if (gridListData != null && gridListData.size() > 0) {
            rl_data_containor.setVisibility(View.VISIBLE);
            rv_data_list.setAdapter(monthCalendarAdapter);
        } else {
            text_message.setVisibility(View.VISIBLE);
            if (itemName.equalsIgnoreCase("BMI")) {
                tv_congrates.setText(getString(R.string.congrats_you_bmi));
            } else if (itemName.equalsIgnoreCase("Weight")) {
                if (!TextUtils.isEmpty(monitoringEntity.getTarget_value()) && monitoringEntity.getTarget_value() != null) {
                    tv_congrates.setText(getString(R.string.congrats_you_weight));
                } else {
                    tv_congrates.setText(getString(R.string.healthRADAR_duration_height));
                    tv_height.setText(getString(R.string.healthRADAR_enter_height));
                    tv_height.setTextColor(getResources().getColor(R.color.radar_stroke_color));
                    tv_height.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                    // The link reopens the data-entry card screen for Height. The current intent's
                    // extras get "backStatus" set to true, and the in-memory newest row is renamed
                    // from Weight to Height so that name goes into "item_name". SINGLE_TOP reuses
                    // a card screen that is already on top of the stack.
                    tv_height.setOnClickListener(v -> {
                        Bundle bundle = getIntent().getExtras();
                        bundle.putBoolean("backStatus", true);
                        if (monitoringEntity.getItemName().equalsIgnoreCase("Weight")) {
                            String itemName = monitoringEntity.getItemName();
                            monitoringEntity.setItemName("Height");
                        }
                        bundle.putString("item_name", monitoringEntity.getItemName());
                        Intent intent = new Intent(mActivity, SwipeCardLayout.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    });
                }
            }
            rl_data_containor.setVisibility(View.GONE);
            tv_data_avg_label.setVisibility(View.GONE);
        }

    }

    /**
     * Date-calendar layout, reached only when the newest row has the date-calendar flag. It
     * decorates the calendar from all rows, shows a pattern strip and lists every row. With the
     * flag set, the pattern blocks come from calculatePatternData keyed by the row's xml location,
     * and the large value shows the compliance text. The other branch parses the row's range JSON
     * into colour details and shows the "average#days" value.
     */
    private void view_1(View customView) {
        tv_no_range = (TextView) customView.findViewById(R.id.tv_no_range);
        calendarView = (CalendarView) customView.findViewById(R.id.cv_calendar);
        rl_pattern_containor = (LinearLayout) customView.findViewById(R.id.rl_pattern_containor);
        tv_data_value_average = (AutoResizeTextView) customView.findViewById(R.id.tv_data_value_average);
        tv_data_value_unit = (TextView) customView.findViewById(R.id.tv_data_value_unit);
        tv_data_avg_label = (TextView) customView.findViewById(R.id.tv_data_avg_label);
        tv_lbl = (TextView) customView.findViewById(R.id.tv_lbl);
        rl_data_containor = (LinearLayout) customView.findViewById(R.id.rl_data_containor);
        rl_data_container = (RelativeLayout) customView.findViewById(R.id.rl_data_container);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
        ArrayList<String> blockPattern = new ArrayList<>();
        ArrayList<CalendarDecoration> calendarDecorations = drPtSelfMonitoringInterfaceImpl.getSymptomsCalendarDetail(monitoringEntities);
        calendarView.setCalendarDecorations(calendarDecorations);

        ArrayList<DashboardColorDetail> symptonsData = new ArrayList<>();

        Type type = new TypeToken<ArrayList<DashboardColorDetail>>() {
        }.getType();

        if (monitoringEntity.isDateCalendar()) {
            symptonsData.addAll(drPtSelfMonitoringInterfaceImpl.calculatePatternData(monitoringEntities, monitoringEntity.getXmlLocation()));
            tv_lbl.setVisibility(View.GONE);
            String data = drPtSelfMonitoringInterfaceImpl.complienceForSymptoms(monitoringEntity.getItemName());

            tv_data_value_average.setText(data);
            tv_lbl.setVisibility(View.GONE);
            tv_data_avg_label.setVisibility(View.GONE);
            rl_data_container.setVisibility(View.GONE);
            tv_data_avg_label.setTextColor(getResources().getColor(R.color.average_text_color));
        } else {
            tv_lbl.setVisibility(View.GONE);
            // Gson returns null for a null range string. The null check before setAdapter below
            // handles that by showing the no-range text.
            symptonsData = gson.fromJson(monitoringEntity.getRange(), type);
            String bpAvg1 = drPtSelfMonitoringInterfaceImpl.calculateAvgData(itemName, String.valueOf(patientId));
            tv_data_value_average.setText(bpAvg1.substring(0, bpAvg1.indexOf("#")));
            if (!TextUtils.isEmpty(monitoringEntity.getUnit())) {
                tv_data_value_unit.setText(Html.fromHtml(monitoringEntity.getUnit()));
            } else {
                tv_data_value_unit.setText("");
            }

            int length = Integer.parseInt(bpAvg1.substring(bpAvg1.indexOf("#") + 1, bpAvg1.length()));
            tv_data_avg_label.setText(String.format("Average in %dd", length));
            tv_lbl.setText(String.format("Average in %dd", length));
        }
        // Runs after both branches. The unit string is passed through Html.fromHtml, so any markup
        // in it is rendered instead of shown as text.
        if (!TextUtils.isEmpty(monitoringEntity.getUnit())) {
            tv_data_value_unit.setText(Html.fromHtml(monitoringEntity.getUnit()));
        } else {
            tv_data_value_unit.setText("");
        }

        rv_data_list = (RecyclerView) customView.findViewById(R.id.rv_data_list);
        rv_data_list.setHasFixedSize(true);

        rv_pattern_block = (RecyclerView) customView.findViewById(R.id.rv_pattern_block);
        rv_pattern_block.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DashboardDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rv_pattern_block.setLayoutManager(linearLayoutManager);
        DashboardPatternBlockAdapter dashboardPatternBlockAdapter = new DashboardPatternBlockAdapter(DashboardDetailActivity.this, symptonsData);
        // A null or empty pattern list hides the whole pattern section and shows the no-range text
        // instead.
        if (symptonsData != null && symptonsData.size() > 0) {
            rv_pattern_block.setAdapter(dashboardPatternBlockAdapter);
        } else {
            tv_no_range.setVisibility(View.VISIBLE);
            rv_pattern_block.setVisibility(View.GONE);
            rl_pattern_containor.setVisibility(View.GONE);

        }

        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(DashboardDetailActivity.this, LinearLayoutManager.VERTICAL, false);
        rv_data_list.setLayoutManager(linearLayoutManager3);
        DashboardItemDetailDataAdapter itemDetailAdapter = new DashboardItemDetailDataAdapter(DashboardDetailActivity.this, monitoringEntities) {
            @Override
            public void navigateZoomImage(String key, MultiMediaVO multiMediaVO, boolean downloadFlag, int position) {
                navigateToZoomView(key, multiMediaVO, downloadFlag, position);
            }
        };
        if (monitoringEntities != null) {
            if (monitoringEntities.size() > 0) {
                rv_data_list.setAdapter(itemDetailAdapter);
            }
        }

    }

    /**
     * Chart-with-pattern layout, also reached by Height, ECG and Symptoms rows with option values.
     * xmlLocation becomes "Symptoms" for non-Vitals rows that have option values; that switches to
     * the symptom chart query and later hides the unit and average label. The date header is
     * hidden at first and shown again only if an average exists or pattern blocks are found.
     */
    private void view_2(View customView) {
        tv_date_title.setVisibility(View.GONE);
        tv_no_range = (TextView) customView.findViewById(R.id.tv_no_range);
        tv_no_data_related_to_graph = (TextView) customView.findViewById(R.id.tv_no_data_related_to_graph);
        lv_group_containor = (LinearLayout) customView.findViewById(R.id.lv_group_containor);
        tv_day_view = (TextView) customView.findViewById(R.id.tv_day_view);
        tv_week_view = (TextView) customView.findViewById(R.id.tv_week_view);
        tv_month_view = (TextView) customView.findViewById(R.id.tv_month_view);
        tv_year_view = (TextView) customView.findViewById(R.id.tv_year_view);
        tv_data_value_average = (AutoResizeTextView) customView.findViewById(R.id.tv_data_value_average);
        tv_data_value_unit = (TextView) customView.findViewById(R.id.tv_data_value_unit);
        tv_data_avg_label = (TextView) customView.findViewById(R.id.tv_data_avg_label);
        rl_pattern_containor = (LinearLayout) customView.findViewById(R.id.rl_pattern_containor);
        lv_chart_container = (LinearLayout) customView.findViewById(R.id.lv_chart_container);
        barChartView = (BarChart) customView.findViewById(R.id.barChartView);
        ImageView sep_1 = customView.findViewById(R.id.sep_1);
        ImageView sep_2 = customView.findViewById(R.id.sep_2);
        ImageView sep_3 = customView.findViewById(R.id.sep_3);
        rl_data_container = (RelativeLayout) customView.findViewById(R.id.rl_data_container);
        String xmlLocation = itemName;
        if (!monitoringEntity.getXmlLocation().equalsIgnoreCase("Vitals") && (monitoringEntity.getOptionValues() != null && monitoringEntity.getOptionValues().size() > 0)) {
            xmlLocation = "Symptoms";
            dataEntries = drPtSelfMonitoringInterfaceImpl.getDataForSymptomsChart(itemName, String.valueOf(patientId), selectedChartValue);
        } else {

            dataEntries = drPtSelfMonitoringInterfaceImpl.getDataForChart(itemName, String.valueOf(patientId), selectedChartValue);
        }


        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.black));
        switch (selectedChartValue) {
            case "D":
                setDayDataForXaxis();
                break;
            case "W":
                tv_day_view.setBackground(colorDrawable);
                tv_day_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                tv_week_view.setBackground(getResources().getDrawable(R.drawable.text_link_selector_bg));
                tv_week_view.setTextColor(getResources().getColor(R.color.white));
                tv_month_view.setBackground(colorDrawable);
                tv_month_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                tv_year_view.setBackground(colorDrawable);
                tv_year_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                sep_1.setVisibility(View.GONE);
                sep_2.setVisibility(View.GONE);
                sep_3.setVisibility(View.VISIBLE);
                setWeekDataForXaxis();
                break;
            case "M":
                tv_day_view.setBackground(colorDrawable);
                tv_day_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                tv_week_view.setBackground(colorDrawable);
                tv_week_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                tv_month_view.setBackground(getResources().getDrawable(R.drawable.text_link_selector_bg));
                tv_month_view.setTextColor(getResources().getColor(R.color.white));
                tv_year_view.setBackground(colorDrawable);
                tv_year_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                sep_1.setVisibility(View.VISIBLE);
                sep_3.setVisibility(View.GONE);
                sep_2.setVisibility(View.GONE);
                setMonthDataForXaxis();
                break;
            case "Y":
                tv_day_view.setBackground(colorDrawable);
                tv_day_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                tv_week_view.setBackground(colorDrawable);
                tv_week_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                tv_month_view.setBackground(colorDrawable);
                tv_month_view.setTextColor(getResources().getColor(R.color.dashboard_grey));
                tv_year_view.setBackground(getResources().getDrawable(R.drawable.text_link_selector_bg));
                tv_year_view.setTextColor(getResources().getColor(R.color.white));
                sep_3.setVisibility(View.GONE);
                sep_1.setVisibility(View.VISIBLE);
                sep_2.setVisibility(View.VISIBLE);
                setYearDataForXaxis();
                break;
        }

        if (!monitoringEntity.isDisplayBlockPattern()) {
            rl_pattern_containor.setVisibility(View.GONE);
        }

        // getAvarageValue is called for its effect on monitoringEntity, which then carries the
        // average. An empty average hides the whole chart block and skips the day count.
        String avgValue = "";
        drPtSelfMonitoringInterfaceImpl.getAvarageValue(monitoringEntity);
        avgValue = monitoringEntity.getAvgValue();
        if (!TextUtils.isEmpty(avgValue)) {
            tv_date_title.setVisibility(View.VISIBLE);
            lv_chart_container.setVisibility(View.VISIBLE);
            setChartView(dataEntries);
            if (!TextUtils.isEmpty(monitoringEntity.getLast_value())) {
                avgValue.concat("/").concat(monitoringEntity.getLast_value());
            }

            tv_data_value_average.setText(TextUtils.isEmpty(avgValue) ? "Value not saved" : avgValue);
            if (!TextUtils.isEmpty(monitoringEntity.getUnit()) && !TextUtils.isEmpty(monitoringEntity.getYearName())) {
                tv_data_value_unit.setText(Html.fromHtml(monitoringEntity.getUnit()));
            } else {
                tv_data_value_unit.setText("");
            }

            // max and min use Optional.get, which throws on an empty list. onLoadFinished builds
            // views only when at least one row is loaded, so the list is not empty here.
            MonitoringEntity maxRecord, minRecord;
            long utcDateLatest, utcLater;
            long noOfDays = 0;
            maxRecord = monitoringEntities.stream()
                    .max(Comparator.comparing(MonitoringEntity::getCreatedDateTimeUTC))
                    .get();
            utcDateLatest = maxRecord.getCreatedDateTimeUTC();
            minRecord = monitoringEntities.stream()
                    .min(Comparator.comparing(MonitoringEntity::getCreatedDateTimeUTC))
                    .get();
            utcLater = minRecord.getCreatedDateTimeUTC();

            // The earliest row's time is cut to local midnight by formatting and re-parsing it
            // with dd-MMM-yyyy. Today is cut the same way, so comparing the two tells whether the
            // earliest row is from today.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
            Date date = null;
            Date date1 = null;
            String minDate = sdf.format(new Date(utcLater));
            try {
                date1 = new Date(sdf.parse(minDate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String todayDate = sdf.format(new Date());
            try {
                date = new Date(sdf.parse(todayDate).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The day count runs from the earliest row's midnight to the latest row's exact time.
            // If the earliest row is from today, the count is the floor of the elapsed days,
            // usually 0, which gives "Average for today". Otherwise one is added: an earliest row
            // at 09:00 on day 1 and a latest at 18:00 on day 4 span 3 days 18 hours, toDays gives
            // 3, and the label shows "Average for 4 day".
            long difference = 0;
            if (date.equals(date1)) {
                difference = utcDateLatest - date1.getTime();
                noOfDays = TimeUnit.MILLISECONDS.toDays(difference);
            } else {
                difference = utcDateLatest - date1.getTime();
                noOfDays = TimeUnit.MILLISECONDS.toDays(difference);
                noOfDays = noOfDays + 1;
            }
            // The count is kept as a string in the row's year-name field, which the label branch
            // below reads.
            monitoringEntity.setYearName(noOfDays + "");
            if (monitoringEntity.getItemName().equalsIgnoreCase("Physical Activity")) {
                List<Double> data = monitoringEntities.stream().map(o -> Double.parseDouble(o.getFirst_value())).collect(Collectors.toList());
                DecimalFormat precision = new DecimalFormat("0");
                // Activity average is the sum of all first_value entries divided by the day count
                // from above (at least one), rounded to a whole number by the "0" pattern. Example:
                // 120 minutes over 4 days shows "30".
                Double d = data.stream().mapToDouble(Double::doubleValue).sum() / Math.max(noOfDays, 1);
                monitoringEntity.setAvgValue(precision.format(d));
                tv_data_value_average.setText(monitoringEntity.getAvgValue());
            }
            // Label rules: no count leaves the label blank; "0" outside Symptoms reads "Average
            // for today"; a Symptoms row hides both the unit and the label; anything else reads
            // "Average for N day".
            if (TextUtils.isEmpty(monitoringEntity.getYearName())) {
                tv_data_avg_label.setText("");
            } else if (!TextUtils.isEmpty(monitoringEntity.getYearName()) && monitoringEntity.getYearName().equalsIgnoreCase("0") && !monitoringEntity.getXmlLocation().equalsIgnoreCase("Symptoms")) {
                tv_data_avg_label.setText(String.format("Average for today"));
            } else {
                if (xmlLocation.equalsIgnoreCase("Symptoms")) {
                    tv_data_value_unit.setVisibility(View.GONE);
                    tv_data_avg_label.setVisibility(View.GONE);
                } else {
                    tv_data_avg_label.setText(String.format("Average for %s day", monitoringEntity.getYearName()));
                }
            }

            // Height replaces the average with the newest value rounded; for example, "172.4"
            // shows "172". The average label is hidden.
            if (xmlLocation.equalsIgnoreCase("Height")) {
                tv_data_value_average.setText(String.valueOf(Math.round(Float.parseFloat(monitoringEntity.getValue()))));
                tv_data_avg_label.setVisibility(View.GONE);
            }
        } else {
            lv_chart_container.setVisibility(View.GONE);
        }

        rv_data_list = (RecyclerView) customView.findViewById(R.id.rv_data_list);
        rv_data_list.setHasFixedSize(true);

        rv_pattern_block = (RecyclerView) customView.findViewById(R.id.rv_pattern_block);
        rv_pattern_block.setHasFixedSize(true);
        ArrayList<DashboardColorDetail> symptonsData = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(DashboardDetailActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rv_pattern_block.setLayoutManager(linearLayoutManager);
        // Pattern blocks are keyed by "Option" for non-Vitals rows with option values and by the
        // item name otherwise. Height and ECG skip the pattern section entirely.
        String key = itemName;
        if (!monitoringEntity.getXmlLocation().equalsIgnoreCase("Vitals") && (monitoringEntity.getOptionValues() != null && monitoringEntity.getOptionValues().size() > 0)) {
            key = "Option";
        }
        if (itemName.equalsIgnoreCase("Height") || itemName.equalsIgnoreCase("ECG")) {
            rl_pattern_containor.setVisibility(View.GONE);
            rv_pattern_block.setVisibility(View.GONE);
        } else {
            symptonsData = drPtSelfMonitoringInterfaceImpl.calculatePatternData(monitoringEntities, key);
            DashboardPatternBlockAdapter dashboardPatternBlockAdapter = new DashboardPatternBlockAdapter(DashboardDetailActivity.this, symptonsData);
            if (symptonsData != null && symptonsData.size() > 0) {
                tv_date_title.setVisibility(View.VISIBLE);
                rl_pattern_containor.setVisibility(View.VISIBLE);
                rv_pattern_block.setAdapter(dashboardPatternBlockAdapter);
            } else {
                rl_pattern_containor.setVisibility(View.GONE);
                tv_no_range.setVisibility(View.VISIBLE);
                rv_pattern_block.setVisibility(View.GONE);
            }
        }
        //set layout manager
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(DashboardDetailActivity.this, LinearLayoutManager.VERTICAL, false);
        rv_data_list.setLayoutManager(linearLayoutManager2);
        // Rows under Investigation get no row list here. Every other row list uses the same
        // adapter, whose image taps go to navigateToZoomView.
        if (monitoringEntities != null) {
            if (monitoringEntities.size() > 0 && !monitoringEntity.getXmlLocation().equals("Investigation")) {
                DashboardItemDetailDataAdapter itemDetailAdapter = new DashboardItemDetailDataAdapter(DashboardDetailActivity.this, monitoringEntities) {
                    @Override
                    public void navigateZoomImage(String key, MultiMediaVO multiMediaVO, boolean downloadFlag, int position) {
                        navigateToZoomView(key, multiMediaVO, downloadFlag, position);
                    }
                };
                if (monitoringEntities != null) {
                    if (monitoringEntities.size() > 0) {
                        rv_data_list.setAdapter(itemDetailAdapter);
                    }
                }
            }
        }
    }

    /**
     * Builds the query for each loader id; any id other than 1 to 4 returns null. cursorIndex is
     * set here so that onLoadFinished knows which mapper to use. Ids 1 and 3 bind the patient and
     * item name through whereArgs; ids 2 and 4 put the patient id directly into the selection and
     * pass no arguments.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader loader = null;
        cursorIndex = id;
        String[] whereArgs = new String[]{
                String.valueOf(patientId),
                itemName,
        };
        // Id 1 reads the monitoring responses for this patient and item, newest first, with the
        // helper's projectionDetail columns.
        if (id == 1) {
            String sortOrder = "createdDateTimeUTC DESC";
            loader = new CursorLoader(mActivity,
                    PatientEntityContentProvider.PT_MONITOR_RESPONSE_URI,
                    drPtSelfMonitoringInterfaceImpl.projectionDetail,
                    "patient_id = ? AND itemName = ?",
                    whereArgs,
                    sortOrder);
        } else if (id == 2) {
            // Id 2 maps taken meals onto the column names the monitoring mapper expects: a
            // constant 'Diet' item name, the meal time as createdDateTimeUTC, the summed
            // portion_kcal as both first_value and value, and a constant 'kCal' unit. Only active,
            // non-favourite rows up to the current time are counted. That time is fixed when the
            // loader is created, so a restart is needed to include newer meals.
            String sortOrder1 = PatientSelectedDiet.addPrefix("created_date_utc") + " DESC";
            String[] projecton1 = {
                    "('Diet') as itemName",
                    "(" + PatientSelectedDiet.addPrefix("created_date_utc") + ") as createdDateTimeUTC",
                    "sum(" + PatientSelectedDiet.addPrefix("portion_kcal") + ") as first_value",
                    "sum(" + PatientSelectedDiet.addPrefix("portion_kcal") + ") as value",
                    "('kCal') as unit",
            };

            String selection = "patient_id=" + patientId + " and favourite_status = 0 and "
                    + "status = 'active' AND " + PatientSelectedDiet.addPrefix("created_date_utc") + "<=" + System.currentTimeMillis();
            loader = new CursorLoader(mActivity,
                    PatientEntityContentProvider.PATIENT_TAKEN_MEAL_URI,
                    projecton1,
                    selection,
                    null,
                    sortOrder1);
        } else if (id == 3) {
            // Id 3 names every row 'Physical Activity' and sums first_value and last_value. It
            // uses the helper's selection2 with the same patient and item arguments as id 1.
            String[] projecton = {
                    "displayBlockPattern",
                    "displayBlockPatternType",
                    "dateCalender",
                    "monthCalendar",
                    "displayChart",
                    "range",
                    "patient_id",
                    "xmlLocation",
                    "('Physical Activity') as itemName",
                    "createdDateTimeUTC",
                    "updatedDateTimeUTC",
                    "sum(first_value) as first_value",
                    "sum(first_value) as value",
                    "unit",
                    "sum(last_value) as last_value",

            };
            String sortOrder = "createdDateTimeUTC DESC";
            loader = new CursorLoader(mActivity,
                    PatientEntityContentProvider.PT_MONITOR_RESPONSE_URI,
                    projecton,
                    drPtSelfMonitoringInterfaceImpl.selection2,
                    whereArgs,
                    sortOrder);
        } else if (id == 4) {
            // Id 4 reads this patient's imaging rows tagged ECG that have doctorId 1 and a
            // generated thumbnail, newest first by date_created. insertPatientSelfImageIntoLocalDB
            // writes saved ECG PDFs with doctor id 1 and then restarts this loader, so a new PDF
            // appears here.
            String sortOrder = "date_created DESC";
            String[] projection = {
                    "_ID",
                    "pt_investigation_result_id",
                    "pt_investigation_id",
                    "inestigation_result_data_id",
                    "original_video_id",
                    "thumbnail_data_id",
                    "tag_name",
                    "invesigation_name",
                    "pt_visit_id",
                    "patient_id",
                    "patient_sql_lite_id",
                    "thumbnail_data_id_image_byte",
                    "file_name",
                    "thumbnail_data_id_image_path",
                    "original_video_id_path",
                    "original_image_path_file_name",
                    "investigation_id",
                    "date_created",
                    "image_uploaded_by",
                    "doctorId",
                    "image_status",
            };
            String selection = "patient_id= " + patientId + " AND doctorId = 1 AND "
                    + "inestigation_result_data_id != 'thumbnail_not_generated' AND tag_name = 'ECG'";

            loader = new CursorLoader(mActivity,
                    PatientEntityContentProvider.PT_IMAGING_URI,
                    projection,
                    selection,
                    null,
                    sortOrder);
        }
        return loader;
    }

    /**
     * Runs after each query, including after restartLoader. The shared list is cleared and
     * refilled in place rather than replaced. For id 4 the rows come from
     * MultiMediaVO.getAllEcgUploadedPDF instead of the monitoring helper.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data != null && data.getCount() > 0 && !data.isClosed()) {
            monitoringEntities.clear();
            if (cursorIndex == 1) {
                monitoringEntities.addAll(drPtSelfMonitoringInterfaceImpl.getAllItemUsingForDetailPage(data));
            } else if (cursorIndex == 2) {
                monitoringEntities.addAll(drPtSelfMonitoringInterfaceImpl.getAllItemForNutritionList(data));
            } else if (cursorIndex == 3) {
                monitoringEntities.addAll(drPtSelfMonitoringInterfaceImpl.getAllItemForActivityDetailPage(data));
            } else if (cursorIndex == 4) {
                monitoringEntities.addAll(MultiMediaVO.getAllEcgUploadedPDF(data, mActivity));
            }

            // Every loader sorts newest first, so index 0 is taken as the newest entry. Its flags
            // choose the layout, and its date goes into the title. The activity loader's sum
            // always gives one row, so the list (not the cursor) tells whether there are entries.
            // An empty or closed cursor leaves the previous list and views as they were.
            if (monitoringEntities.size() > 0) {
                monitoringEntity = monitoringEntities.get(0);
                initializeDashBoardItemTitle();
                addCustomView();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Only RESULT_OK with non-null data is handled. Code 101 returns from the meal or profile
     * screens and closes this screen when getDietEventDates for type 1 returns no dates.
     * REQUEST_RECORD_EKG saves a successful recording and opens its detail. Code 10001 returns
     * from that detail: "Send" shows the blocking dialog and starts PDF creation, and "New"
     * records again through prepareToRecord.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    if (requestCode == 101) {
                        ArrayList<Date> mealBreakfast = new ArrayList<>();
                        mealBreakfast.addAll(foodPreferenceInterfaceImpl.getDietEventDates(patientId, 1));
                        if (mealBreakfast.size() == 0) {
                            finish();
                        }
                    } else if (requestCode == REQUEST_RECORD_EKG) {
                        // A null result, or one without a successful recording, ends here without
                        // saving and without any message.
                        final RecordActivityResult result = EvdaBexKitLite.get().getRecordActivityResult(data);

                        Timber.i("Back from EKG Recording.  Result: %d/%s", resultCode, result);

                        if (result != null && result.getSuccessfulResult() != null) {

                            // Save the result to our local repository
                            EcgFileRepository.getInstance(mActivity).saveEcg(result.getSuccessfulResult());
                            // ecgData observes the repository after the save, so the detail screen
                            // opens with the first ECG the repository lists.
                            ecgData();
                        }
                    } else if (requestCode == 10001) {
                        if (data.hasExtra("Send")) {
                            // Kept in loaderDialog because it has to stay open across the PDF
                            // callbacks and the helper thread. onEcgSaveFailed or the UI step of
                            // saveEcgPDF closes it.
                            loaderDialog = new ProgressDialog(mActivity, R.style.AppCompatAlertDialogStyle);
                            loaderDialog.setMessage(getString(R.string.ecg_monitoring_processing));
                            loaderDialog.getWindow().setGravity(Gravity.CENTER);
                            loaderDialog.setCancelable(false);
                            loaderDialog.setCanceledOnTouchOutside(false);
                            loaderDialog.show();
                            sendEcgData();

                        } else if (data.hasExtra("New")) {
                            prepareToRecord(() -> {
                                Intent in = EvdaBexKitLite.get().getRecordIntent(EvdaBexDevice.TRIANGLE);
                                startActivityForResult(in, REQUEST_RECORD_EKG);
                            });
                        }
                    }
                }
            }

        }
    }

    /**
     * Observes the repository's ECG list for this activity's lifecycle and builds a PDF each time
     * the list is delivered.
     */
    private void sendEcgData() {
        EcgFileRepository.getInstance(mActivity).loadEcgs().observe(this, list -> {
            generatePdf(list);
        });
    }

    /**
     * Takes the first ECG in the list, so the list must not be empty. The kit writes a letter-size
     * PDF into that ECG's own files directory, named by its UUID, with only the patient's first
     * name filled in. It reports back through this activity's PdfListener methods: onShowPdf and
     * onEncryptPdf both hand the produced file to createDirectory, and onError shows the retry
     * toast.
     */
    private void generatePdf(List<EvdaBexEcg> list) {
        mItem = list.get(0);
        File file = new File(mItem.getFilesDirectory(), mItem.getUuid() + ".pdf");
        EvdaBexKitLite.get().getPdfHelper().createPdfWithEncryptionPrompt(mActivity, mItem,
                EvdaBexPdfHelper.Size.LETTER,
                file,
                null,
                new EvdaBexPdfHelper.PatientInfo(patientEntity.getFirstName(), null, null, null),
                null,
                null, this, false, false);
    }


    /**
     * Attaches the period tab listeners each time a chart is set up. It then draws the blood
     * pressure chart for "Blood Pressure" or "BP" and the generic chart otherwise. Both drawing
     * methods read the dataEntries and xAxis fields, so those must be filled before this call.
     */
    private void setChartView(List<DataEntry> entries) {
        tv_day_view.setOnClickListener(new DashboardClickListner());
        tv_week_view.setOnClickListener(new DashboardClickListner());
        tv_month_view.setOnClickListener(new DashboardClickListner());
        tv_year_view.setOnClickListener(new DashboardClickListner());
        if (itemName.equalsIgnoreCase("Blood Pressure") || itemName.equalsIgnoreCase("BP")) {
            drawBPChart();
        } else {
            drawOtherCharts();
        }

    }

    /**
     * Highlights the tapped tab and updates the separators among its siblings. Each child TextView
     * is styled as selected or plain. For the selected one, the indices next to it are collected
     * as text, and any ImageView whose index appears in that text is hidden while the others are
     * shown. For example, with children day, sep, week, sep, month, sep, year, tapping week at
     * index 2 gives "1,3": the two separators beside it are hidden and the one at 5 is shown.
     */
    private void selectionView(int id) {
        TextView textView = (TextView) findViewById(id);
        ViewGroup vg1 = (ViewGroup) textView.getParent();
        String visibleViewValue = "";

        int count = vg1.getChildCount();
        for (int i = 0; i < count; i++) {
            if (vg1.getChildAt(i) instanceof TextView) {
                TextView tv = (TextView) vg1.getChildAt(i);
                if (tv.getId() == id) {
                    tv.setBackground(getResources().getDrawable(R.drawable.text_link_selector_bg));
                    tv.setTextColor(getResources().getColor(R.color.white));
                    if (i == 0) {
                        visibleViewValue = visibleViewValue + (i + 1);
                    } else if (i == count - 1) {
                        visibleViewValue = visibleViewValue + (i - 1);
                    } else {
                        visibleViewValue = visibleViewValue + (i - 1) + "," + (i + 1);
                    }

                } else {
                    tv.setBackground(new ColorDrawable(getResources().getColor(R.color.black)));
                    tv.setTextColor(getResources().getColor(R.color.dashboard_grey));
                }
            }
        }
        for (int i = 0; i < count; i++) {
            if (vg1.getChildAt(i) instanceof ImageView) {
                if (visibleViewValue.contains(i + "")) {
                    ImageView imageView = (ImageView) vg1.getChildAt(i);
                    imageView.setVisibility(View.GONE);
                } else {
                    ImageView imageView = (ImageView) vg1.getChildAt(i);
                    imageView.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * One listener class serves the add button, the back icon and the four period tabs, branching
     * on the clicked view's id. A new instance is made for each view.
     */
    private class DashboardClickListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_add_new_data:
                    // The add button is detached while the next screen launches and re-attached
                    // after 2000 ms through a Handler on this thread. A quick second tap therefore
                    // does not start a second screen or a second ECG setup.
                    iv_add_new_data.setOnClickListener(null);
                    if (itemName.equalsIgnoreCase("Physical Activity")) {
                        Intent intent = new Intent(mActivity, WorkOutActivity.class);
                        intent.putExtras(getIntent().getExtras());
                        startActivity(intent);
                    } else if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
                        // Nutrition and Diet need a meal preference and a positive height and
                        // weight in the profile. Without them, BmiAndTarget opens first, with
                        // "redirect_classname" naming AddMealActivity. Both routes use request
                        // code 101, which onActivityResult handles.
                        YourTargetMealEntity data = drPtSelfMonitoringInterfaceImpl.getProfileData();
                        if (data.getEntityForMealPreference() != null && data.getHeight() > 0 && data.getWeight() > 0) {
                            Intent intent = new Intent(mActivity, AddMealActivity.class);
                            intent.putExtras(getIntent().getExtras());
                            intent.putExtra("fromDashboardDetail", "fromDashboardDetail");
                            startActivityForResult(intent, 101);
                        } else {
                            Bundle bundle = getIntent().getExtras();
                            bundle.putString("redirect_classname", AddMealActivity.class.getName());
                            Intent intent = new Intent(mActivity, BmiAndTarget.class);
                            intent.putExtras(bundle);
                            intent.putExtra("fromDashboardDetail", "fromDashboardDetail");
                            startActivityForResult(intent, 101);
                        }
                    } else if (itemName.equalsIgnoreCase("ECG")) {
                        prepareToRecord(() -> {
                            Intent in = EvdaBexKitLite.get().getRecordIntent(EvdaBexDevice.TRIANGLE);
                            startActivityForResult(in, REQUEST_RECORD_EKG);
                        });
                    } else {
                        Intent intent = new Intent(mActivity, SwipeCardLayout.class);
                        intent.putExtras(getIntent().getExtras());
                        startActivity(intent);
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            iv_add_new_data.setOnClickListener(new DashboardClickListner());
                        }
                    }, 2000);
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                // Each period tab styles itself first. Only if its text differs (ignoring case)
                // from selectedChartValue does it store that text, refill dataEntries in place
                // with the symptom or plain chart query, rebuild the x labels and ask the chart to
                // refresh; a repeat tap on the selected tab does nothing more. The stored text is
                // what the switches in view_0 and view_2 compare against "D", "W", "M" and "Y".
                case R.id.tv_day_view:
                    selectionView(v.getId());
                    if (!tv_day_view.getText().toString().equalsIgnoreCase(selectedChartValue)) {
                        selectedChartValue = tv_day_view.getText().toString();
                        dataEntries.clear();
                        if (monitoringEntity.getXmlLocation().equalsIgnoreCase("Symptoms")) {
                            dataEntries.addAll(drPtSelfMonitoringInterfaceImpl.getDataForSymptomsChart(itemName, String.valueOf(patientId), selectedChartValue));
                        } else {
                            dataEntries.addAll(drPtSelfMonitoringInterfaceImpl.getDataForChart(itemName, String.valueOf(patientId), selectedChartValue));
                        }

                        setDayDataForXaxis();
                        barChartView.notifyDataSetChange();
                    }

                    break;
                // Same steps as the day tab, with week labels that end on today's weekday.
                case R.id.tv_week_view:
                    selectionView(v.getId());
                    if (!tv_week_view.getText().toString().equalsIgnoreCase(selectedChartValue)) {
                        selectedChartValue = tv_week_view.getText().toString();
                        dataEntries.clear();
                        if (monitoringEntity.getXmlLocation().equalsIgnoreCase("Symptoms")) {
                            dataEntries.addAll(drPtSelfMonitoringInterfaceImpl.getDataForSymptomsChart(itemName, String.valueOf(patientId), selectedChartValue));
                        } else {
                            dataEntries.addAll(drPtSelfMonitoringInterfaceImpl.getDataForChart(itemName, String.valueOf(patientId), selectedChartValue));
                        }
                        setWeekDataForXaxis();
                        barChartView.notifyDataSetChange();
                    }

                    break;
                case R.id.tv_month_view:
                    selectionView(v.getId());
                    if (!tv_month_view.getText().toString().equalsIgnoreCase(selectedChartValue)) {
                        selectedChartValue = tv_month_view.getText().toString();
                        dataEntries.clear();
                        if (monitoringEntity.getXmlLocation().equalsIgnoreCase("Symptoms")) {
                            dataEntries.addAll(drPtSelfMonitoringInterfaceImpl.getDataForSymptomsChart(itemName, String.valueOf(patientId), selectedChartValue));
                        } else {
                            dataEntries.addAll(drPtSelfMonitoringInterfaceImpl.getDataForChart(itemName, String.valueOf(patientId), selectedChartValue));
                        }

                        setMonthDataForXaxis();
                        barChartView.notifyDataSetChange();
                    }


                    break;
                case R.id.tv_year_view:
                    selectionView(v.getId());
                    if (!tv_year_view.getText().toString().equalsIgnoreCase(selectedChartValue)) {
                        {
                            selectedChartValue = tv_year_view.getText().toString();
                            dataEntries.clear();
                            if (monitoringEntity.getXmlLocation().equalsIgnoreCase("Symptoms")) {
                                dataEntries.addAll(drPtSelfMonitoringInterfaceImpl.getDataForSymptomsChart(itemName, String.valueOf(patientId), selectedChartValue));
                            } else {
                                dataEntries.addAll(drPtSelfMonitoringInterfaceImpl.getDataForChart(itemName, String.valueOf(patientId), selectedChartValue));
                            }

                            setYearDataForXaxis();
                            barChartView.notifyDataSetChange();
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Uses the newest row's option values as the scale. The y floor is the smallest option
     * minValue. The top adds 10% to whichever is larger: the highest reading, or the first
     * option's first alert upper value. For example, readings peaking at 150 with an upper value
     * of 140 give 150 + 15 = 165, while a peak of 130 gives 140 + 14 = 154. The bands come from
     * options 0 and 1, so two options are needed, and dataEntries must be non-empty for the max.
     */
    private void drawBPChart() {
        ArrayList<CategoryItemName.OptionValue> optionValues = monitoringEntities.get(0).getOptionValues();
        if ((optionValues != null) && (optionValues.size() != 0)) {

            CategoryItemName.OptionValue minOptionValue = optionValues.stream()
                    .min(Comparator.comparingDouble(o -> Float.parseFloat(o.getMinValue())))
                    .get();
            CategoryItemName.OptionValue maxOptionValue = optionValues.stream()
                    .max(Comparator.comparingDouble(o -> Float.parseFloat(o.getMaxValue())))
                    .get();
            DataEntry maxDataEntry = dataEntries.stream()
                    .max(Comparator.comparingDouble(o -> Float.parseFloat(o.getyAxisValue1())))
                    .get();
            float optionMaxValue = Float.parseFloat(optionValues.get(0).getAlertOptionValue().get(0).getHigherValue());

            // y axis top: 10% above the highest reading or the first option's upper limit
            float finalMaxValue2 = 0.0f;
            if (Float.parseFloat(maxDataEntry.getyAxisValue1()) > Float.parseFloat(optionValues.get(0).getAlertOptionValue().get(0).getHigherValue())) {
                finalMaxValue2 = Float.parseFloat(maxDataEntry.getyAxisValue1()) + (Float.parseFloat(maxDataEntry.getyAxisValue1()) * 10 / 100);
            } else {
                finalMaxValue2 = optionMaxValue + (optionMaxValue * 10 / 100);
            }

            barChartView.setyMin(Float.parseFloat(minOptionValue.getMinValue()));
            barChartView.setyMax(finalMaxValue2);
            // Five y-axis steps whatever the range. The number of vertical grid lines matches the
            // number of data entries.
            barChartView.setyAxisCounter(5);


            barChartView.setBackgroundColor(getColor(R.color.chart_background)); //chart background color
            barChartView.setChartBackBroundColor(getColor(R.color.chart_background));//color for the inner grid background
            barChartView.setGridColor(getColor(R.color.grid_color));
            barChartView.setxAxis(xAxis);
            barChartView.setDataEntries(dataEntries);
            barChartView.setAxisLabel();
            barChartView.setxAxisLabelAlignment(9);
            ArrayList<Bandwidth> bandwidths = new ArrayList<>();
            ArrayList<Legends> legends = new ArrayList<>();
            bandwidths.add(new Bandwidth(Math.round(Float.parseFloat(optionValues.get(0).getAlertOptionValue().get(0).getLowerValue())), Math.round(Float.parseFloat(optionValues.get(0).getAlertOptionValue().get(0).getHigherValue())), getColor(R.color.bandwidth_color1)));
            bandwidths.add(new Bandwidth(Math.round(Float.parseFloat(optionValues.get(1).getAlertOptionValue().get(0).getLowerValue())), Math.round(Float.parseFloat(optionValues.get(1).getAlertOptionValue().get(0).getHigherValue())), getColor(R.color.bandwidth_color)));

            legends.add(new Legends(optionValues.get(0).getDisplayLabel(), getColor(R.color.bandwidth_color1)));
            legends.add(new Legends(optionValues.get(1).getDisplayLabel(), getColor(R.color.bandwidth_color)));
            barChartView.setLegends(legends);
            barChartView.setNumberOfVerticalGrid(dataEntries.size());
            barChartView.setBandwidths(bandwidths);
            barChartView.drawChart();
        } else {
            // With no option values, the chart and its period tabs are hidden and a text message
            // is shown instead.
            tv_no_data_related_to_graph.setVisibility(View.VISIBLE);
            tv_no_data_related_to_graph.setText("No data available for chart...");
            barChartView.setVisibility(View.GONE);
            lv_group_containor.setVisibility(View.GONE);
        }
    }

    /**
     * Applies one of three scale rules. Non-Symptoms rows with option values use the first
     * option's min and max and one alert band. Symptoms rows use the row's own min and max, and
     * the integer max also sets the number of y steps; for example, a 0 to 10 scale gets 10 steps.
     * Otherwise the top is the highest entry plus 10%, with per-item minimums shown below.
     */
    private void drawOtherCharts() {

        int maxValueMultiplier = 5;
        ArrayList<Bandwidth> bandwidths = new ArrayList<>();
        ArrayList<Legends> legends = new ArrayList<>();
        float finalMaxValue = 0.0f;
        barChartView.setxAxisLabelAlignment(9);
        if (!monitoringEntities.get(0).getXmlLocation().equalsIgnoreCase("Symptoms") && (monitoringEntities.get(0).getOptionValues() != null && monitoringEntities.get(0).getOptionValues().size() > 0)) {
            ArrayList<CategoryItemName.OptionValue> optionValues = monitoringEntities.get(0).getOptionValues();
            float maxValue = Float.parseFloat(optionValues.get(0).getMaxValue());
            barChartView.setyMin(Float.parseFloat(optionValues.get(0).getMinValue()));
            barChartView.setyMax(maxValue);
            bandwidths.add(new Bandwidth(Math.round(Float.parseFloat(optionValues.get(0).getAlertOptionValue().get(0).getLowerValue())), Math.round(Float.parseFloat(optionValues.get(0).getAlertOptionValue().get(0).getHigherValue())), getColor(R.color.bandwidth_color1)));


        } else if (monitoringEntities.get(0).getXmlLocation().equalsIgnoreCase("Symptoms")) {
            maxValueMultiplier = Integer.parseInt(monitoringEntities.get(0).getMaxValue());
            barChartView.setyMin(Float.parseFloat(monitoringEntities.get(0).getMinValue()));
            barChartView.setyMax(Float.parseFloat(monitoringEntities.get(0).getMaxValue()));
        } else {
            // Activity, Nutrition and Diet start at 0. A highest value of 40 gives 44, raised to
            // the 60 minimum for Physical Activity. A highest of 80 gives 88, raised to the 100
            // minimum for Nutrition or Diet, which also use the wider label alignment. A series
            // with no positive value gives a top of 0 before those minimums apply.
            if (itemName.equalsIgnoreCase("Physical Activity") || itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
                barChartView.setyMin(0.0f);
                float maxValue = dataEntries.stream().map(o -> Float.parseFloat(o.getyAxisValue1())).collect(Collectors.toList()).stream()
                        .max(Float::compareTo)
                        .get();
                finalMaxValue = maxValue > 0 ? maxValue + (maxValue * 10 / 100) : 0.0f;            //extra gap for higher values
                finalMaxValue = (itemName.equalsIgnoreCase("Physical Activity") && finalMaxValue < 60.0f) ? 60.0f : finalMaxValue;
                if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
                    finalMaxValue = (finalMaxValue < 100.0f) ? 100.0f : finalMaxValue;
                    barChartView.setxAxisLabelAlignment(13);
                }
            } else {
                // Other items start at the row's min value and use 100 as the top when the highest
                // entry is not positive. BMI, Weight and Height start at 0 instead, and a top
                // under 30 jumps to 50. For example, a highest BMI of 25 gives 27.5, drawn with a
                // top of 50, while 40 gives 44.
                float maxValue = dataEntries.stream().map(o -> Float.parseFloat(o.getyAxisValue1())).collect(Collectors.toList()).stream()
                        .max(Float::compareTo)
                        .get();
                finalMaxValue = maxValue > 0 ? maxValue + (maxValue * 10 / 100) : 100.0f;            //extra gap for higher values
                barChartView.setyMin(Float.parseFloat(monitoringEntities.get(0).getMinValue()));
                if (itemName.equalsIgnoreCase("BMI") || itemName.equalsIgnoreCase("Weight") || itemName.equalsIgnoreCase("Height")) {
                    finalMaxValue = (finalMaxValue < 30.0f) ? 50.0f : finalMaxValue;
                    barChartView.setyMin(0.0f);
                }

            }
            barChartView.setyMax(finalMaxValue);
        }

        // maxValueMultiplier stays 5 unless the Symptoms branch replaced it. Bands are set only
        // when a branch added one, and only the option-value branch does.
        barChartView.setyAxisCounter(maxValueMultiplier);
        barChartView.setBackgroundColor(getColor(R.color.chart_background)); //chart background color
        barChartView.setChartBackBroundColor(getColor(R.color.chart_background));//color for the inner grid background
        barChartView.setGridColor(getColor(R.color.grid_color));
        barChartView.setBarColor(getColor(R.color.bar_color));
        barChartView.setxAxis(xAxis);
        barChartView.setDataEntries(dataEntries);
        barChartView.setAxisLabel();
        barChartView.setNumberOfVerticalGrid(dataEntries.size());
        if (bandwidths.size() > 0) {
            barChartView.setBandwidths(bandwidths);
        }
        barChartView.drawChart();
    }

    /**
     * Day labels: Nutrition and Diet get six fixed letter labels with alignment 13, and other
     * items get four time-of-day labels with alignment 9. The list is cleared first because every
     * period tab refills the same xAxis field.
     */
    private void setDayDataForXaxis() {
        xAxis.clear();
        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            xAxis.add(new XAxis("B"));
            xAxis.add(new XAxis("L"));
            xAxis.add(new XAxis("S"));
            xAxis.add(new XAxis("D"));
            xAxis.add(new XAxis("B"));
            xAxis.add(new XAxis("F"));
            barChartView.setxAxisLabelAlignment(13);
        } else {

            xAxis.add(new XAxis("12 AM"));
            xAxis.add(new XAxis("6"));
            xAxis.add(new XAxis("12 PM"));
            xAxis.add(new XAxis("6"));
            barChartView.setxAxisLabelAlignment(9);
        }
    }

    /**
     * Other items get the seven short weekday names, rotated so that today comes last.
     * getShortWeekdays has a slot 0 that is not a weekday; removing it leaves Sunday to Saturday.
     * Rotating left by DAY_OF_WEEK (Sunday is 1) moves today to the end. On a Wednesday (4) the
     * labels run Thu, Fri, Sat, Sun, Mon, Tue, Wed; on a Saturday (7) the full turn leaves Sun to
     * Sat.
     */
    private void setWeekDataForXaxis() {
        xAxis.clear();
        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            xAxis.add(new XAxis("B"));
            xAxis.add(new XAxis("L"));
            xAxis.add(new XAxis("S"));
            xAxis.add(new XAxis("D"));
            xAxis.add(new XAxis("B"));
            xAxis.add(new XAxis("F"));
        } else {
            int weekIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            String[] days = DateFormatSymbols.getInstance().getShortWeekdays();
            ArrayList<String> daysName = new ArrayList<>(Arrays.asList(days));
            daysName.remove(0);
            Collections.rotate(daysName, -weekIndex);
            for (String str : daysName) {
                xAxis.add(new XAxis(str));
            }
        }

        barChartView.setxAxisLabelAlignment(13);
    }

    /**
     * Other items get day-of-month labels every 5 days up to the month's length. When the next
     * step would pass the length, the length itself is used as the label. For 30 days: 00, 05, 10,
     * 15, 20, 25, 30. For 31 days the last label is 31. For 28 days: 00, 05, 10, 15, 20, 28.
     */
    private void setMonthDataForXaxis() {
        xAxis.clear();
        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            xAxis.add(new XAxis("B"));
            xAxis.add(new XAxis("L"));
            xAxis.add(new XAxis("S"));
            xAxis.add(new XAxis("D"));
            xAxis.add(new XAxis("B"));
            xAxis.add(new XAxis("F"));
            barChartView.setxAxisLabelAlignment(13);
        } else {
            int increment = 5, ct = 0;
            int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);

            while (ct <= days) {
                xAxis.add(new XAxis(new DecimalFormat("00").format((ct + increment) > days ? days : ct)));
                ct += increment;
            }
            barChartView.setxAxisLabelAlignment(9);

        }
    }

    /**
     * Other items get one label per entry of the locale's getShortMonths, in calendar order
     * starting with January.
     */
    private void setYearDataForXaxis() {
        xAxis.clear();
        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            xAxis.add(new XAxis("B"));
            xAxis.add(new XAxis("L"));
            xAxis.add(new XAxis("S"));
            xAxis.add(new XAxis("D"));
            xAxis.add(new XAxis("B"));
            xAxis.add(new XAxis("F"));
        } else {

            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] months = dfs.getShortMonths();
            ArrayList<String> mns = new ArrayList<String>(Arrays.asList(months));

            for (String str : months) {

                xAxis.add(new XAxis(str));
            }
        }
        barChartView.setxAxisLabelAlignment(13);
    }


    /**
     * Hides the soft keyboard each time the screen comes back to the foreground, using the header
     * title view to reach its window.
     */
    @Override
    protected void onResume() {
        Helper.hidekeyboard(DashboardDetailActivity.this, tv_item_title);
        super.onResume();
    }

    /**
     * Shows a blocking dialog while a token is fetched for this patient and EvdaBexKitLite is
     * initialised with it. onInit runs only after initialisation completes. An initialisation
     * error or a failed token request closes the dialog without running it.
     */
    private void prepareToRecord(Runnable onInit) {
        ProgressDialog progressDialog = new ProgressDialog(mActivity, R.style.AppCompatAlertDialogStyle);
        progressDialog.setMessage(getString(R.string.ecg_monitoring_processing));
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The token request names the app bundle and sends the patient id as the MRN. The JWT it
        // returns is what initialises the kit.
        TokenRequest tokenRequest = new TokenRequest();
        tokenRequest.setPartnerId("YOUR_PARTNER_ID");
        tokenRequest.setBundleId("com.torvovel.esharapp");
        tokenRequest.setPatientMrn(String.valueOf(patientId));
        tokenRequest.setTeamId("YOUR_TEAM_ID");

        RestClient restClient = new RestClient();
        restClient.getApi().token(tokenRequest)
                .enqueue(new Callback<TokenResponse>() {
                    @Override
                    public void onResponse(Call<TokenResponse> call, Response<TokenResponse> response) {
                        Log.d("MainActivity", "Response is " + response.body());
                        if (response.body() == null) {
                            progressDialog.dismiss();
                            return;
                        }
                        // Initialisation targets the kit's staging server. onInit, which the
                        // callers use to launch the recording screen, runs only from
                        // onInitComplete.
                        EvdaBexKitLite.initialize(mActivity, response.body().getJwt(), new InitListener() {
                            @Override
                            public void onInitComplete() {
                                progressDialog.dismiss();
                                onInit.run();
                            }

                            @Override
                            public void onInitError(Throwable throwable) {
                                progressDialog.dismiss();
                                Log.e("MainActivity", "Error initializing EvdaBexKitLite", throwable);
                            }
                        }, EvdaBexServer.STAGING, "MyApplication", true);
                    }

                    @Override
                    public void onFailure(Call<TokenResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        Log.e("MainActivity", "Error is ", t);

                    }
                });
    }

    /**
     * Observes the stored ECG list and opens the detail screen for its first entry whenever the
     * list is delivered.
     */
    private void ecgData() {
        EcgFileRepository.getInstance(DashboardDetailActivity.this).loadEcgs().observe(this, list -> {
            navigateToEcgDetail(list);
        });
    }

    /**
     * Passes the whole ECG object as the Serializable "item_id", plus the patient's first name,
     * and waits for result 10001. There, the detail screen's "Send" or "New" extra decides the
     * next step.
     */
    private void navigateToEcgDetail(List<EvdaBexEcg> list) {
        mItem = list.get(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("item_id", mItem);
        Intent intent = new Intent(mActivity, EcgDetailActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("patient_name", patientEntity.getFirstName());
        startActivityForResult(intent, 10001);
    }

    /**
     * The kit reports a PDF failure here: the retry toast is shown and the processing dialog is
     * closed if it is open.
     */
    @Override
    public void onError() {
        onEcgSaveFailed();
    }

    /**
     * Plain and encrypted PDF outcomes are stored the same way; the password passed to
     * onEncryptPdf is not kept.
     */
    @Override
    public void onShowPdf(File pdfFile) {
        createDirectory(pdfFile);
    }

    @Override
    public void onEncryptPdf(File outputFile, String password) {
        createDirectory(outputFile);
    }

    /**
     * Copies the generated PDF into the app's document storage. The file is read fully into memory
     * in 4096-byte chunks, and any read error shows the retry toast and stops. saveEcgPDF
     * continues from the copy written below.
     */
    void createDirectory(File outputFile) {
        ByteArrayOutputStream bos = null;
        InputStream is = null;
        try {
            byte[] buffer = new byte[4096];
            bos = new ByteArrayOutputStream();
            is = new FileInputStream(outputFile);
            int n;
            while ((n = is.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onEcgSaveFailed();
            return;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                }
            }
        }
        // Closing a ByteArrayOutputStream has no effect, so its bytes are still available here
        // after the finally block. The copy goes under Helper.setPath(2), named "original_" plus
        // the helper's random name and ".pdf". A write failure also shows the retry toast.
        try {
            byte[] pdfBytes = bos.toByteArray();
            File storageDirectory = Helper.setPath(2);
            String fileName = Helper.generateRandomFileName(this, 2);
            fileName = fileName + ".pdf";
            File file = new File(storageDirectory, "original_" + fileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(pdfBytes);
            }
            saveEcgPDF(file);
        } catch (Exception e) {
            e.printStackTrace();
            onEcgSaveFailed();
        }
    }

    /**
     * Can be called from any thread: it posts the toast and the dialog dismissal to the UI thread.
     * It skips the dismissal when there is no dialog or the dialog is already closed.
     */
    private void onEcgSaveFailed() {
        runOnUiThread(() -> {
            Toast.makeText(mActivity, "Please try again.", Toast.LENGTH_SHORT).show();
            if (loaderDialog != null && loaderDialog.isShowing())
                loaderDialog.dismiss();
        });
    }

    /**
     * Runs the slow steps off the main thread. The new thread prepares its own Looper, posts a
     * single task and loops until that task calls quitSafely, after which the thread ends. The
     * task extracts image details from the PDF and adds the image to the gallery. It then moves to
     * the UI thread to insert the row, show the outcome toast and close the dialog.
     */
    private void saveEcgPDF(final File file) {
        Thread thread1 = new Thread() {
            public void run() {
                Looper.prepare();
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    HashMap<String, String> imageDetails;

                    public void run() {
                        imageDetails = Helper.getEcgPdf(file, mActivity);
                        if (imageDetails != null) {
                            String imagePath = imageDetails.get("imagePath");
                            if (!TextUtils.isEmpty(imagePath) && !imagePath.equalsIgnoreCase("null")) {
                                Helper.addImageIntoGallery(imagePath, mActivity);
                            }
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (imageDetails != null) {
                                    imageDetails.put("documentFlag", "2");
                                    stringHashMap = new HashMap<>();
                                    stringHashMap = imageDetails;
                                    long idForImage = insertPatientSelfImageIntoLocalDB();
                                    System.out.println("sqliteId1===" + idForImage);
                                    if (idForImage > 0)
                                        Toast.makeText(mActivity, "ECG data saved.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mActivity, "Please try again.", Toast.LENGTH_SHORT).show();
                                }
                                // loaderDialog comes from the "Send" path in onActivityResult,
                                // which creates it before this chain starts.
                                if (loaderDialog.isShowing())
                                    loaderDialog.dismiss();
                            }
                        });
                        Looper.myLooper().quitSafely();
                    }
                });
                Looper.loop();
            }
        };
        thread1.start();
    }

    /**
     * Builds an imaging record for the saved PDF from stringHashMap. It uses thumb_ and original_
     * names derived from the image file name, the uploaded-by-patient flag, the current time,
     * clinic 2010, doctor 1 and investigation 1000. navigateToZoomView checks investigation 1000
     * to open the row as a PDF, and doctor id 1 is part of loader 4's filter. Returns the new row
     * id, or 0 when stringHashMap is null or anything throws.
     */
    private long insertPatientSelfImageIntoLocalDB() {
        ContentResolver contentResolver = getContentResolver();
        long idForImage = 0;
        try {
            if (stringHashMap != null) {
                String imagePath = stringHashMap.get("imagePath");
                String imageFilename = stringHashMap.get("imageFileName");
                MultiMediaVO multimediaVo;
                multimediaVo = new MultiMediaVO(0, 0, "", "", "", "ECG", "Picture", patientId,
                        "thumb_" + imageFilename, "original_" + imageFilename,
                        imageFilename, "jpg", imagePath, 0);
                multimediaVo.setPatientSqlLiteVisitID(0);
                multimediaVo.setImageUploadBy(ConstantDef.IMAGE_UPLOADED_BY_PATIENT_FLAG);
                multimediaVo.setSelfFlag(0);
                multimediaVo.setDateCreatedOn(new Date().getTime());
                multimediaVo.setClinicID(2010);
                multimediaVo.setDoctorID(1);
                multimediaVo.setInvestigationID(1000);
                // The thumbnail is the fixed ecgpdf_new drawable encoded as PNG. PNG is lossless,
                // so the quality value 100 is ignored.
                Bitmap bSelfImage = ((BitmapDrawable) getResources().getDrawable(R.drawable.ecgpdf_new)).getBitmap();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bSelfImage.compress(Bitmap.CompressFormat.PNG, 100, bos);
                byte[] b = bos.toByteArray();
                multimediaVo.setThumbNailImageInByteFormat(b);
                DbHelper dbHelper = DbHelper.getInstance(mActivity);
                SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                idForImage = MultiMediaVO.persisitPtInvestigationResultContentResolver(multimediaVo, sqLiteDatabase,
                        false, contentResolver);
                // A positive id restarts loader 4 when this screen shows ECG, so onCreateLoader
                // and onLoadFinished rebuild the list with the new row. syncImage runs whenever
                // stringHashMap was set, whatever id came back.
                if (idForImage > 0) {
                    if( itemName.equalsIgnoreCase("ECG")){
                        loadermanager.restartLoader(4,null,this);
                    }
                }
                syncImage();
            }
            return idForImage;
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionHandler handler = new ExceptionHandler(mActivity);
            handler.caughtException(e);
            return 0;
        }
    }

    /**
     * Sets the "self_image_upload" preference flag and starts MultimediaIntentService with a
     * forced, expedited sync request for that module. The request names the patient, and the
     * logged-in user as creator.
     */
    private void syncImage() {
        CommanStoredPreferences.setSentenceBooleanPref(this, "self_image_upload", true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("force", true);
        bundle.putBoolean("expedited", true);
        bundle.putString("syncType", "SyncRequested");
        bundle.putString("module", "self_image_upload");
        bundle.putInt("ptid", patientId);
        bundle.putInt("created_by_id", loginEsharId);
        bundle.putString("created_by_name", loginEsharName);
        Intent intent = new Intent(mActivity, MultimediaIntentService.class);
        intent.putExtras(bundle);
        startService(intent);
    }

    /**
     * Rows with investigation id 1000, the stored ECG PDFs, open directly in a PDF viewer when the
     * file exists under Helper.getPath(..., 2). If the file is missing or the lookup throws, the
     * row falls through to the full-screen image pager like any other attachment.
     */
    private void navigateToZoomView(String key, MultiMediaVO multiMediaVO, boolean downloadFlag, int position) {
        if (multiMediaVO.getInvestigationID() == 1000) {
            try {
                File file = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 2);
                if (file.exists()) {
                    Helper.viewPDF(mActivity, file.getAbsolutePath());
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ArrayList<MultiMediaVO> arrayList = new ArrayList<>();
        // The thumbnail bytes are cleared on the caller's object before it goes into the intent
        // extras, so the byte array is not serialised into the intent.
        multiMediaVO.setThumbNailImageInByteFormat(null);
        arrayList.add(multiMediaVO);
        Intent fullImageIntent = new Intent(mActivity, ShowFullImagePagerActivity.class);
        fullImageIntent.putExtra("imagePath", key);
        fullImageIntent.putExtra("imageArray", arrayList);
        fullImageIntent.putExtra("imageArrayIndex", 0);
        fullImageIntent.putExtra("startFullImage", ConstantDef.TRUE_CONSTANT);
        fullImageIntent.putExtra("downLoadFlag", downloadFlag);
        fullImageIntent.putExtra("parentPosition", String.valueOf(position));
        fullImageIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fullImageIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(fullImageIntent, ConstantDef.ZOOMIMAGE);
    }


    /**
     * Items in the fixed name list always show the add button. Any other item shows it only if
     * getActivatedCount for this patient and item name is at least 1; that count is read from the
     * database on the calling thread.
     */
    private void activatedCount() {
        if (itemName.equalsIgnoreCase("Physical Activity") || itemName.equalsIgnoreCase("Diet") || itemName.equalsIgnoreCase("SPO2") ||
                itemName.equalsIgnoreCase("Symptoms") || itemName.equalsIgnoreCase("Blood Pressure") || itemName.equalsIgnoreCase("Fasting Blood Glucose") || itemName.equalsIgnoreCase("Temperature") || itemName.equalsIgnoreCase("Pulse")) {
            iv_add_new_data.setVisibility(View.VISIBLE);
        } else {
            int isActivated = DrPtSelfMonitoringInterfaceImpl.getActivatedCount(String.valueOf(patientId), itemName, db.getReadableDatabase());
            if (isActivated >= 1) {
                iv_add_new_data.setVisibility(View.VISIBLE);
            } else {
                iv_add_new_data.setVisibility(View.GONE);
            }
        }
    }
}
