/*
 * Part of the stand-in for the app's backend (see ReplacementServer): maps method + path pattern to
 * handlers and writes their replies. Paths are below /api/ and may hold {name} parts, e.g.
 * "destinations/{id}.json"; a path without {..} parts wins over a pattern. A handler's result is
 * sent as {"data": result} with status 200, a Raw result as it is; an ApiError gives its status
 * and {"error": message}.
 */
package com.bradalor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Router implements HttpHandler {

    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    /** A reply sent as it is, without the {"data": ...} envelope. */
    public static final class Raw {
        final JsonElement json;

        Raw(JsonElement json) {
            this.json = json;
        }
    }

    public static Raw raw(JsonElement json) {
        return new Raw(json);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private static final Pattern PARAM = Pattern.compile("\\{(\\w+)\\}");
    private static final String PREFIX = "/api/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final List<Route> routes = new ArrayList<>();
    private final Store db;

    Router(Store db) {
        this.db = db;
    }

    public void get(String path, Handler h) {
        add("GET", path, h);
    }

    public void post(String path, Handler h) {
        add("POST", path, h);
    }

    public void put(String path, Handler h) {
        add("PUT", path, h);
    }

    public void delete(String path, Handler h) {
        add("DELETE", path, h);
    }

    private void add(String method, String path, Handler h) {
        List<String> names = new ArrayList<>();
        StringBuilder re = new StringBuilder();
        Matcher m = PARAM.matcher(path);
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+?)");
            names.add(m.group(1));
            last = m.end();
        }
        re.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile(re.toString()), names, h));
        routes.sort(Comparator.comparingInt(r -> r.names.size()));
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement reply;
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(PREFIX)) throw new ApiError(404, "没有这个接口 " + path);
            Req q = new Req(db, ex.getRequestMethod(), path.substring(PREFIX.length()),
                    parseQuery(ex.getRequestURI().getRawQuery()),
                    parseBody(ex.getRequestBody().readAllBytes(), ex.getRequestHeaders().getFirst("Content-Type")),
                    ex.getRequestHeaders());
            Object result;
            synchronized (db) {
                result = route(q).handle(q);
            }
            if (result instanceof Raw) {
                reply = ((Raw) result).json;
            } else {
                JsonObject o = new JsonObject();
                o.add("data", GSON.toJsonTree(result));
                reply = o;
            }
        } catch (ApiError e) {
            status = e.status;
            reply = error(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = error(String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Handler route(Req q) {
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(q.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(q.method)) continue;
            for (int i = 0; i < r.names.size(); i++) q.pathParams.put(r.names.get(i), m.group(i + 1));
            return r.handler;
        }
        throw new ApiError(pathKnown ? 405 : 404, "没有这个接口 " + q.method + " " + q.path);
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                throw new ApiError(400, "查询参数无法解析");
            }
        }
        return map;
    }

    /** A JSON object body as it is; a form body as an object of its fields; no body as {}. */
    private static JsonObject parseBody(byte[] bytes, String contentType) {
        String text = new String(bytes, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        if (text.startsWith("{")) {
            try {
                return JsonParser.parseString(text).getAsJsonObject();
            } catch (JsonParseException | IllegalStateException e) {
                throw new ApiError(400, "JSON 无法解析");
            }
        }
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            JsonObject o = new JsonObject();
            parseQuery(text).forEach(o::addProperty);
            return o;
        }
        throw new ApiError(400, "请求体应为 JSON 对象");
    }
}
