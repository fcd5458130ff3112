/*
 * Holds one doctor entry: doctor id, clinic id and doctor name, plus a patient id and name that
 * only the five-argument constructor sets after delegating to the three-argument one. Only
 * doctorId can be read back through a getter. The other values are write-only here and are reached
 * only through serialization.
 */
package com.torvovel.esharapp.entity;

import java.io.Serializable;

/**
 * A doctor (or "Self monitoring") a monitoring entry can be saved for; lists of them are kept as
 * JSON.
 */
public class LocalModelClass implements Serializable {

    private int doctorId;
    private int clinicId;
    private String doctorsName;
    private int patientId;
    private String name;

    public LocalModelClass() {
    }

    public LocalModelClass(int doctorId, int clinicId, String doctorsName) {
        this.doctorId = doctorId;
        this.clinicId = clinicId;
        this.doctorsName = doctorsName;
    }

    public LocalModelClass(int doctorId, int clinicId, String doctorsName, int patientId, String name) {
        this(doctorId, clinicId, doctorsName);
        this.patientId = patientId;
        this.name = name;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setClinicId(int clinicId) {
        this.clinicId = clinicId;
    }

    public void setDoctorsName(String doctorsName) {
        this.doctorsName = doctorsName;
    }
}
