package com.torvovel.esharapp.newdashboardui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.model.CategoryItemName;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Reads one patient's self-monitoring configuration (dr_pt_selfMonitor) and recorded values
 * (pt_health_monitoring) from the local SQLite database. patientId is inserted into the SQL text
 * directly.
 */
public class DrPtSelfMonitoringInterfaceImpl implements DrPtSelfMonitoringInterface {

    Gson gson;
    /**
     * A reusable Gson type token for a list of CategoryItemName. Generic erasure means a plain
     * class cannot carry the element type.
     */
    Type typeCategoryItemName = new TypeToken<ArrayList<CategoryItemName>>() {
    }.getType();


    private DbHelper dbHelper;

    private Context context;

    private String patientId;


    // Share of the item's configured sub-items that were tracked on the latest tracking day.
    private String getComplienceForSymptoms(String itemName){
        List<CategoryItemName> cities = new ArrayList<>();
        List<CategoryItemName> tracking = new ArrayList<>();
        // The WHERE on phm columns means only questions with at least one tracking row for this
        // patient and item are considered. Without such a row the configured list stays empty.
        String complianceQuery = "select drpt.subItems from dr_pt_selfmonitor as drpt left join pt_health_monitoring as phm on drpt.questionId = phm.questionId where phm.itemName = ? and phm.patient_id = " + patientId + " group by phm.itemName limit 1";
        // maxTime is the local calendar day of the newest row for this item, and only rows from
        // that same day are returned. Timestamps are epoch milliseconds, divided by 1000.0 to get
        // the seconds that 'unixepoch' expects (1700000000000 becomes 1700000000.0).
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
        // With an empty configured list, unTrackedItems is also empty, so the method returns
        // "100%".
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
        // distinct makes a sub-item tracked several times on that day count once.
        List<String> trackingItemName = tracking.stream().map(CategoryItemName::getItemName).distinct().collect(Collectors.toList());
        List<String> unTrackedItems = new ArrayList<String>(subItemName);
        unTrackedItems.removeAll(trackingItemName);
        String finalOutput = "0%";
        // The all-tracked and none-tracked cases are settled before the division.
        if(unTrackedItems.size() == 0){
            finalOutput = "100%";
        }else if(unTrackedItems.size() == subItemName.size()){
            finalOutput = "0%";
        }else{
            // Integer arithmetic truncates before Math.round. For example, 2 tracked of 3
            // configured gives 200 / 3 = 66, so the result is "66%".
            finalOutput = Math.round(trackingItemName.size() *100 /subItemName.size()) + "%";
        }
        return finalOutput;
    }

    @Override
    public List<PatientEntity> getHealthRadarDataForVisit() {
        return getHealthRadarData();
    }

