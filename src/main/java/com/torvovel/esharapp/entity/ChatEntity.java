/*
 * Holds one doctor record as seen by a patient, with clinic, radar service, pricing, payment and
 * consultation fields, and maps rows of the local SQLite table patient_on_radar_entity into
 * instances. The static readers build SQL from the shared column-name constants, step a Cursor
 * from its first row to its last, and copy each column into a fresh instance through its setter.
 * getRadarDoctorList and getDoctorDetails run their own query and close the cursor, while
 * getDoctorList maps a cursor the caller supplies and leaves it open. The two string-parsing
 * constructors fill an instance from text values and fail on any unparseable number.
 */
package com.torvovel.esharapp.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvovel.esharapp.appointment.CouponModelClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serializable applies to every non-transient field here, so the nested radarServiceList of
 * further ChatEntity objects and the coupon list travel with the instance when it is serialized.
 */
public class ChatEntity implements Serializable {

    /**
     * Boxed, so it stays null until a setter or constructor assigns it; the readers fill it from
     * the doctor_id column, not from a separate row id.
     */
    private Integer id;
    private String name;
    private String address;
    private String specialityName;
    private String title;
    /**
     * Filled either by parsing the count string in the three-argument constructor or from the
     * COUNT column in the list readers.
     */
    private int count;
    private String dateTime;
    private int monitorStatus;
    /**
     * Raw bytes read from the doctor_image blob column, stored and returned as the same array
     * object.
     */
    private byte[] imageBmpFormat;
    private Integer clinicId;
    private Integer status;
    private String userName;
    private String userPassword;
    private Integer doctor_sql_lite_id;

    private Integer patientOnRadarServerId;
    private long requestedDateTime;
    private String requestedByUserName;
    private String approvedByUserName;
    private long approvedDateTime;
    private Integer doctorId;
    private Integer patientId;
    private String patientName;
    /**
     * Starts at 0 rather than null, so getMessagesOnServerStatus returns a number even on an
     * instance no reader has filled, unlike the other Integer fields.
     */
    private Integer messagesOnServerStatus = 0;

    private String mobile;
    private String email;
    private String cityName;
    private String stateName;
    private String gender;
    private String countryName;
    private String degree;
    private Integer radarActivationFlag;

    /**
     * Holds nested instances, one per package, and is filled by the full constructor through a
     * cast from its List argument.
     */
    private ArrayList<ChatEntity>  radarServiceList;
    /**
     * Defaults to 0 so unboxing the getter result cannot hit null before a reader sets it from
     * payment_done.
     */
    private Integer paymentDone = 0;

    /**
     * These strings are column names used both inside the SQL text and in getColumnIndex lookups,
     * so a query and its row mapping must use the same constant or the lookup returns -1.
     */
    public static String DOCTOR_ID = "doctor_id";
    public static String DOCTOR_NAME = "name";
    public static String DOCTOR_ADDRESS = "address";
    public static String CLINIC_ID = "clinic_id";

    public static String PATIENT_ID = "patient_id";
    public static String PATIENT_NAME = "patient_name";
    public static String DOCTOR_USERNAME = "username";
    public static String DOCTOR_PASSWORD = "password";
    public static String PATIENT_ON_RADAR_SQL_SERVER_ID = "patient_on_radar_sqlserver_id";
    public static String MESSAGE_ON_SERVER_ID = "messages_onserver_status";
    public static String COUNT = "count";
    public static String REQUESTED_BY_USER_NAME = "requested_by_user_name";

