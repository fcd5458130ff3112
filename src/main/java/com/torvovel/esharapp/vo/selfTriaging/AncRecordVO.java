/*
 * Carries one patient's pregnancy and delivery record as a serializable holder of values. It
 * covers patient, doctor and clinic identity, pregnancy dates, risk factors, delivery and baby
 * details, referral targets for baby registration, and vital signs kept as text. No method
 * computes, checks or converts anything; each getter or setter reads or writes exactly one field,
 * so state changes only through the setters or the 14-argument constructor. The vital-sign and
 * demographic text fields start as empty strings, while other object fields start as null and
 * numeric fields as zero, so readers of a partly filled record see a mix of the two.
 */
package com.torvovel.esharapp.vo.selfTriaging;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

/**
 * Java serialization of this object succeeds only if every reachable value is serializable, which
 * includes whatever elements are placed in groupChildArr, riskFactorArr and pregnancyNoArr.
 */
public class AncRecordVO implements Serializable {

	/**
	 * Ids and the card number are primitive ints, so an unset value reads as 0 and cannot be told
	 * apart from a real 0.
	 */
	private int patientId ;
	private String patientName ;
	private int cardNumber ;
	private int doctorId ;
	private String doctorName ;
	private int clinicId ;
	private String clinicName ;
	private int pregnancyNo;
	private Timestamp menstruationDate ;
	private Timestamp estimatedDeliveryDate ;
	/**
	 * Held apart from estimatedDeliveryDate and menstruationDate; nothing in this class derives
	 * one date from another or keeps them in step.
	 */
	private Timestamp correctEstimatedDeliveryDate ;
	/**
	 * Text form of the risk factors, stored independently of riskFactorArr: setting one never
	 * rebuilds or clears the other.
	 */
	private String riskFactorsInStringForm ;
	private String GPA ;
	/**
	 * Set only by the constructor or setDateUpdate; no method here stamps the current time, and
	 * the same holds for dateCreated.
	 */
	private Timestamp dateUpdate ;
	
	//delivery details
	private Timestamp babyDOB ;
	/**
	 * Primitive double, like babyWeight, so an unrecorded value reads as 0.0 rather than null.
	 */
	private double bub ;
	private String complication ;
	private int pregnancyDuration ;
	private String labourPlace ;
	private String deliveryType ;
	private String babySex ;
	private double babyWeight ;
	private String babyCondition ;
	private String comments ;
	/**
	 * The 14-argument constructor fills this from doctorName; otherwise it stays null until
	 * setUpdatedBy is called.
	 */
	private String updatedBy ;
	private Timestamp dateCreated ;
	private Timestamp quickening ;
	/**
	 * No meaning is enforced here; it starts at 0 and holds any int the caller sets.
	 */
	private int multipurposeIntFlag ;
		
	/**
	 * Typed as a list of Object, so any element type is accepted and readers must cast each
	 * element to what they expect.
	 */
	private ArrayList<Object> groupChildArr;
	private String groupHeading ;
	/**
	 * Raw ArrayList, like pregnancyNoArr, so the compiler checks no element type and wrong
	 * elements surface only as a ClassCastException where a reader casts them.
	 */
	private ArrayList riskFactorArr ;
	private String riskFactorNotes ;
	
	private String APGARScore ;
	private int riskId ;
	private int refferedClinicForBabyRegistrationId ;
	private String refferedClinicForBabyRegistration ;
	private String refferedDoctorForBabyRegistration ;
	private int refferedDoctorForBabyRegistrationId ;
	/**
	 * Independent of pregnancyNo; nothing here adds the current pregnancy number to this list.
	 */
	private ArrayList pregnancyNoArr ;
	private int ageAtDelivery ;
	
	private String unit ;
	private int refferedClinicLocationId ;
	/**
	 * Declared as java.util.Date while the other dates are Timestamp; since Timestamp extends
	 * Date, a Timestamp may be passed in, but the getter returns it typed only as Date.
	 */
	private Date DOBForRegistration ;
	/**
	 * Defaults to false for a new record under either constructor.
	 */
	private boolean checked ;
	/**
	 * Starts as an empty string, as do the vital-sign and demographic fields below, so their
	 * getters return "" instead of null until a setter stores something else; a setter can still
	 * store null.
	 */
	private String respiratoryRate ="" ;
	
