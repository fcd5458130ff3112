/*
 * Maps patient visits to and from the pt_visit SQLite table. The string constants name its
 * columns, and PT_VISIT_TABLE_QUERY_STRING creates the table. Instances carry one visit's values,
 * set through a no-arg or sixteen-argument constructor and plain accessors. The static helpers use
 * the database handle the caller passes in and keep no state between calls. Methods that return a
 * Cursor leave closing it to the caller, while getAllVisitFromDBAgainstPatientSqlLiteID,
 * fetchOfflineVisitDetail and parseCursor close their cursor and return PatientEntity objects, not
 * PtVisit. visitSavingLogic is the sync path: it reads a server JSON reply, inserts or updates
 * each visit through Helper, and then broadcasts a refresh intent inside the app.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.torvovel.esharapp.customComponent.CaseSummaryAdapterStatic;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.service.VisitMediaIntentService;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are Serializable holders for one visit, but none of the static readers shown here fill
 * a PtVisit; they build PatientEntity objects instead, so a new column needs handling in both
 * places if PtVisit must carry it.
 */
public class PtVisit implements Serializable {

    /**
     * The queries below use this table name either as the table argument or inside hand-built SQL.
     * updateVisitIdURI is the exception and goes through a content URI instead.
     */
    public static final String PT_VISIT_TABLE = "pt_visit";
    public static final String PATIENT_ID = "patient_id";
    public static final String CREATED_BY_ID = "created_by_id";
    public static final String CREATED_BY_NAME = "created_by_name";
    public static final String CLINIC_ID = "clinic_id";
    public static final String DOCTOR_ID = "doctor_id";
    public static final String DATE_UPDATED = "date_updated";
    public static final String DATE_CREATED = "date_created";
    public static final String DOCTOR_NAME = "doctor_name";
    public static final String CLINIC_NAME = "clinic_name";
    public static final String TORVOVEL_ID = "torvovel_id";
    public static final String TORVOVEL_VISIT_ID = "torvovel_visit_id";
    public static final String VISIT_TYPE = "visit_type";
    public static final String TORVOVEL_VISITED_ON = "torvovel_visited_on";
    public static final String TORVOVEL_VISITED_ON_UTC = "torvovel_visited_on_utc";
    /**
     * The constant's name and the stored column name differ ("visit_json_format"). Code should
     * refer to the column through this constant and not retype either spelling.
     */
    public static final String VISIT_DATA_STRING_FORMAT = "visit_json_format";
    public static final String VISIT_DATA_XML_FORMAT = "visit_data_xml_format";
    public static final String KEY_STATUS = "status";
    public static final String RX_PAD = "rx_pad";
    public static final String DOCTOR_IMPRESSION_PAD = "doc_pad";
    public static final String PLAN_PAD = "plan_pad";
    public static final String PRINT_RX_PAD = "print_rx_pad";
    public static final String PRINT_DOCTOR_IMPRESSION_PAD = "print_doc_pad";
    public static final String PRINT_PLAN_PAD = "print_plan_pad";
    public static final String PRINT_HEADER = "print_header";
    /**
     * The column name is mixed case. SQLite matches identifiers without regard to case, so
     * "patient_sqllite_id" in raw SQL would still find this column.
     */
    public static final String PATIENT_SQL_LITE_ID = "patient_sqlLite_id";
    public static final String NAME = "patient_name";
    /**
     * "_id" is the INTEGER PRIMARY KEY AUTOINCREMENT column, so its values start at 1 and never
     * repeat. persisitPatientVisitSummary writes it as "_ID" in raw SQL, which still matches
     * because SQLite names ignore case.
     */
    public static final String ID = "_id";
    public static final String PT_CASE_ID = "pt_case_id";
    public static final String REMARK = "remark";
    /**
     * The stored column name is spelled "speciaity_id". fetchOfflineVisitDetail repeats that
     * literal in its hand-written SELECT list, so a change to this value must also be made there.
     */
    public static final String SPECIALITY_ID="speciaity_id";
    public static final String SURGERY_PLAN_PAD = "surgery_plan_pad";
    public static final String PROCEDURE_PLAN_PAD = "procedure_plan_pad";
    public static final String PROCEDURE_NOTES_PAD = "procedure_note_pad";
    public static final String SURGERY_NOTES_PAD = "surgery_note_pad";
    public static final String INVESTIGATION_OB_PAD = "investigation_ob_pad";
    public static final String CHEMO_PAD = "chemo_pad";
    public static final String RADIOTHERAPHY_PAD = "radiotheraphy_pad";
    public static final String INVESTIGATION_PAD = "investigation_pad";
    public static final String REFRACTION_PAD = "refraction_pad";
    public static final String PRINT_SURGERY_PLAN_PAD = "print_surgery_plan_pad";
    public static final String PRINT_PROCEDURE_PLAN_PAD = "print_procedure_plan_pad";
    public static final String PRINT_PROCEDURE_NOTES_PAD = "print_procedure_note_pad";
    public static final String PRINT_SURGERY_NOTES_PAD = "print_surgery_note_pad";
    public static final String PRINT_INVESTIGATION_OB_PAD = "print_investigation_ob_pad";
    public static final String PRINT_CHEMO_PAD = "print_chemo_pad";
    public static final String PRINT_RADIOTHERAPHY_PAD = "print_radiotheraphy_pad";
    public static final String PRINT_INVESTIGATION_PAD = "print_investigation_pad";
    public static final String PRINT_REFRACTION_PAD = "print_refraction_pad";
    public static final String VITALS_XML = "vital_xml";
    /**
     * persisitPatientVisitSummary writes this only when its lastSyncTime flag is true, and
     * getLastSyncDateTimeForPatient reads back its maximum per patient. Rows inserted without the
     * flag hold NULL here, and MAX skips them.
     */
    public static final String LAST_SYNC_TIME_FROM_SERVER = "last_sync_time_server";
    /**
     * updateDisplayRecordsJson writes this column, and fetchDisplayRecordsJson reads it raw.
     * parseCursor decodes it as a JSON list of CaseSummaryAdapterStatic.
     */
    public static final String DISPLAY_RECORD_JSON="display_record_json";
    /**
     * SQLite column names are case-insensitive, so TORVOVEL_VISIT_ID here matches the
     * torvovel_visit_id column. A row counts only when both the visit id and the doctor match.
     */
    private static final String Q_FIND_EXIST_VISIT = "select " + ID
            + " from " + PT_VISIT_TABLE + " where TORVOVEL_VISIT_ID=? AND " +
            DOCTOR_ID + " = ?";

    public static final String UPGRADE_TESTING = "upgrade_testing";
    /**
     * The instance fields do not match the columns one-to-one. remark, status, display_record_json
     * and torvovel_visited_on_utc have no field, while ptVisitSubList, selected, dateOfVisit and
     * maxPatientVisitID have no column.
     */
    private String patientName;
    private String visitType;
    private String doctorName;
    private String clinicName;
    private Integer createdById;
    private String createdByName;
    private String dateUpdated;
    private String dateCreated;
    private Integer sqlLiteID;
    private Integer sqlLiteVisitID;
    private Integer patientSqlLiteId;
    private Integer patientId;
    private Integer torvovelId;
    private Integer torvovelVisitId;
    private String visitDatajsonFormat;
    private String visitDataXmlFormat;
    private String rxPad;
    private String docPad;
    private String planPad;
    private String printRxPad;
    private String printDocPad;
    private String printPlanPad;
    private String printHeader;
    private Integer ptCaseID;
    private String dateOfVisit;
    private Integer maxPatientVisitID;
    private Integer doctoID;
    private Integer clinicID;
    private String surgeryPlanPad;
    private String procedurePlanPad;
    private String procedureNotePad;
    private String surgeryNotePad;
    private String invesObPad;
    private String chemoPad;
    private String radioTheraphyPad;
    private String investigationPad;
    private String refractionPad;
    private String printSurgeryPlanPad;
    private String printProcedurePlanPad;
    private String printProcedureNotePad;
    private String printSurgeryNotePad;
    private String printInvesObPad;
    private String printChemoPad;
    private String printRadioTheraphyPad;
    private String printInvestigationPad;
    private String printRefractionPad;
    private String vitalXml;
    /**
     * This is a boxed Long, so it stays null until set. Unboxing it into a long while null throws
     * NullPointerException.
     */
    private Long lastSyncTimeFromServer;
    private Integer specialityId;

    /**
     * The getter hands back the list object itself, so a caller that adds to or removes from it
     * changes this visit's sub-list.
     */
    public ArrayList<PtVisit> getPtVisitSubList() {
        return ptVisitSubList;
    }

    public void setPtVisitSubList(ArrayList<PtVisit> ptVisitSubList) {
        this.ptVisitSubList = ptVisitSubList;
    }

    /**
     * This field is declared after its accessors, which Java allows. It is null until
     * setPtVisitSubList runs, and neither constructor creates a list.
     */
    private ArrayList<PtVisit> ptVisitSubList;

    /**
     * This is a boxed Boolean that is null until set, so code that tests it as a plain boolean
     * must set it first or check for null.
     */
    private Boolean selected;

