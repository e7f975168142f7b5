package bridetix.ball.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
    public static Long parseDateToSeconds(String dateText, Long alternative) {
        Long dateInSeconds = alternative;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            Date date = sdf.parse(dateText);
            dateInSeconds = date.getTime() / 1000;
        } catch (Exception e) {}
        return dateInSeconds;
    }

    public static String formatTimestamp(long timestamp,String outFormat) {
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date(timestamp * 1000L);
        try {
            Date parsedDate = utcFormat.parse(utcFormat.format(date));
            TimeZone tz=TimeZone.getDefault();

            SimpleDateFormat localFormat = new SimpleDateFormat(outFormat);
            localFormat.setTimeZone(tz);
            String repr = localFormat.format(parsedDate);
            return repr;
        } catch (Exception e) {
            return utcFormat.format(date);
        }
    }

    public static String utcNowSeconds(boolean addTime) {
        TimeZone fromTime;
        TimeZone toTime;
        fromTime = TimeZone.getDefault();
        toTime = TimeZone.getTimeZone("UTC");
        Calendar mCalendar = Calendar.getInstance();
        Calendar mCalendar2 = Calendar.getInstance(toTime);
        mCalendar2.set(Calendar.DAY_OF_MONTH, mCalendar2.get(Calendar.DAY_OF_MONTH));
        mCalendar2.set(Calendar.MONTH, mCalendar2.get(Calendar.MONTH));
        mCalendar2.set(Calendar.YEAR, mCalendar2.get(Calendar.YEAR));
        int milisecond = 0;
        if (addTime) {
            mCalendar2.set(Calendar.HOUR_OF_DAY, mCalendar2.get(Calendar.HOUR_OF_DAY));
            mCalendar2.set(Calendar.MINUTE, mCalendar2.get(Calendar.MINUTE));
            mCalendar2.set(Calendar.SECOND, mCalendar2.get(Calendar.SECOND));
            milisecond = mCalendar2.get(Calendar.MILLISECOND);
        } else {
            mCalendar2.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar2.set(Calendar.MINUTE, 0);
            mCalendar2.set(Calendar.SECOND, 0);
            milisecond = 0;
        }
        mCalendar2.set(Calendar.MILLISECOND, milisecond);
        return String.valueOf(mCalendar2.getTimeInMillis() / 1000L);
    }

    public static String localNowSeconds(boolean addTime) {
        Calendar mCalendar2 = Calendar.getInstance();
        mCalendar2.set(Calendar.DAY_OF_MONTH, mCalendar2.get(Calendar.DAY_OF_MONTH));
        mCalendar2.set(Calendar.MONTH, mCalendar2.get(Calendar.MONTH));
        mCalendar2.set(Calendar.YEAR, mCalendar2.get(Calendar.YEAR));
        int milisecond = 0;
        if (addTime) {
            mCalendar2.set(Calendar.HOUR_OF_DAY, mCalendar2.get(Calendar.HOUR_OF_DAY));
            mCalendar2.set(Calendar.MINUTE, mCalendar2.get(Calendar.MINUTE));
            mCalendar2.set(Calendar.SECOND, mCalendar2.get(Calendar.SECOND));
            milisecond = mCalendar2.get(Calendar.MILLISECOND);
        } else {
            mCalendar2.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar2.set(Calendar.MINUTE, 0);
            mCalendar2.set(Calendar.SECOND, 0);
            milisecond = 0;
        }
        mCalendar2.set(Calendar.MILLISECOND, milisecond);
        return String.valueOf(mCalendar2.getTimeInMillis() / 1000L);
    }


}
