package com.torvovel.esharapp.newdashboardui;
import android.database.Cursor;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.model.CategoryItemName;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * This class turns health-monitoring cursor rows into MonitoringEntity lists for the dashboard,
 * detail, activity and nutrition screens. It also builds the upload JSON from unsynced entities.
 */
public class DrPtSelfMonitoringInterfaceImpl implements DrPtSelfMonitoringInterface {
    /**
     * This type is built once and reused for every subitems conversion.
     */
    Type typeCategoryItemName = new TypeToken<ArrayList<CategoryItemName>>() {}.getType();
    private DbHelper dbHelper;
    Gson gson;
    private String patientId;

    private ArrayList<MonitoringEntity> getAllItemUsingCursorForDashboard(Cursor cursor) {
        MonitoringEntity monitoringEntity;
        ArrayList<MonitoringEntity> monitoringEntities = new ArrayList<>();
        if (cursor != null & cursor.getCount() > 0) {
            List<String> columnNames = Arrays.asList(cursor.getColumnNames());
            cursor.moveToFirst();
            do {
                monitoringEntity = new MonitoringEntity();
                // These columns are read without a presence check, so every dashboard query must
                // select them. getColumnIndex returns -1 for a missing column, and reading index
                // -1 throws.
                monitoringEntity.setId(cursor.getInt(cursor.getColumnIndex("id")));
                monitoringEntity.setComplaintId(cursor.getInt(cursor.getColumnIndex("complaintId")));
                monitoringEntity.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
                monitoringEntity.setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
                // The parameter label comes from itemName, and the response below from value. The
                // detail reader takes the response from alertForHealth instead.
                monitoringEntity.setPtMonitoringParameter(cursor.getString(cursor.getColumnIndex("itemName")));
                monitoringEntity.setQuestionId(cursor.getInt(cursor.getColumnIndex("questionId")));
                monitoringEntity.setNotes(cursor.getString(cursor.getColumnIndex("notes")));
                if (cursor.getString(cursor.getColumnIndex("optionValue")) != null) {
                    // optionValue must hold a JSON array and itemRegionalName a JSON object; any
                    // other JSON shape makes getAsJsonArray or getAsJsonObject throw, and text
                    // that is not JSON makes parse throw. Both readers fail the same way.
                    monitoringEntity.setOptionValue(new JsonParser().parse(cursor.getString(cursor.getColumnIndex("optionValue"))).getAsJsonArray());
                    monitoringEntity.setOptionValues(gson.fromJson(monitoringEntity.getOptionValue(), new TypeToken<ArrayList<CategoryItemName.OptionValue>>(){}.getType()));
                }
                if (cursor.getString(cursor.getColumnIndex("itemRegionalName")) != null)
                    monitoringEntity.setItemRegionalName(new JsonParser().parse(cursor.getString(cursor.getColumnIndex("itemRegionalName"))).getAsJsonObject());
                if (cursor.getString(cursor.getColumnIndex("subitems")) != null) {
                    JsonArray subItems = new JsonParser().parse(cursor.getString(cursor.getColumnIndex("subitems"))).getAsJsonArray();
                    monitoringEntity.setSubitems(subItems);
                    // An empty subitems array is still stored raw, but the typed CategoryItemNames
                    // list is left unset.
                    if (subItems != null && subItems.size() > 0)
                        monitoringEntity.setCategoryItemNames(gson.fromJson(subItems, typeCategoryItemName));
                }

                // The dashboard queries differ in their columns, so optional ones are read only when present
                if (columnNames.contains("value")) {
                    // The same column fills both value and the monitoring response, so the two
                    // always match for dashboard rows.
                    monitoringEntity.setValue(cursor.getString(cursor.getColumnIndex("value")));
                    monitoringEntity.setPtMonitoringResponse(cursor.getString(cursor.getColumnIndex("value")));
                }
                if (columnNames.contains("alertFlag")) {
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
        // Passing -1 rather than 1 makes the detail page build CategoryItemNames from non-empty
        // subitems.
        return getAllItemUsingCursorForUnsyncAndDetailPage(cursor, -1);
    }

    /**
     * Unlike the dashboard reader, almost every column here is required. Only first_value,
     * last_value and target_value are optional. mode 1 keeps the raw subitems but skips building
     * CategoryItemNames; any other mode builds them when the array is non-empty.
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
                // A NULL nextQuestion reads as 0 through getInt, so it is stored as "0" and never
                // as null.
                monitoringEntity.setNextQuestion("" + cursor.getInt(cursor.getColumnIndex("nextQuestion")));
                // A flag is true only when its column holds exactly 1; NULL and every other number
                // give false.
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

                // range must be a JSON array of colour-band objects. It is kept both raw and as
                // typed DashboardColorDetail entries.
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
                monitoringEntity.setAlertForHealth(cursor.getString(cursor.getColumnIndex("alertForHealth")));
                // The response shown for this page is alertForHealth and not value. value is kept
                // separately above.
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

                // These three columns are optional because not every detail query selects them.
                // When they are absent, the fields keep the entity's defaults.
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

        // Each returned row is one local calendar day of 'Physical Activity' for this.patientId,
        // newest day first. The inner query first totals value and first_value per day and
        // categoryName and renders value as "categoryName total unit". For example, Walking rows
        // of 20 and 10 with unit "min" give "Walking 30 min". The outer query totals first_value
        // again per day and joins the inner values with ', ' || ' ', so two categories read
        // "Walking 30 min,  Cycling 15 min".
        String activityDetailPageQuery = "SELECT id, patient_id, categoryName, itemName, xmlLocation, sum(first_value) as first_value, last_value, " +
                "displayChart, monthCalendar, createdDateTimeUTC, updatedDateTimeUTC, range, updatedDate, unit, group_concat(value, ', ' || ' ') as value, dateCalender, " +
                "displayBlockPattern, displayBlockPatternType from (SELECT id, patient_id, categoryName, " +
                "itemName, xmlLocation,  unit, sum(first_value) as first_value, last_value,  displayChart, monthCalendar, createdDateTimeUTC, " +
                "updatedDateTimeUTC, range, unit, (categoryName || (' ' || sum(value) || ' ' || unit)) as value, " +
                "dateCalender, displayBlockPattern, displayBlockPatternType, " +
                "strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as updatedDate from pt_health_monitoring where " +
                "patient_id = ? and itemName = 'Physical Activity' and value is NOT NULL GROUP by updatedDate, categoryName) " +
                "GROUP by updatedDate order by createdDateTimeUTC DESC";
        // The day key in the query divides the millisecond createdDateTimeUTC by 1000.0 for
        // 'unixepoch' and applies 'localtime', so days split at device-local midnight. The rows
        // come from this query, bound to this.patientId, and not from the cursor argument.
        activityCursor = dbHelper.getReadableDatabase().rawQuery(activityDetailPageQuery, new String[]{String.valueOf(this.patientId)});
        MonitoringEntity monitoringEntity;
        ArrayList<MonitoringEntity> monitoringEntities = new ArrayList<>();

        List<String> columnNames = Arrays.asList(activityCursor.getColumnNames());
        if (activityCursor != null & activityCursor.getCount() > 0) {
            activityCursor.moveToFirst();
            do {
                monitoringEntity = new MonitoringEntity();
                // Columns that are neither grouped nor aggregated, such as id, unit and the flags,
                // take their values from one row of the day's group, as SQLite does for plain
                // GROUP BY.
                monitoringEntity.setItemName(activityCursor.getString(activityCursor.getColumnIndex("itemName")));
                monitoringEntity.setPatientId(activityCursor.getInt(activityCursor.getColumnIndex("patient_id")));
                monitoringEntity.setUnit(activityCursor.getString(activityCursor.getColumnIndex("unit")));
                monitoringEntity.setDisplayChart(activityCursor.getInt(activityCursor.getColumnIndex("displayChart")) == 1);
                monitoringEntity.setMonthCalendar(activityCursor.getInt(activityCursor.getColumnIndex("monthCalendar")) == 1);
                monitoringEntity.setDateCalendar(activityCursor.getInt(activityCursor.getColumnIndex("dateCalender")) == 1);
                monitoringEntity.setDisplayBlockPattern(activityCursor.getInt(activityCursor.getColumnIndex("displayBlockPattern")) == 1);
                monitoringEntity.setDisplayBlockPatternType(activityCursor.getString(activityCursor.getColumnIndex("displayBlockPatternType")));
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

                // A day whose range is NULL gets no colour bands.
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
     * Nutrition rows supply only item, first_value, value, unit and createdDateTimeUTC. Chart
     * style, meal colour bands and xmlLocation are fixed here, so every row is charted as an
     * averaged block pattern under "Vitals".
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
                // Both timestamps come from createdDateTimeUTC, so a nutrition entry always shows
                // as never updated after creation.
                monitoringEntity.setUpdatedDateTimeUTC(nutritionCursor.getLong(nutritionCursor.getColumnIndex("createdDateTimeUTC")));
                monitoringEntity.setCreatedDateTimeUTC(nutritionCursor.getLong(nutritionCursor.getColumnIndex("createdDateTimeUTC")));
                monitoringEntity.setDisplayChart(true);
                monitoringEntity.setDisplayBlockPattern(true);
                monitoringEntity.setDisplayBlockPatternType("average");
                // Each row gets its own new list, so changing one row's bands does not affect the
                // others.
                monitoringEntity.setDashboardColorDetails(nutritionRange());
                monitoringEntity.setXmlLocation("Vitals");

                monitoringEntities.add(monitoringEntity);
            } while (nutritionCursor.moveToNext());
        }
        return monitoringEntities;
    }

    /**
     * Bands are added in index order 0 to 3, so a position in the list equals the band's index. A
     * reader that looks up by index depends on that pairing.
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
        // The request always includes the creator id and name.
        return getJsonStringForSavingDataOnServerWithCreatedByID(unsyncSymptoms, createdById, createdByName);
    }

    /**
     * This builds the same envelope as the created-by variant below, without created_by_id,
     * created_by_name and requestSource.
     */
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
     * Entities that share a savedDateTimeUTC are sent together as one ptMonitoringResponse. For
     * example, three entities saved at times A, A and B produce a root array of two elements, the
     * first holding two parameters. An empty list gives "[]". groupingBy collects into a HashMap,
     * so the order of the root elements is not the order of the input.
     */
    private String getJsonStringForSavingDataOnServerWithCreatedByID(ArrayList<MonitoringEntity> patientEntities, int createdById, String createdByName) {
        Map<Long, List<MonitoringEntity>> savedDateTimeWithUnsyncData = patientEntities.stream()
                .collect(Collectors.groupingBy(currPatient -> currPatient.getSavedDateTimeUTC(), Collectors.toList()));

        JsonArray rootArray = new JsonArray();
        for(Long currObject: savedDateTimeWithUnsyncData.keySet()){
            // doctorDetail and patientId come from the first entity of each group only. Other
            // entities in the same group are assumed to carry the same values.
            MonitoringEntity monitoringEntity = savedDateTimeWithUnsyncData.get(currObject).get(0);
            Type type = new TypeToken<ArrayList<MonitoringEntity>>(){}.getType();
            // The group is serialised with an explicit list type and then parsed back, so it can
            // be attached to the request as a JSON tree rather than as a string.
            String jsonString = gson.toJson(savedDateTimeWithUnsyncData.get(currObject), type);
            JsonArray jsonArray = new JsonParser().parse(jsonString).getAsJsonArray();

            JsonObject ptMonitoringResponse = new JsonObject();
            ptMonitoringResponse.add("doctorDetail", monitoringEntity.getDoctor_detail());
            // -1 is always sent for ptMonitoringResponseSqliteId, whatever the local row ids are.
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
}
