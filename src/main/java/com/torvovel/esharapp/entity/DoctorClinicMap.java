/*
 * Defines the SQLite table that links a patient to a doctor and clinic, plus static helpers that
 * read it directly and write it through a content resolver. The main path is
 * insertIntoDoctorClinicMap: a JSON array from the caller is turned, element by element, into
 * PtMobAppointmentVO objects with Gson. Each object's patient, doctor and clinic ids are looked up
 * on the readable database, and the object is then inserted or updated through
 * PatientEntityContentProvider's URI. insertOfflineDoctorClinicMap runs the same check for a
 * single object but only ever inserts. getDoctorClinicList reads back one entry per doctor and
 * clinic pair.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the schema of the doctor_clinic_map table and static helpers that look up, insert and
 * update its rows. Callers check patient, doctor and clinic ids together before choosing between
 * the new-record and update paths.
 */
public class DoctorClinicMap implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Table name shared by the CREATE statement, every raw query below, and addPrefix.
	 */
	public static final String TABLE_DOCTOR_CLINIC__PATIENT_MAP = "doctor_clinic_map";
	public static final String KEY_ID = "id";
	public static final String ALIAS_KEY_ID = "_id";
	public static final String KEY_DOCTOR_ID = "doctor_id";
	public static final String KEY_CLINIC_ID = "clinic_id";
	public static final String KEY_STATUS = "status";
	public static final String KEY_PATIENT_ID = "patient_id";
	/**
	 * doctor_clinic_map_id is separate from the local autoincrement id;
	 * updateExistingDocClinicMapRecord matches rows by this column, not by id.
	 */
	public static final String KEY_DOCTOR_CLINIC_MAP_ID = "doctor_clinic_map_id";
	public static final String KEY_DOCTOR_NAME = "doctor_name";
	public static final String KEY_DOCTOR_CLINIC_COMBINATION = "doctor_clinic_combination";
	public static final String KEY_CLINIC_NAME = "clinic_name";
	public static final String KEY_CURRENT_DATE_TIME = "current_date";
	public static final String KEY_UPDATED_DATE_TIME = "updated_date";
	public static final String KEY_CURRENT_DATE_TIME_UTC = "current_date_utc";
	public static final String KEY_UPDATED_DATE_TIME_UTC = "updated_date_utc";
	public static final String KEY_STATE = "state";

	/**
	 * Six columns are INTEGER NOT NULL (doctor_id, id, clinic_id, status, patient_id,
	 * doctor_clinic_map_id), so an insert whose ContentValues holds null for any of the five
	 * supplied ones is rejected by SQLite. The two UTC columns are declared "Long", which under
	 * SQLite's affinity rules gives NUMERIC affinity, so the millisecond values stored by the
	 * insert stay integers.
	 */
	public static final String TABLE_DOCTOR_CLINIC__PATIENT_MAP_STRING = "CREATE TABLE " + TABLE_DOCTOR_CLINIC__PATIENT_MAP + "(" + KEY_DOCTOR_ID + " INTEGER NOT NULL," + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + KEY_CLINIC_ID + " INTEGER NOT NULL," + KEY_STATUS + " INTEGER NOT NULL," + KEY_PATIENT_ID + " INTEGER NOT NULL," + KEY_DOCTOR_CLINIC_MAP_ID + " INTEGER NOT NULL," + KEY_DOCTOR_NAME + " TEXT ," + KEY_DOCTOR_CLINIC_COMBINATION + " TEXT ," + KEY_CLINIC_NAME + " TEXT ," + KEY_CURRENT_DATE_TIME + " TEXT ," + KEY_UPDATED_DATE_TIME + " TEXT ," + KEY_CURRENT_DATE_TIME_UTC + " Long ," + KEY_UPDATED_DATE_TIME_UTC + " Long ," + KEY_STATE + " TEXT" + ")";


	/**
	 * Returns 1 when at least one row matches all three ids, otherwise 0, including when rawQuery
	 * yields no cursor. The ids are ints, so they are concatenated into the SQL without quoting.
	 */
	public static int isDoctorClinicMapIDExist(int patient_id, int doctorId, int clinicId,
	                                           SQLiteDatabase db) {
		// Whole rows are selected and only their number is used.
		String countQuery = "select * from " + DoctorClinicMap.TABLE_DOCTOR_CLINIC__PATIENT_MAP + " where " + KEY_DOCTOR_ID + "=" + doctorId + " and " + KEY_PATIENT_ID + "=" + patient_id + " and " + KEY_CLINIC_ID + "=" + clinicId;
		Cursor cursor = db.rawQuery(countQuery, null);
		if (cursor == null) {
			return 0;
		}
		int count = cursor.getCount();
		// The cursor is closed before the count is compared, so both return paths release it.
		cursor.close();
		if (count > 0) {
			return 1;
		} else {
			System.out.println("isDoctorClinicMapIDExist-->" + count);
			return 0;
		}
	}
	/**
	 * Does nothing for a null or empty array. getJSONObject throws JSONException if an element is
	 * not an object, which stops the loop with earlier elements already written. A match on the
	 * patient, doctor and clinic triple sends the element to the update path, which then selects
	 * rows by the incoming doctorClinicMapId instead.
	 */
	public static void insertIntoDoctorClinicMap(JSONArray docClinicMap,
	                                             SQLiteDatabase writableDb, SQLiteDatabase readableDB, Context context, ContentResolver cr) throws JSONException {
		List<PtMobAppointmentVO> doctorClinicAgainstPtVisitList = new ArrayList<PtMobAppointmentVO>();
		Gson gson = new Gson();
		if (docClinicMap != null && docClinicMap.length() > 0) {
			for (int i = 0; i < docClinicMap.length(); i++) {
				JSONObject jsonDoctorClinicList = docClinicMap.getJSONObject(i);
				// Each element is serialized back to a string and parsed by Gson, which fills
				// PtMobAppointmentVO fields whose names match the JSON keys.
				PtMobAppointmentVO ptMobAppVOForImageDoc = gson.fromJson(jsonDoctorClinicList.toString(), PtMobAppointmentVO.class);
				System.out.println("ptID" + ptMobAppVOForImageDoc.getPtId() + "doctor id" + ptMobAppVOForImageDoc.getApptDocId() + "clinicId" + ptMobAppVOForImageDoc.getApptClinicId());
				int intIdExists = isDoctorClinicMapIDExist(ptMobAppVOForImageDoc.getPtId()
						, ptMobAppVOForImageDoc.getApptDocId(), ptMobAppVOForImageDoc.getApptClinicId(), readableDB);
				if (intIdExists == 0) {
					insertNewDocClinicMapRecord(ptMobAppVOForImageDoc, writableDb, context, cr);
				} else {
					System.out.println("Updating" + ptMobAppVOForImageDoc.getApptDate());
					updateExistingDocClinicMapRecord(ptMobAppVOForImageDoc, writableDb, cr);
				}
			}
		}
	}
	/**
	 * Writes a new row with the created and updated columns both set to the current time. The text
	 * columns hold Timestamp.toString() in the local zone (yyyy-mm-dd hh:mm:ss.fffffffff). The
	 * _utc columns hold epoch milliseconds. Each value calls new Date() separately, so the four
	 * can differ by a few milliseconds.
	 */
	public static void insertNewDocClinicMapRecord(PtMobAppointmentVO ptMobAppVONewDoc, SQLiteDatabase writableDb, Context context,
	                                               ContentResolver cr) {
		System.out.println("inserting doctor clinic map");
		ContentValues values = new ContentValues();
		values.put(DoctorClinicMap.KEY_DOCTOR_CLINIC_MAP_ID, ptMobAppVONewDoc.getDoctorClinicMapId());
		values.put(DoctorClinicMap.KEY_DOCTOR_ID, ptMobAppVONewDoc.getApptDocId());
		values.put(DoctorClinicMap.KEY_CLINIC_ID, ptMobAppVONewDoc.getApptClinicId());
		values.put(DoctorClinicMap.KEY_DOCTOR_NAME, ptMobAppVONewDoc.getApptPhysio());
		values.put(DoctorClinicMap.KEY_CLINIC_NAME, ptMobAppVONewDoc.getApptClinic());
		values.put(DoctorClinicMap.KEY_DOCTOR_CLINIC_COMBINATION, ptMobAppVONewDoc.getDoctorClinicCombination());
		values.put(DoctorClinicMap.KEY_STATE, ptMobAppVONewDoc.getDoctorClinicMapState());
		values.put(DoctorClinicMap.KEY_STATUS, ptMobAppVONewDoc.getDoctorClinicMapStatus());
		values.put(DoctorClinicMap.KEY_CURRENT_DATE_TIME, new Timestamp(new Date().getTime()).toString());
		values.put(DoctorClinicMap.KEY_UPDATED_DATE_TIME, new Timestamp(new Date().getTime()).toString());
		values.put(DoctorClinicMap.KEY_CURRENT_DATE_TIME_UTC, new Timestamp(new Date().getTime()).getTime());
		values.put(DoctorClinicMap.KEY_UPDATED_DATE_TIME_UTC, new Timestamp(new Date().getTime()).getTime());
		values.put(DoctorClinicMap.KEY_PATIENT_ID, ptMobAppVONewDoc.getPtId());
		// The row goes through the content provider URI, not writableDb, and the returned Uri is
		// not kept.
		cr.insert(PatientEntityContentProvider.DOCTOR_LIST_AGAINST_PT_VISIT_URI, values);
	}

	/**
	 * Boolean overload that matches on a single key. A map id of 0 switches the lookup to
	 * doctor_id alone, and any other map id ignores doctorId. For example, (0, 7) runs "where
	 * doctor_id=7", while (12, 7) runs "where doctor_clinic_map_id=12".
	 */
	public static boolean isDoctorClinicMapIDExist(int doctorClinicMapId, int doctorId, SQLiteDatabase readableDB) {
		String countQuery = "";
		if (doctorClinicMapId == 0) {
			countQuery = "select * from " + DoctorClinicMap.TABLE_DOCTOR_CLINIC__PATIENT_MAP + " where " + KEY_DOCTOR_ID + "=" + doctorId;
		} else {
			countQuery = "select * from " + DoctorClinicMap.TABLE_DOCTOR_CLINIC__PATIENT_MAP + " where " + KEY_DOCTOR_CLINIC_MAP_ID + "=" + doctorClinicMapId;
		}
		Cursor cursor = readableDB.rawQuery(countQuery, null);
		boolean isPresent;
		if (cursor.getCount() > 0) {
			isPresent = true;
		} else {
			isPresent = false;
		}
		// The row count is logged on both outcomes, before the cursor is closed.
		System.out.println("isDoctorClinicMapIDExist-->" + cursor.getCount());
		cursor.close();
		return isPresent;
	}

	/**
	 * Leaves current_date and current_date_utc out of the values, so a row keeps its creation time
	 * and only the updated columns advance. The map id is bound as a ? argument rather than
	 * concatenated, and a count of 0 means no row carried that map id.
	 */
	private static void updateExistingDocClinicMapRecord(PtMobAppointmentVO ptMobAppVOUpdateDoc, SQLiteDatabase writableDb, ContentResolver cr) {
		System.out.println("updating doctor clinic map");
		ContentValues values = new ContentValues();
		values.put(DoctorClinicMap.KEY_DOCTOR_ID, ptMobAppVOUpdateDoc.getApptDocId());
		values.put(DoctorClinicMap.KEY_CLINIC_ID, ptMobAppVOUpdateDoc.getApptClinicId());
		values.put(DoctorClinicMap.KEY_DOCTOR_NAME, ptMobAppVOUpdateDoc.getApptPhysio());
		values.put(DoctorClinicMap.KEY_CLINIC_NAME, ptMobAppVOUpdateDoc.getApptClinic());
		values.put(DoctorClinicMap.KEY_DOCTOR_CLINIC_COMBINATION, ptMobAppVOUpdateDoc.getDoctorClinicCombination());
		values.put(DoctorClinicMap.KEY_STATE, ptMobAppVOUpdateDoc.getDoctorClinicMapState());
		values.put(DoctorClinicMap.KEY_STATUS, ptMobAppVOUpdateDoc.getDoctorClinicMapStatus());
		values.put(DoctorClinicMap.KEY_PATIENT_ID, ptMobAppVOUpdateDoc.getPtId());
		values.put(DoctorClinicMap.KEY_UPDATED_DATE_TIME, new Timestamp(new Date().getTime()).toString());
		values.put(DoctorClinicMap.KEY_UPDATED_DATE_TIME_UTC, new Timestamp(new Date().getTime()).getTime());
		String selection = DoctorClinicMap.KEY_DOCTOR_CLINIC_MAP_ID + " = ?";
		String[] selectionArgs = {String.valueOf(ptMobAppVOUpdateDoc.getDoctorClinicMapId())};
		int updCount = cr.update(PatientEntityContentProvider.DOCTOR_LIST_AGAINST_PT_VISIT_URI, values, selection,
				selectionArgs);
		System.out.println("Update Update-->" + updCount);
	}

	/**
	 * Qualifies a column with the table name, e.g. addPrefix("doctor_id") gives
	 * "doctor_clinic_map.doctor_id". This is needed inside the correlated subquery, where
	 * patient_on_radar_entity has columns with the same names.
	 */
	public static String addPrefix(String fieldName) {
		return TABLE_DOCTOR_CLINIC__PATIENT_MAP + "." + fieldName;
	}

	/**
	 * Returns one VO per distinct doctor and clinic pair that has no row with the same pair in
	 * patient_on_radar_entity. The query applies only that condition, and patientId is copied into
	 * every returned VO through setPtId.
	 */
	public static ArrayList<PtMobAppointmentVO> getDoctorClinicList(int patientId, SQLiteDatabase readableDB) throws Exception {
		Cursor cursor = null;

		// GROUP BY collapses repeated pairs, and SQLite fills the other selected columns from one
		// row of each group. ORDER BY id DESC puts the groups in descending id order. Example:
		// rows (doctor 3, clinic 5) twice and (doctor 4, clinic 5) once, with (clinic 5, doctor 4)
		// in patient_on_radar_entity, yield a single VO for doctor 3 at clinic 5.
		String query = "SELECT " + addPrefix(KEY_DOCTOR_ID) + " , " + addPrefix(KEY_CLINIC_ID) + " , " + addPrefix(KEY_DOCTOR_NAME) + " , " + addPrefix(KEY_CLINIC_NAME)+ " , " + addPrefix(KEY_DOCTOR_CLINIC_COMBINATION)+ " , " + addPrefix(KEY_DOCTOR_CLINIC_MAP_ID)+" FROM " + DoctorClinicMap.TABLE_DOCTOR_CLINIC__PATIENT_MAP + " WHERE NOT EXISTS (SELECT " + "patient_on_radar_entity.clinic_id" + ", " + "patient_on_radar_entity.doctor_id" + " FROM " + "patient_on_radar_entity" + " where " + "patient_on_radar_entity.clinic_id" + " = " + addPrefix(KEY_CLINIC_ID) + " and " + "patient_on_radar_entity.doctor_id" + " = " + addPrefix(KEY_DOCTOR_ID) + ") group by " + addPrefix(KEY_DOCTOR_ID) + ", " + addPrefix(KEY_CLINIC_ID) + " ORDER BY " + KEY_ID + " DESC";

		cursor = readableDB.rawQuery(query, null);
		System.out.println("getDoctorClinicList-->" + cursor.getCount());
		if (cursor != null) {
			cursor.moveToFirst();
		}
		// looping through all rows and adding to list

		ArrayList<PtMobAppointmentVO> mPtMobAppointmentVOArrayList = new ArrayList<PtMobAppointmentVO>();
		// moveToFirst returns false on an empty result, so an empty list is returned after the
		// cursor is closed.
		if (cursor.moveToFirst()) {
			do {
				Integer clinicId = cursor.getInt(cursor.getColumnIndex(DoctorClinicMap.KEY_CLINIC_ID));
				Integer doctorId = cursor.getInt(cursor.getColumnIndex(DoctorClinicMap.KEY_DOCTOR_ID));
				String clinicName = cursor.getString(cursor.getColumnIndex(DoctorClinicMap.KEY_CLINIC_NAME));
				String doctorName = cursor.getString(cursor.getColumnIndex(DoctorClinicMap.KEY_DOCTOR_NAME));
				Integer doctor_clinic_map_id = cursor.getInt(cursor.getColumnIndex(DoctorClinicMap.KEY_DOCTOR_CLINIC_MAP_ID));
				String doctor_clinic_combination = cursor.getString(cursor.getColumnIndex(DoctorClinicMap.KEY_DOCTOR_CLINIC_COMBINATION));

				PtMobAppointmentVO ptMobVO = new PtMobAppointmentVO();
				ptMobVO.setDoctorClinicCombination(doctor_clinic_combination);
				ptMobVO.setApptDocId(doctorId);
				ptMobVO.setApptClinicId(clinicId);
				ptMobVO.setPtId(patientId);
				ptMobVO.setApptPhysio(doctorName);
				ptMobVO.setDoctorClinicMapId(doctor_clinic_map_id);
				ptMobVO.setApptClinic(clinicName);
				mPtMobAppointmentVOArrayList.add(ptMobVO);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return mPtMobAppointmentVOArrayList;
	}
	/**
	 * Unlike insertIntoDoctorClinicMap, an existing patient, doctor and clinic row is left
	 * untouched; only a missing one is inserted.
	 */
	public static void insertOfflineDoctorClinicMap(PtMobAppointmentVO ptMobAppointmentVO, SQLiteDatabase writableDb, SQLiteDatabase readableDB, Context context, ContentResolver cr) throws JSONException {
		System.out.println("ptID" + ptMobAppointmentVO.getPtId() + "doctor id" + ptMobAppointmentVO.getApptDocId() + "clinicId" + ptMobAppointmentVO.getApptClinicId());
		int intIdExists = isDoctorClinicMapIDExist(ptMobAppointmentVO.getPtId()
				, ptMobAppointmentVO.getApptDocId(), ptMobAppointmentVO.getApptClinicId(), readableDB);
		if (intIdExists == 0) {
			insertNewDocClinicMapRecord(ptMobAppointmentVO, writableDb, context, cr);
		}
	}


	/**
	 * Returns 1 when any row has this patient_id, otherwise 0. A null intPatId is concatenated as
	 * "=null", which SQLite never evaluates as true, so the result is 0.
	 */
	public static int isDataExistInTable(Integer intPatId,SQLiteDatabase readableDB) throws JSONException {
		String countQuery = "";
			countQuery = "select * from " + DoctorClinicMap.TABLE_DOCTOR_CLINIC__PATIENT_MAP + " where " + KEY_PATIENT_ID + " =" + intPatId;
		Cursor cursor = readableDB.rawQuery(countQuery, null);
		if (cursor == null) {
			return 0;
		}
		int count = cursor.getCount();
		cursor.close();
		if (count > 0) {
			return 1;
		}
		else
		{
			return 0;
		}
	}
}
