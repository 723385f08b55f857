/*
 * Searches destinations and cards for the typed query and lists them under two fixed search rows.
 * Each change of the query clears the previous results, draws the two rows at once, and sends two
 * requests. Each response stores its list and redraws through showRows, so rows appear as each
 * answer arrives. rows and names are built side by side, so a click's position picks the same
 * entry that was labelled.
 */
package com.bradalor.inspiration.activities.search;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V1.SearchResult;
import com.bradalor.inspiration.model.V2.InspirationActivity;
import com.bradalor.inspiration.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Search from the home search bar (no extras) or for a sent "q" within "destinationId": the
 * destinations and cards matching the query, each opening its screen, after two rows that search
 * the trips and the users for the same query.
 */
public class SearchActivity extends BaseSearchActivity {

    private String q;
    private long destinationId;
    private ListView listView;
    /** What each row opens: a Destination, an InspirationActivity, or the query for the two searches. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Both lists stay null until their response for the current query arrives, and showRows skips
     * a null list.
     */
    private List<Destination> destinations;
    private List<InspirationActivity> cards;

    private void injectExtras_() {
        q = getStringFromBundle("q");
        destinationId = getLongFromBundle("destinationId");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_search);
        // configToolBar must run before the setText below, because it creates searchTextView and
        // its text watcher.
        configToolBar();
        // Extras are read before the text is set, so the search that the text starts uses the sent
        // destinationId.
        injectExtras_();
        mHintSearchStr = "搜索目的地、玩法";
        // listView is also looked up before setText, because the search started by the text
        // watcher draws into it.
        listView = (ListView) findView(R.id.mListView);
        findView(R.id.loadingView).setVisibility(View.GONE);
        findView(R.id.emptyView).setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hiddenKeyBoard();
                Object row = rows.get(position);
                if (row instanceof Destination) {
                    ActivityController.openDestination(SearchActivity.this, (Destination) row);
                } else if (row instanceof InspirationActivity) {
                    ActivityController.openCardDetailActivity(SearchActivity.this, ((InspirationActivity) row).id);
                } else if (position == 0) {
                    ActivityController.openSearchUserActivityActivity(SearchActivity.this, (String) row);
                } else {
                    ActivityController.openSearchUserActivity(SearchActivity.this, (String) row);
                }
            }
        });
        if (StringUtil.isNotEmpty(q)) {
            // Setting the text fires the watcher, which runs getDataFromServer with the trimmed q.
            searchTextView.setText(q);
        }
    }

    @Override
    public void getDataFromServer(final String queryText) {
        // The previous query's results are dropped first, so they are not drawn under the new
        // query's rows.
        destinations = null;
        cards = null;
        // An empty query clears the list instead of searching.
        if (StringUtil.isEmptyOrNull(queryText)) {
            rows.clear();
            listView.setAdapter(null);
            return;
        }
        showRows(queryText);
        AppClientManager.addToRequestQueue(AppClientManager.searchDestinations(queryText, destinationId, new Response.Listener<SearchResult>() {
            @Override
            public void onResponse(SearchResult result) {
                destinations = result.destinations;
                showRows(queryText);
            }
        }, new ObjectRequest.ObjectErrorListener<SearchResult>() {
            // A failed request is ignored: its list stays null, and the other response still fills
            // its own part.
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
            }
        }), "searchDestinations");
        // The query is URL-encoded into the parameters, so "new york" is sent as q=new%20york.
        AppClientManager.addToRequestQueue(AppClientManager.getInspirationActivities("q=" + Uri.encode(queryText) + "&destination_id=" + destinationId,
                new ObjectArrayRequest.ObjectArrayListener<InspirationActivity>() {
            @Override
            public void onResponse(List<InspirationActivity> result) {
                cards = result;
                showRows(queryText);
            }
        }, new ObjectArrayRequest.ObjectArrayErrorListener<InspirationActivity>() {
            @Override
            public void onRequestError(VolleyError error, boolean isLocalCache) {
            }
        }), "getInspirationActivities");
    }

    /** The two search rows, then the destinations and the cards found so far. */
    private void showRows(String queryText) {
        rows.clear();
        List<String> names = new ArrayList<>();
        rows.add(queryText);
        names.add("搜索“" + queryText + "”相关的游记");
        rows.add(queryText);
        names.add("搜索“" + queryText + "”相关的用户");
        if (destinations != null) {
            for (Destination destination : destinations) {
                rows.add(destination);
                names.add(destination.name);
            }
        }
        // Cards always follow destinations, whichever response came first: with destinations A and
        // B and card C, the rows are query, query, A, B, C.
        if (cards != null) {
            for (InspirationActivity card : cards) {
                rows.add(card);
                names.add(card.topic);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
