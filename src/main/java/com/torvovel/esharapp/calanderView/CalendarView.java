/*
 * Compound view that inflates a calendar layout and shows a month title in a header tinted by
 * season. It fills a seven-column RecyclerView grid with the dates of the displayed month, padded
 * out to whole Monday-first weeks. The shared currentDate is the only navigation state: the
 * previous and next buttons shift it by one month and rebuild the grid. Each rebuild creates a new
 * CalendarCellAdapter, so events passed to updateCalendar and decorations passed to
 * setCalendarDecorations apply only to the grid that is current at that time; call
 * setCalendarDecorations after updateCalendar.
 */
package com.torvovel.esharapp.calanderView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * View that loads a calendar component.
 * Include:
 *      Header (current month/year, navigator buttons)
 *      Content (7 columns, one per week day, one row per week of the month)
 */
public class CalendarView extends LinearLayout {

    private static final String LOGTAG = "Calendar View";

    // six weeks, 42 days
    private static final int DAYS_COUNT = 42;
    // default date format
    private static final String DATE_FORMAT = "MMM yyyy";
    // current displayed month
    private Calendar currentDate = Calendar.getInstance();
    // event handling
    private EventHandler eventHandler = null;
    private LinearLayout header;
    private ImageView btnPrev;
    private ImageView btnNext;
    private TextView txtDate;
    RecyclerView rv_calendar;
    private String dateFormat;
    private ArrayList<String> days;
    private Context context;
    CalendarCellAdapter calendarCellAdapter;
    /**
     * Header colours indexed by season number: 0 summer, 1 fall, 2 winter, 3 spring.
     */
    int[] rainbow = {
            R.color.summer, R.color.fall, R.color.winter, R.color.spring
    };
    /**
     * Season number for each Calendar.MONTH value from January on: December to February give 2,
     * March to May 3, June to August 0, September to November 1.
     */
    int[] monthSeason = new int[]{2, 2, 3, 3, 3, 0, 0, 0, 1, 1, 1, 2};
    /**
     * Weekday abbreviations in Monday-first order. updateCalendar looks up the English 'EEE' name
     * of the month's first day here, so these strings must match that format exactly.
     */
    public void addDays() {
        days = new ArrayList<>();
        days.add("Mon");
        days.add("Tue");
        days.add("Wed");
        days.add("Thu");
        days.add("Fri");
        days.add("Sat");
        days.add("Sun");
    }

    /**
     * Doesn't inflate the layout or call initControl, so the UI fields stay null with this
     * constructor.
     */
    public CalendarView(Context context) {
        super(context);
        this.context = context;
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initControl(context, attrs);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initControl(context, attrs);
    }

    /**
     * Load control xml layout
     */
    private void initControl(Context context, AttributeSet attrs) {
        // Order matters: the layout must be inflated before findViewById can find its children,
        // the date format must be loaded before updateCalendar formats the title, and the buttons
        // must be found before handlers are attached.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.control_calendar, this);
        loadDateFormat(attrs);
        assignUiElements();
        assignClickHandlers();
        updateCalendar();
    }

    private void loadDateFormat(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarView);
        try {
            // try to load provided date format, and fallback to default otherwise
            dateFormat = ta.getString(0);
            if (dateFormat == null)
                dateFormat = DATE_FORMAT;
        } finally {
            ta.recycle();
        }
    }

    private void assignUiElements() {
        // layout is inflated, assign local variables to components

        header = findViewById(R.id.calendar_header);
        btnPrev = findViewById(R.id.calendar_prev_button);
        btnNext = findViewById(R.id.calendar_next_button);
        txtDate = findViewById(R.id.calendar_date_display);
        rv_calendar = findViewById(R.id.rv_calendar);
        rv_calendar.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager
                = new GridLayoutManager(context, 7, GridLayoutManager.VERTICAL, false);
        rv_calendar.setLayoutManager(gridLayoutManager);


    }

    private void assignClickHandlers() {
        // add one month and refresh UI
        btnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDate.add(Calendar.MONTH, 1);
                // updateCalendar() passes no events, so after each month change the grid shows no
                // event markers, and decorations must be set again.
                updateCalendar();
            }
        });

        // subtract one month and refresh UI
        btnPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDate.add(Calendar.MONTH, -1);
                updateCalendar();
            }
        });
    }

    /**
     * Display dates correctly in grid
     */
    public void updateCalendar() {
        updateCalendar(null);
    }

    /**
     * Display dates correctly in grid
     */
    public void updateCalendar(HashSet<Date> events) {
        addDays();
        ArrayList<Date> cells = new ArrayList<>();
        Calendar calendar = (Calendar) currentDate.clone();

        // determine the cell for current month's beginning
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Calendar monthBeginningCell = (Calendar) calendar.clone();
        monthBeginningCell.set(Calendar.DAY_OF_MONTH,
                monthBeginningCell.getActualMinimum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat sdf = new SimpleDateFormat("EEE", Locale.ENGLISH);
        String strWeek = sdf.format(monthBeginningCell.getTime());
        // Position of the first day in the Monday-first week: a month starting on Wednesday gives
        // 2, so the grid opens with the last two days of the previous month.
        int before_days = days.indexOf(strWeek);
        // move calendar backwards to the beginning of the week
        calendar.add(Calendar.DAY_OF_MONTH, -before_days);

        // determine the cell for current month's last day
        Calendar monthLastCell = (Calendar) monthBeginningCell.clone();
        monthLastCell.set(Calendar.DAY_OF_MONTH,
                monthLastCell.getActualMaximum(Calendar.DAY_OF_MONTH));

        SimpleDateFormat sdf2 = new SimpleDateFormat("dd");

        // fill up to whole weeks
        int total_days = Integer.parseInt(sdf2.format(monthLastCell.getTime())) + (before_days);
        int rest_days = total_days % 7;
        if (rest_days != 0) {
            int after_days = 7 - rest_days;
            total_days += after_days;
        }


        while (cells.size() < total_days) {
            // Each cell takes the date before the calendar advances, so the cells are consecutive
            // days starting from the Monday found above.
            Date mCalendar = calendar.getTime();
            cells.add(mCalendar);
            calendar.add(Calendar.DAY_OF_MONTH, 1);


        }


        calendarCellAdapter = new CalendarCellAdapter(context, events, cells);
        if (cells.size() > 0) {
            rv_calendar.setAdapter(calendarCellAdapter);
        }

        // update title
        SimpleDateFormat sdf3 = new SimpleDateFormat(dateFormat);
        txtDate.setText(sdf3.format(currentDate.getTime()));

        int month = currentDate.get(Calendar.MONTH);
        // Example: June has MONTH 5, monthSeason[5] is 0, so the header gets R.color.summer.
        int season = monthSeason[month];
        int color = rainbow[season];

        header.setBackgroundColor(getResources().getColor(color));


    }

    /**
     * Assign event handler to be passed needed events
     */
    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    // decorate particular Dates
    public void setCalendarDecorations(ArrayList<CalendarDecoration> calendarDecorations) {
        // Does nothing until an adapter exists, which happens only with the one-argument
        // constructor, since the others build one during initControl.
        if (this.calendarCellAdapter != null) {
            this.calendarCellAdapter.addDecration(calendarDecorations);
        }
    }

    public interface EventHandler {

        void onDayLongPress(Date date);


    }

    /**
     * Implemented by CalendarCellAdapter to receive decoration lists.
     */
    public interface DecorationCallBackInterface {
        public void addDecration(ArrayList<CalendarDecoration> calendarDecorations);
    }
}