    // Create the table
    public static final String PT_VISIT_TABLE_QUERY_STRING = "CREATE TABLE "
            + PT_VISIT_TABLE
            + "("
            + ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + DATE_UPDATED + " TEXT,"
            + DATE_CREATED + " TEXT,"
            + NAME + " TEXT,"
            + PATIENT_SQL_LITE_ID + " INTEGER,"
            + PATIENT_ID + " INTEGER,"
            + TORVOVEL_ID + " INTEGER,"
            + TORVOVEL_VISIT_ID + " INTEGER,"
            + VISIT_DATA_STRING_FORMAT + " TEXT,"
            + VISIT_DATA_XML_FORMAT + " TEXT,"
            + RX_PAD + " TEXT,"
            + DOCTOR_IMPRESSION_PAD + " TEXT,"
            + PLAN_PAD + " TEXT,"
            + PRINT_RX_PAD + " TEXT,"
            + PRINT_DOCTOR_IMPRESSION_PAD + " TEXT,"
            + PRINT_HEADER + " TEXT,"
            + PRINT_PLAN_PAD + " TEXT,"
            + PT_CASE_ID + " INTEGER,"
            + CLINIC_ID + " INTEGER,"
            + DOCTOR_ID + " INTEGER,"
            + TORVOVEL_VISITED_ON + " TEXT,"

            + SURGERY_PLAN_PAD + " TEXT,"
            + PROCEDURE_PLAN_PAD + " TEXT,"
            + PROCEDURE_NOTES_PAD + " TEXT,"
            + SURGERY_NOTES_PAD + " TEXT,"
            + INVESTIGATION_OB_PAD + " TEXT,"
            + CHEMO_PAD + " TEXT,"
            + RADIOTHERAPHY_PAD + " TEXT,"
            + INVESTIGATION_PAD + " TEXT,"
            + REFRACTION_PAD + " TEXT,"
            + PRINT_SURGERY_PLAN_PAD + " TEXT,"
            + PRINT_PROCEDURE_PLAN_PAD + " TEXT,"
            + PRINT_PROCEDURE_NOTES_PAD + " TEXT,"
            + PRINT_SURGERY_NOTES_PAD + " TEXT,"
            + PRINT_INVESTIGATION_OB_PAD + " TEXT,"
            + PRINT_CHEMO_PAD + " TEXT,"
            + PRINT_RADIOTHERAPHY_PAD + " TEXT,"
            + PRINT_INVESTIGATION_PAD + " TEXT,"
            + PRINT_REFRACTION_PAD + " TEXT,"
            + VITALS_XML + " TEXT,"
            + TORVOVEL_VISITED_ON_UTC + " LONG,"
            + LAST_SYNC_TIME_FROM_SERVER + " LONG,"
            + VISIT_TYPE + " TEXT,"
            + DOCTOR_NAME + " TEXT,"
            + CLINIC_NAME + " TEXT,"
            + SPECIALITY_ID + " INTEGER,"
            + REMARK+" TEXT,"
            +DISPLAY_RECORD_JSON+" TEXT,"
            + KEY_STATUS + " INTEGER,"
            + CREATED_BY_ID + " INTEGER,"
            + CREATED_BY_NAME + " TEXT"
            + ")";

    /**
     * Assigns sixteen fields, with name going to patientName; every other field stays null. Eleven
     * of the parameters are Strings in a row, and printHeader comes before printRxPad, so swapped
     * arguments compile silently and land in the wrong pad.
     */
    public PtVisit(String dateUpdated, String dateCreated, String name, Integer patientSqlLiteId, Integer patientId,
                   Integer torvovelId, Integer  torvovelVisitId, String visitDatajsonFormat, String visitDataXmlFormat,
                   String rxPad, String docPad, String planPad, String printHeader, String printRxPad, String printDocPad,
                 String printPlanPad) {
        this.dateUpdated = dateUpdated;
        this.dateCreated = dateCreated;
        this.patientName = name;
        this.patientSqlLiteId = patientSqlLiteId;
        this.patientId = patientId;
        this.torvovelId = torvovelId;
        this.torvovelVisitId = torvovelVisitId;
        this.visitDatajsonFormat = visitDatajsonFormat;
        this.visitDataXmlFormat = visitDataXmlFormat;
        this.rxPad=rxPad;
        this.docPad=docPad;
        this.planPad=planPad;
        this.printHeader=printHeader;
        this.printRxPad=printRxPad;
        this.printDocPad=printDocPad;
        this.printPlanPad=printPlanPad;
    }

    /**
     * Leaves every field null, including the boxed numbers and the selected flag.
     */
    public PtVisit() {

    }

    // Getter and Setter method of all parameters

