/*
 * Keeps session flags and stored patient and doctor details in one SharedPreferences file, and
 * uses those flags to decide which screen the app opens. One Editor is created in the constructor
 * and shared by every writer, and each writer puts one value and commits it at once. The int flags
 * for registration, verification, mobile verification, login and the registration page are read by
 * checkLogin. checkLogin tests them in a fixed order and launches the first matching activity
 * through redirectToNewActivity. logoutUser rewrites three of these flags so that a later
 * checkLogin lands on the login screen.
 */
package com.torvovel.esharapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torvovel.esharapp.activity.LoadingScreenActivity;
import com.torvovel.esharapp.activity.LoginActivity;
import com.torvovel.esharapp.activity.MobileVerificationActivity;
import com.torvovel.esharapp.activity.PatientVerificationActivity;
import com.torvovel.esharapp.activity.StartUpAtLogin;

import java.util.HashMap;
import java.util.Objects;

/**
 * Wraps the single "torvovelEshar_pref" preferences file that holds session flags and the stored
 * patient and doctor details.
 */
public class SessionManager {
    /**
     * IS_ONE_RECORD_FLAG and IS_REGISTRATION_FLAG hold strings that are tested against "yes",
     * while IS_ETMO_FLAG holds a boolean. Writer and reader must use the same type for a key,
     * because SharedPreferences throws ClassCastException when a key is read with the wrong
     * getter.
     */
    public static final String IS_ONE_RECORD_FLAG = "isOneRecord";
    public static final String IS_REGISTRATION_FLAG = "isRegistrationFlag";
    public static final String IS_ETMO_FLAG = "isEtmoFlag";
    public static final String NEW_PATIENT_ID = "newPatientId";
    public static final String UPDATED_PATIENT_ID = "updatedPatientId";
    public static final String NEW_DOCTOR_ID = "newDoctorId";
    public static final String DOCTOR_NAME = "doctorName";
    /**
     * DOCTOR_USERNAME and PT_USERNAME are both "username", and DOCTOR_PASSWORD and PT_PASSWORD are
     * both "password". So getUserDetails and getLoginUserDetails return the same stored entries,
     * and a write through either constant replaces the value seen by the other.
     */
    public static final String DOCTOR_USERNAME = "username";
    public static final String DOCTOR_PASSWORD = "password";
    public static final String DOCTOR_ID = "doctorID";
    public static final String DOCTOR_SEX = "doctorSex";
    public static final String DOCTOR_ORG_NAME = "doctorOrgName";
    public static final String DOCTOR_ORGID = "doctorOrgId";
    public static final String DOCTOR_CELLPHONE = "doctorCellphone";
    public static final String DOCTOR_EMAIL = "doctorEmail";
    public static final String ACCEPT_LICENSE_AGREEMENT_FLAG = "acceptLicenseAgrrementflag";
    public static final String TEMPIMG = "tempImg";
    /**
     * IS_VERIFIED, IS_MOBILE_VERIFIED, IS_LOGIN, IS_REGISTERED and IS_REGISTRATION_PAGE are stored
     * as ints and compared with 0 and 1 in checkLogin. An absent key reads as 0.
     */
    public static final String IS_VERIFIED = "IsVerified";
    public static final String IS_MOBILE_VERIFIED = "IsMobileVerified";
    public static final String PT_DOB = "PtDob";
    public static final String PT_SEX = "PtSex";
    public static final String PT_NAME = "PtName";
    public static final String PT_EVOLKOID = "PtTorvovelID";
    public static final String PT_ID = "PtID";
    public static final String PT_PHONE = "PtPhone";
    public static final String PT_IMAGE = "PtImage";
    public static final String PT_LATEST_CASE_ID = "PtLatestCaseId";
    public static final String PT__LATEST_CASE_NAME = "PtLatestCaseName";
    public static final String PT_ROLE_ID = "PtRoleId";
    public static final String PT_USERNAME = "username";
    public static final String PT_PASSWORD = "password";
    public static final String PT_REGISTRATION_SOURCE = "registrationSource";
    // Shared preferences file name
    private static final String PREF_NAME = "torvovelEshar_pref";
    // All Shared Preferences Keys
    public static final String IS_LOGIN = "IsLoggedIn";
    public static final String IS_REGISTERED = "IsRegistered";
    public final static String IS_REGISTRATION_PAGE = "IsRegistrationPage";

    int PRIVATE_MODE = 0;
    /**
     * These two keys are instance fields rather than static ones, so they can only be reached
     * through a SessionManager object. getUserDetails includes the patient one.
     */
    public final String PT_MOBILE_FOR_VERIFICATION = "ptMobileForVerification";
    public final String DR_MOBILE_FOR_VERIFICATION = "drMobileForVerification";
    public static final String KEY_DEVICE_UNIQUE_ID = "deviceId";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";

