/*
 * Shows one patient's self-monitoring records for one doctor as a list of record dates beside the
 * grouped answers of the selected record. A CursorLoader reads saved responses newest first, and
 * onLoadFinished copies each row into two lists holding the same objects in the same order: one
 * behind the date list, one behind the prev/next pager. Choosing a record by list tap, pager arrow
 * or swipe parses its JSON items, and showMonitoringResponseData groups them by category, may put
 * a diet summary first, stores the rows in GlobalClass and binds them to the right-hand list.
 * Background tasks read the local database or fetch from the server and write rows back through
 * the content resolver. possValue and dataPosition carry the selected index between the two views.
 */
package com.torvovel.esharapp.activity;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.SelfMonitoringCursorAdapter;
import com.torvovel.esharapp.adapter.SwipeArrayAdapter;
import com.torvovel.esharapp.customComponent.SelfMonitoringResponseDataAdapter;
import com.torvovel.esharapp.customComponent.SelfMonitoringResponseDateAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.interfaces.DBServiceSelfMonitoringInterfaceImp;
import com.torvovel.esharapp.mealdiet.AddMealActivity;
import com.torvovel.esharapp.mealdiet.DietYourTargetActivity;
import com.torvovel.esharapp.mealdiet.MealDietActivity;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.model.PriscriptionInstructionModel;
import com.torvovel.esharapp.model.PriscriptionModelItem;
import com.torvovel.esharapp.swipe.cardview.SwipeFlingAdapterView;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.OnSwipeTouchListener;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMonitorVO;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfMonitoringActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Left-hand list of record dates, bound to dataAdapter over the loader cursor.
	 */
	ListView _list;
	/**
	 * Right-hand list of grouped parameter rows for the selected record;
	 * showMonitoringResponseData sets a new adapter on it each time.
	 */
	ListView _listData;
	CursorLoader cursorLoader;
	LoaderManager loadermanager;
	/**
	 * Session details; "PtID" is parsed with Integer.parseInt wherever the patient is needed, and
	 * "PtDob" gives the age for the calorie target.
	 */
	HashMap<String, String> user;
	SessionManager session;
	ConnectionDetector cd;
	ArrayList<PtMonitorVO> getAllDatesOfResponseArr;
	/**
	 * Refilled in place by onLoadFinished, one entry per cursor row, so list index equals cursor
	 * position; dataAdapter holds this same instance.
	 */
	ArrayList<PtMonitorVO> ptMonitoringResponseList;
	/**
	 * Same objects as ptMonitoringResponseList in the same order; its size bounds the prev/next
	 * pager.
	 */
	ArrayList<PtMonitorVO> ptMonitoringArrList_new = new ArrayList<>();
	/**
	 * Items parsed from the record on screen; createListFile reads them to build the symptom
	 * choice dialog.
	 */
	ArrayList<PtMonitorVO> ptMonitoringArrList;
	ArrayList<PriscriptionModelItem> item;
	SelfMonitoringResponseDateAdapter adapterForResponseDate;
	private SwipeRefreshLayout mPullToRefreshLayout;
	String confrnOnCreteAfterCreateVariable = "onCreate";
	LinearLayout lv_subView;
	SwipeArrayAdapter swipeArrayAdapter;
	ArrayList<PriscriptionInstructionModel> priscriptionInstrionModel;
	/**
	 * Index of the selected record, shared by the date list, the pager and onLoadFinished, which
	 * marks the row at this position as checked; 0 is the newest record.
	 */
	int possValue = 0;
	String doctorName = "";
	String clinicName = "";
	int doctorID;
	int clinicID;
	TextView docNameTxt;
	TextView clinicNameTxt;
	TextView ptNameTxt;
	TextView ptTorvovelIdTxt;
	Boolean isInternetPresent = false;
	final Context context = this;
	ImageView ptImage;
	GlobalClass globalVariable;
	Intent selfMonitoringIntent = null;
	private SelfMonitoringCursorAdapter dataAdapter = null;
	SwipeFlingAdapterView flingContainer;
	String returnJsonResult = "";
	boolean skipView = false;
	/**
	 * When it stays false, onCreate opens the swipe-card screen.
	 */
	boolean isShowTime = false;
	/**
	 * Request code for the swipe-card screen when the floating button opens it; onActivityResult
	 * matches it.
	 */
	private int SWIPE_CARD_OPEN = 111;
	private LinearLayout ll_date_layout;
	private TextView tv_date;
	private TextView tv_time;
	private RelativeLayout rl_next;
	private RelativeLayout rl_prev;
	private RelativeLayout rl_view_pager;
	private ProgressBar mProgressBar;
	private ContentResolver mContentResolver;
	private DbHelper dbHelper;
	// Fab
	FloatingActionMenu materialDesignFAM;
	FloatingActionButton floatingActionButton1;
	FloatingActionButton floatingActionButton2;
	ArrayList<PriscriptionInstructionModel> priscriptionInstrionModelMain;
	String monitoring_language;
	private ImageView imgBackNavigation;
	ImageView offlineReqImg;
	private ImageView iv_list_swipe;
	public static final String KEY_DOCTOR_ID = "doctor_id";
	public static final String KEY_CLINIC_ID = "clinic_id";
	public static final String KEY_MONITOR_PARAMETER_ID = "monitor_parameter_id";
	public static final String KEY_SELECTED_PARAMETER = "selected_parameter";
	public static final String KEY_DOCTOR_NAME = "doctor_name";
	RelativeLayout rl_swipeview;
	/**
	 * The id column is aliased to _id because a CursorAdapter needs a column with that name.
	 */
	private String[] projection = {"id as _id", "pt_monitor_response_id", "responseXml", "responseJsonString", "status",
			"doctor_id", "clinic_id", "created_date_utc", "created_date", "patient_id", "sync_flag", "remark"};
	/**
	 * Newest first. Index 0 is therefore the latest record, which is why index 0 is labelled
	 * "Recent Records".
	 */
	private String sortedBy = "created_date_utc Desc";
	/**
	 * The three placeholders are filled in onCreateLoader with the patient id, the doctor id and
	 * the remark value; rows whose remark is null match too, and the clinic is not part of the
	 * filter.
	 */
	String whereClause = "patient_id = ? AND doctor_id = ? AND (remark = ? OR remark IS null) ";
	private boolean isDataSaved = false;
	/**
	 * Pager index; since rows are newest first, prev raises it toward older records and next
	 * lowers it toward 0.
	 */
	private int dataPosition = 0;
	int listPosition = 0;
	int width = 0;
	String[] arr = {"None", "Mild", "Moderate", "Severe", "Normal Saliva", "Decreased saliva", "Thick Saliva",
			"No Saliva", "Non stoppable"};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application object must be a GlobalClass, or this cast throws ClassCastException.
		globalVariable = (GlobalClass) getApplicationContext();
		setContentView(R.layout.self_monitoring_screen);
		// The stored language, or "english" when none is stored, is passed to
		// Helper.getItemOfLanguage to pick the display text of names and answers.
		if (CommanStoredPreferences.getSentenceStringPref(this, "monitoring_language") != null) {
			monitoring_language = CommanStoredPreferences.getSentenceStringPref(this, "monitoring_language");
		} else {
			monitoring_language = "english";
		}
		mContentResolver = getContentResolver();

		imgBackNavigation   = (ImageView) findViewById(R.id.img_back_navigation);
		offlineReqImg       = (ImageView) findViewById(R.id.offlineReqImg);
		iv_list_swipe       = (ImageView) findViewById(R.id.iv_list_swipe);
		iv_list_swipe.setVisibility(View.GONE);
		materialDesignFAM = (FloatingActionMenu) findViewById(R.id.material_design_android_floating_action_menu);
		floatingActionButton1 = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item1);
		floatingActionButton2 = (FloatingActionButton) findViewById(R.id.material_design_floating_action_menu_item2);
		Intent mabIntent = getIntent();
		priscriptionInstrionModel     = new ArrayList<>();
		priscriptionInstrionModelMain = new ArrayList<>();
		item                          = new ArrayList<>();
		mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		if (mabIntent != null) {
			Bundle bundle = getIntent().getExtras();
			// Both branches take the doctor and clinic IDs from the extras with 0 as the default
			// and the names from GlobalClass; the SELF_MONITOR key only decides whether the
			// toolbar and doctor/clinic header are hidden.
			if (mabIntent.getExtras().containsKey(DiseaseDetailScreen.SELF_MONITOR)) {
				doctorID = bundle.getInt(KEY_DOCTOR_ID, 0);
				clinicID = bundle.getInt(KEY_CLINIC_ID, 0);
				// These reads use the same keys as the bundle reads above, so they yield the same
				// values.
				doctorID = mabIntent.getIntExtra(KEY_DOCTOR_ID, 0);
				clinicID = mabIntent.getIntExtra(KEY_CLINIC_ID, 0);
				doctorName = globalVariable.getApptPhysio();
				clinicName = globalVariable.getApptClinic();
				LinearLayout tool_bar = (LinearLayout)findViewById(R.id.tool_bar);
				tool_bar.setVisibility(View.GONE);
				LinearLayout ll_docClinic = (LinearLayout)findViewById(R.id.doctorClinicDetailsLayout);
				ll_docClinic.setVisibility(View.GONE);
			} else {
				doctorID = mabIntent.getIntExtra(KEY_DOCTOR_ID, 0);
				clinicID = mabIntent.getIntExtra(KEY_CLINIC_ID, 0);
				doctorName = globalVariable.getApptPhysio();
				clinicName = globalVariable.getApptClinic();
			}
		}

		imgBackNavigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// user must be set before initLoader, because onCreateLoader reads "PtID" from it.
		session = new SessionManager(getApplicationContext());
		user = session.getUserDetails();
		cd = new ConnectionDetector(getApplicationContext());
		dbHelper = DbHelper.getInstance(this);
		_list = (ListView) findViewById(R.id.visitDateList);
		_listData = (ListView) findViewById(R.id.monitoringResultList);
		ptMonitoringResponseList = new ArrayList<>();
		docNameTxt = (TextView)findViewById(R.id.docNameTxt);
		clinicNameTxt = (TextView)findViewById(R.id.clinicNameTxt);

		rl_prev = (RelativeLayout) findViewById(R.id.rl_prev);
		rl_next = (RelativeLayout) findViewById(R.id.rl_next);

		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_time = (TextView) findViewById(R.id.tv_time);

		ll_date_layout = (LinearLayout) findViewById(R.id.ll_date_layout);
		rl_view_pager = (RelativeLayout) findViewById(R.id.rl_view_pager);
		loadermanager = this.getLoaderManager();
		// Loader id 1 builds its query in onCreateLoader and delivers rows to onLoadFinished.
		loadermanager.initLoader(1, null, this);
		// Starts with no cursor; onLoadFinished supplies one through swapCursor.
		dataAdapter = new SelfMonitoringCursorAdapter(this, null, 0, ptMonitoringResponseList);
		_list.setAdapter(dataAdapter);
		/** to add pull to refresh in the list  **/
		try {
			addPullToRefresh();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// The date list starts hidden, so the pager header shows first.
		mPullToRefreshLayout.setVisibility(View.GONE);


		iv_list_swipe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between the two views. Going to the pager, its index takes the list
				// selection and the prev arrow shows only with more than one record. Going to the
				// list, only the row at possValue is checked, and the list scrolls to it.
				if(mPullToRefreshLayout.getVisibility() == View.VISIBLE) {
					mPullToRefreshLayout.setVisibility(View.GONE);
					ll_date_layout.setVisibility(View.VISIBLE);
					iv_list_swipe.setImageDrawable(getResources().getDrawable(R.drawable.img_shift_right_2));
					dataPosition = possValue;
					setDateTime(dataPosition);
					rl_next.setVisibility(View.INVISIBLE);
					if (ptMonitoringArrList_new.size() > 1) {
						rl_prev.setVisibility(View.VISIBLE);
					}
					if (ptMonitoringArrList_new.size() == 1) {
						rl_prev.setVisibility(View.INVISIBLE);
						rl_next.setVisibility(View.INVISIBLE);
					}
				} else {
					mPullToRefreshLayout.setVisibility(View.VISIBLE);
					ll_date_layout.setVisibility(View.GONE);
					iv_list_swipe.setImageDrawable(getResources().getDrawable(R.drawable.img_shift_left_2));
					_list.setSelection(possValue);
					for (PtMonitorVO ptMonitorVO: ptMonitoringResponseList) {
						ptMonitorVO.setCheckedState(false);
					}
					ptMonitoringResponseList.get(possValue).setCheckedState(true);
					dataAdapter.notifyDataSetChanged();
					_list.smoothScrollToPosition(possValue);
				}
			}
		});

		docNameTxt.setText(doctorName);
		clinicNameTxt.setText(clinicName);
		
		materialDesignFAM.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
			@Override
			public void onMenuToggle(boolean opened) {
			}

		});
		materialDesignFAM.setClosedOnTouchOutside(true);


		floatingActionButton1.setOnClickListener(new ClickListener());

		floatingActionButton2.setOnClickListener(new ClickListener());


		// A date tap makes that row the only checked one, republishes the list to GlobalClass and
		// shows the record through displayDefaultVisitData1.
		_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView,
									View childView, int position, long id) {
				confrnOnCreteAfterCreateVariable = "afterCreate";
				possValue = position;
				for (PtMonitorVO ptMonitorVO: ptMonitoringResponseList) {
					ptMonitorVO.setCheckedState(false);
				}
				PtMonitorVO ptMonitorVO = ptMonitoringResponseList.get(position);
				ptMonitorVO.setCheckedState(true);
				ArrayList<PtMonitorVO> ptMonitorVOs = new ArrayList<>();
				ptMonitorVOs.add(ptMonitorVO);
				showMonitoringResponseDates(ptMonitoringResponseList);
				dataAdapter.notifyDataSetChanged();
				displayDefaultVisitData1(possValue);
			}
		});
		_listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parentView, View listItemView, final int position, long id) {
				// The position indexes the list showMonitoringResponseData stored in GlobalClass,
				// the same list bound to this view, so tapped row and object match.
				final PtMonitorVO ptResponseVO = (PtMonitorVO) globalVariable.getSelectedResponseList().get(position);
				selfMonitoringIntent = null;
				if (selfMonitoringIntent == null) {
					selfMonitoringIntent = new Intent(getApplicationContext(), SelfMonitoringGraphActivity.class);

					selfMonitoringIntent.putExtra(KEY_DOCTOR_ID, doctorID);
					selfMonitoringIntent.putExtra(KEY_CLINIC_ID, clinicID);
					selfMonitoringIntent.putExtra("UNIT",ptResponseVO.getUnit());
					// Grouped rows carry their category name as parameter, so the Symptoms row
					// holds every symptom joined by commas; with more than one, a dialog asks
					// which symptom to chart, otherwise the single trimmed value is passed
					// straight on.
					if(ptResponseVO.getPtMonitoringParameter().equalsIgnoreCase("Symptoms")){
						String symptoms = ptResponseVO.getPtMonitoringResponse();
						if(symptoms.contains(",")){
							String[] listSymptoms = symptoms.split(",");
							createListFile(listSymptoms, selfMonitoringIntent).show();
						}else{
							selfMonitoringIntent.putExtra(KEY_SELECTED_PARAMETER, symptoms.trim());
							startActivity(selfMonitoringIntent);
						}
					}else if(ptResponseVO.getPtMonitoringParameter().equalsIgnoreCase("Activity Level")
							|| ptResponseVO.getCategoryName().equalsIgnoreCase("Symptoms Selection")
							|| ptResponseVO.getCategoryName().equalsIgnoreCase("Symptoms Selector")){} else {
						selfMonitoringIntent.putExtra(KEY_SELECTED_PARAMETER, ptResponseVO.getPtMonitoringParameter());
						startActivity(selfMonitoringIntent);
					}
				}
			}
		});
		_listData.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override public void onScrollStateChanged(AbsListView view, int scrollState) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// check if the first item of the list is visible
				boolean firstItemVisible = firstVisibleItem == 0;
				// check if the top of the first item is visible
				boolean topOfFirstItemVisible = view.getChildAt(0) != null && view.getChildAt(0).getTop() == 0;
				// enabling or disabling the refresh layout
				if ((totalItemCount > 0 && firstItemVisible && topOfFirstItemVisible) || view.getCount() == 0) {
					mPullToRefreshLayout.setEnabled(true);
				} else {
					mPullToRefreshLayout.setEnabled(false);
				}
			}
		});

		// Reads saved responses on a background thread; with none saved and a connection present
		// it starts a server sync, and offline it shows a toast.
		new getPatientMonitoringResponseDetail().execute("https://api.monitor.example/RestEasy/PatientRadarWebService/getPtMonitoringParameterDetail");
		// The preference holds a comma-terminated list of doctor IDs, e.g. "12,34,". The first
		// visit for a doctor appends its ID and leaves isShowTime false, so the swipe cards open.
		// The match compares whole comma-separated entries.
		if (CommanStoredPreferences.checkForPreferences(SelfMonitoringActivity.this, "SHOW_DOCTOR_PRISCRIPTION_FIRST_TIME")) {
			String doctorIds = CommanStoredPreferences.getSentenceStringPref(SelfMonitoringActivity.this, "SHOW_DOCTOR_PRISCRIPTION_FIRST_TIME");
			if(("," + doctorIds).contains("," + doctorID + ",")){
				isShowTime = true;
			}else {
				CommanStoredPreferences.setSentenceStringPref(SelfMonitoringActivity.this, "SHOW_DOCTOR_PRISCRIPTION_FIRST_TIME",doctorIds + String.valueOf(doctorID)+",");
			}
		} else {
			CommanStoredPreferences.setSentenceStringPref(SelfMonitoringActivity.this, "SHOW_DOCTOR_PRISCRIPTION_FIRST_TIME",String.valueOf(doctorID)+",");
		}
		// When present, the reminder extra overrides the first-visit rule: true opens the swipe
		// cards and false keeps them closed.
		if(getIntent().getExtras().containsKey("HEALTH_RADAR_REMINDER")) {
			isShowTime = !getIntent().getExtras().getBoolean("HEALTH_RADAR_REMINDER");
		}

		rl_swipeview = (RelativeLayout) findViewById(R.id.rl_swipeview);
		lv_subView = (LinearLayout) findViewById(R.id.lv_subView);
		flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
		if (!isShowTime) {
				Intent intent = new Intent(this, SwipeCardLayout.class);
				intent.putExtras(getIntent().getExtras());
				// Opened with plain startActivity, so onActivityResult gets no result from this
				// launch, unlike the floating-button launch.
				startActivity(intent);
		}


		rl_prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves one record older. With three records starting at 0, one tap gives 1 and
				// shows next; another gives 2 and hides prev.
				if(dataPosition != ptMonitoringArrList_new.size()-1){
					dataPosition++;
					setDateTime(dataPosition);
					displayDefaultVisitData(dataPosition);
					possValue = dataPosition;
				}

				if(dataPosition == ptMonitoringArrList_new.size()-1){
					rl_prev.setVisibility(View.INVISIBLE);
				}
				if(dataPosition != 0){
					rl_next.setVisibility(View.VISIBLE);
				}
			}
		});

		rl_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves one record newer, hiding next on reaching 0 and showing prev whenever the
				// index is not the last.
				if(dataPosition != 0) {
					dataPosition--;
					setDateTime(dataPosition);
					displayDefaultVisitData(dataPosition);
					possValue = dataPosition;
				}
				if (dataPosition == 0) {
					rl_next.setVisibility(View.INVISIBLE);
				}
				if(dataPosition != ptMonitoringArrList_new.size()-1){
					rl_prev.setVisibility(View.VISIBLE);
				}
			}
		});

		_listData.setOnTouchListener(new OnSwipeTouchListener(SelfMonitoringActivity.this) {

			@Override
			public boolean onSwipeRight() {
				// A right swipe opens the date list, the same as the toggle icon; the size check
				// keeps get(possValue) off an empty list.
				if (mPullToRefreshLayout.getVisibility() == View.GONE) {
					if(ptMonitoringResponseList.size() > 0) {
						mPullToRefreshLayout.setVisibility(View.VISIBLE);
						ll_date_layout.setVisibility(View.GONE);
						iv_list_swipe.setImageDrawable(getResources().getDrawable(R.drawable.img_shift_left_2));
						_list.setSelection(possValue);
						for (PtMonitorVO ptMonitorVO: ptMonitoringResponseList) {
							ptMonitorVO.setCheckedState(false);
						}
						ptMonitoringResponseList.get(possValue).setCheckedState(true);
						dataAdapter.notifyDataSetChanged();
						_list.smoothScrollToPosition(possValue);
					}
				}
				return true;   // true consumes or eats the event.
				// false allows the event to continue to propagate.
			}

			@Override
			public boolean onSwipeLeft() {
				// A left swipe opens the pager at possValue; unlike the toggle icon, next is
				// hidden only when that index is 0.
				if (mPullToRefreshLayout.getVisibility() == View.VISIBLE) {
					if (ptMonitoringResponseList.size() > 0) {
						mPullToRefreshLayout.setVisibility(View.GONE);
						ll_date_layout.setVisibility(View.VISIBLE);
						iv_list_swipe.setImageDrawable(getResources().getDrawable(R.drawable.img_shift_right_2));
						dataPosition = possValue;
						setDateTime(dataPosition);
						if (dataPosition == 0) {
							rl_next.setVisibility(View.INVISIBLE);
						}
						if (ptMonitoringArrList_new.size() > 1) {
							rl_prev.setVisibility(View.VISIBLE);
						}
						if (ptMonitoringArrList_new.size() == 1) {
							rl_prev.setVisibility(View.INVISIBLE);
							rl_next.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					return true;


				}
				return true;
			}

		});
	}


	/**
	 * Sets up pull to refresh on the response date list
	 */
	private void addPullToRefresh() throws Exception {
		// Must run before any code that touches mPullToRefreshLayout, since this is where it is
		// assigned.
		mPullToRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.response_date_layout);
		// Set the colour scheme
		mPullToRefreshLayout.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
		mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				mPullToRefreshLayout.setRefreshing(true);
				try {
					onRefreshStarted();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// stop the refresh indicator after 5 seconds
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshLayout.setRefreshing(false);
					}
				}, 5000);
			}
		});
	}

	/**
	 * Syncs the response dates when online, otherwise shows the offline alert
	 */
	private void onRefreshStarted() throws Exception {
		// The result is stored in the field as well as used here.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			syncData();
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.offline_refresh_alert), Toast.LENGTH_SHORT).show();
			mPullToRefreshLayout.setRefreshing(false);
		}
	}


	/**
	 * Method for fetching the latest Monitoring response data
	 */
	private void syncData() throws Exception {
		// Returns as soon as the task starts; the sync itself runs on a background thread.
		new syncResponseDates().execute("https://api.monitor.example/RestEasy/PatientRadarWebService/getPtMonitoringParameterDetail");
	}

	/**
	 * Stores the response dates in the global state
	 *
	 * @param arrayList - response date list
	 */
	private void showMonitoringResponseDates(ArrayList<PtMonitorVO> arrayList) {
		globalVariable.setPtMonitorResponseList(arrayList);
	}

	/**
	 * Turns a record's items into display rows keyed in a HashMap. Vitals items are keyed by
	 * parameter, first one winning, and are localised in place. Items of other categories are
	 * merged into one row per category. Items with no category are keyed by parameter. Row order
	 * follows the HashMap, so only the diet row placed first has a fixed position. call is the
	 * record index, and createdOn picks the day for the diet total.
	 */
	private void showMonitoringResponseData(ArrayList<PtMonitorVO> arrayList, int call, Timestamp createdOn) {

		HashMap<String, PtMonitorVO> hashMap = new HashMap<>();
		if(arrayList.size() > 0) {
			for (int i = 0; i < arrayList.size(); i++) {
				PtMonitorVO ptMonitorVO = arrayList.get(i);
				if (!TextUtils.isEmpty(ptMonitorVO.getCategoryName())) {
					// Vitals items are changed in place, so ptMonitoringArrList also holds their
					// localised names afterwards.
					if (ptMonitorVO.getCategoryName().equals("Vitals")) {
						if (!hashMap.containsKey(ptMonitorVO.getPtMonitoringParameter())) {
							String paramName = "";
							String responseValue = "";
							if (!TextUtils.isEmpty(ptMonitorVO.getPtMonitoringParameter())) {
								paramName = Helper.getItemOfLanguage(ptMonitorVO.getItemRegionalName(), monitoring_language, ptMonitorVO.getPtMonitoringParameter());
							}
							if (!TextUtils.isEmpty(ptMonitorVO.getPtMonitoringResponse())) {
								responseValue = Helper.getItemOfLanguage(ptMonitorVO.getRegionalOptionLanguage(), monitoring_language, ptMonitorVO.getPtMonitoringResponse());
							}
							String paramKey = ptMonitorVO.getPtMonitoringParameter();
							ptMonitorVO.setPtMonitoringParameter(paramName);
							ptMonitorVO.setPtMonitoringResponse(responseValue);
							hashMap.put(paramKey, ptMonitorVO);
						}
					} else if (!hashMap.containsKey(ptMonitorVO.getCategoryName())) {
						// The category row is a copy, so the parsed item keeps its own name.
						ptMonitorVO = new Gson().fromJson(new Gson().toJson(ptMonitorVO), PtMonitorVO.class);
						// The first item of a category that is "-" or "skipped" still creates the
						// category row, with an empty response.
						if (!ptMonitorVO.getPtMonitoringResponse().equals("-") && !ptMonitorVO.getPtMonitoringResponse().equalsIgnoreCase("skipped")) {
							String response;
							// First Symptoms entry, e.g. parameter "Nausea" with answer "Mild" and
							// no alert, gives "Nausea Mild"; an alert wraps the entry as "name -
							// value" in an amber font tag.
							if(ptMonitorVO.getCategoryName().equals("Symptoms")){
								String paramName = "";
								String responseValue = "";
								if (!TextUtils.isEmpty(ptMonitorVO.getPtMonitoringParameter())) {
									paramName = Helper.getItemOfLanguage(ptMonitorVO.getItemRegionalName(), monitoring_language, ptMonitorVO.getPtMonitoringParameter());
								}
								if (!TextUtils.isEmpty(ptMonitorVO.getPtMonitoringResponse())) {
									responseValue = Helper.getItemOfLanguage(ptMonitorVO.getRegionalOptionLanguage(), monitoring_language, ptMonitorVO.getPtMonitoringResponse());
								}
								if(ptMonitorVO.isAlertFlag()){
									response = "<font color = \"#ffc000\">"+paramName + " - " + responseValue + "</font>";
								} else{
									response = paramName + " " + responseValue;
								}
							} else {
								String paramName = "";
								String responseValue = "";
								if (!TextUtils.isEmpty(ptMonitorVO.getPtMonitoringParameter())) {
									paramName = Helper.getItemOfLanguage(ptMonitorVO.getItemRegionalName(), monitoring_language, ptMonitorVO.getPtMonitoringParameter());
								}
								if (!TextUtils.isEmpty(ptMonitorVO.getPtMonitoringResponse())) {
									responseValue = Helper.getItemOfLanguage(ptMonitorVO.getRegionalOptionLanguage(), monitoring_language, ptMonitorVO.getPtMonitoringResponse());
								}
								if(ptMonitorVO.isAlertFlag()){
									response = "<font color = \"#ffc000\">"+responseValue+"</font>";
								} else if(!ptMonitorVO.getPtMonitoringParameter().equals(ptMonitorVO.getCategoryName())) {
									response = paramName + " - " + responseValue;
								} else{
									response = responseValue;
								}
							}
							ptMonitorVO.setPtMonitoringResponse(response);
							ptMonitorVO.setPtMonitoringParameter(ptMonitorVO.getCategoryName());
						} else {
							ptMonitorVO.setPtMonitoringParameter(ptMonitorVO.getCategoryName());
							ptMonitorVO.setPtMonitoringResponse("");
						}
						hashMap.put(ptMonitorVO.getCategoryName(), ptMonitorVO);
					} else {
						// Later items of a category are appended after ", ". Continuing the
						// Symptoms case, an alerted "Pain"/"Severe" gives "Nausea Mild, " plus
						// "Pain - Severe" in the amber font tag. Skipped or "-" items add nothing.
						PtMonitorVO existingPtMonitorVO = hashMap.get(ptMonitorVO.getCategoryName());
						if (!ptMonitorVO.getPtMonitoringResponse().equals("-") && !ptMonitorVO.getPtMonitoringResponse().equalsIgnoreCase("skipped")) {
							String response = existingPtMonitorVO.getPtMonitoringResponse() + ", ";
							String paramName = "";
							String responseValue = "";
							if (!TextUtils.isEmpty(ptMonitorVO.getPtMonitoringParameter())) {
								paramName = Helper.getItemOfLanguage(ptMonitorVO.getItemRegionalName(), monitoring_language, ptMonitorVO.getPtMonitoringParameter());
							}
							if (!TextUtils.isEmpty(ptMonitorVO.getPtMonitoringResponse())) {
								responseValue = Helper.getItemOfLanguage(ptMonitorVO.getRegionalOptionLanguage(), monitoring_language, ptMonitorVO.getPtMonitoringResponse());
							}
							if(ptMonitorVO.isAlertFlag()){
								response = response + "<font color = \"#ffc000\">"+paramName + " - " + responseValue+"</font>";
							} else{
								response = response + paramName + " - " + responseValue;
							}
							existingPtMonitorVO.setPtMonitoringResponse(response);
							hashMap.put(ptMonitorVO.getCategoryName(), existingPtMonitorVO);
						}
					}
				}else if (!hashMap.containsKey(ptMonitorVO.getPtMonitoringParameter())) {
					hashMap.put(ptMonitorVO.getPtMonitoringParameter(), ptMonitorVO);
				}
			}
		}
		ArrayList<PtMonitorVO> listValues = new ArrayList<>();
		if(hashMap.size() > 0){
			listValues = new ArrayList<>(hashMap.values());
		}
		DBServiceSelfMonitoringInterfaceImp dbServiceSelfMonitoringInterfaceImp = new DBServiceSelfMonitoringInterfaceImp(this);
		// The latest self-monitoring answers supply weight, height and activity for the calorie
		// target; empty or "-" answers are ignored, and for repeated parameters the last one in
		// the list wins.
		ArrayList<PtMonitorVO> latestRecords = dbServiceSelfMonitoringInterfaceImp.getLatestRecordFromMonitoring(Integer.parseInt(user.get("PtID")), doctorID, clinicID, "self_monitor");
		// Age is 0 when the date of birth is missing or cannot be parsed.
		int age = findAgeFromDateOfBirth(user.get("PtDob"));
		String activity = "";
		double weight = 0.0;
		double height = 0.0;
		for (int j = 0; j < latestRecords.size(); j++) {
			PtMonitorVO record = latestRecords.get(j);
			if (record.getPtMonitoringParameter().equalsIgnoreCase("Weight")) {
				if (!TextUtils.isEmpty(record.getPtMonitoringResponse()) && !TextUtils.equals(record.getPtMonitoringResponse(), "-")) {
					weight = Double.parseDouble(record.getPtMonitoringResponse());
				}
			} else if (record.getPtMonitoringParameter().equalsIgnoreCase("Height")) {
				if (!TextUtils.isEmpty(record.getPtMonitoringResponse()) && !TextUtils.equals(record.getPtMonitoringResponse(), "-")) {
					height = Double.parseDouble(record.getPtMonitoringResponse());
				}
			} else if (record.getPtMonitoringParameter().equalsIgnoreCase("Activity")
					&& !TextUtils.isEmpty(record.getPtMonitoringResponse())
					&& !TextUtils.equals(record.getPtMonitoringResponse(), "-")) {
				activity = record.getPtMonitoringResponse();
			}
		}
		// the diet summary is only added once weight, height and activity are known
		if (weight > 0.0 && height > 0.0 && activity.length() > 0) {
			int totalCalorieAllowance = dbServiceSelfMonitoringInterfaceImp.getTargetCalorie(weight, height, activity, age);
			Date date = new Date(createdOn.getTime());
			// Drops milliseconds, and the setters below then zero the time in the default time
			// zone. A record at 15:42:10.500 gives a start of 00:00:00.000 that day.
			Date startDate = new Date(date.getTime() - date.getTime() % 1000);
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			System.out.println(startDate.toString());

			Date endDate = new Date(startDate.getTime());
			int day = startDate.getDate();
			// The end is midnight of the next day; on a month's last day Date's lenient setDate
			// carries into the next month.
			endDate.setDate(day + 1);
			System.out.println(endDate.toString());

			PtMonitorVO dietRecord;
			ArrayList<PtMonitorVO> dietItems;
			// The newest record, or the blank template, uses the latest meal entry; older records
			// use the diet entries logged on their own day, stored under another JSON key.
			if(call == 0){
				dietItems = new ArrayList<>();
				dietRecord = dbServiceSelfMonitoringInterfaceImp.getLatestRecordFromMeal(Integer.parseInt(user.get("PtID")), doctorID, clinicID, "diet");
				dietItems = dbServiceSelfMonitoringInterfaceImp.parseJsonForMonitoring(dietRecord.getPtMonitoringResponse(), "patientMonitoringMealParameter");
			} else {
				dietItems = new ArrayList<>();
				dietRecord = dbServiceSelfMonitoringInterfaceImp.getOneDayRecordsForMonitor(Integer.parseInt(user.get("PtID")), doctorID, clinicID, "diet", startDate.getTime(), endDate.getTime());

				dietItems = dbServiceSelfMonitoringInterfaceImp.parseJsonForMonitoring(dietRecord.getPtMonitoringResponse(), "patientMonitoringParameter");
			}
			String unit = "";
			double totalValue = 0.0;
			// Only numeric answers are summed, and the unit comes from the last item. Answers 250,
			// 400 and "-" in kcal with an allowance of 1800 give "Total 650.0<small>(
			// 1800)kcal</small>".
			for (int j = 0; j < dietItems.size(); j++) {
				if (!TextUtils.isEmpty(dietItems.get(j).getPtMonitoringResponse()) && !TextUtils.equals(dietItems.get(j).getPtMonitoringResponse(), "-")) {
					totalValue = totalValue + Double.parseDouble(dietItems.get(j).getPtMonitoringResponse());
				}
				unit = dietItems.get(j).getUnit();
			}
			PtMonitorVO ptmVO = new PtMonitorVO();
			ptmVO.setPtMonitoringParameter("Diet");
			ptmVO.setPtMonitoringResponse("Total " + totalValue + "<small>" + "( " + totalCalorieAllowance + ")" + unit+"</small>");
			ptmVO.setCreatedOn(dietRecord.getCreatedOn());
			ptmVO.setUpdatedOn(dietRecord.getCreatedOn());
			ptmVO.setSyncFlag(dietRecord.getSyncFlag());

			ArrayList<PtMonitorVO> arrayListPtmonitoringVO = new ArrayList<>();
			arrayListPtmonitoringVO.add(ptmVO);
			arrayListPtmonitoringVO.addAll(listValues);
			// The list is rebuilt so the diet row sits at index 0, ahead of the grouped rows.
			listValues.clear();
			for (int i = 0; i < arrayListPtmonitoringVO.size(); i++) {
				listValues.add(i, arrayListPtmonitoringVO.get(i));
			}
		}
		// Stored for the _listData click handler, which looks rows up by position.
		globalVariable.setSelectedResponseList(listValues);

		SelfMonitoringResponseDataAdapter ptExerciseGroupsAdpt = new SelfMonitoringResponseDataAdapter(this, listValues, possValue);
		_listData.setAdapter(ptExerciseGroupsAdpt);
		mProgressBar.setVisibility(View.GONE);
	}


	//For synchronisation of Response Dates
	private class syncResponseDates extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			DbHelper dbHelper = DbHelper.getInstance(SelfMonitoringActivity.this);
			// The last sync time for this patient is read from the database and sent so the server
			// can limit what it returns.
			long lastSyncDate = dbHelper.getLastSyncDateTime(Integer.parseInt(user.get("PtID")), "SelfMonitoring");
			try {


				String requestData = syncPtList(lastSyncDate, "https://api.monitor.example/RestEasy/PatientRadarWebService/getPtMonitoringParameterDetail", "patientMonitoringResponseList");

				// A reply containing the refused text is passed to onPostExecute unparsed, which
				// shows the server-down toast.
				if (requestData != null && requestData.contains(getResources().getString(R.string.refused))) {
					return requestData;
				} else {
					if (requestData != null || requestData != "" || requestData.length() > 0) {

						JSONObject json    = new JSONObject(requestData);
						JSONArray jsonArray = (JSONArray) json.getJSONArray("patientMonitoringResponseList");
						Gson gson           = new Gson();
						PtMonitorVO ptMoni;
						ContentResolver cr = getBaseContext().getContentResolver();
						// Each entry is inserted when its id is not yet stored (isExist 0); an
						// existing row is updated only when it belongs to this doctor and clinic.
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {

								ptMoni = gson.fromJson(jsonArray.getJSONObject(i).toString(), PtMonitorVO.class);
								int isExist = dbHelper.isPtMonitorResponseRowExist(ptMoni.getId());
								if(isExist == 0){
									Helper.insertPtMonitorResponseTable(cr, ptMoni, 0L);
								} else {
									if(ptMoni.getClinicId() == clinicID && ptMoni.getDoctorId() == doctorID){
										Helper.updatePtMonitorResponseTable(cr, ptMoni, 0L, "pt_monitor_response_id = ?", new String[]{String
												.valueOf(ptMoni.getId())});
									}
								}
							}
						}
					}

				}
				return requestData;
			} catch (Exception e) {
				return null;
			}
		}


		@Override
		protected void onPostExecute(String restData) {
			if(restData != null && restData.contains(getResources().getString(R.string.refused))){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.server_down_msg), Toast.LENGTH_LONG).show();
			}
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Method to sync the list of new/updated PtList for a particular patient.
	 *
	 * @param lastSynDate - last successfully synced time for this data
	 * @throws Exception
	 */
	private String syncPtList(long lastSynDate, String wsUrl, String tagName) throws Exception {
		// Builds the request body: doctorID is sent as 0 with the doctor and clinic in the
		// self-monitor fields, and fullDataAccess is null when no sync time has been recorded (0
		// or less), otherwise the last sync time formatted with ConstantDef.globalDateFormat. The
		// raw reply string from Helper.createHTTPConnection is returned.
		String url = wsUrl;
		Date date  = new Date(lastSynDate);
		String formattedDate = ConstantDef.globalDateFormat.format(date);
		JsonObject dataJson = new JsonObject();
		dataJson.addProperty("doctorID", 0);
		dataJson.addProperty("patientID", user.get("PtID"));
		dataJson.addProperty("selfMonitorDocId", doctorID);
		dataJson.addProperty("selfMonitorClinicId", clinicID);
		dataJson.addProperty("fullDataAccess", (lastSynDate <= 0) ? null : formattedDate);
		return Helper.createHTTPConnection(url, dataJson.toString());

	}

	/**
	 * Server synchronisation
	 */
	public void refreshData() {
		// Runs the same local read, with sync fallback, that onCreate starts.
		new getPatientMonitoringResponseDetail().execute("https://api.monitor.example/RestEasy/PatientRadarWebService/getPtMonitoringParameterDetail");
	}


	@Override protected void onResume() {
		Configuration configuration = getResources().getConfiguration();
		float fontScale = configuration.fontScale;

		// Above the default font scale the refresh layout takes a wider dimension and below it a
		// narrower one; at exactly 1.0 the layout file's size stays.
		if(mPullToRefreshLayout != null && fontScale > 1.0) {
			int pixel = getResources().getDimensionPixelSize(R.dimen.swipe_width_size);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pixel, ViewGroup.LayoutParams.MATCH_PARENT);
			mPullToRefreshLayout.setLayoutParams(layoutParams);
		} else if(mPullToRefreshLayout != null && fontScale < 1.0) {
			int pixel = getResources().getDimensionPixelSize(R.dimen.swipe_width_small_size);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pixel, ViewGroup.LayoutParams.MATCH_PARENT);
			mPullToRefreshLayout.setLayoutParams(layoutParams);
		}

		selfMonitoringIntent = null;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConstantDef.REFRESH_MONITORING_RESPONSE);
		// Registered on every resume and unregistered in onPause, so the two calls stay paired.
		registerReceiver(receiver, intentFilter);

		// ClickListener removes a button's listener when it is tapped; these calls put the
		// listeners back when the screen returns.
		floatingActionButton1.setOnClickListener(new ClickListener());

		floatingActionButton2.setOnClickListener(new ClickListener());


		super.onResume();
	}

	@Override protected void onPause() {
		unregisterReceiver(receiver);
		super.onPause();
	}


	/**
	 * Parses the record at the pager index; every record stores its items under
	 * "patientMonitoringParameter". A missing
	 * key is logged and leaves the right-hand list unchanged, and so does an empty array.
	 */
	public void displayDefaultVisitData(int dataPosn) {
		// dataPosn must be a valid index in ptMonitoringArrList_new.
		PtMonitorVO ptMonitorVO = ptMonitoringArrList_new.get(dataPosn);
		String responseJsonString = ptMonitorVO.getPtMonitoringResponse();
		Gson gson = new Gson();
		try {
			JSONObject obj           = new JSONObject(responseJsonString);
			JSONArray jArr = null;
			if(dataPosn == 0){
				jArr = obj.getJSONArray("patientMonitoringParameter");
			} else {
				jArr = obj.getJSONArray("patientMonitoringParameter");
			}
			if (jArr != null && jArr.length() > 0) {
				ptMonitoringArrList = new ArrayList<>();
				for (int i = 0; i < jArr.length(); i++) {
					PtMonitorVO parameterVO = gson.fromJson(jArr.getJSONObject(i).toString(), PtMonitorVO.class);
					parameterVO.getComments();
					ptMonitoringArrList.add(parameterVO);
				}
				// The record's created time picks the day used for the diet total.
				showMonitoringResponseData(ptMonitoringArrList ,dataPosn,ptMonitorVO.getCreatedOn());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * With no saved records, the items from the bundled template file are shown as the newest
	 * record would be, with the current time as the day.
	 */
	public void displayDefaultVisitDataIfNoRecords() {
		String responseJsonString = Helper.ReadFromfile("blank_monitor_json.txt", this);
		Gson gson = new Gson();
		try {
			JSONObject obj           = new JSONObject(responseJsonString);
			JSONArray jArr = obj.getJSONArray("patientMonitoringParameter");
			if (jArr != null && jArr.length() > 0) {
				ptMonitoringArrList = new ArrayList<>();
				for (int i = 0; i < jArr.length(); i++) {
					PtMonitorVO ptMonitorVO = gson.fromJson(jArr.getJSONObject(i).toString(), PtMonitorVO.class);
					ptMonitorVO.getComments();
					ptMonitoringArrList.add(ptMonitorVO);
				}
				showMonitoringResponseData(ptMonitoringArrList ,0, new Timestamp(System.currentTimeMillis()));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as displayDefaultVisitData but indexes ptMonitoringResponseList; both lists hold
	 * the same objects in the same order, so a given index shows the same record.
	 */
	public void displayDefaultVisitData1(int dataPosn) {
		PtMonitorVO ptMonitorVO = ptMonitoringResponseList.get(dataPosn);
		String responseJsonString = ptMonitorVO.getPtMonitoringResponse();
		Gson gson = new Gson();
		try {
			JSONObject obj           = new JSONObject(responseJsonString);
			JSONArray jArr = null;
			if (dataPosn == 0) {
				jArr = obj.getJSONArray("patientMonitoringParameter");
			} else {
				jArr = obj.getJSONArray("patientMonitoringParameter");
			}
			if (jArr != null && jArr.length() > 0) {
				ptMonitoringArrList = new ArrayList<>();
				for (int i = 0; i < jArr.length(); i++) {
					PtMonitorVO parameterVO = gson.fromJson(jArr.getJSONObject(i).toString(), PtMonitorVO.class);
					ptMonitoringArrList.add(parameterVO);
				}
				showMonitoringResponseData(ptMonitoringArrList, dataPosn, ptMonitorVO.getCreatedOn());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//For fetching patient MonitoringResponse Detail
	private class getPatientMonitoringResponseDetail extends AsyncTask<String, Void, String> {


		@Override
		protected String doInBackground(String... params) {
			try {
				// Saved rows are wrapped as a patientMonitoringResponseList JSON string. Offline
				// with none, the offline text is returned for the toast. Online with none, a sync
				// starts and null is returned.
				getAllDatesOfResponseArr = new ArrayList<>();
				DbHelper dbHelper = DbHelper.getInstance(SelfMonitoringActivity.this);

				ArrayList<PtMonitorVO> ptMonitorVOArrayList = dbHelper.getPtMonitorResponseData
						(Integer.parseInt(user.get("PtID")), doctorID, clinicID);
				if(ptMonitorVOArrayList != null && ptMonitorVOArrayList.size() > 0) {
					Gson gson = new Gson();
					JsonArray jsonArray = new JsonArray();
					for (int i = 0; i < ptMonitorVOArrayList.size(); i++) {
						JsonElement jsonElement = gson.toJsonTree(ptMonitorVOArrayList.get(i));
						jsonArray.add(jsonElement);
					}
					JsonObject jsonObject = new JsonObject();
					jsonObject.add("patientMonitoringResponseList", jsonArray);
					return jsonObject.toString();
				} else if (!cd.isConnectingToInternet()) {
					return getResources().getString(R.string.offline_refresh_alert);
				}else {
					syncData();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Runs on the UI thread because views may only be changed from the main thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressBar.setVisibility(View.GONE);
					}
				});

			}
			return null;
		}


		@Override
		protected void onPostExecute(String restData) {
			// Only an exact match with the offline text shows the toast; every other outcome just
			// hides the progress bar.
			if(restData != null && restData.equals(getResources().getString(R.string.offline_refresh_alert))){
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.offline_refresh_alert), Toast.LENGTH_SHORT).show();
			}
			mProgressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The patient id goes through parseInt and back, so "007" becomes "7"; the third argument
		// fills the remark placeholder.
		String [] selectionArgs = new String[]{String.valueOf(Integer.parseInt(user.get("PtID"))), String
				.valueOf(doctorID), "self_monitor"};
		return new CursorLoader(this, PatientEntityContentProvider.SELF_MONITORING_URI, projection, whereClause, selectionArgs, sortedBy);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

		// Each load rebuilds both lists from the cursor and shows the record at possValue in
		// whichever view is already open.
		if (cursor != null && cursor.getCount() > 0) {
			ptMonitoringResponseList.clear();
			ptMonitoringArrList_new.clear();
			iv_list_swipe.setVisibility(View.GONE);
			// The visible view is kept: a hidden date list keeps the pager header showing, and a
			// shown list hides it.
			if(mPullToRefreshLayout.getVisibility() == View.GONE) {
				mPullToRefreshLayout.setVisibility(View.GONE);
				ll_date_layout.setVisibility(View.VISIBLE);
			} else {
				mPullToRefreshLayout.setVisibility(View.VISIBLE);
				ll_date_layout.setVisibility(View.GONE);
			}
			cursor.moveToFirst();
			if (cursor.moveToFirst()) {
				do {
					PtMonitorVO ptMonitorVO =  new PtMonitorVO(cursor);
					if(cursor.getPosition() == possValue) {
						ptMonitorVO.setCheckedState(true);
					} else {
						ptMonitorVO.setCheckedState(false);
					}
					ptMonitoringResponseList.add(ptMonitorVO);
					ptMonitoringArrList_new.add(ptMonitorVO);
				} while (cursor.moveToNext());
			}
			if (ptMonitoringResponseList.size() > 0) {
				// The pager restarts at the selected index, and its arrows follow from that index
				// and the record count.
				dataPosition = possValue;
				displayDefaultVisitData(dataPosition);
				setDateTime(dataPosition);

				if (dataPosition == 0) {
					rl_next.setVisibility(View.INVISIBLE);
				} else {
					rl_next.setVisibility(View.VISIBLE);
				}
				if (ptMonitoringArrList_new.size() > 1) {
					rl_prev.setVisibility(View.VISIBLE);
				}
				if (ptMonitoringArrList_new.size() == 1) {
					rl_prev.setVisibility(View.INVISIBLE);
					rl_next.setVisibility(View.INVISIBLE);
				}
			}
			showMonitoringResponseDates(ptMonitoringResponseList);
			// swapCursor does not close the previous cursor; the LoaderManager owns and closes
			// loader cursors.
			dataAdapter.swapCursor(cursor);

		} else {
			// With no rows the pager header stays hidden, and the blank template fills the
			// right-hand list.
			iv_list_swipe.setVisibility(View.GONE);
			ll_date_layout.setVisibility(View.GONE);
			displayDefaultVisitDataIfNoRecords();
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference before the loader closes its cursor.
		dataAdapter.swapCursor(null);
	}


	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	private void setDateTime(int dataPosn) {
		// Dates show a two-digit day, short month name and four-digit year, and times a 12-hour
		// clock with AM/PM, both in the default locale.
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		SimpleDateFormat tf = new SimpleDateFormat("hh:mm a");
		Timestamp createdOn = ptMonitoringResponseList.get(dataPosn).getCreatedOn();
		if(dataPosn == 0) {
			tv_date.setText("Recent Records");
			tv_time.setVisibility(View.GONE);
		} else {
			tv_date.setText(df.format(createdOn));
			tv_time.setText(tf.format(createdOn));
			tv_time.setVisibility(View.VISIBLE);
		}
		// Sync flag 0 hides the offline icon; any other value shows it.
		if(ptMonitoringResponseList.get(dataPosn).getSyncFlag() == 0) {
			offlineReqImg.setVisibility(View.GONE);
		} else {
			offlineReqImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The dialog lists the symptom parameter names of the record on screen, taken from
	 * ptMonitoringArrList minus the row named "Symptoms" itself. Those items were copied before
	 * grouping, so their names are unchanged. Amber font tags are stripped before names are shown
	 * and passed on. Each item needs a non-null category name.
	 */
	private AlertDialog createListFile(final String[] listSymptomsValue, final Intent selfMonitoringIntent1) {
		List<String> lstValue = Arrays.asList(listSymptomsValue);
		List<String> arrList = Arrays.asList(arr);
		List<String> listSymptoms = new ArrayList<>();
		for (PtMonitorVO ptMoitorVO : ptMonitoringArrList) {
			if(ptMoitorVO.getCategoryName().equalsIgnoreCase("Symptoms") && !ptMoitorVO.getPtMonitoringParameter().equalsIgnoreCase("Symptoms")) {
				listSymptoms.add(ptMoitorVO.getPtMonitoringParameter());
			}
		}
		final String[] symptomNames = new String[listSymptoms.size()];
		if (listSymptoms.size() > 0) {
			for (int i = 0; i < listSymptoms.size(); i++) {
				String value = listSymptoms.get(i);
				if (listSymptoms.get(i).contains("<font color = \"#ffc000\">")) {
					value = value.replace("<font color = \"#ffc000\">","");
				}
				if (listSymptoms.get(i).contains("</font>")) {
					value = value.replace("</font>","");
				}
				symptomNames[i] = value.trim();
			}
		}
		AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
		listDialog.setTitle("Symtoms");


		listDialog.setItems(symptomNames, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Launches the intent passed in, built in the _listData click handler,
				// with the chosen symptom added.
				selfMonitoringIntent1.putExtra(KEY_SELECTED_PARAMETER, symptomNames[which].trim());
				startActivity(selfMonitoringIntent1);
				dialog.dismiss();
			}
		});
		return listDialog.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the swipe cards opened by the floating button finish with RESULT_OK, the selection
		// goes back to the newest record.
		if (requestCode == SWIPE_CARD_OPEN) {
			if (resultCode == RESULT_OK) {
				possValue = 0;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	private int findAgeFromDateOfBirth(String dateOfBirth) {
		int age = 0;
		if (dateOfBirth != null) {
			try {
				Date userDOB;
				// A date with a slash is parsed with ConstantDef.dateFormatMMddyyyy, anything else
				// with dateFormatYearMonthDay.
				if (dateOfBirth.contains("/")) {
					userDOB = ConstantDef.dateFormatMMddyyyy.parse(dateOfBirth);
				} else {
					userDOB = ConstantDef.dateFormatYearMonthDay.parse(dateOfBirth);
				}

				LocalDateTime now = new LocalDateTime(new Date().getTime());
				if (null != userDOB) {
					Period period = calculateAge1(now, userDOB);
					if (period != null) {
						age = convertPeriodToString(period);
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return age;
	}

	/**
	 * Calculates the period between the date of birth and the current time
	 */
	private Period calculateAge1(LocalDateTime currentTime, Date dateOfBirth) {
		LocalDateTime ageTime = new LocalDateTime(dateOfBirth.getTime());
		// Both ends are local date-times, and the year-month-day-time type keeps whole years in
		// the years field.
		return new Period(ageTime, currentTime, PeriodType.yearMonthDayTime());
	}

	/**
	 * Converts the period to an age in years; under one year, more than six months counts as one year
	 */
	private int convertPeriodToString(Period age) {
		// 0 years 7 months gives 1, 0 years 6 months gives 0, and 3 years 11 months gives 3.
		int years = age.getYears();
		if (years < 1) {
			age.getMonths();
			if (age.getMonths() > 6) {
				years++;
			}
		} else if (years >= 1 && years < 5) {
			years = age.getYears();
			age.getMonths();
		} else if (years >= 5) { //set Years
			years = age.getYears();
		}
		return years;
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The diet button chooses its screen from two preferences: without the first one it
			// opens MealDietActivity; with it but without the target one it opens
			// DietYourTargetActivity; with both it opens AddMealActivity. Its listener is removed
			// so repeat taps do nothing until onResume restores it.
			if (v.getId() == R.id.material_design_floating_action_menu_item1) {
				floatingActionButton1.setOnClickListener(null);
				materialDesignFAM.close(true);
				Intent mIntent = null;
				if (CommanStoredPreferences.checkForPreferences(SelfMonitoringActivity.this, "DIET_MONITORING_FIRST_TIME_PREFERENCE")) {
					if(CommanStoredPreferences.checkForPreferences(SelfMonitoringActivity.this, "DIET_MONITORING_FIRST_TIME_TARGET")) {
						mIntent = new Intent(SelfMonitoringActivity.this, AddMealActivity.class);
					} else {
						mIntent = new Intent(SelfMonitoringActivity.this, DietYourTargetActivity.class);
					}
				} else {
					mIntent = new Intent(SelfMonitoringActivity.this, MealDietActivity.class);
				}
				Bundle mBundle = new Bundle();
				mBundle.putInt("SelectedDoctorsId", doctorID);
				mBundle.putInt("clinic_id", clinicID);
				// the signed-in patient, whose diet the diary and its screens show
				mBundle.putSerializable("family_patient", PatientEntity.getPatientData(PatientEntity.getPatientFromDbWithPatientId(user.get("PtID"), dbHelper.getReadableDatabase())));
				mIntent.putExtras(mBundle);

				final Intent finalMIntent1 = mIntent;
				// The screen opens 300 ms after the menu close is requested.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivity(finalMIntent1);
					}
				}, 300);
			} else if (v.getId() == R.id.material_design_floating_action_menu_item2) {
				floatingActionButton2.setOnClickListener(null);
				if (materialDesignFAM.isOpened()) {
					materialDesignFAM.close(true);
				}

				// The swipe cards get all of this screen's extras and are started for a result
				// under SWIPE_CARD_OPEN, which onActivityResult handles.
				final Intent intent = new Intent(SelfMonitoringActivity.this, SwipeCardLayout.class);
				intent.putExtras(getIntent().getExtras());
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						startActivityForResult(intent, SWIPE_CARD_OPEN);
					}
				}, 300);

			}
		}
	}

	/**
	 * Receiver registered while the screen is resumed; it ignores the broadcasts.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {

		}
	};
}
