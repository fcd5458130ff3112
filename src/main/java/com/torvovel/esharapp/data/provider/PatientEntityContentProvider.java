/*
 * Serves the app's local SQLite tables to content resolvers under one authority, routing each
 * request by the path of its URI. The static UriMatcher turns a path such as patient or patient/7
 * into an integer code, and query, getType, insert and update each switch on that code to pick a
 * table or a joined table. onCreate opens the database once and keeps it in a field that query and
 * insert share, while update asks the helper for a writable database on each call. Writes call
 * notifyChange on their own URI and on the URIs of related views. query registers each cursor on
 * its request URI, so open cursors learn of those changes.
 */
package com.torvovel.esharapp.data.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.torvovel.esharapp.entity.DoctorClinicMap;
import com.torvovel.esharapp.entity.DoctorPatientSelfMonitoring;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.RadarPatientEntity;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoring;
import com.torvovel.esharapp.newdashboardui.PtMonitorResponse;

/**
 * Depends on onCreate having set dbHelper and db before query, insert or update runs.
 */
public class PatientEntityContentProvider extends ContentProvider {

    /**
     * Match codes returned by uriMatcher. Each registered path maps to one of them, and the
     * switches in query, getType, insert and update branch on them, so the values must stay
     * distinct.
     */
    private static final int DOCTOR_LIST_AGAINST_PT_VISIT = 7;
    private static final int DOCTOR_LIST_AGAINST_PT_VISIT_ID = 8;
    /**
     * Code 9 is registered for the doctor_list_display path through a literal, so query answers
     * that path with the doctor_clinic_map join built under this case.
     */
    private static final int SELF_MONITOR_DATA_AGAINST_PRISCRIPTION = 9;
    /**
     * Code 10 is registered by literal for dr_pt_self_monitoring. It differs from
     * DR_PT_SELFMONITOR_RESULT (24), which belongs to dr_pt_selfMonitor, so the two must not be
     * swapped.
     */
    private static final int DR_PT_SELF_MONITOR_RESULT = 10;
    private static final int PATIENT_LAB_REPORT = 11;
    private static final int PATIENT_LAB_REPORT_ID = 12;
    private static final int PT_IMMUNIZATION = 13;
    private static final int PT_IMMUNIZATION_ID = 14;
    private static final int ALERT_LIST = 15;
    public static final int  DIET_COMBO = 16;
    public static final int PATIENT_TAKEN_MEAL = 17;
    public static final int KN_QUESTIONNAIRE = 18;
    public static final int KN_QUESTIONNAIRE_ID = 19;
    public static final int KN_COMPLAINT = 20;
    public static final int KN_COMPLAINT_ID = 21;
    public static final int KN_REFERRAL = 22;
    public static final int KN_REFERRAL_ID = 23;
    public static final int DR_PT_SELFMONITOR_RESULT = 24;
    public static final int PT_MONITOR_RESPONSE_RESULT = 25;
    public static final int PT_HOSPITAL_RESULT = 26;
    public static final int PT_IMAGING_RESULT = 27;
    public static final int PT_VITALS_RESULT = 28;
    public static final int PT_VISIT_RESULT = 29;
    public static final int PT_APPOINTMET_RESULT = 30;

    /**
     * DOCTOR_LIST uses 99, outside the 1 to 30 run of the other codes. Its path is doctor_list,
     * but its reads and writes go to patient_on_radar_entity.
     */
    private static final int DOCTOR_LIST = 99;
    private static final int PATIENT = 1;
    private static final int PATIENT_ID = 2;
    private static final int PT_VISIT = 3;
    private static final int PT_VISIT_ID = 4;
    private static final int SELF_MONITORING = 5;
    private static final int SELF_MONITORING_ID = 6;
    /**
     * Each URL here is the content scheme, PROVIDER_NAME and one path registered in uriMatcher.
     * The public Uri constants below are parsed from them.
     */
    private static final String PATIENT_URL = "content://com.com.torvovel.esharapp.provider/patient";
    private static final String SELF_MONITORING_URL = "content://com.com.torvovel.esharapp.provider/pt_monitor_response";
    /**
     * Authority under which every path is registered in uriMatcher, so a URI with any other
     * authority matches nothing.
     */
    public static final String PROVIDER_NAME = "com.com.torvovel.esharapp.provider";
    /**
     * These base types plus APPLICATION_PACAKAGE and a table name form getType results, e.g.
     * "vnd.android.cursor.item/com.torvovel.esharapp.patient" for patient/5.
     */
    private static final String CUSTOM_PROVIDER_URI_SINGLE_ROWS = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/";
    /**
     * Directory base type, used by getType for collection codes; item codes use the single-row
     * type above.
     */
    private static final String CUSTOM_PROVIDER_URI_ALL_ROWS = ContentResolver
            .CURSOR_DIR_BASE_TYPE + "/";
    /**
     * Ends with a dot, so appending a table name yields a subtype such as
     * com.torvovel.esharapp.pt_visit.
     */
    private static final String APPLICATION_PACAKAGE = "com.torvovel.esharapp.";
    private static final String PT_VISIT_URL = "content://com.com.torvovel.esharapp.provider/pt_visit";
    /**
     * The one_view_table path is matched as PT_VISIT_RESULT, not PT_VISIT. insert builds its
     * returned row URIs for that table on PT_VISIT_CONTENT_URI_NEW.
     */
    private static final String PT_VISIT_URL_NEW = "content://com.com.torvovel.esharapp.provider/one_view_table";
    private static final String DR_PT_SELF_MONITOR = "content://com.com.torvovel.esharapp.provider/dr_pt_self_monitoring";
    private static final String DOCTOR_LIST_URL = "content://com.com.torvovel.esharapp.provider/doctor_list";
    private static final String DR_PT_SELFMONITOR = "content://com.com.torvovel.esharapp.provider/dr_pt_selfMonitor";
    private static final String PT_MONITOR_RESPONSE = "content://com.com.torvovel.esharapp.provider/pt_health_monitoring";
    private static final String PT_HOSPITAL = "content://com.com.torvovel.esharapp.provider/pt_hospital";
    private static final String PT_IMAGING = "content://com.com.torvovel.esharapp.provider/pt_investigation_results";
    private static final String PT_APPOINTEMNT = "content://com.com.torvovel.esharapp.provider/appointment";
    private static final String DOCTOR_LIST_AGAINST_PT_VISIT_URL = "content://com.com.torvovel.esharapp.provider/doctor_clinic_map";
    private static final String DOCTOR_LIST_DISPLAY_URL = "content://com.com.torvovel.esharapp.provider/doctor_list_display";
    private static final String ALERT_LIST_URL = "content://com.com.torvovel.esharapp.provider/chat_messages_patient";
    private static final String DIET_PLAN_URL = "content://com.com.torvovel.esharapp.provider/diet_combo";
    public static final String IMMUNIZATION_URL = "content://com.com.torvovel.esharapp.provider/pt_immunization";
    private static final String KN_QUESTIONNAIRE_URL = "content://com.com.torvovel.esharapp.provider/kn_questionnaire";
    private static final String KN_COMPLAINT_URL = "content://com.com.torvovel.esharapp.provider/kn_complaint";
    public static final String KN_REFERRAL_URL = "content://com.com.torvovel.esharapp.provider/kn_referral";
    private static final String PATIENT_TAKEN_MEAL_URL = "content://com.com.torvovel.esharapp.provider/patient_taken_meal";
    /**
     * insert appends /rowId to these parsed URIs to form the URI it returns. Writes also pass
     * several of them to notifyChange so cursors on related views refresh.
     */
    public static final Uri PATIENT_CONTENT_URI = Uri.parse(PATIENT_URL);
    private static final String PT_VITALS_URL = "content://com.com.torvovel.esharapp.provider/pt_vitals";

