/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the trips (user activities)
 * with the filters, sorts and themes of the trip lists, one trip, their comment and like counts,
 * new trips; a user's page with fans and follows; the search of users and of destinations. A
 * place filter (district_id, parent_district_id, destination_id) takes the place and the places
 * under it.
 */
package com.bradalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.function.Predicate;

final class TripRoutes {

    static final int PAGE_SIZE = 50;

    private TripRoutes() {
    }

    static void register(Router r) {
        r.get("user_activities.json", TripRoutes::list);
        r.post("user_activities.json", TripRoutes::create);
        r.get("user_activities/highlights.json", TripRoutes::highlights);
        r.get("user_activities/statuses.json", TripRoutes::statuses);
        r.get("user_activities/{id}.json", q -> trip(q.db, q.db.get("user_activities", q.num("id"))));
        r.get("users/search.json", q -> people(q.db.search("users", q.need("q"), "name")));
        r.get("users/{id}.json", TripRoutes::user);
        r.get("users/{id}/fans.json", q -> people(fans(q.db, q.db.get("users", q.num("id")))));
        r.get("users/{id}/follows.json", q -> people(follows(q.db, q.db.get("users", q.num("id")))));
        r.get("search/destinations.json", TripRoutes::searchDestinations);
    }

    /**
     * Page "page" (from 1, 50 a page) of the trips matching every filter given: ids of a card,
     * district, category, POI or user, parent_district_id, filter=month_N (month travelled), q (in
     * topic or text); sort made_desc, created_desc or likes_desc, else by id.
     */
    private static Object list(Req q) {
        List<JsonObject> found = matching(q);
        String sort = q.str("sort");
        if (sort != null && !sort.isEmpty()) {
            if (sort.equals("made_desc")) found.sort(Comparator.comparing((JsonObject t) -> Store.str(t, "made_at")).reversed());
            else if (sort.equals("created_desc")) found.sort(Comparator.comparing((JsonObject t) -> Store.str(t, "created_at")).reversed());
            else if (sort.equals("likes_desc")) found.sort(Comparator.comparingLong((JsonObject t) -> Store.num(t, "likes_count")).reversed());
            else throw new ApiError(400, "未知的排序 " + sort);
        }
        long page = Math.max(1, q.num("page"));
        JsonArray trips = new JsonArray();
        for (long i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            trips.add(trip(q.db, found.get((int) i)));
        }
        JsonObject o = new JsonObject();
        o.add("user_activities", trips);
        return o;
    }

