/*
 * Holds one prescription entry: the brand drug, its generic and category with their ids, dosing
 * details, frequency, duration, quantity, notes, remarks and a selection flag. It is a plain
 * Serializable bean with no logic. Values arrive either through the long constructor or field by
 * field through setters.
 */
package com.torvovel.esharapp.entity;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID the stream identity is derived from the class shape, so
 * changing its fields breaks reading of previously serialized instances.
 */
public class KnTreatmentRxContract implements Serializable {



    private String dateupdated;
    private String dateCreated;
    private String brandDrugName;
    /**
     * Ids are boxed Integers and may be null; unboxing a null one into an int throws
     * NullPointerException.
     */
    private Integer brandDrugID;

    private String genericName;
    private Integer genericId;

    private String categoryName;
    private Integer categoryId;

    private Integer brandGroupID;

    private String genericQtyUOM;

    /**
     * The long constructor does not set the dosing and display fields from here to rxRemarks,
     * except rxNotes; the others stay null until their setters are called.
     */
    private String doseBasisType;
    private String doseBasisValue;
    private String calculatedDosage;
    private String finalDose;
    private String medicineDisplayStr;
    /**
     * fullDuration is not derived here from duration and durationLabel; each is set separately.
     */
    private String fullDuration;
    private String rxNotes;
    private String rxRemarks;

    private String pkgCode;

    private Integer doctorId;

    /**
     * Schedule values and the quantity are kept as free text; nothing in this class parses or
     * checks them.
     */
    private String frequency;
    private String duration;
    private String durationLabel;
    private String quaninty;
    private String manufacturer;

    /**
     * Boxed, so it is null until set; code that needs a plain boolean must handle null before
     * unboxing.
     */
    private Boolean selected;

    /**
     * Leaves every field null, for filling field by field through setters.
     */
    public KnTreatmentRxContract() {
    }

    /**
     * Sets the core drug, category, package, doctor and schedule fields by position. Many adjacent
     * parameters are Strings, so swapped arguments compile without error. It leaves doseBasisType,
     * doseBasisValue, calculatedDosage, finalDose, medicineDisplayStr, fullDuration, rxRemarks,
     * manufacturer and selected null.
     */
    public KnTreatmentRxContract(String dateupdated, String dateCreated, String brandDrugName, Integer brandDrugID,
                          String genericName, Integer genericId, String categoryName, Integer categoryId, Integer brandGroupID,
                          String genericQtyUOM, String pkgCode, Integer doctorId, String frequency, String duration, String durationLabel,
                          String quaninty, String rxNotes) {
        this.dateupdated = dateupdated;
        this.dateCreated = dateCreated;
        this.brandDrugName = brandDrugName;
        this.brandDrugID = brandDrugID;
        this.genericName = genericName;
        this.genericId = genericId;
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        this.brandGroupID = brandGroupID;
        this.genericQtyUOM = genericQtyUOM;
        this.pkgCode = pkgCode;
        this.doctorId = doctorId;
        this.frequency = frequency;
        this.duration = duration;
        this.durationLabel = durationLabel;
        this.quaninty = quaninty;
        this.rxNotes = rxNotes;
    }


    public String getDoseBasisType() {
        return doseBasisType;
    }
    public void setDoseBasisType(String doseBasisType) {
        this.doseBasisType = doseBasisType;
    }

    public String getDoseBasisValue() {
        return doseBasisValue;
    }
    public void setDoseBasisValue(String doseBasisValue) {
        this.doseBasisValue = doseBasisValue;
    }

    public String getCalculatedDosage() {
        return calculatedDosage;
    }
    public void setCalculatedDosage(String calculatedDosage) {
        this.calculatedDosage = calculatedDosage;
    }

    public String getFinalDose() {
        return finalDose;
    }
    public void setFinalDose(String finalDose) {
        this.finalDose = finalDose;
    }

    public String getFullDuration() {
        return fullDuration;
    }
    public void setFullDuration(String fullDuration) {
        this.fullDuration = fullDuration;
    }

    public String getDateupdated() {
        return dateupdated;
    }

    public void setDateupdated(String dateupdated) {
        this.dateupdated = dateupdated;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getBrandDrugName() {
        return brandDrugName;
    }

    public void setBrandDrugName(String brandDrugName) {
        this.brandDrugName = brandDrugName;
    }

    public Integer getBrandDrugID() {
        return brandDrugID;
    }

    public void setBrandDrugID(Integer brandDrugID) {
        this.brandDrugID = brandDrugID;
    }

    public String getGenericName() {
        return genericName;
    }

    public void setGenericName(String genericName) {
        this.genericName = genericName;
    }

    public Integer getGenericId() {
        return genericId;
    }

    public void setGenericId(Integer genericId) {
        this.genericId = genericId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getBrandGroupID() {
        return brandGroupID;
    }

    public void setBrandGroupID(Integer brandGroupID) {
        this.brandGroupID = brandGroupID;
    }

    public String getGenericQtyUOM() {
        return genericQtyUOM;
    }

    public void setGenericQtyUOM(String genericQtyUOM) {
        this.genericQtyUOM = genericQtyUOM;
    }

    public String getPkgCode() {
        return pkgCode;
    }

    public void setPkgCode(String pkgCode) {
        this.pkgCode = pkgCode;
    }

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    /**
     * Returns null, not false, until setSelected has been called.
     */
    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDurationLabel() {
        return durationLabel;
    }

    public void setDurationLabel(String durationLabel) {
        this.durationLabel = durationLabel;
    }

    public String getQuaninty() {
        return quaninty;
    }

    public void setQuaninty(String quaninty) {
        this.quaninty = quaninty;
    }

    public String getMedicineDisplayStr() {
        return medicineDisplayStr;
    }

    public void setMedicineDisplayStr(String medicineDisplayStr) {
        this.medicineDisplayStr = medicineDisplayStr;
    }

    public String getRxNotes() {
        return rxNotes;
    }

    public void setRxNotes(String rxNotes) {
        this.rxNotes = rxNotes;
    }

    public String getRxRemarks() {
        return rxRemarks;
    }

    public void setRxRemarks(String rxRemarks) {
        this.rxRemarks = rxRemarks;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }
}
