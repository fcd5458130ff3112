/*
 * Lets a patient search for doctors, shows the hits in a vertical list with filter chips in a
 * horizontal list above it, and hands a chosen doctor to the host activity as a
 * PtMobAppointmentVO. Each search runs in a searchAppointmentDoctor task. When an org id is set
 * and earlier results are cached, the task filters that cache in memory. Otherwise it posts the
 * query, location, patient id and city to a search service and parses the hits, which replace the
 * cache. The cached list apptDoctorListBasedOnOrgId is shared by the task, the text watcher and
 * setFilter. Location fixes reach setValues through LocationTracker, and the host must implement
 * SetActionBarTitileForDoctorSearch, since onAttach casts its context to it.
 */
package com.torvovel.esharapp.hospital;

import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.FilterAdapter;
import com.torvovel.esharapp.utils.ConnectionDetector;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.LocationTracker;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class DoctorSearch extends Fragment {

    private String cityName;
    /**
     * Filled by setValues from the tracker. Both stay 0.0 until the first fix arrives, and are
     * sent as they are in every remote request.
     */
    double longitude, latitude;
    private Activity activity;
    private ProgressBar loader;
    /**
     * Stays 0 unless the "orgID" argument is supplied. A positive value starts a search as soon as
     * the views are ready, and it lets later searches filter the cache without a network call.
     */
    private int orgId = 0;
    /**
     * A value of 1 marks a default, location-based search and 0 marks a text search. The value is
     * sent to the server as "defaultFlag", and setValues starts a search only while it is 1.
     */
    private int defaultFlag = 1;
    SessionManager session;
    private EditText et_search;
    private FilterAdapter filterAdapter;
    private ConnectionDetector cd;
    private DoctorSearchAdapter doctorSearchAdapter;
    private RecyclerView rv_filter;
    /**
     * Holds the last remote result. doInBackground replaces it on the worker thread, and
     * setFilter, the text watcher and the local search path read it. It is null until
     * onActivityCreated creates it.
     */
    List<DoctorSearchModelClass> apptDoctorListBasedOnOrgId;
    private SetActionBarTitileForDoctorSearch setActionBarTitle;
    LocationManager locationManager;
    private LocationTracker locationTracker;
    private LinearLayout lv_no_data;
    private RecyclerView recyclerView;
    private TextView searchTv;
    String provider;
    private LinearLayoutManager MyLayoutManager;
    private LinearLayoutManager filterLayoutManager;
    /**
     * Its "PtID" entry is parsed as an int for every remote request.
     */
    HashMap<String, String> user;

    public static DoctorSearch newInstance() {
        DoctorSearch fragment = new DoctorSearch();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.doctor_search_fragment, container, false);
        session = new SessionManager(getActivity());
        cd = new ConnectionDetector(getActivity());
        user = session.getUserDetails();
        et_search = v.findViewById(R.id.et_search);
        searchTv = v.findViewById(R.id.searchTv);
        loader = v.findViewById(R.id.loader);
        lv_no_data = v.findViewById(R.id.lv_no_data);
        recyclerView = v.findViewById(R.id.rv_doctor_search);
        recyclerView.setHasFixedSize(true);

        rv_filter = v.findViewById(R.id.rv_filter);
        rv_filter.setHasFixedSize(true);

        // Must run here, before onActivityCreated, because that method reads orgId to decide
        // whether to search at once.
        parceBundle();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
//provider which provides location based on accuracy
// false also considers providers that are currently disabled
        Criteria criteria = new Criteria();
        provider = locationManager.getBestProvider(criteria, false);

        hideKeyBoard();
        return v;
    }

    private void hideKeyBoard() {
        // Hides the keyboard only when some view holds focus, because the window token comes from
        // that focused view.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }


    private void parceBundle() {
        Bundle bundle = getArguments();
        // A missing bundle or a missing "orgID" key leaves orgId at 0.
        if (bundle != null) {
            if (bundle.containsKey("orgID")) {
                orgId = bundle.getInt("orgID");
            }
        }
    }


    /**
     * The tracker's setLocationValue callback calls this method. A default search with an empty
     * string starts only while defaultFlag is 1, so once a text search has set it to 0, later
     * location updates copy the new position but leave the shown results alone.
     */
    private void setValues() {

        latitude = locationTracker.getLatitude();
        longitude = locationTracker.getLongitude();
        cityName = locationTracker.getCityName();

        if (defaultFlag == 1)
            new searchAppointmentDoctor().execute("");
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created before any listener or task can touch it, so the watcher and setFilter never see
        // it as null.
        apptDoctorListBasedOnOrgId = new ArrayList<>();

        //To search with keyboard search button
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            // Returns true only for the keyboard's search action, so other editor actions keep
            // their default handling.
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!et_search.getText().toString().trim().isEmpty()) {
                    searchDoctor();
                } else {
                    Toast.makeText(getActivity(), "Please enter text.", Toast.LENGTH_SHORT).show();
                }
                handled = true;
            }
            return handled;
        });

        // The search button stays disabled until the field holds at least two non-blank
        // characters.
        searchTv.setEnabled(false);
        //To search for 2 or more characters
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                // A trimmed length above 1 enables the button: "ab" enables it and "a" disables
                // it. Clearing the field entirely calls searchDoctor, which reruns the default
                // search if a city is known and otherwise empties the list.
                if (!TextUtils.isEmpty(s.toString()) && s.toString().trim().length() > 1) {
                    searchTv.setEnabled(true);
                } else {
                    searchTv.setEnabled(false);

                    if (TextUtils.isEmpty(s.toString().trim())) {
                        searchDoctor();
                    }
                }

                // While text is typed over an empty list, the no-data panel is hidden. When the
                // field is blank and the list is empty, the panel is shown. In every other case
                // its visibility is left as it was.
                if (!et_search.getText().toString().trim().equalsIgnoreCase("") && apptDoctorListBasedOnOrgId.size() == 0) {
                    lv_no_data.setVisibility(View.GONE);
                } else if (et_search.getText().toString().trim().equalsIgnoreCase("") && apptDoctorListBasedOnOrgId.size() == 0) {
                    lv_no_data.setVisibility(View.VISIBLE);
                }

            }
        });


        //To search with searchbutton
        searchTv.setOnClickListener(view -> searchDoctor());

        // Each location value the tracker reports is routed into setValues.
        locationTracker = new LocationTracker(getActivity()) {
            @Override
            public void setLocationValue() {
                setValues();
            }
        };

        // With an org id, an empty-string search starts at once without waiting for location. Its
        // result fills the cache that later searches filter locally.
        if (orgId > 0) {
            new searchAppointmentDoctor().execute("");
        }

    }

    private void searchDoctor() {

        // A connection is required before any search, including one that would only filter the
        // cache.
        if (!cd.isConnectingToInternet()) {
            Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
            return;
        }

        hideKeyBoard();

        String searchString = et_search.getText().toString().trim();

        // Only strings longer than three characters count as a text search with defaultFlag 0. A
        // shorter string such as "abc" falls through to the default search when a city is known,
        // but it is still sent as the search string.
        if (!searchString.isEmpty() && searchString.length() > 3) {
            defaultFlag = 0;
            new searchAppointmentDoctor().execute(searchString);
        } else if (!TextUtils.isEmpty(cityName)) {
            defaultFlag = 1;
            new searchAppointmentDoctor().execute(searchString);
        } else {
            // With no usable text and no city, the cache is cleared and the empty list is redrawn
            // through setFilter with a blank filter model.
            if (setActionBarTitle != null)
                setActionBarTitle.clearCityname();
            apptDoctorListBasedOnOrgId.clear();
            setFilter(new ArrayList<>(), new FilterModelClass());
        }


    }

    //To Set Title and Onback pressed functionality
    @Override
    public void onAttach(Context context) {
        // The activity is kept for building adapters. The title and back handling are set only
        // while setActionBarTitle is still null, and the cast throws ClassCastException if the
        // host does not implement the interface.
        activity = (Activity) context;
        if (setActionBarTitle == null) {
            setActionBarTitle = (SetActionBarTitileForDoctorSearch) context;
            setActionBarTitle.setTitleForDoctorSearch("Search by Doctor/Hospital/Speciality");
            setActionBarTitle.onBackPressed(DoctorSearch.this);
        }
        super.onAttach(context);
    }


    /* ***************************** Search Doctor name*/

    private class searchAppointmentDoctor extends AsyncTask<String, Void, List<DoctorSearchModelClass>> {

        //To create HTTPConnection
        @Override
        protected List<DoctorSearchModelClass> doInBackground(String... args) {
            String searchString = args[0];
            List<DoctorSearchModelClass> apptDoctorList = new ArrayList<>();
            searchString = Helper.removeDrPrefixFromSearchStr(searchString);

            // The local path runs only when orgId is positive and the cache is non-empty. An empty
            // query returns the cache list object itself. Any other query keeps each doctor where
            // one of nine fields contains it, ignoring case: "card" matches a specialty of
            // "Cardiology". This path returns without touching the network or the cache.
            if (orgId > 0 && apptDoctorListBasedOnOrgId != null && apptDoctorListBasedOnOrgId.size() > 0) {
                if (TextUtils.isEmpty(searchString)) {
                    apptDoctorList = apptDoctorListBasedOnOrgId;
                } else {
                    for (DoctorSearchModelClass doctor : apptDoctorListBasedOnOrgId) {
                        if (doctor.getName().toLowerCase().contains(searchString.toLowerCase()) ||
                                doctor.getDr().toLowerCase().contains(searchString.toLowerCase()) ||
                                doctor.getDr_specialist().toLowerCase().contains(searchString.toLowerCase()) ||
                                doctor.getAddress().toLowerCase().contains(searchString.toLowerCase()) ||
                                doctor.getSpecialty_name().toLowerCase().contains(searchString.toLowerCase()) ||
                                doctor.getArea_of_special_interest().toLowerCase().contains(searchString.toLowerCase()) ||
                                doctor.getAboutNotes().toLowerCase().contains(searchString.toLowerCase()) ||
                                doctor.getMedicalRegistrationNumber().toLowerCase().contains(searchString.toLowerCase()) ||
                                doctor.getClinicLocation().toLowerCase().contains(searchString.toLowerCase())) {
                            apptDoctorList.add(doctor);
                        }
                    }
                }
                return apptDoctorList;
            }


            // Builds the request body for the remote search. The location fields are 0.0 if no fix
            // has arrived yet.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("physioSearchString", searchString);
            jsonObject.addProperty("orgID", orgId);
            jsonObject.addProperty("defaultFlag", defaultFlag);
            jsonObject.addProperty("longitude", longitude);
            jsonObject.addProperty("latitude", latitude);
            jsonObject.addProperty("patientId", Integer.parseInt(user.get("PtID")));
            jsonObject.addProperty("ptCityName", cityName);

            String response = Helper.createHTTPConnection("https://search.example/RestEasy/elasticSearchWebService/searchAppointmentDoctorFromES", jsonObject.toString());
            // A null response skips all parsing and returns the empty list.
            if (response != null) {

                try {
                    if (response.trim().equalsIgnoreCase("") || response.trim().length() <= 0)
                        return apptDoctorList;

                    JsonElement jsonElement = new JsonParser().parse(response);
                    // Expects an Elasticsearch-style body, an object with a "hits" object that
                    // holds a "hits" array. Each array element's "_source" object is deserialized
                    // into one DoctorSearchModelClass.
                    JsonArray searchResult = jsonElement.getAsJsonObject().getAsJsonObject("hits").getAsJsonArray("hits");

                    Gson gson = new Gson();

                    if (searchResult != null && searchResult.size() > 0) {
                        for (int i = 0; i < searchResult.size(); i++) {
                            String strObj = searchResult.get(i).getAsJsonObject().getAsJsonObject("_source").toString();
                            DoctorSearchModelClass doctor = gson.fromJson(strObj, DoctorSearchModelClass.class);
                            apptDoctorList.add(doctor);
                        }
                    }

                    // The cache is replaced even by an empty result. After a search with no hits,
                    // the next search therefore goes to the server instead of filtering locally.
                    apptDoctorListBasedOnOrgId = apptDoctorList;

                    // Each city name is lower-cased, trimmed and then capitalized before
                    // duplicates are dropped: " PUNE " and "pune" both become "Pune". The list
                    // reaches the host from the worker thread.
                    List<String> cityValues = apptDoctorListBasedOnOrgId.stream()
                            .map(p -> StringUtils.capitalize(p.getCity_name().toLowerCase().trim()))
                            .distinct()
                            .collect(Collectors.toList());

                    if (cityValues != null && cityValues.size() > 0 && setActionBarTitle != null)
                        setActionBarTitle.setCityNameInArrayList(cityValues);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return apptDoctorList;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so the loader shows for the whole
            // request.
            loader.setVisibility(View.VISIBLE);
        }

        //Dismiss progressbar and set data
        @Override
        protected void onPostExecute(List<DoctorSearchModelClass> doctorSearchResult) {


            loader.setVisibility(View.GONE);

            try {
                // For an empty result, the no-data panel replaces the list and the host's city
                // names are cleared.
                if (doctorSearchResult == null || doctorSearchResult.size() == 0) {
                    lv_no_data.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                    if (setActionBarTitle != null)
                        setActionBarTitle.clearCityname();

                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    lv_no_data.setVisibility(View.GONE);
                    // Results are drawn from this task's list, with no filter chips and a new
                    // FilterModelClass.
                    setAdapter(doctorSearchResult);
                    setAdapterForFilter(new ArrayList<>(), new FilterModelClass());
                }
            } catch (Exception e) {
                // Any failure while drawing falls back to setAdapter(null), which hides the list.
                setAdapter(null);
                e.printStackTrace();
            }


        }
    }


    /**
     * Builds a new adapter on every call. The adapter is attached only for a non-empty list, and
     * for a null or empty list the RecyclerView is hidden instead. Tapping an item converts the
     * doctor with setDataForAppointment and passes the result to the host's setResult.
     */
    private void setAdapter(List<DoctorSearchModelClass> apptDoctorList) {


        doctorSearchAdapter = new DoctorSearchAdapter(activity, apptDoctorList) {

            @Override
            public void itemClick(DoctorSearchModelClass doctorSearchModelClass) {
                PtMobAppointmentVO obj = setDataForAppointment(doctorSearchModelClass);
                if (setActionBarTitle != null)
                    setActionBarTitle.setResult(obj);

            }

            @Override
            public void setCityName(DoctorSearchModelClass doctorSearchModelClass) {
            }
        };

        MyLayoutManager = new LinearLayoutManager(activity);
        MyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        if (apptDoctorList != null && apptDoctorList.size() > 0 & recyclerView != null) {
            recyclerView.setAdapter(doctorSearchAdapter);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }


        recyclerView.setLayoutManager(MyLayoutManager);


    }

    /**
     * Copies the booking fields from a search hit into a new appointment object, one field at a
     * time.
     */
    private PtMobAppointmentVO setDataForAppointment(DoctorSearchModelClass doctorSearchModelClass) {
        PtMobAppointmentVO obj = new PtMobAppointmentVO();
        obj.setApptPhysio(doctorSearchModelClass.getDr());
        obj.setApptClinic(doctorSearchModelClass.getClinic());
        obj.setApptClinicId(doctorSearchModelClass.getCid());
        obj.setApptDocId(doctorSearchModelClass.getDid());
        obj.setClinicOrgId(doctorSearchModelClass.getOrgId());
        // Joins the doctor and clinic with "-" and a space: doctor "X" at clinic "Y" gives "X- Y".
        obj.setDoctorClinicCombination(new StringBuilder(doctorSearchModelClass.getDr()).append("-").append(" ").append(doctorSearchModelClass.getClinic()).toString());
        obj.setCityName(doctorSearchModelClass.getCity_name());
        obj.setStateName(doctorSearchModelClass.getState_name());
        obj.setCountryName(doctorSearchModelClass.getCountry_name());
        obj.setDrSpecialty(doctorSearchModelClass.getSpecialty_name());
        obj.setDrQualification(doctorSearchModelClass.getDegree());
        obj.setPtCellPhone(doctorSearchModelClass.getCell_phone());
        obj.setPtEmail(doctorSearchModelClass.getEmail());
        obj.setRemoteConsultationFlag(doctorSearchModelClass.getRemoteConsultationFlag());
        obj.setInPersonAppointment(doctorSearchModelClass.getInPersonAppointment());
        obj.setRemoteConsultationPayment(doctorSearchModelClass.getRemoteConsultationPayment());
        obj.setClinicLocation(doctorSearchModelClass.getClinicLocation());
        obj.setAskForTriaging(doctorSearchModelClass.getAskForTriaging());
        return obj;
    }

    /**
     * Narrows the cache in stages: city substring first, then specialty substring within those
     * matches, then consultation type within the specialty matches. contains("") is always true,
     * so a blank city or specialty keeps every row at that stage. When a consultation type is set,
     * its result is shown, even if empty; otherwise the specialty result is shown. The list and
     * the chips are then redrawn.
     */
    public void setFilter(ArrayList<String> listArray, FilterModelClass obj) {
        ArrayList<DoctorSearchModelClass> doctorList = new ArrayList<>();
        ArrayList<String> cityFilterList = new ArrayList<>();
        ArrayList<String> specialFilterList = new ArrayList<>();
        List<DoctorSearchModelClass> specialtyList = new ArrayList<>();
        List<DoctorSearchModelClass> consultationList = new ArrayList<>();


        List<DoctorSearchModelClass> cityList = apptDoctorListBasedOnOrgId.stream().filter(p -> p.getCity_name().toLowerCase().contains(obj.getCity_name().toLowerCase()))
                .collect(Collectors.toList());

        if (cityList.size() > 0) {
            specialtyList = cityList.stream().filter(p -> p.getSpecialty_name().toLowerCase().contains(obj.getSpecialty_name().toLowerCase()))
                    .collect(Collectors.toList());

            if (specialtyList.size() > 0) {
                // Runs only when the specialty stage kept at least one doctor, so consultationList
                // stays empty otherwise.
                consultationList = getFilteredDataForConsultationType(specialtyList, obj.getConsultation_type());
            }
        }

        if (!TextUtils.isEmpty(obj.getConsultation_type())) {
            doctorList.addAll(consultationList);
        } else {
            doctorList.addAll(specialtyList);
        }

        setAdapter(doctorList);

        setAdapterForFilter(listArray, obj);


    }

    /**
     * Matches "Remote Consult" to remoteConsultationFlag 1 and "healthradar" to
     * allowRadarActivation 1, ignoring case. A blank type or any other type yields an empty list.
     */
    private List<DoctorSearchModelClass> getFilteredDataForConsultationType(List<DoctorSearchModelClass> specialtyList, String consultation_type) {
        List<DoctorSearchModelClass> data = new ArrayList<>();

        if (!TextUtils.isEmpty(consultation_type)) {
            if (consultation_type.equalsIgnoreCase("Remote Consult")) {
                data = specialtyList.stream().filter(p -> p.getRemoteConsultationFlag() == 1)
                        .collect(Collectors.toList());
            } else if (consultation_type.equalsIgnoreCase("healthradar")) {
                data = specialtyList.stream().filter(p -> p.getAllowRadarActivation() == 1)
                        .collect(Collectors.toList());
            }

        }

        return data;
    }

    /**
     * Draws the chips in a horizontal list. Removing a chip drops its text from listArray and
     * blanks each filter field equal to it, ignoring case, so one chip can clear more than one
     * field. setFilter then reruns with the same list and filter object.
     */
    private void setAdapterForFilter(ArrayList<String> listArray, FilterModelClass obj) {
        filterLayoutManager = new LinearLayoutManager(activity);
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        filterAdapter = new FilterAdapter(activity, listArray) {

            @Override
            public void removeFilter(String s, int index) {
                listArray.remove(s);

                if (obj.getSpecialty_name().toLowerCase().equals(s.toLowerCase())) {
                    obj.setSpecialty_name("");
                }

                if (obj.getCity_name().toLowerCase().equals(s.toLowerCase())) {
                    obj.setCity_name("");
                }


                if (obj.getConsultation_type().toLowerCase().equals(s.toLowerCase())) {
                    obj.setConsultation_type("");
                }

                setFilter(listArray, obj);


            }
        };

        // The chip row is shown and given the adapter only when at least one chip exists;
        // otherwise it is hidden.
        if (listArray.size() > 0 && rv_filter != null) {
            rv_filter.setVisibility(View.VISIBLE);
            rv_filter.setAdapter(filterAdapter);
        } else {
            rv_filter.setVisibility(View.GONE);
        }

        rv_filter.setLayoutManager(filterLayoutManager);
    }


    /**
     * The callbacks the host activity must provide: the title, back handling, the city names found
     * by a search, the chosen appointment, and clearing the city names.
     */
    interface SetActionBarTitileForDoctorSearch {
        void setTitleForDoctorSearch(String title);

        void setCityNameInArrayList(String s);

        void setCityNameInArrayList(List<String> values);

        void setResult(PtMobAppointmentVO obj);

        void onBackPressed(Fragment fragment);

        void clearCityname();
    }


    @Override
    public void onStart() {
        super.onStart();
        // locationTracker is created in onActivityCreated, which runs before onStart, so it exists
        // here.
        locationTracker.startTracking();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Tracking stops whenever the fragment leaves view, and onStart restarts it.
        locationTracker.stopTracking();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops tracking once more when the fragment is destroyed.
        locationTracker.stopTracking();
    }


}
