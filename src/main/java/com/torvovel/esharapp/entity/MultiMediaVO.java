/*
 * Stores patient image and document uploads in the local SQLite table pt_investigation_results,
 * and turns its rows back into value objects for sync and for display. Each MultiMediaVO instance
 * carries the fields of one row. The static methods take the caller's SQLiteDatabase or
 * ContentResolver and do every read and write. Writes start in persisitPtInvestigationResult,
 * which inserts a row and, in some cases, passes it on to PatientEMRImagingForVisits. Sync code
 * then picks rows whose pt_investigation_id is still 0 or whose thumbnail is pending, and writes
 * server ids and thumbnails back by local _ID. The display readers skip rows marked
 * thumbnail_not_generated, check which files exist on disk, and wrap each row in a PatientEntity,
 * MonitoringEntity or MultiMediaVO.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.newdashboardui.MonitoringEntity;
import com.torvovel.esharapp.utils.Helper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * A Serializable bean for one pt_investigation_results row, plus the display flags selected,
 * checked and downloaded. Its list field makes nested instances part of the same serialized graph.
 * The static members hold the column names, the CREATE TABLE text and every query. They keep no
 * state between calls, so each one needs the database or resolver passed in.
 */
public class MultiMediaVO implements Serializable {
    /**
     * Built once at class load. TABLE_PT_INVESTIGATION_RESULT is a compile-time constant, so this
     * qualified forward reference is inlined and the text reads SELECT MAX(pt_investigation_id)
     * FROM pt_investigation_results. getMaximumPtInvestigationID appends its own WHERE clause to
     * it.
     */
    public static final String MAXIMUM_PT_INVESTIGATION_ID = (new StringBuilder(
            "SELECT MAX(pt_investigation_id) FROM ").append(
            MultiMediaVO.TABLE_PT_INVESTIGATION_RESULT)).toString();
    /**
     * Name of the table behind every statement in this class. The one exception is the fallback
     * query in getUploadedImagesForVisit, which reads pt_investigation_results_against_visit
     * instead.
     */
    public static final String TABLE_PT_INVESTIGATION_RESULT = "pt_investigation_results";

    /**
     * Local row id. It is declared INTEGER PRIMARY KEY, so SQLite assigns it on insert and
     * SQLiteDatabase.insert returns it. The VO keeps it in sqlLiteID, and the update and delete
     * helpers find rows by it.
     */
    public static final String KEY_ID = "_ID";

    /**
     * Unlike most column names here, this one is not final. The CREATE TABLE string reads it once
     * during class initialisation, so reassigning it later would change the queries but not the
     * schema text. The same holds for the other non-final names below.
     */
    public static String DATE_CREATED = "date_created";

    /**
     * Set to the device clock in milliseconds on every persist call. DATE_CREATED, by contrast,
     * comes from the VO.
     */
    public static String DATE_UPDATED = "date_updated";

    public static final String KEY_IMAGE_DESCRIPTION = "imagedescription";

    public static final String KEY_IMAGE_TYPE = "imagetype";

    public static final String FILE_NAME = "file_name";

    /**
     * Server-side result id. Several readers parse it with Integer.parseInt, so every row that
     * reaches them needs a numeric value here. updateAfterSynchroniation fills it in after upload.
     */
    public static final String PT_INVESTIGATION_RESULT_ID = "pt_investigation_result_id";

    /**
     * Server-side id that drives the sync state. A value of 0 means not yet synchronised, and
     * getAllUnSynchronizedImagesFromDB selects on that. A negative value together with
     * PATIENT_SQL_LITE_VISIT_ID 0 marks a temporary upload for updateTemporaryUploads. A positive
     * value is what ifPtInvestigationExist and the status updates match on.
     */
    public static final String PT_INVESTIGATION_ID = "pt_investigation_id";

    /**
     * Result-data id column. The literal thumbnail_not_generated here keeps a row out of every
     * display query and marks it for getSynchronizedImageWhichThumbNailNotCreated. An empty string
     * is what isImageAlreadySynchronized and getAllUnsynchronizedImages test for.
     */
    public static final String INVESTIGATION_RESULT_DATE_ID = "inestigation_result_data_id";

    public static final String ORIGINAL_VIDEO_ID = "original_video_id";

    public static String THUMBNAIL_DATA_ID = "thumbnail_data_id";

    /**
     * Free-text tag. The display queries compare it with rx_snapshot and ECG:
     * getLastEcgUploadedPDF picks only ECG rows, while getUploadedImages leaves them out.
     */
    public static String TAG_NAME = "tag_name";

    public static String INVESTIGATION_NAME = "invesigation_name";

    /**
     * Holds the VO's torvovelVisitID, stored as 0 when that is null. getUploadedImagesForVisit and
     * checkImageLocation filter on it, and getUploadedImages keeps only values of 10 or less.
     */
    public static String PT_VISIT_ID = "pt_visit_id";

    public static String PATIENT_ID = "patient_id";

    /**
     * Every row reader reads this as a string and passes it to Integer.parseInt. A NULL or
     * non-numeric value here therefore makes those readers throw NumberFormatException.
     */
    public static String PATIENT_SQL_LITE_ID = "patient_sql_lite_id";

    /**
     * Thumbnail bytes kept inline as a BLOB. Readers copy them into the VO only when the column is
     * not NULL.
     */
    public static String THUMBNAIL_IMAGE_IN_BYTE = "thumbnail_data_id_image_byte";

    public static String THUMBNAIL_DATA_ID_IMAGE_PATH = "thumbnail_data_id_image_path";

    /**
     * Holds the VO's originalImagePath, a local file path. Readers fall back to it when
     * THUMBNAIL_DATA_ID_IMAGE_PATH is NULL, and updateTemporaryUploads deletes the file it points
     * to.
     */
    public static String ORIGINAL_VIDEO_ID_PATH = "original_video_id_path";

    public static final String ORIGINAL_FILE_TYPE = "original_file_type";

    /**
     * Written from the VO's thumbNailPathFileName, both by persist and by
     * updateSynchronizedImageAfterCreatingTheThumbNail.
     */
    public static final String THUMBNAIL_IMAGE_PATH_FILE_NAME = "thumbnail_image_path_file_name";

    /**
     * File name of the original. The readers load it into originalPathFileName and pass it to
     * Helper.getPath to set the downloaded flag. Deletion paths pass it to
     * Helper.deleteUploadsFromFolder.
     */
    public static final String ORIGINAL_IMAGE_PATH_FILE_NAME = "original_image_path_file_name";

    /**
     * Uploader id. getPatientAllImages, getCountForPatientImages, getMaximumPtInvestigationID and
     * getLastSyncDateTimeForPatientForMultiMedia compare it with the doctor id they are given. The
     * entity readers copy it into PatientEntity.setState as text.
     */
    public static final String IMAGE_UPLOAD_BY = "image_uploaded_by";

    /**
     * Stored as 1 only when the VO's selfFlag is exactly 1, and as 0 otherwise, including when
     * selfFlag is null. getAllUnSynchronizedImagesFromDB parses it back into selfFlag.
     */
    public static final String IMAGE_PRIVATE_FLAG = "image_private_flag";

    /**
     * Investigation id. Persist stores 86 when the VO has none, and every reader applies the same
     * 86 default to a NULL value. A VO read back therefore never carries a null investigation id.
     */
    public static final String INVESTIGATION_ID = "investigation_id";

    /**
     * Local visit id. Persist writes 0 when the VO's value is null. updateTemporaryUploads treats
     * rows with 0 here and a negative PT_INVESTIGATION_ID as temporary.
     */
    public static final String PATIENT_SQL_LITE_VISIT_ID = "patient_sqllite_visit_id";

    /**
     * Server sync time of the row. It is written on the isUpdated path of persist and by
     * updateAfterSynchroniation. getLastSyncDateTimeForPatientForMultiMedia returns its maximum
     * for one uploader.
     */
    public static final String LAST_SYNC_TIME_FROM_SERVER = "last_sync_time_server";

    /**
     * Copied from the VO on persist. getUploadedImages and its variants filter on this column
     * rather than on IMAGE_UPLOAD_BY.
     */
    public static final String DOCTOR_ID = "doctorId";

    public static final String CLINIC_ID = "clinicId";

    /**
     * Row status, 0 by default in the schema. A status of 9 makes persist delete the local files
     * and, for a stored server row, drop its copy in the visit table. updateDeleteStatus sets this
     * column directly.
     */
    public static final String IMAGE_STATUS = "image_status";

    public static final String CREATED_BY_ID = "created_by_id";

    public static final String CREATED_BY_NAME = "created_by_name";

    /**
     * Schema text, concatenated once at class load. Under SQLite's type-name rules the LONG
     * columns get NUMERIC affinity, so millisecond timestamps are stored as integers. IMAGE_STATUS
     * is the only column with a default. A new column has to be added here, to the ContentValues
     * in persist, and to every select list that should read it.
     */
    public static final String TABLE_PT_INVESTIGATION_RESULT_STRING = "CREATE TABLE "
            + TABLE_PT_INVESTIGATION_RESULT
            + "("
            + KEY_ID
            + " INTEGER PRIMARY KEY,"
            + PT_INVESTIGATION_RESULT_ID
            + " INTEGER,"
            + PT_INVESTIGATION_ID
            + " INTEGER,"
            + INVESTIGATION_RESULT_DATE_ID
            + " INTEGER,"
            + ORIGINAL_VIDEO_ID
            + " INTEGER,"
            + THUMBNAIL_DATA_ID
            + " INTEGER,"
            + TAG_NAME
            + " TEXT,"
            + INVESTIGATION_NAME
            + " TEXT,"
            + PT_VISIT_ID
            + " INTEGER,"
            + PATIENT_ID
            + " INTEGER,"
            + PATIENT_SQL_LITE_ID
            + " INTEGER,"
            + THUMBNAIL_IMAGE_IN_BYTE
            + " BLOB,"
            + THUMBNAIL_DATA_ID_IMAGE_PATH
            + " TEXT,"
            + ORIGINAL_VIDEO_ID_PATH
            + " TEXT,"
            + DATE_CREATED
            + " LONG,"
            + DATE_UPDATED
            + " LONG,"
            + KEY_IMAGE_DESCRIPTION
            + " TEXT,"
            + KEY_IMAGE_TYPE
            + " TEXT,"
            + FILE_NAME
            + " TEXT,"
            + ORIGINAL_FILE_TYPE
            + " TEXT,"
            + THUMBNAIL_IMAGE_PATH_FILE_NAME
            + " TEXT,"
            + ORIGINAL_IMAGE_PATH_FILE_NAME
            + " TEXT,"
            + IMAGE_UPLOAD_BY
            + " INTEGER,"
            + IMAGE_PRIVATE_FLAG
            + " INTEGER,"
            + INVESTIGATION_ID
            + " INTEGER,"
            + LAST_SYNC_TIME_FROM_SERVER
            + " LONG,"
            + DOCTOR_ID
            + " INTEGER,"
            + CLINIC_ID
            + " INTEGER,"
            + IMAGE_STATUS
            + " INTEGER DEFAULT 0,"
            + PATIENT_SQL_LITE_VISIT_ID
            + " INTEGER,"
            + CREATED_BY_ID + " INTEGER,"
            + CREATED_BY_NAME + " TEXT" + ")";

    /**
     * Columns read by getPatientAllImages. Every column that method looks up with getColumnIndex
     * must appear here: a missing one gives index -1 and the cursor read fails.
     */
    private static final String[] columnProjection = new String[]{KEY_ID,
            PT_INVESTIGATION_RESULT_ID, PT_INVESTIGATION_ID, INVESTIGATION_RESULT_DATE_ID, ORIGINAL_VIDEO_ID,
            THUMBNAIL_DATA_ID, TAG_NAME, INVESTIGATION_NAME, PT_VISIT_ID, PATIENT_ID, PATIENT_SQL_LITE_ID,
            THUMBNAIL_IMAGE_IN_BYTE, FILE_NAME, THUMBNAIL_DATA_ID_IMAGE_PATH, ORIGINAL_VIDEO_ID_PATH, ORIGINAL_IMAGE_PATH_FILE_NAME,
            INVESTIGATION_ID, DATE_CREATED};


    /**
     * Columns read by getAllUnsynchronizedImages, which needs each of them for the seven-argument
     * constructor. The same missing-column rule applies.
     */
    private static final String[] projectionColumns = new String[]{KEY_ID,
            PT_INVESTIGATION_ID, INVESTIGATION_RESULT_DATE_ID, ORIGINAL_VIDEO_ID,
            THUMBNAIL_DATA_ID, FILE_NAME, ORIGINAL_VIDEO_ID_PATH,
            ORIGINAL_IMAGE_PATH_FILE_NAME, INVESTIGATION_ID};

    /**
     * Small projection for isImageAlreadySynchronized. That method only checks whether rows match
     * and never reads these values.
     */
    private static final String[] isImageAlreadySynchronizedColumnProjtection = new String[]{
            KEY_ID, PT_INVESTIGATION_ID, INVESTIGATION_RESULT_DATE_ID};
    /**
     * Selection with three placeholders, bound in order to a patient id, the excluded result-data
     * value and the excluded tag. The is null branch is needed because in SQL a NULL tag compared
     * with != yields NULL, not true. Without it, untagged rows would drop out.
     */
    private static final String whereCaluse = PATIENT_ID
            + " = ? AND "
            + INVESTIGATION_RESULT_DATE_ID
            + " != ? AND ("
            + TAG_NAME + " != ? OR " + TAG_NAME + " is null )";

    private Integer ptInvestigationResultID;

    private Integer ptInvestigationId;

    private String inestigationResultDataId;

    private String orignalVideoId;

    private String thumbnailDataId;

    private String tagName;

    private String investigationName;

    private Integer patientID;

    /**
     * Inline thumbnail bytes. updateAfterUploadingthePicture writes them to a file when the
     * thumbnail file is missing, so they must be non-null on that path.
     */
    private byte[] thumbNailImageInByteFormat;

    private Integer patientSqlLiteID;

    private String thumbNailImagePath;

    private String fileName;

    private String imageName;

    private String originalFileType;

    private String thumbNailPathFileName;

    private String originalPathFileName;

    /**
     * Local path of the original file. Persist writes it to ORIGINAL_VIDEO_ID_PATH only when it is
     * non-null.
     */
    private String originalImagePath;

    private String deviceRegistrationID;

    private Integer ptCaseID;

    private Integer doctorID;

    /**
     * A primitive, so it is 0 unless set. The two readers that use the six-argument constructor
     * put the row's date_created here.
     */
    private long deviceTimeUTC;

    /**
     * Local _ID of the row. The update methods bind it with String.valueOf, so a null value
     * becomes the text null and matches no row.
     */
    private Long sqlLiteID;

    private Integer clinicID;

    private Integer patientSqlLiteVisitID;

    private Integer visitID;

    private Integer patientMaxInvestigationID;

    /**
     * Nested rows, set by the seven-argument constructor. Because the class is Serializable, the
     * listed instances are serialized together with their parent.
     */
    private List<MultiMediaVO> ptInvestigationSubList;

    private Integer imageUploadBy;

    private Integer synchronizeImageThumbNailNotCreatedFlag;

    private Integer addUploadedVisitRequiredFlag;

    private Long dateCreatedOn;

