/*
 * Shows a patient's vaccination schedule as an expandable list of schedule groups, each holding
 * vaccine doses loaded from the local database. onCreate reads the patient's birth date and age,
 * builds the list, opens the group matching the patient's current age, and starts a background
 * fetch of immunization records. The fetch saves each record locally, stores the server's sync
 * time, and refreshes dose statuses. Picking a dose opens the schedule-entry screen with request
 * code 31, and the edited dose that comes back replaces its list entry and is posted to the
 * server.
 */
package com.torvovel.esharapp.activity.immunization;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.ImmunizationVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImmunizationActivity extends AppCompatActivity {


	private ExpandableListView scheduleExpandableListView;
	private List<ImmunizationVO> scheduleGroupListArr;
	private ScheduleExpandableListAdapter scheduleExpandableListAdapter;
	private DbHelper dbConnector;
	private PatientEntity patientDetailVo;
	String age;
	/**
	 * Static flag shared with other screens: set true just before the schedule-entry screen is
	 * launched and cleared by activityResultValue.
	 */
	public static boolean isNewImmunization;
	private SessionManager session;
	/**
	 * Session map read once in onCreate; its "PtDob" and "PtID" entries feed the birth date and
	 * the schedule query.
	 */
	private HashMap<String, String> user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.immunization_activity);
		dbConnector = DbHelper.getInstance(this);
		session = new SessionManager(getApplicationContext());
		user = session.getUserDetails();

		System.out.println("ImmunizationActivity user.get(SessionManager.PT_DOB)"+user.get("PtDob"));

		try {
			// If "PtDob" cannot be parsed, GlobalConfig.patientDOB keeps whatever value it held
			// before, and the age panel in openPatientAgeWiseSchedulePanel is computed from that.
			GlobalConfig.patientDOB = ConstantDef.dateFormatyyyyMMdd.parse(user.get("PtDob"));
		} catch (ParseException e) {
			System.out.println(e.getStackTrace());
			e.printStackTrace();
		}

		// the patient and age are read before the schedule list, which needs them
		patientDetailVo = PatientEntity.getPrimaryPatientData(dbConnector.getReadableDatabase());
		// Age string is prefixed with a space and passed as-is to both the schedule query and the
		// per-group vaccine query.
		age = " " +PatientEntity.getPatientAge(patientDetailVo.getPatientID(),dbConnector.getReadableDatabase());
		// The list must be built before the server fetch, because the fetch's callback refreshes
		// entries in scheduleGroupListArr.
		initializeExpandableListView();
        fetchPatientWiseDetailsFromServer();
	}

	/**
	 * Fills each schedule group in place with its vaccine and dose entries from the database and
	 * returns the same list object.
	 */
	private List<ImmunizationVO> formSavedScheduleListData(List<ImmunizationVO> groupListArr){

		for(ImmunizationVO scheduleVO : groupListArr){
			List<ImmunizationVO> childGroupArr = null;
			try {
				// the birth date is read as the other immunization screens read it (Helper.parseDate)
				childGroupArr = dbConnector.fetchScheduleWiseVaccineNameAndDose(scheduleVO,this,age,Helper.parseDate(patientDetailVo.getDateofBirth()),patientDetailVo.getPatientSqlLiteID(),patientDetailVo.getPatientID());
			} catch (RuntimeException e) {
				// A group whose query throws keeps a null child list; fetchLatestData later
				// iterates that list directly.
				e.printStackTrace();
			}
			scheduleVO.setGroupChildArr(childGroupArr);
		}
		return groupListArr;
	}

	private void setHeightSpaceForExpandablePanel(ExpandableListView expandableListView){
		// Sized first with -1 and then with the clicked group index; the sizing itself lives in
		// Helper.setListViewHeight.
		Helper.setListViewHeight(expandableListView,-1);

		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View v, int groupPosition,
										long id) {
				Helper.setListViewHeight(expandableListView, groupPosition);
				// Returning false lets the list carry on with its default expand or collapse after
				// the height is adjusted.
				return false;
			}
		});
	}

	/**
	 * Chooses the unit by age in days: weeks up to 126 days, months up to 23 months, years after
	 * that. All divisions are on ints, so floor changes nothing. For 100 days that gives 14 week;
	 * for 200 days, 6 month; for 800 days, 26 months is over 23, so 2 year.
	 */
	private void openPatientAgeWiseSchedulePanel(DbHelper dbConnector){
		int ageForsch = 0;
		String unit ="" ;
		int days = Days.daysBetween(new DateTime(GlobalConfig.patientDOB), new DateTime(new Date())).getDays();
		ageForsch = (int)Math.floor(days/7);
		if(days > 126){
			ageForsch = (int)Math.floor(days/30);
			if(ageForsch > 23) {
				ageForsch = (int)Math.floor(days/365);
				unit = "year";
			}
			else {
				unit = "month";
			}

		}else{
			unit = "week";
		}
		// The database maps the age and unit to a schedule name, which is compared with each
		// group's main schedule.
		String patientSchedule = dbConnector.fetchAgeWiseSchedule(ageForsch, unit);
		System.out.println(ageForsch+" "+unit+" patientSchedule::"+ patientSchedule);

		for(int i = 0; i < scheduleGroupListArr.size(); i++){
			ImmunizationVO groupListVo = scheduleGroupListArr.get(i);
			// Only the first matching group is sized and expanded; if no group matches, all of
			// them stay collapsed.
			if(groupListVo.getMainSchedule().equals(patientSchedule)){
				Helper.setListViewHeight(scheduleExpandableListView,i);
				scheduleExpandableListView.expandGroup(i);
				break;
			}
		}

	}

	/**
	 * Public copy of the onActivityResult handling that also clears isNewImmunization. Because the
	 * request is started on the parent activity, the result arrives there rather than in this
	 * activity's onActivityResult.
	 */
	public void activityResultValue(int requestCode, int resultCode, Intent data){
		if (data != null) {
			isNewImmunization = false;
			Bundle extras = data.getExtras();

			switch (requestCode) {
				case 31:

					// Expects the list to hold the group index as an Integer, then the item index
					// as an Integer, then optionally the edited ImmunizationVO. Each remove(0)
					// moves the next entry to index 0, and a non-Integer first entry throws
					// ClassCastException.
					List<Object> vaccineDataCollection = (List<Object>) extras.getSerializable("SelectedVaccination");

					int selectedGroup = (Integer)vaccineDataCollection.get(0);
					vaccineDataCollection.remove(0);
					int selectedItemPosition = (Integer)vaccineDataCollection.get(0);
					vaccineDataCollection.remove(0);
					ImmunizationVO vaccineVO = null;
					// With only the two indices returned, vaccineVO stays null: the row is left
					// unchanged, the group is still expanded, and saveDetailsOnServer ignores the
					// null.
					if(vaccineDataCollection != null && vaccineDataCollection.size() > 0){
						vaccineVO = (ImmunizationVO) vaccineDataCollection.get(0);

						// Remove then add at the same index swaps the edited dose in without
						// shifting the other children.
						scheduleGroupListArr.get(selectedGroup).getGroupChildArr().remove(selectedItemPosition);
						scheduleGroupListArr.get(selectedGroup).getGroupChildArr().add(selectedItemPosition,vaccineVO);
						scheduleExpandableListAdapter.notifyDataSetChanged();

					}
					Helper.setListViewHeight(scheduleExpandableListView, selectedGroup);
					scheduleExpandableListView.expandGroup(selectedGroup);

					saveDetailsOnServer(vaccineVO);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			Bundle extras = data.getExtras();

			switch (requestCode) {
				case 31:

					List<Object> vaccineDataCollection = (List<Object>) extras.getSerializable("SelectedVaccination");

					int selectedGroup = (Integer)vaccineDataCollection.get(0);
					vaccineDataCollection.remove(0);
					int selectedItemPosition = (Integer)vaccineDataCollection.get(0);
					vaccineDataCollection.remove(0);
					ImmunizationVO vaccineVO = null;
					if(vaccineDataCollection != null && vaccineDataCollection.size() > 0){
						vaccineVO = (ImmunizationVO) vaccineDataCollection.get(0);

						scheduleGroupListArr.get(selectedGroup).getGroupChildArr().remove(selectedItemPosition);
						scheduleGroupListArr.get(selectedGroup).getGroupChildArr().add(selectedItemPosition,vaccineVO);
						scheduleExpandableListAdapter.notifyDataSetChanged();

					}
					Helper.setListViewHeight(scheduleExpandableListView, selectedGroup);
					scheduleExpandableListView.expandGroup(selectedGroup);

					saveDetailsOnServer(vaccineVO);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Packs the dose, the group index and the child index into one list under
	 * "SelectedVaccination", so the returned result can locate the row to replace.
	 */
	public void openImmunizationScheduleActivity(ImmunizationVO vaccineList, int selectedGroup, int selectedItemPosition){
		List<Object> vaccineDataCollection = new ArrayList<Object>();
		vaccineDataCollection.add(vaccineList);
		vaccineDataCollection.add(selectedGroup);
		vaccineDataCollection.add(selectedItemPosition);
		Intent intent = EMRcommonCodeUtils.onButtonsClickAction(null, this , ImmunizationScheduleActivity.class, "SelectedVaccination", vaccineDataCollection);
		// Every group is collapsed before leaving, so on return only the edited dose's group is
		// re-expanded.
		collapseAll(scheduleExpandableListAdapter, scheduleExpandableListView);
		if (intent != null) {
			isNewImmunization = true;
			// Started on the parent activity, so getParent() must be non-null; when
			// onButtonsClickAction returns null, nothing is launched and isNewImmunization stays
			// unchanged.
			getParent().startActivityForResult(intent, 31);
		}
	}

	private void collapseAll(BaseExpandableListAdapter adapter,
							ExpandableListView expView ) {
		int groupCount = adapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			expView.collapseGroup(i);
		}
	}

	/**
	 * Loads the groups by age and session patient id, fills their children, attaches the adapter,
	 * sizes the list, then opens the age-matched group. It also runs again when the server reply
	 * cannot be parsed.
	 */
	private void initializeExpandableListView(){

		scheduleGroupListArr = dbConnector.fetchVaccinationSchedule(age,Integer.valueOf(user.get("PtID")));

		scheduleGroupListArr = formSavedScheduleListData(scheduleGroupListArr);

		scheduleExpandableListView = (ExpandableListView) findViewById(R.id.scheduleExpandableListView);
		scheduleExpandableListAdapter = new ScheduleExpandableListAdapter(this, scheduleGroupListArr,this);
		scheduleExpandableListView.setAdapter(scheduleExpandableListAdapter);
		setHeightSpaceForExpandablePanel(scheduleExpandableListView);

		openPatientAgeWiseSchedulePanel(dbConnector);
	}

    /**
     * Only runs when a connection is available. The request is keyed by
     * GlobalConfig.currentPatientID, and the last sync time is stored under "immunizationModule".
     */
    public void fetchPatientWiseDetailsFromServer(){
        ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Helper.isConnected(conMgr)) {
            long lastTimestamp = dbConnector.getLastSyncDateTimeFromSyncDataAndTimeRecord(GlobalConfig.currentPatientID, "immunizationModule");
            JsonObject searchCondition = new JsonObject();
            // A stored time of 0 or less leaves out "lastSynchronizedTimeFromServer", so the first
            // sync asks for the full record list.
            if(lastTimestamp > 0)
                searchCondition.addProperty("lastSynchronizedTimeFromServer", lastTimestamp);

            searchCondition.addProperty("patientID", GlobalConfig.currentPatientID);
            new FetchPatientPtImmunizationData().execute("https://health-api.example/RestEasy/PatientWebService/fetchPatientPtImmunizationData" , searchCondition.toString());
        }

    }

	/**
	 * Sends a single dose wrapped in a one-item "ImmunizationVoList" array, along with patient
	 * identity and the default doctor and clinic ids. A null dose or no connection sends nothing.
	 */
	private void saveDetailsOnServer(ImmunizationVO vaccineVO){
		if(vaccineVO != null){
			 ConnectivityManager conMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

			  if (Helper.isConnected(conMgr)) {

				  JsonObject patientObject = new JsonObject();
				    patientObject.addProperty("patientID", GlobalConfig.currentPatientID);
				    patientObject.addProperty("patientName", GlobalConfig.patientName);
				    patientObject.addProperty("torvovelID", GlobalConfig.torvovelID);

				    patientObject.addProperty("doctorID", ConstantDef.DEFAULT_DOCTOR_ID_FOR_IMAGE_UPLOAD_BY_PATIENT);
				    patientObject.addProperty("doctorName", "");

				    patientObject.addProperty("clinicID", ConstantDef.DEFAULT_CLINIC_ID_FOR_IMAGE_UPLOAD_BY_PATIENT);
				    patientObject.addProperty("clinicName", "");

				    JsonElement element = new Gson().toJsonTree(vaccineVO);
		  		    JsonArray ptImmuni = new JsonArray();
		  		    ptImmuni.add(element);
	    		    patientObject.add("ImmunizationVoList", ptImmuni);
				    
				    new SaveInPtImmunization().execute("https://health-api.example/RestEasy/PatientWebService/saveInPtImmunization" , patientObject.toString());
				  
			  }
			
		}
	    
		
	}
	
	private class SaveInPtImmunization extends AsyncTask<String, Void, String> {		
		@Override
		protected String doInBackground(String... path) {
			String result;
			try {
	            // path[0] is the endpoint and path[1] the JSON body; any exception yields null,
	            // which onPostExecute skips.
	            result = Helper.createHTTPConnection(path[0] ,path[1]);
	            return result;
	        } catch (Exception e) {                
	            e.printStackTrace();
	        }
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
	    	 try {    	
	    		 	System.out.println("result "+result);
	    		 	if(result != null && result.length() > 0 ){	
	    		 		JSONObject respJsonObj = new JSONObject(result);	
	    		 		// A reply without "dataSaved" throws JSONException, which is only printed;
	    		 		// the save result has no effect on the screen.
	    		 		boolean insertStatus = respJsonObj.getBoolean("dataSaved");	    		 			    		 		
	    		 		if(insertStatus)
	    		 			Log.e("PtImmunization inserted on server::","Details saved successfully");	
	    		 	}	    		 		     
		    } catch (JSONException e) {                
		    	e.printStackTrace();
		    }
	  }		    


	}

    private class FetchPatientPtImmunizationData extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... path) {
            String result;
            try {
                result = Helper.createHTTPConnection(path[0] ,path[1]);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                System.out.println("result "+result);
                if(result != null && result.length() > 0){

                    JSONObject resultObj = new JSONObject(result);
                    Gson gson = new Gson();
                    JSONArray ImmunizationArr = resultObj.getJSONArray("ImmunizationVoList");
                    // A missing time or list throws JSONException before anything is saved, which
                    // sends control to the catch that rebuilds the list.
                    long latestTimestamp = resultObj.getLong("lastSynchronizedTimeFromServer");

                    // step back five minutes from the server's sync time
                    latestTimestamp = latestTimestamp - 300000L;
                    // Each server record is copied into a new VO tied to the local patient id
                    // before being written to the local database.
                    for(int p=0; p<ImmunizationArr.length(); p++){

                        JSONObject ptImmunizationJsonObj = ImmunizationArr.getJSONObject(p);

                        ImmunizationVO ptImmunizationVO = gson.fromJson(ptImmunizationJsonObj.toString(),ImmunizationVO.class);

                        ImmunizationVO vaccineVO= new ImmunizationVO(ptImmunizationVO.getVaccine(), null,null,ptImmunizationVO.getAgeUnit(),
                                ptImmunizationVO.getSchedule(),ptImmunizationVO.getDose(), ptImmunizationVO.getAdministeredDateUTC(), ptImmunizationVO.getDateUTC(), ptImmunizationVO.getExpDateUTC(), ptImmunizationVO.getManufacturer(), ptImmunizationVO.getLotNo(), ptImmunizationVO.getSiteName(), ptImmunizationVO.getComment(), ptImmunizationVO.getStatus(),
                                ptImmunizationVO.getGivenby(), ptImmunizationVO.getUpdatedBy(), ptImmunizationVO.getPtExactAge(), ptImmunizationVO.getTimeElapsed(), ptImmunizationVO.getPtAge(), patientDetailVo.getPatientSqlLiteID(), null,ptImmunizationVO.getIntStatus());

                        dbConnector.persisitPtImmunization(null,vaccineVO);
                    }

                    //Update latest SyncDateTime in SyncDateTime Table
                    dbConnector.updateSyncDateTimeFromSyncDateandTimeRecoed(GlobalConfig.currentPatientID, latestTimestamp, "immunizationModule");

                    // The sync time is stored before this check, and the on-screen statuses are
                    // refreshed only when the server sent at least one record. A JSONException
                    // partway through the loop skips storing the new time, so the next fetch
                    // starts again from the old one.
                    if(ImmunizationArr != null && ImmunizationArr.length()>0){
                        fetchLatestData();
                    }

                }


            } catch (JSONException e) {
                // On a parse failure the whole list is rebuilt from the database, picking up any
                // records saved before the failure.
                initializeExpandableListView();
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads each child dose from the database and, for doses with an administered date,
     * recomputes the due-dose status. A group takes the status of its first administered child
     * only while its own status is blank, and the adapter is notified only if some dose changed.
     */
    private void fetchLatestData(){
        boolean isActivityToBeUpdate = false;
        if(scheduleGroupListArr != null){
            for(ImmunizationVO mainVaccineVo: scheduleGroupListArr){
                for(ImmunizationVO scheduledVaccineVO: mainVaccineVo.getGroupChildArr()){
                    dbConnector.fetchScheduledVaccinationData(scheduledVaccineVO);
                    if(scheduledVaccineVO.getAdministeredDate() != null){
                        String doseStatusDue = EMRcommonCodeUtils.checkForDueDose(scheduledVaccineVO,this);
                        scheduledVaccineVO.setDoseStatus(doseStatusDue);
                        if(StringUtils.isBlank(mainVaccineVo.getDoseStatus()))
                            mainVaccineVo.setDoseStatus(doseStatusDue);
                        isActivityToBeUpdate = true;
                    }

                }
            }

            if(isActivityToBeUpdate)
                scheduleExpandableListAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onResume() {
        // Runs on every resume, including the return from the schedule-entry screen, so saved
        // doses show their latest status; fetchLatestData runs before super.onResume.
        Log.e("DEBUG", "onResume of immunization schedule fragment");
	    fetchLatestData();
        super.onResume();
    }

}
