package com.torvovel.esharapp.utils;

import android.os.Environment;

import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.entity.ChatSearchResultsEntity;

import java.io.File;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * All members are static and are reached as ConstantDef.NAME. Reading only a compile-time constant
 * (a final primitive or String set from a constant expression) does not initialize the class,
 * because the value is copied into the caller. The static blocks, the Environment call and the
 * Helper call run only when a member that is not a compile-time constant, such as a map, a
 * formatter or a mutable field, is first touched.
 */
public class ConstantDef {

    /**
     * Root for most endpoint constants below, which append a path to it;
     * CHECK_PATIENT_PHONE_NUMBER_URL, for example, is this root followed by
     * checkCellPhoneRegistration. The root ends in a slash, so appended paths must not begin with
     * one or the address gains a double slash. Each such concatenation is still a constant
     * expression, so derived URLs are also inlined into callers. COMMON_ROOT further down holds
     * the same text.
     */
    public static final String APPLICATION_CONTEXT_ROOT = "https://ht2.medora.example/RestEasy/PatientRadarWebService/";
    /**
     * Second root, used by the endpoints built as APPLICATION_CONTEXT_ROOT1 + path, for example
     * FETCH_DOCTOR_RADAR_FEE and PAYMENT_RECEIVED_URL; COMMON_ROOT1 holds the same text. Editing
     * it moves every endpoint built from it at once, but only after callers are recompiled.
     */
    public static final String APPLICATION_CONTEXT_ROOT1 = "https://ht2.medora.example/RestEasy/PatientWebService/";
    /**
     * Each root from here to the video one serves its own family of endpoints: multimedia upload
     * and download, two payment gateway roots, PDF upload, front office and video chat. The first
     * payment root is repeated word for word as PAYMENT_APPLICATION_CONTEXT_ROOT, so moving it
     * means changing both strings.
     */
    public static final String APPLICATION_CONTEXT_ROOT_MULTIMEDIA = "https://ht2.medora.example/RestEasy/multimediaServices/";
    public static final String APPLICATION_CONTEXT_ROOT_PAYMENT_GATEWAY = "https://ht2.medora.example/RestEasy/v1/paymentGateway/";
    public static final String APPLICATION_CONTEXT_ROOT_PAYMENT_GATEWAY_NEW = "https://ht2.medora.example/RestEasy/PaymentGateWayWebService/";
    public static final String APPLICATION_CONTEXT_ROOT_PDF = "https://ht2.medora.example/RestEasy/videoUploadServices/";
    /**
     * UPLOAD_IMAGE_URL_FOR_MULTIMEDIA further down spells out this same root and path as one
     * literal instead of concatenating this field, so an edit here does not carry over to it.
     */
    public static final String FRONTOFFICE_APPLICATION_CONTEXT_ROOT = "https://ht2.medora.example/RestEasy/frontofficeappservice/";
    public static final String VIDEO_CHAT_CONTEXT_ROOT = "https://ht2.medora.example/RestEasy/openTokWebService/";

    public static final String ALL = "ALL";

    public static final String TORVOVEL_ACCOUNT_TYPE = "com.torvovel.esharapp.services.sync";
    /**
     * Broadcast actions match on exact string equality, so sender and receiver must use the same
     * constant. PATIENT_IMAGE_LOADING_BROADCAST_RECEIVER_INTENT_NAME further down is a different
     * string with a similar name, not a second spelling of this action.
     */
    public static final String PATIENT_IMAGE_LOADING_BROADCAST_RECEIVER_INTENT_ACTION = "com.torvovel.EvMob.FetchPatientImages.CUSTOM_INTENT";
    public static final String TORVOVEL_SUPPORT_ACCOUNT = "mysupport@medora.example";
    /**
     * These hold fully qualified class names as plain text. Renaming or moving the class does not
     * update them and the compiler cannot catch the mismatch, so any comparison against a runtime
     * class name, which has to be exact, then stops matching.
     */
    public static final String CHAT_ACTIVITY_NAME = "com.torvovel.esharapp.activity.ChatScreenActivity";
    public static final String ONE_VIEW_RECORD = "com.torvovel.esharapp.commonuiforall.OneViewRecordActivity";
    public static final String RADAR_ACTIVITY_NAME = "com.torvovel.esharapp.activity.PatientLandingTabActivity";
    public static final String INDEX_TO_UPDATE_CHAT_STATUS = "Tab_changed_status";
    public static final String BUDNLE_VISIT_CONSTANT = "shared_bundle";
    /**
     * A String, not a boolean. Boolean.parseBoolean turns it into true; comparisons against it
     * need equals, since == tests object identity.
     */
    public static final String SHARE_BUNDLE_STATUS = "true";

    /**
     * Chat keys come in pairs, each with a matching date key, one pair for each chat kind.
     */
    public static final String KEY_PT_CHAT = "ptChat";
    public static final String KEY_PT_CHAT_DATE = "ptChatDate";
    public static final String KEY_PHYSIO_CHAT = "physioChat";
    public static final String KEY_PHYSIO_CHAT_DATE = "physioChatDate";
    public final static String DOCTOR_NAME = "doctor_name";
    public final static String CLINIC_NAME = "clinicName";
    /**
     * AMOUNT and KEY_AMOUNT hold the same text, so either name reads and writes the same entry.
     * DOCTOR_ID and KEY_DOCTOR_ID ("doctor_id"), and PAYMENT_ID and KEY_PAYMENT_ID ("payment_id"),
     * are duplicates in the same way.
     */
    public final static String AMOUNT = "amount";
    public final static String DURATION = "duration";
    public final static String FREQUENCY = "frequency";
    public final static String QUANTITY = "quantity";
    public final static String REMARK_SMALL = "remark";
    public final static String ORIGINAL_IMAGE__ID = "original_image_id";
    public final static String CREATED_BY_ID = "created_by_id";
    public final static String CREATED_BY_NAME = "created_by_name";
    public final static String THUMBNAIL_BYTE_ARRAY = "thumb_nail_byte_array";
    public final static String THUMBNAIL_NOT_GENERATED = "thumbnail_not_generated";
    public static final String MEDIA_TYPE_THUMBNAIL_IMAGE = "thumbnailImage";
    public static final String MEDIA_TYPE_THUMBNAIL_PDF = "thumbnailPDF";
    public final static String MESSAGE_TYPE_IMAGE_LOC ="Image_loc";
    public final static String PAYMENT_DATE = "payment_date";
    public final static String KEY_COUPON = "coupon";
    public final static String KEY_FOLLOW_UP = "follow_up";
    public final static String KEY_CLINIC_ID = "clinic_id";
    public final static String KEY_DOCTOR_ID = "doctor_id";
    public final static String KEY_AMOUNT = "amount";
    public final static String KEY_CLINIC_NAME = "clinic_name";
    public final static String KEY_CITY_NAME = "city_name";
    public final static String KEY_PAYMENT_ID = "payment_id";
    public final static String KEY_ERROR_MESSAGE = "ERR_MSG";
    /**
     * "transaction_id" is one of three distinct transaction keys, along with TRANSACTION_ID
     * ("transactionID") and TRASACTION_ID ("transcationID"). A value stored under one of them is
     * not found by a lookup with another, so writer and reader have to use the same constant.
     */
    public final static String KEY_TRANSACTION_ID = "transaction_id";
    public final static String PAYMENT_STATUS_FLAG_TWO = "payment_status_two";
    public final static String PAYMENT_STATUS_FLAG_THREE = "payment_status_three";
    public final static String PAYMENT_STATUS_FLAG_FOUR = "payment_status_four";
    public final static String PAYMENT_STATUS_FLAG_FIVE = "payment_status_five";
    public static final String REGISTRATION_DATE = "registration_date";
    public static final String DOCTOR_ID = "doctor_id";
    public static final String PATIENT__ID = "patient_id";
    public static final String PATIENT__NAME = "patient_name";
    public static final int PATIENT_REGISTRATION_INDEX = 8;
    public static final String TORVOVEL_ID = "torvovelId";
    public static final String APPT_DATE = "apptDate";
    public static final String APPT_DATE_UTC = "apptDateUTC";
    public static final String APP_NAME = "appName";
    public static final String APP_VERSION = "appVersion";
    public static final String ALERT = "Alert";
    public static final String PT_VISIT_ID = "ptvisitId";
    /**
     * Folder names, some of them containing spaces. File and path APIs accept the spaces as they
     * are, but a URL built from these names has to percent-encode each space.
     */
    public static final String TORVOVEL_LAB_REPORT_SPECIFIC_FOLDER = "LabReport";
    public static final String TORVOVEL_IMAGE_SPECIFIC_FOLDER = "Medora Images";
    public static final String ALERT_BLANK_TEXT = "Please enter some value before you save";
    public static final String PATIENT_SQL_LITE_ID = "patient_sql_lite_id";
    public static final String TORVOVEL_DOC_SPECIFIC_FOLDER = "Medora documents";
    public static final String COMMA = ",";

    public static final String TORVOVEL_SPECIFIC_FOLDER = "Medora Eshar";
    public static final String TORVOVEL_DOCUMENT_SPECIFIC_FOLDER = "MedoraDocuments";
    public static final String TORVOVEL_VIDEO_SPECIFIC_FOLDER = "Medora Video";
    public static final String PATIENT_ROLE_NAME = "patient";
    public static final int PATIENT_ROLE_ID = 10;
    public static final int ESHAR_ROLE_ID = 1;
    public static final String CHAT_ALERT_MODULE = "CHAT_ALERT";
    public static final String HEALTH_MONITOR_ALERT = "health_monitor_alerts";
    /**
     * PATIENT_ID_CONSTANT ("ptid") is one of several patient id keys in this class: PATIENT__ID
     * ("patient_id"), PATIENT_ID ("patientId"), and "patientID" under PATIENT_ID_CONSTANT1,
     * PATIENT_ID_CONSTANT_NEW and PATIENT_ID_PARAM. Keys are case-sensitive, so these are four
     * different entries.
     */
    public final static String PATIENT_ID_CONSTANT = "ptid";
    public final static String PT_CASE_ID_CONSTANT = "ptCaseID";
    public final static String CLIENT_TIME_ZONE = "clientTimeZone";
    /**
     * Both URLs are written out in full instead of being built from APPLICATION_CONTEXT_ROOT,
     * although they start with the same text, so an edit to the root leaves these two unchanged.
     */
    public static final String CHECK_EARLIER_CHAT_MESSAGES = "https://ht2.medora.example/RestEasy/PatientRadarWebService/hasMoreMessages";
    public static final String GET_EARLIER_CHAT_MESSAGES = "https://ht2.medora.example/RestEasy/PatientRadarWebService/getEarlierChatMsgs";
    /**
     * Constructed without a Locale or TimeZone argument, so these formatters use the device
     * defaults in effect when the class initializes. This pattern prints two-digit day, two-digit
     * month and four-digit year separated by slashes. globalDateFormater and dateFormatddMMYYYY
     * further down use the identical pattern, so any of the three gives the same text.
     */
    public static final SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * MMM prints the short month name in the default locale, so the text depends on the device
     * language. Parsing expects month names in that same language, so text made on a device with a
     * different language can fail with ParseException.
     */
    public static final SimpleDateFormat globalDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    public static final SimpleDateFormat globalDateFormater = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * -19,800,000 ms is 19,800 s, or 330 minutes, which is 5 h 30 min. Adding it to an
     * epoch-millisecond value moves that instant 5 h 30 min earlier, and subtracting it moves it
     * later. It is long, so sums with epoch millis never overflow int.
     */
    public final static long ISTMillisecondOffsetFromUTC = -19800000L;
    public static final String CHAT_SOUND_STATUS = "SOUND_STATUS";
    public static final String CHAT_VIBRATE_STATUS = "VIBRATE_STATUS";
    /**
     * A chat list held in a static field, shared by every class and kept for the life of the
     * process. The field is not final, so any code can replace the list as well as change its
     * contents, and every reader sees the change.
     */
    public static ArrayList<ChatEntity> chatList = new ArrayList<ChatEntity>();
    /**
     * Running indexes that start at 0. They are plain static ints with no reset shown here, so a
     * value left by one screen is what the next reader sees until someone assigns it again.
     */
    public static int indexOfListToAddedForChat = 0;
    public static ArrayList<ChatSearchResultsEntity> chatSearchResultList = new ArrayList<ChatSearchResultsEntity>();
    public static int indexOfListToAddedForChatMessages = 0;
    public static String APP_LOGIN_USERNAME = "";
    public static String APP_LOGIN_PASSWORD = "";
    public static int indexOfchatDetailArray = 0;
    public static boolean isServerResponded = false;
    /**
     * Page sizes: 50 for a local load and, two fields further on, 200 for a load from the server.
     * Both are non-final, so an assignment anywhere changes the size for every later load in the
     * process.
     */
    public static int limitToLoadChatMessages = 50;
    public static final SimpleDateFormat simpleFormatddMMMyyyyHHmm = new SimpleDateFormat("dd.MMM.yyyy HH:mm");
    /**
     * hh counts hours 01 to 12 and relies on the a marker to tell morning from afternoon, while HH
     * in the formatters on either side counts 00 to 23. An afternoon time of 13:05 prints as 01:05
     * PM here and as 13:05 with HH.
     */
    public static final SimpleDateFormat appt_12hr_formatter=new SimpleDateFormat("dd-MMM-yyyy hh:mm a");
    public static final SimpleDateFormat dateFormatMMMddyyyyHHmmwithDash = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
    /**
     * Autoboxing of a boolean literal goes through Boolean.valueOf, so these two fields hold the
     * shared Boolean.FALSE and Boolean.TRUE instances.
     */
    public static final Boolean FALSE_CONSTANT = false;
    public static final Boolean TRUE_CONSTANT = true;
    public static final Integer IMAGE_UPLOADED_BY_DOCTOR_FLAG = 1;
    public static final Integer IMAGE_UPLOADED_BY_PATIENT_FLAG = 0;
    /**
     * Boxed Integer. Integer.valueOf caches only -128 to 127 and 2010 lies outside that range, so
     * == between this and another boxed 2010 can be false. Compare with equals or intValue().
     */
    public static final Integer DEFAULT_CLINIC_ID_FOR_IMAGE_UPLOAD_BY_PATIENT = 2010;
    /**
     * Set from IMAGE_UPLOADED_BY_DOCTOR_FLAG rather than from its own literal, so its value is 1
     * and follows any change to that flag.
     */
    public static final Integer DEFAULT_DOCTOR_ID_FOR_IMAGE_UPLOAD_BY_PATIENT = IMAGE_UPLOADED_BY_DOCTOR_FLAG;
    /**
     * Lowercase prefix ending in a space; DOCTOR_DOT_STR ("dr.") is the dotted form. startsWith is
     * case-sensitive, so a name beginning "Dr " matches neither unless it is lowercased first.
     */
    public static String DOCTOR_SPACE_STR = "dr ";
    public static String REFRESH_MONITORING_RESPONSE = "com.torvovel.esharapp.RefreshMonitoringResponse";
    public static String IMAGE_LOADING_MSG = "Image is loading, Please wait...";

    public static String YES = "Yes";
    public static String NO = "No";
    /**
     * Flags stored as the strings "1" and "0" rather than numbers, so a check needs equals;
     * parsing with Integer.parseInt gives 1 and 0.
     */
    public static String PRIVATEFLAG = "1";
    public static String PUBLICFLAG = "0";
    public static int IMAGE_ADAPTER_PADDING = 2;
    public static int limitToLoadChatMessagesFromServer = 200;
    /**
     * Server Message Status
     * */
    public static int serverHasMessagesStatus = 1;
    /**
     * Three distinct states: 0 before the server has been asked, 1 when it reported more messages,
     * 2 when it has none left. A test for "not yet asked" has to compare with 0 rather than treat
     * every value other than 1 the same way.
     */
    public static int serverHasNoMoreMessages = 2;
    public static int serverMessagesNotChecked = 0;
    /**
     * Prefixes put in front of file names. For example, PREFIX_FOR_THUMBNAIL_FILE_NAME +
     * "scan.jpg" is "thumb_scan.jpg". "thumb_" is 6 characters and "original_" is 9, so
     * substring(6) or substring(9) recovers the base name.
     */
    public static final String IMAGE_PREFIX_FOR_MULTIMEDIA_SECTION = "androidSqlLiteImages_";
    public static final String IMAGE_PREFIX_FOR_VIDEO_SECTION = "androidSqlLiteVideos_";
    public static final String PREFIX_FOR_PDF_SECTION = "androidSqlLitePDF_";
    public static final String PREFIX_FOR_THUMBNAIL_FILE_NAME = "thumb_";
    public static final String PREFIX_FOR_ORIGINAL_FILE_NAME = "original_";
    public static final String LICENSE_AGREEMENT_STATUS = "licenseAgreementStatus";
    public static final String IS_PATIENT_REGISTER="isPatientRegister";
    public static final String CHECK_PATIENT_PHONE_NUMBER_URL = APPLICATION_CONTEXT_ROOT + "checkCellPhoneRegistration";
    public static final Integer NOTIFICATION_TO_DOCTOR_PATIENT_HAS_CONNECTED_WTIH_SESSION = 1;
    /**
     * One declaration defines three Integer constants. With the one above, the doctor notification
     * codes run 1 to 4 with no gap. The two signal-source codes below reuse 0 and 1, so a reader
     * has to know which set a value belongs to.
     */
    public static final Integer NOTIFCATION_T0_DOCTOR_PATIENT_HAS_ACCEPPTED_CALL = 2, NOTIFICATION_TO_DOCTOR_PATIENT_HAS_DECLINED_CALL = 3, NOTIFICATION_TO_DOCTOR_PATIENT_IS_BUSY_IN_OTHER_VIDEO_CALL = 4;
    public static final Integer NOTIFICATION_THAT_SIGNAL_FROM_DOCTOR = 0;
    public static final Integer NOTIFICATION_THAT_SIGNAL_FROM_PATIENT = 1;
    public static final String APPOINTMENT_LIST_PARAMETER = "patientAppointmentList";
    public static final String BILLING_LIST_PARAMETER = "patientBillingList";
    public static final String PATIENT_PAYMENT_DETAILS = "patientPaymentDetails";
    public static final String GET_DOC_LIST_AGAINST_ALL_VISIT_PARAMETER = "patientVisitDocList";
    /**
     * Each element carries its own single quotes. The element at index 2 holds two quoted words
     * separated by a comma, so it stands for two values at once. The text has the shape of an SQL
     * IN list body: "'Monitoring','Prescription'" between parentheses gives two literals.
     */
    public static final String[] filterValues={"'All'", "'Text'","'Monitoring','Prescription'","'Appointment'","'Urgent'"};
    /**
     * Month name first, then a comma with no space before the year, then 12-hour time with seconds
     * and the marker. Parsing needs input in exactly that shape, including the missing space after
     * the comma.
     */
    public static final SimpleDateFormat MMMddyyyyHHmmssaDateFormatter = new SimpleDateFormat("MMM dd,yyyy hh:mm:ss a");
    public static final String CALL_SERVER_FOR_DOCTOR = "call_server_for_doctor";
    public static final SimpleDateFormat appt_12hr_formatter_with_dot=new SimpleDateFormat("dd.MMM.yyyy hh:mm a");
    public static final SimpleDateFormat formatter_with_date=new SimpleDateFormat("dd.MMM.yyyy");

