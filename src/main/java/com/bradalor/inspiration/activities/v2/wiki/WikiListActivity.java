/*
 * loadData fetches the destination's WikiModel list and keeps it in models. showModels turns the
 * pages of every model into one flat run of rows, numbered by a running index, after an optional
 * history row read from preferences. onResume rebuilds the rows from the kept models, so the
 * history row stays current without a new request. A tap hands the whole model list to
 * WiKiDataAuxiliaryUtils and then opens the detail at the row's index.
 */
package com.bradalor.inspiration.activities.v2.wiki;

import android.os.Bundle;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.base.activity.BaseRowListActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.manager.SharedPreferencesManager;
import com.bradalor.inspiration.model.V2.wiki.WiKiDataAuxiliaryUtils;
import com.bradalor.inspiration.model.V2.wiki.WikiDestination;
import com.bradalor.inspiration.model.V2.wiki.WikiModel;
import com.bradalor.inspiration.model.V2.wiki.WikiPage;

import java.util.List;

/**
 * The wiki of a destination: its pages by category, headed by the page last read there (when
 * there is one); a tap opens the wiki detail at that page. Rows hold the page's index among all
 * pages, in the order the detail pages through them.
 */
public class WikiListActivity extends BaseRowListActivity<Integer> {

    private WikiDestination destination;
    /**
     * Null until the first response arrives; onResume checks this so it skips rebuilding before
     * data exists.
     */
    private List<WikiModel> models;

    private void injectExtras_() {
        destination = extras_ == null ? null : extras_.<WikiDestination>getParcelable("wiki_destination");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectExtras_();
        setTitle(destination.name_zh_cn);
        mPullToRefreshListView.loadingReloadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail screen stores the page last read.
        if (models != null) {
            showModels();
        }
    }

    @Override
    public void loadData() {
        AppClientManager.addToRequestQueue(AppClientManager.getWikiModels(destination.id, new ObjectArrayRequest.ObjectArrayListener<WikiModel>() {
            @Override
            public void onResponse(List<WikiModel> response) {
                models = response;
                showModels();
            }
        }, this.<WikiModel>errorListener()), "getWikiModels" + destination.id);
    }

    private void showModels() {
        clearRows();
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
        // A null history text means nothing has been read for this destination yet, so there is no
        // header row.
        String history = prefs.getWikiHistoryTextByID(destination.id);
        if (history != null) {
            // The history row holds the stored page index, so tapping it opens the same page as
            // that page's own row further down.
            addRow(prefs.getWikiPageIndexByID(destination.id), getString(R.string.wiki_history, history), null);
        }
        // The index counts pages across all models. For example, models with 3 and 2 pages give
        // rows 0, 1, 2 and then 3, 4.
        int index = 0;
        for (WikiModel model : models) {
            for (WikiPage page : model.getPages()) {
                // The category type is set on each page before getSelfCategory is called, because
                // that call supplies the string resource for the row's second line.
                page.setCategoryType(model.getCategoryType());
                addRow(index++, page.getTitle(), getString(page.getSelfCategory()));
            }
        }
        showRows();
    }

    @Override
    protected void onRowClick(Integer pageIndex, int index) {
        // The list is set before the detail opens, so the detail reads the same list that the row
        // indexes refer to.
        WiKiDataAuxiliaryUtils.INSTANCE.setWikiOriginItems(models);
        ActivityController.openWikiDetailActivity(this, destination, pageIndex);
    }
}
