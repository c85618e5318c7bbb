/*
 * Holds a development-mode flag and three string identifiers as compile-time constants.
 */
package com.dravelio.qingyan.constants;

public class Constants {

    public static final boolean DEV_MODE = false;

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String MCH_ID = "";
    public static final String API_KEY = "";
}
