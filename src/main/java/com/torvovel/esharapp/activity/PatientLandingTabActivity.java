/*
 * Runs the patient's main screen: a toolbar showing the active family member and a bottom
 * navigation bar that swaps the home, dashboard and browse fragments in and out of one container.
 * onCreate builds the views, starts the background doctor fetch and the periodic-sync setup, then
 * shows either the doctor fragment (when launched with a "fragment" extra) or the home fragment.
 * The family popup, opened from the title, the arrow or the profile area, lists non-removed
 * members other than the active one; picking one rewrites the session and rebuilds the home
 * fragment, and deleting one flags it removed in the database. onResume registers the update
 * receiver and acts on a stored newer version code, and onPause unregisters it, so the two calls
 * must stay paired. Fragment callbacks store the latest fragment in a shared field that showPopUp
 * compares against.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.PatientListAdapter;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.customComponent.Utils;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.landingpage.BrowseFragment;
import com.torvovel.esharapp.landingpage.HomeFragment;
import com.torvovel.esharapp.landingpage.MyDoctorFragment;
import com.torvovel.esharapp.landingpage.NewLandingFragment;
import com.torvovel.esharapp.newdashboardui.DashboardFragment;
import com.torvovel.esharapp.service.AutoUpdateService;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PatientLandingTabActivity extends AppCompatActivity implements MyDoctorFragment.fragmentInterface, HomeFragment.HomeFragmentInterface
		, DashboardFragment.DashboardFragmentInterface, BrowseFragment.BrowseFragmentInterface {

	/**
	 * Static, so every instance of this activity shares one toolbar reference; the title, profile
	 * image, arrow and profile layout are all looked up inside it.
	 */
	public static Toolbar toolbar;
	public FragmentManager fragmentManager;
	public BottomNavigationView bottom_navigation;
	public static String title = "";
	final Context context = this;
	/**
	 * When true, clicks on the profile area and the arrow close the boom menu of the fragment
	 * tagged "HealthRadar" instead of opening the family popup.
	 */
	boolean isBoomMenuClosed = false;
	private Boolean exit = false;
	private AccountManager mAccountManager;
	private ContentResolver mContentResolver;
	private HashMap<String, String> user;
	private SessionManager session;
	private DbHelper dbHelper;
	private ConnectionDetector cd;
	/**
	 * Flipped on each member switch and when the last other member is deleted; its new value is
	 * passed to loadFragment as isMemberSwitched.
	 */
	boolean isPatientChanged = false;
	/**
	 * All patient rows from the database. onResume, showPopUp and setHeaderValue reload it, and
	 * ProfileClickListener filters whichever copy was loaded last.
	 */
	ArrayList<PatientEntity> patientEntities;
	PatientListAdapter patientListAdapter;
	PatientEntity patientEntity;
	/**
	 * Id of the active member, copied from the session by setHeaderValue; every member list built
	 * here leaves out the row with this id. It stays 0 until setHeaderValue first runs.
	 */
	int patientId;
	boolean isPatient = false;
	private LinearLayout layoutProfile;
	private ImageView drop_arrow;
	static Bitmap headerBitmap;
	private List< Fragment > fragments = new ArrayList<>( 3 );
	static String ptName, ptCardNo;
	boolean isInternetPresent = false;
	private TextView txtPageTitle;
	private CircleImageView imgProfile;
	private ProgressDialog pd, ringProgressDialog;
	static Boolean isChatFragmentLoadRequired = false;
	Intent intent;
	String type, action;
	/**
	 * fragment holds whatever a fragment last reported through a callback, and showPopUp matches
	 * container contents against its class. The other three are the tab instances that the bottom
	 * navigation loads by tag.
	 */
	Fragment fragment, homeFragment, dashboard, browseFragment;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy( policy );
		
		setContentView( R.layout.activity_patient_landing_tab );
		
		fragment = null;
		intent = getIntent();
		Helper.changeNotificatonBarColor( this, getResources().getColor( R.color.black ) );
		if ( intent != null ) {
			type = intent.getType();
			action = this.intent.getAction();
			// Sharing several items at once is refused: the dialog's only button finishes the
			// activity. The rest of onCreate still runs, because showing the dialog does not
			// block.
			if ( Intent.ACTION_SEND_MULTIPLE.equals( action ) && type != null ) {
				alertForMultipleImageSelection();
			}
		}
		session = new SessionManager( getApplicationContext() );
		user = session.getUserDetails();
		dbHelper = DbHelper.getInstance( getApplicationContext() );
		mContentResolver = getContentResolver();
		fragmentManager = this.getSupportFragmentManager();
		
		// One instance per tab. loadFragmentByTagName reuses a fragment already added under the
		// tab's tag, so these instances are only added the first time each tab is chosen.
		dashboard = new DashboardFragment();
		homeFragment = new HomeFragment();
		browseFragment = new BrowseFragment();
		
		toolbar = (Toolbar) findViewById( R.id.app_bar );
		setSupportActionBar( toolbar );
		
		// The toolbar's built-in title is hidden because the member's name goes into the custom
		// txt_page_title view.
		getSupportActionBar().setDisplayShowTitleEnabled( false );
		imgProfile = (CircleImageView) toolbar.findViewById( R.id.img_profile );
		drop_arrow = (ImageView) toolbar.findViewById( R.id.drop_arrow );
		drop_arrow.setVisibility( View.GONE );

		// The arrow appears whenever more than one patient row exists, removed rows included;
		// setHeaderValue later narrows this to active, non-removed members.
		patientEntities = PatientEntity.getPatientData( dbHelper.getReadableDatabase() );
		if ( patientEntities != null && patientEntities.size() > 1 ) {
			drop_arrow.setVisibility( View.VISIBLE );
		}
		txtPageTitle = (TextView) toolbar.findViewById( R.id.txt_page_title );
		layoutProfile = (LinearLayout) toolbar.findViewById( R.id.layout_profile );

		bottom_navigation = findViewById(R.id.bottom_navigation);
		bottom_navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected ( MenuItem item ) {
				// Home and favorites hide the toolbar before switching; the app tab leaves its
				// visibility alone. The listener returns true on every path, which marks the
				// tapped item as selected.
				switch (item.getItemId()) {
				 case R.id.action_home:
					hideToolBar(context);
					 loadFragmentByTagName(homeFragment, "home fragment");
					 break;
					 case R.id.action_favorites:
					hideToolBar(context);
	            	 loadFragmentByTagName(dashboard, "dashboard fragment");
					 break;
					 case R.id.action_app:
	            	 loadFragmentByTagName(browseFragment, "browse fragment");
					break;
				}
			return true;
			}
		});
			
		cd = new ConnectionDetector( getApplicationContext() );
		if ( pd != null ) {
			pd.dismiss();
		}
		startChatService();
		syncDataPeriodically();
		
		// Records "ptapp" under the "classname" preference for other screens to read.
		CommanStoredPreferences.setSentenceStringPref( getApplicationContext(), "classname", "ptapp" );

		layoutProfile.setOnClickListener(new ProfileClickListener());

		txtPageTitle.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick ( View v ) {
				showPopUp( toolbar );
			}
		} );

		// Same choice as ProfileClickListener: close the boom menu if it is flagged closed,
		// otherwise open the family popup under the toolbar.
		drop_arrow.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				if (isBoomMenuClosed) {
				((NewLandingFragment) getSupportFragmentManager().findFragmentByTag("HealthRadar")).closeBoomMenu();
				} else {
					showPopUp(toolbar);
				}
			}
		} );

		// Fetches radar doctors only when no sync time is recorded for the active patient; see
		// getDoctorData.
		getDoctorData();
		toolbar.setVisibility(View.GONE);
		Bundle bundle = getIntent().getExtras();
		// Example: with a "fragment" extra, replaceFragment first selects the app tab, and the nav
		// listener commits the browse fragment at once. The container then holds a BrowseFragment,
		// which differs from MyDoctorFragment, so the doctor fragment is loaded under "mydoctor
		// fragment". An optional "pdf_file" path is opened only if the file exists.
		if (bundle != null && bundle.containsKey("fragment")) {
			MyDoctorFragment myDoctorFragment = new MyDoctorFragment();
			hideToolBar(context);
			replaceFragment(myDoctorFragment, fragmentManager, "mydoctor fragment");
			if (bundle.containsKey("pdf_file")) {
				File pdfFile = new File(bundle.getString("pdf_file"));
				if(pdfFile.exists()) {
					Helper.viewPdf(this,pdfFile.getAbsolutePath());
				} else {
					Toast.makeText(getApplicationContext(),"Some problem in Downloading PDF",Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			loadFragmentByTagName(homeFragment, "home fragment");
		}

	}

	/**
	 * Hides the shared static toolbar; the context argument is not read.
	 */
	public void hideToolBar(Context context) {
		toolbar.setVisibility(View.GONE);
	}

	private void getFamilyData() {
		// Unlike getDoctorData, this starts the radar-doctor fetch without checking the last sync
		// time; it runs after a member switch so the new member's doctors are fetched.
		Intent intent = new Intent( getBaseContext(), FetchRadarDoctors.class );
		getBaseContext().startService( intent );
	}

	private void getDoctorData() {
		String ptId = user.get( "PtID" );
		// Nothing is fetched when the session has no PtID. A non-empty value must be numeric,
		// because parseInt throws on any other text.
		if (!TextUtils.isEmpty( ptId )) {
			long lastSincDate = dbHelper.getLastSyncDateTimeFromSyncDataAndTimeRecord( Integer.parseInt( user.get( "PtID" ) )
					, "radar_doctor_module" );

			// radar doctors were never synced for this patient
			if ( lastSincDate == 0L ) {
				Intent intent = new Intent( getBaseContext(), FetchRadarDoctors.class );
				getBaseContext().startService( intent );
			}
		}
	}

	ListView listView;
	LinearLayout layout;
	RelativeLayout blankLayout, blankLayout1;
	public void showPopUp( View view ) {
			// The home fragment is found by its tag, or else taken from the container when that
			// fragment has the same class as the last one a callback reported. The rest of the
			// method calls HomeFragment methods on it, so one of these lookups must succeed.
			HomeFragment fragment = (HomeFragment) fragmentManager.findFragmentByTag("home fragment");
			Fragment fragment1 = fragmentManager.findFragmentById(R.id.health_radar_container);
		if ( fragment == null && ((fragment1 != null) && (fragment1.getClass().getName().equalsIgnoreCase(this.fragment.getClass().getName())) )) {
			fragment = (HomeFragment) fragment1;
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupView = inflater.inflate(R.layout.patient_list, null);
		Display d = getWindowManager().getDefaultDisplay();
		int h = d.getHeight();
		int w = d.getWidth();
		final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// Setting a background drawable lets taps outside the popup dismiss it, together with
		// setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		Rect loc = locateView(view);
		// The popup is anchored at the anchor view's bottom-left corner on screen. Example: a
		// toolbar at x=0, y=24 with height 56 places the popup at (0, 80).
		popupWindow.showAtLocation(popupView, Gravity.TOP | Gravity.LEFT, loc.left, loc.bottom);
		// The drop-down arrow is turned to 180 degrees while the popup is open; the dismiss
		// listener below turns it back to 0.
		fragment.setRotationDropDown(180);
		layout = (LinearLayout) popupView.findViewById(R.id.lv_main_container);
		blankLayout = (RelativeLayout) popupView.findViewById(R.id.rl_blank);
		blankLayout1 = (RelativeLayout) popupView.findViewById(R.id.rl_blank1);
		listView = (ListView) popupView.findViewById(R.id.lv_patient);
		// The list is reloaded from the database each time. Example: rows with ids 5 (active), 6
		// (remove flag 1) and 7 leave only 7 in patientList.
		patientEntities.clear();
		patientEntities = PatientEntity.getPatientData(dbHelper.getReadableDatabase());
		final ArrayList<PatientEntity> patientList = new ArrayList<>();

		for (PatientEntity pt : patientEntities) {
			if (pt.getRemoveFlag() == 0
					&& !(patientId == pt.getPatientID()))
				patientList.add(pt);
		}
		// An empty list hides the drop-down and makes the profile area the only tappable target,
		// so a tap there opens the profile screen instead (see ProfileClickListener).
		if ( patientList.size() != 0 ) {
			fragment.setVisibility();
			txtPageTitle.setClickable( true );
		} else {
			fragment.hideDropDown();
			layoutProfile.setClickable(  true );
			txtPageTitle.setClickable( false );
		}
		patientListAdapter = new PatientListAdapter( PatientLandingTabActivity.this, patientList) {
			@Override
			public void deletedFamilyMember(int position) {
				// The confirmation dialog keeps its own reference to patientList, so it can still
				// edit the list after the popup is gone.
				showAlertDialog(position,patientList);
				popupWindow.dismiss();
			}

			@Override
			public void changedFamilyMember(int position) {
				// Nothing switches when the chosen member's id matches the session's. The order
				// matters: setSelectedPatient still sees the previous member's PtID in the
				// in-memory user map, because setHeaderValue only re-reads the session after
				// setPreferenceDataForPatient has written the new member.
				if (Integer.parseInt(user.get("PtTorvovelID"))
						!= patientList.get(position).getTorvovelID()) {
					patientEntity = patientList.get(position);
					PatientEntity.setSelectedPatient(Integer.parseInt(user.get("PtID")), 0, PatientLandingTabActivity.this);
					Utils.setPreferenceDataForPatient(patientEntity, PatientLandingTabActivity.this.getApplicationContext(), session);
					stopChatService();
					setHeaderValue();
				   isPatientChanged = !isPatientChanged;
					boolean isMemberSwitched = isPatientChanged;
					// A fresh HomeFragment is built so the new member's data is loaded instead of
					// the previous member's instance being reattached.
					homeFragment = new HomeFragment();
					loadFragment(homeFragment,isMemberSwitched);
					getFamilyData();
					startChatService();
				}
				popupWindow.dismiss();
			}
		};
		listView.setAdapter(patientListAdapter);

		// Losing focus, or any touch on either blank area, dismisses the popup; the touch handlers
		// return false so the touch is not consumed.
		layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					popupWindow.dismiss();
				}
			}
		});

		blankLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		blankLayout1.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});

			// An effectively final copy, so the dismiss listener can reset the arrow rotation on
			// the same fragment that was rotated.
			final HomeFragment finalHomeFragment = fragment;
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			finalHomeFragment.setRotationDropDown(0);
			}
		});
	}
	
	/**
	 * Returns the view's on-screen bounds, or null when the view is null or reading its location
	 * throws a NullPointerException. Right and bottom come from adding the view's current width
	 * and height.
	 */
	public Rect locateView( View v ) {
		int[] loc_int = new int[2];
		if ( v == null ) return null;
		try {
			v.getLocationOnScreen( loc_int );
		} catch ( NullPointerException npe ) {
			return null;
		}
		Rect location = new Rect();
		location.left = loc_int[0];
		location.top = loc_int[1];
		location.right = location.left + v.getWidth();
		location.bottom = location.top + v.getHeight();
		return location;
	}
	
	
	@Override
	public void callback( Fragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void browseFragmentCallback(Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void homeFragmentCallback( Fragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public void viewFamilyPopup( View view ) {
		showPopUp( view );
	}

	@Override
	public void dashboardFragmentCallback ( Fragment fragment ) {
		this.fragment = fragment;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		int id = item.getItemId();
		return super.onOptionsItemSelected( item );
	}

	/**
	 * Crops the centred square and masks it to a circle. Example: a 200x100 bitmap gives size 100,
	 * left 50, top 0, so src is (50,0,150,100). The circle is drawn first, and SRC_IN then keeps
	 * bitmap pixels only where the circle is opaque, so the grey colour only supplies alpha.
	 */
	public Bitmap createCircleBitmap( Bitmap bmp ) {
		
		int size = Math.min( bmp.getWidth(), bmp.getHeight() );
		Bitmap output = Bitmap.createBitmap( size, size, Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( output );
		
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final int left = ( bmp.getWidth() - size ) / 2;
		final int top = ( bmp.getHeight() - size ) / 2;
		final Rect src = new Rect( left, top, left + size, top + size );
		final Rect rect = new Rect( 0, 0, size, size );
		
		paint.setAntiAlias( true );
		canvas.drawARGB( 0, 0, 0, 0 );
		paint.setColor( color );
		
		canvas.drawCircle( size / 2f, size / 2f, size / 2f, paint );
		paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
		canvas.drawBitmap( bmp, src, rect, paint );
		
		return output;
	}
	
	private void syncDataPeriodically() {
		
		mAccountManager = (AccountManager) getSystemService( ACCOUNT_SERVICE );
		
		// Asks the account manager for a token from an account of the sync type. Passing the
		// activity lets the account manager show its own screens when it needs the user. Any
		// failure, including a cancelled request, ends in the catch block and no sync is
		// scheduled.
		mAccountManager
				.getAuthTokenByFeatures(
						"com.torvovel.esharapp.services.sync",
						"Full access",
						null,
						this,
						null,
						null,
						new AccountManagerCallback<Bundle>() {
							public void run(final AccountManagerFuture<Bundle> future) {
								try {
									String accountName = future.getResult()
											.getString(
													AccountManager.KEY_ACCOUNT_NAME);
									
									Account account = new Account( accountName,
											"com.torvovel.esharapp.services.sync" );
									
									Bundle params = new Bundle();
									params.putBoolean(
											ContentResolver.SYNC_EXTRAS_EXPEDITED,
											false);
									params.putBoolean(
											ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY,
											false);
									params.putBoolean(
											ContentResolver.SYNC_EXTRAS_FORCE,
											false);
									params.putBoolean(
											ContentResolver.SYNC_EXTRAS_FORCE,
											false);
									
									DbHelper dblHalper = DbHelper
											.getInstance(PatientLandingTabActivity.this);
									// Reads the stored device registration id for the active PtID
									// and sends it to the sync adapter with module "all" in the
									// sync extras.
									String regId = dblHalper.getDeviceRegistrationID( Integer.parseInt( user.get( "PtID" ) ) );
									String module = "all";
									
									params.putString( "module", module );
									params.putString( "regId", regId );

									ContentResolver.setMasterSyncAutomatically(true);

									// every 5 min
									ContentResolver.addPeriodicSync(account,
											"com.torvovel.esharapp.data.provider", params, 300L);
									
									
									ContentResolver.setSyncAutomatically(
											account,
											"com.torvovel.esharapp.data.provider", true);
									
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, null);
	}
	
	private void setHeaderValue() {

		// Re-reads the session so that the user map, the static name and card text, and patientId
		// all reflect the member the session now holds.
		user = session.getUserDetails();
		ptName = user.get( "PtName" );

		txtPageTitle.setText( user.get( "PtName" ) );
		ptCardNo = "TorvovelID: "
				+ user.get( "PtTorvovelID" );
		patientId = Integer.parseInt( user.get( "PtID" ) );
		String filePath = Helper.readFileFromInternalStorage( getApplicationContext(),
				Integer.parseInt( user.get( "PtID" ) ) );
		// Uses the member's saved profile image when internal storage has a path for the PtID;
		// otherwise it shows the blank avatar.
		if ( !TextUtils.isEmpty( filePath ) ) {
			imgProfile.setImageDrawable( Drawable.createFromPath( filePath ) );
		} else {
			Bitmap bmp = BitmapFactory.decodeResource( getResources(),
					R.drawable.blank_avatar_actionbar);
			BitmapDrawable drawable = new BitmapDrawable( getResources(), bmp );
			imgProfile.setImageDrawable( drawable );
		}
		patientEntities.clear();
		patientEntities = PatientEntity.getPatientData( dbHelper.getReadableDatabase() );
		ArrayList<PatientEntity> patientList = new ArrayList<>();

		for ( PatientEntity pt : patientEntities ) {
			if ( pt.getRemoveFlag() == 0
					&& !( patientId == pt.getPatientID() ) )
				patientList.add( pt );
		}
		
		// This filtered count overrides the raw row count that onResume uses. Example: two rows
		// where the other member has remove flag 1 give an empty list, so the arrow onResume just
		// showed is hidden again.
		if ( patientList.size() == 0 ) {
			drop_arrow.setVisibility( View.GONE );
			layoutProfile.setClickable( true );
			txtPageTitle.setClickable( false );
		} else {
			drop_arrow.setVisibility( View.VISIBLE );
			txtPageTitle.setClickable( true );
		}
	}
	
	/**
	 * Returns a BitmapDrawable's own bitmap. Any other drawable is drawn into a new 500x500
	 * bitmap, whatever its intrinsic size.
	 */
	public static Bitmap drawableToBitmap( Drawable drawable ) {
		if ( drawable instanceof BitmapDrawable ) {
			return ( (BitmapDrawable) drawable ).getBitmap();
		}
		
		Bitmap bitmap = Bitmap.createBitmap( 500,
				500, Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( bitmap );
		drawable.setBounds( 0, 0, canvas.getWidth(), canvas.getHeight() );
		drawable.draw( canvas );
		
		return bitmap;
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		// The hardware menu key is consumed so it has no effect here; all other keys go to the
		// default handling.
		if ( keyCode == android.view.KeyEvent.KEYCODE_MENU )
			return true;
		else
			return super.onKeyDown( keyCode, event );
	}

	private void checkAppUpate() {
		// The service reports back through the broadcast handled by appUpdateReceiver, which is
		// registered only between onResume and onPause.
		Intent intent = new Intent( getBaseContext(), AutoUpdateService.class );
		getBaseContext().startService( intent );
	}

	private BroadcastReceiver appUpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive( Context context, Intent intent ) {
			// The version extra must be present and numeric: trim fails on a missing extra and
			// parseInt on non-digits. The version is stored even when it is not newer, so onResume
			// can skip the service next time.
			String appVersion = intent.getStringExtra( "availableAppVersion" );
			String appUrl = intent.getStringExtra( "availableAppVersionUrl" );
			String isAppPlayStore = intent.getStringExtra( "playStoreUpgrade" );

			if ( !TextUtils.isEmpty( appVersion.trim() ) ) {
				int appVersionCode = Integer.parseInt( appVersion );
				CommanStoredPreferences.setSentenceIntPref( PatientLandingTabActivity.this, "latest_app_version", appVersionCode );
				if ( appVersionCode > getCurrentVersion() ) {
					CommanStoredPreferences.setSentenceStringPref( PatientLandingTabActivity.this, "availableAppVersionUrl", appUrl );
					CommanStoredPreferences.setSentenceStringPref( PatientLandingTabActivity.this, "playStoreUpgrade", isAppPlayStore );
					// "0" selects the in-app update screen with the given URL; any other value
					// shows the store dialog.
					if ( isAppPlayStore.equalsIgnoreCase( "0" ) ) {
						updateAppThroughUrl( appUrl );
					} else {
						showAppUpdateAlertForPlayStore();
					}
				}
			}
		}
	};

	private void registerReceiverAppUpdate ( ) {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction( "com.torvovel.EvMob.AppUpdate.CUSTOM_INTENT" );
		// Not exported, so broadcasts from other apps cannot reach this receiver.
		ContextCompat.registerReceiver( this, appUpdateReceiver, iFilter, ContextCompat.RECEIVER_NOT_EXPORTED );
	}

	private void unregisterReceiverAppUpdate( ) {
		unregisterReceiver( appUpdateReceiver );
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();

	}

	@Override
	protected void onResume() {
		// Registering before the service can be started below ensures its reply broadcast is
		// received.
		registerReceiverAppUpdate();
		int appVersionCode = CommanStoredPreferences.getSentenceIntPref( this, "latest_app_version" );
				String appUrl = CommanStoredPreferences.getSentenceStringPref( this, "availableAppVersionUrl" );
		String isAppPlayStore = CommanStoredPreferences.getSentenceStringPref( this, "playStoreUpgrade" );
		// A stored newer version acts immediately without asking the service again. Example:
		// stored 12, installed 11, flag "0" opens AppUpdateActivity with the stored URL on every
		// resume until the installed version reaches 12.
		if ( appVersionCode > getCurrentVersion() ) {
			if ( isAppPlayStore.equalsIgnoreCase( "0" ) ) {
				updateAppThroughUrl( appUrl );
			} else {
				showAppUpdateAlertForPlayStore();
			}
		} else {
			checkAppUpate();
		}
		// The lock screen opens only when the "isLock" preference exists and is true.
		if  (CommanStoredPreferences.checkForPreferences( this, "isLock" )
				&& CommanStoredPreferences.getSentenceBooleanPref( this, "isLock" )  ) {
			Intent intent = new Intent( this, AppLockActivity.class );
			startActivity( intent );
		}
		patientEntities = PatientEntity.getPatientData( dbHelper.getReadableDatabase() );
		if ( patientEntities != null && patientEntities.size() > 1 ) {
			drop_arrow.setVisibility( View.VISIBLE );
		}
		setHeaderValue();
		super.onResume();
	}

	@Override
	protected void onPause() {
		unregisterReceiverAppUpdate();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		//getting count of Back stack and poping Back stack
		int count = getFragmentManager().getBackStackEntryCount();
		// Pops a back stack entry if there is one. Otherwise it returns to the home tab, where the
		// nav listener loads the home fragment, and only on the home tab does the double-tap exit
		// apply.
		if ( count > 0 ) {
			getFragmentManager().popBackStack();
		} else if (bottom_navigation.getSelectedItemId() != R.id.action_home) {
			bottom_navigation.setSelectedItemId(R.id.action_home);
			fragment = new HomeFragment();
		} else {
			Helper.doubleTapExit( this );
		}
	}

	private void alertForMultipleImageSelection() {

		new AlertDialog.Builder( this )
				.setMessage( "Multiple images cannot be shared. Please select a single image to select." )
				.setCancelable( false )
				.setNeutralButton( android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick ( DialogInterface dialog, int whichButton ) {
						dialog.dismiss();
						PatientLandingTabActivity.this.finish();
					}
				} )
				.show();
	}

	private int getCurrentVersion() {
		// Falls back to 1 when the package info cannot be read, so any stored version above 1
		// counts as newer.
		int versionCode = 1;
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo( this.getPackageName(), 0 );
			versionCode = packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public void showAppUpdateAlertForPlayStore() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this );
		// The dialog cannot be cancelled; its only button opens the store page and finishes this
		// activity.
		alertDialogBuilder.setTitle( R.string.app_update )
				.setMessage( R.string.app_update_alert )
				.setCancelable( false )
				.setNeutralButton( R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity( new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=com.torvovel.esharapp")));
						dialog.cancel();
						PatientLandingTabActivity.this.finish();
					}
				} );
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	private void updateAppThroughUrl( String url ) {
		// The update URL travels to AppUpdateActivity under the "url" extra.
		Intent newActivityIntent = new Intent( this, AppUpdateActivity.class );
		newActivityIntent.putExtra( "url", url );
		startActivity( newActivityIntent );
	}

	private void openChatFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		homeFragment = new HomeFragment();

		Bundle bundle = new Bundle();
		// The reminder flag is copied from the launching intent and defaults to false. An image
		// URI is attached only for a single-item send with an image MIME type.
		if (getIntent().hasExtra( "HEALTH_RADAR_REMINDER" )) {
			bundle.putBoolean( "HEALTH_RADAR_REMINDER", getIntent().getBooleanExtra( "HEALTH_RADAR_REMINDER", false ) );
		} else {
			bundle.putBoolean( "HEALTH_RADAR_REMINDER", false );
		}
		if ( type != null && type.startsWith( "image/" ) && Intent.ACTION_SEND.equals( action ) ) {
			bundle.putParcelable( "image_uri", intent.getParcelableExtra( Intent.EXTRA_STREAM ) );
		}
		homeFragment.setArguments( bundle );

		// Committed under the "HealthRadar" tag, which the boom-menu code in this class looks up.
		fragmentTransaction.replace( R.id.health_radar_container, homeFragment, "HealthRadar" );
		fragmentTransaction.commit();
	}

	private void showAlertDialog( final int position,final ArrayList<PatientEntity> patientList){
		String msg = String
				.format("Do you want to delete account of %s ?",
						patientList.get(position).getFirstName());	
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Confirmation");
		dialog.setMessage(msg);
		dialog.setNeutralButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The row is flagged removed and saved before it leaves the in-memory list, so
				// later database reads skip it too.
				patientList.get(position).setRemoveFlag(1);

				PatientEntity.updatePatientFlag(patientList.get(position),
						dbHelper.getWritableDatabase());

				patientList.remove(position);
				patientListAdapter.notifyDataSetChanged();
				// With no other members left, the home fragment is rebuilt and the drop-down is
				// disabled, matching the empty case in setHeaderValue.
				if (patientList.size() == 0) {
					isPatientChanged = !isPatientChanged;
					boolean isMemberSwitched = isPatientChanged;
					homeFragment = new HomeFragment();
					loadFragment(homeFragment, isMemberSwitched);
					drop_arrow.setVisibility(View.GONE);
					layoutProfile.setClickable(true);
					txtPageTitle.setClickable(false);
				} else {
					drop_arrow.setVisibility(View.VISIBLE);
					txtPageTitle.setClickable(true);
				}
				dialog.dismiss();
			}
		});
		dialog.create().show();
	}

	public void replaceFragment(Fragment fragment, FragmentManager fragmentManager, String tag) {
		String name = fragment.getClass().getName();
		// Choosing a doctor fragment first selects the app tab, whose listener commits the browse
		// fragment at once.
		if (fragment instanceof MyDoctorFragment) {
			bottom_navigation.setSelectedItemId(R.id.action_app);
		}
		Fragment fragment1 = fragmentManager.findFragmentById(R.id.health_radar_container);
		// Nothing is loaded when the container already shows a fragment of the same class.
		if ((fragment1 != null) && (fragment1.getClass().getName().equalsIgnoreCase(fragment.getClass().getName()))) {
			return;
		}
		loadFragmentByTagName(fragment, tag);
	}

	public boolean loadFragmentByTagName(Fragment fragment, String tag) {
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// The current primary fragment is detached rather than removed, so its state survives and
		// it can be reattached under its tag. Example: with home primary, the first tap on
		// favorites detaches home and adds the dashboard; the next tap on home detaches the
		// dashboard and reattaches home.
		Fragment primaryNavigationFragment = fragmentManager.getPrimaryNavigationFragment();
		if (primaryNavigationFragment != null) {
			fragmentTransaction.detach(primaryNavigationFragment);
		}
		Fragment fragment1 = fragmentManager.findFragmentByTag(tag);
		if (fragment1 == null) {
			fragmentTransaction.remove(fragment);
			fragmentTransaction.add(R.id.health_radar_container, fragment, tag);
		} else {
			fragmentTransaction.attach(fragment1);
			fragment = fragment1;
		}

		fragmentTransaction.setPrimaryNavigationFragment(fragment);
		fragmentTransaction.setReorderingAllowed(true);
		// The commit runs at once even after state has been saved, so the container already holds
		// the new fragment when the next line of the caller runs; replaceFragment's class check
		// depends on this. It returns true in every case.
		fragmentTransaction.commitNowAllowingStateLoss();

		return true;
	}

	/**
	 * Replaces the container with the member's home fragment under the home tag, dropping the
	 * tab fragments of the previous member. This commit is asynchronous, unlike
	 * loadFragmentByTagName.
	 */
	private boolean loadFragment( Fragment fragment, boolean isMemberSwitched ) {
		String name = fragment.getClass().getSimpleName();
		System.out.println( "fragment :" + name );
		if (fragment != null) {
			Fragment fragment1 = fragmentManager.findFragmentById( R.id.health_radar_container );

			// Every non-null fragment reaches replaceWithMemberHome, whatever the flag; the method
			// returns false on every path.
			if ( isMemberSwitched ) {
				if ( ( fragment1 != null ) && fragment1.getClass().getName()
						.equalsIgnoreCase( fragment.getClass().getName() )
						&& !isMemberSwitched ) {
					return false;
				} else {
					replaceWithMemberHome( fragment );
				}
			} else {
				replaceWithMemberHome( fragment );
			}
		}
		return false;
	}

	private void replaceWithMemberHome( Fragment fragment ) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Fragments under the old tab tags are removed, except the one being shown. New dashboard
		// and browse instances follow, so the next tap on those tabs finds no tag and adds the new
		// instances for the new member.
		for ( String tag : new String[] { "home fragment", "dashboard fragment", "browse fragment", "mydoctor fragment" } ) {
			Fragment old = fragmentManager.findFragmentByTag( tag );
			if ( old != null && old != fragment ) {
				transaction.remove( old );
			}
		}
		dashboard = new DashboardFragment();
		browseFragment = new BrowseFragment();
		// The new home goes in under "home fragment", so the home tab's loadFragmentByTagName
		// attaches this instance from then on.
		transaction.replace( R.id.health_radar_container, fragment, "home fragment" );
		transaction.setPrimaryNavigationFragment( fragment );
		transaction.commit();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result carrying "moveToRecord" forwards all of its extras to OneViewRecordActivity.
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are not checked, so any result carrying the key is forwarded.
		if (data != null && data.getExtras() != null) {
			if (data.getExtras().containsKey("moveToRecord")) {
				Intent notfiIntent = new Intent (this, OneViewRecordActivity.class);
					notfiIntent.putExtras(data.getExtras());
				startActivity(notfiIntent);
			}
		}
	}

	private void startChatService(){
	}

	private void stopChatService(){
	}

	private class ProfileClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The listener removes itself first, so taps made before it is restored do nothing.
			layoutProfile.setOnClickListener(null);
			if (isBoomMenuClosed) {
				((NewLandingFragment) getSupportFragmentManager().findFragmentByTag("HealthRadar")).closeBoomMenu();
				layoutProfile.setOnClickListener(new ProfileClickListener());
			} else {

				ArrayList<PatientEntity> patientList = new ArrayList<>();

				// Filters the list loaded last, without a new database read, using the same rule
				// as the popup.
				for (PatientEntity pt : patientEntities) {
					if (pt.getRemoveFlag() == 0
							&& !(patientId == pt.getPatientID())) {
						patientList.add(pt);
					}
				}

				if (patientList.size() > 0) {
					layoutProfile.setOnClickListener(new ProfileClickListener());
					showPopUp(toolbar);
				} else {
					Intent intent = new Intent(PatientLandingTabActivity.this, PatientProfileActivity.class);
					startActivity(intent);
					// re-enable the profile click after a short delay to avoid double launches
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							layoutProfile.setOnClickListener(new ProfileClickListener());
						}
					}, 2000);
				}
			}
		}
	}
}
