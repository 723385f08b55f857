/*
 * Shows user activities in a list, using the default padding as the gap between rows. loadData
 * only logs, so nothing in this class fills the adapter built in onViewCreated.
 */
package com.bradalor.inspiration.fragment.trip;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.UserActivityAdapter;
import com.bradalor.inspiration.base.fragment.BaseListFragment;
import com.bradalor.inspiration.utils.LogUtils;

public class TripListFragment extends BaseListFragment {

    UserActivityAdapter mAdapter;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new UserActivityAdapter(getActivity(), null);
        getListView().setAdapter(mAdapter);
        // The row gap equals the default_padding dimension in pixels.
        getListView().setDividerHeight(getResources().getDimensionPixelSize(R.dimen.default_padding));
    }




    @Override
    public void loadData() {
        // Only writes a log line; no request is made here.
        LogUtils.d("loadData");
    }

}
