package com.torvovel.esharapp.newdashboardui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torvovel.chartlib.DataEntry;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * This reads and writes self-monitoring rows through DbHelper and the patient content provider,
 * and builds the JSON body for the sync request.
 */
public class DrPtSelfMonitoringInterfaceImpl implements DrPtSelfMonitoringInterface {

    private String patientId;
    private DbHelper dbHelper;
    private Context context;
    ContentResolver contentResolver;
    Gson gson;

    /**
     * Calendar.MONTH is zero-based, so January gives 0 + 1 = 1.
     */
    private int monthNumber(Long date) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(date);
        return cal.get(Calendar.MONTH) + 1;
    }

    /**
     * This returns the short month name in the device's default locale, such as "Jan" for an
     * English locale.
     */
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
        // A stored time of zero or less is sent unchanged. A positive one moves back 300000 ms,
        // for example 1000000 becomes 700000.
        long lastSyncedDateTimeFromServer= dbHelper.getLastSyncDateTimeFromSyncDataAndTimeRecord(patientId, "dr_pt_self_monitoring");
        // step back five minutes from the last sync time
        lastSyncedDateTimeFromServer =  (lastSyncedDateTimeFromServer >0) ? (lastSyncedDateTimeFromServer-300000L):lastSyncedDateTimeFromServer;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("patient_id", patientId );
        jsonObject.addProperty("callNewAPI",  true);
        jsonObject.addProperty("last_synchronized_time_from_server", lastSyncedDateTimeFromServer);
        jsonObject.addProperty("from_app", "PatientApp");
        jsonObject.addProperty("sync_type", sync_type);
        // This produces one flat object such as
        // {"patient_id":12,"callNewAPI":true,"last_synchronized_time_from_server":700000,"from_app":"PatientApp","sync_type":"..."}.
        return new Gson().toJson(jsonObject);
    }

    @Override
    public int saveResponseDataForMonitoring(ArrayList<MonitoringEntity> monitoringEntityArrayList, int syncFlag) {
        return saveResponseDataOfMonitoring(monitoringEntityArrayList,syncFlag);
    }

    /**
     * This returns true when at least one pt_health_monitoring row already carries this child id.
     */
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

    /**
     * This builds one ContentValues per entity and inserts them all in a single bulkInsert call. A
     * row is kept only if it passes the sync flag and duplicate test.
     */
    private int saveResponseDataOfMonitoring(ArrayList<MonitoringEntity> monitoringEntityArrayList, int syncFlag)
    {
        if (monitoringEntityArrayList != null && monitoringEntityArrayList.size()>0) {
            ContentValues[] contentValues = new ContentValues[monitoringEntityArrayList.size()];
            for(int i=0;i<monitoringEntityArrayList.size();i++) {
                MonitoringEntity tmp = monitoringEntityArrayList.get(i);

                    ContentValues cv = new ContentValues();
                    cv.put("patient_id", tmp.getPatientId());
                    // doctor_id and clinic_id are written as these fixed values for every row,
                    // whatever the entity holds.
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
                    // Only a null frequency is stored as 0. An empty string passes the first test
                    // but fails the second, so it is stored as it is.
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
                    // alertForHealth always receives the same value as alertFlag.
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

                    // Only syncFlag 1, or syncFlag 0 with a child id not yet stored, fills slot i.
                    // Any other row leaves its slot null in the array handed to bulkInsert, so the
                    // array length always equals the list size.
                    if (syncFlag == 1 || (syncFlag == 0 && !isChildIdExist(tmp.getPtMonitorResponseChildId())))
                        contentValues[i] = cv;
                // This runs for every entity, whether or not its row was queued above. It needs
                // both the name BMI in any case and complaint id 60000.
                if(tmp.getItemName().equalsIgnoreCase("BMI") && tmp.getComplaintId() == 60000) {
                    saveProfileBuilderBMI(tmp);
                }

            }
            // The return value is the count that the provider reports for bulkInsert.
            return contentResolver.bulkInsert(
                    PatientEntityContentProvider.PT_MONITOR_RESPONSE_URI,
                    contentValues
            );

        }
        // A null or empty list returns 0 without calling the provider.
        return 0;
    }


    @Override
    public void saveResponseOfMonitoringSingleItem(MonitoringEntity monitoringEntity, int syncFlag) {
        saveResponseDataOfMonitoringSingleItem(monitoringEntity, syncFlag);
    }

    /**
     * This inserts one row with the given sync flag and no duplicate check, then runs the BMI
     * profile step.
     */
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
        // Unlike the bulk path, the response ids here come from getGroupId and getChildId, not
        // from getPtMonitorResponseId and getPtMonitorResponseChildId.
        cv.put("ptMonitorResponseId", tmp.getGroupId());
        cv.put("ptMonitorResponseChildId", tmp.getChildId());
        contentResolver.insert(
                PatientEntityContentProvider.PT_MONITOR_RESPONSE_URI,
                cv
        );
        // This is called for every single item. saveProfileBuilderBMI filters on the name BMI
        // itself and does not check the complaint id.
        saveProfileBuilderBMI(tmp);
    }



    /**
     * For a BMI entity, this makes sure a self-monitoring BMI entry exists and then announces the
     * change by broadcast.
     */
    private void saveProfileBuilderBMI(MonitoringEntity tmp)
    {
        if(tmp.getItemName().equalsIgnoreCase("BMI")) {
            Cursor cursor = null;
            int bmiCount=0;
            // The count uses this object's patientId field, not the entity's patient id. Since
            // count(*) always yields one row, Limit 1 changes nothing.
            String sqlquery = "Select count(*) As count from dr_pt_selfMonitor WHERE itemName = 'BMI' AND patientId = " + patientId+" Limit 1";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sqlquery, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                bmiCount = cursor.getInt(0);
            }
            // A self-monitoring BMI entry is added only when none exists for the patient. The
            // broadcast below goes out either way.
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
        // Receivers must register this exact action string to hear about BMI changes.
        Intent intent = new Intent("com.torvovel.patient_patient_bmi_update_reciever_action");
        context.sendBroadcast(intent);
    }

    /**
     * This rewrites every column of an existing row from the entity, except that sync_flag is
     * forced to 0.
     */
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
        // An update always resets sync_flag to 0, whatever the row held before.
        cv.put("sync_flag", 0);
        cv.put("createdDateTimeUTC", tmp.getCreatedDateTimeUTC());
        cv.put("updatedDateTimeUTC", tmp.getUpdatedDateTimeUTC());
        cv.put("savedDateTimeUTC", tmp.getSavedDateTimeUTC());
        cv.put("first_value", tmp.getFirst_value());
        cv.put("last_value", tmp.getLast_value());

        // The row is matched by the local id column, not by the response ids.
        String where = "id" + " = "+tmp.getId();
        contentResolver.update(PatientEntityContentProvider.PT_MONITOR_RESPONSE_URI, cv, where, null);
    }


    /**
     * Only the filters "D", "W", "M" and "Y" load data. Any other value returns an empty list.
     */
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
        String[] selectionArgs = {itemName, itemName};
        // The default query groups the rows by local hour, 00 to 23. It keeps only rows whose
        // local date equals the date of the newest row with this item name.
        // max(createdDateTimeUTC) is renamed so the hours sort by their latest entry. clinicId is
        // compared with patient_id.
        String selectQuery="Select value, first_value, last_value, max(createdDateTimeUTC) as updatedDateTimeUTC, minValue, maxValue, optionValue, subitems, range, " +
                " strftime('%H', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as title, (Select Case when strftime('%H', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') > 12 then 'pm' else 'am' end) as extension " +
                " from pt_health_monitoring where itemName = ?" +
                " and patient_id = " + clinicId +
                " and " +
                " strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') =  " +
                " (Select  strftime('%Y-%m-%d', max(createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') from pt_health_monitoring " +
                " where itemName = ?) group" +
                " by title order by updatedDateTimeUTC";
        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            // This sums portion_kcal per meal type for the local day of the newest active,
            // non-favourite meal up to now. The sum fills both first_value and last_value.
            selectQuery="SELECT (ptm.created_date_utc) as maximum, sum(ptm.portion_kcal) as first_value, sum(ptm.portion_kcal) as last_value, ptm.meal_type as title, " +
                    "(SELECT max(created_date_utc) as dateMax FROM  patient_taken_meal WHERE favourite_status = 0 and status = 'active' AND patient_id = "
                    + clinicId + " and created_date_utc<=" + System.currentTimeMillis() +
                    ") as dateMax from patient_taken_meal as ptm WHERE ptm.favourite_status = 0 and ptm.status = 'active' and ptm.created_date_utc<="+
                    System.currentTimeMillis()+" AND strftime('%d-%m-%Y', (dateMax)/1000.0, 'unixepoch', 'localtime') = " +
                    "strftime('%d-%m-%Y', (ptm.created_date_utc)/1000.0, 'unixepoch', 'localtime') and ptm.patient_id = " + clinicId + " GROUP by ptm.meal_type";
            // The meal and activity queries embed their values in the text, so no arguments are
            // bound.
            selectionArgs = null;
        }else if (itemName.equalsIgnoreCase("Physical Activity")) {
            // This sums first_value per local hour for the latest day that has Physical Activity
            // rows for this patient.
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

                // The Physical Activity query casts the hour to INTEGER, so 7 comes back as "7".
                // Padding it to "07" makes it match the two-digit hours that the fill loop below
                // checks for.
                if(xAxisValue.length()==1){
                    xAxisValue = "0"+xAxisValue;
                }
                DataEntry dataEntry  = getDataFromCursor(xAxisValue, yAxisValue1, cursor.getString(cursor.getColumnIndex("last_value")), itemName);
                valueData.add(dataEntry);
            }while (cursor.moveToNext());
        }
        // Nutrition and Diet always return these six meal slots in this order. Only yAxisValue1 is
        // copied from a query row, matched on meal type ignoring case. A meal type outside the six
        // is dropped.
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
            // Missing hours are filled only when fewer than 23 entries came back, so a list of 23
            // or 24 is returned as is. Inserting at index i puts the gaps in hour order. If only
            // hour 05 exists, 00 to 04 go before it and 06 to 23 after it, giving 24 entries.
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

}
