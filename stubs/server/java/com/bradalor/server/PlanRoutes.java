/*
 * Part of the stand-in for the app's backend (see ReplacementServer): travel plans. A user has one
 * plan per destination (a plans row with official false, made on first use); its days (plan_days,
 * with hotel_ids) hold points (plan_points), each one card (inspiration activity) of the
 * destination or of its sub-destinations. Adding a point wishes its card; unwishing the card
 * (CardRoutes) takes it out of the user's plans. A removed point is kept as a candidate
 * (candidate true, with its day and position) until plans/add.json restores it there; a wished
 * card of the destination that is not in the plan becomes a candidate at the end of the last day.
 * Candidates are the plan's invalid points (the wish list under the plan). Official
 * ("classic") plans are read and merged into the user's plan. Plan edits reply with the plan as
 * the screen that sent them reads it.
 */
package com.bradalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PlanRoutes {

    /** Metres around a day's points within which cards are recommended. */
    private static final double NEARBY = 3000;

    private PlanRoutes() {
    }

    static void register(Router r) {
        r.get("v2/plans.json", q -> listDetail(q.db, plan(q, q.num("destination_id"))));
        r.get("v2/plans/map.json", q -> mapModel(q.db, plan(q, q.num("destination_id"))));
        r.get("v2/plans/days.json", PlanRoutes::days);
        r.get("v2/plans/recommend.json", PlanRoutes::recommend);
        r.put("v2/plans/sync.json", PlanRoutes::sync);
        r.put("v2/plans/move_days.json", PlanRoutes::moveDays);
        r.put("v2/plans/reset.json", PlanRoutes::reset);
        r.put("v2/plans/move_points.json", PlanRoutes::movePoints);
        r.put("v2/plans/move.json", PlanRoutes::move);
        r.put("v2/plans/add.json", PlanRoutes::restore);
        r.put("v2/plans/add_recommend.json", PlanRoutes::addRecommend);
        r.put("v2/plans/add_custom_point.json", PlanRoutes::addCustomPoint);
        r.put("v2/plans/delete_card.json", PlanRoutes::deleteCard);
        r.post("v2/plan_day_attachments.json", PlanRoutes::attachHotel);
        r.delete("v2/plan_day_attachments/destroy_attachment.json", PlanRoutes::detachHotel);
        r.get("v2/pois/search.json", PlanRoutes::searchPois);
        r.get("v2/plans/{id}.json", q -> classic(q.db, official(q)));
        r.get("v2/plans/{id}/mix_preview.json", q -> mix(q, false));
        r.put("v2/plans/{id}/mix.json", q -> mix(q, true));
    }

    // ---- the plan and its layout ------------------------------------------------------------

    /**
     * The signed-in user's plan that holds the request's day_id, or else the plan of the
     * destination, made on first use; its wished cards in it.
     */
    private static JsonObject plan(Req q, long destinationId) {
        long userId = Store.id(q.requireUser());
        long dayId = q.num("day_id");
        JsonObject plan = userPlans(q.db, userId).stream().filter(p -> dayId == 0 ? Store.num(p, "destination_id") == destinationId
                : days(q.db, p).stream().anyMatch(d -> Store.id(d) == dayId)).findFirst().orElse(null);
        if (plan == null) {
            plan = new JsonObject();
            plan.addProperty("official", false);
            plan.addProperty("user_id", userId);
            plan.addProperty("destination_id", destinationId);
            plan.addProperty("title", Store.str(q.db.get("destinations", destinationId), "name") + "行程");
            q.db.insert("plans", plan);
        }
        List<JsonObject> days = days(q.db, plan);
        Set<Long> had = activityIds(q.db, plan, false);
        had.addAll(activityIds(q.db, plan, true));
        for (JsonObject w : q.db.where("wishes", "user_id", userId)) {
            JsonObject act = q.db.find("inspiration_activities", Store.num(w, "inspiration_activity_id"));
            if (!days.isEmpty() && act != null && had.add(Store.id(act)) && DestinationRoutes.within(q.db, Store.num(act, "destination_id"), Store.num(plan, "destination_id"))) {
                JsonObject pt = new JsonObject();
                pt.addProperty("day_id", Store.id(days.get(days.size() - 1)));
                pt.addProperty("position", Integer.MAX_VALUE);
                pt.addProperty("inspiration_activity_id", Store.id(act));
                pt.addProperty("candidate", true);
                q.db.insert("plan_points", pt);
            }
        }
        return plan;
    }

    private static List<JsonObject> userPlans(Store db, long userId) {
        return db.where("plans", p -> !bool(p, "official") && Store.num(p, "user_id") == userId);
    }

    private static JsonObject official(Req q) {
        JsonObject plan = q.db.get("plans", q.num("id"));
        if (!bool(plan, "official")) throw new ApiError(404, "没有找到经典行程 " + q.num("id"));
        return plan;
    }

    private static List<JsonObject> days(Store db, JsonObject plan) {
        return sorted(db.where("plan_days", "plan_id", Store.id(plan)));
    }

    /** The points of a day, in order: the live ones, or the candidates. */
    private static List<JsonObject> points(Store db, JsonObject day, boolean candidates) {
        return sorted(db.where("plan_points", pt -> Store.num(pt, "day_id") == Store.id(day) && bool(pt, "candidate") == candidates));
    }

    private static List<JsonObject> sorted(List<JsonObject> list) {
        list.sort(Comparator.comparingLong(o -> Store.num(o, "position")));
        return list;
    }

    /** Day id to its live points in order, days in order; save writes such a layout back. */
    private static Map<Long, List<JsonObject>> layout(Store db, JsonObject plan) {
        Map<Long, List<JsonObject>> layout = new LinkedHashMap<>();
        for (JsonObject day : days(db, plan)) layout.put(Store.id(day), points(db, day, false));
        return layout;
    }

    private static void save(Map<Long, List<JsonObject>> layout) {
        layout.forEach((dayId, points) -> {
            for (int i = 0; i < points.size(); i++) {
                points.get(i).addProperty("day_id", dayId);
                points.get(i).addProperty("position", i + 1);
            }
        });
    }

    /** A point of the plan, live or (with candidate) a candidate; 404 otherwise. */
    private static JsonObject point(Store db, JsonObject plan, long pointId, boolean candidate) {
        JsonObject pt = db.find("plan_points", pointId);
        JsonObject day = pt == null ? null : db.find("plan_days", Store.num(pt, "day_id"));
        if (day == null || Store.num(day, "plan_id") != Store.id(plan) || bool(pt, "candidate") != candidate) {
            throw new ApiError(404, "行程中没有这个地点 " + pointId);
        }
        return pt;
    }

    private static JsonObject newDay(Store db, JsonObject plan) {
        JsonObject day = new JsonObject();
        day.addProperty("plan_id", Store.id(plan));
        day.addProperty("position", days(db, plan).size() + 1);
        day.add("hotel_ids", new JsonArray());
        return db.insert("plan_days", day);
    }

    /** The card's candidate point, or a new one, goes live at the end of the day; the card is wished. */
    private static JsonObject addPoint(Store db, JsonObject plan, JsonObject day, long activityId) {
        JsonObject pt = null;
        for (JsonObject d : days(db, plan)) {
            for (JsonObject c : points(db, d, true)) {
                if (Store.num(c, "inspiration_activity_id") == activityId) pt = c;
            }
        }
        if (pt == null) {
            pt = new JsonObject();
            pt.addProperty("inspiration_activity_id", activityId);
            db.insert("plan_points", pt);
        }
        pt.addProperty("candidate", false);
        pt.addProperty("day_id", Store.id(day));
        pt.addProperty("position", Integer.MAX_VALUE);
        save(layout(db, plan));
        CardRoutes.wish(db, Store.num(plan, "user_id"), activityId);
        return pt;
    }

    /**
     * The card leaves the user's plans: its live points become candidates (keep) or all its
     * points go; days left without live points go too.
     */
    static void takeOut(Store db, long userId, long activityId, boolean keep) {
        for (JsonObject plan : userPlans(db, userId)) {
            for (JsonObject day : days(db, plan)) {
                for (JsonObject pt : db.where("plan_points", "day_id", Store.id(day))) {
                    if (Store.num(pt, "inspiration_activity_id") != activityId) continue;
                    if (keep) pt.addProperty("candidate", true);
                    else db.delete("plan_points", Store.id(pt));
                }
            }
            save(layout(db, plan));
            dropEmptyDays(db, plan);
        }
    }

    private static Set<Long> activityIds(Store db, JsonObject plan, boolean candidates) {
        Set<Long> ids = new HashSet<>();
        for (JsonObject day : days(db, plan)) {
            for (JsonObject pt : points(db, day, candidates)) ids.add(Store.num(pt, "inspiration_activity_id"));
        }
        return ids;
    }

    // ---- replies ------------------------------------------------------------------------------

    /** PlanListDetail: the days, and the candidates as invalid points. */
    private static JsonObject listDetail(Store db, JsonObject plan) {
        long destinationId = Store.num(plan, "destination_id");
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.id(plan));
        o.addProperty("mixed", bool(plan, "mixed"));
        o.add("destination", destination(db, destinationId));
        JsonObject goods = new JsonObject();
        goods.addProperty("title", Store.str(db.get("destinations", destinationId), "name") + "旅行好物");
        JsonArray summary = new JsonArray();
        for (JsonObject g : db.where("goods", "destination_id", destinationId)) summary.add(Store.str(g, "title"));
        goods.add("summary", summary);
        o.add("goods_entry", goods);
        JsonArray days = new JsonArray();
        for (JsonObject day : days(db, plan)) days.add(day(db, day));
        o.add("days", days);
        JsonArray invalid = new JsonArray();
        for (JsonObject day : days(db, plan)) {
            for (JsonObject pt : points(db, day, true)) invalid.add(point(db, pt));
        }
        o.add("invalid_points", invalid);
        return o;
    }

    /** PlanMapModel: the days, and the card collections and sub-destinations of their places. */
    private static JsonObject mapModel(Store db, JsonObject plan) {
        JsonObject o = new JsonObject();
        JsonArray days = new JsonArray();
        JsonObject destinations = new JsonObject();
        for (JsonObject day : days(db, plan)) {
            days.add(day(db, day));
            for (JsonObject pt : points(db, day, false)) {
                long d = Store.num(activity(db, pt), "destination_id");
                JsonObject m = new JsonObject();
                m.add("collections", CardRoutes.views(db, db.where("activity_collections", "destination_id", d)));
                JsonArray subs = new JsonArray();
                for (JsonObject sub : db.where("destinations", "parent_id", d)) subs.add(Store.id(sub));
                m.add("sub_destinations", subs);
                destinations.add(String.valueOf(d), m);
            }
        }
        o.add("plan", days);
        o.add("destinations", destinations);
        o.addProperty("mixed", bool(plan, "mixed"));
        return o;
    }

    private static JsonObject day(Store db, JsonObject day) {
        JsonObject o = db.view(day);
        db.joinAll(o, "hotel_ids", "hotels", "hotels");
        JsonArray points = new JsonArray();
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject pt : points(db, day, false)) {
            JsonObject view = point(db, pt);
            JsonObject d = view.getAsJsonObject("inspiration_activity").getAsJsonObject("destination");
            if (names.isEmpty()) o.add("destination", d);
            names.add(Store.str(d, "name"));
            points.add(view);
        }
        o.add("points", points);
        JsonArray array = new JsonArray();
        names.forEach(array::add);
        o.add("destination_names", array);
        return o;
    }

    private static JsonObject activity(Store db, JsonObject pt) {
        return db.get("inspiration_activities", Store.num(pt, "inspiration_activity_id"));
    }

    /** The card's first place. */
    private static JsonObject poi(Store db, JsonObject act) {
        return db.get("pois", act.getAsJsonArray("poi_ids").get(0).getAsLong());
    }

    private static JsonObject point(Store db, JsonObject pt) {
        JsonObject o = card(db, activity(db, pt), Store.id(pt), bool(pt, "candidate"));
        o.addProperty("position", Store.num(pt, "position"));
        return o;
    }

    /** A PlanPoint of the card: its first place as poi, the card with its destination. */
    private static JsonObject card(Store db, JsonObject act, long id, boolean candidate) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("candidate", candidate);
        o.addProperty("is_custom", bool(act, "is_custom"));
        JsonObject p = db.view(poi(db, act));
        o.add("poi", p);
        JsonObject a = db.view(act);
        a.add("destination", destination(db, Store.num(act, "destination_id")));
        JsonArray pois = new JsonArray();
        pois.add(p);
        a.add("pois", pois);
        o.add("inspiration_activity", a);
        return o;
    }

    /** A destination with its wiki overview page, when it has a wiki. */
    private static JsonObject destination(Store db, long id) {
        JsonObject d = db.view(db.get("destinations", id));
        for (JsonObject wd : db.where("wiki_destinations", "destination_id", id)) {
            for (JsonObject page : db.where("wiki_pages", "wiki_destination_id", Store.id(wd))) {
                if (Store.num(page, "parent_id") == 0 && !d.has("wiki_page")) {
                    JsonObject p = db.view(page);
                    p.add("wiki_destination", db.view(wd));
                    d.add("wiki_page", p);
                }
            }
        }
        return d;
    }

    private static boolean bool(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    // ---- handlers -----------------------------------------------------------------------------

    /** The days for the hotel day picker. */
    private static Object days(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject day : days(q.db, plan(q, q.num("destination_id")))) out.add(day(q.db, day));
        return out;
    }

    /** Cards not in the plan within NEARBY of the given points, nearest first: foods and sights. */
    private static Object recommend(Req q) {
        Store db = q.db;
        List<JsonObject> near = new ArrayList<>();
        List<JsonObject> plans = new ArrayList<>();
        for (long id : q.ids("point_ids")) {
            JsonObject pt = db.get("plan_points", id);
            JsonObject owner = db.get("plans", Store.num(db.get("plan_days", Store.num(pt, "day_id")), "plan_id"));
            if (Store.num(owner, "user_id") != Store.id(q.requireUser())) throw new ApiError(404, "没有找到 plan_points " + id);
            plans.add(owner);
            near.add(poi(db, activity(db, pt)));
        }
        JsonObject plan = plans.get(0);
        Set<Long> inPlan = activityIds(db, plan, false);
        JsonArray foods = new JsonArray();
        JsonArray sights = new JsonArray();
        db.list("inspiration_activities").stream()
                .filter(a -> !inPlan.contains(Store.id(a)) && DestinationRoutes.within(db, Store.num(a, "destination_id"), Store.num(plan, "destination_id")))
                .sorted(Comparator.comparingDouble(a -> metres(db, a, near)))
                .filter(a -> metres(db, a, near) <= NEARBY)
                .forEach(a -> (Store.num(a, "icon_type") == 0 ? foods : sights).add(card(db, a, 0, false)));
        JsonObject o = new JsonObject();
        o.add("foods", foods);
        o.add("sights", sights);
        return o;
    }

    /** Metres from the card's place to the nearest of the places. */
    private static double metres(Store db, JsonObject act, List<JsonObject> pois) {
        JsonObject poi = poi(db, act);
        return pois.stream().mapToDouble(p -> Store.distance(Store.dbl(p, "lat"), Store.dbl(p, "lng"),
                Store.dbl(poi, "lat"), Store.dbl(poi, "lng"))).min().orElse(Double.MAX_VALUE);
    }

    /**
     * Body {destination_id, days: [[point id, ...], ...]}: the days become the non-empty arrays in
     * order, reusing the day records by position; surplus days go, and live points left out leave
     * the plan.
     */
    private static Object sync(Req q) {
        JsonObject plan = plan(q, q.num("destination_id"));
        JsonElement days = q.body().get("days");
        if (days == null || !days.isJsonArray()) throw new ApiError(400, "缺少参数 days");
        List<List<JsonObject>> groups = new ArrayList<>();
        Set<Long> seen = new HashSet<>();
        for (JsonElement day : days.getAsJsonArray()) {
            if (!day.isJsonArray()) throw new ApiError(400, "days 应为 id 数组的数组");
            List<JsonObject> group = new ArrayList<>();
            for (JsonElement id : day.getAsJsonArray()) {
                if (!seen.add(id.getAsLong())) throw new ApiError(400, "地点重复 " + id);
                group.add(point(q.db, plan, id.getAsLong(), false));
            }
            if (!group.isEmpty()) groups.add(group);
        }
        Map<Long, List<JsonObject>> old = layout(q.db, plan);
        Map<Long, List<JsonObject>> layout = new LinkedHashMap<>();
        List<JsonObject> dayRows = days(q.db, plan);
        for (int i = 0; i < groups.size(); i++) {
            JsonObject day = i < dayRows.size() ? dayRows.get(i) : newDay(q.db, plan);
            day.addProperty("position", i + 1);
            layout.put(Store.id(day), groups.get(i));
        }
        old.values().forEach(points -> points.stream().filter(pt -> !seen.contains(Store.id(pt)))
                .forEach(pt -> q.db.delete("plan_points", Store.id(pt))));
        save(layout);
        dropEmptyDays(q.db, plan);
        return listDetail(q.db, plan);
    }

    /** day_ids=3,7,2: the days in that order; days not named follow in their order. */
    private static Object moveDays(Req q) {
        JsonObject plan = plan(q, q.num("destination_id"));
        List<JsonObject> days = days(q.db, plan);
        List<JsonObject> order = new ArrayList<>();
        for (long id : q.ids("day_ids")) {
            JsonObject day = days.stream().filter(d -> Store.id(d) == id).findFirst()
                    .orElseThrow(() -> new ApiError(404, "行程中没有这一天 " + id));
            if (!order.contains(day)) order.add(day);
        }
        days.stream().filter(d -> !order.contains(d)).forEach(order::add);
        for (int i = 0; i < order.size(); i++) order.get(i).addProperty("position", i + 1);
        return listDetail(q.db, plan);
    }

    /**
     * Shortest route: from the first point on, each next point is the nearest one left; the days
     * keep their numbers of points.
     */
    private static Object reset(Req q) {
        JsonObject plan = plan(q, q.num("destination_id"));
        Map<Long, List<JsonObject>> layout = layout(q.db, plan);
        List<JsonObject> left = new ArrayList<>();
        layout.values().forEach(left::addAll);
        List<JsonObject> route = new ArrayList<>();
        while (!left.isEmpty()) {
            JsonObject last = route.isEmpty() ? left.get(0) : route.get(route.size() - 1);
            List<JsonObject> from = List.of(poi(q.db, activity(q.db, last)));
            JsonObject next = route.isEmpty() ? last
                    : left.stream().min(Comparator.comparingDouble(pt -> metres(q.db, activity(q.db, pt), from))).get();
            left.remove(next);
            route.add(next);
        }
        int k = 0;
        for (List<JsonObject> points : layout.values()) {
            for (int i = 0; i < points.size(); i++) points.set(i, route.get(k++));
        }
        save(layout);
        dropEmptyDays(q.db, plan);
        return mapModel(q.db, plan);
    }

    /** point_ids "1,2,3" go in that order right after after_point_id, or first of all when it is 0. */
    private static Object movePoints(Req q) {
        JsonObject plan = plan(q, q.num("destination_id"));
        List<JsonObject> moving = new ArrayList<>();
        for (long id : q.ids("point_ids")) moving.add(point(q.db, plan, id, false));
        List<JsonObject> days = days(q.db, plan);
        place(q, plan, moving, q.num("after_point_id"), days.isEmpty() ? 0 : Store.id(days.get(0)));
        return mapModel(q.db, plan);
    }

    /**
     * {point_id, day: "candidate"} makes the point a candidate; else it goes right after
     * after_point_id, or first into day_id.
     */
    private static Object move(Req q) {
        JsonObject plan = plan(q, q.num("destination_id"));
        JsonObject pt = point(q.db, plan, q.num("point_id"), false);
        if ("candidate".equals(q.str("day"))) {
            pt.addProperty("candidate", true);
            save(layout(q.db, plan));
            dropEmptyDays(q.db, plan);
        } else if (q.num("after_point_id") == 0 && q.num("day_id") == 0) {
            throw new ApiError(400, "缺少参数 after_point_id 或 day_id");
        } else {
            place(q, plan, List.of(pt), q.num("after_point_id"), q.num("day_id"));
        }
        return mapModel(q.db, plan);
    }

    /** The points, in order, right after afterId, or else first into dayId. */
    private static void place(Req q, JsonObject plan, List<JsonObject> moving, long afterId, long dayId) {
        Map<Long, List<JsonObject>> layout = layout(q.db, plan);
        layout.values().forEach(points -> points.removeAll(moving));
        List<JsonObject> target = layout.get(dayId);
        int at = 0;
        if (afterId != 0) {
            JsonObject after = point(q.db, plan, afterId, false);
            if (moving.contains(after)) throw new ApiError(400, "不能移到自己后面");
            target = layout.get(Store.num(after, "day_id"));
            at = target.indexOf(after) + 1;
        }
        if (target == null) throw new ApiError(404, "行程中没有这一天 " + dayId);
        target.addAll(at, moving);
        save(layout);
        dropEmptyDays(q.db, plan);
    }

    /**
     * Days without live points go, their candidates to the last day left (or away when none is
     * left); the others are numbered anew.
     */
    private static void dropEmptyDays(Store db, JsonObject plan) {
        List<JsonObject> days = days(db, plan);
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject day : days) if (!points(db, day, false).isEmpty()) kept.add(day);
        for (JsonObject day : days) {
            if (kept.contains(day)) continue;
            for (JsonObject c : points(db, day, true)) {
                if (kept.isEmpty()) db.delete("plan_points", Store.id(c));
                else c.addProperty("day_id", Store.id(kept.get(kept.size() - 1)));
            }
            db.delete("plan_days", Store.id(day));
        }
        for (int i = 0; i < kept.size(); i++) kept.get(i).addProperty("position", i + 1);
    }

    /** {destination_id, point_id}: the candidate goes back to its day at its old place. */
    private static Object restore(Req q) {
        JsonObject plan = plan(q, q.num("destination_id"));
        JsonObject pt = point(q.db, plan, q.num("point_id"), true);
        Map<Long, List<JsonObject>> layout = layout(q.db, plan);
        List<JsonObject> day = layout.get(Store.num(pt, "day_id"));
        day.add((int) Math.min(Math.max(Store.num(pt, "position") - 1, 0), day.size()), pt);
        pt.addProperty("candidate", false);
        save(layout);
        return mapModel(q.db, plan);
    }

    /**
     * destination_id, day_id, inspiration_activity_id: the card goes at the end of the day (or of
     * the last day, made when there is none, for day_id 0), unless it is in the plan already.
     */
    private static Object addRecommend(Req q) {
        JsonObject plan = plan(q, q.num("destination_id"));
        JsonObject act = q.db.get("inspiration_activities", q.num("inspiration_activity_id"));
        if (!DestinationRoutes.within(q.db, Store.num(act, "destination_id"), Store.num(plan, "destination_id"))) {
            throw new ApiError(400, "这张卡片不在行程的目的地");
        }
        JsonObject day = targetDay(q, plan);
        for (JsonObject d : days(q.db, plan)) {
            for (JsonObject pt : points(q.db, d, false)) {
                if (Store.num(pt, "inspiration_activity_id") == Store.id(act)) return point(q.db, pt);
            }
        }
        return point(q.db, addPoint(q.db, plan, day, Store.id(act)));
    }

    private static JsonObject targetDay(Req q, JsonObject plan) {
        List<JsonObject> days = days(q.db, plan);
        long dayId = q.num("day_id");
        if (dayId == 0) return days.isEmpty() ? newDay(q.db, plan) : days.get(days.size() - 1);
        return days.stream().filter(d -> Store.id(d) == dayId).findFirst()
                .orElseThrow(() -> new ApiError(404, "行程中没有这一天 " + dayId));
    }

    /**
     * destination_id, day_id, lat, lng, name: a custom place and its card; {id: card id}. With
     * day_id 0 the card goes at the end of the plan at once, otherwise add_recommend places it.
     */
    private static Object addCustomPoint(Req q) {
        JsonObject plan = plan(q, q.num("destination_id"));
        String name = q.need("name");
        double lat = q.dbl("lat");
        double lng = q.dbl("lng");
        if (Double.isNaN(lat) || Double.isNaN(lng)) throw new ApiError(400, "缺少参数 lat/lng");
        JsonObject poi = new JsonObject();
        poi.addProperty("name", name);
        poi.addProperty("destination_id", Store.num(plan, "destination_id"));
        poi.addProperty("lat", lat);
        poi.addProperty("lng", lng);
        q.db.insert("pois", poi);
        JsonObject act = new JsonObject();
        act.addProperty("topic", name);
        act.addProperty("icon_type", 1);
        act.addProperty("is_custom", true);
        act.addProperty("destination_id", Store.num(plan, "destination_id"));
        JsonArray poiIds = new JsonArray();
        poiIds.add(Store.id(poi));
        act.add("poi_ids", poiIds);
        q.db.insert("inspiration_activities", act);
        if (q.num("day_id") == 0) addPoint(q.db, plan, targetDay(q, plan), Store.id(act));
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.id(act));
        return o;
    }

    /** inspiration_activity_id: its live points in the user's plans become candidates. */
    private static Object deleteCard(Req q) {
        long activityId = Store.id(q.db.get("inspiration_activities", q.num("inspiration_activity_id")));
        takeOut(q.db, Store.id(q.requireUser()), activityId, true);
        return true;
    }

    /** plan_day_ids=1,2&target_id=hotel&target_type=Hotel: the hotel on each of those days. */
    private static Object attachHotel(Req q) {
        JsonObject hotel = hotelTarget(q);
        JsonArray out = new JsonArray();
        for (long id : q.ids("plan_day_ids")) {
            JsonArray hotels = userDay(q, id).getAsJsonArray("hotel_ids");
            if (!hotels.contains(hotel.get("id"))) hotels.add(hotel.get("id"));
            out.add(id);
        }
        return out;
    }

    private static Object detachHotel(Req q) {
        JsonObject hotel = hotelTarget(q);
        userDay(q, q.num("plan_day_id")).getAsJsonArray("hotel_ids").remove(hotel.get("id"));
        return true;
    }

    private static JsonObject hotelTarget(Req q) {
        if (!"Hotel".equals(q.str("target_type"))) throw new ApiError(400, "target_type 只能是 Hotel");
        return q.db.get("hotels", q.num("target_id"));
    }

    private static JsonObject userDay(Req q, long dayId) {
        JsonObject day = q.db.get("plan_days", dayId);
        JsonObject plan = q.db.get("plans", Store.num(day, "plan_id"));
        if (bool(plan, "official") || Store.num(plan, "user_id") != Store.id(q.requireUser())) {
            throw new ApiError(404, "没有找到 plan_days " + dayId);
        }
        return day;
    }

    /** q, destination_id, type HOTEL: the hotels of the destination whose name or address has q. */
    private static Object searchPois(Req q) {
        if (!"HOTEL".equals(q.str("type"))) throw new ApiError(400, "type 只能是 HOTEL");
        JsonArray out = new JsonArray();
        for (JsonObject o : q.db.search("hotels", q.need("q"), "name_zh_cn", "address")) {
            if (!DestinationRoutes.within(q.db, Store.num(o, "destination_id"), q.num("destination_id"))) continue;
            JsonObject p = q.db.view(o);
            p.add("name", o.get("name_zh_cn"));
            out.add(p);
        }
        return out;
    }

    /** PlanDetailModel of a classic plan. */
    private static JsonObject classic(Store db, JsonObject plan) {
        JsonObject o = db.view(plan);
        o.add("destination", destination(db, Store.num(plan, "destination_id")));
        JsonArray days = new JsonArray();
        for (JsonObject day : days(db, plan)) days.add(day(db, day));
        o.add("days", days);
        return o;
    }

    /**
     * The classic plan's days go after the user's days of its destination, without the cards the
     * user's plan has already. Preview: the user's days, then one entry {id 0, days_count} for the
     * new ones. Merge: the removed duplicates.
     */
    private static Object mix(Req q, boolean merge) {
        JsonObject classic = official(q);
        JsonObject plan = plan(q, Store.num(classic, "destination_id"));
        Set<Long> had = activityIds(q.db, plan, false);
        JsonArray out = new JsonArray();
        if (!merge) {
            for (JsonObject day : days(q.db, plan)) out.add(day(q.db, day));
        }
        int newDays = 0;
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject day : days(q.db, classic)) {
            JsonObject target = null;
            for (JsonObject pt : points(q.db, day, false)) {
                JsonObject act = activity(q.db, pt);
                if (had.contains(Store.id(act))) {
                    if (merge) out.add(card(q.db, act, Store.id(pt), false));
                    continue;
                }
                if (target == null) {
                    newDays++;
                    target = merge ? newDay(q.db, plan) : day;
                }
                if (merge) addPoint(q.db, plan, target, Store.id(act));
                names.add(Store.str(q.db.get("destinations", Store.num(act, "destination_id")), "name"));
            }
        }
        if (merge) {
            plan.addProperty("mixed", true);
        } else if (newDays > 0) {
            JsonObject o = new JsonObject();
            o.addProperty("id", 0);
            o.addProperty("days_count", newDays);
            JsonArray array = new JsonArray();
            names.forEach(array::add);
            o.add("destination_names", array);
            out.add(o);
        }
        return out;
    }
}
