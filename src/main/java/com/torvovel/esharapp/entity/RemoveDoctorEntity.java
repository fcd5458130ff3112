/*
 * Plain holder with getters and setters for one entry of a patient's doctor list: the patient,
 * doctor and clinic ids, a status, the hidden flag and the doctor's name. Every int field starts
 * at 0 and the name at null until a setter runs.
 */
package com.torvovel.esharapp.entity;

/**
 * A doctor of the patient's HealthRADAR list with its hidden state (row of
 * patient_on_radar_entity).
 */
public class RemoveDoctorEntity {

    private int patientId;
    private int doctorId;
    private int clinicId;
    private int status;
    private int hidestatus;
    private String doctorname;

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

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHidestatus() {
        return hidestatus;
    }

    public void setHidestatus(int hidestatus) {
        this.hidestatus = hidestatus;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }
}
