/*
 * Describes one record of the pt_investigation_results SQLite table and carries extra patient,
 * doctor, clinic and device values alongside it. The column-name constants are concatenated into
 * TABLE_PT_INVESTIGATION_RESULT_STRING, the CREATE TABLE statement. The instance fields hold the
 * values for one record. Five constructors each fill a different subset of fields and leave the
 * rest null, or 0 for the primitive deviceTimeUTC. Any other field is filled through its setter.
 * No code in this class copies values between the column constants and the fields, so callers must
 * pair each name with its field themselves.
 */
package com.torvovel.esharapp.vo;

import java.io.Serializable;
import java.util.List;

public class MultiMediaVO implements Serializable{
	/**
	 * Together with the column names that follow, this table name is read once, during class
	 * initialization, to build the CREATE TABLE string further down.
	 */
	public static final String TABLE_PT_INVESTIGATION_RESULT = "pt_investigation_results";
	public static final String KEY_ID 							= "_id";
	/**
	 * ALIAS_KEY_ID holds the same text as KEY_ID, so both resolve to the "_id" column.
	 */
	public static final String ALIAS_KEY_ID						="_id";
	public static final String PT_INVESTIGATION_RESULT_ID 	= "pt_investigation_result_id";
	public static final String PT_INVESTIGATION_ID 			= "pt_investigation_id";
	public static final String INVESTIGATION_RESULT_DATE_ID	= "inestigation_result_data_id";
	public static final String ORIGINAL_VIDEO_ID 				= "original_video_id";
	/**
	 * This constant and several others are static but not final. The CREATE TABLE string captures
	 * their values when the class initializes, so assigning a new value later would not change
	 * that already built string.
	 */
	public static String THUMBNAIL_DATA_ID 					= "thumbnail_data_id";
	public static final String ORIGINAL_FILE_TYPE 				= "original_file_type";
	public static String TAG_NAME 							= "tag_name";
	public static String INVESTIGATION_NAME 				= "invesigation_name";
	public static String PT_VISIT_ID 						= "pt_visit_id";
	public static String PATIENT_ID 						= "patient_id";
	public static String PATIENT_SQL_LITE_ID 				= "patient_sql_lite_id";
	public static final String PATIENT_SQL_LITE_VISIT_ID 	= "patient_sqllite_visit_id";
	/**
	 * IMAGE_STATUS and IMAGE_UPLOAD_BY are not among the columns in the CREATE TABLE statement
	 * below, so a table created from that statement has no columns with these names.
	 */
	public static final String IMAGE_STATUS					= "image_status";
	public static final String IMAGE_UPLOAD_BY						= "image_uploaded_by";
	public static String THUMBNAIL_IMAGE_IN_BYTE 			= "thumbnail_data_id_image_byte";
	public static String THUMBNAIL_DATA_ID_IMAGE_PATH 		= "thumbnail_data_id_image_path";
	public static String ORIGINAL_VIDEO_ID_PATH 			= "original_video_id_path";
	public static String DATE_CREATED 						= "date_created";
	public static String DATE_UPDATED 						= "date_updated";
	public static final String KEY_IMAGE_DESCRIPTION 			= "imagedescription";
	public static final String KEY_IMAGE_TYPE 					= "imagetype";
	public static final String FILE_NAME 						= "file_name";
	public static final String THUMBNAIL_IMAGE_PATH_FILE_NAME 	= "thumbnail_image_path_file_name";
	public static final String ORIGINAL_IMAGE_PATH_FILE_NAME 	= "original_image_path_file_name";
	
	/**
	 * No constructor sets imageReferenceId; it stays null until setImageReferenceId is called.
	 */
	private Long imageReferenceId;
	
	public Long getImageReferenceId() {
		return imageReferenceId;
	}

	public void setImageReferenceId(Long imageReferenceId) {
		this.imageReferenceId = imageReferenceId;
	}