    /**
     * Fields are assigned in declaration order of use: the context first, then the preferences
     * opened from it, then the single editor taken from those preferences.
     */
    public SessionManager(Context context) {
        this._context = context;
        this.pref = _context.getSharedPreferences(PREF_NAME, 4);
        // The editor is shared by all writers, so a put that was not committed would go out with
        // the next commit. Every writer below commits right after its put, so no value waits for
        // another call.
        this.editor = pref.edit();
    }

    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared preferences
    SharedPreferences pref;

    /**
     * Create login session
     */
    public void createLoginSession(String loginFlag, int flag) {

        // commit writes synchronously on the calling thread, so the value is on disk before this
        // method returns.
        editor.putInt(loginFlag, flag);

        // commit changes
        editor.commit();
    }

    /**
     * logoutUser also calls this, with IS_REGISTERED as the key.
     */
    public void createRegistrationSession(String registertionFlag, int flag) {

        editor.putInt(registertionFlag, flag);

        // commit changes
        editor.commit();
    }

    /**
     * Despite the get prefix, this and the similar getPt methods store the second argument under
     * the key given as the first. getUserDetails finds the value only if the caller passed the
     * matching constant, such as PT_PHONE.
     */
    public void getPtPhoneSession(String ptPhoneFlag, String phoneFlag) {

        editor.putString(ptPhoneFlag, phoneFlag);

        // commit changes
        editor.commit();
    }

    public void getPtNameSession(String ptNameFlag, String nameFlag) {

        editor.putString(ptNameFlag, nameFlag);

        // commit changes
        editor.commit();
    }

    public void getPtTorvovelIdSession(String ptTorvovelIdFlag, String torvovelIdFlag) {

        editor.putString(ptTorvovelIdFlag, torvovelIdFlag);

        // commit changes
        editor.commit();
    }

    public void createVerifictaionSession(String verificationFlag, int flag) {

        editor.putInt(verificationFlag, flag);

        // commit changes
        editor.commit();
    }

    public void getPtIdSession(String ptIdFlag, String IdFlag) {

        editor.putString(ptIdFlag, IdFlag);

        // commit changes
        editor.commit();
    }

    public void getPtLatestCaseIdSession(String ptLatestCaseIdFlag, String latestCaseIdFlag) {

        editor.putString(ptLatestCaseIdFlag, latestCaseIdFlag);

        // commit changes
        editor.commit();
    }

    public void getPtLatestCaseNameSession(String ptLatestCaseNameFlag, String latestCaseNameFlag) {

        editor.putString(ptLatestCaseNameFlag, latestCaseNameFlag);

        // commit changes
        editor.commit();
    }

    public void getPtImageID(String ptImageIDFlag, String imageIDFlag) {

        editor.putString(ptImageIDFlag, imageIDFlag);

        // commit changes
        editor.commit();
    }

    public void getPtRoleID(String ptRoleIDFlag, String roleIDFlag) {

        editor.putString(ptRoleIDFlag, roleIDFlag);

        // commit changes
        editor.commit();
    }

    /**
     * The key is chosen by the caller, so any reader has to use the same key string.
     */
    public void storeRegistrationIDInSession(String tokenFlag, String FCMRegistrationNo) {
        editor.putString(tokenFlag, FCMRegistrationNo);
        // commit changes
        editor.commit();
    }

    /**
     * versionCode is unboxed to int, so a null argument throws NullPointerException before
     * anything is written.
     */
    public void storeApplicationVersionInSession(String applicationFlag, Integer versionCode) {
        editor.putInt(applicationFlag, versionCode);
        // commit changes
        editor.commit();
    }

    public void getPtUserName(String ptUserName, String userNameFlag) {

        editor.putString(ptUserName, userNameFlag);

        // commit changes
        editor.commit();
    }

    public void getPtPasswrod(String ptPasswordFlag, String passswordFlag) {

        editor.putString(ptPasswordFlag, passswordFlag);

        // commit changes
        editor.commit();
    }

    public void getPtMobileForVerification(String mobileForVerification, String mobileForVerificationFlag) {

        editor.putString(mobileForVerification, mobileForVerificationFlag);

        // commit changes
        editor.commit();
    }

