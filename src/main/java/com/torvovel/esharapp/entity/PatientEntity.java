/*
 * Carries either a row of table patient or a visit row of pt_visit in one object, so only the
 * fields that the chosen constructor or reader fills are meaningful. getString, getInteger and
 * getLong treat a column missing from the select list like SQL NULL, so a cursor with any
 * projection can be read. fromPatientRow and toValues map the same patient columns in opposite
 * directions and must be changed together. Methods that return a Cursor leave closing it to the
 * caller, while methods that open a cursor to compute a value close it in a finally block. The
 * ContentResolver variants write through PatientEntityContentProvider rather than the
 * SQLiteDatabase handle.
 */
package com.torvovel.esharapp.entity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.torvovel.esharapp.customComponent.CaseSummaryAdapterStatic;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.IndependentInvestigationVO;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A patient of table {@code patient} (the signed-in person and the family members), and also the
 * one record row the record screens list: a visit of {@code pt_visit} with its pads, a lab result,
 * a picture/document, an alert or an appointment. The static methods read and write table
 * {@code patient}; its columns are created by DbHelper.onCreate.
 */
public class PatientEntity implements Serializable {

    /**
     * A fixed id keeps serialized instances readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every query in this class is built on this name, as is the prefix that setPrfix returns.
     */
    public static final String TABLE_PATIENT = "patient";

    /** Pads of the visit last read for offline display (PtVisit.fetchOfflineVisitDetail). */
    private static String rxPadXml;
    /**
     * Like rxPadXml, these are static: there is one value for the whole process, and each setter
     * overwrites it for every instance.
     */
    private static String docImpXml;
    private static String VITAL_PAD_XML;

    private String addressLine1;
    private String addressLine2;
    private String age;
    private boolean allImgDownloaded;
    private PtMobAppointmentVO appointmentVO;
    /**
     * Transient, so it is skipped by serialization and is null in a deserialized copy.
     */
    private transient ArrayList<CaseSummaryAdapterStatic> caseSummaryAdapterStatics;
    /**
     * Boxed, so setCheckedState(null) is possible and getCheckedState would then return null
     * rather than false.
     */
    private Boolean checkedState = false;
    private String chemoPad;
    private String city;
    private int clinicID;
    private String clinicName;
    private String country;
    private int createdById;
    private String createdByName;
    private long created_on;
    private String dateOfVisit;
    private String dateofBirth;
    private String display_record_json;
    private String docPad;
    // 0 until a doctor is set: the family screen reads its own request's doctorID back with getInt
    private Integer doctorID = 0;
    private String doctorName;
    private String emailID;
    private String emergencyContact;
    private String emergencyContactName;
    private String fatherName;
    private String financialResponsiblityContact;
    private String financialResponsiblityPartyName;
    private String firstName;
    private String gender;
    /**
     * Raw bytes of the patient_image blob. toValues writes them back unchanged, and null stores
     * SQL NULL.
     */
    private byte[] imageFormat;
    /**
     * Transient like caseSummaryAdapterStatics, so this is null after deserialization.
     */
    private transient List<IndependentInvestigationVO> independent_investigation;
    private int inputType;
    private String invesObPad;
    private String investigationPad;
    private double latitude;
    private double longitude;
    private String message;
    private String messageType;
    private String mobileNo1;
    private String mobileNo2;
    private MultiMediaVO multiMediaVO;
    private List<MultiMediaVO> multiMediaVOArrayList;
    private String nickName;
    private int notificationCount;
    private String orgName;
    private String otherIDDetails;
    private String otherIdLabel;
    private String passcode;
    private boolean passcodeVerified;
    private String password;
    /**
     * Value of the patient_id column. It is null when the column is absent or NULL, unlike the
     * local row id in patientSqlLiteID.
     */
    private Integer patientID;
    private Integer patientSqlLiteID;
    private String patientUserName;
    private int percentageLog;
    private String pinCode;
    private String planPad;
    private String primaryReason;
    private int primaryLogin;
    private String printChemoPad;
    private String printDocPad;
    private String printHeader;
    private String printInvesObPad;
    private String printInvestigationPad;
    private String printProcedureNotePad;
    private String printProcedurePlanPad;
    private String printRadioTheraphyPad;
    private String printRefractionPad;
    private String printRxPad;
    private String printSurgeryNotePad;
    private String printSurgeryPlanPad;
    private String procedureNotePad;
    private String procedurePlanPad;
    private Integer ptCaseID;
    private String radioTheraphyPad;
    private long recordDateUTC;
    private String refractionPad;
    private long registeredOn;
    private int registered_by;
    /**
     * The visit constructor fills this with the decimal digits of a positive epoch value, or null.
     */
    private String registrationDateUTC;
    private String registrationSource;
    private String relation;
    private String remark;
    private int removeFlag;
    private int rootClinicId;
    private String rxPad;
    private int specialityId;
    /**
     * Local _ID of the row. The visit constructor and fromPatientRow also copy it, cast to int,
     * into sqlLiteVisitID or patientSqlLiteID.
     */
    private long sqlLiteID;
    private int sqlLiteVisitID;
    private String state;
    private int status;
    private String surgeryNotePad;
    private String surgeryPlanPad;
    private String tagName;
    private int textColor;
    private Integer torvovelID;
    private Integer torvovelVisitId;
    private String type;
    private String userName;
    private String visitDatajsonFormat;
    private String visitType;
    /**
     * toValues writes this to visited_on_utc_date only when it is all digits, so any other text is
     * not saved.
     */
    private String visitedonDateUTC;

    public PatientEntity() {
    }

