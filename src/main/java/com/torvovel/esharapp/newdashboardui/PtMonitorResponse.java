/*
 * Defines the name and columns of the `pt_health_monitoring` database table, plus the SQL that
 * creates it. The column-name constants feed both `addPrefix` and the `CREATE TABLE` string, so
 * each name is written only once. `addPrefix` turns a bare column name into a table-qualified one
 * for queries that must tell this table's columns apart from another table's. The class itself
 * holds no instance state; it is only a place for these shared strings.
 */
package com.torvovel.esharapp.newdashboardui;

import java.io.Serializable;

public class PtMonitorResponse implements Serializable {

	/**
	 * Table name shared by `addPrefix` and `CREATED_TABLE_PT_HEALTH_MONITOR`, so changing it
	 * renames the table everywhere these constants are used.
	 */
	public static final String TABLE_PT_HEALTH_MONITORING = "pt_health_monitoring";

	/**
	 * Joins the table name and column with a dot, e.g. `addPrefix(KEY_PATIENT_ID)` gives
	 * `"pt_health_monitoring.patient_id"`. There is no check on the argument, so a null column
	 * name yields `"pt_health_monitoring.null"` through string concatenation.
	 */
	public static String addPrefix(String columnName) {
		return TABLE_PT_HEALTH_MONITORING + "." + columnName;
	}

	/**
	 * Each value is the exact column name stored in the table. The names mix snake_case
	 * (`patient_id`, `target_value`) and camelCase (`complaintId`), so queries should use these
	 * constants rather than retyping the names.
	 */
	public static final String KEY_ROW_ID = "id";
	public static final String KEY_PATIENT_ID = "patient_id";
	public static final String KEY_DOCTOR_ID = "doctor_id";
	public static final String KEY_CLINIC_ID = "clinic_id";
	public static final String KEY_COMPLAIN_ID = "complaintId";
	public static final String KEY_CATEGORY_NAME = "categoryName";
	public static final String KEY_ITEM_NAME = "itemName";
	public static final String KEY_XML_LOCATION = "xmlLocation";
	public static final String KEY_ITEM_REGIONAL_LANGUAGE = "itemRegionalName";
	public static final String KEY_OPTION_VALUE = "optionValue";
	public static final String KEY_MIN_VALUE = "minValue";
	public static final String KEY_MAX_VALUE = "maxValue";
	public static final String KEY_UI_CONTROL = "uiControl";
	public static final String KEY_FREQUENCY = "frequency";
	public static final String KEY_UNIT = "unit";
	public static final String KEY_QUESTION_ID = "questionId";
	public static final String KEY_NEXT_QUESTION = "nextQuestion";
	public static final String KEY_DISPLAY_CHART = "displayChart";
	public static final String KEY_MONTH_CALENDAR = "monthCalendar";
	public static final String KEY_DATE_CALENDAR = "dateCalender";
	public static final String KEY_DISPLAY_BLOCK_PATTERN = "displayBlockPattern";
	public static final String KEY_DISPLAY_BLOCK_PATTERN_TYPE = "displayBlockPatternType";
	public static final String KEY_START_VALUE = "startValue";
	public static final String KEY_VALUE = "value";
	public static final String KEY_TARGET_VALUE = "target_value";
	public static final String KEY_REMAINING_VALUE = "remainingValue";
	public static final String KEY_STATUS = "status";
	public static final String KEY_AVG_VALUE = "avgValue";
	public static final String KEY_MONTH_NAME = "monthName";
	public static final String KEY_YEAR = "yearName";
	/**
	 * Constants without the `KEY_` prefix (`DOCTOR_DETAIL`, `SAVED_UTC`, `CREATED_BY_*`) are still
	 * ordinary columns of this table, as the `CREATE` string shows.
	 */
	public static final String DOCTOR_DETAIL = "doctor_detail";
	public static final String KEY_RANGE = "range";
	public static final String KEY_SUB_ITEMS = "subitems";
	public static final String KEY_ALERT_FLAG = "alertFlag";
	public static final String KEY_ALERT_FOR_HEALTH = "alertForHealth";
	public static final String KEY_PREFERENCE_LANGUAGE = "prefrenceLanguage";
	public static final String KEY_COMMENTS = "comments";
	public static final String KEY_NOTES = "notes";
	public static final String KEY_REMARKS = "remark";
	/**
	 * Declared `INTEGER` in the `CREATE` statement below.
	 */
	public static final String KEY_SYNC_FLAG = "sync_flag";
	public static final String KEY_PT_MONITOR_RESPONSE_ID = "ptMonitorResponseId";
	public static final String KEY_PT_MONITOR_RESPONSE_CHILD_ID = "ptMonitorResponseChildId";
	/**
	 * Together with `SAVED_UTC`, these time columns are declared `LONG` in the `CREATE` string
	 * below.
	 */
	public static final String KEY_CREATED_DATE_TIME_UTC = "createdDateTimeUTC";
	public static final String KEY_UPDATED_DATE_TIME_UTC = "updatedDateTimeUTC";
	public static final String SAVED_UTC = "savedDateTimeUTC";
	public static final String KEY_FIRST_VALUE = "first_value";
	public static final String KEY_LAST_VALUE = "last_value";
	public static final String KEY_TREND = "trend";
	public static final String CREATED_BY_ID = "created_by_id";
	public static final String CREATED_BY_NAME = "created_by_name";


