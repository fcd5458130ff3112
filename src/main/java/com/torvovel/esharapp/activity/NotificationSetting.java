/*
 * Lets the user toggle chat sound and vibration and set a reminder time that has its own on/off
 * switch. Sound and vibrate states are boolean preferences under SOUND_STATUS and VIBRATE_STATUS.
 * The reminder time is an "hh:mm a" string under reminder_time and is also held in the shared
 * calendar field. initView loads all of these and only then attaches listeners. A tap on the time
 * label opens RangeTimePickerDialog, whose result goes through timepickerdialog into calendar and
 * then to updateTimeLabel, which saves, relabels and reschedules; alarms are started and cancelled
 * through Helper using calendar's time in milliseconds.
 */
package com.torvovel.esharapp.activity;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * notification setting activity
 */
public class NotificationSetting extends AppCompatActivity {

    /**
     * calendar
     */
    private Calendar calendar;
    /**
     * actionbar
     */
    private ActionBar actionBar;
    /**
     * switches for sound, vibrate and reminder
     */
    private Switch chat_sound, chat_vibrate, reminder_switch;
    /**
     * toolbar
     */
    private Toolbar mToolBar;
    /**
     * textview
     */
    private TextView dateTime;

    /**
     * Shared callback for the picker. It moves calendar to today's date with the chosen hour and
     * minute and zero seconds, then hands off to updateTimeLabel. The reminder switch listener
     * reads the same calendar, so a pick also changes what a later switch-on schedules.
     */
    TimePickerDialog.OnTimeSetListener timepickerdialog = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // The date is reset here because calendar may hold the date that the stored "hh:mm a"
            // string parsed to, and that pattern has no date fields. For example, picking 7:15 PM
            // gives today at 19:15:00.
            calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, Calendar.getInstance().get(Calendar.DATE));
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            updateTimeLabel();
        }
    };
    /**
     * activity
     */
    Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_setting);
        // mActivity is kept because initView reads the toolbar color through it.
        mActivity = this;
        Helper.changeNotificatonBarColor(this, Color.BLACK);
        initView();
    }

    /**
     * initialze view
     */
    private void initView() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        chat_sound = (Switch) findViewById(R.id.chat_sound);
        chat_vibrate = (Switch) findViewById(R.id.chat_vibrate);
        reminder_switch = (Switch) findViewById(R.id.reminder_switch);
        dateTime = (TextView) findViewById(R.id.tv_date_and_time);


        setSupportActionBar(mToolBar);
        mToolBar.setBackgroundColor(mActivity.getResources().getColor(R.color.black));
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        actionBar = getSupportActionBar();
        actionBar.setTitle(getResources().getString(R.string.notification_settings));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


        // A key that was never written counts as on, so both switches start checked on first
        // launch.
        if (CommanStoredPreferences.checkForPreferences(getBaseContext(), "SOUND_STATUS")) {
            chat_sound.setChecked(CommanStoredPreferences.getSentenceBooleanPref(getBaseContext(), "SOUND_STATUS"));
        } else {
            chat_sound.setChecked(true);
        }
        if (CommanStoredPreferences.checkForPreferences(getBaseContext(), "VIBRATE_STATUS")) {
            chat_vibrate.setChecked(CommanStoredPreferences.getSentenceBooleanPref(getBaseContext(), "VIBRATE_STATUS"));
        } else {
            chat_vibrate.setChecked(true);
        }
        // These listeners are attached after the initial setChecked calls, so loading the saved
        // state does not write it back. From here on, each toggle saves its new value at once.
        chat_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CommanStoredPreferences.setSentenceBooleanPref(getApplicationContext(), "SOUND_STATUS", b);
            }
        });
        chat_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                CommanStoredPreferences.setSentenceBooleanPref(getApplicationContext(), "VIBRATE_STATUS", b);
            }
        });


        //alarm..........
        calendar = Calendar.getInstance();
        // This is the default when no time is saved: today at 9:00 with AM_PM 1, which is 9:00 PM
        // and is shown as "09:00 PM".
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR, 9);
        calendar.set(Calendar.AM_PM, 1);

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);

        // The first run saves the default string and later runs parse the saved one. The pattern
        // holds only time fields, so the parsed Date takes the formatter's default date, not
        // today. On a ParseException the default set above stays in calendar.
        if (!CommanStoredPreferences.checkForPreferences(this, "reminder_time"))
            CommanStoredPreferences.setSentenceStringPref(this, "reminder_time", sdf.format(calendar.getTime()));
        else {
            try {
                calendar.setTime(sdf.parse(CommanStoredPreferences.getSentenceStringPref(this, "reminder_time")));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The label and the stored value use the same pattern and Locale.US, so text written here
        // parses again with sdf.
        dateTime.setText(sdf.format(calendar.getTime()));
        // The switch mirrors Helper's alarm state. It is set before its listener exists, so this
        // call does not start another alarm.
        if (Helper.isAlarmSet(NotificationSetting.this))
            reminder_switch.setChecked(true);

        reminder_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the switch on schedules calendar's current instant; turning it off
                // cancels through Helper.
                if (b) {
                    Helper.startAlarm(NotificationSetting.this, calendar.getTimeInMillis());
                } else
                    Helper.cancelAlarm(NotificationSetting.this);
            }
        });

        dateTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the current time in 12-hour mode, and setMin makes that time
                // the floor. At 14:30, choosing 14:20 springs back, while 15:00 is accepted.
                Calendar c = Calendar.getInstance();
                RangeTimePickerDialog mTimePicker;
                mTimePicker = new RangeTimePickerDialog(NotificationSetting.this, timepickerdialog, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                mTimePicker.setMin(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
                mTimePicker.show();
            }
        });

        // The up-arrow drawable is tinted white with SRC_ATOP so it shows on the black toolbar.
        Drawable drawable = getResources().getDrawable(R.drawable.arrow_left_new);
        drawable.setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);


    }

    /**
     * time picker dilaog
     */
    public class RangeTimePickerDialog extends TimePickerDialog {
        /**
         * The values -1 and 25 lie outside 0..23, so no hour fails the range checks until setMin
         * or setMax is called.
         */
        private int minHour = -1;
        private int minMinute = -1;

        private int maxHour = 25;
        private int maxMinute = 25;

        private int currentHour = 0;
        private int currentMinute = 0;

        private DateFormat dateFormat;

        public RangeTimePickerDialog(Context context, OnTimeSetListener listener,
                                     int hourOfDay, int minute, boolean is24HourView) {
            super(context, listener, hourOfDay, minute, is24HourView);

            // currentHour and currentMinute hold the last accepted time, which onTimeChanged
            // restores.
            currentHour = hourOfDay;
            currentMinute = minute;

            dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

            // TimePickerDialog keeps its TimePicker in a private mTimePicker field. Reflection
            // reaches that field so this subclass's onTimeChanged receives each change. If the
            // field is missing or unreadable, the exceptions are dropped and the picker runs
            // without the range check.
            try { /* Modify the original OnTimeChangedListener */
                Class<?> superclass = getClass().getSuperclass();
                Field mTimePickerField = superclass.getDeclaredField("mTimePicker");
                mTimePickerField.setAccessible(true);
                TimePicker mTimePicker = (TimePicker) mTimePickerField.get(this);
                mTimePicker.setOnTimeChangedListener(this);
            } catch (NoSuchFieldException e) {
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            }
        }

        /**
         * Bounds are in 24-hour form, to match hourOfDay in onTimeChanged.
         */
        public void setMin(int hour, int minute) {
            minHour = hour;
            minMinute = minute;
        }

        public void setMax(int hour, int minute) {
            maxHour = hour;
            maxMinute = minute;
        }

        @Override
        public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
            boolean validTime = true;
            // Only times inside [min, max] are stored; updateTime shows the last stored time. With
            // a minimum of 14:30, a change to 14:20 turns the picker back to the last valid time.
            if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute))
                validTime = false;

            if (hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute))
                validTime = false;

            if (validTime) {
                currentHour = hourOfDay;
                currentMinute = minute;
            }
            updateTime(currentHour, currentMinute);
        }
    }

    /**
     * Saves the time with Locale.US so the AM/PM marker is English, updates the label, and cancels
     * the previous schedule; a new one starts only while the reminder switch is on.
     */
    private void updateTimeLabel() {

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        CommanStoredPreferences.setSentenceStringPref(this, "reminder_time", sdf.format(calendar.getTime()));

        dateTime.setText(sdf.format(calendar.getTime()));
        Helper.cancelAlarm(NotificationSetting.this);
        if (reminder_switch.isChecked())
            Helper.startAlarm(NotificationSetting.this, calendar.getTimeInMillis());
    }


}
