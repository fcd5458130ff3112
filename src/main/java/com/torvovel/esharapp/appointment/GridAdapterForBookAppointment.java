/*
 * Fills a month calendar grid with one cell per Date in monthlyDates, showing the day number and a
 * dot on bookable days. Each getView reuses or inflates a cell and greys days outside the month
 * held in currentDate. It adds a dot only when the date's weekday name is in availableWeekDays,
 * the date lies in that month, and the date is today or later. getCount, getItem and getPosition
 * all work on monthlyDates.
 */
package com.torvovel.esharapp.appointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.GridAdapter;
import com.torvovel.esharapp.data.provider.DbHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GridAdapterForBookAppointment extends ArrayAdapter {

    private static final String TAG = GridAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private List<Date> monthlyDates;
    private Calendar currentDate;
    SimpleDateFormat titleSdf = new SimpleDateFormat("dd-MMM-yyyy");
    /**
     * Holds full weekday names as produced by the "EEEE" pattern in the default locale; entries in
     * any other form never match.
     */
    private ArrayList<String> availableWeekDays = new ArrayList<String>();
    private Context context;

    DbHelper dbHelper;

    public GridAdapterForBookAppointment(Context context, List<Date> monthlyDates, Calendar currentDate, ArrayList<String> availableWeekDays) {
        super(context, R.layout.single_cell_layout_new);
        this.monthlyDates = monthlyDates;
        this.currentDate = currentDate;
        this.context = context;
        this.availableWeekDays = availableWeekDays;
        mInflater = LayoutInflater.from(context);
        dbHelper = DbHelper.getInstance(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Date mDate = monthlyDates.get(position);
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(mDate);
        int dayValue = dateCal.get(Calendar.DAY_OF_MONTH);
        int displayMonth = dateCal.get(Calendar.MONTH) + 1;
        int displayYear = dateCal.get(Calendar.YEAR);
        int currentMonth = currentDate.get(Calendar.MONTH) + 1;
        int currentYear = currentDate.get(Calendar.YEAR);
        // The weekday name follows the device's default locale, so availableWeekDays must use the
        // same language.
        String weekDay = new SimpleDateFormat("EEEE").format(dateCal.getTime());

        // A non-null convertView is a recycled cell that still carries the previous date's text
        // colour and dot, so both are set again below on every call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.single_cell_layout_new, parent, false);
        }

        TextView cellNumber = (TextView) convertView.findViewById(R.id.calendar_date_id);
        TextView eventIndicator = (TextView) convertView.findViewById(R.id.tvEventBg);

        cellNumber.setText(String.valueOf(dayValue));

        // If the day is in current month
        if ((displayMonth == currentDate.get(Calendar.MONTH) + 1)
                && (displayYear == currentDate.get(Calendar.YEAR))) {
            cellNumber.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            cellNumber.setTextColor(context.getResources().getColor(R.color.dashboard_grey));
        }

        // set event indicator
        eventIndicator.setBackground(null);
        // Month and year must match currentDate, so days from neighbouring months shown in the
        // grid never get a dot. The day test compares dd-MMM-yyyy strings: a cell Date earlier
        // than the current moment on the same day fails after() but still matches as a string, so
        // today keeps its dot.
        if (availableWeekDays.contains(weekDay) & displayMonth == currentMonth & displayYear == currentYear){
            // The dot appears only when the date is today or is after the
            // current moment.
            if (titleSdf.format(new Date()).equals(titleSdf.format(mDate)) || mDate.after(new Date())){
                eventIndicator.setBackground(context.getResources().getDrawable(R.drawable.dot));
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return monthlyDates.size();
    }

    @Override
    public Object getItem(int position) {
        return monthlyDates.get(position);
    }

    @Override
    public int getPosition(Object item) {
        // Uses Date equality, so an item matches only a Date for the same instant; anything else
        // gives -1.
        return monthlyDates.indexOf(item);
    }
}
