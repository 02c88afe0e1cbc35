package com.velviria.motor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static Date parse(String time) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Whether now lies between begin and end ("yyyy-MM-dd HH:mm:ss"). */
    public static boolean isCurrentInTimeScope(String begin, String end) {
        Date from = parse(begin);
        Date to = parse(end);
        long now = System.currentTimeMillis();
        return from != null && to != null && now >= from.getTime() && now <= to.getTime();
    }

    /**
     * Milliseconds from one time to another ("yyyy-MM-dd HH:mm:ss"). A missing end (a ride still
     * going) counts as now; a missing start gives 0.
     */
    public static long getMillsExpend(String from, String to) {
        Date start = from == null ? null : parse(from);
        if (start == null) {
            return 0;
        }
        Date end = to == null ? null : parse(to);
        long endMillis = end == null ? System.currentTimeMillis() : end.getTime();
        return Math.max(0, endMillis - start.getTime());
    }

    /** Whole minutes from one time to another. */
    public static long getMinutesExpend(String from, String to) {
        return getMillsExpend(from, to) / 60000;
    }

    /** A duration as text, e.g. "1小时5分钟" or "12分钟". */
    public static String getStrTimeExpend(long millis) {
        long minutes = millis / 60000;
        if (minutes >= 60) {
            return (minutes / 60) + "小时" + (minutes % 60) + "分钟";
        }
        return minutes + "分钟";
    }
}
