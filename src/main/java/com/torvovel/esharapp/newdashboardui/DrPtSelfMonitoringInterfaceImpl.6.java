package com.torvovel.esharapp.newdashboardui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.LocalModelClass;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.interfaces.FoodPreferenceInterfaceImpl;
import com.torvovel.esharapp.model.CategoryItemName;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

public class DrPtSelfMonitoringInterfaceImpl implements DrPtSelfMonitoringInterface {
    Gson gson;
    /**
     * Gson target type for range arrays read as band lists.
     */
    Type typeDashBoardColor = new TypeToken<ArrayList<DashboardColorDetail>>() {
    }.getType();
    /**
     * Used for percentages, e.g. 37.5 becomes "37.50". The default locale decides the decimal
     * separator.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    ContentResolver contentResolver;
    private Context context;
    private DbHelper dbHelper;
    private String patientId;

    private JsonArray getDoctorsList(int monitoringType) {
        List<LocalModelClass> doctorsList = new ArrayList<>();

        String currentTimeStamp = String.valueOf(System.currentTimeMillis());
        // Lists each doctor once who has monitoring whose radar end date is still in the future,
        // who is not hidden (hideDoctorStatus null or not 1) and whose payment_done is non-zero.
        String sql = "SELECT max(dr_pt_self_monitoring.id), patient_on_radar_entity.doctor_id, patient_on_radar_entity.doctor_name, patient_on_radar_entity.clinic_id FROM patient_on_radar_entity inner join dr_pt_self_monitoring on patient_on_radar_entity.doctor_id=dr_pt_self_monitoring.doctor_id where dr_pt_self_monitoring.radarEndDateUtc > " + currentTimeStamp + " AND (patient_on_radar_entity.hideDoctorStatus != 1  or patient_on_radar_entity.hideDoctorStatus IS NULL) and patient_on_radar_entity.payment_done != 0 GROUP BY dr_pt_self_monitoring.doctor_id";

        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, null);
        // A fixed "Self Monitoring" entry always comes first, so the result is never empty even
        // when no doctor matches.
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
                    // doctor_id and clinic_id must be numeric text, or parseInt throws.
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
        // The list goes through a JSON string so that callers receive a Gson JsonArray rather than
        // model objects.
        JsonArray jsonArrayOfDoctors = new JsonParser().parse(jsonDoctors).getAsJsonArray();
        return jsonArrayOfDoctors;
    }

    @Override
    public ArrayList<MonitoringEntity> getDashboardData(int monitoring_id) {
        return getDashboardDataForMonitoring(monitoring_id);
    }

    private ArrayList<MonitoringEntity> getDashboardDataForMonitoring(int monitoringType) {
        ArrayList<MonitoringEntity> dashboardData = new ArrayList<>();

        // Saved monitoring rows take precedence. The full item list is offered only when none are
        // found.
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

    private void updateServerDataInLocalDb(String jsonString) {
        JsonElement jelement = new JsonParser().parse(jsonString);
        // The payload must be an object holding a "ptMonitoringResponse" object with a
        // "patientMonitoringParameter" array.
        JsonObject jsonObject = jelement.getAsJsonObject().getAsJsonObject("ptMonitoringResponse");
        JsonArray monitoringArray = jsonObject.getAsJsonArray("patientMonitoringParameter");
        ArrayList<MonitoringEntity> monitoringEntityArrayList = gson.fromJson(monitoringArray, new TypeToken<ArrayList<MonitoringEntity>>() {
        }.getType());
        update(monitoringEntityArrayList);
    }

    /**
     * Each local response row, matched by id, receives the server's response id and has sync_flag
     * reset to 0. A null or empty list changes nothing.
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

    private void updateResponseData(String jsonString) {
        JsonElement jelement = new JsonParser().parse(jsonString);
        JsonObject jsonObject = jelement.getAsJsonObject();
        // Here "ptMonitoringResponse" is expected to be an array directly, unlike in
        // updateServerDataInLocalDb.
        JsonArray jsonArray = jsonObject.get("ptMonitoringResponse").getAsJsonArray();
        if (jsonArray != null && jsonArray.size() > 0) {

            Type uType = new TypeToken<ArrayList<MonitoringEntity>>() {
            }.getType();

            ArrayList<MonitoringEntity> monitoringEntitiesList = gson.fromJson(jsonArray, uType);
            for (MonitoringEntity monitoring : monitoringEntitiesList) {
                // A positive id updates an existing row and an id of 0 is saved as a new one.
                // Negative ids are skipped.
                if (monitoring.getId() > 0) {
                    updateResponseDataOfMonitoring(monitoring);
                } else if (monitoring.getId() == 0) {
                    saveResponseDataOfMonitoringSingleItem(monitoring, 0);
                }

            }
        }
    }

    @Override
    public ArrayList<DashboardColorDetail> calculatePatternData(ArrayList<MonitoringEntity> monitoringEntities, String categoryName) {
        return calculate(monitoringEntities, categoryName);
    }

    private ArrayList<DashboardColorDetail> calculate(ArrayList<MonitoringEntity> itemsList, String categoryName) {
        ArrayList<DashboardColorDetail> chartData = new ArrayList<>();
        // The list must be non-empty. The first entity's patient id is what the queries use to
        // filter pt_health_monitoring by patient.
        int monitoringId = itemsList.get(0).getPatientId();
        // An unmatched category name returns an empty list. "Physical Activity" and
        // "Option"/"Symptoms" return the entities' own band objects, updated in place, rather than
        // a copy.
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
                chartData = calculateActivityBlockPattern(itemsList.get(0).getDashboardColorDetails());
                break;
            case "Respiratory Rate":
                chartData.addAll(getVitalPatternData(itemsList, monitoringId, categoryName));
                break;
            case "Option":
            case "Symptoms":
                if (itemsList.get(0).isDateCalendar()) {
                    chartData = calculateSubItems(itemsList);
                } else {
                    chartData = calculateOptionValuePatternData(itemsList);

                }

                break;
            case "SPO2":
                chartData.addAll(calculateOptionValuePatternDataEditText(itemsList));
                break;
            case "Vitals":
                chartData.addAll(getVitalPatternData(itemsList, monitoringId, categoryName));
                break;
        }
        return chartData;
    }

    private ArrayList<DashboardColorDetail> calculateOptionValuePatternData(ArrayList<MonitoringEntity> monitoringEntityList) {
        ArrayList<DashboardColorDetail> bpPatternData = new ArrayList<>();
        for (MonitoringEntity monitoringEntity : monitoringEntityList) {
            // The first entity carrying exactly four bands supplies the band list. Its own objects
            // are counted and returned, and counts add onto whatever they already hold. If no
            // entity has four bands, nothing is counted and an empty list comes back.
            if (monitoringEntity.getDashboardColorDetails() != null && monitoringEntity.getDashboardColorDetails().size() == 4 && bpPatternData.size() == 0) {
                bpPatternData = monitoringEntity.getDashboardColorDetails();
            }

            //Get id or values
            if (monitoringEntity.getOptionValues() != null && monitoringEntity.getOptionValues().size() > 0) {

                // Only the first option's id is used, and it must parse as an integer. Both band
                // bounds are inclusive.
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
                // The percentage is taken over all entities, including those with no option value.
                // For example, 3 of 8 gives "37.50%".
                float percentageCount = ((float) patternData.getCount() * 100) / monitoringEntityList.size();
                patternData.setAvgValue(decimalFormat.format(percentageCount) + "%");
            }
        }

        return bpPatternData;
    }

    private ArrayList<DashboardColorDetail> calculateOptionValuePatternDataEditText(ArrayList<MonitoringEntity> monitoringEntityList) {
        ArrayList<DashboardColorDetail> bpPatternData = new ArrayList<>();
        for (MonitoringEntity monitoringEntity : monitoringEntityList) {
            if (monitoringEntity.getDashboardColorDetails() != null && monitoringEntity.getDashboardColorDetails().size() == 4 && bpPatternData.size() == 0) {
                bpPatternData = monitoringEntity.getDashboardColorDetails();
            }

            //Get id or values
            if (!TextUtils.isEmpty(monitoringEntity.getValue())) {

                // SPO2 is bucketed by the typed value, which must parse as a number.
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


    private ArrayList<DashboardColorDetail> calculateActivityBlockPattern(ArrayList<DashboardColorDetail> dashboardColorDetails) {
        //Get query
        String sql = "SELECT sum(sum) as sum, updatedDate, (SELECT sum(first_value) from pt_health_monitoring where patient_id = " + patientId + " and itemName = 'Physical Activity' and value is NOT NULL) as totalSum FROM (SELECT sum(first_value) as sum, strftime('%Y-%m-%d', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as updatedDate from pt_health_monitoring where patient_id = " + patientId + " and itemName = 'Physical Activity' and value is NOT NULL GROUP by updatedDate order by updatedDateTimeUTC DESC) WHERE";

        //Take first value of dashboard Color details and create query with each items of array list
        for (int i = 0; i < dashboardColorDetails.size(); i++) {
            String newSql = sql + String.format(" (sum BETWEEN %d AND %d)", Integer.parseInt(dashboardColorDetails.get(i).getMin()), Integer.parseInt(dashboardColorDetails.get(i).getMax()));
            //Open database and execute query to get datas
            Cursor cursor = dbHelper.getReadableDatabase().rawQuery(newSql, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // An aggregate without GROUP BY always returns one row. When no day matches, sum
                // is null and reads back as 0, giving 0%.
                int avgValue = Math.round(cursor.getFloat(cursor.getColumnIndex("sum")) * 100 / cursor.getFloat(cursor.getColumnIndex("totalSum")));
                dashboardColorDetails.get(i).setAvgValue(String.valueOf(avgValue).concat("%"));
            }
        }
        return dashboardColorDetails;
    }

    /**
     * Option ids from every entity are pooled, so an entity with several options counts once per
     * option. The percentage is left unformatted, e.g. 1 of 3 gives "33.33333333333333%".
     */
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
     * Sub-items from every entity are pooled. The band list comes from the first sub-item that has
     * a non-empty range. Each sub-item is checked against its own range, but the count goes to the
     * same index in that shared list. All ranges therefore need the same band order and no more
     * bands than the first one.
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
                    if (dashboardColorDetails != null && dashboardColorDetails.size() > 0) {
                        for (int i = 0; i < dashboardColorDetails.size(); i++) {
                            DashboardColorDetail dashboardColorDetail = dashboardColorDetails.get(i);
                            int min = Integer.parseInt(dashboardColorDetail.getMin());
                            int max = Integer.parseInt(dashboardColorDetail.getMax());
                            if (optionValue >= min && optionValue <= max) {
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
                // The divisor is every pooled sub-item, including those without a selected option,
                // so the bands need not add up to 100%.
                double avgValue = ((double) dashboardColorDetail.getCount() / allSubItemsList.size()) * 100;
                dashboardColorDetail.setAvgValue(decimalFormat.format(avgValue) + "%");
            }
        }


        return dashboardColorDetailsList;

    }


