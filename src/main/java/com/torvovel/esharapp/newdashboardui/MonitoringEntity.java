/*
 * A serializable data holder for one monitored item of a patient. It carries the identifiers that
 * tie the item to a patient, doctor, clinic, visit, complaint and question, and the settings that
 * shape how the item is shown and entered: UI control, input type, unit, min/max, options, and
 * calendar and block-pattern flags. It also carries recorded values and figures as strings, alert
 * and note text, UTC timestamps and a sync flag. It has no logic beyond constructors and
 * accessors. Callers fill it either through one of the two long positional constructors or through
 * the no-argument constructor followed by setters.
 */
package com.torvovel.esharapp.newdashboardui;

import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every constructor and setter stores its argument as given, with no validation or copying, so
 * null, empty or malformed values pass straight through to whoever reads them.
 */
public class MonitoringEntity implements Serializable
{

    /**
     * groupId and childId are set by neither positional constructor, so they stay 0 unless
     * setGroupId or setChildId is called.
     */
    private int groupId;
    private int childId;
    private int id;
    private int patientId;
    private int doctorId;
    private int clinicId;
    private int visitId;
    /**
     * The radar start and end times are filled only by the first positional constructor or their
     * setters; an entity from the second constructor reports 0 for both.
     */
    private long radarStartDateUtc;
    private long radarEndDateUtc;
    private int radarDuration;
    private String radarDurationMode;
    private int complaintId;
    private String categoryName;
    private String itemName;
    private String xmlLocation;
    private String age;
    private String gender;
    /**
     * Held by reference: a caller that changes the JsonObject returned by getItemRegionalName
     * changes this entity's state as well.
     */
    private JsonObject itemRegionalName;
    /**
     * The raw JSON options here and the typed optionValues list below are separate fields; nothing
     * in this class keeps the two in step.
     */
    private JsonArray optionValue;
    /**
     * The bounds are kept as strings, so any numeric comparison needs the caller to parse them and
     * to handle null or non-numeric text.
     */
    private String minValue;
    private String maxValue;
    private String uiControl;
    private String frequency;
    private String inputType;
    private String unit;
    private int questionId;
    private String nextQuestion;
    private boolean displayChart;
    private boolean monthCalendar;
    private boolean dateCalendar;
    private boolean displayBlockPattern;
    private String displayBlockPatternType;
    private String status;
    /**
     * doctor_detail and doctorDetail are two independent fields with separate accessors
     * (getDoctor_detail and getDoctorDetail); both constructors fill only doctor_detail.
     */
    private JsonArray doctor_detail;
    private JsonArray range;
    private JsonArray subitems;
    /**
     * The start, current, target, remaining and average figures are all plain strings; only the
     * second positional constructor and the setters fill them, and this class derives none of them
     * from the others.
     */
    private String startValue;
    private String value;
    private String target_value;
    private String remainingValue;
    private String avgValue;
    private String monthName;
    private String yearName;
    /**
     * The alert flag and alert text are set independently, so a true flag can come with a null
     * alertForHealth.
     */
    private boolean alertFlag;
    private String alertForHealth;
    private String preferenceLanguage;
    private String comments;
    private String notes;
    private String remark;
    /**
     * The three timestamps start at 0. The no-argument and first constructors leave created and
     * updated at 0, and savedDateTimeUTC is set by no constructor at all, only by its setter.
     */
    private long createdDateTimeUTC = 0;
    private long updatedDateTimeUTC = 0;
    private long savedDateTimeUTC = 0;
    /**
     * Filled only by the second positional constructor or setSync_flag; otherwise it stays 0.
     */
    private int sync_flag;
    /**
     * Starts at -1 rather than Java's default 0 and changes only through setColor, so getColor
     * returns -1 for any entity whose color was never set.
     */
    private int color = -1;
    private String textValue;
    private JsonArray doctorDetail;
    private int ptMonitorResponseId;
    /**
     * Both typed lists are null until their setters run; the getters return the stored list
     * itself, not a copy.
     */
    private ArrayList<CategoryItemName> categoryItemNames;
    private ArrayList<CategoryItemName.OptionValue> optionValues;
    private int ptMonitorResponseChildId;
    private String first_value;
    private String last_value;
    private ArrayList<DashboardColorDetail> dashboardColorDetails;
    private String ptMonitoringParameter;
    private String ptMonitoringResponse;
    private MultiMediaVO multiMediaVO;
    private int mandatory;
    /**
     * The explicit 0 matches Java's default. The count is not derived from the size of
     * doctor_detail or doctorDetail, so it agrees with them only if callers keep it so.
     */
    private int doctorCount = 0;
    /**
     * Read and written through getMonitoringEntityArrayList and setMonitoringEntityArrayList,
     * although its elements are PtMobAppointmentVO objects.
     */
    private ArrayList<PtMobAppointmentVO> ptMobAppointmentVOArrayList;