    /**
     * Read only by getDoctorList, so any cursor passed there must carry a doctor_country column.
     */
    public static final String KEY_DOCTOR_COUNTRY = "doctor_country";
    public static String REQUESTED_DATE_TIME_UTC = "requested_date_time_utc";
    public static String APPROVED_DATE_TIME_UTC = "approved_date_time_utc";
    public static String SERVICE_PRICE = "service_price";
    public static String DURATION = "duration";
    public static String EVM_SERVICE_ID = "evm_service_id";
    public static String EB_SERVICE_TARRIF_ID = "eb_service_tariff_id";
    public static String STATUS = "status";
    public static String RADAR_CLINIC_NAME = "radarClinicName";
    public static String RADAR_CLINIC_ORG_NAME = "radarClinicOrgName";
    public static String DOCTOR_SPECIALITY_NAME = "speciality_name";
    public static String DOCTOR_IMAGE = "imageBmpFormat";
    public static String DISCLAIMER_STATUS = "disclaimer_status";

    public static String DOCTOR_DEGREE = "degree";
    public static String DOCTOR_MOBILE = "cellphone";

    /**
     * Filled only by getDoctorList; getRadarDoctorList instead filters out rows whose
     * hideDoctorStatus equals 1.
     */
    private int hideDoctorStatus;
    /**
     * Together with the next four fields, set by the full constructor by parsing its text
     * arguments, or by the readers from the matching columns.
     */
    private double service_price;
    private String service_name;
    private double duration;
    private int evm_service_id;
    private int eb_service_tariff_id;
    private String radarClinicName;
    private String radarClinicOrgName;
    private String currency;
    private String durationMode;
    private String jsonStringForRadar;

    private int disclaimerStatus;
    /**
     * This display text and radarServicePriceToDisplay are written only through their setters; no
     * shown reader fills them.
     */
    private String radarServiceDurationToDisplay;
    private String radarServicePriceToDisplay;
    /**
     * Kept as text: getDoctorList reads the integer column and converts it, so a stored 30 becomes
     * "30".
     */
    private String radarDuration;
    private String radarDurationMode;
    /**
     * Whole days, rounded up by getDoctorList from a fractional column value.
     */
    private int leftDays;

    private long payment_date;
    private long radarStartDateUtc;
    /**
     * Holds the radarEndDateUtc column's long value as decimal text, so 12345 is kept as "12345"
     * rather than as a formatted date.
     */
    private String radarEndDate;

    private long subscriptionEndDateTimeUTC;
    private String subscriptionEndDateTimeString;

    /**
     * Selection flag with no column in the shown queries; it starts false on every new instance.
     */
    private boolean selected;

    /**
     * Each of these three flags starts at 0; getDoctorList and getDoctorDetails overwrite the
     * first two from their columns when read.
     */
    private int remoteConsultationFlag=0;
    private int inPersonAppointment=0;
    private int remoteConsultationPayment=0;

    private String appointmentTime;

    /**
     * Payment strings default to empty text so their getters return "" instead of null until set;
     * orderId has no default and starts null.
     */
    private String follow_up="";
    private String transaction_id="";
    private String payment_id="";
    private String amount="";
    private String orderId;
    private List<CouponModelClass> couponModelClasses;

    /**
     * Used by each static reader, which then fills the fields one setter at a time; unset fields
     * keep their declared defaults.
     */
    public ChatEntity(){

    }

