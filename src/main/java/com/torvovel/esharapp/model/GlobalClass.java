/*
 * Keeps values for the whole app on the Application instance, which lives as long as the app
 * process. Anything stored here is lost when the process ends, since nothing in this class writes
 * it elsewhere. One screen sets a value and a later screen reads it, so the setter must run first
 * or the getter returns null. The lists are typed ArrayList<?>, so a reader has to cast elements
 * back to whatever type the writer stored.
 */
package com.torvovel.esharapp.model;

import android.app.Application;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The application object. Screens reach it through getApplicationContext() and keep the
 * selections they hand to each other here (the doctor/clinic picked for an appointment or a
 * monitoring entry, the lists shown, the person logged in, the patient's picture).
 */
public class GlobalClass extends Application {

    private String apptClinic;
    private String apptPhysio;
    private ArrayList<?> apptList;
    private ArrayList<?> docList;
    private String doctorClinicCombination;
    private ArrayList<?> ptMonitorResponseList;
    private ArrayList<?> selectedResponseList;
    private ArrayList<?> selectedSubResponseList;
    /**
     * Defaults to 0 until a login sets it.
     */
    private int loggedInPersonUserid;
    private String loggedInPersonUsername;
    private String loggedInPersonPassword;
    /**
     * Holds the Bitmap itself, so the picture's pixels stay in memory for as long as this
     * reference is set.
     */
    private Bitmap ptImage;

    public String getApptClinic() {
        return apptClinic;
    }

    public void setApptClinic(String apptClinic) {
        this.apptClinic = apptClinic;
    }

    public String getApptPhysio() {
        return apptPhysio;
    }

    public void setApptPhysio(String apptPhysio) {
        this.apptPhysio = apptPhysio;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes made through that list are
     * seen by anything that reads this field.
     */
    public void setApptList(ArrayList<?> apptList) {
        this.apptList = apptList;
    }

    public void setDocList(ArrayList<?> docList) {
        this.docList = docList;
    }

    public void setDoctorClinicCombination(String doctorClinicCombination) {
        this.doctorClinicCombination = doctorClinicCombination;
    }

    public void setPtMonitorResponseList(ArrayList<?> ptMonitorResponseList) {
        this.ptMonitorResponseList = ptMonitorResponseList;
    }

    public ArrayList<?> getSelectedResponseList() {
        return selectedResponseList;
    }

    public void setSelectedResponseList(ArrayList<?> selectedResponseList) {
        this.selectedResponseList = selectedResponseList;
    }

    public void setSelectedSubResponseList(ArrayList<?> selectedSubResponseList) {
        this.selectedSubResponseList = selectedSubResponseList;
    }

    public void setLoggedInPersonUserid(int loggedInPersonUserid) {
        this.loggedInPersonUserid = loggedInPersonUserid;
    }

    public void setLoggedInPersonUsername(String loggedInPersonUsername) {
        this.loggedInPersonUsername = loggedInPersonUsername;
    }

    public void setLoggedInPersonPassword(String loggedInPersonPassword) {
        this.loggedInPersonPassword = loggedInPersonPassword;
    }

    public void setPtImage(Bitmap ptImage) {
        this.ptImage = ptImage;
    }
}
