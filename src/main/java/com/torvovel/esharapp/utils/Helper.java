package com.torvovel.esharapp.utils;

import android.app.Activity;
import android.content.ContentResolver;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
        Calendar from = Calendar.getInstance();
        from.setTime(earlier);
        Calendar to = Calendar.getInstance();
        to.setTime(later);
        int years = to.get(Calendar.YEAR) - from.get(Calendar.YEAR);
        int months = to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        int days = to.get(Calendar.DAY_OF_MONTH) - from.get(Calendar.DAY_OF_MONTH);
        if (days < 0) {
            months--;
            Calendar previousMonth = (Calendar) to.clone();
            previousMonth.add(Calendar.MONTH, -1);
            days += previousMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        if (months < 0) {
            years--;
            months += 12;
        }
        return new int[]{years, months, days};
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
     * &lt;pathologist_impression&gt;): one entry whose report lines are the texts found there.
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
            vo.setPathalogistReport(lines);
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
        session.createRegistrationSession(SessionManager.IS_REGISTERED, 1);
        session.createVerifictaionSession(SessionManager.IS_VERIFIED, 1);
        session.createLoginSession(SessionManager.IS_LOGIN, 1);
        GlobalConfig.loggedInPersonUsername = torvovelId;
        GlobalConfig.loggedInPersonPassword = torvovelId;
    }

    /**
     * Stores the doctor (ETMO) a login answer names as the signed-in person: the session's doctor
     * values and the login flags.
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
    }

    // ---------------------------------------------------------------- sync and database

    /**
     * Refreshes the list of the patient's doctors: starts the doctor-list fetch service for the
     * patient of the session.
     */
    public static void getRadarDoctors(Context context) {
        String patientId = new SessionManager(context.getApplicationContext()).getUserDetails().get(SessionManager.PT_ID);
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), "com.torvovel.esharapp.service.FetchRadarDoctors");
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
        values.put(PtVisit.DISPLAY_RECORD_JSON, entity.getDisplay_record_json());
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
}
