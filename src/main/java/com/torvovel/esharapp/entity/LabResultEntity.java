/*
 * Holds one row of the patient_lab_result SQLite table and the static helpers that create, query
 * and update that table on a caller-supplied open SQLiteDatabase. The CREATE statement in
 * TABLE_LAB_REPORT_CREATION must have run before any helper is used. The helpers share the static
 * projection, where-clause and sort strings and turn cursor rows into DateModel,
 * IndependentInvestigationVO, MultiMediaVO and PatientEntity objects. The records-screen fetchers
 * group rows per lab order, call getDateWiseLabData for the stored result XML plus its media list,
 * then hand that XML to Helper for parsing. Each helper closes the cursor it opens before
 * returning.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.DateModel;
import com.torvovel.esharapp.vo.IndependentInvestigationVO;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.dom4j.DocumentException;

/**
 * Plain serializable bean whose fields mirror the table columns, plus labDetailSubList, which has
 * no column and is only carried in memory.
 */
public class LabResultEntity implements Serializable
{
	private static final long serialVersionUID = 1L;

	public static final String TABLE_LAB_REPORT  = "patient_lab_result";

	public static final String KEY_ID = "_id";
	public static final String KEY_LAB_ORDER_ID = "pt_lab_order_id";
	public static final String KEY_LAB_REPORT_ID = "pt_lab_report_id";
	public static final String KEY_PDF_UPLOAD_RESULTS_ID = "pt_lab_order_pdf_upload_results_id";
	public static final String KEY_RESULT_XML = "result_xml";
	public static final String KEY_PDF_THUMBNAIL_ID = "pdf_thumbnail_id";
	public static final String KEY_PDF_ORIGINAL_ID = "pdf_original_id";
	public static final String KEY_PDF_FILE_NAME = "pdf_file_name";
	public static final String KEY_PATIENT_CARD_NUMBER = "patient_card_number";
	public static final String KEY_PATIENT_ID = "patient_id";
	public static final String KEY_DOCTOR_ID = "doctor_id";
	public static final String KEY_DOCTOR_NAME = "doctor_name";
	public static final String KEY_CLINIC_ID = "clinic_id";
	public static final String KEY_CLINIC_NAME = "clinic_name";
	public static final String KEY_LAB_ID = "lab_id";
	public static final String KEY_LAB_NAME = "lab_name";
	public static final String KEY_CREATED_BY_ID = "created_by_id";
	public static final String KEY_CREATED_BY_NAME = "created_by_name";
	public static final String KEY_RESULT_CREATION_DATETIME = "result_creation_datetime";
	public static final String KEY_LAST_SYNC_TIME = "last_sync_time";
	public static final String KEY_RESULT_CREATION_DATETIME_UTC = "result_creation_datetime_utc";
	public static final String KEY_INVESTIGATION_ID = "investigationID";
	public static final String KEY_IMAGE_NAME = "image_name";
	public static final String KEY_THUMBNAIL_BYTE = "thumbnail_in_byte";
	public static final String KEY_READ_STATUS = "read_status";

	/**
	 * read_status defaults to 1, so a row inserted without that column counts as unread until one
	 * of the updateUnreadCountStatus methods sets it to 0. _id is the local autoincrement key used
	 * by updateUnreadCountStatusBasedOnLocalId.
	 */
	public static final String TABLE_LAB_REPORT_CREATION = "CREATE TABLE patient_lab_result(" +
			KEY_ID + "\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
			KEY_LAB_ORDER_ID + " INTEGER ," +
			KEY_LAB_REPORT_ID + " INTEGER ," +
			KEY_PDF_UPLOAD_RESULTS_ID + " INTEGER ," +
			KEY_RESULT_XML + " TEXT ," +
			KEY_PDF_THUMBNAIL_ID + " TEXT ," +
			KEY_PDF_ORIGINAL_ID + " TEXT ," +
			KEY_PATIENT_CARD_NUMBER + " TEXT ," +
			KEY_PATIENT_ID + " INTEGER ," +
			KEY_DOCTOR_ID + " INTEGER," +
			KEY_DOCTOR_NAME + " TEXT ," +
			KEY_LAB_ID + " INTEGER ," +
			KEY_LAB_NAME + " TEXT ," +
			KEY_CLINIC_ID + " INTEGER ," +
			KEY_CLINIC_NAME + " TEXT ," +
			KEY_CREATED_BY_ID + " INTEGER ," +
			KEY_CREATED_BY_NAME + " TEXT ," +
			KEY_RESULT_CREATION_DATETIME + " TEXT ," +
			KEY_PDF_FILE_NAME + " TEXT ," +
			KEY_LAST_SYNC_TIME + " LONG," +
			KEY_INVESTIGATION_ID + " INTEGER," +
			KEY_IMAGE_NAME + " STRING," +
			KEY_THUMBNAIL_BYTE + " BLOB," +
			KEY_READ_STATUS + " INTEGER DEFAULT 1," +
			KEY_RESULT_CREATION_DATETIME_UTC+" LONG"+
			")";

