/*
 * Exercises the destination and wiki screens, each started through its ActivityController launcher
 * or a hand-built intent. After starting a screen, the test waits for a loading view to go GONE
 * and reads rows back by rendering them from the adapter. texts, loadedList and rowNames turn a
 * screen into plain strings, so assertions compare lists of names, and started gives the intent a
 * tap launched. Other tests cover the offline error path and check that screens unregister from
 * EventBus when destroyed.
 */
package com.bradalor.inspiration.destinations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.Screens;
import com.bradalor.inspiration.activities.card.CardCategoryActivity;
import com.bradalor.inspiration.activities.card.DestinationCategoryActivity;
import com.bradalor.inspiration.activities.card.NearbyCardListActivity;
import com.bradalor.inspiration.activities.search.SearchActivity;
import com.bradalor.inspiration.activities.v2.destination.AreaDestinationListActivity;
import com.bradalor.inspiration.activities.v2.destination.DestinationYellowPageActivity;
import com.bradalor.inspiration.activities.v2.destination.HomeDestinationActivity;
import com.bradalor.inspiration.activities.v2.destination.NearbyDestinationActivity;
import com.bradalor.inspiration.activities.v2.destination.SearchDestinationActivity;
import com.bradalor.inspiration.activities.v2.destination.SubDestinationActivity;
import com.bradalor.inspiration.activities.v2.plan.PlanMapActivity;
import com.bradalor.inspiration.activities.v2.wiki.DestinationWikiDetailActivity;
import com.bradalor.inspiration.activities.v2.wiki.WikiAttractionMapActivity;
import com.bradalor.inspiration.activities.v2.wiki.WikiListActivity;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.manager.SharedPreferencesManager;
import com.bradalor.inspiration.model.V2.wiki.WiKiDataAuxiliaryUtils;
import com.bradalor.inspiration.model.V2.wiki.WikiDestination;
import com.bradalor.inspiration.model.V2.wiki.WikiSection;
import com.bradalor.inspiration.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The destination and wiki screens, started as their launchers start them, against the
 * replacement server's seed (东京 1 with 浅草 3 and 新宿 4; 京都 2 with 岚山 5; 曼谷 6).
 */
@RunWith(RobolectricTestRunner.class)
public class DestinationScreensTest extends Screens {

