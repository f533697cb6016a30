package com.alneria.aogeya.bean;

import com.alneria.aogeya.utils.LHUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * An epoch-millisecond time as "yyyy-MM-dd HH:mm".
     */
    public static String long4Date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * A remaining span as "HH:mm:ss".
     */
    public static String longTime2(long millis) {
        return LHUtil.getHMS(millis);
    }
}
