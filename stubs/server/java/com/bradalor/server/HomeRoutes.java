/*
 * Part of the stand-in for the app's backend (see ReplacementServer): what the home tabs load that
 * no other area serves: the destinations of the home list by area, and the signed-in user's plans.
 */
package com.bradalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(Router r) {
        r.get("v2/destinations/home.json", HomeRoutes::homeDestinations);
        r.get("v2/plans/mine.json", HomeRoutes::myPlans);
    }

    /** The top-level destinations as [{area, destination}], those of one area together, areas in seed order. */
    private static Object homeDestinations(Req q) {
        List<String> areas = new ArrayList<>();
        List<JsonObject> top = q.db.where("destinations", "parent_id", 0);
        for (JsonObject d : top) {
            if (!areas.contains(Store.str(d, "area"))) areas.add(Store.str(d, "area"));
        }
        JsonArray out = new JsonArray();
        for (String area : areas) {
            for (JsonObject d : top) {
                if (!area.equals(Store.str(d, "area"))) continue;
                JsonObject e = new JsonObject();
                e.addProperty("area", area);
                e.add("destination", q.db.view(d));
                out.add(e);
            }
        }
        return out;
    }

    /**
     * The signed-in user's plans (401 when nobody is), newest first, as [{id, name, destination,
     * wishes_count}]: wishes_count counts the user's wished cards in the destination or below it.
     */
    private static Object myPlans(Req q) {
        long userId = Store.id(q.requireUser());
        List<JsonObject> plans = q.db.where("plans", p -> Store.num(p, "user_id") == userId
                && !(p.has("official") && p.get("official").getAsBoolean()));
        plans.sort((a, b) -> String.valueOf(Store.str(b, "created_at")).compareTo(String.valueOf(Store.str(a, "created_at"))));
        JsonArray out = new JsonArray();
        for (JsonObject p : plans) {
            long destinationId = Store.num(p, "destination_id");
            int wishes = 0;
            for (JsonObject w : q.db.where("wishes", "user_id", userId)) {
                JsonObject card = q.db.find("inspiration_activities", Store.num(w, "inspiration_activity_id"));
                if (card != null && DestinationRoutes.within(q.db, Store.num(card, "destination_id"), destinationId)) wishes++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", Store.id(p));
            o.add("name", p.get("title"));
            o.add("destination", q.db.view(q.db.get("destinations", destinationId)));
            o.addProperty("wishes_count", wishes);
            out.add(o);
        }
        return out;
    }
}
