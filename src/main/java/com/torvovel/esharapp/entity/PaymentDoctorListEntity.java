/*
 * Maps one record of payment, doctor, patient and clinic data to and from a single SQLite table.
 * The static column-name constants are the shared contract: the same constants build the CREATE
 * TABLE statement, key the ContentValues written by insertPaymentDoctorDetail and look up the
 * cursor columns read by getPaymentDoctorList. A caller must run
 * TABLE_PAYMENT_DOCTOR_ON_RADAR_STRING on the database before either static method is used, or
 * both will fail against a missing table. Rows are written one entity at a time and read back all
 * at once as a list of new instances built through the no-argument constructor and the setters.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Every field is a primitive, a boxed number or a String, so default Java serialization can write
 * an instance without custom handling.
 */
public class PaymentDoctorListEntity implements Serializable{

	/**
	 * A fixed version id, so serialized instances stay readable after a recompile as long as field
	 * changes are compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The boxed Integer fields can hold null; insert then writes SQL NULL. Reading back goes
	 * through Cursor.getInt, which returns a primitive, so an entity built by getPaymentDoctorList
	 * never has a null in these fields.
	 */
	private Integer doctorId;
	private String doctorName;
	private String doctorAddress;
	private String doctorUsername;
	private String doctorPassword;
	private String doctorCellphone;
	private String doctorDegree;
	private String doctorSpecialty;
	private Integer patientId;
	private String patientName;
	private Integer clinicId;
	private String radarClinicName;
	private String radarClinicOrgName;
	private Integer patientOnRadarServerId;
	private Integer messagesOnServerStatus;
	private String requestedByUserName;
	private String approvedByUserName;
	/**
	 * The long, int and double fields default to 0 when never set, and insert writes that 0 rather
	 * than NULL. For example, an entity built with the no-argument constructor and only
	 * setDoctorId(5) stores 0 in every timestamp column.
	 */
	private long requestedDateTimeUtc;
	private long approvedDateTimeUtc;
	private long createdDateTimeUtc;
	private long patientSqlLiteId;
	private long doctorSqlLiteId;
	private int evmServiceId;
	/**
	 * Written into a column declared TEXT, so SQLite keeps it as text; getPaymentDoctorList turns
	 * it back into a double with getDouble.
	 */
	private double servicePrice;
	private int ebServiceTariffId;
	private double duration;
	private int count;
	private int paymentStatus;
	private long subscriptionEndDateUtc;
	/**
	 * Kept alongside subscriptionEndDateUtc as an independent value; nothing in this class derives
	 * one from the other, so a caller that sets one must set the other to keep them consistent.
	 */
	private String subscriptionEndDate;
	private int isNewDoctor;

