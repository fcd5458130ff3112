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

/**
 * Operations on self-monitoring data used by the dashboard screens, covering storage, JSON for
 * server exchange, and chart, calendar and pattern data.
 */
public interface DrPtSelfMonitoringInterface {

    long addData(MonitoringEntity monitoringEntity);

    ArrayList<DashboardColorDetail> monthValueCalculation(ArrayList<MonitoringEntity> temp, int count);

    String getJsonForRequest(ArrayList<MonitoringEntity> monitoringEntities, int pateintId, String visitId);

    int getDateFromCalander(Long d1);

    String requestDataForDrPtSelfMonitoring(int drId, String visitId);

    void updateResponse(String s);

    void clearBaseline();

    String[] upDateTime(int hour);

    ArrayList<MonitoringEntity> data_Cast_From_DoctorPatientSelfMonitoring_TO_DrPtSelfMonitoring(String selfMonitoring);

    void updateServerDataInMonitoringResponse(String dataJSon);

    void saveResponseOfMonitoringSingleItem(MonitoringEntity monitoringEntity, int dayVisitId);

    ArrayList<MonitoringEntity> getDashboardData(int pid);

    CategoryItemName getDataFromCategory(JsonObject categoryJsonArray);

    HashMap<String,ArrayList<DataEntry>> getInvestigationData(String category);

    ArrayList<DataEntry> getDataForChart(String itemName, String complienceForSymptoms, String category);

    ArrayList<CategoryItemName> getCategoryDataMonitoring(int itemId, String itemName, boolean flag);

    ArrayList<MonitoringEntity> getMonitoringData(JsonObject monitoringJsonFromAssetFile);

    /**
     * Overloaded below with a gender parameter. Keep the two in step when changing the return
     * shape.
     */
    JsonObject getJsonArrayForMonitoringFromAssetFile();

    long getExpirationDate(int validationDays);

    boolean isNutritionExist();

    String complienceForSymptoms(String category);

    ArrayList<MonitoringEntity> getFetchNutritionDataForDashBoard();

    MonitoringEntity getNutritionCalorieData();

    int saveResponseDataForMonitoring(ArrayList<MonitoringEntity> monitoringEntities, int dayVisitForUpload);

    MonitoringEntity dataCastInDrPtSelfMonitor(JsonObject dataArray);

    ArrayList<MonitoringEntity> getMonitoringDataName(int id);

    boolean checkBaselineData();

    ArrayList<CategoryItemName> getNutritionMandatoryDat();

    ArrayList<MonitoringEntity> getAllItemForNutritionList(Cursor nutritionData);

    ArrayList<MonitoringEntity> getSavedMonitoringData(int patientId, String visitDate, int doctorId);

    MonitoringEntity getAvarageValue(MonitoringEntity monitoringEntity);

    ArrayList<MonitoringEntity> getAllItemForDashboard(Cursor cursorData);

    String getmonitoringConditionData();

    JsonArray getDoctorsListForRadar(int spl_id);

    ArrayList<MonitoringEntity> getAllItemForActivityDetailPage(Cursor cursor);

    DataEntry getDataEntry(String itemName, String key, String value, String type);

    ArrayList<CalendarDecoration> getSymptomsCalendarDetail(ArrayList<MonitoringEntity> mData);

    ArrayList<DashboardColorDetail> calculatePatternData(ArrayList<MonitoringEntity> mData, String itemName);

    ArrayList<DashboardColorDetail> getSymptomsPatttern(ArrayList<MonitoringEntity> filterData);

    JsonObject getJsonArrayForMonitoringFromAssetFile(String gender);

    ArrayList<DashboardColorDetail> getBmiPatternData(int days);

    ArrayList<MonitoringEntity> getAllItemUsingForDetailPage(Cursor cursor);

    ArrayList<DataEntry> getDataForSymptomsChart(String itemName, String frequency, String category);

    ArrayList<MonitoringEntity> getProfileBuilderDataOfPatient();

    int isHealthRadar(int itemId);

    boolean checkProfileBuilderInDb(String complaintid);

    ArrayList<CategoryItemName> getProfileBuilderData(int patientId, String spl);

    ArrayList<CategoryItemName> getEmptyDataForProfile();

    ArrayList<DashboardColorDetail> pulseCalculation(MonitoringEntity pulseData);

    ArrayList<DashboardColorDetail> bpPatternInitialization(ArrayList<MonitoringEntity> mData);

    boolean isDataExist(int patientId, int complaintId);

    List<PatientEntity> getHealthRadarDataForVisit();

    ArrayList<WorkOutEntities> getWorkOutActivityData(long date);

    /**
     * Doctor id, visit date and visit time are passed as strings here, while complaintId is an
     * int.
     */
    int addMonitoringRsponseUsingCategoryItem(ArrayList<CategoryItemName> categoryItemNameArrayList, String visitDateForUpload, String doctorIdForUpload, int complaintId, String visitTimeForUpload);


     int addMonitoringRsponse(ArrayList<MonitoringEntity> monitoringEntities);

     YourTargetMealEntity getProfileData();

     String calculateAvgData(String values, String totalMonitoringItem);

     MonitoringEntity getBMICardForDashbord(YourTargetMealEntity yourTargetMeal);

     long addMultipleDataData(ArrayList<MonitoringEntity> drPtSelfMonitoringArrayList);

}
