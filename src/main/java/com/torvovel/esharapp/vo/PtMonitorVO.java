/*
 * A mutable record holding one monitoring response with its clinic, patient and doctor ids,
 * status, timestamps and many display and meal fields. It is filled in one of three ways: from the
 * current row of an Android Cursor (through the Cursor constructor or parseCursor), from setters,
 * or by Gson from a JSON object whose keys match the field names. parseCursor also reads the
 * stored response JSON to take the meal type from it. Records sort by creation time through
 * compareTo. Java serialization is customised so that the two Gson JsonObject fields are carried
 * as their JSON text.
 */
package com.torvovel.esharapp.vo;

import android.database.Cursor;

import com.torvovel.esharapp.activities.WorkOutEntities;
import com.torvovel.esharapp.model.CategoryItemName;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gson fills instances of this class by matching JSON keys to field names, private ones included,
 * so renaming a field changes which JSON key it takes.
 */
@SuppressWarnings("serial")
public class PtMonitorVO implements Serializable, Comparable<PtMonitorVO> {
    public int ptCaseId;
    public int doctorId;
    public int clinicId;
    public int patientId;
    /**
     * Boxed and preset to 0, so a new object reports 0 until a setter or Gson changes it.
     */
    public Integer ptMonitoringResponseIndex = 0;
    /**
     * Starts as the empty string; both Cursor paths overwrite it with the stored response JSON
     * text, which parseCursor also parses for the meal type.
     */
    public String ptMonitoringResponse = "";
    public String ptMonitoringParameter;
    public List<String> ptMonitoringResponseArr;
    public int autoMonitorParameter = 0;
    public int status = 0;
    public String ptMonitoringResponseXML;
    /**
     * The sort key used by compareTo; the no-argument constructor leaves it null, while the Cursor
     * paths and the nine-argument constructor set it.
     */
    public Timestamp createdOn;
    public Timestamp updatedOn;
    public String comments;
    public int isCommentsRow = 0;
    private ArrayList<CategoryItemName> categoryItemNames;
    private String categoryName;
    public int Id;
    private String inputDisplayLabel;
    private float inputValue = 0;
    private boolean dataDisplayed;
    private String selectedTimeString;
    private Integer valueOfY;
    private String remark;
    private String unit;
    private Integer createdById;
    private String createdByName;
    private Boolean checkedState;
    private int syncFlag;
    private String created_date;
    private boolean alertFlag;
    private String min;
    private String max;
    private String printValue;
    private String calaorie;
    private String count;
    public String amount;
    public String paymentMode;
    public String invoiceNumber;
    public String doctorName;

    /**
     * parseCursor keeps typeOfMeal and type_of_meal equal; type_of_meal is the one Gson fills from
     * the JSON key of the same name.
     */
    private String typeOfMeal;
    private String type_of_meal;
    private String mealQuantity;
    private String mealQuantityUnit;

    private String prefrenceLanguage;

    private String alertForHealth;

    private String notes;

    private String monitoringType;

    private boolean newData;

    public JsonObject getItemRegionalName() {
        return itemRegionalName;
    }

    public void setItemRegionalName(JsonObject itemRegionalName) {
        this.itemRegionalName = itemRegionalName;
    }

    private JsonObject itemRegionalName;

    public JsonObject getRegionalOptionLanguage() {
        return regionalOptionLanguage;
    }

    public void setRegionalOptionLanguage(JsonObject regionalOptionLanguage) {
        this.regionalOptionLanguage = regionalOptionLanguage;
    }

    private JsonObject regionalOptionLanguage;

    private ArrayList<WorkOutEntities> workOutEntities;

    public boolean isResponseEdited = false;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public PtMonitorVO() {
    }

