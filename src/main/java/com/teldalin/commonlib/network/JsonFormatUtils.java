/*
 * Pretty-prints JSON text with four-space indentation and splits the result into lines.
 */
package com.teldalin.commonlib.network;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonFormatUtils {


    /**
     * Empty or null input gives an empty list; text starting with neither brace is split as is;
     * unparsable JSON comes back as one element. Example: {"a":1} gives three lines, the middle
     * one indented four spaces. The returned list has a fixed size.
     */
    public static List<String> formatJson(final String jsonStr){
        List<String> jsonList = new ArrayList<>();
        String json = jsonStr;
        if (TextUtils.isEmpty(json)){
            return jsonList;
        }
        try {
            if(json.startsWith("{")) {
                JSONObject jsonobject = new JSONObject(json);
                json = jsonobject.toString(4);
            } else if(json.startsWith("[")) {
                JSONArray jsonarray = new JSONArray(json);
                json = jsonarray.toString(4);
            }
        } catch (Exception e) {
            jsonList.add(json);
            return jsonList;
        }
        jsonList = Arrays.asList(json.split("\n"));
        return jsonList;
    }

}
