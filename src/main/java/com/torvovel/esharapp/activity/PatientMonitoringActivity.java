/*
 * Shows a patient's monitoring parameters in a two-group expandable list ("Symptoms" and "Patient
 * Tracked Data"), checks what was entered, and saves it. On start a background task turns the
 * parameter list from PtMonitoringConstantDef.getStaticData into JSON, parses it back into
 * PtMonitorVO objects in ptMonitoringArrList, and showMonitoringParameterData splits those same
 * objects into childArrayList for the adapter. Tapping save runs sendResponse, which reads the
 * grouped lists and validates the first tracked value as a temperature. It then runs
 * savePtMonitoringResponse, which stores the flat list as JSON in the local database, starts
 * MonitoringDataSyncService through syncData and closes the screen.
 */
package com.torvovel.esharapp.activity;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.MonitoringParameterArrayAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.esharactivity.esharservice.MonitoringDataSyncService;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.PtMonitoringConstantDef;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMonitorVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is registered as a scroll listener, but its own scroll callbacks are empty; the list
 * uses the anonymous listener set in onCreate.
 */
public class PatientMonitoringActivity extends ExpandableListActivity 
implements AbsListView.OnScrollListener{
	
	/**
	 * Together these set the accepted temperature range: sendResponse allows FEVER_VALUE_MAX (50)
	 * to FEVER_VALUE_BOUNDARY (120), both inclusive.
	 */
	static final int FEVER_VALUE_BOUNDARY = 120;
	static final int FEVER_VALUE_MAX = 50;
	static final int FEVER_VALUE_MIN = 0;
	
	/**
	 * Needs two or three digits, then optionally a dot and exactly one digit: "98.6" and "101"
	 * match, while "9", "98." and "98.65" do not.
	 */
	private static final Pattern tempraturePattern = Pattern.compile("\\d{2,3}+(\\.\\d{1})?");
	
	ConnectionDetector cd;
	ArrayList<String> headersArrayList;
	/**
	 * Keys must equal the strings in headersArrayList, because sendResponse looks the groups up by
	 * header text.
	 */
	HashMap<String,ArrayList<PtMonitorVO>> childArrayList;
	private int loginDocId;
	private ContentResolver mContentResolver;
	
	static final String KEY_ID = "id";
	private ImageView imgBackNavigation;
	
	public static final String KEY_PT_MONITORING_PARAMETER = "ptMonitoringParameter";
	public static final String KEY_PT_MONITORING_RESPONSE = null;
	public static final String KEY_DOCTOR_ID = "doctor_id";
	public static final String KEY_CLINIC_ID = "clinic_id";
	private String loginDocName;
	
	private AccountManager mAccountManager;
	
	TextView ptNameTxt, ptTorvovelIdTxt;
	EditText commentTxt, msgTxt;
	ImageView ptImage;
	ImageView btnSave;
	SessionManager session;
	HashMap<String, String> user, userDoctorDetail;
	MonitoringParameterArrayAdapter ptMonitorParameterAdapter;
	ExpandableListView ptMonitorParameterList;
	ArrayList<HashMap<String, String>> monitoringParameterArrayList;
	ArrayList<HashMap<String, ArrayList>> monitoringParameterRespnseArrayList;
	/**
	 * Holds the same PtMonitorVO instances that are grouped in childArrayList, so values read by
	 * sendResponse and values serialized by formJsonObject come from the same objects.
	 */
	ArrayList<PtMonitorVO> ptMonitoringArrList = new ArrayList<PtMonitorVO>();
	/**
	 * Read from the launching intent and default to 0 when absent; both are copied into every
	 * saved response and into the sync service extras.
	 */
	int doctorID = 0, clinicID = 0;
	final Context context = this;
	boolean isInternetPresent = false;
	View loadingAlert;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patient_monitoring_screen);
		
		monitoringParameterArrayList = new ArrayList<HashMap<String,String>>();
		monitoringParameterRespnseArrayList = new ArrayList<HashMap<String,ArrayList>>();
		headersArrayList = new ArrayList<String>();
		childArrayList  = new HashMap<String,ArrayList<PtMonitorVO>>();
		
		session = new SessionManager(getApplicationContext());
		user= session.getUserDetails();
		userDoctorDetail = session.getLoginUserDetails();
		// Throws NumberFormatException if the session has no numeric "doctorID", and the activity
		// then fails to start.
		loginDocId = Integer.parseInt(userDoctorDetail.get("doctorID"));
		loginDocName = userDoctorDetail.get("doctorName");
		
		cd = new ConnectionDetector(getApplicationContext());
		
		// Allowing everything on the main thread lets disk and network calls made from UI
		// callbacks run without StrictMode penalties.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		
		btnSave = (ImageView) findViewById(R.id.btn_save);
		
		// The button stays disabled until the list is built; it is handed to the adapter in
		// showMonitoringParameterData.
		btnSave.setEnabled(false);
		
		
		/**
		 * Save Button Click Event
		 * */
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendResponse();
			}					
		});
		
		/**
		 * Back Button Click Event
		 * **/
		
		imgBackNavigation = (ImageView) findViewById(R.id.img_back_navigation);
		imgBackNavigation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		ptMonitorParameterList = (ExpandableListView)findViewById(android.R.id.list);
		// Group 0 is Symptoms and group 1 is tracked data; sendResponse relies on this order.
		headersArrayList.add("Symptoms");
		headersArrayList.add("Patient Tracked Data");
		
		commentTxt = (EditText)findViewById(R.id.enter_message);
		loadingAlert = (View)findViewById(R.id.loadingPanel);
		// Look up the action bar title view
		@SuppressWarnings("deprecation")
		int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		if (actionBarTitle > 0) {
			@SuppressWarnings("unused")
			TextView actionBarTitlHandler = (TextView) findViewById(actionBarTitle);
		}
		
		// Runs on the thread pool, so the load does not wait behind tasks started with plain
		// execute(). Its onPostExecute runs on the UI thread after onCreate has returned, by which
		// time the intent extras below are already read.
		new getPatientMonitoringParameterAgainstLatestCase().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
		/**
		 * Doctor and clinic ids passed with the intent
		 * */
		
		Intent intent = getIntent();
		if (intent != null){
			doctorID = intent.getIntExtra(KEY_DOCTOR_ID, 0);
			clinicID = intent.getIntExtra(KEY_CLINIC_ID, 0);
		}
		

		// Scrolling hides the soft keyboard and clears focus, so a field that scrolls out of view
		// does not keep input.
		ptMonitorParameterList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager inputManager = (InputMethodManager) getApplicationContext().getSystemService(
				        Context.INPUT_METHOD_SERVICE);
				
				// hide the keyboard if a view has focus
				if(getCurrentFocus() != null) {
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					getCurrentFocus().clearFocus();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.send_response_btn_menu, menu);
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}
	
	/**
	 * There are no handled menu items; every selection goes to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection	
 
        switch (item.getItemId())
        {
        	default: 
        		return super.onOptionsItemSelected(item);
        }    	
        
    }
	
	/**
	 * Splits the parameters by getAutoMonitorParameter(). For example, with values [0, 1, 0],
	 * items 1 and 3 go to Symptoms and item 2 goes to Patient Tracked Data. The groups are then
	 * rebuilt into a new adapter.
	 */
	private void showMonitoringParameterData(ArrayList<PtMonitorVO> ptMonitoringArrList) {
		ArrayList<PtMonitorVO> symptomsList = new ArrayList<PtMonitorVO>();
		ArrayList<PtMonitorVO> patientTrackedDataList = new ArrayList<PtMonitorVO>();
		
		for(int i = 0; i < ptMonitoringArrList.size(); i++) {
			PtMonitorVO ptMonitorVO = ptMonitoringArrList.get(i);
			if (ptMonitorVO.getAutoMonitorParameter() == 1) {
				patientTrackedDataList.add(ptMonitorVO);
			} else {
				symptomsList.add(ptMonitorVO);
			}
		}
		
		// put replaces any earlier group, so calling this again shows only the latest split.
		childArrayList.put("Symptoms", symptomsList);
		childArrayList.put("Patient Tracked Data", patientTrackedDataList );
		
		ptMonitorParameterAdapter = new MonitoringParameterArrayAdapter(this, this, headersArrayList, childArrayList,btnSave);
		
		ptMonitorParameterList.setIndicatorBounds(0, 20);
		
		ptMonitorParameterList.setAdapter(ptMonitorParameterAdapter);
		// Only the Symptoms group is expanded at first, with animation.
		ptMonitorParameterList.expandGroup(0, true);
	}
	
	/**
	 * Builds the upload payload from ptMonitoringArrList. Each item is changed in place: it gets
	 * the comment text, case id 0, the session patient id, the intent doctor and clinic ids, and
	 * id -1. The items then sit in a "patientMonitoringParameter" array next to the given SQLite
	 * id. savePtMonitoringResponse passes -1, because the row id is not known until the insert
	 * returns.
	 */
	@SuppressWarnings("unchecked")
	private String formJsonObject(int ptMonitoringResponseSqliteId ) {
		Gson gson = new Gson();
		JsonArray ptMonitoringJson = new JsonArray();
		for (PtMonitorVO ptMonitorVO : ptMonitoringArrList) {
			ptMonitorVO.setComments(commentTxt.getText().toString());
			ptMonitorVO.setPtCaseId(0);
			ptMonitorVO.setPatientId(Integer.parseInt(user.get("PtID")));
			ptMonitorVO.setDoctorId(doctorID);
			ptMonitorVO.setClinicId(clinicID);
			ptMonitorVO.setId(-1);
			
			ptMonitoringJson.add(gson.toJsonTree(ptMonitorVO));
		}
		JsonObject jsonObject = new JsonObject();
		jsonObject.add("patientMonitoringParameter", ptMonitoringJson);
		jsonObject.addProperty("ptMonitoringResponseSqliteId", ptMonitoringResponseSqliteId);
		return jsonObject.toString();	
	}
	
	/**
	 * Posts to the server through syncParameterData. The result is stored, and its parameters are
	 * added to the list already on screen.
	 */
	private void fetchParametersFromServer() {
		String serverUrl = "https://api.monitoring.example/RestEasy/PatientRadarWebService/getPatientMonitoringParameter";
		new syncParameterData().execute(serverUrl);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Shared by all temperature checks; the dialog can only be closed with its OK button.
	 */
	private void showAlert() {
		AlertDialog alertDialog = new AlertDialog.Builder(PatientMonitoringActivity.this).create();
				alertDialog.setCancelable(false);
				setAlertPopUp("Please Enter Correct Value", alertDialog);
	}
	
	private void setAlertPopUp(String message, final AlertDialog alertDialog){
		// Setting Dialog Message
		alertDialog.setMessage(message);
		// Setting OK Button
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				}
			});
		// Showing Alert Message
		alertDialog.show();
	}
	
	/**
	 * Starts MonitoringDataSyncService directly with an Intent. The ContentResolver sync keys are
	 * only plain extras in the bundle, next to the module name, the device registration id of the
	 * logged-in doctor, the patient id and the creator details.
	 */
	private void syncData() {
		
		DbHelper dbHelperNew = DbHelper.getInstance(PatientMonitoringActivity.this);
		String registrationID = dbHelperNew.getDeviceRegistrationID(loginDocId);
		
		Bundle bundle = new Bundle();
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
		bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		bundle.putString("module", "ptMonitoringResponse");
		bundle.putString("regId", registrationID);
		bundle.putInt("selfMonitorDocId", doctorID);
		bundle.putInt("selfMonitorClinicId", clinicID);
		bundle.putInt("ptid", Integer.parseInt(user.get("PtID")));
		bundle.putInt("created_by_id", loginDocId);
		bundle.putString("created_by_name", loginDocName);
		Intent intent = new Intent(PatientMonitoringActivity.this, MonitoringDataSyncService.class);
		intent.putExtras(bundle);
		startService(intent);
	}
	
	/**
	 * Validates the entered data, then either saves at once or asks the user to confirm saving
	 * with no data. The save button is disabled first; only the "No" answer turns it back on, so
	 * an invalid temperature or a failed save leaves it disabled.
	 */
	@SuppressWarnings({ "rawtypes" })
	private void sendResponse(){
		btnSave.setEnabled(false);
		ArrayList tempArr, finalArr;
		String ptNatureId = "";
		tempArr = childArrayList.get(headersArrayList.get(0));
		
		boolean isData = false;
		// A symptom counts as data when its response is non-null and neither "0" nor "No" (any
		// case). For example, ["No", "0", null] gives no data, while ["Yes"] does.
		for (int j = 0; j < tempArr.size(); j++){
			PtMonitorVO ptMonitoringVO =
					(PtMonitorVO) tempArr.get(j);
			
			ptNatureId = ptMonitoringVO.getPtMonitoringResponse();
			if(ptNatureId != null)
				if(!ptNatureId.equals("0")
						&& !ptNatureId.equalsIgnoreCase("No")) {
					isData = true;
					break;	
				}
		}
		
		double Temp;
		
		// temperature
		finalArr = (ArrayList)childArrayList.get(headersArrayList.get(1));
		// Expects the tracked group to have at least one item; its first item is read as the
		// temperature. An empty response leaves isData as set by the symptom loop.
		PtMonitorVO ptMonitoringVO =	(PtMonitorVO) finalArr.get(0);
		ptNatureId = ptMonitoringVO.getPtMonitoringResponse();
		
		if(ptNatureId != null && ptNatureId.trim().length() > 0) {
			
			boolean result = tempraturePattern.matcher(ptNatureId).matches();
			String firstChar = Character.toString(ptNatureId.charAt(0));	
			
			// A value that starts with "." or does not match the pattern is rejected before parsing.
			if(firstChar.equals(".") || !result)
			{
				showAlert();
				return;
			}
			else
			{
				Temp = Double.parseDouble(ptNatureId);
				// For example, "37.5" passes the pattern but is below 50, so the alert is shown;
				// "98.6" is in range and marks the response as having data.
				if (!(Temp >= FEVER_VALUE_MAX && Temp<=FEVER_VALUE_BOUNDARY)){
					showAlert();						
					return;
				} 
				if(!result)
				{
					showAlert();
					return;
				}
				else
				{
					isData = true;
				}
			}
		}
		
		// Both branches save through the same task and URL. When no data was found, the user must
		// confirm with Yes first.
		if(isData) {
			new savePtMonitoringResponse().execute("https://api.monitoring.example/RestEasy/PatientRadarWebService/savePtMonitoringResponse");
		}else{
			AlertDialog.Builder menuAlert = new AlertDialog.Builder(this);
			menuAlert.setMessage(getResources().getString(R.string.txt_save_without_data));

			menuAlert.setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				new savePtMonitoringResponse().execute("https://api.monitoring.example/RestEasy/PatientRadarWebService/savePtMonitoringResponse");
				}
				});
				menuAlert.setNegativeButton(getResources().getString(R.string.No), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						btnSave.setEnabled(true);
						dialog.cancel();
				}
			});
			menuAlert.show();	
		}
	}
	
	/**
	 * Makes a separate copy of the static parameter list and serializes it. onPostExecute of
	 * getPatientMonitoringParameterAgainstLatestCase parses the result back into PtMonitorVO
	 * objects.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes", "deprecation" })
		private String getPatientMonitoringParameter() throws Exception {
		String input;
		List<PtMonitorVO> ptMonitoringParameterList = new ArrayList<PtMonitorVO>();
		List<PtMonitorVO> pt = new ArrayList();
		pt = PtMonitoringConstantDef.getStaticData();
		if(pt != null && pt.size() > 0) {
			for (PtMonitorVO ptMonitorVO : pt) {
				ptMonitoringParameterList.add(ptMonitorVO);
			}
		}
		JsonObject jsonObject = convertPtMonitoringParameterToJsonObject(ptMonitoringParameterList);
		input = jsonObject.toString();
		
		return input;
	}
	
	/**
	 * Wraps each item's Gson tree in an array under "patientMonitoringParameter", the key both
	 * parsers read.
	 */
	private JsonObject convertPtMonitoringParameterToJsonObject(List<PtMonitorVO> monitoringParamsList) {
		Gson gson = new Gson();
		JsonArray ptMonitoringJson = new JsonArray();
		for (PtMonitorVO ptMonitorVO : monitoringParamsList) {
			ptMonitoringJson.add(gson.toJsonTree(ptMonitorVO));
		}
		JsonObject jsonObject = new JsonObject();
		jsonObject.add("patientMonitoringParameter", ptMonitoringJson);
		return jsonObject;
	}
	
	/**
	 * Saves the response locally in the background, then shows a toast, starts the sync service
	 * and closes the screen on the UI thread.
	 */
	private class savePtMonitoringResponse extends AsyncTask<String, Void, String> {
		  @Override
		  protected String doInBackground(String... params) {
			
			  	
			  	DbHelper dbHelperNew = DbHelper.getInstance(PatientMonitoringActivity.this);
			  	mContentResolver = getContentResolver();

			  	long ptMonitoringResponseSqliteId = -1;
		    	try {
		    		// The final argument 1 is passed as is to the offline insert. The returned row
		    		// id goes into the summary JSON; onPostExecute only checks that result for
		    		// null.
		    		ptMonitoringResponseSqliteId = dbHelperNew.insertPtMonitorResponseDataOffline(mContentResolver, formJsonObject((int)ptMonitoringResponseSqliteId), 1);
		    		
				  	JsonObject jsonObject = new JsonObject();
				  	jsonObject.addProperty("ptMonitoringResponseSqliteId", ptMonitoringResponseSqliteId);
				  	jsonObject.addProperty("created_by_id", loginDocId);
					jsonObject.addProperty("created_by_name", loginDocName);
					jsonObject.addProperty("requestSource",	"ESHARApp");
					return jsonObject.toString();
		      } catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
		    	return null;
		  }
		
		  @Override
		  protected void onPostExecute(String result) {
			  // A null result means the insert threw; nothing is shown and the activity stays
			  // open.
			  if(result != null) {
				  try {
					  	isInternetPresent = cd.isConnectingToInternet();
					  	
					  	if(isInternetPresent)
					  		Toast.makeText(getApplicationContext(), getResources().getString(R.string.online_save_alert), Toast.LENGTH_SHORT).show();
					  	else
					  		Toast.makeText(getApplicationContext(), getResources().getString(R.string.offline_save_alert), Toast.LENGTH_SHORT).show();
					  	
					  	// The service is started whether or not the device is online; the toast
					  	// text is the only difference between the two cases.
					  	syncData();
					  	
					  	finish();
				  } catch(Exception eJ){	
					  Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();

					  eJ.printStackTrace();
				  }
			  }
		 }
	}
	
	/**
	 * Fetches parameters for the patient from the given URL, stores them through DbHelper, then
	 * appends the parsed items to ptMonitoringArrList and rebuilds the list.
	 */
	@SuppressWarnings("unchecked")
	private class syncParameterData extends AsyncTask<String, Void, String> {
		  @Override
		  protected String doInBackground(String... params) {
			  	DbHelper dbHelperNew = DbHelper.getInstance(PatientMonitoringActivity.this);
			  	
			  	//last sync data
			    long lastSyncDate = dbHelperNew.getLastSyncDateTime(Integer.parseInt(user.get("PtID")), "PatientMonitoring"); 
			  try {
				    
				  	JsonObject jsonObject = new JsonObject();
				  	jsonObject.addProperty("patientID", user.get("PtID"));
				  	// Case id 0 is sent, which matches the case id formJsonObject writes into
				  	// saved responses.
				  	jsonObject.addProperty("ptCaseID", 0);
				  	
				  	String input = Helper.createHTTPConnection(params[0], jsonObject.toString());
				  	return  input;
			  } catch (Exception e) {
				  return null;
			  	}
		  	}

		  @SuppressWarnings("unused")
		@Override
		  protected void onPostExecute(String result) {
			try {
				// A response containing the "refused" string resource is treated as the server
				// being down and is not parsed.
				if(result != null && result.contains(getResources().getString(R.string.refused))){
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.server_down_msg), Toast.LENGTH_LONG).show();
				}
				else if(result != null && result.length() > 0) {
					DbHelper dbHelperNew = DbHelper.getInstance(PatientMonitoringActivity.this);
					dbHelperNew.syncPtMonitorParameterData(result, doctorID, clinicID, Integer.parseInt(user.get("PtID")));
					
					ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();
					Gson gson = new Gson();
					JSONObject jsonObject = new JSONObject(result);
					JSONArray jsonArray = jsonObject.getJSONArray("patientMonitoringParameter");
					PtMonitorVO ptMonitoringVO;
					for(int i = 0; i < jsonArray.length(); i++) {
						ptMonitoringVO = gson.fromJson(jsonArray.getJSONObject(i).toString(), PtMonitorVO.class);
						// Items are appended, so anything already in ptMonitoringArrList stays and
						// is shown again with the new items.
						ptMonitoringArrList.add(ptMonitoringVO);
					}
					showMonitoringParameterData(ptMonitoringArrList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		 }		
	}

/**
 * Loads the static parameter list off the UI thread and shows it. The loading panel is hidden in
 * both success and failure.
 */
private class getPatientMonitoringParameterAgainstLatestCase extends AsyncTask<String, Void, String> {
	  @Override
	  protected void onPreExecute() {
		  super.onPreExecute();
		  
	  }
	  @Override
	  protected String doInBackground(String... params) {
		  try {
		    	return getPatientMonitoringParameter();
			  
		  } catch (Exception e) {
			  e.printStackTrace();
			  // doInBackground runs off the UI thread, so the panel must be hidden through
			  // runOnUiThread; onPostExecute then receives null and only hides it again.
			  runOnUiThread(() -> loadingAlert.setVisibility(View.GONE));
			}
			return null;
	  	}
	
	  @SuppressWarnings("unchecked")
	@Override
	  protected void onPostExecute(String result) {
		  try {
			  // Hidden before parsing, so a malformed result still removes the spinner.
			  loadingAlert.setVisibility(View.GONE);
			
			  if(result != null && result.length() > 0) {
				  Gson gson = new Gson();
				  JSONObject jsonObject = new JSONObject(result);
				  JSONArray jsonArray = jsonObject.getJSONArray("patientMonitoringParameter");
				  PtMonitorVO ptMonitoringVO;
				  for(int i = 0; i < jsonArray.length(); i++) {
					  ptMonitoringVO = gson.fromJson(jsonArray.getJSONObject(i).toString(), PtMonitorVO.class);
					  ptMonitoringArrList.add(ptMonitoringVO);
				  }
				  showMonitoringParameterData(ptMonitoringArrList);
			  }
		  } catch (Exception e) {
		  		e.printStackTrace();
		  	}
	 }
	
}

private void setVisibilityOfSendButton() {
}

@Override
public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
}

@Override
public void onScrollStateChanged(AbsListView view, int scrollState) {
}
}
