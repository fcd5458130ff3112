/*
 * Moves the app's SQLite schema forward one version at a time through static methods. Each method
 * takes an open SQLiteDatabase and runs fixed DDL: mostly ALTER TABLE ... ADD strings kept as
 * private constants at the end of the class, plus inline CREATE TABLE text and CREATE strings held
 * by entity classes such as DietPlanEntity and PtVitals. The methods share no fields; the schema
 * on disk is what links them, so a caller has to run them in ascending version order on the same
 * handle. Only upgradeFromVersion243to244 does more than DDL, asking PatientEntity about stored
 * rows before updating them.
 */
package com.torvovel.esharapp.utils;

import android.database.sqlite.SQLiteDatabase;

import com.torvovel.esharapp.entity.DietPlanEntity;
import com.torvovel.esharapp.entity.DoctorSearchFilterEntity;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.entity.PaymentDetailsContract;
import com.torvovel.esharapp.entity.PtVitals;
import com.torvovel.esharapp.entity.selfTriaging.TempCardData;

/**
 * Each method moves the schema one version step by running raw SQL on the handle it is given.
 * Steps assume the earlier ones have already run, since later steps alter, drop or clear tables
 * made by earlier ones. For example, diet_combo is created in upgradeFromVersion236to237, dropped
 * in upgradeFromVersion237to238 and altered in upgradeFromVersion240to241 and
 * upgradeFromVersion242to243. Nothing here catches exceptions, so a failing statement throws
 * SQLException out of its step and the statements after it in that step do not run. CREATE TABLE
 * here has no IF NOT EXISTS except for kn_complaint, and SQLite rejects ADD for a column that
 * already exists. A step run
 * twice, or on a schema that already has its table or column, therefore throws. SQLite's ADD
 * COLUMN cannot add a PRIMARY KEY or UNIQUE column, and NOT NULL needs a non-null DEFAULT. Rows
 * that already exist read the DEFAULT, or NULL when there is none.
 */
public class DBUpgradeMethods {

