package com.bradalor.inspiration.base.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list of plain two-line rows (a title over a detail line), one per item of T: loadData fills
 * the rows with addRow and calls showRows; a tap on a row goes to onRowClick. Pulling down loads
 * again; there is no next page; a failed load shows the network error.
 */
public abstract class BaseRowListActivity<T> extends BasePullToRefreshActivity {

    protected final List<T> items = new ArrayList<T>();
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    protected abstract void onRowClick(T item, int index);

    protected void clearRows() {
        items.clear();
        rows.clear();
    }

    protected void addRow(T item, String title, String detail) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("title", title);
        row.put("detail", detail);
        items.add(item);
        rows.add(row);
    }

    protected void showRows() {
        mPullToRefreshListView.getListView().setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
        mPullToRefreshListView.loadDataComplete(false);
    }

    protected void showError() {
        ToastUtil.show(R.string.network_error);
        mPullToRefreshListView.loadDataComplete(false);
    }

    protected <E> ObjectArrayRequest.ObjectArrayErrorListener<E> errorListener() {
        return new ObjectArrayRequest.ObjectArrayErrorListener<E>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
                showError();
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - mPullToRefreshListView.getListView().getHeaderViewsCount();
        if (index >= 0 && index < items.size()) {
            onRowClick(items.get(index), index);
        }
    }

    @Override
    public void loadMoreData() {
    }

    @Override
    public void refreshData() {
        loadData();
    }
}
