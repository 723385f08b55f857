/*
 * Loads the signed-in user's plans into PlanAdapter. When nobody is signed in, it empties the list
 * and shows a clickable sign-in message instead. The same loadData runs at view creation and again
 * through reload on three EventBus events; the fragment receives them because findList registers
 * it via setScrollable. mEmptyView doubles as the status line, and showMessage makes it clickable
 * only for the sign-in text. A tapped plan opens the plan list for its destination.
 */
package com.bradalor.inspiration.fragment.home;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.base.adapter.AbstractListAdapter;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.V1.plan.PlanModel;
import com.bradalor.inspiration.model.event.HomePlanUpdate;
import com.bradalor.inspiration.model.event.LoginStateChanged;
import com.bradalor.inspiration.model.event.UserWishListUpdate;

import java.util.List;

/**
 * 行程单 tab: the signed-in user's plans, one per destination, with the number of wished cards
 * there; a plan opens the destination's plan list. Signed out, it offers the sign-in instead.
 * Changed plans, wishes or sign-in state load it again.
 */
public class HomePlanFragment extends HomeTabFragment implements AdapterView.OnItemClickListener {

    private PlanAdapter mAdapter;

    @Override
    public int getTabPosition() {
        // Compared with ButtonEvent.position, so a tap on the selected tab at index 2 scrolls this
        // list to the top.
        return 2;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findList sets mListView and mEmptyView, which everything below uses, and registers this
        // fragment on EventBus.
        findList(view);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only acts while the sign-in message is shown, because showMessage turns
                // clickability off for every other message.
                ActivityController.checkAuthorization(getActivity());
            }
        });
        mAdapter = new PlanAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        loadData();
    }

    private void loadData() {
        if (!UserManager.getInstance().isLogined()) {
            // Passes null, as the adapter's constructor does, so the list returns to its starting
            // state and plans shown before sign-out do not stay on screen.
            mAdapter.setContents(null);
            mAdapter.notifyDataSetChanged();
            showMessage(R.string.home_plan_login);
            return;
        }
        AppClientManager.addToRequestQueue(AppClientManager.getMyPlans(new ObjectArrayRequest.ObjectArrayListener<PlanModel>() {
            @Override
            public void onResponse(List<PlanModel> response) {
                mAdapter.setContents(response);
                mAdapter.notifyDataSetChanged();
                // An empty response keeps the empty view up with the no-plans text. Any plan hides
                // the view.
                if (response.isEmpty()) {
                    showMessage(R.string.home_plan_empty);
                } else {
                    mEmptyView.setVisibility(View.GONE);
                }
            }
        }, new ObjectArrayRequest.ObjectArrayErrorListener<PlanModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
                // When isLocalCache is true, the error message is skipped and the list stays as it
                // stands.
                if (!isLocalCache) {
                    showMessage(R.string.network_error);
                }
            }
        }), "getMyPlans");
    }

    @Override
    protected void showMessage(int textRes) {
        super.showMessage(textRes);
        // Only the sign-in message leads somewhere.
        mEmptyView.setClickable(textRes == R.string.home_plan_login);
    }

    public void onEvent(HomePlanUpdate event) {
        reload();
    }

    public void onEvent(UserWishListUpdate event) {
        reload();
    }

    public void onEvent(LoginStateChanged event) {
        reload();
    }

    private void reload() {
        // mListView is null until findList runs. loadData needs it, along with the adapter created
        // in onViewCreated.
        if (mListView != null) {
            loadData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header, so position indexes the adapter directly. A null item is
        // ignored.
        PlanModel plan = mAdapter.getItem(position);
        if (plan != null) {
            ActivityController.openPlanListActivity(getActivity(), plan.destination, true);
        }
    }

    /**
     * An inner class rather than a static one, so it can use the fragment's getActivity and
     * getString.
     */
    private class PlanAdapter extends AbstractListAdapter<PlanModel> {

        PlanAdapter() {
            // Starts with no contents; loadData supplies them.
            super(getActivity(), null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : mInflater.inflate(R.layout.item_home_row, parent, false);
            PlanModel plan = getItem(position);
            ((TextView) view.findViewById(R.id.title)).setText(plan.name);
            ((TextView) view.findViewById(R.id.subtitle)).setText(plan.destination.name);
            ((TextView) view.findViewById(R.id.text)).setText(getString(R.string.home_plan_wishes, plan.wishes_count));
            return view;
        }
    }
}
