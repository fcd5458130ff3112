/*
 * Carries the fields of one visit record as a mutable bean that only stores and returns values.
 * Values go in through the no-arg constructor plus setters, or through the 28-argument
 * constructor, and come out only through getters, so callers choose the order in which fields are
 * filled. Some fields have defaults that survive the no-arg constructor: checkInType
 * "HealthRADAR", requestSource "ESHARApp", patientApp 1, and 0 for
 * last_synchronized_time_from_server, latitude and longitude. Because the class is Serializable,
 * serializing it also serializes the self-monitoring list it refers to.
 */
package com.torvovel.esharapp.health_monitoring_visit;

import java.io.Serializable;
import java.util.ArrayList;

public class VisitDataJsonFormat implements Serializable {
    /**
     * Strings without an initializer start as null; only checkInType and requestSource have
     * defaults. Each accessor keeps its field's spelling, so Category and Complaint are reached
     * through getCategory and getComplaint, and patient_id through getPatient_id.
     */
    private String Category, checkInType = "HealthRADAR", Complaint, docId, doctorID, doctorName, patient_id, patientCellPhone, patientID,
            patientName, patientSelfMonitoring, patientVitals, radarDuration, radarDurationMode, selectedComplaintId,
            updatedByName, requestSource = "ESHARApp", created_by_name, selectedComplaint, recordDisplayJson;
    /**
     * clinicID, torvovelID, sqlLiteVisitID, updatedById, ptCaseID and created_by_id all start at
     * 0; patientApp alone starts at 1.
     */
    private int clinicID, torvovelID, patientApp = 1,sqlLiteVisitID,updatedById;
    private int ptCaseID,created_by_id;
    /**
     * The constructor, getter and setter store and return this list reference as it is, so a
     * caller's later changes to the list show up here, and the reverse. Java serialization of this
     * object also needs each element of the list to be serializable.
     */
    private ArrayList<MonitoringItem> SelfMonitroing;
    private long last_synchronized_time_from_server = 0;
    private String clinicName;
    /**
     * radarEndDate and todayVisitedDateTime have no initializer, so, like latitude and longitude,
     * they start at 0.
     */
    private long latitude = 0, longitude = 0, radarEndDate,todayVisitedDateTime;

    /**
     * Leaves only the field defaults set; every other field stays null or 0 until a setter is
     * called.
     */
    public VisitDataJsonFormat() {
    }

