/*
 * Represents one complaint row of a local SQLite table and holds the static helpers that define,
 * fill and query that table. The insert helper writes each object's fields as a new row. The read
 * helpers turn rows back into new objects, or into a list of distinct area names.
 * addRecentComplaintsInDb sets a flag by complaint text, and getRecentHealthRADARComplaintList
 * later returns the rows carrying that flag. Every helper works on an open SQLiteDatabase passed
 * in by the caller and closes only the cursors it opens itself; the table from
 * CREATE_TABLE_PT_HEALTHRADAR_COMPLAINT_STRING must already exist.
 */
package com.torvovel.esharapp.newdashboardui;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances carry a row in memory and can be serialized whole, since every field is a primitive, a
 * String or an Integer.
 */
public class HealthRADARComplaints implements Serializable {

    /**
     * Autoincrement primary key, set only by the read helpers; inserts leave it out, so SQLite
     * assigns a fresh value for each row.
     */
    private int Id;
    private int doctorId;
    private int caseId;
    private int specialtyId;
    private String complaintText;
    private int complaintAreaId;
    private int complaintId;
    private String complaintAreaName;
    private int flag;
    private int sequenceOrder;
    /**
     * The recent-list query keeps only rows whose stored value is exactly 1.
     */
    private int recentSearchFlag;
    private String printValue;
    /**
     * Exists only in memory; no column or helper here stores or reads it.
     */
    private boolean selected;
    /**
     * Has a column in the schema, but no helper here writes or reads it, so read objects leave it
     * null.
     */
    private String createdByName;
    /**
     * Boxed, so it stays null unless set, unlike the int fields which default to 0.
     */
    private Integer createdById;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public int getCaseId() {
        return caseId;
    }

    public void setCaseId(int caseId) {
        this.caseId = caseId;
    }

    public int getSpecialtyId() {
        return specialtyId;
    }

    public void setSpecialtyId(int specialtyId) {
        this.specialtyId = specialtyId;
    }

    public String getComplaintText() {
        return complaintText;
    }

