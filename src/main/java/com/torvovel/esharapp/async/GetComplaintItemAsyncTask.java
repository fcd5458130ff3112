/*
 * Loads the self-triage complaint questionnaire into the local database unless a COVID
 * last-updated date is already stored. The constructor reads that date. When a date is present, no
 * dialog is shown, doInBackground returns the "next" sentinel instead of calling the server, and
 * onPostExecute reports hasComplaints as true straight away. Otherwise it fetches the
 * questionnaire, converts each "Complaint" entry with Gson into a KnQuestionnaire row, inserts it
 * through DbHelper, and then calls goToNextScreen. getCovidData separately builds a one-item list
 * holding a fixed COVID Vaccination complaint.
 */
package com.torvovel.esharapp.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.entity.selfTriaging.KnQuestionnaire;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.ccavenue.LoadingDialog;
import com.torvovel.esharapp.vo.selfTriaging.KnComplaintVO;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class GetComplaintItemAsyncTask extends AsyncTask<String, Void, String> {
    ProgressDialog progressDialog;
    Context context;
    String jsonRequest;
    private DbHelper db;
    /**
     * null means no stored date, or a date that failed to parse; either way the questionnaire is
     * fetched from the server.
     */
    private Long lastDateUpdated;

    public GetComplaintItemAsyncTask(Context context, String jsonRequest) {
        this.context = context;
        this.jsonRequest = jsonRequest;
        db = DbHelper.getInstance(context);
        try {
            // The stored string must match ConstantDef.dateFormatYearMonthDay; a ParseException
            // leaves lastDateUpdated null, which forces a refetch.
            if (StringUtils.isNotBlank(KnQuestionnaire.getCovidLastDateUpdated(db.getReadableDatabase())))
                lastDateUpdated = ConstantDef.dateFormatYearMonthDay.parse(KnQuestionnaire.getCovidLastDateUpdated(db.getReadableDatabase())).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            new ExceptionHandler(context).caughtException(e);
        }
    }

    @Override
    protected void onPreExecute() {
        if (lastDateUpdated == null)
            LoadingDialog.showLoadingDialog(context, "Please wait...");
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {
        String json = "";
        if (lastDateUpdated == null)
            json = Helper.createHTTPConnection("https://api.example/RestEasy/PatientWebService/fetchComplaintQuestionnaire", jsonRequest);
        else
            json = "next";
        return json;
    }

    @Override
    protected void onPostExecute(String json) {
        boolean hasComplaints = false;

        int ctr;

        try {
            if (!TextUtils.isEmpty(json) && json.equalsIgnoreCase("next"))
                hasComplaints = true;
            else {
                if (!json.equalsIgnoreCase("") && json.length() > 0 && json.startsWith("{")) {
                    final Gson gson = new Gson();
                    JSONObject jsonObj = new JSONObject(json);
                    if (jsonObj.has("Complaint")) {
                        JSONArray complaintArr = jsonObj.getJSONArray("Complaint");
                        if (complaintArr != null && complaintArr.length() > 0) {
                            // hasComplaints becomes true only after at least one row is inserted.
                            // If an entry fails mid-loop, for example because Integer.valueOf is
                            // given a non-numeric id, the outer catch ends the loop, rows already
                            // inserted stay, and the flag reflects whether any insert completed.
                            hasComplaints = false;
                            for (ctr = 0; ctr < complaintArr.length(); ctr++) {
                                final KnComplaintVO complaint = gson.fromJson(complaintArr.getJSONObject(ctr).toString(), KnComplaintVO.class);
                                // The options XML has its tag names rewritten before storage, so
                                // "itemRegionalName" becomes "itemRegionalNameArray" and
                                // "regionalOptionLanguage" becomes "regionalOptionLanguageArray".
                                final KnQuestionnaire questionnaire = new KnQuestionnaire(complaint.getComplaintText(), Integer.valueOf(complaint.getId()), complaint.getQuestion(), complaint.getNextActionXml(), complaint.getText(), complaint.getAskNextQuestion(), complaint.getQuestionOptionsXml().replaceAll("itemRegionalName", "itemRegionalNameArray").replaceAll("regionalOptionLanguage", "regionalOptionLanguageArray"), complaint.getStatus(), complaint.getDateCreatedUTC());
                                questionnaire.setComplaintId(complaint.getComplaintId());
                                db.insertIntoKnQuestionnaire(context.getContentResolver(), questionnaire);
                                hasComplaints = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new ExceptionHandler(context).caughtException(e);
        }
        // cancelLoading is called even on the cached path, where no dialog was shown.
        LoadingDialog.cancelLoading(context);
        goToNextScreen(hasComplaints);
    }

    public abstract void goToNextScreen(boolean hasComplaints);

    /**
     * The list is returned typed as Object, so callers must cast it to List<KnComplaintContract>.
     */
    public Object getCovidData() {
        final KnComplaintContract complaint_contract = new KnComplaintContract();
        complaint_contract.setCategoryName("COVID Vaccination");
        complaint_contract.setComplaintAreaId(0);
        complaint_contract.setComplaintId(10515);
        complaint_contract.setComplaintLastDateUpdated("2021-01-30");
        complaint_contract.setComplaintText("COVID Vaccination");
        complaint_contract.setFullDuration("Duration");
        complaint_contract.setLateralityOptions("");
        complaint_contract.setMonitoringParameterFetched(false);
        complaint_contract.setPrintValues("");
        complaint_contract.setPrintVisit((short) 1);
        complaint_contract.setServerComplaintId(10515);
        complaint_contract.setSpecialityId(64);
        complaint_contract.setChecked(false);

        List<KnComplaintContract> list = new ArrayList<>();
        list.add(complaint_contract);
        return list;
    }
}
