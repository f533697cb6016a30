package com.alneria.aogeya.utils;

import java.util.Calendar;

public class AgeUtils {

    private static final int[] FIRST_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    /**
     * Zodiac sign of a birthday; month is 1-12. A day before the month's first sign day belongs
     * to the previous sign, e.g. January 19 is 摩羯座 and January 20 is 水瓶座.
     */
    public static String getConstellation(int month, int day) {
        return day < FIRST_DAYS[month - 1] ? SIGNS[month - 1] : SIGNS[month];
    }

    /**
     * Full years since a birthday given as "yyyy-M-d".
     */
    public static int getAgeFromBirthTime(String birth) {
        String[] parts = birth.split("-");
        int year = Integer.parseInt(parts[0]);
        int month = Integer.parseInt(parts[1]);
        int day = Integer.parseInt(parts[2]);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }
}
