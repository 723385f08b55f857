/*
 * A search screen on the shared layout_base_search layout. getDataFromServer, an override of
 * BaseSearchActivity, either clears the list for a blank query or requests the matching users. It
 * hands the result to UserFansActivity.showUsers, which fills the list, sets the empty view, hides
 * the spinner and handles taps.
 */
package com.bradalor.inspiration.activities.search.v1;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.activities.search.BaseSearchActivity;
import com.bradalor.inspiration.activities.user.UserFansActivity;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.model.V1.UserModel;
import com.bradalor.inspiration.utils.StringUtil;

import java.util.List;

/**
 * The users whose name matches the query, starting with the sent "q"; a tapped user opens that
 * user's page.
 */
public class SearchUserActivity extends BaseSearchActivity {

    /**
     * Initial query from the launching extras; it can be null or empty, in which case the box is
     * left as it is.
     */
    private String q;

    private void injectExtras_() {
        q = getStringFromBundle("q");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_search);
        configToolBar();
        injectExtras_();
        mHintSearchStr = "搜索用户";
        // Both status views start hidden; the loading view appears only once a search is sent, and
        // the empty view only once a result comes back empty.
        findView(R.id.loadingView).setVisibility(View.GONE);
        findView(R.id.emptyView).setVisibility(View.GONE);
        if (StringUtil.isNotEmpty(q)) {
            searchTextView.setText(q);
        }
    }

    @Override
    public void getDataFromServer(String queryText) {
        // A blank query detaches the adapter, which empties the list, and hides the empty view so
        // a blank box shows nothing rather than an empty-result message.
        if (StringUtil.isEmptyOrNull(queryText)) {
            ((ListView) findView(R.id.mListView)).setAdapter(null);
            findView(R.id.emptyView).setVisibility(View.GONE);
            return;
        }
        // The spinner stays until a reply arrives: showUsers hides it on success and the error
        // listener hides it on failure.
        findView(R.id.loadingView).setVisibility(View.VISIBLE);
        AppClientManager.addToRequestQueue(AppClientManager.searchUsers(queryText, new ObjectArrayRequest.ObjectArrayListener<UserModel>() {
            @Override
            public void onResponse(List<UserModel> users) {
                UserFansActivity.showUsers(SearchUserActivity.this, users);
            }
        }, new ObjectArrayRequest.ObjectArrayErrorListener<UserModel>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
                findView(R.id.loadingView).setVisibility(View.GONE);
            }
        }), "searchUsers");
    }
}
