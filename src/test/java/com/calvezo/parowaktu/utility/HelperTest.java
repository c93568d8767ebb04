/*
 * Tests Helper's formatting functions for dates, today's date parts, salary numbers, skill lists
 * and images. The default locale is switched to US before each test and restored afterwards,
 * because the display dates use English month abbreviations such as "Mar". Several asserts chain a
 * formatter with its reverse to show that values round-trip.
 */
package com.calvezo.parowaktu.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    private Locale locale;

    @Before
    public void englishLocale() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void datesConvertBetweenBackendAndDisplayFormats() {
        // The backend's "yyyy-MM-dd" becomes "dd-MMM-yyyy", for example "1990-03-07" to
        // "07-Mar-1990".
        assertEquals("07-Mar-1990", Helper.convertDateFromBackendFormat("1990-03-07"));
        // A message's date with time shows without it in the list, with hours and minutes in chat.
        assertEquals("01-Aug-2019", Helper.convertDateFromBackendFormat("2019-08-01 13:05:00"));
        assertEquals("01-Aug-2019 13:05", Helper.convertDateFromBackendFormatWithTime("2019-08-01 13:05:00"));
        // The birth date field's text goes back to the backend format.
        assertEquals("1990-03-07", Helper.convertDateToBackendFormat("07-Mar-1990"));
        // An unpicked date gives "", which the request builders leave out.
        assertEquals("", Helper.convertDateToBackendFormat(""));
        // A null backend date gives an empty string.
        assertEquals("", Helper.convertDateFromBackendFormat(null));
    }

    @Test
    public void todayPartsAreDigitsWithAZeroBasedMonth() {
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR), Integer.parseInt(Helper.yearNow()));
        // The month is zero-based like Calendar.MONTH, so March parses as 2.
        assertEquals(now.get(Calendar.MONTH), Integer.parseInt(Helper.monthNow()));
        assertEquals(now.get(Calendar.DAY_OF_MONTH), Integer.parseInt(Helper.dayNow()));
    }

    @Test
    public void salaryIsGroupedWithDotsAndCleanedBackToDigits() {
        // Thousands are separated with dots, so "5000000" becomes "5.000.000". Values under a
        // thousand stay as they are.
        assertEquals("5.000.000", Helper.numberFormat("5000000"));
        assertEquals("750", Helper.numberFormat("750"));
        // A decimal part such as ".00" is dropped before grouping.
        assertEquals("2.500.000", Helper.numberFormat("2500000.00"));
        // Text that is not a number passes through unchanged.
        assertEquals("nego", Helper.numberFormat("nego"));
        // cleanNonNumber removes everything but digits, which undoes both the "Rp " prefix and the
        // dots. With no digits left, it returns "".
        assertEquals("5000000", Helper.cleanNonNumber("Rp " + Helper.numberFormat("5000000")));
        assertEquals("", Helper.cleanNonNumber("Rp "));
    }

    @Test
    public void skillListsRoundTripThroughOneString() {
        String saved = Helper.convertArrayListToString(Arrays.asList("Java", "SQL", "Public speaking"));
        // Items are joined with ", ", and the split on load keeps an item that contains a space,
        // such as "Public speaking", in one piece.
        assertEquals("Java, SQL, Public speaking", saved);

        List<String> loaded = Helper.convertToStringArray(saved);
        assertEquals(Arrays.asList("Java", "SQL", "Public speaking"), loaded);
        // The screens add new skills to the loaded list.
        loaded.add("Excel");
        assertEquals("Java, SQL, Public speaking, Excel", Helper.convertArrayListToString(loaded));
    }

    @Test
    public void imageSampleSizeFormatAndUploadName() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 1600;
        options.outHeight = 1200;
        // A 1600×1200 image requested at 400×400 gives a sample size of 2. An image already
        // smaller than the request, such as 300×300, gives 1.
        assertEquals(2, Helper.calculateInSampleSize(options, 400, 400));
        options.outWidth = 300;
        options.outHeight = 300;
        assertEquals(1, Helper.calculateInSampleSize(options, 400, 400));

        // The extension is matched regardless of case.
        assertEquals(Bitmap.CompressFormat.PNG, Helper.getImageFormat("IMG1.PNG"));
        assertEquals(Bitmap.CompressFormat.JPEG, Helper.getImageFormat("photo.jpg"));
        // The upload name is digits plus the last extension, so the dots in "my.photo" are not
        // kept.
        assertTrue(Helper.generateFileName("my.photo.jpg").matches("\\d+\\.jpg"));
    }
}
