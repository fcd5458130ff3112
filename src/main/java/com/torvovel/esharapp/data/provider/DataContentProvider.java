/*
 * Backs a content provider with a SQLite database that onCreate opens once and keeps in db for
 * later calls. Inserts go to the patient table. They are answered with a row URI under CONTENT_URI
 * after observers of that URI are notified. The other operations return fixed values or throw.
 */
package com.torvovel.esharapp.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;

public class DataContentProvider extends ContentProvider {

	static final String URL = "content://com.torvovel.esharapp.data.provider/patient";
	static final Uri CONTENT_URI = Uri.parse(URL);

	private static final String AUTHORITY = "com.torvovel.esharapp.data.provider";

	static final int Patient = 1;
	static final int Patient_ID = 2;

	static final UriMatcher uriMatcher;

	static {
		// Maps the bare patient path to Patient (1) and a numeric suffix such as patient/5 to
		// Patient_ID (2); any other URI matches as NO_MATCH.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "patient", Patient);
		uriMatcher.addURI(AUTHORITY, "patient/#", Patient_ID);
	}

	/**
	 * Database specific constant declarations
	 */

	private SQLiteDatabase db;

	private static HashMap<String, String> Patient_PROJECTION_MAP;

	private DbHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new DbHelper(getContext(), "");
		// insert uses this handle, so it relies on onCreate having opened it first.
		db = dbHelper.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		Log.e("Within Query Method", "Within Query Method");
		return null;
	}

	@Override
	public String getType(Uri uri) {
		throw new IllegalArgumentException("Unsupported URI: " + uri);
	}

	@Override
	public Uri insert(Uri uri,  ContentValues values) {
		Log.e("reponse", "Withint Insert Methods");
		// SQLiteDatabase.insert gives the new row ID, or -1 when the row cannot be added.
		long rowid = db.insert("patient", "", values);
		Log.e("rowID",""+rowid);
		if (rowid > 0) {
			Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowid);
			getContext().getContentResolver().notifyChange(_uri, null);

			return _uri;
		}
		throw new SQLException("Failed to add a record into " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new RuntimeException("No content provider URI match.");
	}

}
