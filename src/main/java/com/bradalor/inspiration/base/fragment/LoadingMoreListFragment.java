package com.bradalor.inspiration.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.view.pulltorefresh.PTRDataSourceListener;
import com.bradalor.inspiration.view.pulltorefresh.PullToRefreshListView;

/**
 * A paged list: mPageIndex is the page to ask for next (from 1); the subclass reports each page
 * with loadDataComplete(hasMoreData), and scrolling to the end then calls loadMore. The loading
 * indicator shows until the first page arrives.
 */
public abstract class LoadingMoreListFragment extends BaseListFragment implements PTRDataSourceListener {

    protected int mPageIndex = 1;
    protected boolean hasMoreData;

    private PullToRefreshListView mPullToRefreshListView;

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_loading_more_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.mPullToRefreshListView);
        mPullToRefreshListView.setDataSourceListener(this);
        showLoadingView();
    }

    @Override
    public ListView getListView() {
        return mPullToRefreshListView.getListView();
    }

    public void showLoadingView() {
        mPullToRefreshListView.showLoadingView(true);
    }

    public void loadDataComplete(boolean hasMore) {
        mPullToRefreshListView.loadDataComplete(hasMore);
    }

    @Override
    public void loadMoreData() {
        loadMore();
    }

    /**
     * Loads page mPageIndex and appends it.
     */
    public abstract void loadMore();
}
