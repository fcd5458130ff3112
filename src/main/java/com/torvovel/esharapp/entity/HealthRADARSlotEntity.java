/*
 * Holds one health-monitoring slot without any logic of its own. It records the complaint the slot
 * concerns, and its start and end both as strings and as long UTC values. It also carries status,
 * appointment-status and payment values, a server-side record id, a review time and a colour
 * string. Every field is read and written only through its getter and setter.
 */
package com.torvovel.esharapp.entity;

import java.io.Serializable;

/**
 * Implements Serializable without a declared serialVersionUID, so the JVM derives one from the
 * class shape. Adding, removing or retyping a field makes previously serialized instances
 * unreadable.
 */
public class HealthRADARSlotEntity implements Serializable{
	
	 
    private String type;
	private int complaintId;
	private String complaintName;
	/**
	 * These display strings are independent of radarStartDateUtc and radarEndDateUtc; setting one
	 * pair does not update the other.
	 */
	private String startDate ;
	private String endDate;
	private int status;
    private int apptStatus = 0;

	private int paymentDone;
	
	private long radarStartDateUtc;
    private long radarEndDateUtc;
	/**
	 * A long id kept separately from complaintId, which is an int.
	 */
	private long radarSQLServerId;
    private long reviewTime;
    /**
     * The colour is stored as a plain string; its format is not checked here.
     */
    private String colorToSet;

	public long getRadarSQLServerId() {
		return radarSQLServerId;
	}
	public void setRadarSQLServerId(long radarSQLServerId) {
		this.radarSQLServerId = radarSQLServerId;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getPaymentDone() {
		return paymentDone;
	}
	public void setPaymentDone(int paymentDone) {
		this.paymentDone = paymentDone;
	}
	public long getRadarStartDateUtc() {
		return radarStartDateUtc;
	}
	public void setRadarStartDateUtc(long radarStartDateUtc) {
		this.radarStartDateUtc = radarStartDateUtc;
	}
	public long getRadarEndDateUtc() {
		return radarEndDateUtc;
	}
	public void setRadarEndDateUtc(long radarEndDateUtc) {
		this.radarEndDateUtc = radarEndDateUtc;
	}

    public long getReviewTime() {
        return reviewTime;
    }

    public void setReviewTime(long reviewTime) {
        this.reviewTime = reviewTime;
    }

    public String getColorToSet() {
        return colorToSet;
    }

    public void setColorToSet(String colorToSet) {
        this.colorToSet = colorToSet;
    }

    public int getComplaintId() {
		return complaintId;
	}

	public void setComplaintId(int complaintId) {
		this.complaintId = complaintId;
	}

	public String getComplaintName() {
		return complaintName;
	}

	public void setComplaintName(String complaintName) {
		this.complaintName = complaintName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

    public int getApptStatus() {
        return apptStatus;
    }

    public void setApptStatus(int apptStatus) {
        this.apptStatus = apptStatus;
    }


}
