/*
 * Forwards to Android's TextUtils.isEmpty.
 */
package com.alneria.aogeya.utils;

import android.text.TextUtils;

public class TextUtil {

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
}