    private static final String PATIENT_LAB_REPORT_URL = "content://com.com.torvovel.esharapp.provider/pt_lab_report";

    /**
     * Notified after imaging, lab report and chat message inserts and after lab report updates,
     * besides being the base for returned visit row URIs.
     */
    public static final Uri PT_VISIT_CONTENT_URI = Uri.parse(PT_VISIT_URL);

    public static final Uri PT_VISIT_CONTENT_URI_NEW = Uri.parse(PT_VISIT_URL_NEW);

    public static final Uri IMMUNIZATION_CONTENT_URI = Uri.parse(IMMUNIZATION_URL);

    public static final Uri KN_REFERRAL_CONTENT_URI = Uri.parse(KN_REFERRAL_URL);

    public static final Uri PT_VITALS_URI = Uri.parse(PT_VITALS_URL);

    public static final Uri SELF_MONITORING_URI = Uri.parse(SELF_MONITORING_URL);

    public static final Uri DOCTOR_LIST_AGAINST_PT_VISIT_URI = Uri.parse(DOCTOR_LIST_AGAINST_PT_VISIT_URL);

    public static final Uri DR_PT_SELF_MONITOR_URI = Uri.parse(DR_PT_SELF_MONITOR);

    public static final Uri DOCTOR_LIST_DISPLAY_URI = Uri.parse(DOCTOR_LIST_DISPLAY_URL);

    public static final Uri PATIENT_LAB_REPORT_URI = Uri.parse(PATIENT_LAB_REPORT_URL);

    public static final Uri DOCTOR_LIST_URI = Uri.parse(DOCTOR_LIST_URL);

    public static final Uri ALERT_LIST_URI = Uri.parse(ALERT_LIST_URL);

    public static final Uri DIET_PLAN_URI = Uri.parse(DIET_PLAN_URL);

    public static final Uri KN_QUESTIONNAIRE_CONTENT_URI = Uri.parse(KN_QUESTIONNAIRE_URL);

    public static final Uri KN_COMPLAINT_CONTENT_URI = Uri.parse(KN_COMPLAINT_URL);

    public static final Uri PATIENT_TAKEN_MEAL_URI = Uri.parse(PATIENT_TAKEN_MEAL_URL);

    public static final Uri DR_PT_SELFMONITOR_URI = Uri.parse(DR_PT_SELFMONITOR);

    /**
     * Notified on writes to pt_visit, patient_on_radar_entity, patient_taken_meal and
     * dr_pt_selfMonitor, and on dr_pt_selfMonitor inserts, whose table the query under this path
     * joins.
     */
    public static final Uri PT_MONITOR_RESPONSE_URI = Uri.parse(PT_MONITOR_RESPONSE);

    public static final Uri PT_HOSPITAL_URI = Uri.parse(PT_HOSPITAL);

    public static final Uri PT_IMAGING_URI = Uri.parse(PT_IMAGING);

    public static final Uri PT_APPOINTMENT_URI = Uri.parse(PT_APPOINTEMNT);

