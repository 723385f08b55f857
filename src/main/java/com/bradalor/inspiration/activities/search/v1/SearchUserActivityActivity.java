/*
 * Reuses the user search screen's setup (layout, toolbar, "q" prefill, hidden status views) and
 * changes only the hint and the search itself. getDataFromServer creates one UserActivityAdapter
 * on the list the first time it runs. It then empties that adapter for a blank query, or fills it
 * from the trip request for a real one. onDestroy unregisters the adapter from the default
 * EventBus.
 */
package com.bradalor.inspiration.activities.search.v1;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.UserActivityAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.model.V1.FeaturedTripModel;
import com.bradalor.inspiration.utils.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * The trips matching the query, starting with the sent "q": the user search screen, searching
 * trips; a tapped trip opens the trip pager.
 */
public class SearchUserActivityActivity extends SearchUserActivity {

    /**
     * Stays null until the first getDataFromServer call, which is why onDestroy checks it before
     * unregistering.
     */
    private UserActivityAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHintSearchStr = "搜索游记";
    }

    @Override
    public void getDataFromServer(String queryText) {
        // Created once and reused, so each later search replaces the contents of the same adapter
        // instead of swapping adapters.
        if (mAdapter == null) {
            mAdapter = new UserActivityAdapter(this, null);
            ((ListView) findView(R.id.mListView)).setAdapter(mAdapter);
        }
        if (StringUtil.isEmptyOrNull(queryText)) {
            // Unlike the parent, a blank query keeps the adapter attached and only clears its
            // data.
            mAdapter.resetData();
            findView(R.id.emptyView).setVisibility(View.GONE);
            return;
        }
        findView(R.id.loadingView).setVisibility(View.VISIBLE);
        // The query is URL-encoded into a filter string, for example "a b" becomes q=a%20b, and
        // the numeric argument is fixed at 1.
        AppClientManager.addToRequestQueue(AppClientManager.getUserActivitiesByType("q=" + Uri.encode(queryText), 1, new Response.Listener<FeaturedTripModel>() {
            @Override
            public void onResponse(FeaturedTripModel response) {
                findView(R.id.loadingView).setVisibility(View.GONE);
                mAdapter.setContents(response.user_activities);
                mAdapter.notifyDataSetChanged();
                // The empty view shows only when the response gave no trips.
                findView(R.id.emptyView).setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, new ObjectRequest.ObjectErrorListener<FeaturedTripModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
                findView(R.id.loadingView).setVisibility(View.GONE);
            }
        }), "searchUserActivities");
    }

    @Override
    protected void onDestroy() {
        if (mAdapter != null) {
            EventBus.getDefault().unregister(mAdapter);
        }
        super.onDestroy();
    }
}
