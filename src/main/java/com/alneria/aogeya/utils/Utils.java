/*
 * Holds coordinate-system type strings for the BD09 and GCJ02 systems and a shared array of five
 * ascending weights.
 */
package com.alneria.aogeya.utils;

/**
 * 不同坐标系算法
 */

public class Utils {

    //BD09坐标系（百度坐标系）,
    public final static String CoorType_BD09MC = "bd09";
    public final static String CoorType_BD09LL = "bd09ll";
    //国测局坐标系;GCJ02坐标系，即国测局坐标系，又名火星坐标系，是由我国国家测绘局制订的地理信息系统的坐标系统。
    public final static String CoorType_GCJ02 = "gcj02";

    public static float[] EARTH_WEIGHT = {0.1f, 0.2f, 0.4f, 0.6f, 0.8f};

}
