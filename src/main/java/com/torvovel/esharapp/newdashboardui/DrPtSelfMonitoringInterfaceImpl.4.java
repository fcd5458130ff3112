package com.torvovel.esharapp.newdashboardui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.model.CategoryItemName.OptionValue;
import com.torvovel.esharapp.utils.CommonCodeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * Reads and writes a patient's self-monitoring entries in the local database, and adds a computed
 * BMI entry when height and weight are available.
 */
public class DrPtSelfMonitoringInterfaceImpl  implements DrPtSelfMonitoringInterface {

    /**
     * Dashboard filter that leaves out rows whose xmlLocation is 'Hide'.
     */
    String selection = "patient_id = ?  AND xmlLocation != 'Hide' AND (value != NULL OR value != '')";
    /**
     * Rows for one patient with a given sync state, used when collecting rows by sync flag.
     */
    String selection1 = "patient_id = ? AND sync_flag = ?";
    /**
     * Full history of a single item for one patient.
     */
    String selection2 = "patient_id = ? AND itemName = ?";
    private Context context;
    private DbHelper dbHelper;
    ContentResolver contentResolver;
    Gson gson;
    FoodPreferenceInterfaceImpl foodPreferenceInterfaceImpl;

    /**
     * Builds one row per selected item and inserts them all in a single bulk call. Returns the
     * count from bulkInsert, or 0 when the list is null or empty. The items passed in are changed
     * in place: the height value, min/max values, alert flags and sub-item option lists.
     */
    private int addMonitoringResponseData(ArrayList<CategoryItemName> categoryItemNames, String patientId, String monitorBookmarkCond, int syncFlag, String remarkVal) {
        ContentValues[] cValues = null;
        int returnedId = 0;
        // Read once, so every row from one call shares the same savedDateTimeUTC.
        Calendar calendar = Calendar.getInstance();
        if (categoryItemNames != null && categoryItemNames.size() > 0) {
            cValues = new ContentValues[categoryItemNames.size()];
            for (int i = 0; i < categoryItemNames.size(); i++) {

                CategoryItemName categoryItemName = categoryItemNames.get(i);
                if (categoryItemName.isSelected()) {
                    ContentValues values = new ContentValues();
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

                    // Only a null frequency is stored as 0; an empty string is stored as given.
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

                    // Height and Weight items must carry a non-null unit, or these comparisons
                    // throw.
                    if (categoryItemName.getItemName().equalsIgnoreCase("Height") && !categoryItemName.getUnit().equalsIgnoreCase("cm")) {
                        values.put("value", CommonCodeUtils.convertHeightIntoCms(categoryItemName.getValue()));
                        values.put("unit", "cm");
                        // The item's value is also rewritten in centimetres, so first_value below
                        // and the alert text are built from the converted figure.
                        categoryItemName.setValue(String.valueOf(CommonCodeUtils.convertHeightIntoCms(categoryItemName.getValue())));
                    } else if (categoryItemName.getItemName().equalsIgnoreCase("Weight") && categoryItemName.getUnit().equalsIgnoreCase("lbs")) {
                        // The weight value must parse as a number, or parseDouble throws
                        // NumberFormatException.
                        values.put("value", CommonCodeUtils.convertWeightIntoKg(Double.parseDouble(categoryItemName.getValue()), categoryItemName.getUnit(), context));
                        values.put("unit", "kg");
                    } else {
                        values.put("value", categoryItemName.getValue());
                        values.put("unit", categoryItemName.getUnit());
                    }

                    // Values like "120/80" are split into first_value "120" and last_value "80". A
                    // value without "/" only sets first_value.
                    if (!TextUtils.isEmpty(categoryItemName.getValue())) {
                        String[] splitVal = categoryItemName.getValue().split("/");
                        values.put("first_value", splitVal[0]);
                        if (categoryItemName.getValue().contains("/"))
                            values.put("last_value", splitVal[1]);
                    }

                    /** if selected any option value, then added into that */
                    if (categoryItemName.getXmlLocation() != null && !categoryItemName.getXmlLocation().equalsIgnoreCase("Vitals")) {
                        // For non-Vitals items, min and max come from the ids of the first and
                        // last options. Only the first selected option is kept, and its label
                        // replaces the value and first_value set above.
                        if (categoryItemName.getOptionValue() != null && categoryItemName.getOptionValue().size() > 0) {

                            ArrayList<OptionValue> optionValues = new ArrayList<>();
                            if (!categoryItemName.getXmlLocation().equalsIgnoreCase("Vitals")) {
                                categoryItemName.setMinValue(categoryItemName.getOptionValue().get(0).getId());
                                categoryItemName.setMaxValue(categoryItemName.getOptionValue().get(categoryItemName.getOptionValue().size() - 1).getId());
                                for (OptionValue optionValue : categoryItemName.getOptionValue()) {
                                    if (optionValue.isOptionSelected()) {
                                        optionValues.add(optionValue);
                                        // The alert flag is only ever set to true here, never
                                        // cleared.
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
                            // Non-Vitals items store only the single chosen option.
                            values.put("optionValue", gson.toJson(optionValues, jobject));
                        }
                    } else if (categoryItemName.getXmlLocation() != null && categoryItemName.getXmlLocation().equalsIgnoreCase("Vitals")){
                        // Vitals items store their full option list unchanged.
                        if (categoryItemName.getOptionValue() != null && categoryItemName.getOptionValue().size() > 0) {
                            ArrayList<OptionValue> optionValues = new ArrayList<>();
                            optionValues.addAll(categoryItemName.getOptionValue());
                            Type jobject = new TypeToken<ArrayList<OptionValue>>() {
                            }.getType();
                            values.put("optionValue", gson.toJson(optionValues, jobject));
                        }
                    }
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
                                // Changes the caller's sub-item in place, so its other options are
                                // gone once this call returns.
                                subItem.getOptionValue().clear();
                                subItem.setOptionValue(subItemsOptions);
                                subItems.add(subItem);
                            }
                        }
                        Type jobject = new TypeToken<ArrayList<CategoryItemName>>() {
                        }.getType();
                        values.put("subitems", gson.toJson(subItems, jobject));
                    }

                    // Written after the option handling above, so option-based items store the
                    // option-derived min and max.
                    values.put("minValue", categoryItemName.getMinValue());
                    values.put("maxValue", categoryItemName.getMaxValue());
                    values.put("alertFlag", categoryItemName.isAlertFlag());
                    // Uses the alert flag after it has been raised by options and sub-items above.
                    values.put("alertForHealth", setAlertDataForHealth(categoryItemName));
                    values.put("prefrenceLanguage", categoryItemName.getPreferenceLanguage());
                    values.put("comments", categoryItemName.getComments());
                    values.put("notes", categoryItemName.getNotes());
                    String remark = "";
                    // Remark priority: the "Profile Builder" category comes first, then the item's
                    // own remark, then the remark passed in.
                    if (!TextUtils.isEmpty(categoryItemName.getCategoryName()) && categoryItemName.getCategoryName().equalsIgnoreCase("Profile Builder"))
                        remark = "Profile Builder";
                    else if (!TextUtils.isEmpty(categoryItemName.getRemark()))
                        remark = categoryItemName.getRemark();
                    else
                        remark = remarkVal;

                    values.put("remark", remark);
                    values.put("sync_flag", syncFlag);
                    // A timestamp already on the item is kept; otherwise the row is stamped with
                    // the current time.
                    if (categoryItemName.getTimemilliseconds() > 0)
                        values.put("createdDateTimeUTC", categoryItemName.getTimemilliseconds());
                    else
                        values.put("createdDateTimeUTC", System.currentTimeMillis());

                    values.put("updatedDateTimeUTC", System.currentTimeMillis());
                    values.put("target_value", categoryItemName.getTargetValue());
                    values.put("savedDateTimeUTC", calendar.getTimeInMillis());
                    values.put("remainingValue", categoryItemName.getRemainingValue());
                    cValues[i] = values;
                }
            }
            returnedId = contentResolver.bulkInsert(PatientEntityContentProvider.PT_MONITOR_RESPONSE_URI, cValues);
        }

        return returnedId;
    }

