/*
 * Stores complaint entries in a local SQLite table keyed by category name, and each instance
 * stands for either one complaint row or one category holding its complaints. Rows are written
 * through setContenetValues, either straight into a SQLiteDatabase or through the content provider
 * URI. On insert, date_updated is left null and categoryLanguageOptions is empty.
 * updateCategoryLangOptions later fills language options and sequence per category, and
 * updatedDateUpdated stamps a row with the current time. Every read method filters by status, by
 * gender (exact or empty) and by age (substring or empty), then rebuilds objects field by field
 * from cursor strings. getComplaintCategoryAndSubCategoryList builds one entry per category and
 * calls getComplaintForCategory to attach that category's complaints as a child list.
 */
package com.torvovel.esharapp.entity.selfTriaging;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.entity.Contract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain complaint objects come from the search methods, while category objects come from
 * getComplaintCategoryAndSubCategoryList and carry their complaints in
 * mComplaintContractEntityList. The inherited id field mirrors the local row key.
 */
public class KnComplaintContract extends Contract implements Serializable {

	/**
	 * The queries below spell column names as literals (for example _id, specialist_id,
	 * hindi_in_complaint, seqInEshar), so changing a constant's string also means changing those
	 * SQL strings.
	 */
	public static final String TABLE_KN_COMPLAINT = "kn_complaint";
	public static final String DATE_UPDATED = "date_updated";
	public static final String DATE_CREATED = "date_created";
	public static final String COMPLAINT_AREA_ID = "complaint_area_id";
	/**
	 * The column text is specialist_id; every read method passes it to Integer.parseInt, so it
	 * must hold an integer in each row they read.
	 */
	public static final String SPECIALITY_ID = "specialist_id";
	public static final String CATEGORY_NAME = "category_name";
	public static final String COMPLAINT_TEXT = "complaint_text";
	public static final String DOCTOR_ID = "doctor_id";
	public static final String STATUS = "status";
	public static final String PRINT_COMPLAINT_TEXT = "print_complaint_text";
	public static final String LATERALITY_OPTIONS = "laterality_options";
	/**
	 * The column text is hindi_in_complaint; searchAllCategoryComplaint matches searchText against
	 * it as well as against complaint_text.
	 */
	public static final String COMPLAINT_IN_HINDI = "hindi_in_complaint";
	/**
	 * Holds a per-category language options string; updateCategoryLangOptions writes it onto every
	 * row of a category at once.
	 */
	public static final String CATEGORYLANGUAGEOPTIONS = "categoryLanguageOptions";

	/**
	 * Holds the server-side complaint id: setContenetValues writes serverComplaintId here and the
	 * read methods read it back into serverComplaintId, while the local key is ID.
	 */
	public static final String COMPLAINT_ID = "complaint_id";
	public static final String PRINT_VISIT_FLAG = "print_visit_flag";
	public static final String GENDER = "gender";	
	public static final String AGE = "age";
	/**
	 * Sort key for categories and for searchComplaint; in this class only the JSON overload of
	 * updateCategoryLangOptions writes it.
	 */
	public static final String SEQUENCE_IN_ESHAR = "seqInEshar";
	public static final String CREATED_BY_ID = "created_by_id";
	public static final String CREATED_BY_NAME = "created_by_name";
	public static final String ID = "_id";	

	/**
	 * Creates the table with an autoincrementing integer _id key; every other listed column may be
	 * null.
	 */
	public static final String TABLE_KN_COMPLAINT_STRING = "CREATE TABLE " + TABLE_KN_COMPLAINT + "("
			+ ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
			+ DATE_UPDATED + " TEXT,"
			+ DATE_CREATED + " TEXT,"
			+ COMPLAINT_AREA_ID + " INTEGER,"
			+ SPECIALITY_ID + " INTEGER,"
			+ COMPLAINT_TEXT + " TEXT,"
			+ STATUS + " TEXT,"
			+ DOCTOR_ID + " INTEGER,"
			+ COMPLAINT_ID + " INTEGER,"
			+ LATERALITY_OPTIONS + " TEXT,"
			+ CATEGORY_NAME + " TEXT,"
			+ COMPLAINT_IN_HINDI + " TEXT,"
			+ PRINT_VISIT_FLAG + " INTEGER,"
			+ PRINT_COMPLAINT_TEXT + " TEXT,"
			+ CREATED_BY_ID + " INTEGER,"
			+ CREATED_BY_NAME + " TEXT)";

	/**
	 * dateupdated is never stored, because setContenetValues always writes date_updated as null.
	 */
	private String dateupdated, dateCreated;
	private String complaintText;
	private Integer complaintAreaId;
	private Integer specialityId;
	private String status;
	private Integer doctorId;
	/**
	 * The constructors and setComplaintId keep this equal to the inherited id, and getComplaintId
	 * returns id rather than this field.
	 */
	private Integer complaintId;

	/**
	 * Server-assigned id read from complaint_id; it stays null when that column is null.
	 */
	private Integer serverComplaintId;
	/**
	 * Null unless print_visit_flag is non-null on read, in which case it is parsed with
	 * Short.parseShort.
	 */
	private Short printVisit;
	private String printValues;
	private String lateralityOptions;
	private String lateralityState;
	/**
	 * searchAllCategoryComplaint stores a category name here when neighbouring results share print
	 * text; no other method in this class writes it.
	 */
	private String onSet;
	private String onCourse;