    private boolean selected;

    private Integer investigationID;

    /**
     * Persist stores this in PT_VISIT_ID, with null becoming 0. A positive value also makes
     * persist pass new rows to the visit table.
     */
    private Integer torvovelVisitID;

    private Long lastSyncTimeFromServer;

    private Integer doctorIDForPatientSelfImageUpload;

    /**
     * Only the value 1 counts as set. Persist maps 1 to IMAGE_PRIVATE_FLAG 1, and anything else,
     * null included, to 0.
     */
    private Integer selfFlag;

    private Integer labOrderId;

    private int referredParentVisitID = 0;

    /**
     * Boxed, but getStatus turns null into 0, so callers always see a number. The value 9 is the
     * one persist reacts to.
     */
    private Integer status;

    private String remark;

    private Integer updatedById;

    private String createdByName;

    private Integer createdById;

    private Integer rowCount;

    private boolean checked;

    /**
     * Set by the display readers to whether the original file exists at the Helper.getPath
     * location chosen by the investigation id.
     */
    private boolean downloaded;

    private int questionId;


    public MultiMediaVO() {
        super();
    }

    /**
     * Maps an unset status to 0. Checks such as getStatus() != 9 in persist therefore never unbox
     * a null.
     */
    public Integer getStatus() {
        return status == null ? 0 : status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getUpdatedById() {
        return updatedById;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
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

    public int getReferredParentVisitID() {
        return referredParentVisitID;
    }

    public void setReferredParentVisitID(int referredParentVisitID) {
        this.referredParentVisitID = referredParentVisitID;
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

    public void setPtInvestigationSubList(
            List<MultiMediaVO> ptInvestigationSubList) {
        this.ptInvestigationSubList = ptInvestigationSubList;
    }

    /**
     * Used by getAllUnSynchronizedImagesFromDB and getSynchronizedImageWhichThumbNailNotCreated.
     * They pass the row's date_created as deviceTimeUTC and the local _ID as sqlLiteID, then set
     * the visit, doctor and clinic fields through the setters.
     */
    public MultiMediaVO(Integer patientID, Integer doctorID, long deviceTimeUTC,
                        Long sqlLiteID, Integer ptCaseID, Integer clinicID) {
        super();
        this.patientID = patientID;
        this.ptCaseID = ptCaseID;
        this.deviceTimeUTC = deviceTimeUTC;
        this.sqlLiteID = sqlLiteID;
        this.doctorID = doctorID;
        this.clinicID = clinicID;
    }

    /**
     * Groups a list of rows under one patient, case, clinic and doctor, together with the highest
     * investigation id. The list reference is stored as given, so later changes to the caller's
     * list show through.
     */
    public MultiMediaVO(Integer patientMaxInvestigationID, Integer patientID,
                        Integer ptCaseID, List<MultiMediaVO> ptInvestigationSubList,
                        Integer clinicID, Integer doctorID, long deviceTimeUTC) {
        super();
        this.patientMaxInvestigationID = patientMaxInvestigationID;
        this.patientID = patientID;
        this.ptCaseID = ptCaseID;
        this.ptInvestigationSubList = ptInvestigationSubList;
        this.doctorID = doctorID;
        this.clinicID = clinicID;
        this.deviceTimeUTC = deviceTimeUTC;
    }

    /**
     * Takes server ids and file names but no local _ID, so sqlLiteID stays null. The update
     * helpers that match on _ID would then bind the text null and change no row.
     */
    public MultiMediaVO(Integer ptInvestigationResultID, Integer ptInvestigationId,
                        String inestigationResultDataId, String orignalVideoId,
                        String thumbnailDataId, String tagName, String investigationName,
                        Integer patientID, String thumbNailPathFileName,
                        String originalPathFileName, String imageName,
                        String originalFileType, String originalImagePath, Integer patientSqlLiteID) {
        super();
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
     * The constructor every row reader uses. Readers pass null for the thumbnail bytes and an
     * empty string for thumbNailImagePath, then overwrite both after checking the row. The last
     * argument is stored in originalPathFileName.
     */
    public MultiMediaVO(Long sqlLiteID,Integer ptInvestigationResultID, Integer ptInvestigationId,
                        String inestigationResultDataId, String orignalVideoId,
                        String thumbnailDataId, String tagName, String investigationName,
                        Integer patientSqlLiteID, String fileName, byte[] thumbNailImageInByteFormat,
                        String thumbNailImagePath, String originalImagePath, String originalFileNamePath) {
        super();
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
        this.originalPathFileName = originalFileNamePath;
    }

    /**
     * Used by getAllUnsynchronizedImages, which passes the ORIGINAL_IMAGE_PATH_FILE_NAME column as
     * the sixth argument; it is stored in originalPathFileName. investigationID is parsed with
     * Integer.parseInt, so a null or non-numeric string throws NumberFormatException here.
     */
    public MultiMediaVO(Long sqlLiteID,Integer ptInvestigationId,
                        String inestigationResultDataId, String fileName,
                        String originalImagePath, String thumbNailPathFileName, String investigationID) {
        super();
        this.sqlLiteID = sqlLiteID;
        this.ptInvestigationId = ptInvestigationId;
        this.inestigationResultDataId = inestigationResultDataId;
        this.fileName = fileName;
        this.originalImagePath = originalImagePath;
        this.originalPathFileName = thumbNailPathFileName;
        this.investigationID = Integer.parseInt(investigationID);
    }

    /**
     * Same as the constructor above, but leaves investigationID null.
     */
    public MultiMediaVO(Long sqlLiteID,Integer ptInvestigationId,
                        String inestigationResultDataId, String fileName,
                        String originalImagePath, String thumbNailPathFileName) {
        super();
        this.sqlLiteID = sqlLiteID;
        this.ptInvestigationId = ptInvestigationId;
        this.inestigationResultDataId = inestigationResultDataId;
        this.fileName = fileName;
        this.originalImagePath = originalImagePath;
        this.originalPathFileName = thumbNailPathFileName;
    }

    public void setDeviceRegistrationID(String deviceRegistrationID) {
        this.deviceRegistrationID = deviceRegistrationID;
    }

    public String getDeviceRegistrationID() {
        return deviceRegistrationID;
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

    public Integer getTorvovelVisitID() {
        return torvovelVisitID;
    }

    public void setTorvovelVisitID(Integer torvovelVisitID) {
        this.torvovelVisitID = torvovelVisitID;
    }

    public Integer getImageUploadBy() {
        return imageUploadBy;
    }

    public void setImageUploadBy(Integer imageUploadBy) {
        this.imageUploadBy = imageUploadBy;
    }

    public Integer getDoctorIDForPatientSelfImageUpload() {
        return doctorIDForPatientSelfImageUpload;
    }

    public void setDoctorIDForPatientSelfImageUpload(Integer doctorIDForPatientSelfImageUpload) {
        this.doctorIDForPatientSelfImageUpload = doctorIDForPatientSelfImageUpload;
    }

    public Integer getSelfFlag() {
        return selfFlag;
    }

    public void setSelfFlag(Integer selfFlag) {
        this.selfFlag = selfFlag;
    }

    public Integer getSynchronizeImageThumbNailNotCreatedFlag() {
        return synchronizeImageThumbNailNotCreatedFlag;
    }

    public void setSynchronizeImageThumbNailNotCreatedFlag(Integer synchronizeImageThumbNailNotCreatedFlag) {
        this.synchronizeImageThumbNailNotCreatedFlag = synchronizeImageThumbNailNotCreatedFlag;
    }

    public Integer getAddUploadedVisitRequiredFlag() {
        return addUploadedVisitRequiredFlag;
    }

    public void setAddUploadedVisitRequiredFlag(Integer addUploadedVisitRequiredFlag) {
        this.addUploadedVisitRequiredFlag = addUploadedVisitRequiredFlag;
    }

    public Long getDateCreatedOn() {
        return dateCreatedOn;
    }

    public void setDateCreatedOn(Long dateCreatedOn) {
        this.dateCreatedOn = dateCreatedOn;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Integer getInvestigationID() {
        return investigationID;
    }

    public void setInvestigationID(Integer investigationID) {
        this.investigationID = investigationID;
    }

    public Long getLastSyncTimeFromServer() {
        return lastSyncTimeFromServer;
    }

    public void setLastSyncTimeFromServer(Long lastSyncTimeFromServer) {
        this.lastSyncTimeFromServer = lastSyncTimeFromServer;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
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

    /**
     * Overload for callers without a Context. It passes null, which reaches
     * Helper.deleteUploadsFromFolder only when the VO's status is 9.
     */
    public static Long persisitPtInvestigationResult(MultiMediaVO multiMediaVO,
                                                     SQLiteDatabase sqliteDb, boolean isUpdated) {
        return persisitPtInvestigationResult(null, multiMediaVO, sqliteDb, isUpdated);
    }


    /**
     * Writes one VO as a row. When isUpdated is true, it first asks ifPtInvestigationExist whether
     * a row already carries this server id. If none does, the row is inserted and the new _ID is
     * returned, or -1 if SQLiteDatabase.insert fails; this is always the case when isUpdated is
     * false. If a row exists, nothing is inserted, 0 is returned, and only a status of 9 changes
     * the stored rows.
     */
    public static Long persisitPtInvestigationResult(Context context, MultiMediaVO multiMediaVO,
                                                     SQLiteDatabase sqliteDb, boolean isUpdated) {

        ContentValues values = new ContentValues();

        // Stays 0 on the path where a stored row is found, so the return value carries no row id
        // in that case.
        Long insertedRowID = 0l;
        boolean ifPtInvestigationIdExist = false;
        // Only the isUpdated path checks for duplicates. ifPtInvestigationExist returns false for
        // a null or 0 id, so a local upload without a server id is inserted even on that path.
        if (isUpdated) {
            ifPtInvestigationIdExist = ifPtInvestigationExist(
                    multiMediaVO.getPtInvestigationId(), sqliteDb);
        }
        // ContentValues is a map, so the order of these puts has no effect. A null getter result
        // is stored as NULL.
        values.put(PT_INVESTIGATION_RESULT_ID,
                multiMediaVO.getPtInvestigationResultID());
        values.put(PT_INVESTIGATION_ID,
                multiMediaVO.getPtInvestigationId());
        values.put(INVESTIGATION_RESULT_DATE_ID,
                multiMediaVO.getInestigationResultDataId());
        values.put(ORIGINAL_VIDEO_ID,
                multiMediaVO.getOrignalVideoId());
        values.put(THUMBNAIL_DATA_ID,
                multiMediaVO.getThumbnailDataId());
        values.put(TAG_NAME, multiMediaVO.getTagName());
        values.put(INVESTIGATION_NAME,
                multiMediaVO.getFileName());
        values.put(THUMBNAIL_IMAGE_IN_BYTE,
                multiMediaVO.getThumbNailImageInByteFormat());
        values.put(FILE_NAME, multiMediaVO.getImageName());
        values.put(PATIENT_ID, multiMediaVO.getPatientID());
        values.put(DATE_CREATED, multiMediaVO.getDateCreatedOn());
        // DATE_UPDATED is always the device clock at this call, in milliseconds since the epoch,
        // whatever the VO holds.
        values.put(DATE_UPDATED, (new Date()).getTime());
        values.put(PATIENT_SQL_LITE_ID, multiMediaVO
                .getPatientSqlLiteID());
        values.put(THUMBNAIL_DATA_ID_IMAGE_PATH, multiMediaVO
                .getThumbNailImagePath());
        values.put(ORIGINAL_FILE_TYPE,
                multiMediaVO.getOriginalFileType());
        values.put(THUMBNAIL_IMAGE_PATH_FILE_NAME, multiMediaVO
                .getThumbNailPathFileName());
        values.put(ORIGINAL_IMAGE_PATH_FILE_NAME, multiMediaVO
                .getOriginalPathFileName());
        values.put(CLINIC_ID, multiMediaVO.getClinicID());
        values.put(DOCTOR_ID, multiMediaVO.getDoctorID());

        // When the VO has no path, the column is left out of the values rather than put as null.
        // An insert then leaves the column NULL, and an update keeps the old path.
        if (multiMediaVO.getOriginalImagePath() != null) {
            values.put(ORIGINAL_VIDEO_ID_PATH,
                    multiMediaVO.getOriginalImagePath());
        }

        // Null becomes 0, the value updateTemporaryUploads matches when it looks for temporary
        // rows.
        if (multiMediaVO.getPatientSqlLiteVisitID() == null) {
            values.put(PATIENT_SQL_LITE_VISIT_ID, 0);
        }

        // A null visit id is stored as 0. The torvovelVisitID > 0 tests below and the pt_visit_id >
        // 0 filter in getAllUnsynchronizedImages then treat the row as having no visit.
        Integer torvovelVisitID = 0;
        if (multiMediaVO.getTorvovelVisitID() != null) {
            torvovelVisitID = multiMediaVO.getTorvovelVisitID();
        }
        values.put(PT_VISIT_ID, torvovelVisitID);
        values.put(IMAGE_UPLOAD_BY, multiMediaVO.getImageUploadBy());

        // self upload flag
        if (multiMediaVO.getSelfFlag() != null && multiMediaVO.getSelfFlag() == 1) {
            values.put(IMAGE_PRIVATE_FLAG, 1);
        } else {
            values.put(IMAGE_PRIVATE_FLAG, 0);
        }
        // Falls back to 86 when the VO has no investigation id, the same default the readers
        // apply.
        values.put(INVESTIGATION_ID, multiMediaVO.getInvestigationID() != null ? multiMediaVO.getInvestigationID() : 86);
        // getStatus never returns null, so IMAGE_STATUS is put on every call, as 0 when unset. A
        // status of 9 also makes Helper.deleteUploadsFromFolder run with this file name and
        // investigation id, before any row is written.
        if (multiMediaVO.getStatus() != null) {
            values.put(IMAGE_STATUS, multiMediaVO.getStatus());
            if (multiMediaVO.getStatus() == 9) {
                Helper.deleteUploadsFromFolder(context, multiMediaVO.getOriginalPathFileName(), multiMediaVO.getInvestigationID());
            }
        }
        // The remark goes into the description column only when present. A null remark leaves the
        // column NULL on insert and untouched on update.
        if (multiMediaVO.getRemark() != null) {
            values.put(KEY_IMAGE_DESCRIPTION, multiMediaVO.getRemark());
        }

        // Written only for server-sourced records. Local uploads get their sync time later through
        // updateAfterSynchroniation.
        if (isUpdated) {
            values.put(LAST_SYNC_TIME_FROM_SERVER,
                    multiMediaVO.getLastSyncTimeFromServer());
        }
        // Insert path, taken for every local upload and for server records not yet stored.
        if (!ifPtInvestigationIdExist) {
            insertedRowID = sqliteDb.insert(TABLE_PT_INVESTIGATION_RESULT,
                    null, values);
            Helper.println("persisitPtInvestigationResult insertedRowID::" + insertedRowID);
            // A row with status 9 is stored but not passed to the visit table. Any other row is
            // passed on when it has a visit or a negative server id. For example, visit 0 with
            // ptInvestigationId -3 is passed on, while visit 0 with ptInvestigationId 0 is not.
            if (multiMediaVO.getStatus() != 9) {
                if (torvovelVisitID > 0 || (multiMediaVO.getPtInvestigationId() != null && multiMediaVO.getPtInvestigationId() < 0)) {
                    PatientEMRImagingForVisits.persisitPtInvestigationResultAgainstVisit(multiMediaVO, sqliteDb);
                }
            }
        } else {
            // A stored server record changes only when it arrives with status 9. In that case
            // every row with that PT_INVESTIGATION_ID gets the full values, and when the record
            // names a visit, its entry is removed through
            // PatientEMRImagingForVisits.deleteSelectedMultimedia.
            if (multiMediaVO.getStatus() == 9) {
                sqliteDb.update(TABLE_PT_INVESTIGATION_RESULT, values, PT_INVESTIGATION_ID + " = ?", new String[]{multiMediaVO.getPtInvestigationId().toString()});
                if (torvovelVisitID > 0) {
                    PatientEMRImagingForVisits.deleteSelectedMultimedia(multiMediaVO.getPtInvestigationId(), sqliteDb);
                }
            }
        }

        return insertedRowID;
    }

    /**
     * Same column mapping as persisitPtInvestigationResult. Here the insert and the status-9
     * update go through the content provider at PT_IMAGING_URI, while the duplicate check and the
     * visit-table calls still use sqliteDb, so callers must supply both. Unlike the direct
     * version, it puts neither IMAGE_STATUS nor the remark, and deletes no files.
     */
    public static Long persisitPtInvestigationResultContentResolver(MultiMediaVO multiMediaVO,
                                                                    SQLiteDatabase sqliteDb, boolean isUpdated, ContentResolver cr) {

        ContentValues values = new ContentValues();
        Long insertedRowID = 0l;
        boolean ifPtInvestigationIdExist = false;
        if (isUpdated) {
            ifPtInvestigationIdExist = ifPtInvestigationExist(
                    multiMediaVO.getPtInvestigationId(), sqliteDb);
        }
        values.put(PT_INVESTIGATION_RESULT_ID,
                multiMediaVO.getPtInvestigationResultID());
        values.put(PT_INVESTIGATION_ID,
                multiMediaVO.getPtInvestigationId());
        values.put(INVESTIGATION_RESULT_DATE_ID,
                multiMediaVO.getInestigationResultDataId());
        values.put(ORIGINAL_VIDEO_ID,
                multiMediaVO.getOrignalVideoId());
        values.put(THUMBNAIL_DATA_ID,
                multiMediaVO.getThumbnailDataId());
        values.put(TAG_NAME, multiMediaVO.getTagName());
        values.put(INVESTIGATION_NAME,
                multiMediaVO.getFileName());
        values.put(THUMBNAIL_IMAGE_IN_BYTE,
                multiMediaVO.getThumbNailImageInByteFormat());
        values.put(FILE_NAME, multiMediaVO.getImageName());
        values.put(PATIENT_ID, multiMediaVO.getPatientID());
        values.put(DATE_CREATED, multiMediaVO.getDateCreatedOn());
        values.put(DATE_UPDATED, (new Date()).getTime());
        values.put(PATIENT_SQL_LITE_ID, multiMediaVO
                .getPatientSqlLiteID());
        values.put(THUMBNAIL_DATA_ID_IMAGE_PATH, multiMediaVO
                .getThumbNailImagePath());
        values.put(ORIGINAL_FILE_TYPE,
                multiMediaVO.getOriginalFileType());
        values.put(THUMBNAIL_IMAGE_PATH_FILE_NAME, multiMediaVO
                .getThumbNailPathFileName());
        values.put(ORIGINAL_IMAGE_PATH_FILE_NAME, multiMediaVO
                .getOriginalPathFileName());

        if (multiMediaVO.getOriginalImagePath() != null) {
            values.put(ORIGINAL_VIDEO_ID_PATH,
                    multiMediaVO.getOriginalImagePath());
        }

        if (multiMediaVO.getPatientSqlLiteVisitID() == null) {
            values.put(PATIENT_SQL_LITE_VISIT_ID, 0);
        }

        Integer torvovelVisitID = 0;
        if (multiMediaVO.getTorvovelVisitID() != null) {
            torvovelVisitID = multiMediaVO.getTorvovelVisitID();
        }
        values.put(PT_VISIT_ID, torvovelVisitID);
        values.put(IMAGE_UPLOAD_BY, multiMediaVO.getImageUploadBy());

        // self upload flag
        if (multiMediaVO.getSelfFlag() != null && multiMediaVO.getSelfFlag() == 1) {
            values.put(IMAGE_PRIVATE_FLAG, 1);
        } else {
            values.put(IMAGE_PRIVATE_FLAG, 0);
        }
        // Default of 86, as in the direct version.
        values.put(INVESTIGATION_ID, multiMediaVO.getInvestigationID() != null ? multiMediaVO.getInvestigationID() : 86);

        if (isUpdated) {
            values.put(LAST_SYNC_TIME_FROM_SERVER,
                    multiMediaVO.getLastSyncTimeFromServer());
        }

        values.put(CLINIC_ID, multiMediaVO.getClinicID());
        values.put(DOCTOR_ID, multiMediaVO.getDoctorID());

        if (!ifPtInvestigationIdExist) {
            // ContentUris.parseId reads the trailing number of the URI the provider returns and
            // uses it as the new row id.
            Uri uri = cr.insert(PatientEntityContentProvider.PT_IMAGING_URI, values);
            insertedRowID = ContentUris.parseId(uri);
            Helper.println("persisitPtInvestigationResultContentResolver insertedRowID::" + insertedRowID);

            // IMAGE_STATUS is not among the values here, so this status test reads only the VO.
            // The rule for passing rows to the visit table is the same as in the direct version.
            if (multiMediaVO.getStatus() != 9) {
                if (torvovelVisitID > 0 || (multiMediaVO.getPtInvestigationId() != null && multiMediaVO.getPtInvestigationId() < 0)) {
                    PatientEMRImagingForVisits.persisitPtInvestigationResultAgainstVisit(multiMediaVO, sqliteDb);
                }
            }
        } else {
            // Update through the provider, matched on PT_INVESTIGATION_ID, followed by removal of
            // the visit-table entry when a visit is set.
            if (multiMediaVO.getStatus() == 9) {
                cr.update(PatientEntityContentProvider.PT_IMAGING_URI, values, PT_INVESTIGATION_ID + " = ?", new String[]{multiMediaVO.getPtInvestigationId().toString()});
                if (torvovelVisitID > 0) {
                    PatientEMRImagingForVisits.deleteSelectedMultimedia(multiMediaVO.getPtInvestigationId(), sqliteDb);
                }
            }
        }

        return insertedRowID;
    }

    /**
     * Returns a patient's images uploaded by the side doctorId names (IMAGE_UPLOAD_BY: the doctor's
     * or the patient's flag), newest local row first. Rows still awaiting a thumbnail and rows
     * tagged rx_snapshot are left out. PATIENT_SQL_LITE_ID must hold a number, or
     * Integer.parseInt throws.
     */
    public static ArrayList<MultiMediaVO> getPatientAllImages(Integer patientId, Integer doctorId, SQLiteDatabase sqliteDb) {
        ArrayList<MultiMediaVO> patientImageList = new ArrayList<MultiMediaVO>();
        // Placeholders are bound in order: patientId, thumbnail_not_generated, rx_snapshot,
        // doctorId. String.valueOf turns a null id into the text null, which matches no row.
        Cursor cr = sqliteDb.query(TABLE_PT_INVESTIGATION_RESULT, columnProjection, whereCaluse + " AND " + IMAGE_UPLOAD_BY + " = ?",
                new String[]{String.valueOf(patientId), "thumbnail_not_generated", "rx_snapshot", String.valueOf(doctorId)},
                null, null, KEY_ID + " DESC");
        // An empty cursor skips the loop, and an empty list is returned after the cursor is
        // closed.
        if (cr != null && cr.getCount() > 0) {
            cr.moveToFirst();
            do {
                // _ID is read with getInt and widened to long, which holds for ids up to
                // Integer.MAX_VALUE.
                long sqlLiteID = cr.getInt(cr.getColumnIndex(KEY_ID));
                // The bytes and thumbnail path are passed as null and an empty string here, and
                // filled in below from the same row.
                MultiMediaVO multiMediaVO = new MultiMediaVO(sqlLiteID, cr.getInt(cr.getColumnIndex(PT_INVESTIGATION_RESULT_ID)),
                        cr.getInt(cr.getColumnIndex(PT_INVESTIGATION_ID)),
                        cr.getString(cr.getColumnIndex(INVESTIGATION_RESULT_DATE_ID)), cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID)),
                        cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID)), cr.getString(cr.getColumnIndex(TAG_NAME)),
                        cr.getString(cr.getColumnIndex(INVESTIGATION_NAME)), Integer.parseInt(cr.getString(cr.getColumnIndex(PATIENT_SQL_LITE_ID))),
                        cr.getString(cr.getColumnIndex(FILE_NAME)), null, "",
                        cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH)), cr.getString(cr.getColumnIndex(ORIGINAL_IMAGE_PATH_FILE_NAME)));
                // Only rows with a non-empty PATIENT_ID are added. Rows that fail this check have
                // already been built into a VO and are simply dropped.
                if (!TextUtils.isEmpty(cr.getString(cr.getColumnIndex(PATIENT_ID)))) {
                    multiMediaVO.setPatientID(Integer.parseInt(cr.getString(cr.getColumnIndex(PATIENT_ID))));
                    if (cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)) != null) {
                        multiMediaVO.setThumbNailImageInByteFormat(cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)));
                    }
                    // When no thumbnail path is stored, the original's path is used as the
                    // thumbnail path. A caller loading the thumbnail may then load the full file.
                    if (cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID_IMAGE_PATH)) != null) {
                        multiMediaVO.setThumbNailImagePath(cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID_IMAGE_PATH)));
                    } else {
                        multiMediaVO.setThumbNailImagePath(cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH)));
                    }
                    // investigation id
                    Integer investigationId = 86;
                    // Checked with getString because getInt gives 0 for a NULL column. A NULL
                    // value keeps the 86 default instead.
                    if (cr.getString(cr.getColumnIndex(INVESTIGATION_ID)) != null) {
                        investigationId = cr.getInt(cr.getColumnIndex(INVESTIGATION_ID));
                    }
                    multiMediaVO.setInvestigationID(investigationId);
                    multiMediaVO.setDateCreatedOn(cr.getLong(cr.getColumnIndex(DATE_CREATED)));
                    patientImageList.add(multiMediaVO);
                }
            } while (cr.moveToNext());
        }
        cr.close();
        return patientImageList;
    }

    /**
     * Counts the patient's displayable rows, with the same filters as getPatientAllImages but for
     * any uploader. The patient id is concatenated into the text, so a null id yields patient_id =
     * null, which matches nothing and returns false. COUNT always returns one row, so the count
     * value decides the result.
     */
    public static boolean isDataExist(Integer patientId, SQLiteDatabase db) {
        boolean isDataExist = false;
        String query = new StringBuilder(
                "Select count(").append(KEY_ID).append(") as count").append(
                " from " + TABLE_PT_INVESTIGATION_RESULT + " where ").append(
                PATIENT_ID).append(" = ").append(patientId).append(" ").append(
                "AND ").append(
                INVESTIGATION_RESULT_DATE_ID).append(" != 'thumbnail_not_generated'").append(
                " AND (" + TAG_NAME + " != 'rx_snapshot'").append(
                " OR " + TAG_NAME + " is null )").toString();
        Cursor cr = db.rawQuery(query, null);
        if (cr != null && cr.getCount() > 0) {
            cr.moveToFirst();
            if (cr.getInt(cr.getColumnIndex("count")) > 0) {
                isDataExist = true;
            }
        }
        cr.close();
        return isDataExist;
    }

    /**
     * Replaces the original file path of one row, found by local _ID. A non-matching id updates
     * nothing and raises no error.
     */
    public static void updateOriginalImagePath(String originalImagePath, String sqlLiteId,
                                               SQLiteDatabase sqliteDb) {
        ContentValues values = new ContentValues();
        values.put(ORIGINAL_VIDEO_ID_PATH, originalImagePath);
        String whereClause = KEY_ID + " = ?";
        String[] whereValue = {sqlLiteId};
        sqliteDb.update(TABLE_PT_INVESTIGATION_RESULT, values,
                whereClause, whereValue);
    }

    /**
     * The same update, sent through the content provider at PT_IMAGING_URI.
     */
    public static void updateOriginalImagePathURI(String originalImagePath, String sqlLiteId,
                                                  SQLiteDatabase sqliteDb, ContentResolver cr) {
        ContentValues values = new ContentValues();
        values.put(ORIGINAL_VIDEO_ID_PATH, originalImagePath);
        String whereClause = KEY_ID + " = ?";
        String[] whereValue = {sqlLiteId};
        cr.update(PatientEntityContentProvider.PT_IMAGING_URI, values,
                whereClause, whereValue);
    }

    /**
     * Records what the server returned for an uploaded row: its two ids and its sync time, matched
     * by local _ID. Once PT_INVESTIGATION_ID is non-zero, getAllUnSynchronizedImagesFromDB no
     * longer returns the row. A null sqlLiteID becomes the text null and updates nothing.
     */
    public static void updateAfterSynchroniation(MultiMediaVO multiMediaVO,
                                                 SQLiteDatabase sqliteDb) {
        ContentValues values = new ContentValues();
        values.put(PT_INVESTIGATION_ID,
                multiMediaVO.getPtInvestigationId());
        values.put(PT_INVESTIGATION_RESULT_ID,
                multiMediaVO.getPtInvestigationResultID());
        values.put(LAST_SYNC_TIME_FROM_SERVER,
                multiMediaVO.getLastSyncTimeFromServer());
        sqliteDb.update(TABLE_PT_INVESTIGATION_RESULT, values, KEY_ID
                + " = ?", new String[]{String.valueOf(multiMediaVO.getSqlLiteID())});
    }

    /**
     * The same write, sent through the content provider.
     */
    public static void updateAfterSynchroniation(MultiMediaVO multiMediaVO,
                                                 SQLiteDatabase sqliteDb, ContentResolver cr) {
        ContentValues values = new ContentValues();
        values.put(PT_INVESTIGATION_ID,
                multiMediaVO.getPtInvestigationId());
        values.put(PT_INVESTIGATION_RESULT_ID,
                multiMediaVO.getPtInvestigationResultID());
        values.put(LAST_SYNC_TIME_FROM_SERVER,
                multiMediaVO.getLastSyncTimeFromServer());
        cr.update(PatientEntityContentProvider.PT_IMAGING_URI, values, KEY_ID
                + " = ?", new String[]{String.valueOf(multiMediaVO.getSqlLiteID())});
    }


    /**
     * Stores the server's ids and thumbnail for a row after upload, and makes sure a thumbnail
     * file exists on disk. thumbnailDataId must be non-null, since equals is called on it. When
     * the thumbnail id equals the original id, the bytes are replaced with
     * Helper.getPdfThumbnail(context) before they are stored.
     */
    public static void updateAfterUploadingthePicture(MultiMediaVO multiMediaVO,
                                                      Context context, SQLiteDatabase sqliteDb) {
        ContentValues values = new ContentValues();
        values.put(INVESTIGATION_RESULT_DATE_ID,
                multiMediaVO.getInestigationResultDataId());
        values.put(THUMBNAIL_DATA_ID, multiMediaVO.getThumbnailDataId());
        values.put(ORIGINAL_VIDEO_ID, multiMediaVO.getOrignalVideoId());
        values.put(THUMBNAIL_IMAGE_IN_BYTE, multiMediaVO
                .getThumbNailImageInByteFormat());

        if (multiMediaVO.getThumbnailDataId().equals(
                multiMediaVO.getOrignalVideoId())) {
            multiMediaVO.setThumbNailImageInByteFormat(Helper
                    .getPdfThumbnail(context));
            values.put(THUMBNAIL_IMAGE_IN_BYTE, multiMediaVO
                    .getThumbNailImageInByteFormat());
        }

        // Looks up the thumbnail file by the VO's thumbNailPathFileName. An existing file is
        // reused; otherwise one is created and filled with the thumbnail bytes. In both cases its
        // absolute path becomes the stored THUMBNAIL_DATA_ID_IMAGE_PATH.
        try {
            File file = Helper.getPath(multiMediaVO
                    .getThumbNailPathFileName(), 0);
            if (!file.exists()) {
                file = Helper.createImageFile(multiMediaVO
                        .getThumbNailPathFileName(), 0);
                FileOutputStream fos = new FileOutputStream(file);
                // The finally block closes the stream even when write throws.
                try {
                    fos.write(multiMediaVO.getThumbNailImageInByteFormat());
                } finally {
                    fos.close();
                }
                multiMediaVO.setThumbNailImagePath(file.getAbsolutePath());
            } else {
                multiMediaVO.setThumbNailImagePath(file.getAbsolutePath());
            }

        } catch (IOException e) {
            // On an IOException, the VO keeps whatever thumbnail path it had, and that value is
            // still written below together with the ids and bytes.
            e.printStackTrace();
        }
        values.put(THUMBNAIL_DATA_ID_IMAGE_PATH, multiMediaVO
                .getThumbNailImagePath());
        sqliteDb.update(TABLE_PT_INVESTIGATION_RESULT, values, KEY_ID
                + " = ?", new String[]{String.valueOf(multiMediaVO.getSqlLiteID())});

    }

    /**
     * Lists rows still waiting for upload, meaning those with pt_investigation_id 0, across all
     * patients and uploaders. Each row's date_created and image_private_flag are parsed as
     * numbers, so both must be non-null numeric text or the call throws.
     */
    public static List<MultiMediaVO> getAllUnSynchronizedImagesFromDB(
            Integer doctorId, Integer patientID, Integer ptCaseID,
            SQLiteDatabase sqliteDb) {

        String query = new StringBuilder(
                "select ptinv._ID,ptinv.date_created,ptinv.image_private_flag, ptinv.tag_name , ptinv.investigation_id, ptinv.pt_visit_id,  ptinv.doctorId, ptinv.clinicId from ")
                .append(
                        TABLE_PT_INVESTIGATION_RESULT + " ptinv").append(
                        " where ptinv.pt_investigation_id=0").toString();
        Cursor cursor = sqliteDb.rawQuery(query, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        List<MultiMediaVO> multiMediaList = new ArrayList<MultiMediaVO>();
        // An empty result returns an empty list.
        if (cursor.moveToFirst()) {
            do {

                String sqlLiteID = cursor.getString(cursor.getColumnIndex(KEY_ID));
                String dateCreatedOn = cursor.getString(cursor.getColumnIndex(DATE_CREATED));
                Integer selfFlag = Integer.parseInt(cursor.getString(cursor.getColumnIndex(IMAGE_PRIVATE_FLAG)));

                // The row's date_created goes into deviceTimeUTC and its local _ID into sqlLiteID.
                // The visit, doctor and clinic fields come from the row through the setters that
                // follow.
                MultiMediaVO multiMediaVO = new MultiMediaVO(doctorId, 0, Long
                        .parseLong(dateCreatedOn), Long.parseLong(sqlLiteID),
                        0, cursor.getInt(cursor.getColumnIndex(CLINIC_ID)));
                multiMediaVO.setTorvovelVisitID(cursor.getInt(cursor.getColumnIndex(PT_VISIT_ID)));
                multiMediaVO.setDoctorIDForPatientSelfImageUpload(cursor.getInt(cursor.getColumnIndex(DOCTOR_ID)));
                // Always 0 here, whatever the row holds.
                multiMediaVO.setPatientSqlLiteVisitID(0);
                // investigation id
                Integer investigationId = 86;
                // A NULL investigation id keeps the 86 default, as in the other readers.
                if (cursor.getString(cursor.getColumnIndex(INVESTIGATION_ID)) != null) {
                    investigationId = cursor.getInt(cursor.getColumnIndex(INVESTIGATION_ID));
                }
                multiMediaVO.setInvestigationID(investigationId);
                multiMediaVO.setSelfFlag(selfFlag);
                multiMediaVO.setTagName(cursor.getString(cursor.getColumnIndex(TAG_NAME)));
                multiMediaVO.setDoctorID(cursor.getInt(cursor.getColumnIndex(DOCTOR_ID)));
                multiMediaVO.setClinicID(cursor.getInt(cursor.getColumnIndex(CLINIC_ID)));
                multiMediaList.add(multiMediaVO);
            } while (cursor.moveToNext());

        }
        cursor.close();

        return multiMediaList;
    }

    /**
     * Returns true when some row already holds this value in PT_INVESTIGATION_ID. A null or 0
     * argument returns false without a query, since 0 is the not-yet-synced value shared by many
     * local rows. For example, 0 gives false and persist inserts, while 57 with a stored row gives
     * true.
     */
    public static boolean ifPtInvestigationExist(
            Integer investigationResultID, SQLiteDatabase sqliteDb) {
        boolean isPatientinvestigationResultExist = true;

        String query = null;
        if (investigationResultID != null && investigationResultID != 0) {
            query = new StringBuilder("select ").append(KEY_ID)
                    .append(" from ").append(
                            MultiMediaVO.TABLE_PT_INVESTIGATION_RESULT).append(
                            " where ").append(
                            MultiMediaVO.PT_INVESTIGATION_ID).append(
                            " = ?").toString();

            Cursor cr = sqliteDb.rawQuery(query,
                    new String[]{investigationResultID.toString()});
            if (cr != null && cr.getCount() > 0) {
                // do nothing
            } else {
                isPatientinvestigationResultExist = false;
            }
            cr.close();
        } else {
            isPatientinvestigationResultExist = false;
        }
        return isPatientinvestigationResultExist;
    }

    /**
     * Lists rows for the upload step, built with the seven-argument constructor. AND binds tighter
     * than OR in SQL, so the filter reads (pt_investigation_id > 0 AND result data id = '') OR
     * (pt_visit_id > 0 AND pt_investigation_id = 0). A NULL INVESTIGATION_ID on a matching row
     * makes that constructor throw.
     */
    public static List<MultiMediaVO> getAllUnsynchronizedImages(
            SQLiteDatabase sqliteDb) {
        Helper.println("Within getAllUnsynchronizedImages::");
        int i = 0;

        List<MultiMediaVO> patientImageList = new ArrayList<MultiMediaVO>();

        // i stays 0 and is used both as the bound text 0 and as a literal. The INTEGER affinity of
        // the column converts the bound text 0 to a number before the comparison.
        Cursor cr = sqliteDb.query(TABLE_PT_INVESTIGATION_RESULT,
                projectionColumns, MultiMediaVO.PT_INVESTIGATION_ID + ">? and "
                        + MultiMediaVO.INVESTIGATION_RESULT_DATE_ID + "=? OR ("+MultiMediaVO.PT_VISIT_ID+" >0 and "+MultiMediaVO.PT_INVESTIGATION_ID+"="+ i+")", new String[]{i
                        + "", ""}, null, null, null, null);

        if (cr != null) {
            cr.moveToFirst();
        }
        // No matching rows gives an empty list.
        if (cr.moveToFirst()) {
            do {
                MultiMediaVO multiMediaVO = new MultiMediaVO(
                        Long.parseLong(cr.getString(cr
                                .getColumnIndex(KEY_ID))),
                        Integer.parseInt(cr.getString(cr
                                .getColumnIndex(PT_INVESTIGATION_ID))),
                        cr.getString(cr
                                .getColumnIndex(INVESTIGATION_RESULT_DATE_ID)),
                        cr.getString(cr.getColumnIndex(FILE_NAME)),
                        cr.getString(cr
                                .getColumnIndex(ORIGINAL_VIDEO_ID_PATH)),
                        cr.getString(cr
                                .getColumnIndex(ORIGINAL_IMAGE_PATH_FILE_NAME)),
                        cr.getString(cr
                                .getColumnIndex(INVESTIGATION_ID)));

                patientImageList.add(multiMediaVO);
            } while (cr.moveToNext());
        }

        cr.close();
        Helper.println("Within getAllUnsynchronizedImages patientImageList Size::"
                + patientImageList.size());
        return patientImageList;

    }

    /**
     * Returns an open cursor of _ID and PT_INVESTIGATION_RESULT_ID for one patient and uploader.
     * The caller owns the cursor, reads getCount() for the number and must close it. Both ids are
     * turned into text with toString, so neither may be null.
     */
    public static Cursor getCountForPatientImages(Integer patientID,
                                                  Integer doctorID, SQLiteDatabase sqliteDb) {
        String WhereClause = PATIENT_ID + " = ? AND " + IMAGE_UPLOAD_BY
                + " = ?";
        Cursor cursor = sqliteDb.query(TABLE_PT_INVESTIGATION_RESULT,
                new String[]{KEY_ID, PT_INVESTIGATION_RESULT_ID},
                WhereClause,
                new String[]{patientID.toString(),
                        doctorID.toString()}, null, null, null, null);
        return cursor;

    }

    /**
     * Highest PT_INVESTIGATION_ID stored for one uploader. MAX over no rows returns a single NULL,
     * so an uploader without rows gets 0; rows holding 12 and 40 give 40.
     */
    public static Integer getMaximumPtInvestigationID(Integer doctorId,
                                                      SQLiteDatabase sqliteDb) {
        Integer maxInvestigationID = 0;
        String whereClause = new StringBuilder().append(
                MAXIMUM_PT_INVESTIGATION_ID).append(" where ").append(
                IMAGE_UPLOAD_BY).append(" = ?").toString();

        Cursor mCursor = sqliteDb.rawQuery(whereClause, new String[]{
                doctorId.toString()
        });

        if (mCursor != null && mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            if (mCursor.getString(0) != null) {
                maxInvestigationID = Integer.parseInt(mCursor.getString(0));
            }
        }
        mCursor.close();
        return maxInvestigationID;
    }

    /**
     * Selects rows whose thumbnail is still pending. The two placeholders are IMAGE_UPLOAD_BY and
     * the result-data column.
     */
    private static final String IMAGES_WHICH_THUMB_NAIL_NOT_CREATED_QUERY = "select ptinv._ID,ptinv.date_created,ptinv.image_private_flag, ptinv.doctorId, ptinv.clinicId, ptinv.pt_investigation_result_id,ptinv.inestigation_result_data_id, ptinv.pt_visit_id from "
            + TABLE_PT_INVESTIGATION_RESULT
            + " ptinv"
            + " where "
            + IMAGE_UPLOAD_BY
            + "=?"
            + " and "
            + "ptinv."
            + INVESTIGATION_RESULT_DATE_ID + " =?";

    /**
     * Appends a VO for each pending-thumbnail row to the caller's list and returns that same list,
     * so earlier entries stay in it. The marker thumbnail_not_generated is bound to the
     * result-data placeholder. PT_INVESTIGATION_RESULT_ID and image_private_flag must hold
     * numbers, or parsing throws.
     */
    public static List<MultiMediaVO> getSynchronizedImageWhichThumbNailNotCreated(
            Integer doctorId, Integer patientId, Integer ptCaseId,
            List<MultiMediaVO> multiMediaVOList, SQLiteDatabase sqliteDb) {

        Cursor cursor = sqliteDb.rawQuery(
                IMAGES_WHICH_THUMB_NAIL_NOT_CREATED_QUERY, new String[]{
                String.valueOf(ptCaseId), "thumbnail_not_generated"});

        if (cursor != null) {
            cursor.moveToFirst();
        }
        if (cursor.moveToFirst()) {
            do {

                String sqlLiteID = cursor.getString(cursor.getColumnIndex(KEY_ID));
                String dateCreatedOn = cursor.getString(cursor.getColumnIndex(DATE_CREATED));
                // Parsed the same way as in getAllUnSynchronizedImagesFromDB, so a NULL flag
                // throws NumberFormatException.
                Integer selfFlag = Integer.parseInt(cursor.getString(cursor.getColumnIndex(IMAGE_PRIVATE_FLAG)));
                String ptInvestigationResultID = cursor.getString(cursor.getColumnIndex(PT_INVESTIGATION_RESULT_ID));
                String inestigationResultDataId = cursor.getString(cursor.getColumnIndex(INVESTIGATION_RESULT_DATE_ID));
                MultiMediaVO multiMediaVO = new MultiMediaVO(doctorId, 0, Long
                        .parseLong(dateCreatedOn), Long.parseLong(sqlLiteID),
                        0, cursor.getInt(cursor.getColumnIndex(DOCTOR_ID)));
                multiMediaVO.setTorvovelVisitID(cursor.getInt(cursor.getColumnIndex(PT_VISIT_ID)));
                multiMediaVO.setDoctorIDForPatientSelfImageUpload(cursor.getInt(cursor.getColumnIndex(DOCTOR_ID)));
                multiMediaVO.setPatientSqlLiteVisitID(0);


                multiMediaVO.setSelfFlag(selfFlag);
                multiMediaVO.setPtInvestigationResultID(Integer.parseInt(ptInvestigationResultID));
                multiMediaVO.setInestigationResultDataId(inestigationResultDataId);
                multiMediaVO.setDoctorID(cursor.getInt(cursor.getColumnIndex(DOCTOR_ID)));
                multiMediaVO.setClinicID(cursor.getInt(cursor.getColumnIndex(CLINIC_ID)));
                multiMediaVOList.add(multiMediaVO);
            } while (cursor.moveToNext());

            cursor.close();
        }

        return multiMediaVOList;
    }

    public Integer getRowCount() {
        return rowCount;
    }

    public void setRowCount(Integer rowCount) {
        this.rowCount = rowCount;
    }

    public Integer getLabOrderId() {
        return labOrderId;
    }

    public void setLabOrderId(Integer labOrderId) {
        this.labOrderId = labOrderId;
    }

    /**
     * Stores a newly made thumbnail and the file details for one synchronized row, matched by
     * local _ID. When PatientEMRImagingForVisits reports rows for the same
     * PT_INVESTIGATION_RESULT_ID, it puts the same values there too. Writing a result-data id
     * other than thumbnail_not_generated lets the display queries pick up the row.
     */
    public static void updateSynchronizedImageAfterCreatingTheThumbNail(
            MultiMediaVO multiMediaVO, SQLiteDatabase sqliteDb) {
        ContentValues values = new ContentValues();
        values.put(INVESTIGATION_RESULT_DATE_ID,
                multiMediaVO.getInestigationResultDataId());
        values.put(ORIGINAL_VIDEO_ID, multiMediaVO.getOrignalVideoId());
        values.put(THUMBNAIL_DATA_ID, multiMediaVO.getThumbnailDataId());
        values.put(THUMBNAIL_IMAGE_IN_BYTE, multiMediaVO
                .getThumbNailImageInByteFormat());
        values.put(THUMBNAIL_DATA_ID_IMAGE_PATH, multiMediaVO.getThumbNailImagePath());
        values.put(ORIGINAL_FILE_TYPE, multiMediaVO.getOriginalFileType());
        values.put(THUMBNAIL_IMAGE_PATH_FILE_NAME, multiMediaVO
                .getThumbNailPathFileName());
        values.put(ORIGINAL_IMAGE_PATH_FILE_NAME, multiMediaVO
                .getOriginalPathFileName());
        // The original path is written only when non-null, so a missing path keeps the stored one.
        if (multiMediaVO.getOriginalImagePath() != null) {
            values.put(ORIGINAL_VIDEO_ID_PATH, multiMediaVO
                    .getOriginalImagePath());
        }
        sqliteDb.update(TABLE_PT_INVESTIGATION_RESULT, values, KEY_ID
                + " = ?", new String[]{String.valueOf(multiMediaVO.getSqlLiteID())});

        // The visit-table update reuses the same ContentValues, so both tables get identical
        // column values.
        if (PatientEMRImagingForVisits.ifPtInvestigationResultIDExist(multiMediaVO.getPtInvestigationResultID(), sqliteDb)) {
            PatientEMRImagingForVisits.updateRowsWhichShowsThumbNailNotGenerated(values, multiMediaVO.getPtInvestigationResultID(), sqliteDb);
        }

    }

    /**
     * Writes the same columns as the overload above, by local _ID on sqliteDb, followed by the
     * same visit-table update.
     */
    public static void updateSynchronizedImageAfterCreatingTheThumbNail(
            MultiMediaVO multiMediaVO, SQLiteDatabase sqliteDb, ContentResolver cr) {
        ContentValues values = new ContentValues();
        values.put(INVESTIGATION_RESULT_DATE_ID,
                multiMediaVO.getInestigationResultDataId());
        values.put(ORIGINAL_VIDEO_ID, multiMediaVO.getOrignalVideoId());
        values.put(THUMBNAIL_DATA_ID, multiMediaVO.getThumbnailDataId());
        values.put(THUMBNAIL_IMAGE_IN_BYTE, multiMediaVO
                .getThumbNailImageInByteFormat());
        values.put(THUMBNAIL_DATA_ID_IMAGE_PATH, multiMediaVO.getThumbNailImagePath());
        values.put(ORIGINAL_FILE_TYPE, multiMediaVO.getOriginalFileType());
        values.put(THUMBNAIL_IMAGE_PATH_FILE_NAME, multiMediaVO
                .getThumbNailPathFileName());
        values.put(ORIGINAL_IMAGE_PATH_FILE_NAME, multiMediaVO
                .getOriginalPathFileName());
        if (multiMediaVO.getOriginalImagePath() != null) {
            values.put(ORIGINAL_VIDEO_ID_PATH, multiMediaVO
                    .getOriginalImagePath());
        }
        sqliteDb.update(TABLE_PT_INVESTIGATION_RESULT, values, KEY_ID
                + " = ?", new String[]{String.valueOf(multiMediaVO.getSqlLiteID())});

        if (PatientEMRImagingForVisits.ifPtInvestigationResultIDExist(multiMediaVO.getPtInvestigationResultID(), sqliteDb)) {
            PatientEMRImagingForVisits.updateRowsWhichShowsThumbNailNotGenerated(values, multiMediaVO.getPtInvestigationResultID(), sqliteDb);
        }

    }

    /**
     * Returns true when a row has this PT_INVESTIGATION_ID and a non-empty result-data id. A NULL
     * result-data id fails != '' in SQL, so such rows count as not synchronized, just like empty
     * ones.
     */
    public static boolean isImageAlreadySynchronized(int pTInvestigationResultID, SQLiteDatabase sqliteDb) {
        boolean isImageAlreadySynchronized = false;
        Cursor cr = sqliteDb.query(TABLE_PT_INVESTIGATION_RESULT,
                isImageAlreadySynchronizedColumnProjtection,
                PT_INVESTIGATION_ID + " = ? AND "
                        + INVESTIGATION_RESULT_DATE_ID + " != ?",
                new String[]{String.valueOf(pTInvestigationResultID), ""},
                null, null, null, null);
        if (cr != null && cr.getCount() > 0) {
            isImageAlreadySynchronized = true;
        }
        cr.close();
        return isImageAlreadySynchronized;
    }

    /**
     * Returns 0 when the uploader has no row with a positive PT_INVESTIGATION_ID. Otherwise it
     * returns the largest LAST_SYNC_TIME_FROM_SERVER over all of that uploader's rows, or null
     * when all of those are NULL. doctorID must be non-null, since toString is called on it.
     */
    public static Long getLastSyncDateTimeForPatientForMultiMedia(Integer doctorID, SQLiteDatabase sqliteDb) {
        boolean isExecution = true;
        Long lastSyncTime = 0L;
        String query = new StringBuilder("SELECT MAX(_ID) FROM ").append(MultiMediaVO.TABLE_PT_INVESTIGATION_RESULT).append(" WHERE ").append(PT_INVESTIGATION_ID + ">0").append(" AND ").append(MultiMediaVO.IMAGE_UPLOAD_BY).append(" = ?").toString();
        Cursor cr = sqliteDb.rawQuery(query, new String[]{doctorID.toString()});
        if (cr != null && cr.getCount() > 0) {
            cr.moveToFirst();
            // MAX returns one row even when nothing matches, so the NULL check on its value
            // decides. Setting null here marks that the second query is needed, and null is also
            // the result if that query finds no value.
            if (cr.getString(0) != null) {
                lastSyncTime = null;
                isExecution = false;
            }
        }
        cr.close();

        if (!isExecution) {
            String maxLastSyncTimeQuery = new StringBuilder("SELECT MAX(").append(
                    MultiMediaVO.LAST_SYNC_TIME_FROM_SERVER).append(
                    ") FROM ").append(MultiMediaVO.TABLE_PT_INVESTIGATION_RESULT)
                    .append(" WHERE ").append(
                            MultiMediaVO.IMAGE_UPLOAD_BY).append(
                            " = ?").toString();

            Cursor mCursor = sqliteDb.rawQuery(maxLastSyncTimeQuery,
                    new String[]{doctorID.toString()});
            if (mCursor != null && mCursor.getCount() > 0) {
                mCursor.moveToFirst();
                if (mCursor.getString(0) != null) {
                    lastSyncTime = Long.parseLong(mCursor.getString(0));
                }
            }
            mCursor.close();
        }
        return lastSyncTime;
    }

    /**
     * Reads the inline thumbnail of one row by local _ID. Returns null when the id matches nothing
     * or the blob is NULL.
     */
    public static byte[] getThumnailByteArray(long sqlLiteId,
                                              SQLiteDatabase sqliteDb) {
        byte[] thumnailByteArray = null;
        Cursor cr = sqliteDb.query(TABLE_PT_INVESTIGATION_RESULT,
                new String[]{THUMBNAIL_IMAGE_IN_BYTE},
                "_ID = ?", new String[]{String.valueOf(sqlLiteId)},
                null, null, null);
        if (cr != null && cr.getCount() > 0) {
            cr.moveToFirst();
            thumnailByteArray = cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE));
        }
        cr.close();
        return thumnailByteArray;
    }

    /**
     * Handles temporary uploads, meaning rows with a negative PT_INVESTIGATION_ID and
     * PATIENT_SQL_LITE_VISIT_ID 0. With delete true, it removes their files and rows. Otherwise it
     * attaches them to the given ids and sets PT_INVESTIGATION_ID to 0, which puts them in the
     * not-yet-synced set that getAllUnSynchronizedImagesFromDB reads. Both branches end with the
     * matching call for the visit table.
     */
    public static void updateTemporaryUploads(SQLiteDatabase sqLiteDatabase, boolean delete, int visitId, int investigationId) {
        // Both placeholders take the text 0: the first as the upper bound for PT_INVESTIGATION_ID,
        // the second as the local visit id.
        String[] whereArgument = new String[]{"0", "0"};

        if (delete) {
            // Files are deleted before the rows, while their paths can still be read.
            // ORIGINAL_VIDEO_ID_PATH must be non-null for each matching row, since new File throws
            // on a null path.
            Cursor cr = sqLiteDatabase.query(TABLE_PT_INVESTIGATION_RESULT, new String[]{ORIGINAL_VIDEO_ID_PATH}, PT_INVESTIGATION_ID + "<? "
                    + " AND " + PATIENT_SQL_LITE_VISIT_ID + " = ?", whereArgument, null, null, null);

            if (cr != null) {
                cr.moveToFirst();
            }
            if (cr.moveToFirst()) {
                do {
                    String contentURI = cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH));
                    File video = new File(contentURI);
                    if (video.exists()) {
                        // A failed file delete is only skipped; the row is still removed below.
                        if (video.getAbsoluteFile().delete()) {
                            Helper.println("deleted temporary images yes yes..");
                        }
                    }

                } while (cr.moveToNext());
            }
            cr.close();
            sqLiteDatabase.delete(TABLE_PT_INVESTIGATION_RESULT, PT_INVESTIGATION_ID + "<? "
                    + " AND " + PATIENT_SQL_LITE_VISIT_ID + " = ?", whereArgument);
        } else {
            ContentValues values = new ContentValues();
            values.put(PATIENT_SQL_LITE_VISIT_ID, visitId);
            values.put(PT_VISIT_ID, investigationId);
            values.put(PT_INVESTIGATION_ID, 0);
            // rowEffected counts the rows moved from temporary to pending.
            int rowEffected = sqLiteDatabase.update(TABLE_PT_INVESTIGATION_RESULT, values, PT_INVESTIGATION_ID + "<? "
                    + " AND " + PATIENT_SQL_LITE_VISIT_ID + " = ?", whereArgument);
            Helper.println("Temporary images updated ***" + rowEffected);
        }

        PatientEMRImagingForVisits.updateTemporaryUploadsForVisit(sqLiteDatabase, delete, visitId, investigationId);
    }

    /**
     * Builds the imaging entries for one patient and doctor: rows not marked
     * thumbnail_not_generated, with PT_VISIT_ID of 10 or less and a tag other than ECG. A NULL tag
     * fails != 'ECG' in SQL, so untagged rows are left out here. Both ids are concatenated into
     * the query text. A row is returned only when PtVisit.ifPtVisitExist finds no visit for its
     * visit id.
     */
    public static List<PatientEntity> getUploadedImages(Integer patientId, int doctorId, SQLiteDatabase sqliteDb, Context context) {
        String query = new StringBuilder("SELECT ").append(KEY_ID).append(", ")
                .append(PT_INVESTIGATION_RESULT_ID).append(", ")
                .append(PT_INVESTIGATION_ID).append(", ")
                .append(INVESTIGATION_RESULT_DATE_ID).append(", ")
                .append(ORIGINAL_VIDEO_ID).append(", ")
                .append(THUMBNAIL_DATA_ID).append(", ")
                .append(TAG_NAME).append(", ")
                .append(INVESTIGATION_NAME).append(", ")
                .append(PT_VISIT_ID).append(", ")
                .append(PATIENT_ID).append(", ")
                .append(PATIENT_SQL_LITE_ID).append(", ")
                .append(THUMBNAIL_IMAGE_IN_BYTE).append(", ")
                .append(FILE_NAME).append(", ")
                .append(THUMBNAIL_DATA_ID_IMAGE_PATH).append(", ")
                .append(ORIGINAL_VIDEO_ID_PATH).append(", ")
                .append(ORIGINAL_IMAGE_PATH_FILE_NAME).append(", ")
                .append(INVESTIGATION_ID).append(", ")
                .append(DATE_CREATED).append(", ")
                .append(IMAGE_UPLOAD_BY)
                .append(",").append(IMAGE_STATUS)
                .append(" FROM ").append(TABLE_PT_INVESTIGATION_RESULT)
                .append(" WHERE (").append(PATIENT_ID + "= " + patientId)
                .append(" AND " + DOCTOR_ID + " = " + doctorId)
                .append(" AND " + INVESTIGATION_RESULT_DATE_ID + " != 'thumbnail_not_generated'")
                .append(" and " + PT_VISIT_ID + " <=10")
                .append(" AND " + TAG_NAME + " != 'ECG')")
                .toString();

        Cursor cr = sqliteDb.rawQuery(query, null);
        List<PatientEntity> patientEntityController = new ArrayList<>();

        if (cr != null && cr.getCount() > 0) {
            if (cr.moveToFirst()) {
                do {
                    String sqlLiteID = String.valueOf(cr.getInt(cr.getColumnIndex(KEY_ID)));
                    int torvovelVisitId = cr.getInt(cr.getColumnIndex(PT_VISIT_ID));
                    // Each entry is labelled Imaging. Its rootClinicId receives the row's
                    // PT_INVESTIGATION_ID, and its state receives the uploader id as text.
                    PatientEntity entity = new PatientEntity();
                    entity.setDoctorID(doctorId);
                    entity.setPatientID(patientId);
                    entity.setSqlLiteID(Long.parseLong(sqlLiteID));
                    entity.setPatientSqlLiteID(patientId);
                    entity.setOtherIdLabel("Imaging");
                    entity.setRemark("Imaging");
                    entity.setType("Imaging");
                    entity.setRootClinicId(Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_ID))));
                    entity.setState(cr.getString(cr.getColumnIndex(IMAGE_UPLOAD_BY)));
                    entity.setStatus(cr.getInt(cr.getColumnIndex(IMAGE_STATUS)));
                    Helper.println("getUploadedImages IMAGE_STATUS-------"+entity.getStatus());
                    long date = cr.getLong(cr.getColumnIndex(DATE_CREATED));
                    entity.setRecordDateUTC(date);
                    entity.setCreated_on(date);
                    entity.setTorvovelVisitId(torvovelVisitId);
                    String thumbNailPath = null;

                    // The thumbnail path falls back to the original file path when none is stored.
                    if (cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID_IMAGE_PATH)) != null) {
                        thumbNailPath = cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID_IMAGE_PATH));
                    } else {
                        thumbNailPath = cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH));
                    }

                    String inestigationResultDataId = cr.getString(cr.getColumnIndex(INVESTIGATION_RESULT_DATE_ID));
                    File file = null;
                    if (thumbNailPath != null) {
                        file = new File(thumbNailPath);
                    }
                    // A row is kept when its thumbnail or original file is on disk, or when it has
                    // a result-data id. That id must be non-null, since length() is called on it
                    // whenever the file check fails.
                    if ((file != null && file.exists()) || inestigationResultDataId.length() > 0) {
                        MultiMediaVO multiMediaVO = new MultiMediaVO(Long.parseLong(sqlLiteID), Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_RESULT_ID))),
                                Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_ID))),
                                inestigationResultDataId, cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID)),
                                cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID)), cr.getString(cr.getColumnIndex(TAG_NAME)),
                                cr.getString(cr.getColumnIndex(INVESTIGATION_NAME)), Integer.parseInt(cr.getString(cr.getColumnIndex(PATIENT_SQL_LITE_ID))),
                                cr.getString(cr.getColumnIndex(FILE_NAME)), null, "",
                                cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH)), cr.getString(cr.getColumnIndex(ORIGINAL_IMAGE_PATH_FILE_NAME)));
                        if (cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)) != null) {
                            multiMediaVO.setThumbNailImageInByteFormat(cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)));
                        }
                        multiMediaVO.setThumbNailImagePath(thumbNailPath);
                        // The getColumnIndex check lets the same code run on cursors without
                        // INVESTIGATION_ID. A missing or NULL value becomes 86.
                        if(cr.getColumnIndex(INVESTIGATION_ID) != -1 && cr.getString(cr.getColumnIndex(INVESTIGATION_ID)) != null) {
                            multiMediaVO.setInvestigationID(cr.getInt(cr.getColumnIndex(INVESTIGATION_ID)));
                        } else {
                            multiMediaVO.setInvestigationID(86);
                        }
                        try {
                            File mFile = null;
                            // The investigation id picks the Helper.getPath location: null or 86
                            // uses 0, 85 uses 1 and 1000 uses 2. Any other id leaves mFile null,
                            // so downloaded is false.
                            if(multiMediaVO.getInvestigationID() == null || multiMediaVO.getInvestigationID() == 86) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 0);
                            } else if(multiMediaVO.getInvestigationID() == 85) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 1);
                            } else if(multiMediaVO.getInvestigationID() == 1000) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 2);
                            }
                            multiMediaVO.setDownloaded(mFile != null && mFile.exists());
                            // Applies only to investigation id 1000 with no thumbnail path. The
                            // pdf_icon drawable is compressed to PNG at quality 100, kept as the
                            // thumbnail bytes and written to a file, whose absolute path becomes
                            // the thumbnail path. Other ids with no path keep no path.
                            if(TextUtils.isEmpty(multiMediaVO.getThumbNailImagePath())) {
                                if(multiMediaVO.getInvestigationID() == 1000) {
                                    try {
                                        Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.pdf_icon)).getBitmap();
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                        multiMediaVO.setThumbNailImageInByteFormat(bos.toByteArray());

                                        File file1 = Helper.createImageFile(multiMediaVO.getThumbNailPathFileName(), 2);
                                        FileOutputStream fos = new FileOutputStream(file1);
                                        try {
                                            fos.write(multiMediaVO.getThumbNailImageInByteFormat());
                                        } finally {
                                            fos.close();
                                        }
                                        multiMediaVO.setThumbNailImagePath(file1.getAbsolutePath());
                                    } catch (IOException e) {
                                        // A failed write leaves the bytes set but no thumbnail
                                        // path, and the row goes on to the visit check below.
                                        e.printStackTrace();
                                    }

                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The visit check runs after the file work, so a row that belongs to a
                        // stored visit has already had its thumbnail file written even though it
                        // is not returned.
                        if (entity.getTorvovelVisitId() == null || !PtVisit.ifPtVisitExist(entity.getTorvovelVisitId(), doctorId, sqliteDb)) {
                            entity.setMultiMediaVO(multiMediaVO);
                            patientEntityController.add(entity);
                        }

                    }

                } while (
                        cr.moveToNext()

                        );

            }
        }
        cr.close();
        return patientEntityController;
    }

    /**
     * Returns at most one entry: the patient's row with the highest local _ID for this doctor that
     * is not marked thumbnail_not_generated, whatever its tag or visit. Unlike getUploadedImages,
     * it adds the entry without the PtVisit check and takes the doctor id from the row.
     */
    public static List<PatientEntity> getUploadedImagesNew1(Integer patientId, int doctorId, SQLiteDatabase sqliteDb, Context context) {
        String query = new StringBuilder("SELECT ").append(KEY_ID).append(", ")
                .append(PT_INVESTIGATION_RESULT_ID).append(", ")
                .append(PT_INVESTIGATION_ID).append(", ")
                .append(INVESTIGATION_RESULT_DATE_ID).append(", ")
                .append(ORIGINAL_VIDEO_ID).append(", ")
                .append(THUMBNAIL_DATA_ID).append(", ")
                .append(TAG_NAME).append(", ")
                .append(INVESTIGATION_NAME).append(", ")
                .append(PT_VISIT_ID).append(", ")
                .append(PATIENT_ID).append(", ")
                .append(PATIENT_SQL_LITE_ID).append(", ")
                .append(THUMBNAIL_IMAGE_IN_BYTE).append(", ")
                .append(FILE_NAME).append(", ")
                .append(THUMBNAIL_DATA_ID_IMAGE_PATH).append(", ")
                .append(ORIGINAL_VIDEO_ID_PATH).append(", ")
                .append(ORIGINAL_IMAGE_PATH_FILE_NAME).append(", ")
                .append(INVESTIGATION_ID).append(", ")
                .append(DATE_CREATED).append(", ").append(IMAGE_UPLOAD_BY).append(", ").append(PATIENT_ID).append(", ").append(DOCTOR_ID)
                .append(",").append(IMAGE_STATUS)
                .append(" FROM ").append(TABLE_PT_INVESTIGATION_RESULT).append(" WHERE (").append(PATIENT_ID + "= "+patientId).append(" AND "+DOCTOR_ID+" = "+doctorId).append(" AND "+INVESTIGATION_RESULT_DATE_ID + " != 'thumbnail_not_generated') order by "+KEY_ID+" DESC limit 1").toString();


        Cursor cr = sqliteDb.rawQuery(query, null);

        List<PatientEntity> patientEntityController = new ArrayList<>();

        if (cr != null && cr.getCount() > 0) {
            if (cr.moveToFirst()) {
                do {
                    String sqlLiteID = String.valueOf(cr.getInt(cr.getColumnIndex(KEY_ID)));
                    int torvovelVisitId = cr.getInt(cr.getColumnIndex(PT_VISIT_ID));
                    PatientEntity entity = new PatientEntity();
                    entity.setSqlLiteID(Long.parseLong(sqlLiteID));
                    entity.setDoctorID(cr.getInt(cr.getColumnIndex(DOCTOR_ID)));
                    entity.setPatientSqlLiteID(patientId);
                    entity.setOtherIdLabel("Imaging");
                    entity.setRemark("Imaging");
                    entity.setType("Imaging");
                    entity.setRootClinicId(Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_ID))));
                    entity.setState(cr.getString(cr.getColumnIndex(IMAGE_UPLOAD_BY)));
                    entity.setStatus(cr.getInt(cr.getColumnIndex(IMAGE_STATUS)));
                    Helper.println("getUploadedImagesNew1 IMAGE_STATUS-------"+entity.getStatus());
                    long date = cr.getLong(cr.getColumnIndex(DATE_CREATED));
                    entity.setRecordDateUTC(date);
                    entity.setCreated_on(date);
                    entity.setTorvovelVisitId(torvovelVisitId);
                    entity.setDoctorID(cr.getInt(cr.getColumnIndex(DOCTOR_ID)));
                    String thumbNailPath = null;

                    if (cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID_IMAGE_PATH)) != null) {
                        thumbNailPath = cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID_IMAGE_PATH));
                    } else {
                        thumbNailPath = cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH));
                    }

                    String inestigationResultDataId = cr.getString(cr.getColumnIndex(INVESTIGATION_RESULT_DATE_ID));
                    File file = null;
                    if (thumbNailPath != null) {
                        file = new File(thumbNailPath);
                    }
                    // Same keep rule as getUploadedImages: a file on disk, or a non-null,
                    // non-empty result-data id.
                    if ((file != null && file.exists()) || inestigationResultDataId.length() > 0) {
                        MultiMediaVO multiMediaVO = new MultiMediaVO(Long.parseLong(sqlLiteID), Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_RESULT_ID))),
                                Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_ID))),
                                inestigationResultDataId, cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID)),
                                cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID)), cr.getString(cr.getColumnIndex(TAG_NAME)),
                                cr.getString(cr.getColumnIndex(INVESTIGATION_NAME)), Integer.parseInt(cr.getString(cr.getColumnIndex(PATIENT_SQL_LITE_ID))),
                                cr.getString(cr.getColumnIndex(FILE_NAME)), null, "",
                                cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH)), cr.getString(cr.getColumnIndex(ORIGINAL_IMAGE_PATH_FILE_NAME)));
                        if (cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)) != null) {
                            multiMediaVO.setThumbNailImageInByteFormat(cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)));
                        }
                        multiMediaVO.setThumbNailImagePath(thumbNailPath);
                        if(cr.getColumnIndex(INVESTIGATION_ID) != -1 && cr.getString(cr.getColumnIndex(INVESTIGATION_ID)) != null) {
                            multiMediaVO.setInvestigationID(cr.getInt(cr.getColumnIndex(INVESTIGATION_ID)));
                        } else {
                            multiMediaVO.setInvestigationID(86);
                        }
                        try {
                            File mFile = null;
                            // Same location choice by investigation id as getUploadedImages. Any
                            // id other than null, 86, 85 or 1000 reports not downloaded.
                            if(multiMediaVO.getInvestigationID() == null || multiMediaVO.getInvestigationID() == 86) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 0);
                            } else if(multiMediaVO.getInvestigationID() == 85) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 1);
                            } else if(multiMediaVO.getInvestigationID() == 1000) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 2);
                            }
                            multiMediaVO.setDownloaded(mFile != null && mFile.exists());
                            // The PDF-icon thumbnail is made only for id 1000 rows with no
                            // thumbnail path, exactly as in getUploadedImages.
                            if(TextUtils.isEmpty(multiMediaVO.getThumbNailImagePath())) {
                                if(multiMediaVO.getInvestigationID() == 1000) {
                                    try {
                                        Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.pdf_icon)).getBitmap();
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                        multiMediaVO.setThumbNailImageInByteFormat(bos.toByteArray());

                                        File file1 = Helper.createImageFile(multiMediaVO.getThumbNailPathFileName(), 2);
                                        FileOutputStream fos = new FileOutputStream(file1);
                                        try {
                                            fos.write(multiMediaVO.getThumbNailImageInByteFormat());
                                        } finally {
                                            fos.close();
                                        }
                                        multiMediaVO.setThumbNailImagePath(file1.getAbsolutePath());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        entity.setMultiMediaVO(multiMediaVO);
                        patientEntityController.add(entity);

                    }

                } while (
                        cr.moveToNext()

                        );

            }
        }
        cr.close();
        return patientEntityController;
    }


    /**
     * Returns at most one entry: the patient's ECG-tagged row for this doctor with the latest
     * DATE_CREATED, skipping rows marked thumbnail_not_generated. No PtVisit check is made.
     */
    public static List<PatientEntity> getLastEcgUploadedPDF(Integer patientId, int doctorId, SQLiteDatabase sqliteDb, Context context) {
        String query = new StringBuilder("SELECT ").append(KEY_ID).append(", ")
                .append(PT_INVESTIGATION_RESULT_ID).append(", ")
                .append(PT_INVESTIGATION_ID).append(", ")
                .append(INVESTIGATION_RESULT_DATE_ID).append(", ")
                .append(ORIGINAL_VIDEO_ID).append(", ")
                .append(THUMBNAIL_DATA_ID).append(", ")
                .append(TAG_NAME).append(", ")
                .append(INVESTIGATION_NAME).append(", ")
                .append(PT_VISIT_ID).append(", ")
                .append(PATIENT_ID).append(", ")
                .append(PATIENT_SQL_LITE_ID).append(", ")
                .append(THUMBNAIL_IMAGE_IN_BYTE).append(", ")
                .append(FILE_NAME).append(", ")
                .append(THUMBNAIL_DATA_ID_IMAGE_PATH).append(", ")
                .append(ORIGINAL_VIDEO_ID_PATH).append(", ")
                .append(ORIGINAL_IMAGE_PATH_FILE_NAME).append(", ")
                .append(INVESTIGATION_ID).append(", ")
                .append(DATE_CREATED).append(", ").append(IMAGE_UPLOAD_BY).append(", ").append(PATIENT_ID).append(", ").append(DOCTOR_ID)
                .append(",").append(IMAGE_STATUS)
                .append(" FROM ").append(TABLE_PT_INVESTIGATION_RESULT).append(" WHERE (").append(PATIENT_ID + "= "+patientId).append(" AND "+DOCTOR_ID+" = "+doctorId).append(" AND "+INVESTIGATION_RESULT_DATE_ID + " != 'thumbnail_not_generated')").append(" AND "+TAG_NAME + " = 'ECG'").append(" order by "+DATE_CREATED+" DESC limit 1").toString();

        Cursor cr = sqliteDb.rawQuery(query, null);

        List<PatientEntity> patientEntityController = new ArrayList<>();

        if (cr != null && cr.getCount() > 0) {
            if (cr.moveToFirst()) {
                do {
                    String sqlLiteID = String.valueOf(cr.getInt(cr.getColumnIndex(KEY_ID)));
                    int torvovelVisitId = cr.getInt(cr.getColumnIndex(PT_VISIT_ID));
                    PatientEntity entity = new PatientEntity();
                    entity.setSqlLiteID(Long.parseLong(sqlLiteID));
                    entity.setPatientSqlLiteID(patientId);
                    entity.setOtherIdLabel("Imaging");
                    entity.setRemark("Imaging");
                    entity.setType("Imaging");
                    entity.setRootClinicId(Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_ID))));
                    entity.setState(cr.getString(cr.getColumnIndex(IMAGE_UPLOAD_BY)));
                    entity.setStatus(cr.getInt(cr.getColumnIndex(IMAGE_STATUS)));
                    Helper.println("getUploadedImagesNew1 IMAGE_STATUS-------"+entity.getStatus());
                    long date = cr.getLong(cr.getColumnIndex(DATE_CREATED));
                    entity.setRecordDateUTC(date);
                    entity.setCreated_on(date);
                    entity.setTorvovelVisitId(torvovelVisitId);
                    String thumbNailPath = null;

                    if (cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID_IMAGE_PATH)) != null) {
                        thumbNailPath = cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID_IMAGE_PATH));
                    } else {
                        thumbNailPath = cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH));
                    }

                    String inestigationResultDataId = cr.getString(cr.getColumnIndex(INVESTIGATION_RESULT_DATE_ID));
                    File file = null;
                    if (thumbNailPath != null) {
                        file = new File(thumbNailPath);
                    }
                    // Same keep rule and file handling as the patient readers above. The entry is
                    // added as soon as the row passes.
                    if ((file != null && file.exists()) || inestigationResultDataId.length() > 0) {
                        MultiMediaVO multiMediaVO = new MultiMediaVO(Long.parseLong(sqlLiteID), Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_RESULT_ID))),
                                Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_ID))),
                                inestigationResultDataId, cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID)),
                                cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID)), cr.getString(cr.getColumnIndex(TAG_NAME)),
                                cr.getString(cr.getColumnIndex(INVESTIGATION_NAME)), Integer.parseInt(cr.getString(cr.getColumnIndex(PATIENT_SQL_LITE_ID))),
                                cr.getString(cr.getColumnIndex(FILE_NAME)), null, "",
                                cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH)), cr.getString(cr.getColumnIndex(ORIGINAL_IMAGE_PATH_FILE_NAME)));
                        if (cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)) != null) {
                            multiMediaVO.setThumbNailImageInByteFormat(cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)));
                        }
                        multiMediaVO.setThumbNailImagePath(thumbNailPath);
                        if(cr.getColumnIndex(INVESTIGATION_ID) != -1 && cr.getString(cr.getColumnIndex(INVESTIGATION_ID)) != null) {
                            multiMediaVO.setInvestigationID(cr.getInt(cr.getColumnIndex(INVESTIGATION_ID)));
                        } else {
                            multiMediaVO.setInvestigationID(86);
                        }
                        try {
                            File mFile = null;
                            if(multiMediaVO.getInvestigationID() == null || multiMediaVO.getInvestigationID() == 86) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 0);
                            } else if(multiMediaVO.getInvestigationID() == 85) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 1);
                            } else if(multiMediaVO.getInvestigationID() == 1000) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 2);
                            }
                            multiMediaVO.setDownloaded(mFile != null && mFile.exists());
                            if(TextUtils.isEmpty(multiMediaVO.getThumbNailImagePath())) {
                                if(multiMediaVO.getInvestigationID() == 1000) {
                                    try {
                                        Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.pdf_icon)).getBitmap();
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                        multiMediaVO.setThumbNailImageInByteFormat(bos.toByteArray());

                                        File file1 = Helper.createImageFile(multiMediaVO.getThumbNailPathFileName(), 2);
                                        FileOutputStream fos = new FileOutputStream(file1);
                                        try {
                                            fos.write(multiMediaVO.getThumbNailImageInByteFormat());
                                        } finally {
                                            fos.close();
                                        }
                                        multiMediaVO.setThumbNailImagePath(file1.getAbsolutePath());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        entity.setMultiMediaVO(multiMediaVO);
                        patientEntityController.add(entity);

                    }

                } while (
                        cr.moveToNext()

                        );
            }
        }
        cr.close();
        return patientEntityController;
    }


    /**
     * Turns a cursor supplied by the caller into ECG MonitoringEntity items, each with xml
     * location Vitals and charting switched on. The cursor must include every column read below;
     * only INVESTIGATION_ID may be missing. It is closed here after a non-empty pass, while an
     * empty cursor is left for the caller to close.
     */
    public static List<MonitoringEntity> getAllEcgUploadedPDF(Cursor cr, Context context) {
        List<MonitoringEntity> patientEntityController = new ArrayList<>();

        if (cr != null && cr.getCount() > 0) {
            if (cr.moveToFirst()) {
                do {
                    String sqlLiteID = String.valueOf(cr.getInt(cr.getColumnIndex(KEY_ID)));
                    cr.getInt(cr.getColumnIndex(PT_VISIT_ID));
                    MonitoringEntity entity = new MonitoringEntity();
                    entity.setItemName("ECG");
                    entity.setRemark("ECG");
                    // MonitoringEntity takes the status as text, so the integer column is
                    // converted with String.valueOf.
                    entity.setStatus(String.valueOf(cr.getInt(cr.getColumnIndex(IMAGE_STATUS))));
                    entity.setXmlLocation("Vitals");
                    // DATE_CREATED serves as both the updated and the created time.
                    long date = cr.getLong(cr.getColumnIndex(DATE_CREATED));
                    entity.setUpdatedDateTimeUTC(date);
                    entity.setCreatedDateTimeUTC(date);
                    entity.setDisplayChart(true);
                    String thumbNailPath = null;

                    if (cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID_IMAGE_PATH)) != null) {
                        thumbNailPath = cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID_IMAGE_PATH));
                    } else {
                        thumbNailPath = cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH));
                    }

                    String inestigationResultDataId = cr.getString(cr.getColumnIndex(INVESTIGATION_RESULT_DATE_ID));
                    File file = null;
                    if (thumbNailPath != null) {
                        file = new File(thumbNailPath);
                    }
                    // Same keep rule as the patient readers: a file on disk, or a non-null,
                    // non-empty result-data id.
                    if ((file != null && file.exists()) || inestigationResultDataId.length() > 0) {
                        MultiMediaVO multiMediaVO = new MultiMediaVO(Long.parseLong(sqlLiteID), Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_RESULT_ID))),
                                Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_ID))),
                                inestigationResultDataId, cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID)),
                                cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID)), cr.getString(cr.getColumnIndex(TAG_NAME)),
                                cr.getString(cr.getColumnIndex(INVESTIGATION_NAME)), Integer.parseInt(cr.getString(cr.getColumnIndex(PATIENT_SQL_LITE_ID))),
                                cr.getString(cr.getColumnIndex(FILE_NAME)), null, "",
                                cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH)), cr.getString(cr.getColumnIndex(ORIGINAL_IMAGE_PATH_FILE_NAME)));
                        if (cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)) != null) {
                            multiMediaVO.setThumbNailImageInByteFormat(cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)));
                        }
                        multiMediaVO.setThumbNailImagePath(thumbNailPath);
                        if(cr.getColumnIndex(INVESTIGATION_ID) != -1 && cr.getString(cr.getColumnIndex(INVESTIGATION_ID)) != null) {
                            multiMediaVO.setInvestigationID(cr.getInt(cr.getColumnIndex(INVESTIGATION_ID)));
                        } else {
                            multiMediaVO.setInvestigationID(86);
                        }
                        try {
                            File mFile = null;
                            // Same investigation-id choice of Helper.getPath location, which
                            // decides the downloaded flag.
                            if(multiMediaVO.getInvestigationID() == null || multiMediaVO.getInvestigationID() == 86) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 0);
                            } else if(multiMediaVO.getInvestigationID() == 85) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 1);
                            } else if(multiMediaVO.getInvestigationID() == 1000) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 2);
                            }
                            multiMediaVO.setDownloaded(mFile != null && mFile.exists());
                            if(TextUtils.isEmpty(multiMediaVO.getThumbNailImagePath())) {
                                if(multiMediaVO.getInvestigationID() == 1000) {
                                    try {
                                        Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.pdf_icon)).getBitmap();
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                        multiMediaVO.setThumbNailImageInByteFormat(bos.toByteArray());

                                        File file1 = Helper.createImageFile(multiMediaVO.getThumbNailPathFileName(), 2);
                                        FileOutputStream fos = new FileOutputStream(file1);
                                        try {
                                            fos.write(multiMediaVO.getThumbNailImageInByteFormat());
                                        } finally {
                                            fos.close();
                                        }
                                        multiMediaVO.setThumbNailImagePath(file1.getAbsolutePath());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        entity.setMultiMediaVO(multiMediaVO);
                        patientEntityController.add(entity);

                    }

                } while (
                        cr.moveToNext()

                        );
                cr.close();
            }
        }
        return patientEntityController;
    }

    /**
     * Looks up one row by local _ID, skipping a row marked thumbnail_not_generated. It returns the
     * row as an entry unless PtVisit.ifPtVisitExist finds its visit for the row's own doctor. The
     * entry's patientSqlLiteID is set to the sqlLiteId argument.
     */
    public static List<PatientEntity> getUploadedImagesNew(int sqlLiteId, SQLiteDatabase sqliteDb, Context context) {
        String query = new StringBuilder("SELECT ").append(KEY_ID).append(", ")
                .append(PT_INVESTIGATION_RESULT_ID).append(", ")
                .append(PT_INVESTIGATION_ID).append(", ")
                .append(INVESTIGATION_RESULT_DATE_ID).append(", ")
                .append(ORIGINAL_VIDEO_ID).append(", ")
                .append(THUMBNAIL_DATA_ID).append(", ")
                .append(TAG_NAME).append(", ")
                .append(INVESTIGATION_NAME).append(", ")
                .append(PT_VISIT_ID).append(", ")
                .append(PATIENT_ID).append(", ")
                .append(PATIENT_SQL_LITE_ID).append(", ")
                .append(THUMBNAIL_IMAGE_IN_BYTE).append(", ")
                .append(FILE_NAME).append(", ")
                .append(THUMBNAIL_DATA_ID_IMAGE_PATH).append(", ")
                .append(ORIGINAL_VIDEO_ID_PATH).append(", ")
                .append(ORIGINAL_IMAGE_PATH_FILE_NAME).append(", ")
                .append(INVESTIGATION_ID).append(", ")
                .append(DATE_CREATED).append(", ").append(IMAGE_UPLOAD_BY).append(", ").append(DOCTOR_ID)
                .append(" FROM ").append(TABLE_PT_INVESTIGATION_RESULT).append(" WHERE (").append(KEY_ID + "= "+sqlLiteId)
                .append(" AND "+INVESTIGATION_RESULT_DATE_ID + " != 'thumbnail_not_generated')").append(" limit 1").toString();

        Cursor cr = sqliteDb.rawQuery(query, null);

        List<PatientEntity> patientEntityController = new ArrayList<>();

        if (cr != null && cr.getCount() > 0) {
            if (cr.moveToFirst()) {
                do {
                    long sqlLiteID=cr.getInt(cr.getColumnIndex(KEY_ID));
                    int torvovelVisitId = cr.getInt(cr.getColumnIndex(PT_VISIT_ID));
                    PatientEntity entity = new PatientEntity();
                    entity.setSqlLiteID(sqlLiteID);
                    entity.setPatientID(cr.getInt(cr.getColumnIndex(PATIENT_ID)));
                    entity.setDoctorID(cr.getInt(cr.getColumnIndex(DOCTOR_ID)));
                    entity.setPatientSqlLiteID(sqlLiteId);
                    entity.setOtherIdLabel("Imaging");
                    entity.setRemark("Imaging");
                    entity.setType("Imaging");
                    entity.setState(cr.getString(cr.getColumnIndex(IMAGE_UPLOAD_BY)));
                    long date = cr.getLong(cr.getColumnIndex(DATE_CREATED));
                    entity.setRecordDateUTC(date);
                    entity.setCreated_on(date);
                    entity.setTorvovelVisitId(torvovelVisitId);
                    String thumbNailPath = null;

                    if (cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID_IMAGE_PATH)) != null) {
                        thumbNailPath = cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID_IMAGE_PATH));
                    } else {
                        thumbNailPath = cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH));
                    }
                    String inestigationResultDataId = cr.getString(cr.getColumnIndex(INVESTIGATION_RESULT_DATE_ID));
                    File file = null;
                    if (thumbNailPath != null) {
                        file = new File(thumbNailPath);
                    }
                    if ((file != null && file.exists()) || inestigationResultDataId.length() > 0) {
                        MultiMediaVO multiMediaVO = new MultiMediaVO(sqlLiteID, Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_RESULT_ID))),
                                Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_ID))),
                                inestigationResultDataId, cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID)),
                                cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID)), cr.getString(cr.getColumnIndex(TAG_NAME)),
                                cr.getString(cr.getColumnIndex(INVESTIGATION_NAME)), Integer.parseInt(cr.getString(cr.getColumnIndex(PATIENT_SQL_LITE_ID))),
                                cr.getString(cr.getColumnIndex(FILE_NAME)), null, "",
                                cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH)), cr.getString(cr.getColumnIndex(ORIGINAL_IMAGE_PATH_FILE_NAME)));
                        // Patient and doctor come from the row, since this lookup takes no patient
                        // or doctor argument.
                        multiMediaVO.setPatientID(cr.getInt(cr.getColumnIndex(PATIENT_ID)));
                        multiMediaVO.setDoctorID(cr.getInt(cr.getColumnIndex(DOCTOR_ID)));

                        if (cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)) != null) {
                            multiMediaVO.setThumbNailImageInByteFormat(cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)));
                        }
                        multiMediaVO.setThumbNailImagePath(thumbNailPath);
                        if(cr.getColumnIndex(INVESTIGATION_ID) != -1 && cr.getString(cr.getColumnIndex(INVESTIGATION_ID)) != null) {
                            multiMediaVO.setInvestigationID(cr.getInt(cr.getColumnIndex(INVESTIGATION_ID)));
                        } else {
                            multiMediaVO.setInvestigationID(86);
                        }
                        try {
                            File mFile = null;
                            if(multiMediaVO.getInvestigationID() == null || multiMediaVO.getInvestigationID() == 86) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 0);
                            } else if(multiMediaVO.getInvestigationID() == 85) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 1);
                            } else if(multiMediaVO.getInvestigationID() == 1000) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 2);
                            }
                            multiMediaVO.setDownloaded(mFile != null && mFile.exists());
                            if(TextUtils.isEmpty(multiMediaVO.getThumbNailImagePath())) {
                                if(multiMediaVO.getInvestigationID() == 1000) {
                                    try {
                                        Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.pdf_icon)).getBitmap();
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                        multiMediaVO.setThumbNailImageInByteFormat(bos.toByteArray());

                                        File file1 = Helper.createImageFile(multiMediaVO.getThumbNailPathFileName(), 2);
                                        FileOutputStream fos = new FileOutputStream(file1);
                                        try {
                                            fos.write(multiMediaVO.getThumbNailImageInByteFormat());
                                        } finally {
                                            fos.close();
                                        }
                                        multiMediaVO.setThumbNailImagePath(file1.getAbsolutePath());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The visit check uses the doctor id just read from the row, not a caller
                        // argument.
                        if (entity.getTorvovelVisitId() == null || !PtVisit.ifPtVisitExist(entity.getTorvovelVisitId(), entity.getDoctorID(), sqliteDb)) {
                            entity.setMultiMediaVO(multiMediaVO);
                            patientEntityController.add(entity);
                        }

                    }


                } while (
                        cr.moveToNext()

                        );

            }
        }
        cr.close();
        return patientEntityController;
    }


    /**
     * Same as getUploadedImagesNew, but finds the row by PT_INVESTIGATION_ID. limit 1 returns a
     * single row even when several local rows share that server id.
     */
    public static List<PatientEntity> getUploadedImagesBasedOnPtInvestigationId(int ptInvestigationResultId, SQLiteDatabase sqliteDb, Context context) {
        String query = new StringBuilder("SELECT ").append(KEY_ID).append(", ")
                .append(PT_INVESTIGATION_RESULT_ID).append(", ")
                .append(PT_INVESTIGATION_ID).append(", ")
                .append(INVESTIGATION_RESULT_DATE_ID).append(", ")
                .append(ORIGINAL_VIDEO_ID).append(", ")
                .append(THUMBNAIL_DATA_ID).append(", ")
                .append(TAG_NAME).append(", ")
                .append(INVESTIGATION_NAME).append(", ")
                .append(PT_VISIT_ID).append(", ")
                .append(PATIENT_ID).append(", ")
                .append(PATIENT_SQL_LITE_ID).append(", ")
                .append(THUMBNAIL_IMAGE_IN_BYTE).append(", ")
                .append(FILE_NAME).append(", ")
                .append(THUMBNAIL_DATA_ID_IMAGE_PATH).append(", ")
                .append(ORIGINAL_VIDEO_ID_PATH).append(", ")
                .append(ORIGINAL_IMAGE_PATH_FILE_NAME).append(", ")
                .append(INVESTIGATION_ID).append(", ")
                .append(DATE_CREATED).append(", ").append(IMAGE_UPLOAD_BY).append(", ").append(DOCTOR_ID)
                .append(" FROM ").append(TABLE_PT_INVESTIGATION_RESULT).append(" WHERE (").append(PT_INVESTIGATION_ID + " = "+ptInvestigationResultId)
                .append(" AND "+INVESTIGATION_RESULT_DATE_ID + " != 'thumbnail_not_generated')").append(" limit 1").toString();

        Cursor cr = sqliteDb.rawQuery(query, null);

        List<PatientEntity> patientEntityController = new ArrayList<>();

        if (cr != null && cr.getCount() > 0) {
            if (cr.moveToFirst()) {
                do {
                    long sqlLiteID=cr.getInt(cr.getColumnIndex(KEY_ID));
                    int torvovelVisitId = cr.getInt(cr.getColumnIndex(PT_VISIT_ID));
                    PatientEntity entity = new PatientEntity();
                    entity.setSqlLiteID(sqlLiteID);
                    // The entry's patientSqlLiteID receives the row's local _ID, narrowed back to
                    // int.
                    entity.setPatientSqlLiteID((int)sqlLiteID);
                    entity.setOtherIdLabel("Imaging");
                    entity.setRemark("Imaging");
                    entity.setType("Imaging");
                    entity.setPatientID(cr.getInt(cr.getColumnIndex(PATIENT_ID)));
                    entity.setDoctorID(cr.getInt(cr.getColumnIndex(DOCTOR_ID)));
                    entity.setState(cr.getString(cr.getColumnIndex(IMAGE_UPLOAD_BY)));
                    long date = cr.getLong(cr.getColumnIndex(DATE_CREATED));
                    entity.setRecordDateUTC(date);
                    entity.setCreated_on(date);
                    entity.setTorvovelVisitId(torvovelVisitId);
                    String thumbNailPath = null;

                    if (cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID_IMAGE_PATH)) != null) {
                        thumbNailPath = cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID_IMAGE_PATH));
                    } else {
                        thumbNailPath = cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH));
                    }
                    String inestigationResultDataId = cr.getString(cr.getColumnIndex(INVESTIGATION_RESULT_DATE_ID));
                    File file = null;
                    if (thumbNailPath != null) {
                        file = new File(thumbNailPath);
                    }
                    if ((file != null && file.exists()) || inestigationResultDataId.length() > 0) {
                        MultiMediaVO multiMediaVO = new MultiMediaVO(sqlLiteID, Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_RESULT_ID))),
                                Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_ID))),
                                inestigationResultDataId, cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID)),
                                cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID)), cr.getString(cr.getColumnIndex(TAG_NAME)),
                                cr.getString(cr.getColumnIndex(INVESTIGATION_NAME)), Integer.parseInt(cr.getString(cr.getColumnIndex(PATIENT_SQL_LITE_ID))),
                                cr.getString(cr.getColumnIndex(FILE_NAME)), null, "",
                                cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH)), cr.getString(cr.getColumnIndex(ORIGINAL_IMAGE_PATH_FILE_NAME)));
                        multiMediaVO.setPatientID(cr.getInt(cr.getColumnIndex(PATIENT_ID)));
                        multiMediaVO.setDoctorID(cr.getInt(cr.getColumnIndex(DOCTOR_ID)));

                        if (cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)) != null) {
                            multiMediaVO.setThumbNailImageInByteFormat(cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)));
                        }
                        multiMediaVO.setThumbNailImagePath(thumbNailPath);
                        // investigation id
                        if(cr.getColumnIndex(INVESTIGATION_ID) != -1 && cr.getString(cr.getColumnIndex(INVESTIGATION_ID)) != null) {
                            multiMediaVO.setInvestigationID(cr.getInt(cr.getColumnIndex(INVESTIGATION_ID)));
                        } else {
                            multiMediaVO.setInvestigationID(86);
                        }
                        try {
                            File mFile = null;
                            if(multiMediaVO.getInvestigationID() == null || multiMediaVO.getInvestigationID() == 86) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 0);
                            } else if(multiMediaVO.getInvestigationID() == 85) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 1);
                            } else if(multiMediaVO.getInvestigationID() == 1000) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 2);
                            }
                            multiMediaVO.setDownloaded(mFile != null && mFile.exists());
                            if(TextUtils.isEmpty(multiMediaVO.getThumbNailImagePath())) {
                                if(multiMediaVO.getInvestigationID() == 1000) {
                                    try {
                                        Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.pdf_icon)).getBitmap();
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                        multiMediaVO.setThumbNailImageInByteFormat(bos.toByteArray());

                                        File file1 = Helper.createImageFile(multiMediaVO.getThumbNailPathFileName(), 2);
                                        FileOutputStream fos = new FileOutputStream(file1);
                                        try {
                                            fos.write(multiMediaVO.getThumbNailImageInByteFormat());
                                        } finally {
                                            fos.close();
                                        }
                                        multiMediaVO.setThumbNailImagePath(file1.getAbsolutePath());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // An entry whose visit is already stored for that doctor is dropped, as in
                        // getUploadedImagesNew.
                        if (entity.getTorvovelVisitId() == null || !PtVisit.ifPtVisitExist(entity.getTorvovelVisitId(), entity.getDoctorID(), sqliteDb)) {
                            entity.setMultiMediaVO(multiMediaVO);
                            patientEntityController.add(entity);
                        }

                    }

                } while (
                        cr.moveToNext()

                        );
            }
        }
        cr.close();
        return patientEntityController;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * Returns true when the main table holds at least one displayable row for this visit id, using
     * the same marker filter as the query it chooses between.
     */
    private static boolean checkImageLocation(int visitId, SQLiteDatabase sqLiteDatabase) {
        boolean isExist = false;
        String query = "SELECT count(" + KEY_ID + ") as count FROM " + TABLE_PT_INVESTIGATION_RESULT + " WHERE (" + INVESTIGATION_RESULT_DATE_ID + " != 'thumbnail_not_generated' "
                + "and " + PT_VISIT_ID + " = " + visitId + ")";
        Cursor cr = sqLiteDatabase.rawQuery(query, null);
        if (cr != null && cr.getCount() > 0) {
            cr.moveToFirst();
            if (cr.getInt(cr.getColumnIndex("count")) > 0) {
                isExist = true;
            }
        }

        cr.close();
        return isExist;
    }

    /**
     * Lists the images of one visit. It reads pt_investigation_results when checkImageLocation
     * finds rows there, and pt_investigation_results_against_visit otherwise. The database comes
     * from DbHelper.getInstance(context) and is not closed here.
     */
    public static List<MultiMediaVO> getUploadedImagesForVisit(Integer patientId, int visitId, Context context) {
        SQLiteDatabase sqliteDb = DbHelper.getInstance(context).getReadableDatabase();
        String query;
        boolean imageLocation = checkImageLocation(visitId, sqliteDb);
        if (imageLocation) {
            query = "SELECT " + KEY_ID + ", "
                    + PT_INVESTIGATION_RESULT_ID + ", "
                    + PT_INVESTIGATION_ID + ", "
                    + INVESTIGATION_RESULT_DATE_ID + ", "
                    + ORIGINAL_VIDEO_ID + ", "
                    + THUMBNAIL_DATA_ID + ", "
                    + TAG_NAME + ", "
                    + INVESTIGATION_NAME + ", "
                    + PT_VISIT_ID + ", "
                    + PATIENT_ID + ", "
                    + PATIENT_SQL_LITE_ID + ", "
                    + THUMBNAIL_IMAGE_IN_BYTE + ", "
                    + FILE_NAME + ", "
                    + THUMBNAIL_DATA_ID_IMAGE_PATH + ", "
                    + ORIGINAL_VIDEO_ID_PATH + ", "
                    + ORIGINAL_IMAGE_PATH_FILE_NAME + ", "
                    + INVESTIGATION_ID + ", "
                    + DATE_CREATED + ","
                    + IMAGE_UPLOAD_BY
                    + "," + IMAGE_STATUS
                    + " FROM " + TABLE_PT_INVESTIGATION_RESULT + " WHERE ( "
                    + INVESTIGATION_RESULT_DATE_ID + " != 'thumbnail_not_generated' "
                    + "and " + PT_VISIT_ID + " = " + visitId + ")";
        } else {
            // The fallback select has no IMAGE_UPLOAD_BY or IMAGE_STATUS, which is why the status
            // read below first checks the column names.
            query = "SELECT " + KEY_ID + ", "
                    + PT_INVESTIGATION_RESULT_ID + ", "
                    + PT_INVESTIGATION_ID + ", "
                    + INVESTIGATION_RESULT_DATE_ID + ", "
                    + ORIGINAL_VIDEO_ID + ", "
                    + THUMBNAIL_DATA_ID + ", "
                    + TAG_NAME + ", "
                    + INVESTIGATION_NAME + ", "
                    + PT_VISIT_ID + ", "
                    + PATIENT_ID + ", "
                    + PATIENT_SQL_LITE_ID + ", "
                    + THUMBNAIL_IMAGE_IN_BYTE + ", "
                    + FILE_NAME + ", "
                    + THUMBNAIL_DATA_ID_IMAGE_PATH + ", "
                    + ORIGINAL_VIDEO_ID_PATH + ", "
                    + ORIGINAL_IMAGE_PATH_FILE_NAME + ", "
                    + INVESTIGATION_ID + ", "
                    + DATE_CREATED
                    + " FROM pt_investigation_results_against_visit WHERE ("
                    + INVESTIGATION_RESULT_DATE_ID + " != 'thumbnail_not_generated' "
                    + "and " + PT_VISIT_ID + " = " + visitId + ")";
        }
        List<MultiMediaVO> multiMediaVOList = new ArrayList<>();
        Cursor cr = sqliteDb.rawQuery(query, null);
        if (cr != null && cr.getCount() > 0) {
            // Column names are captured once so each row can test for IMAGE_STATUS. Without that
            // column, status stays null and getStatus reports 0.
            String[] columnLength = cr.getColumnNames();

            if (cr.moveToFirst()) {
                do {
                    String sqlLiteID = String.valueOf(cr.getInt(cr.getColumnIndex(KEY_ID)));
                    String thumbNailPath = null;

                    if (cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID_IMAGE_PATH)) != null) {
                        thumbNailPath = cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID_IMAGE_PATH));
                    } else {
                        thumbNailPath = cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH));
                    }
                    String inestigationResultDataId = cr.getString(cr.getColumnIndex(INVESTIGATION_RESULT_DATE_ID));
                    File file = null;
                    if (thumbNailPath != null) {
                        file = new File(thumbNailPath);
                    }
                    // Same keep rule as the other readers: a thumbnail or original file on disk,
                    // or a non-null, non-empty result-data id.
                    if ((file != null && file.exists()) || inestigationResultDataId.length() > 0) {
                        MultiMediaVO multiMediaVO = new MultiMediaVO(Long.parseLong(sqlLiteID), Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_RESULT_ID))), Integer.parseInt(cr.getString(cr.getColumnIndex(PT_INVESTIGATION_ID))),
                                inestigationResultDataId, cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID)), cr.getString(cr.getColumnIndex(THUMBNAIL_DATA_ID)), cr.getString(cr.getColumnIndex(TAG_NAME)),
                                cr.getString(cr.getColumnIndex(INVESTIGATION_NAME)), Integer.parseInt(cr.getString(cr.getColumnIndex(PATIENT_SQL_LITE_ID))),
                                cr.getString(cr.getColumnIndex(FILE_NAME)), null, "",
                                cr.getString(cr.getColumnIndex(ORIGINAL_VIDEO_ID_PATH)), cr.getString(cr.getColumnIndex(ORIGINAL_IMAGE_PATH_FILE_NAME)));
                        if (Arrays.asList(columnLength).contains(IMAGE_STATUS)) {
                            multiMediaVO.setStatus(cr.getInt(cr.getColumnIndex(IMAGE_STATUS)));
                        }
                        Helper.println("getUploadedImagesForVisit IMAGE_STATUS-------"+multiMediaVO.getStatus());
                        if (cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)) != null) {
                            multiMediaVO.setThumbNailImageInByteFormat(cr.getBlob(cr.getColumnIndex(THUMBNAIL_IMAGE_IN_BYTE)));
                        }
                        multiMediaVO.setThumbNailImagePath(thumbNailPath);
                        if (cr.getColumnIndex(INVESTIGATION_ID) != -1 && cr.getString(cr.getColumnIndex(INVESTIGATION_ID)) != null) {
                            multiMediaVO.setInvestigationID(cr.getInt(cr.getColumnIndex(INVESTIGATION_ID)));
                        } else {
                            multiMediaVO.setInvestigationID(86);
                        }
                        try {
                            File mFile = null;
                            if (multiMediaVO.getInvestigationID() == null || multiMediaVO.getInvestigationID() == 86) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 0);
                            } else if (multiMediaVO.getInvestigationID() == 85) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 1);
                            } else if (multiMediaVO.getInvestigationID() == 1000) {
                                mFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 2);
                            }
                            multiMediaVO.setDownloaded(mFile != null && mFile.exists());
                            if (TextUtils.isEmpty(multiMediaVO.getThumbNailImagePath())) {
                                if (multiMediaVO.getInvestigationID() == 1000) {
                                    try {
                                        Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.pdf_icon)).getBitmap();
                                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                        multiMediaVO.setThumbNailImageInByteFormat(bos.toByteArray());

                                        File file1 = Helper.createImageFile(multiMediaVO.getThumbNailPathFileName(), 2);
                                        FileOutputStream fos = new FileOutputStream(file1);
                                        try {
                                            fos.write(multiMediaVO.getThumbNailImageInByteFormat());
                                        } finally {
                                            fos.close();
                                        }
                                        multiMediaVO.setThumbNailImagePath(file1.getAbsolutePath());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                        // There is no PtVisit filter here, so every kept row is returned as a
                        // plain VO.
                        multiMediaVOList.add(multiMediaVO);

                    }

                } while (
                        cr.moveToNext()

                        );

            }
        }
        cr.close();
        return multiMediaVOList;
    }

    /**
     * Sets status and reason on every row with this PT_INVESTIGATION_ID, not on one local row.
     * Unlike persist, passing status 9 here deletes no files.
     */
    public static void updateDeleteStatus(int imgStatus, int investigationresultid, String reason, SQLiteDatabase sqLiteDatabase) {
        ContentValues values = new ContentValues();
        values.put(IMAGE_STATUS, imgStatus);
        values.put(KEY_IMAGE_DESCRIPTION, reason);
        int imagesDeleted = sqLiteDatabase.update(TABLE_PT_INVESTIGATION_RESULT, values, PT_INVESTIGATION_ID + " = ?", new String[]{String.valueOf(investigationresultid)});
        Helper.println("multimedia deleted-------------updateDeleteStatus----------" + imagesDeleted);
    }

    /**
     * Deletes one local row by _ID, then calls PatientEMRImagingForVisits.deleteSelectedMultimedia
     * with investigationResultId, then Helper.deleteUploadsFromFolder with localPath and
     * investigationId. The row is removed even if no file exists for localPath.
     */
    public static void deleteSelectedMultimedia(Context context, Long sqLiteId, String localPath, Integer investigationId, Integer investigationResultId , SQLiteDatabase sqliteDb) {
        String whereClause = KEY_ID + " = ?";
        String[] whereValue = {String.valueOf(sqLiteId)};
        sqliteDb.delete(TABLE_PT_INVESTIGATION_RESULT, whereClause, whereValue);
        PatientEMRImagingForVisits.deleteSelectedMultimedia(investigationResultId, sqliteDb);
        Helper.deleteUploadsFromFolder(context, localPath, investigationId);

    }
}
