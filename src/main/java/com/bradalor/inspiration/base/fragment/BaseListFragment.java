package com.bradalor.inspiration.base.fragment;

import android.widget.ListView;

import com.bradalor.inspiration.R;

/**
 * A fragment showing one ListView; subclasses set its adapter and load the data.
 */
public abstract class BaseListFragment extends BaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_base_list;
    }

    public ListView getListView() {
        return (ListView) getView().findViewById(R.id.listView);
    }

    public abstract void loadData();
}
