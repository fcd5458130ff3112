/*
 * Stores payment records in a local SQLite table and reads them back as objects of this class,
 * which doubles as the table's column contract and its row entity. The insert path copies an
 * object's fields into ContentValues, but only after a private lookup finds no stored row with the
 * same transaction ID. The fetch path reads every row for one patient and doctor pair back into
 * new objects. Two fields keep different names on disk: remark is stored in the status column and
 * serviceName in the service_type column.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class PaymentDetailsContract {

    /**
     * These column names are shared by the create statement, the insert keys and both queries, so
     * renaming one changes all of them together.
     */
    public static final String TABLE_PAYMENT_DETAILS = "pt_payment_details";
    public static final String ID = "id";
    public static final String TRANSACTION_ID = "transaction_id";
    public static final String PATIENT_ID = "patient_id";
    public static final String DOCTOR_ID = "doctor_id";
    public static final String SUBSCRIPTION_AMOUNT = "subscription_amount";
    public static final String DURATION = "duration";
    public static final String DURATION_MODE = "duration_mode";
    /**
     * Holds the object's remark field, not a field named status.
     */
    public static final String STATUS = "status";
    /**
     * Holds the object's serviceName field.
     */
    public static final String SERVICE_TYPE = "service_type";

    public static final String PAYMENT_DATE_UTC = "payment_date_utc";
    public static final String CREATED_BY_ID = "created_by_id";
    public static final String CREATED_BY_NAME = "created_by_name";


    private Integer id;
    private String transcationID;
    private Integer patientId;
    private Integer doctorID;
    private Double subscriptionAmount;
    private Integer subscriptionDuration;
    private String subscriptionDurationMode;
    /**
     * Persisted in the STATUS column.
     */
    private String remark;
    private String serviceName;
    /**
     * Written to a TEXT column as the Long's decimal string, and read back through getLong.
     */
    private Long paymentDate;
    /**
     * The two creator fields are set only through their setters, because the constructor does not
     * take them; fetched objects leave them null.
     */
    private String createdByName;
    private Integer createdById;


    /**
     * IF NOT EXISTS lets this statement run again on an existing database without failing.
     * transaction_id has no UNIQUE constraint, so duplicates are kept out only by the check in the
     * insert method. The amount is declared TEXT even though the field is a Double.
     */
    public static String CREATED_TABLE_TABLE_PAYMENT_DETAILS = ("CREATE TABLE IF NOT EXISTS " +
            TABLE_PAYMENT_DETAILS + "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            PATIENT_ID + " INTEGER ," +
            DOCTOR_ID + " INTEGER ," +
            STATUS + " TEXT ," +
            TRANSACTION_ID + " TEXT ," +
            DURATION + " INTEGER ," +
            DURATION_MODE + " TEXT ," +
            PAYMENT_DATE_UTC + " TEXT ," +
            SUBSCRIPTION_AMOUNT + " TEXT ," +
            SERVICE_TYPE + " TEXT  ," +
            CREATED_BY_ID + " INTEGER," +
            CREATED_BY_NAME + " TEXT" + ")");

    public Integer getId() {
        return id;
    }

    public String getTranscationID() {
        return transcationID;
    }

    public Integer getPatientId() {
        return patientId;
    }

    public Integer getDoctorID() {
        return doctorID;
    }

    public Double getSubscriptionAmount() {
        return subscriptionAmount;
    }

    public Integer getSubscriptionDuration() {
        return subscriptionDuration;
    }

    public String getSubscriptionDurationMode() {
        return subscriptionDurationMode;
    }

    public String getRemark() {
        return remark;
    }

    public String getServiceName() {
        return serviceName;
    }

    public Long getPaymentDate() {
        return paymentDate;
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
     * Inserts the payment only if no stored row already has the same transaction ID. Returns the
     * new row ID, 0 if the row was skipped as a duplicate or an exception was caught (as for a
     * payment with no transaction ID, which the duplicate lookup cannot bind), or -1 if SQLite
     * rejected the insert.
     */
    public static long insertInPaymentDetailsContract(PaymentDetailsContract paymentDetailsContract,
                                                      SQLiteDatabase database) {
        // Stays 0 when the duplicate check finds a match or an exception is caught before the
        // insert runs.
        long id = 0;

        try {
            // The lookup and the insert are two separate statements, and the lookup always runs
            // first.
            if (!checkdataAlready_present(paymentDetailsContract.getTranscationID(), database)) {
                ContentValues values = new ContentValues();

                values.put(PaymentDetailsContract.TRANSACTION_ID, paymentDetailsContract.getTranscationID());
                values.put(PaymentDetailsContract.PATIENT_ID, paymentDetailsContract.getPatientId());
                values.put(PaymentDetailsContract.DOCTOR_ID, paymentDetailsContract.getDoctorID());
                // A null amount is left out, so the column stays NULL. Otherwise the Double is
                // stored as text, so 12.5 becomes "12.5".
                if (paymentDetailsContract.getSubscriptionAmount() != null)
                    values.put(PaymentDetailsContract.SUBSCRIPTION_AMOUNT, paymentDetailsContract.getSubscriptionAmount().toString());
                values.put(PaymentDetailsContract.DURATION, paymentDetailsContract.getSubscriptionDuration());
                values.put(PaymentDetailsContract.DURATION_MODE, paymentDetailsContract.getSubscriptionDurationMode());
                values.put(PaymentDetailsContract.STATUS, paymentDetailsContract.getRemark());
                values.put(PaymentDetailsContract.SERVICE_TYPE, paymentDetailsContract.getServiceName());
                // A null date is left out and stays NULL; otherwise the Long is stored as its
                // decimal string.
                if (paymentDetailsContract.getPaymentDate() != null)
                    values.put(PaymentDetailsContract.PAYMENT_DATE_UTC, paymentDetailsContract.getPaymentDate().toString());
                values.put(PaymentDetailsContract.CREATED_BY_ID, paymentDetailsContract.getCreatedById());
                values.put(PaymentDetailsContract.CREATED_BY_NAME, paymentDetailsContract.getCreatedByName());

                // SQLiteDatabase.insert returns the new row ID, or -1 when the insert fails.
                id = database.insert(TABLE_PAYMENT_DETAILS, null, values);
                System.out.println("inserted in to " + id);
            } else {
                System.out.println("Already Exsist===============");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Leaves createdById and createdByName null; callers set them through the setters before
     * inserting if they are needed.
     */
    public PaymentDetailsContract(Integer id, String transcationID, Integer patientId, Integer doctorID,
                                  Double subscriptionAmount, Integer subscriptionDuration,
                                  String subscriptionDurationMode, String remark, String serviceName,
                                  Long paymentDate) {
        this.id = id;
        this.transcationID = transcationID;
        this.patientId = patientId;
        this.doctorID = doctorID;
        this.subscriptionAmount = subscriptionAmount;
        this.subscriptionDuration = subscriptionDuration;
        this.subscriptionDurationMode = subscriptionDurationMode;
        this.remark = remark;
        this.serviceName = serviceName;
        this.paymentDate = paymentDate;
    }

    /**
     * Creates an object with every field null; only the two creator fields can be filled
     * afterwards.
     */
    public PaymentDetailsContract() {
    }

    public static ArrayList<PaymentDetailsContract> fetchPaymentDetials(Integer patientId,
                                                                        Integer doctorID,
                                                                        SQLiteDatabase database) {
        System.out.println("patientId=============" + patientId);
        ArrayList<PaymentDetailsContract> paymentDetailsContracts = new ArrayList<PaymentDetailsContract>();
        // The IDs are joined into the SQL text instead of being bound. A null ID renders as "=
        // null", which SQL never treats as true, so that call returns an empty list.
        String selectFilesQuery = " SELECT * FROM " + TABLE_PAYMENT_DETAILS + " WHERE " + PATIENT_ID + " = " + patientId + " AND " + DOCTOR_ID + " = " + doctorID;
        Cursor cursor = null;
        cursor = database.rawQuery(selectFilesQuery, null);
        // With no matching rows the method returns an empty list, never null.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Walks the rows by count, moving to the next row at the end of each pass.
            for (int i = 0; i < cursor.getCount(); i++) {
                String patientTransactionId = cursor.getString(cursor.getColumnIndex(TRANSACTION_ID));
                int patientCursorId = cursor.getInt(cursor.getColumnIndex(PATIENT_ID));
                int doctorCursorId = cursor.getInt(cursor.getColumnIndex(DOCTOR_ID));
                // The amount was stored as text, and getDouble reads it as a number through
                // SQLite's type conversion. A NULL amount comes back as 0.0, not null.
                double subscriptionAmount = cursor.getDouble(cursor.getColumnIndex(SUBSCRIPTION_AMOUNT));
                int duration = cursor.getInt(cursor.getColumnIndex(DURATION));
                String durationMode = cursor.getString(cursor.getColumnIndex(DURATION_MODE));
                String status = cursor.getString(cursor.getColumnIndex(STATUS));
                String serviceType = cursor.getString(cursor.getColumnIndex(SERVICE_TYPE));
                // A NULL date comes back as 0, so a fetched object never has a null paymentDate.
                Long paymentDate = cursor.getLong(cursor.getColumnIndex(PAYMENT_DATE_UTC));
                // The row ID is passed as null and the creator columns are not read, so fetched
                // objects carry neither.
                PaymentDetailsContract paymentDetailsContract = new
                        PaymentDetailsContract(
                        null,
                        patientTransactionId,
                        patientCursorId,
                        doctorCursorId,
                        subscriptionAmount, duration, durationMode,
                        status, serviceType, paymentDate);
                paymentDetailsContracts.add(paymentDetailsContract);
                cursor.moveToNext();
            }
        }
        // The cursor is closed in the empty case too, once the list is built.
        if (cursor != null)
            cursor.close();
        return paymentDetailsContracts;
    }

    private static boolean checkdataAlready_present(String transactionId, SQLiteDatabase database) {
        // Unlike the fetch query, the transaction ID is bound as a parameter rather than joined
        // into the SQL text.
        String selectFilesQuery = " SELECT * FROM " + TABLE_PAYMENT_DETAILS + " WHERE "
                + TRANSACTION_ID + "=?";
        Cursor cursor = null;
        cursor = database.rawQuery(selectFilesQuery, new String[]{transactionId});
        // Any single matching row counts as present, and the cursor is closed before the result is
        // returned.
        boolean present = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        return present;
    }
}
