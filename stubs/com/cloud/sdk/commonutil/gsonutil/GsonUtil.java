// Stand-in for the hs common library's GsonUtil (not part of the plug-in); hands on to Gson.
package com.cloud.sdk.commonutil.gsonutil;

import com.google.gson.Gson;

public final class GsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