	private String duration;
	private String durationLabel;
	private boolean monitoringParameterFetched;
	private String helpText;
	/**
	 * Boxed, so it is null until set; the read methods set it to false on each object they build.
	 */
	private Boolean selected;
	private String categoryName;
	private String complaintInHindi;
	private String complaintLastDateUpdated;
	private String fullDuration;
	/**
	 * Child complaints of a category entry, set by getComplaintCategoryAndSubCategoryList; null on
	 * plain complaint objects.
	 */
	private ArrayList<KnComplaintContract> mComplaintContractEntityList;
	/**
	 * These two selection flags are in-memory only; setContenetValues stores neither, and
	 * getComplaintForCategory resets the child flag to false.
	 */
	private boolean isSelectedCategory = false;
	private boolean isSelectedChildCategory = false;
	private Integer createdById;
	private String createdByName;
	private String gender;
	private String age;
	/**
	 * Primitive, so 0 unless set; setContenetValues does not write it to the table.
	 */
	private int seqInEshar;
	private String categoryLanguageOptions;


	public boolean isSelectedCategory() {
		return isSelectedCategory;
	}

	public void setSelectedCategory(boolean isSelectedCategory) {
		this.isSelectedCategory = isSelectedCategory;
	}

	public boolean isSelectedChildCategory() {
		return isSelectedChildCategory;
	}

	public void setSelectedChildCategory(boolean isSelectedChildCategory) {
		this.isSelectedChildCategory = isSelectedChildCategory;
	}

	public int getSeqInEshar() {
		return seqInEshar;
	}

	public void setSeqInEshar(int seqInEshar) {
		this.seqInEshar = seqInEshar;
	}

	public String getCategoryLanguageOptions() {
		return categoryLanguageOptions;
	}

	public void setCategoryLanguageOptions(String categoryLanguageOptions) {
		this.categoryLanguageOptions = categoryLanguageOptions;
	}

	/**
	 * Leaves every field at its default; the read methods then fill objects through setters.
	 */
	public KnComplaintContract() {

	}

	/**
	 * Sets status to the literal "Local" whatever status argument is passed, and copies
	 * complaintId into both the inherited id and the complaintId field.
	 */
	public KnComplaintContract(String dateUpdated, String dateCreated, String complaintText, Integer complaintAreaId,
			Integer specialityId, String status, Integer doctorId, Integer complaintId, String complaintPrintValues,
			String lateralityOptions) {

		this.dateupdated = dateUpdated;
		this.dateCreated = dateCreated;
		this.complaintText = complaintText;
		this.complaintAreaId = complaintAreaId;
		this.specialityId = specialityId;
		this.status = "Local";
		this.doctorId = doctorId;
		this.complaintId = complaintId;
		this.id = complaintId;
		this.printValues = complaintPrintValues;
		this.lateralityOptions = lateralityOptions;

	}
	
	/**
	 * Same as the ten-argument constructor plus categoryName; status again becomes "Local".
	 */
	public KnComplaintContract(String dateUpdated, String dateCreated, String complaintText, Integer complaintAreaId,
			Integer specialityId, String status, Integer doctorId, Integer complaintId, String complaintPrintValues,
			String lateralityOptions, String categoryName) {

		this.dateupdated = dateUpdated;
		this.dateCreated = dateCreated;
		this.complaintText = complaintText;
		this.complaintAreaId = complaintAreaId;
		this.specialityId = specialityId;
		this.status = "Local";
		this.doctorId = doctorId;
		this.complaintId = complaintId;
		this.id = complaintId;
		this.printValues = complaintPrintValues;
		this.lateralityOptions = lateralityOptions;
		this.categoryName = categoryName;

	}

	/**
	 * Unlike the two shorter constructors, this one stores the passed status; it also takes the
	 * Hindi complaint text.
	 */
	public KnComplaintContract(String dateUpdated, String dateCreated, String complaintText, Integer complaintAreaId,
							   Integer specialityId, String status, Integer doctorId, Integer complaintId, String complaintPrintValues,
							   String lateralityOptions, String categoryName, String hindi) {

		this.dateupdated = dateUpdated;
		this.dateCreated = dateCreated;
		this.complaintText = complaintText;
		this.complaintAreaId = complaintAreaId;
		this.specialityId = specialityId;
		this.status = status;
		this.doctorId = doctorId;
		this.complaintId = complaintId;
		this.id = complaintId;
		this.printValues = complaintPrintValues;
		this.lateralityOptions = lateralityOptions;
		this.categoryName =categoryName;
		this.complaintInHindi = hindi;
	}

	public ArrayList<KnComplaintContract> getmComplaintContractEntityList() {
		return mComplaintContractEntityList;
	}

	public void setmComplaintContractEntityList(
			ArrayList<KnComplaintContract> mComplaintContractEntityList) {
		this.mComplaintContractEntityList = mComplaintContractEntityList;
	}

	public Integer getServerComplaintId() {
		return serverComplaintId;
	}

	public void setServerComplaintId(Integer serverComplaintId) {
		this.serverComplaintId = serverComplaintId;
	}

