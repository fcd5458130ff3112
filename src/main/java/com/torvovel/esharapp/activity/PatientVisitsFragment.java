/*
 * Shows the current patient's visits from the local visit content provider through a CursorLoader
 * and, for the selected visit, either a list of case-summary sections built from its XML or an Rx
 * snapshot image. onCreateView copies the patient's identity from the session into GlobalConfig,
 * starts loader 2 and requests a sync. onLoadFinished rebuilds patientList to match the cursor
 * rows and clicks the first row, which runs the same path as a user tap. Scrolling to the end
 * posts a paging request whose visits are inserted into the provider, and a background task
 * fetches snapshot thumbnails. Two broadcast receivers, registered in onResume and removed in
 * onPause, report fetch progress and finished image downloads. The fragment's fields (patientList,
 * imageArry, torvovel_visit_id, mSnapShotMultiMediaVO, isRxSnapShot, loadingMore) are shared
 * between these callbacks, all on the main thread except the background parts of the tasks.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.TorvovelImageAdapter;
import com.torvovel.esharapp.adapter.VisitTileCursorAdapter;
import com.torvovel.esharapp.customComponent.CaseSummaryAdapter;
import com.torvovel.esharapp.customComponent.CaseSummaryAdapterStatic;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PtVisitSummary;
import com.torvovel.esharapp.service.DownLoadOriginalImageFromServerService;
import com.torvovel.esharapp.service.FetchPatientVisitFirstTimeService;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.HttpConnectionClass;
import com.torvovel.esharapp.utils.ScalingUtilities;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.utils.ShowVisitSummaryHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * As LoaderManager.LoaderCallbacks it receives the visit cursor for the loader that onCreateView
 * starts on the Activity's LoaderManager.
 */