	/**
	 * Builds a 23-column statement. "_id INTEGER PRIMARY KEY" makes _id the SQLite rowid alias, so
	 * an insert that leaves it out gets an id assigned. SQLite gives the declared type LONG
	 * numeric affinity rather than INTEGER. Only the last column has no trailing comma, so a new
	 * column added at the end must also add a comma to the line before it. The statement has no IF
	 * NOT EXISTS, so SQLite rejects it when the table already exists.
	 */
	public static final String TABLE_PT_INVESTIGATION_RESULT_STRING = "CREATE TABLE " 
		    + TABLE_PT_INVESTIGATION_RESULT + "("
			+ KEY_ID +" INTEGER PRIMARY KEY,"
			+ PT_INVESTIGATION_RESULT_ID +" INTEGER," 
			+ PT_INVESTIGATION_ID+" INTEGER," 
			+ INVESTIGATION_RESULT_DATE_ID+" INTEGER," 
			+ ORIGINAL_VIDEO_ID+" INTEGER,"										
			+ THUMBNAIL_DATA_ID+" INTEGER,"	
			+ TAG_NAME+" TEXT,"	
			+ INVESTIGATION_NAME+" TEXT,"
			+ PT_VISIT_ID+" INTEGER,"	
			+ PATIENT_ID+" INTEGER,"	
			+ PATIENT_SQL_LITE_ID+" INTEGER,"	
			+ THUMBNAIL_IMAGE_IN_BYTE+" BLOB,"	
			+ THUMBNAIL_DATA_ID_IMAGE_PATH +" TEXT,"	
			+ ORIGINAL_VIDEO_ID_PATH +" TEXT,"	
			+ DATE_CREATED +" LONG,"	
			+ DATE_UPDATED +" LONG,"	
			+ KEY_IMAGE_DESCRIPTION +" TEXT,"	
			+ KEY_IMAGE_TYPE +" TEXT,"	
			+ FILE_NAME +	" TEXT,"
			+ ORIGINAL_FILE_TYPE +	" TEXT,"
			+ THUMBNAIL_IMAGE_PATH_FILE_NAME +	" TEXT,"
			+ ORIGINAL_IMAGE_PATH_FILE_NAME +	" TEXT,"
			+ PATIENT_SQL_LITE_VISIT_ID +	" INTEGER"
			+")";
	
