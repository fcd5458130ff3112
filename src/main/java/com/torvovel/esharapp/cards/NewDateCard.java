/*
 * Builds a card view that records one value for a CategoryItemName, either as a count of a time
 * unit such as "3 Days" or as a dd/MM/yyyy date. The constructor prepares six selectable modes and
 * reads the monitoring language. createDurationCards inflates the layout, restores the saved value
 * into the duration or date section, then wires the click listeners and the three-column mode
 * grid. Each edit writes the value and the selected and duration flags into the shared
 * CategoryItemName. Most edits then pass that item to the subclass through setCategoryItemValue.
 * createDurationCards must run before any click or grid callback, because those use the views it
 * looks up.
 */
package com.torvovel.esharapp.cards;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.family.DOBSelectionEntity;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Subclasses receive the updated item through setCategoryItemValue. The card is itself the click
 * listener for the minus and plus buttons, the date field and the calendar icon.
 */
public abstract class NewDateCard implements View.OnClickListener {
    private Context context;
    private CategoryItemName categoryItemName;
    TextView tv_title;
    RelativeLayout duration_view, date_view;
    private LayoutInflater layoutInflater;
    RelativeLayout rv_minus, rv_plus;
    private TextView tv_value, tv_value_unit;
    private EditText edt_date;
    private RecyclerView rv_grid_data;
    /**
     * The mode chosen now; its English label is appended to the count to form the stored duration
     * text.
     */
    DOBSelectionEntity selectionEntity;
    /**
     * Holds six entries in the same order as durationArr, so an index in one matches the other;
     * the last entry is Date, which setDateView reaches through size()-1.
     */
    List<DOBSelectionEntity> durationMode;
    DateGridLayoutAdapter dateGridLayoutAdapter;
    ArrayList<String> durationList;

    /**
     * A saved unit is found here with a case-sensitive indexOf, so stored values must use these
     * exact spellings.
     */
    final String[] durationArr = new String[]{"Hours",
            "Days", "Weeks", "Months","Years", "Date"};
    /**
     * Current count, kept between 0 and 99 by onClick; 0 means no duration has been entered.
     */
    private int val = 0;
    /**
     * Stays -1 when the saved value fails to parse, so the adapter starts with no
     * prior selection.
     */
    private int selectedPosition = -1;
    /**
     * Stored dates are both parsed and written with this pattern, so a saved date and a picked
     * date share one text form.
     */
    private SimpleDateFormat dobFormat = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMMM-yyyy");
    /**
     * Seeds the date picker: today by default, then the restored or last accepted date.
     */
    private Calendar myCalendar;
    ImageView iv_calendar;
    /**
     * Stays null when the preference key is absent; it is passed on to Helper and to the grid
     * adapter as is.
     */
    String monitoring_language;

    public NewDateCard(Context context, CategoryItemName categoryItemName) {
        this.context = context;
        this.categoryItemName = categoryItemName;
        layoutInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        durationList = new ArrayList<>();
        // Copied into an ArrayList so indexOf can look up a saved unit's position.
        durationList.addAll(Arrays.asList(durationArr));
        addDurationMode();
        myCalendar =  Calendar.getInstance();
        if (CommanStoredPreferences.checkForPreferences(context, context.getResources().getString(R.string.monitoring_language_key))) {
            monitoring_language = CommanStoredPreferences.getSentenceStringPref(context, context.getResources().getString(R.string.monitoring_language_key));
        }
    }

