/*
 * Stores patients' immunization records in the SQLite table pt_immunization. The file holds a
 * Serializable bean that mirrors the columns, the column-name constants, the CREATE TABLE
 * statement, and static helpers that read and write rows through ImmunizationVO. Writes go through
 * persisitPtImmunization. It first sets int_status to 0 on earlier rows with the same patient and
 * dose, then inserts either straight into the database or through a ContentResolver. The fetch
 * helpers that fill ImmunizationVO objects read only rows with int_status=1, so rows cleared by a
 * later insert drop out of their results. Dates are stored as text holding epoch milliseconds and
 * are turned back into Timestamp values on read.
 */
package com.torvovel.esharapp.entity.immunization;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.vo.ImmunizationVO;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A plain bean whose fields match the table columns. None of the static helpers in this class
 * create or read instances of it; they all work with ImmunizationVO.
 */
public class PtImmunization implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	private String vaccineName;
	private String ageUnit;
	private String scheduleName;
	private String dose;

	/**
	 * Patient key, stored in the pt_sqlLite_id column; every per-patient query filters on that
	 * column.
	 */
	private Integer ptSqlLiteId;
	/**
	 * Stored in pt_age_wrt_age_unit, an INTEGER column, next to ageUnit in age_unit.
	 */
	private Integer patientAge;
	private String givenBy;
	/**
	 * The given_date column holds this as a string of epoch milliseconds, not as a formatted date.
	 */
	private String givenDate;
	private String status;
	private String comment;
	private Integer id;
	private String dateCreated;
	private String dateUpdated;
	private String updateBy;
	
	private String manufacturerName;
	private String lotNo;
	private String expDate;
	private String siteName;
	private String exactAge;
	/**
	 * Value of int_status. persisitPtImmunization sets it to 0 on superseded rows, and the fetch
	 * helpers read only rows where it is 1.
	 */
	private Integer intStatus;
	

	public Integer getIntStatus() {
		return intStatus;
	}
	public void setIntStatus(Integer intStatus) {
		this.intStatus = intStatus;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getVaccineName() {
		return vaccineName;
	}
	public void setVaccineName(String vaccineName) {
		this.vaccineName = vaccineName;
	}
	public String getAgeUnit() {
		return ageUnit;
	}
	public void setAgeUnit(String ageUnit) {
		this.ageUnit = ageUnit;
	}
	public String getScheduleName() {
		return scheduleName;
	}
	public void setScheduleName(String scheduleName) {
		this.scheduleName = scheduleName;
	}
	public String getDose() {
		return dose;
	}
	public void setDose(String dose) {
		this.dose = dose;
	}
	public Integer getPtSqlLiteId() {
		return ptSqlLiteId;
	}
	public void setPtSqlLiteId(Integer ptSqlLiteId) {
		this.ptSqlLiteId = ptSqlLiteId;
	}
	public Integer getPatientAge() {
		return patientAge;
	}
	public void setPatientAge(Integer patientAge) {
		this.patientAge = patientAge;
	}
	public String getGivenBy() {
		return givenBy;
	}
	public void setGivenBy(String givenBy) {
		this.givenBy = givenBy;
	}
	public String getGivenDate() {
		return givenDate;
	}
	public void setGivenDate(String givenDate) {
		this.givenDate = givenDate;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getDateCreated() {
		return dateCreated;
	}
	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}
	public String getDateUpdated() {
		return dateUpdated;
	}
	public void setDateUpdated(String dateUpdated) {
		this.dateUpdated = dateUpdated;
	}
	public String getUpdateBy() {
		return updateBy;
	}
	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}
	
	public String getManufacturerName() {
		return manufacturerName;
	}
	public void setManufacturerName(String manufacturerName) {
		this.manufacturerName = manufacturerName;
	}
	public String getLotNo() {
		return lotNo;
	}
	public void setLotNo(String lotNo) {
		this.lotNo = lotNo;
	}
	public String getExpDate() {
		return expDate;
	}
	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}
	public String getSiteName() {
		return siteName;
	}
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	public String getExactAge() {
		return exactAge;
	}
	public void setExactAge(String exactAge) {
		this.exactAge = exactAge;
	}
	public static final String PT_IMMUNIZATION_TABLE = "pt_immunization";
	
	public static final String ID = "_id";
	public static final String DATE_CREATED = "date_created";
	public static final String DATE_UPDATED = "date_updated";
	public static final String VACCINE_NAME = "vaccine_name";
	public static final String AGE_UNIT = "age_unit";
	public static final String SCHEDULE_NAME = "schedule_name";
	/**
	 * The columns for dose, status and notes start with an underscore, so raw SQL has to use
	 * _dose, _status and _notes.
	 */
	public static final String DOSE = "_dose";
	public static final String GIVEN_BY = "given_by";
	public static final String GIVEN_DATE = "given_date";
	public static final String STATUS = "_status";
	/**
	 * The bean's comment field and the VO's comment are stored in this _notes column.
	 */
	public static final String NOTES = "_notes";
	public static final String PT_SQL_LITE_ID = "pt_sqlLite_id";
	public static final String PT_AGE_WRT_AGE_UNIT = "pt_age_wrt_age_unit";
	public static final String UPDATED_BY_NAME = "updated_by_name";
	public static final String MANUFACTURERE = "manufacturer_name";
	public static final String LOT_NO = "lot_no";
	public static final String EXP_DATE = "exp_date";
	public static final String SITE_NAME = "site_name";
	public static final String PT_EXACT_AGE = "pt_exact_age";
	public static final String INT_STATUS = "int_status";
	
	 
	/**
	 * Only _id carries constraints. Nothing makes patient plus dose unique, so one dose can have
	 * many rows, and int_status tells the current one apart. Every date column is TEXT and holds
	 * millisecond strings.
	 */
	public static final String PT_IMMUNIZATION_TABLE_QUERY_STRING = 
			"CREATE TABLE "+PT_IMMUNIZATION_TABLE+
			"("+
			ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
			VACCINE_NAME+" TEXT,"+
			AGE_UNIT+" TEXT,"+
			SCHEDULE_NAME+" TEXT,"+
			DOSE+" TEXT,"+
			PT_SQL_LITE_ID+" INTEGER,"+
			PT_AGE_WRT_AGE_UNIT+" INTEGER,"+
			GIVEN_BY+" TEXT,"+
			GIVEN_DATE+" TEXT," +
			STATUS+" TEXT," +
			NOTES+" TEXT," +
			DATE_CREATED+" TEXT," +
			DATE_UPDATED+" TEXT," +
			UPDATED_BY_NAME+" TEXT,"+
			MANUFACTURERE+" TEXT,"+
			LOT_NO+" TEXT,"+
			EXP_DATE+" TEXT,"+
			SITE_NAME+" TEXT,"+
			PT_EXACT_AGE+" TEXT,"+
			INT_STATUS+" INTEGER "+	
			")";


	/**
	 * Returns the id of the new row. The update that clears older rows always runs on db, even
	 * when a ContentResolver is passed, so db must not be null whenever the VO has a non-empty
	 * dose.
	 */
	public static long persisitPtImmunization(ContentResolver contentResolver, ImmunizationVO ptImmuVO, SQLiteDatabase db)
	{
		// Before inserting, every existing row of this patient with exactly this dose gets
		// int_status 0. The fetch methods only read int_status=1, so this leaves the new row as
		// the only active one for that dose. This step is skipped for a null or empty dose.
		if(ptImmuVO.getDose()!=null && ptImmuVO.getDose().length()>0)
		{
			// Only logs the VO's existing row id; nothing is written here.
			Log.e("ID::", ""+ptImmuVO.getPtImmunizationSqlLiteid());
			ContentValues dynamicSearchargs = new ContentValues();
			dynamicSearchargs.put(INT_STATUS, 0);
			// Both arguments are bound as strings. Example: dose "D1" for patient 7 sets
			// int_status to 0 on every row where _dose='D1' and pt_sqlLite_id='7', including rows
			// that were already 0.
			db.update(PT_IMMUNIZATION_TABLE, dynamicSearchargs, DOSE+"=? AND "+PT_SQL_LITE_ID+"=?", new String[]{String.valueOf(ptImmuVO.getDose()), String.valueOf(ptImmuVO.getPatientSqlLiteID())});
		}
		
		ContentValues imuContentVal=new ContentValues();
		
		imuContentVal.put(VACCINE_NAME, ptImmuVO.getVaccineName());
		imuContentVal.put(AGE_UNIT, ptImmuVO.getAgeUnit());
		imuContentVal.put(SCHEDULE_NAME, ptImmuVO.getScheduleName());
		imuContentVal.put(DOSE, ptImmuVO.getDose());
		imuContentVal.put(PT_SQL_LITE_ID, ptImmuVO.getPatientSqlLiteID());
		imuContentVal.put(PT_AGE_WRT_AGE_UNIT, ptImmuVO.getPtAge());
		imuContentVal.put(GIVEN_BY, ptImmuVO.getGivenby());
		
		// With no administered date the column is left out of the insert and stays NULL. The fetch
		// helpers skip the Timestamp conversion for NULL.
		if(ptImmuVO.getAdministeredDate()!=null)
			imuContentVal.put(GIVEN_DATE, Long.toString(ptImmuVO.getAdministeredDateUTC()));
		
		imuContentVal.put(STATUS, ptImmuVO.getStatus());
		imuContentVal.put(NOTES, ptImmuVO.getComment());
		
		
		// On insert, date_created and date_updated get the same millisecond value from getDateUTC.
		imuContentVal.put(DATE_CREATED, Long.toString(ptImmuVO.getDateUTC()));
		imuContentVal.put(DATE_UPDATED, Long.toString(ptImmuVO.getDateUTC()));
		
		imuContentVal.put(UPDATED_BY_NAME, ptImmuVO.getUpdatedBy());
		imuContentVal.put(MANUFACTURERE, ptImmuVO.getManufacturer());
		imuContentVal.put(LOT_NO, ptImmuVO.getLotNo());
		// The expiry check tests the UTC value itself, while the given-date check above tests
		// getAdministeredDate.
		if(ptImmuVO.getExpDateUTC()!=null)
			imuContentVal.put(EXP_DATE, Long.toString(ptImmuVO.getExpDateUTC()));
		imuContentVal.put(SITE_NAME, ptImmuVO.getSiteName());
		imuContentVal.put(PT_EXACT_AGE, ptImmuVO.getPtExactAge());
		// int_status comes from the VO. The update above only clears older rows, so the new row is
		// active only if the VO carries 1.
		imuContentVal.put(INT_STATUS, ptImmuVO.getIntStatus());
		
		// A null resolver selects a direct insert into db; otherwise the content provider handles
		// the insert.
		if(contentResolver==null)
		{
			String insertedRowID="";
			// SQLiteDatabase.insert returns -1 when the insert fails. The round trip through a
			// string keeps that value, so callers get -1 back.
			insertedRowID=db.insert(PT_IMMUNIZATION_TABLE, null, imuContentVal)+"";
			Log.e(" PtImmunization insertedRowID::", "from local "+insertedRowID);
			return Long.parseLong(insertedRowID);

		}
		else
		{
			// The row id is taken from the last path segment of the Uri that the provider returns.
			Uri uri = contentResolver.insert(PatientEntityContentProvider.IMMUNIZATION_CONTENT_URI, imuContentVal);
			String insertedRowID = ContentUris.parseId( uri )+"";
			Log.e("PtImmunization ", "inserted--from server"+ insertedRowID);
			return Long.parseLong(insertedRowID);

		}
	}

	/**
	 * Copies the active row for this dose of the VO's patient (its patientSqlLiteID) into the
	 * given VO and returns that same object. If no row matches, the VO comes back unchanged.
	 * Every matching row overwrites the previous one, and there is no sort order, so which row
	 * wins is not fixed.
	 */
	public static ImmunizationVO fetchScheduledVaccinationData(ImmunizationVO immunizationVO,SQLiteDatabase db) 
	{
		// No ORDER BY is given. Int_status=1 together with the exact dose and patient normally
		// leaves one row, as long as every insert went through persisitPtImmunization with
		// int_status 1.
		Cursor cursor = db.query(PtImmunization.PT_IMMUNIZATION_TABLE, new String[]{
				PtImmunization.ID,
				PtImmunization.GIVEN_BY,
				PtImmunization.DATE_UPDATED,
				PtImmunization.PT_AGE_WRT_AGE_UNIT,
				PtImmunization.PT_EXACT_AGE,
				PtImmunization.GIVEN_DATE,
				PtImmunization.STATUS,
				PtImmunization.SITE_NAME,
				PtImmunization.MANUFACTURERE,
				PtImmunization.LOT_NO,
				PtImmunization.EXP_DATE,
				PtImmunization.NOTES,
				},  // Which columns to return
				PtImmunization.DOSE+"=? AND "+INT_STATUS+"=? AND "+PT_SQL_LITE_ID+"=?", // WHERE clause
				new String[]{immunizationVO.getDose(),"1",String.valueOf(immunizationVO.getPatientSqlLiteID())},     
				null,       // don't group the rows
				null,       // don't filter by row groups
				null   // The sort order
				);
		if(cursor!=null)
		{
			
			if(cursor.moveToFirst())
			{
				do 
				{
					// _id is read as a string and parsed to an Integer for the VO.
					immunizationVO.setPtImmunizationSqlLiteid(Integer.parseInt(cursor.getString(cursor.getColumnIndex(PtImmunization.ID))));
					immunizationVO.setGivenby(cursor.getString(cursor.getColumnIndex(PtImmunization.GIVEN_BY)));
					// A NULL date_updated skips the setter, so the VO keeps whatever date it
					// already had.
					String tem_DATE_UPDATED = cursor.getString(cursor.getColumnIndex(PtImmunization.DATE_UPDATED));
					if(tem_DATE_UPDATED!=null)
						immunizationVO.setDate(new Timestamp(Long.parseLong(tem_DATE_UPDATED)));
					// The INTEGER column is read with getString and parsed; a NULL value leaves
					// the VO's age unchanged.
					String tem_AGE_WRT_AGE_UNIT = cursor.getString(cursor.getColumnIndex(PtImmunization.PT_AGE_WRT_AGE_UNIT));
					if(tem_AGE_WRT_AGE_UNIT!=null)
						immunizationVO.setPtAge(Integer.parseInt(tem_AGE_WRT_AGE_UNIT));
					
					immunizationVO.setPtExactAge(cursor.getString(cursor.getColumnIndex(PtImmunization.PT_EXACT_AGE)));
					
					// given_date holds epoch milliseconds as text, so Long.parseLong followed by
					// new Timestamp restores the time.
					String givendate = cursor.getString(cursor.getColumnIndex(PtImmunization.GIVEN_DATE));
					if(givendate!=null)
						immunizationVO.setAdministeredDate(new Timestamp(Long.parseLong(givendate)));
					
					immunizationVO.setStatus(cursor.getString(cursor.getColumnIndex(PtImmunization.STATUS)));
					immunizationVO.setSiteName(cursor.getString(cursor.getColumnIndex(PtImmunization.SITE_NAME)));
					immunizationVO.setManufacturer(cursor.getString(cursor.getColumnIndex(PtImmunization.MANUFACTURERE)));
					immunizationVO.setLotNo(cursor.getString(cursor.getColumnIndex(PtImmunization.LOT_NO)));

					String expDate = cursor.getString(cursor.getColumnIndex(PtImmunization.EXP_DATE));
					if(expDate!=null)
						immunizationVO.setExpDate(new Timestamp(Long.parseLong(expDate)));
					
					immunizationVO.setComment(cursor.getString(cursor.getColumnIndex(PtImmunization.NOTES)));

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return immunizationVO;
	}
	
	
	
	/**
	 * Works like fetchScheduledVaccinationData, but the dose matches as a substring and the row
	 * must be active with _status either 'Not Given' or the empty string. The VO is filled from
	 * every matching row in turn, and it comes back unchanged if nothing matches.
	 */
	public static ImmunizationVO fetchScheduledVaccinationDataForDue(ImmunizationVO immunizationVO,SQLiteDatabase db) 
	{
		// The pattern '%' || ? || '%' matches any dose that contains the VO's dose. For example,
		// "D1" matches both "D1" and "D10", and SQLite's LIKE ignores ASCII case. A NULL _status
		// matches neither status value.
		Cursor cursor = db.query(PtImmunization.PT_IMMUNIZATION_TABLE, new String[]{
				PtImmunization.ID,
				PtImmunization.GIVEN_BY,
				PtImmunization.DATE_UPDATED,
				PtImmunization.PT_AGE_WRT_AGE_UNIT,
				PtImmunization.PT_EXACT_AGE,
				PtImmunization.GIVEN_DATE,
				PtImmunization.STATUS,
				PtImmunization.SITE_NAME,
				PtImmunization.MANUFACTURERE,
				PtImmunization.LOT_NO,
				PtImmunization.EXP_DATE,
				PtImmunization.NOTES,
				},  // Which columns to return
				PtImmunization.DOSE+" like '%' ||?||'%' AND "+INT_STATUS+"=?  AND ("+PtImmunization.STATUS+"=?  OR "+PtImmunization.STATUS+"=? ) AND "+PT_SQL_LITE_ID+"=?", // WHERE clause
				new String[]{immunizationVO.getDose(),"1","Not Given","",String.valueOf(immunizationVO.getPatientSqlLiteID())},     
				null,       // don't group the rows
				null,       // don't filter by row groups
				null   // The sort order
				);
		if(cursor!=null)
		{
			
			if(cursor.moveToFirst())
			{
				do 
				{
					// The copy steps below are the same as in fetchScheduledVaccinationData, so a
					// later row overwrites every field an earlier row set.
					immunizationVO.setPtImmunizationSqlLiteid(Integer.parseInt(cursor.getString(cursor.getColumnIndex(PtImmunization.ID))));
					immunizationVO.setGivenby(cursor.getString(cursor.getColumnIndex(PtImmunization.GIVEN_BY)));
					String tem_DATE_UPDATED = cursor.getString(cursor.getColumnIndex(PtImmunization.DATE_UPDATED));
					if(tem_DATE_UPDATED!=null)
						immunizationVO.setDate(new Timestamp(Long.parseLong(tem_DATE_UPDATED)));
					String tem_AGE_WRT_AGE_UNIT = cursor.getString(cursor.getColumnIndex(PtImmunization.PT_AGE_WRT_AGE_UNIT));
					if(tem_AGE_WRT_AGE_UNIT!=null)
						immunizationVO.setPtAge(Integer.parseInt(tem_AGE_WRT_AGE_UNIT));
					
					immunizationVO.setPtExactAge(cursor.getString(cursor.getColumnIndex(PtImmunization.PT_EXACT_AGE)));
					
					String givendate = cursor.getString(cursor.getColumnIndex(PtImmunization.GIVEN_DATE));
					if(givendate!=null)
						immunizationVO.setAdministeredDate(new Timestamp(Long.parseLong(givendate)));
					
					immunizationVO.setStatus(cursor.getString(cursor.getColumnIndex(PtImmunization.STATUS)));
					immunizationVO.setSiteName(cursor.getString(cursor.getColumnIndex(PtImmunization.SITE_NAME)));
					immunizationVO.setManufacturer(cursor.getString(cursor.getColumnIndex(PtImmunization.MANUFACTURERE)));
					immunizationVO.setLotNo(cursor.getString(cursor.getColumnIndex(PtImmunization.LOT_NO)));

					String expDate = cursor.getString(cursor.getColumnIndex(PtImmunization.EXP_DATE));
					if(expDate!=null)
						immunizationVO.setExpDate(new Timestamp(Long.parseLong(expDate)));
					
					immunizationVO.setComment(cursor.getString(cursor.getColumnIndex(PtImmunization.NOTES)));

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return immunizationVO;
	}
	
	/**
	 * The result is true when pt_immunization holds at least one row for the patient ptSqlLiteId.
	 */
	public static boolean checkPatientScheduledVaccinationData(Integer ptSqlLiteId, SQLiteDatabase db)
	{
		// DISTINCT over _id alone does not change the count, because _id is the primary key;
		// getCount is the number of rows for this patient.
		Cursor cursor = db.query(true, PtImmunization.PT_IMMUNIZATION_TABLE, new String[]{PtImmunization.ID}, PT_SQL_LITE_ID+"=?", new String[]{String.valueOf(ptSqlLiteId)}, null, null,null,null);
		boolean hasEntries = false;
		if(null!=cursor && cursor.getCount() > 0)
			hasEntries = true;
		// Prints only the table name; the result does not depend on it.
		System.out.println(PtImmunization.PT_IMMUNIZATION_TABLE+" ");
		cursor.close();
		return hasEntries;
	}
	
	
	/**
	 * Returns a new list with one ImmunizationVO per active 'Given' row of the patient whose dose
	 * appears in evm_immunization_standard_schedule. Each VO holds only the administered date,
	 * schedule name and dose. The list is empty when no row matches.
	 */
	public static ArrayList<ImmunizationVO> fetchVaccinationDone (SQLiteDatabase db, int ptSqlLiteId)
	{

		 // Unlike the LIKE lookup in fetchScheduledVaccinationDataForDue, this join matches _dose exactly against
		 // evm_immunization_standard_schedule. given_date is a TEXT column, so ordering compares
		 // strings. Millisecond values with the same number of digits sort by time, but "999"
		 // would sort after "1000". SQLite puts NULL given_date rows first in ascending order.
		 String SELECT_IMMUNIZATION_DATA_QUERY = "select * from pt_immunization,evm_immunization_standard_schedule where pt_immunization." +
		 		"_dose=evm_immunization_standard_schedule._dose and pt_immunization._status='Given' and int_status=1 and pt_sqlLite_id=? order by pt_immunization.given_date";
		 
		// A dose that appears more than once in evm_immunization_standard_schedule gives one
		// result row per match, so the list can repeat an entry.
		ArrayList<ImmunizationVO> vaccination_given = new ArrayList<>();
		Cursor cursor = db.rawQuery(SELECT_IMMUNIZATION_DATA_QUERY, new String[]{String.valueOf(ptSqlLiteId)});
		
		if(cursor!=null)
		{
			
			if(cursor.moveToFirst())
			{
				do 
				{
					ImmunizationVO obj = new ImmunizationVO();
					
					
					// Rows saved without an administered date keep a null administered date in the
					// VO.
					String givendate = cursor.getString(cursor.getColumnIndex(PtImmunization.GIVEN_DATE));
					if(givendate!=null)
						obj.setAdministeredDate(new Timestamp(Long.parseLong(givendate)));
					obj.setScheduleName(cursor.getString(cursor.getColumnIndex(PtImmunization.SCHEDULE_NAME)));
					// select * returns _dose from both tables, but the join condition makes the
					// two values equal, so either column index gives the same dose.
					obj.setDose(cursor.getString(cursor.getColumnIndex(PtImmunization.DOSE)));

					vaccination_given.add(obj);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		return vaccination_given;

	}

	
	
	
	/**
	 * Same join and mapping as fetchVaccinationDone, but it keeps rows whose _status is exactly
	 * 'Not Given'. Unlike fetchScheduledVaccinationDataForDue, it does not accept an empty status
	 * and matches the dose exactly. Sorting on given_date follows the same text-comparison rules
	 * described in fetchVaccinationDone.
	 */
	public static ArrayList<ImmunizationVO> fetchVaccinationOverDue (SQLiteDatabase db, int ptSqlLiteId)
	{

		 String SELECT_IMMUNIZATION_DATA_QUERY = "select * from pt_immunization,evm_immunization_standard_schedule where pt_immunization." +
		 		"_dose=evm_immunization_standard_schedule._dose and pt_immunization._status='Not Given' and int_status=1 and pt_sqlLite_id=? order by pt_immunization.given_date";
		 
		ArrayList<ImmunizationVO> vaccinationOverDue = new ArrayList<>();
		Cursor cursor = db.rawQuery(SELECT_IMMUNIZATION_DATA_QUERY, new String[]{String.valueOf(ptSqlLiteId)});
		
		if(cursor!=null)
		{
			if(cursor.moveToFirst())
			{
				do 
				{
					ImmunizationVO obj = new ImmunizationVO();
					
					
					// Rows with no given_date leave the VO's administered date null.
					String givendate = cursor.getString(cursor.getColumnIndex(PtImmunization.GIVEN_DATE));
					if(givendate!=null)
						obj.setAdministeredDate(new Timestamp(Long.parseLong(givendate)));
					obj.setScheduleName(cursor.getString(cursor.getColumnIndex(PtImmunization.SCHEDULE_NAME)));
					obj.setDose(cursor.getString(cursor.getColumnIndex(PtImmunization.DOSE)));

					vaccinationOverDue.add(obj);

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		return vaccinationOverDue;

	}

	/**
	 * Returns true when pt_immunization holds any row at all, whatever its patient or int_status.
	 */
	public static boolean fetchImmunizationDataCount(SQLiteDatabase db)
	{
		String SELECT_IMMUNIZATION_DATA_QUERY = "select count(*) as count from pt_immunization";
		
		boolean hasrecord = false;
		// count(*) always returns exactly one row, so the loop below runs once.
		Cursor cursor = db.rawQuery(SELECT_IMMUNIZATION_DATA_QUERY, null);
		if(cursor!=null)
		{
			if(cursor.moveToFirst())
			{
				do 
				{
					
					
					// The count comes back as a string and is parsed. A value of 0 sets hasrecord
					// to false, which is the same as its starting value.
					String count = cursor.getString(cursor.getColumnIndex("count"));
					if(count!=null)
					{
						if(Integer.parseInt(count)>0)					
							hasrecord = true;
						else
							hasrecord = false;
					}

				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		return hasrecord;

	}
}
