/*
 * Builds a date card whose day, month and year fields, or a duration number with a unit, are
 * filled by picking from bottom sheets and written back into the CategoryItemName. The constructor
 * prepares the month and year lists once, and createDateCards inflates the card, fills the unit
 * list and shows any stored value. Each tap in onClick opens bottomActionScheet with one flag set,
 * or none for the unit list, and the chosen item's callback updates the label, the
 * CategoryItemName field and, for month and year, the shared currentCalendar. A day tap first
 * rebuilds the day grid from currentCalendar through updateCalendar, so earlier month and year
 * picks decide which month the grid shows.
 */
package com.torvovel.esharapp.cards;

import android.content.Context;
import android.icu.text.DateFormatSymbols;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.family.DOBAdapter;
import com.torvovel.esharapp.family.DOBSelectionEntity;
import com.torvovel.esharapp.model.CategoryItemName;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class DateCards implements View.OnClickListener {

    private Context context;
    private CategoryItemName categoryItemName;
    private LayoutInflater layoutInflater;
    private PatientEntity patientEntity;
    /**
     * Parses a stored full date such as "05-March-2020" in the default locale; setValueOnView
     * splits the result into day, month and year text.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMMM-yyyy");
    /**
     * Parses the patient's date of birth, which setDobYear uses to decide how many years to offer.
     */
    private SimpleDateFormat dobFormat = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
    private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    private TextView tv_title,tv_duration;
    private TextView tv_year;
    private TextView tv_month;
    private TextView tv_date;
    private EditText et_duration;
    private LinearLayout lv_duration_mode;
    /**
     * Month and year the day grid is built from; the month and year sheets change it, and
     * updateCalendar only reads clones of it.
     */
    private Calendar currentCalendar;
    private ArrayList<String>days;
    DOBAdapter dobAdapter;
    List<DOBSelectionEntity> dobDate;
    List<DOBSelectionEntity> dobMonth;
    List<DOBSelectionEntity> dobYear;
    List<DOBSelectionEntity> durationMode;

    public DateCards(Context context, CategoryItemName categoryItemName, PatientEntity patientEntity) {
        this.context = context;
        this.categoryItemName = categoryItemName;
        this.patientEntity = patientEntity;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentCalendar=Calendar.getInstance();
        dobDate=new ArrayList<>();
        dobMonth=new ArrayList<>();
        dobYear=new ArrayList<>();
        durationMode=new ArrayList<>();

        // Both lists are built once here and reused by every later month or year sheet, so
        // selection flags set on their entries persist between openings.
        setDobMonth();
        setDobYear();

    }
    /**
     * initViewForCard must run before setValueOnView, which writes into the views it finds, and
     * addDurationMode fills the unit list before any unit sheet can open.
     */
    public View createDateCards() {
        View view = layoutInflater.inflate(R.layout.date_card, null);
        initViewForCard(view);
        addDurationMode();
        setValueOnView();
        return view;
    }
    private void initViewForCard(View view) {
        tv_title = view.findViewById(R.id.tv_title);
        tv_date = view.findViewById(R.id.tv_date);
        tv_month = view.findViewById(R.id.tv_month);
        tv_year = view.findViewById(R.id.tv_year);
        tv_duration = view.findViewById(R.id.tv_duration);
        et_duration = view.findViewById(R.id.et_duration);
        lv_duration_mode=view.findViewById(R.id.lv_duration_mode);

        // All four views route to the same onClick, which tells them apart by id.
        tv_date.setOnClickListener(this::onClick);
        tv_month.setOnClickListener(this::onClick);
        tv_year.setOnClickListener(this::onClick);
        lv_duration_mode.setOnClickListener(this::onClick);
    }

    private void setValueOnView() {
        tv_title.setText(categoryItemName.getItemName());

        // A non-empty value is read as a date only when duration mode is off; if it does not
        // parse, the error is printed and the fields stay as inflated.
        if (!TextUtils.isEmpty(categoryItemName.getValue())&&!categoryItemName.isDurationSelected()) {
            try {
                Date date = simpleDateFormat.parse(categoryItemName.getValue());
                String day = dayFormat.format(date);
                String month = monthFormat.format(date);
                String year = yearFormat.format(date);
                tv_date.setText(day);
                tv_month.setText(month);
                tv_year.setText(year);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else if (!TextUtils.isEmpty(categoryItemName.getValue())&&categoryItemName.isDurationSelected()){
            // Expects the form the unit sheet writes, a number, a space and a unit, so "3 Weeks"
            // gives "3" in the text field and "Weeks" in the unit label.
            String[] durationValues=categoryItemName.getValue().split(" ");
            String durationTime=durationValues[0];
            String durationMode=durationValues[1];
            et_duration.setText(durationTime);
            tv_duration.setText(durationMode);
        }

    }
    private void addDurationMode(){
        // The list is replaced on each call, so earlier selection flags are dropped; these labels
        // are the units the unit sheet writes into the value.
        durationMode=new ArrayList<>();
        durationMode.add(new DOBSelectionEntity(false,null,"Years"));
        durationMode.add(new DOBSelectionEntity(false,null,"Months"));
        durationMode.add(new DOBSelectionEntity(false,null,"Weeks"));
        durationMode.add(new DOBSelectionEntity(false,null,"Days"));
        durationMode.add(new DOBSelectionEntity(false,null,"Hours"));

    }
    @Override
    public void onClick(View view) {
        // The three flags pick day, month or year; all false opens the unit list. A day tap
        // rebuilds the grid first so it reflects the current month and year.
        switch (view.getId()){
            case R.id.lv_duration_mode:
                bottomActionScheet(false,false,false);
                break;
            case R.id.tv_date:
                updateCalendar();
                bottomActionScheet(true,false,false);
                break;
            case R.id.tv_month:
                bottomActionScheet(false,true,false);
                break;
            case R.id.tv_year:
                bottomActionScheet(false,false,true);
                break;
        }
    }

    private void setDurationData(String durationLabelSelected){
        if (durationLabelSelected.contains("Years")) {

        }else if (durationLabelSelected.contains("Months")) {

        }
        else if (durationLabelSelected.contains("Weeks")) {

        }
        else if (durationLabelSelected.contains("Days")) {

        }
        else if (durationLabelSelected.contains("Hours")) {

        }
    }

    /**
     * These must equal SimpleDateFormat("EEE") output in English. If not, indexOf in
     * updateCalendar returns -1.
     */
    public void addDays(){
        // Rebuilt on every updateCalendar call; the index of each entry is the number of padding
        // cells before a month that starts on that weekday.
        days=new ArrayList<>();
        days.add("Sun");
        days.add("Mon");
        days.add("Tue");
        days.add("Wed");
        days.add("Thu");
        days.add("Fri");
        days.add("Sat");
    }
    /**
     * Rebuilds dobDate as whole weeks, Sunday to Saturday, covering the month in currentCalendar,
     * padded with days of the months before and after. For a 31-day month starting on a Wednesday,
     * numShift is 3, the walk starts 3 days earlier on Sunday, 31 + 3 = 34 cells round up to 35,
     * and the grid has five rows.
     */
    public void updateCalendar() {
        addDays();
        dobDate=new ArrayList<>();
        Calendar calendar = (Calendar) currentCalendar.clone();

        // Starting from the first of the month makes the backward shift below land on the Sunday
        // of the first week.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // get first day of month
        Calendar firstDateOfMonthCal = (Calendar) calendar.clone();
        firstDateOfMonthCal.set(Calendar.DAY_OF_MONTH,
                firstDateOfMonthCal.getActualMinimum(Calendar.DAY_OF_MONTH));

        // position of the first day of the month in the week, 0 = Sun, 1 = Mon, ...
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE", Locale.ENGLISH);
        String firstDay = simpleDateFormat.format(firstDateOfMonthCal.getTime());
        int numShift = days.indexOf(firstDay);


        // Moves the walking calendar back to the Sunday that opens the first grid row; for a month
        // starting on Sunday the shift is 0.
        calendar.add(Calendar.DATE, -numShift);

        Calendar lastDateOfMonthCal = (Calendar) firstDateOfMonthCal.clone();
        lastDateOfMonthCal.set(Calendar.DAY_OF_MONTH,
                lastDateOfMonthCal.getActualMaximum(Calendar.DAY_OF_MONTH));


        SimpleDateFormat getDateOfMonth = new SimpleDateFormat("dd");
        String lastMonthDOnlyMonth = getDateOfMonth.format(lastDateOfMonthCal.getTime());
        // Gets the month's length, 28 to 31, by formatting the last day as "dd" and parsing it
        // back.
        int lastDateOfMonthInt = Integer.parseInt(lastMonthDOnlyMonth);
        int numCellToAdd = lastDateOfMonthInt + numShift;


        // Rounds the cell count up to a multiple of 7 so the 7-column grid ends on a full row.
        int numCellToAddMod = numCellToAdd % 7;
        if (numCellToAddMod != 0) {
            int spare = 7 - numCellToAddMod;
            numCellToAdd += spare;
        }
        // Each cell stores the date it stands for, and the calendar moves one day per cell,
        // crossing into the next month for the trailing padding.
        while (dobDate.size() < numCellToAdd) {
            DOBSelectionEntity  dobSelectionEntity= new DOBSelectionEntity();
            dobSelectionEntity.setDate(calendar.getTime());
            // The day-of-month number is compared only within the shown month. Padding cells from
            // neighbouring months are never marked.
            if (!TextUtils.isEmpty(categoryItemName.getDay())) {
                int date = calendar.getTime().getDate();
                // The stored day must be numeric text, as written by the day sheet.
                int day = Integer.parseInt(categoryItemName.getDay());
                if (day == date && calendar.get(Calendar.MONTH) == firstDateOfMonthCal.get(Calendar.MONTH)) {
                    dobSelectionEntity.setSelected(true);
                } else {
                    dobSelectionEntity.setSelected(false);
                }

            } else {
                dobSelectionEntity.setSelected(false);
            }
            dobDate.add(dobSelectionEntity);
            calendar.add(Calendar.DATE, 1);
        }
    }


    /**
     * Creates a new dialog and adapter on every call; dobAdapter is reassigned so each selection
     * callback notifies the adapter currently shown.
     */
    private void bottomActionScheet(boolean isDate, boolean isMonth, boolean isYear) {

        BottomSheetDialog  mBottomSheetDialog = new BottomSheetDialog(context);
        View sheetView = layoutInflater.inflate(R.layout.dob_data,null);
        mBottomSheetDialog.setContentView(sheetView);
        // Looks up the dialog's own sheet container by the material library's id and clears its
        // background so only the inflated layout's background shows.
        FrameLayout bottomSheet = mBottomSheetDialog.findViewById(com.torvovel.esharapp.R.id.design_bottom_sheet);
        bottomSheet.setBackground(null);

        LinearLayout lv_week_days = sheetView.findViewById(R.id.lv_week_days);
        TextView tv_label = sheetView.findViewById(R.id.tv_label);
        RecyclerView rv_dob = sheetView.findViewById(R.id.rv_dob);
        if (isDate) {
            tv_label.setVisibility(View.GONE);
            lv_week_days.setVisibility(View.VISIBLE);
            // Seven columns line up with the week-day header row and with the whole weeks built by
            // updateCalendar.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
            dobAdapter = new DOBAdapter(context, dobDate, isDate, isMonth, isYear) {
                @Override
                public void selection(int oldPosition, int appliedPosition, boolean isDate, boolean isMonth, boolean isYear) {

                    // Compares the cell's full timestamp, including the time of day carried over
                    // from currentCalendar, with now; a later one shows a message and leaves the
                    // sheet open.
                    Date date = dobDate.get(appliedPosition).getDate();
                    long currentTime = System.currentTimeMillis();
                    long selectedMilliSecondsTime = date.getTime();

                    if (selectedMilliSecondsTime > currentTime) {
                        Toast.makeText(context, "Please select correct date", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Tapping the already selected cell, as reported by the adapter, closes the
                    // sheet without changes; -1 means nothing was selected before.
                    if (oldPosition == appliedPosition) {
                        mBottomSheetDialog.dismiss();
                        return;
                    }

                    if (oldPosition != -1) {
                        dobDate.get(oldPosition).setSelected(false);
                        dobAdapter.notifyItemChanged(oldPosition);
                    }
                    dobDate.get(appliedPosition).setSelected(true);
                    dobAdapter.notifyItemChanged(appliedPosition);

                    // The label is zero-padded, so day 5 shows "05", while the stored day below
                    // stays "5".
                    DecimalFormat decimalFormat = new DecimalFormat("00");

                    tv_date.setText(decimalFormat.format(dobDate.get(appliedPosition).getDate().getDate()));
                    categoryItemName.setDay(String.valueOf(dobDate.get(appliedPosition).getDate().getDate()));
                    mBottomSheetDialog.dismiss();

                }

            };


            rv_dob.setAdapter(dobAdapter);
            rv_dob.setLayoutManager(gridLayoutManager);

        } else if (isMonth) {
            tv_label.setVisibility(View.VISIBLE);
            lv_week_days.setVisibility(View.GONE);
            tv_label.setText("Months");
            // Four columns lay the twelve months out in three rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
            dobAdapter = new DOBAdapter(context, dobMonth, isDate, isMonth, isYear) {
                @Override
                public void selection(int oldPosition, int appliedPosition, boolean isDate, boolean isMonth, boolean isYear) {

                    DOBSelectionEntity dobSelectionEntity = dobMonth.get(appliedPosition);
                    Date today = new Date();
                    // Date months are 0-based and years are offset by 1900
                    int currentMonth = today.getMonth() + 1;
                    int currentYear = today.getYear() + 1900;

                    // The label is the two-digit month number built in setDobMonth, so "03" gives
                    // 3.
                    int selectedMonth = Integer.parseInt(dobSelectionEntity.getLabel());

                    // Future months are blocked only when the stored year is the current year. With
                    // no year stored yet, no month is blocked.
                    if (currentMonth < selectedMonth && !TextUtils.isEmpty(categoryItemName.getYear()) && Integer.parseInt(categoryItemName.getYear()) == currentYear) {
                        Toast.makeText(context, "Please select correct month", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (oldPosition == appliedPosition) {
                        mBottomSheetDialog.dismiss();
                        return;
                    }

                    if (oldPosition != -1) {
                        dobMonth.get(oldPosition).setSelected(false);
                        dobAdapter.notifyItemChanged(oldPosition);
                    }
                    dobMonth.get(appliedPosition).setSelected(true);
                    dobAdapter.notifyItemChanged(appliedPosition);
                    // Shows the short name, such as "Mar", but stores the number label, such as
                    // "03".
                    tv_month.setText(dobMonth.get(appliedPosition).getLabelToShow());
                    categoryItemName.setMonth(dobMonth.get(appliedPosition).getLabel());

                    // Setting the day to 1 before the month stops a late day such as 31 from
                    // rolling the lenient calendar into the following month.
                    currentCalendar.set(Calendar.DAY_OF_MONTH,1);
                    // Calendar months start at 0, so month 3 is stored as 2.
                    currentCalendar.set(Calendar.MONTH,selectedMonth-1);
                    mBottomSheetDialog.dismiss();

                }

            };


            rv_dob.setAdapter(dobAdapter);
            rv_dob.setLayoutManager(gridLayoutManager);

        } else if (isYear) {
            tv_label.setVisibility(View.VISIBLE);
            lv_week_days.setVisibility(View.GONE);
            tv_label.setText("Years");
            // Five columns match the multiple of five that setDobYear pads the year count to.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
            dobAdapter = new DOBAdapter(context, dobYear, isDate, isMonth, isYear) {
                @Override
                public void selection(int oldPosition, int appliedPosition, boolean isDate, boolean isMonth, boolean isYear) {

                    if (oldPosition == appliedPosition) {
                        mBottomSheetDialog.dismiss();
                        return;
                    }

                    if (oldPosition != -1) {
                        dobYear.get(oldPosition).setSelected(false);
                        dobAdapter.notifyItemChanged(oldPosition);
                    }
                    dobYear.get(appliedPosition).setSelected(true);
                    dobAdapter.notifyItemChanged(appliedPosition);
                    tv_year.setText(dobYear.get(appliedPosition).getLabel());
                    categoryItemName.setYear(dobYear.get(appliedPosition).getLabel());
                    // Moves the grid calendar to the chosen year, so the next day grid and
                    // future-date check use it.
                    currentCalendar.set(Calendar.YEAR,Integer.parseInt(dobYear.get(appliedPosition).getLabel()));
                    mBottomSheetDialog.dismiss();

                }

            };


            rv_dob.setAdapter(dobAdapter);
            rv_dob.setLayoutManager(gridLayoutManager);

        }else {
            lv_week_days.setVisibility(View.GONE);
            // Units are shown as a single vertical list rather than a grid.
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            dobAdapter = new DOBAdapter(context, durationMode, isDate, isMonth, isYear) {
                @Override
                public void selection(int oldPosition, int appliedPosition, boolean isDate, boolean isMonth, boolean isYear) {

                    if (oldPosition == appliedPosition) {
                        mBottomSheetDialog.dismiss();
                        return;
                    }

                    if (oldPosition != -1) {
                        durationMode.get(oldPosition).setSelected(false);
                        dobAdapter.notifyItemChanged(oldPosition);
                    }
                    durationMode.get(appliedPosition).setSelected(true);
                    dobAdapter.notifyItemChanged(appliedPosition);
                    tv_duration.setText(durationMode.get(appliedPosition).getLabel());
                    // Joins the duration text present when the unit is picked with the unit, so
                    // "3" and "Weeks" store "3 Weeks", the form setValueOnView splits.
                    categoryItemName.setValue(et_duration.getText().toString() + " " + durationMode.get(appliedPosition).getLabel());
                    mBottomSheetDialog.dismiss();

                }

            };


            rv_dob.setAdapter(dobAdapter);
            rv_dob.setLayoutManager(linearLayoutManager);
        }

        // Shown only after the adapter and layout manager for the chosen mode are attached.
        mBottomSheetDialog.show();
    }

    /**
     * Builds one entry per month name from DateFormatSymbols in the default locale, parsing each
     * name back with "MMMM" to get its two-digit number. A name that fails to parse is printed and
     * skipped, so only names that parse are added.
     */
    private void setDobMonth() {
        dobMonth.clear();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMMM");
        SimpleDateFormat monthNumberFormat = new SimpleDateFormat("MM");
        String[] monthsArray = new DateFormatSymbols().getMonths();
        for (String MonthName : monthsArray) {

            DOBSelectionEntity dobSelectionEntity = new DOBSelectionEntity();
            try {
                calendar.setTime(Objects.requireNonNull(simpleDateFormat.parse(MonthName)));
                String month = monthNumberFormat.format(calendar.getTime());
                dobSelectionEntity.setLabel(month);
                // Display text is the first three characters of the month name.
                dobSelectionEntity.setLabelToShow(MonthName.substring(0,3));
                dobMonth.add(dobSelectionEntity);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers one year per year of the patient's age, counting down from the current year, rounded
     * up to a multiple of five to fill the five-column grid. A difference of 22 years gives 23
     * entries, padded to 25, so the last two lie before the birth year.
     */
    private void setDobYear() {
        dobYear.clear();
        int size = 0;

        String date = patientEntity.getDateofBirth();
        try {
            // Date.getYear counts from 1900 for both dates, so their difference is the plain year
            // difference.
            int year = dobFormat.parse(date).getYear();
            int currentYear = new Date().getYear();


            size = currentYear - year;
            size += 1;
            int mod = size % 5;
            if (mod != 0) {
                int diff = 5 - mod;
                size = size + diff;
            }

        } catch (ParseException e) {
            // If the birth date does not parse, size stays 0 and no years are offered.
            e.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        for (int i = 0; i < size; i++) {
            DOBSelectionEntity dobSelectionEntity = new DOBSelectionEntity();
            dobSelectionEntity.setLabel(String.valueOf(year));
            dobSelectionEntity.setSelected(false);
            dobYear.add(dobSelectionEntity);
            year--;
        }

    }

    /**
     * Joins the stored parts with "-" in day, month, year order, skipping empty ones; with only
     * month "03" the result is "-03", and with none it is empty.
     */
    private void setValue() {
        String value = "";
        if (!TextUtils.isEmpty(categoryItemName.getDay())) {
            value = "" + categoryItemName.getDay();
        }
        if (!TextUtils.isEmpty(categoryItemName.getMonth())) {
            value = value + "-" + categoryItemName.getMonth();
        }
        if (!TextUtils.isEmpty(categoryItemName.getYear())) {
            value = value + "-" + categoryItemName.getYear();
        }
        categoryItemName.setValue(value);
    }

}
