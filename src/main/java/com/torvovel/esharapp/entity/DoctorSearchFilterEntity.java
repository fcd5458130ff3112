/*
 * Keeps at most one saved doctor-search filter as a JSON string, together with the day it was
 * saved. insertDoctorSearchFilter compares the stored day from getDate with today's text from
 * getCurrentDate. Only on a new day does it clear the table and write the new filter, so the first
 * save of each day wins. fetchSearchJSON returns whatever filter is stored.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DoctorSearchFilterEntity {

    public static final String TABLE_DOCTOR_SEARCH_FILTER  = "pt_doctor_search_filter";

    public static final String ID = "id";
    public static final String DATA = "data";
    public static final String DATE = "date";
    public static final String DATE_UTC = "date_utc";

    public static  String CREATE_TABLE_DOCTOR_SEARCH_FILTER = "CREATE TABLE IF NOT EXISTS " + TABLE_DOCTOR_SEARCH_FILTER
            + "(" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + DATA +" TEXT ,"
            + DATE + " LONG ,"
            + DATE_UTC + " LONG "
            + " )";


    /**
     * Returns the new row id, or 0 when today's filter already exists or any step throws;
     * exceptions are printed, not rethrown. An empty table makes getDate return "", so the first
     * call always inserts.
     */
    public static long insertDoctorSearchFilter(String filterJsonData, SQLiteDatabase db)
    {
        long id = 0;
        try {
            if (!getDate(db).equalsIgnoreCase(getCurrentDate())) {
                // Deleting first keeps the table at a single row, which fetchSearchJSON and
                // getDate rely on because they read only the first row.
                removeOldData(db);
                ContentValues contentValues = new ContentValues();
                contentValues.put(DATA, filterJsonData);
                // The day is stored as formatted text, so the comparison above is an exact string
                // match.
                contentValues.put(DATE, getCurrentDate());
                contentValues.put(DATE_UTC, new Date().getTime());
                id = db.insert(TABLE_DOCTOR_SEARCH_FILTER, null, contentValues);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Returns the data column of the first row, or "" when the table is empty.
     */
    public static  String fetchSearchJSON(SQLiteDatabase db)
    {
        String searchFilter = "";
        Cursor cursor  = db.rawQuery("Select " + DATA + " from " + TABLE_DOCTOR_SEARCH_FILTER,null);
        if( cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            searchFilter = cursor.getString(0);
        }
        if (cursor != null) cursor.close();
        return searchFilter;
    }

    /**
     * Returns the saved day text of the first row, or "" when the table is empty.
     */
    public static String getDate(SQLiteDatabase db)
    {
        String date = "";
        Cursor cursor = db.rawQuery("Select " + DATE + " from " + TABLE_DOCTOR_SEARCH_FILTER,null);
        if( cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            date = cursor.getString(0);
            cursor.close();
            return date;
        }
        if( cursor != null && cursor.getCount() > 0)
        {
            System.out.println("date=========="+cursor.getString(0));
        }
        if (cursor != null) cursor.close();
        return date;
    }

    /**
     * Formats today as "dd/MMM/yyyy" in the device's default locale, so the month part is a
     * localized abbreviation. A locale change alters the text and makes the next insert treat the
     * day as new.
     */
    public static String getCurrentDate()
    {
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd/MMM/yyyy", Locale.getDefault());
        String formattedDate = format.format(currentTime);
        return formattedDate;
    }


    private static void removeOldData(SQLiteDatabase db)
    {
        String query = "delete from " + TABLE_DOCTOR_SEARCH_FILTER;
        db.execSQL(query);

    }

}
