/*
 * Keeps a patient's monitoring plan and readings in two local SQLite tables. Item definitions go
 * into dr_pt_selfMonitor through the content provider's DR_PT_SELFMONITOR_URI, and recorded
 * readings go into pt_health_monitoring through PT_MONITOR_RESPONSE_URI; both are read back with
 * direct queries on the DbHelper database. Interface methods mostly delegate to private
 * implementations, and all of them share one Gson, one DbHelper and one ContentResolver. Readings
 * arrive from user entry (CategoryItemName lists) or server JSON (MonitoringEntity lists), leave
 * again as upload JSON grouped by save time, and are turned into dashboard cards, chart series
 * padded to fixed axes, and pattern bands with percentage shares. BMI is derived from Weight and
 * Height, and a BMI definition row is added when the patient has none. Many queries splice in the
 * patientId field, which only the (Context, int) constructor sets, so patient-scoped methods need
 * an instance built that way.
 */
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
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.torvovel.esharapp.entity.DoctorPatientSelfMonitoring;
import com.torvovel.esharapp.model.SelfMonitoringItems;
import com.torvovel.esharapp.utils.Helper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.gson.JsonElement;
import java.util.Arrays;
import java.util.List;
import android.content.Intent;
import com.torvovel.esharapp.model.CategoryItemName.OptionValue;
import com.torvovel.esharapp.utils.CommonCodeUtils;
import java.util.Calendar;
import java.util.stream.Collectors;
import org.apache.commons.lang.StringUtils;
import java.util.Map;
import com.torvovel.esharapp.entity.LocalModelClass;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import com.torvovel.esharapp.calanderView.CalendarDecoration;
import java.util.Comparator;
import java.util.Locale;
import java.util.Optional;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import com.torvovel.chartlib.DataEntry;
import java.text.DateFormatSymbols;
import java.util.Collections;
import com.torvovel.esharapp.entity.EntityForMealPreference;
import com.torvovel.esharapp.mealdiet.ConditionForTarget;
import com.torvovel.esharapp.activities.WorkOutEntities;
import java.text.DateFormat;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import com.torvovel.esharapp.entity.PatientEntity;

public class DrPtSelfMonitoringInterfaceImpl implements DrPtSelfMonitoringInterface {
    /**
     * Used for the inserts and updates below, so the provider sees those writes; reads and the
     * baseline delete go straight to dbHelper's database instead.
     */
    ContentResolver contentResolver;
    private Context context;
    private DbHelper dbHelper;
    /**
     * Patient id kept as text because it is spliced straight into SQL strings. Only the (Context,
     * int) constructor sets it. With the single-argument constructor it stays null: the queries
     * then contain the word null, and the seeding steps that call Integer.parseInt(patientId)
     * throw NumberFormatException.
     */
    private String patientId;
    SessionManager session;
    HashMap<String, String> user;
    /**
     * Supplies the BMI formulas (getCurrentBMI, getTargetBMI, getTargetWeight) used by saveBMI,
     * and the target BMI used by BMICalculation. The other BMI helpers create their own instance
     * with the single-argument constructor.
     */
    FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;

    /**
     * Builds an instance with no patient id. It suits methods that take the patient as an argument
     * or only parse JSON, not those that read the patientId field.
     */
    public DrPtSelfMonitoringInterfaceImpl(Context mContext) {
        context = mContext;
        dbHelper = DbHelper.getInstance(context);
        contentResolver = mContext.getContentResolver();
        // gson is declared further down the class. Field initializers run before this constructor
        // body, so the Gson calls below rely on this assignment.
        gson = new Gson();

        foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(context);
        session = new SessionManager(context);
    }

