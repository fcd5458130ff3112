package com.torvovel.esharapp.newdashboardui;
import android.database.Cursor;

import com.torvovel.chartlib.DataEntry;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.model.CategoryItemName;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Builds chart series for a patient's self-monitored items from the local database. Every series
 * is padded so each slot on its axis has an entry, and missing slots hold "0".
 */
public class DrPtSelfMonitoringInterfaceImpl implements DrPtSelfMonitoringInterface {
    private DbHelper dbHelper;

    @Override
    public ArrayList<DataEntry> getDataForSymptomsChart(String itemName, String patientId, String timeFilter) {
        ArrayList<DataEntry> dataList = new ArrayList<DataEntry>();
        // An unknown filter returns an empty list, and a null filter throws NullPointerException
        // from the switch.
        switch (timeFilter) {
            case "D":
                dataList = getChartForSymptomsDays(itemName, patientId);
                break;
            case "W":
                dataList = getChartForSymptomsWeek(itemName, patientId);
                break;
            case "M":
                dataList = getChartForSymptomsMonth(itemName, patientId);
                break;
            case "Y":
                dataList = getChartForSymptomsYear(itemName, patientId);

                break;
        }
        return dataList;
    }

    Gson gson;

    private ArrayList<DataEntry> getDataForWeek(String itemName, String patientId) {
        // Timestamps are epoch milliseconds, so they are divided by 1000.0 before 'unixepoch'.
        // Rows are grouped by local calendar date from seven days back through today. Because
        // max() is the only aggregate, SQLite fills the bare columns from the latest reading of
        // each day.
        String query = "Select value, first_value, last_value, optionValue, minValue, maxValue, max(createdDateTimeUTC) as dated," +
                "(SELECT case cast (strftime('%w', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as integer)" +
                "when 0 then 'Sun'" +
                " when 1 then 'Mon'" +
                " when 2 then 'Tue'" +
                " when 3 then 'Wed'" +
                " when 4 then 'Thu'" +
                " when 5 then 'Fri'" +
                " else 'Sat' end) as title," +
                "strftime('%d-%m-%Y', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime')  as date" +
                " from pt_health_monitoring " +
                "WHERE patient_id = " + patientId + " AND  itemName =  ?" +
                " and julianday(strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime')) >= julianday(datetime( 'now', '-7 day', 'start of day'))" +
                " GROUP By date ORDER by updatedDateTimeUTC";
        // Only itemName is bound as an argument; patientId is part of the SQL text.
        String[] queryArgs = new String[]{itemName};
        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            // Meals come from patient_taken_meal, not pt_health_monitoring. Only active,
            // non-favourite rows up to the current moment are counted, and kcal is summed per meal
            // type. For example, two breakfasts of 250 and 150 kcal give Breakfast = 400.
            query = " SELECT (ptm.created_date_utc) as maximum, sum(ptm.portion_kcal) as first_value, ptm.meal_type as title from patient_taken_meal as ptm WHERE ptm.favourite_status = 0 and ptm.status = 'active' " +
                    " and ptm.created_date_utc<=" + System.currentTimeMillis() + " AND julianday(strftime('%Y-%m-%d', (created_date_utc)/1000.0, 'unixepoch', 'localtime')) >= julianday(datetime(" +
                    "'now', '-7 day', 'start of day'))" +
                    " and ptm.patient_id = " + patientId + " GROUP by ptm.meal_type";
            // The replacement query has no ? placeholder, so no arguments may be bound.
            queryArgs = null;
        } else if (itemName.equalsIgnoreCase("Physical Activity")) {
            // Physical Activity adds up every reading of a day instead of keeping only the latest
            // one.
            query = "Select value, sum(first_value) as first_value, last_value, (SELECT case cast (strftime('%w', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as integer) when 0 then 'Sun' when 1 then 'Mon' when 2 then 'Tue' when 3 then 'Wed' when 4 then 'Thu' when 5 then 'Fri' else 'Sat' end) as title, strftime('%d-%m-%Y', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime')  as date from pt_health_monitoring WHERE patient_id = " + patientId + " AND  itemName = 'Physical Activity' and julianday(strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime')) >= julianday(datetime('now', '-7 day', 'start of day')) GROUP By date ORDER by updatedDateTimeUTC";
            queryArgs = null;
        }
        ArrayList<DataEntry> dataEntry = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        String[] titles = DateFormatSymbols.getInstance().getShortWeekdays();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        List<String> titlesList = new ArrayList<>(Arrays.asList(titles));
        // Index 0 of getShortWeekdays matches no Calendar day constant. Removing it leaves Sunday
        // at index 0 through Saturday at index 6. Calendar numbers Sunday as 1, so on a Wednesday
        // dayOfWeek is 4, and rotating by -4 gives [Thu, Fri, Sat, Sun, Mon, Tue, Wed].
        titlesList.remove(0);
        // order the weekday names so that the list ends with today
        Collections.rotate(titlesList, -dayOfWeek);
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, queryArgs);
        // An empty result still produces a full axis, because the padding below fills every slot
        // with "0".
        if (cursor == null || cursor.getCount() <= 0) {

        } else {
            List<String> cursorColumns = Arrays.asList(cursor.getColumnNames());

            cursor.moveToFirst();
            do {
                List<String> finalCursorColumns = cursorColumns;
                // When the query has no last_value column, "" is passed instead. Only null is
                // turned into "0" later, so a Blood Pressure entry would keep "".
                dataEntry.add(getDataFromCursor(cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("first_value")),
                        finalCursorColumns.contains("last_value") ? cursor.getString(cursor.getColumnIndex("last_value")) : "", itemName));
            } while (cursor.moveToNext());
        }

        // Meal charts always return these six slots in this fixed order, each starting at "0". A
        // row fills the slot whose title equals its meal type, and meal types outside the six are
        // not shown.
        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            ArrayList<DataEntry> dataEntryList = new ArrayList<>();
            dataEntryList.add(getDataFromCursor("Breakfast", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Lunch", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Snacks", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Dinner", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Beverages", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Fruits & Dessert", null, null, itemName));

            if (dataEntry.size() > 0) {
                for (int i = 0; i < dataEntry.size(); i++) {
                    String axis = dataEntry.get(i).getxAxis();
                    if (dataEntryList.stream().anyMatch(x -> x.getxAxis().equalsIgnoreCase(axis))) {
                        dataEntryList.get(dataEntryList.stream().map(y -> y.getxAxis()).collect(Collectors.toList()).indexOf(axis)).setyAxisValue1(dataEntry.get(i).getyAxisValue1());
                    }
                }
            }
            return dataEntryList;

        } else {

            if (dataEntry.size() < 7) {
                // Each missing weekday is inserted at its own index in titlesList. This works only
                // if the query rows already follow the same oldest-to-today order. The add(i, ...)
                // call stays in range because every earlier index is either matched or has just
                // been filled.
                for (int i = 0; i < titlesList.size(); i++) {
                    String t = titlesList.get(i);
                    if (dataEntry.stream().noneMatch(x -> x.getxAxis().equalsIgnoreCase(t))) {
                        dataEntry.add(i, getDataFromCursor(t, null, null, itemName));
                    }
                }
            }
            return dataEntry;
        }

    }

    /**
     * Lets callers build entries with the same null-to-"0" rule used for query rows.
     */
    @Override
    public DataEntry getDataEntry(String title, String cursor, String cursor1, String itemName) {
        return getDataFromCursor(title, cursor, cursor1, itemName);
    }

    /**
     * Blood Pressure and BP entries carry two values; every other item carries only the first, and
     * cursor1 is ignored. A null value becomes "0", so padded slots plot as zero.
     */
    private DataEntry getDataFromCursor(String title, String cursor, String cursor1, String itemName) {
        DataEntry dataEntry;
        if (itemName.equalsIgnoreCase("Blood Pressure") || itemName.equalsIgnoreCase("BP")) {
            dataEntry = new DataEntry(title, cursor == null ? "0" : cursor, cursor1 == null ? "0" : cursor1);
        } else {
            dataEntry = new DataEntry(title, cursor == null ? "0" : cursor);
        }

        return dataEntry;
    }

    private ArrayList<DataEntry> getDataForMonth(String itemName, String patientId) {

        // Covers the current calendar month in local dates and keeps the latest reading per day.
        // The title is the zero-padded day, "01" to "31", which matches the "dd" labels used for
        // padding.
        String query = "Select minValue, maxValue, first_value, last_value, optionValue, value, max(createdDateTimeUTC),strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime')  as date,strftime('%d', (createdDateTimeUTC)/1000.0, 'unixepoch', 'localtime')  as title from pt_health_monitoring WHERE patient_id = " + patientId + " AND  itemName = ? and date BETWEEN (strftime('%Y-%m-%d', 'now', 'start of month', 'localtime'))" +
                " and (strftime('%Y-%m-%d', 'now','+1 month', 'start of month', '-1 day', 'localtime')) GROUP By date ORDER by updatedDateTimeUTC";
        String[] queryArgs = new String[]{itemName};
        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            query = " SELECT (ptm.created_date_utc) as maximum, sum(ptm.portion_kcal) as first_value, ptm.meal_type as title from patient_taken_meal as ptm WHERE ptm.favourite_status = 0 and ptm.status = 'active'" +
                    " and strftime('%Y-%m-%d', (maximum)/1000, 'unixepoch', 'localtime') BETWEEN (strftime('%Y-%m-%d', 'now', 'start of month'))" +
                    " and (strftime('%Y-%m-%d', 'now', '+1 month', 'start of month', '-1 day'))" +
                    " and ptm.created_date_utc<=" + System.currentTimeMillis() + " AND ptm.patient_id = " + patientId + " GROUP by ptm.meal_type";
            queryArgs = null;
        } else if (itemName.equalsIgnoreCase("Physical Activity")) {
            query = "Select  sum(first_value) as first_value, last_value, optionValue, value, max(createdDateTimeUTC), strftime('%Y-%m-%d', (createdDateTimeUTC)/1000.0, 'unixepoch')  as date, CAST(strftime('%d', (createdDateTimeUTC)/1000.0, 'unixepoch') as INTEGER)  as title from pt_health_monitoring WHERE patient_id = " + patientId + " AND  itemName = 'Physical Activity' and date BETWEEN (strftime('%Y-%m-%d', 'now', 'start of month'))" +
                    " and (strftime('%Y-%m-%d', 'now', '+1 month', 'start of month', '-1 day')) GROUP By date ORDER by updatedDateTimeUTC";
            queryArgs = null;
        }
        ArrayList<DataEntry> dataEntry = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        // In a 30-day month this is 30, and the minimum is 1, so the loop below walks days 1 to
        // 30.
        int noOfDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int startValueForMonth = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd");

        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, queryArgs);
        if (cursor == null || cursor.getCount() <= 0) {

        } else {
            List<String> cursorColumns = Arrays.asList(cursor.getColumnNames());
            cursor.moveToFirst();
            do {
                List<String> finalCursorColumns = cursorColumns;
                dataEntry.add(getDataFromCursor(cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("first_value")),
                        finalCursorColumns.contains("last_value") ? cursor.getString(cursor.getColumnIndex("last_value")) : "", itemName));


            } while (cursor.moveToNext());
        }

        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            ArrayList<DataEntry> dataEntryList = new ArrayList<>();
            dataEntryList.add(getDataFromCursor("Breakfast", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Lunch", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Snacks", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Dinner", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Beverages", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Fruits & Dessert", null, null, itemName));

            if (dataEntry.size() > 0) {
                for (int i = 0; i < dataEntry.size(); i++) {
                    String axis = dataEntry.get(i).getxAxis();
                    if (dataEntryList.stream().anyMatch(x -> x.getxAxis().equalsIgnoreCase(axis))) {
                        dataEntryList.get(dataEntryList.stream().map(y -> y.getxAxis()).collect(Collectors.toList()).indexOf(axis)).setyAxisValue1(dataEntry.get(i).getyAxisValue1());
                    }
                }
            }
            return dataEntryList;

        } else {
            // Starts the calendar at day 1 so each loop pass formats the day whose index it fills.
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));

            if (dataEntry.size() < noOfDaysInMonth) {

                for (int i = startValueForMonth; i <= noOfDaysInMonth; i++) {
                    String dateItm = dateFormat.format(calendar.getTime());
                    if (dataEntry.stream().noneMatch(y -> y.getxAxis().equalsIgnoreCase(dateItm)))
                        dataEntry.add(i - 1, getDataFromCursor(dateItm, null, null, itemName));
                    calendar.add(Calendar.DATE, 1);
                }
            }
            return dataEntry;
        }
    }

    private ArrayList<DataEntry> getDataForYear(String itemName, String patientId) {

        // The inner query averages readings per day, and the outer one averages those daily values
        // per month. For example, March days averaging 120 and 130 give first_value 125. The value
        // column joins both averages with "/", and when there is no second average, coalesce
        // leaves only the first.
        String query = "Select maxtime, minValue, maxValue, optionValue, round(avg(averageperday), 0) as first_value, round(avg(averageperday1), 0) as last_value, CAST(avg(averageperday) as TEXT) ||" +
                " coalesce('/' || CAST(avg(averageperday1) as Text), '') as value, (SELECT case cast (strftime('%m', (maxtime)/1000.0, 'unixepoch', 'localtime') as integer)" +
                " when 1 then 'Jan'" +
                " when 2 then 'Feb'" +
                " when 3 then 'Mar'" +
                " when 4 then 'Apr'" +
                " when 5 then 'May'" +
                " when 6 then  'Jun'" +
                " when 7 then 'Jul'" +
                " when 8 then 'Aug'" +
                " when 9 then 'Sep'" +
                " when 10 then 'Oct'" +
                " when 11 then 'Nov'" +
                " else 'Dec' end) as title" +
                " from (Select avg(first_value) as averageperday, avg(last_value) as averageperday1, minValue, maxValue, optionValue, max(updatedDateTimeUTC) as maxtime," +
                "\nstrftime('%m', (max(updatedDateTimeUTC))/1000.0, 'unixepoch') as month, strftime('%d-%m-%Y', (updatedDateTimeUTC)/1000.0, 'unixepoch')  as date" +
                " from pt_health_monitoring WHERE  patient_id = " + patientId + " AND itemName = ? and  strftime('%Y', 'now', 'localtime') = strftime('%Y', (updatedDateTimeUTC)/1000.0, 'unixepoch') GROUP By date ORDER by month) GROUP by month ";
        String[] queryArgs = new String[]{itemName};
        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            query = "SELECT (ptm.created_date_utc) as maximum, sum(ptm.portion_kcal) as first_value, ptm.meal_type as title from patient_taken_meal as ptm WHERE ptm.favourite_status = 0" +
                    " and ptm.created_date_utc<=" + System.currentTimeMillis() + " and ptm.status = 'active' and strftime('%Y', 'now', 'localtime') = strftime('%Y', (ptm.created_date_utc)/1000.0, 'unixepoch') and ptm.patient_id = " + patientId + " GROUP by ptm.meal_type";
            queryArgs = null;
        } else if (itemName.equalsIgnoreCase("Physical Activity")) {
            // Physical Activity totals per day and then sums the daily totals per month, rather
            // than averaging.
            query = "Select maxtime, round(sum(averageperday), 0)  as first_value, last_value, (SELECT case cast (strftime('%m', (maxtime)/1000.0, 'unixepoch', 'localtime') as integer) when 1 then 'Jan' when 2 then 'Feb' when 3 then 'Mar' when 4 then 'Apr' when 5 then 'May' when 6 then 'Jun' when 7 then 'Jul' when 8 then 'Aug' when 9 then 'Sep' when 10 then 'Oct' when 11 then 'Nov' else 'Dec' end) as title from (Select sum(first_value) as averageperday, max(updatedDateTimeUTC) as maxtime, strftime('%m', (max(updatedDateTimeUTC))/1000.0, 'unixepoch') as month, strftime('%d-%m-%Y', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as date, last_value from pt_health_monitoring WHERE patient_id = " + patientId + " AND itemName = 'Physical Activity' and strftime('%Y', 'now', 'localtime') = strftime('%Y', (updatedDateTimeUTC)/1000.0, 'unixepoch') GROUP By date ORDER by month) GROUP by month";
            queryArgs = null;

        }
        DateFormatSymbols dateFormatSymbols = new DateFormatSymbols();
        String[] monthsTitle = dateFormatSymbols.getShortMonths();
        List<String> monthsList = new ArrayList<>(Arrays.asList(monthsTitle));
        ArrayList<DataEntry> dataEntry = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, queryArgs);
        if (cursor == null || cursor.getCount() <= 0) {

        } else {
            List<String> cursorColumns = Arrays.asList(cursor.getColumnNames());
            cursor.moveToFirst();
            do {

                DataEntry dataInfo = getDataFromCursor(cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(cursor.getColumnIndex("first_value")),
                        cursorColumns.contains("last_value") ? cursor.getString(cursor.getColumnIndex("last_value")) : "", itemName);

                dataEntry.add(dataInfo);
            } while (cursor.moveToNext());
        }

        if (itemName.equalsIgnoreCase("Nutrition") || itemName.equalsIgnoreCase("Diet")) {
            ArrayList<DataEntry> dataEntryList = new ArrayList<>();
            dataEntryList.add(getDataFromCursor("Breakfast", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Lunch", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Snacks", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Dinner", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Beverages", null, null, itemName));
            dataEntryList.add(getDataFromCursor("Fruits & Dessert", null, null, itemName));

            if (dataEntry.size() > 0) {
                for (int i = 0; i < dataEntry.size(); i++) {
                    String axis = dataEntry.get(i).getxAxis();
                    if (dataEntryList.stream().anyMatch(x -> x.getxAxis().equalsIgnoreCase(axis))) {
                        dataEntryList.get(dataEntryList.stream().map(y -> y.getxAxis()).collect(Collectors.toList()).indexOf(axis)).setyAxisValue1(dataEntry.get(i).getyAxisValue1());
                    }
                }
            }
            return dataEntryList;

        } else {

            if (dataEntry.size() < monthsList.size()) {

                // Walks the month names in order and inserts each missing one at its own index, so
                // the year starts with January. Matching is by text with case ignored.
                for (int i = 0; i < monthsList.size(); i++) {
                    String month = monthsList.get(i);
                    if (dataEntry.stream().noneMatch(y -> y.getxAxis().toString().equalsIgnoreCase(month))) {
                        dataEntry.add(i, getDataFromCursor(month, null, null, itemName));
                    }
                }
            }

            return dataEntry;
        }
    }

    ArrayList<DataEntry> getChartForSymptomsDays(String itemName, String patientId) {
        // Readings are bucketed by local hour "00" to "23". Only the day of the most recent
        // reading of this item is shown, and within each hour the latest reading with an
        // optionValue is used.
        String query = "Select  optionValue, strftime('%H', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') as title, max(updatedDateTimeUTC) from" +
                " pt_health_monitoring where patient_id = " + patientId + "  AND itemName = ? and strftime('%Y-%m-%d', (updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime')" +
                " = (Select  strftime('%Y-%m-%d', max(updatedDateTimeUTC)/1000.0, 'unixepoch', 'localtime') from pt_health_monitoring  where itemName = ? ) and optionValue is not NULL  group by title";

        ArrayList<DataEntry> dataEntryForHour = new ArrayList<>();
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(query, new String[]{itemName, itemName});
        if (cursor == null || cursor.getCount() <= 0) {

        } else {
            cursor.moveToFirst();
            do {
                String cursorForOptionValue = cursor.getString(cursor.getColumnIndex("optionValue"));
                // optionValue must hold a JSON array. Only the first option's id is plotted, and
                // an empty array adds no entry for that hour.
                JsonArray jsonElement = new JsonParser().parse(cursorForOptionValue).getAsJsonArray();
                Type listType = new TypeToken<ArrayList<CategoryItemName.OptionValue>>() {
                }.getType();
                ArrayList<CategoryItemName.OptionValue> optionValues = gson.fromJson(jsonElement, listType);

                if (optionValues != null && optionValues.size() > 0) {

                    String titleVal = cursor.getString(cursor.getColumnIndex("title"));
                    String value = optionValues.get(0).getId();


                    DataEntry info = getDataFromCursor(titleVal, value, null, itemName);

                    // The id must parse as a number, otherwise parseFloat throws. An id of 0 is
                    // flagged with setValNone so it can be told apart from a padded hour.
                    float f = Float.parseFloat(value);
                    if (f == 0) {
                        info.setValNone(true);
                    }

                    dataEntryForHour.add(info);
                }


            } while (cursor.moveToNext());
        }


        if (dataEntryForHour.size() < 23) {
            // Inserting at index i keeps the hours ascending, since group by title returns them in
            // order.
            for (int i = 0; i < 24; i++) {
                String hourIndex = String.valueOf(i);
                // Pads single digits to two so the labels match the '%H' titles, for example 7
                // becomes "07".
                if (hourIndex.length() == 1) {
                    hourIndex = "0" + hourIndex;
                }

                String Temp = hourIndex;
                if (dataEntryForHour.stream().noneMatch(y -> y.getxAxis().equalsIgnoreCase(Temp)))
                    dataEntryForHour.add(i, getDataFromCursor(hourIndex, null, null, itemName));
            }
        }
        return dataEntryForHour;
    }

}
