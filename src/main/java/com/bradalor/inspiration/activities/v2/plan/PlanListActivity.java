/*
 * Shows a trip plan for one destination as a flat RecyclerView list where each day row is followed
 * by its point rows, and lets the user reorder it by long-press drag. getData loads the plan,
 * fillData and updateAdapter rebuild the list, and each edit marks needSyncToServer so that
 * syncToServer later PUTs the day-by-day point ids. Most navigation actions first call
 * syncToServer and only open the next screen from its callback, so the next screen sees the saved
 * order. In sorted mode there is no map header, share menu or wish footer, and a drop row follows
 * each day. EventBus events set dataChanged, which triggers a reload in onResume and a
 * HomePlanUpdate post in finish.
 */
package com.bradalor.inspiration.activities.v2.plan;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.V2.PlanNodeAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.manager.ShareManager;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V2.plan.PlanDay;
import com.bradalor.inspiration.model.V2.plan.PlanListDetail;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.inspiration.model.V2.wiki.PageObject;
import com.bradalor.inspiration.model.event.BackToRootActivity;
import com.bradalor.inspiration.model.event.HomePlanUpdate;
import com.bradalor.inspiration.model.event.PlanAddPoint;
import com.bradalor.inspiration.model.event.PlanPointRemove;
import com.bradalor.inspiration.model.event.PlanUpdateEvent;
import com.bradalor.inspiration.model.event.UserWishListUpdate;
import com.bradalor.inspiration.ui.BaseTipView;
import com.bradalor.inspiration.ui.PlanFooterItem;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.utils.ToastUtil;
import com.bradalor.inspiration.utils.background.BackgroundExecutor;
import com.bradalor.inspiration.view.gridview.helper.ItemTouchHelperAdapter;
import com.bradalor.inspiration.view.gridview.helper.ItemTouchHelperViewHolder;
import com.bradalor.map.ui.LatLngUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanListActivity extends BaseActivity implements PlanNodeAdapter.ItemDragCallBack {
    /**
     * Set once by the static block below and read by syncToServer to choose how to drop the last
     * element of a JSONArray.
     */
    private static boolean jsonArrayNativeRemove;

    static {
        try {
            // Detects by reflection whether the platform's org.json JSONArray has remove(int).
            // Some older platform versions lack it, and syncToServer then falls back to
            // GsonHelper.remove.
            JSONArray.class.getMethod("remove", Integer.TYPE);
            jsonArrayNativeRemove = true;
        } catch (NoSuchMethodException nsme) {
            jsonArrayNativeRemove = false;
        }
    }

    public TextView mapDetailView;
    public ImageView mapStaticView;
    public TextView goodTitleView;
    public TextView goodDetailView;
    public View goodLayout;
    public View loadingView;
    public RecyclerView mRecyclerView;
    public PlanNodeAdapter mAdapter;
    /**
     * Points the server returned as invalid. fillData never leaves this null, so the footer and
     * the wish screen get an empty list rather than null.
     */
    public List<PlanPoint> invalid_points;
    public PlanFooterItem wishFooterView;
    /**
     * Set by syncPlan and cleared only after a successful sync. While it is true, getData syncs
     * first and reloads afterwards instead of fetching directly.
     */
    public boolean needSyncToServer = false;
    /**
     * Set by any local edit or plan event. It drives the reload in onResume and the HomePlanUpdate
     * post in finish, and nothing in this class resets it.
     */
    public boolean dataChanged = false;
    public boolean showAddPlan = true;
    /**
     * When true the screen is the reorder-only list. The header views are never created in this
     * mode, which is why every use of them is guarded by !sorted.
     */
    public boolean sorted = false;
    public long destination_id;
    public long current_destination_id;
    public Destination destination;
    private BaseTipView baseTipView;
    public boolean showTopTip;
    private boolean mixed;
    public LinearLayoutManager layoutManager;
    /**
     * Activity id to scroll to on the first data load. updateAdapter resets it to 0 after its
     * search, so later reloads keep the user's position.
     */
    public long inspirationId;
    private String shareImageUrl;
    private String shareTitle;
    private String title;
    private long shareId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_plan_act);
        configToolBar();
        EventBus.getDefault().register(this);

        MobclickAgentUtil.onEvent("view_plan_userO");

        // 处理 activity 数据
        if (isContainsKey("destination")) {
            // destination_id stays 0 when no destination extra is present, and that 0 is what
            // getData and the sync payload then use.
            destination = getIntent().getExtras().getParcelable("destination");
        }
        showAddPlan = getBooleanFromBundle("showAddPlan");
        sorted = getBooleanFromBundle("sorted");
        inspirationId = getLongFromBundle("inspirationId");
        if (destination != null) {
            setTitle(null);
            destination_id = destination.id;
        }


        loadingView = findView(R.id.loadingView);
        mRecyclerView = (RecyclerView) findView(R.id.mRecyclerView);
        mAdapter = getAdapter();
        mAdapter.setRV(mRecyclerView);

        // 第一次提示
        showTopTip = getSharedPrefHelper().getBoolean(R.string.show_plan_list_mixed_tip, true) || getSharedPrefHelper().getBoolean(R.string.show_plan_list_tip, true);

        // initPlanView must run before getData, because the response handler writes into the
        // header views it creates.
        initPlanView();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only after something changed while this screen was in the background. The reload
        // also picks up edits made on the map or wish screens.
        if (dataChanged) {
            getData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!sorted) {
            getMenuInflater().inflate(R.menu.menu_share, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The reorder-only mode never inflates the share menu, so it skips the share handling
        // entirely.
        if (sorted) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.action_card_share: {
                // Sharing needs a plan id and a title. Both are filled in only after a load
                // (shareId in getData, shareTitle in updateAdapter), so a tap before that returns
                // false and shows nothing.
                if (shareId > 0 && !StringUtil.emptyOrNull(shareTitle)) {
                    // Looks up the toolbar view that has the menu item's id so the popup can be
                    // anchored under the share icon.
                    View menuItemView = findViewById(R.id.action_card_share); // SAME ID AS MENU ID
                    PopupMenu popupMenu = new PopupMenu(this, menuItemView);
                    popupMenu.getMenu().add(10, 101, 10, "分享给微信好友");
                    popupMenu.getMenu().add(10, 102, 10, "分享到朋友圈");


                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case 101:
                                    // Item 101 sends the map summary line as the description with
                                    // the last flag false. Item 102 sends no description with the
                                    // flag true. Both build the link from shareId.
                                    ShareManager.shareToWechat(PlanListActivity.this, shareTitle, mapDetailView.getText().toString(), String.format("http://share.example/plans/%d.html", shareId), shareImageUrl, false);
                                    MobclickAgentUtil.onEvent("share_my_plans", "friend");
                                    break;
                                case 102:
                                    ShareManager.shareToWechat(PlanListActivity.this, shareTitle, null, String.format("http://share.example/plans/%d.html", shareId), shareImageUrl, true);
                                    MobclickAgentUtil.onEvent("share_my_plans", "moment");
                                    break;
                            }
                            // Returning false still lets the popup dismiss after the share call
                            // has run.
                            return false;
                        }
                    });
                    popupMenu.show();
                } else {
                    // Returning false here tells the framework the tap was not handled.
                    return false;
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initPlanView() {
        // The header, the goods entry, the map cover and the wish footer exist only outside sorted
        // mode. In sorted mode those fields stay null.
        if (!sorted) {
            View headerView = LayoutInflater.from(this).inflate(R.layout.plan_header_map, null);
            mapDetailView = (TextView) headerView.findViewById(R.id.mapDetail);
            mapStaticView = (ImageView) headerView.findViewById(R.id.mapStaticView);
            goodLayout = headerView.findViewById(R.id.goodLayout);
            goodTitleView = (TextView) goodLayout.findViewById(R.id.titleView);
            goodDetailView = (TextView) goodLayout.findViewById(R.id.detailView);
            goodLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityController.openGoodCategory(PlanListActivity.this, goodTitleView.getText().toString(), current_destination_id, false, "destination");
                    MobclickAgentUtil.onEvent("click_plan_destination_goods");
                }
            });

            View mapCoverView = headerView.findViewById(R.id.mapCoverView);
            mapCoverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Syncs pending order changes first. The map opens only from the callback, and
                    // only if the list has at least one item.
                    syncToServer(false, new PlanSyncCallBack() {
                        @Override
                        public void onSuccess() {
                            if (mAdapter != null && mAdapter.getTotalCount() != 0) {
                                ActivityController.openDestinationPlanMapActivity(PlanListActivity.this, destination_id, -1);
                                MobclickAgentUtil.onEvent("view_plan_map", "header");
                            }
                        }
                    });
                }
            });

            View base_tip_view = headerView.findViewById(R.id.base_tip_view);
            // Starts hidden. checkTip shows it later, once the response has set mixed.
            base_tip_view.setVisibility(View.GONE);
            if (showTopTip) {
                baseTipView = new BaseTipView(base_tip_view);
            }
            mAdapter.addHeader(headerView);

            // Created here but attached to the list only by updateFooterViews, and only when there
            // are invalid points.
            wishFooterView = new PlanFooterItem(this);
            wishFooterView.getTitleView().setText("愿望清单");

            wishFooterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    syncToServer(false, new PlanSyncCallBack() {
                        @Override
                        public void onSuccess() {
                            ActivityController.openPlanWishActivity(PlanListActivity.this, destination_id, invalid_points);
                            MobclickAgentUtil.onEvent("view_invalid_plan_points");
                        }
                    });
                }
            });
        }

        mRecyclerView.setAdapter(mAdapter);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter is handed over as an ItemTouchHelperAdapter. Drag moves and drops flow from
        // the callback into it, and the adapter then calls back into syncPlan and the remove
        // methods.
        ItemTouchHelper.Callback callback = new PlanItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    public ItemTouchHelper mItemTouchHelper;

    /**
     * Public and overridable so a subclass can supply a different PlanNodeAdapter. The activity is
     * passed both as context and as the drag callback.
     */
    public PlanNodeAdapter getAdapter() {
        return new PlanNodeAdapter(this, this);
    }

    public void getData() {
        // Pending local edits are uploaded first with reload=true, and the fetch then happens in
        // the sync's success handler. Loading directly would overwrite the unsaved order.
        if (needSyncToServer) {
            syncToServer(true, null);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            ObjectRequest<PlanListDetail> request = AppClientManager.getPlanByDestinationId(destination_id, new Response.Listener<PlanListDetail>() {
                @Override
                public void onResponse(PlanListDetail response) {
                    if (!sorted) {
                        // Header, title and share fields are filled only outside sorted mode,
                        // because the header views do not exist in sorted mode.
                        current_destination_id = response.destination.id;
                        title = response.destination.name;
                        shareImageUrl = response.destination.photo_url;
                        shareId = response.id;
                        setTitle(title + "行程单");
                        goodTitleView.setText(response.goods_entry.title);
                        goodDetailView.setText(TextUtils.join(" ", response.goods_entry.summary));
                        mixed = response.mixed;
                        checkTip();
                    }
                    fillData(response);
                    loadingView.setVisibility(View.GONE);
                }
            }, new ObjectRequest.ObjectErrorListener<PlanListDetail>() {
                @Override
                public void onRequestError(VolleyError error, boolean fromCache) {
                    loadingView.setVisibility(View.GONE);
                    ToastUtil.show(R.string.network_error);
                }
            });
            // The request tag includes the destination id and the sorted flag, so the normal and
            // sorted screens for the same destination queue under different tags.
            AppClientManager.addToRequestQueue(request, "getPlanByDestinationId" + destination_id + (sorted ? "yes" : "no"));
        }

    }

    private void checkTip() {
        if (showTopTip && baseTipView != null) {
            // The text depends on mixed. Each variant then shows only while its own preference
            // flag is still true, and the dismiss button clears just that flag.
            baseTipView.setInfoText(mixed ? "可长按行程单拖动排序，或横滑删除" : "在行程地图可一键优化路线排序");

            if (mixed && getSharedPrefHelper().getBoolean(R.string.show_plan_list_mixed_tip, true)) {
                baseTipView.show();
                baseTipView.knowItView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseTipView.hidden();
                        showTopTip = false;
                        getSharedPrefHelper().applyBoolean(R.string.show_plan_list_mixed_tip, false);

                    }
                });
            }
            if (!mixed && getSharedPrefHelper().getBoolean(R.string.show_plan_list_tip, true)) {
                baseTipView.show();
                baseTipView.knowItView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        baseTipView.hidden();
                        showTopTip = false;
                        getSharedPrefHelper().applyBoolean(R.string.show_plan_list_tip, false);
                    }
                });
            }

        }

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * A null response is ignored, so the current list stays as it is.
     */
    public void fillData(PlanListDetail response) {
        if (response != null) {
            invalid_points = response.invalid_points;
            if (invalid_points == null) {
                invalid_points = new ArrayList<>();
            }
            // Passes true so the wish footer is rebuilt from the fresh invalid points.
            updateAdapter(response.days, true);
        }
    }

    @Override
    public void syncPlan(int toPosition) {
        dataChanged = true;
        needSyncToServer = true;
        Object preObject = mAdapter.getContentItem(toPosition - 1);
        // If the row just above the drop target is a fake day row, the point was dropped to start
        // a new day, and a different analytics event is logged.
        if (preObject != null && preObject instanceof PlanDay && ((PlanDay) preObject).isFake) {
            MobclickAgentUtil.onEvent("add_new_day");
        }else {
            MobclickAgentUtil.onEvent("move_plan_point", "plan");
        }
        updateAdapter(getOutputData(), false);
        syncToServer(false, null);
    }

    @Override
    public void removePoint(PlanPoint point) {
        dataChanged = true;
        // Hands the removed point's activity id to PlanUtils.wish and rebuilds from the adapter's
        // content without touching the footer. needSyncToServer is not set here.
        PlanUtils.wish(point.inspiration_activity.id, true, null);
        updateAdapter(getOutputData(), false);
    }

    @Override
    public void removePointToCandidate(PlanPoint point) {
        dataChanged = true;
        // Unlike removePoint, this rebuild passes true, so the footer is refreshed as well.
        PlanUtils.removePointToCandidate(destination_id, point.id);
        updateAdapter(getOutputData(), true);
    }

    @Override
    public void sortDestination(final int index) {
        syncToServer(false, new PlanSyncCallBack() {
            @Override
            public void onSuccess() {
                // index is passed on to the map screen as its day index. The header's map click
                // passes -1 instead.
                ActivityController.openDestinationPlanMapActivity(PlanListActivity.this, destination_id, index);
                MobclickAgentUtil.onEvent("view_plan_map", "day");
            }
        });
    }

    @Override
    public void openSortList(final int position) {
        syncToServer(false, new PlanSyncCallBack() {
            @Override
            public void onSuccess() {
                // Opens this same activity in sorted mode for the same destination. The boolean
                // flags are passed as they stand.
                ActivityController.openSortPlanListActivity(PlanListActivity.this, destination, false, true, position);
            }
        });
    }

    @Override
    public void openMapWithDisplayType() {
        syncToServer(false, new PlanSyncCallBack() {
            @Override
            public void onSuccess() {
                ActivityController.openPlanMapActivity(PlanListActivity.this, destination_id, 2);
            }
        });
    }

    @Override
    public void openAddCustomHotel(final long dayId) {
        syncToServer(false, new PlanSyncCallBack() {
            @Override
            public void onSuccess() {
                ActivityController.openSearchHotelActivity(PlanListActivity.this, destination_id, dayId);
                MobclickAgentUtil.onEvent("click_plan_hotel");
            }
        });
    }

    /**
     * Turns the adapter's flat day and point rows back into a list of PlanDay through
     * PlanMapUtils.convert2DayArray, so the adapter's order is read back after a drag or removal.
     */
    private List<PlanDay> getOutputData() {
        List data = mAdapter.getContent();
        return PlanMapUtils.convert2DayArray(data);
    }

    /**
     * Run when the plan is known to be saved: at once when there is nothing to sync, after a
     * successful PUT, or after a JSON build error.
     */
    public interface PlanSyncCallBack {
        void onSuccess();

    }

    /**
     * Flattens days into one list of a day row followed by its points, and stamps each day and
     * point with its indices. It also builds the per-point detail line and the day titles, then
     * fills the summary, markers and share title.
     */
    public void updateAdapter(List<PlanDay> days, boolean updateFooter) {

        if (updateFooter) {
            updateFooterViews();
        }
        List<Object> data = new ArrayList<>();
        int i = 0;
        int pointCount = 0;
        PlanPoint prePoint = null;
        LinkedHashSet<String> destinationSet = new LinkedHashSet<>();
        HashSet<String> wikiCityNames = new HashSet<>();
        // i is declared outside the loop so the same variable can be reused for the scroll search
        // below.
        for (int count = days.size(); i < count; i++) {
            PlanDay day = days.get(i);
            List<PlanPoint> points = day.points;
            day.index = i;
            day.wiki_pages = new ArrayList<>();
            data.add(day);

            List<String> destinations = new ArrayList<>();
            HashSet<Long> ids = new HashSet<>();

            for (int j = 0, pCount = points.size(); j < pCount; j++) {
                PlanPoint point = points.get(j);
                data.add(point);
                destinationSet.add(point.inspiration_activity.destination.name);

                PageObject wikiPage = point.inspiration_activity.destination.wiki_page;
                Destination destination = point.inspiration_activity.destination;
                // ids is per day, so each destination appears once in that day's description.
                // wikiCityNames spans all days, so a wiki page is attached only to the first day that
                // reaches its destination.
                if (ids.contains(destination.id) == false) {
                    destinations.add(destination.name);
                    if (wikiPage != null && !wikiCityNames.contains(destination.name)) {
                        wikiPage.setAliasName(destination.name);
                        day.wiki_pages.add(wikiPage);
                        wikiCityNames.add(destination.name);
                    }
                    ids.add(destination.id);
                }

                // Positions are indices within the day, and dayIndex is the day's place in the
                // list, both rewritten on every rebuild.
                point.position = (long) j;
                point.dayIndex = i;

                List<String> info = new ArrayList<>();
                info.add(destination.name);
                // prePoint carries across day boundaries, so the first point of day 2 shows its
                // distance from the last point of day 1. Only the very first point of the whole
                // plan has no distance.
                if (prePoint != null) {
                    // The gps2m result is divided by 1000 and floored at 0.1. For example, 50 from
                    // gps2m gives 0.05 and is shown as 0.1, while 2300 gives 2.3.
                    double distance = LatLngUtils.gps2m(prePoint.poi.lat, prePoint.poi.lng, point.poi.lat, point.poi.lng) / 1000;
                    if (distance < 0.1) {
                        distance = 0.1f;
                    }
                    info.add("距上一站" + getString(R.string.around_poi_distance, distance));
                }
                if (!StringUtil.emptyOrNull(point.inspiration_activity.visit_tip)) {
                    info.add("建议玩" + point.inspiration_activity.visit_tip);
                }
                if (point.is_custom) {
                    info.add("自定义地点");
                }

                // Example: a custom point 2.3 away with a visit tip gets the destination name, the
                // distance text, the visit tip and the custom marker, joined with " · ".
                point.detail = TextUtils.join(" · ", info);
                prePoint = point;
                pointCount++;
            }
            StringBuilder sb = new StringBuilder();
            // Day titles are 1-based: the day at index 0 becomes "DAY1:".
            sb.append("DAY").append(i + 1).append(":");
            day.title = sb.toString();
            day.description = TextUtils.join("-", destinations);

            // This sits inside the day loop, so in sorted mode a fake day row follows each real
            // day's points. Dropping a point just below a fake row is how syncPlan detects a new
            // day.
            if (sorted){
                PlanDay endDay =  new PlanDay();
                endDay.isFake = true;
                endDay.title = "拖至下方新增一天";
                data.add(endDay);
            }
        }
        int inspirationIdIndex = 0;
        boolean foundScrollInspiration = false;
        if (inspirationId > 0) {
            i = 0;
            // Searches the flattened list, so the found index counts day rows and fake rows as
            // well as points.
            for (int count = data.size(); i < count; i++) {
                Object object = data.get(i);
                if (object instanceof PlanPoint) {
                    PlanPoint point = (PlanPoint) object;
                    if (point.inspiration_activity != null) {
                        if (point.inspiration_activity.id == inspirationId) {
                            foundScrollInspiration = true;
                            inspirationIdIndex = i;
                            break;
                        }
                    }
                }
            }
            inspirationId = 0;
        }

        mAdapter.setContentData(data);

        // Destination names come from a LinkedHashSet, so each appears once, in the order first
        // seen across all days.
        shareTitle = String.format("我亲手制作的%s%d天行程：%s", title, days.size(), TextUtils.join("-", destinationSet));


        if (!sorted) {
            mapDetailView.setText(String.format("%d天，%d条旅行计划", days.size(), pointCount));
            addMarkers();
        }

        if (foundScrollInspiration) {
            // The index is shifted by one before scrolling. The scroll is posted so it runs after
            // the RecyclerView has processed the new content.
            final int finalInspirationIdIndex = inspirationIdIndex + 1;
            LogUtils.d("finalInspirationIdIndex: " + finalInspirationIdIndex);
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.scrollToPositionWithOffset(finalInspirationIdIndex, 10);
                }
            });
        }
    }

    /**
     * Always clears the footers first, so rebuilding never stacks two wish footers.
     */
    public void updateFooterViews() {
        mAdapter.clearFooterViews();
        if (invalid_points != null && invalid_points.size() > 0) {
            int count = invalid_points.size();
            // Lists at most the first three invalid point topics, one per line. For example, five
            // invalid points show only the first three topics.
            if (count > 3) {
                count = 3;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count; i++) {
                if (i != 0) {
                    sb.append("\n");
                }
                sb.append(invalid_points.get(i).inspiration_activity.topic);
            }
            wishFooterView.getTextViewInfo().setText(sb.toString());
            mAdapter.addFooter(wishFooterView);
        }
    }

    public void addMarkers() {
        // With exactly one content item the static map is left as it is.
        if (mAdapter.getContentCount() == 1) {
            return;
        }
        PlanMapUtils.addMarkers(this, mAdapter.getContent(), mapStaticView);
    }

    public void onEvent(PlanUpdateEvent event) {
        LogUtils.d("PlanUpdateEvent");
        dataChanged = true;
    }

    public void onEvent(PlanAddPoint event) {
        LogUtils.d("PlanAddPoint");
        dataChanged = true;
    }

    public void onEvent(UserWishListUpdate event) {
        LogUtils.d("UserWishListUpdate");
        dataChanged = true;
    }

    /**
     * Replaces the list with a PlanListDetail posted on the bus, without the header updates that
     * getData makes.
     */
    public void onEvent(PlanListDetail data) {
        fillData(data);
    }

    public void onEvent(PlanPointRemove event) {
        dataChanged = true;
        List<PlanPoint> points = null;
        // Only type 3 is handled, and it targets invalid_points. Every other type leaves points
        // null and changes nothing but dataChanged.
        switch (event.type) {
            case 3: {
                points = invalid_points;
                break;
            }
        }

        if (points != null) {
            for (Iterator<PlanPoint> iterator = points.iterator(); iterator.hasNext(); ) {
                PlanPoint point = iterator.next();
                // Only the first point with a matching id is removed. The footer is then rebuilt
                // so its three-topic preview and visibility follow the shorter list.
                if (point.id == event.point_id) {
                    iterator.remove();
                    break;
                }
            }

            updateFooterViews();
            mAdapter.notifyDataSetChanged();
        }
    }

    public void onEvent(BackToRootActivity event) {
        // The sync is only queued before finish. Its response, if any, arrives after the activity
        // is gone, and no callback is passed.
        syncToServer(false, null);
        finish();
    }

    /**
     * Sends the adapter's current order as {"destination_id": id, "days": [[pointIds...], ...]}.
     * With no adapter or no pending change, it clears the flag and runs the callback straight
     * away, so callers proceed immediately.
     */
    public void syncToServer(final boolean reload, final PlanSyncCallBack callBack) {
        if (mAdapter == null || !needSyncToServer) {
            needSyncToServer = false;
            if (callBack != null) {
                callBack.onSuccess();
            }
            return;
        }
        //添加请求数据
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("destination_id", destination_id);

            List data = mAdapter.getContent();
            int count = data.size();
            JSONArray days = new JSONArray();
            JSONArray points = null;
            // Each day row opens a new points array. Point rows that come before the first day row
            // are dropped because points is still null, and fake points are skipped.
            for (int i = 0; i < count; i++) {
                Object item = data.get(i);
                if (item instanceof PlanDay) {
                    if (points != null) {
                        // When a new day row starts and the previous day got no points, that empty
                        // day is dropped. Example: rows Day, P1, Day, Day, P2 give [[P1],[P2]],
                        // because the second day's empty array is removed when the third day
                        // starts.
                        if (points.length() == 0) {
                            if (jsonArrayNativeRemove) {
                                days.remove(days.length() - 1);
                            } else {
                                days = GsonHelper.remove(days, days.length() -1);
                            }
                        }
                    }

                    points = new JSONArray();
                    days.put(points);
                } else if (item instanceof PlanPoint) {
                    PlanPoint point = (PlanPoint) item;
                    if (points != null && !point.isFake) {
                        points.put(point.id);
                    }
                }
            }

            jsonObject.put("days", days);
            LogUtils.d("sync_to_server：" + jsonObject.toString());
            AppClientManager.addToRequestQueue(AppClientManager.doBaseRequest(Request.Method.PUT, AppClientManager.BASE_V2 + "plans/sync.json", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtils.d("sync success");
                    // The flag is cleared only on success. On a network error only a log line is
                    // written, the callback is not called and the flag stays true, so the next
                    // sync call retries.
                    needSyncToServer = false;
                    if (callBack != null) {
                        callBack.onSuccess();
                    }

                    // reload is true only from getData, which then fetches the saved plan now that
                    // the server has the new order.
                    if (reload) {
                        getData();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.d("sync error");
                }
            }), "points--sync");


        } catch (JSONException e) {
            // A JSON build error still runs the callback, so the pending navigation goes ahead
            // without an upload, and needSyncToServer stays true.
            if (callBack != null) {
                callBack.onSuccess();
            }
            LogUtils.d("sync_to_server：JSONException");
        }
    }


    @Override
    public void onBackPressed() {
        // The sync is queued before the back navigation, and the request completes independently
        // of the activity.
        syncToServer(false, null);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Tells other screens to refresh when anything changed during this visit, whichever way
        // the activity ends.
        if (dataChanged) {
            EventBus.getDefault().post(new HomePlanUpdate());
        }
        super.finish();
    }


    /**
     * Connects ItemTouchHelper gestures to the adapter. It records where a drag started and last
     * moved to, and reports one drop per gesture when the item is released.
     */
    public class PlanItemTouchHelperCallback extends ItemTouchHelper.Callback {

        private final ItemTouchHelperAdapter mAdapter;
        /**
         * Fully opaque alpha for an item view.
         */
        public static final float ALPHA_FULL = 1.0f;


        /**
         * Drag origin and latest target for the current gesture. Both are reset in clearView, and
         * a null mTo means the item was never moved.
         */
        private Integer mFrom = null;
        private Integer mTo = null;

        public PlanItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
            // Holders that refuse drag get no flags at all. Draggable ones may move in all four
            // directions, and their swipe flags are zero.
            if (!itemViewHolder.canDrag()){
                return makeMovementFlags(0, 0);
            } else {
                // Only the first call after a reset records the origin, so later calls during the
                // same drag do not overwrite it.
                if (mFrom == null) {
                    mFrom = viewHolder.getAdapterPosition();
                }
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                return makeMovementFlags(dragFlags, 0);
            }
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) target;
            // The target holder can veto a drop. Otherwise the decision falls back to
            // ItemTouchHelper's default.
            if (!itemViewHolder.canDropOver()){
                return false;
            } else {
                return super.canDropOver(recyclerView,current,target);
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder source,
                              RecyclerView.ViewHolder target) {
            // Moves are allowed only between rows of the same view type. mTo tracks the last
            // accepted target, which clearView then reports as the drop position.
            if (source.getItemViewType() != target.getItemViewType()) {
                return false;
            } else {
                mTo = target.getAdapterPosition();
                mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {

            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                // Fades the row as it slides. For example, a 400-pixel-wide row swiped 100 pixels
                // gets alpha 1 - 100/400 = 0.75.
                float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
                viewHolder.itemView.setAlpha(alpha);
                viewHolder.itemView.setTranslationX(dX);
            } else {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // We only want the active item
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                // A drag starting lets the adapter show its drop rows.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    mAdapter.onStartDrag();
                }
                if (viewHolder instanceof ItemTouchHelperViewHolder) {
                    ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                    // Scales the picked-up row to 1.2 over 200 ms. clearView animates it back to
                    // 1.0.
                    ViewCompat.animate(viewHolder.itemView).scaleX(1.2f).scaleY(1.2f).setDuration(200).start();
                    itemViewHolder.onItemSelected();
                }

            }

            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            // Restores full opacity in case a swipe faded the row.
            viewHolder.itemView.setAlpha(ALPHA_FULL);
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemClear();
                ViewCompat.animate(viewHolder.itemView).scaleX(1.0f).scaleY(1.0f).setDuration(200).start();
                // A press that never moved reports onMovedFinished. A real move reports onDrop
                // with the recorded origin and last target, and both are cleared for the next
                // gesture.
                if (mFrom == null || mTo == null) {
                    mAdapter.onMovedFinished();
                } else {
                    mAdapter.onDrop(mFrom, mTo);
                }
                mTo = null;
                mFrom = null;
            }
        }
    }

}
