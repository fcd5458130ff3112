/*
 * Holds bed number, state, status, diagnosis and ventilator values as serializable text, each read
 * and written through its own getter and setter.
 */
package com.torvovel.esharapp.vo.selfTriaging;

import java.io.Serializable;

/**
 * Only the implicit no-argument constructor exists, so every field is null until its setter is
 * called.
 */
public class PtIcuWardDetails implements Serializable {

    private String bedNumber;
    private String ptState;
    private String ptStatus;
    private String diagnosis;
    private String ventilator;

    public String getBedNumber() {
        return bedNumber;
    }

    public void setBedNumber(String bedNumber) {
        this.bedNumber = bedNumber;
    }

    public String getPtState() {
        return ptState;
    }

    public void setPtState(String ptState) {
        this.ptState = ptState;
    }

    public String getPtStatus() {
        return ptStatus;
    }

    public void setPtStatus(String ptStatus) {
        this.ptStatus = ptStatus;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getVentilator() {
        return ventilator;
    }

    public void setVentilator(String ventilator) {
        this.ventilator = ventilator;
    }
}