    /**
     * This stores an int. isAcceptLicenseFlag reads it back only when the key passed is
     * ACCEPT_LICENSE_AGREEMENT_FLAG.
     */
    public void getAcceptLicenseFlag(String acceptLicenseAgrreementflag, int acceptlicenseflag) {

        editor.putInt(acceptLicenseAgrreementflag, acceptlicenseflag);

        // commit changes
        editor.commit();
    }

    /**
     * isIsOneRecordFlag compares this string with "yes" ignoring case. For example, "YES" counts
     * as set, but "true" or "1" do not.
     */
    public void setIsOneRecordFlag(String isOne) {
        editor.putString(IS_ONE_RECORD_FLAG, isOne);
        // commit changes
        editor.commit();
    }

    public void saveTempImage(String tempImg) {
        editor.putString(TEMPIMG, tempImg);
        // commit changes
        editor.commit();
    }

    public void saveRegistration(String isRegistration) {
        editor.putString(IS_REGISTRATION_FLAG, isRegistration);
        // commit changes
        editor.commit();
    }

    public void showETMO(boolean flag) {
        editor.putBoolean(IS_ETMO_FLAG, flag);
        // commit changes
        editor.commit();
    }

    public void setUpdatePatientId(String newPtId) {
        editor.putString(UPDATED_PATIENT_ID, newPtId);
        // commit changes
        editor.commit();
    }

    /**
     * Each of these getters returns "" when the key is unset, so an unset id cannot be told apart
     * from a stored empty string.
     */
    public String getUpdatePatientId() {
        return pref.getString(UPDATED_PATIENT_ID, "");
    }

    public void setNewPatientId(String newPtId) {
        editor.putString(NEW_PATIENT_ID, newPtId);
        // commit changes
        editor.commit();
    }

    public String getNewPatientId() {
        return pref.getString(NEW_PATIENT_ID, "");
    }

    public void setNewDoctorId(String newDrId) {
        editor.putString(NEW_DOCTOR_ID, newDrId);
        // commit changes
        editor.commit();
    }

    public String getNewDoctorId() {
        return pref.getString(NEW_DOCTOR_ID, "");
    }

    /**
     * Redirects to the screen matching the stored registration,
     * verification and login state.
     */
    public void checkLogin(Activity activity) {

        Helper.println("Regis" + this.isRegistered() + "verified" + this.isVerified() + "loggedIn" + this.isLoggedIn());
        // Branch order decides the result: the first matching test wins. A registration-page flag
        // of 1 sends the user to MobileVerificationActivity whatever the other flags hold.
        if (this.isRegistrationPageOpened() == 1) {
            redirectToNewActivity(_context, MobileVerificationActivity.class, activity);

        } else if ((this.isRegistered() == 0 && this.isVerified() == 0 && this.isLoggedIn() == 0) || (((this.isMobileVerified() == 0) && (this.isVerified() == 0) && (this.isLoggedIn() == 0)))) {
            // The second test also matches registered users. For example, registered=1,
            // verified=0, loggedIn=0, mobileVerified=0 fails the first conjunction but meets the
            // second, so the user goes to StartUpAtLogin.
            redirectToNewActivity(_context, StartUpAtLogin.class, activity);

        } else if (this.isRegistered() == 1 && this.isVerified() == 0 && this.isLoggedIn() == 0 && this.isMobileVerified() == 1) {
            Helper.println("WWW");
            // In the state registered=1, verified=0, loggedIn=0, mobileVerified=1, a "classname"
            // entry read through CommanStoredPreferences can choose the screen. Without that
            // entry, PatientVerificationActivity is opened.
            if (CommanStoredPreferences.checkForPreferences(_context, "classname")) {
                try {
                    // The value "ptapp" maps to PatientVerificationActivity. Any other stored
                    // value is treated as a fully qualified class name.
                    if (!TextUtils.equals(CommanStoredPreferences.getSentenceStringPref(_context, "classname"), "ptapp")) {
                        // Only ClassNotFoundException is caught here. The resolved class must
                        // still be an activity that startActivity can launch.
                        redirectToNewActivity(_context, Class.forName(CommanStoredPreferences.getSentenceStringPref(_context, "classname")), activity);
                    } else {
                        redirectToNewActivity(_context, PatientVerificationActivity.class, activity);
                    }
                } catch (ClassNotFoundException e) {
                    // If the stored class name cannot be resolved, the trace is printed and the
                    // user falls back to PatientVerificationActivity.
                    e.printStackTrace();
                    redirectToNewActivity(_context, PatientVerificationActivity.class, activity);
                }
            } else {
                redirectToNewActivity(_context, PatientVerificationActivity.class, activity);
            }
        } else if (this.isRegistered() == 0 && this.isVerified() == 1 && this.isLoggedIn() == 0) {
            // A verified but unregistered user (registered=0, verified=1, loggedIn=0) goes back to
            // mobile verification.
            redirectToNewActivity(_context, MobileVerificationActivity.class, activity);
        } else if (this.isRegistered() == 1 && this.isVerified() == 1 && this.isLoggedIn() == 0) {
            // This is the state logoutUser leaves behind: registered=1, verified=1, loggedIn=0.
            redirectToNewActivity(_context, LoginActivity.class, activity);
        } else if ((this.isRegistered() == 1 && this.isVerified() == 1 && this.isLoggedIn() == 1) || this.isLoggedIn() == 1) {
            // This test matches whenever isLoggedIn() is 1, whatever the other flags hold. When
            // every flag is 0 or 1, one of the six branches always matches. Other stored values
            // can fall through without any redirect.
            redirectToNewActivity(_context, LoadingScreenActivity.class, activity);
        }

    }

