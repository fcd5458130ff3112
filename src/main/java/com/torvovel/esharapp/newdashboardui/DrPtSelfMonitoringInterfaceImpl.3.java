package com.torvovel.esharapp.newdashboardui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.data.provider.PatientEntityContentProvider;
import com.torvovel.esharapp.model.CategoryItemName;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the doctor-assigned self-monitoring items for a patient from the local database, and
 * stores the patient's monitoring responses through the content provider.
 */
public class DrPtSelfMonitoringInterfaceImpl implements DrPtSelfMonitoringInterface {

	private DbHelper dbHelper;
	Gson gson;
	ContentResolver contentResolver;

	/**
	 * An empty or null itemName lists every item that is due. Otherwise, isAllFields picks between
	 * the newest complaintId 60000 row and the patient-or-default lookup. With no matching rows
	 * the returned list is empty.
	 */
	private ArrayList<CategoryItemName> getMonitoringData(int patientId, String itemName, boolean isAllFields){
		String[] colNames4 = {"complaintId", "categoryName", "questionId", "itemName", "optionValue",
				"itemRegionalName", "subitems", "uiControl", "inputType", "minValue", "maxValue", "unit", "frequency",
				"questionId", "nextQuestion", "displayChart", "monthCalendar",
				"dateCalender", "displayBlockPattern", "displayBlockPatternType", "range", "xmlLocation"};

		String sql = "SELECT dr.patientId, dr.doctorId, dr.radarEndDateUtc, dr.complaintId, dr.categoryName, " +
				"dr.itemName, dr.xmlLocation, dr.itemRegionalName, dr.optionValue, dr.minValue, dr.maxValue, dr.uiControl, " +
				" dr.frequency, " +
				"dr.inputType, dr.unit, dr.questionId, dr.nextQuestion, dr.displayChart, dr.monthCalendar, " +
				" dr.dateCalender, dr.displayBlockPattern, dr.displayBlockPatternType, dr.range, dr.subitems, " +
				" (SELECT COUNT(*) AS number FROM dr_pt_selfMonitor WHERE patientId = "+patientId+") as count, " +
				" (SELECT max(updatedDateTimeUTC) from pt_health_monitoring WHERE itemName = pt.itemName and " +
				" patientId = "+patientId+" GROUP by itemName) as maximum from dr_pt_selfMonitor dr, " +
				" patient_on_radar_entity pre LEFT Join pt_health_monitoring as pt on dr.itemName = pt.itemName " +
				"where " +
				" dr.questionId NOT in (1, 2, 3)  AND CASE WHEN (SELECT count(*) from dr_pt_selfMonitor dr, " +
				" patient_on_radar_entity pre WHERE(dr.patientId = "+patientId+" AND pre.payment_done = 1 " +
				" AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc " +
				"AND dr.doctorId = pre.doctor_id)) > 0  THEN (dr.patientId = "+patientId+" AND pre.payment_done = 1 " +
				"AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc  AND dr.doctorId = pre.doctor_id)else dr." +
				"patientId = 0 END AND " +
				"CASE WHEN dr.frequency in (0, -1)  THEN dr.frequency in (0, -1) " +
				"WHEN dr.frequency > 0 THEN  " +
				"julianday('now') - (CASE WHEN round(julianday(strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime'))) is NULL " +
				" THEN 0 else round(julianday(strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime'))) END) >= dr.frequency " +
				" END GROUP BY dr.itemName ORDER BY dr.questionId";

		String profileBuilderSql = "SELECT dr.patientId, dr.doctorId, dr.radarEndDateUtc, dr.complaintId, dr.categoryName, dr.itemName, dr.xmlLocation, dr.itemRegionalName, dr.optionValue, dr.minValue, dr.maxValue, dr.uiControl, dr.frequency, dr.inputType, dr.unit, dr.questionId, dr.nextQuestion, dr.displayChart, dr.monthCalendar, dr.dateCalender, dr.mandatory, dr.displayBlockPattern, dr.displayBlockPatternType, dr.range, dr.subitems, (SELECT COUNT(*) AS number FROM dr_pt_selfMonitor WHERE patientId = "+patientId+") as count, (SELECT max(updatedDateTimeUTC) from pt_health_monitoring WHERE itemName = pt.itemName and patientId = "+patientId+" GROUP by itemName) as maximum from dr_pt_selfMonitor dr, patient_on_radar_entity pre LEFT Join pt_health_monitoring as pt on dr.itemName = pt.itemName where (dr.questionId NOT in (1, 2, 3) or dr.questionId is NULL) AND pre.hideDoctorStatus != 1 AND case when (Select count(id) from pt_health_monitoring drp where drp.patient_id = "+patientId+" and  drp.categoryName = 'Profile Builder') == 0 then dr.patientId = 100 WHEN (SELECT count(*) from dr_pt_selfMonitor dr, patient_on_radar_entity pre WHERE (dr.patientId = "+patientId+" AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc AND dr.doctorId = pre.doctor_id  and pre.hideDoctorStatus != 1)) > 0 THEN (dr.patientId = "+patientId+" AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc AND dr.doctorId = pre.doctor_id  and pre.hideDoctorStatus != 1) else dr.patientId = 0 END AND CASE  WHEN dr.frequency = -1 THEN (SELECT count(itemName) from pt_health_monitoring where itemName = dr.itemName and patientId = dr.patientId and frequency = -1) == 0 WHEN dr.frequency > 0 THEN julianday('now') - (CASE WHEN round(julianday(strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime'))) is NULL THEN 0 else round(julianday(strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime'))) END) >= dr.frequency ELSE dr.frequency  = 0 END GROUP BY dr.itemName ORDER BY dr.questionId";

		// Uses the patient's own rows only if at least one of them belongs to a doctor with
		// payment_done = 1, hideDoctorStatus != 1 and a radarEndDateUtc still ahead of now.
		// Otherwise it falls back to the default rows stored under patientId 0. radarEndDateUtc is
		// in milliseconds, hence strftime('%s', 'now')*1000.
		String selfMonitorSql = "SELECT dr.patientId, dr.doctorId, dr.radarEndDateUtc, dr.complaintId, dr.categoryName, dr.itemName, dr.xmlLocation, dr.itemRegionalName, dr.optionValue, dr.minValue, dr.maxValue, dr.uiControl, dr.frequency, dr.inputType, dr.unit, dr.questionId, dr.nextQuestion, dr.displayChart, dr.monthCalendar, dr.dateCalender, dr.mandatory, dr.displayBlockPattern, dr.displayBlockPatternType, dr.range, dr.subitems, (SELECT COUNT(*) AS number FROM dr_pt_selfMonitor WHERE patientId = "+patientId+") as count, (SELECT max(updatedDateTimeUTC) from pt_health_monitoring WHERE itemName = pt.itemName and patientId = "+patientId+" GROUP by itemName) as maximum from dr_pt_selfMonitor dr, patient_on_radar_entity pre LEFT Join pt_health_monitoring as pt on dr.itemName = pt.itemName where (dr.questionId NOT in (1, 2, 3) or dr.questionId is NULL) AND pre.hideDoctorStatus != 1 AND case WHEN (SELECT count(*) from dr_pt_selfMonitor dr, patient_on_radar_entity pre WHERE (dr.patientId = "+patientId+" AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc AND dr.doctorId = pre.doctor_id  and pre.hideDoctorStatus != 1)) > 0 THEN (dr.patientId = "+patientId+" AND pre.payment_done = 1 AND strftime('%s', 'now')*1000 < dr.radarEndDateUtc AND dr.doctorId = pre.doctor_id  and pre.hideDoctorStatus != 1) else dr.patientId = 0 END AND CASE  WHEN dr.frequency = -1 THEN (SELECT count(itemName) from pt_health_monitoring where itemName = dr.itemName and patientId = dr.patientId and frequency = -1) == 0 WHEN dr.frequency > 0 THEN julianday('now') - (CASE WHEN round(julianday(strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime'))) is NULL THEN 0 else round(julianday(strftime('%Y-%m-%d', (maximum)/1000.0, 'unixepoch', 'localtime'))) END) >= dr.frequency ELSE dr.frequency  = 0 END GROUP BY dr.itemName ORDER BY dr.questionId";

		// Single-item lookup bound to itemName. The patient's rows are used when any paid, visible
		// doctor has a radarEndDate after now, and the patientId 0 defaults otherwise.
		String otherSelfMonitorSql = "SELECT drpt.complaintId, drpt.categoryName, drpt.questionId, drpt.itemName, " +
				"drpt.optionValue, drpt.itemRegionalName, drpt.subitems, drpt.uiControl, drpt.inputType, drpt.minValue, " +
				"drpt.maxValue, drpt.unit, drpt.frequency, drpt.questionId, drpt.nextQuestion, drpt.displayChart, " +
				"drpt.monthCalendar, drpt.dateCalender, drpt.displayBlockPattern, drpt.displayBlockPatternType, " +
				"drpt.range, drpt.xmlLocation " +
				"FROM dr_pt_selfMonitor as drpt " +
				"WHERE drpt.itemName = ? and case when ((SELECT count(*) from dr_pt_selfMonitor dr, " +
				"patient_on_radar_entity pre WHERE dr.patientId = "+patientId+" AND pre.payment_done = 1 " +
				"AND strftime('%s', 'now')*1000 < pre.radarEndDate AND dr.doctorId = pre.doctor_id  and pre.hideDoctorStatus != 1) > 0 ) then drpt." +
				"patientId = "+patientId+" else drpt.patientId = 0 END group by drpt.itemName";

		String PATIENT_QUERY =
				"patientId = (SELECT " +
						"case when " +
						"(SELECT count(*) as number from dr_pt_selfMonitor where patientId = " + String.valueOf(patientId) + ") " +
						" > 0 then  "+ String.valueOf(patientId) + " else 0 end as record from dr_pt_selfMonitor  LIMIT 1)";
		Cursor cursor = null;
		// TextUtils.isEmpty treats both null and "" as "no item".
		if(!TextUtils.isEmpty(itemName)) {
			String selection = "itemName = ?";

			// No patient filter applies on this branch. Ordering by "id DESC" with limit "1"
			// returns only the most recently inserted matching row.
			if (isAllFields) {
				selection += " AND complaintId = 60000";
				cursor = dbHelper.getReadableDatabase().query("dr_pt_selfMonitor", colNames4, selection, new String[]{itemName},
						null,
						null,
						"id DESC",
						"1");
			}
			else {
				cursor = dbHelper.getReadableDatabase().rawQuery(otherSelfMonitorSql, new String[]{itemName});
			}
		}
		else{
			cursor = dbHelper.getReadableDatabase().rawQuery(selfMonitorSql, null);
		}
		ArrayList<CategoryItemName> categoryItemNameList = new ArrayList<>();

		if(cursor != null & cursor.getCount() > 0){
			String[] columnNames = cursor.getColumnNames();
			// Kept as a list so that the presence of an optional column can be checked on every
			// row.
			List<String> strings = new ArrayList<>(Arrays.asList(columnNames));

			cursor.moveToFirst();
			do {
				CategoryItemName categoryItemName = new CategoryItemName();
				categoryItemName.setComplaintId(cursor.getInt(cursor.getColumnIndex("complaintId")));
				categoryItemName.setCategoryName(cursor.getString(cursor.getColumnIndex("categoryName")));
				categoryItemName.setItemName(cursor.getString(cursor.getColumnIndex("itemName")));
				categoryItemName.setQuestionId(""+cursor.getInt(cursor.getColumnIndex("questionId")));

				// The column holds a JSON array of options. A NULL column leaves the option list
				// unset instead of parsing.
				if (cursor.getString(cursor.getColumnIndex("optionValue")) != null){
					Type listType = new TypeToken<ArrayList<CategoryItemName.OptionValue>>(){}.getType();
					ArrayList<CategoryItemName.OptionValue> optionValueArray = gson.fromJson(cursor.getString(cursor.getColumnIndex("optionValue")), listType);
					categoryItemName.setOptionValue(optionValueArray);
				}
				if (cursor.getString(cursor.getColumnIndex("itemRegionalName")) != null){
					// Must hold a JSON object; getAsJsonObject throws IllegalStateException for
					// any other JSON type.
					JsonElement jsonElement = new JsonParser().parse(cursor.getString(cursor.getColumnIndex("itemRegionalName")));
					categoryItemName.setItemRegionalName(jsonElement.getAsJsonObject());
				}
				if(cursor.getString(cursor.getColumnIndex("subitems")) != null){
					// Sub-items are stored as a JSON array of the same item shape and are parsed
					// into nested CategoryItemName objects.
					Type listType10 = new TypeToken<ArrayList<CategoryItemName>>(){}.getType();
					ArrayList<CategoryItemName> categoryItemName10 = gson.fromJson(cursor.getString(cursor.getColumnIndex("subitems")), listType10);
					categoryItemName.setSubitems(categoryItemName10);
				}
				categoryItemName.setUiControl(cursor.getString(cursor.getColumnIndex("uiControl")));
				categoryItemName.setInputType(cursor.getString(cursor.getColumnIndex("inputType")));
				categoryItemName.setMinValue(cursor.getString(cursor.getColumnIndex("minValue")));
				categoryItemName.setMaxValue(cursor.getString(cursor.getColumnIndex("maxValue")));
				categoryItemName.setUnit(cursor.getString(cursor.getColumnIndex("unit")));
				categoryItemName.setFrequency(cursor.getString(cursor.getColumnIndex("frequency")));
				categoryItemName.setQuestionId(cursor.getString(cursor.getColumnIndex("questionId")));
				categoryItemName.setNextQuestion(cursor.getString(cursor.getColumnIndex("nextQuestion")));
				// Flags are stored as integers, and only the value 1 counts as true. Any other
				// value gives false.
				int displayChart = cursor.getInt(cursor.getColumnIndex("displayChart"));
				if(displayChart == 1){
					categoryItemName.setDisplayChart(true);
				}
				else{
					categoryItemName.setDisplayChart(false);
				}
				displayChart = cursor.getInt(cursor.getColumnIndex("monthCalendar"));
				if(displayChart == 1){
					categoryItemName.setMonthCalendar(true);
				}
				else{
					categoryItemName.setMonthCalendar(false);
				}
				displayChart = cursor.getInt(cursor.getColumnIndex("dateCalender"));
				if(displayChart == 1){
					categoryItemName.setDateCalender(true);
				}
				else{
					categoryItemName.setDateCalender(false);
				}
				// "mandatory" is only selected by some of the queries
				if (strings.contains("mandatory")) {
					categoryItemName.setMandatory(String.valueOf(cursor.getInt(cursor.getColumnIndex("mandatory"))));
				}
				displayChart = cursor.getInt(cursor.getColumnIndex("displayBlockPattern"));
				if(displayChart == 1){
					categoryItemName.setDisplayBlockPattern(true);
				}
				else{
					categoryItemName.setDisplayBlockPattern(false);
				}
				categoryItemName.setDisplayBlockPatternType(cursor.getString(cursor.getColumnIndex("displayBlockPatternType")));
				// Must hold a JSON array; getAsJsonArray throws IllegalStateException for any
				// other JSON type.
				if (cursor.getString(cursor.getColumnIndex("range")) != null){
					String rangeString = cursor.getString(cursor.getColumnIndex("range"));
					JsonElement jsonElement = new JsonParser().parse(rangeString);
					categoryItemName.setRange(jsonElement.getAsJsonArray());
				}
				categoryItemName.setXmlLocation(cursor.getString(cursor.getColumnIndex("xmlLocation")));

				categoryItemNameList.add(categoryItemName);
			}while (cursor.moveToNext());
		}

		return categoryItemNameList;
	}