	private String age ="" ;
	private String gender ="" ;
	private String serumCretinine ="" ;
	private String bloodGroup ="" ;

	/**
	 * A single text value kept separately from BPsys and BPdia; updating either of those never
	 * changes this one.
	 */
	private String bloodPressure ="" ;

	
	private String pulse ="" ;
	private String height ="" ;
	/**
	 * Stored as text without numeric checks; BMI and BSA are not derived from height and weight
	 * here, so changing these leaves the stored BMI and BSA as they were.
	 */
	private String weight ="" ;
	private String temperature ="" ;
	private String spo2 ="" ;
	private String BPsys ="" ;
	private String BPdia ="" ;
	private String BSA ="" ;
	private String BMI ="" ;
	
	
	
	private String freeText ="" ;
	
	
	
	
	


	/**
	 * Re-assigns the values the field initializers have already set before this body runs, so the
	 * result equals the initializers alone; the 14-argument constructor still gets empty strings
	 * for these fields only because of those initializers.
	 */
	public AncRecordVO(){
		BPsys="" ;
		BPdia="";
		pulse="";
		height="";
		weight="";
		temperature="";
		spo2="" ;
		BMI="";
		BSA="";
		
	
		freeText="";
		respiratoryRate="";
		age="";
		gender="";
		serumCretinine="";
		bloodGroup="" ;
	
		bloodPressure="" ;
	}
	
	/**
	 * Fills identity, clinic, pregnancy dates, risk text, GPA and dateUpdate, and copies
	 * doctorName into updatedBy; delivery, baby, referral and list fields keep their defaults. For
	 * example, a record built here has babyWeight 0.0, babySex null and riskFactorArr null, but
	 * pulse "" from its initializer.
	 */
	public AncRecordVO(int patientId, String patientName, int cardNumber,
			int doctorId,String doctorName, int clinicId, String clinicName,
			int pregnancyNo, Timestamp menstruationDate,
			Timestamp estimatedDeliveryDate,
			Timestamp correctEstimatedDeliveryDate,
			String riskFactorsInStringForm, String GPA, Timestamp dateUpdate) {
		// Object's constructor runs first, then the field initializers, then the assignments
		// below, so any field assigned here overrides its initializer.
		super();
		this.patientId = patientId;
		this.patientName = patientName;
		this.cardNumber = cardNumber;
		this.doctorId = doctorId;
		this.doctorName =doctorName ;
		// updatedBy is copied once; a later setDoctorName changes doctorName only and leaves
		// updatedBy at the constructor's value.
		this.updatedBy=doctorName;
		this.clinicId = clinicId;
		this.clinicName = clinicName;
		this.pregnancyNo = pregnancyNo;
		this.menstruationDate = menstruationDate;
		this.estimatedDeliveryDate = estimatedDeliveryDate;
		this.correctEstimatedDeliveryDate = correctEstimatedDeliveryDate;
		this.riskFactorsInStringForm = riskFactorsInStringForm;
		this.GPA = GPA;
		this.dateUpdate = dateUpdate;
	}
	
	public String getSerumCretinine() {
		return serumCretinine;
	}


