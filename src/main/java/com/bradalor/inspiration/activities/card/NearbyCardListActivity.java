/*
 * Shows travel-inspiration cards near the user's stored location in an expandable list where only
 * one group is open at a time. onCreate reads the saved latitude and longitude into the adapter,
 * wires the group-click handler and then calls getData, whose response fills the adapter and hides
 * the loading view. getWishState asks the server which of the given ids are wished and hands them
 * to the adapter. EventBus events keep that wish set in step or close the screen.
 */
package com.bradalor.inspiration.activities.card;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.V2.ExpandCardListAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.model.V1.CardModel;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.model.event.WishListUpdate;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyCardListActivity extends BaseActivity {
    private View loadingView;
    private ExpandableListView mListView;
    private ExpandCardListAdapter mAdapter;

    /**
     * Group last opened or closed by a click; it starts at 0, so the first click also collapses
     * group 0, which does nothing if that group was closed.
     */
    private int lastClickedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nearby_card_list);
        // Registering with EventBus is what delivers WishListUpdate and BackToRootActivity to the
        // onEvent methods below.
        EventBus.getDefault().register(this);
        configToolBar();
        setTitle("附近旅行灵感");
        mAdapter = new ExpandCardListAdapter(this, null);
        // Coordinates are stored as strings; a missing value falls back to "0" and parses to 0.0.
        String latitudeStr = getSharedPrefHelper().getString(R.string.latitude, "0");
        String longitudeStr = getSharedPrefHelper().getString(R.string.longitude, "0");
        double latitude = Double.parseDouble(latitudeStr);
        double longitude = Double.parseDouble(longitudeStr);
        mAdapter.latitude = latitude;
        mAdapter.longitude = longitude;
        mAdapter.setDisplayDestination(true);
        mListView = (ExpandableListView) findView(R.id.card_list);
        mListView.setGroupIndicator(null);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Read before collapsing, so clicking the open group only closes it: with group 2
                // open, clicking 2 collapses it and leaves it shut, while clicking 5 collapses 2,
                // expands 5 and scrolls it to the top.
                Boolean need2Expand = !mListView.isGroupExpanded(groupPosition);
                mListView.collapseGroup(lastClickedPosition);
                if (need2Expand) {
                    mListView.expandGroup(groupPosition);
                    mListView.setSelectionFromTop(groupPosition, 0);
                    MobclickAgentUtil.onEvent("expand_inspiration_cell");
                }
                lastClickedPosition = groupPosition;
                // Returning true consumes the click so the list's own toggle does not undo the
                // manual expand or collapse.
                return true;
            }
        });
        loadingView = findView(R.id.loadingView);
        mListView.setAdapter(mAdapter);
        getData();
    }

    public void getData() {
        String location = getSharedPrefHelper().getString(R.string.user_location);
        // The request is queued under the tag "getNearbyCardList"; the loading view is hidden when
        // a response or an error arrives.
        AppClientManager.addToRequestQueue(AppClientManager.getNearbyCardList(location, new ObjectArrayRequest.ObjectArrayListener<CardModel>() {
            @Override
            public void onResponse(List<CardModel> models) {
                fillData(models);
                loadingView.setVisibility(View.GONE);
            }
        }, new ObjectArrayRequest.ObjectArrayErrorListener<CardModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean useCache) {
                loadingView.setVisibility(View.GONE);
                ToastUtil.show(R.string.network_error);
            }
        }), "getNearbyCardList");
    }

    private void fillData(List<CardModel> models) {
        if (models != null) {
            List<Long> ids = new ArrayList<Long>();
            for (CardModel item : models) {
                ids.add(item.id);
            }
            getWishState(ids);
        }
        mAdapter.setData(models);
    }

    /**
     * 获取是否收藏
     */
    public void getWishState(List<Long> ids) {
        // An empty list returns before any request is built.
        if (ids.size() == 0) return;
        StringBuilder sb = new StringBuilder();
        // For ids [3, 7] the path becomes
        // wishes.json?wishable_type=InspirationActivity&wishable_ids=3,7.
        sb.append("wishes.json?wishable_type=InspirationActivity&wishable_ids=").
                append(TextUtils.join(",", ids));
        AppClientManager.addToRequestQueue(AppClientManager.doRequest(Request.Method.GET, sb.toString(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.d("wishes.json?---" + response.toString());
                try {
                    // Each element of the response's data array contributes its id; a JSON error
                    // stops parsing and leaves the adapter unchanged.
                    HashSet<Long> followedIds = new HashSet<Long>();
                    JSONArray jsonArray = response.getJSONArray("data");
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonWishObject = jsonArray.getJSONObject(i);
                        followedIds.add(jsonWishObject.getLong("id"));
                    }
                    mAdapter.addLikesIds(followedIds);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }), "getWishState");
    }


    public void onEvent(WishListUpdate event) {
        // Toggles the event's id: an id already in the adapter's set is removed, any other is
        // passed to addLikesIds, and then the list redraws.
        if (mAdapter.ids.contains(event.wishId)) {
            mAdapter.ids.remove(event.wishId);
        } else {
            mAdapter.addLikesIds(event.wishId);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void onEvent(BackToRootActivity event) {
        finish();
    }
}
