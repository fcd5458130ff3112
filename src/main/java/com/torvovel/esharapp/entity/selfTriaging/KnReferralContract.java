/*
 * Defines the kn_referral SQLite table and a row object for it, and reads rows back as
 * PtMobAppointmentVO lists. Rows are written through InsertValueIntoKnReferralTable with a null
 * update date and a zero referring frequency. updatedReferringFrequencyOfDoctor later stamps both,
 * which is what lets a row enter the two-item most-referred list. Rows with imaging_status 1 and
 * parent_id 0 are read as top-level doctors. For each one that carries a TMO default doctor id,
 * setVo runs a second query for the rows whose parent_id equals that id and attaches them as
 * children, giving a two-level tree.
 */
package com.torvovel.esharapp.entity.selfTriaging;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.Contract;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Row object for kn_referral whose fields mirror most columns; there is no field for
 * referring_frequency, and selected has no column at all.
 */
public class KnReferralContract extends Contract implements Serializable {
    public static final String TABLE_KN_REFERRAL = "kn_referral";
    public static final String KEY_IMG = "image_id";

    public static final String TMO_DEFAULT_DOCTOR_SQL_SERVER_ID = "tmo_default_doctor_sql_server_id";
    public static final String CREATED_BY_ID = "created_by_id";
    public static final String CREATED_BY_NAME = "created_by_name";
    public static final String DATE_UPDATED = "date_updated";
    public static final String ID = "_id";
    public static final String DATE_CREATED = "date_created";
    public static final String DOCTOR_NAME = "referral_name";
    public static final String CLINIC_NAME = "category_name";
    public static final String CLINIC_ID = "category_id";
    public static final String ORG_ID = "referral_id";
    public static final String DOCTOR_ID = "doctor_id";
    public static final String CITY_NAME = "referral_option";
    public static final String IMAGING_STATUS = "imaging_status";
    public static final String DOCTOR_FEE = "doctor_fee";
    public static final String WAITING_TIME = "waiting_Time";
    public static final String CLINIC_LOGO = "clinic_logo";
    public static final String CLINIC_ORG_NAME = "clinic_org_name";
    public static final String PARENT_ID = "parent_id";
    public static final String REFERRING_FREQUENCY = "referring_frequency";
    public static final String REFERRAL_PRINT_VALUE = "print_value";
    /**
     * _id uses AUTOINCREMENT, so SQLite never reuses an id returned by an insert.
     * referring_frequency defaults to 0 when an insert leaves it out.
     */
    public static final String TABLE_KN_REFERRAL_STRING = "CREATE TABLE " + TABLE_KN_REFERRAL + "(" +
            ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            DATE_UPDATED + " TEXT," +
            DATE_CREATED + " TEXT," +
            DOCTOR_NAME + " TEXT," +
            CLINIC_NAME + " TEXT," +
            CLINIC_ID + " INTEGER," +
            ORG_ID + " INTEGER," +
            DOCTOR_ID + " INTEGER," +
            REFERRAL_PRINT_VALUE + " TEXT," +
            CITY_NAME + " TEXT," +
            CLINIC_ORG_NAME + " TEXT," +
            DOCTOR_FEE + " INTEGER," +
            WAITING_TIME + " TEXT," +
            CLINIC_LOGO + " TEXT," +
            TMO_DEFAULT_DOCTOR_SQL_SERVER_ID + " INTEGER," +
            PARENT_ID + " INTEGER," +
            KEY_IMG + " blob," +
            REFERRING_FREQUENCY + " INTEGER default 0," +
            IMAGING_STATUS + " INTEGER," +
            CREATED_BY_ID + " INTEGER," +
            CREATED_BY_NAME + " TEXT)";
    /**
     * status is written to and read from the imaging_status column. selected lives only on this
     * object; neither the insert nor any query here touches it.
     */
    private String doctorName, clinicName, cityName;
    private Integer clinicId, orgId, doctorId, createdById;
    private Integer doctorFee, parentId, status;
    private String waitingTime;
    private String logo;
    private String clinicOrgName;
    private String dateCreated, createdByName;
    /**
     * Raw image bytes for the image_id blob column; the insert skips the column when this is null.
     */
    private byte[] imageFormat;
    private String dateupdated;
    private Integer tmoDefaultDoctorSqlServerId;
    private Boolean selected;

