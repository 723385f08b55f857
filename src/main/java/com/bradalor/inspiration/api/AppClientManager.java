/*
 * Builds the Volley requests for the app's server calls: each public method turns its arguments
 * into a URL under BASE_API or BASE_V2, adds a JSON body where the call needs one, and returns the
 * request unsent through doRequest, postRequest, object or array. Callers then hand it to one of
 * the addToRequestQueue overloads, which share one queue that is created lazily on the application
 * context. init fixes the base URLs at class load and again when the application starts, and stops
 * any queue made before, so requests are best built and queued after it has run. Free-text values
 * go through encode or encodeQuery, while other string parameters are appended exactly as the
 * caller passes them.
 */
package com.bradalor.inspiration.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bradalor.inspiration.api.object.JSONRequest;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.app.MyApplication;
import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.BaseModel;
import com.bradalor.inspiration.model.V1.CardDetailModel;
import com.bradalor.inspiration.model.V1.CardModel;
import com.bradalor.inspiration.model.V1.CommentModel;
import com.bradalor.inspiration.model.V1.FeaturedTripModel;
import com.bradalor.inspiration.model.V1.POIModel;
import com.bradalor.inspiration.model.V1.Photo;
import com.bradalor.inspiration.model.V1.SearchResult;
import com.bradalor.inspiration.model.V1.UserActivityModel;
import com.bradalor.inspiration.model.V1.UserModel;
import com.bradalor.inspiration.model.V1.destination.InspirationCategory;
import com.bradalor.inspiration.model.V1.plan.PlanModel;
import com.bradalor.inspiration.model.V2.AliasModel;
import com.bradalor.inspiration.model.V2.CardListModel;
import com.bradalor.inspiration.model.V2.DestinationDetailModel;
import com.bradalor.inspiration.model.V2.HomeDestination;
import com.bradalor.inspiration.model.V2.InspirationActivity;
import com.bradalor.inspiration.model.V2.plan.PlanDetailModel;
import com.bradalor.inspiration.model.V2.plan.PlanListDetail;
import com.bradalor.inspiration.model.V2.plan.PlanMapModel;
import com.bradalor.inspiration.model.V2.plan.RecommendPoints;
import com.bradalor.inspiration.model.V2.search.SearchDestinationDetail;
import com.bradalor.inspiration.model.V2.wiki.WikiModel;
import com.bradalor.inspiration.model.V3.GoodCategory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's HTTP API: the Volley queue, the generic requests and one method per server call.
 * Every request carries the headers "X-User-Token" (the signed-in user's token, when there is
 * one) and "X-Device-Id". Replies are {"data": ...} unless a caller reads otherwise.
 */
public class AppClientManager {

    /**
     * Base URL of the API, ending in "/". The System property "bradalor.api.base" replaces the
     * default, so that tests and local runs reach another server; init() reads it when the
     * application starts.
     */
    public static String BASE_API;
    /**
     * Only init sets this, always as BASE_API plus "v2/", so both bases point at the same server.
     */
    public static String BASE_V2;

    static {
        // Runs at class load, so the base URLs are set before any method below builds a URL, even
        // when the application's own call to init comes later.
        init();
    }

    /**
     * One queue shared by every request, created by getRequestQueue and dropped by init. It has no
     * initializer, so declaring it after the static block does not undo anything init has set.
     */
    private static RequestQueue sRequestQueue;

    /** Called when the application starts: reads the base URL and drops a queue of an earlier start. */
    public static void init() {
        // A second init stops the old queue, so requests still waiting in it are not sent, and the
        // next getRequestQueue builds a fresh queue.
        if (sRequestQueue != null) {
            sRequestQueue.stop();
            sRequestQueue = null;
        }
        // The System property wins when set; otherwise the default host is used.
        String base = System.getProperty("bradalor.api.base", "https://api.inspiration.example/");
        BASE_API = base.endsWith("/") ? base : base + "/";
        BASE_V2 = BASE_API + "v2/";
    }