    public String getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(String dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public Integer getPatientSqlLiteId() {
        return patientSqlLiteId;
    }

    public void setPatientSqlLiteId(Integer patientSqlLiteId) {
        this.patientSqlLiteId = patientSqlLiteId;
    }

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public Integer getTorvovelId() {
        return torvovelId;
    }

    public void setTorvovelId(Integer torvovelId) {
        this.torvovelId = torvovelId;
    }

    public Integer getTorvovelVisitId() {
        return torvovelVisitId;
    }

    public void setTorvovelVisitId(Integer torvovelVisitId) {
        this.torvovelVisitId = torvovelVisitId;
    }

    public String getVisitDatajsonFormat() {
        return visitDatajsonFormat;
    }

    public void setVisitDatajsonFormat(String visitDatajsonFormat) {
        this.visitDatajsonFormat = visitDatajsonFormat;
    }

    public String getVisitDataXmlFormat() {
        return visitDataXmlFormat;
    }

    public void setVisitDataXmlFormat(String visitDataXmlFormat) {
        this.visitDataXmlFormat = visitDataXmlFormat;
    }

    public String getRxPad() {
        return rxPad;
    }

    public void setRxPad(String rxPad) {
        this.rxPad = rxPad;
    }

    public String getDocPad() {
        return docPad;
    }

    public void setDocPad(String docPad) {
        this.docPad = docPad;
    }

    public String getPlanPad() {
        return planPad;
    }

    public void setPlanPad(String planPad) {
        this.planPad = planPad;
    }

    public String getPrintRxPad() {
        return printRxPad;
    }

    public void setPrintRxPad(String printRxPad) {
        this.printRxPad = printRxPad;
    }

    public String getPrintDocPad() {
        return printDocPad;
    }

    public void setPrintDocPad(String printDocPad) {
        this.printDocPad = printDocPad;
    }

    public String getPrintPlanPad() {
        return printPlanPad;
    }

    public void setPrintPlanPad(String printPlanPad) {
        this.printPlanPad = printPlanPad;
    }

    public String getPrintHeader() {
        return printHeader;
    }

    public void setPrintHeader(String printHeader) {
        this.printHeader = printHeader;
    }

    public Integer getSqlLiteID() {
        return sqlLiteID;
    }

    public void setSqlLiteID(Integer sqlLiteID) {
        this.sqlLiteID = sqlLiteID;
    }

    public Integer getSqlLiteVisitID() {
        return sqlLiteVisitID;
    }

    public void setSqlLiteVisitID(Integer sqlLiteVisitID) {
        this.sqlLiteVisitID = sqlLiteVisitID;
    }

    public Integer getPtCaseID() {
        return ptCaseID;
    }

    public void setPtCaseID(Integer ptCaseID) {
        this.ptCaseID = ptCaseID;
    }

    public String getDateOfVisit() {
        return dateOfVisit;
    }

    public void setDateOfVisit(String dateOfVisit) {
        this.dateOfVisit = dateOfVisit;
    }

    public Integer getMaxPatientVisitID() {
        return maxPatientVisitID;
    }

    public void setMaxPatientVisitID(Integer maxPatientVisitID) {
        this.maxPatientVisitID = maxPatientVisitID;
    }

    public Integer getDoctoID() {
        return doctoID;
    }

    public void setDoctoID(Integer doctoID) {
        this.doctoID = doctoID;
    }

    public Integer getClinicID() {
        return clinicID;
    }

    public void setClinicID(Integer clinicID) {
        this.clinicID = clinicID;
    }

    public String getSurgeryPlanPad() {
        return surgeryPlanPad;
    }

    public void setSurgeryPlanPad(String surgeryPlanPad) {
        this.surgeryPlanPad = surgeryPlanPad;
    }

    public String getProcedurePlanPad() {
        return procedurePlanPad;
    }

    public void setProcedurePlanPad(String procedurePlanPad) {
        this.procedurePlanPad = procedurePlanPad;
    }

    public String getProcedureNotePad() {
        return procedureNotePad;
    }

    public void setProcedureNotePad(String procedureNotePad) {
        this.procedureNotePad = procedureNotePad;
    }

    public String getSurgeryNotePad() {
        return surgeryNotePad;
    }

    public void setSurgeryNotePad(String surgeryNotePad) {
        this.surgeryNotePad = surgeryNotePad;
    }

    public String getInvesObPad() {
        return invesObPad;
    }

    public void setInvesObPad(String invesObPad) {
        this.invesObPad = invesObPad;
    }

    public String getChemoPad() {
        return chemoPad;
    }

    public void setChemoPad(String chemoPad) {
        this.chemoPad = chemoPad;
    }

    public String getRadioTheraphyPad() {
        return radioTheraphyPad;
    }

    public void setRadioTheraphyPad(String radioTheraphyPad) {
        this.radioTheraphyPad = radioTheraphyPad;
    }

    public String getInvestigationPad() {
        return investigationPad;
    }

    public void setInvestigationPad(String investigationPad) {
        this.investigationPad = investigationPad;
    }

    public String getRefractionPad() {
        return refractionPad;
    }

    public void setRefractionPad(String refractionPad) {
        this.refractionPad = refractionPad;
    }

    public String getPrintSurgeryPlanPad() {
        return printSurgeryPlanPad;
    }

    public void setPrintSurgeryPlanPad(String printSurgeryPlanPad) {
        this.printSurgeryPlanPad = printSurgeryPlanPad;
    }

    public String getPrintProcedurePlanPad() {
        return printProcedurePlanPad;
    }

    public void setPrintProcedurePlanPad(String printProcedurePlanPad) {
        this.printProcedurePlanPad = printProcedurePlanPad;
    }

    public String getPrintProcedureNotePad() {
        return printProcedureNotePad;
    }

    public void setPrintProcedureNotePad(String printProcedureNotePad) {
        this.printProcedureNotePad = printProcedureNotePad;
    }

    public String getPrintSurgeryNotePad() {
        return printSurgeryNotePad;
    }

    public void setPrintSurgeryNotePad(String printSurgeryNotePad) {
        this.printSurgeryNotePad = printSurgeryNotePad;
    }

    public String getPrintInvesObPad() {
        return printInvesObPad;
    }

    public void setPrintInvesObPad(String printInvesObPad) {
        this.printInvesObPad = printInvesObPad;
    }

    public String getPrintChemoPad() {
        return printChemoPad;
    }

    public void setPrintChemoPad(String printChemoPad) {
        this.printChemoPad = printChemoPad;
    }

    public String getPrintRadioTheraphyPad() {
        return printRadioTheraphyPad;
    }

    public void setPrintRadioTheraphyPad(String printRadioTheraphyPad) {
        this.printRadioTheraphyPad = printRadioTheraphyPad;
    }

    public String getPrintInvestigationPad() {
        return printInvestigationPad;
    }

    public void setPrintInvestigationPad(String printInvestigationPad) {
        this.printInvestigationPad = printInvestigationPad;
    }

    public String getPrintRefractionPad() {
        return printRefractionPad;
    }

    public void setPrintRefractionPad(String printRefractionPad) {
        this.printRefractionPad = printRefractionPad;
    }

    public String getVitalXml() {
        return vitalXml;
    }

    public void setVitalXml(String vitalXml) {
        this.vitalXml = vitalXml;
    }

    /**
     * This may return null when no sync time was set. Callers that need a primitive must check for
     * null before unboxing.
     */
    public Long getLastSyncTimeFromServer() {
        return lastSyncTimeFromServer;
    }

    public void setLastSyncTimeFromServer(Long lastSyncTimeFromServer) {
        this.lastSyncTimeFromServer = lastSyncTimeFromServer;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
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

    // End of Getter and Setter method

    // Fetches the nolegacy and draft visits of a patient, newest first

    public static ArrayList<PatientEntity> getAllVisitFromDBAgainstPatientSqlLiteID(Integer patientID, SQLiteDatabase sqLiteDatabase) {
        // patientID is bound as a selection argument below, so it must not be null, or toString
        // throws before the query runs. Despite the method name, the match is on the PATIENT_ID
        // column.
        String selectQuery = null;
        Cursor cursorVisitData;
        // LIKE with '%' on both sides matches the word anywhere in visit_type, and SQLite's LIKE
        // ignores ASCII case. For example, "Draft-2" and "nolegacy_opd" both match, while a
        // Discharge-only type does not.
        selectQuery = PtVisit.PATIENT_ID + "=? AND ("+PtVisit.VISIT_TYPE+" LIKE"+" '%nolegacy%' OR "+ PtVisit.VISIT_TYPE+" LIKE"+" '%draft%') ";
        // DATE_CREATED is a TEXT column, so the DESC sort compares strings. Values with the same
        // number of digits, such as millisecond timestamps written as text, come out newest first.
        cursorVisitData = sqLiteDatabase.query(PT_VISIT_TABLE, /* Table Name */
                new String[]{
                        ID,
                        VISIT_DATA_STRING_FORMAT,
                        PATIENT_ID,
                        TORVOVEL_ID,
                        PT_CASE_ID,
                        TORVOVEL_VISIT_ID,
                        TORVOVEL_VISITED_ON,
                        PATIENT_SQL_LITE_ID,
                        VISIT_TYPE,
		    		DOCTOR_NAME,
		    		CLINIC_NAME
                },  /* Column to select */
                selectQuery, /* Selection */
                new String[]{patientID.toString()}, /* Selection Args */
                null, /* Group by clause */
                null, /* Having Class */
                DATE_CREATED + " DESC", /* Sort Order */
                null); /* Limit result */
        // The result of this first move is not used. The do-while below calls moveToFirst again,
        // and that call decides whether there is any row, so an empty result yields an empty list.
        if (cursorVisitData != null) {
            cursorVisitData.moveToFirst();
        }
        ArrayList<PatientEntity> updateVisitData = new ArrayList<PatientEntity>();

        if (cursorVisitData.moveToFirst()) {
            do {
                // Every column read in this loop is in the projection above. A new read must add
                // its column there too, or getColumnIndex returns -1.
                String visitString = cursorVisitData
                        .getString(cursorVisitData.getColumnIndex(VISIT_DATA_STRING_FORMAT));
                String visitID = cursorVisitData.getString(cursorVisitData
                        .getColumnIndex(ID));
                String patientID1 = cursorVisitData.getString(cursorVisitData
                        .getColumnIndex(PATIENT_ID));
                String caseID = cursorVisitData.getString(cursorVisitData
                        .getColumnIndex(PT_CASE_ID));
                String torvovelVisitID = cursorVisitData
                        .getString(cursorVisitData
                                .getColumnIndex(TORVOVEL_VISIT_ID));

                String torvovelVisitedOn = cursorVisitData
                        .getString(cursorVisitData
                                .getColumnIndex(TORVOVEL_VISITED_ON));
                String visitType = cursorVisitData
                        .getString(cursorVisitData
                                .getColumnIndex(VISIT_TYPE));

                String doctorName= cursorVisitData
                        .getString(cursorVisitData
                                .getColumnIndex(DOCTOR_NAME));
                String clinicName=cursorVisitData
                        .getString(cursorVisitData
                                .getColumnIndex(CLINIC_NAME));

                // ts stays null when parsing fails. The date then passes through unchanged, as the
                // setDateOfVisit call below shows.
                Timestamp ts=null;
                try {
                    // The stored visit date is parsed and formatted again with the same
                    // ConstantDef format before it is set on the entity; a date that does not
                    // parse is set as stored.
                    ts = new Timestamp(ConstantDef.simpleFormatddMMMyyyyHHmm.parse(torvovelVisitedOn).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                PatientEntity patientEntity = new PatientEntity();
                patientEntity.setVisitDatajsonFormat(visitString);
                // _id is declared NOT NULL, so this parse always gets digits. The same id is
                // stored twice, once as a long and once as an int, for the two setters that
                // PatientEntity exposes.
                patientEntity.setSqlLiteID(Long.parseLong(visitID));
                patientEntity.setSqlLiteVisitID(Integer.parseInt(visitID));
                // The selection required patient_id to equal the argument, so this value is never
                // NULL here and parseInt gets the same digits that were passed in.
                patientEntity.setPatientID(Integer.parseInt(patientID1));
                // NULL case and server visit ids are left unset on the entity instead of being
                // parsed, since parseInt rejects a null string.
                if (caseID != null)
                    patientEntity.setPtCaseID(Integer.parseInt(caseID));
                if (torvovelVisitID != null)
                    patientEntity.setTorvovelVisitId(Integer.parseInt(torvovelVisitID));
                patientEntity.setVisitType(visitType);
                patientEntity.setDoctorName(doctorName);
                patientEntity.setClinicName(clinicName);
                patientEntity.setDateOfVisit(ts != null ? ConstantDef.simpleFormatddMMMyyyyHHmm.format(ts) : torvovelVisitedOn);
                updateVisitData.add(patientEntity);

            } while (cursorVisitData.moveToNext());
        }
        // The entities hold only copied strings and numbers, so closing the cursor here does not
        // affect the returned list.
        cursorVisitData.close();
        return updateVisitData;
    }

    /**
     * MAX is an aggregate, so the cursor always has exactly one row, positioned on return. That
     * row holds NULL when the patient has no visits, and the caller must close the cursor.
     */
    public static Cursor getPatientMaximumVisitID(Integer patientID, SQLiteDatabase sqLiteDatabase) throws SQLException {
        Cursor cursor = null;
        // patientID is joined into the SQL text. A null Integer becomes the word null, so
        // "patient_id=null" matches nothing and the single row is NULL.
        String query = "select MAX(" + TORVOVEL_VISIT_ID + ") from "
                + PT_VISIT_TABLE
                + " where " + PATIENT_ID + "=" + patientID;
        cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        return cursor;
    }

    /**
     * Returns the smallest TORVOVEL_VISITED_ON_UTC, not a visit id, with the same single-row and
     * NULL rules as getPatientMaximumVisitID.
     */
    public static Cursor getPatientMinimumVisitID(Integer patientID, SQLiteDatabase sqLiteDatabase) throws SQLException {
        Cursor cursor = null;
        // Logs the patient id at error level on every call. A null patientID logs "null" and still
        // runs the query.
        Log.e("patientID", "" + patientID);
        String query = "select MIN(" + TORVOVEL_VISITED_ON_UTC + ") from "
                + PT_VISIT_TABLE
                + " where " + PATIENT_ID + "=" + patientID;
        cursor = sqLiteDatabase.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }

        // Reads column 0 of the single aggregate row, which always exists. A patient with no rows
        // therefore logs "null" instead of failing.
        Log.e("Min Torvovel Visit ID:::",""+cursor.getString(0));

        return cursor;
    }

    /**
     * Maps a local _id to its TORVOVEL_VISIT_ID. The cursor is empty when the _id does not exist,
     * and the caller must close it.
     */
    public static Cursor getPatientServerVisitAgainstSqlLiteIDb(Integer sqlLiteID, SQLiteDatabase sqLiteDatabase) throws SQLException {
        // The _id equality can match at most one row, since _id is the primary key. sqlLiteID must
        // not be null, or toString throws before the query.
        Cursor cursor1 = sqLiteDatabase.query(PT_VISIT_TABLE, /* table */
                new String[]{PtVisit.TORVOVEL_VISIT_ID},  /* column */
                PtVisit.ID + "=?"/* where */, new String[]{sqlLiteID.toString()}/* conditional value */,
                null, null/* group by */, null, null);

        // On an empty cursor, moveToFirst returns false and leaves the cursor unpositioned.
        // Callers must check getCount or the move result before reading column 0.
        if (cursor1 != null) {
            cursor1.moveToFirst();
        }

        return cursor1;
    }

    /**
     * Maps TORVOVEL_VISIT_ID to the local _id across all doctors, so more than one row can come
     * back; only the first is positioned.
     */
    public static Cursor getPatientVisitSqlLiteFromDb(Integer torvovelVisitID, SQLiteDatabase sqLiteDatabase) throws SQLException {
        // A null torvovelVisitID throws NullPointerException at toString before any query runs.
        // Rows inserted without a server visit id hold NULL there and are never matched.
        Cursor cursor = sqLiteDatabase.query(PT_VISIT_TABLE, new String[]{PtVisit.ID}, PtVisit.TORVOVEL_VISIT_ID + "=?",
                new String[]{torvovelVisitID.toString()}, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Builds one ContentValues from both inputs and inserts it unless a row with the same server
     * visit id already exists. It returns the new row id, 0 when the row was skipped as existing,
     * or -1 when SQLiteDatabase.insert fails, since insert reports failure by return value instead
     * of throwing.
     */
    public static long persisitPatientVisitSummary(PtVisitSummary ptVisitSummary, PatientEntity patientEntity, SQLiteDatabase sqLiteDatabase, long lastSyncTimeFromServer, boolean lastSyncTime) {
        // Stays 0 when the visit already exists, so callers can tell a skipped insert (0) from a
        // failed one (-1).
        long insertedRowID = 0;
        boolean visitIsExist = false;
        Cursor cursor;
        ContentValues newValues = new ContentValues();

        // Existence is checked on TORVOVEL_VISIT_ID alone, for any doctor, unlike ifPtVisitExist. A
        // null or 0 visit id skips the check and always inserts a new row.
        if (patientEntity.getTorvovelVisitId() != null
                && patientEntity.getTorvovelVisitId() != 0) {
            cursor = sqLiteDatabase.rawQuery(
                    "select _ID from "
                            + PT_VISIT_TABLE
                            + " where TORVOVEL_VISIT_ID="
                            + patientEntity.getTorvovelVisitId(), null);
            if (cursor != null && cursor.getCount() > 0) {
                visitIsExist = true;
            }
            if (cursor != null) cursor.close();
        }

        // Each column that no put below sets, such as vital_xml, remark, status, speciaity_id and
        // display_record_json, is stored as NULL, because the table declares no defaults.
        if (!visitIsExist) {
            newValues.put(DATE_CREATED, ptVisitSummary.getDateCreated());
            newValues.put(DATE_UPDATED, ptVisitSummary.getDateUpdated());

            // The registration date replaces both summary dates when present. For example, a
            // summary date "1000" with a registration date "900" stores "900" in both date_created
            // and date_updated.
            if (patientEntity.getRegistrationDateUTC() != null) {
                newValues.put(DATE_CREATED, patientEntity.getRegistrationDateUTC());
                newValues.put(DATE_UPDATED, patientEntity.getRegistrationDateUTC());
            }
            // Summary values are put first. The patientEntity values put afterwards under the same
            // keys replace them, because ContentValues keeps only the last value for a key.
            newValues.put(PATIENT_ID, ptVisitSummary.getPatientId());
            newValues.put(CLINIC_ID, ptVisitSummary.getClinicId());
            newValues.put(DOCTOR_ID, ptVisitSummary.getDoctorId());
            newValues.put(TORVOVEL_ID, ptVisitSummary.getTorvovelId());
            newValues.put(TORVOVEL_VISIT_ID, patientEntity.getTorvovelVisitId());
            // The visit date comes from the entity's dateOfVisit, not from the summary, and is
            // stored as text exactly as given.
            newValues.put(TORVOVEL_VISITED_ON, patientEntity.getDateOfVisit());
            newValues.put(VISIT_DATA_XML_FORMAT, ptVisitSummary.getVisitDataXmlFormat());
            newValues.put(NAME, ptVisitSummary.getPatientName());
            newValues.put(PATIENT_SQL_LITE_ID, ptVisitSummary.getPatientSqlLiteId());
            newValues.put(VISIT_DATA_STRING_FORMAT, ptVisitSummary.getVisitDatajsonFormat());
            newValues.put(RX_PAD, ptVisitSummary.getRxPad());
            newValues.put(DOCTOR_IMPRESSION_PAD, ptVisitSummary.getDocPad());
            newValues.put(PLAN_PAD, ptVisitSummary.getPlanPad());
            newValues.put(PRINT_RX_PAD, ptVisitSummary.getPrintRxPad());
            newValues.put(PRINT_DOCTOR_IMPRESSION_PAD, ptVisitSummary.getDocPad());
            newValues.put(PRINT_HEADER, ptVisitSummary.getPrintHeader());
            newValues.put(PRINT_PLAN_PAD, ptVisitSummary.getPrintPlanPad());
            newValues.put(PT_CASE_ID, ptVisitSummary.getPtcaseId());
            // These six puts override the summary's RX_PAD, DOCTOR_IMPRESSION_PAD, PLAN_PAD,
            // PRINT_RX_PAD, PRINT_DOCTOR_IMPRESSION_PAD and PRINT_HEADER, even when the entity's
            // value is null. PRINT_PLAN_PAD is not repeated, so it keeps the summary's value.
            newValues.put(RX_PAD, patientEntity.getRxPad());
            newValues.put(DOCTOR_IMPRESSION_PAD, patientEntity.getDocPad());
            newValues.put(PLAN_PAD, patientEntity.getPlanPad());
            newValues.put(PRINT_RX_PAD, patientEntity.getPrintRxPad());
            newValues.put(PRINT_DOCTOR_IMPRESSION_PAD, patientEntity.getPrintDocPad());
            newValues.put(PRINT_HEADER, patientEntity.getPrintHeader());
            // The remaining pads are taken only from patientEntity, so a null getter leaves that
            // column NULL.
            newValues.put(SURGERY_PLAN_PAD, patientEntity.getSurgeryPlanPad());
            newValues.put(PROCEDURE_PLAN_PAD, patientEntity.getProcedurePlanPad());
            newValues.put(PROCEDURE_NOTES_PAD, patientEntity.getProcedureNotePad());
            newValues.put(SURGERY_NOTES_PAD, patientEntity.getSurgeryNotePad());
            newValues.put(INVESTIGATION_OB_PAD, patientEntity.getInvesObPad());
            newValues.put(CHEMO_PAD, patientEntity.getChemoPad());
            newValues.put(RADIOTHERAPHY_PAD, patientEntity.getRadioTheraphyPad());
            newValues.put(INVESTIGATION_PAD, patientEntity.getInvestigationPad());
            newValues.put(REFRACTION_PAD, patientEntity.getRefractionPad());
            newValues.put(PRINT_SURGERY_PLAN_PAD, patientEntity.getPrintSurgeryPlanPad());
            newValues.put(PRINT_PROCEDURE_PLAN_PAD, patientEntity.getPrintProcedurePlanPad());
            newValues.put(PRINT_PROCEDURE_NOTES_PAD, patientEntity.getPrintProcedureNotePad());
            newValues.put(PRINT_SURGERY_NOTES_PAD, patientEntity.getPrintSurgeryNotePad());
            newValues.put(PRINT_INVESTIGATION_OB_PAD, patientEntity.getPrintInvesObPad());
            newValues.put(PRINT_CHEMO_PAD, patientEntity.getPrintChemoPad());
            newValues.put(PRINT_RADIOTHERAPHY_PAD, patientEntity.getPrintRadioTheraphyPad());
            newValues.put(PRINT_INVESTIGATION_PAD, patientEntity.getPrintInvestigationPad());
            newValues.put(PRINT_REFRACTION_PAD, patientEntity.getPrintRefractionPad());
            // A non-null getRegistrationDateUTC must hold a numeric string; a non-numeric
            // value throws here, before the insert. A null leaves the column NULL.
            if (patientEntity.getRegistrationDateUTC() != null)
                newValues.put(TORVOVEL_VISITED_ON_UTC, Long.parseLong(patientEntity.getRegistrationDateUTC()));
            // Visit type, doctor name and clinic name come only from the entity. These are the
            // values that the visit_type LIKE filters and the display queries later read.
            newValues.put(VISIT_TYPE, patientEntity.getVisitType());
            newValues.put(DOCTOR_NAME, patientEntity.getDoctorName());
            newValues.put(CLINIC_NAME, patientEntity.getClinicName());
            // When the flag is false, last_sync_time_server stays NULL for this row, so the row
            // does not count in getLastSyncDateTimeForPatient.
            if (lastSyncTime)
                newValues.put(LAST_SYNC_TIME_FROM_SERVER, lastSyncTimeFromServer);

            // No transaction wraps the existence check and this insert. Two callers inserting the
            // same new visit id at once could both pass the check.
            insertedRowID = sqLiteDatabase.insert(PT_VISIT_TABLE, null, newValues);

            Log.e("insertedRowID1", "" + insertedRowID);
        }

        return insertedRowID;

    }

    /**
     * Looks a visit up by local _id, which is unique, so the returned list holds zero or one
     * entity. sqliteID must not be null, because the log call below calls toString on it.
     */
    public static ArrayList<PatientEntity> fetchOfflineVisitDetail(Integer sqliteID, SQLiteDatabase sqLiteDatabase) {
        Log.e("SqlLiteVisitID pt visit",sqliteID.toString());

        // The SELECT list is written with literal column names rather than the constants. Every
        // name read in the loop must appear here, or its getColumnIndex returns -1.
        String query = "SELECT _id , date_created , rx_pad , print_rx_pad , doc_pad , vital_xml , doctor_name , clinic_name , chemo_pad , print_radiotheraphy_pad , speciaity_id , plan_pad , surgery_note_pad , print_procedure_note_pad FROM "
                + PtVisit.PT_VISIT_TABLE
                + " WHERE "
                + PtVisit.ID
                + "=" + sqliteID;

        // sqliteID is joined into the SQL as a number. The cursor is closed at the end of this
        // method.
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        ArrayList<PatientEntity> vitalVOs = new ArrayList<PatientEntity>();
        // The loop runs at most once, since _id matches one row or none. A missing id gives an
        // empty list.
        if (cursor.moveToFirst()) {
            do {
                String sqlLiteVisitID = cursor.getString(cursor.getColumnIndex(PtVisit.ID));
                String rxPadXML = cursor.getString(cursor.getColumnIndex(PtVisit.RX_PAD));
                String PrintRxPadXML = cursor.getString(cursor.getColumnIndex(PtVisit.PRINT_RX_PAD));
                String docImpXML = cursor.getString(cursor.getColumnIndex(PtVisit.DOCTOR_IMPRESSION_PAD));
                String patientVisitDate = cursor.getString(cursor.getColumnIndex(PtVisit.DATE_CREATED));
                String vitalXML = cursor.getString(cursor.getColumnIndex(PtVisit.VITALS_XML));
                String doctorName = cursor.getString(cursor.getColumnIndex(PtVisit.DOCTOR_NAME));
                String clinicName = cursor.getString(cursor.getColumnIndex(PtVisit.CLINIC_NAME));
                String chemoString = cursor.getString(cursor.getColumnIndex(PtVisit.CHEMO_PAD));
                String printRadiotherapyPad = cursor.getString(cursor.getColumnIndex(PtVisit.PRINT_RADIOTHERAPHY_PAD));
                String speciality_id=cursor.getString(cursor.getColumnIndex(PtVisit.SPECIALITY_ID));
                String notePad=cursor.getString(cursor.getColumnIndex(PtVisit.PLAN_PAD));
                String surgeryNotePad=cursor.getString(cursor.getColumnIndex(PtVisit.SURGERY_NOTES_PAD));
                String procedureNotePad=cursor.getString(cursor.getColumnIndex(PtVisit.PRINT_PROCEDURE_NOTES_PAD));
                //Pad Values
                PatientEntity patientEntity = new PatientEntity();
                patientEntity.setSqlLiteVisitID(Integer.parseInt(sqlLiteVisitID));
                // The visit date set here is the raw date_created value, not torvovel_visited_on,
                // so its format is whatever persisitPatientVisitSummary stored.
                patientEntity.setDateOfVisit(patientVisitDate);
                // These three calls go through the PatientEntity class, not the new instance, so
                // they are static. Their values are not tied to the entity returned in the list.
                PatientEntity.setRxPadXml(rxPadXML);
                patientEntity.setPrintRxPad(PrintRxPadXML);
                PatientEntity.setDocImpXml(docImpXML);
                PatientEntity.setVITAL_PAD_XML(vitalXML);
                patientEntity.setChemoPad(chemoString);
                patientEntity.setPrintRadioTheraphyPad(printRadiotherapyPad);
                patientEntity.setDoctorName(doctorName);
                patientEntity.setClinicName(clinicName);
                // A non-NULL speciaity_id must hold a number for parseInt to succeed.
                if (speciality_id != null)
                    patientEntity.setSpecialityId(Integer.parseInt(speciality_id));
                patientEntity.setPlanPad(notePad);
                patientEntity.setSurgeryNotePad(surgeryNotePad);
                patientEntity.setPrintProcedureNotePad(procedureNotePad);
                // The entity is added whether or not any pad column was NULL; NULL pads simply
                // stay null on it.
                vitalVOs.add(patientEntity);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return vitalVOs;
    }

    /**
     * Returns the newest stored server sync time for a patient, or 0 when the patient has no rows
     * or every row's value is NULL. For example, rows holding 5000, NULL and 7000 return 7000.
     */
    public static long getLastSyncDateTimeForPatient(int patientId, SQLiteDatabase sqLiteDatabase)
    {
        // patientId is a primitive int, so the concatenation always yields a plain number.
        String query = "SELECT MAX("+PtVisit.LAST_SYNC_TIME_FROM_SERVER+") FROM "+PtVisit.PT_VISIT_TABLE+" WHERE "+PtVisit.PATIENT_ID+"="+patientId;
        Cursor lastSyncTimeCursor = sqLiteDatabase.rawQuery(query, null);
        long lastSync = 0;
        // An aggregate query returns one row even over zero matches, so this test mainly guards
        // against a null cursor; the NULL check inside does the real work.
        if(lastSyncTimeCursor != null && lastSyncTimeCursor.getCount() > 0){
            lastSyncTimeCursor.moveToFirst();
            // getString returns the number as decimal text, which parseLong reads back into a
            // long.
            if(lastSyncTimeCursor.getString(0) != null){
                lastSync = Long.parseLong(lastSyncTimeCursor.getString(0));
            }
        }
        if (lastSyncTimeCursor != null) lastSyncTimeCursor.close();
        return lastSync;
    }



    /**
     * Checks for a visit that matches both the server visit id and the doctor. A null or 0 id
     * returns false without querying.
     */
    public static boolean ifPtVisitExist(Integer torvovelVisitID,int doctorId, SQLiteDatabase database) {
        if (torvovelVisitID != null && torvovelVisitID != 0) {
            Cursor visitCursor = database.rawQuery(
                    Q_FIND_EXIST_VISIT,
                    new String[]{
                            torvovelVisitID.toString()
                            ,String.valueOf(doctorId)});
            boolean exists = false;
            // getCount is 0 when nothing matches, and exists then stays false.
            if (visitCursor != null && visitCursor.getCount() > 0) {
                visitCursor.moveToFirst();
                // Column 0 is the matched _id. AUTOINCREMENT ids start at 1, so any matched row
                // makes this true.
                exists = visitCursor.getInt(0) > 0;
            }
            if (visitCursor != null) visitCursor.close();
            return exists;
        }
        return false;
    }

    /**
     * Counts every visit of the patient, whatever its type, status or doctor. A null patientId
     * becomes "= null" in the SQL, which matches nothing, so the result is false.
     */
    public static boolean isVisitExist(Integer patientId, SQLiteDatabase sqliteDatabase){
        boolean isExist = false;
        int count = 0;
        // count(_id) returns one row holding 0 when nothing matches, so count stays 0 and the
        // method returns false.
        String query = "select count("+PtVisit.ID+")"+" from "+PtVisit.PT_VISIT_TABLE+" where "+PtVisit.PATIENT_ID+" = "+patientId;

        Cursor cursor = sqliteDatabase.rawQuery(query,null);
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }
        if (cursor != null) cursor.close();
        if(count > 0){
            isExist = true;
        }
        return isExist;
    }


    /**
     * Returns a cursor over all the patient's visits, with no visit_type filter, no order and no
     * moveToFirst. Its getCount gives the number of visits, and the caller must close it. Its
     * projection lacks remark, display_record_json and date_created, so parseCursor cannot read
     * it.
     */
    public static Cursor getCountForPatientVisit(Integer patientID, SQLiteDatabase sqLiteDatabase){

        Cursor cursorVisitData = sqLiteDatabase.query(PT_VISIT_TABLE, /* Table Name */
                new String[]{
                        ID,
                        VISIT_DATA_STRING_FORMAT,
                        PATIENT_ID,
                        TORVOVEL_ID,
                        PT_CASE_ID,
                        TORVOVEL_VISIT_ID,
                        TORVOVEL_VISITED_ON,
                        PATIENT_SQL_LITE_ID,
                        VISIT_TYPE,
                        DOCTOR_NAME,
                        CLINIC_NAME
                },  /* Column to select */
                PtVisit.PATIENT_ID + "=?", /* Selection */
                new String[]{patientID.toString()}, /* Selection Args */
                null, /* Group by clause */
                null, /* Having Class */
                null, /* Sort Order */
                null); /* Limit result */

        return cursorVisitData;
    }

    /**
     * Replaces the JSON on the row with this local _id. A null visitId throws at toString, and an
     * unknown id updates nothing.
     */
    public static void updateDisplayRecordsJson(Integer visitId,String displayRecordJson,SQLiteDatabase sqLiteDatabase)
    {
        ContentValues newValues = new ContentValues();
        newValues.put(PtVisit.DISPLAY_RECORD_JSON,displayRecordJson);
        int update = sqLiteDatabase.update(PtVisit.PT_VISIT_TABLE,newValues,
                PtVisit.ID +"=?",new String[]{visitId.toString()});
        // update returns the number of rows changed, so this prints 1 when the row existed and 0
        // otherwise.
        System.out.println("updatedRows::"+update);
    }

    /**
     * Never returns null. A missing row and a NULL column both come back as "", so callers cannot
     * tell those two cases apart.
     */
    public static String fetchDisplayRecordsJson(Integer id,SQLiteDatabase sqLiteDatabase)
    {
        String json="";
        String query = "SELECT " + PtVisit.DISPLAY_RECORD_JSON + " FROM " + PT_VISIT_TABLE
                +" WHERE "+PtVisit.ID+"="+id;
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        // moveToFirst is false when no row has this _id, and json then keeps its initial "".
        if (cursor != null && cursor.moveToFirst())
        {
            json=cursor.getString(cursor.getColumnIndex(PtVisit.DISPLAY_RECORD_JSON));
        }
        if (cursor != null) cursor.close();
        return json != null ? json : "";
    }

    public Integer getSpecialityId() {
        return specialityId;
    }
    public void setSpecialityId(Integer specialityId) {
        this.specialityId = specialityId;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }


    // Builds visit entities from the cursor, dropping the "Tags" and "Private Notes" summary entries
    public static ArrayList<PatientEntity> parseCursor(Cursor cursor, int patientId, Context context)
    {
        // Entities are added only for rows whose display JSON leaves at least one entry after
        // filtering, so this list can be shorter than the cursor.
        ArrayList<PatientEntity> patientEntities=new ArrayList<>();
        // A null or empty cursor returns an empty list. The cursor is closed at the end in every
        // non-null case, so the caller must not use it afterwards.
        if(cursor!=null && cursor.getCount()>0)
        {
            // The projection's column names are collected so that status and doctor_id can be read
            // only when present. The other columns read below must always be in the cursor, as in
            // the getVisitData family of queries.
            List<String> columns = Arrays.asList(cursor.getColumnNames());
            cursor.moveToFirst();
            do
            {
                PatientEntity patientEntity=new PatientEntity();
                patientEntity.setPtCaseID(cursor.getInt(cursor.getColumnIndex(PtVisit.PT_CASE_ID)));
                patientEntity.setTorvovelVisitId(cursor.getInt(cursor.getColumnIndex(TORVOVEL_VISIT_ID)));
                patientEntity.setVisitType(cursor.getString(cursor.getColumnIndex(VISIT_TYPE)));
                patientEntity.setDoctorName(cursor.getString(cursor.getColumnIndex(DOCTOR_NAME)));
                patientEntity.setClinicName(cursor.getString(cursor.getColumnIndex(CLINIC_NAME)));
                String remarks=cursor.getString(cursor.getColumnIndex(REMARK));
                // The match ignores case, so "healthradar" is also stored as remark "ptvisit". Any
                // other remark, or null, passes through unchanged.
                if(remarks != null && remarks.equalsIgnoreCase("HealthRADAR")) {
                    remarks="ptvisit";
                }
                patientEntity.setRemark(remarks);
                // contains compares names exactly, so the projection must use the same spelling as
                // KEY_STATUS and DOCTOR_ID for these optional reads to run.
                if(columns.contains(PtVisit.KEY_STATUS)){

                    patientEntity.setStatus(cursor.getInt(cursor.getColumnIndex(PtVisit.KEY_STATUS)));
                }
                if(columns.contains(PtVisit.DOCTOR_ID)){
                    patientEntity.setDoctorID(cursor.getInt(cursor.getColumnIndex(PtVisit.DOCTOR_ID)));
                }
                String displayJson=cursor.getString(cursor.getColumnIndex(DISPLAY_RECORD_JSON));
                ArrayList<CaseSummaryAdapterStatic> list=new ArrayList<>();
                // With no display JSON, list stays empty, and the size check further down drops
                // the row from the result.
                if(!TextUtils.isEmpty(displayJson))
                {
                    Gson gson=new Gson();
                    // Gson decodes the stored JSON back into summary entries. The two searches
                    // below each remove the first entry with a given name.
                    list=gson.fromJson(displayJson,new TypeToken<List<CaseSummaryAdapterStatic>>(){}.getType());
                    int index=-1;
                    // API 23 and below take the loop, because java.util.stream needs API 24. The
                    // loop matches "Tags" ignoring case, while the stream branch's indexOf needs
                    // the exact spelling, so "tags" is removed only on API 23 and below.
                    if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.M)
                    {
                        for(int i=0;i<list.size();i++)
                        {
                            if(list.get(i).getName().equalsIgnoreCase("Tags")) {
                                index=i;
                                break;
                            }
                        }
                    }
                    else {
                        List<String> names = list.stream().map(caseSummaryAdapterStatic -> caseSummaryAdapterStatic.getName()).collect(Collectors.toList());
                        index=names.indexOf("Tags");
                    }
                    // Only the first "Tags" entry goes. Removing it shifts later indices down by
                    // one, which is why the second search runs on the shortened list.
                    if(index!=-1)
                    {
                        list.remove(index);
                    }

                    // The reset is needed because the loop branch assigns index only on a match.
                    // Without it, the "Tags" position would be reused to remove an unrelated
                    // entry.
                    index=-1;
                    if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.M)
                    {
                        for(int i=0;i<list.size();i++)
                        {
                            if(list.get(i).getName().equalsIgnoreCase("Private Notes")) {
                                index=i;
                                break;
                            }
                        }
                    }
                    else {
                        List<String> names = list.stream().map(caseSummaryAdapterStatic -> caseSummaryAdapterStatic.getName()).collect(Collectors.toList());
                        index=names.indexOf("Private Notes");
                    }
                    // For example, [Vitals, Tags, Private Notes, Rx] becomes [Vitals, Private
                    // Notes, Rx], and then [Vitals, Rx], which has two entries, so the row is
                    // kept.
                    if(index!=-1)
                    {
                        list.remove(index);
                    }
                    // The filtered list is stored only when JSON was present; otherwise the entity
                    // keeps whatever default PatientEntity gives it.
                    patientEntity.setCaseSummaryAdapterStatics(list);
                }
                // date_created is stored as text, and getLong converts a string of digits to that
                // number, so millisecond text comes back as the same long.
                patientEntity.setCreated_on(cursor.getLong(cursor.getColumnIndex(DATE_CREATED)));
                patientEntity.setType("ptvisit");
                // Media is looked up by the patientId argument and TORVOVEL_VISIT_ID, not by the
                // local _id.
                List<MultiMediaVO> multiMediaVOS = MultiMediaVO.getUploadedImagesForVisit(patientId,cursor.getInt(cursor.getColumnIndex(TORVOVEL_VISIT_ID)),context);
                // Media is fetched for every row, but only rows whose summary list still has
                // entries are kept. For example, JSON holding only a Tags entry leaves an empty
                // list, and the row is dropped.
                if(list.size()>0) {
                    patientEntity.setMultiMediaVOArrayList(multiMediaVOS);
                    patientEntities.add(patientEntity);
                }
            }while (cursor.moveToNext());
        }
        // parseCursor owns the cursor from here on and closes it even when no entity was built.
        if (cursor != null) cursor.close();
        return patientEntities;
    }

    /**
     * Writes only TORVOVEL_VISIT_ID, on the row with this local _id.
     */
    public static void updateVisitId(int sqlLiteVisitID, int torvovelId,int docID, SQLiteDatabase sqLiteDatabase){
        ContentValues values=new ContentValues();
        values.put(PtVisit.TORVOVEL_VISIT_ID,torvovelId);
        values.put(PtVisit.TORVOVEL_VISIT_ID,torvovelId);
        // At most one row changes, since _id is unique. An unknown sqlLiteVisitID changes nothing,
        // and no result is returned.
        sqLiteDatabase.update(PtVisit.PT_VISIT_TABLE,values,PtVisit.ID+"=?",new String[]{String.valueOf(sqlLiteVisitID)});
    }
    /**
     * Sends the same single-column update through the ContentResolver to
     * PatientEntityContentProvider.PT_VISIT_CONTENT_URI, so the provider decides how the _id
     * selection is applied.
     */
    public static void updateVisitIdURI(int sqlLiteVisitID, int torvovelId,
                                        int docID, ContentResolver contentResolver){
        ContentValues values=new ContentValues();
        values.put(PtVisit.TORVOVEL_VISIT_ID,torvovelId);
        values.put(PtVisit.TORVOVEL_VISIT_ID,torvovelId);
        contentResolver.update(PatientEntityContentProvider.PT_VISIT_CONTENT_URI,values,PtVisit.ID+"=?",new String[]{String.valueOf(sqlLiteVisitID)});

    }

    /**
     * The flags pick one of three WHERE clauses. isANCClinic false keeps remark != 'ANC';
     * isANCClinic true without haveAccess keeps remark = 'ANC'; isANCClinic true with haveAccess
     * applies no remark filter. Each clause has five placeholders, bound in order: patient,
     * nolegacy, draft, Discharge, doctor. Under SQL rules, != 'ANC' also excludes rows whose
     * remark is NULL. The cursor is sorted oldest first, is not positioned, and has the columns
     * parseCursor needs.
     */
    public static Cursor getVisitData(int patientId, int doctorId, SQLiteDatabase sqLiteDatabase,boolean haveAccess,boolean isANCClinic){
        return sqLiteDatabase.query(
                PtVisit.PT_VISIT_TABLE, /* Table Name */
                new String[]{
                        PtVisit.PT_CASE_ID,
                        PtVisit.TORVOVEL_VISIT_ID,
                        PtVisit.TORVOVEL_VISITED_ON,
                        PtVisit.PATIENT_SQL_LITE_ID,
                        PtVisit.VISIT_TYPE,
                        PtVisit.DOCTOR_NAME,
                        PtVisit.CLINIC_NAME,
                        PtVisit.REMARK,
                        PtVisit.DISPLAY_RECORD_JSON,
                        PtVisit.DATE_CREATED,
                        PtVisit.KEY_STATUS,
                        PtVisit.DOCTOR_ID
                },  /* Column to select */
                isANCClinic==false?PtVisit.PATIENT_ID+" = ? AND ("+ PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%') AND "+PtVisit.DOCTOR_ID+" = ? AND "+PtVisit.REMARK+" != 'ANC'":
                        !haveAccess && isANCClinic?PtVisit.PATIENT_ID+" = ? AND ("+ PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                                PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                                PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%') AND "+PtVisit.DOCTOR_ID+" = ? AND "+PtVisit.REMARK+ " = 'ANC'":
                                PtVisit.PATIENT_ID+" = ? AND ("+ PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%') AND "+PtVisit.DOCTOR_ID+" = ?",
                new String[]{String.valueOf(patientId),"nolegacy","draft","Discharge",String.valueOf(doctorId)}, /* Selection Args */
                null, /* Group by clause */
                null, /* Having Class */
                PtVisit.DATE_CREATED+" ASC"); /* Sort Order */
    }
    /**
     * Returns every matching visit of the patient from any doctor whose remark equals "COVID
     * Vaccination" exactly. SQLite's = is case-sensitive by default, so "covid vaccination" is not
     * returned. There are five bound arguments, and the caller closes the cursor.
     */
    public static Cursor getCovidVaccinationData(int patientId,SQLiteDatabase sqLiteDatabase)
    {
        return sqLiteDatabase.query(
                PtVisit.PT_VISIT_TABLE, /* Table Name */
                new String[]{
                        PtVisit.PT_CASE_ID,
                        PtVisit.TORVOVEL_VISIT_ID,
                        PtVisit.TORVOVEL_VISITED_ON,
                        PtVisit.PATIENT_SQL_LITE_ID,
                        PtVisit.VISIT_TYPE,
                        PtVisit.DOCTOR_NAME,
                        PtVisit.CLINIC_NAME,
                        PtVisit.REMARK,
                        PtVisit.DISPLAY_RECORD_JSON,
                        PtVisit.DATE_CREATED,
                        PtVisit.KEY_STATUS,
                        PtVisit.DOCTOR_ID
                },  /* Column to select */
                 PtVisit.PATIENT_ID+" = ? AND ("+ PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%') AND "+PtVisit.REMARK+" = ?",
                new String[]{String.valueOf(patientId),"nolegacy","draft","Discharge","COVID Vaccination"}, /* Selection Args */
                null, /* Group by clause */
                null, /* Having Class */
                PtVisit.DATE_CREATED+" ASC"); /* Sort Order */
    }

    /**
     * Uses the same three-way clause and argument order as getVisitData, but sorts date_created
     * descending with limit "1". The result is the single newest matching visit for the patient
     * and doctor, or an empty cursor.
     */
    public static Cursor getLastVisitData(int patientId, int doctorId, SQLiteDatabase sqLiteDatabase,boolean haveAccess,boolean isANCClinic){
        return sqLiteDatabase.query(
                PtVisit.PT_VISIT_TABLE, /* Table Name */
                new String[]{
                        PtVisit.PT_CASE_ID,
                        PtVisit.TORVOVEL_VISIT_ID,
                        PtVisit.TORVOVEL_VISITED_ON,
                        PtVisit.PATIENT_SQL_LITE_ID,
                        PtVisit.VISIT_TYPE,
                        PtVisit.DOCTOR_NAME,
                        PtVisit.CLINIC_NAME,
                        PtVisit.REMARK,
                        PtVisit.DISPLAY_RECORD_JSON,
                        PtVisit.DATE_CREATED,
                        PtVisit.KEY_STATUS,
                        PtVisit.DOCTOR_ID
                },  /* Column to select */
                isANCClinic==false?PtVisit.PATIENT_ID+" = ? AND ("+ PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%') AND "+PtVisit.DOCTOR_ID+" = ? AND "+PtVisit.REMARK+" != 'ANC'":
                                !haveAccess && isANCClinic?PtVisit.PATIENT_ID+" = ? AND ("+ PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%') AND "+PtVisit.DOCTOR_ID+" = ? AND "+PtVisit.REMARK+ " = 'ANC'":
                                        PtVisit.PATIENT_ID+" = ? AND ("+ PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                                                PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                                                PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%') AND "+PtVisit.DOCTOR_ID+" = ?",
                new String[]{String.valueOf(patientId),"nolegacy","draft","Discharge",String.valueOf(doctorId)}, /* Selection Args */
                null, /* Group by clause */
                null, /* Having Class */
                PtVisit.DATE_CREATED+" DESC", /* Sort Order */
                "1");
    }

    /**
     * Looks the visit up by TORVOVEL_VISIT_ID with no doctor filter, so only four selection args are
     * passed. The ANC branches match getVisitData, and at most the newest matching row is
     * returned.
     */
    public static Cursor getVisitLastData(int visitId, SQLiteDatabase sqLiteDatabase,boolean haveAccess,boolean isANCClinic){
        // Rows inserted with no server visit id hold NULL there and are never found here;
        // getVisitDataUsingSqliteId finds them by local _id instead.
        return sqLiteDatabase.query(
                PtVisit.PT_VISIT_TABLE, /* Table Name */
                new String[]{
                        PtVisit.PT_CASE_ID,
                        PtVisit.TORVOVEL_VISIT_ID,
                        PtVisit.TORVOVEL_VISITED_ON,
                        PtVisit.PATIENT_SQL_LITE_ID,
                        PtVisit.VISIT_TYPE,
                        PtVisit.DOCTOR_NAME,
                        PtVisit.CLINIC_NAME,
                        PtVisit.REMARK,
                        PtVisit.DISPLAY_RECORD_JSON,
                        PtVisit.DATE_CREATED,
                        PtVisit.KEY_STATUS,
                        PtVisit.DOCTOR_ID
                },  /* Column to select */
                isANCClinic==false?PtVisit.TORVOVEL_VISIT_ID+" = ? AND ("+ PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%') AND "+" "+PtVisit.REMARK+" != 'ANC'":
                                (!haveAccess)&& isANCClinic?PtVisit.TORVOVEL_VISIT_ID+" = ? AND ("+ PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%') AND "+" "+PtVisit.REMARK+ " = 'ANC'":
                                        PtVisit.TORVOVEL_VISIT_ID+" = ? AND ("+ PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                                                PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                                                PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%')",
                new String[]{String.valueOf(visitId),"nolegacy","draft","Discharge"}, /* Selection Args */
                null, /* Group by clause */
                null, /* Having Class */
                PtVisit.DATE_CREATED+" DESC", /* Sort Order */
                "1");
    }

    /**
     * Matches the local _id, which is unique, so the sort and limit "1" do not change the result.
     * The row still has to pass the visit_type and ANC remark tests, and the cursor is returned
     * unpositioned.
     */
    public static Cursor getVisitDataUsingSqliteId(int sqLiteVisitID, SQLiteDatabase sqLiteDatabase,boolean haveAccess,boolean isANCClinic){
        return sqLiteDatabase.query(
                PtVisit.PT_VISIT_TABLE, /* Table Name */
                new String[]{
                        PtVisit.PT_CASE_ID,
                        PtVisit.TORVOVEL_VISIT_ID,
                        PtVisit.TORVOVEL_VISITED_ON,
                        PtVisit.PATIENT_SQL_LITE_ID,
                        PtVisit.VISIT_TYPE,
                        PtVisit.DOCTOR_NAME,
                        PtVisit.CLINIC_NAME,
                        PtVisit.REMARK,
                        PtVisit.DISPLAY_RECORD_JSON,
                        PtVisit.DATE_CREATED,
                        PtVisit.KEY_STATUS,
                        PtVisit.DOCTOR_ID
                },  /* Column to select */
                isANCClinic==false?PtVisit.ID+" = ? AND ("+ PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%') AND "+" "+PtVisit.REMARK+" != 'ANC'":
                                (!haveAccess)&& isANCClinic?PtVisit.ID+" = ? AND ("+ PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%') AND "+" "+PtVisit.REMARK+ " = 'ANC'":
                                        PtVisit.ID+" = ? AND ("+ PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                                                PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                                                PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%')",
                new String[]{String.valueOf(sqLiteVisitID),"nolegacy","draft","Discharge"}, /* Selection Args */
                null, /* Group by clause */
                null, /* Having Class */
                PtVisit.DATE_CREATED+" DESC", /* Sort Order */
                "1");
    }

    /**
     * Returns the largest server visit id for the patient and doctor among nolegacy, draft and
     * Discharge visits. The aggregate always yields one row, read by index 0, so the msg_time
     * alias does not affect the result.
     */
    public static int getLastVisit(int patientId, int doctorId, SQLiteDatabase sqLiteDatabase){
        // The patient and doctor ids are ints joined into the SQL. Only the three type words are
        // bound, and they fill the three placeholders in order.
        String maxVisitIdQuery="select max("+PtVisit.TORVOVEL_VISIT_ID+") as msg_time from "+PtVisit.PT_VISIT_TABLE+
                              " where "+PtVisit.PATIENT_ID+" = "+patientId+" AND "+PtVisit.DOCTOR_ID+" = "+doctorId+" AND ("+ PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%' OR "+
                        PtVisit.VISIT_TYPE+" like '%' "+"||?||"+"'%') limit 1";
        Cursor cursor=sqLiteDatabase.rawQuery(maxVisitIdQuery,new String[]{"nolegacy","draft","Discharge"});
        int lastVisitId=0;
        if(cursor !=null && cursor.getCount()>0){
            cursor.moveToFirst();
            // When no visit matches, the one row holds a NULL aggregate, which is what getInt
            // reads here.
            lastVisitId=cursor.getInt(0);
        }
        if(cursor !=null) cursor.close();
        return lastVisitId;
    }

    /**
     * Prefixes a column with the table name, so setPrfix("_id") gives "pt_visit._id". This makes
     * the column unambiguous when a query names more than one table.
     */
    public static String setPrfix(String val){
        return PtVisit.PT_VISIT_TABLE+"."+val;
    }
    /**
     * Returns true when at least one of the patient's rows has remark "COVID Vaccination". With no
     * such row, remark stays "" and the result is false.
     */
    public static boolean isCovidVaccinationDone(int patientId,SQLiteDatabase sqLiteDatabase)
    {
        // The SQL = is case-sensitive, so the equalsIgnoreCase below only ever sees the exact
        // remark or "".
        String query="SELECT "+PtVisit.REMARK+" FROM "+PtVisit.PT_VISIT_TABLE +" WHERE "+PtVisit.PATIENT_ID+"="+patientId +" AND "+
                PtVisit.REMARK+" = 'COVID Vaccination'";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        String remark="";
        if(cursor !=null && cursor.moveToFirst())
        {
            remark=cursor.getString(cursor.getColumnIndex(PtVisit.REMARK));
        }
        if(cursor !=null) cursor.close();
        return remark.equalsIgnoreCase("COVID Vaccination");
    }
    /**
     * Saves every visit in a server reply. It needs "patientList" and
     * "last_synchronized_time_from_server" in jsonString; either one missing throws JSONException,
     * which is caught and printed, and nothing is saved.
     */
    public static void visitSavingLogic(Context context, PatientEntity patientEntity, String jsonString, PtMobAppointmentVO ptMobAppointmentVo)
    {
        JSONObject jsoAppt;
        JSONArray patientsListArray = null;
        Gson gson;
        PatientEntity patientEntity1;
        PtVisitSummary ptVisitSummary;

        try
        {
            jsoAppt=new JSONObject(jsonString);
            gson = new Gson();

            patientsListArray = jsoAppt.getJSONArray("patientList");
            // getLong throws JSONException when the value is not a number, so a malformed time
            // also ends the method before any visit is written.
            long lastSyncTimeFromServer = jsoAppt.getLong("last_synchronized_time_from_server");
                    // The stored sync time is set 300000 ms, five minutes, earlier than the
                    // server's value. For example, 1,000,000 becomes 700,000.
                    lastSyncTimeFromServer-=300000;
            boolean visitSync = false;

            DbHelper helper=DbHelper.getInstance(context);
            boolean doctorExist=false;
            int ptVisitId=0;
            // ptvisitId is optional. Only a positive value is used, and it replaces the server
            // visit id on every entity in the list, not just the first.
            if(jsoAppt.has("ptvisitId"))
            {
                if(jsoAppt.getInt("ptvisitId") > 0) {
                    ptVisitId = jsoAppt.getInt("ptvisitId");
                }
            }

            int visitUpdateStatus=0;
            // The loop is not wrapped in a transaction. If a later element throws, the visits
            // already written stay saved.
            for (int i=0;i<patientsListArray.length();i++)
            {
                // Gson builds each entity straight from its JSON object. A malformed element
                // throws Gson's unchecked JsonSyntaxException, which the JSONException catch below
                // does not handle, so it reaches the caller.
                patientEntity1 = gson.fromJson(patientsListArray.getJSONObject(i).toString(),PatientEntity.class);
                visitSync=true;
                // The override is applied before the existence check, so the insert-or-update
                // choice uses the id from ptvisitId.
                if(ptVisitId>0) {
                    patientEntity1.setTorvovelVisitId(ptVisitId);
                }
                // Created and updated dates are both the current time in milliseconds as text.
                // Patient and server ids come from the patientEntity argument, clinic and doctor
                // from the appointment, and the case id from the parsed entity.
                ptVisitSummary = new PtVisitSummary(String.valueOf(new Date().getTime()),String.valueOf(new Date().getTime()),
                        patientEntity.getPatientID(), ptMobAppointmentVo.getApptClinicId(),ptMobAppointmentVo.getApptDocId(), patientEntity1.getPtCaseID(),patientEntity.getTorvovelID(),0,"","");
                ptVisitSummary.setPatientName(patientEntity.getFirstName());

                // The existence test uses the appointment's doctor id, not the doctor id in the
                // parsed entity. A visit stored under another doctor is therefore inserted again.
                if(!helper.ifPtVisitExist(patientEntity1.getTorvovelVisitId(),ptMobAppointmentVo.getApptDocId()))
                    Helper.insertIntoPtVisit(context.getContentResolver(),ptVisitSummary,patientEntity1,lastSyncTimeFromServer,1);
                else
                    visitUpdateStatus=Helper.updateIntoPtVisit(context.getContentResolver(),ptVisitSummary,patientEntity1,lastSyncTimeFromServer,1);

                // One matching entity is enough to set the flag. getRadarDoctors then runs once
                // after the loop, not once per entity.
                if(helper.isDoctorExists(patientEntity1.getDoctorID(),patientEntity1.getClinicID()))
                {
                    if(!doctorExist)
                        doctorExist=true;
                }
            }
            if(doctorExist)
            {
                Helper.getRadarDoctors(context);
            }

            // visitSync is set only inside the loop, so an empty patientList sends no broadcast.
            // visitUpdateStatus carries the last update's result, or 0 when every visit was
            // inserted.
            if(visitSync)
            {
                sendMessagePtVisit(context,patientEntity.getPatientID(),ptMobAppointmentVo.getApptDocId(),visitUpdateStatus);
            }
        }
        catch(JSONException e){
            // Only the stack trace is printed. The caller gets no signal that saving failed and no
            // broadcast is sent.
            e.printStackTrace();
        }
    }
    /**
     * Tells screens in this app to reload a patient's visits for a doctor, passing the update
     * result from visitSavingLogic.
     */
    private static void sendMessagePtVisit(Context context,int patientId,int doctorId,int visitStatus){
        // Receivers must read these exact keys with getInt, since all three values are put as
        // ints.
        Bundle bul = new Bundle();
        bul.putInt("doctorID", doctorId);
        bul.putInt("patientId", patientId);
        bul.putInt("visit_update_status",visitStatus);

        // setAction replaces the action passed to the constructor, so the broadcast carries
        // com.torvovel.PtVisit.CUSTOM_INTENT, and receivers must filter on that action.
        Intent sendPtVisit = new Intent("com.torvovel.PtVisit.ToRefresh");
        sendPtVisit.setAction("com.torvovel.PtVisit.CUSTOM_INTENT");
        sendPtVisit.putExtras(bul);
        // Setting the package limits delivery to receivers in this app.
        sendPtVisit.setPackage(context.getPackageName());
        context.sendBroadcast(sendPtVisit);
    }

    /**
     * Starts VisitMediaIntentService for one visit. sqlLiteId is unboxed for putInt, so a null
     * throws NullPointerException before the service starts.
     */
    public static void callVisitMediaService(Context context,Integer sqlLiteId,int patientId,int doctorId)
    {
        Bundle mBundle = new Bundle();
        mBundle.putInt("ptid", patientId);
        // doctorID is put as a String while ptid and visitID are ints, so the service must read it
        // with getString.
        mBundle.putString("doctorID", String.valueOf(doctorId));
        mBundle.putInt("visitID", sqlLiteId);

        Intent mServiceIntent = new Intent(context, VisitMediaIntentService.class);
        mServiceIntent.putExtras(mBundle);

        // startService only queues the intent and returns at once; the media work happens in the
        // service. On Android 8.0 and later, the platform rejects this call while the app is in
        // the background.
        context.startService(mServiceIntent);
    }
}
