/*
 * Holds one doctor search query: the text to search for and the organisation id to scope it to.
 * Its two field names match two keys of the search body that DoctorSearch builds by hand.
 */
package com.torvovel.esharapp.hospital;

import java.io.Serializable;

public class DoctorRequest implements Serializable {

    private String physioSearchString;
    private int orgID;

    public DoctorRequest() {

    }

    public DoctorRequest(String physioSearchString, int orgID) {
        this.physioSearchString = physioSearchString;
        this.orgID = orgID;
    }

    public String getPhysioSearchString() {
        return physioSearchString;
    }

    public void setPhysioSearchString(String physioSearchString) {
        this.physioSearchString = physioSearchString;
    }

    public int getOrgID() {
        return orgID;
    }

    public void setOrgID(int orgID) {
        this.orgID = orgID;
    }
}
