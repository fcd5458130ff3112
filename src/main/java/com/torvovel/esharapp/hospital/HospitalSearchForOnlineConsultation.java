/*
 * Hosts the hospital-search and doctor-search fragments, lets the user pick a doctor, and returns
 * that doctor to the calling activity as JSON under "selectedDoc". onCreate shows DoctorSearch
 * first, reads the logged-in user from the session, and loads specialities from the local store,
 * downloading them only when the store is empty. The fragments call back through the two
 * implemented interfaces to set titles, swap fragments, report city names and deliver the chosen
 * PtMobAppointmentVO to setResult. The filter dialog edits cityList, specialityNamesList,
 * filteredItem and filterModelClass, and on Apply hands them to the current DoctorSearch fragment.
 */
package com.torvovel.esharapp.hospital;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.SpecializationSpinnerAdapter;
import com.torvovel.esharapp.adapter.StringArrayAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.DoctorEntity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.service.MapDoctorWithPatientService;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalSearchForOnlineConsultation extends AppCompatActivity implements HospitalSearch.SetActionBarTitileForHospitalSearch, DoctorSearch.SetActionBarTitileForDoctorSearch {
    private Toolbar toolbar;
    /**
     * Current fragment as reported by the fragments through setFragment and
     * onBackPressed(Fragment); onCreateOptionsMenu reads it to choose the menu, and the Apply
     * button reads it to decide whether to pass filters on.
     */
    Fragment fragment;
    ConnectionDetector cd;
    HospitalDataInterfaceImpl hospitalDataInterface;
    /**
     * Skip label inside the skip menu item; it exists only after the HospitalSearch menu has been
     * inflated, so callers check it for null.
     */
    TextView textView;
    /**
     * City names reported by the fragments; an empty list hides the filter icon, and openDialog
     * sorts it and keeps "All" at index 0.
     */
    ArrayList<String> cityList;
    String[] cityNames = {"Select city name", "Lucknow", "Kanpur", "Ghaziabad", "Agra"};
    MenuItem menuItemFilter;
    private FilterModelClass filterModelClass;
    /**
     * Labels of the active filters, holding at most one city, one speciality and one consultation
     * type because each spinner removes its previous entry before adding a new one; "All" is never
     * stored here.
     */
    private ArrayList<String> filteredItem;
    private ArrayList<SpecialityListModel> specialityNamesList;
    SessionManager session;
    HashMap<String, String> user, loginEsharDetail;
    private int loginInEsharID = 0;
    private String loginEsharName = "";
    private AccountManager mAccountManager;
    boolean filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_search_for_online_consultation);

        Helper.changeNotificatonBarColor(this, getResources().getColor(R.color.black));
        setHeader();


        cd = new ConnectionDetector(getApplicationContext());
        hospitalDataInterface = new HospitalDataInterfaceImpl(this, "");
        specialityNamesList = new ArrayList<>();
        // The fragment transaction is committed here, before the session and list fields below are
        // set.
        replaceFragments(new DoctorSearch().getClass(), "DoctorSearch", null);

        session = new SessionManager(this);
        user = session.getUserDetails();
        loginEsharDetail = session.getLoginUserDetails();
        // Integer.parseInt throws NumberFormatException on a null or non-numeric value, so this
        // requires the session to hold a numeric "doctorID".
        loginInEsharID = Integer.parseInt(loginEsharDetail.get("doctorID"));
        loginEsharName = loginEsharDetail.get("doctorName");

        // Specialities come from the local store first; the network task runs only when the store
        // returns none, and it refills this list when it finishes.
        specialityNamesList.addAll(hospitalDataInterface.fetchSpecialityNamesData());
        if (specialityNamesList.size() == 0) {
            new fetchDataForMonitoring().execute();
        }
        cityList = new ArrayList<>();
        filteredItem = new ArrayList<>();
        filterModelClass = new FilterModelClass();

    }

    private void setHeader() {
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_left_new);
    }

    /**
     * Handles three cases by tag: an existing fragment is detached and attached again so its view
     * is rebuilt in place; otherwise a back-stack entry with that name is popped to, with flag 0
     * keeping the named entry; otherwise a new instance is made by reflection and replaces the
     * container content. This method never adds to the back stack, and the bundle is applied only
     * on the last path.
     */
    public void replaceFragments(Class fragmentClass, String tag, Bundle bundle) {
        Fragment fragment = null;
        FragmentManager manager = getSupportFragmentManager();
        fragment = manager.findFragmentByTag(tag);

        FragmentTransaction ft = manager.beginTransaction();
        if (fragment != null) {
            ft.detach(fragment);
            ft.attach(fragment);
            ft.commit();
        } else {
            // popBackStackImmediate returns false when no entry with this name exists, which leads
            // to creating a new fragment.
            boolean fragmentPopped = manager.popBackStackImmediate(tag, 0);
            if (!fragmentPopped) {
                try {
                    // Class.newInstance needs a public no-argument constructor on the fragment
                    // class.
                    fragment = (Fragment) fragmentClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                FragmentManager fragmentManager = getSupportFragmentManager();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }

                fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment, tag).commit();
            }
        }
    }

    @Override
    public void setTitleForHospitalSearch(String title) {
        // The Skip label is shown while hospital search is active and hidden again by
        // setTitleForDoctorSearch.
        if (textView != null)
            textView.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void setNextFragment(Fragment nextFragmentClass, String tag, Bundle bundle) {
        // Only the class of the passed fragment is used; the instance itself is discarded, and
        // replaceFragments either reuses the fragment found by tag or builds a fresh one.
        replaceFragments(nextFragmentClass.getClass(), tag, bundle);
    }

    @Override
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void setTitleForDoctorSearch(String title) {
        if (textView != null)
            textView.setVisibility(View.GONE);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Chooses between two paths by whether this doctor and clinic pair is already stored for the
     * patient: a known doctor is updated and returned at once, while a new doctor first needs a
     * Yes from the user.
     */
    @Override
    public void setResult(PtMobAppointmentVO result) {
        DbHelper dbHelper = DbHelper.getInstance(this);
        Boolean isDoctorExist;
        isDoctorExist = dbHelper.isDoctorExists(result.getApptDocId(), result.getApptClinicId(), Integer.parseInt(user.get("PtID")));
        if (isDoctorExist) {


            // Both branches make the same radar update; a doctor that was stored with the hide
            // flag also triggers a sync with the "drRemoveFromRadar" module.
            boolean docExistsWithHideFlag = RadarPatientEntity.getDoctorExistWithHideFlag(dbHelper.getReadableDatabase(),
                    user.get("PtID"), String.valueOf(result.getApptDocId()), String.valueOf(result.getApptClinicId()));
            if (docExistsWithHideFlag) {
                RadarPatientEntity.updateDoctorsOnRadar(Integer.parseInt(user.get("PtID")), result,
                        1, 0, this.getContentResolver());
                syncResponseData();
            } else {
                RadarPatientEntity.updateDoctorsOnRadar(Integer.parseInt(user.get("PtID")), result,
                        1, 0, this.getContentResolver());
            }
            // The patient id is set before serialising, so the JSON returned to the caller carries
            // it.
            result.setPtId(Integer.parseInt(user.get("PtID")));

            Intent returnIntent = new Intent();

            Bundle bundle = new Bundle();
            String doctorFullDetail = new Gson().toJson(result);
            // The JSON string is stored with putSerializable under "selectedDoc", the key the
            // caller reads; String is Serializable.
            bundle.putSerializable("selectedDoc", doctorFullDetail);

            returnIntent.putExtras(bundle);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else {
            // The city note is added only when the doctor's city differs from the profile city
            // after lower-casing and trimming; for example, "Agra " and "agra" match, so no note
            // is added.
            StringBuilder confirmationMessage = new StringBuilder();
            confirmationMessage.append("Do you want to add '" + result.getApptPhysio() + "' to Appointment list?");
            if (!StringUtils.lowerCase(result.getCityName()).trim().equals(StringUtils.lowerCase(CommanStoredPreferences.getSentenceStringPref(this, "profilePtCityName")).trim())) {
                confirmationMessage.append(" You are booking an appointment in a different city " + result.getCityName().trim());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(confirmationMessage.toString());
            builder.setPositiveButton(ConstantDef.YES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        // Mapping status 1 and map id -1 are set on the value object before it is
                        // serialised for the service and the caller.
                        result.setPtId(Integer.parseInt(user.get("PtID")));
                        result.setDoctorClinicMapStatus(1);
                        result.setDoctorClinicMapId(-1);
                        // Copies the appointment fields into a DoctorEntity, with clinic name used
                        // as both clinic name and organisation name, and payment marked as not
                        // done.
                        DoctorEntity drEntity = new DoctorEntity();
                        drEntity.setClinicId(result.getApptClinicId());
                        drEntity.setDoctorId(result.getApptDocId());
                        drEntity.setDoctorName(result.getApptPhysio());
                        drEntity.setPatientId(Integer.parseInt(user.get("PtID")));

                        drEntity.setClinicName(result.getApptClinic());
                        drEntity.setClinicOrgName(result.getApptClinic());
                        drEntity.setClinicOrgId(result.getClinicOrgId());
                        drEntity.setPaymentDone(0);
                        drEntity.setDoctorDegree(result.getDrQualification());
                        drEntity.setSpecialityName(result.getDrSpecialty());
                        drEntity.setSpecialityNameToDisplay(result.getDrSpecialty());
                        drEntity.setDoctorAddress(result.getPtAddress());
                        drEntity.setDoctorCity(result.getCityName());
                        drEntity.setClinicLocation(result.getClinicLocation());
                        drEntity.setDoctorState(result.getStateName());
                        drEntity.setDoctorCountry(result.getCountryName());
                        drEntity.setMobileNo(result.getPtCellPhone());
                        drEntity.setEmailID(result.getPtEmail());
                        drEntity.setRemoteConsultationFlag(result.getRemoteConsultationFlag());
                        drEntity.setInPersonAppointment(result.getInPersonAppointment());
                        drEntity.setRemoteConsultationPayment(result.getRemoteConsultationPayment());
                        drEntity.setAskForTriaging(result.getAskForTriaging());

                        // The doctor is stored locally through the content resolver before the
                        // service starts and before the activity finishes.
                        RadarPatientEntity.insertDoctorsOnRadar(drEntity, getContentResolver());

                        new ConnectionDetector(HospitalSearchForOnlineConsultation.this);

                        Bundle bundle = new Bundle();
                        // Creator id and name are set before the JSON is built, so both the
                        // service and the returned intent carry them.
                        result.setCreated_by_id(loginInEsharID);
                        result.setCreated_by_name(loginEsharName);
                        String doctorFullDetail = new Gson().toJson(result);
                        bundle.putSerializable("selectedDoc", doctorFullDetail);
                        // Reads the patient row, converts it to an entity and closes the cursor,
                        // then tags the entity with the creator and adds it to the same bundle as
                        // "family_patient".
                        Cursor patientRow = PatientEntity.getPatientFromDbWithPatientId(user.get("PtID"), DbHelper.getInstance(HospitalSearchForOnlineConsultation.this).getReadableDatabase());
                        PatientEntity patientEntity = PatientEntity.getPatientData(patientRow);
                        patientRow.close();
                        patientEntity.setCreatedById(loginInEsharID);
                        patientEntity.setCreatedByName(loginEsharName);
                        bundle.putSerializable("family_patient", patientEntity);
                        //call service and pass intent
                        Intent intent = new Intent(HospitalSearchForOnlineConsultation.this, MapDoctorWithPatientService.class);
                        intent.putExtras(bundle);
                        startService(intent);


                        Intent returnIntent = new Intent();
                        returnIntent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            builder.setNegativeButton(ConstantDef.NO, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Choosing No stores nothing and leaves the activity as it was.
                    dialog.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();

        }


    }

    @Override
    public void setCityNameInArrayList(String cityNames) {
        if (!TextUtils.isEmpty(cityNames)) {
            cityNames = StringUtils.capitalize(cityNames.toLowerCase().trim());
            if (!cityList.contains(cityNames)) {
                cityList.add(cityNames);
            }
        }
        invalidateOptionsMenu();

    }

    @Override
    public void setCityNameInArrayList(List<String> cityNames) {
        cityList.clear();
        if (cityNames != null && cityNames.size() > 0) {
            cityList.addAll(cityNames);
        }

        invalidateOptionsMenu();

    }

    @Override
    public void clearCityname() {
        cityList.clear();
        filterModelClass.setCity_name("");
        filterModelClass.setSpecialty_name("");
        invalidateOptionsMenu();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.icon_filter:
                openDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // HospitalSearch gets the Skip item, which opens DoctorSearch with orgID 0; any other
        // current fragment, or none, gets the filter icon.
        if (fragment != null && fragment instanceof HospitalSearch) {
            getMenuInflater().inflate(R.menu.skip, menu);
            final MenuItem menuItem = menu.findItem(R.id.skip);
            textView = (TextView) menuItem.getActionView().findViewById(R.id.tv_skip);
            textView.setTextColor(getResources().getColor(R.color.app_theme_color));
            textView.setVisibility(View.GONE);
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("orgID", 0);
                    setNextFragment(DoctorSearch.newInstance(), "DoctorSearch", bundle);
                }
            });
        } else {
            getMenuInflater().inflate(R.menu.filter, menu);
            menuItemFilter = menu.findItem(R.id.icon_filter);
            // Once openDialog has inserted "All", cityList is never empty, so the icon stays
            // visible until the list is cleared or replaced.
            if (cityList.size() == 0) {
                menuItemFilter.setVisible(false);
            } else {
                menuItemFilter.setVisible(true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stays true for any dismissal that is not caused by Cancel or Apply; the dismiss listener
     * reads it and then sets it back to true.
     */
    boolean isOutsideTouch = true;

    /**
     * Builds the filter dialog with city, speciality and consultation-type spinners; each
     * spinner's selection updates filteredItem and filterModelClass as soon as it changes, and
     * Cancel, Apply or any other dismissal then decides what is kept.
     */
    public void openDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.filter_menu, null);
        dialogBuilder.setView(dialogView);

        Spinner spCity = (Spinner) dialogView.findViewById(R.id.sp_city);
        Spinner spSpeciality = (Spinner) dialogView.findViewById(R.id.sp_speciality);
        Spinner spType = (Spinner) dialogView.findViewById(R.id.sp_type);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView tvApply = (TextView) dialogView.findViewById(R.id.tv_apply);

        // Snapshot of the filters taken before any spinner changes them, used by Cancel to restore
        // the earlier state.
        final ArrayList<String> savedFilteredItem = new ArrayList<>(filteredItem);
        final String savedCityName = filterModelClass.getCity_name();
        final String savedSpecialtyName = filterModelClass.getSpecialty_name();
        final String savedConsultationType = filterModelClass.getConsultation_type();

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // The list is sorted on every open. "All" is taken out before the sort and inserted again
        // at index 0, so it stays first and reopening the dialog does not add it twice.
        cityList.remove("All");
        // Natural String order, so the sort is case-sensitive.
        cityList.sort(Comparator.comparing(String::toString));
        if (!cityList.contains("All")) {
            cityList.add(0, "All");
        }
        StringArrayAdapter adapter = new StringArrayAdapter(this, cityList);
        spCity.setAdapter(adapter);
        // A Spinner also reports its initial selection, so opening the dialog passes the
        // preselected city through this listener as well.
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Removes the first entry that is a city before adding the new one; for example,
                // ["Kanpur", "Remote Consult"] with Agra chosen becomes ["Remote Consult",
                // "Agra"], and choosing All leaves just ["Remote Consult"].
                if (filteredItem.size() > 0) {
                    for (String item : filteredItem) {
                        if (cityList.contains(item)) {
                            filteredItem.remove(item);
                            break;
                        }
                    }
                }
                if (!filteredItem.contains(cityList.get(position)) && !cityList.get(position).equalsIgnoreCase("All")) {
                    filteredItem.add(cityList.get(position));
                }
                // Position 0 is "All", which is stored as an empty city name.
                if (position > 0) {
                    filterModelClass.setCity_name(cityList.get(position));
                } else {
                    filterModelClass.setCity_name("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Restores the saved city in the spinner by looking up its index in the freshly sorted
        // list.
        if (!TextUtils.isEmpty(filterModelClass.getCity_name()) && !filterModelClass.getCity_name().equalsIgnoreCase("All")) {
            int position = cityList.indexOf(filterModelClass.getCity_name());
            spCity.setSelection(position);
        }

        if (specialityNamesList != null && specialityNamesList.size() > 0) {
            // "All" is put at index 0 of the shared list only when it is not already first; the
            // fetch task's refill drops it again.
            if (!specialityNamesList.get(0).getSpecialtyName().equalsIgnoreCase("All")) {
                specialityNamesList.add(0, new SpecialityListModel("All", 0, 0, "All"));
            }
            SpecializationSpinnerAdapter specializationAdapter = new SpecializationSpinnerAdapter(this, specialityNamesList);
            spSpeciality.setAdapter(specializationAdapter);
        }
        spSpeciality.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Removes the first speciality name found in filteredItem so that only one
                // speciality is kept.
                for (SpecialityListModel item : specialityNamesList) {
                    if (filteredItem.contains(item.getSpecialtyName())) {
                        filteredItem.remove(item.getSpecialtyName());
                        break;
                    }
                }
                // A real speciality is added to filteredItem; "All" clears the stored speciality,
                // and any position above 0 stores that name.
                if (!filteredItem.contains(specialityNamesList.get(position).getSpecialtyName()) && !specialityNamesList.get(position).getSpecialtyName().equalsIgnoreCase("All")) {
                    filteredItem.add(specialityNamesList.get(position).getSpecialtyName());
                }else if (specialityNamesList.get(position).getSpecialtyName().equalsIgnoreCase("All")){
                    filterModelClass.setSpecialty_name("");
                }
                if (position > 0) {
                    filterModelClass.setSpecialty_name(specialityNamesList.get(position).getSpecialtyName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        if (!TextUtils.isEmpty(filterModelClass.getSpecialty_name()) && !filterModelClass.getSpecialty_name().equalsIgnoreCase("All")) {
            // Turns the models into a list of names so that indexOf gives the spinner position of
            // the saved speciality.
            int position = specialityNamesList.stream()
                    .map(items -> items.getSpecialtyName())
                    .collect(Collectors.toList()).indexOf(filterModelClass.getSpecialty_name());
            spSpeciality.setSelection(position);
        }
        // Fixed consultation types; position 0, "All", is stored as an empty type.
        ArrayList<String> consultationTypeArray = new ArrayList<>();
        consultationTypeArray.add("All");
        consultationTypeArray.add("Remote Consult");
        consultationTypeArray.add("HealthRADAR");
        StringArrayAdapter consultationTypeAdapter = new StringArrayAdapter(this, consultationTypeArray);
        spType.setAdapter(consultationTypeAdapter);
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Same one-entry rule as the city spinner: the previous type is removed before the
                // new one is added.
                if (filteredItem.size() > 0) {
                    for (String item : filteredItem) {
                        if (consultationTypeArray.contains(item)) {
                            filteredItem.remove(item);
                            break;
                        }
                    }
                }
                if (!filteredItem.contains(consultationTypeArray.get(position)) && !consultationTypeArray.get(position).equalsIgnoreCase("All")) {
                    filteredItem.add(consultationTypeArray.get(position));
                }
                if (position > 0) {
                    filterModelClass.setConsultation_type(consultationTypeArray.get(position));
                } else {
                    filterModelClass.setConsultation_type("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        if (!TextUtils.isEmpty(filterModelClass.getConsultation_type()) && !filterModelClass.getConsultation_type().equalsIgnoreCase("All")) {
            int position = consultationTypeArray.indexOf(filterModelClass.getConsultation_type());
            spType.setSelection(position);
        }

        // Cancel puts back the snapshot and clears the flag, so the dismiss listener keeps the
        // restored values.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isOutsideTouch = false;
                filteredItem.clear();
                filteredItem.addAll(savedFilteredItem);
                filterModelClass.setCity_name(savedCityName);
                filterModelClass.setSpecialty_name(savedSpecialtyName);
                filterModelClass.setConsultation_type(savedConsultationType);
                dialog.dismiss();
            }
        });

        // Apply passes the activity's own list and model objects rather than copies, and only when
        // the current fragment is a DoctorSearch.
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isOutsideTouch = false;
                if (fragment != null && fragment instanceof DoctorSearch) {
                    ((DoctorSearch) fragment).setFilter(filteredItem, filterModelClass);
                }


                dialog.dismiss();
            }
        });

        // Dismissing by touching outside discards the selected filters
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isOutsideTouch) {
                    filteredItem.clear();
                    filterModelClass.setCity_name("");
                    filterModelClass.setSpecialty_name("");
                    filterModelClass.setConsultation_type("");
                } else {
                    isOutsideTouch = true;
                }
            }
        });


    }

    /**
     * Gets the device registration id, then asks AccountManager for an auth token for the sync
     * account type, showing account UI from this activity if needed. In the callback it requests a
     * manual, non-expedited sync of the data provider with module "drRemoveFromRadar" and the
     * registration id.
     */
    private void syncResponseData() {
        final String registrationString = DbHelper.getInstance(this).getDeviceRegistrationID(loginInEsharID);
        mAccountManager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
        // With a null handler the callback runs on the main thread, and getResult there returns
        // without blocking because the future is already complete.
        AccountManagerFuture<Bundle> accFut = mAccountManager.getAuthTokenByFeatures("com.torvovel.esharapp.services.sync", "Full access", null, this, null, null, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                Bundle bnd = null;
                try {
                    bnd = future.getResult();
                    String account = bnd.getString(AccountManager.KEY_ACCOUNT_NAME);
                    Account acc = new Account(account,
                            "com.torvovel.esharapp.services.sync");
                    Bundle b = new Bundle();
                    b.putBoolean(
                            ContentResolver.SYNC_EXTRAS_EXPEDITED,
                            false);
                    b.putBoolean(
                            ContentResolver.SYNC_EXTRAS_DO_NOT_RETRY,
                            false);
                    b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL,
                            true);
                    b.putString("module",
                            "drRemoveFromRadar");
                    b.putString("regId", registrationString);
                    ContentResolver.requestSync(acc,
                            "com.torvovel.esharapp.data.provider", b);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * Downloads the speciality list in the background, storing each item in the local store, then
     * reloads specialityNamesList from that store on the UI thread.
     */
    class fetchDataForMonitoring extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String jsonStr = Helper.createHTTPConnection("https://api.example/RestEasy/PatientWebService/getspecialityList", "");

            // TextUtils.isEmpty already returns true for null, so the null check adds nothing.
            if (!TextUtils.isEmpty(jsonStr) && jsonStr != null) {
                Gson gson = new Gson();
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // The response must be an object with a "specialityList" array; a
                    // JSONException stops the loop, and items inserted before it stay stored.
                    JSONArray specilityListObj = jsonObj.getJSONArray("specialityList");
                    for (int i = 0; i < specilityListObj.length(); i++) {
                        JSONObject obj = specilityListObj.getJSONObject(i);
                        SpecialityListModel specialityListModel = gson.fromJson(obj.toString(), SpecialityListModel.class);
                        hospitalDataInterface.insertSpecialityData(specialityListModel);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }

            }


            // The raw response is returned, so a non-empty reply triggers a reload even if parsing
            // failed partway.
            return jsonStr;
        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);
            // Clearing and refilling from the store drops the "All" entry that openDialog
            // inserted; it is put back the next time the dialog opens.
            if (!TextUtils.isEmpty(jsonStr)) {
                specialityNamesList.clear();
                specialityNamesList.addAll(hospitalDataInterface.fetchSpecialityNamesData());
            }
        }
    }
}
