/*
 * Shared constants: a log tag, a limit of 6 pictures, cache directory paths, and a one-minute
 * countdown of 1000 * 60 = 60000 ms that ticks every 1000 ms.
 */
package com.alneria.aogeya.utils;

public class Constant {
    public static final String TAG= "lihui";
    public static final int PIC_MAX=6;
    public static final String IMG_KEY="8eb93d5b-d852-4";
    public static final String Cache="rcl/cache/";
    public static final String IMG_Cache="rcl/cache/img/";
    public static final String Video_Cache="/rcl/cache/video/";
    public static final long COUNT_DOWN_TOTAL = 1000 * 60;
    public static final long COUNT_DOWN_PER = 1000;
}
