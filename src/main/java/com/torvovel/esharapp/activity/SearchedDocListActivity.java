/*
 * Lets the user search for doctors and lists the matches, sending the device's position along with
 * the query. onCreate picks a location provider and seeds latitude and longitude from the most
 * accurate last known fix; onLocationChanged keeps them current. A non-blank query starts a search
 * task on each text change while online, and also on a search-button tap or an Enter key release.
 * Both tasks read the shared fields _searchString, latitude and longitude, post a JSON body to the
 * search service and parse the reply into ChatEntity objects. showSearchedPhysioList then fills
 * the list, or clears it on a null or empty result; only the button/Enter path shows a blocking
 * progress dialog.
 */
package com.torvovel.esharapp.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.SearchedPhysioListAdapter;
import com.torvovel.esharapp.elasticSearch.DoctorRadarFromES;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchedDocListActivity extends Activity implements
		LocationListener {
	public static final String KEY_PHYSIO_NAME = "searchedString";
	private ListView physioList;
	SearchedPhysioListAdapter physiListAdapter;
	SessionManager session;
	HashMap<String, String> user;
	private EditText messagesSearchViewChat;
	private ImageView btnSearch, imgBackNavigation;
	ConnectionDetector cd;
	Boolean isInternetPresent = false;
	String _searchString = "";
	LocationManager locationManager;
	String provider;
	double latitude;
	double longitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searched_doc_list_screen);
		android.app.ActionBar ab = getActionBar();
		if (ab != null) {
			ab.hide();
		}

		// A thread policy that permits everything, so StrictMode does not flag or block disk or
		// network work done on this thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		// Getting LocationManager object from System Service
		// LOCATION_SERVICE
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// Creating a criteria object to retrieve provider
		Criteria criteria = new Criteria();

		// Getting the name of the best provider
		provider = locationManager.getBestProvider(criteria, false);
		// Must run after provider is assigned, because it checks provider and registers for
		// updates from it.
		getLatitudeAndLongitude();

		messagesSearchViewChat = (EditText) findViewById(R.id.messagesSearchViewChat2);
		cd = new ConnectionDetector(getApplicationContext());

		btnSearch = (ImageView) findViewById(R.id.searchPhysioBtn);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input does nothing; the keyboard is hidden before the
				// search starts so the results are not covered.
				if (messagesSearchViewChat.getText().toString().trim().length() > 0) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							messagesSearchViewChat.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					getSearchedPhysioDetail(messagesSearchViewChat.getText()
							.toString());

				}
			}
		});

		messagesSearchViewChat.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Connectivity is checked again on every change, so each keystroke while online
				// can start its own task. For example, typing "abc" may launch three requests, and
				// the list shows whichever result finishes last.
				isInternetPresent = cd.isConnectingToInternet();

				if (isInternetPresent) {
					String text = messagesSearchViewChat.getText().toString();
					if (text != null && text.trim().length() > 0) {
						searchChatDoctors(messagesSearchViewChat.getText().toString());
					}
				} else {
					Helper.showSnackBarAlert(
							"You must be connected to internet in order to proceed",
							SearchedDocListActivity.this);
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		physioList = (ListView) findViewById(R.id.searchedDocList);

		imgBackNavigation = (ImageView) this
				.findViewById(R.id.img_back_navigation);
		imgBackNavigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/****** This Asyntask should be triggered on tapping search button ********/

	private void getSearchedPhysioDetail(String searchString) {
		// The cleaned query goes into the shared field _searchString, which doInBackground reads;
		// the URL passed to execute is not read there, because doInBackground uses its own
		// constant.
		_searchString = Helper.removeDrPrefixFromSearchStr(searchString);
		boolean isValid = Helper.isESSearchStringValid(_searchString,
				physioList);
		if (isValid) {
			new GetPhysioList()
					.execute("https://search.example/RestEasy/elasticSearchWebService/searchRadarDoctorsFromES");
		}
	}

	private class GetPhysioList extends
			AsyncTask<String, Void, List<ChatEntity>> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(SearchedDocListActivity.this);
			dialog = new ProgressDialog(SearchedDocListActivity.this,
					ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
			dialog.setMessage("Please wait...");
			// Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
			// is what closes it.
			dialog.setCancelable(false);
			dialog.show();
			super.onPreExecute();

		}

		@Override
		protected List<ChatEntity> doInBackground(String... urls) {
			try {
				// The session is read fresh on each run. If PtID is missing or not numeric,
				// parseInt throws, the catch below logs it, and the task returns null, which
				// empties the list.
				session = new SessionManager(getApplicationContext());
				user = session.getUserDetails();
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("doctorId", 0);
				int ptId = Integer.parseInt(user.get("PtID"));
				jsonObject.addProperty("patientId", ptId);
				jsonObject.addProperty("isSearch", 1);
				jsonObject.addProperty("physioSearchString", _searchString);
				// These hold 0.0 until a first fix arrives, and they stay 0.0 if no provider was
				// found.
				jsonObject.addProperty("latitude", latitude);
				jsonObject.addProperty("longitude", longitude);
				List<ChatEntity> doctorRadarList = new ArrayList<ChatEntity>();

				final String searchServiceName = "https://search.example/RestEasy/elasticSearchWebService/searchRadarDoctorsFromES";

				String result = Helper.createHTTPConnection(searchServiceName,
						jsonObject.toString());
				// Only a non-null, non-blank reply is parsed; anything else falls through to
				// return null.
				if (result != null && !result.trim().equalsIgnoreCase("")
						&& result.trim().length() > 0) {
					doctorRadarList = DoctorRadarFromES
							.doctorRadarListES(result);
					return doctorRadarList;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null covers both "no reply" and "request or parse failed"; showSearchedPhysioList
			// treats either as no results.
			return null;

		}

		@Override
		protected void onPostExecute(List<ChatEntity> result) {
			
			// The dialog is closed before rendering, so a failure inside showSearchedPhysioList
			// does not leave it on screen.
			if (dialog != null) {
				dialog.cancel();
			}
			
			try {
				showSearchedPhysioList(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showSearchedPhysioList(List<ChatEntity> phyList) {
		// A new adapter is built for every non-empty result; a null or empty result sets a null
		// adapter, which removes the previous matches.
		if (phyList != null && phyList.size() > 0) {
			physiListAdapter = new SearchedPhysioListAdapter(this, phyList);
			physioList.setAdapter(physiListAdapter);
		} else {
			physioList.setAdapter(null);
		}
	}

	/**
	 * An Enter event is always consumed, on both its down and up actions, but a search runs only
	 * on ACTION_UP. One key press therefore gives exactly one search. Every other key goes to the
	 * default dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.e("Enter key", "Enter key");
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP
					&& messagesSearchViewChat.getText().toString().trim().length() > 0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						messagesSearchViewChat.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				getSearchedPhysioDetail(messagesSearchViewChat.getText()
						.toString());
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * The as-you-type path: the same cleaning and validation as getSearchedPhysioDetail, but it
	 * runs the task that shows no progress dialog, so typing is not blocked.
	 */
	private void searchChatDoctors(String searchText) {
		_searchString = Helper.removeDrPrefixFromSearchStr(searchText);
		boolean isSearchStrValid = Helper.isESSearchStringValid(_searchString,
				physioList);
		if (isSearchStrValid) {
			new SearchChatDoctorList()
					.execute("https://search.example/RestEasy/elasticSearchWebService/searchRadarDoctorsFromES");
		}
	}

	private class SearchChatDoctorList extends
			AsyncTask<String, Void, List<ChatEntity>> {

		/**
		 * Builds the same request and applies the same null rules as GetPhysioList.doInBackground.
		 */
		@Override
		protected List<ChatEntity> doInBackground(String... urls) {
			try {
				session = new SessionManager(getApplicationContext());
				user = session.getUserDetails();
				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("doctorId", 0);
				int ptId = Integer.parseInt(user.get("PtID"));
				jsonObject.addProperty("patientId", ptId);
				jsonObject.addProperty("isSearch", 1);
				jsonObject.addProperty("physioSearchString", _searchString);
				jsonObject.addProperty("latitude", latitude);
				jsonObject.addProperty("longitude", longitude);
				List<ChatEntity> doctorRadarList = new ArrayList<ChatEntity>();

				final String searchServiceName = "https://search.example/RestEasy/elasticSearchWebService/searchRadarDoctorsFromES";

				String result = Helper.createHTTPConnection(searchServiceName,
						jsonObject.toString());
				if (result != null && !result.trim().equalsIgnoreCase("")
						&& result.trim().length() > 0) {
					doctorRadarList = DoctorRadarFromES
							.doctorRadarListES(result);
					return doctorRadarList;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<ChatEntity> phyList) {
			try {
				showSearchedPhysioList(phyList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Applies the cached fix at once, so a search made before any update still has coordinates.
	 * Updates are then requested at most every 20000 ms, for moves of at least 1 metre. With no
	 * provider, only a toast is shown and the coordinates stay 0.0.
	 */
	private void getLatitudeAndLongitude() {
		if (provider != null && !provider.equals("")) {
			Location location = getLastKnownLocation();

			locationManager.requestLocationUpdates(provider, 20000, 1, this);

			if (location != null) {
				onLocationChanged(location);
			}
		} else {
			Toast.makeText(getBaseContext(), "No Provider Found",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onLocationChanged(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();

	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	/**
	 * Unregisters the listener added in getLatitudeAndLongitude, so location updates stop reaching
	 * a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	/**
	 * Scans only enabled providers and keeps the fix with the smallest accuracy radius. For
	 * example, a GPS fix at 10 m beats a network fix at 50 m. Returns null when no provider has a
	 * cached fix.
	 */
	private Location getLastKnownLocation() {
		List<String> providers = locationManager.getProviders(true);
		Location bestLocation = null;
		for (String provider : providers) {
			Location l = locationManager.getLastKnownLocation(provider);
			if (l == null) {
				continue;
			}
			// keep the most accurate last known location
			if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
				bestLocation = l;
			}
		}
		if (bestLocation == null) {
			return null;
		}
		return bestLocation;
	}
}
