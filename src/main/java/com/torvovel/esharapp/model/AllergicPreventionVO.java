/*
 * Holds one allergy record, filled field by field through setters. No value is checked or derived.
 * It implements Serializable, so the object can be stored in serialized forms such as Intent
 * extras.
 */
package com.torvovel.esharapp.model;

import java.io.Serializable;

/**
 * An allergy of the patient sent with a triage visit: allergen, category, severity, status, who
 * recorded it and when.
 */
public class AllergicPreventionVO implements Serializable {

    private int patientId;
    private String allergen;
    private String category;
    private String severityLevel;
    private int status;
    /**
     * Both dates are plain longs with no unit fixed in this class; they stay 0 until set.
     */
    private long dateCreated;
    private long dateUpdated;
    /**
     * createdBy is an int while modifiedby is a String; the class does not tie the two together.
     */
    private int createdBy;
    private String modifiedby;

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public void setAllergen(String allergen) {
        this.allergen = allergen;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSeverityLevel(String severityLevel) {
        this.severityLevel = severityLevel;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setDateUpdated(long dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public void setCreatedBy(int createdBy) {
        this.createdBy = createdBy;
    }

    public void setModifiedby(String modifiedby) {
        this.modifiedby = modifiedby;
    }
}
