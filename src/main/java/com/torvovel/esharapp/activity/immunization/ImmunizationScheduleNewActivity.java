/*
 * Lets the user record or edit one scheduled vaccine dose for a patient, then saves it to the
 * server and the local database before handing the result back to the screen that opened it.
 * onCreate unpacks the dose, its list position and the patient from the intent and pre-fills the
 * form when a dose was already recorded. A save passes through checkMandatoryFieldBeforeSaving,
 * then formVoForSaving, saveDetailsOnServer and the SaveInPtImmunization task. Only when the
 * server reports the data saved is the row persisted locally and the activity finished with the
 * saved item. The save button stays disabled from the start of a save until that task or a failed
 * build re-enables it.
 */
package com.torvovel.esharapp.activity.immunization;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.exceptionhandler.ExceptionHandler;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.ImmunizationVO;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ImmunizationScheduleNewActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Local SQLite id of the patient; it is stored in the saved item so the local row belongs to
	 * that patient.
	 */
	private int patientSqlLiteID;

	private TextView dateTimeText;

	private ImageView dateTimecrossBtn, dateTimeBtn;

	private EditText manufacturerNameText;

	private EditText lotText;

	private ImageView expirydateBtn, expirydatecrossBtn;

	private TextView expirydateText;

	private EditText siteText;

	private EditText notesText;

	private PatientEntity patientDetailVo;

	private ProgressDialog ringProgressDialog;

	private Button saveSelectionButton;

	private String vaccineDate;

	/**
	 * Expiry date as a ddMMMyyyy string. The picker sets it and the expiry cross button clears it,
	 * and formVoForSaving reads this field rather than the label.
	 */
	private String expiryDateFullStr;

	private int mDocId;
	private int mClinicId = 0;
	private String docName = "";

	static final int START_DATE_DIALOG_ID = 999;
	static final int START_VACCINE_DIALOG_ID = 998;

	/**
	 * Guards against stacking a second date picker when the label or icon is tapped twice; the
	 * dialog's dismiss listener resets it.
	 */
	private boolean isDatePickerOpen = false;

	/**
	 * oldSelectedVoItem is the dose as the caller passed it and the baseline for change detection;
	 * savingVoItem is the edited copy that is sent, persisted and returned.
	 */
	private ImmunizationVO oldSelectedVoItem, savingVoItem;
	private int selectedGroupPosition, childPosition;

	private Button button1, button2;

	private boolean compareValue = false;

	/**
	 * "Given" or "Not Given" as taken from string resources; button1 selects the first and button2
	 * the second.
	 */
	private String status = "Not Given";

	private DbHelper dbConnector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.immunization_schedule_new_activity);

		dbConnector = DbHelper.getInstance(this);

		Bundle mBundle = this.getIntent().getExtras();
		if (mBundle != null) {
			// The caller passes a list of exactly this shape: index 0 the ImmunizationVO, index 1
			// its group position, index 2 its child position. goBackToMainActivity returns the
			// positions in the same order.
			List<Object> selectedVaccination = (List<Object>) mBundle.getSerializable("SelectedVaccination");
			if (selectedVaccination != null && selectedVaccination.size() > 0) {
				oldSelectedVoItem = (ImmunizationVO) selectedVaccination.get(0);

				selectedGroupPosition = (Integer) selectedVaccination.get(1);

				childPosition = (Integer) selectedVaccination.get(2);

				// Without an explicit patient id, the globally selected patient is used.
				if (mBundle.containsKey("patient_local_sqlite_id"))
					patientSqlLiteID = (Integer) mBundle.getSerializable("patient_local_sqlite_id");
				else
					patientSqlLiteID = GlobalConfig.patientSqlLiteID;

				// the patient whose vaccinations the caller shows (a family member's dose is theirs), else the primary user
				patientDetailVo = mBundle.containsKey("family_patient") ? (PatientEntity) mBundle.getSerializable("family_patient")
						: PatientEntity.getPrimaryPatientData(dbConnector.getReadableDatabase());
			}
			// clinic_id is optional and keeps 0 when absent; Bundle.getInt also yields 0 for a
			// missing doctor_id.
			if (this.getIntent().getExtras().containsKey("clinic_id"))
				mClinicId = this.getIntent().getExtras().getInt("clinic_id");
			mDocId = this.getIntent().getExtras().getInt("doctor_id");
			docName = this.getIntent().getExtras().getString("doctor_name");
		}
		TextView vaccineText = (TextView) findViewById(R.id.vaccineText);
		TextView scheduleText = (TextView) findViewById(R.id.scheduleText);
		TextView doseText = (TextView) findViewById(R.id.doseText);
		dateTimeText = (TextView) findViewById(R.id.dateTimeText);
		dateTimeText.setOnClickListener(this);

		expirydateText = (TextView) findViewById(R.id.expirydateText);
		expirydateText.setOnClickListener(this);
		TextView mandatoryDateText = (TextView) findViewById(R.id.mandatoryDateText);
		vaccineText.setText(oldSelectedVoItem.getVaccineName());
		scheduleText.setText(oldSelectedVoItem.getScheduleName() + " Dose");
		doseText.setText(oldSelectedVoItem.getDose());
		mandatoryDateText.setText(Html.fromHtml("<sup><small>*</small></sup>"));

		manufacturerNameText = (EditText) findViewById(R.id.manufacturerNameText);
		lotText = (EditText) findViewById(R.id.lotText);
		siteText = (EditText) findViewById(R.id.siteText);
		notesText = (EditText) findViewById(R.id.notesText);

		ImageView img_back = (ImageView) findViewById(R.id.img_back);

		dateTimecrossBtn = (ImageView) findViewById(R.id.dateTimecrossBtn);
		dateTimeBtn = (ImageView) findViewById(R.id.dateTimeBtn);
		expirydatecrossBtn = (ImageView) findViewById(R.id.expirydatecrossBtn);
		expirydateBtn = (ImageView) findViewById(R.id.expirydateBtn);
		ImageView[] imageViewArr = { dateTimecrossBtn, dateTimeBtn, expirydatecrossBtn, expirydateBtn, img_back };
		for (int i = 0; i < imageViewArr.length; i++)
			imageViewArr[i].setOnClickListener(this);

		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		saveSelectionButton = (Button) findViewById(R.id.saveSelectionButton);
		Button cancelSelectionButton = (Button) findViewById(R.id.cancelSelectionButton);

		saveSelectionButton.setOnClickListener(this);
		cancelSelectionButton.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		// A dose with an administered date was recorded before, so its values pre-fill the form.
		// Otherwise the form starts empty with the status "Not Given".
		if (oldSelectedVoItem.getAdministeredDate() != null) {
			fillUiComponenetsWithLastSavedValues();
		} else
			status = getResources().getString(R.string.not_given);

	}

	private void fillUiComponenetsWithLastSavedValues() {
		// Dates are shown in ddMMMyyyy because every parse in this class reads the labels back
		// with the same formatter.
		vaccineDate = ConstantDef.dateFormatddMMMyyyy.format(oldSelectedVoItem.getAdministeredDate());
		dateTimeText.setText(vaccineDate);

		dateTimecrossBtn.setVisibility(View.VISIBLE);

		manufacturerNameText.setText(oldSelectedVoItem.getManufacturer());
		lotText.setText(oldSelectedVoItem.getLotNo());
		if (oldSelectedVoItem.getExpDate() != null) {
			expiryDateFullStr = ConstantDef.dateFormatddMMMyyyy.format(oldSelectedVoItem.getExpDate());
			expirydateText.setText(expiryDateFullStr);
			expirydatecrossBtn.setVisibility(View.VISIBLE);
		}
		siteText.setText(oldSelectedVoItem.getSiteName());
		notesText.setText(oldSelectedVoItem.getComment());
		status = oldSelectedVoItem.getStatus();
		// The highlight follows the stored status. Only an exact "Given" match turns button1
		// green; any other non-blank status highlights button2.
		if (!StringUtils.isBlank(oldSelectedVoItem.getStatus())) {
			if (oldSelectedVoItem.getStatus().equals(getResources().getString(R.string.given))) {
				button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_layout_green));
				button2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_grey_solid));
			} else {
				button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_grey_solid));
				button2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_layout_green));
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		// The keyboard is hidden before every action so that dialogs and toasts are not covered.
		Helper.hidekeyboard(this, arg0);
		switch (arg0.getId()) {

		case R.id.saveSelectionButton:
			// Connectivity is checked before validation so an offline user gets a toast instead of
			// a disabled button.
			if (Helper.isConnected((ConnectivityManager) ImmunizationScheduleNewActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE)

			))
				checkMandatoryFieldBeforeSaving();
			else
				Toast.makeText(this, "you are not connected to internet!!!", Toast.LENGTH_SHORT).show();

			break;

		case R.id.button1:
			button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_layout_green));
			button2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_grey_solid));
			status = getResources().getString(R.string.given);
			// Choosing Given re-validates the date at once, so a future date is flagged
			// immediately. The status stays Given, and the save path checks the date again.
			checkForCorrectDateSelection();
			break;
		case R.id.button2:
			button1.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_grey_solid));
			button2.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_layout_green));
			status = getResources().getString(R.string.not_given);
			break;

		// Only the label is cleared; the save path and checkForUpdates read the date from this
		// label.
		case R.id.dateTimecrossBtn:
			dateTimeText.setText("");
			dateTimecrossBtn.setVisibility(View.GONE);
			break;

		case R.id.dateTimeText:
			if (!isDatePickerOpen) {
				isDatePickerOpen = true;
				showDialog(START_VACCINE_DIALOG_ID);
			}
			break;

		case R.id.dateTimeBtn:
			if (!isDatePickerOpen) {
				isDatePickerOpen = true;
				showDialog(START_VACCINE_DIALOG_ID);
			}
			break;
		case R.id.cancelSelectionButton:
			goBackToMainActivity(false);
			break;

		case R.id.expirydateText:
			if (!isDatePickerOpen) {
				isDatePickerOpen = true;
				showDialog(START_DATE_DIALOG_ID);
			}
			break;
		case R.id.expirydateBtn:
			if (!isDatePickerOpen) {
				isDatePickerOpen = true;
				showDialog(START_DATE_DIALOG_ID);
			}
			break;

		// Both the label and expiryDateFullStr are cleared, because formVoForSaving takes the
		// expiry from the field.
		case R.id.expirydatecrossBtn:
			expirydateText.setText("");
			expiryDateFullStr = null;
			expirydatecrossBtn.setVisibility(View.GONE);
			break;

		case R.id.img_back:
			goBackToMainActivity(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Returns false only when the chosen date falls after today while the status is Given, or when
	 * the label cannot be parsed. A blank date passes here because checkMandatoryFieldBeforeSaving
	 * rejects it separately.
	 */
	private boolean checkForCorrectDateSelection() {
		Calendar cal = Calendar.getInstance();
		// Both calendars are truncated to midnight so that only calendar days are compared. A dose
		// given earlier today therefore counts as today and not as past.
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		if (StringUtils.isBlank(dateTimeText.getText().toString()))
			return true;
		try {
			Date date = ConstantDef.dateFormatddMMMyyyy.parse(dateTimeText.getText().toString());
			Calendar toDayCal = Calendar.getInstance();
			toDayCal.setTime(date);
			toDayCal.set(Calendar.MILLISECOND, 0);
			toDayCal.set(Calendar.HOUR, 0);
			toDayCal.set(Calendar.HOUR_OF_DAY, 0);
			toDayCal.set(Calendar.MINUTE, 0);
			toDayCal.set(Calendar.SECOND, 0);
			// Example: today is 10 Mar and the label shows 12 Mar. With status Given this returns
			// false; with Not Given it returns true, because a planned date may lie ahead.
			if (cal.before(toDayCal) && status.equalsIgnoreCase(getResources().getString(R.string.given))) {
				Toast.makeText(this, "Please select current or past date.", Toast.LENGTH_SHORT).show();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			new ExceptionHandler(this).caughtException(e);
			return false;
		}

		return true;
	}

	/** The pickers that showDialog opens: the vaccination date (998) and the expiry date (999). */
	@Override
	protected Dialog onCreateDialog(final int id) {
		// Activity-managed dialogs are built once per id and then reused, so each picker starts on
		// the date of its first opening.
		Calendar cal = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, day) -> {
			String date = EMRcommonCodeUtils.changeToddMMMyyyyFormatter(year, month, day);
			// The dialog id decides which label receives the date. Only the expiry branch also
			// updates expiryDateFullStr.
			if (id == START_VACCINE_DIALOG_ID) {
				dateTimeText.setText(date);
				dateTimecrossBtn.setVisibility(View.VISIBLE);
			} else {
				expiryDateFullStr = date;
				expirydateText.setText(date);
				expirydatecrossBtn.setVisibility(View.VISIBLE);
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		dialog.setOnDismissListener(d -> isDatePickerOpen = false);
		return dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
	}

	@Override
	public void onBackPressed() {
		goBackToMainActivity(false);
	}

	/**
	 * This api is for saving the response ImmunizationVo for further showing in
	 * main timeline activity
	 */
	private void goBackToMainActivity(boolean isSavingData) {
		// The order must match what the caller reads: group position, then child position, then
		// the saved item. The item is added only after a successful save, so a cancelled screen
		// returns a two-element list.
		List<Object> arrReturnedData = new ArrayList<Object>();
		arrReturnedData.add(selectedGroupPosition);
		arrReturnedData.add(childPosition);
		if (isSavingData) {
			arrReturnedData.add(savingVoItem);
		}
		Intent returnIntent = new Intent();
		Bundle extra = new Bundle();
		extra.putSerializable("SelectedVaccination", (Serializable) arrReturnedData);
		returnIntent.putExtras(extra);
		// RESULT_OK is also sent on back and cancel. The caller can tell a save apart only by the
		// third element.
		setResult(RESULT_OK, returnIntent);
		finish();

	}

	/**
	 * Builds the ImmunizationVO to save from the form and starts the upload. On any parse or other
	 * failure the save button is re-enabled and no request is sent.
	 */
	private ImmunizationVO formVoForSaving() {
		int patientAgewrtAgeUnit = 0;
		Long vaccineDateMills = null, expiryDateMills = null;
		String patientAgeWhenVaccineIsScheduled = "";
		String patientAgeAtVaccination = "";
		try {
			if (!StringUtils.isBlank(dateTimeText.getText().toString())) {
				Date vacDate;
				vacDate = ConstantDef.dateFormatddMMMyyyy.parse(dateTimeText.getText().toString());
				vaccineDateMills = vacDate.getTime();
				// patientAgeAtVaccination is built from the period between now and the vaccination
				// date. patientAgeWhenVaccineIsScheduled is built below from the period between
				// the vaccination date and the birth date.
				int timeDiffEle[] = Helper.calculateDateDifferenceInPeriods(new Date(), vacDate);
				patientAgeAtVaccination = Helper.calculateAge(timeDiffEle);

				// The birth date is read as the schedule screens read it (Helper.parseDate).
				patientAgewrtAgeUnit = EMRcommonCodeUtils.calculatePtAgewrtAgeUnit(oldSelectedVoItem.getAgeUnit(),
						Helper.parseDate(patientDetailVo.getDateofBirth()), vacDate);

				// The birth date is parsed again here with the same helper as the age-unit
				// calculation, so both ages rest on one reading of it.
				timeDiffEle = Helper.calculateDateDifferenceInPeriods(vacDate,
						Helper.parseDate(patientDetailVo.getDateofBirth()));
				patientAgeWhenVaccineIsScheduled = Helper.calculateAge(timeDiffEle);
				System.out.println(oldSelectedVoItem.getAgeUnit() + "::" + patientAgewrtAgeUnit + " pt_age_when_vaccine_is_scheduled "
						+ patientAgeWhenVaccineIsScheduled);
			}

			// The expiry is optional; without one, expiryDateMills stays null in the saved item.
			if (!StringUtils.isBlank(expiryDateFullStr))
				expiryDateMills = ConstantDef.dateFormatddMMMyyyy.parse(expiryDateFullStr).getTime();

			// Schedule fields are copied from the original dose and editable fields come from the
			// form. The current time serves as the record time and docName fills both doctor-name
			// slots. The original local immunization id is kept, so the save refers to the same
			// dose.
			savingVoItem = new ImmunizationVO(oldSelectedVoItem.getVaccineName(), oldSelectedVoItem.getMinAge(), oldSelectedVoItem.getMaxAge(), oldSelectedVoItem.getAgeUnit(),

			oldSelectedVoItem.getScheduleName(), oldSelectedVoItem.getDose(), vaccineDateMills, System.currentTimeMillis(), expiryDateMills, manufacturerNameText.getText().toString(), lotText .getText().toString(), siteText.getText().toString(), notesText.getText().toString(), status, docName, docName , patientAgeWhenVaccineIsScheduled, patientAgeAtVaccination, patientAgewrtAgeUnit,

			patientSqlLiteID,// Patient Sqlite ID
					oldSelectedVoItem.getPtImmunizationSqlLiteid(), 1);

			saveDetailsOnServer(savingVoItem);
		} catch (ParseException e) {
			e.printStackTrace();
			new ExceptionHandler(this).caughtException(e);
			enableDisbaleNextButton(true);
		} catch (Exception e) {
			e.printStackTrace();
			new ExceptionHandler(this).caughtException(e);
			enableDisbaleNextButton(true);
		}
		// The return value is unused by checkMandatoryFieldBeforeSaving. If building failed before
		// assignment, it still holds the previous value, which is null on a first attempt.
		return savingVoItem;
	}

	/**
	 * Checks run in order: a vaccination date exists, the date is not in the future for a Given
	 * dose, and something differs from the stored dose. Only then is the button disabled and the
	 * save started.
	 */
	private void checkMandatoryFieldBeforeSaving() {
		if (StringUtils.isBlank(dateTimeText.getText().toString()))
			Toast.makeText(this, "Please select vaccination Date", Toast.LENGTH_SHORT).show();
		else if (checkForCorrectDateSelection()) {

			if (checkForUpdates()) {
				enableDisbaleNextButton(false);
				formVoForSaving();
			} else
				Toast.makeText(this, "Please update something", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * While disabled, the click listener is removed and not just greyed out, so repeated taps
	 * cannot start a second upload.
	 */
	private void enableDisbaleNextButton(boolean isEnabled) {
		if (isEnabled) {
			saveSelectionButton.setBackgroundColor(getResources().getColor(R.color.fluorescent_sea_green));
			saveSelectionButton.setTextColor(getResources().getColor(R.color.white));
			saveSelectionButton.setOnClickListener(this);
			saveSelectionButton.setText("SAVE");
		} else {
			saveSelectionButton.setBackgroundColor(getResources().getColor(R.color.progress_gray));
			saveSelectionButton.setTextColor(getResources().getColor(R.color.dark_grey));
			saveSelectionButton.setOnClickListener(null);
			saveSelectionButton.setText("SAVING..");
		}
	}

	/**
	 * save details on the server
	 * 
	 * @param detailsVO
	 */
	public void saveDetailsOnServer(ImmunizationVO detailsVO) {
		// Connectivity is tested again because time may have passed since the click-time check.
		if (detailsVO != null && Helper.isConnected((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE))) {

			// The request body holds patient, doctor and clinic identity plus an
			// ImmunizationVoList array with the single Gson-serialized item.
			JsonObject postDataParams = new JsonObject();
			postDataParams.addProperty("ptid", patientDetailVo.getPatientID());
			postDataParams.addProperty("patientName", patientDetailVo.getFirstName());
			postDataParams.addProperty("torvovelId", patientDetailVo.getTorvovelID());
			postDataParams.addProperty("doctorID", mDocId);
			postDataParams.addProperty("doctorName", docName);
			postDataParams.addProperty("clinicID", mClinicId);
			postDataParams.addProperty("clinicName", "");

			JsonElement json = new Gson().toJsonTree(detailsVO);
			JsonArray vaccinArry = new JsonArray();
			vaccinArry.add(json);
			postDataParams.add("ImmunizationVoList", vaccinArry);

			SaveInPtImmunization mSaveDataOnServer = new SaveInPtImmunization();
			// The task expects the URL as its first parameter and the JSON body as its second.
			mSaveDataOnServer.execute("https://api.example/RestEasy/PatientWebService/saveInPtImmunization", postDataParams.toString());
		}

	}

	/**
	 * server service to save immunization data on server
	 */
	private class SaveInPtImmunization extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog cannot be cancelled, so the user waits for onPostExecute, which
			// dismisses it on every path.
			ringProgressDialog = new ProgressDialog(ImmunizationScheduleNewActivity.this);
			ringProgressDialog.setMessage("Saving data on server...");
			ringProgressDialog.getWindow().setGravity(Gravity.CENTER);
			ringProgressDialog.setCancelable(false);
			ringProgressDialog.setCanceledOnTouchOutside(false);
			ringProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... arrUrls) {
			try {
				System.out.println("SaveInPtImmunization request ::" + arrUrls[1]);
				String response = Helper.createHTTPConnection(arrUrls[0], arrUrls[1]);
				return response;
			} catch (Exception e1) {
				e1.printStackTrace();
				new ExceptionHandler(ImmunizationScheduleNewActivity.this).caughtException(e1);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				System.out.println("result " + result);
				if (result != null && result.length() > 0) {
					JSONObject jsonobject = new JSONObject(result);
					// getBoolean throws JSONException when dataSaved is missing or not a boolean;
					// the catch below then restores the button.
					if (jsonobject.getBoolean("dataSaved")) {
						// The local row is written only after the server confirms. The returned
						// row id is stored on the item so the caller receives the local id.
						long lastInsertedImmunizationID = dbConnector.persisitPtImmunization(null, savingVoItem);

						if (lastInsertedImmunizationID > 0) {
							savingVoItem.setPtImmunizationSqlLiteid((int) lastInsertedImmunizationID);
							Toast.makeText(ImmunizationScheduleNewActivity.this, savingVoItem.getDose() + " Details saved successfully", Toast.LENGTH_SHORT).show();
						}
						if (ringProgressDialog.isShowing())
							ringProgressDialog.dismiss();
						// The screen closes with the saved item even when the local insert returns
						// no positive id; only the success toast depends on it.
						goBackToMainActivity(true);
					} else {
						if (ringProgressDialog.isShowing())
							ringProgressDialog.dismiss();
						enableDisbaleNextButton(true);
						Toast.makeText(ImmunizationScheduleNewActivity.this, "Some problem in saving. Please try again.", Toast.LENGTH_SHORT).show();
					}
				} else {
					// request failed or returned nothing: release the dialog and the save button
					if (ringProgressDialog.isShowing())
						ringProgressDialog.dismiss();
					enableDisbaleNextButton(true);
				}

			} catch (JSONException e) {
				if (ringProgressDialog.isShowing())
					ringProgressDialog.dismiss();
				enableDisbaleNextButton(true);
				e.printStackTrace();
				new ExceptionHandler(ImmunizationScheduleNewActivity.this).caughtException(e);
			}

		}
	}

	/**
	 * Method to check updates
	 */
	private boolean checkForUpdates() {
		// Returns true when a vaccination date is set, at least one other field is non-empty, and
		// any field differs from oldSelectedVoItem. It returns false when all of them match.
		String vaccinationDate = dateTimeText.getText().toString();
		boolean isUpdateRequired = true;
		boolean emptyFormValues = false;
		Timestamp expiryD = null;
		Timestamp administeredDate = null;

		String manufacturerNameTextValue = manufacturerNameText.getText().toString();
		String siteTextVal = siteText.getText().toString();
		String lotTextVal = lotText.getText().toString();
		String expirydateTextVal = expirydateText.getText().toString();
		String NotesTextVal = notesText.getText().toString();
		String StatusTextVal = ImmunizationScheduleNewActivity.this.status;

		// True when any of the six other fields holds text; the status is normally non-empty, so
		// this usually holds.
		emptyFormValues = (!manufacturerNameTextValue.equals("") || !siteTextVal.equals("") || !lotTextVal.equals("") || !expirydateTextVal.equals("") || !NotesTextVal.equals("") || !StatusTextVal.equals(""));

		if (!vaccinationDate.equals("") && emptyFormValues) {

			try {

				if (!StringUtils.isBlank(expirydateTextVal)) {
					Date expDate = ConstantDef.dateFormatddMMMyyyy.parse(expirydateTextVal);
					expiryD = new Timestamp(expDate.getTime());
				}

				if (!StringUtils.isBlank(vaccinationDate)) {
					Date administereddateDate = ConstantDef.dateFormatddMMMyyyy.parse(vaccinationDate);
					administeredDate = new Timestamp(administereddateDate.getTime());
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

			String oldExpiryDate = "";
			if (oldSelectedVoItem.getExpDate() != null)
				oldExpiryDate = ConstantDef.dateFormatddMMMyyyy.format(oldSelectedVoItem.getExpDate());

			// Each nested test must match for isUpdateRequired to become false. Text fields
			// compare ignoring case, so "Left arm" against a stored "left arm" counts as
			// unchanged. The expiry compares formatted ddMMMyyyy strings, so an empty label
			// matches a missing stored expiry.
			if (administeredDate != null && administeredDate.equals(oldSelectedVoItem.getAdministeredDate()))

				if (siteTextVal != null && siteTextVal.equalsIgnoreCase(oldSelectedVoItem.getSiteName())) {

					if (manufacturerNameTextValue != null && manufacturerNameTextValue.equalsIgnoreCase(oldSelectedVoItem.getManufacturer())) {

						if (lotTextVal != null && lotTextVal.equalsIgnoreCase(oldSelectedVoItem.getLotNo())) {

							if (expirydateTextVal != null && expirydateTextVal.equals(oldExpiryDate))

								if (StatusTextVal != null

										&& StatusTextVal.equalsIgnoreCase(oldSelectedVoItem.getStatus())) {

									if (NotesTextVal != null && NotesTextVal.equalsIgnoreCase(oldSelectedVoItem.getComment())) {
										isUpdateRequired = false;
									}
								}
						}
					}
				}

		} else
			isUpdateRequired = false;
		return isUpdateRequired;
	}

}
