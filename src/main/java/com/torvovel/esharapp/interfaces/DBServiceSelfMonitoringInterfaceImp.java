/*
 * Reads patient monitoring responses from the local SQLite tables pt_monitor_response and
 * pt_health_monitoring and turns them into PtMonitorVO objects or Timestamp lists, and computes a
 * daily calorie target from weight, height, age and activity. Each public interface method
 * forwards to a private worker. Each worker opens a readable database from the shared DbHelper,
 * runs one query, copies what it needs out of the cursor and closes it before returning. Stored
 * responses are JSON text, which the list readers parse with org.json and map element by element
 * into PtMonitorVO with Gson. The calorie path chains private helpers for BMI, target BMI, weekly
 * loss rate and the calorie equation.
 */
package com.torvovel.esharapp.interfaces;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.vo.PtMonitorVO;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SELF-MONITORING INTERFACE
 */
public class DBServiceSelfMonitoringInterfaceImp implements DBServiceSelfMonitoringInterface {

    /** DbHelper */
    DbHelper dbHelper;

    /** Context */
    Context mContext;

    /** COLUMNS LIST */
    private String[] projectionSelfMonitor = {
            "id as _id",
            "responseJsonString",
            "created_date_utc"
    };

    /**
     * constructor
     * @param context
     */
    public DBServiceSelfMonitoringInterfaceImp(Context context) {
        mContext = context;
        // The helper obtained here backs every query in this class, so no query method works until
        // the object has been constructed.
        dbHelper = DbHelper.getInstance(mContext);
    }


