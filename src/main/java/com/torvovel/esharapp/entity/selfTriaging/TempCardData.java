/*
 * Keeps a temporary cache of objects as Gson JSON strings in temp_card_data, one row per object,
 * keyed by the Opid string in _remark and a numeric uuid in created_on_utc.
 * insert_Into_TempCard_table first deletes every row for the Opid, plus any with a null remark,
 * then writes the new list under the given uuid. The fetch methods read back the rows matching
 * both keys and decode each JSON string into an object. Rows come back in whatever order SQLite
 * returns, since no ORDER BY is given.
 */
package com.torvovel.esharapp.entity.selfTriaging;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.torvovel.esharapp.model.CategoryItemName;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class TempCardData implements Serializable {
    public static final String TEMP_CARDDATA_TABLE = "temp_card_data";
    public static final String ROW_ID = "_id";
    public static final String TEMP_JSON_STRING = "temp_json_string";
    public static final String CREATED_ON_UTC = "created_on_utc";
    public static final String REMARK = "_remark";

    /**
     * created_on_utc is declared LONG, which SQLite gives numeric affinity. The uuid bound as text
     * in the fetch queries is therefore converted before comparing, so "42" matches a stored 42.
     */
    public static String CREATED_TEMP_CARDDATA_TABLE =
            "CREATE TABLE " + TEMP_CARDDATA_TABLE + "(" +
                    ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    TEMP_JSON_STRING + " TEXT ," +
                    CREATED_ON_UTC + " LONG ," +
                    REMARK + " TEXT )";

    public String temp_json;
    public long createdOnUTC;
    public String remark;

    public TempCardData(String temp_json, String remark, long createdOnUTC) {
        this.temp_json = temp_json;
        this.remark = remark;
        this.createdOnUTC = createdOnUTC;
    }

    /**
     * The delete runs before the loop, so each call replaces every earlier row for this Opid under
     * any uuid, not just the given one; an empty list therefore only clears. Gson serializes each
     * element using its runtime class.
     */
    public static void insert_Into_TempCard_table(ArrayList messages,String Opid,Long uuid,SQLiteDatabase db) {
        deleteAllTempData(db,Opid);
        for (int i = 0; i < messages.size(); i++) {
            Gson gson = new Gson();
            String list = gson.toJson(messages.get(i));
            System.out.println("json--------" + list);
            insertItemInTable(list,Opid,uuid,db);
        }
    }


    /**
     * Returns the new row id as an int: -1 if SQLite rejects the insert, or 0 if an exception is
     * caught first. The caller ignores this value.
     */
    private static int insertItemInTable(String jsonStr,String Opid,Long uuid,SQLiteDatabase db) {
        long rowId = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(TempCardData.TEMP_JSON_STRING, jsonStr);
            values.put(TempCardData.CREATED_ON_UTC, uuid);
            values.put(TempCardData.REMARK, Opid);
            rowId = db.insert(TempCardData.TEMP_CARDDATA_TABLE, null, values);
            System.out.println("row-------------"+rowId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) rowId;
    }

    /**
     * Reads the rows matching both keys and decodes each as CategoryItemName; the list is empty
     * when none match.
     */
    public static ArrayList<CategoryItemName> fetchTempCard_Data(String Opid,Long uuid,SQLiteDatabase db) {

        ArrayList<CategoryItemName> categoryItemName = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TempCardData.TEMP_CARDDATA_TABLE +" WHERE "+ TempCardData.REMARK + "=?"
                +" AND "+TempCardData.CREATED_ON_UTC +"=?";

        System.out.println("query------"+selectQuery);

        Cursor mCursor = db.rawQuery(selectQuery, new String[]{String.valueOf(Opid), String.valueOf(uuid)});
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        Gson gson = new Gson();
        if (mCursor.moveToFirst()) {
            do {
                CategoryItemName item = gson.fromJson(mCursor.getString(mCursor.getColumnIndex(TEMP_JSON_STRING)), CategoryItemName.class);
                categoryItemName.add(item);
            } while (mCursor.moveToNext());

            System.out.println("mCursor-----"+mCursor.getCount());
            System.out.println("categoryItemName size-----"+categoryItemName.size());

            mCursor.close();
        }

        return categoryItemName;
    }

    private static int deleteAllTempData(SQLiteDatabase db,String remark) throws SQLException {
        // The IS NULL clause also removes rows stored without a remark, whichever Opid is passed.
        int deleted = db.delete(TempCardData.TEMP_CARDDATA_TABLE, TempCardData.REMARK + " IS NULL OR "+ TempCardData.REMARK +"=?", new String[]{remark});
        System.out.println("deleted------------"+deleted);
        return deleted;
    }

    /**
     * Same lookup as fetchTempCard_Data but decodes into aClass. That class should match the type
     * that was stored, since Gson leaves fields absent from the JSON at their defaults.
     */
    public static ArrayList fetchTempSavedData(String Opid,Long uuid, Class aClass, SQLiteDatabase db) {

        ArrayList categoryItemName = new ArrayList<>();

        String selectQuery = "SELECT * FROM " + TempCardData.TEMP_CARDDATA_TABLE +" WHERE "+ TempCardData.REMARK + "=?"
                +" AND "+TempCardData.CREATED_ON_UTC +"=?";

        System.out.println("query------"+selectQuery);

        Cursor mCursor = db.rawQuery(selectQuery, new String[]{String.valueOf(Opid), String.valueOf(uuid)});
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        Gson gson = new Gson();
        if (mCursor.moveToFirst()) {
            do {
                Object item = gson.fromJson(mCursor.getString(mCursor.getColumnIndex(TEMP_JSON_STRING)), aClass);
                categoryItemName.add(item);
            } while (mCursor.moveToNext());

            System.out.println("mCursor-----"+mCursor.getCount());
            System.out.println("categoryItemName size-----"+categoryItemName.size());

            mCursor.close();
        }

        return categoryItemName;
    }
}
