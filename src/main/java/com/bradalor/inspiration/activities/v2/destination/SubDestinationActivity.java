/*
 * Shows a pull-to-refresh list of destinations fetched for one destination id, and opens a card
 * category screen for the tapped row. onCreate reads the title, dayId and destinationId from the
 * launching bundle, attaches an empty adapter and starts the first load. The request in loadData
 * fills the adapter and ends the loading state. dayId is never used here except to be passed on to
 * the next screen. Registering with EventBus lets a BackToRootActivity or BackToPlanMapActivity
 * event close this screen.
 */
package com.bradalor.inspiration.activities.v2.destination;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.search.SearchDestinationListAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.base.activity.BasePullToRefreshActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V1.SearchResult;
import com.bradalor.inspiration.model.event.BackToPlanMapActivity;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.utils.ToastUtil;

import de.greenrobot.event.EventBus;

public class SubDestinationActivity extends BasePullToRefreshActivity {

    private long destinationId;

    private SearchDestinationListAdapter mAdapter;
    private long dayId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets either back event reach the onEvent handlers below and finish
        // this activity.
        EventBus.getDefault().register(this);

        setTitle(getStringFromBundle("title"));
        dayId = getLongFromBundle("dayId");
        destinationId = getLongFromBundle("destinationId");
        // The adapter starts with no contents, so the list is empty until the response in loadData
        // calls setContents.
        mAdapter = new SearchDestinationListAdapter(this, null);
        mPullToRefreshListView.getListView().setAdapter(mAdapter);
        // This runs only after destinationId and mAdapter are assigned, because the request and
        // its callback read both.
        mPullToRefreshListView.loadingReloadData();
    }

    @Override
    public void loadData() {
        // Of the search result, only its destinations list is shown; the rest of the response is
        // ignored.
        ObjectRequest<SearchResult> request = AppClientManager.getV1SearchResult(destinationId, new Response.Listener<SearchResult>() {
            @Override
            public void onResponse(SearchResult response) {

                mAdapter.setContents(response.destinations);
                mAdapter.notifyDataSetChanged();
                mPullToRefreshListView.loadDataComplete(false);
            }
        }, new ObjectRequest.ObjectErrorListener<SearchResult>() {
            @Override
            public void onRequestError(VolleyError e, boolean isLocalCache) {
                mPullToRefreshListView.loadDataComplete(false);
                ToastUtil.show(R.string.network_error);
            }
        });

        // The request is tagged with destinationId as a string, so every request for the same
        // destination carries the same tag in the queue.
        AppClientManager.addToRequestQueue(request, String.valueOf(destinationId));
    }

    @Override
    public void loadMoreData() {
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void onEvent(BackToRootActivity event) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used directly as the adapter index.
        Destination destination = mAdapter.getItem(position);
        ActivityController.openCardCategoryActivity(this, destination.name, destination.id, dayId);
    }

    public void onEvent(BackToPlanMapActivity event) {
        finish();
    }
}
