package com.torvovel.esharapp.utils;

import android.app.Activity;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torvovel.esharapp.commonuiforall.OneViewRecordActivity;
import com.torvovel.esharapp.newlandingpage.LandingScreen;
import com.torvovel.esharapp.receiver.AlarmReceiver;
import com.torvovel.esharapp.service.FetchRadarDoctors;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.ChatEntity;
import com.torvovel.esharapp.entity.ChatMessages;
import com.torvovel.esharapp.entity.LabResultEntity;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PtMonitoringResponse;
import com.torvovel.esharapp.entity.PtVitals;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.vo.PtMonitorVO;
import com.torvovel.esharapp.vo.selfTriaging.AncRecordVO;

import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.Weeks;
import org.json.JSONArray;
import org.json.JSONException;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PtVisit;
import com.torvovel.esharapp.entity.PtVisitSummary;
import com.torvovel.esharapp.model.GlobalClass;
import com.torvovel.esharapp.vo.IndependentInvestigationVO;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers shared by the whole app: server calls, files and pictures, dates and ages,
 * keyboard/toast/status bar, network state, session values and a few database writes.
 */
public class Helper {

    private static final String TAG = "Helper";
    private static final int CONNECT_TIMEOUT_MS = 30000;
    private static final int READ_TIMEOUT_MS = 60000;
    /** The app's FileProvider (manifest), through which a viewer app is given a stored PDF. */
    public static final String FILE_PROVIDER_AUTHORITY = "com.torvovel.esharapp.fileprovider";
    private static final long DOUBLE_TAP_EXIT_INTERVAL_MS = 2000;
    private static long lastBackPressTime;

    /** Set by the registration screen once a registration has been sent. */
    public static boolean isFromRegistration = false;

