/*
 * Builds a date-or-duration input card for one CategoryItemName and writes what the user picks
 * back into that item. getDateView inflates the card and wires year, month and day spinners, a
 * calendar dialog, a number box and a unit spinner, then restores any saved selection. The date
 * path stores year, month and day and composes the item value through formSelectedDateStr. The
 * duration path stores one duration field and composes the value through saveDurationValues.
 * clearValues keeps the two paths exclusive, and the listeners share the durationValue field and
 * the min/max date fields that getDateView sets before any selection fires.
 */
package com.torvovel.esharapp.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.utils.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * One instance can build several cards, but the min/max fields and durationValue are instance
 * state, so each getDateView call overwrites what the listeners of earlier cards read.
 */
public abstract class CreateDateCard {
    boolean subOptionPopupOpen = false;
    
    /**
     * Used to inflate the layout, build spinner adapters and host the DatePickerDialog.
     */
    private Context mContext;
    private LayoutInflater layoutInflater;
    private int mPosition = 0;
    private int checkListPosition = 0;
    /**
     * Only an equalsIgnoreCase match with "hindi" selects Hindi labels; any other value gives
     * English. It must be non-null because every language check calls equalsIgnoreCase on it.
     */
    private String monitoring_language;

    /**
     * Holds the English unit name chosen in the duration spinner, such as "Days". The text watcher
     * reads it, so typing after a unit is picked saves the number under that unit.
     */
    private String durationValue = "";
    /**
     * Upper bound of selectable dates, with month 0-based as in Calendar. Defaults to today and is
     * replaced by the item's max value when a min value is present.
     */
    int maxYear = 0,maxMonth = 0,maxDay = 0;
    /**
     * Lower bound with month 0-based. minYear stays 0 when the item has no min value, and the
     * listeners test minYear > 0 to tell a bounded range from the today-capped default.
     */
    int minYear = 0,minMonth = 0, minDay = 0;
    public CreateDateCard(Context pContext,String pmonitoring_language) {
        this.mContext = pContext;
        layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.monitoring_language = pmonitoring_language;


    }

