/*
 * Stateless static helpers shared by the roast screens. They scale bitmaps to the display and
 * format durations, percentages and dates. They also build roaster labels, delete roast rows in
 * one transaction, copy images with optional JPEG re-encoding and have the media scanner index
 * files. Only the formatters call one another: formatDateTime uses toDateString, formatTimeValue
 * uses formatDuration and getDevelopmentTimeRatio uses formatPercentChange.
 */
package alex.coffeeroasterpro;

import alex.coffeeroasterpro.data.MeasurePoint;
import alex.coffeeroasterpro.data.Roast;
import alex.coffeeroasterpro.database.DatabaseHelper;
import alex.coffeeroasterpro.database.RoastTable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RoastUtils {
    /**
     * Scales the bitmap so its width equals the display width while keeping the aspect ratio. For
     * example, a 1600x1200 bitmap on an 800-wide display gives a scale of 2 and a result of
     * 800x600.
     */
    public static Bitmap scaleToDisplay(Bitmap bm, Activity activity) {
        int width = bm.getWidth();
        int height = bm.getHeight();

        // A reported display width of 0 is replaced by 200, so the division below never has a zero
        // divisor.
        int displayWidth = activity.getWindowManager().getDefaultDisplay().getWidth() == 0 ? 200
                : activity.getWindowManager().getDefaultDisplay().getWidth();
        float scale = ((float) width) / displayWidth;
        width = (int) (width / scale);
        height = (int) (height / scale);

        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Splits seconds into zero-padded minutes and seconds; 125 gives "02:05". Minutes are not
     * capped at 59, so 3700 gives "61:40".
     */
    public static CharSequence formatDuration(long lduration) {
        Long minutes = lduration / 60;
        String minuteString = (minutes < 10 ? "0" : "") + minutes;
        Long seconds = lduration % 60;
        String secondString = (seconds < 10 ? "0" : "") + seconds;
        return minuteString + ":" + secondString;
    }

    /**
     * Reads one Java-serialized object from the string's bytes in the platform default charset.
     * Any failure prints the exception and returns null.
     */
    public static Object deserialize(String repres) {
        Object object = null;
        try {
            byte[] bytes = repres.getBytes();
            ByteArrayInputStream baip = new ByteArrayInputStream(bytes);
            ObjectInputStream ois = new ObjectInputStream(baip);
            object = ois.readObject();
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
        return object;
    }

    /**
     * Gives how far val falls short of ref as a rounded percentage. For example, val 420 and ref
     * 500 give 1 - 0.84 = 0.16, which returns "16%". A val above ref gives a negative percentage.
     */
    public static String formatPercentChange(double val, double ref) {
        return "" + Math.round((1 - (val / ref)) * 100) + "%";
    }

    public static String formatDateTime(String s) {
        return toDateString(s, false);
    }

    /**
     * Finds the first measure point containing the first-crack marker and passes its seconds and
     * the last point's seconds to formatPercentChange. For example, first crack at 480 s and the
     * end at 600 s give 1 - 0.8, which returns "20%". If no point matches, it returns "".
     */
    public static String getDevelopmentTimeRatio(Roast roast) {
        String ratio = "";
        MeasurePoint mpEnd = null;
        for (int i = 0; i < roast.getMeasurePointList().size(); i++) {
            // The length check skips empty and single-character entries before the marker test.
            if (roast.getMeasurePointList().get(i).length() > 1 && roast.getMeasurePointList().get(i).contains("1. crack (start)")) {
                mpEnd = new MeasurePoint(roast.getMeasurePointList().get(roast.getMeasurePointList().size() - 1));
                MeasurePoint mpFirstCrack = new MeasurePoint(roast.getMeasurePointList().get(i));
                ratio = formatPercentChange(mpFirstCrack.getSeconds(), mpEnd.getSeconds());
                break;
            }
        }
        return ratio;
    }

    /**
     * Cursor columns 17, 18 and 19 of RoastTable.ALL_QUALIFIED_COLUMNS are read as the roaster's
     * name, type and additional information. An empty type or information is left out together
     * with its comma.
     */
    public static String buildRoasterLabel(Cursor roastCursor) {
        String name = roastCursor.getString(17);
        String type = roastCursor.getString(18);
        String information = roastCursor.getString(19);
        return name + (!type.equals("") ? ", " + type : "") + (!information.equals("") ? ", " + information : "");
    }

    /**
     * Returns "Android/data/" plus the path from its first "alex" onward, followed by a slash. For
     * example, ".../Android/data/alex.coffeeroasterpro/files" gives
     * "Android/data/alex.coffeeroasterpro/files/". A null folder, or a path without "alex", gives
     * "".
     */
    public static String getAppDataRelativePath(File targetFolder) {
        if (targetFolder != null && targetFolder.toString().indexOf("alex") >= 0)
            return "Android/data/" + targetFolder.toString().substring(targetFolder.toString().indexOf("alex"), targetFolder.toString().length())
                    + "/";
        return "";
    }

    /**
     * Converts a date string to "yyyy-MM-dd HH:mm:ss" and shifts it by the default time zone's
     * offset, forward when toGmt is false and back when it is true. It tries the Timestamp format
     * first, then "yyyy-MMM-dd HH:mm" in the default locale, then the same pattern with a dot
     * after an English month abbreviation. If all three fail, the source is returned unchanged.
     */
    public static String toDateString(String source, boolean toGmt) {
        // fact picks the direction of the offset shift: +1 for local time, -1 toward GMT.
        int fact = 1;
        if (toGmt)
            fact = -1;
        SimpleDateFormat sdTarget = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Timestamp t = Timestamp.valueOf(source);
            // The offset is added to the source seconds, and values past 59 roll into minutes and
            // hours. A +1 h offset adds 3600 and shifts the time by one hour, keeping the source
            // seconds. toGmt shifts the other way.
            t.setSeconds(t.getSeconds() + fact * TimeZone.getDefault().getOffset(t.getTime()) / 1000);
            return sdTarget.format(t);
        } catch (java.lang.IllegalArgumentException e) {
            // Reached only when Timestamp.valueOf rejects the source.
            SimpleDateFormat sdSourceFull = new SimpleDateFormat("yyyy-MMM-dd HH:mm");
            SimpleDateFormat sdTargetFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = sdSourceFull.parse(source);
                String format = sdTargetFull.format(date);
                Timestamp t = Timestamp.valueOf(format);
                // Times parsed here carry no seconds, so setting the seconds to the offset amounts
                // to adding it. A +1 h offset sets 3600 seconds, which rolls over to one hour
                // later.
                t.setSeconds(fact * TimeZone.getDefault().getOffset(t.getTime()) / 1000);
                return sdTarget.format(t);
            } catch (ParseException ex) {
                SimpleDateFormat sdSourceFullSimple = new SimpleDateFormat("yyyy-MMM.-dd HH:mm", Locale.ENGLISH);
                try {
                    Date date = sdSourceFullSimple.parse(source);
                    String format = sdTargetFull.format(date);
                    Timestamp t = Timestamp.valueOf(format);
                    t.setSeconds(fact * TimeZone.getDefault().getOffset(t.getTime()) / 1000);
                    return sdTarget.format(t);
                } catch (ParseException e1) {
                }
            }
            // Returned when neither fallback pattern parsed the source.
            return source;
        }
    }

    /**
     * A value that already contains ":" is returned as is. Anything else is read as whole seconds
     * and formatted, so "90" gives "01:30" and non-numeric text gives "00:00".
     */
    public static CharSequence formatTimeValue(String value) {
        if (value.contains(":"))
            return value;
        else {
            try {
                return RoastUtils.formatDuration(Long.valueOf(value));
            } catch (NumberFormatException ex) {
                return "00:00";
            }
        }
    }

    /**
     * Deletes one roast row per cursor row, from its current position to the end, reading each id
     * from column 0, all in one transaction. The cursor must sit on its first row, or nothing is
     * deleted and an empty transaction commits. On SQLException setTransactionSuccessful is
     * skipped, so every delete of this call rolls back.
     */
    public static void deleteRowsById(DatabaseHelper dbHelper, Cursor rCursor) {
        try {
            // begin transaction
            dbHelper.getWritableDatabase().beginTransaction();
            if (rCursor != null && rCursor.isFirst()) {
                while (!rCursor.isAfterLast()) {
                    int rowId = rCursor.getInt(0);
                    // delete child roast table rows
                    dbHelper.getWritableDatabase().execSQL(RoastTable.DELETE_SQL, new Object[] { rowId });
                    rCursor.moveToNext();
                }
            }

            dbHelper.getWritableDatabase().setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            // end transaction
            dbHelper.getWritableDatabase().endTransaction();
        }
    }

    @SuppressLint("NewApi")
    public static void scanMediaFile(Context c, File file) {
        // From API 19 the single file is scanned through MediaScannerConnection with a
        // ScanCompletedListener callback. Earlier versions broadcast ACTION_MEDIA_MOUNTED for all
        // external storage instead.
        if (Build.VERSION.SDK_INT >= 19) {
            MediaScannerConnection.scanFile(c, new String[]{file.toString()}, null, new ScanCompletedListener());
        } else {
            c.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                    + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * When quality is 0 or more, the source is decoded and re-encoded as JPEG. A negative quality,
     * or a decode that throws, copies the raw file bytes instead. dest is created or overwritten.
     */
    public static void copyImage(File source, File dest, int quality) throws IOException {
        // A file is not copied onto itself; a same-named file in another folder is copied.
        if (source.getAbsoluteFile().equals(dest.getAbsoluteFile()))
            return;
        InputStream in = null;
        if (quality >= 0) {
            // Clamps quality to 1..100, so 150 becomes 100 and 0 becomes 1.
            int finalQuality = Math.max(1, Math.min(100, quality));
            try {
                Bitmap bm = BitmapFactory.decodeFile(source.getAbsolutePath());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, finalQuality, bos);
                in = new ByteArrayInputStream(bos.toByteArray());
            } catch (Exception e) {
            }
        }
        // Falls back to the file itself when no re-encoded bytes were produced.
        if (in == null) {
            in = new FileInputStream(source);
        }
        OutputStream out = null;
        // Both streams are closed even when opening the destination, a read or a write fails.
        try {
            out = new FileOutputStream(dest);
            // Copies in 1024-byte chunks until read returns 0 or -1.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            in.close();
            if (out != null)
                out.close();
        }
    }
}
