/*
 * Part of the stand-in for the app's backend (see ReplacementServer): the photos of an album, the
 * goods of a destination (as its home page lists them), a wiki destination's pages by category
 * (top-level pages with their sections: the page itself, then the pages whose parent_id is its
 * id), and a wiki page's content with its cards and the places of those cards.
 */
package com.bradalor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class MediaRoutes {

    private MediaRoutes() {
    }

    static void register(Router r) {
        r.get("albums/{id}/photos.json", q -> q.db.get("albums", q.num("id")).get("photos"));
        r.get("v2/destinations/{id}/goods.json", q -> DestinationRoutes.goods(q.db, Store.id(q.db.get("destinations", q.num("id")))));
        r.get("v2/wiki_destinations/{id}/pages.json", MediaRoutes::wiki);
        r.get("v2/wiki_pages/{id}.json", MediaRoutes::page);
        r.get("v2/wiki_pages/{id}/pois.json", MediaRoutes::pagePois);
    }

    /** [{category_type, pages: [page with its children]}], by category type. */
    private static Object wiki(Req q) {
        long id = Store.id(q.db.get("wiki_destinations", q.num("id")));
        Map<Long, JsonObject> byType = new TreeMap<>();
        for (JsonObject p : q.db.where("wiki_pages", o -> Store.num(o, "wiki_destination_id") == id
                && Store.num(o, "parent_id") == 0)) {
            JsonObject model = byType.computeIfAbsent(Store.num(p, "category_type"), type -> {
                JsonObject m = new JsonObject();
                m.addProperty("category_type", type);
                m.add("pages", new JsonArray());
                return m;
            });
            JsonObject page = q.db.view(p);
            JsonArray children = new JsonArray();
            children.add(q.db.view(p));
            for (JsonObject c : children(q, Store.id(p))) children.add(q.db.view(c));
            page.add("children", children);
            model.getAsJsonArray("pages").add(page);
        }
        return new ArrayList<>(byType.values());
    }

    /** The page with its wiki destination and its cards (inspiration_activities). */
    private static Object page(Req q) {
        JsonObject page = q.db.view(q.db.get("wiki_pages", q.num("id")));
        q.db.join(page, "wiki_destination_id", "wiki_destinations", "wiki_destination");
        return q.db.joinAll(page, "inspiration_activity_ids", "inspiration_activities", "inspiration_activities");
    }

    /** The places of the cards of the page and of its sections, each once. */
    private static Object pagePois(Req q) {
        JsonObject page = q.db.get("wiki_pages", q.num("id"));
        List<JsonObject> pages = new ArrayList<>(children(q, Store.id(page)));
        pages.add(0, page);
        Map<Long, JsonObject> pois = new LinkedHashMap<>();
        for (JsonObject p : pages) {
            for (JsonElement cardId : p.getAsJsonArray("inspiration_activity_ids")) {
                JsonObject card = q.db.find("inspiration_activities", cardId.getAsLong());
                if (card == null) continue;
                for (JsonElement poiId : card.getAsJsonArray("poi_ids")) {
                    JsonObject poi = q.db.find("pois", poiId.getAsLong());
                    if (poi != null) pois.putIfAbsent(Store.id(poi), q.db.view(poi));
                }
            }
        }
        return new ArrayList<>(pois.values());
    }

    private static List<JsonObject> children(Req q, long pageId) {
        return q.db.where("wiki_pages", "parent_id", pageId);
    }
}