    /** A patient typed into a registration form. */
    public PatientEntity(String firstName, String gender, String mobileNo1, String dateofBirth, String age,
                         String addressLine1, String primaryReason, String city, byte[] imageFormat, String emailID) {
        // Only these ten fields are set. The rest keep their defaults: doctorID 0, checkedState
        // false, and null for the boxed ids.
        this.firstName = firstName;
        this.gender = gender;
        this.mobileNo1 = mobileNo1;
        this.dateofBirth = dateofBirth;
        this.age = age;
        this.addressLine1 = addressLine1;
        this.primaryReason = primaryReason;
        this.city = city;
        this.imageFormat = imageFormat;
        this.emailID = emailID;
    }

    /** A visit tile of the record lists: its local row id, its local visit id and whether it is ticked. */
    public PatientEntity(long sqlLiteID, int sqlLiteVisitID, boolean checkedState) {
        // All other fields keep their defaults, so this object holds just enough to identify and
        // tick a visit.
        this.sqlLiteID = sqlLiteID;
        this.sqlLiteVisitID = sqlLiteVisitID;
        this.checkedState = checkedState;
    }

    /** The visit at the cursor's current row of table pt_visit. */
    public PatientEntity(Cursor c) {
        // The cursor must already be on a row; it is neither moved nor closed. A column missing
        // from the projection leaves null or 0 instead of throwing.
        sqlLiteID = getLong(c, PtVisit.ID, 0);
        // The same local id is narrowed to int for the visit-id field.
        sqlLiteVisitID = (int) sqlLiteID;
        patientID = getInteger(c, PtVisit.PATIENT_ID);
        patientSqlLiteID = getInteger(c, PtVisit.PATIENT_SQL_LITE_ID);
        torvovelID = getInteger(c, PtVisit.TORVOVEL_ID);
        torvovelVisitId = getInteger(c, PtVisit.TORVOVEL_VISIT_ID);
        doctorID = getInteger(c, PtVisit.DOCTOR_ID);
        // clinicID is a primitive int, so a null column is mapped to 0 before assignment instead
        // of being unboxed.
        Integer clinic = getInteger(c, PtVisit.CLINIC_ID);
        clinicID = clinic == null ? 0 : clinic;
        ptCaseID = getInteger(c, PtVisit.PT_CASE_ID);
        firstName = getString(c, PtVisit.NAME);
        doctorName = getString(c, PtVisit.DOCTOR_NAME);
        clinicName = getString(c, PtVisit.CLINIC_NAME);
        dateOfVisit = getString(c, PtVisit.TORVOVEL_VISITED_ON);
        // A missing or 0 value gives null. Any positive value becomes its decimal text, e.g. 12345
        // becomes "12345".
        long visitedOnUtc = getLong(c, PtVisit.TORVOVEL_VISITED_ON_UTC, 0);
        registrationDateUTC = visitedOnUtc > 0 ? String.valueOf(visitedOnUtc) : null;
        visitType = getString(c, PtVisit.VISIT_TYPE);
        remark = getString(c, PtVisit.REMARK);
        display_record_json = getString(c, PtVisit.DISPLAY_RECORD_JSON);
        // Missing or NULL numeric columns default to 0 before the cast to int.
        status = (int) getLong(c, PtVisit.KEY_STATUS, 0);
        specialityId = (int) getLong(c, PtVisit.SPECIALITY_ID, 0);
        createdById = (int) getLong(c, PtVisit.CREATED_BY_ID, 0);
        createdByName = getString(c, PtVisit.CREATED_BY_NAME);
        rxPad = getString(c, PtVisit.RX_PAD);
        docPad = getString(c, PtVisit.DOCTOR_IMPRESSION_PAD);
        planPad = getString(c, PtVisit.PLAN_PAD);
        printRxPad = getString(c, PtVisit.PRINT_RX_PAD);
        printDocPad = getString(c, PtVisit.PRINT_DOCTOR_IMPRESSION_PAD);
        printHeader = getString(c, PtVisit.PRINT_HEADER);
        surgeryPlanPad = getString(c, PtVisit.SURGERY_PLAN_PAD);
        procedurePlanPad = getString(c, PtVisit.PROCEDURE_PLAN_PAD);
        procedureNotePad = getString(c, PtVisit.PROCEDURE_NOTES_PAD);
        surgeryNotePad = getString(c, PtVisit.SURGERY_NOTES_PAD);
        invesObPad = getString(c, PtVisit.INVESTIGATION_OB_PAD);
        chemoPad = getString(c, PtVisit.CHEMO_PAD);
        radioTheraphyPad = getString(c, PtVisit.RADIOTHERAPHY_PAD);
        investigationPad = getString(c, PtVisit.INVESTIGATION_PAD);
        refractionPad = getString(c, PtVisit.REFRACTION_PAD);
        printSurgeryPlanPad = getString(c, PtVisit.PRINT_SURGERY_PLAN_PAD);
        printProcedurePlanPad = getString(c, PtVisit.PRINT_PROCEDURE_PLAN_PAD);
        printProcedureNotePad = getString(c, PtVisit.PRINT_PROCEDURE_NOTES_PAD);
        printSurgeryNotePad = getString(c, PtVisit.PRINT_SURGERY_NOTES_PAD);
        printInvesObPad = getString(c, PtVisit.PRINT_INVESTIGATION_OB_PAD);
        printChemoPad = getString(c, PtVisit.PRINT_CHEMO_PAD);
        printRadioTheraphyPad = getString(c, PtVisit.PRINT_RADIOTHERAPHY_PAD);
        printInvestigationPad = getString(c, PtVisit.PRINT_INVESTIGATION_PAD);
        printRefractionPad = getString(c, PtVisit.PRINT_REFRACTION_PAD);
        visitDatajsonFormat = getString(c, PtVisit.VISIT_DATA_STRING_FORMAT);
    }

    // ---------------------------------------------------------------- cursor reading

