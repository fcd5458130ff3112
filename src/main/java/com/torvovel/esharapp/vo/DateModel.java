/*
 * Serializable value holding a date string, a checked flag, a lab order id and a result creation
 * time; its fields are set through the constructor or the setters and are read back unchanged.
 */
package com.torvovel.esharapp.vo;

import java.io.Serializable;

public class DateModel implements Serializable{
	
	public DateModel(){
		
	}
	
	/**
	 * Leaves resultCreationDatetimeUTC at 0, so callers set it afterwards with its setter when
	 * they need it.
	 */
	public DateModel(String date, boolean checked,Integer ptLabOrderId){
		this.date=date;
		this.checked=checked;
		this.ptLabOrderId=ptLabOrderId;
		
	}
	
	String date;
	boolean checked;
	Integer ptLabOrderId;
	long resultCreationDatetimeUTC;

	
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public Integer getPtLabOrderId() {
		return ptLabOrderId;
	}
	public void setPtLabOrderId(Integer ptLabOrderId) {
		this.ptLabOrderId = ptLabOrderId;
	}
	public long getResultCreationDatetimeUTC() {
		return resultCreationDatetimeUTC;
	}
	public void setResultCreationDatetimeUTC(long resultCreationDatetimeUTC) {
		this.resultCreationDatetimeUTC = resultCreationDatetimeUTC;
	}

}