    /**
     * Uses the same branch order as checkLogin(Activity), except that the
     * registered-but-unverified case always opens PatientVerificationActivity and ignores the
     * stored "classname". No activity is finished afterwards.
     */
    public void checkLogin() {
        Helper.println("Regis" + this.isRegistered() + "verified" + this.isVerified() + "loggedIn" + this.isLoggedIn());
        if (this.isRegistrationPageOpened() == 1) {
            redirectToNewActivity(_context, MobileVerificationActivity.class);
        } else if ((this.isRegistered() == 0 && this.isVerified() == 0 && this.isLoggedIn() == 0) || (((this.isMobileVerified() == 0) && (this.isVerified() == 0) && (this.isLoggedIn() == 0)))) {
            redirectToNewActivity(_context, StartUpAtLogin.class);
        } else if (this.isRegistered() == 1 && this.isVerified() == 0 && this.isLoggedIn() == 0 && this.isMobileVerified() == 1) {
            Helper.println("WWW");
            redirectToNewActivity(_context, PatientVerificationActivity.class);
        } else if (this.isRegistered() == 0 && this.isVerified() == 1 && this.isLoggedIn() == 0) {
            redirectToNewActivity(_context, MobileVerificationActivity.class);
        } else if (this.isRegistered() == 1 && this.isVerified() == 1 && this.isLoggedIn() == 0) {
            redirectToNewActivity(_context, LoginActivity.class);
        } else if ((this.isRegistered() == 1 && this.isVerified() == 1 && this.isLoggedIn() == 1) || this.isLoggedIn() == 1) {
            redirectToNewActivity(_context, LoadingScreenActivity.class);
        }
    }

    public void redirectToNewActivity(Context context, Class cls) {
        Intent i = new Intent(context, cls);
        // CLEAR_TASK only takes effect together with NEW_TASK. The pair clears the existing task,
        // so the target becomes the root of a fresh one. NEW_TASK is also required when context is
        // not an Activity.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public void redirectToNewActivity(Context context, Class cls, Activity activity) {
        Intent i = new Intent(context, cls);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        // finishAffinity finishes the caller and the activities below it in the same task that
        // share its affinity, so Back does not return to them.
        activity.finishAffinity();
    }

    /**
     * Get stored session data
     */
    public HashMap<String, String> getUserDetails() {
        // A new map is built on each call. An unset key is put with a null value, so containsKey
        // is true for every listed key, and callers must check the value itself for null.
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(PT_PHONE, pref.getString(PT_PHONE, null));
        user.put(PT_NAME, pref.getString(PT_NAME, null));
        user.put(PT_EVOLKOID, pref.getString(PT_EVOLKOID, null));
        user.put(PT_ID, pref.getString(PT_ID, null));
        user.put(PT_IMAGE, pref.getString(PT_IMAGE, null));
        user.put(PT_LATEST_CASE_ID, pref.getString(PT_LATEST_CASE_ID, null));
        user.put(PT__LATEST_CASE_NAME, pref.getString(PT__LATEST_CASE_NAME, null));
        user.put(PT_ROLE_ID, pref.getString(PT_ROLE_ID, null));
        user.put(PT_USERNAME, pref.getString(PT_USERNAME, null));
        user.put(PT_PASSWORD, pref.getString(PT_PASSWORD, null));
        user.put(PT_MOBILE_FOR_VERIFICATION, pref.getString(PT_MOBILE_FOR_VERIFICATION, null));
        user.put(PT_DOB, pref.getString(PT_DOB, null));
        user.put(PT_SEX, pref.getString(PT_SEX, null));

        return user;
    }

