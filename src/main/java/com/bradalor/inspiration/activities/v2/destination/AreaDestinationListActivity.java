/*
 * Shows one page of destinations for a single area and opens the one that is tapped. onCreate
 * takes the title and area from the launch bundle and disables pull-to-refresh. It then makes this
 * activity the list's data source and calls loadingReloadData. loadData's response replaces the
 * adapter contents. Tapping a row opens that destination and posts the selected item on the
 * default EventBus, and a BackToRootActivity event closes the screen.
 */
package com.bradalor.inspiration.activities.v2.destination;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.DestinationListAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V2.HomeDestination;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.ToastUtil;
import com.bradalor.inspiration.view.pulltorefresh.PTRDataSourceListener;
import com.bradalor.inspiration.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AreaDestinationListActivity extends BaseActivity
        implements PTRDataSourceListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView mListView;

    private DestinationListAdapter mAdapter;

    private String area;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nearby_destinations);
        // Registered so that onEvent(BackToRootActivity) can close this screen when that event is
        // posted.
        EventBus.getDefault().register(this);
        configToolBar();
        setTitle(getStringFromBundle("title"));
        area = getStringFromBundle("area");
        mListView = (PullToRefreshListView) findView(R.id.mPullToRefreshListView);
        mListView.setDataSourceListener(this);
        // Starts with null contents; loadData fills it when the response arrives.
        mAdapter = new DestinationListAdapter(this, null);
        mListView.getListView().setAdapter(mAdapter);
        // Refresh is switched off and refreshData and loadMoreData are empty, so the list is
        // fetched once and never paged.
        mListView.getRefreshLayout().setEnabled(false);
        mListView.getListView().setDividerHeight(0);
        mListView.getListView().setOnItemClickListener(this);
        mListView.showLoadingView(true);
        mListView.loadingReloadData();
    }

    @Override
    public void loadData() {
        StringBuilder sb = new StringBuilder();
        // The area value is appended to the query as given, e.g. area=asia gives
        // destinations/list.json?area=asia.
        sb.append("destinations/list.json?area=");
        sb.append(area);
        ObjectArrayRequest<HomeDestination> request = AppClientManager.getDestinationList(sb.toString(), new ObjectArrayRequest.ObjectArrayListener<HomeDestination>() {
            @Override
            public void onResponse(List<HomeDestination> response) {
                // Replaces the adapter's contents with the whole response, then tells the list
                // that loading has completed.
                mAdapter.setContents(response);
                mAdapter.notifyDataSetChanged();
                mListView.loadDataComplete(false);
            }
        }, new ObjectArrayRequest.ObjectArrayErrorListener<HomeDestination>() {
            @Override
            public void onRequestError(VolleyError error, boolean isFromCache) {
                mListView.loadDataComplete(false);
                ToastUtil.show(R.string.network_error);
            }
        });
        // Queued together with the same area string used in the query.
        AppClientManager.addToRequestQueue(request, area);
    }
    @Override
    public void loadMoreData() {}

    @Override
    public void refreshData() {}

    public void onEvent(BackToRootActivity event){
    	finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HomeDestination item = mAdapter.getItem(position);
        // Rows with no item are ignored.
        if (item != null) {
            ActivityController.openDestination(this, item.getDestination());
            // Posting the HomeDestination lets any other EventBus subscriber react to the
            // selection.
            EventBus.getDefault().post(item);
            MobclickAgentUtil.onEvent("clicked_featured_destination");
        }
    }
}
