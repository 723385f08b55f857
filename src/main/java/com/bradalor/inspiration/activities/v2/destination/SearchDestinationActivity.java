/*
 * Shows the destinations from the search result for one destination id and opens a card category
 * screen for the tapped destination. onCreate reads the title and destinationId from the launch
 * bundle, wires the list to its adapter, disables the refresh gesture and starts loading. loadData
 * fetches the result and puts its destinations into the adapter; refreshData and loadMoreData do
 * nothing, so the list is filled only by loadData. The activity finishes itself when a
 * BackToRootActivity event is posted.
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
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V1.SearchResult;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.utils.ToastUtil;
import com.bradalor.inspiration.view.pulltorefresh.PTRDataSourceListener;
import com.bradalor.inspiration.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

public class SearchDestinationActivity extends BaseActivity implements PTRDataSourceListener,AdapterView.OnItemClickListener {

    private PullToRefreshListView mListView;
    private SearchDestinationListAdapter mAdapter;
    private long destinationId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the nearby destinations layout, which supplies the mPullToRefreshListView id.
        setContentView(R.layout.act_nearby_destinations);
        EventBus.getDefault().register(this);
        configToolBar();
        setTitle(getStringFromBundle("title"));
        destinationId = getLongFromBundle("destinationId");

        mListView = (PullToRefreshListView) findView(R.id.mPullToRefreshListView);
        mListView.setDataSourceListener(this);
        mAdapter = new SearchDestinationListAdapter(this, null);
        mListView.getListView().setAdapter(mAdapter);
        mListView.getListView().setOnItemClickListener(this);
        // The pull gesture is turned off, matching the empty refreshData.
        mListView.getRefreshLayout().setEnabled(false);
        mListView.getListView().setDividerHeight(0);

        mListView.showLoadingView(true);
        mListView.loadingReloadData();
    }

    @Override
    public void loadData() {
        ObjectRequest<SearchResult> request = AppClientManager.getV1SearchResult(destinationId, new Response.Listener<SearchResult>() {
            @Override
            public void onResponse(SearchResult response) {
                // The destinations of the result replace any earlier contents.
                mAdapter.setContents(response.destinations);
                mAdapter.notifyDataSetChanged();
                mListView.loadDataComplete(false);
            }
        }, new ObjectRequest.ObjectErrorListener<SearchResult>() {
            @Override
            public void onRequestError(VolleyError error, boolean cache) {
                // Failures still end the list's loading state before the toast is shown.
                mListView.loadDataComplete(false);
                ToastUtil.show(R.string.network_error);
            }
        });
        // The request is tagged with the bare id, for example "42".
        AppClientManager.addToRequestQueue(request, String.valueOf(destinationId));
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void refreshData() {

    }

    public void onEvent(BackToRootActivity event) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header is added here, so the list position is the adapter index.
        Destination destination = mAdapter.getItem(position);
        ActivityController.openCardCategoryActivity(this,destination);
    }

}
