/*
 * Serializable data carrier for extending an enrolment: it holds patient, doctor, clinic and
 * enrolment ids, the current and extended expiry times, the complaint, duration settings, and
 * service and payment details. The eight-argument constructor fills the identity, expiry and
 * complaint fields, and every other field stays at its default until a setter runs. Apart from
 * callFrom, which starts as PatientApp, every field begins at 0 or null.
 */
package com.torvovel.esharapp.health_monitoring_visit;

import java.io.Serializable;

public class HealthRADAREnrollmentExtend implements Serializable {

    private int patientId;

    private int doctorId;

    private int clinicId;

    private int ptRadarId;

    /**
     * Expiry times are raw long values; nothing in this class converts them or compares the
     * extended time with the current one.
     */
    private long currentExpirationDateUTC;

    private long extendedExpirationDateUTC;

    private int complaintId;

    private String complaintName;

    /**
     * Neither constructor sets this, so it stays 0 until setFinalExtendedExpirationDateUTC is
     * called; it is kept apart from extendedExpirationDateUTC.
     */
    private long finalExtendedExpirationDateUTC;

    private String type;

    /**
     * Stored apart from durationMode; no code here combines the two, so each must be set on its
     * own.
     */
    private int duration;

    private String durationMode;

    private String requestedByUserName;

    /**
     * Starts as PatientApp because field initialisers run before any constructor body, and neither
     * constructor overwrites it; only setCallFrom changes it.
     */
    private String callFrom = "PatientApp";

    private String patientName;

    private String service_name;

    private int eb_service_tariff_id;

    /**
     * Price is an int, so it holds whole numbers only; it is 0 until setService_price runs.
     */
    private int service_price;

    private int evm_service_id;

    private String requestFrom;

    /**
     * A text flag rather than a boolean, with no initial value, so it is null until set.
     */
    private String prepiadCardPresent;

    private String ptRadarPaymentId;

    private String transcationID;

    /**
     * Another raw long time, filled only through setStartRadarDateUTC.
     */
    private long startRadarDateUTC;


    //Constructor
    public HealthRADAREnrollmentExtend(){

    }
    /**
     * Copies eight values as given; finalExtendedExpirationDateUTC, duration, startRadarDateUTC
     * and the numeric service ids stay 0, and every string field except callFrom and complaintName
     * stays null.
     */
    public HealthRADAREnrollmentExtend(int patientId, int doctorId, int clinicId, int ptRadarId, long currentExpirationDateUTC, long extendedExpirationDateUTC, int complaintId, String complaintName) {
        this.patientId = patientId;
        this.doctorId = doctorId;
        this.clinicId = clinicId;
        this.ptRadarId = ptRadarId;
        this.currentExpirationDateUTC = currentExpirationDateUTC;
        this.extendedExpirationDateUTC = extendedExpirationDateUTC;
        this.complaintId = complaintId;
        this.complaintName = complaintName;

    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public int getClinicId() {
        return clinicId;
    }

    public void setClinicId(int clinicId) {
        this.clinicId = clinicId;
    }

    public int getPtRadarId() {
        return ptRadarId;
    }

    public void setPtRadarId(int ptRadarId) {
        this.ptRadarId = ptRadarId;
    }

    public long getCurrentExpirationDateUTC() {
        return currentExpirationDateUTC;
    }

    public void setCurrentExpirationDateUTC(long currentExpirationDateUTC) {
        this.currentExpirationDateUTC = currentExpirationDateUTC;
    }

    public long getExtendedExpirationDateUTC() {
        return extendedExpirationDateUTC;
    }

    public void setExtendedExpirationDateUTC(long extendedExpirationDateUTC) {
        this.extendedExpirationDateUTC = extendedExpirationDateUTC;
    }

    public int getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(int complaintId) {
        this.complaintId = complaintId;
    }

    public String getComplaintName() {
        return complaintName;
    }

    public void setComplaintName(String complaintName) {
        this.complaintName = complaintName;
    }

    public long getFinalExtendedExpirationDateUTC() {
        return finalExtendedExpirationDateUTC;
    }

    public void setFinalExtendedExpirationDateUTC(long finalExtendedExpirationDateUTC) {
        this.finalExtendedExpirationDateUTC = finalExtendedExpirationDateUTC;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDurationMode() {
        return durationMode;
    }

    public void setDurationMode(String durationMode) {
        this.durationMode = durationMode;
    }

    public String getRequestedByUserName() {
        return requestedByUserName;
    }

    public void setRequestedByUserName(String requestedByUserName) {
        this.requestedByUserName = requestedByUserName;
    }

    public String getCallFrom() {
        return callFrom;
    }

    public void setCallFrom(String callFrom) {
        this.callFrom = callFrom;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public int getEb_service_tariff_id() {
        return eb_service_tariff_id;
    }

    public void setEb_service_tariff_id(int eb_service_tariff_id) {
        this.eb_service_tariff_id = eb_service_tariff_id;
    }

    public int getService_price() {
        return service_price;
    }

    public void setService_price(int service_price) {
        this.service_price = service_price;
    }

    public int getEvm_service_id() { return evm_service_id; }

    public void setEvm_service_id(int evm_service_id) {this.evm_service_id = evm_service_id; }

    public String getRequestFrom() {
        return requestFrom;
    }

    public void setRequestFrom(String requestFrom) {
        this.requestFrom = requestFrom;
    }

    public String getPrepiadCardPresent() {
        return prepiadCardPresent;
    }

    public void setPrepiadCardPresent(String prepiadCardPresent) {
        this.prepiadCardPresent = prepiadCardPresent;
    }

    public String getPtRadarPaymentId() {
        return ptRadarPaymentId;
    }

    public void setPtRadarPaymentId(String ptRadarPaymentId) {
        this.ptRadarPaymentId = ptRadarPaymentId;
    }

    public String getTranscationID() {
        return transcationID;
    }

    public void setTranscationID(String transcationID) {
        this.transcationID = transcationID;
    }

    public long getStartRadarDateUTC() { return startRadarDateUTC; }

    public void setStartRadarDateUTC(long startRadarDateUTC) { this.startRadarDateUTC = startRadarDateUTC; }
}
