/*
 * Formats and parses timestamps with milliseconds and a colon-separated UTC offset, using
 * Joda-Time with a US locale.
 */
package com.evdabex.ecg.record;

import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class DateTimeUtils {
    public static String formatNow() {
        return formatDateTime(DateTime.now());
    }

    public static String formatDateTime(DateTime dateTime) {
        DateTimeFormatter formatter = DateTimeFormat
                .forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .withLocale(Locale.US);
        String withMissingColon = formatter.print(dateTime);

        // The Z pattern prints the offset as +hhmm; the first 26 characters are date, time with
        // millis, sign and offset hours, so a printed tail of +0530 becomes +05:30.
        return withMissingColon.substring(0, 26) + ":" + withMissingColon.substring(26);
    }

    public static DateTime parseDateTime(String string) {
		// Write a UTC designator as an explicit +00:00 offset
		String utcFixed = string.replace("Z", "+00:00");
		String timezoneOffset;
		try {
			// Everything from index 23 on is kept as the offset text, e.g. +01:00 after a
			// millisecond timestamp; input shorter than 23 characters throws here and is rethrown
			// as IllegalArgumentException carrying the input.
			timezoneOffset = utcFixed.substring(23);
		} catch (IndexOutOfBoundsException e) {
			String msg = "Failed to parse string: " + string;
			throw new IllegalArgumentException(msg);
		}
		// A dot means the string carries milliseconds, which picks the pattern with .SSS.
		String pattern = utcFixed.contains(".") ? "yyyy-MM-dd'T'HH:mm:ss.SSSZ" : "yyyy-MM-dd'T'HH:mm:ssZ";
		DateTimeFormatter formatter = DateTimeFormat
				.forPattern(pattern)
				.withLocale(Locale.US);
		DateTime time = formatter.parseDateTime(utcFixed);
		// The offset text becomes a GMT-relative zone, so the result keeps the input's offset
		// rather than the device's zone.
		TimeZone timeZone = TimeZone.getTimeZone("GMT" + timezoneOffset);
		DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(timeZone);
		return time.withZone(dateTimeZone);
	}
}