	/**
	 * Builds the `CREATE TABLE` statement by concatenation. Only `id` has a constraint
	 * (autoincrement primary key, not null); every other column is nullable with no default. Each
	 * fragment ends in a comma except the last column before `")"`. A new column therefore needs
	 * its own constant, a type, and a separating comma placed before the closing parenthesis.
	 */
	public static final String CREATED_TABLE_PT_HEALTH_MONITOR = "CREATE TABLE " + TABLE_PT_HEALTH_MONITORING + "("
			+ KEY_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + " NOT NULL," + KEY_PATIENT_ID + " INTEGER ,"
			+ KEY_DOCTOR_ID + " INTEGER ," + KEY_CLINIC_ID + " INTEGER ," + KEY_COMPLAIN_ID +
			" INTEGER ," + KEY_CATEGORY_NAME + " TEXT ," + KEY_ITEM_NAME + " TEXT ," + KEY_XML_LOCATION + " TEXT ,"
			+ KEY_ITEM_REGIONAL_LANGUAGE + " TEXT ," + KEY_OPTION_VALUE + " TEXT ," + KEY_MIN_VALUE + " INTEGER ,"
			+ KEY_MAX_VALUE + " INTEGER ," + KEY_UI_CONTROL + " TEXT ," + KEY_FREQUENCY + " INTEGER ," + KEY_UNIT
			+ " TEXT ," + KEY_QUESTION_ID + " INTEGER ," + KEY_NEXT_QUESTION + " INTEGER ," + KEY_DISPLAY_CHART
			+ " INTEGER ," + KEY_MONTH_CALENDAR + " INTEGER ," + KEY_DATE_CALENDAR + " INTEGER ,"
			+ KEY_DISPLAY_BLOCK_PATTERN + " INTEGER ," + KEY_DISPLAY_BLOCK_PATTERN_TYPE + " TEXT ," + KEY_START_VALUE
			+ " TEXT ," + KEY_VALUE + " TEXT ," + KEY_TARGET_VALUE + " TEXT ," + KEY_REMAINING_VALUE + " TEXT ,"
			+ KEY_STATUS + " INTEGER ," + KEY_AVG_VALUE + " TEXT ," + KEY_MONTH_NAME + " TEXT ," + KEY_YEAR + " TEXT ,"
			+ DOCTOR_DETAIL + " TEXT ," + KEY_RANGE + " TEXT ," + KEY_SUB_ITEMS + " TEXT ," + KEY_ALERT_FLAG
			+ " INTEGER ," + KEY_ALERT_FOR_HEALTH + " TEXT ," + KEY_PREFERENCE_LANGUAGE + " TEXT ," + KEY_COMMENTS
			+ " TEXT ," + KEY_NOTES + " TEXT ," + KEY_REMARKS + " TEXT ," + KEY_SYNC_FLAG + " INTEGER ,"
			+ KEY_PT_MONITOR_RESPONSE_ID + " INTEGER ," + KEY_PT_MONITOR_RESPONSE_CHILD_ID + " INTEGER ,"
			+ KEY_CREATED_DATE_TIME_UTC + " LONG ," + KEY_UPDATED_DATE_TIME_UTC + " LONG, " +
			SAVED_UTC +" LONG, " + KEY_FIRST_VALUE + " TEXT ," + KEY_LAST_VALUE + " TEXT ,"
			+ KEY_TREND + " TEXT ," + CREATED_BY_ID + " INTEGER,"+ CREATED_BY_NAME + " TEXT"
			+ ")";

}
