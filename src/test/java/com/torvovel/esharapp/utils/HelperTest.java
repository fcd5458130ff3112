/*
 * Checks Helper's date rules: the years, months and days between two dates, the short age label
 * built from them, the age from a dd/MM/yyyy date of birth, and the age type code taken from an
 * age label.
 */
package com.torvovel.esharapp.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Date and age rules of Helper. */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Test
    public void periodBorrowsDaysFromThePreviousMonth() throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // 2020-01-31 -> 2021-03-02: 1 year, 1 month and 2 days (February 2021 has 28 days)
        int[] period = Helper.calculateDateDifferenceInPeriods(f.parse("2021-03-02"), f.parse("2020-01-31"));
        // The result is ordered years, months, days.
        assertArrayEquals(new int[]{1, 1, 2}, period);
        // calculateAge keeps only the largest non-zero part: {1, 1, 2} gives 1Y and {0, 3, 9}
        // gives 3M.
        assertEquals("1Y", Helper.calculateAge(period));
        assertEquals("3M", Helper.calculateAge(new int[]{0, 3, 9}));
    }

    @Test
    public void ageFromDateOfBirthLeavesOutZeroParts() {
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar dob = Calendar.getInstance();
        // Five days before now keeps the birth date in the past whenever the test runs, so the
        // label has no year or month part.
        dob.add(Calendar.DAY_OF_MONTH, -5);
        assertEquals("5D", Helper.findAgeFromDateOfBirth(f.format(dob.getTime())));
        // An unparsable date gives an empty label rather than an exception.
        assertEquals("", Helper.findAgeFromDateOfBirth("not a date"));
        // An age of 5 years gives type 2, and 25 years gives type 1.
        assertEquals("2", Helper.getPatientAgeType("5Y 2M"));
        assertEquals("1", Helper.getPatientAgeType("25Y 3M"));
    }
}
