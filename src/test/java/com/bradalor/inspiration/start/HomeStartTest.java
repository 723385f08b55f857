/*
 * Checks the app's start in Robolectric: the launcher choosing between intro video and home
 * screen, the home screen's start-up steps, and the header and fab answering a tab's scrolling. It
 * also covers a tab re-tap and what each of the four home tabs shows against the replacement
 * server and where a tap leads. HomeScreens supplies the steps: home builds the single home screen
 * it keeps, tab returns a tab's view, and tap clicks the nearest clickable ancestor of the shown
 * text or its list row. nextStarted pops the next intent the application started. Closing the home
 * screen after each test takes its tabs off the EventBus, which the tests share.
 */
package com.bradalor.inspiration.start;

import static com.bradalor.inspiration.start.HomeScreens.find;
import static com.bradalor.inspiration.start.HomeScreens.idleFor;
import static com.bradalor.inspiration.start.HomeScreens.nextStarted;
import static com.bradalor.inspiration.start.HomeScreens.tab;
import static com.bradalor.inspiration.start.HomeScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bradalor.inspiration.HomeActivity;
import com.bradalor.inspiration.LauncherActivity;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.Screens;
import com.bradalor.inspiration.activities.login.LoginActivity;
import com.bradalor.inspiration.activities.trip.TripDetailActivity;
import com.bradalor.inspiration.activities.user.CollectingListActivity;
import com.bradalor.inspiration.activities.user.EditUserActivity;
import com.bradalor.inspiration.activities.v2.HomeVideoActivity;
import com.bradalor.inspiration.activities.v2.destination.AreaDestinationListActivity;
import com.bradalor.inspiration.activities.v2.destination.HomeDestinationActivity;
import com.bradalor.inspiration.activities.v2.destination.NearbyDestinationActivity;
import com.bradalor.inspiration.activities.v2.plan.PlanListActivity;
import com.bradalor.inspiration.manager.SharedPreferencesManager;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V1.UserModel;
import com.bradalor.inspiration.utils.sqlite.SharedSqliteUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import org.junit.After;
import com.bradalor.server.ReplacementServer;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import de.greenrobot.event.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start: the launcher's choice, the intro video's way into the home screen, the home
 * screen's start-up chain, its header and tabs answering the lists' scrolling and re-taps, and
 * the four tabs against the replacement server: what each shows and where a tap leads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeStartTest extends Screens {

    @After
    public void tearDown() {
        // Runs after each test, also when it fails, so no tab stays registered on the EventBus for
        // the next test.
        HomeScreens.closeHome();
    }

    private static Intent launch() {
        // The launcher finishes at once and only starts the next screen; that intent is returned.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        return nextStarted();
    }

    @Test
    public void launcherShowsTheIntroUntilItWasSeenInThisVersion() {
        Intent intro = launch();
        assertEquals(HomeVideoActivity.class.getName(), intro.getComponent().getClassName());
        // needOpenMain true means the video screen goes on to the home screen when it ends.
        assertTrue(intro.getBooleanExtra("needOpenMain", false));

        HomeVideoActivity video = Robolectric.buildActivity(HomeVideoActivity.class, intro).setup().get();
        // Play first, then skip; skipping is what starts the home screen.
        tap(video.getWindow().getDecorView(), "播放视频");
        tap(video.getWindow().getDecorView(), "跳过");
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(video.isFinishing());

        // A second launch after the intro has been seen goes straight to the home screen.
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void startUpRegistersPushTokenAndDownloadsTheNewerVersion() throws Exception {
        // Granted up front, so each permission-gated start-up step runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        HomeActivity home = HomeScreens.home();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The location step (and with it the version check) starts 1 s after the device id.
        pumpUntil(() -> shadowOf(downloads).getRequestCount() == 1);

        // The start-up chain has stored a push token by the time the download is requested.
        assertNotNull(SharedSqliteUtils.getUmengToken());
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The newer version's apk is what gets downloaded.
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString().endsWith("/downloads/inspiration-2.1.0.apk"));

        // No fix has come here: the location client polls until the home screen closes.
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        pumpUntil(() -> shadowOf(location).getLocationRequests(LocationManager.GPS_PROVIDER).size() == 1);
        assertEquals(1, shadowOf(location).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        // Closing the home screen is what ends the location polling.
        HomeScreens.closeHome();
        pumpUntil(() -> shadowOf(location).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        assertEquals(0, shadowOf(location).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        // After destroy the home screen is no longer subscribed to the EventBus.
        assertFalse(EventBus.getDefault().isRegistered(home));
    }

    /** A finger drag over the view from y1 to y2. */
    private static void drag(View view, float y1, float y2) {
        // All events share the down time; only the event times move on.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y1, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 10 ms apart, each a tenth of the way: from 400 to 100 that is 370, 340
            // and so on down to 100.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 100, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 100, y2, 0));
        // Lets the scroll-driven animations of the header and fab finish before anything is
        // measured.
        idleFor(500);
    }

    @Test
    public void scrollingATabMovesTheHeaderAndFab() throws Exception {
        HomeActivity home = HomeScreens.home();
        // "游记" is the tab at position 1.
        tap(home.mTabLayout, "游记");
        ObservableListView list = (ObservableListView) tab(home, 1).findViewById(R.id.listView);
        pumpUntil(() -> list.getCount() == 5);
        // Waits out the fab's show animation, so its full scale of 1 is stable.
        idleFor(500);
        assertEquals(1f, home.fabButton.getScaleX(), 0.01f);

        // The finger moves up, so the list scrolls down: the header slides up by the toolbar's
        // height, the pager follows it, and the fab shrinks to nothing.
        drag(list, 400, 100);
        assertEquals(-home.mToolbarView.getHeight(), home.mHeaderView.getTranslationY(), 0.5f);
        assertEquals(home.mHeaderView.getTranslationY(), home.mViewPager.getTranslationY(), 0.5f);
        assertEquals(0f, home.fabButton.getScaleX(), 0.01f);

        // Dragging back down brings the header to 0 and the fab to full size again.
        drag(list, 100, 300);
        assertEquals(0f, home.mHeaderView.getTranslationY(), 0.5f);
        assertEquals(1f, home.fabButton.getScaleX(), 0.01f);
    }

    @Test
    public void tappingTheSelectedTabAgainBringsItsListToTheTop() throws Exception {
        HomeActivity home = HomeScreens.home();
        tap(home.mTabLayout, "游记");
        ObservableListView list = (ObservableListView) tab(home, 1).findViewById(R.id.listView);
        pumpUntil(() -> list.getCount() == 5);
        // Scrolls the list far enough that getting back to the top is observable.
        drag(list, 400, 50);
        assertTrue(list.getCurrentScrollY() > 0);

        // The tab is already selected, so this tap is a re-tap.
        tap(home.mTabLayout, "游记");
        idleFor(100);
        assertEquals(0, list.getFirstVisiblePosition());
        // The re-tap scrolls to the top and stays on tab 1.
        assertEquals(1, home.mViewPager.getCurrentItem());
    }

    private static void assertOpened(Class<?> screen, Intent intent) {
        // nextStarted gives null when no screen was started, so this gives a clear message instead
        // of a NullPointerException.
        assertNotNull("nothing opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void destinationsTabShowsAreasAndOpensDestinationAreaAndNearby() throws Exception {
        // A location fix was stored on an earlier start.
        SharedPreferencesManager.getInstance().applyString(R.string.user_location, "?lat=35.7&lng=139.7");
        View tab = tab(HomeScreens.home(), 0);
        // The areas load asynchronously; 东京 showing means the list has arrived.
        pumpUntil(() -> find(tab, "东京") != null);

        assertNotNull(find(tab, "日本 · 全部目的地 ›"));
        assertNotNull(find(tab, "曼谷"));
        tap(tab, "东京");
        Intent destination = nextStarted();
        assertOpened(HomeDestinationActivity.class, destination);
        // The destination id travels in the "destinationId" extra.
        assertEquals(1, destination.getLongExtra("destinationId", 0));
        tap(tab, "泰国 · 全部目的地 ›");
        Intent area = nextStarted();
        assertOpened(AreaDestinationListActivity.class, area);
        // The area screen gets the tapped area's name.
        assertEquals("泰国", area.getStringExtra("area"));
        tap(tab, "附近目的地 ›");
        Intent nearby = nextStarted();
        assertOpened(NearbyDestinationActivity.class, nearby);
        // The nearby screen is asked to show distances.
        assertTrue(nearby.getBooleanExtra("displayDistance", false));
    }

    @Test
    public void tripsTabShowsNewestTripsAndOpensTheTappedOne() throws Exception {
        View tab = tab(HomeScreens.home(), 1);
        // The newest trips load asynchronously.
        pumpUntil(() -> find(tab, "清晨的浅草寺") != null);

        tap(tab, "清晨的浅草寺");
        Intent trip = nextStarted();
        assertOpened(TripDetailActivity.class, trip);
        // The tapped trip is the first of the list passed along, and the whole list of 5 goes with
        // it.
        assertEquals(0, trip.getIntExtra("select_index", -1));
        assertEquals(5, trip.getParcelableArrayListExtra("useractivitys").size());

        // A new trip is posted as the signed-in user; the BackToRootActivity event makes the tab
        // load its list again, so the new topic shows.
        ReplacementServer.call("POST", "user_activities.json", signIn(), "{\"topic\":\"新宿御苑\",\"desc\":\"樱花开了\"}");
        EventBus.getDefault().post(new BackToRootActivity());
        pumpUntil(() -> find(tab, "新宿御苑") != null);
    }

    @Test
    public void planTabOffersSignInThenShowsTheUsersPlans() throws Exception {
        HomeActivity home = HomeScreens.home();
        View tab = tab(home, 2);
        // Signed out, the tab's only action is the sign-in prompt.
        tap(tab, home.getString(R.string.home_plan_login));
        assertOpened(LoginActivity.class, nextStarted());

        signIn();
        // Signing in makes the tab load the user's plans.
        pumpUntil(() -> find(tab, "我的东京行程") != null);
        // The plan card also shows the wish count, 3 here.
        assertNotNull(find(tab, "心愿 3 个"));
        tap(tab, "我的东京行程");
        Intent plans = nextStarted();
        assertOpened(PlanListActivity.class, plans);
        // The plan list gets the tapped plan's destination, id 1.
        assertEquals(1, ((Destination) plans.getParcelableExtra("destination")).id);
    }

    @Test
    public void myTabOffersSignInThenShowsTheUserAndItsScreens() throws Exception {
        View tab = tab(HomeScreens.home(), 3);
        // Signed out, the tab offers 登录.
        tap(tab, "登录");
        assertOpened(LoginActivity.class, nextStarted());

        signIn();
        // After signing in, the user's name 小明 shows.
        pumpUntil(() -> find(tab, "小明") != null);
        tap(tab, "小明");
        Intent edit = nextStarted();
        assertOpened(EditUserActivity.class, edit);
        // The edit screen gets the user model with id 1.
        assertEquals(1, ((UserModel) edit.getParcelableExtra("UserModel")).id);
        tap(tab, "我的收藏");
        assertOpened(CollectingListActivity.class, nextStarted());
        tap(tab, "观看介绍视频");
        Intent video = nextStarted();
        assertOpened(HomeVideoActivity.class, video);
        // Opened from this tab, the video does not go on to the home screen afterwards.
        assertFalse(video.getBooleanExtra("needOpenMain", true));
    }
}
