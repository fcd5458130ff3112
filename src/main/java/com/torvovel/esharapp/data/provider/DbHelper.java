/*
 * Holds the app's single on-device SQLite database. It creates the tables, moves older schemas
 * forward, and gives one method per stored-data operation. Callers reach it through getInstance,
 * which builds one shared helper from the application context on first use. Almost every method
 * opens a readable or writable handle from this helper and hands it, with the caller's arguments,
 * to a static method on an entity, contract or VO class; that method holds the SQL, and its result
 * comes back unchanged. A few methods pass only a ContentResolver, and two read the patient's
 * torvovel id from the session through the stored context. The first handle request on a new or
 * older database file runs onCreate or onUpgrade before any delegated work.
 */
package com.torvovel.esharapp.data.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.MultiSelectList;
import com.torvovel.esharapp.entity.Appointment;
import com.torvovel.esharapp.entity.ChatAlert;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.ChatTemplates;
import com.torvovel.esharapp.entity.DeviceRegistrationMapping;
import com.torvovel.esharapp.entity.DgUsers;
import com.torvovel.esharapp.entity.DietPlanEntity;
import com.torvovel.esharapp.entity.Doctor;
import com.torvovel.esharapp.entity.DoctorClinicMap;
import com.torvovel.esharapp.entity.DoctorPatientSelfMonitoring;
import com.torvovel.esharapp.entity.DoctorSearchFilterEntity;
import com.torvovel.esharapp.entity.EsharEntity;
import com.torvovel.esharapp.entity.LabResultEntity;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEMRImagingForVisits;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PatientLoginStatus;
import com.torvovel.esharapp.entity.PatientOnRadar;
import com.torvovel.esharapp.entity.PatientSelectedDiet;
import com.torvovel.esharapp.entity.PaymentDetailsContract;
import com.torvovel.esharapp.entity.PaymentDoctorListEntity;
import com.torvovel.esharapp.entity.PaymentHistoryContract;
import com.torvovel.esharapp.entity.PtMonitoringParameter;
import com.torvovel.esharapp.entity.PtMonitoringResponse;
import com.torvovel.esharapp.entity.PtVisit;
import com.torvovel.esharapp.entity.PtVisitReferral;
import com.torvovel.esharapp.entity.PtVisitSummary;
import com.torvovel.esharapp.entity.PtVitals;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.entity.RemoveDoctorEntity;
import com.torvovel.esharapp.entity.SharingContract;
import com.torvovel.esharapp.entity.SyncDataAndTimeRecord;
import com.torvovel.esharapp.entity.TrackSyncDateTime;
import com.torvovel.esharapp.entity.immunization.EvmImminizationVaccine;
import com.torvovel.esharapp.entity.immunization.EvmImmunizationStandardSchedule;
import com.torvovel.esharapp.entity.immunization.EvmVaccinationSchedules;
import com.torvovel.esharapp.entity.immunization.PtImmunization;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.entity.selfTriaging.KnQuestionnaire;
import com.torvovel.esharapp.entity.selfTriaging.KnReferralContract;
import com.torvovel.esharapp.entity.selfTriaging.TempCardData;
import com.torvovel.esharapp.hospital.SpecialityName;
import com.torvovel.esharapp.model.HelpItemModel;
import com.torvovel.esharapp.model.NotificationInfo;
import com.torvovel.esharapp.utils.DBUpgradeMethods;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.SessionManager;
import com.torvovel.esharapp.vo.DateModel;
import com.torvovel.esharapp.vo.ImmunizationVO;
import com.torvovel.esharapp.vo.IndependentInvestigationVO;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;
import com.torvovel.esharapp.vo.PtMonitorVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Extends SQLiteOpenHelper, so the framework opens the file named by GlobalConfig.DBNAME only on
 * the first getReadableDatabase or getWritableDatabase call, and decides then whether onCreate or
 * onUpgrade must run. No method here begins or ends a transaction of its own, so any grouping of
 * several writes is left to the delegated static methods.
 */
public class DbHelper  extends SQLiteOpenHelper
{

    /**
     * Schema version handed to SQLiteOpenHelper. When a device's stored version is lower, the
     * framework calls onUpgrade with the stored version as oldVersion. Raising this number
     * therefore needs a matching case in onUpgrade and the same new step appended at the end of
     * onCreate. A stored version higher than this makes the framework call onDowngrade, whose
     * default throws.
     */
    public static final int DATABASE_VERSION =103;

    /**
     * Read by getPatientTorvovelId and updateAfterUploadingthePicture. For the shared instance it is
     * the application context.
     */
    Context context;



    /**
     * Shared instance filled by getInstance. Nothing here resets it, so once built it serves the
     * rest of the process.
     */
    private static DbHelper dbHelperInstance;
    /**
     * The method is synchronized on the class, so two threads can't both see null and build two
     * helpers; the inner block re-checks under the same class lock. Only the first call's context
     * matters: its application context is stored, and later callers' contexts are ignored. A null
     * context on that first call throws NullPointerException at getApplicationContext. Once the
     * instance exists, the argument is never touched.
     */
    public static synchronized DbHelper getInstance(Context context) {
        // Double check locking pattern
        if ( dbHelperInstance == null){ //Check for the first time
            synchronized(DbHelper.class) {   //Check for the second time.
                //if there is no instance available... create new one
                if (dbHelperInstance == null) {
                    // The application context is stored, not the caller's, so this long-lived
                    // helper does not keep an Activity or Service reachable after it ends.
                    dbHelperInstance = new DbHelper(context.getApplicationContext());
                }
            }
        }

        return dbHelperInstance;
    }
    /**
     * Private, so ordinary callers go through getInstance and share one helper, one open database
     * and one schema check.
     */
    private DbHelper(Context context) {


        // No CursorFactory is given, so queries return the framework's default cursor type.
        super( context, GlobalConfig.DBNAME, null, DATABASE_VERSION );
        this.context = context;

    }


    /**
     * Builds a separate helper outside the singleton, on the same file name and version. Unlike
     * the private constructor's path through getInstance, it stores the context exactly as passed
     * rather than its application context.
     */
    public DbHelper(Context context, String mobileDeviceId) {
        super( context,   GlobalConfig.DBNAME, null, DATABASE_VERSION );
        this.context = context;
    }


