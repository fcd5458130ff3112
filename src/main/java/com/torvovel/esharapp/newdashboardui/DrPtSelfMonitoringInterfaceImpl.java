package com.torvovel.esharapp.newdashboardui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Writes the self-monitoring items a doctor assigns to a patient into dr_pt_selfMonitor through
 * the content provider, and seeds a fixed set of default Vitals rows for the patient. The
 * projections and selections below are for reading that table joined with pt_health_monitoring.
 */
public class DrPtSelfMonitoringInterfaceImpl implements DrPtSelfMonitoringInterface {
    ContentResolver contentResolver;
    private Context context;
    private DbHelper dbHelper;
    private String patientId;
    SessionManager session;
    HashMap<String, String> user;
    FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;

    public DrPtSelfMonitoringInterfaceImpl(Context mContext) {
        context = mContext;
        dbHelper = DbHelper.getInstance(context);
        contentResolver = mContext.getContentResolver();
        gson = new Gson();

        foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(context);
        session = new SessionManager(context);
    }

    /**
     * Only this constructor sets patientId, and the batch insert puts it straight into its SQL and
     * parses it with Integer.parseInt, so batch inserts need this constructor. It leaves session
     * unset.
     */
    public DrPtSelfMonitoringInterfaceImpl(Context mContext, int patientId) {
        context = mContext;
        dbHelper = DbHelper.getInstance(context);
        contentResolver = mContext.getContentResolver();
        gson = new Gson();

        foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(context, patientId, "");
        this.patientId = String.valueOf(patientId);
    }

    @Override
    public long addData(MonitoringEntity drPtSelfMonitoring) {
        return addDataForDrPtSelfMonitoring(drPtSelfMonitoring);
    }

    /**
     * Inserts one row and returns the new row id parsed from the Uri the provider hands back.
     * itemRegionalName, optionValue and subitems are left out of the values when null, so the
     * column default applies instead of an explicit NULL. Fewer columns are written here than in
     * the batch path, for example no inputType, unit, status or mandatory.
     */
    private long addDataForDrPtSelfMonitoring(MonitoringEntity drPtSelfMonitoring) {

        ContentValues values = new ContentValues();
        values.put("patientId", drPtSelfMonitoring.getPatientId());
        values.put("doctorId", drPtSelfMonitoring.getDoctorId());
        values.put("visitId", drPtSelfMonitoring.getVisitId());
        values.put("radarStartDateUtc", drPtSelfMonitoring.getRadarStartDateUtc());
        values.put("radarEndDateUtc", drPtSelfMonitoring.getRadarEndDateUtc());
        values.put("radarDuration", drPtSelfMonitoring.getRadarDuration());
        values.put("radarDurationMode", drPtSelfMonitoring.getRadarDurationMode());
        values.put("complaintId", drPtSelfMonitoring.getComplaintId());
        values.put("categoryName", drPtSelfMonitoring.getCategoryName());
        values.put("itemName", drPtSelfMonitoring.getItemName());
        values.put("uiControl", drPtSelfMonitoring.getUiControl());

        values.put("minValue", drPtSelfMonitoring.getMinValue());
        values.put("maxValue", drPtSelfMonitoring.getMaxValue());
        // Both conditions hold only when the frequency is null, so only null is stored as 0; an
        // empty string is stored as it is.
        if (TextUtils.isEmpty(drPtSelfMonitoring.getFrequency()) && drPtSelfMonitoring.getFrequency() == null) {
            values.put("frequency", 0);
        } else {
            values.put("frequency", drPtSelfMonitoring.getFrequency());
        }
        values.put("age", drPtSelfMonitoring.getAge());
        values.put("gender", drPtSelfMonitoring.getGender());
        values.put("xmlLocation", drPtSelfMonitoring.getXmlLocation());
        values.put("questionId", drPtSelfMonitoring.getQuestionId());
        values.put("nextQuestion", drPtSelfMonitoring.getNextQuestion());

        if (drPtSelfMonitoring.getItemRegionalName() != null)
            values.put("itemRegionalName", drPtSelfMonitoring.getItemRegionalName().toString());

        if (drPtSelfMonitoring.getOptionValue() != null)
            values.put("optionValue", drPtSelfMonitoring.getOptionValue().toString());
        if (drPtSelfMonitoring.getSubitems() != null)
            values.put("subitems", drPtSelfMonitoring.getSubitems().toString());
        values.put("forData", drPtSelfMonitoring.getForData());

        Uri newUri = contentResolver.insert(PatientEntityContentProvider.DR_PT_SELFMONITOR_URI, values);
        return ContentUris.parseId(newUri);
    }