	public void setSerumCretinine(String serumCretinine) {
		this.serumCretinine = serumCretinine;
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



	public String getRespiratoryRate() {
		return respiratoryRate;
	}



	public void setRespiratoryRate(String respiratoryRate) {
		this.respiratoryRate = respiratoryRate;
	}



	public String getUnit() {
		return unit;
	}



	public void setUnit(String unit) {
		this.unit = unit;
	}



	public int getAgeAtDelivery() {
		return ageAtDelivery;
	}



	public void setAgeAtDelivery(int ageAtDelivery) {
		this.ageAtDelivery = ageAtDelivery;
	}


	/**
	 * Returns the stored list itself, not a copy, so a caller that adds or removes elements
	 * changes this record; the same holds for riskFactorArr and groupChildArr.
	 */
	public ArrayList getPregnancyNoArr() {
		return pregnancyNoArr;
	}

	public void setPregnancyNoArr(ArrayList pregnancyNoArr) {
		this.pregnancyNoArr = pregnancyNoArr;
	}

	public int getRiskId() {
		return riskId;
	}

	public void setRiskId(int riskId) {
		this.riskId = riskId;
	}

	public int getRefferedClinicLocationId() {
		return refferedClinicLocationId;
	}

	public void setRefferedClinicLocationId(int refferedClinicLocationId) {
		this.refferedClinicLocationId = refferedClinicLocationId;
	}

	public Date getDOBForRegistration() {
		return DOBForRegistration;
	}

	/**
	 * The parameter's lowercase first letter keeps it distinct from the field, so this unqualified
	 * assignment sets the field; the setters for GPA, APGARScore, BPsys, BPdia, BSA and BMI rely
	 * on the same difference.
	 */
	public void setDOBForRegistration(Date dOBForRegistration) {
		DOBForRegistration = dOBForRegistration;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getRefferedClinicForBabyRegistrationId() {
		return refferedClinicForBabyRegistrationId;
	}

	public void setRefferedClinicForBabyRegistrationId(
			int refferedClinicForBabyRegistrationId) {
		this.refferedClinicForBabyRegistrationId = refferedClinicForBabyRegistrationId;
	}

	public String getRefferedClinicForBabyRegistration() {
		return refferedClinicForBabyRegistration;
	}

	public void setRefferedClinicForBabyRegistration(
			String refferedClinicForBabyRegistration) {
		this.refferedClinicForBabyRegistration = refferedClinicForBabyRegistration;
	}

	public String getRefferedDoctorForBabyRegistration() {
		return refferedDoctorForBabyRegistration;
	}

	public void setRefferedDoctorForBabyRegistration(
			String refferedDoctorForBabyRegistration) {
		this.refferedDoctorForBabyRegistration = refferedDoctorForBabyRegistration;
	}

	public int getRefferedDoctorForBabyRegistrationId() {
		return refferedDoctorForBabyRegistrationId;
	}

	public void setRefferedDoctorForBabyRegistrationId(
			int refferedDoctorForBabyRegistrationId) {
		this.refferedDoctorForBabyRegistrationId = refferedDoctorForBabyRegistrationId;
	}

	public int getMultipurposeIntFlag() {
		return multipurposeIntFlag;
	}

	public void setMultipurposeIntFlag(int multipurposeIntFlag) {
		this.multipurposeIntFlag = multipurposeIntFlag;
	}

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

	public int getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(int cardNumber) {
		this.cardNumber = cardNumber;
	}

	public int getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public int getClinicId() {
		return clinicId;
	}

	public void setClinicId(int clinicId) {
		this.clinicId = clinicId;
	}

	public String getClinicName() {
		return clinicName;
	}

	public void setClinicName(String clinicName) {
		this.clinicName = clinicName;
	}

	public int getPregnancyNo() {
		return pregnancyNo;
	}

	public void setPregnancyNo(int pregnancyNo) {
		this.pregnancyNo = pregnancyNo;
	}

	public Timestamp getBabyDOB() {
		return babyDOB;
	}

	public void setBabyDOB(Timestamp babyDOB) {
		this.babyDOB = babyDOB;
	}

	public double getBub() {
		return bub;
	}

	public void setBub(double bub) {
		this.bub = bub;
	}

	public String getComplication() {
		return complication;
	}

	public void setComplication(String complication) {
		this.complication = complication;
	}

	public int getPregnancyDuration() {
		return pregnancyDuration;
	}

	public void setPregnancyDuration(int pregnancyDuration) {
		this.pregnancyDuration = pregnancyDuration;
	}

	public String getLabourPlace() {
		return labourPlace;
	}

	public void setLabourPlace(String labourPlace) {
		this.labourPlace = labourPlace;
	}

	public String getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(String deliveryType) {
		this.deliveryType = deliveryType;
	}

	public String getBabySex() {
		return babySex;
	}

	public void setBabySex(String babySex) {
		this.babySex = babySex;
	}

	public double getBabyWeight() {
		return babyWeight;
	}

	public void setBabyWeight(double babyWeight) {
		this.babyWeight = babyWeight;
	}

	public String getBabyCondition() {
		return babyCondition;
	}

	public void setBabyCondition(String babyCondition) {
		this.babyCondition = babyCondition;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public void setUpdatedBy(String updatedBy) {
		this.updatedBy = updatedBy;
	}

	public Timestamp getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Timestamp dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getGPA() {
		return GPA;
	}

	public void setGPA(String gPA) {
		GPA = gPA;
	}

	public Timestamp getMenstruationDate() {
		return menstruationDate;
	}

	public void setMenstruationDate(Timestamp menstruationDate) {
		this.menstruationDate = menstruationDate;
	}

	public Timestamp getEstimatedDeliveryDate() {
		return estimatedDeliveryDate;
	}

	public void setEstimatedDeliveryDate(Timestamp estimatedDeliveryDate) {
		this.estimatedDeliveryDate = estimatedDeliveryDate;
	}

	public Timestamp getCorrectEstimatedDeliveryDate() {
		return correctEstimatedDeliveryDate;
	}

	public void setCorrectEstimatedDeliveryDate(
			Timestamp correctEstimatedDeliveryDate) {
		this.correctEstimatedDeliveryDate = correctEstimatedDeliveryDate;
	}

	public Timestamp getDateUpdate() {
		return dateUpdate;
	}

	public void setDateUpdate(Timestamp dateUpdate) {
		this.dateUpdate = dateUpdate;
	}

	public Timestamp getQuickening() {
		return quickening;
	}

	public void setQuickening(Timestamp quickening) {
		this.quickening = quickening;
	}

	public String getRiskFactorsInStringForm() {
		return riskFactorsInStringForm;
	}

	public void setRiskFactorsInStringForm(String riskFactorsInStringForm) {
		this.riskFactorsInStringForm = riskFactorsInStringForm;
	}

	public ArrayList getRiskFactorArr() {
		return riskFactorArr;
	}

	public void setRiskFactorArr(ArrayList riskFactorArr) {
		this.riskFactorArr = riskFactorArr;
	}

	public String getRiskFactorNotes() {
		return riskFactorNotes;
	}

	public void setRiskFactorNotes(String riskFactorNotes) {
		this.riskFactorNotes = riskFactorNotes;
	}

	public String getAPGARScore() {
		return APGARScore;
	}

	public void setAPGARScore(String aPGARScore) {
		APGARScore = aPGARScore;
	}


	

	public String getGroupHeading() {
		return groupHeading;
	}

	public void setGroupHeading(String groupHeading) {
		this.groupHeading = groupHeading;
	}

	public ArrayList<Object> getGroupChildArr() {
		return groupChildArr;
	}

	public void setGroupChildArr(ArrayList<Object> groupChildArr) {
		this.groupChildArr = groupChildArr;
	}

	public String getPulse() {
		return pulse;
	}

	public void setPulse(String pulse) {
		this.pulse = pulse;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getSpo2() {
		return spo2;
	}

	public void setSpo2(String spo2) {
		this.spo2 = spo2;
	}

	public String getBPsys() {
		return BPsys;
	}

	/**
	 * Stores only this text; bloodPressure and BPdia are left unchanged, so callers that use both
	 * forms must set each.
	 */
	public void setBPsys(String bPsys) {
		BPsys = bPsys;
	}

	public String getBPdia() {
		return BPdia;
	}

	public void setBPdia(String bPdia) {
		BPdia = bPdia;
	}

	public String getBSA() {
		return BSA;
	}

	public void setBSA(String bSA) {
		BSA = bSA;
	}

	public String getBMI() {
		return BMI;
	}

	/**
	 * Stores the given text as is; nothing recomputes it when height or weight change.
	 */
	public void setBMI(String bMI) {
		BMI = bMI;
	}

	public String getFreeText() {
		return freeText;
	}

	public void setFreeText(String freeText) {
		this.freeText = freeText;
	}

	public String getBloodGroup() {
		return bloodGroup;
	}

	public void setBloodGroup(String bloodGroup) {
		this.bloodGroup = bloodGroup;
	}

	public String getBloodPressure() {
		return bloodPressure;
	}

	public void setBloodPressure(String bloodPressure) {
		this.bloodPressure = bloodPressure;
	}
	
	

}
