/*
 * Stand-in for the app's HTTP API, which does not exist here: a JDK HttpServer on 127.0.0.1 with
 * its state in memory, seeded from stubs/server/data/seed.json (Store). Layout: Router maps method
 * + path below /api/ to handlers and wraps replies in {"data": ...}; Req is one request (params,
 * body, "X-User-Token" user, "X-Device-Id"); ApiError gives 400/401/404 replies; one XxxRoutes
 * class per area holds that area's endpoints. To add an area: write XxxRoutes with
 * `static void register(Router r) { r.get("things/{id}.json", q -> q.db.get("things", q.num("id"))); }`,
 * add its one line to registerRoutes below, and its data as a new collection in seed.json.
 * Tests: start() once (sets the bradalor.* settings), reset() before each test, signIn() for a
 * signed-in user. The server is one per JVM even when Robolectric loads this class more than once.
 */
package com.bradalor.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class ReplacementServer {

    public static final String API_BASE = "bradalor.api.base";
    public static final String CYJ_BASE = "bradalor.cyj.base";
    /** A seeded account (user 1, 小明). */
    public static final String LOGIN = "xiaoming@example.com";
    public static final String PASSWORD = "123456";

    private ReplacementServer() {
    }

    /** The area route classes, one line each. */
    private static void registerRoutes(Router r) {
        CoreRoutes.register(r);
        HomeRoutes.register(r);
        DestinationRoutes.register(r);
        UserRoutes.register(r);
        MediaRoutes.register(r);
        CardRoutes.register(r);
        PlanRoutes.register(r);
        TripRoutes.register(r);
    }

    /**
     * Starts the server once per JVM and returns the API base ("http://127.0.0.1:port/api/"), also
     * set as the system property bradalor.api.base; bradalor.cyj.base is the same host.
     */
    public static String start() {
        // Robolectric gives each sandbox its own copy of this class, so the JVM-wide system
        // properties, not a static field, tell whether the server runs.
        synchronized (System.getProperties()) {
            String base = System.getProperty(API_BASE);
            if (base != null) return base;
            try {
                Store db = new Store();
                Router router = new Router(db);
                registerRoutes(router);
                router.post("_reset.json", q -> {
                    q.db.reset();
                    return true;
                });
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", router);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "replacement-server");
                    t.setDaemon(true);
                    return t;
                }));
                // Started from a daemon thread, its dispatcher thread is a daemon too: the JVM can end.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                String host = "http://127.0.0.1:" + server.getAddress().getPort();
                System.setProperty(CYJ_BASE, host);
                System.setProperty(API_BASE, host + "/api/");
                return host + "/api/";
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    /** Back to the seed data: every write and sign-in is forgotten. */
    public static void reset() {
        call("POST", "_reset.json", null, null);
    }

    /** Signs in the seeded user LOGIN as the app does; returns {"token": .., "user": {..}}. */
    public static JsonObject signIn() {
        JsonObject body = new JsonObject();
        body.addProperty("login", LOGIN);
        body.addProperty("password", PASSWORD);
        return JsonParser.parseString(call("POST", "users/sign_in.json", null, body.toString()))
                .getAsJsonObject().getAsJsonObject("data");
    }

    /**
     * One request to the server, e.g. to see what a screen stored: path below /api/, token for
     * "X-User-Token" and body JSON may be null. Returns the reply body; a status other than 2xx
     * throws.
     */
    public static String call(String method, String path, String token, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
            c.setRequestMethod(method);
            if (token != null) c.setRequestProperty("X-User-Token", token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                if (status / 100 != 2) throw new IllegalStateException("HTTP " + status + " " + reply);
                return reply;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