public class PatientVisitsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
	static final int ORTHO_SPECIALITY_ID = 1;
	private SwipeRefreshLayout mPullToRefreshLayout;
	/**
	 * Set when the arguments hold a "sharing" key. It makes a row tap toggle that row instead of
	 * selecting only it, and it leaves no row checked after a load.
	 */
	boolean sharingVisit;
	/**
	 * True while the selected visit's remark is "rx_snapshot". onResume uses it together with
	 * mSnapShotMultiMediaVO to show the snapshot panel again. Being static, it is shared by every
	 * instance of the fragment.
	 */
	private static boolean isRxSnapShot;
	/**
	 * The image last drawn in the snapshot panel, or the one waiting for an original download. A
	 * row tap clears it, and setSnapShotImage sets it at its end.
	 */
	private MultiMediaVO mSnapShotMultiMediaVO;
	static  Context _context = null;
	/**
	 * Session details map. The keys read here are PtID, PtTorvovelID and PtName.
	 */
	HashMap<String, String> user;
	SessionManager session;
	TextView visitclinicNameTxt,visitdoctorNameTxt;
	LinearLayout emrImagingLayoutView;
	TextView emrImagingTextView;
	View searchAndSelectedEMRImagingListDrawLineID;
	
	Bundle bundle = null;
	/**
	 * Guards the paging request so that repeated scroll callbacks start only one HttpAsyncTask at
	 * a time.
	 */
	private boolean loadingMore = false;
	/**
	 * Local database id of the selected visit. showVisitDetailForSpecificVisitId reads it, so it
	 * must be updated before that call.
	 */
	private Integer patientSqlLiteVisitID = 0;
	private ProgressBar progressBar;
	/**
	 * Sent as minPatientVisitID in each paging request. It is refreshed from the local database
	 * right before every request.
	 */
	private Long minPatientVisitID = 0l;

	/**
	 * Holds one entry per cursor row, in cursor order, so a list position indexes both the
	 * adapter's cursor and this list. onLoadFinished replaces it with a new list.
	 */
	private ArrayList<PatientEntity> patientList;
	private AccountManager mAccountManager;
	private static Account TorvovelHospital;
	private Menu optionsMenu;
	/**
	 * Server visit id of the selected visit. The thumbnail task compares its own request id with
	 * this value to ignore replies for a visit that is no longer selected.
	 */
	private Integer torvovel_visit_id;
	/**
	 * Case-summary sections of the selected visit. Callers replace it with an empty list before
	 * showing another visit, because showVisitSummary only appends to it.
	 */
	private ArrayList<CaseSummaryAdapterStatic> imageArry = new ArrayList<CaseSummaryAdapterStatic>();
	private List<CaseSummaryAdapterStatic> imageArry1= new ArrayList<CaseSummaryAdapterStatic>();
	private ListView gridforVisits;
	private ListView dataList;
	private DbHelper dbConnector = null;
	
	/**
	 * Local images stored for the selected visit, reloaded by fetchPatientCaseSheetImages.
	 */
	private ArrayList<MultiMediaVO>imagesAgainstEMRVisit;
	/**
	 * Progress dialog for an original-image download. receiverDownLoadImage cancels it.
	 */
	private ProgressDialog dialog;
	/**
	 * Columns read from the visit provider. PatientEntity(cursor) and onLoadFinished read these
	 * columns by name.
	 */
	private String[] projection = { 
		"_id", 
		"visit_json_format",
		"patient_id", 
		"torvovel_id",
		"pt_case_id", 
		"torvovel_visit_id",
		"torvovel_visited_on", 
		"patient_sqlLite_id",
		"visit_type", 
		"doctor_name", 
		"clinic_name",
		"remark"};

	/**
	 * Newest visits first.
	 */
	private String sortedBy = "date_created" + " DESC";
	CursorLoader cursorLoader;
	LoaderManager loadermanager;
	/**
	 * Binds four values in this order: the patient id, then three substrings, any one of which
	 * visit_type must contain. SQLite's || builds the '%term%' pattern from each bound value.
	 */
	String whereClause  =   "patient_id"+" = ?"+" AND ("+"visit_type"
			                +" like '%' ||?||'%'"+" OR "+"visit_type"+" like '%' ||?||'%'"
			                +" OR "+"visit_type"+" like '%' ||?||'%'"+")";
	
	private VisitTileCursorAdapter dataAdapter = null;
	/**
	 * Flag, not a count. onResume sets it to 1 when the local database has any visit for the
	 * patient.
	 */
	private int patientVisitCount =  0;
	onVisitListListener visitListListener;
	/**
	 * Row position that onLoadFinished clicks after each load.
	 */
	int index=0;
	private ImageView iv_rx_snapshot,iv_rx_snapshot_zoom;
	private RelativeLayout rl_rx_snapshot;
	private TextView tv_rx_snapshot_download;
	/**
	 * Progress dialog updated by the progress receiver. It is created when the first-time fetch
	 * service is started or is found running.
	 */
	private ProgressDialog ringProgressDialog;
	TorvovelImageAdapter adapter ;
	Gallery displayGridView;
	private String importingPatientVisitMsg;
	private String insertingPatientVisitMsg;
	private LinearLayout patientVisitparentLayoutID;
	/**
	 * Last sync time of the visit module for this patient. 0 means no sync record exists.
	 */
	private long lastSyncDateTime =  0l;

	/**
	 * Implemented by a SharingActivity host. It receives the whole patientList, with checked
	 * states, after each toggle in sharing mode.
	 */
	public interface onVisitListListener{
		public void getVisitList(ArrayList<PatientEntity> listVisit);
	}

	/**
	 * Returns null without an inflater. Otherwise it looks up the views, sets the patient globals,
	 * starts the loader, and wires pull-to-refresh, paging and row selection. It ends by
	 * requesting a sync, so every new view triggers one sync request.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (inflater == null) {
			return null;
		}

		View v = inflater.inflate(R.layout.patient_visits_fragment,
				container, false);

		_context = getActivity();

		bundle = this.getArguments();
		// Only the presence of the key matters here; its value is never read.
		if ((bundle != null) && (bundle.containsKey("sharing"))) {
			sharingVisit = true;
		}

		loadermanager = getActivity().getLoaderManager();		
		mAccountManager = AccountManager.get(getActivity());
		Context context = getActivity().getApplicationContext();
		session =   new SessionManager(context);
		user    =   session.getUserDetails();
		dbConnector = DbHelper.getInstance(getActivity());
		patientList =   new ArrayList<PatientEntity>();
		imagesAgainstEMRVisit = new ArrayList<MultiMediaVO>();
		torvovel_visit_id =   0; 
		visitdoctorNameTxt  =   (TextView)v.findViewById(R.id.visitdoctorNameTxt);
		visitclinicNameTxt  =   (TextView)v.findViewById(R.id.visitclinicNameTxt);
		progressBar = (ProgressBar)v.findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);

		gridforVisits = (ListView)v.findViewById(R.id.gridforVisits);
		gridforVisits.setCacheColorHint(Color.TRANSPARENT);

		dataList    =   (ListView)v.findViewById(R.id.gridforcasesummary);
		patientVisitparentLayoutID  = (LinearLayout)v.findViewById(R.id.patientVisitparentLayoutID);
		displayGridView = (Gallery) v.findViewById(R.id.list_pic_display);

		/*-----------EMR Imaging-------------------------------*/
		emrImagingLayoutView = (LinearLayout)v.findViewById(R.id.emrImagingLayoutView);
		emrImagingTextView  =   (TextView)v.findViewById(R.id.emrImagingTextView);
		searchAndSelectedEMRImagingListDrawLineID = v.findViewById(R.id.searchAndSelectedEMRImagingListDrawLineID);

		rl_rx_snapshot = (RelativeLayout)v.findViewById(R.id.rv_rx_snapshot);
		tv_rx_snapshot_download = (TextView) v.findViewById(R.id.tv_rx_snapshot_download);
		iv_rx_snapshot = (ImageView) v.findViewById(R.id.iv_rx_snapshot);
		iv_rx_snapshot_zoom = (ImageView) v.findViewById(R.id.iv_rx_snapshot_zoom);

		patientVisitCount = 0 ;
		importingPatientVisitMsg = getString(R.string.importing_patient_visits);
		insertingPatientVisitMsg = getString(R.string.inserting_patient_visit_msg);

		// The adapter starts with no cursor and gets one in onLoadFinished through swapCursor. It
		// is handed the current patientList, and later lists are passed through
		// resetSelectedViewList.
		dataAdapter = new VisitTileCursorAdapter(getActivity(),null, 0,patientList,sharingVisit);
		gridforVisits.setAdapter(dataAdapter);



		// parseInt throws if the session holds no numeric PtID or PtTorvovelID.
		GlobalConfig.currentPatientID = Integer.parseInt(user.get("PtID"));
		GlobalConfig.torvovelID = Integer.parseInt(user.get("PtTorvovelID"));
		GlobalConfig.patientName = user.get("PtName");
		// The minimum server visit id is looked up only for a positive patient id; otherwise it
		// stays 0.
		if(GlobalConfig.currentPatientID > 0){
			minPatientVisitID = Helper.patientMinimumServerVisitID(dbConnector,minPatientVisitID);
		}

		// onCreateLoader ignores the id. initLoader reuses an existing loader with id 2 if the
		// activity already has one.
		loadermanager.initLoader(2, null, this);		

		mPullToRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.ptr_layout_for_patient_visit);
		mPullToRefreshLayout.setColorScheme(android.R.color.holo_blue_light, 
				android.R.color.holo_green_light, 
				android.R.color.holo_green_light, 
				android.R.color.holo_red_light);

		// When online, the spinner is shown, a sync is requested, and the spinner is hidden after
		// 5000 ms whether or not the sync has finished. When offline, the spinner is hidden at
		// once and a toast is shown.
		mPullToRefreshLayout.setOnRefreshListener((new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

				if (Helper.isConnected(connectivityManager)) {
					mPullToRefreshLayout.setRefreshing(true);
					onRefreshStarted1();     
					new Handler().postDelayed(new Runnable() {
						@Override public void run() {
							mPullToRefreshLayout.setRefreshing(false);
						} }, 5000);
				}
				else {
					mPullToRefreshLayout.setRefreshing(false);
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.internet_not_available),
									Toast.LENGTH_SHORT).show();
				}
			}
		}));

		gridforVisits.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				// && binds tighter than ||, so refresh is enabled either when the first row sits
				// exactly at the top or when the list is empty. For example, with 10 rows and the
				// first row scrolled to top -12 it is disabled, so scrolling back up inside the
				// list does not trigger a refresh.
				if(totalItemCount > 0 && firstVisibleItem == 0 && view.getChildAt(0) != null && view.getChildAt(0).getTop() == 0 || view.getCount() == 0) {
					mPullToRefreshLayout.setEnabled(true);
				}else {
					mPullToRefreshLayout.setEnabled(false);
				}

				// This fires once the last row is visible. loadingMore then blocks further page
				// requests until the response arrives.
				if (firstVisibleItem + visibleItemCount == totalItemCount && ((firstVisibleItem + visibleItemCount) > 0 || totalItemCount > 0)) {
					// With an empty list, 0 + 0 == 0 matches the first test, but the second test
					// fails, so no page is requested.
					if(!loadingMore){
						ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

						if (Helper.isConnected(connectivityManager)) {
							if(GlobalConfig.currentPatientID > 0){
								// Each page request carries the current minimum server visit id
								// from the local database.
								minPatientVisitID = Helper.patientMinimumServerVisitID(dbConnector,minPatientVisitID);
								loadingMore=true;
								// The request body holds ptid, casesheetid and minPatientVisitID
								// from the fields and globals.
								new HttpAsyncTask().execute("https://api.app.example/RestEasy/PatientWebService/GetPatientVisitsFromPatientRadar");
							}
						}
					}
				}
			}
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {             
			}
		});

		gridforVisits.setOnItemClickListener(new AdapterView.OnItemClickListener()	{

			// Relies on patientList being aligned with the cursor rows, so position selects the
			// same visit in both.
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3)	{

				Cursor cursor =  (Cursor)arg0.getItemAtPosition(position);
				PatientEntity  patientEntity    =   patientList.get(position);
				Log.e("onItemClick","onItemClick"+sharingVisit);
				// In sharing mode the tapped row is toggled and the whole list is reported.
				// Otherwise every row is unchecked and only the tapped row is checked.
				if(sharingVisit){
					patientEntity.setCheckedState(!patientEntity.getCheckedState());	
					if (visitListListener != null) {
						visitListListener.getVisitList(patientList);
					}
				} else {
					Iterator<PatientEntity> itr = patientList.iterator();
					while (itr.hasNext()) {
						PatientEntity checkBoxEntity = itr.next();
						checkBoxEntity.setCheckedState(false);
					}	
					patientEntity.setCheckedState(true);
				}


				// Clears the previous visit's snapshot state and case summary before loading the
				// new one, so nothing from the old visit stays on screen.
				mSnapShotMultiMediaVO = null;
				isRxSnapShot = false;
				torvovel_visit_id = 0;
				imageArry =  new ArrayList<CaseSummaryAdapterStatic>();
				refreshCaseSummaryAdapter();

				// The adapter returns its cursor moved to this position, so the entity reflects
				// the tapped row.
				PatientEntity entity = new PatientEntity(cursor);         
				torvovel_visit_id = entity.getTorvovelVisitId();

				patientSqlLiteVisitID = Helper.patientSqlLiteVisitID(entity,getActivity(),patientSqlLiteVisitID);
				//here we are fetching imagesAgainstVisit
				fetchPatientCaseSheetImages(torvovel_visit_id);
				// Thumbnails are fetched from the server only when the visit has a server id, no
				// local images exist, and its remark is rx_snapshot. With torvovel_visit_id 0,
				// nothing is fetched.
				if( ( torvovel_visit_id > 0 ) && imagesAgainstEMRVisit.size() == 0 ){
					if( patientEntity.getRemark()!= null && patientEntity.getRemark().equalsIgnoreCase("rx_snapshot")){
						//here we download EMR image from patientRadar
						DownLoadPatientEMRImagesAgainstVisit downLoadLabReport = new DownLoadPatientEMRImagesAgainstVisit();	
						downLoadLabReport.execute(torvovel_visit_id);
					}
				}
				visitdoctorNameTxt.setText(entity.getDoctorName());
				visitclinicNameTxt.setText(entity.getClinicName());
				// If the local database has a detail row for the visit, this call overwrites the
				// doctor and clinic texts set just above.
				showVisitDetailForSpecificVisitId(entity); 

				// For a snapshot visit the section list is hidden and a 120x80 placeholder is
				// shown. A local image replaces it at once; otherwise the thumbnail task replaces
				// it when it returns.
				if( patientEntity.getRemark()!= null && patientEntity.getRemark().equalsIgnoreCase("rx_snapshot")){
					isRxSnapShot = true;
					dataList.setVisibility(View.GONE);
					rl_rx_snapshot.setVisibility(View.GONE);
					if(iv_rx_snapshot != null){
						rl_rx_snapshot.setVisibility(View.VISIBLE);
						tv_rx_snapshot_download.setVisibility(View.GONE);
						iv_rx_snapshot.setImageBitmap(null);
							
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								120,
								80);
						layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
						iv_rx_snapshot.setLayoutParams(layoutParams);
						iv_rx_snapshot.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.please_wait));
					}	

					if( imagesAgainstEMRVisit.size() > 0 ){
						setSnapShotImage(imagesAgainstEMRVisit.get(0));
					}	
				} else{
					Log.e("","dataList.setVisibility(View.VISIBLE)----------111111");
					isRxSnapShot = false;
					dataList.setVisibility(View.VISIBLE);	
					rl_rx_snapshot.setVisibility( View.GONE );
				}

				// Redraws the rows so the new checked states appear.
				dataAdapter.notifyDataSetChanged();
			}

		});


		String ptName = user.get("PtName");
		StringBuilder appendString = new StringBuilder(ptName).append(",").append(" ").append(user.get("PtTorvovelID"));


		setHasOptionsMenu(true);

		// Both views use OnCustomClickListener, which ignores further taps for 500 ms after each
		// tap.
		tv_rx_snapshot_download.setOnClickListener( new OnCustomClickListener());
		iv_rx_snapshot_zoom.setOnClickListener( new OnCustomClickListener());
		onRefreshStarted1();
		return v;
	}

	private class HttpAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			// Set again here because the task may also be started from elsewhere in the class.
			loadingMore=true;
			// Stays empty if the request throws, and onPostExecute treats an empty result as a
			// failure.
			String result = "";
			try {
				JsonObject patientRequestTOJsonObject = new JsonObject();
				patientRequestTOJsonObject.addProperty("ptid", GlobalConfig.currentPatientID);
				patientRequestTOJsonObject.addProperty("casesheetid", GlobalConfig.ptCaseID);
				patientRequestTOJsonObject.addProperty("minPatientVisitID", minPatientVisitID);

				result = Helper.createHTTPConnection(urls[0],patientRequestTOJsonObject.toString()  );

			} catch (Exception e) {
				e.printStackTrace();

			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared before the result is checked, so a failed page does not block the next
			// scroll-triggered request.
			loadingMore=false;
			if(TextUtils.isEmpty(result)){
				Toast toasterrorMsg = Toast.makeText(getActivity(),"Some thing went wrong.Please try again.", Toast.LENGTH_LONG);
				toasterrorMsg.setGravity(Gravity.TOP, 25, 400);
				toasterrorMsg.show();
			}
			else{
				try {
					// With 1, parsed visits are also appended to patientList, besides being
					// inserted into the provider.
					displayCaseSummary(result,1);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}		
	}

	/**
	 * Asks the sync framework to run a manual, expedited sync of the provider authority for the
	 * first matching account. The patient id, a sync type and the module name go in the extras.
	 */
	public void onRefreshStarted1() { 
		// Uses the first account of this type. With no such account, no sync is requested.
		Account[] accounts = mAccountManager.getAccountsByType("com.torvovel.esharapp.services.sync");
		if (accounts.length == 0) {
			return;
		}
		// Stored in a static field, so the chosen account is shared by every instance.
		TorvovelHospital = accounts[0];

		Bundle settingsBundle = new Bundle();
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL,true);
		settingsBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED,true);
		settingsBundle.putInt("patientID",GlobalConfig.currentPatientID);
		settingsBundle.putString("syncType", "SyncRequested");
		settingsBundle.putString("module","PtVisit");
		ContentResolver.requestSync(TorvovelHospital, "com.torvovel.esharapp.data.provider",
				settingsBundle);
	}

	/**
	 * Reads the "patientList" array, converts each object to a PatientEntity with Gson, and stamps
	 * it with the current patient and torvovel ids. It then inserts the visit through Helper
	 * unless ifPtVisitExist reports the same server visit id and doctor id already stored. A
	 * missing key or bad JSON is caught here and only logged.
	 */
	private void displayCaseSummary(String result,int addToList) throws JSONException{
		try{
			Gson gson = new Gson();
			JSONObject obj = new JSONObject(result);
			JSONArray jsonArr = obj.getJSONArray("patientList");
			// With an empty array nothing is inserted or appended.
			if(jsonArr.length() > 0){

				PatientEntity entity;
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject visitObject = jsonArr.getJSONObject(i);
					entity = gson.fromJson(visitObject.toString(),PatientEntity.class);
					entity.setPatientID(GlobalConfig.currentPatientID);
					entity.setTorvovelID(GlobalConfig.torvovelID);
					if(addToList == 1){
						patientList.add(entity);    
					}
					// Both time fields get the same current time, in milliseconds, as text. The
					// remaining fields are a zero and two empty strings.
					PtVisitSummary PtVisitSummary = new PtVisitSummary(String.valueOf(new Date().getTime()), String.valueOf(new Date().getTime()),
							GlobalConfig.currentPatientID,entity.getClinicID(), entity.getDoctorID(),entity.getPtCaseID(),
							GlobalConfig.torvovelID,Integer.valueOf(0), "", "");
					PtVisitSummary.setPatientName(GlobalConfig.patientName);

					if(!dbConnector.ifPtVisitExist(entity.getTorvovelVisitId(),entity.getDoctorID())){
						// The response can arrive after the fragment has detached, and then no
						// content resolver is available, so the insert is skipped.
						if(getActivity() != null){
							Helper.insertIntoPtVisit(getActivity().getContentResolver(),PtVisitSummary,entity,0L,0);
						}

					} 					
				}
				// loadingMore is also cleared in onPostExecute for every response.
				loadingMore=false;
			}



		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The passed entity is not read. The detail comes from the first offline row for
	 * patientSqlLiteVisitID, and when no row is found nothing on screen changes.
	 */
	private void showVisitDetailForSpecificVisitId(PatientEntity patientEntity){
		ArrayList<PatientEntity> entityList=new ArrayList<PatientEntity>();
		entityList = dbConnector.fetchOfflineVisitDetail(patientSqlLiteVisitID);
		if(entityList!=null && entityList.size() > 0){
			patientEntity=entityList.get(0);
			showOfflineVisitDetailForSpecificVisitId(patientEntity);
		} 
	}

	Integer specialityId ;
	/**
	 * The three XML strings are read through static accessors on PatientEntity, not from the
	 * passed instance, and copied into GlobalConfig.
	 */
	private void showOfflineVisitDetailForSpecificVisitId(PatientEntity patientEntity){
		specialityId = patientEntity.getSpecialityId();
		GlobalConfig.Offline_Rx_Pad_Xml=PatientEntity.getRxPadXml();
		GlobalConfig.Offline_Doc_Imp_Xml=PatientEntity.getDocImpXml();
		GlobalConfig.Offline_Vital_Xml=PatientEntity.getVITAL_PAD_XML();
		GlobalConfig.VISITED_ON_TO_FETCH_VISIT_SUMMARY = patientEntity.getDateOfVisit();
		visitdoctorNameTxt.setText(patientEntity.getDoctorName());
		visitclinicNameTxt.setText(patientEntity.getClinicName());
		try {
			// The tabular-format check on the Rx pad XML is passed to ShowVisitSummaryHelper,
			// which builds the summary XML. Any exception is only logged and leaves the current
			// list unchanged.
			showVisitSummary(ShowVisitSummaryHelper.codeForGenerationOfVisitDetail(patientEntity,new SaxXMLParser().isTabularDataForma(PatientEntity.getRxPadXml())));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses the summary XML and appends one entry to imageArry for each SectionLists element
	 * whose Lbl is in the allowed set and that has SectionList children. It then binds a new
	 * adapter to the summary list.
	 */
	private  void showVisitSummary(String result){
		SaxXMLParser xmlParser = new SaxXMLParser();
		String xml = result.toString();
		xmlParser.getDomElement(xml);
		Document document  = xmlParser.getDomElement(xml);
		if(document!=null){

		NodeList nl = null;
		if(document.getElementsByTagName("SectionLists")!=null){
			nl = document.getElementsByTagName("SectionLists");
		}else{
			nl =null;
		}

		HashMap<String,String> map = null;
		for (int i = 0; i < nl.getLength(); i++) {
			map = new HashMap<String, String>();
			Element e = (Element) nl.item(i);
			boolean flag  = false;
			// Skips a section whose label equals the label of the last entry added. For example,
			// labels Complaint, Complaint, Diagnosis give the entries Complaint and Diagnosis.
			// Non-adjacent repeats are kept.
			if(i>0){
				if(imageArry.size()>0){
					CaseSummaryAdapterStatic adapterStaticObj  = imageArry.get(imageArry.size()-1);
					if(adapterStaticObj.getName().equals(xmlParser.getValue1(e, "Lbl"))){
						flag  = true;
					}
				}
			}		
			// Only these labels are shown, matched exactly and case-sensitively; any other label
			// is ignored.
			if( (!flag) &&
					((xmlParser.getValue1(e, "Lbl").equals("Complaint"))||	
					(xmlParser.getValue1(e, "Lbl").equals("Diagnosis"))||			
					(xmlParser.getValue1(e, "Lbl").equals("Investigation"))||	
					(xmlParser.getValue1(e, "Lbl").equals("Physiotherapy"))||	
					(xmlParser.getValue1(e, "Lbl").equals("Instruction"))||	
					(xmlParser.getValue1(e, "Lbl").equals("Diet"))||	
					(xmlParser.getValue1(e, "Lbl").equals("Orthotics"))||	
					(xmlParser.getValue1(e, "Lbl").equals("Plan"))||	
					(xmlParser.getValue1(e, "Lbl").equals("Procedure"))||	
					(xmlParser.getValue1(e, "Lbl").equals("Surgery"))||	
					(xmlParser.getValue1(e, "Lbl").equals("Medicines"))||	
					(xmlParser.getValue1(e, "Lbl").equals("Vitals"))||	
					(xmlParser.getValue1(e, "Lbl").equals("Chemotherapy"))||	
					(xmlParser.getValue1(e, "Lbl").equals("Radiation"))||		
					(xmlParser.getValue1(e, "Lbl").equals("Referred To"))||
					(xmlParser.getValue1(e, "Lbl").equals("Clinical History"))||
					(xmlParser.getValue1(e, "Lbl").equals("Clinical Exam"))||
					(xmlParser.getValue1(e, "Lbl").equals("Follow Up"))||
					(xmlParser.getValue1(e, "Lbl").equals("Progress Notes"))||
					(xmlParser.getValue1(e, "Lbl").equals("Staging"))||
					(xmlParser.getValue1(e, "Lbl").equals("Case Of"))||
					(xmlParser.getValue1(e, "Lbl").equals("Team"))||
					(xmlParser.getValue1(e, "Lbl").equals("MRN"))||
					(xmlParser.getValue1(e, "Lbl").equals("Immunization"))||
					(xmlParser.getValue1(e, "Lbl").equals("Result"))||
					(xmlParser.getValue1(e, "Lbl").equals("IPD"))||
					(xmlParser.getValue1(e, "Lbl").equals("Room"))||
					(xmlParser.getValue1(e, "Lbl").equals("Date of Admission"))||
					(xmlParser.getValue1(e, "Lbl").equals("Date of Discharge"))||
					(xmlParser.getValue1(e, "Lbl").equals("MLC"))||
					(xmlParser.getValue1(e, "Lbl").equals("Treatment Notes"))||
					(xmlParser.getValue1(e, "Lbl").equals("Admission Notes"))||
					(xmlParser.getValue1(e, "Lbl").equals("Reception Notes"))||
					(xmlParser.getValue1(e, "Lbl").equals("Post Procedure Notes"))||
					(xmlParser.getValue1(e, "Lbl").equals("Post Surgery Notes"))||
					(xmlParser.getValue1(e, "Lbl").equals("Self Monitoring"))||
					(xmlParser.getValue1(e, "Lbl").equals("Test Result")))
							) {
				// The parser reports child section lists with the string "exist"; without them the
				// section is skipped even if its label is allowed.
				if(xmlParser.getSectionListIfAny(e, "SectionList").equals("exist")){
				CaseSummaryAdapterStatic csAdapterStatic = new CaseSummaryAdapterStatic(xmlParser.getValue1(e, "Lbl"), xmlParser.getSectionsList(e, "SectionList"));
				imageArry.add(csAdapterStatic);
			}
			}
		}
		CaseSummaryAdapter adapter = new CaseSummaryAdapter(getActivity(),R.layout.list_item, imageArry);
		// Looks the list up through the activity, using the same id as dataList. The null check
		// covers the case where that view is not in the activity's hierarchy.
		ListView listView = (ListView)getActivity().findViewById(R.id.gridforcasesummary);
		if(listView !=null)
			listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Binds a new adapter over the current imageArry to dataList. Callers first reset imageArry to
	 * an empty list, so this clears the displayed summary. Exceptions are only logged.
	 */
	private void refreshCaseSummaryAdapter(){
		try{
			if(imageArry != null){
				CaseSummaryAdapter adapter = new CaseSummaryAdapter(getActivity(),R.layout.list_item, imageArry);
				dataList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {       
		// Values bind in order to the four placeholders of whereClause: the patient id, then the
		// three visit_type substrings.
		String[] selectionArgs = {GlobalConfig.currentPatientID.toString(),
				"nolegacy",
				"draft","Discharge Summary"};

		String orderBy = sortedBy;
		return new CursorLoader(getActivity(),
				PatientEntityContentProvider.PT_VISIT_CONTENT_URI, projection, whereClause, selectionArgs,orderBy);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The adapter shows the new rows before the list and selection are rebuilt.
		dataAdapter.swapCursor(cursor);		
		// For a null or empty cursor, patientList, the selection and the summary keep their
		// previous state.
		if(cursor != null &&  cursor.getCount() > 0 ){
			patientList = new ArrayList<PatientEntity>();			
			cursor.moveToFirst();
			// The first row sets the field torvovel_visit_id and the local visit id used by
			// showVisitDetailForSpecificVisitId below.
			PatientEntity entity = new PatientEntity(cursor);
			torvovel_visit_id =   entity.getTorvovelVisitId();
			patientSqlLiteVisitID = Helper.patientSqlLiteVisitID(entity,getActivity(),patientSqlLiteVisitID);
			if(cursor.moveToFirst()){
				do {
					// The row's _id is used as both the long and the int id of the entity, so an
					// _id beyond the int range makes parseInt throw.
					String nameOfCase = cursor.getString(cursor.getColumnIndex("_id"));
					// This local variable shadows the torvovel_visit_id field; the field keeps the
					// first row's value set above.
					int  torvovel_visit_id=	Integer.parseInt(cursor.getString(cursor.getColumnIndex("torvovel_visit_id")));
					PatientEntity  patientEntity =	new PatientEntity(Long.parseLong(nameOfCase),Integer.parseInt(nameOfCase),false);
					patientEntity.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
					patientEntity.setTorvovelVisitId(torvovel_visit_id);
					patientList.add(patientEntity);  
				}
				while(cursor.moveToNext());
			}

			// In single-selection mode the first row starts checked.
			if(!sharingVisit){
				if(patientList.size() > 0){
					patientList.get(0).setCheckedState(true);
				}
			}	
			// Hands the new list to the adapter, since it still holds the previous one.
			dataAdapter.resetSelectedViewList(patientList);
			imageArry =  new ArrayList<CaseSummaryAdapterStatic>();
			refreshCaseSummaryAdapter();
			// Shows the first visit's summary, then clicks row index, which runs the full tap path
			// (reset, images, snapshot or summary) for that row.
			showVisitDetailForSpecificVisitId(entity);
			gridforVisits.performItemClick(
					gridforVisits.getChildAt(index),
					index,
					gridforVisits.getAdapter().getItemId(index)
					); 
			// In sharing mode the click above toggled row 0 from unchecked to checked. This turns
			// it back off, so a load leaves no row checked.
			if(sharingVisit){
				if(patientList.size() > 0){
					patientList.get(0).setCheckedState(false);
					dataAdapter.notifyDataSetChanged();
					dataAdapter.resetSelectedViewList(patientList);
				}
			}
		}               
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Releases the adapter's reference to the old cursor.
		dataAdapter.swapCursor(null);		
	}

	@Override
	public void onResume() {
		 
		// A font scale above 1.0 gets the wider swipe-layout width and one below 1.0 the smaller
		// width. At exactly 1.0 the layout keeps its current params. For example, 1.15 selects
		// swipe_width_size.
		float fontScale = getResources().getConfiguration().fontScale;
		if((mPullToRefreshLayout != null) && (fontScale > 1.0)){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.swipe_width_size), LinearLayout.LayoutParams.MATCH_PARENT);
			mPullToRefreshLayout.setLayoutParams(params);
		}else if((mPullToRefreshLayout != null) && (fontScale < 1.0)){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.swipe_width_small_size), LinearLayout.LayoutParams.MATCH_PARENT);
			mPullToRefreshLayout.setLayoutParams(params);
		}
		// The patient globals are reloaded from the session on each resume. parseInt throws
		// NumberFormatException if PtID or PtTorvovelID is missing or not numeric.
		GlobalConfig.currentPatientID = Integer.parseInt(user.get("PtID"));
		GlobalConfig.torvovelID = Integer.parseInt(user.get("PtTorvovelID"));
		GlobalConfig.patientName = user.get("PtName");
		// Receivers are registered here and unregistered in onPause, so broadcasts reach the
		// fragment only while it is resumed.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.torvovel.EvMob.LoadPatientVisitProgress.CUSTOM_INTENT");
		getActivity().registerReceiver(receiver, intentFilter);

		IntentFilter intentFilterDownLoadImage = new IntentFilter();
		intentFilterDownLoadImage.addAction("com.torvovel.EvMob.PatientOriginalImages.CUSTOM_INTENT");
		getActivity().registerReceiver(receiverDownLoadImage, intentFilterDownLoadImage);

		// Any row for the patient sets the flag to 1. The cursor is closed right after the check.
		Cursor cursor = dbConnector.getCountForPatientVisit(GlobalConfig.currentPatientID);

		if(cursor != null && cursor.getCount() > 0){
			patientVisitCount = 1 ;
		}
		if(cursor != null){
			cursor.close();
		}

		// If the fetch service is already running, a dialog is created for the progress receiver
		// to update and the menu shows the spinner.
		if(isPatientFetchVisitServiceAlreadyRunning()){
			ringProgressDialog = new ProgressDialog(getActivity());
			setRefreshActionButtonState(true);
		}

		lastSyncDateTime = dbConnector.getLastSyncDateTimeFromSyncDataAndTimeRecord(GlobalConfig.currentPatientID,"patientVisitModule");

		// All three must hold, so a patient with a sync record but no visits is not fetched again,
		// and a running fetch is not started twice.
		if(patientVisitCount==0 && !isPatientFetchVisitServiceAlreadyRunning() &&lastSyncDateTime==0){ //no visit synced yet: fetch them through the service
			setRefreshActionButtonState(true);
			startFetchPatientVisitService();

		}

		// The section list is hidden until local visits or a sync record exist, but the snapshot
		// check below sets its final visibility.
		dataList.setVisibility(View.GONE);
		if((patientVisitCount == 1) || (lastSyncDateTime > 0)){
			gridforVisits.setVisibility(View.VISIBLE);
			dataList.setVisibility(View.VISIBLE);
			setRefreshActionButtonState(false);
		}
		
		
		// Returning to the fragment with a snapshot visit selected redraws that snapshot instead
		// of the section list.
		if((mSnapShotMultiMediaVO != null) && isRxSnapShot){
			dataList.setVisibility(View.GONE);
			rl_rx_snapshot.setVisibility( View.VISIBLE );
			setSnapShotImage(mSnapShotMultiMediaVO);
		} else{
			dataList.setVisibility(View.VISIBLE);	
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		// Must mirror the registrations made in onResume. Unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(receiver);
		getActivity().unregisterReceiver(receiverDownLoadImage);
		super.onPause();
	}

	/**
	 * Each test on the progress value runs separately, and each needs ringProgressDialog. For
	 * example, 50 sets the importing message and progress 50. 101 sets the importing message, then
	 * replaces it with the Configuring message, and leaves the progress alone. 105 stops the menu
	 * spinner, sets progress 100 and shows both lists.
	 */
	private BroadcastReceiver receiver = new  BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {

			Bundle onDatabseOps = arg1.getExtras();
			// getInt returns 0 when the extra is missing, which counts as progress 0.
			Integer percentageDownLoaded = onDatabseOps.getInt("progress");

			if(ringProgressDialog != null && percentageDownLoaded > -1 ){
				ringProgressDialog.setMessage(importingPatientVisitMsg);
			}

			if(ringProgressDialog != null && percentageDownLoaded < 100){
				ringProgressDialog.setProgress(percentageDownLoaded);
			}

			if(ringProgressDialog != null && percentageDownLoaded == 101){
				onDatabseOps.getInt("totalNumberofDownLoadedItem");
				ringProgressDialog.setMessage("Configuring "+insertingPatientVisitMsg);
			}

			if(ringProgressDialog != null && percentageDownLoaded == 105){
				setRefreshActionButtonState(false);
				ringProgressDialog.setProgress(100);

				Log.e("","dataList.setVisibility(View.VISIBLE)----------333333");
				dataList.setVisibility(View.VISIBLE);	
				gridforVisits.setVisibility(View.VISIBLE);
			}

		}
	};
	
	/*--------BroadCast Receiver for Download EMR Images----------------*/

	private BroadcastReceiver receiverDownLoadImage = new  BroadcastReceiver() {            
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The download dialog is cancelled whatever the outcome.
			if(dialog!=null)
				dialog.cancel(); 
			Bundle downLoadBundle =arg1.getExtras();
			String flagType = downLoadBundle.getString("file_type_flag");
			// TextUtils.equals tolerates a null flag, which takes the else branch.
			if(TextUtils.equals(flagType, "1001")) {
				Toast.makeText(getActivity(), R.string.internet_not_available, Toast.LENGTH_SHORT).show();
			} else {				
				// With a snapshot pending, it is redrawn now that the original may exist.
				// Otherwise the downloaded file is opened full screen from the path in the extras.
				if( mSnapShotMultiMediaVO != null){
					setSnapShotImage( mSnapShotMultiMediaVO );
				}else{
					String originalImagePath = arg1.getExtras().getString("originalImagePath");
					setPic(originalImagePath);
				}
			
			}
		}
	};

	/**
	 * The check matches the service by its fully qualified class name string, so it must follow
	 * any rename of FetchPatientVisitFirstTimeService.
	 */
	private boolean isPatientFetchVisitServiceAlreadyRunning(){
		boolean isRunning = false;
		ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		isRunning = Helper.isServiceRunning(manager,"com.torvovel.esharapp.service.FetchPatientVisitFirstTimeService");
		return isRunning;
	}

	private void startFetchPatientVisitService(){
		// The dialog is created before the service starts so that the progress receiver has
		// something to update.
		ringProgressDialog = new ProgressDialog(getActivity());
		Intent patientVisitIntent = new Intent(getActivity().getBaseContext(), FetchPatientVisitFirstTimeService.class);
		getActivity().getBaseContext().startService(patientVisitIntent);	
	}

	/**
	 * Replaces the list on each call with the stored images for the given server visit id.
	 */
	private void fetchPatientCaseSheetImages(int visitID){
		imagesAgainstEMRVisit = new ArrayList<MultiMediaVO>();
		List<MultiMediaVO> caseSheetImageList = dbConnector.getPatientAllImagesAgainstVisit(visitID);
		for(MultiMediaVO mediaVO : caseSheetImageList){
			imagesAgainstEMRVisit.add(mediaVO);
		}
	}
	
	/**
	 * Opens the full-image screen with the given path as the "imagePath" extra.
	 */
	private void setPic(String imagePath) {		
		Intent intent = new Intent( getActivity(), ShowFullImageActivity.class);		
		intent.putExtra("imagePath", imagePath);
		startActivity(intent);		
	}
	
	/**
	 * Posts the patient id and visit id to the thumbnails service. For each returned entry it
	 * writes the thumbnail bytes to a file once, stores the record, and reloads the visit's local
	 * images. It redraws the snapshot only if that visit is still selected.
	 */
	class DownLoadPatientEMRImagesAgainstVisit extends AsyncTask<Integer, Void, String> {
		/**
		 * Compared with torvovel_visit_id in onPostExecute. For example, a request for visit 42
		 * that returns after visit 57 was selected is stored but not shown. Integer.equals
		 * compares values.
		 */
		Integer patientTorvovelVisitIDTemp = 0;

		@Override
		protected void onPreExecute() {}

		@Override
		protected String doInBackground(Integer... urls) {
			String result = "";
			patientTorvovelVisitIDTemp   = urls[0];
			try {
				// The patient id is read from the session again, not from GlobalConfig.
				int PatientID =   Integer.parseInt(new SessionManager(getActivity().getApplicationContext()).getUserDetails().get("PtID"))	;		
				JsonObject personalInfoRequestTOJsonObject = new JsonObject();
				personalInfoRequestTOJsonObject.addProperty("ptid", PatientID);
				personalInfoRequestTOJsonObject.addProperty("visitID", urls[0]);
				personalInfoRequestTOJsonObject.addProperty("upload_feature_flag", true);
				personalInfoRequestTOJsonObject.addProperty("patient_sql_lite_id", 0);
				personalInfoRequestTOJsonObject.addProperty("patient_sql_lite_visit_id", 0);

				result = HttpConnectionClass.serverResponseInByteArray(personalInfoRequestTOJsonObject.toString(),"https://api.app.example/RestEasy/multimediaServices/patientVisitThumbnails", null,null,null).toString();

			} catch (Exception e) {
				e.printStackTrace();	
			}
			return result;
		}
		@SuppressWarnings("resource")
		@Override
		protected void onPostExecute(String result) {

			// A null or blank reply does nothing, leaving the placeholder in place.
			if((result != null) && !(result.trim().equalsIgnoreCase(""))) {
				try {
					DbHelper dbHelper = DbHelper.getInstance(getActivity());
					Gson gson = new Gson(); 
					JSONObject obj = new JSONObject(result);
					JSONArray jsonArr = obj.getJSONArray("patientList");
					// No images: a record with an empty thumbnail path is passed on.
					// setSnapShotImage shows its not-found image for that record when no original
					// file exists.
					if(jsonArr.length() == 0){
						MultiMediaVO voVisit = new MultiMediaVO();
						voVisit.setThumbNailImagePath("");
						if(patientTorvovelVisitIDTemp.equals(torvovel_visit_id)){
							setSnapShotImage(voVisit);
						}
						
					}
					for (int i = 0; i < jsonArr.length(); i++) {
						JSONObject visitObject = jsonArr.getJSONObject(i);
						MultiMediaVO voVisit = gson.fromJson(visitObject.toString(),MultiMediaVO.class);
						
						// Existing thumbnail files are reused. A new file is written only when
						// none exists at the path built from the entry's file name.
						if( (voVisit.getThumbNailImageInByteFormat() != null) ){
							File fImagePath = Helper.getPath(voVisit.getThumbNailPathFileName(),0);
							if(!fImagePath.exists()){
								File file = Helper.createImageFile(voVisit.getThumbNailPathFileName(),0);
								// The finally block closes the stream even if the write throws.
								FileOutputStream fOut  = new FileOutputStream(file);
								try {
									fOut.write(voVisit.getThumbNailImageInByteFormat());
								} finally {
									fOut.close();
								}
								voVisit.setThumbNailImagePath(file.getAbsolutePath());
							}
							else{
								voVisit.setThumbNailImagePath(fImagePath.getAbsolutePath());
							}

						}
						// Every entry is stored, including those without thumbnail bytes.
						dbHelper.persisitEMRImageAgainstPatientVisit(voVisit);
						
						fetchPatientCaseSheetImages(voVisit.getTorvovelVisitID());
						if(patientTorvovelVisitIDTemp.equals(torvovel_visit_id)){
							setSnapShotImage(voVisit);
						}
						
					}

				}catch (Exception e) {
					e.printStackTrace();
					
				}
			}
		}
	}
	
	/**
	 * Starts the original-file download service with the local id, the original id and the file
	 * name. It then shows a non-cancelable dialog that receiverDownLoadImage cancels.
	 */
	private void startDownLoadImageService(String imageId,String originalvid,String originalPathFileName,Integer fileType){
		Intent downLoadServiceIntent = new Intent(getActivity(), DownLoadOriginalImageFromServerService.class);
		Bundle bundle =new Bundle();
		bundle.putString("originalPathFileName",originalPathFileName);
		bundle.putString("originalVideoID",originalvid);
		bundle.putString("sqlLiteID",imageId);
		bundle.putString("patientVisitModule","patientVisitModule");
		downLoadServiceIntent.putExtras(bundle);
		getActivity().startService(downLoadServiceIntent);

		dialog = new ProgressDialog(getActivity());
		
		dialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
		// fileType selects which loading message resource is shown. Any other value leaves the
		// dialog without a message.
		if( fileType == 86)			
			dialog.setMessage(getString(R.string.image_loading_msg));
		else if( fileType == 1000)
			dialog.setMessage(getString(R.string.pdf_loading_msg));
		else if( fileType == 85)
			dialog.setMessage(getString(R.string.video_loading_msg));
		dialog.setCancelable(false);
		dialog.show();   

	}

	/**
	 * Debounces taps: the clicked view loses its listener and gets a new one after 500 ms, so
	 * repeated taps within that time are ignored.
	 */
	public class OnCustomClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			TextView  tv = null;
			ImageView iv = null;
			if(v instanceof ImageView) {
				iv = (ImageView)v;
				iv.setOnClickListener(null);
			
				// Zoom opens the original image only when a snapshot record is known.
				if(iv.getId() == R.id.iv_rx_snapshot_zoom && mSnapShotMultiMediaVO != null){
					setPic(mSnapShotMultiMediaVO.getOriginalImagePath());
				}
				
				setDelayedOnViewClick(iv);
			} else if(v instanceof TextView) {
				tv = (TextView)v;
				tv.setOnClickListener(null);
				
				if(tv.getId() == R.id.tv_rx_snapshot_download){
					// The download button acts on the stored snapshot record.
					openOrigionalImageForRxSnapshot(mSnapShotMultiMediaVO);
				}

				setDelayedOnViewClick(tv);
			}
		}

		public void setDelayedOnViewClick(final View v) {
			new Handler().postDelayed(
					new Runnable() {
						public void run() {
							v.setOnClickListener(new OnCustomClickListener());
						}
					}, 500);
		}

	}
	/**
	 * Swaps the refresh item's action view to the progress layout or back. It does nothing when
	 * the menu or the item is unavailable.
	 */
	public void setRefreshActionButtonState(final boolean refreshing) {
		if (optionsMenu != null) {
			final MenuItem refreshItem = optionsMenu.findItem(R.id.refresh_menu);
			if (refreshItem != null) {
				if (refreshing) {
					refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
				} else {
					refreshItem.setActionView(null);
				}
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a SharingActivity host becomes the listener. The cast throws ClassCastException if
		// that activity does not implement onVisitListListener.
		if (activity instanceof SharingActivity) {
			visitListListener = (onVisitListListener) activity;
		}
	}
 
	ScalingUtilities scalingUtilities = new ScalingUtilities();
	/**
	 * Sizes the panel from the screen. An existing original file is drawn at full screen size with
	 * zoom shown. Otherwise the thumbnail is drawn at a third of the screen with the download
	 * button shown. For example, a 1080x1920 screen gives a 360x640 thumbnail box.
	 */
	private void setSnapShotImage(MultiMediaVO vo){
		int width = 0;
		int height = 0;
		
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		width   =   size.x;
		height  =   size.y;
		
		File photoFile = null;
		try {
			photoFile =  Helper.getPath(vo.getOriginalPathFileName(), 0);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		

		rl_rx_snapshot.setVisibility(View.VISIBLE);
		iv_rx_snapshot.setVisibility( View.VISIBLE);
		iv_rx_snapshot.setImageBitmap(null);
		if(!photoFile.exists()) {
			
			int emrImagingImageViewWidth = width/3;
			int emrImagingImageViewHeight = height/3;
			try {			
				// Without a thumbnail path, a 90x90 not-found image is shown. The early return
				// leaves mSnapShotMultiMediaVO unchanged.
				if(TextUtils.isEmpty(vo.getThumbNailImagePath())){
					rl_rx_snapshot.setVisibility(View.VISIBLE);
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(90, 90);
					param.addRule(RelativeLayout.CENTER_IN_PARENT);
					iv_rx_snapshot.setLayoutParams(param);
					iv_rx_snapshot.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.image_not_found));
					tv_rx_snapshot_download.setVisibility(View.GONE);
					return;
				} else{

					File thumFile = new File(vo.getThumbNailImagePath());
					tv_rx_snapshot_download.setVisibility(View.VISIBLE);
					iv_rx_snapshot_zoom.setVisibility(View.GONE);
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(emrImagingImageViewWidth, emrImagingImageViewHeight);
						param.addRule(RelativeLayout.CENTER_IN_PARENT);
						iv_rx_snapshot.setLayoutParams(param);
						iv_rx_snapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
						iv_rx_snapshot.setPadding(ConstantDef.IMAGE_ADAPTER_PADDING,
								ConstantDef.IMAGE_ADAPTER_PADDING,
								ConstantDef.IMAGE_ADAPTER_PADDING,
								ConstantDef.IMAGE_ADAPTER_PADDING);
					// If the thumbnail file is missing but its bytes are present, ScalingUtilities
					// loads them into the view; with no bytes the panel is hidden. The size
					// arguments are in the order height, then width.
					if(!thumFile.exists()){
						if((vo.getThumbNailImageInByteFormat() != null) && (vo.getThumbNailImageInByteFormat().length > 0)) {
							scalingUtilities.loadBitmap(thumFile.getAbsolutePath(), iv_rx_snapshot,emrImagingImageViewHeight,emrImagingImageViewWidth,vo,getActivity());
						} else {
							rl_rx_snapshot.setVisibility(View.GONE);
						}
					}else{
						iv_rx_snapshot.setImageBitmap(ScalingUtilities.decodeResource(thumFile.getAbsolutePath(),emrImagingImageViewHeight,emrImagingImageViewWidth));
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();	
				rl_rx_snapshot.setVisibility(View.GONE);
				if( iv_rx_snapshot != null ){
					iv_rx_snapshot.setImageBitmap(null);
				}
			}
		}
		else {
			
			try {
				// The original is laid out and decoded at the full screen size.
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
				param.addRule(RelativeLayout.CENTER_IN_PARENT);
				iv_rx_snapshot.setLayoutParams(param);
				iv_rx_snapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv_rx_snapshot.setPadding(ConstantDef.IMAGE_ADAPTER_PADDING,
						ConstantDef.IMAGE_ADAPTER_PADDING,
						ConstantDef.IMAGE_ADAPTER_PADDING,
						ConstantDef.IMAGE_ADAPTER_PADDING);
				
				iv_rx_snapshot.setImageBitmap(ScalingUtilities.decodeResource(photoFile.getAbsolutePath(),height,width));
				tv_rx_snapshot_download.setVisibility(View.GONE);
				iv_rx_snapshot_zoom.setVisibility(View.VISIBLE);			
				// Fills in the original path so that the zoom button can open the file.
				if(TextUtils.isEmpty(vo.getOriginalImagePath())){
					vo.setOriginalImagePath(photoFile.getAbsolutePath());
				}
			}
			catch (Exception e) {
				e.printStackTrace();	
				rl_rx_snapshot.setVisibility(View.GONE);
				if( iv_rx_snapshot != null ){
					iv_rx_snapshot.setImageBitmap(null);
				}
			}
		}
		mSnapShotMultiMediaVO = null;
		// Kept so that onResume, the zoom button and the download receiver can reuse this record.
		mSnapShotMultiMediaVO = vo;
	}
	
	/**
	 * Stores the record first, so receiverDownLoadImage redraws it after the download. A present
	 * file is drawn directly. A missing one is downloaded when online; offline, a toast is shown.
	 * Path errors are only logged.
	 */
	private void openOrigionalImageForRxSnapshot(MultiMediaVO vo){
		mSnapShotMultiMediaVO = vo;
		File photoFile;
		try {
			photoFile = Helper.getPath(vo.getOriginalPathFileName(), 0);
			if(!photoFile.exists()) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

				if (Helper.isConnected(connectivityManager)) {
					Log.e("","Patient visit gragment "); //sqlLiteID, originalVideoID originalPathFileName
					// The record's investigation id is passed as fileType, which chooses the
					// dialog message.
					startDownLoadImageService(vo.getSqlLiteID().toString(),vo.getOrignalVideoId(),vo.getOriginalPathFileName(),vo.getInvestigationID());
				}
				else{
					Toast.makeText(getActivity(), R.string.internet_not_available, Toast.LENGTH_SHORT).show();
				}
			}
			else{
				setSnapShotImage( vo );
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroyView() {
		// Drops the snapshot bitmap reference before the view hierarchy is destroyed.
		if( iv_rx_snapshot != null ){
			iv_rx_snapshot.setImageBitmap(null);
		}
		super.onDestroyView();
	}
}
