/*
 * Serializable holder for one patient visit record, linking patient, protocol and case ids,
 * referral clinics and doctors, two local SQLite ids, and the visit data kept as a single string.
 * The source markers fromApp and requestSource start as ESHARApp, patientApp starts at 1 and the
 * referral ids at 0, so a record built with the no-argument constructor still carries them.
 */
package com.torvovel.esharapp.health_monitoring_visit;

import java.io.Serializable;
import java.util.ArrayList;

public class PtVisitSubList implements Serializable {

    private int clinicID;

    private int doctorID;

    private int torvovelId;

    private int patientId;

    private int protocolId;

    private int ptCaseID;

    /**
     * The referral ids start at 0, and the twelve-argument constructor overwrites all four with
     * its arguments.
     */
    private int referredByClinicID = 0;

    private int referredByDoctorID = 0;

    private int referredToClinicID = 0;

    private int referredToDoctorID = 0;

    /**
     * The two local ids are kept separately; nothing here ties them to ptCaseID or to each other.
     */
    private int sqlLiteID;

    private int sqlLiteVisitID;

    /**
     * The visit data is held as one string; this class neither parses nor validates it.
     */
    private String visitDatajsonFormat;

    /**
     * Initial value is ESHARApp, but the twelve-argument constructor always overwrites it, so
     * passing null there clears it.
     */
    private String fromApp = "ESHARApp";

    private ArrayList<ComplaintObject> complaintObject;

    /**
     * Starts at 1, and no constructor changes it; only setPatientApp does.
     */
    private int patientApp = 1;

    /**
     * Starts as ESHARApp, and both constructors leave it alone; only setRequestSource changes it.
     */
    private String requestSource = "ESHARApp";

    public PtVisitSubList(){
    }

    /**
     * Sets twelve fields. clinicID and doctorID are not parameters, so they stay 0 until
     * setClinicID and setDoctorID run, unlike torvovelId and patientId.
     */
    public PtVisitSubList(int torvovelId, int patientId, int protocolId, int ptCaseID, int referredByClinicID, int referredByDoctorID, int referredToClinicID, int referredToDoctorID, int sqlLiteID, int sqlLiteVisitID, String visitDatajsonFormat, String fromApp) {
        this.torvovelId = torvovelId;
        this.patientId = patientId;
        this.protocolId = protocolId;
        this.ptCaseID = ptCaseID;
        this.referredByClinicID = referredByClinicID;
        this.referredByDoctorID = referredByDoctorID;
        this.referredToClinicID = referredToClinicID;
        this.referredToDoctorID = referredToDoctorID;
        this.sqlLiteID = sqlLiteID;
        this.sqlLiteVisitID = sqlLiteVisitID;
        this.visitDatajsonFormat = visitDatajsonFormat;
        this.fromApp = fromApp;
    }

    public int getTorvovelId() {
        return torvovelId;
    }

    public void setTorvovelId(int torvovelId) {
        this.torvovelId = torvovelId;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public int getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(int protocolId) {
        this.protocolId = protocolId;
    }

    public int getPtCaseID() {
        return ptCaseID;
    }

    public void setPtCaseID(int ptCaseID) {
        this.ptCaseID = ptCaseID;
    }

    public int getReferredByClinicID() {
        return referredByClinicID;
    }

    public void setReferredByClinicID(int referredByClinicID) {
        this.referredByClinicID = referredByClinicID;
    }

    public int getReferredByDoctorID() {
        return referredByDoctorID;
    }

    public void setReferredByDoctorID(int referredByDoctorID) {
        this.referredByDoctorID = referredByDoctorID;
    }

    public int getReferredToClinicID() {
        return referredToClinicID;
    }

    public void setReferredToClinicID(int referredToClinicID) {
        this.referredToClinicID = referredToClinicID;
    }

    public int getReferredToDoctorID() {
        return referredToDoctorID;
    }

    public void setReferredToDoctorID(int referredToDoctorID) {
        this.referredToDoctorID = referredToDoctorID;
    }

    public int getSqlLiteID() {
        return sqlLiteID;
    }

    public void setSqlLiteID(int sqlLiteID) {
        this.sqlLiteID = sqlLiteID;
    }

    public int getSqlLiteVisitID() {
        return sqlLiteVisitID;
    }

    public void setSqlLiteVisitID(int sqlLiteVisitID) {
        this.sqlLiteVisitID = sqlLiteVisitID;
    }

    public String getVisitDatajsonFormat() {
        return visitDatajsonFormat;
    }

    public void setVisitDatajsonFormat(String visitDatajsonFormat) {
        this.visitDatajsonFormat = visitDatajsonFormat;
    }

    public String getFromApp() {
        return fromApp;
    }

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }

    public int getPatientApp() {
        return patientApp;
    }

    public void setPatientApp(int patientApp) {
        this.patientApp = patientApp;
    }

    public int getClinicID() {
        return clinicID;
    }

    public void setClinicID(int clinicID) {
        this.clinicID = clinicID;
    }

    public int getDoctorID() {
        return doctorID;
    }

    public void setDoctorID(int doctorID) {
        this.doctorID = doctorID;
    }

    public String getRequestSource() {
        return requestSource;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }
}