    /**
     * Each entity starts unselected, carries its English label and a JSON object keyed by language
     * name with the translated label; the order must match durationArr.
     */
    private void addDurationMode() {
        durationMode = new ArrayList<>();
        JsonElement jsonElementHours = new JsonParser().parse("{\"telugu\": \"గంటలు\", \"malayalam\": \"മണിക്കൂറുകൾ\", \"tamil\": \"மணி\", \"hindi\": \"घंटे\", \"english\": \"Hours\", \"kannada\": \"ಗಂಟೆಗಳು\", \"marathi\": \"तास\", \"bangla\": \"ঘন্টার\", \"gujarati\": \"કલાક\",\"punjabi\": \"ਘੰਟੇ\"}");
        durationMode.add(new DOBSelectionEntity(false, null, "Hours","",jsonElementHours.getAsJsonObject()));

        JsonElement jsonElementDays = new JsonParser().parse("{\"telugu\": \"రోజులు\",\"malayalam\": \"ദിവസങ്ങളിൽ\", \"tamil\": \"நாட்கள்\", \"hindi\": \"दिन\", \"english\": \"Days\", \"kannada\": \"ದಿನಗಳು\", \"marathi\": \"दिवस\", \"bangla\": \"দিনগুলি\", \"gujarati\": \"દિવસ\", \"punjabi\": \"ਦਿਨ\"}");
        durationMode.add(new DOBSelectionEntity(false, null, "Days","",jsonElementDays.getAsJsonObject()));

        JsonElement jsonElementWeeks = new JsonParser().parse("{\"telugu\": \"వారాలు\", \"malayalam\": \"ആഴ്ചകൾ\",\"tamil\": \"வாரங்கள்\",\"hindi\": \"हफ्तों\",\"english\": \"Weeks\",\"kannada\": \"ವಾರಗಳು\",\"marathi\": \"आठवडे\", \"bangla\": \"সপ্তাহ\",\"gujarati\": \"અઠવાડિયા\",\"punjabi\": \"ਹਫ਼ਤੇ\"}");
        durationMode.add(new DOBSelectionEntity(false, null, "Weeks","",jsonElementWeeks.getAsJsonObject()));

        JsonElement jsonElementMonths = new JsonParser().parse("{\"telugu\": \"నెలల\", \"malayalam\": \"മാസങ്ങൾ\", \"tamil\": \"மாதங்கள்\", \"hindi\": \"महीने\",\"english\": \"Months\",\"kannada\": \"ತಿಂಗಳುಗಳು\",\"marathi\": \"महिने\",\"bangla\": \"মাস\", \"gujarati\": \"મહિનાઓ\", \"punjabi\": \"ਮਹੀਨੇ\" }");
        durationMode.add(new DOBSelectionEntity(false, null, "Months","",jsonElementMonths.getAsJsonObject()));

        JsonElement jsonElementYears = new JsonParser().parse("{\"telugu\": \"సంవత్సరాలు\",\"malayalam\": \"വർഷങ്ങൾ\",\"tamil\": \"ஆண்டுகள்\",\"hindi\": \"वर्षों\",\"english\": \"Years\",\"kannada\": \"ವರ್ಷಗಳು\",\"marathi\": \"वर्षे\",\"bangla\": \"বছর\",\"gujarati\": \"વર્ષો\",\"punjabi\": \"ਸਾਲ\"}");
        durationMode.add(new DOBSelectionEntity(false, null, "Years","",jsonElementYears.getAsJsonObject()));

        JsonElement jsonElementDate = new JsonParser().parse("{\"telugu\": \"తేదీ\",\"malayalam\": \"തീയതി\",\"tamil\": \"தேதி\",\"hindi\": \"दिनांक\",\"english\": \"Date\", \"kannada\": \"ದಿನಾಂಕ\", \"marathi\": \"तारीख\", \"bangla\": \"তারিখ\",\"gujarati\": \"તારીખ\", \"punjabi\": \"ਤਾਰੀਖ਼\" }");
        durationMode.add(new DOBSelectionEntity(false, null,"Date", "",jsonElementDate.getAsJsonObject()));

    }

    public View createDurationCards() {
        View view = layoutInflater.inflate(R.layout.new_duration_card, null);
        tv_title = view.findViewById(R.id.tv_item_name);
         duration_view = view.findViewById(R.id.rv_duration);
         date_view = view.findViewById(R.id.rv_date);
         rv_minus = view.findViewById(R.id.rv_minus);
         tv_value = view.findViewById(R.id.et_value);
         tv_value_unit = view.findViewById(R.id.tv_value_unit);
         rv_plus = view.findViewById(R.id.rv_plus);
         edt_date = view.findViewById(R.id.edt_date);
        rv_grid_data = view.findViewById(R.id.rv_grid_data);
        iv_calendar = view.findViewById(R.id.iv_calendar);

        // The date section is chosen only when the item is not flagged as a duration and holds a
        // value; an empty value or a duration flag leads to the duration section.
        if (!categoryItemName.isDurationSelected() && !TextUtils.isEmpty(categoryItemName.getValue())) {
            setDateView();
        } else {
            setDurationView();
        }
        rv_minus.setOnClickListener(this);
        rv_plus.setOnClickListener(this);
        edt_date.setOnClickListener(this);
        iv_calendar.setOnClickListener(this);
        // Runs after the restore step so setOldPosition receives the selectedPosition that restore
        // chose.
        createView();

        return view;
    }

