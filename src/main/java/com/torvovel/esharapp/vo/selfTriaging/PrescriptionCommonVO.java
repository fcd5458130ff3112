/*
 * Holds one question and diagnosis entry, with question id and text, diagnosis case, state,
 * laterality, status and pertinent text, complaint area, duration and a selection flag, as a
 * serializable holder whose public fields can be read directly or through getters and setters.
 */
package com.torvovel.esharapp.vo.selfTriaging;

import java.io.Serializable;

public class PrescriptionCommonVO implements Serializable {
	
	public Integer quesId ;
	
	public String Question ;
	
	
	/**
	 * Private unlike the other fields, so these two are reached only through their accessors.
	 */
	private  String durationType ;
	 
	 private  String durationNumber ;
	 
	 public Boolean selected ;
	 public String diagnosisCaseName ;
	 public Integer diagnosisCaseId ;
	 public String diagnosisState ;
	 public Integer complaintAreaId ;
	 
	 public String diagnosisLaterality ;
	 public String diagnosisStatus ;
	 public String diagnosisPertinents ;
	 
	 



public PrescriptionCommonVO()
{
	
}
/**
 * Parameter order differs from field order: pertinents precede laterality, and state precedes
 * status, all four as String, so the compiler cannot catch swapped arguments. For example, new
 * PrescriptionCommonVO(1, "q", "n", 2, 3, true, "p", "l", "s", "t") gives pertinents "p",
 * laterality "l", state "s", status "t". durationType and durationNumber are not parameters and
 * stay null.
 */
public PrescriptionCommonVO(Integer quesId, String question,String diagnosisCaseName,
		Integer diagnosisCaseId , Integer complaintAreaId,Boolean selected,String diagnosisPertinents,
		String diagnosisLaterality,String diagnosisState,String diagnosisStatus){
	this.quesId = quesId;
	// The field is named Question, so this.Question is needed here; the lowercase parameter is a
	// separate variable.
	this.Question = question;
	this.diagnosisCaseName = diagnosisCaseName ;
	this.diagnosisCaseId = diagnosisCaseId ;
	this.complaintAreaId = complaintAreaId ;
	this.selected =selected ;
	this.diagnosisPertinents =diagnosisPertinents ;
	this.diagnosisLaterality = diagnosisLaterality;
	this.diagnosisState = diagnosisState ;
	this.diagnosisStatus =diagnosisStatus ;
	
		 
}
public Integer getQuesId() {
	return quesId;
}
public void setQuesId(Integer quesId) {
	this.quesId = quesId;
}
public String getQuestion() {
	return Question;
}
public void setQuestion(String question) {
	Question = question;
}
public String getDurationType() {
	return durationType;
}
public void setDurationType(String durationType) {
	this.durationType = durationType;
}
public String getDurationNumber() {
	return durationNumber;
}
public void setDurationNumber(String durationNumber) {
	this.durationNumber = durationNumber;
}
public String getDiagnosisCaseName() {
	return diagnosisCaseName;
}
public void setDiagnosisCaseName(String diagnosisCaseName) {
	this.diagnosisCaseName = diagnosisCaseName;
}
public Integer getDiagnosisCaseId() {
	return diagnosisCaseId;
}
public void setDiagnosisCaseId(Integer diagnosisCaseId) {
	this.diagnosisCaseId = diagnosisCaseId;
}
public Integer getComplaintAreaId() {
	return complaintAreaId;
}
public void setComplaintAreaId(Integer complaintAreaId) {
	this.complaintAreaId = complaintAreaId;
}





public String getDiagnosisState() {
	return diagnosisState;
}
public void setDiagnosisState(String diagnosisState) {
	this.diagnosisState = diagnosisState;
}
public String getDiagnosisPertinents() {
	return diagnosisPertinents;
}
public void setDiagnosisPertinents(String diagnosisPertinents) {
	this.diagnosisPertinents = diagnosisPertinents;
}
public String getDiagnosisLaterality() {
	return diagnosisLaterality;
}
public void setDiagnosisLaterality(String diagnosisLaterality) {
	this.diagnosisLaterality = diagnosisLaterality;
}
public String getDiagnosisStatus() {
	return diagnosisStatus;
}
public void setDiagnosisStatus(String diagnosisStatus) {
	this.diagnosisStatus = diagnosisStatus;
}
public Boolean getSelected() {
	return selected;
}
public void setSelected(Boolean selected) {
	this.selected = selected;
}




	 
	 
	 
	
	

}
