/*
 * Builds a Volley request whose reply is read as {"data": [...]} and turned into a list of T with
 * the app's Gson. Volley runs parseNetworkResponse off the main thread, then calls deliverResponse
 * or deliverError. deliverResponse sets the mDelivered flag and deliverError reads it, so the
 * error listener learns whether a list already went out. Headers come from AppClientManager each
 * time the request is sent.
 */
package com.bradalor.inspiration.api.object;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Requests a reply {"data": [...]} and hands the elements, parsed into T, to the listener as a
 * list the caller may change.
 */
public class ObjectArrayRequest<T> extends Request<List<T>> {

    public interface ObjectArrayListener<T> {
        void onResponse(List<T> response);
    }

    /**
     * isLocalCache tells whether a reply (from Volley's cache) was already delivered for this
     * request before the error.
     */
    public interface ObjectArrayErrorListener<T> {
        void onRequestError(VolleyError error, boolean isLocalCache);
    }

    /**
     * The type each array element is parsed into.
     */
    private final Class<T> mClazz;
    private final ObjectArrayListener<T> mListener;
    private final ObjectArrayErrorListener<T> mErrorListener;
    /**
     * Set on the first delivery and never cleared, so once any list has gone out (such as one from
     * Volley's cache), every later error reports isLocalCache as true.
     */
    private boolean mDelivered;

    public ObjectArrayRequest(int method, String url, Class<T> clazz, ObjectArrayListener<T> listener,
                              ObjectArrayErrorListener<T> errorListener) {
        // No Volley error listener is given to super; errors reach the caller only through the
        // deliverError override below.
        super(method, url, null);
        mClazz = clazz;
        mListener = listener;
        mErrorListener = errorListener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return AppClientManager.getHeaders();
    }

    @Override
    protected Response<List<T>> parseNetworkResponse(NetworkResponse response) {
        try {
            List<T> list = new ArrayList<T>();
            // A reply without "data" gives null here, and a "data" that is not an array throws.
            // Either way the catch turns it into a ParseError, as it does for any element Gson
            // cannot map.
            for (JsonElement element : ObjectRequest.parseData(response).getAsJsonArray()) {
                list.add(GsonHelper.getGsonInstance().fromJson(element, mClazz));
            }
            // The reply's cache headers decide whether Volley may later serve this list from its
            // cache.
            return Response.success(list, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(List<T> response) {
        mDelivered = true;
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onRequestError(error, mDelivered);
        }
    }
}