    /**
     * Patient-scoped instance: stores the id for the SQL in this class and passes it on to
     * FoodPreferenceInterfaceImpl.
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
     * Inserts one dr_pt_selfMonitor row without a duplicate check and returns the new row id,
     * which ContentUris.parseId reads from the returned Uri. It writes fewer columns than the
     * batch insert below: unit, inputType, the display flags, status, range, remark and mandatory
     * are not set here, and an empty xmlLocation is not defaulted.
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
        // True only when frequency is null (isEmpty is then also true), so null is stored as 0
        // while an empty string is stored as it is. The same test appears in the other writers
        // below.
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

        // JSON fields are stored as their toString text. The readers turn that text back into
        // JsonObject or JsonArray with JsonParser, so it must stay valid JSON.
        if (drPtSelfMonitoring.getItemRegionalName() != null)
            values.put("itemRegionalName", drPtSelfMonitoring.getItemRegionalName().toString());

        if (drPtSelfMonitoring.getOptionValue() != null)
            values.put("optionValue", drPtSelfMonitoring.getOptionValue().toString());
        if (drPtSelfMonitoring.getSubitems() != null)
            values.put("subitems", drPtSelfMonitoring.getSubitems().toString());
        values.put("forData", drPtSelfMonitoring.getForData());

        // The provider's insert returns the new row's Uri; its last path segment is the id
        // returned to the caller.
        Uri newUri = contentResolver.insert(PatientEntityContentProvider.DR_PT_SELFMONITOR_URI, values);
        return ContentUris.parseId(newUri);
    }

    @Override
    public long addMultipleDataData(ArrayList<MonitoringEntity> drPtSelfMonitoring) {
        System.out.println("addMultipleDataData===" + drPtSelfMonitoring.size());
        return addDataForDrPtSelfMonitoring(drPtSelfMonitoring);
    }

    /**
     * Batch insert of server-supplied definitions. Rows whose (visitId, questionId) pair is
     * already stored are skipped, each new row is mirrored into a DoctorPatientSelfMonitoring
     * record, and afterwards the default items the patient lacks are added. Returns the id of the
     * last row inserted in the loop, or 0 when every row was a duplicate. The local named visitId
     * holds that row id, and rows added by the seeding steps do not change it.
     */
    private long addDataForDrPtSelfMonitoring(ArrayList<MonitoringEntity> drPtSelfMonitoring) {
        long visitId = 0;
        ContentValues values;
        boolean isWeightFound = false;

        for (int i = 0; i < drPtSelfMonitoring.size(); i++) {
            // Duplicate test on visitId plus questionId, so replaying the same server list adds
            // nothing; item name and patient are not part of the test.
            if (!isDataExist(drPtSelfMonitoring.get(i).getVisitId(), drPtSelfMonitoring.get(i).getQuestionId())) {
                values = new ContentValues();
                // Only a newly inserted Weight row (case-insensitive name) sets the flag. A Weight
                // row skipped as a duplicate does not trigger the BMI seeding below.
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
                // An empty or null xmlLocation becomes "Others" on the caller's entity itself, so
                // the list passed in changes as well as the stored row.
                if (TextUtils.isEmpty(drPtSelfMonitoring.get(i).getXmlLocation())) {
                    drPtSelfMonitoring.get(i).setXmlLocation("Others");
                }
                values.put("xmlLocation", drPtSelfMonitoring.get(i).getXmlLocation());
                values.put("age", drPtSelfMonitoring.get(i).getAge());
                values.put("gender", drPtSelfMonitoring.get(i).getGender());

                // Null JSON fields are put as explicit nulls, so these columns are written as SQL
                // NULL rather than left out of the insert.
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
                // ContentValues stores these booleans as 1 or 0, and the readers map only 1 back
                // to true.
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
                // Overwritten on each insert, which is why the method returns the id of the last
                // inserted row.
                visitId = ContentUris.parseId(newUri);
                // The doctor's plan (visit and HealthRADAR period) is also kept in
                // dr_pt_self_monitoring, where the HealthRADAR doctor lists look for it.
                DoctorPatientSelfMonitoring doctorMonitoring = new DoctorPatientSelfMonitoring(String.valueOf(drPtSelfMonitoring.get(i).getPatientId()),
                        String.valueOf(drPtSelfMonitoring.get(i).getDoctorId()), String.valueOf(drPtSelfMonitoring.get(i).getVisitId()), null);
                doctorMonitoring.setRadarStartDateUtc(drPtSelfMonitoring.get(i).getRadarStartDateUtc());
                doctorMonitoring.setRadarEndDateUtc(drPtSelfMonitoring.get(i).getRadarEndDateUtc());
                doctorMonitoring.setRadarDuration(drPtSelfMonitoring.get(i).getRadarDuration());
                doctorMonitoring.setRadarDurationMode(drPtSelfMonitoring.get(i).getRadarDurationMode());
                DoctorPatientSelfMonitoring.addMonitoringDataViaURI(doctorMonitoring, contentResolver, dbHelper.getReadableDatabase());
            }
        }
        // Seed the default entries this patient does not have yet
        if (isWeightFound) {
            // BMI seeding. count(*) returns one row in every case, so id is the number of BMI
            // definitions for this patient. A count of 0 adds a Vitals BMI row with doctorId 1,
            // visitId 0, questionId 6 and a zero radar period. The count and the new row use the
            // patientId field, not the patient ids carried by the entities.
            int id = 0;
            String query = "Select count(*) As count from dr_pt_selfMonitor" +
                    " WHERE itemName = 'BMI' AND patientId = " + patientId + " Limit 1";
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getInt(0);
            }
            if (cursor != null) cursor.close();
            if (id == 0) {
                MonitoringEntity optionValuesEntity = new MonitoringEntity();
                optionValuesEntity.setPatientId(Integer.parseInt(patientId));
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
                addDataForDrPtSelfMonitoring(optionValuesEntity);
            }
        }
        // From here, each block counts the patient's rows for one item name. When the count is 0,
        // it adds a default Vitals row with doctorId 1, frequency "0", visitId 0, complaintId 0
        // and a fixed questionId. This block adds Physical Activity with questionId 4; later
        // blocks add Diet (3), ECG (5), Health Baseline (1) and COVID Vaccination (2).
        String query = "Select count(*) As count from dr_pt_selfMonitor" +
                " WHERE itemName = 'Activity' AND patientId = " + patientId + " Limit 1";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, null);
        int id = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(0);
        }
        if (cursor != null) cursor.close();
        // These defaults go through addData, the single-row insert, so none of them gets a
        // duplicate check or a mirror DoctorPatientSelfMonitoring record.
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
        // id is not reset before this query, but count(*) returns a row every time, so the earlier
        // value is overwritten. Matching Nutrition or Diet means a patient who already has a
        // Nutrition row gets no Diet row.
        String query1 = "Select count(*) As count from dr_pt_selfMonitor" +
                " WHERE (itemName = 'Nutrition' OR itemName = 'Diet') AND patientId = " + patientId + " Limit 1";
        Cursor cursor1 = dbHelper.getReadableDatabase().rawQuery(query1, null);
        if (cursor1 != null && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            id = cursor1.getInt(0);
        }
        if (cursor1 != null) cursor1.close();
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
            // questionIds 1, 2 and 3 are used here for Diet and below for Health Baseline and
            // COVID Vaccination. They are the ones the item-entry queries in getMonitoringData and
            // upDateTimeUTC leave out with questionId NOT in (1, 2, 3).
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
        if (cursor2 != null) cursor2.close();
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
        if (cursor3 != null && cursor3.getCount() > 0) {
            cursor3.moveToFirst();
            id = cursor3.getInt(0);
        }
        if (cursor3 != null) cursor3.close();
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
        if (cursor4 != null && cursor4.getCount() > 0) {
            cursor4.moveToFirst();
            id = cursor4.getInt(0);
        }
        if (cursor4 != null) cursor4.close();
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
     * Existence test read straight from the table: the first row for the pair counts as existing
     * when its id is positive. The cursor is closed before returning.
     */
    private boolean isDataExistInDb(int visitId, int questionId) {
        String[] projection = new String[]{"id"};
        String selection = "visitId = ? AND questionId = ?";
        String[] selectionArgs = new String[]{String.valueOf(visitId), String.valueOf(questionId)};
        Cursor cursor = dbHelper.getReadableDatabase().query("dr_pt_selfMonitor", projection, selection, selectionArgs, null, null, null);
        boolean exists = false;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            exists = id > 0;
        }
        if (cursor != null) cursor.close();
        return exists;
    }

    /**
     * Gson type tokens built once per instance. They are reused to decode sub-item lists
     * (typeCategoryItemName) and colour-band lists (typeDashBoardColor) from stored JSON text.
     */
    Type typeCategoryItemName = new TypeToken<ArrayList<CategoryItemName>>() {
    }.getType();
    Type typeDashBoardColor = new TypeToken<ArrayList<DashboardColorDetail>>() {
    }.getType();
    /**
     * Shared by all the mapping code in this class and assigned in both constructors.
     */
    Gson gson;

    @Override
    public ArrayList<MonitoringEntity> data_Cast_From_DoctorPatientSelfMonitoring_TO_DrPtSelfMonitoring(String jsonResponse) {
        return data_CastFrom_DoctorPatientSelfMonitoring_TO_DrPtSelfMonitoring(jsonResponse);
    }

    /**
     * Public list type for Gson, used to map a ptMonitorResponse array into MonitoringEntity
     * objects.
     */
    public Type typeMonitoringEntity = new TypeToken<ArrayList<MonitoringEntity>>() {
    }.getType();

    /**
     * Formats percentages with two decimals; for example, 33.3333 becomes "33.33". Shared by the
     * pattern calculations.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Columns read by getAllItemName. They carry only the item definition, so the dashboard reader
     * finds none of its optional reading columns and leaves value, unit and the time fields unset.
     */
    String[] projectionSelfMonitoring = new String[]{"id", "complaintId", "categoryName",
            "questionId", "itemName",
            "optionValue", "itemRegionalName",
            "subitems"
    };

    /**
     * Projection for the dashboard join of definitions with readings. The SELECT has a single
     * max() aggregate and is grouped by item, so SQLite takes the other pt_health_monitoring
     * columns from the row holding the latest updatedDateTimeUTC; each card therefore shows its
     * newest reading. The month case divides the millisecond time by 1000 for strftime and turns
     * the month number into a three-letter label.
     */
    String[] projection = new String[]{
            DrPtSelfMonitoring.setPrfix("id"),
            DrPtSelfMonitoring.setPrfix("complaintId"),
            DrPtSelfMonitoring.setPrfix("categoryName"),
            DrPtSelfMonitoring.setPrfix("questionId"),
            DrPtSelfMonitoring.setPrfix("itemName"),
            // the dashboard cards read the item's place (Vitals or not) with its value
            DrPtSelfMonitoring.setPrfix("xmlLocation"),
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
     * Every column of a pt_health_monitoring row plus the month label. It serves the unsynced and
     * per-item history queries read by getAllItemUsingCursorForUnsyncAndDetailPage, which expects
     * all of these names in the cursor.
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

    String selection = "patient_id = ?  AND xmlLocation != 'Hide' AND (value != NULL OR value != '')";

    /**
     * Rows of one patient with a given sync_flag; used with flag 1 to collect readings that still
     * need uploading.
     */
    String selection1 = "patient_id = ? AND sync_flag = ?";

    /**
     * One patient's readings for one item name, for the item's history.
     */
    String selection2 = "patient_id = ? AND itemName = ?";



    @Override
    public ArrayList<MonitoringEntity> getMonitoringDataName(int patientId) {
        return getAllItemName(patientId);
    }

    /**
     * Item definitions only, read with projectionSelfMonitoring, so the returned entities carry no
     * reading values. getDashboardDataForMonitoring falls back to this list when the dashboard
     * join returns nothing.
     */
    private ArrayList<MonitoringEntity> getAllItemName(int patientId) {
        ArrayList<MonitoringEntity> monitoringEntities = new ArrayList<>();

        String[] projection = {
                "id",
                "complaintId",
                "categoryName",
                "questionId",
                "itemName",
                "optionValue",
                "itemRegionalName",
                "subitems"};

        // Falls back to patientId 0 (default rows) when the patient has no rows of its own
        String selection = "patientId = (SELECT case when (SELECT count(*) as number from dr_pt_selfMonitor where patientId = " + patientId + ")  > 0 then  " + patientId + " else 0 end as record from dr_pt_selfMonitor  LIMIT 1)";
        String[] selectionArgs = {String.valueOf(patientId)};

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // On an empty table, the subquery in the selection yields NULL; patientId = NULL then
        // matches no row and the list is empty. The rows are read as DISTINCT across the selected
        // columns.
        Cursor c = db.query(true,
                "dr_pt_selfMonitor",// Table name
                projectionSelfMonitoring,         // Columns to return
                selection,                      //columns for the WHERE clause
                null,                          // selectionArgs
                null,                          // groupBy
                null,                          // having
                null,                          // sortOrder
                null
        );

       boolean isCursor = false;
       if (c != null) {
           isCursor = true;
       }
       boolean isCursorCount = false;
        if(c.getCount() > 0){
            isCursorCount = true;
        }

        // Both flags must hold before the rows are mapped; an empty cursor yields an empty list.
        if(isCursor & isCursorCount){
            monitoringEntities.addAll(getAllItemUsingCursorForDashboard(c));
        }

        return monitoringEntities;
    }

    @Override
    public MonitoringEntity dataCastInDrPtSelfMonitor(JsonObject object) {
        return dataCastInDrPtSelfMonitoring(object);
    }

    /**
     * Maps one item JSON object onto a MonitoringEntity through CategoryItemName. Optional text
     * fields are copied only when non-empty, so the entity keeps its defaults otherwise.
     * questionId must be numeric when present, or Integer.parseInt throws NumberFormatException.
     */
    private MonitoringEntity dataCastInDrPtSelfMonitoring(JsonObject object) {
        MonitoringEntity drPtSelfMonitoring = new MonitoringEntity();
        CategoryItemName categoryItemName = gson.fromJson(object, CategoryItemName.class);

            drPtSelfMonitoring.setItemName(categoryItemName.getItemName());
            drPtSelfMonitoring.setUiControl(categoryItemName.getUiControl());
            if (!TextUtils.isEmpty(categoryItemName.getMinValue())) {
                drPtSelfMonitoring.setMinValue(categoryItemName.getMinValue());
            }
            if (!TextUtils.isEmpty(categoryItemName.getMaxValue())) {
                drPtSelfMonitoring.setMaxValue(categoryItemName.getMaxValue());
            }

            if (!TextUtils.isEmpty(categoryItemName.getFrequency())) {
                drPtSelfMonitoring.setFrequency(categoryItemName.getFrequency());
            }
            if (!TextUtils.isEmpty(categoryItemName.getAge())) {
                drPtSelfMonitoring.setAge(categoryItemName.getAge());
            }
            drPtSelfMonitoring.setGender(categoryItemName.getGender());
            drPtSelfMonitoring.setXmlLocation(categoryItemName.getXmlLocation());
            if (!TextUtils.isEmpty(categoryItemName.getQuestionId())) {
                drPtSelfMonitoring.setQuestionId(Integer.parseInt(categoryItemName.getQuestionId()));
            }
            if (!TextUtils.isEmpty(categoryItemName.getNextQuestion())) {
                drPtSelfMonitoring.setNextQuestion(categoryItemName.getNextQuestion());
            }
            if (categoryItemName.getItemRegionalName() != null) {
                String value = categoryItemName.getItemRegionalName().toString();

                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(value).getAsJsonObject();
                drPtSelfMonitoring.setItemRegionalName(jsonObject);
            }
            // The raw JsonArray is taken from the source object instead of re-serialising the
            // typed list, so every field of the original option objects is kept. The typed
            // OptionValue list is stored as well.
            if (object.has("optionValue") && categoryItemName.getOptionValue() != null &&
                    categoryItemName.getOptionValue().size() > 0) {
                drPtSelfMonitoring.setOptionValue(object.getAsJsonArray("optionValue"));
                Type type = new TypeToken<ArrayList<CategoryItemName.OptionValue>>() {
                }.getType();
                drPtSelfMonitoring.setOptionValues(gson.fromJson(drPtSelfMonitoring.getOptionValue(), type));
            }

            if (object.has("subitems") && categoryItemName.getSubitems() != null &&
                    categoryItemName.getSubitems().size() > 0) {
                drPtSelfMonitoring.setSubitems(object.getAsJsonArray("subitems"));
            }
        // Logs the whole mapped entity as JSON at error level.
        Log.e("updated json: ", gson.toJson(drPtSelfMonitoring));
        return drPtSelfMonitoring;
    }

    /**
     * Parses the server answer {"fetchDrPtSelfMonitoring": [...]}. Each record carries patient,
     * doctor and visit ids, a radar period, and jsonData: a JSON array of category groups, each
     * holding an items array. One MonitoringEntity is produced per item, with the record's ids and
     * period and the group's complaintId and categoryName; 2 records of 3 groups with 4 items each
     * give 24 entities. Only JSONException is caught: it stops parsing, and the entities built so
     * far are returned.
     */
    private ArrayList<MonitoringEntity> data_CastFrom_DoctorPatientSelfMonitoring_TO_DrPtSelfMonitoring(String result){
        JSONArray jsonArray;
        ArrayList<DoctorPatientSelfMonitoring> doctorPatientSelfMonitorings = new ArrayList<>();
        ArrayList<MonitoringEntity> monitoringEntities = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(result);

            jsonArray = jsonObject.getJSONArray("fetchDrPtSelfMonitoring");
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject doctorPatientSelfMonitoringJsonObj = jsonArray.getJSONObject(index);
                DoctorPatientSelfMonitoring doctorPatientSelfMonitoring = gson.fromJson(doctorPatientSelfMonitoringJsonObj.toString(), DoctorPatientSelfMonitoring.class);
                doctorPatientSelfMonitorings.add(doctorPatientSelfMonitoring);
            }

            if (doctorPatientSelfMonitorings.size() > 0) {
                for(DoctorPatientSelfMonitoring doctorPatientSelfMonitoring : doctorPatientSelfMonitorings){
                    // Ids arrive as strings and are parsed here. A non-numeric id throws
                    // NumberFormatException, which the catch below does not handle.
                    int patientId= Integer.parseInt(doctorPatientSelfMonitoring.getPatientId());
                    int doctorId= Integer.parseInt(doctorPatientSelfMonitoring.getDoctorId());
                    int visitId= Integer.parseInt(doctorPatientSelfMonitoring.getVisitId());
                    long startDate= doctorPatientSelfMonitoring.getRadarStartDateUtc();
                    long endDate= doctorPatientSelfMonitoring.getRadarEndDateUtc();
                    int duration= doctorPatientSelfMonitoring.getRadarDuration();
                    String durationMode= doctorPatientSelfMonitoring.getRadarDurationMode();
                    String jsonString=doctorPatientSelfMonitoring.getJsonData();

                    String value = jsonString;
                    JsonParser parser = new JsonParser();
                    // jsonData must hold a JSON array; getAsJsonArray throws IllegalStateException
                    // for any other JSON type.
                    JsonArray jsonArrays = parser.parse(value).getAsJsonArray();

                    if (jsonArrays.size() > 0) {
                        for (int jsonLoop = 0; jsonLoop < jsonArrays.size(); jsonLoop++) {
                            SelfMonitoringItems selfMonitoringItems = gson.fromJson(jsonArrays.get(jsonLoop), SelfMonitoringItems.class);
                            ArrayList<CategoryItemName> categoryItemNames = selfMonitoringItems.getArrayList();
                            if(categoryItemNames.size() > 0){

                                for(int itemNames=0 ; itemNames < categoryItemNames.size() ;itemNames++){
                                    MonitoringEntity monitoringEntity1 = new MonitoringEntity();
                                    monitoringEntity1.setPatientId(patientId);
                                    monitoringEntity1.setDoctorId(doctorId);
                                    monitoringEntity1.setVisitId(visitId);
                                    monitoringEntity1.setRadarStartDateUtc(startDate);
                                    monitoringEntity1.setRadarEndDateUtc(endDate);
                                    monitoringEntity1.setRadarDuration(duration);
                                    monitoringEntity1.setRadarDurationMode(durationMode);
                                    // Group-level fields are shared by every item of the group;
                                    // item-level fields come from the CategoryItemName at the same
                                    // index.
                                    monitoringEntity1.setComplaintId(selfMonitoringItems.getComplaintId());
                                    monitoringEntity1.setCategoryName(selfMonitoringItems.getCategoryName());
                                    monitoringEntity1.setItemName(categoryItemNames.get(itemNames).getItemName());
                                    monitoringEntity1.setUiControl(categoryItemNames.get(itemNames).getUiControl());
                                    if (!TextUtils.isEmpty(categoryItemNames.get(itemNames).getMinValue())) {
                                        monitoringEntity1.setMinValue(categoryItemNames.get(itemNames).getMinValue());
                                    }

                                    if (!TextUtils.isEmpty(categoryItemNames.get(itemNames).getMaxValue())) {
                                        monitoringEntity1.setMaxValue(categoryItemNames.get(itemNames).getMaxValue());
                                    }
                                    if (!TextUtils.isEmpty(categoryItemNames.get(itemNames).getFrequency())) {
                                        monitoringEntity1.setFrequency(categoryItemNames.get(itemNames).getFrequency());
                                    }
                                    if (!TextUtils.isEmpty(categoryItemNames.get(itemNames).getAge())) {
                                        monitoringEntity1.setAge(categoryItemNames.get(itemNames).getAge());
                                    }
                                    monitoringEntity1.setGender(categoryItemNames.get(itemNames).getGender());
                                    monitoringEntity1.setXmlLocation(categoryItemNames.get(itemNames).getXmlLocation());
                                    if (!TextUtils.isEmpty(categoryItemNames.get(itemNames).getQuestionId())) {
                                        monitoringEntity1.setQuestionId(Integer.parseInt(categoryItemNames.get(itemNames).getQuestionId()));
                                    }
                                    if (!TextUtils.isEmpty(categoryItemNames.get(itemNames).getNextQuestion())) {
                                        monitoringEntity1.setNextQuestion(categoryItemNames.get(itemNames).getNextQuestion());
                                    }
                                    if (categoryItemNames.get(itemNames).getItemRegionalName() != null) {
                                        monitoringEntity1.setItemRegionalName(categoryItemNames.get(itemNames).getItemRegionalName());
                                    }

                                    // Reads the raw optionValue array from the items array at the
                                    // same index as the typed list. getArrayList must keep the
                                    // order of the JSON items array for the two to line up.
                                    if (jsonArrays.get(jsonLoop).getAsJsonObject().getAsJsonArray("items").get(itemNames).getAsJsonObject().has("optionValue") && categoryItemNames.get(itemNames).getOptionValue() != null &&
                                            categoryItemNames.get(itemNames).getOptionValue().size() > 0) {
                                        monitoringEntity1.setOptionValue(jsonArrays.get(jsonLoop).getAsJsonObject().getAsJsonArray("items").get(itemNames).getAsJsonObject().getAsJsonArray("optionValue"));
                                        Type type = new TypeToken<ArrayList<CategoryItemName.OptionValue>>() {
                                        }.getType();
                                        monitoringEntity1.setOptionValues(gson.fromJson(monitoringEntity1.getOptionValue(), type));
                                    }

                                    if (jsonArrays.get(jsonLoop).getAsJsonObject().getAsJsonArray("items").get(itemNames).getAsJsonObject().has("subitems") && categoryItemNames.get(itemNames).getSubitems() != null &&
                                            categoryItemNames.get(itemNames).getSubitems().size() > 0) {
                                        monitoringEntity1.setSubitems(jsonArrays.get(jsonLoop).getAsJsonObject().getAsJsonArray("items").get(itemNames).getAsJsonObject().getAsJsonArray("subitems"));
                                    }
                                    monitoringEntities.add(monitoringEntity1);
                                }
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return monitoringEntities;
    }

    @Override
    public CategoryItemName getDataFromCategory(JsonObject object) {
        return getDataFromCategoryJson(object);
    }

    private CategoryItemName getDataFromCategoryJson(JsonObject object) {
        return gson.fromJson(object, CategoryItemName.class);
    }

    @Override
    public JsonObject getJsonArrayForMonitoringFromAssetFile() {
        return getJsonArrayForMonitoring();
    }

    /**
     * Loads a JSON document shipped with the app through Helper.ReadFromfile and parses it. The
     * root must be an object, or getAsJsonObject throws IllegalStateException.
     */
    private JsonObject getJsonArrayForMonitoring(){
        String result = Helper.ReadFromfile("dashboard_detail_data.json", context);
        JsonParser parser = new JsonParser();
        JsonObject response_json = parser.parse(result).getAsJsonObject();
        return response_json;
    }

    @Override
    public JsonObject getJsonArrayForMonitoringFromAssetFile(String filePath) {
        return getJsonArrayForMonitoring(filePath);
    }
    private JsonObject getJsonArrayForMonitoring(String filePath){
        String result = Helper.ReadFromfile(filePath, context);
        JsonParser parser = new JsonParser();
        JsonObject response_json = parser.parse(result).getAsJsonObject();
        return response_json;
    }

    @Override
    public ArrayList<MonitoringEntity> getMonitoringData(JsonObject object) {
        return getMonitoringDataFromJsonArray(object);
    }

    /**
     * Expects a ptMonitorResponse array. Gson returns null for a null element, so a missing key
     * gives the caller null instead of an empty list.
     */
    private ArrayList<MonitoringEntity> getMonitoringDataFromJsonArray(JsonObject object){
        JsonArray  jsonArray  = object.getAsJsonArray("ptMonitorResponse");
        ArrayList<MonitoringEntity> monitoringEntitys = gson.fromJson(jsonArray, typeMonitoringEntity);
        return monitoringEntitys;
    }

    @Override
    public ArrayList<CategoryItemName> getCategoryDataMonitoring(int num, String categoryName, boolean isBack) {
        return getMonitoringData(num, categoryName, isBack);
    }




	/**
	 * Returns entry-form definitions as CategoryItemName objects, using one of three queries. With
	 * an item name and isAllFields, it takes the newest complaintId 60000 row of that name from
	 * any patient. With an item name only, it uses otherSelfMonitorSql. With no item name, it uses
	 * selfMonitorSql, the list of items due now. Rows are mapped field by field below.
	 */
	private ArrayList<CategoryItemName> getMonitoringData(int patientId, String itemName, boolean isAllFields){
		// Columns for the single-item path. mandatory is not among them, which is why the mapper
		// checks the cursor's column names before reading it.
		String[] colNames4 = {"complaintId", "categoryName", "questionId", "itemName", "optionValue",
				"itemRegionalName", "subitems", "uiControl", "inputType", "minValue", "maxValue", "unit", "frequency",
				"questionId", "nextQuestion", "displayChart", "monthCalendar",
				"dateCalender", "displayBlockPattern", "displayBlockPatternType", "range", "xmlLocation"};

		String sql = "SELECT dr.patientId, dr.doctorId, dr.radarEndDateUtc, dr.complaintId, dr.categoryName, " +
				"dr.itemName, dr.xmlLocation, dr.itemRegionalName, dr.optionValue, dr.minValue, dr.maxValue, dr.uiControl, " +
				" dr.frequency, " +
				"dr.inputType, dr.unit, dr.questionId, dr.nextQuestion, dr.displayChart, dr.monthCalendar, " +
				" dr.dateCalender, dr.displayBlockPattern, dr.displayBlockPatternType, dr.range, dr.subitems, " +
				" (SELECT COUNT(*) AS number FROM dr_pt_selfMonitor WHERE patientId = "+patientId+") as count, " +
				" (SELECT max(updatedDateTimeUTC) from pt_health_monitoring WHERE itemName = pt.itemName and " +
				" patientId = "+patientId+" GROUP by itemName) as maximum from dr_pt_selfMonitor dr, " +
				" patient_on_radar_entity pre LEFT Join pt_health_monitoring as pt on dr.itemName = pt.itemName " +
				"where " +
				" dr.questionId NOT in (1, 2, 3)  AND CASE WHEN (SELECT count(*) from dr_pt_selfMonitor dr, " +
				" patient_on_radar_entity pre WHERE(dr.patientId = "+patientId+" AND pre.payment_done = 1 " +
				" AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc " +
				"AND dr.doctorId = pre.doctor_id)) > 0  THEN (dr.patientId = "+patientId+" AND pre.payment_done = 1 " +
				"AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc  AND dr.doctorId = pre.doctor_id)else dr." +
				"patientId = 0 END AND " +
				"CASE WHEN dr.frequency in (0, -1)  THEN dr.frequency in (0, -1) " +
				"WHEN dr.frequency > 0 THEN  " +
				"julianday('now') - (CASE WHEN round(julianday(strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime'))) is NULL " +
				" THEN 0 else round(julianday(strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime'))) END) >= dr.frequency " +
				" END GROUP BY dr.itemName ORDER BY dr.questionId";

		String profileBuilderSql = "SELECT dr.patientId, dr.doctorId, dr.radarEndDateUtc, dr.complaintId, dr.categoryName, dr.itemName, dr.xmlLocation, dr.itemRegionalName, dr.optionValue, dr.minValue, dr.maxValue, dr.uiControl, dr.frequency, dr.inputType, dr.unit, dr.questionId, dr.nextQuestion, dr.displayChart, dr.monthCalendar, dr.dateCalender, dr.mandatory, dr.displayBlockPattern, dr.displayBlockPatternType, dr.range, dr.subitems, (SELECT COUNT(*) AS number FROM dr_pt_selfMonitor WHERE patientId = "+patientId+") as count, (SELECT max(updatedDateTimeUTC) from pt_health_monitoring WHERE itemName = pt.itemName and patientId = "+patientId+" GROUP by itemName) as maximum from dr_pt_selfMonitor dr, patient_on_radar_entity pre LEFT Join pt_health_monitoring as pt on dr.itemName = pt.itemName where (dr.questionId NOT in (1, 2, 3) or dr.questionId is NULL) AND pre.hideDoctorStatus != 1 AND case when (Select count(id) from pt_health_monitoring drp where drp.patient_id = "+patientId+" and  drp.categoryName = 'Profile Builder') == 0 then dr.patientId = 100 WHEN (SELECT count(*) from dr_pt_selfMonitor dr, patient_on_radar_entity pre WHERE (dr.patientId = "+patientId+" AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc AND dr.doctorId = pre.doctor_id  and pre.hideDoctorStatus != 1)) > 0 THEN (dr.patientId = "+patientId+" AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc AND dr.doctorId = pre.doctor_id  and pre.hideDoctorStatus != 1) else dr.patientId = 0 END AND CASE  WHEN dr.frequency = -1 THEN (SELECT count(itemName) from pt_health_monitoring where itemName = dr.itemName and patientId = dr.patientId and frequency = -1) == 0 WHEN dr.frequency > 0 THEN julianday('now') - (CASE WHEN round(julianday(strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime'))) is NULL THEN 0 else round(julianday(strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime'))) END) >= dr.frequency ELSE dr.frequency  = 0 END GROUP BY dr.itemName ORDER BY dr.questionId";

		// Items due now for this patient. The patient's own rows are used when a paid, unhidden
		// doctor link with an unexpired radarEndDateUtc exists; otherwise the default patientId 0
		// rows are used. Frequency decides whether an item is due: -1 means due until a reading
		// with frequency -1 exists; 0 is listed every time; a positive value means due once that
		// many days have passed since the local date of the latest reading, or when there is no
		// reading. With frequency 7, a latest reading about 10 days back is due and one 3 days
		// back is not.
		String selfMonitorSql = "SELECT dr.patientId, dr.doctorId, dr.radarEndDateUtc, dr.complaintId, dr.categoryName, dr.itemName, dr.xmlLocation, dr.itemRegionalName, dr.optionValue, dr.minValue, dr.maxValue, dr.uiControl, dr.frequency, dr.inputType, dr.unit, dr.questionId, dr.nextQuestion, dr.displayChart, dr.monthCalendar, dr.dateCalender, dr.mandatory, dr.displayBlockPattern, dr.displayBlockPatternType, dr.range, dr.subitems, (SELECT COUNT(*) AS number FROM dr_pt_selfMonitor WHERE patientId = "+patientId+") as count, (SELECT max(updatedDateTimeUTC) from pt_health_monitoring WHERE itemName = pt.itemName and patientId = "+patientId+" GROUP by itemName) as maximum from dr_pt_selfMonitor dr, patient_on_radar_entity pre LEFT Join pt_health_monitoring as pt on dr.itemName = pt.itemName where (dr.questionId NOT in (1, 2, 3) or dr.questionId is NULL) AND pre.hideDoctorStatus != 1 AND case WHEN (SELECT count(*) from dr_pt_selfMonitor dr, patient_on_radar_entity pre WHERE (dr.patientId = "+patientId+" AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc AND dr.doctorId = pre.doctor_id  and pre.hideDoctorStatus != 1)) > 0 THEN (dr.patientId = "+patientId+" AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc AND dr.doctorId = pre.doctor_id  and pre.hideDoctorStatus != 1) else dr.patientId = 0 END AND CASE  WHEN dr.frequency = -1 THEN (SELECT count(itemName) from pt_health_monitoring where itemName = dr.itemName and patientId = dr.patientId and frequency = -1) == 0 WHEN dr.frequency > 0 THEN julianday('now') - (CASE WHEN round(julianday(strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime'))) is NULL THEN 0 else round(julianday(strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime'))) END) >= dr.frequency ELSE dr.frequency  = 0 END GROUP BY dr.itemName ORDER BY dr.questionId";

		// One item's definition for this patient. It uses the patient's own rows when a paid,
		// unhidden link whose radarEndDate is still ahead exists, and the default patientId 0 rows
		// otherwise. GROUP BY returns one row per name, and the item name is bound as the only
		// parameter.
		String otherSelfMonitorSql = "SELECT drpt.complaintId, drpt.categoryName, drpt.questionId, drpt.itemName, " +
				"drpt.optionValue, drpt.itemRegionalName, drpt.subitems, drpt.uiControl, drpt.inputType, drpt.minValue, " +
				"drpt.maxValue, drpt.unit, drpt.frequency, drpt.questionId, drpt.nextQuestion, drpt.displayChart, " +
				"drpt.monthCalendar, drpt.dateCalender, drpt.displayBlockPattern, drpt.displayBlockPatternType, " +
				"drpt.range, drpt.xmlLocation " +
				"FROM dr_pt_selfMonitor as drpt " +
				"WHERE drpt.itemName = ? and case when ((SELECT count(*) from dr_pt_selfMonitor dr, " +
				"patient_on_radar_entity pre WHERE dr.patientId = "+patientId+" AND pre.payment_done = 1 " +
				"AND strftime('%s', 'now')*1000 < pre.radarEndDate AND dr.doctorId = pre.doctor_id  and pre.hideDoctorStatus != 1) > 0 ) then drpt." +
				"patientId = "+patientId+" else drpt.patientId = 0 END group by drpt.itemName";

		String PATIENT_QUERY =
				"patientId = (SELECT " +
						"case when " +
						"(SELECT count(*) as number from dr_pt_selfMonitor where patientId = " + String.valueOf(patientId) + ") " +
						" > 0 then  "+ String.valueOf(patientId) + " else 0 end as record from dr_pt_selfMonitor  LIMIT 1)";
		Cursor cursor = null;
		if(!TextUtils.isEmpty(itemName)) {
			String selection = "itemName = ?";

			// isAllFields restricts the lookup to complaintId 60000 rows and takes the highest id,
			// so at most one definition comes back and no patient filter applies.
			if (isAllFields) {
				selection += " AND complaintId = 60000";
				cursor = dbHelper.getReadableDatabase().query("dr_pt_selfMonitor", colNames4, selection, new String[]{itemName},
						null,
						null,
						"id DESC",
						"1");
			}
			else {
				cursor = dbHelper.getReadableDatabase().rawQuery(otherSelfMonitorSql, new String[]{itemName});
			}
		}
		else{
			// dr is cross-joined with patient_on_radar_entity and filtered on pre.hideDoctorStatus
			// != 1, so the result is empty unless at least one such link row exists, even for
			// default items; a NULL hideDoctorStatus does not pass that test. GROUP BY dr.itemName
			// folds the duplicate rows the join creates, and ORDER BY questionId fixes the form
			// order.
			cursor = dbHelper.getReadableDatabase().rawQuery(selfMonitorSql, null);
		}
		ArrayList<CategoryItemName> categoryItemNameList = new ArrayList<>();

		if(cursor != null & cursor.getCount() > 0){
			String[] columnNames = cursor.getColumnNames();
			List<String> strings = new ArrayList<>(Arrays.asList(columnNames));

			cursor.moveToFirst();
			do {
				CategoryItemName categoryItemName = new CategoryItemName();
				categoryItemName.setComplaintId(cursor.getInt(cursor.getColumnIndex("complaintId")));
				categoryItemName.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
				categoryItemName.setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
				// questionId is set twice. getInt here turns NULL into "0"; the later getString
				// call leaves NULL as null, and that second value is the one kept.
				categoryItemName.setQuestionId(""+cursor.getInt(cursor.getColumnIndex("questionId")));

				// Stored JSON text is decoded into typed lists; a null column leaves the field
				// unset.
				if (cursor.getString(cursor.getColumnIndex("optionValue")) != null){
					Type listType = new TypeToken<ArrayList<CategoryItemName.OptionValue>>(){}.getType();
					ArrayList<CategoryItemName.OptionValue> optionValueArray = gson.fromJson(cursor.getString(cursor.getColumnIndex("optionValue")), listType);
					categoryItemName.setOptionValue(optionValueArray);
				}
				if (cursor.getString(cursor.getColumnIndex("itemRegionalName")) != null){
					JsonElement jsonElement = new JsonParser().parse(cursor.getString(cursor.getColumnIndex("itemRegionalName")));
					categoryItemName.setItemRegionalName(jsonElement.getAsJsonObject());
				}
				if(cursor.getString(cursor.getColumnIndex("subitems")) != null){
					Type listType10 = new TypeToken<ArrayList<CategoryItemName>>(){}.getType();
					ArrayList<CategoryItemName> categoryItemName10 = gson.fromJson(cursor.getString(cursor.getColumnIndex("subitems")), listType10);
					categoryItemName.setSubitems(categoryItemName10);
				}
				categoryItemName.setUiControl(cursor.getString(cursor.getColumnIndex("uiControl")));
				categoryItemName.setInputType(cursor.getString(cursor.getColumnIndex("inputType")));
				categoryItemName.setMinValue(cursor.getString(cursor.getColumnIndex("minValue")));
				categoryItemName.setMaxValue(cursor.getString(cursor.getColumnIndex("maxValue")));
				categoryItemName.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
				categoryItemName.setFrequency(cursor.getString(cursor.getColumnIndex("frequency")));
				categoryItemName.setQuestionId(cursor.getString(cursor.getColumnIndex("questionId")));
				categoryItemName.setNextQuestion(cursor.getString(cursor.getColumnIndex("nextQuestion")));
				// Display flags are stored as 1 or 0; any other value, NULL included, reads as
				// false.
				int displayChart = cursor.getInt(cursor.getColumnIndex("displayChart"));
				if(displayChart == 1){
					categoryItemName.setDisplayChart(true);
				}
				else{
					categoryItemName.setDisplayChart(false);
				}
				displayChart = cursor.getInt(cursor.getColumnIndex("monthCalendar"));
				if(displayChart == 1){
					categoryItemName.setMonthCalendar(true);
				}
				else{
					categoryItemName.setMonthCalendar(false);
				}
				displayChart = cursor.getInt(cursor.getColumnIndex("dateCalender"));
				if(displayChart == 1){
					categoryItemName.setDateCalender(true);
				}
				else{
					categoryItemName.setDateCalender(false);
				}
				// "mandatory" is only selected by some of the queries
				if (strings.contains("mandatory")) {
					categoryItemName.setMandatory(String.valueOf(cursor.getInt(cursor.getColumnIndex("mandatory"))));
				}
				displayChart = cursor.getInt(cursor.getColumnIndex("displayBlockPattern"));
				if(displayChart == 1){
					categoryItemName.setDisplayBlockPattern(true);
				}
				else{
					categoryItemName.setDisplayBlockPattern(false);
				}
				categoryItemName.setDisplayBlockPatternType(cursor.getString(cursor.getColumnIndex("displayBlockPatternType")));
				// range holds a JSON array of colour bands. It is kept here as a JsonArray and
				// decoded into DashboardColorDetail objects by the pattern code.
				if (cursor.getString(cursor.getColumnIndex("range")) != null){
					String rangeString = cursor.getString(cursor.getColumnIndex("range"));
					JsonElement jsonElement = new JsonParser().parse(rangeString);
					categoryItemName.setRange(jsonElement.getAsJsonArray());
				}
				categoryItemName.setXmlLocation(cursor.getString(cursor.getColumnIndex("xmlLocation")));

				categoryItemNameList.add(categoryItemName);
			}while (cursor.moveToNext());
		}

		return categoryItemNameList;
	}

	@Override
	public int addMonitoringRsponse(ArrayList<MonitoringEntity> list) {
		return addMonitoringResponseData(list);
	}

	@Override
	public int addMonitoringRsponseUsingCategoryItem(ArrayList<CategoryItemName> monitoringList, String categoryName, String itemName, int patId, String remark) {
			return addMonitoringResponseData(monitoringList, categoryName, itemName, patId, remark);
	}

	// Stores the monitoring responses through the content provider and notifies when rows were inserted
	private int addMonitoringResponseData(ArrayList<MonitoringEntity> monitoringList){
		// Count returned by bulkInsert. It stays 0 for a null or empty list, and no broadcast is
		// sent in that case.
		int insertRowCount = 0;
		if(monitoringList != null &&  monitoringList.size() > 0){
			ContentValues[] values = new ContentValues[monitoringList.size()];
			for(int i = 0; i < monitoringList.size(); i++){
				MonitoringEntity entity = monitoringList.get(i);
				ContentValues value = new ContentValues();
				value.put("patient_id", entity.getPatientId());
				value.put("doctor_id", entity.getDoctorId());
				value.put("clinic_id", entity.getClinicId());
				value.put("complaintId", entity.getComplaintId());
				value.put("categoryName", entity.getCategoryName());
				value.put("itemName", entity.getItemName());
				value.put("xmlLocation", entity.getXmlLocation());
				if(entity.getItemRegionalName() != null){
					value.put("itemRegionalName", entity.getItemRegionalName().toString());
				}
				// Empty JSON arrays are skipped, so the column stays NULL rather than holding [].
				if(entity.getOptionValue() != null && entity.getOptionValue().size() > 0){
					JsonArray jsonArray = entity.getOptionValue();
					value.put("optionValue", gson.toJson(jsonArray));
				}
				value.put("minValue", entity.getMinValue());
				value.put("maxValue", entity.getMaxValue());
				value.put("uiControl", entity.getUiControl());
				if(TextUtils.isEmpty(entity.getFrequency()) && entity.getFrequency() == null){
					value.put("frequency", 0);
				}else{
					value.put("frequency", entity.getFrequency());
				}
				value.put("unit", entity.getUnit());
				value.put("questionId", Integer.valueOf(entity.getQuestionId()));
				value.put("nextQuestion", entity.getNextQuestion());
				value.put("displayChart", entity.isDisplayChart());
				value.put("monthCalendar", entity.isMonthCalendar());
				// The entity's isDateCalendar is stored under the column spelled dateCalender, the
				// spelling the queries in this class use.
				value.put("dateCalender", entity.isDateCalendar());
				value.put("displayBlockPattern", entity.isDisplayBlockPattern());
				value.put("displayBlockPatternType", entity.getDisplayBlockPatternType());
				value.put("value", entity.getValue());
				if(entity.getDoctor_detail() != null && entity.getDoctor_detail().size() > 0){
					JsonArray jsonArray = entity.getDoctor_detail();
					String doctorDetails = gson.toJson(jsonArray);
					value.put("doctor_detail", doctorDetails);
				}
				if(entity.getRange() != null && entity.getRange().size() > 0){
					JsonArray jsonArray = entity.getRange();
					String range = gson.toJson(jsonArray);
					value.put("range", range);
				}
				if(entity.getSubitems() != null && entity.getSubitems().size() > 0){
					JsonArray jsonArray = entity.getSubitems();
					String subitems = gson.toJson(jsonArray);
					value.put("subitems", subitems);
				}
				value.put("alertFlag", entity.isAlertFlag());
				value.put("alertForHealth", entity.getAlertForHealth());
				value.put("prefrenceLanguage", entity.getPreferenceLanguage());
				value.put("comments", entity.getComments());
				value.put("notes", entity.getNotes());
				value.put("remark", entity.getRemark());
				value.put("sync_flag", entity.getSync_flag());
				value.put("createdDateTimeUTC", entity.getCreatedDateTimeUTC());
				value.put("updatedDateTimeUTC", entity.getUpdatedDateTimeUTC());
				values[i] = value;
			}
			// All rows go to the provider in one bulkInsert call, and the count it returns drives
			// the broadcast below.
			insertRowCount = contentResolver.bulkInsert(PatientEntityContentProvider.PT_MONITOR_RESPONSE_URI, values);
		}
		if(insertRowCount > 0){
			sendMessagePtVisit(insertRowCount);
		}
		return insertRowCount;
	}




    /**
     * Builds one row per selected item and inserts them all in a single bulk call. Returns the
     * count from bulkInsert, or 0 when the list is null or empty. The items passed in are changed
     * in place: the height value, a weight in lbs (value and unit), min/max values, alert flags and sub-item option lists.
     */
    private int addMonitoringResponseData(ArrayList<CategoryItemName> categoryItemNames, String patientId, String monitorBookmarkCond, int syncFlag, String remarkVal) {
        ContentValues[] cValues = null;
        int returnedId = 0;
        Calendar calendar = Calendar.getInstance();
        if (categoryItemNames != null && categoryItemNames.size() > 0) {
            // The array has one slot per item, but only selected items fill a slot. The slots of
            // unselected items stay null, and the whole array is passed to bulkInsert.
            cValues = new ContentValues[categoryItemNames.size()];
            for (int i = 0; i < categoryItemNames.size(); i++) {

                CategoryItemName categoryItemName = categoryItemNames.get(i);
                if (categoryItemName.isSelected()) {
                    ContentValues values = new ContentValues();
                    // doctor_id 1 and clinic_id 2010 are fixed for these entries.
                    // saveResponseDataOfMonitoring writes the same pair, and getDoctorsList lists
                    // it first.
                    values.put("patient_id", patientId);
                    values.put("doctor_id", 1);
                    values.put("clinic_id", 2010);
                    values.put("complaintId", categoryItemName.getComplaintId());
                    values.put("categoryName", categoryItemName.getCategoryName());
                    values.put("itemName", categoryItemName.getItemName());
                    values.put("xmlLocation", categoryItemName.getXmlLocation());

                    if (categoryItemName.getItemRegionalName() != null)
                        values.put("itemRegionalName", categoryItemName.getItemRegionalName().toString());

                    values.put("uiControl", categoryItemName.getUiControl());

                    if (TextUtils.isEmpty(categoryItemName.getFrequency()) && categoryItemName.getFrequency() == null)
                        values.put("frequency", 0);
                    else
                        values.put("frequency", categoryItemName.getFrequency());

                    values.put("questionId", categoryItemName.getQuestionId());
                    values.put("nextQuestion", categoryItemName.getNextQuestion());
                    values.put("displayChart", categoryItemName.isDisplayChart());
                    values.put("monthCalendar", categoryItemName.isMonthCalendar());
                    values.put("dateCalender", categoryItemName.isDateCalender());
                    values.put("displayBlockPattern", categoryItemName.isDisplayBlockPattern());
                    values.put("displayBlockPatternType", categoryItemName.getDisplayBlockPatternType());

                    // A Height in any unit other than cm is stored converted, with unit cm, and
                    // the caller's item gets the converted value while its unit field keeps the
                    // original text. These comparisons call getItemName and getUnit directly, so
                    // both must be non-null.
                    if (categoryItemName.getItemName().equalsIgnoreCase("Height") && !categoryItemName.getUnit().equalsIgnoreCase("cm")) {
                        values.put("value", CommonCodeUtils.convertHeightIntoCms(categoryItemName.getValue()));
                        values.put("unit", "cm");
                        categoryItemName.setValue(String.valueOf(CommonCodeUtils.convertHeightIntoCms(categoryItemName.getValue())));
                    } else if (categoryItemName.getItemName().equalsIgnoreCase("Weight") && categoryItemName.getUnit().equalsIgnoreCase("lbs")) {
                        values.put("value", CommonCodeUtils.convertWeightIntoKg(Double.parseDouble(categoryItemName.getValue()), categoryItemName.getUnit(), context));
                        values.put("unit", "kg");
                        categoryItemName.setValue(String.valueOf(CommonCodeUtils.convertWeightIntoKg(Double.parseDouble(categoryItemName.getValue()), categoryItemName.getUnit(), context)));
                        categoryItemName.setUnit("kg");
                    } else {
                        values.put("value", categoryItemName.getValue());
                        values.put("unit", categoryItemName.getUnit());
                    }

                    // first_value and last_value split the stored value on "/": "120/80" gives 120
                    // and 80, while "72" gives 72 and no last_value. The split uses the value
                    // after any unit conversion above.
                    if (!TextUtils.isEmpty(categoryItemName.getValue())) {
                        String[] splitVal = categoryItemName.getValue().split("/");
                        values.put("first_value", splitVal[0]);
                        if (categoryItemName.getValue().contains("/"))
                            values.put("last_value", splitVal[1]);
                    }

                    /** if selected any option value, then added into that */
                    if (categoryItemName.getXmlLocation() != null && !categoryItemName.getXmlLocation().equalsIgnoreCase("Vitals")) {
                        if (categoryItemName.getOptionValue() != null && categoryItemName.getOptionValue().size() > 0) {

                            ArrayList<OptionValue> optionValues = new ArrayList<>();
                            if (!categoryItemName.getXmlLocation().equalsIgnoreCase("Vitals")) {
                                categoryItemName.setMinValue(categoryItemName.getOptionValue().get(0).getId());
                                categoryItemName.setMaxValue(categoryItemName.getOptionValue().get(categoryItemName.getOptionValue().size() - 1).getId());
                                for (OptionValue optionValue : categoryItemName.getOptionValue()) {
                                    if (optionValue.isOptionSelected()) {
                                        optionValues.add(optionValue);
                                        // An alerting option raises the item's alert flag; a
                                        // non-alerting one leaves the flag as it was.
                                        if (optionValue.isAlertFlag())
                                            categoryItemName.setAlertFlag(optionValue.isAlertFlag());

                                        values.put("value", optionValue.getDisplayLabel());
                                        values.put("first_value", optionValue.getDisplayLabel());
                                        break;
                                    }
                                }
                            } else {
                                optionValues.addAll(categoryItemName.getOptionValue());
                            }
                            Type jobject = new TypeToken<ArrayList<OptionValue>>() {
                            }.getType();
                            values.put("optionValue", gson.toJson(optionValues, jobject));
                        }
                    } else if (categoryItemName.getXmlLocation() != null && categoryItemName.getXmlLocation().equalsIgnoreCase("Vitals")){
                        if (categoryItemName.getOptionValue() != null && categoryItemName.getOptionValue().size() > 0) {
                            ArrayList<OptionValue> optionValues = new ArrayList<>();
                            optionValues.addAll(categoryItemName.getOptionValue());
                            Type jobject = new TypeToken<ArrayList<OptionValue>>() {
                            }.getType();
                            values.put("optionValue", gson.toJson(optionValues, jobject));
                        }
                    }
                    // The bookmark condition text, when given, is stored as doctor_detail.
                    if (!TextUtils.isEmpty(monitorBookmarkCond)) {
                        values.put("doctor_detail", monitorBookmarkCond);
                    }
                    if (categoryItemName.getRange() != null && categoryItemName.getRange().size() > 0) {
                        JsonArray rangeArr = categoryItemName.getRange();
                        values.put("range", gson.toJson(rangeArr));
                    }

                    /** if selected any subitems and there option value then added into that */
                    if (categoryItemName.getSubitems() != null && categoryItemName.getSubitems().size() > 0) {
                        ArrayList<CategoryItemName> subItems = new ArrayList<>();
                        for (CategoryItemName subItem : categoryItemName.getSubitems()) {
                            ArrayList<OptionValue> subItemsOptions = new ArrayList<>();
                            if (subItem.isSelected()) {
                                for (OptionValue subItemOpt : subItem.getOptionValue()) {
                                    if (subItemOpt.isOptionSelected()) {
                                        subItemsOptions.add(subItemOpt);
                                        if (subItemOpt.isAlertFlag())
                                            categoryItemName.setAlertFlag(subItemOpt.isAlertFlag());
                                        break;
                                    }
                                }
                                subItem.getOptionValue().clear();
                                subItem.setOptionValue(subItemsOptions);
                                subItems.add(subItem);
                            }
                        }
                        Type jobject = new TypeToken<ArrayList<CategoryItemName>>() {
                        }.getType();
                        values.put("subitems", gson.toJson(subItems, jobject));
                    }

                    // Written after the option step, so the option-derived bounds are stored
                    // rather than the typed ones.
                    values.put("minValue", categoryItemName.getMinValue());
                    values.put("maxValue", categoryItemName.getMaxValue());
                    values.put("alertFlag", categoryItemName.isAlertFlag());
                    // Computed after the option and sub-item steps, which may have raised the
                    // alert flag this text depends on.
                    values.put("alertForHealth", setAlertDataForHealth(categoryItemName));
                    values.put("prefrenceLanguage", categoryItemName.getPreferenceLanguage());
                    values.put("comments", categoryItemName.getComments());
                    values.put("notes", categoryItemName.getNotes());
                    // Remark priority: "Profile Builder" for that category, then the item's own
                    // remark, then remarkVal.
                    String remark = "";
                    if (!TextUtils.isEmpty(categoryItemName.getCategoryName()) && categoryItemName.getCategoryName().equalsIgnoreCase("Profile Builder"))
                        remark = "Profile Builder";
                    else if (!TextUtils.isEmpty(categoryItemName.getRemark()))
                        remark = categoryItemName.getRemark();
                    else
                        remark = remarkVal;

                    values.put("remark", remark);
                    values.put("sync_flag", syncFlag);
                    // A positive timemilliseconds back-dates the reading; otherwise the reading is
                    // stamped now. updatedDateTimeUTC is now in both cases.
                    if (categoryItemName.getTimemilliseconds() > 0)
                        values.put("createdDateTimeUTC", categoryItemName.getTimemilliseconds());
                    else
                        values.put("createdDateTimeUTC", System.currentTimeMillis());

                    values.put("updatedDateTimeUTC", System.currentTimeMillis());
                    values.put("target_value", categoryItemName.getTargetValue());
                    // savedDateTimeUTC comes from the Calendar taken once at the start of the
                    // call, so every row of one save shares it.
                    // getJsonStringForSavingDataOnServerWithCreatedByID groups rows for upload by
                    // this value.
                    values.put("savedDateTimeUTC", calendar.getTimeInMillis());
                    values.put("remainingValue", categoryItemName.getRemainingValue());
                    cValues[i] = values;
                }
            }
            // Unlike the MonitoringEntity variant, this path sends no progress broadcast.
            returnedId = contentResolver.bulkInsert(PatientEntityContentProvider.PT_MONITOR_RESPONSE_URI, cValues);
        }

        return returnedId;
    }

    /**
     * Based on selected Item, alert for health will be decide
     */
    private String setAlertDataForHealth(CategoryItemName categoryItemName) {
        // BP or Blood Pressure returns "value unit" whatever the alert flag, e.g. "120/80 mmHg".
        // Items with sub-items return a comma-joined "value name" for each alerting sub-item, e.g.
        // "3 Cough,2 Fever". Other items return "value unit", or just the value when there is no
        // unit, if the item itself is flagged, and "" if it is not.
        String alertString = "";
        if (categoryItemName.getItemName().equalsIgnoreCase("BP") || categoryItemName.getItemName().equalsIgnoreCase("Blood Pressure")) {
            alertString = categoryItemName.getValue() + " " + categoryItemName.getUnit();
            return alertString;
        } else if (categoryItemName.getSubitems() != null && categoryItemName.getSubitems().size() > 0) {
            for (CategoryItemName subItem : categoryItemName.getSubitems()) {
                if (subItem.isAlertFlag()) {
                    if(!StringUtils.isEmpty(alertString))
                        alertString = alertString.concat(",");
                    // Appending SubItem value with SubItem name
                    alertString = alertString.concat(subItem.getValue() + " " + subItem.getItemName());
                }
            }
        } else if (categoryItemName.isAlertFlag()) {
            String alertStr = "";
            if (!TextUtils.isEmpty(categoryItemName.getUnit()))
                alertStr = " " + categoryItemName.getUnit();

            alertString = categoryItemName.getValue() + alertStr;
        }

        return alertString;
    }

    /**
     * Broadcasts the inserted row count as the int extra "message". setAction replaces the action
     * given to the constructor, so the intent goes out under the second action string only.
     */
    private void sendMessagePtVisit(int responseSize) {
        Intent messageIntent = new Intent("com.torvovel.EvMob.HealthRADAR.Progress");
        messageIntent.putExtra("message", responseSize);
        messageIntent.setAction("com.torvovel.EvMob.HealthRADAR.CUSTOM_INTENT");
        context.sendBroadcast(messageIntent);
    }

    /**
     * Height and Weight are mandatory for calculate the BMI
     * after calculated BMI, it will add into that monitoring array list and display under the self monitoring section.
     */
    public void saveBMI(ArrayList<CategoryItemName> categoryItemNames, String patientId) {
        // Weight and Height are found by case-insensitive name; when either appears more than
        // once, the first entry is used.
        double height = 0.0, weight = 0.0, bmi = 0.0, targetBMI = 0.0;
        List<CategoryItemName> weightList = categoryItemNames.stream()
                .filter(selectItem -> selectItem.getItemName().equalsIgnoreCase("Weight"))
                .collect(Collectors.toList());
        List<CategoryItemName> heightList = categoryItemNames.stream()
                .filter(selectItem -> selectItem.getItemName().equalsIgnoreCase("Height"))
                .collect(Collectors.toList());
        // If Weight is present
        if (weightList != null && weightList.size() > 0 && !TextUtils.isEmpty(weightList.get(0).getValue())) {
            List<String> collect = categoryItemNames.stream().map(CategoryItemName::getItemName).collect(Collectors.toList());
            // Index of the item named exactly Weight in the caller's list; the target weight
            // computed below is stored on that item.
            int bmiPossition = collect.indexOf("Weight");
            weight = Double.parseDouble(weightList.get(0).getValue());
            String heightDb = "";
            // Height comes from the same entry when present, converted to cm if needed. Otherwise
            // the latest stored Height reading and its unit are used.
            if (heightList != null && heightList.size() > 0 && !TextUtils.isEmpty(heightList.get(0).getValue())) {
                if (heightList.get(0).getItemName().equalsIgnoreCase("Height") && !heightList.get(0).getUnit().equalsIgnoreCase("cm")) {
                    height = CommonCodeUtils.convertHeightIntoCms(heightList.get(0).getValue());
                } else
                    height = Double.parseDouble(heightList.get(0).getValue());

                heightDb = "cm";
            } else {
                String getHeightFromDb = "Select value, unit from pt_health_monitoring WHERE itemName = 'Height' AND patient_id = ? ORDER BY updatedDateTimeUTC DESC Limit 1";
                Cursor heightCursor = dbHelper.getReadableDatabase().rawQuery(getHeightFromDb, new String[]{String.valueOf(patientId)});
                if (heightCursor != null && heightCursor.getCount() > 0) {
                    heightCursor.moveToFirst();
                    height = Double.parseDouble(heightCursor.getString(0));
                    heightDb = heightCursor.getString(1);
                }
            }
            // Without a positive height, no BMI card is produced. A stored height whose unit is
            // not cm is converted here.
            if (height > 0) {
                if (!TextUtils.isEmpty(heightDb) && !heightDb.equalsIgnoreCase("cm"))
                    height = CommonCodeUtils.convertHeightIntoCms(String.valueOf(height));

                // Computes the current BMI from the weight and the height in cm, the target BMI
                // from that, and the weight matching the target at this height.
                bmi = foodPreferenceInterfaceImpl.getCurrentBMI(weight, height);
                targetBMI = foodPreferenceInterfaceImpl.getTargetBMI(bmi);
                foodPreferenceInterfaceImpl.getTargetWeight(targetBMI, height);
                // The Weight item's targetValue becomes the target weight as text, e.g. "70.0", so
                // it is saved with the reading.
                categoryItemNames.get(bmiPossition).setTargetValue(String.valueOf(foodPreferenceInterfaceImpl.getTargetWeight(targetBMI, height)));
                CategoryItemName bmiCategoryItemName = getBmiCard(bmi, targetBMI);
                bmiCategoryItemName.setPreferenceLanguage(weightList.get(0).getPreferenceLanguage());
                bmiCategoryItemName.setRemark("self_monitor");
                bmiCategoryItemName.setUnit("kg/m2");
                int count = 0;
                // Adds a BMI definition for the patient when none exists, using the patientId
                // argument, so the BMI card has a definition row to be listed under.
                String query = "Select count(*) As count from dr_pt_selfMonitor WHERE itemName = 'BMI' AND patientId = ? Limit 1";
                Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, new String[]{String.valueOf(patientId)});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }
                if (count == 0) {
                    MonitoringEntity entity = new MonitoringEntity();
                    entity.setPatientId(Integer.parseInt(patientId));
                    entity.setDoctorId(1);
                    entity.setVisitId(0);
                    entity.setRadarStartDateUtc(0L);
                    entity.setRadarEndDateUtc(0L);
                    entity.setRadarDuration(0);
                    entity.setRadarDurationMode("");
                    entity.setComplaintId(0);
                    entity.setCategoryName("Vitals");
                    entity.setItemName(bmiCategoryItemName.getItemName());
                    entity.setUiControl("");
                    entity.setUnit(bmiCategoryItemName.getUnit());
                    entity.setXmlLocation("Vitals");
                    addDataForDrPtSelfMonitoring(entity);
                }

                // The card is appended to the caller's list and is marked selected by getBmiCard.
                // Saving this list afterwards through addMonitoringRsponseUsingCategoryItem stores
                // the card with the other readings.
                categoryItemNames.add(bmiCategoryItemName);
            }
        }
          else if (heightList != null && heightList.size() > 0 && !TextUtils.isEmpty(heightList.get(0).getValue()) && (weightList == null || weightList.size() == 0)) {
            // Only Height is present: the latest Weight is taken from the local db

            List<String> collect = categoryItemNames.stream().map(CategoryItemName::getItemName).collect(Collectors.toList());
            // Height-only entry: the item named exactly Height at this index receives the result
            // below.
            int bmiPossition = collect.indexOf("Height");
            double heightValue = Double.parseDouble(heightList.get(0).getValue());
            if (heightList.get(0).getItemName().equalsIgnoreCase("Height") && !heightList.get(0).getUnit().equalsIgnoreCase("cm")) {
                heightValue = CommonCodeUtils.convertHeightIntoCms(heightList.get(0).getValue());
            }
            // Latest stored Weight reading for the patient. With none, currentWeight stays 0 and
            // no card is built.
            double currentWeight = 0;
            String getWeightFromDb = "Select value from pt_health_monitoring WHERE itemName = 'Weight' AND patient_id = ? ORDER BY updatedDateTimeUTC DESC Limit 1";
            Cursor weightCursor = dbHelper.getReadableDatabase().rawQuery(getWeightFromDb, new String[]{String.valueOf(patientId)});
            if (weightCursor != null && weightCursor.getCount() > 0) {
                weightCursor.moveToFirst();
                currentWeight = Double.parseDouble(weightCursor.getString(0));
            }
            if (currentWeight > 0) {
                double currentBmi = foodPreferenceInterfaceImpl.getCurrentBMI(currentWeight, heightValue);
                double targetBmi = foodPreferenceInterfaceImpl.getTargetBMI(currentBmi);
                double targetWeight = foodPreferenceInterfaceImpl.getTargetWeight(targetBmi, heightValue);
                // Here the Height item's targetValue is the weight still to lose, not the target
                // weight: 80 kg current and 70 kg target give "10.0".
                double remainingWeight = currentWeight - targetWeight;
                categoryItemNames.get(bmiPossition).setTargetValue(String.valueOf(remainingWeight));

                CategoryItemName bmiCategoryItemName = getBmiCard(currentBmi, targetBmi);
                bmiCategoryItemName.setPreferenceLanguage(heightList.get(0).getPreferenceLanguage());
                bmiCategoryItemName.setRemark("self_monitor");
                bmiCategoryItemName.setUnit("kg/m2");
                int count = 0;
                String query = "Select count(*) As count from dr_pt_selfMonitor WHERE itemName = 'BMI' AND patientId = ? Limit 1";
                Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, new String[]{String.valueOf(patientId)});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }
                if (count == 0) {
                    MonitoringEntity entity = new MonitoringEntity();
                    entity.setPatientId(Integer.parseInt(patientId));
                    entity.setDoctorId(1);
                    entity.setVisitId(0);
                    entity.setRadarStartDateUtc(0L);
                    entity.setRadarEndDateUtc(0L);
                    entity.setRadarDuration(0);
                    entity.setRadarDurationMode("");
                    entity.setComplaintId(0);
                    entity.setCategoryName("Vitals");
                    entity.setItemName(bmiCategoryItemName.getItemName());
                    entity.setUiControl("");
                    entity.setXmlLocation("Vitals");
                    addDataForDrPtSelfMonitoring(entity);
                }

                categoryItemNames.add(bmiCategoryItemName);
            }
        }
    }

    /**
     * Builds the BMI entry card: item BMI, category and location "Vital", range 0 to 50, chart and
     * month calendar on, questionId "2", selected. Value and target are String.valueOf of the
     * doubles, e.g. "24.5".
     */
    private CategoryItemName getBmiCard(double bmi, double targetBmi) {
        CategoryItemName bmiCategoryItemName = new CategoryItemName();
        bmiCategoryItemName.setItemName("BMI");
        bmiCategoryItemName.setCategoryName("Vital");
        bmiCategoryItemName.setXmlLocation("Vital");
        bmiCategoryItemName.setMinValue("0");
        bmiCategoryItemName.setMaxValue("50");
        bmiCategoryItemName.setDisplayChart(true);
        bmiCategoryItemName.setMonthCalendar(true);
        bmiCategoryItemName.setQuestionId("2");
        bmiCategoryItemName.setSelected(true);
        bmiCategoryItemName.setValue(String.valueOf(bmi));
        bmiCategoryItemName.setTargetValue(String.valueOf(targetBmi));

        return bmiCategoryItemName;
    }

    @Override
    public ArrayList<MonitoringEntity> getSavedMonitoringData(int patientId, String itemName, int syncFlag) {
        ArrayList<MonitoringEntity> monitoringEntityArrayList = getSavedMonitoringDataFromLocalDb(patientId, itemName, syncFlag);
        return monitoringEntityArrayList;
    }

    /**
     * Three query paths keyed on syncFlag. 1 returns this patient's rows with sync_flag 1. -1 with
     * an empty item name builds the dashboard join. Any other case returns the item's readings,
     * newest first. The first and last paths go through the full-column reader, and the dashboard
     * path through the optional-column reader.
     */
    private ArrayList<MonitoringEntity> getSavedMonitoringDataFromLocalDb(int patientId, String itemName, int syncFlag) {
        ArrayList<MonitoringEntity> monitoringEntityArrayList = new ArrayList<>();
        Cursor healthData = null;
        String[] SELECTION = {String.valueOf(patientId)};
        String[] SELECTION_SYNC = {String.valueOf(patientId), String.valueOf(syncFlag)};
        String[] SELECTION_ITEM = {String.valueOf(patientId), itemName};
        // GROUP BY column for the dashboard join, which runs only with an empty item name, so
        // there it is itemName.
        String groupBy = TextUtils.isEmpty(itemName) ? "itemName" : null;
        groupBy = TextUtils.equals(itemName, "Weight") ? "month" : groupBy;

        // update() and updateResponseDataOfMonitoring set sync_flag to 0, so rows still at 1 are
        // those that have not yet passed through either of them.
        if (syncFlag == 1) {
            healthData = dbHelper.getReadableDatabase().query("pt_health_monitoring", projectionDetail, selection1, SELECTION_SYNC, null, null, null, null);
        } else if (syncFlag == -1 && TextUtils.isEmpty(itemName)) {
            // The dashboard projection names both tables: the patient's items (own or default
            // patientId 0) joined with their latest readings, as the provider's joined view does.
            SQLiteQueryBuilder itemsWithReadings = new SQLiteQueryBuilder();
            itemsWithReadings.setTables("dr_pt_selfMonitor LEFT JOIN pt_health_monitoring ON " + DrPtSelfMonitoring.setPrfix("itemName")
                    + " = " + PtMonitorResponse.addPrefix("itemName") + " AND " + PtMonitorResponse.addPrefix("patient_id") + " = ?");
            // The patient id is bound twice. In the join it attaches only this patient's readings;
            // in WHERE it lets both the patient's and the default patientId 0 definitions qualify.
            // Grouping by item merges a default and a patient definition of the same name, and the
            // LEFT JOIN keeps items with no reading, their reading columns NULL.
            healthData = itemsWithReadings.query(dbHelper.getReadableDatabase(), projection, DrPtSelfMonitoring.setPrfix("patientId") + " IN (0, ?) AND "
                    + DrPtSelfMonitoring.setPrfix("xmlLocation") + " != 'Hide'", new String[]{SELECTION[0], SELECTION[0]},
                    DrPtSelfMonitoring.setPrfix(groupBy), null, DrPtSelfMonitoring.setPrfix("questionId") + " ASC");
        } else {
            // An empty groupBy string is treated as no GROUP BY, so every reading of the item
            // comes back, newest first.
            healthData = dbHelper.getReadableDatabase().query("pt_health_monitoring", projectionDetail, selection2, SELECTION_ITEM, "", null, "updatedDateTimeUTC DESC", null);
        }

        if (healthData != null & healthData.getCount() > 0) {
            if (syncFlag == 1 || !TextUtils.isEmpty(itemName))
                monitoringEntityArrayList.addAll(getAllItemUsingCursorForUnsyncAndDetailPage(healthData, syncFlag));
            else
                monitoringEntityArrayList.addAll(getAllItemUsingCursorForDashboard(healthData));
        }

        return monitoringEntityArrayList;
    }

    @Override
    public ArrayList<MonitoringEntity> getAllItemForDashboard(Cursor cursor) {
        return getAllItemUsingCursorForDashboard(cursor);
    }




    /**
     * Maps dashboard or definition rows to MonitoringEntity. id, complaintId, categoryName,
     * itemName, questionId, optionValue, itemRegionalName and subitems must be in the cursor, and
     * the reading columns are read only when present. The caller keeps ownership of the cursor: it
     * is read from the first row and left open.
     */
    private ArrayList<MonitoringEntity> getAllItemUsingCursorForDashboard(Cursor cursor) {
        MonitoringEntity monitoringEntity;
        ArrayList<MonitoringEntity> monitoringEntities = new ArrayList<>();
        if (cursor != null & cursor.getCount() > 0) {
            // Column presence is checked by name, so a projection that renames a column changes
            // what gets read.
            List<String> columnNames = Arrays.asList(cursor.getColumnNames());
            cursor.moveToFirst();
            do {
                monitoringEntity = new MonitoringEntity();
                monitoringEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
                monitoringEntity.setComplaintId(cursor.getInt(cursor.getColumnIndex("complaintId")));
                monitoringEntity.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
                monitoringEntity.setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
                // itemName also fills ptMonitoringParameter, just as value fills
                // ptMonitoringResponse further down.
                monitoringEntity.setPtMonitoringParameter(cursor.getString(cursor.getColumnIndex("itemName")));
                monitoringEntity.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                // dr_pt_selfMonitor has no notes: the item-list and dashboard queries leave it out.
                if (columnNames.contains("notes"))
                    monitoringEntity.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                if (cursor.getString(cursor.getColumnIndex("optionValue")) != null) {
                    monitoringEntity.setOptionValue(new JsonParser().parse(cursor.getString(cursor.getColumnIndex("optionValue"))).getAsJsonArray());
                    monitoringEntity.setOptionValues(gson.fromJson(monitoringEntity.getOptionValue(), new TypeToken<ArrayList<CategoryItemName.OptionValue>>(){}.getType()));
                }
                if (cursor.getString(cursor.getColumnIndex("itemRegionalName")) != null)
                    monitoringEntity.setItemRegionalName(new JsonParser().parse(cursor.getString(cursor.getColumnIndex("itemRegionalName"))).getAsJsonObject());
                // Sub-items are kept both as raw JSON and as a typed list decoded with
                // typeCategoryItemName.
                if (cursor.getString(cursor.getColumnIndex("subitems")) != null) {
                    JsonArray subItems = new JsonParser().parse(cursor.getString(cursor.getColumnIndex("subitems"))).getAsJsonArray();
                    monitoringEntity.setSubitems(subItems);
                    if (subItems != null && subItems.size() > 0)
                        monitoringEntity.setCategoryItemNames(gson.fromJson(subItems, typeCategoryItemName));
                }

                // The dashboard queries differ in their columns, so optional ones are read only when present
                if (columnNames.contains("value")) {
                    monitoringEntity.setValue(cursor.getString(cursor.getColumnIndex("value")));
                    monitoringEntity.setPtMonitoringResponse(cursor.getString(cursor.getColumnIndex("value")));
                }
                if (columnNames.contains("alertFlag")) {
                    // alertFlag is stored as 1 or 0; only 1 reads as true.
                    monitoringEntity.setAlertFlag(cursor.getInt(cursor.getColumnIndex("alertFlag")) == 1);
                }
                if (columnNames.contains("createdDateTimeUTC")) {
                    monitoringEntity.setCreatedDateTimeUTC(cursor.getLong(cursor.getColumnIndex("createdDateTimeUTC")));
                }
                if (columnNames.contains("updatedDateTimeUTC")) {
                    monitoringEntity.setUpdatedDateTimeUTC(cursor.getLong(cursor.getColumnIndex("updatedDateTimeUTC")));
                }
                if (columnNames.contains("unit")) {
                    monitoringEntity.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
                }
                if (columnNames.contains("month")) {
                    monitoringEntity.setMonthName(cursor.getString(cursor.getColumnIndex("month")));
                }
                if (columnNames.contains("first_value")) {
                    monitoringEntity.setFirst_value(cursor.getString(cursor.getColumnIndex("first_value")));
                }
                if (columnNames.contains("last_value")) {
                    monitoringEntity.setLast_value(cursor.getString(cursor.getColumnIndex("last_value")));
                }
                if (columnNames.contains("target_value")) {
                    monitoringEntity.setTarget_value(cursor.getString(cursor.getColumnIndex("target_value")));
                }
                if (columnNames.contains("xmlLocation")) {
                    monitoringEntity.setXmlLocation(cursor.getString(cursor.getColumnIndex("xmlLocation")));
                }

                monitoringEntities.add(monitoringEntity);
            } while (cursor.moveToNext());
        }
        return monitoringEntities;
    }

    @Override
    public ArrayList<MonitoringEntity> getAllItemUsingForDetailPage(Cursor cursor) {
        return getAllItemUsingCursorForUnsyncAndDetailPage(cursor, -1);
    }

    /**
     * Maps full pt_health_monitoring rows for the unsynced upload list and the item history. Every
     * column of projectionDetail, month included, must be present, or getColumnIndex returns -1.
     * With mode 1, the upload path, sub-items stay raw JSON and are not decoded into
     * CategoryItemName objects.
     */
    private ArrayList<MonitoringEntity> getAllItemUsingCursorForUnsyncAndDetailPage(Cursor cursor, int mode) {
        MonitoringEntity monitoringEntity;
        ArrayList<MonitoringEntity> monitoringEntities = new ArrayList<>();
        List<String> columnNames = Arrays.asList(cursor.getColumnNames());
        if (cursor != null & cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                monitoringEntity = new MonitoringEntity();
                monitoringEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
                monitoringEntity.setPatientId(cursor.getInt(cursor.getColumnIndex("patient_id")));
                monitoringEntity.setDoctorId(cursor.getInt(cursor.getColumnIndex("doctor_id")));
                monitoringEntity.setClinicId(cursor.getInt(cursor.getColumnIndex("clinic_id")));
                monitoringEntity.setComplaintId(cursor.getInt(cursor.getColumnIndex("complaintId")));
                monitoringEntity.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
                monitoringEntity.setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
                monitoringEntity.setPtMonitoringParameter(cursor.getString(cursor.getColumnIndex("itemName")));
                monitoringEntity.setXmlLocation(cursor.getString(cursor.getColumnIndex("xmlLocation")));
                if (cursor.getString(cursor.getColumnIndex("itemRegionalName")) != null)
                    monitoringEntity.setItemRegionalName(new JsonParser().parse(cursor.getString(cursor.getColumnIndex("itemRegionalName"))).getAsJsonObject());
                if (cursor.getString(cursor.getColumnIndex("optionValue")) != null) {
                    monitoringEntity.setOptionValue(new JsonParser().parse(cursor.getString(cursor.getColumnIndex("optionValue"))).getAsJsonArray());
                    monitoringEntity.setOptionValues(gson.fromJson(monitoringEntity.getOptionValue(), new TypeToken<ArrayList<CategoryItemName.OptionValue>>(){}.getType()));
                }
                monitoringEntity.setMinValue(cursor.getString(cursor.getColumnIndex("minValue")));
                monitoringEntity.setMaxValue(cursor.getString(cursor.getColumnIndex("maxValue")));
                monitoringEntity.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
                monitoringEntity.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                // nextQuestion is read as an int, so NULL becomes "0".
                monitoringEntity.setNextQuestion("" + cursor.getInt(cursor.getColumnIndex("nextQuestion")));
                monitoringEntity.setDisplayChart(cursor.getInt(cursor.getColumnIndex("displayChart")) == 1);
                monitoringEntity.setMonthCalendar(cursor.getInt(cursor.getColumnIndex("monthCalendar")) == 1);
                monitoringEntity.setDateCalendar(cursor.getInt(cursor.getColumnIndex("dateCalender")) == 1);
                monitoringEntity.setDisplayBlockPattern(cursor.getInt(cursor.getColumnIndex("displayBlockPattern")) == 1);
                monitoringEntity.setDisplayBlockPatternType(cursor.getString(cursor.getColumnIndex("displayBlockPatternType")));
                monitoringEntity.setValue(cursor.getString(cursor.getColumnIndex("value")));
                if (cursor.getString(cursor.getColumnIndex("doctor_detail")) != null) {
                    String jsonstring = cursor.getString(cursor.getColumnIndex("doctor_detail"));
                    JsonArray jsonArray = new JsonParser().parse(jsonstring).getAsJsonArray();
                    monitoringEntity.setDoctor_detail(jsonArray);
                }

                // range is kept as JSON and also decoded into colour bands, which the pattern
                // calculations read through getDashboardColorDetails.
                if (cursor.getString(cursor.getColumnIndex("range")) != null) {
                    String jsonstring = cursor.getString(cursor.getColumnIndex("range"));
                    JsonArray jsonArray = new JsonParser().parse(jsonstring).getAsJsonArray();
                    monitoringEntity.setRange(jsonArray);

                    Type type = new TypeToken<ArrayList<DashboardColorDetail>>() {
                    }.getType();
                    monitoringEntity.setDashboardColorDetails(gson.fromJson(jsonArray, type));
                }
                if (cursor.getString(cursor.getColumnIndex("subitems")) != null) {
                    JsonArray subItems = new JsonParser().parse(cursor.getString(cursor.getColumnIndex("subitems"))).getAsJsonArray();
                    monitoringEntity.setSubitems(subItems);
                    if (subItems != null && subItems.size() > 0 && mode != 1)
                        monitoringEntity.setCategoryItemNames(gson.fromJson(subItems, typeCategoryItemName));
                }
                monitoringEntity.setAlertFlag(cursor.getInt(cursor.getColumnIndex("alertFlag")) == 1);
                // alertForHealth also fills ptMonitoringResponse.
                monitoringEntity.setAlertForHealth(cursor.getString(cursor.getColumnIndex("alertForHealth")));
                monitoringEntity.setPtMonitoringResponse(cursor.getString(cursor.getColumnIndex("alertForHealth")));
                monitoringEntity.setPreferenceLanguage(cursor.getString(cursor.getColumnIndex("prefrenceLanguage")));
                monitoringEntity.setComments(cursor.getString(cursor.getColumnIndex("comments")));
                monitoringEntity.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                monitoringEntity.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                monitoringEntity.setSync_flag(cursor.getInt(cursor.getColumnIndex("sync_flag")));
                monitoringEntity.setCreatedDateTimeUTC(cursor.getLong(cursor.getColumnIndex("createdDateTimeUTC")));
                monitoringEntity.setUpdatedDateTimeUTC(cursor.getLong(cursor.getColumnIndex("updatedDateTimeUTC")));
                monitoringEntity.setSavedDateTimeUTC(cursor.getLong(cursor.getColumnIndex("savedDateTimeUTC")));
                monitoringEntity.setMonthName(cursor.getString(cursor.getColumnIndex("month")));

                if (columnNames.contains("first_value")) {
                    monitoringEntity.setFirst_value(cursor.getString(cursor.getColumnIndex("first_value")));
                }
                if (columnNames.contains("last_value")) {
                    monitoringEntity.setLast_value(cursor.getString(cursor.getColumnIndex("last_value")));
                }
                if (columnNames.contains("target_value")) {
                    monitoringEntity.setTarget_value(cursor.getString(cursor.getColumnIndex("target_value")));
                }

                monitoringEntities.add(monitoringEntity);
            } while (cursor.moveToNext());
        }

        return monitoringEntities;
    }

    @Override
    public ArrayList<MonitoringEntity> getAllItemForActivityDetailPage(Cursor cursorTodays) {

        return getAllItemForActivity(cursorTodays);
    }

    private ArrayList<MonitoringEntity> getAllItemForActivity(Cursor activityCursor) {

        // Groups this patient's Physical Activity readings by local day. The inner query sums each
        // exercise (categoryName) per day and builds text such as "Walk 30 min" from categoryName,
        // the summed value and unit. The outer query sums the day's first_value and joins those
        // texts with a comma and two spaces. Days are returned newest first.
        String activityDetailPageQuery = "SELECT id, patient_id, categoryName, itemName, xmlLocation, sum(first_value) as first_value, last_value, " +
                "displayChart, monthCalendar, createdDateTimeUTC, updatedDateTimeUTC, range, updatedDate, unit, group_concat(value, ', ' || ' ') as value, dateCalender, " +
                "displayBlockPattern, displayBlockPatternType from (SELECT id, patient_id, categoryName, " +
                "itemName, xmlLocation,  unit, sum(first_value) as first_value, last_value,  displayChart, monthCalendar, createdDateTimeUTC, " +
                "updatedDateTimeUTC, range, unit, (categoryName || (' ' || sum(value) || ' ' || unit)) as value, " +
                "dateCalender, displayBlockPattern, displayBlockPatternType, " +
                "strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as updatedDate from pt_health_monitoring where " +
                "patient_id = ? and itemName = 'Physical Activity' and value is NOT NULL GROUP by updatedDate, categoryName) " +
                "GROUP by updatedDate order by createdDateTimeUTC DESC";
        // Bound to the patientId field, so this needs the patient-scoped constructor.
        activityCursor = dbHelper.getReadableDatabase().rawQuery(activityDetailPageQuery, new String[]{String.valueOf(this.patientId)});
        MonitoringEntity monitoringEntity;
        ArrayList<MonitoringEntity> monitoringEntities = new ArrayList<>();

        List<String> columnNames = Arrays.asList(activityCursor.getColumnNames());
        if (activityCursor != null & activityCursor.getCount() > 0) {
            activityCursor.moveToFirst();
            do {
                monitoringEntity = new MonitoringEntity();
                monitoringEntity.setItemName(activityCursor.getString(activityCursor.getColumnIndex("itemName")));
                monitoringEntity.setPatientId(activityCursor.getInt(activityCursor.getColumnIndex("patient_id")));
                monitoringEntity.setUnit(activityCursor.getString(activityCursor.getColumnIndex("unit")));
                monitoringEntity.setDisplayChart(activityCursor.getInt(activityCursor.getColumnIndex("displayChart")) == 1);
                monitoringEntity.setMonthCalendar(activityCursor.getInt(activityCursor.getColumnIndex("monthCalendar")) == 1);
                monitoringEntity.setDateCalendar(activityCursor.getInt(activityCursor.getColumnIndex("dateCalender")) == 1);
                monitoringEntity.setDisplayBlockPattern(activityCursor.getInt(activityCursor.getColumnIndex("displayBlockPattern")) == 1);
                monitoringEntity.setDisplayBlockPatternType(activityCursor.getString(activityCursor.getColumnIndex("displayBlockPatternType")));
                // value holds the joined per-exercise text, and first_value the day's total.
                monitoringEntity.setValue(activityCursor.getString(activityCursor.getColumnIndex("value")));

                monitoringEntity.setCreatedDateTimeUTC(activityCursor.getLong(activityCursor.getColumnIndex("createdDateTimeUTC")));
                monitoringEntity.setUpdatedDateTimeUTC(activityCursor.getLong(activityCursor.getColumnIndex("updatedDateTimeUTC")));
                monitoringEntity.setXmlLocation(activityCursor.getString(activityCursor.getColumnIndex("xmlLocation")));

                if (columnNames.contains("first_value")) {
                    monitoringEntity.setFirst_value(activityCursor.getString(activityCursor.getColumnIndex("first_value")));
                }
                if (columnNames.contains("last_value")) {
                    monitoringEntity.setLast_value(activityCursor.getString(activityCursor.getColumnIndex("last_value")));
                }

                if (activityCursor.getString(activityCursor.getColumnIndex("range")) != null) {
                    String jsondetail = activityCursor.getString(activityCursor.getColumnIndex("range"));
                    JsonArray jsonArray = new JsonParser().parse(jsondetail).getAsJsonArray();
                    monitoringEntity.setRange(jsonArray);
                    Type type = new TypeToken<ArrayList<DashboardColorDetail>>() {}.getType();
                    monitoringEntity.setDashboardColorDetails(gson.fromJson(jsonArray, type));
                }
                monitoringEntities.add(monitoringEntity);
            } while (activityCursor.moveToNext());
        }
        return monitoringEntities;
    }

    @Override
    public ArrayList<MonitoringEntity> getAllItemForNutritionList(Cursor cursorTodays) {
        return getAllItemForNutrition(cursorTodays);
    }

    /**
     * Maps nutrition rows; the cursor must provide itemName, first_value, value, unit and
     * createdDateTimeUTC. Display settings are fixed: chart and block pattern on, pattern type
     * average, location Vitals, and the four meal bands from nutritionRange.
     */
    private ArrayList<MonitoringEntity> getAllItemForNutrition(Cursor nutritionCursor) {
        MonitoringEntity monitoringEntity;
        ArrayList<MonitoringEntity> monitoringEntities = new ArrayList<>();

        List<String> columnNames = Arrays.asList(nutritionCursor.getColumnNames());
        if (nutritionCursor != null & nutritionCursor.getCount() > 0) {
            nutritionCursor.moveToFirst();
            do {
                monitoringEntity = new MonitoringEntity();
                monitoringEntity.setItemName(nutritionCursor.getString(nutritionCursor.getColumnIndex("itemName")));
                monitoringEntity.setFirst_value(nutritionCursor.getString(nutritionCursor.getColumnIndex("first_value")));

                monitoringEntity.setValue(nutritionCursor.getString(nutritionCursor.getColumnIndex("value")));
                monitoringEntity.setUnit(nutritionCursor.getString(nutritionCursor.getColumnIndex("unit")));
                // createdDateTimeUTC fills both time fields.
                monitoringEntity.setUpdatedDateTimeUTC(nutritionCursor.getLong(nutritionCursor.getColumnIndex("createdDateTimeUTC")));
                monitoringEntity.setCreatedDateTimeUTC(nutritionCursor.getLong(nutritionCursor.getColumnIndex("createdDateTimeUTC")));
                monitoringEntity.setDisplayChart(true);
                monitoringEntity.setDisplayBlockPattern(true);
                monitoringEntity.setDisplayBlockPatternType("average");
                monitoringEntity.setDashboardColorDetails(nutritionRange());
                monitoringEntity.setXmlLocation("Vitals");

                monitoringEntities.add(monitoringEntity);
            } while (nutritionCursor.moveToNext());
        }
        return monitoringEntities;
    }

    /**
     * Four fixed meal bands, index 0 to 3: Breakfast, Lunch, Snacks and Dinner, each with its own
     * colour string. getPatternForNutrition matches meals to these labels.
     */
    private ArrayList<DashboardColorDetail> nutritionRange() {
        ArrayList<DashboardColorDetail > dashboardColorDetails = new ArrayList<>();

        DashboardColorDetail dashboardColorDetail0 = new DashboardColorDetail();
        dashboardColorDetail0.setColor("#C00000");
        dashboardColorDetail0.setIndex(0);
        dashboardColorDetail0.setLabel("Breakfast");

        DashboardColorDetail dashboardColorDetail1 = new DashboardColorDetail();
        dashboardColorDetail1.setColor("#70AD47");
        dashboardColorDetail1.setIndex(1);
        dashboardColorDetail1.setLabel("Lunch");

        DashboardColorDetail dashboardColorDetail2 = new DashboardColorDetail();
        dashboardColorDetail2.setColor("#FFC000");
        dashboardColorDetail2.setIndex(2);
        dashboardColorDetail2.setLabel("Snacks");


        DashboardColorDetail dashboardColorDetail3 = new DashboardColorDetail();
        dashboardColorDetail3.setColor("#FE5B10");
        dashboardColorDetail3.setIndex(3);
        dashboardColorDetail3.setLabel("Dinner");

        dashboardColorDetails.add(dashboardColorDetail0);
        dashboardColorDetails.add(dashboardColorDetail1);
        dashboardColorDetails.add(dashboardColorDetail2);
        dashboardColorDetails.add(dashboardColorDetail3);
        return dashboardColorDetails;
    }

    @Override
    public String getJsonForRequest(ArrayList<MonitoringEntity> unsyncSymptoms, int createdById, String createdByName) {
        return getJsonStringForSavingDataOnServerWithCreatedByID(unsyncSymptoms, createdById, createdByName);
    }

    private String getJsonStringForSavingDataOnServer(ArrayList<MonitoringEntity> patientEntities) {
        Map<Long, List<MonitoringEntity>> savedDateTimeWithUnsyncData = patientEntities.stream()
                .collect(Collectors.groupingBy(currPatient -> currPatient.getSavedDateTimeUTC(), Collectors.toList()));

        JsonArray rootArray = new JsonArray();
        for(Long currObject: savedDateTimeWithUnsyncData.keySet()){
            MonitoringEntity monitoringEntity = savedDateTimeWithUnsyncData.get(currObject).get(0);
            Type type = new TypeToken<ArrayList<MonitoringEntity>>(){}.getType();
            String jsonString = gson.toJson(savedDateTimeWithUnsyncData.get(currObject), type);
            JsonArray jsonArray = new JsonParser().parse(jsonString).getAsJsonArray();

            JsonObject ptMonitoringResponse = new JsonObject();
            ptMonitoringResponse.add("doctorDetail", monitoringEntity.getDoctor_detail());
            ptMonitoringResponse.addProperty("ptMonitoringResponseSqliteId", -1);
            ptMonitoringResponse.addProperty("patientId", monitoringEntity.getPatientId());
            ptMonitoringResponse.addProperty("moduleName", "HealthRADAR");
            ptMonitoringResponse.add("patientMonitoringParameter", jsonArray);

            JsonObject jsonObject = new JsonObject();
            jsonObject.add("ptMonitoringResponse", ptMonitoringResponse);
            rootArray.add(gson.toJsonTree(jsonObject));
        }
        String jsonString = gson.toJson(rootArray);
        return jsonString;
    }

    /**
     * Builds the upload body. Readings are grouped by savedDateTimeUTC, so rows stored by one save
     * call travel together. Each group becomes {"ptMonitoringResponse": {...}} holding
     * doctorDetail from its first row, ptMonitoringResponseSqliteId -1, the patient id, the
     * creator fields, the request source, the module name, and patientMonitoringParameter with the
     * group's rows as Gson JSON. Five rows saved at two moments, three and two, give an array of
     * two objects. groupingBy uses a HashMap, so group order is not defined.
     */
    private String getJsonStringForSavingDataOnServerWithCreatedByID(ArrayList<MonitoringEntity> patientEntities, int createdById, String createdByName) {
        Map<Long, List<MonitoringEntity>> savedDateTimeWithUnsyncData = patientEntities.stream()
                .collect(Collectors.groupingBy(currPatient -> currPatient.getSavedDateTimeUTC(), Collectors.toList()));

        JsonArray rootArray = new JsonArray();
        for(Long currObject: savedDateTimeWithUnsyncData.keySet()){
            MonitoringEntity monitoringEntity = savedDateTimeWithUnsyncData.get(currObject).get(0);
            Type type = new TypeToken<ArrayList<MonitoringEntity>>(){}.getType();
            String jsonString = gson.toJson(savedDateTimeWithUnsyncData.get(currObject), type);
            JsonArray jsonArray = new JsonParser().parse(jsonString).getAsJsonArray();

            JsonObject ptMonitoringResponse = new JsonObject();
            // A null doctor detail is added as JSON null.
            ptMonitoringResponse.add("doctorDetail", monitoringEntity.getDoctor_detail());
            ptMonitoringResponse.addProperty("ptMonitoringResponseSqliteId", -1);
            ptMonitoringResponse.addProperty("patientId", monitoringEntity.getPatientId());
            ptMonitoringResponse.addProperty("created_by_id", createdById);
            ptMonitoringResponse.addProperty("created_by_name", createdByName);
            ptMonitoringResponse.addProperty("requestSource", "ESHARApp");

            ptMonitoringResponse.addProperty("moduleName", "HealthRADAR");
            ptMonitoringResponse.add("patientMonitoringParameter", jsonArray);

            JsonObject jsonObject = new JsonObject();
            jsonObject.add("ptMonitoringResponse", ptMonitoringResponse);
            rootArray.add(gson.toJsonTree(jsonObject));
        }
        String jsonString = gson.toJson(rootArray);
        return jsonString;
    }

    @Override
    public JsonArray getDoctorsListForRadar(int type) {
        return getDoctorsList(type);
    }



    /**
     * Doctor list as a JSON array. The first entry is fixed (doctor 1, clinic 2010, "Self
     * Monitoring"). After it comes one entry per doctor that has an unexpired
     * dr_pt_self_monitoring row and a paid, unhidden patient_on_radar_entity link.
     */
    private JsonArray getDoctorsList(int monitoringType) {
        List<LocalModelClass> doctorsList = new ArrayList<>();

        String currentTimeStamp = String.valueOf(System.currentTimeMillis());
        // The current time in milliseconds is compared with radarEndDateUtc. payment_done must be
        // non-zero and non-NULL, and hideDoctorStatus must be other than 1 or NULL; the query
        // returns one row per doctor_id.
        String sql = "SELECT max(dr_pt_self_monitoring.id), patient_on_radar_entity.doctor_id, patient_on_radar_entity.doctor_name, patient_on_radar_entity.clinic_id FROM patient_on_radar_entity inner join dr_pt_self_monitoring on patient_on_radar_entity.doctor_id=dr_pt_self_monitoring.doctor_id where dr_pt_self_monitoring.radarEndDateUtc > " + currentTimeStamp + " AND (patient_on_radar_entity.hideDoctorStatus != 1  or patient_on_radar_entity.hideDoctorStatus IS NULL) and patient_on_radar_entity.payment_done != 0 GROUP BY dr_pt_self_monitoring.doctor_id";

        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        LocalModelClass doctor = new LocalModelClass(1, 2010, "Self Monitoring");
        doctorsList.add(doctor);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String doctorId = cursor.getString(cursor.getColumnIndex("doctor_id"));
                    String doctorName = cursor.getString(cursor.getColumnIndex("doctor_name"));
                    String clinicId = cursor.getString(cursor.getColumnIndex("clinic_id"));
                    LocalModelClass doctorDetail = new LocalModelClass();
                    doctorDetail.setDoctorId(Integer.parseInt(doctorId));
                    doctorDetail.setDoctorsName(doctorName);
                    doctorDetail.setClinicId(Integer.parseInt(clinicId));
                    doctorsList.add(doctorDetail);

                } while (cursor.moveToNext());
            }
        }

        Type uType = new TypeToken<ArrayList<LocalModelClass>>() {
        }.getType();
        String jsonDoctors = gson.toJson(doctorsList, uType);
        JsonArray jsonArrayOfDoctors = new JsonParser().parse(jsonDoctors).getAsJsonArray();
        return jsonArrayOfDoctors;
    }

    @Override
    public ArrayList<MonitoringEntity> getDashboardData(int monitoring_id) {
        return getDashboardDataForMonitoring(monitoring_id);
    }

    /**
     * monitoringType is used as the patient id. Saved data means the dashboard join of definitions
     * with their latest readings; when that is empty, the bare definition list from getAllItemName
     * is returned instead.
     */
    private ArrayList<MonitoringEntity> getDashboardDataForMonitoring(int monitoringType) {
        ArrayList<MonitoringEntity> dashboardData = new ArrayList<>();

        // An empty item name with syncFlag -1 selects the dashboard join in
        // getSavedMonitoringData.
        dashboardData.addAll(getSavedMonitoringData(monitoringType, "", -1));

        //If saved data returns zero object, in that case return all item to patient for manual entry
        if (dashboardData.size() > 0) {
            return dashboardData;
        } else {
            dashboardData.clear();
            dashboardData.addAll(getAllItemName(monitoringType));
            return dashboardData;
        }
    }

    @Override
    public void updateServerDataInMonitoringResponse(String jsonString) {
        updateServerDataInLocalDb(jsonString);
    }

    /**
     * Server acknowledgement in the shape {"ptMonitoringResponse": {"patientMonitoringParameter":
     * [...]}}. Each entry's id is the local row id to mark as synced.
     */
    private void updateServerDataInLocalDb(String jsonString) {
        JsonElement jelement = new JsonParser().parse(jsonString);
        JsonObject jsonObject = jelement.getAsJsonObject().getAsJsonObject("ptMonitoringResponse");
        JsonArray monitoringArray = jsonObject.getAsJsonArray("patientMonitoringParameter");
        ArrayList<MonitoringEntity> monitoringEntityArrayList = gson.fromJson(monitoringArray, new TypeToken<ArrayList<MonitoringEntity>>() {
        }.getType());
        update(monitoringEntityArrayList);
    }

    /**
     * For each row, stores the server's ptMonitorResponseId and sets sync_flag 0, which takes the
     * row out of the sync_flag 1 upload query.
     */
    private void update(ArrayList<MonitoringEntity> monitoringEntities) {
        if (monitoringEntities != null && monitoringEntities.size() > 0) {
            for (MonitoringEntity monitoring : monitoringEntities) {
                String whereClause = "id = ?";
                String whereArgs[] = new String[]{String.valueOf(monitoring.getId())};
                ContentValues contentValues = new ContentValues();
                contentValues.put("ptMonitorResponseId", monitoring.getPtMonitorResponseId());
                contentValues.put("sync_flag", 0);
                //Update Pt_Monitoring response Table
                contentResolver.update(PatientEntityContentProvider.PT_MONITOR_RESPONSE_URI, contentValues, whereClause, whereArgs);
            }
        }
    }

    @Override
    public void updateResponse(String jsonString) {
        updateResponseData(jsonString);
    }

    /**
     * Here ptMonitoringResponse is an array, unlike the object updateServerDataInLocalDb expects.
     * Entries with a positive id overwrite that local row, id 0 inserts a new row, and negative
     * ids are ignored.
     */
    private void updateResponseData(String jsonString) {
        JsonElement jelement = new JsonParser().parse(jsonString);
        JsonObject jsonObject = jelement.getAsJsonObject();
        JsonArray jsonArray = jsonObject.get("ptMonitoringResponse").getAsJsonArray();
        if (jsonArray != null && jsonArray.size() > 0) {

            Type uType = new TypeToken<ArrayList<MonitoringEntity>>() {
            }.getType();

            ArrayList<MonitoringEntity> monitoringEntitiesList = gson.fromJson(jsonArray, uType);
            for (MonitoringEntity monitoring : monitoringEntitiesList) {
                if (monitoring.getId() > 0) {
                    updateResponseDataOfMonitoring(monitoring);
                } else if (monitoring.getId() == 0) {
                    // New rows from the server are stored with sync_flag 0, so they are not
                    // uploaded again.
                    saveResponseDataOfMonitoringSingleItem(monitoring, 0);
                }

            }
        }
    }

    @Override
    public ArrayList<DashboardColorDetail> calculatePatternData(ArrayList<MonitoringEntity> monitoringEntities, String categoryName) {
        return calculate(monitoringEntities, categoryName);
    }

    /**
     * Dispatches on the category name to the pattern routine for that kind of data. itemsList must
     * be non-empty, because its first entry supplies the patient id and the colour bands; unknown
     * names give an empty list. Several routines change the bands' counts and avgValue in place on
     * the objects they receive.
     */
    private ArrayList<DashboardColorDetail> calculate(ArrayList<MonitoringEntity> itemsList, String categoryName) {
        ArrayList<DashboardColorDetail> chartData = new ArrayList<>();
        int monitoringId = itemsList.get(0).getPatientId();
        switch (categoryName) {
            case "Temperature":
                chartData.addAll(getTempData(itemsList.get(0).getDashboardColorDetails(), monitoringId, categoryName));
                break;
            case "Nutrition":
                chartData.addAll(getPatternForNutrition(itemsList.get(0).getDashboardColorDetails(), itemsList));
                break;
            case "Diet":
                chartData.addAll(getPatternForNutrition(itemsList.get(0).getDashboardColorDetails(), itemsList));
                break;
            case "Blood Pressure":
                chartData.addAll(bpPatternInitialization(itemsList));
                break;
            case "Pulse":
                chartData.addAll(getVitalPatternData(itemsList, monitoringId, categoryName));
                break;
            case "Fasting Blood Glucose":
                chartData.addAll(getVitalPatternData(itemsList, monitoringId, categoryName));
                break;
            case "Fasting Sugar":
                chartData.addAll(getVitalPatternData(itemsList, monitoringId, categoryName));
                break;
            case "Physical Activity":
                // Activity bands are computed for the patientId field, not for monitoringId.
                chartData = calculateActivityBlockPattern(itemsList.get(0).getDashboardColorDetails());
                break;
            case "Respiratory Rate":
                chartData.addAll(getVitalPatternData(itemsList, monitoringId, categoryName));
                break;
            case "Option":
            case "Symptoms":
                // Option and Symptoms entries with a date calendar are counted per sub-item; the
                // others are counted by their first option id.
                if (itemsList.get(0).isDateCalendar()) {
                    chartData = calculateSubItems(itemsList);
                } else {
                    chartData = calculateOptionValuePatternData(itemsList);

                }

                break;
            case "SPO2":
                chartData.addAll(calculateOptionValuePatternDataEditText(itemsList));
                break;
            // Vitals use the same share calculation as the named vitals above, with sum as the
            // aggregate.
            case "Vitals":
                chartData.addAll(getVitalPatternData(itemsList, monitoringId, categoryName));
                break;
        }
        return chartData;
    }

    /**
     * Share of entries per band, by first option id. The band list is the first entity's list with
     * exactly four bands, as the same objects, so counts accumulate on it. An option id inside a
     * band's inclusive min..max range increments that band, and overlapping bands both count. Each
     * share is count × 100 / number of entities: 3 of 10 gives "30.00%".
     */
    private ArrayList<DashboardColorDetail> calculateOptionValuePatternData(ArrayList<MonitoringEntity> monitoringEntityList) {
        ArrayList<DashboardColorDetail> bpPatternData = new ArrayList<>();
        for (MonitoringEntity monitoringEntity : monitoringEntityList) {
            if (monitoringEntity.getDashboardColorDetails() != null && monitoringEntity.getDashboardColorDetails().size() == 4 && bpPatternData.size() == 0) {
                bpPatternData = monitoringEntity.getDashboardColorDetails();
            }

            //Get id or values
            if (monitoringEntity.getOptionValues() != null && monitoringEntity.getOptionValues().size() > 0) {

                int scaleValue = Integer.parseInt(monitoringEntity.getOptionValues().get(0).getId());

                //Now compare pattern datas and calculate number of items in every block
                for (DashboardColorDetail dashboardColorDetail : bpPatternData) {
                    float minRangeValue = Float.parseFloat(dashboardColorDetail.getMin());
                    float maxRangeValue = Float.parseFloat(dashboardColorDetail.getMax());

                    //Compare value to calculat count of items in that block
                    if (scaleValue >= minRangeValue && scaleValue <= maxRangeValue) {
                        dashboardColorDetail.setCount(dashboardColorDetail.getCount() + 1);
                    }
                }
            }
        }

        //Now calculate percentage of pattern data
        if (bpPatternData != null && bpPatternData.size() > 0) {
            for (DashboardColorDetail patternData : bpPatternData) {
                float percentageCount = ((float) patternData.getCount() * 100) / monitoringEntityList.size();
                patternData.setAvgValue(decimalFormat.format(percentageCount) + "%");
            }
        }

        return bpPatternData;
    }

    /**
     * The same counting on the numeric reading value, for SPO2: with bands 95-100 and 90-94, a
     * value of 96 counts in the first band.
     */
    private ArrayList<DashboardColorDetail> calculateOptionValuePatternDataEditText(ArrayList<MonitoringEntity> monitoringEntityList) {
        ArrayList<DashboardColorDetail> bpPatternData = new ArrayList<>();
        for (MonitoringEntity monitoringEntity : monitoringEntityList) {
            if (monitoringEntity.getDashboardColorDetails() != null && monitoringEntity.getDashboardColorDetails().size() == 4 && bpPatternData.size() == 0) {
                bpPatternData = monitoringEntity.getDashboardColorDetails();
            }

            //Get id or values
            if (!TextUtils.isEmpty(monitoringEntity.getValue())) {

                float scaleValue = Float.parseFloat(monitoringEntity.getValue());

                //Now compare pattern datas and calculate number of items in every block
                for (DashboardColorDetail dashboardColorDetail : bpPatternData) {
                    float minRangeValue = Float.parseFloat(dashboardColorDetail.getMin());
                    float maxRangeValue = Float.parseFloat(dashboardColorDetail.getMax());

                    //Compare value to calculat count of items in that block
                    if (scaleValue >= minRangeValue && scaleValue <= maxRangeValue) {
                        dashboardColorDetail.setCount(dashboardColorDetail.getCount() + 1);
                    }
                }
            }
        }

        //Now calculate percentage of pattern data
        if (bpPatternData != null && bpPatternData.size() > 0) {
            for (DashboardColorDetail patternData : bpPatternData) {
                float percentageCount = ((float) patternData.getCount() * 100) / monitoringEntityList.size();
                patternData.setAvgValue(decimalFormat.format(percentageCount) + "%");
            }
        }

        return bpPatternData;
    }


    /**
     * For each band, adds up the daily Physical Activity totals that fall within min..max
     * inclusive and divides by the total of all activity, as a rounded percentage. Days of 30, 45
     * and 90 minutes total 165; a band of 0 to 60 holds 75, and 75 × 100 / 165 = 45.45 gives
     * "45%". The bands are changed in place and returned.
     */
    private ArrayList<DashboardColorDetail> calculateActivityBlockPattern(ArrayList<DashboardColorDetail> dashboardColorDetails) {
        //Get query
        String sql = "SELECT sum(sum) as sum, updatedDate, (SELECT sum(first_value) from pt_health_monitoring where patient_id = " + patientId + " and itemName = 'Physical Activity' and value is NOT NULL) as totalSum FROM (SELECT sum(first_value) as sum, strftime('%Y-%m-%d', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as updatedDate from pt_health_monitoring where patient_id = " + patientId + " and itemName = 'Physical Activity' and value is NOT NULL GROUP by updatedDate order by updatedDateTimeUTC DESC) WHERE";

        //Take first value of dashboard Color details and create query with each items of array list
        for (int i = 0; i < dashboardColorDetails.size(); i++) {
            // Bounds must be integer strings. Each band appends its own BETWEEN test to the WHERE
            // left open at the end of sql.
            String newSql = sql + String.format(" (sum BETWEEN %d AND %d)", Integer.parseInt(dashboardColorDetails.get(i).getMin()), Integer.parseInt(dashboardColorDetails.get(i).getMax()));
            //Open database and execute query to get datas
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery(newSql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // A band with no matching day gives a NULL sum, which reads as 0. With no activity
                // at all, both values read 0, the division yields NaN and Math.round returns 0, so
                // the band shows "0%".
                int avgValue = Math.round(cursor.getFloat(cursor.getColumnIndex("sum")) * 100 / cursor.getFloat(cursor.getColumnIndex("totalSum")));
                dashboardColorDetails.get(i).setAvgValue(String.valueOf(avgValue).concat("%"));
            }
        }
        return dashboardColorDetails;
    }

    private ArrayList<DashboardColorDetail> calculateOptionValue(ArrayList<MonitoringEntity> monitoringEntityArrayList) {
        ArrayList<DashboardColorDetail> dashboardColorDetails = monitoringEntityArrayList.get(0).getDashboardColorDetails();

        ArrayList<Integer> optionValues = new ArrayList<>();

        //Now traverse all options and add it into optionValues Array
        for (MonitoringEntity monitoringEntity : monitoringEntityArrayList) {
            for (CategoryItemName.OptionValue optionValue : monitoringEntity.getOptionValues()) {
                optionValues.add(Integer.parseInt(optionValue.getId()));
            }
        }

        for (DashboardColorDetail dashboardColorDetail : dashboardColorDetails) {
            int minValue = Integer.parseInt(dashboardColorDetail.getMin());
            int maxValue = Integer.parseInt(dashboardColorDetail.getMax());

            long count = optionValues.stream().filter(value -> minValue <= value && value <= maxValue).count();
            double percentage = ((double) count / optionValues.size()) * 100;

            dashboardColorDetail.setAvgValue(percentage + "%");

        }

        return dashboardColorDetails;
    }

    /**
     * Per-sub-item band shares. All sub-items of all entities are pooled, and the band list is
     * decoded from the first sub-item with a range. Each sub-item's first option id is tested
     * against its own bands, and a hit at position i counts toward band i of the pooled list, so
     * sub-item band lists must line up by position. Share = count / pooled sub-items × 100: 2 hits
     * among 8 sub-items gives "25.00%".
     */
    private ArrayList<DashboardColorDetail> calculateSubItems(ArrayList<MonitoringEntity> monitoringEntities) {
        ArrayList<DashboardColorDetail> dashboardColorDetailsList = new ArrayList<>();

        //Now get all items into one Arraylist
        ArrayList<CategoryItemName> allSubItemsList = new ArrayList<>();

        for (MonitoringEntity monitoringEntity : monitoringEntities) {
            if (monitoringEntity.getCategoryItemNames() != null && monitoringEntity.getCategoryItemNames().size() > 0) {
                allSubItemsList.addAll(monitoringEntity.getCategoryItemNames());
            }
        }

        //Check if array list has any items or not
        if (allSubItemsList.size() > 0) {

            //Get Ranges that is not null for any Item
            List<CategoryItemName> categoryItemNameList = allSubItemsList.stream().filter(categoryItemName -> categoryItemName.getRange() != null && categoryItemName.getRange().size() > 0).collect(Collectors.toList());
            if (categoryItemNameList != null && categoryItemNameList.size() > 0) {
                JsonArray rangeOfDashBordDetail = categoryItemNameList.get(0).getRange();
                if (rangeOfDashBordDetail != null && rangeOfDashBordDetail.size() > 0) {
                    dashboardColorDetailsList = gson.fromJson(rangeOfDashBordDetail, typeDashBoardColor);
                }
            }

            for (CategoryItemName categoryItemName : allSubItemsList) {
                //Now get dash-board details for patterns
                ArrayList<DashboardColorDetail> dashboardColorDetails = gson.fromJson(categoryItemName.getRange(), typeDashBoardColor);
                //Get optionValue of item
                if (categoryItemName.getOptionValue() != null && categoryItemName.getOptionValue().size() > 0) {
                    //Take first value of object
                    int optionValue = Integer.parseInt(categoryItemName.getOptionValue().get(0).getId());
                    // gson.fromJson returns null for a sub-item without a range, and this check
                    // skips it.
                    if (dashboardColorDetails != null && dashboardColorDetails.size() > 0) {
                        for (int i = 0; i < dashboardColorDetails.size(); i++) {
                            DashboardColorDetail dashboardColorDetail = dashboardColorDetails.get(i);
                            int min = Integer.parseInt(dashboardColorDetail.getMin());
                            int max = Integer.parseInt(dashboardColorDetail.getMax());
                            if (optionValue >= min && optionValue <= max) {
                                // The hit counts on the pooled list at the same position, not on
                                // the sub-item's own bands.
                                int count = dashboardColorDetailsList.get(i).getCount();
                                dashboardColorDetailsList.get(i).setCount(count + 1);
                            }
                        }
                    }


                }

            }

        }

        //Now calculate avg
        if (dashboardColorDetailsList != null && dashboardColorDetailsList.size() > 0) {
            for (DashboardColorDetail dashboardColorDetail : dashboardColorDetailsList) {
                double avgValue = ((double) dashboardColorDetail.getCount() / allSubItemsList.size()) * 100;
                dashboardColorDetail.setAvgValue(decimalFormat.format(avgValue) + "%");
            }
        }


        return dashboardColorDetailsList;

    }


    /**
     * Average reading per time-of-day band. Each band's min and max are local hours: the first
     * three bands select min ≤ hour < max, and the fourth wraps past midnight with hour ≥ min or
     * hour < max. Bands 6-12, 12-18, 18-22 and 22-6 therefore cover the whole day. The array holds
     * four conditions, so at most four bands can be processed. Each average is rounded to one
     * decimal, and a band with no readings reads as 0.0.
     */
    private ArrayList<DashboardColorDetail> getTempData(ArrayList<DashboardColorDetail> dashboardColorDetails, int monitoringId, String itemName) {
        //Now take a loop and create query and get its output
        String sql = "SELECT round(avg(value), 1) as average, cast((strftime('%H', updatedDateTimeUTC/1000.0, 'unixepoch', 'localtime')) as Integer) as hour from pt_health_monitoring where itemName = ? and patient_id = " + monitoringId + " and ";

        String[] queryComparisonCondition = new String[]{" (hour >= %d AND hour < %d)", " (hour >= %d AND hour < %d)", " (hour >= %d AND hour < %d)", " (hour >= %d or hour < %d)"};
        for (int i = 0; i < dashboardColorDetails.size(); i++) {
            //Create query
            String newSql = sql + String.format(queryComparisonCondition[i], Integer.parseInt(dashboardColorDetails.get(i).getMin()), Integer.parseInt(dashboardColorDetails.get(i).getMax()));

            //Now open database and get the output of query
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery(newSql, new String[]{itemName});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    double averageValue = cursor.getDouble(cursor.getColumnIndex("average"));
                    dashboardColorDetails.get(i).setAvgValue(String.valueOf(averageValue));
                }
            }

        }
        return dashboardColorDetails;
    }

    /**
     * Band shares for numeric vitals. The aggregate is sum, or count when itemName is "Option" or
     * the first entity is Fasting Blood Glucose. The share is the aggregate over readings inside
     * the band, divided by the aggregate over all of the item's readings, times 100 and rounded.
     * With count, 4 of 10 readings gives "40.0%", because Math.round yields a long that is stored
     * in a double. With sum, larger readings weigh more.
     */
    private ArrayList<DashboardColorDetail> getVitalPatternData(ArrayList<MonitoringEntity> patientMonitoringEntities, int monitoringId, String itemName) {
        ArrayList<DashboardColorDetail> dashboardColorDetails = patientMonitoringEntities.get(0).getDashboardColorDetails();
        ArrayList<DashboardColorDetail> clone = (ArrayList<DashboardColorDetail>) dashboardColorDetails.clone();

        String aggregateFunctionName = "sum";
        if (itemName.equalsIgnoreCase("Option") || patientMonitoringEntities.get(0).getItemName().equalsIgnoreCase("Fasting Blood Glucose")) {
            aggregateFunctionName = "count";
        }

        String entityItemName = patientMonitoringEntities.get(0).getItemName();
        String sql = "SELECT " + aggregateFunctionName + "(first_value) as sum, (SELECT " + aggregateFunctionName + "(first_value) from pt_health_monitoring where itemName = ? and patient_id = " + monitoringId + ") as totalSum from pt_health_monitoring where itemName = ? and patient_id = " + monitoringId + " and (";
        for (DashboardColorDetail dashboardColorDetail : dashboardColorDetails) {
            // Bounds may hold several "/"-separated parts; min and max need the same number of
            // parts. Each index pair adds a test of first_value BETWEEN min[i] AND max[i], and the
            // tests are joined with OR.
            String[] minVal = dashboardColorDetail.getMin().split("/");
            String[] maxVal = dashboardColorDetail.getMax().split("/");
            List<String> comparisonValues = new ArrayList<>();
            List<String> queryArgs = new ArrayList<>();
            queryArgs.add(entityItemName);
            queryArgs.add(entityItemName);
            for (int i = 0; i < minVal.length; i++) {
                comparisonValues.add(" (cast(first_value as Integer) BETWEEN ? AND ?) ");
                queryArgs.add(minVal[i]);
                queryArgs.add(maxVal[i]);
            }
            String newSql = "";
            if (comparisonValues.size() > 1) {
                newSql = sql + comparisonValues.stream().collect(Collectors.joining(" OR ")) + ")";
            } else if (comparisonValues.size() == 1) {
                newSql += sql + comparisonValues.get(0) + ")";
            }

            //Open database and execute query to get datas
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery(newSql, queryArgs.toArray(new String[0]));
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    double avgValue = Math.round(cursor.getDouble(cursor.getColumnIndex("sum")) / cursor.getDouble(cursor.getColumnIndex("totalSum")) * 100);
                    dashboardColorDetail.setAvgValue(avgValue + "%");
                }
            }
        }
        return dashboardColorDetails;
    }


    @Override
    public MonitoringEntity getBMICardForDashbord(YourTargetMealEntity yourTargetMealEntity) {
        return getBmiCard(yourTargetMealEntity);
    }

    /**
     * BMI card from a diet target entry: the current BMI from its weight and height, and the
     * target BMI derived from it, both as text. createdDate is parsed as dd-MMM-yyyy in the
     * default locale; if parsing fails, the stack trace is printed and both timestamps stay unset.
     */
    private MonitoringEntity getBmiCard(YourTargetMealEntity yourTargetMealEntity) {
        MonitoringEntity bmiMonitoringParameter = new MonitoringEntity();
        bmiMonitoringParameter.setItemName("BMI");
        bmiMonitoringParameter.setCategoryName("Vital");
        bmiMonitoringParameter.setDisplayChart(true);
        bmiMonitoringParameter.setMonthCalendar(true);

        FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(context);
        double currentBMI = foodPreferenceInterfaceImpl.getCurrentBMI(yourTargetMealEntity.getWeight(), yourTargetMealEntity.getHeight());
        bmiMonitoringParameter.setValue(String.valueOf(currentBMI));
        bmiMonitoringParameter.setTarget_value(String.valueOf(foodPreferenceInterfaceImpl.getTargetBMI(currentBMI)));
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date date = dateFormat.parse(yourTargetMealEntity.getCreatedDate());
            bmiMonitoringParameter.setCreatedDateTimeUTC(date.getTime());
            bmiMonitoringParameter.setUpdatedDateTimeUTC(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return bmiMonitoringParameter;
    }

    /**
     * Reads the diet target entries (remark "target") from pt_diet_preference; the limit of "1"
     * returns at most one. The json column is decoded into YourTargetMealEntity, and the entity is
     * given the row's creation and update times.
     */
    private ArrayList<YourTargetMealEntity> getAllWeightAndHeightData(int patientId) {
        ArrayList<YourTargetMealEntity> yourTargetMealEntities = new ArrayList<>();

        String whereClause = "patient_id = ? AND remark = ? ";
        String[] whereArgs = new String[]{String.valueOf(patientId), "target"};
        String[] columnProjection = new String[]{"json", "created_date_utc", "date_updated_utc"};
        String limit = "1";
        Cursor cursor = dbHelper.getReadableDatabase().query("pt_diet_preference", columnProjection, whereClause, whereArgs, null, null, null, limit);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String jsonDietData = cursor.getString(cursor.getColumnIndex("json"));
                    YourTargetMealEntity targetDietData = gson.fromJson(jsonDietData, YourTargetMealEntity.class);

                    targetDietData.setCreated_dat_utc(cursor.getLong(cursor.getColumnIndex("created_date_utc")));
                    targetDietData.setUpdated_date_utc(cursor.getLong(cursor.getColumnIndex("date_updated_utc")));
                    yourTargetMealEntities.add(targetDietData);
                } while (cursor.moveToNext());
            }
        }
        return yourTargetMealEntities;
    }


    @Override
    public ArrayList<DashboardColorDetail> getBmiPatternData(int monitoringId) {
        return getBmiPatternCard(monitoringId);
    }



    /**
     * Twelve monthly BMI bands, starting at the month of the target entry's update time. The BMI
     * drop needed to reach the target BMI is spread over the plan's days (weeks × 7), giving a
     * per-day BMI step. With an initial BMI of 30, a target of 25 and a 20-week plan, days = 140
     * and the step is 5 / 140 ≈ 0.0357. Months without entries show the initial BMI plus 30 steps,
     * about 31.07 here, with a fixed colour.
     */
    private ArrayList<DashboardColorDetail> getBmiPatternCard(int patientId) {
        ArrayList<YourTargetMealEntity> yourTargetMealEntities = getAllWeightAndHeightData(patientId);
        ArrayList<DashboardColorDetail> finalList = new ArrayList<>();
        FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(context);
        if (yourTargetMealEntities == null || yourTargetMealEntities.size() <= 0) {
            return finalList;
        }
        double initalTotalWeightLose;
        double initalBMI;
        double targetBMIForThisMonth;
        int days;
        double weightToLoosePerDay;
        double currentWeightTargetBMI;
        double startMonthBMI = 0.0;
        double endMonthBMI = 0.0;
        YourTargetMealEntity yourTargetMealEntity = yourTargetMealEntities.get(0);
        initalBMI = foodPreferenceInterfaceImpl.getCurrentBMI(yourTargetMealEntity.getWeight(), yourTargetMealEntity.getHeight());
        currentWeightTargetBMI = foodPreferenceInterfaceImpl.getTargetBMI(initalBMI);
        initalTotalWeightLose = foodPreferenceInterfaceImpl.getTargetWeight(currentWeightTargetBMI, yourTargetMealEntity.getWeight());
        int week = foodPreferenceInterfaceImpl.getNumberOfWeekToWeightLoose(yourTargetMealEntity.getWeight(), initalTotalWeightLose, foodPreferenceInterfaceImpl.getWeeklyWeightToLoose(initalBMI));
        days = week * 7;
        int month = days / 30;
        weightToLoosePerDay = (initalBMI - currentWeightTargetBMI) / days;
        int monthNumber = 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(yourTargetMealEntity.getUpdated_date_utc());
        // Short month name in the default locale. Entries are keyed by that name only, so the same
        // month of different years lands in one list.
        String currentMonth = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
        // Group the entries by the short name of the month they were updated in
        HashMap<String, ArrayList<YourTargetMealEntity>> map = new HashMap<>();
        for (int j = 0; j < yourTargetMealEntities.size(); j++) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(yourTargetMealEntities.get(j).getUpdated_date_utc());
            String entityMonth = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            if (map.containsKey(entityMonth)) {
                ArrayList<YourTargetMealEntity> monthYourTargetMealEntities = map.get(entityMonth);
                monthYourTargetMealEntities.add(yourTargetMealEntities.get(j));
                map.put(entityMonth, monthYourTargetMealEntities);
            } else {
                ArrayList<YourTargetMealEntity> monthYourTargetMealEntities = new ArrayList<>();
                monthYourTargetMealEntities.add(yourTargetMealEntities.get(j));
                map.put(entityMonth, monthYourTargetMealEntities);
            }
        }
        for (int i = 0; i < 12; i++) {
            DashboardColorDetail detail = new DashboardColorDetail();
            detail.setIndex(monthNumber);
            detail.setLabel(currentMonth);
            if (map.containsKey(currentMonth)) {
                ArrayList<YourTargetMealEntity> monthYourTargetMealEntities = map.get(currentMonth);
                double monthActualLoseWeight = 0.0;
                double monthTargetLoseWeight = 0.0;
                // A month with two or more entries shows its last entry's BMI. The target change
                // (days between first and last entry times the per-day step) is compared with the
                // actual end-minus-start change: equal and larger each set a colour, and smaller
                // leaves the colour unset. A month with exactly one entry gets neither a value nor
                // a colour.
                if (monthYourTargetMealEntities.size() > 1) {
                    YourTargetMealEntity entity = monthYourTargetMealEntities.get(0);
                    YourTargetMealEntity entity1 = monthYourTargetMealEntities.get(monthYourTargetMealEntities.size() - 1);
                    startMonthBMI = foodPreferenceInterfaceImpl.getCurrentBMI(entity.getWeight(), entity.getHeight());
                    endMonthBMI = foodPreferenceInterfaceImpl.getCurrentBMI(entity1.getWeight(), entity1.getHeight());
                    days = daysBetweenUsingJoda(entity.getUpdated_date_utc(), entity1.getUpdated_date_utc());
                    if(days > 0)
                        monthTargetLoseWeight = days * weightToLoosePerDay;
                    monthActualLoseWeight = endMonthBMI - startMonthBMI;
                    detail.setAvgValue(String.valueOf(endMonthBMI));
                    if (monthActualLoseWeight == monthTargetLoseWeight)
                        detail.setColor("#AAFF0C");
                    else if (monthActualLoseWeight > monthTargetLoseWeight)
                        detail.setColor("#FF0000");
                }
            } else {
                targetBMIForThisMonth = initalBMI + (30 * weightToLoosePerDay);
                detail.setAvgValue(String.valueOf(targetBMIForThisMonth));
                detail.setColor("#FFFFFF");
            }
            monthNumber++;
            calendar.add(Calendar.MONTH, 1);
            currentMonth = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
            finalList.add(detail);
        }
        return finalList;
    }

    /**
     * Whole calendar days between two millisecond instants, both taken as dates in the default
     * time zone; negative when the end is earlier.
     */
    private int daysBetweenUsingJoda(long mStartTime, long mEndTime) {
        return Days.daysBetween(new LocalDate(mStartTime), new LocalDate(mEndTime)).getDays();
    }

    @Override
    public ArrayList<DashboardColorDetail> bpPatternInitialization(ArrayList<MonitoringEntity> entities) {
        ArrayList<DashboardColorDetail> finalArray = bpCalculation(entities);
        return finalArray;
    }

    /**
     * Sorts each reading into the range's bands by its first and last values, rounded to integers.
     * First 1-89: band 3 when last > 99, else band 2. First 90-129: band 2 for last 85-99, band 3
     * above 99, band 1 otherwise. First 130-159: band 3 when last > 99, else band 2. First above
     * 159: band 3. Band 0 receives no count. 120/80 lands in band 1, 140/85 in band 2, 165/70 in
     * band 3.
     */
    private ArrayList<DashboardColorDetail> bpCalculation(ArrayList<MonitoringEntity> entities) {
        Type type = new TypeToken<ArrayList<DashboardColorDetail>>() {
        }.getType();
        // The range needs at least four bands, since indices 1 to 3 are used.
        ArrayList<DashboardColorDetail> list = gson.fromJson(entities.get(0).getRange(), type);
        for (MonitoringEntity entity : entities) {
            // Every entity needs numeric first and last values; parseFloat throws on null or text.
            int bpFirst = Math.round(Float.parseFloat(entity.getFirst_value()));
            int bpLast = Math.round(Float.parseFloat(entity.getLast_value()));
            if (bpFirst > 0 && bpFirst <= 89) {
                if (bpLast > 99) {
                    list.get(3).setCount(list.get(3).getCount() + 1);
                } else {
                    list.get(2).setCount(list.get(2).getCount() + 1);
                }
            } else if (bpFirst > 89 && bpFirst <= 129) {
                if (bpLast >= 85 && bpLast <= 99) {
                    list.get(2).setCount(list.get(2).getCount() + 1);
                } else if (bpLast > 99) {
                    list.get(3).setCount(list.get(3).getCount() + 1);
                } else {
                    list.get(1).setCount(list.get(1).getCount() + 1);
                }
            } else if (bpFirst > 129 && bpFirst <= 159) {
                if (bpLast > 99) {
                    list.get(3).setCount(list.get(3).getCount() + 1);
                } else {
                    list.get(2).setCount(list.get(2).getCount() + 1);
                }
            } else if (bpFirst > 159) {
                list.get(3).setCount(list.get(3).getCount() + 1);
            }

        }
        // Shares are rounded whole percentages of all entities: 2 of 3 gives "67%".
        for (DashboardColorDetail detail : list) {
            long per = Math.round((double) detail.getCount() * 100 / (double) entities.size());
            detail.setAvgValue(String.valueOf(per) + "%");
        }
        return list;
    }


    @Override
    public ArrayList<DashboardColorDetail> pulseCalculation(MonitoringEntity entity) {
        ArrayList<DashboardColorDetail> finalArray = pulseCalc(entity);
        return finalArray;
    }

    /**
     * Average value of this item's readings in each band. A band's min and max may hold several
     * "/"-separated bounds, and a reading inside any of those pairs is included. The query filters
     * by item name and value only.
     */
    private ArrayList<DashboardColorDetail> pulseCalc(MonitoringEntity entity) {
        Type type = new TypeToken<ArrayList<DashboardColorDetail>>() {
        }.getType();
        ArrayList<DashboardColorDetail> list = gson.fromJson(entity.getRange(), type);
        String itemName = entity.getItemName();
        for (DashboardColorDetail detail : list) {
            String minString = detail.getMin();
            String maxString = detail.getMax();
            String[] min =  minString.split("/");
            String[] man = maxString.split("/");
            List<String> list1 = new ArrayList<>();
            List<String> args = new ArrayList<>();
            args.add(String.valueOf(itemName));
            for(int i = 0 ; i < min.length ; i++){
                list1.add("value BETWEEN ? and ?");
                args.add(min[i]);
                args.add(man[i]);
            }
            String whereCondition = "(" + list1.stream().collect(Collectors.joining(" OR ")) + ")";
            String query = "Select avg(value) as average from pt_health_monitoring where itemName = ? and " + whereCondition;
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, args.toArray(new String[0]));
            String avereage = "0";
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                avereage = cursor.getString(cursor.getColumnIndex("average"));
            }
            detail.setAvgValue(avereage);
        }
        return list;
    }

    private JsonArray getBPArrayJsonArrayForMonitoring() {
        String rangeStirng = Helper.ReadFromfile("BPRange.json", context);
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(rangeStirng).getAsJsonArray();
        return array;
    }

    @Override
    public ArrayList<DashboardColorDetail> getSymptomsPatttern(ArrayList<MonitoringEntity> entities) {
        ArrayList<DashboardColorDetail> arrayList = getSymptomsPattternDetail(entities);
        return arrayList;
    }

    @Override
    public int getDateFromCalander(Long time) {
        return date(time);
    }

    /**
     * Day of month, 1 to 31, of a millisecond time in the default time zone.
     */
    private int date(Long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DATE);
    }

    private ArrayList<DashboardColorDetail> getData(ArrayList<CategoryItemName> categoryItemNames) {
        Type typeColor
                = new TypeToken<ArrayList<DashboardColorDetail>>() {
        }.getType();
        return null;
    }

    /**
     * Searches entity by entity for the first sub-item, not named None, whose range has exactly
     * four bands, and uses that range as the band list. With none found, the list stays empty and
     * so does the result. Counting is done by calculationForSymtopms.
     */
    private ArrayList<DashboardColorDetail> getSymptomsPattternDetail(ArrayList<MonitoringEntity> entities) {
        ArrayList<DashboardColorDetail> finalArray = new ArrayList<>();
        for (MonitoringEntity entity : entities) {
            ArrayList<CategoryItemName> categoryItemNames = entity.getCategoryItemNames();
            if (categoryItemNames != null && categoryItemNames.size() > 0) {
                for (CategoryItemName categoryItemName : categoryItemNames) {
                    if (!categoryItemName.getItemName().equalsIgnoreCase("None")) {
                        ArrayList<DashboardColorDetail> list = gson.fromJson(categoryItemName.getRange(), typeDashBoardColor);
                        if (list != null && list.size() == 4) {
                            finalArray = list;
                            break;
                        }
                    }
                }
            }
            if (finalArray.size() > 0)
                break;

        }
        finalArray = calculationForSymtopms(entities, finalArray);
        return finalArray;
    }


    @Override
    public ArrayList<CalendarDecoration> getSymptomsCalendarDetail(ArrayList<MonitoringEntity> entities) {
        ArrayList<CalendarDecoration> decorationArrayList = getSymptomsDetail(entities);
        return decorationArrayList;
    }

    /**
     * Calendar marks. Entities are grouped by the day of month of updatedDateTimeUTC, each day's
     * sub-items are counted with calculateSubItems, and the band whose avgValue compares highest
     * supplies the colour. The mark uses the time of that day's first entity. Grouping uses only
     * the day number, so the same day in two months falls into one group.
     */
    private ArrayList<CalendarDecoration> getSymptomsDetail(ArrayList<MonitoringEntity> entities) {
        ArrayList<CalendarDecoration> calendarDecorationArrayList = new ArrayList<>();
        Map<Integer, List<MonitoringEntity>> listMap = entities.stream()
                .collect(
                        java.util.stream.Collectors.groupingBy(w -> getDateFromCalander(w.getUpdatedDateTimeUTC()),
                                java.util.stream.Collectors.toList()));
        for (Integer key : listMap.keySet()) {
            List<MonitoringEntity> monitoringEntityList = listMap.get(key);
            ArrayList<DashboardColorDetail> dashboardColorDetailArrayList = calculateSubItems((ArrayList<MonitoringEntity>) monitoringEntityList);
            if (dashboardColorDetailArrayList != null && dashboardColorDetailArrayList.size() > 0) {
                Optional<DashboardColorDetail> optionalDashboardColorDetail = dashboardColorDetailArrayList.stream().max(Comparator.comparing(DashboardColorDetail::getAvgValue));
                calendarDecorationArrayList.add(new CalendarDecoration(monitoringEntityList.get(0).getUpdatedDateTimeUTC(), optionalDashboardColorDetail.get().getColor(), null));
            }
        }
        return calendarDecorationArrayList;
    }

    /**
     * Counts sub-items into the bands. A sub-item with exactly two options matches the band whose
     * label equals its name; any other matches the band containing its first option id.
     * totalItemColor counts matched sub-items only, and each share is count / total × 100: 3 of 12
     * matches gives "25.00%".
     */
    private ArrayList<DashboardColorDetail> calculationForSymtopms(List<MonitoringEntity> entities, ArrayList<DashboardColorDetail> finalArray) {
        ArrayList<DashboardColorDetail> list = finalArray;
        int totalItemColor = 0;
        for (MonitoringEntity entity : entities) {
            ArrayList<CategoryItemName> categoryItemNames = entity.getCategoryItemNames();
            if (categoryItemNames != null && categoryItemNames.size() > 0) {
                for (CategoryItemName categoryItemName : categoryItemNames) {
                    if (categoryItemName.getOptionValue() != null && categoryItemName.getOptionValue().size() > 0) {
                        if (categoryItemName.getOptionValue().size() == 2)
                            totalItemColor = sympCalc(categoryItemName.getItemName(), -1, list, totalItemColor);
                        else {
                            totalItemColor = sympCalc(null, Integer.parseInt(categoryItemName.getOptionValue().get(0).getId()), list, totalItemColor);

                        }
                    }
                }
            }
        }
        for (DashboardColorDetail detail : finalArray) {
            String avgvalue;
            double avg = avg(detail.getCount(), totalItemColor);
            avg = avg * 100.00;
            avgvalue = decimalFormat.format(avg) + "%";
            detail.setAvgValue(avgvalue);
        }
        return finalArray;
    }

    /**
     * Increments only the first matching band and then the running total; an unmatched sub-item
     * changes neither. Name matches ignore case, and an optionValue of -1 never matches a range.
     */
    private int sympCalc(String itemName, int optionValue, ArrayList<DashboardColorDetail> list, int totalItemColor) {
        for (DashboardColorDetail detail : list) {
            if (!TextUtils.isEmpty(itemName)) {
                if (itemName.equalsIgnoreCase(detail.getLabel())) {
                    detail.setCount(detail.getCount() + 1);
                    totalItemColor++;
                    break;
                }
            } else {
                if (optionValue != -1) {
                    if (optionValue >= Integer.parseInt(detail.getMin()) && optionValue <= Integer.parseInt(detail.getMax())) {
                        detail.setCount(detail.getCount() + 1);
                        totalItemColor++;
                        break;
                    }
                }
            }
        }
        return totalItemColor;
    }

    @Override
    public ArrayList<DashboardColorDetail> monthValueCalculation(ArrayList<MonitoringEntity> entities, int patientId) {
        ArrayList<DashboardColorDetail> colorDetails;
        if (entities.get(0).getItemName().equalsIgnoreCase("Weight")) {
            colorDetails = weightCalculation(entities, patientId);
        } else {
            colorDetails = BMICalculation(entities, patientId);
        }
        return colorDetails;
    }

    /**
     * Monthly weight-plan bands. Readings are sorted by time. The latest weight and the latest
     * stored height give the current BMI, the target BMI and the target weight, and the plan then
     * runs month by month down to the target. Returns an empty list when no height is stored, when
     * the BMI is already at or below its target, or when it lies between 19 and 24 inclusive.
     */
    public ArrayList<DashboardColorDetail> weightCalculation(ArrayList<MonitoringEntity> entities, int patientId) {
        ArrayList<DashboardColorDetail> colorDetails = new ArrayList<DashboardColorDetail>();
        FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(context);
        // Times are compared as decimal text, which orders them like numbers as long as they have
        // the same number of digits.
        List<MonitoringEntity> sortedEntities = entities.stream().sorted((p1, p2) -> String.valueOf(p1.getCreatedDateTimeUTC()).compareTo(String.valueOf(p2.getCreatedDateTimeUTC()))).collect(Collectors.toList());
        // The height value is taken as stored, without a unit conversion.
        String selectQuery = "Select value, unit from pt_health_monitoring WHERE itemName = 'Height' AND patient_id = " + patientId + " ORDER BY createdDateTimeUTC DESC Limit 1";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(selectQuery, null);
        double heightValue = 0, weightValue = 0, months = 0;
        double finalWeight = 0, monthlyDecrease = 0, initialBMI = 0;
        double targetWeightLost = 0, targetBMI = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (!TextUtils.isEmpty(cursor.getString(0))) {
                String value = cursor.getString(0);
                heightValue = Double.parseDouble(value);
            }
        }
        // The latest weight by creation time is the starting point of the plan.
        finalWeight = Double.parseDouble(sortedEntities.get(sortedEntities.size() - 1).getValue());
        weightValue = finalWeight;
        Map<Integer, List<MonitoringEntity>> listMap = sortedEntities.stream()
                .collect(
                        java.util.stream.Collectors.groupingBy(w -> monthNumber(w.getCreatedDateTimeUTC()),
                                java.util.stream.Collectors.toList()));
        if (heightValue > 0) {
            initialBMI = foodPreferenceInterfaceImpl.getCurrentBMI(weightValue, heightValue);
            targetBMI = foodPreferenceInterfaceImpl.getTargetBMI(initialBMI);
            targetWeightLost = foodPreferenceInterfaceImpl.getTargetWeight(targetBMI, heightValue);
            entities.get(entities.size() - 1).setTarget_value(String.valueOf(targetWeightLost));
            monthlyDecrease = foodPreferenceInterfaceImpl.getWeeklyWeightToLoose(initialBMI);
            monthlyDecrease = (monthlyDecrease / 7) * 30;
            months = Math.ceil((finalWeight - targetWeightLost) / monthlyDecrease);
        } else {
            targetWeightLost = finalWeight;
        }
        if (initialBMI <= targetBMI)
            return colorDetails;
        if (initialBMI >= 19 && initialBMI <= 24) {
            return colorDetails;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(sortedEntities.get(0).getCreatedDateTimeUTC());
        for (double i = 0; i <= months; i++) {
            DashboardColorDetail dashboardColorDetail = new DashboardColorDetail();
            dashboardColorDetail.setLabel(monthName(calendar.getTimeInMillis()));
            int monthNumber = monthNumber(calendar.getTimeInMillis());
            if (i <= months)
            {
                float weightPerMonth = (float)(finalWeight - (i * monthlyDecrease));
                if(i == months)
                    weightPerMonth = Math.round(targetWeightLost);
                if (listMap.containsKey(monthNumber)) {
                    List<MonitoringEntity> list = listMap.get(monthNumber);
                    Optional<MonitoringEntity> optional = list.stream().max(Comparator.comparing(MonitoringEntity::getUpdatedDateTimeUTC));
                    int value1 = (int) Double.parseDouble(optional.get().getValue());
                    dashboardColorDetail.setLabelValue(String.valueOf(value1));
                    dashboardColorDetail.setAvgValue(String.valueOf(value1));
                    double per = ((value1 - weightPerMonth) / monthlyDecrease) * 100;
                    if (per > 75) {
                        dashboardColorDetail.setColor("#AAFF0C");
                    } else if (per > 25 && per <= 75) {
                        dashboardColorDetail.setColor("#FE5B10");
                    } else {
                        dashboardColorDetail.setColor("#FF0000");
                    }

                } else {
                    dashboardColorDetail.setLabelValue(String.valueOf(Math.round(weightPerMonth)));
                    dashboardColorDetail.setAvgValue(String.valueOf(Math.round(weightPerMonth)));
                    if(calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis())
                        dashboardColorDetail.setColor("#A09C9C");
                    else
                        dashboardColorDetail.setColor("#FFFFFF");
                }
            }
            calendar.add(Calendar.MONTH, 1);
            colorDetails.add(dashboardColorDetail);
        }
        return colorDetails;
    }

    private ArrayList<DashboardColorDetail> BMICalculation(ArrayList<MonitoringEntity> entities, int patientId) {
        ArrayList<DashboardColorDetail> colorDetails = new ArrayList<>();
        FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl = new FoodPreferenceInterfaceImpl(context);
        List<MonitoringEntity> sortedEntities = entities.stream().sorted((p1, p2) -> String.valueOf(p1.getUpdatedDateTimeUTC()).compareTo(String.valueOf(p2.getUpdatedDateTimeUTC()))).collect(Collectors.toList());
        String selectQuery = "Select value from pt_health_monitoring WHERE itemName = 'Weight' AND patient_id = " + patientId + " ORDER BY updatedDateTimeUTC DESC Limit 1";
        double bmi = Double.parseDouble(sortedEntities.get(sortedEntities.size() - 1).getValue());
        double targetBMI = this.foodPreferenceInterfaceImpl.getTargetBMI(bmi);
        if (bmi <= targetBMI)
            return colorDetails;
        if (bmi >= 19 && bmi <= 24) {
            return colorDetails;
        }
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(selectQuery, null);
        double weight = 0;
        double months = 0;
        double targetWeightLost = 0;
        double finalWeight = 0, monthlyDecrease = 0, targetMonthWeight = 0;

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (!TextUtils.isEmpty(cursor.getString(0))) {
                String value = cursor.getString(0);
                weight = Double.parseDouble(value);
            }
        }
        // Weight to lose at the same height, from the ratio of target to current BMI.
        targetWeightLost = weight - (weight * targetBMI / bmi);
        monthlyDecrease = foodPreferenceInterfaceImpl.getWeeklyWeightToLoose(bmi);
        monthlyDecrease = (monthlyDecrease / 7) * 30;
        if (monthlyDecrease > 0 && targetWeightLost > 0) {
            months = Math.ceil(targetWeightLost / monthlyDecrease);
            finalWeight = bmi;
            monthlyDecrease = (finalWeight - targetBMI) / months;
            Map<Integer, List<MonitoringEntity>> listMap = sortedEntities.stream()
                    .collect(
                            java.util.stream.Collectors.groupingBy(w -> monthNumber(w.getUpdatedDateTimeUTC()),
                                    java.util.stream.Collectors.toList()));
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(sortedEntities.get(0).getUpdatedDateTimeUTC());
            for (double i = 0; i <= months; i++) {
                DashboardColorDetail dashboardColorDetail = new DashboardColorDetail();
                dashboardColorDetail.setLabel(monthName(calendar.getTimeInMillis()));
                int monthNumber = monthNumber(calendar.getTimeInMillis());
                if (i <= months)
                    targetMonthWeight = finalWeight - (i * monthlyDecrease);
                if (listMap.containsKey(monthNumber)) {
                    List<MonitoringEntity> list = listMap.get(monthNumber);
                    Optional<MonitoringEntity> optional = list.stream().max(Comparator.comparing(MonitoringEntity::getUpdatedDateTimeUTC));
                    int value = (int) Double.parseDouble(optional.get().getValue());
                    dashboardColorDetail.setLabelValue(String.valueOf(value));
                    dashboardColorDetail.setAvgValue(String.valueOf(value));
                    if (value < targetMonthWeight)
                        dashboardColorDetail.setColor("#FF0000");
                    else {
                        double per = ((value - targetMonthWeight) / monthlyDecrease) * 100;
                        if (per > 75) {
                            dashboardColorDetail.setColor("#AAFF0C");
                        } else if (per > 25 && per <= 75) {
                            dashboardColorDetail.setColor("#FE5B10");
                        } else {
                            dashboardColorDetail.setColor("#FF0000");
                        }
                    }

                } else {
                    dashboardColorDetail.setLabelValue(String.valueOf((int) targetMonthWeight));
                    dashboardColorDetail.setAvgValue(String.valueOf((int) targetMonthWeight));
                    if(calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis())
                        dashboardColorDetail.setColor("#A09C9C");
                    else
                        dashboardColorDetail.setColor("#FFFFFF");
                }
                calendar.add(Calendar.MONTH, 1);
                colorDetails.add(dashboardColorDetail);
            }
        }
        return colorDetails;
    }




    private int monthNumber(Long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        return cal.get(Calendar.MONTH) + 1;
    }

    private String monthName(Long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        return cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault());
    }

    @Override
    public String requestDataForDrPtSelfMonitoring(int patientId, String sync_type) {
        return createRequestForDrPtSelfMonitoring(patientId,sync_type);
    }

    private String  createRequestForDrPtSelfMonitoring(int patientId, String sync_type) {
        long lastSyncedDateTimeFromServer= dbHelper.getLastSyncDateTimeFromSyncDataAndTimeRecord(patientId, "dr_pt_self_monitoring");
        // step back five minutes from the last sync time
        lastSyncedDateTimeFromServer =  (lastSyncedDateTimeFromServer >0) ? (lastSyncedDateTimeFromServer-300000L):lastSyncedDateTimeFromServer;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("patient_id", patientId );
        jsonObject.addProperty("callNewAPI",  true);
        jsonObject.addProperty("last_synchronized_time_from_server", lastSyncedDateTimeFromServer);
        jsonObject.addProperty("from_app", "PatientApp");
        jsonObject.addProperty("sync_type", sync_type);
        return new Gson().toJson(jsonObject);
    }

    @Override
    public int saveResponseDataForMonitoring(ArrayList<MonitoringEntity> monitoringEntityArrayList, int syncFlag) {
        return saveResponseDataOfMonitoring(monitoringEntityArrayList,syncFlag);
    }

    private boolean isChildIdExist(int responseChildId){
        String[] proj = {"id"};
        String where = "ptMonitorResponseChildId"+" = "+responseChildId;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selection = where;

        Cursor cursor = db.query(
                "pt_health_monitoring",
                proj,
                selection,
                null,
                null,
                null,
                null);
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            return true;
        }
        return false;
    }

    private int saveResponseDataOfMonitoring(ArrayList<MonitoringEntity> monitoringEntityArrayList, int syncFlag)
    {
        if (monitoringEntityArrayList != null && monitoringEntityArrayList.size()>0) {
            ContentValues[] contentValues = new ContentValues[monitoringEntityArrayList.size()];
            for(int i=0;i<monitoringEntityArrayList.size();i++) {
                MonitoringEntity tmp = monitoringEntityArrayList.get(i);

                    ContentValues cv = new ContentValues();
                    cv.put("patient_id", tmp.getPatientId());
                    cv.put("doctor_id", 1);
                    cv.put("clinic_id", 2010);
                    cv.put("complaintId", tmp.getComplaintId());
                    cv.put("categoryName", tmp.getCategoryName());
                    cv.put("itemName", tmp.getItemName());
                    cv.put("xmlLocation", tmp.getXmlLocation());
                    if (tmp.getItemRegionalName() != null)
                        cv.put("itemRegionalName", tmp.getItemRegionalName().toString());
                    if (tmp.getOptionValue() != null && tmp.getOptionValue().size() > 0)
                        cv.put("optionValue", gson.toJson(tmp.getOptionValue()));
                    cv.put("minValue", tmp.getMinValue());
                    cv.put("maxValue", tmp.getMaxValue());
                    cv.put("uiControl", tmp.getUiControl());
                    if (TextUtils.isEmpty(tmp.getFrequency()) && tmp.getFrequency() == null) {
                        cv.put("frequency", 0);
                    } else {
                        cv.put("frequency", tmp.getFrequency());
                    }
                    cv.put("unit", tmp.getUnit());
                    cv.put("questionId", tmp.getQuestionId());
                    cv.put("nextQuestion", tmp.getNextQuestion());
                    cv.put("displayChart", tmp.isDisplayChart());
                    cv.put("monthCalendar", tmp.isMonthCalendar());
                    cv.put("dateCalender", tmp.isDateCalendar());
                    cv.put("displayBlockPattern", tmp.isDisplayBlockPattern());
                    cv.put("displayBlockPatternType", tmp.getDisplayBlockPatternType());
                    cv.put("target_value", tmp.getTarget_value());
                    cv.put("value", tmp.getValue());
                    if (tmp.getDoctor_detail() != null && tmp.getDoctor_detail().size() > 0)
                        cv.put("doctor_detail", gson.toJson(tmp.getDoctor_detail()));
                    if (tmp.getRange() != null && tmp.getRange().size() > 0)
                        cv.put("range", gson.toJson(tmp.getRange()));
                    if (tmp.getSubitems() != null && tmp.getSubitems().size() > 0)
                        cv.put("subitems", gson.toJson(tmp.getSubitems()));
                    cv.put("alertFlag", tmp.isAlertFlag());
                    cv.put("alertForHealth", tmp.isAlertFlag());
                    cv.put("prefrenceLanguage", tmp.getPreferenceLanguage());
                    cv.put("comments", tmp.getComments());
                    cv.put("notes", tmp.getNotes());
                    cv.put("remark", tmp.getRemark());
                    cv.put("sync_flag", syncFlag);
                    cv.put("createdDateTimeUTC", tmp.getCreatedDateTimeUTC());
                    cv.put("updatedDateTimeUTC", tmp.getUpdatedDateTimeUTC());
                    cv.put("savedDateTimeUTC", tmp.getSavedDateTimeUTC());
                    cv.put("first_value", tmp.getFirst_value());
                    cv.put("last_value", tmp.getLast_value());
                    cv.put("ptMonitorResponseId", tmp.getPtMonitorResponseId());
                    cv.put("ptMonitorResponseChildId", tmp.getPtMonitorResponseChildId());

                    if (syncFlag == 1 || (syncFlag == 0 && !isChildIdExist(tmp.getPtMonitorResponseChildId())))
                        contentValues[i] = cv;
                if(tmp.getItemName().equalsIgnoreCase("BMI") && tmp.getComplaintId() == 60000) {
                    saveProfileBuilderBMI(tmp);
                }

            }
            return contentResolver.bulkInsert(
                    PatientEntityContentProvider.PT_MONITOR_RESPONSE_URI,
                    contentValues
            );

        }
        return 0;
    }


    @Override
    public void saveResponseOfMonitoringSingleItem(MonitoringEntity monitoringEntity, int syncFlag) {
        saveResponseDataOfMonitoringSingleItem(monitoringEntity, syncFlag);
    }

    private void saveResponseDataOfMonitoringSingleItem(MonitoringEntity tmp, int syncFlag)
    {
        ContentValues cv = new ContentValues();
        cv.put("patient_id", tmp.getPatientId());
        cv.put("doctor_id", 1);
        cv.put("clinic_id", 2010);
        cv.put("complaintId", tmp.getComplaintId());
        cv.put("categoryName", tmp.getCategoryName());
        cv.put("itemName", tmp.getItemName());
        cv.put("xmlLocation", tmp.getXmlLocation());
        if(tmp.getItemRegionalName() != null)
            cv.put("itemRegionalName", tmp.getItemRegionalName().toString());
        if(tmp.getOptionValue() != null && tmp.getOptionValue().size()>0)
            cv.put("optionValue", gson.toJson(tmp.getOptionValue()));
        cv.put("minValue", tmp.getMinValue());
        cv.put("maxValue", tmp.getMaxValue());
        cv.put("uiControl", tmp.getUiControl());
        if(TextUtils.isEmpty(tmp.getFrequency()) && tmp.getFrequency() == null) {
            cv.put("frequency", 0);
        }
        else {
            cv.put("frequency", tmp.getFrequency());
        }
        cv.put("unit", tmp.getUnit());
        cv.put("questionId", tmp.getQuestionId());
        cv.put("nextQuestion", tmp.getNextQuestion());
        cv.put("displayChart", tmp.isDisplayChart());
        cv.put("monthCalendar", tmp.isMonthCalendar());
        cv.put("dateCalender", tmp.isDateCalendar());
        cv.put("displayBlockPattern", tmp.isDisplayBlockPattern());
        cv.put("displayBlockPatternType", tmp.getDisplayBlockPatternType());
        cv.put("target_value", tmp.getTarget_value());
        cv.put("value", tmp.getValue());
        if(tmp.getDoctor_detail() != null && tmp.getDoctor_detail().size()>0)
            cv.put("doctor_detail", gson.toJson(tmp.getDoctor_detail()));
        if(tmp.getRange() != null && tmp.getRange().size()>0)
            cv.put("range", gson.toJson(tmp.getRange()));
        if(tmp.getSubitems() != null && tmp.getSubitems().size()>0)
            cv.put("subitems", gson.toJson(tmp.getSubitems()));
        cv.put("alertFlag", tmp.isAlertFlag());
        cv.put("alertForHealth", tmp.isAlertFlag());
        cv.put("prefrenceLanguage",  tmp.getPreferenceLanguage());
        cv.put("comments",  tmp.getComments());
        cv.put("notes",  tmp.getNotes());
        cv.put("remark", tmp.getRemark());
        cv.put("sync_flag", syncFlag);
        cv.put("createdDateTimeUTC", tmp.getCreatedDateTimeUTC());
        cv.put("updatedDateTimeUTC", tmp.getUpdatedDateTimeUTC());
        cv.put("savedDateTimeUTC", tmp.getSavedDateTimeUTC());
        cv.put("first_value", tmp.getFirst_value());
        cv.put("last_value", tmp.getLast_value());
        cv.put("ptMonitorResponseId", tmp.getGroupId());
        cv.put("ptMonitorResponseChildId", tmp.getChildId());
        contentResolver.insert(
                PatientEntityContentProvider.PT_MONITOR_RESPONSE_URI,
                cv
        );
        saveProfileBuilderBMI(tmp);
    }



    private void saveProfileBuilderBMI(MonitoringEntity tmp)
    {
        if(tmp.getItemName().equalsIgnoreCase("BMI")) {
            Cursor cursor = null;
            int bmiCount=0;
            String sqlquery = "Select count(*) As count from dr_pt_selfMonitor WHERE itemName = 'BMI' AND patientId = " + patientId+" Limit 1";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sqlquery, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                bmiCount = cursor.getInt(0);
            }
            if (bmiCount == 0) {
                MonitoringEntity monitoringEntity = new MonitoringEntity();
                monitoringEntity.setPatientId(tmp.getPatientId());
                monitoringEntity.setDoctorId(1);
                monitoringEntity.setComplaintId(60000);
                monitoringEntity.setVisitId(0);
                monitoringEntity.setRadarStartDateUtc(0L);
                monitoringEntity.setRadarEndDateUtc(0L);
                monitoringEntity.setRadarDuration(0);
                monitoringEntity.setRadarDurationMode("");
                monitoringEntity.setCategoryName(tmp.getCategoryName());
                monitoringEntity.setItemName("BMI");
                monitoringEntity.setUiControl("");
                monitoringEntity.setUnit(tmp.getUnit());
                monitoringEntity.setXmlLocation("Vitals");
                monitoringEntity.setRemark(tmp.getRemark());

                addDataForDrPtSelfMonitoring(monitoringEntity);
            }
            sendBroadcastForBMIUpdate();
        }
    }

    private void sendBroadcastForBMIUpdate()
    {
        Intent intent = new Intent("com.torvovel.patient_patient_bmi_update_reciever_action");
        context.sendBroadcast(intent);
    }

    private void updateResponseDataOfMonitoring(MonitoringEntity tmp)
    {
        ContentValues cv = new ContentValues();
        cv.put("patient_id", tmp.getPatientId());
        cv.put("doctor_id", 1);
        cv.put("clinic_id", 2010);
        cv.put("complaintId", tmp.getComplaintId());
        cv.put("categoryName", tmp.getCategoryName());
        cv.put("itemName", tmp.getItemName());
        cv.put("xmlLocation", tmp.getXmlLocation());
        if(tmp.getItemRegionalName() != null)
            cv.put("itemRegionalName", tmp.getItemRegionalName().toString());
        if(tmp.getOptionValue() != null && tmp.getOptionValue().size()>0)
            cv.put("optionValue", gson.toJson(tmp.getOptionValue()));
        cv.put("minValue", tmp.getMinValue());
        cv.put("maxValue", tmp.getMaxValue());
        cv.put("uiControl", tmp.getUiControl());
        if(TextUtils.isEmpty(tmp.getFrequency()) && tmp.getFrequency() == null) {
            cv.put("frequency", 0);
        }
        else {
            cv.put("frequency", tmp.getFrequency());
        }
        cv.put("unit", tmp.getUnit());
        cv.put("questionId", tmp.getQuestionId());
        cv.put("nextQuestion", tmp.getNextQuestion());
        cv.put("displayChart", tmp.isDisplayChart());
        cv.put("monthCalendar", tmp.isMonthCalendar());
        cv.put("dateCalender", tmp.isDateCalendar());
        cv.put("displayBlockPattern", tmp.isDisplayBlockPattern());
        cv.put("displayBlockPatternType", tmp.getDisplayBlockPatternType());
        cv.put("target_value", tmp.getTarget_value());
        cv.put("value", tmp.getValue());
        cv.put("ptMonitorResponseId", tmp.getGroupId());
        cv.put("ptMonitorResponseChildId", tmp.getChildId());
        if(tmp.getDoctor_detail() != null && tmp.getDoctor_detail().size()>0)
            cv.put("doctor_detail", gson.toJson(tmp.getDoctor_detail()));
        if(tmp.getRange() != null && tmp.getRange().size()>0)
            cv.put("range", gson.toJson(tmp.getRange()));
        if(tmp.getSubitems() != null && tmp.getSubitems().size()>0)
            cv.put("subitems", gson.toJson(tmp.getSubitems()));
        cv.put("alertFlag", tmp.isAlertFlag());
        cv.put("alertForHealth", tmp.isAlertFlag());
        cv.put("prefrenceLanguage",  tmp.getPreferenceLanguage());
        cv.put("comments",  tmp.getComments());
        cv.put("notes",  tmp.getNotes());
        cv.put("remark", tmp.getRemark());
        cv.put("sync_flag", 0);
        cv.put("createdDateTimeUTC", tmp.getCreatedDateTimeUTC());
        cv.put("updatedDateTimeUTC", tmp.getUpdatedDateTimeUTC());
        cv.put("savedDateTimeUTC", tmp.getSavedDateTimeUTC());
        cv.put("first_value", tmp.getFirst_value());
        cv.put("last_value", tmp.getLast_value());

        String where = "id" + " = "+tmp.getId();
        contentResolver.update(PatientEntityContentProvider.PT_MONITOR_RESPONSE_URI, cv, where, null);
    }


    @Override
    public ArrayList<DataEntry> getDataForChart(String itemName, String clinicId, String filter) {
        ArrayList<DataEntry> valueData= new ArrayList<>();
        switch (filter) {
            case "D":
                valueData = getDataForDay(itemName, clinicId);
                break;
            case "W":
                valueData = getDataForWeek(itemName, clinicId);
                break;
            case "M":
                valueData = getDataForMonth(itemName, clinicId);
                break;
            case "Y":
                valueData = getDataForYear(itemName, clinicId);
                break;
            default:
                break;
        }
        return valueData;
    }


    //////////////// *********** For Day ***********////////////////


    private ArrayList<DataEntry> getDataForDay(String itemName, String clinicId) {
        ArrayList<DataEntry> valueData;
        String[] selectionArgs = {itemName, itemName, clinicId};
        // The default query groups the rows by local hour, 00 to 23. It keeps only rows whose
        // local date equals the date of this patient's newest row with this item name.
        // max(createdDateTimeUTC) is renamed so the hours sort by their latest entry. clinicId is
        // compared with patient_id.
        String selectQuery="Select value, first_value, last_value, max(createdDateTimeUTC) as updatedDateTimeUTC, minValue, maxValue, optionValue, subitems, range, " +
                " strftime('%H', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as title, (Select Case when strftime('%H', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') > 12 then 'pm' else 'am' end) as extension " +
                " from pt_health_monitoring where itemName = ?" +
                " and patient_id = " + clinicId +
                " and " +
                " strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') =  " +
                " (Select  strftime('%Y-%m-%d', max(createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') from pt_health_monitoring " +
                " where itemName = ? and patient_id = ?) group" +
                " by title order by updatedDateTimeUTC";
        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            selectQuery="SELECT (ptm.created_date_utc) as maximum, sum(ptm.portion_kcal) as first_value, sum(ptm.portion_kcal) as last_value, ptm.meal_type as title, " +
                    "(SELECT max(created_date_utc) as dateMax FROM  patient_taken_meal WHERE favourite_status = 0 and status = 'active' AND patient_id = "
                    + clinicId + " and created_date_utc<=" + System.currentTimeMillis() +
                    ") as dateMax from patient_taken_meal as ptm WHERE ptm.favourite_status = 0 and ptm.status = 'active' and ptm.created_date_utc<="+
                    System.currentTimeMillis()+" AND strftime('%d-%m-%Y', (dateMax)/1000.0, 'unixepoch', 'localtime') = " +
                    "strftime('%d-%m-%Y', (ptm.created_date_utc)/1000.0, 'unixepoch', 'localtime') and ptm.patient_id = " + clinicId + " GROUP by ptm.meal_type";
            selectionArgs = null;
        }else if (itemName.equalsIgnoreCase("Physical Activity")) {
            selectQuery = "Select value, sum(first_value) as first_value, last_value, cast(strftime('%H', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as INTEGER) as title from pt_health_monitoring where itemName = 'Physical Activity' and " +
                    "patient_id = " + clinicId + " and strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') = " +
                    "(Select  strftime('%Y-%m-%d', max(createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') from pt_health_monitoring" +
                    " where itemName = 'Physical Activity' and patient_id = " + clinicId + ") " +
                    " GROUP by title ORDER by updatedDateTimeUTC";
            selectionArgs = null;
        }

        valueData = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            do{
                String xAxisValue = cursor.getString(cursor.getColumnIndex("title"));
                String yAxisValue1 = cursor.getString(cursor.getColumnIndex("first_value"));

                if(xAxisValue.length()==1){
                    xAxisValue = "0"+xAxisValue;
                }
                DataEntry dataEntry  = getDataFromCursor(xAxisValue, yAxisValue1, cursor.getString(cursor.getColumnIndex("last_value")), itemName);
                valueData.add(dataEntry);
            }while (cursor.moveToNext());
        }
        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            ArrayList<DataEntry> dataEntries = new ArrayList<>();
            dataEntries.add(getDataFromCursor("Breakfast", null, null, itemName));
            dataEntries.add(getDataFromCursor("Lunch", null, null, itemName));
            dataEntries.add(getDataFromCursor("Snacks", null, null, itemName));
            dataEntries.add(getDataFromCursor("Dinner", null, null, itemName));
            dataEntries.add(getDataFromCursor("Beverages", null, null, itemName));
            dataEntries.add(getDataFromCursor("Fruits & Dessert", null, null, itemName));

            if (valueData.size() > 0) {
                for (int i = 0; i < valueData.size(); i++) {
                    String xAxisString = valueData.get(i).getxAxis();
                    if (dataEntries.stream().anyMatch(o -> o.getxAxis().equalsIgnoreCase(xAxisString))) {
                        List<String> list = dataEntries.stream().map(p -> p.getxAxis().toLowerCase()).collect(Collectors.toList());
                        int index = list.indexOf(xAxisString.toLowerCase());
                        DataEntry dataEntry = dataEntries.get(index);
                        dataEntry.setyAxisValue1(valueData.get(i).getyAxisValue1());
                    }
                }
            }
            valueData = dataEntries;
        } else {
            if (valueData.size() < 23) {
                for (int i = 0; i < 24; i++) {
                    String xAxisValue = String.valueOf(i);
                    if(xAxisValue.length()==1){
                        xAxisValue = "0"+xAxisValue;
                    }
                    String checkString = xAxisValue;
                    if (!valueData.stream().anyMatch(o -> o.getxAxis().equalsIgnoreCase(checkString))) {
                        DataEntry dataEntry = getDataFromCursor(xAxisValue, null, null, itemName);
                        valueData.add(i, dataEntry);
                    }
                }
            }
        }
        return valueData;
    }




    @Override
    public ArrayList<DataEntry> getDataForSymptomsChart(String itemName, String patientId, String timeFilter) {
        ArrayList<DataEntry> dataList = new ArrayList<DataEntry>();
        switch (timeFilter) {
            case "D":
                dataList = getChartForSymptomsDays(itemName, patientId);
                break;
            case "W":
                dataList = getChartForSymptomsWeek(itemName, patientId);
                break;
            case "M":
                dataList = getChartForSymptomsMonth(itemName, patientId);
                break;
            case "Y":
                dataList = getChartForSymptomsYear(itemName, patientId);

                break;
        }
        return dataList;
    }

    private ArrayList<DataEntry> getDataForWeek(String itemName, String patientId) {
        String query = "Select value, first_value, last_value, optionValue, minValue, maxValue, max(createdDateTimeUTC) as dated," +
                "(SELECT case cast (strftime('%w', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as integer)" +
                "when 0 then 'Sun'" +
                " when 1 then 'Mon'" +
                " when 2 then 'Tue'" +
                " when 3 then 'Wed'" +
                " when 4 then 'Thu'" +
                " when 5 then 'Fri'" +
                " else 'Sat' end) as title," +
                "strftime('%d-%m-%Y', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime')  as date" +
                " from pt_health_monitoring " +
                "WHERE patient_id = " + patientId + " AND  itemName =  ?" +
                " and julianday(strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime')) >= julianday(datetime( 'now', '-7 day', 'start of day'))" +
                " GROUP By date ORDER by updatedDateTimeUTC";
        String[] queryArgs = new String[]{itemName};
        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            query = " SELECT (ptm.created_date_utc) as maximum, sum(ptm.portion_kcal) as first_value, ptm.meal_type as title from patient_taken_meal as ptm WHERE ptm.favourite_status = 0 and ptm.status = 'active' " +
                    " and ptm.created_date_utc<=" + System.currentTimeMillis() + " AND julianday(strftime('%Y-%m-%d', (created_date_utc)/1000.0, 'unixepoch', 'localtime')) >= julianday(datetime(" +
                    "'now', '-7 day', 'start of day'))" +
                    " and ptm.patient_id = " + patientId + " GROUP by ptm.meal_type";
            queryArgs = null;
        } else if (itemName.equalsIgnoreCase("Physical Activity")) {
            query = "Select value, sum(first_value) as first_value, last_value, (SELECT case cast (strftime('%w', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as integer) when 0 then 'Sun' when 1 then 'Mon' when 2 then 'Tue' when 3 then 'Wed' when 4 then 'Thu' when 5 then 'Fri' else 'Sat' end) as title, strftime('%d-%m-%Y', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime')  as date from pt_health_monitoring WHERE patient_id = " + patientId + " AND  itemName = 'Physical Activity' and julianday(strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime')) >= julianday(datetime('now', '-7 day', 'start of day')) GROUP By date ORDER by updatedDateTimeUTC";
            queryArgs = null;
        }
        ArrayList<DataEntry> dataEntry = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        String[] titles = DateFormatSymbols.getInstance().getShortWeekdays();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        List<String> titlesList = new ArrayList<>(Arrays.asList(titles));
        titlesList.remove(0);
        // order the weekday names so that the list ends with today
        Collections.rotate(titlesList, -dayOfWeek);
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, queryArgs);
        if (cursor == null || cursor.getCount() <= 0) {

        } else {
            List<String> cursorColumns = Arrays.asList(cursor.getColumnNames());

            cursor.moveToFirst();
            do {
                List<String> finalCursorColumns = cursorColumns;
                dataEntry.add(getDataFromCursor(cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("first_value")),
                        finalCursorColumns.contains("last_value") ? cursor.getString(cursor.getColumnIndex("last_value")) : "", itemName));
            } while (cursor.moveToNext());
        }

        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            ArrayList<DataEntry> dataEntryList = new ArrayList<>();
            dataEntryList.add(getDataFromCursor("Breakfast", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Lunch", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Snacks", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Dinner", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Beverages", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Fruits & Dessert", null, null, itemName));

            if (dataEntry.size() > 0) {
                for (int i = 0; i < dataEntry.size(); i++) {
                    String axis = dataEntry.get(i).getxAxis();
                    if (dataEntryList.stream().anyMatch(x -> x.getxAxis().equalsIgnoreCase(axis))) {
                        dataEntryList.get(dataEntryList.stream().map(y -> y.getxAxis()).collect(Collectors.toList()).indexOf(axis)).setyAxisValue1(dataEntry.get(i).getyAxisValue1());
                    }
                }
            }
            return dataEntryList;

        } else {

            if (dataEntry.size() < 7) {
                for (int i = 0; i < titlesList.size(); i++) {
                    String t = titlesList.get(i);
                    if (dataEntry.stream().noneMatch(x -> x.getxAxis().equalsIgnoreCase(t))) {
                        dataEntry.add(i, getDataFromCursor(t, null, null, itemName));
                    }
                }
            }
            return dataEntry;
        }

    }

    @Override
    public DataEntry getDataEntry(String title, String firstValue, String lastValue, String itemName) {
        return getDataFromCursor(title, firstValue, lastValue, itemName);
    }

    /**
     * Blood Pressure and BP entries carry two values; every other item carries only the first, and
     * lastValue is ignored. A null value becomes "0", so padded slots plot as zero.
     */
    private DataEntry getDataFromCursor(String title, String firstValue, String lastValue, String itemName) {
        DataEntry dataEntry;
        if (itemName.equalsIgnoreCase("Blood Pressure") || itemName.equalsIgnoreCase("BP")) {
            dataEntry = new DataEntry(title, firstValue == null ? "0" : firstValue, lastValue == null ? "0" : lastValue);
        } else {
            dataEntry = new DataEntry(title, firstValue == null ? "0" : firstValue);
        }

        return dataEntry;
    }

    private ArrayList<DataEntry> getDataForMonth(String itemName, String patientId) {

        String query = "Select minValue, maxValue, first_value, last_value, optionValue, value, max(createdDateTimeUTC),strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime')  as date,strftime('%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime')  as title from pt_health_monitoring WHERE patient_id = " + patientId + " AND  itemName = ? and date BETWEEN (strftime('%Y-%m-%d', 'now', 'start of month', 'localtime'))" +
                " and (strftime('%Y-%m-%d', 'now','+1 month', 'start of month', '-1 day', 'localtime')) GROUP By date ORDER by updatedDateTimeUTC";
        String[] queryArgs = new String[]{itemName};
        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            query = " SELECT (ptm.created_date_utc) as maximum, sum(ptm.portion_kcal) as first_value, ptm.meal_type as title from patient_taken_meal as ptm WHERE ptm.favourite_status = 0 and ptm.status = 'active'" +
                    " and strftime('%Y-%m-%d', (maximum)/1000, 'unixepoch', 'localtime') BETWEEN (strftime('%Y-%m-%d', 'now', 'start of month'))" +
                    " and (strftime('%Y-%m-%d', 'now', '+1 month', 'start of month', '-1 day'))" +
                    " and ptm.created_date_utc<=" + System.currentTimeMillis() + " AND ptm.patient_id = " + patientId + " GROUP by ptm.meal_type";
            queryArgs = null;
        } else if (itemName.equalsIgnoreCase("Physical Activity")) {
            query = "Select  sum(first_value) as first_value, last_value, optionValue, value, max(createdDateTimeUTC), strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch')  as date, strftime('%d', (createdDateTimeUTC)/1000.0, 'unixepoch')  as title from pt_health_monitoring WHERE patient_id = " + patientId + " AND  itemName = 'Physical Activity' and date BETWEEN (strftime('%Y-%m-%d', 'now', 'start of month'))" +
                    " and (strftime('%Y-%m-%d', 'now', '+1 month', 'start of month', '-1 day')) GROUP By date ORDER by updatedDateTimeUTC";
            queryArgs = null;
        }
        ArrayList<DataEntry> dataEntry = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        int noOfDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int startValueForMonth = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd");

        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, queryArgs);
        if (cursor == null || cursor.getCount() <= 0) {

        } else {
            List<String> cursorColumns = Arrays.asList(cursor.getColumnNames());
            cursor.moveToFirst();
            do {
                List<String> finalCursorColumns = cursorColumns;
                dataEntry.add(getDataFromCursor(cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("first_value")),
                        finalCursorColumns.contains("last_value") ? cursor.getString(cursor.getColumnIndex("last_value")) : "", itemName));


            } while (cursor.moveToNext());
        }

        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            ArrayList<DataEntry> dataEntryList = new ArrayList<>();
            dataEntryList.add(getDataFromCursor("Breakfast", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Lunch", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Snacks", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Dinner", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Beverages", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Fruits & Dessert", null, null, itemName));

            if (dataEntry.size() > 0) {
                for (int i = 0; i < dataEntry.size(); i++) {
                    String axis = dataEntry.get(i).getxAxis();
                    if (dataEntryList.stream().anyMatch(x -> x.getxAxis().equalsIgnoreCase(axis))) {
                        dataEntryList.get(dataEntryList.stream().map(y -> y.getxAxis()).collect(Collectors.toList()).indexOf(axis)).setyAxisValue1(dataEntry.get(i).getyAxisValue1());
                    }
                }
            }
            return dataEntryList;

        } else {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));

            if (dataEntry.size() < noOfDaysInMonth) {

                for (int i = startValueForMonth; i <= noOfDaysInMonth; i++) {
                    String dateItm = dateFormat.format(calendar.getTime());
                    if (dataEntry.stream().noneMatch(y -> y.getxAxis().equalsIgnoreCase(dateItm)))
                        dataEntry.add(i - 1, getDataFromCursor(dateItm, null, null, itemName));
                    calendar.add(Calendar.DATE, 1);
                }
            }
            return dataEntry;
        }
    }

    private ArrayList<DataEntry> getDataForYear(String itemName, String patientId) {

        String query = "Select maxtime, minValue, maxValue, optionValue, round(avg(averageperday), 0) as first_value, round(avg(averageperday1), 0) as last_value, CAST(avg(averageperday) as TEXT) ||" +
                " coalesce('/' || CAST(avg(averageperday1) as Text), '') as value, (SELECT case cast (strftime('%m', (maxtime)/1000.0, 'unixepoch', 'localtime') as integer)" +
                " when 1 then 'Jan'" +
                " when 2 then 'Feb'" +
                " when 3 then 'Mar'" +
                " when 4 then 'Apr'" +
                " when 5 then 'May'" +
                " when 6 then  'Jun'" +
                " when 7 then 'Jul'" +
                " when 8 then 'Aug'" +
                " when 9 then 'Sep'" +
                " when 10 then 'Oct'" +
                " when 11 then 'Nov'" +
                " else 'Dec' end) as title" +
                " from (Select avg(first_value) as averageperday, avg(last_value) as averageperday1, minValue, maxValue, optionValue, max(updatedDateTimeUTC) as maxtime," +
                "\nstrftime('%m', (max(updatedDateTimeUTC))/1000.0, 'unixepoch') as month, strftime('%d-%m-%Y', (updatedDateTimeUTC)/1000.0, 'unixepoch')  as date" +
                " from pt_health_monitoring WHERE  patient_id = " + patientId + " AND itemName = ? and  strftime('%Y', 'now', 'localtime') = strftime('%Y', (updatedDateTimeUTC)/1000.0, 'unixepoch') GROUP By date ORDER by month) GROUP by month ";
        String[] queryArgs = new String[]{itemName};
        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            query = "SELECT (ptm.created_date_utc) as maximum, sum(ptm.portion_kcal) as first_value, ptm.meal_type as title from patient_taken_meal as ptm WHERE ptm.favourite_status = 0" +
                    " and ptm.created_date_utc<=" + System.currentTimeMillis() + " and ptm.status = 'active' and strftime('%Y', 'now', 'localtime') = strftime('%Y', (ptm.created_date_utc)/1000.0, 'unixepoch') and ptm.patient_id = " + patientId + " GROUP by ptm.meal_type";
            queryArgs = null;
        } else if (itemName.equalsIgnoreCase("Physical Activity")) {
            query = "Select maxtime, round(sum(averageperday), 0)  as first_value, last_value, (SELECT case cast (strftime('%m', (maxtime)/1000.0, 'unixepoch', 'localtime') as integer) when 1 then 'Jan' when 2 then 'Feb' when 3 then 'Mar' when 4 then 'Apr' when 5 then 'May' when 6 then 'Jun' when 7 then 'Jul' when 8 then 'Aug' when 9 then 'Sep' when 10 then 'Oct' when 11 then 'Nov' else 'Dec' end) as title from (Select sum(first_value) as averageperday, max(updatedDateTimeUTC) as maxtime, strftime('%m', (max(updatedDateTimeUTC))/1000.0, 'unixepoch') as month, strftime('%d-%m-%Y', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as date, last_value from pt_health_monitoring WHERE patient_id = " + patientId + " AND itemName = 'Physical Activity' and strftime('%Y', 'now', 'localtime') = strftime('%Y', (updatedDateTimeUTC)/1000.0, 'unixepoch') GROUP By date ORDER by month) GROUP by month";
            queryArgs = null;

        }
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
        String[] monthsTitle = dateFormatSymbols.getShortMonths();
        List<String> monthsList = new ArrayList<>(Arrays.asList(monthsTitle));
        ArrayList<DataEntry> dataEntry = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, queryArgs);
        if (cursor == null || cursor.getCount() <= 0) {

        } else {
            List<String> cursorColumns = Arrays.asList(cursor.getColumnNames());
            cursor.moveToFirst();
            do {

                DataEntry dataInfo = getDataFromCursor(cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("first_value")),
                        cursorColumns.contains("last_value") ? cursor.getString(cursor.getColumnIndex("last_value")) : "", itemName);

                dataEntry.add(dataInfo);
            } while (cursor.moveToNext());
        }

        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            ArrayList<DataEntry> dataEntryList = new ArrayList<>();
            dataEntryList.add(getDataFromCursor("Breakfast", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Lunch", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Snacks", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Dinner", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Beverages", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Fruits & Dessert", null, null, itemName));

            if (dataEntry.size() > 0) {
                for (int i = 0; i < dataEntry.size(); i++) {
                    String axis = dataEntry.get(i).getxAxis();
                    if (dataEntryList.stream().anyMatch(x -> x.getxAxis().equalsIgnoreCase(axis))) {
                        dataEntryList.get(dataEntryList.stream().map(y -> y.getxAxis()).collect(Collectors.toList()).indexOf(axis)).setyAxisValue1(dataEntry.get(i).getyAxisValue1());
                    }
                }
            }
            return dataEntryList;

        } else {

            if (dataEntry.size() < monthsList.size()) {

                for (int i = 0; i < monthsList.size(); i++) {
                    String month = monthsList.get(i);
                    if (dataEntry.stream().noneMatch(y -> y.getxAxis().toString().equalsIgnoreCase(month))) {
                        dataEntry.add(i, getDataFromCursor(month, null, null, itemName));
                    }
                }
            }

            return dataEntry;
        }
    }

    ArrayList<DataEntry> getChartForSymptomsDays(String itemName, String patientId) {
        String query = "Select  optionValue, strftime('%H', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as title, max(updatedDateTimeUTC) from" +
                " pt_health_monitoring where patient_id = " + patientId + "  AND itemName = ? and strftime('%Y-%m-%d', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime')" +
                " = (Select  strftime('%Y-%m-%d', max(updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') from pt_health_monitoring  where itemName = ? and patient_id = ?) and optionValue is not NULL  group by title";

        ArrayList<DataEntry> dataEntryForHour = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, new String[]{itemName, itemName, patientId});
        if (cursor == null || cursor.getCount() <= 0) {

        } else {
            cursor.moveToFirst();
            do {
                String cursorForOptionValue = cursor.getString(cursor.getColumnIndex("optionValue"));
                JsonArray jsonElement = new JsonParser().parse(cursorForOptionValue).getAsJsonArray();
                Type listType = new TypeToken<ArrayList<CategoryItemName.OptionValue>>() {
                }.getType();
                ArrayList<CategoryItemName.OptionValue> optionValues = gson.fromJson(jsonElement, listType);

                if (optionValues != null && optionValues.size() > 0) {

                    String titleVal = cursor.getString(cursor.getColumnIndex("title"));
                    String value = optionValues.get(0).getId();


                    DataEntry info = getDataFromCursor(titleVal, value, null, itemName);

                    float f = Float.parseFloat(value);
                    if (f == 0) {
                        info.setValNone(true);
                    }

                    dataEntryForHour.add(info);
                }


            } while (cursor.moveToNext());
        }


        if (dataEntryForHour.size() < 23) {
            for (int i = 0; i < 24; i++) {
                String hourIndex = String.valueOf(i);
                if (hourIndex.length() == 1) {
                    hourIndex = "0" + hourIndex;
                }

                String Temp = hourIndex;
                if (dataEntryForHour.stream().noneMatch(y -> y.getxAxis().equalsIgnoreCase(Temp)))
                    dataEntryForHour.add(i, getDataFromCursor(hourIndex, null, null, itemName));
            }
        }
        return dataEntryForHour;
    }




    ArrayList<DataEntry> getChartForSymptomsWeek(String itemName, String patientId){
        String orderByDate;
        String item= itemName;
        String patient = patientId;
        String columns = "Select optionValue, max(updatedDateTimeUTC) as dated,(SELECT case cast (strftime('%w', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as integer)" +
                "when 0 then 'Sun' " +
                "when 1 then 'Mon' " +
                "when 2 then 'Tue' " +
                "when 3 then 'Wed' " +
                "when 4 then 'Thu' " +
                "when 5 then 'Fri' " +
                "else 'Sat' end)" +
                " as title," +
                "strftime('%d-%m-%Y', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime')  as date from pt_health_monitoring";
        String dateRange = "julianday(strftime('%Y-%m-%d', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime')) >= julianday(datetime( 'now', '-7 day', 'start of day'))";
        orderByDate = " GROUP By date ORDER by updatedDateTimeUTC";
        String selectByItem = "WHERE patient_id = "+patient+" AND  itemName =  ? and " + dateRange + orderByDate;
        String selectSymptomsRarely = columns+" "+selectByItem;

        ArrayList<DataEntry> dataEntries = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        final String[] daysInWeek = DateFormatSymbols.getInstance().getShortWeekdays();

        int dayOfWeek =calendar.get(Calendar.DAY_OF_WEEK);

        // weekday labels ordered so that today comes last
        ArrayList<String> difference = new ArrayList<>(Arrays.asList(daysInWeek));
        difference.remove(0);
        Collections.rotate(difference, -dayOfWeek);

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectSymptomsRarely, new String[]{item});

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                String title = c.getString(c.getColumnIndex("title"));
                String val = c.getString(c.getColumnIndex("optionValue"));
                String val1;
                JsonArray list = new JsonParser().parse(val).getAsJsonArray();
                Type arrayList = new TypeToken<ArrayList<CategoryItemName.OptionValue>>(){}.getType();
                ArrayList<CategoryItemName.OptionValue> optionValues = gson.fromJson(list, arrayList);
                val1 = optionValues.get(0).getId();
                DataEntry dataEntry = getDataFromCursor(title, val1,null, itemName);
                if (Float.parseFloat(val1) == 0) {
                    dataEntry.setValNone(true);
                }
                dataEntries.add(dataEntry);
            } while (c.moveToNext());
        }
        if (dataEntries.size() < 7) {
            for (int i = 0; i < difference.size(); i++) {
                String str = difference.get(i);
                if (dataEntries.stream().noneMatch(o -> o.getxAxis().toString().equalsIgnoreCase(str))) {
                        dataEntries.add(i, getDataFromCursor(str,
                                null,
                                null,
                                itemName));
                }
            }
        }
                return dataEntries;
    }

    ArrayList<DataEntry> getChartForSymptomsMonth(String itemName, String patientId){
        String item= itemName;
        String columns = "Select minValue, maxValue, first_value, last_value, optionValue, value, max(updatedDateTimeUTC),strftime('%Y-%m-%d', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime')  as date,strftime('%d', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime')  as title from pt_health_monitoring";
        String dateRange = "date BETWEEN (strftime('%Y-%m-%d', 'now', 'start of month', 'localtime')) and (strftime('%Y-%m-%d', 'now','+1 month', 'start of month', '-1 day', 'localtime'))";
        String orderByDate = " GROUP By date ORDER by updatedDateTimeUTC";
        String selectByItem = "WHERE patient_id = "+patientId+" AND  itemName = ? and " + dateRange + ""+orderByDate;
        String selectVal = columns+" "+selectByItem;
        ArrayList<DataEntry> dataEntries = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        final int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectVal, new String[]{item});
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                String title = c.getString(c.getColumnIndex("title"));
                String val = c.getString(c.getColumnIndex("optionValue"));
                String val1;
                JsonArray list = new JsonParser().parse(val).getAsJsonArray();
                Type arrayList = new TypeToken<ArrayList<CategoryItemName.OptionValue>>(){}.getType();
                ArrayList<CategoryItemName.OptionValue> optionValues = gson.fromJson(list, arrayList);
                val1 = optionValues.get(0).getId();
                DataEntry dataEntry = getDataFromCursor(title, val1,null, itemName);
                if (Float.parseFloat(val1) == 0) {
                    dataEntry.setValNone(true);
                }
                dataEntries.add(dataEntry);
            } while (c.moveToNext());
        }
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DATE));

        if (dataEntries.size() < daysInMonth) {
            for (int i = 1; i <= daysInMonth; i++) {
                String day = formatter.format(calendar.getTime());
                    if (dataEntries.stream().noneMatch(o -> o.getxAxis().equalsIgnoreCase(day))) {
                        dataEntries.add(i - 1, getDataFromCursor(day,
                                null,
                                null,
                                itemName));
                    }
                    calendar.add(Calendar.DATE, 1);
            }
        }
        return dataEntries;
    }


    ArrayList<DataEntry> getChartForSymptomsYear(String itemName, String patientId){
        String selectSymptomsYear;
        String columns = "Select maxtime, minValue, maxValue, optionValue, avg(averageperday) as first_value, avg(averageperday1) as last_value, CAST(avg(averageperday) as TEXT)" +
                " || coalesce('/' || CAST(avg(averageperday1) as Text), '') as value, (SELECT case cast (strftime('%m', (maxtime)/1000.0, 'unixepoch', 'localtime') as integer) " +
                "when 1 then 'Jan' " +
                "when 2 then 'Feb' " +
                "when 3 then 'Mar' " +
                "when 4 then 'Apr' " +
                "when 5 then 'May' " +
                "when 6 then  'Jun' " +
                "when 7 then 'Jul' " +
                "when 8 then 'Aug' " +
                "when 9 then 'Sep' " +
                "when 10 then 'Oct' " +
                "when 11 then 'Nov' " +
                "else 'Dec' end) as title from (Select avg(first_value) as averageperday, avg(last_value) as averageperday1, minValue, maxValue, optionValue," +
                " max(updatedDateTimeUTC) as maxtime,strftime('%m', (max(updatedDateTimeUTC))/1000.0, 'unixepoch') as month, strftime('%d-%m-%Y', (updatedDateTimeUTC)/1000.0, 'unixepoch')  as date from pt_health_monitoring";
        String rowCondition = " WHERE  patient_id = "+patientId+" AND itemName = ?";
        String dateRange = " and  strftime('%Y', 'now', 'localtime') = strftime('%Y', (updatedDateTimeUTC)/1000.0, 'unixepoch') GROUP By date ORDER by month) GROUP by month ";
        selectSymptomsYear = columns+""+rowCondition+""+dateRange;

        String[] str = new DateFormatSymbols().getShortMonths();
        ArrayList<String> difference = new ArrayList<>(Arrays.asList(str));

        ArrayList<DataEntry> dataEntries = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectSymptomsYear, new String[]{itemName});
        SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");

                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        String title = c.getString(c.getColumnIndex("title"));
                        String val = c.getString(c.getColumnIndex("optionValue"));
                        String val1;
                        JsonArray list = new JsonParser().parse(val).getAsJsonArray();
                        Type arrayList = new TypeToken<ArrayList<CategoryItemName.OptionValue>>(){}.getType();
                        ArrayList<CategoryItemName.OptionValue> optionValues = gson.fromJson(list, arrayList);
                        val1 = optionValues.get(0).getId();
                        DataEntry dataEntry = getDataFromCursor(title, val1, null, itemName);
                        if (Float.parseFloat(val1) == 0) {
                            dataEntry.setValNone(true);
                        }
                        dataEntries.add(dataEntry);
                    } while (c.moveToNext());
                }
            if (dataEntries.size() < difference.size()) {
                for (int i = 0; i < difference.size(); i++) {
                    String s = difference.get(i);
                        if (dataEntries.stream().noneMatch(o -> o.getxAxis().toString().equalsIgnoreCase(s))) {
                            dataEntries.add(i, getDataFromCursor(s,
                                    null,
                                    null,
                                    itemName));
                        }
                }
            }
        return dataEntries;
    }

    @Override
    public String calculateAvgData(String itemName, String patientId){
        return calculateAvg(itemName,patientId);
    }

    private String calculateAvg(String itemName, String patient){
        String query = "SELECT cast(avg(first) as Integer) as first, cast(avg(last) as Integer) as last, days from (" +
                "SELECT avg(first_value) as first, avg(last_value) as last,  cast(julianday('now') - " +
                "julianday(strftime('%Y-%m-%d', updatedDateTimeUTC/1000.0, 'unixepoch', 'localtime')) as Integer) as days " +
                "from pt_health_monitoring " +
                "where patient_id = "+patient+" AND itemName = ? AND value is NOT NULL ORDER by updatedDateTimeUTC DESC)";

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{itemName});
        String first = "";
        String last;
        String dayString;
        String finalString = "";
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            first = cursor.getString(cursor.getColumnIndex("first"));
            last = cursor.getString(cursor.getColumnIndex("last"));
            dayString = cursor.getString(cursor.getColumnIndex("days"));
            if (TextUtils.isEmpty(dayString)){
                dayString = "1";
            }else {
                if (dayString.equalsIgnoreCase("0")){
                    dayString = "1";
                }
            }
            if (!TextUtils.isEmpty(last)) {
                finalString = first+"/"+last+"#"+dayString;
            }else {
                finalString = first+"#"+dayString;
            }
        }
        return finalString;
    }

    @Override
    public int isHealthRadar(int patientId) {
        return isPtMonitorResponseRowExist(patientId);
    }

    @Override
    public String[] upDateTime(int patientId) {
        return upDateTimeUTC(patientId);
    }

    private int isPtMonitorResponseRowExist(int patientId){
        String selectQuery = "SELECT id" +
                " FROM pt_health_monitoring" +
                " WHERE patient_id=" + patientId;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        int anInt = 0;
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            if (c.getInt(c.getColumnIndex("id")) > 0){
                anInt = c.getInt(c.getColumnIndex("id"));
            }
        }
        return anInt;
    }

    private String [] upDateTimeUTC(int patientId){
        String sql = "SELECT count(DISTINCT(dr.itemName)) as count from dr_pt_selfMonitor dr, patient_on_radar_entity pre " +
                "LEFT Join pt_health_monitoring as pt on dr.itemName = pt.itemName " +
                "WHERE dr.uiControl != 'imageview' AND (dr.questionId NOT in (1, 2, 3) or dr.questionId is NULL) " +
                " AND CASE WHEN " +
                "(SELECT count(*) from dr_pt_selfMonitor dr, patient_on_radar_entity pre WHERE (dr.patientId = "+patientId+" AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc AND dr.doctorId = pre.doctor_id)) > 0 " +
                "THEN (dr.patientId = "+patientId+" AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc AND dr.doctorId = pre.doctor_id) else dr.patientId = 0 " +
                "END " +
                "ORDER BY dr.questionId";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        int res= 0;
        if (c != null && c.getCount() > 0){
            c.moveToFirst();
            res = c.getInt(0);
        }
        String query ="SELECT count(DISTINCT(dr.itemName)) as count, dr.frequency, (SELECT max(updatedDateTimeUTC) FROM pt_health_monitoring WHERE patient_id = "+patientId+" and value is not null AND remark = 'self_monitor') as time, (SELECT max(updatedDateTimeUTC) from pt_health_monitoring WHERE itemName = pt.itemName and patient_id = "+patientId+" GROUP by itemName) as maximum from pt_health_monitoring as pt, patient_on_radar_entity pre " +
                "LEFT Join dr_pt_selfMonitor dr on dr.itemName = pt.itemName " +
                "where dr.uiControl != 'imageview' AND (dr.questionId NOT in (1, 2, 3) or dr.questionId is NULL) AND CASE WHEN " +
                "(SELECT count(*) from dr_pt_selfMonitor dr, patient_on_radar_entity pre WHERE (dr.patientId = "+patientId+" AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc AND dr.doctorId = pre.doctor_id)) > 0 " +
                "THEN (dr.patientId = "+patientId+" AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc AND dr.doctorId = pre.doctor_id) else dr.patientId = 0 " +
                "END " +
                "" +
                "AND case WHEN dr.frequency = -1 THEN (SELECT count(itemName) from pt_health_monitoring where itemName = dr.itemName and patient_id  = "+patientId+" and frequency = -1) > 0 WHEN dr.frequency = 0 or dr.frequency is NULL THEN strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime') == strftime('%Y-%m-%d', 'now', 'localtime') " +
                "WHEN dr.frequency > 0 THEN julianday('now') - (CASE WHEN round(julianday(strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime'))) is NULL THEN 0 else round(julianday(strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime'))) END) " +
                "< dr.frequency END ORDER BY dr.questionId";

        String[] result = new String[2];
        Cursor cursor = db.rawQuery(query, null);
        int count;
        long time;
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("count"));
            time = cursor.getLong(cursor.getColumnIndex("time"));
        } else {
            time = 0L;
            count = 0;
        }
        result[0] = new DecimalFormat("0.00").format(count * 100.0F / res);
        result[1] = String.valueOf(time);
        return result;
    }

    @Override
    public YourTargetMealEntity getProfileData() {
        return getProfileBuilderCommonData();
    }

    private YourTargetMealEntity getProfileBuilderData(){
        YourTargetMealEntity yourTargetMealEntity = new YourTargetMealEntity();
        EntityForMealPreference entityForMealPreference = new EntityForMealPreference();
        String query = "select phm.itemName, phm.last_value, phm.first_value, phm.questionId,phm.startValue, phm.target_value,phm.value, max (phm.updatedDateTimeUTC) from pt_health_monitoring phm where" +
                " phm.patient_id = "+patientId+" and phm.itemName in ('Weight' , 'Height' , 'BMI' , 'preference') group by phm.itemName";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            do {
                if (cursor.getString(cursor.getColumnIndex("itemName")).equalsIgnoreCase("Weight")){
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("first_value")))){
                        yourTargetMealEntity.setWeight(Double.parseDouble(cursor.getString(cursor.getColumnIndex("first_value"))));
                        yourTargetMealEntity.setLbs(Helper.convertWeightIntoLbs(yourTargetMealEntity.getWeight()));
                        yourTargetMealEntity.setUnitWeight("Kg");
                        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("target_value")))){
                            yourTargetMealEntity.setTargetWeight((int) Double.parseDouble(cursor.getString(cursor.getColumnIndex("target_value"))));
                        }
                    }
                }
                if (cursor.getString(cursor.getColumnIndex("itemName")).equalsIgnoreCase("Height")){
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("value")))){
                        yourTargetMealEntity.setHeight(Double.parseDouble(cursor.getString(cursor.getColumnIndex("value"))));
                        yourTargetMealEntity.setInch(Math.round(Helper.getInch((float) yourTargetMealEntity.getHeight())));
                        yourTargetMealEntity.setFeet(CommonCodeUtils.getFeet((float) yourTargetMealEntity.getHeight()));
                        yourTargetMealEntity.setUnitHeight("Cm");
                    }
                }

                if (cursor.getString(cursor.getColumnIndex("itemName")).equalsIgnoreCase("BMI")){
                   if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("first_value")))){
                       yourTargetMealEntity.setCurrentBMI(Double.parseDouble(cursor.getString(cursor.getColumnIndex("first_value"))));
                       if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("target_value")))){
                           yourTargetMealEntity.setTargetBMI(Double.parseDouble(cursor.getString(cursor.getColumnIndex("target_value"))));
                       }
                   }
                }

                if (cursor.getString(cursor.getColumnIndex("itemName")).equalsIgnoreCase("preference")){
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("target_value")))){
                        String valuePreference = cursor.getString(cursor.getColumnIndex("target_value"));

                        JsonParser parser = new JsonParser();
                        JsonObject obj = parser.parse(valuePreference).getAsJsonObject();

                        JsonObject mealPreferenceJsonObject = obj.getAsJsonObject("mealPreference");
                        JsonObject bmiTargetsJsonObject = obj.getAsJsonObject("bmiTarget");

                        entityForMealPreference = gson.fromJson(mealPreferenceJsonObject, EntityForMealPreference.class);

                        yourTargetMealEntity.setBreakfastCalorie(Integer.parseInt(bmiTargetsJsonObject.get("breakfastCalorie").getAsString()));
                        yourTargetMealEntity.setLunchCalorie(Integer.parseInt(bmiTargetsJsonObject.get("lunchCalorie").getAsString()));
                        yourTargetMealEntity.setSnacksCalorie(Integer.parseInt(bmiTargetsJsonObject.get("snacksCalorie").getAsString()));
                        yourTargetMealEntity.setDinnerCalorie(Integer.parseInt(bmiTargetsJsonObject.get("dinnerCalorie").getAsString()));
                        yourTargetMealEntity.setTargetCalorie(Integer.parseInt(bmiTargetsJsonObject.get("targetCalorie").getAsString()));
                        yourTargetMealEntity.setActivity(bmiTargetsJsonObject.get("activity").getAsString());
                        Type arrayList = new TypeToken<ArrayList<ConditionForTarget>>(){}.getType();
                        ArrayList<ConditionForTarget> conditionForTargets = gson.fromJson(bmiTargetsJsonObject.get("conditionForTargets"), arrayList);
                        yourTargetMealEntity.setConditionForTargets(conditionForTargets);
                        yourTargetMealEntity.setEntityForMealPreference(entityForMealPreference);

                    }
                }

            } while (cursor.moveToNext());

        }
        return yourTargetMealEntity;
    }

    @Override
    public ArrayList<CategoryItemName> getEmptyDataForProfile() {
        return getDataForProfile();
    }





    private ArrayList<CategoryItemName> getDataForProfile() {
        String tableName = "dr_pt_selfMonitor";
        String[] columns = {"id", "complaintId", "categoryName", "questionId", "itemName", "optionValue", "itemRegionalName", "subitems", "age", "gender", "uiControl", "inputType", "minValue", "maxValue", "unit", "frequency", "questionId", "nextQuestion", "displayChart", "monthCalendar", "dateCalender", "displayBlockPattern", "displayBlockPatternType", "range", "remark", "xmlLocation"};

        String selection = "itemName IN ('Weight' , 'Height')";
        String[] selectionArgs = null;
        String groupBy = "itemName";
        String having = null;
        String orderBy = null;
        String limit = null;

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursorr = database.query(true, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);

        ArrayList<CategoryItemName> categoryItemNames = new ArrayList<>();
        if (cursorr != null & cursorr.getCount() > 0) {
            cursorr.moveToFirst();
            do {
                CategoryItemName categoryItemName = new CategoryItemName();
                categoryItemName.setId(cursorr.getInt(cursorr.getColumnIndex("id")));
                categoryItemName.setComplaintId(cursorr.getInt(cursorr.getColumnIndex("complaintId")));
                categoryItemName.setCategoryName(cursorr.getString(cursorr.getColumnIndex("categoryName")));

                categoryItemName.setItemName(cursorr.getString(cursorr.getColumnIndex("itemName")));
                categoryItemName.setQuestionId(cursorr.getInt(cursorr.getColumnIndex("questionId")) + "");

                if (cursorr.getString(cursorr.getColumnIndex("optionValue")) != null) {
                    Type type = new TypeToken<ArrayList<CategoryItemName.OptionValue>>() {
                    }.getType();
                    ArrayList<CategoryItemName.OptionValue> optionValue = gson.fromJson(cursorr.getString(cursorr.getColumnIndex("optionValue")), type);
                    categoryItemName.setOptionValue(optionValue);
                }
                if (cursorr.getString(cursorr.getColumnIndex("itemRegionalName")) != null) {
                    categoryItemName.setItemRegionalName(new JsonParser().parse(cursorr.getString(cursorr.getColumnIndex("itemRegionalName"))).getAsJsonObject());
                }

                if (cursorr.getString(cursorr.getColumnIndex("subitems")) != null) {
                    Type type = new TypeToken<ArrayList<CategoryItemName>>() {
                    }.getType();
                    ArrayList<CategoryItemName> subitem = gson.fromJson(cursorr.getString(cursorr.getColumnIndex("subitems")), type);
                    categoryItemName.setSubitems(subitem);
                }
                categoryItemName.setUiControl(cursorr.getString(cursorr.getColumnIndex("uiControl")));
                categoryItemName.setAge(cursorr.getString(cursorr.getColumnIndex("age")));
                categoryItemName.setGender(cursorr.getString(cursorr.getColumnIndex("gender")));
                categoryItemName.setInputType(cursorr.getString(cursorr.getColumnIndex("inputType")));
                categoryItemName.setMinValue(cursorr.getString(cursorr.getColumnIndex("minValue")));
                categoryItemName.setMaxValue(cursorr.getString(cursorr.getColumnIndex("maxValue")));
                categoryItemName.setUnit(cursorr.getString(cursorr.getColumnIndex("unit")));
                categoryItemName.setFrequency(cursorr.getString(cursorr.getColumnIndex("frequency")));
                categoryItemName.setQuestionId(cursorr.getString(cursorr.getColumnIndex("questionId")));
                categoryItemName.setNextQuestion(cursorr.getString(cursorr.getColumnIndex("nextQuestion")));
                //0 is false, 1 is true
                categoryItemName.setDisplayChart(cursorr.getInt(cursorr.getColumnIndex("displayChart")) == 1 ? true : false);
                categoryItemName.setMonthCalendar(cursorr.getInt(cursorr.getColumnIndex("monthCalendar")) == 1 ? true : false);
                categoryItemName.setDateCalender(cursorr.getInt(cursorr.getColumnIndex("dateCalender")) == 1 ? true : false);
                categoryItemName.setDisplayBlockPattern(cursorr.getInt(cursorr.getColumnIndex("displayBlockPattern")) == 1 ? true : false);
                categoryItemName.setDisplayBlockPatternType(cursorr.getString(cursorr.getColumnIndex("displayBlockPatternType")));
                if (cursorr.getString(cursorr.getColumnIndex("range")) != null) {
                    String range = cursorr.getString(cursorr.getColumnIndex("range"));
                    categoryItemName.setRange(new JsonParser().parse(range).getAsJsonArray());
                }
                categoryItemName.setRemark(cursorr.getString(cursorr.getColumnIndex("remark")));
                categoryItemName.setXmlLocation(cursorr.getString(cursorr.getColumnIndex("xmlLocation")));
                categoryItemNames.add(categoryItemName);
            } while (cursorr.moveToNext());
        }
        return categoryItemNames;
    }

    @Override
    public long getExpirationDate(int doctorId) {
        return getExpiration(doctorId);
    }

    private long getExpiration(int doctorId) {
        String tableName = "dr_pt_selfMonitor";
        String[] columns = {"radarEndDateUtc"};
        String selection = "doctorId =? AND patientId=?";
        String[] selectionArgs = {String.valueOf(doctorId), String.valueOf(patientId)};
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursorr = database.query(tableName, columns, selection, selectionArgs, "doctorId", null, null, null);
        long duration = 0;
        if (cursorr != null && cursorr.getCount() > 0) {
            cursorr.moveToFirst();
            duration = cursorr.getLong(cursorr.getColumnIndex("radarEndDateUtc"));
        }
        return duration;
    }


    @Override
    public MonitoringEntity getAvarageValue(MonitoringEntity monitoringEntity) {
        return getAvarage(monitoringEntity);
    }

    private MonitoringEntity getAvarage(MonitoringEntity monitoringEntityParam) {
        String query = null;
        String[] selectionArgs = null;
        if (!monitoringEntityParam.getItemName().equalsIgnoreCase("Nutrition") && !monitoringEntityParam.getItemName().equalsIgnoreCase("Diet")) {
            if (monitoringEntityParam.getItemName().equalsIgnoreCase("Physical Activity")) {
                query = "SELECT round(avg(first), 0) as first, round(days, 0) as days from (SELECT sum(first_value) as first, itemName, julianday('now') - julianday(strftime('%Y-%m-%d', max(createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime')) as days from pt_health_monitoring where patient_id = " + patientId + " AND itemName = 'Physical Activity' AND value is NOT NULL GROUP by strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') ORDER by updatedDateTimeUTC DESC)";
            } else {
                if (!monitoringEntityParam.getItemName().equalsIgnoreCase("Nutrition") && monitoringEntityParam.getXmlLocation().equalsIgnoreCase("Symptoms") && monitoringEntityParam.isDisplayChart()) {
                    query = "Select  optionValue, strftime('%H', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as title, updatedDateTimeUTC from pt_health_monitoring where patient_id = " + patientId + "  AND itemName = ? and strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') = (Select  strftime('%Y-%m-%d', max(createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') from pt_health_monitoring  where itemName = ? and patient_id = ?) and optionValue is not NULL";
                    Cursor cursorbring = dbHelper.getReadableDatabase().rawQuery(query, new String[]{monitoringEntityParam.getItemName(), monitoringEntityParam.getItemName(), patientId});
                    ArrayList<CategoryItemName.OptionValue> optionValue = new ArrayList<>();
                    if (cursorbring != null && cursorbring.getCount() > 0) {
                        cursorbring.moveToFirst();
                        do {

                            String jsonFormat = cursorbring.getString(cursorbring.getColumnIndex("optionValue"));
                            JsonArray jsonObject = new JsonParser().parse(jsonFormat).getAsJsonArray();
                            Type type = new TypeToken<ArrayList<CategoryItemName.OptionValue>>() {
                            }.getType();
                            ArrayList<CategoryItemName.OptionValue> listRecords = gson.fromJson(jsonObject, type);
                            if (listRecords != null && listRecords.size() > 0) {
                                optionValue.addAll(listRecords);
                            }

                        } while (cursorbring.moveToNext());
                    }
                    String totalVal = "";
                    if (optionValue.size() > 0) {
                        CategoryItemName.OptionValue optionValue1 = optionValue.stream().max(Comparator.comparing(CategoryItemName.OptionValue::getId)).get();
                        totalVal = optionValue1.getDisplayLabel();
                        if (!TextUtils.isEmpty(optionValue1.getDisplayLabel()) && optionValue1.getDisplayLabel().contains("#")) {
                            totalVal = optionValue1.getDisplayLabel().substring(0, optionValue1.getDisplayLabel().indexOf("#"));
                        }
                    }
                    monitoringEntityParam.setAvgValue(totalVal);
                    return monitoringEntityParam;
                }
                query = "SELECT round(avg(first), 0) as first, round(days, 0) as days, (CASE WHEN itemName == 'Physical Activity' THEN last = NULL ELSE round(avg(last), 1) END) as last from (SELECT avg(first_value) as first, round(avg(last_value), 0) as last, itemName, julianday('now') - julianday(strftime('%Y-%m-%d', max(updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime')) as days from pt_health_monitoring where patient_id = " + patientId + " AND itemName = ? AND value is NOT NULL ORDER by updatedDateTimeUTC DESC)";
                selectionArgs = new String[]{monitoringEntityParam.getItemName()};

            }
        } else {
            query = "SELECT  round(avg(first), 0) as first, days FROM (SELECT sum(portion_kcal) as first, round(julianday('now') - julianday(strftime('%Y-%m-%d', max(created_date_utc)/1000.0, 'unixepoch', 'localtime')), 0) as days FROM patient_taken_meal WHERE favourite_status = 0 and status = 'active' and patient_id = " + patientId + " AND created_date_utc <=" + System.currentTimeMillis() + " GROUP by strftime('%Y-%m-%d', (created_date_utc)/1000.0, 'unixepoch', 'localtime'))";
        }
        Cursor cursorr = dbHelper.getReadableDatabase().rawQuery(query, selectionArgs);
        if (cursorr != null && cursorr.getCount() > 0) {
            cursorr.moveToFirst();
            String valuee = cursorr.getString(cursorr.getColumnIndex("first"));
            if (!TextUtils.isEmpty(valuee)) {
                String[] value = valuee.split("#");
                monitoringEntityParam.setAvgValue(value[0]);
                monitoringEntityParam.setYearName(cursorr.getString(cursorr.getColumnIndex("days")));
                if (Arrays.asList(cursorr.getColumnNames()).contains("last"))
                    monitoringEntityParam.setRemainingValue(cursorr.getString(cursorr.getColumnIndex("last")));
                if (!TextUtils.isEmpty(monitoringEntityParam.getRemainingValue())) {
                    monitoringEntityParam.setAvgValue(value[0] + "/" + monitoringEntityParam.getRemainingValue());
                }
            }
        }
        return monitoringEntityParam;
    }


    @Override
    public ArrayList<MonitoringEntity> getFetchNutritionDataForDashBoard() {
        return fetchNutritionData();
    }

    private ArrayList<MonitoringEntity> fetchNutritionData() {
        ArrayList<MonitoringEntity> monitoringEntities = new ArrayList<>();

        String query = "SELECT (ptm.created_date_utc) as maximum, sum(ptm.portion_kcal) as total, (SELECT remainingValue FROM pt_health_monitoring WHERE patient_id = " + patientId + " and itemName = 'preference' ORDER by updatedDateTimeUTC DESC LIMIT 1) as targetValue, (SELECT max(created_date_utc) as dateMax FROM  patient_taken_meal WHERE favourite_status = 0 and status = 'active' AND patient_id = " + patientId + ") as dateMax " +
                " from patient_taken_meal as ptm WHERE ptm.favourite_status = 0 and ptm.status = 'active' AND ptm.patient_id = " + patientId + " and strftime('%d-%m-%Y', (dateMax)/1000.0, 'unixepoch', 'localtime') = strftime('%d-%m-%Y', (created_date_utc)/1000.0, 'unixepoch', 'localtime')";

        Cursor cursorr = dbHelper.getReadableDatabase().rawQuery(query, null);
        if (cursorr != null && cursorr.getCount() > 0) {
            cursorr.moveToFirst();
            MonitoringEntity monitoringEntity = new MonitoringEntity();
            monitoringEntity.setItemName("Diet");
            monitoringEntity.setTarget_value(cursorr.getString(cursorr.getColumnIndex("targetValue")));
            monitoringEntity.setUnit("kCal");
            monitoringEntity.setValue(cursorr.getString(cursorr.getColumnIndex("total")));
            monitoringEntity.setUpdatedDateTimeUTC(cursorr.getLong(cursorr.getColumnIndex("maximum")));
            monitoringEntity.setXmlLocation("Vitals");
            if (!TextUtils.isEmpty(monitoringEntity.getValue())) {
                monitoringEntities.add(monitoringEntity);
            }

        }

        return monitoringEntities;
    }


    private ArrayList<DashboardColorDetail> getPatternForNutrition(ArrayList<DashboardColorDetail> dashboardColorDetails, List<MonitoringEntity> nutritionDataList) {
        // kcal per meal type, averaged over the entries of nutritionDataList
        String query = "SELECT sum(portion_kcal) as average FROM patient_taken_meal WHERE favourite_status = 0 and status = 'active' and patient_id = " + patientId + " AND created_date_utc <=" + System.currentTimeMillis() + " AND meal_type = ";
        if (dashboardColorDetails != null && dashboardColorDetails.size() > 0) {
            for (DashboardColorDetail dashboardColorDetail : dashboardColorDetails) {
                String mealQuery = query + "?";
                Cursor cursor = dbHelper.getReadableDatabase().rawQuery(mealQuery, new String[]{String.valueOf(dashboardColorDetail.getLabel())});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    dashboardColorDetail.setAvgValue(String.valueOf(Math.round(cursor.getFloat(cursor.getColumnIndex("average")) / nutritionDataList.size())));
                }
            }
        }
        return dashboardColorDetails;
    }


    @Override
    public HashMap<String, ArrayList<DataEntry>> getInvestigationData(String itemName) {
        return getInvestigation(itemName);
    }

    private HashMap<String, ArrayList<DataEntry>> getInvestigation(String itemName) {
        String query = "Select maxtime, subitems, (SELECT case cast (strftime('%m', (maxtime)/1000.0, 'unixepoch', 'localtime') as integer) when 1 then 'Jan' when 2 then 'Feb' when 3 then 'Mar' when 4 then 'Apr' when 5 then 'May' when 6 then 'Jun' when 7 then 'Jul' " +
                "when 8 then 'Aug' when 9 then 'Sep' when 10 then 'Oct' when 11 then 'Nov' else 'Dec' end) as title from (Select max(createdDateTimeUTC) as maxtime, strftime('%m', (max(createdDateTimeUTC))/1000.0, 'unixepoch') as month, strftime('%d-%m-%Y', (createdDateTimeUTC)/1000.0, 'unixepoch') as date, subitems from pt_health_monitoring WHERE patient_id = " + patientId + " AND itemName = ? GROUP By date ORDER by month) GROUP by month LIMIT 12";
        ArrayList<MonitoringEntity> monitoringEntities = new ArrayList<>();
        Cursor cursorr = dbHelper.getReadableDatabase().rawQuery(query, new String[]{String.valueOf(itemName)});
        if (cursorr != null && cursorr.getCount() > 0) {
            cursorr.moveToFirst();
            do {
                String jsonFormat = cursorr.getString(cursorr.getColumnIndex("subitems"));
                String yearValue = cursorr.getString(cursorr.getColumnIndex("title"));
                ArrayList<CategoryItemName> recordsItemName = gson.fromJson(jsonFormat, typeCategoryItemName);
                MonitoringEntity monitoringEntityParams = new MonitoringEntity();
                monitoringEntityParams.setMonthName(yearValue);
                monitoringEntityParams.setCategoryItemNames(recordsItemName);
                monitoringEntities.add(monitoringEntityParams);
            } while (cursorr.moveToNext());
        }
        HashMap<String, ArrayList<DataEntry>> allMonthmonitoringEntity = new HashMap<>();
        if (monitoringEntities.size() > 0) {
            for (MonitoringEntity monitoringEntity : monitoringEntities) {
                //filter itemName
                for (CategoryItemName categoryItemName : monitoringEntity.getCategoryItemNames()) {
                    if (allMonthmonitoringEntity.containsKey(categoryItemName.getItemName())) {
                        ArrayList<DataEntry> monitoringEntities1 = allMonthmonitoringEntity.get(categoryItemName.getItemName());
                        DataEntry dataEntry = new DataEntry(monitoringEntity.getMonthName(), categoryItemName.getValue(), null, categoryItemName.getUnit(), categoryItemName.getMinValue(), categoryItemName.getMaxValue());
                        monitoringEntities1.add(dataEntry);
                        allMonthmonitoringEntity.put(categoryItemName.getItemName(), monitoringEntities1);
                    } else {
                        ArrayList<DataEntry> monitoringEntities1 = new ArrayList<>();
                        DataEntry dataEntry = new DataEntry(monitoringEntity.getMonthName(), categoryItemName.getValue(), null, categoryItemName.getUnit(), categoryItemName.getMinValue(), categoryItemName.getMaxValue());
                        monitoringEntities1.add(dataEntry);
                        allMonthmonitoringEntity.put(categoryItemName.getItemName(), monitoringEntities1);
                    }
                }
            }
        }
        //start insert data
        String[] shortMonths = new DateFormatSymbols().getShortMonths();
        ArrayList<String> shortMonthss = new ArrayList<>(Arrays.asList(shortMonths));
        if (allMonthmonitoringEntity.size() > 0) {
            List<String> itemKeys = allMonthmonitoringEntity.keySet().stream().collect(Collectors.toList());
            for (String itemKey : itemKeys) {
                ArrayList<DataEntry> entries = allMonthmonitoringEntity.get(itemKey);
                DataEntry dataEntry1 = entries.stream().min(Comparator.comparing(DataEntry::getMin)).get();
                String min = dataEntry1.getMin();
                DataEntry dataEntry2 = entries.stream().max(Comparator.comparing(DataEntry::getMax)).get();
                String max = dataEntry2.getMax();
                for (int i = 0; i < shortMonthss.size(); i++) {
                    String month = shortMonthss.get(i);
                    //check month is exisit or not
                    boolean isExisit = entries.stream().anyMatch(dataEntry -> dataEntry.getxAxis().toString().equalsIgnoreCase(month));
                    if (!isExisit) {
                        DataEntry dataEntry = new DataEntry(month, "0", null, entries.get(0).getUnit(), min, max);
                        entries.add(i, dataEntry);
                    }
                }
                allMonthmonitoringEntity.put(itemKey, entries);
            }
        }
        return allMonthmonitoringEntity;

    }

    @Override
    public ArrayList<WorkOutEntities> getWorkOutActivityData(long dateTime) {
        return getActivityData(dateTime);
    }

    private ArrayList<WorkOutEntities> getActivityData(long dateTime) {
        String query = "SELECT categoryName, unit, value, remainingValue, target_value, createdDateTimeUTC from pt_health_monitoring WHERE itemName = 'Physical Activity' and patient_id = " + patientId + " and strftime('%Y-%m-%d', createdDateTimeUTC/1000, 'unixepoch', 'localtime') = strftime('%Y-%m-%d', " + dateTime + "/1000, 'unixepoch', 'localtime') ORDER by updatedDateTimeUTC DESC";
        ArrayList<WorkOutEntities> workOutEntitiesArrayList = new ArrayList<>();
        Cursor cursorr = dbHelper.getReadableDatabase().rawQuery(query, null);
        if (cursorr != null && cursorr.getCount() > 0) {
            cursorr.moveToFirst();
            do {
                WorkOutEntities workOutEntities = new WorkOutEntities();
                workOutEntities.setExcercise_name(cursorr.getString(cursorr.getColumnIndex("categoryName")));
                workOutEntities.setWorkOutTime(cursorr.getInt(cursorr.getColumnIndex("value")));
                workOutEntities.setWorkout_category(cursorr.getString(cursorr.getColumnIndex("remainingValue")));
                workOutEntities.setMets(cursorr.getString(cursorr.getColumnIndex("target_value")));
                workOutEntities.setCreatedDateTimeUTC(cursorr.getLong(cursorr.getColumnIndex("createdDateTimeUTC")));
                workOutEntitiesArrayList.add(workOutEntities);
            } while (cursorr.moveToNext());
        }
        return workOutEntitiesArrayList;
    }

    private String getTimeFromUTC(long timeStamp) {
        DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        Date date = new Date(timeStamp);
        return dateFormat.format(date);
    }

    @Override
    public String complienceForSymptoms(String averageItemName) {
        return getComplienceForSymptoms(averageItemName);
    }





    // Share of the item's configured sub-items that were tracked on the latest tracking day.
    private String getComplienceForSymptoms(String itemName){
        List<CategoryItemName> cities = new ArrayList<>();
        List<CategoryItemName> tracking = new ArrayList<>();
        String complianceQuery = "select drpt.subItems from dr_pt_selfmonitor as drpt left join pt_health_monitoring as phm on drpt.questionId = phm.questionId where phm.itemName = ? and phm.patient_id = " + patientId + " group by phm.itemName limit 1";
        String selfTrackedIntemsQuery = " SELECT subItems, (Select strftime('%Y-%m-%d', max(updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') from pt_health_monitoring where itemName = ? and patient_id = " + patientId + ") as maxTime from pt_health_monitoring where itemName = ? and patient_id = " + patientId +" and strftime('%Y-%m-%d', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime')  = maxTime";
        Cursor cursorCompliance = dbHelper.getReadableDatabase().rawQuery(complianceQuery, new String[]{itemName});
        if (cursorCompliance != null && cursorCompliance.getCount() > 0) {
            cursorCompliance.moveToFirst();
            if(cursorCompliance.getString(cursorCompliance.getColumnIndex("subitems")) != null) {
                JsonArray jsonRanges = new JsonParser().parse(cursorCompliance.getString(cursorCompliance.getColumnIndex("subitems"))).getAsJsonArray();
                if(jsonRanges != null && jsonRanges.size() > 0){
                    cities = gson.fromJson(jsonRanges, this.typeCategoryItemName);
                }
            }
        }
        List<String> subItemName = cities.stream().map(CategoryItemName::getItemName).collect(Collectors.toList());
        Cursor cursorSelfTrackedItems = dbHelper.getReadableDatabase().rawQuery(selfTrackedIntemsQuery, new String[]{itemName, itemName});
        if (cursorSelfTrackedItems != null && cursorSelfTrackedItems.getCount() > 0) {
            cursorSelfTrackedItems.moveToFirst();
            do {
                if(cursorSelfTrackedItems.getString(cursorSelfTrackedItems.getColumnIndex("subitems")) != null) {
                    JsonArray jsonRanges = new JsonParser().parse(cursorSelfTrackedItems.getString(cursorSelfTrackedItems.getColumnIndex("subitems"))).getAsJsonArray();
                    if(jsonRanges != null && jsonRanges.size() > 0){
                        List<CategoryItemName> output = gson.fromJson(jsonRanges, this.typeCategoryItemName);
                        tracking.addAll(output);
                    }
                }
            }while (cursorSelfTrackedItems.moveToNext());
        }
        List<String> trackingItemName = tracking.stream().map(CategoryItemName::getItemName).distinct().collect(Collectors.toList());
        List<String> unTrackedItems = new ArrayList<String>(subItemName);
        unTrackedItems.removeAll(trackingItemName);
        String finalOutput = "0%";
        if(unTrackedItems.size() == 0){
            finalOutput = "100%";
        }else if(unTrackedItems.size() == subItemName.size()){
            finalOutput = "0%";
        }else{
            finalOutput = Math.round(trackingItemName.size() *100 /subItemName.size()) + "%";
        }
        return finalOutput;
    }

    @Override
    public List<PatientEntity> getHealthRadarDataForVisit() {
        return getHealthRadarData();
    }

    private List<PatientEntity> getHealthRadarData(){
        String mQueryBaseDokcter = "SELECT DISTINCT(strftime('%Y-%m-%d', updatedDateTimeUTC/1000,  'unixepoch', 'localtime')) as date, createdDateTimeUTC from pt_health_monitoring where  patient_id = " + patientId + " AND complaintId != 60000 group by date";

        Cursor cursorDoctor = dbHelper.getReadableDatabase().rawQuery(mQueryBaseDokcter, null);
        List<PatientEntity> healthRadarData = new ArrayList<>();
        if (cursorDoctor != null && cursorDoctor.getCount() > 0) {
            cursorDoctor.moveToNext();
            do {
                PatientEntity healthRadar = new PatientEntity();
                healthRadar.setType("HealthRADAR");
                healthRadar.setRemark("HealthRADAR");
                healthRadar.setDoctorID(1);
                healthRadar.setCreated_on(cursorDoctor.getLong(cursorDoctor.getColumnIndex("createdDateTimeUTC")));
                healthRadarData.add(healthRadar);
            } while (cursorDoctor.moveToNext());
        }
        return healthRadarData;
    }

    @Override
    public ArrayList<CategoryItemName> getProfileBuilderData(int doctorId, String forData) {
        return getProfileBuilderDataOfPatient(doctorId, forData);
    }

    private ArrayList<CategoryItemName> getProfileBuilderDataOfPatient(int doctorId, String forData) {
        String qureyForProfileBuilder = "SELECT "
                + "dr.patientId, "
                + "dr.doctorId, "
                + "dr.radarEndDateUtc, "
                + "dr.complaintId, "
                + "dr.categoryName, "
                + "dr.itemName, "
                + "dr.xmlLocation, "
                + "dr.itemRegionalName, "
                + "dr.optionValue, "
                + "dr.minValue, "
                + "dr.maxValue, "
                + "dr.uiControl, "
                + "dr.frequency, "
                + "dr.mandatory, "
                + "dr.inputType, "
                + "dr.unit, "
                + "dr.questionId, "
                + "dr.nextQuestion, "
                + "dr.displayChart, "
                + "dr.monthCalendar, "
                + "dr.dateCalender, "
                + "dr.displayBlockPattern, "
                + "dr.displayBlockPatternType, "
                + "dr.range, "
                + "dr.subitems from dr_pt_selfMonitor dr WHERE (dr.questionId NOT in (1, 2, 3) or dr.questionId is NULL) AND dr.categoryName = ? AND dr.itemName != 'BMI'" + "GROUP BY dr.itemName ORDER BY dr.questionId";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(qureyForProfileBuilder, new String[]{forData});

        ArrayList<CategoryItemName> output = new ArrayList<>();
        boolean dataFound = cursor != null & cursor.getCount() > 0;
        if (dataFound) {
            String[] columnValues = cursor.getColumnNames();
            List<String> list = new ArrayList<>(Arrays.asList(columnValues));
            cursor.moveToFirst();
            do {
                CategoryItemName categoryItemNameDrList = new CategoryItemName();
                categoryItemNameDrList.setComplaintId(cursor.getInt(cursor.getColumnIndex("complaintId")));
                categoryItemNameDrList.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
                categoryItemNameDrList.setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
                categoryItemNameDrList.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")) + "");
                if (cursor.getString(cursor.getColumnIndex("optionValue")) != null) {
                    Type listType = new TypeToken<ArrayList<CategoryItemName.OptionValue>>() {
                    }.getType();
                    categoryItemNameDrList.setOptionValue(gson.fromJson(cursor.getString(cursor.getColumnIndex("optionValue")), listType));
                }
                if (cursor.getString(cursor.getColumnIndex("itemRegionalName")) != null) {
                    categoryItemNameDrList.setItemRegionalName(new JsonParser().parse(cursor.getString(cursor.getColumnIndex("itemRegionalName"))).getAsJsonObject());
                }
                if (cursor.getString(cursor.getColumnIndex("subitems")) != null) {
                    Type listType = new TypeToken<ArrayList<CategoryItemName>>() {
                    }.getType();
                    categoryItemNameDrList.setSubitems(gson.fromJson(cursor.getString(cursor.getColumnIndex("subitems")), listType));
                }
                categoryItemNameDrList.setUiControl(cursor.getString(cursor.getColumnIndex("uiControl")));
                categoryItemNameDrList.setInputType(cursor.getString(cursor.getColumnIndex("inputType")));
                categoryItemNameDrList.setMinValue(cursor.getString(cursor.getColumnIndex("minValue")));
                categoryItemNameDrList.setMaxValue(cursor.getString(cursor.getColumnIndex("maxValue")));
                categoryItemNameDrList.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
                categoryItemNameDrList.setFrequency(cursor.getString(cursor.getColumnIndex("frequency")));
                categoryItemNameDrList.setQuestionId(cursor.getString(cursor.getColumnIndex("questionId")));
                categoryItemNameDrList.setNextQuestion(cursor.getString(cursor.getColumnIndex("nextQuestion")));
                categoryItemNameDrList.setDisplayChart(cursor.getInt(cursor.getColumnIndex("displayChart")) == 1 ? true : false);
                categoryItemNameDrList.setMonthCalendar(cursor.getInt(cursor.getColumnIndex("monthCalendar")) == 1 ? true : false);
                categoryItemNameDrList.setDateCalender(cursor.getInt(cursor.getColumnIndex("dateCalender")) == 1 ? true : false);
                categoryItemNameDrList.setDisplayBlockPattern(cursor.getInt(cursor.getColumnIndex("displayBlockPattern")) == 1 ? true : false);
                categoryItemNameDrList.setDisplayBlockPatternType(cursor.getString(cursor.getColumnIndex("displayBlockPatternType")));
                if (cursor.getString(cursor.getColumnIndex("range")) != null) {
                    // range is stored as a JSON array string
                    String range = cursor.getString(cursor.getColumnIndex("range"));
                    JsonArray jsonRanges = new JsonParser().parse(range).getAsJsonArray();
                    categoryItemNameDrList.setRange(jsonRanges);
                }
                categoryItemNameDrList.setXmlLocation(cursor.getString(cursor.getColumnIndex("xmlLocation")));
                if (list.contains("mandatory")) {
                    categoryItemNameDrList.setMandatory(String.valueOf(cursor.getInt(cursor.getColumnIndex("mandatory"))));
                }
                output.add(categoryItemNameDrList);
            } while (cursor.moveToNext());
        }
        return output;
    }


    @Override
    public boolean checkProfileBuilderInDb(String forData){
        boolean isCheck = false;
        switch (forData){
            case "Physical Activity":
                isCheck = isProceedForActivity();
                break;
            case "Nutrition":
                isCheck = isDataExistForProfileBuilder();
                break;
            case "default":
                isCheck = isDataExistForProfileBuilderDefault();
                break;
            default:
                isCheck = isDataExistForProfileBuilder();
                break;
        }
        return isCheck;
    }

    public boolean checkProfileBuilderDataExist() {
        return isDataExistForProfileBuilderDefault();
    }

    private boolean isDataExistForProfileBuilder() {
        String querSelectCount = "Select count(id) as count from pt_health_monitoring where patient_id = " + patientId + " AND itemName = 'Target Calorie'";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(querSelectCount, null, null);
        boolean leaQuery = (cursor != null && cursor.getCount() > 0);
        boolean doesExist = false;
        if (leaQuery) {
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            doesExist = count > 0 ? true : false;
        }
        return doesExist;
    }

    @Override
    public ArrayList<CategoryItemName> getNutritionMandatoryDat() {
        return getNutritionMandatoryDataOfPatient();
    }

    private ArrayList<CategoryItemName> getNutritionMandatoryDataOfPatient() {
        String qureyForProfileBuilder = "SELECT "
                + "dr.patientId, "
                + "dr.doctorId, "
                + "dr.radarEndDateUtc, "
                + "dr.complaintId, "
                + "dr.categoryName, "
                + "dr.itemName, "
                + "dr.xmlLocation, "
                + "dr.itemRegionalName, "
                + "dr.optionValue, "
                + "dr.minValue, "
                + "dr.maxValue, "
                + "dr.uiControl, "
                + "dr.frequency, "
                + "dr.mandatory, "
                + "dr.inputType, "
                + "dr.unit, "
                + "dr.questionId, "
                + "dr.nextQuestion, "
                + "dr.displayChart, "
                + "dr.monthCalendar, "
                + "dr.dateCalender, "
                + "dr.displayBlockPattern, "
                + "dr.displayBlockPatternType, "
                + "dr.range, "
                + "dr.subitems, "
                + "phm.value from dr_pt_selfMonitor dr "
                + " LEFT JOIN pt_health_monitoring phm "
                + "ON dr.itemName = phm.itemName "
                + "AND phm.patient_id = " + patientId
                + " WHERE  dr.complaintId = 60000 "
                + " AND dr.itemName != 'BMI' AND phm.value is null and dr.forData = 'Nutrition' AND (dr.questionId not in(1, 2, 3) or dr.questionId is NULL)  "
                + "GROUP BY dr.itemName ORDER BY dr.questionId";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(qureyForProfileBuilder, null);

        ArrayList<CategoryItemName> output = new ArrayList<>();
        boolean dataFound = cursor != null & cursor.getCount() > 0;
        if (dataFound) {
            String[] columnValues = cursor.getColumnNames();
            List<String> list = new ArrayList<>(Arrays.asList(columnValues));
            cursor.moveToFirst();
            do {
                CategoryItemName categoryItemNameDrList = new CategoryItemName();
                categoryItemNameDrList.setComplaintId(cursor.getInt(cursor.getColumnIndex("complaintId")));
                categoryItemNameDrList.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
                categoryItemNameDrList.setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
                categoryItemNameDrList.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")) + "");
                if (cursor.getString(cursor.getColumnIndex("optionValue")) != null) {
                    Type listType = new TypeToken<ArrayList<CategoryItemName.OptionValue>>() {
                    }.getType();
                    categoryItemNameDrList.setOptionValue(gson.fromJson(cursor.getString(cursor.getColumnIndex("optionValue")), listType));
                }
                if (cursor.getString(cursor.getColumnIndex("itemRegionalName")) != null) {
                    categoryItemNameDrList.setItemRegionalName(new JsonParser().parse(cursor.getString(cursor.getColumnIndex("itemRegionalName"))).getAsJsonObject());
                }
                if (cursor.getString(cursor.getColumnIndex("subitems")) != null) {
                    Type listType = new TypeToken<ArrayList<CategoryItemName>>() {
                    }.getType();
                    categoryItemNameDrList.setSubitems(gson.fromJson(cursor.getString(cursor.getColumnIndex("subitems")), listType));
                }
                categoryItemNameDrList.setUiControl(cursor.getString(cursor.getColumnIndex("uiControl")));
                categoryItemNameDrList.setInputType(cursor.getString(cursor.getColumnIndex("inputType")));
                categoryItemNameDrList.setMinValue(cursor.getString(cursor.getColumnIndex("minValue")));
                categoryItemNameDrList.setMaxValue(cursor.getString(cursor.getColumnIndex("maxValue")));
                categoryItemNameDrList.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
                categoryItemNameDrList.setFrequency(cursor.getString(cursor.getColumnIndex("frequency")));
                categoryItemNameDrList.setQuestionId(cursor.getString(cursor.getColumnIndex("questionId")));
                categoryItemNameDrList.setNextQuestion(cursor.getString(cursor.getColumnIndex("nextQuestion")));
                categoryItemNameDrList.setDisplayChart(cursor.getInt(cursor.getColumnIndex("displayChart")) == 1 ? true : false);
                categoryItemNameDrList.setMonthCalendar(cursor.getInt(cursor.getColumnIndex("monthCalendar")) == 1 ? true : false);
                categoryItemNameDrList.setDateCalender(cursor.getInt(cursor.getColumnIndex("dateCalender")) == 1 ? true : false);
                categoryItemNameDrList.setDisplayBlockPattern(cursor.getInt(cursor.getColumnIndex("displayBlockPattern")) == 1 ? true : false);
                categoryItemNameDrList.setDisplayBlockPatternType(cursor.getString(cursor.getColumnIndex("displayBlockPatternType")));
                if (cursor.getString(cursor.getColumnIndex("range")) != null) {
                    // range is stored as a JSON array string
                    String range = cursor.getString(cursor.getColumnIndex("range"));
                    JsonArray jsonRanges = new JsonParser().parse(range).getAsJsonArray();
                    categoryItemNameDrList.setRange(jsonRanges);
                }
                categoryItemNameDrList.setXmlLocation(cursor.getString(cursor.getColumnIndex("xmlLocation")));
                if (list.contains("mandatory")) {
                    categoryItemNameDrList.setMandatory(String.valueOf(cursor.getInt(cursor.getColumnIndex("mandatory"))));
                }
                output.add(categoryItemNameDrList);
            } while (cursor.moveToNext());
        }
        return output;
    }

    private boolean isProceedForActivity() {
        String querSelectCount = "Select count(id) as count from pt_health_monitoring where patient_id = " + patientId + " AND itemName = 'Weight'";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(querSelectCount, null, null);
        boolean leaQuery = (cursor != null && cursor.getCount() > 0);
        boolean doesExist = false;
        if (leaQuery) {
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            doesExist = count > 0;
        }
        return doesExist;
    }

    private boolean isDataExistForProfileBuilderDefault() {
        String querSelectCount = "Select count(id) as count from pt_health_monitoring where patient_id = " + patientId + " AND categoryName = 'Profile Builder'";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(querSelectCount, null, null);
        boolean leaQuery = (cursor != null && cursor.getCount() > 0);
        boolean doesExist = false;
        if (leaQuery) {
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            doesExist = count > 0;
        }
        return doesExist;
    }

    public int getProfilePercentageForPatient() {
        return getProfilePercentage();
    }

    private int getProfilePercentage() {
        String totalQue = "Select distinct count(id) as count from dr_pt_selfMonitor where patientId = 100 Group by complaintId";
        String answeredQue = "SELECT COUNT(*) FROM (Select questionId  from pt_health_monitoring where patient_id = " + patientId + " and remark = 'Profile Builder' and  questionId > 10 group by questionId) AS count";
        Cursor profileBuildCount = dbHelper.getReadableDatabase().rawQuery(totalQue, null);
        float totalQuestion = 0;
        if (profileBuildCount != null && profileBuildCount.getCount() > 0) {
            profileBuildCount.moveToFirst();
            totalQuestion = profileBuildCount.getInt(0);
        }
        Cursor answeredQuestionCount = dbHelper.getReadableDatabase().rawQuery(answeredQue, null);
        float answeredQuestion = 0;
        if (answeredQuestionCount != null && answeredQuestionCount.getCount() > 0) {
            answeredQuestionCount.moveToFirst();
            answeredQuestion = answeredQuestionCount.getInt(0);
        }
        float progressValue = (answeredQuestion / totalQuestion) * 100;
        if (progressValue > 0) {
            return Math.round(progressValue);
        }
        return 0;
    }

    @Override
    public ArrayList<MonitoringEntity> getProfileBuilderDataOfPatient() {
        return getProfileBuilderDataForDetailPage();
    }

    private ArrayList<MonitoringEntity> getProfileBuilderDataForDetailPage() {
        ArrayList<MonitoringEntity> localValueData = new ArrayList<>();
        String[] whereArgs = {String.valueOf(patientId)};
        SQLiteQueryBuilder queryBuilderWithJoin = new SQLiteQueryBuilder();
        String itemValueColumnName = "value";
        String valueColumn = "case "
                + "WHEN pt_health_monitoring.itemName = 'Physical Activity' THEN "
                + "(SELECT sum(value) as value from pt_health_monitoring where itemName = 'Physical Activity' and patient_id = " + patientId + " AND strftime('%Y-%m-%d', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') = (Select strftime('%Y-%m-%d', max(updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') from pt_health_monitoring where itemName = 'Physical Activity' and patient_id = " + patientId + ")) "
                + "WHEN ((" + itemValueColumnName + " like '%/%') OR (CAST(round(value, 0) as INTEGER) = 0)  OR " + itemValueColumnName + " GLOB '*[A-Za-z]*') THEN " + itemValueColumnName + " "
                + "ELSE coalesce(CAST(round(" + itemValueColumnName + ", 0) as INTEGER), " + itemValueColumnName + ") END as " + itemValueColumnName;
        String[] columns = new String[]{
                DrPtSelfMonitoring.setPrfix("id"),
                DrPtSelfMonitoring.setPrfix("complaintId"),
                DrPtSelfMonitoring.setPrfix("categoryName"),
                DrPtSelfMonitoring.setPrfix("questionId"),
                DrPtSelfMonitoring.setPrfix("itemName"),
                DrPtSelfMonitoring.setPrfix("xmlLocation"),
                PtMonitorResponse.addPrefix("notes"),
                PtMonitorResponse.addPrefix("optionValue"),
                valueColumn,
                PtMonitorResponse.addPrefix("target_value"),
                PtMonitorResponse.addPrefix("unit"),
                PtMonitorResponse.addPrefix("alertFlag"),
                PtMonitorResponse.addPrefix("itemRegionalName"),
                PtMonitorResponse.addPrefix("subitems"),
                PtMonitorResponse.addPrefix("createdDateTimeUTC"),
                PtMonitorResponse.addPrefix("first_value"),
                PtMonitorResponse.addPrefix("last_value"),
                PtMonitorResponse.addPrefix("trend"),
                "max(" + PtMonitorResponse.addPrefix("updatedDateTimeUTC") + ") as updatedDateTimeUTC",
                "(SELECT count(*) from dr_pt_selfMonitor WHERE patientId = " + patientId + ") as monitoringCount",
                "CAST(strftime('%s', 'now', 'localtime') as long)*1000 as currentTime",
                "(SELECT count(dr.itemName) from dr_pt_selfMonitor as dr, patient_on_radar_entity as pre on pre.doctor_id = dr.doctorId WHERE patientId = " + patientId + " and pre.payment_done = 1 and radarEndDateUtc > CAST(strftime('%s', 'now', 'localtime') as long)*1000) as subscribedCount"
        };
        String whereClause = DrPtSelfMonitoring.setPrfix("complaintId")
                + "= 60000";
        String groupBy = DrPtSelfMonitoring.setPrfix("itemName");

        queryBuilderWithJoin.setTables("dr_pt_selfMonitor" +
                " LEFT JOIN " + "pt_health_monitoring" + " ON " +
                DrPtSelfMonitoring.setPrfix("itemName") + " = " + PtMonitorResponse.addPrefix("itemName") +
                " AND " + PtMonitorResponse.addPrefix("patient_id") + " = " + whereArgs[0]);
        String sortOrder = DrPtSelfMonitoring.setPrfix("questionId") + " ASC";
        Cursor cursor = queryBuilderWithJoin.query(dbHelper.getReadableDatabase(), columns, whereClause, null, groupBy, null, sortOrder);
        localValueData.addAll(getAllItemForDashboard(cursor));
        return localValueData;
    }

    public void sendBroadCastReceiverToRefreshTheDoctor(int patientId, String itemName) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("patientId", patientId);
        bundle.putString("item", itemName);
        intent.setAction("com.torvovel.patientApp.RefreshProfile.Progress");
        intent.putExtras(bundle);
        intent.setAction("com.torvovel.patientApp.RefreshDoctor.CUSTOM_INTENT");
        context.sendBroadcast(intent);
    }

    @Override
    public MonitoringEntity getNutritionCalorieData() {
        return getNutritionData();
    }



   

    private MonitoringEntity getNutritionData() {
        MonitoringEntity monitoringEntity = new MonitoringEntity();
        String sqlStr = "select phm.categoryName, phm.first_value, phm.itemName, phm.last_value, phm.optionValue, phm.questionId," +
                " phm.remark, phm.startValue, phm.subitems, phm.target_value, phm.unit, phm.value" +
                " from pt_health_monitoring phm " +
                " where phm.patient_id = " + patientId + " AND phm.itemName = 'Target Calorie' order by phm.id desc limit 1";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sqlStr, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            monitoringEntity.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
            monitoringEntity.setFirst_value(cursor.getString(cursor.getColumnIndex("first_value")));
            monitoringEntity.setItemName((cursor.getString(cursor.getColumnIndex("itemName"))));
            monitoringEntity.setLast_value(cursor.getString(cursor.getColumnIndex("last_value")));

            if (cursor.getString(cursor.getColumnIndex("optionValue")) != null) {
                JsonParser parser = new JsonParser();
                monitoringEntity.setOptionValue(parser.parse(cursor.getString(cursor.getColumnIndex("optionValue"))).getAsJsonArray());
                Type collectionType = new TypeToken<ArrayList<CategoryItemName.OptionValue>>() {
                }.getType();
                monitoringEntity.setOptionValues((ArrayList<CategoryItemName.OptionValue>) gson.fromJson(monitoringEntity.getOptionValue(), collectionType));

            }

            monitoringEntity.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
            monitoringEntity.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
            monitoringEntity.setStartValue(cursor.getString(cursor.getColumnIndex("startValue")));


            if (cursor.getString(cursor.getColumnIndex("subitems")) != null) {

                Type collectionType = new TypeToken<ArrayList<CategoryItemName>>() {
                }.getType();
                monitoringEntity.setCategoryItemNames((ArrayList<CategoryItemName>) gson.fromJson(cursor.getString(cursor.getColumnIndex("subitems")), collectionType));

            }
            monitoringEntity.setTarget_value(cursor.getString(cursor.getColumnIndex("target_value")));
            monitoringEntity.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
            monitoringEntity.setValue(cursor.getString(cursor.getColumnIndex("value")));
        }


        return monitoringEntity;
    }

    @Override
    public String getmonitoringConditionData() {
        return getmonitoringCondition();
    }

    private String getmonitoringCondition() {

        MonitoringEntity monitoringEntity = new MonitoringEntity();
        String sqlStr = "select phm.categoryName, phm.first_value, phm.itemName, phm.last_value, phm.optionValue, phm.questionId," +
                " phm.remark, phm.startValue, phm.subitems, phm.target_value, phm.unit, phm.value" +
                " from pt_health_monitoring phm " +
                " where phm.patient_id = " + patientId + " AND phm.complaintId = 60000 AND phm.questionId = 6000010 order by phm.id desc limit 1";

        List<String> conditionName = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sqlStr, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.getString(cursor.getColumnIndex("subitems")) != null) {

                Type collectionType = new TypeToken<ArrayList<CategoryItemName>>() {
                }.getType();
                ArrayList<CategoryItemName> categoryItemNames = gson.fromJson(cursor.getString(cursor.getColumnIndex("subitems")), collectionType);
                conditionName = categoryItemNames.stream().
                        map(pt -> pt.getItemName()).collect(Collectors.toCollection(ArrayList::new));
            }
        }
        if (conditionName.size() > 0) {
            return String.join(", ", conditionName);
        }
        return "";
    }

    private YourTargetMealEntity getProfileBuilderCommonData() {
        YourTargetMealEntity yourTargetMealEntity = new YourTargetMealEntity();
        EntityForMealPreference entityForMealPreference = new EntityForMealPreference();
        String sqlStr = "select phm.categoryName, phm.first_value, phm.itemName, phm.last_value, phm.optionValue, phm.questionId," +
                " phm.remark, phm.startValue, phm.subitems, phm.target_value, phm.unit, phm.value, " +
                " max (phm.updatedDateTimeUTC) " +
                " from pt_health_monitoring phm " +
                " where phm.patient_id = " + patientId + " AND phm.complaintId = 60000 AND phm.questionId in (6000028, 6000035, 6000050, 6000055, 6000010) " +
                "  group by phm.itemName union select phm.categoryName, phm.first_value, phm.itemName, phm.last_value, phm.optionValue, phm.questionId," +
                " phm.remark, phm.startValue, phm.subitems, phm.target_value, phm.unit, phm.value, " +
                " max (phm.updatedDateTimeUTC) " +
                " from pt_health_monitoring phm " +
                " where phm.patient_id = " + patientId + " AND phm.complaintId = 60000 AND phm.itemName in ('BMI') " +
                " group by phm.itemName union select phm.categoryName, phm.first_value, phm.itemName, phm.last_value, phm.optionValue, phm.questionId," +
                " phm.remark, phm.startValue, phm.subitems, phm.target_value, phm.unit, phm.value, " +
                " max (phm.updatedDateTimeUTC) " +
                " from pt_health_monitoring phm " +
                " where phm.patient_id = " + patientId + "  AND phm.itemName in ('Target Calorie') " +
                " group by phm.itemName";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sqlStr, null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                if (cursor.getString(cursor.getColumnIndex("itemName")).equalsIgnoreCase("Weight")) {
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("first_value")))) {
                        yourTargetMealEntity.setWeight(Double.parseDouble(cursor.getString(cursor.getColumnIndex("first_value"))));
                        yourTargetMealEntity.setLbs(Helper.convertWeightIntoLbs(yourTargetMealEntity.getWeight()));
                        yourTargetMealEntity.setUnitWeight("Kg");
                        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("target_value")))) {
                            int targetWeight = (int) Double.parseDouble(cursor.getString(cursor.getColumnIndex("target_value")));
                            yourTargetMealEntity.setTargetWeight(targetWeight);
                        }
                    }

                } else if (cursor.getString(cursor.getColumnIndex("itemName")).equalsIgnoreCase("Height")) {
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("value")))) {
                        yourTargetMealEntity.setHeight(Double.parseDouble(cursor.getString(cursor.getColumnIndex("value"))));
                        yourTargetMealEntity.setInch(Math.round(Helper.getInch((float) yourTargetMealEntity.getHeight())));
                        yourTargetMealEntity.setFeet(CommonCodeUtils.getFeet((float) yourTargetMealEntity.getHeight()));
                        yourTargetMealEntity.setUnitHeight("Cm");
                    }
                } else if (cursor.getString(cursor.getColumnIndex("itemName")).equalsIgnoreCase("BMI")) {
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("first_value")))) {
                        double currentBmi = Double.parseDouble(cursor.getString(cursor.getColumnIndex("first_value")));
                        yourTargetMealEntity.setCurrentBMI(currentBmi);
                        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("target_value")))) {
                            yourTargetMealEntity.setTargetBMI(Double.parseDouble(cursor.getString(cursor.getColumnIndex("target_value"))));
                        }
                    }
                } else if (cursor.getString(cursor.getColumnIndex("itemName")).equalsIgnoreCase("Target Calorie")) {

                        Log.e("Nutrition","Target Calorie");
                    if (cursor.getString(cursor.getColumnIndex("optionValue")) != null) {
                        JsonParser parser = new JsonParser();
                        JsonArray optionValue = parser.parse(cursor.getString(cursor.getColumnIndex("optionValue"))).getAsJsonArray();
                        Type collectionType = new TypeToken<ArrayList<CategoryItemName.OptionValue>>() {
                        }.getType();
                        ArrayList<CategoryItemName.OptionValue> optionValues = gson.fromJson(optionValue, collectionType);
                        if (optionValues != null && optionValues.size() > 0) {
                            for (CategoryItemName.OptionValue _value : optionValues) {
                                int calorie = Math.round(Float.parseFloat(_value.getValue()));
                                if (_value.getDisplayLabel().equalsIgnoreCase("breakfast")) {
                                    yourTargetMealEntity.setBreakfastCalorie(calorie);
                                } else if (_value.getDisplayLabel().equalsIgnoreCase("lunch")) {
                                    yourTargetMealEntity.setLunchCalorie(calorie);
                                } else if (_value.getDisplayLabel().equalsIgnoreCase("dinner")) {
                                    yourTargetMealEntity.setDinnerCalorie(calorie);
                                } else if (_value.getDisplayLabel().equalsIgnoreCase("snacks")) {
                                    yourTargetMealEntity.setSnacksCalorie(calorie);
                                }
                            }
                        }
                    }

                    if (cursor.getString(cursor.getColumnIndex("subitems")) != null) {

                        Type collectionType = new TypeToken<ArrayList<CategoryItemName>>() {
                        }.getType();
                        ArrayList<CategoryItemName> categoryItemNames = gson.fromJson(cursor.getString(cursor.getColumnIndex("subitems")), collectionType);

                        ArrayList<ConditionForTarget> conditionForTargetList = new ArrayList<>();
                        for (CategoryItemName itemName : categoryItemNames) {
                            ConditionForTarget conditionForTarget = new ConditionForTarget();
                            conditionForTarget.setCondtionName(itemName.getItemName());
                            for (CategoryItemName.OptionValue obj : itemName.getOptionValue()) {

                                if (obj.getDisplayLabel().equalsIgnoreCase("fat")) {
                                    conditionForTarget.setFat(obj.getValue());
                                } else if (obj.getDisplayLabel().equalsIgnoreCase("carb")) {
                                    conditionForTarget.setCarb(obj.getValue());
                                } else if (obj.getDisplayLabel().equalsIgnoreCase("prot")) {
                                    conditionForTarget.setProt(obj.getValue());
                                }
                            }
                            conditionForTargetList.add(conditionForTarget);
                        }
                        yourTargetMealEntity.setConditionForTargets(conditionForTargetList);
                    } else {
                        ArrayList<ConditionForTarget> conditionForTargetList = new ArrayList<>();
                        // A Target Calorie row without subitems stands for this single entry.
                        ConditionForTarget conditionForTarget = new ConditionForTarget(1, "Normal", "55%", "20%", "25%");
                        conditionForTargetList.add(conditionForTarget);
                        yourTargetMealEntity.setConditionForTargets(conditionForTargetList);
                    }
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("target_value")))) {
                        // round the target calorie to the nearest hundred
                        int targetCal = (int) Double.parseDouble(cursor.getString(cursor.getColumnIndex("target_value")));
                        int remainder = targetCal % 100;
                        if (remainder < 50) {
                            targetCal = targetCal - remainder;
                        } else {
                            targetCal = targetCal + (100 - remainder);
                        }

                        yourTargetMealEntity.setTargetCalorie(targetCal);
                    }
                } else if (cursor.getInt(cursor.getColumnIndex("questionId")) == 6000028 || cursor.getInt(cursor.getColumnIndex("questionId")) == 6000035) {

                    if (cursor.getString(cursor.getColumnIndex("subitems")) != null) {
                        Type collectionType = new TypeToken<ArrayList<CategoryItemName>>() {
                        }.getType();
                        ArrayList<CategoryItemName> categoryItemNames = gson.fromJson(cursor.getString(cursor.getColumnIndex("subitems")), collectionType);
                        List<String> mealItem = categoryItemNames.stream().
                                map(pt -> pt.getItemName()).collect(Collectors.toCollection(ArrayList::new));

                        if (mealItem.contains("Veg")) {
                            entityForMealPreference.setVegSelected(1);
                        }
                        if (mealItem.contains("Egg")) {
                            entityForMealPreference.setEggSelected(1);
                        }
                        if (mealItem.contains("Fish")) {
                            entityForMealPreference.setFishSelected(1);
                        }
                        if (mealItem.contains("Sea Food")) {
                            entityForMealPreference.setSeaFoodSelected(1);
                        }

                        if (mealItem.contains("Chicken")) {
                            entityForMealPreference.setChickenSelected(1);
                        }

                        if (mealItem.contains("Goat")) {
                            entityForMealPreference.setMuttonSelected(1);
                        }
                        if (mealItem.contains("Pork")) {
                            entityForMealPreference.setPorkSelected(1);
                        }

                        if (mealItem.contains("Beef")) {
                            entityForMealPreference.setBeefSelected(1);
                        }
                        yourTargetMealEntity.setEntityForMealPreference(entityForMealPreference);
                    } else if (cursor.getString(cursor.getColumnIndex("optionValue")) != null) {

                        JsonParser parser = new JsonParser();
                        JsonArray optionValue = parser.parse(cursor.getString(cursor.getColumnIndex("optionValue"))).getAsJsonArray();
                        Type collectionType = new TypeToken<ArrayList<CategoryItemName.OptionValue>>() {
                        }.getType();
                        ArrayList<CategoryItemName.OptionValue> optionValues = gson.fromJson(optionValue, collectionType);
                        CategoryItemName.OptionValue _value = optionValues.get(0);
                        if (_value.getSubOptionValue() != null && _value.getSubOptionValue().size() > 0) {
                            for (CategoryItemName.OptionValue obj : _value.getSubOptionValue()) {
                                if (obj.isOptionSelected()) {
                                    entityForMealPreference.setPrimaryMealSelectedPosition(obj.getSubId());
                                }
                            }
                        } else {
                            entityForMealPreference.setPrimaryMealSelectedPosition(_value.getMainId());
                        }

                    }
                }
            } while (cursor.moveToNext());
        }
        return yourTargetMealEntity;
    }

    @Override
    public boolean checkBaselineData() {
        return isBaselineCardExist();
    }

    private boolean isBaselineCardExist() {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("Select count(id) as count from dr_pt_selfMonitor where complaintId = 60000", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            return cursor.getInt(0) > 0;
        } else {
            return false;
        }
    }

    @Override
    public boolean isNutritionExist() {
        return isNutritionFlagExist();
    }

    private boolean isNutritionFlagExist() {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("Select count(id) from dr_pt_selfMonitor where forData = 'Nutrition'", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            if (cursor.getInt(0) > 0)
                return true;
        }
        return false;
    }

    @Override
    public void clearBaseline() {
        clearBaselineData();
    }

    private void clearBaselineData() {
        dbHelper.getReadableDatabase().execSQL("Delete from dr_pt_selfMonitor where complaintId in (10000, 60000) and questionId > 0");
        dbHelper.getReadableDatabase().execSQL("Delete from sync_date_time_record where module_name =  'dr_pt_selfMonitor'");
    }

    public YourTargetMealEntity getPatientWeight(int patientId) {
        YourTargetMealEntity yourTargetMealEntity = new YourTargetMealEntity();
        String sqlStr = "Select value from pt_health_monitoring where patient_id = " + patientId + " and itemName = 'Weight' order by createdDateTimeUTC desc limit 1";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sqlStr, null);
        boolean hasRow = cursor.moveToFirst();
        int weight = 0;
        if (hasRow && cursor.getColumnCount() > 0) {
            weight = cursor.getInt(cursor.getColumnIndex("value"));
        }
        cursor.close();

        yourTargetMealEntity.setWeight(weight);

        return yourTargetMealEntity;
    }

    public boolean isPatientMonitoringDataExist(int patientId) {
        boolean isExist = false;
        String[] selectedColumns = {"patient_id"};
        String selection = "patient_id = " + patientId;
        Cursor cursor = dbHelper.getReadableDatabase().query(
                "pt_health_monitoring",  // The table to query
                selectedColumns,            // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            isExist = true;
        }

        return isExist;
    }

    public static int getActivatedCount(String patientId, String categoryName, SQLiteDatabase database) {
        String selectDropDownQuery = "Select count(drpt.id) As count from dr_pt_selfMonitor as drpt WHERE drpt.itemName = ? and case when ((SELECT count(*) from dr_pt_selfMonitor dr, patient_on_radar_entity pre WHERE dr.patientId = " + patientId + " AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < pre.radarEndDate AND dr.doctorId = pre.doctor_id and pre.hideDoctorStatus != 1) > 0 ) then drpt.patientId = " + patientId + " else drpt.patientId = 0 END group by drpt.itemName";

        Cursor cursor = database.rawQuery(selectDropDownQuery, new String[]{String.valueOf(categoryName)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            return Integer.parseInt(cursor.getString(0));
        }
        return 0;
    }


    private double avg(double val, int forCAl) {
        double avgCal = val / forCAl;
        return avgCal;
    }
}
