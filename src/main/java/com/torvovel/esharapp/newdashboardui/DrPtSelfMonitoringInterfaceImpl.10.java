package com.torvovel.esharapp.newdashboardui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torvovel.chartlib.DataEntry;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.EntityForMealPreference;
import com.torvovel.esharapp.entity.YourTargetMealEntity;
import com.torvovel.esharapp.mealdiet.ConditionForTarget;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.utils.CommonCodeUtils;
import com.torvovel.esharapp.utils.Helper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/**
 * Reads self-monitoring rows from the local database for charts, averages, completion status and
 * profile values. gson and dbHelper must be set before any query method runs.
 */
public class DrPtSelfMonitoringInterfaceImpl implements DrPtSelfMonitoringInterface{

    private String patientId;
    Gson gson;
    private DbHelper dbHelper;

    /**
     * Builds one chart point per day for the last week, labelled with short weekday names. Days
     * without readings get empty points.
     */
    ArrayList<DataEntry> getChartForSymptomsWeek(String itemName, String patientId){
        String orderByDate;
        String item= itemName;
        String patient = patientId;
        String columns = "Select optionValue, max(updatedDateTimeUTC) as dated,(SELECT case cast (strftime('%w', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as integer)" +
                "when 0 then 'Sun' " +
                "when 1 then 'Mon' " +
                "when 2 then 'Tue' " +
                "when 3 then 'Wed' " +
                "when 4 then 'Thu' " +
                "when 5 then 'Fri' " +
                "else 'Sat' end)" +
                " as title," +
                "strftime('%d-%m-%Y', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime')  as date from pt_health_monitoring";
        String dateRange = "julianday(strftime('%Y-%m-%d', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime')) >= julianday(datetime( 'now', '-7 day', 'start of day'))";
        // With max() in the select list, SQLite takes the bare columns (optionValue, title, date)
        // from the row holding the latest updatedDateTimeUTC, so each day yields one point: that
        // day's last reading.
        orderByDate = " GROUP By date ORDER by updatedDateTimeUTC";
        String selectByItem = "WHERE patient_id = "+patient+" AND  itemName =  ? and " + dateRange + orderByDate;
        String selectSymptomsRarely = columns+" "+selectByItem;

        ArrayList<DataEntry> dataEntries = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        final String[] daysInWeek = DateFormatSymbols.getInstance().getShortWeekdays();

        int dayOfWeek =calendar.get(Calendar.DAY_OF_WEEK);

        // weekday labels ordered so that today comes last
        ArrayList<String> difference = new ArrayList<>(Arrays.asList(daysInWeek));
        // Index 0 is not a weekday, because Calendar weekdays are numbered from 1. Dropping it
        // leaves Sun..Sat at indexes 0..6 before the rotation.
        difference.remove(0);
        // Example: on a Wednesday DAY_OF_WEEK is 4, so Sun..Sat rotated by -4 becomes Thu, Fri,
        // Sat, Sun, Mon, Tue, Wed.
        Collections.rotate(difference, -dayOfWeek);

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectSymptomsRarely, new String[]{item});

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                String title = c.getString(c.getColumnIndex("title"));
                String val = c.getString(c.getColumnIndex("optionValue"));
                String val1;
                // optionValue must hold a JSON array. Parsing throws on other text, and get(0)
                // throws when the array is empty.
                JsonArray list = new JsonParser().parse(val).getAsJsonArray();
                Type arrayList = new TypeToken<ArrayList<CategoryItemName.OptionValue>>(){}.getType();
                ArrayList<CategoryItemName.OptionValue> optionValues = gson.fromJson(list, arrayList);
                val1 = optionValues.get(0).getId();
                DataEntry dataEntry = getDataFromCursor(title, val1,null, itemName);
                // The first option's id must be numeric, or parseFloat throws. An id of 0 marks
                // the point as having no value rather than as a plotted zero.
                if (Float.parseFloat(val1) == 0) {
                    dataEntry.setValNone(true);
                }
                dataEntries.add(dataEntry);
            } while (c.moveToNext());
        }
        // With all seven days present, no placeholders are needed.
        if (dataEntries.size() < 7) {
            for (int i = 0; i < difference.size(); i++) {
                String str = difference.get(i);
                if (dataEntries.stream().noneMatch(o -> o.getxAxis().toString().equalsIgnoreCase(str))) {
                        // Inserting at index i keeps the list in the same order as difference,
                        // provided the rows already present follow that order. That holds because
                        // the query orders them by time.
                        dataEntries.add(i, getDataFromCursor(str,
                                null,
                                null,
                                itemName));
                }
            }
        }
                return dataEntries;
    }

    /**
     * Builds one point per day of the current month, labelled by day number. Missing days are
     * filled with empty points.
     */
    ArrayList<DataEntry> getChartForSymptomsMonth(String itemName, String patientId){
        String item= itemName;
        String columns = "Select minValue, maxValue, first_value, last_value, optionValue, value, max(updatedDateTimeUTC),strftime('%Y-%m-%d', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime')  as date,strftime('%d', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime')  as title from pt_health_monitoring";
        // SQLite lets WHERE use the select alias date. The range runs from the first to the last
        // day of the current month.
        String dateRange = "date BETWEEN (strftime('%Y-%m-%d', 'now', 'start of month', 'localtime')) and (strftime('%Y-%m-%d', 'now','+1 month', 'start of month', '-1 day', 'localtime'))";
        String orderByDate = " GROUP By date ORDER by updatedDateTimeUTC";
        String selectByItem = "WHERE patient_id = "+patientId+" AND  itemName = ? and " + dateRange + ""+orderByDate;
        String selectVal = columns+" "+selectByItem;
        ArrayList<DataEntry> dataEntries = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        // Number of slots on the x axis, for example 30 for April. Days with no reading are filled
        // in below.
        final int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectVal, new String[]{item});
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                String title = c.getString(c.getColumnIndex("title"));
                String val = c.getString(c.getColumnIndex("optionValue"));
                String val1;
                JsonArray list = new JsonParser().parse(val).getAsJsonArray();
                Type arrayList = new TypeToken<ArrayList<CategoryItemName.OptionValue>>(){}.getType();
                ArrayList<CategoryItemName.OptionValue> optionValues = gson.fromJson(list, arrayList);
                val1 = optionValues.get(0).getId();
                DataEntry dataEntry = getDataFromCursor(title, val1,null, itemName);
                if (Float.parseFloat(val1) == 0) {
                    dataEntry.setValNone(true);
                }
                dataEntries.add(dataEntry);
            } while (c.moveToNext());
        }
        // "dd" is zero-padded, matching strftime('%d') in the query. Day 5 is "05" on both sides,
        // so the equalsIgnoreCase test can find it.
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        // Starts from day 1 of the current month so the loop below can walk the days in order.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DATE));

        if (dataEntries.size() < daysInMonth) {
            for (int i = 1; i <= daysInMonth; i++) {
                String day = formatter.format(calendar.getTime());
                    if (dataEntries.stream().noneMatch(o -> o.getxAxis().equalsIgnoreCase(day))) {
                        // Day i goes at index i - 1. Example: if day 3 has no reading, its empty
                        // point lands at index 2, between days 2 and 4.
                        dataEntries.add(i - 1, getDataFromCursor(day,
                                null,
                                null,
                                itemName));
                    }
                    // The calendar has to advance on every pass, whether or not the day was found.
                    // Otherwise every later day label would repeat.
                    calendar.add(Calendar.DATE, 1);
            }
        }
        return dataEntries;
    }


    /**
     * Builds one point per month of the current year, labelled with short month names. Months
     * without readings get empty points.
     */
    ArrayList<DataEntry> getChartForSymptomsYear(String itemName, String patientId){
        String selectSymptomsYear;
        String columns = "Select maxtime, minValue, maxValue, optionValue, avg(averageperday) as first_value, avg(averageperday1) as last_value, CAST(avg(averageperday) as TEXT)" +
                " || coalesce('/' || CAST(avg(averageperday1) as Text), '') as value, (SELECT case cast (strftime('%m', (maxtime)/1000.0, 'unixepoch', 'localtime') as integer) " +
                "when 1 then 'Jan' " +
                "when 2 then 'Feb' " +
                "when 3 then 'Mar' " +
                "when 4 then 'Apr' " +
                "when 5 then 'May' " +
                "when 6 then  'Jun' " +
                "when 7 then 'Jul' " +
                "when 8 then 'Aug' " +
                "when 9 then 'Sep' " +
                "when 10 then 'Oct' " +
                "when 11 then 'Nov' " +
                "else 'Dec' end) as title from (Select avg(first_value) as averageperday, avg(last_value) as averageperday1, minValue, maxValue, optionValue," +
                " max(updatedDateTimeUTC) as maxtime,strftime('%m', (max(updatedDateTimeUTC))/1000.0, 'unixepoch') as month, strftime('%d-%m-%Y', (updatedDateTimeUTC)/1000.0, 'unixepoch')  as date from pt_health_monitoring";
        String rowCondition = " WHERE  patient_id = "+patientId+" AND itemName = ?";
        // The inner query groups rows by day, and the outer query averages those daily rows per
        // month. A month's value is therefore an average of daily averages. Example: readings of
        // 100 and 120 on one day and 130 on another give (110 + 130) / 2 = 120, not 116.67.
        String dateRange = " and  strftime('%Y', 'now', 'localtime') = strftime('%Y', (updatedDateTimeUTC)/1000.0, 'unixepoch') GROUP By date ORDER by month) GROUP by month ";
        selectSymptomsYear = columns+""+rowCondition+""+dateRange;

        String[] str = new DateFormatSymbols().getShortMonths();
        ArrayList<String> difference = new ArrayList<>(Arrays.asList(str));

        ArrayList<DataEntry> dataEntries = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectSymptomsYear, new String[]{itemName});
        SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");

                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        String title = c.getString(c.getColumnIndex("title"));
                        String val = c.getString(c.getColumnIndex("optionValue"));
                        String val1;
                        JsonArray list = new JsonParser().parse(val).getAsJsonArray();
                        Type arrayList = new TypeToken<ArrayList<CategoryItemName.OptionValue>>(){}.getType();
                        ArrayList<CategoryItemName.OptionValue> optionValues = gson.fromJson(list, arrayList);
                        val1 = optionValues.get(0).getId();
                        DataEntry dataEntry = getDataFromCursor(title, val1, null, itemName);
                        if (Float.parseFloat(val1) == 0) {
                            dataEntry.setValNone(true);
                        }
                        dataEntries.add(dataEntry);
                    } while (c.moveToNext());
                }
            if (dataEntries.size() < difference.size()) {
                for (int i = 0; i < difference.size(); i++) {
                    String s = difference.get(i);
                        if (dataEntries.stream().noneMatch(o -> o.getxAxis().toString().equalsIgnoreCase(s))) {
                            dataEntries.add(i, getDataFromCursor(s,
                                    null,
                                    null,
                                    itemName));
                        }
                }
            }
        return dataEntries;
    }

    @Override
    public String calculateAvgData(String itemName, String patientId){
        return calculateAvg(itemName,patientId);
    }

    private String calculateAvg(String itemName, String patient){
        // The inner query aggregates without GROUP BY, so it always returns exactly one row. The
        // count check below therefore passes even when no reading matches.
        String query = "SELECT cast(avg(first) as Integer) as first, cast(avg(last) as Integer) as last, days from (" +
                "SELECT avg(first_value) as first, avg(last_value) as last,  cast(julianday('now') - " +
                "julianday(strftime('%Y-%m-%d', updatedDateTimeUTC/1000.0, 'unixepoch', 'localtime')) as Integer) as days " +
                "from pt_health_monitoring " +
                "where patient_id = "+patient+" AND itemName = ? AND value is NOT NULL ORDER by updatedDateTimeUTC DESC)";

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, new String[]{itemName});
        String first = "";
        String last;
        String dayString;
        String finalString = "";
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            first = cursor.getString(cursor.getColumnIndex("first"));
            last = cursor.getString(cursor.getColumnIndex("last"));
            dayString = cursor.getString(cursor.getColumnIndex("days"));
            // A day count that is empty or 0 is raised to 1, so callers never see zero days.
            if (TextUtils.isEmpty(dayString)){
                dayString = "1";
            }else {
                if (dayString.equalsIgnoreCase("0")){
                    dayString = "1";
                }
            }
            if (!TextUtils.isEmpty(last)) {
                // Result format is "first/last#days", or "first#days" when there is no last value.
                // Example: averages 120.6 and 80.2 seen today give "120/80#1", because the casts
                // truncate and a day count of 0 becomes 1.
                finalString = first+"/"+last+"#"+dayString;
            }else {
                finalString = first+"#"+dayString;
            }
        }
        return finalString;
    }

    @Override
    public int isHealthRadar(int patientId) {
        return isPtMonitorResponseRowExist(patientId);
    }

    @Override
    public String[] upDateTime(int patientId) {
        return upDateTimeUTC(patientId);
    }

    private int isPtMonitorResponseRowExist(int patientId){
        String selectQuery = "SELECT id" +
                " FROM pt_health_monitoring" +
                " WHERE patient_id=" + patientId;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        int anInt = 0;
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            // Returns the id of the first matching row only when it is positive. It returns 0 when
            // the patient has no rows.
            if (c.getInt(c.getColumnIndex("id")) > 0){
                anInt = c.getInt(c.getColumnIndex("id"));
            }
        }
        return anInt;
    }

    private String [] upDateTimeUTC(int patientId){
        String sql = "SELECT count(DISTINCT(dr.itemName)) as count from dr_pt_selfMonitor dr, patient_on_radar_entity pre " +
                "LEFT Join pt_health_monitoring as pt on dr.itemName = pt.itemName " +
                "WHERE dr.uiControl != 'imageview' AND (dr.questionId NOT in (1, 2, 3) or dr.questionId is NULL) " +
                " AND CASE WHEN " +
                "(SELECT count(*) from dr_pt_selfMonitor dr, patient_on_radar_entity pre WHERE (dr.patientId = "+patientId+" AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc AND dr.doctorId = pre.doctor_id)) > 0 " +
                "THEN (dr.patientId = "+patientId+" AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc AND dr.doctorId = pre.doctor_id) else dr.patientId = 0 " +
                "END " +
                "ORDER BY dr.questionId";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(sql, null);
        int res= 0;
        if (c != null && c.getCount() > 0){
            c.moveToFirst();
            res = c.getInt(0);
        }
        String query ="SELECT count(DISTINCT(dr.itemName)) as count, dr.frequency, (SELECT max(updatedDateTimeUTC) FROM pt_health_monitoring WHERE patient_id = "+patientId+" and value is not null AND remark = 'self_monitor') as time, (SELECT max(updatedDateTimeUTC) from pt_health_monitoring WHERE itemName = pt.itemName and patient_id = "+patientId+" GROUP by itemName) as maximum from pt_health_monitoring as pt, patient_on_radar_entity pre " +
                "LEFT Join dr_pt_selfMonitor dr on dr.itemName = pt.itemName " +
                "where dr.uiControl != 'imageview' AND (dr.questionId NOT in (1, 2, 3) or dr.questionId is NULL) AND CASE WHEN " +
                "(SELECT count(*) from dr_pt_selfMonitor dr, patient_on_radar_entity pre WHERE (dr.patientId = "+patientId+" AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc AND dr.doctorId = pre.doctor_id)) > 0 " +
                "THEN (dr.patientId = "+patientId+" AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc AND dr.doctorId = pre.doctor_id) else dr.patientId = 0 " +
                "END " +
                "" +
                "AND case WHEN dr.frequency = -1 THEN (SELECT count(itemName) from pt_health_monitoring where itemName = dr.itemName and patient_id  = "+patientId+" and frequency = -1) > 0 WHEN dr.frequency = 0 or dr.frequency is NULL THEN strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime') == strftime('%Y-%m-%d', 'now', 'localtime') " +
                "WHEN dr.frequency > 0 THEN julianday('now') - (CASE WHEN round(julianday(strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime'))) is NULL THEN 0 else round(julianday(strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime'))) END) " +
                "< dr.frequency END ORDER BY dr.questionId";

        String[] result = new String[2];
        Cursor cursor = db.rawQuery(query, null);
        int count;
        long time;
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("count"));
            time = cursor.getLong(cursor.getColumnIndex("time"));
        } else {
            time = 0L;
            count = 0;
        }
        // Share of due items already filled in, with two decimals. Example: 3 of 4 items gives
        // "75.00".
        result[0] = new DecimalFormat("0.00").format(count * 100.0F / res);
        // Latest self_monitor reading time in epoch milliseconds, or "0" when the second query
        // returns no row.
        result[1] = String.valueOf(time);
        return result;
    }

    @Override
    public YourTargetMealEntity getProfileData() {
        return getProfileBuilderCommonData();
    }

    private YourTargetMealEntity getProfileBuilderData(){
        YourTargetMealEntity yourTargetMealEntity = new YourTargetMealEntity();
        EntityForMealPreference entityForMealPreference = new EntityForMealPreference();
        // Grouping by itemName with max() returns the latest row for each of Weight, Height, BMI
        // and preference. Here patientId is the field, not a parameter.
        String query = "select phm.itemName, phm.last_value, phm.first_value, phm.questionId,phm.startValue, phm.target_value,phm.value, max (phm.updatedDateTimeUTC) from pt_health_monitoring phm where" +
                " phm.patient_id = "+patientId+" and phm.itemName in ('Weight' , 'Height' , 'BMI' , 'preference') group by phm.itemName";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            do {
                if (cursor.getString(cursor.getColumnIndex("itemName")).equalsIgnoreCase("Weight")){
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("first_value")))){
                        yourTargetMealEntity.setWeight(Double.parseDouble(cursor.getString(cursor.getColumnIndex("first_value"))));
                        yourTargetMealEntity.setLbs(Helper.convertWeightIntoLbs(yourTargetMealEntity.getWeight()));
                        yourTargetMealEntity.setUnitWeight("Kg");
                        if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("target_value")))){
                            // The target weight is truncated to an int. Example: 72.8 becomes 72.
                            yourTargetMealEntity.setTargetWeight((int) Double.parseDouble(cursor.getString(cursor.getColumnIndex("target_value"))));
                        }
                    }
                }
                if (cursor.getString(cursor.getColumnIndex("itemName")).equalsIgnoreCase("Height")){
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("value")))){
                        // Height is read from value, not first_value, and is taken as centimetres.
                        yourTargetMealEntity.setHeight(Double.parseDouble(cursor.getString(cursor.getColumnIndex("value"))));
                        yourTargetMealEntity.setInch(Math.round(Helper.getInch((float) yourTargetMealEntity.getHeight())));
                        yourTargetMealEntity.setFeet(CommonCodeUtils.getFeet((float) yourTargetMealEntity.getHeight()));
                        yourTargetMealEntity.setUnitHeight("Cm");
                    }
                }

                if (cursor.getString(cursor.getColumnIndex("itemName")).equalsIgnoreCase("BMI")){
                   if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("first_value")))){
                       yourTargetMealEntity.setCurrentBMI(Double.parseDouble(cursor.getString(cursor.getColumnIndex("first_value"))));
                       if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("target_value")))){
                           yourTargetMealEntity.setTargetBMI(Double.parseDouble(cursor.getString(cursor.getColumnIndex("target_value"))));
                       }
                   }
                }

                if (cursor.getString(cursor.getColumnIndex("itemName")).equalsIgnoreCase("preference")){
                    if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("target_value")))){
                        String valuePreference = cursor.getString(cursor.getColumnIndex("target_value"));

                        JsonParser parser = new JsonParser();
                        // target_value must be a JSON object containing mealPreference and
                        // bmiTarget objects.
                        JsonObject obj = parser.parse(valuePreference).getAsJsonObject();

                        JsonObject mealPreferenceJsonObject = obj.getAsJsonObject("mealPreference");
                        JsonObject bmiTargetsJsonObject = obj.getAsJsonObject("bmiTarget");

                        entityForMealPreference = gson.fromJson(mealPreferenceJsonObject, EntityForMealPreference.class);

                        // Each calorie key must be present and hold an integer string. A missing
                        // key makes get return null, and the call then throws.
                        yourTargetMealEntity.setBreakfastCalorie(Integer.parseInt(bmiTargetsJsonObject.get("breakfastCalorie").getAsString()));
                        yourTargetMealEntity.setLunchCalorie(Integer.parseInt(bmiTargetsJsonObject.get("lunchCalorie").getAsString()));
                        yourTargetMealEntity.setSnacksCalorie(Integer.parseInt(bmiTargetsJsonObject.get("snacksCalorie").getAsString()));
                        yourTargetMealEntity.setDinnerCalorie(Integer.parseInt(bmiTargetsJsonObject.get("dinnerCalorie").getAsString()));
                        yourTargetMealEntity.setTargetCalorie(Integer.parseInt(bmiTargetsJsonObject.get("targetCalorie").getAsString()));
                        yourTargetMealEntity.setActivity(bmiTargetsJsonObject.get("activity").getAsString());
                        Type arrayList = new TypeToken<ArrayList<ConditionForTarget>>(){}.getType();
                        ArrayList<ConditionForTarget> conditionForTargets = gson.fromJson(bmiTargetsJsonObject.get("conditionForTargets"), arrayList);
                        yourTargetMealEntity.setConditionForTargets(conditionForTargets);
                        yourTargetMealEntity.setEntityForMealPreference(entityForMealPreference);

                    }
                }

            } while (cursor.moveToNext());

        }
        return yourTargetMealEntity;
    }

    @Override
    public ArrayList<CategoryItemName> getEmptyDataForProfile() {
        return getDataForProfile();
    }
}