    /**
     * Expects a saved value of the form "<count> <unit>". For "3 Weeks", val becomes 3 and
     * selectedPosition becomes 2, the index of "Weeks"; setDurationValue then writes "3 Weeks"
     * back and marks the item selected.
     */
    private void setDurationView() {
        if (!TextUtils.isEmpty(categoryItemName.getValue())) {
            String value = categoryItemName.getValue().split(" ")[0];
            String unit = categoryItemName.getValue().split(" ")[1];
            this.val = Integer.parseInt(value);
            this.selectedPosition = durationList.indexOf(unit.trim());
            durationMode.get(selectedPosition).setSelected(true);
            this.selectionEntity = durationMode.get(selectedPosition);
            // Shows the saved English unit as is, while the empty branch below shows the localized
            // label.
            tv_value_unit.setText(unit);
            setDurationValue();
        } else {
            // Index 1 is "Days", the default unit when nothing was saved; val stays 0, so no value
            // is stored.
            durationMode.get(1).setSelected(true);
            this.selectionEntity = durationMode.get(1);
            this.selectedPosition = 1;
            tv_value_unit.setText(Helper.getItemOfLanguage(selectionEntity.getItemRegionalName(),monitoring_language,selectionEntity.getLabel()));
        }
    }

    /**
     * Acts only on a value containing "/". The text is shown before parsing, so it stays visible
     * even if parsing throws; selectedPosition then stays -1 and the grid starts with no
     * selection.
     */
    private void setDateView() {
        if (!TextUtils.isEmpty(categoryItemName.getValue()) && categoryItemName.getValue().contains("/")) {
            edt_date.setText(categoryItemName.getValue());
            Date date = null;
            try {
                date = dobFormat.parse(categoryItemName.getValue());
                myCalendar.setTime(date);
                durationMode.get(durationMode.size()-1).setSelected(true);
                selectedPosition = durationMode.size()-1;
                selectionEntity = durationMode.get(durationMode.size()-1);
                // Unlike setVisibility, this keeps the restored date and marks the item selected
                // instead of clearing it.
                setVisibilityWithData(selectionEntity.getLabel(), selectionEntity);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    private void createView() {
        tv_title.setText(categoryItemName.getItemName());
        // Three columns lay the six modes out in two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        dateGridLayoutAdapter = new DateGridLayoutAdapter(context, durationMode, monitoring_language) {
            @Override
            public void onItemClick(DOBSelectionEntity selectionEntity, int oldPosition, int newPosition) {
                // A second click on the same cell returns early, so clicking Date again does not
                // wipe an entered date.
                if (oldPosition == newPosition) return;
                // An oldPosition of -1 means no cell was selected, so there is nothing to
                // deselect.
                if (oldPosition != newPosition && oldPosition != -1) {
                    durationMode.get(oldPosition).setSelected(false);
                    NewDateCard.this.dateGridLayoutAdapter.notifyItemChanged(oldPosition);
                }
                durationMode.get(newPosition).setSelected(true);
                NewDateCard.this.dateGridLayoutAdapter.setOldPosition(newPosition);
                NewDateCard.this.dateGridLayoutAdapter.notifyItemChanged(newPosition);
                // The card's selection is updated before setVisibility so later count changes use
                // the new unit's label.
                NewDateCard.this.selectionEntity = selectionEntity;
                NewDateCard.this.setVisibility(selectionEntity.getLabel(), selectionEntity);
            }

        };
        dateGridLayoutAdapter.setOldPosition(selectedPosition);
        rv_grid_data.setAdapter(dateGridLayoutAdapter);
        rv_grid_data.setLayoutManager(gridLayoutManager);
    }

    /**
     * Switching to "Date" discards any duration. Switching from the date view back to a unit
     * discards the date. Moving between two units keeps val and stores it with the new unit.
     */
    private void setVisibility(String value, DOBSelectionEntity updateDOB) {
        // The label is compared case-insensitively with "Date"; this branch also empties the count
        // field and clears the selected flag.
        if (value.equalsIgnoreCase("Date")) {
            duration_view.setVisibility(View.GONE);
            date_view.setVisibility(View.VISIBLE);
            val = 0;
            categoryItemName.setDurationSelected(false);
            categoryItemName.setValue("");
            tv_value.setText("");
            categoryItemName.setSelected(false);

        } else {
            // A visible date section means the user is leaving date mode, so the date is cleared
            // only in that case.
            if (date_view.getVisibility() == View.VISIBLE) {
                duration_view.setVisibility(View.VISIBLE);
                date_view.setVisibility(View.GONE);
                categoryItemName.setValue("");
                edt_date.setText("");
                categoryItemName.setSelected(false);
            }
            categoryItemName.setDurationSelected(true);

            tv_value_unit.setText(Helper.getItemOfLanguage(updateDOB.getItemRegionalName(),monitoring_language,updateDOB.getLabel()));
            // With val 3, moving from Days to Weeks stores "3 Weeks"; with val 0 the stored value
            // is not rewritten.
            if (val > 0) categoryItemName.setValue(this.val + " " + updateDOB.getLabel());
        }
        // Both branches end here, so the subclass hears of every mode change.
        setCategoryItemValue(categoryItemName);
    }

    /**
     * Used only while restoring; it does nothing for any label other than "Date".
     */
    private void setVisibilityWithData(String value, DOBSelectionEntity updateDOB) {
        if (value.equalsIgnoreCase("Date")) {
            duration_view.setVisibility(View.GONE);
            date_view.setVisibility(View.VISIBLE);
            val = 0;
            categoryItemName.setDurationSelected(false);
            categoryItemName.setSelected(true);
        }
    }

    /**
     * With val 4 and Months selected, the item stores "4 Months" and is marked selected; at 0 the
     * value becomes empty and unselected. The duration flag is set in both cases.
     */
    private void setDurationValue() {
        if (this.val > 0) {
            tv_value.setText(String.valueOf(this.val));
            categoryItemName.setValue(this.val + " " + selectionEntity.getLabel());
            categoryItemName.setSelected(true);
            categoryItemName.setDurationSelected(true);
        } else {
            tv_value.setText("");
            categoryItemName.setValue("");
            categoryItemName.setSelected(false);
            categoryItemName.setDurationSelected(true);
        }
        setCategoryItemValue(categoryItemName);
    }

    public abstract void setCategoryItemValue(CategoryItemName categoryItemName);

    /**
     * Formats myCalendar with dobFormat, shows and stores the text, marks the item selected and
     * notifies the subclass; the duration flag is left untouched.
     */
    private void updateLabel() {
        Date date = myCalendar.getTime();
        String format = dobFormat.format(date);
        edt_date.setText(format);
        categoryItemName.setValue(format);
        categoryItemName.setSelected(true);
        setCategoryItemValue(categoryItemName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_minus:
                // The count never drops below 0, yet setDurationValue still runs, so pressing
                // minus at 1 empties the value and notifies the subclass.
                if (val != 0) {
                    val = val - 1;
                }
                setDurationValue();

                break;
            case R.id.rv_plus:
                // 98 may rise to 99, but a press at 99 only shows the toast and returns without
                // notifying the subclass.
                if (val == 99) {
                    Toast.makeText(context, "You can not enter above 99.", Toast.LENGTH_SHORT).show();
                    return;
                }
                val = val + 1;
                setDurationValue();
                break;
            case R.id.edt_date:
            case R.id.iv_calendar:
                // The picker opens on myCalendar's date, using Calendar's zero-based month.
                new DatePickerDialog(context, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }

    }

    /**
     * Rejects dates after now. calendar is created before tcalendar and keeps the current time of
     * day, so today's date never compares as later and is accepted.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            Calendar tcalendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            if (tcalendar.getTimeInMillis() < calendar.getTimeInMillis()) {
                Toast.makeText(context, "You cannot select future date.", Toast.LENGTH_SHORT).show();
                return;
            }
            // myCalendar changes only after the check passes, so a rejected pick leaves the
            // earlier date in place.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };
}
