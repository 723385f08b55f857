/*
 * Hosts CardCategoryFragment and hands it all of the intent's extras, under a title built from the
 * bundle's "title" plus a fixed suffix. The toolbar's search action opens card search for the
 * bundle's destinationId and dayId. The activity registers on the default EventBus when created
 * and finishes on a BackToRootActivity or a BackToPlanMapActivity event, so a screen opened later
 * can close it by posting either one.
 */
package com.bradalor.inspiration.activities.card;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.activity.BaseToolBarActivity;
import com.bradalor.inspiration.fragment.home.card.CardCategoryFragment;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.event.BackToPlanMapActivity;
import com.bradalor.inspiration.model.event.BackToRootActivity;

import de.greenrobot.event.EventBus;

public class CardCategoryActivity extends BaseToolBarActivity{

    private long destinationId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        setTitle(getStringFromBundle("title")+" · 旅行榜单");
        destinationId = getLongFromBundle("destinationId");
        replaceFragment(CardCategoryFragment.newInstance(getIntent().getExtras()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_card_category, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than search fall through to the base class handling.
        switch (item.getItemId()) {
            case R.id.action_card_search:
                ActivityController.openSearchCardActivity(this, destinationId, getLongFromBundle("dayId"));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onEvent(BackToRootActivity event) {
        finish();
    }

    public void onEvent(BackToPlanMapActivity event) {
        finish();
    }
}
