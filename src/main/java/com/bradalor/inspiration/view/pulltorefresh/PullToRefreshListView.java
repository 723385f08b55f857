/*
 * Builds its views in code: a SwipeRefreshLayout wrapping a ListView, with a centred ProgressBar
 * drawn above it. Three calls set mLoading before calling the listener: loadingReloadData, a
 * pull-down and the scroll listener. Only loadDataComplete clears mLoading, and it also stops the
 * refresh spinner and hides the centre indicator. The owner must call loadDataComplete after every
 * load, whether it succeeded or not; otherwise no further page is ever requested.
 */
package com.bradalor.inspiration.view.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView inside a SwipeRefreshLayout, with a centred loading indicator. Pulling down calls
 * refreshData; scrolling to the end while more data is announced calls loadMoreData once, until
 * the owner reports the page with loadDataComplete.
 */
public class PullToRefreshListView extends FrameLayout {

    private final SwipeRefreshLayout mRefreshLayout;
    private final ListView mListView;
    private final ProgressBar mLoadingView;
    private PTRDataSourceListener mListener;
    /**
     * Stays false until the first loadDataComplete, so no next page is requested before the first
     * load says there is one.
     */
    private boolean mHasMore;
    private boolean mLoading;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshLayout = new SwipeRefreshLayout(context);
        mListView = new ListView(context);
        mRefreshLayout.addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadingView = new ProgressBar(context);
        mLoadingView.setVisibility(View.GONE);
        addView(mLoadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a listener, the pull still shows the spinner, and it stays until
                // loadDataComplete is called.
                if (mListener != null) {
                    mLoading = true;
                    mListener.refreshData();
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once the last item is visible. For example, with 20 items, a first visible
                // item of 15 and 5 visible items sum to 20. totalItemCount > 0 keeps an empty list
                // from asking for a page.
                if (mHasMore && !mLoading && mListener != null && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    mLoading = true;
                    mListener.loadMoreData();
                }
            }
        });
    }

    public void setDataSourceListener(PTRDataSourceListener listener) {
        mListener = listener;
    }

    public ListView getListView() {
        return mListView;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public void showLoadingView(boolean show) {
        mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the first load now.
     */
    public void loadingReloadData() {
        if (mListener != null) {
            mLoading = true;
            mListener.loadData();
        }
    }

    /**
     * Ends the loading, refresh or next-page state; hasMore tells whether another page follows.
     */
    public void loadDataComplete(boolean hasMore) {
        mHasMore = hasMore;
        mLoading = false;
        // Stops the pull-down spinner whichever kind of load has just finished.
        mRefreshLayout.setRefreshing(false);
        showLoadingView(false);
    }
}