    public static void println(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    // ---------------------------------------------------------------- server

    /**
     * POSTs the JSON text to the URL and returns the response body, or null when the call fails
     * or the server answers with an error status.
     */
    public static String createHTTPConnection(String url, String json) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            OutputStream os = connection.getOutputStream();
            os.write((json == null ? "" : json).getBytes(StandardCharsets.UTF_8));
            os.close();
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                println("HTTP " + code + " from " + url);
                return null;
            }
            return readStream(connection.getInputStream());
        } catch (IOException e) {
            Log.e(TAG, "Request to " + url + " failed", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Same request as createHTTPConnection: POST of a JSON body, response body back. */
    public static String createHTTPConnectionForPost(String url, String json) {
        return createHTTPConnection(url, json);
    }

    private static String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append('\n');
        }
        reader.close();
        return sb.toString().trim();
    }

    // ---------------------------------------------------------------- network

    public static boolean isConnected(ConnectivityManager connectivityManager) {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetAvail(Context context) {
        return isConnected((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    public static boolean checkInternetConnectivity(Context context) {
        return isNetAvail(context);
    }

    // ---------------------------------------------------------------- UI

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackBarAlert(String message, Activity activity) {
        View root = activity.findViewById(android.R.id.content);
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
    }

    public static void changeNotificatonBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Blocks touches on the screen while a request runs. */
    public static void setFlagsLoader(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** Gives touches back after setFlagsLoader. */
    public static void setClearFlags(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /** First back press shows a hint; a second one within two seconds closes the app's screens. */
    public static void doubleTapExit(Activity activity) {
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime < DOUBLE_TAP_EXIT_INTERVAL_MS) {
            lastBackPressTime = 0;
            activity.finishAffinity();
        } else {
            lastBackPressTime = now;
            Toast.makeText(activity, activity.getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT).show();
        }
    }

    public static void hideSoftKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyBoard(Activity activity) {
        hideSoftKeyBoard(activity);
    }

    /** Text typed into a form field: it must hold a letter and may not start with a symbol. */
    public static boolean isValidInputInEditText(String input) {
        if (input == null) {
            return false;
        }
        String text = input.trim();
        return text.length() > 0 && Character.isLetterOrDigit(text.charAt(0)) && text.matches("(?s).*\\p{L}.*");
    }

    /** Asks for the permissions not granted yet; true when all are granted already. */
    public static boolean chkAndReqPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    // ---------------------------------------------------------------- dates and ages

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTimeStamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Today as "dd-MM-yyyy" (used as a folder name). */
    public static String getTodayDate() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }

    /**
     * Date of birth for an age: today minus age years (unit 0), months (unit 1) or days (unit 2).
     */
    public static Calendar getDate(int age, int unit) {
        Calendar calendar = Calendar.getInstance();
        if (unit == 0) {
            calendar.add(Calendar.YEAR, -age);
        } else if (unit == 1) {
            calendar.add(Calendar.MONTH, -age);
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, -age);
        }
        return calendar;
    }

    /**
     * Years, months and days from the earlier date to the later one, as {years, months, days}.
     */
    public static int[] calculateDateDifferenceInPeriods(Date later, Date earlier) {
        Period period = new Period(new LocalDate(earlier), new LocalDate(later), PeriodType.yearMonthDay());
        return new int[]{period.getYears(), period.getMonths(), period.getDays()};
    }

    /** The largest non-zero part of a {years, months, days} period: "25Y", "3M" or "12D". */
    public static String calculateAge(int[] period) {
        if (period[0] > 0) {
            return period[0] + "Y";
        } else if (period[1] > 0) {
            return period[1] + "M";
        }
        return period[2] + "D";
    }

    /**
     * Age from a date of birth ("dd/MM/yyyy" or "yyyy-MM-dd") as its non-zero parts, e.g.
     * "25Y 3M 2D", "25Y 3M" or "5D"; "" when the date cannot be read.
     */
    public static String findAgeFromDateOfBirth(String dateOfBirth) {
        Date dob = parseDateOfBirth(dateOfBirth);
        if (dob == null) {
            return "";
        }
        int[] period = calculateDateDifferenceInPeriods(new Date(), dob);
        StringBuilder age = new StringBuilder();
        if (period[0] > 0) {
            age.append(period[0]).append("Y");
        }
        if (period[1] > 0) {
            age.append(age.length() > 0 ? " " : "").append(period[1]).append("M");
        }
        if (period[2] > 0 || age.length() == 0) {
            age.append(age.length() > 0 ? " " : "").append(period[2]).append("D");
        }
        return age.toString();
    }

    private static Date parseDateOfBirth(String dateOfBirth) {
        if (TextUtils.isEmpty(dateOfBirth)) {
            return null;
        }
        String pattern = dateOfBirth.contains("/") ? "dd/MM/yyyy" : "yyyy-MM-dd";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return format.parse(dateOfBirth.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * When something happened: the time ("hh:mm aa") within a day, "dd MMM" within a year,
     * "dd MMM yyyy" before that; textWhenUnset when the time is not set (0 or less).
     */
    public static String getDateDifference(long time, String textWhenUnset) {
        if (time <= 0) {
            return textWhenUnset;
        }
        long hours = TimeUnit.MILLISECONDS.toHours(new Date().getTime() - time);
        long days = TimeUnit.MILLISECONDS.toDays(new Date().getTime() - time);
        Date date = new Date(time);
        if (hours < 24) {
            return new SimpleDateFormat("hh:mm aa").format(date);
        } else if (days < 366) {
            return new SimpleDateFormat("dd MMM").format(date);
        }
        return new SimpleDateFormat("dd MMM yyyy").format(date);
    }

    // ---------------------------------------------------------------- files

    /** Text of a file in the app's assets, "" when it can't be read. */
    public static String ReadFromfile(String fileName, Context context) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            Log.e(TAG, "Cannot read asset " + fileName, e);
        }
        return text.toString();
    }

    /**
     * Folder for media files of one kind, created when missing: 0 images, 1 videos, 2 documents
     * (PDF), 3 lab reports; all under "Medora Eshar" on the shared storage.
     */
    public static File setPath(int fileType) {
        String folder;
        switch (fileType) {
            case 1:
                folder = ConstantDef.TORVOVEL_VIDEO_SPECIFIC_FOLDER;
                break;
            case 2:
                folder = ConstantDef.TORVOVEL_DOC_SPECIFIC_FOLDER;
                break;
            case 3:
                folder = ConstantDef.TORVOVEL_LAB_REPORT_SPECIFIC_FOLDER;
                break;
            default:
                folder = ConstantDef.TORVOVEL_IMAGE_SPECIFIC_FOLDER;
                break;
        }
        File dir = new File(new File(Environment.getExternalStorageDirectory(), ConstantDef.TORVOVEL_SPECIFIC_FOLDER), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The file of that name in the folder of that kind (see setPath); it may not exist. */
    public static File getPath(String fileName, int fileType) throws IOException {
        if (fileName == null) {
            throw new IOException("No file name");
        }
        return new File(setPath(fileType), fileName);
    }

    /** Creates (when missing) and returns the file of that name in the folder of that kind. */
    public static File createImageFile(String fileName, int fileType) throws IOException {
        File file = getPath(fileName, fileType);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Removes an uploaded file from its media folder; the folder follows the investigation id
     * (85 video, 1000 document, anything else image).
     */
    public static void deleteUploadsFromFolder(Context context, String fileName, Integer investigationId) {
        int fileType = 0;
        if (investigationId != null && investigationId == 85) {
            fileType = 1;
        } else if (investigationId != null && investigationId == 1000) {
            fileType = 2;
        }
        try {
            File file = getPath(fileName, fileType);
            if (file.exists() && !file.delete()) {
                println("Could not delete " + file);
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot delete upload " + fileName, e);
        }
    }

    /** PNG bytes of the PDF icon, used as the thumbnail of documents. */
    public static byte[] getPdfThumbnail(Context context) {
        Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.pdf_icon)).getBitmap();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    private static File profileImageFile(Context context, int patientId) {
        File dir = context.getDir("imageDir", Context.MODE_PRIVATE);
        return new File(dir, "profile_" + patientId + ".png");
    }

    /** Keeps the patient's picture in the app's private storage. */
    public static void saveToInternalStorage(Context context, Bitmap bitmap, int patientId) {
        if (bitmap == null) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(profileImageFile(context, patientId));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            Log.e(TAG, "Cannot save picture of " + patientId, e);
        }
    }

    /** Path of the patient's stored picture, "" when there is none. */
    public static String readFileFromInternalStorage(Context context, int patientId) {
        File file = profileImageFile(context, patientId);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    /** Loads the patient's stored picture into the application object. */
    public static void getBitmapFromInternalFile(Context context, int patientId) {
        String path = readFileFromInternalStorage(context, patientId);
        if (!TextUtils.isEmpty(path)) {
            ((GlobalClass) context.getApplicationContext()).setPtImage(BitmapFactory.decodeFile(path));
        }
    }

    // ---------------------------------------------------------------- XML

    /**
     * Wraps the text of every nodeName element of the XML in CDATA, so text with markup
     * characters survives the next parse. The XML is returned unchanged when it holds no such
     * element or can't be parsed.
     */
    public static String checkAndAddCDATAinGivenNode(String xml, String nodeName) {
        if (TextUtils.isEmpty(xml) || !xml.contains("<" + nodeName)) {
            return xml;
        }
        try {
            Document document = DocumentHelper.parseText(xml);
            List<Node> nodes = document.selectNodes("//" + nodeName);
            for (Node node : nodes) {
                Element element = (Element) node;
                String text = element.getText();
                element.clearContent();
                element.addCDATA(text);
            }
            return document.getRootElement().asXML();
        } catch (DocumentException e) {
            return xml;
        }
    }

    /**
     * Reads the investigations of a lab report XML: each &lt;investigation&gt; element (or
     * &lt;test&gt;) gives test_name, observed_value, unit_of_measurement, reference_values,
     * in_range, out_range and range. With a test type only that test is kept, and the
     * investigation date is set on each entry. Entries are added to the given list.
     */
    public static List<IndependentInvestigationVO> parseXmlForIndependentInvestigation(String xml, String testType,
                                                                                    String investigationDate,
                                                                                    List<IndependentInvestigationVO> list) throws DocumentException {
        if (list == null) {
            list = new ArrayList<>();
        }
        Document document = DocumentHelper.parseText(xml);
        List<Node> nodes = document.selectNodes("//investigation|//test");
        for (Node node : nodes) {
            Element element = (Element) node;
            String testName = element.elementTextTrim("test_name");
            if (testType != null && !testType.equalsIgnoreCase(testName)) {
                continue;
            }
            IndependentInvestigationVO vo = new IndependentInvestigationVO(testName,
                    element.elementTextTrim("observed_value"), element.elementTextTrim("unit_of_measurement"),
                    element.elementTextTrim("reference_values"), element.elementTextTrim("in_range"),
                    element.elementTextTrim("out_range"), element.elementTextTrim("range"));
            vo.setInvestigationDate(investigationDate);
            list.add(vo);
        }
        return list;
    }

    /**
     * Reads the pathologist's impression of a lab report XML (&lt;doctorImpression&gt; or
     * &lt;pathologist_impression&gt;): one entry whose test name is the texts found there, a line each
     * (the lab screen's and the timeline's rows show the test name).
     */
    public static List<IndependentInvestigationVO> parseXmlForLabReportDoctorImpression(String xml) throws DocumentException {
        List<IndependentInvestigationVO> list = new ArrayList<>();
        Document document = DocumentHelper.parseText(xml);
        List<Node> nodes = document.selectNodes("//doctorImpression|//pathologist_impression");
        ArrayList<String> lines = new ArrayList<>();
        for (Node node : nodes) {
            String text = node.getStringValue();
            if (text != null && text.trim().length() > 0) {
                lines.add(text.trim());
            }
        }
        if (!lines.isEmpty()) {
            IndependentInvestigationVO vo = new IndependentInvestigationVO();
            vo.setTest_name(String.join("\n", lines));
            list.add(vo);
        }
        return list;
    }

    // ---------------------------------------------------------------- session

    /**
     * Stores the patient a login/registration answer names as the signed-in person: session
     * values, login flags and the shared globals.
     */
    public static void setPatientDetailsInSharedPreference(Activity activity, SessionManager session, JSONObject json) {
        String patientId = json.optString("patientId");
        String torvovelId = json.optString("torvovelId");
        String patientName = json.optString("patientName");
        session.getPtIdSession(SessionManager.PT_ID, patientId);
        session.getPtTorvovelIdSession(SessionManager.PT_EVOLKOID, torvovelId);
        session.getPtNameSession(SessionManager.PT_NAME, patientName);
        session.getPtUserName(SessionManager.PT_USERNAME, torvovelId);
        session.getPtPasswrod(SessionManager.PT_PASSWORD, torvovelId);
        // the signed-in patient is the user id the app sends as "doctorID" (licence status, app lock)
        session.saveToPref(SessionManager.DOCTOR_ID, patientId);
        // and the user name it sends as the creator of the patient's own uploads (created_by_name)
        session.saveToPref(SessionManager.DOCTOR_NAME, patientName);
        session.createRegistrationSession(SessionManager.IS_REGISTERED, 1);
        session.createVerifictaionSession(SessionManager.IS_VERIFIED, 1);
        session.createLoginSession(SessionManager.IS_LOGIN, 1);
        GlobalConfig.loggedInPersonUsername = torvovelId;
        GlobalConfig.loggedInPersonPassword = torvovelId;
    }

    /**
     * Stores the doctor (ETMO) a login answer names as the signed-in person: the session's doctor
     * values and the login flags, and the operator's profile row (table eshar) that the profile
     * screen reads.
     */
    public static void setLoginDoctorDetailsInSharedPreference(Activity activity, SessionManager session, JSONObject json) {
        session.saveToPref(SessionManager.DOCTOR_ID, json.optString("doctorId"));
        session.saveToPref(SessionManager.DOCTOR_NAME, json.optString("name"));
        session.saveToPref(SessionManager.DOCTOR_USERNAME, json.optString("username"));
        session.saveToPref(SessionManager.DOCTOR_PASSWORD, json.optString("password"));
        session.saveToPref(SessionManager.DOCTOR_SEX, json.optString("sex"));
        session.saveToPref(SessionManager.DOCTOR_ORGID, json.optString("orgId"));
        session.saveToPref(SessionManager.DOCTOR_ORG_NAME, json.optString("orgName"));
        session.saveToPref(SessionManager.DOCTOR_CELLPHONE, json.optString("cellphone"));
        session.saveToPref(SessionManager.DOCTOR_EMAIL, json.optString("email"));
        session.createRegistrationSession(SessionManager.IS_REGISTERED, 1);
        session.createVerifictaionSession(SessionManager.IS_VERIFIED, 1);
        session.createLoginSession(SessionManager.IS_LOGIN, 1);
        ContentValues profile = new ContentValues();
        profile.put("doctor_id", json.optInt("doctorId"));
        for (String column : new String[]{"name", "address", "country_name", "state_name", "city_name", "speciality_name",
                "degree", "username", "password", "email", "sex", "cellphone", "clinicName", "clinicId", "about",
                "medicalRegistrationNumber", "orgId", "specilizationId", "orgName", "tag", "clinicAddress"}) {
            if (json.has(column)) {
                profile.put(column, json.optString(column));
            }
        }
        DbHelper.getInstance(activity).insertEsharOnLogin(profile);
    }

    // ---------------------------------------------------------------- sync and database

    /**
     * Refreshes the list of the patient's doctors: starts the doctor-list fetch service for the
     * patient of the session.
     */
    public static void getRadarDoctors(Context context) {
        String patientId = new SessionManager(context.getApplicationContext()).getUserDetails().get(SessionManager.PT_ID);
        Intent intent = new Intent(context, FetchRadarDoctors.class);
        if (!TextUtils.isEmpty(patientId)) {
            intent.putExtra("patientId", Integer.parseInt(patientId));
        }
        context.startService(intent);
    }

    private static ContentValues ptVisitValues(PtVisitSummary summary, PatientEntity entity, long lastSyncTimeFromServer, int storeSyncTime) {
        ContentValues values = new ContentValues();
        values.put(PtVisit.DATE_CREATED, summary.getDateCreated());
        values.put(PtVisit.DATE_UPDATED, summary.getDateUpdated());
        if (entity.getRegistrationDateUTC() != null) {
            values.put(PtVisit.DATE_CREATED, entity.getRegistrationDateUTC());
            values.put(PtVisit.DATE_UPDATED, entity.getRegistrationDateUTC());
        }
        values.put(PtVisit.PATIENT_ID, summary.getPatientId());
        values.put(PtVisit.CLINIC_ID, summary.getClinicId());
        values.put(PtVisit.DOCTOR_ID, summary.getDoctorId());
        values.put(PtVisit.TORVOVEL_ID, summary.getTorvovelId());
        values.put(PtVisit.PT_CASE_ID, summary.getPtcaseId());
        values.put(PtVisit.NAME, summary.getPatientName());
        values.put(PtVisit.PATIENT_SQL_LITE_ID, summary.getPatientSqlLiteId());
        values.put(PtVisit.VISIT_DATA_XML_FORMAT, summary.getVisitDataXmlFormat());
        values.put(PtVisit.VISIT_DATA_STRING_FORMAT, summary.getVisitDatajsonFormat());
        values.put(PtVisit.PRINT_PLAN_PAD, summary.getPrintPlanPad());
        values.put(PtVisit.TORVOVEL_VISIT_ID, entity.getTorvovelVisitId());
        values.put(PtVisit.TORVOVEL_VISITED_ON, entity.getDateOfVisit());
        values.put(PtVisit.RX_PAD, entity.getRxPad());
        values.put(PtVisit.DOCTOR_IMPRESSION_PAD, entity.getDocPad());
        values.put(PtVisit.PLAN_PAD, entity.getPlanPad());
        values.put(PtVisit.PRINT_RX_PAD, entity.getPrintRxPad());
        values.put(PtVisit.PRINT_DOCTOR_IMPRESSION_PAD, entity.getPrintDocPad());
        values.put(PtVisit.PRINT_HEADER, entity.getPrintHeader());
        values.put(PtVisit.SURGERY_PLAN_PAD, entity.getSurgeryPlanPad());
        values.put(PtVisit.PROCEDURE_PLAN_PAD, entity.getProcedurePlanPad());
        values.put(PtVisit.PROCEDURE_NOTES_PAD, entity.getProcedureNotePad());
        values.put(PtVisit.SURGERY_NOTES_PAD, entity.getSurgeryNotePad());
        values.put(PtVisit.INVESTIGATION_OB_PAD, entity.getInvesObPad());
        values.put(PtVisit.CHEMO_PAD, entity.getChemoPad());
        values.put(PtVisit.RADIOTHERAPHY_PAD, entity.getRadioTheraphyPad());
        values.put(PtVisit.INVESTIGATION_PAD, entity.getInvestigationPad());
        values.put(PtVisit.REFRACTION_PAD, entity.getRefractionPad());
        values.put(PtVisit.PRINT_SURGERY_PLAN_PAD, entity.getPrintSurgeryPlanPad());
        values.put(PtVisit.PRINT_PROCEDURE_PLAN_PAD, entity.getPrintProcedurePlanPad());
        values.put(PtVisit.PRINT_PROCEDURE_NOTES_PAD, entity.getPrintProcedureNotePad());
        values.put(PtVisit.PRINT_SURGERY_NOTES_PAD, entity.getPrintSurgeryNotePad());
        values.put(PtVisit.PRINT_INVESTIGATION_OB_PAD, entity.getPrintInvesObPad());
        values.put(PtVisit.PRINT_CHEMO_PAD, entity.getPrintChemoPad());
        values.put(PtVisit.PRINT_RADIOTHERAPHY_PAD, entity.getPrintRadioTheraphyPad());
        values.put(PtVisit.PRINT_INVESTIGATION_PAD, entity.getPrintInvestigationPad());
        values.put(PtVisit.PRINT_REFRACTION_PAD, entity.getPrintRefractionPad());
        if (!TextUtils.isEmpty(entity.getRegistrationDateUTC()) && TextUtils.isDigitsOnly(entity.getRegistrationDateUTC())) {
            values.put(PtVisit.TORVOVEL_VISITED_ON_UTC, Long.parseLong(entity.getRegistrationDateUTC()));
        }
        values.put(PtVisit.VISIT_TYPE, entity.getVisitType());
        values.put(PtVisit.DOCTOR_NAME, entity.getDoctorName());
        values.put(PtVisit.CLINIC_NAME, entity.getClinicName());
        values.put(PtVisit.SPECIALITY_ID, entity.getSpecialityId());
        values.put(PtVisit.REMARK, entity.getRemark());
        // an empty summary from the server leaves the one the Visits tab stored
        if (!TextUtils.isEmpty(entity.getDisplay_record_json())) {
            values.put(PtVisit.DISPLAY_RECORD_JSON, entity.getDisplay_record_json());
        }
        values.put(PtVisit.KEY_STATUS, entity.getStatus());
        values.put(PtVisit.CREATED_BY_ID, entity.getCreatedById());
        values.put(PtVisit.CREATED_BY_NAME, entity.getCreatedByName());
        if (storeSyncTime == 1) {
            values.put(PtVisit.LAST_SYNC_TIME_FROM_SERVER, lastSyncTimeFromServer);
        }
        return values;
    }

    /**
     * Stores a visit in pt_visit through the provider. With storeSyncTime 1 the server's sync
     * time is kept on the row. Returns the new row id (0 when the insert gave no row).
     */
    public static long insertIntoPtVisit(ContentResolver cr, PtVisitSummary summary, PatientEntity entity,
                                         long lastSyncTimeFromServer, int storeSyncTime) {
        Uri uri = cr.insert(PatientEntityContentProvider.PT_VISIT_CONTENT_URI,
                ptVisitValues(summary, entity, lastSyncTimeFromServer, storeSyncTime));
        if (uri == null) {
            return 0;
        }
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Rewrites the stored visit with the same server visit id and doctor; returns the number of
     * rows changed.
     */
    public static int updateIntoPtVisit(ContentResolver cr, PtVisitSummary summary, PatientEntity entity,
                                        long lastSyncTimeFromServer, int storeSyncTime) {
        return cr.update(PatientEntityContentProvider.PT_VISIT_CONTENT_URI,
                ptVisitValues(summary, entity, lastSyncTimeFromServer, storeSyncTime),
                PtVisit.TORVOVEL_VISIT_ID + "=? AND " + PtVisit.DOCTOR_ID + "=?",
                new String[]{String.valueOf(entity.getTorvovelVisitId()), String.valueOf(summary.getDoctorId())});
    }

    // ================================================================ second batch

    /** Server id of the patient chosen on the home screen (for the profile-percentage screens). */
    public static int selectedPatientId;

    private static final String ALARM_RECEIVER_ACTION = "com.torvovel.esharapp.ALARM_RECEIVER";
    private static final String NOTIFICATION_CHANNEL_ID = ConstantDef.NOTIFICATION_CHANNEL_ID;
    private static final String SELF_MONITOR_DOCTOR_KEY = "self_monitor_doctor";
    private static final String SYNC_ACCOUNT_TYPE = "com.torvovel.esharapp.services.sync";
    private static final String SYNC_AUTHORITY = "com.torvovel.esharapp.data.provider";

    // ---------------------------------------------------------------- keyboard and views

    public static void hideSofeKeyBoard(InputMethodManager imm, EditText editText) {
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Hides the soft keyboard shown for the view. */
    public static void hidekeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showNoInternet(Activity activity) {
        showToast(activity, activity.getString(R.string.internet_not_available));
    }

    /** Position of the spinner item equal to the value (any letter case), 0 when none is. */
    public static int getIndex(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (String.valueOf(spinner.getItemAtPosition(i)).equalsIgnoreCase(value)) {
                return i;
            }
        }
        return 0;
    }

    /** Hides the keyboard when the spinner is touched, so its list is not covered. */
    public static void onTouchSpinnerListener(final Context context, Spinner spinner) {
        spinner.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hidekeyboard(context, v);
            }
            return false;
        });
    }

    /** The view's place on the screen. */
    public static Rect locateView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /** Width in pixels the text takes at the given size in sp. */
    public static int getViewWidthAccordingToTextLength(int textSizeSp, String text) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                android.content.res.Resources.getSystem().getDisplayMetrics()));
        return (int) Math.ceil(paint.measureText(text));
    }

    /** Lets the edit text take digits and one decimal point only. */
    public static void setNumericInputFilter(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            return result.matches("\\d*\\.?\\d*") ? null : "";
        }});
    }

    /**
     * Makes an expandable list as tall as its rows (group headers, and the children of the given
     * expanded group; -1 for none), for lists placed inside a scroll view.
     */
    public static void setListViewHeight(ExpandableListView listView, int expandedGroup) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        int height = 0;
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            View groupView = adapter.getGroupView(group, false, null, listView);
            groupView.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += groupView.getMeasuredHeight();
            boolean expanded = group == expandedGroup ? !listView.isGroupExpanded(group) : listView.isGroupExpanded(group);
            if (expanded) {
                for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                    View childView = adapter.getChildView(group, child, false, null, listView);
                    childView.measure(width, View.MeasureSpec.UNSPECIFIED);
                    height += childView.getMeasuredHeight();
                }
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * (adapter.getGroupCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /** Sets the toolbar as the screen's action bar with the title and, if asked, an up arrow. */
    public static void setActionBarUsingToolBar(Activity activity, Toolbar toolbar, String title, boolean showHomeAsUp) {
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        appCompatActivity.setSupportActionBar(toolbar);
        if (appCompatActivity.getSupportActionBar() != null) {
            appCompatActivity.getSupportActionBar().setTitle(title);
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    public static void setProgressBarStage(ProgressDialog dialog, String message) {
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /** Shows the progress dialog with the message while pictures load. */
    public static void setProgressBarForImages(ProgressDialog dialog, String message) {
        setProgressBarStage(dialog, message);
        dialog.show();
    }

    // ---------------------------------------------------------------- text

    /** "first" in grey followed by "second" in black. */
    public static CharSequence getMulticolorText(String first, String second) {
        return Html.fromHtml("<font color='#8A8A8A'>" + TextUtils.htmlEncode(String.valueOf(first)) + "</font>"
                + "<font color='#000000'>" + TextUtils.htmlEncode(String.valueOf(second)) + "</font>");
    }

    private static String ellipsize(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "...";
    }

    public static CharSequence getNameTextEllipses(String name) {
        return ellipsize(name, 15);
    }

    public static CharSequence getNickNameTextEllipses(String nickName) {
        return ellipsize(nickName, 10);
    }

    /** The text without a leading "Dr"/"Dr." (any letter case). */
    public static String removeDrPrefixFromSearchStr(String search) {
        if (search == null) {
            return null;
        }
        return search.trim().replaceFirst("(?i)^dr(\\.|\\s|$)\\s*", "").trim();
    }

    /**
     * A doctor search needs at least two characters; a shorter one clears the result list and is
     * not sent.
     */
    public static boolean isESSearchStringValid(String search, ListView resultList) {
        if (search == null || search.trim().length() < 2) {
            if (resultList != null) {
                resultList.setAdapter(null);
            }
            return false;
        }
        return true;
    }

    /** The value rounded to a whole number, as text. */
    public static String getRoundOffValue(double value) {
        return String.valueOf(Math.round(value));
    }

    /** The text for the language (key of the regional names), else the default text. */
    public static String getItemOfLanguage(JsonObject regionalNames, String language, String defaultText) {
        if (regionalNames != null && language != null && regionalNames.has(language)) {
            JsonElement element = regionalNames.get(language);
            if (element != null && !element.isJsonNull() && !TextUtils.isEmpty(element.getAsString())) {
                return element.getAsString();
            }
        }
        return defaultText;
    }

    /** As getItemOfLanguage, for regional names kept as JSON text. */
    public static String getSelectedLanguageData(String regionalJson, String language, String defaultText) {
        try {
            return getItemOfLanguage(new Gson().fromJson(regionalJson, JsonObject.class), language, defaultText);
        } catch (RuntimeException e) {
            return defaultText;
        }
    }

    /** Shows the text for the language from the regional names (JSON text), when there is one. */
    public static void setLanguageText(TextView textView, String regionalJson, String language) {
        String text = getSelectedLanguageData(regionalJson, language, null);
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    /** Label of a chat alert of the given kind (ConstantDef ..._INDEX values). */
    public static String setMessageType(String alertIndex) {
        int index;
        try {
            index = Integer.parseInt(alertIndex.trim());
        } catch (RuntimeException e) {
            return "Message";
        }
        switch (index) {
            case ConstantDef.REFERRAL_MODULE_INDEX:
                return "Referral";
            case ConstantDef.SHARE_VISIT_MODULE_INDEX:
                return "Visit";
            case ConstantDef.PATIENT_REGISTRATION_INDEX:
            case ConstantDef.PATIENT_REGISTRATION_PT_TO_DOC_INDEX:
                return "Registration";
            case ConstantDef.SHARE_MONITORING_DATA_INDEX:
                return "Monitoring";
            case ConstantDef.FILE_UPLOAD_FROM_WEB_INDEX:
            case ConstantDef.FILE_UPLOAD_FROM_FO_TO_DOCTOR_INDEX:
            case ConstantDef.FILE_UPLOAD_FROM_DOC_APP_INDEX:
            case ConstantDef.FILE_UPLOAD_FROM_FO_TO_PATIENT_INDEX:
            case ConstantDef.FILE_UPLOAD_FROM_WEB_PT_TO_DOC_INDEX:
                return "File";
            case ConstantDef.APPOINTMENT_MODULE_FO_TO_DOCTOR_INDEX:
            case ConstantDef.APPOINTMENT_MODULE_FO_TO_PATIENT_INDEX:
            case ConstantDef.APPOINTMENT_MODULE_INDEX:
                return "Appointment";
            case ConstantDef.RECHARGE_TMO_ACCOUNT_FROM_WEB_INDEX:
                return "Recharge";
            case ConstantDef.DOCTOR_TO_PATIENT_LAB_IMAGE_UPLOAD_INDEX:
            case ConstantDef.PATIENT_TO_DOCTOR_LAB_IMAGE_UPLOAD_INDEX:
            case ConstantDef.WEB_TO_DOCTOR_TO_PATIENT_LAB_SAVE_RESULT_INDEX:
            case ConstantDef.WEB_TO_PATIENT_TO_DOCTOR_LAB_SAVE_RESULT_INDEX:
                return "Lab Report";
            case ConstantDef.DOCTOR_PRINT_RX_INDEX:
                return "Prescription";
            case ConstantDef.SEND_PAYMENT_DETAIL_ALERT_TO_DOC_INDEX:
                return "Payment";
            case ConstantDef.PATIENT_IMMUNIZATION_FROM_WEB_INDEX:
            case ConstantDef.VACCINATION_ALERT_TO_PT_INDEX:
                return "Immunization";
            case ConstantDef.HEALTH_MONITOR_SUBSCRIPTION_ALERT_INDEX:
            case ConstantDef.HEALTH_MONITOR_ALERT_INDEX:
                return "HealthRADAR";
            default:
                return "Alert";
        }
    }

    // ---------------------------------------------------------------- dates, ages, units

    /** A date of birth ("dd/MM/yyyy" or "yyyy-MM-dd"); null when it cannot be read. */
    public static Date parseDate(String date) {
        return parseDateOfBirth(date);
    }

    public static Calendar castDateStrToCalenderDate(SimpleDateFormat format, String date) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(date));
        return calendar;
    }

    /** The date in another pattern; the text itself when it does not match the input pattern. */
    public static String getFormattedDate(String date, String inPattern, String outPattern) {
        try {
            return new SimpleDateFormat(outPattern, Locale.US).format(new SimpleDateFormat(inPattern, Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" text as a timestamp; null when it does not match. */
    public static Timestamp convertStringToTimestamp(String dateTime) {
        try {
            return Timestamp.valueOf(dateTime.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The expiry date as "dd MMM yyyy". */
    public static String getExpiryDate(long time) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(time));
    }

    /** The year of a date of birth, "" when it cannot be read. */
    public static String getBirthYear(String dateOfBirth) {
        Date dob = parseDateOfBirth(dateOfBirth);
        if (dob == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dob);
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    /** Time gone since the moment, as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String getTimeDifference(long since) {
        long seconds = Math.max(0, (System.currentTimeMillis() - since) / 1000);
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /** Whole weeks from the date of birth to today. */
    public static int getWeekFromDOB(LocalDateTime today, Date dateOfBirth) {
        return Weeks.weeksBetween(new LocalDateTime(dateOfBirth.getTime()), today).getWeeks();
    }

    /**
     * Age group of a patient for the triage complaints ("25Y 3M" style age): "1" adults (18 years
     * and over), "2" children.
     */
    public static String getPatientAgeType(String age) {
        if (age != null && age.contains("Y")) {
            String years = age.trim().split("Y")[0].trim();
            if (years.matches("\\d+") && Integer.parseInt(years) < 18) {
                return "2";
            }
            return "1";
        }
        return age == null || age.trim().isEmpty() ? "1" : "2";
    }

    public static double convertWeightIntoKg(double lbs) {
        return Double.parseDouble(ConstantDef.oneDecimalPlaceFormater.format(lbs * 0.45359237));
    }

    public static double convertWeightIntoLbs(double kg) {
        return Double.parseDouble(ConstantDef.oneDecimalPlaceFormater.format(kg / 0.45359237));
    }

    /** Whole feet in a height given in cm. */
    public static int getFeet(float heightCm) {
        return Math.round(heightCm / 2.54f) / 12;
    }

    /** Inches left over after the whole feet of a height in cm, rounded. */
    public static int getInch(float heightCm) {
        return Math.round(heightCm / 2.54f) % 12;
    }

    /** Height in cm (rounded) of feet and inches. */
    public static double setCM(float feet, float inch) {
        return Math.round(feet * 30.48f + inch * 2.54f);
    }

    /**
     * Height in cm of a value kept as "feet.inches" (e.g. "5.11" is 5 ft 11 in), rounded, as text.
     */
    public static String convertHeightIntoCms(String feetAndInches) {
        String[] parts = feetAndInches.trim().split("\\.");
        float feet = parts[0].isEmpty() ? 0 : Float.parseFloat(parts[0]);
        float inch = parts.length > 1 && !parts[1].isEmpty() ? Float.parseFloat(parts[1]) : 0;
        return String.valueOf((int) setCM(feet, inch));
    }

    // ---------------------------------------------------------------- pictures and files

    public static Bitmap createCircleBitmap(Bitmap bmp) {
        int size = Math.min(bmp.getWidth(), bmp.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final int left = (bmp.getWidth() - size) / 2;
        final int top = (bmp.getHeight() - size) / 2;
        final Rect src = new Rect(left, top, left + size, top + size);
        final Rect rect = new Rect(0, 0, size, size);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, src, rect, paint);
        return output;
    }

    /** Lets the phone's gallery and file apps see the new file. */
    public static void addImageIntoGallery(String path, Context context) {
        Intent scan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(scan);
    }

    /** A new file name: "IMG_" (0), "VID_" (1) or "DOC_" (2), time and a random part; images get ".jpg". */
    public static String generateRandomFileName(Context context, int fileType) {
        String prefix = fileType == 1 ? "VID_" : fileType == 2 ? "DOC_" : "IMG_";
        String name = prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_" + (1000 + new Random().nextInt(9000));
        return fileType == 0 ? name + ".jpg" : name;
    }

    /** Writes the bytes as the file of that name in the folder of that kind (see setPath). */
    public static void createThumbNailForLabReport(String fileName, byte[] bytes, int fileType) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(new File(setPath(fileType), fileName))) {
            fos.write(bytes);
        }
    }

    /** Writes the media record's thumbnail bytes into the file and keeps the file's path on it. */
    public static void createImage(MultiMediaVO multiMediaVO, File file) {
        if (multiMediaVO.getThumbNailImageInByteFormat() == null) {
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(multiMediaVO.getThumbNailImageInByteFormat());
            multiMediaVO.setThumbNailImagePath(file.getAbsolutePath());
        } catch (IOException e) {
            Log.e(TAG, "Cannot write thumbnail " + file, e);
        }
    }

    public static boolean delete(String path, Context context) {
        File file = new File(path);
        boolean deleted = file.delete();
        if (deleted) {
            addImageIntoGallery(path, context);
        }
        return deleted;
    }

    /** The folder for PDFs under the shared storage, created when missing. */
    public static File makePDFdirectory(Context context, String location, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), location);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Copies the disease category XML of the assets into the app's "XML" folder. */
    public static void copyFileFromAssets(Context context) {
        // the folder DiseaseSelection reads its category files from: <files dir>/../XML/
        File dir = new File(context.getFilesDir().getAbsolutePath().replace("files", "XML/"));
        dir.mkdirs();
        try (InputStream in = context.getAssets().open("category.xml");
             FileOutputStream out = new FileOutputStream(new File(dir, "category.xml"))) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot copy category.xml", e);
        }
    }

    /** Writes the text as "&lt;name&gt;.xml" into the app's "XML" folder (where the category files are). */
    public static void writeFile(Context context, String text, String name) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir().getAbsolutePath().replace("files", "XML/"), name + ".xml"))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + name, e);
        }
    }

    /**
     * Copies the picked gallery item into the media folder of that kind as "original_&lt;name&gt;";
     * the map holds its path ("imagePath") and name ("imageFileName"); null when it can't be copied.
     */
    public static HashMap<String, String> getImageFromGallery(Intent data, Activity activity, int fileType) {
        if (data == null || data.getData() == null) {
            return null;
        }
        String fileName = generateRandomFileName(activity, fileType);
        try {
            File file = createImageFile("original_" + fileName, fileType);
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("imagePath", file.getAbsolutePath());
            map.put("imageFileName", fileName);
            return map;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Cannot copy picked file", e);
            return null;
        }
    }

    /** As getImageFromGallery, for a picked document (PDF). */
    public static HashMap<String, String> getDocumentFromGallery(Intent data, Activity activity) {
        return getImageFromGallery(data, activity, 2);
    }

    /** Path ("imagePath") and name without "original_" ("imageFileName") of a saved ECG PDF. */
    public static HashMap<String, String> getEcgPdf(File pdfFile, Context context) {
        if (pdfFile == null || !pdfFile.exists()) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("imagePath", pdfFile.getAbsolutePath());
        map.put("imageFileName", pdfFile.getName().replaceFirst("^original_", ""));
        return map;
    }

    /** A media record from the server; a deleted one (status 9) also loses its local files. */
    public static MultiMediaVO ValidationForDeletingMultimedia(Context context, MultiMediaVO multiMediaVO) {
        if (multiMediaVO.getStatus() != null && multiMediaVO.getStatus() == 9) {
            deleteUploadsFromFolder(context, multiMediaVO.getOriginalPathFileName(), multiMediaVO.getInvestigationID());
            deleteUploadsFromFolder(context, multiMediaVO.getThumbNailPathFileName(), multiMediaVO.getInvestigationID());
        }
        return multiMediaVO;
    }

    /**
     * Opens the PDF (path or file/content URI text) in a PDF viewer app; a file is handed over as
     * a content URI of the app's FileProvider, which the viewer is granted to read.
     */
    public static void viewPdf(Context context, String path) {
        Uri uri = path.startsWith("content:") ? Uri.parse(path)
                : FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(path.startsWith("file:") ? Uri.parse(path).getPath() : path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(context, ConstantDef.NO_APP_TO_VIEW_PDF);
        }
    }

    public static void viewPDF(Context context, String path) {
        viewPdf(context, path);
    }

    public static void PdfView(Context context, String path) {
        viewPdf(context, path);
    }

    /** Picture address of a doctor on the image server. */
    public static String getDocImgUrl(String doctorId) {
        return ConstantDef.DOCTOR_PROFILE_IMAGE_URL + doctorId + ".jpg";
    }

    /** Picture address of a patient on the image server. */
    public static String getPatientImgUrl(String patientId) {
        return ConstantDef.PATIENT_PROFILE_IMAGE_URL + patientId + ".jpg";
    }

    // ---------------------------------------------------------------- services, alarms, notifications

    public static boolean isServiceRunning(ActivityManager manager, String serviceClassName) {
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static PendingIntent alarmIntent(Context context, int flags) {
        Intent intent = new Intent(ALARM_RECEIVER_ACTION);
        intent.setClass(context, AlarmReceiver.class);
        return PendingIntent.getBroadcast(context, 0, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Schedules the daily monitoring reminder from the given time on. */
    public static void startAlarm(Context context, long time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY,
                alarmIntent(context, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void cancelAlarm(Context context) {
        PendingIntent pendingIntent = alarmIntent(context, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    public static boolean isAlarmSet(Context context) {
        return alarmIntent(context, PendingIntent.FLAG_NO_CREATE) != null;
    }

    /** The notification manager, with the app's reminder channel registered. */
    public static NotificationManager registerLocationNotifChnnl(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }
        return manager;
    }

    public static void removeNotification(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    /** Keeps the doctor the monitoring reminder opens. */
    public static void setDoctorForSelfMonitorReminder(ChatEntity doctor, Context context) {
        CommanStoredPreferences.setSentenceStringPref(context, SELF_MONITOR_DOCTOR_KEY, new Gson().toJson(doctor));
    }

    /**
     * The doctor the monitoring reminder opens: the one kept by the landing page, else the doctor
     * of the signed-in patient's newest monitoring plan (dr_pt_selfMonitor) on the doctor list;
     * null when there is none.
     */
    public static ChatEntity getSelfMonitorDoctor(Context context) {
        String json = CommanStoredPreferences.getSentenceStringPref(context, SELF_MONITOR_DOCTOR_KEY);
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, ChatEntity.class);
        }
        android.database.sqlite.SQLiteDatabase db = DbHelper.getInstance(context).getReadableDatabase();
        String patientId = new SessionManager(context).getUserDetails().get(SessionManager.PT_ID);
        try (Cursor c = db.rawQuery("select d.doctorId from dr_pt_selfMonitor d join patient_on_radar_entity p"
                + " on p.doctor_id = d.doctorId and p.patient_id = d.patientId where d.patientId = ? order by d.id desc limit 1",
                new String[]{String.valueOf(patientId)})) {
            return c.moveToFirst() ? ChatEntity.getDoctorDetails(c.getString(0), db) : null;
        }
    }

    /** Asks the sync adapter to run one module now for the patient and doctor. */
    public static void syncOnlyRequiredModule(Context context, String module, Integer patientId, Integer doctorId) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(SYNC_ACCOUNT_TYPE);
        if (accounts.length == 0) {
            println("No sync account for " + module);
            return;
        }
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        extras.putString("module", module);
        extras.putInt("ptid", patientId == null ? 0 : patientId);
        extras.putInt("doctorID", doctorId == null ? 0 : doctorId);
        extras.putString("syncType", "SyncRequested");
        ContentResolver.requestSync(accounts[0], SYNC_AUTHORITY, extras);
    }

    /** Puts the session's patient and login values back into the shared globals. */
    public static void setAllValuesAgain(HashMap<String, String> user, SessionManager session) {
        GlobalConfig.loggedInPersonUsername = user.get(SessionManager.PT_USERNAME);
        GlobalConfig.loggedInPersonPassword = user.get(SessionManager.PT_PASSWORD);
        GlobalConfig.patientName = user.get(SessionManager.PT_NAME);
        if (!TextUtils.isEmpty(user.get(SessionManager.PT_ID))) {
            GlobalConfig.currentPatientID = Integer.parseInt(user.get(SessionManager.PT_ID));
        }
        if (!TextUtils.isEmpty(user.get(SessionManager.PT_EVOLKOID))) {
            GlobalConfig.torvovelID = Integer.parseInt(user.get(SessionManager.PT_EVOLKOID));
        }
    }

    // ---------------------------------------------------------------- navigation

    /** Opens the patient's home (LandingScreen) and closes the screens above it. */
    public static void goToHomeLandingPage(Activity activity, Integer doctorId, int patientId) {
        Intent intent = new Intent(activity, LandingScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Cursor cursor = PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patientId),
                DbHelper.getInstance(activity).getReadableDatabase());
        PatientEntity patient = PatientEntity.getPatientData(cursor);
        cursor.close();
        if (patient != null) {
            intent.putExtra("family_patient", patient);
        }
        intent.putExtra("doctorId", doctorId == null ? 0 : doctorId);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Confirms a booked remote consultation, then goes to the patient's home. */
    public static void bookingAlert(final Activity activity, final Integer doctorId, final int patientId, String startTime,
                                    String endTime, String apptDate, boolean isEHealthCamp) {
        String message = isEHealthCamp
                ? "Your consultation request has been registered for " + apptDate + "."
                : "Your appointment is booked for " + apptDate + " from " + startTime + " to " + endTime + ".";
        new AlertDialog.Builder(activity)
                .setTitle("Appointment")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    goToHomeLandingPage(activity, doctorId, patientId);
                })
                .show();
    }

    /** Opens the patient's records with the given extras, closing this screen if asked. */
    public static void goToOneViewRecordPageUsingOnActivityResult(Activity activity, Bundle extras, boolean finish) {
        Intent intent = new Intent(activity, OneViewRecordActivity.class);
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }

    // ---------------------------------------------------------------- pickers

    /**
     * Picks a date and time (not before minDate, nor after maxDate when given) and shows it in the
     * text as "dd.MMM.yyyy hh:mm a"; the clear button is shown, the picker button hidden.
     */
    public static void openDateTimeSelectionPopup(final Activity activity, final TextView text, final ImageView clearButton,
                                                  final ImageView pickButton, long minDate, Long maxDate) {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dateDialog = new DatePickerDialog(activity, (view, year, month, day) -> {
            calendar.set(year, month, day);
            new TimePickerDialog(activity, (timeView, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                text.setText(ConstantDef.appt_12hr_formatter_with_dot.format(calendar.getTime()));
                clearButton.setVisibility(View.VISIBLE);
                pickButton.setVisibility(View.GONE);
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dateDialog.getDatePicker().setMinDate(minDate);
        if (maxDate != null) {
            dateDialog.getDatePicker().setMaxDate(maxDate);
        }
        dateDialog.show();
    }

    /**
     * Picks the date of a monitoring card between minDate and maxDate; it is kept on the card
     * ("dd.MMM.yyyy") and shown as "Dated: ..." in the selector.
     */
    public static void openDateSelectionPopup(Context context, final View selector, final CategoryItemName item,
                                              Object unused1, Object unused2, long minDate, long maxDate,
                                              boolean showDatedLabel, Object unused3) {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, (view, year, month, day) -> {
            calendar.set(year, month, day);
            String date = ConstantDef.dateFormatddMMMyyyy.format(calendar.getTime());
            item.setDateStr(date);
            if (selector instanceof TextView) {
                ((TextView) selector).setText(showDatedLabel ? "Dated: " + date : date);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(minDate);
        dialog.getDatePicker().setMaxDate(maxDate);
        dialog.show();
    }

    // ---------------------------------------------------------------- database glue

    /** Server visit id of the patient's oldest stored visit, or the given value when none is stored. */
    public static Long patientMinimumServerVisitID(DbHelper dbHelper, Long current) {
        Cursor cursor = PtVisit.getPatientMinimumVisitID(GlobalConfig.currentPatientID, dbHelper.getReadableDatabase());
        try {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0) && cursor.getLong(0) > 0) {
                return cursor.getLong(0);
            }
            return current;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Local id of the visit row, or the given value when the record has none. */
    public static Integer patientSqlLiteVisitID(PatientEntity visit, Context context, Integer current) {
        return visit.getSqlLiteID() > 0 ? Integer.valueOf((int) visit.getSqlLiteID()) : current;
    }

    /** Stores a lab result (with the server's sync time) through the provider, unless it is stored already. */
    public static void insertDataInLabReport(LabResultEntity lab, long lastSyncTime, ContentResolver cr, Context context) {
        // a result fetched again (the lab fetch looks back five minutes) is stored once
        if (lab.getPtLabReportId() != null && DbHelper.getInstance(context).ifLabOrderIdAndLabReportIdExists(lab.getPtLabOrderId(), lab.getPtLabReportId())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(LabResultEntity.KEY_LAB_ORDER_ID, lab.getPtLabOrderId());
        values.put(LabResultEntity.KEY_LAB_REPORT_ID, lab.getPtLabReportId());
        values.put(LabResultEntity.KEY_PDF_UPLOAD_RESULTS_ID, lab.getPtLabOrderPdfUploadResultsId());
        values.put(LabResultEntity.KEY_RESULT_XML, lab.getResultXml());
        values.put(LabResultEntity.KEY_PDF_THUMBNAIL_ID, lab.getPdfThumbnailId());
        values.put(LabResultEntity.KEY_PDF_ORIGINAL_ID, lab.getPdfOriginalId());
        values.put(LabResultEntity.KEY_PATIENT_CARD_NUMBER, lab.getPatientCardNumber());
        values.put(LabResultEntity.KEY_PATIENT_ID, lab.getPatientId());
        values.put(LabResultEntity.KEY_DOCTOR_ID, lab.getDoctorId());
        values.put(LabResultEntity.KEY_DOCTOR_NAME, lab.getDoctorName());
        values.put(LabResultEntity.KEY_LAB_ID, lab.getLabId());
        values.put(LabResultEntity.KEY_LAB_NAME, lab.getLabName());
        values.put(LabResultEntity.KEY_CLINIC_ID, lab.getClinicId());
        values.put(LabResultEntity.KEY_CLINIC_NAME, lab.getClinicName());
        values.put(LabResultEntity.KEY_CREATED_BY_ID, lab.getCreatedById());
        values.put(LabResultEntity.KEY_CREATED_BY_NAME, lab.getCreatedByName());
        values.put(LabResultEntity.KEY_RESULT_CREATION_DATETIME, lab.getResultCreationDatetime());
        values.put(LabResultEntity.KEY_RESULT_CREATION_DATETIME_UTC, lab.getResultCreationDatetimeuUTC());
        values.put(LabResultEntity.KEY_PDF_FILE_NAME, lab.getPdfFileName());
        values.put(LabResultEntity.KEY_INVESTIGATION_ID, lab.getInvestigationID());
        values.put(LabResultEntity.KEY_IMAGE_NAME, lab.getImageName());
        values.put(LabResultEntity.KEY_THUMBNAIL_BYTE, lab.getThumbNailInByte());
        values.put(LabResultEntity.KEY_READ_STATUS, lab.getReadStatus());
        values.put(LabResultEntity.KEY_LAST_SYNC_TIME, lastSyncTime);
        cr.insert(PatientEntityContentProvider.PATIENT_LAB_REPORT_URI, values);
    }

    private static ContentValues ptMonitorResponseValues(PtMonitorVO vo, long syncFlag) {
        ContentValues values = new ContentValues();
        values.put(PtMonitoringResponse.KEY_PT_MONITOR_RESPONSE_ID, vo.getId());
        values.put(PtMonitoringResponse.KEY_PT_RESPONSE_XML, vo.getPtMonitoringResponseXML());
        values.put(PtMonitoringResponse.KEY_PT_RESPONSE_JSON_STRING, vo.getPtMonitoringResponse());
        values.put(PtMonitoringResponse.KEY_STATUS, vo.getStatus());
        values.put(PtMonitoringResponse.KEY_DOCTOR_ID, vo.getDoctorId());
        values.put(PtMonitoringResponse.KEY_CLINIC_ID, vo.getClinicId());
        values.put(PtMonitoringResponse.KEY_PATIENT_ID, vo.getPatientId());
        if (vo.getCreatedOn() != null) {
            values.put(PtMonitoringResponse.KEY_SERVER_CREATED_DATE_TIME, vo.getCreatedOn().toString());
            values.put(PtMonitoringResponse.KEY_SERVER_CREATED_DATE_TIME_UTC, vo.getCreatedOn().getTime());
            values.put(PtMonitoringResponse.KEY_CREATED_DATE_TIME_UTC, vo.getCreatedOn().getTime());
        }
        if (vo.getUpdatedOn() != null) {
            values.put(PtMonitoringResponse.KEY_SERVER_UPDATED_DATE_TIME, vo.getUpdatedOn().toString());
            values.put(PtMonitoringResponse.KEY_SERVER_UPDATED_DATE_TIME_UTC, vo.getUpdatedOn().getTime());
            values.put(PtMonitoringResponse.KEY_UPDATED_DATE_TIME_UTC, vo.getUpdatedOn().getTime());
        }
        values.put(PtMonitoringResponse.KEY_REMARK, vo.getRemark());
        values.put(PtMonitoringResponse.KEY_TYPE_OF_MEAL, vo.getType_of_meal());
        values.put(PtMonitoringResponse.KEY_SYNC_FLAG, syncFlag);
        return values;
    }

    /** Stores a monitoring response from the server with that sync flag; returns the new row id. */
    public static long insertPtMonitorResponseTable(ContentResolver cr, PtMonitorVO vo, long syncFlag) {
        Uri uri = cr.insert(PatientEntityContentProvider.SELF_MONITORING_URI, ptMonitorResponseValues(vo, syncFlag));
        return uri == null ? 0 : Long.parseLong(uri.getLastPathSegment());
    }

    /** Rewrites the stored monitoring responses the selection picks; returns how many changed. */
    public static int updatePtMonitorResponseTable(ContentResolver cr, PtMonitorVO vo, long syncFlag,
                                                   String selection, String[] selectionArgs) {
        return cr.update(PatientEntityContentProvider.SELF_MONITORING_URI, ptMonitorResponseValues(vo, syncFlag),
                selection, selectionArgs);
    }

    private static void putVital(ContentResolver cr, String name, String value, String unit, Integer patientId,
                                 int patientSqliteId, Integer doctorId, int visitId, int sqliteVisitId, long createdOn,
                                 long updatedOn, int syncFlag, String byName) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(PtVitals.PT_SQLITE_ID, patientSqliteId);
        values.put(PtVitals.PATIENT_ID, patientId);
        values.put(PtVitals.DOCTOR_ID, doctorId);
        values.put(PtVitals.UPDATED_BY_NAME, byName);
        values.put(PtVitals.VITAL_ID, EMRHashMapUtils.vitalsIdMap.get(name.toLowerCase()));
        values.put(PtVitals.VITAL_NAME, name);
        values.put(PtVitals.VITAL_VALUE, value);
        values.put(PtVitals.VITAL_UNIT, unit);
        values.put(PtVitals.VITAL_STANDARD_UNIT_VALUE, value);
        values.put(PtVitals.VISIT_ID, visitId);
        values.put(PtVitals.SQLITE_VISIT_ID, sqliteVisitId);
        values.put(PtVitals.CREATED_ON_UTC, createdOn);
        values.put(PtVitals.UPDATED_ON_UTC, updatedOn);
        values.put(PtVitals.STATUS, 1);
        values.put(PtVitals.SYNC_FLAG, syncFlag);
        values.put(PtVitals.CREATED_BY_NAME, byName);
        cr.insert(PatientEntityContentProvider.PT_VITALS_URI, values);
    }

    /**
     * Stores the height (cm) taken at readingTime and the weight (kg) taken at expiryTime of a
     * growth-chart reading (the charts read updated_on_utc as the reading's date); with syncFlag 1
     * the rows wait for the next vitals upload.
     */
    public static void insertIntoPtVitals(AncRecordVO record, ContentResolver cr, Integer patientId, int patientSqliteId,
                                          long now, int visitId, int sqliteVisitId, long readingTime, long expiryTime,
                                          DbHelper dbHelper, int syncFlag, String byName, Integer doctorId, Activity activity) {
        putVital(cr, "Height", record.getHeight(), "cm", patientId, patientSqliteId, doctorId, visitId, sqliteVisitId,
                now, readingTime, syncFlag, byName);
        putVital(cr, "Weight", record.getWeight(), "kg", patientId, patientSqliteId, doctorId, visitId, sqliteVisitId,
                now, expiryTime, syncFlag, byName);
    }

    /**
     * Stores the vitals of the server's answer (its list of readings) that are not stored yet, and
     * notes the time of this "Vitals" sync.
     */
    public static void savePtVitalsinLocalDB(String response, ContentResolver cr, DbHelper dbHelper, int doctorId, Context context) {
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            JSONArray list = null;
            String text = response.trim();
            if (text.startsWith("[")) {
                list = new JSONArray(text);
            } else {
                JSONObject object = new JSONObject(text);
                Iterator<String> keys = object.keys();
                while (keys.hasNext() && list == null) {
                    list = object.optJSONArray(keys.next());
                }
            }
            if (list == null) {
                return;
            }
            Gson gson = new Gson();
            for (int i = 0; i < list.length(); i++) {
                PtVitals vital = gson.fromJson(list.getJSONObject(i).toString(), PtVitals.class);
                if (PtVitals.checkIfVitalsAlreadySaved(vital.visitId, vital.createdOnUTC, dbHelper.getReadableDatabase())) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(PtVitals.PT_SQLITE_ID, vital.ptSqliteId);
                values.put(PtVitals.PATIENT_ID, vital.ptId);
                values.put(PtVitals.DOCTOR_ID, vital.doctorId);
                values.put(PtVitals.UPDATED_BY_NAME, vital.updatedByName);
                values.put(PtVitals.VITAL_ID, vital.invId);
                values.put(PtVitals.VITAL_NAME, vital.invName);
                values.put(PtVitals.VITAL_VALUE, vital.resultValue);
                values.put(PtVitals.VITAL_UNIT, vital.uomName);
                values.put(PtVitals.VITAL_STANDARD_UNIT_VALUE, vital.vitalsStandardUnitValue);
                values.put(PtVitals.NOTES, vital.docNotes);
                values.put(PtVitals.REMARK, vital.comments);
                values.put(PtVitals.VISIT_ID, vital.visitId);
                values.put(PtVitals.CREATED_ON_UTC, vital.createdOnUTC);
                values.put(PtVitals.UPDATED_ON_UTC, vital.updatedUtc);
                values.put(PtVitals.STATUS, 1);
                values.put(PtVitals.SYNC_FLAG, 0);
                cr.insert(PatientEntityContentProvider.PT_VITALS_URI, values);
            }
            dbHelper.updateSyncDateTimeFromSyncDateandTimeRecoed(doctorId, System.currentTimeMillis(), "Vitals");
        } catch (JSONException e) {
            Log.e(TAG, "Cannot read vitals", e);
        }
    }

    /**
     * Stores a pushed alert (its text and kind) as an unread incoming message of the patient from
     * the doctor it names.
     */
    public static void commonMethodForAlert(JSONObject alert, Context context, int patientId, String mediaType,
                                            String selfGeneratedStanzaId) {
        String kind = setMessageType(alert.optString("isFromServer", ""));
        int doctorId = alert.optInt("doctorId", alert.optInt("referred_by_doctor_id", 0));
        ChatMessages message = new ChatMessages(kind, Html.fromHtml(alert.optString("chattext", "")).toString(), "",
                String.valueOf(doctorId), doctorId, 1, 0, 0, null, getCurrentTimeStamp(),
                ChatMessages.notDownloadedStatus, alert.optString("stanzaId", selfGeneratedStanzaId), mediaType);
        message.setSelfGeneratedStanzaId(selfGeneratedStanzaId);
        message.setMessage_date_time_utc(System.currentTimeMillis());
        ChatMessages.addChatsinDBViaURI(message, patientId, context.getContentResolver());
        // an open chat with the doctor reloads its messages
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ConstantDef.MSG_TO_UPDATE_CHAT_LIST));
        // the alert is also shown as a notification that opens the alert list
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, com.torvovel.esharapp.activity.NotificationActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.eshar_app_logo)
                .setContentTitle(alert.optString("senderName", "").length() > 0 ? alert.optString("senderName", "") : kind)
                .setContentText(message.getMessgageText())
                .setContentIntent(open)
                .setAutoCancel(true);
        registerLocationNotifChnnl(context).notify((int) System.currentTimeMillis(), builder.build());
    }
}