    /**
     * Sets 28 fields and overrides the checkInType and patientApp defaults with whatever is
     * passed, null included. For example, passing patientApp 0 stores 0 rather than 1. It does not
     * set requestSource, which stays "ESHARApp", or created_by_id, created_by_name, updatedById,
     * selectedComplaint and recordDisplayJson, which stay 0 or null and must be set through their
     * setters afterwards.
     */
    public VisitDataJsonFormat(String category, String checkInType, int clinicID, String clinicName, String complaint, String docId, String doctorID, String doctorName, int torvovelID, long last_synchronized_time_from_server, long latitude, long longitude, String patient_id, int patientApp, String patientCellPhone, String patientID, String patientName, String patientSelfMonitoring, String patientVitals, String radarDuration, String radarDurationMode, long radarEndDate, String selectedComplaintId, String updatedByName, ArrayList<MonitoringItem> selfMonitroing, long todayVisitedDateTime, int ptCaseID, int sqlLiteVisitID) {
        Category = category;
        this.checkInType = checkInType;
        this.clinicID = clinicID;
        this.clinicName = clinicName;
        Complaint = complaint;
        this.docId = docId;
        this.doctorID = doctorID;
        this.doctorName = doctorName;
        this.torvovelID = torvovelID;
        this.last_synchronized_time_from_server = last_synchronized_time_from_server;
        this.latitude = latitude;
        this.longitude = longitude;
        this.patient_id = patient_id;
        this.patientApp = patientApp;
        this.patientCellPhone = patientCellPhone;
        this.patientID = patientID;
        this.patientName = patientName;
        this.patientSelfMonitoring = patientSelfMonitoring;
        this.patientVitals = patientVitals;
        this.radarDuration = radarDuration;
        this.radarDurationMode = radarDurationMode;
        this.radarEndDate = radarEndDate;
        this.selectedComplaintId = selectedComplaintId;
        this.updatedByName = updatedByName;
        SelfMonitroing = selfMonitroing;
        this.todayVisitedDateTime = todayVisitedDateTime;
        this.ptCaseID = ptCaseID;
        this.sqlLiteVisitID = sqlLiteVisitID;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getCheckInType() {
        return checkInType;
    }

    public void setCheckInType(String checkInType) {
        this.checkInType = checkInType;
    }

    public int getClinicID() {
        return clinicID;
    }

    public void setClinicID(int clinicID) {
        this.clinicID = clinicID;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getComplaint() {
        return Complaint;
    }

    public void setComplaint(String complaint) {
        Complaint = complaint;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getDoctorID() {
        return doctorID;
    }

    public void setDoctorID(String doctorID) {
        this.doctorID = doctorID;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public int getTorvovelID() {
        return torvovelID;
    }

    public void setTorvovelID(int torvovelID) {
        this.torvovelID = torvovelID;
    }

    public long getLast_synchronized_time_from_server() {
        return last_synchronized_time_from_server;
    }

    public void setLast_synchronized_time_from_server(long last_synchronized_time_from_server) {
        this.last_synchronized_time_from_server = last_synchronized_time_from_server;
    }

    /**
     * Returns 0 when latitude was never set, because the field is initialised to 0; longitude
     * behaves the same way.
     */
    public long getLatitude() {
        return latitude;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    public long getLongitude() {
        return longitude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    public String getPatient_id() {
        return patient_id;
    }

    public void setPatient_id(String patient_id) {
        this.patient_id = patient_id;
    }

    public int getPatientApp() {
        return patientApp;
    }

    public void setPatientApp(int patientApp) {
        this.patientApp = patientApp;
    }

    public String getPatientCellPhone() {
        return patientCellPhone;
    }

    public void setPatientCellPhone(String patientCellPhone) {
        this.patientCellPhone = patientCellPhone;
    }

    public String getPatientID() {
        return patientID;
    }

    public void setPatientID(String patientID) {
        this.patientID = patientID;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientSelfMonitoring() {
        return patientSelfMonitoring;
    }

    public void setPatientSelfMonitoring(String patientSelfMonitoring) {
        this.patientSelfMonitoring = patientSelfMonitoring;
    }

    public String getPatientVitals() {
        return patientVitals;
    }

    public void setPatientVitals(String patientVitals) {
        this.patientVitals = patientVitals;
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

    public long getRadarEndDate() {
        return radarEndDate;
    }

    public void setRadarEndDate(long radarEndDate) {
        this.radarEndDate = radarEndDate;
    }

    public String getSelectedComplaintId() {
        return selectedComplaintId;
    }

    public void setSelectedComplaintId(String selectedComplaintId) {
        this.selectedComplaintId = selectedComplaintId;
    }

    public String getUpdatedByName() {
        return updatedByName;
    }

    public void setUpdatedByName(String updatedByName) {
        this.updatedByName = updatedByName;
    }

    /**
     * Returns the stored list itself. It is null unless a non-null list was passed to the
     * constructor or to the setter.
     */
    public ArrayList<MonitoringItem> getSelfMonitroing() {
        return SelfMonitroing;
    }

    public void setSelfMonitroing(ArrayList<MonitoringItem> selfMonitroing) {
        SelfMonitroing = selfMonitroing;
    }

    public long getTodayVisitedDateTime() {
        return todayVisitedDateTime;
    }

    public void setTodayVisitedDateTime(long todayVisitedDateTime) {
        this.todayVisitedDateTime = todayVisitedDateTime;
    }

    public int getPtCaseID() {
        return ptCaseID;
    }

    public void setPtCaseID(int ptCaseID) {
        this.ptCaseID = ptCaseID;
    }

    public int getSqlLiteVisitID() {
        return sqlLiteVisitID;
    }

    public void setSqlLiteVisitID(int sqlLiteVisitID) {
        this.sqlLiteVisitID = sqlLiteVisitID;
    }

    public String getRequestSource() {
        return requestSource;
    }

    /**
     * This setter is the only way to change requestSource from "ESHARApp", because the long
     * constructor leaves it alone.
     */
    public void setRequestSource(String requestSource) {
        this.requestSource = requestSource;
    }

    /**
     * created_by_id, like created_by_name, is filled only through its setter; until then it reads
     * 0.
     */
    public int getCreated_by_id() {
        return created_by_id;
    }

    public void setCreated_by_id(int created_by_id) {
        this.created_by_id = created_by_id;
    }

    public String getCreated_by_name() {
        return created_by_name;
    }

    public void setCreated_by_name(String created_by_name) {
        this.created_by_name = created_by_name;
    }

    public String getSelectedComplaint() {
        return selectedComplaint;
    }

    public void setSelectedComplaint(String selectedComplaint) {
        this.selectedComplaint = selectedComplaint;
    }

    /**
     * updatedById has no constructor parameter, so it reads 0 until this setter's partner is
     * called, even when updatedByName was set through the constructor.
     */
    public int getUpdatedById() {
        return updatedById;
    }

    public void setUpdatedById(int updatedById) {
        this.updatedById = updatedById;
    }

    /**
     * Returns the stored string unchanged. The value is kept as a String, and nothing here turns
     * it into a RecordDisplayJson or any other type.
     */
    public String getRecordDisplayJson() {
        return recordDisplayJson;
    }

    public void setRecordDisplayJson(String recordDisplayJson) {
        this.recordDisplayJson = recordDisplayJson;
    }
}
