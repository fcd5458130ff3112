/*
 * Holds one investigation entry, with its id and name, category, selection flag, discount,
 * urgency, sample value and notes, as a serializable holder whose fields are public and also
 * reachable through matching getters and setters, both touching the same field.
 */
package com.torvovel.esharapp.vo.selfTriaging;

import java.io.Serializable;

public class GetInvestigationVO implements Serializable {
	
	
	public String catName ;
	public Integer catId ;
	public Integer SampleValue ;
	public Boolean selected ;
	public Integer investId ;
	public Integer discount ;
	public String additionalNotes ;
	public Integer urgent ;
	public String investName ;
	public GetInvestigationVO()
	{
		
	}
	
	/**
	 * Sets five fields; catName, catId, SampleValue and additionalNotes stay null. All numbers are
	 * wrapper types, so unboxing an unset one, as in int d = vo.getDiscount(), throws
	 * NullPointerException.
	 */
	public GetInvestigationVO (Boolean selected,Integer  investId,Integer discount,Integer urgent,String investName  )
	{
		 super();
		 this.selected  = selected ;
		 this.investId =investId ;
		 this.discount =discount  ;
		 this.urgent  = urgent  ;
		 this.investName =investName  ;
	}

	public String getInvestName() {
		return investName;
	}

	public void setInvestName(String investName) {
		this.investName = investName;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public Integer getInvestId() {
		return investId;
	}

	public void setInvestId(Integer investId) {
		this.investId = investId;
	}

	public Integer getDiscount() {
		return discount;
	}

	public void setDiscount(Integer discount) {
		this.discount = discount;
	}

	public String getAdditionalNotes() {
		return additionalNotes;
	}

	public void setAdditionalNotes(String additionalNotes) {
		this.additionalNotes = additionalNotes;
	}

	public Integer getUrgent() {
		return urgent;
	}

	public void setUrgent(Integer urgent) {
		this.urgent = urgent;
	}

	public Integer getSampleValue() {
		return SampleValue;
	}

	public void setSampleValue(Integer sampleValue) {
		// The lowercase parameter keeps it distinct from the SampleValue field, so the unqualified
		// assignment sets the field.
		SampleValue = sampleValue;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public Integer getCatId() {
		return catId;
	}

	public void setCatId(Integer catId) {
		this.catId = catId;
	}
	
	
	

}
