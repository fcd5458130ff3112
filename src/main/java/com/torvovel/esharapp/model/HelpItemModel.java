/*
 * Holds one help entry (server row id, URL, URL type and subject) and has static helpers that
 * store a list of entries in a local SQLite table and read them back. TABLE_HELP_STRING has to be
 * run on the database before either helper is used, because both name the table directly. Insert
 * stamps each row with the current time. Read fills only the four entry fields and skips the local
 * _ID and the sync time.
 */
package com.torvovel.esharapp.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

public class HelpItemModel {
	int serverrowId;
	String url;
	String url_type;
	String subject;
	
	
	public HelpItemModel(){
		
	}
	public HelpItemModel(int serverrowId,String url,String url_type,String subject){
		this.serverrowId=serverrowId;
		this.url=url;
		this.url_type=url_type;
		this.subject=subject;
	}


	public int getServerrowId() {
		return serverrowId;
	}
	public void setServerrowId(int serverrowId) {
		this.serverrowId = serverrowId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl_type() {
		return url_type;
	}
	public void setUrl_type(String url_type) {
		this.url_type = url_type;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	/**local Data Base**/
	public static final String TABLE_HELP="pt_help_detail";
	/**
	 * Local autoincrement key, separate from the server row id; getHelpData does not read it back.
	 */
	public static final String KEY_ID="_ID";
	public static final String KEY_SERVER_ROW_ID="serverrowId";
	public static final String KEY_URL="url";
	public static final String KEY_URL_TYPE="url_type";
	public static final String KEY_SUBJECT="subject";
	public static final String KEY_SYNC_DATE_TIME = "syncDateTime";

	/**
	 * SQLite has no LONG storage class, so the sync time column gets numeric affinity.
	 */
	public static final String TABLE_HELP_STRING = "CREATE TABLE "+TABLE_HELP+" ("+KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
			+ ","+KEY_SERVER_ROW_ID+" INTEGER"
			+ ","+KEY_URL+" TEXT"
			+ ","+KEY_URL_TYPE+" TEXT"
			+ ","+KEY_SUBJECT+" TEXT"
			+ ","+KEY_SYNC_DATE_TIME+" LONG"+")";
	
	/**
	 * Returns the row id of the last insert only: an empty list returns 0, and a failed insert
	 * returns -1. For example, three entries put into a new table return 3.
	 */
	public static long insertHelpDataIntoLocalDB(ArrayList<HelpItemModel> helpData,SQLiteDatabase mDb){
		
		Long inserRowId=(long) 0;
		
		for (int i = 0; i < helpData.size(); i++) {
			
			ContentValues helpRec=new ContentValues();
			helpRec.put(KEY_SERVER_ROW_ID, helpData.get(i).getServerrowId());
			helpRec.put(KEY_URL, helpData.get(i).getUrl());
			helpRec.put(KEY_URL_TYPE, helpData.get(i).getUrl_type());
			helpRec.put(KEY_SUBJECT, helpData.get(i).getSubject());
			// The time is taken once per row, so rows in one batch can differ by a few
			// milliseconds.
			helpRec.put(KEY_SYNC_DATE_TIME, new Date().getTime());
			
			inserRowId=mDb.insert(TABLE_HELP, null, helpRec);
			
			Log.e(inserRowId.toString(), "This is inserted Row ID");
		}
		return inserRowId;
	}
	
	
	/**
	 * Returns every row in the table with no ORDER BY, so duplicates are kept. An empty table
	 * gives an empty list, not null.
	 */
	public static ArrayList<HelpItemModel> getHelpData(SQLiteDatabase mDb) throws SQLException {

		ArrayList<HelpItemModel> phyicianDetail = new ArrayList<HelpItemModel>();
		String sql = "SELECT * FROM " + TABLE_HELP;
		
		Cursor mCursor = mDb.rawQuery(sql, null);

		// The cursor starts before the first row, so moveToFirst must run before the do-while. The
		// count check keeps an empty result from being read.
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			do {
				HelpItemModel htmData = new HelpItemModel();
				htmData.setServerrowId(mCursor.getInt(mCursor.getColumnIndex(KEY_SERVER_ROW_ID)));
				htmData.setUrl(mCursor.getString(mCursor.getColumnIndex(KEY_URL)));
				htmData.setUrl_type(mCursor.getString(mCursor.getColumnIndex(KEY_URL_TYPE)));
				htmData.setSubject(mCursor.getString(mCursor.getColumnIndex(KEY_SUBJECT)));
				phyicianDetail.add(htmData);
			} while (mCursor.moveToNext());

		}
		if (mCursor != null) {
			mCursor.close();
		}
		return phyicianDetail;
	}

}
