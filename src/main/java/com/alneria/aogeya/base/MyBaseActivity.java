package com.alneria.aogeya.base;

import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Base of the app's screens: the MyBaseNoSwipeActivity contract (aQuery, appProgressDialog,
 * params, the init hooks, getToken, toastShort) plus the money and null-text helpers.
 */
public abstract class MyBaseActivity extends MyBaseNoSwipeActivity {

    /**
     * Two decimals as plain text with a "." whatever the device locale, e.g. "12.5" gives "12.50",
     * so the result parses again.
     */
    public static String getMoney(String money) {
        return new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)).format(Double.valueOf(money));
    }

    /**
     * null or "null" (as JSON optString gives it) becomes "".
     */
    public String getStringNull(String str) {
        return str == null || "null".equals(str) ? "" : str;
    }

    /**
     * Shows the text, or nothing for null/"null".
     */
    public void SetText(TextView textView, String text) {
        textView.setText(getStringNull(text));
    }
}
