/*
 * Holds one complaint entry for selection and display: its text, complaint area, duration,
 * specialty, status and timestamps, plus a question with option and next-action text, and age and
 * gender values. Fields mix public ones, read or written directly, with private ones reached only
 * through accessors; each accessor touches exactly one field. The six-argument constructor links
 * the two identifiers by copying complaintId into Id, after which the two are kept separately.
 */
package com.torvovel.esharapp.vo.selfTriaging;

import java.io.Serializable;

public class KnComplaintVO implements Serializable {
	
	public Boolean selected ;
	
	public String text ;
	
	public Integer complaintAreaId ;
	
	private String durationType ;
	
	private String durationNumber ;
	
	private Integer complaintId ;
	
	/**
	 * Creation and update times are kept as strings, so no parsing or time-zone conversion happens
	 * here.
	 */
	private String dateUpdatedUTC;
	
	private String dateCreatedUTC;
	
	private Short status;
	
	/**
	 * Primitive int that starts as 0 under the no-argument constructor, while complaintId, its
	 * boxed counterpart, starts as null.
	 */
	public int Id ;
	
	public int specialtyId;
	
	public String complaintAreaName;
	private String printValue;
	public String complaintText;
	
	 private  String question;
	 /**
	  * Held as raw text, like nextActionXml; nothing here parses or validates its content.
	  */
	 private  String questionOptionsXml;
	 private  Integer  askNextQuestion;
	 
	 private  String nextActionXml;
	 private Short printVisit;
	 
	 private String age;
	 private String gender;
	 private Integer sequenceOrder ;
	 
	 
	
	 

	public KnComplaintVO()
	{
		
	}
	
	/**
	 * complaintId must be non-null here, because assigning it to the int Id unboxes it and a null
	 * would throw NullPointerException before construction completes. specialtyId, status, the
	 * question fields and the rest keep their defaults.
	 */
	public KnComplaintVO (Boolean selected,String text,Integer complaintAreaId,String durationType ,String durationNumber ,Integer complaintId)
	{
		 super();
		 this.selected  = selected ;
		 this.text =text ;
		 this.complaintAreaId =complaintAreaId ;
		 this.durationType  = durationType  ;
		 this.durationNumber =durationNumber  ;
		 this.complaintId = complaintId ;
		 // Copies the id once; later setComplaintId or setId calls change only their own field, so
		 // after setComplaintId(7) Id still holds the constructor's value.
		 this.Id =complaintId ;
	}
	
	

	public int getSpecialtyId() {
		return specialtyId;
	}

	public void setSpecialtyId(int specialtyId) {
		this.specialtyId = specialtyId;
	}

	public Integer getSequenceOrder() {
		return sequenceOrder;
	}

	public void setSequenceOrder(Integer sequenceOrder) {
		this.sequenceOrder = sequenceOrder;
	}

	public String getDateUpdatedUTC() {
		return dateUpdatedUTC;
	}

	public void setDateUpdatedUTC(String dateUpdatedUTC) {
		this.dateUpdatedUTC = dateUpdatedUTC;
	}

	public String getDateCreatedUTC() {
		return dateCreatedUTC;
	}

	public void setDateCreatedUTC(String dateCreatedUTC) {
		this.dateCreatedUTC = dateCreatedUTC;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public String getComplaintAreaName() {
		return complaintAreaName;
	}

	public void setComplaintAreaName(String complaintAreaName) {
		this.complaintAreaName = complaintAreaName;
	}

	public String getPrintValue() {
		return printValue;
	}

	public void setPrintValue(String printValue) {
		this.printValue = printValue;
	}

	public String getComplaintText() {
		return complaintText;
	}

	public void setComplaintText(String complaintText) {
		this.complaintText = complaintText;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQuestionOptionsXml() {
		return questionOptionsXml;
	}

	public void setQuestionOptionsXml(String questionOptionsXml) {
		this.questionOptionsXml = questionOptionsXml;
	}

	public Integer getAskNextQuestion() {
		return askNextQuestion;
	}

	public void setAskNextQuestion(Integer askNextQuestion) {
		this.askNextQuestion = askNextQuestion;
	}

	public String getNextActionXml() {
		return nextActionXml;
	}

	public void setNextActionXml(String nextActionXml) {
		this.nextActionXml = nextActionXml;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getComplaintAreaId() {
		return complaintAreaId;
	}

	public void setComplaintAreaId(Integer complaintAreaId) {
		this.complaintAreaId = complaintAreaId;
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

	public Integer getComplaintId() {
		return complaintId;
	}

	public void setComplaintId(Integer complaintId) {
		this.complaintId = complaintId;
	}


	public int getId() {
		return Id;
	}

	/**
	 * The lowercase parameter keeps it distinct from the Id field, so the unqualified assignment
	 * sets the field.
	 */
	public void setId(int id) {
		Id = id;
	}

	public Short getPrintVisit() {
		return printVisit;
	}

	public void setPrintVisit(Short printVisit) {
		this.printVisit = printVisit;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}
	
	

}
