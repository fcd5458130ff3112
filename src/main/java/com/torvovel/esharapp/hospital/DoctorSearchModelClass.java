/*
 * Holds one doctor search result: ids, doctor, clinic and organisation names, contact and location
 * text, specialty data, fees, and integer or boolean flags. Every field has a plain getter and
 * setter with no validation. The full constructor fills ids, names, location, contact and the two
 * consultation flags, and every other field keeps its declared default until a setter runs.
 * DoctorSearchAdapter reads the name, specialty, degree, location, fee, flag and info fields when
 * it binds a row, and it treats null and empty strings alike. Setters store whatever they are
 * given, including null and array or list references.
 */
package com.torvovel.esharapp.hospital;

import java.util.ArrayList;

public class DoctorSearchModelClass {
    /**
     * Plain int fields start at 0 when unset, both through the no-argument constructor and for the
     * fields that the full constructor does not take.
     */
    private int did, cid, orgId;
    private String Dr;
    private String specialty_name;

    private String dr_specialist;
    private String Degree;
    private String Clinic;
    private String address;
    private String city_name;
    private String state_name;
    private String country_name;
    private String cell_phone;
    private String email;
    private String name;
    private String orgDisplayName, orgRemark, clinicRemark, clinicDisplayName;
    /**
     * Used as 0/1 flags. The adapter shows the remote check only when remoteConsultationFlag is
     * exactly 1, so the default 0 shows a cross.
     */
    private int remoteConsultationFlag, inPersonAppointment;
    private int remoteConsultationPayment;
    /**
     * Starts at 1, unlike the other flags, so a model built without setAskForTriaging reports 1.
     */
    private int askForTriaging = 1;
    private int allowToAcceptReferral;
    private int allowRadarActivation;
    /**
     * Starts at 0 and changes only through setResultCount.
     */
    private int resultCount = 0;

    /**
     * ARGB colour int, defaulting to opaque white.
     */
    private int doctorNameColor = 0xFFFFFFFF;
    private String aboutNotes, area_of_special_interest, medicalRegistrationNumber;
    private String clinicLocation;
    /**
     * Whole-number fee, which the adapter shows only when it is above 0. Both
     * getDoctorFees/setDoctorFees and getDoctorfees/setDoctorfees read and write this one field.
     */
    private int doctorfees;

    /**
     * All four start false.
     */
    private boolean anyDoctor, splDoctor, altDoctor, localDoctor;

    public DoctorSearchModelClass() {
    }

