/*
 * Reports the device's push token, read from the regId preference that
 * MyFirebaseMessagingService.onNewToken writes, to the application server along with device
 * details. registerGCM refreshes the device details and the token. When DeviceRegistrationMapping
 * has no registration for the doctor, it posts them in a background AsyncTask. Only a reply with
 * success 1 makes storeRegistrationId save the token to the database, the session and shared
 * preferences. The device details live in static fields that every instance shares and that
 * getDeviceInfo rewrites.
 */
package com.torvovel.esharapp.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.torvovel.esharapp.activity.LoginActivity;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.DeviceRegistrationMapping;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterId {

	// Context
	Context context;

	// GCM Registration ID.
	String regId;
	/**
	 * These are shared by all instances and overwritten by each getDeviceInfo call; HttpAsyncTask1
	 * reads them when it runs, not when it is created.
	 */
	static String address = "";
	static String appVersion = "";
	static String PhoneModel = "";
	static String AndroidVersion = "";
	private DbHelper dbHelper;
	private int doctorId = 0;

	private HashMap<String, String> user;
	private SessionManager session;

	public RegisterId(Context context) {
		this.context = context;
        this.regId = CommanStoredPreferences.getSentenceStringPref(context, "regId");
        this.session = new SessionManager(context);
        this.user = session.getLoginUserDetails();
        // The session must hold a numeric doctorID, otherwise parseInt throws and no instance is
        // created.
        this.doctorId = Integer.parseInt(user.get("doctorID"));
        this.dbHelper = DbHelper.getInstance(context);
	}

	public String registerGCM() {

			getDeviceInfo(context);

			// Read again because the token may have been replaced since construction.
			regId = CommanStoredPreferences.getSentenceStringPref(this.context, "regId");

			String registrationId = DeviceRegistrationMapping.getDeviceRegistrationID(this.doctorId, dbHelper.getReadableDatabase());
			// The post is made only when no registration is known for this doctor. Either way the
			// current token is returned at once, before any server reply arrives.
			if(TextUtils.isEmpty(registrationId)){
				shareRegistrartionToApplicatinServer();
			}


			Log.d("RegisterActivity", "registerGCM - successfully registered with GCM server - " + "regId: " + regId);


		return regId;
	}

	private String getRegistrationId(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String registrationId = prefs.getString("regId", "");
		if (registrationId.isEmpty()) {
			Log.i("getRegistrationId::", "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration ID
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		// A version that was never stored reads as Integer.MIN_VALUE and so counts as changed. A
		// stored 12 against a current 13 also returns an empty string.
		if (registeredVersion != currentVersion) {
			Log.i("getRegistrationId::", "App version changed.");
			return "";
		}
		return registrationId;
	}


	public String registerGCM(int doctorId) {
		// Overrides the session's doctor id, so the lookup, the posted doctorID and the stored
		// mapping all use this id.
		this.doctorId= doctorId;

		getDeviceInfo(context);

		regId = CommanStoredPreferences.getSentenceStringPref(this.context, "regId");

		String registrationId = DeviceRegistrationMapping.getDeviceRegistrationID(doctorId, dbHelper.getReadableDatabase());
		if(TextUtils.isEmpty(registrationId)){
			shareRegistrartionToApplicatinServer();
		}
		Log.d("RegisterActivity", "registerGCM - successfully registered with GCM server - " + "regId: " + regId);

		return regId;
	}

	private static void getDeviceInfo(Context context) {

		// Get wifi mac address
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		address = wifiManager.getConnectionInfo().getMacAddress();

		// Get app version
		try {
			// If the package lookup fails, appVersion keeps whatever an earlier call stored.
			appVersion = Integer.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		PhoneModel = Build.MODEL;
		AndroidVersion = Build.VERSION.RELEASE;
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	private void storeRegistrationId(Context context, String regId) {

		//database entry
		DbHelper dbHelper = DbHelper.getInstance(context);
		dbHelper.insertDeviceRegistrationID(regId, doctorId);

		session.storeRegistrationIDInSession("regId", regId);

		// getRegistrationId reads this same preference file, so the token and version are checked
		// against each other there.
		final SharedPreferences prefs = context.getSharedPreferences(LoginActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		int appVersion = getAppVersion(context);

		session.storeApplicationVersionInSession("appVersion", appVersion);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("regId", regId);
		editor.putInt("appVersion", appVersion);
		// commit writes synchronously on the calling thread, which is the main thread when reached
		// from onPostExecute.
		editor.commit();
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			Log.d("RegisterActivity", "I never expected this! Going down, going down!" + e);
			throw new RuntimeException(e);
		}
	}



	private void shareRegistrartionToApplicatinServer() {

		String urlString = "https://app-server.example/RestEasy/PatientWebService/SaveGCMRegistartionID";

		// Starts the request and returns at once; onPostExecute handles the outcome.
		new HttpAsyncTask1().execute(urlString);

	}

	class HttpAsyncTask1 extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}


		@Override
		protected String doInBackground(String... urls) {

			// A fresh object gets each key only once, so accumulate stores plain values rather
			// than arrays.
			JSONObject jsonObject = new JSONObject();

			try {

				jsonObject.accumulate("registrationID", regId);
				jsonObject.accumulate("doctorID", String.valueOf(doctorId));
				jsonObject.accumulate("serverMappedKey", "YOUR_FCM_SERVER_KEY");
				jsonObject.accumulate("macAddress", address);
				jsonObject.accumulate("appVersion", appVersion);
				jsonObject.accumulate("phoneModel", PhoneModel);
				jsonObject.accumulate("androidVersion", AndroidVersion);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return Helper.createHTTPConnection(urls[0], jsonObject
					.toString());
		}


		@Override
		protected void onPostExecute(String result) {

			// Runs on the main thread. Only a body that starts with { is parsed, and a missing or
			// non-1 success value leaves nothing stored.
			if (!TextUtils.isEmpty(result) && result.startsWith("{")) {

				try {

					JSONObject jsonObject = new JSONObject(result);

					if (jsonObject.getInt("success") == 1) {
						storeRegistrationId(context, regId);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 		}

	}


	public int getDoctorId() {
		return this.doctorId;
	}

	public void setDoctorId(int patientId) {
	}


	/**
	 * Builds the same device fields as the registration post, without registrationID and doctorID,
	 * after refreshing the device details.
	 */
	public JSONObject getDeviceRegitratoionJson() {
		getDeviceInfo(context);
		JSONObject jsonObject = new JSONObject();

		try {

			jsonObject.accumulate("serverMappedKey", "YOUR_FCM_SERVER_KEY");
			jsonObject.accumulate("macAddress", address);
			jsonObject.accumulate("appVersion", appVersion);
			jsonObject.accumulate("phoneModel", PhoneModel);
			jsonObject.accumulate("androidVersion", AndroidVersion);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject;
	}
}
