/*
 * Maps imaging and video results linked to a patient visit onto the local SQLite table
 * pt_investigation_results_against_visit, and also serves as a serializable holder of those
 * fields. Its static methods all work on an open SQLiteDatabase supplied by the caller. One
 * inserts a row from a MultiMediaVO unless its pt_investigation_id is already stored, one reads a
 * visit's rows back as MultiMediaVO objects, and the rest find, update or delete rows by
 * investigation id, result id or visit id. Thumbnail upkeep relies on the marker
 * "thumbnail_not_generated" in inestigation_result_data_id: marked rows are listed for later work,
 * and a thumbnail update only goes ahead where such a row exists. Temporary uploads are rows with
 * a negative pt_investigation_id and a local visit id of 0, which are later either deleted or
 * attached to a visit.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Instance fields hold one visit-linked imaging record, while the static members own the table's
 * SQL. The read method returns MultiMediaVO objects rather than instances of this class. Because
 * the class is Serializable, every field is written when an instance is serialized, including the
 * thumbnail byte array and the MultiMediaVO list, so a non-null list needs serializable elements.
 */
public class PatientEMRImagingForVisits implements Serializable {

    /**
     * The insert guard uses this to find any row that already holds a given pt_investigation_id;
     * only the row count is checked, not the returned _ID.
     */
    private static final String Q_FIND_EXIST_PATIENT_INVESTIGATION_ID = "select _ID from pt_investigation_results_against_visit" +
            " where pt_investigation_id = ?";
    /**
     * Matches on both the result id and inestigation_result_data_id; its only caller binds the
     * second parameter to the marker "thumbnail_not_generated", so it finds result rows still
     * waiting for a thumbnail.
     */
    private static final String Q_FIND_EXIST_PATIENT_PT_INVESTIGATION_RESULT_ID = "select _ID from " +
            "pt_investigation_results_against_visit where pt_investigation_result_id = ? AND inestigation_result_data_id = ?";
    /**
     * The same two-part match, run against the pt_investigation_results table, so that a thumbnail
     * update can reach that table as well.
     */
    private static final String Q_FIND_EXIST_PATIENT_PT_INVESTIGATION_RESULT_ID_MULTI_MEDIA_VO = "select _ID from " +
            "pt_investigation_results where pt_investigation_result_id = ? AND inestigation_result_data_id = ?";

    /**
     * Filters on inestigation_result_data_id alone; its caller binds the marker, so the result is
     * every row in this table still flagged as lacking a thumbnail, whatever the visit or patient.
     */
    private static final String IMAGES_WHICH_THUMB_NAIL_NOT_CREATED_QUERY = "select ptinv._ID," +
            "ptinv.pt_investigation_result_id,ptinv.inestigation_result_data_id  " +
            "from pt_investigation_results_against_visit ptinv where  ptinv.inestigation_result_data_id =?";


    /**
     * Every static method uses this table name; the column constants below are shared by the
     * CREATE string, the insert, the projection and the cursor reads, so renaming one changes all
     * of them together.
     */
    public static final String TABLE_PATIENT_EMR_IMAGING = "pt_investigation_results_against_visit";
    public static final String KEY_ID = "_ID";
    public static final String PT_INVESTIGATION_RESULT_ID = "pt_investigation_result_id";
    public static final String PT_INVESTIGATION_ID = "pt_investigation_id";
    public static final String INVESTIGATION_RESULT_DATE_ID = "inestigation_result_data_id";
    public static final String KEY_IMAGE_DESCRIPTION = "imagedescription";
    public static final String KEY_IMAGE_TYPE = "imagetype";
    public static final String FILE_NAME = "file_name";
    public static final String ORIGINAL_VIDEO_ID = "original_video_id";
    /**
     * These names are plain static fields rather than final constants; the CREATE string below
     * reads their values once, when the class is initialised.
     */
    public static String ORIGINAL_VIDEO_ID_PATH = "original_video_id_path";
    public static String THUMBNAIL_DATA_ID_IMAGE_PATH = "thumbnail_data_id_image_path";
    public static String DATE_CREATED = "date_created";
    public static String DATE_UPDATED = "date_updated";
    public static String THUMBNAIL_IMAGE_IN_BYTE = "thumbnail_data_id_image_byte";
    public static String THUMBNAIL_DATA_ID = "thumbnail_data_id";
    public static String TAG_NAME = "tag_name";
    public static String INVESTIGATION_NAME = "invesigation_name";
    public static String PT_VISIT_ID = "pt_visit_id";
    public static String PATIENT_ID = "patient_id";
    public static String PATIENT_SQL_LITE_ID = "patient_sql_lite_id";
    public static final String ORIGINAL_FILE_TYPE = "original_file_type";
    public static final String THUMBNAIL_IMAGE_PATH_FILE_NAME = "thumbnail_image_path_file_name";
    public static final String ORIGINAL_IMAGE_PATH_FILE_NAME = "original_image_path_file_name";
    public static final String PATIENT_SQL_LITE_VISIT_ID= "patient_sqllite_visit_id";
    public static final String INVESTIGATION_ID= "investigation_id";
    public static final String DOCTOR_ID= "doctorId";
    public static final String CLINIC_ID= "clinicId";
    public static final String CREATED_BY_ID= "created_by_id";
    public static final String CREATED_BY_NAME= "created_by_name";