    /**
     * Fields not in this parameter list keep their declared defaults: the fee fields,
     * askForTriaging at 1, the referral and radar flags at 0, and the info texts as null.
     */
    public DoctorSearchModelClass(int did, int cid, int orgId, String dr, String specialty_name, String dr_specialist, String degree, String clinic, String address, String city_name, String state_name, String country_name, String cell_phone, String email, String name, int remoteConsultationFlag, int inPersonAppointment) {
        this.did = did;
        this.cid = cid;
        this.orgId = orgId;
        Dr = dr;
        this.specialty_name = specialty_name;
        this.dr_specialist = dr_specialist;
        Degree = degree;
        Clinic = clinic;
        this.address = address;
        this.city_name = city_name;
        this.state_name = state_name;
        this.country_name = country_name;
        this.cell_phone = cell_phone;
        this.email = email;
        this.name = name;
        this.remoteConsultationFlag = remoteConsultationFlag;
        this.inPersonAppointment = inPersonAppointment;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Has no initializer, so getLabel returns null until setLabel runs; declaring it below its
     * accessors changes nothing.
     */
    private String label;

    public int getAskForTriaging() {
        return askForTriaging;
    }

    public void setAskForTriaging(int askForTriaging) {
        this.askForTriaging = askForTriaging;
    }

    /**
     * The getter and setter pass this array reference straight through, so later changes to the
     * array are seen through this model.
     */
    private byte[] imageBmpFormat;
    /**
     * Defaults to -1 rather than the int default of 0.
     */
    private int doctorSpeciality = -1;

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getDr() {
        return Dr;
    }

    public void setDr(String dr) {
        Dr = dr;
    }

    public String getSpecialty_name() {
        return specialty_name;
    }

    public void setSpecialty_name(String specialty_name) {
        this.specialty_name = specialty_name;
    }

    public String getDr_specialist() {
        return dr_specialist;
    }

    public void setDr_specialist(String dr_specialist) {
        this.dr_specialist = dr_specialist;
    }

    public String getDegree() {
        return Degree;
    }

    public void setDegree(String degree) {
        Degree = degree;
    }

    public String getClinic() {
        return Clinic;
    }

    public void setClinic(String clinic) {
        Clinic = clinic;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCell_phone() {
        return cell_phone;
    }

    public void setCell_phone(String cell_phone) {
        this.cell_phone = cell_phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRemoteConsultationFlag() {
        return remoteConsultationFlag;
    }

    public void setRemoteConsultationFlag(int remoteConsultationFlag) {
        this.remoteConsultationFlag = remoteConsultationFlag;
    }

    public int getInPersonAppointment() {
        return inPersonAppointment;
    }

    public void setInPersonAppointment(int inPersonAppointment) {
        this.inPersonAppointment = inPersonAppointment;
    }


    public int getRemoteConsultationPayment() {
        return remoteConsultationPayment;
    }

    public void setRemoteConsultationPayment(int remoteConsultationPayment) {
        this.remoteConsultationPayment = remoteConsultationPayment;
    }

    public String getOrgDisplayName() {
        return orgDisplayName;
    }

    public void setOrgDisplayName(String orgDisplayName) {
        this.orgDisplayName = orgDisplayName;
    }

    public String getOrgRemark() {
        return orgRemark;
    }

    public void setOrgRemark(String orgRemark) {
        this.orgRemark = orgRemark;
    }

    public String getClinicRemark() {
        return clinicRemark;
    }

    public void setClinicRemark(String clinicRemark) {
        this.clinicRemark = clinicRemark;
    }

    public String getClinicDisplayName() {
        return clinicDisplayName;
    }

    public void setClinicDisplayName(String clinicDisplayName) {
        this.clinicDisplayName = clinicDisplayName;
    }

    public int getAllowRadarActivation() {
        return allowRadarActivation;
    }

    public void setAllowRadarActivation(int allowRadarActivation) {
        this.allowRadarActivation = allowRadarActivation;
    }


    public int getAllowToAcceptReferral() {
        return allowToAcceptReferral;
    }

    public void setAllowToAcceptReferral(int allowToAcceptReferral) {
        this.allowToAcceptReferral = allowToAcceptReferral;
    }
    public String getArea_of_special_interest() {
        return area_of_special_interest;
    }

    public void setArea_of_special_interest(String area_of_special_interest) {
        this.area_of_special_interest = area_of_special_interest;
    }

    public String getAboutNotes() {
        return aboutNotes;
    }

    public void setAboutNotes(String aboutNotes) {
        this.aboutNotes = aboutNotes;
    }

    public String getMedicalRegistrationNumber() {
        return medicalRegistrationNumber;
    }

    public void setMedicalRegistrationNumber(String medicalRegistrationNumber) {
        this.medicalRegistrationNumber = medicalRegistrationNumber;
    }

    public String getClinicLocation() {
        return clinicLocation;
    }

    public void setClinicLocation(String clinicLocation) {
        this.clinicLocation = clinicLocation;
    }

    public int getDoctorFees() {
        return doctorfees;
    }

    public void setDoctorFees(int doctorfees) {
        this.doctorfees = doctorfees;
    }
    public boolean isAnyDoctor() {
        return anyDoctor;
    }

    public void setAnyDoctor(boolean anyDoctor) {
        this.anyDoctor = anyDoctor;
    }

    public boolean isSplDoctor() {
        return splDoctor;
    }

    public void setSplDoctor(boolean splDoctor) {
        this.splDoctor = splDoctor;
    }

    public boolean isAltDoctor() {
        return altDoctor;
    }

    public void setAltDoctor(boolean altDoctor) {
        this.altDoctor = altDoctor;
    }
    public boolean isLocalDoctor() {
        return localDoctor;
    }

    public void setLocalDoctor(boolean localDoctor) {
        this.localDoctor = localDoctor;
    }

    /**
     * Second accessor pair for the same doctorfees field; either spelling reads and writes the
     * same value.
     */
    public int getDoctorfees() {
        return doctorfees;
    }

    public void setDoctorfees(int doctorfees) {
        this.doctorfees = doctorfees;
    }

    public byte[] getImageBmpFormat() {
        return imageBmpFormat;
    }

    public void setImageBmpFormat(byte[] imageBmpFormat) {
        this.imageBmpFormat = imageBmpFormat;
    }

    public int getDoctorSpeciality() {
        return doctorSpeciality;
    }

    public void setDoctorSpeciality(int doctorSpeciality) {
        this.doctorSpeciality = doctorSpeciality;
    }

    public int getResultCount() {
        return resultCount;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public int getDoctorNameColor() {
        return doctorNameColor;
    }

    public void setDoctorNameColor(int doctorNameColor) {
        this.doctorNameColor = doctorNameColor;
    }

    public boolean isLabelDisplay() {
        return labelDisplay;
    }

    public void setLabelDisplay(boolean labelDisplay) {
        this.labelDisplay = labelDisplay;
    }



    /**
     * Defaults to false.
     */
    private boolean labelDisplay;
    private ArrayList<SpecialityListModel> specialityList;

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this
     * model's list.
     */
    public ArrayList<SpecialityListModel> getSpecialityListModels() {
        return specialityList;
    }

    public void setSpecialityListModels(ArrayList<SpecialityListModel> specialityList) {
        this.specialityList = specialityList;
    }

    /**
     * These string fields, and maxFee, minFee and waitTime below, start as "" rather than null, so
     * their getters return an empty string until set.
     */
    private String fees = "";
    private String eCampId = "";
    private String eCampName = "";
    private String eCampShortName = "";

    public String getFees() {
        return fees;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public String geteCampId() {
        return eCampId;
    }

    public void seteCampId(String eCampId) {
        this.eCampId = eCampId;
    }

    public String geteCampName() {
        return eCampName;
    }

    public void seteCampName(String eCampName) {
        this.eCampName = eCampName;
    }

    public String geteCampShortName() {
        return eCampShortName;
    }

    public void seteCampShortName(String eCampShortName) {
        this.eCampShortName = eCampShortName;
    }

    /**
     * Kept as text, like fees and minFee, so any numeric use has to parse it first.
     */
    private String maxFee = "";

    public String getMaxFee() {
        return maxFee;
    }

    public void setMaxFee(String maxFee) {
        this.maxFee = maxFee;
    }

    public String getMinFee() {
        return minFee;
    }

    public void setMinFee(String minFee) {
        this.minFee = minFee;
    }

    private String minFee = "";

    public String getWaitTime() {
        return waitTime;
    }

    public void setWaitTime(String waitTime) {
        this.waitTime = waitTime;
    }

    private String waitTime = "";

    public boolean isEhealthCamp() {
        return isEhealthCamp;
    }

    public void setEhealthCamp(boolean ehealthCamp) {
        isEhealthCamp = ehealthCamp;
    }

    /**
     * Defaults to false; its accessors are isEhealthCamp and setEhealthCamp.
     */
    private boolean isEhealthCamp = false;


    public String getSpecialityMultilanguageJson() {
        return specialityMultilanguageJson;
    }

    public void setSpecialityMultilanguageJson(String specialityMultilanguageJson) {
        this.specialityMultilanguageJson = specialityMultilanguageJson;
    }

    /**
     * Raw JSON text, stored and returned unparsed; null until set.
     */
    private String specialityMultilanguageJson;
}
