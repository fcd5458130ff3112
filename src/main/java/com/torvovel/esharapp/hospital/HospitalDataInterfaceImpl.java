/*
 * Reads and writes the local hospital, payment and specialty tables for the one patientId given at
 * construction. Hospital rows go through the content resolver at PT_HOSPITAL_URI. Before each
 * hospital insert, isOrgExist checks whether that org_id is already stored for the same patientId,
 * and the row is skipped if it is. Payment and specialty rows are written directly through the
 * database from DbHelper instead of the resolver. getDataFromCursor turns a cursor with the
 * projectionForHospitalList columns back into ConsultationHospital objects. Specialty reads call
 * checkTableExistance first, which creates doctor_specialty when sqlite_master has no entry for
 * it.
 */
package com.torvovel.esharapp.hospital;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.utils.SessionManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class HospitalDataInterfaceImpl  implements HospitalDataInterface {


    SessionManager session;

    Gson gson;
    private Context context;
    private DbHelper dbHelper;
    ContentResolver contentResolver;

    /**
     * Public because HospitalSearch reads it to build its loader selection. Every hospital insert
     * writes it into the patientId column and isOrgExist filters on it, so duplicate detection is
     * per patient.
     */
    public String patientId;



    /**
     * Columns requested when HospitalSearch loads hospitals. getDataFromCursor looks columns up by
     * name with getColumnIndex, which returns -1 for a missing name, so each column it reads must
     * be listed here; order does not matter.
     */
    public static String projectionForHospitalList[] = {
            "id", "org_id"
            , "name"
            , "location_name"
            , "city_name"
            , "state_name"
            , "country_name"
            , "cell_phone"
            , "latitude"
            , "longitude"
    };




    /**
     * DbHelper.getInstance supplies the database used by isOrgExist and by the direct payment and
     * specialty inserts. patientId is stored as given and used in every later hospital insert and
     * existence check.
     */
    public HospitalDataInterfaceImpl(Context context, String  patientId) {
        this.context = context;
        this.dbHelper = DbHelper.getInstance(context);
        this.contentResolver = context.getContentResolver();
        this.gson = new Gson();
        this.patientId = patientId;
    }

    /**
     * Delegates to the list overload; the result is the bulkInsert row count widened to long.
     */
    @Override
    public long insertDataUsingUri(List<ConsultationHospital> orgDetailsDataList) {
        long insertedRows = 0;
        insertedRows = insertDataForHospital(orgDetailsDataList);
        return insertedRows;
    }

    /**
     * Builds one ContentValues per org not yet stored for this patientId and hands them to
     * bulkInsert, returning the provider's count. A null or empty list returns 0 without touching
     * the provider.
     */
    private long insertDataForHospital(List<ConsultationHospital> orgDetailsDataList) {
        int insertedRows = 0;
        if (orgDetailsDataList != null && orgDetailsDataList.size() > 0) {
            // Only this array's length drives the loop; the rows actually sent are gathered in
            // valuesList, which holds just the orgs that pass the existence check.
            ContentValues valuesArr[] = new ContentValues[orgDetailsDataList.size()];
            List<ContentValues> valuesList = new ArrayList<ContentValues>();
            for (int index = 0; index < valuesArr.length; index++) {
                ConsultationHospital orgDetailsObj = orgDetailsDataList.get(index);

                // One count query runs per element. For a list of three orgs where org 5 is
                // already stored for this patient, two rows reach bulkInsert. Repeats inside the
                // same list are not caught, because none of them is in the table until bulkInsert
                // runs.
                if (! isOrgExist(orgDetailsObj.getOrg_id())) {
                    ContentValues cValues = new ContentValues();
                    cValues.put("org_id", orgDetailsObj.getOrg_id());
                    cValues.put("name", orgDetailsObj.getName());
                    cValues.put("patientId", patientId);
                    cValues.put("location_name", orgDetailsObj.getLocation_name());
                    cValues.put("city_name", orgDetailsObj.getCity_name());
                    cValues.put("state_name", orgDetailsObj.getState_name());
                    cValues.put("country_name", orgDetailsObj.getCountry_name());
                    cValues.put("cell_phone", orgDetailsObj.getCell_phone());
                    cValues.put("latitude", orgDetailsObj.getLatitude());
                    cValues.put("longitude", orgDetailsObj.getLongitude());

                    valuesList.add(cValues);
                }
            }
            // Called even when every org was filtered out, in which case an empty array is passed.
            insertedRows =
                    contentResolver.bulkInsert(PatientEntityContentProvider.PT_HOSPITAL_URI,
                            valuesList.toArray(new ContentValues[valuesList.size()]));
        }
        return insertedRows;
    }

    /**
     * Returns the new row id, or 0 when the org is already stored for this patient.
     */
    @Override
    public long insertSingleDataForHospital(ConsultationHospital orgDetailsData) {
        long insertedRows = 0;
        insertedRows = insertDataForHospital(orgDetailsData);
        return insertedRows;
    }

    /**
     * Unlike the list version this has no null guard, so orgDetailsData must be non-null. The
     * result is ContentUris.parseId applied to the Uri returned by the provider's insert, i.e. the
     * id in that Uri's last path segment.
     */
    private long insertDataForHospital(ConsultationHospital orgDetailsData) {

        long insertedRows = 0;
        if (! isOrgExist(orgDetailsData.getOrg_id())) {
            ContentValues cValues = new ContentValues();
            cValues.put("org_id", orgDetailsData.getOrg_id());
            cValues.put("name", orgDetailsData.getName());
            cValues.put("patientId",patientId);
            cValues.put("location_name", orgDetailsData.getLocation_name());
            cValues.put("city_name", orgDetailsData.getCity_name());
            cValues.put("state_name", orgDetailsData.getState_name());
            cValues.put("country_name", orgDetailsData.getCountry_name());
            cValues.put("cell_phone", orgDetailsData.getCell_phone());
            cValues.put("latitude", orgDetailsData.getLatitude());
            cValues.put("longitude", orgDetailsData.getLongitude());

            Uri orgDetails = contentResolver.insert(PatientEntityContentProvider.PT_HOSPITAL_URI, cValues);
            insertedRows = ContentUris.parseId(orgDetails);
        }
        return insertedRows;
    }

    @Override
    public List<ConsultationHospital> getDataFromCursorForHospital(Cursor cursorObj) {
        List<ConsultationHospital> orgDetailsDataList = null;
        orgDetailsDataList = getDataFromCursor(cursorObj);
        return orgDetailsDataList;
    }

    /**
     * Walks the cursor from its first row to its last and builds one object per row. A null or
     * empty cursor yields an empty list rather than null. The cursor is not closed here, so
     * ownership stays with the caller, such as the loader in HospitalSearch.
     */
    private List<ConsultationHospital> getDataFromCursor(Cursor cursor) {
        List<ConsultationHospital> orgDetailsDataList = new ArrayList<ConsultationHospital>();
        if(cursor !=null && cursor.moveToFirst()){
            do{
                ConsultationHospital orgDetailsObj = new ConsultationHospital();
                orgDetailsObj.setOrg_id(cursor.getInt(cursor.getColumnIndex("org_id")));
                orgDetailsObj.setName(cursor.getString(cursor.getColumnIndex("name")));
                orgDetailsObj.setLocation_name(cursor.getString(cursor.getColumnIndex("location_name")));
                orgDetailsObj.setCity_name(cursor.getString(cursor.getColumnIndex("city_name")));
                orgDetailsObj.setState_name(cursor.getString(cursor.getColumnIndex("state_name")));
                orgDetailsObj.setCountry_name(cursor.getString(cursor.getColumnIndex("country_name")));
                orgDetailsObj.setCell_phone(cursor.getString(cursor.getColumnIndex("cell_phone")));
                orgDetailsObj.setLatitude(cursor.getLong(cursor.getColumnIndex("latitude")));
                orgDetailsObj.setLongitude(cursor.getLong(cursor.getColumnIndex("longitude")));

                orgDetailsDataList.add(orgDetailsObj);
            }while(cursor.moveToNext());
        }
        return orgDetailsDataList;
    }

    /**
     * Counts pt_hospital rows that match both org_id and this instance's patientId, and returns
     * true when the count is at least 1. For org_id 7 the SQL text ends in "org_id = 7 AND
     * patientId = ?", with patientId bound as the single argument.
     */
    private boolean isOrgExist(int org_id) {
        boolean result= false;

        // the patient id is bound as an argument instead of being concatenated
        String sqlStr = "Select count(id) as count from pt_hospital"
                + " where org_id = "
                + org_id + " AND patientId = ?";
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sqlStr, new String[]{String.valueOf(patientId)});

        // An aggregate count without GROUP BY returns exactly one row, so getCount is 1 here and
        // moveToFirst lands on it.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            if( count > 0) {
                result = true;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Passes on the SQLite row id, which is -1 when the insert fails.
     */
    @Override
    public long insertDataForConsultaionPayment(PaymentRequestModel paymentRequestModel) {
        long rowID = insertDataForPayment(paymentRequestModel);
        return rowID;
    }


    /**
     * Writes straight to pt_payment_list. payment_date_utc and date_created_utc both take
     * getPaymentDate, and paid_by takes the patient name.
     */
    private long insertDataForPayment(PaymentRequestModel paymentRequestModel) {
        long rowID;

        ContentValues cValues = new ContentValues();
        cValues.put("patient_id", paymentRequestModel.getPatientId());
        cValues.put("doctor_id", paymentRequestModel.getDoctorID());
        cValues.put("service_name", paymentRequestModel.getService_name());
        cValues.put("service_id", paymentRequestModel.getEvm_service_id());
        cValues.put("amount", paymentRequestModel.getSubscriptionAmount());
        cValues.put("duration", paymentRequestModel.getServiceDuration());
        cValues.put("duration_mode", paymentRequestModel.getServiceDurationUOM());
        cValues.put("payment_date_utc", paymentRequestModel.getPaymentDate());
        cValues.put("paid_by", paymentRequestModel.getPatientName());
        cValues.put("payment_mode", "");
        cValues.put("date_created_utc", paymentRequestModel.getPaymentDate());

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, and the caller receives
        // that value unchanged.
        rowID = database.insert("pt_payment_list", null, cValues);

        return rowID;
    }

    @Override
    public long insertSpecialityData(SpecialityListModel specialityListModel) {
        long insertedRows = 0;
        insertedRows = addSpecialityData(specialityListModel);
        return insertedRows;

    }

    /**
     * Each new specialty row starts with status 0. Nothing here checks for an existing row, so
     * calling this twice with the same model adds two rows.
     */
    private long addSpecialityData(SpecialityListModel specialityListModel ) {
        long rowID;

        ContentValues cValues = new ContentValues();
        cValues.put("specialtyName", specialityListModel.getSpecialtyName());
        cValues.put("specialtyId", specialityListModel.getSpecialtyId());
        cValues.put("flag", specialityListModel.getFlag());
        cValues.put("drSpecialist", specialityListModel.getDrSpecialist());
        cValues.put("doctorId", specialityListModel.getDoctorId());
        cValues.put("status", 0);

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        rowID = database.insert("doctor_specialty", null, cValues);
        return rowID;
    }

    @Override
    public ArrayList<SpecialityListModel> fetchSpecialityNamesData() {
        ArrayList<SpecialityListModel> specialityListModelList = specialityNamesEntity();
        return specialityListModelList;
    }

    /**
     * Looks up doctor_specialty in sqlite_master. When the count is 0, it creates the table with
     * an autoincrement id plus the columns that addSpecialityData writes and specialityNamesEntity
     * reads. count(*) always yields one row, so cnt stays 0 only when no schema entry names that
     * table.
     */
    private void checkTableExistance(){
        int cnt =0;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        String sqlStr = "select count(*) as count from sqlite_master where tbl_name = 'doctor_specialty'";
        Cursor cursor = database.rawQuery(sqlStr,null);
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            cnt = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        if(cnt== 0){
            database = dbHelper.getWritableDatabase();
            String sqlString = "CREATE TABLE doctor_specialty" +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "specialtyName TEXT ," +
                    "drSpecialist TEXT ," +
                    "specialtyId INTEGER ," +
                    "flag INTEGER ," +
                    "status INTEGER," +
                    "doctorId INTEGER)";

            database.execSQL(sqlString);
        }
    }

    /**
     * Always returns a non-null list, which is empty when the table has no rows. The table check
     * runs first so the SELECT cannot fail on a database where the table was never created. The
     * doctorId and status columns are not copied: the constructor receives only name, id, flag and
     * drSpecialist.
     */
    private ArrayList<SpecialityListModel> specialityNamesEntity() {
        ArrayList<SpecialityListModel> specialityListModelinnerlist = null;
        checkTableExistance();

            specialityListModelinnerlist = new ArrayList<>();
            SQLiteDatabase database = dbHelper.getReadableDatabase();

            String sqlString = " SELECT * FROM doctor_specialty";

            Cursor cursor = database.rawQuery(sqlString, null);

            // The getCount test guarantees moveToFirst is on a row before the do-while reads from
            // it.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    String strSpecialistName =cursor.getString(cursor.getColumnIndex("specialtyName"));
                    int intSpecialistId= cursor.getInt(cursor.getColumnIndex("specialtyId"));
                    int intSpecialistFlag = cursor.getInt(cursor.getColumnIndex("flag"));

                    String strDRSpecialist = cursor.getString(cursor.getColumnIndex("drSpecialist"));


                    SpecialityListModel specialityListModel= new SpecialityListModel(strSpecialistName,intSpecialistId, intSpecialistFlag, strDRSpecialist);



                    specialityListModelinnerlist.add(specialityListModel);


                } while (cursor.moveToNext());

            }
            if (cursor != null) {
                cursor.close();
            }

        return specialityListModelinnerlist;
    }

}
