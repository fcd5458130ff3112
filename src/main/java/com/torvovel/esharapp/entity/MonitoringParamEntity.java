/*
 * Holds one monitoring parameter as a plain mutable record. Its name, category, sub-option text,
 * age, gender and status are strings, the doctor and question ids are ints, it has two date
 * strings, and it carries a selection flag. Each setter stores its value unchanged and the
 * matching getter returns it, with no validation, parsing or derived values. The fields have
 * package access, so other classes in the entity package can also read and write them directly
 * without going through the accessors.
 */
package com.torvovel.esharapp.entity;

public class MonitoringParamEntity{

    /**
     * The int fields read 0 and the String fields read null until their setters are called.
     */
    int monitoringParamID;
    String monitoringParameter;
    String monitoringParamCategory;
    /**
     * The sub-parameter options are held as one string, and nothing here splits or checks them.
     */
    String monitoringSubParameterOptions;
    String age;
    String gender;
    String status;
    int doctorID;
    /**
     * Both dates are kept as raw strings, so ordering or comparing them depends on their text
     * format.
     */
    String dateCreated;
    String dateUpdated;
    int questionID;
    /**
     * Starts false on every new instance until setSelected is called.
     */
    boolean isSelected=false;


    public void setMonitoringParamID(int monitoringParamID) {
        this.monitoringParamID = monitoringParamID;
    }
    public void setMonitoringParamCategory(String monitoringParamCategory) {
        this.monitoringParamCategory = monitoringParamCategory;
    }
    public void setMonitoringParameter(String monitoringParameter) {
        this.monitoringParameter = monitoringParameter;
    }
    public void setMonitoringSubParameterOptions(String monitoringSubParameterOptions) {
        this.monitoringSubParameterOptions = monitoringSubParameterOptions;
    }
    public void setAge(String age) {
        this.age = age;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public void setDoctorID(int doctorID) {
        this.doctorID = doctorID;
    }
    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }
    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }
    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getMonitoringParamID() {
        return monitoringParamID;
    }

    public String getMonitoringParamCategory() {
        return monitoringParamCategory;
    }

    public String getMonitoringParameter() {
        return monitoringParameter;
    }

    public String getMonitoringSubParameterOptions() {
        return monitoringSubParameterOptions;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getStatus() {
        return status;
    }

    public int getDoctorID() {
        return doctorID;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public String getDateUpdated() {
        return dateUpdated;
    }

    public int getQuestionID() {
        return questionID;
    }

    public boolean getSelected() {
        return isSelected;
    }
}
