/*
 * Carries a patient's login profile: a photo as bytes, an id, name, age, sex, address, phone,
 * email and ptTorvovelId. Every field is public, so code can read or write it directly and skip
 * the getters and setters. The no-argument constructor leaves every field null.
 */
package com.torvovel.esharapp.vo;

import java.io.Serializable;

public class PtLoginVO implements Serializable{
	public byte[] ptImage;
	public Integer ptId;
	public String ptName;
	public String ptAge;
	public String ptSex;
	public String ptAddress;
	public String ptPhone;
	public String ptEmail;
	public String ptTorvovelId;

	public PtLoginVO(){}

	/**
	 * Returns the stored array reference, not a copy, so changes made to the returned bytes show
	 * through in this object.
	 */
	public byte[] getPtImage() {
		return ptImage;
	}

	public void setPtImage(byte[] ptImage) {
		this.ptImage = ptImage;
	}

	public String getPtName() {
		return ptName;
	}

	public void setPtName(String ptName) {
		this.ptName = ptName;
	}

	public String getPtAge() {
		return ptAge;
	}

	public void setPtAge(String ptAge) {
		this.ptAge = ptAge;
	}

	public String getPtSex() {
		return ptSex;
	}

	public void setPtSex(String ptSex) {
		this.ptSex = ptSex;
	}

	public String getPtAddress() {
		return ptAddress;
	}

	public void setPtAddress(String ptAddress) {
		this.ptAddress = ptAddress;
	}

	public String getPtEmail() {
		return ptEmail;
	}

	public void setPtEmail(String ptEmail) {
		this.ptEmail = ptEmail;
	}

	public Integer getPtId() {
		return ptId;
	}

	public void setPtId(Integer ptId) {
		this.ptId = ptId;
	}

	public String getPtTorvovelId() {
		return ptTorvovelId;
	}

	public void setPtTorvovelId(String ptTorvovelId) {
		this.ptTorvovelId = ptTorvovelId;
	}

	public String getPtPhone() {
		return ptPhone;
	}

	public void setPtPhone(String ptPhone) {
		this.ptPhone = ptPhone;
	}



}
