/*
 * Mutable holder for the chosen search filter. The five text filters default to the empty string
 * rather than null, so callers can compare or concatenate them without null checks.
 */
package com.torvovel.esharapp.hospital;

/**
 * The doctor search filter the user has chosen. Text fields start as "" (no filter); an end fee
 * of 0 means no fee range.
 */
public class SearchFilterModelClass {
    /**
     * Passing null to a text setter breaks that default. To clear a filter, set it back to "".
     */
    private String city = "";
    private String location = "";
    private String speciality = "";
    private String language = "";
    private String gender = "";
    /**
     * Both fees start at 0. With the end fee at 0 there is no range, so a start fee of 500 with an
     * end fee of 0 still means no fee filter.
     */
    private int startFee;
    private int endFee;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getStartFee() {
        return startFee;
    }

    public void setStartFee(int startFee) {
        this.startFee = startFee;
    }

    public int getEndFee() {
        return endFee;
    }

    public void setEndFee(int endFee) {
        this.endFee = endFee;
    }
}
