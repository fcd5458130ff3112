/*
 * Holds the data of one payment request as a mutable, Serializable bean. Four constructors fill
 * growing subsets of the fields, and getters and setters read or replace each field one at a time.
 * No method checks or converts a value, so amounts, dates and durations are kept as the strings
 * they were given. Fields a caller never sets stay at the Java defaults, null for strings and 0
 * for the int and long fields, except appName, which starts as "ESHARApp".
 */
package com.torvovel.esharapp.hospital;

import java.io.Serializable;

/**
 * All fields are strings or primitives, so Java serialization writes each one as it stands without
 * any custom handling.
 */
public class PaymentRequestModel implements Serializable {

    private int evm_service_id;
    private String service_name;
    private String order_id;
    private String transcationID;
    private String doctorID;
    private String patientId;
    private String serviceDuration;
    private String serviceDurationUOM;
    private String paymentDate;
    private String subscriptionAmount;
    /**
     * Only the no-argument constructor keeps this default. Every other constructor overwrites it
     * with its appName argument, even when that argument is null.
     */
    private String appName = "ESHARApp";
    private String patientName;
    private String paymentId;
    private String ptRadarPaymentId;
    private String access_token;
    /**
     * Stored as an int, unlike most of the string ids here. It stays 0 until
     * setPatientRemoteConsult is called, because no constructor sets it.
     */
    private int patientRemoteConsult;
    /**
     * A long that no constructor sets, so it reads 0 until setDayStartTimeUTC is called.
     */
    private long dayStartTimeUTC;
    private String coupon;
    private String payment_for;
    private int pt_radar_id;
    private  int clinicId;
    private  String clinicName;


    /**
     * Leaves every field at its default, so the caller fills the object through the setters;
     * appName still reads "ESHARApp".
     */
    public PaymentRequestModel() {
    }

    /**
     * Sets the nine core payment fields. patientName, paymentId, ptRadarPaymentId and the fields
     * after them stay null or 0.
     */
    public PaymentRequestModel(String orderId, String transcationID, String serviceDuration, String serviceDurationUOM, String patientId, String doctorID,
                               String paymentDate, String subscriptionAmount, String appName) {
        this.order_id = orderId;
        this.transcationID = transcationID;
        this.serviceDuration = serviceDuration;
        this.serviceDurationUOM = serviceDurationUOM;
        this.patientId = patientId;
        this.doctorID = doctorID;
        this.paymentDate = paymentDate;
        this.subscriptionAmount = subscriptionAmount;
        this.appName = appName;
    }

    /**
     * Takes the nine-argument form plus patientName and ptRadarPaymentId; paymentId still stays
     * null.
     */
    public PaymentRequestModel(String orderId, String transcationID, String serviceDuration, String serviceDurationUOM, String patientId, String doctorID,
                               String paymentDate, String subscriptionAmount, String appName, String patientName, String ptRadarPaymentId) {
        this.order_id = orderId;
        this.transcationID = transcationID;
        this.serviceDuration = serviceDuration;
        this.serviceDurationUOM = serviceDurationUOM;
        this.patientId = patientId;
        this.doctorID = doctorID;
        this.paymentDate = paymentDate;
        this.subscriptionAmount = subscriptionAmount;
        this.appName = appName;
        this.patientName = patientName;
        this.ptRadarPaymentId = ptRadarPaymentId;
    }

    /**
     * Adds evm_service_id and service_name to the eleven-argument form, but paymentId still stays
     * null here.
     */
    public PaymentRequestModel(String order_id, String transcationID, String serviceDuration, String serviceDurationUOM, String patientId, String doctorID,
                               String paymentDate, String subscriptionAmount, String appName, String patientName, String ptRadarPaymentId, int evm_service_id, String service_name) {
        this.order_id = order_id;
        this.transcationID = transcationID;
        this.serviceDuration = serviceDuration;
        this.serviceDurationUOM = serviceDurationUOM;
        this.patientId = patientId;
        this.doctorID = doctorID;
        this.paymentDate = paymentDate;
        this.subscriptionAmount = subscriptionAmount;
        this.appName = appName;
        this.patientName = patientName;
        this.ptRadarPaymentId = ptRadarPaymentId;
        this.evm_service_id = evm_service_id;
        this.service_name = service_name;
    }