    /**
     * Assigns the language before getYearList runs, because that helper reads the field to choose
     * its header entries.
     */
    public View getDateView(final CategoryItemName categoryItemName,String monitoring_language) {

        this.monitoring_language = monitoring_language;

        // Each list puts a header at index 0, so a spinner position equals the month or day
        // number. For example, position 3 is March and day position 17 is day 17.
        ArrayList<String> monthList = new ArrayList<>();
        String[] monthNamesEng = {"Month", "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        String[] monthNamesHindi = {"महीना","जनवरी","फरवरी","मार्च","अप्रैल","मई","जून","जुलाई","अगस्त","सितंबर","अक्टूबर","नवंबर","दिसंबर"};
        ArrayList durationList = null;
        String[] durationUnit = {"Duration", "Hours","Days","Weeks","Months","Years"};
        // The same short English month names are used in both languages. Stored months, the
        // calendar dialog lookup and the saved-value parser therefore all match on "Jan"…"Dec".
        final ArrayList monthShortList;
        String[] monthArr = {"Month","Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
        ArrayList<String> dayList = new ArrayList<>();
        String[] hindiDurationArr = {"अवधि","घंटे","दिन","हफ्तों",
        "महीने","वर्षों"};
        ArrayList<String> yearList;
        View dateView = layoutInflater.inflate(R.layout.date_item_with_new_ui, null);

        final Spinner yearSpinner = (Spinner) dateView.findViewById(R.id.yearSpinner);
        final Spinner monthSpinner = (Spinner) dateView.findViewById(R.id.monthSpinner);
        final Spinner daySpinner = (Spinner) dateView.findViewById(R.id.daySpinner);
        final Spinner spinnerDuration = (Spinner) dateView.findViewById(R.id.spinnerDuration);
        ImageView calendar_pick = (ImageView) dateView.findViewById(R.id.iv_calender);
        final ScrollView scrollView = (ScrollView) dateView.findViewById(R.id.scrollView);
        final EditText edt_duration = (EditText) dateView.findViewById(R.id.edt_duration);
        TextView tv_select_date = (TextView) dateView.findViewById(R.id.tvSelectDate);
        TextView tv_select_or = (TextView) dateView.findViewById(R.id.tvOr);
        TextView tv_select_duration = (TextView) dateView.findViewById(R.id.tvSelectDuration);
        if (monitoring_language.equalsIgnoreCase("hindi")){
            monthList = new ArrayList<String>(Arrays.asList(monthNamesHindi));
            monthShortList = new ArrayList<String>(Arrays.asList(monthArr));
            durationList = new ArrayList(Arrays.asList(hindiDurationArr));
            tv_select_date.setText("एक तिथि चुनें");
            tv_select_or.setText("या");
            tv_select_duration.setText("अवधि निर्दिष्ट करें");
            yearSpinner.setPrompt("वर्ष");
            monthSpinner.setPrompt("महीना");
            daySpinner.setPrompt("दिन");
            spinnerDuration.setPrompt("अवधि");

        }else {
            monthList = new ArrayList<String>(Arrays.asList(monthNamesEng));
            monthShortList = new ArrayList<String>(Arrays.asList(monthArr));
            durationList = new ArrayList(Arrays.asList(durationUnit));
            tv_select_date.setText("Select a Date");
            tv_select_or.setText("OR");
            tv_select_duration.setText("Specify Duration");
            yearSpinner.setPrompt("Year");
            monthSpinner.setPrompt("Month");
            daySpinner.setPrompt("Day");
            spinnerDuration.setPrompt("Duration");
        }

        // Scrolls the card so the bottom of its last child meets the bottom of the visible area.
        // For example, bottom 1200, scrollY 300 and height 700 give a delta of 200. The 200 ms
        // delay makes the measurement use the layout as it stands after that pause.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View lastChild = scrollView.getChildAt(scrollView.getChildCount() - 1);
                        int bottom = lastChild.getBottom() + scrollView.getPaddingBottom();
                        int sy = scrollView.getScrollY();
                        int sh = scrollView.getHeight();
                        int delta = bottom - (sy + sh);

                        scrollView.smoothScrollBy(0, delta);
                    }
                }, 200);

            
            }
        };
        edt_duration.setOnClickListener(onClickListener);

        edt_duration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The header entries "Duration" and "अवधि" mean no unit is chosen, so nothing is
                // saved. Any other value, including the initial empty string, runs
                // saveDurationValues with the current text.
                if (durationValue!=null){
                    if (durationValue.equalsIgnoreCase("Duration") || durationValue.equalsIgnoreCase("अवधि")){
                        //do nothing
                    }else{
                        saveDurationValues(edt_duration,categoryItemName,durationValue);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The dialog only opens here and reports its date later. clearValues(1) therefore wipes
        // the duration fields and the unit spinner straight away, before a date is chosen.
        calendar_pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker(categoryItemName,daySpinner,monthSpinner,yearSpinner,monthShortList);

                clearValues(1,categoryItemName,edt_duration,yearSpinner,monthSpinner,daySpinner,spinnerDuration);
            }
        });


        // Month and day stay locked until a real year is chosen; the year listener enables them.
        monthSpinner.setClickable(false);
        monthSpinner.setEnabled(false);

        daySpinner.setClickable(false);
        daySpinner.setEnabled(false);

        Calendar currentDate = Calendar.getInstance();
        maxYear = currentDate.get(Calendar.YEAR);
        maxMonth = currentDate.get(Calendar.MONTH);
        maxDay = currentDate.get(Calendar.DAY_OF_MONTH);
        // Entries 0 and 1 are the headers ("Year"/"Never" or their Hindi forms). Real years start
        // at index 2, which is why the listeners test position > 1.
        yearList = getYearList();


        // Lists 101 years, from the current year back to 100 years earlier, newest first.
        for (int i = maxYear; i >= maxYear - 100; i--) {

            yearList.add(i+"");
        }

        // A blank min value or "0" means no range. Otherwise min and max are both read as
        // epoch-millisecond longs, so the max value must then also hold a parseable number. The
        // year list is rebuilt to cover only maxYear down to minYear.
        if (StringUtils.isNotBlank(categoryItemName.getMinValue()) && !"0".equalsIgnoreCase(categoryItemName.getMinValue())) {

            Calendar calendarMin = EMRcommonCodeUtils.getDateByUTC(Long.parseLong(categoryItemName.getMinValue()));
            minYear = calendarMin.get(Calendar.YEAR);
            minMonth = calendarMin.get(Calendar.MONTH);
            minDay = calendarMin.get(Calendar.DAY_OF_MONTH);

            Calendar calendarMax = EMRcommonCodeUtils.getDateByUTC(Long.parseLong(categoryItemName.getMaxValue()));
            maxYear = calendarMax.get(Calendar.YEAR);
            maxMonth = calendarMax.get(Calendar.MONTH);
            maxDay = calendarMax.get(Calendar.DAY_OF_MONTH);

            yearList.clear();
            yearList = getYearList();
            for (int i = maxYear; i >= minYear; i--) {

                yearList.add(i+"");
            }
            
        }

        if (monitoring_language.equalsIgnoreCase("hindi")){
            dayList.add("दिन");
        }
        else{
            dayList.add("Day");
        }

        // Offers days 1–31 for every month; isSelectedDateValid in the day listener rejects
        // impossible dates such as 31 April.
        for (int i = 1; i < 32; i++) {
            dayList.add(i+"");
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext,R.layout.spinner_item_specific, yearList);
        yearSpinner.setAdapter(arrayAdapter);
        // Position 0 clears the year and, when the item has no notes, clears the selected flag
        // too. Position 1 ("Never") keeps that label as the year but locks month and day. A real
        // year unlocks the month, and unlocks the day only when a day is already stored.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                String year = parent.getItemAtPosition(i).toString();

                categoryItemName.setSelected(true);
                if(i>1) {

                    monthSpinner.setEnabled(true);
                    if (StringUtils.isNotBlank(categoryItemName.getDay())) {
                        daySpinner.setEnabled(true);
                    }
                    
                } else {

                    if (i == 0) {
                        year = "";
                        if (StringUtils.isBlank(categoryItemName.getNotes())) {
                            categoryItemName.setSelected(false);
                        }
                    }

                    monthSpinner.setEnabled(false);
                    daySpinner.setEnabled(false);
                }
                
                categoryItemName.setYear(year);
                // For positions 0 and 1, formSelectedDateStr returns the year as-is, so the value
                // becomes "" or the "Never" label.
                categoryItemName.setValue(formSelectedDateStr(categoryItemName, monthSpinner.isEnabled(), daySpinner.isEnabled(), i));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ArrayAdapter<String> monthSpinnerAdapters = new ArrayAdapter<>(mContext,R.layout.spinner_item_specific, monthList);
        monthSpinner.setAdapter(monthSpinnerAdapters);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // monthArr is indexed directly by spinner position, so the stored month is always
                // an English short name, even when the spinner shows Hindi names.
                String monthStr = monthArr[i];
                if (i > 0) {
                // Compares i-1, the 0-based month, with minMonth. With a minimum of 15 Mar 2020
                // (minMonth 2), picking "Feb" in 2020 gives 1 < 2, so the choice is reset to the
                // header and the day is locked.
                if (minYear > 0 && String.valueOf(minYear).equalsIgnoreCase(categoryItemName.getYear()) && (i-1)<minMonth){
                    monthStr = "";
                    monthSpinner.setSelection(0);
                    daySpinner.setSelection(0);
                    daySpinner.setEnabled(false);
                }else{
                    daySpinner.setEnabled(true);
                }

                // Same check against the upper bound when a range exists. With maxMonth 5 (June),
                // picking "Aug" in maxYear gives 7 > 5 and resets the month.
                if (minYear > 0 && String.valueOf(maxYear).equalsIgnoreCase(categoryItemName.getYear()) && (i-1)>maxMonth){
                    monthStr = "";
                    monthSpinner.setSelection(0);
                    daySpinner.setSelection(0);
                    daySpinner.setEnabled(false);
                }else{
                    daySpinner.setEnabled(true);
                }
                    
                // Without a range the upper bound is today. Months after the current month of the
                // current year are rejected.
                if (minYear == 0 && String.valueOf(maxYear).equalsIgnoreCase(categoryItemName.getYear()) && (i-1)>maxMonth){
                    monthStr = "";
                    monthSpinner.setSelection(0);
                    daySpinner.setSelection(0);
                    daySpinner.setEnabled(false);
                }else{
                    daySpinner.setEnabled(true);
                }
                } else {
                    // Position 0 is the "Month" header, so the month is cleared and the day
                    // locked.
                    monthStr = "";
                    daySpinner.setEnabled(false);
                }

                categoryItemName.setMonth(monthStr);
                categoryItemName.setValue(formSelectedDateStr(categoryItemName, monthSpinner.isEnabled(), daySpinner.isEnabled(), yearSpinner.getSelectedItemPosition()));

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        ArrayAdapter<String> dayArrayAdapter = new ArrayAdapter<>(mContext,R.layout.spinner_item_specific, dayList);
        daySpinner.setAdapter(dayArrayAdapter);
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                String dayStr = parent.getItemAtPosition(i).toString();
                // Position equals the day number because of the header at 0; position 0 clears the
                // day.
                if ( i == 0) {
                    dayStr = "";
                } else {
                    if (i > 0) {
                        // Applies only when the chosen year and month equal the minimum.
                        // monthArr[minMonth+1] turns the 0-based bound into the stored short name,
                        // and days before minDay are reset.
                        if (minYear > 0 && String.valueOf(minYear).equalsIgnoreCase(categoryItemName.getYear()) && String.valueOf(monthArr[minMonth+1]).equalsIgnoreCase(categoryItemName.getMonth()) && i<minDay) {
                            dayStr = "";
                            daySpinner.setSelection(0);
                        }
                        
                        // Days after maxDay are reset when the chosen year and month match the
                        // upper bound.
                        if (minYear > 0 && String.valueOf(maxYear).equalsIgnoreCase(categoryItemName.getYear()) && String.valueOf(monthArr[maxMonth+1]).equalsIgnoreCase(categoryItemName.getMonth()) && i > maxDay) {
                            dayStr = "";
                            daySpinner.setSelection(0);

                        }

                        if (minYear == 0 && String.valueOf(maxYear).equalsIgnoreCase(categoryItemName.getYear()) && String.valueOf(monthArr[maxMonth+1]).equalsIgnoreCase(categoryItemName.getMonth()) && i>maxDay){
                            dayStr = "";
                            daySpinner.setSelection(0);
                        }
                        
                        }
                    }

                    categoryItemName.setDay(dayStr);

                    // The month spinner position is passed as the month number. For example, day
                    // 31 with "Apr" (position 4) in 2023 fails the check, so the day is cleared
                    // back to the header.
                    boolean validity = isSelectedDateValid(categoryItemName, monthSpinner.getSelectedItemPosition());

                    if (validity) {
                        categoryItemName.setDay(dayStr);
                    } else {
                        daySpinner.setSelection(0);
                        categoryItemName.setDay("");
                    }

                    categoryItemName.setValue(formSelectedDateStr(categoryItemName, monthSpinner.isEnabled(), daySpinner.isEnabled(), yearSpinner.getSelectedItemPosition()));


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> durationAdapter = new ArrayAdapter<>(mContext,R.layout.spinner_item_specific, durationList);
        spinnerDuration.setAdapter(durationAdapter);
        spinnerDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                    // Always stores the English unit name for the position, even on the Hindi
                    // list. saveDurationValues compares against English names only.
                    durationValue = durationUnit[i];
                    if (i>0){
                        // The date side is cleared first and the duration saved after. In the
                        // other order, clearValues(2) would blank the value that
                        // saveDurationValues had just written.
                        clearValues(2,categoryItemName,edt_duration,yearSpinner,monthSpinner,daySpinner, spinnerDuration);

                        if (durationValue!=null){
                            if (durationValue.equalsIgnoreCase("Duration") || durationValue.equalsIgnoreCase("अवधि")){
                                //do   nothing
                            }else {
                                saveDurationValues(edt_duration, categoryItemName, durationValue);
                            }
                        }
                    }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Restores stored day, month and year from the item. Each index comes from Helper.getIndex
        // on the matching spinner.
        if(StringUtils.isNotBlank(categoryItemName.getDay())) {
            int position = Helper.getIndex(daySpinner, categoryItemName.getDay());
            daySpinner.setSelection(position);
        }

        if(StringUtils.isNotBlank(categoryItemName.getMonth())) {
            int position = Helper.getIndex(monthSpinner, categoryItemName.getMonth());
            monthSpinner.setSelection(position);
        }

        if (StringUtils.isNotBlank(categoryItemName.getYear())) {
            int position = Helper.getIndex(yearSpinner, categoryItemName.getYear());
            yearSpinner.setSelection(position);
        }

        // When several duration fields are non-empty, the last matching block wins: hours override
        // days, days override weeks, and so on.
        if(monitoring_language.equalsIgnoreCase("hindi")){

            if (!TextUtils.isEmpty(categoryItemName.getDuration_yr())) {
                spinnerDuration.setSelection(durationList.indexOf("वर्षों"));
                edt_duration.setText(categoryItemName.getDuration_yr());
            }
            if (!TextUtils.isEmpty(categoryItemName.getDuration_mn())) {
                spinnerDuration.setSelection(durationList.indexOf("महीने"));
                edt_duration.setText(categoryItemName.getDuration_mn());
            }
            if (!TextUtils.isEmpty(categoryItemName.getDuration_wk())) {
                spinnerDuration.setSelection(durationList.indexOf("हफ्तों"));
                edt_duration.setText(categoryItemName.getDuration_wk());
            }
            if (!TextUtils.isEmpty(categoryItemName.getDuration_dy())) {
                spinnerDuration.setSelection(durationList.indexOf("दिन"));
                edt_duration.setText(categoryItemName.getDuration_dy());
            }
            if (!TextUtils.isEmpty(categoryItemName.getDuration_hr())) {
                spinnerDuration.setSelection(durationList.indexOf("घंटे"));
                edt_duration.setText(categoryItemName.getDuration_hr());
            }
            
        }
        else{
            if (!TextUtils.isEmpty(categoryItemName.getDuration_yr())) {
                spinnerDuration.setSelection(durationList.indexOf("Years"));
                edt_duration.setText(categoryItemName.getDuration_yr());
            }
            if (!TextUtils.isEmpty(categoryItemName.getDuration_mn())) {
                spinnerDuration.setSelection(durationList.indexOf("Months"));
                edt_duration.setText(categoryItemName.getDuration_mn());
            }
            if (!TextUtils.isEmpty(categoryItemName.getDuration_wk())) {
                spinnerDuration.setSelection(durationList.indexOf("Weeks"));
                edt_duration.setText(categoryItemName.getDuration_wk());
            }
            if (!TextUtils.isEmpty(categoryItemName.getDuration_dy())) {
                spinnerDuration.setSelection(durationList.indexOf("Days"));
                edt_duration.setText(categoryItemName.getDuration_dy());
            }
            if (!TextUtils.isEmpty(categoryItemName.getDuration_hr())) {
                spinnerDuration.setSelection(durationList.indexOf("Hours"));
                edt_duration.setText(categoryItemName.getDuration_hr());
            }
            
        }
        

        // Parses a saved date value back into spinner positions. A two-word value such as "on
        // 5-Jun-2019" uses the second word; otherwise the whole value is split on "-". Only a
        // three-part day-month-year result is applied, giving day position 5, month position 6 and
        // the index of "2019" in the year list. Month-year forms and duration texts do not split
        // into three parts and are left alone.
        if ((StringUtils.isNotBlank(categoryItemName.getValue()) && categoryItemName.getValue().length() > 0)) {
            String keyValue = categoryItemName.getValue();
            String[] valueSplitByString = keyValue.split(" ");
            String[] keyValueArr;
            if (valueSplitByString.length == 2) {
                keyValueArr = valueSplitByString[1].split("-");
            } else {
                keyValueArr = keyValue.split("-");
            }

            if (keyValueArr.length == 3) {
                // The day number is used directly as the position, which holds because the day
                // list has its header at index 0.
                int nDay = Integer.parseInt(keyValueArr[0]);
                int nMonth = monthShortList.indexOf(keyValueArr[1]);
                int nYear = yearList.indexOf(keyValueArr[2]);
                daySpinner.setSelection(nDay);
                monthSpinner.setSelection(nMonth);
                yearSpinner.setSelection(nYear);
            }
        }

        if("ANC".equalsIgnoreCase(categoryItemName.getCategoryName())) {
        }
        return dateView;
    }

    /**
     * Returns a new list with the two header entries for the current language. Callers append the
     * years after them, so real years start at index 2.
     */
    private ArrayList<String> getYearList(){
        ArrayList<String> yearList = new ArrayList<>();

        if (monitoring_language.equalsIgnoreCase("hindi")){
            yearList.add("वर्ष");
            yearList.add("कभी नहीं");
        }else{
            yearList.add("Year");
            yearList.add("Never");
        }
        return  yearList;
    }

    /**
     * Only the branch whose English unit name equals selectionDurationValue fills its field and
     * text; every other duration field is cleared. A Hindi unit label would therefore match no
     * branch. For example, text "2" with "Days" sets the day field to "2" and builds "2 Days ".
     */
    private void saveDurationValues(final EditText edt_duration, final CategoryItemName categoryItemName, String selectionDurationValue) {
        String strDuration = "";
        if (edt_duration.getText().length()>0 && selectionDurationValue.equalsIgnoreCase("Years")){
            // Only the exact text "1" takes the singular unit name, so "01" still gets the plural.
            if (edt_duration.getText().toString().equalsIgnoreCase("1")){
                strDuration += edt_duration.getText().toString()+" Year ";
            }else{
                strDuration += edt_duration.getText().toString()+" Years ";
            }
            categoryItemName.setDuration_yr(edt_duration.getText().toString());
        }else{
            categoryItemName.setDuration_yr("");
        }
        if (edt_duration.getText().length()>0 && selectionDurationValue.equalsIgnoreCase("Months")){
            if (edt_duration.getText().toString().equalsIgnoreCase("1")){
                strDuration += edt_duration.getText().toString()+" Month ";
            }else{
                strDuration += edt_duration.getText().toString()+" Months ";
            }
            categoryItemName.setDuration_mn(edt_duration.getText().toString());
        }else{
            categoryItemName.setDuration_mn("");
        }
        if (edt_duration.getText().length()>0 && selectionDurationValue.equalsIgnoreCase("Weeks")){
            if (edt_duration.getText().toString().equalsIgnoreCase("1")){
                strDuration += edt_duration.getText().toString()+" Week ";
            }else{
                strDuration += edt_duration.getText().toString()+" Weeks ";
            }
            categoryItemName.setDuration_wk(edt_duration.getText().toString());
        }else{
            categoryItemName.setDuration_wk("");
        }
        if (edt_duration.getText().length()>0 && selectionDurationValue.equalsIgnoreCase("Days")){
            if (edt_duration.getText().toString().equalsIgnoreCase("1")){
                strDuration += edt_duration.getText().toString()+" Day ";
            }else{
                strDuration += edt_duration.getText().toString()+" Days ";
            }
            categoryItemName.setDuration_dy(edt_duration.getText().toString());
        }else{
            categoryItemName.setDuration_dy("");
        }
        if (edt_duration.getText().length()>0 && selectionDurationValue.equalsIgnoreCase("Hours")){
            if (edt_duration.getText().toString().equalsIgnoreCase("1")){
                strDuration += edt_duration.getText().toString()+" Hour ";
            }else{
                strDuration += edt_duration.getText().toString()+" Hours ";
            }
            categoryItemName.setDuration_hr(edt_duration.getText().toString());
        }else{
            categoryItemName.setDuration_hr("");
        }


        // Empty text or no matching unit leaves strDuration empty. The value is then cleared and
        // the item deselected unless it has notes.
        if(strDuration.length() > 0) {

            // Items in DATE_CARD_TYPE1_ARRAY under the "CC" or "Complaint" location get a "for "
            // prefix, giving "for 2 Days". Items in DATE_CARD_TYPE2_ARRAY get an " ago" suffix.
            // Matching uses the lowercased item name, so the item name must be non-null.
            if (("CC".equalsIgnoreCase(categoryItemName.getXmlLocation()) || "Complaint".equalsIgnoreCase(categoryItemName.getXmlLocation())) && Arrays.asList(ConstantDef.DATE_CARD_TYPE1_ARRAY).contains(categoryItemName.getItemName().toLowerCase())) {
                strDuration = "for " + strDuration;
            } else if (Arrays.asList(ConstantDef.DATE_CARD_TYPE2_ARRAY).contains(categoryItemName.getItemName().toLowerCase())) {
                strDuration = strDuration + " ago";
            }

            categoryItemName.setValue(strDuration.trim());

            categoryItemName.setSelected(true);
        } else {
            if (StringUtils.isBlank(categoryItemName.getNotes())) {
                categoryItemName.setSelected(false);
            }

            categoryItemName.setValue("");
        }
    }

    /**
     * Type 1 clears the duration side before a calendar pick. Type 2 clears the date side when a
     * duration unit is chosen. Any other type does nothing. The selected flag is kept when the
     * item has notes.
     */
    private void clearValues(int type,CategoryItemName categoryItemName,EditText edt_duration,Spinner yearSpinner,Spinner monthSpinner,Spinner daySpinner,Spinner spinnerDuration) {
        if (type==1){
            categoryItemName.setValue("");
            categoryItemName.setDuration_yr("");
            categoryItemName.setDuration_mn("");
            categoryItemName.setDuration_wk("");
            categoryItemName.setDuration_dy("");
            categoryItemName.setDuration_hr("");
            // Setting the text fires the duration text watcher, which may call saveDurationValues
            // again with the now-empty text.
            edt_duration.setText("");

            if (StringUtils.isBlank(categoryItemName.getNotes())) {
                categoryItemName.setSelected(false);
            }
            spinnerDuration.setSelection(0);
        }
        if (type==2){
            categoryItemName.setValue("");
            if (StringUtils.isBlank(categoryItemName.getNotes())) {
                categoryItemName.setSelected(false);
            }
            categoryItemName.setDay("");
            categoryItemName.setMonth("");
            categoryItemName.setYear("");
            yearSpinner.setSelection(0);
            monthSpinner.setSelection(0);
            daySpinner.setSelection(0);
        }
        
    }

    /**
     * Opens a dialog starting at today, with today as the latest selectable date. The item's
     * min/max range is not applied here; the spinner listeners enforce it when the positions are
     * set.
     */
    private void datePicker(final CategoryItemName categoryItemName,final Spinner daySpinner,final Spinner monthSpinner,final Spinner yearSpinner,final ArrayList monthArrList){
        Calendar mcurrentDate = Calendar.getInstance();
        long max = mcurrentDate.getTimeInMillis();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(mContext, R.style.CustomSpinnerDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {

                // Takes the second dot-separated piece of the formatted date as the month name. It
                // must equal one of the short names in monthArrList, or the lookup gives -1.
                String date = EMRcommonCodeUtils.changeToddMMMyyyyFormatter(selectedYear, selectedMonth, selectedDay);
                String[] dateStr = date.split("\\.");
                String strDate = dateStr[1];
                categoryItemName.setMonth(strDate);
                categoryItemName.setDay(selectedDay + "");
                categoryItemName.setYear(selectedYear + "");

                // Setting the positions fires the spinner listeners, which recheck the range and
                // rebuild the item value.
                if (StringUtils.isNotBlank(categoryItemName.getDay())) {
                    int position = Helper.getIndex(daySpinner, categoryItemName.getDay());
                    daySpinner.setSelection(position);
                }

                if (StringUtils.isNotBlank(categoryItemName.getMonth())) {
                    int position = monthArrList.indexOf(categoryItemName.getMonth());
                    monthSpinner.setSelection(position);
                }

                if (StringUtils.isNotBlank(categoryItemName.getYear())) {
                    int position = Helper.getIndex(yearSpinner, categoryItemName.getYear());
                    yearSpinner.setSelection(position);
                }


            }
        }, mYear, mMonth, mDay);

        mDatePicker.getDatePicker().setMaxDate(max);

        mDatePicker.show();
    }

    /**
     * Builds "dd/MM/yyyy" text with the day and month zero-padded, parses it, and formats the
     * result back. The default lenient parser rolls "31/04/2023" over to 1 May, so the round trip
     * differs and the date counts as invalid. A blank day or year makes the text unparseable and
     * also yields false.
     */
    private boolean isSelectedDateValid(CategoryItemName categoryItemName, int monthValue) {
        boolean validity = true;
        String pattern = "dd/MM/yyyy";
        String strMonth = String.valueOf(monthValue);
        if (monthValue < 10) {
            strMonth = "0" + String.valueOf(monthValue);
        }

        String day = categoryItemName.getDay();
        String strDate = (StringUtils.isNotBlank(day) && day.length() == 1) ? ("0" + categoryItemName.getDay()) : day;
        String myDate = strDate + "/" + strMonth + "/" + categoryItemName.getYear();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = sdf.parse(myDate);
            if (!myDate.equals(sdf.format(date))) {
                date = null;
            }
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        if(date == null) {
            validity = false; // Setting validity false if date format is not correct
        }

        return validity;
    }

    /**
     * Position is the year spinner position. Below 2 the year string is returned unchanged, with
     * no prefix.
     */
    private String formSelectedDateStr(CategoryItemName categoryItemName, boolean isMonthEnabled, boolean isDayEnabled, int position) {
        String date = categoryItemName.getYear();
        if (position>1){
            // Uses the fullest available form: "7-Mar-2022" when a day is enabled and set, else
            // "Mar-2022" when a month is set, else the year alone.
            if (isDayEnabled && StringUtils.isNotBlank(categoryItemName.getDay())) {
                date = categoryItemName.getDay() + "-" + categoryItemName.getMonth() + "-" + categoryItemName.getYear();
            } else if (isMonthEnabled && StringUtils.isNotBlank(categoryItemName.getMonth())){
                date = categoryItemName.getMonth() + "-" + categoryItemName.getYear();
            } 

            if (StringUtils.isNotBlank(date)) {
                // "since " marks CC/Complaint items listed in DATE_CARD_TYPE1_ARRAY. For
                // DATE_CARD_TYPE2_ARRAY items a full date gets "on " and a month or year gets "in
                // ", for example "in Mar-2022".
                if (("CC".equalsIgnoreCase(categoryItemName.getXmlLocation()) || "Complaint".equalsIgnoreCase(categoryItemName.getXmlLocation())) && Arrays.asList(ConstantDef.DATE_CARD_TYPE1_ARRAY).contains(categoryItemName.getItemName().toLowerCase())) {
                    date = "since " + date;
                } else if (Arrays.asList(ConstantDef.DATE_CARD_TYPE2_ARRAY).contains(categoryItemName.getItemName().toLowerCase())) {
                    if (isDayEnabled && StringUtils.isNotBlank(categoryItemName.getDay())) {
                        date = "on " + date;
                    } else {
                        date = "in " + date;
                    }

                }
            }
        }
        
        return date;
    }
}
