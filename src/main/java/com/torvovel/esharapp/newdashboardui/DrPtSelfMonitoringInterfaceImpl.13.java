package com.torvovel.esharapp.newdashboardui;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.EntityForMealPreference;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.mealdiet.ConditionForTarget;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.utils.CommonCodeUtils;
import com.torvovel.esharapp.utils.Helper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class DrPtSelfMonitoringInterfaceImpl implements DrPtSelfMonitoringInterface {


    private DbHelper dbHelper;

    private String patientId;
    Gson gson;

   

    /**
     * Loads the newest Target Calorie row for the patient, the one with the highest id. With no
     * row, a fresh entity with no fields set is returned.
     */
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
                // The option JSON is kept both as the raw array and as the typed list parsed from
                // that array.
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

    /**
     * Takes the newest row, by id, for question 6000010 and joins its subitem names with ", ", so
     * two items come back as "A, B". An empty string is returned when there is no row, subitems is
     * null, or the list is empty.
     */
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

    /**
     * Builds the meal-target entity from the latest row of each monitored item. Fields are filled
     * only for the items found.
     */
    private YourTargetMealEntity getProfileBuilderCommonData() {
        YourTargetMealEntity yourTargetMealEntity = new YourTargetMealEntity();
        EntityForMealPreference entityForMealPreference = new EntityForMealPreference();
        // Each of the three selects groups by itemName next to max(updatedDateTimeUTC). In SQLite
        // the plain columns then come from the row holding that maximum, so every item yields only
        // its latest row. UNION drops exact duplicate rows across the three parts. The Target
        // Calorie part has no complaintId filter, unlike the other two.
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
            // Rows are matched on itemName first. The questionId test is reached only by rows
            // whose name is not Weight, Height, BMI or Target Calorie.
            do {
                if (cursor.getString(cursor.getColumnIndex("itemName")).equalsIgnoreCase("Weight")) {
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("first_value")))) {
                        // first_value is taken as the current weight in kilograms. The pound value
                        // is derived from it, and the target is read only when a current weight
                        // exists.
                        yourTargetMealEntity.setWeight(Double.parseDouble(cursor.getString(cursor.getColumnIndex("first_value"))));
                        yourTargetMealEntity.setLbs(Helper.convertWeightIntoLbs(yourTargetMealEntity.getWeight()));
                        yourTargetMealEntity.setUnitWeight("Kg");
                        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("target_value")))) {
                            // Truncated, not rounded: "72.8" gives 72.
                            int targetWeight = (int) Double.parseDouble(cursor.getString(cursor.getColumnIndex("target_value")));
                            yourTargetMealEntity.setTargetWeight(targetWeight);
                        }
                    }

                } else if (cursor.getString(cursor.getColumnIndex("itemName")).equalsIgnoreCase("Height")) {
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("value")))) {
                        // The height is taken in centimetres from the value column. Inches and
                        // feet are both derived from that same number.
                        yourTargetMealEntity.setHeight(Double.parseDouble(cursor.getString(cursor.getColumnIndex("value"))));
                        yourTargetMealEntity.setInch(Math.round(Helper.getInch((float) yourTargetMealEntity.getHeight())));
                        yourTargetMealEntity.setFeet(CommonCodeUtils.getFeet((float) yourTargetMealEntity.getHeight()));
                        yourTargetMealEntity.setUnitHeight("Cm");
                    }
                } else if (cursor.getString(cursor.getColumnIndex("itemName")).equalsIgnoreCase("BMI")) {
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("first_value")))) {
                        // The target BMI is read only when a current BMI is present.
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
                                // Values are rounded half up, so "412.5" gives 413 and "412.4"
                                // gives 412. Labels other than the four meals are ignored. A
                                // repeated label overwrites the earlier one.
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
                                    conditionForTarget.setFat(obj.getValue());
                                } else if (obj.getDisplayLabel().equalsIgnoreCase("prot")) {
                                    conditionForTarget.setFat(obj.getValue());
                                }
                            }
                            conditionForTargetList.add(conditionForTarget);
                        }
                    } else {
                        ArrayList<ConditionForTarget> conditionForTargetList = new ArrayList<>();
                        // This single entry is built and stored only when the Target Calorie row
                        // has no subitems.
                        ConditionForTarget conditionForTarget = new ConditionForTarget(1, "Normal", "55%", "20%", "25%");
                        conditionForTargetList.add(conditionForTarget);
                        yourTargetMealEntity.setConditionForTargets(conditionForTargetList);
                    }
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("target_value")))) {
                        // round the target calorie to the nearest hundred
                        int targetCal = (int) Double.parseDouble(cursor.getString(cursor.getColumnIndex("target_value")));
                        // Worked example: 1849 has remainder 49, so it drops to 1800. 1850 has
                        // remainder 50, so it rises to 1900. The parse on the line above truncates
                        // first, so "1849.9" is handled as 1849 and ends at 1800.
                        int remainder = targetCal % 100;
                        if (remainder < 50) {
                            targetCal = targetCal - remainder;
                        } else {
                            targetCal = targetCal + (100 - remainder);
                        }

                        yourTargetMealEntity.setTargetCalorie(targetCal);
                    }
                } else if (cursor.getInt(cursor.getColumnIndex("questionId")) == 6000028 || cursor.getInt(cursor.getColumnIndex("questionId")) == 6000035) {

                    // When both columns are present, subitems win and optionValue is not read.
                    // Names are matched exactly and case-sensitively through List.contains. "Goat"
                    // sets the mutton flag.
                    if (cursor.getString(cursor.getColumnIndex("subitems")) != null) {
                        Type collectionType = new TypeToken<ArrayList<CategoryItemName>>() {
                        }.getType();
                        ArrayList<CategoryItemName> categoryItemNames = gson.fromJson(cursor.getString(cursor.getColumnIndex("subitems")), collectionType);
                        List<String> mealItem = categoryItemNames.stream().
                                map(pt -> pt.getItemName()).collect(Collectors.toCollection(ArrayList::new));

                        // Flags are only ever set to 1 here, never reset. The same preference
                        // object collects flags from both question rows.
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
                        // Only the first option is read. If several sub-options are selected, the
                        // last selected one decides the position. With no sub-options, the
                        // option's own mainId is used.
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
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isNutritionExist() {
        return isNutritionFlagExist();
    }

    private boolean isNutritionFlagExist() {
        // Counts every Nutrition row regardless of patient.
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
        // The questionId > 0 condition leaves rows with zero or negative questionId in place.
        dbHelper.getReadableDatabase().execSQL("Delete from dr_pt_selfMonitor where complaintId in (10000, 60000) and questionId > 0");
        // This clears the stored sync point for the selfMonitor module together with its rows.
        dbHelper.getReadableDatabase().execSQL("Delete from sync_date_time_record where module_name =  'dr_pt_selfMonitor'");
    }

    public YourTargetMealEntity getPatientWeight(int patientId) {
        YourTargetMealEntity yourTargetMealEntity = new YourTargetMealEntity();
        // The newest weight is chosen by creation time, not by id as elsewhere in this class. The
        // weight stays 0 when the patient has no Weight row.
        String sqlStr = "Select value from pt_health_monitoring where patient_id = " + patientId + " and itemName = 'Weight' order by createdDateTimeUTC desc limit 1";
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sqlStr, null);
        boolean hasRow = cursor.moveToFirst();
        int weight = 0;
        if (hasRow && cursor.getColumnCount() > 0) {
            // The value is read as an int, so a decimal weight does not keep its fraction.
            weight = cursor.getInt(cursor.getColumnIndex("value"));
        }
        cursor.close();

        yourTargetMealEntity.setWeight(weight);

        return yourTargetMealEntity;
    }

    /**
     * Returns true as soon as any monitoring row exists for the patient id, whatever its item.
     */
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

    /**
     * The CASE is decided per query. If this patient has at least one selfMonitor row tied to a
     * doctor with a paid, unexpired radar entry whose doctor is not hidden, the patient's own rows
     * are counted. Otherwise the rows stored under patientId 0 are counted.
     */
    public static int getActivatedCount(String patientId, String categoryName, SQLiteDatabase database) {
        // radarEndDate is compared in milliseconds. strftime('%s') yields seconds, hence the
        // *1000.
        String selectDropDownQuery = "Select count(drpt.id) As count from dr_pt_selfMonitor as drpt WHERE drpt.itemName = ? and case when ((SELECT count(*) from dr_pt_selfMonitor dr, patient_on_radar_entity pre WHERE dr.patientId = " + patientId + " AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < pre.radarEndDate AND dr.doctorId = pre.doctor_id and pre.hideDoctorStatus != 1) > 0 ) then drpt.patientId = " + patientId + " else drpt.patientId = 0 END group by drpt.itemName";

        // categoryName is bound to the itemName placeholder.
        Cursor cursor = database.rawQuery(selectDropDownQuery, new String[]{String.valueOf(categoryName)});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Group by itemName gives at most one row. No row means no match, and 0 is returned.
            return Integer.parseInt(cursor.getString(0));
        }
        return 0;
    }


    private double avg(double val, int forCAl) {
        double avgCal = val / forCAl;
        return avgCal;
    }
}