    /**
     * The widest constructor is the thirteen-argument form with payment_id placed between
     * patientName and ptRadarPaymentId. Because those neighbouring arguments are all Strings,
     * swapping two of them still compiles and stores each id in the wrong field.
     */
    public PaymentRequestModel(String order_id, String transcationID, String serviceDuration, String serviceDurationUOM, String patientId, String doctorID,
                               String paymentDate, String subscriptionAmount, String appName, String patientName, String payment_id, String ptRadarPaymentId, int evm_service_id, String service_name) {
        this.order_id = order_id;
        this.transcationID = transcationID;
        this.serviceDuration = serviceDuration;
        this.serviceDurationUOM = serviceDurationUOM;
        this.patientId = patientId;
        this.doctorID = doctorID;
        this.paymentDate = paymentDate;
        this.subscriptionAmount = subscriptionAmount;
        this.appName = appName;
        this.patientName = patientName;
        // The parameter payment_id is stored in the camel-case field paymentId, which is read back
        // through getPaymentId.
        this.paymentId = payment_id;
        this.ptRadarPaymentId = ptRadarPaymentId;
        this.evm_service_id = evm_service_id;
        this.service_name = service_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    /**
     * Replaces whatever a constructor stored; null or an empty string is kept exactly as given.
     */
    public void setOrder_id(String orderId) {
        this.order_id = orderId;
    }

    public String getTranscationID() {
        return transcationID;
    }

    public void setTranscationID(String transcationID) {
        this.transcationID = transcationID;
    }

    public String getServiceDuration() {
        return serviceDuration;
    }

    public void setServiceDuration(String serviceDuration) {
        this.serviceDuration = serviceDuration;
    }

    public String getServiceDurationUOM() {
        return serviceDurationUOM;
    }

    public void setServiceDurationUOM(String serviceDurationUOM) {
        this.serviceDurationUOM = serviceDurationUOM;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getDoctorID() {
        return doctorID;
    }

    public void setDoctorID(String doctorID) {
        this.doctorID = doctorID;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public String getSubscriptionAmount() {
        return subscriptionAmount;
    }

    public void setSubscriptionAmount(String subscriptionAmount) {
        this.subscriptionAmount = subscriptionAmount;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPtRadarPaymentId() {
        return ptRadarPaymentId;
    }

    public void setPtRadarPaymentId(String ptRadarPaymentId) {
        this.ptRadarPaymentId = ptRadarPaymentId;
    }

    /**
     * Returns 0 unless the thirteen- or fourteen-argument constructor or the setter supplied a
     * value.
     */
    public int getEvm_service_id() {
        return evm_service_id;
    }

    public void setEvm_service_id(int evm_service_id) {
        this.evm_service_id = evm_service_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }


    /**
     * access_token, patientRemoteConsult, dayStartTimeUTC, coupon, payment_for, pt_radar_id,
     * clinicId and clinicName can be filled only through their setters, because no constructor
     * assigns them.
     */
    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getPatientRemoteConsult() {
        return patientRemoteConsult;
    }

    public void setPatientRemoteConsult(int patientRemoteConsult) {
        this.patientRemoteConsult = patientRemoteConsult;
    }

    public long getDayStartTimeUTC() {
        return dayStartTimeUTC;
    }

    public void setDayStartTimeUTC(long dayStartTimeUTC) {
        this.dayStartTimeUTC = dayStartTimeUTC;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getPayment_for() {
        return payment_for;
    }

    public void setPayment_for(String payment_for) {
        this.payment_for = payment_for;
    }

    public int getPt_radar_id() {
        return pt_radar_id;
    }

    public void setPt_radar_id(int pt_radar_id) {
        this.pt_radar_id = pt_radar_id;
    }

    public int getClinicId() {
        return clinicId;
    }

    public void setClinicId(int clinicId) {
        this.clinicId = clinicId;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

}
