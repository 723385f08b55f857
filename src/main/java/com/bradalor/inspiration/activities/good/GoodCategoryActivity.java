/*
 * Fetches a destination's goods, grouped by category, and flattens them into one row list.
 * onCreate reads the extras, logs the entry event and starts the reload. loadData's response
 * rebuilds the rows and shows them, and a tap opens the good's url in the in-app web page under
 * its title.
 */
package com.bradalor.inspiration.activities.good;

import android.os.Bundle;

import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectArrayRequest;
import com.bradalor.inspiration.base.activity.BaseRowListActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V3.GoodCategory;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.StringUtil;

import java.util.List;

/**
 * 当地商品: the goods of a destination, each row a good under its category and price; a tap opens
 * the good's page. entry and from_day tell where the screen was opened from (analytics only).
 */
public class GoodCategoryActivity extends BaseRowListActivity<GoodCategory> {

    private long destinationId;
    private String entry;
    private boolean fromDay;

    private void injectExtras_() {
        destinationId = getLongFromBundle("destinationId");
        entry = getStringFromBundle("entry");
        fromDay = getBooleanFromBundle("from_day");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectExtras_();
        setTitle(getStringFromBundle("title"));
        // The event name depends only on from_day; entry is sent as the event's value.
        MobclickAgentUtil.onEvent(fromDay ? "enter_day_goods" : "enter_goods", entry);
        mPullToRefreshListView.loadingReloadData();
    }

    @Override
    public void loadData() {
        AppClientManager.addToRequestQueue(AppClientManager.getGoodCategories(destinationId, new ObjectArrayRequest.ObjectArrayListener<GoodCategory>() {
            @Override
            public void onResponse(List<GoodCategory> response) {
                clearRows();
                for (GoodCategory category : response) {
                    // A category with null items adds no rows.
                    if (category.items != null) {
                        for (GoodCategory good : category.items) {
                            // The subtitle is the category title alone when the good has no price,
                            // otherwise the two joined by a middle dot: category "小吃" with price
                            // "30" gives "小吃 · 30".
                            addRow(good, good.title, StringUtil.isEmpty(good.price) ? category.title : category.title + " · " + good.price);
                        }
                    }
                }
                showRows();
            }
        }, this.<GoodCategory>errorListener()), "getGoodCategories" + destinationId);
    }

    @Override
    protected void onRowClick(GoodCategory item, int index) {
        ActivityController.openWebView(this, item.title, item.url);
    }
}
