package com.torvovel.esharapp.alivecorimplementation;

import com.google.gson.annotations.SerializedName;

/** Body of the token call: the partner's ids and the patient the token is for. */
public class TokenRequest {
    @SerializedName("partnerId")
    private String partnerId;
    @SerializedName("bundleId")
    private String bundleId;
    @SerializedName("patientMrn")
    private String patientMrn;
    @SerializedName("teamId")
    private String teamId;

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setPatientMrn(String patientMrn) {
        this.patientMrn = patientMrn;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
