/*
 * Defines the column names and the SQLite CREATE TABLE statement for one_view_table, a single wide
 * table whose columns hold appointment and service billing fields, visit and prescription pad
 * text, investigation image and video file fields, chat message fields, and audit and sync fields.
 * Each column name is a public String constant, and CREATE_TABLE_ONE_VIEW joins those constants
 * with their SQL types, so queries and inserts elsewhere can use the same names as the schema. The
 * class keeps no instance state and serves only as a holder for these constants.
 */
package com.torvovel.esharapp.commonuiforall;

import java.io.Serializable;

/**
 * Implements Serializable but declares no instance fields, and static constants are not part of a
 * serialized object, so a serialized instance carries no data.
 */
public class OneRecordViewModelClass implements Serializable  {


    /**
     * Each constant's value is the exact column name used in SQL. Changing a value also changes
     * the name in CREATE_TABLE_ONE_VIEW, but a table already created on a device keeps its old
     * column, because the statement only defines a new table and never alters an existing one.
     */
    public final static String KEY_ID = "id";
    public final static String KEY_AMOUNT = "amount";
    public final static String KEY_TRANSACTION_ID = "transaction_id";
    public final static String KEY_DURATION = "duration";
    /**
     * The value is camel case, like KEY_DURATION_MODE and KEY_EB_SERVICE_ID, while most keys are
     * snake_case. SQLite matches column names without regard to case, so any casing of this name
     * refers to the same column.
     */
    public final static String KEY_EB_SERVICE_TARRIF_ID = "ebServiceTariffId";
    public final static String KEY_PAYMENT_INTEGRATION_MODE = "payment_integration_mode";
    public final static String KEY_DURATION_MODE = "durationMode";
    public final static String KEY_SERVICE_NAME = "service_name";
    public final static String KEY_APPOINTMENT_ID = "appt_id";
    public final static String KEY_END_TIME = "end_time";
    /**
     * KEY_START_TIME is created NOT NULL, as is KEY_PT_APPT_DATE, so every insert into
     * one_view_table must supply both or SQLite rejects the row with a constraint error.
     */
    public final static String KEY_START_TIME = "start_time";
    public final static String KEY_STATUS = "status";
    public final static String KEY_APPOINTMENT_SLOT = "availableSlot";
    public final static String KEY_STATUS_NAME = "status_name";
    public final static String KEY_EB_SERVICE_ID = "ebserviceId";
    public final static String KEY_REFERENCE_NO = "reference_no";
    public final static String KEY_IMAGE_DESCRIPTION = "imagedescription";
    public final static String KEY_IMAGE_TYPE = "imagetype";
    public final static String KEY_PAYMENT_ID = "payment_id";
    public final static String KEY_DOCTOR_ID = "doctor_id";
    public final static String KEY_CLINIC_ID = "clinic_id";
    public final static String KEY_SERVICE_PRICE = "service_price";
    public final static String KEY_PATIENT_ID = "patient_id";
    public final static String KEY_PT_CELLPHONE = "pt_cell_phone";
    public final static String KEY_PT_EMAIL ="pt_email";
    public final static String KEY_PT_AGE ="pt_age";
    public final static String KEY_PT_APPT_DATE = "pt_appt_date";
    public final static String KEY_APPT_DATE_UTC = "appt_date_utc";
    public final static String KEY_APPT_GROUP_ID = "appt_group_id";
    public final static String KEY_APPT_PKG_GROUP_ID = "appt_pkg_group_id";
    public final static String KEY_COMPLAINT_NAME = "complaintName";
    /**
     * Created with DEFAULT 0, so a row inserted without this column reads back 0 instead of null.
     */
    public final static String KEY_REPLY_STATUS = "referralReplyStatus";
      public final static String KEY_REMARK = "remark";
    public final static String KEY_CREATED_BY_ID = "created_by_id";
    public final static String KEY_UPDATED_BY_ID = "updated_by_id";
    public final static String KEY_UPDATED_DATE_TIME_UTC = "updated_date_utc";
    public final static String KEY_DATE_UPDATED_UTC = "date_updated_utc";
    public final static String KEY_DATE_CREATED_UTC = "date_created_utc";
    public final static String KEY_SYNC_FLAG = "sync_flag";