	@Override
	public int addMonitoringRsponse(ArrayList<MonitoringEntity> list) {
		return addMonitoringResponseData(list);
	}

	@Override
	public int addMonitoringRsponseUsingCategoryItem(ArrayList<CategoryItemName> monitoringList, String categoryName, String itemName, int patId, String remark) {
			return addMonitoringResponseData(monitoringList, categoryName, itemName, patId, remark);
	}

	// Stores the monitoring responses through the content provider and notifies when rows were inserted
	private int addMonitoringResponseData(ArrayList<MonitoringEntity> monitoringList){
		int insertRowCount = 0;
		// A null or empty list inserts nothing, sends no notification and returns 0.
		if(monitoringList != null &&  monitoringList.size() > 0){
			// values[i] is filled from monitoringList.get(i), so the batch keeps the list order.
			ContentValues[] values = new ContentValues[monitoringList.size()];
			for(int i = 0; i < monitoringList.size(); i++){
				MonitoringEntity entity = monitoringList.get(i);
				ContentValues value = new ContentValues();
				value.put("patient_id", entity.getPatientId());
				value.put("doctor_id", entity.getDoctorId());
				value.put("clinic_id", entity.getClinicId());
				value.put("complaintId", entity.getComplaintId());
				value.put("categoryName", entity.getCategoryName());
				value.put("itemName", entity.getItemName());
				value.put("xmlLocation", entity.getXmlLocation());
				// JSON fields are written as serialized text only when present and non-empty.
				// Absent or empty arrays leave the column NULL, and the read side skips NULL
				// columns.
				if(entity.getItemRegionalName() != null){
					value.put("itemRegionalName", entity.getItemRegionalName().toString());
				}
				if(entity.getOptionValue() != null && entity.getOptionValue().size() > 0){
					JsonArray jsonArray = entity.getOptionValue();
					value.put("optionValue", gson.toJson(jsonArray));
				}
				value.put("minValue", entity.getMinValue());
				value.put("maxValue", entity.getMaxValue());
				value.put("uiControl", entity.getUiControl());
				// Only a null frequency is replaced by 0; an empty string is stored unchanged.
				if(TextUtils.isEmpty(entity.getFrequency()) && entity.getFrequency() == null){
					value.put("frequency", 0);
				}else{
					value.put("frequency", entity.getFrequency());
				}
				value.put("unit", entity.getUnit());
				// Integer.valueOf throws NumberFormatException for a null or non-numeric
				// questionId. That abandons the whole batch before anything is inserted.
				value.put("questionId", Integer.valueOf(entity.getQuestionId()));
				value.put("nextQuestion", entity.getNextQuestion());
				// Booleans are bound as 1 or 0, which matches the "== 1" checks used when reading.
				value.put("displayChart", entity.isDisplayChart());
				value.put("monthCalendar", entity.isMonthCalendar());
				value.put("dateCalender", entity.isDateCalendar());
				value.put("displayBlockPattern", entity.isDisplayBlockPattern());
				value.put("displayBlockPatternType", entity.getDisplayBlockPatternType());
				value.put("value", entity.getValue());
				if(entity.getDoctor_detail() != null && entity.getDoctor_detail().size() > 0){
					JsonArray jsonArray = entity.getDoctor_detail();
					String doctorDetails = gson.toJson(jsonArray);
					value.put("doctor_detail", doctorDetails);
				}
				if(entity.getRange() != null && entity.getRange().size() > 0){
					JsonArray jsonArray = entity.getRange();
					String range = gson.toJson(jsonArray);
					value.put("range", range);
				}
				if(entity.getSubitems() != null && entity.getSubitems().size() > 0){
					JsonArray jsonArray = entity.getSubitems();
					String subitems = gson.toJson(jsonArray);
					value.put("subitems", subitems);
				}
				value.put("alertFlag", entity.isAlertFlag());
				value.put("alertForHealth", entity.getAlertForHealth());
				value.put("prefrenceLanguage", entity.getPreferenceLanguage());
				value.put("comments", entity.getComments());
				value.put("notes", entity.getNotes());
				value.put("remark", entity.getRemark());
				value.put("sync_flag", entity.getSync_flag());
				value.put("createdDateTimeUTC", entity.getCreatedDateTimeUTC());
				value.put("updatedDateTimeUTC", entity.getUpdatedDateTimeUTC());
				values[i] = value;
			}
			// The whole batch goes to the provider in one bulkInsert call, and the returned count
			// is whatever the provider reports.
			insertRowCount = contentResolver.bulkInsert(PatientEntityContentProvider.PT_MONITOR_RESPONSE_URI, values);
		}
		// The visit message is sent only when at least one row was inserted, and it carries that
		// row count.
		if(insertRowCount > 0){
			sendMessagePtVisit(insertRowCount);
		}
		return insertRowCount;
	}

}
