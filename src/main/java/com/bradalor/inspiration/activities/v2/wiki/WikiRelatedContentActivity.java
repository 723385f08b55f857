/*
 * Puts the page's text in a header TextView above the card rows. Each loadData run queues a
 * request for the page by id. The reply's "data" object supplies the text and an
 * "inspiration_activities" array, which GsonHelper turns into InspirationActivity rows. A failed
 * request shows the base list's error state. The menu item opens the wiki list for the page's
 * destination.
 */
package com.bradalor.inspiration.activities.v2.wiki;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.base.activity.BaseRowListActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V2.InspirationActivity;
import com.bradalor.inspiration.model.V2.wiki.PageObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A wiki page's content, then its cards (a tap opens the card). With showMenu the toolbar offers
 * the whole wiki of the page's destination.
 */
public class WikiRelatedContentActivity extends BaseRowListActivity<InspirationActivity> {

    private PageObject pageObject;
    private boolean showMenu;
    private TextView contentView;

    private void injectExtras_() {
        // pageObject has to be present, since onCreate reads its title without a null check.
        pageObject = extras_ == null ? null : extras_.<PageObject>getParcelable("pageObject");
        showMenu = getBooleanFromBundle("showMenu");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectExtras_();
        setTitle(pageObject.getTitle());
        // The view is inflated with no parent; the ListView gives it layout params when it is
        // added as a header.
        contentView = (TextView) getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
        // The last argument, false, makes the header unselectable, so tapping the text never
        // reaches onRowClick.
        mPullToRefreshListView.getListView().addHeaderView(contentView, null, false);
        mPullToRefreshListView.loadingReloadData();
    }

    @Override
    public void loadData() {
        AppClientManager.addToRequestQueue(AppClientManager.getWikiPage(pageObject.id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply without "data" leaves the text null and adds no rows, but the method
                // still ends with showRows.
                JSONObject page = response.optJSONObject("data");
                JSONArray cards = page == null ? null : page.optJSONArray("inspiration_activities");
                contentView.setText(page == null ? null : page.optString("content"));
                // The rows are cleared before they are added, so a pull-to-refresh does not
                // duplicate the cards.
                clearRows();
                if (cards != null) {
                    for (InspirationActivity card : GsonHelper.jsonArrayToTypeList(cards, InspirationActivity.class)) {
                        // The card's topic goes on the first line and its introduce text on the
                        // second.
                        addRow(card, card.topic, card.introduce);
                    }
                }
                showRows();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        }), "getWikiPage" + pageObject.id);
    }

    @Override
    protected void onRowClick(InspirationActivity item, int index) {
        ActivityController.openCardDetailActivity(this, item.id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both checks are needed, because without a destination the item would have nothing to
        // open.
        if (showMenu && pageObject.getWikiDestination() != null) {
            getMenuInflater().inflate(R.menu.menu_wiki_related, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_wiki_all) {
            ActivityController.openWikiActivity(this, pageObject.getWikiDestination());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
