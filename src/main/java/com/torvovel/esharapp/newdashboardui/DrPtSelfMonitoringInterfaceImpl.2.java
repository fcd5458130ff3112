package com.torvovel.esharapp.newdashboardui;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.DoctorPatientSelfMonitoring;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.model.SelfMonitoringItems;
import com.torvovel.esharapp.utils.Helper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the patient's self-monitoring items from the dr_pt_selfMonitor table. Also converts
 * server, asset-file and category JSON into MonitoringEntity and CategoryItemName objects.
 */
public class DrPtSelfMonitoringInterfaceImpl implements DrPtSelfMonitoringInterface {

   Gson gson;
    private DbHelper dbHelper;
    private Context context;
    /**
     * Generic list type for Gson, since ArrayList<MonitoringEntity>.class cannot carry the element
     * type.
     */
    public Type typeMonitoringEntity = new TypeToken<ArrayList<MonitoringEntity>>() {
    }.getType();

    String[] projectionSelfMonitoring = {
            "id",
            "complaintId",
            "categoryName",
            "questionId",
            "itemName",
            "optionValue",
            "itemRegionalName",
            "subitems"};

    @Override
    public ArrayList<MonitoringEntity> getMonitoringDataName(int patientId) {
        return getAllItemName(patientId);
    }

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
        // Distinct query over dr_pt_selfMonitor, with the columns from projectionSelfMonitoring.
        // The selection's subquery picks which patientId to match. Example: if patientId 12 has
        // rows, it matches 12. If 12 has none but the table has other rows, it matches 0. If the
        // table is empty, the subquery yields NULL, so no row matches and the cursor is empty.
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

        // Rows are converted only when the query returned at least one row; otherwise the method
        // returns an empty list.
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
     * Maps one category-item JSON object onto a new entity. Min, max, frequency, age, questionId
     * and nextQuestion are set only when non-empty, so blank values leave the entity's defaults in
     * place.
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
                // questionId is text in the JSON, and a non-numeric value throws
                // NumberFormatException.
                drPtSelfMonitoring.setQuestionId(Integer.parseInt(categoryItemName.getQuestionId()));
            }
            if (!TextUtils.isEmpty(categoryItemName.getNextQuestion())) {
                drPtSelfMonitoring.setNextQuestion(categoryItemName.getNextQuestion());
            }
            if (categoryItemName.getItemRegionalName() != null) {
                // The regional-name value is turned back into text and parsed again, so its string
                // form must be a JSON object.
                String value = categoryItemName.getItemRegionalName().toString();

                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(value).getAsJsonObject();
                drPtSelfMonitoring.setItemRegionalName(jsonObject);
            }
            // The raw optionValue array comes straight from the source object. The typed list is
            // decoded from that same array. Both are set only when the key exists and the decoded
            // list is non-empty.
            if (object.has("optionValue") && categoryItemName.getOptionValue() != null &&
                    categoryItemName.getOptionValue().size() > 0) {
                drPtSelfMonitoring.setOptionValue(object.getAsJsonArray("optionValue"));
                Type type = new TypeToken<ArrayList<CategoryItemName.OptionValue>>() {
                }.getType();
                drPtSelfMonitoring.setOptionValues(gson.fromJson(drPtSelfMonitoring.getOptionValue(), type));
            }

            // subitems is copied only when the key is present and the decoded list has entries.
            if (object.has("subitems") && categoryItemName.getSubitems() != null &&
                    categoryItemName.getSubitems().size() > 0) {
                drPtSelfMonitoring.setSubitems(object.getAsJsonArray("subitems"));
            }
        // Logs the whole converted entity at error level on every call.
        Log.e("updated json: ", gson.toJson(drPtSelfMonitoring));
        return drPtSelfMonitoring;
    }

    /**
     * Flattens the server response into one MonitoringEntity per category item. Each record under
     * "fetchDrPtSelfMonitoring" carries patient, doctor, visit and radar fields plus a jsonData
     * string. That string holds an array of groups, and every group lists its items. Example: 2
     * records, each with 3 groups of 2 items, give 12 entities. Every entity repeats its record's
     * patient, doctor, visit and radar values.
     */
    private ArrayList<MonitoringEntity> data_CastFrom_DoctorPatientSelfMonitoring_TO_DrPtSelfMonitoring(String result){
        JSONArray jsonArray;
        ArrayList<DoctorPatientSelfMonitoring> doctorPatientSelfMonitorings = new ArrayList<>();
        ArrayList<MonitoringEntity> monitoringEntities = new ArrayList<>();

        // Only JSONException is caught here. A NumberFormatException from the id parsing, or an
        // exception from the Gson parsing, reaches the caller.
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
                    // patientId, doctorId and visitId arrive as strings and must be numeric, or
                    // Integer.parseInt throws.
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
                    // jsonData must be the text of a JSON array; an object or a bare value makes
                    // getAsJsonArray throw.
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

                                    if (jsonArrays.get(jsonLoop).getAsJsonObject().getAsJsonArray("items").getAsJsonObject().has("optionValue") && categoryItemNames.get(itemNames).getOptionValue() != null &&
                                            categoryItemNames.get(itemNames).getOptionValue().size() > 0) {
                                        monitoringEntity1.setOptionValue(jsonArrays.get(jsonLoop).getAsJsonObject().getAsJsonArray("items").getAsJsonObject().getAsJsonArray("optionValue"));
                                        Type type = new TypeToken<ArrayList<CategoryItemName.OptionValue>>() {
                                        }.getType();
                                        monitoringEntity1.setOptionValues(gson.fromJson(monitoringEntity1.getOptionValue(), type));
                                    }

                                    if (jsonArrays.get(jsonLoop).getAsJsonObject().getAsJsonArray("items").getAsJsonObject().has("subitems") && categoryItemNames.get(itemNames).getSubitems() != null &&
                                            categoryItemNames.get(itemNames).getSubitems().size() > 0) {
                                        monitoringEntity1.setSubitems(jsonArrays.get(jsonLoop).getAsJsonObject().getAsJsonArray("items").getAsJsonObject().getAsJsonArray("subitems"));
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
        CategoryItemName categoryItemName1 = gson.fromJson(object, CategoryItemName.class);
        return categoryItemName1;
    }

    @Override
    public JsonObject getJsonArrayForMonitoringFromAssetFile() {
        return getJsonArrayForMonitoring();
    }

    /**
     * Reads the fixed file dashboard_detail_data.json; its content must be a JSON object, or
     * getAsJsonObject throws.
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
    /**
     * Same as the fixed-file version, but for a caller-supplied path; the file must also hold a
     * JSON object.
     */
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
     * If "ptMonitorResponse" is missing, getAsJsonArray returns null, and Gson then returns null
     * rather than an empty list.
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


}
