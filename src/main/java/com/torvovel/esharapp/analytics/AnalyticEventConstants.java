/*
 * Holds the event names for the patient side of the app as string constants. Every field starts
 * with PT_, and each value is the field's own name spelled exactly alike, so a field name shows
 * the exact string it holds. Comments group the fields into sync, analytics and startup events,
 * and the class has no methods or state.
 */
package com.torvovel.esharapp.analytics;

/**
 * Each field is a compile-time constant, so Java copies its value into every class that reads it.
 * After a value changes, those classes must be recompiled to pick it up.
 */
public class AnalyticEventConstants {
    /* Patient Here All Event need to be added with Prefix PT_ */
    //Patient Sync Events
    public static final String PT_SETTING_ACCOUNT_EVENT = "PT_SETTING_ACCOUNT_EVENT";
    /**
     * TODAY and ALL give two distinct strings, so the two GOTIT events never merge under one key.
     */
    public static final String PT_TODAY_APPOINTMENT_GOTIT_EVENT= "PT_TODAY_APPOINTMENT_GOTIT_EVENT";
    public static final String PT_ALL_APPOINTMENT_GOTIT_EVENT= "PT_ALL_APPOINTMENT_GOTIT_EVENT";
    public static final String PT_CHAT_DOCTOR_SELECTION_EVENT= "PT_CHAT_DOCTOR_SELECTION_EVENT";
    /**
     * The value and the name match letter for letter here too, so an edit to either should be
     * mirrored in the other to keep the name-equals-value rule.
     */
    public static final String PT_SETTING_PATIENT_POFILE_EVENT= "PT_SETTING_PATIENT_POFILE_EVENT";
    /**
     * These three REQUEST_APPOINTMENT constants share one prefix and differ only in the last
     * words, DATE_SELECTION, TIME_SELECTION or CANCEL, which keeps them distinct keys.
     */
    public static final String PT_REQUEST_APPOINTMENT_DATE_SELECTION_EVENT= "PT_REQUEST_APPOINTMENT_DATE_SELECTION_EVENT";
    public static final String PT_REQUEST_APPOINTMENT_TIME_SELECTION_EVENT= "PT_REQUEST_APPOINTMENT_TIME_SELECTION_EVENT";
    public static final String PT_REQUEST_APPOINTMENT_CANCEL_EVENT= "PT_REQUEST_APPOINTMENT_CANCEL_EVENT";
    /**
     * The NAVIGATION block runs through PT_NAVIGATION_SETTING_EVENT, with one constant per
     * destination, and every one follows the pattern PT_NAVIGATION_<name>_EVENT.
     */
    public static final String PT_NAVIGATION_APPOINTMENT_EVENT= "PT_NAVIGATION_APPOINTMENT_EVENT";
    public static final String PT_NAVIGATION_APP_LOCK_EVENT= "PT_NAVIGATION_APP_LOCK_EVENT";
    public static final String PT_NAVIGATION_MESSAGES_EVENT= "PT_NAVIGATION_MESSAGES_EVENT";
    public static final String PT_NAVIGATION_MULTIMEDIA_EVENT= "PT_NAVIGATION_MULTIMEDIA_EVENT";
    public static final String PT_NAVIGATION_MY_RECORDS_EVENT= "PT_NAVIGATION_MY_RECORDS_EVENT";
    public static final String PT_NAVIGATION_PAYMENT_EVENT= "PT_NAVIGATION_PAYMENT_EVENT";
    public static final String PT_NAVIGATION_SELF_MONITORING_EVENT= "PT_NAVIGATION_SELF_MONITORING_EVENT";
    public static final String PT_NAVIGATION_SELF_UPLOAD_EVENT= "PT_NAVIGATION_SELF_UPLOAD_EVENT";
    public static final String PT_NAVIGATION_SETTING_EVENT= "PT_NAVIGATION_SETTING_EVENT";
    /**
     * PT_SETTING_ constants continue here after the navigation block; two more, for account and
     * patient profile, sit apart above.
     */
    public static final String PT_SETTING_CLINICAL_SETTING_EVENT= "PT_SETTING_CLINICAL_SETTING_EVENT";
    public static final String PT_SETTING_CONTACT_US_EVENT= "PT_SETTING_CONTACT_US_EVENT";
    public static final String PT_SETTING_HELP_EVENT= "PT_SETTING_HELP_EVENT";
    public static final String PT_SETTING_ABOUT_EVENT= "PT_SETTING_ABOUT_EVENT";
    public static final String PT_APP_DOWNLOAD_LAB_PDF_EVENT= "PT_APP_DOWNLOAD_LAB_PDF_EVENT";

