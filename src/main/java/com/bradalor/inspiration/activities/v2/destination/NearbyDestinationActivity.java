/*
 * Lists destinations near the user's stored location in a pull-to-refresh list and opens a
 * destination's detail when a row is tapped. onCreate builds the adapter and, when the bundle asks
 * for distances, gives the adapter the stored coordinates and adds a header row that opens the
 * nearby cards screen. The list calls back into loadData and refreshData through
 * PTRDataSourceListener, and each successful load replaces the adapter's contents with the
 * response. The activity finishes itself when a BackToRootActivity event is posted.
 */
package com.bradalor.inspiration.activities.v2.destination;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.card.NearbyCardListActivity;
import com.bradalor.inspiration.adapter.NearbyDestinationAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V2.HomeDestination;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.utils.ToastUtil;
import com.bradalor.inspiration.view.pulltorefresh.PTRDataSourceListener;
import com.bradalor.inspiration.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 附近目的地
 */
public class NearbyDestinationActivity  extends BaseActivity implements PTRDataSourceListener, AdapterView.OnItemClickListener {

    private PullToRefreshListView mPullToRefreshListView;
    private NearbyDestinationAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nearby_destinations);
        EventBus.getDefault().register(this);
        configToolBar();
        setTitle(getStringFromBundle("title"));
        MobclickAgentUtil.onEvent("enter_inspiration_detail_nearby");

        // When displayDistance is false, there is no header, no coordinates are set and the
        // adapter hides distances.
        final boolean displayDistance = getBooleanFromBundle("displayDistance");
        mPullToRefreshListView = (PullToRefreshListView) findView(R.id.mPullToRefreshListView);
        mAdapter = new NearbyDestinationAdapter(this, null);

        if (displayDistance) {
            // Coordinates are stored as strings with "0" as the default; Double.parseDouble throws
            // on any stored value that is not numeric.
            double latitude = Double.parseDouble(getSharedPrefHelper().getString(R.string.latitude, "0"));
            double longitude = Double.parseDouble(getSharedPrefHelper().getString(R.string.longitude, "0"));
            mAdapter.latitude = latitude;
            mAdapter.longitude = longitude;

            View headerView = getLayoutInflater().inflate(R.layout.nearby_destination_list_header, null);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(NearbyDestinationActivity.this,NearbyCardListActivity.class);
                    startActivity(intent);
                    MobclickAgentUtil.onEvent("click_nearby_inspiration");
                }
            });
            // The header is added before setAdapter below, an order that ListView requires on
            // older Android versions.
            mPullToRefreshListView.getListView().addHeaderView(headerView);
        }

        mPullToRefreshListView.getListView().setOnItemClickListener(this);
        mPullToRefreshListView.setDataSourceListener(this);
        mAdapter.setDisplayDistance(displayDistance);
        mPullToRefreshListView.getListView().setAdapter(mAdapter);
        mPullToRefreshListView.getListView().setDividerHeight(0);
        mPullToRefreshListView.showLoadingView(true);
        mPullToRefreshListView.loadingReloadData();
    }

    @Override
    public void loadData() {
        // An empty or missing location ends the load at once without a request, leaving the list
        // as it was.
        String user_location = getSharedPrefHelper().getString(R.string.user_location,"");
        LogUtils.d("loadNearbyData：" + user_location);
        if (StringUtil.isEmptyOrNull(user_location)) {
            mPullToRefreshListView.loadDataComplete(false);
            return;
        }

        // The queue tag is the fixed string getHomeDestinationCategory_recommend, whatever the
        // location.
        AppClientManager.addToRequestQueue(AppClientManager.getNearbyDestinations(user_location, false, new ObjectArrayRequest.ObjectArrayListener<HomeDestination>() {

            @Override
            public void onResponse(List<HomeDestination> response) {
                // Replaces rather than appends, so a refresh shows only the latest response.
                mAdapter.setContents(response);
                mAdapter.notifyDataSetChanged();
                mPullToRefreshListView.loadDataComplete(false);
            }
        }, new ObjectArrayRequest.ObjectArrayErrorListener<HomeDestination>() {
            @Override
            public void onRequestError(VolleyError error, boolean cacheDelivered) {
                // Every path calls loadDataComplete(false), so the list's loading state always
                // ends, even after an error.
                mPullToRefreshListView.loadDataComplete(false);
                ToastUtil.show(R.string.network_error);
            }
        }),"getHomeDestinationCategory_recommend");
    }

    @Override
    public void loadMoreData() {
    }

    @Override
    public void refreshData() {
        // A pull to refresh repeats the full location lookup and request.
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows count in the list position, so they are subtracted. With the header present,
        // the first destination row is position 1, which maps to item 0; without it, the count is
        // 0.
        HomeDestination homeDestination = mAdapter.getItem(position-mPullToRefreshListView.getListView().getHeaderViewsCount());
        ActivityController.openDestination(this,homeDestination.getDestination());
    }

    public void onEvent(BackToRootActivity event) {
        finish();
    }
}
