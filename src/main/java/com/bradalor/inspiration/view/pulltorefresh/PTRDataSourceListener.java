package com.bradalor.inspiration.view.pulltorefresh;

/**
 * Where a PullToRefreshListView gets its data: the first load, the next page when the list is
 * scrolled to its end, and a reload when it is pulled down.
 */
public interface PTRDataSourceListener {
    void loadData();

    void loadMoreData();

    void refreshData();
}