    private ArrayList<DashboardColorDetail> getTempData(ArrayList<DashboardColorDetail> dashboardColorDetails, int monitoringId, String itemName) {
        //Now take a loop and create query and get its output
        String sql = "SELECT round(avg(value), 1) as average, cast((strftime('%H', updatedDateTimeUTC/1000.0, 'unixepoch', 'localtime')) as Integer) as hour from pt_health_monitoring where itemName = ? and patient_id = " + monitoringId + " and ";

        // The first three bands are half-open hour ranges, [min, max). The fourth wraps past
        // midnight, so min 21 and max 6 covers 21:00 to 05:59. No more than four bands can be
        // given.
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
     * Bands may hold slash-separated pairs, e.g. min "120/80" and max "139/89". Each position
     * becomes its own inclusive BETWEEN, and the positions are joined with OR. Min and max must
     * split into the same number of parts.
     */
    private ArrayList<DashboardColorDetail> getVitalPatternData(ArrayList<MonitoringEntity> patientMonitoringEntities, int monitoringId, String itemName) {
        ArrayList<DashboardColorDetail> dashboardColorDetails = patientMonitoringEntities.get(0).getDashboardColorDetails();
        ArrayList<DashboardColorDetail> clone = (ArrayList<DashboardColorDetail>) dashboardColorDetails.clone();

        String aggregateFunctionName = "sum";
        // The count of readings replaces the sum when the category is "Option" or the first entity
        // is "Fasting Blood Glucose". For example, 4 of 10 readings in a band gives 40%.
        if (itemName.equalsIgnoreCase("Option") || patientMonitoringEntities.get(0).getItemName().equalsIgnoreCase("Fasting Blood Glucose")) {
            aggregateFunctionName = "count";
        }

        String entityItemName = patientMonitoringEntities.get(0).getItemName();
        String sql = "SELECT " + aggregateFunctionName + "(first_value) as sum, (SELECT " + aggregateFunctionName + "(first_value) from pt_health_monitoring where itemName = ? and patient_id = " + monitoringId + ") as totalSum from pt_health_monitoring where itemName = ? and patient_id = " + monitoringId + " and (";
        for (DashboardColorDetail dashboardColorDetail : dashboardColorDetails) {
            String[] minVal = dashboardColorDetail.getMin().split("/");
            String[] maxVal = dashboardColorDetail.getMax().split("/");
            List<String> comparisonValues = new ArrayList<>();
            List<String> queryArgs = new ArrayList<>();
            // The item name is bound twice because it is used once in the totalSum subquery and
            // once in the outer query, ahead of the band bounds.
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
                    // Math.round yields a whole number, but it is stored as a double, so the text
                    // reads like "40.0%".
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
     * The BMI card is built only in memory from the target weight and height. It is not read from
     * or written to the database.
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
        // The created date must look like "05-Jan-2024" in the device's default locale and time
        // zone. If parsing fails, both timestamps stay unset.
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

    private ArrayList<YourTargetMealEntity> getAllWeightAndHeightData(int patientId) {
        ArrayList<YourTargetMealEntity> yourTargetMealEntities = new ArrayList<>();

        String whereClause = "patient_id = ? AND remark = ? ";
        String[] whereArgs = new String[]{String.valueOf(patientId), "target"};
        String[] columnProjection = new String[]{"json", "created_date_utc", "date_updated_utc"};
        // LIMIT 1 means at most one target row is returned even though the loop could read more.
        String limit = "1";
        Cursor cursor = dbHelper.getReadableDatabase().query("pt_diet_preference", columnProjection, whereClause, whereArgs, null, null, null, limit);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String jsonDietData = cursor.getString(cursor.getColumnIndex("json"));
                    YourTargetMealEntity targetDietData = gson.fromJson(jsonDietData, YourTargetMealEntity.class);

                    // The column timestamps overwrite whatever the stored JSON held for these
                    // fields.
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


}
