package com.velvilor.gontracker.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatter {

    /**
     * Formats the instant millis with pattern in the device's default locale. Every caller passes
     * null for timeZone and -1 for flags, which gives the device's own time zone; a non-null
     * timeZone is used instead. No other flags value is defined, so it is not read.
     */
    public static String getCurrentDateTime(String pattern, long millis, TimeZone timeZone, int flags) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        return format.format(new Date(millis));
    }
}