    private List<PatientEntity> getHealthRadarData(){
        // One row per local day of updates, excluding complaintId 60000, which the profile builder
        // queries select. createdDateTimeUTC is a bare column, so SQLite takes it from one row of
        // that day's group.
        String mQueryBaseDokcter = "SELECT DISTINCT(strftime('%Y-%m-%d', updatedDateTimeUTC/1000,  'unixepoch', 'localtime')) as date, createdDateTimeUTC from pt_health_monitoring where  patient_id = " + patientId + " AND complaintId != 60000 group by date";

        Cursor cursorDoctor = dbHelper.getReadableDatabase().rawQuery(mQueryBaseDokcter, null);
        List<PatientEntity> healthRadarData = new ArrayList<>();
        if (cursorDoctor != null && cursorDoctor.getCount() > 0) {
            // On a fresh cursor at position -1, moveToNext lands on the first row, the same as
            // moveToFirst.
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
        // NOT IN yields NULL for a NULL questionId, so the explicit "is NULL" check is what keeps
        // rows without a question id. GROUP BY gives one row per item name, ordered by questionId.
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
            // The column names let the mandatory column be read only when the result contains it.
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
                // This string value replaces the one set above from getInt, so a NULL questionId
                // ends up null rather than "0".
                categoryItemNameDrList.setQuestionId(cursor.getString(cursor.getColumnIndex("questionId")));
                categoryItemNameDrList.setNextQuestion(cursor.getString(cursor.getColumnIndex("nextQuestion")));
                // Flags are stored as integers. Only exactly 1 counts as true, and NULL reads as
                // 0.
                categoryItemNameDrList.setDisplayChart(cursor.getInt(cursor.getColumnIndex("displayChart")) == 1 ? true : false);
                categoryItemNameDrList.setMonthCalendar(cursor.getInt(cursor.getColumnIndex("monthCalendar")) == 1 ? true : false);
                categoryItemNameDrList.setDateCalender(cursor.getInt(cursor.getColumnIndex("dateCalender")) == 1 ? true : false);
                categoryItemNameDrList.setDisplayBlockPattern(cursor.getInt(cursor.getColumnIndex("displayBlockPattern")) == 1 ? true : false);
                categoryItemNameDrList.setDisplayBlockPatternType(cursor.getString(cursor.getColumnIndex("displayBlockPatternType")));
                if (cursor.getString(cursor.getColumnIndex("range")) != null) {
                    // range is stored as a JSON array string
                    String range = cursor.getString(cursor.getColumnIndex("range"));
                    JsonArray jsonRanges = (JsonArray) new JsonParser().parse(range).getAsJsonArray();
                    categoryItemNameDrList.setRange(jsonRanges);
                }
                categoryItemNameDrList.setXmlLocation(cursor.getString(cursor.getColumnIndex("xmlLocation")));
                if (list.contains("mandatory")) {
                    // getInt turns NULL into 0, so mandatory is always a numeric string here.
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
        // The literal string "default" selects the Profile Builder category check. Any unmatched
        // value, like "Nutrition", falls to the Target Calorie check.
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
        // count() always returns exactly one row, so the count value, not the row count, decides
        // the result.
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
        // LEFT JOIN plus "phm.value is null" keeps only nutrition items that have no recorded
        // value for this patient. The patient filter is in ON so other patients' answers cannot
        // hide an item.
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
                    JsonArray jsonRanges = (JsonArray) new JsonParser().parse(range).getAsJsonArray();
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
        // Activity may proceed only once the patient has at least one Weight entry.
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
        // True once the patient has any row in the 'Profile Builder' category.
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
        // Counts are grouped by complaintId, and only the first group's count is read below.
        String totalQue = "Select distinct count(id) as count from dr_pt_selfMonitor where patientId = 100 Group by complaintId";
        // The inner GROUP BY collapses repeated answers to one row per questionId above 10, so the
        // outer COUNT counts each question once.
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
        // Float division, so 3 answered of 8 gives 37.5, which rounds to 38. With both counts at 0
        // the result is NaN, which fails the check and returns 0.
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
        // Physical Activity shows the sum of its values on its latest local day. Values with a
        // slash such as "120/80", values with letters, and values that round to 0 are returned
        // unchanged, so 0.4 stays 0.4. Any other value is rounded to an integer, so 72.6 becomes
        // 73.
        String valueColumn = "case "
                + "WHEN pt_health_monitoring.itemName = 'Physical Activity' THEN "
                + "(SELECT sum(value) as value from pt_health_monitoring where itemName = 'Physical Activity' and patient_id = " + patientId + " AND strftime('%Y-%m-%d', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') = (Select strftime('%Y-%m-%d', max(updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') from pt_health_monitoring where itemName = 'Physical Activity' and patient_id = " + patientId + ")) "
                + "WHEN ((" + itemValueColumnName + " like '%/%') OR (CAST(round(value, 0) as INTEGER) = 0)  OR " + itemValueColumnName + " GLOB '*[A-Za-z]*') THEN " + itemValueColumnName + " "
                + "ELSE coalesce(CAST(round(" + itemValueColumnName + ", 0) as INTEGER), " + itemValueColumnName + ") END as " + itemValueColumnName;
        // Group by item name with max(updatedDateTimeUTC) as the only aggregate, so SQLite takes
        // the other pt_health_monitoring columns (notes, value, trend and so on) from each item's
        // most recently updated row.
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
        // Only items configured under complaintId 60000 appear on the detail page.
        String whereClause = DrPtSelfMonitoring.setPrfix("complaintId")
                + "= 60000";
        String groupBy = DrPtSelfMonitoring.setPrfix("itemName");

        // The patient filter sits in the ON clause, not the WHERE clause, so configured items with
        // no response still come back once, with null response columns.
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
        // setAction replaces the earlier action, so the broadcast carries only this RefreshDoctor
        // action, with the patientId and item extras.
        intent.setAction("com.torvovel.patientApp.RefreshDoctor.CUSTOM_INTENT");
        context.sendBroadcast(intent);
    }

    @Override
    public MonitoringEntity getNutritionCalorieData() {
        return getNutritionData();
    }

}