    /**
     * The int ids are boxed into the Integer fields, so they are never null after this
     * constructor. Fee, status, parent and the other fields stay null.
     */
    public KnReferralContract(String doctorName, String clinicName, int clinicId, int doctorId, int orgId, String cityName) {
        this.doctorName = doctorName;
        this.clinicName = clinicName;
        this.clinicId = clinicId;
        this.doctorId = doctorId;
        this.orgId = orgId;
        this.cityName = cityName;
    }

    /**
     * Same as the six-argument form plus fee, waiting time, logo, org name and status. Status ends
     * up in imaging_status, which the top-level query and deleteAllTMOdefaultDoctors both filter
     * on the value 1.
     */
    public KnReferralContract(String doctorName, String clinicName, int clinicId, int doctorId, int orgId, String cityName, Integer doctorFee, String waitingTime, String logo, String clinicOrgName, Integer status) {
        this.doctorName = doctorName;
        this.clinicName = clinicName;
        this.clinicId = clinicId;
        this.doctorId = doctorId;
        this.orgId = orgId;
        this.cityName = cityName;
        this.doctorFee = doctorFee;
        this.waitingTime = waitingTime;
        this.logo = logo;
        this.clinicOrgName = clinicOrgName;
        this.status = status;
    }

    public byte[] getImageFormat() {
        return imageFormat;
    }

