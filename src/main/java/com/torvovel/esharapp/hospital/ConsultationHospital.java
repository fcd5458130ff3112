/*
 * Plain data holder whose private field names match the JSON keys, so Gson fills them by
 * reflection without calling the setters. Getters and setters serve code that builds or reads
 * instances by hand.
 */
package com.torvovel.esharapp.hospital;

/**
 * A clinic/organisation found by the clinic search (the "_source" of an Elasticsearch hit, mapped
 * by Gson field names) or read back from pt_hospital.
 */
public class ConsultationHospital {
    /**
     * Stays 0 and the strings stay null when the JSON lacks the key, because Gson leaves missing
     * fields at their defaults.
     */
    private int org_id;
    private String name;
    private String location_name;
    private String city_name;
    private String state_name;
    private String country_name;
    private String cell_phone;
    /**
     * Both coordinates are stored as double, but the accessors below take and return long, and the
     * getters cast, so the fraction is dropped toward zero: 12.97 gives 12 and -0.5 gives 0.
     */
    private double latitude;
    private double longitude;

    public int getOrg_id() {
        return org_id;
    }

    public void setOrg_id(int org_id) {
        this.org_id = org_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCell_phone() {
        return cell_phone;
    }

    public void setCell_phone(String cell_phone) {
        this.cell_phone = cell_phone;
    }

    public long getLatitude() {
        return (long) latitude;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    public long getLongitude() {
        return (long) longitude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }
}
