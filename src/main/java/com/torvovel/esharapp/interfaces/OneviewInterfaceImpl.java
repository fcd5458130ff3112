/*
 * Writes one visit row into pt_visit through the patient content provider. A row that already
 * matches the visit id and doctor is updated; otherwise a new row is inserted. The values are
 * assembled from the PtVisitSummary first, then the PatientEntity passed in overwrites several of
 * the same keys. The constructor also loads the patient for the given id into a field, but the
 * write path uses the entity given as an argument.
 */
package com.torvovel.esharapp.interfaces;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.entity.PtVisitSummary;

public class OneviewInterfaceImpl implements OneviewInterface {

    private DbHelper dbHelper;

    private Context mContext;
    /**
     * Loaded once in the constructor from the patient id; inserVisitRecord reads from its own
     * ptEntity parameter instead.
     */
    private PatientEntity patientEntity;
    private ContentResolver contentResolver;

    private int patientId;

    /**
     * Runs a database lookup during construction: the patient cursor for this id is turned into a
     * PatientEntity straight away.
     */
    public OneviewInterfaceImpl(Context mContext, int patientId) {
        this.mContext = mContext;
        this.contentResolver = mContext.getContentResolver();
        this.dbHelper = DbHelper.getInstance(mContext);
        this.patientId = patientId;
        SQLiteDatabase sqLitedb = dbHelper.getReadableDatabase();

        Cursor cs = PatientEntity.getPatientFromDbWithPatientId(String.valueOf(patientId), sqLitedb);

        patientEntity = PatientEntity.getPatientData(cs);
    }


    @Override
    public long inserVisitRecordForCommonUI(PtVisitSummary uiData, PatientEntity patientEntity, Long lastSyncTime, int syncno) {
        return inserVisitRecord(uiData, patientEntity, lastSyncTime, syncno);

    }

    private long inserVisitRecord(PtVisitSummary uiData, PatientEntity ptEntity, Long lastSyncTime, int syncno) {
        ContentValues valuePtVisit = new ContentValues();
        valuePtVisit.put("date_created_utc", uiData.getDateCreated());
        valuePtVisit.put("date_updated_utc", uiData.getDateUpdated());

        // ContentValues.put replaces an existing key, so a non-null registration date overwrites
        // both timestamps taken from uiData.
        if (ptEntity.getRegistrationDateUTC() != null) {
            valuePtVisit.put("date_created_utc", ptEntity.getRegistrationDateUTC());
            valuePtVisit.put("date_updated_utc", ptEntity.getRegistrationDateUTC());
        }

        valuePtVisit.put("patient_id", uiData.getPatientId());
        valuePtVisit.put("clinic_id", uiData.getClinicId());
        valuePtVisit.put("doctor_id", uiData.getDoctorId());
        valuePtVisit.put("torvovel_id", uiData.getTorvovelId());
        valuePtVisit.put("torvovel_visit_id", ptEntity.getTorvovelVisitId());// this is torvovel visit id
        valuePtVisit.put("torvovel_visited_on", ptEntity.getDateOfVisit());
        valuePtVisit.put("patient_name", uiData.getPatientName());
        valuePtVisit.put("rx_pad", uiData.getRxPad());
        valuePtVisit.put("doc_pad", uiData.getDocPad());

        valuePtVisit.put("print_rx_pad", uiData.getPrintRxPad());
        valuePtVisit.put("print_doc_pad", uiData.getDocPad());
        valuePtVisit.put("print_header", uiData.getPrintHeader());
        valuePtVisit.put("pt_case_id", uiData.getPtcaseId());

        // These puts overwrite rx_pad, doc_pad and the three print_* keys set above from uiData,
        // so the stored values always come from ptEntity.
        valuePtVisit.put("rx_pad", ptEntity.getRxPad());
        valuePtVisit.put("doc_pad", ptEntity.getDocPad());
        valuePtVisit.put("print_rx_pad", ptEntity.getPrintRxPad());
        valuePtVisit.put("print_doc_pad", ptEntity.getPrintDocPad());
        valuePtVisit.put("print_header", ptEntity.getPrintHeader());

        // When the registration date is null or not numeric, torvovel_visited_on_utc is left out.
        try {
            valuePtVisit.put("torvovel_visited_on_utc", Long.parseLong(ptEntity.getRegistrationDateUTC()));
        } catch (NumberFormatException e) {
            // leave the column out
        }
        valuePtVisit.put("visit_type", ptEntity.getVisitType());

        valuePtVisit.put("doctor_name", ptEntity.getDoctorName());
        valuePtVisit.put("clinic_name", ptEntity.getClinicName());
        valuePtVisit.put("speciaity_id", ptEntity.getSpecialityId());
        valuePtVisit.put("display_record_json", ptEntity.getDisplay_record_json());

        valuePtVisit.put("status", ptEntity.getStatus());
        // last_sync_time_server is written only when syncno is 1. Otherwise the key is absent, and
        // an update leaves the stored column unchanged.
        if (syncno == 1) {

            valuePtVisit.put("last_sync_time_server", lastSyncTime);
        }
        valuePtVisit.put("remark", ptEntity.getRemark());

        long sqlLiteVisitID;
        // The existence check uses the visit id and doctor id from ptEntity. The update selection
        // below takes its doctor id from uiData.
        if (dbHelper.ifPtVisitExist(ptEntity.getTorvovelVisitId(), ptEntity.getDoctorID())) {
            String selection = "torvovel_visit_id = ? AND doctor_id = ?";
            // ContentResolver.update returns the number of rows changed, so in this branch the
            // returned value is a count such as 1, not a row id.
            sqlLiteVisitID = contentResolver.update(PatientEntityContentProvider.PT_VISIT_CONTENT_URI, valuePtVisit, selection, new String[]{ptEntity.getTorvovelVisitId().toString(), String.valueOf(uiData.getDoctorId())});
        } else {
            Uri uri = contentResolver.insert(PatientEntityContentProvider.PT_VISIT_CONTENT_URI, valuePtVisit);
            // parseId reads the numeric last path segment of the Uri returned by insert as the new
            // row's id.
            sqlLiteVisitID = ContentUris.parseId(uri);
        }

        System.out.println("sqlLiteVisitID:::" + sqlLiteVisitID);
        return sqlLiteVisitID;
    }
}
