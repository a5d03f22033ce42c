/*
 * Parses a JSON byte array into clazz with a new Gson, decoding the bytes with the platform
 * default charset; any failure is printed and null is returned.
 */
package com.teldalin.commonlib.transformer;

import com.google.gson.Gson;

public class GsonTransformer {

    public <T> T transform(Class<T> clazz, byte[] response) {
        Gson gson = new Gson();
        try {
            return gson.fromJson(new String(response), clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
