/*
 * Stores patient monitoring responses in a local SQLite table and converts them between server
 * JSON, table rows and PtMonitorVO objects. Server lists are parsed with Gson, and each element is
 * either inserted or updated, depending on whether a row with its response id already exists.
 * Entries made on the device go through a ContentResolver with a caller-chosen sync flag. The sync
 * query later reads them back where the flag is 1, and updateSyncFlagInPtMonitorResponse resets
 * the flag to 0. Read helpers filter by patient, doctor, clinic, remark or a date text searched
 * inside the stored JSON, and they expect the table from the schema string to exist.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMonitorVO;
import com.google.gson.Gson;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static constants and static helpers are declared, so an instance carries no fields when
 * serialized.
 */
public class PtMonitoringResponse implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String TABLE_PT_MONITOR_RESPONSE = "pt_monitor_response";
    /**
     * Server-side response id, kept apart from the local autoincrement KEY_ID. Server inserts and
     * updates match rows on this column, while updateSyncFlagInPtMonitorResponse matches on
     * KEY_ID.
     */
    public static final String KEY_PT_MONITOR_RESPONSE_ID = "pt_monitor_response_id";
    public static final String KEY_PT_RESPONSE_XML = "responseXml";
    public static final String KEY_PT_RESPONSE_JSON_STRING = "responseJsonString";
    public static final String KEY_STATUS = "status";
    public static final String KEY_DOCTOR_ID = "doctor_id";
    public static final String KEY_CLINIC_ID = "clinic_id";
    public static final String KEY_PATIENT_ID = "patient_id";
    public static final String KEY_CREATED_DATE_TIME = "created_date";
    public static final String KEY_UPDATED_DATE_TIME = "updated_date";
    public static final String KEY_SERVER_CREATED_DATE_TIME = "server_created_date";
    public static final String KEY_SERVER_UPDATED_DATE_TIME = "server_updated_date";
    public static final String KEY_SERVER_CREATED_DATE_TIME_UTC = "server_created_date_utc";
    public static final String KEY_SERVER_UPDATED_DATE_TIME_UTC = "server_updated_date_utc";
    public static final String KEY_SYNC_FLAG = "sync_flag";
    public static final String KEY_CREATED_DATE_TIME_UTC = "created_date_utc";
    public static final String KEY_UPDATED_DATE_TIME_UTC = "updated_date_utc";
    /**
     * Local primary key, assigned by SQLite. Because it is AUTOINCREMENT it starts at 1, which
     * lets isMonitorDataExist use 0 to mean no row.
     */
    public static final String KEY_ID = "id";
    /**
     * The read helpers select KEY_ID under this alias, so their cursors expose the primary key as
     * "_id".
     */
    public static final String ALIAS_KEY_ID = "_id";
    public static final String KEY_REMARK = "remark";
    public static final String CREATED_BY_ID = "created_by_id";
    public static final String CREATED_BY_NAME = "created_by_name";
    public static final String KEY_TYPE_OF_MEAL = "type_of_meal";


    /**
     * The five NOT NULL columns must be present on every insert. "Long" is not a SQLite type
     * keyword, so under SQLite's affinity rules those columns get NUMERIC affinity, and the
     * millisecond values still store as integers.
     */
    public static final String TABLE_PT_MONITOR_RESPONSE_STRING = "CREATE TABLE " + TABLE_PT_MONITOR_RESPONSE
            + "(" + KEY_ID +" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" + ","
            + KEY_PT_RESPONSE_XML + " TEXT " + ","
            + KEY_PT_RESPONSE_JSON_STRING + " TEXT " + ","
            + KEY_STATUS + " INTEGER NOT NULL" + ","
            + KEY_DOCTOR_ID + " INTEGER NOT NULL" + ","
            + KEY_CLINIC_ID + " INTEGER NOT NULL" + ","
            + KEY_PATIENT_ID + " INTEGER NOT NULL" + ","
            + KEY_PT_MONITOR_RESPONSE_ID + " INTEGER NOT NULL" + ","
            + KEY_CREATED_DATE_TIME + " TEXT" + ","
            + KEY_UPDATED_DATE_TIME + " TEXT" + ","
            + KEY_SERVER_CREATED_DATE_TIME + " TEXT" + ","
            + KEY_SERVER_UPDATED_DATE_TIME + " TEXT" + ","
            + KEY_SERVER_CREATED_DATE_TIME_UTC + " Long" + ","
            + KEY_SERVER_UPDATED_DATE_TIME_UTC + " Long" + ","
            + KEY_SYNC_FLAG + " INTEGER" + ","
            + KEY_CREATED_DATE_TIME_UTC + " Long" + ","
            + KEY_UPDATED_DATE_TIME_UTC + " Long" + ","
            + KEY_REMARK + " TEXT" + ","
            + KEY_TYPE_OF_MEAL + " TEXT" + ","
            + CREATED_BY_ID + " INTEGER" + ","
            + CREATED_BY_NAME + " TEXT"
            + ")";

    /**
     * insert ptmonitor response data
     *
     * @param ptMonitorResponse
     * @param db
     */
    private static void insertPtMonitorResponseTable(PtMonitorVO ptMonitorResponse, SQLiteDatabase db) {
        // Server rows get their created and updated millis only in the *_utc columns; the text
        // date columns and server_* columns stay null until an update. A sync flag of 0 marks the
        // row as matching the server.
        ContentValues values = new ContentValues();
        values.put(KEY_PT_MONITOR_RESPONSE_ID, ptMonitorResponse.getId());
        values.put(KEY_PT_RESPONSE_XML, ptMonitorResponse.getPtMonitoringResponseXML());
        values.put(KEY_PT_RESPONSE_JSON_STRING, ptMonitorResponse.getPtMonitoringResponse());
        values.put(KEY_STATUS, ptMonitorResponse.getStatus());
        values.put(KEY_DOCTOR_ID, ptMonitorResponse.getDoctorId());
        values.put(KEY_CLINIC_ID, ptMonitorResponse.getClinicId());
        values.put(KEY_PATIENT_ID, ptMonitorResponse.getPatientId());
        values.put(KEY_PATIENT_ID, ptMonitorResponse.getPatientId());
        values.put(KEY_PATIENT_ID, ptMonitorResponse.getPatientId());
        // getCreatedOn() and getUpdatedOn() must be non-null; otherwise the NullPointerException
        // stops the whole sync loop in syncPtMonitorResponseData.
        values.put(KEY_CREATED_DATE_TIME_UTC, ptMonitorResponse.getCreatedOn().getTime());
        values.put(KEY_UPDATED_DATE_TIME_UTC, ptMonitorResponse.getUpdatedOn().getTime());
        values.put(KEY_SYNC_FLAG, 0);
        // Android's insert reports a failure, such as a NOT NULL violation, by returning -1
        // instead of throwing, so one bad element does not stop the loop.
        db.insert(TABLE_PT_MONITOR_RESPONSE, null, values);
    }

    /**
     * update ptmonitor response data matched by its server response id
     *
     * @param ptMonitorResponse
     * @param db
     */
    private static void updatePtMonitorResponseTable(PtMonitorVO ptMonitorResponse, SQLiteDatabase db) {
        // Patient id and response id are left unchanged. The server times are written both as text
        // and as millis, and the millis also overwrite created_date_utc and updated_date_utc, so
        // the list ordering follows the server's created time.
        ContentValues values = new ContentValues();
        values.put(KEY_PT_RESPONSE_XML, ptMonitorResponse.getPtMonitoringResponseXML());
        values.put(KEY_PT_RESPONSE_JSON_STRING, ptMonitorResponse.getPtMonitoringResponse());
        values.put(KEY_STATUS, ptMonitorResponse.getStatus());
        values.put(KEY_DOCTOR_ID, ptMonitorResponse.getDoctorId());
        values.put(KEY_CLINIC_ID, ptMonitorResponse.getClinicId());
        values.put(KEY_SERVER_CREATED_DATE_TIME, ptMonitorResponse.getCreatedOn().toString());
        values.put(KEY_SERVER_UPDATED_DATE_TIME, ptMonitorResponse.getUpdatedOn().toString());
        values.put(KEY_SERVER_CREATED_DATE_TIME_UTC, ptMonitorResponse.getCreatedOn().getTime());
        values.put(KEY_SERVER_UPDATED_DATE_TIME_UTC, ptMonitorResponse.getUpdatedOn().getTime());
        values.put(KEY_CREATED_DATE_TIME_UTC, ptMonitorResponse.getCreatedOn().getTime());
        values.put(KEY_UPDATED_DATE_TIME_UTC, ptMonitorResponse.getUpdatedOn().getTime());
        values.put(KEY_SYNC_FLAG, 0);
        // Every row sharing the response id is updated; if none matches, nothing changes and no
        // error is raised.
        db.update(TABLE_PT_MONITOR_RESPONSE, values,
                KEY_PT_MONITOR_RESPONSE_ID + " = ?",
                new String[]{String.valueOf(ptMonitorResponse.getId())});
    }

    /**
     * @param ptMonitorResponseId
     * @param db
     * @return 1 if a row with the given response id exists, otherwise 0
     */
    public static int isPtMonitorResponseRowExist(int ptMonitorResponseId, SQLiteDatabase db) {
        String selectQuery = "SELECT patient_id FROM " + TABLE_PT_MONITOR_RESPONSE + " WHERE "
                + KEY_PT_MONITOR_RESPONSE_ID + "=" + ptMonitorResponseId;
        // The id is an int, so concatenating it into the SQL needs no quoting.
        Cursor cursor = db.rawQuery("select * from " + TABLE_PT_MONITOR_RESPONSE + " where " + KEY_PT_MONITOR_RESPONSE_ID + " =" + ptMonitorResponseId, null);
        if (cursor == null)
            return 0;
        int count = cursor.getCount();
        cursor.close();
        // Collapses the row count into a flag: two rows with the same response id still give 1.
        if (count > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Saves the JSON object to database.
     *
     * @param monitorResponseListObj
     */
    public static void syncPtMonitorResponseData(JSONArray monitorResponseListObj, SQLiteDatabase insertDatabaseReference, SQLiteDatabase readDatabaseReference) throws Exception {
        Helper.println("monitorResponseListObj" + monitorResponseListObj.length());
        Gson gson = new Gson();
        PtMonitorVO ptMonitorResponse = null;
        // An empty array writes nothing.
        if (monitorResponseListObj != null && monitorResponseListObj.length() > 0)
            for (int i = 0; i < monitorResponseListObj.length(); i++) {
                String monitorResponse = monitorResponseListObj.getJSONObject(i).toString();
                ptMonitorResponse = gson.fromJson(monitorResponse, PtMonitorVO.class);
                // The lookup uses the read handle and the write uses the insert handle. If both
                // refer to the same database, a later element with the same id in this array is
                // seen as existing and updated rather than inserted twice.
                int isRowExist = isPtMonitorResponseRowExist(ptMonitorResponse.getId(), readDatabaseReference);// verify whether a data already exist in table or not;
                Helper.println("isRowExist?" + isRowExist);
                // A result of 0 means no row carries this response id, so a new row is added. Any
                // other result updates the existing rows in place.
                if (isRowExist == 0) { //insert
                    Helper.println("Inserting in pt_monitor_response");
                    insertPtMonitorResponseTable(ptMonitorResponse, insertDatabaseReference);
                } else { //update
                    Helper.println("Updating in pt_monitor_response");
                    updatePtMonitorResponseTable(ptMonitorResponse, insertDatabaseReference);
                }
            }

    }

    /**
     * Returns every row for the patient, doctor and clinic triple, newest first by
     * created_date_utc, as a new PtMonitorVO per row; an empty result gives an empty list.
     */
    public static ArrayList<PtMonitorVO> getPtMonitorResponseData(int patientId, int doctorId, int clinicId, SQLiteDatabase db) throws Exception {
        Cursor cursor = db.rawQuery("SELECT " +
                KEY_PT_MONITOR_RESPONSE_ID +
                " , "
                + KEY_PT_RESPONSE_XML +
                " , "
                + KEY_PT_RESPONSE_JSON_STRING +
                " , "
                + KEY_STATUS +
                " , "
                + KEY_DOCTOR_ID +
                " , "
                + KEY_CLINIC_ID +
                " , "
                + KEY_CREATED_DATE_TIME_UTC +
                " , "
                + KEY_PATIENT_ID +
                " , "
                + KEY_SYNC_FLAG +
                " FROM "
                + TABLE_PT_MONITOR_RESPONSE +
                " WHERE " +
                KEY_PATIENT_ID +
                "=" +
                patientId +
                " AND " +
                KEY_CLINIC_ID +
                "=" +
                clinicId +
                " AND " +
                KEY_DOCTOR_ID +
                "=" +
                doctorId + " ORDER BY " + KEY_CREATED_DATE_TIME_UTC + " DESC", null);
        Helper.println("getPtMonitorResponseData-->" + cursor.getCount());
        if (cursor != null) {
            cursor.moveToFirst();
        }
        // These holders are reused across rows, but a fresh PtMonitorVO is built for each row, so
        // list entries do not share state.
        int clinid = 0, pId = 0, dId = 0;
        String pmResponse = null, document = null;
        Integer responseId = 0, status = 0;
        Long time = null;
        ArrayList<PtMonitorVO> alListResponse = new ArrayList<PtMonitorVO>();
        PtMonitorVO ptMnResponseVO = null;

        if (cursor.moveToFirst()) {
            do {

                clinid = cursor.getInt(cursor.getColumnIndex(KEY_CLINIC_ID));
                pId = cursor.getInt(cursor.getColumnIndex(KEY_PATIENT_ID));
                dId = cursor.getInt(cursor.getColumnIndex(KEY_DOCTOR_ID));
                pmResponse = cursor.getString(cursor.getColumnIndex(KEY_PT_RESPONSE_JSON_STRING));
                document = cursor.getString(cursor.getColumnIndex(KEY_PT_RESPONSE_XML));
                responseId = cursor.getInt(cursor.getColumnIndex(KEY_PT_MONITOR_RESPONSE_ID));
                status = cursor.getInt(cursor.getColumnIndex(KEY_STATUS));
                time = cursor.getLong(cursor.getColumnIndex(KEY_CREATED_DATE_TIME_UTC));
                int syncFlag = cursor.getInt(cursor.getColumnIndex(KEY_SYNC_FLAG));

                ptMnResponseVO = new PtMonitorVO();
                ptMnResponseVO.setPtMonitoringResponse(pmResponse);
                // createdOn is rebuilt from the stored millis; updatedOn is not read back and
                // stays unset on the returned objects.
                ptMnResponseVO.setCreatedOn(new Timestamp(time));
                ptMnResponseVO.setPtMonitoringResponseXML(document);
                ptMnResponseVO.setId(responseId);
                ptMnResponseVO.setStatus(status);
                ptMnResponseVO.setDoctorId(dId);
                ptMnResponseVO.setClinicId(clinid);
                ptMnResponseVO.setPatientId(pId);
                // The sync flag lets callers tell rows still waiting for upload (1) from rows
                // already matching the server (0).
                ptMnResponseVO.setSyncFlag(syncFlag);
                alListResponse.add(ptMnResponseVO);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return alListResponse;
    }


    /**
     * @param monitorResponseListObjArray
     * @return the responses as an XML document
     * @throws Exception
     */
    private static String generatePatientMonirotringResponseXML(JSONArray monitorResponseListObjArray) throws Exception {
        // Builds one document for the whole array, with one PatientMonitorResponseDetail child of
        // the root per array element.
        Document document = DocumentHelper.createDocument();
        Element root = document.addElement("PatientMonitorResponse");
        for (int i = 0; i < monitorResponseListObjArray.length(); i++) {
            String monitorResponse = monitorResponseListObjArray.getJSONObject(i).toString();
            Gson gson = new Gson();
            PtMonitorVO monitorVO = gson.fromJson(monitorResponse, PtMonitorVO.class);
            // Each addElement returns the new child, and addText returns the same element. The
            // elements therefore nest as Detail, then Parameter, then Response, then Comments,
            // each holding its text, rather than sitting side by side.
            root.addElement("PatientMonitorResponseDetail").addElement("PatientMonitorParameter").addText(monitorVO.getPtMonitoringParameter())
                    .addElement("PatientMonitorResponse").addText(monitorVO.getPtMonitoringResponse())
                    .addElement("PatientMonitorComments").addText(monitorVO.getComments());
        }
        return document.asXML();
    }


    /**
     * Save selfmonitoring data to database.
     *
     * @param contentResolver
     * @param sfbResponse
     * @param isSynced
     */
    public static long insertPtMonitorResponseDataOffline(ContentResolver contentResolver, String sfbResponse, int isSynced) throws Exception {
        // Reads the "patientMonitoringParameter" array. The first element supplies the ids, remark
        // and meal type, the whole array becomes the XML column, and the untouched input string
        // becomes the JSON column.
        Gson gson = new Gson();
        JSONObject object = new JSONObject(sfbResponse);
        JSONArray monitorResponseListObjArray = object.getJSONArray("patientMonitoringParameter");
        // An empty or missing array makes this throw JSONException, and no row is written.
        PtMonitorVO monitorVO = gson.fromJson(monitorResponseListObjArray.getJSONObject(0).toString(), PtMonitorVO.class);
        Integer clinicId = monitorVO.getClinicId();
        Integer doctorId = monitorVO.getDoctorId();
        Integer patientId = monitorVO.getPatientId();
        ContentValues values = new ContentValues();
        // The response id comes from the first element only, even when the array holds several
        // entries.
        values.put(KEY_PT_MONITOR_RESPONSE_ID, monitorVO.getId());
        values.put(KEY_PT_RESPONSE_XML, generatePatientMonirotringResponseXML(monitorResponseListObjArray));
        values.put(KEY_PT_RESPONSE_JSON_STRING, sfbResponse);
        // New local rows start with status 0; removeData later sets it to 1.
        values.put(KEY_STATUS, 0);
        values.put(KEY_DOCTOR_ID, doctorId);
        values.put(KEY_CLINIC_ID, clinicId);
        values.put(KEY_PATIENT_ID, patientId);
        // The remark must be non-null or this throws. For "Activity" in any letter case, the
        // entry's own created time fills both created and updated columns. The text columns hold
        // the millis as a decimal string.
        if (monitorVO.getRemark().equalsIgnoreCase("Activity")) {
            values.put(KEY_CREATED_DATE_TIME_UTC, monitorVO.getCreatedOn().getTime());
            values.put(KEY_UPDATED_DATE_TIME_UTC, monitorVO.getCreatedOn().getTime());

            values.put(KEY_CREATED_DATE_TIME, monitorVO.getCreatedOn().getTime() + "");
            values.put(KEY_UPDATED_DATE_TIME, monitorVO.getCreatedOn().getTime() + "");
        } else {
            // For other remarks the current time is formatted and parsed back with the same
            // default-locale pattern. The pattern has no millisecond field, so the time is
            // truncated to whole seconds: a clock at 10:15:30.789 stores 10:15:30.000. The text
            // columns then hold Timestamp's JDBC escape format.
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a");
            java.util.Date curDate = new java.util.Date(System.currentTimeMillis()); // java.util.Date
            String curDateStr = formatter.format(curDate);
            try {
                java.util.Date date = formatter.parse(curDateStr);
                values.put(KEY_CREATED_DATE_TIME_UTC, new Timestamp(date.getTime()).getTime());
                values.put(KEY_UPDATED_DATE_TIME_UTC, new Timestamp(date.getTime()).getTime());
                values.put(KEY_CREATED_DATE_TIME, new Timestamp(date.getTime()).toString());
                values.put(KEY_UPDATED_DATE_TIME, new Timestamp(date.getTime()).toString());

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Stored as given; getPtMonitorResponseDataForSync picks up only rows where this is 1.
        values.put(KEY_SYNC_FLAG, isSynced);
        values.put(KEY_REMARK, monitorVO.getRemark());
        // Prefers type_of_meal, then typeOfMeal, and stores an empty string when both are empty or
        // null, so the column is never null for these rows.
        values.put(KEY_TYPE_OF_MEAL, !TextUtils.isEmpty(monitorVO.getType_of_meal()) ?
                monitorVO.getType_of_meal() : !TextUtils.isEmpty(monitorVO.getTypeOfMeal()) ?
                monitorVO.getTypeOfMeal() : "");

        Helper.println("insertion -diet :" + values.toString());
        // ContentUris.parseId reads the last path segment of the returned Uri as the new row id; a
        // null Uri from the provider makes it throw.
        Uri mUri = contentResolver.insert(PatientEntityContentProvider.SELF_MONITORING_URI, values);
        Long rowId = ContentUris.parseId(mUri);
        return rowId;
    }

    /**
     * description: update sync flag to 0 if posted in server
     *
     * @param response
     * @param dbHelperWrite
     * @throws JSONException
     */
    public static void updateSyncFlagInPtMonitorResponse(String response, SQLiteDatabase dbHelperWrite) throws JSONException {
        // Handles the server's reply to an upload. Each element's id is matched against the local
        // primary key, its sync flag is reset to 0, and its getPtMonitoringResponseIndex value
        // becomes the stored response id.
        Gson gson = new Gson();
        PtMonitorVO ptMonitorResponse = null;

        JSONObject responseObj = new JSONObject(response);
        // A reply without "patientMonitoringResponseList" throws JSONException before any row is
        // touched.
        JSONArray monitorResponseListObjArray0 = responseObj.getJSONArray("patientMonitoringResponseList");

        if (monitorResponseListObjArray0 != null && monitorResponseListObjArray0.length() > 0)
            for (int i = 0; i < monitorResponseListObjArray0.length(); i++) {
                String monitorResponse2 = monitorResponseListObjArray0.getJSONObject(i).toString();
                ptMonitorResponse = gson.fromJson(monitorResponse2, PtMonitorVO.class);

                ContentValues values = new ContentValues();
                values.put(KEY_SYNC_FLAG, 0);
                values.put(KEY_PT_MONITOR_RESPONSE_ID, ptMonitorResponse.getPtMonitoringResponseIndex());
                // Elements whose id matches no local row change nothing, and the loop goes on with
                // the next element.
                dbHelperWrite.update(TABLE_PT_MONITOR_RESPONSE, values, KEY_ID + " = ?", new String[]{String.valueOf(ptMonitorResponse.getId())});
            }
    }

    /**
     * Deliberately ends with "patient_id=", so the caller appends the patient id and any further
     * conditions.
     */
    private static String desyncMonitoringResponseData = "SELECT "+
            KEY_PT_MONITOR_RESPONSE_ID+
            " , "+
            KEY_PT_RESPONSE_XML +
            " , "+
            KEY_PT_RESPONSE_JSON_STRING+
            " , "+
            KEY_STATUS+
            " , "+
            KEY_DOCTOR_ID+
            " , "+
            KEY_CLINIC_ID+
            " , "+
            KEY_CREATED_DATE_TIME_UTC+
            " , "+
            KEY_PATIENT_ID+
            " , "+
            KEY_ID +
            " , "+
            KEY_REMARK+
            " , "+
            KEY_TYPE_OF_MEAL+
            " FROM " +
            TABLE_PT_MONITOR_RESPONSE +
            " WHERE " +
            KEY_PATIENT_ID +
            "=";


    /**
     * description: return ptmonitor response data from local databse which are not synced
     *
     * @param patientId
     * @param db
     * @return
     * @throws Exception
     */
    public static List<PtMonitorVO> getPtMonitorResponseDataForSync(int patientId, SQLiteDatabase db) throws Exception {
        // Selects only this patient's rows with sync flag 1, that is, the entries still waiting
        // for upload.
        Cursor cursor = db.rawQuery(desyncMonitoringResponseData + patientId + " AND " + KEY_SYNC_FLAG + "=1", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        int clinid = 0, pId = 0, dId = 0;
        String pmResponse = null, document = null;
        Integer responseId = 0, status = 0;
        Long time = null;
        int id;
        String remark,typeofmeal;
        List<PtMonitorVO> alListResponse = new ArrayList<PtMonitorVO>();
        PtMonitorVO ptMnResponseVO = null;

        if (cursor.moveToFirst()) {
            do {
                clinid = cursor.getInt(cursor.getColumnIndex(KEY_CLINIC_ID));
                pId = cursor.getInt(cursor.getColumnIndex(KEY_PATIENT_ID));
                dId = cursor.getInt(cursor.getColumnIndex(KEY_DOCTOR_ID));
                pmResponse = cursor.getString(cursor.getColumnIndex(KEY_PT_RESPONSE_JSON_STRING));
                document = cursor.getString(cursor.getColumnIndex(KEY_PT_RESPONSE_XML));
                responseId = cursor.getInt(cursor.getColumnIndex(KEY_PT_MONITOR_RESPONSE_ID));
                status = cursor.getInt(cursor.getColumnIndex(KEY_STATUS));
                time = cursor.getLong(cursor.getColumnIndex(KEY_CREATED_DATE_TIME_UTC));
                id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
                remark = cursor.getString(cursor.getColumnIndex(KEY_REMARK));
                typeofmeal = cursor.getString(cursor.getColumnIndex(KEY_TYPE_OF_MEAL));
                // The arguments are positional, so this order must stay in step with the
                // PtMonitorVO constructor's parameter order.
                ptMnResponseVO = new PtMonitorVO(clinid, pId, dId, pmResponse, document, responseId, status, time, id);
                ptMnResponseVO.setRemark(remark);
                ptMnResponseVO.setType_of_meal(typeofmeal);
                // The meal type is set through both setters, so either getter returns the stored
                // value.
                ptMnResponseVO.setTypeOfMeal(typeofmeal);
                alListResponse.add(ptMnResponseVO);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return alListResponse;
    }


    /**
     * Returns the local primary key of the patient's newest row by created_date_utc, or 0 when the
     * patient has no rows.
     */
    public static int isMonitorDataExist(int pID, SQLiteDatabase db){
        int id = 0;
        String[] columns = {KEY_ID};

        Cursor c = db.query(TABLE_PT_MONITOR_RESPONSE,columns,KEY_PATIENT_ID+" = ?",new String[]{String.valueOf(pID)}, null,null,KEY_CREATED_DATE_TIME_UTC +" DESC");
        if (c != null && c.getCount() > 0) {

            c.moveToFirst();
            id = c.getInt(c.getColumnIndex(KEY_ID));
        }
        if (c != null) c.close();

        return id;
    }

    /**
     * Looks up one row by local primary key, not by patient. Element 0 gets the created millis as
     * a string. Element 1 starts at "1" and is replaced by the last doctorDetail entry whose
     * doctor id is not 1: ids 1, 57, 63 give "63". With no matching row, both elements stay null.
     */
    public static String[] getLastSeenDate(int pid, SQLiteDatabase db){
    long time = 0;
        String docId = "";
        Gson gson = new Gson();
        String[] columns = {KEY_CREATED_DATE_TIME_UTC,KEY_PT_RESPONSE_JSON_STRING};
        String[] arrays = new String[2];
        Cursor c = db.query(TABLE_PT_MONITOR_RESPONSE,columns,KEY_ID+" = ?",new String[]{String.valueOf(pid)}, null,null,null);
        if (c != null && c.getCount() > 0) {

            c.moveToFirst();
            do{
                time = c.getLong(c.getColumnIndex(KEY_CREATED_DATE_TIME_UTC));
                arrays[0]=String.valueOf(time);
                String tempData =     c.getString(c.getColumnIndex(KEY_PT_RESPONSE_JSON_STRING));
                arrays[1] = "1";
                try {
                    JSONObject object = new JSONObject(tempData);
                    JSONArray doctorArray = object.getJSONArray("doctorDetail");
                    if (doctorArray != null && doctorArray.length() > 0) {
                        for (int i = 0; i < doctorArray.length(); i++) {
                            String doctorDetail = doctorArray.getJSONObject(i).toString();
                            LocalModelClass lmc = gson.fromJson(doctorDetail, LocalModelClass.class);
                            if (lmc.getDoctorId() != 1){
                                docId = lmc.getDoctorId()+"";
                                arrays[1] = docId;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }while (c.moveToNext());

        }

        if (c != null) c.close();
        return arrays;

    }

    /**
     * Accepts a date as "dd-MMM-yyyy", falling back to "dd MMM, yyyy". It rewrites the date as
     * "MMM d, yyyy", without a leading zero on the day, and searches for that text inside the
     * stored JSON. If both parses fail, the keyword stays empty and the LIKE pattern '%%' matches
     * every non-null JSON.
     */
    public static ArrayList<PtMonitorVO> getMonitoringData(String pId, String dateStr, SQLiteDatabase dbReference){

        String[] column = {KEY_ID + " as " + ALIAS_KEY_ID,KEY_PT_MONITOR_RESPONSE_ID,KEY_PT_RESPONSE_XML,KEY_PT_RESPONSE_JSON_STRING,
                KEY_STATUS,KEY_DOCTOR_ID,KEY_CLINIC_ID,KEY_CREATED_DATE_TIME_UTC,KEY_PATIENT_ID,KEY_SYNC_FLAG,KEY_REMARK,KEY_CREATED_DATE_TIME};
        ArrayList<PtMonitorVO> tempList = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat serverFormat = new SimpleDateFormat("dd MMM, yyyy");
        SimpleDateFormat insertFormat = new SimpleDateFormat("MMM d, yyyy");
        String dateKeyword = "";
        try {
            Date date = format.parse(dateStr);
            dateKeyword = insertFormat.format(date);
            Helper.println(dateKeyword);

        } catch (ParseException e) {
            e.printStackTrace();
            try {
                Date date = serverFormat.parse(dateStr);
                dateKeyword = insertFormat.format(date);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

        }



        // The doctor and clinic ids are fixed literals. The keyword is concatenated into the LIKE
        // pattern, while only the patient id goes through a bound argument.
        String selection  = KEY_PATIENT_ID+" =? AND doctor_id = 1 AND clinic_id = 2010 AND "+KEY_PT_RESPONSE_JSON_STRING+" like '%"+dateKeyword+"%'";
        // Grouping by created_date_utc returns one row per distinct millisecond value, so entries
        // saved at the same instant collapse into one, newest first.
        Cursor c = dbReference.query(TABLE_PT_MONITOR_RESPONSE,column,selection,new String[]{pId},KEY_CREATED_DATE_TIME_UTC,null,KEY_CREATED_DATE_TIME_UTC+ " Desc");

        if (c != null && c.getCount() > 0){
            c.moveToFirst();
            do{
                PtMonitorVO vo =  new PtMonitorVO(c);
                tempList.add(vo);
            }while (c.moveToNext());
        }

        if (c != null) c.close();
        return tempList;
    }

    /**
     * Returns at most one entry for the patient and remark, flagged as new data. A match on the
     * given date is tried first; when there is none and the date is not in the past, the most
     * recently inserted entry for the remark is used instead.
     */
    public static ArrayList<PtMonitorVO> getMonitoringDataOnRemark(String pId, String dateStr, String remark, SQLiteDatabase dbReference){

        String[] column = {KEY_ID + " as " + ALIAS_KEY_ID,KEY_PT_MONITOR_RESPONSE_ID,KEY_PT_RESPONSE_XML,KEY_PT_RESPONSE_JSON_STRING,
                KEY_STATUS,KEY_DOCTOR_ID,KEY_CLINIC_ID,KEY_CREATED_DATE_TIME_UTC,KEY_PATIENT_ID,KEY_SYNC_FLAG,KEY_REMARK,KEY_CREATED_DATE_TIME};
        ArrayList<PtMonitorVO> tempList = new ArrayList<>();
        // Only "dd MMM, yyyy" is accepted here. On failure the keyword stays empty, so any date
        // matches, and isPastDate stays false.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM, yyyy");
        SimpleDateFormat insertFormat = new SimpleDateFormat("MMM d, yyyy");
        String dateKeyword = "";
        boolean isPastDate = false;
        try {
            Date date = format.parse(dateStr);
            dateKeyword = insertFormat.format(date);
            Helper.println(dateKeyword);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            month +=1;
            int year = calendar.get(Calendar.YEAR);
            Calendar calendar1  = Calendar.getInstance();
            // Within the same year, a date is past when its month is earlier, or its month matches
            // and its day is earlier: on the 10th, the 9th is past but the 10th is not. Any
            // earlier year is past. Both month values are shifted by one, so the comparison stays
            // consistent.
            if (year  == calendar1.get(Calendar.YEAR)){
                if (( day < calendar1.get(Calendar.DAY_OF_MONTH) &&
                        month == calendar1.get(Calendar.MONTH)+1)|| month<calendar1.get(Calendar.MONTH)+1){
                    isPastDate = true;
                }
            }else{
               if (year < calendar1.get(Calendar.YEAR)){
                   isPastDate = true;
               }
            }


        } catch (ParseException e) {
            e.printStackTrace();

        }



        String selection  = KEY_PATIENT_ID+" =? AND doctor_id = 1 AND clinic_id = 2010 AND "+KEY_PT_RESPONSE_JSON_STRING+" like '%"+dateKeyword+"%' AND "+KEY_REMARK+" = ?";
        String[] selectionArg = new String[]{pId, remark};
        // "LIMIT 1" is appended to the order clause; the query builder places it after ORDER BY,
        // so it limits the result.
        Cursor c = dbReference.query(TABLE_PT_MONITOR_RESPONSE,column,selection,selectionArg,null,null,KEY_CREATED_DATE_TIME_UTC+ " Desc LIMIT 1");

        if (c != null && c.getCount() > 0){
            c.moveToFirst();
            do{
                PtMonitorVO vo =  new PtMonitorVO(c);
                vo.setNewData(true);
                tempList.add(vo);
            }while (c.moveToNext());
        }else{
            // for past dates without an entry nothing is returned; otherwise fall back to the latest entry
            if (isPastDate){

            }else{
                selection  = KEY_PATIENT_ID+" =? AND doctor_id = 1 AND clinic_id = 2010 AND "+KEY_REMARK+" = ?";
                // The empty first cursor is closed before c is reassigned, so the final close
                // below releases the second one.
                if (c != null) c.close();
                // The fallback orders by KEY_ID, which picks the most recently inserted row rather
                // than the latest created time, and it ignores the date.
                c = dbReference.query(TABLE_PT_MONITOR_RESPONSE,column,selection,selectionArg,null,null,KEY_ID+ " Desc LIMIT 1");
                if (c != null && c.getCount() > 0){
                    c.moveToFirst();
                    do{
                        PtMonitorVO vo =  new PtMonitorVO(c);
                        vo.setNewData(true);
                        tempList.add(vo);
                    }while (c.moveToNext());
                }

            }

        }

        if (c != null) c.close();
        return tempList;
    }

    /**
     * Returns the patient's newest entry for the remark by created_date_utc, as a list of zero or
     * one element.
     */
    public static ArrayList<PtMonitorVO> getLastMonitoringData(String pId, String remark, SQLiteDatabase dbReference){
        String[] column = {KEY_ID + " as " + ALIAS_KEY_ID,KEY_PT_MONITOR_RESPONSE_ID,KEY_PT_RESPONSE_XML,KEY_PT_RESPONSE_JSON_STRING,
                KEY_STATUS,KEY_DOCTOR_ID,KEY_CLINIC_ID,KEY_CREATED_DATE_TIME_UTC,KEY_PATIENT_ID,KEY_SYNC_FLAG,KEY_REMARK,KEY_CREATED_DATE_TIME};
        ArrayList<PtMonitorVO> tempList = new ArrayList<>();

        String selection = KEY_PATIENT_ID + "=? AND doctor_id = 1 AND clinic_id = 2010 AND "+KEY_REMARK+" = ? ";
        Cursor c = dbReference.query(TABLE_PT_MONITOR_RESPONSE, column, selection, new String[]{pId, remark}, null, null, KEY_CREATED_DATE_TIME_UTC +" Desc LIMIT 1");
        if (c != null && c.getCount() > 0){
            c.moveToFirst();
            do{
                PtMonitorVO vo =  new PtMonitorVO(c);
                tempList.add(vo);
            }while (c.moveToNext());
        }
        if (c != null) c.close();
        return tempList;
    }

    /**
     * Unlike the other date helpers, this one pads the day to two digits ("MMM dd, yyyy") and
     * checks all patients, returning true when any row's JSON contains the text. A parse failure
     * leaves an empty keyword, which matches every row whose JSON is non-null.
     */
    public static boolean isMonitoringDataExist(String dateStr, SQLiteDatabase dbReference){

        String[] column = {KEY_ID};
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat serverFormat = new SimpleDateFormat("MMM dd, yyyy");
        String dateKeyword = "";
        try {
            Date date = format.parse(dateStr);
            dateKeyword = serverFormat.format(date);
            Helper.println(dateKeyword);

        } catch (ParseException e) {
            e.printStackTrace();

        }



        String selection  = KEY_DOCTOR_ID+ " = 1 AND clinic_id = 2010 AND "+KEY_PT_RESPONSE_JSON_STRING+" like '%"+dateKeyword+"%'";
        String[] selectionArg = new String[]{"1","2010"};

        // The selection holds only literals, so no selection arguments are bound.
        Cursor c = dbReference.query(TABLE_PT_MONITOR_RESPONSE,column,selection,null,null,null,null);
        boolean exists = c != null && c.getCount() > 0;
        if (c != null) c.close();
        if (exists){

            return true;
        }else{

            return false;
        }

    }
    /**
     * Marks the rows rather than deleting them: status becomes 1 and the sync flag takes the
     * caller's value. Rows are matched by server response id, so every row sharing that id
     * changes.
     */
    public static void removeData(int id, int flag, SQLiteDatabase database){
        ContentValues values = new ContentValues();
        values.put(KEY_STATUS,1);
        values.put(KEY_SYNC_FLAG,flag);
        database.update(TABLE_PT_MONITOR_RESPONSE,values,KEY_PT_MONITOR_RESPONSE_ID + " = "+id,null);
    }

    /**
     * Takes the created millis of the patient's most recently inserted row for the remark. It
     * returns an empty string when there is no such row or the stored time is 0; otherwise it
     * returns the relative text from compareTwoTimeStamps.
     */
    public static String getLastAddedDataTime(SQLiteDatabase db, String patientId, String remark){
        Cursor c = db.query(TABLE_PT_MONITOR_RESPONSE,new String[]{KEY_CREATED_DATE_TIME_UTC},KEY_PATIENT_ID + " = ? AND "+KEY_REMARK +" =?",new String[]{patientId,remark},null,null,KEY_ID+" DESC ","1");
        long time = 0l;
        if (c != null && c.getCount() > 0){
            c.moveToFirst();
            time  = c.getLong(c.getColumnIndex(KEY_CREATED_DATE_TIME_UTC));
        }
        if (c != null) c.close();
        String timeLapse = "";
        if (time > 0l){
            timeLapse = compareTwoTimeStamps(time);
        }

        return timeLapse;
    }

    /**
     * Integer division truncates each unit, and the largest unit that reaches the threshold wins.
     * For example, 90 minutes gives "1 hr ago", 150 minutes gives "2 hrs ago" and 50 hours gives
     * "2 days ago". Under a minute, or for a time in the future, the result is " just now" with a
     * leading space.
     */
    public static String compareTwoTimeStamps(long utc)
    {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - utc;
        long diffSec = diff / 1000;
        long diffMin = diff / (60 * 1000);
        long diffHour = diff / (60 * 60 * 1000);
        long diffDay = diff / (24 * 60 * 60 * 1000);

        if(diffHour >= 24 && diffHour < 48)
            return diffDay + " day ago";
        else if(diffHour >= 48)
            return diffDay + " days ago";
        else if(diffMin >= 60 && diffMin < 120)
            return diffHour + " hr ago";
        else if(diffMin >= 120)
            return diffHour + " hrs ago";
        else if(diffSec >= 60 && diffSec < 120)
            return diffMin + " min ago";
        else if(diffSec >= 120)
            return diffMin + " mins ago";
        else
            return " just now";
    }

}