 /**
  * For the AM/PM field, SimpleDateFormat uses the short form whenever the letter count is below
  * four, so "aaa" prints the same marker as a single "a".
  */
 public static final SimpleDateFormat simpleFormatddMMMyyyyHHmma = new SimpleDateFormat("dd.MMM.yyyy hh:mm aaa");
    public static final String MESSAGE_TYPE_TEXT = "Text";
    public static final String MESSAGE_TYPE_PRESCRIPTION = "Prescription";
    public static final String MESSAGE_TYPE_REGISTRATION = "Registration";
    /**
     * Holds the same text as ALERT. Every alert subtype below starts with "Alert_" except
     * MESSAGE_TYPE_ALERT_MONITORING_DATA_REVIEW, so a prefix test with startsWith("Alert_") leaves
     * that one out.
     */
    public static final String MESSAGE_TYPE_ALERT = "Alert";
    public static final String MESSAGE_TYPE_ALERT_HIGH_RISK = "Alert_high_risk";
    public static final String MESSAGE_TYPE_ALERT_LAB_PDF_UPLOADED = "Alert_lab_report_pdf_uploaded";
    public static final String MESSAGE_TYPE_ALERT_MEDIUM_RISK = "Alert_medium_risk";
    public static final String MESSAGE_TYPE_ALERT_LOW_RISK = "Alert_low_risk";
    public static final String MESSAGE_TYPE_ALERT_RESULT_SAVE = "Alert_result_save";
    public static final String MESSAGE_TYPE_ALERT_MONITORING_DATA_REVIEW = "monitoring_data_review";
    public static final String MESSAGE_TYPE_IMAGE = "Image";
    public static final String MESSAGE_TYPE_IMAGE_ID_ORIGNAL = "message_type_image_id";
    public static final String MESSAGE_TYPE_IMAGE_ID_THUMBNAIL = "message_type_image_id_thumbnail";
    /**
     * Lowercase "pdf", unlike the capitalized message types around it. equals is case-sensitive,
     * so "PDF" does not match it. SUFFIX_PDF holds the same text.
     */
    public static final String MESSAGE_TYPE_PDF = "pdf";
    public static final String MESSAGE_TYPE_MONITORING = "Monitoring";
    public static final String MESSAGE_TYPE_CONSOLE_REPLY = "Console reply";
    public static final String MESSAGE_TYPE_APPOINTMENT = "Appointment";
    public static final String MESSAGE_TYPE_PAYMENT_TEXT = "PaymentText";
    public static final String MESSAGESTATUS = "message_status";
    public static final String MESSAGE = "message";
    public static final String MESSAGE_TYPE_TMO_RECHARGE = "TMO Recharge";
    public static final String MESSAGE_TYPE_VISIT_SHARING = "VisitSharing";
    public static final String MESSAGE_TYPE_REFREL = "Referral";
    public static final String MESSAGE_TYPE_VACCINATION_ALERT = "Vaccination";
    public final static String APP_NAME_VALUE = "TMO";
    public final static String APP_VERSION_MINOR = "0";
    public final static String APP_TC_STATUS = "read";
    public static final String PATIENTAPP_HASH_KEY = "YOUR_PATIENTAPP_HASH_KEY";
    public static final String EVOLKOID = "torvovelIdForChat";
    public static final String NOTIFICATION = "Notification";


    /**
     * Lower and upper bounds, as floats, for the height and weight units named. Each pair pairs
     * with a unit string defined elsewhere in this class (FEET_UNIT, INCH_UNIT).
     */
    public static final float FEET_MIN_UNIT = 1;
    public static final float FEET_MAX_UNIT = 9;
    /**
     * 118 inches is 118 × 2.54 = 299.72 cm.
     */
    public static final float INCH_MIN_UNIT = 8;
    public static final float INCH_MAX_UNIT = 118;
    /**
     * 661 lb is 661 × 0.4536, about 299.8 kg, so both this upper bound and INCH_MAX_UNIT sit near
     * three hundred metric units.
     */
    public static final float LBS_MIN_UNIT = 2;
    public static final float LBS_MAX_UNIT = 661;

    /** Pull to refresh status */
    public static final int PULL_TO_REFRESH_STATUS = 2;
    /** Scroll status */
    public static final int SCROLL_STATUS = 1;

    public static final String PATIENT_LIST_PARAMETER = "patientList";
    public static final String MRN_STRING = "MRN";
    /**
     * PATIENT_NAME and PATIENT_NAME_STRING both hold "patientName", so they address the same
     * entry.
     */
    public static final String PATIENT_NAME  = "patientName";
    public static final String PATIENT_AGE_STRING = "ptAge";
    public static final String PATIENT_NAME_STRING = "patientName";
    public static final String PATIENT_SEX_STRING = "ptSex";
    public static final String PATIENT_COUNTRY_STRING = "ptCountryName";
    public static final String PATIENT_STATE_STRING = "ptStateName";
    public static final String PATIENT_CITY_STRING = "ptCityName";
    public static final String PATIENT_ADDRESS_STRING = "ptAddress";
    public static final String PATIENT_HOME_PHONE_STRING = "ptHomePhone";
    public static final String PATIENT_PHONE_STRING = "ptPhone";
    public static final String PATIENT_EMAIL_STRING = "ptEmail";
    public static final String PATIENT_FINANCER_NAME_STRING = "ptPaymentResponsibility";
    public static final String PATIENT_FINANCER_CONTACT_STRING = "ptPaymentResponsibilityContact";
    public static final String PATIENT_OTHERID_LABEL_STRING = "ptOtherIdlabel";
    public static final String PATIENT_OTHERID_DETAIL_STRING = "ptOtherIdDetails";
    public static final String PATIENT_DOB_STRING = "ptDob";
    public static final String PATIENT_CITY_ZIPCODE = "pincode";
    public static final String PATIENT_EMER_NAME_STRING = "ptEmergencyContactName";
    public static final String PATIENT_EMER_CONTACT_STRING = "ptEmergencyContactPrimaryPhone";
    public static final String PATIENT_PROFILE_IMAGE_STRING = "ptProfilePic";
    public static final String STATUS_STRING = "status";
    public static final String PATIENT_FATHER_NAME_STRING = "ptFather";
    /**
     * Profile keys use a "profilePt" or "profileDoctor" prefix, which keeps them apart from the
     * shorter "pt" keys above that carry the same fields, so the two sets never collide in one map
     * or bundle.
     */
    public static final String PROFILEPTID = "profilePtId";
    public static final String PROFILEPTNAME = "profilePtName";
    public static final String PROFILEPTAGE = "profilePtAge";
    public static final String PROFILEPTDOB = "profilePtDob";
    public static final String PROFILEPTSTATENAME = "profilePtStateName";
    public static final String PROFILEPTCITYNAME ="profilePtCityName";
    public static final String PROFILEPTEMAIL ="profilePtEmail";
    public static final String PROFILEPTADDRESS = "profilePtAddress";
    public static final String PROFILEPTCARDNUMBER ="profilePtCardNumber";
    public static final String PROFILEPTCOUNTRYNAME ="profilePtCountryName";
    public static final String PROFILEPTFATHER ="profilePtFather";
    public static final String PROFILEPTOTHERIDDETAILS ="profilePtOtherIdDetails";
    public static final String PROFILEPTOTHERIDLABEL ="profilePtOtherIdlabel";
    public static final String PROFILEPTSEX ="profilePtSex";
    public static final String PROFILEPTHOMEPHONE ="profilePtHomePhone";
    public static final String PROFILEPTCELLPHONE ="profilePtCellPhone";
    public static final String PROFILEPTEMERGENCYCONTACTPRIMARYPHONE ="profilePtEmergencyContactPrimaryPhone";
    public static final String PROFILEPTEMERGENCYCONTACTNAME ="profilePtEmergencyContactName";
    public static final String PROFILEPTPAYMENTRESPONSIBILITY ="profilePtPaymentResponsibility";
    public static final String DOCTORPROFILENAME = "profileDoctorName";
    public static final String PROFILEDOCTORID = "profileDoctorId";
    public static final String PROFILEDOCTORAGE ="profileDoctorAge";
    public static final String PROFILEDOCTORDOB = "profileDoctorDob";
    public static final String PROFILEDOCTORSTATENAME = "profileDoctorStateName";
    public static final String PROFILEDOCTORCELLPHONE = "profileDoctorCellPhone";
    public static final String PROFILEDOCTORCOUNTRYNAME = "profileDoctorCountryName";
    public static final String PROFILEDOCTORCITYNAME = "profileDoctorCityName";
    public static final String PROFILEDOCTOREMAIL = "profileDoctorEmail";
    public static final String PROFILEDOCTORADDRESS = "profileDoctorAddress";
    public static final String PROFILEDOCTORSEX = "profileDoctorSex";

    public static final String DOMAIN = "domain";
    /**
     * Lowercase entries. Matching with equals or Arrays.asList(...).contains is case-sensitive, so
     * input has to be lowercased first for "Other" to match.
     */
    public static final String[] OTHER_ARRAY = {"other", "others", "medicine"};
    /**
     * Entries are mixed case and include both "Problem List" and "ProblemLIst", so an exact match
     * accepts either spelling and nothing else.
     */
    public static final String[] doNotDisplayItemArr = new String[]{"Problem List","Treatment Taken","Aggravating Factors","Relieving Factors","ProblemLIst","Duration"};
    public static int countVariable = 0;
    /**
     * Holds 300 as an int. SYNC_FREQUENCY further down holds the same number as a long. The two
     * are separate constants, so changing one leaves the other as it was.
     */
    public static final int SYNC_FREQUESNCY = 300;

    /**
     * File.separator is not a compile-time constant, so this path is computed at class
     * initialization rather than inlined. The path is relative and has to be resolved against a
     * base directory before use.
     */
    public static final String VACCINATION_PDF_LOCATION = "Medora Eshar" + File.separator + "Vaccination";
    /**
     * Evaluated once, when the class initializes, with whatever Helper.getTodayDate() returns at
     * that moment. The folder keeps that value for the rest of the process, even if the process
     * runs across midnight.
     */
    public static final String RX_PDF_LOCATION = "Medora Eshar" + File.separator + "RxPdf" + File.separator + Helper.getTodayDate();
    /**
     * Non-final strings, so unlike their neighbours they can be reassigned at runtime and are
     * read, not inlined, by callers.
     */
    public static String MULTIMEDIA_LIST = "multiMediaList";
    public static String VISIT_LIST = "visitList";


    public static final String SINGLE_BLANK_TEXT = " ";
    /*
    * SYNC FLAGS
    * */
    public static final int SYNC_FLAG_ON = 1;
    public static final int SYNC_FLAG_OFF = 0;
    public static final String UPDATED_BY_ID = "updatedById";

    public static final int CLICK_TIME_PALSED = 2000;

    /** OPD CONSULTATION TIMING */
    public static final String GET_OPD_SCHEDULE = APPLICATION_CONTEXT_ROOT + "getOPDSchedule";


    /**
     * Appointment status codes: 0 to 10, then 16 to 20, plus 13 declared after them. 11, 12, 14
     * and 15 are not assigned here. NO_APPOINTMENT_SCHEDULED, a short, holds 4, the same number as
     * VISIT_DELETED_STATUS, so both cannot be told apart if stored in one field.
     */
    public static final int SCHEDULED_APPOINTMENT_STATUS = 0;
    public static final int CANCELLED_APPOINTMENT = 1;
    public static final int REGISTERED_AND_CHECKEDIN_STATUS = 2;
    public static final int CHECKEDIN_APPOINTMENT_STATUS = 3;
    public static final int VISIT_DELETED_STATUS = 4;
    public static final int NO_SHOW_APPOINTMENT_TYPES_STATUS = 5;
    public static final int BLOCK_APPOINTMENT_TYPES_STATUS = 6;
    public static final int LEAVE_APPOINTMENT_TYPES_STATUS = 7;
    public static final int CANCELED_CLINIC_APPOINTMENT = 8;
    public static final int CANCELED_PATIENT_APPOINTMENT = 9;
    public static final int CANCELED_APPOINTMENT_AFTER_CHECKIN = 10;
    public static final int PENDING_APPOINTMENTS = 16;
    public static final int CANCELED_PATIENT_APPOINTMENT_MOB = 17;
    public static final int REJECTED_PATIENT_APPOINTMENT_BY_DOCTOR_MOB = 18;
    public static final int CANCELLED_REQUESTED_APPOINTMENT = 19;
    public static final int CANCELED_CONFIRMED_APPOINTMENT_BY_DOCTOR_MOB = 20;
    public static final int OFF_APPOINTMENT_TYPES_STATUS = 13;
    public static final short NO_APPOINTMENT_SCHEDULED = 4;
    public static final String PENDING_STATUS = "Requested";
    public static final String REGISTERED_APPOINTMENT = "Registered";
    public static final String SCHEDULED_APPOINTMENT = "Appointment Scheduled";
    public static final String CANCEL_ALL = "All Appointment Cancelled";
    public static final String RESCHEDULE = "Appointment Rescheduled";
    public static final String UPDATE_APPOINTMENT = "Appointment Updated/Rescheduled";
    /**
     * Paired with a _DISPLAY_STR variant holding different text, so code that finds one string
     * must map it to the other itself. WEB_CHECKIN_DISPLAY_STR has the same text as AT_CLINIC
     * further down.
     */
    public static final String REMOTE_CONSULT = "Patient Remote Consult";
    public static final String REMOTE_CONSULT_DISPLAY_STR = "Remote Consultation";
    public static final String WEB_CHECKIN = "Web Check-In";
    public static final String WEB_CHECKIN_DISPLAY_STR = "At Clinic";
    public static final String CANCELED_PATIENT_APPOINTMENT_MOB_STRING = "Cancel Request";
    public static final String REJECTED_PATIENT_APPOINTMENT_BY_DOCTOR_MOB_STRING = "Rejected";
    public static final String PENDING_APPOINTMENT_STRING = "New Consultation";

    public static final String CHECKEDIN_APPOINTMENT = "Checked In";
    public static final String NO_SHOW_APPOINTMENT_TYPES = "No Show";
    public static final String LEAVE_APPOINTMENT_TYPES = "Leave";
    public static final String OFF_APPOINTMENT_TYPES = "OFF";
    public static final String BLOCK_APPOINTMENT_TYPES = "Blocked";
    public static final String CANCELED_PATIENT = "Patient Cancellation";
    public static final String CANCELED_CLINIC = "Clinic Cancellation";
    public static final String OK_CONSTANT = "OK";
    public static final String BLANK_TEXT = "";

    public static final String ONLINE_APPT = "Online Appointment";

    public static final String POSITION = "position";
    /** Equal to symbol to build query parameter*/
    public static final String PARAMETER_EQUALS = "=";
    /**
     * Joins key=value pairs: "a" + PARAMETER_EQUALS + "1" + PARAMETER_SEP + "b" + PARAMETER_EQUALS
     * + "2" gives "a=1&b=2". A value that can contain & or = has to be URL-encoded first, or it
     * splits into extra pairs.
     */
    public static final String PARAMETER_SEP = "&";
    public static final String TIME = "time";
    public static final String DEFAULT_FLAG = "defaultFlag";
    public static final long SYNC_TIME = 0;
    public static final String CURRENT_APPVERSION = "currentAppVersion";
    public static final String IS_FROM_SERVER = "isFromServer";
    /**
     * Fragments for building selection strings with bound arguments. "name" + QUERY_PARAMETER +
     * AND_CONDITION_CONSTANT + "status" + NOT_EQUAL_QUERY_PARAMETER gives "name = ? AND status !=
     * ?", and the values are then passed separately as selection arguments.
     */
    public static final String QUERY_PARAMETER = " = ?";
    public static final String NOT_EQUAL_QUERY_PARAMETER = " != ?";
    public static final String QUERY_QUESTION_PARAMETER = " ? ";
    /**
     * Uses SQL string concatenation: with the bound argument "ann", the condition becomes like
     * '%ann%', which matches any value containing "ann" anywhere. A % or _ inside the argument
     * still acts as a wildcard.
     */
    public static final String PATIENT_SEARCH_CONDITION = " like '%' ||?||'%'";
    public static final String GREATER_THAN = ">";
    public static final String LESS_THAN = "<";
    public static final String COLON_SYMBOL = ": ";
    public static final String COLON_STRING = ":";
    public static final String DOT_CONSTANT = ".";
    /**
     * Each logical and comparison fragment carries spaces on both sides, so it can sit between two
     * operands without extra padding. GREATER_THAN and LESS_THAN just above carry none and need
     * spaces added.
     */
    public static final String OR_CONDITION_CONSTANT = " OR ";
    public static final String AND_CONDITION_CONSTANT = " AND ";
    public static final String GREATER_THAN_EQUAL_TO_CONDITION_CONSTANT = " >= ";
    public static final String LESS_THAN_EQUAL_TO_CONDITION_CONSTANT = " <= ";
    public static final String SYNC_APPOINTMENT_LIST = APPLICATION_CONTEXT_ROOT + "syncAppointmentList";

    public static final String SYNC_APPOINTMENT_LIST_PARAMETER = "syncApptListParameter";

    public static final String UPDATE_APPOINTMENT_SYNC_FLAG = APPLICATION_CONTEXT_ROOT + "updateAppointmentSyncFlag";

    public static final String UPDATE_SYNC_FLAG_PARAMETER = "updateSyncFlag";

    public static final String SYNC_PATIENT_REMOVED_DOCTOR_URL = APPLICATION_CONTEXT_ROOT + "insertDoctorsHiddenByPatient";
    public static final String SESSION_ID_CONSTANT = "openTokSessionID";
    public static final String TOKEN_CONSTANT = "OpenTokToken";
    public static final String VIDEO_COMPRESSION_CONSTANT = "videoCompression";
    public static final String DOCTOR_DOT_STR = "dr.";


