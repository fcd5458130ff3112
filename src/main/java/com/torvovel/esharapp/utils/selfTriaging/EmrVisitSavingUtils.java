/*
 * Turns the cards of a self-triage form into the text, XML and JSON of a patient visit, then
 * builds and can store the visit record. setCardDataInVariables walks the cards and routes each
 * card, or the joined text of its sub-items, by XML location into per-section text builders and
 * section XML. Along the way it fills the vitals group and collects allergy and ICU ward details
 * in fields. formTriagingSavingData wraps those section strings into complaint, diagnosis,
 * investigation and allergy JSON arrays, then calls formXmlandJSON, which writes everything onto
 * the shared assessment JsonObject. saveIntoPtVisit stamps patient, clinic and payment data on a
 * JsonObject and inserts the visit through Helper when a type is set; the calls share mutable
 * fields, so they run in that order on one instance.
 */
package com.torvovel.esharapp.utils.selfTriaging;

import android.content.Context;
import android.text.TextUtils;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.KnTreatmentRxContract;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PtVisitReferral;
import com.torvovel.esharapp.entity.PtVisitSummary;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.model.AllergicPreventionVO;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.torvovel.esharapp.vo.selfTriaging.AncRecordVO;
import com.torvovel.esharapp.vo.selfTriaging.GetInvestigationVO;
import com.torvovel.esharapp.vo.selfTriaging.KnComplaintVO;
import com.torvovel.esharapp.vo.selfTriaging.PrescriptionCommonVO;
import com.torvovel.esharapp.vo.selfTriaging.PtIcuWardDetails;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class EmrVisitSavingUtils {
    /**
     * Set through setters before saving; saveIntoPtVisit writes patientId as the patient and also
     * as the updater id, and patientName as the updater name.
     */
    int patientId,torvovelId;
    String patientName, patientAge, patientGender,pool;
    public ArrayList<PtVisitReferral> shareToDoctorList;
    public HashMap<String,String> user;
    private Context context;
    public ArrayList<CategoryItemName> cardList;
    /**
     * The tmo...Str texts are cleared and rebuilt by each setCardDataInVariables pass. The ...Xml
     * section strings are appended to by TmoEmrUtils.formEmrSectionItems, closed with
     * addemrSectionItemEndTag and joined into tmoTabularDataXml by formTriagingSavingData. The pad
     * strings are copied into the visit summary and patient entity by saveIntoPtVisit.
     */
    private String plainRxXML = "",plainDocXML = "",plainPlanXML = "",printRxPad = "",printPlanPad="",chemoPadXml = "",chemoPrintPadXml = "",radioPadXml = "",
            printDocPadXML = "", formVitalsXML = "", drugPlainXML = "", drugPrintXML = "", tmoHPIStr="",tmoPMHStr="",tmoFamilyHistoryStr="",
            tmoSocialHistoryStr="",tmoHistoryStr="",tmoMedicationStr="",tmoFindingsStr="",tmoComplaintStr="",tmoDietStr="",tmoInvestigationStr="",tmoComplianceStr="",
            tmoFollowUpStr="",tmoDiagnosisStr="", planXml = "",selfMonitroingXml = "",examXml = "",hpiXml = "",pmhXml = "",fhXml = "",shXml = "",
            cmXml = "",complaintXml = "",complianceXml = "",historyXml = "",diagnosisXml = "";
    /**
     * Holds the categoryList XML from the card pass; formTriagingSavingData appends an emrSection
     * block after it, and formXmlandJSON sends the result under the key tmoTabularDataXml.
     */
    public String tmoTabularDataXml = "";
    /**
     * saveIntoPtVisit has a parameter of the same name that shadows this field, so a local insert
     * there does not update it.
     */
    public int currentVisitId, referToClinicId = 0;
    private long sqlLiteVisitID,syncDateTimeForVisit;
    private Long todayVisitedDateTime;
    /**
     * The assessment JsonObject that formXmlandJSON fills in place and returns;
     * formTriagingSavingData replaces it with that result, which is null if filling failed.
     */
    private JsonObject patientTraigeInitailAssessmentObject;
    private double latitude,longitude;
    /**
     * A one-entry vitals group: setVitalsGroupList writes every reading onto index 0, and
     * formXmlandJSON turns it into formVitalsXML. If it is still null when the card pass starts,
     * setCardDataInVariables creates it.
     */
    public List<AncRecordVO> groupVitalList;
    public List<KnTreatmentRxContract> selectedRx = new ArrayList<>();
    public List selectedLabList = new ArrayList(),selectedInvestigation= new ArrayList(),
            selectedLabInvestigation= new ArrayList();
    public KnComplaintVO kncompVO = new KnComplaintVO();
    public PrescriptionCommonVO presCommonVO = new PrescriptionCommonVO();
    public GetInvestigationVO getInvestigationVo = new GetInvestigationVO();
    private int selectedComplaintId;
    /**
     * Section texts read by formXmlandJSON. formTriagingSavingData sets the history, exam,
     * follow-up, diet and medicine texts here. Same-named StringBuilder locals in
     * setCardDataInVariables do not touch these fields.
     */
    public String chemoNotes = "",radiation_strBuild = "",selectedRxText = "",selectedSurgeryText = "", selectedInstructionText="",
            followUpStrBuilder = "",referToStr = "",selfMonitroingStrBuilder = "",managementStr = "",dietMonitoringStrBuilder = "",
            historyStrBuilder = "",examStrBuilder = "",planMonitoringStrBuilder = "",tmoVitalsStr = "",thermalPrintJsonStr = "", selectedComplaintStr = "",
            recordDisplay = "";
    /**
     * Recreated on each formTriagingSavingData call, each then holding one serialized VO, so
     * repeated calls do not stack entries.
     */
    public JsonArray complaintArrayObj = new JsonArray(),investigationArrayObj = new JsonArray(),diagnosisArrayObj = new JsonArray();
    /**
     * Entries marked modified with a non-blank status name become referToStr; a non-empty list is
     * also serialized into referToDetails.
     */
    public List<PtMobAppointmentVO> referToDoctorList;
    public String referralComments;
    public PatientEntity patientDetailVo = null;
    public boolean syncdata,forRemoteConsult = false;
    private String _description,follow_up;
    private String transaction_id;
    private String payment_id;
    private String amount;
    private String type;
    private int operatorId;
    private PtIcuWardDetails ptIcuWardDetailsVo;
    public String opdConsultAppointmentDateStr = null;
    private double currentWt = 0;
    /**
     * Captured by setInitialVariables from weight, height and diabetic lifestyle cards, and handed
     * to TmoEmrUtils.calculateDietParameters after the last card.
     */
    private String selectedActivityOption = null,htUnit="",wtUnit="", height = null;
    public Integer clinicId, doctorId;
    public String clinicName, doctorName;
    public SessionManager session;
    private int eCampId;
    /**
     * Appended to for each allergy sub-item, and nothing in this class clears it. Every pass on
     * one instance therefore adds to the same list that formTriagingSavingData serializes.
     */
    public List<AllergicPreventionVO> allergicPreventionVOList  = new ArrayList<>();
    public JsonArray allergicVoArrayObj = new JsonArray();

    /**
     * Keeps location, the assessment object and the clinic and doctor identity. Patient identity,
     * pool, operator and type arrive later through setters, and must be set before formXmlandJSON
     * and saveIntoPtVisit read them.
     */
    public EmrVisitSavingUtils(Context context, double latitude, double longitude, JsonObject patientTraigeInitailAssessmentObject, boolean syncdata,
                               boolean forRemoteConsult,int clinicId, int doctorId, String clinicName, String doctorName, SessionManager session) {
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.patientTraigeInitailAssessmentObject = patientTraigeInitailAssessmentObject;
        this.syncdata = syncdata;
        this.forRemoteConsult =  forRemoteConsult;
        this.clinicId = clinicId;
        this.doctorId = doctorId;
        this.clinicName = clinicName;
        this.doctorName = doctorName;
        this.session = session;
    }
    public String getPatientAge() {
        return patientAge;
    }

    public void setPatientAge(String patientAge) {
        this.patientAge = patientAge;
    }
    public List<AncRecordVO> getGroupVitalList() {
        return groupVitalList;
    }

    public void setGroupVitalList(List<AncRecordVO> groupVitalList) {
        this.groupVitalList = groupVitalList;
    }
    public String getPatientGender() {
        return patientGender;
    }

    public void setPatientGender(String patientGender) {
        this.patientGender = patientGender;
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

    public int getTorvovelId() {
        return torvovelId;
    }

    public void setTorvovelId(int torvovelId) {
        this.torvovelId = torvovelId;
    }

    public String getPool() {
        return pool;
    }

    /**
     * A pool of "1" makes formXmlandJSON add eCampId to the JSON.
     */
    public void setPool(String pool) {
        this.pool = pool;
    }

    public int getOperatorId() {
        return operatorId;
    }

    /**
     * Sent as operatorId by formXmlandJSON.
     */
    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
    }

    /**
     * Walks the cards in order and builds the section text and XML. setInitialVariables may first
     * retag each card that is not tagged "Hide". The card's sub-items are then joined into one
     * string; if that string or the card's notes is non-blank, the card goes to the builder for
     * its XML location. A card without such text is handled as a single value, but only when it is
     * selected. The tmo section fields are cleared first and assigned at the end only if some card
     * produced text.
     */
    public void setCardDataInVariables(ArrayList<CategoryItemName> cardList, List<KnComplaintContract> complaintList, boolean groupSelection){
        this.cardList = cardList;
        tmoHPIStr="";tmoPMHStr="";tmoFamilyHistoryStr="";tmoSocialHistoryStr="";tmoHistoryStr="";tmoMedicationStr="";
        tmoFindingsStr="";tmoComplaintStr="";tmoDietStr="";tmoVitalsStr="";tmoInvestigationStr="";tmoComplianceStr="";
        tmoFollowUpStr="";tmoDiagnosisStr="";
        // historyStrBuilder and followUpStrBuilder here shadow String fields of the same name, so
        // writes in this method go to these locals, not to the fields.
        StringBuilder historyStrBuilder = new StringBuilder(""), findingStrBuilder = new StringBuilder(""),
                hpiStrBuilder= new StringBuilder(""), pmhStrBuilder= new StringBuilder(""),
                fhStrBuilder= new StringBuilder(""), shStrBuilder= new StringBuilder(""),
                cmStrBuilder= new StringBuilder(""), complaintStrBuilder= new StringBuilder(""),
                dietStrBuilder= new StringBuilder(""), vitalsStrBuilder= new StringBuilder(""),
                investigationStrBuilder= new StringBuilder(""), complianceStrBuilder= new StringBuilder(""),
                diagnosisStrBuilder= new StringBuilder(""), followUpStrBuilder= new StringBuilder("");
        // formStr records whether any card produced text; dietAndFinalCalculationDone makes the
        // diet calculation run once per pass.
        boolean formStr = false, dietAndFinalCalculationDone = false;
        String customXml = "";
        //vitals list filled from the card items
        if(groupVitalList == null){
            formVitalsListData();
        }
        ArrayList<String> categoryNameList = new ArrayList<>();
        // listSize is refreshed after the diet calculation, so cards that the calculation adds are
        // also visited. With an empty card list, both the loop and the diet calculation are
        // skipped.
        int listSize = cardList.size();

        for (int a = 0; a < listSize; a++){
            CategoryItemName name = cardList.get(a);
            // A card is processed when its XML location is blank or is anything other than "Hide",
            // in any letter case.
            if(!StringUtils.isNotBlank(name.getXmlLocation()) || !"Hide".equalsIgnoreCase(name.getXmlLocation())) {
                // Runs before routing because it can retag the card's XML location to
                // Investigations and can deselect diabetic lifestyle cards.
                setInitialVariables(name, complaintList,context);
                boolean itemFound = false;
                if (name.getSubitems() != null && name.getSubitems().size() > 0) {
                    StringBuilder itemNameStr = new StringBuilder("");
                    for (CategoryItemName subItem : name.getSubitems()) {
                        // For radio and popup groups, a sub-item answered "yes" contributes its
                        // own name, and a selected "other" option contributes its typed value; the
                        // parts are joined with ", ". Example: Fever = yes and Cough = yes give
                        // "Fever, Cough".
                        if ("groupRadioOpt".equalsIgnoreCase(name.getUiControl())||
                                "groupPopupSelection".equalsIgnoreCase(name.getUiControl())) {
                            if("yes".equalsIgnoreCase(subItem.getValue())){
                                formFormattedSavingStr(itemNameStr, null,subItem.getItemName(),null,", ",null);

                                //set object for allergies
                                if(name.getItemName().equalsIgnoreCase("Allergies") &&
                                        !subItem.getItemName().equalsIgnoreCase("None") &&
                                        !subItem.getItemName().equalsIgnoreCase("No Known Allergies")){
                                    AllergicPreventionVO allergicObj = setAllergicData(subItem.getItemName());
                                    allergicPreventionVOList.add(allergicObj);
                                }
                            } else if(subItem.isSelected() && EMRcommonCodeUtils.checkForOtherOption(subItem.getItemName()) &&
                                    StringUtils.isNotBlank(subItem.getValue())){
                                formFormattedSavingStr(itemNameStr, null,subItem.getValue(),null,", ",null);

                                //set object for allergies
                                if(name.getItemName().equalsIgnoreCase("Allergies") &&
                                        !subItem.getItemName().equalsIgnoreCase("None") &&
                                        !subItem.getItemName().equalsIgnoreCase("No Known Allergies")){
                                    AllergicPreventionVO allergicObj = setAllergicData(subItem.getValue());
                                    allergicPreventionVOList.add(allergicObj);
                                }
                            }
                        }

                        // Second test per sub-item. Outside radio groups, a selected sub-item with
                        // a value is labelled with its name, and any sub-item with value1
                        // qualifies as well. Popup groups do not repeat the yes/no answers handled
                        // above, though a unit is still appended.
                        if((!"groupRadioOpt".equalsIgnoreCase(name.getUiControl()) &&
                                subItem.isSelected() && StringUtils.isNotBlank(subItem.getValue()))
                                || StringUtils.isNotBlank(subItem.getValue1())){

                                    String preNameStr = subItem.getItemName();
                                    if ("groupPopupSelection".equalsIgnoreCase(name.getUiControl())){
                                        if(!"yes".equalsIgnoreCase(subItem.getValue()) &&
                                                !"no".equalsIgnoreCase(subItem.getValue())){
                                            formFormattedSavingStr(itemNameStr, subItem.getValue(),subItem.getItemName(),null,", "," ");
                                        }
                                        if(StringUtils.isNotBlank(subItem.getUnit())){
                                            itemNameStr.append(" ");
                                            itemNameStr.append(subItem.getUnit());
                                        }
                                    } else {
                                        //set the value with unit
                                        if("card_k".equalsIgnoreCase(name.getUiControl())){
                                            // Builds both eye readings into one labelled group.
                                            // Example: item K1, value 42, value1 43, unit D gives
                                            // "OD: 42 D, OS: 43 D" and then "K1 (OD: 42 D, OS: 43
                                            // D)". A blank value1 drops the OS part.
                                            StringBuilder kValStr = new StringBuilder();
                                            String kValue, leftEyeVal="";
                                            if(StringUtils.isNotBlank(subItem.getValue())){
                                                kValue = subItem.getValue();
                                            } else {
                                                kValue = "";
                                            }
                                            if(StringUtils.isNotBlank(subItem.getUnit()) && StringUtils.isNotBlank(kValue)){
                                                kValue += " " + subItem.getUnit() ;
                                            }
                                            formFormattedSavingStr(kValStr, "OD",kValue,null,", ",": ");

                                            if(StringUtils.isNotBlank(subItem.getValue1())){
                                                leftEyeVal = subItem.getValue1();
                                            }
                                            if(StringUtils.isNotBlank(subItem.getUnit()) && StringUtils.isNotBlank(leftEyeVal)){
                                                leftEyeVal += " " + subItem.getUnit();
                                            }
                                            formFormattedSavingStr(kValStr, "OS",leftEyeVal,null,", ",": ");

                                            if(StringUtils.isNotBlank(kValStr.toString()))
                                                formFormattedSavingStr(itemNameStr, preNameStr, "("+ kValStr.toString()+")",null,", "," ");
                                        } else{
                                            // Complaint cards omit the sub-item name: Duration
                                            // with value 3 and unit days gives "3 days", where
                                            // another section gives "Duration 3 days".
                                            formFormattedSavingStr(itemNameStr,
                                                    name.getXmlLocation().equalsIgnoreCase("CC") || name.getXmlLocation().equalsIgnoreCase("Complaint")
                                                    ? "" : preNameStr, subItem.getValue(),null,", "," ");

                                            if(StringUtils.isNotBlank(subItem.getUnit())){
                                                itemNameStr.append(" ");
                                                itemNameStr.append(subItem.getUnit());
                                            }
                                        }
                                    }
                        }
                    }
                    if (StringUtils.isNotBlank(itemNameStr.toString()) || StringUtils.isNotBlank(name.getNotes())) {
                        // The joined text is set as the card's value so formEmrSectionItems sees
                        // it; it is cleared again after routing.
                        name.setValue(itemNameStr.toString());

                        // A blank XML location is routed the same way as History and Triaging
                        // Complete. Vitals, Investigations, Diet and Follow-up feed only the text
                        // builders; the other sections also get section XML.
                        if (StringUtils.isBlank(name.getXmlLocation())) {
                            historyStrBuilder = formSubItemsLocationWiseStr(historyStrBuilder, itemNameStr, name);
                            historyXml = TmoEmrUtils.formEmrSectionItems(historyXml, name, "History","History",context);
                            formStr = true;
                        } else if (name.getXmlLocation().equalsIgnoreCase("Findings")) {
                            findingStrBuilder = formSubItemsLocationWiseStr(findingStrBuilder, itemNameStr, name);
                            examXml = TmoEmrUtils.formEmrSectionItems(examXml, name, "Findings","Exam",context);
                            formStr = true;
                        } else if (name.getXmlLocation().equalsIgnoreCase("HPI")) {
                            hpiStrBuilder = formSubItemsLocationWiseStr(hpiStrBuilder, itemNameStr, name);
                            hpiXml = TmoEmrUtils.formEmrSectionItems(hpiXml, name, "HPI","History of present illness",context);
                            formStr = true;
                        } else if (name.getXmlLocation().equalsIgnoreCase("PMH")) {
                            pmhStrBuilder = formSubItemsLocationWiseStr(pmhStrBuilder, itemNameStr, name);
                            pmhXml = TmoEmrUtils.formEmrSectionItems(pmhXml, name, "PMH","Past Medical History",context);
                            formStr = true;
                        } else if (name.getXmlLocation().equalsIgnoreCase("Family Hx")) {
                            fhStrBuilder = formSubItemsLocationWiseStr(fhStrBuilder, itemNameStr, name);
                            fhXml = TmoEmrUtils.formEmrSectionItems(fhXml, name, "FamilyHistory","Family History",context);
                            formStr = true;
                        } else if (name.getXmlLocation().equalsIgnoreCase("Social History")) {
                            shStrBuilder = formSubItemsLocationWiseStr(shStrBuilder, itemNameStr, name);
                            shXml = TmoEmrUtils.formEmrSectionItems(shXml, name, "SocialHistory","Social History",context);
                            formStr = true;
                        } else if (name.getXmlLocation().equalsIgnoreCase("Current Medication")) {
                            cmStrBuilder = formSubItemsLocationWiseStr(cmStrBuilder, itemNameStr, name);
                            cmXml = TmoEmrUtils.formEmrSectionItems(cmXml, name, "Medication","Current Medication",context);
                            formStr = true;
                        } else if (name.getXmlLocation().equalsIgnoreCase("CC") || name.getXmlLocation().equalsIgnoreCase("Complaint")) {
                            complaintStrBuilder = formSubItemsLocationWiseStr(complaintStrBuilder, itemNameStr, name);
                            complaintXml = TmoEmrUtils.formEmrSectionItems(complaintXml, name, "Complaint","Complaint",context);
                            formStr = true;
                        } else if (name.getXmlLocation().equalsIgnoreCase("Vitals")) {
                            vitalsStrBuilder = formSubItemsLocationWiseStr(vitalsStrBuilder, itemNameStr, name);
                            formStr = true;
                        } else if (name.getXmlLocation().equalsIgnoreCase("Investigations")) {
                            investigationStrBuilder = formSubItemsLocationWiseStr(investigationStrBuilder, itemNameStr, name);
                            formStr = true;
                        } else if (name.getXmlLocation().equalsIgnoreCase("Compliance")) {
                            complianceStrBuilder = formSubItemsLocationWiseStr(complianceStrBuilder, itemNameStr, name);
                            complianceXml = TmoEmrUtils.formEmrSectionItems(complianceXml, name, "Compliance","Compliance",context);
                            formStr = true;
                        } else if (name.getXmlLocation().contains("Diet")) {
                            dietStrBuilder = formSubItemsLocationWiseStr(dietStrBuilder, itemNameStr, name);
                            formStr = true;
                        } else if (name.getXmlLocation().equalsIgnoreCase("History") || name.getXmlLocation().equalsIgnoreCase("Triaging Complete")) {
                            historyStrBuilder = formSubItemsLocationWiseStr(historyStrBuilder, itemNameStr, name);
                            historyXml = TmoEmrUtils.formEmrSectionItems(historyXml, name, "History","History",context);
                            formStr = true;
                        } else if (name.getXmlLocation().equalsIgnoreCase("Diagnosis")) {
                            diagnosisStrBuilder = formSubItemsLocationWiseStr(diagnosisStrBuilder, itemNameStr, name);
                            diagnosisXml = TmoEmrUtils.formEmrSectionItems(diagnosisXml, name, "Diagnosis","Diagnosis",context);
                            formStr = true;
                        } else if (name.getXmlLocation().equalsIgnoreCase("Follow-up")) {
                            followUpStrBuilder = formSubItemsLocationWiseStr(followUpStrBuilder, itemNameStr, name);
                            formStr = true;
                        }
                        addICUdetailsInList(complaintList, name);
                        // Cleared before generateTabularPrintXML runs for this card, so for
                        // sub-item cards that call sees an empty value.
                        name.setValue("");
                        formStr = true;
                        // itemFound keeps the single-value path below from handling the same card
                        // again.
                        itemFound = true;
                    }
                }
                // Single-value path for selected cards that have a value or notes. Diabetic
                // lifestyle cards that setInitialVariables deselected never reach it.
                if(!itemFound && name.isSelected() && (StringUtils.isNotBlank(name.getValue()) ||
                        StringUtils.isNotBlank(name.getNotes()))) {
                    formStr = true;
                    if (StringUtils.isBlank(name.getXmlLocation())) {
                        if("RatingBar".equalsIgnoreCase(name.getUiControl())){
                            try {
                                // The rating goes to the follow-up text: value 4 and notes Good
                                // give "Rating 4 Stars, Good", and later entries start on new
                                // lines.
                                formFormattedSavingStr(followUpStrBuilder, "Rating", name.getValue() + " Stars", name.getNotes(),"\n", " ");
                            }catch (Exception e){
                                e.printStackTrace();
                                new ExceptionHandler(context).caughtException(e);
                            }
                        } else {
                            historyStrBuilder = formItemsLocationWiseStr(historyStrBuilder, name, "\n", ": ");
                            historyXml = TmoEmrUtils.formEmrSectionItems(historyXml, name, "History","History",context);
                        }
                    } else if (name.getXmlLocation().equalsIgnoreCase("Findings")) {
                        findingStrBuilder = formItemsLocationWiseStr(findingStrBuilder, name, ", ", ": ");
                        examXml = TmoEmrUtils.formEmrSectionItems(examXml, name, "Findings","Exam",context);
                    } else if (name.getXmlLocation().equalsIgnoreCase("HPI")) {
                        hpiStrBuilder = formItemsLocationWiseStr(hpiStrBuilder, name, ", ", ": ");
                        hpiXml = TmoEmrUtils.formEmrSectionItems(hpiXml, name, "HPI","History of present illness",context);
                    } else if (name.getXmlLocation().equalsIgnoreCase("PMH")) {
                        pmhStrBuilder = formItemsLocationWiseStr(pmhStrBuilder, name, ", ", ": ");
                        pmhXml = TmoEmrUtils.formEmrSectionItems(pmhXml, name, "PMH","Past Medical History",context);
                    } else if (name.getXmlLocation().equalsIgnoreCase("Family Hx")) {
                        fhStrBuilder = formItemsLocationWiseStr(fhStrBuilder, name, ", ", ": ");
                        fhXml = TmoEmrUtils.formEmrSectionItems(fhXml, name, "FamilyHistory","Family History",context);
                    } else if (name.getXmlLocation().equalsIgnoreCase("Social History")) {
                        shStrBuilder = formItemsLocationWiseStr(shStrBuilder, name, ", ", ": ");
                        shXml = TmoEmrUtils.formEmrSectionItems(shXml, name, "SocialHistory","Social History",context);
                    } else if (name.getXmlLocation().equalsIgnoreCase("Current Medication")) {
                        cmStrBuilder = formItemsLocationWiseStr(cmStrBuilder, name, ", ", ": ");
                        cmXml = TmoEmrUtils.formEmrSectionItems(cmXml, name, "Medication","Current Medication",context);
                    } else if (name.getXmlLocation().equalsIgnoreCase("CC") || "Complaint".equalsIgnoreCase(name.getXmlLocation())) {
                        String splitter = ": ";
                        // List views join name and value with " - " instead of ": ". Complaint
                        // entries still omit the name when a value exists, so the splitter shows
                        // only for notes-only cards.
                        if("listview".equalsIgnoreCase(name.getUiControl())){
                            splitter = " - ";
                        }
                        complaintStrBuilder = formItemsLocationWiseStr(complaintStrBuilder, name, ", ", splitter);
                        complaintXml = TmoEmrUtils.formEmrSectionItems(complaintXml, name, "Complaint","Complaint",context);
                    } else if (name.getXmlLocation().equalsIgnoreCase("Vitals")) {
                        // Vitals and Diet cards both copy recognised readings into groupVitalList
                        // before their text is formed.
                        setVitalsGroupList(name);
                        vitalsStrBuilder = formItemsLocationWiseStr(vitalsStrBuilder, name, ", ", ": ");
                    } else if (name.getXmlLocation().equalsIgnoreCase("Investigations")) {
                        investigationStrBuilder = formItemsLocationWiseStr(investigationStrBuilder, name, ", ", ": ");
                    } else if (name.getXmlLocation().equalsIgnoreCase("Compliance")) {
                        complianceStrBuilder = formItemsLocationWiseStr(complianceStrBuilder, name, "\n", ": ");
                        complianceXml = TmoEmrUtils.formEmrSectionItems(complianceXml, name, "Compliance","Compliance",context);
                    } else if (name.getXmlLocation().contains("Diet") ) {
                        setVitalsGroupList(name);
                        dietStrBuilder = formItemsLocationWiseStr(dietStrBuilder, name, ", ", ": ");
                    } else if (name.getXmlLocation().equalsIgnoreCase("History") || name.getXmlLocation().equalsIgnoreCase("Triaging Complete")) {
                        historyStrBuilder = formItemsLocationWiseStr(historyStrBuilder, name, "\n", ": ");
                        historyXml = TmoEmrUtils.formEmrSectionItems(historyXml, name, "History","History",context);
                    } else if (name.getXmlLocation().equalsIgnoreCase("Diagnosis")) {
                        diagnosisStrBuilder = formItemsLocationWiseStr(diagnosisStrBuilder, name, "\n", ": ");
                        diagnosisXml = TmoEmrUtils.formEmrSectionItems(diagnosisXml, name, "Diagnosis","Diagnosis",context);
                    } else if (name.getXmlLocation().equalsIgnoreCase("Follow-up")) {
                        followUpStrBuilder = formItemsLocationWiseStr(followUpStrBuilder, name, "\n", ": ");
                    }
                    addICUdetailsInList(complaintList, name);
                }
                // Called for every processed card, whether or not the card produced text, and
                // grows the tabular XML.
                customXml = TmoEmrUtils.generateTabularPrintXML(cardList, context,name,customXml,categoryNameList);
            }
            if(!dietAndFinalCalculationDone && a == (listSize-1)){
                dietAndFinalCalculationDone = true;
                // Runs once, after the last card. The returned list is assigned to the parameter,
                // not to this.cardList, and the loop continues over any cards the calculation
                // added.
                cardList = TmoEmrUtils.calculateDietParameters(cardList, complaintList,context,currentWt, selectedActivityOption,
                        htUnit,wtUnit, height);
                listSize = cardList.size();
            }
        }

        //create tabular xml
        if(formStr) {
            // Without card XML, the earlier tmoTabularDataXml value is kept.
            if (StringUtils.isNotBlank(customXml)) {
                this.tmoTabularDataXml = "<categoryList>" + customXml + "</categoryList>";
            }
            tmoFindingsStr = findingStrBuilder.toString();
            tmoHPIStr= hpiStrBuilder.toString();
            tmoPMHStr= pmhStrBuilder.toString();
            tmoFamilyHistoryStr= fhStrBuilder.toString();
            tmoSocialHistoryStr= shStrBuilder.toString();
            tmoHistoryStr= historyStrBuilder.toString();
            tmoMedicationStr= cmStrBuilder.toString();
            tmoComplaintStr= complaintStrBuilder.toString();
            tmoDietStr= dietStrBuilder.toString();
            tmoVitalsStr= vitalsStrBuilder.toString();
            tmoInvestigationStr= investigationStrBuilder.toString();
            tmoComplianceStr= complianceStrBuilder.toString();
            tmoDiagnosisStr= diagnosisStrBuilder.toString();
            tmoFollowUpStr= followUpStrBuilder.toString();

            if(StringUtils.isNotBlank(planXml) || StringUtils.isNotBlank(selfMonitroingXml) ||
                    StringUtils.isNotBlank(examXml) ||StringUtils.isNotBlank(hpiXml) ||
                    StringUtils.isNotBlank(pmhXml) || StringUtils.isNotBlank(fhXml) ||
                    StringUtils.isNotBlank(shXml) || StringUtils.isNotBlank(cmXml) ||
                    StringUtils.isNotBlank(complaintXml) || StringUtils.isNotBlank(complianceXml) ||
                    StringUtils.isNotBlank(historyXml) || StringUtils.isNotBlank(diagnosisXml))  {
                // Once any one section has content, addemrSectionItemEndTag is applied to every
                // section string, empty or not.
                planXml = TmoEmrUtils.addemrSectionItemEndTag(planXml,"Plan");
                selfMonitroingXml = TmoEmrUtils.addemrSectionItemEndTag(selfMonitroingXml,"SelfMonitoring");
                examXml = TmoEmrUtils.addemrSectionItemEndTag(examXml,"Findings");
                hpiXml = TmoEmrUtils.addemrSectionItemEndTag(hpiXml,"HPI");
                pmhXml = TmoEmrUtils.addemrSectionItemEndTag(pmhXml,"PMH");
                fhXml = TmoEmrUtils.addemrSectionItemEndTag(fhXml,"FamilyHistory");
                shXml = TmoEmrUtils.addemrSectionItemEndTag(shXml,"SocialHistory");
                cmXml = TmoEmrUtils.addemrSectionItemEndTag(cmXml,"Medication");
                complaintXml = TmoEmrUtils.addemrSectionItemEndTag(complaintXml,"Complaint");
                complianceXml = TmoEmrUtils.addemrSectionItemEndTag(complianceXml,"Compliance");
                historyXml = TmoEmrUtils.addemrSectionItemEndTag(historyXml,"History");
                diagnosisXml = TmoEmrUtils.addemrSectionItemEndTag(diagnosisXml,"Diagnosis");
            }

            //names of the doctors referred to
            StringBuilder referToDoctorBuilder = new StringBuilder("");
            if(referToDoctorList != null) {
                for (PtMobAppointmentVO doctorList : referToDoctorList) {
                    if (doctorList.isModify() && StringUtils.isNotBlank(doctorList.getApptStatusName())  ) {
                        // referToClinicId keeps the clinic of the last matching entry, and doctor
                        // names are appended with no separator between them.
                        referToClinicId = doctorList.getApptClinicId();
                        referToDoctorBuilder.append(doctorList.getApptPhysio());
                    }
                }
                referToStr = referToDoctorBuilder.toString();
            }
        }
    }

    /**
     * Appends one card's joined sub-item text to its section builder and returns the same builder.
     * Complaint entries are separated by ", " without a heading; other sections put each card on a
     * new line as "Name (date): text". Example: Smoking with text Cigarettes and notes "10 per
     * day" adds "Smoking: Cigarettes, 10 per day".
     */
    private StringBuilder formSubItemsLocationWiseStr(StringBuilder stringBuilder, StringBuilder itemNameStr, CategoryItemName name) {
        boolean hidePreString = false;
        if(name.getXmlLocation().equalsIgnoreCase("CC") || name.getXmlLocation().equalsIgnoreCase("Complaint")){
            hidePreString = true;
            int index = stringBuilder.lastIndexOf("\n");
            // Only the final character is checked, and a break at position 0 does not count.
            if(index > 0 && index == (stringBuilder.length() -1)) {
                //no separator right after a line break
            } else {
                stringBuilder.append(",");
                stringBuilder.append(" ");
            }
        } else if(StringUtils.isNotBlank(stringBuilder.toString())) {
            stringBuilder.append("\n");
        }
        // groupSelection cards also drop the heading, in any section.
        if("groupSelection".equalsIgnoreCase(name.getUiControl())){
            hidePreString = true;
        }
        if(!hidePreString) {
            stringBuilder.append(name.getItemName());
            if(StringUtils.isNotBlank(name.getDateStr())){
                stringBuilder.append(" ");
                stringBuilder.append("(");
                stringBuilder.append(name.getDateStr());
                stringBuilder.append(")");
            }
            stringBuilder.append(": ");
        }
        stringBuilder.append(itemNameStr.toString());

        if(StringUtils.isNotBlank(name.getNotes())) {
            if(StringUtils.isNotBlank(itemNameStr.toString())){
                stringBuilder.append(",");
                stringBuilder.append(" ");
            }
            stringBuilder.append(name.getNotes());
        }
        return stringBuilder;
    }

    /**
     * Appends a single-value card. metaFormat separates it from earlier entries unless the builder
     * already ends in a line break, and splitter goes between name and value. A notes-only card
     * without sub-items writes "Name<splitter>notes" and returns early. Example: Pulse, value 72,
     * unit bpm, added after "BP: 120/80" with ", " gives "BP: 120/80, Pulse: 72 bpm".
     */
    private StringBuilder formItemsLocationWiseStr(StringBuilder stringBuilder, CategoryItemName name,
                                                   String metaFormat, String splitter) {
        if(StringUtils.isBlank(name.getValue()) && StringUtils.isNotBlank(name.getNotes()) &&
                (name.getSubitems() == null || name.getSubitems().size() == 0) ){
            if(StringUtils.isNotBlank(stringBuilder.toString())) {
                int index = stringBuilder.lastIndexOf("\n");
                if(index > 0 && index == (stringBuilder.length() -1)) {
                } else {
                    stringBuilder.append(metaFormat);
                }
            }
            if(StringUtils.isNotBlank(name.getItemName())) {
                stringBuilder.append(name.getItemName());
                stringBuilder.append(splitter);
            }
            stringBuilder.append(name.getNotes());
            return stringBuilder;
        }

        if(StringUtils.isNotBlank(name.getValue())) {
            if(StringUtils.isNotBlank(stringBuilder.toString())) {
                int index = stringBuilder.lastIndexOf("\n");
                if(index > 0 && index == (stringBuilder.length() -1)) {
                } else {
                    stringBuilder.append(metaFormat);
                }
            }
            if(StringUtils.isNotBlank(name.getItemName()) && !"CC".equalsIgnoreCase(name.getXmlLocation()) &&
                    !"Complaint".equalsIgnoreCase(name.getXmlLocation())) {
                stringBuilder.append(name.getItemName());
                stringBuilder.append(splitter);
            }
            // A height entered in feet and inches is formatted by TmoEmrUtils instead of as value
            // plus unit.
            if(name.getItemName().equalsIgnoreCase("Height") && (StringUtils.isNotBlank(name.getFeet()) ||
                    StringUtils.isNotBlank(name.getInches()))) {
                stringBuilder.append(TmoEmrUtils.formHeightValueForFeetUnit(name, context));
            } else if(("CC".equalsIgnoreCase(name.getXmlLocation()) ||
                    "Complaint".equalsIgnoreCase(name.getXmlLocation())) &&
                            "Duration".equalsIgnoreCase(name.getItemName())) {
                // A complaint Duration ends with a line break. When no unit follows, the next
                // entry sees that break and skips its separator.
                stringBuilder.append(name.getValue());
                stringBuilder.append("\n");

                if(StringUtils.isNotBlank(name.getUnit())) {
                    stringBuilder.append(" ");
                    stringBuilder.append(name.getUnit());
                }
            } else {
                stringBuilder.append(name.getValue());
                if (StringUtils.isNotBlank(name.getUnit())) {
                    stringBuilder.append(" ");
                    stringBuilder.append(name.getUnit());
                }
            }
        }

        // Notes follow the value after ", " only for cards without sub-items; cards with sub-items
        // and notes were already handled by formSubItemsLocationWiseStr.
        if(StringUtils.isNotBlank(name.getNotes()) && (name.getSubitems() == null || name.getSubitems().size() == 0) ) {
            if(StringUtils.isNotBlank(name.getValue())){
                stringBuilder.append(",");
                stringBuilder.append(" ");
            }
            stringBuilder.append(name.getNotes());
        }
        return stringBuilder;
    }

    /**
     * Appends only when the value or the notes is non-blank, and puts metaFormat first if the
     * builder already has text. Notes get ", " whenever the builder is non-blank at that point,
     * even if that text came from earlier entries. Example: on an empty builder, label OD, value
     * 42 and splitter ": " give "OD: 42"; a blank label writes the value alone.
     */
    private void formFormattedSavingStr(StringBuilder stringBuilder, String label, String value,
                                        String notes, String metaFormat, String splitter) {
        if(StringUtils.isNotBlank(value) || StringUtils.isNotBlank(notes)) {
            if(StringUtils.isNotBlank(stringBuilder.toString())) {
                stringBuilder.append(metaFormat);
            }
            if(StringUtils.isNotBlank(label)) {
                stringBuilder.append(label);
                stringBuilder.append(splitter);
            }
            if(StringUtils.isNotBlank(value)) {
                stringBuilder.append(value);
            }
            if(StringUtils.isNotBlank(notes)) {
                if(StringUtils.isNotBlank(stringBuilder.toString())){
                    stringBuilder.append(",");
                    stringBuilder.append(" ");
                }
                stringBuilder.append(notes);
            }
        }
    }

    /**
     * Copies one reading onto the single AncRecordVO at index 0, matching the item name in any
     * case; other names are ignored. It relies on that entry existing, which formVitalsListData
     * provides when the list started null.
     */
    private void setVitalsGroupList(CategoryItemName name) {
        if(name.getItemName().equalsIgnoreCase("BP") || name.getItemName().equalsIgnoreCase("Blood Pressure")){
            groupVitalList.get(0).setBPsys(name.getSystolic());
            groupVitalList.get(0).setBPdia(name.getDiastolic());
        } else if(name.getItemName().equalsIgnoreCase("Pulse")){
            groupVitalList.get(0).setPulse(name.getValue());
        } else if(name.getItemName().equalsIgnoreCase("Temperature")) {
            groupVitalList.get(0).setTemperature(name.getValue());
        }  else if(name.getItemName().equalsIgnoreCase("RR") || name.getItemName().equalsIgnoreCase("Respiratory Rate")) {
            groupVitalList.get(0).setRespiratoryRate(name.getValue());
        } else if(name.getItemName().equalsIgnoreCase("SpO2")) {
            groupVitalList.get(0).setSpo2(name.getValue());
        } else if(name.getItemName().equalsIgnoreCase("Weight")) {
            groupVitalList.get(0).setWeight(name.getValue());
        } else if(name.getItemName().equalsIgnoreCase("Height")) {
            if(StringUtils.isNotBlank(name.getFeet()) || StringUtils.isNotBlank(name.getInches())) {
                // A feet-and-inches height goes through convertHeightIntoCms, and the double
                // result is stored as text, so 170 becomes "170.0".
                double heightValue = EMRcommonCodeUtils.convertHeightIntoCms(name.getValue(), name.getUnit(),context);
                groupVitalList.get(0).setHeight(String.valueOf(heightValue));
            } else {
                groupVitalList.get(0).setHeight(name.getValue());
            }
        } else if(name.getItemName().equalsIgnoreCase("BMI") || name.getItemName().equalsIgnoreCase("Current BMI")) {
            groupVitalList.get(0).setBMI(name.getValue());
        } else if(name.getItemName().equalsIgnoreCase("BSA")) {
            groupVitalList.get(0).setBSA(name.getValue());
        }
    }

    /**
     * Packs the section texts from setCardDataInVariables into VO arrays and text fields, then
     * refreshes the assessment JSON through formXmlandJSON. Nothing changes when the complaint and
     * every section string are blank. Call it after setCardDataInVariables and once per pass: each
     * call prefixes tmoComplaintStr in place and appends another emrSection to tmoTabularDataXml.
     */
    public void formTriagingSavingData(String complaintStr, int complaintId, String operatorName) {
        if(StringUtils.isNotBlank(complaintStr) || StringUtils.isNotBlank(tmoHPIStr) ||
                StringUtils.isNotBlank(tmoPMHStr) ||
                StringUtils.isNotBlank(tmoFamilyHistoryStr) ||
                StringUtils.isNotBlank(tmoSocialHistoryStr) ||
                StringUtils.isNotBlank(tmoHistoryStr) || StringUtils.isNotBlank(tmoMedicationStr)
                ||  StringUtils.isNotBlank(tmoFindingsStr) ||
                StringUtils.isNotBlank(tmoComplaintStr) || StringUtils.isNotBlank(tmoDietStr) ||
                StringUtils.isNotBlank(tmoVitalsStr) ||
                StringUtils.isNotBlank(referToStr) || StringUtils.isNotBlank(tmoInvestigationStr) ||
                StringUtils.isNotBlank(tmoFollowUpStr) || StringUtils.isNotBlank(tmoDiagnosisStr) ||
                StringUtils.isNotBlank(tmoComplianceStr) || !TextUtils.isEmpty(planMonitoringStrBuilder) ||
                 !TextUtils.isEmpty(recordDisplay)) {

            Gson gson = new Gson();
            diagnosisArrayObj = new JsonArray();

            //Diagnosis
            presCommonVO = new PrescriptionCommonVO(0,tmoDiagnosisStr,"Common",
                    204,0,true,
                    "","","","Active");
            // The diagnosis text goes into one PrescriptionCommonVO built with the constants
            // shown.
            JsonElement diagnosisElement = gson.toJsonTree(presCommonVO);
            diagnosisArrayObj.add(diagnosisElement);

            // The history text starts with the HPI heading and its value on separate lines; the
            // other history parts follow, each on a new line without a heading. Example: HPI
            // "Fever 3 days" and PMH "Asthma" give "History of present illness\nFever 3
            // days\nAsthma".
            StringBuilder historyBuilder = new StringBuilder("");
            formFormattedSavingStr(historyBuilder, "History of present illness", tmoHPIStr, null, "\n", "\n");
            formFormattedSavingStr(historyBuilder, "", tmoPMHStr, null, "\n", "");
            formFormattedSavingStr(historyBuilder, "", tmoFamilyHistoryStr, null, "\n", "\n");
            formFormattedSavingStr(historyBuilder, "", tmoSocialHistoryStr, null, "\n", " ");
            formFormattedSavingStr(historyBuilder, "", tmoHistoryStr, null, "\n", " ");

            StringBuilder findingsBuilder = new StringBuilder("");
            formFormattedSavingStr(findingsBuilder, null, tmoFindingsStr, null, "\n", null);

            //Chief complaints
            this.selectedComplaintStr = complaintStr;
            this.selectedComplaintId = complaintId;
            // The chosen complaint leads the card complaint text, so Fever and "3 days" give
            // "Fever 3 days". With no card text and referral comments present, tmoComplaintStr is
            // left as it is.
            if(StringUtils.isNotBlank(tmoComplaintStr)) {
                tmoComplaintStr = complaintStr + " " + tmoComplaintStr;
            } else if(StringUtils.isBlank(referralComments)) {
                tmoComplaintStr = complaintStr;
            }
            complaintArrayObj = new JsonArray();
            kncompVO = new KnComplaintVO(true,tmoComplaintStr,0,null,null,selectedComplaintId);
            // The VO keeps the combined text, and setComplaintText adds the bare chosen complaint.
            kncompVO.setComplaintText(complaintStr);
            JsonElement complaintElement = gson.toJsonTree(kncompVO);
            complaintArrayObj.add(complaintElement);

            //allergies
            allergicVoArrayObj = new JsonArray();
            // Serializes the whole allergy list gathered so far; an empty list gives an empty
            // array.
            allergicVoArrayObj = gson.toJsonTree(allergicPreventionVOList).getAsJsonArray();

            //Investigations
            StringBuilder investigationBuilder = new StringBuilder("");
            investigationArrayObj = new JsonArray();
            getInvestigationVo = new GetInvestigationVO(true,0,0,0,investigationBuilder.toString().trim());
            // The card investigation text travels as the VO's additional notes.
            getInvestigationVo.setAdditionalNotes(tmoInvestigationStr);
            JsonElement investigationElement = gson.toJsonTree(getInvestigationVo);
            investigationArrayObj.add(investigationElement);

            selectedRxText = tmoMedicationStr;

            //for tabular xml
            if(StringUtils.isNotBlank(planXml) || StringUtils.isNotBlank(selfMonitroingXml) ||
                    StringUtils.isNotBlank(examXml) ||StringUtils.isNotBlank(hpiXml) ||
                    StringUtils.isNotBlank(pmhXml) || StringUtils.isNotBlank(fhXml) ||
                    StringUtils.isNotBlank(shXml) || StringUtils.isNotBlank(cmXml) ||
                    StringUtils.isNotBlank(complaintXml) || StringUtils.isNotBlank(complianceXml) ||
                    StringUtils.isNotBlank(historyXml) || StringUtils.isNotBlank(diagnosisXml)) {
                // Section XML is joined in a fixed order after the categoryList XML from the card
                // pass.
                this.tmoTabularDataXml = this.tmoTabularDataXml + "<emrSection>" + planXml+selfMonitroingXml+examXml+hpiXml+
                        pmhXml+fhXml+shXml+cmXml+complaintXml+complianceXml+historyXml+diagnosisXml+"</emrSection>";
            }

            chemoNotes = "";
            radiation_strBuild = "";
            selectedRxText = tmoMedicationStr;
            selectedInstructionText = "";
            selectedSurgeryText = "";
            selfMonitroingStrBuilder = "";
            managementStr = "";
            dietMonitoringStrBuilder = tmoDietStr;
            historyStrBuilder = historyBuilder.toString();
            examStrBuilder = findingsBuilder.toString();
            followUpStrBuilder = tmoFollowUpStr;
            // Stores the same object back, or null if formXmlandJSON failed.
            patientTraigeInitailAssessmentObject = formXmlandJSON(operatorName);
        }
    }

    /**
     * Writes the current arrays and texts onto the assessment JsonObject itself and returns it, so
     * a later call overwrites the keys instead of duplicating them. Any exception, including one
     * from a null assessment object, is reported through ExceptionHandler, and null is returned.
     */
    public JsonObject formXmlandJSON(String operatorName) {
        try {
            // formVitalsXML is regenerated only when the vitals summary is non-blank; otherwise it
            // keeps its earlier value.
            if(groupVitalList != null) {
                String vitalsStr = EMRcommonCodeUtils.prepareFullVitalsStr(groupVitalList);
                if(StringUtils.isNotBlank(vitalsStr)) {
                    vitalsStr = "Vitals: "+vitalsStr;
                    formVitalsXML = XMLGeneration.generateVitalsXML(groupVitalList);
                }
            }
            //JSON work
            JsonObject jsonObject = patientTraigeInitailAssessmentObject;
            jsonObject.add("complaintObject", complaintArrayObj);
            jsonObject.add("DiagnosisObject", diagnosisArrayObj);
            jsonObject.add("InvestigationObject", investigationArrayObj);
            jsonObject.add("Allergies",allergicVoArrayObj);
            jsonObject.addProperty("patientInstruction",selectedInstructionText.trim());
            jsonObject.addProperty("patientSelfMonitoring",selfMonitroingStrBuilder.trim());
            jsonObject.addProperty("historyObject",historyStrBuilder.trim());
            jsonObject.addProperty("examination",examStrBuilder.trim());
            jsonObject.addProperty("physiotheraphyNotes","");
            jsonObject.addProperty("followUpNotes",followUpStrBuilder.trim());
            jsonObject.addProperty("remarks","");
            jsonObject.addProperty("patientMedicine",selectedRxText);
            jsonObject.addProperty("updateTraigeVisit","0");
            jsonObject.addProperty("medicineNotes","");
            jsonObject.addProperty("triageNotes","");
            jsonObject.addProperty("suggestedTreatmentNotes",planMonitoringStrBuilder);
            jsonObject.addProperty("prognosisNotes","");
            jsonObject.addProperty("chiefdifferentialDiagnosisNotes","");
            jsonObject.addProperty("patientVitals", formVitalsXML);
            jsonObject.addProperty("patientAdvisedSurgery",selectedSurgeryText);
            jsonObject.addProperty("patientTriageCondition","");
            jsonObject.addProperty("patientTriageResult","");
            jsonObject.addProperty("latitude",latitude);
            jsonObject.addProperty("longitude",longitude);
            // A pool that was never set (screens outside the e-health camp) is not camp pool "1".
            if("1".equalsIgnoreCase(pool)) {
                jsonObject.addProperty("eCampId", eCampId);
            }

            // referToDetails is added only for a non-empty referral list, while referTo is always
            // written, possibly as an empty string.
            if(referToDoctorList != null && referToDoctorList.size() > 0){
                jsonObject.add("referToDetails", EMRcommonCodeUtils.formReferToDoctorJSONobject(
                        referToDoctorList,
                        null,
                        clinicName,
                        doctorName,
                        operatorName));
            }
            jsonObject.addProperty("referTo",referToStr);
            jsonObject.addProperty("tmoTabularDataXml", tmoTabularDataXml);
            jsonObject.addProperty("tmoModule", true);
            jsonObject.addProperty("tmoPatientVitals", tmoVitalsStr);
            jsonObject.addProperty("operatorName",operatorName);
            jsonObject.addProperty("operatorId",operatorId);
            jsonObject.addProperty("recordDisplayJson",recordDisplay);
            // checkInType carries the value from setType; when that is null, Gson's addProperty
            // stores JSON null.
            jsonObject.addProperty("checkInType",type);
            // ICU details exist only when addICUdetailsInList matched a card.
            if(ptIcuWardDetailsVo != null){
                JsonElement ptIcuWardDetailsElement = new Gson().toJsonTree(ptIcuWardDetailsVo);
                jsonObject.add("ptIcuDetails", ptIcuWardDetailsElement);
            }
            if(opdConsultAppointmentDateStr != null) {
                jsonObject.addProperty("appointmentDate", opdConsultAppointmentDateStr);
            }
            System.out.println(tmoTabularDataXml);
            return jsonObject;
        } catch (Exception e){
            e.printStackTrace();
            new ExceptionHandler(context).caughtException(e);
            return null;
        }
    }

    /**
     * Stamps identity, clinic, time and source onto the given JsonObject and builds a
     * PtVisitSummary and a PatientEntity from it; Helper inserts them only when type is non-empty.
     * The parameter currentVisitId shadows the field. After an insert the method returns the new
     * id; otherwise it returns the value passed in, so a null type with 0 passed returns 0. Errors
     * go to ExceptionHandler, and null is returned.
     */
    public Long saveIntoPtVisit(Boolean isNetworkAvailable, boolean isWeb, long currentVisitId,
                               JsonObject patientTraigeInitailAssessmentObject, String operatorName, int isfreeze, int canfulFill, String recordDisplayJson,int isContactAvailable){
        try {
            // One timestamp feeds the JSON value, the print header and both formatted visit dates,
            // so they all agree.
            todayVisitedDateTime = new Date().getTime();

            patientTraigeInitailAssessmentObject.addProperty("doctorID",doctorId);
            patientTraigeInitailAssessmentObject.addProperty("clinicID",clinicId);
            patientTraigeInitailAssessmentObject.addProperty("updatedByName",patientName);
            patientTraigeInitailAssessmentObject.addProperty("updatedById",patientId);
            patientTraigeInitailAssessmentObject.addProperty("patientID",patientId);
            patientTraigeInitailAssessmentObject.addProperty("torvovelID",torvovelId);
            patientTraigeInitailAssessmentObject.addProperty("todayVisitedDateTime",todayVisitedDateTime.toString());
            patientTraigeInitailAssessmentObject.addProperty("requestSource", "ESHARApp");
            patientTraigeInitailAssessmentObject.addProperty("patientApp", 1);

            Timestamp visitTimeSt = new Timestamp(todayVisitedDateTime);
            String printHeader = XMLGeneration.generatePrintHeader(clinicName,patientName,patientAge,patientGender,doctorName,torvovelId,visitTimeSt,true);
            PtVisitSummary visitSummary = new PtVisitSummary();
            visitSummary.setPatientId(patientId);
            visitSummary.setClinicId(clinicId);
            visitSummary.setDoctorId(doctorId);
            visitSummary.setTorvovelId(torvovelId);
            visitSummary.setTorvovelVisitId(0);
            visitSummary.setTorvovelVisitedOn(ConstantDef.simpleFormatddMMMyyyyHHmm.format(visitTimeSt));
            visitSummary.setVisitDataXmlFormat("");
            visitSummary.setPatientName(patientName);
            // The patient SQLite id and the case id come from GlobalConfig, not from this
            // instance.
            visitSummary.setPatientSqlLiteId(GlobalConfig.patientSqlLiteID);
            visitSummary.setVisitDatajsonFormat((patientTraigeInitailAssessmentObject).toString());
            visitSummary.setRxPad(plainRxXML);
            visitSummary.setDocPad(plainDocXML);
            visitSummary.setPlanPad(plainPlanXML);
            visitSummary.setPrintRxPad(printRxPad);
            visitSummary.setPrintDocPad(printDocPadXML);
            visitSummary.setPrintHeader(printHeader);
            visitSummary.setPtcaseId(GlobalConfig.ptCaseID);
            // The branch is entered when type is empty, or when type is not "Patient Notes" and
            // the payload either lacks "for_covid" or carries any payment key. A payment key the
            // payload does not carry (a visit with no payment) stays null.
            if ((TextUtils.isEmpty(type) || !type.equalsIgnoreCase("Patient Notes")) &&
                    (TextUtils.isEmpty(type) || !patientTraigeInitailAssessmentObject.has("for_covid") ||
                            patientTraigeInitailAssessmentObject.has("transaction_id") ||
                            patientTraigeInitailAssessmentObject.has("payment_id") ||
                            patientTraigeInitailAssessmentObject.has("amount") ||
                            patientTraigeInitailAssessmentObject.has("follow_up") ||
                            patientTraigeInitailAssessmentObject.has("coupon"))) {
                visitSummary.setTransaction_id(stringOrNull(patientTraigeInitailAssessmentObject, "transaction_id"));
                visitSummary.setPayment_id(stringOrNull(patientTraigeInitailAssessmentObject, "payment_id"));
                visitSummary.setAmount(stringOrNull(patientTraigeInitailAssessmentObject, "amount"));
                visitSummary.setFollow_up(stringOrNull(patientTraigeInitailAssessmentObject, "follow_up"));
                visitSummary.setCoupon(stringOrNull(patientTraigeInitailAssessmentObject, "coupon"));
            }

            PatientEntity patientEntityObj = new PatientEntity();
            patientEntityObj.setTorvovelVisitId(0);
            patientEntityObj.setDateOfVisit(ConstantDef.simpleFormatddMMMyyyyHHmm.format(visitTimeSt));
            patientEntityObj.setRxPad(plainRxXML);
            patientEntityObj.setDocPad(plainDocXML);
            patientEntityObj.setPrintRxPad(printRxPad);
            patientEntityObj.setPrintDocPad(printDocPadXML);
            patientEntityObj.setPrintHeader(printHeader);
            patientEntityObj.setRegistrationDateUTC(todayVisitedDateTime.toString());
            patientEntityObj.setVisitType("nolegacy");
            patientEntityObj.setDoctorName(doctorName);
            patientEntityObj.setClinicName(clinicName);
            patientEntityObj.setSpecialityId(0);
            // The torvovel visit id is 1 rather than 0 when syncdata is false.
            if (!syncdata) {
                patientEntityObj.setTorvovelVisitId(1);
            }

            //patient notes are stored locally
            if(!TextUtils.isEmpty(type)){
                patientEntityObj.setRemark("Patient Notes");
                patientEntityObj.setDisplay_record_json(_description);
                // The returned id is kept in sqlLiteVisitID and currentVisitId and is written back
                // into the JSON.
                sqlLiteVisitID = Helper.insertIntoPtVisit(context.getContentResolver(), visitSummary,
                        patientEntityObj, 1, 0);
                currentVisitId = sqlLiteVisitID;
                patientTraigeInitailAssessmentObject.addProperty("sqlLiteVisitID", currentVisitId);
            } else {
                // Without a type nothing is inserted, and sqlLiteVisitID in the JSON is 0.
                patientTraigeInitailAssessmentObject.addProperty("sqlLiteVisitID", 0);
                patientEntityObj.setRemark("");
            }

            if (currentVisitId > 0) {
                visitSummary.setSqlLiteID((int) currentVisitId);
            }
            return currentVisitId;
        } catch (Exception e){
            e.printStackTrace();
            new ExceptionHandler(context).caughtException(e);
            return null;
        }
    }

    /**
     * Creates the one-entry vitals group that setVitalsGroupList writes into, headed VITALS and
     * with a single string child.
     */
    private void formVitalsListData() {
        groupVitalList = new ArrayList<>();
        ArrayList<Object> vitalParameterList = new ArrayList<>();
        vitalParameterList.add("AMAR");
        AncRecordVO ancRecordVO = new AncRecordVO();
        ancRecordVO.setGroupHeading("VITALS");
        ancRecordVO.setGroupChildArr(vitalParameterList);
        groupVitalList.add(ancRecordVO);
    }

    /**
     * Fills ICU ward details when the first complaint is Trauma ICU and the card is selected.
     * Value and notes are joined, so 12 and "near window" give "12, near window". The result is
     * stored by item name as bed number, state, status, diagnosis or ventilator, and other names
     * are ignored. A later card with the same name overwrites the earlier value. A non-null
     * complaint list must have at least one entry.
     */
    private void addICUdetailsInList(List<KnComplaintContract> selectedComplaint, CategoryItemName name) {
        if(selectedComplaint != null && selectedComplaint.get(0).getComplaintText().equalsIgnoreCase("Trauma ICU") && name.isSelected() ) {
            if (StringUtils.isNotBlank(name.getItemName())) {
                if(ptIcuWardDetailsVo == null) {
                    ptIcuWardDetailsVo = new PtIcuWardDetails();
                }
                String ptValue = "";
                if(StringUtils.isNotBlank(name.getValue())) {
                    ptValue = name.getValue();
                }
                if(StringUtils.isNotBlank(name.getNotes())) {
                    if(StringUtils.isNotBlank(ptValue)) {
                        ptValue = ptValue + ", ";
                    }
                    ptValue = ptValue + name.getNotes();
                }
                if(name.getItemName().equalsIgnoreCase("Bed Number") || name.getItemName().equalsIgnoreCase("Bed_Number")) {
                    ptIcuWardDetailsVo.setBedNumber(ptValue);
                } else if(name.getItemName().equalsIgnoreCase("State")) {
                    ptIcuWardDetailsVo.setPtState(ptValue);
                } else if(name.getItemName().equalsIgnoreCase("Status")) {
                    ptIcuWardDetailsVo.setPtStatus(ptValue);
                }
                 else if(name.getItemName().equalsIgnoreCase("Diagnosis")) {
                    ptIcuWardDetailsVo.setDiagnosis(ptValue);
                }
                else if(name.getItemName().equalsIgnoreCase("Ventilator")) {
                    ptIcuWardDetailsVo.setVentilator(ptValue);
                }
            }
        }
    }

    /**
     * Adjusts a selected card that has an XML location, before the card is routed. Multi-edit
     * cards, card_k cards and any location containing Investigation become Investigations and are
     * shown in the table, as are Vitals. Weight and height cards record their value and unit for
     * the diet calculation. Diabetic lifestyle cards hand over their value as the activity option
     * and are deselected, so they produce no text.
     */
    private void setInitialVariables(CategoryItemName name, List<KnComplaintContract> complaintList, Context context) {
        if(StringUtils.isNotBlank(name.getXmlLocation()) && name.isSelected()){
            if (("multiEditText".equalsIgnoreCase(name.getUiControl()) || "card_k".equalsIgnoreCase(name.getUiControl())
                    || name.getXmlLocation().contains("Investigation"))) {
                name.setXmlLocation("Investigations");
            }
            if(name.getXmlLocation().equalsIgnoreCase("Investigations")){
                name.setShowTabular(true);
            }else if(name.getXmlLocation().equalsIgnoreCase("Vitals")) {
                name.setShowTabular(true);
                if(name.getItemName().equalsIgnoreCase("Weight") && StringUtils.isNotBlank(name.getValue())){
                    // A non-numeric weight makes Double.parseDouble throw NumberFormatException,
                    // and nothing in setCardDataInVariables catches it.
                    currentWt = Double.parseDouble(name.getValue());
                    // The stored preference wins only when it equals the lbs resource string;
                    // otherwise the card's own unit is used, and height follows the same rule with
                    // feet.
                    if(CommanStoredPreferences.getSentenceStringPref(context
                            ,"Weight") != null && CommanStoredPreferences.getSentenceStringPref(context
                            ,"Weight").equals(context.getResources().getString(R.string.lbs))){
                        wtUnit = context.getResources().getString(R.string.lbs);
                    }else {
                        wtUnit = name.getUnit();
                    }
                } else if(name.getItemName().equalsIgnoreCase("Height")) {
                    height = name.getValue();
                    if(CommanStoredPreferences.getSentenceStringPref(context
                            ,"Height") != null && CommanStoredPreferences.getSentenceStringPref(context
                            ,"Height").equals(context.getResources().getString(R.string.feet))){
                        htUnit = context.getResources().getString(R.string.feet);
                    } else {
                        htUnit = name.getUnit();
                    }
                }
            } else if((name.getItemName().equalsIgnoreCase("Diet / Exercise") ||
                    name.getItemName().equalsIgnoreCase("LifeStyle")) &&
                    complaintList != null && complaintList.get(0).getComplaintText().equalsIgnoreCase("Diabetes")){
                selectedActivityOption = name.getValue();
                name.setSelected(false);
            }
        }
    }

    /**
     * Returns the key's text, or null when the key is absent or holds JSON null; for example,
     * {"amount": 100} gives "100".
     */
    private static String stringOrNull(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /**
     * Builds one allergy record from an allergen name, with category Other, severity "0" and
     * status 1. The patient id and creator come from GlobalConfig rather than from this instance's
     * patient fields, and both dates take the current time.
     */
    public AllergicPreventionVO setAllergicData(String allergicSubItemsStr) {
        AllergicPreventionVO selectedAllergicObj = new AllergicPreventionVO();
        selectedAllergicObj.setPatientId(GlobalConfig.currentPatientID);
        selectedAllergicObj.setAllergen(allergicSubItemsStr);
        selectedAllergicObj.setCategory("Other");
        selectedAllergicObj.setSeverityLevel("0");
        selectedAllergicObj.setStatus(1);
        selectedAllergicObj.setDateCreated(new Date().getTime());
        selectedAllergicObj.setDateUpdated(new Date().getTime());
        selectedAllergicObj.setCreatedBy(GlobalConfig.currentPatientID);
        selectedAllergicObj.setModifiedby(GlobalConfig.patientName);
        return selectedAllergicObj;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getFollow_up() {
        return follow_up;
    }

    public void setFollow_up(String follow_up) {
        this.follow_up = follow_up;
    }


    public String getType() {
        return type;
    }

    /**
     * A non-empty type makes saveIntoPtVisit insert the visit locally as patient notes and changes
     * which payment fields it copies.
     */
    public void setType(String type) {
        this.type = type;
    }

    public long getSyncDateTimeForVisit() {
        return syncDateTimeForVisit;
    }

    public void setSyncDateTimeForVisit(long syncDateTimeForVisit) {
        this.syncDateTimeForVisit = syncDateTimeForVisit;
    }

    public String get_description() {
        return _description;
    }

    /**
     * Stored as the entity's record display JSON when a typed visit is inserted.
     */
    public void set_description(String _description) {
        this._description = _description;
    }

    public long getSqlLiteVisitID() {
        return sqlLiteVisitID;
    }

    public void setSqlLiteVisitID(long sqlLiteVisitID) {
        this.sqlLiteVisitID = sqlLiteVisitID;
    }

    public Integer getECampId() {
        return eCampId;
    }

    /**
     * The argument is unboxed into an int field, so null throws NullPointerException; the id is
     * sent only when pool is "1".
     */
    public void setECampId(Integer eCampId) {
        this.eCampId = eCampId;
    }
}