	public Integer getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(Integer doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorAddress() {
		return doctorAddress;
	}

	public void setDoctorAddress(String doctorAddress) {
		this.doctorAddress = doctorAddress;
	}

	public String getDoctorUsername() {
		return doctorUsername;
	}

	public void setDoctorUsername(String doctorUsername) {
		this.doctorUsername = doctorUsername;
	}

	public String getDoctorPassword() {
		return doctorPassword;
	}

	public void setDoctorPassword(String doctorPassword) {
		this.doctorPassword = doctorPassword;
	}

	public String getDoctorCellphone() {
		return doctorCellphone;
	}

	public void setDoctorCellphone(String doctorCellphone) {
		this.doctorCellphone = doctorCellphone;
	}

	public String getDoctorDegree() {
		return doctorDegree;
	}

	public void setDoctorDegree(String doctorDegree) {
		this.doctorDegree = doctorDegree;
	}

	public String getDoctorSpecialty() {
		return doctorSpecialty;
	}

	public void setDoctorSpecialty(String doctorSpecialty) {
		this.doctorSpecialty = doctorSpecialty;
	}

	public Integer getPatientId() {
		return patientId;
	}

	public void setPatientId(Integer patientId) {
		this.patientId = patientId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public Integer getClinicId() {
		return clinicId;
	}

	public void setClinicId(Integer clinicId) {
		this.clinicId = clinicId;
	}

	public String getRadarClinicName() {
		return radarClinicName;
	}

	public void setRadarClinicName(String radarClinicName) {
		this.radarClinicName = radarClinicName;
	}

	public String getRadarClinicOrgName() {
		return radarClinicOrgName;
	}

	public void setRadarClinicOrgName(String radarClinicOrgName) {
		this.radarClinicOrgName = radarClinicOrgName;
	}

	public Integer getPatientOnRadarServerId() {
		return patientOnRadarServerId;
	}

	public void setPatientOnRadarServerId(Integer patientOnRadarServerId) {
		this.patientOnRadarServerId = patientOnRadarServerId;
	}

	public Integer getMessagesOnServerStatus() {
		return messagesOnServerStatus;
	}

	public void setMessagesOnServerStatus(Integer messagesOnServerStatus) {
		this.messagesOnServerStatus = messagesOnServerStatus;
	}

	public String getRequestedByUserName() {
		return requestedByUserName;
	}

	public void setRequestedByUserName(String requestedByUserName) {
		this.requestedByUserName = requestedByUserName;
	}

	public String getApprovedByUserName() {
		return approvedByUserName;
	}

	public void setApprovedByUserName(String approvedByUserName) {
		this.approvedByUserName = approvedByUserName;
	}

	public long getRequestedDateTimeUtc() {
		return requestedDateTimeUtc;
	}

	public void setRequestedDateTimeUtc(long requestedDateTimeUtc) {
		this.requestedDateTimeUtc = requestedDateTimeUtc;
	}

	public long getApprovedDateTimeUtc() {
		return approvedDateTimeUtc;
	}

	public void setApprovedDateTimeUtc(long approvedDateTimeUtc) {
		this.approvedDateTimeUtc = approvedDateTimeUtc;
	}

	public long getCreatedDateTimeUtc() {
		return createdDateTimeUtc;
	}

	public void setCreatedDateTimeUtc(long createdDateTimeUtc) {
		this.createdDateTimeUtc = createdDateTimeUtc;
	}

	public long getPatientSqlLiteId() {
		return patientSqlLiteId;
	}

	public void setPatientSqlLiteId(long patientSqlLiteId) {
		this.patientSqlLiteId = patientSqlLiteId;
	}

	public long getDoctorSqlLiteId() {
		return doctorSqlLiteId;
	}

	public void setDoctorSqlLiteId(long doctorSqlLiteId) {
		this.doctorSqlLiteId = doctorSqlLiteId;
	}

	public int getEvmServiceId() {
		return evmServiceId;
	}

	public void setEvmServiceId(int evmServiceId) {
		this.evmServiceId = evmServiceId;
	}

	public double getServicePrice() {
		return servicePrice;
	}

	public void setServicePrice(double servicePrice) {
		this.servicePrice = servicePrice;
	}

	public int getEbServiceTariffId() {
		return ebServiceTariffId;
	}

	public void setEbServiceTariffId(int ebServiceTariffId) {
		this.ebServiceTariffId = ebServiceTariffId;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(int paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public long getSubscriptionEndDateUtc() {
		return subscriptionEndDateUtc;
	}

	public void setSubscriptionEndDateUtc(long subscriptionEndDateUtc) {
		this.subscriptionEndDateUtc = subscriptionEndDateUtc;
	}

	public String getSubscriptionEndDate() {
		return subscriptionEndDate;
	}

	public void setSubscriptionEndDate(String subscriptionEndDate) {
		this.subscriptionEndDate = subscriptionEndDate;
	}

	public int getIsNewDoctor() {
		return isNewDoctor;
	}

	public void setIsNewDoctor(int isNewDoctor) {
		this.isNewDoctor = isNewDoctor;
	}

	/**
	 * Used by getPaymentDoctorList, which then fills every mapped field through the setters;
	 * fields not set stay null or 0.
	 */
	public PaymentDoctorListEntity() {
		super();
	}

	/**
	 * Parameters follow field declaration order and are assigned one to one. Because several
	 * neighbouring parameters share a type (five longs in a row, two doubles around an int),
	 * swapping arguments still compiles and silently stores values in the wrong fields.
	 */
	public PaymentDoctorListEntity(Integer doctorId, String doctorName,
			String doctorAddress, String doctorUsername,
			String doctorPassword, String doctorCellphone, String doctorDegree,
			String doctorSpecialty, Integer patientId, String patientName,
			Integer clinicId, String radarClinicName,
			String radarClinicOrgName, Integer patientOnRadarServerId,
			Integer messagesOnServerStatus, String requestedByUserName,
			String approvedByUserName, long requestedDateTimeUtc,
			long approvedDateTimeUtc, long createdDateTimeUtc,
			long patientSqlLiteId, long doctorSqlLiteId, int evmServiceId,
			double servicePrice, int ebServiceTariffId, double duration,
			int count, int paymentStatus, long subscriptionEndDateUtc,
			String subscriptionEndDate, int isNewDoctor) {
		super();
		this.doctorId = doctorId;
		this.doctorName = doctorName;
		this.doctorAddress = doctorAddress;
		this.doctorUsername = doctorUsername;
		this.doctorPassword = doctorPassword;
		this.doctorCellphone = doctorCellphone;
		this.doctorDegree = doctorDegree;
		this.doctorSpecialty = doctorSpecialty;
		this.patientId = patientId;
		this.patientName = patientName;
		this.clinicId = clinicId;
		this.radarClinicName = radarClinicName;
		this.radarClinicOrgName = radarClinicOrgName;
		this.patientOnRadarServerId = patientOnRadarServerId;
		this.messagesOnServerStatus = messagesOnServerStatus;
		this.requestedByUserName = requestedByUserName;
		this.approvedByUserName = approvedByUserName;
		this.requestedDateTimeUtc = requestedDateTimeUtc;
		this.approvedDateTimeUtc = approvedDateTimeUtc;
		this.createdDateTimeUtc = createdDateTimeUtc;
		this.patientSqlLiteId = patientSqlLiteId;
		this.doctorSqlLiteId = doctorSqlLiteId;
		this.evmServiceId = evmServiceId;
		this.servicePrice = servicePrice;
		this.ebServiceTariffId = ebServiceTariffId;
		this.duration = duration;
		this.count = count;
		this.paymentStatus = paymentStatus;
		this.subscriptionEndDateUtc = subscriptionEndDateUtc;
		this.subscriptionEndDate = subscriptionEndDate;
		this.isNewDoctor = isNewDoctor;
	}
	
	/**
	 * Table name used by the CREATE statement, the insert and the SELECT, so all three always
	 * agree on the table.
	 */
	public static final String TABLE_PAYMENT_DOCTOR_ON_RADAR = "payment_doctor_on_radar_entity";

	/**
	 * Column names shared by the CREATE statement, insert and read. Changing a value here renames
	 * the column in all three places at once, but a database file already created with the old
	 * name keeps the old column, and inserts or reads using the new name will not match it. ID is
	 * the only column with no field in this class.
	 */
	public static final String ID = "_ID", KEY_DOCTOR_ID = "doctor_id",
			KEY_DOCTOR_NAME = "doctor_name",
			KEY_DOCTOR_ADDRESS = "doctor_address",
			KEY_DOCTOR_USER_NAME = "doctor_username",
			KEY_DOCTOR_PASSWORD = "doctor_password",
			KEY_DOCTOR_CELLPHONE = "doctor_cellphone",
			KEY_DOCTOR_DEGREE = "doctor_degree",
			KEY_DOCTOR_SPECIALTY = "doctor_specialty", KEY_PATIENT_ID = "patient_id",
			KEY_PATIENT_NAME = "patient_name", KEY_CLINIC_ID = "clinic_id",
			KEY_RADAR_CLINIC_NAME = "radarClinicName", 
			KEY_RADAR_CLINIC_ORG_NAME = "radarClinicOrgName",
			KEY_PATIENT_ON_RADAR_SERVER_ID  = "patient_on_radar_server_id",
			KEY_MESSAGE_ON_SERVER_STATUS  = "messages_onserver_status",
			KEY_REQUESTED_BY_USER_NAME  = "requested_by_user_name",
			KEY_APPROVED_BY_USER_NAME  = "approved_by_user_name",
			KEY_REQUESTED_DATE_TIME_UTC = "requested_date_time_utc",
			KEY_APPROVED_DATE_TIME_UTC = "approved_date_time_utc",
			KEY_CREATED_DATE_TIME_UTC = "created_date_time_utc",
			KEY_PATIENT_SQL_LITE_ID = "patient_sql_lite_id",
			KEY_DOCTOR_SQL_LITE_ID = "doctor_sql_lite_id",
			KEY_EVM_SERVICE_ID = "evm_service_id",
			KEY_SERVICE_PRICE = "service_price",
			KEY_EB_SERVICE_TERRIF_ID = "eb_service_tariff_id",
			KEY_DURATION = "duration",
			KEY_COUNT = "count", 
			KEY_PAYMENT_STATUS = "payment_status",
			KEY_SUBSCRIPTION_END_DATE_UTC = "subscription_end_date_utc",
			KEY_SUBSCRIPTION_END_DATE = "subscription_end_date",
			KEY_IS_NEW_DOCTOR = "is_new_doctor";
	
	/**
	 * Under SQLite's type-affinity rules the columns declared "long" get NUMERIC affinity, which
	 * stores whole numbers as integers, while service_price and duration are declared TEXT and
	 * keep the doubles written to them as text. The _ID column is assigned by SQLite on insert,
	 * because no ContentValues entry is ever put for it.
	 */
	public static final String TABLE_PAYMENT_DOCTOR_ON_RADAR_STRING = "CREATE TABLE "
			+ TABLE_PAYMENT_DOCTOR_ON_RADAR
			+ "("
			+ ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ KEY_DOCTOR_ID + " INTEGER,"
			+ KEY_DOCTOR_NAME + " TEXT,"
			+ KEY_DOCTOR_ADDRESS + " TEXT,"
			+ KEY_DOCTOR_USER_NAME + " TEXT,"
			+ KEY_DOCTOR_PASSWORD + " TEXT,"
			+ KEY_DOCTOR_CELLPHONE + " TEXT,"
			+ KEY_DOCTOR_DEGREE + " TEXT,"
			+ KEY_DOCTOR_SPECIALTY + " TEXT,"
			+ KEY_PATIENT_ID + " INTEGER,"
			+ KEY_PATIENT_NAME + " TEXT,"
			+ KEY_CLINIC_ID + " INTEGER,"
			+ KEY_RADAR_CLINIC_NAME + " TEXT,"
			+ KEY_RADAR_CLINIC_ORG_NAME + " TEXT,"
			+ KEY_PATIENT_ON_RADAR_SERVER_ID + " INTEGER,"
			+ KEY_MESSAGE_ON_SERVER_STATUS + " INTEGER,"
			+ KEY_REQUESTED_BY_USER_NAME + " TEXT,"
			+ KEY_APPROVED_BY_USER_NAME + " TEXT,"
			+ KEY_REQUESTED_DATE_TIME_UTC + " long,"
			+ KEY_APPROVED_DATE_TIME_UTC + " long,"
			+ KEY_CREATED_DATE_TIME_UTC + " long,"
			+ KEY_PATIENT_SQL_LITE_ID + " long,"
			+ KEY_DOCTOR_SQL_LITE_ID + " long,"
			+ KEY_EVM_SERVICE_ID + " INTEGER,"
			+ KEY_SERVICE_PRICE + " TEXT,"
			+ KEY_EB_SERVICE_TERRIF_ID + " INTEGER,"
			+ KEY_DURATION + " TEXT,"
			+ KEY_COUNT + " INTEGER,"
			+ KEY_PAYMENT_STATUS + " INTEGER,"
			+ KEY_SUBSCRIPTION_END_DATE_UTC + " long,"
			+ KEY_SUBSCRIPTION_END_DATE + " TEXT,"
			+ KEY_IS_NEW_DOCTOR + " INTEGER"
			+ ")";



	/**
	 * Copies every mapped field of the entity into one ContentValues keyed by the column constants
	 * and inserts it as a new row; it never updates, so calling it twice with the same entity
	 * stores two rows with different _ID values.
	 */
	public static void insertPaymentDoctorDetail(
			PaymentDoctorListEntity payment_doc_list_entity,
			SQLiteDatabase db) {

		// A null entity is ignored: no row is inserted and nothing is logged.
		if (payment_doc_list_entity != null) {
			// Each put picks the overload from the getter's type, so Integer getters may put null
			// while the primitive getters are boxed and always put a number.
			ContentValues contentValues = new ContentValues();
			contentValues.put(KEY_DOCTOR_ID,
					payment_doc_list_entity.getDoctorId());
			contentValues.put(KEY_DOCTOR_NAME,
					payment_doc_list_entity.getDoctorName());
			contentValues.put(KEY_DOCTOR_ADDRESS,
					payment_doc_list_entity.getDoctorAddress());
			contentValues.put(KEY_DOCTOR_USER_NAME,
					payment_doc_list_entity.getDoctorUsername());
			contentValues.put(KEY_DOCTOR_PASSWORD,
					payment_doc_list_entity.getDoctorPassword());
			contentValues.put(KEY_DOCTOR_CELLPHONE,
					payment_doc_list_entity.getDoctorCellphone());
			contentValues.put(KEY_DOCTOR_DEGREE,
					payment_doc_list_entity.getDoctorDegree());
			contentValues.put(KEY_DOCTOR_SPECIALTY,
					payment_doc_list_entity.getDoctorSpecialty());
			contentValues.put(KEY_PATIENT_ID,
					payment_doc_list_entity.getPatientId());
			contentValues.put(KEY_PATIENT_NAME,
					payment_doc_list_entity.getPatientName());
			contentValues.put(KEY_CLINIC_ID,
					payment_doc_list_entity.getClinicId());
			contentValues.put(KEY_RADAR_CLINIC_NAME,
					payment_doc_list_entity.getRadarClinicName());
			contentValues.put(KEY_RADAR_CLINIC_ORG_NAME,
					payment_doc_list_entity.getRadarClinicOrgName());
			contentValues.put(KEY_PATIENT_ON_RADAR_SERVER_ID,
					payment_doc_list_entity.getPatientOnRadarServerId());
			contentValues.put(KEY_MESSAGE_ON_SERVER_STATUS,
					payment_doc_list_entity.getMessagesOnServerStatus());
			contentValues.put(KEY_REQUESTED_BY_USER_NAME,
					payment_doc_list_entity.getRequestedByUserName());
			contentValues.put(KEY_APPROVED_BY_USER_NAME,
					payment_doc_list_entity.getApprovedByUserName());
			contentValues.put(KEY_REQUESTED_DATE_TIME_UTC,
					payment_doc_list_entity.getRequestedDateTimeUtc());
			contentValues.put(KEY_APPROVED_DATE_TIME_UTC,
					payment_doc_list_entity.getApprovedDateTimeUtc());
			contentValues.put(KEY_CREATED_DATE_TIME_UTC,
					payment_doc_list_entity.getCreatedDateTimeUtc());
			contentValues.put(KEY_PATIENT_SQL_LITE_ID,
					payment_doc_list_entity.getPatientSqlLiteId());
			contentValues.put(KEY_DOCTOR_SQL_LITE_ID,
					payment_doc_list_entity.getDoctorSqlLiteId());
			contentValues.put(KEY_EVM_SERVICE_ID,
					payment_doc_list_entity.getEvmServiceId());
			contentValues.put(KEY_SERVICE_PRICE,
					payment_doc_list_entity.getServicePrice());
			contentValues.put(KEY_EB_SERVICE_TERRIF_ID,
					payment_doc_list_entity.getEbServiceTariffId());
			contentValues.put(KEY_DURATION,
					payment_doc_list_entity.getDuration());
			contentValues.put(KEY_COUNT,
					payment_doc_list_entity.getCount());
			contentValues.put(KEY_PAYMENT_STATUS,
					payment_doc_list_entity.getPaymentStatus());
			contentValues.put(KEY_SUBSCRIPTION_END_DATE_UTC,
					payment_doc_list_entity.getSubscriptionEndDateUtc());
			contentValues.put(KEY_SUBSCRIPTION_END_DATE,
					payment_doc_list_entity.getSubscriptionEndDate());
			contentValues.put(KEY_IS_NEW_DOCTOR,
					payment_doc_list_entity.getIsNewDoctor());
			// SQLiteDatabase.insert returns the new row id, or -1 if the insert failed, without
			// throwing. The null-column-hack argument can be null here because the ContentValues
			// always holds entries.
			long insertRowId = db.insert(TABLE_PAYMENT_DOCTOR_ON_RADAR, null,
					contentValues);
			// The result is only logged, with an empty tag at error level; a failed insert (row id
			// -1) is not reported to the caller.
			Log.e("", "insertRowId:" + insertRowId);
		}
	}
	
	/**
	 * Reads every row of the table into a new list, one new entity per row, in whatever order
	 * SQLite returns them. An empty table gives an empty list, never null.
	 */
	public static List<PaymentDoctorListEntity> getPaymentDoctorList(
			SQLiteDatabase db) {
		List<PaymentDoctorListEntity> paymentDoctorList = new ArrayList<PaymentDoctorListEntity>();
		Cursor cursor = null;
		// No WHERE or ORDER BY, so every row is returned and SQL gives no ordering guarantee.
		String sql = "SELECT * from " + PaymentDoctorListEntity.TABLE_PAYMENT_DOCTOR_ON_RADAR;
		// The query runs before the try block, so an exception here (for example a missing table)
		// propagates before there is a cursor to close.
		cursor = db.rawQuery(sql, null);
		PaymentDoctorListEntity payment_doc_list_entity = null;
		try {
		// moveToFirst returns false when there are no rows, so the do-while body never runs and
		// the list stays empty.
		if (cursor.moveToFirst()) {
			do {

				// A fresh instance per row is required; reusing one object would make every list
				// entry point to the same entity holding the last row's values.
				payment_doc_list_entity = new PaymentDoctorListEntity();
				

				// Each column's index is looked up by name on every row, so the order of columns
				// in the CREATE statement does not matter, but a name missing from the table gives
				// -1 and the read then fails.
				payment_doc_list_entity.setDoctorId(cursor.getInt(cursor
						.getColumnIndex(KEY_DOCTOR_ID)));
				
				payment_doc_list_entity.setDoctorName(cursor.getString(cursor
						.getColumnIndex(KEY_DOCTOR_NAME)));
				payment_doc_list_entity.setDoctorAddress(cursor.getString(cursor
						.getColumnIndex(KEY_DOCTOR_ADDRESS)));
				payment_doc_list_entity.setDoctorUsername(cursor.getString(cursor
						.getColumnIndex(KEY_DOCTOR_USER_NAME)));
				payment_doc_list_entity.setDoctorPassword(cursor.getString(cursor
						.getColumnIndex(KEY_DOCTOR_PASSWORD)));
				payment_doc_list_entity.setDoctorCellphone(cursor.getString(cursor
						.getColumnIndex(KEY_DOCTOR_CELLPHONE)));
				payment_doc_list_entity.setDoctorDegree(cursor.getString(cursor
						.getColumnIndex(KEY_DOCTOR_DEGREE)));
				payment_doc_list_entity.setDoctorSpecialty(cursor.getString(cursor
						.getColumnIndex(KEY_DOCTOR_SPECIALTY)));
				payment_doc_list_entity.setPatientId(cursor.getInt(cursor
						.getColumnIndex(KEY_PATIENT_ID)));
				payment_doc_list_entity.setPatientName(cursor.getString(cursor
						.getColumnIndex(KEY_PATIENT_NAME)));
				
				payment_doc_list_entity.setClinicId(cursor.getInt(cursor
						.getColumnIndex(KEY_CLINIC_ID)));
				
				
				payment_doc_list_entity.setRadarClinicName(cursor.getString(cursor
						.getColumnIndex(KEY_RADAR_CLINIC_NAME)));
				
				payment_doc_list_entity.setRadarClinicOrgName(cursor.getString(cursor
						.getColumnIndex(KEY_RADAR_CLINIC_ORG_NAME)));
				
				payment_doc_list_entity.setPatientOnRadarServerId(cursor.getInt(cursor
						.getColumnIndex(KEY_PATIENT_ON_RADAR_SERVER_ID)));
				
				
				payment_doc_list_entity.setMessagesOnServerStatus(cursor.getInt(cursor
						.getColumnIndex(KEY_MESSAGE_ON_SERVER_STATUS)));
				
				payment_doc_list_entity.setRequestedByUserName(cursor.getString(cursor
						.getColumnIndex(KEY_REQUESTED_BY_USER_NAME)));
				
				payment_doc_list_entity.setApprovedByUserName(cursor.getString(cursor
						.getColumnIndex(KEY_APPROVED_BY_USER_NAME)));
				
				payment_doc_list_entity.setRequestedDateTimeUtc(cursor.getLong(cursor
						.getColumnIndex(KEY_REQUESTED_DATE_TIME_UTC)));
				payment_doc_list_entity.setApprovedDateTimeUtc(cursor.getLong(cursor
						.getColumnIndex(KEY_APPROVED_DATE_TIME_UTC)));
				payment_doc_list_entity.setCreatedDateTimeUtc(cursor.getLong(cursor
						.getColumnIndex(KEY_CREATED_DATE_TIME_UTC)));
				payment_doc_list_entity.setPatientSqlLiteId(cursor.getLong(cursor
						.getColumnIndex(KEY_PATIENT_SQL_LITE_ID)));
				payment_doc_list_entity.setDoctorSqlLiteId(cursor.getLong(cursor
						.getColumnIndex(KEY_DOCTOR_SQL_LITE_ID)));
				
				payment_doc_list_entity.setEvmServiceId(cursor.getInt(cursor
						.getColumnIndex(KEY_EVM_SERVICE_ID)));
				
				// The value is stored as text because the column is declared TEXT, and getDouble
				// converts that text back to a number.
				payment_doc_list_entity.setServicePrice(cursor.getDouble(cursor
						.getColumnIndex(KEY_SERVICE_PRICE)));
				
				payment_doc_list_entity.setEbServiceTariffId(cursor.getInt(cursor
						.getColumnIndex(KEY_EB_SERVICE_TERRIF_ID)));
				
				// duration comes back through the same text-to-double conversion as service_price.
				payment_doc_list_entity.setDuration(cursor.getDouble(cursor
						.getColumnIndex(KEY_DURATION)));
				payment_doc_list_entity.setCount(cursor.getInt(cursor
						.getColumnIndex(KEY_COUNT)));
				payment_doc_list_entity.setPaymentStatus(cursor.getInt(cursor
						.getColumnIndex(KEY_PAYMENT_STATUS)));
				payment_doc_list_entity.setSubscriptionEndDateUtc(cursor.getLong(cursor
						.getColumnIndex(KEY_SUBSCRIPTION_END_DATE_UTC)));
				payment_doc_list_entity.setSubscriptionEndDate(cursor.getString(cursor
						.getColumnIndex(KEY_SUBSCRIPTION_END_DATE)));
				// The last column read; every mapped field is now filled, and only the _ID column
				// is never read.
				payment_doc_list_entity.setIsNewDoctor(cursor.getInt(cursor
						.getColumnIndex(KEY_IS_NEW_DOCTOR)));

				paymentDoctorList.add(payment_doc_list_entity);
			} while (cursor.moveToNext());
		}
		} finally {
			// Runs whether the loop finishes or throws, so the cursor is always released.
			cursor.close();
		}

		// The list belongs to the caller; it holds no reference to the cursor or the database.
		return paymentDoctorList;
	}


}