    public void setComplaintText(String complaintText) {
        this.complaintText = complaintText;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getComplaintAreaId() {
        return complaintAreaId;
    }

    public void setComplaintAreaId(int complaintAreaId) {
        this.complaintAreaId = complaintAreaId;
    }

    public String getComplaintAreaName() {
        return complaintAreaName;
    }

    public void setComplaintAreaName(String complaintAreaName) {
        this.complaintAreaName = complaintAreaName;
    }

    public int getSequenceOrder() {
        return sequenceOrder;
    }

    public void setSequenceOrder(int sequenceOrder) {
        this.sequenceOrder = sequenceOrder;
    }

    public String getPrintValue() {
        return printValue;
    }

    public void setPrintValue(String printValue) {
        this.printValue = printValue;
    }

    public int getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(int complaintId) {
        this.complaintId = complaintId;
    }

    public int getRecentSearchFlag() {
        return recentSearchFlag;
    }

    public void setRecentSearchFlag(int recentSearchFlag) {
        this.recentSearchFlag = recentSearchFlag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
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
     * Returns true when the table holds at least one row: an empty table gives count 0 and so
     * false, three rows give 3 and so true.
     */
    public static boolean isHealthRADARComplaintExists(SQLiteDatabase database) {
        boolean isExists = false;

        // Counting the NOT NULL primary key gives the full row count, and an aggregate with no
        // GROUP BY always yields exactly one result row.
        String countQuery = "Select count(" + ID + ") as count from "
                + TABLE_HEALTHRADAR_COMPLAINT;
        Cursor cursor = database.rawQuery(countQuery, null);
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            int data = cursor.getInt(0);
            if (data > 0) {
                isExists = true;
            }
        }

        // The cursor is closed on every path, whether or not a row was read.
        if (cursor != null) cursor.close();
        return isExists;
    }

    /**
     * Adds one row per element, in list order, with no transaction and no duplicate check, so
     * passing the same list twice stores every complaint twice; an empty list changes nothing.
     */
    public static void insertHealthRADARComplaintList(List<HealthRADARComplaints> healthRADARComplaints, SQLiteDatabase database) {

        for (HealthRADARComplaints healthRADARComplaint : healthRADARComplaints) {
            // ID is never put, so the row gets a new key; selected and the created-by values are
            // not written either.
            ContentValues contentValues = new ContentValues();
            contentValues.put(DOCTOR_ID, healthRADARComplaint.getDoctorId());
            contentValues.put(CASE_ID, healthRADARComplaint.getCaseId());
            contentValues.put(SPECIALITY_ID, healthRADARComplaint.getSpecialtyId());
            contentValues.put(COMPLAINT_TEXT, healthRADARComplaint.getComplaintText());
            contentValues.put(FLAG, healthRADARComplaint.getFlag());
            contentValues.put(COMPLAINT_AREA_ID, healthRADARComplaint.getComplaintAreaId());
            contentValues.put(COMPLAINT_ID, healthRADARComplaint.getComplaintId());
            contentValues.put(COMPLAINT_AREA_NAME, healthRADARComplaint.getComplaintAreaName());
            contentValues.put(SEQUENCE_ORDER, healthRADARComplaint.getSequenceOrder());
            contentValues.put(PRINT_VALUE, healthRADARComplaint.getPrintValue());
            contentValues.put(RECENT_SEARCH_FLAG,  healthRADARComplaint.getRecentSearchFlag());

            database.insert(TABLE_HEALTHRADAR_COMPLAINT, null, contentValues);

        }
    }

    /**
     * Returns each distinct area name once, sorted ascending; GROUP BY collapses repeats, so areas
     * A, B, A give [A, B], and an empty table gives an empty list.
     */
    public static List<String> getHealthRADARComplaintList(SQLiteDatabase sqLiteDatabase) {
        List<String> list = new ArrayList<>();

        String query = "Select " + COMPLAINT_AREA_NAME + " from "
                + TABLE_HEALTHRADAR_COMPLAINT + " group by " + COMPLAINT_AREA_NAME + " order by " + COMPLAINT_AREA_NAME + " asc";
        // The third argument is the cancellation signal, passed as null here.
        Cursor cursor = sqLiteDatabase.rawQuery(query, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // A do-while is used because moveToFirst has already placed the cursor on a row,
                // which the count check guarantees exists.
                list.add(cursor.getString(cursor.getColumnIndex(COMPLAINT_AREA_NAME)));
            } while (cursor.moveToNext());
        }

        if (cursor != null) cursor.close();
        return list;
    }

    /**
     * Returns the area name of one row with the given specialty id, or an empty string when none
     * matches; with LIMIT 1 and no ORDER BY, which matching row supplies the name is up to SQLite.
     */
    public static String getComplaintNameBasedOnSpecialityId(SQLiteDatabase database, int id) {
        String complaintName = "";
        // The id is an int, so it is joined into the SQL as a plain number with no quoting.
        String query = "Select " + COMPLAINT_AREA_NAME + " from "
                + TABLE_HEALTHRADAR_COMPLAINT + " where " + SPECIALITY_ID + " = " + id + " limit 1";
        Cursor cursor = database.rawQuery(query, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            complaintName = cursor.getString(cursor.getColumnIndex(COMPLAINT_AREA_NAME));
        }

        if (cursor != null) cursor.close();
        return complaintName;
    }

