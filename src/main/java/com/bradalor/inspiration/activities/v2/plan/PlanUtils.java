package com.bradalor.inspiration.activities.v2.plan;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plan edits that several screens send (wish, remove, move), and the icons of point and product
 * types.
 */
public class PlanUtils {

    /**
     * Wishes the card through the wishes endpoint, or with remove takes it off the wish list and
     * so out of the user's plans. The callback, when given, gets the reply object, or null on
     * failure.
     */
    public static void wish(long inspirationActivityId, boolean remove, final OnResponseCallBack callBack) {
        AppClientManager.addToRequestQueue(AppClientManager.doWishRequest(inspirationActivityId, remove ? "remove" : "add",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (callBack != null) {
                            try {
                                callBack.back(new JSONObject(response));
                            } catch (JSONException e) {
                                callBack.back(null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (callBack != null) {
                            callBack.back(null);
                        }
                    }
                }), "wish" + inspirationActivityId);
    }

    /**
     * Moves the point out of its day into the plan's candidates.
     */
    public static void removePointToCandidate(long destinationId, long pointId) {
        PlanMapUtils.removePoint(destinationId, pointId, null);
    }

    /**
     * Takes the card's points out of the user's plans as candidates, which plans/add.json with the
     * point id puts back.
     */
    public static void deleteCard(long inspirationActivityId) {
        send(Request.Method.PUT, "plans/delete_card.json?inspiration_activity_id=" + inspirationActivityId, null,
                "delete_card" + inspirationActivityId, null);
    }

    /**
     * Body {destination_id, point_id, after_point_id, day_id}: the point goes right after
     * after_point_id, or first into day_id when after_point_id is 0.
     */
    public static void movePoint(JSONObject param) {
        send(Request.Method.PUT, "plans/move.json", param, "move_point", null);
    }

    private static void send(int method, String path, JSONObject body, final String tag, final OnResponseCallBack callBack) {
        AppClientManager.addToRequestQueue(AppClientManager.doBaseRequest(method, AppClientManager.BASE_V2 + path, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d(tag + " success");
                        if (callBack != null) {
                            callBack.back(response);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.d(tag + " error");
                        if (callBack != null) {
                            callBack.back(null);
                        }
                    }
                }), tag);
    }

    /**
     * The icon of a point: icon_type 0 is food, anything else a sight.
     */
    public static int getPointType(int iconType) {
        return iconType == 0 ? R.drawable.icon_plan_food : R.drawable.icon_plan_sight;
    }

    /**
     * The icon of a bookable product by its type.
     */
    public static int getCtripProductIcon(String type) {
        return "hotel".equals(type) ? R.drawable.tips_stay : R.drawable.tips_shopping;
    }
}
