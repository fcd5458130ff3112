/*
 * Maps rows of the evm_vaccination_schedule table, where each named schedule covers an age range,
 * and answers schedule questions by joining that table with the vaccine table and the standard
 * schedule table. Insert skips any schedule name already present. fetchVaccinationSchedule lists
 * distinct schedule names and keeps only those for which checkScheduleWiseVaccineNameAndDose finds
 * at least one vaccine. fetchScheduleWiseVaccineNameAndDose then runs the same join for one chosen
 * name and builds a patient-specific ImmunizationVO for each dose. fetchAgeWiseSchedule separately
 * picks a schedule name from a patient age and unit.
 */
package com.torvovel.esharapp.entity.immunization;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvovel.esharapp.activity.immunization.ImmunizationHelper;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.vo.ImmunizationVO;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class EvmVaccinationSchedules implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public final static String ID ="_id";
	public final static String VACCINE_NAME ="vaccine_name";
	public final static String MIN_SCHEDULE_AGE ="min_schedule_age";
	public final static String MAX_SCHEDULE_AGE ="max_schedule_age";
	public final static String AGE_UNIT ="age_unit";
	public final static String SCHEDULE_NAME ="schedule_name";
	public final static String DOSE ="_dose";
	
	private Integer id;
	private String vaccineName;
	private Integer minAge;
	private Integer maxAge;
	private String ageUnit;
	private String scheduleName;
	private String dose;

	public EvmVaccinationSchedules(){}

	public static final String EVM_VACCINATION_SCHEDULE_TABLE = "evm_vaccination_schedule";
	public static final String EVM_VACCINATION_SCHEDULE_TABLE_QUERY_STRING = "CREATE TABLE "
			+ EVM_VACCINATION_SCHEDULE_TABLE
			+ "("
			+ ID +" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ VACCINE_NAME +" TEXT,"
			+ MIN_SCHEDULE_AGE +" INTEGER,"
			+ MAX_SCHEDULE_AGE +" INTEGER,"
			+ AGE_UNIT +" TEXT,"
			+ SCHEDULE_NAME +" TEXT,"
			+ DOSE +" TEXT"
		+ ")";
	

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

	public Integer getMinAge() {
		return minAge;
	}

	public void setMinAge(Integer minAge) {
		this.minAge = minAge;
	}

	public Integer getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(Integer maxAge) {
		this.maxAge = maxAge;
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

	
	
	public EvmVaccinationSchedules(String vaccineName, Integer minAge,
			Integer maxAge, String ageUnit, String scheduleName, String dose) {
		super();
		this.vaccineName = vaccineName;
		this.minAge = minAge;
		this.maxAge = maxAge;
		this.ageUnit = ageUnit;
		this.scheduleName = scheduleName;
		this.dose = dose;
	}

	/**
	 * Returns 0 without writing when the schedule name already exists; otherwise it returns the
	 * db.insert row id, or -1 on failure. An AUTOINCREMENT id starts at 1, so 0 can only mean
	 * skipped.
	 */
	public static long InsertValueIntoEvmVaccinationSchedulesTable(EvmVaccinationSchedules ss,SQLiteDatabase db){
		if(checkScheduledNameExist(ss.getScheduleName(),db)){
			return 0;
		}else{
		ContentValues values = new ContentValues();
		values.put(EvmVaccinationSchedules.VACCINE_NAME, ss.getVaccineName());
		values.put(EvmVaccinationSchedules.MIN_SCHEDULE_AGE, ss.getMinAge());
		values.put(EvmVaccinationSchedules.MAX_SCHEDULE_AGE, ss.getMaxAge());
		values.put(EvmVaccinationSchedules.AGE_UNIT, ss.getAgeUnit());
		values.put(EvmVaccinationSchedules.SCHEDULE_NAME, ss.getScheduleName());
		values.put(EvmVaccinationSchedules.DOSE, ss.getDose());
		long id = db.insert(EvmVaccinationSchedules.EVM_VACCINATION_SCHEDULE_TABLE,null, values);
		Log.e("Insert EvmImmunizationStandardSchedule::",id+"");
		return id;
		}
	}
	
	public static boolean checkScheduledNameExist(String scheduleName,SQLiteDatabase db){
		String columns[] = {EvmVaccinationSchedules.SCHEDULE_NAME};
		// String.valueOf turns a null name into the text null rather than binding NULL.
		Cursor cur = db.rawQuery("select schedule_name from evm_vaccination_schedule where schedule_name=?", new String[]{String.valueOf(scheduleName)});
		if(cur!=null && cur.getCount()>0){
			cur.close();
			return true;
		}else{
			cur.close();
		return false;
		}
	}

	/**
	 * When checkPatientAge returns true, every distinct name is a candidate; otherwise only names
	 * with a row whose min age is below 939. Each candidate costs one extra join query, and only
	 * names with a matching vaccine are returned, as VOs carrying just the main schedule.
	 */
	public static List<ImmunizationVO> fetchVaccinationSchedule(String pAge, final Integer ownerId, SQLiteDatabase db) {
		List<ImmunizationVO> sList = new ArrayList<>();
		Cursor cur;
		if(ImmunizationHelper.checkPatientAge(pAge)){
			cur = db.query(true,EvmVaccinationSchedules.EVM_VACCINATION_SCHEDULE_TABLE, new String[]{EvmVaccinationSchedules.SCHEDULE_NAME}, null, null, null,null, null, null);
		}else{
			cur = db.query(true,EvmVaccinationSchedules.EVM_VACCINATION_SCHEDULE_TABLE, new String[]{EvmVaccinationSchedules.SCHEDULE_NAME},MIN_SCHEDULE_AGE+"<939", null, null,null, null, null);
		}
		if (cur.moveToFirst()) {
			do {
				String vaccineScedule = cur.getString(cur.getColumnIndex(EvmVaccinationSchedules.SCHEDULE_NAME));
				// Passes the same age and owner so this check filters exactly like the later
				// fetch; if the two queries drift apart, a listed schedule could come up empty.
				if(checkScheduleWiseVaccineNameAndDose(vaccineScedule,pAge, ownerId,db)){
					ImmunizationVO immunizationVO = new ImmunizationVO();
					immunizationVO.setMainSchedule(vaccineScedule);
				sList.add(immunizationVO);
				}
				
			} while (cur.moveToNext());
		}
		cur.close();
		System.out.println("schedule arr size :: "+sList.size());
		return sList;
	}

	/**
	 * Matches rows with the given unit where min age <= age < max age; with age 10, a 6 to 10 row
	 * is excluded and a 10 to 14 row included. If several names match, the loop keeps the last one
	 * read; with none it returns the empty string.
	 */
	public static String fetchAgeWiseSchedule(int patientAgeValue, String ageUnit,SQLiteDatabase db) {
		String scheduleName = "";
		String query = "SELECT DISTINCT "+EvmVaccinationSchedules.SCHEDULE_NAME+" FROM "+EvmVaccinationSchedules.EVM_VACCINATION_SCHEDULE_TABLE+" WHERE "+EvmVaccinationSchedules.AGE_UNIT+"=?" +
				" AND "+EvmVaccinationSchedules.MIN_SCHEDULE_AGE+"<="+patientAgeValue+" AND "+EvmVaccinationSchedules.MAX_SCHEDULE_AGE+">"+patientAgeValue;
		Cursor cur = db.rawQuery(query, new String[]{String.valueOf(ageUnit)});
		if (cur.moveToFirst()) {
			do {
				scheduleName = cur.getString(cur.getColumnIndex(EvmVaccinationSchedules.SCHEDULE_NAME));
			} while (cur.moveToNext());
		}else {
			scheduleName ="";
		}
		cur.close();
		return scheduleName;
	}

	public static List<ImmunizationVO> fetchScheduleWiseVaccineNameAndDose(ImmunizationVO advo,Context cntx,String pAge,Date dob, Integer patientId, final Integer ownerId,SQLiteDatabase db) {
		
		ImmunizationVO dvo;

		String assit="";
		// Same status filter as checkScheduleWiseVaccineNameAndDose: for patients that
		// checkPatientAge rejects, only vaccines with _status 1 are listed.
		if(!ImmunizationHelper.checkPatientAge(pAge)){
			assit=" AND v._status= 1";
		}
		
		
		// The schedule table s is tied to the other two only by the week range. A standard row
		// joins when its week value lies between the named schedule's min and max, with both ends
		// included, so week 6 falls in both a 0 to 6 and a 6 to 10 schedule. Rows come in week
		// order, and standard rows for this owner and for no owner both appear.
		String query="SELECT v.vaccine_id , v.vaccine_name , v.vaccine_short_form , ss.schedule_name , ss.min_schedule_age , ss.max_schedule_age , ss.age_unit , ss._dose" +
				" FROM evm_immunization_vaccine v,"+EVM_VACCINATION_SCHEDULE_TABLE+" s,"+EvmImmunizationStandardSchedule.EVM_IMMUNIZATION_STANDARD_SCHEDULE_TABLE+" ss" +
				" WHERE v.vaccine_short_form=ss."+EvmVaccinationSchedules.VACCINE_NAME+"" +
				" AND " +
				" s."+EvmVaccinationSchedules.SCHEDULE_NAME+"=?" +
				" AND "+
				" ss."+EvmImmunizationStandardSchedule.SCHEDULE_VALUE_IN_WEEK+" BETWEEN" +
				" s."+EvmVaccinationSchedules.MIN_SCHEDULE_AGE+" AND s."+EvmVaccinationSchedules.MAX_SCHEDULE_AGE+
				" AND (ss."+EvmImmunizationStandardSchedule.OWNER_ID+"='"+ownerId+"' OR ss."+EvmImmunizationStandardSchedule.OWNER_ID+" IS NULL)" +
				assit+
				" order by "+" ss."+EvmImmunizationStandardSchedule.SCHEDULE_VALUE_IN_WEEK+"";
		
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(advo.getMainSchedule())});
		List<ImmunizationVO> dlist = new ArrayList<ImmunizationVO>();
		int countOverDue = 0; 
		if (cursor.moveToFirst()) {
			do {
				String vaccineId = cursor.getString(cursor.getColumnIndex("vaccine_id"));
				String vaccineName = cursor.getString(cursor.getColumnIndex("vaccine_name"));
				String vaccineShortForm = cursor.getString(cursor.getColumnIndex("vaccine_short_form"));
				String scheduleName = cursor.getString(cursor.getColumnIndex(SCHEDULE_NAME));
				// Only ss columns are selected, so these name lookups read the standard schedule's
				// ages, dose and unit, not the schedule table's.
				String minAge = cursor.getString(cursor.getColumnIndex(MIN_SCHEDULE_AGE));
				String maxAge = cursor.getString(cursor.getColumnIndex(MAX_SCHEDULE_AGE));
				String dose = cursor.getString(cursor.getColumnIndex(DOSE));
				String ageUnit = cursor.getString(cursor.getColumnIndex(AGE_UNIT));
				 
				dvo = new ImmunizationVO();
				dvo.setMainSchedule(advo.getMainSchedule());
				// When vaccine_id is NULL, the VO's vaccine id is left unset.
				if(null!=vaccineId){
					dvo.setVaccineId(Integer.parseInt(vaccineId));
				}
				dvo.setVaccineName(vaccineName);
				dvo.setVaccineShortForm(vaccineShortForm);
				dvo.setMinAge(Integer.parseInt(minAge));
				dvo.setMaxAge(Integer.parseInt(maxAge));
				dvo.setAgeUnit(ageUnit);
				dvo.setScheduleName(scheduleName);
				dvo.setDose(dose);
				dvo.setPatientSqlLiteID(patientId);
				dvo = PtImmunization.fetchScheduledVaccinationData(dvo,db);
				 
				if(dvo.getAdministeredDate() ==null){
					//Change Start Date  when Administration Date is Null
					long newDate = ImmunizationHelper.calculateScheduleDatefromStandardSchedule(dob,minAge+ageUnit);
					dvo.setAdministeredDate(new Timestamp(newDate));
					dvo.setStatus("");
				}
				String dueDoseStatus = EMRcommonCodeUtils.checkForDueDose(dob,dvo,cntx);
				dvo.setDoseStatus(dueDoseStatus);
				if(dvo.getDoseStatus().equals("Over Due")){
					countOverDue++;
				}
				// advo keeps the first non-blank status, or the one it already had.
				if(StringUtils.isBlank(advo.getDoseStatus())){
					advo.setDoseStatus(dueDoseStatus);
				}
				dlist.add(dvo);
				
				
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		advo.setCountOverDue(countOverDue);
		return dlist;
	}
	
	/**
	 * Runs the same join as fetchScheduleWiseVaccineNameAndDose and returns true when the cursor
	 * has a first row; the selected columns and the ordering do not affect the answer.
	 */
	public static boolean checkScheduleWiseVaccineNameAndDose(String schedule,String patientAge,final Integer ownerId,SQLiteDatabase db) {
		String assit="";
		if(!ImmunizationHelper.checkPatientAge(patientAge)){
			assit=" AND v._status= 1";
		}
		
		String query="SELECT v.vaccine_id , v.vaccine_name" +
				" FROM evm_immunization_vaccine v,"+EVM_VACCINATION_SCHEDULE_TABLE+" s,"+EvmImmunizationStandardSchedule.EVM_IMMUNIZATION_STANDARD_SCHEDULE_TABLE+" ss" +
				" WHERE v.vaccine_short_form=ss."+EvmVaccinationSchedules.VACCINE_NAME+"" +
				" AND " +
				" s."+EvmVaccinationSchedules.SCHEDULE_NAME+"=?" +
				" AND "+
				" ss."+EvmImmunizationStandardSchedule.SCHEDULE_VALUE_IN_WEEK+" BETWEEN" +
				" s."+EvmVaccinationSchedules.MIN_SCHEDULE_AGE+" AND s."+EvmVaccinationSchedules.MAX_SCHEDULE_AGE+
				" AND (ss."+EvmImmunizationStandardSchedule.OWNER_ID+"='"+ownerId+"' OR ss."+EvmImmunizationStandardSchedule.OWNER_ID+" IS NULL)" +
				assit+
				" order by "+" ss."+EvmImmunizationStandardSchedule.SCHEDULE_VALUE_IN_WEEK+"";
		
		Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(schedule)});
		 boolean flag = false;
		if (cursor.moveToFirst()) {
			
			 flag = true;
		}
		cursor.close();
		return flag;
		
	}

}
