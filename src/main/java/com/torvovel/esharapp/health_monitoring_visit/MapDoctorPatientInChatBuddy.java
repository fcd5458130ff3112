/*
 * Serializable record linking one patient to a doctor and clinic for a radar service: who created
 * and requested it and when, its end time, duration settings and the billed service. The
 * no-argument constructor pre-fills the service fields with INR, ids 1, a fixed service name and
 * price 0, while the twenty-argument constructor sets every field from its arguments and applies
 * none of those defaults. Instances of this type fill the list held by MapDoctorPatient.
 */
package com.torvovel.esharapp.health_monitoring_visit;

import java.io.Serializable;

public class MapDoctorPatientInChatBuddy implements Serializable {

    private int clinicId;

    private int createdById;

    private String createdByName;

    /**
     * Creation, request and radar end times are raw long values; this class does no unit
     * conversion and no ordering check between them.
     */
    private long createdDateTimeUtc;

    /**
     * Only the no-argument constructor gives this a value, INR; through the full constructor it is
     * whatever the caller passes, null included.
     */
    private String currency;

    private int doctorId;

    private String doctorName;

    /**
     * duration and durationMode are set independently; nothing here combines them or checks the
     * mode text.
     */
    private int duration;

    private String durationMode;

    /**
     * Tariff and service ids are 1 only after the no-argument constructor; the full constructor
     * accepts any value, 0 included.
     */
    private int eb_service_tariff_id;

    private int evm_service_id;

    private int patientId;

    private String patientName;

    private String radarClinicName;

    private String radarClinicOrgName;

    private long radarEndDateTimeUtc;

    private String requestedByUserName;

    private long requestedDateTimeUtc;

    private String service_name;

    /**
     * Whole-number price, 0 after the no-argument constructor.
     */
    private int service_price;

    //Constructor
    public MapDoctorPatientInChatBuddy(){
        // Five service defaults are set here (INR, tariff 1, service 1, the fixed name and price
        // 0); every other field stays 0 or null until its setter runs.
        currency = "INR";
        eb_service_tariff_id = 1;
        evm_service_id = 1;
        service_name = "Health Radar Subscription";
        service_price = 0;
    }

    /**
     * Assigns all twenty fields in parameter order; a caller who wants the no-argument
     * constructor's defaults must pass them explicitly.
     */
    public MapDoctorPatientInChatBuddy(int clinicId, int createdById, String createdByName, long createdDateTimeUtc, String currency, int doctorId, String doctorName, int duration, String durationMode, int eb_service_tariff_id,
                                       int evm_service_id, int patientId, String patientName, String radarClinicName, String radarClinicOrgName,
                                       long radarEndDateTimeUtc, String requestedByUserName, long requestedDateTimeUtc, String service_name, int service_price) {
        this.clinicId = clinicId;
        this.createdById = createdById;
        this.createdByName = createdByName;
        this.createdDateTimeUtc = createdDateTimeUtc;
        this.currency = currency;
        this.doctorId = doctorId;
        this.doctorName = doctorName;
        this.duration = duration;
        this.durationMode = durationMode;
        this.eb_service_tariff_id = eb_service_tariff_id;
        this.evm_service_id = evm_service_id;
        this.patientId = patientId;
        this.patientName = patientName;
        this.radarClinicName = radarClinicName;
        this.radarClinicOrgName = radarClinicOrgName;
        this.radarEndDateTimeUtc = radarEndDateTimeUtc;
        this.requestedByUserName = requestedByUserName;
        this.requestedDateTimeUtc = requestedDateTimeUtc;
        this.service_name = service_name;
        this.service_price = service_price;
    }

    public int getClinicId() {
        return clinicId;
    }

    public void setClinicId(int clinicId) {
        this.clinicId = clinicId;
    }

    public int getCreatedById() {
        return createdById;
    }

    public void setCreatedById(int createdById) {
        this.createdById = createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public long getCreatedDateTimeUtc() {
        return createdDateTimeUtc;
    }

    public void setCreatedDateTimeUtc(long createdDateTimeUtc) {
        this.createdDateTimeUtc = createdDateTimeUtc;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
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

    public int getEb_service_tariff_id() {
        return eb_service_tariff_id;
    }

    public void setEb_service_tariff_id(int eb_service_tariff_id) {
        this.eb_service_tariff_id = eb_service_tariff_id;
    }

    public int getEvm_service_id() {
        return evm_service_id;
    }

    public void setEvm_service_id(int evm_service_id) {
        this.evm_service_id = evm_service_id;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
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

    public long getRadarEndDateTimeUtc() {
        return radarEndDateTimeUtc;
    }

    public void setRadarEndDateTimeUtc(long radarEndDateTimeUtc) {
        this.radarEndDateTimeUtc = radarEndDateTimeUtc;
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

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public int getService_price() {
        return service_price;
    }

    public void setService_price(int service_price) {
        this.service_price = service_price;
    }
}