    private static String getString(Cursor c, String column) {
        // getColumnIndex returns -1 when the select list lacks the column. That case and SQL NULL
        // both give null, so callers can pass cursors with any projection.
        int index = c.getColumnIndex(column);
        return index == -1 || c.isNull(index) ? null : c.getString(index);
    }

    private static Integer getInteger(Cursor c, String column) {
        // Returns a boxed value so that a NULL cell (null) stays distinguishable from a stored 0.
        int index = c.getColumnIndex(column);
        return index == -1 || c.isNull(index) ? null : c.getInt(index);
    }

    private static long getLong(Cursor c, String column, long defaultValue) {
        int index = c.getColumnIndex(column);
        // The caller's default covers both a missing column and SQL NULL, which keeps primitive
        // fields from unboxing null.
        return index == -1 || c.isNull(index) ? defaultValue : c.getLong(index);
    }

    /** The patient at the cursor's current row of table patient; columns not selected stay unset. */
    private static PatientEntity fromPatientRow(Cursor c) {
        // Works on the cursor's current row and does not move it. Columns not selected keep the
        // defaults of the no-argument constructor.
        PatientEntity p = new PatientEntity();
        long id = getLong(c, "_ID", 0);
        p.sqlLiteID = id;
        p.patientSqlLiteID = (int) id;
        p.firstName = getString(c, "first_name");
        p.mobileNo1 = getString(c, "phone_number1");
        p.mobileNo2 = getString(c, "phone_number2");
        p.age = getString(c, "age");
        p.gender = getString(c, "gender");
        p.emailID = getString(c, "email_ID");
        p.addressLine1 = getString(c, "address1");
        p.addressLine2 = getString(c, "address2");
        p.city = getString(c, "city");
        p.state = getString(c, "state");
        p.country = getString(c, "country");
        // doctor_id is read as text and parsed only when it is an optional minus followed by
        // digits: "42" gives 42, and "" or "abc" give null. Digits beyond int range, such as
        // "99999999999", pass the pattern and then throw NumberFormatException.
        String doctorId = getString(c, "doctor_id");
        p.doctorID = doctorId == null || !doctorId.matches("-?\\d+") ? null : Integer.valueOf(doctorId);
        // Parsed with the same pattern as doctor_id, but a non-numeric or NULL value falls back to
        // 0 because clinicID is a primitive.
        String clinicId = getString(c, "CLINIC_ID");
        p.clinicID = clinicId == null || !clinicId.matches("-?\\d+") ? 0 : Integer.parseInt(clinicId);
        // The blob is read directly, since no helper covers BLOB columns. imageFormat stays null
        // when the column is absent or NULL.
        int imageIndex = c.getColumnIndex("patient_image");
        if (imageIndex != -1 && !c.isNull(imageIndex)) {
            p.imageFormat = c.getBlob(imageIndex);
        }
        p.torvovelID = getInteger(c, "torvovel_id");
        p.patientID = getInteger(c, "patient_id");
        p.fatherName = getString(c, "father_name");
        p.doctorName = getString(c, "doctor_name");
        p.userName = getString(c, "user_name");
        p.dateofBirth = getString(c, "user_dob");
        p.rootClinicId = (int) getLong(c, "root_clinic_id", 0);
        p.ptCaseID = getInteger(c, "pt_case_id");
        // Same rule as the visit constructor: 0 or missing gives null, otherwise the decimal text.
        long visitedOn = getLong(c, "visited_on_utc_date", 0);
        p.visitedonDateUTC = visitedOn > 0 ? String.valueOf(visitedOn) : null;
        p.patientUserName = getString(c, "patient_user_name");
        p.otherIDDetails = getString(c, "uida_value");
        p.otherIdLabel = getString(c, "uida_type");
        p.emergencyContactName = getString(c, "emergany_contact_name");
        p.emergencyContact = getString(c, "emergany_contact");
        p.financialResponsiblityPartyName = getString(c, "financial_responsiblity_party_name");
        p.financialResponsiblityContact = getString(c, "financial_contact");
        p.pinCode = getString(c, "pincode");
        p.primaryLogin = (int) getLong(c, "primary_login", 0);
        p.passcode = getString(c, "passcode");
        p.password = getString(c, "password");
        p.removeFlag = (int) getLong(c, "remove_flag", 0);
        p.relation = getString(c, "relation");
        p.registrationSource = getString(c, "registrationSource");
        p.nickName = getString(c, "nickName");
        p.textColor = (int) getLong(c, "patient_name_color", 0);
        p.registeredOn = getLong(c, "registration_date", 0);
        p.notificationCount = (int) getLong(c, "notification_count", 0);
        return p;
    }

    private static ArrayList<PatientEntity> readAll(Cursor c) {
        // A null cursor or an empty result gives an empty list. moveToFirst restarts from the
        // first row whatever the prior position, and the cursor is left open for its owner.
        ArrayList<PatientEntity> list = new ArrayList<>();
        if (c != null && c.moveToFirst()) {
            do {
                list.add(fromPatientRow(c));
            } while (c.moveToNext());
        }
        return list;
    }

