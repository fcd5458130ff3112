/*
 * Holds the shared string keys, labels, tab indexes and two date formatters that the appointment
 * screens use, plus one helper that shows a dismissible alert with a single OK button. The
 * constants carry no state of their own. The helper builds, shows and then restyles its dialog in
 * that order, because the message view is looked up only after the dialog is shown.
 */
package com.torvovel.esharapp.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class AppointmentConstantDef {

    public static final String APPT_END_RANGE = "appt_end_range";
    public static final String APPT_START_RANGE = "appt_start_range";
    public static final String APPOINTMENT_MODULE_DRAG_DROP_GCM_CALL = "appointmentModuleDragDrop";
    /**
     * The pattern gives a four-digit year, a two-digit month and a two-digit day joined by
     * hyphens; the sync formatter below gives a two-digit day, a short month name and a four-digit
     * year. Neither is given a locale, so the month name follows the device's default locale.
     */
    public static final SimpleDateFormat formatter 		 	 = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat appt_sync_formatter 	 = new SimpleDateFormat("dd-MMM-yyyy");
    public static final String APPT_FILTER_FLAG 		 	 = "apptFilterFlag";
    public static final String APPT_DATE_FILTER 		 	 = "apptDateFilter";

    public static final String CLINIC       = "Clinic";
    public static final String DR           = "Dr";

    public static final String KEY_APPT_PAST_START_DATE_UTC   			= "appt_past_start_date_utc";
    public static final String KEY_APPT_PAST_END_DATE_UTC   			= "appt_past_end_date_utc";
    public static final String KEY_APPT_FUTURE_START_DATE_UTC 	    	= "appt_future_start_date_utc";
    public static final String KEY_APPT_FUTURE_END_DATE_UTC 	    	= "appt_future_end_date_utc";

    public static final String C_ID   				= "cid";
    public static final String D_ID   				= "did";
    public static final String REG_ID 				= "regId";
    public static final String ORG_ID 				= "orgId";
    public static final String SOURCE 				= "_source";
    public static final String FUTURE_APPT_FLAG 	= "future";
    public static final String PAST_APPT_FLAG 		= "past";
    public static final String DOCTOR_ROLE_NAME 	= "doctor";
    public static final String LOADING_DOCTOR_STRING = "Loading....please wait";
    public static final String REQUESTED_APPT_COUNT = "requested_appt_count";
    public static final String REQUESTED_PHYSIO_LIST = "requestedPhysioList";
    public static final String NO_RESULT_FOUND_STRING = "No result found";
    public static final String KEY_DEFAULT_START_TIME_RANGE = "default_start_time_range";
    public static final String ALL_APPT  	= "All";

    /**
     * The Today's tab sits at index 0 and the All tab at index 1; anything that maps a tab
     * position to a list relies on this order.
     */
    public static final int TODAYS_APPT_TAB_INDEX     = 0;
    public static final String TODAYS_APPT 			  = "Today's";

    public static final int ALL_APPT_TAB_INDEX        = 1;

    public static final String DEFAULT_APPOINTMENT_LIST = "defaultApptList";
    public static final String TODAYS_APPOINTMENT_LIST  = "todaysApptList";
    public static final String ALL_APPT_LIST_PARAMETER  = "allAppointmentList";
    public static final String TODAYS_APPT_LIST_PARAMETER  = "todaysAppointmentList";
    public static final String SEARCH_CHARACTER_LIMIT 	   = "Search with minimum 4 characters";
    public static final String IS_MAPPED_IN_CHAT_LIST 	   = "isMappedInChatList";
    public static final String IS_APPT_LIST_SCROLL    	   = "isApptListScroll";
    public static final String PHSYIO_SEARCH_STRING        = "physioSearchString";
    public static final String CITY_NAME          		   = "city_name";
    public static final String STATE_NAME          		   = "state_name";
    public static final String COUNTRY_NAME        		   = "country_name";
    public static final String SEARCH_BY_CLINIC_STRING     = "serahcDoctorByClinicName";

    /**
     * STR1 and STR2 go around a doctor name, which ends up in single quotes; STR3 starts and ends
     * with a space so it can be joined onto other text without adding spaces.
     */
    public static final String ADD_DOCTOR_FOR_APPOINTMENT_STR1          = "Do you want to add '";
    public static final String ADD_DOCTOR_FOR_APPOINTMENT_STR2          = "' to Appointment list?";
    public static final String ADD_DOCTOR_FOR_APPOINTMENT_STR3          = " You are booking an appointment in a different city ";


    /*
     * Default functionality to show alert on selection of past appointments
     *
     * */
    public static final void showAlertForPastAppts(String msg,Context ctx) {

        // The message is whatever the caller passes, and the dialog is bound to the given context,
        // which must be able to host a dialog.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx);
        builder1.setMessage(msg);
        // Being cancelable lets the back button or a tap outside close the alert as well as the OK
        // button.
        builder1.setCancelable(true);
        builder1.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // OK only closes the dialog; no other action runs.
                    dialog.cancel();
                }
            });

        AlertDialog alert11 = builder1.create();
        alert11.show();

        // The message view is looked up after show because the dialog builds its content view only
        // when shown, so an earlier lookup would find nothing.
        TextView messageText = (TextView) alert11.findViewById(android.R.id.message);
        // A plain float size is read in scaled pixels, so the message follows the user's font
        // scale.
        messageText.setTextSize(14);
    }
}