    public static final int CHAT_FOR_PAYMENT_MESSAGE = 2;
    public static final int CHAT_FOR_PRESCRITION_MESSAGE = 1;

    public static final int HEALTH_RADAR_CODE = 2;
    public static final String HEALTH_MONITOR_CODE = "health_monitor_code";
    public static final String SQL_LITE_ID_PARAM = "sqlLiteID";
    public static final String MESSAGE_TO_SEND = "messageToSend";
    public static final String STANZAID = "stanzaId";
    public static final String SENDER_USER_ID = "senderUserId";
    public static final String SENDER_USER_ROLE = "senderUserRole";
    public static final String RECEIVER_USER_ID = "receiverUserId";
    public static final String SELF_GENERATED_STANZA_ID = "selfGeneratedStanzaId";
    public static final String RECEIVER_USER_ROLE = "receiverUserRole";
    public static final String RECEIVER_END_PATIENT_ID_FOR_VIDEO_CALL = "receiverEndPatientID";
    public static final String DO_PATIENT_MOBILE_VALIDATION = APPLICATION_CONTEXT_ROOT + "validatePatientMobileNumber";
    public static final String RESEND_VERIFICATION_CODE = APPLICATION_CONTEXT_ROOT + "resendVerificationCode";
    public static final String VERIFICATION_OF_CODE_URL_ESHAR = APPLICATION_CONTEXT_ROOT + "doVerificationOfCodeForDrApp";
    /**
     * A separate host from the roots above. DOCTOR_REGISTRATION_CONTEXT_ROOT further down holds
     * the identical text, so both must change together.
     */
    public static final String RESEND_OTP_ROOT = "https://dev2.medora.example/RestEasy/DoctorRegistrationWebService/";
    public static final String RESEND_OTP_VERIFICATION_ESHAR = RESEND_OTP_ROOT + "resendVerificationCode";
    /**
     * On Android 8.0 and later a notification names a channel by this id, and it is shown only if
     * a channel with that id has been created.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "my_notification_channel";
    /**
     * NotificationManager.notify with the same id replaces the notification already showing under
     * it instead of adding a second one.
     */
    public static final int NOTIFICATION_ID = 555;

    public static final   String OFFLINE_CONNECTION = "Offline";
    public static final   String ONLINE_CONNECTION = "Online";

    public static final   String  EMAIL_VALIDATION_STRING = "Please fill valid email id";

    public static final   String OPEN_TOK_SERVICE_START_CASE = "onStartCommandCases";
    public static final   String ON_CREATE = "onCreate";
    public static final  String AFTER_CREATE = "afterCreate";
    public static final  String CHAT_SERVICE_THREAD = "StartChatServiceThread";

    public static final  String DR_PT_SELFMONITORING_SERVICE_THREAD = "StartDrPtSelfMonitoringThread";

    public static final String SYNC_TYPE_PARAM = "syncType";
    public static final String SYNC_TYPE_VALUE = "SyncRequested";
    public static final String REMARK = "Remark";
    public static final String SELF_MONITORING_REMARK = "self_monitor";
    /**
     * Several search codes exist: DOCTOR_SEARCH_CODE (1), DOCTOR_SEARCH (100) and
     * DOCTOR_SEARCH_CODE_INTENT (10001). Codes used for results in the same activity must differ,
     * since onActivityResult tells them apart only by number.
     */
    public static final int DOCTOR_SEARCH_CODE = 1;

    /**
     * Prints only the month's short name in the default locale; on its own it cannot be parsed
     * back into a full date.
     */
    public final static SimpleDateFormat dateFormatMMM = new SimpleDateFormat("MMM");

    public static final SimpleDateFormat dateFormatddMMyyyy = new SimpleDateFormat("dd.MM.yyyy");
    /**
     * Year, month and day in that order with hyphens, so the text sorts in date order as a plain
     * string. dateFormatYearMonthDay and globalDateFormat1 further down use the identical pattern.
     */
    public static final SimpleDateFormat dateFormatyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
    public static final int CARD_REQUEST_CODE = 46;
    public static final String IS_CONNECTED = "isConnected";

    public static final String IS_NEW_VERSION_AVAILABLE = "isNewVersionAvailable";
    public static final String AVAILABLE_APP_VERSION = "availableAppVersion";
    /** Latest available app version */
    public static final String LATEST_APP_VERSION = "latest_app_version";

    public static final String REGISTRATION_ID = "registrationID";
    public static final String ORDER_ID = "order_id";

    public static final String ORG_ID = "orgID";

    public static final String HISTORY_DETAILS = "Details";
    public static final String EXAMINATION = "Examination :";
    /**
     * Age-group codes "1" to "9", all one character, so comparing them as strings orders them the
     * same as numbers. A tenth group written "10" would sort before "2" as text.
     */
    public static final String INFANT = "2";
    public static final String NEONATE = "1";
    public static final String TODDLER = "3";
    public static final String CHILD = "4";
    public static final String ADOLESCENT = "5";
    public static final String YOUNG_ADULT = "6";
    public static final String ADULT = "7";
    public static final String MATURE_ADULT = "8";
    public static final String SENIOR_ADULT = "9";

    public static final String YOUNG = "Young";
    public static final String MATURE = "Mature";

    /**
     * Differs from TORVOVEL_ID ("torvovelId") only in the case of the last letter. USER_ID here
     * equals USERID further down ("userID"), while USERID_PARAM is "userId"; case-sensitive keys
     * treat these as different entries.
     */
    public static final String TORVOVEL_ID1 = "torvovelID";
    public static final String USER_ID = "userID";
    public static final String PATIENT_ID_CONSTANT1 = "patientID";
    public static final String POST_PROCEDURE_NODE_NAME = "PostProcedureNotes";
    public static final String POST_PROCEDURE_STRING = "Post Procedure Notes";
    public static final String PROCESS_STRING = "Sending..";
    public static final String MESSAGE_STRING = "New Messages :";

    public static final int ITEM_INSERTING_FLAG_IN_SQL_LITE_DB = 101;
    public static final String TEAM_STRING = "Team";

    public static final String DIABETES_STRING = "Diabetes";

    public static final String REMOTE_CONSULTATION_DOC = "remote_consultation_doc";
    public static final String OLD_DATE_TIME = "2000-05-13 15:54:12";

    public static final int TEXT_SIZE = 17;


    public static final String ORIGINAL_IMAGE_ID_PARAM ="originalVideoID";

    public static final String ORIGINAL_IMAGE_PATH_PARAM ="originalImagePath";

    public static final String ORIGINAL_PATH_FILE_NAME_PARAM ="originalPathFileName";

    public static final String VISIT_PDF_BYTE ="visitPdfByte";
    public static final String DONE = "Done";
    /**
     * MIME_TYPE_CONSTANT and APPLICATION_JSON further down hold the same content type.
     */
    public static final String MIME_TYPE_CONSTANT = "application/json";
    public static final String CHAT_TEXT = "chattext";

    public static final String ZERO_STR = "0";
    public static final String ONE_STR = "1";

    public static final String FILE_TYPE_FLAG = "file_type_flag";
    public static final String CONTENT_LENGTH_HEADER_CONSTANT = "Content-Length";
    public static final String ACCEPT_HEADER_CONSTANT = "Accept";
    /**
     * HTTP header names are case-insensitive, so "Content-type" matches a server's Content-Type.
     * CONTENT_TYPE further down holds the same text.
     */
    public static final String CONTENT_TYPE_HEADER_CONSTANT = "Content-type";

    /**
     * Root for the search endpoints that follow, each built by appending a path. Like the other
     * roots it ends in a slash.
     */
    public static final String ELASTIC_SEARCH_APPLICATION_CONTEXT_ROOT = "https://ht2.medora.example/RestEasy/elasticSearchWebService/";
    public static final String APPOINTMENT_DOCTOR_SEARCH_FROM_ES = ELASTIC_SEARCH_APPLICATION_CONTEXT_ROOT + "searchAppointmentDoctorFromES";

    public static final String RADAR_DOCTOR_SEARCH_FROM_ES = ELASTIC_SEARCH_APPLICATION_CONTEXT_ROOT + "searchRadarDoctorsFromES";
    public static final String RADAR_DOCTOR_SEARCH_FROM_NEW_ES = ELASTIC_SEARCH_APPLICATION_CONTEXT_ROOT + "doctorRadarActivationSearch";

    public static final String APPOINTMENT_CLINIC_SEARCH_FROM_ES = ELASTIC_SEARCH_APPLICATION_CONTEXT_ROOT + "findClinicByNameES";
    public static final String CLINIC_ID_CONSTANT = "clinicID";
    public static final String RADAR_STATUS = "radar_status";

    /** Radar Service and Duration */
    public static final String SERVICE_ID = "service_id";
    public static final String SERVICE_TARRIF_ID = "eb_service_tarrif_id";
    public static final String SERVICE_NAME = "service_name";
    public static final String SERVICE_DURATION = "serviceDuration";
    public static final String SERVICE_DURATION_MODE = "serviceDurationUOM";
    public static final String RADAR_DURATION = "radar_duration";

    public static final String SEQUENCE_IN_ESHAR = "seqInEshar";

    public static final String SUBSCRIPTION_DURATION = "subscription_duration";

    public static final String SUBSCRIPTION_AMOUNT = "subscription_amount";
    public static final String CURRENCY = "currency";
    public static final String SUBSCRIPTION_DURATION_MODE = "subscription_duration_mode";

    public static final String PAYMENT_FLAG_MSG = "payment_flag_message";

    public static final String BACK_STATUS = "backStatus";

    public static final String PT_VISIT = "ptvisit";

    public static final String LOCATION_CC = "CC";
    public static final String LOCATION_HPI = "HPI";
    public static final String LOCATION_PMH = "PMH";
    public static final String LOCATION_FAMILY_HX = "Family Hx";
    public static final String LOCATION_SOCIAL_HX = "Social History";
    public static final String LOCATION_DIET = "Diet";
    public static final String LOCATION_DIET_CALCULATION = "Diet & Exercise Recommendations";
    public static final String LOCATION_INVESTIGATION = "Investigation";
    /**
     * LOCATION_INVESTIGATION and LOCATION_INVESTIGATIONS differ only by the trailing s, so they
     * are distinct labels.
     */
    public static final String LOCATION_INVESTIGATIONS = "Investigations";
    public static final String LOCATION_COMPLIANCE = "Compliance";
    public static final String LOCATION_VITALS = "Vitals";
    public static final String LOCATION_FINDINGS = "Findings";
    public static final String LOCATION_COMPLAINT = "Complaint";
    public static final String LOCATION_CURRENT_MED = "Current Medication";
    public static final String LOCATION_DIAGNOSIS = "Diagnosis";
    public static final String  LOCATION_PLAN = "Plan";
    public static final String  LOCATION_FOLLOW_UP = "Follow-up";
    public static final String  LOCATION_HISTORY = "History";
    public static final String  LOCATION_SELF_MONITORING="SelfMonitoring";
    public static final String  LOCATION_HIDE = "Hide";

    public static final int CHAT_ALERT_FOR_MONITORING_DATA = 9;

    public static final String WEIGHT = "Weight";

    /**
     * Same text as the platform's MediaStore.ACTION_IMAGE_CAPTURE action for asking a camera app
     * to take a picture.
     */
    public static final String CAMERA_INTENT = "android.media.action.IMAGE_CAPTURE";

    public static final String APPOINTMENT_MODULE = "appointmentModule";
    public static final String Notes = "notes";


    public static final String DOCOTR_DETAIL_FOR_SELF_MONITORING = "doctorDetail";
    public static final String APPT_DELETED = "Deleted";
    public static final String PT_MONITORING_RESPONSE_SERVER_ID = "ptMonitoringResponseServerId";
    public static final String PT_MONITORING_RESPONSE_SQLITE_ID = "ptMonitoringResponseSqliteId";
    /**
     * Every entry in this array and the next is uppercase, including abbreviations with dots and
     * volumes. An exact match needs the input uppercased first, and "SYR" does not match "SYR."
     * since the dot is part of the text.
     */
    public final static String[] suspensionStr = {"SUSP", "SUS", "SUSPENSION", "SUSCAP", "SUS.", "SUSP.", "SUSP TAB", "SUS. 60ML"};
    public final static String[] syrupStr = {"SYR", "SYRUP", "SYR.", "SYRUP 100ML.", "SYRUP 200ML.", "SYRUP 450ML.", "SYR.1/2MLB", "SYR.1ML", "SYR.3/10ML", "SYRUP (ELAICHI FLV)", "SYR(NEW FORMULA)"};
    public static final String PATIENT_APP = "patientApp";
    public static final String SELF_MONITORING_NAME = "Self Monitoring";
    public static final String DATE = "Date";
    /**
     * Same number as CAMERA_PICTURE below, so both names mean the same request in
     * onActivityResult.
     */
    public static final int REQUEST_TAKE_PHOTO = 1;
    public static final String PT_INVESTIGATION_ID = "ptInvestigationID";
    public static final int CONSTANTPATIENTID = 1;
    /**
     * Separator for appending an id to a path or content URI: base + URI_ID_SEPERATOR_SYMBOL + 42
     * ends in "/42".
     */
    public static final String URI_ID_SEPERATOR_SYMBOL = "/";
    public static final String SELF = "Self";
    public static final String PATIENT_LOCAL_SQLITEID = "patient_local_sqlite_id";
    public static final String PT_MOBILE_NUMBER = "mobileNumber";
    public static final String DFAULT_MOBILE_NUMBER_FOR_VALIDATION = "000";

    public static final String GENDER_MALE = "M";

    public static final String GENDER_FEMALE = "F";

    public static final String SOME_PROBLEM_OCCURED = "Chat is not sent as some problem occured.";

    public static final String INTERNET_NOT_CONNECTED_STRING_MSG = "You must be connected with Internet to send chat.";

    public static final String SPECIALITYIDTMO = "41";

    /**
     * Request codes for picking and viewing media, with values 1, 2, 4 and 5. DELETE_PICTURE (3)
     * and CAMERA_VIDEO (10) further down fill out the set, and each is distinct within it. Codes
     * passed to startActivityForResult from a support FragmentActivity must fit in the lower 16
     * bits, so values up to 65535.
     */
    public static final int GALLERY_PICTURE = 2;

    public static final int CAMERA_PICTURE = 1;

    public static final int GALLERY_PDF = 4;

    public static final int ZOOMIMAGE = 5;

    public static final String PARENT_ID = "parentId";

    public static final String VISIT_UPDATE_STATUS = "visit_update_status";

    public static final int MULTIMEDIA_DELETED_STATUS = 9;

    public static final String APP_DOWNLOAD_URL = "app_download_url";
    public static final String APP_APK_PATH = "app_apk_path";

    public static final String DEFAULT_SYNC = "all";

    public static final int CUSTOMIZE_TAG_SCREEN = 3;

    public static final String SUMMARY = "Summary";

    public static final String SUGGESTED_TREATMENT_NOTE_CONSTANT  = "suggestedTreatmentNotes";
    public static final String  DIAGNOSIS = "Diagnosis";
    public static final String  MANAGEMENT = "Management";
    public static final String   ADMISSION_NOTES  = "AdmissionNotes";

    public static final String   ADMISSION_NOTES_STRING  = "Admission Notes";
    public static final String   RATING  = "Rating";
    public static final String   RATING_CARD  = "RatingBar";
    public static final String   SECTION  = "Section";

    /**
     * Share and referral indexes below are small ints that reuse numbers found elsewhere, for
     * example 9 also appears as REQUEST_CODE and MULTIMEDIA_DELETED_STATUS, so a value has to be
     * read against the set it came from.
     */
    public static final int SHARE_MONITORING_DATA_INDEX = 9;
    public static final int SHARE_VISIT_MODULE_INDEX = 7;


    public static final String VITALS_NOTES_CONSTANT  = "patientVitals";
    public static final String  PHYSIOTHERAPHY_NOTES_CONSTANT  = "physiotheraphyNotes";
    public static final String   RX_NOTES_CONSTANT  = "patientMedicine";
    public static final String   SURGERY_NOTES_CONSTANT  = "patientAdvisedSurgery";
    public static final String   FOLLOW_UP_NOTES_CONSTANT  = "followUpNotes";
    public static final String   TRIAGE_NOTES_CONSTANT  = "triageNotes";
    public static final String   PROGNOSIS_NOTE_CONSTANT  = "prognosisNotes";
    public static final String   MEDICINE_NOTE_CONSTANT  = "medicineNotes";
    public static final String   DIFFERENTIAL_DIAGNOSIS_CONSTANT = "chiefdifferentialDiagnosisNotes";
    public static final String   EXAMINATION_NOTES_CONSTANT = "examination";
    public static final String   PROGRESS_TEXT_CONSTANT = "progress";
    public static final String  INVESTIGATION  = "Investigation";

    public static final String  INSTRUCTION = "Instruction";
    public static final String  DIET  = "Diet";

    public static final String  INVESTIGATION_FINDINGS  = "Investigation Findings";
    public static final String  LAB_FINDINGS = "Lab Findings";

    public static final String  LAB_INVESTIGATIONS  = "Lab Investigations";
    public static final String  INVESTIGATIONS  = "Investigations";
    public static final String  INVESTIGATION_ORDERS  = "Investigation Orders";

    public static final String  LIFESTYLE = "LifeStyle";

    public static final String  FINDINGS  = "Findings";
    public static final String  FOLLOW_UP  = "Follow Up";
    public static final String  TREATMENT_NOTES  = "TreatmentNotes";

    public static final String  VITALS  = "Vitals";
    public static final String  FAMILY_HISTORY_CATEGORY_NAME = "Family History";
    public static final String  PAST_HISTORY_CATEGORY_NAME = "Past History";
    public static final String  HISTORY_OF_PRESENT_ILLNESS  = "History of present illness";

    public static final String  ALLERGIES = "Allergies";

    public static final String  COMPLAINT = "Complaint";

    public static final String  COMPLAINT_HISTORY = "Complaint/History";
    public static final String  COMPLAINT_OBJECT_CONSTANT = "complaintObject";
    public static final String  COMPLAINT_CATEGORY = "complaint_category";
    public static final String  COMPLAINT_ID = "complaint_id";
    public static final String  STANZA_STRING = "stanzaId";

