/*
 * Shows the categories passed under "tags" as a multiple-choice list of their names, and when the
 * confirm item is pressed gathers the checked ones by row position, posts them on the default
 * EventBus and closes. Row i of the list is always tags.get(i), because the names are built from
 * tags in the same order; the confirm handler depends on that match.
 */
package com.bradalor.inspiration.activities.user.trip;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.model.V1.Category;
import com.bradalor.inspiration.model.event.TripTagsUpdate;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Choosing tags for a trip among the sent "tags": 确定 hands the checked ones back to the trip
 * being written (CreateTripActivity) as a TripTagsUpdate.
 */
public class TripTagsActivity extends BaseActivity {

    /**
     * Filled from the extras in onCreate and read there with isEmpty, so the activity has to be
     * started with a "tags" list.
     */
    private ArrayList<Category> tags;
    private ListView listView;

    private void injectExtras_() {
        tags = extras_.getParcelableArrayList("tags");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_search);
        configToolBar();
        setTitle("选择标签");
        injectExtras_();
        findView(R.id.loadingView).setVisibility(View.GONE);
        // The empty view is shown only when no tags were passed; the list still gets an adapter
        // with no rows.
        findView(R.id.emptyView).setVisibility(tags.isEmpty() ? View.VISIBLE : View.GONE);
        List<String> names = new ArrayList<>();
        for (Category tag : tags) {
            names.add(tag.name);
        }
        listView = (ListView) findView(R.id.mListView);
        // Multiple choice lets isItemChecked report each row on its own.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 100 is the one custom item; onOptionsItemSelected matches this same id.
        menu.add(0, 100, 0, "确定").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 100) {
            ArrayList<Category> chosen = new ArrayList<>();
            // An empty selection still posts a TripTagsUpdate, holding an empty list.
            for (int i = 0; i < tags.size(); i++) {
                if (listView.isItemChecked(i)) {
                    chosen.add(tags.get(i));
                }
            }
            EventBus.getDefault().post(new TripTagsUpdate(chosen));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