    private static List<JsonObject> matching(Req q) {
        Store db = q.db;
        long card = q.num("inspiration_activity_id"), district = q.num("district_id"), parent = q.num("parent_district_id");
        long category = q.num("category_id"), poi = q.num("poi_id"), user = q.num("user_id");
        String filter = q.str("filter");
        int month = 0;
        if (filter != null && !filter.isEmpty()) {
            try {
                month = Integer.parseInt(filter.replace("month_", ""));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "未知的筛选 " + filter);
            }
        }
        final int m = month;
        Predicate<JsonObject> test = t -> (card == 0 || Store.num(t, "inspiration_activity_id") == card)
                && (district == 0 || DestinationRoutes.within(db, Store.num(t, "district_id"), district))
                && (parent == 0 || DestinationRoutes.within(db, Store.num(t, "district_id"), parent))
                && (category == 0 || ids(t, "category_ids").contains(category))
                && (poi == 0 || Store.num(t, "poi_id") == poi)
                && (user == 0 || Store.num(t, "user_id") == user)
                && (m == 0 || Integer.parseInt(Store.str(t, "made_at").substring(5, 7)) == m);
        String text = q.str("q");
        List<JsonObject> found = text == null || text.trim().isEmpty() ? db.list("user_activities")
                : db.search("user_activities", text, "topic", "desc");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : found) if (test.test(t)) out.add(t);
        return out;
    }

    /** The themes (categories) of the trips of a district, POI or card: [{id, alias_name}]. */
    private static Object highlights(Req q) {
        TreeMap<Long, JsonObject> themes = new TreeMap<>();
        for (JsonObject t : matching(q)) {
            for (long id : ids(t, "category_ids")) {
                JsonObject c = q.db.find("categories", id);
                if (c == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", id);
                o.addProperty("alias_name", Store.str(c, "name"));
                themes.put(id, o);
            }
        }
        return new ArrayList<>(themes.values());
    }

    /** ids=1,2: those trips (unknown ids left out) with their current counts. */
    private static Object statuses(Req q) {
        List<JsonObject> out = new ArrayList<>();
        for (long id : q.ids("ids")) {
            JsonObject t = q.db.find("user_activities", id);
            if (t != null) out.add(trip(q.db, t));
        }
        return out;
    }

    /**
     * Body {desc, topic, inspiration_activity_id, categories [{id or name}], district_id,
     * local_trip_id}: the signed-in user's new trip. A local_trip_id the user posted before
     * replaces that trip. No district means the card's destination.
     */
    private static Object create(Req q) {
        JsonObject user = q.requireUser();
        String desc = q.need("desc");
        long local = q.num("local_trip_id");
        JsonObject t = null;
        for (JsonObject o : q.db.where("user_activities", "user_id", Store.id(user))) {
            if (local > 0 && Store.num(o, "local_trip_id") == local) t = o;
        }
        if (t == null) {
            t = new JsonObject();
            t.addProperty("user_id", Store.id(user));
            t.addProperty("likes_count", 0);
            t.add("photos", new JsonArray());
            if (local > 0) t.addProperty("local_trip_id", local);
            q.db.insert("user_activities", t);
        }
        long card = q.num("inspiration_activity_id");
        JsonObject cardObject = q.db.find("inspiration_activities", card);
        long district = q.num("district_id");
        String today = LocalDate.now().toString();
        t.addProperty("topic", q.str("topic"));
        t.addProperty("desc", desc);
        t.addProperty("inspiration_activity_id", card);
        t.addProperty("district_id", district > 0 || cardObject == null ? district : Store.num(cardObject, "destination_id"));
        t.addProperty("made_at", today);
        t.addProperty("created_at", today);
        JsonArray categories = new JsonArray();
        JsonElement sent = q.body().get("categories");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                for (JsonObject known : q.db.list("categories")) {
                    if (Store.id(known) == Store.num(c, "id") || Store.str(known, "name").equals(Store.str(c, "name"))) {
                        categories.add(Store.id(known));
                        break;
                    }
                }
            }
        }
        t.add("category_ids", categories);
        return trip(q.db, t);
    }

    /** A user's page: name, avatar, gender and the counts of fans, follows and trips. */
    private static Object user(Req q) {
        JsonObject u = q.db.get("users", q.num("id"));
        JsonObject o = person(u);
        o.addProperty("fans_count", fans(q.db, u).size());
        o.addProperty("follows_count", follows(q.db, u).size());
        o.addProperty("user_activities_count", q.db.where("user_activities", "user_id", Store.id(u)).size());
        return o;
    }

    /** q (required) and destination_id (0 for everywhere): {destinations} matching q. */
    private static Object searchDestinations(Req q) {
        String text = q.need("q");
        long scope = q.num("destination_id");
        JsonArray destinations = new JsonArray();
        for (JsonObject d : q.db.search("destinations", text, "name", "name_en")) {
            if (scope == 0 || DestinationRoutes.within(q.db, Store.id(d), scope)) destinations.add(q.db.view(d));
        }
        JsonObject o = new JsonObject();
        o.add("destinations", destinations);
        return o;
    }

    /** A trip as the app reads it, with its author, categories, first photo and comment count. */
    static JsonObject trip(Store db, JsonObject t) {
        JsonObject o = db.view(t);
        JsonObject author = db.find("users", Store.num(t, "user_id"));
        if (author != null) o.add("user", person(author));
        db.joinAll(o, "category_ids", "categories", "categories");
        JsonArray photos = o.getAsJsonArray("photos");
        if (photos != null && photos.size() > 0) o.add("photo", photos.get(0));
        long id = Store.id(t);
        o.addProperty("comments_count", db.where("comments", c -> "UserActivity".equals(Store.str(c, "commentable_type"))
                && Store.num(c, "commentable_id") == id).size());
        return o;
    }

    /** What others may see of a user. */
    private static JsonObject person(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String field : new String[]{"id", "name", "avatar", "gender"}) {
            if (u.has(field)) o.add(field, u.get(field));
        }
        return o;
    }

    private static List<JsonObject> people(List<JsonObject> users) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) out.add(person(u));
        return out;
    }

    private static List<JsonObject> fans(Store db, JsonObject u) {
        return db.where("users", o -> ids(o, "following_ids").contains(Store.id(u)));
    }

    private static List<JsonObject> follows(Store db, JsonObject u) {
        List<Long> following = ids(u, "following_ids");
        return db.where("users", o -> following.contains(Store.id(o)));
    }

    private static List<Long> ids(JsonObject o, String field) {
        List<Long> out = new ArrayList<>();
        if (o.has(field)) for (JsonElement e : o.getAsJsonArray(field)) out.add(e.getAsLong());
        return out;
    }
}
