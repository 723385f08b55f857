/*
 * Shows the card categories of one destination, plus a footer row that leads to its
 * sub-destinations. Two requests run when the view is created. getV1SearchResult only decides
 * whether the footer is visible, and loadData fills the category list. The ids and the title come
 * from the arguments through BaseFragment's getters, so a missing id reads as 0. dayId travels
 * with a tapped category to its card list and also chooses which screen the footer opens.
 */
package com.bradalor.inspiration.fragment.home.card;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.base.fragment.BaseListFragment;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.SearchResult;
import com.bradalor.inspiration.model.V1.destination.InspirationCategory;
import com.bradalor.inspiration.ui.MoreViewHolder;

import java.util.List;

/**
 * The card categories of the destination named by the "destinationId" argument; a tapped category
 * opens its card list for the "dayId" argument. When the destination has sub-destinations, a last
 * row lists them: for a plan day (dayId > 0) in SubDestinationActivity, otherwise in
 * SearchDestinationActivity.
 */
public class CardCategoryFragment extends BaseListFragment {

    private CategoryAdapter mAdapter;

    /**
     * The arguments are set before the fragment is added, as Fragment requires. They carry
     * destinationId and may carry dayId and title.
     */
    public static Fragment newInstance(Bundle args) {
        CardCategoryFragment fragment = new CardCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new CategoryAdapter(getActivity());
        // Inflated with the list as its parent but not attached, so it gets list layout params. It
        // is added as a footer below.
        final MoreViewHolder more = new MoreViewHolder(getLayoutInflater().inflate(R.layout.base_more_view_1, getListView(), false));
        more.setText(getString(R.string.sub_destinations));
        // Stays hidden until the search result shows at least one sub-destination.
        more.view.setVisibility(View.GONE);
        more.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long dayId = getLongFromBundle("dayId");
                // A missing dayId reads as 0, so the footer then opens the search screen.
                if (dayId > 0) {
                    ActivityController.openSubDestination(getActivity(), getStringFromBundle("title"), dayId, getLongFromBundle("destinationId"));
                } else {
                    ActivityController.openSearchDestinationActivity(getActivity(), getStringFromBundle("title"), getLongFromBundle("destinationId"));
                }
            }
        });
        // Added before setAdapter, which older ListView versions require for footers. The false
        // flag makes the footer unselectable, so the footer's own OnClickListener handles taps on
        // it rather than the list's item listener.
        getListView().addFooterView(more.view, null, false);
        getListView().setAdapter(mAdapter);
        AppClientManager.addToRequestQueue(AppClientManager.getV1SearchResult(getLongFromBundle("destinationId"), new Response.Listener<SearchResult>() {
            @Override
            public void onResponse(SearchResult response) {
                // Null or empty destinations keep the footer hidden.
                more.view.setVisibility(response.destinations == null || response.destinations.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }, new ObjectRequest.ObjectErrorListener<SearchResult>() {
            // On failure the footer simply stays hidden.
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
            }
        }), "getV1SearchResult");
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only category rows reach this listener, and they come before the footer, so
                // position indexes the adapter directly.
                ActivityController.openCardListActivity(getActivity(), mAdapter.getItem(position), getLongFromBundle("dayId"));
            }
        });
        loadData();
    }

    @Override
    public void loadData() {
        AppClientManager.addToRequestQueue(AppClientManager.getCardCategories(getLongFromBundle("destinationId"),
                new ObjectArrayRequest.ObjectArrayListener<InspirationCategory>() {
                    @Override
                    public void onResponse(List<InspirationCategory> response) {
                        mAdapter.setContents(response);
                        mAdapter.notifyDataSetChanged();
                    }
                }, new ObjectArrayRequest.ObjectArrayErrorListener<InspirationCategory>() {
                    // On failure the list stays as it was, and no message is shown.
                    @Override
                    public void onRequestError(VolleyError error, boolean cacheDelivered) {
                    }
                }), "getCardCategories");
    }

    private static class CategoryAdapter extends AbstractListAdapter<InspirationCategory> {

        CategoryAdapter(Context context) {
            super(context, null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_base_item_4, parent, false);
                // addView is hidden once, at inflation. Nothing shows it again, so recycled rows
                // keep it hidden.
                convertView.findViewById(R.id.addView).setVisibility(View.GONE);
            }
            InspirationCategory item = getItem(position);
            ((TextView) convertView.findViewById(R.id.titleView)).setText(item.name);
            ((TextView) convertView.findViewById(R.id.detailView)).setText(item.description);
            return convertView;
        }
    }
}
