/*
 * Lets the user search inspiration activities within one destination and open a result for a given
 * day. onCreate reads destinationId and dayId from the launching bundle and wires the list.
 * getDataFromServer, called with the query text, either clears the list or fetches matches and
 * appends an extra entry carrying the query as its topic. Clicking a row opens either the card
 * detail or the Google card detail, and three EventBus events close the screen.
 */
package com.bradalor.inspiration.activities.card;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.search.BaseSearchActivity;
import com.bradalor.inspiration.adapter.SearchCardListAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V2.InspirationActivity;
import com.bradalor.inspiration.model.event.BackToPlanMapActivity;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.model.event.GoToPlanListActivity;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchCardActivity extends BaseSearchActivity {
    @InjectView(R.id.mListView)
    public ListView mListView;
    @InjectView(R.id.emptyView)
    public View emptyView;
    @InjectView(R.id.loadingView)
    public View loadingView;
    private SearchCardListAdapter mAdapter;
    public long destinationId;
    public long dayId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_search);
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);
        configToolBar();
        // Both ids come from the launch bundle and are passed on with every row click.
        this.destinationId = getLongFromBundle("destinationId");
        this.dayId = getLongFromBundle("dayId");
        mAdapter = new SearchCardListAdapter(this, null);
        mListView.setAdapter(mAdapter);
        mHintSearchStr = "搜索旅行地";
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hiddenKeyBoard();
                // Rows with a positive id open the regular card detail; any other row opens the
                // Google card detail, built from destinationId, dayId and the row's topic.
                InspirationActivity model = mAdapter.getItem(position);
                if (model.id > 0) {
                    hiddenKeyBoard();
                    ActivityController.openCardDetailActivity(SearchCardActivity.this, model.id, dayId);
                } else {
                    ActivityController.openGoogleCardDetailActivity(SearchCardActivity.this, destinationId, dayId, model.topic);
                }
            }
        });
    }

    @Override
    public void getDataFromServer(final String queryText) {
        super.getDataFromServer(queryText);
        // An empty or null query clears the adapter and hides the empty view without contacting
        // the server.
        if (StringUtil.isEmptyOrNull(queryText)) {
            emptyView.setVisibility(View.GONE);
            mAdapter.setContents(null);
            mAdapter.notifyDataSetChanged();
        } else {
            StringBuffer sb = new StringBuffer();
            // For the query "Paris" and destinationId 12 the parameters read
            // q=Paris&destination_id=12.
            sb.append("q=").append(Uri.encode(queryText));
            sb.append("&destination_id=").append(destinationId);
            loadingView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            AppClientManager.addToRequestQueue(AppClientManager.getInspirationActivities(sb.toString(), new ObjectArrayRequest.ObjectArrayListener<InspirationActivity>() {
                @Override
                public void onResponse(List<InspirationActivity> models) {
                    // A null result becomes an empty list so the query entry can still be
                    // appended.
                    if (models == null) {
                        models = new ArrayList<InspirationActivity>();
                    }
                    if (StringUtil.isNotEmpty(queryText)) {
                        // The appended entry carries only the query text as its topic, so a search
                        // that matches nothing still offers one row to open.
                        InspirationActivity model = new InspirationActivity();
                        model.topic = queryText;
                        models.add(model);
                    }
                    mAdapter.setContents(models);
                    mAdapter.notifyDataSetChanged();
                    loadingView.setVisibility(View.GONE);
                    // The empty view appears only when the adapter reports no rows after the new
                    // contents are set.
                    emptyView.setVisibility(mAdapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
                }
            }, new ObjectArrayRequest.ObjectArrayErrorListener<InspirationActivity>() {
                @Override
                public void onRequestError(VolleyError error, boolean useCache) {
                    loadingView.setVisibility(View.GONE);
                    ToastUtil.show(R.string.network_error);
                }
            }), "getInspirationActivities");
        }
    }

    /**
     * Each of these three events just finishes the activity; they arrive because onCreate
     * registered it with EventBus.
     */
    public void onEvent(BackToRootActivity event) {
        finish();
    }

    public void onEvent(BackToPlanMapActivity event) {
        finish();
    }

    public void onEvent(GoToPlanListActivity event) {
        finish();
    }
}
