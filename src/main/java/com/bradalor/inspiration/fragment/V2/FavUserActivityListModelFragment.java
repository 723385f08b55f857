/*
 * Fetches the favorite trips once each time the view is created and shows them in whichever
 * AbsListView the layout names favList. The trips live in mTrips, which the response handler
 * refills and the click listener reads by position. Subclasses change only the page and item
 * layouts, and TripAdapter fills just the views the chosen item layout contains. A failed request
 * leaves the list as it was and shows the network error toast.
 */
package com.bradalor.inspiration.fragment.V2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.base.fragment.BaseFragment;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.UserActivityModel;
import com.bradalor.inspiration.utils.ImageLoaderUtils;
import com.bradalor.inspiration.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's collected trips as rows of cover, topic and text; touching one opens the
 * trip. FavGridModelTripFragment and FavUserActivityTextModelFragment show them as covers only and
 * as text only, through their own layouts.
 */
public class FavUserActivityListModelFragment extends BaseFragment {

    /**
     * The one list the click listener indexes into. Because the field is final, each response
     * clears and refills it in place rather than swapping in a new list.
     */
    private final List<UserActivityModel> mTrips = new ArrayList<UserActivityModel>();
    private TripAdapter mAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_fav_list;
    }

    /**
     * The layout of one trip, holding any of fav_photo, fav_topic and fav_desc.
     */
    protected int getItemLayoutResId() {
        return R.layout.item_fav_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cast to AbsListView rather than ListView, so favList may be a list or a grid.
        AbsListView listView = (AbsListView) view.findViewById(R.id.favList);
        // getItemLayoutResId is called here, on the finished object, so a subclass override picks
        // the item layout.
        mAdapter = new TripAdapter(getActivity(), mTrips, getItemLayoutResId());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // No header or footer is added to this list, so the click position is the index
                // into mTrips.
                ActivityController.openTripDetailActivity(getActivity(), mTrips.get(position).id);
            }
        });
        // Runs on every onViewCreated, so a recreated view fetches the trips again. The request is
        // tagged "favorites.json".
        AppClientManager.addToRequestQueue(AppClientManager.getFavoriteTrips(new ObjectArrayRequest.ObjectArrayListener<UserActivityModel>() {
            @Override
            public void onResponse(List<UserActivityModel> response) {
                // Clearing first means a second delivery replaces the rows instead of doubling
                // them.
                mTrips.clear();
                mTrips.addAll(response);
                mAdapter.notifyDataSetChanged();
            }
        }, new ObjectArrayRequest.ObjectArrayErrorListener<UserActivityModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
                ToastUtil.show(R.string.network_error);
            }
        }), "favorites.json");
    }

    /**
     * One adapter serves every item layout. fav_photo is filled only when the layout has it, and
     * fav_desc is filled together with fav_topic, only when fav_topic is present.
     */
    static class TripAdapter extends AbstractListAdapter<UserActivityModel> {

        private final int mItemLayout;

        TripAdapter(Context context, List<UserActivityModel> content, int itemLayout) {
            super(context, content);
            mItemLayout = itemLayout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView always fits, because all rows of one adapter use the same
            // mItemLayout.
            View view = convertView != null ? convertView : mInflater.inflate(mItemLayout, parent, false);
            UserActivityModel trip = getItem(position);
            ImageView photo = (ImageView) view.findViewById(R.id.fav_photo);
            if (photo != null) {
                // A trip without a photo passes null as the url, with fav_photo_placeholder as the
                // default image.
                ImageLoaderUtils.displayPic(trip.photo == null ? null : trip.photo.url, photo, R.drawable.fav_photo_placeholder);
            }
            TextView topic = (TextView) view.findViewById(R.id.fav_topic);
            if (topic != null) {
                topic.setText(trip.topic);
                ((TextView) view.findViewById(R.id.fav_desc)).setText(trip.desc);
            }
            return view;
        }
    }
}