    /**
     * The HTML tags in this class (<br>, <b>, <big>, <small>, <sup>, <sub>) are ones that
     * android.text.Html.fromHtml renders.
     */
    public static final String   BREAK = "<br>";
    public static final String DIET_EX = "Diet / Exercise";
    public static final String   IMMUNIZATION = "Immunization";

    public static final String   SELF_MONITORING = "SelfMonitoring";
    public static final String   IMMUNIZATION_STRING = "Immunization";
    public static final String   PATIENT_NOTES = "Patient Notes";
    public static final String   PATIENT_MONITORING = "PatientMonitoring";
    public static final String   SELF_MONITORING_HEADING = "Self Monitoring";
    public static final String   SURGERY = "Surgery";
    public static final String   DATE_OF_ADMISSION = "DateOfAdmission";
    public static final String   DATE_OF_DISCHARGE = "DateOfDischarge";
    public static final String   RESULT = "Result";
    public static final String   TREATMENT_STRING = "TreatmentNotes";
    public static final String   POST_SURGERY_NODE_NAME = "PostSurgeryNotes";
    public static final String   POST_SURGERY_STRING = "Post Surgery Notes";
    public static final String   DATE_OF_ADMISSION_STRING = "Date of Admission";
    public static final String   DATE_OF_DISCHARGE_STRING = "Date of Discharge";
    public static final String   RESULT_STRING = "Result";
    /**
     * Renders as a small superscript asterisk when passed through Html.fromHtml, placed after a
     * label.
     */
    public static final String   SUPER_SCRIPT_MANDATORY_MARK = "<sup><small>*</small></sup>";

    public static final String   TREATMENT_PLAN_DETAILS  = "Treatment Plan Details";
    public static final String   PROCEDURE  = "Procedure";
    public static final String   INTERNET_CONNECTION_SEND_HELP_REQUEST  = "You must be connect with internet to send help request";
    public static final String   ETMO_API  = APPLICATION_CONTEXT_ROOT + "sendHelpRequestToETMO";
    public static final String MEDICATION = "Medication";
    public static final String MEDICINES = "Medicines";
    public static final String NAME_PARAM = "name";
    public static final String CONTENT_TYPE = "Content-type";
    public static final String APPLICATION_JSON ="application/json";
    public static final String SAVE_DIET_DATA = APPLICATION_CONTEXT_ROOT + "saveDietTaken";
    public static final String FETCH_DOCTOR_RADAR_FEE =  APPLICATION_CONTEXT_ROOT1 + "getRadarFeeForDoctor";
    public static final String ITEM  = "item";

    public static final String PT_VISIT_REMARKS = "remarks";
    /**
     * Same key as TORVOVEL_ID. TORVOVEL_ID1 ("torvovelID") differs only in letter case, and keys are
     * case-sensitive, so it is a different key.
     */
    public static final String PATIENT_TORVOVEL_ID_STRING = "torvovelId";

    /**
     * A string holding "##" contains two HASH_SYMBOL characters. Splitting it on HASH_SYMBOL
     * leaves an empty element between them.
     */
    public static final String DOUBLE_HASH_SYMBOL = "##";
    public static final String HASH_SYMBOL = "#";
    /**
     * Suffix without a dot, like VIDEO_SUFFIX and SUFFIX_PDF: "scan" + DOT_CONSTANT + IMAGE_SUFFIX
     * gives "scan.jpg".
     */
    public static final String IMAGE_SUFFIX = "jpg";

    public static final String LONGITUDE_CONSTANT = "longitude";
    public static final String LATITUDE_CONSTANT = "latitude";

    public static final String RX_SNAPSHOT = "rx_snapshot";

    public static final String ARG_ACCOUNT_NAME = "ACCOUNT_NAME";
    /**
     * Combines with ADD_STRING and a type fragment such as TEXT_STRING: ALTER_TABLE_STRING + "t" +
     * ADD_STRING + "c" + TEXT_STRING gives "ALTER TABLE t ADD  c TEXT". The doubled space is
     * harmless, and SQLite accepts ADD without the COLUMN keyword.
     */
    public static final String ALTER_TABLE_STRING = "ALTER TABLE ";

    public static final String MOBILE_VALIDATION_FLAG  = "mobileValidationFlag";
    public static final String PAYMENT_DONE_FLAG  = "paymentdoneFlag";

    public static final String INVESTIGATIVE_FINDINGS = "Investigative Findings";
    public static final String INVESTIGATION_NAME = "Picture";
    public static final String RADIOLOGY_INVESTIGATIONS = "Radiology Investigations";

    public static final int NUMBER_OF_IMAGES_IN_GALLARY =3;

    public static final int WEB_TO_DOCTOR_TO_PATIENT_LAB_SAVE_RESULT_INDEX    = 32;

    public static final int WEB_TO_PATIENT_TO_DOCTOR_LAB_SAVE_RESULT_INDEX    = 33;

    public static final String FETCH_MEAL_ITEM_SIZE  = APPLICATION_CONTEXT_ROOT + "getDietItemSizes";

    public static final String LOCKTIMESTAMP = "lockTimeStamp";
    /**
     * Same text as APPLICATION_CONTEXT_ROOT. Since both are constants, callers using either name
     * get the same address.
     */
    public static final String COMMON_ROOT = APPLICATION_CONTEXT_ROOT;

    public static final String SPECILITY_ID_TEXT = "specialityId";

    /**
     * String forms of DEFAULT_CLINIC_ID (2010) and DEFAULT_DOCTOR_ID (1) below:
     * String.valueOf(DEFAULT_CLINIC_ID) equals DEFAULT_CLINIC_ID_BUNDLE_SHARING. Changing one form
     * leaves the other as it was.
     */
    public static final String DEFAULT_CLINIC_ID_BUNDLE_SHARING = "2010";
    public static final String DEFAULT_DOCTOR_ID_BUNDLE_SHARING = "1";

    public static final String DEFAULT_CLINIC_NAME_BUNDLE_SHARING = "Medora Ortho";

    public static final String DEFAULT_DOCTOR_NAME_BUNDLE_SHARING = "Medora Ortho";

    public static final String DOCTOR_PROFILE_IMAGE_URL = "https://ht2.medora.example/flex/images/doctor/";
    public static final String DOCTOR_SIGNATURE_API = "http://ht6.medora.example:8080/flex/images/signatures/";

    public static final String DISCHARGE_VISIT_TYPE = "Discharge Summary";
    public static final String DISCHARGE_VISIT_TYPE2 = "Discharge";

    public static final String DRAFT_VISIT_TYPE = "draft";
    public static final String VITALS_SAVED = "vitalsaved";

    public static final String TMO_TABULAR_DATA_XML = "tmoTabularDataXml";
    public static final String TMO_MODULE = "tmoModule";
    public static final String LAB_SHARE_CONTSANT = "labResultAndPDF";
    public static final String LOCKCOUNT = "lockCount";

    /**
     * Lock limits: MAXLOCKCOUNT (5) and UNLOCK_SECURITY_CODE_LIMIT (3) below are smaller than this
     * 10. The two time values below are plain ints with no unit stated here.
     */
    public static final int UPPERLOCKCOUNT = 10;

    public static final int UPPERUNLOCKTIME = 3600;
    public static final int UNLOCK_SECURITY_CODE_LIMIT = 3;
    public static final int UNLOCKTIME = 600;
    public static final String NO_LEGACY_VISIT_TYPE = "nolegacy";
    public static final int MAXLOCKCOUNT = 5;
    public static final int DEFAULT_CLINIC_ID = 2010;

    public static final int DEFAULT_ROOT_CLINIC_ID = 2010;
    public static final int DEFAULT_DOCTOR_ID = 1;
    public static final String CALORIES_UNIT = "kcal/day";
    /**
     * Used with String.matches, which needs the whole string to match: "120" and "120.5" pass,
     * while "99", "1200" and "120.55" fail. A possessive {3}+ on an exact count acts like {3}.
     */
    public static final String THREE_INTEGER_ONE_DECIMAL_PATTERN = "\\d{3}+(\\.\\d{1})?";
    /**
     * "98.6" and "102.4" pass, "7" and "1024" fail. The possessive {2,3}+ takes three digits when
     * there are three and never gives one back, which changes nothing here because only a dot or
     * the end may follow.
     */
    public static final String TWO_OR_THREE_INTEGER_ONE_DECIMAL_PATTERN = "\\d{2,3}+(\\.\\d{1})?";
    /**
     * Exactly two whole digits with an optional single decimal: "72" and "72.5" pass, "7.5" and
     * "72.55" fail.
     */
    public static final String TWO_INTEGER_ONE_DECIMAL_PATTERN = "\\d{2}+(\\.\\d{1})?";

    public static final String HELP_REGISTRATION_ID = "device_registeration_id";
    public static final String MESSAGE_TYPE = "message_type";
    public static final int VACCINATION_REQUEST_CODE = 31;
    public static final String VACCINATION_DATE_MANDATORY_ALERT = "Please select vaccination Date";


    public static final String OFFLINE_MODE_STRING = "Internet connection is unavailable.";
    public static final String MOBILE_NUMBER_NOT_REGISTERED_ALERT = "Entered mobile number is not registered with us.";

    public static final String REFERRAL_TYPE_SELECTION_ALERT = "Please Select Referral Type";

    /**
     * SQL column-type fragments with leading spaces, so each can follow a column name directly, as
     * ALTER_TABLE_STRING shows.
     */
    public static final String TEXT_STRING = " TEXT";
    public static final String ADD_STRING = " ADD ";
    public static final String LONG_STRING = " LONG ";

    public static final String MY_RECORD_TITLE = "My Records";
    public static final String VITAL_TABULAR_FORM = "VITAL_TABULAR";
    public static final String SOCIAL_HISTORY_TABULAR_FORM = "SOCIAL_HISTORY_TABULAR";

    public static final int INVESTIGATION_ID_VIDEO = 85;
    public static final int INVESTIGATION_ID_PICTURE = 86;
    public static final int INVESTIGATION_ID_PDF = 1000;

    /**
     * EEE adds the short weekday name in the default locale before the day, for example "Mon
     * 07.Jun." followed by the year.
     */
    public static final SimpleDateFormat dateFormatEEEddMMMyyyy = new SimpleDateFormat("EEE dd.MMM.yyyy");

    public static final String INTERNET_NOT_CONNECTED_STRING_CHAT_LIST = "You must be connected with Internet to perform this task.";
    public static final String VERIFYING_MOBILE_STRING = "Verifying entered number...";
    public static final String REQUEST = "request";
    public static final String REG_ID = "regId";
    public static final String YEAR = "year";
    public static final String MONTH = "month";
    public static final String WEEK = "week";

    public static final String KG_PER_WEEK = "kg/week";
    public static final String EXIST = "exist";
    public static final String SAVE_PATIENT_URL = APPLICATION_CONTEXT_ROOT + "doPatientRegistration";

    public static final String SAVE_PATIENT_MULTIMEDIA_SYNC_ADAPTER_FRAMEWORK_URL =  APPLICATION_CONTEXT_ROOT_MULTIMEDIA + "saveMultiMediathroughSynFramework";
    /**
     * Holds 300 as a long; SYNC_FREQUESNCY above holds the same number as an int.
     */
    public static final long SYNC_FREQUENCY = 300;

    public static final int DIET_RECOMMENDATION_FLAG = 2;
    public static final String QR = "qr";

    /**
     * Eight distinct codes that fill 901 to 908 with no gap, declared out of numeric order.
     */
    public static final int URINE_OUTPUT_ALERT_CODE = 905;

    public static final int MUSCLE_CONTRACTION_ALERT_CODE = 904;
    public static final int PAIN_UPPER_ABDOMEN_ALERT_CODE = 903;
    public static final int CLOUDING_VISION_ALERT_CODE = 902;
    public static final int HEADACHE_ALERT_CODE = 901;
    public static final int FATIGUE_ALERT_CODE = 908;
    public static final int CONVULSIONS_ALERT_CODE = 907;
    public static final int EDEMA_ALERT_CODE = 906;

        public static final String MULTI_MEDIA_PASSWORD_RANDOM_GENERATED = "multiMediaPassword";
    /**
     * Same numbers as HEALTH_MONITOR_ALERT_INDEX_FOR_PATIENT (29),
     * HEALTH_MONITOR_SUBSCRIPTION_ALERT_INDEX (116) and HEALTH_MONITOR_ALERT_INDEX (127). final
     * fixes only the array reference: writing an element changes it for every reader.
     */
    public final static Integer[] noDisplayAlertOnTray = {29,116,127};
    public static final String HEALTH_RADAR_REMINDER = "HEALTH_RADAR_REMINDER";
    public static final String MONITORING_REMINDER = "MONITORING_REMINDER";
    public static final int POOL_ALERT_TO_DOC_INDEX = 128;
    public static final int MONITORING_DATA_REVIEW = 129;

    /**
     * Both indexes are separated from their values by tab characters, which the compiler treats
     * like spaces.
     */
    public static final int APPOINTMENT_REQUEST_DOC_TO_PT_INDEX	=	35;
    public static final int APPOINTMENT_REQUEST_PT_TO_DOC_INDEX	=	36;

    public static final String NO_INTERNET_CONNECTION_ALERT = "You must be connect with internet to take Print";
    public static final String DOWNLOAD_ORIGINAL_IMAGE = APPLICATION_CONTEXT_ROOT_MULTIMEDIA + "downLoadOriginalImage";
    public static final boolean CHECKED_STATE = true;
    public static final boolean UNCHECKED_STATE = false;
    public static final String LAB = "LAB";
    public final static String LAB_ORDER_MODULE = "LabOrder";

    public static final String RX = "Rx";
    public static final String REFER_TO_NODE_NAME = "referTo";
    public static final String CHECKIN_TYPE = "checkInType";
    public static final String ESAHR_CHECKINTYPE = "ESHAR Triage";
    public static final String REQUESTSOURCE = "requestSource";
    public static final String REQUESTSOURCEVALUE = "ESHARApp";

    public static final int REFERRAL_REQUEST_CODE = 24;
    public static final String QR_VALUE = "qrvalue";
    public static final String HTTP = "http://";
    /**
     * TRANSFER_PROTOCOL further down holds the same text.
     */
    public static final String HTTPS = "https://";
    public static final String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";
    public static final String CCAVENUE_RESPONSE_HANDLER_JSP = "http://ht1.medora.example:8080/helloworld/jsp/ccavResponseHandler.jsp";
    public static final String TRANSACTION_ID = "transactionID";
    public static final String PAYMENT_ID = "payment_id";

    public static final String TEST_RESULT_NODE_NAME = "ClinicalTestResult";
    public static final String TEST_RESULT = "Test Result";

    public static final String PT_UNVERIFIED_STATUS = "Unverified";
     public static final String ROBOTIC_TRIAGED = "Robotic Traiged";
    public static final String INTERNET_NOT_CONNECTED_STRING = "You must be connected with Internet to check Payment Details";
    public static final String PAYMENT_RECEIVED_URL = APPLICATION_CONTEXT_ROOT1 + "getPaymentStatusforPatient";
    public static final String INTERNET_STATUS = "internet_status";
    public static final String MODULE_NAME = "module";
    public static final String MODULE_NAME_TEXT = "moduleName";
    public static final String INTERNET_STATUS_RECEIVER_INTENT_ACTION = "com.torvovel.esharapp.internet_status";
    public static final int REMOVE_VIDEO_HANDLER_DURATION = 80000;
    public static final int REMOVE_VIDEO_HANDLER_DURATION_FROM_RECEIVER = 45000;
    public static final String VIDEO_SUFFIX = "mp4";
    public static final String TORVOVEL_ACCOUNT_ACCESS_TYPE = "Full access";

    public static final String TRASACTION_ID = "transcationID";
    public static final String LOGIN_STATUS = "login_status";
    public static final String FOR_STR = "for";
    public static final String Instruction = "Instruction";
    public static final String DISEASE_SELECTION_URL = APPLICATION_CONTEXT_ROOT1 + "saveDiseaseXMLForPPSW";

    public static final String CUISINE_NAME = "cuisineName";
    public static final String END_TIME = "endTime";
    public static final String  RISK_FACTOR = "Risk Factors";
    public static final String BP_UNIT = "mmHg";
    public static final String HEIGHT_UNIT = "cm";
    public static final String BMI_UNIT = "kg/m2";
    public static final String SPO2_UNIT = "%";
    public static final String WEEK_STRING = "wks";
    public static final String FULL_WEEK_STRING = "weeks";
    public static final String PULSE_UNIT = "pm";
    public static final String BSA_UNIT = "m2";
    public static final String WEIGHT_UNIT = "kg";
    public static final String TEXT_BP = "BP";
    public static final String TEXT_BP_FULL = "Blood Pressure";

        public static final String TEXT_HEIGHT = "Height";
    public static final String TEXT_WEIGHT = "Weight";
    public static final String TEXT_PULSE = "Pulse";
    public static final String VITALS_DEF = "VITAL";
    public static final String QUSETION_LIST = "question_list";
    public static final String QUSETION = "question";
    public static final String CONDITION = "condition";
    public static final String QUSETION_NAME = "question_name";
    public static final String LANDING_PAGE = "LandingPage";
    public static final String WEIGHT_CONTROL_GOAL = "Weight Control Goal";
    public static final String LOSE_WEIGHT = "Lose Weight";
    public static final String DONT_LOSE_WT = "No need to lose weight";
    public static final String MANY_GENERIC = "manyGeneric";
    public static final String GENERIC_FORMULA = "genericformula";
    public static final String ITEM_IN_DIRECTION = "itemInDirection";
    public static final String TOTAL_ITEM_IN_DIRECTION = "totalItemInDirection";
    public static final String TOTAL_NUMBER_OF_DOWNLOADED_ITEM = "totalNumberofDownLoadedItem";
    public static final int LAB_RESULT_FOLDER_FLAG = 3;
    public static final String REFRESH_ALERT_LIST_ACTION  = "com.torvovel.Alert.CUSTOM_INTENT";
    public static final String REFRESH_RADAR_LIST_ACTION = "com.torvovel.Radar.CUSTOM_INTENT";
    /**
     * Same text as REFRESH_PTVISIT_LIST_BROADCASTRECEIVER_ACTION, so a broadcast sent under either
     * name reaches receivers registered under the other.
     */
    public static final String REFRESH_PTVISIT_LIST_ACTION = "com.torvovel.PtVisit.CUSTOM_INTENT";
    public static final String REFRESH_APPOINTMENT_LIST_ACTION  = "com.torvovel.Appointment.CUSTOM_INTENT";
    public static final String REFRESH_ALERT_LIST_NAME  = "com.torvovel.Alert.ToRefresh";

