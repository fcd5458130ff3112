/*
 * Stores payment records for services in a local SQLite table and converts them to and from
 * PaymentHistoryContract objects. The class defines the table's column names and CREATE statement,
 * and its static helpers all take an open SQLiteDatabase from the caller.
 * persistPaymentHistoryContract inserts a payment, and
 * fetchAllPaymentWhichhasbeenCompletedButNotSynWithServer reads back the rows with status 0.
 * updatepaymentHistoryAfterServerVerification changes that status by reference number.
 * getPaymentHistoryData then reads the newest status-1 row for a patient and doctor, and
 * updateAppointmentId attaches an appointment id to the rows that share a reference number.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PaymentHistoryContract {
    /**
     * Table name used by the insert, query and update calls below. getPaymentHistoryData spells
     * this name out in its raw SQL, so a rename must be made there too.
     */
    public static final String PAYMENT_HISTORY_TABLE = "pt_radar_payment";

    //Table column names
    public static final String KEY_ID = "_id";
    public static final String KEY_DATE_UPDATED = "date_updated";
    public static final String KEY_DATE_CREATED = "date_created";
    /**
     * Unlike the other column names this one is private, so only code inside this class can refer
     * to the tariff column.
     */
    private static final String KEY_EB_SERVICE_TARRIF_ID = "ebServiceTariffId";
    public static final String KEY_EB_SERVICE_ID = "ebserviceId";
    public static final String KEY_SERVICE_NAME = "service_name";
    public static final String KEY_SERVICE_PRICE = "service_price";
    public static final String KEY_DURATION = "duration";
    public static final String KEY_DURATION_MODE = "durationMode";
    public static final String KEY_STATUS = "status";
    public static final String KEY_REFERENCE_NUMBER = "referenceNo";
    public static final String KEY_PATIENT_ON_RADAR_SQL_SERVER_ID = "patient_on_radar_sql_server_id";
    public static final String KEY_PAYMENT_INTEGRATION_MODE = "payment_integration_mode";
    public static final String KEY_SQL_SERVER_PATIENT_ID = "sql_server_patient_id";
    public static final String KEY_SQL_SERVER_DOCTOR_ID = "sql_server_doctor_id";
    public static final String KEY_PAYMENT_AMOUNT = "payment_amount";
    public static final String KEY_PAYMENT_ID = "payment_id";
    public static final String KEY_APPOINTMENT_ID = "appt_id";
    public static final String CREATED_BY_ID="created_by_id";
    public static final String CREATED_BY_NAME="created_by_name";

    /**
     * Columns declared Long get NUMERIC affinity under SQLite's type rules, so millisecond
     * timestamps are still kept as integers. Only _id is NOT NULL; every other column accepts
     * NULL, and an insert leaves NULL in any column its ContentValues omits.
     */
    public static final String PAYMENT_HISTORY_TABLE_TABLE_QUERY_STRING =
            "CREATE TABLE " + PAYMENT_HISTORY_TABLE
                    + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + KEY_DATE_UPDATED + " Long,"
                    + KEY_DATE_CREATED + " Long,"
                    + KEY_EB_SERVICE_TARRIF_ID + " INTEGER,"
                    + KEY_PATIENT_ON_RADAR_SQL_SERVER_ID + " INTEGER,"
                    + KEY_EB_SERVICE_ID + " INTEGER,"
                    + KEY_SERVICE_NAME + " TEXT,"
                    + KEY_DURATION_MODE + " TEXT,"
                    + KEY_REFERENCE_NUMBER + " TEXT,"
                    + KEY_DURATION + " INTEGER,"
                    + KEY_SERVICE_PRICE + " REAL,"
                    + KEY_STATUS + " INTEGER,"
                    + KEY_PAYMENT_INTEGRATION_MODE + " INTEGER,"
                    + KEY_SQL_SERVER_PATIENT_ID + " INTEGER,"
                    + KEY_SQL_SERVER_DOCTOR_ID + " INTEGER,"
                    + KEY_PAYMENT_AMOUNT + " REAL,"
            		+ KEY_PAYMENT_ID + " TEXT,"
                    + KEY_APPOINTMENT_ID + " TEXT,"
                    + CREATED_BY_ID + " INTEGER,"
                    + CREATED_BY_NAME + " TEXT)";

    private Long dateupdated;
    private Long dateCreated;
    private Integer ebServiceTarrifID;
    private Integer patientOnRadarSqlServerId;
    private Integer ebServiceID;
    private String serviceName;
    /**
     * These initialisers mean a new object reports a price of 0.0, an empty reference, a duration
     * of 0 and an empty appointment id rather than null. The remaining wrapper fields start as
     * null.
     */
    private Double servicePrice = 0.0;
    private Integer status;
    private String referenceNumber = "";
    private String durationMode;
    private Integer duration = 0;
    private Integer sqlServerPatientId;
    private Integer sqlServerDoctorId;
    private Integer paymentIntegrationMode;
    /**
     * Mapped to the payment_amount column. It stays null when that column holds NULL on read.
     */
    private Double paymentAmountfromPatientApp;
    private String appt_id = "";

    private Integer createdById;
    private String createdByName;

    public String getAppt_id() {
        return appt_id;
    }

    public void setAppt_id(String appt_id) {
        this.appt_id = appt_id;
    }

    public Double getPaymentAmountfromPatientApp() {
        return paymentAmountfromPatientApp;
    }

    public void setPaymentAmountfromPatientApp(Double paymentAmountfromPatientApp) {
        this.paymentAmountfromPatientApp = paymentAmountfromPatientApp;
    }

    public Long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Integer getEbServiceTarrifID() {
        return ebServiceTarrifID;
    }

    public void setEbServiceTarrifID(Integer ebServiceTarrifID) {
        this.ebServiceTarrifID = ebServiceTarrifID;
    }

    public Integer getPatientOnRadarSqlServerId() {
        return patientOnRadarSqlServerId;
    }

    public void setPatientOnRadarSqlServerId(Integer patientOnRadarSqlServerId) {
        this.patientOnRadarSqlServerId = patientOnRadarSqlServerId;
    }

    public Integer getEbServiceID() {
        return ebServiceID;
    }

    public void setEbServiceID(Integer ebServiceID) {
        this.ebServiceID = ebServiceID;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getDurationMode() {
        return durationMode;
    }

    public void setDurationMode(String durationMode) {
        this.durationMode = durationMode;
    }

    public Long getDateupdated() {
        return dateupdated;
    }

    public void setDateupdated(Long dateupdated) {
        this.dateupdated = dateupdated;
    }

    public Double getServicePrice() {
        return servicePrice;
    }

    public void setServicePrice(Double servicePrice) {
        this.servicePrice = servicePrice;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getSqlServerPatientId() {
        return sqlServerPatientId;
    }

    public void setSqlServerPatientId(Integer sqlServerPatientId) {
        this.sqlServerPatientId = sqlServerPatientId;
    }

    public Integer getSqlServerDoctorId() {
        return sqlServerDoctorId;
    }

    public void setSqlServerDoctorId(Integer sqlServerDoctorId) {
        this.sqlServerDoctorId = sqlServerDoctorId;
    }

    public Integer getPaymentIntegrationMode() {
        return paymentIntegrationMode;
    }

    public void setPaymentIntegrationMode(Integer paymentIntegrationMode) {
        this.paymentIntegrationMode = paymentIntegrationMode;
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
     * Inserts one row built from the object's getters, and null wrapper values become NULL
     * columns. payment_id, appt_id and the created-by columns are not put, so they start as NULL;
     * updateAppointmentId fills appt_id later. The row id, or -1, that insert returns is
     * discarded.
     */
    public static void persistPaymentHistoryContract(SQLiteDatabase db, PaymentHistoryContract paymentHistoryContract) {
        ContentValues values = new ContentValues();
        values.put(KEY_DATE_UPDATED, paymentHistoryContract.getDateupdated());
        values.put(KEY_DATE_CREATED, paymentHistoryContract.getDateCreated());
        values.put(KEY_STATUS, paymentHistoryContract.getStatus());
        values.put(KEY_REFERENCE_NUMBER, paymentHistoryContract.getReferenceNumber());
        values.put(KEY_PATIENT_ON_RADAR_SQL_SERVER_ID, paymentHistoryContract.getPatientOnRadarSqlServerId());
        values.put(KEY_EB_SERVICE_TARRIF_ID, paymentHistoryContract.getEbServiceTarrifID());
        values.put(KEY_EB_SERVICE_ID, paymentHistoryContract.getEbServiceID());
        values.put(KEY_SERVICE_NAME, paymentHistoryContract.getServiceName());
        values.put(KEY_SERVICE_PRICE, paymentHistoryContract.getServicePrice());
        values.put(KEY_STATUS, paymentHistoryContract.getStatus());
        values.put(KEY_DURATION, paymentHistoryContract.getDuration());
        values.put(KEY_DURATION_MODE, paymentHistoryContract.getDurationMode());
        values.put(KEY_SQL_SERVER_PATIENT_ID, paymentHistoryContract.getSqlServerPatientId());
        values.put(KEY_SQL_SERVER_DOCTOR_ID, paymentHistoryContract.getSqlServerDoctorId());
        values.put(KEY_PAYMENT_INTEGRATION_MODE, paymentHistoryContract.getPaymentIntegrationMode());
        values.put(KEY_PAYMENT_AMOUNT, paymentHistoryContract.getPaymentAmountfromPatientApp());

        db.insert(PaymentHistoryContract.PAYMENT_HISTORY_TABLE, null, values);
    }

    /**
     * Selects every row whose status equals 0, passing the 0 as a bound argument, and maps each
     * row through setUnsynPaymentList. The returned list is empty, not null, when no row matches,
     * and the cursor is closed before returning.
     */
    public static List<PaymentHistoryContract> fetchAllPaymentWhichhasbeenCompletedButNotSynWithServer(SQLiteDatabase db) {
        List<PaymentHistoryContract> paymentHistoryContracts = new ArrayList<>();
        Cursor cursor = db.query(PaymentHistoryContract.PAYMENT_HISTORY_TABLE,
                new String[]{KEY_ID, KEY_DATE_UPDATED, KEY_DATE_CREATED, KEY_STATUS, KEY_DURATION, KEY_REFERENCE_NUMBER, KEY_DURATION_MODE, KEY_PATIENT_ON_RADAR_SQL_SERVER_ID,
                        KEY_SERVICE_PRICE, KEY_PAYMENT_INTEGRATION_MODE, KEY_EB_SERVICE_TARRIF_ID, KEY_EB_SERVICE_ID, KEY_SERVICE_NAME,
                        KEY_SQL_SERVER_PATIENT_ID, KEY_SQL_SERVER_DOCTOR_ID, KEY_PAYMENT_AMOUNT}
                , KEY_STATUS + " = ?", new String[]{String.valueOf(0)}, null, null, null);

        // The helper appends to the list it was given and returns that same list, so this
        // assignment keeps the same instance.
        paymentHistoryContracts = setUnsynPaymentList(paymentHistoryContracts, cursor);
        cursor.close();
        return paymentHistoryContracts;
    }

    /**
     * Walks the cursor from its first row and builds one object per row; on an empty result
     * moveToFirst returns false and the loop is skipped. Status and _id are in the caller's
     * projection but are not copied, so the returned objects keep a null status. Columns are
     * looked up by name, so every column read here must appear in that projection.
     */
    private static List<PaymentHistoryContract> setUnsynPaymentList(List<PaymentHistoryContract> paymentHistoryContracts, Cursor cursor) {
        if (cursor.moveToFirst()) {
            do {
                String referenceNumber = cursor.getString(cursor.getColumnIndex(KEY_REFERENCE_NUMBER));
                Long dateUpdated = cursor.getLong(cursor.getColumnIndex(KEY_DATE_UPDATED));
                Long dateCreated = cursor.getLong(cursor.getColumnIndex(KEY_DATE_CREATED));
                Integer duration = cursor.getInt(cursor.getColumnIndex(KEY_DURATION));
                String durationMode = cursor.getString(cursor.getColumnIndex(KEY_DURATION_MODE));
                Integer patientOnRadarSqlServerId = cursor.getInt(cursor.getColumnIndex(KEY_PATIENT_ON_RADAR_SQL_SERVER_ID));
                Double servicePrice = cursor.getDouble(cursor.getColumnIndex(KEY_SERVICE_PRICE));
                Integer paymentIntegrationMode = cursor.getInt(cursor.getColumnIndex(KEY_PAYMENT_INTEGRATION_MODE));
                Integer ebserviceTariffId = cursor.getInt(cursor.getColumnIndex(KEY_EB_SERVICE_TARRIF_ID));
                Integer ebserviceId = cursor.getInt(cursor.getColumnIndex(KEY_EB_SERVICE_ID));
                String serviceName = cursor.getString(cursor.getColumnIndex(KEY_SERVICE_NAME));
                Integer sqlServerPatientId = cursor.getInt(cursor.getColumnIndex(KEY_SQL_SERVER_PATIENT_ID));
                Integer sqlServerDoctorId = cursor.getInt(cursor.getColumnIndex(KEY_SQL_SERVER_DOCTOR_ID));

                PaymentHistoryContract paymentHistoryContract = new PaymentHistoryContract();
                paymentHistoryContract.setReferenceNumber(referenceNumber);
                paymentHistoryContract.setDateupdated(dateUpdated);
                paymentHistoryContract.setDateCreated(dateCreated);
                paymentHistoryContract.setDuration(duration);
                paymentHistoryContract.setDurationMode(durationMode);
                paymentHistoryContract.setPatientOnRadarSqlServerId(patientOnRadarSqlServerId);
                paymentHistoryContract.setServicePrice(servicePrice);
                paymentHistoryContract.setPaymentIntegrationMode(paymentIntegrationMode);
                paymentHistoryContract.setEbServiceTarrifID(ebserviceTariffId);
                paymentHistoryContract.setEbServiceID(ebserviceId);
                paymentHistoryContract.setServiceName(serviceName);
                paymentHistoryContract.setSqlServerPatientId(sqlServerPatientId);
                paymentHistoryContract.setSqlServerDoctorId(sqlServerDoctorId);

                // The amount is read as text and parsed only when the column is not NULL, so a row
                // stored without an amount yields a null payment amount instead of 0.0. For a
                // stored REAL of 250.5, getString gives "250.5" and parseDouble returns 250.5.
                if (cursor.getString(cursor.getColumnIndex(KEY_PAYMENT_AMOUNT)) != null) {
                    paymentHistoryContract.setPaymentAmountfromPatientApp(Double.parseDouble(cursor.getString(cursor.getColumnIndex(KEY_PAYMENT_AMOUNT))));
                }

                paymentHistoryContracts.add(paymentHistoryContract);
            } while (cursor.moveToNext());
        }
        return paymentHistoryContracts;
    }

    /**
     * Sets the status of every row whose reference number equals the argument; nothing changes
     * when no row matches. A non-zero value takes the row out of the status-0 list, and a value of
     * 1 makes it a candidate for getPaymentHistoryData.
     */
    public static void updatepaymentHistoryAfterServerVerification(SQLiteDatabase db, String referenceNumber, Integer status) {
        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, status);

        db.update(PAYMENT_HISTORY_TABLE, values , KEY_REFERENCE_NUMBER + " = ?", new String[] {referenceNumber});
    }

    /**
     * Returns the newest row, by highest _id, that has status 1 for the given doctor and patient,
     * or null when there is none. The two ints are concatenated into the SQL, so drId 7 and ptId
     * 42 produce sql_server_doctor_id = 7 AND sql_server_patient_id = 42. Only the appointment id,
     * price, reference, creation date, duration and duration mode are selected, so the other
     * fields of the result stay at their initial values.
     */
    public static PaymentHistoryContract getPaymentHistoryData(int ptId, int drId, SQLiteDatabase db){
        String query= "select prp."+KEY_APPOINTMENT_ID+", prp."+KEY_SERVICE_PRICE+", prp."+KEY_REFERENCE_NUMBER+", prp."+KEY_DATE_CREATED+", prp."+KEY_DURATION+", prp."+KEY_DURATION_MODE+" from pt_radar_payment prp where prp.sql_server_doctor_id = "+drId+" AND prp.sql_server_patient_id = "+ptId+" AND prp.status = 1 order by _id desc limit 1";
        Cursor cur = db.rawQuery(query,null);
        PaymentHistoryContract paymentHistoryContract =null;
        // getCount is checked before moveToFirst, so an empty result leaves the return value null.
        // Because of limit 1, at most one row is read.
        if(cur!= null && cur.getCount() > 0){
            cur.moveToFirst();
            paymentHistoryContract = new PaymentHistoryContract();
            paymentHistoryContract.setAppt_id(cur.getString(cur.getColumnIndex(KEY_APPOINTMENT_ID)));
            paymentHistoryContract.setServicePrice(cur.getDouble(cur.getColumnIndex(KEY_SERVICE_PRICE)));
            paymentHistoryContract.setReferenceNumber(cur.getString(cur.getColumnIndex(KEY_REFERENCE_NUMBER)));
            paymentHistoryContract.setDateCreated(cur.getLong(cur.getColumnIndex(KEY_DATE_CREATED)));
            paymentHistoryContract.setDuration(cur.getInt(cur.getColumnIndex(KEY_DURATION)));
            paymentHistoryContract.setDurationMode(cur.getString(cur.getColumnIndex(KEY_DURATION_MODE)));
        }
        if (cur != null) {
            cur.close();
        }

        return paymentHistoryContract;
    }

    /**
     * Writes the appointment id into appt_id for all rows with the given reference number.
     * String.valueOf turns a null reference into the text "null", so such a call matches only rows
     * that store that text.
     */
    public static void updateAppointmentId(String referenceNumber, String appointmentId,SQLiteDatabase dbWritable) {
        ContentValues values = new ContentValues();
        values.put(KEY_APPOINTMENT_ID, appointmentId);
        dbWritable.update(PAYMENT_HISTORY_TABLE, values , KEY_REFERENCE_NUMBER + " = ?", new String[] {String.valueOf(referenceNumber)});
    }
}
