/*
 * Holds two static helpers: a stream copier and a routine that records a patient as the signed-in
 * user. The second helper writes the patient's profile fields to stored preferences and puts a
 * default person image on the application object. It then marks the session as logged in, verified
 * and registered, and stores the patient's identifiers in the session and in static config fields.
 * Selecting the patient is its last step. The context passed in must be the GlobalClass instance,
 * because it is cast to that type.
 */
package com.torvovel.esharapp.customComponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only the len bytes actually read.
	 * Any failure, checked or unchecked, is rethrown as a RuntimeException. Neither stream is
	 * closed or flushed here, so the caller still owns both.
	 */
	public static void CopyStream(final InputStream is, final OutputStream os) {
		try {
			final byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer, 0, 1024)) != -1)
				os.write(buffer, 0, len);
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
		return;
	}

    /**
     * Preference keys are fixed strings starting with profilePt, and numeric identifiers are
     * turned into text with String.valueOf before they are stored.
     */
    public static void setPreferenceDataForPatient(PatientEntity patientEntity,Context context,SessionManager sessionManager) {
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtName", patientEntity.getFirstName());
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtId", String.valueOf(patientEntity.getPatientID()));
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtCardNumber", String.valueOf(patientEntity.getTorvovelID()));
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtCellPhone", String.valueOf(patientEntity.getMobileNo1()));
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtEmail", patientEntity.getEmailID());
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtAddress", patientEntity.getAddressLine1());
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtSex", patientEntity.getGender());
        // The birth date is written to preferences only when non-empty, so a blank value leaves
        // any earlier stored birth date in place; the session write below stores it in either
        // case.
        if(!TextUtils.isEmpty(patientEntity.getDateofBirth()))
        {
            CommanStoredPreferences.setSentenceStringPref(context, "profilePtDob", patientEntity.getDateofBirth());
        }
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtAge", patientEntity.getAge());
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtCityName",patientEntity.getCity());
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtStateName",patientEntity.getState());
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtCountryName",patientEntity.getCountry());
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtFather", patientEntity.getFatherName());
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtOtherIdDetails", patientEntity.getOtherIDDetails());
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtEmergencyContactName", patientEntity.getEmergencyContactName());
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtEmergencyContactPrimaryPhone", patientEntity.getEmergencyContact());
        // Payment responsibility and home phone are always reset to empty strings rather than
        // taken from the entity.
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtPaymentResponsibility", "");
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtHomePhone", "");
        CommanStoredPreferences.setSentenceStringPref(context, "profilePtOtherIdlabel", patientEntity.getOtherIdLabel());
        CommanStoredPreferences.setSentenceIntPref(context, "primary_login",patientEntity.getPrimaryLogin());

        // The person drawable is encoded as PNG, which is lossless, so the quality argument 100
        // has no effect. It is then decoded again into a new Bitmap before being stored as the
        // patient image.
        Bitmap bitmapOrg = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.person);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, bao);
        byte[] ba1 = bao.toByteArray();
        ((GlobalClass) context).setPtImage(BitmapFactory.decodeByteArray(ba1, 0, ba1.length));
        // Each of the three flags is stored as 1, which marks the user as logged in, verified and
        // registered in one step.
        sessionManager.createLoginSession("IsLoggedIn", 1);
        sessionManager.createVerifictaionSession("IsVerified", 1);
        sessionManager.createRegistrationSession("IsRegistered", 1);
        sessionManager.getPtNameSession("PtName", patientEntity.getFirstName());
        sessionManager.getPtTorvovelIdSession("PtTorvovelID", String.valueOf(patientEntity.getTorvovelID()));
        sessionManager.getPtIdSession("PtID", String.valueOf(patientEntity.getPatientID()));
        sessionManager.getPtSexSession("PtSex", patientEntity.getGender());
        sessionManager.getPtDobSession("PtDob", patientEntity.getDateofBirth());
        // The username is the Torvovel ID as text, the same value stored under PtTorvovelID.
        sessionManager.getPtUserName("username", String.valueOf(patientEntity.getTorvovelID()));
        sessionManager.getPtPasswrod("password", String.valueOf(patientEntity.getPassword()));
        // The same identity is also kept in static GlobalConfig fields, which last for the life of
        // the process.
        GlobalConfig.loggedInPersonUsername=String.valueOf(patientEntity.getTorvovelID());
        GlobalConfig.loggedInPersonPassword=String.valueOf(patientEntity.getPassword());
        GlobalConfig.patientName=patientEntity.getFirstName();
        GlobalConfig.torvovelID=patientEntity.getTorvovelID();
        GlobalConfig.currentPatientID=patientEntity.getPatientID();
        // Selecting the patient comes last, after the preferences, image, session and config
        // already hold this patient.
        PatientEntity.setSelectedPatient(patientEntity.getPatientID(), 1,context);

    }
}
