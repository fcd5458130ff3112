/*
 * Keeps a list of canned chat message texts in one SQLite table. Rows are added either as five
 * seeded defaults or one at a time, and always start with deleted set to 0.
 * fetchChatsTemplateFromDB reads only rows still at deleted=0 and wraps each text in a
 * MultiSelectList.mItems. deleteTemplatesFromDB sets deleted to 1 on rows whose text equals an
 * item's getName(), so later fetches leave those rows out. The table must first be built from
 * TABLE_CHAT_TEMPLATE_CREATION_STRING.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvovel.esharapp.activity.MultiSelectList;
import com.torvovel.esharapp.utils.Helper;

import java.util.ArrayList;

public class ChatTemplates {

    public final static String KEY_ID = "id";
    public final static String MESSAGE_TEXT = "messgage_text";
    public final static String DELETED = "deleted";
    public final static String STATUS = "status";
    public final static String DATE_CREATED = "date_created";
    public final static String DATE_UPDATED = "date_updated";

    public final static String CHAT_TEMPLATE = "chat_template_patient";

    /**
     * id autoincrements, and both timestamp columns default to SQLite's current timestamp, so
     * inserts that leave the dates out, as addChatsTemplateinDB does, still fill them.
     */
    public final static String TABLE_CHAT_TEMPLATE_CREATION_STRING = "CREATE TABLE " + CHAT_TEMPLATE + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" + "," + MESSAGE_TEXT + " TEXT" + "," + DELETED + " INTEGER" + "," + STATUS + " TEXT" + "," + DATE_CREATED + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL " + "," + DATE_UPDATED + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL" + ")";

    /**
     * Sets every column except id. db.insert gives back the new row id, or -1 if the insert fails,
     * and that value is only logged.
     */
    public static void insertDefaultTemplates(String text, int deleted, String status, String dateCreated, String dateUpdated, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(DATE_CREATED,        dateCreated);
        values.put(DATE_UPDATED,        dateUpdated);
        values.put(STATUS,        status);
        values.put(MESSAGE_TEXT,        text);
        values.put(DELETED,        deleted);
        long id = db.insert(CHAT_TEMPLATE, null, values);
        Log.e("template inserted at :::",  ""+id);
    }

    /**
     * Returns a raw ArrayList with one MultiSelectList.mItems per row where deleted=0, built from
     * the text alone; the id is selected but not used. With no ORDER BY, the list follows whatever
     * order SQLite returns.
     */
    public static ArrayList fetchChatsTemplateFromDB(SQLiteDatabase mDB) {

        Cursor cur = mDB.rawQuery("SELECT id,messgage_text" + " FROM " + CHAT_TEMPLATE + " WHERE deleted=0" , null);
        ArrayList chatTemplateList = new ArrayList();
        Log.e("Within chat template::::", "cur.getCount()::" + cur.getCount());
        // moveToFirst is false for an empty result, so an empty or fully deleted table gives an
        // empty list.
        if (cur.moveToFirst() && cur.getCount() > 0) {
            int i=0;
            do {
                String customTemplateTxt= cur.getString(cur.getColumnIndex(MESSAGE_TEXT));

                MultiSelectList.mItems item = new MultiSelectList.mItems(customTemplateTxt);
                chatTemplateList.add(item);
                Log.e("added @ chatTemplateList.length::", "" + chatTemplateList.size()+"  ::::"+i);
                i++;
            } while (cur.moveToNext());
            cur.close();
        }
        return chatTemplateList;
    }


    /**
     * Only the text and deleted=0 are written, so status stays NULL and both dates take their
     * column defaults.
     */
    public static void addChatsTemplateinDB(String chatTemplateString, SQLiteDatabase mDB) {

        ContentValues values = new ContentValues();
        values.put(MESSAGE_TEXT, chatTemplateString);
        values.put(DELETED,0);
        long i=mDB.insert(CHAT_TEMPLATE,null,values);
        Log.e("inserted at @@@@:::::",""+i);
    }

    // Marks the templates as deleted rather than removing the rows
    public static void deleteTemplatesFromDB(ArrayList<MultiSelectList.mItems> customChatTemplateToDeleteTemp, SQLiteDatabase mDB) {

        // Each item runs its own update that matches on exact text, not id, so one item flags
        // every row with that text, and an item that matches no row updates 0 rows.
        for(int con=0;con<customChatTemplateToDeleteTemp.size();con++) {
            ContentValues values = new ContentValues();
            values.put(DELETED, 1);
            int deleteLong= mDB.update(CHAT_TEMPLATE,values,MESSAGE_TEXT +" = ?",new String[]{customChatTemplateToDeleteTemp.get(con).getName()});
            Log.i("deleted :::::",deleteLong+"::::"+customChatTemplateToDeleteTemp.get(con));
        }
    }

    /**
     * All five seeds share one timestamp from Helper.getCurrentTimeStamp and are stored active and
     * not deleted; nothing checks for existing rows, so calling this twice stores each text twice.
     */
    public static void insertDefaultTemplates(SQLiteDatabase db) {
        String currentTime = Helper.getCurrentTimeStamp();
        insertDefaultTemplates("Having Constipation.", 0, "active" , currentTime, currentTime, db);
        insertDefaultTemplates("My nausea is not going away.", 0, "active" , currentTime, currentTime, db);
        insertDefaultTemplates("Feeling very tired throughout the day.", 0, "active" , currentTime, currentTime, db);
        insertDefaultTemplates("Having swelling in Abdomen and legs.", 0, "active" , currentTime, currentTime, db);
        insertDefaultTemplates("Fever greater than 100 deg F .", 0, "active" , currentTime, currentTime, db);
    }
}