    //Patient Analytics Events
    public static final String PT_MOBILE_NUMBER000_ENTRY_EVENT = "PT_MOBILE_NUMBER000_ENTRY_EVENT";
    /**
     * It differs from the constant above only by the digits 000 in its name and value, so the two
     * are distinct keys.
     */
    public static final String PT_MOBILE_NUMBER_ENTRY_EVENT = "PT_MOBILE_NUMBER_ENTRY_EVENT";
    public static final String PT_MOBILE_NUMBER_CONFIRMATION_ENTRY_EVENT = "PT_MOBILE_NUMBER_CONFIRMATION_ENTRY_EVENT";
    public static final String PT_PATIENT_NAME_ENTRY_EVENT = "PT_PATIENT_NAME_ENTRY_EVENT";
    public static final String PT_PATIENT_DOB_ENTRY_EVENT = "PT_PATIENT_DOB_ENTRY_EVENT";
    public static final String PT_PATIENT_EMAIL_ENTRY_EVENT = "PT_PATIENT_EMAIL_ENTRY_EVENT";
    public static final String PT_PATIENT_REGISTRATION_MOBILE_NUMBER_ENTRY_EVENT = "PT_PATIENT_REGISTRATION_MOBILE_NUMBER_ENTRY_EVENT";
    public static final String PT_PATIENT_REGISTRATION_CANCEL_EVENT = "PT_PATIENT_REGISTRATION_CANCEL_EVENT";
    public static final String PT_MOBILE_VERIFICATION_CANCEL_EVENT = "PT_MOBILE_VERIFICATION_CANCEL_EVENT";
    public static final String PT_SELF_MONITORING_MOVE_TO_GRAPH_EVENT = "PT_SELF_MONITORING_MOVE_TO_GRAPH_EVENT";
    public static final String PT_SELF_UPLOAD_CAMERA_EVENT = "PT_SELF_UPLOAD_CAMERA_EVENT";
    public static final String PT_SELF_UPLOAD_GALLERY_EVENT = "PT_SELF_UPLOAD_GALLERY_EVENT";
    public static final String PT_CHAT_PAYMENT_REQUEST_EVENT = "PT_CHAT_PAYMENT_REQUEST_EVENT";
    /**
     * PT_APP_LOCK_EVENT and its CANCEL and FORGOT siblings are three separate keys, and all three
     * differ from PT_NAVIGATION_APP_LOCK_EVENT in the sync group.
     */
    public static final String PT_APP_LOCK_CANCEL_EVENT = "PT_APP_LOCK_CANCEL_EVENT";
    public static final String PT_APP_LOCK_EVENT = "PT_APP_LOCK_EVENT";
    public static final String PT_APP_LOCK_FORGOT_EVENT = "PT_APP_LOCK_FORGOT_EVENT";
    /**
     * GALLERY and CAMERA each get a SAVE and a CANCEL constant, four keys in all, named
     * PT_SELF_UPLOAD_<source>_IMAGE_<action>_EVENT.
     */
    public static final String PT_SELF_UPLOAD_GALLERY_IMAGE_SAVE_EVENT = "PT_SELF_UPLOAD_GALLERY_IMAGE_SAVE_EVENT";
    public static final String PT_SELF_UPLOAD_GALLERY_IMAGE_CANCEL_EVENT = "PT_SELF_UPLOAD_GALLERY_IMAGE_CANCEL_EVENT";
    public static final String PT_SELF_UPLOAD_CAMERA_IMAGE_SAVE_EVENT = "PT_SELF_UPLOAD_CAMERA_IMAGE_SAVE_EVENT";
    public static final String PT_SELF_UPLOAD_CAMERA_IMAGE_CANCEL_EVENT = "PT_SELF_UPLOAD_CAMERA_IMAGE_CANCEL_EVENT";
    public static final String PT_SELF_MONITORING_DOCTOR_SELECTION_EVENT= "PT_SELF_MONITORING_DOCTOR_SELECTION_EVENT";
    public static final String PT_SELF_MONITORING_SAVE_EVENT= "PT_SELF_MONITORING_SAVE_EVENT";
    /**
     * It is kept apart from PT_SELF_MONITORING_SAVE_EVENT, so a save with data and a save without
     * it stay under different keys.
     */
    public static final String PT_SELF_MONITORING_SAVE_WITHOUT_DATA_EVENT= "PT_SELF_MONITORING_SAVE_WITHOUT_DATA_EVENT";
    public static final String PT_APP_GET_LAB_PDF_NAME_EVENT= "PT_APP_GET_LAB_PDF_NAME_EVENT";
    public static final String PT_APP_NOTIFICATION_VIBRATE_SETTING_EVENT= "PT_APP_NOTIFICATION_VIBRATE_SETTING_EVENT";
    public static final String PT_APP_NOTIFICATION_SOUND_SETTING_EVENT= "PT_APP_NOTIFICATION_SOUND_SETTING_EVENT";
    public static final String PT_APP_NOTIFICATION_SETTING_EVENT= "PT_APP_NOTIFICATION_SETTING_EVENT";
    public static final String PT_SEARCH_DOCTOR_DONE_EVENT= "PT_SEARCH_DOCTOR_DONE_EVENT";
    /**
     * Its prefix places it with the REQUEST_APPOINTMENT constants in the sync group, but it is
     * declared here among the analytics events.
     */
    public static final String PT_REQUEST_APPOINTMENT_PHYSIO_SELECTION_EVENT= "PT_REQUEST_APPOINTMENT_PHYSIO_SELECTION_EVENT";
    public static final String PT_SEARCH_PHYSIO_CANCEL_EVENT= "PT_SEARCH_PHYSIO_CANCEL_EVENT";
    public static final String PT_SEARCH_PHYSIO_EVENT= "PT_SEARCH_PHYSIO_EVENT";
    /**
     * There are three MULTIMEDIA keys, DOWNLOADED_IMAGE, PAGER_IMAGE_DOWNLOAD and IMAGE_DOWNLOAD,
     * and each is a distinct string.
     */
    public static final String PT_MULTIMEDIA_DOWNLOADED_IMAGE_EVENT= "PT_MULTIMEDIA_DOWNLOADED_IMAGE_EVENT";
    public static final String PT_MULTIMEDIA_PAGER_IMAGE_DOWNLOAD_EVENT= "PT_MULTIMEDIA_PAGER_IMAGE_DOWNLOAD_EVENT";
    public static final String PT_MULTIMEDIA_IMAGE_DOWNLOAD_EVENT= "PT_MULTIMEDIA_IMAGE_DOWNLOAD_EVENT";