	private int id;
	private Integer ptLabOrderId;
	private Integer ptLabReportId;
	private Integer ptLabOrderPdfUploadResultsId;
	private String resultXml;
	private String pdfThumbnailId;
	private String pdfOriginalId;
	private String patientCardNumber;
	private Integer patientId;
	private Integer doctorId;
	private String doctorName;
	private Integer labId;
	private String labName;
	private Integer clinicId;
	private String clinicName;
	private Integer createdById;
	private String createdByName;
	/**
	 * Date as text; getReportDate tries to parse it with MMMddyyyyHHmmssaDateFormatter, and
	 * sortedByDate orders on this text, not on a real date.
	 */
	private String resultCreationDatetime;
	private String pdfFileName;
	private Long lastSyncTime;
	/**
	 * Epoch milliseconds of result creation; getTestWiseLabData and the records-screen fetchers
	 * turn this value into display dates and sort on it.
	 */
	private Long resultCreationDatetimeuUTC;
	private List<LabResultEntity> labDetailSubList;
	private Integer investigationID;
	private String imageName;
	/**
	 * Thumbnail image bytes, stored in the thumbnail_in_byte BLOB column.
	 */
	private byte[] thumbNailInByte;

	// 1 = unread, 0 = read
	private int readStatus=1;

	static String[] reportDateProjection = new String[] { KEY_LAB_ORDER_ID,
			KEY_RESULT_CREATION_DATETIME};
	/**
	 * Callers bind "" to the placeholder, so together with IS NOT NULL this keeps only rows whose
	 * result XML is present and non-empty.
	 */
	static String reportDateWhereClause = KEY_RESULT_XML+" IS NOT NULL AND "+KEY_RESULT_XML+" != ?";
	static String sortedBy = KEY_LAB_ORDER_ID+" DESC";
	/**
	 * Orders by the text of the creation datetime, so the order is lexical rather than
	 * chronological unless the stored format sorts that way.
	 */
	static String sortedByDate = KEY_RESULT_CREATION_DATETIME+" DESC";
	static String[] dataProjection = new String[] { KEY_RESULT_XML};
	static String dataWhereClause = KEY_LAB_ORDER_ID+" = ? AND "+KEY_RESULT_XML+" IS NOT NULL AND "+KEY_RESULT_XML+" != ?";

	static String[] jackrabbitIdsProjection = new String[] { KEY_PDF_ORIGINAL_ID, KEY_PDF_FILE_NAME,
			KEY_INVESTIGATION_ID, KEY_IMAGE_NAME, KEY_THUMBNAIL_BYTE};
	/**
	 * Same pattern as reportDateWhereClause: the order id is bound first and "" second, so only
	 * rows with a non-empty original PDF id match.
	 */
	static String jackrabbitIdsWhereClause = KEY_LAB_ORDER_ID+" = ? AND "+KEY_PDF_ORIGINAL_ID+" IS NOT NULL AND "+KEY_PDF_ORIGINAL_ID+" != ?";

	static String[] labDataForGraphProjection = new String[] { KEY_RESULT_XML,KEY_LAB_ORDER_ID,KEY_RESULT_CREATION_DATETIME,KEY_RESULT_CREATION_DATETIME_UTC};
	/**
	 * First placeholder takes the patient id, second takes "" to drop rows without result XML.
	 */
	static String labDataForGraphWhereClause = KEY_PATIENT_ID+" = ? AND "+KEY_RESULT_XML+" IS NOT NULL AND "+KEY_RESULT_XML+" != ?";
	static String labDataForGraphSortedBy = KEY_LAB_ORDER_ID+" DESC";

	public LabResultEntity()
	{
		super();
	}

	public LabResultEntity(int id, int labOrderId, int labReportId, int labOrderPdfUploadResultsId, String resultXml,
						   String thumbnailId, String originalId, String patientCardNumber, String patientId, String doctorId, String doctorName ){
		this.id = id;
	}

	public int getId(){ return id; }

	public void setId(int id){ this.id = id; }

	public Integer getCreatedById(){
		return createdById;
	}

	public void setCreatedById(Integer createdById){
		this.createdById = createdById;
	}

	public Integer getPtLabOrderId(){
		return ptLabOrderId;
	}

	public void setPtLabOrderId(Integer ptLabOrderId){
		this.ptLabOrderId = ptLabOrderId;
	}

	public Integer getPtLabReportId(){
		return ptLabReportId;
	}

	public void setPtLabReportId(Integer ptLabReportId){
		this.ptLabReportId = ptLabReportId;
	}

	public Integer getPtLabOrderPdfUploadResultsId(){
		return ptLabOrderPdfUploadResultsId;
	}

	public void setPtLabOrderPdfUploadResultsId(Integer ptLabOrderPdfUploadResultsId){
		this.ptLabOrderPdfUploadResultsId = ptLabOrderPdfUploadResultsId;
	}

	public String getResultXml(){
		return resultXml;
	}

	public void setResultXml(String resultXml){
		this.resultXml = resultXml;
	}

	public String getPdfThumbnailId(){
		return pdfThumbnailId;
	}

	public void setPdfThumbnailId(String pdfThumbnailId){
		this.pdfThumbnailId = pdfThumbnailId;
	}

	public String getPdfOriginalId(){
		return pdfOriginalId;
	}

	public void setPdfOriginalId(String pdfOriginalId){
		this.pdfOriginalId = pdfOriginalId;
	}

	public String getPatientCardNumber(){ return patientCardNumber; }

	public void setPatientCardNumber(String patientCardNumber){ this.patientCardNumber = patientCardNumber; }

	public Integer getPatientId(){
		return patientId;
	}

	public void setPatientId(Integer patientId){
		this.patientId = patientId;
	}

