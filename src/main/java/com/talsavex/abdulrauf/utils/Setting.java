/*
 * Static helpers for a settings store kept in the app's default SharedPreferences, plus date and
 * time conversion, decimal rounding, bitmap and Base64 encoding, file and directory handling,
 * email checks, network queries and logging. Each preference has a setter that writes through an
 * editor with apply() and a getter that supplies a fixed default when the key is absent. The date
 * helpers share static SimpleDateFormat objects that are built once at class load; all of them use
 * the device time zone except dateFormateDiff, which is switched to UTC. Instance state exists
 * only in the constructor, which refills the shared static list arr, and in writeString, which
 * numbers its output files with a per-object counter.
 */
package com.talsavex.abdulrauf.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import com.talsavex.abdulrauf.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Setting {
    public static Boolean genrateTblClasses = true;

    /**
     * Shared mutable colour; it starts as opaque red until some caller assigns another value.
     */
    public static int colorPicked = Color.RED;

    static final String KeyInstallDate = "InstallDate";

    static final String KeyDefaultAnswerIDState = "DefaultAnswerIDState";

    /**
     * Nothing is written on a miss, and the fallback is recomputed on every call, so until a value
     * is stored the result is simply today's date in dd/MM/yyyy.
     */
    public static String getInstallDatePref(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        String MyDate =
                new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        return prefs.getString(KeyInstallDate, MyDate);
    }

    public static void setHistoryLimitPref(Context context, int limit) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // later getHistoryLimitPref in the same process already sees the new value.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(KeyHistoryLimit, limit);
        editor.apply();
    }

    static final String KeyHistoryLimit = "HistoryLimit";

    public static int getHistoryLimitPref(Context context) {
        // Falls back to 3 when no limit has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KeyHistoryLimit, 3);
    }


    public static void setImagePerRoomPref(Context context, int limit) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(KeyImagePerRoom, limit);
        editor.apply();
    }

    static final String KeyImagePerRoom = "ImagePerRoom";

    public static int getImagePerRoomPref(Context context) {
        // Falls back to 1 when no value has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KeyImagePerRoom, 1);
    }


    /**
     * Divides, formats with "#.##" and reparses, which rounds to at most two decimals using
     * DecimalFormat's default half-even mode, e.g. 1.0/3 gives "0.33" and then 0.33, and 0.125
     * gives 0.12. US symbols keep the separator a '.', which Double.valueOf needs in order to
     * parse the text.
     */
    public static double getTwoDacimelDouble(Double part, int total) {
        double per = part / total;
        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(decimalFormat.format(per));

    }

    /**
     * Rounding only, with no division; trailing zeros are dropped by the '#' digits, e.g. 2.0
     * formats as "2" and comes back as 2.0.
     */
    public static double getTwoDacimelDouble(Double part) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(decimalFormat.format(part));

    }

    public static double getTwoDacimelDouble(Float part) {
        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(decimalFormat.format(part));

    }


    /**
     * The cast to float happens before dividing, so 1 and 3 give 0.33 rather than the 0 that
     * integer division would give.
     */
    public static double getTwoDacimelDouble(int part, int total) {

        float per = (float) part / total;
        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(decimalFormat.format(per));

    }

    /**
     * part is promoted to float for the division, e.g. 5 and 2f give 2.5.
     */
    public static double getTwoDacimelDouble(int part, float total) {

        float per = part / total;
        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(decimalFormat.format(per));

    }

    public static double getTwoDacimelDouble(float part, float total) {

        float per = part / total;
        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(decimalFormat.format(per));

    }

    /**
     * Same round trip with one decimal, e.g. 2.46 becomes "2.5" and then 2.5.
     */
    public static double getSingleDacimelDouble(Double part) {
        DecimalFormat decimalFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(decimalFormat.format(part));

    }

    public static void setHiddenEmailPref(Context context, String val) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(KeyHiddenEmail, val);
        editor.apply();
    }

    static final String KeyHiddenEmail = "HiddenEmail";

    public static String getHiddenEmailPref(Context context) {
        // Gives an empty string, not null, when nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KeyHiddenEmail, "");
    }


    public static void setDefaultEmailPref(Context context, String val) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(KeyDefaultEmail, val);
        editor.apply();
    }

    static final String KeyDefaultEmail = "DefaultEmail";

    public static String getDefaultEmailPref(Context context) {
        // Gives an empty string, not null, when nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KeyDefaultEmail, "");
    }


    /**
     * Keeps only the milliseconds since UTC midnight (epoch time mod 86,400,000), so calendar
     * dates are ignored and only the UTC time of day is compared. The remainder is below
     * 86,400,000, so it fits an int. For example, 10:00 UTC against 09:00 UTC on any days gives
     * 3,600,000. Java's % keeps the sign, so instants before 1970 give negative offsets.
     */
    public static int compareTimes(Date d1, Date d2) {
        int t1 = (int) (d1.getTime() % (24 * 60 * 60 * 1000L));
        int t2 = (int) (d2.getTime() % (24 * 60 * 60 * 1000L));
        return t1 - t2;
    }


    public static void setFirstSyncPref(Context context, Boolean val) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(KeyFirstSync, val);
        editor.apply();
    }

    /**
     * The value is stored under the key "Syncer", not under the constant's name.
     */
    static final String KeyFirstSync = "Syncer";

    public static Boolean getFirstSyncPref(Context context) {
        // Gives false until a value has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KeyFirstSync, false);
    }

    public static void setUserIDIntoPref(Context context, int user_id) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(KeyUserID, user_id);
        editor.apply();
    }

    static final String KeyUserID = "UserID";

    /**
     * The fallback depends on the R.bool.isTesting resource: 2 in testing builds, otherwise -1
     * when no user id has been stored.
     */
    public static int getUserIDFromPref(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (context.getResources().getBoolean(R.bool.isTesting))
            return prefs.getInt(KeyUserID, 2);
        else
            return prefs.getInt(KeyUserID, -1);
    }


    //WardID
    public static void setWardIDIntoPref(Context context, int user_id) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(KeyWardID, user_id);
        editor.apply();
    }

    static final String KeyWardID = "WardID";

    /**
     * The fallback is 1 when R.bool.isTesting is true, otherwise -1 when no ward id has been
     * stored.
     */
    public static int getWardIDFromPref(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (context.getResources().getBoolean(R.bool.isTesting))
            return prefs.getInt(KeyWardID, 1);
        else
            return prefs.getInt(KeyWardID, -1);
    }


    //set menu id
    public static void setMenuIDtoPref(Context context, int val) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(KeyMenuID, val);
        editor.apply();
    }

    static final String KeyMenuID = "MenuID";

    //get menu id
    public static int getMenuIDFromPref(Context context) {
        // Gives 1 when no menu id has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KeyMenuID, 1);
    }


    public static Boolean isTesting(Context context) {
        return context.getResources().getBoolean(R.bool.isTesting);
    }

    public static void startExternalAppForText(Context context, String propertyId) {

        Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), propertyId));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setDataAndType(uri, "text/plain");
        try {
            // When no installed activity handles text/plain, the ActivityNotFoundException is
            // printed and the method returns with no other effect.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    public static void inLog(Context context, String msg) {
        // Logs at error level under the tag "mapleLog", and only when the R.bool.isLogging
        // resource is true; isloging reads the same flag.
        if (context.getResources().getBoolean(R.bool.isLogging))
            Log.e("mapleLog", msg);
    }

    public static String convertWebColorToAndroid(String color) {
        // Only an 8-character string ending in "ff" loses its last two characters, e.g. "ff0000ff"
        // becomes "ff0000". "#ff0000ff" has 9 characters and is returned unchanged.
        if (color.length() == 8 && color.endsWith("ff")) {
            return color.substring(0, (color.length() - 2));
        }
        return color;

    }


    static final String KeyScoreLimitL1 = "ScoreLimitL1";
    static final String KeyScoreLimitL2 = "ScoreLimitL2";
    static final String KeyScoreLimitL3 = "ScoreLimitL3";
    static final String KeyScoreLimitL4 = "ScoreLimitL4";

    static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String DateTimeFormate = "yyyy-MM-dd HH:mm:ss";
    public static String DateFormate = "yyyy-MM-dd";
    public static String DateFormateDisplay = "dd/MM/yyyy";
    public static String DateTimeFormateDisplay = "dd/MM/yyyy HH:mm:ss";
    public static String TimeFormateDisplay = "HH:mm:ss";
    public static String dateFormateDiffDisplay = "HH:mm:ss";


    /**
     * These formatters are created once, with the default locale at class load, and they use the
     * device time zone. The getters and parsers below reuse them rather than building new ones.
     */
    public static SimpleDateFormat sdtf = new SimpleDateFormat(Setting.DateTimeFormate, Locale.getDefault());
    public static SimpleDateFormat sdf = new SimpleDateFormat(Setting.DateFormate, Locale.getDefault());
    public static SimpleDateFormat sdfd = new SimpleDateFormat(Setting.DateFormateDisplay, Locale.getDefault());
    public static SimpleDateFormat sdfdt = new SimpleDateFormat(Setting.DateTimeFormateDisplay, Locale.getDefault());
    public static SimpleDateFormat stfd = new SimpleDateFormat(Setting.TimeFormateDisplay, Locale.getDefault());
    public static DateFormat dateFormateDiff = new SimpleDateFormat(Setting.dateFormateDiffDisplay);

    static {
        // A duration starts at the epoch, so it is read on the UTC clock.
        dateFormateDiff.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static Date GetUTCdatetimeAsDate() {
        // The string is UTC wall-clock time, but StringDateToDate parses it in the device zone, so
        // the instant shifts by the device offset. On a UTC+5 device at 12:00 UTC, "…12:00:00" is
        // read as 12:00 local, which is 07:00 UTC. Milliseconds are also dropped by the string
        // step.
        return StringDateToDate(GetUTCdatetimeAsString());
    }

    public static String GetUTCdatetimeAsString() {
        // This local sdf shadows the static field of the same name. Setting UTC here does not
        // change the shared formatter.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    public static Date StringDateToDate(String StrDate) {
        Date dateToReturn = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Parses in the device time zone. On unparseable text the stack trace is printed and
            // null is returned, so callers must handle null.
            dateToReturn = dateFormat.parse(StrDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateToReturn;
    }

    public static Boolean isloging(Context context) {
        return context.getResources().getBoolean(R.bool.isLogging);
    }

    public static String getDateTimeString(Date d) {
        try {
            // Any exception, such as one from a null date, yields null instead of propagating.
            return sdtf.format(d);
        } catch (Exception ex) {
            return null;
        }

    }

    public static String getDateString(Date d) {

        // No exception is caught here, unlike in getDateTimeString.
        return sdf.format(d);

    }

    public static String getDateStringToDisplay(Date d) {

        return sdfd.format(d);

    }

    public static String getTimeStringToDisplay(Date d) {
        return stfd.format(d);

    }

    public static String getDateTimeStringToDisplay(Date d) {
        return sdfdt.format(d);

    }

    public static String getTimeDiffToDisplay(Date d1) {

        Date d2 = new Date();
        // A d1 in the future makes diff negative. The day suffix is then empty and the UTC clock
        // wraps back from midnight, e.g. 5 seconds ahead gives "23:59:55".
        long diff = d2.getTime() - d1.getTime();

        long days = TimeUnit.MILLISECONDS.toDays(diff);
        String strDays = (days == 1 ? " 1 day" : days > 1 ? " " + days + " day" : "");

        // The day suffix follows the time after a space, with no plural, e.g. "00:00:05 2 day".
        // The HH field wraps at 24, so whole days appear only in the suffix.
        return dateFormateDiff.format(new Date(diff)) + strDays;
    }

    public static String getTimeDiffToDisplay(Date d1, Date d2) {

        // Positive when d2 is later than d1.
        long diff = d2.getTime() - d1.getTime();
        return getTimeFromLong(diff);
    }

    public static String getTimeFromLong(Long diff) {

        // Unboxes diff, so a null argument throws. For example, 25 hours (90,000,000 ms) gives 1
        // day and "01:00:00 1 day".
        long days = TimeUnit.MILLISECONDS.toDays(diff);
        String strDays = (days == 1 ? " 1 day" : days > 1 ? " " + days + " day" : "");

        // Formats on the UTC clock, e.g. diff 90,000 ms gives "00:01:30".
        return dateFormateDiff.format(new Date(diff)) + strDays;
    }

    public static Date addTime(Date d1, Date d2) {

        // Adds the two epoch millisecond counts, e.g. a Date 60,000 ms after the epoch added to
        // any other Date gives that Date plus one minute.
        long sum = d2.getTime() + d1.getTime();

        return new Date(sum);
    }

    public static long diffTime(Date d1, Date d2) {

        // Positive when d2 is later than d1.
        return d2.getTime() - d1.getTime();
    }

    public static String getDateDiff(Date d1, Date d2) {


        long diff = d2.getTime() - d1.getTime();

        // the number of whole days between the two dates
        return String.valueOf(TimeUnit.MILLISECONDS.toDays(diff));
    }

    public static Date getDateTime(String val) {
        if (val == null)
            return null;

        try {
            // DateFormat.parse(String) reads from the start and ignores trailing text. The shared
            // formatter is lenient by default, so out-of-range fields such as month 13 roll over
            // into the next year instead of failing.
            return sdtf.parse(val);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date getDate(String val) {

        try {
            // Unlike getDateTime, there is no null check. A date-only string yields local midnight
            // of that day.
            return sdf.parse(val);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date getDateTimeWeb(String dt) {
        // e.g. 0002-01-01T01:02:03.184Z
        String dateTime = dt.replace("T", " ");

        // getDateTime parses with "yyyy-MM-dd HH:mm:ss" and parse(String) ignores trailing text,
        // so the milliseconds and zone suffix are not read.
        return getDateTime(dateTime);
    }

    public static Date getDateTimeWebfromJson(String dt) {

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss",
                Locale.getDefault());

        Date date = new Date();
        try {
            // On a parse failure the stack trace is printed and the current time is returned, not
            // null, because date starts as new Date().
            date = formatter.parse(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;


    }

    public static String getDateTimeWebfromDate(Date d) {
        // e.g. 0002-01-01T01:02:03.184Z
        if (d != null) {
            // Splits the "yyyy-MM-dd HH:mm:ss" output at its single space and joins the two parts
            // with "T". The result carries no milliseconds or zone suffix.
            String[] convert = getDateTimeString(d).split(" ");
            String date = convert[0];
            String time = convert[1];
            return date + "T" + time;
        } else {
            return null;
        }

    }


    // for launcher
    static final String IsAppRunningFirstTime = "IsAppRunningFirstTime";

    public static Boolean getIsAppRunningFirstTimePref(Context context) {
        // Gives true until a value has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(IsAppRunningFirstTime, true);
    }

    public static void setIsAppRunningFirstTimePref(Context context, Boolean val) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(IsAppRunningFirstTime, val);
        editor.apply();
    }

    public static File getApplicationDataPathForManagingDataBase(Context c) {
        // The file lives in the app's internal files directory and is named by the dbStruct string
        // resource. java.io.File resolves a child that begins with '/' under the parent, so the
        // leading slash still yields a path inside getFilesDir().
        return new File(c.getFilesDir(), "/" + c.getResources().getString(R.string.dbStruct));
    }

    public static File getApplicationDataPathForDataBase(Context c) {
        return new File(c.getFilesDir(), "/" + c.getResources().getString(R.string.dataBase));
    }

    public static boolean deleteDirectory(File directory) {
        // Deletes depth first: children go before their directory. The result is only that of
        // deleting the top directory, but any child left behind makes that final delete fail and
        // return false.
        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (null == files) {
                // listFiles gives null for a non-directory or on an I/O error; in that case true
                // is returned and nothing is deleted.
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        // A path that does not exist reaches this line directly, and delete() then returns false.
        return (directory.delete());
    }

    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 0 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    /**
     * Convert bitmap to blob.
     *
     * @param bitmap the bitmap
     * @return byte array
     */
    public static byte[] encodeToBlob(Bitmap bitmap) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // JPEG is lossy even at quality 100 and carries no alpha channel, so transparent pixels do
        // not survive.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        return stream.toByteArray();
    }

    /**
     * Convert blob to bitmap.
     *
     * @param image the image
     * @return bitmap
     */
    public static Bitmap decodeBlob(byte[] image) {

        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * Convert bitmap to base64.
     *
     * @param bitmap the bitmap
     * @return string
     */
    public static String encodeTobase64(Bitmap bitmap) {


        ByteArrayOutputStream byteArrayOMS = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOMS);

        byte[] imageBytes = byteArrayOMS.toByteArray();

        // Base64.DEFAULT wraps its output with line breaks, so the string has newlines in it.
        String imageStringBased = Base64.encodeToString(imageBytes, Base64.DEFAULT);

        Log.e("LOOK", imageStringBased);
        return imageStringBased;
    }

    /**
     * Convert base64 to bitmap.
     *
     * @param input the input
     * @return bitmap
     */
    public static Bitmap decodeBase64(String input) {
        // Null or empty input gives null. Base64.DEFAULT matches encodeTobase64.
        if (input != null && !input.equals("")) {
            // Malformed Base64 makes decode throw IllegalArgumentException, and it is not caught
            // here.
            byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        }
        return null;
    }


    public static Bitmap getPhoto(byte[] _photo) {
        // Concatenating the array prints its type and identity hash, not its bytes.
        Log.e("image", " " + _photo);
        try {

            // Any exception, including the one a null array causes at _photo.length, is caught and
            // turned into null.
            return BitmapFactory.decodeByteArray(_photo, 0, _photo.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String fetchContent(String ImageLink) throws IOException {
        // On Android this network call must run off the main thread.
        HttpURLConnection conn = (HttpURLConnection) new URL(ImageLink).openConnection();
        String result = null;
        // Only a 200 response is read; any other status gives null.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so the lines are joined with no separators
                // between them.
                sb.append(line);
            }
            reader.close();
            result = sb.toString();
        }
        return result;
    }

    public static ArrayList<String> arr = new ArrayList<String>();

    public static String DataBaseStructureFileName = "PrivateFile.ser";

    public Setting() {
        // Clearing first means arr always ends with exactly these four entries, however many
        // Setting objects are constructed.
        arr.clear();
        arr.add("template1");
        arr.add("template2");
        arr.add("template3");
        arr.add("template4");
    }

    /**
     * The counter is per instance, so each new Setting restarts file numbering at 0.
     */
    int i = 0;

    /**
     * Write string.
     *
     * @param QRContent the QR content
     */
    public void writeString(String QRContent) {

        try {
            // The first call on an object writes Image0.txt, the next Image1.txt, and so on,
            // inside /SG/Image/ under external storage.
            String[] en = new String[]{"Image", i + ".txt"};

            i++;
            File mDir = new File(Environment.getExternalStorageDirectory() + "/SG/Image/");
            if (!mDir.exists()) {
                mDir.mkdirs();
            }

            File mFile = new File(mDir.getAbsolutePath(), en[0] + en[1]);
            byte[] bytes = QRContent.getBytes();
            if (!mFile.exists()) {
                mFile.createNewFile();
            }

            try {
                // FileOutputStream truncates an existing file, so a new object overwrites earlier
                // Image0.txt files.
                FileOutputStream fos = new FileOutputStream(mFile);


                fos.write(bytes);
                fos.flush();
                fos.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

    }


    public static boolean isValidEmailAddress(String email) {
        boolean result = false;
        try {
            // Null or empty input gives false. Otherwise the whole string must match Android's
            // Patterns.EMAIL_ADDRESS, and any exception also yields false.
            if (!TextUtils.isEmpty(email)) {
                result = Patterns.EMAIL_ADDRESS.matcher(email).matches();
            } else {
                return result;
            }
        } catch (Exception e) {

            result = false;
        }
        return result;
    }

    public static boolean isValidEmailAddresses(String Emails) {
        Boolean result = false;
        if (Emails.contains(",")) {
            String[] convert = Emails.split("[,]");
            for (int i = 0; i < convert.length; i++) {
                result = isValidEmailAddress(convert[i]);
                // Stops at the first invalid address and returns false.
                if (!result) {
                    return result;
                }
            }
        } else {
            result = isValidEmailAddress(Emails);
        }
        return result;
    }

    public static String GetDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.PRODUCT;
        // Manufacturer and product name are joined with no separator, and Build.PRODUCT is used
        // rather than Build.MODEL.
        return (manufacturer + model);
    }


    /**
     * Returns <code>true</code> if device has active wifi connection else returns <code>false</code>.
     */
    public static boolean isWifiConnected(Context context) {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Gives false when the system has no Wi-Fi network information.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getNetworkClass(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = mTelephonyManager.getNetworkType();
        // Only these three network types are mapped; every other type, including other 2G, 3G and
        // 4G kinds, falls through to "Unknown".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";

            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return "Unknown";

        }
    }

    public static void LogE(String tag) {
        // Each of these wrappers logs under the fixed tag "Auditor". The parameter called tag is
        // the message text.
        Log.e("Auditor", tag);
    }

    public static void LogW(String tag) {
        Log.w("Auditor", tag);

    }

    public static void LogV(String tag) {
        Log.v("Auditor", tag);

    }

    public static void LogD(String tag) {
        Log.d("Auditor", tag);

    }

    public static void LogI(String tag) {
        Log.i("Auditor", tag);

    }

    public static void LogWTF(String tag) {
        // Log.wtf may terminate the process, depending on system settings.
        Log.wtf("Auditor", tag);

    }

    public static String FontName = "segoeui.ttf";


}
