/*
 * Opens the collecting screen as the signed-in seeded user and walks its three pager tabs in
 * order. For each tab it waits for the list to hold both trips, renders the first row, and checks
 * the list type and the row's views against the icon at the same index in
 * CollectingListActivity.ICONS. The tab order and the ICONS array must therefore stay aligned.
 */
package com.bradalor.inspiration.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The seeded user 1 collected trips 1 and 2: every tab shows both, last collected first, in the
 * view its icon names.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectingListActivityTest extends Screens {

    @Test
    public void eachTabShowsTheCollectedTripsAsItsIconSays() throws Exception {
        signIn();
        CollectingListActivity activity = Robolectric.buildActivity(CollectingListActivity.class).setup().get();
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter();
        assertEquals(3, pages.getCount());
        for (int i = 0; i < pages.getCount(); i++) {
            AbsListView list = (AbsListView) pages.getItem(i).getView().findViewById(R.id.favList);
            // The trips arrive after the screen is set up, so each tab's list is waited on before
            // its count is asserted.
            pumpUntil(() -> list.getAdapter().getCount() == 2);
            assertEquals(2, list.getAdapter().getCount());
            // Position 0 is rendered with no recycled view; by the seed order it is the most
            // recently collected trip, whose topic is checked below.
            View row = list.getAdapter().getView(0, null, list);
            int icon = CollectingListActivity.ICONS[i];
            // Only the grid icon may give a GridView, and every other icon must give a list that
            // is not a grid.
            assertEquals(icon == R.drawable.user_tab_trip_indicator_grid, list instanceof GridView);
            if (icon == R.drawable.user_tab_trip_indicator_text) {
                assertNull(row.findViewById(R.id.fav_photo));
            } else {
                assertNotNull(row.findViewById(R.id.fav_photo));
            }
            // Grid rows are not checked for a topic, so only rows that are not in a grid must
            // carry fav_topic.
            if (icon != R.drawable.user_tab_trip_indicator_grid) {
                assertEquals("新宿御苑的樱花", ((TextView) row.findViewById(R.id.fav_topic)).getText().toString());
            }
        }
    }
}
