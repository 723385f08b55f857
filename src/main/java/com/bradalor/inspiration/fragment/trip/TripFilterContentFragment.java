/*
 * Shows a paged list of user activities for a query string set by its parent, fetching each page
 * through the app's request client and feeding the reply to an adapter. The query lives in params
 * and the page counter in mPageIndex. configParams or reloadData set the query and restart at page
 * 1. loadData requests the current page, and its reply handler fills or extends the adapter, then
 * advances mPageIndex. loadMore simply reuses loadData, so the next page is whatever mPageIndex
 * the last successful reply left.
 */
package com.bradalor.inspiration.fragment.trip;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.UserActivityAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.base.fragment.LoadingMoreListFragment;
import com.bradalor.inspiration.model.V1.FeaturedTripModel;

import de.greenrobot.event.EventBus;

public class TripFilterContentFragment extends LoadingMoreListFragment {

    UserActivityAdapter mAdapter;


    /**
     * Passed unchanged to the request; the load in onViewCreated uses whatever value it holds at
     * that moment.
     */
    String params;

    /** The page request in flight, cancelled when the list restarts at page 1. */
    private ObjectRequest<FeaturedTripModel> mRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts with no contents; the reply handler supplies them.
        mAdapter = new UserActivityAdapter(getActivity(), null);
        getListView().setAdapter(mAdapter);
        getListView().setPadding(0, getResources().getDimensionPixelSize(R.dimen.default_padding), 0, getResources().getDimensionPixelSize(R.dimen.default_padding));
        getListView().setClipToPadding(false);
        // The first page is requested as soon as the view exists; a later reloadData from the
        // parent restarts the list at page 1.
        loadData();
    }

    @Override
    public void loadMore() {
        loadData();
    }

    @Override
    public void loadData() {

        ObjectRequest<FeaturedTripModel> request = AppClientManager.getUserActivitiesByType(params, mPageIndex, new Response.Listener<FeaturedTripModel>() {
            @Override
            public void onResponse(FeaturedTripModel response) {
                // Replies that arrive after the fragment is detached are dropped, so the adapter
                // and list are not touched without a host.
                if (TripFilterContentFragment.this.isAdded()) {
                    if (response != null && response.user_activities != null) {
                        mAdapter.getStatuses(response.user_activities);
                    }
                    // Page 1 replaces the contents and later pages append. mPageIndex only
                    // advances here, so after a failed request the next loadMore asks for the same
                    // page again.
                    if (mPageIndex == 1) {
                        mAdapter.setContents(response == null ? null : response.user_activities);
                    } else {
                        mAdapter.addAll(response == null ? null : response.user_activities);
                    }
                    // a full page of 50 items means more pages may follow
                    hasMoreData = response != null && response.user_activities != null && response.user_activities.size() == 50 ? true : false;
                    loadDataComplete(hasMoreData);
                    mAdapter.notifyDataSetChanged();
                    mPageIndex++;
                }
            }
        }, new ObjectRequest.ObjectErrorListener<FeaturedTripModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
                // An error ends loading with no more data and leaves mPageIndex unchanged.
                loadDataComplete(false);
            }
        });
        // Restarting at page 1 drops the reply of an earlier query, clears the adapter and scrolls
        // to the top. The scroll is posted so it runs after the list has handled the reset.
        if (mPageIndex == 1) {
            if (mRequest != null) {
                mRequest.cancel();
            }
            getListView().post(new Runnable() {
                @Override
                public void run() {
                    getListView().setSelection(0);
                }
            });
            mAdapter.resetData();
        }
        // Only the latest request is remembered, and a previous one is cancelled only when
        // restarting at page 1.
        mRequest = request;
        AppClientManager.addToRequestQueue(request, "getFilterTrip");
    }

    @Override
    public void refreshData() {

    }

    /**
     * Stores the query and restarts paging without loading; reloadData does the same and also
     * loads.
     */
    public void configParams(String params) {
        this.params = params;
        mPageIndex = 1;
    }

    public void reloadData(String params) {
        this.params = params;
        this.mPageIndex = 1;
        // When the fragment is not added, only the query and page are stored, and onViewCreated
        // performs the load later.
        if (isAdded()) {
            getListView().setSelection(0);
            showLoadingView();
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is unregistered from the event bus only when it is registered.
        if (EventBus.getDefault().isRegistered(mAdapter)) {
            EventBus.getDefault().unregister(mAdapter);
        }
        super.onDestroy();
    }

}
