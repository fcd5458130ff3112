/*
 * Writes and reads visit summaries in the pt_visit_summary SQLite table: one row per visit,
 * holding patient, clinic, doctor, case and torvovel ids, a visit date and the visit data as XML
 * text. persisitPatientVisitSummary inserts a row, updatePatientVisitSummary replaces the XML of
 * rows that match a torvovel visit id, fetchVisitSummary reads the XML back, and
 * getallPatientVisitsFromDB lists a patient's visit dates. Many fields (pads, print text, payment
 * details, JSON data, local ids) have no column and exist only in memory. Each static method works
 * on an open SQLiteDatabase passed in by the caller and closes any cursor it opens.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Holds one visit summary. Only the fields backed by a column in PT_VISIT_TABLE_QUERY_STRING are
 * written by persisitPatientVisitSummary.
 */
public class PtVisitSummary {

    public static final String PT_VISIT_SUMMARY_TABLE = "pt_visit_summary";

    // Column names of PtVisit table
    public static final String ID = "_id";
    public static final String DATE_UPDATED = "date_updated";
    public static final String DATE_CREATED = "date_created";
    public static final String PATIENT_ID = "patient_id";
    public static final String CLINIC_ID = "clinic_id";
    public static final String DOCTOR_ID = "doctor_id";
    public static final String PTCASE_ID = "ptcase_id";
    public static final String TORVOVEL_ID = "torvovel_id";
    public static final String TORVOVEL_VISIT_ID = "torvovel_visit_id";
    public static final String TORVOVEL_VISITED_ON = "torvovel_visited_on";
    public static final String VISIT_DATA_XML_FORMAT = "visit_data_xml_format";
    /**
     * These payment and follow-up strings have no column in the table and are only reached through
     * their getters and setters.
     */
    private String transaction_id;
    private String payment_id;
    private String amount;
    private String follow_up;
    private String coupon;

    public static final String PT_VISIT_TABLE_QUERY_STRING =
            "CREATE TABLE " + PT_VISIT_SUMMARY_TABLE + "("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + DATE_UPDATED + " TEXT,"
                    + DATE_CREATED + " TEXT,"
                    + PATIENT_ID + " INTEGER,"
                    + CLINIC_ID + " INTEGER,"
                    + DOCTOR_ID + " INTEGER,"
                    + PTCASE_ID + " INTEGER,"
                    + TORVOVEL_ID + " INTEGER,"
                    + TORVOVEL_VISIT_ID + " INTEGER,"
                    + TORVOVEL_VISITED_ON + " TEXT, "
                    + VISIT_DATA_XML_FORMAT + " TEXT )";

    private String dateUpdated;
    private String dateCreated;
    private Integer patientId;
    private Integer clinicId;
    private Integer doctorId;
    private Integer ptcaseId;
    private Integer torvovelId;
    private Integer torvovelVisitId;
    private String torvovelVisitedOn;
    private String visitDataXmlFormat;
    /**
     * None of the fields from here down has a table column, so any value set on them is lost once
     * the object is gone.
     */
    private Integer sqlLiteID;
    private Integer sqlLiteVisitID;
    private String patientName;
    private Integer patientSqlLiteId;
    private String visitDatajsonFormat;
    private String rxPad;
    private String docPad;
    private String planPad;
    private String printRxPad;
    private String printDocPad;
    private String printPlanPad;
    private String printHeader;

    /**
     * Sets every table column except _id, which AUTOINCREMENT assigns when the row is inserted.
     * All in-memory-only fields stay null.
     */
    public PtVisitSummary(String dateUpdated, String dateCreated, Integer patientId, Integer clinicId, Integer doctorId, Integer ptcaseId,
                   Integer torvovelId, Integer torvovelVisitId, String torvovelVisitedOn, String visitDataXmlFormat) {
        this.dateUpdated = dateUpdated;
        this.dateCreated = dateCreated;
        this.patientId = patientId;
        this.clinicId = clinicId;
        this.doctorId = doctorId;
        this.ptcaseId = ptcaseId;
        this.torvovelId = torvovelId;
        this.torvovelVisitId = torvovelVisitId;
        this.torvovelVisitedOn = torvovelVisitedOn;
        this.visitDataXmlFormat = visitDataXmlFormat;
    }

    public PtVisitSummary() {
    }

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

    public Integer getPatientId() {
        return patientId;
    }

    public void setPatientId(Integer patientId) {
        this.patientId = patientId;
    }

    public Integer getClinicId() {
        return clinicId;
    }

    public void setClinicId(Integer clinicId) {
        this.clinicId = clinicId;
    }

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public Integer getPtcaseId() {
        return ptcaseId;
    }

