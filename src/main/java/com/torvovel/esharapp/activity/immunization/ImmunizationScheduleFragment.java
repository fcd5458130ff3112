/*
 * Shows one patient's vaccination schedule as a list of schedule groups, each holding its doses,
 * built from the local database and kept in step with the server. When online, an AsyncTask posts
 * the patient ID and last sync time, stores each returned record locally, saves a new sync time
 * and rebuilds the list. For each dose with an administered date, a due status is derived and
 * "Over Due" doses are counted per group; the total goes to the host activity through
 * SetOverDueInterface, which the host must implement. Tapping a dose opens
 * ImmunizationScheduleActivity with request code 31, and its result replaces that dose, is sent to
 * the server and triggers a rebuild.
 */
package com.torvovel.esharapp.activity.immunization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.immunization.EvmVaccinationSchedules;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.ImmunizationVO;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImmunizationScheduleFragment extends Fragment {
	/**
	 * Set once from the first activity this fragment is attached to.
	 */
	private Context mContext;	
	private View layout;
	private DbHelper dbConnector;
	private SessionManager session;
	private HashMap<String, String> user;
	private PatientEntity patientDetailVo;	
	private VaccineSelectionPopupAdapter mVaccineSelectionPopupAdapter;	
	/**
	 * Local row ID of the patient, passed in the arguments and stamped on every record persisted
	 * from the server.
	 */
	private int patientSqlLiteID;
	private ImmunizationHelper immunizationHelper;
	/**
	 * The attached activity, cast in onAttach; it receives the summed overdue count on each
	 * getOverDueCount call.
	 */
	private SetOverDueInterface someEventListener;
	
	/**
	 * Top-level schedule groups; each item's group child list holds the doses shown under that
	 * schedule.
	 */
	public List<ImmunizationVO> scheduleGroupListArr;
	private RecyclerView vaccineScheduleListView;
	public  VaccineScheduleUpdatedAdapter mVaccineScheduleAdapter;
	private String scheduleName = "";// schedule matching the patient's current age, used to scroll the list
	/**
	 * Hosts of this fragment implement this to receive the total count of doses whose status is
	 * "Over Due".
	 */
	public interface SetOverDueInterface {
		
		public void setOverDueCountMethodScheduleFragment(int overDueCount);	 
	}

	@Override
    public void onAttach(Activity activity) {

        if (mContext == null) {
            mContext = activity;
        }

        try {
            // Attaching to an activity that does not implement SetOverDueInterface fails here with
            // a ClassCastException.
            someEventListener = (SetOverDueInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }

        super.onAttach(activity);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		layout = inflater.inflate(R.layout.immunization_schedule_fragment, container, false);
		if(layout == null) return null;
		
		dbConnector = DbHelper.getInstance(mContext);
		session = new SessionManager(mContext);
		immunizationHelper = new ImmunizationHelper(mContext);
		// The arguments are read first because every later step uses the patient read from them.
		getDataFromPreviousScreen();
		// Only queues the network request; its onPostExecute runs on the main thread after
		// onCreateView returns, so the list view and adapter set up below exist by then.
		fetchPatientWiseDetailsFromServer();
		getWeekOfPattientAge();
		initializeListView();
		return layout;
	}
	
	private void getDataFromPreviousScreen()
	{
		if(getArguments() !=null)
		{
			Bundle arguments = getArguments();
			arguments.getSerializable("family_patient");
			// The patient and its local ID are read from the keys "family_patient" and
			// "patient_local_sqlite_id", the same keys openImmunizationScheduleActivity puts on
			// the dose screen's intent.
			patientDetailVo = (PatientEntity) arguments.getSerializable("family_patient");			
			patientSqlLiteID = arguments.getInt("patient_local_sqlite_id");
		}
	}
	
	private void getWeekOfPattientAge() {
		int age = 0;
		LocalDateTime today = new  LocalDateTime(new Date().getTime());
		try {
			// Age is counted in whole weeks from the date of birth; if parsing fails it stays 0,
			// so the schedule for week 0 is looked up.
			age = Helper.getWeekFromDOB(today, Helper.parseDate(patientDetailVo.getDateofBirth()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		scheduleName = EvmVaccinationSchedules.fetchAgeWiseSchedule(age, "week", dbConnector.getReadableDatabase());
	}
	public void fetchPatientWiseDetailsFromServer() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isConnected = Helper.isConnected(cm);
		if (isConnected) {
				// A value of 0 or less means no earlier sync is recorded, and the request then
				// goes out without a last sync time.
				long lastSyncDateTimeLong = dbConnector.getLastSyncDateTimeFromSyncDataAndTimeRecord(patientDetailVo.getPatientID(), "immunizationModule");
				JsonObject object = new JsonObject();
				// The server receives the last sync time as a string only when one exists,
				// together with the patient ID.
				if (lastSyncDateTimeLong > 0) {
					object.addProperty("lastSynchronizedTimeFromServer",String.valueOf(lastSyncDateTimeLong));
				}

				object.addProperty("patientID", patientDetailVo.getPatientID());
				
				new FetchPatientPtImmunizationData().execute("https://server.example/RestEasy/PatientWebService/fetchPatientPtImmunizationData",object.toString());
		}
	}

	private class FetchPatientPtImmunizationData extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Any failure leaves the result null, and onPostExecute then skips all processing.
				result = Helper.createHTTPConnection(params[0],params[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		
		@Override
		protected void onPostExecute(String result) {
			try {
				System.out.println("result " + result);
			if (result != null && result.length() > 0) {
				JSONObject object = new JSONObject(result);
				
				Gson gson = new Gson();
				
				JSONArray immunizationArr = object.getJSONArray("ImmunizationVoList");
				long serverTime = object.getLong("lastSynchronizedTimeFromServer");
				// step back five minutes from the server time
				serverTime = serverTime - (5 * 60 * 1000);
				for(int i=0; i<immunizationArr.length();i++)
				{
					JSONObject vitalObject = immunizationArr.getJSONObject(i);
					ImmunizationVO immunizationVO = gson.fromJson(vitalObject.toString(), ImmunizationVO.class);
					ImmunizationVO immunizationVOtoStore = immunizationVO;

					// Each record is rebuilt with this patient's local ID and null in three other
					// fields before it is persisted.
					immunizationVO = new ImmunizationVO(immunizationVOtoStore.getVaccine(), null, null, immunizationVOtoStore.getAgeUnit(),
					immunizationVOtoStore.getSchedule(), immunizationVOtoStore.getDose(), immunizationVOtoStore.getAdministeredDateUTC(), immunizationVOtoStore.getDateUTC(),
					immunizationVOtoStore.getExpDateUTC(), immunizationVOtoStore.getManufacturer(), immunizationVOtoStore.getLotNo(), immunizationVOtoStore.getSiteName(),
					immunizationVOtoStore.getComment(), immunizationVOtoStore.getStatus(),
					immunizationVOtoStore.getGivenby(), immunizationVOtoStore.getUpdatedBy(),
					immunizationVOtoStore.getPtExactAge(), immunizationVOtoStore.getTimeElapsed(),
					immunizationVOtoStore.getPtAge(),patientSqlLiteID,null, immunizationVOtoStore.getIntStatus());
					dbConnector.persisitPtImmunization(null, immunizationVO);

				}
				// The sync time is saved even when the server returns no records; the list is
				// rebuilt only when records arrived.
				dbConnector.updateSyncDateTimeFromSyncDateandTimeRecoed(patientDetailVo.getPatientID(), serverTime, "immunizationModule");
				if(immunizationArr !=null && immunizationArr.length()>0)
				{
					fetchLatestData();
				}
			} 	
			}catch (JSONException e) {
				e.printStackTrace();
			} 
			}	
		}
	
	public void fetchLatestData()
	{
		boolean isAdministeredDateNotNull = false;
		// Rebuilds the groups from the database instead of editing the current list, then attaches
		// each group's doses and installs a fresh adapter.
		scheduleGroupListArr = dbConnector.fetchVaccinationSchedule(patientDetailVo.getAge(), patientDetailVo.getPatientID());
		if(scheduleGroupListArr !=null)
		{
			for(ImmunizationVO scheduleMainVO : scheduleGroupListArr)
			{
				List<ImmunizationVO> groupChildArr = null;
				try {
					// The date of birth is converted from dd/MM/yyyy to yyyy-MM-dd and parsed; on
					// failure that group's child list is set to null.
					groupChildArr = dbConnector.fetchScheduleWiseVaccineNameAndDose(scheduleMainVO, mContext,patientDetailVo.getAge(), ConstantDef.dateFormatyyyyMMdd.parse(Helper.getFormattedDate(patientDetailVo.getDateofBirth(), "dd/MM/yyyy", "yyyy-MM-dd")),patientSqlLiteID, patientDetailVo.getPatientID());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				scheduleMainVO.setGroupChildArr(groupChildArr);
			}
			setAdapter(scheduleGroupListArr);		
			
			int countOverDue = 0;
			for(ImmunizationVO sheduleVoObj : scheduleGroupListArr)
			{
				// Reset for each group, so every group stores only its own overdue count.
				countOverDue = 0;
				for(ImmunizationVO immuVoFromSaveData : sheduleVoObj.getGroupChildArr())
				{
					// Loads any saved vaccination data into the dose object; only doses that then
					// have an administered date get a status.
					dbConnector.fetchScheduledVaccinationData(immuVoFromSaveData);
					if(immuVoFromSaveData.getAdministeredDate() != null)
					{
						String newStatus = null; 
						
						try {
							newStatus = EMRcommonCodeUtils.checkForDueDose(ConstantDef.dateFormatyyyyMMdd.parse(Helper.getFormattedDate(patientDetailVo.getDateofBirth(), "dd/MM/yyyy", "yyyy-MM-dd")), immuVoFromSaveData, mContext);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						immuVoFromSaveData.setDoseStatus(newStatus);						
						isAdministeredDateNotNull = true;
						// A group takes the status of its first such dose and keeps it, since
						// later doses only fill a blank status.
						if(StringUtils.isBlank(sheduleVoObj.getDoseStatus()))
						{
							sheduleVoObj.setDoseStatus(newStatus);
						}
						
						if(immuVoFromSaveData.getDoseStatus() !=null && immuVoFromSaveData.getDoseStatus().equalsIgnoreCase("Over Due"))
						{
							 countOverDue = countOverDue + 1;
						}
					}
				}
				sheduleVoObj.setCountOverDue(countOverDue);
			}
			
			// The adapter is refreshed and the host told only when at least one dose had an
			// administered date.
			if(isAdministeredDateNotNull)
			{
				mVaccineScheduleAdapter.notifyDataSetChanged();
				getOverDueCount(scheduleGroupListArr);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null)
		{
			Bundle bundle = data.getExtras();
			
			// Request code 31 is the one openImmunizationScheduleActivity starts the dose screen
			// with.
			if(requestCode == 31){
				List<Object> selectedVac = null;
				selectedVac = (List<Object>) bundle.getSerializable("SelectedVaccination");
				// The returned list is read as group index, then child index, then the edited
				// dose; removing the first element twice shifts each next value to position 0.
				int superIndex = (Integer) selectedVac.get(0);
				selectedVac.remove(0);
				int subIndex=(Integer) selectedVac.get(0);
				selectedVac.remove(0);
				
				ImmunizationVO selectedImmunizationVO = null;
				if(selectedVac != null && selectedVac.size() > 0)
				{

					selectedImmunizationVO = (ImmunizationVO) selectedVac.get(0);
					
					// The edited dose takes the old dose's place at the same child position,
					// keeping the order of the other doses.
					scheduleGroupListArr.get(superIndex).getGroupChildArr().remove(subIndex);
					scheduleGroupListArr.get(superIndex).getGroupChildArr().add(subIndex, selectedImmunizationVO);
				}

				immunizationHelper.saveDetailsOnServer(selectedImmunizationVO, patientDetailVo);
				
				if(mVaccineScheduleAdapter != null)
				{
					// The list is then rebuilt from the database, so the in-memory replacement
					// above serves only until that reload.
					fetchLatestData();
					mVaccineScheduleAdapter.notifyDataSetChanged();
					getOverDueCount(scheduleGroupListArr);
				}
			}
		}
	}

	private void getOverDueCount(List<ImmunizationVO> scheduleGroupListArr)
	{
		int overDueCount  = 0;
		for(ImmunizationVO sheduleVoObj : scheduleGroupListArr)
		{
			// Sums the per-group counts set in fetchLatestData; for example groups with 1, 0 and 2
			// overdue doses report 3.
			overDueCount = overDueCount + sheduleVoObj.getCountOverDue();
		}

		someEventListener.setOverDueCountMethodScheduleFragment(overDueCount);

		
		// Each time the count is reported, the list is also scrolled to the schedule matching the
		// patient's current age.
		scrollListAtAgeIndex(vaccineScheduleListView);
		if(mVaccineScheduleAdapter != null)
		{
			mVaccineScheduleAdapter.notifyDataSetChanged();
		}
		
	}
	private void scrollListAtAgeIndex(final RecyclerView listView)
	{
		try {
			int i = -1;
			// Stops at the first group whose main schedule equals scheduleName ignoring case; with
			// no match the index ends at the last group, and an empty list leaves it at -1 so
			// nothing scrolls.
			for(ImmunizationVO listVO : scheduleGroupListArr)
			{
				i++;
				try {
					if(listVO.getMainSchedule() != null && listVO.getMainSchedule().equalsIgnoreCase(scheduleName))
					{
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (i > -1) {
				listView.scrollToPosition(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void setAdapter(final List<ImmunizationVO> scheduleGroupListArr)
	{
		if(mVaccineScheduleAdapter != null)
		{
			mVaccineScheduleAdapter = null;
		}
		// A new adapter replaces the old one on every call; a tapped dose opens its dose screen.
		mVaccineScheduleAdapter = new VaccineScheduleUpdatedAdapter(mContext,scheduleGroupListArr){
			@Override
			public void vaccineClickMethod(LinearLayout reasonsVaccinationLayout,
					ImmunizationVO immunizationVO, int superPositio, int childPosition) {
				openImmunizationScheduleActivity(immunizationVO, superPositio, childPosition);
			}
	};


		vaccineScheduleListView.setAdapter(mVaccineScheduleAdapter);
	}

	public void openImmunizationScheduleActivity(ImmunizationVO newImmuVO, int superPositio, int childPosition)
	{		
		// The list holds the dose, its group index and its child index, in that order, under the
		// key "SelectedVaccination".
		List<Object> listToPass = new ArrayList<Object>();
		listToPass.add(newImmuVO);
		listToPass.add(superPositio);
		listToPass.add(childPosition);

		Intent intentToOpenDetailScreen = EMRcommonCodeUtils.onButtonsClickAction(null, 
				mContext, ImmunizationScheduleActivity.class, "SelectedVaccination", listToPass);
		intentToOpenDetailScreen.putExtra("patient_local_sqlite_id", patientSqlLiteID);
		intentToOpenDetailScreen.putExtra("family_patient", patientDetailVo);
		// The screen is started only while this fragment is attached to an activity, because
		// startActivityForResult needs one.
		if(intentToOpenDetailScreen != null && isAdded())
		{
			startActivityForResult(intentToOpenDetailScreen,31);
		}
	}

	private void initializeListView()
	{
		vaccineScheduleListView = (RecyclerView)layout.findViewById(R.id.vaccineListView);
		LinearLayoutManager layoutManagerTwo = new LinearLayoutManager (getContext());
		layoutManagerTwo .setOrientation(LinearLayoutManager.VERTICAL);
		vaccineScheduleListView.setLayoutManager(layoutManagerTwo);


		// The database is read only when no groups are loaded yet; the groups then get their doses
		// attached before the adapter is set.
		if(scheduleGroupListArr == null || scheduleGroupListArr.size() == 0 ){
			this.scheduleGroupListArr = dbConnector.fetchVaccinationSchedule(patientDetailVo.getAge(),patientDetailVo.getPatientID());
			scheduleGroupListArr = formSavedScheduleListData(scheduleGroupListArr);
		}

		// Called before setAdapter, so its adapter refresh is skipped on this first pass.
		getOverDueCount(scheduleGroupListArr);
		setAdapter(scheduleGroupListArr);
		openPatientAgeWiseSchedulePanel(dbConnector);
	}


	private void openPatientAgeWiseSchedulePanel(DbHelper dbConnector)
	{
		int age = 0;
		int range = 0;
		String ageType = null;
        try {
        	// Age here is counted in days between the parsed date of birth and now; on a parse
        	// failure it stays 0.
        	age = Days.daysBetween(new DateTime(ConstantDef.dateFormatyyyyMMdd.parse(Helper.getFormattedDate(patientDetailVo.getDateofBirth(), "dd/MM/yyyy", "yyyy-MM-dd"))),
							   new DateTime(new Date())).getDays();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Ages up to 126 days use weeks, up to 23 months use months, and older ones use years: 200
		// days gives 6 months, and 800 days gives 26 months, which is over 23, so 2 years.
		range = (int) Math.floor(age/7);
		ageType = "week";
			
			if (age >126) {
				range = (int) Math.floor(age/30);
				ageType = "month";
				if (range > 23) {
					range = (int) Math.floor(age/365);
					ageType = "year";
				}
			}
		
    	// The schedule found for this range and unit is only logged; the scroll target comes from
    	// scheduleName.
    	String patientSchedule = dbConnector.fetchAgeWiseSchedule(range, ageType);
    	System.out.println(range + " " + ageType + " patientSchedule::" + patientSchedule);
    	
    	getOverDueCount(scheduleGroupListArr);
	}
	/**
	 * takes list of ImmunizationVO which contain data only for base schedules
	 * and adds saved schedule details to these objects and returns them with updated data
	 */
	private List<ImmunizationVO> formSavedScheduleListData (List<ImmunizationVO> scheduleUpdaseList) {
		for(ImmunizationVO scheduleMainVO : scheduleUpdaseList)
		{
			List<ImmunizationVO> groupChildArr = null;
			try {
				// Same date handling as fetchLatestData: a date of birth that fails to parse
				// leaves this group without a child list.
				groupChildArr = dbConnector.fetchScheduleWiseVaccineNameAndDose(scheduleMainVO, mContext,patientDetailVo.getAge(), ConstantDef.dateFormatyyyyMMdd.parse(Helper.getFormattedDate(patientDetailVo.getDateofBirth(), "dd/MM/yyyy", "yyyy-MM-dd")),patientSqlLiteID, patientDetailVo.getPatientID());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			scheduleMainVO.setGroupChildArr(groupChildArr);
		}
		getOverDueCount(scheduleUpdaseList);

		return scheduleUpdaseList;
	}
}
