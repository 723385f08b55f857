/*
 * Static helpers for the trip-plan map screens. They regroup a flat adapter list of days and
 * points into per-day or per-destination groups, and find points that share a POI. They also
 * format distance labels, build a static-map image URL and map overlay pieces, and send plan edits
 * to the server. Each network method builds a JSONRequest through AppClientManager, queues it
 * under a string tag, and reports results through OnResponseCallBack on the listener threads
 * Volley uses. No mutable state is shared; the methods only share LINE_COLOR.
 */
package com.bradalor.inspiration.activities.v2.plan;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.JSONRequest;
import com.bradalor.inspiration.model.V2.Hotel;
import com.bradalor.inspiration.model.V2.plan.PlanDay;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.inspiration.utils.DeviceInfoUtil;
import com.bradalor.inspiration.utils.ImageLoaderUtils;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.ToastUtil;
import com.bradalor.map.model.MarkerOptionsWrap;
import com.bradalor.map.model.MarkerWrap;
import com.bradalor.map.ui.LatLngUtils;
import com.bradalor.map.ui.Map;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanMapUtils {
    /**
     * ARGB colour for route polylines; the 0xFF alpha byte makes the line fully opaque.
     */
    public static final int LINE_COLOR = 0xFFF1685E;

    // Groups a flat list of days followed by their points into days, dropping fake points and empty days.
    public static List<PlanDay> convert2DayArray(List data) {
        if (data == null)
            return null;
        int len = data.size();

        List<PlanDay> result = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            Object o = data.get(i);
            if (o instanceof PlanDay) {
                PlanDay day = (PlanDay) o;
                // Each day's points list is replaced here, so the caller's PlanDay objects are
                // changed and any points they held before are dropped. The day is rebuilt only
                // from the PlanPoint entries that follow it in the list.
                day.points = new ArrayList<>();
                day.isFake = false;
                result.add(day);
            } else if (o instanceof PlanPoint) {
                PlanPoint p = (PlanPoint) o;

                // A point that comes before any day has no group and is skipped, as is every fake
                // point. For example, [P0, D1, P1, fake, D2, D3, P2] gives D1 with [P1] and D3
                // with [P2].
                if (result.size() > 0 && !p.isFake) {
                    result.get(result.size() - 1).points.add(p);
                }
            }
        }

        // Days with no real points, such as D2 in the example above, are dropped. Removing them
        // through the iterator avoids the ConcurrentModificationException that removing inside a
        // for-each loop would throw.
        for (Iterator<PlanDay> iterator = result.iterator(); iterator.hasNext(); ) {
            PlanDay day = iterator.next();
            if (day.points.size() == 0) {
                iterator.remove();
            }
        }
        return result;
    }

    /**
     * Collects every point in every day whose POI id equals the item's. The entry with the item's
     * own id is inserted at index 0, so it leads the result. A null item or null day list returns
     * an empty list, not null.
     */
    public static List<Object> getRelatedPoints(PlanPoint item, List<PlanDay> mData) {
        List<Object> relatePoints = new ArrayList<>();
        if (item != null && mData != null) {
            for (PlanDay planDay : mData) {
                for (PlanPoint current : planDay.points) {
                    if (current.poi.id == item.poi.id) {
                        if (current.id == item.id) {
                            relatePoints.add(0, current);
                        } else
                            relatePoints.add(current);
                    }
                }
            }
        }
        return relatePoints;
    }

    /**
     * Same matching as getRelatedPoints, but over one flat list of points. Only item is
     * null-checked; a null points list throws when the loop starts.
     */
    public static List<Object> getNearbyRelatedPoints(PlanPoint item, List<PlanPoint> points) {
        List<Object> relatePoints = new ArrayList<>();
        if (item != null) {
            for (PlanPoint current : points) {
                if (current.poi.id == item.poi.id) {
                    if (current.id == item.id) {
                        relatePoints.add(0, current);
                    } else
                        relatePoints.add(current);
                }
            }
        }
        return relatePoints;
    }

    /**
     * Returns "" when either day or its destination is null, "0" when either destination lacks a
     * location, and otherwise a formatted around_poi_distance string.
     */
    public static String get2PlanDayDistance(Context context, PlanDay currentPoint, PlanDay nextPoint) {
        String after = "";
        if (currentPoint != null && nextPoint != null && currentPoint.destination != null && nextPoint.destination != null) {
            if (currentPoint.destination.hasLocation() && nextPoint.destination.hasLocation()) {
                double distance = LatLngUtils.gps2m(currentPoint.destination.lat, currentPoint.destination.lng,
                        nextPoint.destination.lat, nextPoint.destination.lng);
                // The gps2m result is divided by 1000 before it is formatted, so a raw 2500
                // becomes 2.5.
                distance = distance / 1000;
                // Values under 0.1 are formatted as 0, so a raw 80 (0.08 after scaling) shows as
                // zero rather than a tiny fraction.
                if (distance >= 0.1) {
                    after = context.getString(R.string.around_poi_distance, distance);
                } else
                    after = context.getString(R.string.around_poi_distance, 0f);
            } else
                after = "0";

        }
        return after;
    }

    /**
     * Same scaling and 0.1 cutoff as the day version, taken from each point's POI coordinates.
     * Only the two points are null-checked, not their poi fields.
     */
    public static String get2PlanPointDistance(Context context, PlanPoint currentPoint, PlanPoint nextPoint) {
        String after = "";
        if (currentPoint != null && nextPoint != null) {
            double distance = LatLngUtils.gps2m(currentPoint.poi.lat, currentPoint.poi.lng,
                    nextPoint.poi.lat, nextPoint.poi.lng);
            distance = distance / 1000;
            if (distance >= 0.1) {
                after = context.getString(R.string.around_poi_distance, distance);
            } else
                after = context.getString(R.string.around_poi_distance, 0f);

        }
        return after;
    }

    /**
     * LatLng variant of the point distance label; it returns "" if either position is null.
     */
    public static String get2PlanPointDistance(Context context, LatLng currentPoint, LatLng nextPoint) {
        String after = "";
        if (currentPoint != null && nextPoint != null) {
            double distance = LatLngUtils.gps2m(currentPoint.latitude, currentPoint.longitude,
                    nextPoint.latitude, nextPoint.longitude);
            distance = distance / 1000;
            if (distance >= 0.1) {
                after = context.getString(R.string.around_poi_distance, distance);
            } else
                after = context.getString(R.string.around_poi_distance, 0f);

        }
        return after;
    }


    public static View createDistanceView(Context context, int left_margin, int position) {
        // Inflating with a null parent leaves the view without layout params, so they are set
        // explicitly below.
        View v = LayoutInflater.from(context).inflate(R.layout.distance_item_view, null);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the item at position 0 gets the left margin; every later item has margin 0.
        p.leftMargin = position == 0 ? left_margin : 0;
        v.setLayoutParams(p);
        return v;
    }

    /**
     * Walks all points of all days in order and starts a new PlanDay group whenever the point's
     * activity destination id differs from the current group's. Only consecutive runs merge:
     * destinations A, A, B, A give three groups, A with two points, B with one and A with one.
     */
    public static List<Object> getDestinationsFromDay(List<PlanDay> days) {
        List<Object> result = new ArrayList<>();

        PlanDay dayWithTitle = null;
        for (PlanDay day : days) {
            for (PlanPoint point : day.points) {
                // A null dayWithTitle marks the first point, which always opens a group.
                if (dayWithTitle == null || dayWithTitle.destination.id != point.inspiration_activity.destination.id) {
                    dayWithTitle = new PlanDay(point.inspiration_activity.destination);
                    result.add(dayWithTitle);
                }
                dayWithTitle.points.add(point);
            }
        }

        return result;
    }


    /**
     * PUT to plans/reset.json with the destination id. The callback receives the response only on
     * success; on failure a network-error toast is shown and the callback is not called.
     */
    public static void autoSortPoints(long destination_id, final OnResponseCallBack onResponseCallBack) {
        try {
            JSONObject data = new JSONObject();
            data.put("destination_id", destination_id);

            JSONRequest jsonRequest = AppClientManager.doBaseRequest(Request.Method.PUT,
                    AppClientManager.BASE_V2 + "plans/reset.json", data,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d("reset success");
                            if (onResponseCallBack != null) {
                                onResponseCallBack.back(response);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtils.d("reset error");
                            ToastUtil.show(R.string.network_error);
                        }
                    });

            // The tag includes the destination id, so requests for different destinations get
            // different tags.
            AppClientManager.addToRequestQueue(jsonRequest, "reset:" + destination_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs the four ids into a JSONObject and hands it to PlanUtils.movePoint, which does the
     * request. A JSONException from building the object is silently ignored.
     */
    public static void movePoint(long destination_id, long point_id, long after_point_id, long day_id) {
        try {
            JSONObject param = new JSONObject();
            param.put("destination_id", destination_id);
            param.put("point_id", point_id);
            param.put("after_point_id", after_point_id);
            param.put("day_id", day_id);

            PlanUtils.movePoint(param);
        } catch (JSONException e) {
        }
    }

    /**
     * PUT to plans/add.json with destination and point ids. On success the response goes straight
     * to the callback; on error only a log line is written and the callback is not called.
     */
    public static void addPoint(long destination_id, long id, final OnResponseCallBack onResponseCallBack) {
        try {
            JSONObject object = new JSONObject();
            object.put("destination_id", destination_id);
            object.put("point_id", id);

            JSONRequest jsonRequest = AppClientManager.doBaseRequest(Request.Method.PUT,
                    AppClientManager.BASE_V2 + "plans/add.json", object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d("add point success");
                            onResponseCallBack.back(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtils.d("add point error");
                        }
                    }
            );
            AppClientManager.addToRequestQueue(jsonRequest, "add_point" + id);
        } catch (JSONException e) {

        }
    }

    /**
     * All parameters travel in the query string and the body is null. The tag uses the activity
     * id, so it matches the tag format addPoint uses.
     */
    public static void addNearByPoint(long destination_id, long day_id, long inspiration_activity_id, final OnResponseCallBack onResponseCallBack) {
        String url = "plans/add_recommend.json?destination_id=" + destination_id + "&day_id=" + day_id + "&inspiration_activity_id=" + inspiration_activity_id;
        JSONRequest jsonRequest = AppClientManager.doBaseRequest(Request.Method.PUT,
                AppClientManager.BASE_V2 + url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtils.d("add point success");
                        onResponseCallBack.back(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.d("add point error");
                    }
                }
        );
        AppClientManager.addToRequestQueue(jsonRequest, "add_point" + inspiration_activity_id);
    }

    /**
     * Records a custom_poi analytics event before sending, and custom_poi_success only after a
     * successful response.
     */
    public static void addGooglePointPoint(long destination_id, long day_id, String name, float lat, float lng, final OnResponseCallBack onResponseCallBack) {
        MobclickAgentUtil.onEvent("custom_poi");
        String url = "plans/add_custom_point.json?destination_id=" + destination_id + "&day_id=" + day_id
                + "&lat=" + lat + "&lng=" + lng + "&name=" + Uri.encode(name);
        JSONRequest jsonRequest = AppClientManager.doBaseRequest(Request.Method.PUT,
                AppClientManager.BASE_V2 + url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (onResponseCallBack != null) {
                            onResponseCallBack.back(response);
                        }
                        MobclickAgentUtil.onEvent("custom_poi_success");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failure is reported as back(null), so callers must treat a null response
                        // as an error.
                        if (onResponseCallBack != null)
                            onResponseCallBack.back(null);
                    }
                }
        );
        // A timestamp tag gives each request its own tag, so repeated additions do not share one.
        AppClientManager.addToRequestQueue(jsonRequest, "addGooglePointPoint:" + System.currentTimeMillis());
    }

    /**
     * Does not delete the point. It PUTs to plans/move.json with day set to "candidate", which
     * moves the point back to the candidate pool. Success and failure are only logged.
     */
    public static void removePoint(long destination_id, long id, final OnResponseCallBack onResponseCallBack) {
        try {
            JSONObject object = new JSONObject();
            object.put("destination_id", destination_id);
            object.put("point_id", id);
            object.put("day", "candidate");

            JSONRequest jsonRequest = AppClientManager.doBaseRequest(Request.Method.PUT,
                    AppClientManager.BASE_V2 + "plans/move.json", object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d("move point to candidate success");
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtils.d("move point to candidate error");
                        }
                    }
            );
            AppClientManager.addToRequestQueue(jsonRequest, "move_point_to_candidate" + id);
        } catch (JSONException e) {

        }
    }

    /**
     * PUT to plans/move_points.json. join is sent as a single point_ids string, and after_point_id
     * gives where the moved group goes. The callback runs only on success.
     */
    public static void sortDestination(long destination_id, String join, long after_point_id, final OnResponseCallBack data) {
        try {
            JSONObject object = new JSONObject();
            object.put("destination_id", destination_id);
            object.put("point_ids", join);
            object.put("after_point_id", after_point_id);
            JSONRequest jsonRequest = AppClientManager.doBaseRequest(Request.Method.PUT,
                    AppClientManager.BASE_V2 + "plans/move_points.json", object,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtils.d("sort destination success");
                            data.back(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtils.d("sort destination error");
                        }
                    }
            );
            AppClientManager.addToRequestQueue(jsonRequest, "sort:" + destination_id);
        } catch (JSONException e) {
        }
    }

    /**
     * Builds a static-map image URL with one marker per PlanPoint that has a location and loads it
     * into mapStaticView. Entries of other types and points whose location() returns null are
     * skipped.
     */
    public static void addMarkers(Context context, List content, ImageView mapStaticView) {
        if (content != null) {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            StringBuilder markerSb = new StringBuilder();
            // The check below runs after the marker is appended and before i is increased, so
            // markers are written for i = 0 through 10. The loop stops after 11 markers, but only
            // those 11 go into the bounds.
            int MAX = 10;
            int i = 0;
            int len = content.size();
            boolean hasPoint = false;
            for (int j = 0; j < len; j++) {
                Object obj = content.get(j);
                if (obj instanceof PlanPoint) {
                    PlanPoint p = (PlanPoint) obj;
                    LatLng latLng = p.poi.location();
                    if (latLng != null) {
                        builder.include(latLng);
                        markerSb.append("&markers=icon:http://cdn.example/android-map/icon_map_digit_web_new.png%7C");
                        markerSb.append(latLng.latitude);
                        markerSb.append(",");
                        markerSb.append(latLng.longitude);
                        hasPoint = true;
                        if (i == MAX)
                            break;
                        i++;
                    }
                }
            }
            // With no located point, no URL is built and the ImageView is left as it was.
            if (hasPoint) {
                LatLngBounds bounds = builder.build();
                StringBuilder sb = new StringBuilder();
                sb.append("http://www.google.cn/maps/api/staticmap?language=zh-CN&format=png");
                sb.append("&key=YOUR_GOOGLE_MAPS_API_KEY&language=zh-cn&maptype=roadmap&scale=1&sensor=false");
                // The map is centred on the centre of the bounds of the markers that were
                // included, not on any single point.
                sb.append("&center=").append(bounds.getCenter().latitude).append(",").append(bounds.getCenter().longitude);
                // The image is as wide as the screen and one third as tall; on a 1080-pixel-wide
                // screen that gives size=1080x360.
                sb.append("&size=").append(DeviceInfoUtil.getScreenWidth(context)).append("x").append(DeviceInfoUtil.getScreenWidth(context) / 3);
                sb.append(markerSb);
                LogUtils.d("map URL:" + sb.toString());

                ImageLoaderUtils.displayPic(sb.toString(), mapStaticView);
            }
        }

    }

    /**
     * Returns a new polyline setup with colour and width set but no points; getMarkerWrap adds
     * points to it.
     */
    public static PolylineOptions getPolylineOptions(Context mContext) {
        PolylineOptions lineOptions = new PolylineOptions();
        lineOptions.color(PlanMapUtils.LINE_COLOR);
        // 2dp, converted to pixels for the screen's density.
        lineOptions.width(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mContext.getResources().getDisplayMetrics()));
        return lineOptions;
    }

    /**
     * Adds one marker to the map. As side effects it also adds the position to the given bounds
     * builder and polyline, so calling it for each stop in order builds up both the camera bounds
     * and the route line.
     */
    public static MarkerWrap getMarkerWrap(Map map, LatLngBounds.Builder b, PolylineOptions currentPolyline,
                                           LatLng latLng, String title,
                                           String description, String webIconPath) {

        // A null map returns null before the builder or polyline is touched, so those calls add
        // nothing.
        if (map == null)
            return null;

        MarkerOptionsWrap options = new MarkerOptionsWrap();
        MarkerOptions markerOptions = new MarkerOptions();
        if (b != null)
            b.include(latLng);
        if (currentPolyline != null) {
            currentPolyline.add(latLng);
        }

        // The web icon path goes on the wrapper, while position, title and snippet go on the
        // Google MarkerOptions inside it.
        options.setWebIconPath(webIconPath);
        markerOptions.position(latLng).title(title).snippet(description);
        options.setOptions(markerOptions);
        return map.addMarker(options);
    }


    /**
     * POST with every parameter in the query string. plan_day_ids is passed through as given, so
     * callers supply the already-joined id list. The callback gets the response on success and
     * null on failure.
     */
    public static void addDayAttachments(String plan_day_ids, long target_id, String target_type, final OnResponseCallBack onResponseCallBack) {
        StringBuilder sb = new StringBuilder();
        sb.append("plan_day_attachments.json?").append("plan_day_ids=").append(plan_day_ids);
        sb.append("&target_id=").append(target_id).append("&target_type=").append(target_type);

        JSONRequest jsonRequest = AppClientManager.doBaseRequest(Request.Method.POST,
                AppClientManager.BASE_V2 + sb.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (onResponseCallBack != null)
                            onResponseCallBack.back(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (onResponseCallBack != null)
                            onResponseCallBack.back(null);
                    }
                }
        );
        AppClientManager.addToRequestQueue(jsonRequest, "addDayAttachments:" + System.currentTimeMillis());
    }

    /**
     * DELETE that detaches a hotel from its plan day, using the hotel's dayId and id with
     * target_type Hotel. A null hotel sends nothing and never calls the callback.
     */
    public static void deleteHotel(Hotel mHotel, final OnResponseCallBack onResponseCallBack) {
        if (mHotel != null) {
            String url = "plan_day_attachments/destroy_attachment.json?";
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            sb.append("plan_day_id=").append(mHotel.dayId);
            sb.append("&target_id=").append(mHotel.id);
            sb.append("&target_type=").append("Hotel");

            JSONRequest jsonRequest = AppClientManager.doBaseRequest(Request.Method.DELETE,
                    AppClientManager.BASE_V2 + sb.toString(), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (onResponseCallBack != null) {
                                onResponseCallBack.back(response);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // As with the other attachment call, failure comes back as back(null).
                            if (onResponseCallBack != null) {
                                onResponseCallBack.back(null);
                            }
                        }
                    }
            );
            AppClientManager.addToRequestQueue(jsonRequest, "Delete_Attachments:" + System.currentTimeMillis());
        }
    }
}
