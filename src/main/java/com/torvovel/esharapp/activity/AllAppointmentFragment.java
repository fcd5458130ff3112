/*
 * Shows one patient's appointments with one doctor, read from the local database and refreshed by
 * asking the platform sync framework to fetch more from the server. Pulling down requests a
 * "future" sync and scrolling to the last row requests a "past" sync; both anchor on the date of
 * the first shown row. refreshContent and the refreshAppointmentList task reload rows from the
 * database, and showApptList rebuilds the adapter: 12:00 AM entries first, date headers, and a
 * scroll to the first upcoming entry. Tapping a status 0 or 16 entry opens a popup that can cancel
 * it locally and then re-sync and reload. mActivity, set in onAttach, is the context that the
 * tasks, syncs and toasts use.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.StrictMode;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.appointment.BookAppointmentActivity;
import com.torvovel.esharapp.customComponent.NewAppointmentScreenAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.utils.AppointmentConstantDef;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllAppointmentFragment extends Fragment{

	/**
	 * Current list adapter; its data is the sorted list with the trailing status -1 row, read by
	 * the item click and by syncDataFromServer.
	 */
	NewAppointmentScreenAdapter adapter;
	/**
	 * selectedApptId, apptStatus and deleteAppt are written by showPopup and read later by
	 * deletePendingAppointments, so they describe the last appointment opened in the popup.
	 */
	String selectedApptId;
	int apptStatus;
	ListView apptListView;
	/**
	 * Replaced with a new list on each reload in refreshAppointmentList.onPostExecute.
	 */
	ArrayList<PtMobAppointmentVO> apptList = new ArrayList<PtMobAppointmentVO>();
	TextView physioNameTxt, txtNoDataFound, reqApptTxt, reasonTxt;
	Boolean isInternetPresent = false;
	final Context context = this.getActivity();
	SessionManager session;
	HashMap<String, String> user;
	private Bundle bundle;
	private RelativeLayout layoutNoAppointments, baseRootLayout;
	private Button btnGot;
	boolean deleteAppt;
	ConnectionDetector cd;
	LinearLayout reasonLayout;
	private SwipeRefreshLayout mPullToRefreshLayout;
	/**
	 * List scroll state, saved on every scroll callback and restored after showApptList sets a new
	 * adapter, so a reload keeps the user's position.
	 */
	Parcelable state;
	GlobalClass globalVariable=null;
	ImageView ptImage;
	FloatingActionButton addAppointmentInPerson,  addAppointmentFloatingButton;
	FloatingActionMenu materialDesignFAM;
	private Activity mActivity;
	/**
	 * Blocks a second popup while one is open; cleared on dismiss, close, cancel and onAttach.
	 */
	private boolean isPopupShowing = false;
	private AccountManager mAccountManager;
	/**
	 * Set from the "remote_consult" and "in_person" arguments; 0 hides the matching booking
	 * button, and both 0 hides the whole menu.
	 */
	private int remoteConsulation = 0,inPersonConsulation = 0;
	private ProgressBar spinner;

	/**
	 * Sent as the sync filter flag after a cancellation; empty unless other code sets it.
	 */
	public String scrollType="";
	public boolean isScroll=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	    // With no inflater no view is built and none of the listeners below are registered.
	    if(inflater==null)
			return null;
		View view = inflater.inflate(R.layout.all_appointment_fragment, container, false);
		// Connectivity helper, session and application object are built from the application
		// context, so they outlive this fragment's views.
		cd = new ConnectionDetector(getActivity().getApplicationContext());
		session = new SessionManager(getActivity().getApplicationContext());
		globalVariable = ((GlobalClass) getActivity().getApplicationContext());
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		user = session.getUserDetails();
		// Fragment arguments; also forwarded to the booking screen by CommonClickListener and read
		// for "doctor_id" in syncData.
		bundle = getArguments();
		Log.e("user:", "user:"+user);
		baseRootLayout = (RelativeLayout) view.findViewById(R.id.base_root_layout);
		btnGot = (Button) view.findViewById(R.id.btnGotIt);
		spinner = (ProgressBar) view.findViewById(R.id.progressBar1);
		// Hidden here and shown again further down; showApptList hides it once a list, empty or
		// not, has been built.
		spinner.setVisibility(View.GONE);
		materialDesignFAM = (FloatingActionMenu) view.findViewById(R.id.material_design_android_floating_action_menu);
		addAppointmentFloatingButton = (FloatingActionButton) view.findViewById(R.id.material_design_floating_action_menu_item1);
		addAppointmentInPerson = (FloatingActionButton) view.findViewById(R.id.material_design_floating_action_menu_item2);
		if(bundle != null){
			remoteConsulation   = bundle.getInt("remote_consult",0);
			inPersonConsulation = bundle.getInt("in_person",0);
		}
		if(remoteConsulation == 0)
			addAppointmentFloatingButton.setVisibility(View.GONE);
		if(inPersonConsulation == 0)
			addAppointmentInPerson.setVisibility(View.GONE);
		if(remoteConsulation == 0 && inPersonConsulation == 0)
			materialDesignFAM.setVisibility(View.GONE);
		
		txtNoDataFound = (TextView) view.findViewById(R.id.txt_no_data_found);
		layoutNoAppointments = (RelativeLayout) view.findViewById(R.id.layout_no_appointment);
		apptListView = (ListView) view.findViewById(R.id.apptlist);

		materialDesignFAM.setClosedOnTouchOutside(true);
		StringBuilder sb = new StringBuilder(user.get("PtName"));
		sb.append(",").append(" ").append(user.get("PtTorvovelID"));
				
		mPullToRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.ptr_layout);
		// Four colors cycle in the refresh indicator.
		mPullToRefreshLayout.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
		mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Only with a connection is a sync requested; offline the indicator is cleared at
				// once and a toast is shown.
				if(Helper.isConnected((ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE))){
					//If internet connection is available
					setPullToRefreshValue(true);
					try {
						syncDataFromServer("future");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The indicator is cleared after 5000 ms whatever the sync outcome; the sync
					// reports back through other code, not through this handler.
					new Handler().postDelayed(new Runnable() { // hide the refresh indicator after 5 seconds
						@Override
						public void run() {
							setPullToRefreshValue(false);
						}
					}, 5000);
				} else {
					setPullToRefreshValue(false);
					Toast.makeText(getActivity(), getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		/*
		 * Listener for downloading past appointments when the list is scrolled to the end
		 */
		apptListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView listView, int scrollState) {
						 // Count includes the trailing status -1 row added by showApptList.
						 final int lastItem = listView.getCount();
					        if(scrollState == SCROLL_STATE_IDLE) {
					            // Fires when scrolling stops with the last row visible; e.g. 10
					            // rows gives lastItem 10, and a last visible position of 9 meets 9
					            // >= 9. A list short enough to fit on screen meets this on every
					            // idle stop.
					            if(listView.getLastVisiblePosition() >= lastItem - 1){
					            	try {
					            		setPullToRefreshValue(true);
										// No connectivity check here; syncDataFromServer shows the
										// offline toast itself.
										syncDataFromServer("past");
										new Handler().postDelayed(new Runnable() { // hide the refresh indicator after 5 seconds
											@Override
											public void run() {
												setPullToRefreshValue(false);
											}
										}, 5000);
					            		
									} catch (Exception e) {
										e.printStackTrace();
									}
					            }
					        }
					}
					
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
						state = apptListView.onSaveInstanceState();
						
						// Swipe-to-refresh is enabled only when the first row's top edge sits at
						// 0, so pulling down mid-list scrolls the list instead of starting a
						// refresh.
						if(totalItemCount > 0 && firstVisibleItem == 0 && view.getChildAt(0) != null && view.getChildAt(0).getTop() == 0){
							mPullToRefreshLayout.setEnabled(true);
						} else {
							mPullToRefreshLayout.setEnabled(false);
						}
						
					}
		});
		
		
			apptListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, final View itemView, int position,	long id) {
					// The position indexes the adapter's sorted list, so the trailing status -1
					// row falls into the toast branch.
					PtMobAppointmentVO ppt = adapter.data.get(position);
					
					// Only status 0 and 16 entries can be opened for cancelling, the same two
					// codes filterApptListAsPerEditAction keeps.
					if(ppt.getApptStatus() == 0 || ppt.getApptStatus() == 16){
						if(!isPopupShowing)
						{
							  showPopup(ppt,mActivity, baseRootLayout);
						}
					}else{
						Toast.makeText(getActivity(), R.string.no_modification, Toast.LENGTH_SHORT).show();

					}
				}

			});

			spinner.setVisibility(View.VISIBLE);
			btnGot.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Once "got_it" is stored as true, showApptList keeps the no-appointment
					// layout hidden on later empty lists.
					CommanStoredPreferences.setSentenceBooleanPref(getActivity(), "got_it", ConstantDef.TRUE_CONSTANT);
					layoutNoAppointments.setVisibility(View.GONE);
				}
			});
	
		// Each button gets its own listener instance, which CommonClickListener detaches and
		// replaces after a tap.
		addAppointmentFloatingButton.setOnClickListener(new CommonClickListener());
		addAppointmentInPerson.setOnClickListener(new CommonClickListener());
		getDeviceDensity();
		return view;
		
	}
	
	/**
	 * Picks the add icon by screen diagonal in inches: width over xdpi and height over ydpi, then
	 * Pythagoras. E.g. 1080x1920 at 440 dpi gives about 2.45 and 4.36 inches, a diagonal near 5.0,
	 * so with width 1080 > 700 the icon2 drawable is used.
	 */
	private void getDeviceDensity() {
		
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		float wi = (float)width/(float)metrics.xdpi;
		float hi = (float)height/(float)metrics.ydpi;
		double x = Math.pow(wi,2);
		double y = Math.pow(hi,2);

		double screenInches = Math.sqrt(x+y);
		int addAppointmentImgId;
		
		if(screenInches>4.5 && width>700){
			addAppointmentImgId = R.drawable.add_appt_blue_icon2;
		}else{
			addAppointmentImgId = R.drawable.add_appt_blue_icon;
		}
		
		String bookAppointment = getResources().getString(R.string.book_your_appointment);
		// Two spaces are appended to the localized text before the span is placed.
		SpannableStringBuilder ssb = new SpannableStringBuilder(bookAppointment+"  ");
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), addAppointmentImgId);
		ImageSpan imageSpan = new ImageSpan(bitmap);
		// The span runs from length-29 to length-27 of the localized string, so that string needs
		// at least 29 characters or setSpan rejects the negative start.
		ssb.setSpan(imageSpan, bookAppointment.length()-29, (bookAppointment.length()+1-28), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		
		txtNoDataFound.setText(ssb, TextView.BufferType.SPANNABLE);
		
	}
	
	/*
	 * Shows or hides the pull to refresh indicator.
	 */
	public void setPullToRefreshValue(Boolean val){
		// No-op before onCreateView has found the layout.
		if(mPullToRefreshLayout != null)
			mPullToRefreshLayout.setRefreshing(val);
		
	}
	
	
	/*
	 * method to initiate sync from server 
	 */
	public void syncDataFromServer(String scrollOption) throws Exception {
		// Called by the pull-to-refresh listener with "future" and by the end-of-list scroll with
		// "past".
		System.out.println("YYYYsyncDataFromServer"+scrollOption);
		isInternetPresent = cd.isConnectingToInternet(); 
		
		if(isInternetPresent){
			// The anchor is the first row in shown order, which after sorting is a 12:00 AM entry
			// when any exist; with no adapter or no rows the current time is used.
			if(adapter!=null && adapter.data != null && !adapter.data.isEmpty()){
				Date apptDate = adapter.data.get(0).getApptDate();
				syncData(apptDate, scrollOption, true);
			}else{
				syncData(new Date(), scrollOption, true);
			}
			
			
		}else{
			Toast.makeText(mActivity, R.string.internet_not_available, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	/*
	 * requests a sync of the appointment data from the server
	 */
	public void syncData(final Date apptDate,final String apptFilterFlag,final boolean isScroll) throws Exception{
		// Resolves the device registration id for the patient in the session; a missing or
		// non-numeric PtID throws here, before any account lookup, and callers catch it.
		final String regId  = DbHelper.getInstance(mActivity).getDeviceRegistrationID(Integer.parseInt(user.get("PtID")));
		mAccountManager = (AccountManager) mActivity.getSystemService(Context.ACCOUNT_SERVICE);
		// The token lookup is asynchronous: the sync is requested only in the callback, after an
		// account with this type is available, possibly after the platform prompts the user for
		// one.
		mAccountManager.getAuthTokenByFeatures("com.torvovel.esharapp.services.sync", "Full access", null, mActivity, null, null,new AccountManagerCallback<Bundle>() {
			@Override
			public void run(AccountManagerFuture<Bundle> future) {
				try {
					// getResult throws if the lookup failed or was cancelled; the catch below then
					// logs it and no sync is requested.
					Bundle bnd = future.getResult();
					String authAccount = bnd.getString(AccountManager.KEY_ACCOUNT_NAME); 
					Account account = new Account(authAccount, "com.torvovel.esharapp.services.sync");
							Bundle extras = new Bundle();
							extras.putBoolean("expedited", false);
							extras.putBoolean("do_not_retry", false);
							// A manual sync makes the framework run it even when automatic sync is
							// switched off.
							extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
							extras.putString("module", "appointmentModule");
							// The anchor date is sent as text in the appointment sync format, with
							// the future/past flag and whether the request came from list
							// scrolling.
							extras.putString("apptDateFilter", AppointmentConstantDef.appt_sync_formatter.format(apptDate));
							extras.putString("apptFilterFlag", apptFilterFlag);
							extras.putBoolean("isApptListScroll", isScroll);
							extras.putString("regId", regId);
							// the sync adapter runs a module only while its flag is raised
							CommanStoredPreferences.setSentenceBooleanPref(mActivity, "appointmentModule", true);
							// the appointment service syncs the appointments of the patient named here
							extras.putInt("ptid", Integer.parseInt(user.get("PtID")));
							// and the doctor whose list is open, which its refresh broadcast names
							extras.putString("doctorID", String.valueOf(bundle.getInt("doctor_id")));
							// The sync adapter for this authority reads these extras; this method
							// returns before any data arrives.
							ContentResolver.requestSync(account, "com.torvovel.esharapp.data.provider", extras);	  

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
		
	}
	
	
	// Filter list as per the edit action
	private ArrayList<PtMobAppointmentVO> filterApptListAsPerEditAction(List<PtMobAppointmentVO> list) {
		// Keeps only entries with status 16 or 0 in input order; an empty input gives an empty
		// list.
		List<PtMobAppointmentVO> singleList = new ArrayList<PtMobAppointmentVO>();
		for (PtMobAppointmentVO ptMobAppointmentVO : list) {
			if(ptMobAppointmentVO.getApptStatus() == 16 || ptMobAppointmentVO.getApptStatus() == 0){
				singleList.add(ptMobAppointmentVO);
			}
		}
		return (ArrayList<PtMobAppointmentVO>) singleList;
	}

	// Popup upon click on single appointment
	private void showPopup(PtMobAppointmentVO ppt, final Activity context, View v){
		isPopupShowing = true;
		final Dialog dialog;
		// Dates show as day, short month name and year joined by dots.
		final SimpleDateFormat  sdf = new SimpleDateFormat("dd.MMM.yyyy");
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;

		LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
		LayoutInflater layInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated into the activity's R.id.popup view when one exists and is then
		// set as the dialog's content.
		View layout = layInflater.inflate(R.layout.appointment_popup_layout, viewGroup);
		dialog.setContentView(layout);
		dialog.setCancelable(true);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				isPopupShowing = false;
				
			}
		});
		
		Button btnClosePopup = (Button) layout.findViewById(R.id.btn_close);
		Button cancelAppointment = (Button) layout.findViewById(R.id.btn_cancel_appointment);
		// The dialog is shown before its width is set and before its text views are filled.
		dialog.show();

		float dpi = getActivity().getBaseContext().getResources().getDisplayMetrics().density;
		// Width is half the root layout's pixel width times the density, plus 2; e.g. a 1200 px
		// root at density 2.0 gives 1200/2 = 600, 600 * 2.0 + 2 = 1202. It is applied only when
		// the root is wider than 800 px, otherwise the dialog keeps its default size.
		int width  = (int) (v.getWidth()/2 * dpi + 2);
		if(v.getWidth() > 800)
			dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

		physioNameTxt = (TextView) layout.findViewById(R.id.physioNameTxt);
		reqApptTxt = (TextView) layout.findViewById(R.id.reqApptTxt);
		reasonTxt = (TextView) layout.findViewById(R.id.reasonTxt);
		reasonLayout = (LinearLayout) layout.findViewById(R.id.reasonLayout);

		// Set data in the fields
		physioNameTxt.setText(ppt.getApptPhysio());
		reqApptTxt.setText(sdf.format(ppt.getApptDate())+" ");
		// A time of 12:00 AM marks an appointment with no set time, shown as "Anytime" after the
		// date.
		if(!TextUtils.isEmpty(ppt.getApptTime()) && ppt.getApptTime().equalsIgnoreCase("12:00 AM"))
			reqApptTxt.append("Anytime");
		else
		reqApptTxt.append(ppt.getApptTime());
		
		
		selectedApptId = ppt.getAppointmentId();
		// Passed into the entry that deletePendingAppt receives.
		deleteAppt = true;
		apptStatus = ppt.getApptStatus();
		// Notes, when present, are shown in the reason row; "Patient Remote Consult" notes also
		// hide the cancel button, so those entries can only be viewed.
		if(ppt.getNotes() != null && ppt.getNotes() != "" && ppt.getNotes().length() > 0){
			reasonLayout.setVisibility(View.VISIBLE);
			reasonTxt.setText(ppt.getNotes());
			if(ppt.getNotes().equalsIgnoreCase("Patient Remote Consult"))
				cancelAppointment.setVisibility(View.GONE);
		} else {
			reasonLayout.setVisibility(View.GONE);
		}
		btnClosePopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				isPopupShowing = false;
				dialog.dismiss();

			}
		});
		
		cancelAppointment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				 // Runs the local cancel in the background; the dialog closes without waiting for
				 // it.
				 new deletePendingAppointments().execute("https://appointments.example/RestEasy/PatientRadarWebService/getAppointmentList");
				 isPopupShowing = false;
				 dialog.dismiss();									

			}
		});


	}

	
	AlertDialog.Builder alertDialogBuilder = null;

	/**
	 * Cancels the selected appointment locally and refreshes the list
	 *
	 */
	private class deletePendingAppointments extends AsyncTask<String, Void, String> {
		/**
		 * Hands a single entry built from the popup's stored id, delete flag and status to
		 * deletePendingAppt for the session patient under the appointment module. A JSONException
		 * there is logged and the connectivity result is still returned.
		 */
		@Override
		protected String doInBackground(String... params) {
			alertDialogBuilder = null;
			List<PtMobAppointmentVO> mPtMobAppointmentVOList = null;
			PtMobAppointmentVO mPtMobAppointmentVO = null;
			mPtMobAppointmentVOList = new ArrayList<PtMobAppointmentVO>();
			mPtMobAppointmentVO = new PtMobAppointmentVO(selectedApptId, deleteAppt, apptStatus);
			mPtMobAppointmentVOList.add(mPtMobAppointmentVO);
			DbHelper dbHelper = DbHelper.getInstance(mActivity);
			try {
				dbHelper.deletePendingAppt(mPtMobAppointmentVOList,Integer.parseInt(user.get("PtID")), "appointmentModule");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			isInternetPresent = cd.isConnectingToInternet(); 
			if(isInternetPresent){
				return "Online";
			}else{
				return "Offline";
			}
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				
				isInternetPresent = cd.isConnectingToInternet(); 
				
				// "Offline" means the cancel is only saved locally so far; either way the sync
				// request and reload below still run.
				if(result.equals("Offline")){
					Toast.makeText(mActivity,R.string.offline_save_alert, Toast.LENGTH_SHORT).show();
					
				}else{
					Toast.makeText(mActivity,R.string.appoitment_cancelled_alert,Toast.LENGTH_SHORT).show();
				}

				//refresh Latest Appt From Server
				syncData(new Date(), scrollType, false);
				
				new refreshAppointmentList().execute("https://appointments.example/RestEasy/PatientRadarWebService/getAppointmentList");
				
			} catch (Exception e) {
				Toast.makeText(mActivity,R.string.error_message, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}
	/**
	 * Reloads the appointment list from the local database
	 */
	private class refreshAppointmentList extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// Reads the stored sync window for this patient, builds the list from the database
				// and hands it to onPostExecute as one JSON string under "patientAppointmentList".
				int ptId = 0;
				Cursor cursorApptSyncTime = null;
				DbHelper dbHelper = DbHelper.getInstance(mActivity);
				ptId = Integer.parseInt(user.get("PtID"));
				long futureEndDate = 0,paststartdate = 0,pastenddate=0;
				cursorApptSyncTime = dbHelper.getApptSyncTime(ptId, "appointmentModule");
				long dtLong =0;
				
				// Without a stored sync row all three bounds stay 0.
				if(cursorApptSyncTime!=null&&cursorApptSyncTime.getCount()>0){
					cursorApptSyncTime.moveToFirst();
		      	    futureEndDate = cursorApptSyncTime.getLong(cursorApptSyncTime.getColumnIndex("appt_future_end_date_utc"));
				    paststartdate = cursorApptSyncTime.getLong(cursorApptSyncTime.getColumnIndex("appt_past_start_date_utc"));
				    pastenddate = cursorApptSyncTime.getLong(cursorApptSyncTime.getColumnIndex("appt_past_end_date_utc"));
				   }
				if(cursorApptSyncTime!=null)
					cursorApptSyncTime.close();
				// Queried with 0, the past start and the future end; any failure in this method
				// returns null, which onPostExecute shows as an empty list.
				List<PtMobAppointmentVO> appointmentList = dbHelper.getAppointmentsFirstLogin(ptId ,dtLong, paststartdate, futureEndDate, 1);
				
			 	Gson gson = new Gson();
	 			JsonArray jsonArray = new JsonArray();
	 			for (int i =0; i<appointmentList.size(); i++) {
			    	jsonArray.add(gson.toJsonTree(appointmentList.get(i)));
			    }
			
				JsonObject finalJsonObject = new JsonObject();
				finalJsonObject.add("patientAppointmentList", jsonArray);
			 	finalJsonObject.addProperty("patientID", ptId);
			 	return finalJsonObject.toString();
				
			} catch (Exception e) {
				e.printStackTrace();
				
				return  null;
			}

		}
		@Override
		protected void onPostExecute(String result) {
			try {
				
				// Starts from an empty list, so a null or empty result shows the no-appointment
				// state.
				apptList = new ArrayList<PtMobAppointmentVO>();
				if (result != null && result.length() > 0) {
					Gson gson = new Gson();
					JSONObject apptJsonObject  = new JSONObject(result);
			       	  JSONArray apptJsonArray = new JSONArray();
			       	apptJsonArray = apptJsonObject
							.getJSONArray("patientAppointmentList");
					
				    for (int i = 0; i < apptJsonArray.length(); i++) {
				    	// Each JSON object is turned back into a new PtMobAppointmentVO with Gson.
				    	PtMobAppointmentVO ptMobAppointmentVO = gson.fromJson(apptJsonArray
						.getJSONObject(i).toString(), PtMobAppointmentVO.class);
						apptList.add(ptMobAppointmentVO);
				    }
			       	  
				}
				showApptList(apptList);
			} catch (Exception e) {
				// Parse or display errors show a long "Retry" toast instead of updating the list.
				showToast();
				e.printStackTrace();
			}
		}
		void showToast(){
			try {
	        	Toast.makeText(mActivity,"Retry", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void showApptList(final ArrayList<PtMobAppointmentVO> apptList) {
		// getIndex runs before the status -1 row is appended, so index points into the real
		// entries and the same object is still at that position afterwards.
		if (apptList != null && apptList.size() > 0) {
			int index = getIndex(apptList);
			spinner.setVisibility(View.GONE);
			layoutNoAppointments.setVisibility(View.GONE);

			PtMobAppointmentVO mPtMobAppointmentVO = new PtMobAppointmentVO();
			// A status -1 row is appended at the end; the item click never opens it, and
			// addApptDateHeader gives it no header.
			mPtMobAppointmentVO.setApptStatus(-1);
			apptList.add(apptList.size(), mPtMobAppointmentVO);

			globalVariable.setApptList(apptList);
            
			// "Anytime" appointments (12:00 AM) first, then the timed ones
			List<PtMobAppointmentVO> anytimeList = apptList.stream()
					.filter(a -> !TextUtils.isEmpty(a.getApptTime()) && a.getApptTime().equalsIgnoreCase("12:00 AM"))
					.collect(Collectors.toList());

			// All other entries, including those with an empty time, follow in the adapter's
			// list.
			List<PtMobAppointmentVO> timedList = apptList.stream()
					.filter(a -> TextUtils.isEmpty(a.getApptTime()) || !a.getApptTime().equalsIgnoreCase("12:00 AM"))
					.collect(Collectors.toList());

			ArrayList<PtMobAppointmentVO> sortedList = new ArrayList<>();
			sortedList.addAll(anytimeList);
            sortedList.addAll(timedList);
			// Headers are set in place on the sorted objects, so they follow the order shown.
			addApptDateHeader(sortedList);

            adapter = new NewAppointmentScreenAdapter(mActivity, sortedList);
			apptListView.setAdapter(adapter);
			// equals keys on doctor and clinic, so the row is found by identity.
			int selection = 0;
			// Each apptList object is in exactly one of the two filtered lists, so the loop finds
			// the upcoming entry by reference and stops within sortedList's bounds.
			while (sortedList.get(selection) != apptList.get(index))
				selection++;
			apptListView.setSelection(selection);
			adapter.notifyDataSetChanged(); 
			// A saved scroll state, when present, is restored after setSelection, so the user's
			// earlier position wins over the jump to the upcoming entry.
			if(state != null)
				apptListView.onRestoreInstanceState(state);
		}
		
		
			else {
			spinner.setVisibility(View.GONE);
			// The no-appointment layout stays hidden only when "got_it" exists and is true;
			// otherwise it is shown.
			if (CommanStoredPreferences.checkForPreferences(mActivity, "got_it")) {
				if (CommanStoredPreferences.getSentenceBooleanPref(mActivity, "got_it"))
					layoutNoAppointments.setVisibility(View.GONE);
				else {
					layoutNoAppointments.setVisibility(View.VISIBLE);
				}
			} else {
				layoutNoAppointments.setVisibility(View.VISIBLE);
			}
			
			// An adapter is still set for the empty or null list, which clears rows shown by a
			// previous load.
			adapter = new NewAppointmentScreenAdapter(mActivity, apptList);

				apptListView.setAdapter(adapter);
				adapter.notifyDataSetChanged(); 
				
			}
			if(!ConstantDef.isServerResponded){
				if(ConstantDef.isServerResponded==false)
					ConstantDef.isServerResponded=true;
				else
					ConstantDef.isServerResponded=false;
			}
			// Asks the activity to rebuild its options menu after each list update.
			mActivity.invalidateOptionsMenu();
		}

	/**
	 * Walks the list in order and marks an entry with a header when its date text differs from the
	 * last one recorded; the -1 row never gets one. Flags are set on the list's own objects.
	 */
	private ArrayList<PtMobAppointmentVO> addApptDateHeader(ArrayList<PtMobAppointmentVO> apptList) {
		ArrayList<String> dates = new ArrayList<String>();
		for (PtMobAppointmentVO ptMobAppointmentVO : apptList) {
			
			if(ptMobAppointmentVO.getApptStatus() == -1){
				ptMobAppointmentVO.setShowApptDateHeader(false);
				continue;
			}
			// Dates are compared by Date.toString(), which includes the time of day, so entries on
			// the same day with different stored times each get a header. An entry carries the
			// header when its date differs from the entry above it in the shown order.
			if(dates.isEmpty() || !dates.get(dates.size() - 1).equals(ptMobAppointmentVO.getApptDate().toString())){
				dates.add(ptMobAppointmentVO.getApptDate().toString());
				ptMobAppointmentVO.setShowApptDateHeader(true);
			} else {
				ptMobAppointmentVO.setShowApptDateHeader(false);
			}
			
		}
		return null;
	}

	/**
	 * Public entry point to reload the list from the local database without requesting a sync.
	 */
	public void refreshContent(){
		System.out.println("In refreshContent");
		new refreshAppointmentList().execute("https://appointments.example/RestEasy/PatientRadarWebService/getAppointmentList");
	}
	@Override
	public void onAttach(Activity activity) {
		// Stored activity is the context used by the sync calls, database access, popups and
		// toasts of this fragment.
		mActivity = activity;
		isPopupShowing = false;
		super.onAttach(activity);
	}
	
	/*
	 * gets the index to scroll for next appointment
	 */
	private int getIndex(ArrayList<PtMobAppointmentVO> apptList) {
		// Returns the position of the first entry whose date plus time is at or after now; if none
		// is, or a date and time can't be parsed, 0 or the position reached so far is returned.
		int index = 0;
		SimpleDateFormat sdfServer = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat sdfGridFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
		try {
			for(int i =0 ;i<apptList.size();i++){
				PtMobAppointmentVO appt = apptList.get(i);
				// Date and time are joined as "dd-MM-yyyy hh:mm a", e.g. "05-03-2024 10:30 AM"; a
				// null time gives "null", which fails to parse and ends the search.
				Date newUTCDate = sdfGridFormat.parse(sdfServer.format(appt.getApptDate())+" "+appt.getApptTime());
				// compare with the current time
				if(newUTCDate.getTime()>=System.currentTimeMillis()){
					index = i;
					break;
				}
				
				
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return index;
	}
	/**
	 * Opens the booking screen with the fragment arguments plus an inner tab number: 7 for the
	 * button shown by "remote_consult", 8 for the in-person button.
	 */
	private class CommonClickListener implements View.OnClickListener{

		@Override
		public void onClick(final View view) {
			// check the Internet connectivity
			if (!cd.isConnectingToInternet()) {
				Toast.makeText(getActivity(), "Please check Internet connection", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The tapped button loses its listener so repeated taps don't start the booking screen
			// twice.
			view.setOnClickListener(null); // this will disable the button
			switch(view.getId()){
			case R.id.material_design_floating_action_menu_item1:
				materialDesignFAM.close(true);
				// The inner tab is written into the fragment's own arguments bundle, so it remains
				// there after this tap.
				bundle.putInt("set_inner_tab", 7);
				Intent remoteconsult = new Intent(getActivity(), BookAppointmentActivity.class);
				remoteconsult.putExtras(bundle);
				startActivity(remoteconsult);
				break;
				
			case R.id.material_design_floating_action_menu_item2:
				materialDesignFAM.close(true);
				bundle.putInt("set_inner_tab", 8);
				Intent inPerson = new Intent(getActivity(), BookAppointmentActivity.class);
				inPerson.putExtras(bundle);
				startActivity(inPerson);
				
				
				break;
				
			}
			// After 2000 ms a new listener is attached to the same button, making it tappable
			// again.
			new Handler().postDelayed(new Runnable() {
			    @Override
			    public void run() {
			    	view.setOnClickListener(new CommonClickListener()); // set button enable
			    }
			}, 2000);
			
		}
		
	}
	
	
}