	private Integer ptInvestigationResultID;
	private Integer ptInvestigationId; 
	private String inestigationResultDataId;
	private String orignalVideoId; 
	private String thumbnailDataId;
	private String tagName;
	private String investigationName;
	private Integer visitID;
	private Integer patientID;
	private Integer patientSqlLiteID;
	private Long sqlLiteID;
	private String thumbNailImagePath;
	private String originalFileType;
	private String imageName;
	/**
	 * The thumbnail bytes are kept as a plain array reference. The setter, getter and the
	 * 14-argument constructor pass that same array along without copying it.
	 */
	private byte[] thumbNailImageInByteFormat;
	private String fileName;
	private String thumbNailPathFileName;
	private String originalPathFileName;
	private String originalImagePath;
	private Integer ptCaseID;
	private Integer doctorID;
	/**
	 * Because this is a primitive long, it reads 0 unless the second or third constructor or the
	 * setter assigns it. It can never be null.
	 */
	private long deviceTimeUTC;
	private Integer patientMaxInvestigationID;
	/**
	 * Holds further MultiMediaVO records inside this one. Only the third constructor and the
	 * setter fill it; otherwise it is null rather than empty.
	 */
	private List<MultiMediaVO> ptInvestigationSubList;
	private String deviceRegistrationID;
	private Integer clinicID;
	private Integer patientSqlLiteVisitID;
	private Integer torvovelVisitID;
	private Integer imageUploadBy;
	private Integer doctorIDForPatientSelfImageUpload;
	private Integer selfFlag;
	private Integer synchronizeImageThumbNailNotCreatedFlag;
	private Integer addUploadedVisitRequiredFlag;
	private Long dateCreatedOn;
	
	
	public MultiMediaVO(){}
	/**
	 * Fills the 14 fields named by its parameters and nothing else. sqlLiteID, visitID, fileName
	 * and the device, clinic and doctor fields stay null, and deviceTimeUTC stays 0.
	 */
	public MultiMediaVO(Integer ptInvestigationResultID, Integer ptInvestigationId, String inestigationResultDataId, String orignalVideoId, String thumbnailDataId, 
					String tagName, String investigationName, Integer patientID, 
					String thumbNailPathFileName, String originalPathFileName, String imageName, String originalFileType,
					String originalImagePath,Integer patientSqlLiteID
						) {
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
		this.originalImagePath=originalImagePath;
		this.patientSqlLiteID=patientSqlLiteID;
	}
	/**
	 * Fills only the patient, doctor, clinic, case and sqlLiteID identifiers plus deviceTimeUTC.
	 * Every media field, such as the file names, paths and thumbnail, stays null.
	 */
	public MultiMediaVO(Integer patientID,
			Integer doctorID, long deviceTimeUTC,Long sqlLiteID,Integer ptCaseID,Integer clinicID) {
		super();
		this.patientID = patientID;
		this.doctorID = doctorID;
		this.deviceTimeUTC = deviceTimeUTC;
		this.sqlLiteID = sqlLiteID;
		this.ptCaseID = ptCaseID;
		this.clinicID = clinicID;
	}
	/**
	 * Sets patientMaxInvestigationID and the nested record list together with the patient, case,
	 * clinic and doctor ids and deviceTimeUTC. The list is stored as given, so a null argument
	 * leaves getPtInvestigationSubList returning null.
	 */
	public MultiMediaVO(Integer patientMaxInvestigationID, Integer patientID,
			Integer ptCaseID,List<MultiMediaVO> ptInvestigationSubList, Integer clinicID, Integer doctorID,
			long deviceTimeUTC) {
		super();
		this.patientMaxInvestigationID = patientMaxInvestigationID;
		this.patientID = patientID;
		this.ptCaseID = ptCaseID;
		this.ptInvestigationSubList = ptInvestigationSubList;
		this.clinicID = clinicID;
		this.doctorID = doctorID;
		this.deviceTimeUTC = deviceTimeUTC;
	}
	/**
	 * Converts visitIdText with Integer.parseInt, which throws NumberFormatException for null,
	 * empty or non-numeric text. For example, "12" becomes 12, while " 12" with a leading space
	 * throws. The object is never created in that case.
	 */
	public MultiMediaVO(Long sqlLiteID, Integer ptInvestigationId,
				String inestigationResultDataId, String fileName,
				String originalImagePath,String originalPathFileName,
				String visitIdText) {
			this.sqlLiteID = sqlLiteID;
			this.ptInvestigationId = ptInvestigationId;
			this.inestigationResultDataId = inestigationResultDataId;
			this.fileName = fileName;
			this.originalImagePath = originalImagePath;
			this.originalPathFileName = originalPathFileName;
			this.patientSqlLiteVisitID = Integer.parseInt(visitIdText);
	}
	/**
	 * Sets 14 fields, including the thumbnail bytes and both image paths. patientID, visitID,
	 * originalFileType and imageName are not parameters here, so they stay null.
	 */
	public MultiMediaVO(Long sqlLiteID, Integer ptInvestigationResultID,
			Integer ptInvestigationId, String inestigationResultDataId,
			String orignalVideoId, String thumbnailDataId, String tagName,
			String investigationName, Integer patientSqlLiteID,
			String fileName, byte[] thumbNailImageInByteFormat,
			String thumbNailImagePath, String originalImagePath,
			String originalPathFileName) {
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
			this.originalPathFileName = originalPathFileName;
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
	/**
	 * Returns the stored array itself, so writing into the returned bytes changes this object's
	 * thumbnail too.
	 */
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
	/**
	 * Returns the stored list reference, so adding to or removing from the result changes this
	 * object's nested records.
	 */
	public List<MultiMediaVO> getPtInvestigationSubList() {
		return ptInvestigationSubList;
	}
	public void setPtInvestigationSubList(
			List<MultiMediaVO> ptInvestigationSubList) {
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
	public void setDoctorIDForPatientSelfImageUpload(
			Integer doctorIDForPatientSelfImageUpload) {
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
	public void setSynchronizeImageThumbNailNotCreatedFlag(
			Integer synchronizeImageThumbNailNotCreatedFlag) {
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
	
	
	
}