    /**
     * SQL that creates the table. _ID is an INTEGER PRIMARY KEY, so SQLite assigns it on insert
     * and insert() returns it. Every column the insert method writes and every column in the
     * projection must appear here, or the insert or query fails at run time.
     */
    public static final String TABLE_PATIENT_EMR_IMAGING_STRING = "CREATE TABLE "
            + TABLE_PATIENT_EMR_IMAGING + "(" + KEY_ID + " INTEGER PRIMARY KEY,"
            + PT_INVESTIGATION_RESULT_ID + " INTEGER," + PT_INVESTIGATION_ID + " INTEGER,"
            + INVESTIGATION_RESULT_DATE_ID + " INTEGER," + ORIGINAL_VIDEO_ID + " INTEGER,"
            + THUMBNAIL_DATA_ID + " INTEGER," + TAG_NAME + " TEXT," + INVESTIGATION_NAME + " TEXT,"
            + PT_VISIT_ID + " INTEGER," + PATIENT_ID + " INTEGER," + PATIENT_SQL_LITE_ID + " INTEGER,"
            + THUMBNAIL_IMAGE_IN_BYTE + " BLOB," + THUMBNAIL_DATA_ID_IMAGE_PATH + " TEXT,"
            + ORIGINAL_VIDEO_ID_PATH + " TEXT," + DATE_CREATED + " LONG," + DATE_UPDATED + " LONG," +
            KEY_IMAGE_DESCRIPTION + " TEXT," + KEY_IMAGE_TYPE + " TEXT," + FILE_NAME + " TEXT," + ORIGINAL_FILE_TYPE +
            " TEXT," +THUMBNAIL_IMAGE_PATH_FILE_NAME +
            " TEXT," + ORIGINAL_IMAGE_PATH_FILE_NAME +
            " TEXT," + PATIENT_SQL_LITE_VISIT_ID +
            " INTEGER," + INVESTIGATION_ID +
            " INTEGER," + DOCTOR_ID +
            " INTEGER," + CLINIC_ID +
            " INTEGER," + CREATED_BY_ID +
            " INTEGER," + CREATED_BY_NAME +
            " TEXT)";

    /**
     * Columns fetched by the visit query. Any column read from that cursor must be listed here,
     * because getColumnIndex returns -1 for an absent column. The dates, file type, thumbnail file
     * name, local visit id and the clinic, doctor and creator columns are among those not fetched.
     */
    private static final String[] columnProjection = {
            PatientEMRImagingForVisits.KEY_ID,
            PatientEMRImagingForVisits.PT_INVESTIGATION_RESULT_ID,
            PatientEMRImagingForVisits.PT_INVESTIGATION_ID,
            PatientEMRImagingForVisits.INVESTIGATION_RESULT_DATE_ID,
            PatientEMRImagingForVisits.ORIGINAL_VIDEO_ID,
            PatientEMRImagingForVisits.THUMBNAIL_DATA_ID,
            PatientEMRImagingForVisits.TAG_NAME,
            PatientEMRImagingForVisits.INVESTIGATION_NAME,
            PatientEMRImagingForVisits.PT_VISIT_ID,
            PatientEMRImagingForVisits.PATIENT_ID,
            PatientEMRImagingForVisits.PATIENT_SQL_LITE_ID,
            PatientEMRImagingForVisits.THUMBNAIL_IMAGE_IN_BYTE,
            PatientEMRImagingForVisits.FILE_NAME,
            PatientEMRImagingForVisits.THUMBNAIL_DATA_ID_IMAGE_PATH,
            PatientEMRImagingForVisits.ORIGINAL_VIDEO_ID_PATH,
            PatientEMRImagingForVisits.ORIGINAL_IMAGE_PATH_FILE_NAME

    };


    /**
     * The static methods never read these instance fields: the insert takes its values from a
     * MultiMediaVO, and the read produces MultiMediaVO objects.
     */
    private Long sqlLiteID;
    private Integer ptInvestigationResultID;
    private Integer ptInvestigationId, visitID;
    /**
     * The result data id is held as text, although its column is declared INTEGER; under SQLite's
     * type affinity a value such as the marker string is still stored, as TEXT.
     */
    private String inestigationResultDataId;
    private String orignalVideoId;
    private String thumbnailDataId;
    private String tagName;
    private String investigationName;
    private Integer patientSqlLiteID;
    private String fileName;
    private String imageName, thumbNailPathFileName;
    private byte[] thumbNailImageInByteFormat;
    private String originalFileType, originalPathFileName;
    private String thumbNailImagePath;
    private String originalImagePath;
    private Integer patientID, ptCaseID;
    /**
     * deviceTimeUTC is a primitive long, so it stays 0 unless a constructor or setter sets it; the
     * Integer fields default to null instead.
     */
    private long deviceTimeUTC;
    private String deviceRegistrationID;
    private Integer clinicID;
    private Integer doctorID;
    private Integer patientSqlLiteVisitID;
    /**
     * A primitive int, so it defaults to 0 rather than null; its accessor pair is at the end of
     * the class.
     */
    private int investigation_id;
    private Integer createdById;
    private String createdByName;

