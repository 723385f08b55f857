/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the core endpoints (device
 * registration, photo upload token, app version, sign-in, current user), and the plain stand-in
 * for the travel-notes account service that BindCYJActivity posts to (its host is mapped here by
 * the "bradalor.cyj.base" setting, its path /api/tokens.json stays).
 */
package com.bradalor.server;

import com.google.gson.JsonObject;

final class CoreRoutes {

    private CoreRoutes() {
    }

    static void register(Router r) {
        r.post("devices.json", CoreRoutes::registerDevice);
        r.get("photos/upload_token.json", CoreRoutes::uploadToken);
        r.get("app/version.json", CoreRoutes::version);
        r.post("users/sign_in.json", CoreRoutes::signIn);
        r.get("users/me.json", q -> q.db.view(q.requireUser()));
        r.post("tokens.json", CoreRoutes::travelNotesSignIn);
    }

    /** Body {device_id, umeng_token}: stores the device (with the signed-in user, if any) and returns it. */
    private static Object registerDevice(Req q) {
        String deviceId = q.str("device_id");
        if (deviceId == null || deviceId.trim().isEmpty()) deviceId = q.deviceId();
        if (deviceId.trim().isEmpty()) throw new ApiError(400, "缺少参数 device_id");
        JsonObject device = device(q.db, deviceId.trim());
        String pushToken = q.str("umeng_token");
        if (pushToken != null) device.addProperty("umeng_token", pushToken);
        JsonObject user = q.user();
        if (user != null) device.addProperty("user_id", Store.id(user));
        return device;
    }

    /** A fresh upload token, kept as the device's current one. */
    private static Object uploadToken(Req q) {
        String token = Store.newToken();
        device(q.db, q.deviceId()).addProperty("upload_token", token);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return o;
    }

    private static JsonObject device(Store db, String deviceId) {
        for (JsonObject d : db.list("devices")) {
            if (deviceId.equals(Store.str(d, "device_id"))) return d;
        }
        JsonObject d = new JsonObject();
        d.addProperty("device_id", deviceId);
        return db.insert("devices", d);
    }

    /** The newest version from the seed, its download url on this host. */
    private static Object version(Req q) {
        JsonObject app = q.db.record("app");
        JsonObject o = new JsonObject();
        o.add("version_code", app.get("version_code"));
        o.add("version_name", app.get("version_name"));
        o.addProperty("url", "http://" + q.header("Host") + "/downloads/" + Store.str(app, "apk"));
        return o;
    }

    /** Body {login (email or name), password}: {token, user}; 400 for an empty field, 401 when refused. */
    private static Object signIn(Req q) {
        String login = q.need("login");
        String password = q.need("password");
        for (JsonObject u : q.db.list("users")) {
            boolean named = login.equalsIgnoreCase(Store.str(u, "email")) || login.equals(Store.str(u, "name"));
            if (named && password.equals(Store.str(u, "password"))) {
                JsonObject o = new JsonObject();
                o.addProperty("token", q.db.newSession(Store.id(u)));
                o.add("user", q.db.view(u));
                return o;
            }
        }
        throw new ApiError(401, "账号或密码错误");
    }

    /** Travel-notes service: form {email, password}; a bare account object, id 0 when refused. */
    private static Object travelNotesSignIn(Req q) {
        String email = q.str("email");
        String password = q.str("password");
        JsonObject reply = new JsonObject();
        reply.addProperty("id", 0);
        for (JsonObject a : q.db.list("cyj_accounts")) {
            if (email != null && email.trim().equalsIgnoreCase(Store.str(a, "email"))
                    && Store.str(a, "password").equals(password)) {
                reply = q.db.view(a);
            }
        }
        return Router.raw(reply);
    }
}
