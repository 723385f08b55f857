/*
 * Exercises the card screens against the seeded server. Each screen is started through the
 * ActivityController method its callers use, and the test waits with pumpUntil for views or server
 * state to settle before asserting. Wish and day-plan changes are read back from the server
 * through CardTests.wishes and dayTopics rather than from the screen, so a test passes only when a
 * request really reached the server. setUp signs out before every test; tests that need a user
 * sign in themselves and pass the returned token to those server reads.
 */
package com.bradalor.inspiration.cards;

import static com.bradalor.inspiration.cards.CardTests.dayTopics;
import static com.bradalor.inspiration.cards.CardTests.find;
import static com.bradalor.inspiration.cards.CardTests.text;
import static com.bradalor.inspiration.cards.CardTests.wishes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.Screens;
import com.bradalor.inspiration.activities.card.AskCardActivity;
import com.bradalor.inspiration.activities.card.CardCategoryActivity;
import com.bradalor.inspiration.activities.v2.destination.SubDestinationActivity;
import com.bradalor.inspiration.activities.card.CardDetailActivity;
import com.bradalor.inspiration.activities.card.CardListActivity;
import com.bradalor.inspiration.activities.card.DestinationCategoryActivity;
import com.bradalor.inspiration.activities.card.GoogleSearchCardActivity;
import com.bradalor.inspiration.activities.card.NearbyCardListActivity;
import com.bradalor.inspiration.activities.card.SearchCardActivity;
import com.bradalor.inspiration.activities.map.SpecialCardMapActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.manager.PlanMapManager;
import com.bradalor.inspiration.manager.SharedPreferencesManager;
import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.V1.destination.InspirationCategory;
import com.bradalor.inspiration.model.V2.InspirationActivity;
import com.bradalor.server.ReplacementServer;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The card screens against the replacement server, each opened as its launcher opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest extends Screens {

    /**
     * Signing out first keeps a user left by an earlier test from changing which cards show as
     * wished or whether the server accepts changes.
     */
    @Before
    public void setUp() {
        UserManager.getInstance().logout();
    }

    /**
     * Returns only after the card's loading view is GONE, so callers can read the filled layout at
     * once; dayId 0 opens the card outside any plan day.
     */
    private static CardDetailActivity openCard(long cardId, long dayId) throws InterruptedException {
        CardDetailActivity a = open(CardDetailActivity.class, host -> ActivityController.openCardDetailActivity(host, cardId, dayId));
        pumpUntil(() -> a.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return a;
    }

    @Test
    public void cardDetailShowsTopicPlacesAndNearbyCardsAndOpensThem() throws Exception {
        CardDetailActivity a = openCard(1, 0);
        LinearLayout nearby = (LinearLayout) a.findViewById(R.id.fiveDistanceView);
        // Nearby cards fill in separately from the main content, so this waits for at least one
        // child after the loading has ended.
        pumpUntil(() -> nearby.getChildCount() > 0);

        assertEquals("在浅草寺求一支签", text(a, R.id.titleView));
        assertEquals("浅草，2人想去，建议玩清晨六点开门，人最少", text(a, R.id.locationView));
        HListView pois = (HListView) a.findViewById(R.id.poisView);
        assertEquals("浅草寺", String.valueOf(find(pois, TextView.class).getText()));
        assertEquals("海外问路卡：東京都台東区浅草2-3-1", text(a, R.id.poiNameView));
        assertEquals(1, nearby.getChildCount());
        assertEquals("登晴空塔看东京夜景", text(nearby.getChildAt(0), R.id.titleView));

        nearby.getChildAt(0).performClick();
        // The only nearby card in the seed is card 2, and tapping it starts a detail for that id.
        assertEquals(2, shadowOf(a).getNextStartedActivity().getLongExtra("cardId", 0));

        a.findViewById(R.id.poiNameView).performClick();
        AskCardActivity ask = opened(a, AskCardActivity.class);
        assertEquals("東京都台東区浅草2-3-1", text(ask, R.id.dscView));
        assertEquals("浅草寺", text(ask, R.id.srcView));
        ask.findViewById(R.id.closeView).performClick();
        // The close button must finish the ask card.
        assertTrue(ask.isFinishing());

        // A card without a destination opens its map too.
        CardDetailActivity far = openCard(8, 0);
        far.findViewById(R.id.mStaticMapView).performClick();
        // Card 8 has no destination, and the map must still start, with destination_id 0 rather
        // than the -1 default that would mean the extra was missing.
        assertEquals(0, started(far, SpecialCardMapActivity.class).getLongExtra("destination_id", -1));
    }

    @Test
    public void wishingACardIsStoredAndShownOnReopenAndUnwishingUndoesIt() throws Exception {
        String token = signIn();
        CardDetailActivity a = openCard(2, 0);
        assertEquals("加入行程单", text(a, R.id.tv_fav));

        a.findViewById(R.id.favLayout).performClick();
        // wishes returns the server's raw JSON for this token, and the substring {"id":2} marks
        // card 2 as wished.
        pumpUntil(() -> wishes(token).contains("{\"id\":2}"));
        assertTrue(wishes(token).contains("{\"id\":2}"));

        // A second, fresh detail screen shows the wished state is loaded from the server, not kept
        // in the first screen.
        CardDetailActivity again = openCard(2, 0);
        assertEquals("移出行程单", text(again, R.id.tv_fav));
        again.findViewById(R.id.favLayout).performClick();
        pumpUntil(() -> !wishes(token).contains("{\"id\":2}"));
        assertFalse(wishes(token).contains("{\"id\":2}"));
        // Once the removal is done, the button text flips back on the same screen.
        assertEquals("加入行程单", text(again, R.id.tv_fav));
    }

    @Test
    public void aCardPlacedInADayOffersRemovalWhichTakesItOutOfTheDay() throws Exception {
        String token = signIn();
        // user 1's plan holds card 1 in day 4
        CardDetailActivity a = openCard(1, 0);
        // Card 1 already offers removal with no wish of its own, because it sits in a day of the
        // plan.
        assertEquals("移出行程单", text(a, R.id.tv_fav));

        a.findViewById(R.id.favLayout).performClick();
        // The removal is checked against day 4 on the server rather than the wishes, because the
        // card was there as a plan point.
        pumpUntil(() -> !dayTopics(token, 4).contains("在浅草寺求一支签"));
        assertFalse(dayTopics(token, 4).contains("在浅草寺求一支签"));
        assertEquals("加入行程单", text(a, R.id.tv_fav));
    }

    @Test
    public void aCardOpenedFromAPlanDayIsAddedToThatDay() throws Exception {
        String token = signIn();
        // Sets the current plan before opening, so that adding from day 4 goes into plan 1's day
        // 4.
        PlanMapManager.getInstance().setCurrentPlanId(1);
        CardDetailActivity a = openCard(2, 4);
        a.findViewById(R.id.favLayout).performClick();
        pumpUntil(() -> dayTopics(token, 4).contains("登晴空塔看东京夜景"));

        assertTrue(dayTopics(token, 4).contains("登晴空塔看东京夜景"));
        assertEquals("移出行程单", text(a, R.id.tv_fav));
    }

    @Test
    public void categoryListShowsRankedCardsWithTheirWishedStateAndWishes() throws Exception {
        String token = signIn();
        InspirationCategory category = new InspirationCategory();
        category.id = 1;
        CardListActivity a = open(CardListActivity.class, host -> ActivityController.openCardListActivity(host, category, 0));
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.card_list);
        // Waits on both the count and the first row's wished state, since either may fill in after
        // the other and asserting on one alone could see a half-filled list.
        pumpUntil(() -> "3".equals(text(a, R.id.numberView)) && row(list, 0).contains("移出行程单"));

        assertEquals("浅草必去", String.valueOf(a.getTitle()));
        assertEquals("东京行程单", text(a, R.id.destinationView));
        // Rows read as title|detail|wish text; card 2's empty detail gives the double bar.
        assertEquals("1. 在浅草寺求一支签|2人想去|移出行程单", row(list, 0));
        assertEquals("2. 登晴空塔看东京夜景||加入行程单", row(list, 1));

        // Clicks the wish view of a freshly rendered row 1; numberView going from 3 to 4 is the
        // signal that the click was handled, and the server read confirms the wish.
        group(list, 1).findViewById(R.id.favView).performClick();
        pumpUntil(() -> "4".equals(text(a, R.id.numberView)));
        assertTrue(wishes(token).contains("{\"id\":2}"));
        assertTrue(row(list, 1).endsWith("移出行程单"));
    }

    /**
     * Renders the group afresh from the adapter instead of reading a laid-out child of the list,
     * so it works before the list has drawn any rows.
     */
    private static View group(ExpandableListView list, int position) {
        return list.getExpandableListAdapter().getGroupView(position, false, null, list);
    }

    /** title|detail|wish button of a group row. */
    private static String row(ExpandableListView list, int position) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Gives an empty string for a row not yet loaded, so wait conditions can call it before
        // the adapter fills without an index error.
        if (adapter.getGroupCount() <= position) return "";
        View v = group(list, position);
        return text(v, R.id.titleView) + "|" + text(v, R.id.detailView) + "|" + text(v, R.id.favView);
    }

    @Test
    public void nearbyListShowsCardsAroundTheUserWithTheirWishedState() throws Exception {
        signIn();
        // The screen reads its position from these preferences; user_location holds the same point
        // as latitude and longitude, already in query-string form.
        SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
        prefs.applyString(R.string.latitude, "35.6909");
        prefs.applyString(R.string.longitude, "139.7023");
        prefs.applyString(R.string.user_location, "?lat=35.6909&lng=139.7023");
        NearbyCardListActivity a = Robolectric.buildActivity(NearbyCardListActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) a.findViewById(R.id.card_list);
        // user 1 wished cards 3 and 4 in the seed
        pumpUntil(() -> row(list, 1).endsWith("移出行程单"));

        // Four cards are in range, but only the two wished rows at the top are checked; 0.0 km on
        // row 0 shows distance is measured from the stored point.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertEquals("深夜吃一兰拉面|新宿，距离0.0公里，1人想去|移出行程单", row(list, 0));
        assertEquals("新宿御苑赏樱|新宿，距离0.9公里，1人想去|移出行程单", row(list, 1));
    }

    @Test
    public void categoriesOfADestinationOpenTheirCardsAndSearchKeepingTheDay() throws Exception {
        CardCategoryActivity a = open(CardCategoryActivity.class, host -> ActivityController.openCardCategoryActivity(host, "东京", 1, 4));
        ListView list = (ListView) a.findViewById(R.id.listView);
        // The adapter may be set only once the reply arrives, so it is tested for null before its
        // count is read.
        pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("东京 · 旅行榜单", String.valueOf(a.getTitle()));
        assertEquals("浅草必去", ((InspirationCategory) list.getAdapter().getItem(0)).name);

        // With a null view, position 1 opens the second category, id 2, and the day id 4 given at
        // launch must travel with it.
        list.performItemClick(null, 1, 1);
        Intent cards = shadowOf(a).getNextStartedActivity();
        assertEquals(2, ((InspirationCategory) cards.getParcelableExtra("InspirationCategory")).id);
        assertEquals(4, cards.getLongExtra("dayId", 0));

        // The search action must pass on both the destination and the day.
        shadowOf(a).clickMenuItem(R.id.action_card_search);
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchCardActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getLongExtra("destinationId", 0));
        assertEquals(4, search.getLongExtra("dayId", 0));

        // The row at position 2 turns VISIBLE only after its data arrives, and tapping it opens
        // the sub-destinations with the same destination and day.
        View subs = list.getAdapter().getView(2, null, list);
        pumpUntil(() -> subs.getVisibility() == View.VISIBLE);
        subs.performClick();
        Intent sub = shadowOf(a).getNextStartedActivity();
        assertEquals(SubDestinationActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(4, sub.getLongExtra("dayId", 0));
        assertEquals(1, sub.getLongExtra("destinationId", 0));
    }

    @Test
    public void destinationCategoriesShowOneTabPerAliasStartingAtTheChosenOne() throws Exception {
        DestinationCategoryActivity a = open(DestinationCategoryActivity.class,
                host -> ActivityController.openAliasModelCardCategoryActivity(host, "东京", 1, 3));
        TabLayout tabs = (TabLayout) a.findViewById(R.id.tabLayout);
        // Three alias tabs are waited for along with the destination name, so the current-item
        // check below runs after the pager has its pages.
        pumpUntil(() -> tabs.getTabCount() == 3 && "东京行程单".equals(text(a, R.id.destinationView)));

        assertEquals("浅草", String.valueOf(tabs.getTabAt(1).getText()));
        // The launcher's last argument, 3, is 浅草's id, so the pager must start on its tab at index
        // 1.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void customPlaceSearchFromASubDestinationAddsTheChosenOneToTheDayOfTheParentsPlan() throws Exception {
        String token = signIn();
        // sub-destination 3 (浅草) of destination 1, whose plan holds day 4
        GoogleSearchCardActivity a = open(GoogleSearchCardActivity.class,
                host -> ActivityController.openGoogleCardDetailActivity(host, 3, 4, "浅草"));
        ListView list = (ListView) a.findViewById(R.id.mListView);
        pumpUntil(() -> list.getAdapter().getCount() > 0);
        // In the seed, exactly one place matches 浅草.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("浅草寺", text(row, R.id.titleView));
        assertEquals("東京都台東区浅草2-3-1", text(row, R.id.detailView));

        // Adding finishes the screen and puts the place into day 4. Since no 浅草 plan appears among
        // the user's plans, the point went into the parent destination's plan.
        row.findViewById(R.id.addView).performClick();
        pumpUntil(a::isFinishing);
        assertTrue(a.isFinishing());
        assertTrue(dayTopics(token, 4).contains("浅草寺"));
        assertFalse(ReplacementServer.call("GET", "v2/plans/mine.json", token, null).contains("浅草行程"));
    }

    /**
     * Types into the first EditText inside the toolbar, then waits until the list has rows items
     * and the last one's topic equals the query. That last item is the custom-place entry, which
     * tells the newest reply apart from one for an earlier query.
     */
    private static void type(SearchCardActivity a, String query, int rows) throws InterruptedException {
        ((EditText) find(a.findViewById(R.id.mToolbar), EditText.class)).setText(query);
        ListView list = (ListView) a.findViewById(R.id.mListView);
        pumpUntil(() -> list.getAdapter().getCount() == rows
                && query.equals(((InspirationActivity) list.getAdapter().getItem(rows - 1)).topic));
        assertEquals(rows, list.getAdapter().getCount());
    }

    @Test
    public void searchFindsCardsByAWordOfTheirTopicAndOffersTheQueryAsACustomPlace() throws Exception {
        SearchCardActivity a = open(SearchCardActivity.class, host -> ActivityController.openSearchCardActivity(host, 1, 4));
        ListView list = (ListView) a.findViewById(R.id.mListView);

        type(a, "晴空塔", 2);
        assertEquals(2, ((InspirationActivity) list.getAdapter().getItem(0)).id);
        type(a, "金字塔", 1);
        // 金字塔 matches no card, so the only row is the custom-place entry, whose id is 0.
        assertEquals(0, ((InspirationActivity) list.getAdapter().getItem(0)).id);
        // Both words, with the space and the Chinese, reach the server: only card 1 has them.
        type(a, "浅草 签", 2);
        assertEquals(1, ((InspirationActivity) list.getAdapter().getItem(0)).id);

        // Position 0 is card 1, and the dayId given at launch must go along with it.
        list.performItemClick(null, 0, 0);
        Intent card = shadowOf(a).getNextStartedActivity();
        assertEquals(1, card.getLongExtra("cardId", 0));
        assertEquals(4, card.getLongExtra("dayId", 0));
        // Position 1 is the custom entry; it opens the place search with the raw query, space
        // included, as its topic.
        list.performItemClick(null, 1, 1);
        Intent custom = shadowOf(a).getNextStartedActivity();
        assertEquals(GoogleSearchCardActivity.class.getName(), custom.getComponent().getClassName());
        assertEquals("浅草 签", custom.getStringExtra("topic"));
        assertEquals(1, custom.getLongExtra("destinationId", 0));
        // The word after the ampersand reaches the server too, and no card has it.
        type(a, "浅草 &签", 1);
    }

    @Test
    public void aFailedRequestEndsTheLoading() throws Exception {
        // An unknown category, destination or card, no stored location and a blank place search
        // are all answered with errors.
        InspirationCategory category = new InspirationCategory();
        category.id = 99;
        loadingEnds(open(CardListActivity.class, host -> ActivityController.openCardListActivity(host, category, 0)).findViewById(R.id.loadingView));
        loadingEnds(open(DestinationCategoryActivity.class,
                host -> ActivityController.openAliasModelCardCategoryActivity(host, "东京", 99, 0)).findViewById(R.id.pre_loadingView));
        loadingEnds(open(CardDetailActivity.class, host -> ActivityController.openCardDetailActivity(host, 99, 0)).findViewById(R.id.loadingView));
        loadingEnds(Robolectric.buildActivity(NearbyCardListActivity.class).setup().get().findViewById(R.id.loadingView));
        loadingEnds(open(GoogleSearchCardActivity.class, host -> ActivityController.openGoogleCardDetailActivity(host, 1, 0, "")).findViewById(R.id.loadingView));
        SearchCardActivity search = open(SearchCardActivity.class, host -> ActivityController.openSearchCardActivity(host, 1, 4));
        // Going offline only after the screen has opened makes the direct fetch below the failing
        // request.
        offline();
        search.getDataFromServer("浅草");
        loadingEnds(search.findViewById(R.id.loadingView));
    }

    @Test
    public void aCustomPlaceTheServerRefusesIsNotAddedAndSaysSo() throws Exception {
        // Signed out, the server refuses the new place.
        GoogleSearchCardActivity a = open(GoogleSearchCardActivity.class,
                host -> ActivityController.openGoogleCardDetailActivity(host, 3, 0, "浅草"));
        ListView list = (ListView) a.findViewById(R.id.mListView);
        pumpUntil(() -> list.getAdapter().getCount() > 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.addView).performClick();
        pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // The refusal must surface as the network error text.
        assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // A failed add leaves the screen open, unlike a successful one, which finishes it.
        assertFalse(a.isFinishing());
    }
}
