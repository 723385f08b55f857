package com.bradalor.inspiration.cards;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.server.ReplacementServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the card screen tests: reading texts, and the plan and wishes the server holds.
 */
public final class CardTests {

    private CardTests() {
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** The first view of the type inside root, or null. */
    public static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The topics of the cards in day dayId of the user's plan of destination 1. */
    public static List<String> dayTopics(String token, long dayId) {
        List<String> topics = new ArrayList<>();
        JsonObject plan = JsonParser.parseString(ReplacementServer.call("GET", "v2/plans.json?destination_id=1", token, null))
                .getAsJsonObject().getAsJsonObject("data");
        for (JsonElement day : plan.getAsJsonArray("days")) {
            if (day.getAsJsonObject().get("id").getAsLong() != dayId) continue;
            for (JsonElement point : day.getAsJsonObject().getAsJsonArray("points")) {
                topics.add(point.getAsJsonObject().getAsJsonObject("inspiration_activity").get("topic").getAsString());
            }
        }
        return topics;
    }

    /** The reply of wishes.json for cards 1-7: which of them the user wished. */
    public static String wishes(String token) {
        return ReplacementServer.call("GET", "wishes.json?wishable_type=InspirationActivity&wishable_ids=1,2,3,4,5,6,7", token, null);
    }
}
