/*
 * Edits the recorded details of one vaccination dose and hands the edited record back to the
 * screen that opened it. The caller passes a list holding the dose record and its group and child
 * positions. The form is prefilled when the dose already has an administered date. Saving needs an
 * administered date: it builds a new record, stores it in the local database and returns it with
 * the positions, while cancel and back return only the positions. The expiry date comes from a
 * managed date dialog whose listeners share expiryDateFullStr and isDatePickerOpen to decide what
 * the label ends up showing.
 */
package com.torvovel.esharapp.activity.immunization;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.utils.GlobalConfig;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.ImmunizationVO;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ImmunizationScheduleActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView dateTimeText, expirydateText, statusText;
    private ImageView dateTimecrossBtn, dateTimeBtn, expirydatecrossBtn, expirydateBtn;
    private EditText manufacturerNameText, lotText, siteText, notesText;
    private Switch statustoggleButton;

    /**
     * Positions of the dose in the caller's grouped list, sent back unchanged so the caller can
     * find the row.
     */
    private int selectedGroupPosition, childPosition;
    /**
     * Expiry date as text in ConstantDef.dateFormatddMMMyyyy format. formVoForSaving reads this
     * field, not the label, and blank or null means no expiry date.
     */
    private String expiryDateFullStr;
    private ImmunizationVO oldSelectedVoItem;
    private Date patientDOB;
    Toolbar toolbar;
    ImageView iv_back;

    /**
     * True while the expiry picker is up. It stops a second dialog on a repeated tap and tells the
     * dismiss listener whether to copy the picked date onto the label.
     */
    private boolean isDatePickerOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.immunization_schedule_activity);
        toolbar = (Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().hide();
        iv_back = (ImageView)findViewById(R.id.img_back);
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        Bundle paramValue = getIntent().getExtras();
        @SuppressWarnings("unchecked")
        List<Object> selectedVaccination = null;
        if(paramValue != null){
            // The list must hold the record, then the group position, then the child position. The
            // views below read oldSelectedVoItem directly, so the caller must always send this
            // extra.
            selectedVaccination = (List<Object>) paramValue.getSerializable("SelectedVaccination");
            if(null != selectedVaccination && selectedVaccination.size() > 0){
                oldSelectedVoItem = (ImmunizationVO) selectedVaccination.get(0);
                selectedGroupPosition = (Integer) selectedVaccination.get(1);
                childPosition = (Integer) selectedVaccination.get(2);
            }
        }
        // the birth date of the patient the caller shows (a family member's Age tab hands it on), else the session user's
        patientDOB = paramValue != null && paramValue.containsKey("family_patient")
                ? Helper.parseDate(((PatientEntity) paramValue.getSerializable("family_patient")).getDateofBirth()) : GlobalConfig.patientDOB;

        TextView vaccineText = (TextView) findViewById(R.id.vaccineText);
        TextView doseText = (TextView) findViewById(R.id.doseText);
        dateTimeText = (TextView) findViewById(R.id.dateTimeText);
        dateTimeText.setOnClickListener(this);
        expirydateText = (TextView) findViewById(R.id.expirydateText);
        expirydateText.setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.statusText);
        TextView mandatoryDateText = (TextView) findViewById(R.id.mandatoryDateText);
        vaccineText.setText(oldSelectedVoItem.getVaccineName());
        doseText.setText(oldSelectedVoItem.getScheduleName()+" "+oldSelectedVoItem.getDose());

        mandatoryDateText.setText(Html.fromHtml("<sup><small>*</small></sup>"));
        manufacturerNameText = (EditText) findViewById(R.id.manufacturerNameText);
        lotText = (EditText) findViewById(R.id.lotText);
        siteText = (EditText) findViewById(R.id.siteText);
        notesText = (EditText) findViewById(R.id.notesText);

        dateTimecrossBtn = (ImageView) findViewById(R.id.dateTimecrossBtn);
        dateTimeBtn = (ImageView) findViewById(R.id.dateTimeBtn);
        expirydatecrossBtn = (ImageView) findViewById(R.id.expirydatecrossBtn);
        expirydateBtn = (ImageView) findViewById(R.id.expirydateBtn);
        dateTimecrossBtn.setOnClickListener(this);
        dateTimeBtn.setOnClickListener(this);
        expirydatecrossBtn.setOnClickListener(this);
        expirydateBtn.setOnClickListener(this);

        statustoggleButton = (Switch) findViewById(R.id.statustoggleButton);
        statustoggleButton.setOnCheckedChangeListener(this);


        Button saveSelectionButton = (Button) findViewById(R.id.saveSelectionButton);
        Button cancelSelectionButton = (Button) findViewById(R.id.cancelSelectionButton);
        saveSelectionButton.setOnClickListener(this);
        cancelSelectionButton.setOnClickListener(this);



        // An administered date means the dose was recorded before, so its saved values are shown;
        // otherwise only the status label is set.
        if(null != oldSelectedVoItem.getAdministeredDate()) {
            fillUiComponenetsWithLastSavedValues();
        } else {
            statusText.setText(getResources().getString(R.string.not_given));
        }
    }
    /**
     * Dates are shown with the same formatters that formVoForSaving parses them with, so an
     * unedited record keeps its values when saved again.
     */
    private void fillUiComponenetsWithLastSavedValues() {
        dateTimeText.setText(ConstantDef.appt_12hr_formatter_with_dot.format(oldSelectedVoItem.getAdministeredDate()));
        dateTimecrossBtn.setVisibility(View.VISIBLE);
        manufacturerNameText.setText(oldSelectedVoItem.getManufacturer());
        lotText.setText(oldSelectedVoItem.getLotNo());

        if(null != oldSelectedVoItem.getExpDate()) {
            expiryDateFullStr = ConstantDef.dateFormatddMMMyyyy.format(oldSelectedVoItem.getExpDate());
            expirydateText.setText(expiryDateFullStr);
            expirydatecrossBtn.setVisibility(View.VISIBLE);
        }

        siteText.setText(oldSelectedVoItem.getSiteName());
        notesText.setText(oldSelectedVoItem.getComment());
        statusText.setText(oldSelectedVoItem.getStatus());

        // The switch is checked only when the saved status equals its on text. setChecked fires
        // onCheckedChanged when the state changes, and that rewrites statusText with the given or
        // not given string.
        if(!StringUtils.isBlank(oldSelectedVoItem.getStatus())) {
            if(oldSelectedVoItem.getStatus().equals(statustoggleButton.getTextOn().toString())) {
                statustoggleButton.setChecked(true);
            } else {
                statustoggleButton.setChecked(false);
            }
        }

    }

    @Override
    public void onClick(View v) {
        Helper.hidekeyboard(this, v);
        switch (v.getId()) {
            // The label and the icon open the same expiry dialog. The flag blocks a second open
            // until the dismiss or cancel listener resets it.
            case R.id.expirydateText:
                if(! isDatePickerOpen) {
                    isDatePickerOpen = true;
                    showDialog(START_DATE_DIALOG_ID);
                }
                break;
            case R.id.expirydateBtn:
                if(! isDatePickerOpen) {
                    isDatePickerOpen = true;
                    showDialog(START_DATE_DIALOG_ID);
                }
                break;
            // The stored string is cleared too, because the saved record takes its expiry from
            // expiryDateFullStr, not from the label.
            case R.id.expirydatecrossBtn:
                expirydateText.setText("");
                expiryDateFullStr = null;
                expirydatecrossBtn.setVisibility(View.GONE);
                break;
            case R.id.dateTimeText:
                // The popup receives the label and buttons it updates, plus the birth date in
                // milliseconds.
                Helper.openDateTimeSelectionPopup(this, dateTimeText, dateTimecrossBtn, dateTimeBtn,
                        patientDOB.getTime(), null);
                break;
            case R.id.dateTimeBtn:
                Helper.openDateTimeSelectionPopup(this, dateTimeText, dateTimecrossBtn, dateTimeBtn,
                        patientDOB.getTime(), null);
                break;
            // With this label empty, checkMandatoryFieldBeforeSaving refuses to save until a new
            // date is picked.
            case R.id.dateTimecrossBtn:
                dateTimeText.setText("");
                dateTimecrossBtn.setVisibility(View.GONE);
                break;
            case R.id.cancelSelectionButton:
                goBackToMainActivity(false);
                break;
            case R.id.saveSelectionButton:
                checkMandatoryFieldBeforeSaving();
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        goBackToMainActivity(false);
    }

    /**
     * Always returns RESULT_OK; the caller tells save from cancel by the list length. A cancel
     * sends two items (group, child), a save sends three (group, child, record); here the record
     * comes last, while in the incoming list it comes first. formVoForSaving writes to the
     * database before finish is called.
     */
    private void goBackToMainActivity(boolean isUpdateSchedule) {
        List<Object> selectedVaccine = new ArrayList<>();
        selectedVaccine.add(selectedGroupPosition);
        selectedVaccine.add(childPosition);
        if(isUpdateSchedule) {
            ImmunizationVO selectedSchedulVo = formVoForSaving();
            selectedVaccine.add(selectedSchedulVo);
        }
        Intent output = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("SelectedVaccination", (Serializable) selectedVaccine);
        output.putExtras(b);
        setResult(RESULT_OK, output);
        finish();
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.statustoggleButton) {
            String status;
            if(isChecked) {
                status = getResources().getString(R.string.given);
            } else {
                status = getResources().getString(R.string.not_given);
            }
            statusText.setText(status);
        }
    }

    /**
     * Builds the new record from the form and persists it. With an administered date it also
     * computes the time from that date to now, the patient's age at that date, and ageUnit from
     * the dose's age unit, the birth date and the administered date. Without an administered date
     * these keep null, empty strings and 0.
     */
    private ImmunizationVO formVoForSaving() {
        Date administeredDate;
        Long administeredDateLong = null;
        Date expDate;
        Long expDateLong;
        String pt_age_when_vaccine_is_scheduled = "";
        int ageUnit = 0;
        String pt_age_since_vaccine = "";
        try {
            if(StringUtils.isBlank(dateTimeText.getText().toString())) {
                administeredDateLong = null;
            } else {
                administeredDate = ConstantDef.appt_12hr_formatter_with_dot.parse(dateTimeText.getText().toString());
                administeredDateLong = administeredDate.getTime();
                pt_age_since_vaccine = Helper.calculateAge(Helper.calculateDateDifferenceInPeriods(new Date(), administeredDate));
                ageUnit = EMRcommonCodeUtils.calculatePtAgewrtAgeUnit(oldSelectedVoItem.getAgeUnit(), patientDOB, administeredDate);
                pt_age_when_vaccine_is_scheduled = Helper.calculateAge(Helper.calculateDateDifferenceInPeriods(administeredDate, patientDOB));
                System.out.println(oldSelectedVoItem.getAgeUnit()+"::"+ageUnit+" pt_age_when_vaccine_is_scheduled "+pt_age_when_vaccine_is_scheduled);
            }

            if(StringUtils.isBlank(expiryDateFullStr)) {
                expDateLong = null;
            } else {
                expDate = ConstantDef.dateFormatddMMMyyyy.parse(expiryDateFullStr);
                expDateLong = expDate.getTime();
            }

        } catch (ParseException e) {
            // After a parse failure, expDateLong is null. If the administered date is the one that
            // fails, the expiry block never runs and administeredDateLong also stays null.
            e.printStackTrace();
            expDateLong = null;
        }


        // Vaccine, age limits, schedule and dose are copied from the incoming record; the rest
        // comes from the form, with the current time in the slot after the administered date. The
        // patient's local id comes from the patient_local_sqlite_id extra, falling back to
        // GlobalConfig.patientSqlLiteID, and the record keeps its existing local immunization id.
        ImmunizationVO selectedSchedulVo = new ImmunizationVO(oldSelectedVoItem.getVaccineName(), oldSelectedVoItem.getMinAge(),
                oldSelectedVoItem.getMaxAge(), oldSelectedVoItem.getAgeUnit(), oldSelectedVoItem.getScheduleName(), oldSelectedVoItem.getDose(), administeredDateLong,
                System.currentTimeMillis(), expDateLong, manufacturerNameText.getText().toString(), lotText.getText().toString(), siteText.getText().toString(),
                notesText.getText().toString(), statusText.getText().toString(), GlobalConfig.patientName, GlobalConfig.patientName, pt_age_when_vaccine_is_scheduled,
                pt_age_since_vaccine, ageUnit, getIntent().getIntExtra("patient_local_sqlite_id", GlobalConfig.patientSqlLiteID), oldSelectedVoItem.getPtImmunizationSqlLiteid(), 1);
        long ptImmuniztionId = DbHelper.getInstance(this).persisitPtImmunization(null, selectedSchedulVo);
        // Only a positive id counts as stored. The id is written into the record so the caller
        // receives it; on failure the record is still returned, just without a toast.
        if(ptImmuniztionId > 0) {
            selectedSchedulVo.setPtImmunizationSqlLiteid((int) ptImmuniztionId);
            Toast.makeText(this,  selectedSchedulVo.getDose()+" Details saved successfully", Toast.LENGTH_SHORT).show();
        }
        return selectedSchedulVo;
    }



    /**
     * The administered date is the only required field.
     */
    private void checkMandatoryFieldBeforeSaving() {
        if(StringUtils.isBlank(dateTimeText.getText().toString())) {
            Toast.makeText(this, "Please select vaccination Date", Toast.LENGTH_SHORT).show();
            return;
        }

        goBackToMainActivity(true);
    }

    private DatePickerDialog.OnDateSetListener expirydatePickerListener = new DatePickerDialog.OnDateSetListener() {
        // Only stores the chosen date; the dismiss listener, which runs afterwards, puts it on the
        // label. DatePicker passes the month zero-based.
        public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
            if(isDatePickerOpen) {
                expiryDateFullStr = EMRcommonCodeUtils.changeToddMMMyyyyFormatter(selectedYear, selectedMonth, selectedDay);
            }
        }
    };

    /**
     * Activity.showDialog calls this only the first time an id is shown and reuses the dialog
     * afterwards. So the picker starts at the stored expiry date, or today, only on that first
     * call. The minimum date is now, so a past date cannot be picked.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar calendarDate;
        DatePickerDialog datePickerDialog = null;
        Calendar currentCalendarDate = Calendar.getInstance();
        long currentTimeLonger = currentCalendarDate.getTimeInMillis();
        if (id == START_DATE_DIALOG_ID) {
            try {
                if(!StringUtils.isBlank(expiryDateFullStr)) {
                    calendarDate = Helper.castDateStrToCalenderDate(ConstantDef.dateFormatddMMMyyyy, expiryDateFullStr);
                } else {
                    calendarDate = Calendar.getInstance();
                }

                int yearCal = calendarDate.get(Calendar.YEAR);
                int monthCal = calendarDate.get(Calendar.MONTH);
                int dayCal = calendarDate.get(Calendar.DAY_OF_MONTH);
                datePickerDialog = new DatePickerDialog(this, expirydatePickerListener, yearCal, monthCal, dayCal);
                datePickerDialog.setOnDismissListener(dateDismissListener);
                datePickerDialog.setOnCancelListener(dateCancelListener);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        datePickerDialog.getDatePicker().setCalendarViewShown(false);
        datePickerDialog.getDatePicker().setMinDate(currentTimeLonger);
        datePickerDialog.show();
        return datePickerDialog;
    }

    /**
     * Runs after both a set and a cancel. After a set the flag is still true, so the picked string
     * is shown. After a cancel the cancel listener has already cleared the flag, so the label
     * keeps its old text.
     */
    private DialogInterface.OnDismissListener dateDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if(isDatePickerOpen) {
                expirydateText.setText(expiryDateFullStr);
            }
            if(!StringUtils.isBlank(expiryDateFullStr)) {
                expirydatecrossBtn.setVisibility(View.VISIBLE);
            } else {
                expirydatecrossBtn.setVisibility(View.GONE);
            }
            isDatePickerOpen = false;

        }
    };

    /**
     * Runs before the dismiss listener and resets expiryDateFullStr to the label text, so the
     * stored string matches what is shown.
     */
    private DialogInterface.OnCancelListener dateCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            isDatePickerOpen = false;
            expiryDateFullStr = expirydateText.getText().toString();
            if(!StringUtils.isBlank(expiryDateFullStr)) {
                expirydatecrossBtn.setVisibility(View.VISIBLE);
            } else {
                expirydatecrossBtn.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Dialog id passed to showDialog and matched in onCreateDialog.
     */
    static final int START_DATE_DIALOG_ID = 999;

}
