/*
 * Lists the signed-in patient's doctors from a content provider through a cursor loader, and sends
 * taps on a doctor to the detail, payment or lab-report screen. onCreate wires an adapter whose
 * callbacks lead to showPopUp and gotoChat, reads the user details, then starts loader 11, whose
 * onCreateLoader needs those details. onLoadFinished refills the list shared with the adapter and
 * switches between the list and the add-doctor card. The popup's remove option asks for
 * confirmation, marks the doctor removed through RadarPatientEntity, then requests a manual sync
 * for an account found through AccountManager.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.MyDoctorListAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.entity.ChatScreenEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoring;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own LoaderCallbacks for the doctor cursor. Most fields are only assigned in
 * onCreate, so any method that reads them must not run before it.
 */
public class ActivityMyDoctor extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private DbHelper db;
    private HashMap<String, String> user;
    private LoaderManager loadermanager;
    private MyDoctorListAdapter doctorListAdapter = null;
    /**
     * The same list instance is handed to the adapter in onCreate, so onLoadFinished changes it in
     * place with clear and addAll; assigning a new list here would leave the adapter showing the
     * old one.
     */
    private List<ChatEntity> doctorList;
    private CardView cv_add_dr;
    private RelativeLayout rl_add_doctor_container;
    private boolean isHealthMonitorShow;
    private Toolbar toolbar;
    private ListView mListView;
    private AccountManager mAccountManager;

    private SwipeRefreshLayout mPullToRefreshLayout;
    // tab positions for payment and lab
    private int paymentTabPosition = 4, labTabPosition = 10;
    public static final String KEY_DOCTOR_NAME = "doctor_name";
    /**
     * gotoChat puts the doctor id and clinic id on every intent it builds under these extra names;
     * they are public so the receiving screens can read them.
     */
    public static final String KEY_DOCTOR_ID = "doctor_id";
    public static final String KEY_CLINIC_ID = "clinic_id";
    ConnectionDetector mConnectionDetector;
    Boolean isInternetPresent = false;
    SessionManager session;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_doctor);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null here because the toolbar was made the support
        // action bar on the line before.
        getSupportActionBar().setTitle("My Doctors");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mListView = (ListView) findViewById(R.id.doctor_list);
        cv_add_dr = (CardView) findViewById(R.id.cv_add_dr);

        rl_add_doctor_container = (RelativeLayout) findViewById(R.id.rl_add_doctor_container);
        mListView.setClickable(true);
        // The application context is cast to GlobalClass, so this throws ClassCastException unless
        // the app's Application is that class; gotoChat later stores the chosen clinic and doctor
        // name in it.
        globalVariable = (GlobalClass) getApplicationContext();

        db = DbHelper.getInstance(getApplicationContext());

        mConnectionDetector = new ConnectionDetector(getApplicationContext());

        // init data
        doctorList = new ArrayList<ChatEntity>();

        // The adapter works on doctorList directly, and its callbacks route back into this
        // activity. goToNextScreen passes the adapter's position on as the tab position, so 4
        // opens the payment screen, 10 the lab screen, and any other value the detail screen.
        doctorListAdapter = new MyDoctorListAdapter(ActivityMyDoctor.this, doctorList) {
            public void itemClicked(ChatEntity chatEntity, View v) {
                showPopUp(chatEntity, v);
            }

            public void goToNextScreen(ChatEntity chatEntity, int position) {
                gotoChat(chatEntity, position);
            }

            @Override
            public void goToAddDoctorScreen() {
                // This builds the same intent as the add-doctor container click in
                // CommonClickListener, so the two must be changed together if the extras expected
                // by AddDoctorBySearch change.
                Intent intent = new Intent(ActivityMyDoctor.this, AddDoctorBySearch.class);
                intent.putExtra("backstatus", true);
                intent.putExtra("cn", ActivityMyDoctor.class.getName());
                startActivity(intent);
            }
        };

        mListView.setAdapter(doctorListAdapter);

        session = new SessionManager(getApplicationContext());
        // user must be filled before initLoader below, because onCreateLoader reads "PtID" from it
        // to build the query.
        user = session.getUserDetails();

        // This runs before the loader is started, so the first doctor query is issued after it.
        RadarPatientEntity.updateDataForDoctorRadarExpiration(db.getWritableDatabase());

        loadermanager = getSupportLoaderManager();
        // onCreateLoader ignores the id. initLoader reuses an existing loader with id 11 when one
        // is already there, for example after rotation, rather than creating a new one.
        loadermanager.initLoader(11, null, this);

        // intializing the event listeners
        rl_add_doctor_container.setOnClickListener(new CommonClickListener());
        // SwipeRefresh
        mPullToRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        mPullToRefreshLayout.setColorScheme(android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_green_light,
                android.R.color.holo_red_light);

        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();

            }
        });

        mListView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // pull to refresh only when the list is at its top or empty
                if ((totalItemCount > 0) && firstVisibleItem == 0 &&
                        view.getChildAt(0) != null && view.getChildAt(0).getTop() == 0) {
                    mPullToRefreshLayout.setEnabled(true);
                } else if (doctorList != null && doctorList.size() <= 0) {
                    mPullToRefreshLayout.setEnabled(true);
                } else {
                    mPullToRefreshLayout.setEnabled(false);
                }
            }
        });

    }

    /**
     * The spinner is shown only when Helper.isConnected reports a connection. Any exception from
     * Helper.getRadarDoctors is printed and swallowed so a failed fetch cannot crash the screen.
     * The spinner is then cleared by a fixed 5000 ms timer, not by any completion signal from the
     * call.
     */
    private void pullToRefresh() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = Helper.isConnected(cm);
        if (isConnected) {
            setPullToRefreshValue(true);
            try {
                Helper.getRadarDoctors(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setPullToRefreshValue(false);
                }
            }, 5000);
        } else {
            // SwipeRefreshLayout starts its own spinner on a swipe, so it has to be cleared
            // explicitly on the offline path too.
            setPullToRefreshValue(false);
            Toast.makeText(ActivityMyDoctor.this, getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The null check guards against a call made before onCreate has found the layout.
     */
    public void setPullToRefreshValue(Boolean flag) {
        if (mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshing(flag);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.null_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow enabled in onCreate closes this screen rather than navigating up to a
        // parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    GlobalClass globalVariable;

    /**
     * Debounces taps: the listener removes itself from the clicked view and a fresh instance is
     * attached 2000 ms later. Example: a second tap 500 ms after the first finds no listener, so
     * only one AddDoctorBySearch screen opens.
     */
    private class CommonClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            v.setOnClickListener(null);
            switch (v.getId()) {

                case R.id.rl_add_doctor_container:
                    Intent intent = new Intent(ActivityMyDoctor.this, AddDoctorBySearch.class);
                    intent.putExtra("backstatus", true);
                    intent.putExtra("cn", ActivityMyDoctor.class.getName());
                    startActivity(intent);
                    break;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setOnClickListener(new CommonClickListener());
                }
            }, 2000);
        }
    }

    /**
     * PtID is written into the SQL text as it stands, not bound as an argument. In SQL, NULL != 1
     * is NULL, not true, so without the IS NULL branch, rows whose hideDoctorStatus was never set
     * would drop out of the list.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // all doctors of the patient that are not hidden
        String selection = RadarPatientEntity.addPrefix("patient_id")
                + " = "
                + user.get("PtID")
                + " AND "
                + RadarPatientEntity.addPrefix("doctor_id") + "!=1 AND (" + RadarPatientEntity.addPrefix("hideDoctorStatus") + " != 1 " + " or " +
                RadarPatientEntity.addPrefix("hideDoctorStatus") + " IS NULL)";


        // projection1 and sortedBy are field initialisers, so both are already set when the loader
        // calls this.
        return new CursorLoader(this,
                PatientEntityContentProvider.DOCTOR_LIST_URI, projection1,
                selection, null, sortedBy);
    }

    /**
     * The column order here is the column order of the loaded cursor, which
     * ChatEntity.getDoctorList reads. In the computed leftDays column, radarEndDate is divided by
     * 1000 to turn milliseconds into unix seconds and cut to a date, while julianday('now') keeps
     * the time of day. Example: an end date three days ahead at midnight, queried at 18:00, gives
     * 2.25.
     */
    public static final String[] projection1 = new String[]{
            RadarPatientEntity.addPrefix("doctor_id"),
            RadarPatientEntity.addPrefix("doctor_name"),
            RadarPatientEntity.addPrefix("doctor_address"),
            RadarPatientEntity.addPrefix("doctor_cellphone"),
            RadarPatientEntity.addPrefix("doctor_degree"),
            RadarPatientEntity.addPrefix("doctor_speciality"),
            RadarPatientEntity.addPrefix("doctor_image"),
            RadarPatientEntity.addPrefix("clinic_id"),
            RadarPatientEntity.addPrefix("patient_id"),
            RadarPatientEntity.addPrefix("hideDoctorStatus"),
            RadarPatientEntity.addPrefix("status"),
            RadarPatientEntity.addPrefix("patient_on_radar_sqlserver_id"),
            RadarPatientEntity.addPrefix("messages_onserver_status"),
            RadarPatientEntity.addPrefix("count"),
            RadarPatientEntity.addPrefix("duration"),
            RadarPatientEntity.addPrefix("radarClinicName"),
            RadarPatientEntity.addPrefix("radarClinicOrgName"),
            RadarPatientEntity.addPrefix("payment_done"),
            RadarPatientEntity.addPrefix("doctor_country"),
            DrPtSelfMonitoring.setPrfix("radarDuration"),
            DrPtSelfMonitoring.setPrfix("radarDurationMode"),
            RadarPatientEntity.addPrefix("payment_date_utc"),
            DrPtSelfMonitoring.setPrfix("radarStartDateUtc"),
            DrPtSelfMonitoring.setPrfix("radarEndDateUtc"),
            RadarPatientEntity.addPrefix("inPersonAppointment"),
            RadarPatientEntity.addPrefix("remoteConsultationFlag"),
            RadarPatientEntity.addPrefix("doctor_city"),
            // days left until the radar end date
            "(julianday(date(strftime( '%Y-%m-%d', patient_on_radar_entity.radarEndDate/1000, 'unixepoch'))) - julianday('now')) as leftDays"
    };

    /**
     * Newest message first, with ties ordered by doctor name. SQLite sorts NULL as the smallest
     * value, so doctors with no msg_time come after all the others under desc.
     */
    private String sortedBy = RadarPatientEntity.addPrefix("msg_time")
            + " desc , " + RadarPatientEntity.addPrefix("doctor_name") + " ASC";

    /**
     * When the cursor has rows, the shared list is refilled and the adapter notified. The inner
     * else covers a cursor whose rows ChatEntity.getDoctorList turns into an empty list. A null or
     * empty cursor shows the add-doctor card and hides the list.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            doctorList.clear();
            doctorList.addAll(ChatEntity.getDoctorList(cursor));
            doctorListAdapter.notifyDataSetChanged();
            if (doctorList.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                cv_add_dr.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.GONE);
                cv_add_dr.setVisibility(View.VISIBLE);

            }

        } else {
            cv_add_dr.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is released here because the adapter holds the ChatEntity list built in
     * onLoadFinished, not the cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Shows a popup menu for one doctor. The records, appointment and payment rows are hidden, so
     * of the four rows only the remove row is shown, though all four get listeners. The popup is
     * focusable and touchable outside, with a background drawable set, so a touch outside it
     * dismisses it.
     */
    private void showPopUp(final ChatEntity chatEntity, View v) {
        LayoutInflater layoutInflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = layoutInflater.inflate(
                R.layout.landing_page_popup_menu_adapter, null);
        Display display = getWindowManager().getDefaultDisplay();

        final int screen_height = display.getHeight();
        final int screen_width = display.getWidth();

        PopupWindow mPopupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // show the popup just below the clicked view
        Rect rect = locateView(v);
        // locateView gives screen coordinates and Gravity TOP|LEFT measures the offsets from the
        // screen's top-left corner. Example: a row at (0, 300) that is 120 high puts the popup at
        // x 0, y 420.
        mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, rect.left, rect.bottom);

        LinearLayout lv_main_container = (LinearLayout) popupView
                .findViewById(R.id.lv_main_container);
        // A final copy, so the anonymous listeners below can dismiss this popup.
        final PopupWindow popupWindaow = mPopupWindow;

        RelativeLayout rl_records = (RelativeLayout) popupView
                .findViewById(R.id.rl_records);

        rl_records.setVisibility(View.GONE);

        RelativeLayout rl_appointment = (RelativeLayout) popupView
                .findViewById(R.id.rl_appointment);

        rl_appointment.setVisibility(View.GONE);

        RelativeLayout rl_payment = (RelativeLayout) popupView
                .findViewById(R.id.rl_payment);

        rl_payment.setVisibility(View.GONE);

        RelativeLayout rl_doctor_remove = (RelativeLayout) popupView
                .findViewById(R.id.rl_doctor_remove);

        rl_records.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                gotoChat(chatEntity, 1);
                popupWindaow.dismiss();
            }
        });

        rl_appointment.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                gotoChat(chatEntity, 2);
                popupWindaow.dismiss();
            }
        });

        rl_payment.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // 4 equals paymentTabPosition, so this row would lead gotoChat into the payment
                // branch.
                gotoChat(chatEntity, 4);
                popupWindaow.dismiss();
            }
        });

        lv_main_container
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    public void onFocusChange(View v, boolean hasFocus) {
                        if (!hasFocus) {
                            popupWindaow.dismiss();
                        }
                    }
                });

        // The confirmation dialog is its own window, so dismissing the popup right after showing
        // it leaves the dialog open.
        rl_doctor_remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showRemoveAlert(chatEntity);
                popupWindaow.dismiss();
            }
        });

    }

    private void showRemoveAlert(final ChatEntity chatEntity) {
        new AlertDialog.Builder(ActivityMyDoctor.this).setTitle("Remove doctor")
                .setMessage("Are you sure you want to delete the doctor from the list?")
                .setIcon(R.drawable.icon_info)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The removal is written locally before any sync is requested, so the
                        // doctor stays removed on the device even if syncResponseData later fails.
                        RadarPatientEntity.removeDoctorsOnRadar(chatEntity.getPatientId(),
                                chatEntity.getId(), chatEntity.getClinicId(), 1, 1, getContentResolver());

                        syncResponseData();
                    }

                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Asks the sync adapter to push the removal to the server. The PtID is parsed as an int
     * outside the try block, so a non-numeric value throws here. Passing this activity lets
     * AccountManager show its own screens to choose or add an account. The callback gets the
     * chosen account's name, and with a null handler it runs on the main thread, which the Toast
     * needs.
     */
    private void syncResponseData() {
        final String regId = db.getDeviceRegistrationID(Integer.parseInt(user.get("PtID")));
        mAccountManager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);

        mAccountManager.getAuthTokenByFeatures("com.torvovel.esharapp.services.sync",
                "Full access",
                null, this,
                null, null,
                new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            Bundle resultBundle = future.getResult();
                            String accountName = resultBundle.getString(AccountManager.KEY_ACCOUNT_NAME);
                            // The account type must match the one queried above, or the sync
                            // request would name a different account.
                            Account account = new Account(accountName, "com.torvovel.esharapp.services.sync");
                            Bundle b = new Bundle();

                            b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);

                            b.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);

                            // A manual request that is neither expedited nor marked do-not-retry;
                            // the "module" and "regId" extras are handed to the sync adapter.
                            b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);

                            b.putString("module", "drRemoveFromRadar");
                            // the sync adapter runs a module only while its flag is raised
                            CommanStoredPreferences.setSentenceBooleanPref(ActivityMyDoctor.this, "drRemoveFromRadar", true);

                            b.putString("regId", regId);

                            // The preference flag is set before requestSync, so it is already in
                            // place when the sync starts.
                            ContentResolver.requestSync(account, "com.torvovel.esharapp.data.provider", b);

                        } catch (Exception e) {
                            // Cancellation, authentication and I/O failures of the account lookup
                            // all end here and only show a toast; no sync is requested.
                            e.printStackTrace();
                            Toast.makeText(ActivityMyDoctor.this,
                                    "Doctor removal could not be synced with the server.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);

    }

    /**
     * Returns the view's bounds in screen coordinates, or null when the view is null or
     * getLocationOnScreen throws. Example: a view at (40, 200) of size 300 by 120 gives left 40,
     * top 200, right 340, bottom 320.
     */
    public Rect locateView(View v) {
        int[] loc_int = new int[2];
        if (v == null)
            return null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            return null;
        }
        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    /**
     * The prepared intent is started only if the user confirms; "No" just closes the dialog.
     */
    private void showSharingAlert(final Intent intent, String doctor_name) {
        new AlertDialog.Builder(this).setMessage("Sharing image to " + doctor_name)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();


    }

    /**
     * Static, so it is shared by every instance of this activity and kept until it is reassigned;
     * gotoChat only looks for an "image_uri" entry in it.
     */
    public static Bundle bundleData;

    /**
     * Copies the doctor's fields into a ChatScreenEntity and then into a bundle under fixed keys,
     * and picks the target screen from tab_position. Example: 4 opens DoctorPaymentActivity with
     * paynow true and 10 opens LabReportActivity with paynow false, both only when online. Any
     * other value opens DiseaseDetailScreen, first asking for confirmation when an image is
     * waiting to be shared.
     */
    private void gotoChat(ChatEntity chatEntity, int tab_position) {

        mListView.setClickable(false);

        ChatScreenEntity chatScreenEntity = new ChatScreenEntity();
        chatScreenEntity.setImageBmpFormat(chatEntity.getImageBmpFormat());
        chatScreenEntity.setId(chatEntity.getId());
        chatScreenEntity.setName(chatEntity.getName());

        chatScreenEntity.setTitle(chatEntity.getTitle());
        chatScreenEntity.setAddress(chatEntity.getAddress());
        chatScreenEntity.setSpecialityName(chatEntity.getSpecialityName());
        chatScreenEntity.setUsername(chatEntity.getUserName());

        // These global values are set before any branch is chosen, so they change even when no
        // screen opens for lack of a connection.
        globalVariable.setApptClinic(chatEntity.getRadarClinicName());
        globalVariable.setApptPhysio(chatEntity.getName());

        Intent intent = new Intent();
        intent.putExtra(KEY_DOCTOR_ID, chatEntity.getId());
        intent.putExtra(KEY_CLINIC_ID, chatEntity.getClinicId());
        Bundle bundle = new Bundle();
        bundle.putSerializable("SelectedDoctorsName",
                chatScreenEntity.getName());
        bundle.putSerializable("SelectedDoctorsTitle",
                chatScreenEntity.getTitle());
        bundle.putSerializable("SelectedDoctorsAddress",
                chatScreenEntity.getAddress());
        bundle.putSerializable("SelectedDoctorsSpeciality",
                chatScreenEntity.getSpecialityName());
        bundle.putSerializable("SelectedDoctorsUsername",
                chatScreenEntity.getUsername());
        bundle.putSerializable("SelectedDoctorsPassword",
                chatScreenEntity.getPassword());
        bundle.putSerializable("SelectedDoctorsId", chatScreenEntity.getId());
        bundle.putInt("SelectedDoctorDisclaimer",
                chatEntity.getDisclaimerStatus());
        bundle.putInt("PatientOnSqlServerId", chatEntity.getPatientOnRadarServerId());
        // The receiving screen gets tab_position under this key, so popup values such as 1 and 2
        // reach it unchanged.
        bundle.putInt("set_inner_tab", tab_position);
        bundle.putInt("radar_status", chatEntity.getStatus());
        bundle.putInt("clinic_id", chatEntity.getClinicId());
        bundle.putString("country_name", chatEntity.getCountryName());

        if (tab_position == paymentTabPosition) {
            bundle.putBoolean("paynow", true);
            intent.putExtras(bundle);
            intent.setClass(ActivityMyDoctor.this, DoctorPaymentActivity.class);
            // Only the payment and lab branches check connectivity; the detail screen opens even
            // when offline.
            if (mConnectionDetector.isConnectingToInternet()) {
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(),
                        this.getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            }

        } else if (tab_position == labTabPosition) {
            bundle.putBoolean("paynow", false);
            intent.putExtras(bundle);
            intent.setClass(ActivityMyDoctor.this, LabReportActivity.class);
            if (mConnectionDetector.isConnectingToInternet()) {
                startActivity(intent);

            } else {
                Toast.makeText(ActivityMyDoctor.this,
                        this.getResources().getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            }

        } else if (bundleData != null && bundleData.containsKey("image_uri")) {

            // The image Uri is copied from the static bundle into this doctor's bundle, so the
            // detail screen receives it together with the doctor's details.
            bundle.putParcelable("image_uri", bundleData.getParcelable("image_uri"));

            intent.putExtras(bundle);

            intent.setClass(this, DiseaseDetailScreen.class);
            showSharingAlert(intent, chatEntity.getName());

        } else {
            intent.putExtras(bundle);
            intent.setClass(ActivityMyDoctor.this, DiseaseDetailScreen.class);
            startActivity(intent);
        }
    }

}
