/*
 * Serializable data holder that groups a list of MapDoctorPatientInChatBuddy records with doctor,
 * patient and search ids, an access string and payment fields. Three fields start with fixed
 * values (callFromPatientApp 2, requestFrom patientApp, prepiadCardPresent No) that survive either
 * constructor unless a setter, or the full constructor's callFromPatientApp argument, replaces
 * them.
 */
package com.torvovel.esharapp.health_monitoring_visit;

import java.io.Serializable;
import java.util.ArrayList;

public class MapDoctorPatient implements Serializable {

    /**
     * The list reference is stored and returned as is, so changes made through the getter's result
     * show up in this object; it is null until set.
     */
    private ArrayList<MapDoctorPatientInChatBuddy> mapOfflineRadarPatients;

    /**
     * Defaults to 2; the eight-argument constructor replaces it with whatever is passed, including
     * 0.
     */
    private int callFromPatientApp = 2;

    private int syncDoctorID;

    private int doctorId;

    /**
     * An int used as a flag by name only; the class does not limit it to 0 or 1.
     */
    private int isSearch;

    private int patientId;

    private String registrationID;

    private String fullDataAccess;

    private String ptRadarPaymentId;

    private String transcationID;

    private String requestFrom = "patientApp";

    /**
     * A string flag starting at No rather than a boolean, so any comparison must match the exact
     * text.
     */
    private String prepiadCardPresent = "No";

    //Constructor

    public MapDoctorPatient() {
    }

    /**
     * Sets the list, ids and access string; ptRadarPaymentId and transcationID stay null, while
     * requestFrom and prepiadCardPresent keep their initial values.
     */
    public MapDoctorPatient(ArrayList<MapDoctorPatientInChatBuddy> mapOfflineRadarPatients, int callFromPatientApp, int syncDoctorID, int doctorId, int isSearch, int patientId, String registrationID, String fullDataAccess) {
        this.mapOfflineRadarPatients = mapOfflineRadarPatients;
        this.callFromPatientApp = callFromPatientApp;
        this.syncDoctorID = syncDoctorID;
        this.doctorId = doctorId;
        this.isSearch = isSearch;
        this.patientId = patientId;
        this.registrationID = registrationID;
        this.fullDataAccess = fullDataAccess;
    }

    public ArrayList<MapDoctorPatientInChatBuddy> getMapOfflineRadarPatients() {
        return mapOfflineRadarPatients;
    }

    public void setMapOfflineRadarPatients(ArrayList<MapDoctorPatientInChatBuddy> mapOfflineRadarPatients) {
        this.mapOfflineRadarPatients = mapOfflineRadarPatients;
    }

    public int getCallFromPatientApp() {
        return callFromPatientApp;
    }

    public void setCallFromPatientApp(int callFromPatientApp) {
        this.callFromPatientApp = callFromPatientApp;
    }

    public int getSyncDoctorID() {
        return syncDoctorID;
    }

    public void setSyncDoctorID(int syncDoctorID) {
        this.syncDoctorID = syncDoctorID;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public int getIsSearch() {
        return isSearch;
    }

    public void setIsSearch(int isSearch) {
        this.isSearch = isSearch;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getRegistrationID() {
        return registrationID;
    }

    public void setRegistrationID(String registrationID) {
        this.registrationID = registrationID;
    }

    public String getFullDataAccess() {
        return fullDataAccess;
    }

    public void setFullDataAccess(String fullDataAccess) {
        this.fullDataAccess = fullDataAccess;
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
}
