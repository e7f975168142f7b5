/*
 * Converts between date text and Unix epoch seconds, and gives the current moment as epoch-second
 * text. Every method takes or returns seconds, multiplying or dividing by 1000 around java.util
 * time values. Each call builds its own SimpleDateFormat or Calendar, so nothing is shared between
 * calls.
 */
package bridetix.ball.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    /**
     * Parses "yyyy/MM/dd" text as midnight in the default time zone; null or unparseable text
     * leaves alternative, which may itself be null, as the result.
     */
    public static Long parseDateToSeconds(String dateText, Long alternative) {
        Long dateInSeconds = alternative;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Date date = sdf.parse(dateText);
            // Integer division drops milliseconds: 86400000 ms gives 86400.
            dateInSeconds = date.getTime() / 1000;
        } catch (Exception e) {}
        return dateInSeconds;
    }

    public static String formatTimestamp(long timestamp,String outFormat) {
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Takes seconds, not milliseconds; the product overflows long for values above about
        // 9.2e15 seconds.
        Date date = new Date(timestamp * 1000L);
        try {
            // Round-tripping through the UTC pattern keeps whole seconds, then outFormat renders
            // them in the default zone: timestamp 0 with "HH:mm" in a UTC+2 zone gives "02:00".
            Date parsedDate = utcFormat.parse(utcFormat.format(date));
            TimeZone tz=TimeZone.getDefault();

            SimpleDateFormat localFormat = new SimpleDateFormat(outFormat);
            localFormat.setTimeZone(tz);
            return localFormat.format(parsedDate);
        } catch (Exception e) {
            return utcFormat.format(date);
        }
    }

    /**
     * With addTime false, hours through milliseconds are zeroed in UTC: a moment 90061 seconds
     * past the epoch returns "86400", while addTime true returns "90061".
     */
    public static String utcNowSeconds(boolean addTime) {
        TimeZone toTime;
        toTime = TimeZone.getTimeZone("UTC");
        Calendar calendar = Calendar.getInstance(toTime);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        int millisecond = 0;
        if (addTime) {
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
            millisecond = calendar.get(Calendar.MILLISECOND);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            millisecond = 0;
        }
        calendar.set(Calendar.MILLISECOND, millisecond);
        return String.valueOf(calendar.getTimeInMillis() / 1000L);
    }

    /**
     * Works like utcNowSeconds, but addTime false truncates to midnight in the default time zone.
     */
    public static String localNowSeconds(boolean addTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        int millisecond = 0;
        if (addTime) {
            calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
            calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
            millisecond = calendar.get(Calendar.MILLISECOND);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            millisecond = 0;
        }
        calendar.set(Calendar.MILLISECOND, millisecond);
        return String.valueOf(calendar.getTimeInMillis() / 1000L);
    }


}
