package com.rentefen.fishseed.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，日期字符串格式为"年-月-日"，月、日可以不补零，例如 "2019-3-5"
 */
public class DateUtil {

    /**
     * 今天的日期，例如 "2019-03-05"
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 拆分日期为 {年, 月, 日}，月从1开始，例如 "2019-3-5" 得 {2019, 3, 5}
     */
    public static int[] getDateArray(String date) {
        String[] parts = date.split("-");
        return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                Integer.parseInt(parts[2].trim())};
    }

    /**
     * 该日期当天0点的毫秒数，用作日期选择器的最小日期；无法解析时返回当前时间
     */
    public static long date2Minimal(String date) {
        try {
            return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return Calendar.getInstance().getTimeInMillis();
        }
    }
}
