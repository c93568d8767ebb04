package com.calvezo.parowaktu.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The backend sends and takes dates as yyyy-MM-dd (yyyy-MM-dd HH:mm:ss with time); the screens
 * show them as dd-MMM-yyyy in the default locale, the same pattern the date pickers write.
 */
public class Helper {

    public static String getVersion() {
        // android:versionName of the manifest
        return "1.0";
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // The largest power of 2 that keeps both sides at least as large as requested.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * The time in milliseconds plus the extension of fileName, e.g. "1565000000000.jpg".
     */
    public static String generateFileName(String fileName) {
        return System.currentTimeMillis() + fileName.substring(fileName.lastIndexOf("."));
    }

    /**
     * Turns the bitmap upright as the EXIF orientation of the file at path says, then encodes it.
     */
    public static byte[] generateImageByte(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        int degree = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(format, 80, stream);
        return stream.toByteArray();
    }

    public static Bitmap.CompressFormat getImageFormat(String fileName) {
        if (fileName.toLowerCase().endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * "1990-03-07" gives "07-Mar-1990"; text that does not parse gives "".
     */
    public static String convertDateFromBackendFormat(String date) {
        return convertDate(date, "yyyy-MM-dd", "dd-MMM-yyyy");
    }

    /**
     * "2019-08-01 13:05:00" gives "01-Aug-2019 13:05".
     */
    public static String convertDateFromBackendFormatWithTime(String date) {
        return convertDate(date, "yyyy-MM-dd HH:mm:ss", "dd-MMM-yyyy HH:mm");
    }

    /**
     * The birth date field's "07-Mar-1990" gives "1990-03-07"; an empty field gives "", which the
     * request builders leave out.
     */
    public static String convertDateToBackendFormat(String date) {
        return convertDate(date, "dd-MMM-yyyy", "yyyy-MM-dd");
    }

    private static String convertDate(String date, String fromPattern, String toPattern) {
        try {
            Date parsed = new SimpleDateFormat(fromPattern).parse(date);
            return new SimpleDateFormat(toPattern).format(parsed);
        } catch (Exception e) {
            return "";
        }
    }

    public static String dayNow() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Zero-based (January is "0"), as Calendar.set takes it.
     */
    public static String monthNow() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH));
    }

    public static String yearNow() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    /**
     * Rupiah style grouping with dots and no decimals: "5000000" gives "5.000.000". Text that is
     * not a number is returned as it is.
     */
    public static String numberFormat(String number) {
        try {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setGroupingSeparator('.');
            symbols.setDecimalSeparator(',');
            return new DecimalFormat("#,##0", symbols).format(Double.parseDouble(number));
        } catch (Exception e) {
            return number;
        }
    }

    /**
     * Keeps the digits only: "Rp 5.000.000" gives "5000000".
     */
    public static String cleanNonNumber(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    /**
     * Joins the items with ", ", the text the profile shows; convertToStringArray splits it back.
     */
    public static String convertArrayListToString(List<String> list) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(list.get(i));
        }
        return builder.toString();
    }

    /**
     * Splits on commas and trims each item. The list is a new ArrayList, so callers can add to it.
     */
    public static List<String> convertToStringArray(String text) {
        List<String> list = new ArrayList<>();
        for (String item : text.split(",")) {
            if (item.trim().length() > 0) {
                list.add(item.trim());
            }
        }
        return list;
    }
}