    public void setImageFormat(byte[] imageFormat) {
        this.imageFormat = imageFormat;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getDoctorFee() {
        return doctorFee;
    }

    public void setDoctorFee(Integer doctorFee) {
        this.doctorFee = doctorFee;
    }

    public String getWaitingTime() {
        return waitingTime;
    }

    public void setWaitingTime(String waitingTime) {
        this.waitingTime = waitingTime;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getClinicOrgName() {
        return clinicOrgName;
    }

    public void setClinicOrgName(String clinicOrgName) {
        this.clinicOrgName = clinicOrgName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getClinicName() {
        return clinicName;
    }

    public void setClinicName(String clinicName) {
        this.clinicName = clinicName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public Integer getClinicId() {
        return clinicId;
    }

    public void setClinicId(Integer clinicId) {
        this.clinicId = clinicId;
    }

    public Integer getOrgId() {
        return orgId;
    }

    public void setOrgId(Integer orgId) {
        this.orgId = orgId;
    }

    public Boolean getSelected() {
        return selected;
    }

    /**
     * Overrides the Contract method; the flag is kept only in memory.
     */
    @Override
    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Integer getTmoDefaultDoctorSqlServerId() {
        return tmoDefaultDoctorSqlServerId;
    }

    public void setTmoDefaultDoctorSqlServerId(Integer tmoDefaultDoctorSqlServerId) {
        this.tmoDefaultDoctorSqlServerId = tmoDefaultDoctorSqlServerId;
    }

    public KnReferralContract() {
    }

    public String getDateupdated() {
        return dateupdated;
    }

    public void setDateupdated(String dateupdated) {
        this.dateupdated = dateupdated;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public Integer getCreatedById() {
        return createdById;
    }

    public void setCreatedById(Integer createdById) {
        this.createdById = createdById;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    /**
     * Copies the object's fields into ContentValues and inserts one row, returning its _id. Fields
     * with no column here, such as created-by and selected, are not written. The object's own
     * date_updated and frequency are ignored, so every new row starts outside the most-referred
     * list.
     */
    public static Long InsertValueIntoKnReferralTable(ContentResolver itemResolver, KnReferralContract contract, SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put(KnReferralContract.DATE_CREATED, contract.getDateCreated());
        // Forced to null so the row fails the IS NOT NULL test in selectMaxReferredDoctorList
        // until updatedReferringFrequencyOfDoctor stamps it.
        values.put(KnReferralContract.DATE_UPDATED, (String) null);
        values.put(KnReferralContract.ORG_ID, contract.getOrgId());
        values.put(KnReferralContract.DOCTOR_NAME, contract.getDoctorName());
        values.put(KnReferralContract.CLINIC_ID, contract.getClinicId());
        values.put(KnReferralContract.CLINIC_NAME, contract.getClinicName());
        values.put(KnReferralContract.DOCTOR_ID, contract.getDoctorId());
        values.put(KnReferralContract.CITY_NAME, contract.getCityName());
        values.put(KnReferralContract.IMAGING_STATUS, contract.getStatus());
        values.put(KnReferralContract.CLINIC_ORG_NAME, contract.getClinicOrgName());
        values.put(KnReferralContract.DOCTOR_FEE, contract.getDoctorFee());
        values.put(KnReferralContract.WAITING_TIME, contract.getWaitingTime());
        values.put(KnReferralContract.CLINIC_LOGO, contract.getLogo());


        // The image and TMO id are put only when set; otherwise the columns keep their default,
        // which is null.
        if (contract.getImageFormat() != null) {
            values.put(KnReferralContract.KEY_IMG, contract.getImageFormat());
        }
        if (contract.getTmoDefaultDoctorSqlServerId() != null)
            values.put(KnReferralContract.TMO_DEFAULT_DOCTOR_SQL_SERVER_ID, contract.getTmoDefaultDoctorSqlServerId());

        values.put(KnReferralContract.PARENT_ID, contract.getParentId());
        // Frequency always starts at 0, whatever the caller holds.
        values.put(KnReferralContract.REFERRING_FREQUENCY, 0);

        Long cId = 0L;

        // With no resolver, the row goes straight into db and the id is insert's return value, -1
        // on failure. Otherwise it goes through the provider URI, and the id is parsed from the
        // last segment of the returned Uri. db is not touched in that branch, so it may be null
        // there.
        if (itemResolver == null) {
            cId = db.insert(KnReferralContract.TABLE_KN_REFERRAL, null, values);
            Log.e("doctor ", " inserted--" + cId);
        } else {
            cId = ContentUris.parseId(itemResolver.insert(
                    PatientEntityContentProvider.KN_REFERRAL_CONTENT_URI, values));

            Log.e("doctor ", "inserted--from server" + cId);
        }
        return cId;
    }

    /**
     * Returns top-level doctors: rows with imaging_status 1 and parent_id 0. The text literals '1'
     * and '0' match stored integers because the columns have INTEGER affinity. Each row is built
     * in default-doctor mode, so every row with a TMO id triggers one extra child query. The
     * result is an empty list when nothing matches.
     */
    public static List<PtMobAppointmentVO> selectTmoDefaultDoctor(SQLiteDatabase db) {
        Cursor cursor = db.query(TABLE_KN_REFERRAL, // Table Name
                new String[]{KnReferralContract.ID, KnReferralContract.DOCTOR_NAME, KnReferralContract.CLINIC_NAME, KnReferralContract.CLINIC_ID, KnReferralContract.DOCTOR_ID, KnReferralContract.ORG_ID, KnReferralContract.CITY_NAME
                        , KnReferralContract.CLINIC_ORG_NAME, KnReferralContract.DOCTOR_FEE, KnReferralContract.WAITING_TIME, KnReferralContract.CLINIC_LOGO, KnReferralContract.TMO_DEFAULT_DOCTOR_SQL_SERVER_ID, KnReferralContract.KEY_IMG, KnReferralContract.REFERRING_FREQUENCY}, //Columns to return
                KnReferralContract.IMAGING_STATUS + "='1' AND " + KnReferralContract.PARENT_ID + "='0'", //Columns for the where clause
                null, //Values for the where clause
                null, //columns to group by
                null, //columns to filter by row groups
                null); //sort order

        List<PtMobAppointmentVO> productsList = new ArrayList<>();
        PtMobAppointmentVO vo;

        if (cursor.moveToFirst()) {
            do {
                vo = setVo(cursor, true, db);
                productsList.add(vo);
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            cursor.close();
        }
        return productsList;
    }

    /**
     * Loads rows whose parent_id equals tmoId, a parent's tmo_default_doctor_sql_server_id passed
     * as text. parent_id is in the projection because setVo reads it in child mode. Children are
     * built with isDefaultDoctor false, so they never query further and the tree stops at two
     * levels.
     */
    private static List<PtMobAppointmentVO> selectTmoSubDoctor(SQLiteDatabase db, String tmoId) {
        Cursor cursor = db.query(TABLE_KN_REFERRAL, // a. table
                new String[]{KnReferralContract.ID, KnReferralContract.DOCTOR_NAME, KnReferralContract.CLINIC_NAME, KnReferralContract.CLINIC_ID, KnReferralContract.DOCTOR_ID, KnReferralContract.ORG_ID, KnReferralContract.CITY_NAME
                        , KnReferralContract.CLINIC_ORG_NAME, KnReferralContract.DOCTOR_FEE, KnReferralContract.WAITING_TIME, KnReferralContract.CLINIC_LOGO, KnReferralContract.TMO_DEFAULT_DOCTOR_SQL_SERVER_ID, KnReferralContract.PARENT_ID, KnReferralContract.KEY_IMG, KnReferralContract.REFERRING_FREQUENCY}, // b. column names
                KnReferralContract.PARENT_ID + " = ?", // c. selections
                new String[]{tmoId}, // d. selections args
                null, // e. group by
                null, // f. having
                null);  // g. order by

        PtMobAppointmentVO vo;
        List<PtMobAppointmentVO> productsList = new ArrayList<>();

        if (cursor.moveToFirst()) {
            do {
                vo = setVo(cursor, false, db);
                productsList.add(vo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return productsList;
    }

    /**
     * Maps the current cursor row to a PtMobAppointmentVO without moving the cursor. Every column
     * read here must be in the caller's projection, or getColumnIndex returns -1. The one
     * exception is parent_id, which is read only when isDefaultDoctor is false.
     */
    private static PtMobAppointmentVO setVo(Cursor cursor, boolean isDefaultDoctor, SQLiteDatabase db) {
        // These four ids are read as text and parsed, so the columns must hold integers; a null
        // makes parseInt throw.
        Integer apptId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KnReferralContract.ID)));
        Integer clinicId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KnReferralContract.CLINIC_ID)));
        Integer orgId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KnReferralContract.ORG_ID)));
        String docName = cursor.getString(cursor.getColumnIndex(KnReferralContract.DOCTOR_NAME));
        String cityName = cursor.getString(cursor.getColumnIndex(KnReferralContract.CITY_NAME));
        String clinicName = cursor.getString(cursor.getColumnIndex(KnReferralContract.CLINIC_NAME));
        Integer doctorId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KnReferralContract.DOCTOR_ID)));
        String doctorFee = cursor.getString(cursor.getColumnIndex(KnReferralContract.DOCTOR_FEE));
        String orgName = cursor.getString(cursor.getColumnIndex(KnReferralContract.CLINIC_ORG_NAME));
        String waitingTime = cursor.getString(cursor.getColumnIndex(KnReferralContract.WAITING_TIME));
        String logo = cursor.getString(cursor.getColumnIndex(KnReferralContract.CLINIC_LOGO));
        String tmoDefaultDoctorId = cursor.getString(cursor.getColumnIndex(KnReferralContract.TMO_DEFAULT_DOCTOR_SQL_SERVER_ID));

        // A null or blank fee becomes "0"; for example, a row inserted with no fee shows a fee of
        // "0".
        doctorFee = StringUtils.isBlank(doctorFee) ? "0" : doctorFee;
        PtMobAppointmentVO vo = new PtMobAppointmentVO(clinicName, docName, doctorFee, waitingTime, clinicId, doctorId, orgId, cityName, orgName, logo);
        vo.setApptId(apptId.toString());

        // A null or blank frequency reads as 0.
        String frequency = cursor.getString(cursor.getColumnIndex(KnReferralContract.REFERRING_FREQUENCY));
        if (StringUtils.isNotBlank(frequency)) {
            vo.setFrequency(Integer.parseInt(frequency));
        } else {
            vo.setFrequency(0);
        }

        // The blob is decoded, re-encoded as lossless PNG, then Base64 encoded with default flags,
        // which insert line breaks. The VO therefore carries text rather than bytes. The stored
        // bytes must be an image BitmapFactory can decode.
        byte[] byteArray = cursor.getBlob(cursor.getColumnIndex(KEY_IMG));
        Bitmap bitmap;
        if (byteArray != null) {
            bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            String bitmapString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            vo.setBitMap(bitmapString);
        }

        // Only rows with a TMO id get a row id. In default mode, a clinic name containing
        // "Specialist" (case-sensitive) marks the VO modifiable, and the rows whose parent_id
        // equals this id are attached as children. For example, a row whose TMO id is 7 gets every
        // row with parent_id 7. In child mode, the parent id is copied instead.
        if (tmoDefaultDoctorId != null) {
            vo.setRowId(Integer.parseInt(tmoDefaultDoctorId));
            if (isDefaultDoctor) {
                if (clinicName.contains("Specialist"))
                    vo.setModify(true);

                vo.setGroupChildArr(selectTmoSubDoctor(db, tmoDefaultDoctorId));
            } else
                vo.setParentId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(KnReferralContract.PARENT_ID))));
        }

        return vo;
    }

    /**
     * Returns at most two rows that updatedReferringFrequencyOfDoctor has stamped with a nonzero
     * frequency. They are ordered by highest frequency first, then by the most recent update on
     * ties. For example, frequencies 5, 3 (older) and 3 (newer) give 5, then the newer 3.
     * date_updated holds epoch-millisecond strings compared as text, which orders correctly while
     * all values have the same digit count. Rows are built in default mode, so they can carry
     * children too.
     */
    public static List<PtMobAppointmentVO> selectMaxReferredDoctorList(SQLiteDatabase db) {
        Cursor cursor = db.query(KnReferralContract.TABLE_KN_REFERRAL, // Table Name
                new String[]{KnReferralContract.ID, KnReferralContract.DOCTOR_NAME, KnReferralContract.CLINIC_NAME, KnReferralContract.CLINIC_ID, KnReferralContract.DOCTOR_ID, KnReferralContract.ORG_ID, KnReferralContract.CITY_NAME
                        , KnReferralContract.CLINIC_ORG_NAME, KnReferralContract.DOCTOR_FEE, KnReferralContract.WAITING_TIME, KnReferralContract.CLINIC_LOGO, KnReferralContract.TMO_DEFAULT_DOCTOR_SQL_SERVER_ID, KnReferralContract.KEY_IMG, KnReferralContract.REFERRING_FREQUENCY}, //Columns to return
                KnReferralContract.DATE_UPDATED + " IS NOT NULL AND (" + KnReferralContract.REFERRING_FREQUENCY + " IS NOT NULL AND " + KnReferralContract.REFERRING_FREQUENCY + "!='0')", //Columns for the where clause
                null, //Values for the where clause
                null, //columns to group by
                null, //columns to filter by row groups
                KnReferralContract.REFERRING_FREQUENCY + " DESC, " + KnReferralContract.DATE_UPDATED + " DESC", //sort order
                "2"); //specifies limit

        List<PtMobAppointmentVO> productsList = new ArrayList<>();
        PtMobAppointmentVO vo;

        if (cursor.moveToFirst()) {
            do {
                vo = setVo(cursor, true, db);
                productsList.add(vo);
            } while (cursor.moveToNext());
            cursor.close();
        } else {
            cursor.close();
        }
        return productsList;
    }

    /**
     * Writes the given frequency as-is (the caller supplies the new count; nothing is incremented
     * here) and stamps date_updated with the current epoch milliseconds. A nonzero frequency then
     * makes the row eligible for selectMaxReferredDoctorList. No row changes if id matches no _id.
     */
    public static void updatedReferringFrequencyOfDoctor(String id, int frequency, SQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        System.out.println("rowId::" + id + " frequency::" + frequency);
        contentValues.put(KnReferralContract.DATE_UPDATED, Long.toString(new Date().getTime()));
        contentValues.put(KnReferralContract.REFERRING_FREQUENCY, String.valueOf(frequency));
        int deleted = db.update(KnReferralContract.TABLE_KN_REFERRAL, contentValues,
                KnReferralContract.ID + " = ?", new String[]{id});
        System.out.println(deleted + " rowId::" + id + " frequency::" + frequency);
    }

    /**
     * Removes every row with imaging_status 1, whatever its parent_id. Rows with any other or null
     * status are kept.
     */
    public static void deleteAllTMOdefaultDoctors(SQLiteDatabase db) {
        int deleted = db.delete(KnReferralContract.TABLE_KN_REFERRAL, KnReferralContract.IMAGING_STATUS + "='1'", null);
        Log.e("tmo default doctor::", "deleted::" + deleted);

    }
}