    public String getForData() {
        return forData;
    }

    public void setForData(String forData) {
        this.forData = forData;
    }

    /**
     * Declared after its accessors, which has no effect in Java; it starts as null and is set only
     * through setForData.
     */
    private String forData;

    /**
     * isDateCalender reads the separate dateCalender field, not dateCalendar. Neither constructor
     * sets dateCalender, so it stays false unless setDateCalender is called, even when
     * dateCalendar is true.
     */
    public boolean isDateCalender() {
        return dateCalender;
    }

    public void setDateCalender(boolean dateCalender) {
        this.dateCalender = dateCalender;
    }

    private boolean dateCalender;

    /**
     * Reached only through getPatientEntityMonitoring and setPatientEntityMonitoring, and null
     * until that setter runs.
     */
    private PatientEntity patientEntityObject;

    /**
     * Returns the boxed Integer, which is null until set; assigning the result to an int unboxes
     * it and throws NullPointerException in that case.
     */
    public Integer getCreatedById() {
        return createdById;
    }

    public void setCreatedById(Integer createdById) {
        this.createdById = createdById;
    }

    private Integer createdById;

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    private String createdByName;

    public MultiMediaVO getMultiMediaVO() {
        return multiMediaVO;
    }

    public void setMultiMediaVO(MultiMediaVO multiMediaVO) {
        this.multiMediaVO = multiMediaVO;
    }