	public Short getPrintVisit() {
		return printVisit;
	}

	public void setPrintVisit(Short printVisit) {
		this.printVisit = printVisit;
	}

	public boolean isMonitoringParameterFetched() {
		return monitoringParameterFetched;
	}

	public void setMonitoringParameterFetched(boolean monitoringParameterFetched) {
		this.monitoringParameterFetched = monitoringParameterFetched;
	}

	public String getHelpText() {
		return helpText;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public String getComplaintInHindi() {
		return complaintInHindi;
	}

	public void setComplaintInHindi(String complaintInHindi) {
		this.complaintInHindi = complaintInHindi;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getFullDuration() {
		return fullDuration;
	}

	public void setFullDuration(String fullDuration) {
		this.fullDuration = fullDuration;
	}

	public String getComplaintLastDateUpdated() {
		return complaintLastDateUpdated;
	}

	public void setComplaintLastDateUpdated(String complaintLastDateUpdated) {
		this.complaintLastDateUpdated = complaintLastDateUpdated;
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

	public String getComplaintText() {
		return complaintText;
	}

	public void setComplaintText(String complaintText) {
		this.complaintText = complaintText;
	}

	public Integer getComplaintAreaId() {
		return complaintAreaId;
	}

	public void setComplaintAreaId(Integer complaintAreaId) {
		this.complaintAreaId = complaintAreaId;
	}

	public Integer getSpecialityId() {
		return specialityId;
	}

	public void setSpecialityId(Integer specialityId) {
		this.specialityId = specialityId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(Integer doctorId) {
		this.doctorId = doctorId;
	}

	/**
	 * Returns the inherited id, which the read methods set from the local _id, not the server id.
	 */
	public Integer getComplaintId() {
		return this.id;
	}

	/**
	 * Writes both id and complaintId so that getComplaintId and the field agree.
	 */
	public void setComplaintId(Integer complaintIdVal) {
		this.id = complaintIdVal;
		this.complaintId = complaintIdVal;
	}

	public Boolean getSelected() {
		return selected;
	}

	/**
	 * Overrides the Contract setter so the boxed selected flag is kept on this object.
	 */
	@Override
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDurationLabel() {
		return durationLabel;
	}

	public void setDurationLabel(String durationLabel) {
		this.durationLabel = durationLabel;
	}

	public String getOnCourse() {
		return onCourse;
	}

	public void setOnCourse(String onCourse) {
		this.onCourse = onCourse;
	}

	public String getOnSet() {
		return onSet;
	}

	public void setOnSet(String onSet) {
		this.onSet = onSet;
	}

	public String getLateralityState() {
		return lateralityState;
	}

	public void setLateralityState(String lateralityState) {
		this.lateralityState = lateralityState;
	}

	public String getPrintValues() {
		return printValues;
	}

	public void setPrintValues(String printValues) {
		this.printValues = printValues;
	}

	public String getLateralityOptions() {
		return lateralityOptions;
	}

	public void setLateralityOptions(String lateralityOptions) {
		this.lateralityOptions = lateralityOptions;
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
	
	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * Returns the new row id. When resolver is null it comes from SQLiteDatabase.insert, which
	 * gives -1 on failure; otherwise it is parsed from the last path segment of the URI the
	 * provider returns. db is used only on the null-resolver path.
	 */
	public static long addValuesIntoKnComplaintThroughContentResolver(
			ContentResolver resolver, KnComplaintContract mKnComplaintContract,
			SQLiteDatabase db) {
		long complaintId = 0;

		ContentValues cv = setContenetValues(mKnComplaintContract);

		// A null resolver selects a direct insert into db and bypasses the content provider.
		if(resolver==null){
			// inserting locally
			complaintId = db.insert(TABLE_KN_COMPLAINT, null, cv);
			Log.e("Kn_complaint ", " inserted locally--" + complaintId);
		}else{
			Uri mUri = resolver.insert(PatientEntityContentProvider.KN_COMPLAINT_CONTENT_URI, cv);
			// ContentUris.parseId reads the trailing numeric segment of the returned URI as the
			// row id.
			complaintId = ContentUris.parseId(mUri);
			Log.e("Kn_complaint ", "inserted--from server::"+mKnComplaintContract.getCategoryName()
					+"==" +mKnComplaintContract.getComplaintText()
					+"==" +mKnComplaintContract.getStatus());
		}
		
		return complaintId;
	}

	/**
	 * Inserts without going through the provider and returns the row id, or -1 as
	 * SQLiteDatabase.insert does on failure.
	 */
	public static long addValuesIntoKnComplaintTable(KnComplaintContract mKnComplaintContract,
			SQLiteDatabase db) {

		ContentValues cv = setContenetValues(mKnComplaintContract);

		return db.insert(TABLE_KN_COMPLAINT, null, cv);
	}

	/**
	 * Maps an object to column values and is used by both insert methods, so a value is stored
	 * only if it is put here.
	 */
	private static ContentValues setContenetValues(KnComplaintContract mKnComplaintContract) {
		ContentValues cv = new ContentValues();
		cv.put(DATE_CREATED, mKnComplaintContract.getDateCreated());
		// date_updated starts null, so a new row stays out of searchRecentComplaint until
		// updatedDateUpdated stamps it.
		cv.put(DATE_UPDATED, (String) null);

		cv.put(COMPLAINT_AREA_ID, mKnComplaintContract.getComplaintAreaId());

		cv.put(COMPLAINT_TEXT, mKnComplaintContract.getComplaintText());
		cv.put(SPECIALITY_ID, mKnComplaintContract.getSpecialityId());
		cv.put(STATUS, mKnComplaintContract.getStatus());
		cv.put(DOCTOR_ID, mKnComplaintContract.getDoctorId());
		// complaint_id receives the server id from serverComplaintId, not the local complaintId.
		cv.put(COMPLAINT_ID, mKnComplaintContract.getServerComplaintId());
		cv.put(PRINT_COMPLAINT_TEXT, mKnComplaintContract.getPrintValues());
		cv.put(LATERALITY_OPTIONS, mKnComplaintContract.getLateralityOptions());

		cv.put(CATEGORY_NAME, mKnComplaintContract.getCategoryName());
		cv.put(COMPLAINT_IN_HINDI, mKnComplaintContract.getComplaintInHindi());
		cv.put(PRINT_VISIT_FLAG, mKnComplaintContract.getPrintVisit());
		
		cv.put(GENDER, mKnComplaintContract.getGender());
		cv.put(AGE, mKnComplaintContract.getAge());
		// categoryLanguageOptions starts as an empty string, and seqInEshar is not written here;
		// both are filled per category by updateCategoryLangOptions.
		cv.put(CATEGORYLANGUAGEOPTIONS, "");

		return cv;
	}

	/**
	 * Returns the complaints of one category that match status, gender and age, ordered by
	 * seqInEshar, or an empty list when nothing matches.
	 */
	public static List<KnComplaintContract> searchComplaint(String categoryName, String status,String age,String gender,
			SQLiteDatabase db){

		// Gender must match exactly, or the row's gender must be empty. Age is a substring match,
		// so age "5" matches a stored "5" or "15", and rows with empty age match any caller.
		// String.valueOf turns a null argument into the text "null".
		Cursor recordsCursor = db.rawQuery(
				" Select _id, complaint_area_id, complaint_text, print_complaint_text, "
				+ "print_complaint_text, laterality_options, status, specialist_id, hindi_in_complaint,"
				+ " print_visit_flag, complaint_id, age, gender from "+TABLE_KN_COMPLAINT + " where "
						+CATEGORY_NAME+" = ?"
						+ " and status = ?  and ("+GENDER+" = ? "+"OR " 
						+ GENDER+" = '') and ("+AGE+"  LIKE ?  OR "+AGE+" = '')  ORDER BY "+SEQUENCE_IN_ESHAR+" ",
				new String[] { String.valueOf(categoryName), String.valueOf(status), String.valueOf(gender), "%" + age + "%" });

		List<KnComplaintContract> categoriesArray = new ArrayList<KnComplaintContract>();

		// The cursor is walked only when it has rows; in either case it is closed after the loop.
		if (recordsCursor != null && recordsCursor.getCount() > 0) {

			if (recordsCursor.moveToFirst()) {
				do {
					String complaintText = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(COMPLAINT_TEXT));
					String id = recordsCursor.getString(recordsCursor
							.getColumnIndex(ID));
					String complaintAreaId = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(COMPLAINT_AREA_ID));
					String complaintPrintText = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(PRINT_COMPLAINT_TEXT));

					String lateralityOptions = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(LATERALITY_OPTIONS));
					
					String compStatus = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(STATUS));

					String impactLang = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(SPECIALITY_ID));

					String categoryInHindi = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(COMPLAINT_IN_HINDI));

					String categoryPrintVisit = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(PRINT_VISIT_FLAG));

					String serverComplaintId = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(COMPLAINT_ID));
					
