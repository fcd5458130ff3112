/*
 * Holds the SQL constants for the pt_payment_list table: its column names, a CREATE TABLE
 * statement built by concatenating them, and a helper that qualifies a column with the table name.
 */
package com.torvovel.esharapp.newdashboardui;

import java.io.Serializable;

public class PtHospitalList implements Serializable {
	
	/**
	 * Table Name 
	 * 
	 */
	public static final String TABLE_PT_PAYMENT_LIST = "pt_payment_list";

	/**
	 * Table Column names
	 * 
	 */
	public static final String KEY_ID = "id";
	public static final String KEY_PATIENT_ID = "patient_id";
	public static final String KEY_DOCTOR_ID = "doctor_id";
	public static final String KEY_SERVICE_NAME = "service_name";
	public static final String KEY_SERVICE_ID = "service_id";
	/**
	 * The amount column is declared TEXT, so SQL comparisons and ORDER BY on it work on strings,
	 * not numbers.
	 */
	public static final String KEY_AMOUNT = "amount";
	public static final String KEY_DURATION = "duration";
	public static final String KEY_DURATION_MODE = "duration_mode";

	/**
	 * Under SQLite's type-affinity rules, LONG gives these columns NUMERIC affinity, so
	 * millisecond values are stored as integers.
	 */
	public static final String KEY_PAYMENT_DATE_UTC = "payment_date_utc";
	public static final String KEY_PAID_BY = "paid_by";
	public static final String KEY_PAYMENT_MODE = "payment_mode";
	public static final String KEY_CREATED_UTC = "date_created_utc";

	/**
	 * 
	 * CREATE TABLE SCRIPT
	 * 
	 */
	 
	public static final String CREATED_TABLE_PT_HOSPITAL_LIST = "CREATE TABLE "
	+ TABLE_PT_PAYMENT_LIST + "(" 
	+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
	+ KEY_PATIENT_ID + " INTEGER ," 
	+ KEY_DOCTOR_ID + " INTEGER ,"
	+ KEY_SERVICE_NAME + " TEXT ,"
	+ KEY_SERVICE_ID + " INTEGER ,"
	+ KEY_AMOUNT + " TEXT ,"
	+ KEY_DURATION + " TEXT ,"
	+ KEY_DURATION_MODE + " TEXT ,"
	+ KEY_PAYMENT_DATE_UTC + " LONG ,"
	+ KEY_PAID_BY + " TEXT ," 
	+ KEY_PAYMENT_MODE + " TEXT ," 
	+ KEY_CREATED_UTC + " LONG " +")";
	



	
	/**
	 * Method to prefix the column name with the table name
	 * 
	 * 
	 */
	public static String addPrefix(String key) {
		// For example, addPrefix(KEY_AMOUNT) returns "pt_payment_list.amount", which tells apart
		// same-named columns in a join.
		return TABLE_PT_PAYMENT_LIST + "." + key;
	}
}
