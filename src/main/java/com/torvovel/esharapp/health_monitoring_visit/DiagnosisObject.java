/*
 * Serializable holder for one diagnosis case linked to a complaint area and a question, with a
 * flag for whether it is selected; each private field has a plain getter and setter, and no value
 * is checked or derived.
 */
package com.torvovel.esharapp.health_monitoring_visit;

import java.io.Serializable;

public class DiagnosisObject implements Serializable {

    /**
     * Ids here are plain ints that stay 0 when the no-argument constructor is used.
     */
    private int complaintAreaId;

    private int diagnosisCaseId;

    private String diagnosisCaseName;

    private String diagnosisLaterality;

    private String diagnosisPertinents;

    private String diagnosisStatus;

    /**
     * quesId and Question are set independently, so nothing keeps the id and the text in step.
     */
    private int quesId;

    /**
     * Capitalised, unlike the other fields; the constructor and setQuestion write it without this
     * because the parameter name differs only in case.
     */
    private String Question;

    /**
     * False after the no-argument constructor until setSelected or the full constructor sets it.
     */
    private boolean selected;

    /**
     * The nine-argument constructor leaves this null; only setDiagnosisState fills it.
     */
    private String diagnosisState;

    //Constructor

    public DiagnosisObject() {
    }

    /**
     * Copies its nine arguments as given, with no null or range checks; diagnosisState is not
     * among them.
     */
    public DiagnosisObject(int complaintAreaId, int diagnosisCaseId, String diagnosisCaseName, String diagnosisLaterality, String diagnosisPertinents, String diagnosisStatus, int quesId, String question, boolean selected) {
        this.complaintAreaId = complaintAreaId;
        this.diagnosisCaseId = diagnosisCaseId;
        this.diagnosisCaseName = diagnosisCaseName;
        this.diagnosisLaterality = diagnosisLaterality;
        this.diagnosisPertinents = diagnosisPertinents;
        this.diagnosisStatus = diagnosisStatus;
        this.quesId = quesId;
        Question = question;
        this.selected = selected;
    }

    public int getComplaintAreaId() {
        return complaintAreaId;
    }

    public void setComplaintAreaId(int complaintAreaId) {
        this.complaintAreaId = complaintAreaId;
    }

    public int getDiagnosisCaseId() {
        return diagnosisCaseId;
    }

    public void setDiagnosisCaseId(int diagnosisCaseId) {
        this.diagnosisCaseId = diagnosisCaseId;
    }

    public String getDiagnosisCaseName() {
        return diagnosisCaseName;
    }

    public void setDiagnosisCaseName(String diagnosisCaseName) {
        this.diagnosisCaseName = diagnosisCaseName;
    }

    public String getDiagnosisLaterality() {
        return diagnosisLaterality;
    }

    public void setDiagnosisLaterality(String diagnosisLaterality) {
        this.diagnosisLaterality = diagnosisLaterality;
    }

    public String getDiagnosisPertinents() {
        return diagnosisPertinents;
    }

    public void setDiagnosisPertinents(String diagnosisPertinents) {
        this.diagnosisPertinents = diagnosisPertinents;
    }

    public String getDiagnosisStatus() {
        return diagnosisStatus;
    }

    public void setDiagnosisStatus(String diagnosisStatus) {
        this.diagnosisStatus = diagnosisStatus;
    }

    public int getQuesId() {
        return quesId;
    }

    public void setQuesId(int quesId) {
        this.quesId = quesId;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDiagnosisState() {
        return diagnosisState;
    }

    public void setDiagnosisState(String diagnosisState) {
        this.diagnosisState = diagnosisState;
    }
}
