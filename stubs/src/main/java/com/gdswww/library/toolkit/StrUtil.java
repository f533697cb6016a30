// Stands in for com.gdswww.library.toolkit.StrUtil (the maker's own library, not served by any
// registry), written from its callers in the app.
package com.gdswww.library.toolkit;

public class StrUtil {

    /** Joins the parts' texts, e.g. (2, "/", 5) gives "2/5". */
    public static String appendString(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
