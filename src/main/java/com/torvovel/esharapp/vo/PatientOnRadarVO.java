/*
 * Holds one patient "radar" entry, built either empty and then filled through setters, or read
 * straight from the current row of an Android Cursor. The Cursor constructor fills only the
 * patient, doctor and clinic ids, the two names, the requester name and the two UTC timestamps.
 * The service, tariff, price, currency, duration, clinic-name, creator and flag fields are left at
 * their defaults: 0, 0.0 or null. Those fields must be set through their setters.
 */
package com.torvovel.esharapp.vo;

import android.database.Cursor;

import java.io.Serializable;

public class PatientOnRadarVO implements Serializable {
	private Integer patientId;
	private Integer clinicId;
	private Integer doctorId;
	private String patientName;
	private String doctorName;
	private String requestedByUserName;
	private long requestedDateTimeUtc;
	private long createdDateTimeUtc;
	/**
	 * These primitive int and double fields default to 0 or 0.0 rather than null, so a value never
	 * set cannot be told apart from a value set to zero.
	 */
	private int radarActivationFlag;
	private int evm_service_id;
	private int eb_service_tariff_id;
	private double service_price;
	private String service_name;
	private String radarClinicName;
	private String radarClinicOrgName;
	private String currency;
	private double duration;
	private String durationMode;
	private String createdByName;
	/**
	 * createdById and created_by_id are separate fields, as are createdByName and created_by_name.
	 * Setting one of a pair leaves the other unchanged, so readers must use the same accessor that
	 * the writer used.
	 */
	private int createdById;
	private Integer created_by_id;
	private String created_by_name;
	private int askForTriaging;
	
	public int getAskForTriaging() {
		return askForTriaging;
	}
	public void setAskForTriaging(int askForTriaging) {
		this.askForTriaging = askForTriaging;
	}
	


	public PatientOnRadarVO(){}
	
	/**
	 * The cursor must already be positioned on a row. Each value is looked up by column name with
	 * getColumnIndex, so the query must return columns with exactly these names. The int values
	 * are autoboxed into the Integer fields, so after this constructor the three ids are never
	 * null.
	 */
	public PatientOnRadarVO(Cursor cursor){
		this.doctorId=cursor.getInt(cursor.getColumnIndex("doctor_id"));
		this.clinicId=cursor.getInt(cursor.getColumnIndex("clinic_id"));
		this.patientId=cursor.getInt(cursor.getColumnIndex("patient_id"));
		this.patientName=cursor.getString(cursor.getColumnIndex("patient_name"));
		this.doctorName=cursor.getString(cursor.getColumnIndex("doctor_name"));
		this.requestedByUserName=cursor.getString(cursor.getColumnIndex("requested_by_user_name"));
		// Both timestamps are read with getLong into primitive long fields, so they cannot be
		// null.
		this.requestedDateTimeUtc=cursor.getLong(cursor.getColumnIndex("requested_date_time_utc"));
		this.createdDateTimeUtc=cursor.getLong(cursor.getColumnIndex("created_date_time_utc"));
	}

	public Integer getPatientId() {
		return patientId;
	}

	public void setPatientId(Integer patientId) {
		this.patientId = patientId;
	}

	public Integer getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(Integer doctorId) {
		this.doctorId = doctorId;
	}

	public Integer getClinicId() {
		return clinicId;
	}

	public void setClinicId(Integer clinicId) {
		this.clinicId = clinicId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getRequestedByUserName() {
		return requestedByUserName;
	}

	public void setRequestedByUserName(String requestedByUserName) {
		this.requestedByUserName = requestedByUserName;
	}

	public long getRequestedDateTimeUtc() {
		return requestedDateTimeUtc;
	}

	public void setRequestedDateTimeUtc(long requestedDateTimeUtc) {
		this.requestedDateTimeUtc = requestedDateTimeUtc;
	}

	public long getCreatedDateTimeUtc() {
		return createdDateTimeUtc;
	}

	public void setCreatedDateTimeUtc(long createdDateTimeUtc) {
		this.createdDateTimeUtc = createdDateTimeUtc;
	}

	public int getRadarActivationFlag() {
		return radarActivationFlag;
	}

	public void setRadarActivationFlag(int radarActivationFlag) {
		this.radarActivationFlag = radarActivationFlag;
	}
	
	public int getEvm_service_id() {
		return evm_service_id;
	}
	
	public void setEvm_service_id(int evm_service_id) {
		this.evm_service_id = evm_service_id;
	}
	
	public int getEb_service_tariff_id() {
		return eb_service_tariff_id;
	}
	
	public void setEb_service_tariff_id(int eb_service_tariff_id) {
		this.eb_service_tariff_id = eb_service_tariff_id;
	}
	
	public double getService_price() {
		return service_price;
	}
	
	public void setService_price(double service_price) {
		this.service_price = service_price;
	}
	
	public String getService_name() {
		return service_name;
	}
	
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
	
	public String getRadarClinicName() {
		return radarClinicName;
	}
	
	public void setRadarClinicName(String radarClinicName) {
		this.radarClinicName = radarClinicName;
	}
	
	public String getRadarClinicOrgName() {
		return radarClinicOrgName;
	}
	
	public void setRadarClinicOrgName(String radarClinicOrgName) {
		this.radarClinicOrgName = radarClinicOrgName;
	}
	
	public String getCurrency() {
		return currency;
	}
	
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	public double getDuration() {
		return duration;
	}
	
	public void setDuration(double duration) {
		this.duration = duration;
	}
	
	public String getDurationMode() {
		return durationMode;
	}
	
	public void setDurationMode(String durationMode) {
		this.durationMode = durationMode;
	}
	
	public String getCreatedByName() {
		return createdByName;
	}
	
	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}
	
	public int getCreatedById() {
		return createdById;
	}
	
	public void setCreatedById(int createdById) {
		this.createdById = createdById;
	}
	
	public Integer getCreated_by_id() {
		return created_by_id;
	}
	
	public void setCreated_by_id(Integer created_by_id) {
		this.created_by_id = created_by_id;
	}
	
	public String getCreated_by_name() {
		return created_by_name;
	}
	
	public void setCreated_by_name(String created_by_name) {
		this.created_by_name = created_by_name;
	}
}