    /**
     * Needs kn_complaint to exist already, or each ADD throws on a missing table. The CREATE TABLE
     * IF NOT EXISTS for kn_complaint in upgradeFromVersion244to245 runs much later and its column
     * list has none of these three columns. Rows stored before this step read NULL in gender, age
     * and categoryLanguageOptions, since none of them has a DEFAULT.
     */
    public static void upgradeFromVersion101to102(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_TABLE_KN_COMPLAINT_STRING_ADD_GENDER);
        db.execSQL(ALTER_TABLE_TABLE_KN_COMPLAINT_STRING_ADD_AGE);
        db.execSQL(ALTER_TABLE_TABLE_KN_COMPLAINT_STRING_CATEGORYLANGUAGEOPTIONS);
    }

    /**
     * seqInEshar is added with DEFAULT 0, so every kn_complaint row stored before this step reads
     * 0 rather than NULL.
     */
    public static void upgradeFromVersion102to103(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_TABLE_KN_COMPLAINT_STRING_SEQUENCE_IN_ESHAR);
    }

    /**
     * Both columns go onto pt_investigation_results without a DEFAULT, so older rows read NULL.
     * The same table gains investigation_id, last_sync_time_server, doctorId, clinicId and
     * image_status in later steps, and each of those assumes these two are already present only in
     * the sense that the table must exist.
     */
    public static void upgradeFromVersion220TO221(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_PT_INVESTIGATION_RESULT__ADD_IMAGE_UPLOAD_BY);
        db.execSQL(ALTER_TABLE_PT_INVESTIGATION_RESULT__ADD_IMAGE_PRIVATE_FLAG);
    }

    /**
     * patient_sharing_code is a TEXT column with no DEFAULT, so every patient row saved before
     * this step reads NULL there until it is written.
     */
    public static void upgradeFromVersion221TO222(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_PATIENT_ADD_PATIENT_SHARING_CODE);
    }

    /**
     * Runs eleven ADDs on patient_on_radar_entity and then one on doctor, in this order. If any of
     * them throws, the rest are skipped, including the doctor change. service_price and duration
     * are declared DOUBLE, which SQLite gives REAL affinity, and subscription_end_date_utc is
     * declared LONG, which SQLite gives NUMERIC affinity.
     */
    public static void upgradeFromVersion222TO223(SQLiteDatabase db) {

        db.execSQL(ALTER_TABLE_MESSAGE_STATUS_ADD_PATIENT_RADAR_ENTITY);
        db.execSQL(ALTER_TABLE_SERVICE_ID_ADD_PATIENT_RADAR_ENTITY);
        db.execSQL(ALTER_TABLE_SERVICE_PRICE_ADD_PATIENT_RADAR_ENTITY);
        db.execSQL(ALTER_TABLE_EB_SERVICE_TERRIF_ID_ADD_PATIENT_RADAR_ENTITY);
        db.execSQL(ALTER_TABLE_DURATION_ADD_PATIENT_RADAR_ENTITY);
        db.execSQL(ALTER_TABLE_RADAR_CLINIC_NAME_ADD_PATIENT_RADAR_ENTITY);
        db.execSQL(ALTER_TABLE_RADAR_CLINIC_ORG_NAME_ADD_PATIENT_RADAR_ENTITY);
        db.execSQL(ALTER_TABLE_COUNT_NAME_ADD_PATIENT_RADAR_ENTITY);
        db.execSQL(ALTER_TABLE_PAYMENT_DONE_ADD_PATIENT_RADAR_ENTITY);
        db.execSQL(ALTER_TABLE_SUBSCRIPTION_END_DATE_UTC_ADD_PATIENT_RADAR_ENTITY);
        db.execSQL(ALTER_TABLE_SUBSCRIPTION_END_DATE_ADD_PATIENT_RADAR_ENTITY);
        // This ADD targets the doctor table, not patient_on_radar_entity, so a schema without a
        // doctor table fails here after the eleven radar columns above are already in place.
        db.execSQL(ALTER_TABLE_IMAGE_FIELD_ADD_DOCTOR );

    }

    /**
     * Columns are appended in the order these calls run, not the order the constants are declared.
     * After this step, country sits between financial_responsiblity_party_name and
     * financial_contact in patient. All eight patient columns have no DEFAULT and read NULL on
     * older rows.
     */
    public static void upgradeFromVersion223TO224(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_PATIENT_ADD_Key_UIDA_Type);
        db.execSQL(ALTER_TABLE_PATIENT_ADD_Key_UIDA_Value);
        db.execSQL(ALTER_TABLE_PATIENT_ADD_Key_Emergency_Contact_Name);
        db.execSQL(ALTER_TABLE_PATIENT_ADD_Key_Emergency_Contact);
        db.execSQL(ALTER_TABLE_PATIENT_ADD_Key_Financial_Responsiblity_Party_Name);
        db.execSQL(ALTER_TABLE_PATIENT_ADD_Key_Country );
        db.execSQL(ALTER_TABLE_PATIENT_ADD_Key_Financial_Contact);
        db.execSQL(ALTER_TABLE_PATIENT_ADD_Key_SYNC_PATIENT);
        // Although it sits among the patient changes, this adds disclaimer_status to
        // patient_on_radar_entity. With DEFAULT 0, every radar row that already exists reads 0.
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR);
    }

    /**
     * The four chat_messages_patient columns are added before the CREATE below. A CREATE failure
     * therefore leaves the chat columns in place, and a rerun of this step then throws on the
     * first duplicate column.
     */
    public static void upgradeFromVersion224TO225(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_CHAT_MESSAGES_THUMBNAIL);
        db.execSQL(ALTER_TABLE_CHAT_MESSAGES_ORIGNAL);
        db.execSQL(ALTER_TABLE_CHAT_MESSAGES_THUMBNAIL_BYTE);
        db.execSQL(ALTER_TABLE_CHAT_MESSAGES_MEDIA_TYPE);

        // created_on is declared LONG, which SQLite gives NUMERIC affinity, so a Java long
        // timestamp bound to it is stored as an integer. Later steps add radarEndDateUtc,
        // radarStartDateUtc, radarDuration, radarDurationMode and monitoringCondition to this same
        // table, so it has to exist before upgradeFromVersion240to241 runs.
        db.execSQL("CREATE TABLE dr_pt_self_monitoring(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,patient_id INTEGER ,doctor_id INTEGER ,visit_id INTEGER ,json_string TEXT ,created_by TEXT,updated_by TEXT,status INTEGER ,created_on LONG ,updated_on LONG monitoringCondition TEXT,created_by_id INTEGER,created_by_name TEXT)");
    }

    public static void upgradeFromVersion225TO226(SQLiteDatabase db) {

        // The \t between _id and its type is plain whitespace to SQLite. result_xml through
        // result_creation_datetime have TEXT affinity. investigationID, image_name,
        // thumbnail_in_byte and read_status are added by later steps.
        db.execSQL("CREATE TABLE patient_lab_result(_id\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,pt_lab_order_id INTEGER ,pt_lab_report_id INTEGER ,pt_lab_order_pdf_upload_results_id INTEGER ,result_xml TEXT ,pdf_thumbnail_id TEXT ,pdf_original_id TEXT ,patient_card_number TEXT ,patient_id INTEGER ,doctor_id INTEGER,doctor_name TEXT ,lab_id INTEGER ,lab_name TEXT ,clinic_id INTEGER ,clinic_name TEXT ,created_by_id INTEGER ,created_by_name TEXT ,result_creation_datetime TEXT ,pdf_file_name TEXT ,last_sync_time LONG,result_creation_datetime_utc LONG)");
    }

    /**
     * Adds investigation_id to pt_investigation_results. The patient_lab_result counterpart,
     * investigationID, is added separately in upgradeFromVersion230TO231.
     */
    public static void upgradeFromVersion226TO227(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_PT_INVESTIGATION_RESULT_ADD_INVESTIGATION_ID);
    }

    /**
     * pt_visit gains remark here, display_record_json in upgradeFromVersion249to250 and status in
     * upgradeFromVersion260to261. All three have no DEFAULT.
     */
    public static void upgradeFromVersion227TO228(SQLiteDatabase db) {

        db.execSQL(ALTER_TABLE_PT_VISIT_TABLET_ADD_REMARK);
    }

    /**
     * last_sync_time_server is declared LONG, so SQLite gives it NUMERIC affinity. A value like
     * 1700 bound as text is stored as the integer 1700. Older rows read NULL.
     */
    public static void upgradeFromVersion228TO229(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_PT_INVESTIGATION_RESULT_ADD_LAST_SYN_TIME);
    }

    /**
     * Creates two tables and then alters the second one at once. pt_visit_referral is empty when
     * the ADD runs, so torvovel_visit_id simply becomes its last column. A failure in the first
     * CREATE stops both of the later statements.
     */
    public static void upgradeFromVersion229TO230(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE sharing(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,pt_sqlite_server_id INTEGER,pt_sqlite_local_id INTEGER,pt_torvovel_id INTEGER,torvovel_visit_id INTEGER ,pt_sharing_json TEXT ,status INTEGER,referred_doctor_id TEXT)");
        db.execSQL("CREATE TABLE pt_visit_referral(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,ptvisit_primary_key INTEGER,patient_sqlite_id INTEGER,referred_by_doctor_id INTEGER,referred_by_doctor_name TEXT,referred_by_clinic_id INTEGER,referred_by_clinic_name TEXT,referred_to_doctor_id INTEGER,referred_to_doctor_name TEXT,referred_to_clinic_id INTEGER,referred_to_clinic_name TEXT,reference_type TEXT,visit_mode TEXT,created_by_id INTEGER,created_by_name TEXT)");
        db.execSQL(ALTER_TABLE_PT_VISIT_REFERRAL);
    }

    /**
     * Needs patient_lab_result from upgradeFromVersion225TO226. investigationID has no DEFAULT, so
     * lab results stored before this step read NULL in it.
     */
    public static void upgradeFromVersion230TO231(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_LAB_RESULT_ADD_INVESTIGATION_ID);
    }

    /**
     * Creates four immunization tables in a fixed order. pt_immunization keeps both _status as
     * TEXT and int_status as INTEGER. Its dates (given_date, exp_date, date_created, date_updated)
     * are TEXT. evm_immunization_standard_schedule gets schedule_value_in_week with DEFAULT 0.
     * upgradeFromVersion259to260 drops this table, recreates it and empties the other three.
     */
    public static void upgradeFromVersion231TO232(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE evm_immunization_vaccine(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,torvovel_vaccine_id INTEGER,vaccine_id INTEGER,vaccine_name TEXT,vaccine_short_form TEXT,date_updated TEXT,date_created TEXT,_status INTEGER,owner_id INTEGER)");
        db.execSQL("CREATE TABLE evm_immunization_standard_schedule(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,vaccine_name TEXT,min_schedule_age INTEGER,max_schedule_age INTEGER,age_unit TEXT,schedule_name TEXT,_dose TEXT,owner_id INTEGER,schedule_value_in_week INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE evm_vaccination_schedule(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,vaccine_name TEXT,min_schedule_age INTEGER,max_schedule_age INTEGER,age_unit TEXT,schedule_name TEXT,_dose TEXT)");
        db.execSQL("CREATE TABLE pt_immunization(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,vaccine_name TEXT,age_unit TEXT,schedule_name TEXT,_dose TEXT,pt_sqlLite_id INTEGER,pt_age_wrt_age_unit INTEGER,given_by TEXT,given_date TEXT,_status TEXT,_notes TEXT,date_created TEXT,date_updated TEXT,updated_by_name TEXT,manufacturer_name TEXT,lot_no TEXT,exp_date TEXT,site_name TEXT,pt_exact_age TEXT,int_status INTEGER )");

    }

    /**
     * image_name is declared STRING. SQLite's affinity rules give that NUMERIC, not TEXT, so an
     * inserted "12" is stored as the integer 12, while "scan.png" stays text. thumbnail_in_byte is
     * BLOB, so stored bytes are kept as given.
     */
    public static void upgradeFromVersion232TO233(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_LAB_RESULT_ADD_IMAGE_NAME);
        db.execSQL(ALTER_TABLE_LAB_RESULT_ADD_THUMBNAIL);
    }


    /**
     * Adds fifteen columns to patient_on_radar_entity, all without DEFAULT.
     * doctor_speciality_todisplay runs third, so it lands right after doctor_speciality even
     * though its constant is declared after msg_time. doctor_image is BLOB and msg_time is LONG,
     * which gives NUMERIC affinity.
     */
    public static void upgradeFromVersion233to234(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ADD_DEGREE);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ADD_SPECIALITY);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ADD_SPECIALITY_TODISPLAY);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ADD_ADDRESS);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ADD_CITY);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ADD_STATE);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ADD_COUNTRY);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ADD_EMAIL);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ADD_SEX);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ADD_CELLPHONE);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ADD_DOB);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ADD_IMAGE);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ADD_USERNAME);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ADD_PASSWORD);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ADD_MSG_TIME);
    }

    /**
     * pt_monitor_response gets remark here and type_of_meal in upgradeFromVersion236to237. Both
     * are TEXT with no DEFAULT.
     */
    public static void upgradeFromVersion234to235(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_PT_MONITOR_RESPONSE_ADD_REMARK);
    }

    /**
     * date_updated and date_created use the type name Long, which is case-insensitive to SQLite
     * and gives NUMERIC affinity. service_price and payment_amount are REAL.
     * upgradeFromVersion256to257 later adds payment_id and appt_id to this table.
     */
    public static void upgradeFromVersion235to236(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE pt_radar_payment(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,date_updated Long,date_created Long,ebServiceTariffId INTEGER,patient_on_radar_sql_server_id INTEGER,ebserviceId INTEGER,service_name TEXT,durationMode TEXT,referenceNo TEXT,duration INTEGER,service_price REAL,status INTEGER,payment_integration_mode INTEGER,sql_server_patient_id INTEGER,sql_server_doctor_id INTEGER,payment_amount REAL,created_by_id INTEGER,created_by_name TEXT)");
    }

    /**
     * Runs four statements in order: an ADD on pt_monitor_response, the pt_diet_preference CREATE,
     * the diet_combo CREATE from DietPlanEntity, and the patient_taken_meal CREATE from
     * PatientSelectedDiet. In pt_diet_preference, patient_id, patient_name and status are NOT
     * NULL, so inserts that leave any of them out fail with a constraint error.
     */
    public static void upgradeFromVersion236to237(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_PT_MONITOR_RESPONSE_ADD_TYPE_OF_MEAL);
        db.execSQL("CREATE TABLE pt_diet_preference ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,patient_id INTEGER NOT NULL,patient_name TEXT NOT NULL,veg INTEGER,egg INTEGER,fish INTEGER,seefood INTEGER,chicken INTEGER,goat INTEGER,lamb INTEGER,pork INTEGER,beef INTEGER,other INTEGER,primary_cuisine INTEGER,fat INTEGER,protien INTEGER,carbohydrates INTEGER,low_salt INTEGER,json Text,status INTEGER NOT NULL,remark Text,date_created Text,created_date_utc Long,date_updated Text,date_updated_utc Long,created_by_id INTEGER,created_by_name TEXT)");
        db.execSQL(DietPlanEntity.CREATED_TABLE_DIET_COMBO);
        db.execSQL(PatientSelectedDiet.CREATED_TABLE_PATIENT_TAKEN_MEAL);
    }

    /**
     * DROP TABLE has no IF EXISTS here, so it throws when diet_combo is absent, and the
     * replacement CREATE then never runs. When it succeeds, every diet_combo row is discarded. The
     * table comes back from CREATED_TABLE_DIET_COMBO_1, which is the definition that
     * upgradeFromVersion240to241 and upgradeFromVersion242to243 alter.
     */
    public static void upgradeFromVersion237to238(SQLiteDatabase db) {
        db.execSQL("DROP TABLE diet_combo");
        db.execSQL(DietPlanEntity.CREATED_TABLE_DIET_COMBO_1);
    }

    /**
     * Adds six TEXT nutrient columns to patient_taken_meal, the table created in
     * upgradeFromVersion236to237. Meals stored earlier read NULL in all six.
     */
    public static void upgradeFromVersion238to239(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_PT_DIET_TAKEN_PROTIEN);
        db.execSQL(ALTER_TABLE_PT_DIET_TAKEN_CARB);
        db.execSQL(ALTER_TABLE_PT_DIET_TAKEN_FAT);
        db.execSQL(ALTER_TABLE_PT_DIET_TAKEN_SALT);
        db.execSQL(ALTER_TABLE_PT_DIET_TAKEN_SUGAR);
        db.execSQL(ALTER_TABLE_PT_DIET_TAKEN_OTHER);
    }

    /**
     * main_cuisine_id is NOT NULL with no DEFAULT, so an insert into cuisine that omits it fails.
     * sub_cuisine_id may be left NULL.
     */
    public static void upgradeFromVersion239to240(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cuisine ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,main_cuisine_id INTEGER NOT NULL,main_cuisine_name Text,sub_cuisine_id INTEGER,sub_cuisine_name Text,created_by_id INTEGER,created_by_name TEXT)");
    }

    /**
     * Runs five ADDs on patient_on_radar_entity, then one on dr_pt_self_monitoring, then one on
     * diet_combo. sync_status and radarEndDate default to 0. radarDuration is TEXT here, while
     * dr_pt_self_monitoring later gets an INTEGER radarDuration. diet_combo must already have its
     * upgradeFromVersion237to238 form.
     */
    public static void upgradeFromVersion240to241(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_DELETE_STATUS);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_RADAR_DURATION);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_RADAR_DURATION_MODE);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_RADAR_END_DATE);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_KEY_HIDE_DOCTOR_STATUS);
        db.execSQL(ALTER_TABLE_DR_PT_SELFMONITORING_CONDITION);
        db.execSQL(ALTER_TABLE_DIET_PLAN_ENTITY);
    }

    /**
     * patient_taken_meal rows saved before this step read 0 in server_id. The new pt_workout table
     * gives display_status a DEFAULT of 1, so a workout inserted without that column reads 1.
     * upgradeFromVersion245to246 later adds mets.
     */
    public static void upgradeFromVersion241to242(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_SAVE_PLAN_ENTITY);
        db.execSQL("CREATE TABLE pt_workout (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,excercise_name TEXT,workout_category TEXT,display_status INTEGER DEFAULT 1,workout_category_condition TEXT,created_by_id INTEGER,created_by_name TEXT)");
    }

    /**
     * All four columns go onto diet_combo. custom_meal_flag and server_id read 0 on older rows,
     * while patient_id and remark read NULL. patient_id is TEXT here, unlike the INTEGER patient
     * ids used elsewhere in this class.
     */
    public static void upgradeFromVersion242to243(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_DIET_PLAN_CUSTOM_MEAL_FLAG);
        db.execSQL(ALTER_TABLE_DIET_PLAN_PATIENT_ID);
        db.execSQL(ALTER_TABLE_DIET_PLAN_REMARK);
        db.execSQL(ALTER_TABLE_DIET_PLAN_SERVER_ID);
    }

    /**
     * Adds seven patient columns and one chat_messages_patient column. primary_login, remove_flag
     * and selected default to 0, so every existing patient starts with all three at 0. The other
     * five columns read NULL on older rows.
     */
    public static void upgradeFromVersion243to244(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_PATIENT_PINCODE);
        db.execSQL(ALTER_TABLE_PATIENT_PRIMARY_LOGIN);
        db.execSQL(ALTER_TABLE_PATIENT_PASSCODE);
        db.execSQL(ALTER_TABLE_PATIENT_PASSWORD);
        db.execSQL(ALTER_TABLE_PATIENT_REMOVE);
        db.execSQL(ALTER_TABLE_PATIENT_RELATION);
        db.execSQL(ALTER_TABLE_CHAT_PATIENT_ID);
        db.execSQL(ALTER_TABLE_PATIENT_SELECTED);



        // Runs only after all eight ADDs above have succeeded, so both PatientEntity calls see the
        // patient table with its new columns. When isPatientExistLocalSqliteId returns false, no
        // row is changed and the step ends with only the schema changes.
        if (PatientEntity.isPatientExistLocalSqliteId(db)) {
            PatientEntity.updatePrimaryPatient(db);
        }
    }

    /**
     * IF NOT EXISTS lets this step pass when kn_complaint is already present, as it has to be for
     * upgradeFromVersion101to102 to have run. In that case the existing table keeps its own
     * columns and none of the ones listed here are added. kn_questionnaire and kn_referral use
     * plain CREATE TABLE, so they must not exist yet.
     */
    public static void upgradeFromVersion244to245(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS kn_complaint(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,date_updated TEXT,date_created TEXT,complaint_area_id INTEGER,specialist_id INTEGER,complaint_text TEXT,status TEXT,doctor_id INTEGER,complaint_id INTEGER,laterality_options TEXT,category_name TEXT,hindi_in_complaint TEXT,print_visit_flag INTEGER,print_complaint_text TEXT,created_by_id INTEGER,created_by_name TEXT)");
        db.execSQL("CREATE TABLE kn_questionnaire(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,complaint_name TEXT,sequence_id INTEGER,question TEXT,question_options_xml TEXT,next_action_xml TEXT,ask_next_question INTEGER,emergency TEXT,date_created TEXT,status INTEGER,created_by_id INTEGER,created_by_name TEXT)");
        db.execSQL("CREATE TABLE kn_referral(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,date_updated TEXT,date_created TEXT,referral_name TEXT,category_name TEXT,category_id INTEGER,referral_id INTEGER,doctor_id INTEGER,print_value TEXT,referral_option TEXT,clinic_org_name TEXT,doctor_fee INTEGER,waiting_Time TEXT,clinic_logo TEXT,tmo_default_doctor_sql_server_id INTEGER,parent_id INTEGER,image_id blob,referring_frequency INTEGER default 0,imaging_status INTEGER,created_by_id INTEGER,created_by_name TEXT)");
    }

    /**
     * Needs pt_workout from upgradeFromVersion241to242. mets is TEXT with no DEFAULT, so the
     * workouts already stored read NULL.
     */
    public static void upgradeFromVersion245to246(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_WORKOUT_METS);
    }

    /**
     * radarEndDateUtc is declared LONG, so it has NUMERIC affinity, and dr_pt_self_monitoring rows
     * stored earlier read NULL in it.
     */
    public static void upgradeFromVersion247to248(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_DR_PT_SELF_MONITOR_EXPIRY_DATE);
    }

    /**
     * Alters patient_lab_result, so the table has to exist from upgradeFromVersion225TO226 onward.
     */
    public static void upgradeFromVersion248to249(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_LAB_ORDER_READ_STATUS);
    }

    /**
     * display_record_json is TEXT with no DEFAULT, so visits stored before this step read NULL
     * there.
     */
    public static void upgradeFromVersion249to250(SQLiteDatabase db) {
        db.execSQL(ALTER_PT_VISIT_TABLE_ADD_DISPLAY_RECORD_JSON);
    }

    /**
     * pt_help_detail names its key _ID, unlike the _id and id keys elsewhere; column names are
     * case-insensitive in SQLite. The three dr_pt_self_monitoring ADDs follow the radar ADD.
     * radarDuration defaults to 0, while radarStartDateUtc and radarDurationMode read NULL on
     * older rows.
     */
    public static void upgradeFromVersion250to251(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE pt_help_detail (_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,serverrowId INTEGER,url TEXT,url_type TEXT,subject TEXT,syncDateTime LONG)");
        db.execSQL(ALTER_PATIENT_RADAR_ENTITY_PAYMENT_DATE);
        db.execSQL(ALTER_DR_PT_SELF_MONITORING_ENROLL_DATE);
        db.execSQL(ALTER_DR_PT_SELF_MONITORING_DURATION);
        db.execSQL(ALTER_DR_PT_SELF_MONITORING_DURATION_MODE);
    }

    /**
     * dr_pt_selfMonitor is a separate table from dr_pt_self_monitoring, and later steps add
     * mandatory and forData to it. The kn_questionnaire ADD needs the table made in
     * upgradeFromVersion244to245. The TempCardData CREATE runs last, so any earlier failure leaves
     * it uncreated.
     */
    public static void upgradeFromVersion251to252(SQLiteDatabase db) {

        // questionId and nextQuestion are TEXT here, while pt_health_monitoring below declares
        // them INTEGER. radarStartDateUtc and radarEndDateUtc use LONG, which gives NUMERIC
        // affinity.
        db.execSQL("CREATE TABLE dr_pt_selfMonitor(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,patientId INTEGER ,doctorId INTEGER ,visitId INTEGER ,radarStartDateUtc LONG ,radarEndDateUtc LONG,radarDuration INTEGER,radarDurationMode TEXT ,complaintId INTEGER ,categoryName TEXT ,itemName TEXT ,xmlLocation TEXT ,age INTEGER ,gender TEXT ,itemRegionalName TEXT ,optionValue TEXT ,minValue INTEGER ,maxValue INTEGER ,uiControl TEXT ,frequency INTEGER ,inputType TEXT ,unit TEXT ,questionId TEXT ,nextQuestion TEXT ,displayChart INTEGER ,monthCalendar INTEGER ,dateCalender INTEGER ,displayBlockPattern INTEGER ,displayBlockPatternType TEXT ,status TEXT ,range TEXT ,remark TEXT ,subitems TEXT ,created_by_id INTEGER,created_by_name TEXT)");
        db.execSQL("CREATE TABLE pt_health_monitoring(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,patient_id INTEGER ,doctor_id INTEGER ,clinic_id INTEGER ,complaintId INTEGER ,categoryName TEXT ,itemName TEXT ,xmlLocation TEXT ,itemRegionalName TEXT ,optionValue TEXT ,minValue INTEGER ,maxValue INTEGER ,uiControl TEXT ,frequency INTEGER ,unit TEXT ,questionId INTEGER ,nextQuestion INTEGER ,displayChart INTEGER ,monthCalendar INTEGER ,dateCalender INTEGER ,displayBlockPattern INTEGER ,displayBlockPatternType TEXT ,startValue TEXT ,value TEXT ,target_value TEXT ,remainingValue TEXT ,status INTEGER ,avgValue TEXT ,monthName TEXT ,yearName TEXT ,doctor_detail TEXT ,range TEXT ,subitems TEXT ,alertFlag INTEGER ,alertForHealth TEXT ,prefrenceLanguage TEXT ,comments TEXT ,notes TEXT ,remark TEXT ,sync_flag INTEGER ,ptMonitorResponseId INTEGER ,ptMonitorResponseChildId INTEGER ,createdDateTimeUTC LONG ,updatedDateTimeUTC LONG, savedDateTimeUTC LONG, first_value TEXT ,last_value TEXT ,trend TEXT ,created_by_id INTEGER,created_by_name TEXT)");
        db.execSQL(ALTER_TABLE_PATIENT_REGISTRATION_SOURCE);
        db.execSQL(ALTER_TABLE_KN_QUESTIONNAIRE_ADD_COMPLAINT_ID);
        db.execSQL(TempCardData.CREATED_TEMP_CARDDATA_TABLE);
    }

    /**
     * pt_hospital stores latitude and longitude as LONG, which gives NUMERIC affinity, so 12.97 is
     * kept as REAL and not truncated. country_name is INTEGER, so a name like "India" stays text,
     * but "91" becomes the integer 91. The two radar flags have no DEFAULT and read NULL.
     */
    public static void upgradeFromVersion252to253(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE pt_payment_list(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,patient_id INTEGER ,doctor_id INTEGER ,service_name TEXT ,service_id INTEGER ,amount TEXT ,duration TEXT ,duration_mode TEXT ,payment_date_utc LONG ,paid_by TEXT ,payment_mode TEXT ,date_created_utc LONG )");
        db.execSQL("CREATE TABLE pt_hospital(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,org_id INTEGER ,patientId INTEGER ,name TEXT ,location_name TEXT ,city_name TEXT ,state_name TEXT ,country_name INTEGER ,cell_phone TEXT ,latitude LONG ,longitude LONG,created_by_id INTEGER,created_by_name TEXT)");
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_CONSULTAION_FLAG);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_IN_PERSON_FLAG);
    }

    /**
     * availableSlot on appointment and remoteConsultationPayment on patient_on_radar_entity are
     * both INTEGER with no DEFAULT, so earlier rows read NULL.
     */
    public static void upgradeFromVersion253to254(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_APPOINTMENT_APPOINTMENT_SLOT);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_CONSULTAION_PAYMENT);
    }

    /**
     * selfGeneratedStanzaId is TEXT with no DEFAULT, so chat messages stored before this step read
     * NULL in it.
     */
    public static void upgradeFromVersion254to255(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_CHAT_MESSAGE_SELF_GENERATED_STANZA_ID);
    }

    /**
     * Creates doctor_specialty, which upgradeFromVersion259to260 later alters by adding doctorId.
     * That step throws if this table is absent.
     */
    public static void upgradeFromVersion255to256(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE doctor_specialty(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,specialtyName TEXT ,drSpecialist TEXT ,specialtyId INTEGER ,flag INTEGER ,status INTEGER)");
    }

    /**
     * Needs pt_radar_payment from upgradeFromVersion235to236 and the appointment table. All five
     * new columns are TEXT with no DEFAULT, so amount is stored as text even when it holds a
     * number.
     */
    public static void upgradeFromVersion256to257(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_PAYMENT_HISTORY_TABLE_KEY_PAYMENT_ID);
        db.execSQL(ALTER_TABLE_PAYMENT_HISTORY_TABLE_KEY_APPOINTMENT_ID);
        db.execSQL(ALTER_TABLE_APPOINTMENT_KEY_TRANSACTION_ID);
        db.execSQL(ALTER_TABLE_APPOINTMENT_KEY_PAYMENT_ID);
        db.execSQL(ALTER_TABLE_APPOINTMENT_KEY_AMOUNT);
    }

    /**
     * The type name long is matched case-insensitively and gives NUMERIC affinity. A millisecond
     * timestamp bound as a Java long is stored as an integer.
     */
    public static void upgradeFromVersion257to258(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_CHAT_KEY_MESSAGE_SAVED_DATE_TIME_UTC);
    }

    /**
     * referralReplyStatus defaults to 0, so earlier appointments read 0. clinicOrgId,
     * complaintName and askForTriaging have no DEFAULT and read NULL.
     */
    public static void upgradeFromVersion258to259(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ORG_ID);
        db.execSQL(ALTER_TABLE_APPOINTMENT_COMPLAINT_NAME);
        db.execSQL(ALTER_TABLE_APPOINTMENT_REPLY_STATUS);
        db.execSQL(ALTER_TABLE_PATIENT_ON_RADAR_ASK_FOR_TRIAGING);
    }

    /**
     * The seven ADDs run before the immunization rebuild, so if any of them throws, the
     * immunization tables and their rows are left untouched. doctor_specialty has to exist from
     * upgradeFromVersion255to256, and pt_investigation_results_against_visit is altered here for
     * the first time.
     */
    public static void upgradeFromVersion259to260(SQLiteDatabase db) {
        db.execSQL(ALTER_TABLE_TABLE_PT_INVESTIGATION_RESULT_DOCTOR_ID);
        db.execSQL(ALTER_TABLE_TABLE_PT_INVESTIGATION_RESULT_CLINIC_ID);
        db.execSQL(ALTER_TABLE_TABLE_PATIENT_EMR_IMAGING_DOCTOR_ID);
        db.execSQL(ALTER_TABLE_TABLE_PATIENT_EMR_IMAGING_CLINIC_ID);
        db.execSQL(ALTER_TABLE_TABLE_PATIENT_ENTITY_NICK_NAME);
        db.execSQL(ALTER_TABLE_TABLE_PATIENT_ENTITY_NAME_COLOR);
        db.execSQL(ALTER_TABLE_SPECIALITY_ENTITY_DOCTOR_ID);
        // rebuild the standard schedule table and clear the cached immunization data
        db.execSQL("DROP TABLE IF EXISTS evm_immunization_standard_schedule");
        // Uses the same definition as upgradeFromVersion231to232. Dropping a table removes its
        // sqlite_sequence entry, so the AUTOINCREMENT ids of the rebuilt table restart at 1.
        db.execSQL("CREATE TABLE evm_immunization_standard_schedule(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,vaccine_name TEXT,min_schedule_age INTEGER,max_schedule_age INTEGER,age_unit TEXT,schedule_name TEXT,_dose TEXT,owner_id INTEGER,schedule_value_in_week INTEGER DEFAULT 0)");
        // A null where clause makes SQLiteDatabase.delete remove every row while keeping each
        // table. Unlike the DROP above, this leaves the AUTOINCREMENT counters in place, so new
        // ids continue after the highest one used before. pt_immunization holds per-patient
        // records, and those are cleared too.
        db.delete("evm_immunization_vaccine", null, null);
        db.delete("pt_immunization", null, null);
        db.delete("evm_vaccination_schedule", null, null);
    }

    /**
     * pt_visit status is INTEGER and patient registration_date is LONG, which gives NUMERIC
     * affinity. Both have no DEFAULT, so earlier rows read NULL.
     */
    public static void upgradeFromVersion260to261(SQLiteDatabase db) {
        db.execSQL(ALTER_PT_VISIT_TABLE_ADD_STATUS);
        db.execSQL(ALTER_PATIENT_TABLE_ADD_REGISTRATION_DATE_UTC);
    }

    /**
     * Despite the constant's name, this alters dr_pt_selfMonitor from upgradeFromVersion251to252,
     * not dr_pt_self_monitoring. With DEFAULT 0, every existing row reads 0.
     */
    public static void upgradeFromVersion261to262(SQLiteDatabase db) {
        db.execSQL(ALTER_DR_PT_SELF_MONITORING_TABLE_ADD_MANDATORY_FLAG);
    }

    /**
     * IF EXISTS keeps the drop from throwing when pt_vitals is absent. When the table is present,
     * all of its rows are discarded before PtVitals recreates it.
     */
    public static void upgradeFromVersion262to263(SQLiteDatabase db) {
        db.execSQL("drop  table  if exists  pt_vitals");
        db.execSQL(PtVitals.CREATED_PT_VITALS_TABLE);
    }

    /**
     * start_time and pt_appt_date are NOT NULL with no DEFAULT, so inserting a row without both
     * fails with a constraint error. referralReplyStatus defaults to 0. BLOB and REAL columns keep
     * the values given, and LONG and Long columns get NUMERIC affinity.
     */
    public static void upgradeFromVersion263to264(SQLiteDatabase db){
        db.execSQL("CREATE TABLE one_view_table (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,patient_id INTEGER,doctor_id INTEGER,clinic_id INTEGER,ebServiceTariffId INTEGER,patient_on_radar_sql_server_id INTEGER,ebserviceId INTEGER,service_name TEXT,durationMode TEXT,transaction_id TEXT,duration INTEGER,service_price REAL,status INTEGER,payment_integration_mode INTEGER,amount TEXT,patient_name TEXT,torvovel_id INTEGER,torvovel_visit_id INTEGER,rx_pad TEXT,doc_pad TEXT,print_rx_pad TEXT,print_doc_pad TEXT,print_header TEXT,pt_case_id INTEGER,torvovel_visited_on TEXT,torvovel_visited_on_utc LONG,last_sync_time_server LONG,visit_type TEXT,doctor_name TEXT,clinic_name TEXT,speciaity_id INTEGER,display_record_json TEXT,appt_id TEXT,status_name TEXT ,pt_email TEXT,pt_cell_phone TEXT,appt_group_id TEXT,appt_pkg_group_id TEXT,pt_age TEXT,end_time TEXT,start_time TEXT NOT NULL,pt_appt_date TEXT NOT NULL,appt_date_utc Long,reference_no TEXT,availableSlot INTEGER,complaintName TEXT,referralReplyStatus INTEGER DEFAULT 0,pt_investigation_result_id INTEGER,pt_investigation_id INTEGER,inestigation_result_data_id INTEGER,original_video_id INTEGER,thumbnail_data_id INTEGER,tag_name TEXT,invesigation_name TEXT,thumbnail_data_id_image_byte BLOB,thumbnail_data_id_image_path TEXT,original_video_id_path TEXT,imagedescription TEXT,imagetype TEXT,file_name TEXT,original_file_type TEXT,thumbnail_image_path_file_name TEXT,original_image_path_file_name TEXT,stanzaId TEXT,message_type TEXT,messgage_text TEXT,direction INTEGER,read INTEGER,sent_date_time TEXT,receiver_received_date_time TEXT ,receiver_received_status INTEGER,received_date_time TEXT,selfGeneratedStanzaId TEXT,remark Text,created_by_id INTEGER,updated_by_id INTEGER,date_updated_utc Long,date_created_utc Long,sync_flag Integer )");
    }

    /**
     * Runs the CREATE held by PaymentDetailsContract first. If it throws, the
     * DoctorSearchFilterEntity table is not created in this step.
     */
    public static void upgradeFromVersion264to265(SQLiteDatabase db){
        db.execSQL(PaymentDetailsContract.CREATED_TABLE_TABLE_PAYMENT_DETAILS);
        db.execSQL(DoctorSearchFilterEntity.CREATE_TABLE_DOCTOR_SEARCH_FILTER);
    }

    /**
     * Alters dr_pt_selfMonitor, not dr_pt_self_monitoring. forData is TEXT with no DEFAULT, so
     * rows stored earlier read NULL in it.
     */
    public static void upgradeFromVersion265to266(SQLiteDatabase db) {
        db.execSQL(ALTER_DR_PT_SELF_MONITORING_TABLE_ADD_FOR_DATS);
    }

    /**
     * The CREATE runs before the ADD, so a failing CREATE leaves pt_investigation_results without
     * image_status. The ADD's DEFAULT 0 makes every investigation result stored earlier read 0.
     */
    public static void upgradeFromVersion266to267(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE pt_healthradar_complaint(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,doctorId INTEGER,caseId INTEGER,specialtyId INTEGER,complaintText TEXT,flag INTEGER,complaintAreaId INTEGER,complaintId INTEGER,complaintAreaName TEXT,sequenceOrder INTEGER,recentSearchFlag INTEGER,printValue TEXT,created_by_id INTEGER,created_by_name TEXT)");
        db.execSQL(ALTER_TABLE_PT_INVESTIGATION_RESULT_ADD_IMAGE_STATUS);
    }


    private static final String ALTER_TABLE_PT_INVESTIGATION_RESULT_ADD_IMAGE_STATUS = "ALTER TABLE pt_investigation_results ADD image_status INTEGER DEFAULT 0";

    private static final String ALTER_TABLE_PT_VISIT_TABLET_ADD_REMARK = "ALTER TABLE pt_visit ADD remark TEXT";

    private static final String ALTER_TABLE_CHAT_MESSAGES_ORIGNAL = "ALTER TABLE chat_messages_patient ADD orignal_id TEXT";
    private static final String ALTER_TABLE_CHAT_MESSAGE_SELF_GENERATED_STANZA_ID = "ALTER TABLE chat_messages_patient ADD selfGeneratedStanzaId TEXT";

    private static final String ALTER_TABLE_CHAT_MESSAGES_MEDIA_TYPE = "ALTER TABLE chat_messages_patient ADD media_type TEXT";

    private static final String ALTER_TABLE_CHAT_MESSAGES_THUMBNAIL = "ALTER TABLE chat_messages_patient ADD thumbnail_id TEXT";

    private static final String ALTER_TABLE_CHAT_MESSAGES_THUMBNAIL_BYTE = "ALTER TABLE chat_messages_patient ADD thumbnail_byte_array BLOB";

    private static final String ALTER_TABLE_PT_DIET_TAKEN_PROTIEN = "ALTER TABLE patient_taken_meal ADD protein TEXT";

    private static final String ALTER_TABLE_PT_DIET_TAKEN_CARB = "ALTER TABLE patient_taken_meal ADD carbohydrates TEXT";

    private static final String ALTER_TABLE_PT_DIET_TAKEN_FAT = "ALTER TABLE patient_taken_meal ADD fat TEXT";

    private static final String ALTER_TABLE_PT_DIET_TAKEN_SALT = "ALTER TABLE patient_taken_meal ADD salt TEXT";

    private static final String ALTER_TABLE_PT_DIET_TAKEN_SUGAR = "ALTER TABLE patient_taken_meal ADD sugar TEXT";

    private static final String ALTER_TABLE_PT_DIET_TAKEN_OTHER = "ALTER TABLE patient_taken_meal ADD other TEXT";

    private static final String ALTER_TABLE_PT_INVESTIGATION_RESULT_ADD_LAST_SYN_TIME = "ALTER TABLE pt_investigation_results ADD last_sync_time_server LONG ";

    private static final String ALTER_TABLE_PT_INVESTIGATION_RESULT_ADD_INVESTIGATION_ID = "ALTER TABLE pt_investigation_results ADD investigation_id INTEGER";

    private static final String ALTER_TABLE_LAB_RESULT_ADD_INVESTIGATION_ID = "ALTER TABLE patient_lab_result ADD investigationID INTEGER";

    /**
     * Declared STRING, which SQLite gives NUMERIC affinity, so numeric-looking names are converted
     * to integers or reals when stored.
     */
    private static final String ALTER_TABLE_LAB_RESULT_ADD_IMAGE_NAME = "ALTER TABLE patient_lab_result ADD image_name STRING";

    private static final String ALTER_TABLE_LAB_RESULT_ADD_THUMBNAIL = "ALTER TABLE patient_lab_result ADD thumbnail_in_byte BLOB";


    private static final String ALTER_TABLE_PT_INVESTIGATION_RESULT__ADD_IMAGE_UPLOAD_BY = "ALTER TABLE pt_investigation_results ADD image_uploaded_by INTEGER";

    private static final String ALTER_TABLE_PT_INVESTIGATION_RESULT__ADD_IMAGE_PRIVATE_FLAG = "ALTER TABLE pt_investigation_results ADD image_private_flag INTEGER";

    private static final String ALTER_TABLE_PATIENT_ADD_PATIENT_SHARING_CODE = "ALTER TABLE patient ADD patient_sharing_code TEXT";

    private static final String ALTER_TABLE_IMAGE_FIELD_ADD_DOCTOR = "ALTER TABLE doctor ADD imageFormat BLOB";

    private static final String ALTER_TABLE_MESSAGE_STATUS_ADD_PATIENT_RADAR_ENTITY = "ALTER TABLE patient_on_radar_entity ADD messages_onserver_status INTEGER";

    private static final String ALTER_TABLE_SERVICE_ID_ADD_PATIENT_RADAR_ENTITY  = "ALTER TABLE patient_on_radar_entity ADD evm_service_id INTEGER";

    /**
     * DOUBLE contains "DOUB", which SQLite maps to REAL affinity, so service prices are stored as
     * floating point.
     */
    private static final String ALTER_TABLE_SERVICE_PRICE_ADD_PATIENT_RADAR_ENTITY  = "ALTER TABLE patient_on_radar_entity ADD service_price DOUBLE";

    private static final String ALTER_TABLE_EB_SERVICE_TERRIF_ID_ADD_PATIENT_RADAR_ENTITY  = "ALTER TABLE patient_on_radar_entity ADD eb_service_tariff_id INTEGER";

    private static final String ALTER_TABLE_DURATION_ADD_PATIENT_RADAR_ENTITY  = "ALTER TABLE patient_on_radar_entity ADD duration DOUBLE";

    private static final String ALTER_TABLE_RADAR_CLINIC_NAME_ADD_PATIENT_RADAR_ENTITY  = "ALTER TABLE patient_on_radar_entity ADD radarClinicName TEXT";

    private static final String ALTER_TABLE_RADAR_CLINIC_ORG_NAME_ADD_PATIENT_RADAR_ENTITY  = "ALTER TABLE patient_on_radar_entity ADD radarClinicOrgName TEXT";

    private static final String ALTER_TABLE_COUNT_NAME_ADD_PATIENT_RADAR_ENTITY  = "ALTER TABLE patient_on_radar_entity ADD count INTEGER";

    private static final String ALTER_TABLE_PAYMENT_DONE_ADD_PATIENT_RADAR_ENTITY  = "ALTER TABLE patient_on_radar_entity ADD payment_done INTEGER";

    private static final String ALTER_TABLE_SUBSCRIPTION_END_DATE_UTC_ADD_PATIENT_RADAR_ENTITY  = "ALTER TABLE patient_on_radar_entity ADD subscription_end_date_utc LONG";

    private static final String ALTER_TABLE_SUBSCRIPTION_END_DATE_ADD_PATIENT_RADAR_ENTITY  = "ALTER TABLE patient_on_radar_entity ADD subscription_end_date TEXT";

    private static final String ALTER_TABLE_PATIENT_ADD_Key_UIDA_Type  = "ALTER TABLE patient ADD uida_type TEXT";

    private static final String ALTER_TABLE_PATIENT_ADD_Key_UIDA_Value  = "ALTER TABLE patient ADD uida_value TEXT";

    private static final String ALTER_TABLE_PATIENT_ADD_Key_Country = "ALTER TABLE patient ADD country TEXT";

    private static final String ALTER_TABLE_PATIENT_ADD_Key_Emergency_Contact_Name  = "ALTER TABLE patient ADD emergany_contact_name TEXT";

    private static final String ALTER_TABLE_PATIENT_ADD_Key_Emergency_Contact  = "ALTER TABLE patient ADD emergany_contact TEXT";

    private static final String ALTER_TABLE_PATIENT_ADD_Key_Financial_Contact = "ALTER TABLE patient ADD financial_contact TEXT";


    private static final String ALTER_TABLE_PATIENT_ADD_Key_Financial_Responsiblity_Party_Name  = "ALTER TABLE patient ADD financial_responsiblity_party_name TEXT";

    private static final String ALTER_TABLE_PATIENT_ADD_Key_SYNC_PATIENT  = "ALTER TABLE patient ADD patient_sync TEXT";

    /**
     * Targets patient_on_radar_entity even though upgradeFromVersion223TO224 runs it among the
     * patient ALTERs.
     */
    private static final String ALTER_TABLE_PATIENT_ON_RADAR  = "ALTER TABLE patient_on_radar_entity ADD disclaimer_status INTEGER DEFAULT 0";






    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ADD_DEGREE  = "ALTER TABLE patient_on_radar_entity ADD doctor_degree TEXT";

    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ADD_SPECIALITY  = "ALTER TABLE patient_on_radar_entity ADD doctor_speciality TEXT";

    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ADD_ADDRESS  = "ALTER TABLE patient_on_radar_entity ADD doctor_address TEXT";

    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ADD_CITY  = "ALTER TABLE patient_on_radar_entity ADD doctor_city TEXT";

    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ADD_STATE  = "ALTER TABLE patient_on_radar_entity ADD doctor_state TEXT";

    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ADD_COUNTRY  = "ALTER TABLE patient_on_radar_entity ADD doctor_country TEXT";

    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ADD_EMAIL  = "ALTER TABLE patient_on_radar_entity ADD doctor_email TEXT";

    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ADD_SEX  = "ALTER TABLE patient_on_radar_entity ADD doctor_sex TEXT";

    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ADD_CELLPHONE  = "ALTER TABLE patient_on_radar_entity ADD doctor_cellphone TEXT";

    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ADD_DOB  = "ALTER TABLE patient_on_radar_entity ADD doctor_dob TEXT";

    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ADD_IMAGE  = "ALTER TABLE patient_on_radar_entity ADD doctor_image BLOB";

    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ADD_USERNAME  = "ALTER TABLE patient_on_radar_entity ADD doctor_username TEXT";

    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ADD_PASSWORD  = "ALTER TABLE patient_on_radar_entity ADD doctor_password TEXT";

    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ADD_MSG_TIME  = "ALTER TABLE patient_on_radar_entity ADD msg_time LONG";
    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ADD_SPECIALITY_TODISPLAY  = "ALTER TABLE patient_on_radar_entity ADD doctor_speciality_todisplay TEXT";

    private static final String ALTER_TABLE_PT_MONITOR_RESPONSE_ADD_REMARK = "ALTER TABLE pt_monitor_response ADD remark TEXT";

    private static final String ALTER_PATIENT_RADAR_ENTITY_PAYMENT_DATE= "ALTER TABLE patient_on_radar_entity ADD payment_date_utc LONG ";

    private static final String ALTER_TABLE_PT_MONITOR_RESPONSE_ADD_TYPE_OF_MEAL = "ALTER TABLE pt_monitor_response ADD type_of_meal TEXT";
    private static final String ALTER_TABLE_APPOINTMENT_APPOINTMENT_SLOT = "ALTER TABLE appointment ADD availableSlot INTEGER";

    private static final String ALTER_TABLE_PATIENT_PINCODE = "ALTER TABLE patient ADD pincode INTEGER";
    /**
     * With DEFAULT 0, every patient row that existed before upgradeFromVersion243to244 reads 0
     * here unless PatientEntity.updatePrimaryPatient changes it in that step.
     */
    private static final String ALTER_TABLE_PATIENT_PRIMARY_LOGIN = "ALTER TABLE patient ADD primary_login INTEGER DEFAULT 0";
    private static final String ALTER_TABLE_PATIENT_PASSCODE = "ALTER TABLE patient ADD passcode TEXT";
    private static final String ALTER_TABLE_PATIENT_PASSWORD = "ALTER TABLE patient ADD password TEXT";
    private static final String ALTER_TABLE_PATIENT_REMOVE = "ALTER TABLE patient ADD remove_flag INTEGER DEFAULT 0";
    private static final String ALTER_TABLE_PATIENT_RELATION = "ALTER TABLE patient ADD relation TEXT";
    private static final String ALTER_TABLE_CHAT_PATIENT_ID = "ALTER TABLE chat_messages_patient ADD patient_id INTEGER";
    private static final String ALTER_TABLE_PATIENT_SELECTED = "ALTER TABLE patient ADD selected INTEGER DEFAULT 0";
    private static final String ALTER_TABLE_DIET_PLAN_ENTITY = "ALTER TABLE diet_combo ADD avoid_status INTEGER DEFAULT 0";
    private static final String ALTER_TABLE_DR_PT_SELFMONITORING_CONDITION = "ALTER TABLE dr_pt_self_monitoring ADD monitoringCondition TEXT";
    private static final String ALTER_TABLE_PATIENT_ON_RADAR_KEY_HIDE_DOCTOR_STATUS  = "ALTER TABLE patient_on_radar_entity ADD hideDoctorStatus TEXT";
    /**
     * radarEndDate defaults to 0, so radar rows without an end date read 0 rather than NULL.
     */
    private static final String ALTER_TABLE_PATIENT_ON_RADAR_RADAR_END_DATE  = "ALTER TABLE patient_on_radar_entity ADD radarEndDate INTEGER DEFAULT 0";
    private static final String ALTER_TABLE_PATIENT_ON_RADAR_RADAR_DURATION_MODE  = "ALTER TABLE patient_on_radar_entity ADD radarDurationMode TEXT";

    /**
     * radarDuration on patient_on_radar_entity is TEXT, so a number written here comes back as
     * text, such as "30" rather than 30.
     */
    private static final String ALTER_TABLE_PATIENT_ON_RADAR_RADAR_DURATION  = "ALTER TABLE patient_on_radar_entity ADD radarDuration TEXT";
    private static final String ALTER_TABLE_PATIENT_ON_RADAR_DELETE_STATUS  = "ALTER TABLE patient_on_radar_entity ADD sync_status INTEGER DEFAULT 0";
    private static final String ALTER_TABLE_DIET_PLAN_CUSTOM_MEAL_FLAG = "ALTER TABLE diet_combo ADD custom_meal_flag INTEGER DEFAULT 0";
    private static final String ALTER_TABLE_DIET_PLAN_PATIENT_ID = "ALTER TABLE diet_combo ADD patient_id TEXT";
    private static final String ALTER_TABLE_DIET_PLAN_REMARK = "ALTER TABLE diet_combo ADD remark TEXT";
    private static final String ALTER_TABLE_DIET_PLAN_SERVER_ID = "ALTER TABLE diet_combo ADD server_id INTEGER DEFAULT 0";
    private static final String ALTER_TABLE_SAVE_PLAN_ENTITY = "ALTER TABLE patient_taken_meal ADD server_id INTEGER DEFAULT 0";

    private static final String ALTER_TABLE_WORKOUT_METS = "ALTER TABLE pt_workout ADD mets TEXT";
    /**
     * Lab result rows that existed before this step read 1.
     */
    private static final String ALTER_TABLE_LAB_ORDER_READ_STATUS = "ALTER TABLE patient_lab_result ADD read_status INTEGER DEFAULT 1";
    private static final String ALTER_PT_VISIT_TABLE_ADD_DISPLAY_RECORD_JSON = "ALTER TABLE pt_visit ADD display_record_json TEXT";

    private static final String ALTER_TABLE_DR_PT_SELF_MONITOR_EXPIRY_DATE  = "ALTER TABLE dr_pt_self_monitoring ADD radarEndDateUtc LONG";
    private static final String ALTER_DR_PT_SELF_MONITORING_ENROLL_DATE =   "ALTER TABLE dr_pt_self_monitoring ADD radarStartDateUtc LONG ";
    /**
     * The DEFAULT 0 differs from the sibling columns in upgradeFromVersion250to251, which read
     * NULL on older rows.
     */
    private static final String ALTER_DR_PT_SELF_MONITORING_DURATION =   "ALTER TABLE dr_pt_self_monitoring ADD radarDuration INTEGER DEFAULT 0";
    private static final String ALTER_DR_PT_SELF_MONITORING_DURATION_MODE =  "ALTER TABLE dr_pt_self_monitoring ADD radarDurationMode TEXT";
    private static final String ALTER_DR_PT_SELF_MONITORING_TABLE_ADD_MANDATORY_FLAG  = "ALTER TABLE dr_pt_selfMonitor ADD mandatory INTEGER DEFAULT 0";
    private static final String ALTER_DR_PT_SELF_MONITORING_TABLE_ADD_FOR_DATS  = "ALTER TABLE dr_pt_selfMonitor ADD forData TEXT";
    private static final String ALTER_TABLE_PT_VISIT_REFERRAL = "ALTER TABLE pt_visit_referral ADD torvovel_visit_id INTEGER ";

    private static final String ALTER_TABLE_TABLE_KN_COMPLAINT_STRING_ADD_GENDER = "ALTER TABLE kn_complaint ADD gender TEXT";
    private static final String ALTER_TABLE_TABLE_KN_COMPLAINT_STRING_ADD_AGE = "ALTER TABLE kn_complaint ADD age TEXT";
    private static final String ALTER_TABLE_TABLE_KN_COMPLAINT_STRING_CATEGORYLANGUAGEOPTIONS = "ALTER TABLE kn_complaint ADD categoryLanguageOptions TEXT";
    /**
     * With DEFAULT 0, every kn_complaint row present when upgradeFromVersion102to103 runs reads 0.
     */
    private static final String ALTER_TABLE_TABLE_KN_COMPLAINT_STRING_SEQUENCE_IN_ESHAR = "ALTER TABLE kn_complaint ADD seqInEshar INTEGER DEFAULT 0";
    private static final String ALTER_TABLE_PATIENT_REGISTRATION_SOURCE = "ALTER TABLE patient ADD registrationSource TEXT";
    private static final String ALTER_TABLE_KN_QUESTIONNAIRE_ADD_COMPLAINT_ID = "ALTER TABLE kn_questionnaire ADD complaint_id INTEGER";
    private static final String ALTER_TABLE_PATIENT_ON_RADAR_CONSULTAION_FLAG = "ALTER TABLE patient_on_radar_entity ADD remoteConsultationFlag INTEGER";
    private static final String ALTER_TABLE_PATIENT_ON_RADAR_IN_PERSON_FLAG = "ALTER TABLE patient_on_radar_entity ADD inPersonAppointment INTEGER";
    private static final String ALTER_TABLE_PATIENT_ON_RADAR_CONSULTAION_PAYMENT = "ALTER TABLE patient_on_radar_entity ADD remoteConsultationPayment INTEGER";
    private static final String ALTER_TABLE_PAYMENT_HISTORY_TABLE_KEY_PAYMENT_ID = "ALTER TABLE pt_radar_payment ADD payment_id TEXT";
    private static final String ALTER_TABLE_PAYMENT_HISTORY_TABLE_KEY_APPOINTMENT_ID = "ALTER TABLE pt_radar_payment ADD appt_id TEXT";
    private static final String ALTER_TABLE_APPOINTMENT_KEY_TRANSACTION_ID = "ALTER TABLE appointment ADD transaction_id TEXT";
    private static final String ALTER_TABLE_APPOINTMENT_KEY_PAYMENT_ID = "ALTER TABLE appointment ADD payment_id TEXT";
    private static final String ALTER_TABLE_APPOINTMENT_KEY_AMOUNT = "ALTER TABLE appointment ADD amount TEXT";
    /**
     * Lowercase long still gives NUMERIC affinity, because SQLite matches type names
     * case-insensitively.
     */
    private static final String ALTER_TABLE_CHAT_KEY_MESSAGE_SAVED_DATE_TIME_UTC = "ALTER TABLE chat_messages_patient ADD message_date_time_utc long";
    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ORG_ID = "ALTER TABLE patient_on_radar_entity ADD clinicOrgId INTEGER";
    private static final String ALTER_TABLE_APPOINTMENT_COMPLAINT_NAME = "ALTER TABLE appointment ADD complaintName TEXT";
    /**
     * Existing appointments read 0, and the one_view_table created later also gives its
     * referralReplyStatus a DEFAULT of 0.
     */
    private static final String ALTER_TABLE_APPOINTMENT_REPLY_STATUS = "ALTER TABLE appointment ADD referralReplyStatus INTEGER DEFAULT 0";
    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ASK_FOR_TRIAGING = "ALTER TABLE patient_on_radar_entity ADD askForTriaging INTEGER";
    private static final String ALTER_TABLE_TABLE_PT_INVESTIGATION_RESULT_DOCTOR_ID = "ALTER TABLE pt_investigation_results ADD doctorId INTEGER";
    private static final String ALTER_TABLE_TABLE_PT_INVESTIGATION_RESULT_CLINIC_ID = "ALTER TABLE pt_investigation_results ADD clinicId INTEGER";
    private static final String ALTER_TABLE_TABLE_PATIENT_EMR_IMAGING_DOCTOR_ID = "ALTER TABLE pt_investigation_results_against_visit ADD doctorId INTEGER";
    private static final String ALTER_TABLE_TABLE_PATIENT_EMR_IMAGING_CLINIC_ID = "ALTER TABLE pt_investigation_results_against_visit ADD clinicId INTEGER";
    private static final String ALTER_TABLE_TABLE_PATIENT_ENTITY_NICK_NAME = "ALTER TABLE patient ADD nickName TEXT";
    private static final String ALTER_TABLE_TABLE_PATIENT_ENTITY_NAME_COLOR = "ALTER TABLE patient ADD patient_name_color INTEGER";
    private static final String ALTER_TABLE_SPECIALITY_ENTITY_DOCTOR_ID = "ALTER TABLE doctor_specialty ADD doctorId INTEGER";
    private static final String ALTER_PT_VISIT_TABLE_ADD_STATUS = "ALTER TABLE pt_visit ADD status INTEGER";
    private static final String ALTER_PATIENT_TABLE_ADD_REGISTRATION_DATE_UTC = "ALTER TABLE patient ADD registration_date LONG";
    private static final String ALTER_TABLE_PATIENT_ON_RADAR_ENTITY_ADD_IS_SHOWDOCTOR = "ALTER TABLE patient_on_radar_entity ADD is_show_doctor INTEGER DEFAULT 1";
}