    /**
     * Built once in the static block. For unregistered paths it returns NO_MATCH (-1), which sends
     * query, getType and update to their throwing default and makes insert return null.
     */
    static final UriMatcher uriMatcher;
    static{
        // In each pattern # matches a segment of digits only, so the id that query later pastes
        // into its WHERE text is always numeric.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "patient", PATIENT);
        uriMatcher.addURI(PROVIDER_NAME, "patient/#", PATIENT_ID);
        uriMatcher.addURI(PROVIDER_NAME, "pt_visit", PT_VISIT);
        uriMatcher.addURI(PROVIDER_NAME, "pt_visit/#", PT_VISIT_ID);
        uriMatcher.addURI(PROVIDER_NAME, "pt_monitor_response", SELF_MONITORING);
        uriMatcher.addURI(PROVIDER_NAME, "pt_monitor_response/#", SELF_MONITORING_ID);
        uriMatcher.addURI(PROVIDER_NAME, "doctor_clinic_map/#", DOCTOR_LIST_AGAINST_PT_VISIT_ID);
        uriMatcher.addURI(PROVIDER_NAME, "doctor_clinic_map", DOCTOR_LIST_AGAINST_PT_VISIT);
        // The literal 10 equals DR_PT_SELF_MONITOR_RESULT, which insert handles by writing the
        // dr_pt_self_monitoring table.
        uriMatcher.addURI(PROVIDER_NAME, "dr_pt_self_monitoring", 10);
        // The literal 9 equals SELF_MONITOR_DATA_AGAINST_PRISCRIPTION, so doctor_list_display
        // queries return the doctor_clinic_map join grouped by doctor.
        uriMatcher.addURI(PROVIDER_NAME, "doctor_list_display", 9);
        uriMatcher.addURI(PROVIDER_NAME, "pt_lab_report", PATIENT_LAB_REPORT);
        uriMatcher.addURI(PROVIDER_NAME, "pt_lab_report/#", PATIENT_LAB_REPORT_ID);
        // doctor_list matches DOCTOR_LIST (99), whose reads and writes go to
        // patient_on_radar_entity and its joins.
        uriMatcher.addURI(PROVIDER_NAME, "doctor_list", DOCTOR_LIST);
        uriMatcher.addURI(PROVIDER_NAME, "pt_immunization", PT_IMMUNIZATION);
        uriMatcher.addURI(PROVIDER_NAME, "pt_immunization/#", PT_IMMUNIZATION_ID);
        uriMatcher.addURI(PROVIDER_NAME, "chat_messages_patient", ALERT_LIST);
        uriMatcher.addURI(PROVIDER_NAME, "diet_combo", DIET_COMBO);
        uriMatcher.addURI(PROVIDER_NAME, "patient_taken_meal", PATIENT_TAKEN_MEAL);
        uriMatcher.addURI(PROVIDER_NAME, "kn_questionnaire", KN_QUESTIONNAIRE);
        uriMatcher.addURI(PROVIDER_NAME, "kn_questionnaire/#", KN_QUESTIONNAIRE_ID);
        uriMatcher.addURI(PROVIDER_NAME, "kn_complaint", KN_COMPLAINT);
        uriMatcher.addURI(PROVIDER_NAME, "kn_complaint/#", KN_COMPLAINT_ID);
        uriMatcher.addURI(PROVIDER_NAME, "kn_referral", KN_REFERRAL);
        uriMatcher.addURI(PROVIDER_NAME, "kn_referral/#", KN_REFERRAL_ID);
        // The camel-case dr_pt_selfMonitor path is separate from dr_pt_self_monitoring above and
        // carries code 24 instead of 10.
        uriMatcher.addURI(PROVIDER_NAME, "dr_pt_selfMonitor", DR_PT_SELFMONITOR_RESULT);
        uriMatcher.addURI(PROVIDER_NAME, "pt_health_monitoring", PT_MONITOR_RESPONSE_RESULT);
        uriMatcher.addURI(PROVIDER_NAME, "pt_hospital", PT_HOSPITAL_RESULT);
        uriMatcher.addURI(PROVIDER_NAME, "pt_investigation_results", PT_IMAGING_RESULT);
        uriMatcher.addURI(PROVIDER_NAME, "pt_vitals", PT_VITALS_RESULT);
        // one_view_table maps to PT_VISIT_RESULT, a collection code with no registered item form.
        uriMatcher.addURI(PROVIDER_NAME, "one_view_table", PT_VISIT_RESULT);
        // The appointment path is handled by insert and update.
        uriMatcher.addURI(PROVIDER_NAME, "appointment", PT_APPOINTMET_RESULT);
    }
    /**
     * Set in onCreate; update asks it for a writable database again on every call.
     */
    private DbHelper dbHelper;
    /**
     * Writable database opened in onCreate and reused by query and insert.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate(){
        // Obtains the helper through its static getInstance, passing the provider's context.
        dbHelper = DbHelper.getInstance(getContext());
        // Opening the database here means an error while opening it surfaces when the provider
        // starts rather than on the first request.
        db = dbHelper.getWritableDatabase();
        // Reports a successful start only when a database handle was obtained.
        return db != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder){
        // Each call builds a fresh query. The switch sets the FROM part, and may also set a WHERE
        // fragment, groupBy, or a rewritten sortOrder or selectionArgs, before the single qb.query
        // call at the end.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Holds the id filter for item URIs. Each case appends to it at most once, so no separator
        // is needed.
        StringBuilder where = new StringBuilder();
        // Stays null for cases that do not group, which returns ungrouped rows.
        String groupBy = null;
        switch(uriMatcher.match(uri)){

            // For patient/42 the WHERE fragment becomes _ID=42, and SQLiteQueryBuilder ANDs it
            // with any selection the caller passed.
            case PATIENT_ID:
                qb.setTables("patient");
                qb.appendWhere(where.append("_ID").append("=").append(uri.getLastPathSegment()));
                break;
            case PATIENT:
                qb.setTables("patient");
                // Groups on patient_id, giving one row per patient_id. SQLite chooses which row
                // supplies the other columns unless the projection aggregates them.
                groupBy = "patient_id";
                break;
            case PT_VISIT:
                qb.setTables("pt_visit");
                break;
            case PT_VISIT_ID:
                qb.setTables("pt_visit");
                qb.appendWhere(where.append("_id").append("=").append(uri.getLastPathSegment()));
                break;
            // Item lookups on this table filter on id, not _id.
            case SELF_MONITORING_ID:
                qb.setTables("pt_monitor_response");
                qb.appendWhere(where.append("id").append("=").append(uri.getLastPathSegment()));
                break;
            case SELF_MONITORING:
                qb.setTables("pt_monitor_response");
                // Groups responses by created_date_utc, giving one row per distinct creation
                // timestamp.
                groupBy = "created_date_utc";
                break;
            case DOCTOR_LIST_AGAINST_PT_VISIT:
                qb.setTables("doctor_clinic_map");
                break;
            case DOCTOR_LIST_AGAINST_PT_VISIT_ID:
                qb.setTables("doctor_clinic_map");
                // doctor_clinic_map item lookups also filter on id.
                qb.appendWhere(where.append("id").append("=").append(uri.getLastPathSegment()));
                break;
            // Reached through doctor_list_display. The left join keeps every doctor_clinic_map row
            // even without a matching self-monitoring row, matching on the doctor_id columns given
            // by the entity prefix helpers. It then groups on the map's doctor_id so each doctor
            // appears once.
            case SELF_MONITOR_DATA_AGAINST_PRISCRIPTION:
                String doctorWithPatientAnswerTable = "doctor_clinic_map LEFT JOIN dr_pt_self_monitoring ON "+
                        DoctorClinicMap.addPrefix("doctor_id")+" = "+DoctorPatientSelfMonitoring.addPrefix("doctor_id");
                qb.setTables(doctorWithPatientAnswerTable);
                groupBy = DoctorClinicMap.addPrefix("doctor_id");
                break;
            // Both lab report forms read patient_lab_result although the path is pt_lab_report.
            // They group on pt_lab_order_id so each lab order yields one row.
            case PATIENT_LAB_REPORT:
                qb.setTables("patient_lab_result");
                groupBy = "pt_lab_order_id";
                break;
            case PATIENT_LAB_REPORT_ID:
                qb.setTables("patient_lab_result");
                // The item form filters on _id and still groups by pt_lab_order_id like the
                // collection form.
                qb.appendWhere(where.append("_id").append("=").append(uri.getLastPathSegment()));
                groupBy = "pt_lab_order_id";
                break;
            case DOCTOR_LIST:
                // patient_on_radar_entity is left-joined to patient on patient_id and to
                // dr_pt_selfMonitor on both doctor and patient ids. Radar rows without matches are
                // kept, with nulls in the other tables' columns.
                String doctorList = "patient_on_radar_entity left join patient on "+
                    RadarPatientEntity.addPrefix("patient_id")+"="+PatientEntity.setPrfix("patient_id")+
                    " left join dr_pt_selfMonitor on "+DrPtSelfMonitoring.setPrfix("doctorId")+"="+RadarPatientEntity.addPrefix("doctor_id")+
                    " and "+DrPtSelfMonitoring.setPrfix("patientId")+"="+RadarPatientEntity.addPrefix("patient_id");
                // A sort order mentioning "appointment" switches to the plain radar table
                if(!TextUtils.isEmpty(sortOrder) && sortOrder.contains("appointment")){
                    // Clearing sortOrder lets the empty check below supply the doctor_name
                    // default. For example, a sortOrder of appointment_date DESC reads the plain
                    // radar table ordered by doctor name ascending.
                    qb.setTables("patient_on_radar_entity");
                    sortOrder = "";
                } else {
                    qb.setTables(doctorList);
                }
                // Grouping is the same in both branches: one row per patient and doctor pair. Only
                // the ordering differs, with ascending doctor_name used when no sort is given.
                if(TextUtils.isEmpty(sortOrder)){
                    sortOrder = RadarPatientEntity.addPrefix("doctor_name") +" ASC";
                    groupBy = RadarPatientEntity.addPrefix("patient_id")+", "+RadarPatientEntity.addPrefix("doctor_id");
                } else {
                    groupBy = RadarPatientEntity.addPrefix("patient_id")+", "+RadarPatientEntity.addPrefix("doctor_id");
                }

                break;
            case PT_IMMUNIZATION:
                // The plain collection reads below pass the caller's projection, selection and
                // sort straight to the table.
                qb.setTables("pt_immunization");
                break;
            case ALERT_LIST:
                qb.setTables("chat_messages_patient");
                break;
            case DIET_COMBO:
                qb.setTables("diet_combo");
                break;
            case PATIENT_TAKEN_MEAL:
                qb.setTables("patient_taken_meal");
                // Grouped by the table-qualified created_date_utc, giving one row per meal
                // timestamp.
                groupBy = "patient_taken_meal.created_date_utc";
                break;
            case KN_QUESTIONNAIRE:
                qb.setTables("kn_questionnaire");
                break;
            case KN_COMPLAINT:
                qb.setTables("kn_complaint");
                break;
            case KN_REFERRAL:
                qb.setTables("kn_referral");
                break;
            case DR_PT_SELFMONITOR_RESULT:
                qb.setTables("dr_pt_selfMonitor");
                // Groups dr_pt_selfMonitor rows by itemName, giving one row per item.
                groupBy = "itemName";
                break;
            case PT_MONITOR_RESPONSE_RESULT:
                // The sort order doubles as a flag choosing between the joined self-monitoring view and the plain table;
                // with no sort order the plain table is read
                if(sortOrder != null && (!sortOrder.contains("createdDateTimeUTC") || sortOrder.contains("Profile Builder"))){
                    // Join case, for example with sortOrder questionId ASC. dr_pt_selfMonitor
                    // items are left-joined to the pt_health_monitoring rows that share their
                    // itemName and whose patient_id equals the bound argument, then grouped to one
                    // row per itemName.
                    groupBy = DrPtSelfMonitoring.setPrfix("itemName");
                    String drPtselfMonitoringJoin = "dr_pt_selfMonitor LEFT JOIN pt_health_monitoring ON "+
                            DrPtSelfMonitoring.setPrfix("itemName")+" = "+PtMonitorResponse.addPrefix("itemName")+" AND "+
                            PtMonitorResponse.addPrefix("patient_id") +" = ?";
                    // The Profile Builder marker adds a fixed complaintId value to the join and
                    // replaces the marker sort with questionId ascending before the query runs.
                    if(sortOrder.contains("Profile Builder")){
                        // This condition sits in the ON clause of a LEFT JOIN, so it limits which
                        // responses attach. dr_pt_selfMonitor rows with another complaintId still
                        // appear, with null response columns, unless the selection filters them
                        // out.
                        drPtselfMonitoringJoin = drPtselfMonitoringJoin+" AND "+DrPtSelfMonitoring.setPrfix("complaintId")+" = 60000";
                        sortOrder = DrPtSelfMonitoring.setPrfix("questionId") +" ASC";
                    }
                    qb.setTables(drPtselfMonitoringJoin);
                    // Keeps only the first argument, which binds to the ? in the join because the
                    // FROM clause comes before WHERE. selectionArgs must therefore hold at least
                    // one value, and the selection cannot use placeholders of its own.
                    selectionArgs = new String[]{selectionArgs[0]};
                } else {
                    // Plain read, for example when sortOrder is null, or when it names
                    // createdDateTimeUTC without Profile Builder.
                    qb.setTables("pt_health_monitoring");
                }
                break;
            case PT_HOSPITAL_RESULT:
                qb.setTables("pt_hospital");
                break;
            case PT_IMAGING_RESULT:
                qb.setTables("pt_investigation_results");
                break;
            case PT_VITALS_RESULT:
                qb.setTables("pt_vitals");
                break;
            case PT_VISIT_RESULT:
                qb.setTables("one_view_table");
                break;
            default:
                // Codes with no branch above end here, and the IllegalArgumentException reaches
                // the caller.
                throw new IllegalArgumentException("Unknown URI "+ uri);
        }
        // having is always null. groupBy and sortOrder are the values the switch set, or otherwise
        // what the caller passed.
        Cursor cur = qb.query(db, projection, selection, selectionArgs, groupBy, null, sortOrder);
        // Registers the cursor on the request URI, so notifyChange calls on it, such as those
        // insert and update make, reach observers holding this cursor.
        cur.setNotificationUri(getContext().getContentResolver(),uri);
        return cur;

    }

    @Override
    public String getType(Uri uri){
        // Builds a MIME type from the dir or item base type, the package prefix and a table name.
        // For example, kn_referral gives vnd.android.cursor.dir/com.torvovel.esharapp.kn_referral.
        StringBuilder baseUri = new StringBuilder();
        switch(uriMatcher.match(uri)){
            case PatientEntityContentProvider.PT_VISIT:
                return baseUri.append(CUSTOM_PROVIDER_URI_ALL_ROWS).append(APPLICATION_PACAKAGE).append("pt_visit").toString();
            case PatientEntityContentProvider.PT_VISIT_ID:
                return baseUri.append(CUSTOM_PROVIDER_URI_SINGLE_ROWS).append(APPLICATION_PACAKAGE).append("pt_visit").toString();
            case PatientEntityContentProvider.PT_VISIT_RESULT:
                return baseUri.append(CUSTOM_PROVIDER_URI_ALL_ROWS).append(APPLICATION_PACAKAGE).append("one_view_table").toString();
            case PatientEntityContentProvider.PATIENT:
                return baseUri.append(CUSTOM_PROVIDER_URI_ALL_ROWS).append(APPLICATION_PACAKAGE).append("patient").toString();
            case PatientEntityContentProvider.PATIENT_ID:
                return baseUri.append(CUSTOM_PROVIDER_URI_SINGLE_ROWS).append(APPLICATION_PACAKAGE).append("patient").toString();
            case PatientEntityContentProvider.SELF_MONITORING:
                return baseUri.append(CUSTOM_PROVIDER_URI_ALL_ROWS).append(APPLICATION_PACAKAGE).append("pt_monitor_response").toString();
            case PatientEntityContentProvider.SELF_MONITORING_ID:
                return baseUri.append(CUSTOM_PROVIDER_URI_SINGLE_ROWS).append(APPLICATION_PACAKAGE).append("pt_monitor_response").toString();
            case PatientEntityContentProvider.DOCTOR_LIST_AGAINST_PT_VISIT:
                return baseUri.append(CUSTOM_PROVIDER_URI_ALL_ROWS).append(APPLICATION_PACAKAGE).append("doctor_clinic_map").toString();
            case PatientEntityContentProvider.DOCTOR_LIST_AGAINST_PT_VISIT_ID:
                return baseUri.append(CUSTOM_PROVIDER_URI_SINGLE_ROWS).append(APPLICATION_PACAKAGE).append("doctor_clinic_map").toString();
            case PatientEntityContentProvider.PATIENT_LAB_REPORT:
                return baseUri.append(CUSTOM_PROVIDER_URI_ALL_ROWS).append(APPLICATION_PACAKAGE).append("patient_lab_result").toString();
            case PatientEntityContentProvider.PATIENT_LAB_REPORT_ID:
                return baseUri.append(CUSTOM_PROVIDER_URI_SINGLE_ROWS).append(APPLICATION_PACAKAGE).append("patient_lab_result").toString();
            case PatientEntityContentProvider.PT_IMMUNIZATION:
                return baseUri.append(CUSTOM_PROVIDER_URI_ALL_ROWS).append(APPLICATION_PACAKAGE).append("pt_immunization").toString();
            case PatientEntityContentProvider.PT_IMMUNIZATION_ID:
                return baseUri.append(CUSTOM_PROVIDER_URI_SINGLE_ROWS).append(APPLICATION_PACAKAGE).append("pt_immunization").toString();
            // The doctor_list path reports its backing table, patient_on_radar_entity, as the
            // subtype.
            case PatientEntityContentProvider.DOCTOR_LIST:
                return baseUri.append(CUSTOM_PROVIDER_URI_ALL_ROWS).append(APPLICATION_PACAKAGE).append("patient_on_radar_entity").toString();
            case PatientEntityContentProvider.KN_QUESTIONNAIRE:
                return baseUri.append(CUSTOM_PROVIDER_URI_ALL_ROWS).append(APPLICATION_PACAKAGE).append("kn_questionnaire").toString();
            case PatientEntityContentProvider.KN_QUESTIONNAIRE_ID:
                return baseUri.append(CUSTOM_PROVIDER_URI_SINGLE_ROWS).append(APPLICATION_PACAKAGE).append("kn_questionnaire").toString();
            case PatientEntityContentProvider.KN_COMPLAINT:
                return baseUri.append(CUSTOM_PROVIDER_URI_ALL_ROWS).append(APPLICATION_PACAKAGE).append("kn_complaint").toString();
            case PatientEntityContentProvider.KN_COMPLAINT_ID:
                return baseUri.append(CUSTOM_PROVIDER_URI_SINGLE_ROWS).append(APPLICATION_PACAKAGE).append("kn_complaint").toString();
            case PatientEntityContentProvider.KN_REFERRAL:
                return baseUri.append(CUSTOM_PROVIDER_URI_ALL_ROWS).append(APPLICATION_PACAKAGE).append("kn_referral").toString();
            case PatientEntityContentProvider.KN_REFERRAL_ID:
                return baseUri.append(CUSTOM_PROVIDER_URI_SINGLE_ROWS).append(APPLICATION_PACAKAGE).append("kn_referral").toString();
            // Codes with no case above, for example diet_combo or appointment, throw
            // IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Unsupported URI: "+uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values){
        // Holds SQLiteDatabase.insert's result: the new row id, or -1 when the row could not be
        // inserted.
        long rowID;
        String _uri;
        // Builds the returned item URI from a collection URI constant plus /rowID.
        StringBuilder sb = new StringBuilder();

        // Each matched branch returns either the new item URI, after notifying observers, or null
        // when rowID is not positive.
        switch(uriMatcher.match(uri)){
            case PT_HOSPITAL_RESULT:
                // Some branches catch exceptions, print the stack trace and return null, so a
                // caller sees the same null for a thrown error as for a failed insert.
                try {
                    rowID = db.insert("pt_hospital", "", values);
                    if(rowID > 0){
                        // With rowID 42 this returns the pt_hospital collection URI followed by
                        // /42.
                        sb.append(this.PT_HOSPITAL_URI).append("/").append(rowID);
                        getContext().getContentResolver().notifyChange(uri, null);
                        return Uri.parse(sb.toString());
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
                return null;
            case PT_VITALS_RESULT:
                rowID = db.insert("pt_vitals", "", values);
                if(rowID > 0){
                    sb.append(this.PT_VITALS_URI).append("/").append(rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse(sb.toString());
                }
                return null;
            case PT_IMAGING_RESULT:
                try {
                    rowID = db.insert("pt_investigation_results", "", values);
                    if(rowID > 0){
                        sb.append(this.PT_IMAGING_URI).append("/").append(rowID);
                        getContext().getContentResolver().notifyChange(uri, null);
                        // Imaging inserts also notify the pt_visit collection, so cursors on that
                        // URI refresh.
                        getContext().getContentResolver().notifyChange(this.PT_VISIT_CONTENT_URI, null);
                        return Uri.parse(sb.toString());
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
                return null;
            case PatientEntityContentProvider.PT_APPOINTMET_RESULT:
                rowID = db.insert("appointment", "", values);
                if(rowID > 0){
                    sb.append(this.PT_APPOINTMENT_URI).append("/").append(rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
                    // New appointments also notify the patient URI.
                    getContext().getContentResolver().notifyChange(this.PATIENT_CONTENT_URI, null);
                    return Uri.parse(sb.toString());
                }
                return null;
            case PatientEntityContentProvider.PT_VISIT_RESULT:
                rowID = db.insert("one_view_table", "", values);
                if(rowID > 0){
                    // Returned URIs for one_view_table rows build on PT_VISIT_CONTENT_URI_NEW,
                    // whose path is one_view_table.
                    sb.append(this.PT_VISIT_CONTENT_URI_NEW).append("/").append(rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse(sb.toString());
                }
                return null;
            case PatientEntityContentProvider.PATIENT:
                rowID = db.insert("patient", "", values);
                if(rowID > 0){

                    // For rowID 42 this yields the patient collection URI with /42 appended, which
                    // query answers through the PATIENT_ID branch.
                    _uri = sb.append(this.PATIENT_CONTENT_URI).append("/").append(rowID).toString();
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse(_uri);
                }
                return null;
            case PatientEntityContentProvider.PT_VISIT:
                rowID = db.insert("pt_visit", "", values);
                if(rowID > 0){
                    sb.append(this.PT_VISIT_CONTENT_URI).append("/").append(rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
                    // A new visit also refreshes cursors on the pt_health_monitoring and patient
                    // URIs.
                    getContext().getContentResolver().notifyChange(this.PT_MONITOR_RESPONSE_URI, null);
                    getContext().getContentResolver().notifyChange(this.PATIENT_CONTENT_URI, null);
                    return Uri.parse(sb.toString());
                }
                return null;
            case PatientEntityContentProvider.SELF_MONITORING:
                rowID = db.insert("pt_monitor_response", "", values);
                if(rowID > 0){
                    sb.append(this.SELF_MONITORING_URI).append("/").append(rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse(sb.toString());
                }
                return null;
            case PatientEntityContentProvider.DOCTOR_LIST_AGAINST_PT_VISIT:
                rowID = db.insert("doctor_clinic_map", "", values);
                if(rowID > 0){
                    sb.append(this.DOCTOR_LIST_AGAINST_PT_VISIT_URI).append("/").append(rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
                    // Notifies doctor_list_display as well, because that path's query reads
                    // doctor_clinic_map.
                    getContext().getContentResolver().notifyChange(this.DOCTOR_LIST_DISPLAY_URI, null);
                    return Uri.parse(sb.toString());
                }
                return null;
            case PatientEntityContentProvider.DR_PT_SELF_MONITOR_RESULT:
                // Code 10 writes dr_pt_self_monitoring and also notifies the doctor_list URI.
                rowID = db.insert("dr_pt_self_monitoring", "", values);
                if(rowID > 0){
                    sb.append(this.DR_PT_SELF_MONITOR_URI).append("/").append(rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
                    getContext().getContentResolver().notifyChange(this.DOCTOR_LIST_URI, null);
                    return Uri.parse(sb.toString());
                }
                return null;

            case PatientEntityContentProvider.PATIENT_LAB_REPORT:
                rowID = db.insert("patient_lab_result", "", values);
                if(rowID > 0){
                    sb.append(this.PATIENT_LAB_REPORT_URI).append("/").append(rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
                    // Writes patient_lab_result, the table behind pt_lab_report, and also notifies
                    // the pt_visit collection.
                    getContext().getContentResolver().notifyChange(this.PT_VISIT_CONTENT_URI, null);
                    return Uri.parse(sb.toString());
                }
                return null;

            case PatientEntityContentProvider.DOCTOR_LIST:
                try {
                    rowID = db.insert("patient_on_radar_entity", "", values);
                    if(rowID > 0){
                        sb.append(this.DOCTOR_LIST_URI).append("/").append(rowID);
                        // Radar rows go to patient_on_radar_entity. The pt_health_monitoring URI
                        // is notified before the request URI.
                        getContext().getContentResolver().notifyChange(this.PT_MONITOR_RESPONSE_URI, null);
                        getContext().getContentResolver().notifyChange(uri, null);
                        return Uri.parse(sb.toString());
                    }
                } catch(Exception e){

                    e.printStackTrace();
                }
                return null;

            case PatientEntityContentProvider.PT_IMMUNIZATION:
                rowID = db.insert("pt_immunization", "", values);
                if(rowID > 0){
                    sb.append(this.IMMUNIZATION_CONTENT_URI).append("/").append(rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse(sb.toString());
                }
                return null;

            case PatientEntityContentProvider.ALERT_LIST:
                try {
                    rowID = db.insert("chat_messages_patient", "", values);
                    if(rowID > 0){
                        sb.append(this.ALERT_LIST_URI).append("/").append(rowID);
                        // A new chat message notifies four URIs: its own, pt_visit, patient and
                        // doctor_list_display.
                        getContext().getContentResolver().notifyChange(uri, null);
                        getContext().getContentResolver().notifyChange(this.PT_VISIT_CONTENT_URI, null);
                        getContext().getContentResolver().notifyChange(this.PATIENT_CONTENT_URI, null);
                        getContext().getContentResolver().notifyChange(this.DOCTOR_LIST_DISPLAY_URI, null);
                        return Uri.parse(sb.toString());
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                return null;

            case PatientEntityContentProvider.DIET_COMBO:
                rowID = db.insert("diet_combo", "", values);
                if(rowID > 0){
                    sb.append(this.DIET_PLAN_URI).append("/").append(rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse(sb.toString());
                }
                return null;

            case PatientEntityContentProvider.PATIENT_TAKEN_MEAL:
                rowID = db.insert("patient_taken_meal", "", values);
                if(rowID > 0){
                    sb.append(this.PATIENT_TAKEN_MEAL_URI).append("/").append(rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
                    // Meal inserts also notify the pt_health_monitoring URI.
                    getContext().getContentResolver().notifyChange(this.PT_MONITOR_RESPONSE_URI, null);
                    return Uri.parse(sb.toString());
                }
                return null;

            case PatientEntityContentProvider.KN_QUESTIONNAIRE:
                rowID = db.insert("kn_questionnaire", "", values);
                if(rowID > 0){
                    sb.append(this.KN_QUESTIONNAIRE_CONTENT_URI).append("/").append(rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse(sb.toString());
                }
                return null;
            case PatientEntityContentProvider.KN_COMPLAINT:
                rowID = db.insert("kn_complaint", "", values);
                if(rowID > 0){
                    sb.append(this.KN_COMPLAINT_CONTENT_URI).append("/").append(rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse(sb.toString());
                }
                return null;
            case PatientEntityContentProvider.KN_REFERRAL:
                rowID = db.insert("kn_referral", "", values);
                if(rowID > 0){
                    sb.append(this.KN_REFERRAL_CONTENT_URI).append("/").append(rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return Uri.parse(sb.toString());
                }
                return null;

            case DR_PT_SELFMONITOR_RESULT:
                rowID = db.insert("dr_pt_selfMonitor", "", values);
                if(rowID > 0){
                    sb.append(this.DR_PT_SELFMONITOR_URI).append("/").append(rowID);
                    getContext().getContentResolver().notifyChange(uri, null);
                    // dr_pt_selfMonitor is read by both the pt_health_monitoring join and the
                    // doctor_list join, so both URIs are notified.
                    getContext().getContentResolver().notifyChange(this.PT_MONITOR_RESPONSE_URI, null);
                    getContext().getContentResolver().notifyChange(this.DOCTOR_LIST_URI, null);
                    return Uri.parse(sb.toString());
                }
                return null;

            case PatientEntityContentProvider.PT_MONITOR_RESPONSE_RESULT:
                try {
                    rowID = db.insert("pt_health_monitoring", "", values);
                    if(rowID > 0){
                        sb.append(this.PT_MONITOR_RESPONSE_URI).append("/").append(rowID);
                        getContext().getContentResolver().notifyChange(uri, null);
                        // Health monitoring responses also notify the patient URI.
                        getContext().getContentResolver().notifyChange(this.PATIENT_CONTENT_URI, null);
                        return Uri.parse(sb.toString());
                    }
                } catch(Exception e){
                    e.printStackTrace();
                }
                return null;
                // Unmatched paths, and matched codes with no insert case, return null without
                // touching the database.
                default:
                    break;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs){
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs){
        int count =0;
        // Fetches a writable database from the helper on each call rather than using the db field.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Item and collection codes share a branch and pass selection and selectionArgs through
        // unchanged. The id segment of an item URI is not added to the filter, so the caller's
        // selection alone picks the rows.
        switch(uriMatcher.match(uri)) {
            case PATIENT_LAB_REPORT:
            case PATIENT_LAB_REPORT_ID:
                count = db.update("patient_lab_result",
                        values,
                        selection,
                        selectionArgs);
                // Lab report edits notify the pt_visit collection whether or not any row changed.
                getContext().getContentResolver().notifyChange(PT_VISIT_CONTENT_URI, null);
                break;
            case PT_IMMUNIZATION:
            case PT_IMMUNIZATION_ID:
                count = db.update("pt_immunization",
                        values,
                        selection,
                        selectionArgs);
                break;
            case SELF_MONITORING:
            case SELF_MONITORING_ID:
                count = db.update("pt_monitor_response",
                        values,
                        selection,
                        selectionArgs);
                break;

            case PATIENT:
            case PATIENT_ID:
                count = db.update("patient",
                        values,
                        selection,
                        selectionArgs);
                break;
            case PT_VISIT:
            case PT_VISIT_ID:
                count = db.update("pt_visit",
                        values,
                        selection,
                        selectionArgs);
                // Visit edits notify pt_health_monitoring and patient, the same URIs insert
                // notifies for new visits.
                getContext().getContentResolver().notifyChange(PT_MONITOR_RESPONSE_URI, null);
                getContext().getContentResolver().notifyChange(PATIENT_CONTENT_URI, null);
                break;
            case DOCTOR_LIST_AGAINST_PT_VISIT:
            case DOCTOR_LIST_AGAINST_PT_VISIT_ID:
                count = db.update("doctor_clinic_map",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DOCTOR_LIST:
                count = db.update("patient_on_radar_entity",
                        values,
                        selection,
                        selectionArgs);
                // Radar edits notify pt_health_monitoring on every call.
                getContext().getContentResolver().notifyChange(PT_MONITOR_RESPONSE_URI, null);
                break;
            case ALERT_LIST:
                count = db.update("chat_messages_patient",
                        values,
                        selection,
                        selectionArgs);
                // The extra notifications fire only when at least one row changed; a zero count
                // still notifies the request URI at the end.
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(PATIENT_CONTENT_URI, null);
                    getContext().getContentResolver().notifyChange(DOCTOR_LIST_DISPLAY_URI, null);
                }
                break;
            case PATIENT_TAKEN_MEAL:
                count = db.update("patient_taken_meal",
                        values,
                        selection,
                        selectionArgs);
                // Meal edits notify pt_health_monitoring on every call.
                getContext().getContentResolver().notifyChange(PT_MONITOR_RESPONSE_URI, null);
                break;
            case KN_QUESTIONNAIRE:
            case KN_QUESTIONNAIRE_ID:
                count = db.update("kn_questionnaire",
                        values,
                        selection,
                        selectionArgs);
                break;
            case KN_COMPLAINT:
            case KN_COMPLAINT_ID:
                count = db.update("kn_complaint",
                        values,
                        selection,
                        selectionArgs);
                break;
            case KN_REFERRAL:
            case KN_REFERRAL_ID:
                count = db.update("kn_referral",
                        values,
                        selection,
                        selectionArgs);
                break;
            case DR_PT_SELFMONITOR_RESULT:
                count = db.update("dr_pt_selfMonitor",
                        values,
                        selection,
                        selectionArgs);
                // dr_pt_selfMonitor edits notify pt_health_monitoring on every call.
                getContext().getContentResolver().notifyChange(PT_MONITOR_RESPONSE_URI, null);
                break;

            case PT_MONITOR_RESPONSE_RESULT:
                count = db.update("pt_health_monitoring",
                        values,
                        selection,
                        selectionArgs);
                break;
            case PT_APPOINTMET_RESULT:
                count = db.update("appointment",
                        values,
                        selection,
                        selectionArgs);
                // Appointment edits notify the patient URI only when a row changed.
                if (count > 0) {
                    getContext().getContentResolver().notifyChange(PATIENT_CONTENT_URI, null);
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: "+uri);
        }
        // Runs for every handled code, even when count is 0, after any related notifications
        // above.
        getContext().getContentResolver().notifyChange(uri, null);
        // Number of rows SQLiteDatabase.update reported as changed.
        return count;
    }
}
