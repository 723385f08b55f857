/*
 * Builds the destination tab's rows from one server list. loadData turns the destinations into a
 * flat list of String area rows and HomeDestination rows, and RowAdapter draws the two kinds with
 * two layouts. A nearby header row is added at view creation when a stored location exists, or
 * later on a NearbyEvent, and at most once. onItemClick tells the rows apart: the header by view
 * identity, then area and destination rows by type after the header offset is removed.
 */
package com.bradalor.inspiration.fragment.home.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.v2.destination.AreaDestinationListActivity;
import com.bradalor.inspiration.activities.v2.destination.NearbyDestinationActivity;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.fragment.home.HomeTabFragment;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.manager.SharedPreferencesManager;
import com.bradalor.inspiration.model.V2.HomeDestination;
import com.bradalor.inspiration.model.event.NearbyEvent;
import com.bradalor.inspiration.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略 tab: the destinations from the server, grouped under their areas. A destination opens its
 * page, an area row the list of that area's destinations, and the "nearby" row above them, shown
 * once the user's place is known (stored by HomeActivity's location fix), the destinations near
 * the user.
 */
public class HomeDestinationFragment extends HomeTabFragment implements AdapterView.OnItemClickListener {

    /**
     * Null until the header is added. Once set, it prevents a second header and identifies header
     * clicks.
     */
    private View mNearbyView;
    private RowAdapter mAdapter;

    @Override
    public int getTabPosition() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findList(view);
        mAdapter = new RowAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // A location that is already stored means the header needs no NearbyEvent.
        if (StringUtil.isNotEmpty(SharedPreferencesManager.getInstance().getString(R.string.user_location))) {
            showNearbyRow();
        }
        loadData();
    }

    private void loadData() {
        AppClientManager.addToRequestQueue(AppClientManager.getHomeDestinations(new ObjectArrayRequest.ObjectArrayListener<HomeDestination>() {
            @Override
            public void onResponse(List<HomeDestination> response) {
                // An area row goes before the first destination of each area.
                List<Object> rows = new ArrayList<>();
                // A new area row starts only when the area changes from the previous
                // destination's. Example: areas A, A, B, A give the rows A, d1, d2, B, d3, A, d4.
                // A destination with a null area gets no area row and leaves the current area
                // unchanged.
                String area = null;
                for (HomeDestination item : response) {
                    if (item.area != null && !item.area.equals(area)) {
                        area = item.area;
                        rows.add(area);
                    }
                    rows.add(item);
                }
                mAdapter.setContents(rows);
                mAdapter.notifyDataSetChanged();
                // Hides any message that an earlier failure showed.
                mEmptyView.setVisibility(View.GONE);
            }
        }, new ObjectArrayRequest.ObjectArrayErrorListener<HomeDestination>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
                // When isLocalCache is true, the error message is skipped and the rows stay as
                // they are.
                if (!isLocalCache) {
                    showMessage(R.string.network_error);
                }
            }
        }), "getHomeDestinations");
    }

    private void showNearbyRow() {
        if (mNearbyView == null) {
            // Inflated with mListView as its parent but not attached. The root of item_home_area
            // must be a TextView for the cast below.
            mNearbyView = getLayoutInflater().inflate(R.layout.item_home_area, mListView, false);
            ((TextView) mNearbyView).setText(R.string.home_nearby);
            // The header shifts every list position by one, which onItemClick subtracts.
            mListView.addHeaderView(mNearbyView);
        }
    }

    /**
     * The first location fix.
     */
    public void onEvent(NearbyEvent event) {
        // Before the view exists, the event is ignored. onViewCreated checks the stored location
        // instead.
        if (mListView != null) {
            showNearbyRow();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header is matched by view identity because it has no adapter position.
        if (view == mNearbyView) {
            Intent intent = new Intent(getActivity(), NearbyDestinationActivity.class);
            intent.putExtra("title", getString(R.string.home_nearby_title));
            intent.putExtra("displayDistance", true);
            startActivity(intent);
            return;
        }
        // Example: with the header present, list position 3 maps to adapter index 2.
        Object row = mAdapter.getItem(position - mListView.getHeaderViewsCount());
        if (row instanceof String) {
            Intent intent = new Intent(getActivity(), AreaDestinationListActivity.class);
            intent.putExtra("title", (String) row);
            intent.putExtra("area", (String) row);
            startActivity(intent);
        } else if (row instanceof HomeDestination) {
            ActivityController.openDestination(getActivity(), ((HomeDestination) row).getDestination());
        }
    }

    /**
     * Area rows (their name) and destination rows.
     */
    private class RowAdapter extends AbstractListAdapter<Object> {

        RowAdapter() {
            super(getActivity(), null);
        }

        @Override
        public int getViewTypeCount() {
            // Two types, so a recycled convertView always has the layout its row needs: type 0
            // uses item_home_area and type 1 uses item_home_row.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position) instanceof String ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = getItem(position);
            if (row instanceof String) {
                TextView areaView = (TextView) (convertView != null ? convertView : mInflater.inflate(R.layout.item_home_area, parent, false));
                // home_area_more is formatted with the area name as its argument.
                areaView.setText(getString(R.string.home_area_more, row));
                return areaView;
            }
            View view = convertView != null ? convertView : mInflater.inflate(R.layout.item_home_row, parent, false);
            HomeDestination item = (HomeDestination) row;
            ((TextView) view.findViewById(R.id.title)).setText(item.destination.name);
            ((TextView) view.findViewById(R.id.subtitle)).setText(item.destination.name_en);
            ((TextView) view.findViewById(R.id.text)).setText(item.destination.travel_tip);
            return view;
        }
    }
}
