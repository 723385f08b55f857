/*
 * Reads the section from the extras, titles the screen with it, and then queues one request for
 * the section's places, tagged with the section id. The places in the response are handed to
 * MapActivity.showPlaces. Any failure shows a network-error toast.
 */
package com.bradalor.inspiration.activities.v2.wiki;

import android.os.Bundle;

import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.map.MapActivity;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.model.V1.POIModel;
import com.bradalor.inspiration.model.V2.wiki.WikiSection;
import com.bradalor.inspiration.utils.ToastUtil;

import java.util.List;

/**
 * The places of a wiki section ("WikiSection"), loaded from the server, on the map under the
 * section's title.
 */
public class WikiAttractionMapActivity extends MapActivity {

    private WikiSection section;

    private void injectExtras_() {
        // The section has to be present, since onCreate reads its title and id without a null
        // check.
        section = extras_ == null ? null : extras_.<WikiSection>getParcelable("WikiSection");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectExtras_();
        setTitle(section.title);
        // The "getWikiPagePois" + id tag labels the queued request for this section.
        AppClientManager.addToRequestQueue(AppClientManager.getWikiPagePois(section.id, new ObjectArrayRequest.ObjectArrayListener<POIModel>() {
            @Override
            public void onResponse(List<POIModel> response) {
                showPlaces(response);
            }
        }, new ObjectArrayRequest.ObjectArrayErrorListener<POIModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
                // isLocalCache is ignored, so every error gives the same toast and the map gets no
                // places.
                ToastUtil.show(R.string.network_error);
            }
        }), "getWikiPagePois" + section.id);
    }
}
