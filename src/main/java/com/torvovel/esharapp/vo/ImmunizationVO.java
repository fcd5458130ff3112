/*
 * Serializable carrier for one immunization entry: vaccine and schedule names, dose, age bounds,
 * dates, lot and site details, status and SQLite row ids. Its full constructor fills most fields
 * and builds Timestamp copies of the three UTC millisecond values, while the remaining fields are
 * filled later by setters. Getters and setters otherwise store and return values unchanged, and no
 * setter keeps a UTC value and its Timestamp in step. Entries can nest through groupChildArr,
 * which holds further ImmunizationVO objects.
 */
package com.torvovel.esharapp.vo;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

public class ImmunizationVO implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized under the
	 * old id fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String vaccineName;
	private String vaccine;
	private Integer minAge;
	private Integer maxAge;
	private String ageUnit;
	private String scheduleName;
	private String schedule;
	private String dose;
	/**
	 * Each date is held twice, as epoch milliseconds in the UTC field and as a Timestamp the
	 * constructor builds from it.
	 */
	private Long administeredDateUTC;
	private Timestamp administeredDate;
	private Long dateUTC;
	private Timestamp date;
	private Long expDateUTC;
	private Timestamp expDate;
	private String manufacturer;
	private String lotNo;
	private String siteName;
	private String comment;
	private String status;
	private String givenby;
	private String updatedBy;
	private String ptExactAge;
	private String timeElapsed;
	private Integer ptAge;
	private Integer patientSqlLiteID;
	private Integer ptImmunizationSqlLiteid;
	private Integer intStatus;
	private Integer vaccineId;
	private Integer torvovelVaccineId;
	private String vaccineShortForm;
	
	public int getCountOverDue() {
		return countOverDue;
	}

	public void setCountOverDue(int countOverDue) {
		this.countOverDue = countOverDue;
	}

	/**
	 * Starts at 0 for every instance; only setCountOverDue changes it.
	 */
	private int countOverDue=0;
	
	public ImmunizationVO(){
		
	}
	
	/**
	 * vaccineName and vaccine both receive the vaccineName argument, and scheduleName and schedule
	 * both receive scheduleName, so each pair starts equal but can diverge through its separate
	 * setters.
	 */
	public ImmunizationVO(String vaccineName, Integer minAge, 
			Integer maxAge, String ageUnit, String scheduleName,String dose, Long administeredDateUTC, Long dateUTC, Long expDateUTC,
			 String manufacturer, String lotNo, String siteName, String comment,String status,
			 String givenby, String updatedBy, String ptExactAge, String timeElapsed, Integer ptAge,
			 Integer patientSqlLiteID, Integer ptImmunizationSqlLiteid,Integer intStatus) {

		this.vaccineName=vaccineName;
		this.vaccine=vaccineName;
		this.minAge=minAge;
		this.maxAge=maxAge;
		this.ageUnit=ageUnit;
		this.scheduleName=scheduleName;
		this.schedule=scheduleName;
		this.dose=dose;
		this.administeredDateUTC = administeredDateUTC;
		// A null administeredDateUTC leaves administeredDate null, but 0 is accepted and yields a
		// Timestamp at the Unix epoch.
		if(administeredDateUTC!=null)
		this.administeredDate=new Timestamp(administeredDateUTC);
		this.dateUTC = dateUTC;
		// Unlike the other two dates, a dateUTC of 0 is treated like null: for example dateUTC =
		// 0L leaves date null, while dateUTC = 1000L gives a Timestamp one second after the epoch.
		if(dateUTC!=null && dateUTC!=0)
		this.date=new Timestamp(dateUTC);
		this.expDateUTC = expDateUTC;
		// Only null is checked here, so an expDateUTC of 0L produces an epoch Timestamp rather
		// than leaving expDate null.
		if(expDateUTC!=null)
		this.expDate=new Timestamp(expDateUTC);
		this.manufacturer=manufacturer;
		this.lotNo=lotNo;
		this.siteName=siteName;
		this.comment=comment;
		this.status=status;
		this.givenby=givenby;
		this.updatedBy=updatedBy;
		this.ptExactAge=ptExactAge;
		this.timeElapsed=timeElapsed;
		this.ptAge=ptAge;
		this.patientSqlLiteID=patientSqlLiteID;
		this.ptImmunizationSqlLiteid=ptImmunizationSqlLiteid;
		// Fields that are not parameters stay null: vaccineId, torvovelVaccineId, vaccineShortForm,
		// mainSchedule, doseStatus, groupChildArr, countryName and tooltipXml. scheduleId stays 0.
		this.intStatus=intStatus;
	}
	

	
	public Long getDateUTC() {
		return dateUTC;
	}

	/**
	 * Updates only the millisecond value; date keeps whatever Timestamp the constructor or setDate
	 * stored.
	 */
	public void setDateUTC(Long dateUTC) {
		this.dateUTC = dateUTC;
	}

	public Long getExpDateUTC() {
		return expDateUTC;
	}

	/**
	 * Does not touch expDate, so the two forms can disagree after this call.
	 */
	public void setExpDateUTC(Long expDateUTC) {
		this.expDateUTC = expDateUTC;
	}

	public Long getAdministeredDateUTC() {
		return administeredDateUTC;
	}

	/**
	 * Does not rebuild administeredDate; call setAdministeredDate as well to keep both forms
	 * matching.
	 */
	public void setAdministeredDateUTC(Long administeredDateUTC) {
		this.administeredDateUTC = administeredDateUTC;
	}

	/**
	 * Null unless supplied through the constructor or this setter.
	 */
	public Integer getPtImmunizationSqlLiteid() {
		return ptImmunizationSqlLiteid;
	}

	public void setPtImmunizationSqlLiteid(Integer ptImmunizationSqlLiteid) {
		this.ptImmunizationSqlLiteid = ptImmunizationSqlLiteid;
	}

	/**
	 * intStatus is an Integer kept beside the String status; nothing in this class relates the
	 * two.
	 */
	public Integer getIntStatus() {
		return intStatus;
	}

	public void setIntStatus(Integer intStatus) {
		this.intStatus = intStatus;
	}

	public String getMainSchedule() {
		return mainSchedule;
	}

	public void setMainSchedule(String mainSchedule) {
		this.mainSchedule = mainSchedule;
	}

	public String getDoseStatus() {
		return doseStatus;
	}

	public void setDoseStatus(String doseStatus) {
		this.doseStatus = doseStatus;
	}

	private String mainSchedule;
	private String doseStatus;
	
	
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
	 * Child entries of the same type, which lets entries form a tree; the field is null until
	 * setGroupChildArr stores the list reference it is given.
	 */
	private List<ImmunizationVO> groupChildArr;

	private String countryName;
	private String tooltipXml;
	
	
	
	public List<ImmunizationVO> getGroupChildArr() {
		return groupChildArr;
	}

	public void setGroupChildArr(List<ImmunizationVO> groupChildArr) {
		this.groupChildArr = groupChildArr;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getTooltipXml() {
		return tooltipXml;
	}

	public void setTooltipXml(String tooltipXml) {
		this.tooltipXml = tooltipXml;
	}

	public String getTimeElapsed() {
		return timeElapsed;
	}

	public void setTimeElapsed(String timeElapsed) {
		this.timeElapsed = timeElapsed;
	}

	/**
	 * A primitive int, so it reads 0 rather than null when never set.
	 */
	private int scheduleId;
	
	public int getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getPtExactAge() {
		return ptExactAge;
	}

	public void setPtExactAge(String ptExactAge) {
		this.ptExactAge = ptExactAge;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public Timestamp getAdministeredDate() {
		return administeredDate;
	}

	public void setAdministeredDate(Timestamp administeredDate) {
		this.administeredDate = administeredDate;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Timestamp getDate() {
		return date;
	}

	/**
	 * Replaces only the Timestamp and leaves dateUTC as it was.
	 */
	public void setDate(Timestamp date) {
		this.date = date;
	}

	public Timestamp getExpDate() {
		return expDate;
	}

	public void setExpDate(Timestamp expDate) {
		this.expDate = expDate;
	}

	public String getGivenby() {
		return givenby;
	}

	public void setGivenby(String givenby) {
		this.givenby = givenby;
	}

	public String getLotNo() {
		return lotNo;
	}

	public void setLotNo(String lotNo) {
		this.lotNo = lotNo;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getSchedule() {
		return schedule;
	}

	/**
	 * Independent of scheduleName after construction.
	 */
	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVaccine() {
		return vaccine;
	}

	/**
	 * Independent of vaccineName after construction, so changing one does not change the other.
	 */
	public void setVaccine(String vaccine) {
		this.vaccine = vaccine;
	}

	public Integer getTorvovelVaccineId() {
		return torvovelVaccineId;
	}

	public void setTorvovelVaccineId(Integer torvovelVaccineId) {
		this.torvovelVaccineId = torvovelVaccineId;
	}

	public Integer getVaccineId() {
		return vaccineId;
	}

	public void setVaccineId(Integer vaccineId) {
		this.vaccineId = vaccineId;
	}

	public String getVaccineName() {
		return vaccineName;
	}

	public void setVaccineName(String vaccineName) {
		this.vaccineName = vaccineName;
	}

	public String getVaccineShortForm() {
		return vaccineShortForm;
	}

	public void setVaccineShortForm(String vaccineShortForm) {
		this.vaccineShortForm = vaccineShortForm;
	}

	public Integer getPtAge() {
		return ptAge;
	}

	public void setPtAge(Integer ptAge) {
		this.ptAge = ptAge;
	}

	/**
	 * Returns the patient id given to the constructor or this setter, or null if neither supplied
	 * one.
	 */
	public Integer getPatientSqlLiteID() {
		return patientSqlLiteID;
	}

	public void setPatientSqlLiteID(Integer patientSqlLiteID) {
		this.patientSqlLiteID = patientSqlLiteID;
	}

	
}