    /**
     * createdDate is taken as epoch milliseconds and wrapped in a Timestamp for createdOn, so
     * records built here can be sorted with compareTo.
     */
    public PtMonitorVO(int clinic, int patient, int doctor, String ptMonitoringResponse,
                       String ptMonitoringResponseXML, int ptMonitoringResponseIndex,
                       int status, long createdDate, int id) {
        this.ptMonitoringResponse = ptMonitoringResponse;
        this.createdOn = new Timestamp(createdDate);
        this.ptMonitoringResponseXML = ptMonitoringResponseXML;
        this.status = status;
        this.doctorId = doctor;
        this.clinicId = clinic;
        this.patientId = patient;
        this.Id = id;
    }

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a row first.
     * Every named column must be in the query, because getColumnIndex returns -1 for an absent
     * one. Unlike parseCursor, it reads created_date and not type_of_meal, and it keeps the
     * response JSON as raw text without parsing it.
     */
    public PtMonitorVO(Cursor cursor) {

        Integer clinicId = cursor.getInt(cursor.getColumnIndex("clinic_id"));
        Integer patientId = cursor.getInt(cursor.getColumnIndex("patient_id"));
        Integer doctorId = cursor.getInt(cursor.getColumnIndex("doctor_id"));
        String responseJsonString = cursor.getString(cursor.getColumnIndex("responseJsonString"));
        String responseXml = cursor.getString(cursor.getColumnIndex("responseXml"));
        Integer ptMonitorResponseId = cursor.getInt(cursor.getColumnIndex("pt_monitor_response_id"));
        Integer status = cursor.getInt(cursor.getColumnIndex("status"));
        Long createdDateUtc = cursor.getLong(cursor.getColumnIndex("created_date_utc"));
        String remark = cursor.getString(cursor.getColumnIndex("remark"));
        int syncFlag = cursor.getInt(cursor.getColumnIndex("sync_flag"));
        String createdDate = cursor.getString(cursor.getColumnIndex("created_date"));

        this.setPtMonitoringResponse(responseJsonString);
        // created_date_utc holds epoch milliseconds; the separate created_date column is kept only
        // as text in created_date.
        this.setCreatedOn(new Timestamp(createdDateUtc));
        this.setPtMonitoringResponseXML(responseXml);
        this.setId(ptMonitorResponseId);
        this.setStatus(status);
        this.setDoctorId(doctorId);
        this.setClinicId(clinicId);
        this.setPatientId(patientId);
        this.setSyncFlag(syncFlag);
        this.setRemark(remark);
        this.setCreated_date(createdDate);
    }

    public String getAlertForHealth() {
        return alertForHealth;
    }

    public void setAlertForHealth(String alertForHealth) {
        this.alertForHealth = alertForHealth;
    }

    public String getPrefrenceLanguage() {
        return prefrenceLanguage;
    }

    public void setPrefrenceLanguage(String prefrenceLanguage) {
        this.prefrenceLanguage = prefrenceLanguage;
    }

    public String getTypeOfMeal() {
        return typeOfMeal;
    }

    public void setTypeOfMeal(String typeOfMeal) {
        this.typeOfMeal = typeOfMeal;
    }

    public String getType_of_meal() {
        return type_of_meal;
    }

    public void setType_of_meal(String type_of_meal) {
        this.type_of_meal = type_of_meal;
    }

    public String getMealQuantity() {
        return mealQuantity;
    }

    public void setMealQuantity(String mealQuantity) {
        this.mealQuantity = mealQuantity;
    }

    public String getMealQuantityUnit() {
        return mealQuantityUnit;
    }

    public void setMealQuantityUnit(String mealQuantityUnit) {
        this.mealQuantityUnit = mealQuantityUnit;
    }

    public String getPrintValue() {
        return printValue;
    }

    public void setPrintValue(String printValue) {
        this.printValue = printValue;
    }

    public String getCalaorie() {
        return calaorie;
    }

