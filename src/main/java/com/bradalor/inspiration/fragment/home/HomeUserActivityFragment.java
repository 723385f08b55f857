/*
 * Pages through the trips sorted by created_desc. loadData asks for page mPageIndex, appends the
 * result, and advances the index. The scroll listener calls loadData again when the last row
 * becomes visible, but only while mHasMore says the last page was full and mLoading says no
 * request is in flight. A BackToRootActivity event clears the adapter and starts again from page
 * 1. onDestroy unregisters the adapter from EventBus as well as the fragment.
 */
package com.bradalor.inspiration.fragment.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.UserActivityAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.model.V1.FeaturedTripModel;
import com.bradalor.inspiration.model.event.BackToRootActivity;

import de.greenrobot.event.EventBus;

/**
 * 游记 tab: the travellers' newest trips (the trip lists' "最新发布" sort), paged like the trip
 * lists (50 a page, the next page when the end is reached). The adapter opens a tapped trip in
 * the trip pager and keeps the comment counts current (TripStatusUpdate).
 */
public class HomeUserActivityFragment extends HomeTabFragment {

    /**
     * A page of exactly this size means more may follow. For example, 50 rows set mHasMore, while
     * 37 rows clear it.
     */
    private static final int PAGE_SIZE = 50;

    private UserActivityAdapter mAdapter;
    /**
     * The next page to request, counting from 1. It advances only on a usable response, so a
     * failed page is asked for again on the next trigger.
     */
    private int mPageIndex = 1;
    /**
     * False until the first page arrives, so scrolling never triggers a load before then.
     */
    private boolean mHasMore;
    private boolean mLoading;

    @Override
    public int getTabPosition() {
        return 1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findList(view);
        mAdapter = new UserActivityAdapter(getActivity(), null);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 50 rows loaded, first visible row 44 and 6 rows visible, 44 + 6 >=
                // 50, so page 2 is requested. The check totalItemCount > 0 keeps an empty list
                // from triggering a load.
                if (mHasMore && !mLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadData();
                }
            }
        });
        loadData();
    }

    private void loadData() {
        // Set before the request is queued, so scroll events that arrive during it do not start a
        // duplicate.
        mLoading = true;
        AppClientManager.addToRequestQueue(AppClientManager.getUserActivitiesByType("sort=created_desc", mPageIndex, new Response.Listener<FeaturedTripModel>() {
            @Override
            public void onResponse(FeaturedTripModel response) {
                mLoading = false;
                // mLoading is cleared before this check, so later scrolls can load again even when
                // this response is dropped. A fragment that is no longer added leaves its views
                // alone.
                if (!isAdded() || response == null || response.user_activities == null) {
                    return;
                }
                // getStatuses receives only the new page, before it is appended.
                mAdapter.getStatuses(response.user_activities);
                mAdapter.addAll(response.user_activities);
                mAdapter.notifyDataSetChanged();
                mHasMore = response.user_activities.size() == PAGE_SIZE;
                mPageIndex++;
                mEmptyView.setVisibility(View.GONE);
            }
        }, new ObjectRequest.ObjectErrorListener<FeaturedTripModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
                mLoading = false;
                // The message appears only when nothing is shown yet. A failure on a later page
                // keeps the rows already loaded.
                if (isAdded() && mAdapter.getCount() == 0) {
                    showMessage(R.string.network_error);
                }
            }
        }), "getHomeTrips");
    }

    /** Back on this tab after a trip was posted (CreateTripActivity): the newest trips again. */
    public void onEvent(BackToRootActivity event) {
        // The adapter is emptied and the index reset before loadData, so page 1 is requested and
        // shown alone.
        mAdapter.resetData();
        mPageIndex = 1;
        loadData();
    }

    @Override
    public void onDestroy() {
        // The adapter registers itself on EventBus.
        if (EventBus.getDefault().isRegistered(mAdapter)) {
            EventBus.getDefault().unregister(mAdapter);
        }
        super.onDestroy();
    }
}
