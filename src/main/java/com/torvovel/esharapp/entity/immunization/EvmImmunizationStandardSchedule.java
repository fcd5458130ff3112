/*
 * Maps one row of the evm_immunization_standard_schedule table, where each row places a vaccine
 * dose at an age range and a week value, optionally tied to an owner. The static insert method
 * writes a row after a duplicate check on name, dose and owner. The fetch method reads the rows
 * for one vaccine and turns each into a patient-specific ImmunizationVO. For each row it merges
 * the patient's stored data, fills in a due date from the birth date when nothing was
 * administered, sets a dose status, and reports the overdue count back on the caller's VO. The
 * week column is what EvmVaccinationSchedules matches against schedule age ranges.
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

public class EvmImmunizationStandardSchedule implements Serializable{
	
	
	private static final long serialVersionUID = 1L;

	public final static String ID ="_id";
	public final static String VACCINE_NAME ="vaccine_name";
	public final static String MIN_SCHEDULE_AGE ="min_schedule_age";
	public final static String MAX_SCHEDULE_AGE ="max_schedule_age";
	public final static String AGE_UNIT ="age_unit";
	public final static String SCHEDULE_NAME ="schedule_name";
	public final static String DOSE ="_dose";
	public final static String OWNER_ID ="owner_id";
	/**
	 * Column for the dose's position in weeks; EvmVaccinationSchedules joins on it with BETWEEN
	 * against a schedule's min and max age. The table default of 0 applies only when the column is
	 * left out of an insert, but the insert here always puts it, so a null field is stored as
	 * NULL.
	 */
	public final static String SCHEDULE_VALUE_IN_WEEK ="schedule_value_in_week";
	
	private Integer ownerId;
	private Integer id;
	private String vaccineName;
	private String vaccinefullName;
	/**
	 * Name written to the vaccine_name column; the six-argument constructor and the insert
	 * fallback set it.
	 */
	private String vaccineShortName;
	private Integer minAge;
	private Integer maxAge;
	private String ageUnit;
	private String scheduleName;
	private String dose;
	private String updatedBy;
	
	private Integer scheduleValueInWeek;
	

	public Integer getScheduleValueInWeek() {
		return scheduleValueInWeek;
	}

	public void setScheduleValueInWeek(Integer scheduleValueInWeek) {
		this.scheduleValueInWeek = scheduleValueInWeek;
	}

	public EvmImmunizationStandardSchedule(){}
	
	public String getVaccinefullName() {
		return vaccinefullName;
	}

	public void setVaccinefullName(String vaccinefullName) {
		this.vaccinefullName = vaccinefullName;
	}

	public String getVaccineShortName() {
		return vaccineShortName;
	}

	public void setVaccineShortName(String vaccineShortName) {
		this.vaccineShortName = vaccineShortName;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public Integer getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(Integer ownerId) {
		this.ownerId = ownerId;
	}

	public static final String EVM_IMMUNIZATION_STANDARD_SCHEDULE_TABLE = "evm_immunization_standard_schedule";
	public static final String EVM_IMMUNIZATION_STANDARD_SCHEDULE_TABLE_QUERY_STRING = "CREATE TABLE "
			+ EVM_IMMUNIZATION_STANDARD_SCHEDULE_TABLE
			+ "("
			+ ID +" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ VACCINE_NAME +" TEXT,"
			+ MIN_SCHEDULE_AGE +" INTEGER,"
			+ MAX_SCHEDULE_AGE +" INTEGER,"
			+ AGE_UNIT +" TEXT,"
			+ SCHEDULE_NAME +" TEXT,"
			+ DOSE +" TEXT,"
			+ OWNER_ID +" INTEGER,"
			+ SCHEDULE_VALUE_IN_WEEK +" INTEGER DEFAULT 0"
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

	
	
	/**
	 * The vaccineName argument goes into vaccineShortName and leaves vaccineName null, so rows
	 * built here are stored and matched under that value.
	 */
	public EvmImmunizationStandardSchedule(String vaccineName, Integer minAge,
			Integer maxAge, String ageUnit, String scheduleName, String dose) {
		super();
		this.vaccineShortName = vaccineName;
		this.minAge = minAge;
		this.maxAge = maxAge;
		this.ageUnit = ageUnit;
		this.scheduleName = scheduleName;
		this.dose = dose;
	}

	/**
	 * Returns 0 without writing when the owner is set and a matching row exists; a null owner
	 * skips the check, so rows without an owner can repeat. Otherwise it returns the row id from
	 * db.insert, which Android reports as -1 on failure.
	 */
	public static Long InsertValueIntoEvmImmunizationStandardScheduleTable(EvmImmunizationStandardSchedule ss,SQLiteDatabase db){
		//vaccine_name,min_schedule_age,max_schedule_age,age_unit,schedule_name,_dose
		Long id = 0L;
		if(ss.getOwnerId()!=null && checkIfScheduleExists(ss, db)){
			Log.e("schedule  ","already present");
		}else{
			ContentValues values = new ContentValues();
			// Falls back to the full name so the vaccine_name column is filled when only
			// vaccineName was set; this also changes the object passed in.
			if(StringUtils.isBlank(ss.getVaccineShortName()) && StringUtils.isNotBlank(ss.getVaccineName())){
				ss.setVaccineShortName(ss.getVaccineName());
			}
			values.put(EvmImmunizationStandardSchedule.VACCINE_NAME, ss.getVaccineShortName());
			values.put(EvmImmunizationStandardSchedule.MIN_SCHEDULE_AGE, ss.getMinAge());
			values.put(EvmImmunizationStandardSchedule.MAX_SCHEDULE_AGE, ss.getMaxAge());
			values.put(EvmImmunizationStandardSchedule.AGE_UNIT, ss.getAgeUnit());
			values.put(EvmImmunizationStandardSchedule.SCHEDULE_NAME, ss.getScheduleName());
			values.put(EvmImmunizationStandardSchedule.DOSE, ss.getDose());
			values.put(EvmImmunizationStandardSchedule.OWNER_ID, ss.getOwnerId());
			values.put(EvmImmunizationStandardSchedule.SCHEDULE_VALUE_IN_WEEK, ss.getScheduleValueInWeek());
			id = db.insert(EvmImmunizationStandardSchedule.EVM_IMMUNIZATION_STANDARD_SCHEDULE_TABLE,null, values);
			Log.e("Insert EvmImmunizationStandardSchedule table::",id+"");
		}
		return id;
	}
	
	/**
	 * True when a row already has the same stored name, dose and owner id; the cursor is closed on
	 * both paths.
	 */
	private static boolean checkIfScheduleExists(EvmImmunizationStandardSchedule ss,SQLiteDatabase db){
		String columns[] = {ID};
		StringBuilder bulder = new StringBuilder();
		bulder.append(VACCINE_NAME).append(" = ? AND ").append(DOSE).append(" = ? AND ").append(OWNER_ID).append(" = ?");
		// Only reached with a non-null owner id, which ownerId.toString() needs. It matches on
		// the name that would be stored (short name, else full name), dose and owner.
		String storedName = StringUtils.isBlank(ss.getVaccineShortName()) ? ss.getVaccineName() : ss.getVaccineShortName();
		Cursor cur = db.query(EVM_IMMUNIZATION_STANDARD_SCHEDULE_TABLE, columns, bulder.toString(), new String[]{storedName,ss.getDose(),ss.getOwnerId().toString()}, null, null, null);
		 if(cur!=null && cur.getCount() > 0){
			 cur.close();
			 return true;
		 }else{
			 if(cur!=null){
				 cur.close();
			 }
			 return false;
		 }
	}

	/**
	 * Requires a non-null ownerId, because it becomes a query argument through toString(). Rows
	 * match the VO's short form and either this owner or no owner; each row's min and max ages
	 * must be numeric text, since parseInt throws on anything else.
	 */
	public static List<ImmunizationVO> fetchVaccineWiseStandardSchedule(ImmunizationVO advo,Context cntx,Date dob, Integer patientId,final Integer ownerId, SQLiteDatabase db) {
		
		String columns[] = {VACCINE_NAME,MIN_SCHEDULE_AGE,MAX_SCHEDULE_AGE,AGE_UNIT,SCHEDULE_NAME,DOSE,SCHEDULE_VALUE_IN_WEEK};
		StringBuilder bulder = new StringBuilder();
		bulder.append(VACCINE_NAME).append(" = ? ");
		bulder.append(" AND ").append("(").append(OWNER_ID).append("=? OR ").append(OWNER_ID).append(" IS NULL").append(")");
		Cursor cursor = db.query(EVM_IMMUNIZATION_STANDARD_SCHEDULE_TABLE, columns, bulder.toString(), new String[]{advo.getVaccineShortForm(),ownerId.toString()}, null, null, null);		
		List<ImmunizationVO> dlist = new ArrayList<ImmunizationVO>();
		 
		int countOverDue = 0;
		ImmunizationVO dvo;
		if(cursor!=null){
			if (cursor.moveToFirst()) {
				long newDate = 0;
				do {
					String vaccineName = cursor.getString(cursor.getColumnIndex(EvmImmunizationStandardSchedule.VACCINE_NAME));
					String minAge = cursor.getString(cursor.getColumnIndex(EvmImmunizationStandardSchedule.MIN_SCHEDULE_AGE));
					 String maxAge = cursor.getString(cursor.getColumnIndex(EvmImmunizationStandardSchedule.MAX_SCHEDULE_AGE));
					 String ageUnit = cursor.getString(cursor.getColumnIndex(EvmImmunizationStandardSchedule.AGE_UNIT));
					 String scheduleName = cursor.getString(cursor.getColumnIndex(EvmImmunizationStandardSchedule.SCHEDULE_NAME));
					 String dose = cursor.getString(cursor.getColumnIndex(EvmImmunizationStandardSchedule.DOSE));
					 // Read only for the console print below; it is not copied into the VO.
					 String scheduleWeek = cursor.getString(cursor.getColumnIndex(EvmImmunizationStandardSchedule.SCHEDULE_VALUE_IN_WEEK));
					 System.out.println("week="+scheduleWeek);
					dvo = new ImmunizationVO();
					
					dvo.setVaccineName(advo.getVaccineName());
					dvo.setVaccineShortForm(vaccineName);
					dvo.setMinAge(Integer.parseInt(minAge));
					dvo.setMaxAge(Integer.parseInt(maxAge));
					dvo.setAgeUnit(ageUnit);
					dvo.setScheduleName(scheduleName);
					dvo.setDose(dose);
					dvo.setPatientSqlLiteID(patientId);
					
					// Replaces dvo with the object returned after looking up the patient's
					// recorded data for this dose, so the null check below sees any stored
					// administered date.
					dvo = PtImmunization.fetchScheduledVaccinationData(dvo,db);
				
					if(dvo.getAdministeredDate()==null){
						//Change Start Date  when Administration Date is Null
						newDate = ImmunizationHelper.calculateScheduleDatefromStandardSchedule(dob,minAge+ageUnit);
						dvo.setAdministeredDate(new Timestamp(newDate));
						dvo.setStatus("");
					}

					String dueDoseStatus = EMRcommonCodeUtils.checkForDueDose(dob,dvo,cntx);
					dvo.setDoseStatus(dueDoseStatus);
					// advo keeps the first non-blank status found, or the one it already had.
					if(StringUtils.isBlank(advo.getDoseStatus())){
						advo.setDoseStatus(dueDoseStatus);
					}
					
					// Exact string match; any other wording counts as not overdue.
					if(dvo.getDoseStatus().equals("Over Due")){
						countOverDue++;
					}
					dlist.add(dvo);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		
		// Set even when no rows matched, which resets the count to 0.
		advo.setCountOverDue(countOverDue);
		return dlist;
	}


}