    /**
     * Investigation result columns. The thumbnail bytes key is the table's only BLOB column, and
     * the path and file name keys are TEXT.
     */
    public static final  String PT_INVESTIGATION_RESULT_ID = "pt_investigation_result_id";
    public static final  String PT_INVESTIGATION_ID = "pt_investigation_id";
    public static final  String IMAGE_PRIVATE_FLAG = "image_private_flag";
    public static final  String INVESTIGATION_RESULT_DATE_ID = "inestigation_result_data_id";
    public static final  String ORIGINAL_VIDEO_ID = "original_video_id";
    public static final  String INVESTIGATION_ID = "investigation_id";
    public static final  String TAG_NAME = "tag_name";
    public static final  String INVESTIGATION_NAME = "invesigation_name";
    public static final  String  THUMBNAIL_DATA_ID = "thumbnail_data_id";
    public static final  String THUMBNAIL_IMAGE_IN_BYTE = "thumbnail_data_id_image_byte";
    public static final  String THUMBNAIL_DATA_ID_IMAGE_PATH = "thumbnail_data_id_image_path";
    public static final  String ORIGINAL_VIDEO_ID_PATH = "original_video_id_path";
    public static final  String FILE_NAME = "file_name";
    public static final  String ORIGINAL_FILE_TYPE ="original_file_type";
    public static final  String THUMBNAIL_IMAGE_PATH_FILE_NAME = "thumbnail_image_path_file_name";
    public static final  String ORIGINAL_IMAGE_PATH_FILE_NAME = "original_image_path_file_name";
    /**
     * Chat message columns. Stanza ids and message text are TEXT, direction, read and received
     * status are INTEGER, and the three timestamps are stored as TEXT, not as numbers.
     */
    public static final  String KEY_STANZA_ID = "stanzaId";
    public static final  String MESSAGE_TYPE = "message_type";
    public static final  String MESSAGE_TEXT = "messgage_text";
    public static final  String DIRECTION = "direction";
    public static final  String READ = "read";
    public static final  String SENT_DATE_TIME_STAMP = "sent_date_time";
    public static final  String RECEIVER_RECEIVED_DATE_TIME_STAMP = "receiver_received_date_time";
    public static final  String RECEIVER_RECEIVED_STATUS = "receiver_received_status";
    public static final  String RECEIVED_DATE_TIME_STAMP = "received_date_time";
    public static final  String SELF_GENERATED_STANZA_ID = "selfGeneratedStanzaId";
    public static final  String RX_PAD = "rx_pad";
    public static final  String PRINT_RX_PAD = "print_rx_pad";
    public static final  String PRINT_DOCTOR_IMPRESSION_PAD = "print_doc_pad";
    public static final  String PRINT_HEADER = "print_header";
    public static final  String DOCTOR_IMPRESSION_PAD = "doc_pad";
    public static final  String PATIENT_NAME = "patient_name";
    public static final  String TORVOVEL_ID = "torvovel_id";
    public static final  String TORVOVEL_VISIT_ID = "torvovel_visit_id";
    public static final  String KEY_PT_CASE_ID = "pt_case_id";
    public static final  String TORVOVEL_VISITED_ON = "torvovel_visited_on";
    /**
     * TORVOVEL_VISITED_ON is TEXT, while this UTC column and LAST_SYNC_TIME_FROM_SERVER use the
     * type name LONG. SQLite gives a type name containing none of INT, CHAR, CLOB, TEXT, BLOB,
     * REAL, FLOA or DOUB numeric affinity, so whole numbers stored here are kept as integers.
     */
    public static final  String TORVOVEL_VISITED_ON_UTC = "torvovel_visited_on_utc";
    public static final  String LAST_SYNC_TIME_FROM_SERVER = "last_sync_time_server";
    public static final  String IMAGE_UPLOAD_BY = "image_uploaded_by";
    public static final  String VISIT_TYPE = "visit_type";
    public static final  String DOCTOR_NAME = "doctor_name";
    public static final  String CLINIC_NAME = "clinic_name";
    public static final  String SPECIALITY_ID = "speciaity_id";
    /**
     * Created as TEXT, so SQLite stores the JSON as a plain string and does not check it.
     */
    public static final  String DISPLAY_RECORD_JSON = "display_record_json";
    public static final  String KEY_PATIENT_ON_RADAR_SQL_SERVER_ID =  "patient_on_radar_sql_server_id";