	public Integer getDoctorId(){
		return doctorId;
	}

	public void setDoctorId(Integer doctorId){
		this.doctorId = doctorId;
	}

	public String getDoctorName(){
		return doctorName;
	}

	public void setDoctorName(String doctorName){
		this.doctorName = doctorName;
	}

	public Integer getLabId(){
		return labId;
	}

	public void setLabId(Integer labId){
		this.labId = labId;
	}

	public String getLabName(){
		return labName;
	}

	public void setLabName(String labName){
		this.labName = labName;
	}

	public Integer getClinicId(){
		return clinicId;
	}

	public void setClinicId(Integer clinicId){
		this.clinicId = clinicId;
	}

	public String getClinicName(){
		return clinicName;
	}

	public void setClinicName(String clinicName){
		this.clinicName = clinicName;
	}

	public String getResultCreationDatetime(){
		return resultCreationDatetime;
	}

	public void setResultCreationDatetime(String resultCreationDatetime){
		this.resultCreationDatetime = resultCreationDatetime;
	}

	public String getCreatedByName(){ return createdByName; }

	public void setCreatedByName(String createdByName){ this.createdByName = createdByName; }

	public String getPdfFileName(){
		return pdfFileName;
	}

	public void setPdfFileName(String pdfFileName){
		this.pdfFileName = pdfFileName;
	}

