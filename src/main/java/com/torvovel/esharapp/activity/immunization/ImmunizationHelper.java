/*
 * Sends one patient immunization record to a web service and turns vaccine schedule strings into
 * due dates and age checks. saveDetailsOnServer wraps the record with the patient's identity
 * fields into a JSON request. SaveInPtImmunization posts that request off the main thread and
 * shows a toast when the reply reports success. The static methods need no instance: getAgeIndays
 * turns a schedule such as "6m" into a day count, and calculateScheduleDatefromGivenDate adds that
 * count to a base date.
 */
package com.torvovel.esharapp.activity.immunization;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.DgUsers;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.ImmunizationVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ImmunizationHelper {
    public Context mContext;
    private DbHelper dbConnector;


    private SessionManager session;
    private HashMap<String, String> user;
    private DgUsers dgUsers;

    public ImmunizationHelper(Context mContext) {
        this.mContext = mContext;
        this.dbConnector = DbHelper.getInstance(mContext);

        session = new SessionManager(mContext);
        // get user data from session
        user = session.getUserDetails();

    }

    /**
     * Does nothing, and reports nothing, when the record is null or there is no network
     * connection. Gson serializes the record, and it is sent as the only element of
     * ImmunizationVoList, so the server always receives a list.
     */
    public void saveDetailsOnServer(ImmunizationVO ptImmunizationVO, PatientEntity patient) {
        ConnectivityManager connManage = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(ptImmunizationVO != null && Helper.isConnected(connManage)) {
            JsonObject jsonRequest = new JsonObject();
            jsonRequest.addProperty("ptid", patient.getPatientID());
            jsonRequest.addProperty("patientName", patient.getFirstName());
            jsonRequest.addProperty("torvovelId", patient.getTorvovelID());
            // recorded by the patient: the default doctor and clinic, as ImmunizationActivity sends it
            jsonRequest.addProperty("doctorID", ConstantDef.DEFAULT_DOCTOR_ID_FOR_IMAGE_UPLOAD_BY_PATIENT);
            jsonRequest.addProperty("doctorName", "");
            jsonRequest.addProperty("clinicID", ConstantDef.DEFAULT_CLINIC_ID_FOR_IMAGE_UPLOAD_BY_PATIENT);
            jsonRequest.addProperty("clinicName", "");
            Gson gson = new Gson();
            JsonElement jsonElement = gson.toJsonTree(ptImmunizationVO);
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(jsonElement);
            jsonRequest.add("ImmunizationVoList", jsonArray);
            new SaveInPtImmunization().execute("https://records.example/RestEasy/PatientWebService/saveInPtImmunization", jsonRequest.toString());

        }
    }

    /**
     * params[0] is the URL and params[1] the JSON body. An exception during the request leaves the
     * result null, and onPostExecute skips a null result.
     */
    private class SaveInPtImmunization extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                result = Helper.createHTTPConnection(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                System.out.println("result " + result);
                // A reply without a boolean dataSaved makes getBoolean throw JSONException, which
                // is caught below, so no toast appears.
                if (null != result && result.length() > 0) {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean dataSaved = jsonObject.getBoolean("dataSaved");
                    if (dataSaved) {
                        Toast.makeText(mContext, "PtImmunization inserted on server::", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static long calculateScheduleDatefromStandardSchedule(Date patientDOB, String standardSchedule) {
        return calculateScheduleDatefromGivenDate(standardSchedule, patientDOB);
    }

    /**
     * Unit letters are tested, ignoring case, in the order y, m, d, w, and the first match wins.
     * With no unit letter, the day count stays 0 and the given date comes back unchanged. Example:
     * "6m" gives 6 × 30 = 180 days, so 15,552,000,000 ms are added.
     */
    public static long calculateScheduleDatefromGivenDate(String standardSchedule , Date givenDateObj) {
        long dueDateInMilliSeconds = givenDateObj.getTime();
        int ageInDays=0;
        if(standardSchedule.contains("y")||standardSchedule.contains("Y")){
            ageInDays = getAgeIndays(standardSchedule, "y", 365);
        }
        else if(standardSchedule.contains("M")||standardSchedule.contains("m")){
            ageInDays = getAgeIndays(standardSchedule, "m", 30);
        }
        else if(standardSchedule.contains("D")||standardSchedule.contains("d")){
            ageInDays = getAgeIndays(standardSchedule, "d", 1);
        }
        else if(standardSchedule.contains("W")||standardSchedule.contains("w")){
            ageInDays = getAgeIndays(standardSchedule, "w", 7);
        }
        // The long literal keeps the product in long arithmetic; in int, days × 86,400,000 would
        // overflow past about 24 days.
        long ageInMilliSeconds = ageInDays*86400000L;
        return dueDateInMilliSeconds+ageInMilliSeconds;
    }

    /**
     * The lowercase letter is searched first, then the uppercase one. Only a letter found after
     * index 0 cuts the string; otherwise the whole trimmed string is parsed, and a non-numeric
     * part makes parseInt throw NumberFormatException. Example: "2 Y" with "y" and 365 finds "Y"
     * at index 2, parses "2 " as 2 and returns 730.
     */
    public static int getAgeIndays(String pt_age, String unitLetter, int days ) {
        int indexofday=0;
        if(pt_age.contains(unitLetter.toLowerCase())){
            indexofday = pt_age.indexOf(unitLetter.toLowerCase());
        }
        else{
            indexofday=pt_age.indexOf(unitLetter.toUpperCase());
        }
        int age=0;
        if(indexofday>0) {
            pt_age = pt_age.substring(0, indexofday);
        }
        age=Integer.parseInt(pt_age.trim());
        age=age*days;
        return age;
    }

    /**
     * Null input or input without an uppercase Y returns false. Otherwise the text before the
     * first Y must be a number of at least 18. Example: "25Y 3M" splits into "25" and " 3M", and
     * 25 ≥ 18 gives true.
     */
    public static boolean checkPatientAge(String pt_age ) {
        boolean isgreaterthan18=false;
        if(pt_age!=null&&pt_age.contains("Y")){
            String age=pt_age.trim();
            String[] array=age.split("Y");
            if(array.length>0){
                age=array[0];
            }
            if(StringUtils.isNotBlank(age)){
                if(Integer.parseInt(age)>=18){
                    isgreaterthan18=true;
                }
            }
        }
        return isgreaterthan18;
    }

}
