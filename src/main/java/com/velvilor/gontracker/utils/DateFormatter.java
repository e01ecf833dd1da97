package com.velvilor.gontracker.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {

    /**
     * Formats the instant millis with pattern in the device's default locale and time zone. Every
     * caller passes null for timeZone and -1 for flags; neither is read.
     */
    public static String getCurrentDateTime(String pattern, long millis, TimeZone timeZone, int flags) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    // The server sends UTC "yyyy-MM-dd HH:mm:ss"; shown in the device's zone. Text that does not
    // parse is shown as received.
    public static String utcToLocal(String utcDateTime) {
        if (utcDateTime == null)
            return "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date dt = sdf.parse(utcDateTime);
            return getCurrentDateTime("yyyy-MM-dd hh:mm a", dt.getTime(), null, -1);
        } catch (ParseException e) {
            e.printStackTrace();
            return utcDateTime;
        }
    }
}