    /**
     * Leaves every field at its Java default apart from the explicit initializers: the timestamps
     * at 0, color at -1 and doctorCount at 0.
     */
    public MonitoringEntity()
    {

    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    /**
     * Positional constructor for an item's definition and radar window. It does not set the value
     * figures, alert and note fields, timestamps or sync_flag, which keep their defaults. Many
     * adjacent parameters share a type (String, boolean, JsonArray), so passing two of them in
     * swapped order still compiles but stores each in the wrong field.
     */
    public MonitoringEntity(int id, int patientId, int doctorId, int clinicId, int visitId, long radarStartDateUtc, long radarEndDateUtc, int radarDuration, String radarDurationMode, int complaintId, String categoryName, String itemName, String xmlLocation, String age, String gender, JsonObject itemRegionalName, JsonArray optionValue, String minValue, String maxValue, String uiControl, String frequency, String inputType, String unit, int questionId, String nextQuestion, boolean displayChart, boolean monthCalendar, boolean dateCalendar, boolean displayBlockPattern, String displayBlockPatternType, String status, JsonArray doctor_detail, JsonArray range, JsonArray subitems) {
        this.id = id;
        this.patientId = patientId;
        this.doctorId = doctorId;
        this.clinicId = clinicId;
        this.visitId = visitId;
        this.radarStartDateUtc = radarStartDateUtc;
        this.radarEndDateUtc = radarEndDateUtc;
        this.radarDuration = radarDuration;
        this.radarDurationMode = radarDurationMode;
        this.complaintId = complaintId;
        this.categoryName = categoryName;
        this.itemName = itemName;
        this.xmlLocation = xmlLocation;
        this.age = age;
        this.gender = gender;
        this.itemRegionalName = itemRegionalName;
        this.optionValue = optionValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.uiControl = uiControl;
        this.frequency = frequency;
        this.inputType = inputType;
        this.unit = unit;
        this.questionId = questionId;
        this.nextQuestion = nextQuestion;
        this.displayChart = displayChart;
        this.monthCalendar = monthCalendar;
        this.dateCalendar = dateCalendar;
        this.displayBlockPattern = displayBlockPattern;
        this.displayBlockPatternType = displayBlockPatternType;
        this.status = status;
        this.doctor_detail = doctor_detail;
        this.range = range;
        this.subitems = subitems;
    }

    /**
     * Positional constructor for an item with its recorded values, alerts, notes and timestamps.
     * It does not take visitId, the radar fields, age or gender. For example, an entity built here
     * returns 0 from getVisitId and getRadarDuration and null from getAge. The same caution about
     * swapped same-typed arguments applies.
     */
    public MonitoringEntity(int id, int patientId, int doctorId, int clinicId, int complaintId, String categoryName, String itemName, String xmlLocation, JsonObject itemRegionalName, JsonArray optionValue, String minValue, String maxValue, String uiControl, String frequency, String inputType, String unit, int questionId, String nextQuestion, boolean displayChart, boolean monthCalendar, boolean dateCalendar, boolean displayBlockPattern, String displayBlockPatternType, String startValue, String value, String target_value, String remainingValue, String status, String avgValue, String monthName, String yearName, JsonArray doctor_detail, JsonArray range, JsonArray subitems, boolean alertFlag, String alertForHealth, String preferenceLanguage, String comments, String notes, String remark, long createdDateTimeUTC, long updatedDateTimeUTC, int sync_flag) {
        this.id = id;
        this.patientId = patientId;
        this.doctorId = doctorId;
        this.clinicId = clinicId;
        this.complaintId = complaintId;
        this.categoryName = categoryName;
        this.itemName = itemName;
        this.xmlLocation = xmlLocation;
        this.itemRegionalName = itemRegionalName;
        this.optionValue = optionValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.uiControl = uiControl;
        this.frequency = frequency;
        this.inputType = inputType;
        this.unit = unit;
        this.questionId = questionId;
        this.nextQuestion = nextQuestion;
        this.displayChart = displayChart;
        this.monthCalendar = monthCalendar;
        this.dateCalendar = dateCalendar;
        this.displayBlockPattern = displayBlockPattern;
        this.displayBlockPatternType = displayBlockPatternType;
        this.startValue = startValue;
        this.value = value;
        this.target_value = target_value;
        this.remainingValue = remainingValue;
        this.status = status;
        this.avgValue = avgValue;
        this.monthName = monthName;
        this.yearName = yearName;
        this.doctor_detail = doctor_detail;
        this.range = range;
        this.subitems = subitems;
        this.alertFlag = alertFlag;
        this.alertForHealth = alertForHealth;
        this.preferenceLanguage = preferenceLanguage;
        this.comments = comments;
        this.notes = notes;
        this.remark = remark;
        this.createdDateTimeUTC = createdDateTimeUTC;
        this.updatedDateTimeUTC = updatedDateTimeUTC;
        this.sync_flag = sync_flag;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public int getClinicId() {
        return clinicId;
    }

    public void setClinicId(int clinicId) {
        this.clinicId = clinicId;
    }

    public int getVisitId() {
        return visitId;
    }

    public void setVisitId(int visitId) {
        this.visitId = visitId;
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

    public int getRadarDuration() {
        return radarDuration;
    }

    public void setRadarDuration(int radarDuration) {
        this.radarDuration = radarDuration;
    }

    public String getRadarDurationMode() {
        return radarDurationMode;
    }

    public void setRadarDurationMode(String radarDurationMode) {
        this.radarDurationMode = radarDurationMode;
    }

    public int getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(int complaintId) {
        this.complaintId = complaintId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getXmlLocation() {
        return xmlLocation;
    }

    public void setXmlLocation(String xmlLocation) {
        this.xmlLocation = xmlLocation;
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

    public JsonObject getItemRegionalName() {
        return itemRegionalName;
    }

    public void setItemRegionalName(JsonObject itemRegionalName) {
        this.itemRegionalName = itemRegionalName;
    }

    public JsonArray getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(JsonArray optionValue) {
        this.optionValue = optionValue;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getUiControl() {
        return uiControl;
    }

    public void setUiControl(String uiControl) {
        this.uiControl = uiControl;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getNextQuestion() {
        return nextQuestion;
    }

    public void setNextQuestion(String nextQuestion) {
        this.nextQuestion = nextQuestion;
    }

    public boolean isDisplayChart() {
        return displayChart;
    }

    public void setDisplayChart(boolean displayChart) {
        this.displayChart = displayChart;
    }

    public boolean isMonthCalendar() {
        return monthCalendar;
    }

    public void setMonthCalendar(boolean monthCalendar) {
        this.monthCalendar = monthCalendar;
    }

    public boolean isDateCalendar() {
        return dateCalendar;
    }

    public void setDateCalendar(boolean dateCalendar) {
        this.dateCalendar = dateCalendar;
    }

    public boolean isDisplayBlockPattern() {
        return displayBlockPattern;
    }

    public void setDisplayBlockPattern(boolean displayBlockPattern) {
        this.displayBlockPattern = displayBlockPattern;
    }

    public String getDisplayBlockPatternType() {
        return displayBlockPatternType;
    }

    public void setDisplayBlockPatternType(String displayBlockPatternType) {
        this.displayBlockPatternType = displayBlockPatternType;
    }

    public String getStartValue() {
        return startValue;
    }

    public void setStartValue(String startValue) {
        this.startValue = startValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTarget_value() {
        return target_value;
    }

    public void setTarget_value(String target_value) {
        this.target_value = target_value;
    }

    public String getRemainingValue() {
        return remainingValue;
    }

    public void setRemainingValue(String remainingValue) {
        this.remainingValue = remainingValue;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAvgValue() {
        return avgValue;
    }

    public void setAvgValue(String avgValue) {
        this.avgValue = avgValue;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public String getYearName() {
        return yearName;
    }

    public void setYearName(String yearName) {
        this.yearName = yearName;
    }

    /**
     * Returns the JSON array filled by the constructors, not the one behind getDoctorDetail.
     */
    public JsonArray getDoctor_detail() {
        return doctor_detail;
    }

    public void setDoctor_detail(JsonArray doctor_detail) {
        this.doctor_detail = doctor_detail;
    }

    public JsonArray getRange() {
        return range;
    }

    public void setRange(JsonArray range) {
        this.range = range;
    }

    /**
     * Returns the stored JsonArray itself, so elements a caller adds or removes become part of
     * this entity.
     */
    public JsonArray getSubitems() {
        return subitems;
    }

    public void setSubitems(JsonArray subitems) {
        this.subitems = subitems;
    }

    /**
     * False by default and after the first positional constructor, which does not take an alert
     * argument.
     */
    public boolean isAlertFlag() {
        return alertFlag;
    }

    public void setAlertFlag(boolean alertFlag) {
        this.alertFlag = alertFlag;
    }

    public String getAlertForHealth() {
        return alertForHealth;
    }

    public void setAlertForHealth(String alertForHealth) {
        this.alertForHealth = alertForHealth;
    }

    public String getPreferenceLanguage() {
        return preferenceLanguage;
    }

    public void setPreferenceLanguage(String preferenceLanguage) {
        this.preferenceLanguage = preferenceLanguage;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getCreatedDateTimeUTC() {
        return createdDateTimeUTC;
    }

    public void setCreatedDateTimeUTC(long createdDateTimeUTC) {
        this.createdDateTimeUTC = createdDateTimeUTC;
    }

    public long getUpdatedDateTimeUTC() {
        return updatedDateTimeUTC;
    }

    public void setUpdatedDateTimeUTC(long updatedDateTimeUTC) {
        this.updatedDateTimeUTC = updatedDateTimeUTC;
    }

    /**
     * The value is stored as an int without any range check, so any value the caller passes is
     * kept.
     */
    public int getSync_flag() {
        return sync_flag;
    }

    public void setSync_flag(int sync_flag) {
        this.sync_flag = sync_flag;
    }

    /**
     * Returns -1 when setColor was never called, not 0.
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }


    /**
     * Independent of getDoctor_detail; null unless setDoctorDetail was called, because no
     * constructor fills it.
     */
    public JsonArray getDoctorDetail() {
        return doctorDetail;
    }

    public void setDoctorDetail(JsonArray doctorDetail) {
        this.doctorDetail = doctorDetail;
    }

    public int getPtMonitorResponseId() {
        return ptMonitorResponseId;
    }

    public void setPtMonitorResponseId(int ptMonitorResponseId) {
        this.ptMonitorResponseId = ptMonitorResponseId;
    }



    /**
     * Null when never set; edits to the returned list show up in this entity.
     */
    public ArrayList<CategoryItemName> getCategoryItemNames() {
        return categoryItemNames;
    }


    public void setCategoryItemNames(ArrayList<CategoryItemName> categoryItemNames) {
        this.categoryItemNames = categoryItemNames;
    }

    public ArrayList<CategoryItemName.OptionValue> getOptionValues() {
        return optionValues;
    }

    public void setOptionValues(ArrayList<CategoryItemName.OptionValue> optionValues) {
        this.optionValues = optionValues;
    }

    /**
     * Only this setter and its getter touch savedDateTimeUTC; no constructor takes it, so it reads
     * 0 until set.
     */
    public long getSavedDateTimeUTC() {
        return savedDateTimeUTC;
    }

    public void setSavedDateTimeUTC(long savedDateTimeUTC) {
        this.savedDateTimeUTC = savedDateTimeUTC;
    }

    public int getPtMonitorResponseChildId() {
        return ptMonitorResponseChildId;
    }

    public void setPtMonitorResponseChildId(int ptMonitorResponseChildId) {
        this.ptMonitorResponseChildId = ptMonitorResponseChildId;
    }

    public String getFirst_value() {
        return first_value;
    }

    public void setFirst_value(String first_value) {
        this.first_value = first_value;
    }

    public String getLast_value() {
        return last_value;
    }

    public void setLast_value(String last_value) {
        this.last_value = last_value;
    }

    public ArrayList<DashboardColorDetail> getDashboardColorDetails() {
        return dashboardColorDetails;
    }

    public void setDashboardColorDetails(ArrayList<DashboardColorDetail> dashboardColorDetails) {
        this.dashboardColorDetails = dashboardColorDetails;
    }

    public String getPtMonitoringParameter() {
        return ptMonitoringParameter;
    }

    public void setPtMonitoringParameter(String ptMonitoringParameter) {
        this.ptMonitoringParameter = ptMonitoringParameter;
    }

    public String getPtMonitoringResponse() {
        return ptMonitoringResponse;
    }

    public void setPtMonitoringResponse(String ptMonitoringResponse) {
        this.ptMonitoringResponse = ptMonitoringResponse;
    }

    /**
     * Stored as an int with no range check; the class gives no meaning to particular values.
     */
    public int getMandatory() {
        return mandatory;
    }

    public void setMandatory(int mandatory) {
        this.mandatory = mandatory;
    }

    /**
     * Returns 0 unless setDoctorCount was called, whatever the doctor arrays hold.
     */
    public int getDoctorCount() {
        return doctorCount;
    }

    public void setDoctorCount(int doctorCount) {
        this.doctorCount = doctorCount;
    }

    /**
     * Returns the stored PtMobAppointmentVO list, or null when it was never set.
     */
    public ArrayList<PtMobAppointmentVO> getMonitoringEntityArrayList() {
        return ptMobAppointmentVOArrayList;
    }

    public void setMonitoringEntityArrayList(ArrayList<PtMobAppointmentVO> ptMobAppointmentVOArrayList) {
        this.ptMobAppointmentVOArrayList = ptMobAppointmentVOArrayList;
    }

    /**
     * Returns the PatientEntity held in patientEntityObject, or null when it was never set.
     */
    public PatientEntity getPatientEntityMonitoring() {
        return patientEntityObject;
    }

    public void setPatientEntityMonitoring(PatientEntity patientEntityObject) {
        this.patientEntityObject = patientEntityObject;
    }
}