    public static final String REFRESH_PTVISIT_LIST_BROADCASTRECEIVER_ACTION = "com.torvovel.PtVisit.CUSTOM_INTENT";
    public static final String REFRESH_RADAR_LIST_NAME = "com.torvovel.Radar.ToRefresh";
    public static final String REFRESH_PTVISIT_LIST_NAME = "com.torvovel.PtVisit.ToRefresh";
    public static final String REFRESH_PTVISIT_LIST_BROADCASTRECEIVER_NAME = "com.torvovel.EvMob.PtVisit.ToRefresh";
    public static final String REFRESH_APPOINTMENT_LIST_NAME = "com.torvovel.Appointment.ToRefresh";


    public static final String PRIORITY = "priority";
    public static final String FOR_COVID = "for_covid";



    public static final String SHOW_DOCTOR_PRISCRIPTION_FIRST_TIME = "SHOW_DOCTOR_PRISCRIPTION_FIRST_TIME";
    public static final String REGISTERED_ID_SHARED_URL = APPLICATION_CONTEXT_ROOT1 + "SaveGCMRegistartionID";
    public static final String DOCTOR_REMOVE_SERVICE = "drRemoveFromRadar";
    public static final String MODULE_REMOVE_DOCTOR = "removeDoctorModule";
    public static final String PATIENT_ID_CONSTANT_NEW = "patientID";
    public static final String SERVER_MAP_KEY = "serverMappedKey";

    public static final String CHART_TYPE = "ChartType";
    public static final String PLAN = "Plan";

    public static final String DISCLAIMER_MESSAGE = "disclaimer_msg";
    public static final String DIET_IMAGE_URL = "https://ht2.medora.example/diet_images/";

    public static final String FEET_UNIT  = "Feet";
    public static final String INCH_UNIT  = "inch";
    public static final String OPERATOR_ID = "operatorId";

    public static final String OPEN_BRACKET = "(";
    public static final String CLOSE_BRACKET = ")";
    public static final String HEADING = ")))))heading";
    /**
     * Fully qualified service class names kept as text, like the activity names near the top, so
     * they must track package and class renames by hand.
     */
    public static final String FULL_QUALIFIED_NAME_FOR_APP_DOWNLOAD_SERVICE = "com.torvovel.esharapp.service.AppDownloadService";

    public static final String ANDROID_VERSION = "androidVersion";
    public static final String PHONE_MODEL = "phoneModel";

    public static final String UPDATE_FAMILY_MEMBER_STATUS = APPLICATION_CONTEXT_ROOT1 + "updateFamilyMemberStatus";
    public static final String FULL_QUALIFIED_NAME_FOR_DOWNLOAD_PATIENT_All_THUMBNAIL_SERVICE = "com.torvovel.esharapp.service.DownLoadPatientAllThumbNailService";
    public static final String FULL_QUALIFIED_NAME_FOR_DOWNLOAD_PATIENT_SELF_UPLOADED_All_THUMBNAIL_SERVICE = "com.torvovel.esharapp.service.DownLoadPatientAllSelfUploadedThumbNailService";
    public static final String BROADCAST_ACTION_FOR_FAMILY_MEMBER_REMOVE = "remove_family_member";
    public static final String FULL_QUALIFIED_NAME_FOR_FETCH_PATIENT_VISIT_FIRST_TIME_SERVICE = "com.torvovel.esharapp.service.FetchPatientVisitFirstTimeService";
    public static final String SELECT_STRING = "Select";
    public static final String WEEK_TOTARGET_BMI = "Weeks to Target BMI";
    public static final String TARGET_BMI = "Target BMI";
    public static final String CURRENT_BMI = "Current BMI";
    public static final String TARGET_WEIGHT = "Target Weight";
    public static final String CURRENT_WEIGHT_TXT = "Current Weight";

    public static final String GET_PATIENT_MAX_VISIT_URL = APPLICATION_CONTEXT_ROOT1 + "getmaxvisitIdsFromPatientRadar";


    public static final int PATIENT_TO_DOCTOR_LAB_IMAGE_UPLOAD_INDEX = 31;
    public static final String FETCH_UPDATED_PATIENT_PROFILE_DETAILS = APPLICATION_CONTEXT_ROOT1 + "fetchUpdatedPatientProfileDetails";
    public static final String UPLOAD_IMAGE_URL_FOR_MULTIMEDIA = "https://ht2.medora.example/RestEasy/frontofficeappservice/uploadOriginalImageForChat";

    /**
     * Six hex digits with no alpha byte; Color.parseColor treats such a value as fully opaque.
     */
    public static final String GREEN_COLOR_TAB = "#26C6DA";
    public static final String SELF_MONITOR_DOCTOR_ID_PARAM = "selfMonitorDocId";
    public static final String HYPHEN = "-";

    public static final String MONITORING_LANGUAGE = "monitoring_language";

    public static final String CASE_OF_HEADING_STRING = "Case Of";

        public static final String TEXT_TEMPERATURE = "Temperature";

    public final static String BLOOD_PRESSURE ="BP";
    public final static String BMI ="BMI";
    public static final String PHYSIOTHERAPY = "Physiotherapy";

    public final static String ENGLISH ="english";

    public static final String PTCA_REGISTRY = "Registry";
    /**
     * Typed CharSequence rather than String. It fits String.contains and String.replace, which
     * take CharSequence, but needs toString() where a String is required. PTCA_REGISTRY above
     * holds the same text as a String.
     */
    public final static CharSequence REGISTRY = "Registry";
    public static final String PTCA_REGISTRY_REPORT ="PTCA Registry Report";


    public static final String CURRENT_DATE = "currentDate";
    public static final String PATIENT_VISIT_LIST_PARAMETER = "patientVisitList";

    public static final String GET_DOC_LIST_AGAINST_ALL_VISIT = APPLICATION_CONTEXT_ROOT + "getPtVisitDocList";


    public static final String UPLOADED_PARAM = "uploaded";

    public static final String PROBLEM_IN_PDF_DOWMLOAD = "Some problem in Downloading PDF";


    public static final String SUFFIX_PDF = "pdf";

    public static final   String   GET_PAYPAL_PAYMENT_STATUS= APPLICATION_CONTEXT_ROOT_PAYMENT_GATEWAY + "getPayPalPaymentStatus";

    public static final   String   GET_PAYPAL_PAYMENT_STATUS_ORDER_ID= APPLICATION_CONTEXT_ROOT_PAYMENT_GATEWAY + "getPaymentStatusOrderID";

    public static final String COMMON_ROOT1 = APPLICATION_CONTEXT_ROOT1;

    public static final int DEFAULT_PACKAGE_VALIDITY_FLAG = 15;
    public static final String DOWNLOAD_RX_PDF = APPLICATION_CONTEXT_ROOT_MULTIMEDIA + "downLoadPrescription";

    /**
     * Same numbers as DOCTOR_TO_PATIENT_LAB_IMAGE_UPLOAD_INDEX (30) and
     * WEB_TO_DOCTOR_TO_PATIENT_LAB_SAVE_RESULT_INDEX (32).
     */
    public final static Integer[] labAlertIndex = {30,32};

     /**
      * Not sorted, so membership needs a linear scan such as
      * Arrays.asList(noShowAlertIndex).contains(id); Arrays.binarySearch on it would give wrong
      * answers. Elements are Integer, so contains compares with equals and boxing is not a
      * concern. Many values match named indexes in this class, for example 19, 36, 39 and 128.
      */
     public final static Integer[] noShowAlertIndex = {11,19,26,31,33,36,37,13,22,39,9,86,29,128};

    /**
     * Activity labels mapped to multipliers. physicalActivity further down holds the same numbers
     * with different labels ("Bedridden" here, "Bed Ridden" there) and two extra entries, so a
     * label from one map may be missing in the other. get returns null for a missing label, and
     * unboxing that null into a double throws NullPointerException.
     */
    public final static Map<String, Double> acticityOptionsMap = new HashMap<>();
     static {
        acticityOptionsMap.put("Bedridden", 1.0);
        acticityOptionsMap.put("Sedentary", 1.2);
        acticityOptionsMap.put("Lightly Active", 1.375);
        acticityOptionsMap.put("Very Active", 1.725);
        acticityOptionsMap.put("Extra Active", 1.95);
        Collections.unmodifiableMap(acticityOptionsMap);
    }
    public final static String DECIMAL_STRING = ".";

    /**
     * The # signs drop trailing zeros, so 72.0 prints "72" and 72.46 prints "72.5". DecimalFormat
     * rounds HALF_EVEN by default, and the decimal separator follows the default locale, so some
     * devices print a comma.
     */
    public final static DecimalFormat oneDecimalPlaceFormater = new DecimalFormat("#.#");

    /**
     * Month first, unlike the dd/MM formats: the text "03/04" followed by a year means March 4
     * here and April 3 under dd/MM/yyyy, so parse with the pattern that wrote it.
     */
    public static final SimpleDateFormat dateFormatMMddyyyy = new SimpleDateFormat("MM/dd/yyyy");

      public static final SimpleDateFormat dateFormatddMMYYYY = new SimpleDateFormat("dd/MM/yyyy");
      public static final SimpleDateFormat dateFormatYearMonthDay = new SimpleDateFormat("yyyy-MM-dd");

    public static final String HTML_BIG_OPEN_TAG= "<big>";
    public static final String HTML_BIG_CLOSE_TAG= "</big>";
    public static final String HTML_SMALL_OPEN_TAG= "<small>";
    public static final String HTML_SMALL_CLOSE_TAG= "</small>";
    public static final String M2_SUPER_SCRIPT = "m<sup><small>2</small></sup>";
    /**
     * Text wrapped in these markers is taken as characters by an XML parser, so < and & inside
     * need no escaping. The wrapped text itself must not contain "]]>", which would end the
     * section early.
     */
    public static final String CDATA_OPEN = "<![CDATA[";
    public static final String CDATA_CLOSE = "]]>";
    /**
     * Start of a closing tag: XML_CLOSE_TAG + "Vitals" + ">" gives "</Vitals>".
     */
    public static final String XML_CLOSE_TAG = "</";
    public static final String BOLD_OPEN_TAG = "<b>";
    public static final String BOLD_CLOSING_TAG = "</b>";
    /**
     * The Java literal is a backslash followed by a newline character, two characters in all,
     * unlike NEW_LINE_SYMBOL further down, which is a newline alone.
     */
    public static final String NEW_LINE = "\\\n";
      public static final String LABEL = "Lbl";
      public static final String LABEL_STRING = "lbl";
    public static final String O2_SUB_SCRIPT = "<small>O<sub><small>2</small></sub></small>";
    public static final String DEG_F = "deg F";
    public static final String OF = "oF";
      public static final String BSA = "BSA";
    public static final String M2 = "m2";
    /**
     * Escaped form of BRACKET below. In HTML passed to Html.fromHtml, a raw "<4" would be read as
     * the start of a tag, while "&lt;4" renders as the visible text "<4".
     */
    public static final String BRACKET_CODE = "&lt;4";
    public static final String BRACKET = "<4";
    public static final String NEW_LINE_SYMBOL = "\n";


    public static final SimpleDateFormat dateFormatddMMMyyyy = new SimpleDateFormat("dd.MMM.yyyy");
    /**
     * Evaluated once, at class initialization, from the external storage directory reported at
     * that moment; it ends in a slash so a file name can be appended directly.
     */
    public static final String PATH_PREFIX_FOR_DOWNLOAD = Environment.getExternalStorageDirectory()
            + "/Download/";
    public static final String PDF_DOWNLOADED = "PDF Downloaded";
    public static final String DOWNLOADING_PDF = "Downloading PDF Please Wait";
    public static final String COPIED = "Copied.";
    public static final String NO_APP_TO_VIEW_PDF = "No Application available to view PDF";
    public static final int DOWNLOAD_TXT_VERTICAL_PADDING = 10;
    public static final int DOWNLOAD_TXT_HORIZONTAL_PADDING = 15;
    public static final String DATA_NOT_FOUND = "Data not found";
    /**
     * Lowercase prompts compared as whole strings. The first array lists its question both with
     * and without a question mark, so either form matches exactly.
     */
    public static final String[] DATE_CARD_TYPE1_ARRAY = {"date of first presentation", "since when you have this problem",
            "since when you have this problem?"};

    public static final String[] DATE_CARD_TYPE2_ARRAY = {"date of hospitalization", "date of last hospitalization", "date of injury",
            "date of echo cardiogram", "date of last echocardiogram", "date of vision test", "last eye workup", "date of heart exam",
            "last heart workup"};
    /**
     * Delimiter made of characters with no special meaning in Java regex, so
     * String.split(SPLIT_TOKEN) splits on it literally. DOT_CONSTANT and DECIMAL_STRING are
     * different: "." as a regex matches any character, so splitting on them needs Pattern.quote or
     * an escaped "\\.".
     */
    public static final String SPLIT_TOKEN = ":#@#:";

    public static final String CONDITION_NOTES_CONSTANT = "patientTriageCondition";
    public static final String RESULT_NOTES_CONSTANT = "patientTriageResult";
    public static final String REFER_TO_CONSTANT = "referToDetails";
    public static final String REPORT = "Report";

    public static final String STAGING = "Staging";
    public static final String SPO2 = "SpO2";
    public static final String DETAILS = "details";
    public static final String DETAILS1 = "details1";

    public static final String RECEPTION_NOTES_STRING = "Reception Notes";
    public static final String RECEPTION_NOTES = "ReceptionNotes";

    public static final String NOTES_STRING = "Notes";


    public static final String IMMUNIZATION_MODULE = "immunizationModule";
    public static final int TONE_GENERATOR_VOULME = 200;


    public static final String ONLINE_CONSULT_DOCTOR_URL  =  APPLICATION_CONTEXT_ROOT1 + "fetchAvailableDoctorForConsultation";
    public static final String VERIFICATION_OF_CODE_URL = APPLICATION_CONTEXT_ROOT + "doVerificationOfCode";
    public static final String SEARCH_DOCTOR_IN_TORVOVEL = APPLICATION_CONTEXT_ROOT + "searchDoctorInMedora";

    public static final String PATIENT_BMI_UPDATE_INTENT_RECIEVER_ACTION = "com.torvovel.patient_patient_bmi_update_reciever_action";

    public static final String ZOOM_CALL_ENDED_BY_PATIENT = VIDEO_CHAT_CONTEXT_ROOT + "zoomCallEndedByPatient";

    public static final int APP_EXIT_TIME = 3000;



    /**
     * Prefix ending in a colon and a space. In a message that starts with it, the code begins at
     * index prefix.length(), so substring(prefix.length()) extracts it.
     */
    public static final String AUTO_VERIFICATION_MATCHING_MESSAGE= "Your Medora validation code is: ";

    public static final String PATIENT_NEAR_BY ="near_by";

    public static final String UPLOAD_PDF_URL = APPLICATION_CONTEXT_ROOT_PDF+ "saveUploadedPDF";

    public static final String PAYMENT_CONFIRMATION_URL = APPLICATION_CONTEXT_ROOT_PAYMENT_GATEWAY_NEW + "getPaymentStatuOrderIdForPatientPayment";

    public static final String VISIT_ID_CONSTANT = "visitID";
    public static final String CUSTOM_MEAL = "custom_meal";
    public static final String MEAL_PREFERENCE_TXT = "preference";
    public static final String TARGET_MEAL_TXT = "target";
    public static final String TARGET_CALORIES = "Target Calories";
    public static final String UPDATE_ZOOM_FCM_NOTIFCATION  =VIDEO_CHAT_CONTEXT_ROOT + "zoomPatientNotificationStatus";
    public static final int MONITORING_PARAMETER_COMMON_EMERGENCY_ALERT_FROM_PT_TO_DOC_INDEX = 26;
    public static final int COLUMN_SIZE = 2;
    public static final String DOCTOR_LOADING_BROADCAST_RECEIVER_INTENT_ACTION = "com.torvovel.EvMob.LoadDoctorProgress.CUSTOM_INTENT";
    public static final String GET_SPECIALITY_LIST_NAME = APPLICATION_CONTEXT_ROOT1 + "getspecialityList";
    /**
     * 10001 fits within the 16-bit limit on request codes from a support FragmentActivity.
     */
    public static final int DOCTOR_SEARCH_CODE_INTENT = 10001;
    public static final String DO_LOGIN_TMO = APPLICATION_CONTEXT_ROOT1 + "doctorlogin";

    public static final String PATIENT_CASE_SUMMARY_RETURN_PARAMETER = "patientCaseSummary";
    public static final String SELECTED_EMR_COMPLAINT = "Selected_EMR_Complaint";

    public static final String GETDOCTORSEARCHCITY = APPLICATION_CONTEXT_ROOT + "getCityLocationLangaugeFee";
     public static final String GET_PHYSIO_LIST_IN_CHAT = APPLICATION_CONTEXT_ROOT + "searchPhysioByNameInChat";
    public static final String PHSYIO_SEARCH_STRING = "physioSearchString";
    public static final String PHYSIO_NAME = "physioName";

    public static final String AUTO_LOGIN_IN_PROCESS_STRING = "Auto Login in process..";
    public static final String LOGIN_IN_PROCESS_STRING = "Please wait, Login in progress....";
    public static final String REFERRAL = "referral";
    public static final String PHYSIOLISTFORCHAT = "physioListForChat";
    public static final String PHYSIO_DETAIL_LIST = "physioDetailList";
    public static final String MESSAGE_TYPE_RADAR_PAYMENT = "Radar Payment";
    public static final String PATIENT_HEALTH_RADAR_VISIT ="HealthRADAR Patient";
    public static final String PATIENT_HEALTHRADAR_BROADCAST_RECEIVER_INTENT_ACTION = "com.torvovel.EvMob.HealthRADAR.CUSTOM_INTENT";
    public static final String PATIENT_HEALTHRADAR_BROADCAST_RECEIVER_NAME = "com.torvovel.EvMob.HealthRADAR.Progress";
     public static final String FETCH_DIET_COMBO_URL = APPLICATION_CONTEXT_ROOT + "fecthDietCombo";
    public static final String FETCH_CUISINE_URL = APPLICATION_CONTEXT_ROOT + "getCuisines";
    public static final String SAVE_PREFERENCE_URL = APPLICATION_CONTEXT_ROOT + "saveDietPreferenceAndTarget";
    public static final String FETCH_PREFERENCE_URL = APPLICATION_CONTEXT_ROOT + "fetchDietOrMealPreference";
   public static final String VITAL_LOADING_BROADCAST_RECEIVER_INTENT_ACTION = "com.torvovel.EvMob.LoadVitalProgress.CUSTOM_INTENT";
    public static final String VITAL_LOADING_BROADCAST_RECEIVER_INTENT_NAME = "com.torvovel.EvMob.LoadVitalProgress.Progress";
    public static final String FOR_REMOTE_CONSULT = "remoteConsult";
    public static final String TODAY_DATE_IN_LONG = "todayDateInLong";
    public static final String CURRENT_TIME_CONSTANT ="todayVisitedDateTime";
    public static final String OPD_APPOINTMENT_DATE = "appointmentDate";
    public static final String DR_COUNTRY_NAME = "country_name";