    /**
     * Synchronized so that two threads asking at once get the same queue; building it on the
     * application context lets it outlive any one screen.
     */
    public static synchronized RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(MyApplication.getInstance());
        }
        return sRequestQueue;
    }

    /**
     * Untagged, so the queue's cancelAll(tag) can never pick out this request.
     */
    public static void addToRequestQueue(Request<?> request) {
        getRequestQueue().add(request);
    }

    /**
     * The tag lets a caller cancel all its requests at once through the queue's cancelAll, for
     * example when a screen closes.
     */
    public static void addToRequestQueue(Request<?> request, String tag) {
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    /**
     * Queues the request with its own socket timeout and no retry.
     */
    public static void addToRequestQueue(Request<?> request, String tag, int timeoutMs) {
        // Zero retries and a backoff multiplier of 1 mean one attempt that gives up after
        // timeoutMs, so 15000 gives a single 15-second try instead of Volley's default retry.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
        // Goes through the tagged overload, so the tag is set before the request is queued.
        addToRequestQueue(request, tag);
    }

    /**
     * Builds a new map on each call and reads the token and device id at that moment, so each
     * header is present only while its value is non-null.
     */
    public static Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        String token = UserManager.getInstance().getToken();
        // Without a signed-in user the token header is left out entirely rather than sent empty.
        if (token != null) {
            headers.put("X-User-Token", token);
        }
        String deviceId = MyApplication.getInstance().getDeviceId_2();
        if (deviceId != null) {
            headers.put("X-Device-Id", deviceId);
        }
        return headers;
    }

    /**
     * A JSON request to a full URL; body may be null.
     */
    public static JSONRequest doBaseRequest(int method, String url, JSONObject body,
                                           Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Joins no path: url must already be absolute, unlike the path given to doRequest.
        return new JSONRequest(method, url, body, listener, errorListener);
    }

    /**
     * A JSON request to a path under BASE_API.
     */
    public static JSONRequest doRequest(int method, String path, JSONObject body,
                                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // path must not begin with "/", because BASE_API already ends with one; "users/me.json"
        // becomes BASE_API + "users/me.json".
        return doBaseRequest(method, BASE_API + path, body, listener, errorListener);
    }

    /**
     * A JSON POST to a path under BASE_API.
     */
    public static JSONRequest postRequest(String path, JSONObject body,
                                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Every call below that posts a body goes through here, so all of them share doRequest's
        // URL joining.
        return doRequest(Request.Method.POST, path, body, listener, errorListener);
    }

    /**
     * "a=1&q=x y" with each value URL-encoded, for query strings that callers build from user input.
     */
    private static String encodeQuery(String query) {
        // A null query gives an empty string rather than the text "null".
        if (query == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Splits on "&" and then at the first "=" of each pair: the key and the "=" stay as
        // written and only the value is encoded. So "area=New York&top" becomes
        // "area=New+York&top", and a pair without "=" is copied unchanged. An "&" inside a value
        // is read as a separator.
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // Separators go only between pairs, so there is no leading "&"; an empty query comes
            // back as "".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(eq < 0 ? pair : pair.substring(0, eq + 1) + encode(pair.substring(eq + 1)));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // URLEncoder encodes in form style: a space becomes "+", and non-ASCII text becomes
            // percent escapes of its UTF-8 bytes.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the raw value is not
            // expected to run.
            return value;
        }
    }

    /**
     * Every object request is a GET, and its listener receives a value of type clazz.
     */
    private static <T> ObjectRequest<T> object(String url, Class<T> clazz, Response.Listener<T> listener,
                                               ObjectRequest.ObjectErrorListener<T> errorListener) {
        return new ObjectRequest<T>(Request.Method.GET, url, clazz, listener, errorListener);
    }

    /**
     * Every array request is a GET, and its listener is typed by clazz in the same way as
     * object's.
     */
    private static <T> ObjectArrayRequest<T> array(String url, Class<T> clazz, ObjectArrayRequest.ObjectArrayListener<T> listener,
                                                   ObjectArrayRequest.ObjectArrayErrorListener<T> errorListener) {
        return new ObjectArrayRequest<T>(Request.Method.GET, url, clazz, listener, errorListener);
    }

    // ---- app core: device, upload token, sign-in, current user ------------------------------

    /**
     * POST devices.json {"device_id", "umeng_token"}: registers the device and its push token.
     */
    public static JSONRequest registerDevice(String deviceId, String umengToken,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A null umengToken leaves its key out of the body, since org.json's put removes a key
        // whose value is null.
        JSONObject body = new JSONObject();
        try {
            body.put("device_id", deviceId);
            body.put("umeng_token", umengToken);
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        return postRequest("devices.json", body, listener, errorListener);
    }

    /**
     * GET photos/upload_token.json: {"data":{"token":"..."}}.
     */
    public static JSONRequest getPhotoUploadToken(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The token in this reply is what uploadPhoto expects as its token argument.
        return doRequest(Request.Method.GET, "photos/upload_token.json", null, listener, errorListener);
    }

    /**
     * POST users/sign_in.json {"login", "password"}: {"data":{"token":"...","user":{UserModel}}};
     * a refused sign-in answers 401.
     */
    public static JSONRequest signIn(String login, String password,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A refused sign-in reaches errorListener, not listener, because Volley passes answers
        // outside 2xx, such as the 401, to the error side.
        JSONObject body = new JSONObject();
        try {
            body.put("login", login);
            body.put("password", password);
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        return postRequest("users/sign_in.json", body, listener, errorListener);
    }

    /**
     * GET users/me.json: the signed-in user, {"data":{UserModel}}.
     */
    public static ObjectRequest<UserModel> getCurrentUser(Response.Listener<UserModel> listener,
            ObjectRequest.ObjectErrorListener<UserModel> errorListener) {
        return object(BASE_API + "users/me.json", UserModel.class, listener, errorListener);
    }

    // ---- trips (user activities) ------------------------------------------------------------

    /**
     * GET user_activities.json?{params}&page={page}: {"data":{"user_activities":[...]}}, 50 a page.
     * params goes as given: the caller URL-encodes its values.
     */
    public static ObjectRequest<FeaturedTripModel> getUserActivitiesByType(String params, int page,
            Response.Listener<FeaturedTripModel> listener, ObjectRequest.ObjectErrorListener<FeaturedTripModel> errorListener) {
        // An empty or null params adds nothing: with params "type=food" and page 2 the path is
        // "user_activities.json?type=food&page=2", and without params it is
        // "user_activities.json?page=2".
        String query = (params == null || params.length() == 0) ? "" : params + "&";
        return object(BASE_API + "user_activities.json?" + query + "page=" + page, FeaturedTripModel.class, listener, errorListener);
    }

    /**
     * GET user_activities/highlights.json?{params}: the themes of a place, {"data":[BaseModel]}.
     */
    public static ObjectArrayRequest<BaseModel> getHighlights(String params,
            ObjectArrayRequest.ObjectArrayListener<BaseModel> listener, ObjectArrayRequest.ObjectArrayErrorListener<BaseModel> errorListener) {
        // params is appended right after "?" without any encoding, exactly as the caller built it.
        return array(BASE_API + "user_activities/highlights.json?" + params, BaseModel.class, listener, errorListener);
    }

    // ---- trip detail, new trips, user pages, search (trip and user screens) ------------------

    /**
     * GET user_activities/{id}.json: one trip, {"data":{UserActivityModel}}.
     */
    public static ObjectRequest<UserActivityModel> getUserActivity(long id, Response.Listener<UserActivityModel> listener,
            ObjectRequest.ObjectErrorListener<UserActivityModel> errorListener) {
        // id is a long, so the path needs no encoding: 42 gives "user_activities/42.json".
        return object(BASE_API + "user_activities/" + id + ".json", UserActivityModel.class, listener, errorListener);
    }

    /**
     * GET user_activities/statuses.json?ids=1,2: the trips with their current comment and like
     * counts, {"data":[UserActivityModel]}.
     */
    public static ObjectArrayRequest<UserActivityModel> getUserActivityStatuses(String ids,
            ObjectArrayRequest.ObjectArrayListener<UserActivityModel> listener, ObjectArrayRequest.ObjectArrayErrorListener<UserActivityModel> errorListener) {
        // ids goes into the URL unencoded, so the caller passes plain digits joined by commas.
        return array(BASE_API + "user_activities/statuses.json?ids=" + ids, UserActivityModel.class, listener, errorListener);
    }

    /**
     * POST user_activities.json {"desc", "topic", "inspiration_activity_id", "categories",
     * "district_id", "local_trip_id"}: the signed-in user's new trip, {"data":{UserActivityModel}};
     * an empty desc answers 400.
     */
    public static JSONRequest createUserActivity(JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The caller builds the whole body, and this method adds no field of its own.
        return postRequest("user_activities.json", body, listener, errorListener);
    }

    /**
     * GET users/{id}.json: {"data":{UserModel}} with fans_count and follows_count.
     */
    public static ObjectRequest<UserModel> getUser(long id, Response.Listener<UserModel> listener,
            ObjectRequest.ObjectErrorListener<UserModel> errorListener) {
        return object(BASE_API + "users/" + id + ".json", UserModel.class, listener, errorListener);
    }

    /**
     * GET users/{id}/fans.json, or users/{id}/follows.json when follows: {"data":[UserModel]}.
     */
    public static ObjectArrayRequest<UserModel> getUserFans(long id, boolean follows,
            ObjectArrayRequest.ObjectArrayListener<UserModel> listener, ObjectArrayRequest.ObjectArrayErrorListener<UserModel> errorListener) {
        // follows picks the list: id 7 gives "users/7/follows.json" when it is true and
        // "users/7/fans.json" when it is false.
        return array(BASE_API + "users/" + id + (follows ? "/follows.json" : "/fans.json"), UserModel.class, listener, errorListener);
    }

    /**
     * GET users/search.json?q=: the users whose name matches q, {"data":[UserModel]}.
     */
    public static ObjectArrayRequest<UserModel> searchUsers(String q,
            ObjectArrayRequest.ObjectArrayListener<UserModel> listener, ObjectArrayRequest.ObjectArrayErrorListener<UserModel> errorListener) {
        // q is encoded, so free text with spaces or "&" stays one query value.
        return array(BASE_API + "users/search.json?q=" + encode(q), UserModel.class, listener, errorListener);
    }

    /**
     * GET search/destinations.json?q=&destination_id=: the destinations matching q, within the
     * destination when its id is above 0, {"data":{SearchResult}}.
     */
    public static ObjectRequest<SearchResult> searchDestinations(String q, long destinationId,
            Response.Listener<SearchResult> listener, ObjectRequest.ObjectErrorListener<SearchResult> errorListener) {
        // destination_id is always sent, 0 included, and by the doc above only an id above 0
        // narrows the search.
        return object(BASE_API + "search/destinations.json?q=" + encode(q) + "&destination_id=" + destinationId, SearchResult.class, listener, errorListener);
    }

    // ---- comments, collections, profile ------------------------------------------------------

    /**
     * GET comments.json?commentable_type=&commentable_id=: {"data":[CommentModel]}, newest first.
     */
    public static ObjectArrayRequest<CommentModel> getComments(String type, long id,
            ObjectArrayRequest.ObjectArrayListener<CommentModel> listener, ObjectArrayRequest.ObjectArrayErrorListener<CommentModel> errorListener) {
        // type is encoded like free text; id is numeric and needs no encoding.
        return array(BASE_API + "comments.json?commentable_type=" + encode(type) + "&commentable_id=" + id, CommentModel.class, listener, errorListener);
    }

    /**
     * GET favorites.json: the signed-in user's collected trips, {"data":[UserActivityModel]}.
     */
    public static ObjectArrayRequest<UserActivityModel> getFavoriteTrips(ObjectArrayRequest.ObjectArrayListener<UserActivityModel> listener,
            ObjectArrayRequest.ObjectArrayErrorListener<UserActivityModel> errorListener) {
        return array(BASE_API + "favorites.json", UserActivityModel.class, listener, errorListener);
    }

    /**
     * PUT users/me.json {"name", "gender", "avatar"}: {"data":{UserModel}}.
     */
    public static JSONRequest updateUserInfo(JSONObject body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A PUT built through doRequest, so it shares the URL joining of the POST calls.
        return doRequest(Request.Method.PUT, "users/me.json", body, listener, errorListener);
    }

    /**
     * POST photos.json {"token": upload token, "image": base64}: {"data":{"url":"..."}}.
     */
    public static JSONRequest uploadPhoto(String token, String base64Image, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The photo travels as base64 text inside the JSON body rather than as a multipart upload,
        // so the whole image is held as one string while the request is built.
        JSONObject body = new JSONObject();
        try {
            body.put("token", token);
            body.put("image", base64Image);
        } catch (JSONException e) {
            // put only fails for non-finite numbers
        }
        return postRequest("photos.json", body, listener, errorListener);
    }

    // ---- cards (inspiration activities) and wishes -----------------------------------------

    /**
     * GET inspiration_activities/{id}.json[?entry=]: {"data":{CardDetailModel}}.
     */
    public static ObjectRequest<CardDetailModel> getCardDetail(long cardId, String entry,
            Response.Listener<CardDetailModel> listener, ObjectRequest.ObjectErrorListener<CardDetailModel> errorListener) {
        // entryQuery adds "?entry=..." only for a non-empty entry, so the same card URL works with
        // or without an entry.
        return object(BASE_API + "inspiration_activities/" + cardId + ".json" + entryQuery(entry), CardDetailModel.class, listener, errorListener);
    }

    /**
     * GET inspiration_activities/{id}/nearby.json[?entry=]: the cards around one, {"data":[CardModel]}.
     */
    public static ObjectArrayRequest<CardModel> getNearbyCards(long cardId, String entry,
            ObjectArrayRequest.ObjectArrayListener<CardModel> listener, ObjectArrayRequest.ObjectArrayErrorListener<CardModel> errorListener) {
        // The same entryQuery suffix as getCardDetail, so both calls send the same entry.
        return array(BASE_API + "inspiration_activities/" + cardId + "/nearby.json" + entryQuery(entry), CardModel.class, listener, errorListener);
    }

    /**
     * null or "" gives no query at all; "home" gives "?entry=home", with the value encoded.
     */
    private static String entryQuery(String entry) {
        return entry == null || entry.length() == 0 ? "" : "?entry=" + encode(entry);
    }

    /**
     * GET inspiration_activities/nearby.json?lat=&lng=: location is "?lat=..&lng=..".
     */
    public static ObjectArrayRequest<CardModel> getNearbyCardList(String location,
            ObjectArrayRequest.ObjectArrayListener<CardModel> listener, ObjectArrayRequest.ObjectArrayErrorListener<CardModel> errorListener) {
        // location is appended as is and must bring its own leading "?", for example
        // "?lat=1.0&lng=2.0".
        return array(BASE_API + "inspiration_activities/nearby.json" + location, CardModel.class, listener, errorListener);
    }

    /**
     * GET inspiration_activities/search.json?q=&destination_id=: {"data":[InspirationActivity]};
     * the caller URL-encodes the values of query.
     */
    public static ObjectArrayRequest<InspirationActivity> getInspirationActivities(String query,
            ObjectArrayRequest.ObjectArrayListener<InspirationActivity> listener, ObjectArrayRequest.ObjectArrayErrorListener<InspirationActivity> errorListener) {
        // query follows "?" unchanged; unlike getDestinationList, this method does not run it
        // through encodeQuery.
        return array(BASE_API + "inspiration_activities/search.json?" + query, InspirationActivity.class, listener, errorListener);
    }

    /**
     * GET activity_collections/{id}.json: one card category with its cards, {"data":{CardListModel}}.
     */
    public static ObjectRequest<CardListModel> getCardList(long categoryId,
            Response.Listener<CardListModel> listener, ObjectRequest.ObjectErrorListener<CardListModel> errorListener) {
        // A path under BASE_API, while the destination detail calls further down use BASE_V2.
        return object(BASE_API + "activity_collections/" + categoryId + ".json", CardListModel.class, listener, errorListener);
    }

    /**
     * GET destinations/{id}/activity_collections.json: the card categories of a destination and
     * its sub-destinations, {"data":[InspirationCategory]}.
     */
    public static ObjectArrayRequest<InspirationCategory> getCardCategories(long destinationId,
            ObjectArrayRequest.ObjectArrayListener<InspirationCategory> listener, ObjectArrayRequest.ObjectArrayErrorListener<InspirationCategory> errorListener) {
        return array(BASE_API + "destinations/" + destinationId + "/activity_collections.json", InspirationCategory.class, listener, errorListener);
    }

    /**
     * GET destinations/{id}/aliases.json: {"data":[AliasModel]}.
     */
    public static ObjectArrayRequest<AliasModel> getAliasModelList(long destinationId,
            ObjectArrayRequest.ObjectArrayListener<AliasModel> listener, ObjectArrayRequest.ObjectArrayErrorListener<AliasModel> errorListener) {
        return array(BASE_API + "destinations/" + destinationId + "/aliases.json", AliasModel.class, listener, errorListener);
    }

    /**
     * PUT wishes/{add|remove}.json?wishable_type=InspirationActivity&wishable_id={id}; the reply
     * body goes to the listener as text.
     */
    public static Request<String> doWishRequest(long cardId, String action,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // action goes into the path unchanged, so only "add" or "remove" reach a route; cardId 5
        // with "add" gives "wishes/add.json?wishable_type=InspirationActivity&wishable_id=5".
        String url = BASE_API + "wishes/" + action + ".json?wishable_type=InspirationActivity&wishable_id=" + cardId;
        // A plain StringRequest because the listener takes the reply as text, not as parsed JSON.
        return new StringRequest(Request.Method.PUT, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley's StringRequest sends no extra headers by default, so this override is
                // what puts the token and device id on wish calls.
                return AppClientManager.getHeaders();
            }
        };
    }

    // ---- destinations ------------------------------------------------------------------------

    /**
     * GET v2/{path}, path such as "destinations/list.json?area=X": {"data":[HomeDestination]}.
     */
    public static ObjectArrayRequest<HomeDestination> getDestinationList(String path,
            ObjectArrayRequest.ObjectArrayListener<HomeDestination> listener, ObjectArrayRequest.ObjectArrayErrorListener<HomeDestination> errorListener) {
        // Only the part after the first "?" passes through encodeQuery:
        // "destinations/list.json?area=New York" becomes "destinations/list.json?area=New+York". A
        // path without "?" is used as given, and a value that is already percent-encoded would be
        // encoded a second time.
        int q = path.indexOf('?');
        String url = q < 0 ? path : path.substring(0, q + 1) + encodeQuery(path.substring(q + 1));
        return array(BASE_V2 + url, HomeDestination.class, listener, errorListener);
    }

    /**
     * GET v2/destinations/nearby.json?lat=&lng=[&recommend=1]: location is "?lat=..&lng=..".
     */
    public static ObjectArrayRequest<HomeDestination> getNearbyDestinations(String location, boolean recommend,
            ObjectArrayRequest.ObjectArrayListener<HomeDestination> listener, ObjectArrayRequest.ObjectArrayErrorListener<HomeDestination> errorListener) {
        // recommend is joined with "&", so location must already hold a query that starts with
        // "?"; true gives "destinations/nearby.json?lat=1.0&lng=2.0&recommend=1".
        return array(BASE_V2 + "destinations/nearby.json" + location + (recommend ? "&recommend=1" : ""), HomeDestination.class, listener, errorListener);
    }

    /**
     * GET search.json?destination_id={id}: {"data":{SearchResult}}.
     */
    public static ObjectRequest<SearchResult> getV1SearchResult(long destinationId,
            Response.Listener<SearchResult> listener, ObjectRequest.ObjectErrorListener<SearchResult> errorListener) {
        // Built on BASE_API, not BASE_V2, even though it sits among the V2 destination calls.
        return object(BASE_API + "search.json?destination_id=" + destinationId, SearchResult.class, listener, errorListener);
    }

    /**
     * GET v2/destinations/{id}.json: {"data":{DestinationDetailModel}}.
     */
    public static ObjectRequest<DestinationDetailModel> getDestinationDetail(long destinationId,
            Response.Listener<DestinationDetailModel> listener, ObjectRequest.ObjectErrorListener<DestinationDetailModel> errorListener) {
        return object(BASE_V2 + "destinations/" + destinationId + ".json", DestinationDetailModel.class, listener, errorListener);
    }

    /**
     * GET v2/destinations/{id}/yellow_page.json: {"data":{SearchDestinationDetail}}.
     */
    public static ObjectRequest<SearchDestinationDetail> getSearchDestinationDetail(long destinationId,
            Response.Listener<SearchDestinationDetail> listener, ObjectRequest.ObjectErrorListener<SearchDestinationDetail> errorListener) {
        return object(BASE_V2 + "destinations/" + destinationId + "/yellow_page.json", SearchDestinationDetail.class, listener, errorListener);
    }

    // ---- albums, goods, wiki pages -----------------------------------------------------------

    /**
     * GET albums/{id}/photos.json: {"data":[Photo]}.
     */
    public static ObjectArrayRequest<Photo> getAlbumPhotos(long albumId,
            ObjectArrayRequest.ObjectArrayListener<Photo> listener, ObjectArrayRequest.ObjectArrayErrorListener<Photo> errorListener) {
        return array(BASE_API + "albums/" + albumId + "/photos.json", Photo.class, listener, errorListener);
    }

    /**
     * GET v2/destinations/{id}/goods.json: the goods by category, {"data":[GoodCategory with items]}.
     */
    public static ObjectArrayRequest<GoodCategory> getGoodCategories(long destinationId,
            ObjectArrayRequest.ObjectArrayListener<GoodCategory> listener, ObjectArrayRequest.ObjectArrayErrorListener<GoodCategory> errorListener) {
        return array(BASE_V2 + "destinations/" + destinationId + "/goods.json", GoodCategory.class, listener, errorListener);
    }

    /**
     * GET v2/wiki_destinations/{id}/pages.json: the pages by category, {"data":[WikiModel]}.
     */
    public static ObjectArrayRequest<WikiModel> getWikiModels(long wikiDestinationId,
            ObjectArrayRequest.ObjectArrayListener<WikiModel> listener, ObjectArrayRequest.ObjectArrayErrorListener<WikiModel> errorListener) {
        return array(BASE_V2 + "wiki_destinations/" + wikiDestinationId + "/pages.json", WikiModel.class, listener, errorListener);
    }

    /**
     * GET v2/wiki_pages/{id}.json: {"data":{"title", "content", "inspiration_activities":[InspirationActivity]}}.
     */
    public static JSONRequest getWikiPage(long pageId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Built through doRequest with a "v2/" path, so the URL equals BASE_V2 +
        // "wiki_pages/{id}.json". The raw JSONObject leaves it to the caller to read the title,
        // content and cards.
        return doRequest(Request.Method.GET, "v2/wiki_pages/" + pageId + ".json", null, listener, errorListener);
    }

    /**
     * GET v2/wiki_pages/{id}/pois.json: the places of the cards of the page and its sections, {"data":[POIModel]}.
     */
    public static ObjectArrayRequest<POIModel> getWikiPagePois(long pageId,
            ObjectArrayRequest.ObjectArrayListener<POIModel> listener, ObjectArrayRequest.ObjectArrayErrorListener<POIModel> errorListener) {
        return array(BASE_V2 + "wiki_pages/" + pageId + "/pois.json", POIModel.class, listener, errorListener);
    }

    // ---- plans -------------------------------------------------------------------------------

    /**
     * GET v2/plans/{id}.json: a classic plan, {"data":{PlanDetailModel}}.
     */
    public static ObjectRequest<PlanDetailModel> getClassicsPlanDetail(long planId,
            Response.Listener<PlanDetailModel> listener, ObjectRequest.ObjectErrorListener<PlanDetailModel> errorListener) {
        return object(BASE_V2 + "plans/" + planId + ".json", PlanDetailModel.class, listener, errorListener);
    }

    /**
     * GET v2/plans.json?destination_id={id}: the user's plan, {"data":{PlanListDetail}}.
     */
    public static ObjectRequest<PlanListDetail> getPlanByDestinationId(long destinationId,
            Response.Listener<PlanListDetail> listener, ObjectRequest.ObjectErrorListener<PlanListDetail> errorListener) {
        return object(BASE_V2 + "plans.json?destination_id=" + destinationId, PlanListDetail.class, listener, errorListener);
    }

    /**
     * GET v2/plans/map.json?destination_id={id}: {"data":{PlanMapModel}}.
     */
    public static ObjectRequest<PlanMapModel> getBigMapData(long destinationId,
            Response.Listener<PlanMapModel> listener, ObjectRequest.ObjectErrorListener<PlanMapModel> errorListener) {
        return object(BASE_V2 + "plans/map.json?destination_id=" + destinationId, PlanMapModel.class, listener, errorListener);
    }

    /**
     * GET v2/plans/recommend.json?point_ids={csv}: {"data":{RecommendPoints}}.
     */
    public static ObjectRequest<RecommendPoints> getRecommendPoints(String pointIds,
            Response.Listener<RecommendPoints> listener, ObjectRequest.ObjectErrorListener<RecommendPoints> errorListener) {
        // pointIds goes in unencoded, as the comma-separated list the caller builds.
        return object(BASE_V2 + "plans/recommend.json?point_ids=" + pointIds, RecommendPoints.class, listener, errorListener);
    }

    /**
     * GET v2/pois/search.json?q=&destination_id=&type=: {"data":[POIModel]}.
     */
    public static ObjectArrayRequest<POIModel> searchPOIList(String q, long destinationId, String type,
            ObjectArrayRequest.ObjectArrayListener<POIModel> listener, ObjectArrayRequest.ObjectArrayErrorListener<POIModel> errorListener) {
        // Only q is encoded; destinationId is numeric, and type is appended exactly as given.
        String url = BASE_V2 + "pois/search.json?q=" + encode(q) + "&destination_id=" + destinationId + "&type=" + type;
        return array(url, POIModel.class, listener, errorListener);
    }

    // ---- start: home tabs and the app version -----------------------------------------------

    /**
     * GET v2/destinations/home.json: the home list, {"data":[HomeDestination with area]}.
     */
    public static ObjectArrayRequest<HomeDestination> getHomeDestinations(
            ObjectArrayRequest.ObjectArrayListener<HomeDestination> listener, ObjectArrayRequest.ObjectArrayErrorListener<HomeDestination> errorListener) {
        return array(BASE_V2 + "destinations/home.json", HomeDestination.class, listener, errorListener);
    }

    /**
     * GET v2/plans/mine.json: the signed-in user's plans, {"data":[PlanModel with destination]}.
     */
    public static ObjectArrayRequest<PlanModel> getMyPlans(
            ObjectArrayRequest.ObjectArrayListener<PlanModel> listener, ObjectArrayRequest.ObjectArrayErrorListener<PlanModel> errorListener) {
        return array(BASE_V2 + "plans/mine.json", PlanModel.class, listener, errorListener);
    }

    /**
     * GET app/version.json: {"data":{"version_code","version_name","url"}}, the newest version.
     */
    public static JSONRequest getAppVersion(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The reply names only the newest version, so comparing version_code with the installed
        // one is left to the listener.
        return doRequest(Request.Method.GET, "app/version.json", null, listener, errorListener);
    }
}
