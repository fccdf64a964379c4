/*
 * Converts timestamps in the server's "yyyy-MM-dd HH:mm:ss" form into shorter display strings and
 * into minute counts, measured either against the current clock or between two values. Each method
 * builds its own SimpleDateFormat, because that class keeps mutable state. On a parse failure, a
 * method falls back to its input string or to 0 instead of throwing.
 */
package com.welravex.dingcan.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static final String TIME_FORMAT_SERVER = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_FORMAT_CLIENT_TIME = "HH:mm";
    public static final String TIME_FORMAT_DATE = "yyyy-MM-dd";
    public static final String TIME_FORMAT_MONTH_DATE = "MM-dd";

    /**
     * Keeps only the hour and minute, so a server value whose time part is 14:05:30 becomes
     * "14:05". Unparseable or null input is logged and returned unchanged.
     */
    public static String formatTime(String server) {
        SimpleDateFormat simpleDate = null;
        try {
            simpleDate = new SimpleDateFormat(TIME_FORMAT_CLIENT_TIME);
            server = simpleDate.format(new SimpleDateFormat(TIME_FORMAT_SERVER).parse(server));
        } catch (ParseException e) {
            LogUtil.trace(e);
        } catch (NullPointerException e) {
            LogUtil.trace(e);
        }
        return server;

    }

    /**
     * Uses the same input parsing and fallback as above, but the caller supplies the output
     * pattern, such as TIME_FORMAT_MONTH_DATE.
     */
    public static String formatTime(String time, String format) {
        SimpleDateFormat simpleDate = null;
        try {
            simpleDate = new SimpleDateFormat(format);
            time = simpleDate.format(new SimpleDateFormat(TIME_FORMAT_SERVER).parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static long calculateTime(String server) {
        long intervalTime = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT_SERVER);

            Date now = new Date(System.currentTimeMillis());

            Date date = df.parse(server);

            // Integer division truncates toward zero, so a value 150 seconds old gives 2 and a
            // value in the future gives a negative count.
            intervalTime = (now.getTime() - date.getTime()) / (1 * 60 * 1000);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return intervalTime;
    }

    /**
     * 得到两个时间的时间差（分钟）
     */
    public static long calculateTime(String firTime,String secTime) {
        long intervalTime = 0;
        try {
	        SimpleDateFormat df = new SimpleDateFormat(TIME_FORMAT_SERVER);
            Date firDate = df.parse(firTime);
            Date secDate = df.parse(secTime);

            // The division truncates before Math.abs, so two values 90 seconds apart give 1 in
            // either order.
            intervalTime = Math.abs((secDate.getTime() - firDate.getTime()) / (1 * 60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return intervalTime;
    }

}
