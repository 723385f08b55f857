/*
 * Drives the plan screens in Robolectric against the replacement server and checks both what each
 * one shows and the plan the server holds afterwards. These screens are the day list, the drag
 * sorting of points and days, the map with its bottom list, hotel search and the classic plan
 * merge. Each test opens a screen through ActivityController, waits on a condition for its
 * asynchronous load, then acts on it through adapters, drag callbacks or clicks. The result is
 * read back with a GET of v2/plans.json and flattened by planDays into "day id:[point ids]"
 * strings. The token from the sign-in before each test goes into every direct server call.
 * Reflection reaches two private fields: BaseActivity's loading overlay and Map's marker list.
 */
package com.bradalor.inspiration.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.Screens;
import com.bradalor.inspiration.activities.v2.plan.ClassicsPlanActivity;
import com.bradalor.inspiration.activities.v2.plan.PlanListActivity;
import com.bradalor.inspiration.activities.v2.plan.PlanMapActivity;
import com.bradalor.inspiration.activities.v2.plan.PlanMapUtils;
import com.bradalor.inspiration.activities.v2.plan.SearchHotelActivity;
import com.bradalor.inspiration.activities.v2.plan.SortPlanDayListActivity;
import com.bradalor.inspiration.activities.v2.plan.SortPlanListActivity;
import com.bradalor.inspiration.adapter.V2.PlanNodeAdapter;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.manager.UserManager;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V1.plan.PlanModel;
import com.bradalor.inspiration.model.V2.plan.PlanDay;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.map.model.MarkerWrap;
import com.bradalor.map.ui.Map;
import com.bradalor.map.ui.MapFragment;
import com.bradalor.server.ReplacementServer;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The plan screens against the replacement server, signed in as user 1, whose 东京 plan (plan 3)
 * has day 4 (浅草寺, point 7) and day 5 (一兰拉面, point 8).
 */
@RunWith(RobolectricTestRunner.class)
public class PlanScreensTest extends Screens {

    /**
     * Topic of point 7 (浅草寺) as the list rows and the map's items show it.
     */
    private static final String ASAKUSA = "在浅草寺求一支签";
    /**
     * Topic of point 8 (一兰拉面), the single point of day 5 before any test moves it.
     */
    private static final String RAMEN = "深夜吃一兰拉面";
    /**
     * Set anew before each test and passed to every ReplacementServer.call made here, so the
     * direct calls act as the same user the screens see.
     */
    private String token;

    @Before
    public void signInUser1() {
        // The returned token is what sync, plan and add_recommend send; without it those calls
        // would not act as user 1.
        token = signIn();
    }

