package com.alneria.aogeya.utils;

import android.content.Context;

/**
 * dp to px, as LHUtil.dp2px computes it.
 */
public class DpPx {

    public static int dp2px(Context context, float dp) {
        return LHUtil.dp2px(context, dp);
    }
}
