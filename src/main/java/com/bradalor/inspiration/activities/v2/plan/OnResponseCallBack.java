package com.bradalor.inspiration.activities.v2.plan;

import org.json.JSONObject;

/**
 * Reply of a plan edit request: the server's JSON object, or null where the caller is told of a
 * failure.
 */
public interface OnResponseCallBack {
    void back(JSONObject jsonObject);
}