     public static final String OVER_DUE = "Over Due";
    public static final String DUE = "Due";
    public static final String RESPIRATORY_RATE = "Respiratory Rate";
    public static final String WNL = "WNL";

     public static final String NOT_CONNECTED_STRING = "you are not connected to internet!!!";
    public static final String CONNECTED_STRING = "you are now connected!!!";
     public static final String RESPIRATION_RATE = "RR";
    public static final String FROM = "from";
    public static final String TO = "to";
    public static final String ORTHOTICS = "Orthotics";
    public static final String OTHER = "Other";
    public static final String VITALS_BY_PATIENT = "Vitals by patient";
    public static final String ANC = "ANC";
    public static final String LAST_DATE_CREATED = "LastDateCreated";

    public static final int DIAGNOSIS_COMMON_CATEGORY_ID = 204;
    public static final String DIAGNOSIS_COMMON_CATEGORY = "Common";

    public static final String DIAGNOSIS_OBJECT_CONSTANT = "DiagnosisObject";

    public static final String INVESTIGATION_OBJECT_CONSTANT = "InvestigationObject";

    public static final String CALLING_FROM = "callFrom";

    public static final String REFER_TO = "Referred To";

    public static final String IMMUNIZATION_LOADING_BROADCAST_RECEIVER_INTENT_ACTION = "com.torvovel.EvMob.LoadImmunizationProgress.CUSTOM_INTENT";
    public static final String PT_CASE_ID_PARAM = "ptc";
    public static final String IMMUNIZATION_LOADING_BROADCAST_RECEIVER_INTENT_NAME = "com.torvovel.EvMob.LoadImmunizationProgress.Progress";
    public static final String VITALS_NODE = "Vitals";

    public static final String IS_GOT_IT = "got_it";
    public static final String TMO_VITAL_DATA = "tmoPatientVitals";

    public static final String GET_LAB_PDF_NAME_URL = APPLICATION_CONTEXT_ROOT + "getLabPDFname";

    public static final String APPLICATION_CONTEXT_ROOT_PDF_DOWNLOAD = "https://ht2.medora.example/flex/images";
    public static final String GENERATE_ACCESS_TOKEN =APPLICATION_CONTEXT_ROOT_PAYMENT_GATEWAY + "generateAccessToken";
    public static final String GENERATE_ACCESS_TOKEN_AND_RSA_KEY = APPLICATION_CONTEXT_ROOT_PAYMENT_GATEWAY + "generatePaymentRequest";


    public static final String INSTAMOJO_PRODUCTION_URL= "https://api.instamojo.com/";

    public static final String CHECK_COUPON_VALIDITY_URL =APPLICATION_CONTEXT_ROOT1 + "isCouponValid";
    public static final String COUPON_AVAILABLE_URL =APPLICATION_CONTEXT_ROOT1 + "isCouponAvailable";

    public static final String DOCTOR_FEE_ARRAY = "radrafeeresult";
    public static final String NO_RESULT_FOUND = "No result found";

    public final static String SELECTED_HEALTHRADAR_COMPLAINT ="health_radar_complaint";

    public final static String HEALTH_RADAR_ENROLLMENT = "health_radar_enrollment";
    public final static int HEALTH_MONITOR_ALERT_INDEX = 127;

    public static final String FETCH_HEALTHRADAR_CONDITION_PARAMETERS = APPLICATION_CONTEXT_ROOT1 +"fetchHealthRADARConditionParameter";

    public static final String FETCH_LAB_REPORT = APPLICATION_CONTEXT_ROOT + "fetchLabResult";

    public static final int VITAL_PADDING = 5;
    public static final String CARD_A  = "groupRadioOpt";
    public static final String CARD_K  = "card_k";
    public static final String CARD_C  = "listview";
    public static final String CARD_D  = "groupSelection";
    public static final String CARD_F  = "groupPopupSelection";
    public static final String CARD_G  = "multiEditText";
    public static final String CARD_I  = "Card_I";

    public static final String CLINICAL_HISTORY = "Clinical History";
    public static final String CLINICAL_EXAM = "Clinical Exam";
    public static final String History = "History";
    public static final String Compliance = "Compliance";
    public static final String SECTION_TITLE = "section_title";
    public static final String SECTION_LISTS = "SectionLists";
    public static final String SECTION_LIST = "SectionList";

    public static final String SEARCH_COMPLAINT_RETURN_PARAMETER = "SelectedComplaint";
    public static final String SEARCH_DOCTOR_NAME_RETURN_PARAMETER = "SelectedDoctorsName";
    public static final String SEARCH_DOCTOR_USERNAME_RETURN_PARAMETER = "SelectedDoctorsUsername";
      public static final String SEARCH_DOCTOR_ADDRESS_RETURN_PARAMETER = "SelectedDoctorsAddress";
    public static final String SEARCH_DOCTOR_EDUCATION_RETURN_PARAMETER = "SelectedDoctorsEducation";
    public static final String SEARCH_DOCTOR_INTEREST_RETURN_PARAMETER = "SelectedDoctorsInterest";
    public static final String SEARCH_DOCTOR_INSTRUCTION_RETURN_PARAMETER = "SelectedDoctorsInstruction";
    public static final String SEARCH_DOCTOR_SPECIALITY_RETURN_PARAMETER = "SelectedDoctorsSpeciality";
    public static final String SEARCH_REFER_TO_DOCTOR_RETURN_PARAMETER = "SelectedReferToDoctor";
    public static final String SEARCH_DOCTOR_PRESENT_RETURN_PARAMETER = "SelectedDoctorsPresent";
    public static final String SEARCH_DOCTOR_TITLE_RETURN_PARAMETER = "SelectedDoctorsTitle";
    public static final String SEARCH_DOCTOR_ID_RETURN_PARAMETER = "SelectedDoctorsId";
    public static final String SEARCH_DOCTOR_IMAGE_RETURN_PARAMETER = "SelectedDoctorsImageBitmap";
    public static final String SEARCH_DOCTOR_CLINIC_RETURN_PARAMETER = "SelectedDoctorsClinic";
    public static final String SEARCH_DOCTOR_PASSWORD_RETURN_PARAMETER = "SelectedDoctorsPassword";

    public static final String SEARCH_VACCINATION_RETURN_PARAMETER = "SelectedVaccination";
    public static final String SEARCH_DOCTOR_DISCLAMIMER_PARAMETER = "SelectedDoctorDisclaimer";
    public static final String SELECTED_OPTIONS_RETURN_PARAMETER = "SelectedOptions";

    public static final String FETCH_ALL_DOCTORS = APPLICATION_CONTEXT_ROOT + "getDoctorListForPatient";
    public static final String SEARCH_STRING = "searchString";
    public static final String RADAR_DOCTOR_MODULE = "radar_doctor_module";
    public static final String PATIENT_LIST_MODULE = "patient_list_module";

     public static final int FILE_UPLOAD_FROM_DOC_APP_INDEX = 12;
    public static final int ALERT_LOW_RISK_WEB_INDEX = 26;
    public static final int ALERT_MEDIUM_RISK_WEB_INDEX = 27;
    public static final int ALERT_HIGH_RISK_WEB_INDEX = 28;

    public static final String SEND_NOTIFICATION_FOR_VIDEO_CALLING = VIDEO_CHAT_CONTEXT_ROOT + "sendNotification";
    public static final String VIDEO_CALL_GCM_NOTIFICATION_KEY = "VideoCall";
    public static final String DEVICE_REGISTRATION_ID = "registrationId";
    public static final String DEVICE_ID_PARAM = "deviceId";
    public static final String FROM_NOTIFICATION = "from_notification";

    public final static int ZERO_CONSTANT = 0;
    public static final String SET_INNER_TAB = "set_inner_tab";
    public static final String SET_INNER_TAB_VISIT = "set_inner_tab_visit";

    public static final String UPLOAD_PATIENT_IMAGES_URL    = APPLICATION_CONTEXT_ROOT_MULTIMEDIA +"uploadOriginalImage";
    public static final String PATIENT_IMAGE_LOADING_BROADCAST_RECEIVER_INTENT_NAME = "com.torvovel.EvMob.FetchPatientImage.Progress";
    public static final String ON_BACK_VALUE = "onBackValue";
    public static final String IMAGE_NAME = "imageFileName";
    public static final int PATIENT_IMMUNIZATION_FROM_WEB_INDEX = 95;
    public static final String FETCH_PATIENT_VISIT_URL = APPLICATION_CONTEXT_ROOT1 + "fetchPatientVisitAtFirstTimeFromPatientRadar";

    public static final int REFERRAL_MODULE_INDEX = 5;

    public static final String Investigation = "Investigation";
    public static final String SAVE_IN_PT_IMMUNIZATION_URL    = APPLICATION_CONTEXT_ROOT1 +"saveInPtImmunization";

    /**
     * 86,400,000 = 24 × 60 × 60 × 1000. It is a long, so multiplying it by an int count is done in
     * long arithmetic: 30 * dayOffset is 2,592,000,000, above Integer.MAX_VALUE (2,147,483,647),
     * and stays correct.
     */
    public final static long dayOffset = 86400000;

    public final static String PATIENT_CASE_SHEET_IMAGES_MODULE = "multiMediaModule";

    public static final String FETCH_PATIENT_VITALS_DATA_URL = APPLICATION_CONTEXT_ROOT1 + "getPatientVitalsThroughWebService";
    public static final int HEALTH_MONITOR_SUBSCRIPTION_ALERT_INDEX = 116;
    public static final int HEALTH_MONITOR_ALERT_INDEX_FOR_PATIENT = 29;

    public static final String PROGRESS_NOTES = "Progress Notes";

    public static final String AVAILABLE_APP_VERSION_URL = "availableAppVersionUrl";

    public static final String SAVE_HELP_FEEDBACK = APPLICATION_CONTEXT_ROOT+"saveHelpFeedback";
    public static final String FOR_TRIAGING = "forTriaging";
    public static final String FETCH_PATIENT_EMR_IMAGES_AGAINST_VISIT_URL = APPLICATION_CONTEXT_ROOT_MULTIMEDIA + "patientVisitThumbnails";
    public static final String AVAILABLE_SLOT = "availableSlot";

    public static final String MEAL_PREFERENCES = "MEAL_PREFERENCES";

    public static final String LAST_SYNCHRONIZATION_TIME_FROM_SERVER = "last_synchronized_time_from_server";

    public static final String LAST_SYNC_TIME_FROM_SERVER = "lastSynchronizedTimeFromServer";

    public static final int CHAT_SENT_FROM_WEB_APP = 6;

    public final static String PATIENT_VISIT_DETAILS_PARAMETER = "patientVisitDetails";

    public final static String FETCH_COMPLAINT_FOR_DOCTOR_TRIAGING_URL = APPLICATION_CONTEXT_ROOT1 + "getComplaintForDoctorTriaging";

    /**
     * Declared as floats so ratios divide as floating point without a cast: 1000 / MAX_WIDTH gives
     * 0.78125, whereas int division 1000 / 1280 would give 0. COMPRESS_MAX_WIDTH and
     * COMPRESS_MAX_HEIGHT further down hold the same numbers.
     */
    public final static float MAX_WIDTH = 1280;
    public final static float MAX_HEIGHT = 1920;

    public static final String SYNC_MONITORING_RESPONSE = "syncPtMonitoringResponse";

   public static final String PATIENT_NOTIFICATION_BADGING = "com.torvovel.patientApp.LoadNotificationCount.CUSTOM_INTENT";
    public static final String IS_DEVICE_TIME_SYNC_WITH_SERVER_TIME = "isdeviceTimeSynServerTime";

    public static final String FETCH_PATIENT_RECORD = APPLICATION_CONTEXT_ROOT1 + "getPatientRecord";

    public static final String PATIENT_REGISTRATION_SUCCESS_ALERT= "We have sent you an SMS with Security Code to your mobile number. Please enter security code to activate your account";

     public static final String  FEVER_STRING = "Fever";

    public static final String VALIDATE_PATIENT_PASS_CODE = APPLICATION_CONTEXT_ROOT1 + "validatePatientPassCode";
    public static final String DO_TMO_MOBILE_VALIDATION = APPLICATION_CONTEXT_ROOT+ "validateDoctorMobileNumber";
    public static final String ROOM_STRING = "Room";
    public static final String MIN_PATIENT_VISIT_ID_PARAMETER = "minPatientVisitID";
    public static final String MAX_PATIENT_VISIT_ID_PARAMETER = "maxPatientVisitID";
    public static final String MIN_PATIENT_ID_PARAMETER = "minPatientID";
    public static final String MAX_PATIENT_ID_PARAMETER = "maxPatientID";

    public final static String FETCH_PATIENT_LIST = "patientList";

    public final static String IMAGE_PATH = "imagePath";

    public final static String IMAGE_URI = "image_uri";

    public final static String PATIENT_MONITORING_RESPONSE = "ptMonitoringResponse";

    public static final String PATIENT_BASELINE_RESPONSE = "ptBaselineResponse";

    public final static SimpleDateFormat globalDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");

    public static final SimpleDateFormat hhmm_am_pm_formatter = new SimpleDateFormat("hh:mm a");

    public final static String SQLLITE_VISIT_ID_CONSTANT = "sqlLiteVisitID";


    public static final String FETCH_COMPLAINT_QUESTIONNAIRE = APPLICATION_CONTEXT_ROOT1 + "fetchComplaintQuestionnaire";

    public final static int REQUEST_RECORD_EKG = 101;


    public static final   String EXTEND_PATIENT_RADAR_ENROLLMENT_URL = APPLICATION_CONTEXT_ROOT  + "extendHealthRADARDetails";

    public static final String PATIENTLISTACTION = "patientListAction";

    public static final String SEND_NONPAYMENT_MESSAGE = APPLICATION_CONTEXT_ROOT  + "sendNotification";

    public final static String FEEDBACK_HDR = "Feedback";

    public final static String SETTINGS_HDR = "Settings";

    public final static String SETTINGS_ABOUT = "About";

    public static final int VACCINATION_ALERT_TO_PT_INDEX = 119;

    public final static String DIET_MONITORING_SETTING = "DIET_MONITORING_SETTING";

    public final static String HISTORY_OBJECT_CONSTANT = "historyObject";