    /** Column values of a patient for table patient. */
    private static ContentValues toValues(PatientEntity p) {
        // Mirrors fromPatientRow. _ID is not included, so an insert gets a new row id and an
        // update keeps the existing one. Columns patient_sharing_code, patient_sync and selected
        // are never put here, so writes made with these values leave them untouched.
        ContentValues values = new ContentValues();
        values.put("first_name", p.firstName);
        values.put("phone_number1", p.mobileNo1);
        values.put("phone_number2", p.mobileNo2);
        values.put("age", p.age);
        values.put("gender", p.gender);
        values.put("email_ID", p.emailID);
        values.put("address1", p.addressLine1);
        values.put("address2", p.addressLine2);
        values.put("city", p.city);
        values.put("state", p.state);
        values.put("country", p.country);
        // doctor_id and CLINIC_ID are written as text, matching how fromPatientRow parses them
        // back. A clinicID of 0 is stored as "0".
        values.put("doctor_id", p.doctorID == null ? null : String.valueOf(p.doctorID));
        values.put("CLINIC_ID", String.valueOf(p.clinicID));
        values.put("patient_image", p.imageFormat);
        values.put("torvovel_id", p.torvovelID);
        values.put("patient_id", p.patientID);
        values.put("father_name", p.fatherName);
        values.put("doctor_name", p.doctorName);
        values.put("user_name", p.userName);
        values.put("user_dob", p.dateofBirth);
        values.put("root_clinic_id", p.rootClinicId);
        values.put("pt_case_id", p.ptCaseID);
        // When the text is not all digits, the key is left out entirely. An update then keeps the
        // stored value, and an insert uses the column default.
        if (p.visitedonDateUTC != null && p.visitedonDateUTC.matches("\\d+")) {
            values.put("visited_on_utc_date", Long.parseLong(p.visitedonDateUTC));
        }
        values.put("patient_user_name", p.patientUserName);
        values.put("uida_value", p.otherIDDetails);
        values.put("uida_type", p.otherIdLabel);
        values.put("emergany_contact_name", p.emergencyContactName);
        values.put("emergany_contact", p.emergencyContact);
        values.put("financial_responsiblity_party_name", p.financialResponsiblityPartyName);
        values.put("financial_contact", p.financialResponsiblityContact);
        values.put("pincode", p.pinCode);
        values.put("primary_login", p.primaryLogin);
        values.put("passcode", p.passcode);
        values.put("password", p.password);
        values.put("remove_flag", p.removeFlag);
        values.put("relation", p.relation);
        values.put("registrationSource", p.registrationSource);
        values.put("nickName", p.nickName);
        values.put("patient_name_color", p.textColor);
        values.put("registration_date", p.registeredOn);
        return values;
    }

    // ---------------------------------------------------------------- table patient

    /** "patient.&lt;column&gt;", for queries that join table patient. */
    public static String setPrfix(String column) {
        // For example, setPrfix("first_name") returns "patient.first_name".
        return TABLE_PATIENT + "." + column;
    }

    /** Every stored patient row. */
    public static Cursor getPatientFromDb(SQLiteDatabase db) {
        // The caller owns the returned cursor and must close it.
        return db.rawQuery("SELECT * FROM " + TABLE_PATIENT, null);
    }

    /** The row of the patient with that server id, positioned on it (empty cursor when none). */
    public static Cursor getPatientFromDbWithPatientId(String patientId, SQLiteDatabase db) {
        // The id is bound as a selection argument. When nothing matches, moveToFirst returns false
        // and the caller gets an empty cursor, which it must close.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PATIENT + " WHERE patient_id = ?", new String[]{patientId});
        cursor.moveToFirst();
        return cursor;
    }

    /** All stored patients. */
    public static ArrayList<PatientEntity> getPatientData(SQLiteDatabase db) {
        // The finally block closes the cursor even when reading a row throws.
        Cursor cursor = getPatientFromDb(db);
        try {
            return readAll(cursor);
        } finally {
            cursor.close();
        }
    }

    /** The patient of the cursor's current row (its first row when not positioned yet); null when empty. */
    public static PatientEntity getPatientData(Cursor cursor) {
        // A cursor that is positioned on a row is read from that row. A fresh cursor from rawQuery
        // starts before the first row and is moved to it. The cursor is not closed here.
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        if (cursor.isBeforeFirst() || cursor.isAfterLast()) {
            cursor.moveToFirst();
        }
        return fromPatientRow(cursor);
    }

    /** The family members of a patient-list cursor. */
    public static ArrayList<PatientEntity> getPatientDataForFamily(Cursor cursor, SQLiteDatabase db) {
        // readAll restarts at the first row whatever the cursor's position. The cursor stays open.
        return readAll(cursor);
    }

    /** The patients of the doctor's patient-list cursor, with their unread message counts. */
    public static ArrayList<PatientEntity> getPatientDataOnLoad(Cursor cursor, SQLiteDatabase db) {
        // Each row is read by fromPatientRow through readAll, starting from the first. Only
        // columns present in the cursor are filled, and the cursor stays open.
        return readAll(cursor);
    }

