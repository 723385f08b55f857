package com.bradalor.inspiration.base.activity;

import android.os.Bundle;
import android.widget.AdapterView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.view.pulltorefresh.PTRDataSourceListener;
import com.bradalor.inspiration.view.pulltorefresh.PullToRefreshListView;

/**
 * A toolbar over a pull-to-refresh list whose rows and data the subclass supplies. Loading starts
 * when the subclass calls mPullToRefreshListView.loadingReloadData(), after it has set what
 * loadData needs; list positions are adapter positions (no header rows).
 */
public abstract class BasePullToRefreshActivity extends BaseActivity implements PTRDataSourceListener, AdapterView.OnItemClickListener {

    protected PullToRefreshListView mPullToRefreshListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nearby_destinations);
        configToolBar();
        mPullToRefreshListView = (PullToRefreshListView) findView(R.id.mPullToRefreshListView);
        mPullToRefreshListView.setDataSourceListener(this);
        mPullToRefreshListView.getListView().setOnItemClickListener(this);
        mPullToRefreshListView.showLoadingView(true);
    }

    /**
     * Going back to the home screen closes this one (received once the subclass registers).
     */
    public void onEvent(BackToRootActivity event) {
        finish();
    }
}
