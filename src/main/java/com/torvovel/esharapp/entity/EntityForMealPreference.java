/*
 * Carries one patient's diet preference between screens and the stored row. Each food flag is an
 * int, and the position fields record which entry was chosen for primary meal, fat, protein and
 * carbohydrate. json keeps the saved target as a raw string. Values are set and read one by one
 * with no checks, so any int or string is accepted. Some fields have only a getter and others only
 * a setter, so an instance built through this class alone leaves those at 0 or null.
 */
package com.torvovel.esharapp.entity;

import java.io.Serializable;

/**
 * The patient's meal preference (row of pt_diet_preference): the foods eaten (1 = yes), the
 * primary cuisine, the fat/protein/carbohydrate choices and the saved target as JSON.
 */
public class EntityForMealPreference implements Serializable {

    /**
     * Ids are primitive ints, so an unset id reads 0 rather than null, and 0 cannot be told apart
     * from a real id of 0.
     */
    private int patientId;
    private String patientName;
    private int doctorId;
    private int clinicId;
    /**
     * Food flags follow one rule: 1 means chosen, and the default 0 of a new instance means not
     * chosen.
     */
    private int vegSelected;
    private int eggSelected;
    private int chickenSelected;
    private int fishSelected;
    private int muttonSelected;
    private int lambSelected;
    private int porkSelected;
    private int beefSelected;
    private int seaFoodSelected;
    private int lowSaltSelected;
    /**
     * These three combination flags have getters but no setters here, so through this class they
     * stay at 0.
     */
    private int nonvegEggSelected;
    private int vegFishSelected;
    private int vegSeaFoodSelected;
    private int other;
    /**
     * Positions start at 0 on a new instance, which cannot be told apart here from a choice at
     * index 0.
     */
    private int primaryMealSelectedPosition;
    private int fatSelectedPosition;
    private int proteinSelectedPosition;
    private int carbohydrateSelectedPosition;
    /**
     * The target is kept as an unparsed string; this class neither builds nor validates the JSON.
     */
    private String json;
    /**
     * status and remarks are stored and returned exactly as given; this class gives their values
     * no meaning.
     */
    private int status;
    private String remarks;
    /**
     * Creation and update times are each kept twice, as a date string and as a long UTC value, and
     * the two forms are set separately, so a caller must set both to keep them in step.
     */
    private String createdDate;
    private long createdDateUTC;
    private String updatedDate;
    private long updatedDateUTC;

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    /**
     * doctorId and clinicId can be set but not read back through this class.
     */
    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public void setClinicId(int clinicId) {
        this.clinicId = clinicId;
    }

    public int getVegSelected() {
        return vegSelected;
    }

    public void setVegSelected(int vegSelected) {
        this.vegSelected = vegSelected;
    }

    public int getEggSelected() {
        return eggSelected;
    }

    public void setEggSelected(int eggSelected) {
        this.eggSelected = eggSelected;
    }

    public int getChickenSelected() {
        return chickenSelected;
    }

    public void setChickenSelected(int chickenSelected) {
        this.chickenSelected = chickenSelected;
    }

    public int getFishSelected() {
        return fishSelected;
    }

    public void setFishSelected(int fishSelected) {
        this.fishSelected = fishSelected;
    }

    public int getMuttonSelected() {
        return muttonSelected;
    }

    public void setMuttonSelected(int muttonSelected) {
        this.muttonSelected = muttonSelected;
    }

    public int getLambSelected() {
        return lambSelected;
    }

    public void setLambSelected(int lambSelected) {
        this.lambSelected = lambSelected;
    }

    public int getPorkSelected() {
        return porkSelected;
    }

    public void setPorkSelected(int porkSelected) {
        this.porkSelected = porkSelected;
    }

    public int getBeefSelected() {
        return beefSelected;
    }

    public void setBeefSelected(int beefSelected) {
        this.beefSelected = beefSelected;
    }

    public int getSeaFoodSelected() {
        return seaFoodSelected;
    }

    public void setSeaFoodSelected(int seaFoodSelected) {
        this.seaFoodSelected = seaFoodSelected;
    }

    public int getLowSaltSelected() {
        return lowSaltSelected;
    }

    public void setLowSaltSelected(int lowSaltSelected) {
        this.lowSaltSelected = lowSaltSelected;
    }

    public int getNonvegEggSelected() {
        return nonvegEggSelected;
    }

    public int getVegFishSelected() {
        return vegFishSelected;
    }

    public int getVegSeaFoodSelected() {
        return vegSeaFoodSelected;
    }

    public int getOther() {
        return other;
    }

    public void setOther(int other) {
        this.other = other;
    }

    public int getPrimaryMealSelectedPosition() {
        return primaryMealSelectedPosition;
    }

    public void setPrimaryMealSelectedPosition(int primaryMealSelectedPosition) {
        this.primaryMealSelectedPosition = primaryMealSelectedPosition;
    }

    public int getFatSelectedPosition() {
        return fatSelectedPosition;
    }

    public void setFatSelectedPosition(int fatSelectedPosition) {
        this.fatSelectedPosition = fatSelectedPosition;
    }

    public int getProteinSelectedPosition() {
        return proteinSelectedPosition;
    }

    public void setProteinSelectedPosition(int proteinSelectedPosition) {
        this.proteinSelectedPosition = proteinSelectedPosition;
    }

    public int getCarbohydrateSelectedPosition() {
        return carbohydrateSelectedPosition;
    }

    public void setCarbohydrateSelectedPosition(int carbohydrateSelectedPosition) {
        this.carbohydrateSelectedPosition = carbohydrateSelectedPosition;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Only the setters of the creation times exist here, so those values can be written but not
     * read back.
     */
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreatedDateUTC(long createdDateUTC) {
        this.createdDateUTC = createdDateUTC;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * The only timestamp with a getter. It returns 0 when it was never set.
     */
    public long getUpdatedDateUTC() {
        return updatedDateUTC;
    }

    public void setUpdatedDateUTC(long updatedDateUTC) {
        this.updatedDateUTC = updatedDateUTC;
    }
}
