package com.lorsatro.diy.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text in SimpleDateFormat patterns, read and written in the device's time zone.
 */
public class DateUtil {

    /**
     * "2015-03-08 14:05:00" with "yyyy-MM-dd HH:mm:ss" gives that moment; text that does not
     * match throws.
     */
    public static Date parse(String s, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.US).parse(s);
    }

    /**
     * The same moment with "yyyy.MM.dd" gives "2015.03.08".
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