    public void setCalaorie(String calaorie) {
        this.calaorie = calaorie;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public float getInputValue() {
        return inputValue;
    }

    public void setInputValue(float inputValue) {
        this.inputValue = inputValue;
    }

    public String getInputDisplayLabel() {
        return inputDisplayLabel;
    }

    public void setInputDisplayLabel(String inputDisplayLabel) {
        this.inputDisplayLabel = inputDisplayLabel;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Encoding to UTF-8 and decoding as UTF-8 gives back an equal string for well-formed text, so
     * the stored name is normally the argument itself. A null argument throws NullPointerException
     * from getBytes before anything is stored.
     */
    public void setCategoryName(String categoryName) {

        // Stays empty only if the charset name is rejected; every Java platform must support
        // UTF-8, so the catch is not expected to run.
        String decodedCategoryName="";
        try {
            decodedCategoryName = new String(categoryName.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        this.categoryName = decodedCategoryName;
    }


    public boolean isDataDisplayed() {
        return dataDisplayed;
    }

    public void setDataDisplayed(boolean dataDisplayed) {
        this.dataDisplayed = dataDisplayed;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getPtMonitoringParameter() {
        return ptMonitoringParameter;
    }

    public void setPtMonitoringParameter(String ptMonitoringParameter) {
        this.ptMonitoringParameter = ptMonitoringParameter;
    }

    public List<String> getPtMonitoringResponseArr() {
        return ptMonitoringResponseArr;
    }

    public void setPtMonitoringResponseArr(List<String> ptMonitoringResponseArr) {
        this.ptMonitoringResponseArr = ptMonitoringResponseArr;
    }

    public String getPtMonitoringResponse() {
        return ptMonitoringResponse;
    }

    public void setPtMonitoringResponse(String ptMonitoringResponse) {
        this.ptMonitoringResponse = ptMonitoringResponse;
    }

    public Integer getPtMonitoringResponseIndex() {
        return ptMonitoringResponseIndex;
    }

    public void setPtMonitoringResponseIndex(Integer ptMonitoringResponseIndex) {
        this.ptMonitoringResponseIndex = ptMonitoringResponseIndex;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getPtCaseId() {
        return ptCaseId;
    }

    public void setPtCaseId(int ptCaseId) {
        this.ptCaseId = ptCaseId;
    }

    public String getSelectedTimeString() {
        return selectedTimeString;
    }

    public void setSelectedTimeString(String selectedTimeString) {
        this.selectedTimeString = selectedTimeString;
    }

    public Integer getValueOfY() {
        return valueOfY;
    }

    public void setValueOfY(Integer valueOfY) {
        this.valueOfY = valueOfY;
    }

    /**
     * Returns only selectedTimeString, so string concatenation or String.valueOf on this object
     * gives that text, or "null" when it is unset.
     */
    @Override
    public String toString() {
        return selectedTimeString;
    }

    public Timestamp getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Timestamp createdOn) {
        this.createdOn = createdOn;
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

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public int getAutoMonitorParameter() {
        return autoMonitorParameter;
    }

    public void setAutoMonitorParameter(int autoMonitorParameter) {
        this.autoMonitorParameter = autoMonitorParameter;
    }

    public String getPtMonitoringResponseXML() {
        return ptMonitoringResponseXML;
    }

    public void setPtMonitoringResponseXML(String ptMonitoringResponseXML) {
        this.ptMonitoringResponseXML = ptMonitoringResponseXML;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Timestamp getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(Timestamp updatedOn) {
        this.updatedOn = updatedOn;
    }

    public int getIsCommentsRow() {
        return isCommentsRow;
    }

    public void setIsCommentsRow(int isCommentsRow) {
        this.isCommentsRow = isCommentsRow;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public boolean isResponseEdited() {
        return isResponseEdited;
    }

    public void setResponseEdited(boolean responseEdited) {
        isResponseEdited = responseEdited;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getCreatedById() {
        return createdById;
    }

    public void setCreatedById(Integer createdById) {
        this.createdById = createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public Boolean getCheckedState() {
        return checkedState;
    }

    public void setCheckedState(Boolean checkedState) {
        this.checkedState = checkedState;
    }

    public int getSyncFlag() {
        return syncFlag;
    }

    public void setSyncFlag(int syncFlag) {
        this.syncFlag = syncFlag;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public boolean isAlertFlag() {
        return alertFlag;
    }

    public void setAlertFlag(boolean alertFlag) {
        this.alertFlag = alertFlag;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public ArrayList<CategoryItemName> getCategoryItemNames() {
        return categoryItemNames;
    }

    public void setCategoryItemNames(ArrayList<CategoryItemName> categoryItemNames) {
        this.categoryItemNames = categoryItemNames;
    }

    /**
     * Orders by createdOn in ascending order, so Collections.sort puts the oldest record first.
     * Records with equal timestamps, nanoseconds included, compare as 0. Both records need a
     * non-null createdOn; one built with the no-argument constructor and never given setCreatedOn
     * throws NullPointerException here.
     */
    @Override
    public int compareTo(PtMonitorVO ptMonitorVO) {
        return this.getCreatedOn().compareTo(ptMonitorVO.getCreatedOn());
    }

    /**
     * Builds and returns a new object from the cursor's current row. The receiver's own fields are
     * neither read nor changed, so any instance can make the call. It copies the columns first and
     * then lets the response JSON override the meal type.
     */
    public PtMonitorVO parseCursor(Cursor cursor) {

        PtMonitorVO ptMonitorData = new PtMonitorVO();
        Integer clinicId = cursor.getInt(cursor.getColumnIndex("clinic_id"));
        Integer patientId = cursor.getInt(cursor.getColumnIndex("patient_id"));
        Integer doctorId = cursor.getInt(cursor.getColumnIndex("doctor_id"));
        String responseJsonString = cursor.getString(cursor.getColumnIndex("responseJsonString"));
        String responseXml = cursor.getString(cursor.getColumnIndex("responseXml"));
        Integer ptMonitorResponseId = cursor.getInt(cursor.getColumnIndex("pt_monitor_response_id"));
        Integer status = cursor.getInt(cursor.getColumnIndex("status"));
        Long createdDateUtc = cursor.getLong(cursor.getColumnIndex("created_date_utc"));
        String remark = cursor.getString(cursor.getColumnIndex("remark"));
        int syncFlag = cursor.getInt(cursor.getColumnIndex("sync_flag"));
        // This column seeds both meal fields. It is kept only when the JSON step below throws one
        // of the caught exceptions.
        String typeOfMeal = cursor.getString(cursor.getColumnIndex("type_of_meal"));

        ptMonitorData.setClinicId(clinicId);
        ptMonitorData.setPatientId(patientId);
        ptMonitorData.setDoctorId(doctorId);
        ptMonitorData.setPtMonitoringResponse(responseJsonString);
        ptMonitorData.setPtMonitoringResponseXML(responseXml);
        ptMonitorData.setId(ptMonitorResponseId);
        ptMonitorData.setStatus(status);
        ptMonitorData.setCreatedOn(new Timestamp(createdDateUtc));
        ptMonitorData.setRemark(remark);
        ptMonitorData.setSyncFlag(syncFlag);
        ptMonitorData.setType_of_meal(typeOfMeal);
        ptMonitorData.setTypeOfMeal(typeOfMeal);


        // The meal type stored in the first monitoring parameter of the response JSON takes precedence.
        Gson gson = new Gson();
        // Example: for {"patientMonitoringParameter":[{"type_of_meal":"Lunch"}]} both meal fields
        // become "Lunch", whatever the column held. If the first element has no type_of_meal key,
        // both fields become null. A null or malformed string, a missing array or an empty array
        // raises one of the two caught exceptions and leaves the column value in place.
        try {
            JSONObject obj = new JSONObject(responseJsonString);
            JSONObject jsonobject = obj.getJSONArray("patientMonitoringParameter").getJSONObject(0);
            // Gson maps the first element onto a throwaway PtMonitorVO only so that its
            // type_of_meal can be read; every other field it fills is discarded.
            PtMonitorVO ptMonitorVO = gson.fromJson(jsonobject.toString(), PtMonitorVO.class);

            ptMonitorData.setType_of_meal(ptMonitorVO.getType_of_meal());
            ptMonitorData.setTypeOfMeal(ptMonitorVO.getType_of_meal());
        }
        catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        return ptMonitorData;
    }

    public String getMonitoringType() {
        return monitoringType;
    }

    public void setMonitoringType(String monitoringType) {
        this.monitoringType = monitoringType;
    }

    public ArrayList<WorkOutEntities> getWorkOutEntities() {
        return workOutEntities;
    }

    public void setWorkOutEntities(ArrayList<WorkOutEntities> workOutEntities) {
        this.workOutEntities = workOutEntities;
    }

    public boolean isNewData() {
        return newData;
    }

    public void setNewData(boolean newData) {
        this.newData = newData;
    }

    /**
     * The two JSON objects are not Serializable, so they travel as their JSON text after the
     * other fields. They stay plain fields because Gson maps them into the monitoring payload,
     * which it would not do for transient ones.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Clearing both fields before defaultWriteObject keeps the default writer away from the
        // non-Serializable trees. The finally block puts them back even if writing fails, so
        // serializing never changes the live object.
        JsonObject name = itemRegionalName, option = regionalOptionLanguage;
        itemRegionalName = null;
        regionalOptionLanguage = null;
        try {
            out.defaultWriteObject();
        } finally {
            itemRegionalName = name;
            regionalOptionLanguage = option;
        }
        // Each is written after the default fields as a String or a null. readObject must read
        // them back in this same order, name first and then option.
        out.writeObject(name == null ? null : name.toString());
        out.writeObject(option == null ? null : option.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // defaultReadObject restores every other non-transient field and leaves these two null, as
        // they were written; the two strings that follow rebuild them.
        in.defaultReadObject();
        String name = (String) in.readObject();
        String option = (String) in.readObject();
        // The text came from JsonObject.toString, so it parses back into an object, and a null
        // written for an absent tree reads back as null.
        itemRegionalName = name == null ? null : new JsonParser().parse(name).getAsJsonObject();
        regionalOptionLanguage = option == null ? null : new JsonParser().parse(option).getAsJsonObject();
    }
}
