/*
 * A Volley request for replies shaped {"data": {...}}. parseNetworkResponse pulls out the data
 * member through parseData, maps it to T with the shared Gson and attaches the cache headers; then
 * deliverResponse or deliverError reaches the listeners. mDelivered links the two, so an error
 * after a delivered reply is flagged. ObjectArrayRequest also uses parseData, so its charset and
 * "data" rules apply to both classes.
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
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Requests a reply {"data": {...}} and hands its data, parsed into T, to the listener.
 */
public class ObjectRequest<T> extends Request<T> {

    /**
     * isLocalCache tells whether a reply (from Volley's cache) was already delivered for this
     * request before the error.
     */
    public interface ObjectErrorListener<T> {
        void onRequestError(VolleyError error, boolean isLocalCache);
    }

    private final Class<T> mClazz;
    private final Response.Listener<T> mListener;
    private final ObjectErrorListener<T> mErrorListener;
    /**
     * Becomes true at the first delivered reply and stays true.
     */
    private boolean mDelivered;

    public ObjectRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                         ObjectErrorListener<T> errorListener) {
        // Passing null here means the base class never reports errors itself; the deliverError
        // override below does.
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
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // A missing or null "data" member maps to null and reaches the listener as a success
            // with a null value. A reply that is not a JSON object, or a type mismatch, becomes a
            // ParseError through the catch.
            T result = GsonHelper.getGsonInstance().fromJson(parseData(response), mClazz);
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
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

    /**
     * The "data" member of a JSON object reply.
     */
    static JsonElement parseData(NetworkResponse response) throws UnsupportedEncodingException {
        // The charset comes from the Content-Type header, falling back to UTF-8 when the header
        // names none.
        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        return JsonParser.parseString(json).getAsJsonObject().get("data");
    }
}