    /**
     * Runs only when the database file has no schema yet, on the first handle request.
     * SQLiteOpenHelper wraps it in a transaction, so an exception from any statement rolls back
     * every table created so far, and the next open tries again from the start.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every id column and status is NOT NULL, so an insert missing any of them fails. Columns
        // declared Long get NUMERIC affinity under SQLite's type rules, so the UTC values written
        // there are stored as integers.
        db.execSQL("CREATE TABLE doctor_clinic_map(doctor_id INTEGER NOT NULL,id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,clinic_id INTEGER NOT NULL,status INTEGER NOT NULL,patient_id INTEGER NOT NULL,doctor_clinic_map_id INTEGER NOT NULL,doctor_name TEXT ,doctor_clinic_combination TEXT ,clinic_name TEXT ,current_date TEXT ,updated_date TEXT ,current_date_utc Long ,updated_date_utc Long ,state TEXT)");
        // appt_id is text and carries no uniqueness rule in the schema; isAppExist is the lookup
        // offered by it. appt_y, appt_height, appt_start_index, start_time, pt_appt_date, status,
        // clinic_id, pt_id and sync_flag are NOT NULL, so every insert must set them.
        // referralReplyStatus becomes 0 when an insert omits it.
        db.execSQL("CREATE TABLE appointment(appt_id TEXT NOT NULL,id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,pt_name TEXT ,doctor_name TEXT ,clinic_name TEXT ,status_name TEXT ,pt_email TEXT,pt_cell_phone TEXT,status INTEGER NOT NULL,doctor_id INTEGER ,clinic_id INTEGER NOT NULL,pt_id INTEGER NOT NULL,sync_flag INTEGER NOT NULL,current_date TEXT,appt_group_id TEXT,appt_pkg_group_id TEXT,pt_age TEXT,end_time TEXT,appt_notes TEXT,appt_y INTEGER NOT NULL,appt_height INTEGER NOT NULL,appt_start_index INTEGER NOT NULL,start_time TEXT NOT NULL,pt_appt_date TEXT NOT NULL,appt_date_utc Long,updated_date TEXT,created_by TEXT,updated_by TEXT,reference_no TEXT,current_date_utc Long,updated_date_utc Long,availableSlot INTEGER,transaction_id TEXT,payment_id TEXT,amount TEXT,complaintName TEXT,referralReplyStatus INTEGER DEFAULT 0)");
        // Local patient rows are keyed by _ID, beside the server-side patient_id and torvovel_id.
        // primary_login, remove_flag and selected become 0 when an insert leaves them out.
        // patient_image is stored inline as a blob, so every row read with that column pulls the
        // image bytes too.
        db.execSQL("CREATE TABLE patient (_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,first_name TEXT,phone_number1 TEXT,phone_number2 TEXT,last_name TEXT,age TEXT,gender TEXT,email_ID TEXT,address1 TEXT,address2 TEXT,city TEXT,state TEXT,visit_date TEXT,doctor_id TEXT,CLINIC_ID TEXT,patient_image blob,torvovel_id INTEGER,patient_id INTEGER,patient_diagnosis TEXT,patient_registration TEXT,father_name TEXT,patient_visited_on TEXT,doctor_name TEXT,user_name TEXT,user_dob TEXT,verification_code TEXT,root_clinic_id INTEGER,pt_case_id INTEGER,visited_on_utc_date LONG,patient_on_radar_flag INTEGER,patient_user_name TEXT,patient_sharing_code TEXT,uida_value TEXT,emergany_contact_name TEXT,emergany_contact TEXT,financial_responsiblity_party_name TEXT,country TEXT,financial_contact TEXT,patient_sync TEXT,pincode INTEGER,primary_login INTEGER DEFAULT 0,passcode TEXT,password TEXT,remove_flag INTEGER DEFAULT 0,relation TEXT,registrationSource TEXT,nickName TEXT,selected INTEGER DEFAULT 0,patient_name_color INTEGER,registration_date LONG,uida_type TEXT)");
        // Each visit is kept in several text forms (JSON, XML, and a pad plus print pad column per
        // section) next to the keys used to find it: the local patient_sqlLite_id, torvovel_id and
        // torvovel_visit_id. The AUTOINCREMENT _id is the local primary key the visit lookups
        // take.
        db.execSQL("CREATE TABLE pt_visit(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,date_updated TEXT,date_created TEXT,patient_name TEXT,patient_sqlLite_id INTEGER,patient_id INTEGER,torvovel_id INTEGER,torvovel_visit_id INTEGER,visit_json_format TEXT,visit_data_xml_format TEXT,rx_pad TEXT,doc_pad TEXT,plan_pad TEXT,print_rx_pad TEXT,print_doc_pad TEXT,print_header TEXT,print_plan_pad TEXT,pt_case_id INTEGER,clinic_id INTEGER,doctor_id INTEGER,torvovel_visited_on TEXT,surgery_plan_pad TEXT,procedure_plan_pad TEXT,procedure_note_pad TEXT,surgery_note_pad TEXT,investigation_ob_pad TEXT,chemo_pad TEXT,radiotheraphy_pad TEXT,investigation_pad TEXT,refraction_pad TEXT,print_surgery_plan_pad TEXT,print_procedure_plan_pad TEXT,print_procedure_note_pad TEXT,print_surgery_note_pad TEXT,print_investigation_ob_pad TEXT,print_chemo_pad TEXT,print_radiotheraphy_pad TEXT,print_investigation_pad TEXT,print_refraction_pad TEXT,vital_xml TEXT,torvovel_visited_on_utc LONG,last_sync_time_server LONG,visit_type TEXT,doctor_name TEXT,clinic_name TEXT,speciaity_id INTEGER,remark TEXT,display_record_json TEXT,status INTEGER,created_by_id INTEGER,created_by_name TEXT)");
        // Declares no primary key, so the schema itself allows several rows for the same patient
        // and module. Past and future appointment window bounds are stored as separate UTC start
        // and end pairs.
        db.execSQL("CREATE TABLE track_sync_date_time(patient_id INTEGER NOT NULL,status INTEGER NOT NULL,module_name TEXT ,requested_appt_count INTEGER,sync_date_time TEXT ,sync_date_time_utc Long,appt_future_start_date_utc Long,appt_future_end_date_utc Long,appt_past_start_date_utc Long,appt_past_end_date_utc Long)");
        // When an insert omits date_created or date_updated, SQLite fills it with the current UTC
        // time as text in YYYY-MM-DD HH:MM:SS form. Sent, server-received and receiver-received
        // each have their own time and status pair. stanzaId has no uniqueness rule, which is why
        // checkForStanzaId exists.
        db.execSQL("CREATE TABLE chat_messages_patient (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,stanzaId TEXT,message_type TEXT,messgage_text TEXT,message_location TEXT,message_sender_receiver_user_id TEXT,sender_receiver_id INTEGER,direction INTEGER,read INTEGER,deleted INTEGER,sent_date_time TEXT ,sent_status INTEGER,server_received_date_time TEXT ,server_received_status INTEGER,receiver_received_date_time TEXT ,receiver_received_status INTEGER,received_date_time TEXT ,status TEXT,date_created TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL ,date_updated TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL,thumbnail_id TEXT,orignal_id TEXT,thumbnail_byte_array BLOB,media_type TEXT,patient_id INTEGER,selfGeneratedStanzaId TEXT,activationCode TEXT,message_date_time_utc LONG)");
        // Template rows hold only the text and flags; their timestamps default the same way as the
        // chat message table's.
        db.execSQL("CREATE TABLE chat_template_patient (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,messgage_text TEXT,deleted INTEGER,status TEXT,date_created TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL ,date_updated TIMESTAMP DEFAULT CURRENT_TIMESTAMP NOT NULL)");
        // Id is AUTOINCREMENT, so SQLite never hands out the id of a deleted row again. The login
        // time is kept both as text and as a UTC value.
        db.execSQL("CREATE TABLE pt_login_status(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT,torvovelId INTEGER,isRegistered INTEGER,ptPhNo TEXT,ptImage TEXT,ptId INTEGER,role_id INTEGER,login_status INTEGER,deviceUniqueId TEXT,current_date_time TEXT,current_date_time_utc LONG,isVerified INTEGER)");
        // doctor_id, clinic_id, patient_id, status and pt_monitor_response_id are NOT NULL, so
        // even a row written locally must carry a pt_monitor_response_id value. sync_flag is the
        // column updateSyncFlagInPtMonitorResponse works on through PtMonitoringResponse.
        db.execSQL("CREATE TABLE pt_monitor_response(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,responseXml TEXT ,responseJsonString TEXT ,status INTEGER NOT NULL,doctor_id INTEGER NOT NULL,clinic_id INTEGER NOT NULL,patient_id INTEGER NOT NULL,pt_monitor_response_id INTEGER NOT NULL,created_date TEXT,updated_date TEXT,server_created_date TEXT,server_updated_date TEXT,server_created_date_utc Long,server_updated_date_utc Long,sync_flag INTEGER,created_date_utc Long,updated_date_utc Long,remark TEXT,type_of_meal TEXT,created_by_id INTEGER,created_by_name TEXT)");
        // Same shape as the response table, but for the parameter JSON, and
        // pt_monitor_parameter_id here may be null.
        db.execSQL("CREATE TABLE pt_monitor_parameter(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,parameterJsonString TEXT ,status INTEGER NOT NULL,doctor_id INTEGER NOT NULL,clinic_id INTEGER NOT NULL,patient_id INTEGER NOT NULL,pt_monitor_parameter_id INTEGER,created_date TEXT,updated_date TEXT,server_created_date TEXT,server_updated_date TEXT,server_created_date_utc Long,server_updated_date_utc Long,created_date_utc Long,updated_date_utc Long,created_by_id INTEGER,created_by_name TEXT)");
        // A radar request with who asked and who approved it, each time stored both as text and as
        // a UTC value.
        db.execSQL("CREATE TABLE patient_on_radar(patient_on_radar_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,clinic_id INTEGER,doctor_id INTEGER,patient_id INTEGER,status INTEGER,requested_by_user_name TEXT,approved_by_user_name TEXT,requested_date_time TEXT,approved_date_time TEXT,requested_date_time_utc Long,approved_date_time_utc Long,created_by_id INTEGER,created_by_name TEXT)");
        // Device registration ids per doctor_id; dates here are LONG values, not text.
        db.execSQL("CREATE TABLE device_registration_mapping(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,doctor_id INTEGER,date_updated LONG,date_created LONG,device_registration_id TEXT)");
        // The widest table: each row links one doctor and one patient on radar. It carries a copy
        // of the doctor's profile (with doctor_image as a blob), the service tariff, price and
        // duration, and subscription and payment state. disclaimer_status, sync_status and
        // radarEndDate become 0 and is_show_doctor becomes 1 when an insert omits them.
        db.execSQL("CREATE TABLE patient_on_radar_entity(_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,clinic_id INTEGER,doctor_id INTEGER,patient_id INTEGER,status INTEGER,doctor_name TEXT,patient_name TEXT,requested_by_user_name TEXT,approved_by_user_name TEXT,requested_date_time_utc Long,approved_date_time_utc Long,created_date_time_utc LONG,patient_sql_lite_id LONG,patient_on_radar_sqlserver_id INTEGER,messages_onserver_status INTEGER,evm_service_id INTEGER,service_price DOUBLE,eb_service_tariff_id INTEGER,duration DOUBLE,radarClinicName TEXT,radarClinicOrgName TEXT,count INTEGER,payment_done INTEGER,subscription_end_date_utc LONG,subscription_end_date TEXT,disclaimer_status INTEGER DEFAULT 0,doctor_degree TEXT,doctor_speciality TEXT,doctor_address TEXT,doctor_city TEXT,doctor_state TEXT,doctor_country TEXT,doctor_email TEXT,doctor_sex TEXT,doctor_cellphone TEXT,doctor_dob TEXT,doctor_image BLOB,doctor_username TEXT,doctor_password TEXT,doctor_speciality_todisplay TEXT,msg_time LONG,sync_status INTEGER DEFAULT 0,radarDuration TEXT,radarDurationMode TEXT,hideDoctorStatus TEXT,radarEndDate INTEGER DEFAULT 0,payment_date_utc LONG,remoteConsultationFlag INTEGER,inPersonAppointment INTEGER,remoteConsultationPayment INTEGER,clinicOrgId INTEGER,askForTriaging INTEGER,is_show_doctor INTEGER DEFAULT 1,created_by_id INTEGER,doctorShortName TEXT,specialityId INTEGER,created_by_name TEXT)");
        // doctor_id holds the server id and is NOT NULL, while doctor_sql_lite_id is the local
        // key. The schema does not make doctor_id unique; Doctor.isDoctorExist gives the lookup
        // for it.
        db.execSQL("CREATE TABLE doctor(doctor_sql_lite_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,doctor_id INTEGER NOT NULL ,name TEXT ,address TEXT ,thumbnail_data_id INTEGER ,country_name TEXT ,state_name TEXT ,city_name TEXT ,speciality_name TEXT ,degree TEXT ,username TEXT ,password TEXT ,email TEXT ,sex TEXT ,cellphone TEXT ,clinicName TEXT ,clinicId INTEGER ,about TEXT ,medicalRegistrationNumber TEXT ,orgId INTEGER ,specilizationId INTEGER ,orgName TEXT ,status TEXT ,doctorDetail TEXT ,tag TEXT ,clinicAddress TEXT ,doctorImageURL TEXT ,imageFormat BLOB ,date_of_birth TEXT )");
        // The investigation-result and EMR-imaging tables take their CREATE statements from
        // constants on MultiMediaVO and PatientEMRImagingForVisits, so those columns are defined
        // next to the code that reads them.
        db.execSQL(MultiMediaVO.TABLE_PT_INVESTIGATION_RESULT_STRING);
        db.execSQL(PatientEMRImagingForVisits.TABLE_PATIENT_EMR_IMAGING_STRING);
        // Has no primary key or uniqueness rule, so the schema itself allows several rows for one
        // doctor_id and table_name.
        db.execSQL("CREATE TABLE sync_date_time_record(doctor_id INTEGER NOT NULL,status INTEGER NOT NULL,sync_date_time TEXT ,sync_date_time_utc Long,table_name TEXT,module_name TEXT)");
        // radarDuration becomes 0 when an insert omits it; the radar window's start and end are
        // LONG UTC values.
        db.execSQL("CREATE TABLE dr_pt_self_monitoring(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,patient_id INTEGER ,doctor_id INTEGER ,visit_id INTEGER ,json_string TEXT ,created_by TEXT,updated_by TEXT,status INTEGER ,created_on LONG ,updated_on LONG ,monitoringCondition TEXT,radarEndDateUtc LONG,radarStartDateUtc LONG,radarDuration INTEGER DEFAULT 0,radarDurationMode TEXT,created_by_id INTEGER,created_by_name TEXT)");
        // Each row ties a lab order to a report id or a PDF upload id. The schema has no
        // uniqueness rule on those pairs; ifLabOrderIdAndLabReportIdExists and
        // ifLabOrderIdAndPdfUploadResultsIdExists check them instead. read_status becomes 1 when
        // an insert omits it.
        db.execSQL("CREATE TABLE patient_lab_result(_id\tINTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,pt_lab_order_id INTEGER ,pt_lab_report_id INTEGER ,pt_lab_order_pdf_upload_results_id INTEGER ,result_xml TEXT ,pdf_thumbnail_id TEXT ,pdf_original_id TEXT ,patient_card_number TEXT ,patient_id INTEGER ,doctor_id INTEGER,doctor_name TEXT ,lab_id INTEGER ,lab_name TEXT ,clinic_id INTEGER ,clinic_name TEXT ,created_by_id INTEGER ,created_by_name TEXT ,result_creation_datetime TEXT ,pdf_file_name TEXT ,last_sync_time LONG,investigationID INTEGER,image_name STRING,thumbnail_in_byte BLOB,read_status INTEGER DEFAULT 1,result_creation_datetime_utc LONG)");
        // Each row is keyed by _id and keeps the shared payload as JSON text beside the server,
        // local and torvovel patient ids.
        db.execSQL("CREATE TABLE sharing(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,pt_sqlite_server_id INTEGER,pt_sqlite_local_id INTEGER,pt_torvovel_id INTEGER,torvovel_visit_id INTEGER ,pt_sharing_json TEXT ,status INTEGER,referred_doctor_id TEXT)");
        // Records the referring and the referred-to side of a visit, each as a doctor and clinic
        // id plus name, tied to the visit through ptvisit_primary_key.
        db.execSQL("CREATE TABLE pt_visit_referral(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,ptvisit_primary_key INTEGER,patient_sqlite_id INTEGER,referred_by_doctor_id INTEGER,referred_by_doctor_name TEXT,referred_by_clinic_id INTEGER,referred_by_clinic_name TEXT,referred_to_doctor_id INTEGER,referred_to_doctor_name TEXT,referred_to_clinic_id INTEGER,referred_to_clinic_name TEXT,reference_type TEXT,visit_mode TEXT,torvovel_visit_id INTEGER,created_by_id INTEGER,created_by_name TEXT)");
        db.execSQL("CREATE TABLE evm_immunization_vaccine(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,torvovel_vaccine_id INTEGER,vaccine_id INTEGER,vaccine_name TEXT,vaccine_short_form TEXT,date_updated TEXT,date_created TEXT,_status INTEGER,owner_id INTEGER)");
        // schedule_value_in_week becomes 0 when an insert omits it; ages are INTEGER values read
        // against age_unit.
        db.execSQL("CREATE TABLE evm_immunization_standard_schedule(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,vaccine_name TEXT,min_schedule_age INTEGER,max_schedule_age INTEGER,age_unit TEXT,schedule_name TEXT,_dose TEXT,owner_id INTEGER,schedule_value_in_week INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE evm_vaccination_schedule(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,vaccine_name TEXT,min_schedule_age INTEGER,max_schedule_age INTEGER,age_unit TEXT,schedule_name TEXT,_dose TEXT)");
        // Most fields are text, including _status and the dates, with a separate INTEGER
        // int_status column beside them.
        db.execSQL("CREATE TABLE pt_immunization(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,vaccine_name TEXT,age_unit TEXT,schedule_name TEXT,_dose TEXT,pt_sqlLite_id INTEGER,pt_age_wrt_age_unit INTEGER,given_by TEXT,given_date TEXT,_status TEXT,_notes TEXT,date_created TEXT,date_updated TEXT,updated_by_name TEXT,manufacturer_name TEXT,lot_no TEXT,exp_date TEXT,site_name TEXT,pt_exact_age TEXT,int_status INTEGER )");
        // Prices and amounts are REAL, so they are stored as floating point values.
        db.execSQL("CREATE TABLE pt_radar_payment(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,date_updated Long,date_created Long,ebServiceTariffId INTEGER,patient_on_radar_sql_server_id INTEGER,ebserviceId INTEGER,service_name TEXT,durationMode TEXT,referenceNo TEXT,duration INTEGER,service_price REAL,status INTEGER,payment_integration_mode INTEGER,sql_server_patient_id INTEGER,sql_server_doctor_id INTEGER,payment_amount REAL,payment_id TEXT,appt_id TEXT,created_by_id INTEGER,created_by_name TEXT)");
        // patient_id, patient_name and status are NOT NULL; each food type and nutrient choice has
        // its own INTEGER column.
        db.execSQL("CREATE TABLE pt_diet_preference ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,patient_id INTEGER NOT NULL,patient_name TEXT NOT NULL,veg INTEGER,egg INTEGER,fish INTEGER,seefood INTEGER,chicken INTEGER,goat INTEGER,lamb INTEGER,pork INTEGER,beef INTEGER,other INTEGER,primary_cuisine INTEGER,fat INTEGER,protien INTEGER,carbohydrates INTEGER,low_salt INTEGER,json Text,status INTEGER NOT NULL,remark Text,date_created Text,created_date_utc Long,date_updated Text,date_updated_utc Long,created_by_id INTEGER,created_by_name TEXT)");
        // The meal-taken and diet-combo tables come from constants on PatientSelectedDiet and
        // DietPlanEntity.
        db.execSQL(PatientSelectedDiet.CREATED_TABLE_PATIENT_TAKEN_MEAL);
        db.execSQL(DietPlanEntity.CREATED_TABLE_DIET_COMBO_1);
        db.execSQL("CREATE TABLE cuisine ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,main_cuisine_id INTEGER NOT NULL,main_cuisine_name Text,sub_cuisine_id INTEGER,sub_cuisine_name Text,created_by_id INTEGER,created_by_name TEXT)");
        // display_status becomes 1 when an insert omits it.
        db.execSQL("CREATE TABLE pt_workout (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,excercise_name TEXT,workout_category TEXT,display_status INTEGER DEFAULT 1,mets TEXT,workout_category_condition TEXT,created_by_id INTEGER,created_by_name TEXT)");

        // No uniqueness rule on complaint_id; removeOldComplaints and updatedDateUpdated work on
        // these rows through KnComplaintContract.
        db.execSQL("CREATE TABLE kn_complaint(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,date_updated TEXT,date_created TEXT,complaint_area_id INTEGER,specialist_id INTEGER,complaint_text TEXT,status TEXT,doctor_id INTEGER,complaint_id INTEGER,laterality_options TEXT,category_name TEXT,hindi_in_complaint TEXT,print_visit_flag INTEGER,print_complaint_text TEXT,created_by_id INTEGER,created_by_name TEXT)");
        db.execSQL("CREATE TABLE kn_questionnaire(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,complaint_name TEXT,sequence_id INTEGER,question TEXT,question_options_xml TEXT,next_action_xml TEXT,ask_next_question INTEGER,emergency TEXT,date_created TEXT,status INTEGER,complaint_id INTEGER,created_by_id INTEGER,created_by_name TEXT)");
        // referring_frequency becomes 0 when an insert omits it, and image_id is stored inline as
        // a blob.
        db.execSQL("CREATE TABLE kn_referral(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,date_updated TEXT,date_created TEXT,referral_name TEXT,category_name TEXT,category_id INTEGER,referral_id INTEGER,doctor_id INTEGER,print_value TEXT,referral_option TEXT,clinic_org_name TEXT,doctor_fee INTEGER,waiting_Time TEXT,clinic_logo TEXT,tmo_default_doctor_sql_server_id INTEGER,parent_id INTEGER,image_id blob,referring_frequency INTEGER default 0,imaging_status INTEGER,created_by_id INTEGER,created_by_name TEXT)");
        // Help entries keep the server row id and a LONG sync time next to the url and subject.
        db.execSQL("CREATE TABLE pt_help_detail (_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,serverrowId INTEGER,url TEXT,url_type TEXT,subject TEXT,syncDateTime LONG)");


        // One row per monitoring item set for a visit, with its UI control, limits and frequency.
        // mandatory becomes 0 when an insert omits it.
        db.execSQL("CREATE TABLE dr_pt_selfMonitor(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,patientId INTEGER ,doctorId INTEGER ,visitId INTEGER ,radarStartDateUtc LONG ,radarEndDateUtc LONG,radarDuration INTEGER,radarDurationMode TEXT ,complaintId INTEGER ,categoryName TEXT ,itemName TEXT ,xmlLocation TEXT ,age INTEGER ,gender TEXT ,itemRegionalName TEXT ,optionValue TEXT ,minValue INTEGER ,maxValue INTEGER ,uiControl TEXT ,frequency INTEGER ,inputType TEXT ,unit TEXT ,questionId TEXT ,nextQuestion TEXT ,displayChart INTEGER ,monthCalendar INTEGER ,dateCalender INTEGER ,displayBlockPattern INTEGER ,displayBlockPatternType TEXT ,status TEXT ,range TEXT ,remark TEXT ,subitems TEXT ,mandatory INTEGER DEFAULT 0 ,forData TEXT ,created_by_id INTEGER,created_by_name TEXT)");
        // Holds recorded monitoring values and their summaries (start, target, remaining, average,
        // first and last, trend) with three UTC times per row.
        db.execSQL("CREATE TABLE pt_health_monitoring(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,patient_id INTEGER ,doctor_id INTEGER ,clinic_id INTEGER ,complaintId INTEGER ,categoryName TEXT ,itemName TEXT ,xmlLocation TEXT ,itemRegionalName TEXT ,optionValue TEXT ,minValue INTEGER ,maxValue INTEGER ,uiControl TEXT ,frequency INTEGER ,unit TEXT ,questionId INTEGER ,nextQuestion INTEGER ,displayChart INTEGER ,monthCalendar INTEGER ,dateCalender INTEGER ,displayBlockPattern INTEGER ,displayBlockPatternType TEXT ,startValue TEXT ,value TEXT ,target_value TEXT ,remainingValue TEXT ,status INTEGER ,avgValue TEXT ,monthName TEXT ,yearName TEXT ,doctor_detail TEXT ,range TEXT ,subitems TEXT ,alertFlag INTEGER ,alertForHealth TEXT ,prefrenceLanguage TEXT ,comments TEXT ,notes TEXT ,remark TEXT ,sync_flag INTEGER ,ptMonitorResponseId INTEGER ,ptMonitorResponseChildId INTEGER ,createdDateTimeUTC LONG ,updatedDateTimeUTC LONG, savedDateTimeUTC LONG, first_value TEXT ,last_value TEXT ,trend TEXT ,created_by_id INTEGER,created_by_name TEXT)");
        // The temporary card table's CREATE statement is the constant on TempCardData.
        db.execSQL(TempCardData.CREATED_TEMP_CARDDATA_TABLE);
        db.execSQL("CREATE TABLE pt_hospital(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,org_id INTEGER ,patientId INTEGER ,name TEXT ,location_name TEXT ,city_name TEXT ,state_name TEXT ,country_name INTEGER ,cell_phone TEXT ,latitude LONG ,longitude LONG,created_by_id INTEGER,created_by_name TEXT)");
        db.execSQL("CREATE TABLE doctor_specialty(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,specialtyName TEXT ,drSpecialist TEXT ,specialtyId INTEGER ,flag INTEGER ,status INTEGER,doctorId INTEGER)");
        // The vitals, payment-details and doctor-search-filter tables also come from constants on
        // their classes.
        db.execSQL(PtVitals.CREATED_PT_VITALS_TABLE);
        db.execSQL(PaymentDetailsContract.CREATED_TABLE_TABLE_PAYMENT_DETAILS);
        db.execSQL(DoctorSearchFilterEntity.CREATE_TABLE_DOCTOR_SEARCH_FILTER);
        db.execSQL("CREATE TABLE pt_healthradar_complaint(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,doctorId INTEGER,caseId INTEGER,specialtyId INTEGER,complaintText TEXT,flag INTEGER,complaintAreaId INTEGER,complaintId INTEGER,complaintAreaName TEXT,sequenceOrder INTEGER,recentSearchFlag INTEGER,printValue TEXT,created_by_id INTEGER,created_by_name TEXT)");
        // Holds last fetch times per data feed for each patient_id. It has no primary key, and
        // is_covid_vaccination_done becomes 0 when an insert omits it.
        db.execSQL("CREATE TABLE api_sync_time(patient_id LONG ,pt_monitoring_details_time LONG ,pt_diet_taken_time LONG ,pt_monitoring_baseline_detail_time LONG ,is_covid_vaccination_done INTEGER DEFAULT 0,pt_doctor_list_time LONG )");
        // Same columns as doctor. addPersonContact and insertEsharOnLogin write the signed-in
        // user's profile here.
        db.execSQL("CREATE TABLE eshar(eshar_sql_lite_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ,doctor_id INTEGER NOT NULL ,name TEXT ,address TEXT ,thumbnail_data_id INTEGER ,country_name TEXT ,state_name TEXT ,city_name TEXT ,speciality_name TEXT ,degree TEXT ,username TEXT ,password TEXT ,email TEXT ,sex TEXT ,cellphone TEXT ,clinicName TEXT ,clinicId INTEGER ,about TEXT ,medicalRegistrationNumber TEXT ,orgId INTEGER ,specilizationId INTEGER ,orgName TEXT ,status TEXT ,doctorDetail TEXT ,tag TEXT ,clinicAddress TEXT ,doctorImageURL TEXT ,imageFormat BLOB ,date_of_birth TEXT )");
        db.execSQL("CREATE TABLE pt_payment_list(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,patient_id INTEGER ,doctor_id INTEGER ,service_name TEXT ,service_id INTEGER ,amount TEXT ,duration TEXT ,duration_mode TEXT ,payment_date_utc LONG ,paid_by TEXT ,payment_mode TEXT ,date_created_utc LONG )");


        // These two steps are the same ones onUpgrade chains from version 101, so a new install
        // reaches the current schema by the same path as an upgraded one.
        DBUpgradeMethods.upgradeFromVersion101to102(db);
        // Order matters: the 102-to-103 step runs on the result of the 101-to-102 step.
        DBUpgradeMethods.upgradeFromVersion102to103(db);

    }




    /**
     * Also runs inside the framework's transaction, so a failing step leaves the stored version
     * unchanged and the upgrade runs again on the next open. Trace: stored 101 runs both steps;
     * stored 102 runs only the second; any other stored version matches no case and changes no
     * tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            switch (oldVersion){
                case 101:
                    DBUpgradeMethods.upgradeFromVersion101to102(db);
                    DBUpgradeMethods.upgradeFromVersion102to103(db);
                    // Without this break, 101 would fall into case 102 and run the 102-to-103 step
                    // a second time.
                    break;
                case 102:
                    DBUpgradeMethods.upgradeFromVersion102to103(db);

            }
    }

    /**
     * The returned cursor is the caller's to close; which column holds the maximum is set by
     * PatientEntity.
     */
    public Cursor getPatientMaximumID()  throws SQLException
    {
        SQLiteDatabase db = this.getReadableDatabase();
         return  PatientEntity.getPatientMaximumID(db);
    }
    /**
     * Writes two rows with no shared transaction: the eshar profile first, then the patient row.
     * If the colour lookup or the patient insert throws, the eshar row stays. The long returned is
     * whatever PatientEntity.addPersonContact returns for the patient insert.
     */
    public long addPersonContact(PatientEntity patient)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // the signed-in user's profile (table eshar), which the settings' Profile screen reads
        ContentValues profile = new ContentValues();
        // eshar's doctor_id column carries the patient's own id, because the profile table shares
        // the doctor table's layout.
        profile.put("doctor_id", patient.getPatientID());
        profile.put("name", patient.getFirstName());
        profile.put("email", patient.getEmailID());
        profile.put("cellphone", patient.getMobileNo1());
        profile.put("sex", patient.getGender());
        profile.put("address", patient.getAddressLine1());
        profile.put("city_name", patient.getCity());
        profile.put("state_name", patient.getState());
        profile.put("country_name", patient.getCountry());
        EsharEntity.insertEsharOnLogin(db, profile);
        // the account holder's name colour: the first of family_title_color_array (its members take the next ones)
        patient.setTextColor(context.getResources().getIntArray(R.array.family_title_color_array)[0]);
        // The colour is set on the entity just above, before the entity is handed to the patient
        // insert.
        return  PatientEntity.addPersonContact(patient, db);
    }
    /**
     * Writes the same entity through DgUsers instead; it neither touches eshar nor sets the name
     * colour.
     */
    public long addPersonContactInDgUsers(PatientEntity patient)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return  DgUsers.addPersonContactInDgUsers(patient, db);
    }

    /**
     * patientID picks the local row, and the other three values are written onto it. torvovelID is
     * boxed, so a null is passed through as is.
     */
    public void updatePatient(int patientID,int patientServerID,Integer torvovelID,int rootClinicId) {
        SQLiteDatabase db = this.getWritableDatabase();
        PatientEntity.updatePatient(patientID,patientServerID,torvovelID, rootClinicId,db);
    }

    /**
     * pt_sql_id is the local patient id; the cursor comes back open and is the caller's to close.
     */
    public Cursor getPatientSqlServerIDagainstPatientSqlLiteID(Integer pt_sql_id) throws SQLException
    {
        SQLiteDatabase database = this.getReadableDatabase();
       return PatientEntity.getPatientSqlServerIDagainstPatientSqlLiteID(pt_sql_id,database);
    }

    /**
     * Returns PatientEntity objects, one list for the patient's local id, built by PtVisit.
     */
    public ArrayList<PatientEntity> getAllVisitFromDBAgainstPatientSqlLiteID(int patientId) throws SQLException  {
        SQLiteDatabase database = this.getReadableDatabase();
       return PtVisit.getAllVisitFromDBAgainstPatientSqlLiteID(patientId,database);
    }


    /**
     * Scoped by torvovel id; together with getPatientMinimumVisitID it gives the range of visit
     * ids stored locally for that patient. Both cursors are the caller's to close.
     */
    public Cursor getPatientMaximumVisitID(int torvovelId) throws SQLException {
        SQLiteDatabase database = this.getReadableDatabase();
        return  PtVisit.getPatientMaximumVisitID(torvovelId, database);
    }
    public Cursor getPatientMinimumVisitID(int torvovelId)throws SQLException {
        SQLiteDatabase database = this.getReadableDatabase();
       return PtVisit.getPatientMinimumVisitID(torvovelId, database);
    }

    /**
     * Looks up one visit by its local primary key; the cursor is the caller's to close.
     */
    public Cursor getPatientVisitSqlLiteFromDb(Integer primaryKey) throws SQLException {
        SQLiteDatabase database = this.getReadableDatabase();
       return PtVisit.getPatientVisitSqlLiteFromDb(primaryKey,database);
    }



    /**
     Inserts the patient visit summary.
     */
    public void persisitPatientVisitSummary1(PtVisitSummary ptVisitSummary_XML_Object, PatientEntity patientOBJ, long patientOBJ_ID, boolean syncFlag) {
        SQLiteDatabase database = this.getWritableDatabase();
          // PtVisit takes the database third, before the patient id and sync flag, so the argument
          // order differs from this method's.
          PtVisit.persisitPatientVisitSummary(ptVisitSummary_XML_Object,patientOBJ,database,patientOBJ_ID, syncFlag);
    }

    /**
     * Keyed by torvovel id, like the visit id range queries above.
     */
    public ArrayList<PatientEntity> fetchOfflineVisitDetail(int torvovelId) {
        SQLiteDatabase database = this.getReadableDatabase();
      return  PtVisit.fetchOfflineVisitDetail(torvovelId, database);
    }

    /**
     * Returns the display-record JSON kept on visit rows for this local patient id.
     */
    public String fetchDisplayRecordsJson(int ptSqliteId) {
        SQLiteDatabase database = this.getReadableDatabase();
        return PtVisit.fetchDisplayRecordsJson(ptSqliteId, database);
    }
    /**
     * Uses the same ptSqliteId key as fetchDisplayRecordsJson, so a value written here is what
     * that method reads back.
     */
    public void updateDisplayRecordJson(int ptSqliteId,String json) {
        SQLiteDatabase database = this.getReadableDatabase();
        PtVisit.updateDisplayRecordsJson(ptSqliteId,json,database);


    }
    /**
     * All three bounds are UTC values worked out by the caller; this method does no date
     * arithmetic and passes them on unchanged.
     */
    public List<PtMobAppointmentVO> getAppointmentsForSync(int ptId,long currentDateUTC,long utcDateTimeBTNTwoMonths,long utcDateTimeBTNOneMonth) {
        SQLiteDatabase database = this.getReadableDatabase();
        return Appointment.getAppointmentsForSync(ptId, database, currentDateUTC, utcDateTimeBTNTwoMonths, utcDateTimeBTNOneMonth);

    }

    public List<PtMobAppointmentVO> getAppointmentsFirstLogin(int ptId,long currentDateUTC, long utcDateTimeAfterFiveMonths, long fiveMonthBackDate, int count) {
        SQLiteDatabase database = this.getReadableDatabase();
        // A second handle goes in as the last argument, because
        // Appointment.getAppointmentsFirstLogin takes a separate writable one. SQLiteOpenHelper
        // normally returns the same open database for both calls.
        SQLiteDatabase databaseOfflineAppt = this.getWritableDatabase();
        return  Appointment.getAppointmentsFirstLogin( ptId,database, currentDateUTC, utcDateTimeAfterFiveMonths, fiveMonthBackDate, count,databaseOfflineAppt);

    }

    /**
     * Returns an int, not a boolean; what counts as found is decided in Appointment.
     */
    public int isAppExist(String apptId) {
        SQLiteDatabase database = this.getReadableDatabase();
        return Appointment.isAppExist(apptId, database);
    }
    /**
     * Passes the context argument, not the stored field, plus both handles. A JSONException from
     * reading apptJsonData reaches the caller.
     */
    public ArrayList<PtMobAppointmentVO> insertAppointment(JSONArray apptJsonData,Context context,int ptId,int clinicId,boolean isFirstLogin) throws JSONException {
        SQLiteDatabase database = this.getWritableDatabase();
        SQLiteDatabase database1 = this.getReadableDatabase();
        return Appointment.insertAppointment(apptJsonData,database,database1,context,ptId, clinicId, isFirstLogin);
    }
    public void updateSyncFlagInLocalDB(ArrayList<PtMobAppointmentVO> updateListForSync) throws JSONException {
        SQLiteDatabase database = this.getWritableDatabase();
        Appointment.updateSyncFlagInLocalDB(updateListForSync,database);

    }
    /**
     * doctorId and doctorName go along with the records so the delete step can use them.
     */
    public void deletePendingAppt(List<PtMobAppointmentVO> recordsToDelete,int doctorId,String doctorName) throws JSONException {
        SQLiteDatabase database = this.getWritableDatabase();
        SQLiteDatabase database2 = this.getReadableDatabase();

        Appointment.deletePendingApptInLocalDB(recordsToDelete,database,doctorId,doctorName,database2);
    }

    public void updateSyncDateTime(int ptId, String moduleName, long maxStartDateForSync, String maxStartDateForSyncLocalFormat, long currentDateTimeUTC,long appointmentDayPlusTwoMonthUTC,String syncRefNo,boolean isRplay,boolean isPastAppt,long pastDateUTC,long clinicStartTimeUTC,int requestedApptCount,boolean isNextPageAvailable,boolean isPrevPageAvailable,boolean isPstOrFutSchedule) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Passes fifteen values through. The database goes in tenth place, between isPastAppt and
        // pastDateUTC, so keep that order aligned with TrackSyncDateTime.updateLastSyncDateTime
        // when adding parameters.
        TrackSyncDateTime.updateLastSyncDateTime(ptId,moduleName,maxStartDateForSync, maxStartDateForSyncLocalFormat, currentDateTimeUTC,appointmentDayPlusTwoMonthUTC,syncRefNo,isRplay,isPastAppt,database,pastDateUTC,clinicStartTimeUTC, requestedApptCount,isNextPageAvailable,isPrevPageAvailable,isPstOrFutSchedule);

    }

    /**
     * Returns the stored last sync time as a long for this doctor and device id.
     */
    public long getLastSyncDateTime(int doctorId, String mobileDeviceId) {
        SQLiteDatabase database = this.getWritableDatabase();
        return TrackSyncDateTime.getLastSyncDateTime(doctorId,mobileDeviceId,database);
    }

    /**
     * Declared to throw Exception, so a failure while reading the JSON or writing the map rows
     * reaches the caller.
     */
    public void updateDoctorClinicList( JSONArray doctorClinicJsonArray,Context context,ContentResolver contentResolver) throws Exception {
        SQLiteDatabase database = this.getWritableDatabase();
        SQLiteDatabase database2 = this.getReadableDatabase();
        DoctorClinicMap.insertIntoDoctorClinicMap(doctorClinicJsonArray, database,database2,context, contentResolver);
    }
    public ArrayList<PtMobAppointmentVO> getDoctorClinicList(int studentId) throws Exception {
        SQLiteDatabase database = this.getReadableDatabase();
        return DoctorClinicMap.getDoctorClinicList(studentId, database);

    }
    /**
     * Records who logged in, with role, image and device id, through PatientLoginStatus.
     */
    public void setPatientLoginStatus(String patientName, String patientPhone, int roleId, String PtImgString, String deviceUniqueId, int currentDateTimeUTC) {
        SQLiteDatabase database = this.getWritableDatabase();
        PatientLoginStatus.savePatientLoginStatus( patientName,  patientPhone,  roleId,  PtImgString,  deviceUniqueId,currentDateTimeUTC,database);
    }
    public void addChatsinDB(ChatMessages chatMessages,int from) throws JSONException {
        SQLiteDatabase database = this.getWritableDatabase();
        // from is passed through unchanged; its meaning is set by ChatMessages.addChatsinDB.
        ChatMessages.addChatsinDB( chatMessages,from,database);
    }

    /**
     * Takes both handles for PtMonitoringResponse to read and write during the same sync.
     */
    public void syncPtMonitorResponseData(JSONArray ptMonitorResponseJsonArray) throws Exception {
        SQLiteDatabase database = this.getWritableDatabase();
        SQLiteDatabase database_read = this.getReadableDatabase();
        PtMonitoringResponse.syncPtMonitorResponseData( ptMonitorResponseJsonArray, database, database_read);
    }

    public ArrayList<PtMonitorVO> getPtMonitorResponseData(int patientId, int studentId, int rootClinicId) throws Exception {
        SQLiteDatabase database = this.getReadableDatabase();
         return PtMonitoringResponse.getPtMonitorResponseData( patientId,  studentId,  rootClinicId, database);
    }
    /**
     * The whole parameter payload arrives as one JSON string and is passed on with the patient,
     * student and root clinic ids.
     */
    public void syncPtMonitorParameterData(String responseJsonString, int patientId, int studentId, int rootClinicId) throws Exception {
        SQLiteDatabase database = this.getWritableDatabase();
        SQLiteDatabase database_read = this.getReadableDatabase();
        PtMonitoringParameter.syncPtMonitorParameterData( responseJsonString, patientId,  studentId,  rootClinicId, database, database_read);
    }
    /**
     * Reads the parameter payload back as one string for the same three ids used when it was
     * stored.
     */
    public  String getPtMonitorParameterData(int patientId, int studentId, int rootClinicId) throws Exception {
        SQLiteDatabase database = this.getReadableDatabase();
        return PtMonitoringParameter.getPtMonitorParameterData( patientId,  studentId,  rootClinicId,  database);

    }
    /**
     * Returns a raw ArrayList; its element type is set by ChatMessages.fetchChatsFromDB. apptArray
     * is passed in for that method to use.
     */
    public ArrayList fetchChatsFromDB(String patientId,int from,String stanzaId, ArrayList<HashMap<String, String>> apptArray) throws JSONException {
        SQLiteDatabase database = this.getWritableDatabase();
       return ChatMessages.fetchChatsFromDB(patientId, from, stanzaId, apptArray,database);
    }

    /**
     * Links a doctor to the patient's chat list through PatientOnRadar, using both the server
     * doctorId and the local doctorSqliteId.
     */
    public void mapDoctorPatientInChatBuddyList(int patientId,int doctorId,int  doctorSqliteId, int rootClinicId, String mobileDeviceId) throws JSONException {
        SQLiteDatabase database = this.getWritableDatabase();
        PatientOnRadar.mapDoctorPatientInChatBuddyList(patientId,doctorId,doctorSqliteId,rootClinicId,mobileDeviceId,database);

    }

    public void addChatsTemplateinDB(String temlateChat) throws JSONException {
        SQLiteDatabase database = this.getWritableDatabase();
        ChatTemplates.addChatsTemplateinDB( temlateChat,database);
    }

    /**
     * The checked items come straight from MultiSelectList and are handed over as they are.
     */
    public void deleteTemplatesFromDB(ArrayList<MultiSelectList.mItems> checkedTemplate)  throws JSONException {
        SQLiteDatabase database = this.getWritableDatabase();
        ChatTemplates.deleteTemplatesFromDB( checkedTemplate,database);

    }

    public ArrayList fetchChatsTemplatesFromDB() throws JSONException {
        SQLiteDatabase database = this.getWritableDatabase();
        return ChatTemplates.fetchChatsTemplateFromDB(database);
    }

    /**
     * Keyed by torvovel id, and returns the last sync time as a long.
     */
    public long getLastSyncDateTimeForPatient(int torvovelId) {
        SQLiteDatabase database = this.getWritableDatabase();
        return PtVisit.getLastSyncDateTimeForPatient(torvovelId,database);

    }
    /**
     * Pairs with getDeviceRegistrationID, which reads back by the same doctor id.
     */
    public void insertDeviceRegistrationID(String deviceRegistrationID,Integer doctorId) {
        SQLiteDatabase database = this.getWritableDatabase();
        DeviceRegistrationMapping.insertDeviceRegistrationID(deviceRegistrationID,doctorId,database);
    }
    public String getDeviceRegistrationID(Integer  doctorId) {
        SQLiteDatabase database = this.getWritableDatabase();
        return DeviceRegistrationMapping.getDeviceRegistrationID(doctorId,database);
    }
    /**
     * Takes both handles so RadarPatientEntity can look up and write radar rows during one update.
     */
    public void updatePatientOnRadarList(JSONArray responseJsonString, Integer patientId, String mobileDeviceId) throws Exception {
        SQLiteDatabase database = this.getWritableDatabase();
        SQLiteDatabase database_read = this.getReadableDatabase();
        RadarPatientEntity.updatePatientOnRadarList( responseJsonString, patientId, mobileDeviceId, database, database_read);
    }
    public void  insertDoctorsOnRadar(JSONArray doctorsOnRadarJS,String doctorId) throws Exception {
        SQLiteDatabase database = this.getWritableDatabase();
        // A doctorId that is null or not a decimal int makes Integer.parseInt throw
        // NumberFormatException before RadarPatientEntity runs; for example "42" becomes 42.
        RadarPatientEntity.insertDoctorsOnRadar( doctorsOnRadarJS,Integer.parseInt(doctorId), database);
    }

    /**
     * Returns an int, not a boolean; the empty test is done in Appointment for this student id.
     */
    public int isApptTableEmpty(Integer studentId) {
        SQLiteDatabase database = this.getReadableDatabase();
        return Appointment.isApptTableEmpty( studentId, database);
    }

    /**
     * Opens no handle from this helper: the write goes only through the ContentResolver that
     * PtMonitoringResponse uses.
     */
    public long insertPtMonitorResponseDataOffline(ContentResolver resolver, String xml, int ptROOTClinicID) throws Exception {
        return PtMonitoringResponse.insertPtMonitorResponseDataOffline(resolver, xml, ptROOTClinicID);
    }

    /**
     * ptMonitorLocalId is the local row id as a string; the flag change itself is in
     * PtMonitoringResponse.
     */
    public void updateSyncFlagInPtMonitorResponse(String ptMonitorLocalId) throws JSONException {
        SQLiteDatabase database = this.getWritableDatabase();
        PtMonitoringResponse.updateSyncFlagInPtMonitorResponse(ptMonitorLocalId,database);
    }
    /**
     * Returns the responses PtMonitoringResponse picks for upload for this patient.
     */
    public List<PtMonitorVO> getPtMonitorResponseDataForSync(int patientId) throws Exception {
        SQLiteDatabase database = this.getWritableDatabase();
        return PtMonitoringResponse.getPtMonitorResponseDataForSync( patientId, database);
    }

    /**
     * Returns an open cursor the caller must close.
     */
    public Cursor getApptSyncTime(int ptMobileDeviceId,String mobileDeviceId) {
        SQLiteDatabase database = this.getReadableDatabase();
        return    TrackSyncDateTime.getApptSyncTime(ptMobileDeviceId, mobileDeviceId, database);

    }

    public int getRequestedApptCount(int ptId) {
        SQLiteDatabase database = this.getReadableDatabase();
        return Appointment.getRequestedApptCount(ptId,database);
    }
    /**
     * Returns the latest appointment date for the patient as a long.
     */
    public long getMaxAppointmentDate(int ptId) {
        SQLiteDatabase database = this.getReadableDatabase();
        return Appointment.getMaxAppointmentDate(ptId,database);
    }

    /**
     * Returns a raw List; its element type is set by ChatMessages.getUnreadMessagesCount.
     */
    public List getUnreadMessagesCount() {
        SQLiteDatabase database = this.getReadableDatabase();
        return ChatMessages.getUnreadMessagesCount(database);
    }

    /**
     * Lets a caller test a stanza id before writing a message, since the chat table has no
     * uniqueness rule on it.
     */
    public boolean checkForStanzaId(String receiverMessageStanzaID) {
        SQLiteDatabase database = this.getReadableDatabase();
        return ChatMessages.checkForStanzaId(receiverMessageStanzaID,database);
    }

    /**
     * Updates the sent status of the message matching the sender stanza id.
     */
    public void updateChatsStatus(int sentStatus, String senderMessageStanzaID) {
        SQLiteDatabase database = this.getWritableDatabase();
         ChatMessages.updateChatsStatus(sentStatus, senderMessageStanzaID,database);

    }

    public ChatMessages showMessageStatus(String senderMessageStanzaID) {

        SQLiteDatabase database = this.getReadableDatabase();
        return ChatMessages.showMessageStatus(senderMessageStanzaID,database);
    }

    /**
     * Passes the context argument and both handles to DoctorClinicMap, alongside the
     * ContentResolver.
     */
    public void insertOfflineDoctorClinicMap(PtMobAppointmentVO ptMobAppointmentVO, Context context, ContentResolver contentResolver) throws JSONException {
        SQLiteDatabase database = this.getWritableDatabase();
        SQLiteDatabase database2 = this.getReadableDatabase();
        DoctorClinicMap.insertOfflineDoctorClinicMap(ptMobAppointmentVO,database,database2,context,contentResolver);
    }


    /**
     * The cursor comes back open and is the caller's to close.
     */
    public Cursor getPatientServerVisitAgainstSqlLiteIDb(Integer pt_sql_id) throws SQLException {
        SQLiteDatabase database = this.getReadableDatabase();
        return PtVisit.getPatientServerVisitAgainstSqlLiteIDb(pt_sql_id,database);
       }

    /**
     * Repoints stored image rows from the temporary location to the final one.
     */
    public void updateOriginalImagePath(String tempImagelocation, String imagelocation) {
        SQLiteDatabase database = this.getWritableDatabase();
        MultiMediaVO.updateOriginalImagePath( tempImagelocation, imagelocation, database);
    }

    /**
     * Overload without a context; the version below passes one through to MultiMediaVO.
     */
    public long persisitPtInvestigationResult(MultiMediaVO multiMediaVO, boolean isSyncWithServerNeeded) {
        SQLiteDatabase database = this.getWritableDatabase();
        return MultiMediaVO.persisitPtInvestigationResult(multiMediaVO, database,isSyncWithServerNeeded);
    }
    public long persisitPtInvestigationResult(Context context,MultiMediaVO multiMediaVO, boolean isSyncWithServerNeeded) {
        SQLiteDatabase database = this.getWritableDatabase();
        return MultiMediaVO.persisitPtInvestigationResult(context,multiMediaVO, database,isSyncWithServerNeeded);
    }

    /**
     * tableName picks the sync_date_time_record row that gets the new UTC time.
     */
    public void updateSyncDateTimeFromSyncDateandTimeRecoed(int studentId, Long currentTimeOfUTCTimeZoneInMillis, String tableName) {
        SQLiteDatabase database = this.getWritableDatabase();
        SyncDataAndTimeRecord.updateSyncDateTimeFromSyncDateandTimeRecoed( studentId,  currentTimeOfUTCTimeZoneInMillis,  tableName,database);
    }

    /**
     * Reads the time that updateSyncDateTimeFromSyncDateandTimeRecoed stores for the same student
     * id and table name.
     */
    public long getLastSyncDateTimeFromSyncDataAndTimeRecord(int studentId, String tableName) {
        return SyncDataAndTimeRecord.getLastSyncDateTime( studentId, tableName, this.getWritableDatabase() );
    }

    /**
     * Returns a boxed Integer, so a caller unboxing it must allow for whatever MultiMediaVO
     * returns when no row matches.
     */
    public Integer getMaximumPtInvestigationID(Integer  torvovelID) {
        SQLiteDatabase database = this.getWritableDatabase();
        return MultiMediaVO.getMaximumPtInvestigationID(torvovelID,database);
    }

    public boolean ifPtInvestigationExist(Integer ptInvestigationID) {
        SQLiteDatabase database = this.getReadableDatabase();
        return MultiMediaVO.ifPtInvestigationExist(ptInvestigationID,database);
    }

    /**
     * Scoped by both the visit id and the patient id, so the same visit id under another patient
     * does not count.
     */
    public boolean ifPtVisitExist(Integer visitID,int patId) {
        SQLiteDatabase database = this.getReadableDatabase();
        return PtVisit.ifPtVisitExist(visitID,patId,database);
    }
    /**
     * Reads through PatientEMRImagingForVisits, the per-visit imaging table, not the
     * investigation-result table.
     */
    public List<MultiMediaVO> getPatientAllImagesAgainstVisit(int torvovelId) {
        return PatientEMRImagingForVisits.getPatientAllImagesAgainstVisit(torvovelId,this.getReadableDatabase());
    }

    public long persisitEMRImageAgainstPatientVisit(MultiMediaVO multiMediaVO) {
        return PatientEMRImagingForVisits.persisitPtInvestigationResultAgainstVisit(multiMediaVO, this.getWritableDatabase());

    }
    /**
     * The cursor comes back open and is the caller's to close.
     */
    public Cursor getCountForPatientVisit(int torvovelId)  throws SQLException{
        return PtVisit.getCountForPatientVisit(torvovelId, this.getReadableDatabase());
    }
    public ArrayList<MultiMediaVO> getPatientAllImages(Integer patSqlID,Integer patientMobileDeviceId) {
        return MultiMediaVO.getPatientAllImages(patSqlID,patientMobileDeviceId,this.getReadableDatabase());
    }
    /**
     * The count cursor is the caller's to close.
     */
    public Cursor getCountForPatientImages(int torvovelId,Integer patientMobileDeviceId) throws SQLException {
        return MultiMediaVO.getCountForPatientImages(torvovelId, patientMobileDeviceId, this.getReadableDatabase());
    }

    /**
     * Filters by the local, device and server patient ids together.
     */
    public List<MultiMediaVO> getAllUnSynchronizedImagesFromDB(Integer patSqlID,Integer patientMobileDeviceId,Integer patSqlServerID) {
        return MultiMediaVO.getAllUnSynchronizedImagesFromDB(patSqlID, patientMobileDeviceId, patSqlServerID, this.getReadableDatabase());
    }
    public void updateAfterSynchroniation(MultiMediaVO multiMediaVO) {
        MultiMediaVO.updateAfterSynchroniation(multiMediaVO, this.getWritableDatabase());

    }

    /**
     * Unlike getAllUnSynchronizedImagesFromDB, takes no patient filter.
     */
    public List<MultiMediaVO> getAllUnsynchronizedImages() {
        return MultiMediaVO.getAllUnsynchronizedImages(this.getReadableDatabase());
    }

    public void updateAfterUploadingthePicture(MultiMediaVO pictureTransfer) {
        // Passes the stored context along with the picture record and the writable handle.
        MultiMediaVO.updateAfterUploadingthePicture(pictureTransfer, context, this.getWritableDatabase());
    }

    /**
     * Reads the torvovel id from the session first, then updates the sharing code on that patient;
     * a null id from an empty session is passed on to the update.
     */
    public void updateSharingCode(String sharingCode) {

        String torvovelId = getPatientTorvovelId();
        PatientEntity.updateSharingCode(torvovelId,sharingCode,this.getWritableDatabase());
    }

    /**
     * Unlike updateSharingCode, takes the torvovel id from the caller, not the session, and passes
     * the extra values along with the code.
     */
    public long insertSharingCode(String sharingCode, String torvovelId, ContentValues values) {
        return PatientEntity.insertSharingCode(torvovelId,sharingCode,this.getWritableDatabase(),values);
    }
    /**
     * Same eshar write that addPersonContact does, but with values the caller has already built.
     */
    public void insertEsharOnLogin(ContentValues values) {
        EsharEntity.insertEsharOnLogin(this.getWritableDatabase(),values);
    }
    public String getSharingCode() {
        // Looked up by the session's torvovel id. A null id from an empty session is passed through
        // to the query.
        return   PatientEntity.getSharingCode(getPatientTorvovelId(),this.getReadableDatabase());
    }

    public List<MultiMediaVO> getSynchronizedImageWhichThumbNailNotCreated(Integer patientSQLID,
                                                                           Integer patientMobileDeviceId,Integer studId,List<MultiMediaVO> pictureTransferDTOList) {
        // The list passed in is handed over with the ids; what is added or returned is decided by
        // MultiMediaVO.
        return MultiMediaVO.getSynchronizedImageWhichThumbNailNotCreated( patientSQLID,patientMobileDeviceId, studId,pictureTransferDTOList,this.getReadableDatabase());
    }

    public void updateSynchronizedImageAfterCreatingTheThumbNail(MultiMediaVO multiMediaVO) {
        MultiMediaVO.updateSynchronizedImageAfterCreatingTheThumbNail(multiMediaVO,this.getWritableDatabase());

    }

    /**
     * This method fetch the patient torvovel id
     */
    private String getPatientTorvovelId() {

        // A new SessionManager is built from the stored context on every call. HashMap.get returns
        // null when the session holds no "PtTorvovelID" entry, and callers receive that null.
        SessionManager sessionManager = new SessionManager(context);
        HashMap<String, String> patient = sessionManager.getUserDetails();
        return patient.get("PtTorvovelID");

    }
    public boolean isImageAlreadySynchronized(int multiMediaId) {
        return MultiMediaVO.isImageAlreadySynchronized(multiMediaId,this.getWritableDatabase());
    }


    /**
     * Returns an int, not a boolean, for whether response rows exist for the patient.
     */
    public int isPtMonitorResponseRowExist(int ptId) {
        SQLiteDatabase database = this.getWritableDatabase();
        return PtMonitoringResponse.isPtMonitorResponseRowExist(ptId,database);
    }

    /**
     * Returns an int count or flag, computed by DoctorClinicMap, for corpId.
     */
    public int isDataExistInDoctorClinicMap(int corpId) throws Exception {
        SQLiteDatabase database = this.getReadableDatabase();
        return  DoctorClinicMap.isDataExistInTable(corpId, database);
    }

    /**
     * Checks through RadarPatientEntity; Doctor.isDoctorExist below is a separate lookup through
     * the Doctor class.
     */
    public boolean isDoctorExistInLocalDB(Integer doctorId) throws Exception {
        SQLiteDatabase database = this.getReadableDatabase();
        return RadarPatientEntity.isDoctorExistInLocalDb(doctorId,database);
    }

    public void insertDoctorInLocalDB(Doctor doctor) {
        SQLiteDatabase database = this.getWritableDatabase();
        // Copies a Doctor object into local radar storage through RadarPatientEntity.
        RadarPatientEntity.insertDoctorFromDocor(doctor,database);
    }

    public void insertRadarDetailInLocalDB(RadarPatientEntity doctorEntity) {
        SQLiteDatabase database = this.getWritableDatabase();
        RadarPatientEntity.insertRadarOnPatientEntityValueRadarOnPatientEntity( doctorEntity,database);
    }

    public void insertPaymentDoctorDetailInLocalDB(PaymentDoctorListEntity entity) {
        SQLiteDatabase database = this.getWritableDatabase();
        PaymentDoctorListEntity.insertPaymentDoctorDetail( entity,database);
    }

    /**
     * Maps a server doctor id to the local one. The result is a boxed Integer, so callers that
     * unbox it must allow for what RadarPatientEntity returns when nothing matches.
     */
    public Integer getDoctorSqliteIdFromDB(Integer doctorIdServer) {
        return RadarPatientEntity.getDoctorSqliteIdFromLocalDB(doctorIdServer,this.getReadableDatabase());
    }

    public boolean isDataExistInRadarDB() {
        return RadarPatientEntity.isDataExistInRadarDB(this.getReadableDatabase());
    }

    /**
     * patientId is a string here, passed as given to ChatEntity.
     */
    public List<ChatEntity> getChatDoctorList(String patientId) {
        return ChatEntity.getRadarDoctorList(patientId,this.getReadableDatabase());
    }

    public List<PaymentDoctorListEntity> getPaymentDoctorList() {
        return PaymentDoctorListEntity.getPaymentDoctorList(this.getReadableDatabase());
    }

    /**
     * Writes radarUpdatedValue as the message status on the radar row for this doctor.
     */
    public void updateMessageStatusOnRadar(Integer radarUpdatedValue,Integer doctorId) {
        RadarPatientEntity.updateMessageStatus(radarUpdatedValue,doctorId,this.getWritableDatabase());
    }
    /**
     * Reads the status written by updateMessageStatusOnRadar, narrowed also by the local patient
     * id.
     */
    public int getMessageStatusFromRadar(Integer doctorId,int patientSqliteId) {
        return RadarPatientEntity.getMessageStatus(doctorId,patientSqliteId,this.getReadableDatabase());
    }

    /**
     * Opens no handle here; the update goes through the ContentResolver with the given UTC time.
     */
    public void updatePaymentStatus(Integer doctorId, Integer facilityId,Integer syncStatus, ContentResolver contentResolver,long currentDateTimeUTC) {
        RadarPatientEntity.updatePaymentStatus(doctorId,facilityId,syncStatus, contentResolver,currentDateTimeUTC);
    }
    public int getPaymentStatus(Integer torvovelId,Integer radarPayment) {
        return RadarPatientEntity.getPaymentStatus(torvovelId,radarPayment,this.getReadableDatabase());
    }

    /**
     * The cursor comes back open and is the caller's to close.
     */
    public Cursor getPatientFromDb() throws SQLException {
         return PatientEntity.getPatientFromDb(this.getReadableDatabase());
    }

    /**
     * Returns true or false for whether a patient row exists for this torvovel id.
     */
    public boolean checkDataBaseEntryForPatient(String torvovelId) throws SQLException {
        return PatientEntity.checkDataBaseEntryForPatient(torvovelId,this.getReadableDatabase());
    }
    /**
     * Looks up by phone number and returns a string; its content is set by PatientEntity.
     */
    public  String checkSyncPatientDetail(String phone) throws SQLException {
        return PatientEntity.checkSyncPatientDetail(phone,this.getReadableDatabase());
    }

    /**
     * Gets both the writable handle and the ContentResolver, with the phone number picking the
     * patient.
     */
    public void updateDeviceDb(String PtPhoneNumber, ContentValues patientCV,ContentResolver resolver) {
        PatientEntity.updateDeviceDb(PtPhoneNumber, patientCV, this.getWritableDatabase(), resolver);
    }

    public void updateDisclaimerStatus(int doctorId) {
        RadarPatientEntity.updateDisclaimerStatus(doctorId,this.getWritableDatabase());
    }

    /**
     * doctorSqliteId is the local doctor id, passed as a string.
     */
    public ChatEntity getDoctorDetails(String doctorSqliteId) {
        return ChatEntity.getDoctorDetails(doctorSqliteId,this.getReadableDatabase());
    }
    /**
     * Stores thumbnail bytes against the original file path.
     */
    public void insertThumbnailImageInDB(byte[] ptImage,String originalPath) {
        ChatMessages.insertThumbnailImageInDB(ptImage,originalPath,this.getWritableDatabase());
    }
    public void updateImageUrlInDB(String imageStatus,String imageId,String imagePath) {
        ChatMessages.updateImageUrlInDB(imageStatus,imageId,imagePath,this.getWritableDatabase());
    }


    /**
     * visitId is a string here, passed as given.
     */
    public boolean ifMonitoringVisitExists(String visitId) {
        return DoctorPatientSelfMonitoring.ifVisitExists(visitId,this.getReadableDatabase());
    }

    public void addMonitoringData(DoctorPatientSelfMonitoring doctorMonitoring) {
        DoctorPatientSelfMonitoring.addMonitoringData(doctorMonitoring,this.getWritableDatabase());

    }

    /**
     * Reads back the JSON stored by addMonitoringData for this patient and visit.
     */
    public String getJsonStringForSelfMonitor(String patientId, String visitId) {
        return DoctorPatientSelfMonitoring.getJsonString(patientId, visitId,this.getReadableDatabase());
    }

    public int getDoctorAddedCount() {
        return DoctorPatientSelfMonitoring.getDoctorAdded(this.getReadableDatabase());
    }

    /**
     * Lets the caller test a lab result before inserting it, since the lab table has no uniqueness
     * rule.
     */
    public boolean ifLabRecordExist(LabResultEntity labResultEntity) {
        return LabResultEntity.ifLabRecordExist(labResultEntity,this.getReadableDatabase());
    }
    public ArrayList<DateModel> getReportDate() {
        return LabResultEntity.getReportDate(this.getReadableDatabase());
    }

    /**
     * isPdfReport picks PDF reports or other reports for the local patient id.
     */
    public List<IndependentInvestigationVO> getDateWiseLabData(Integer ptSqliteID, boolean isPdfReport) {
        return LabResultEntity.getDateWiseLabData(ptSqliteID, isPdfReport, this.getReadableDatabase());
    }
    public void updatePDFfileName(MultiMediaVO multiMediaVO) {
        LabResultEntity.updatePDFfileName(multiMediaVO,this.getWritableDatabase());
    }

    /**
     * doctorId is a string here; the result is the last sync time as a long.
     */
    public long getLabReportLastSyncDateTime(String doctorId) {
        return LabResultEntity.getLabReportLastSyncDateTime(doctorId,this.getReadableDatabase());
    }
    public boolean ifLabOrderIdAndLabReportIdExists(Integer labotdergroupId, Integer labreportId) {
        return LabResultEntity.ifLabOrderIdAndLabReportIdExists(labotdergroupId, labreportId,this.getReadableDatabase());

    }
    public boolean ifLabOrderIdAndPdfUploadResultsIdExists(Integer labOrderId, Integer pdfUploadResultsId){
        return LabResultEntity.ifLabOrderIdAndPdfUploadResultsIdExists(labOrderId, pdfUploadResultsId,this.getReadableDatabase());

    }
    /**
     * Narrows getDateWiseLabData's view to one lab order.
     */
    public List<IndependentInvestigationVO> getTestWiseLabData(Integer ptSqliteID, int labOrderID) {
        return LabResultEntity.getTestWiseLabData( ptSqliteID,  labOrderID,this.getReadableDatabase());
    }
    public List<MultiMediaVO> getSynchronizedImageWhichThumbNailNotCreatedFromImagesAgainstVisitTable(List<MultiMediaVO> pictureTransferDTOList) {
        return PatientEMRImagingForVisits.getSynchronizedImageWhichThumbNailNotCreatedFromImagesAgainstVisitTable(   pictureTransferDTOList,this.getReadableDatabase());
    }
    public void updateThumbnailByteDataAgainstPtInvestigationResultID(ContentValues contentValues,Integer ptInvestigationResultID) {
        // Takes the readable handle even though it changes thumbnail data; the update itself is
        // done by PatientEMRImagingForVisits.
        PatientEMRImagingForVisits.updateThumbnailByteDataAgainstPtInvestigationResultID(contentValues,ptInvestigationResultID,this.getReadableDatabase());
    }

    public void insertNewDocClinicMapRecord(PtMobAppointmentVO ptMobAppointmentVO,Context context, ContentResolver contentResolver) {
        DoctorClinicMap.insertNewDocClinicMapRecord(ptMobAppointmentVO,this.getWritableDatabase(),context,contentResolver);
    }

    /**
     * Returns notification entries built by ChatMessages.
     */
    public List<NotificationInfo> getOtherMessages() {
        return ChatMessages.getOtherMessages(this.getReadableDatabase());
    }

    /**
     * Lookup through the Doctor class by server doctor id; compare isDoctorExistInLocalDB, which
     * goes through RadarPatientEntity.
     */
    public boolean isDoctorExist(int doctorId) {
        return Doctor.isDoctorExist(doctorId,this.getReadableDatabase());
    }
    /**
     * Returns the int produced by ChatMessages.updateUnReadMessages.
     */
    public int updateUnReadMessages() {
        return ChatMessages.updateUnReadMessages(this.getWritableDatabase());
    }

    public int getOtherUnReadMessageCount() {
        return ChatMessages.getOtherUnReadMessageCount(this.getReadableDatabase());
    }
    public long getLastSyncDateTimeForPatientForMultiMedia(Integer ptId) {
        return MultiMediaVO.getLastSyncDateTimeForPatientForMultiMedia(ptId,this.getWritableDatabase());
    }

    public void updateImageStatusInDB(String senderMessageStanzaID,int imageStatus) {
        ChatMessages.updateImageStatusInDB(senderMessageStanzaID,imageStatus,this.getWritableDatabase());
    }

    /**
     * Returns the long from the sharing insert to the caller.
     */
    public long insertIntoSharingTable(SharingContract sharingContract) {
        return  SharingContract.inserIntoSharingTable(sharingContract,this.getWritableDatabase());

    }

    /**
     * Takes the long row id that identifies the sharing row to change.
     */
    public void updateSharingRow(long sharingRowID) {
        SharingContract.updateSharingRow(sharingRowID,this.getWritableDatabase());
    }

    public ArrayList<PtVisitReferral> getReferralAllData() {
        return PtVisitReferral.getReferralAllData(this.getReadableDatabase());
    }

    /**
     * The id is a long here, unlike the Integer ids in most image methods.
     */
    public byte[] getThumbnailByteArray(long ptInvestigationResultID) {
        return MultiMediaVO.getThumnailByteArray(ptInvestigationResultID, this.getReadableDatabase());
    }

    /**
     * The patient's age in days and its unit go to EvmVaccinationSchedules, which returns the
     * schedule as a string.
     */
    public String fetchAgeWiseSchedule(int ptAgeInDays, String ptAge_Unit_in_Days) throws SQLException {
        return EvmVaccinationSchedules.fetchAgeWiseSchedule( ptAgeInDays,  ptAge_Unit_in_Days, this.getReadableDatabase());
    }

    public long  persisitPtImmunization(ContentResolver contentResolver,ImmunizationVO immunization)
    {
        // Passes both the ContentResolver and the writable handle.
        return PtImmunization.persisitPtImmunization(contentResolver,immunization, this.getWritableDatabase());

    }

    /**
     * Returns a boolean for whether scheduled vaccination data exists for the local patient.
     */
    public boolean checkPatientScheduledVaccinationData(Integer patSqlLiteId) {
        return PtImmunization.checkPatientScheduledVaccinationData(patSqlLiteId,this.getWritableDatabase()) ;
    }
    public List<MultiMediaVO> getMultimediaDataOfLabReport(Integer patientSqliteID,boolean isPdfReport ,int labOrderGroupID) {
        // LabResultEntity takes the database second, before isPdfReport and the order group id, so
        // the order differs from this method's.
        return LabResultEntity.getjackrabbitIdsForOrderGroup(patientSqliteID,this.getReadableDatabase(),isPdfReport,labOrderGroupID);

    }

    /**
     * Both this and getLatestAlertMessage look up by stanza id and return a ChatAlert.
     */
    public ChatAlert getLatestChatMessage(String stanzaId) {
        return ChatMessages.getLatestChatMessage(stanzaId,this.getReadableDatabase());

    }

    public ChatAlert getLatestAlertMessage(String stanzaId) {
        return ChatMessages.getLatestAlertMessage(stanzaId,this.getReadableDatabase());

    }

    /**
     * Two overloads: this one matches on doctor and clinic, the next also on the local patient id.
     */
    public boolean isDoctorExists(Integer doctorId,Integer clinicId) {
        return RadarPatientEntity.isDoctorExists(doctorId,clinicId,this.getReadableDatabase());

    }
    public boolean isDoctorExists(Integer doctorId,Integer clinicId,int ptSqlLiteID) {
        return RadarPatientEntity.isDoctorExists(doctorId,clinicId,ptSqlLiteID,this.getReadableDatabase());

    }
    /**
     * Returns the doctor image bytes stored for the two local ids.
     */
    public byte[] getDoctorImage(int studSqliteId,int dctClinSql) {
        return RadarPatientEntity.getDoctorImage(studSqliteId,dctClinSql,this.getReadableDatabase());

    }
    public void insertPaymentDetails(PaymentHistoryContract paymentHistoryContract) {
        // PaymentHistoryContract takes the database first, then the record.
        PaymentHistoryContract.persistPaymentHistoryContract(this.getWritableDatabase(),paymentHistoryContract);
    }

    /**
     * Records the server-confirmed order id on the local payment history row.
     */
    public void updatepaymentHistoryAfterServerVerification(String paymentOrderID, Integer paymentHistoryID) {
        PaymentHistoryContract.updatepaymentHistoryAfterServerVerification(this.getWritableDatabase(),paymentOrderID,paymentHistoryID);
    }

    /**
     * Returns completed payments that PaymentHistoryContract finds not yet synced.
     */
    public List<PaymentHistoryContract> fetchAllPaymentWhichhasbeenCompletedButNotSynWithServer() {
        return PaymentHistoryContract.fetchAllPaymentWhichhasbeenCompletedButNotSynWithServer(this.getReadableDatabase());
    }

    /**
     * Takes the VO and returns a VO; whether it is the same object is up to PtImmunization.
     */
    public ImmunizationVO fetchScheduledVaccinationData(ImmunizationVO immunizationVO) {
        return PtImmunization.fetchScheduledVaccinationData(immunizationVO, this.getWritableDatabase());

    }

    /**
     * Returns doctor ids as strings, drawn through DoctorPatientSelfMonitoring.
     */
    public ArrayList<String> fetchDoctorIdList() {
        return DoctorPatientSelfMonitoring.getDoctorsID(this.getReadableDatabase());
    }

    public ArrayList<PatientEntity> fetchDoctorNameList(String doctorSqliteID) {
        return RadarPatientEntity.getDoctorsName(doctorSqliteID,this.getReadableDatabase());
    }

    /**
     * Returns the boolean from RadarPatientEntity.updateSyncStatus.
     */
    public boolean updateSyncStatus() {
        return RadarPatientEntity.updateSyncStatus(this.getReadableDatabase());
    }


    public ArrayList<RemoveDoctorEntity> getRemovedDoctor() {
        return RadarPatientEntity.getRemovedDoctor(this.getReadableDatabase());
    }
    /**
     * studentId is a string, passed as given.
     */
    public ArrayList<RemoveDoctorEntity> getDoctorOnRadar(String studentId) {
        return RadarPatientEntity.getDoctorsOnRadar(studentId,this.getReadableDatabase());
    }

    public ArrayList<String> getMonitorCondition() {
        return DoctorPatientSelfMonitoring.getMonitorCondition(this.getReadableDatabase());
    }
    /**
     * Returns an int, not a boolean, for whether monitoring data exists for the patient.
     */
    public  int  isDataExistInMonitor(int patientId){
        return PtMonitoringResponse.isMonitorDataExist(patientId,this.getReadableDatabase());
    }

    /**
     * Returns a string array whose size and order are set by PtMonitoringResponse.
     */
    public String[] getLastSeenDate(int patientId) {

        return PtMonitoringResponse.getLastSeenDate(patientId,this.getReadableDatabase());
    }

    public ArrayList<PtMonitorVO> getMonitoringData(String artifactId,String projectId) {
        return PtMonitoringResponse.getMonitoringData(artifactId,projectId,this.getReadableDatabase());
    }


    /**
     * Returns the name string RadarPatientEntity finds for the server doctor id.
     */
    public String getDoctorNameById(int doctorId) {
        return RadarPatientEntity.getDoctorNameById(doctorId,this.getReadableDatabase());
    }

    /**
     * Removes monitoring rows matched by artifact id and doctor id in PtMonitoringResponse.
     */
    public void removeData(int artId,int doctorId) {
        PtMonitoringResponse.removeData(artId,doctorId,this.getReadableDatabase());
    }

    public boolean isMonitoringExist(String doctorId) {
        return PtMonitoringResponse.isMonitoringDataExist(doctorId,this.getReadableDatabase());
    }

    public ArrayList<PtMonitorVO> getLastMonitoringData(String doctorId,String artifactId) {
        return  PtMonitoringResponse.getLastMonitoringData(doctorId,artifactId,this.getReadableDatabase());
    }

    /**
     * action is passed with the remark and doctor id to choose the rows.
     */
    public ArrayList<PtMonitorVO> getMonitoringDataOnRemark(String remark,String doctorId, String action) {
        return PtMonitoringResponse.getMonitoringDataOnRemark(remark,doctorId,action,this.getReadableDatabase());
    }
    public ArrayList<PatientEntity> getDoctorsListForActivity(String studentId) {
        return RadarPatientEntity.getDoctorsListForActivity(studentId,this.getReadableDatabase());
    }
    /**
     * Writes through the ContentResolver and also passes the writable handle; Exception reaches
     * the caller.
     */
    public long InsertIntoKnComplaintContract(ContentResolver contentResolver, KnComplaintContract knComplaintContract) throws Exception {
        return KnComplaintContract.addValuesIntoKnComplaintThroughContentResolver(contentResolver, knComplaintContract, this.getWritableDatabase());

    }

    /**
     * Same insert as above but straight to the table, with no ContentResolver.
     */
    public long InsertValueIntoKnComplaintContract( KnComplaintContract knComplaintContract) throws Exception {
        return KnComplaintContract.addValuesIntoKnComplaintTable(knComplaintContract, this.getWritableDatabase());

    }

    /**
     * Changes date_updated on the kn_complaint rows for the specialist id.
     */
    public void updatedDateUpdated(int specilistID) throws Exception {
         KnComplaintContract.updatedDateUpdated(specilistID, this.getWritableDatabase());
    }

    public void insertIntoKnQuestionnaire(ContentResolver contentResolver, KnQuestionnaire knQuestionnaire) {
        KnQuestionnaire.insertIntoKnQuestionnaire(contentResolver,knQuestionnaire,this.getWritableDatabase());
    }

    /**
     * Picks questionnaire rows by complaint response text and complaint id; returns a raw List.
     */
    public List getComplaintResponseWiseQuestionnaire(String complaintResponse,Integer complaintId) {
        return KnQuestionnaire.getComplaintResponseWiseQuestionnaire(complaintResponse, complaintId,this.getReadableDatabase());
    }

    public List<PtMobAppointmentVO> selectTmoDefaultDoctor() {
        return KnReferralContract.selectTmoDefaultDoctor(this.getReadableDatabase());
    }
    /**
     * Returns a boxed Long from the referral insert.
     */
    public Long InsertValueIntoKnReferralTable(ContentResolver contentResolver, KnReferralContract knReferralContract){
        return KnReferralContract.InsertValueIntoKnReferralTable(contentResolver,  knReferralContract, this.getWritableDatabase());

    }

    /**
     * Deletes every stored default doctor referral row; no filter is passed.
     */
    public void deleteAllTMOdefaultDoctors() {
        KnReferralContract.deleteAllTMOdefaultDoctors(this.getWritableDatabase());
    }

    /**
     * Writes the whole list in one call and returns a boxed Long.
     */
    public Long insertHelpData(ArrayList<HelpItemModel> helpData) {
        return HelpItemModel.insertHelpDataIntoLocalDB(helpData,this.getWritableDatabase());
    }
    public ArrayList<HelpItemModel> getHelpData()
    {
        return HelpItemModel.getHelpData(this.getReadableDatabase());
    }

    /**
     * cardStatus is a boxed Long, passed as given with the card name.
     */
    public void insert_Into_TempCard_table(ArrayList cardList,String cardName,Long cardStatus) {
        TempCardData.insert_Into_TempCard_table(cardList,cardName,cardStatus,this.getWritableDatabase());
    }

    /**
     * The Class argument is passed to TempCardData, which decides how it shapes the returned list.
     */
    public ArrayList fetchTempSavedData(String name,Long status,Class fragment) {
        return  TempCardData.fetchTempSavedData( name, status, fragment, this.getReadableDatabase());
    }

    public void updateTemporaryUploads(boolean isPDF,int ptSqlLiteId,int multiMediaId) {
        MultiMediaVO.updateTemporaryUploads(this.getWritableDatabase(),isPDF,ptSqlLiteId,multiMediaId);
    }

    /**
     * Maps a specialty name to its id; the result is boxed.
     */
    public Integer getSpecialtyId(String spcName)  {
        return SpecialityName.getSpecialtyId(spcName,this.getReadableDatabase());
    }
    /**
     * Removes kn_complaint rows for the doctor and returns a long, with Exception reaching the
     * caller.
     */
    public long removeOldComplaints(Integer doctorId) throws Exception {
        return KnComplaintContract.removeOldComplaints(doctorId, this.getWritableDatabase());

    }

    /**
     * Deletes all questionnaire rows; no filter is passed.
     */
    public void deleteAllQuestionnaire() {
        KnQuestionnaire.deleteAllQuestionnaire( this.getWritableDatabase());

    }

    /**
     * The caller supplies the database; this method opens no handle of its own.
     */
    public List<Integer> getPatientIDS(SQLiteDatabase database) {
        return PatientEntity.getPatientIDS(database);

    }


    /**
     * All the age, unit, date-of-birth and patient values go straight through to
     * EvmVaccinationSchedules.
     */
    public List<ImmunizationVO> fetchScheduleWiseVaccineNameAndDose(ImmunizationVO immunizationVO, Context context, String ptAge_Unit_in_Days_for_further_Query, Date ptDOB, Integer ptAgeInDays_for_further_Query, Integer ptSqlLiteId) throws SQLException{
        return EvmVaccinationSchedules.fetchScheduleWiseVaccineNameAndDose( immunizationVO,context,  ptAge_Unit_in_Days_for_further_Query,  ptDOB,  ptAgeInDays_for_further_Query,ptSqlLiteId, this.getReadableDatabase());
    }

    /**
     * vaccineSchedule_max_age_in_days bounds the schedule rows returned for the vaccine name.
     */
    public List<ImmunizationVO> fetchVaccinationSchedule(String vaccineName, Integer vaccineSchedule_max_age_in_days) throws SQLException {
        return EvmVaccinationSchedules.fetchVaccinationSchedule( vaccineName,  vaccineSchedule_max_age_in_days, this.getReadableDatabase());
    }

    /**
     * Returns a boxed Long from the insert.
     */
    public Long InsertValueIntoEvmVaccinationSchedulesTable(EvmVaccinationSchedules evmVaccinationSchedules){

        return EvmVaccinationSchedules.InsertValueIntoEvmVaccinationSchedulesTable( evmVaccinationSchedules,this.getWritableDatabase());
    }

    public Long InsertValueIntoEvmImminizationVaccineTable(EvmImminizationVaccine evmImminizationVaccine){

        return EvmImminizationVaccine.InsertValueIntoEvmImminizationVaccineTable( evmImminizationVaccine,this.getWritableDatabase());

    }

    public Long InsertValueIntoEvmImmunizationStandardScheduleTable(EvmImmunizationStandardSchedule evmImmunizationStandardSchedule){

        return EvmImmunizationStandardSchedule.InsertValueIntoEvmImmunizationStandardScheduleTable( evmImmunizationStandardSchedule,this.getWritableDatabase());

    }

    /**
     * Passes the context and patient date of birth with the age in days for the schedule lookup.
     */
    public List<ImmunizationVO> fetchVaccineWiseStandardSchedule(ImmunizationVO vo,Context context,Date patientsDOB,Integer patient_age_in_days_will_further_process,Integer ptSqLiteId) throws SQLException{

        return EvmImmunizationStandardSchedule.fetchVaccineWiseStandardSchedule( vo, context, patientsDOB, patient_age_in_days_will_further_process,ptSqLiteId, this.getReadableDatabase());

    }
    /**
     * Filters vaccines by scheme and minimum age in days.
     */
    public List<ImmunizationVO> fetchVaccines(String vaccine_scheme,Integer vaccine_min_age_in_days) throws SQLException{

        return EvmImminizationVaccine.fetchVaccines( vaccine_scheme, vaccine_min_age_in_days,this.getReadableDatabase());

    }

    public long insertInPaymentDetailsContract(PaymentDetailsContract paymentDetailsContract) {
        return PaymentDetailsContract.insertInPaymentDetailsContract(paymentDetailsContract, this.getWritableDatabase());
    }

    /**
     * Filters payment details by corp id and radar id.
     */
    public ArrayList<PaymentDetailsContract> fetchPaymentDetials_fromdb(Integer corpId, Integer radarId) {
        return PaymentDetailsContract.fetchPaymentDetials( corpId, radarId,this.getReadableDatabase());
    }

    /**
     * Reads chart points for one vital and local patient from fromDate on.
     */
    public List fetchChartData(Integer ptSqliteID,String vitalName,Date fromDate){
        return PtVitals.getDataForChart(ptSqliteID,  this.getWritableDatabase(),   vitalName,   fromDate);
    }

    /**
     * vitalsSaveDateUtc is a boxed Long, used to test whether a save at that time exists.
     */
    public boolean checkIfVitalsAlreadySaved(Integer ptSqlLiteId,Long vitalsSaveDateUtc) {
        return PtVitals.checkIfVitalsAlreadySaved( ptSqlLiteId, vitalsSaveDateUtc,this.getReadableDatabase());
    }
    /**
     * Here the save date arrives as a string, unlike checkIfVitalsAlreadySaved's Long.
     */
    public List getDataForChartAllSave(Integer ptSqlLiteId,String vitalName,String vitalsSaveDateUtc) {
        return PtVitals.getDataForChartAll( ptSqlLiteId,  this.getWritableDatabase(), vitalName,  vitalsSaveDateUtc);

    }

    /**
     * Takes two patient id parameters, passed to MultiMediaVO in the same order, with the image
     * location and the context.
     */
    public void deleteSelectedMultimedia(Context context, Long  selectedmultimediaID, String imageLocation, Integer patientsqliteID, Integer patientsQlliteID) {
        MultiMediaVO.deleteSelectedMultimedia( context,  selectedmultimediaID, imageLocation,  patientsqliteID,  patientsQlliteID,this.getWritableDatabase());

    }
}
