/*
 * Shows a titleless dialog sized to the screen where a patient picks one of four help types and/or
 * types a message, then posts both as a JSON help request. The request also carries patient
 * details, device details and whatever the location tracker holds at submit time. The patient
 * comes from the "data" argument. The tracker is started in onViewCreated and stopped in
 * onDestroyView, and the formatted date and weekday are captured once when the view is created.
 * Submission runs on a background task. Its result either opens a separate message dialog and
 * dismisses this one, or shows a retry toast.
 */
package com.torvovel.esharapp.family;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.hospital.ETMOListModel;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.LocationTracker;
import com.torvovel.esharapp.utils.ccavenue.LoadingDialog;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ETMODialogFragment extends DialogFragment {
    ETMOAdapter etmoAdapter;
    PatientEntity patientEntity;
    private LocationTracker locationTracker;
    EditText text_message;
    RelativeLayout r1_etmo;
    /**
     * Rows for the help-type list, refilled in onViewCreated; the adapter's click callback flips
     * their checked flags by index.
     */
    ArrayList<ETMOListModel> etmodelData= new ArrayList<>();
    /**
     * Name of the last selected row; it stays empty until a row is clicked, which isValid treats
     * as no selection.
     */
    private String help_type="";
    /**
     * Used for screen size, toasts, preferences and package info; set by the one-argument
     * constructor, or from getActivity() in onCreate otherwise.
     */
    private Activity mActivity;
    /**
     * Formatted with the "dd MMM yyyy, hh.mm aa" pattern in onViewCreated and sent as
     * request_date.
     */
    private String currentDateAndTime = "";
    private String weekday_name = "";

    public ETMODialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public ETMODialogFragment(Activity mActivity) {
        this.mActivity = mActivity;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout size attributes are not applied; the
        // window size is set in onStart instead.
        View v = inflater.inflate(R.layout.etmo_menu, null, false);
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Removing the title must happen before the dialog's content is set, which is why it is
        // done here rather than in onStart.
        Objects.requireNonNull(Objects.requireNonNull(getDialog()).getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        getPatientData();
        return v;
    }


    /**
     * If the arguments lack "data", patientEntity stays null.
     */
    private void getPatientData() {
        if (this.getArguments() != null && this.getArguments().containsKey("data")) {
            patientEntity = (PatientEntity) this.getArguments().getSerializable("data");

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // The window takes 90% of display width and 70% of height; for example, a 1080x2340
            // display gives 972x1638 pixels.
            int width = (int) (ETMODialogFragment.getScreenWidth(mActivity) * 0.90);
            int height = (int) (ETMODialogFragment.getScreenHeight(mActivity) * 0.70);
            dialog.getWindow().setLayout(width, height);
        }
    }

    /**
     * Reads the default display size into a Point and returns x; getScreenHeight does the same for
     * y.
     */
    public static int getScreenWidth(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point.x;
    }
    public static int getScreenHeight(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clearing first keeps the four rows from being appended again when the view is recreated
        // on the same fragment instance.
        etmodelData.clear();
        this.etmodelData.addAll(getMyData());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy, hh.mm aa", Locale.getDefault());
        currentDateAndTime = sdf.format(new Date());

        // Uses the English locale so request_day is always an English day name, unlike
        // request_date, which follows the device locale.
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        weekday_name = dayFormat.format(System.currentTimeMillis());
        // Started here so a position can arrive before submit; the tracker must exist before
        // onDestroyView stops it.
        locationInitialise();
        r1_etmo = (RelativeLayout) view.findViewById(R.id.r1_etmo);
        ImageView icon_clear =(ImageView) view.findViewById(R.id.icon_clear);
        RecyclerView recycler_etmo =(RecyclerView) view.findViewById(R.id.recycler_etmo);
        text_message =(EditText) view.findViewById(R.id.text_message);
        TextView text_submit =(TextView) view.findViewById(R.id.text_submit);

        recycler_etmo.setLayoutManager(new LinearLayoutManager(mActivity));
        r1_etmo.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // positionPrevious is the prior selection (-1 for none) and clickPosition the new one.
        // Re-clicking the selected row does nothing. Otherwise the new row is checked and its name
        // becomes help_type, then the old row is unchecked. Only the two changed rows are
        // refreshed, and at most one row stays checked.
        etmoAdapter = new ETMOAdapter(mActivity, etmodelData) {
            @Override
            public void itemClick(int positionPrevious, int clickPosition, int multi, boolean status) {
                if (positionPrevious == clickPosition) {
                    return;
                }
                etmodelData.get(clickPosition).setChecked(true);
                etmoAdapter.notifyItemChanged(clickPosition);

                help_type = etmodelData.get(clickPosition).getName();

                if (positionPrevious != -1) {
                    etmodelData.get(positionPrevious).setChecked(false);
                    etmoAdapter.notifyItemChanged(positionPrevious);

                }
            }
        };

        recycler_etmo.setAdapter(etmoAdapter);

        // A request is sent only when isValid passes and the network is available; otherwise no
        // request goes out from here.
        text_submit.setOnClickListener(v -> {
            if (isValid()){
                if (Helper.isNetAvail(mActivity)){
                    new SubmitETMO().execute("https://ht2.app-backend.example/RestEasy/PatientRadarWebService/sendHelpRequestToETMO");
                }
            }
        });
        icon_clear.setOnClickListener(v -> dismiss());
    }


    /**
     * Passes when either the help type or the trimmed message is non-empty; for example, no row
     * chosen and only spaces typed fails with a toast.
     */
    private boolean isValid() {
        if(TextUtils.isEmpty(help_type.trim()) && TextUtils.isEmpty(text_message.getText().toString().trim()))  {
            Helper.showToast(mActivity,"Please select help type or enter your message");
            return false;
        }
        return true;
    }

    /**
     * Toggles the soft keyboard with HIDE_NOT_ALWAYS, but only while the input method is active.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) text_message.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The system recreates fragments through the no-argument constructor, so this fallback keeps
     * mActivity set in that case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mActivity == null) {
            mActivity = getActivity();
        }
    }

    @Override
    public void onDestroyView() {
        locationTracker.stopTracking();
        super.onDestroyView();
    }

    /**
     * Posts the help request off the main thread; the loading dialog shown in onPreExecute is
     * cancelled on every path of onPostExecute.
     */
    private class SubmitETMO extends AsyncTask<String,Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingDialog.showLoadingDialog(mActivity,"Loading...");
        }

        @Override
        protected String doInBackground(String... urls) {
            // Any exception while building or sending, such as a null patient or a failed package
            // lookup, returns null, which onPostExecute reports as a failure.
            try {
                JsonObject emergencyVcRequestbody = new JsonObject();

                emergencyVcRequestbody.addProperty("helpType",help_type);
                emergencyVcRequestbody.addProperty("message", text_message.getText().toString().trim());
                emergencyVcRequestbody.addProperty("patient_id", patientEntity.getPatientID());
                emergencyVcRequestbody.addProperty("reg_id", CommanStoredPreferences.getSentenceStringPref(mActivity,"regId"));
                emergencyVcRequestbody.addProperty("req_from", "PatientApp");

                // Location keys are left out entirely when there is no tracker.
                if (locationTracker != null){
                    emergencyVcRequestbody.addProperty("latitude",locationTracker.getLatitude());
                    emergencyVcRequestbody.addProperty("longitude",locationTracker.getLongitude());
                    emergencyVcRequestbody.addProperty("location",locationTracker.getmSubLocality());
                    emergencyVcRequestbody.addProperty("city",locationTracker.getCityName());
                    emergencyVcRequestbody.addProperty("state",locationTracker.getStateName());
                    emergencyVcRequestbody.addProperty("country",locationTracker.getCountryName());

                }
                emergencyVcRequestbody.addProperty("patient_name",patientEntity.getFirstName());
                emergencyVcRequestbody.addProperty("mob_no",CommanStoredPreferences.getSentenceStringPref(mActivity, "profilePtCellPhone"));


                // request_date_utc is epoch milliseconds at submit time, while request_date and
                // request_day are strings captured when the view was created.
                emergencyVcRequestbody.addProperty("request_date_utc",System.currentTimeMillis());
                emergencyVcRequestbody.addProperty("request_date", currentDateAndTime);
                emergencyVcRequestbody.addProperty("request_day", weekday_name);
                emergencyVcRequestbody.addProperty("deviceModelNo",Build.MODEL);
                emergencyVcRequestbody.addProperty("deviceOsVersion",Build.VERSION.RELEASE);
                emergencyVcRequestbody.addProperty("appVersion",String.valueOf(mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),0).versionCode));
                emergencyVcRequestbody.addProperty("remark", "eTMO");


                // Null organisation fields are sent as empty strings, so these three keys are
                // present in every request body.
                if (patientEntity.getClinicName()==null){
                    emergencyVcRequestbody.addProperty("clinicName","");
                }else {
                    emergencyVcRequestbody.addProperty("clinicName",patientEntity.getClinicName());
                }
                if (patientEntity.getDoctorName()==null){
                    emergencyVcRequestbody.addProperty("doctorName","");
                }else {
                    emergencyVcRequestbody.addProperty("doctorName",patientEntity.getDoctorName());
                }
                if (patientEntity.getOrgName()==null){
                    emergencyVcRequestbody.addProperty("orgName","");
                }else {
                    emergencyVcRequestbody.addProperty("orgName",patientEntity.getOrgName());
                }
                return Helper.createHTTPConnectionForPost(urls[0], emergencyVcRequestbody.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // The message is cleared on every outcome, including failure, so a retry needs it
            // typed again.
            text_message.setText("");
            LoadingDialog.cancelLoading(mActivity);
            // request failed, no response body to parse
            if (s == null) {
                Helper.showToast(mActivity, "Please try after sometime...");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Only a non-empty object with a "message" key counts as success, and its text
                // appears in a separate dialog. This fragment is dismissed whenever the response
                // parses as JSON, with or without that key, but stays open when parsing throws.
                if (jsonObject.length() > 0 && jsonObject.has("message")){
                    String message = jsonObject.getString("message");
                    openDialogMessageETMO(message);
                }else {
                    Helper.showToast(mActivity, "Please try after sometime...");
                }
                dismiss();

            } catch (JSONException e) {
                e.printStackTrace();
                Helper.showToast(mActivity, "Please try after sometime...");
            }
        }
    }

    private void locationInitialise() {
        // The callback is left empty; coordinates and place names are read from the tracker only
        // when the request body is built.
        locationTracker = new LocationTracker(mActivity) {
            @Override
            public void setLocationValue() {
            }
        };
        locationTracker.startTracking();
    }


    /**
     * Four unchecked help types with ids 1 to 4; the row's name, not its id, is sent as helpType.
     */
    private ArrayList<ETMOListModel> getMyData() {
        ArrayList<ETMOListModel> listmodelArrayList = new ArrayList<>();
        ETMOListModel listModel = new ETMOListModel(1, "Getting Online Consultation", false);
        ETMOListModel listModel2 = new ETMOListModel(2, "Finding a Doctor", false);
        ETMOListModel listModel3 = new ETMOListModel(3, "Queries about Payment", false);
        ETMOListModel listModel4 = new ETMOListModel(4, "Other", false);
        listmodelArrayList.add(listModel);
        listmodelArrayList.add(listModel2);
        listmodelArrayList.add(listModel3);
       listmodelArrayList.add(listModel4);
        return listmodelArrayList;
    }
    /**
     * Built on mActivity rather than inside this fragment, so it stays visible after the fragment
     * is dismissed; outside touches do not cancel it, only OK closes it.
     */
    private void openDialogMessageETMO(String messgaeText) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.etmo_menu_message);
        if (dialog.getWindow() != null){
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Copies the window attributes, then sets full width and wrapped height; they are applied
        // to the window after show().
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        TextView text_ok = (TextView) dialog.findViewById(R.id.text_ok);
        // A view from the message layout that shadows the fragment's input field of the same name.
        TextView text_message = (TextView) dialog.findViewById(R.id.text_message);
        text_message.setText(messgaeText);

        dialog.show();
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(false);
        text_ok.setOnClickListener(v -> dialog.dismiss());
    }
}
