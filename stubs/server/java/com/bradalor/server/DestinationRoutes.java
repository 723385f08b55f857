/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the destination endpoints
 * (the destinations of an area, those near a place, a destination's home page with its sections,
 * its sub-destinations, its yellow page with groupings).
 * Destinations with a parent_id are sub-destinations of that parent.
 */
package com.bradalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DestinationRoutes {

    /** How far "nearby" reaches, in metres. */
    private static final double NEARBY_RADIUS = 1000000;

    private DestinationRoutes() {
    }

    static void register(Router r) {
        r.get("v2/destinations/list.json", DestinationRoutes::area);
        r.get("v2/destinations/nearby.json", DestinationRoutes::nearby);
        r.get("v2/destinations/{id}.json", DestinationRoutes::detail);
        r.get("v2/destinations/{id}/yellow_page.json", DestinationRoutes::yellowPage);
        r.get("search.json", DestinationRoutes::search);
    }

    /** ?area=: the top-level destinations of the area as [{destination}]; an area without any gives []. */
    private static Object area(Req q) {
        String area = q.need("area");
        return entries(q.db, q.db.where("destinations",
                d -> Store.num(d, "parent_id") == 0 && area.equals(Store.str(d, "area"))));
    }

    /** ?lat=&lng=: the destinations within NEARBY_RADIUS as [{destination}], nearest first. */
    private static Object nearby(Req q) {
        double lat = q.dbl("lat");
        double lng = q.dbl("lng");
        if (Double.isNaN(lat) || Double.isNaN(lng)) throw new ApiError(400, "缺少参数 lat 或 lng");
        return entries(q.db, q.db.nearby("destinations", lat, lng, NEARBY_RADIUS));
    }

    /** ?destination_id=: {destinations: its sub-destinations}; 404 for an unknown destination. */
    private static Object search(Req q) {
        long id = Store.id(q.db.get("destinations", q.num("destination_id")));
        JsonObject o = new JsonObject();
        o.add("destinations", CardRoutes.views(q.db, children(q.db, id)));
        return o;
    }

    /**
     * The home page of a destination: itself, its parent (itself when top-level), goods (its wiki,
     * then its goods by type) and the sections that have models: sub-destinations, card lists
     * (by sub-destination when it has some, else its own), official plans and travellers' trips.
     */
    private static Object detail(Req q) {
        Store db = q.db;
        JsonObject d = db.get("destinations", q.num("id"));
        long id = Store.id(d);
        JsonObject parent = db.find("destinations", Store.num(d, "parent_id"));
        List<JsonObject> children = children(db, id);
        List<Long> ids = new ArrayList<>();
        ids.add(id);
        for (JsonObject c : children) ids.add(Store.id(c));

        JsonObject o = new JsonObject();
        o.add("destination", db.view(d));
        o.add("parent_destination", db.view(parent == null ? d : parent));
        o.add("goods", goods(db, id));
        JsonArray sections = new JsonArray();
        section(sections, "Destination", "热门目的地", "查看全部目的地", CardRoutes.views(db, children));
        if (children.isEmpty()) {
            section(sections, "ActivityCollection", "旅行榜单", null,
                    CardRoutes.views(db, db.where("activity_collections", "destination_id", id)));
        } else {
            section(sections, "SearchActivityCollectionDestinationEntity", "旅行榜单", null, CardRoutes.views(db, db.where("destinations",
                    c -> ids.contains(Store.id(c)) && !db.where("activity_collections", "destination_id", Store.id(c)).isEmpty())));
        }
        JsonArray plans = new JsonArray();
        for (JsonObject p : db.where("plans", p -> p.get("official").getAsBoolean() && Store.num(p, "destination_id") == id)) {
            plans.add(plan(db, p));
        }
        section(sections, "Plan", "经典行程", null, plans);
        JsonArray trips = new JsonArray();
        for (JsonObject t : db.where("user_activities", t -> ids.contains(Store.num(t, "district_id")))) {
            trips.add(db.join(db.view(t), "user_id", "users", "user"));
        }
        section(sections, "UserActivity", "旅行者足迹", null, trips);
        o.add("sections", sections);
        return o;
    }

    static JsonArray goods(Store db, long destinationId) {
        JsonArray out = new JsonArray();
        for (JsonObject w : db.where("wiki_destinations", "destination_id", destinationId)) {
            JsonObject g = new JsonObject();
            g.addProperty("type", "WikiDestination");
            g.addProperty("title", "旅行指南");
            g.add("wiki_destination", db.view(w));
            out.add(g);
        }
        Map<String, JsonArray> byType = new LinkedHashMap<>();
        for (JsonObject item : db.where("goods", "destination_id", destinationId)) {
            byType.computeIfAbsent(Store.str(item, "type"), t -> new JsonArray()).add(db.view(item));
        }
        for (Map.Entry<String, JsonArray> e : byType.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("type", e.getKey());
            g.addProperty("title", e.getKey());
            g.add("photo_url", e.getValue().get(0).getAsJsonObject().get("photo_url"));
            g.add("items", e.getValue());
            out.add(g);
        }
        return out;
    }

    /** A plan with its days and their points, each point with the POI of its card ({} when none). */
    private static JsonObject plan(Store db, JsonObject p) {
        JsonObject o = db.view(p);
        JsonArray days = new JsonArray();
        for (JsonObject day : db.where("plan_days", "plan_id", Store.id(p))) {
            JsonObject dv = db.view(day);
            JsonArray points = new JsonArray();
            for (JsonObject point : db.where("plan_points", "day_id", Store.id(day))) {
                JsonObject pv = db.view(point);
                JsonObject card = db.find("inspiration_activities", Store.num(point, "inspiration_activity_id"));
                JsonArray pois = card == null ? new JsonArray() : db.joinAll(db.view(card), "poi_ids", "pois", "pois").getAsJsonArray("pois");
                pv.add("poi", pois.size() == 0 ? new JsonObject() : pois.get(0));
                points.add(pv);
            }
            dv.add("points", points);
            days.add(dv);
        }
        o.add("days", days);
        return o;
    }

    private static void section(JsonArray out, String type, String title, String buttonText, JsonArray models) {
        if (models.size() == 0) return;
        JsonObject s = new JsonObject();
        s.addProperty("type", type);
        s.addProperty("title", title);
        s.addProperty("button_text", buttonText);
        s.add("models", models);
        out.add(s);
    }

    /** {destination, destinations: its sub-destinations, groupings: its groupings' sections with their destinations}. */
    private static Object yellowPage(Req q) {
        Store db = q.db;
        JsonObject d = db.get("destinations", q.num("id"));
        JsonObject o = new JsonObject();
        o.add("destination", db.view(d));
        o.add("destinations", CardRoutes.views(db, children(db, Store.id(d))));
        JsonArray groupings = new JsonArray();
        for (JsonObject g : db.where("destination_groupings", "destination_id", Store.id(d))) {
            JsonObject gv = db.view(g);
            JsonArray sections = new JsonArray();
            for (JsonElement s : g.getAsJsonArray("sections")) {
                sections.add(db.joinAll(s.getAsJsonObject().deepCopy(), "destination_ids", "destinations", "destinations"));
            }
            gv.add("sections", sections);
            groupings.add(gv);
        }
        o.add("groupings", groupings);
        return o;
    }

    /** True when destination id is ancestor or one of its ancestors. */
    static boolean within(Store db, long id, long ancestor) {
        for (JsonObject d = db.find("destinations", id); d != null; d = db.find("destinations", Store.num(d, "parent_id"))) {
            if (Store.id(d) == ancestor) return true;
        }
        return false;
    }

    private static List<JsonObject> children(Store db, long id) {
        return db.where("destinations", "parent_id", id);
    }

    /** HomeDestination entries: [{destination}]. */
    private static JsonArray entries(Store db, List<JsonObject> destinations) {
        JsonArray out = new JsonArray();
        for (JsonObject d : destinations) {
            JsonObject e = new JsonObject();
            e.add("destination", db.view(d));
            out.add(e);
        }
        return out;
    }
}
