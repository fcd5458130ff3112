package com.torvovel.esharapp.newdashboardui;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torvovel.chartlib.DataEntry;
import com.torvovel.esharapp.activities.WorkOutEntities;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.model.CategoryItemName;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Reads self-monitoring, nutrition and activity data for patientId from the local SQLite database.
 * dbHelper and gson must be set before any method runs. patientId is written into the SQL text,
 * while item names and meal types are bound as arguments.
 */
public class DrPtSelfMonitoringInterfaceImpl implements DrPtSelfMonitoringInterface {
    /**
     * Shared Gson type for parsing subitems JSON into a list of CategoryItemName.
     */
    Type typeCategoryItemName = new TypeToken<ArrayList<CategoryItemName>>() {
    }.getType();
    private DbHelper dbHelper;
    Gson gson;
    private String patientId;


    private ArrayList<CategoryItemName> getDataForProfile() {
        String tableName = "dr_pt_selfMonitor";
        String[] columns = {"id", "complaintId", "categoryName", "questionId", "itemName", "optionValue", "itemRegionalName", "subitems", "age", "gender", "uiControl", "inputType", "minValue", "maxValue", "unit", "frequency", "questionId", "nextQuestion", "displayChart", "monthCalendar", "dateCalender", "displayBlockPattern", "displayBlockPatternType", "range", "remark", "xmlLocation"};

        // Grouping by itemName with a distinct query yields at most one row each for Weight and
        // Height.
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
                // questionId is set again below from the string column, and that value is the one
                // kept.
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
                // range holds a JSON array and is parsed only when the column is non-null. Invalid
                // JSON throws.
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
        // Returns radarEndDateUtc from the first row matching this doctor and patient. It is 0
        // when there is none.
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
        // Chooses one of four queries by item name. The Symptoms branch returns early and never
        // reaches the shared cursor handling below.
        if (!monitoringEntityParam.getItemName().equalsIgnoreCase("Nutrition") && !monitoringEntityParam.getItemName().equalsIgnoreCase("Diet")) {
            if (monitoringEntityParam.getItemName().equalsIgnoreCase("Physical Activity")) {
                // Physical activity sums first_value per local day and then averages those daily
                // totals. For example, 30 and 50 minutes on one day plus 40 on the next gives (80
                // + 40) / 2 = 60. days counts from the latest entry's local date to now, so it is
                // fractional before rounding.
                query = "SELECT round(avg(first), 0) as first, round(days, 0) as days from (SELECT sum(first_value) as first, itemName, julianday('now') - julianday(strftime('%Y-%m-%d', max(createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime')) as days from pt_health_monitoring where patient_id = " + patientId + " AND itemName = 'Physical Activity' AND value is NOT NULL GROUP by strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') ORDER by updatedDateTimeUTC DESC)";
            } else {
                // Symptom items shown as a chart take their value from option selections rather
                // than an average. Only entries on the local calendar day of the newest entry
                // count.
                if (!monitoringEntityParam.getItemName().equalsIgnoreCase("Nutrition") && monitoringEntityParam.getXmlLocation().equalsIgnoreCase("Symptoms") && monitoringEntityParam.isDisplayChart()) {
                    query = "Select  optionValue, strftime('%H', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as title, updatedDateTimeUTC from pt_health_monitoring where patient_id = " + patientId + "  AND itemName = ? and strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') = (Select  strftime('%Y-%m-%d', max(createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') from pt_health_monitoring  where itemName = ? ) and optionValue is not NULL";
                    Cursor cursorbring = dbHelper.getReadableDatabase().rawQuery(query, new String[]{monitoringEntityParam.getItemName(), monitoringEntityParam.getItemName()});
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
                        // Of all options selected that day, the one with the highest id wins. Its
                        // label is cut before the first '#', so "abc#def" shows "abc". get()
                        // cannot fail because the list is non-empty here.
                        CategoryItemName.OptionValue optionValue1 = optionValue.stream().max(Comparator.comparing(CategoryItemName.OptionValue::getId)).get();
                        totalVal = optionValue1.getDisplayLabel();
                        if (!TextUtils.isEmpty(optionValue1.getDisplayLabel()) && optionValue1.getDisplayLabel().contains("#")) {
                            totalVal = optionValue1.getDisplayLabel().substring(0, optionValue1.getDisplayLabel().indexOf("#"));
                        }
                    }
                    monitoringEntityParam.setAvgValue(totalVal);
                    return monitoringEntityParam;
                }
                // All other items average first_value and last_value over every non-null reading
                // of the item. Only this query yields a "last" column.
                query = "SELECT round(avg(first), 0) as first, round(days, 0) as days, (CASE WHEN itemName == 'Physical Activity' THEN last = NULL ELSE round(avg(last), 1) END) as last from (SELECT avg(first_value) as first, round(avg(last_value), 0) as last, itemName, julianday('now') - julianday(strftime('%Y-%m-%d', max(updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime')) as days from pt_health_monitoring where patient_id = " + patientId + " AND itemName = ? AND value is NOT NULL ORDER by updatedDateTimeUTC DESC)";
                selectionArgs = new String[]{monitoringEntityParam.getItemName()};

            }
        } else {
            // Diet and Nutrition average daily kcal totals from meal records instead of monitoring
            // rows. Future-dated meals are excluded by the current-time bound. favourite_status =
            // 0 leaves out saved favourites.
            query = "SELECT  round(avg(first), 0) as first, days FROM (SELECT sum(portion_kcal) as first, round(julianday('now') - julianday(strftime('%Y-%m-%d', max(created_date_utc)/1000.0, 'unixepoch', 'localtime')), 0) as days FROM patient_taken_meal WHERE favourite_status = 0 and status = 'active' and patient_id = " + patientId + " AND created_date_utc <=" + System.currentTimeMillis() + " GROUP by strftime('%Y-%m-%d', (created_date_utc)/1000.0, 'unixepoch', 'localtime'))";
        }
        Cursor cursorr = dbHelper.getReadableDatabase().rawQuery(query, selectionArgs);
        if (cursorr != null && cursorr.getCount() > 0) {
            cursorr.moveToFirst();
            String valuee = cursorr.getString(cursorr.getColumnIndex("first"));
            if (!TextUtils.isEmpty(valuee)) {
                // Only the part before the first '#' is shown as the average.
                String[] value = valuee.split("#");
                monitoringEntityParam.setAvgValue(value[0]);
                monitoringEntityParam.setYearName(cursorr.getString(cursorr.getColumnIndex("days")));
                // The "last" column only exists for the general query, so it is read only when
                // present.
                if (Arrays.asList(cursorr.getColumnNames()).contains("last"))
                    monitoringEntityParam.setRemainingValue(cursorr.getString(cursorr.getColumnIndex("last")));
                if (!TextUtils.isEmpty(monitoringEntityParam.getRemainingValue())) {
                    // When a second value exists, the shown value becomes first/last. Averages of
                    // 120 and 81 give "120/81" style text.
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

        // Sums kcal of all active, non-favourite meals on the same local calendar day as the
        // latest such meal. targetValue is the remainingValue of the most recent 'preference'
        // monitoring row.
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
            // The aggregate query returns one row even with no meals, and its total is then null.
            // This check is what keeps an empty Diet entry out of the list.
            if (!TextUtils.isEmpty(monitoringEntity.getValue())) {
                monitoringEntities.add(monitoringEntity);
            }

        }

        return monitoringEntities;
    }


    /**
     * Divides each meal type's total kcal by the number of nutrition entries and rounds it. For
     * example, 1500 kcal over 3 entries gives 500.
     */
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
        // The inner query keeps the latest reading per calendar day. The outer query collapses
        // those to one row per month, labelled with an English three-letter name, with at most 12
        // rows. Timestamps are epoch milliseconds, so they are divided by 1000.0 for 'unixepoch'.
        String query = "Select maxtime, subitems, (SELECT case cast (strftime('%m', (maxtime)/1000.0, 'unixepoch', 'localtime') as integer) when 1 then 'Jan' when 2 then 'Feb' when 3 then 'Mar' when 4 then 'Apr' when 5 then 'May' when 6 then 'Jun' when 7 then 'Jul' " +
                "when 8 then 'Aug' when 9 then 'Sep' when 10 then 'Oct' when 11 then 'Nov' else 'Dec' end) as title from (Select max(createdDateTimeUTC) as maxtime, strftime('%m', (max(createdDateTimeUTC))/1000.0, 'unixepoch') as month, strftime('%d-%m-%Y', (createdDateTimeUTC)/1000.0, 'unixepoch') as date, subitems from pt_health_monitoring WHERE patient_id = " + patientId + " AND itemName = ? GROUP By date ORDER by month) GROUP by month LIMIT 12";
        ArrayList<MonitoringEntity> monitoringEntities = new ArrayList<>();
        Cursor cursorr = dbHelper.getReadableDatabase().rawQuery(query, new String[]{String.valueOf(itemName)});
        if (cursorr != null && cursorr.getCount() > 0) {
            cursorr.moveToFirst();
            do {
                String jsonFormat = cursorr.getString(cursorr.getColumnIndex("subitems"));
                String yearValue = cursorr.getString(cursorr.getColumnIndex("title"));
                // Each row's subitems JSON holds the item list for that month. Its item names
                // become the keys of the returned map.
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
                // Min and max are taken across all months of the item and reused for the padded
                // entries, so padding does not change the chart range. The comparison is on the
                // getter values as returned.
                DataEntry dataEntry1 = entries.stream().min(Comparator.comparing(DataEntry::getMin)).get();
                String min = dataEntry1.getMin();
                DataEntry dataEntry2 = entries.stream().max(Comparator.comparing(DataEntry::getMax)).get();
                String max = dataEntry2.getMax();
                // Pads every item to one entry per short month name, inserting a "0" entry at
                // index i when that name is missing. This keeps calendar order only if the queried
                // entries already arrive sorted by month, which the query's ORDER BY month
                // provides.
                for (int i = 0; i < shortMonthss.size(); i++) {
                    String month = shortMonthss.get(i);
                    //check month is exisit or not
                    boolean isExisit = entries.stream().anyMatch(dataEntry -> dataEntry.getxAxis().toString().equalsIgnoreCase(month));
                    if (!isExisit) {
                        // The unit comes from the first entry. A key only exists once an entry has
                        // been added, so get(0) always has an element here.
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
        // Returns every physical activity row whose local calendar day equals that of dateTime,
        // newest update first. Integer division drops the milliseconds before the day comparison.
        String query = "SELECT categoryName, unit, value, remainingValue, target_value, createdDateTimeUTC from pt_health_monitoring WHERE itemName = 'Physical Activity' and patient_id = " + patientId + " and strftime('%Y-%m-%d', createdDateTimeUTC/1000, 'unixepoch', 'localtime') = strftime('%Y-%m-%d', " + dateTime + "/1000, 'unixepoch', 'localtime') ORDER by updatedDateTimeUTC DESC";
        ArrayList<WorkOutEntities> workOutEntitiesArrayList = new ArrayList<>();
        Cursor cursorr = dbHelper.getReadableDatabase().rawQuery(query, null);
        if (cursorr != null && cursorr.getCount() > 0) {
            cursorr.moveToFirst();
            do {
                WorkOutEntities workOutEntities = new WorkOutEntities();
                workOutEntities.setExcercise_name(cursorr.getString(cursorr.getColumnIndex("categoryName")));
                workOutEntities.setWorkOutTime(cursorr.getInt(cursorr.getColumnIndex("value")));
                // remainingValue holds the workout category and target_value holds the METs for
                // activity rows.
                workOutEntities.setWorkout_category(cursorr.getString(cursorr.getColumnIndex("remainingValue")));
                workOutEntities.setMets(cursorr.getString(cursorr.getColumnIndex("target_value")));
                workOutEntities.setCreatedDateTimeUTC(cursorr.getLong(cursorr.getColumnIndex("createdDateTimeUTC")));
                workOutEntitiesArrayList.add(workOutEntities);
            } while (cursorr.moveToNext());
        }
        return workOutEntitiesArrayList;
    }

    private String getTimeFromUTC(long timeStamp) {
        // Formats in the device's default time zone and locale as a 12-hour clock with AM/PM.
        DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        Date date = new Date(timeStamp);
        return dateFormat.format(date);
    }

    @Override
    public String complienceForSymptoms(String averageItemName) {
        return getComplienceForSymptoms(averageItemName);
    }


}