    //Get complaints based on complaint area
    public static List<HealthRADARComplaints> getHealthRADARComplaintList(String complaintArea, SQLiteDatabase sqliteDatabase) {
        List<HealthRADARComplaints> healthRADARComplaintsList = new ArrayList<>();
        Cursor cursor = null;

        // doctorId, caseId and flag are not selected, so those fields stay 0 in the returned
        // objects.
        String[] follupallcolumns = new String[]{ID, SPECIALITY_ID, COMPLAINT_TEXT, COMPLAINT_AREA_ID, COMPLAINT_ID,
                COMPLAINT_AREA_NAME, SEQUENCE_ORDER, PRINT_VALUE, RECENT_SEARCH_FLAG};

        String[] arguments = new String[]{complaintArea};

        if (complaintArea.equalsIgnoreCase("All")) {
            // Grouping by complaint text yields one row per distinct text; SQLite picks which
            // grouped row supplies the other columns. The result is sorted by sequence order
            // ascending.
            cursor = sqliteDatabase.query(true, TABLE_HEALTHRADAR_COMPLAINT, follupallcolumns, null,
                    null, COMPLAINT_TEXT, null, SEQUENCE_ORDER + " ASC", null);
        } else {

            // The ? placeholder binds complaintArea as a value, so quotes in an area name need no
            // escaping.
            cursor = sqliteDatabase.query(true, TABLE_HEALTHRADAR_COMPLAINT, follupallcolumns, COMPLAINT_AREA_NAME + " = ?",
                    arguments, COMPLAINT_TEXT, null, SEQUENCE_ORDER + " ASC", null);
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // Each row becomes a new object filled through setters, so the no-arg constructor
                // must stay available.
                HealthRADARComplaints healthRADARComplaints = new HealthRADARComplaints();
                healthRADARComplaints.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                healthRADARComplaints.setSpecialtyId(cursor.getInt(cursor.getColumnIndex(SPECIALITY_ID)));
                healthRADARComplaints.setComplaintText(cursor.getString(cursor.getColumnIndex(COMPLAINT_TEXT)));
                healthRADARComplaints.setComplaintAreaId(cursor.getInt(cursor.getColumnIndex(COMPLAINT_AREA_ID)));
                healthRADARComplaints.setComplaintId(cursor.getInt(cursor.getColumnIndex(COMPLAINT_ID)));
                healthRADARComplaints.setComplaintAreaName(cursor.getString(cursor.getColumnIndex(COMPLAINT_AREA_NAME)));
                healthRADARComplaints.setSequenceOrder(cursor.getInt(cursor.getColumnIndex(SEQUENCE_ORDER)));
                String printValue = cursor.getString(cursor.getColumnIndex(PRINT_VALUE));
                healthRADARComplaints.setPrintValue(printValue);
                healthRADARComplaints.setRecentSearchFlag(cursor.getInt(cursor.getColumnIndex(RECENT_SEARCH_FLAG)));

                healthRADARComplaintsList.add(healthRADARComplaints);

            } while (cursor.moveToNext());

        }

