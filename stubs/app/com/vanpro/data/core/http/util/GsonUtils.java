// Stand-in for the com.vanpro.data.core HTTP library: JSON parsing with Gson.
package com.vanpro.data.core.http.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