    public static final String ACCEPT = "Accept";
    public static final String ACTIVATE_CARD_FLOW = "activate_card_flow";
    public static final String ACTIVATE_ONLINE_CONSULT = "activate_online_consult";
    public static final String ADDITIONAL_NOTES = "Additional Notes:";
    public static final int ADD_FAV = 1001;
    public static final String ALERT_NOTIFICATION_BROADCAST_RECEIVER_INTENT_NAME = "com.torvovel.patientApp.LoadAlertProgress.Progress";
    public static final String ALLERGIC_TO = "Allergic to ";
    public static final String APPLOCK = "appLock";
    public static final int APPOINTMENT_MODULE_FO_TO_DOCTOR_INDEX = 13;
    public static final int APPOINTMENT_MODULE_FO_TO_PATIENT_INDEX = 14;
    public static final int APPOINTMENT_MODULE_INDEX = 126;
    public static final int APPOINTMENT_MODULE_REQUEST_ONLINE_CONSULT = 85;
    public static final String APPUPDATE_BROADCAST_RECEIVER_INTENT_ACTION = "com.torvovel.EvMob.AppUpdate.CUSTOM_INTENT";
    public static final String APPUPDATE_BROADCAST_RECEIVER_INTENT_NAME = "com.torvovel.EvMob.AppUpdate";
    public static final String AT_CLINIC = "At Clinic";
    public static final String BLOOD_VALUE = "Blood Group ";
    public static final String BOOK_NEW_APPOINTMENT = APPLICATION_CONTEXT_ROOT + "bookNewAppointment";
    public static final String BOOK_NEW_APPT_PARAMETER = "bookNewAppointment";
    public static final String Blood_Glucose = "Blood Glucose";
    public static final String Blood_Glucose_TABULAR = "Blood_Glucose_Tabular";
    public static final int CAMERA_VIDEO = 10;
    public static final String CASE_OF_STRING = "caseOf";
    public static final String CHECK_INTERNET_CONNECTIVITY_STRING = "Please check your internet connection.";
    public static final String CHEMOTHERAPY_TAG_NAME = "Chemotherapy";
    /**
     * Same numbers as MAX_HEIGHT and MAX_WIDTH above, kept as separate constants.
     */
    public static final float COMPRESS_MAX_HEIGHT = 1920.0F;
    public static final float COMPRESS_MAX_WIDTH = 1280.0F;
    public static final String CONTENT_AUTHORITY = "com.torvovel.esharapp.data.provider";
    public static final String COVID_VACCINATION = "COVID Vaccination";
    public static final String Compliance_TABULAR = "Compliance_Tabular";
    public static final String DATABASE_VERSION_MINOR = "0";
    public static final String DATA_SAVED = "dataSaved";
    public static final String DATE_CREATED_ON = "todayDate";
    public static final String DATE_FORMAT = "yyyyMMdd_HHmmss";
    public static final String DATE_OF_FIRST_PRESENTATION = "Date of First Presentation";
    /**
     * Unicode escapes: the first is the single character for degrees Fahrenheit, the second the
     * plain degree sign, which needs a letter after it to show a scale.
     */
    public static final String DEGREE_SYMBOL = "\u2109";
    public static final String DEGREE_SYMBOL_ONLY = "\u00b0";
    public static final String DELETED_SELECTED_RECORD = APPLICATION_CONTEXT_ROOT1 + "hidePtVisitRowId";
    public static final int DELETE_PICTURE = 3;
    public static final String DETAILS_SAVED_STR = "Details saved successfully";
    public static final String DGUSERS_STATUS_ACTIVE = "active";
    public static final String DIET_MEAL_SEARCH_FROM_ES = ELASTIC_SEARCH_APPLICATION_CONTEXT_ROOT + "searchMealsfromES";
    public static final String DOCTORSEARCHRESULT = "doctorSearchResult";
    public static final String DOCTOR_DETAILS = "doctorDetails";
    public static final String DOCTOR_ID_CONSTANT = "doctorID";
    public static final String DOCTOR_ID_PARAM = "doctorID";
    public static final String DOCTOR_LIST_IN_APPOINTMENT_GCM = "doctorListInAppt";
    public static final String DOCTOR_LOADING_BROADCAST_RECEIVER_INTENT_NAME = "com.torvovel.EvMob.LoadDoctorProgress.Progress";
    public static final int DOCTOR_PRINT_RX_INDEX = 37;
    public static final String DOCTOR_REFRESH_RECEIVER_INTENT_ACTION = "com.torvovel.EvMob.LoadRadarDoctor.CUSTOM_INTENT";
    public static final String DOCTOR_REFRESH_RECEIVER_INTENT_NAME = "com.torvovel.EvMob.LoadRadarDoctor.Refresh";
    public static final String DOCTOR_REGISTRATION_CONTEXT_ROOT = "https://dev2.medora.example/RestEasy/DoctorRegistrationWebService/";
    public static final int DOCTOR_SEARCH = 100;
    public static final String DOCTOR_SYNC_DATE_TIME_UTC = "doctor_sync_date_time_utc";
    public static final int DOCTOR_TO_PATIENT_LAB_IMAGE_UPLOAD_INDEX = 30;
    public static final String DOWNLOAD_PROGRESS_STATUS_RECEIVER_INTENT_ACTION = "com.torvovel.EvMob.download_progress_status";
    public static final String DO_PATIENT_LOGIN = APPLICATION_CONTEXT_ROOT + "doPatientLogin";
    public static final String DO_PATIENT_REGISTRATION = APPLICATION_CONTEXT_ROOT1 + "registerPatientDirectlyFromTmoRoboticLogin";
    public static final String DRAFT_DATA_UTC = "draft_data_UTC";
    public static final String DR_PT_SELF_MONITORING_MODULE = "dr_pt_self_monitoring";
    public static final String DURATION_STRING = "Duration";
    public static final String Diet_Recommendations = "Diet & Exercise Recommendations ";
    public static final String Diet_Recommendations_TABULAR = "Diet_Recommendations_TABULAR";
    public static final String EQUAL_SYMBOL = "=";
    public static final String Electrolyte_Panel = "Electrolyte Panel";
    public static final String Electrolyte_Panel_TABULAR = "ElectrolytePanel_TABULAR";
    public static final String FAMILY_PATIENT = "family_patient";
    public static final String FEEDBACK_PARAM = "feedback";
    public static final String FETCH_APP_UPDATE_URL = APPLICATION_CONTEXT_ROOT1 + "checkAppVersion";
    public static final String FETCH_COMPLAINT_CATEGORY_FOR_DOCTOR_TRIAGING_URL = APPLICATION_CONTEXT_ROOT1 + "getTriageCategory";
    public static final String FETCH_DIET_DATA = APPLICATION_CONTEXT_ROOT + "fetchDietTaken";
    public static final String FETCH_DR_PT_SELFMONITORING_URL = APPLICATION_CONTEXT_ROOT + "fetchDrPtSelfMonitoring";
    public static final String FETCH_JACKRABBIT_IDS_AFTER_GENERATING_THUMBNAILS = APPLICATION_CONTEXT_ROOT_MULTIMEDIA + "fetchjackRabbitsIdAfterGeneratingTheThumbnails";
    public static final String FETCH_PATIENT_AT_DOCTOR_LOGIN = APPLICATION_CONTEXT_ROOT1 + "fetchPatientAtDoctorLogin";
    public static final String FETCH_PATIENT_IMAGES_URL = APPLICATION_CONTEXT_ROOT_MULTIMEDIA + "patientDocumentThumbnails";
    public static final String FETCH_PATIENT_PROFILE_DETAIL = "fetchPatientProfile";
    public static final String FETCH_PATIENT_PT_IMMUNIZATION_DATA_URL = APPLICATION_CONTEXT_ROOT1 + "fetchPatientPtImmunizationData";
    public static final String FETCH_PAYMENT_DETAILS_FOR_DOCTOR_URL = APPLICATION_CONTEXT_ROOT_PAYMENT_GATEWAY + "getPatientPaymentDetail";
    public static final String FETCH_REFERRAL_LIST_FOR_DOCTOR = APPLICATION_CONTEXT_ROOT1 + "fetchReferralListForDoctor";
    public static final String FETCH_SAVED_MONITORING_DATA = "fetchSavedMonitoringData";
    public static final String FEVER_VALUE = "Please Enter Correct Value";
    public static final String FEVER_VALUE_MSG = "Allowed Range 50.0-120.0";
    public static final int FILE_UPLOAD_FROM_FO_TO_DOCTOR_INDEX = 11;
    public static final int FILE_UPLOAD_FROM_FO_TO_PATIENT_INDEX = 15;
    public static final int FILE_UPLOAD_FROM_WEB_INDEX = 10;
    public static final int FILE_UPLOAD_FROM_WEB_PT_TO_DOC_INDEX = 22;
    public static final String FIRST_PARAMETER_CONSTANT = "first";
    /**
     * 300,000 = 5 × 60 × 1000.
     */
    public static final long FIVE_MINUTE_IN_MILLISECOND = 300000L;
    public static final String FOLLOW_UP_TAG = "FollowUP";
    public static final String FULL_DATA_ACCESS = "fullDataAccess";
    public static final String GENERATE_TOKEN_WITH_SESSION_ID = VIDEO_CHAT_CONTEXT_ROOT + "generateSessionID";
    public static final String GET_APPOINTMENT_LIST = APPLICATION_CONTEXT_ROOT + "getAppointmentList";
    public static final String GET_APPOINTMENT_LIST_FOR_DOCTOR = APPLICATION_CONTEXT_ROOT + "getAppointmentListForDoctor";
    public static final String GET_BILLING_LIST = APPLICATION_CONTEXT_ROOT + "getBillingList";
    public static final String GET_TORVOVEL_SUPPORT_DETAIL = APPLICATION_CONTEXT_ROOT1 + "toGetMedoraSupportDetails";
    public static final String GET_PATIENT_BASELINE_RESPONSE = APPLICATION_CONTEXT_ROOT + "getPtMonitoringBaselineDetail";
    public static final String GET_PATIENT_DETAILS = APPLICATION_CONTEXT_ROOT_PAYMENT_GATEWAY + "getPatientDetails";
    public static final String GET_PATIENT_MONITORING_PARAMETER = APPLICATION_CONTEXT_ROOT + "getPatientMonitoringParameter";
    public static final String GET_PATIENT_MONITORING_RESPONSE = APPLICATION_CONTEXT_ROOT + "getPtMonitoringParameterDetail";
    public static final String GET_PATIENT_PAYMENT_DETAILS_LIST = APPLICATION_CONTEXT_ROOT + "getPatientPaymentDetailsList";
    public static final String GET_PATINT_VISIT_URL = APPLICATION_CONTEXT_ROOT1 + "GetPatientVisitsFromPatientRadar";
    public static final String GET_PAYMENT_STATUS_ORDER_ID = APPLICATION_CONTEXT_ROOT_PAYMENT_GATEWAY + "getCCavenuePaymentStatus";
    public static final String GET_REFERRAL_DOCTORS_FOR_TRIAGE = APPLICATION_CONTEXT_ROOT1 + "getReferralDoctorListForTriage";
    public static final String HEALTHRADARSLOTENTITY = "HealthRADARSlotEntity";
    public static final String HEALTHRADAR_COMPLAINT_URL = APPLICATION_CONTEXT_ROOT1 + "getConditionsToMonitor";
    public static final String HEIGHT = "Height";
    public static final int HIGH_BP_ALERT_CODE = 105;
    public static final String HLTRADARACTIVATIONCODE = APPLICATION_CONTEXT_ROOT + "getActivationCode";
    public static final String History_Tabular = "History_Tabular";
    public static final String IMAGE_INTENT_TYPE = "image/*";
    public static final String IMAGE_SELF_FLAG = "selfFlag";
    public static final String IMAGE_TAG_PARAM = "imageTag";
    public static final String IMAGING = "Imaging";
    public static final String IMPORTING_DOCTORS = "Importing Doctors.....";
    public static final String INSERTING_DOCTORS_SECOND_MSG = "Please wait for a moments.....";
    public static final String INSERTING_PATIENT_FIRST_MSG = "Configuring ";
    public static final String INSERTING_PATIENT_THIRD_MSG = "Device offline, Please Check Connection ";
    public static final String INVALID_VALUE_MSG = "Invalid Value";
    public static final String IN_CLINIC_APPT = "In-Clinic Appointment";
    public static final String IN_HOSPITAL_CONSULTATION = "In Hospital Consultation";
    public static final String IN_PERSON_APPOINTMENT = "in_person";
    public static final String IPD_STRING = "IPD";
    public static final String ISLOCK = "isLock";
    public static final String IS_AUTO_ACTIVE = "isAutoActivate";
    public static final String IS_HEALTH_RADAR = "isHealthRADAR";
    public static final String Instruction_Tabular = "Instruction_Tabular";
    public static final String Investigation_Tabular = "Investigation_Tabular";
    public static final String Kidney_Test = "Kidney Test";
    public static final String Kidney_Test_TABULAR = "Kidney_Test_Tabular";
    public static final String LAB_LOADING_BROADCAST_RECEIVER_INTENT_ACTION = "com.torvovel.EvMob.LoadLabProgress.CUSTOM_INTENT";
    public static final String LAB_LOADING_BROADCAST_RECEIVER_INTENT_NAME = "com.torvovel.EvMob.LoadLabProgress.Progress";
    public static final String LAB_REPORT_LIST = "labreport_list";
    public static final String LOADING_LIST_STRING = "Loading list..";
    public static final String LOCK_CODE_INCORRECT = "Security code does not match with Confirm security code!";
    public static final String LOCK_FEEDBACK_COUNT = "lockFeedbackCount";
    public static final int LOW_BP_ALERT_CODE = 106;
    public static final String Lipid_Profile = "Lipid Profile";
    public static final String Lipid_Profile_TABULAR = "Lipid_Profile_Tabular";
    public static final String MAC_ADDRESS = "macAddress";
    public static final String MAP_DOCTOR_PATIENT_IN_CHAT_LIST = APPLICATION_CONTEXT_ROOT + "mapDoctorPatientInChatBuddyList";
    public static final String MAP_OFFLINE_RADAR_PATIENTS = "mapOfflineRadarPatients";
    public static final String MESSAGE_RECEIVER_INTENT_ACTION = "message_action";
    public static final String MESSAGE_TYPE_PRESCRIPTION_TEXT = "prescriptionText";
    public static final String MESSAGE_TYPE_UPLOAD = "Upload";
    public static final String MG_PER_KG_UNIT = "mg/Kg";
    public static final String MG_PER_M2_UNIT = "mg/m2";
    public static final String MG_UNIT = "mg";
    public static final String MLC_STRING = "MLC";
    public static final String MODULE_PRESCRIPTION = "Prescription";
    public static final String MSGCOUNT = "msgCount";
    public static final String MSG_TO_UPDATE_CHAT_BTTON = "msg-to-update-send-button";
    public static final String MSG_TO_UPDATE_CHAT_COUNT = "msg-to-update-count";
    public static final String MSG_TO_UPDATE_CHAT_LIST = "msg-to-update-chatlist";
    public static final String MSG_TO_UPDATE_CHAT_STATUS = "msg-to-update-chat-status";
    public static final String MULTIMEDIA_REQUEST_PARAM = "patientMultiMediaDetails";
    public static final String NOTES = "Notes:";
    public static final String O2 = "O2";
    public static final String ONLINE_SAVE_ALERT = "Your request has been saved successfully.";
    public static final String OPERATOR_NAME = "operatorName";
    public static final String PAST_MEDICAL_HISTORY = "Past Medical History";
    public static final String PATIENT_ALERT_BADGING = "com.torvovel.patientApp.LoadAlert.CUSTOM_INTENT";
    public static final String PATIENT_DETAIL_INFO = "patientInfoDetails";
    public static final String PATIENT_DIET_RESPONSE = "ptDietResponse";
    public static final String PATIENT_DOCTOR_REFRESH_ACTION = "com.torvovel.patientApp.RefreshDoctor.CUSTOM_INTENT";
    public static final String PATIENT_DOCTOR_REFRESH_RECEIVER_INTENT_NAME = "com.torvovel.patientApp.RefreshDoctor.Progress";
    public static final String PATIENT_ID = "patientId";
    public static final String PATIENT_IDS = "ptIDs";
    public static final String PATIENT_IMAGE_LOADING_PROGRESS_BAR_BROADCAST_RECEIVER_INTENT_ACTION = "com.torvovel.EvMob.FetchPatientImagesProgressBar.CUSTOM_INTENT";
    public static final String PATIENT_IMAGE_LOADING_PROGRESS_BAR_BROADCAST_RECEIVER_INTENT_NAME = "com.torvovel.EvMob.FetchPatientImageProgressBar.Progress";
    public static final String PATIENT_LABREPORT_LOADING_BROADCAST_RECEIVER_INTENT_ACTION = "com.torvovel.EvMob.LoadPatientVisitProgress.CUSTOM_INTENT";
    public static final String PATIENT_LABREPORT_LOADING_BROADCAST_RECEIVER_INTENT_NAME = "com.torvovel.EvMob.LoadPatientLabReportProgress.Progress";
    public static final String PATIENT_LAB_REPORT_LOADING_BROADCAST_RECEIVER_INTENT_ACTION = "com.torvovel.EvMob.PatientLabReport.CUSTOM_INTENT";
    public static final String PATIENT_LAB_REPORT_LOADING_BROADCAST_RECEIVER_INTENT_NAME = "com.torvovel.EvMob.PatientLabReport.progress";
    public static final String PATIENT_NOTIFICATION_RECEIVER_INTENT_NAME = "com.torvovel.patientApp.LoadNotificationProgress.Progress";
    public static final String PATIENT_ON_RADAR_SQL_SERVER_ID = "PatientOnSqlServerId";
    public static final String PATIENT_ORIGINAL_IMAGE_LOADING_BROADCAST_RECEIVER_INTENT_ACTION = "com.torvovel.EvMob.PatientOriginalImages.CUSTOM_INTENT";
    public static final String PATIENT_ORIGINAL_IMAGE_LOADING_BROADCAST_RECEIVER_INTENT_ACTION_SELF = "com.torvovel.EvMob.PatientOriginalImages.CUSTOM_INTENT_SELF";
    public static final String PATIENT_ORIGINAL_IMAGE_LOADING_BROADCAST_RECEIVER_INTENT_NAME = "com.torvovel.EvMob.PatientOriginalImages";
    public static final String PATIENT_PRISCIPTION_BADGING = "com.torvovel.patientApp.LoadPriscriptionCount.CUSTOM_INTENT";
    public static final String PATIENT_PROFILE_BUILDER_REFRESH_ACTION = "com.torvovel.patientApp.RefreshProfile.CUSTOM_INTENT";
    public static final String PATIENT_PROFILE_BUILDER_REFRESH_RECEIVER_INTENT_NAME = "com.torvovel.patientApp.RefreshProfile.Progress";
    public static final String PATIENT_PROFILE_EDIT_MODULE = "patientProfileEditModule";
    public static final String PATIENT_PROFILE_IMAGE_URL = "https://ht2.medora.example/flex/images/patient/";
    public static final String PATIENT_RADAR_ENTITY = "patient_on_radar";
    public static final String PATIENT_REGISTRATION_DATE = "registratonDate";
    public static final int PATIENT_REGISTRATION_PT_TO_DOC_INDEX = 19;
    public static final String PATIENT_REGISTRATION_SOURCE = "registrationSource";
    public static final String PATIENT_SELF_MONITORING_STRING = "patientSelfMonitoring";
    public static final String PATIENT_SQL_LITE_VISIT_ID = "patient_sql_lite_visit_id";
    public static final String PATIENT_VISIT_LOADING_BROADCAST_RECEIVER_INTENT_ACTION = "com.torvovel.EvMob.LoadPatientVisitProgress.CUSTOM_INTENT";
    public static final String PATIENT_VISIT_LOADING_BROADCAST_RECEIVER_INTENT_NAME = "com.torvovel.EvMob.LoadPatientVisitProgress.Progress";
    public static final String PATIENT_VISIT_MODULE = "patientVisitModule";
    public static final String PAYMENT = "Payment";
    /**
     * Identical text to APPLICATION_CONTEXT_ROOT_PAYMENT_GATEWAY near the top.
     */
    public static final String PAYMENT_APPLICATION_CONTEXT_ROOT = "https://ht2.medora.example/RestEasy/v1/paymentGateway/";
    public static final String PDF_FILE_NAME = "pdfFileName";
    public static final String PICK_ACTION = "Pick action";
    public static final String PLAY_STORE_UPGRADE = "playStoreUpgrade";
    public static final String PLAY_STORE_URL = "http://play.google.com/store/apps/details?id=";
    public static final String PRESCRIPTION_NOTIFICATION_BROADCAST_RECEIVER_INTENT_NAME = "com.torvovel.patientApp.LoadPrecriptionProgress.Progress";
    public static final String PRIMARY_LOGIN = "primary_login";
    public static final int PROFILE_BUILDER_CODE = 3;
    public static final int PROGRESS_BAR_REMOVEL_FLAG = 105;
    public static final String PROVIDER_NOT_FOUND_ALERT = "No Provider Found";
    public static final String PT_ICU_DETAIL = "ptIcuDetails";
    public static final String PULSE = "Pulse";
    public static final String RADAR_DOCTOR_DOWNLOAD_FLAG = "radar_doctor_download";
    public static final String RADAR_PAYMENT = "radarpayment";
    public static final String RADIATION_TAG_NAME = "Radiation";
    public static final int RECHARGE_TMO_ACCOUNT_FROM_WEB_INDEX = 23;
    public static final String RECORDS = "Records";
    public static final String RECORD_DISPLAY_JSON = "recordDisplayJson";
    /**
     * A fixed literal with a leading and a trailing slash; unlike RX_PDF_LOCATION it contains no
     * computed part.
     */
    public static final String RECORD_PDF_LOCATION = "/Medora Eshar/RxPdf/todayDate/";
    public static final String RECOVER_UNLOCK_PASSWORD_ADMIN_ALERT = "Security code has been sent to Medora Admin. Please contact Medora";
    public static final String RECOVER_UNLOCK_PASSWORD_USER_ALERT = "Security code sent to your registered email account";
    public static final String REFERRAL_DOCTOR_SEARCH_FROM_ELASTIC_SEARCH = ELASTIC_SEARCH_APPLICATION_CONTEXT_ROOT + "searchReferralDoctorfromES";
    public static final String REMOTE_CONSULT_FLAG = "remote_consult";
    public static final String REMOVE_DOCTOR_LIST_STRING = "drPtArray";
    public static final int REQUEST_CODE = 9;
    public static final String ROBOTIC_CHECKIN_TYPE = "Robotic Triage";
    public static final String SAVE_CUSTOM_MEAL_URL = APPLICATION_CONTEXT_ROOT + "saveCustomMeal";
    public static final String SAVE_PATIENT_MONITORING_RESPONSE = APPLICATION_CONTEXT_ROOT + "savePtMonitoringResponse";
    /**
     * This and the next constant build the identical endpoint address, so they are two names for
     * one service path.
     */
    public static final String SAVE_PATIENT_ON_HEALTHRADAR = APPLICATION_CONTEXT_ROOT1 + "savePatientVisitOnServer";
    public static final String SAVE_PATIENT_VISIT_SYNC_ADAPTER_FRAMEWORK_URL = APPLICATION_CONTEXT_ROOT1 + "savePatientVisitOnServer";
    public static final String SAVE_VISIT_FROM_TMO = APPLICATION_CONTEXT_ROOT1 + "saveVisitFromTmo";
    public static final String SEARCH_CHARACTER_LIMIT = "Search with minimum 4 characters";
    public static final String SECTION_SELECTION_FLAG = "section_selection_flag";
    public static final String SECURITY_CODE_CONFIRMATION_ALERT = "Security code will be sent to you registered email account. If no email account is registered, code will be sent to Medora Admin";
    public static final String SECURITY_CODE_PARAM = "securityCode";
    public static final int SELECTION_SCREEN_REQUEST_CODE = 35;
    public static final String SELF_IMAGE_UPLOAD_MODULE = "self_image_upload";
    public static final String SELF_MONITORING_NODE_NAME = "selfMonitoring";
    public static final String SELF_MONITORING_STR = "Self Monitoring";
    public static final String SELF_MONITOR_CLINIC_ID_PARAM = "selfMonitorClinicId";
    public static final String SELF_UPLOAD_FEATURE_CALLING_FLAG = "upload_feature_flag";
    public static final String SEND_ACTIVATION_CODE_URL = APPLICATION_CONTEXT_ROOT + "radarSubscriptionActivationByHealthCard";
    public static final int SEND_PAYMENT_DETAIL_ALERT_TO_DOC_INDEX = 86;
    public static final String SEND_RADAR_SUBSCRIPTION = APPLICATION_CONTEXT_ROOT1 + "saveRadarPayment";
    public static final String SEND_SECURITY_CODE_TO_UNLOCK_APP = APPLICATION_CONTEXT_ROOT + "sendSecurityCodeToUnlockApp";
    public static final String SHARE_VISIT_MULTIMEDIA = APPLICATION_CONTEXT_ROOT1 + "referBundle";
    public static final String SHARING = "sharing";
    public static final String SHARING_CODE = "selfUploadSharingCode";
    public static final String SOCIAL_HISTORY = "Social History";
    public static final String START_TIME = "startTime";
    public static final String SYNC_CALL_APPROVE = "sync_call_approve";
    public static final String SYNC_DR_PT_SELF_MONITORING_MODULE = "DrPtSelfMonitoring";
    public static final String SYN_PAYMENT_THROUGH_SYN_ADAPTER_FRAMEWORK = APPLICATION_CONTEXT_ROOT_PAYMENT_GATEWAY + "synPaymentFromPatientApp";
    public static final String TEMPERATURE_UNIT = "deg F";
    public static final String TEXT = "text";
    public static final String TEXT_FEVER = "Fever";
    /**
     * Pattern string with 24-hour time, day first and hyphens, to pass to a SimpleDateFormat
     * constructor.
     */
    public static final String TIMESTAMP_FORMAT = "dd-MM-yyyy HH:mm";
    public static final String TMO_CHECKIN_TYPE = "TMO Triage";
    public static final int TONE_GENERATOR_STREAM_TYPE = 3;
    public static final String TO_INFORM_NET_CONNECTIVITY = "You must be connected to internet in order to proceed";
    public static final String TRANSFER_PROTOCOL = "https://";
    public static final String TRAUMA_ICU = "Trauma ICU";
    public static final String TRIAGING_CARD_DATA = "triagingCardData";
    public static final String Thyroid_Tests = "Thyroid Tests";
    public static final String Thyroid_Tests_TABULAR = "Thyroid_Test_Tabular";
    public static final String UNIT_ELEMENT = "UNIT";
    public static final String UNLOCK_CODE_INCORRECT = "Unlock code incorrect!";
    public static final String UPDATED_BY_NAME = "updatedByName";
    public static final String UPDATE_LICENSE_AGREEMENT_STATUS = APPLICATION_CONTEXT_ROOT + "updateLicenseAgreementStatus";
    public static final String UPDATE_PATIENT_PROFILE_DETAIL = "updatePatientProfile";
    public static final String UPDATE_PATIENT_URL = APPLICATION_CONTEXT_ROOT + "updatePatientProfileRequestFromPatientApp";
    public static final String UPDATE_TRIAGE_VISIT_CONSTANT = "updateTraigeVisit";
    /**
     * USERID ("userID") and USERID_PARAM ("userId") differ only in the case of the last letter, so
     * they are separate keys.
     */
    public static final String USERID = "userID";
    public static final String USERID_PARAM = "userId";
    public static final String USER_EMAIL = "userEmail";
    public static final String USER_ROLE_ID = "userRoleID";
    public static final String VALIDATE_PATIENT_FORGOT_PASSCODE = APPLICATION_CONTEXT_ROOT1 + "resendPassCode";
    public static final String VITALS_LAST_SYNCHRONIZATION_TIME_FROM_SERVER = "vitals_last_sync_date_time";
    public static final int VITAL_PADDING_BOTTOM = 10;
    public static final String WAIT_FOR_SYNC_DATA = "Please wait while data is Synchronized.";
    public static final int WELCOME_MESSAGE_FOR_PATIENT = 39;
    public static final String chatList1 = "chatList";
    public static final String drug_name = "drugName";