        if (cursor != null) cursor.close();
        return healthRADARComplaintsList;
    }

    //Get all healthRADAR complaints based on letter search
    public static List<HealthRADARComplaints> getHealthRADARComplaintListViaSearch(String newText, SQLiteDatabase sqliteDatabase) {
        Cursor cursor;
        List<HealthRADARComplaints> healthRADARComplaintsList = new ArrayList<>();
        String[] discussionallcolumns = new String[]{ID, SPECIALITY_ID, COMPLAINT_TEXT, COMPLAINT_AREA_ID, COMPLAINT_ID,
                COMPLAINT_AREA_NAME, SEQUENCE_ORDER, PRINT_VALUE, RECENT_SEARCH_FLAG};

        String pattern = "%" + newText + "%";
        // The same pattern is bound twice, once for each LIKE placeholder, in the order they
        // appear.
        cursor = sqliteDatabase.query(true, TABLE_HEALTHRADAR_COMPLAINT, discussionallcolumns, COMPLAINT_AREA_NAME + " like ?"
                        + " OR " + COMPLAINT_TEXT + " like ?",
                new String[]{pattern, pattern}, COMPLAINT_TEXT, null,
                SEQUENCE_ORDER + " ASC", null);
        // Rows map to objects exactly as in the area lookup, with doctorId, caseId and flag left
        // at 0.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                HealthRADARComplaints healthRADARComplaints = new HealthRADARComplaints();
                healthRADARComplaints.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                healthRADARComplaints.setSpecialtyId(cursor.getInt(cursor.getColumnIndex(SPECIALITY_ID)));
                healthRADARComplaints.setComplaintText(cursor.getString(cursor.getColumnIndex(COMPLAINT_TEXT)));
                healthRADARComplaints.setComplaintAreaId(cursor.getInt(cursor.getColumnIndex(COMPLAINT_AREA_ID)));
                healthRADARComplaints.setComplaintId(cursor.getInt(cursor.getColumnIndex(COMPLAINT_ID)));
                healthRADARComplaints.setComplaintAreaName(cursor.getString(cursor.getColumnIndex(COMPLAINT_AREA_NAME)));
                healthRADARComplaints.setSequenceOrder(cursor.getInt(cursor.getColumnIndex(SEQUENCE_ORDER)));
                String printValue = cursor.getString(cursor.getColumnIndex(PRINT_VALUE));
                healthRADARComplaints.setPrintValue(printValue);
                healthRADARComplaints.setRecentSearchFlag(cursor.getInt(cursor.getColumnIndex(RECENT_SEARCH_FLAG)));

                healthRADARComplaintsList.add(healthRADARComplaints);

            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return healthRADARComplaintsList;
    }

    /**
     * Returns the complaints whose recent-search flag is 1, one per distinct text, sorted by
     * sequence order. A row gets that flag either when it is inserted with 1 or through
     * addRecentComplaintsInDb.
     */
    public static List<HealthRADARComplaints> getRecentHealthRADARComplaintList(SQLiteDatabase sqliteDatabase) {
        List<HealthRADARComplaints> healthRADARComplaintsList = new ArrayList<>();
        String[] follupallcolumns = new String[]{ID, SPECIALITY_ID, COMPLAINT_TEXT, COMPLAINT_AREA_ID, COMPLAINT_ID,
                COMPLAINT_AREA_NAME, SEQUENCE_ORDER, PRINT_VALUE, RECENT_SEARCH_FLAG};


        // The literal 1 is joined into the selection, so no selection arguments are passed.
        Cursor cursor = sqliteDatabase.query(true, TABLE_HEALTHRADAR_COMPLAINT, follupallcolumns, RECENT_SEARCH_FLAG+ " = " + "1",
                null, COMPLAINT_TEXT, null, SEQUENCE_ORDER + " ASC", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                HealthRADARComplaints healthRADARComplaints = new HealthRADARComplaints();
                healthRADARComplaints.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                healthRADARComplaints.setSpecialtyId(cursor.getInt(cursor.getColumnIndex(SPECIALITY_ID)));
                healthRADARComplaints.setComplaintText(cursor.getString(cursor.getColumnIndex(COMPLAINT_TEXT)));
                healthRADARComplaints.setComplaintAreaId(cursor.getInt(cursor.getColumnIndex(COMPLAINT_AREA_ID)));
                healthRADARComplaints.setComplaintId(cursor.getInt(cursor.getColumnIndex(COMPLAINT_ID)));
                healthRADARComplaints.setComplaintAreaName(cursor.getString(cursor.getColumnIndex(COMPLAINT_AREA_NAME)));
                healthRADARComplaints.setSequenceOrder(cursor.getInt(cursor.getColumnIndex(SEQUENCE_ORDER)));
                String printValue = cursor.getString(cursor.getColumnIndex(PRINT_VALUE));
                healthRADARComplaints.setPrintValue(printValue);
                healthRADARComplaints.setRecentSearchFlag(cursor.getInt(cursor.getColumnIndex(RECENT_SEARCH_FLAG)));

                healthRADARComplaintsList.add(healthRADARComplaints);

            } while (cursor.moveToNext());

        }

        if (cursor != null) cursor.close();
        return healthRADARComplaintsList;
    }

    /**
     * Sets the recent-search flag to 1 on every row whose text equals complaintText exactly; if no
     * row matches, the table is unchanged. Nothing here ever sets the flag back to another value.
     */
    public static void addRecentComplaintsInDb(String complaintText, SQLiteDatabase sqLiteDatabase){
        String where = COMPLAINT_TEXT + " = ?";
        String[] args = {complaintText};

        ContentValues values = new ContentValues();
        values.put(RECENT_SEARCH_FLAG, 1);

        // The number of rows changed is returned by update but not used here.
        sqLiteDatabase.update(TABLE_HEALTHRADAR_COMPLAINT, values, where, args );

    }

    /**
     * The schema string and every query build their SQL from these names, so renaming one breaks
     * access to tables already created under the old name.
     */
    public static final String TABLE_HEALTHRADAR_COMPLAINT = "pt_healthradar_complaint";
    public static final String ID = "id";
    public static final String DOCTOR_ID = "doctorId";
    public static final String CASE_ID = "caseId";
    public static final String SPECIALITY_ID = "specialtyId";
    public static final String COMPLAINT_TEXT = "complaintText";
    public static final String FLAG = "flag";
    public static final String COMPLAINT_AREA_ID = "complaintAreaId";
    public static final String COMPLAINT_ID = "complaintId";
    public static final String COMPLAINT_AREA_NAME = "complaintAreaName";
    public static final String SEQUENCE_ORDER = "sequenceOrder";
    public static final String PRINT_VALUE = "printValue";
    public static final String RECENT_SEARCH_FLAG = "recentSearchFlag";
    public static final String CREATED_BY_ID = "created_by_id";
    public static final String CREATED_BY_NAME = "created_by_name";



    /**
     * Only id carries a constraint, so duplicate complaint texts are allowed; that is why the list
     * queries group by text.
     */
    public static final String CREATE_TABLE_PT_HEALTHRADAR_COMPLAINT_STRING =
            "CREATE TABLE " + TABLE_HEALTHRADAR_COMPLAINT + "("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + DOCTOR_ID + " INTEGER," + CASE_ID + " INTEGER," + SPECIALITY_ID + " INTEGER,"
                    + COMPLAINT_TEXT + " TEXT," + FLAG + " INTEGER," + COMPLAINT_AREA_ID + " INTEGER,"
                    + COMPLAINT_ID + " INTEGER," + COMPLAINT_AREA_NAME + " TEXT,"
                    + SEQUENCE_ORDER + " INTEGER,"
                    + RECENT_SEARCH_FLAG + " INTEGER,"
                    + PRINT_VALUE + " TEXT,"
                    + CREATED_BY_ID + " INTEGER," +CREATED_BY_NAME+ " TEXT"+")";



    /**
     * Parameter order differs from field order: complaintAreaName comes before sequenceOrder, and
     * complaintId and recentSearchFlag come last, so adjacent int arguments are easy to swap.
     * selected and the created-by fields stay at their defaults.
     */
    public HealthRADARComplaints(int id, int doctorId, int caseId, int specialtyId, String complaintText,
                                 int flag, int complaintAreaId, String complaintAreaName, int sequenceOrder, String printValue, int complaintId, int recentSearchFlag) {
        Id = id;
        this.doctorId = doctorId;
        this.caseId = caseId;
        this.specialtyId = specialtyId;
        this.complaintText = complaintText;
        this.flag = flag;
        this.complaintAreaId = complaintAreaId;
        this.complaintAreaName = complaintAreaName;
        this.sequenceOrder = sequenceOrder;
        this.printValue = printValue;
        this.complaintId = complaintId;
        this.recentSearchFlag = recentSearchFlag;
    }

    /**
     * Used by every read helper, which then fills the object one column at a time through setters.
     */
    public HealthRADARComplaints() {
    }
}