    @Override
    public long addMultipleDataData(ArrayList<MonitoringEntity> drPtSelfMonitoring) {
        System.out.println("addMultipleDataData===" + drPtSelfMonitoring.size());
        return addDataForDrPtSelfMonitoring(drPtSelfMonitoring);
    }

    /**
     * Inserts each entry whose visitId and questionId pair is not stored yet, then seeds the
     * default Vitals rows the patient lacks. Returns the row id of the last insert from the list,
     * or 0 when nothing from the list was inserted. An empty list still runs the seeding.
     */
    private long addDataForDrPtSelfMonitoring(ArrayList<MonitoringEntity> drPtSelfMonitoring) {
        long visitId = 0;
        ContentValues values;
        boolean isWeightFound = false;

        for (int i = 0; i < drPtSelfMonitoring.size(); i++) {
            if (!isDataExist(drPtSelfMonitoring.get(i).getVisitId(), drPtSelfMonitoring.get(i).getQuestionId())) {
                values = new ContentValues();
                // Only entries inserted in this call can set the flag; a Weight item that was
                // already stored does not lead to the BMI check.
                if (drPtSelfMonitoring.get(i).getItemName() != null && drPtSelfMonitoring.get(i).getItemName().equalsIgnoreCase("Weight")) {
                    isWeightFound = true;
                }
                values.put("patientId", drPtSelfMonitoring.get(i).getPatientId());
                values.put("doctorId", drPtSelfMonitoring.get(i).getDoctorId());
                values.put("visitId", drPtSelfMonitoring.get(i).getVisitId());
                values.put("radarStartDateUtc", drPtSelfMonitoring.get(i).getRadarStartDateUtc());
                values.put("radarEndDateUtc", drPtSelfMonitoring.get(i).getRadarEndDateUtc());
                values.put("radarDuration", drPtSelfMonitoring.get(i).getRadarDuration());
                values.put("radarDurationMode", drPtSelfMonitoring.get(i).getRadarDurationMode());
                values.put("complaintId", drPtSelfMonitoring.get(i).getComplaintId());
                values.put("categoryName", drPtSelfMonitoring.get(i).getCategoryName());
                values.put("itemName", drPtSelfMonitoring.get(i).getItemName());
                // The default is written back into the caller's entity as well as into the row.
                if (TextUtils.isEmpty(drPtSelfMonitoring.get(i).getXmlLocation())) {
                    drPtSelfMonitoring.get(i).setXmlLocation("Others");
                }
                values.put("xmlLocation", drPtSelfMonitoring.get(i).getXmlLocation());
                values.put("age", drPtSelfMonitoring.get(i).getAge());
                values.put("gender", drPtSelfMonitoring.get(i).getGender());

                // Unlike the single insert, nulls here are written as explicit NULL values.
                values.put("itemRegionalName", (drPtSelfMonitoring.get(i).getItemRegionalName() != null) ? drPtSelfMonitoring.get(i).getItemRegionalName().toString() : null);
                values.put("optionValue", (drPtSelfMonitoring.get(i).getOptionValue() != null) ? drPtSelfMonitoring.get(i).getOptionValue().toString() : null);
                values.put("minValue", drPtSelfMonitoring.get(i).getMinValue());
                values.put("maxValue", drPtSelfMonitoring.get(i).getMaxValue());
                values.put("uiControl", drPtSelfMonitoring.get(i).getUiControl());
                if (TextUtils.isEmpty(drPtSelfMonitoring.get(i).getFrequency()) && drPtSelfMonitoring.get(i).getFrequency() == null) {
                    values.put("frequency", 0);
                } else {
                    values.put("frequency", drPtSelfMonitoring.get(i).getFrequency());
                }

                values.put("inputType", drPtSelfMonitoring.get(i).getInputType());
                values.put("unit", drPtSelfMonitoring.get(i).getUnit());
                values.put("questionId", drPtSelfMonitoring.get(i).getQuestionId());
                values.put("nextQuestion", drPtSelfMonitoring.get(i).getNextQuestion());
                values.put("displayChart", drPtSelfMonitoring.get(i).isDisplayChart());
                values.put("monthCalendar", drPtSelfMonitoring.get(i).isMonthCalendar());
                values.put("dateCalender", drPtSelfMonitoring.get(i).isDateCalender());
                values.put("displayBlockPattern", drPtSelfMonitoring.get(i).isDisplayBlockPattern());
                values.put("displayBlockPatternType", drPtSelfMonitoring.get(i).getDisplayBlockPatternType());

                values.put("status", drPtSelfMonitoring.get(i).getStatus());
                values.put("range", (drPtSelfMonitoring.get(i).getRange() != null) ? drPtSelfMonitoring.get(i).getRange().toString() : null);
                values.put("remark", drPtSelfMonitoring.get(i).getRemark());
                values.put("subitems", (drPtSelfMonitoring.get(i).getSubitems() != null) ? drPtSelfMonitoring.get(i).getSubitems().toString() : null);
                values.put("mandatory", drPtSelfMonitoring.get(i).getMandatory());
                values.put("forData", drPtSelfMonitoring.get(i).getForData());
                Uri newUri = contentResolver.insert(PatientEntityContentProvider.DR_PT_SELFMONITOR_URI, values);
                visitId = ContentUris.parseId(newUri);
            }
        }
        // Seed the default entries this patient does not have yet
        if (isWeightFound) {
            // count(*) always yields one row, so the cursor holds the number of BMI rows for this
            // patient and 0 means none exists.
            int id = 0;
            String query = "Select count(*) As count from dr_pt_selfMonitor" +
                    " WHERE itemName = 'BMI' AND patientId = " + patientId + " Limit 1";
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getInt(0);
            }
            if (id == 0) {
                MonitoringEntity optionValuesEntity = new MonitoringEntity();
                optionValuesEntity.setPatientId(Integer.parseInt(patientId));
                // Every seeded row uses doctorId 1, visitId 0, zero radar dates and a fixed
                // questionId: BMI 6, Diet 3, Physical Activity 4, ECG 5, Health Baseline 1, COVID
                // Vaccination 2.
                optionValuesEntity.setDoctorId(1);
                optionValuesEntity.setQuestionId(6);
                optionValuesEntity.setVisitId(0);
                optionValuesEntity.setRadarStartDateUtc(0);
                optionValuesEntity.setRadarEndDateUtc(0);
                optionValuesEntity.setRadarDuration(0);
                optionValuesEntity.setRadarDurationMode("");
                optionValuesEntity.setComplaintId(0);
                optionValuesEntity.setCategoryName("Vitals");
                optionValuesEntity.setItemName("BMI");
                optionValuesEntity.setUiControl("");
                optionValuesEntity.setXmlLocation("Vitals");
                // This calls the private single-row insert directly; the other seeds go through
                // addData, which does the same insert.
                addDataForDrPtSelfMonitoring(optionValuesEntity);
            }
        }
        String query = "Select count(*) As count from dr_pt_selfMonitor" +
                " WHERE itemName = 'Activity' AND patientId = " + patientId + " Limit 1";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, null);
        int id = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(0);
        }
        if (id == 0) {
            MonitoringEntity optionValuesEntity = new MonitoringEntity();
            optionValuesEntity.setPatientId(Integer.parseInt(patientId));
            optionValuesEntity.setDoctorId(1);
            optionValuesEntity.setFrequency("0");
            optionValuesEntity.setVisitId(0);
            optionValuesEntity.setRadarStartDateUtc(0);
            optionValuesEntity.setRadarEndDateUtc(0);
            optionValuesEntity.setRadarDuration(0);
            optionValuesEntity.setRadarDurationMode("");
            optionValuesEntity.setComplaintId(0);
            optionValuesEntity.setQuestionId(4);
            optionValuesEntity.setCategoryName("Vitals");
            optionValuesEntity.setItemName("Physical Activity");
            optionValuesEntity.setUiControl("");
            optionValuesEntity.setXmlLocation("Vitals");
            addData(optionValuesEntity);
        }
        // Either item name counts as present, and the seeded row is named Diet. The value of id
        // left over from the previous check is replaced, because count(*) returns a row.
        String query1 = "Select count(*) As count from dr_pt_selfMonitor" +
                " WHERE (itemName = 'Nutrition' OR itemName = 'Diet') AND patientId = " + patientId + " Limit 1";
        Cursor cursor1 = dbHelper.getReadableDatabase().rawQuery(query1, null);
        if (cursor1 != null && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            id = cursor1.getInt(0);
        }
        // The seeded entities set frequency to the string "0", so the null-to-0 branch of the
        // single insert is not taken.
        if (id == 0) {
            MonitoringEntity optionValuesEntity = new MonitoringEntity();
            optionValuesEntity.setPatientId(Integer.parseInt(patientId));
            optionValuesEntity.setDoctorId(1);
            optionValuesEntity.setFrequency("0");
            optionValuesEntity.setVisitId(0);
            optionValuesEntity.setRadarStartDateUtc(0);
            optionValuesEntity.setRadarEndDateUtc(0);
            optionValuesEntity.setRadarDuration(0);
            optionValuesEntity.setRadarDurationMode("");
            optionValuesEntity.setComplaintId(0);
            optionValuesEntity.setQuestionId(3);
            optionValuesEntity.setCategoryName("Vitals");
            optionValuesEntity.setItemName("Diet");
            optionValuesEntity.setUiControl("");
            optionValuesEntity.setXmlLocation("Vitals");
            addData(optionValuesEntity);
        }
        String query2 = "Select count(*) As count from dr_pt_selfMonitor" +
                " WHERE itemName = 'ECG' AND patientId = " + patientId + " Limit 1";
        Cursor cursor2 = dbHelper.getReadableDatabase().rawQuery(query2, null);
        id = 0;
        if (cursor2 != null && cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            id = cursor2.getInt(0);
        }
        if (id == 0) {
            MonitoringEntity optionValuesEntity = new MonitoringEntity();
            optionValuesEntity.setPatientId(Integer.parseInt(patientId));
            optionValuesEntity.setDoctorId(1);
            optionValuesEntity.setFrequency("0");
            optionValuesEntity.setVisitId(0);
            optionValuesEntity.setRadarStartDateUtc(0);
            optionValuesEntity.setRadarEndDateUtc(0);
            optionValuesEntity.setRadarDuration(0);
            optionValuesEntity.setRadarDurationMode("");
            optionValuesEntity.setComplaintId(0);
            optionValuesEntity.setQuestionId(5);
            optionValuesEntity.setCategoryName("Vitals");
            optionValuesEntity.setItemName("ECG");
            optionValuesEntity.setUiControl("");
            optionValuesEntity.setXmlLocation("Vitals");
            addData(optionValuesEntity);
        }
        String query3 = "Select count(*) As count from dr_pt_selfMonitor WHERE itemName = 'Health Baseline' AND patientId = " + patientId + " Limit 1";
        Cursor cursor3 = dbHelper.getReadableDatabase().rawQuery(query3, null);
        id = 0;
        if (cursor3 != null && cursor2.getCount() > 0) {
            cursor3.moveToFirst();
            id = cursor3.getInt(0);
        }
        if (id == 0) {
            MonitoringEntity optionValuesEntity = new MonitoringEntity();
            optionValuesEntity.setPatientId(Integer.parseInt(patientId));
            optionValuesEntity.setDoctorId(1);
            optionValuesEntity.setFrequency("0");
            optionValuesEntity.setVisitId(0);
            optionValuesEntity.setRadarStartDateUtc(0);
            optionValuesEntity.setRadarEndDateUtc(0);
            optionValuesEntity.setRadarDuration(0);
            optionValuesEntity.setRadarDurationMode("");
            optionValuesEntity.setComplaintId(0);
            optionValuesEntity.setQuestionId(1);
            optionValuesEntity.setCategoryName("Vitals");
            optionValuesEntity.setItemName("Health Baseline");
            optionValuesEntity.setUiControl("");
            optionValuesEntity.setXmlLocation("Vitals");
            addData(optionValuesEntity);
        }
        String query4 = "Select count(*) As count from dr_pt_selfMonitor WHERE itemName = 'COVID Vaccination' AND patientId = " + patientId + " Limit 1";
        Cursor cursor4 = dbHelper.getReadableDatabase().rawQuery(query4, null);
        id = 0;
        if (cursor4 != null && cursor2.getCount() > 0) {
            cursor4.moveToFirst();
            id = cursor4.getInt(0);
        }
        if (id == 0) {
            MonitoringEntity optionValuesEntity = new MonitoringEntity();
            optionValuesEntity.setPatientId(Integer.parseInt(patientId));
            optionValuesEntity.setDoctorId(1);
            optionValuesEntity.setFrequency("0");
            optionValuesEntity.setVisitId(0);
            optionValuesEntity.setRadarStartDateUtc(0);
            optionValuesEntity.setRadarEndDateUtc(0);
            optionValuesEntity.setRadarDuration(0);
            optionValuesEntity.setRadarDurationMode("");
            optionValuesEntity.setComplaintId(0);
            optionValuesEntity.setQuestionId(2);
            optionValuesEntity.setCategoryName("Vitals");
            optionValuesEntity.setItemName("COVID Vaccination");
            optionValuesEntity.setUiControl("");
            optionValuesEntity.setXmlLocation("Vitals");
            addData(optionValuesEntity);
        }
        return visitId;
    }

    @Override
    public boolean isDataExist(int visitId, int questionId) {
        return isDataExistInDb(visitId, questionId);
    }

    /**
     * Matches on visitId and questionId only, across all patients. Every seeded row has visitId 0,
     * so an incoming item with visitId 0 and one of the seeded question ids counts as existing.
     * Returns true only when the first matching row has an id above 0.
     */
    private boolean isDataExistInDb(int visitId, int questionId) {
        String[] projection = new String[]{"id"};
        String selection = "visitId = ? AND questionId = ?";
        String[] selectionArgs = new String[]{String.valueOf(visitId), String.valueOf(questionId)};
        Cursor cursor = dbHelper.getReadableDatabase().query("dr_pt_selfMonitor", projection, selection, selectionArgs, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            return id > 0;
        }
        return false;
    }

    /**
     * Gson needs a TypeToken to keep the element type of a generic list at run time; with a raw
     * ArrayList the elements come back as generic maps instead of these classes.
     */
    Type typeCategoryItemName = new TypeToken<ArrayList<CategoryItemName>>() {
    }.getType();
    Type typeDashBoardColor = new TypeToken<ArrayList<DashboardColorDetail>>() {
    }.getType();
    Gson gson;

    @Override
    public ArrayList<MonitoringEntity> data_Cast_From_DoctorPatientSelfMonitoring_TO_DrPtSelfMonitoring(String jsonResponse) {
        return data_CastFrom_DoctorPatientSelfMonitoring_TO_DrPtSelfMonitoring(jsonResponse);
    }

    public Type typeMonitoringEntity = new TypeToken<ArrayList<MonitoringEntity>>() {
    }.getType();

    /**
     * Always prints two decimals, for example 3.5 becomes "3.50" and 12 becomes "12.00".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    String[] projectionSelfMonitoring = new String[]{"id", "complaintId", "categoryName",
            "questionId", "itemName",
            "optionValue", "itemRegionalName",
            "subitems"
    };

    /**
     * Columns are qualified through the two prefix helpers so the joined query can tell
     * dr_pt_selfMonitor from pt_health_monitoring. The max() is aliased back to updatedDateTimeUTC
     * so a grouped query returns the latest update under the plain column name. The month
     * expression divides the millisecond timestamp by 1000 for SQLite's unixepoch modifier and
     * reads it in UTC. A March timestamp gives "Mar", and a null timestamp gives "".
     */
    String[] projection = new String[]{
            DrPtSelfMonitoring.setPrfix("id"),
            DrPtSelfMonitoring.setPrfix("complaintId"),
            DrPtSelfMonitoring.setPrfix("categoryName"),
            DrPtSelfMonitoring.setPrfix("questionId"),
            DrPtSelfMonitoring.setPrfix("itemName"),
            PtMonitorResponse.addPrefix("optionValue"),
            PtMonitorResponse.addPrefix("value"),
            PtMonitorResponse.addPrefix("target_value"),
            PtMonitorResponse.addPrefix("unit"),
            PtMonitorResponse.addPrefix("alertFlag"),
            PtMonitorResponse.addPrefix("itemRegionalName"),
            PtMonitorResponse.addPrefix("subitems"),
            PtMonitorResponse.addPrefix("createdDateTimeUTC"),
            PtMonitorResponse.addPrefix("first_value"),
            PtMonitorResponse.addPrefix("last_value"),
            "max(" + PtMonitorResponse.addPrefix("updatedDateTimeUTC") + ") as updatedDateTimeUTC",
            "case strftime('%m', pt_health_monitoring.updatedDateTimeUTC/1000, 'unixepoch') when '01' then 'Jan' when '02' then 'Feb' when '03' then 'Mar' when '04' then 'Apr' when '05' then 'May' when '06' then 'Jun' when '07' then 'Jul' when '08' then 'Aug' when '09' then 'Sep' when '10' then 'Oct' when '11' then 'Nov' when '12' then 'Dec' else '' end as month"};

    /**
     * Columns here are unqualified, but the month expression names pt_health_monitoring, so this
     * projection only fits a query on that table.
     */
    String[] projectionDetail = new String[]{
            "id",
            "patient_id",
            "doctor_id",
            "clinic_id",
            "complaintId",
            "categoryName",
            "itemName",
            "xmlLocation",
            "itemRegionalName",
            "optionValue",
            "minValue",
            "maxValue",
            "unit",
            "questionId",
            "nextQuestion",
            "displayChart",
            "monthCalendar",
            "dateCalender",
            "displayBlockPattern",
            "displayBlockPatternType",
            "value",
            "doctor_detail",
            "range",
            "subitems",
            "alertFlag",
            "alertForHealth",
            "prefrenceLanguage",
            "comments",
            "notes",
            "remark",
            "sync_flag",
            "createdDateTimeUTC",
            "updatedDateTimeUTC",
            "savedDateTimeUTC",
            "first_value",
            "last_value",
            "target_value",
            "case strftime('%m', pt_health_monitoring.updatedDateTimeUTC/1000, 'unixepoch') when '01' then 'Jan' when '02' then 'Feb' when '03' then 'Mar' when '04' then 'Apr' when '05' then 'May' when '06' then 'Jun' when '07' then 'Jul' when '08' then 'Aug' when '09' then 'Sep' when '10' then 'Oct' when '11' then 'Nov' when '12' then 'Dec' else '' end as month"};

    /**
     * Takes one argument, the patient id. Rows whose xmlLocation is 'Hide' are left out.
     */
    String selection = "patient_id = ?  AND xmlLocation != 'Hide' AND (value != NULL OR value != '')";

    /**
     * Arguments, in order, are the patient id and the sync flag value.
     */
    String selection1 = "patient_id = ? AND sync_flag = ?";

    /**
     * Arguments, in order, are the patient id and the item name. The name match uses SQLite's
     * default binary collation, so it is case-sensitive.
     */
    String selection2 = "patient_id = ? AND itemName = ?";

}