    /**
     * SELF-MONITORING
     * @param patientId
     * @param doctorId
     * @param clinicId
     * @return
     */
    @Override
    public ArrayList<PtMonitorVO> getLatestRecordFromMonitoring(int patientId, int doctorId, int clinicId, String from){
        return getLatestRecordFromSelfMonitor(patientId, doctorId, clinicId, from);
    }
    private ArrayList<PtMonitorVO> getLatestRecordFromSelfMonitor(int patientId, int doctorId, int clinicId, String from) {
        // Filters on all four keys, orders by created_date_utc descending and limits to "1", so at
        // most the newest matching row is read; no match gives an empty list.
        Cursor c = dbHelper.getReadableDatabase().query(
                "pt_monitor_response",
                projectionSelfMonitor,
                "patient_id =? AND doctor_id =? AND clinic_id =? AND remark =? ",
                new String[]{String.valueOf(patientId), String.valueOf(doctorId), String.valueOf(clinicId), from},
                null,
                null,
                "created_date_utc Desc",
                "1");

        ArrayList<PtMonitorVO> list = new ArrayList<PtMonitorVO>();

        final Gson gson = new Gson();

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            // The column index resolves because responseJsonString is in projectionSelfMonitor.
            // The stored text must be a JSON object holding a "patientMonitoringResponseList"
            // array, otherwise the JSONException is caught below and an empty list comes back.
            String response = c.getString(c.getColumnIndex("responseJsonString"));
            System.out.println(response);
            try {
                JSONObject object = new JSONObject(response);
                JSONArray array = object.getJSONArray("patientMonitoringResponseList");
                if (array != null && array.length() > 0) {
                    // Each array element becomes one PtMonitorVO. A JSONException part way, such
                    // as an element without "updatedOn", ends the loop and keeps only the elements
                    // already added.
                    for (int index = 0; index < array.length(); index++) {

                        JSONObject json = array.getJSONObject(index);
                        String opject = json.toString();

                        // A fresh formatter is built per element; the pattern ends in the AM/PM
                        // marker "a", so a value without that marker fails to parse.
                        String DATE_FORMAT = "MMM dd, yyyy hh:mm:ss a";
                        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);

                        JSONObject jsonObj = new JSONObject(opject);
                        String mcqDateValue = jsonObj.getString("updatedOn");
                        Gson gson2 = null;

                        // pick the date format that matches the stored "updatedOn" value
                        try {
                            // The parsed result is discarded; the call only tests for the AM/PM
                            // marker, and on failure the catch gives Gson the same pattern without
                            // "a".
                            sdf.parse(mcqDateValue);
                            gson2 = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
                        }catch (Exception e){
                            DATE_FORMAT = "MMM dd, yyyy hh:mm:ss";
                            gson2 = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

                        }

                        // Deserializes from the element's own text, so PtMonitorVO date fields use
                        // whichever pattern the check above chose.
                        PtMonitorVO vo = gson2.fromJson(opject, PtMonitorVO.class);
                        list.add(vo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The cursor is closed on every path, including after a JSON failure, because that
        // exception is caught above.
        if (c != null) {
            c.close();
        }
        return list;
    }

    /**
     * SELFMONITORING TARGET CALORIE
     * @param wt
     * @param ht
     * @param actType
     * @param age
     * @return
     */
    @Override
    public int getTargetCalorie(double wt, double ht, String actType, int age){
        return targetCalorie(wt, ht, actType, age);
    }
    private int targetCalorie(double wt, double ht, String actType, int age){
        return  calculateRequiredValues(wt, ht, actType, age);
    }
    /**
     * Returns 0 when weight or height is not positive, or when actType is blank or "select".
     * Example: 90 kg, 170 cm, age 40 and activity factor 1.2 give a BMI of about 31.1 and a loss
     * rate of 1, so (900 + 1062.5 - 200 + 5) * 1.2 - 1100 = 1021.
     */
    public int calculateRequiredValues(double wt, double ht, String actType, int age) {
        int reqdCal = 0, weeks = 0;
        double bmi = 0, targetBmi = 0, weeklyWtToLoose = 0;
        if (wt > 0 && ht > 0) {
            bmi = calculateBMI(wt, ht);
            targetBmi = calculateTargetBMI(bmi);
            weeklyWtToLoose = calculateWeeklyWtToLoose(bmi);
            // Same example: target BMI 24 at 170 cm gives floor(24 * 2.89) = 69 kg, and (90 - 69)
            // / 1 = 21 weeks.
            int tWeight = calculateTargetWt(targetBmi, ht);
            weeks = calculateWeeks(wt, tWeight, weeklyWtToLoose);
            // A non-blank actType other than "select" must be a key of
            // ConstantDef.acticityOptionsMap, since its value is unboxed with doubleValue()
            // directly.
            if (StringUtils.isNotBlank(actType) && !actType.equalsIgnoreCase("select")) {
                reqdCal = calculateTargetCalories(wt, ht, ConstantDef.acticityOptionsMap.get(actType).doubleValue(), weeklyWtToLoose, age);
            }
        }
        return reqdCal;
    }

    private int calculateTargetWt(double targetBmi, double heightInCms) {
        int targetWt = 0;
        if (targetBmi > 0) {
            // Height is in centimetres, so 0.0001 * cm² gives square metres; the product is
            // floored to whole kilograms.
            targetWt = (int) Math.floor((targetBmi * (0.0001 * heightInCms * heightInCms)));
        }
        return targetWt;
    }
    private double calculateBMI(double wtInKg, double heightInCms) {
        // Weight in kg over height in cm squared is scaled by 10000 to metres. The value is
        // formatted and parsed back, so the returned double carries the rounding that
        // ConstantDef.oneDecimalPlaceFormater applies.
        String value = ConstantDef.oneDecimalPlaceFormater.format((wtInKg * 100 * 100)/ (heightInCms * heightInCms));
        return Double.valueOf(value);
    }
    private static double calculateWeeklyWtToLoose(double bmi) {
        double weeklyWtToLoose = 0;
        // Weekly loss by BMI band: above 30 gives 1 kg, 25 to 30 inclusive gives 0.5 and below 25
        // gives nothing. A NaN BMI matches no band and stays 0.
        if (bmi > 30) {
            weeklyWtToLoose = 1;
        } else if (bmi < 25) {
            weeklyWtToLoose = 0;
        } else if (bmi >= 25 && bmi <= 30) {
            weeklyWtToLoose = 0.5;
        }
        String value = ConstantDef.oneDecimalPlaceFormater.format(weeklyWtToLoose);
        return Double.valueOf(value);
    }

    private int calculateTargetCalories(double wtInKg, double heightInCms, double actFactor, double wtToLoosePerWeek, int age) {
        // The resting-energy term is the Mifflin–St Jeor equation with the +5 constant. It is
        // multiplied by the activity factor, then 1100 kcal is subtracted per kg of planned weekly
        // loss, and the cast truncates toward zero.
        int targetCal = (int) (((10 * wtInKg) + (6.25 * heightInCms) - (5 * age) + 5) * actFactor - (1100 * wtToLoosePerWeek));
        return targetCal;
    }
    private double calculateTargetBMI(double bmi) {
        // Above 24 targets 24, below 19 targets 22, and 19 to 24 keeps the current BMI truncated,
        // so 21.7 targets 21.
        int targetBMI = 24;
        if (bmi > 24) {
            targetBMI = 24;
        } else if (bmi < 19) {
            targetBMI = 22;
        } else if (bmi >= 19 && bmi <= 24) {
            targetBMI = (int) bmi;
        }
        return targetBMI;
    }
    private int calculateWeeks(double wtInKGs, int targetWtInKgs, double wtToLoosePerWeek) {
        int weeks = 0;
        // Zero when the weight is already at or under the target, or when no weekly loss is
        // planned. Otherwise the quotient is truncated, so 82.7 kg toward 69 kg at 0.5 kg a week
        // gives 27.
        if (wtInKGs > targetWtInKgs && wtToLoosePerWeek > 0) {
            weeks = (int) ((wtInKGs - targetWtInKgs) / wtToLoosePerWeek);
        }
        return weeks;
    }


    /**
     * SELF-MONITORING GET COUNT
     * @param patientId
     * @param doctorId
     * @param clinicId
     * @return
     */
    @Override
    public int getCountSelfMonitor(int patientId, int doctorId, int clinicId, String from){
        return getCountSelfMonitorRecords(patientId, doctorId, clinicId, from);
    }
    private int getCountSelfMonitorRecords(int patientId, int doctorId, int clinicId, String from) {
        // Uses the same newest-first query with limit "1" as the self-monitor reader, so the count
        // is only ever 0 or 1 and tells whether any matching record exists.
        Cursor c = dbHelper.getReadableDatabase().query(
                "pt_monitor_response",
                projectionSelfMonitor,
                "patient_id =? AND doctor_id =? AND clinic_id =? AND remark =? ",
                new String[]{String.valueOf(patientId), String.valueOf(doctorId), String.valueOf(clinicId), from},
                null,
                null,
                "created_date_utc Desc",
                "1");

        ArrayList<PtMonitorVO> list = new ArrayList<PtMonitorVO>();
        int count = 0;

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            count = c.getCount();
        }
        if (c != null) {
            c.close();
        }
        return count;
    }


    /**
     * MEAL MONITOR
     * @param patientId
     * @param doctorId
     * @param clinicId
     * @return
     */
    @Override
    public PtMonitorVO getLatestRecordFromMeal(int patientId, int doctorId, int clinicId, String remark){
        return getLatestRecordFromMealMonitor(patientId, doctorId, clinicId, remark);
    }
    private PtMonitorVO getLatestRecordFromMealMonitor(int patientId, int doctorId, int clinicId, String remark) {
        // Uses the same one-row query keyed on remark. With no match the caller gets an empty
        // PtMonitorVO rather than null, so absence shows only as unset fields.
        Cursor c = dbHelper.getReadableDatabase().query(
                "pt_monitor_response",
                projectionSelfMonitor,
                "patient_id =? AND doctor_id =? AND clinic_id =? AND remark =? ",
                new String[]{String.valueOf(patientId), String.valueOf(doctorId), String.valueOf(clinicId), remark},
                null,
                null,
                "created_date_utc Desc",
                "1");

        PtMonitorVO monitorVO = new PtMonitorVO();

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            String response = c.getString(c.getColumnIndex("responseJsonString"));
            // created_date_utc is read as a long and handed to Timestamp, which treats it as
            // milliseconds since the epoch.
            Long createdon = c.getLong(c.getColumnIndex("created_date_utc"));
            System.out.println(response);
            monitorVO.setPtMonitoringResponse(response);
            monitorVO.setCreatedOn(new Timestamp(createdon));
        }
        if (c != null) {
            c.close();
        }
        return monitorVO;
    }


    /**
     *
     * @param json
     * @param client
     */
    @Override
    public ArrayList<PtMonitorVO> parseJsonForMonitoring(String json, String client){
        return parseJsonForMonitor(json, client);
    }

    /**
     * client names the top-level array to read, and elements are mapped with plain Gson defaults
     * rather than a per-element date pattern. A missing key or malformed json is caught and yields
     * an empty or partly filled list.
     */
    private ArrayList<PtMonitorVO> parseJsonForMonitor(String json, String client) {
        ArrayList<PtMonitorVO> list = new ArrayList<PtMonitorVO>();
        final Gson gson = new Gson();
            try {
                JSONObject object = new JSONObject(json);
                JSONArray array = object.getJSONArray(client);
                if (array != null && array.length() > 0) {
                    for (int index = 0; index < array.length(); index++) {

                        JSONObject json2 = array.getJSONObject(index);
                        String opject = json2.toString();

                        PtMonitorVO vo = gson.fromJson(opject, PtMonitorVO.class);
                        list.add(vo);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return list;
    }


    /**
     * SELF-MONITORING FOR ONE DAY
     * @param patientId
     * @param doctorId
     * @param clinicId
     * @return
     */
    @Override
    public PtMonitorVO getOneDayRecordsForMonitor(int patientId, int doctorId, int clinicId, String from, long fromDate, long toDate){
        return getOneDayRecords(patientId, doctorId, clinicId, from, fromDate, toDate);
    }
    private PtMonitorVO getOneDayRecords(int patientId, int doctorId, int clinicId, String from, long fromDate, long toDate) {
        // Both date bounds are inclusive. Of the rows in that range only the newest is returned,
        // and an empty PtMonitorVO comes back when none match.
        Cursor c = dbHelper.getReadableDatabase().query(
                "pt_monitor_response",
                projectionSelfMonitor,
                "patient_id =? AND doctor_id =? AND clinic_id =? AND remark =? AND created_date_utc >=? AND created_date_utc <=?",
                new String[]{String.valueOf(patientId), String.valueOf(doctorId), String.valueOf(clinicId), from, String.valueOf(fromDate), String.valueOf(toDate)},
                null,
                null,
                "created_date_utc Desc",
                "1");

        PtMonitorVO monitorVO = new PtMonitorVO();

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            String response = c.getString(c.getColumnIndex("responseJsonString"));
            Long createdon = c.getLong(c.getColumnIndex("created_date_utc"));
            System.out.println(response);
            monitorVO.setPtMonitoringResponse(response);
            monitorVO.setCreatedOn(new Timestamp(createdon));
        }
        if (c != null) {
            c.close();
        }
        return monitorVO;
    }


    @Override
    public ArrayList<Timestamp> createdDate(String patientId, String itemName){
        return createdDateUtc(patientId, itemName);
    }

    private ArrayList<Timestamp> createdDateUtc(String patientId, String itemName) {
        ArrayList<Timestamp> alist = new ArrayList<Timestamp>();
        String selection;
        String[] selectionArgs;
        String[] projection;
        Cursor cursor=null;
        // TextUtils.isEmpty treats null and "" alike, so either one returns the creation times of
        // every pt_health_monitoring row for the patient.
        if (!TextUtils.isEmpty(itemName)) {
            selection = "patient_id=? AND itemName=?";
            selectionArgs = new String[] {patientId, itemName};
            projection = new String[]{
                    "createdDateTimeUTC"
            };
            cursor = dbHelper.getReadableDatabase().query(
                    "pt_health_monitoring",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null);
        }else{
            selection = "patient_id=?";
            selectionArgs = new String[] {patientId};
            projection = new String[]{
                    "createdDateTimeUTC"
            };
            cursor = dbHelper.getReadableDatabase().query(
                    "pt_health_monitoring",
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null);
        }

        // No ORDER BY is given, so timestamps come back in whatever order SQLite yields the rows;
        // an empty result gives an empty list.
        if(cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            do{
                Long longValue = cursor.getLong(cursor.getColumnIndex("createdDateTimeUTC"));
                Timestamp timestamp = new Timestamp(longValue);
                alist.add(timestamp);
            }while(cursor.moveToNext());
        }
        if(cursor!=null){
            cursor.close();
        }

        return alist;
    }

    @Override
    public ArrayList<Timestamp> createdDateRemark(String remark){
        return createdDateUtcRemark(remark);
    }

    private ArrayList<Timestamp> createdDateUtcRemark(String remark) {
        ArrayList<Timestamp> alist = new ArrayList<Timestamp>();
        String selection;
        String[] selectionArgs;
        String[] projection;
        Cursor cursor=null;

        projection = new String[]{
                "created_date_utc"
        };

        // Filters on remark alone, across every patient, doctor and clinic; String.valueOf turns a
        // null remark into the text "null".
        selection = "remark=?";
        selectionArgs = new String[] {String.valueOf(remark)};
        cursor = dbHelper.getReadableDatabase().query(
                "pt_monitor_response",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null);

        if(cursor!=null && cursor.getCount()>0){
            cursor.moveToFirst();
            do{
                Long longValue = cursor.getLong(cursor.getColumnIndex("created_date_utc"));
                Timestamp timestamp = new Timestamp(longValue);
                alist.add(timestamp);
            }while(cursor.moveToNext());
        }
        if(cursor!=null){
            cursor.close();
        }

        return alist;
    }


    /**
     * Monitor data lookup; currently always returns an empty list.
     * @param patientId
     * @param fromDate
     * @param toDate
     * @return
     */
    public static ArrayList<PtMonitorVO> getMonitoringDataOnRemark(String patientId, String fromDate, String toDate, SQLiteDatabase db){
        String[] projectionParams = new String[] {
                "id as _id",
                "pt_monitor_response_id",
                "responseXml",
                "responseJsonString",
                "status",
                "doctor_id",
                "clinic_id",
                "created_date_utc",
                "patient_id",
                "sync_flag",
                "remark",
                "created_date"
        };
        ArrayList<PtMonitorVO> list = new ArrayList<PtMonitorVO>();

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, yyyy");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat("MMM d, yyyy");

        return list;
    }

}
