/*
 * Holds doctor, clinic, radar, image, consultation and subscription values for one doctor as a
 * plain mutable bean. It has no logic beyond direct field getters and setters. No setter validates
 * or converts its input, and related fields are never kept in step with each other. Boxed Integer
 * and Short fields start as null, while primitive fields start at 0.
 */
package com.torvovel.esharapp.entity;

/**
 * Description: This Entity Class is used to store the all values related to Doctor
 */
public class DoctorEntity {

	// DoctorSecion
	private int doctorId;
	/**
	 * Primitive int, so an unset patient id reads as 0 rather than null.
	 */
	private int patientId;

	private String doctorDegree;
	private String doctorName;
	private String thumbnailId;
	private String specialityName;
	private String doctorShortName;

	/**
	 * Held as an int, not a boolean; the class places no limit on its values.
	 */
	private int askForTriaging;
	private String specialityNameToDisplay;

	private String mobileNo;
	private String emailID;
	private String dateofBirth;
	private String gender;
	private String doctorAddress;
	private String doctorCity;
	private String doctorState;
	private String doctorCountry;
	private String doctorUserName;
	private String doctorPassword;

	 //Radar Section
	private Integer patientOnRadarId;
	/**
	 * Boxed Short that stays null until set, so assigning getRadarStatus() to a primitive short
	 * throws NullPointerException when it was never set. The same holds for the Integer fields
	 * that follow.
	 */
	private Short radarStatus;
	private Integer paymentDone;
	private Integer radarClinicId;

	// Clinic section
	private Integer clinicId;
	private String clinicName;
	/**
	 * clinicOrgId and clinicOrgName are set independently, so one can be filled while the other
	 * stays null.
	 */
	private Integer clinicOrgId;
	private String clinicOrgName;

	// Doctor image section as byte []
	private byte[] doctorImageFormat;
	/**
	 * Primitive long that reads 0 until set; the class does not interpret its unit.
	 */
	private long radarRequestedDateTime;
	private String radarrequestedByUserName;
	private String radarapprovedByUserName;
	private long radarapprovedDateTime;
	/**
	 * Duration, its mode and the end date are all plain strings with no parsing or cross-checking
	 * between them.
	 */
	private String radarDuration;
	private String radarDurationMode;
	private String radarEndDate;
	private String hideDoctorStatus;
	/**
	 * Primitive long, so an unset payment date reads as 0.
	 */
	private long payment_date;
	// remote consultation flag, payment
	private int remoteConsultationFlag = 0;
	/**
	 * These explicit 0 initializers give the same value Java would assign by default.
	 */
	private int inPersonAppointment = 0;
	private int remoteConsultationPayment = 0;
	private String clinicLocation;

	/**
	 * The UTC millisecond value and its string form are separate fields, and setting one does not
	 * update the other.
	 */
	private long subscriptionEndDateTimeUTC;
	private String subscriptionEndDateTimeString;
	private Integer doctorSpecialityId;

	public String getDoctorShortName() {
		return doctorShortName;
	}

	public void setDoctorShortName(String doctorShortName) {
		this.doctorShortName = doctorShortName;
	}



	public int getAskForTriaging() {
		return askForTriaging;
	}

	public void setAskForTriaging(int askForTriaging) {
		this.askForTriaging = askForTriaging;
	}


	public int getDoctorId() {
		return doctorId;
	}

	/**
	 * This one-argument overload assigns doctorId, with the same effect as setDoctorId further
	 * down.
	 */
	public void getDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public int getPatientId() {
		return patientId;
	}

	public void setPatientId(int patientId) {
		this.patientId = patientId;
	}

	public String getDoctorDegree() {
		return doctorDegree;
	}