    private Integer patientMaxInvestigationID;
    /**
     * Only the seven-argument constructor or the setter fills this; the list reference is stored
     * as given, so later changes the caller makes to the list show through here.
     */
    private List<MultiMediaVO> ptInvestigationSubList;

    /**
     * Leaves every reference field null and the primitive fields at 0.
     */
    public PatientEMRImagingForVisits() {

    }

    /**
     * Fills the fields that describe one stored file together with its patient and investigation
     * ids; sqlLiteID, visitID, fileName and the thumbnail bytes stay null.
     */
    public PatientEMRImagingForVisits(Integer ptInvestigationResultID, Integer ptInvestigationId, String inestigationResultDataId, String orignalVideoId, String thumbnailDataId, String tagName, String investigationName, Integer patientID, String thumbNailPathFileName, String originalPathFileName, String imageName, String originalFileType, String originalImagePath, Integer patientSqlLiteID) {
        this.ptInvestigationResultID = ptInvestigationResultID;
        this.ptInvestigationId = ptInvestigationId;
        this.inestigationResultDataId = inestigationResultDataId;
        this.orignalVideoId = orignalVideoId;
        this.thumbnailDataId = thumbnailDataId;
        this.tagName = tagName;
        this.investigationName = investigationName;
        this.patientID = patientID;
        this.thumbNailPathFileName = thumbNailPathFileName;
        this.originalPathFileName = originalPathFileName;
        this.imageName = imageName;
        this.originalFileType = originalFileType;
        this.originalImagePath = originalImagePath;
        this.patientSqlLiteID = patientSqlLiteID;
    }

    /**
     * Sets only the patient, doctor, clinic, case, device time and local row id; every file and
     * investigation field stays null.
     */
    public PatientEMRImagingForVisits(Integer patientID, Integer doctorID, long deviceTimeUTC, Long sqlLiteID, Integer ptCaseID, Integer clinicID) {
        this.patientID = patientID;
        this.doctorID = doctorID;
        this.deviceTimeUTC = deviceTimeUTC;
        this.sqlLiteID = sqlLiteID;
        this.ptCaseID = ptCaseID;
        this.clinicID = clinicID;
    }

    /**
     * Builds a batch holder: patientMaxInvestigationID plus a list of MultiMediaVO items that
     * share one patient, case, clinic, doctor and device time.
     */
    public PatientEMRImagingForVisits(Integer patientMaxInvestigationID, Integer patientID, Integer ptCaseID, List<MultiMediaVO> ptInvestigationSubList, Integer clinicID, Integer doctorID, long deviceTimeUTC) {
        this.patientMaxInvestigationID = patientMaxInvestigationID;
        this.patientID = patientID;
        this.ptCaseID = ptCaseID;
        this.ptInvestigationSubList = ptInvestigationSubList;
        this.clinicID = clinicID;
        this.doctorID = doctorID;
        this.deviceTimeUTC = deviceTimeUTC;
    }


    /**
     * Minimal form that locates an original file: row id, investigation id, data id, file name,
     * path and path file name; the parameter originalImageFilePath goes into originalImagePath.
     */
    public PatientEMRImagingForVisits(Long sqlLiteID, Integer ptInvestigationId, String inestigationResultDataId, String fileName, String originalImageFilePath, String originalImagePathFileName) {
        this.sqlLiteID = sqlLiteID;
        this.ptInvestigationId = ptInvestigationId;
        this.inestigationResultDataId = inestigationResultDataId;
        this.fileName = fileName;
        this.originalImagePath = originalImageFilePath;
        this.originalPathFileName = originalImagePathFileName;
    }

    /**
     * Fullest form, covering the row id, both investigation ids, media ids, names, thumbnail bytes
     * and paths; the byte array reference is stored as given, not copied.
     */
    public PatientEMRImagingForVisits(Long sqlLiteID , Integer ptInvestigationResultID, Integer ptInvestigationId, String inestigationResultDataId, String orignalVideoId, String thumbnailDataId, String tagName, String investigationName, Integer patientSqlLiteID, String fileName, byte[] thumbNailImageInByteFormat, String thumbNailImagePath, String originalImagePath, String originalImagePathFileName)
    {
        this.sqlLiteID = sqlLiteID;
        this.ptInvestigationResultID = ptInvestigationResultID;
        this.ptInvestigationId = ptInvestigationId;
        this.inestigationResultDataId = inestigationResultDataId;
        this.orignalVideoId = orignalVideoId;
        this.thumbnailDataId = thumbnailDataId;
        this.tagName = tagName;
        this.investigationName = investigationName;
        this.patientSqlLiteID = patientSqlLiteID;
        this.fileName = fileName;
        this.thumbNailImageInByteFormat = thumbNailImageInByteFormat;
        this.thumbNailImagePath = thumbNailImagePath;
        this.originalImagePath = originalImagePath;
        this.originalPathFileName = originalImagePathFileName;
    }