    /**
     * Based on selected Item, alert for health will be decide
     */
    private String setAlertDataForHealth(CategoryItemName categoryItemName) {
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
     * Broadcasts a progress count to receivers registered for the custom intent.
     */
    private void sendMessagePtVisit(int responseSize) {
        Intent messageIntent = new Intent("com.torvovel.EvMob.HealthRADAR.Progress");
        messageIntent.putExtra("message", responseSize);
        // setAction replaces the action passed to the constructor, so receivers must match the
        // CUSTOM_INTENT action.
        messageIntent.setAction("com.torvovel.EvMob.HealthRADAR.CUSTOM_INTENT");
        context.sendBroadcast(messageIntent);
    }

    /**
     * Height and Weight are mandatory for calculate the BMI
     * after calculated BMI, it will add into that monitoring array list and display under the self monitoring section.
     */
    public void saveBMI(ArrayList<CategoryItemName> categoryItemNames, String patientId) {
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
            int bmiPossition = collect.indexOf("Weight");
            weight = Double.parseDouble(weightList.get(0).getValue());
            String heightDb = "";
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
            // With no usable height, no BMI is computed and the list is left unchanged.
            if (height > 0) {
                if (TextUtils.isEmpty(heightDb) && !heightDb.equalsIgnoreCase("cm"))
                    height = CommonCodeUtils.convertHeightIntoCms(heightList.get(0).getValue());

                bmi = foodPreferenceInterfaceImpl.getCurrentBMI(weight, height);
                targetBMI = foodPreferenceInterfaceImpl.getTargetBMI(bmi);
                foodPreferenceInterfaceImpl.getTargetWeight(targetBMI, height);
                // The target weight is stored on the Weight item in the list.
                categoryItemNames.get(bmiPossition).setTargetValue(String.valueOf(foodPreferenceInterfaceImpl.getTargetWeight(targetBMI, height)));
                CategoryItemName bmiCategoryItemName = getBmiCard(bmi, targetBMI);
                bmiCategoryItemName.setPreferenceLanguage(weightList.get(0).getPreferenceLanguage());
                bmiCategoryItemName.setRemark("self_monitor");
                bmiCategoryItemName.setUnit("kg/m2");
                int count = 0;
                // The BMI definition row is created only once per patient. Later calls only add
                // the BMI card.
                String query = "Select count(*) As count from dr_pt_selfMonitor WHERE itemName = 'BMI' AND patientId = ? Limit 1";
                Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, new String[]{String.valueOf(patientId)});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    count = cursor.getInt(0);
                }
                if (count == 0) {
                    MonitoringEntity entity = new MonitoringEntity();
                    // patientId must parse as an int, or parseInt throws NumberFormatException.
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

                // Appended last, so a caller saving the list afterwards also stores the BMI
                // reading.
                categoryItemNames.add(bmiCategoryItemName);
            }
        }
          else if (heightList != null && heightList.size() > 0 && !TextUtils.isEmpty(heightList.get(0).getValue()) && (weightList == null || weightList.size() == 0)) {
            // Only Height is present: the latest Weight is taken from the local db

            List<String> collect = categoryItemNames.stream().map(CategoryItemName::getItemName).collect(Collectors.toList());
            int bmiPossition = collect.indexOf("Height");
            double heightValue = Double.parseDouble(heightList.get(0).getValue());
            if (heightList.get(0).getItemName().equalsIgnoreCase("Height") && !heightList.get(0).getUnit().equalsIgnoreCase("cm")) {
                heightValue = CommonCodeUtils.convertHeightIntoCms(heightList.get(0).getValue());
            }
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
                double targetWeight = foodPreferenceInterfaceImpl.getTargetWeight(targetBmi, currentWeight);
                // The Height item receives current weight minus target weight as its target value.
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
     * Creates a selected BMI card charted on a fixed 0–50 range, carrying the current and target
     * BMI as strings.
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
        // Marked selected so that addMonitoringResponseData saves it.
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
     * Picks one of three queries. Sync flag 1 returns all rows with that sync state. Flag -1 with
     * no item name returns distinct dashboard rows grouped by itemName and ordered by questionId.
     * Any other case returns one item's history, newest first.
     */
    private ArrayList<MonitoringEntity> getSavedMonitoringDataFromLocalDb(int patientId, String itemName, int syncFlag) {
        ArrayList<MonitoringEntity> monitoringEntityArrayList = new ArrayList<>();
        Cursor healthData = null;
        String[] SELECTION = {String.valueOf(patientId)};
        String[] SELECTION_SYNC = {String.valueOf(patientId), String.valueOf(syncFlag)};
        String[] SELECTION_ITEM = {String.valueOf(patientId), itemName};
        // Only the dashboard query uses groupBy.
        String groupBy = TextUtils.isEmpty(itemName) ? "itemName" : null;
        groupBy = TextUtils.equals(itemName, "Weight") ? "month" : groupBy;

        if (syncFlag == 1) {
            healthData = dbHelper.getReadableDatabase().query("pt_health_monitoring", projectionDetail, selection1, SELECTION_SYNC, null, null, null, null);
        } else if (syncFlag == -1 && TextUtils.isEmpty(itemName)) {
            healthData = dbHelper.getReadableDatabase().query(true, "pt_health_monitoring", projection, selection, SELECTION, groupBy, null, "questionId ASC", null);
        } else {
            healthData = dbHelper.getReadableDatabase().query("pt_health_monitoring", projectionDetail, selection2, SELECTION_ITEM, "", null, "updatedDateTimeUTC DESC", null);
        }

        if (healthData != null & healthData.getCount() > 0) {
            // Unsynced rows and single-item history use the detail mapper. The dashboard query
            // uses the dashboard mapper.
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
}
