package com.bradalor.inspiration.api.object;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bradalor.inspiration.api.AppClientManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * A JSON object request and reply, sent with the app's user and device headers. The whole reply
 * object goes to the listener; an error status, an empty or a non-JSON reply goes to the error
 * listener.
 */
public class JSONRequest extends JsonObjectRequest {

    public JSONRequest(int method, String url, JSONObject body, Response.Listener<JSONObject> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return AppClientManager.getHeaders();
    }
}
