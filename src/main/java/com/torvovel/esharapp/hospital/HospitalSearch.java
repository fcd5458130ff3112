/*
 * Fragment that lets the user choose a hospital, either from ones already saved locally or from a
 * remote search. Once the activity is created, it starts a CursorLoader over PT_HOSPITAL_URI
 * filtered by the patientId held in its HospitalDataInterfaceImpl, and shows those rows. Every
 * text change that leaves more than three characters starts a background task that posts the text
 * and parses the hits into ConsultationHospital objects. Tapping a result saves it through
 * insertSingleDataForHospital and asks the host activity to open DoctorSearch with that orgID.
 * Tapping skip opens DoctorSearch with orgID 0.
 */
package com.torvovel.esharapp.hospital;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.utils.Helper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class HospitalSearch extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private RecyclerView recyclerView;
    private HospitalSearchAdapter hospitalAdapter;
    private EditText et_search;
    private TextView tv_skip;



    private LoaderManager loadermanager;

    /**
     * The host activity, cast in onAttach. Every navigation call checks this for null before using
     * it.
     */
    private SetActionBarTitileForHospitalSearch setActionBarTitle;

    private Activity activity;
    private LinearLayoutManager MyLayoutManager;

    /**
     * Created in onActivityCreated and shared by the loader query, the cursor conversion and the
     * item-click insert.
     */
    private HospitalDataInterfaceImpl hospitalDataInterface;

    public static HospitalSearch newInstance() {
        HospitalSearch details = new HospitalSearch();
        return details;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.hospital_search_fragment, container, false);

        et_search = (EditText) view.findViewById(R.id.et_search);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_hospital_list);
        recyclerView.setHasFixedSize(true);

        tv_skip = (TextView)view.findViewById(R.id.tv_skip);
        // The layout's own skip view stays hidden; the visible skip control is the menu action
        // view built in onCreateOptionsMenu, which gets the same listener type.
        tv_skip.setVisibility(View.GONE);

        tv_skip.setOnClickListener(new OnCLickLIstner());
        return view;
    }


    /**
     * Reads et_search itself when doInBackground runs, so the text searched is whatever the box
     * holds at that moment, which can be newer than the edit that started the task.
     */
    private class searchHospital extends AsyncTask<String, Void, List<ConsultationHospital>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<ConsultationHospital> doInBackground(String... strings) {
            List<ConsultationHospital> orgDetailsList = new ArrayList<>();
            String url = "https://search.example/RestEasy/elasticSearchWebService/findClinicByNameES";
            JsonObject jsonObject = new JsonObject();
            String searchText = Helper.removeDrPrefixFromSearchStr(et_search.getText().toString());

            jsonObject.addProperty("searchString", searchText);
            String responseStr = null;

            // The length rule from afterTextChanged is checked again after trimming and the Helper
            // call. Text that passed the watcher can still fail here; then no request is made and
            // an empty list comes back.
            if (searchText != null && searchText.trim().length() > 3) {
                responseStr = Helper.createHTTPConnection(url, jsonObject.toString());
            }
            try {
                if (responseStr != null && !responseStr.trim().equalsIgnoreCase("")
                        && responseStr.trim().length() > 0) {

                    // Expects a reply shaped as {hits: {hits: [{_source: {...}}]}}. Each _source
                    // object is mapped onto ConsultationHospital by field name through Gson. A
                    // reply without that shape throws, the exception is caught below, and the list
                    // keeps only the entries added before the failure.
                    JsonElement jsonElement = new JsonParser().parse(responseStr);
                    JsonObject obj = jsonElement.getAsJsonObject();
                    JsonObject hits = obj.getAsJsonObject("hits");
                    JsonArray orgHospitalObj = hits.getAsJsonArray("hits");

                    Gson gson = new Gson();
                    if (orgHospitalObj != null && orgHospitalObj.size() > 0) {

                        for (int index = 0; index < orgHospitalObj.size(); index++) {
                            JsonObject ele = orgHospitalObj.get(index).getAsJsonObject();
                            JsonObject source = ele.getAsJsonObject("_source");
                            ConsultationHospital orgDetailsObj = gson.fromJson(source, ConsultationHospital.class);
                            orgDetailsList.add(orgDetailsObj);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return orgDetailsList;
        }

        @Override
        protected void onPostExecute(List<ConsultationHospital> orgDetailsList) {

            // An empty list, whether from a short query, no hits or a failed parse, shows the
            // toast and leaves any earlier results on screen.
            if (orgDetailsList != null && orgDetailsList.size() > 0) {
                setAdapter(orgDetailsList);
            } else {
                Toast.makeText(activity, "No result found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each qualifying change starts a new task and no earlier one is cancelled, so the task
        // that finishes last is the one that sets the adapter.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s.toString())){
                    if (s.length() > 3) {
                        new searchHospital().execute("https://search.example/RestEasy/elasticSearchWebService/" +
                                "searchAppointmentDoctorFromES");
                    }
                }

            }
        });
        // The patientId given here is the one used both by the loader selection and by every
        // insert made from an item click, so hospitals saved from this screen are found again by
        // that same value.
        hospitalDataInterface = new HospitalDataInterfaceImpl(activity, "");
        loadermanager = LoaderManager.getInstance(this);
        // restartLoader with id 11 replaces any existing loader with that id, so each time the
        // activity is created the saved hospitals are queried again.
        loadermanager.restartLoader(11, null, this);

    }


    /**
     * The context must implement SetActionBarTitileForHospitalSearch, or the cast throws
     * ClassCastException. The title and setFragment calls are made only while setActionBarTitle is
     * still null, which is the first attach of this instance.
     */
    @Override
    public void onAttach(Context context) {
        this.activity = (Activity) context;
        if(setActionBarTitle == null)
        {
            setActionBarTitle = (SetActionBarTitileForHospitalSearch) context;
            setActionBarTitle.setTitleForHospitalSearch("Select Hospital");
            setActionBarTitle.setFragment(this);

        }
        super.onAttach(context);
    }

    interface SetActionBarTitileForHospitalSearch{
        void setTitleForHospitalSearch(String title);
        void setNextFragment(Fragment fragment, String backStackTag, Bundle bundle);
        void setFragment(Fragment hospitalSearch);
    }

    /**
     * Selects provider rows whose patientId matches hospitalDataInterface's, sorted by name. It
     * uses the shared projection so that getDataFromCursor finds its columns.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        String selection = "patientId = ?";
        String[] selectionArgs = new String[]{String.valueOf(hospitalDataInterface.patientId)};
        CursorLoader cursorLoader = new CursorLoader(activity, PatientEntityContentProvider.PT_HOSPITAL_URI,
                HospitalDataInterfaceImpl.projectionForHospitalList, selection, selectionArgs,
                "name ASC");
        return cursorLoader;    }


    /**
     * The list is replaced only when the cursor has rows, so an empty result leaves the view as it
     * is. The CursorLoader owns the cursor, so it is not closed here.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        if (cursor != null) {
            List<ConsultationHospital> orgDetailsList = hospitalDataInterface.getDataFromCursorForHospital(cursor);
            if (cursor != null && cursor.getCount() > 0) {
                setAdapter(orgDetailsList);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * On click the listener removes itself and a new one is attached after 3000 ms, so repeated
     * taps within three seconds do nothing. This happens for any view id, but only tv_skip
     * navigates.
     */
    public class OnCLickLIstner implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            view.setOnClickListener(null);
            if (view.getId() == R.id.tv_skip) {
                if (setActionBarTitle != null) {
                    Bundle bundle = new Bundle();
                    // Skip sends orgID 0 in the slot where an item click sends the chosen org_id.
                    bundle.putInt("orgID", 0);

                    setActionBarTitle.setNextFragment(getFragment(),"DoctorSearch",bundle);
                }
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setOnClickListener(new OnCLickLIstner());
                }
            }, 3000);

        }
    }
    /**
     * Returns a new DoctorSearch on each call, so every navigation gets a fresh instance.
     */
    private Fragment getFragment(){
        DoctorSearch doctorSearch = new DoctorSearch();
        return doctorSearch;
    }

    /**
     * Builds a new adapter on every call. Its itemClick first saves the org for this patient,
     * which is skipped if already stored, and then navigates with that org_id.
     */
    private void setAdapter(List<ConsultationHospital> orgDetailsDataList) {

        hospitalAdapter = new HospitalSearchAdapter(activity, orgDetailsDataList) {
            @Override
            public void itemClick(ConsultationHospital orgDetailsObj) {

                hospitalDataInterface.insertSingleDataForHospital(orgDetailsObj);

                if (setActionBarTitle != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("orgID", orgDetailsObj.getOrg_id());
                    setActionBarTitle.setNextFragment(getFragment(),"DoctorSearch",bundle);
                }
            }
        };
        // Creating a linear layout manager
        MyLayoutManager = new LinearLayoutManager(activity);
        MyLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The adapter is attached only for a non-empty list; the layout manager is set in either
        // case.
        boolean isLayoutInit = (orgDetailsDataList.size() > 0) & (recyclerView != null);
        if (isLayoutInit) {
            recyclerView.setAdapter(hospitalAdapter);
        }
        // Setting LayoutManager on Recyclerview
        recyclerView.setLayoutManager(MyLayoutManager);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.skip, menu);
        MenuItem menuItemRR = menu.findItem(R.id.skip);
        View actionSkip = menuItemRR.getActionView();
        // This is the menu's own skip view, not the hidden field of the same name.
        TextView tv_skip = (TextView) actionSkip.findViewById(R.id.tv_skip);
        tv_skip.setTextColor(getResources().getColor(R.color.app_theme_color));
        tv_skip.setOnClickListener(new OnCLickLIstner());
        super.onCreateOptionsMenu(menu, inflater);
    }

}