					String compGender = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(GENDER));
					
					String compAge = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(AGE));

					KnComplaintContract mKnComplaintContract = new KnComplaintContract();
					mKnComplaintContract.setComplaintText(complaintText);
					// Integer.parseInt throws NumberFormatException if complaint_area_id, _id or
					// specialist_id is null or non-numeric, and that ends the whole search.
					mKnComplaintContract.setComplaintAreaId(Integer
							.parseInt(complaintAreaId));
					// The local _id becomes the object's id through setComplaintId.
					mKnComplaintContract.setComplaintId(Integer.parseInt(id));
					mKnComplaintContract.setPrintValues(complaintPrintText);
					mKnComplaintContract.setSelected(false);
					mKnComplaintContract.setLateralityOptions(lateralityOptions);
					// Doctor id is not read from the row; every returned object gets 0.
					mKnComplaintContract.setDoctorId(0);
					mKnComplaintContract.setStatus(compStatus);
					mKnComplaintContract.setSpecialityId(Integer.parseInt(impactLang));
					mKnComplaintContract.setComplaintInHindi(categoryInHindi);
					
					if(serverComplaintId != null){
						mKnComplaintContract.setServerComplaintId(Integer.parseInt(serverComplaintId));  
					}
					
					// Passes the server id string, which may be null here, to
					// KnQuestionnaire.getLastDateUpdated.
					mKnComplaintContract.setComplaintLastDateUpdated(KnQuestionnaire.getLastDateUpdated(serverComplaintId, db));
					
					
					// The category comes from the argument, which the WHERE clause makes equal to
					// the row's category_name.
					mKnComplaintContract.setCategoryName(categoryName);
					
					mKnComplaintContract.setAge(compAge);
					mKnComplaintContract.setGender(compGender);
					
					// Without a print flag in the row, printVisit stays null rather than 0.
					if(categoryPrintVisit != null){
						mKnComplaintContract.setPrintVisit(Short
								.parseShort(categoryPrintVisit));
					}

					categoriesArray.add(mKnComplaintContract);
				} while (recordsCursor.moveToNext());
			}
		}
		if (recordsCursor != null) {
			recordsCursor.close();
		}
		
		return categoriesArray;
	}

	/**
	 * Returns the number of rows deleted; because _id is the primary key, this is 1 if the local
	 * id exists and 0 otherwise.
	 */
	public static int removeComplaints(int id, SQLiteDatabase mDatabase) {
		// Delete the row with the given local id.
		int count = mDatabase.delete(TABLE_KN_COMPLAINT, ID + "=?",
				new String[] { String.valueOf(id) });
		return count;
	}

	/**
	 * Searches all categories for searchText in either the English or the Hindi complaint text,
	 * ordered by complaint_text, and applies the same status, gender and age filters as the other
	 * searches.
	 */
	public static List<KnComplaintContract> searchAllCategoryComplaint(String searchText,
			String status, String age, String gender, SQLiteDatabase sqlDb) {
		
		// searchText is wrapped in % for both LIKEs, so an empty searchText matches every row
		// whose complaint_text or hindi text is non-null.
		Cursor recordsCursor = sqlDb
				.rawQuery(
						" Select _id, complaint_area_id, complaint_text, print_complaint_text, laterality_options,"
								+ " status, specialist_id, hindi_in_complaint, category_name, print_visit_flag,"
								+" complaint_id, age, gender from "+TABLE_KN_COMPLAINT
								+ " where "+CATEGORY_NAME+"   IS NOT NULL and (" +
								COMPLAINT_TEXT+"  LIKE ?  OR "+COMPLAINT_IN_HINDI+" LIKE ? )" +
								"AND status = ?  and ("+GENDER+" = ? "+"OR " + GENDER+" = '') and ("+AGE+"  LIKE ?  OR "+AGE+" = '') " +
									" ORDER BY " + COMPLAINT_TEXT + " ",
						new String[] { "%" + searchText + "%", "%" + searchText + "%", String.valueOf(status),
								String.valueOf(gender), "%" + age + "%" });

		List<KnComplaintContract> categoriesArray = new ArrayList<KnComplaintContract>();

		if (recordsCursor != null && recordsCursor.getCount() > 0) {

			if (recordsCursor.moveToFirst()) {
				// j counts the items already added, so categoriesArray.get(j-1) is always the
				// previous result.
				int j = 0;
				do {
					String complaintText = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(COMPLAINT_TEXT));
					String id = recordsCursor.getString(recordsCursor
							.getColumnIndex(ID));
					String complaintAreaId = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(COMPLAINT_AREA_ID));
					String complaintPrintText = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(PRINT_COMPLAINT_TEXT));
					String lateralityOptions = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(LATERALITY_OPTIONS));

					String compStatus = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(STATUS));

					String impactLang = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(SPECIALITY_ID));

					String categoryInHindi = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(COMPLAINT_IN_HINDI));

					String categoryName = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(CATEGORY_NAME));
					
					String categoryPrintVisit = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(PRINT_VISIT_FLAG));
					
					
					String serverComplaintId = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(COMPLAINT_ID));
					String compAge = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(AGE));
					
					String compGender = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(GENDER));
					
					KnComplaintContract mKnComplaintContract = new KnComplaintContract();
					mKnComplaintContract.setComplaintText(complaintText);
					mKnComplaintContract.setComplaintAreaId(Integer
							.parseInt(complaintAreaId));
					mKnComplaintContract.setComplaintId(Integer.parseInt(id));
					mKnComplaintContract.setPrintValues(complaintPrintText);
					mKnComplaintContract.setSelected(false);
					mKnComplaintContract.setLateralityOptions(lateralityOptions);
					mKnComplaintContract.setDoctorId(0);
					mKnComplaintContract.setStatus(compStatus);
					mKnComplaintContract.setSpecialityId(Integer.parseInt(impactLang));
					mKnComplaintContract.setComplaintInHindi(categoryInHindi);
					
					if(serverComplaintId != null){
						mKnComplaintContract.setServerComplaintId(Integer.parseInt(serverComplaintId));  
					}
					
					mKnComplaintContract.setComplaintLastDateUpdated(KnQuestionnaire.getLastDateUpdated(serverComplaintId, sqlDb));
					
					
					mKnComplaintContract.setCategoryName(categoryName);
					
					mKnComplaintContract.setAge(compAge);
					mKnComplaintContract.setGender(compGender);
					
					if(categoryPrintVisit != null){
						mKnComplaintContract.setPrintVisit(Short
								.parseShort(categoryPrintVisit));
					}
					
					// Neighbouring complaints with the same print text are marked with their category
					if(j>0){
						KnComplaintContract previousItem = categoriesArray.get(j-1);
						// The comparison ignores case. For example, "Fever" in General followed by
						// "fever" in Pediatrics sets onSet to "General" on the first and
						// "Pediatrics" on the second. Only adjacent pairs are compared and
						// ordering is by complaint_text, so equal print text is caught only when
						// those rows sort next to each other.
						if(previousItem.getPrintValues().equalsIgnoreCase(mKnComplaintContract.getPrintValues())){
							previousItem.setOnSet(previousItem.getCategoryName());
							mKnComplaintContract.setOnSet(mKnComplaintContract.getCategoryName());
						}
					}

					categoriesArray.add(mKnComplaintContract);
					j = j + 1;
				} while (recordsCursor.moveToNext());
				recordsCursor.close();
			}
			else{
				recordsCursor.close();
			}
		}
		else{
			recordsCursor.close();
		}
		
		return categoriesArray;
	}

	/**
	 * Stamps date_updated with the current epoch milliseconds as text; searchRecentComplaint
	 * selects and sorts rows on this column.
	 */
	public static void updatedDateUpdated(int id, SQLiteDatabase database) {

		ContentValues cv = new ContentValues();
		// The column is TEXT, so DESC ordering is lexicographic. It matches numeric order only
		// while every stamp has the same digit count; a stamp of 999 would sort above 1000.
		cv.put(DATE_UPDATED, Long.toString(new Date().getTime()));

		database.update(TABLE_KN_COMPLAINT, cv, ID + " = ?",
				new String[] { String.valueOf(id) });

	}

	/**
	 * Returns up to 50 stamped complaints, newest first, filtered by status, gender and age; rows
	 * never stamped by updatedDateUpdated are left out.
	 */
	public static List<KnComplaintContract> searchRecentComplaint(String status,String age,String gender,SQLiteDatabase sqlDb) {
		
		List<KnComplaintContract> categoriesArray = new ArrayList<KnComplaintContract>();
		
		Cursor recordsCursor = sqlDb
				.rawQuery(
						" Select _id, complaint_area_id, complaint_text, print_complaint_text,"
								+ " print_complaint_text, laterality_options, status, specialist_id,"
								+ " hindi_in_complaint, category_name, print_visit_flag, complaint_id,"
								+" age, gender from "+TABLE_KN_COMPLAINT
								+ " where "+CATEGORY_NAME+"   IS NOT NULL  AND "+DATE_UPDATED+"  IS NOT NULL"
										+ " AND status = ?  and ("+GENDER+" = ? "+"OR " 
										+ GENDER+" = '') and ("+AGE+"  LIKE ?  OR "+AGE+" = '') ORDER BY "+DATE_UPDATED+" DESC LIMIT 50",
						new String[] { String.valueOf(status), String.valueOf(gender), "%" + age + "%" });

		// An empty result closes the cursor and returns.
		if (recordsCursor == null || recordsCursor.getCount() <= 0) {
			if (recordsCursor != null) {
				recordsCursor.close();
			}
			return categoriesArray;
		}
		if (recordsCursor.moveToFirst()) {
			do {
				String complaintText = recordsCursor
						.getString(recordsCursor
								.getColumnIndex(COMPLAINT_TEXT));
				String id = recordsCursor.getString(recordsCursor
						.getColumnIndex(ID));
				String complaintAreaId = recordsCursor
						.getString(recordsCursor
								.getColumnIndex(COMPLAINT_AREA_ID));
				String complaintPrintText = recordsCursor
						.getString(recordsCursor
								.getColumnIndex(PRINT_COMPLAINT_TEXT));
				String lateralityOptions = recordsCursor
						.getString(recordsCursor
								.getColumnIndex(LATERALITY_OPTIONS));

				String compStatus = recordsCursor
						.getString(recordsCursor
								.getColumnIndex(STATUS));

				String impactLang = recordsCursor
						.getString(recordsCursor
								.getColumnIndex(SPECIALITY_ID));

				String categoryInHindi = recordsCursor
						.getString(recordsCursor
								.getColumnIndex(COMPLAINT_IN_HINDI));

				String categoryName = recordsCursor
						.getString(recordsCursor
								.getColumnIndex(CATEGORY_NAME));
				
				String categoryPrintVisit = recordsCursor
						.getString(recordsCursor
								.getColumnIndex(PRINT_VISIT_FLAG));
				
				
				String serverComplaintId = recordsCursor
						.getString(recordsCursor
								.getColumnIndex(COMPLAINT_ID));
				
				String compGender = recordsCursor
						.getString(recordsCursor
								.getColumnIndex(GENDER));
				
				String compAge = recordsCursor
						.getString(recordsCursor
								.getColumnIndex(AGE));

				KnComplaintContract mKnComplaintContract = new KnComplaintContract();
				mKnComplaintContract.setComplaintText(complaintText);
				mKnComplaintContract.setComplaintAreaId(Integer
						.parseInt(complaintAreaId));
				// The local _id goes into id; the server id is set separately below from
				// complaint_id.
				mKnComplaintContract.setComplaintId(Integer.parseInt(id));
				mKnComplaintContract.setPrintValues(complaintPrintText);
				mKnComplaintContract.setSelected(false);
				mKnComplaintContract.setLateralityOptions(lateralityOptions);
				mKnComplaintContract.setDoctorId(0);
				mKnComplaintContract.setStatus(compStatus);
				mKnComplaintContract.setSpecialityId(Integer.parseInt(impactLang));
				mKnComplaintContract.setComplaintInHindi(categoryInHindi);
				
				if(serverComplaintId != null){
					mKnComplaintContract.setServerComplaintId(Integer.parseInt(serverComplaintId));  
				}
				
				mKnComplaintContract.setComplaintLastDateUpdated(KnQuestionnaire.getLastDateUpdated(serverComplaintId, sqlDb));
				
				
				mKnComplaintContract.setCategoryName(categoryName);
				
				mKnComplaintContract.setGender(compGender);
				
				mKnComplaintContract.setAge(compAge);
				
				if(categoryPrintVisit != null){
					mKnComplaintContract.setPrintVisit(Short
							.parseShort(categoryPrintVisit));
				}

				categoriesArray.add(mKnComplaintContract);
			} while (recordsCursor.moveToNext());
				recordsCursor.close();
		}else{
			recordsCursor.close();
		}
		
		return categoriesArray;
	}

	/**
	 * Deletes every row in the table and returns how many were removed.
	 */
	public static int removeOldComplaints(Integer currentTimeStamp, SQLiteDatabase db) {
		return db.delete(TABLE_KN_COMPLAINT, null, null);
	}

	/**
	 * Builds one entry per distinct category name other than 'Other', ordered by seqInEshar, and
	 * gives each entry its complaints from getComplaintForCategory. This method takes gender
	 * before age, while getComplaintForCategory takes age before gender.
	 */
	public static List<KnComplaintContract> getComplaintCategoryAndSubCategoryList(String status,String gender,String age,SQLiteDatabase db){
		List<KnComplaintContract> categoriesArray = new ArrayList<KnComplaintContract>();
		
		// With GROUP BY, SQLite takes specialist_id, categoryLanguageOptions, age and gender from
		// one row of each group, so those values are reliable only when they are uniform within a
		// category.
		Cursor recordsCursor = db
				.rawQuery(
						" Select category_name,  specialist_id, categoryLanguageOptions, "
							+"  age, gender from "+TABLE_KN_COMPLAINT
								+ " where "+CATEGORY_NAME+" IS NOT NULL "
										+ "AND category_name != 'Other' "
										+ "AND  status = ? "
											+ "AND ("+GENDER+" = ? "+"OR " 
											+ GENDER+" = '') and ("+AGE+"  LIKE ?  OR "+AGE+" = '') "
									 +"GROUP BY "+CATEGORY_NAME+" ORDER BY "+SEQUENCE_IN_ESHAR+" asc ",
						new String[] { String.valueOf(status), String.valueOf(gender), "%" + age + "%" });

		if (recordsCursor == null || recordsCursor.getCount() <= 0) {
			recordsCursor.close();
			return categoriesArray;
		}
		if (recordsCursor.moveToFirst()) {
			do {
				KnComplaintContract mKnComplaintListContractEntity = new KnComplaintContract();

				mKnComplaintListContractEntity
						.setCategoryName(recordsCursor.getString(recordsCursor
								.getColumnIndex(CATEGORY_NAME)));
				
				String specialityId = recordsCursor.getString(recordsCursor
								.getColumnIndex(SPECIALITY_ID));

				// specialist_id must be numeric here, or parseInt throws and the whole list is
				// lost.
				mKnComplaintListContractEntity.setSpecialityId(Integer.parseInt(specialityId));
				
				String categoryLangneOptions = recordsCursor.getString(recordsCursor
						.getColumnIndex(CATEGORYLANGUAGEOPTIONS));
				mKnComplaintListContractEntity.setCategoryLanguageOptions(categoryLangneOptions);
				
				// Runs one extra query per category, with the same status, age and gender filters
				// as the outer query.
				ArrayList<KnComplaintContract> mKnComplaintContractEntityList = getComplaintForCategory(mKnComplaintListContractEntity.getCategoryName(),
						status, age,  gender, db);

				mKnComplaintListContractEntity
						.setmComplaintContractEntityList(mKnComplaintContractEntityList);
				// add(0, ...) moves a category named General (in any case) to the front, and the
				// rest keep seqInEshar order; for example A, General, B comes out as General, A,
				// B.
				if(mKnComplaintListContractEntity.getCategoryName().equalsIgnoreCase("General")){
					categoriesArray.add(0,mKnComplaintListContractEntity);
				}else{

					categoriesArray.add(mKnComplaintListContractEntity);
				}
				

			} while (recordsCursor.moveToNext());
			recordsCursor.close();
		}else{
			recordsCursor.close();
		}
		
		return categoriesArray;
	}

	/**
	 * Uses the same filter as searchComplaint but orders by complaint_id, the server id, and
	 * clears selectedChildCategory on each item. It returns an ArrayList so the result can be
	 * stored directly as a category's child list.
	 */
	public static ArrayList<KnComplaintContract> getComplaintForCategory(String categoryName,
			String status, String age, String gender, SQLiteDatabase db) {
		
		ArrayList<KnComplaintContract> complaintList = new ArrayList<KnComplaintContract>();
		Cursor recordsCursor = db
				.rawQuery(
						" Select _id, complaint_area_id, complaint_text, print_complaint_text, "
								+ "print_complaint_text, laterality_options, status, specialist_id, hindi_in_complaint,"
								+ " print_visit_flag, complaint_id, age, gender from "+TABLE_KN_COMPLAINT 
								+ " where "+CATEGORY_NAME+" = ?"
								+ " and status = ?  and ("+GENDER+" = ? "+"OR " 
								+ GENDER+" = '') and ("+AGE+"  LIKE ?  OR "+AGE+" = '')  ORDER BY "+COMPLAINT_ID+" ",
						new String[] { String.valueOf(categoryName), String.valueOf(status), String.valueOf(gender),
								"%" + age + "%" });

		

		if (recordsCursor != null && recordsCursor.getCount() > 0) {

			if (recordsCursor.moveToFirst()) {
				do {
					String complaintText = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(COMPLAINT_TEXT));
					String id = recordsCursor.getString(recordsCursor
							.getColumnIndex(ID));
					String complaintAreaId = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(COMPLAINT_AREA_ID));
					String complaintPrintText = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(PRINT_COMPLAINT_TEXT));

					String lateralityOptions = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(LATERALITY_OPTIONS));
					
					String compStatus = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(STATUS));

					String impactLang = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(SPECIALITY_ID));

					String categoryInHindi = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(COMPLAINT_IN_HINDI));

					
					String categoryPrintVisit = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(PRINT_VISIT_FLAG));
					
					String serverComplaintId = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(COMPLAINT_ID));
					
					String compGender = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(GENDER));
					
					String compAge = recordsCursor
							.getString(recordsCursor
									.getColumnIndex(AGE));

					KnComplaintContract mKnComplaintContract = new KnComplaintContract();
					mKnComplaintContract.setComplaintText(complaintText);
					mKnComplaintContract.setComplaintAreaId(Integer
							.parseInt(complaintAreaId));
					mKnComplaintContract.setComplaintId(Integer.parseInt(id));
					mKnComplaintContract.setPrintValues(complaintPrintText);
					mKnComplaintContract.setSelected(false);
					mKnComplaintContract.setLateralityOptions(lateralityOptions);
					mKnComplaintContract.setDoctorId(0);
					mKnComplaintContract.setStatus(compStatus);
					mKnComplaintContract.setSpecialityId(Integer.parseInt(impactLang));
					mKnComplaintContract.setComplaintInHindi(categoryInHindi);
					
					if(serverComplaintId != null){
						mKnComplaintContract.setServerComplaintId(Integer.parseInt(serverComplaintId));  
					}
					
					mKnComplaintContract.setComplaintLastDateUpdated(KnQuestionnaire.getLastDateUpdated(serverComplaintId, db));
					
					
					// The category comes from the argument, which the WHERE clause guarantees
					// equals the row's category_name.
					mKnComplaintContract.setCategoryName(categoryName);
					
					mKnComplaintContract.setAge(compAge);
					mKnComplaintContract.setGender(compGender);
					
					mKnComplaintContract.setSelectedChildCategory(false);
					
					if(categoryPrintVisit != null){
						mKnComplaintContract.setPrintVisit(Short
								.parseShort(categoryPrintVisit));
					}

					complaintList.add(mKnComplaintContract);
				} while (recordsCursor.moveToNext());
			}
		}
		if (recordsCursor != null) {
			recordsCursor.close();
		}
		return complaintList;
	}

	/**
	 * Writes the language options string onto every row of the named category and leaves other
	 * categories untouched.
	 */
	public static void updateCategoryLangOptions(String categoryName,
			String categoryLangnOptions,
			SQLiteDatabase sqlDb) {
		
		ContentValues cv = new ContentValues();
		cv.put(CATEGORYLANGUAGEOPTIONS, categoryLangnOptions);
		
		sqlDb.update(TABLE_KN_COMPLAINT, cv, CATEGORY_NAME + " = ?",
				new String[] { categoryName });
		
	}

	/**
	 * Reads complaintAreaName and text, plus seqInEshar when present, and writes them onto every
	 * row of that category. A missing key or a non-integer seqInEshar throws JSONException before
	 * the update runs, so nothing is written and the error is only printed.
	 */
	public static void updateCategoryLangOptions(JSONObject singleCategory,
			SQLiteDatabase sqlDb) {
		
		try {
			ContentValues cv = new ContentValues();
			String categoryName = singleCategory.getString("complaintAreaName");
			String categoryLangnOptions = singleCategory.getString("text");
			// When seqInEshar is absent, the column is left out of the values, so the existing
			// sequence is kept.
			if(singleCategory.has("seqInEshar")){
				int seqInEshar = singleCategory.getInt("seqInEshar");
				cv.put(SEQUENCE_IN_ESHAR, seqInEshar);
			}
			cv.put(CATEGORYLANGUAGEOPTIONS, categoryLangnOptions);
			
			sqlDb.update(TABLE_KN_COMPLAINT, cv, CATEGORY_NAME + " = ?",
					new String[] { categoryName });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes all rows without returning a count; the effect is the same as removeOldComplaints.
	 */
	public static void deleteAllComplaintData(SQLiteDatabase mDatabase) {
		mDatabase.delete(TABLE_KN_COMPLAINT, null, null);
	}
}
