/*
 * Defines the local sharing table and writes one sharing record into it. The caller fills a
 * SharingContract through setters, and inserIntoSharingTable stores it as a new row, taking the
 * status from the object. updateSharingRow later sets status to 1 for that row id. The sharing
 * payload is kept as a JSON string in one text column. Both methods use the database the caller
 * passes and leave it open.
 */
package com.torvovel.esharapp.entity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SharingContract {
    public static final String SHARING_TABLE = "sharing";
    public static final String ID = "_id";
    public static final String PT_SQLITE_SERVER_ID = "pt_sqlite_server_id";
    public static final String PT_SQLITE_LOCAL_ID = "pt_sqlite_local_id";
    public static final String PT_TORVOVEL_ID = "pt_torvovel_id";
    public static final String REFERRED_DOCTOR_ID = "referred_doctor_id";
    public static final String TORVOVEL_VISIT_ID = "torvovel_visit_id";
    public static final String SHARING_JSON = "pt_sharing_json";
    public static final String STATUS = "status";
    /**
     * This statement has no "if not exists", so running it when the table already exists throws.
     * REFERRED_DOCTOR_ID is declared TEXT while its field is an Integer, and SQLite's TEXT
     * affinity stores such numbers as text.
     */
    public static final String SHARING_TABLE_QUERY_STRING = "CREATE TABLE " + SHARING_TABLE + "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            PT_SQLITE_SERVER_ID + " INTEGER," +
            PT_SQLITE_LOCAL_ID + " INTEGER," +
            PT_TORVOVEL_ID + " INTEGER," +
            TORVOVEL_VISIT_ID + " INTEGER ," +
            SHARING_JSON + " TEXT ," +
            STATUS + " INTEGER," +
            REFERRED_DOCTOR_ID + " TEXT)";
    private Integer ptSqliteServerId;
    private Integer ptSqliteLocalId;
    private Integer ptTorvovelId;
    private Integer referredDoctorId;
    private Integer torvovelVisitId;
    private String sharingJson;
    /**
     * Starts at 0, so a row inserted without calling setStatus is stored with status 0 until
     * updateSharingRow marks it.
     */
    private Integer status = 0;

    public SharingContract() {
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getPtSqliteServerId() {
        return ptSqliteServerId;
    }

    public void setPtSqliteServerId(Integer ptSqliteServerId) {
        this.ptSqliteServerId = ptSqliteServerId;
    }

    public Integer getPtSqliteLocalId() {
        return ptSqliteLocalId;
    }

    public void setPtSqliteLocalId(Integer ptSqliteLocalId) {
        this.ptSqliteLocalId = ptSqliteLocalId;
    }

    public Integer getPtTorvovelId() {
        return ptTorvovelId;
    }

    public void setPtTorvovelId(Integer ptTorvovelId) {
        this.ptTorvovelId = ptTorvovelId;
    }

    public Integer getReferredDoctorId() {
        return referredDoctorId;
    }

    public void setReferredDoctorId(Integer referredDoctorId) {
        this.referredDoctorId = referredDoctorId;
    }

    public Integer getTorvovelVisitId() {
        return torvovelVisitId;
    }

    public void setTorvovelVisitId(Integer torvovelVisitId) {
        this.torvovelVisitId = torvovelVisitId;
    }

    public String getSharingJson() {
        return sharingJson;
    }

    public void setSharingJson(String sharingJson) {
        this.sharingJson = sharingJson;
    }


    /*-- Inserting Values in to sharing Table -----*/
    public static long inserIntoSharingTable(SharingContract sharingContract, SQLiteDatabase sqLiteDatabase) {
        // Null getters put SQL NULL into their columns. insert returns the new row id, or -1 on
        // failure, and that value is logged at error level and returned unchanged.
        ContentValues contractValues = new ContentValues();
        contractValues.put(PT_SQLITE_SERVER_ID, sharingContract.getPtSqliteServerId());
        contractValues.put(PT_SQLITE_LOCAL_ID, sharingContract.getPtSqliteLocalId());
        contractValues.put(PT_TORVOVEL_ID, sharingContract.getPtTorvovelId());
        contractValues.put(REFERRED_DOCTOR_ID, sharingContract.getReferredDoctorId());
        contractValues.put(TORVOVEL_VISIT_ID, sharingContract.getTorvovelVisitId());
        contractValues.put(SHARING_JSON, sharingContract.getSharingJson());
        contractValues.put(STATUS, sharingContract.getStatus());

        long lastInsertedId = sqLiteDatabase.insert(SharingContract.SHARING_TABLE, null, contractValues);

        Log.e("inserIntoSharingTable", "----" + lastInsertedId);
        return lastInsertedId;
    }


    /* update ---- Sharing Status --*/
    public static long updateSharingRow(long inserRowId, SQLiteDatabase sqLiteDatabase) {
        // Sets status to 1 on the row whose _id equals inserRowId, such as an id returned by
        // inserIntoSharingTable. Despite the variable name, the value returned is the number of
        // rows changed, which is 0 when no row has that id.
        ContentValues contractValues = new ContentValues();

        contractValues.put(STATUS, 1);

        String _selection = ID + " = ?";
        String[] _selectionArgs = {String.valueOf(inserRowId)};


        long lastInsertedId = sqLiteDatabase.update(SharingContract.SHARING_TABLE, contractValues, _selection, _selectionArgs);

        Log.e("updateSharingRow", "----" + lastInsertedId);
        return lastInsertedId;
    }


}
