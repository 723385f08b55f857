package com.bradalor.inspiration.api.help;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The one Gson of the app. Models mark their JSON fields with @Expose, so fields without it (kept
 * only on the device) are neither read nor written.
 */
public class GsonHelper {

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static Gson getGsonInstance() {
        return GSON;
    }

    public static <T> T jsonToType(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * Each element of the array parsed into clazz; the list can be changed by the caller.
     */
    public static <T> List<T> jsonArrayToTypeList(JSONArray array, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            list.add(GSON.fromJson(String.valueOf(array.opt(i)), clazz));
        }
        return list;
    }

    /**
     * A new array holding every element of array except the one at index (JSONArray.remove is
     * missing before API 19).
     */
    public static JSONArray remove(JSONArray array, int index) {
        JSONArray result = new JSONArray();
        for (int i = 0; i < array.length(); i++) {
            if (i != index) {
                result.put(array.opt(i));
            }
        }
        return result;
    }
}
