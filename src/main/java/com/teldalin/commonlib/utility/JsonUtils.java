/*
 * Wraps one shared Gson for parsing JSON into an object or a list and for writing objects back;
 * malformed JSON gives null instead of an exception.
 */
package com.teldalin.commonlib.utility;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * JSON解析(Gson)
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * 解析为对象，JSON无效时返回null
     */
    public static <T> T parseJson(Class<T> clazz, String json) {
        try {
            // Gson also returns null for a null or empty string.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析JSON数组为列表，JSON无效时返回null
     */
    public static <T> List<T> parseJson(Context context, String json, Class<T[]> clazz) {
        T[] array = parseJson(clazz, json);
        // Copied into an ArrayList because Arrays.asList is fixed-size; "[1,2]" with
        // Integer[].class gives a list of 1 and 2 that can grow.
        return array == null ? null : new ArrayList<>(Arrays.asList(array));
    }

    public static String toJsonText(Object object) {
        return GSON.toJson(object);
    }
}