    public void setPtcaseId(Integer ptcaseId) {
        this.ptcaseId = ptcaseId;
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

    public String getTorvovelVisitedOn() {
        return torvovelVisitedOn;
    }

    public void setTorvovelVisitedOn(String torvovelVisitedOn) {
        this.torvovelVisitedOn = torvovelVisitedOn;
    }

    public String getVisitDataXmlFormat() {
        return visitDataXmlFormat;
    }

    public void setVisitDataXmlFormat(String visitDataXmlFormat) {
        this.visitDataXmlFormat = visitDataXmlFormat;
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

    public String getVisitDatajsonFormat() {
        return visitDatajsonFormat;
    }

    public void setVisitDatajsonFormat(String visitDatajsonFormat) {
        this.visitDatajsonFormat = visitDatajsonFormat;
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

    /**
     * Builds one PatientEntity per summary row of the patient, holding only the visit date. The
     * rows come back in SQLite's scan order because there is no ORDER BY.
     */
    public static ArrayList<PatientEntity> getallPatientVisitsFromDB(Integer patientSQLID, SQLiteDatabase sqLiteDatabase) {
        String myQuery = "SELECT _id,torvovel_visited_on,torvovel_visit_id FROM " + PT_VISIT_SUMMARY_TABLE +" WHERE "+ PATIENT_ID +"=" + patientSQLID;
        Cursor pCursor = sqLiteDatabase.rawQuery(myQuery, null);
        if (pCursor != null) {
            pCursor.moveToFirst();
        }

        PtVisitSummary ptVisit = null;
        ArrayList<PatientEntity> ptvisitsList = new ArrayList<>();
        // No rows means the loop is skipped and an empty list is returned.
        if (pCursor.moveToFirst()) {
            do {
                String visitDate = pCursor.getString(pCursor.getColumnIndex(PtVisitSummary.TORVOVEL_VISITED_ON));
                // Every row must hold a numeric torvovel_visit_id, because Integer.parseInt throws
                // NumberFormatException on null or non-digit text.
                String ptVisitSqlId = pCursor.getString(pCursor.getColumnIndex(PtVisitSummary.TORVOVEL_VISIT_ID));
                ptVisit = new PtVisitSummary();
                ptVisit.setSqlLiteID(Integer.parseInt(ptVisitSqlId));
                ptVisit.setSqlLiteVisitID(Integer.parseInt(ptVisitSqlId));
                PatientEntity ptEntity = new PatientEntity();
                ptEntity.setDateOfVisit(visitDate);
                ptvisitsList.add(ptEntity);
            } while (pCursor.moveToNext());
        }
        // The cursor is closed whether or not a row was read.
        pCursor.close();
        return ptvisitsList;
    }


    /**
     * All three ids must match. When several rows match, each one overwrites the result, so the
     * XML of the last row scanned is returned; for rows holding "a" then "b", the result is "b".
     * No match returns "", and a matching row whose XML is NULL returns null.
     */
    public static String fetchVisitSummary(Integer ptCaseId, Integer patientId,Integer eVisitId,SQLiteDatabase sqLiteDatabase) {
        String myQuery = "SELECT "+ VISIT_DATA_XML_FORMAT +" FROM "+ PT_VISIT_SUMMARY_TABLE
                +" WHERE "+ PTCASE_ID +"=" + ptCaseId +" AND "+ PATIENT_ID +"="
                + patientId +" AND "+ TORVOVEL_VISIT_ID +"=" + eVisitId;
        Cursor pCursor = sqLiteDatabase.rawQuery(myQuery, null);
        if (pCursor != null)
        {
            pCursor.moveToFirst();
        }
        String fetchVisitSummary = "";

        if (pCursor.moveToFirst())
        {
            do
            {

                fetchVisitSummary = pCursor.getString(pCursor.getColumnIndex(VISIT_DATA_XML_FORMAT));
            }
            while (pCursor.moveToNext());
        }
        pCursor.close();
        return fetchVisitSummary;
    }

    /**
     * Always inserts a new row and never checks for an existing row with the same torvovel visit
     * id. Saving the same visit twice leaves two rows, which updatePatientVisitSummary then
     * changes together and fetchVisitSummary reduces to the last one scanned. Null Integer ids are
     * stored as NULL.
     */
    public static void persisitPatientVisitSummary(PtVisitSummary ptVisitSummary,
                                                   PatientEntity patientEntity, SQLiteDatabase sqLiteDatabase) {
        ContentValues values;
        values = new ContentValues();

        values.put(PtVisitSummary.DATE_CREATED, ptVisitSummary.getDateCreated());
        values.put(PtVisitSummary.DATE_UPDATED, ptVisitSummary.getDateUpdated());
        values.put(PtVisitSummary.PATIENT_ID, ptVisitSummary.getPatientId());
        values.put(PtVisitSummary.CLINIC_ID, ptVisitSummary.getClinicId());
        values.put(PtVisitSummary.DOCTOR_ID, ptVisitSummary.getDoctorId());
        values.put(PtVisitSummary.PTCASE_ID, ptVisitSummary.getPtcaseId());
        values.put(PtVisitSummary.TORVOVEL_ID, ptVisitSummary.getTorvovelId());
        values.put(PtVisitSummary.TORVOVEL_VISIT_ID, ptVisitSummary.getTorvovelVisitId());
        // The visit date comes from patientEntity, not from ptVisitSummary's torvovelVisitedOn.
        values.put(PtVisitSummary.TORVOVEL_VISITED_ON, patientEntity.getDateOfVisit());
        values.put(PtVisitSummary.VISIT_DATA_XML_FORMAT, ptVisitSummary.getVisitDataXmlFormat());
        // The row id returned by insert is not handed back, so the caller learns neither the new
        // _id nor whether the insert failed.
        sqLiteDatabase.insert(PtVisitSummary.PT_VISIT_SUMMARY_TABLE, null, values);
    }

    /**
     * Replaces the XML on every row with this torvovel visit id. If no row has that id, nothing
     * changes and no row is inserted.
     */
    public static void updatePatientVisitSummary(int evisitId,String xmlData,SQLiteDatabase sqLiteDatabase) {
        ContentValues cv;
        cv = new ContentValues();
        cv.put(PtVisitSummary.VISIT_DATA_XML_FORMAT, xmlData);
        // Matches on the torvovel visit id alone, regardless of patient or case, so equal visit
        // ids stored for different patients would all get the same XML.
        sqLiteDatabase.update(PtVisitSummary.PT_VISIT_SUMMARY_TABLE,cv, PtVisitSummary.TORVOVEL_VISIT_ID + " = ?", new String[]{String.valueOf(evisitId)});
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

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }
}