    /** The primary user (primary_login = 1), else the first stored patient; null when none is stored. */
    public static PatientEntity getPrimaryPatientData(SQLiteDatabase db) {
        // Sorting primary_login descending puts a row marked 1 first, and ties go to the lowest
        // _ID. Example: rows (_ID 1, 0) and (_ID 2, 1) return _ID 2; with no row marked 1, _ID 1
        // is returned.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PATIENT + " ORDER BY primary_login DESC, _ID ASC LIMIT 1", null);
        try {
            return cursor.moveToFirst() ? fromPatientRow(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * True when at least one row carries this patient_id; duplicate rows still give true.
     */
    public static boolean isPatientExist(int patientId, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT _ID FROM " + TABLE_PATIENT + " WHERE patient_id = ?", new String[]{String.valueOf(patientId)});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** True when a patient with that server id is stored. */
    public static boolean checkDataBaseEntryForPatient(String patientId, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT _ID FROM " + TABLE_PATIENT + " WHERE patient_id = ?", new String[]{patientId});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** True when a not-removed family member with this name, nick name, birth date and gender exists. */
    public static boolean checkFamilyPatientExist(String name, String nickName, String dob, String gender, SQLiteDatabase db) {
        // IFNULL turns a stored NULL nickName into "", so a null or empty argument matches it.
        // String.valueOf turns a null name, dob or gender into the text "null", which matches only
        // rows storing that text.
        Cursor cursor = db.rawQuery("SELECT _ID FROM " + TABLE_PATIENT
                        + " WHERE remove_flag = 0 AND first_name = ? AND IFNULL(nickName, '') = ? AND user_dob = ? AND gender = ?",
                new String[]{String.valueOf(name), nickName == null ? "" : nickName, String.valueOf(dob), String.valueOf(gender)});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** Number of different patients stored and not removed. */
    public static int getPatientCountUsingPatientId(SQLiteDatabase db) {
        // COUNT(DISTINCT) skips NULL ids and counts repeats once. Example: not-removed rows with
        // ids 5, 5, 7 and NULL give 2.
        Cursor cursor = db.rawQuery("SELECT COUNT(DISTINCT patient_id) FROM " + TABLE_PATIENT + " WHERE remove_flag = 0", null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Server ids of all stored patients, comma separated. */
    public static String getAllPatientIds(SQLiteDatabase db) {
        // Joined with commas and no spaces, e.g. ids 3 and 8 give "3,8". An empty table gives "".
        StringBuilder ids = new StringBuilder();
        for (Integer id : getPatientIDS(db)) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(id);
        }
        return ids.toString();
    }

    /** Server ids of all stored patients. */
    public static List<Integer> getPatientIDS(SQLiteDatabase db) {
        List<Integer> ids = new ArrayList<>();
        // Rows with a NULL id are excluded, so getInt never reads a NULL cell. moveToNext from the
        // start position visits every row.
        Cursor cursor = db.rawQuery("SELECT DISTINCT patient_id FROM " + TABLE_PATIENT + " WHERE patient_id IS NOT NULL", null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /** Stored date of birth of the patient, null when unknown. */
    public static String getPatientDOB(String patientId, SQLiteDatabase db) {
        // Without ORDER BY, when several rows share the id, the first row SQLite returns is used.
        Cursor cursor = db.rawQuery("SELECT user_dob FROM " + TABLE_PATIENT + " WHERE patient_id = ?", new String[]{patientId});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** "age/gender" of the patient: the age from the stored date of birth when there is one, else the stored age. */
    public static String getPatientAge(Integer patientId, SQLiteDatabase db) {
        // A null patientId becomes the text "null" and matches no row, so the result is "".
        // Example: a derived age of "" with stored age "34" and gender "M" gives "34/M". A NULL
        // gender gives "34/".
        Cursor cursor = db.rawQuery("SELECT user_dob, age, gender FROM " + TABLE_PATIENT + " WHERE patient_id = ?", new String[]{String.valueOf(patientId)});
        try {
            if (!cursor.moveToFirst()) {
                return "";
            }
            String age = Helper.findAgeFromDateOfBirth(cursor.getString(0));
            if (age.isEmpty() && cursor.getString(1) != null) {
                age = cursor.getString(1);
            }
            // "age/gender": the record and profile screens split it at "/" and read the gender
            return age + "/" + (cursor.getString(2) == null ? "" : cursor.getString(2));
        } finally {
            cursor.close();
        }
    }

    /** True when the stored gender of the patient is female ("F" / "Female"). */
    public static boolean getGender(int patientId, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery("SELECT gender FROM " + TABLE_PATIENT + " WHERE patient_id = ?", new String[]{String.valueOf(patientId)});
        try {
            // Only the first letter is checked after upper-casing, so "F", "female" and "Female"
            // give true. A NULL gender, any other value, or no row gives false.
            return cursor.moveToFirst() && cursor.getString(0) != null && cursor.getString(0).toUpperCase().startsWith("F");
        } finally {
            cursor.close();
        }
    }

    /**
     * On an empty table this still returns one row, holding NULL, so callers must check isNull.
     * The alias lets callers read the column by the name "_ID". The caller closes the cursor.
     */
    public static Cursor getPatientMaximumID(SQLiteDatabase db) {
        return db.rawQuery("SELECT MAX(_ID) AS _ID FROM " + TABLE_PATIENT, null);
    }

    /** Server patient id and card number of the local row. */
    public static Cursor getPatientSqlServerIDagainstPatientSqlLiteID(Integer sqlLiteId, SQLiteDatabase db) {
        // Column 0 is patient_id and column 1 is torvovel_id. The caller closes the cursor.
        return db.rawQuery("SELECT patient_id, torvovel_id FROM " + TABLE_PATIENT + " WHERE _ID = ?", new String[]{String.valueOf(sqlLiteId)});
    }

    /** Sync mark of the patient with that phone number, null when not stored. */
    public static String checkSyncPatientDetail(String phone, SQLiteDatabase db) {
        // patient_sync is a column that toValues never writes. The result is null both when no row
        // has this phone number and when the stored value is NULL.
        Cursor cursor = db.rawQuery("SELECT patient_sync FROM " + TABLE_PATIENT + " WHERE phone_number1 = ?", new String[]{phone});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static String getSharingCode(String torvovelId, SQLiteDatabase db) {
        // String.valueOf on a null torvovelId yields "null", which matches no row, so the result
        // is null.
        Cursor cursor = db.rawQuery("SELECT patient_sharing_code FROM " + TABLE_PATIENT + " WHERE torvovel_id = ?", new String[]{String.valueOf(torvovelId)});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Stores a patient row with its card number and sharing code added to the values; returns its row id. */
    public static long insertSharingCode(String torvovelId, String sharingCode, SQLiteDatabase db, ContentValues values) {
        // Adds two keys to the caller's ContentValues, so the caller's object is changed.
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted.
        values.put("torvovel_id", torvovelId);
        values.put("patient_sharing_code", sharingCode);
        return db.insert(TABLE_PATIENT, null, values);
    }

    public static void updateSharingCode(String torvovelId, String sharingCode, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("patient_sharing_code", sharingCode);
        // Updates every row with this torvovel_id. When none exists, nothing is written and no row
        // is created; insertSharingCode creates one.
        db.update(TABLE_PATIENT, values, "torvovel_id = ?", new String[]{String.valueOf(torvovelId)});
    }

    /** Rewrites the stored patient with that server id. */
    public static void updateDeviceDb(String patientId, ContentValues values, SQLiteDatabase db) {
        // Only the keys present in values are changed, on every row with this patient_id.
        db.update(TABLE_PATIENT, values, "patient_id = ?", new String[]{patientId});
    }

    /** As updateDeviceDb, then tells the screens watching the patient list. */
    public static void updateDeviceDb(String patientId, ContentValues values, SQLiteDatabase db, ContentResolver resolver) {
        updateDeviceDb(patientId, values, db);
        // The notification is sent after the update, and it is sent even when no row matched.
        resolver.notifyChange(PatientEntityContentProvider.PATIENT_CONTENT_URI, null);
    }

    /** Gives the local row its server patient id, card number and root clinic. */
    public static void updatePatient(int sqlLiteId, int patientServerId, Integer torvovelId, int rootClinicId, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("patient_id", patientServerId);
        values.put("torvovel_id", torvovelId);
        values.put("root_clinic_id", rootClinicId);
        // The row is matched by local _ID. A null torvovelId stores NULL in that column.
        db.update(TABLE_PATIENT, values, "_ID = ?", new String[]{String.valueOf(sqlLiteId)});
    }

    /** Stores the patient; returns its row id. */
    public static long addPersonContact(PatientEntity patient, SQLiteDatabase db) {
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted.
        return db.insert(TABLE_PATIENT, null, toValues(patient));
    }

    /** Stores the patient through the provider; returns its row id (0 when nothing was stored). */
    public static long insertFamilyMember(PatientEntity patient, Context context, ContentResolver cr) {
        Uri uri = cr.insert(PatientEntityContentProvider.PATIENT_CONTENT_URI, toValues(patient));
        // The last segment of the URI the provider returns is parsed as the row id. A non-numeric
        // segment makes Long.parseLong throw NumberFormatException.
        return uri == null ? 0 : Long.parseLong(uri.getLastPathSegment());
    }

    /** Stores a family member known on the server but not yet on this device. */
    public static void addDummyPatient(PatientEntity patient, Activity activity) {
        // The new row id from insertFamilyMember is discarded.
        insertFamilyMember(patient, activity, activity.getContentResolver());
    }

    private static ContentValues flagValues(PatientEntity patient) {
        // Only these two columns are written, so the other columns of the member keep their stored
        // values.
        ContentValues values = new ContentValues();
        values.put("remove_flag", patient.removeFlag);
        values.put("passcode", patient.passcode);
        return values;
    }

    /** Saves the member's removed flag and passcode. */
    public static void updatePatientFlag(PatientEntity patient, SQLiteDatabase db) {
        // A null patientID becomes "null" and updates no row.
        db.update(TABLE_PATIENT, flagValues(patient), "patient_id = ?", new String[]{String.valueOf(patient.patientID)});
    }

    /** As updatePatientFlag, through the provider so the lists showing the patients reload. */
    public static void updatePatientFlagViaURI(PatientEntity patient, ContentResolver cr) {
        cr.update(PatientEntityContentProvider.PATIENT_CONTENT_URI, flagValues(patient), "patient_id = ?",
                new String[]{String.valueOf(patient.patientID)});
    }

    /** Marks the patient as the one chosen in the app (1) or not (0). */
    public static void setSelectedPatient(int patientId, int selected, Context context) {
        ContentValues values = new ContentValues();
        // Only rows with this patient_id change. Other rows keep their selected value, so the
        // caller must set 0 on the previous choice.
        values.put("selected", selected);
        context.getContentResolver().update(PatientEntityContentProvider.PATIENT_CONTENT_URI, values, "patient_id = ?",
                new String[]{String.valueOf(patientId)});
    }

    /** True when a row with local id 1 (the first patient stored) exists. */
    public static boolean isPatientExistLocalSqliteId(SQLiteDatabase db) {
        // Matches only the literal row id 1. If that row was deleted, the result is false even
        // when other rows exist.
        Cursor cursor = db.rawQuery("SELECT _ID FROM " + TABLE_PATIENT + " WHERE _ID = 1", null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** Marks the first patient stored as the primary user. */
    public static void updatePrimaryPatient(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("primary_login", 1);
        // Changes only row _ID 1, and does nothing when that row does not exist. Other rows keep
        // their primary_login value.
        db.update(TABLE_PATIENT, values, "_ID = 1", null);
    }

    // ---------------------------------------------------------------- offline visit pads

    public static String getRxPadXml() {
        // Returns the value last stored by setRxPadXml in this process, or null before any call.
        return rxPadXml;
    }

    public static void setRxPadXml(String xml) {
        // Overwrites the single process-wide value seen by every caller of getRxPadXml.
        rxPadXml = xml;
    }

    public static String getDocImpXml() {
        return docImpXml;
    }

    public static void setDocImpXml(String xml) {
        // Process-wide like rxPadXml, so the last call wins.
        docImpXml = xml;
    }

    public static String getVITAL_PAD_XML() {
        return VITAL_PAD_XML;
    }

    public static void setVITAL_PAD_XML(String xml) {
        // Process-wide like rxPadXml, so the last call wins.
        VITAL_PAD_XML = xml;
    }

    // ---------------------------------------------------------------- properties

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAllImgDownloaded(boolean allImgDownloaded) {
        this.allImgDownloaded = allImgDownloaded;
    }

    public PtMobAppointmentVO getAppointmentVO() {
        return appointmentVO;
    }

    public void setAppointmentVO(PtMobAppointmentVO appointmentVO) {
        this.appointmentVO = appointmentVO;
    }

    public ArrayList<CaseSummaryAdapterStatic> getCaseSummaryAdapterStatics() {
        // Null after deserialization because the field is transient.
        return caseSummaryAdapterStatics;
    }

    public void setCaseSummaryAdapterStatics(ArrayList<CaseSummaryAdapterStatic> caseSummaryAdapterStatics) {
        this.caseSummaryAdapterStatics = caseSummaryAdapterStatics;
    }

    public Boolean getCheckedState() {
        // May be null if setCheckedState was given null.
        return checkedState;
    }

    public void setCheckedState(Boolean checkedState) {
        this.checkedState = checkedState;
    }

    public String getChemoPad() {
        return chemoPad;
    }

    public void setChemoPad(String chemoPad) {
        this.chemoPad = chemoPad;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getClinicID() {
        return clinicID;
    }

    public void setClinicID(int clinicID) {
        this.clinicID = clinicID;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getCreatedById() {
        return createdById;
    }

    public void setCreatedById(int createdById) {
        this.createdById = createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public long getCreated_on() {
        return created_on;
    }

    public void setCreated_on(long created_on) {
        this.created_on = created_on;
    }

    public String getDateOfVisit() {
        return dateOfVisit;
    }

    public void setDateOfVisit(String dateOfVisit) {
        this.dateOfVisit = dateOfVisit;
    }

    public String getDateofBirth() {
        return dateofBirth;
    }

    public void setDateofBirth(String dateofBirth) {
        this.dateofBirth = dateofBirth;
    }

    public String getDisplay_record_json() {
        return display_record_json;
    }

    public void setDisplay_record_json(String display_record_json) {
        this.display_record_json = display_record_json;
    }

    public String getDocPad() {
        return docPad;
    }

    public void setDocPad(String docPad) {
        this.docPad = docPad;
    }

    public Integer getDoctorID() {
        // Can be null when doctor_id was NULL or non-numeric, so unboxing it to int throws
        // NullPointerException.
        return doctorID;
    }

    public void setDoctorID(Integer doctorID) {
        this.doctorID = doctorID;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getEmailID() {
        return emailID;
    }

    public void setEmailID(String emailID) {
        this.emailID = emailID;
    }

    public String getEmergencyContact() {
        return emergencyContact;
    }

    public void setEmergencyContact(String emergencyContact) {
        this.emergencyContact = emergencyContact;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public void setEmergencyContactName(String emergencyContactName) {
        this.emergencyContactName = emergencyContactName;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public String getFinancialResponsiblityContact() {
        return financialResponsiblityContact;
    }

    public void setFinancialResponsiblityContact(String financialResponsiblityContact) {
        this.financialResponsiblityContact = financialResponsiblityContact;
    }

    public String getFinancialResponsiblityPartyName() {
        return financialResponsiblityPartyName;
    }

    public void setFinancialResponsiblityPartyName(String financialResponsiblityPartyName) {
        this.financialResponsiblityPartyName = financialResponsiblityPartyName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public byte[] getImageFormat() {
        // Returns the array itself, so changes to its bytes also change this object and what
        // toValues later writes.
        return imageFormat;
    }

    public List<IndependentInvestigationVO> getIndependent_investigation() {
        return independent_investigation;
    }

    public void setIndependent_investigation(List<IndependentInvestigationVO> independent_investigation) {
        this.independent_investigation = independent_investigation;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getInvesObPad() {
        return invesObPad;
    }

    public String getInvestigationPad() {
        return investigationPad;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMobileNo1() {
        return mobileNo1;
    }

    public void setMobileNo1(String mobileNo1) {
        this.mobileNo1 = mobileNo1;
    }

    public String getMobileNo2() {
        return mobileNo2;
    }

    public void setMobileNo2(String mobileNo2) {
        this.mobileNo2 = mobileNo2;
    }

    public MultiMediaVO getMultiMediaVO() {
        return multiMediaVO;
    }

    public void setMultiMediaVO(MultiMediaVO multiMediaVO) {
        this.multiMediaVO = multiMediaVO;
    }

    public List<MultiMediaVO> getMultiMediaVOArrayList() {
        return multiMediaVOArrayList;
    }

    public void setMultiMediaVOArrayList(List<MultiMediaVO> multiMediaVOArrayList) {
        this.multiMediaVOArrayList = multiMediaVOArrayList;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getNotificationCount() {
        // Filled only by fromPatientRow from notification_count. It defaults to 0 when the column
        // is absent.
        return notificationCount;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOtherIDDetails() {
        return otherIDDetails;
    }

    public void setOtherIDDetails(String otherIDDetails) {
        this.otherIDDetails = otherIDDetails;
    }

    public String getOtherIdLabel() {
        return otherIdLabel;
    }

    public void setOtherIdLabel(String otherIdLabel) {
        this.otherIdLabel = otherIdLabel;
    }

    public String getPasscode() {
        return passcode;
    }

    /**
     * Saved to the database only through toValues or flagValues, and flagValues writes it together
     * with remove_flag.
     */
    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public void setPasscodeVerified(boolean passcodeVerified) {
        this.passcodeVerified = passcodeVerified;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getPatientID() {
        return patientID;
    }

    public void setPatientID(Integer patientID) {
        this.patientID = patientID;
    }

    public Integer getPatientSqlLiteID() {
        return patientSqlLiteID;
    }

    public void setPatientSqlLiteID(Integer patientSqlLiteID) {
        this.patientSqlLiteID = patientSqlLiteID;
    }

    public void setPatientUserName(String patientUserName) {
        this.patientUserName = patientUserName;
    }

    public int getPercentageLog() {
        return percentageLog;
    }

    public void setPercentageLog(int percentageLog) {
        this.percentageLog = percentageLog;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getPlanPad() {
        return planPad;
    }

    public void setPlanPad(String planPad) {
        this.planPad = planPad;
    }

    public int getPrimaryLogin() {
        return primaryLogin;
    }

    /**
     * A value of 1 in primary_login makes getPrimaryPatientData pick this row ahead of rows
     * holding 0.
     */
    public void setPrimaryLogin(int primaryLogin) {
        this.primaryLogin = primaryLogin;
    }

    public String getPrintChemoPad() {
        return printChemoPad;
    }

    public String getPrintDocPad() {
        return printDocPad;
    }

    public void setPrintDocPad(String printDocPad) {
        this.printDocPad = printDocPad;
    }

    public String getPrintHeader() {
        return printHeader;
    }

    public void setPrintHeader(String printHeader) {
        this.printHeader = printHeader;
    }

    public String getPrintInvesObPad() {
        return printInvesObPad;
    }

    public String getPrintInvestigationPad() {
        return printInvestigationPad;
    }

    public String getPrintProcedureNotePad() {
        return printProcedureNotePad;
    }

    public void setPrintProcedureNotePad(String printProcedureNotePad) {
        this.printProcedureNotePad = printProcedureNotePad;
    }

    public String getPrintProcedurePlanPad() {
        return printProcedurePlanPad;
    }

    public String getPrintRadioTheraphyPad() {
        return printRadioTheraphyPad;
    }

    public void setPrintRadioTheraphyPad(String printRadioTheraphyPad) {
        this.printRadioTheraphyPad = printRadioTheraphyPad;
    }

    public String getPrintRefractionPad() {
        return printRefractionPad;
    }

    public String getPrintRxPad() {
        return printRxPad;
    }

    public void setPrintRxPad(String printRxPad) {
        this.printRxPad = printRxPad;
    }

    public String getPrintSurgeryNotePad() {
        return printSurgeryNotePad;
    }

    public String getPrintSurgeryPlanPad() {
        return printSurgeryPlanPad;
    }

    public String getProcedureNotePad() {
        return procedureNotePad;
    }

    public String getProcedurePlanPad() {
        return procedurePlanPad;
    }

    public Integer getPtCaseID() {
        return ptCaseID;
    }

    public void setPtCaseID(Integer ptCaseID) {
        this.ptCaseID = ptCaseID;
    }

    public String getRadioTheraphyPad() {
        return radioTheraphyPad;
    }

    public long getRecordDateUTC() {
        return recordDateUTC;
    }

    public void setRecordDateUTC(long recordDateUTC) {
        this.recordDateUTC = recordDateUTC;
    }

    public String getRefractionPad() {
        return refractionPad;
    }

    public long getRegisteredOn() {
        return registeredOn;
    }

    public void setRegisteredOn(long registeredOn) {
        this.registeredOn = registeredOn;
    }

    public int getRegistered_by() {
        return registered_by;
    }

    public void setRegistered_by(int registered_by) {
        this.registered_by = registered_by;
    }

    public String getRegistrationDateUTC() {
        // As filled by the visit constructor, this is either null or digits of a positive epoch
        // value.
        return registrationDateUTC;
    }

    public void setRegistrationDateUTC(String registrationDateUTC) {
        this.registrationDateUTC = registrationDateUTC;
    }

    public void setRegistrationSource(String registrationSource) {
        this.registrationSource = registrationSource;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRemoveFlag() {
        return removeFlag;
    }

    /**
     * Only rows with remove_flag 0 are seen by checkFamilyPatientExist and
     * getPatientCountUsingPatientId.
     */
    public void setRemoveFlag(int removeFlag) {
        this.removeFlag = removeFlag;
    }

    public void setRootClinicId(int rootClinicId) {
        this.rootClinicId = rootClinicId;
    }

    public String getRxPad() {
        return rxPad;
    }

    public void setRxPad(String rxPad) {
        this.rxPad = rxPad;
    }

    public int getSpecialityId() {
        return specialityId;
    }

    public void setSpecialityId(int specialityId) {
        this.specialityId = specialityId;
    }

    public long getSqlLiteID() {
        return sqlLiteID;
    }

    public void setSqlLiteID(long sqlLiteID) {
        // sqlLiteVisitID and patientSqlLiteID are not updated here, unlike in the visit
        // constructor and fromPatientRow.
        this.sqlLiteID = sqlLiteID;
    }

    public int getSqlLiteVisitID() {
        return sqlLiteVisitID;
    }

    public void setSqlLiteVisitID(int sqlLiteVisitID) {
        this.sqlLiteVisitID = sqlLiteVisitID;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSurgeryNotePad() {
        return surgeryNotePad;
    }

    public void setSurgeryNotePad(String surgeryNotePad) {
        this.surgeryNotePad = surgeryNotePad;
    }

    public String getSurgeryPlanPad() {
        return surgeryPlanPad;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        // Stored as patient_name_color by toValues and read back as a long cast to int.
        this.textColor = textColor;
    }

    public Integer getTorvovelID() {
        return torvovelID;
    }

    public void setTorvovelID(Integer torvovelID) {
        this.torvovelID = torvovelID;
    }

    public Integer getTorvovelVisitId() {
        return torvovelVisitId;
    }

    public void setTorvovelVisitId(Integer torvovelVisitId) {
        this.torvovelVisitId = torvovelVisitId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVisitDatajsonFormat(String visitDatajsonFormat) {
        this.visitDatajsonFormat = visitDatajsonFormat;
    }

    public String getVisitType() {
        return visitType;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public String getVisitedonDateUTC() {
        return visitedonDateUTC;
    }

    public void setVisitedonDateUTC(String visitedonDateUTC) {
        // Non-digit text is accepted here but skipped by toValues, so it is never saved.
        this.visitedonDateUTC = visitedonDateUTC;
    }

}
