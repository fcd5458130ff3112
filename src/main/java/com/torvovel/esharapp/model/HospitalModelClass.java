/*
 * Holds one clinic as plain fields set one by one; ids default to 0 and texts to null until set.
 * The organisation id and name can only be set, while the clinic's id, name, address and country
 * are read back through getters.
 */
package com.torvovel.esharapp.model;

/**
 * A clinic as listed from a doctor search hit: clinic and organisation ids and names, address and
 * country.
 */
public class HospitalModelClass {
    private int clinic_id;
    private String clinic_name;
    private int org_id;
    private String org_name;
    private String clinic_address;
    private String clinic_country;

    public int getClinic_id() {
        return clinic_id;
    }

    public void setClinic_id(int clinic_id) {
        this.clinic_id = clinic_id;
    }

    public String getClinic_name() {
        return clinic_name;
    }

    public void setClinic_name(String clinic_name) {
        this.clinic_name = clinic_name;
    }

    public void setOrg_id(int org_id) {
        this.org_id = org_id;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getClinic_address() {
        return clinic_address;
    }

    public void setClinic_address(String clinic_address) {
        this.clinic_address = clinic_address;
    }

    public String getClinic_country() {
        return clinic_country;
    }

    public void setClinic_country(String clinic_country) {
        this.clinic_country = clinic_country;
    }
}
