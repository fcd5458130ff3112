package com.torvovel.esharapp.utils;

import java.util.Date;

/**
 * Process-wide values shared by the screens, services and the database helper: the file name of
 * the local database and the details of the person and patient currently selected.
 */
public class GlobalConfig {

    /** File name of the local SQLite database opened by DbHelper. */
    public static String DBNAME = "torvovelEshar.db";

    /** Chat domain sent with chat requests. */
    public static String CHAT_SERVER_SHORT = "torvovel";

    /** FCM registration token of this device. */
    public static String TOKEN_ID;

    public static Integer currentPatientID = 0;
    public static int torvovelID;
    public static String patientName;
    public static int patientSqlLiteID;
    public static int ptCaseID;
    public static Date patientDOB;
    public static String pateintAge;
    public static String patientSex;

    /** Payment state of the HealthRADAR doctor open in the chat screen (1 = paid). */
    public static int isPaymentDone;

    public static boolean ISLOGIN_ACTIVITY;

    public static String currentchatUserName;
    public static String loggedInPersonUsername;
    public static String loggedInPersonPassword;
    public static int currentDoctorId;
    public static String currentDoctorName;

    /** Video SDK handle; null while no video session is set up. */
    public static Object mZoomSDK;

    /** The video/incoming-call screen that is open, null when none. */
    public static Object sessionHelperListener;

    public static String Offline_Rx_Pad_Xml;
    public static String Offline_Doc_Imp_Xml;
    public static String Offline_Vital_Xml;
    public static String VISITED_ON_TO_FETCH_VISIT_SUMMARY;
}
