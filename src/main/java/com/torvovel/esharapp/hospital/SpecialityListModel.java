/*
 * Serializable, so instances can be put into a Bundle. The four-argument constructor fills only
 * the speciality fields. The doctor, clinic, organisation, fee, name and multilanguage fields stay
 * null or 0 unless Gson sets them after the no-argument constructor. With only getters present,
 * those fields change only through reflection.
 */
package com.torvovel.esharapp.hospital;

import java.io.Serializable;

/**
 * A medical speciality (row of doctor_specialty, or an entry of the server's "specialityList"),
 * with the doctor, clinic and fee offered for it where the list comes from a doctor search.
 */
public class SpecialityListModel implements Serializable {

    /**
     * Field names must match the JSON keys for Gson to fill them, e.g. specialtyName here against
     * specialityMultilanguageJson below.
     */
    private String specialtyName;
    private int specialtyId;
    private int flag;
    private String drSpecialist;
    private int doctorId;
    private int clinicId;
    private String clinicName;
    private int orgId;
    /**
     * Kept as text exactly as received, so callers must parse it before doing any arithmetic.
     */
    private String fee;
    private String campDoctorsName;
    /**
     * Raw JSON text; nothing in this class parses it.
     */
    private String specialityMultilanguageJson;

    /**
     * Leaves every field at its default for Gson to fill.
     */
    public SpecialityListModel() {
    }

    public SpecialityListModel(String specialtyName, int specialtyId, int flag, String drSpecialist) {
        this.specialtyName = specialtyName;
        this.specialtyId = specialtyId;
        this.flag = flag;
        this.drSpecialist = drSpecialist;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    public int getSpecialtyId() {
        return specialtyId;
    }

    public int getFlag() {
        return flag;
    }

    public String getDrSpecialist() {
        return drSpecialist;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public int getClinicId() {
        return clinicId;
    }

    public String getClinicName() {
        return clinicName;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getFee() {
        return fee;
    }

    public String getCampDoctorsName() {
        return campDoctorsName;
    }

    public String getSpecialityMultilanguageJson() {
        return specialityMultilanguageJson;
    }
}
