// Stands in for com.gdswww.library.toolkit.TextUtil (the maker's own library, not served by any
// registry), written from its callers in the app.
package com.gdswww.library.toolkit;

public class TextUtil {

    /** True for null or a text of blanks only. */
    public static boolean checkIsEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** A mainland China mobile number: 11 digits starting with 13 to 19. */
    public static boolean isMobileNumber(String number) {
        return number != null && number.matches("1[3-9]\\d{9}");
    }
}
