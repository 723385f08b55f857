/*
 * Part of the stand-in for the app's backend (see ReplacementServer): one request as a handler sees
 * it, with the store, path parameters, query parameters, the body (JSON or form fields) and the
 * signed-in user named by the "X-User-Token" header.
 */
package com.bradalor.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Req {

    public final Store db;
    public final String method;
    /** The path below /api/, e.g. "destinations/3.json". */
    public final String path;
    final Map<String, String> pathParams = new HashMap<>();
    private final Map<String, String> query;
    private final JsonObject body;
    private final Headers headers;

    Req(Store db, String method, String path, Map<String, String> query, JsonObject body, Headers headers) {
        this.db = db;
        this.method = method;
        this.path = path;
        this.query = query;
        this.body = body;
        this.headers = headers;
    }

    /** The JSON body, or the form fields of a form body; empty when there is none. */
    public JsonObject body() {
        return body;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    /** A path parameter ({name} in the route), else a query parameter, else a body field; null when absent. */
    public String str(String name) {
        if (pathParams.containsKey(name)) return pathParams.get(name);
        if (query.containsKey(name)) return query.get(name);
        JsonElement e = body.get(name);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Like str, but a missing or blank value is a 400. The value comes back trimmed. */
    public String need(String name) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) throw new ApiError(400, "缺少参数 " + name);
        return v.trim();
    }

    /** A whole number by str's rules: 0 when absent, 400 when not a number. */
    public long num(String name) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) return 0;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "参数 " + name + " 不是数字");
        }
    }

    /** A comma-separated list of whole numbers ("1,2,3") by need's rules: 400 when missing or not numbers. */
    public List<Long> ids(String name) {
        List<Long> ids = new ArrayList<>();
        for (String s : need(name).split(",")) {
            try {
                ids.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "参数 " + name + " 不是数字");
            }
        }
        return ids;
    }

    /** A decimal number by str's rules: NaN when absent, 400 when not a number. */
    public double dbl(String name) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) return Double.NaN;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "参数 " + name + " 不是数字");
        }
    }

    public String deviceId() {
        String id = header("X-Device-Id");
        return id == null ? "" : id;
    }

    /** The signed-in user (the stored object: copy it before changing a reply), or null. */
    public JsonObject user() {
        return db.userByToken(header("X-User-Token"));
    }

    /** The signed-in user, or a 401. */
    public JsonObject requireUser() {
        JsonObject u = user();
        if (u == null) throw new ApiError(401, "请先登录");
        return u;
    }
}
