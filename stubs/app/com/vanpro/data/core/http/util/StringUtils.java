// Stand-in for the com.vanpro.data.core HTTP library: string checks.
package com.vanpro.data.core.http.util;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }
}
