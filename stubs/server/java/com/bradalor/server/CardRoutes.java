/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the inspiration cards
 * (inspiration_activities) and what hangs on them: a card's detail and the cards near it, cards
 * near a place, card search within a destination, card categories (activity_collections) and a
 * destination's aliases (itself and its sub-destinations), the signed-in user's wishes, the plan
 * pop-up of a destination, and the place search of the custom-place screen (over the pois).
 * A card's place is its first POI; its district is its destination.
 */
package com.bradalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CardRoutes {

    /** "周边必去": cards within this many metres of a card's place. */
    private static final double CARD_RADIUS = 5000;
    /** Cards near the user: within this many metres. */
    private static final double PLACE_RADIUS = 50000;

    private CardRoutes() {
    }

    static void register(Router r) {
        r.get("inspiration_activities/{id}.json", CardRoutes::detail);
        r.get("inspiration_activities/{id}/nearby.json", q -> near(q.db, place(q.db, q.db.get("inspiration_activities", q.num("id"))), CARD_RADIUS, q.num("id")));
        r.get("inspiration_activities/nearby.json", CardRoutes::nearPlace);
        r.get("inspiration_activities/search.json", CardRoutes::search);
        r.get("activity_collections/{id}.json", CardRoutes::collection);
        r.get("destinations/{id}/activity_collections.json", q -> views(q.db, q.db.where("activity_collections",
                c -> DestinationRoutes.within(q.db, Store.num(c, "destination_id"), Store.id(q.db.get("destinations", q.num("id")))))));
        r.get("destinations/{id}/aliases.json", CardRoutes::aliases);
        r.get("wishes.json", CardRoutes::wishState);
        r.put("wishes/{action}.json", CardRoutes::wish);
        r.get("v2/destinations/popup.json", CardRoutes::popup);
        r.get("maps/search.json", CardRoutes::mapSearch);
    }

    /** A card as lists show it: with its pois, destination (also as district) and counts. */
    static JsonObject card(Store db, JsonObject c) {
        JsonObject o = db.joinAll(db.view(c), "poi_ids", "pois", "pois");
        db.join(o, "destination_id", "destinations", "destination");
        db.join(o, "destination_id", "destinations", "district");
        o.addProperty("wishes_count", db.where("wishes", "inspiration_activity_id", Store.id(c)).size());
        o.addProperty("user_activities_count", db.where("user_activities", "inspiration_activity_id", Store.id(c)).size());
        return o;
    }

    /**
     * A card with the user's state (wished, current_user_completed), its category, the wiki pages
     * that name it (with their wiki destination) and its first trip (with the traveller).
     */
    private static Object detail(Req q) {
        Store db = q.db;
        JsonObject c = db.get("inspiration_activities", q.num("id"));
        long id = Store.id(c);
        long userId = q.user() == null ? -1 : Store.id(q.user());
        JsonObject o = card(db, c);
        o.addProperty("wished", !wishesOf(db, userId, id).isEmpty());
        List<JsonObject> trips = db.where("user_activities", "inspiration_activity_id", id);
        o.addProperty("current_user_completed", trips.stream().anyMatch(t -> Store.num(t, "user_id") == userId));
        db.join(o, "category_id", "categories", "activity_category");
        JsonArray pages = new JsonArray();
        for (JsonObject p : db.where("wiki_pages", p -> names(p, "inspiration_activity_ids", c))) {
            pages.add(db.join(db.view(p), "wiki_destination_id", "wiki_destinations", "wiki_destination"));
        }
        o.add("wiki_pages", pages);
        if (!trips.isEmpty()) o.add("user_activity", db.join(db.view(trips.get(0)), "user_id", "users", "user"));
        return o;
    }

    /** Whether the id array o[field] holds the id of item. */
    private static boolean names(JsonObject o, String field, JsonObject item) {
        return o.has(field) && o.getAsJsonArray(field).contains(item.get("id"));
    }

    /** ?lat=&lng=: the cards whose place is within PLACE_RADIUS, nearest first. */
    private static Object nearPlace(Req q) {
        double lat = q.dbl("lat");
        double lng = q.dbl("lng");
        if (Double.isNaN(lat) || Double.isNaN(lng)) throw new ApiError(400, "缺少参数 lat 或 lng");
        JsonObject at = new JsonObject();
        at.addProperty("lat", lat);
        at.addProperty("lng", lng);
        return near(q.db, at, PLACE_RADIUS, 0);
    }

    /** The cards other than exceptId whose place lies within radius of at, nearest first. */
    private static JsonArray near(Store db, JsonObject at, double radius, long exceptId) {
        List<JsonObject> found = new ArrayList<>();
        if (at != null) {
            for (JsonObject c : db.list("inspiration_activities")) {
                JsonObject p = place(db, c);
                if (Store.id(c) != exceptId && p != null && distance(at, p) <= radius) found.add(c);
            }
        }
        found.sort(Comparator.comparingDouble(c -> distance(at, place(db, c))));
        JsonArray out = new JsonArray();
        for (JsonObject c : found) out.add(card(db, c));
        return out;
    }

    private static JsonObject place(Store db, JsonObject card) {
        JsonArray ids = card.getAsJsonArray("poi_ids");
        return ids == null || ids.size() == 0 ? null : db.find("pois", ids.get(0).getAsLong());
    }

    private static double distance(JsonObject a, JsonObject b) {
        return Store.distance(Store.dbl(a, "lat"), Store.dbl(a, "lng"), Store.dbl(b, "lat"), Store.dbl(b, "lng"));
    }

    /** ?q=&destination_id=: cards with every word of q in topic or introduce, within the destination (0: anywhere). */
    private static Object search(Req q) {
        String text = q.need("q");
        long destinationId = q.num("destination_id");
        JsonArray out = new JsonArray();
        for (JsonObject c : q.db.search("inspiration_activities", text, "topic", "introduce")) {
            if (destinationId == 0 || DestinationRoutes.within(q.db, Store.num(c, "destination_id"), destinationId)) out.add(card(q.db, c));
        }
        return out;
    }

    private static JsonObject root(Store db, JsonObject d) {
        JsonObject parent = db.find("destinations", Store.num(d, "parent_id"));
        return parent == null ? d : root(db, parent);
    }

    /** A category: {destination, topic, description, wiki_page, inspirations: its cards}. */
    private static Object collection(Req q) {
        Store db = q.db;
        JsonObject c = db.get("activity_collections", q.num("id"));
        JsonObject o = new JsonObject();
        o.add("destination", db.view(db.get("destinations", Store.num(c, "destination_id"))));
        o.add("topic", c.get("name"));
        o.add("description", c.get("description"));
        JsonObject page = db.find("wiki_pages", Store.num(c, "wiki_page_id"));
        if (page != null) o.add("wiki_page", db.join(db.view(page), "wiki_destination_id", "wiki_destinations", "wiki_destination"));
        JsonArray cards = new JsonArray();
        for (JsonObject a : db.where("inspiration_activities", a -> names(a, "activity_collection_ids", c))) {
            cards.add(card(db, a));
        }
        o.add("inspirations", cards);
        return o;
    }

    /** The tabs of a destination's categories: itself, then its sub-destinations. */
    private static Object aliases(Req q) {
        JsonObject d = q.db.get("destinations", q.num("id"));
        List<JsonObject> list = new ArrayList<>();
        list.add(d);
        list.addAll(q.db.where("destinations", "parent_id", Store.id(d)));
        return views(q.db, list);
    }

    static JsonArray views(Store db, List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(db.view(o));
        return out;
    }

    private static List<JsonObject> wishesOf(Store db, long userId, long cardId) {
        return db.where("wishes", w -> Store.num(w, "user_id") == userId && Store.num(w, "inspiration_activity_id") == cardId);
    }

    private static void needCardType(Req q) {
        if (!"InspirationActivity".equals(q.str("wishable_type"))) throw new ApiError(400, "wishable_type 应为 InspirationActivity");
    }

    /** ?wishable_type=InspirationActivity&wishable_ids=1,2: [{id}] of those the user wished ([] when signed out). */
    private static Object wishState(Req q) {
        needCardType(q);
        JsonArray out = new JsonArray();
        for (long id : q.ids("wishable_ids")) {
            if (q.user() != null && !wishesOf(q.db, Store.id(q.user()), id).isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                out.add(o);
            }
        }
        return out;
    }

    /**
     * PUT wishes/add.json or remove.json ?wishable_type=InspirationActivity&wishable_id=: {id,
     * wished, wishes_count}. A removed card also leaves the user's plans ("移出行程单").
     */
    private static Object wish(Req q) {
        needCardType(q);
        long userId = Store.id(q.requireUser());
        JsonObject c = q.db.get("inspiration_activities", q.num("wishable_id"));
        long id = Store.id(c);
        String action = q.str("action");
        if ("add".equals(action)) {
            wish(q.db, userId, id);
        } else if ("remove".equals(action)) {
            q.db.list("wishes").removeAll(wishesOf(q.db, userId, id));
            PlanRoutes.takeOut(q.db, userId, id, false);
        } else {
            throw new ApiError(404, "没有这个接口 wishes/" + action);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("wished", "add".equals(action));
        o.addProperty("wishes_count", q.db.where("wishes", "inspiration_activity_id", id).size());
        return o;
    }

    /** The user wishes the card, unless wished already. */
    static void wish(Store db, long userId, long cardId) {
        if (wishesOf(db, userId, cardId).isEmpty()) {
            JsonObject w = new JsonObject();
            w.addProperty("user_id", userId);
            w.addProperty("inspiration_activity_id", cardId);
            db.insert("wishes", w);
        }
    }

    /**
     * ?target_type=Destination|ActivityCollection&target_value=: the top-level destination the plan
     * belongs to, and how many cards in it the user wished.
     */
    private static Object popup(Req q) {
        Store db = q.db;
        String type = q.need("target_type");
        JsonObject d;
        if ("Destination".equals(type)) {
            d = db.get("destinations", q.num("target_value"));
        } else if ("ActivityCollection".equals(type)) {
            d = db.get("destinations", Store.num(db.get("activity_collections", q.num("target_value")), "destination_id"));
        } else {
            throw new ApiError(400, "target_type 应为 Destination 或 ActivityCollection");
        }
        JsonObject top = root(db, d);
        long userId = q.user() == null ? -1 : Store.id(q.user());
        int count = 0;
        for (JsonObject w : db.where("wishes", "user_id", userId)) {
            JsonObject c = db.find("inspiration_activities", Store.num(w, "inspiration_activity_id"));
            if (c != null && DestinationRoutes.within(db, Store.num(c, "destination_id"), Store.id(top))) count++;
        }
        JsonObject o = new JsonObject();
        o.add("destination", db.view(top));
        o.addProperty("wishes_count", count);
        return o;
    }

    /** ?q=: the pois matching q, as Google place results: {"results":[{name, address, geometry:{location:{lat,lng}}}]}. */
    private static Object mapSearch(Req q) {
        JsonArray results = new JsonArray();
        for (JsonObject p : q.db.search("pois", q.need("q"), "name", "local_name", "local_address_name")) {
            JsonObject location = new JsonObject();
            location.add("lat", p.get("lat"));
            location.add("lng", p.get("lng"));
            JsonObject geometry = new JsonObject();
            geometry.add("location", location);
            JsonObject r = new JsonObject();
            r.add("name", p.get("name"));
            r.add("address", p.get("local_address_name"));
            r.add("geometry", geometry);
            results.add(r);
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        return Router.raw(o);
    }
}