    /**
     * Non-final account-setup key strings; any class can reassign them and every later reader sees
     * the new text.
     */
    public static String ARG_ACCOUNT_TYPE = "Account_Type";
    public static String ARG_AUTH_TYPE = "AUTH_TYPE";
    public static String ARG_IS_ADDING_NEW_ACCOUNT = "IS_ADDING_ACCOUNT";
    public static String PARAM_USER_PASS = "USER_PASS";
    public static String PARAM_AUTHTOKEN_TYPE = "ParamAuthTokenType";

    /**
     * yy prints two digits. When parsing two-digit years, SimpleDateFormat picks the century that
     * puts the date within 80 years before and 20 years after the time the formatter was created.
     */
    public static final SimpleDateFormat dateFormatddMMyy = new SimpleDateFormat("dd.MM.yy");
    public static final SimpleDateFormat dateFormatHHmm = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat dateFormatddMMM = new SimpleDateFormat("dd.MMM");
    /**
     * Mutable long starting at 0; any class can assign it and all readers share the value.
     */
    public static long REFRESH_WAIT_TIME = 0L;

    /**
     * Prescription frequency tokens mapped to display text. 26 entries; only od, bid, tid, qid and
     * HS expand to different wording, and the other 21 map to themselves. Keys are case-sensitive,
     * so "hs" finds nothing, and get returns null for any token not listed, so a caller wanting
     * the token back unchanged can use getOrDefault(token, token).
     */
    public static final HashMap<String, String> RxDoseageMap = new HashMap<>();
    static {
        RxDoseageMap.put("frequency", "frequency");
        RxDoseageMap.put("od", "Once a day");
        RxDoseageMap.put("bid", "Two times a day");
        RxDoseageMap.put("tid", " Three times a day");
        RxDoseageMap.put("qid", "Four times a day");
        RxDoseageMap.put("HS", "At bed time");
        RxDoseageMap.put("AD", "AD");
        RxDoseageMap.put("weekly", "weekly");
        RxDoseageMap.put("Once", "Once");
        RxDoseageMap.put("monthly", "monthly");
        RxDoseageMap.put("fortnightly", "fortnightly");
        RxDoseageMap.put("In", "In");
        RxDoseageMap.put("for", "for");
        RxDoseageMap.put("SoS", "SoS");
        RxDoseageMap.put("Stat", "Stat");
        RxDoseageMap.put("ac", "ac");
        RxDoseageMap.put("pc", "pc");
        RxDoseageMap.put("every", "every");
        RxDoseageMap.put("8 times", "8 times");
        RxDoseageMap.put("7 times", "7 times");
        RxDoseageMap.put("6 times", "6 times");
        RxDoseageMap.put("5 times", "5 times");
        RxDoseageMap.put("4 times", "4 times");
        RxDoseageMap.put("3 times", "3 times");
        RxDoseageMap.put("2 times", "2 times");
        RxDoseageMap.put("1 times", "1 times");
        Collections.unmodifiableMap(RxDoseageMap);
    }

    /**
     * Lowercase entries, so input has to be lowercased before an exact comparison. sightItemsArr
     * holds the lowercased forms of the keys in cardKXmlNodeNameMap, so "Refraction" lowercased is
     * found there.
     */
    public static final String[] odOsItemsArr = {"tonometry", "keratometry", "biometry", "visual acuity", "pachymetry",
            "retinoscopy"};
    public static final String[] sightItemsArr = {"refraction", "power of previous glasses", "pmt"};
    public static final String[] nonsightItemsArr = {"cycloplegic"};

    /**
     * Display labels mapped to shorter child node names. "Distance Vision" and "Near Vision" both
     * map to "Vision", so the map cannot be reversed without losing which one a node came from.
     */
    public static final Map<String, String> OSODchildNodeNameMap = new HashMap<>();
    static {
        OSODchildNodeNameMap.put("Distance Sph.", "Sph");
        OSODchildNodeNameMap.put("Distance Cyl.", "Cyl");
        OSODchildNodeNameMap.put("Distance Axis", "Axis");
        OSODchildNodeNameMap.put("Distance Vision", "Vision");
        OSODchildNodeNameMap.put("Near Vision", "Vision");
        Collections.unmodifiableMap(OSODchildNodeNameMap);
    }

    /**
     * Display labels mapped to node names with spaces removed and words capitalized; "Power of
     * previous glasses" becomes "PowerOfPreviousGlasses".
     */
    public static final Map<String, String> cardKXmlNodeNameMap = new HashMap<>();
    static {
        cardKXmlNodeNameMap.put("Refraction", "Refraction");
        cardKXmlNodeNameMap.put("Power of previous glasses", "PowerOfPreviousGlasses");
        cardKXmlNodeNameMap.put("PMT", "PMT");
        Collections.unmodifiableMap(cardKXmlNodeNameMap);
    }

    /**
     * Builds a string of length characters, each chosen independently from 26 lowercase letters
     * followed by 10 digits; uppercase letters never appear. A zero or negative length skips the
     * loop and returns an empty string. With length 8 there are 36^8 = 2,821,109,907,456 possible
     * results.
     */
    public static String getAlphaNumbericRandom(int length) {
        // A new SecureRandom is created for every call, so calls share no generator state.
        SecureRandom random = new SecureRandom();
        String randomString="";
        for(int i=0;i<length;i++) {
            // nextInt(36) returns 0 to 35 inclusive, exactly the valid indexes of the 36-character
            // alphabet, so every character has probability 1/36 and charAt never goes out of
            // range.
            randomString += "abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36));
        }
        return randomString;
    }

    /**
     * Labels grouped under a nested class; HEIGHT, WEIGHT and BMI here hold the same text as outer
     * constants of the same names, and inside this class the short names refer to these fields.
     */
    public static class PROFILE_BUILDER {
        public static final String PROFILE_BUILDER = "Profile Builder";
        public static final String HEIGHT = "Height";
        public static final String WEIGHT = "Weight";
        public static final String BMI = "BMI";
        public static final String PREFERENCE = "preference";
    }

    /**
     * HealthRADAR.COVID_VACCINATION and HealthRADAR.DIET hold the same text as the outer
     * COVID_VACCINATION and DIET.
     */
    public static class HealthRADAR {

        public final static String OPTION = "Option";
        public final static String ACTIVITY = "Physical Activity";
        public static final String COVID_VACCINATION = "COVID Vaccination";
        public static final String DIET = "Diet";
        public static final String BASELINE = "Health Baseline";
        public static final String HEALTHRADAR = "HealthRADAR";
        public final static String ECG = "ECG";
        public final static String NUTRITION = "Nutrition";
    }

    /**
     * Vital sign names. SPO2 here is "SPO2", while the outer SPO2 is "SpO2": equals treats them as
     * different, and equalsIgnoreCase treats them as equal.
     */
    public static class Vitals{
        public static final String TEMPERATURE = "Temperature";
        public static final String BLOOD_PRESSURE = "Blood Pressure";
        public static final String PULSE = "Pulse";
        public static final String RESPIRATORY_RATE = "Respiratory Rate";
        public static final String SPO2 = "SPO2";
        public static final String HEIGHT = "Height";
        public static final String WEIGHT = "Weight";
        public static final String FASTING_SUGAR = "Fasting Sugar";
        public static final String FASTING_BLOOD_GLUCOSE = "Fasting Blood Glucose";
        public static final String VITALS = "Vitals";
        public static final String SYMPTOMS = "Symptoms";
    }

    /**
     * Interface fields are implicitly public, static and final. All thirteen action strings are
     * distinct, which matters because intent filters match actions by exact string.
     */
    public interface VideoCallACTION {
        String ACCEPT_CALL_FROM_NOTIFICATION = "evcom.torvovel.esharapp.torvovel.com.opentokAcceptCallFromNotificationAction";
        String BUSY_VIDEO_CALL_NOTIFICATION = "evcom.torvovel.esharapp.torvovel.com.openTokbBusyCallAction";
        String CALL_ACCEPT_CONDITION = "evcom.torvovel.esharapp.torvovel.com.opentokcallAcceptAction";
        String CALL_CONDITION = "evcom.torvovel.esharapp.torvovel.com.opentokcallAction";
        String CALL_DROP_CONDITION = "evcom.torvovel.esharapp.torvovel.com.opentokcallDropAction";
        String COMING_FROM_NOTIFICATION = "evcom.torvovel.esharapp.torvovel.com.opentokComingFromNotificationAction";
        String DOCTOR_TO_PATIENT_CALL = "evcom.torvovel.esharapp.torvovel.com.doctorToPatientCall";
        String NOTIFICATION_CONDITION = "evcom.torvovel.esharapp.torvovel.com.opentokNotificationAction";
        String REMOVE_HANDLER_AFTER_ACCEPT_CALL = "evmob.torvovel.com.removehandlerafteracceptCall";
        String REMOVE_NOTIFICATION_CONDITION = "evcom.torvovel.esharapp.torvovel.com.opentokRemoveNotificationAction";
        String RENAME_USER = "evmob.torvovel.com.renameUser";
        String USER_ACTION_CALL_DROP_CONDITION = "evcom.torvovel.esharapp.torvovel.com.openTokbUserCallDropAction";
        String USER_LEAVE = "evmob.torvovel.com.userLeave";
    }

    /**
     * Seven labels. "Extra Active" and "Extremely Active" share 1.95, and the others match
     * acticityOptionsMap where labels agree; "Moderately Active" appears only here.
     */
    public final static Map<String, Double> physicalActivity = new HashMap<>();

    static {
        physicalActivity.put("Extra Active", 1.95);
        physicalActivity.put("Very Active", 1.725);
        physicalActivity.put("Moderately Active", 1.55);
        physicalActivity.put("Lightly Active", 1.375);
        physicalActivity.put("Extremely Active", 1.95);
        physicalActivity.put("Sedentary", 1.2);
        physicalActivity.put("Bed Ridden", 1.0);
        Collections.unmodifiableMap(physicalActivity);
    }

    /**
     * Same text as DOMAIN, so both names address one key.
     */
    public final static String DOMIAN  = "domain";
    public final static String PATIENT_ID_PARAM  = "patientID";

    /**
     * Keys 1000 to 1008 with no gap. The 1005 entry holds a %s placeholder for String.format:
     * formatting it with "3 days old" gives "Last monitoring data is 3 days old." The other
     * entries contain no placeholder and print unchanged.
     */
    public static final Map<Integer,String> statusOptionMapLandingPage = new HashMap<Integer, String>();
    static {
        statusOptionMapLandingPage.put(1000, "Complete your\tprofile to get accurate diagnosis & suggestions.");
        statusOptionMapLandingPage.put(1001, "Add your doctor");
        statusOptionMapLandingPage.put(1002, "Request your doctor for HealthRADAR Monitoring");
        statusOptionMapLandingPage.put(1003, "Activate with Pre-Paid Card");
        statusOptionMapLandingPage.put(1004, "Your Lab Report is Ready.");
        statusOptionMapLandingPage.put(1005, "Last monitoring data is %s.");
        statusOptionMapLandingPage.put(1006, "Renew your HealthRADAR Monitoring.");
        statusOptionMapLandingPage.put(1007, "You have chat message from your Doctor.");
        statusOptionMapLandingPage.put(1008, "Start Self Monitoring");
        Collections.unmodifiableMap(statusOptionMapLandingPage);
    }

    /**
     * Up to two decimals with trailing zeros dropped: 3.14159 prints "3.14" and 3.1 prints "3.1".
     * It uses the same HALF_EVEN rounding and locale-dependent separator as
     * oneDecimalPlaceFormater.
     */
    public final static DecimalFormat twoDecimalPlaceFormater = new DecimalFormat("#.##");
    /**
     * Short month name, a dot, then the four-digit year; the month text follows the default
     * locale.
     */
    public static final SimpleDateFormat dateFormatMMMyyyy = new SimpleDateFormat("MMM.yyyy");

    /**
     * Mutable int starting at 0, shared by every class in the process until something assigns it.
     */
    public static int SELECTEDECAMPID = 0;
}
