/*
 * Groups the identifiers for a visit list as a mutable bean: device, doctor, patient, protocol,
 * clinic and case IDs, a last sync time, referral clinic and doctor IDs, and a list of
 * PtVisitSubList entries. It only stores values. The 8-argument constructor sets part of them, and
 * the rest keep their defaults until a setter changes them. Because it is Serializable,
 * serializing it also serializes the sub-list.
 */
package com.torvovel.esharapp.health_monitoring_visit;

import java.io.Serializable;
import java.util.ArrayList;

public class VisitList implements Serializable {
    /**
     * fromApp and requestSource both default to "ESHARApp", while deviceRegistrationID starts
     * null.
     */
    private String deviceRegistrationID, fromApp = "ESHARApp", requestSource = "ESHARApp";
    /**
     * patientApp defaults to 1; doctoID, protocolId and clinicID start at 0.
     */
    private int doctoID, patientApp = 1, protocolId, clinicID;
    private long lastSyncTimeFromServer;
    private int patientId;
    /**
     * The four referral IDs start at 0 and change only through their setters, since the
     * constructor takes none of them.
     */
    private int ptCaseID, referredByClinicID = 0, referredToClinicID = 0, referredByDoctorID = 0, referredToDoctorID = 0;
    /**
     * This field has no access modifier, so other classes in this package can read or replace the
     * list directly, without the getter or setter.
     */
    ArrayList<PtVisitSubList> ptVisitSubList;

    public VisitList() {
    }

    /**
     * Stores patientID into patientId and fromAlley into fromApp, so passing null for fromAlley
     * replaces the "ESHARApp" default with null. patientApp, clinicID, requestSource and the
     * referral IDs are not parameters and keep 1, 0, "ESHARApp" and 0.
     */
    public VisitList(String deviceRegistrationID, int doctoID, long lastSyncTimeFromServer, int patientID, int protocolId, int ptCaseID, String fromAlley, ArrayList<PtVisitSubList> ptVisitSubList) {
        this.deviceRegistrationID = deviceRegistrationID;
        this.doctoID = doctoID;
        this.lastSyncTimeFromServer = lastSyncTimeFromServer;
        this.patientId = patientID;
        this.protocolId = protocolId;
        this.ptCaseID = ptCaseID;
        this.fromApp = fromAlley;
        this.ptVisitSubList = ptVisitSubList;
    }

    public String getDeviceRegistrationID() {
        return deviceRegistrationID;
    }

    public void setDeviceRegistrationID(String deviceRegistrationID) {
        this.deviceRegistrationID = deviceRegistrationID;
    }

    public int getDoctoID() {
        return doctoID;
    }

    public void setDoctoID(int doctoID) {
        this.doctoID = doctoID;
    }

    public long getLastSyncTimeFromServer() {
        return lastSyncTimeFromServer;
    }

    public void setLastSyncTimeFromServer(long lastSyncTimeFromServer) {
        this.lastSyncTimeFromServer = lastSyncTimeFromServer;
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

    public String getFromApp() {
        return fromApp;
    }

    public void setFromApp(String fromApp) {
        this.fromApp = fromApp;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this object.
     */
    public ArrayList<PtVisitSubList> getPtVisitSubList() {
        return ptVisitSubList;
    }

    public void setPtVisitSubList(ArrayList<PtVisitSubList> ptVisitSubList) {
        this.ptVisitSubList = ptVisitSubList;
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

    public String getRequestSource() {
        return requestSource;
    }

    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

}
