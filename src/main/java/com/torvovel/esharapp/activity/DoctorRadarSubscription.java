/*
 * Shows a selected doctor, asks a web service for that doctor's radar fee options for the current
 * patient, and lets the patient pick one to start a subscription. onCreate loads the session user
 * and the launching intent's extras into fields, then callDoctorRadarFeeWebService runs
 * DoctorRadarFee off the main thread. Its onPostExecute either records an already paid state in
 * the local database or builds one button per fee option through poulateView. Tapping a button
 * opens showAlert; its OK starts DoctorRadarSubscriptionService with the chosen option and then
 * opens showPaymentAlert, which closes the screen. The doctor and patient values set by
 * extractDataFromBundle are read by the request, the dialogs and the service intent, so they must
 * be set before the first request.
 */
package com.torvovel.esharapp.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.service.DoctorRadarSubscriptionService;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DoctorRadarSubscription extends AppCompatActivity {
	private Toolbar toolbar;
	private ImageView iv_doctorImage;
	private TextView tv_doctorName;
	private TextView tv_doctorSpeciality;
	private TextView tv_doctorHospital;
	private Button bt_ok;
	private TextView tv_labelSubscription;
	/**
	 * Decoded from the intent's byte array; it stays null when no image is passed, and then a
	 * placeholder drawable is shown.
	 */
	private Bitmap imgDocBitmap = null;	
	/**
	 * Sent as doctorID in the fee request and as doctor_id to the service; it stays 0 if no extra
	 * supplies it.
	 */
	Integer docId = 0;
	private String docName = "";
	private String docTitle = "";
	private String docAddress = "";
	private String docSpeciality = "";
	private String docEducation = "";
	private String docClinic;
	SessionManager session;
	/**
	 * Session user map; extractDataFromBundle may overwrite its patient entries so that a family
	 * member's id and name are used instead.
	 */
	HashMap<String, String> user = null;
	/**
	 * Fee options from the last response that was not already paid; it is cleared and refilled on
	 * each such response.
	 */
	private ArrayList<ChatEntity> feeDetailsList;
	private ConnectionDetector cd;
	private boolean isInternetPresent = false;
	/**
	 * Replaced on each showProgress call, so dismissProgress closes only the most recent dialog.
	 */
	private ProgressDialog progressDialog;
	private TextView tv_radar_fee_request_msg;
	private LinearLayout ll_radarFeeLayout;
	private LinearLayout lv_payment_done;
	private Button btn_retry;
	/**
	 * Sent in the fee request; it is 0 unless an extra or the appointment object provides it.
	 */
	private int clinic_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: the session user and the views must exist before extractDataFromBundle
		// writes into them, and the extras must be read before the first request so docId, docName
		// and clinic_id are filled.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_radar_subscription);
		feeDetailsList = new ArrayList<ChatEntity>();
		this.cd = new ConnectionDetector(getApplicationContext());
		// get session details
        session = new SessionManager(getApplicationContext());
        // get user data from session
        user = session.getUserDetails();
		toolbar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(toolbar);		
		getSupportActionBar().setTitle(getResources().getString(R.string.title_activity_doctor_radar_subscription));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);				
        iv_doctorImage = (ImageView) findViewById(R.id.doctor_image);
        tv_doctorName = (TextView) findViewById(R.id.doctor_name);
        tv_doctorSpeciality = (TextView) findViewById(R.id.doctor_speciality);
        tv_doctorHospital = (TextView) findViewById(R.id.doctor_hospital);        
        tv_labelSubscription = (TextView)findViewById(R.id.label_subscription);
        tv_radar_fee_request_msg = (TextView)findViewById(R.id.tv_radar_fee_msg);
        ll_radarFeeLayout = (LinearLayout)findViewById(R.id.radar_fee_layout);
        lv_payment_done = (LinearLayout)findViewById(R.id.lv_payment);
        bt_ok = (Button)findViewById(R.id.bt_ok);
        btn_retry = (Button)findViewById(R.id.retry);
        // Retry sends the whole fee request again and shows a new progress dialog.
        btn_retry.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
		        callDoctorRadarFeeWebService();				
			}
        	
        });
        bt_ok.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
        	
        });
		// Without extras docId stays 0 and the request is still sent with that id.
		if (getIntent().getExtras() != null) {
				extractDataFromBundle(getIntent().getExtras());
		}
		callDoctorRadarFeeWebService();
	}	
	/**
	 * An AsyncTask instance can run only once, so each call, including a retry, creates a new
	 * task. params[0] is the endpoint and params[1] is the doctor id as text.
	 */
	private void callDoctorRadarFeeWebService() {
		showProgress();
		DoctorRadarFee doctorRadarFee = new DoctorRadarFee();
		doctorRadarFee.execute(new String[] { "https://api.example/RestEasy/PatientWebService/getRadarFeeForDoctor",
				String.valueOf(docId) });
		
	}
	private class DoctorRadarFee extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Builds the JSON body from the doctor fields, the session patient entries and a
				// stored cell phone preference, lets addFeeRequestDetails add fields, and then
				// posts it. Any exception is printed and leaves the result null, which
				// onPostExecute handles as a connection problem.
				JsonObject j = new JsonObject();
				j.addProperty("doctorID", params[1]);
				j.addProperty("patient_id", user.get("PtID"));
				j.addProperty("doctor_name", docName);
				j.addProperty("torvovel_id", user.get("PtTorvovelID"));
				j.addProperty("cell_phone_number", CommanStoredPreferences.getSentenceStringPref(DoctorRadarSubscription.this, "profilePtCellPhone"));
				j.addProperty("clinic_id", clinic_id);
				j.addProperty("clinic_name", docAddress);
				addFeeRequestDetails(j);
				String url = params[0];
				result = Helper.createHTTPConnection(url, j.toString());
			} catch (final Exception e) {
				e.printStackTrace();
			}
			return result;
		}		
		/**
		 * Runs on the main thread. A null or empty result shows the connection problem text and
		 * the retry button; otherwise the response is parsed, and any parse error also falls to
		 * the catch, which shows retry.
		 */
		@Override
		protected void onPostExecute(final String result) {
			try {
					if (result != null && result != "" && result.length() > 0) {
						btn_retry.setVisibility(View.GONE);
						JSONObject jobj = new JSONObject(result);
					// A missing paymentdoneFlag counts as 0, meaning not paid. payment_date is
					// read unconditionally, so a response without it throws and ends in the catch
					// branch.
					int paymentDoneFlag = jobj.has("paymentdoneFlag") ? jobj.getInt("paymentdoneFlag") : 0;
					long paymentDate = jobj.getLong("payment_date");					
					// Flag 1 means the doctor is already paid for. The status is stored locally,
					// keyed by doctor and patient id, and the payment-done layout is shown instead
					// of fee buttons.
					if (paymentDoneFlag == 1) {
						tv_labelSubscription.setVisibility(View.GONE);
						DbHelper dbHelper = DbHelper.getInstance(getApplicationContext());
						// PtID must parse as an integer; otherwise a NumberFormatException lands
						// in the catch.
						dbHelper.updatePaymentStatus(docId, Integer.parseInt(user.get("PtID")), paymentDoneFlag, getContentResolver(), paymentDate);
						lv_payment_done.setVisibility(View.VISIBLE);															
					} else {
						JSONArray jsonarray = jobj.getJSONArray("radrafeeresult");
						Gson gson = new Gson();
						feeDetailsList.clear();
						// Removes the rows that poulateView tagged during an earlier response, so
						// a retry does not add a second set of buttons. Walking backwards keeps
						// the indices of unchecked children stable as views are removed, and
						// untagged children stay.
						for (int c = ll_radarFeeLayout.getChildCount() - 1; c >= 0; c--) {
							if ("radar_fee_row".equals(ll_radarFeeLayout.getChildAt(c).getTag())) {
								ll_radarFeeLayout.removeViewAt(c);
							}
						}
						// Each array element is turned back into JSON text and mapped by Gson onto
						// a ChatEntity.
						for (int i = 0; i < jsonarray.length(); i++) {
							Object intervalPOJO = gson.fromJson(jsonarray.get(i)
									.toString(), ChatEntity.class);
							feeDetailsList.add((ChatEntity) intervalPOJO);
						}
						// An empty list shows a message that the doctor will be notified, in place
						// of any buttons.
						if (feeDetailsList.size() > 0) {
							ll_radarFeeLayout.setVisibility(View.VISIBLE);
							tv_radar_fee_request_msg.setVisibility(View.GONE);
							poulateView(ll_radarFeeLayout, feeDetailsList);
						} else {
							tv_radar_fee_request_msg.setVisibility(View.VISIBLE);
							ll_radarFeeLayout.setVisibility(View.GONE);
							final String requestRadarFeeMsg = String
									.format("We will notify to %s for your Radar Payment Request",
											docName);
							tv_radar_fee_request_msg.setText(requestRadarFeeMsg);
						}
					}
					// The progress dialog is dismissed on every path: success, connection problem
					// and exception.
					dismissProgress();
				} else {
					dismissProgress();
					tv_labelSubscription.setText(getResources().getString(R.string.connection_problem));
					btn_retry.setVisibility(View.VISIBLE);
				}
			} catch (final Exception e) {
				dismissProgress();
				btn_retry.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
		}
	}
	/** What a screen built on this one adds to the fee request (nothing here: the radar fee is asked for). */
	protected void addFeeRequestDetails(JsonObject request) {
	}
	/**
	 * Reads each doctor extra only when it is present, so missing ones keep their defaults. It
	 * then applies the appointment fallback and the family patient, and finally fills the header
	 * views.
	 */
	private void extractDataFromBundle(Bundle extras) {				
		if(extras.getByteArray("SelectedDoctorsImageBitmap") != null) {
			byte[] b = extras.getByteArray("SelectedDoctorsImageBitmap");
			imgDocBitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
		}
		if(extras.getSerializable("SelectedDoctorsId") != null) {		
			// The id may arrive as any serializable value and its text form is parsed. An Integer
			// 42 and a String "42" both give 42; a non-numeric value throws.
			docId = Integer.parseInt(extras.getSerializable("SelectedDoctorsId").toString());			
		}
		if(extras.getSerializable("SelectedDoctorsName") != null) {		
			docName = (String)extras.getSerializable("SelectedDoctorsName");			
		}
		if(extras.getSerializable("SelectedDoctorsTitle") != null) {		
			docTitle = (String)extras.getSerializable("SelectedDoctorsTitle");			
		}
		if(extras.getSerializable("SelectedDoctorsAddress") != null) {		
			docAddress = (String)extras.getSerializable("SelectedDoctorsAddress");			
		}
		if(extras.getSerializable("SelectedDoctorsSpeciality") != null) {		
			docSpeciality = (String)extras.getSerializable("SelectedDoctorsSpeciality");			
		}
		if(extras.getSerializable("SelectedDoctorsEducation") != null) {		
			docEducation = (String)extras.getSerializable("SelectedDoctorsEducation");			
		}
		if(extras.getSerializable("SelectedDoctorsClinic") != null) {		
			docClinic = (String)extras.getSerializable("SelectedDoctorsClinic");			
		}
		if(extras.containsKey("clinic_id")) {
			clinic_id = extras.getInt("clinic_id");
		}
		// The HealthRADAR routes hand the doctor as remote_consultation_doc and the patient as family_patient.
		if(extras.getSerializable("SelectedDoctorsId") == null && extras.getSerializable("remote_consultation_doc") instanceof PtMobAppointmentVO) {
			PtMobAppointmentVO doctor = (PtMobAppointmentVO) extras.getSerializable("remote_consultation_doc");
			docId = doctor.getApptDocId();
			docName = doctor.getApptPhysio();
			docAddress = doctor.getApptClinic();
			docSpeciality = doctor.getDrSpecialty();
			clinic_id = doctor.getApptClinicId() == null ? 0 : doctor.getApptClinicId();
		}
		// Writes the family member's id and first name into the user map under the SessionManager
		// keys.
		if(extras.getSerializable("family_patient") instanceof PatientEntity) {
			PatientEntity patient = (PatientEntity) extras.getSerializable("family_patient");
			user.put(SessionManager.PT_ID, String.valueOf(patient.getPatientID()));
			user.put(SessionManager.PT_NAME, patient.getFirstName());
		}
		tv_doctorName.setText(docName);		
		tv_doctorSpeciality.setText(docSpeciality);
		tv_doctorHospital.setText(docAddress);
		// Without a passed image the generic person drawable is shown.
		if(imgDocBitmap != null) {
			iv_doctorImage.setImageBitmap(imgDocBitmap);
		} else {
			iv_doctorImage.setImageResource(R.drawable.person);			
		}
	}
	/**
	 * Adds one button per fee option, three to a row. contraint counts 1..n and a row starts
	 * whenever contraint % 3 == 1. With five options, counts 1 and 4 start rows, so options 1 to 3
	 * share the first row and options 4 and 5 share the second.
	 */
	public void poulateView(LinearLayout doctorSubscriptionCriteria,
			ArrayList<ChatEntity> serviceList) {
		LinearLayout childLinearLayout = null;
		int contraint = 0;
		for (ChatEntity service : serviceList) {
			// Each pass overwrites the label, so it ends up showing the last option's service
			// name.
			tv_labelSubscription.setText(service.getService_name());
			contraint++;
			// start a new row for every three buttons
			if (contraint % 3 == 1) {
				childLinearLayout = new LinearLayout(DoctorRadarSubscription.this);
				childLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				childLinearLayout.setTag("radar_fee_row");
				childLinearLayout.setGravity(Gravity.LEFT);
				LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lparams.setMargins(0, 0, 0, 10);
				childLinearLayout.setLayoutParams(lparams);
				doctorSubscriptionCriteria.addView(childLinearLayout);
			}
			Button button = new Button(DoctorRadarSubscription.this);
			// A duration of "0.0" means no duration, so the label is currency, rounded price, a
			// line break and the mode. Otherwise the rounded duration goes before the mode.
			// Example: currency "INR", price "499.6", duration "3.0", mode "Months" gives "INR
			// 500\n3 Months", because Math.round turns 499.6 into 500.
			button.setText(service.getRadarServiceDurationToDisplay()
					.equalsIgnoreCase("0.0") ? (service.getCurrency() + " " +
					String.valueOf(Math.round(Double.parseDouble(service.getRadarServicePriceToDisplay()))) + "\n "+ 
					service.getDurationMode()) :
					  (service.getCurrency() + " " +
					  String.valueOf(Math.round(Double.parseDouble(service.getRadarServicePriceToDisplay()))) + "\n"+
					  String.valueOf(Math.round(Double.parseDouble(service.getRadarServiceDurationToDisplay()))) + " "+
					  service.getDurationMode()));
			button.setTextColor(getResources().getColor(R.color.white));
			button.setTextSize(12);						
			button.setPadding(5, 0, 5, 0);
			// Weight 1 makes the buttons in a row share its width equally.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
			params.setMargins(5, 0, 5, 0);
			button.setLayoutParams(params);
			button.setBackgroundResource(R.drawable.button_shape);
			// The option is stored on the button so the click handler can pass it to showAlert.
			button.setTag(service);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ChatEntity con = (ChatEntity) view.getTag();					
					showAlert(DoctorRadarSubscription.this, con);
				}
			});
			childLinearLayout.addView(button);
		}
	}
	// dialog box with OK and cancel button
	public void showAlert(final Context context, final ChatEntity chatEntity) {
		//determine currency
		String currency = chatEntity.getCurrency().equalsIgnoreCase("INR") ? getResources()
				.getString(R.string.Rs) : "";
		// determine validity period
		String validityPeriod = !String.valueOf(Math.round(Double.parseDouble(chatEntity.getRadarServiceDurationToDisplay()))).equalsIgnoreCase("0") ?
				String.valueOf(Math.round(Double.parseDouble(chatEntity.getRadarServiceDurationToDisplay()))) + " " : "";
		// The validity period is the rounded duration plus a space, or empty when it rounds to 0;
		// for example "0.4" rounds to 0, so only the mode is shown. The currency symbol comes from
		// resources only for INR; any other currency gives an empty prefix, so the price follows a
		// bare space.
		final String confirmationMsg = String.format(context.getResources()
				.getString(R.string.payment_msg), validityPeriod
				+ chatEntity.getDurationMode(),
				currency +" "+ String.valueOf(Math.round(Double.parseDouble(chatEntity.getRadarServicePriceToDisplay()))));
		new AlertDialog.Builder(context)
				.setTitle(
						context.getResources().getString(
								R.string.payment))
				.setMessage(confirmationMsg)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							// Connectivity is checked again when OK is tapped, because it may have
							// changed since the fees were loaded.
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// check for Internet status again
								isInternetPresent = cd.isConnectingToInternet();
								// check for Internet status
								if (isInternetPresent) {
									// start the subscription service
									Intent doctorRadarSubscription = new Intent(
											context,
											DoctorRadarSubscriptionService.class);
									// The service receives the doctor fields, the patient id and
									// name from the user map, and the chosen option's ids, amount,
									// duration, mode and currency.
									doctorRadarSubscription.putExtra("doctor_id", docId);
																doctorRadarSubscription
											.putExtra("doctor_name",	docName);
									doctorRadarSubscription.putExtra(
											"patient_id", user.get("PtID"));
									doctorRadarSubscription.putExtra(
											"patient_name",
											user.get("PtName"));
									doctorRadarSubscription.putExtra(
											"service_id",
											chatEntity.getEvm_service_id());
									doctorRadarSubscription.putExtra(
											"service_name",
											chatEntity.getService_name());
									doctorRadarSubscription.putExtra("eb_service_tarrif_id", chatEntity.getEb_service_tariff_id());
									// The amount is passed as received, while the duration below
									// is rounded to a whole number string.
									doctorRadarSubscription.putExtra(
											"subscription_amount",
											chatEntity.getRadarServicePriceToDisplay());
									doctorRadarSubscription.putExtra(
											"subscription_duration",
											String.valueOf(Math.round(Double.parseDouble(chatEntity.getRadarServiceDurationToDisplay()))));
									doctorRadarSubscription.putExtra(
											"subscription_duration_mode",
											chatEntity.getDurationMode());
									doctorRadarSubscription.putExtra(
											"currency",
											chatEntity.getCurrency());
									// The service is started first and the payment notice appears
									// afterwards; closing the notice finishes this screen, and the
									// service started here is not tied to the activity.
									context.startService(doctorRadarSubscription);				
									showPaymentAlert(DoctorRadarSubscription.this, chatEntity);
								} else {
									// Internet connection is not present
									// Ask user to connect to Internet
									Helper.showSnackBarAlert(context
											.getResources().getString(
													R.string.no_internet),
											DoctorRadarSubscription.this);
								}
							}
						})
				.setNeutralButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes the screen.
		if (item.getItemId() == android.R.id.home)
			finish();
		return super.onOptionsItemSelected(item);
	}
	/**
	 * The dialog is not cancelable, so the user cannot act on the screen while the request runs.
	 */
	protected void showProgress() {
		progressDialog = new ProgressDialog(DoctorRadarSubscription.this);
		progressDialog.setMessage(getResources().getString(R.string.loading_str));
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		progressDialog.show();
	}
	/**
	 * The null check covers the case where no dialog has been shown yet.
	 */
	protected void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}
	/**
	 * Not cancelable, so the only way out is OK, which dismisses the dialog and finishes the
	 * activity.
	 */
	private void showPaymentAlert(final Context context, final ChatEntity chatEntity) {
		//determine currency
		String currency = chatEntity.getCurrency().equalsIgnoreCase("INR") ? getResources()
				.getString(R.string.Rs) : "";
		final String confirmationMsg = String.format(context.getResources()
				.getString(R.string.payment_alert_msg),
				currency +" "+ String.valueOf(Math.round(Double.parseDouble(chatEntity.getRadarServicePriceToDisplay()))));
		new AlertDialog.Builder(context)
				.setTitle(
						context.getResources().getString(
								R.string.payment_alert))
				.setCancelable(false)
				.setMessage(confirmationMsg)
				.setNeutralButton(
						android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();								
							}
						}).show();
	}
}
