package com.dravelio.qingyan.util;

import java.util.regex.Pattern;

public class StringUtils {
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9]+$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * True when the text holds only Chinese characters, letters and digits.
     */
    public static boolean isChineseName(String str) {
        return str != null && CHINESE_NAME.matcher(str).matches();
    }

    /**
     * The length in half-width units: a Chinese character counts 2, any other character 1.
     */
    public static int getChineseStrLen(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            len += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
        }
        return len;
    }
}
