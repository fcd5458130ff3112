/*
 * Shows one patient's immunization record in two tabs, one grouped by schedule and one by vaccine,
 * filling both from the local database and a server sync. onCreate reads the patient from the
 * launching intent and asks DbHelper for vaccine groups with their dose children. It then posts a
 * sync request: a full one if nothing is stored locally, an incremental one otherwise.
 * onPostExecute writes the server's records, vaccines and schedules into the database, appends to
 * list fields owned by the two fragments, and then shows the schedule fragment. The
 * scheduleFragmentNotLoaded flag tells onResume whether to show that fragment after a failed sync.
 * A broadcast receiver, registered in onResume and removed in onPause, rebuilds whichever fragment
 * is visible.
 */
package com.torvovel.esharapp.activity.immunization;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.selfTriaging.DownloadRecordPDF;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.DgUsers;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.immunization.EvmImminizationVaccine;
import com.torvovel.esharapp.entity.immunization.EvmImmunizationStandardSchedule;
import com.torvovel.esharapp.entity.immunization.EvmVaccinationSchedules;
import com.torvovel.esharapp.lazylist.ImageLoader;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.ImmunizationVO;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ImmunizationNewActivity extends AppCompatActivity implements View.OnClickListener,
		ImmunizationScheduleFragment.SetOverDueInterface, ImmunizationFragment.SetOverDueCountInterface, ImmunizationFragment.NotifyingAdapter {

	/**
	 * Public so the fragments can update the overdue badge. It is written only through
	 * setOverDueCount, which leaves it blank for counts of zero or less.
	 */
	public TextView txt_over_due_count;
	/**
	 * The activity writes this fragment's vaccinesGroupListArr directly, both when loading from
	 * the database and while applying a server response.
	 */
	public ImmunizationFragment mImmunizationFragment;
	/**
	 * onPostExecute appends straight into this fragment's scheduleGroupListArr, creating the list
	 * if it is null.
	 */
	public ImmunizationScheduleFragment mScheduleImmunizationFragment;
	private EvmImmunizationStandardSchedule newImmunizationStandardSchedule;
	private VaccineSelectionPopupAdapter mVaccineSelectionPopupAdapter;
	private EditText doseTxt;
	/**
	 * The local row id of the patient, taken from the intent's patient entity. It is attached to
	 * every record saved during sync and passed to each fragment as "patient_local_sqlite_id".
	 */
	private int patientSqlLiteID;
	private Integer patientIDGlob;
	private Date patientDOBGlob;
	private PatientEntity patientDetailVo;
	TextView back_text;
	TextView age_text;
	private ImageView ivBack;
	ImageView addVaccine;
	ImageView generatePdf;
	private ImageView ptImage;
	private LinearLayout pt_details;
	private RelativeLayout r2_ptdetails;
	private ImageLoader imageLoader;
	private DbHelper dbConnector;
	private PtMobAppointmentVO ptMobAppointmentVO;
	private SessionManager session;
	private Bundle bundle;

	private TextView tv_vaccine_view;
	private TextView tv_schedule_view;
	private ProgressDialog ringProgressDialog;
	private FragmentManager fragmentManager;

	/**
	 * Index 0 is the schedule tab and index 1 is the vaccine tab. Both start false, so the first
	 * tap on either tab always runs its branch, even when the schedule fragment is already showing
	 * after a sync.
	 */
	private boolean[] isSelected = { false, false };
	public String scheduleName = "";
	private DgUsers dgUsers = null;

	private String scheduleUnit = "month";
	private int scheduleAgeCount = 6;
	/**
	 * Starts true. Only the exception paths in onPostExecute set it to false, and
	 * openScheduleFragment sets it back to true, so onResume opens the schedule fragment at most
	 * once after each failed sync.
	 */
	private boolean scheduleFragmentNotLoaded = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setContentView(R.layout.immunization_new_activity);
		Helper.changeNotificatonBarColor(this, getResources().getColor(R.color.black));

		dbConnector = DbHelper.getInstance(this);
		ptMobAppointmentVO = new PtMobAppointmentVO();
		session = new SessionManager(this);
		imageLoader = new ImageLoader(this, R.drawable.blank_avatar_doctor, "patient");
		bundle = getIntent().getExtras();
		// This must run before the views are bound, because the code below dereferences
		// patientDetailVo straight away.
		parseBundle(bundle);
		ActionBar actionBar = getActionBar();
		
		if (actionBar != null) {
			actionBar.hide();
		}

		r2_ptdetails = (RelativeLayout) findViewById(R.id.r2_ptdetails);
		back_text = (TextView) findViewById(R.id.back_text);
		age_text = (TextView) findViewById(R.id.age_text);
		ptImage = (ImageView) findViewById(R.id.pt_img);
		pt_details = (LinearLayout) findViewById(R.id.pt_details);
		pt_details.setOnClickListener(this);

		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);

		generatePdf = (ImageView) findViewById(R.id.generatePdf);
		generatePdf.setOnClickListener(this);

		addVaccine = (ImageView) findViewById(R.id.addVaccine);
		addVaccine.setVisibility(View.GONE);

		// Age and gender are joined with a slash. For example, an age text of "4Y" and a gender of
		// "F" give " 4Y/F" once the leading space is added below.
		String resultageObj = (Helper
				.findAgeFromDateOfBirth(patientDetailVo.getDateofBirth()))
				+ "/" + patientDetailVo.getGender();
		String resultage = "";
		if (!TextUtils.isEmpty(resultageObj)) {
			resultage = " " + resultageObj;

		}

		back_text.setText(patientDetailVo.getFirstName());
		age_text.setText(resultage);

		// The cache is cleared first so the avatar is fetched again rather than taken from an
		// earlier copy.
		imageLoader.clearCache();

		imageLoader.DisplayImage(Helper.getPatientImgUrl(String.valueOf(patientDetailVo.getPatientID())), ptImage);

		fragmentManager = getSupportFragmentManager();

		tv_schedule_view = (TextView) findViewById(R.id.tv_immunization_schedule);
		tv_vaccine_view = (TextView) findViewById(R.id.tv_immunization_vaccine);
		txt_over_due_count = (TextView) findViewById(R.id.txt_over_due_count);

		tv_vaccine_view.setOnClickListener(this);
		tv_schedule_view.setOnClickListener(this);

		// Blanks the overdue badge until a fragment reports a real count through one of the
		// callbacks.
		setOverDueCount(0);
		
		mScheduleImmunizationFragment = new ImmunizationScheduleFragment();
		mImmunizationFragment = new ImmunizationFragment();
		if (mImmunizationFragment != null) {
			// fetchVaccines returns the vaccine groups for this age and patient.
			// formSavedVaccinesListData then attaches each group's stored doses as children.
			mImmunizationFragment.vaccinesGroupListArr = dbConnector.fetchVaccines(patientDetailVo.getAge(), patientDetailVo.getPatientID());
			mImmunizationFragment.vaccinesGroupListArr = formSavedVaccinesListData(
					mImmunizationFragment.vaccinesGroupListArr, this);
			
			// If groups already exist locally, only changes are requested (fetchAllData false).
			// Otherwise the list is replaced with an empty one so the server's vaccines can be
			// appended to it, and a full download is requested.
			if(mImmunizationFragment.vaccinesGroupListArr != null && mImmunizationFragment.vaccinesGroupListArr.size() > 0){
				fetchPatientWiseDetailsFromServer(false);				
			}else{
				mImmunizationFragment.vaccinesGroupListArr = new ArrayList<ImmunizationVO>();
				fetchPatientWiseDetailsFromServer(true);				
			}
		}
	}
	
	/**
	 * patientDetailVo is set only when the "family_patient" extra is present, and onCreate reads
	 * it right after this call. The launching intent must therefore carry that extra. Without
	 * "remote_consultation_doc", ptMobAppointmentVO stays the empty instance made in onCreate.
	 */
	private void parseBundle(Bundle bundle) {
		if (bundle != null) {
			if (bundle.containsKey("remote_consultation_doc")) {
				this.ptMobAppointmentVO = (PtMobAppointmentVO) bundle
						.getSerializable("remote_consultation_doc");
				// Writes a process-wide static that other screens share. It holds the
				// appointment's payment id.
				GlobalConfig.currentchatUserName = this.ptMobAppointmentVO
						.getPaymentId();
			}
			
			if (bundle.containsKey("family_patient")) {
				this.patientDetailVo = (PatientEntity) bundle.getSerializable("family_patient");
				this.patientSqlLiteID = patientDetailVo.getPatientSqlLiteID();
			}
		}
	}

	/**
	 * Changes the given list in place and returns the same instance. Each group's child list is
	 * replaced with its vaccine-wise standard schedule for this patient.
	 */
	private List<ImmunizationVO> formSavedVaccinesListData(final List<ImmunizationVO> vaccinesGroupListArr,
			final Context mContext) {

		List<ImmunizationVO> groupListArr = vaccinesGroupListArr;
		if (dbConnector == null) {
			dbConnector = DbHelper.getInstance(mContext);
		}

		// If the lookup throws for a group, childListArr stays null and that group ends up with no
		// children. The remaining groups are still processed.
		for (ImmunizationVO immunizationVO : groupListArr) {
			List<ImmunizationVO> childListArr = null;
			try {
				childListArr = dbConnector.fetchVaccineWiseStandardSchedule(immunizationVO, mContext,
						Helper.parseDate(patientDetailVo.getDateofBirth()), patientDetailVo.getPatientSqlLiteID(), patientDetailVo.getPatientID());
			} catch (Exception e) {
				e.printStackTrace();
			}
			immunizationVO.setGroupChildArr(childListArr);
		}
		return groupListArr;
	}
	
	/**
	 * For example, 3 shows "3", while 0 or a negative count clears the badge.
	 */
	public void setOverDueCount(int overDueCounter) {
		if(overDueCounter > 0){
			txt_over_due_count.setText("" + overDueCounter);
		}else{
			txt_over_due_count.setText("");
		}
	}
	
	private void showProgressBar(String msg){
		ringProgressDialog =  new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
		ringProgressDialog.setMessage(msg);
		ringProgressDialog.getWindow().setGravity(Gravity.CENTER);
		ringProgressDialog.setCancelable(false);
		ringProgressDialog.setCanceledOnTouchOutside(false);
		ringProgressDialog.show();
	}
	
	/**
	 * The progress dialog shown here is dismissed only in http_Connection.onPostExecute. When
	 * offline, only a toast appears and no request is sent.
	 */
	public void fetchPatientWiseDetailsFromServer(boolean fetchAllData){
		if (Helper.isConnected((ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE))) {
			showProgressBar("Loading Please wait..");	
			long lastSyncDateTimeFromSyncDataAndTimeRecord = dbConnector.getLastSyncDateTimeFromSyncDataAndTimeRecord(
					patientDetailVo.getPatientID(), "immunizationModule");
			JsonObject json = new JsonObject();
			// A patient with no stored marker (a value of 0 or less) sends no timestamp. The
			// server then has no lower bound to apply.
			if(lastSyncDateTimeFromSyncDataAndTimeRecord > 0){
				json.addProperty("lastSynchronizedTimeFromServer", String.valueOf(lastSyncDateTimeFromSyncDataAndTimeRecord));
			}			
			json.addProperty("patientID", patientDetailVo.getPatientID());
			json.addProperty("fetchAllData", fetchAllData);

			http_Connection httpConn = new http_Connection();
			// params[0] is the endpoint and params[1] is the JSON body. doInBackground receives
			// them in that order.
			httpConn.execute(new String[] {
					"https://server.example/RestEasy/PatientWebService/fetchPatientPtImmunizationData",
					json.toString() });
		}else{
			Toast.makeText(this, "you are not connected to internet!!!",
					Toast.LENGTH_SHORT).show();   
		}
	}
	

	
	/**
	 * Performs the blocking HTTP call off the main thread. It then applies the response on the
	 * main thread, in order: patient records, the sync marker, vaccines, standard schedule doses,
	 * and finally the optional government schedules.
	 */
	private class http_Connection extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Any failure returns null. onPostExecute treats a null or empty result as "nothing to
			// apply", but still opens the schedule fragment and closes the dialog.
			try {
				return Helper
						.createHTTPConnection(
								params[0],
								params[1]);
			} catch (Exception e) {

				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				System.out.println("result " + result);
				if (result != null && result.length() > 0) {
					// getJSONArray and getLong throw JSONException when a required key is missing.
					// That sends control to the first catch, which skips every section that
					// follows.
					JSONObject immunisationResponseJsonObj = new JSONObject(result);
					
					Gson gson = new Gson();
					
					/** ImmunizationVO Data Processing started*/
					JSONArray ImmunizationArr = immunisationResponseJsonObj.getJSONArray("ImmunizationVoList");
					// the stored sync marker is set five minutes before the server's time
					long lastSynchronizedTimeFromServer = immunisationResponseJsonObj.getLong("lastSynchronizedTimeFromServer") - 300000;
					
					for(int i = 0; i < ImmunizationArr.length() ; i++){
						JSONObject vo = ImmunizationArr.getJSONObject(i);
						
						// A new value object is built from the parsed fields and carries
						// patientSqlLiteID, so the stored row links to this patient's local
						// record. The slots passed as null are left unset.
						ImmunizationVO immunizationVO = gson.fromJson(vo.toString(), ImmunizationVO.class);
						ImmunizationVO immunizationVoNew = new ImmunizationVO(immunizationVO.getVaccine(), 
								null, null, immunizationVO.getAgeUnit(), 
								immunizationVO.getSchedule(), immunizationVO.getDose(), 
								immunizationVO.getAdministeredDateUTC(), 
								immunizationVO.getDateUTC(), immunizationVO.getExpDateUTC(), 
								immunizationVO.getManufacturer(), immunizationVO.getLotNo(), 
								immunizationVO.getSiteName(), immunizationVO.getComment(), 
								immunizationVO.getStatus(), immunizationVO.getGivenby(), 
								immunizationVO.getUpdatedBy(), immunizationVO.getPtExactAge(), 
								immunizationVO.getTimeElapsed(), immunizationVO.getPtAge(), 
								patientSqlLiteID, null, 
								immunizationVO.getIntStatus());
						
						dbConnector.persisitPtImmunization(null, immunizationVoNew);  
					}
					
					// The marker is saved before the vaccine and schedule sections run. A failure
					// in those sections therefore does not undo it. For example, a server time of
					// 1,000,000 ms stores 700,000.
					dbConnector.updateSyncDateTimeFromSyncDateandTimeRecoed(patientDetailVo.getPatientID(), lastSynchronizedTimeFromServer, "immunizationModule");					
					/** ImmunizationVO Data Processing End Here*/					
					

					/** Vaccine List Processing started*/
					JSONArray vaccineArr = immunisationResponseJsonObj.getJSONArray("ImmunizationVaccineList");
					if(vaccineArr.length() > 0){
						
						boolean includeAdultVaccines = false;
	            		// The number before the first "Y" is read as years. For example, "25Y"
	            		// splits to "25", and 25 > 18 turns adult vaccines on. "18Y" leaves them
	            		// off, and "Y3M" yields a blank age and is skipped. Text before "Y" that
	            		// is not numeric throws NumberFormatException, which the generic catch
	            		// handles.
	            		if (patientDetailVo.getAge() != null && patientDetailVo.getAge().contains("Y")) {
	            			String age = patientDetailVo.getAge();
							String[] ageArr = age.trim().split("Y");
							
	            			if (ageArr.length > 0) {
	            				age = ageArr[0];
	            			}
	            			
							if (StringUtils.isNotBlank(age) && Integer.parseInt(age) > 18) {
								includeAdultVaccines = true;
							}
						}
	            		
						
						for(int i  = 0; i < vaccineArr.length(); i++){
							JSONObject vaccine = vaccineArr.getJSONObject(i);
							
							EvmImminizationVaccine entityObj = gson.fromJson(vaccine.toString(), EvmImminizationVaccine.class);
							
							// A missing status defaults to 1, and a blank short form falls back to
							// the vaccine name, so the display and the matching below always have
							// a value.
							if (entityObj.getStatus() == null) {
								entityObj.setStatus(1);
							}
							
							if (StringUtils.isBlank(entityObj.getVaccineShortForm())) {
								entityObj.setVaccineShortForm(entityObj.getVaccineName());
							}
							
							Long id = dbConnector.InsertValueIntoEvmImminizationVaccineTable(entityObj);
							// Only vaccines the insert reports with a positive id are added to the
							// list. Status 1 is always shown, status 2 only for adults, and any
							// other status is stored but not listed.
							if(id > 0){
								ImmunizationVO vo = new ImmunizationVO();
								vo.setVaccineId(id.intValue());
								vo.setVaccineName(entityObj.getVaccineName());	
								vo.setVaccineShortForm(entityObj.getVaccineShortForm());
								
								if (entityObj.getStatus().intValue() == 1) {
									mImmunizationFragment.vaccinesGroupListArr.add(vo);
								} else if (includeAdultVaccines && entityObj.getStatus().intValue() == 2) {
									mImmunizationFragment.vaccinesGroupListArr.add(vo);
								}
							}
						}
					}
					/** Vaccine List Processing End Here*/
					
					
					/** Standard Schedule processing Started*/
					JSONArray standardScheduleArr = immunisationResponseJsonObj.getJSONArray("StandardScheduleList");
					for(int i = 0; i < standardScheduleArr.length() ; i++) {
						JSONObject vo = standardScheduleArr.getJSONObject(i);
						EvmImmunizationStandardSchedule entityObj = gson.fromJson(vo.toString(), EvmImmunizationStandardSchedule.class);
						// Each schedule dose is matched to a group by vaccine name only after the
						// insert reports a positive id. The dose's own state is read back from the
						// database.
						Long id = dbConnector.InsertValueIntoEvmImmunizationStandardScheduleTable(entityObj);
						if(id > 0){
							ImmunizationVO scheduledDose = new ImmunizationVO();   
							scheduledDose.setVaccineName(entityObj.getVaccineName());
							scheduledDose.setVaccineShortForm(entityObj.getVaccineName());
							scheduledDose.setMinAge(entityObj.getMinAge());
							scheduledDose.setMaxAge(entityObj.getMaxAge());
							scheduledDose.setAgeUnit(entityObj.getAgeUnit());
							scheduledDose.setScheduleName(entityObj.getScheduleName());
							scheduledDose.setDose(entityObj.getDose());
							scheduledDose.setPatientSqlLiteID(patientSqlLiteID);
							
							ImmunizationVO newImmunizationData = dbConnector.fetchScheduledVaccinationData(scheduledDose);
							// A dose with no administered date gets a projected date instead. It
							// is computed from the date of birth plus the dose's minimum age and
							// unit, and its status is cleared so the due check treats it as
							// pending.
							if(newImmunizationData.getAdministeredDate() == null){
								Timestamp scheduledDate = new Timestamp(ImmunizationHelper.calculateScheduleDatefromStandardSchedule(Helper.parseDate(patientDetailVo.getDateofBirth()), (newImmunizationData.getMinAge() + newImmunizationData.getAgeUnit())));
								newImmunizationData.setAdministeredDate(scheduledDate);
								newImmunizationData.setStatus("");
							}
							String dueStatus = EMRcommonCodeUtils.checkForDueDose(Helper.parseDate(patientDetailVo.getDateofBirth()) , newImmunizationData, ImmunizationNewActivity.this);
							newImmunizationData.setDoseStatus(dueStatus);
							
							// The scan stops at the first group whose short form equals the
							// schedule's vaccine name, ignoring case. Each group passed over
							// before that has its children reloaded from the database. If nothing
							// matches, every group is reloaded and the dose is attached nowhere.
							for (int j= 0 ; j < mImmunizationFragment.vaccinesGroupListArr.size(); j++){
								ImmunizationVO immunizationVO = mImmunizationFragment.vaccinesGroupListArr.get(j);
								if(immunizationVO.getVaccineShortForm().equalsIgnoreCase(entityObj.getVaccineName())){
									int groupPosition = j;
									if(groupPosition >= 0){
										if(mImmunizationFragment.vaccinesGroupListArr.get(groupPosition).getGroupChildArr() == null){
											mImmunizationFragment.vaccinesGroupListArr.get(groupPosition).setGroupChildArr(new ArrayList<ImmunizationVO>());
										}
										mImmunizationFragment.vaccinesGroupListArr.get(groupPosition).getGroupChildArr().add(newImmunizationData);
										// The group keeps the first non-blank due status it
										// receives. Later doses of the same vaccine do not
										// overwrite it.
										if(StringUtils.isBlank(mImmunizationFragment.vaccinesGroupListArr.get(groupPosition).getDoseStatus())){									
											mImmunizationFragment.vaccinesGroupListArr.get(groupPosition).setDoseStatus(dueStatus);	
										}
									}
									break;
								}else{
									mImmunizationFragment.vaccinesGroupListArr.get(j).setGroupChildArr(dbConnector.fetchVaccineWiseStandardSchedule(immunizationVO, ImmunizationNewActivity.this, Helper.parseDate(patientDetailVo.getDateofBirth()) , patientSqlLiteID, patientDetailVo.getPatientID()));
								}
							}
						}
					}
					/** Standard Schedule processing End Here*/
					
					/** Schedule List Processing Started*/
					if(immunisationResponseJsonObj.has("GovVaccinationScheduleList")){
    					// Unlike the other arrays, this one is optional: it is read only when the
    					// key is present, so its absence is not an error.
    					JSONArray doseArr = immunisationResponseJsonObj.getJSONArray("GovVaccinationScheduleList");
    					for(int i = 0; i < doseArr.length() ; i++){						
    						JSONObject doseObj = doseArr.getJSONObject(i);
    						EvmImmunizationStandardSchedule standardSchedule = gson.fromJson(doseObj.toString(),EvmImmunizationStandardSchedule.class);
							
							EvmVaccinationSchedules evmVaccinationSchedules = new EvmVaccinationSchedules();
							evmVaccinationSchedules.setMinAge(standardSchedule.getMinAge());
							evmVaccinationSchedules.setMaxAge(standardSchedule.getMaxAge());
							evmVaccinationSchedules.setAgeUnit(standardSchedule.getAgeUnit());
							evmVaccinationSchedules.setScheduleName(standardSchedule.getScheduleName());
							Long id = dbConnector.InsertValueIntoEvmVaccinationSchedulesTable(evmVaccinationSchedules);
							if(id > 0){
								ImmunizationVO schedule = new ImmunizationVO();
								schedule.setMinAge(standardSchedule.getMinAge());
								schedule.setMaxAge(standardSchedule.getMaxAge());
								schedule.setAgeUnit(standardSchedule.getAgeUnit());
								schedule.setScheduleName(standardSchedule.getScheduleName());
								schedule.setMainSchedule(standardSchedule.getScheduleName());
								schedule.setPatientSqlLiteID(patientSqlLiteID);
	            				
	            				if(mScheduleImmunizationFragment.scheduleGroupListArr == null){
									mScheduleImmunizationFragment.scheduleGroupListArr = new ArrayList<ImmunizationVO>();
								}
	            				// The children are the vaccine names and doses that fall under
	            				// this schedule for the patient. A schedule with no children is
	            				// saved to the database but left out of the list.
	            				schedule.setGroupChildArr(
										dbConnector.fetchScheduleWiseVaccineNameAndDose(schedule, ImmunizationNewActivity.this,
												patientDetailVo.getAge(),
												Helper.parseDate(patientDetailVo.getDateofBirth()) , patientSqlLiteID, patientDetailVo.getPatientID()));
	            				if(schedule.getGroupChildArr().size() > 0){
	            					mScheduleImmunizationFragment.scheduleGroupListArr.add(schedule);	            					
	            				}
							}						
    					}						
					}
					/** Schedule List Processing Ended Here*/
				}
				// Runs for both a filled and an empty response, so the container always gets the
				// schedule fragment once a request completes without an exception.
				openScheduleFragment();
				if(ringProgressDialog != null && ringProgressDialog.isShowing()){
					ringProgressDialog.dismiss();						
				}
			} catch (JSONException e) {
				// Reached when a required key or array is missing or malformed. The dialog is
				// closed, but the fragment is not opened until the next onResume.
				if(ringProgressDialog != null && ringProgressDialog.isShowing()){
					ringProgressDialog.dismiss();						
				}
				// let onResume open the schedule fragment
				scheduleFragmentNotLoaded = false;
				e.printStackTrace();
			}catch (Exception e) {
				// Catches anything else thrown while applying the response, such as a failed age
				// parse, and handles it the same way as a JSON failure.
				if(ringProgressDialog != null && ringProgressDialog.isShowing()){
					ringProgressDialog.dismiss();						
				}
				// let onResume open the schedule fragment
				scheduleFragmentNotLoaded = false;
				e.printStackTrace();
			}
		}

	}

	@Override
	public void overDueCountImmunisationFragment(int overDueCount) {
		setOverDueCount(overDueCount);
	}
	
	@Override
	public void setNotifyVariable(boolean notifyData) {
		// Only a true value triggers a refresh. The schedule fragment reloads its data and its
		// adapter then redraws, which requires that adapter to exist already.
		if(notifyData){
			mScheduleImmunizationFragment.fetchLatestData();
			mScheduleImmunizationFragment.mVaccineScheduleAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		// The fragment is opened before the receiver is registered and before super.onResume.
		if(scheduleFragmentNotLoaded == false){
			openScheduleFragment();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torvovel.EvMob.LoadImmunizationProgress.CUSTOM_INTENT");
		// Registered here and removed in onPause, so refresh broadcasts are handled only while the
		// activity is in the foreground.
		registerReceiver(receiver, filter);
		imageLoader.clearCache();
		System.out.println("String.valueOf(ptMobAppointmentVO.getParentId())======="
				+ ptMobAppointmentVO.getParentId());
		imageLoader.DisplayImage(Helper.getPatientImgUrl(String.valueOf(patientDetailVo.getPatientID())),
				ptImage);
		super.onResume();
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered. Catching it keeps onPause from crashing in that case.
			unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Detaching and reattaching the visible fragment recreates its view, which reloads its
	 * content. Detach and attach go in transactions of their own: in one transaction this fragment
	 * version drops the pair and nothing is recreated.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("valuereceive========================================================>"+isSelected[0]);
			try{
				// Only the two known fragment types are refreshed. Any other content in the
				// container, or none, is left alone.
				Fragment fragment = fragmentManager.findFragmentById(R.id.immunization_chart_container);
				if (fragment instanceof ImmunizationScheduleFragment) {
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.detach(fragment);
					// commitNow runs each transaction at once instead of queuing it, so the attach
					// always follows a detach that has already completed.
					transaction.commitNow();
					fragmentManager.beginTransaction().attach(fragment).commitNow();		
				}else if (fragment instanceof ImmunizationFragment) {
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.detach(fragment);
					transaction.commitNow();
					fragmentManager.beginTransaction().attach(fragment).commitNow();
				}
			}catch(Exception e){
				e.printStackTrace();
			}			
		}
	};

	@Override
	public void setOverDueCountMethodScheduleFragment(int overDueCount) {
		setOverDueCount(overDueCount);
	}
	
	/**
	 * Each call replaces the container's content with the same schedule fragment instance, tagged
	 * "Age", after refreshing its arguments. commit is asynchronous, so the swap happens on a
	 * later main-thread pass.
	 */
	private void openScheduleFragment(){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putSerializable("family_patient", patientDetailVo);
		bundle.putSerializable("patient_local_sqlite_id", patientSqlLiteID);
		mScheduleImmunizationFragment.setArguments(bundle);		
		transaction.replace(R.id.immunization_chart_container, mScheduleImmunizationFragment, "Age");
		transaction.commit();
		// Clearing the flag here stops onResume from replacing the fragment again until another
		// sync fails.
		scheduleFragmentNotLoaded = true;
	}

	@Override
	public void onClick(View view) {		
		selectedTab(view.getId());
	}
	private void selectedTab(int selectedId) {
		switch (selectedId) {
		case R.id.generatePdf:
			if (Helper.isConnected((ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE))) {
				generateAndDownloadPdf();   
			}else{
				Toast.makeText(this, "you are not connected to internet!!!",
						Toast.LENGTH_SHORT).show();                                                                                                                          
			}
			break;
		case R.id.ivBack:			
			onBackPressed();
			break;
		case R.id.tv_immunization_schedule:
			// Before opening the tab, the vaccine groups are rebuilt from the database. If none
			// exist, a full server download starts, and its onPostExecute opens the schedule
			// fragment again.
			if (!isSelected[0]) {
				mImmunizationFragment.vaccinesGroupListArr = dbConnector.fetchVaccines(patientDetailVo.getAge(), patientDetailVo.getPatientID());
				
				mImmunizationFragment.vaccinesGroupListArr = formSavedVaccinesListData(
						mImmunizationFragment.vaccinesGroupListArr,
						this);
				

				System.out.println("vaccinesGroupListArr==============" + mImmunizationFragment.vaccinesGroupListArr.size());
				
				if(mImmunizationFragment.vaccinesGroupListArr == null || mImmunizationFragment.vaccinesGroupListArr.size() <= 0){
					mImmunizationFragment.vaccinesGroupListArr = new ArrayList<ImmunizationVO>();
					fetchPatientWiseDetailsFromServer(true);	
				}
				
				isSelected[0] = true;
				isSelected[1] = false;
				tv_schedule_view.setTextColor(Color.WHITE);
				tv_schedule_view.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_app_theme_color));
				tv_vaccine_view.setTextColor(getResources().getColor(R.color.gray_light));
				tv_vaccine_view.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_app_theme_color_solid));

				openScheduleFragment();
			}
			break;

		case R.id.tv_immunization_vaccine:
			// Swaps in the vaccine fragment, tagged "vaccine", with the same two arguments as the
			// schedule fragment. No data is reloaded here, so it shows whatever list the activity
			// last built.
			if (!isSelected[1]) {
				isSelected[0] = false;
				isSelected[1] = true;
				tv_vaccine_view.setTextColor(Color.WHITE);
				tv_vaccine_view.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_app_theme_color));
				tv_schedule_view.setTextColor(getResources().getColor(R.color.gray_light));
				tv_schedule_view.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_app_theme_color_solid));
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				Bundle bundle = new Bundle();
				bundle.putSerializable("family_patient", patientDetailVo);
				bundle.putSerializable("patient_local_sqlite_id", patientSqlLiteID);
				mImmunizationFragment.setArguments(bundle);
				transaction.replace(R.id.immunization_chart_container, mImmunizationFragment, "vaccine");
				transaction.commit();
			}
			break;
		default:
			break;
		}
	}

	private void generateAndDownloadPdf() {
		// A local dialog that is separate from the ringProgressDialog field. The anonymous
		// callback captures it, and it is closed only when the file exists.
		ProgressDialog ringProgressDialog =  new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
		ringProgressDialog.setMessage("Generating Please wait....");
		ringProgressDialog.getWindow().setGravity(Gravity.CENTER);
		ringProgressDialog.setCancelable(false);
		ringProgressDialog.setCanceledOnTouchOutside(false);
		ringProgressDialog.show();
		// For example, patient 42 gives "Vaccination_42.pdf".
		final String pdfName = "Vaccination_" + patientDetailVo.getPatientID() + ".pdf";
		
		// The clinic and doctor ids come from ptMobAppointmentVO. When the intent had no
		// "remote_consultation_doc" extra, that object is the empty one created in onCreate.
		DownloadRecordPDF downloadPrescriptionPDF = new DownloadRecordPDF(this, ringProgressDialog, pdfName, patientDetailVo.getPatientID(), ptMobAppointmentVO.getApptClinicId(), ptMobAppointmentVO.getApptDocId(), true){
            @Override
			public void onPdfDownload(BroadcastReceiver receiver) {								
			}
            @Override
			public void onPdfDownload(String resultString) {								
				// resultString is the full path of the file DownloadRecordPDF wrote.
				File pdfFolder = new File(resultString);
						// The viewer opens only when a file exists at the returned path. Otherwise
						// a toast reports the failure.
						if (pdfFolder.exists() ) {
						if(ringProgressDialog !=null && ringProgressDialog.isShowing()){
							ringProgressDialog.dismiss();
						}
						Helper.viewPdf(ImmunizationNewActivity.this, pdfFolder.getAbsolutePath());
						}else{
							Toast.makeText(ImmunizationNewActivity.this.getApplicationContext(), "Some problem in Downloading PDF",Toast.LENGTH_SHORT).show();
						}
					}
	              };
	}
}