	public Long getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(Long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public Long getResultCreationDatetimeuUTC() {
		return resultCreationDatetimeuUTC;
	}

	public void setResultCreationDatetimeuUTC(Long resultCreationDatetimeuUTC) {
		this.resultCreationDatetimeuUTC = resultCreationDatetimeuUTC;
	}

	public List<LabResultEntity> getLabDetailSubList() {
		return labDetailSubList;
	}

	public void setLabDetailSubList(List<LabResultEntity> labDetailSubList) {
		this.labDetailSubList = labDetailSubList;
	}

	/**
	 * Returns true when at least one row matches both the order id and the report id. Both ids are
	 * ints spliced into the SQL text, and the cursor is closed on either path.
	 */
	public static boolean ifLabOrderIdAndLabReportIdExists(int labOrderId, int labReportId, SQLiteDatabase db)
	{
		Cursor c = db.rawQuery("select _id from patient_lab_result where pt_lab_order_id="+labOrderId+" and pt_lab_report_id="+labReportId, null);
		if (c != null && c.getCount() > 0)
		{
			c.close();
			return true;
		}
		if (c != null) c.close();
		return false;
	}

	/**
	 * Same check as ifLabOrderIdAndLabReportIdExists, but matched on the PDF upload results id
	 * instead of the report id.
	 */
	public static boolean ifLabOrderIdAndPdfUploadResultsIdExists(int labOrderId, int labPdfUploadResultsId, SQLiteDatabase db)
	{
		Cursor c = db.rawQuery("select _id from patient_lab_result where pt_lab_order_id="+labOrderId+" and pt_lab_order_pdf_upload_results_id="+labPdfUploadResultsId, null);
		if (c != null && c.getCount() > 0)
		{
			c.close();
			return true;
		}
		if (c != null) c.close();
		return false;
	}

	public static boolean ifLabRecordExist(LabResultEntity lrEntity, SQLiteDatabase db) {
		// A null or zero order id returns false without querying, so an entity with no order id is
		// always treated as new.
		if (lrEntity.getPtLabOrderId() != null && lrEntity.getPtLabOrderId().intValue() != 0) {
		Cursor c = db.rawQuery("select _id from patient_lab_result where pt_lab_order_id="+lrEntity.getPtLabOrderId().intValue(), null);
			if (c != null && c.getCount() > 0) {
				c.close();
				return true;
			}
			if (c != null) c.close();
		}
		return false;
	}

	/**
	 * Builds the list of report dates, one entry per distinct (order id, creation datetime) pair
	 * among rows that have result XML, with the highest order id first. An order with two result
	 * rows on different datetimes yields two entries with the same order id.
	 */
	public static ArrayList<DateModel> getReportDate(SQLiteDatabase db){
		Cursor c = db.query(true, TABLE_LAB_REPORT, reportDateProjection, reportDateWhereClause,new String[]{""}, null, null, sortedBy, null);
		ArrayList<DateModel> newReportDate = new ArrayList<DateModel>();
		// The order id is parsed with Integer.parseInt, so it must be numeric text in every
		// matched row.
		if (c.getCount() > 0 && c.moveToFirst()){
			// Counts rows already added; only the first entry, which belongs to the highest order
			// id, gets true as the DateModel flag.
			int instanceNumber=0;
			do {
				String resultDate = c.getString(c.getColumnIndex(KEY_RESULT_CREATION_DATETIME));
				String orderId = c.getString(c.getColumnIndex(KEY_LAB_ORDER_ID));
				Timestamp timestamp = null;
				try {
					// Date text that matches MMMddyyyyHHmmssaDateFormatter is re-rendered with the
					// dotted 12-hour formatter. Other text is shown as stored.
					Date newDate= ConstantDef.MMMddyyyyHHmmssaDateFormatter.parse(resultDate);
					Log.e("before",resultDate+"after :"+newDate);
					Calendar calendar=Calendar.getInstance();
					calendar.setTime(newDate);
					timestamp = new Timestamp(calendar.getTimeInMillis());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// timestamp stays null when parsing failed, so the raw stored text is shown
				// unchanged; otherwise the parsed time is re-rendered with
				// appt_12hr_formatter_with_dot.
				String newReportDateStr =timestamp == null ? resultDate : ConstantDef.appt_12hr_formatter_with_dot.format(timestamp);
				newReportDate.add(new DateModel(newReportDateStr, instanceNumber==0,Integer.parseInt(orderId)));
				Log.e("newReportDate" ,"newReportDate :"+newReportDateStr);
				instanceNumber++;
			}while(c.moveToNext());
		}
		c.close();
		return newReportDate;
	}


	/**
	 * Always returns a list holding exactly one IndependentInvestigationVO, even when the order
	 * has no result XML, so callers can read element 0.
	 */
	public static List<IndependentInvestigationVO> getDateWiseLabData(Integer labOrderId,boolean isOrderWise, SQLiteDatabase db){
		Cursor c = db.query(true, TABLE_LAB_REPORT, dataProjection, dataWhereClause,new String[]{labOrderId.toString(),""}, null, null, null, null);
		List<IndependentInvestigationVO> independentInvestigationList = new ArrayList<IndependentInvestigationVO>();
		IndependentInvestigationVO orderWiseData=null;
		// Each matched row overwrites orderWiseData, so when an order has several distinct XML
		// texts only the last one read from the cursor is kept.
		if (c.getCount() > 0 && c.moveToFirst()){
			do {
				String xmlReport = c.getString(c.getColumnIndex(KEY_RESULT_XML));
				orderWiseData = new IndependentInvestigationVO();
				orderWiseData.setReportXml(xmlReport);
			}while(c.moveToNext());
		}
		c.close();
		// With no XML row an empty VO is created so the media list below can still be attached.
		if(orderWiseData==null)
			orderWiseData = new IndependentInvestigationVO();

		// isOrderWise selects every media row of the order; otherwise the grouped query of
		// getjackrabbitIdsForOrderGroup is used without the patient filter.
		if (isOrderWise)
			orderWiseData.setJackrabbitIdList(getjackrabbitIdsForOrder(labOrderId, db));
		else
			orderWiseData.setJackrabbitIdList(getjackrabbitIdsForOrderGroup(labOrderId, db, false, 0));
		independentInvestigationList.add(orderWiseData);
		return independentInvestigationList;
	}

	/**
	 * Lists media rows for an order. With isPatientWise it returns every row of that order and
	 * patient whose investigation id is 86 and whose original PDF id is non-empty. Otherwise it
	 * combines rows with investigation id 1000 and one aggregated row for investigation id 86.
	 */
	public static List<MultiMediaVO> getjackrabbitIdsForOrderGroup(Integer labOrderId, SQLiteDatabase db, boolean isPatientWise, int patientId){
		String constructedQuery = null;
		if (isPatientWise){
			constructedQuery = "SELECT "+KEY_PDF_ORIGINAL_ID+", "+KEY_PDF_FILE_NAME +", "+KEY_INVESTIGATION_ID+", "+KEY_IMAGE_NAME+", "+KEY_THUMBNAIL_BYTE
					+" FROM "+TABLE_LAB_REPORT+" WHERE "+KEY_LAB_ORDER_ID+" ="+labOrderId+
					" AND "+KEY_PDF_ORIGINAL_ID+" IS NOT NULL AND "+KEY_PDF_ORIGINAL_ID+" != '' AND "+KEY_INVESTIGATION_ID+" = 86 AND "+KEY_PATIENT_ID+" ="+patientId+";";
		}else{
			// First branch of the UNION returns each row with investigation id 1000 and a NULL
			// rowCount. The second returns one row for investigation id 86 carrying count(*) of
			// such rows, with its other columns taken from one row of that group. UNION also
			// removes identical rows, so an order with three rows for 86 and two distinct rows for
			// 1000 yields three results, one of them with rowCount 3.
			constructedQuery = "SELECT "+KEY_LAB_ORDER_ID+", "+KEY_PATIENT_ID+", "+KEY_PDF_ORIGINAL_ID+", "+KEY_PDF_FILE_NAME +", "+KEY_INVESTIGATION_ID+","+KEY_IMAGE_NAME+
					", "+KEY_THUMBNAIL_BYTE+", null as rowCount"+
					" FROM "+TABLE_LAB_REPORT+" WHERE "+KEY_LAB_ORDER_ID+" ="+labOrderId+
					" AND "+KEY_PDF_ORIGINAL_ID+"  IS NOT NULL AND "+KEY_PDF_ORIGINAL_ID+" != ''"+ " and "+KEY_INVESTIGATION_ID+" = 1000"+
					" UNION "+
					"SELECT "+KEY_LAB_ORDER_ID+", "+KEY_PATIENT_ID+", "+KEY_PDF_ORIGINAL_ID+", "+KEY_PDF_FILE_NAME +", "+KEY_INVESTIGATION_ID+", "+KEY_IMAGE_NAME+
					", "+KEY_THUMBNAIL_BYTE+", count(*) as rowCount"+
					" FROM "+TABLE_LAB_REPORT+" WHERE "+KEY_LAB_ORDER_ID+" = "+labOrderId+
					" AND "+KEY_PDF_ORIGINAL_ID+" IS NOT NULL AND "+KEY_PDF_ORIGINAL_ID+" != ''"+ " AND "+KEY_INVESTIGATION_ID+" = 86"+
					" GROUP BY "+KEY_INVESTIGATION_ID+";";
		}

		Cursor c = db.rawQuery(constructedQuery, null);
		List<MultiMediaVO> multimediaData=new ArrayList<MultiMediaVO>();
		if (c.getCount() > 0 && c.moveToFirst()){
			do {
				String pdfOriginalId = c.getString(c.getColumnIndex(KEY_PDF_ORIGINAL_ID));
				MultiMediaVO multiMediaVO = new MultiMediaVO();
				multiMediaVO.setOrignalVideoId(pdfOriginalId);
				multiMediaVO.setInvestigationID(c.getInt(c.getColumnIndex(KEY_INVESTIGATION_ID)));
				multiMediaVO.setFileName(c.getString(c.getColumnIndex(KEY_PDF_FILE_NAME)));
				multiMediaVO.setThumbNailImagePath(c.getString(c.getColumnIndex(KEY_IMAGE_NAME)));
				multiMediaVO.setThumbNailImageInByteFormat(c.getBlob(c.getColumnIndex(KEY_THUMBNAIL_BYTE)));
				// Only the non-patient-wise query selects rowCount, patient_id and
				// pt_lab_order_id, so reading them in the other branch would fail the column
				// lookup.
				if (!isPatientWise) {
					multiMediaVO.setRowCount(c.getInt(c.getColumnIndex("rowCount")));
					multiMediaVO.setPatientID(c.getInt(c.getColumnIndex(KEY_PATIENT_ID)));
					multiMediaVO.setLabOrderId(c.getInt(c.getColumnIndex(KEY_LAB_ORDER_ID)));
				}
				multimediaData.add(multiMediaVO);
			}while(c.moveToNext());
		}
		c.close();
		return multimediaData;
	}

	/**
	 * Returns the distinct media columns of every row of the order with a non-empty original PDF
	 * id, with no investigation id filter and without row counts, patient id or order id set on
	 * the VO.
	 */
	private static List<MultiMediaVO> getjackrabbitIdsForOrder(Integer labOrderId, SQLiteDatabase db){
		Cursor c = db.query(true, TABLE_LAB_REPORT, jackrabbitIdsProjection, jackrabbitIdsWhereClause,new String[]{labOrderId.toString(),""}, null, null, null, null);
		List<MultiMediaVO> multimediaData=new ArrayList<MultiMediaVO>();
		if (c.getCount() > 0 && c.moveToFirst()){
			do {
				String pdfOriginalId = c.getString(c.getColumnIndex(KEY_PDF_ORIGINAL_ID));
				String pdfFileName = c.getString(c.getColumnIndex(KEY_PDF_FILE_NAME));
				MultiMediaVO multiMediaVO = new MultiMediaVO();
				multiMediaVO.setOrignalVideoId(pdfOriginalId);
				multiMediaVO.setFileName(pdfFileName);
				multiMediaVO.setInvestigationID(c.getInt(c.getColumnIndex(KEY_INVESTIGATION_ID)));
				multiMediaVO.setThumbNailImagePath(c.getString(c.getColumnIndex(KEY_IMAGE_NAME)));
				multiMediaVO.setThumbNailImageInByteFormat(c.getBlob(c.getColumnIndex(KEY_THUMBNAIL_BYTE)));
				multimediaData.add(multiMediaVO);
			}while(c.moveToNext());
		}
		c.close();
		return multimediaData;
	}

	public static void updatePDFfileName(MultiMediaVO multiMediaVO, SQLiteDatabase db) {
		Log.e("updated FileName::",":"+multiMediaVO.getFileName());
		ContentValues values = new ContentValues();
		values.put(KEY_PDF_FILE_NAME, multiMediaVO.getFileName());
		// Every row sharing the same original PDF id gets the new file name, not just one row.
		db.update(TABLE_LAB_REPORT, values, KEY_PDF_ORIGINAL_ID+" = ?", new String[]{multiMediaVO.getOrignalVideoId()});
	}

	/**
	 * Returns the newest last_sync_time stored for the patient, or 0 when the patient has no rows.
	 */
	public static long getLabReportLastSyncDateTime(String patientId,SQLiteDatabase db) {
		long syncDate = 0;
		Cursor cSync = db.rawQuery("SELECT MAX(last_sync_time) FROM patient_lab_result WHERE patient_id = ?", new String[]{String.valueOf(patientId)});
		if (cSync != null && cSync.getCount() > 0) {
			cSync.moveToFirst();
			// MAX over no rows still yields one row holding NULL, which is why the value itself is
			// checked for null instead of relying on the row count.
			if (cSync.getString(0) != null) {
				syncDate = Long.parseLong(cSync.getString(0));
				cSync.close();
				return syncDate;
			}
		}
		if (cSync != null) cSync.close();
		return syncDate;
	}

	/**
	 * Loads one VO per distinct (XML, order id, text datetime, UTC millis) combination for the
	 * patient, skipping rows without XML. sortWise 1 sorts by order id descending; any other value
	 * sorts by the datetime text descending.
	 */
	public static List<IndependentInvestigationVO> getTestWiseLabData(Integer patientId, int sortWise ,SQLiteDatabase db){
		String sortingTag = (sortWise == 1)? sortedBy : sortedByDate;
		System.out.println("getTestWiseLabData::");
		Cursor c = db.query(true, TABLE_LAB_REPORT, labDataForGraphProjection, labDataForGraphWhereClause,new String[]{patientId.toString(),""}, null, null, sortingTag, null);
		List<IndependentInvestigationVO> oderWiseDataList=new ArrayList<IndependentInvestigationVO>();
		if (c.getCount() > 0 && c.moveToFirst()){
			do {
				String xmlReport = c.getString(c.getColumnIndex(KEY_RESULT_XML));
				IndependentInvestigationVO orderWiseData = new IndependentInvestigationVO();
				orderWiseData.setReportXml(xmlReport);
				long resultCreationDatetimeuUTC = c.getLong(c.getColumnIndex(KEY_RESULT_CREATION_DATETIME_UTC));
				String ptLabOrederId = c.getString(c.getColumnIndex(KEY_LAB_ORDER_ID));
				// The UTC column is taken as epoch milliseconds; for example 86400000 is one day
				// after the epoch and is formatted with dateFormatddMMyy in the device time zone.
				Timestamp timestamp = new Timestamp(resultCreationDatetimeuUTC);
				String resultCreationDatetime =ConstantDef.dateFormatddMMyy.format(timestamp);
				orderWiseData.setInvestigationDate(resultCreationDatetime);
				// The order id is read as text and parsed, so it must be numeric in every returned
				// row.
				orderWiseData.setPtLabOrderId(Integer.parseInt(ptLabOrederId));
				oderWiseDataList.add(orderWiseData);
			}while(c.moveToNext());
		}
		c.close();
		System.out.println("getTestWiseLabData oderWiseDataList::"+oderWiseDataList.size());
		return oderWiseDataList;
	}

	public Integer getInvestigationID() {
		return investigationID;
	}

	public void setInvestigationID(Integer investigationID) {
		this.investigationID = investigationID;
	}


	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public byte[] getThumbNailInByte() {
		return thumbNailInByte;
	}

	public void setThumbNailInByte(byte[] thumbNailInByte) {
		this.thumbNailInByte = thumbNailInByte;
	}

	/**
	 * Returns the number of rows for the patient, not a boolean; 0 means none exist.
	 */
	public static int isLabReportExist(String patientID, SQLiteDatabase db) {
		Cursor cSync = db.rawQuery("SELECT count(*) FROM patient_lab_result WHERE patient_id = ?", new String[]{String.valueOf(patientID)});
		int count = 0;
		if (cSync != null && cSync.getCount() > 0)
			if(cSync.moveToFirst())
				count= cSync.getInt(0);
		if (cSync != null) cSync.close();

		return count;
	}

	// Number of lab orders that still have unread results
	public static int isLabReportUnreadExist(String patientId, SQLiteDatabase db){
		// GROUP BY returns one row per unread lab order, so the cursor's row count, not the
		// count(*) value, is the result. For example, five unread rows spread over two orders give
		// two rows and return 2.
		Cursor c=db.rawQuery("SELECT count(*) FROM "+TABLE_LAB_REPORT+" WHERE "+KEY_PATIENT_ID+" = ? AND "+KEY_READ_STATUS+"=1 group by "+KEY_LAB_ORDER_ID,new String[]{String.valueOf(patientId)});
		if(c!=null && c.getCount()>0) {
			c.moveToFirst();
			int count = c.getCount();
			c.close();
			return count;
		}
		if (c != null) c.close();
		return 0;
	}

	public static void updateUnreadCountStatus(String patientId, SQLiteDatabase db){
		ContentValues values = new ContentValues();
		values.put(KEY_READ_STATUS,0);
		// Marks every unread row of the patient as read in one update.
		db.update(TABLE_LAB_REPORT, values, KEY_PATIENT_ID+" = ? AND "+KEY_READ_STATUS+"=1", new String[]{String.valueOf(patientId)});
	}

	public static void updateUnreadCountStatusBasedOnLocalId(String patientId,int localId, SQLiteDatabase db){
		ContentValues values = new ContentValues();
		values.put(KEY_READ_STATUS,0);
		// Restricts the update to the single row with this local _id, and only if it belongs to
		// the patient and is still unread.
		db.update(TABLE_LAB_REPORT, values, KEY_ID+"="+localId+" AND "+KEY_PATIENT_ID+" = ? AND "+KEY_READ_STATUS+"=1", new String[]{String.valueOf(patientId)});
	}

	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	// Returns the stored pdf file name, or an empty string if there is no matching row
	public static String getPdfName(String ptLabOrderId, String pdfThumbnailId, SQLiteDatabase db) {
		Cursor cSync = db.rawQuery("SELECT pdf_file_name FROM patient_lab_result WHERE pt_lab_order_id = ? AND pdf_thumbnail_id = ?", new String[]{String.valueOf(ptLabOrderId), String.valueOf(pdfThumbnailId)});
		String pdfName = "";
		if (cSync != null && cSync.getCount() > 0) {
			cSync.moveToFirst();
			// With several matching rows only the file name from the first row read is returned.
			pdfName= cSync.getString(cSync.getColumnIndex(LabResultEntity.KEY_PDF_FILE_NAME));
		}
		if (cSync != null) cSync.close();
		return pdfName;
	}

	//Remove pdf Name from db table
	public static void removePdfName(String ptLabOrderId, String pdfThumbnailId,long last_sync_time,SQLiteDatabase db) {
		// The row stays in the table with its file name emptied, so pdfExist keeps returning true
		// for the same order and thumbnail id. The given sync time is written alongside.
		ContentValues values = new ContentValues();
		values.put(KEY_PDF_FILE_NAME,"");
		values.put(KEY_LAST_SYNC_TIME,last_sync_time);
		String whereClause = KEY_LAB_ORDER_ID+" = ? AND "+KEY_PDF_THUMBNAIL_ID+" = ?";
		db.update(TABLE_LAB_REPORT, values, whereClause, new String[]{String.valueOf(ptLabOrderId), String.valueOf(pdfThumbnailId)});
	}

	//query possible here whether pdf exist in db or not
	public static boolean pdfExist(String ptLabOrderId, String pdfThumbnailId, SQLiteDatabase db) {
		// Matches on order id and thumbnail id only; it checks for the row, not for a non-empty
		// file name.
		Cursor cSync = db.rawQuery("SELECT _id FROM patient_lab_result WHERE pt_lab_order_id = ? AND pdf_thumbnail_id = ?", new String[]{String.valueOf(ptLabOrderId), String.valueOf(pdfThumbnailId)});
		if (cSync != null && cSync.getCount() > 0) {
			cSync.close();
			return true;
		}
		if (cSync != null) cSync.close();
		return false;
	}

	/**
	 * Builds one PatientEntity per lab order of the patient and doctor, labelled "LAB", with its
	 * parsed investigations and grouped media attached. The returned list ends oldest-first.
	 */
	public static ArrayList<PatientEntity> fetchLabDetialsForRecordsScreen(Integer patientId, int doctorId , SQLiteDatabase db){
		ArrayList<PatientEntity> auxillaryVisitRecordList = new ArrayList<PatientEntity>();
		// Because the query has a single MAX aggregate, SQLite takes the bare columns of each
		// order group from the row holding the latest UTC creation time. Groups are then sorted
		// newest first.
		String query="SELECT "+KEY_ID+", "+KEY_LAB_ORDER_ID+", "+KEY_RESULT_CREATION_DATETIME+", "+KEY_RESULT_CREATION_DATETIME_UTC+
				", MAX("+KEY_RESULT_CREATION_DATETIME_UTC+") as maxDate, "+KEY_DOCTOR_ID+", "+KEY_DOCTOR_NAME+", "+KEY_CLINIC_NAME+",patient_id"+
				" FROM "+TABLE_LAB_REPORT+" WHERE patient_id= "+patientId+" and "+KEY_DOCTOR_ID+" = "+doctorId+
				" GROUP BY "+KEY_LAB_ORDER_ID+" ORDER BY "+KEY_RESULT_CREATION_DATETIME_UTC+" DESC";
		// patientId and doctorId are spliced into the SQL text rather than bound as arguments.
		Cursor c=db.rawQuery(query,null);
		if(c!=null && c.getCount()>0){
			c.moveToFirst();
			do{
				String recordID = c.getString(c.getColumnIndex(LabResultEntity.KEY_ID));
				int ptLabOrderId = c.getInt(c.getColumnIndex(KEY_LAB_ORDER_ID));
				int patient_id = c.getInt(c.getColumnIndex(KEY_PATIENT_ID));
				int doctor_id = c.getInt(c.getColumnIndex(KEY_DOCTOR_ID));
				String doctor_name = c.getString(c.getColumnIndex(KEY_DOCTOR_NAME));
				String clinicName = c.getString(c.getColumnIndex(KEY_CLINIC_NAME));
				long resultCreationDatetimeUTC = c.getLong(c.getColumnIndex(KEY_RESULT_CREATION_DATETIME_UTC));
				c.getLong(c.getColumnIndex("maxDate"));
				List<IndependentInvestigationVO> independentInvestigationVOList = new ArrayList<IndependentInvestigationVO>();
				List<IndependentInvestigationVO> doctorImpressionList = new ArrayList<IndependentInvestigationVO>();
				// false selects the grouped media query; the returned list always has one element,
				// whose XML may be null.
				List<IndependentInvestigationVO> resultList = getDateWiseLabData(ptLabOrderId, false, db);
				if (resultList != null && resultList.size()>0)
				{
					String xml= resultList.get(0).getReportXml()	;
					// Parse failures are only printed, so the entity still gets whatever
					// investigations were added before the exception, possibly none.
					if(StringUtils.isNotBlank(xml)){
						try {
							doctorImpressionList = Helper.parseXmlForLabReportDoctorImpression(xml);
							Helper.parseXmlForIndependentInvestigation(xml, null, null, independentInvestigationVOList);
						} catch (DocumentException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Doctor impressions are appended after the parsed investigations, so they
					// come last in the list.
					if (doctorImpressionList != null && doctorImpressionList.size()>0){
						independentInvestigationVOList.addAll(doctorImpressionList);
					}
				}
				PatientEntity patientEntity=new PatientEntity();
				patientEntity.setSqlLiteID(Long.parseLong(recordID));
				patientEntity.setPatientSqlLiteID(patientId);
				patientEntity.setPatientID(patient_id);
				// The UTC millis value is formatted directly with appt_12hr_formatter_with_dot;
				// the text datetime column is not used here.
				patientEntity.setDateOfVisit(ConstantDef.appt_12hr_formatter_with_dot.format(resultCreationDatetimeUTC));
				patientEntity.setRecordDateUTC(resultCreationDatetimeUTC);
				patientEntity.setCreated_on(resultCreationDatetimeUTC);
				patientEntity.setDoctorID(doctor_id);
				patientEntity.setDoctorName(doctor_name);
				patientEntity.setClinicName(clinicName);
				// The lab order id travels in the input type field, and "LAB" is written to three
				// fields so the entity can be told apart from other record types.
				patientEntity.setInputType(ptLabOrderId);
				patientEntity.setOtherIdLabel("LAB");
				patientEntity.setRemark("LAB");
				patientEntity.setType("LAB");
				patientEntity.setIndependent_investigation(independentInvestigationVOList);
				if (resultList.get(0).getJackrabbitIdList() != null && resultList.size()>0) {
					patientEntity.setMultiMediaVOArrayList(resultList.get(0).getJackrabbitIdList());
				}
				// Inserting at index 0 reverses the newest-first cursor order: orders with times
				// 10, 20 and 30 are read as 30, 20, 10 and end up stored as 10, 20, 30.
				auxillaryVisitRecordList.add(0,patientEntity);
			}while(c.moveToNext());

		}
		if (c != null) c.close();
		return auxillaryVisitRecordList;
	}

	/**
	 * Same query and mapping as fetchLabDetialsForRecordsScreen, limited to the order with the
	 * latest UTC creation time. When there are no rows it returns a fresh PatientEntity with no
	 * fields set, never null.
	 */
	public static PatientEntity fetchLabLastDetialsForRecordsScreen(Integer patientId, int doctorId , SQLiteDatabase db){
		PatientEntity au = new PatientEntity();
		String query="SELECT "+KEY_ID+", "+KEY_LAB_ORDER_ID+", "+KEY_RESULT_CREATION_DATETIME+", "+KEY_RESULT_CREATION_DATETIME_UTC+
				", MAX("+KEY_RESULT_CREATION_DATETIME_UTC+") as maxDate, "+KEY_DOCTOR_ID+", "+KEY_DOCTOR_NAME+", "+KEY_CLINIC_NAME+",patient_id"+
				" FROM "+TABLE_LAB_REPORT+" WHERE patient_id= "+patientId+" and "+KEY_DOCTOR_ID+" = "+doctorId+
				" GROUP BY "+KEY_LAB_ORDER_ID+" ORDER BY "+KEY_RESULT_CREATION_DATETIME_UTC+" DESC limit 1";
		// LIMIT 1 means the loop below runs at most once, filling the single entity au.
		Cursor c=db.rawQuery(query,null);
		if(c!=null && c.getCount()>0){
			c.moveToFirst();
			do{
				String recordID = c.getString(c.getColumnIndex(LabResultEntity.KEY_ID));
				int ptLabOrderId = c.getInt(c.getColumnIndex(KEY_LAB_ORDER_ID));
				int patient_id = c.getInt(c.getColumnIndex(KEY_PATIENT_ID));
				int doctor_id = c.getInt(c.getColumnIndex(KEY_DOCTOR_ID));
				String doctor_name = c.getString(c.getColumnIndex(KEY_DOCTOR_NAME));
				String clinicName = c.getString(c.getColumnIndex(KEY_CLINIC_NAME));
				long resultCreationDatetimeUTC = c.getLong(c.getColumnIndex(KEY_RESULT_CREATION_DATETIME_UTC));
				c.getLong(c.getColumnIndex("maxDate"));
				List<IndependentInvestigationVO> independentInvestigationVOList = new ArrayList<IndependentInvestigationVO>();
				List<IndependentInvestigationVO> doctorImpressionList = new ArrayList<IndependentInvestigationVO>();
				// As in fetchLabDetialsForRecordsScreen, the grouped media list and the single
				// VO's XML come from getDateWiseLabData.
				List<IndependentInvestigationVO> resultList = getDateWiseLabData(ptLabOrderId, false, db);
				if (resultList != null && resultList.size()>0)
				{
					String xml= resultList.get(0).getReportXml()	;
					if(StringUtils.isNotBlank(xml)){
						try {
							doctorImpressionList = Helper.parseXmlForLabReportDoctorImpression(xml);
							Helper.parseXmlForIndependentInvestigation(xml, null, null, independentInvestigationVOList);
						} catch (DocumentException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (doctorImpressionList != null && doctorImpressionList.size()>0){
						independentInvestigationVOList.addAll(doctorImpressionList);
					}
				}
				// Fields are written onto the one entity created at the start of the method rather
				// than onto a new object per row.
				au.setSqlLiteID(Long.parseLong(recordID));
				au.setPatientSqlLiteID(patientId);
				au.setPatientID(patient_id);
				au.setDateOfVisit(ConstantDef.appt_12hr_formatter_with_dot.format(resultCreationDatetimeUTC));
				au.setRecordDateUTC(resultCreationDatetimeUTC);
				au.setCreated_on(resultCreationDatetimeUTC);
				au.setDoctorID(doctor_id);
				au.setDoctorName(doctor_name);
				au.setClinicName(clinicName);
				au.setInputType(ptLabOrderId);
				au.setOtherIdLabel("LAB");
				au.setRemark("LAB");
				au.setType("LAB");
				au.setIndependent_investigation(independentInvestigationVOList);
				if (resultList.get(0).getJackrabbitIdList() != null && resultList.size()>0) {
					au.setMultiMediaVOArrayList(resultList.get(0).getJackrabbitIdList());
				}
			}while(c.moveToNext());

		}
		if (c != null) c.close();
		return au;
	}

}
