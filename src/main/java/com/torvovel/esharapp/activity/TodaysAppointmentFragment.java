/*
 * Shows a patient's appointments from the local database in a list, lets the user cancel a pending
 * one through a popup, and asks the platform sync framework to fetch appointments from the server.
 * A background task reads rows through DbHelper, turns them into a JSON string with Gson, and
 * parses that string back into PtMobAppointmentVO objects in onPostExecute. It then hands them to
 * showApptList, which can filter them by doctor, flags date headers and installs a fresh adapter.
 * Tapping a row with status 0 or 16 opens showPopup, which stores the chosen appointment in
 * fields. Its cancel button starts deletePendingAppointments, which reads those fields, deletes
 * locally, requests a sync and reloads the list. Most steps use mActivity, which is set only in
 * onAttach, so they depend on the fragment being attached first.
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
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.TodaysAppointmentScreenAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.utils.AppointmentConstantDef;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodaysAppointmentFragment extends Fragment {

	/**
	 * Obtained in syncData each time a sync is requested.
	 */
	private AccountManager mAccountManager;
	/**
	 * Fragment arguments; showApptList reads them to decide whether to keep only one doctor's
	 * appointments.
	 */
	private Bundle bundle;
	private Activity mActivity;
	private Button btnGot;
	private RelativeLayout layoutNoAppointments, baseRootLayout;
	private ProgressBar spinner;
	private TextView txtNoDataFound;
	/**
	 * Replaced by a new list in each task's onPostExecute before it is passed to showApptList.
	 */
	ArrayList<PtMobAppointmentVO> apptList = new ArrayList<PtMobAppointmentVO>();
	/**
	 * Rebuilt on every showApptList call and null until the first one; the row click handler and
	 * syncDataFromServer read its data list.
	 */
	TodaysAppointmentScreenAdapter todaysAdapter;
	ListView apptListView;
	SessionManager session;
	HashMap<String, String> user;
	/**
	 * selectedApptId, deleteAppt and apptStatus are written by showPopup and read by
	 * deletePendingAppointments on its background thread, so they describe the most recently
	 * opened popup.
	 */
	String selectedApptId;
	boolean deleteAppt;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	final Context context = getActivity();
	GlobalClass globalVariable = null;
	AlertDialog.Builder alertDialogBuilder = null;
	TextView physioNameTxt,reqApptTxt,reasonTxt;
	ImageView ptImage;
	LinearLayout reasonLayout;
	/**
	 * Stops a second popup from opening while one is up; it is reset on dismiss, on either popup
	 * button and in onAttach.
	 */
	private boolean isPopupShowing = false;
	/**
	 * scrollType and isScroll are public and set from outside; showApptList uses them to pick the
	 * scroll position, and scrollType is also the filter flag sent after a cancellation.
	 */
	public String scrollType = "";
	public boolean isScroll = false;
	int apptStatus;

	/**
	 * Looks up the views, wires the row and button listeners and makes the spinner visible; among
	 * the methods here, only showApptList hides it again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (inflater == null) 
			return null;
		View view = (View) inflater.inflate(R.layout.todays_appointment_fragment, container, false);
		cd = new ConnectionDetector(getActivity().getApplicationContext());
		session = new SessionManager(getActivity().getApplicationContext());
		
		globalVariable = (GlobalClass) getActivity().getApplicationContext();
		// permitAll lifts every StrictMode thread check for the calling thread, so disk or network
		// work on it is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();

		StrictMode.setThreadPolicy(policy);

		user = session.getUserDetails();
		bundle = this.getArguments();
		
		baseRootLayout = (RelativeLayout) view.findViewById(R.id.base_root_layout);
		spinner = (ProgressBar) view.findViewById(R.id.progressBar1);
		spinner.setVisibility(View.GONE);
		txtNoDataFound = (TextView) view.findViewById(R.id.txt_no_data_found);
		layoutNoAppointments = (RelativeLayout) view
				.findViewById(R.id.layout_no_appointment);
		btnGot = (Button) view.findViewById(R.id.btnGotIt);
		apptListView = (ListView) view.findViewById(R.id.apptlist);
		
		new StringBuilder(user.get("PtName")).append(",").append(" ")
				.append(user.get("PtTorvovelID"));

		apptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the adapter's data directly, so the list holds only
				// appointment rows; date headers are flags on the rows, not separate entries.
				PtMobAppointmentVO vo = todaysAdapter.data.get(position);
				// Only pending (0) and pending-save (16) appointments can be modified
				if (vo.getApptStatus() == 0 || vo.getApptStatus() == 16) {
					if (!isPopupShowing) {
						showPopup(vo, mActivity, baseRootLayout);
					}
				} else {
					Toast.makeText(mActivity, R.string.no_modification, Toast.LENGTH_SHORT).show();
				}
			}
		});

		spinner.setVisibility(View.VISIBLE);

		// Storing got_it as true makes showApptList keep the empty-state panel hidden on later
		// empty lists.
		btnGot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommanStoredPreferences.setSentenceBooleanPref(
						getActivity(), "got_it",
						ConstantDef.TRUE_CONSTANT);
				layoutNoAppointments.setVisibility(View.GONE);
			}
		});
		
		getDeviceDensity();
		return view;
	}

	/**
	 * Estimates the screen diagonal in inches and places a matching icon inside the empty-list
	 * message. For example, 1080 by 1920 pixels at 480 dpi on both axes gives 2.25 and 4.0 inches,
	 * so sqrt(5.0625 + 16) ≈ 4.59. That is above 4.5 with a width over 700, so the larger icon is
	 * chosen.
	 */
	private void getDeviceDensity() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		float wi = width / dm.xdpi;
		float hi = height / dm.ydpi;

		float x = wi * wi;
		float y = hi * hi;

		double screenInches = Math.sqrt(x+y);
		int icon_res = 0;
		
		// Larger screens get the bigger icon
		if (screenInches > 4.5 && width > 700){
			icon_res = R.drawable.add_appt_blue_icon2;
		} else {
			icon_res = R.drawable.add_appt_blue_icon;
		}
		
		String phrase =  getResources().getString(R.string.book_your_appointment);
		SpannableStringBuilder sb = new SpannableStringBuilder(
				phrase + "  ");

		Bitmap bm = BitmapFactory.decodeResource(getResources(),icon_res);
		ImageSpan imageSpan = new ImageSpan(bm);
		// The span runs from length-16 to length-14, so the bitmap replaces the two characters at
		// those indexes. For example, a 40-character phrase gives 24 to 26. Every translation of
		// the string must be at least 16 characters long, or setSpan throws.
		sb.setSpan(imageSpan, phrase.length() - 16, phrase.length() + 1 - 15,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);

		txtNoDataFound.setText(sb, TextView.BufferType.SPANNABLE);
	}

	/**
	 * When online, asks for a sync anchored on the first listed row's date, or on now if the list
	 * is empty or not built yet, with the scroll flag set. When offline it only shows a toast and
	 * requests nothing.
	 */
	public void syncDataFromServer(String direction) throws Exception {
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			if (todaysAdapter != null && !todaysAdapter.data.isEmpty()) {
				// The first row's date is the sync anchor when the adapter holds at least one
				// row.
				syncData(todaysAdapter.data.get(0).getApptDate(), direction,
						true);
			} else {
				syncData(new Date(), direction, true);
			}
		} else {
			Toast.makeText(mActivity,
					R.string.internet_not_available, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The registration id is read synchronously before the account request. Because an activity is
	 * passed, getAuthTokenByFeatures can bring up account selection, and the callback later builds
	 * the sync extras and queues the sync. requestSync only schedules work, so nothing here waits
	 * for the server.
	 */
	public void syncData(final Date date, final String apptFilterFlag,
			final boolean isScroll) throws Exception {
		System.out.println("^^^^^^^^^^^^^^^^^^^^");
		String regID = DbHelper.getInstance(mActivity).getDeviceRegistrationID(
				Integer.parseInt(user.get("PtID")));
		mAccountManager = (AccountManager) mActivity
				.getSystemService(android.content.Context.ACCOUNT_SERVICE);

		mAccountManager
				.getAuthTokenByFeatures("com.torvovel.esharapp.services.sync", "Full access", null, mActivity,
						null, null, new AccountManagerCallback<Bundle>() {
							@Override
							public void run(AccountManagerFuture<Bundle> future) {
								try {
									// getResult blocks until the account request finishes; if it
									// fails, the exception is printed and no sync is requested.
									String accountName = future.getResult().getString(
											AccountManager.KEY_ACCOUNT_NAME);
									Account account = new Account(accountName,
											"com.torvovel.esharapp.services.sync"); 

									Bundle appSettingsBundle = new Bundle();

									appSettingsBundle.putBoolean(
											ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
									appSettingsBundle.putBoolean(
											ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
									appSettingsBundle.putBoolean(
											ContentResolver.SYNC_EXTRAS_MANUAL, true);
									appSettingsBundle.putString("module",
											"appointmentModule");
									// The anchor date is sent as text in the format held by
									// AppointmentConstantDef.appt_sync_formatter.
									appSettingsBundle.putString("apptDateFilter",
											AppointmentConstantDef.appt_sync_formatter.format(date));
									appSettingsBundle.putString("apptFilterFlag",
											apptFilterFlag);
									appSettingsBundle.putBoolean("isApptListScroll",
											isScroll);
									appSettingsBundle.putString("regId", regID);
									// the sync adapter runs a module only while its flag is raised
									CommanStoredPreferences.setSentenceBooleanPref(mActivity, "appointmentModule", true);
									// the appointment service syncs the appointments of the patient named here
									appSettingsBundle.putInt("ptid", Integer.parseInt(user.get("PtID")));

									ContentResolver.requestSync(account,
											"com.torvovel.esharapp.data.provider", appSettingsBundle);
								} catch (Exception e) {
									System.out.println(e.getMessage());
								}
							}
						}, null);

	}

	/**
	 * Loads the patient's appointments from the database for display. When isApptTableEmpty
	 * reports 0, it instead requests a future-direction sync and returns null, which onPostExecute
	 * turns into an empty list.
	 */
	private class getAppointmentList extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			spinner.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			Log.e("TODAYTODAY", "TODAYTODAYTODAY getAppointmentList");

			DbHelper db = DbHelper.getInstance(mActivity);

			int ptID = Integer.parseInt(user.get("PtID"));

			if (db.isApptTableEmpty(ptID) == 0) {
				Log.e("First Time login", "First Time login////////////////////////////////");
				try {
					syncData(new java.util.Date(), "future", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// These stay 0 when there is no sync-time row for the appointment module.
				long future_end_date_utc = 0, past_start_date_utc = 0, past_end_date_utc = 0;
				Cursor c = db.getApptSyncTime(ptID, "appointmentModule");
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					future_end_date_utc = c.getLong(c
							.getColumnIndex("appt_future_end_date_utc"));
					past_start_date_utc = c.getLong(c
							.getColumnIndex("appt_past_start_date_utc"));
					past_end_date_utc = c.getLong(c
							.getColumnIndex("appt_past_end_date_utc"));
				}
				if (c != null)
					c.close();

				// The query window runs from the stored past start to the stored future end.
				List<PtMobAppointmentVO> apptList = db.getAppointmentsFirstLogin(ptID,
						0L, past_start_date_utc, future_end_date_utc, 0);

				// Rows are serialized so the result can pass to onPostExecute as one String, where
				// it is parsed back into objects.
				Gson gson = new Gson();
				JsonArray jsonArray = new JsonArray();

				for (int i = 0; i < apptList.size(); i++) {
					JsonElement jsoneElement = gson.toJsonTree(apptList.get(i)); 
					jsonArray.add(jsoneElement);
				}

				JsonObject jsonObj = new JsonObject();
				jsonObj.add("patientAppointmentList", jsonArray);
				jsonObj.addProperty("patientID", ptID);
				return jsonObj.toString();

			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// Any parse or display failure ends in a Retry toast, and showApptList is then not
			// reached.
			try {
				Log.e("TodaysAppoint","TodaysAppoint result:"+ result);
				apptList = new ArrayList<PtMobAppointmentVO>();
				if (result != null && result.length() > 0) {
					Gson gson = new Gson();
					JSONObject postEngJson = new JSONObject(result);
					JSONArray postEngArray = postEngJson
							.getJSONArray("patientAppointmentList");
					for (int i = 0; i < postEngArray.length(); ++i) {
						JSONObject element = postEngArray.getJSONObject(i);
						PtMobAppointmentVO vo = gson.fromJson(
								element.toString(), PtMobAppointmentVO.class);
						apptList.add(vo);
					}
				}

				showApptList(apptList);
			} catch (Exception e) {
				Toast.makeText(mActivity, "Retry", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does the same database read as getAppointmentList but without the first-login check. A
	 * failure in the background returns null, which is shown as an empty list.
	 */
	private class refreshAppointmentList extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				DbHelper db = DbHelper.getInstance(mActivity);
				int ptID = Integer.parseInt(user.get("PtID"));

				long future_end_date_utc = 0, past_start_date_utc = 0, past_end_date_utc = 0;
				Cursor c = db.getApptSyncTime(ptID, "appointmentModule");
				if (c != null && c.getCount() > 0) {
					c.moveToFirst();
					future_end_date_utc = c.getLong(c
							.getColumnIndex("appt_future_end_date_utc"));
					past_start_date_utc = c.getLong(c
							.getColumnIndex("appt_past_start_date_utc"));
					past_end_date_utc = c.getLong(c
							.getColumnIndex("appt_past_end_date_utc"));
				}
				if (c != null)
					c.close();

				List<PtMobAppointmentVO> apptList = db
						.getAppointmentsFirstLogin(ptID, 0L,
								past_start_date_utc, future_end_date_utc, 0);

				Gson gson = new Gson();

				JsonArray jsonArray = new JsonArray();

				for (int i = 0; i < apptList.size(); i++) {
					JsonElement jsoneElement = gson.toJsonTree(apptList.get(i));
					jsonArray.add(jsoneElement);
				}

				JsonObject jsonObj = new JsonObject();
				jsonObj.add("patientAppointmentList", jsonArray);
				jsonObj.addProperty("patientID", ptID);
				return jsonObj.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String result) {

			try {
				apptList = new ArrayList<PtMobAppointmentVO>();
				if (result != null && result.length() > 0) {
					Gson gson = new Gson();
					JSONObject postEngJson = new JSONObject(result);
					JSONArray postEngArray = postEngJson
							.getJSONArray("patientAppointmentList");
					for (int i = 0; i < postEngArray.length(); ++i) {
						JSONObject element = postEngArray.getJSONObject(i);
						PtMobAppointmentVO vo = gson.fromJson(
								element.toString(), PtMobAppointmentVO.class);
						apptList.add(vo);
					}
				}
				showApptList(apptList);
			} catch (Exception e) {
				// The toast is wrapped in its own try so that a failure while showing it is only
				// printed.
				showToast();
				e.printStackTrace();
			}
		}

		void showToast() {
			try {
				Toast.makeText(mActivity, "Retry", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Cancels the appointment stored by showPopup. It deletes it in the database, reports Online
	 * or Offline by connectivity checked after the delete, then requests a sync and reloads the
	 * list.
	 */
	private class deletePendingAppointments extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			alertDialogBuilder = null;
			List<PtMobAppointmentVO> apptList = new ArrayList<PtMobAppointmentVO>();
			// A one-element list built from the popup's stored id, delete flag and status.
			apptList.add(new PtMobAppointmentVO(selectedApptId, deleteAppt,
					apptStatus));
			DbHelper db = DbHelper.getInstance(mActivity);
			try {
				db.deletePendingAppt(apptList,
						Integer.parseInt(user.get("PtID")),
						"appointmentModule");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				return "Online";
			}
			return "Offline";

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				isInternetPresent = cd.isConnectingToInternet();
				if (result.equals("Offline"))
					Toast.makeText(mActivity,
							R.string.offline_save_alert, Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(mActivity,
							R.string.appoitment_cancelled_alert, Toast.LENGTH_SHORT)
							.show();

				// The sync is only queued, so the reload that follows reads the local database at
				// once and shows the local deletion rather than the server's answer.
				syncData(new java.util.Date(), scrollType, false);
				new refreshAppointmentList().execute("https://api.clinic-portal.example/RestEasy/PatientRadarWebService/getAppointmentList");
			} catch (Exception e) {
				Toast.makeText(mActivity, R.string.error_message, Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps only rows with status 16 or 0, the same rule the row click uses to allow changes.
	 */
	private ArrayList<PtMobAppointmentVO> filterApptListAsPerEditAction(
			List<PtMobAppointmentVO> apptList) {
		List<PtMobAppointmentVO> filteredList = new ArrayList<PtMobAppointmentVO>();
		for (PtMobAppointmentVO vo : apptList) {
			if ((vo.getApptStatus() == 16 || vo
					.getApptStatus() == 0))
				filteredList.add(vo);
		}
		return (ArrayList<PtMobAppointmentVO>) filteredList;
	}

	@SuppressWarnings("deprecation")
	private void showPopup(PtMobAppointmentVO vo, final Activity context,
			View layout) {
		// The flag is set before the dialog exists, so taps that arrive while it is being built do
		// not open another.
		isPopupShowing = true;
		SimpleDateFormat format = new SimpleDateFormat("dd.MMM.yyyy");
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;

		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View scrollLayout = layoutInflater.inflate(R.layout.appointment_popup_layout, viewGroup);
		dialog.setContentView(scrollLayout);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isPopupShowing = false;
			}
		});
		Button btnClose = (Button) scrollLayout.findViewById(R.id.btn_close);
		Button btnRevokeAppt = (Button) scrollLayout.findViewById(R.id.btn_cancel_appointment);

		dialog.show();

		// getWidth()/2 uses integer division. For example, a 1000-pixel layout gives
		// 500 + 2 = 502.
		int width =(int)((layout.getWidth()/2) + 2.0f);
		
		 // Only layouts wider than 800 pixels get the half-width dialog; narrower ones keep the
		 // dialog's default width.
		 if(layout.getWidth() >800){
				dialog.getWindow().setLayout(width,ViewGroup.LayoutParams.WRAP_CONTENT);
				}
		 
		physioNameTxt = (TextView) scrollLayout.findViewById(R.id.physioNameTxt);
		reqApptTxt = (TextView) scrollLayout.findViewById(R.id.reqApptTxt);
		reasonTxt = (TextView) scrollLayout.findViewById(R.id.reasonTxt);
		reasonLayout = (LinearLayout) scrollLayout.findViewById(R.id.reasonLayout);

		physioNameTxt .setText(vo.getApptPhysio());
		reqApptTxt.setText(format.format(vo.getApptDate()) + " " + vo.getApptTime());
		// These three fields are what deletePendingAppointments reads when the cancel button is
		// pressed.
		selectedApptId = vo.getAppointmentId();
		deleteAppt = true;
		apptStatus = vo.getApptStatus();
		// The reason row appears only for non-null, non-empty notes.
		if (vo.getNotes()!= null && vo.getNotes() != "" && vo.getNotes().length()>0) {
			reasonLayout.setVisibility(View.VISIBLE);
			reasonTxt.setText(vo.getNotes());
		} else {
			reasonLayout.setVisibility(View.GONE);
		}

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPopupShowing = false;
				dialog.dismiss();
			}
		});

		btnRevokeAppt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task starts before the dialog closes; it reads the selection fields set
				// above, not this vo.
				new deletePendingAppointments().execute("https://api.clinic-portal.example/RestEasy/PatientRadarWebService/getAppointmentList");
				isPopupShowing = false;
				dialog.dismiss();
			}
		});
	}

	/**
	 * With the self-monitor key in the arguments, only rows whose doctor id matches doctor_id are
	 * kept. Clearing the passed list also empties the fragment's apptList field when that field
	 * was passed in, while the adapter gets the filtered copy.
	 */
	private void showApptList(ArrayList<PtMobAppointmentVO> apptList) {
		if (bundle != null && bundle.containsKey(DiseaseDetailScreen.SELF_MONITOR)) {
			ArrayList<PtMobAppointmentVO> list = new ArrayList<PtMobAppointmentVO>();
			int physioId = bundle.getInt("doctor_id");
			for (PtMobAppointmentVO vo : apptList) {
				if (vo.getApptDocId() == physioId)
					list.add(vo);
			}
			apptList.clear();
			apptList = list;
		}

		// A non-empty list hides the spinner and the empty panel, publishes the list to
		// GlobalClass, flags date headers and installs a new adapter.
		if (apptList != null && apptList.size() > 0) {

			spinner.setVisibility(View.GONE);
			layoutNoAppointments.setVisibility(View.GONE);
			globalVariable.setApptList(apptList);
			addApptDateHeader(apptList);
			todaysAdapter = new TodaysAppointmentScreenAdapter(mActivity,
					apptList);
			todaysAdapter.notifyDataSetChanged();
			apptListView.setAdapter(todaysAdapter);
			
			// A future scroll jumps to the top; a past scroll jumps to the last row, but only when
			// there are at least two rows.
			if (isScroll && (this.scrollType.equalsIgnoreCase("future"))) {
				apptListView.setSelection(0);
			}
			
			if (isScroll && (this.scrollType.equalsIgnoreCase("past"))) {
				if(apptList.size() > 1)
				apptListView.setSelection(apptList.size() - 1);
				
			}

		} else {
			// An empty list still gets an adapter so old rows disappear; the empty panel shows
			// unless got_it was stored as true.
			spinner.setVisibility(View.GONE);
			if (CommanStoredPreferences.checkForPreferences(mActivity,
					"got_it")
					&& CommanStoredPreferences.getSentenceBooleanPref(mActivity,
							"got_it")) {
				layoutNoAppointments.setVisibility(View.GONE);

			} else {
				layoutNoAppointments.setVisibility(View.VISIBLE);
			}
			todaysAdapter = new TodaysAppointmentScreenAdapter(mActivity,
					apptList);
			todaysAdapter.notifyDataSetChanged();
			apptListView.setAdapter(todaysAdapter);
		}

		// Sets the shared static flag to true once any list has been shown, then rebuilds the
		// options menu so it can reflect that flag.
		if (!ConstantDef.isServerResponded) {
			ConstantDef.isServerResponded = !ConstantDef.isServerResponded;
		}
		mActivity.invalidateOptionsMenu();
	}

	/**
	 * Flags the first row of each distinct date for a header and clears the flag on the rest,
	 * whether or not equal dates are adjacent. For example, dates A, A, B, A give true, false,
	 * true, false. Dates are compared by Date.toString, which includes the time of day, so two
	 * rows on the same day with different times both get headers.
	 */
	private ArrayList<PtMobAppointmentVO> addApptDateHeader(
			ArrayList<PtMobAppointmentVO> apptList) {
		ArrayList<String> list = new ArrayList<String>();
		for (PtMobAppointmentVO vo : apptList) {
			if (list.contains(vo.getApptDate().toString()))
				vo.setShowApptDateHeader(false);
			else {
				list.add(vo.getApptDate().toString());
				vo.setShowApptDateHeader(true);
			}
		}
		return null;
	}

	/**
	 * Returns DbHelper's count of requested appointments for the logged-in patient.
	 */
	private int getRequestedApptCount() {

		return DbHelper.getInstance(mActivity).getRequestedApptCount(
				Integer.parseInt(user.get("PtID")));
	}

	/**
	 * Reloads the list from the local database only; it requests no sync.
	 */
	public void refreshContent() {
		System.out.println("In refreshContent");

		new refreshAppointmentList()
				.execute("https://api.clinic-portal.example/RestEasy/PatientRadarWebService/getAppointmentList");
	}

	/**
	 * Stores the activity that most other methods use and clears any popup state left from an
	 * earlier attachment.
	 */
	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		isPopupShowing = false;
		super.onAttach(activity);
	}

}
