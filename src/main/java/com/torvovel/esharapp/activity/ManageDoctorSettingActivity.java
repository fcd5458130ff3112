/*
 * Lists the doctors that were removed from the radar, as read from the local database, and lets
 * the user restore one after confirming in a dialog. On a confirmed restore, the code updates the
 * database row, drops the item from the shared list and the adapter, and shows the empty-state
 * text once nothing is left. It then asks the account manager for a sync account and requests a
 * manual sync for the "drRemoveFromRadar" module. onCreate must set db, session and user before
 * initView runs, because setAdapter reads db and syncResponseData reads user.
 */
package com.torvovel.esharapp.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.ManageDoctorSettingAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.util.ArrayList;
import java.util.HashMap;

public class ManageDoctorSettingActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private Toolbar mToolBar;
    private Activity mActivity;
    private RecyclerView restoreDoctorRv;
    /**
     * Backing list shared with the adapter and the confirm dialog; every removal from it must be
     * followed by the adapter notifications.
     */
    private ArrayList<PtMobAppointmentVO> ptMobAppointmentVOS;
    private TextView norecordTv;
    private DbHelper db;
    private SessionManager session;
    private HashMap<String, String> user;
    private AccountManager mAccountManager;
    /**
     * Kept as a field so the dialog's Yes handler can notify the adapter after removing an item.
     */
    private ManageDoctorSettingAdapter mManageDoctorsAdapRef;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.manage_doctor_setting_layout);

        mActivity = ManageDoctorSettingActivity.this;

        //Initialize DB
        db = DbHelper.getInstance(mActivity);

        // session modal
        session = new SessionManager(getApplicationContext());

        // now, session is logged in  get user data - here
        user = session.getUserDetails();

        // Runs last because setAdapter needs db, and later restores need user.
        initView();
    }

    private void initView() {

        // Created empty here so setAdapter can fill it before the adapter is built.
        ptMobAppointmentVOS = new ArrayList<>();
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        norecordTv = (TextView) findViewById(R.id.norecordTv);
        // Must come before getSupportActionBar, which returns null until a toolbar is set.
        setSupportActionBar(mToolBar);
        mToolBar.setBackgroundColor(Color.parseColor("#000000"));
        actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.manage_doctor));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        setAdapter();

        Helper.changeNotificatonBarColor(this, Color.BLACK);
    }

    private void setAdapter() {

        restoreDoctorRv = (RecyclerView) findViewById(R.id.restoreDoctorRv);
        restoreDoctorRv.setLayoutManager(new LinearLayoutManager(this));

        // Reads with a readable database; nothing is written here.
        ArrayList<PtMobAppointmentVO> removedDoctors = RadarPatientEntity.getRemovedDoctors(db.getReadableDatabase());

        ptMobAppointmentVOS.addAll(removedDoctors);

        // The anonymous subclass sends each row's restore tap to the confirm dialog instead of
        // acting on it at once.
        mManageDoctorsAdapRef = new ManageDoctorSettingAdapter(mActivity, ptMobAppointmentVOS) {
            @Override
            public void restoreDoctor(PtMobAppointmentVO ptMobAppointmentVO, int position) {
                showAlert(ptMobAppointmentVO, position);
            }
        };
        restoreDoctorRv.setAdapter(mManageDoctorsAdapRef);

        // Shows the empty text if the database returned no removed doctors.
        noRecordManage();

        Drawable upArrow = getResources().getDrawable(R.drawable.arrow_left_new);
        upArrow.setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }


    /**
     * Only ever makes the text visible, never hides it again; within this screen the list only
     * shrinks, so the text never needs hiding.
     */
    private void noRecordManage() {
        if(ptMobAppointmentVOS.size() == 0) {
            norecordTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * position is the row's index in ptMobAppointmentVOS at tap time; the Yes handler removes that
     * index.
     */
    private void showAlert(PtMobAppointmentVO ptMobAppointmentVO, final int position) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            alertDialogBuilder.setTitle("Alert!");
            // Not cancelable, so back or an outside touch cannot close it; the user must press Yes
            // or No.
            alertDialogBuilder
                    .setMessage("Are you sure you want to restore " +  ptMobAppointmentVO.getApptPhysio())
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();

                            // Update the value of docRemovedFromRadar
                            RadarPatientEntity.removeDoctorsOnRadarFromDb(ptMobAppointmentVO.getPatientId(), ptMobAppointmentVO.getApptDocId(),
                                        ptMobAppointmentVO.getApptClinicId(), 1, 0, DbHelper.getInstance(mActivity).getWritableDatabase());


                            //Update Adapter
                            ptMobAppointmentVOS.remove(position);
                            // The database row is already updated before the item leaves the list,
                            // so the screen never shows a restore that was not stored.
                            mManageDoctorsAdapRef.notifyItemRemoved(position);


                            // Rebinds the rows from the removed index onward so any index they
                            // hold matches the shrunk list. For example, removing index 1 of 4
                            // shifts the old index 2 and 3 rows to 1 and 2.
                            mManageDoctorsAdapRef.notifyItemRangeChanged(position, ptMobAppointmentVOS.size());

                            // Shows the empty text when the last doctor has just been restored.
                            noRecordManage();

                            // Requested only after the local update, so the row is already in the
                            // database when the sync is asked for.
                            syncResponseData(); //Sync send to server.



                        }
                    });
            // No only dismisses the dialog; the list and the database stay unchanged.
            alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

    }

    /**
     * Integer.parseInt throws NumberFormatException if the session has no numeric "PtID", before
     * any account lookup starts.
     */
    private void syncResponseData() {

        DbHelper dbHelperRef = DbHelper.getInstance(mActivity);
        HashMap<String, String> user = this.user;
        SessionManager sessionManager = this.session;
        final String registrationID = dbHelperRef.getDeviceRegistrationID(Integer.parseInt(user.get("PtID")));
        mAccountManager = (AccountManager) mActivity.getSystemService(Context.ACCOUNT_SERVICE);
        // With an Activity passed, the account manager can show its own account UI. With a null
        // handler, the callback runs on the main thread, which lets it show a Toast.
        mAccountManager.getAuthTokenByFeatures("com.torvovel.esharapp.services.sync", "Full access",
                null, mActivity, null, null, new AccountManagerCallback<Bundle>() {
                    public void run(AccountManagerFuture<Bundle> future) {
                        // the sync adapter runs a module only while its flag is raised, so a
                        // later sync still sends the restore if no sync can be requested now
                        CommanStoredPreferences.setSentenceBooleanPref(mActivity, "drRemoveFromRadar", true);
                        try {
                            // getResult throws if the user cancels or authentication fails. The
                            // catch below then tells the user, and no sync is requested now.
                            String accountName = future.getResult().getString(AccountManager.KEY_ACCOUNT_NAME);
                            Account account = new Account(accountName, "com.torvovel.esharapp.services.sync");
                            Bundle extras = new Bundle();
                            // A manual, non-expedited sync that the sync manager may retry. The
                            // "module" and "regId" extras tell the sync adapter which change to
                            // send and for which registration.
                            extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, false);
                            extras.putBoolean(ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY, false);
                            extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                            extras.putString("module", "drRemoveFromRadar");
                            extras.putString("regId", registrationID);
                            // The authority string names the content provider whose sync adapter
                            // handles the request.
                            ContentResolver.requestSync(account, "com.torvovel.esharapp.data.provider", extras);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, "The restore could not be sent to the server yet.", Toast.LENGTH_LONG).show();
                        }
                    }
                }, null);

    }

}