    /** The visible texts under view, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden
        // sections add no text.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Empty TextViews are dropped, so only shown words count.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Depth-first over children, which keeps layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The list of a list screen once its loading indicator has gone. */
    private static ListView loadedList(Activity activity) throws InterruptedException {
        PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.mPullToRefreshListView);
        View loading = null;
        // Looks only at the pull-to-refresh view's direct children and keeps the last ProgressBar
        // found; if there is none, loading stays null.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof ProgressBar) loading = view.getChildAt(i);
        }
        loadingEnds(loading);
        return view.getListView();
    }

    private static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows without a nameView, such as a header, are skipped, so the result can be shorter
            // than the adapter count.
            if (row.findViewById(R.id.nameView) != null) names.add(((TextView) row.findViewById(R.id.nameView)).getText().toString());
        }
        return names;
    }

    private static Activity area(String area) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaDestinationListActivity.class)
                .putExtra("title", area).putExtra("area", area);
        return Robolectric.buildActivity(AreaDestinationListActivity.class, intent).setup().get();
    }

    @Test
    public void areaListsItsDestinationsAndOpensTheTappedOne() throws Exception {
        Activity activity = area("日本");
        ListView list = loadedList(activity);
        assertEquals("日本", activity.getTitle().toString());
        assertEquals(List.of("东京", "京都"), rowNames(list));

        list.performItemClick(null, 1, 1);
        // Position 1 is 京都, whose id is 2.
        assertEquals(2, started(activity, HomeDestinationActivity.class).getLongExtra("destinationId", 0));
    }

    /** Opens the screen with the intent, closes it, and checks that it has left EventBus. */
    private static void leavesEventBusWhenClosed(Class<? extends Activity> screen, Intent intent) {
        // Written in full because the app's own ActivityController is imported under the same
        // simple name.
        org.robolectric.android.controller.ActivityController<? extends Activity> shown = Robolectric.buildActivity(screen, intent).setup();
        assertTrue(EventBus.getDefault().isRegistered(shown.get()));
        // The lifecycle runs in order through destroy, so by the check below the screen must have
        // unregistered.
        shown.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(shown.get()));
    }

    @Test
    public void closedScreensLeaveEventBus() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController.openHomeDestinationDetailActivity(host, 1);
        // started returns the intent the launcher built, so the screen is created exactly as its
        // callers create it.
        leavesEventBusWhenClosed(HomeDestinationActivity.class, started(host, HomeDestinationActivity.class));
        ActivityController.openAliasModelCardCategoryActivity(host, "东京", 1, 3);
        leavesEventBusWhenClosed(DestinationCategoryActivity.class, started(host, DestinationCategoryActivity.class));
        leavesEventBusWhenClosed(AreaDestinationListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AreaDestinationListActivity.class).putExtra("area", "日本"));
    }

    @Test
    public void areaWithoutDestinationsShowsAnEmptyList() throws Exception {
        ListView list = loadedList(area("法国"));
        // An area with no destinations must still end its loading and give zero rows.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void nearbyListsDestinationsNearestToTheStoredLocationFirst() throws Exception {
        // As HomeActivity stores a fix in 京都.
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
        prefs.applyString(R.string.user_location, "?lat=35.0116&lng=135.7681");
        prefs.applyString(R.string.latitude, "35.0116");
        prefs.applyString(R.string.longitude, "135.7681");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NearbyDestinationActivity.class)
                .putExtra("title", "附近").putExtra("displayDistance", true);
        Activity activity = Robolectric.buildActivity(NearbyDestinationActivity.class, intent).setup().get();
        ListView list = loadedList(activity);

        // Names are ordered by distance from the Kyoto point; rowNames skips the header, so 京都
        // sits at list position 1.
        assertEquals(List.of("京都", "岚山", "新宿", "东京", "浅草"), rowNames(list));
        // Position 0 is the header that opens the nearby cards.
        View second = list.getAdapter().getView(2, null, list);
        // Position 2 is 岚山, 9.2 km from the stored point.
        assertEquals("9.2公里", ((TextView) second.findViewById(R.id.distanceView)).getText().toString());

        list.performItemClick(null, 2, 2);
        // Clicking that same position opens destination 5, 岚山.
        assertEquals(5, started(activity, HomeDestinationActivity.class).getLongExtra("destinationId", 0));
        list.getAdapter().getView(0, null, list).performClick();
        // The header at position 0 must open the nearby card list.
        started(activity, NearbyCardListActivity.class);
    }

    @Test
    public void failedLoadsEndTheLoadingWithAMessage() throws Exception {
        // No stored location: nothing to ask for, and no loading left.
        loadedList(Robolectric.buildActivity(NearbyDestinationActivity.class).setup().get());
        // With a stored location, the nearby screen now has a request to make, and going offline
        // makes every request below fail.
        SharedPreferencesManager.getInstance().applyString(R.string.user_location, "?lat=35.0116&lng=135.7681");
        offline();
        for (Activity activity : List.of(area("日本"), Robolectric.buildActivity(NearbyDestinationActivity.class).setup().get(),
                open(SearchDestinationActivity.class, from -> ActivityController.openSearchDestinationActivity(from, "东京", 1)),
                open(SubDestinationActivity.class, from -> ActivityController.openSubDestination(from, "京都", 7, 2)))) {
            loadedList(activity);
        }
        for (Activity activity : List.of(open(HomeDestinationActivity.class, from -> ActivityController.openHomeDestinationDetailActivity(from, 1)),
                open(DestinationYellowPageActivity.class, from -> ActivityController.openYellowDestinationDetailActivity(from, 1, true)))) {
            loadingEnds(activity.findViewById(R.id.loadingView));
        }
        // Six toasts in all, matching the six screens opened while offline.
        assertEquals(6, ShadowToast.shownToastCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchListsSubDestinationsAndOpensTheirCardCategories() throws Exception {
        Activity activity = open(SearchDestinationActivity.class, from -> ActivityController.openSearchDestinationActivity(from, "东京", 1));
        ListView list = loadedList(activity);
        assertEquals(List.of("浅草", "新宿"), rowNames(list));

        list.performItemClick(null, 1, 1);
        Intent next = started(activity, CardCategoryActivity.class);
        assertEquals("新宿", next.getStringExtra("title"));
        // The tapped row's name becomes the category screen's title, and its id, 4, becomes the
        // destination.
        assertEquals(4, next.getLongExtra("destinationId", 0));
    }

    @Test
    public void subDestinationPassesItsPlanDayOn() throws Exception {
        Activity activity = open(SubDestinationActivity.class, from -> ActivityController.openSubDestination(from, "京都", 7, 2));
        ListView list = loadedList(activity);
        assertEquals("京都", activity.getTitle().toString());
        assertEquals(List.of("岚山"), rowNames(list));

        list.performItemClick(null, 0, 0);
        Intent next = started(activity, CardCategoryActivity.class);
        assertEquals(5, next.getLongExtra("destinationId", 0));
        // Day 7, given at launch, must travel on to the card categories.
        assertEquals(7, next.getLongExtra("dayId", 0));
    }

    @Test
    public void homeShowsSectionsAndOpensYellowPageWikiAndCardCategories() throws Exception {
        HomeDestinationActivity activity = open(HomeDestinationActivity.class, from -> ActivityController.openHomeDestinationDetailActivity(from, 1));
        View loading = activity.findViewById(R.id.loadingView);
        pumpUntil(() -> loading.getVisibility() == View.GONE);

        List<String> shown = texts(activity.findViewById(R.id.mScrollView));
        for (String text : new String[]{"东京", "Tokyo", "旅行指南", "热门目的地", "浅草", "新宿", "查看全部目的地",
                "旅行榜单", "经典行程", "东京经典两日游", "2天，4条旅行计划", "旅行者足迹", "清晨的浅草寺"}) {
            // The message names the missing text and everything shown, so a failure says what did
            // render.
            assertTrue(text + " in " + shown, shown.contains(text));
        }

        activity.findViewById(R.id.destinationLayout).findViewById(R.id.moreItemLayout).performClick();
        // The more link of the destination section opens the yellow page, with the destination id
        // under openId.
        assertEquals(1, started(activity, DestinationYellowPageActivity.class).getLongExtra("openId", 0));

        ViewGroup page = (ViewGroup) ((ViewPager) activity.findViewById(R.id.mItemVP)).getChildAt(0);
        page.getChildAt(0).performClick();
        // The first child of the first pager page is the wiki entry, and its intent carries the
        // whole WikiDestination.
        WikiDestination wiki = started(activity, WikiListActivity.class).getParcelableExtra("wiki_destination");
        assertEquals("东京", wiki.name_zh_cn);

        ((ViewGroup) activity.findViewById(R.id.planLayout).findViewById(R.id.itemLayout)).getChildAt(0).performClick();
        // The first item of the plan section opens the card categories of destination 3.
        assertEquals(3, started(activity, CardCategoryActivity.class).getLongExtra("destinationId", 0));
    }

    @Test
    public void homeSearchActionSearchesWithinTheDestination() {
        HomeDestinationActivity activity = open(HomeDestinationActivity.class, from -> ActivityController.openHomeDestinationDetailActivity(from, 1));
        shadowOf(activity).clickMenuItem(R.id.action_card_search);
        Intent search = started(activity, SearchActivity.class);
        assertEquals(1, search.getLongExtra("destinationId", 0));
        // With no q extra, the search starts empty and is limited only by destinationId.
        assertNull(search.getStringExtra("q"));
    }

    @Test
    public void yellowPageShowsGroupingsAndOpensTheMapAtTheTappedPlace() throws Exception {
        Activity activity = open(DestinationYellowPageActivity.class, from -> ActivityController.openYellowDestinationDetailActivity(from, 1, true));
        View loading = activity.findViewById(R.id.loadingView);
        pumpUntil(() -> loading.getVisibility() == View.GONE);
        assertEquals("东京目的地", activity.getTitle().toString());
        assertTrue(texts(activity.findViewById(R.id.expandList)).containsAll(List.of("2个目的地", "东京旅行概览", "东京城区", "下町风情", "购物与夜生活")));

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandList);
        list.performItemClick(null, 3, 3);
        // Clicking flat position 3 must expand group 2, which this assertion checks.
        assertTrue(list.isGroupExpanded(2));
        list.getExpandableListAdapter().getChildView(2, 0, true, null, list).performClick();
        // The child tap opens the plan map scrolled to index 1 of its bottom view.
        assertEquals(1, started(activity, PlanMapActivity.class).getIntExtra("bottomViewScrollToIndex", -1));
    }

    @Test
    public void wikiDetailPagesThroughTheLoadedWiki() throws Exception {
        // As WikiListActivity does before it opens the detail.
        AppClientManager.addToRequestQueue(AppClientManager.getWikiModels(1,
                WiKiDataAuxiliaryUtils.INSTANCE::setWikiOriginItems, (e, cache) -> { }), "wiki");
        // The detail screen reads its sections from WiKiDataAuxiliaryUtils.INSTANCE, so they are
        // loaded there first; errors are ignored and this wait checks that the items arrived.
        pumpUntil(() -> WiKiDataAuxiliaryUtils.INSTANCE.getWikiOriginItems() != null);
        WikiDestination tokyo = new WikiDestination();
        tokyo.id = 1;
        tokyo.name_zh_cn = "东京";
        // Only the id and the two names are set, and the header is checked for those names below.
        tokyo.name_en = "Tokyo";
        Activity activity = open(DestinationWikiDetailActivity.class, from -> ActivityController.openWikiDetailActivity(from, tokyo, 0));

        assertEquals("东京概览 | 概况", activity.getTitle().toString());
        // Asserted with no wait, since the sections were loaded before the screen opened.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.destination_detail_pager);
        assertTrue(texts(pager).containsAll(List.of("东京 Tokyo", "最佳旅行时间", "三月底赏樱，十一月看红叶。")));

        ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.mapView).performClick();
        WikiSection section = started(activity, WikiAttractionMapActivity.class).getParcelableExtra("WikiSection");
        assertEquals("东京概览", section.title);

        // Paging to the second item retitles the screen after that section.
        pager.setCurrentItem(1);
        assertEquals("住在哪里 | 住宿", activity.getTitle().toString());
    }
}
