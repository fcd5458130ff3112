/*
 * Declares the data operations of the self-monitoring dashboard: storing and reading
 * MonitoringEntity records, turning JSON objects and database cursors into entities, building
 * chart, calendar and colour-pattern data, and preparing sync requests and applying server
 * responses. No behaviour is defined here, so each contract is only what its signature shows.
 */
package com.torvovel.esharapp.newdashboardui;

import android.database.Cursor;

import com.torvovel.chartlib.DataEntry;
import com.torvovel.esharapp.activities.WorkOutEntities;
import com.torvovel.esharapp.calanderView.CalendarDecoration;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.model.CategoryItemName;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface DrPtSelfMonitoringInterface {

    /**
     * Single-entity insert returning a long; addMultipleDataData is the list form with the same
     * return type.
     */
    long addData(MonitoringEntity monitoringEntity);

    ArrayList<DashboardColorDetail> monthValueCalculation(ArrayList<MonitoringEntity> entities, int patientId);

    /**
     * Builds a String request from unsynced entities, stamped with the given creator id and name.
     */
    String getJsonForRequest(ArrayList<MonitoringEntity> unsyncSymptoms, int createdById, String createdByName);

    int getDateFromCalander(Long time);

    String requestDataForDrPtSelfMonitoring(int patientId, String sync_type);

    void updateResponse(String jsonString);

    void clearBaseline();

    String[] upDateTime(int patientId);

    /**
     * Converts one String of self-monitoring data into a list of entities.
     */
    ArrayList<MonitoringEntity> data_Cast_From_DoctorPatientSelfMonitoring_TO_DrPtSelfMonitoring(String selfMonitoring);

    void updateServerDataInMonitoringResponse(String dataJSon);

    /**
     * The save methods and getSavedMonitoringData all take an int syncFlag, so entities saved with
     * one flag value can be read back by that same value.
     */
    void saveResponseOfMonitoringSingleItem(MonitoringEntity monitoringEntity, int syncFlag);

    ArrayList<MonitoringEntity> getDashboardData(int pid);

    /**
     * JsonObject-to-model converter; dataCastInDrPtSelfMonitor is the counterpart that yields a
     * MonitoringEntity.
     */
    CategoryItemName getDataFromCategory(JsonObject object);

    /**
     * Results are grouped per String key, each with its own list of chart entries.
     */
    HashMap<String,ArrayList<DataEntry>> getInvestigationData(String itemName);

    ArrayList<DataEntry> getDataForChart(String itemName, String complienceForSymptoms, String category);

    ArrayList<CategoryItemName> getCategoryDataMonitoring(int itemId, String itemName, boolean flag);

    /**
     * Takes the JsonObject read by either asset-file method and turns it into entities.
     */
    ArrayList<MonitoringEntity> getMonitoringData(JsonObject monitoringJsonFromAssetFile);

    /**
     * Overloaded below with a filePath parameter. Keep the two in step when changing the return
     * shape.
     */
    JsonObject getJsonArrayForMonitoringFromAssetFile();

    long getExpirationDate(int validationDays);

    boolean isNutritionExist();

    String complienceForSymptoms(String averageItemName);

    ArrayList<MonitoringEntity> getFetchNutritionDataForDashBoard();

    MonitoringEntity getNutritionCalorieData();

    int saveResponseDataForMonitoring(ArrayList<MonitoringEntity> monitoringEntities, int syncFlag);

    MonitoringEntity dataCastInDrPtSelfMonitor(JsonObject object);

    ArrayList<MonitoringEntity> getMonitoringDataName(int patientId);

    boolean checkBaselineData();

    ArrayList<CategoryItemName> getNutritionMandatoryDat();

    /**
     * This and the other Cursor-taking methods each turn a Cursor supplied by the caller into a
     * list of entities.
     */
    ArrayList<MonitoringEntity> getAllItemForNutritionList(Cursor nutritionData);

    ArrayList<MonitoringEntity> getSavedMonitoringData(int patientId, String itemName, int syncFlag);

    MonitoringEntity getAvarageValue(MonitoringEntity monitoringEntity);

    ArrayList<MonitoringEntity> getAllItemForDashboard(Cursor cursorData);

    String getmonitoringConditionData();

    JsonArray getDoctorsListForRadar(int spl_id);

    ArrayList<MonitoringEntity> getAllItemForActivityDetailPage(Cursor cursor);

    DataEntry getDataEntry(String title, String firstValue, String lastValue, String itemName);

    ArrayList<CalendarDecoration> getSymptomsCalendarDetail(ArrayList<MonitoringEntity> mData);

    ArrayList<DashboardColorDetail> calculatePatternData(ArrayList<MonitoringEntity> mData, String categoryName);

    ArrayList<DashboardColorDetail> getSymptomsPatttern(ArrayList<MonitoringEntity> filterData);

    /**
     * Path-taking counterpart of the no-argument asset reader declared earlier.
     */
    JsonObject getJsonArrayForMonitoringFromAssetFile(String filePath);

    ArrayList<DashboardColorDetail> getBmiPatternData(int days);

    ArrayList<MonitoringEntity> getAllItemUsingForDetailPage(Cursor cursor);

    ArrayList<DataEntry> getDataForSymptomsChart(String itemName, String patientId, String timeFilter);

    ArrayList<MonitoringEntity> getProfileBuilderDataOfPatient();

    /**
     * Returns an int rather than a boolean, so callers compare the result against values.
     */
    int isHealthRadar(int patientId);

    boolean checkProfileBuilderInDb(String forData);

    ArrayList<CategoryItemName> getProfileBuilderData(int doctorId, String forData);

    ArrayList<CategoryItemName> getEmptyDataForProfile();

    ArrayList<DashboardColorDetail> pulseCalculation(MonitoringEntity pulseData);

    ArrayList<DashboardColorDetail> bpPatternInitialization(ArrayList<MonitoringEntity> mData);

    boolean isDataExist(int visitId, int questionId);

    List<PatientEntity> getHealthRadarDataForVisit();

    ArrayList<WorkOutEntities> getWorkOutActivityData(long date);

    /**
     * Visit date, doctor id and visit time arrive as Strings, while the complaint id is an int.
     */
    int addMonitoringRsponseUsingCategoryItem(ArrayList<CategoryItemName> categoryItemNameArrayList, String visitDateForUpload, String doctorIdForUpload, int complaintId, String visitTimeForUpload);


     /**
      * Returns an int for a list of entities, in the same way as the category-item variant above.
      */
     int addMonitoringRsponse(ArrayList<MonitoringEntity> monitoringEntities);

     YourTargetMealEntity getProfileData();

     String calculateAvgData(String itemName, String patientId);

     MonitoringEntity getBMICardForDashbord(YourTargetMealEntity yourTargetMeal);

     long addMultipleDataData(ArrayList<MonitoringEntity> drPtSelfMonitoringArrayList);

}
