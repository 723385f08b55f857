/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the in-memory data, loaded
 * from seed.json (stubs/server/data). Each array of the seed is a collection of JSON objects with
 * numeric "id"s; each object of the seed (e.g. "app") is a single record. Handlers read and change
 * these objects in place, so later requests see the writes; reset() goes back to the seed.
 */
package com.bradalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class Store {

    private final String seed;
    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    private final Map<String, JsonObject> records = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();
    private final Map<String, Long> sessions = new HashMap<>();

    Store() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json is not on the class path");
            seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        reset();
    }

    /** Forgets every write and every session: the data is the seed again. */
    public void reset() {
        collections.clear();
        records.clear();
        lastIds.clear();
        sessions.clear();
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(seed).getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement item : e.getValue().getAsJsonArray()) list.add(item.getAsJsonObject());
                collections.put(e.getKey(), list);
            } else if (e.getValue().isJsonObject()) {
                records.put(e.getKey(), e.getValue().getAsJsonObject());
            }
        }
    }

    /** The live list of a collection (an empty one is made for an unknown name). */
    public List<JsonObject> list(String coll) {
        return collections.computeIfAbsent(coll, k -> new ArrayList<>());
    }

    /** A single record of the seed, e.g. "app". */
    public JsonObject record(String key) {
        return records.get(key);
    }

    public JsonObject find(String coll, long id) {
        for (JsonObject o : list(coll)) if (id(o) == id) return o;
        return null;
    }

    /** Like find, but an unknown id is a 404. */
    public JsonObject get(String coll, long id) {
        JsonObject o = find(coll, id);
        if (o == null) throw new ApiError(404, "没有找到 " + coll + " " + id);
        return o;
    }

    public List<JsonObject> where(String coll, Predicate<JsonObject> test) {
        return list(coll).stream().filter(test).collect(Collectors.toList());
    }

    /** The items whose numeric field equals value (e.g. where("pois", "destination_id", 3)). */
    public List<JsonObject> where(String coll, String field, long value) {
        return where(coll, o -> num(o, field) == value);
    }

    /** The items in which every word of q occurs, ignoring case, in one of the fields. */
    public List<JsonObject> search(String coll, String q, String... fields) {
        String[] words = q.trim().toLowerCase(Locale.ROOT).split("\\s+");
        return where(coll, o -> {
            for (String w : words) {
                boolean found = false;
                for (String f : fields) {
                    String v = str(o, f);
                    if (v != null && v.toLowerCase(Locale.ROOT).contains(w)) found = true;
                }
                if (!found) return false;
            }
            return true;
        });
    }

    /** The items with lat/lng within radius metres of (lat, lng), nearest first. */
    public List<JsonObject> nearby(String coll, double lat, double lng, double radius) {
        return where(coll, o -> o.has("lat") && o.has("lng")
                && distance(lat, lng, dbl(o, "lat"), dbl(o, "lng")) <= radius).stream()
                .sorted(Comparator.comparingDouble(o -> distance(lat, lng, dbl(o, "lat"), dbl(o, "lng"))))
                .collect(Collectors.toList());
    }

    /** An id not used before in the collection (ids of removed items are not given again). */
    public long nextId(String coll) {
        long max = lastIds.getOrDefault(coll, 0L);
        for (JsonObject o : list(coll)) max = Math.max(max, id(o));
        lastIds.put(coll, max + 1);
        return max + 1;
    }

    /** Adds o to the collection, giving it the next id unless it has one; returns o. */
    public JsonObject insert(String coll, JsonObject o) {
        if (!o.has("id")) o.addProperty("id", nextId(coll));
        list(coll).add(o);
        return o;
    }

    public boolean delete(String coll, long id) {
        return list(coll).removeIf(o -> id(o) == id);
    }

    /** Sets the item of coll named by o[idField] as o[as] (a copy, or null); returns o. */
    public JsonObject join(JsonObject o, String idField, String coll, String as) {
        JsonObject ref = find(coll, num(o, idField));
        o.add(as, ref == null ? JsonNull.INSTANCE : view(ref));
        return o;
    }

    /** Sets the items of coll named by the id array o[idsField] as the array o[as]; returns o. */
    public JsonObject joinAll(JsonObject o, String idsField, String coll, String as) {
        JsonArray out = new JsonArray();
        if (o.has(idsField)) {
            for (JsonElement id : o.getAsJsonArray(idsField)) {
                JsonObject ref = find(coll, id.getAsLong());
                if (ref != null) out.add(view(ref));
            }
        }
        o.add(as, out);
        return o;
    }

    /** A copy fit for a reply: no password. Change the copy, not the stored object. */
    public JsonObject view(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.remove("password");
        return c;
    }

    /** Starts a session of the user and returns its token. */
    public String newSession(long userId) {
        String token = newToken();
        sessions.put(token, userId);
        return token;
    }

    /** The user of a session token, or null. */
    public JsonObject userByToken(String token) {
        Long id = token == null ? null : sessions.get(token);
        return id == null ? null : find("users", id);
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static long id(JsonObject o) {
        return num(o, "id");
    }

    /** A numeric field, 0 when absent or null. */
    public static long num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    public static double dbl(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** A string field, null when absent or null. */
    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Great-circle distance in metres between two points (haversine). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