    /**
     * Parses count with Integer.parseInt, so "5" gives 5, while null, "" or "5a" throws
     * NumberFormatException before dateTime is assigned.
     */
    public ChatEntity(String userName, String count, String dateTime){
        this.userName = userName;
        this.count = Integer.parseInt(count);
        this.dateTime = dateTime;
    }
    /**
     * Builds a radar service entry from text values: ids and tariff fields parse as int, price and
     * duration as double, and any bad number aborts construction with an exception; the
     * serviceDuration argument is not stored.
     */
    public ChatEntity(String name, String address, String radarClinicOrgName,String radarClinicName, String specialityName, String title,
                      String id, String clinicId, String evm_service_id, String eb_service_tariff_id, String service_name,
                      String serviceDuration, String service_price, String currency, String duration, String durationMode,
                      List<ChatEntity> radarPackagesList) throws Exception{

        this.name = name;
        // Joins the two names with no separator, so "North" and "Clinic" give "NorthClinic"; a
        // null part becomes the text "null" under Java string concatenation.
        this.address = radarClinicOrgName + radarClinicName;
        this.radarClinicName = radarClinicName;
        this.radarClinicOrgName = radarClinicOrgName;
        this.specialityName = specialityName;
        this.title = title;
        // Integer.parseInt accepts only whole decimal text, so "12" works but "12.0" or null
        // throws NumberFormatException.
        this.id = Integer.parseInt(id);
        this.clinicId = Integer.parseInt(clinicId);
        // Every instance made by this constructor is marked active with 1, regardless of the
        // arguments.
        this.radarActivationFlag = 1;
        this.evm_service_id = Integer.parseInt(evm_service_id);
        this.eb_service_tariff_id = Integer.parseInt(eb_service_tariff_id);
        this.service_name = service_name;
        // Double.parseDouble turns "250.50" into 250.5; null throws NullPointerException and
        // non-numeric text throws NumberFormatException.
        this.service_price = Double.parseDouble(service_price);
        this.currency = currency;
        this.duration = Double.parseDouble(duration);
        this.durationMode = durationMode;
        // The cast succeeds only when the runtime list is an ArrayList or null; any other List
        // implementation throws ClassCastException here.
        this.radarServiceList =(ArrayList) radarPackagesList ;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSpecialityName() {
        return specialityName;
    }

    public void setSpecialityName(String specialityName) {
        this.specialityName = specialityName;
    }

    public int getMonitorStatus() {
        return monitorStatus;
    }

    public void setMonitorStatus(int monitorStatus) {
        this.monitorStatus = monitorStatus;
    }


    /**
     * Returns the stored array itself, so a caller that writes into it changes this instance's
     * image bytes.
     */
    public byte[] getImageBmpFormat() {
        return imageBmpFormat;
    }

    public void setImageBmpFormat(byte[] imageBmpFormat) {
        this.imageBmpFormat = imageBmpFormat;
    }

    public Integer getClinicId() {
        return clinicId;
    }

    public void setClinicId(Integer clinicId) {
        this.clinicId = clinicId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public Integer getPatientOnRadarServerId() {
        return patientOnRadarServerId;
    }

    public void setPatientOnRadarServerId(Integer patientOnRadarServerId) {
        this.patientOnRadarServerId = patientOnRadarServerId;
    }

    public long getRequestedDateTime() {
        return requestedDateTime;
    }

    public void setRequestedDateTime(long requestedDateTime) {
        this.requestedDateTime = requestedDateTime;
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

    public long getApprovedDateTime() {
        return approvedDateTime;
    }

    public void setApprovedDateTime(long approvedDateTime) {
        this.approvedDateTime = approvedDateTime;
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

    public Integer getDoctor_sql_lite_id() {
        return doctor_sql_lite_id;
    }

    public void setDoctor_sql_lite_id(Integer doctor_sql_lite_id) {
        this.doctor_sql_lite_id = doctor_sql_lite_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public Integer getRadarActivationFlag() {
        return radarActivationFlag;
    }

    public void setRadarActivationFlag(Integer radarActivationFlag) {
        this.radarActivationFlag = radarActivationFlag;
    }

    public ArrayList<ChatEntity> getRadarServiceList() {
        return radarServiceList;
    }

    /**
     * Stores the given list reference, so later changes to that list are visible through
     * getRadarServiceList.
     */
    public void setRadarServiceList(ArrayList<ChatEntity> radarServiceList) {
        this.radarServiceList = radarServiceList;
    }

    public int getEvm_service_id() {
        return evm_service_id;
    }

    public void setEvm_service_id(int evm_service_id) {
        this.evm_service_id = evm_service_id;
    }

    public int getEb_service_tariff_id() {
        return eb_service_tariff_id;
    }

    public void setEb_service_tariff_id(int eb_service_tariff_id) {
        this.eb_service_tariff_id = eb_service_tariff_id;
    }

    public double getService_price() {
        return service_price;
    }

    public void setService_price(double service_price) {
        this.service_price = service_price;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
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

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getDurationMode() {
        return durationMode;
    }

    public void setDurationMode(String durationMode) {
        this.durationMode = durationMode;
    }

    public int getHideDoctorStatus() {
        return hideDoctorStatus;
    }

    public void setHideDoctorStatus(int hideDoctorStatus) {
        this.hideDoctorStatus = hideDoctorStatus;
    }

    public Integer getMessagesOnServerStatus() {
        return messagesOnServerStatus;
    }

    public void setMessagesOnServerStatus(Integer messagesOnServerStatus) {
        this.messagesOnServerStatus = messagesOnServerStatus;
    }

    public Integer getPaymentDone() {
        return paymentDone;
    }

    public void setPaymentDone(Integer paymentDone) {
        this.paymentDone = paymentDone;
    }

    public long getSubscriptionEndDateTimeUTC() {
        return subscriptionEndDateTimeUTC;
    }
    public void setSubscriptionEndDateTimeUTC(long subscriptionEndDateTimeUTC) {
        this.subscriptionEndDateTimeUTC = subscriptionEndDateTimeUTC;
    }
    public String getSubscriptionEndDateTimeString() {
        return subscriptionEndDateTimeString;
    }

    public void setSubscriptionEndDateTimeString(String subscriptionEndDateTimeString) {
        this.subscriptionEndDateTimeString = subscriptionEndDateTimeString;
    }
    public String getRadarServiceDurationToDisplay() {
        return radarServiceDurationToDisplay;
    }

    public void setRadarServiceDurationToDisplay(String radarServiceDurationToDisplay) {
        this.radarServiceDurationToDisplay = radarServiceDurationToDisplay;
    }

    public String getRadarServicePriceToDisplay() {
        return radarServicePriceToDisplay;
    }

    public void setRadarServicePriceToDisplay(String radarServicePriceToDisplay) {
        this.radarServicePriceToDisplay = radarServicePriceToDisplay;
    }

    /**
     * Returns one instance per doctor_id linked to the given value, skipping doctor_id 1 and any
     * row whose hideDoctorStatus is 1; NULL hideDoctorStatus counts as not hidden, because a plain
     * != test on NULL would drop the row in SQL.
     */
    public static List<ChatEntity> getRadarDoctorList(String userName, SQLiteDatabase db){
        // Get Doctor's name, address, username, patient_id, patient_on_radar_sql_server_id,
        // messages_onserver_status, patient_name (on radar), requested_by_user_name, count, requested_date_time_utc,
        // approved_date_time_utc
        String query = "SELECT " +
                DOCTOR_ID+","+
                "doctor_name"+","+
                "doctor_address"+","+
                "doctor_username"+","+
                "doctor_password"+","+
                "doctor_cellphone"+","+
                "doctor_degree"+","+
                "doctor_speciality"+","+
                "doctor_image"+","+
                CLINIC_ID+","+
                PATIENT_ID+","+
                STATUS+","+
                PATIENT_NAME+","+
                PATIENT_ON_RADAR_SQL_SERVER_ID+","+
                MESSAGE_ON_SERVER_ID+","+
                REQUESTED_BY_USER_NAME+","+
                COUNT+","+
                REQUESTED_DATE_TIME_UTC+","+
                APPROVED_DATE_TIME_UTC+","+
                SERVICE_PRICE+","+
                DURATION+","+
                EB_SERVICE_TARRIF_ID+","+
                EVM_SERVICE_ID+","+
                RADAR_CLINIC_NAME+","+
                PATIENT_ON_RADAR_SQL_SERVER_ID+","+
                RADAR_CLINIC_ORG_NAME+","+
                DISCLAIMER_STATUS+","+
                "payment_done" +
                " from " + "patient_on_radar_entity" +
                " WHERE "+
                DOCTOR_ID+" != "+1 +" AND " +
                "(hideDoctorStatus != "+1+" OR hideDoctorStatus IS NULL)"+
                " AND " +
                PATIENT_ID+" = ?" +
                " group by "+DOCTOR_ID;

        // Stays empty when the query matches nothing, so callers get an empty list rather than
        // null.
        List<ChatEntity> resultDoctors = new ArrayList<>();
        // The userName argument is bound to the single ? placeholder, which the WHERE clause
        // compares against patient_id, so the value passed must be what that column stores.
        Cursor result = db.rawQuery(query, new String[]{String.valueOf(userName)});
        // moveToFirst returns false on an empty result, so the do-while body only runs when at
        // least one row exists.
        if (result.moveToFirst()) {
            do {
                // A new instance per row keeps each doctor separate in the list; reusing one
                // object would leave every entry pointing at the last row's values.
                ChatEntity resultDoctor = new ChatEntity();
                // Each lookup goes by column name, so the SELECT list above must name every column
                // read here or getColumnIndex returns -1 and the read fails.
                resultDoctor.setId(result.getInt(result.getColumnIndex(DOCTOR_ID)));
                resultDoctor.setName(result.getString(result.getColumnIndex("doctor_name")));
                resultDoctor.setAddress(result.getString(result.getColumnIndex("doctor_address")));
                resultDoctor.setUserName(result.getString(result.getColumnIndex("doctor_username")));
                resultDoctor.setUserPassword(result.getString(result.getColumnIndex("doctor_password")));
                resultDoctor.setMobile(result.getString(result.getColumnIndex("doctor_cellphone")));
                resultDoctor.setSpecialityName(result.getString(result.getColumnIndex("doctor_speciality")));
                resultDoctor.setDegree(result.getString(result.getColumnIndex("doctor_degree")));
                resultDoctor.setImageBmpFormat(result.getBlob(result.getColumnIndex("doctor_image")));
                resultDoctor.setClinicId(result.getInt(result.getColumnIndex(CLINIC_ID)));
                resultDoctor.setPatientId(result.getInt(result.getColumnIndex(PATIENT_ID)));
                resultDoctor.setStatus(result.getInt(result.getColumnIndex(STATUS)));
                resultDoctor.setPatientName(result.getString(result.getColumnIndex(PATIENT_NAME)));
                resultDoctor.setPatientOnRadarServerId(result.getInt(result.getColumnIndex(PATIENT_ON_RADAR_SQL_SERVER_ID)));
                resultDoctor.setMessagesOnServerStatus(result.getInt(result.getColumnIndex(MESSAGE_ON_SERVER_ID)));
                resultDoctor.setRequestedByUserName(result.getString(result.getColumnIndex(REQUESTED_BY_USER_NAME)));
                // Because of GROUP BY doctor_id, SQLite takes this and the other non-aggregated
                // columns from one row of each doctor's group, not a sum across rows.
                resultDoctor.setCount(result.getInt(result.getColumnIndex(COUNT)));
                resultDoctor.setRequestedDateTime(result.getLong(result.getColumnIndex(REQUESTED_DATE_TIME_UTC)));
                resultDoctor.setApprovedDateTime(result.getLong(result.getColumnIndex(APPROVED_DATE_TIME_UTC)));
                resultDoctor.setService_price(result.getDouble(result.getColumnIndex(SERVICE_PRICE)));
                resultDoctor.setDuration(result.getDouble(result.getColumnIndex(DURATION)));
                resultDoctor.setEb_service_tariff_id(result.getInt(result.getColumnIndex(EB_SERVICE_TARRIF_ID)));
                resultDoctor.setEvm_service_id(result.getInt(result.getColumnIndex(EVM_SERVICE_ID)));
                resultDoctor.setRadarClinicName(result.getString(result.getColumnIndex(RADAR_CLINIC_NAME)));
                resultDoctor.setRadarClinicOrgName(result.getString(result.getColumnIndex(RADAR_CLINIC_ORG_NAME)));
                resultDoctor.setDisclaimerStatus(result.getInt(result.getColumnIndex(DISCLAIMER_STATUS)));
                resultDoctor.setPaymentDone(result.getInt(result.getColumnIndex("payment_done")));

                resultDoctor.setPatientOnRadarServerId(result.getInt(result.getColumnIndex(PATIENT_ON_RADAR_SQL_SERVER_ID)));
                resultDoctors.add(resultDoctor);
            }while (result.moveToNext());
        }
        // Closed before returning since this method opened the cursor; the returned instances hold
        // copies of the values, not the cursor.
        result.close();
        return resultDoctors;
    }



    /**
     * Maps an already-run cursor into instances without closing it, so the caller owns and must
     * close the cursor, and its query must supply every column read below, including the country,
     * radar dates, leftDays and the consultation flags.
     */
    public static List<ChatEntity> getDoctorList(Cursor result){
        List<ChatEntity> resultDoctors = new ArrayList<>();
        // An empty cursor gives an empty list; the loop always starts from the first row whatever
        // the cursor position was on entry.
        if (result.moveToFirst()) {
            do {
                ChatEntity resultDoctor = new ChatEntity();
                resultDoctor.setId(result.getInt(result.getColumnIndex(DOCTOR_ID)));
                resultDoctor.setName(result.getString(result.getColumnIndex("doctor_name")));
                resultDoctor.setAddress(result.getString(result.getColumnIndex("doctor_address")));
                resultDoctor.setMobile(result.getString(result.getColumnIndex("doctor_cellphone")));
                resultDoctor.setSpecialityName(result.getString(result.getColumnIndex("doctor_speciality")));
                resultDoctor.setDegree(result.getString(result.getColumnIndex("doctor_degree")));
                resultDoctor.setImageBmpFormat(result.getBlob(result.getColumnIndex("doctor_image")));
                resultDoctor.setClinicId(result.getInt(result.getColumnIndex(CLINIC_ID)));
                resultDoctor.setPatientId(result.getInt(result.getColumnIndex(PATIENT_ID)));
                resultDoctor.setStatus(result.getInt(result.getColumnIndex(STATUS)));
                // Only this reader copies hideDoctorStatus, letting callers decide on hidden
                // doctors themselves instead of filtering in SQL.
                resultDoctor.setHideDoctorStatus(result.getInt(result.getColumnIndex("hideDoctorStatus")));
                resultDoctor.setPatientOnRadarServerId(
                        result.getInt(result.getColumnIndex(PATIENT_ON_RADAR_SQL_SERVER_ID)));
                resultDoctor.setMessagesOnServerStatus(
                        result.getInt(result.getColumnIndex(MESSAGE_ON_SERVER_ID)));
                resultDoctor.setCount(result.getInt(result.getColumnIndex(COUNT)));
                resultDoctor.setDuration(result.getDouble(result.getColumnIndex(DURATION)));
                resultDoctor.setRadarClinicName(result.getString(result.getColumnIndex(RADAR_CLINIC_NAME)));
                resultDoctor.setRadarClinicOrgName(result.getString(result.getColumnIndex(RADAR_CLINIC_ORG_NAME)));
                resultDoctor.setPaymentDone(result.getInt(result.getColumnIndex("payment_done")));
                resultDoctor.setCountryName(result.getString(result.getColumnIndex(KEY_DOCTOR_COUNTRY)));
                // The integer column is turned into text, so a stored 15 is kept as "15" in
                // radarDuration.
                resultDoctor.setRadarDuration(String.valueOf(result.getInt(result.getColumnIndex("radarDuration"))));
                resultDoctor.setRadarDurationMode(result.getString(result.getColumnIndex("radarDurationMode")));
                resultDoctor.setPayment_date(result.getLong(result.getColumnIndex("payment_date_utc")));
                resultDoctor.setRadarStartDateUtc(result.getLong(result.getColumnIndex("radarStartDateUtc")));
                // Stored as decimal text of the long column, so callers must parse it back to a
                // number before comparing dates.
                resultDoctor.setRadarEndDate(String.valueOf(result.getLong(result.getColumnIndex("radarEndDateUtc"))));
                resultDoctor.setInPersonAppointment(result.getInt(result.getColumnIndex("inPersonAppointment")));
                // Read into a local first and then copied into the instance; the value is not used
                // anywhere else in the loop.
                int remoteConsultationFlag = result.getInt(result.getColumnIndex("remoteConsultationFlag"));
                resultDoctor.setRemoteConsultationFlag(remoteConsultationFlag);

                resultDoctor.setCityName(result.getString(result.getColumnIndex("doctor_city")));
                // Math.ceil rounds any fraction up, so 2.3 becomes 3 and 2.0 stays 2, while -0.5
                // becomes 0 after the int cast.
                resultDoctor.setLeftDays((int) Math.ceil(result.getDouble(result.getColumnIndex("leftDays"))));
                resultDoctors.add(resultDoctor);
            }while (result.moveToNext());
        }
        // The cursor is left open and positioned after its last row.
        return resultDoctors;
    }
    public int getDisclaimerStatus() {
        return disclaimerStatus;
    }

    public void setDisclaimerStatus(int disclaimerStatus) {
        this.disclaimerStatus = disclaimerStatus;
    }

    /**
     * Returns the first row matching doctor_id, or a blank instance with null id when none
     * matches, so callers should check getId before trusting the other fields.
     */
    public static ChatEntity getDoctorDetails(String doctor_id, SQLiteDatabase db){

        String query = "SELECT pre."+ChatEntity.DOCTOR_ID+
                ", pre."+"doctor_name"+
                ", pre."+"doctor_address"+
                ", pre."+"doctor_speciality"+
                ", pre."+"doctor_image"+
                ", pre."+DISCLAIMER_STATUS+
                ", pre."+CLINIC_ID+
                ", pre."+STATUS+
                ", pre."+PATIENT_ON_RADAR_SQL_SERVER_ID+
                ", pre."+"remoteConsultationFlag"+
                ", pre."+"inPersonAppointment" +
                " from "+
                "patient_on_radar_entity"+" pre"+
                " where pre."+
                ChatEntity.DOCTOR_ID+" = ?";

        // The doctor_id text is passed as a bound argument rather than joined into the SQL, so
        // quotes in it cannot change the query.
        Cursor result = db.rawQuery(query, new String[]{String.valueOf(doctor_id)});
        // The return value is ignored; the getCount test below decides whether any row is read.
        result.moveToFirst();

        // Created before the row check so the method always returns an instance, never null.
        ChatEntity doctorTemp = new ChatEntity();
        // Local copies start at 0, matching the field defaults, and change only when the column is
        // present.
        int remoteConsultationFlag = 0;
        int inPersonAppointment = 0;


        // Older tables may lack these columns
        List<String> columns = Arrays.asList(result.getColumnNames());

        // Only the first row is read, so if several rows share the doctor_id the rest are ignored.
        if (result.getCount() > 0) {
            doctorTemp.setId(result.getInt(result.getColumnIndex(DOCTOR_ID)));
            doctorTemp.setName(result.getString(result.getColumnIndex("doctor_name")));
            doctorTemp.setAddress(result.getString(result.getColumnIndex("doctor_address")));
            doctorTemp.setSpecialityName(result.getString(result.getColumnIndex("doctor_speciality") ));
            doctorTemp.setImageBmpFormat(result.getBlob(result.getColumnIndex("doctor_image")));
            doctorTemp.setDisclaimerStatus(result.getInt(result.getColumnIndex(DISCLAIMER_STATUS)));
            doctorTemp.setClinicId(result.getInt(result.getColumnIndex(CLINIC_ID)));
            doctorTemp.setStatus(result.getInt(result.getColumnIndex(STATUS)));
            doctorTemp.setPatientOnRadarServerId(result.getInt(result.getColumnIndex(PATIENT_ON_RADAR_SQL_SERVER_ID)));
            // Reads the flag only when the cursor lists that column name; otherwise the instance
            // keeps its default of 0.
            if (columns.contains("inPersonAppointment")){
                inPersonAppointment = result.getInt(result.getColumnIndex("inPersonAppointment"));
                doctorTemp.setInPersonAppointment(inPersonAppointment);
            }

            // Same presence check for the remote flag, so a cursor without the column leaves
            // remoteConsultationFlag at 0.
            if (columns.contains("remoteConsultationFlag")){
                remoteConsultationFlag = result.getInt(result.getColumnIndex("remoteConsultationFlag"));
                doctorTemp.setRemoteConsultationFlag(remoteConsultationFlag);
            }
        }
        // Closed in both the empty and the filled case, since the method owns the cursor it
        // opened.
        result.close();
        return doctorTemp;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getRadarDuration() {
        return radarDuration;
    }

    public void setRadarDuration(String radarDuration) {
        this.radarDuration = radarDuration;
    }

    public String getRadarDurationMode() {
        return radarDurationMode;
    }

    public void setRadarDurationMode(String radarDurationMode) {
        this.radarDurationMode = radarDurationMode;
    }

    public String getRadarEndDate() {
        return radarEndDate;
    }

    public void setRadarEndDate(String radarEndDate) {
        this.radarEndDate = radarEndDate;
    }

    public long getPayment_date() {
        return payment_date;
    }

    public void setPayment_date(long payment_date) {
        this.payment_date = payment_date;
    }

    public long getRadarStartDateUtc() {
        return radarStartDateUtc;
    }

    public void setRadarStartDateUtc(long radarStartDateUtc) {
        this.radarStartDateUtc = radarStartDateUtc;
    }

    public String getJsonStringForRadar() {
        return jsonStringForRadar;
    }

    public void setJsonStringForRadar(String jsonStringForRadar) {
        this.jsonStringForRadar = jsonStringForRadar;
    }

    /**
     * Holds the rounded-up day count from getDoctorList, or 0 on instances no reader filled.
     */
    public int getLeftDays() {
        return leftDays;
    }

    public void setLeftDays(int leftDays) {
        this.leftDays = leftDays;
    }

    public int getRemoteConsultationFlag() {
        return remoteConsultationFlag;
    }

    public void setRemoteConsultationFlag(int remoteConsultationFlag) {
        this.remoteConsultationFlag = remoteConsultationFlag;
    }

    public int getInPersonAppointment() {
        return inPersonAppointment;
    }

    public void setInPersonAppointment(int inPersonAppointment) {
        this.inPersonAppointment = inPersonAppointment;
    }

    /**
     * No shown reader sets this value; it stays 0 unless set through its setter.
     */
    public int getRemoteConsultationPayment() {
        return remoteConsultationPayment;
    }

    public void setRemoteConsultationPayment(int remoteConsultationPayment) {
        this.remoteConsultationPayment = remoteConsultationPayment;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public String getFollow_up() {
        return follow_up;
    }

    public void setFollow_up(String follow_up) {
        this.follow_up = follow_up;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the stored list reference, or null when no list has been set, since the field has no
     * default.
     */
    public List<CouponModelClass> getCouponModelClasses() {
        return couponModelClasses;
    }

    public void setCouponModelClasses(List<CouponModelClass> couponModelClasses) {
        this.couponModelClasses = couponModelClasses;
    }
}
