/*
 * Thin static wrappers over one Gson instance for turning JSON into objects or typed lists and
 * objects back into JSON.
 */
package net.selsavan.eisdigital.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON to and from the DTOs the servers exchange.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * null for null or empty text. Malformed JSON throws.
     */
    public static Object jsonToObject(String json, Class clazz) {
        // The raw Class gives an Object, so callers cast the result to the class they passed.
        return gson.fromJson(json, clazz);
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        // The parameterized type makes Gson build elements of clazz; a plain List type would give
        // maps instead.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static String objectToJson(Object object) {
        return gson.toJson(object);
    }
}