	public void setDoctorDegree(String doctorDegree) {
		this.doctorDegree = doctorDegree;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getThumbnailId() {
		return thumbnailId;
	}

	public void setThumbnailId(String thumbnailId) {
		this.thumbnailId = thumbnailId;
	}

	public String getSpecialityName() {
		return specialityName;
	}

	public void setSpecialityName(String specialityName) {
		this.specialityName = specialityName;
	}

	public String getSpecialityNameToDisplay() {
		return specialityNameToDisplay;
	}

	public void setSpecialityNameToDisplay(String specialityNameToDisplay) {
		this.specialityNameToDisplay = specialityNameToDisplay;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getEmailID() {
		return emailID;
	}

	public void setEmailID(String emailID) {
		this.emailID = emailID;
	}

	public String getDateofBirth() {
		return dateofBirth;
	}

	public void setDateofBirth(String dateofBirth) {
		this.dateofBirth = dateofBirth;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDoctorAddress() {
		return doctorAddress;
	}

	public void setDoctorAddress(String doctorAddress) {
		this.doctorAddress = doctorAddress;
	}

	public String getDoctorCity() {
		return doctorCity;
	}

	public void setDoctorCity(String doctorCity) {
		this.doctorCity = doctorCity;
	}

	public String getDoctorState() {
		return doctorState;
	}

	public void setDoctorState(String doctorState) {
		this.doctorState = doctorState;
	}

	public String getDoctorCountry() {
		return doctorCountry;
	}

	public void setDoctorCountry(String doctorCountry) {
		this.doctorCountry = doctorCountry;
	}

	public String getDoctorUserName() {
		return doctorUserName;
	}

	public void setDoctorUserName(String doctorUserName) {
		this.doctorUserName = doctorUserName;
	}

	public String getDoctorPassword() {
		return doctorPassword;
	}

	public void setDoctorPassword(String doctorPassword) {
		this.doctorPassword = doctorPassword;
	}

	public Integer getPatientOnRadarId() {
		return patientOnRadarId;
	}

	public void setPatientOnRadarId(Integer patientOnRadarId) {
		this.patientOnRadarId = patientOnRadarId;
	}

	/**
	 * May return null, because radarStatus is a boxed Short with no default.
	 */
	public Short getRadarStatus() {
		return radarStatus;
	}

	public void setRadarStatus(Short radarStatus) {
		this.radarStatus = radarStatus;
	}

	public Integer getPaymentDone() {
		return paymentDone;
	}

	public void setPaymentDone(Integer paymentDone) {
		this.paymentDone = paymentDone;
	}

	public Integer getRadarClinicId() {
		return radarClinicId;
	}

	public void setRadarClinicId(Integer radarClinicId) {
		this.radarClinicId = radarClinicId;
	}

	public Integer getClinicId() {
		return clinicId;
	}

	public void setClinicId(Integer clinicId) {
		this.clinicId = clinicId;
	}

	public String getClinicName() {
		return clinicName;
	}

	public void setClinicName(String clinicName) {
		this.clinicName = clinicName;
	}

	public Integer getClinicOrgId() {
		return clinicOrgId;
	}

	public void setClinicOrgId(Integer clinicOrgId) {
		this.clinicOrgId = clinicOrgId;
	}

	public String getClinicOrgName() {
		return clinicOrgName;
	}

	public void setClinicOrgName(String clinicOrgName) {
		this.clinicOrgName = clinicOrgName;
	}

	/**
	 * Returns the stored array itself, so a caller's changes to its bytes are visible through this
	 * entity.
	 */
	public byte[] getDoctorImageFormat() {
		return doctorImageFormat;
	}

	/**
	 * Keeps the caller's array reference without copying it; a null argument is stored as is.
	 */
	public void setDoctorImageFormat(byte[] doctorImageFormat) {
		this.doctorImageFormat = doctorImageFormat;
	}

	public long getRadarRequestedDateTime() {
		return radarRequestedDateTime;
	}

	public void setRadarRequestedDateTime(long radarRequestedDateTime) {
		this.radarRequestedDateTime = radarRequestedDateTime;
	}

	public String getRadarrequestedByUserName() {
		return radarrequestedByUserName;
	}

	public void setRadarrequestedByUserName(String radarrequestedByUserName) {
		this.radarrequestedByUserName = radarrequestedByUserName;
	}

	public String getRadarapprovedByUserName() {
		return radarapprovedByUserName;
	}

	public void setRadarapprovedByUserName(String radarapprovedByUserName) {
		this.radarapprovedByUserName = radarapprovedByUserName;
	}

	public long getRadarapprovedDateTime() {
		return radarapprovedDateTime;
	}

	public void setRadarapprovedDateTime(long radarapprovedDateTime) {
		this.radarapprovedDateTime = radarapprovedDateTime;
	}

	/**  Start Subscription **/

	public long getSubscriptionEndDateTimeUTC() {
		return subscriptionEndDateTimeUTC;
	}

	/**
	 * Only the long field is changed here; subscriptionEndDateTimeString keeps its old value.
	 */
	public void setSubscriptionEndDateTimeUTC(long subscriptionEndDateTimeUTC) {
		this.subscriptionEndDateTimeUTC = subscriptionEndDateTimeUTC;
	}

	public String getSubscriptionEndDateTimeString() {
		return subscriptionEndDateTimeString;
	}

	public void setSubscriptionEndDateTimeString(String subscriptionEndDateTimeString) {
		this.subscriptionEndDateTimeString = subscriptionEndDateTimeString;
	}

	/**  End Subscription **/


	public void setDoctorId(int doctorId) {
		// Assigns the same field as the getDoctorId(int) overload, so either call leaves the
		// entity in the same state.
		this.doctorId = doctorId;
	}

	public String getRadarDuration() {
		return radarDuration;
	}

	public void setRadarDuration(String radarDuration) {
		this.radarDuration = radarDuration;
	}


	public String getRadarDurationMode() {
		return radarDurationMode;
	}

	public void setRadarDurationMode(String radarDurationMode) {
		this.radarDurationMode = radarDurationMode;
	}

	public String getRadarEndDate() {
		return radarEndDate;
	}

	public void setRadarEndDate(String radarEndDate) {
		this.radarEndDate = radarEndDate;
	}

	public String getHideDoctorStatus() {
		return hideDoctorStatus;
	}

	public void setHideDoctorStatus(String hideDoctorStatus) {
		this.hideDoctorStatus = hideDoctorStatus;
	}


	/**
	 * Returns 0 when no payment date was set, since the field is a primitive long.
	 */
	public long getPayment_date() {
		return payment_date;
	}

	public void setPayment_date(long payment_date) {
		this.payment_date = payment_date;
	}

	public int getRemoteConsultationFlag() {
		return remoteConsultationFlag;
	}

	/**
	 * Stores any int as given; the 0 default comes from the field initializer.
	 */
	public void setRemoteConsultationFlag(int remoteConsultationFlag) {
		this.remoteConsultationFlag = remoteConsultationFlag;
	}

	public int getInPersonAppointment() {
		return inPersonAppointment;
	}

	/**
	 * No setter here checks this flag against remoteConsultationFlag, so both can be nonzero at
	 * once.
	 */
	public void setInPersonAppointment(int inPersonAppointment) {
		this.inPersonAppointment = inPersonAppointment;
	}

	public int getRemoteConsultationPayment() {
		return remoteConsultationPayment;
	}

	public void setRemoteConsultationPayment(int remoteConsultationPayment) {
		this.remoteConsultationPayment = remoteConsultationPayment;
	}

	public String getClinicLocation() {
		return clinicLocation;
	}

	public void setClinicLocation(String clinicLocation) {
		this.clinicLocation = clinicLocation;
	}

	/**
	 * May return null until setDoctorSpecialityId is called, as the field is a boxed Integer.
	 */
	public Integer getDoctorSpecialityId() {
		return doctorSpecialityId;
	}

	public void setDoctorSpecialityId(Integer doctorSpecialityId) {
		this.doctorSpecialityId = doctorSpecialityId;
	}
}
