package com.bradalor.inspiration.fragment.home.card;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.base.fragment.BaseListFragment;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.destination.InspirationCategory;

import java.util.List;

/**
 * The card categories of the destination named by the "destinationId" argument; a tapped category
 * opens its card list for the "dayId" argument.
 */
public class CardCategoryFragment extends BaseListFragment {

    private CategoryAdapter mAdapter;

    public static Fragment newInstance(Bundle args) {
        CardCategoryFragment fragment = new CardCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new CategoryAdapter(getActivity());
        getListView().setAdapter(mAdapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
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
                convertView.findViewById(R.id.addView).setVisibility(View.GONE);
            }
            InspirationCategory item = getItem(position);
            ((TextView) convertView.findViewById(R.id.titleView)).setText(item.name);
            ((TextView) convertView.findViewById(R.id.detailView)).setText(item.description);
            return convertView;
        }
    }
}
