/*
 * Shows a billing notice for a doctor's service and, when the user confirms while online, asks a
 * web service to add that doctor to the signed-in patient's chat list. onCreate reads the doctor,
 * clinic, service name, charges and selected service object from the launching intent and builds
 * the billing text. The confirm button calls mapDoctorWithPatient, which loads patient and
 * login-user details from SessionManager into fields and starts the AsyncTask. The task reads
 * those fields on a background thread to build a JSON body and sends it through Helper. On success
 * it records the mapping in the local database through DbHelper and closes the screen, so the
 * fields must be set before the task starts.
 */
package com.torvovel.esharapp.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PatientOnRadarVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class RadarPaymentActivity extends Activity {

	/** Data Keys **/
	public static final String KEY_DOCTOR_ID = "doctor_id";
	/**
	 * Intent extra keys read in onCreate; the doctor name, service name and charges are read as
	 * CharSequence and cast to String, and KEY_SELECTED_SERVICE_OBJ carries a serializable
	 * ChatEntity.
	 */
	public static final String KEY_CLINIC_ID = "clinic_id";
	public static final String KEY_DOCTOR_NAME = "doctor_name";
	public static final String KEY_RADAR_ACTIVATION_FLAG = "radar_activation_flag";
	public static final String KEY_RADAR_SERVICE_NAME = "radar_service_name";
	public static final String KEY_RADAR_SERVICE_CHARGES = "radar_service_charges";
	public static final String KEY_SELECTED_SERVICE_OBJ = "selected_service_obj";
	/** Data fields **/
	private int doctorId = 0;
	/**
	 * Set from the intent in onCreate and set again by mapDoctorWithPatient; the patient and
	 * login-user values come only from the session and are read later by the background task.
	 */
	private int clinicId = 0;
	private String doctorName = "";
	private String radarServiceName = "";
	private String radarServiceCharges = "";
	private int radarActivationFlag;
	private int patientId = 0;
	private String patientName = "";
	private int loginInEsharID = 0;
	private String loginEsharName = "";
	/** Layout Elements **/
	private ImageView imgBackNavigation;
	TextView paymentDetailsTxt;
	/**
	 * user holds the session's patient details under "PtID", "PtName" and "username";
	 * loginEsharDetail holds the login user under "doctorID" and "doctorName".
	 */
	HashMap<String, String> user, loginEsharDetail;
	Button cancelButton, addToChatListBtn;
	TextView paymentAlertTxt;
	/** Custom objects **/
	SessionManager session;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	/**
	 * Stays null when the intent has no service object, and the request is then sent without
	 * tariff, service, duration or price fields.
	 */
	ChatEntity serviceObj = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.radar_payment_screen);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		// Lets any operation, including network and disk access, run on the main thread without
		// StrictMode reacting.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		imgBackNavigation = (ImageView) findViewById(R.id.img_back_navigation);
		paymentDetailsTxt = (TextView) findViewById(R.id.patDetailsTxt);
		cancelButton = (Button) findViewById(R.id.cancelBtn);
		paymentAlertTxt = (TextView) findViewById(R.id.paymentAlertTxt);
		addToChatListBtn = (Button) findViewById(R.id.confirmBtn);

		cd = new ConnectionDetector(getApplicationContext());
		/** Back navigation **/
		imgBackNavigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadarPaymentActivity.this.finish();
			}
		});

		/** Cancel button listner **/
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadarPaymentActivity.this.finish();
			}
		});

		Intent intent = getIntent();
		if (intent != null) {
			// Missing int extras default to 0.
			doctorId = intent.getIntExtra(KEY_DOCTOR_ID, 0);
			clinicId = intent.getIntExtra(KEY_CLINIC_ID, 0);
			// An absent string extra gives null, which the concatenation below prints as "null".
			doctorName = (String) intent.getCharSequenceExtra(KEY_DOCTOR_NAME);
			radarActivationFlag = intent.getIntExtra(KEY_RADAR_ACTIVATION_FLAG,
					0);
			radarServiceName = (String) intent
					.getCharSequenceExtra(KEY_RADAR_SERVICE_NAME);
			radarServiceCharges = (String) intent
					.getCharSequenceExtra(KEY_RADAR_SERVICE_CHARGES);
			// Reads as "You will be billed for <doctor name> <service name> charge of <charges>",
			// with the charges text shown exactly as passed.
			paymentAlertTxt.setText("You will be billed for " + doctorName
					+ " " + radarServiceName + " charge of " + radarServiceCharges);

			serviceObj = (ChatEntity) getIntent().getSerializableExtra(
	                KEY_SELECTED_SERVICE_OBJ);
		}

		addToChatListBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Connectivity is checked on every click; when offline only a toast appears and no
				// request is sent.
				isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					mapDoctorWithPatient(doctorId, clinicId, doctorName,
							radarActivationFlag, serviceObj);
				} else {
					Toast.makeText(getApplicationContext(), "Offline",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		imgBackNavigation = (ImageView) findViewById(R.id.img_back_navigation);
		imgBackNavigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadarPaymentActivity.this.finish();
			}
		});
	}

	/**
	 * Copies its arguments into the fields the task reads, then loads session data.
	 * Integer.parseInt throws NumberFormatException on a missing or non-numeric "PtID" or
	 * "doctorID", and that happens before any request starts.
	 */
	private void mapDoctorWithPatient(int doctorId, int clinicId,
			String doctorName, int radarActivationFlag,
			ChatEntity serviceObject) {
		session = new SessionManager(getApplicationContext());
		user = session.getUserDetails();
		this.doctorId = doctorId;
		this.clinicId = clinicId;
		this.radarActivationFlag = radarActivationFlag;
		patientId = Integer.parseInt(user.get("PtID"));
		patientName = user.get("PtName");

		/** To get login user detail **/
		loginEsharDetail = session.getLoginUserDetails();
		loginInEsharID = Integer.parseInt(loginEsharDetail
				.get("doctorID"));
		loginEsharName = loginEsharDetail
				.get("doctorName");
		this.doctorName = doctorName;
		this.serviceObj = serviceObject;

		// Connectivity is checked again here, so a request starts only if the device is still
		// online.
		isInternetPresent = cd.isConnectingToInternet();
		if (isInternetPresent) {
			String url = "https://app.example/RestEasy/PatientRadarWebService/mapDoctorPatientInChatBuddyList";
			// The URL becomes params[0] in doInBackground.
			new doMapDoctorWithPatient().execute(url);
		} else {
			Toast.makeText(getApplicationContext(), "Offline",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * onPreExecute shows a progress dialog on the UI thread, doInBackground builds and sends the
	 * request, and onPostExecute closes the dialog and acts on the reply.
	 */
	private class doMapDoctorWithPatient extends
			AsyncTask<String, Void, String> {

		ProgressDialog dialog;
		ArrayList<ChatEntity> physioList;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(RadarPaymentActivity.this);
			dialog = new ProgressDialog(RadarPaymentActivity.this,
					ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
			dialog.setMessage("Please wait...");
			// Not cancelable, so the user can't leave the dialog until onPostExecute cancels it.
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Copies the doctor, clinic, patient and flag fields into the value object that
				// Gson serializes below.
				PatientOnRadarVO onRadar = new PatientOnRadarVO();
				onRadar.setDoctorId(doctorId);
				onRadar.setClinicId(clinicId);
				onRadar.setPatientId(patientId);
				onRadar.setPatientName(patientName);
				onRadar.setDoctorName(doctorName);
				onRadar.setRequestedByUserName(user
						.get("username"));
				// Request time in milliseconds since the epoch.
				onRadar.setRequestedDateTimeUtc(new Date().getTime());
				onRadar.setRadarActivationFlag(radarActivationFlag);
				// The creator id is the patient id, parsed again from the session.
				onRadar.setCreatedById(Integer.parseInt(user
						.get("PtID")));
				onRadar.setCreatedByName(user
						.get("username"));
				if (serviceObj != null) {
					onRadar.setEb_service_tariff_id(serviceObj
							.getEb_service_tariff_id());
					onRadar.setEvm_service_id(serviceObj.getEvm_service_id());
					onRadar.setDuration(serviceObj.getDuration());
					onRadar.setDurationMode(serviceObj.getDurationMode());
					onRadar.setService_name(serviceObj.getService_name());
					onRadar.setService_price(serviceObj.getService_price());
				}
				
				// The body has the shape {"mapOfflineRadarPatients":[{...}],
				// "callFromPatientApp":1, "syncDoctorID":0, ...}: a one-element array holding the
				// serialized request, plus the login user as creator.
				Gson gson = new Gson();
				JsonArray jsonArray = new JsonArray();
				JsonObject jsonObject = new JsonObject();
				jsonArray.add(gson.toJsonTree(onRadar));
				jsonObject.add("mapOfflineRadarPatients", jsonArray);
				jsonObject.addProperty("callFromPatientApp", 1);
				jsonObject.addProperty("syncDoctorID", 0);
				jsonObject.addProperty("registrationID", "");
				jsonObject.addProperty("radar_flag", 0);
				jsonObject.addProperty("created_by_id",loginInEsharID);
				jsonObject.addProperty("created_by_name", loginEsharName);
				jsonObject.addProperty("requestSource","ESHARApp");

				// Passes the URL and the JSON text to Helper and returns its reply; any exception
				// is printed and the method returns null.
				String response = Helper.createHTTPConnection(params[0],
						jsonObject.toString());

				return response;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is cancelled before parsing so it closes on every path, including errors.
			dialog.cancel();
			try {
				if (result != null || result != "" || result.length() > 0) {

					// The reply must be a JSON object with integer "success" and "id"; a missing
					// key or another type throws, and the catch closes the screen.
					JSONObject jsonObj = new JSONObject(result);
					Integer success = (Integer) jsonObj.get("success");
					Integer patientbuddyId = (Integer) jsonObj.get("id");

					// For example success 0 with id 17 saves buddy 17 locally, shows a toast and
					// closes; success 0 with id 0, or any non-zero success, shows the "already
					// added" dialog and keeps the screen open.
					if (success == 0 && patientbuddyId > 0) {
						// Stores the patient, doctor, clinic, returned buddy id and patient name
						// through the DbHelper instance.
						DbHelper.getInstance(RadarPaymentActivity.this)
								.mapDoctorPatientInChatBuddyList(patientId,
										doctorId, clinicId, patientbuddyId,
										patientName);
						Toast.makeText(
								getApplicationContext(),
								" Successfully Activated ",
								Toast.LENGTH_SHORT).show();
						RadarPaymentActivity.this.finish();
					} else {
						showError("Already added to your chat list");
					}

				}
			} catch (Exception e) {
				// Any parsing failure closes the activity without a message.
				finish();
				e.printStackTrace();
			}
		}

		/**
		 * Shows a modal alert whose OK button only dismisses it, leaving the payment screen open.
		 */
		private void showError(String msg) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					RadarPaymentActivity.this);
			builder.setTitle("");
			builder.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

}
