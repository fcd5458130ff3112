/*
 * Renders a month calendar grid: each cell shows the day number of one date from monthlyDates,
 * styled against a reference date and marked when an event date falls on the same day. The
 * ArrayAdapter base is built without a backing list, so getCount, getItem and getPosition are
 * overridden to read monthlyDates directly. Cells are recycled, so every call resets the day
 * background and the dot before deciding them again.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.data.provider.DbHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GridAdapter extends ArrayAdapter {
    private static final String TAG = GridAdapter.class.getSimpleName();
    SimpleDateFormat titleSdf = new SimpleDateFormat("dd-MMM-yyyy");
    DbHelper dbHelper;
    private Context context;
    private LayoutInflater mInflater;
    private List<Date> monthlyDates;
    private Calendar currentDate;
    private List<Date> allEvents;

    public GridAdapter(Context context, List<Date> monthlyDates, Calendar currentDate,
                       List<Date> allEvents) {
        super(context, R.layout.single_cell_layout);
        this.monthlyDates = monthlyDates;
        this.currentDate = currentDate;
        this.allEvents = allEvents;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        dbHelper = DbHelper.getInstance(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Date mDate = monthlyDates.get(position);
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(mDate);
        int dayValue = dateCal.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from 0; both the cell and the reference date are made 1-based so
        // they compare equally.
        int displayMonth = dateCal.get(Calendar.MONTH) + 1;
        int displayYear = dateCal.get(Calendar.YEAR);
        int currentMonth = currentDate.get(Calendar.MONTH) + 1;
        int currentYear = currentDate.get(Calendar.YEAR);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.single_cell_layout, parent, false);
        }
        TextView Day_Number = (TextView) convertView.findViewById(R.id.calendar_date_id);
        Day_Number.setText(String.valueOf(dayValue));
        // Clearing the background first stops a recycled cell from keeping the circle of an
        // earlier position.
        Day_Number.setBackground(null);

        // Cells in the reference date's month and year are black, and the one whose day matches
        // the reference day gets a filled circle with white text; with a reference on the 15th,
        // that month's 15th is circled while a leading day from the previous month turns grey.
        if (displayMonth == currentMonth && displayYear == currentYear) {
            Day_Number.setTextColor(context.getResources().getColor(R.color.black));
            if (dayValue == currentDate.get(Calendar.DAY_OF_MONTH)) {
                Day_Number.setBackground(context.getResources().getDrawable(R.drawable.filled_circle));
                Day_Number.setTextColor(context.getResources().getColor(R.color.white));
            }
        } else {
            Day_Number.setTextColor(context.getResources().getColor(R.color.new_light_grey_color));
        }

        // Mark days that have at least one event with a dot
        TextView dot_view = (TextView) convertView.findViewById(R.id.event_id);
        dot_view.setBackground(null);
        Calendar eventCal = Calendar.getInstance();
        // Each cell checks every event by day, month and year, so work grows with cells times
        // events; the loop continues after a match, which only sets the same dot again.
        for (int i = 0; i < allEvents.size(); i++) {
            eventCal.setTime(allEvents.get(i));
            if (dayValue == eventCal.get(Calendar.DAY_OF_MONTH) && displayMonth == eventCal.get(Calendar.MONTH) + 1
                    && displayYear == eventCal.get(Calendar.YEAR)) {
                dot_view.setBackground(context.getResources().getDrawable(R.drawable.dot));
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return monthlyDates.size();
    }

    @Override
    public int getPosition(Object item) {
        // Date equality compares millisecond values, so only a date with the identical instant is
        // found; otherwise the result is -1.
        return monthlyDates.indexOf(item);
    }

    @Override
    public Object getItem(int position) {
        return monthlyDates.get(position);
    }
}
