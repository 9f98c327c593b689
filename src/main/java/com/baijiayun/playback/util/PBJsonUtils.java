/*
 * Wraps one shared Gson instance to convert between JSON text, JsonObject trees and model classes.
 */
package com.baijiayun.playback.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The playback layer's shared Gson and its conversions. */
public class PBJsonUtils {
    /**
     * A public, non-final field: assigning a new Gson changes every conversion in this class.
     */
    public static Gson gson = new Gson();

    public static <T> T parseString(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> T parseJsonObject(JsonObject json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static JsonObject toJsonObject(Object obj) {
        // A string is JSON text (a message as received), anything else a model to convert.
        JsonElement e = obj instanceof String ? com.google.gson.JsonParser.parseString((String) obj) : gson.toJsonTree(obj);
        // An array or primitive, or a JsonNull from a null input, gives an empty JsonObject
        // instead of an error. Malformed string input still throws from the parser.
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    public static String toString(Object obj) {
        return gson.toJson(obj);
    }

    public static String getJsonFileAsString(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any read failure, such as a missing file or a refused permission, gives null, so
            // callers must check for it.
            return null;
        }
    }
}