    //PT Startup Events
    public static final String PT_STARTUP_CONTINUE_EVENT = "PT_STARTUP_CONTINUE_EVENT";
    /**
     * The startup keys use the PT_STARTUP_ prefix, except the disease and license ones, which drop
     * STARTUP but keep PT_.
     */
    public static final String PT_STARTUP_NEXT_EVENT = "PT_STARTUP_NEXT_EVENT";
    public static final String PT_STARTUP_SWIPE_RIGHT_TO_LEFT_EVENT = "PT_STARTUP_SWIPE_RIGHT_TO_LEFT_EVENT";
    public static final String PT_STARTUP_SWIPE_LEFT_TO_RIGHT_EVENT = "PT_STARTUP_SWIPE_LEFT_TO_RIGHT_EVENT";
    public static final String PT_DISEASE_SELECTION_EVENT = "PT_DISEASE_SELECTION_EVENT";
    /**
     * ACCEPT and DECLINE form a pair of keys that differ only in their first word after PT_.
     */
    public static final String PT_ACCEPT_LICENSE_AGREEMENT_EVENT = "PT_ACCEPT_LICENSE_AGREEMENT_EVENT";
    public static final String PT_DECLINE_LICENSE_AGREEMENT_EVENT = "PT_DECLINE_LICENSE_AGREEMENT_EVENT";
}
