/*
 * Opens the trip, people, search and sharing screens through the ActivityController launchers from
 * a bare host activity, then follows each screen's taps and menu items to the Intents they start.
 * List rows are read once the replacement server's replies fill them, with waiting done by the
 * inherited pumpUntil. The inherited opened and started helpers take a screen and the class
 * expected next, returning either that started activity or the Intent for it. Filter choices are
 * read from the popup ListView that a filter view opens. Two tests sign in, post a new trip, and
 * then query ReplacementServer.call directly to see it stored.
 */
package com.bradalor.inspiration.navtrips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.Screens;
import com.bradalor.inspiration.activities.card.CardDetailActivity;
import com.bradalor.inspiration.activities.comment.CommentActivity;
import com.bradalor.inspiration.activities.search.SearchActivity;
import com.bradalor.inspiration.activities.search.v1.SearchUserActivity;
import com.bradalor.inspiration.activities.search.v1.SearchUserActivityActivity;
import com.bradalor.inspiration.activities.share.TripShareActivity;
import com.bradalor.inspiration.activities.trip.TripDetailActivity;
import com.bradalor.inspiration.activities.trip.TripFilterActivity;
import com.bradalor.inspiration.activities.trip.TripListActivity;
import com.bradalor.inspiration.activities.map.MapActivity;
import com.bradalor.inspiration.activities.card.CardDetailActivity;
import com.bradalor.inspiration.activities.user.PeopleActivity;
import com.bradalor.inspiration.activities.user.UserFansActivity;
import com.bradalor.inspiration.activities.user.trip.CreateTripActivity;
import com.bradalor.inspiration.activities.user.trip.TripTagsActivity;
import com.bradalor.inspiration.activities.v2.destination.HomeDestinationActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.Category;
import com.bradalor.inspiration.model.V1.UserActivityModel;
import com.bradalor.inspiration.model.V2.MapPoint;
import com.bradalor.inspiration.view.pulltorefresh.PullToRefreshListView;
import com.bradalor.server.ReplacementServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The trip, user and search screens, each started with the extras its ActivityController launcher
 * sends, against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class NavTripsScreensTest extends Screens {

    /** The screen the launchers are called from; what it starts is recorded. */
    private Activity host;

    @Before
    public void setUp() {
        // A fresh host per test, so its recorded starts begin empty.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ListView tripList(Activity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.mPullToRefreshListView)).getListView();
    }

    /** The text of view id in each row, once the list holds count rows. */
    private static List<String> rows(final ListView list, int id, final int count) throws InterruptedException {
        // Waits for exactly count entries, not a minimum, so a list still filling or holding extra
        // rows keeps the wait going; no header is skipped here, unlike the media screens' rows.
        pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built afresh and must contain a TextView under id.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView popupList(View filter) {
        // Clicking the filter shows its popup; the shadow application keeps the latest popup
        // window, whose content view is the option list.
        filter.performClick();
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void tripsOfAMonthCheckThatMonthButTheDefaultSort() throws Exception {
        ActivityController.openTripListActivityByMonth(host, 4, "四月游记");
        TripFilterActivity screen = opened(host, TripFilterActivity.class);

        assertEquals(Arrays.asList("清晨的浅草寺"), rows(tripList(screen), R.id.trip_topic, 1));
        // The month filter has row 4 checked, the month passed in, while the sort filter stays on
        // its first row.
        assertEquals(4, popupList(screen.findViewById(R.id.leftFilterView)).getCheckedItemPosition());
        assertEquals(0, popupList(screen.findViewById(R.id.rightFilterView)).getCheckedItemPosition());
    }

    @Test
    public void tripsOfADistrictNarrowByThemeAndOpenThePagerAtTheTappedTrip() throws Exception {
        ActivityController.openTripListActivityByDistrictId(host, 1, "东京", null);
        TripFilterActivity screen = opened(host, TripFilterActivity.class);
        ListView list = tripList(screen);
        assertEquals(Arrays.asList("清晨的浅草寺", "新宿御苑的樱花", "半夜的一兰"), rows(list, R.id.trip_topic, 3));

        // Clicking the third row's view opens the detail pager, and current item 2 shows the
        // tapped position carries over.
        list.getAdapter().getView(2, null, list).performClick();
        TripDetailActivity pager = opened(screen, TripDetailActivity.class);
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.trip_pager)).getCurrentItem());

        final View themes = screen.findViewById(R.id.middleFilterView);
        // Waits until the theme filter has a click listener, so the click in popupList reaches a
        // handler.
        pumpUntil(themes::hasOnClickListeners);
        ListView themeList = popupList(themes);
        assertEquals("赏樱", themeList.getAdapter().getItem(3));
        // Picking theme 3 reloads the list; the wait below is for its count to drop to 1.
        themeList.performItemClick(null, 3, 3);
        pumpUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("新宿御苑的樱花"), rows(list, R.id.trip_topic, 1));

        // A new choice before the last reply has come: the list shows its trips alone.
        themeList.performItemClick(null, 0, 0);
        popupList(themes).performItemClick(null, 3, 3);
        // Gives any late reply to the position 0 choice a full second of wall time to land before
        // checking that the theme 3 result still stands.
        long settled = System.currentTimeMillis() + 1000;
        pumpUntil(() -> System.currentTimeMillis() > settled);
        assertEquals(Arrays.asList("新宿御苑的樱花"), rows(list, R.id.trip_topic, 1));
    }

    @Test
    public void tripDetailByIdShowsTheTripAndOpensItsAuthorAndComments() throws Exception {
        ActivityController.openTripDetailActivity(host, 2);
        TripDetailActivity screen = opened(host, TripDetailActivity.class);
        // The detail views appear after loading, so the wait is for trip_topic to exist at all.
        pumpUntil(() -> screen.findViewById(R.id.trip_topic) != null);
        assertEquals("新宿御苑的樱花", text(screen, R.id.trip_topic));
        assertEquals("背包客阿杰", text(screen, R.id.trip_author));

        screen.findViewById(R.id.trip_author).performClick();
        // Trip 2's author is user 3, passed as USER_ID.
        assertEquals(3, started(screen, PeopleActivity.class).getLongExtra("USER_ID", 0));
        screen.findViewById(R.id.trip_status).performClick();
        // Comments open on the trip itself: type "UserActivity", id 2, and author 3 as
        // COMMENT_ID_FROM_USER.
        Intent comments = started(screen, CommentActivity.class);
        assertEquals("UserActivity", comments.getStringExtra(CommentActivity.COMMENT_TYPE_EXTRA));
        assertEquals(2, comments.getLongExtra(CommentActivity.COMMENT_ID_EXTRA, 0));
        assertEquals(3, comments.getLongExtra(CommentActivity.COMMENT_ID_FROM_USER, 0));
    }

    /** Trip 1 by id, once its card's place is shown. */
    private TripDetailActivity tripWithPlace() throws InterruptedException {
        ActivityController.openTripDetailActivity(host, 1);
        TripDetailActivity screen = opened(host, TripDetailActivity.class);
        // Trip 1 is expected to carry a place; the wait needs its view both present and shown.
        pumpUntil(() -> screen.findViewById(R.id.trip_place) != null && screen.findViewById(R.id.trip_place).isShown());
        return screen;
    }

    @Test
    public void tripPlaceOpensThePlacesTripsWhoseMapActionShowsIt() throws Exception {
        TripDetailActivity screen = tripWithPlace();
        assertEquals("地点：浅草", text(screen, R.id.trip_place));
        screen.findViewById(R.id.trip_place).performClick();
        Intent sent = started(screen, TripFilterActivity.class);
        // Tapping the place sends its district, 3, to the trip filter.
        assertEquals(3, sent.getLongExtra("district_id", 0));
        // Starting the filter from that Intent means its title and list come from the district
        // extra alone.
        TripFilterActivity trips = Robolectric.buildActivity(TripFilterActivity.class, sent).setup().get();
        assertEquals("浅草游记", trips.getTitle().toString());
        assertEquals(Arrays.asList("清晨的浅草寺"), rows(tripList(trips), R.id.trip_topic, 1));

        shadowOf(trips).clickMenuItem(R.id.action_map);
        // The map action sends the district as a MapPoint; lat is compared within 1e-6.
        MapPoint point = started(trips, MapActivity.class).getParcelableExtra("point");
        assertEquals("浅草", point.name);
        assertEquals(35.7148, point.lat, 1e-6);
    }

    @Test
    public void tripDetailLeadsToItsSpotThemeAuthorsTripsThereAndSharing() throws Exception {
        TripDetailActivity screen = tripWithPlace();
        screen.findViewById(R.id.trip_poi).performClick();
        Intent spot = started(screen, TripFilterActivity.class);
        // Tapping the spot sends poi 1 along with a MapPoint named for it.
        assertEquals(1, spot.getLongExtra("poi_id", 0));
        assertEquals("浅草寺", ((MapPoint) spot.getParcelableExtra("map_point")).name);

        TextView theme = (TextView) ((ViewGroup) screen.findViewById(R.id.trip_themes)).getChildAt(0);
        assertEquals("#寺庙", theme.getText().toString());
        theme.performClick();
        // The first theme tag opens trips of category 2.
        assertEquals(2, started(screen, TripFilterActivity.class).getLongExtra("category_id", 0));

        assertEquals("旅行的猫在浅草的游记", text(screen, R.id.trip_user_trips));
        screen.findViewById(R.id.trip_user_trips).performClick();
        Intent mine = started(screen, TripListActivity.class);
        // The author's trips in this place: district 3 as parent_district_id and author 2 as
        // userId.
        assertEquals(3, mine.getLongExtra("parent_district_id", 0));
        assertEquals(2, mine.getLongExtra("userId", 0));

        shadowOf(screen).clickMenuItem(R.id.action_card_share);
        // The share menu passes the whole trip as a parcelable, id 1.
        UserActivityModel shared = started(screen, TripShareActivity.class).getParcelableExtra("UserActivity");
        assertEquals(1, shared.id);
    }

    @Test
    public void peoplePageShowsTheUserAndTripsAndLeadsToTheFollowsList() throws Exception {
        ActivityController.openPeopleActivity(host, 2);
        PeopleActivity people = opened(host, PeopleActivity.class);
        assertEquals(Arrays.asList("清晨的浅草寺", "岚山竹林的风"), rows(tripList(people), R.id.trip_topic, 2));
        // The name shows up apart from the trip list, so it gets its own wait.
        pumpUntil(() -> text(people, R.id.people_name).length() > 0);
        assertEquals("旅行的猫", text(people, R.id.people_name));
        assertEquals("粉丝 1", text(people, R.id.people_fans));

        people.findViewById(R.id.people_follows).performClick();
        UserFansActivity follows = opened(people, UserFansActivity.class);
        assertEquals("她的关注", follows.getTitle().toString());
        ListView list = (ListView) follows.findViewById(R.id.mListView);
        assertEquals(Arrays.asList("小明", "背包客阿杰"), rows(list, android.R.id.text1, 2));
        list.performItemClick(null, 0, 0);
        // Tapping the first follow opens that user, id 1.
        assertEquals(1, started(follows, PeopleActivity.class).getLongExtra("USER_ID", 0));
    }

    @Test
    public void userTripListShowsTheUsersTripsInTheDistrict() throws Exception {
        // Title first, then district 1 and user 2.
        ActivityController.openUserTripListActivity(host, "旅行的猫在东京", 1, 2);
        TripListActivity screen = opened(host, TripListActivity.class);
        assertEquals(Arrays.asList("清晨的浅草寺"), rows(tripList(screen), R.id.trip_topic, 1));
    }

    @Test
    public void createTripRefusesEmptyTextAndPostsTheTrip() throws Exception {
        signIn();
        Category category = new Category();
        category.name = "夜景";
        UserActivityModel trip = new UserActivityModel();
        trip.topic = "登晴空塔看东京夜景";
        trip.inspiration_activity_id = 2;
        // One category, shown after the topic with a # in the about text.
        trip.categories = new ArrayList<>(Arrays.asList(category));
        // The host becomes the card screen for card 2, so the test can check that posting also
        // finishes the screen that launched the create screen.
        host = Robolectric.buildActivity(CardDetailActivity.class, new Intent().putExtra("cardId", 2L)).setup().get();
        ActivityController.openCreateTripActivity(host, trip);
        CreateTripActivity screen = opened(host, CreateTripActivity.class);
        assertEquals("登晴空塔看东京夜景 #夜景", text(screen, R.id.create_trip_about));

        screen.findViewById(R.id.create_trip_submit).performClick();
        // Submitting empty text shows the create_trip_empty toast and does not finish.
        assertEquals(screen.getString(R.string.create_trip_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.create_trip_text)).setText("天望甲板上看日落");
        screen.findViewById(R.id.create_trip_submit).performClick();
        // Finishing after submit is the sign that the post was accepted.
        pumpUntil(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertTrue(host.isFinishing());
        // Reads the stored trips of user 1 in category 4 straight from the replacement server;
        // passing mine as the message prints the reply if either string is missing.
        String mine = ReplacementServer.call("GET", "user_activities.json?user_id=1&category_id=4", null, null);
        assertTrue(mine, mine.contains("天望甲板上看日落") && mine.contains("登晴空塔看东京夜景"));
    }

    @Test
    public void tagsChosenOnTheTagScreenArePostedWithTheTrip() throws Exception {
        signIn();
        UserActivityModel trip = new UserActivityModel();
        trip.topic = "新宿御苑赏樱";
        trip.inspiration_activity_id = 3;
        ActivityController.openCreateTripActivity(host, trip);
        CreateTripActivity screen = opened(host, CreateTripActivity.class);
        screen.findViewById(R.id.create_trip_tags).performClick();
        // Peeks rather than pops, so opened can still take the tag screen's Intent.
        pumpUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        TripTagsActivity tags = opened(screen, TripTagsActivity.class);
        ListView list = (ListView) tags.findViewById(R.id.mListView);
        assertEquals("赏樱", list.getAdapter().getItem(2));
        list.setItemChecked(2, true);
        // Menu item 100 confirms the choice: the tag screen finishes and the create screen's about
        // text gains #赏樱.
        shadowOf(tags).clickMenuItem(100);
        assertTrue(tags.isFinishing());
        assertEquals("新宿御苑赏樱 #赏樱", text(screen, R.id.create_trip_about));

        ((EditText) screen.findViewById(R.id.create_trip_text)).setText("樱花雨");
        screen.findViewById(R.id.create_trip_submit).performClick();
        pumpUntil(screen::isFinishing);
        // The posted text must appear among user 1's trips in category 3.
        String mine = ReplacementServer.call("GET", "user_activities.json?user_id=1&category_id=3", null, null);
        assertTrue(mine, mine.contains("樱花雨"));
    }

    @Test
    public void searchFindsDestinationsAndCardsAndLeadsToTripAndUserSearch() throws Exception {
        ActivityController.openSearchActivity(host, "浅草", 0);
        SearchActivity screen = opened(host, SearchActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.mListView);
        // The first two rows offer trip and user search for the query, then come the destination
        // and the card found.
        assertEquals(Arrays.asList("搜索“浅草”相关的游记", "搜索“浅草”相关的用户", "浅草", "在浅草寺求一支签"),
                rows(list, android.R.id.text1, 4));

        list.performItemClick(null, 2, 2);
        // The destination row opens its home page, id 3; the card row below opens card 1.
        assertEquals(3, started(screen, HomeDestinationActivity.class).getLongExtra("destinationId", 0));
        list.performItemClick(null, 3, 3);
        assertEquals(1, started(screen, CardDetailActivity.class).getLongExtra("cardId", 0));
        list.performItemClick(null, 0, 0);
        // Row 0 hands the query on as q.
        assertEquals("浅草", started(screen, SearchUserActivityActivity.class).getStringExtra("q"));
    }

    @Test
    public void userAndTripSearchesListWhatMatchesTheQuery() throws Exception {
        ActivityController.openSearchUserActivity(host, "猫");
        SearchUserActivity users = opened(host, SearchUserActivity.class);
        assertEquals(Arrays.asList("旅行的猫"), rows((ListView) users.findViewById(R.id.mListView), android.R.id.text1, 1));

        ActivityController.openSearchUserActivityActivity(host, "樱花");
        SearchUserActivityActivity trips = opened(host, SearchUserActivityActivity.class);
        assertEquals(Arrays.asList("新宿御苑的樱花"), rows((ListView) trips.findViewById(R.id.mListView), R.id.trip_topic, 1));
    }

    @Test
    public void tripShareLoadsTheTripByIdAndSharesItsLink() throws Exception {
        ActivityController.openTripShareActivity(host, 5L);
        TripShareActivity screen = opened(host, TripShareActivity.class);
        // Waits for the share button to become enabled before reading the topic and sharing.
        pumpUntil(() -> screen.findViewById(R.id.trip_share_button).isEnabled());
        assertEquals("大皇宫一日", text(screen, R.id.trip_topic));

        screen.findViewById(R.id.trip_share_button).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must hold the link built from trip id 5.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://share.example/user_activities/5.html"));
    }
}
