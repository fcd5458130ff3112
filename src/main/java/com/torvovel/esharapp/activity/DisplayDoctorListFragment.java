/*
 * Shows the logged-in patient's doctor and clinic entries and opens the self-monitoring screen for
 * the one tapped. onCreateView reads the session user, attaches a cursor adapter with no cursor
 * and starts loader 0. onCreateLoader queries the provider for that patient's rows with status 1,
 * and onLoadFinished swaps in the cursor and rebuilds ptApptDoctorList from it. The static
 * isClicked flag blocks a second launch until onResume clears it. A separate AsyncTask builds the
 * same kind of list from the local database or, when that is empty, from a web service, and shows
 * it through DisplayDoctorListAdapter.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.DoctorListCursorAdapterNew;
import com.torvovel.esharapp.customComponent.DisplayDoctorListAdapter;
import com.torvovel.esharapp.customComponent.MonitoringParameterArrayAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.DoctorClinicMap;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.utils.ButtonListner;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtLoginVO;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DisplayDoctorListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

	/**
	 * Created only by showDocList, which swaps it in as the ListView's adapter in place of
	 * doctorClinicNameAdapter.
	 */
	DisplayDoctorListAdapter _adapter;
	/**
	 * Handed to the cursor adapter when it is built, and refilled in onLoadFinished. It is cleared
	 * only when a cursor has rows, so an empty result leaves the earlier entries in place.
	 */
	ArrayList<PtMobAppointmentVO> ptApptDoctorList;
	SessionManager session;
	HashMap<String, String> user;
	ListView doctorList;
	private ProgressBar mProgressBar;
	TextView ptNameTxt, ptTorvovelIdTxt;
	ImageView ptImage;
	/**
	 * Intent extra keys set by the item click handler when it starts SelfMonitoringActivity.
	 */
	public static final String KEY_DOCTOR_ID = "doctor_id",
						KEY_CLINIC_ID = "clinic_id",
						KEY_DOCTOR_NAME = "doctor_name";
	private DoctorListCursorAdapterNew doctorClinicNameAdapter = null;
	/**
	 * The first column is aliased to _id because Android cursor adapters require a column with
	 * that name. Each column is qualified with its table because columns come from both
	 * doctor_clinic_map and dr_pt_self_monitoring.
	 */
	private String[] projection = {
			"doctor_clinic_map.id as _id",
			"doctor_clinic_map.doctor_id",
			"doctor_clinic_map.clinic_id",
			"doctor_clinic_map.doctor_name",
			"doctor_clinic_map.clinic_name",
			"doctor_clinic_map.doctor_clinic_combination",
			"doctor_clinic_map.doctor_clinic_map_id",
			"dr_pt_self_monitoring.json_string",
						
	};
	
	private String sortedBy = "doctor_clinic_map.doctor_name ASC";
	/**
	 * The two placeholders are filled in order by the selection arguments built in onCreateLoader:
	 * patient id first, then status.
	 */
	String whereClause = "doctor_clinic_map.patient_id = ? AND " +
						 "doctor_clinic_map.status = ?";
	
	/**
	 * Static, so every instance of this fragment shares one flag. The first tap sets it and
	 * onResume clears it.
	 */
	static boolean isClicked;
	MonitoringParameterArrayAdapter adapter;
	GlobalClass globalVariable;

	CursorLoader cursorLoader;
	LoaderManager loadermanager;
	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
		if(inflator == null) return null;
		
		View view = inflator.inflate(R.layout.display_doctor_list_fragment, container, false);
		String headerTitle =getActivity().getString(R.string.self_monitoring_hdr);
		globalVariable = (GlobalClass) getActivity().getApplicationContext();
		session = new SessionManager(getActivity());
		user = session.getUserDetails();
		// Permits every operation on the calling thread, including network and disk access on the
		// UI thread, from here on and not only inside this fragment.
		StrictMode.setThreadPolicy(
				new StrictMode.ThreadPolicy.Builder().permitAll().build());
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		doctorList = (ListView) view.findViewById(R.id.visitDocList);
		ptApptDoctorList = new ArrayList<PtMobAppointmentVO>();
		// This is the activity's framework LoaderManager. Loader id 0 is bound to this fragment's
		// callbacks through initLoader below.
		loadermanager = getActivity().getLoaderManager();
		
		if (getActivity() != null) {
			// The adapter starts with a null cursor. Rows appear only when onLoadFinished swaps
			// the loaded cursor in.
			doctorClinicNameAdapter = new DoctorListCursorAdapterNew(getActivity(), null, 0,ptApptDoctorList,true);
			doctorList.setAdapter(doctorClinicNameAdapter);
			loadermanager.initLoader(0, null, this);
		}
		insertDefaultDoctor();
		doctorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Ignore further clicks until the fragment resumes again
				if(!isClicked) {
					isClicked =! isClicked;
					// The tapped position is used directly as an index into the adapter's
					// doctorListdata. The lookup returns the tapped entry only while that list is
					// in the same order as the displayed rows.
					PtMobAppointmentVO obj = doctorClinicNameAdapter.doctorListdata.get(position);
					Intent intent = new Intent(getActivity(), SelfMonitoringActivity.class);
					intent.putExtra(KEY_DOCTOR_ID, obj.getApptDocId());
					intent.putExtra(KEY_CLINIC_ID, obj.getApptClinicId());
					intent.putExtra(KEY_DOCTOR_NAME, obj.getDoctorClinicCombination());
					// The chosen entry is also stored on the application object, which outlives
					// this activity.
					globalVariable.setDoctorClinicCombination(obj.getDoctorClinicCombination());
					globalVariable.setApptClinic(obj.getApptClinic());
					globalVariable.setApptPhysio(obj.getApptPhysio());
					
					startActivity(intent);
				}
			}
		});
		setHasOptionsMenu(true);
		return view;
	}


	/**
	 * Checks for the self-record doctor/clinic map row by its two fixed ids. When the row is
	 * missing, fills a PtMobAppointmentVO with fixed "Self Record" values and the session patient
	 * id.
	 */
	private void insertDefaultDoctor(){
		SQLiteDatabase db = DbHelper.getInstance(getActivity()).getReadableDatabase();
		// Ids reserved for the self-record doctor/clinic entry
		int selfMonitoringdoctorClinicId = 2010;
		int selfMonitoringDoctorClinicMapId = 2010;
		if(!DoctorClinicMap.isDoctorClinicMapIDExist(selfMonitoringdoctorClinicId, selfMonitoringDoctorClinicMapId, db)){
			// Build the self-record entry when it is missing
			PtMobAppointmentVO vo = new PtMobAppointmentVO();
			vo.setApptPhysio("Self Record");
			vo.setApptDocId(selfMonitoringdoctorClinicId);
			vo.setApptClinicId(selfMonitoringdoctorClinicId);
			vo.setDoctorClinicCombination("Self Record");
			vo.setApptClinic("Self Record");
			vo.setDoctorClinicMapStatus(1);
			// Throws NumberFormatException if the session holds no numeric PtID.
			vo.setPtId(Integer.parseInt(user.get("PtID")));
			vo.setDoctorClinicMapId(selfMonitoringDoctorClinicMapId);
			vo.setDoctorClinicMapState("approved");
		}
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.self_monitoring_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, including unhandled ones, which marks the selection as
		// consumed.
		super.onOptionsItemSelected(item);
		int id = item.getItemId();
		switch (id) {
		case R.id.applock:
			Intent appLockIntent = new Intent(getActivity(), AppLockActivity.class);
			startActivity(appLockIntent);
			ButtonListner.appLockListener(item);
			break;
		case R.id.menu_settings:
			Intent intentSetting = new Intent(getActivity(), SettingScreenActivity.class);
			startActivity(intentSetting);
			ButtonListner.appLockListener(item);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Publishes the list on the application object and replaces the ListView's adapter. The item
	 * click handler still reads from doctorClinicNameAdapter.
	 */
	private void showDocList(ArrayList<PtMobAppointmentVO> ptApptDoctorList) {
		globalVariable.setDocList(ptApptDoctorList);
		_adapter = new DisplayDoctorListAdapter(getActivity(), ptApptDoctorList);
		doctorList.setAdapter(_adapter);
	}

	/**
	 * The session stores the patient image as JSON of a PtLoginVO whose image field holds raw
	 * bytes. Those bytes are decoded when present; otherwise the person drawable is used.
	 */
	private void setHeaderValue(){
		HashMap<String, String> user = session.getUserDetails();
		// Setting logged-in patient name
		
		ptNameTxt.setText(user.get("PtName"));
		ptTorvovelIdTxt.setText("TorvovelID: "+user.get("PtTorvovelID"));
		String ptImageJson = user.get("PtImage");
		PtLoginVO ptImageObj = new Gson().fromJson(ptImageJson, PtLoginVO.class);
		Bitmap profileImageBMap;
		if(ptImageObj.getPtImage() != null) {
			byte[] imageAsBytes = ptImageObj.getPtImage();
			profileImageBMap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
		}
		else{
			Bitmap icon = BitmapFactory.decodeResource(getActivity().getResources(),R.drawable.person);
			 ByteArrayOutputStream bos = new ByteArrayOutputStream();
		     icon.compress(Bitmap.CompressFormat.PNG,50 /*ignored for PNG*/, bos);
		     // The default icon is encoded to PNG bytes and decoded again, so both branches
		     // produce their bitmap through decodeByteArray.
		     profileImageBMap = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.toByteArray().length);
		}
		ptImage.setImageBitmap(profileImageBMap);
		
	}

	@Override
	public void onResume() {
		// Re-enables item clicks once the user returns from the launched screen.
		isClicked = false;
		super.onResume();
	}

	/**
	 * Both branches of doInBackground return a JSON string with a patientVisitDocList array, so
	 * onPostExecute parses one shape whether the data came from the local database or the server.
	 */
	private class findDocListAgainstLatestVisit extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			Log.e("", "onpreexcute");
			super.onPreExecute();
		}
		ArrayList<PtMobAppointmentVO> apptList = new ArrayList<PtMobAppointmentVO>();
		@Override
		protected String doInBackground(String... url) {

			// Reset on every run so results from an earlier run are not appended to.
			apptList = new ArrayList<PtMobAppointmentVO>();
			DbHelper database = DbHelper.getInstance(getActivity());
			ArrayList<PtMobAppointmentVO> doctorClinicList = null;
			try {
				// Any exception here is only printed. doctorClinicList then stays null, which
				// sends control to the server branch below.
				doctorClinicList = database.getDoctorClinicList(Integer.parseInt(user.get("PtID")));
				System.out.println("doctorClinicList-->" + doctorClinicList.size());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// get list from local db and pass to new ArrayList
			if(doctorClinicList!= null && doctorClinicList.size() > 0) {
				System.out.println("doctorClinicList from local db");
				Gson gson = new Gson();
				JsonArray doctorClinicJsonArray = new JsonArray();
				// Converting object arraylist to jsonarray
				for (int i = 0; i < doctorClinicList.size(); i++) {
					doctorClinicJsonArray.add(gson.toJsonTree(doctorClinicList.get(i)));
				}
				JsonObject doctorClinicJsonObj = new JsonObject();
				doctorClinicJsonObj.add("patientVisitDocList", doctorClinicJsonArray);
				return doctorClinicJsonObj.toString();
			} else {
				System.out.println("doctorClinicList from server");
				JsonObject reqObj = new JsonObject();
				reqObj.addProperty("patientID", user.get("PtID"));
				reqObj.addProperty("fullDataAccess", (String) null);
				// The string this returns is passed to onPostExecute as result.
				return Helper.createHTTPConnection("https://api.health-portal.example/RestEasy/PatientRadarWebService/getPtVisitDocList", reqObj.toString());
			}
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e("", "onpostexcute");
			mProgressBar.setVisibility(View.GONE);
			try {
				// The refused check comes before parsing, so a connection-refused reply shows the
				// server-down message instead of failing in JSON parsing.
				if(result!=null&&result.contains(getResources().getString(R.string.refused))){
					Toast.makeText(getActivity(), getResources().getString(R.string.server_down_msg), Toast.LENGTH_LONG).show();
				} else if(result!=null && result.length() > 0) {
					Gson gson = new Gson();
					JSONObject jsonObj = new JSONObject(result);
					PtMobAppointmentVO mPtMobAppointmentVISITVO;
					// A reply without this key throws, and the catch below shows the Retry toast.
					JSONArray visitDocArray = jsonObj.getJSONArray("patientVisitDocList");
					for(int j = 0; j< visitDocArray.length(); j++) {
						JSONObject keyvalue = visitDocArray.getJSONObject(j);
						mPtMobAppointmentVISITVO = gson.fromJson(keyvalue.toString(), PtMobAppointmentVO.class);
						apptList.add(mPtMobAppointmentVISITVO);
					}



					showDocList(apptList);
				}
			} catch (Exception e) {
				showToast();
				e.printStackTrace();
			}
		}

		/**
		 * Any exception while showing the toast is only printed, so an error in the error path
		 * cannot escape onPostExecute.
		 */
		void showToast() {
			try {
				Toast.makeText(getActivity(), "Retry", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}



	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		// The patient id is parsed and turned back into a string, so for example "0042" becomes
		// "42". The status argument is always "1".
		String[] selectionArge = {
				String.valueOf(Integer.parseInt(user.get("PtID"))),
				String.valueOf(1),
		};
		return new CursorLoader(getActivity(), PatientEntityContentProvider.DOCTOR_LIST_DISPLAY_URI, projection, whereClause, selectionArge, sortedBy);
	}


	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor doctorListCursor) {
		// swapCursor does not close the old cursor; CursorLoader owns and closes the cursors it
		// delivers.
		doctorClinicNameAdapter.swapCursor(doctorListCursor);
		if(doctorListCursor!=null && doctorListCursor.getCount() > 0) {
			ptApptDoctorList.clear();
			doctorListCursor.moveToFirst();
			if (doctorListCursor.moveToFirst()) {
				do {
					// Builds one VO from the row at the cursor's current position.
					PtMobAppointmentVO objeti=new PtMobAppointmentVO(doctorListCursor, 2);
					ptApptDoctorList.add(objeti);
				} while (doctorListCursor.moveToNext());
			}
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// Drops the adapter's reference before the loader closes the cursor it had delivered.
		doctorClinicNameAdapter.swapCursor(null);
		
	}
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
	}	
	
}
