/*
 * Models one appointment slot as parsed by Gson from schedule JSON, using the keys available,
 * allowed_appt, start_time and end_time, and turns its "hh:mm a" clock strings into epoch
 * milliseconds on a given day. Both list builders parse each slot object into a new instance and
 * move the caller's Calendar to the slot's start and end hour and minute. They store the resulting
 * millis in startTime and endTime. availableAppointmentTime also picks the day's slots by date or
 * weekday name, then keeps only upcoming or Anytime slots that are marked available and allow
 * appointments.
 */
package com.torvovel.esharapp.entity;

import android.content.Context;
import android.os.Build;

import com.torvovel.esharapp.utils.Helper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class TimeBounder implements Serializable {
    private String available;
    private int allowed_appt;
    private String start_time;
    private String end_time;
    private String time;
    private boolean isSelected;


    /**
     * These are epoch millis worked out from start_time/end_time and the day's Calendar; the list
     * builders set them after Gson parsing.
     */
    private long startTime;
    private long endTime;
    public TimeBounder(String available, int allowed_appt, String start_time, String end_time) {
        this.available = available;
        this.allowed_appt = allowed_appt;
        this.start_time = start_time;
        this.end_time = end_time;
    }

    public TimeBounder() {
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public int getAllowed_appt() {
        return allowed_appt;
    }

    public void setAllowed_appt(int allowed_appt) {
        this.allowed_appt = allowed_appt;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }


    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
    /**
     * Flattens every day's "slot" array into one list. The same calendar is reused for every slot,
     * so its date fixes the day for all of them. It is left at the last slot's end time, and its
     * seconds and milliseconds are never touched. Each day object needs a "slot" array; otherwise
     * getAsJsonArray gives null and size() throws.
     */
    public List<TimeBounder> timeBounders(JsonArray schedule, Calendar calendar) {
        List<TimeBounder> timeSchedule = new ArrayList<>();
        Gson gson = new Gson();
        if (schedule != null && schedule.size() > 0) {
            for (int i = 0; i < schedule.size(); i++) {
                JsonObject daySchedule = schedule.get(i).getAsJsonObject();
                JsonArray slotArray = daySchedule.getAsJsonArray("slot");
                for (int j = 0; j < slotArray.size(); j++) {
                    JsonObject slotOfDay = slotArray.get(j).getAsJsonObject();
                    TimeBounder timeBounder = gson.fromJson(slotOfDay, TimeBounder.class);
                    // For example, "02:30 PM" parses to hour 14 and minute 30, so the calendar
                    // moves to 14:30 on its current date.
                    LocalTime startTime = LocalTime.parse(timeBounder.getStart_time(), DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH));
                    int hours = startTime.getHour();
                    int minute = startTime.getMinute();

                    System.out.println("Hours : " + hours + " Minutes : " + minute);
                    // HOUR_OF_DAY takes LocalTime's 0–23 hour directly, so no AM/PM field has to
                    // be set.
                    calendar.set(Calendar.HOUR_OF_DAY, hours);
                    calendar.set(Calendar.MINUTE, minute);
                    timeBounder.setStartTime(calendar.getTimeInMillis());

                    LocalTime endTime = LocalTime.parse(timeBounder.getEnd_time(), DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH));
                    int endHours = endTime.getHour();
                    int endMinute = endTime.getMinute();
                    calendar.set(Calendar.HOUR_OF_DAY, endHours);
                    calendar.set(Calendar.MINUTE, endMinute);
                    timeBounder.setEndTime(calendar.getTimeInMillis());
                    timeSchedule.add(timeBounder);

                }
            }
        }
        return timeSchedule;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    /**
     * Returns the still-bookable slots for the day held in dayStartTime. scheduleJson must have an
     * int parseWithDate and an object "schedule" that maps day keys to slot arrays. dayStartTime
     * is changed in place and ends at the last processed slot's end time. Any exception restarts
     * the method on the text from Helper.ReadFromfile for "time_schedule.json".
     */
    public List<TimeBounder> availableAppointmentTime(String scheduleJson, Calendar dayStartTime, Context context) {
        List<TimeBounder> timeSchedule = new ArrayList<>();
        List<TimeBounder> resultSchedule = new ArrayList<>();

        try {
            JsonObject schedule = new JsonParser().parse(scheduleJson).getAsJsonObject();
            int parseWithDate = schedule.get("parseWithDate").getAsInt();

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
            Date date = dayStartTime.getTime();
            String key = "";

            // With parseWithDate 1 the key is a dd-MM-yyyy string. Otherwise it is the full
            // weekday name from EEEE, which SimpleDateFormat writes in the default locale, so
            // weekday keys must be in that language.
            if (parseWithDate == 1) {
                key = sdf.format(date);
            } else {
                key = simpleDateformat.format(date);
            }
            Gson gson = new Gson();

            JsonObject timeObj = schedule.getAsJsonObject("schedule");
            // A day that has no key gives an empty list; it does not trigger the fallback file.
            if (timeObj.has(key)) {
                JsonArray jsonArray = timeObj.getAsJsonArray(key);
                SimpleDateFormat simpleDateformat1 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                simpleDateformat1.setTimeZone(TimeZone.getDefault());
                int hours;
                int minute;

                SimpleDateFormat simpleDateformat2 = new SimpleDateFormat("HH");
                simpleDateformat2.setTimeZone(TimeZone.getDefault());
                SimpleDateFormat simpleDateformat3 = new SimpleDateFormat("mm");
                simpleDateformat2.setTimeZone(TimeZone.getDefault());

                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject slotOfDay = jsonArray.get(i).getAsJsonObject();
                    TimeBounder timeBounder = gson.fromJson(slotOfDay, TimeBounder.class);
                    int endHoure = 0, endminute = 0;
                    // API levels above 25 parse with java.time, case-insensitively, so "pm" also
                    // matches; older levels use SimpleDateFormat. The two branches detect Anytime
                    // differently: contains here, equalsIgnoreCase below.
                    if (Build.VERSION.SDK_INT > 25) {
                        DateTimeFormatter formatter = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("hh:mm a").toFormatter(Locale.ENGLISH);

                        // Anytime is mapped to 12:00 AM, which is hour 0, minute 0: midnight at
                        // the start of the day.
                        LocalTime startTime1 = LocalTime.parse(timeBounder.getStart_time().contains("Anytime") ? "12:00 AM" : timeBounder.getStart_time(), formatter);


                        hours = startTime1.getHour();
                        minute = startTime1.getMinute();
                        LocalTime localTime1 = LocalTime.parse(timeBounder.getEnd_time().contains("Anytime") ? "12:00 AM" : timeBounder.getEnd_time(), formatter);
                        endHoure = localTime1.getHour();
                        endminute = localTime1.getMinute();
                    } else {
                        // Values parsed before a failure are kept, the rest stay 0
                        hours = 0;
                        minute = 0;
                        try {
                            Date date1 = timeBounder.getStart_time().equalsIgnoreCase("Anytime") ? simpleDateformat1.parse("12:00 AM") : simpleDateformat1.parse(timeBounder.getStart_time());
                            // The "HH" pattern gives the 0–23 hour, so "12:00 AM" formats as "00"
                            // and becomes 0, while "01:15 PM" becomes 13.
                            hours = Integer.parseInt(simpleDateformat2.format(date1));
                            minute = Integer.parseInt(simpleDateformat3.format(date1));
                            date1 = timeBounder.getEnd_time().equalsIgnoreCase("Anytime") ? simpleDateformat1.parse("12:00 AM") : simpleDateformat1.parse(timeBounder.getEnd_time());
                            endHoure = Integer.parseInt(simpleDateformat2.format(date1));
                            endminute = Integer.parseInt(simpleDateformat3.format(date1));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                    System.out.println("Hours : " + hours + " Minutes : " + minute);
                    dayStartTime.set(Calendar.HOUR_OF_DAY, hours);
                    dayStartTime.set(Calendar.MINUTE, minute);
                    timeBounder.setStartTime(dayStartTime.getTimeInMillis());
                    // The end is placed on the same date as the start. An end that is earlier on
                    // the clock than the start therefore gives an endTime below startTime.
                    dayStartTime.set(Calendar.HOUR_OF_DAY, endHoure);
                    dayStartTime.set(Calendar.MINUTE, endminute);
                    timeBounder.setEndTime(dayStartTime.getTimeInMillis());

                    // Keeps slots that have not started yet, plus Anytime slots whatever the time.
                    // With the device clock at 10:15, a 10:00 AM slot that day is dropped and an
                    // 11:00 AM slot is kept.
                    if (System.currentTimeMillis() < timeBounder.getStartTime() || timeBounder.getStart_time().contains("Anytime"))
                        timeSchedule.add(timeBounder);
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            // The fallback call returns a list that is already filtered; the filter below then
            // keeps it unchanged.
            timeSchedule = availableAppointmentTime(Helper.ReadFromfile("time_schedule.json", context), dayStartTime, context);
        }
        List<TimeBounder> timeBounders = timeSchedule;

        // Both branches keep slots whose available is "Yes" in any letter case and whose
        // allowed_appt is above 0; the stream path needs API 24 or later.
        if (!(timeBounders == null || timeBounders.size() <= 0))
            if (Build.VERSION.SDK_INT > 23) {
                resultSchedule = timeSchedule.stream().filter(timeBounder -> timeBounder.available.equalsIgnoreCase("Yes") && timeBounder.allowed_appt > 0).collect(Collectors.toList());
            } else for (TimeBounder timeBounder : timeSchedule)
                if (timeBounder.available.equalsIgnoreCase("Yes") && timeBounder.allowed_appt > 0) {
                    resultSchedule.add(timeBounder);
                }

        return resultSchedule;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
    public boolean isSelected() {
        return isSelected;
    }
}
