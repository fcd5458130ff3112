/*
 * Lets a logged-in doctor type feedback and send it to a feedback web service. The send button
 * stays dimmed and inert until the trimmed text is longer than one character, and only then does
 * it get a CommonClickListner. A click detaches that listener and rereads the text; if the network
 * is up, sendFeedbackApi builds a JSON body from the profile fields that getIntentData filled from
 * the session and stored preferences. ConnectToServer runs the request and answers through
 * onRetrofitCallBack, which clears the text, shows a toast and closes the screen. Leaving with
 * non-blank text first asks before discarding it.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.networkrequest.ConnectToServer;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.utils.ccavenue.LoadingDialog;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class HelpMessage extends AppCompatActivity implements ConnectToServer.retrofitcallbackListner {
	
	EditText emailTxt, contactTxt, feedbackTxt;
	/**
	 * feedback holds the latest trimmed text, written by the text watcher and the click listener
	 * and read by onBackPressed and both JSON builders; it stays null until the user first types.
	 */
	String  contactDtails, feedback;
	Button sendBtn;
	/**
	 * user_id stays 0 unless the intent carries the fromPatientList extra.
	 */
	int  user_id;
	HashMap<String, String> loginEsharDetail;
	SessionManager session;
	HashMap<String, String> feedbackMap = new HashMap<>();
	private Toolbar toolbar;
	/**
	 * 0 means no doctor is known, and the doctorId key is then left out of the request body.
	 */
	private Integer doctorId = 0;
	private String doctorName = "";
	private String action = "";
	private String transactionId = "";
	String mbNumber = "";
	String email = "";
	String location = "";
	String resource = "";
	String user_name = "";
	String clinic_name = "";
	/**
	 * This tag goes to ConnectToServer and comes back in onRetrofitCallBack, where it marks the
	 * reply as this screen's feedback request.
	 */
	private final String SENDFEEDBACKACTION = "sendFeedbackAction";
	AlertDialog mAlert = null;
	Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_message);

		mActivity = this;

		Helper.changeNotificatonBarColor(this, Color.BLACK);
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);
		toolbar.setBackgroundColor(getResources().getColor(R.color.black));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.contact_us));
		session = new SessionManager(getApplicationContext());
		 sendBtn = (Button) findViewById(R.id.sendFeedback);

		feedbackTxt = (EditText) findViewById(R.id.feedback);
		
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The button starts disabled because no text has been typed yet.
		sendBtn.setClickable(false);
		sendBtn.setAlpha(0.5f);
		feedbackTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
		feedbackTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The text is trimmed, so spaces alone keep the button disabled; "ok" (length 2)
				// enables it, but "a" does not.
				feedback = feedbackTxt.getText().toString().trim();
					if(feedback.length() > 1){
						sendBtn.setAlpha(1.0f);
						// A view keeps only one click listener, so each qualifying change replaces
						// the previous one.
						sendBtn.setOnClickListener( new CommonClickListner());
					}else{
						// setOnClickListener makes a view clickable again, so clickable is cleared
						// after it, not before.
						sendBtn.setOnClickListener( null);
						sendBtn.setClickable(false);
						sendBtn.setAlpha(0.5f);
					}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// This runs after the views are bound and fills the profile fields that the request body
		// reads.
		getIntentData();

		Drawable upArrow = getResources().getDrawable(R.drawable.arrow_left_new);
		upArrow.setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		getSupportActionBar().setHomeAsUpIndicator(upArrow);
	}

	private void getIntentData() {
		// Only the fromPatientList extra fills these fields; without it the ids stay 0 and the
		// strings stay empty.
		if(getIntent().getExtras() != null)	{
			if(getIntent().hasExtra("fromPatientList")){
				loginEsharDetail = session.getLoginUserDetails();
				// Integer.parseInt throws NumberFormatException if the session has no doctorID or
				// holds non-numeric text.
				doctorId = Integer.parseInt(loginEsharDetail.get("doctorID"));
				doctorName = loginEsharDetail.get("doctorName");
				user_name = doctorName;
				// The extra's value becomes action, which is sent together with doctorName only
				// when both are non-empty.
				action = getIntent().getStringExtra("fromPatientList");
				user_id = Integer.parseInt(loginEsharDetail.get("doctorID"));

				mbNumber = CommanStoredPreferences.getSentenceStringPref(mActivity,"profileDoctorCellPhone");
				email = CommanStoredPreferences.getSentenceStringPref(mActivity,"profileDoctorEmail");
				location = CommanStoredPreferences.getSentenceStringPref(mActivity,"profileDoctorCityName");
				clinic_name = loginEsharDetail.get("doctorOrgName");
				resource = "ESHARApp";
			}
		}
	}

	@Override
	public void onBackPressed() {
		// isNotBlank treats null (nothing typed yet) and whitespace as blank, so both cases leave
		// at once.
		if(StringUtils.isNotBlank(feedback)){
			showAlertForDiscardMessage();
		}else{
			finish();
		}
	}

	/**
	 * For alert message
	 */
	private void showAlertForDiscardMessage(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.Discard_msg));
		// The dialog cannot be cancelled, so a tap outside or the back key does not close it; the
		// user must pick Discard or Cancel.
		builder.setCancelable(false);
		builder.setPositiveButton("Discard", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		mAlert = builder.create();
		mAlert.show();
	}
	

	/**
	 * The work is posted to the main looper, so the network check and the button changes run on
	 * the UI thread after the current click handler returns.
	 */
	protected void sendFeedback(){
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post( new Runnable(){
			public void run(){
				if(Helper.isNetAvail(mActivity)) {

					sendFeedbackApi();
				}
				// The button is re-enabled whether or not a request went out, so with no network
				// the user can simply tap again.
				sendBtn.setClickable(true);
				sendBtn.setAlpha(1.0f);
				sendBtn.setOnClickListener( new CommonClickListner());
			}
		});
	}

	private void sendFeedbackApi(){
		JSONObject jobj = new JSONObject();
		// A JSONException from put is caught and printed, and the request still goes out with the
		// keys added before the failure.
		try {
			if(doctorId != 0 )
				jobj.put("doctorId", doctorId);

			if(!TextUtils.isEmpty(transactionId))
				jobj.put("transactionId", transactionId);

			if(!TextUtils.isEmpty(doctorName) && !TextUtils.isEmpty(action)){
				jobj.put("doctorName", doctorName);
				jobj.put("action", action);
			}

			// The keys from here on are sent on every request, whether or not the profile fields
			// were filled.
			jobj.put("contactNo", "");
			jobj.put("feedback", feedback);
			jobj.put("userId", user_id);
			jobj.put("name", user_name);
			jobj.put("deviceId", "SENDER_ID_PLACEHOLDER");
			jobj.put("mbNumber", mbNumber);
			jobj.put("email", email);
			jobj.put("clinicName", clinic_name);
			jobj.put("roleId", 10);
			jobj.put("requestSource", "ESHARApp");
			jobj.put("location", location);
			jobj.put("device_registeration_id", CommanStoredPreferences.getSentenceStringPref(mActivity,"regId"));
			jobj.put("domainName", "ht2");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The JSON goes as a string body, and the reply comes back through onRetrofitCallBack
		// tagged with SENDFEEDBACKACTION.
		Call<String> call = ConnectToServer.getRetrofitAPI("https://feedback.service.example/RestEasy/PatientRadarWebService/")
				.sendFeedback(jobj.toString());

		new ConnectToServer().getDataFromServer(mActivity,call, SENDFEEDBACKACTION, this, "", true);

	}

	/**
	 * Builds the same body on a background thread, posts it through Helper.createHTTPConnection to
	 * the URL given as args[0], and shows a loading dialog while it runs.
	 */
	private class SaveHelpFeedback extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			LoadingDialog.showLoadingDialog(mActivity, "Please Wait...");
		}

		@Override
		protected String doInBackground(String... args) {
			JSONObject jobj = new JSONObject();
			try {
				if(doctorId != 0 )
					jobj.put("doctorId", doctorId);

				if(!TextUtils.isEmpty(transactionId))
					jobj.put("transactionId", transactionId);

				if(!TextUtils.isEmpty(doctorName) && !TextUtils.isEmpty(action)){
					jobj.put("doctorName", doctorName);
					jobj.put("action", action);
				}

				jobj.put("contactNo", "");
				jobj.put("feedback", feedback);
				jobj.put("userId", user_id);
				jobj.put("name", user_name);
				jobj.put("deviceId", "SENDER_ID_PLACEHOLDER");
				jobj.put("mbNumber", mbNumber);
				jobj.put("email", email);
				jobj.put("clinicName", clinic_name);
				jobj.put("roleId", 10);
				// Here requestSource takes resource, which is set only when fromPatientList is
				// present; sendFeedbackApi sends a fixed value instead.
				jobj.put("requestSource", resource);
				jobj.put("location", location);
				jobj.put("device_registeration_id", CommanStoredPreferences.getSentenceStringPref(mActivity,"regId"));

				jobj.put("domainName", "ht2");
				return Helper.createHTTPConnection(args[0], jobj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// null is also returned after an exception; onPostExecute counts only a reply
			// containing the refused string as a failure.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			feedbackTxt.setText("");
			// A success toast appears unless the reply contains the refused string; the dialog is
			// then cancelled and the screen closes.
			if(result != null && result.contains(getResources().getString(R.string.refused))){
				Toast.makeText(getBaseContext(), getResources().getString(R.string.server_down_msg), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getBaseContext(), getResources().getString(R.string.help_message_success_return_string), Toast.LENGTH_LONG).show();
			}
			LoadingDialog.cancelLoading(mActivity);
			finish();
		}

	}
	
	private class CommonClickListner implements View.OnClickListener {

		public void onClick(View v) {
			// The listener removes itself first so a second tap cannot send twice; sendFeedback
			// attaches a new one afterwards.
			v.setOnClickListener( null);
			if (v.getId() == R.id.sendFeedback) {
				sendBtn.setClickable(false);
				sendBtn.setAlpha(0.5f);
				feedback = feedbackTxt.getText().toString().trim();
				// The text is checked again at click time, so an empty field shows the
				// blank-feedback toast instead of sending.
				if(feedback.length() != 0){
					sendFeedback();
				}else{
					Toast.makeText(getBaseContext(), R.string.help_message_feedback_blank_string, Toast.LENGTH_SHORT).show();
				}
			} 
		}
		
	}

	@Override
	public void onRetrofitCallBack(String responseBody, String action, boolean isValidResponse) throws JSONException {


		// Replies that are not valid are ignored here, so the screen stays open and the button
		// re-enabled by sendFeedback allows a retry.
		if(isValidResponse) {
			if (action.equalsIgnoreCase(SENDFEEDBACKACTION) ) {
				feedbackTxt.setText("");
				if (!TextUtils.isEmpty(responseBody)) {
					// Text that is not JSON throws JSONException, which this method passes on to
					// its caller.
					JSONObject jsonObject = new JSONObject(responseBody);
					// Only an explicit "success": true counts as success; a missing key or false
					// shows the server-down message.
					if (jsonObject.has("success") && jsonObject.getBoolean("success")) {
						Toast.makeText(getBaseContext(), getResources().getString(R.string.help_message_success_return_string), Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(getBaseContext(), getResources().getString(R.string.server_down_msg), Toast.LENGTH_LONG).show();
					}
		        }else{
					Toast.makeText(getBaseContext(), getResources().getString(R.string.try_again), Toast.LENGTH_LONG).show();
				}

				finish();
			}
		}
	}

}