    @Test
    public void planListShowsEachDayAndAPointSortedIntoTheOtherDayStaysThere() throws Exception {
        PlanListActivity list = open(PlanListActivity.class, host -> ActivityController.openPlanListActivity(host, tokyo(), false));
        // The list fills asynchronously, so every assertion below waits until the adapter holds
        // content.
        pumpUntil(() -> list.mAdapter.getCount() > 0);
        assertEquals("东京行程单", String.valueOf(list.getTitle()));
        // Two days and two points give "2天，2条旅行计划".
        assertEquals("2天，2条旅行计划", list.mapDetailView.getText().toString());
        // rows lists day titles and point topics in adapter content order, so this pins both
        // grouping and order.
        assertEquals("[DAY1:, " + ASAKUSA + ", DAY2:, " + RAMEN + "]", rows(list).toString());
        // Content index 3 is the ramen point (0 DAY1, 1 浅草寺, 2 DAY2, 3 拉面); its detail joins area,
        // distance from the previous stop and the tip.
        assertEquals("新宿 · 距上一站8.9km · 建议玩凌晨也要排队", ((PlanPoint) list.mAdapter.getContentItem(3)).detail);
        // The footer holds a wished card that is not yet part of any day.
        assertEquals("新宿御苑赏樱", list.wishFooterView.getTextViewInfo().getText().toString());
        // a row holder recycled from the first day to the second takes drops again
        PlanNodeAdapter.ItemViewHolder holder = (PlanNodeAdapter.ItemViewHolder) list.mAdapter.onCreateViewHolder(list.mRecyclerView, PlanNodeAdapter.CONTENT_VIEW_TYPE);
        // The same holder is bound first at the first content position, then two content positions
        // further on, in the second day.
        list.mAdapter.onBindViewHolder(holder, list.mAdapter.getHeaderCount());
        list.mAdapter.onBindViewHolder(holder, list.mAdapter.getHeaderCount() + 2);
        // canDropOver must be true after the second bind, so binding has to set the flag each time
        // rather than keep what the first bind left.
        assertTrue(holder.canDropOver);

        SortPlanListActivity sort = open(SortPlanListActivity.class,
                host -> ActivityController.openSortPlanListActivity(host, tokyo(), false, true, 0));
        pumpUntil(() -> sort.mAdapter.getCount() > 0);
        // rows: DAY1, 浅草寺, drop row, DAY2, 拉面, drop row, the last fake point
        assertEquals(7, sort.mAdapter.getCount());
        RecyclerView rv = sort.mRecyclerView;
        // A RecyclerView only creates holders once measured and laid out; without this,
        // findViewHolderForAdapterPosition returns null.
        layout(rv);
        // PlanItemTouchHelperCallback is an inner class of the activity, hence the sort.new form.
        ItemTouchHelper.Callback drag = sort.new PlanItemTouchHelperCallback(sort.mAdapter);
        // Position 4 is the ramen row in the row order listed above.
        RecyclerView.ViewHolder ramen = rv.findViewHolderForAdapterPosition(4);
        // Called as ItemTouchHelper would before a drag starts, ahead of the selection change.
        drag.getMovementFlags(rv, ramen);
        drag.onSelectedChanged(ramen, ItemTouchHelper.ACTION_STATE_DRAG);
        layout(rv);
        // Position 2 is the drop row after 浅草寺; while a point is being dragged its header part is
        // shown as a target.
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.headerView).getVisibility());
        // Moves ramen one row at a time: to=3 moves the holder at 4 onto 3, then to=2 moves it
        // from 3 onto 2, so ramen ends right after 浅草寺 in day 1.
        for (int to = 3; to >= 2; to--) {
            drag.onMove(rv, rv.findViewHolderForAdapterPosition(to + 1), rv.findViewHolderForAdapterPosition(to));
            // Holders are looked up again on each pass, so the list must be laid out after every
            // move.
            layout(rv);
        }
        // clearView ends the drag on ramen at its new position 2; the server only changes after
        // this step.
        drag.clearView(rv, rv.findViewHolderForAdapterPosition(2));
        pumpUntil(() -> planDays().size() == 1);
        // Day 5 lost its only point and is gone; day 4 now holds 7 then 8.
        assertEquals("[4:[7, 8]]", planDays().toString());

        // A fresh list screen proves the move is rebuilt from the server rather than kept in the
        // old screen's memory.
        PlanListActivity again = open(PlanListActivity.class, host -> ActivityController.openPlanListActivity(host, tokyo(), false));
        pumpUntil(() -> again.mAdapter.getCount() > 0);
        assertEquals("[DAY1:, " + ASAKUSA + ", " + RAMEN + "]", rows(again).toString());

        // "删除" unwishes the card, which takes it out of the plan
        again.removePoint((PlanPoint) again.mAdapter.getContentItem(1));
        pumpUntil(() -> planDays().toString().equals("[4:[8]]"));
        assertEquals("[4:[8]]", planDays().toString());
    }

    @Test
    public void daySortingSendsTheNewDayOrder() throws Exception {
        SortPlanListActivity sort = open(SortPlanListActivity.class,
                host -> ActivityController.openSortPlanListActivity(host, tokyo(), false, true, 0));
        // Starts the day sorting screen through an intent; Robolectric records the intent without
        // starting it, so the screen is built by hand below.
        sort.sortDestination(0);
        SortPlanDayListActivity days = Robolectric.buildActivity(SortPlanDayListActivity.class,
                shadowOf(sort).getNextStartedActivity()).setup().get();
        // One row per day, so two rows.
        pumpUntil(() -> days.mAdapter.getCount() == 2);
        assertEquals("日期排序", String.valueOf(days.getTitle()));

        // onItemMove only reorders the adapter; onDrop is the call that sends the new order.
        days.mAdapter.onItemMove(0, 1);
        days.mAdapter.onDrop(0, 1);
        // Waits on the first day's id rather than a count, since the count stays 2.
        pumpUntil(() -> planDays().get(0).startsWith("5:"));
        // The days swap places and each keeps its own points.
        assertEquals("[5:[8], 4:[7]]", planDays().toString());
    }

    @Test
    public void planMapShowsOneMarkerPerPointAndKeepsAPointMovedIntoAnotherDay() throws Exception {
        PlanMapActivity map = open(PlanMapActivity.class, host -> ActivityController.openDestinationPlanMapActivity(host, 1, -1));
        // Waits until both days are loaded into the bottom list.
        pumpUntil(() -> map.mBottomAdapter.getItemCount() == 6);
        // Only markers tagged with a PlanPoint count, so day and hotel rows add none: one per
        // point.
        assertEquals(2, pointMarkers(map));

        // rows: DAY1, its hotel, 浅草寺, DAY2, its hotel, 拉面; 拉面 is dragged up behind 浅草寺
        map.mBottomAdapter.onItemMove(5, 4);
        map.mBottomAdapter.onItemMove(4, 3);
        // onDrop gets the start and end of the whole drag, 5 and 3, not the last single step.
        map.onDrop(5, 3);
        pumpUntil(() -> planDays().size() == 1);
        assertEquals("[4:[7, 8]]", planDays().toString());
    }

    @Test
    public void aPointRemovedOnTheMapAndRestoredGoesBackToItsPlace() throws Exception {
        // Adds activity 2 to day 4 before the map opens; the server gives it point id 10, as the
        // later assertions show.
        ReplacementServer.call("PUT", "v2/plans/add_recommend.json?destination_id=1&day_id=4&inspiration_activity_id=2", token, null);
        PlanMapActivity map = open(PlanMapActivity.class, host -> ActivityController.openDestinationPlanMapActivity(host, 1, -1));
        // Three markers: 浅草寺 and the new point in day 4, ramen in day 5.
        pumpUntil(() -> pointMarkers(map) == 3);
        // Bottom rows start DAY1, its hotel, 浅草寺, so position 2 is point 7.
        PlanPoint asakusa = (PlanPoint) map.mBottomAdapter.getItem(2);
        assertEquals(ASAKUSA, asakusa.inspiration_activity.topic);

        // The first onCandidate on a planned point takes it out of its day.
        map.onCandidate(asakusa, 0);
        // Day 4 is left with only the added point 10.
        pumpUntil(() -> planDays().get(0).equals("4:[10]"));
        assertEquals("[4:[10], 5:[8]]", planDays().toString());
        assertEquals(2, pointMarkers(map));

        // The same object is passed again, and the second call puts it back.
        map.onCandidate(asakusa, 0);
        pumpUntil(() -> pointMarkers(map) == 3);
        // Point 7 returns ahead of 10, at its former place, not appended at the end of the day.
        assertEquals("[4:[7, 10], 5:[8]]", planDays().toString());
    }

    @Test
    public void aHotelFoundBySearchIsAddedToTheDay() throws Exception {
        SearchHotelActivity hotels = open(SearchHotelActivity.class, host -> ActivityController.openSearchHotelActivity(host, 1, 5));
        hotels.getDataFromServer("浅草");
        // The query "浅草" finds exactly one hotel.
        pumpUntil(() -> hotels.mListView.getAdapter().getCount() == 1);
        // Tapping the result opens a confirmation dialog; only its confirm button sends the
        // request.
        hotels.onItemViewClick(0);
        pumpUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmView).performClick();
        // The screen finishes once the add has gone through, so the plan is read only after that.
        pumpUntil(hotels::isFinishing);

        // The second entry of the plan's days array is day 5.
        JsonObject day5 = plan().getAsJsonArray("days").get(1).getAsJsonObject();
        // The day's hotel list holds ids 1 and 2 after the add.
        assertEquals("[1,2]", day5.get("hotel_ids").toString());
    }

    @Test
    public void aClassicPlanIsShownAndMergedIntoTheUsersPlanWithoutDuplicates() throws Exception {
        PlanModel model = new PlanModel();
        // Only id and name are set; the screen loads the classic plan's days from the server by
        // this id.
        model.id = 1;
        model.name = "东京经典两日游";
        ClassicsPlanActivity classic = open(ClassicsPlanActivity.class, host -> ActivityController.openClassicsPlanActivity(host, model));
        ExpandableListAdapter groups = classic.expandList.getExpandableListAdapter();
        // Six groups: two day rows plus four point rows, matching "2天，4条旅行计划".
        pumpUntil(() -> groups.getGroupCount() == 6);
        assertEquals("DAY1:浅草", ((PlanPoint) groups.getGroup(0)).fake_title);
        assertEquals("2天，4条旅行计划", ((TextView) classic.findViewById(R.id.mapDetail)).getText().toString());

        // Opens a sheet that previews how the classic days join the user's plan.
        classic.addToPlanView.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView preview = (ListView) sheet.findViewById(R.id.listView);
        // The preview loads asynchronously; four rows are expected.
        pumpUntil(() -> preview.getAdapter() != null && preview.getAdapter().getCount() == 4);
        View newDays = preview.getAdapter().getView(3, null, preview);
        // Row 3 shows the classic's two days appended after the user's two days, as Day3-4.
        assertEquals("Day3-4", ((TextView) newDays.findViewById(R.id.dayView)).getText().toString());

        sheet.findViewById(R.id.confirmView).performClick();
        // The preview sheet is a plain Dialog, so waiting for a MaterialDialog is what picks out
        // the duplicate notice.
        pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog duplicates = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("系统自动删除了重复的旅行计划", duplicates.getContentView().getText().toString());
        duplicates.getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the notice opens the plan list.
        assertEquals(PlanListActivity.class.getName(), shadowOf(classic).getNextStartedActivity().getComponent().getClassName());
        // Days 6 and 7 are new and hold 10 and 9; of the four classic points only these two were
        // added, the others being dropped as duplicates.
        assertEquals("[4:[7], 5:[8], 6:[10], 7:[9]]", planDays().toString());
        assertTrue(plan().get("mixed").getAsBoolean());
    }

    @Test
    public void aPlanThatCannotBeLoadedEndsTheLoadingWithAMessage() throws Exception {
        Destination nowhere = new Destination();
        // Destination 999 has no plan on the server, so every load below fails.
        nowhere.id = 999;
        PlanListActivity list = open(PlanListActivity.class, host -> ActivityController.openPlanListActivity(host, nowhere, false));
        // failed waits for the loading view to end, then checks the network error toast.
        failed(list, list.loadingView);
        SortPlanListActivity sort = open(SortPlanListActivity.class,
                host -> ActivityController.openSortPlanListActivity(host, nowhere, false, true, 0));
        sort.sortDestination(0);
        // opened returns the day sorting screen that the sort screen started.
        SortPlanDayListActivity days = opened(sort, SortPlanDayListActivity.class);
        failed(days, days.loadingView);
        PlanModel model = new PlanModel();
        model.id = 999;
        ClassicsPlanActivity classic = open(ClassicsPlanActivity.class, host -> ActivityController.openClassicsPlanActivity(host, model));
        failed(classic, classic.loadingView);
    }

    @Test
    public void aFailedMergeOrDayListFreesTheScreenWithAMessage() throws Exception {
        PlanModel model = new PlanModel();
        model.id = 1;
        ClassicsPlanActivity classic = open(ClassicsPlanActivity.class, host -> ActivityController.openClassicsPlanActivity(host, model));
        pumpUntil(() -> classic.expandList.getExpandableListAdapter().getGroupCount() == 6);
        classic.addToPlanView.performClick();
        ListView preview = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        pumpUntil(() -> preview.getAdapter() != null);
        // Signing out between preview and confirm makes the merge request fail.
        UserManager.getInstance().logout();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmView).performClick();
        // The merge shows BaseActivity's overlay rather than the screen's loadingView, and that
        // overlay must be taken down.
        failed(classic, overlay(classic));

        SearchHotelActivity hotels = open(SearchHotelActivity.class, host -> ActivityController.openSearchHotelActivity(host, 1, 5));
        hotels.getDataFromServer("浅草");
        pumpUntil(() -> hotels.mListView.getAdapter().getCount() == 1);
        // The sign-out above still holds when this tap sends its request, which ends in failure.
        hotels.onItemViewClick(0);
        failed(hotels, overlay(hotels));
        // With the server unreachable the search itself fails, and then the list's own loadingView
        // is the one that must end.
        offline();
        hotels.getDataFromServer("新宿");
        failed(hotels, hotels.loadingView);
    }

    @Test
    public void syncRebuildsTheDaysByPositionIgnoringEmptyArrays() {
        // Each array fills the existing day at its index, and empty arrays are dropped: 8 goes
        // into day 4, the empty entry is skipped, and 7 goes into day 5.
        sync("[[8],[],[7]]");
        assertEquals("[4:[8], 5:[7]]", planDays().toString());
        // One non-empty array leaves only day 4 with 8 then 7; day 5 is removed.
        sync("[[8,7],[]]");
        assertEquals("[4:[8, 7]]", planDays().toString());
        // Two arrays give two days again; only the first day's id is checked here.
        sync("[[7],[8]]");
        assertEquals(2, planDays().size());
        assertEquals("4:[7]", planDays().get(0));
    }

    @Test
    public void distanceBetweenPointsIsInKilometresAndZeroUnderAHundredMetres() {
        Context context = RuntimeEnvironment.getApplication();
        // These points are about 1.4 km apart; the result keeps one decimal with a km suffix.
        assertEquals("1.4km", PlanMapUtils.get2PlanPointDistance(context, new LatLng(35.7148, 139.7967), new LatLng(35.7101, 139.8107)));
        // These points are about 48 m apart, under a hundred metres, which gives 0.0km.
        assertEquals("0.0km", PlanMapUtils.get2PlanPointDistance(context, new LatLng(35.7148, 139.7967), new LatLng(35.7152, 139.7969)));
    }

    /** Once a request of screen a has failed: its loading view is gone and a network error shown. */
    private static void failed(Activity a, View loading) throws InterruptedException {
        // The loading view is waited on first, because the toast is checked only after the request
        // has ended.
        loadingEnds(loading);
        assertEquals(a.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    /** The loading view that BaseActivity.showLoadingView put over the screen. */
    private static View overlay(BaseActivity a) throws ReflectiveOperationException {
        // mLoadingView is private in BaseActivity, so it is read by reflection.
        Field overlay = BaseActivity.class.getDeclaredField("mLoadingView");
        overlay.setAccessible(true);
        return (View) overlay.get(a);
    }

    private void sync(String days) {
        // days is spliced in as raw JSON: one array of point ids per day, in day order.
        ReplacementServer.call("PUT", "v2/plans/sync.json", token, "{\"destination_id\":1,\"days\":" + days + "}");
    }

    private JsonObject plan() {
        // The plan sits under "data" in the response.
        return JsonParser.parseString(ReplacementServer.call("GET", "v2/plans.json?destination_id=1", token, null))
                .getAsJsonObject().getAsJsonObject("data");
    }

    /** Markers of plan points on the screen's map. */
    private static int pointMarkers(PlanMapActivity a) {
        // The map is reached through the fragment with id googleMap.
        Map map = ((MapFragment) a.getSupportFragmentManager().findFragmentById(R.id.googleMap)).getMap();
        int count = 0;
        try {
            Field markers = Map.class.getDeclaredField("markers");
            markers.setAccessible(true);
            for (Object mw : (List<?>) markers.get(map)) {
                // Hotel and other markers carry other tags, so the check is on the PlanPoint tag
                // type.
                if (((MarkerWrap) mw).getTag() instanceof PlanPoint) count++;
            }
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test instead of letting a count of 0 pass.
            throw new AssertionError(e);
        }
        return count;
    }

    /** "day id:[point ids]" of each day of the user's 东京 plan, as the server holds it. */
    private List<String> planDays() {
        List<String> days = new ArrayList<>();
        for (JsonElement day : plan().getAsJsonArray("days")) {
            List<Long> ids = new ArrayList<>();
            for (JsonElement point : day.getAsJsonObject().getAsJsonArray("points")) {
                // Long ids make the inner list print as [7, 8].
                ids.add(point.getAsJsonObject().get("id").getAsLong());
            }
            // The day id and its point ids are joined as "4:[7, 8]", the form every assertion
            // compares against.
            days.add(day.getAsJsonObject().get("id").getAsLong() + ":" + ids);
        }
        return days;
    }

    private static List<String> rows(PlanListActivity a) {
        List<String> rows = new ArrayList<>();
        for (Object o : a.mAdapter.getContent()) {
            // Anything that is not a PlanDay is cast to PlanPoint, so any other content type would
            // throw ClassCastException.
            rows.add(o instanceof PlanDay ? ((PlanDay) o).title : ((PlanPoint) o).inspiration_activity.topic);
        }
        return rows;
    }

    private static Destination tokyo() {
        Destination d = new Destination();
        // Id 1 matches the destination_id that plan and sync send.
        d.id = 1;
        return d;
    }

    private static void layout(RecyclerView rv) {
        // Runs the main looper's posted work first, so adapter changes are applied before the
        // layout.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A fixed 480 by 4000 size lays out the rows so that later position lookups find their
        // holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
    }
}
