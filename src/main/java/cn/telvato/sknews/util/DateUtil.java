/*
 * Static helpers for dates: formatting and parsing with cached patterns, reading calendar fields,
 * converting to and from Unix seconds, and making relative Chinese labels such as minutes or hours
 * ago. Every formatter comes from formatCache, so each pattern string is built only once and is
 * shared by all callers.
 */
package cn.telvato.sknews.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DateUtil {
    /**
     * Maps each pattern string to one SimpleDateFormat, using the Chinese locale, that is reused
     * for all later calls with that pattern.
     */
    private static final Map<String, SimpleDateFormat> formatCache = new HashMap();

    /**
     * 按指定格式格式化日期，date 为 null 时返回空串
     */
    public static String format(Date date, String format) {
        if (date == null) return "";
        SimpleDateFormat formatter = getFormatter(format);
        synchronized (formatter) {
            return formatter.format(date);
        }
    }

    public static synchronized SimpleDateFormat getFormatter(String format) {
        SimpleDateFormat formatter = (SimpleDateFormat) formatCache.get(format);
        if (formatter == null) {
            formatter = new SimpleDateFormat(format, Locale.CHINESE);
            formatCache.put(format, formatter);
        }

        return formatter;
    }

    /**
     * 返回日期是本月的第几天 2014-03-06 返回 6
     */
    public static int getDayOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 返回日期属于第几月 2014-03-06 返回 3
     */
    public static int getMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // Calendar.MONTH counts from 0, so 1 is added to return 1–12.
        return cal.get(Calendar.MONTH) + 1;
    }

    /**
     * 返回日期属于哪一年 2014-03-06 返回 2014
     */
    public static int getYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }

    /**
     * Convert a Date to a Unix timestamp.
     *
     * @param date
     *            Date
     * @return unix timestamp
     */
    public static long toUnixSeconds(Date date) {
        // Integer division truncates toward zero: 1,999 ms gives 1 second.
        long ms = date.getTime();
        return ms / 1000L;
    }

    /**
     * Parse a Date in the given format
     * @param strDate
     * @param format
     * @return Date
     */
    public static Date parse(String strDate, String format) {
        // null or empty input returns null without touching the formatter; text that does not
        // parse is logged and also returns null.
        if (strDate == null || "".equals(strDate)) {
            return null;
        }

        SimpleDateFormat formatter = getFormatter(format);

        try{
            synchronized (formatter) {
                return formatter.parse(strDate);
            }
        }catch (ParseException e){
            Log.i("DateUtils","convertStrToDate: "+e.getMessage());
        }
        return null;
    }

    /**
     * 显示刚刚，几分钟前，几小时前，几天前，超过三天显示 yyyy/MM/dd 日期
     */
    public static String formatTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Calendar now =  Calendar.getInstance();
        now.setTime(new Date());

        // Whole-unit differences from now: minutes, hours and days, all
        // truncated. For example 2 h 30 min gives hours = 2, so the result is 2 hours ago. A date in
        // the future makes every value negative and falls through to "刚刚".
        long dateTime = calendar.getTimeInMillis();
        long now_time = now.getTimeInMillis();

        long diff = now_time - dateTime;
        long minutes = diff/ (60 * 1000);
        long hours = diff / (60 * 1000 * 60);
        long days = diff/(24*60*60*1000);
        // Three or more whole days shows the date, so the days-ago label only appears for 1 or 2
        // days.
        if (days>=3){
            return "" + format(date, "yyyy/MM/dd");
        }
        if (days>=1 && days<=3){
            return days+"天前";
        }

        if (hours>=1 && hours <24){
            return hours+"小时前";
        }

        if (hours<1){
            if (minutes<1){
                return "刚刚";
            }else{
                return minutes+"分钟前";
            }
        }
        return "";
    }

    /**
     * 获取某个月有多少天
     * @param year 年
     * @param month 月（传过来的参数是当前月+1,所以这里要-1才是真正的月）
     * @return
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month-1);
        // The calendar is set to the 1st, then DATE is rolled back one. roll wraps within the
        // month, which lands on the last day, so month 2 of a leap year gives 29.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.roll(Calendar.DATE, -1);
        int maxDate = cal.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * Convert a unix timestamp into a Date object.
     *
     * @param timestampString
     *            the timestamp String to convert
     * @return Date
     */
    public static Date toTimestamp(String timestampString) {
        // Throws NumberFormatException for text that is not a whole number; "1" becomes 1000 ms
        // after the epoch.
        long timestamp = Long.parseLong(timestampString);
        return new Date(timestamp * 1000L);
    }

    /**
     * 以友好的方式显示时间
     * 刚刚（一分钟内）
     * 几分钟前    n=1,2,3。。。59
     * 几小时前    n=1,2,3。。。23
     * 具体日期    2016-09-09
     */
    public static String formatFriendlyTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar now =  Calendar.getInstance();
        now.setTime(new Date());

        long from = calendar.getTimeInMillis();
        long to = now.getTimeInMillis();
        // s, m, h and d are truncated seconds, minutes, hours and days since date. Anything of a
        // full day or more shows yyyy-MM-dd, so 90 minutes gives 1 hour ago and 25 hours gives the
        // date.
        long offset = to - from ;
        long s = offset/1000;
        long m = offset/60000;
        long h = offset/3600000;
        long d = offset /86400000 ;

        if ( d >= 1) {
            return DateUtil.format(date,"yyyy-MM-dd");
        } else if (h >= 1 && h < 24) {
            return h + "小时前";
        } else if (h < 1) {
            if(m<1) {
                return "刚刚";
            }
            return m + "分钟前";
        }
        return  d + "天" + h + "时" + m + "分" + s + "秒";
    }
}
