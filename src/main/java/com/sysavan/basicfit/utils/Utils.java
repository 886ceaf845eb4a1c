/*
 * Static helpers with no shared mutable state: email and network checks, workout calorie and time
 * formatting, nearest-club lookup by coordinates, a club query against the content provider,
 * localized date strings built from string resources, and timestamp and day arithmetic. Most
 * methods wrap their body in try/catch, print the stack trace and return a default (false, 0, an
 * empty string or null) instead of throwing, so callers must read those defaults as failure. The
 * two date-string builders combine the weekday and month helpers with convertMillisToDateString.
 * getNearestClub measures in meters through distanceBetween, while calculateNearestLocation uses a
 * planar distance in degrees.
 */
package com.sysavan.basicfit.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.sysavan.basicfit.R;
import com.sysavan.basicfit.entities.Club;
import com.sysavan.basicfit.entities.UsersLocale;
import com.sysavan.basicfit.entities.WorkoutCalculation;
import com.sysavan.basicfit.provider.BFHCContentProvider;
import com.seldator.productivity.LOG;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Returns true only when the whole string matches EMAIL_PATTERN. A null email makes the
     * matcher throw, which is caught, so the result is false. The pattern is recompiled on every
     * call.
     */
    public static boolean isEmailCorrect(String email){
        boolean result = false;

        try {
            Pattern pattern = Pattern.compile(EMAIL_PATTERN);
            Matcher matcher = pattern.matcher(email);

            result = matcher.matches();

        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }


    private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * True only when there is an active network and it reports connected. A missing active
     * network, or any exception such as a null context, yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = false;
        try{
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            result = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Rate is 6 calories per minute for the BALANCE focus, 10 for ENDURANCE and 8 for any other
     * focus string. Seconds become fractional minutes and the product is truncated. For example,
     * 90 seconds of BALANCE is 6 * 1.5 = 9. A null focus throws inside the try and returns 0.
     */
    public static int caloriesBurnt(int timeInSeconds, String exerciseFocus){
        int result = 0;
        try{
            int caloriePerMinute = 8;
            if(exerciseFocus.equals(WorkoutCalculation.WorkoutFocus.BALANCE.getFocus())){
                caloriePerMinute = 6;
            }else if(exerciseFocus.equals(WorkoutCalculation.WorkoutFocus.ENDURANCE.getFocus())){
                caloriePerMinute = 10;
            }

            // Dividing by 60.0f keeps partial minutes; integer division would turn 90 seconds into
            // 1 minute instead of 1.5.
            float minutes = timeInSeconds/60.0f;

            result = (int) (caloriePerMinute * minutes);

        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Splits the seconds into whole minutes and remaining seconds, pads the seconds to two digits
     * and appends "M". For example, 125 becomes 2 minutes and 5 seconds, giving "2:05M".
     */
    public static String formatSecondsToMinutes(int timeInSeconds){
        String result = "";
        try{
            int minutes = timeInSeconds / 60;
            int secondsRest = timeInSeconds - (minutes*60);

            String completeSeconds = "";

            // A one-character remainder (0 to 9) gets a leading zero, so 5 becomes "05" while 42
            // stays "42".
            if(String.valueOf(secondsRest).length() == 1){
                completeSeconds = "0" + String.valueOf(secondsRest);
            }else{
                completeSeconds = String.valueOf(secondsRest);
            }

            result = String.valueOf(minutes) + ":" + completeSeconds + "M";

        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same minute and second split and zero padding as formatSecondsToMinutes, but without the "M"
     * suffix. For example, 600 gives "10:00" and 61 gives "1:01".
     */
    public static String formatExerciseTimeToMinutes(int exerciseTime){
        String result = "";
        try{
            int minutes = exerciseTime / 60;
            int secondsRest = exerciseTime - (minutes*60);

            String completeSeconds = "";

            if(String.valueOf(secondsRest).length() == 1){
                completeSeconds = "0" + String.valueOf(secondsRest);
            }else{
                completeSeconds = String.valueOf(secondsRest);
            }

            result = String.valueOf(minutes) + ":" + completeSeconds;

        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Picks the club coordinates with the smallest planar degree distance from the given point and
     * returns them as a LatLng. A null or empty list returns null. Coordinates are parsed with
     * Double.parseDouble outside any try, so an unparseable latitude or longitude throws
     * NumberFormatException to the caller.
     */
    public static LatLng calculateNearestLocation(Context context, List<Club> clubsList, double currentLatitude,
                                                    double currentLongitude){
        LatLng result = null;
        if(clubsList != null && clubsList.size() > 0){

            // Seeds the minimum with the first club so the loop has a value to compare against.
            // The loop then revisits index 0, which cannot win because the test is strict.
            double distance = calculateCoordinatesDistance(
                    Double.parseDouble(clubsList.get(0).getLatitude()), Double.parseDouble(clubsList.get(0).getLongitude()), currentLatitude,
                    currentLongitude);

            result = new LatLng(Double.parseDouble(clubsList.get(0).getLatitude()), Double.parseDouble(clubsList.get(0).getLongitude()));

            for(Club club : clubsList){
                double currentDistance = calculateCoordinatesDistance(Double.parseDouble(club.getLatitude()), Double.parseDouble(club.getLongitude()), currentLatitude, currentLongitude);

                // Strict less-than keeps the earliest club on ties.
                if(currentDistance < distance){
                    distance = currentDistance;
                    result = new LatLng(Double.parseDouble(club.getLatitude()), Double.parseDouble(club.getLongitude()));
                }
            }
        }

        return result;
    }

    /**
     * Returns the Club object nearest in meters, using Location.distanceBetween. A null list
     * returns null immediately. An empty list makes get(0) throw, which the outer catch turns into
     * null. If no club's coordinates parse, every distance stays Double.MAX_VALUE and the first
     * club is returned.
     */
    public static Club getNearestClub(Context context, List<Club> clubsList, double currentLatitude,
                                                  double currentLongitude){
        Club result = null;
        try{
            if(clubsList == null){
                return result;
            }

            // The first club is the default answer, so it is returned whenever no later club is
            // strictly closer.
            result = clubsList.get(0);
            // Starts from the first club's distance; if its coordinates do not parse, any club
            // with coordinates is closer.
            double distance = Double.MAX_VALUE;
            try{
                distance = distanceBetween(Double.parseDouble(clubsList.get(0).getLatitude()),
                        Double.parseDouble(clubsList.get(0).getLongitude()),
                        currentLatitude,
                        currentLongitude);
            }catch(NumberFormatException ne){
                ne.printStackTrace();
            }


            for(Club club : clubsList){
                // A club with unparseable coordinates is never the nearest.
                double currentDistance = Double.MAX_VALUE;
                try{
                    currentDistance = distanceBetween(Double.parseDouble(club.getLatitude()), Double.parseDouble(club.getLongitude()), currentLatitude, currentLongitude);
                }catch(NumberFormatException ne){
                    ne.printStackTrace();
                }

                if(currentDistance < distance){
                    distance = currentDistance;
                    result = club;
                }
            }
        }catch(Exception e){
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * Looks up a club by id in the clubs content URI. It first matches the "club_id" column and,
     * only if that yields no row, repeats the query on "clubid". The first matching row is turned
     * into a Club. Returns null for a null id, a null cursor or no match in either column.
     */
    public static Club findClubById(Context con, String clubId){
        Club result = null;
        if(clubId != null){
            Cursor clubsCursor = con.getContentResolver().query(
                    BFHCContentProvider.CONTENT_URI_CLUBS,
                    null,
                    "club_id = ?",
                    new String[]{clubId},
                    null);
            if(clubsCursor != null && clubsCursor.moveToFirst()){
                LOG.x("string first club id");
                // createFromCursor reads the row that moveToFirst just positioned on, so the
                // cursor must stay open until this returns.
                result = Club.createFromCursor(clubsCursor);
            }else{
                // The first cursor is closed before the variable is reused for the second query;
                // otherwise it would be lost unclosed.
                if(clubsCursor != null){
                    clubsCursor.close();
                }
                clubsCursor = con.getContentResolver().query(
                        BFHCContentProvider.CONTENT_URI_CLUBS,
                        null,
                        "clubid = ?",
                        new String[]{clubId},
                        null);
                if(clubsCursor != null && clubsCursor.moveToFirst()){
                    LOG.x("string second club id");
                    result = Club.createFromCursor(clubsCursor);
                }
            }
            // Closes whichever cursor is held last, whether from the first query on success or
            // from the fallback query.
            if(clubsCursor != null){
                clubsCursor.close();
            }
        }

        return result;
    }

    /**
     * Returns the great-circle distance in meters that Location.distanceBetween writes into
     * results[0]. The array needs at least one slot; later slots receive bearings and are ignored.
     * Any exception gives 0, which a nearest-club comparison would treat as the closest.
     */
    private static float distanceBetween(double latitude1, double longitude1, double latitude2, double longitude2){
        float result = 0;
        try{
            float[] results = new float[5];
            Location.distanceBetween(latitude1, longitude1, latitude2, longitude2, results);

            result = results[0];
        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds "<short weekday> <two-digit day> <short month>" from string resources. The weekday
     * and month come from a Calendar, and the day number comes from formatting the current millis
     * with "dd". Any failure yields an empty string.
     */
    public static String getCurrentDateInStringFormat(Context context){
        String result = "";
        try{
            Calendar c = Calendar.getInstance();

            String currentWeekdayString = getLocalizedDayOfWeek(context,
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));

            String currentDayNumber = convertMillisToDateString(System.currentTimeMillis(),
                    "dd");

            String currentMonthString = getMonthByNumber(context, c.get(Calendar.MONTH));

            result = currentWeekdayString + " " + currentDayNumber + " " + currentMonthString;

        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same layout as getCurrentDateInStringFormat, but uses the long weekday and long month
     * resource names.
     */
    public static String getCurrentDateInStringFormatLongName(Context context){
        String result = "";
        try{
            Calendar c = Calendar.getInstance();

            String currentWeekdayString = getLocalizedDayOfWeekLongName(context,
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));

            String currentDayNumber = convertMillisToDateString(System.currentTimeMillis(),
                    "dd");

            String currentMonthString = getMonthByNumberLongName(context, c.get(Calendar.MONTH));

            result = currentWeekdayString + " " + currentDayNumber + " " + currentMonthString;

        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Formats the millis with a SimpleDateFormat pattern in the default locale and time zone. An
     * invalid pattern throws IllegalArgumentException, which is caught, so the result is an empty
     * string.
     */
    public static String convertMillisToDateString(long dateInMillis, String format){
        String result = "";
        try{
            Date dateInFormat = new Date(dateInMillis);
            DateFormat dateFormat = new SimpleDateFormat(format);
            result = dateFormat.format(dateInFormat);
        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Straight-line distance in raw degree units, treating latitude and longitude as flat x and y.
     * For example, (0,0) to (3,4) gives 5. The value is only meaningful for comparing candidates,
     * not as a length in meters.
     */
    private static double calculateCoordinatesDistance(double latitude1, double longitude1, double latitude2, double longitude2){
        double result = 0;
        try{
            result = Math.sqrt(Math.pow(latitude1 - latitude2, 2) + Math.pow(longitude1 - longitude2, 2));
        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Expects a zero-based Calendar month, so 0 is January. cal.set changes only the date fields,
     * which is enough to derive DAY_OF_WEEK. The resulting 1..7 value is mapped to a short weekday
     * resource string.
     */
    public static String getLocalizedDayOfWeek(Context context, int year, int month, int day) {
        String result = "";
        try{
            Calendar cal = Calendar.getInstance();
            cal.set(year, month, day);
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

            switch(dayOfWeek){
                case Calendar.SUNDAY:
                    result = context.getResources().getString(R.string.day_of_week_sunday);
                    break;
                case Calendar.MONDAY:
                    result = context.getResources().getString(R.string.day_of_week_monday);
                    break;
                case Calendar.TUESDAY:
                    result = context.getResources().getString(R.string.day_of_week_tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    result = context.getResources().getString(R.string.day_of_week_wednesday);
                    break;
                case Calendar.THURSDAY:
                    result = context.getResources().getString(R.string.day_of_week_thursday);
                    break;
                case Calendar.FRIDAY:
                    result = context.getResources().getString(R.string.day_of_week_friday);
                    break;
                case Calendar.SATURDAY:
                    result = context.getResources().getString(R.string.day_of_week_saturday);
                    break;
                // DAY_OF_WEEK is always 1..7, so every real day hits a case above and this branch
                // keeps the empty result.
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps a zero-based month (Calendar.JANUARY = 0 through Calendar.DECEMBER = 11) to its short
     * resource name. Any value outside 0..11 returns an empty string, and so does a 1-based month
     * 12.
     */
    public static String getMonthByNumber(Context context, int monthNumber){
        String result = "";
        try{
            switch(monthNumber){
                case Calendar.JANUARY:
                    result = context.getResources().getString(R.string.month_name_january);
                    break;
                case Calendar.FEBRUARY:
                    result = context.getResources().getString(R.string.month_name_february);
                    break;
                case Calendar.MARCH:
                    result = context.getResources().getString(R.string.month_name_march);
                    break;
                case Calendar.APRIL:
                    result = context.getResources().getString(R.string.month_name_april);
                    break;
                case Calendar.MAY:
                    result = context.getResources().getString(R.string.month_name_may);
                    break;
                case Calendar.JUNE:
                    result = context.getResources().getString(R.string.month_name_june);
                    break;
                case Calendar.JULY:
                    result = context.getResources().getString(R.string.month_name_july);
                    break;
                case Calendar.AUGUST:
                    result = context.getResources().getString(R.string.month_name_august);
                    break;
                case Calendar.SEPTEMBER:
                    result = context.getResources().getString(R.string.month_name_september);
                    break;
                case Calendar.OCTOBER:
                    result = context.getResources().getString(R.string.month_name_october);
                    break;
                case Calendar.NOVEMBER:
                    result = context.getResources().getString(R.string.month_name_november);
                    break;
                case Calendar.DECEMBER:
                    result = context.getResources().getString(R.string.month_name_december);
                    break;
                default:
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Long-name counterpart of getLocalizedDayOfWeek, with the same zero-based month argument and
     * weekday computation.
     */
    public static String getLocalizedDayOfWeekLongName(Context context, int year, int month, int day) {
        String result = "";
        try{
            Calendar cal = Calendar.getInstance();
            cal.set(year, month, day);
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

            switch(dayOfWeek){
                case Calendar.SUNDAY:
                    result = context.getResources().getString(R.string.day_of_week_long_sunday);
                    break;
                case Calendar.MONDAY:
                    result = context.getResources().getString(R.string.day_of_week_long_monday);
                    break;
                case Calendar.TUESDAY:
                    result = context.getResources().getString(R.string.day_of_week_long_tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    result = context.getResources().getString(R.string.day_of_week_long_wednesday);
                    break;
                case Calendar.THURSDAY:
                    result = context.getResources().getString(R.string.day_of_week_long_thursday);
                    break;
                case Calendar.FRIDAY:
                    result = context.getResources().getString(R.string.day_of_week_long_friday);
                    break;
                case Calendar.SATURDAY:
                    result = context.getResources().getString(R.string.day_of_week_long_saturday);
                    break;
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Long-name counterpart of getMonthByNumber. It expects the same zero-based month numbers and
     * returns an empty string outside 0..11.
     */
    public static String getMonthByNumberLongName(Context context, int monthNumber){
        String result = "";
        try{
            switch(monthNumber){
                case Calendar.JANUARY:
                    result = context.getResources().getString(R.string.month_name_long_january);
                    break;
                case Calendar.FEBRUARY:
                    result = context.getResources().getString(R.string.month_name_long_february);
                    break;
                case Calendar.MARCH:
                    result = context.getResources().getString(R.string.month_name_long_march);
                    break;
                case Calendar.APRIL:
                    result = context.getResources().getString(R.string.month_name_long_april);
                    break;
                case Calendar.MAY:
                    result = context.getResources().getString(R.string.month_name_long_may);
                    break;
                case Calendar.JUNE:
                    result = context.getResources().getString(R.string.month_name_long_june);
                    break;
                case Calendar.JULY:
                    result = context.getResources().getString(R.string.month_name_long_july);
                    break;
                case Calendar.AUGUST:
                    result = context.getResources().getString(R.string.month_name_long_august);
                    break;
                case Calendar.SEPTEMBER:
                    result = context.getResources().getString(R.string.month_name_long_september);
                    break;
                case Calendar.OCTOBER:
                    result = context.getResources().getString(R.string.month_name_long_october);
                    break;
                case Calendar.NOVEMBER:
                    result = context.getResources().getString(R.string.month_name_long_november);
                    break;
                case Calendar.DECEMBER:
                    result = context.getResources().getString(R.string.month_name_long_december);
                    break;
                default:
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Reads the entire stream as one string. The "\\A" delimiter matches only at the beginning of
     * input, so the first token runs to the end. An empty stream returns "". The Scanner is not
     * closed here, so the stream stays open and its owner must close it.
     */
    public static String convertStreamToString(InputStream is) {
        String result = "";
        try{
            @SuppressWarnings("resource")

            Scanner s = new Scanner(is).useDelimiter("\\A");
            result = s.hasNext() ? s.next() : "";

        }catch(Exception e){
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Maps the stored integer preference "localeTag" to a two-letter language code. With no stored
     * value the default LOCALE_ENGLISH gives "en". Both LOCALE_BELGIUM_FLEMISH and LOCALE_DUTCH
     * give "nl".
     */
    public static String getStoredLocaleByTag(Context context){
        String result = "";
        try{
            int localeTag = PreferenceManager.getDefaultSharedPreferences(context)
                    .getInt("localeTag", UsersLocale.LOCALE_ENGLISH);

            // Presetting "nl" makes any unrecognised tag fall through the default branch and still
            // return "nl".
            result = "nl";
            switch(localeTag){
                case UsersLocale.LOCALE_ENGLISH:
                    result = "en";
                    break;
                case UsersLocale.LOCALE_GERMAN:
                    result = "de";
                    break;
                case UsersLocale.LOCALE_BELGIUM_FLEMISH:
                    result = "nl";
                    break;
                case UsersLocale.LOCALE_BELGIUM_FRENCH:
                    result = "fr";
                    break;
                case UsersLocale.LOCALE_DUTCH:
                    result = "nl";
                    break;
                case UsersLocale.LOCALE_ITALIAN:
                    result = "it";
                    break;
                case UsersLocale.LOCALE_SPANISH:
                    result = "es";
                    break;
                default:
                    break;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Appends today's "dd-MM-yyyy" to a "HH:mm:ss" time, parses the combination in the default
     * time zone and returns epoch seconds as a string. If parsing fails, d stays null and
     * d.getTime() throws NullPointerException. The outer catch turns that into an empty string.
     */
    public static String convertCurrentDateToUnixTimestamp(String time){
        String result = "";
        try{
            DateFormat formatter = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
            Date d = null;
            try {
                String newSTR = time
                        + " "
                        + Utils.convertMillisToDateString(System.currentTimeMillis(), "dd-MM-yyyy");
                d = formatter.parse(newSTR);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Integer division drops the milliseconds, so 1,500 ms becomes "1".
            result = String.valueOf(d.getTime() / 1000L);

        }catch(Exception e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Like convertCurrentDateToUnixTimestamp, but the caller supplies the date, which must be in
     * "dd-MM-yyyy" form. A malformed time or date ends as an empty string through the same
     * null-then-catch path.
     */
    public static String convertDateToUnixTimestamp(String time, String date){
        String result = "";
        try{
            DateFormat formatter = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy");
            Date d = null;
            try{
                String newSTR = time + " " + date;
                d = formatter.parse(newSTR);
            }catch(ParseException e){
                e.printStackTrace();
            }

            result = String.valueOf(d.getTime() / 1000L);
        }catch(Exception e){
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Returns true if the GPS or network location provider is enabled. Otherwise it shows a dialog
     * on the given Activity and returns false at once, without waiting for the user. The dialog's
     * positive button opens the system location settings and its negative button only dismisses
     * it. A provider check that throws counts as disabled.
     */
    public static boolean isLocationServicesEnabled(final Activity context) {
        boolean result = false;
        LocationManager lm = null;
        boolean gps_enabled = false, network_enabled = false;
        if (lm == null)
            lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (!gps_enabled && !network_enabled) {

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle(context.getResources().getString(R.string.no_locationservice_title));

            // The app name is substituted into the message resource through String.format, so the
            // message string is expected to contain a format placeholder.
            String message = String.format(context.getResources().getString(R.string.no_locationservice_message), context.getString(R.string.app_name));

            dialog.setMessage(message);
            dialog.setPositiveButton(context.getResources().getString(R.string.no_locationservice_settings), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {

                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(myIntent);

                }
            });
            dialog.setNegativeButton(context.getResources().getString(R.string.no_locationservice_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                }
            });
            dialog.show();
        } else{
            result = true;
        }

        return result;
    }


    /**
     * Counts calendar days from start to end after both are cut to midnight, stepping one day at a
     * time. For example, 23:00 on one day to 01:00 the next gives 1. An end on or before the start
     * gives 0. The loop runs once per day, so long spans cost proportionally more.
     */
    public static long daysBetween(Date startDate, Date endDate) {
        Calendar sDate = getDatePart(startDate);
        Calendar eDate = getDatePart(endDate);

        long daysBetween = 0;
        while (sDate.before(eDate)) {
            sDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     * Returns a new Calendar at 00:00:00.000 of the given date in the default time zone. A null
     * date makes setTime throw.
     */
    public static Calendar getDatePart(Date date){
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second

        return cal;                                  // return the date part
    }

    public static final String SPECIAL_EXERCISE = "special_exercise";

}