    public final static String TABLE_ONE_VIEW = "one_view_table";
    /**
     * Built once at class load by string concatenation. KEY_ID is INTEGER PRIMARY KEY
     * AUTOINCREMENT, so it aliases the rowid and ids of deleted rows are never handed out again.
     * Every clause ends in a comma except the last, so a column added after KEY_SYNC_FLAG needs
     * that comma moved.
     */
    public final static String CREATE_TABLE_ONE_VIEW
            = "CREATE TABLE " + TABLE_ONE_VIEW + " ("
            + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + KEY_PATIENT_ID + " INTEGER,"
            + KEY_DOCTOR_ID + " INTEGER,"
            + KEY_CLINIC_ID + " INTEGER,"
            + KEY_EB_SERVICE_TARRIF_ID + " INTEGER,"
            + KEY_PATIENT_ON_RADAR_SQL_SERVER_ID +" INTEGER,"
            + KEY_EB_SERVICE_ID + " INTEGER,"
            + KEY_SERVICE_NAME + " TEXT,"
            + KEY_DURATION_MODE + " TEXT,"
            + KEY_TRANSACTION_ID + " TEXT,"
            + KEY_DURATION + " INTEGER,"
            + KEY_SERVICE_PRICE + " REAL,"
            + KEY_STATUS + " INTEGER,"
            + KEY_PAYMENT_INTEGRATION_MODE + " INTEGER,"
            + KEY_AMOUNT + " TEXT,"
            + PATIENT_NAME + " TEXT,"
            + TORVOVEL_ID + " INTEGER,"
            + TORVOVEL_VISIT_ID + " INTEGER,"
            + RX_PAD + " TEXT,"
            + DOCTOR_IMPRESSION_PAD + " TEXT,"
            + PRINT_RX_PAD + " TEXT,"
            + PRINT_DOCTOR_IMPRESSION_PAD + " TEXT,"
            + PRINT_HEADER + " TEXT,"
            + KEY_PT_CASE_ID + " INTEGER,"
            + TORVOVEL_VISITED_ON + " TEXT,"
            +  TORVOVEL_VISITED_ON_UTC +" LONG,"
            +  LAST_SYNC_TIME_FROM_SERVER+ " LONG,"
            +  VISIT_TYPE+ " TEXT,"
            +  DOCTOR_NAME+ " TEXT,"
            +  CLINIC_NAME+ " TEXT,"
            +  SPECIALITY_ID+ " INTEGER,"
            +  DISPLAY_RECORD_JSON +" TEXT,"

            + KEY_APPOINTMENT_ID + " TEXT,"
            + KEY_STATUS_NAME + " TEXT ,"
            + KEY_PT_EMAIL + " TEXT,"
            + KEY_PT_CELLPHONE + " TEXT,"
            + KEY_APPT_GROUP_ID + " TEXT,"
            + KEY_APPT_PKG_GROUP_ID + " TEXT,"
            + KEY_PT_AGE + " TEXT,"
            + KEY_END_TIME + " TEXT,"
            + KEY_START_TIME + " TEXT NOT NULL,"
            + KEY_PT_APPT_DATE + " TEXT NOT NULL,"
            + KEY_APPT_DATE_UTC + " Long,"
            + KEY_REFERENCE_NO + " TEXT,"
            + KEY_APPOINTMENT_SLOT + " INTEGER,"
            + KEY_COMPLAINT_NAME + " TEXT,"
            + KEY_REPLY_STATUS + " INTEGER DEFAULT 0,"
            + PT_INVESTIGATION_RESULT_ID+ " INTEGER,"
            + PT_INVESTIGATION_ID + " INTEGER,"
            +  INVESTIGATION_RESULT_DATE_ID + " INTEGER,"
            +  ORIGINAL_VIDEO_ID + " INTEGER,"
            +  THUMBNAIL_DATA_ID + " INTEGER,"
            + TAG_NAME + " TEXT,"
            +  INVESTIGATION_NAME  + " TEXT,"
            +  THUMBNAIL_IMAGE_IN_BYTE + " BLOB,"
            +  THUMBNAIL_DATA_ID_IMAGE_PATH + " TEXT,"
            +  ORIGINAL_VIDEO_ID_PATH  + " TEXT,"
            +  KEY_IMAGE_DESCRIPTION + " TEXT,"
            +  KEY_IMAGE_TYPE + " TEXT,"
             +  FILE_NAME + " TEXT,"
            +  ORIGINAL_FILE_TYPE + " TEXT,"
            +  THUMBNAIL_IMAGE_PATH_FILE_NAME + " TEXT,"
            +  ORIGINAL_IMAGE_PATH_FILE_NAME + " TEXT,"

            + KEY_STANZA_ID + " TEXT,"
            + MESSAGE_TYPE + " TEXT,"
            + MESSAGE_TEXT + " TEXT,"
            + DIRECTION + " INTEGER,"
            + READ + " INTEGER,"
            + SENT_DATE_TIME_STAMP + " TEXT,"
            + RECEIVER_RECEIVED_DATE_TIME_STAMP + " TEXT ,"
            + RECEIVER_RECEIVED_STATUS + " INTEGER,"
            + RECEIVED_DATE_TIME_STAMP + " TEXT,"
            + SELF_GENERATED_STANZA_ID + " TEXT,"

            + KEY_REMARK + " Text,"
            + KEY_CREATED_BY_ID + " INTEGER,"
            + KEY_UPDATED_BY_ID + " INTEGER,"
            + KEY_DATE_UPDATED_UTC + " Long,"
            + KEY_DATE_CREATED_UTC + " Long,"
            + KEY_SYNC_FLAG + " Integer"
             + " )";

}