    public String getThumbnailDataId() {
        return thumbnailDataId;
    }

    public void setThumbnailDataId(String thumbnailDataId) {
        this.thumbnailDataId = thumbnailDataId;
    }

    public String getOrignalVideoId() {
        return orignalVideoId;
    }

    public void setOrignalVideoId(String orignalVideoId) {
        this.orignalVideoId = orignalVideoId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getInvestigationName() {
        return investigationName;
    }

    public void setInvestigationName(String investigationName) {
        this.investigationName = investigationName;
    }

    public Integer getPtInvestigationResultID() {
        return ptInvestigationResultID;
    }

    public void setPtInvestigationResultID(Integer ptInvestigationResultID) {
        this.ptInvestigationResultID = ptInvestigationResultID;
    }

    public Integer getPtInvestigationId() {
        return ptInvestigationId;
    }

    public void setPtInvestigationId(Integer ptInvestigationId) {
        this.ptInvestigationId = ptInvestigationId;
    }

    public Integer getVisitID() {
        return visitID;
    }

    public void setVisitID(Integer visitID) {
        this.visitID = visitID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }


    public byte[] getThumbNailImageInByteFormat() {
        return thumbNailImageInByteFormat;
    }

    /**
     * Stores the array reference itself, so later writes to the caller's array show through this
     * object.
     */
    public void setThumbNailImageInByteFormat(byte[] thumbNailImageInByteFormat) {
        this.thumbNailImageInByteFormat = thumbNailImageInByteFormat;
    }

    public String getInestigationResultDataId() {
        return inestigationResultDataId;
    }

    public void setInestigationResultDataId(String inestigationResultDataId) {
        this.inestigationResultDataId = inestigationResultDataId;
    }

    public Integer getPatientID() {
        return patientID;
    }

    public void setPatientID(Integer patientID) {
        this.patientID = patientID;
    }

    public Long getSqlLiteID() {
        return sqlLiteID;
    }

    public void setSqlLiteID(Long sqlLiteID) {
        this.sqlLiteID = sqlLiteID;
    }

    public Integer getPatientSqlLiteID() {
        return patientSqlLiteID;
    }

    public void setPatientSqlLiteID(Integer patientSqlLiteID) {
        this.patientSqlLiteID = patientSqlLiteID;
    }

    public String getThumbNailImagePath() {
        return thumbNailImagePath;
    }

    public void setThumbNailImagePath(String thumbNailImagePath) {
        this.thumbNailImagePath = thumbNailImagePath;
    }

    public String getOriginalFileType() {
        return originalFileType;
    }

    public void setOriginalFileType(String originalFileType) {
        this.originalFileType = originalFileType;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getThumbNailPathFileName() {
        return thumbNailPathFileName;
    }

    public void setThumbNailPathFileName(String thumbNailPathFileName) {
        this.thumbNailPathFileName = thumbNailPathFileName;
    }

    public String getOriginalPathFileName() {
        return originalPathFileName;
    }

    public void setOriginalPathFileName(String originalPathFileName) {
        this.originalPathFileName = originalPathFileName;
    }

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    public void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    public Integer getPtCaseID() {
        return ptCaseID;
    }

    public void setPtCaseID(Integer ptCaseID) {
        this.ptCaseID = ptCaseID;
    }

    public Integer getDoctorID() {
        return doctorID;
    }

    public void setDoctorID(Integer doctorID) {
        this.doctorID = doctorID;
    }

    public long getDeviceTimeUTC() {
        return deviceTimeUTC;
    }

    public void setDeviceTimeUTC(long deviceTimeUTC) {
        this.deviceTimeUTC = deviceTimeUTC;
    }

    public Integer getPatientMaxInvestigationID() {
        return patientMaxInvestigationID;
    }

    public void setPatientMaxInvestigationID(Integer patientMaxInvestigationID) {
        this.patientMaxInvestigationID = patientMaxInvestigationID;
    }

    public List<MultiMediaVO> getPtInvestigationSubList() {
        return ptInvestigationSubList;
    }

    public void setPtInvestigationSubList(List<MultiMediaVO> ptInvestigationSubList) {
        this.ptInvestigationSubList = ptInvestigationSubList;
    }

    public String getDeviceRegistrationID() {
        return deviceRegistrationID;
    }

    public void setDeviceRegistrationID(String deviceRegistrationID) {
        this.deviceRegistrationID = deviceRegistrationID;
    }

    public Integer getClinicID() {
        return clinicID;
    }

    public void setClinicID(Integer clinicID) {
        this.clinicID = clinicID;
    }
    public Integer getPatientSqlLiteVisitID() {
        return patientSqlLiteVisitID;
    }

    public void setPatientSqlLiteVisitID(Integer patientSqlLiteVisitID) {
        this.patientSqlLiteVisitID = patientSqlLiteVisitID;
    }
    /**
     * Reads torvovelVisitID, which is declared further down beside the static methods; Java does
     * not depend on field order for this.
     */
    public Integer getTorvovelVisitID() {
        return torvovelVisitID;
    }

    public void setTorvovelVisitID(Integer torvovelVisitID) {
        this.torvovelVisitID = torvovelVisitID;
    }
    public Integer getCreatedById() {
        return createdById;
    }

    public void setCreatedById(Integer createdById) {
        this.createdById= createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName= createdByName;
    }


    /**
     * Kept separate from visitID; no static method reads this field, and only the accessor pair
     * above touches it.
     */
    private Integer torvovelVisitID;
    /**
     * Inserts one row built from the MultiMediaVO and returns the new _ID, 0 when the row is
     * skipped because its pt_investigation_id is already stored, or -1 if SQLite rejects the
     * insert. A null or 0 pt_investigation_id always passes the guard, so such rows can be
     * inserted any number of times. Only this one table is written.
     */
    public static Long persisitPtInvestigationResultAgainstVisit(MultiMediaVO multiMediaVO, SQLiteDatabase sqLiteDatabase) {
        // Stays 0 when the guard skips the insert, which lets callers tell a skipped row from a
        // stored one.
        long patientInvestigationResultAgainstVisit = 0;
        ContentValues contentValues = new ContentValues();
        if (!ifPtInvestigationExist(multiMediaVO.getPtInvestigationId(), sqLiteDatabase)) {
            contentValues.put(PatientEMRImagingForVisits.PT_INVESTIGATION_RESULT_ID, multiMediaVO.getPtInvestigationResultID());
            contentValues.put(PatientEMRImagingForVisits.PT_INVESTIGATION_ID, multiMediaVO.getPtInvestigationId());
            contentValues.put(PatientEMRImagingForVisits.INVESTIGATION_RESULT_DATE_ID, multiMediaVO.getInestigationResultDataId());
            contentValues.put(PatientEMRImagingForVisits.ORIGINAL_VIDEO_ID, multiMediaVO.getOrignalVideoId());
            contentValues.put(PatientEMRImagingForVisits.THUMBNAIL_DATA_ID, multiMediaVO.getThumbnailDataId());
            contentValues.put(PatientEMRImagingForVisits.TAG_NAME, multiMediaVO.getTagName());
            // The VO's file name goes into the investigation-name column and its image name into
            // the file_name column; the read method returns them from those same columns, so both
            // sides must change together.
            contentValues.put(PatientEMRImagingForVisits.INVESTIGATION_NAME, multiMediaVO.getFileName());
            contentValues.put(PatientEMRImagingForVisits.THUMBNAIL_IMAGE_IN_BYTE, multiMediaVO.getThumbNailImageInByteFormat());
            contentValues.put(PatientEMRImagingForVisits.FILE_NAME, multiMediaVO.getImageName());
            contentValues.put(PatientEMRImagingForVisits.PATIENT_ID, multiMediaVO.getPatientID());
            // Both timestamps take the device clock in milliseconds since the epoch, each from its
            // own Date object, so the two can differ by a millisecond.
            contentValues.put(PatientEMRImagingForVisits.DATE_CREATED, new Date().getTime());
            contentValues.put(PatientEMRImagingForVisits.DATE_UPDATED, new Date().getTime());
            contentValues.put(PatientEMRImagingForVisits.PATIENT_SQL_LITE_ID, multiMediaVO.getPatientSqlLiteID());
            contentValues.put(PatientEMRImagingForVisits.THUMBNAIL_DATA_ID_IMAGE_PATH, multiMediaVO.getThumbNailImagePath());
            contentValues.put(PatientEMRImagingForVisits.ORIGINAL_FILE_TYPE, multiMediaVO.getOriginalFileType());
            contentValues.put(PatientEMRImagingForVisits.THUMBNAIL_IMAGE_PATH_FILE_NAME, multiMediaVO.getThumbNailPathFileName());
            contentValues.put(PatientEMRImagingForVisits.ORIGINAL_IMAGE_PATH_FILE_NAME, multiMediaVO.getOriginalPathFileName());
            // The original path is written to original_video_id_path only when set; otherwise the
            // column stays NULL, and the read method's fallback for a missing thumbnail path then
            // yields null as well.
            if (multiMediaVO.getOriginalImagePath() != null)
                contentValues.put(PatientEMRImagingForVisits.ORIGINAL_VIDEO_ID_PATH, multiMediaVO.getOriginalImagePath());
            // A missing local visit id is stored as 0 rather than NULL. This 0 is exactly what
            // updateTemporaryUploadsForVisit matches on, so an upload saved before its visit
            // exists can later be attached or deleted.
            if(multiMediaVO.getPatientSqlLiteVisitID()==null)
                contentValues.put(PatientEMRImagingForVisits.PATIENT_SQL_LITE_VISIT_ID, 0);
            else
                contentValues.put(PatientEMRImagingForVisits.PATIENT_SQL_LITE_VISIT_ID, multiMediaVO.getPatientSqlLiteVisitID());
            // The server-side visit id likewise becomes 0 when absent; the getter returns an
            // Integer, so the null check has to come before unboxing into this int.
            int autoVisitId=0;
            if(multiMediaVO.getTorvovelVisitID()!=null)
                autoVisitId=multiMediaVO.getTorvovelVisitID();
            // The visit query filters on pt_investigation_id's sibling pt_visit_id, so a row
            // stored here with 0 is returned only when that query is given 0, until
            // updateTemporaryUploadsForVisit replaces it.
            contentValues.put(PatientEMRImagingForVisits.PT_VISIT_ID, autoVisitId);
            contentValues.put(PatientEMRImagingForVisits.CLINIC_ID, multiMediaVO.getClinicID());
            contentValues.put(PatientEMRImagingForVisits.DOCTOR_ID, multiMediaVO.getDoctorID());
            contentValues.put(PatientEMRImagingForVisits.INVESTIGATION_ID, multiMediaVO.getInvestigationID());
            // A null nullColumnHack is fine here, because contentValues already holds many keys at
            // this point.
            patientInvestigationResultAgainstVisit = sqLiteDatabase.insert(PatientEMRImagingForVisits.TABLE_PATIENT_EMR_IMAGING, null, contentValues);

        }
        return patientInvestigationResultAgainstVisit;
    }

    /**
     * Returns a new list with one MultiMediaVO per row whose pt_visit_id equals ptVisitId, or an
     * empty list when none match. No ORDER BY is given, so the rows come in SQLite's default
     * order. A null ptVisitId throws on toString before any query runs.
     */
    public static List<MultiMediaVO> getPatientAllImagesAgainstVisit(Integer ptVisitId, SQLiteDatabase sqLiteDatabase) {
        List<MultiMediaVO> multiMediaVO = new ArrayList<>();
        String[] selectionArgs = new String[]{""};
        String selection = PatientEMRImagingForVisits.PT_VISIT_ID + " = ?";
        // The visit id is bound as a query parameter rather than joined into the SQL text; the
        // selectionArgs array above is not used by the query.
        String[] selectionArgs2  = { ptVisitId.toString() };


        Cursor cursor = sqLiteDatabase.query(TABLE_PATIENT_EMR_IMAGING, columnProjection, selection, selectionArgs2,
                null, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
        }
        // moveToFirst returns false for an empty result, so the loop body runs only when at least
        // one row matched; the cursor is closed below in either case.
        if (cursor.moveToFirst()) {

            do {

                // Long.parseLong and Integer.parseInt turn the id columns into numbers. A NULL in
                // the _ID, result id, investigation id or local patient id column makes getString
                // return null and the parse throw NumberFormatException, so those columns must
                // always be filled. For example, a stored result id of 42 comes back as the text
                // "42" and parses to 42. The null and "" arguments fill slots that the blob and
                // path checks below then set.
                MultiMediaVO vo = new MultiMediaVO(
                        Long.parseLong(cursor.getString(cursor
                                .getColumnIndex(PatientEMRImagingForVisits.KEY_ID))),

                        Integer.parseInt(cursor.getString(cursor
                                .getColumnIndex(PatientEMRImagingForVisits.PT_INVESTIGATION_RESULT_ID))),
                        Integer.parseInt(cursor.getString(cursor
                                .getColumnIndex(PatientEMRImagingForVisits.PT_INVESTIGATION_ID))),
                        cursor.getString(cursor.getColumnIndex(PatientEMRImagingForVisits.INVESTIGATION_RESULT_DATE_ID)),
                        cursor.getString(cursor
                                .getColumnIndex(PatientEMRImagingForVisits.ORIGINAL_VIDEO_ID)),

                        cursor.getString(cursor
                                .getColumnIndex(PatientEMRImagingForVisits.THUMBNAIL_DATA_ID)),

                        cursor.getString(cursor
                                .getColumnIndex(PatientEMRImagingForVisits.TAG_NAME)),
                        cursor.getString(cursor
                                .getColumnIndex(PatientEMRImagingForVisits.INVESTIGATION_NAME)),
                        Integer.parseInt(cursor.getString(cursor
                                .getColumnIndex(PatientEMRImagingForVisits.PATIENT_SQL_LITE_ID))),
                        cursor.getString(cursor
                                .getColumnIndex(PatientEMRImagingForVisits.FILE_NAME)),
                        null,
                        "",
                        cursor.getString(cursor
                                .getColumnIndex(PatientEMRImagingForVisits.ORIGINAL_VIDEO_ID_PATH)),
                        cursor.getString(cursor
                                .getColumnIndex(PatientEMRImagingForVisits.ORIGINAL_IMAGE_PATH_FILE_NAME))

                );
                // The blob is set only when one is stored, so rows without thumbnail bytes keep
                // the null given to the constructor.
                if (cursor.getBlob(cursor
                        .getColumnIndex(PatientEMRImagingForVisits.THUMBNAIL_IMAGE_IN_BYTE)) != null)
                    vo.setThumbNailImageInByteFormat(cursor.getBlob(cursor
                            .getColumnIndex(PatientEMRImagingForVisits.THUMBNAIL_IMAGE_IN_BYTE)));
                // Both branches call setThumbNailImagePath, so this row alone decides the value.
                if (cursor.getString(cursor
                        .getColumnIndex(PatientEMRImagingForVisits.THUMBNAIL_DATA_ID_IMAGE_PATH)) != null)
                    vo.setThumbNailImagePath(cursor.getString(cursor
                            .getColumnIndex(PatientEMRImagingForVisits.THUMBNAIL_DATA_ID_IMAGE_PATH)));
                else {
                    // no thumbnail path stored, fall back to the original file path
                    vo.setThumbNailImagePath(cursor.getString(cursor
                            .getColumnIndex(PatientEMRImagingForVisits.ORIGINAL_VIDEO_ID_PATH)));
                }
                multiMediaVO.add(vo);
            } while (cursor.moveToNext());

        }
        // The cursor can be closed once every row has been copied into objects, because the
        // returned list holds no cursor state.
        cursor.close();

        return multiMediaVO;
    }

    /**
     * Returns true only when the id is non-null, non-zero and at least one row holds it. Null and
     * 0 return false without a query, while negative ids, which temporary uploads use, are looked
     * up like any other. For example, id 17 with one stored row returns true, and id 0 returns
     * false without touching the database.
     */
    public static boolean ifPtInvestigationExist(Integer pt_investigation_id, SQLiteDatabase sqLiteDatabase) {
        if (pt_investigation_id != null && pt_investigation_id != 0) {
            Cursor cursor = sqLiteDatabase.rawQuery(Q_FIND_EXIST_PATIENT_INVESTIGATION_ID,
                    new String[]{pt_investigation_id.toString()});
            // The cursor is closed on both paths, so none stays open whichever way the count comes
            // out.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            if (cursor != null)
                cursor.close();
        }
        return false;

    }

    /**
     * Looks for a row with this result id whose data id equals the marker
     * "thumbnail_not_generated"; a row with the same result id but any other data id does not
     * count. Null and 0 return false without a query.
     */
    public static boolean ifPtInvestigationResultIDExist(Integer pt_investigation_result_id, SQLiteDatabase sqLiteDatabase) {
        if (pt_investigation_result_id != null && pt_investigation_result_id != 0) {
            Cursor cursor = sqLiteDatabase.rawQuery(Q_FIND_EXIST_PATIENT_PT_INVESTIGATION_RESULT_ID,
                    new String[]{pt_investigation_result_id.toString(),"thumbnail_not_generated"});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            if (cursor != null)
                cursor.close();
        }
        return false;

    }

    /**
     * Applies the values to every row with this result id, with no check on the marker or on
     * whether a row exists; when nothing matches, nothing is updated. A null id throws on
     * toString.
     */
    public static void updateRowsWhichShowsThumbNailNotGenerated(ContentValues contentValues, Integer pt_investigation_result_id, SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.update(TABLE_PATIENT_EMR_IMAGING, contentValues, PT_INVESTIGATION_RESULT_ID +
                " = ?", new String[]{pt_investigation_result_id.toString()});
    }

    /**
     * Appends one MultiMediaVO per marked row to the caller's list, each carrying only its
     * pt_investigation_result_id, and returns that same list rather than a copy. An empty result
     * leaves the list unchanged, and a null list throws only once a row is found.
     */
    public static List<MultiMediaVO> getSynchronizedImageWhichThumbNailNotCreatedFromImagesAgainstVisitTable(List<MultiMediaVO> multimediaVO,SQLiteDatabase sqLiteDatabase){
        String cdJoin = IMAGES_WHICH_THUMB_NAIL_NOT_CREATED_QUERY;
        Cursor cursor = sqLiteDatabase.rawQuery(cdJoin, new String[]{"thumbnail_not_generated"});

        if (cursor != null) {
            cursor.moveToFirst();
        }
        if (cursor.moveToFirst()) {
            do
            {
                // The id is read as text and parsed, so a marked row whose result id is NULL
                // throws NumberFormatException and ends the scan.
                String pt_investigation_result_id=cursor.getString(cursor
                        .getColumnIndex(PatientEMRImagingForVisits.PT_INVESTIGATION_RESULT_ID));
                MultiMediaVO multimediaVOObj=new MultiMediaVO();
                multimediaVOObj.setPtInvestigationResultID(Integer.parseInt(pt_investigation_result_id));
                multimediaVO.add(multimediaVOObj);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return multimediaVO;
    }

    /**
     * Writes the given values to up to two tables: this one and pt_investigation_results. Each is
     * updated only when it holds a row with this result id and the marker data id. Both updates
     * then change every row with that result id, marked or not, and share the same ContentValues,
     * so each key must be a column in both tables. A null or 0 id updates nothing.
     */
    public static void updateThumbnailByteDataAgainstPtInvestigationResultID(ContentValues contentValues, Integer pt_investigation_result_id, SQLiteDatabase sqLiteDatabase) {
        if (ifPtInvestigationResultIDExist(pt_investigation_result_id, sqLiteDatabase)) {
            sqLiteDatabase.update(TABLE_PATIENT_EMR_IMAGING, contentValues, PT_INVESTIGATION_RESULT_ID +
                    " = ?", new String[]{pt_investigation_result_id.toString()});
        }
        // The null and zero guard is repeated because this branch queries the second table
        // directly instead of going through a helper.
        if (pt_investigation_result_id != null && pt_investigation_result_id != 0) {
            Cursor cursor = sqLiteDatabase.rawQuery(Q_FIND_EXIST_PATIENT_PT_INVESTIGATION_RESULT_ID_MULTI_MEDIA_VO,
                    new String[]{pt_investigation_result_id.toString(),"thumbnail_not_generated"});
            if (cursor != null && cursor.getCount() > 0) {
                sqLiteDatabase.update("pt_investigation_results", contentValues, PT_INVESTIGATION_RESULT_ID +
                        " = ?", new String[]{pt_investigation_result_id.toString()});
            }
            if (cursor != null)
                cursor.close();
        }

    }

    /**
     * Rows count as temporary when pt_investigation_id is below 0 and the local visit id is 0, the
     * value the insert stores when no local visit is known. With the flag set they are deleted.
     * Otherwise they receive the local and server visit ids passed in and their
     * pt_investigation_id is reset to 0, so they stop matching and later calls leave them alone.
     * For example, a row with -3 and local visit 0, called with 12 and 450, ends up with local
     * visit 12, server visit 450 and investigation id 0.
     */
    public static void updateTemporaryUploadsForVisit(SQLiteDatabase sqLiteDatabase, boolean isDeleteCompleteTmpImages, int patientTmpVisitId, int torvovelVisitId) {

        String whereClause ="pt_investigation_id<?  AND patient_sqllite_visit_id = ?";
        // Both placeholders take "0": the first is the strict upper bound for pt_investigation_id,
        // the second the required local visit id.
        String[] whereArgs = new String[] { "0","0"};
         if(isDeleteCompleteTmpImages)
            sqLiteDatabase.delete(TABLE_PATIENT_EMR_IMAGING, whereClause,whereArgs);
            else {
            ContentValues contentValues = new ContentValues();
            contentValues.put(PatientEMRImagingForVisits.PATIENT_SQL_LITE_VISIT_ID, patientTmpVisitId);
            contentValues.put(PatientEMRImagingForVisits.PT_VISIT_ID, torvovelVisitId);
            // Once this is 0, neither ifPtInvestigationExist nor deleteSelectedMultimedia can
            // reach these rows by investigation id, since both ignore 0.
            contentValues.put(PatientEMRImagingForVisits.PT_INVESTIGATION_ID, 0);

            // update returns the number of rows changed, which is then printed to standard output;
            // 0 means no temporary rows were waiting.
            int someRowsUpdated = sqLiteDatabase.update(TABLE_PATIENT_EMR_IMAGING, contentValues, whereClause, whereArgs);
            System.out.println("Temporary visit images updated**** "+someRowsUpdated);
        }
    }

    /**
     * Deletes every row with this pt_investigation_id, but only for positive ids. Null, 0 and
     * negative ids delete nothing, so temporary rows are removed only through
     * updateTemporaryUploadsForVisit. The printed count is 0 when the delete is skipped.
     */
    public static void deleteSelectedMultimedia(Integer ptInvestigationId, SQLiteDatabase sqLiteDatabase) {
        int deleted=0;
        if(ptInvestigationId!=null &&ptInvestigationId>0) {
            deleted= sqLiteDatabase.delete(TABLE_PATIENT_EMR_IMAGING, PT_INVESTIGATION_ID+
                   " = ?", new String[]{ptInvestigationId.toString()});
        }
        System.out.println("deleted from visit table "+deleted);
    }

    /**
     * Accessors for the primitive investigation_id field, which is separate from ptInvestigationId
     * and is not what the insert writes to the investigation_id column; that value comes from the
     * MultiMediaVO.
     */
    public int getInvestigation_id() {
        return investigation_id;
    }

    public void setInvestigation_id(int investigation_id) {
        this.investigation_id = investigation_id;
    }
}