    public HashMap<String, String> getLoginUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(DOCTOR_NAME, pref.getString(DOCTOR_NAME, null));
        user.put(DOCTOR_ID, pref.getString(DOCTOR_ID, null));
        user.put(DOCTOR_USERNAME, pref.getString(DOCTOR_USERNAME, null));
        user.put(DOCTOR_PASSWORD, pref.getString(DOCTOR_PASSWORD, null));
        user.put(DOCTOR_SEX, pref.getString(DOCTOR_SEX, null));
        user.put(DOCTOR_ORGID, pref.getString(DOCTOR_ORGID, null));
        user.put(DOCTOR_ORG_NAME, pref.getString(DOCTOR_ORG_NAME, null));
        user.put(DOCTOR_CELLPHONE, pref.getString(DOCTOR_CELLPHONE, null));
        user.put(DOCTOR_EMAIL, pref.getString(DOCTOR_EMAIL, null));
        return user;
    }

    /**
     * Marks the user as logged out and opens the login screen
     */
    public void logoutUser() {

        // After these three writes, a later checkLogin takes the LoginActivity branch unless
        // IS_REGISTRATION_PAGE is 1. The stored patient and doctor details are left as they are.
        this.createRegistrationSession(IS_REGISTERED, 1);
        this.createLoginSession(IS_LOGIN, 0);
        this.createVerifictaionSession(IS_VERIFIED, 1);
        Intent i = new Intent(_context, LoginActivity.class);
        // Unlike redirectToNewActivity, CLEAR_TASK is not set and no activity is finished here.
        // Only activities above an existing LoginActivity in its task are cleared.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Staring Login Activity
        _context.startActivity(i);

    }

    // Check for login
    public int isLoggedIn() {
        // A missing key yields 0, so a fresh install counts as logged out, unregistered and
        // unverified, and checkLogin sends it to StartUpAtLogin.
        return pref.getInt(IS_LOGIN, 0);
    }

    public int isRegistered() {
        return pref.getInt(IS_REGISTERED, 0);
    }

    public int isMobileVerified() {
        return pref.getInt(IS_MOBILE_VERIFIED, 0);
    }

    public int isVerified() {
        return pref.getInt(IS_VERIFIED, 0);
    }

    public int isRegistrationPageOpened() {
        return pref.getInt(IS_REGISTRATION_PAGE, 0);
    }

    public String getPtMobileForVerification() {
        return pref.getString(PT_MOBILE_FOR_VERIFICATION, "");
    }


    public String getDrMobileForVerification() {
        return pref.getString(DR_MOBILE_FOR_VERIFICATION, "");
    }

    public void getPtDobSession(String ptDobFlag, String dobFlag) {

        editor.putString(ptDobFlag, dobFlag);

        // commit changes
        editor.commit();
    }

    public void getPtSexSession(String ptSexFlag, String sexFlag) {

        editor.putString(ptSexFlag, sexFlag);

        // commit changes
        editor.commit();
    }

    public int isAcceptLicenseFlag() {
        return pref.getInt(ACCEPT_LICENSE_AGREEMENT_FLAG, 0);
    }

    public boolean isIsOneRecordFlag() {
        // An empty or missing value gives false before the comparison runs. Otherwise the stored
        // string must equal "yes" ignoring case. isRegistrationFlag applies the same test to
        // IS_REGISTRATION_FLAG.
        return !TextUtils.isEmpty(pref.getString(IS_ONE_RECORD_FLAG, "")) && Objects.requireNonNull(pref.getString(IS_ONE_RECORD_FLAG, "")).equalsIgnoreCase("yes");
    }

    public String getTempImg() {
        return pref.getString(TEMPIMG, "");
    }

    public boolean isRegistrationFlag() {
        return !TextUtils.isEmpty(pref.getString(IS_REGISTRATION_FLAG, "")) && Objects.requireNonNull(pref.getString(IS_REGISTRATION_FLAG, "")).equalsIgnoreCase("yes");

    }

    public boolean isShowETMO() {
        // Missing means false, so ETMO stays hidden until showETMO(true) has been called.
        return pref.getBoolean(IS_ETMO_FLAG, false);
    }

    /**
     * Returns "" for a missing key. A key that holds an int or boolean, such as IS_LOGIN or
     * IS_ETMO_FLAG, throws ClassCastException here.
     */
    public String getPreferanceValue(String key) {
        return pref.getString(key, "");
    }

    /**
     * A general string writer that pairs with getPreferanceValue. Writing a string under a key
     * that the int getters read, such as IS_LOGIN, makes those getters throw ClassCastException.
     */
    public void saveToPref(String key, String value) {
        editor.putString(key, value);
        // commit changes
        editor.commit();
    }
}
