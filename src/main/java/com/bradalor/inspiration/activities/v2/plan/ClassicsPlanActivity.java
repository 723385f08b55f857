/*
 * Shows one ready-made travel plan as an expandable day-by-day list under a static map header, and
 * lets the user copy its days into their own plans or share it. onCreate reads the plan from the
 * extras and builds the header and list, then loadData fetches the plan detail. fillData flattens
 * the detail's days into one list of day headers and stops, draws the map through addMarkers and
 * hands the list to the adapter. Tapping the add view opens a bottom sheet that previews the
 * merged days; on confirm, addToPlan sends the merge request and moves on to the plan list.
 * planDetailModel and shareImageUrl stay unset until the detail loads, so the add sheet and the
 * share menu do nothing before then.
 */
package com.bradalor.inspiration.activities.v2.plan;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.PlanDayListAdapter;
import com.bradalor.inspiration.adapter.V2.ExpandPlanDetailAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.help.GsonHelper;
import com.bradalor.inspiration.api.object.JSONRequest;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.app.MyApplication;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.manager.ShareManager;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V1.plan.PlanModel;
import com.bradalor.inspiration.model.V2.plan.PlanDay;
import com.bradalor.inspiration.model.V2.plan.PlanDetailModel;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.inspiration.model.V2.wiki.PageObject;
import com.bradalor.inspiration.model.event.UserWishListUpdate;
import com.bradalor.inspiration.ui.BaseTipView;
import com.bradalor.inspiration.utils.DeviceInfoUtil;
import com.bradalor.inspiration.utils.ImageLoaderUtils;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.utils.ToastUtil;
import com.bradalor.inspiration.view.imageview.RatioImageView;
import com.bradalor.map.ui.LatLngUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassicsPlanActivity extends BaseActivity implements ExpandPlanDetailAdapter.OnSectionCallBack{
    /**
     * Id put into the share link; it stays 0 without a "plan" extra, which keeps sharing off.
     */
    private long shareId;
    /**
     * Plan id used in every request path; it is 0 if the activity was started without a "plan"
     * extra.
     */
    private long planId;

    @InjectView(R.id.addToPlanView)
    public View addToPlanView;

    @InjectView(R.id.loadingView)
    public View loadingView;

    @InjectView(R.id.sortTipView)
    public View sortTipView;

    @InjectView(R.id.expandList)
    public ExpandableListView expandList;

    private PlanModel planModel;
    /**
     * Destination photo URL from the loaded detail; sharing waits until it is non-empty.
     */
    private String shareImageUrl;
    private String shareTitle;
    private ExpandPlanDetailAdapter mAdapter;
    private RatioImageView mapStaticView;
    /**
     * Set by fillData on the first successful load, even when the plan has no days; while null,
     * the add sheet and section taps do nothing.
     */
    private PlanDetailModel planDetailModel;
    private TextView mapDetail;
    private View mapCoverView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classics_plan_detail);
        ButterKnife.inject(this);
        configToolBar();
        // Without this extra, planModel stays null and planId stays 0, so the detail request is
        // made for plan 0.
        if (isContainsKey("plan")){
            planModel = extras_.getParcelable("plan");
            planId = planModel.id;
            setTitle(planModel.name);
            shareId = planId;
            shareTitle = planModel.name;
        }
        // The tip stays visible until the user first taps the add view, which stores false under
        // the same key.
        final boolean show_tip = getSharedPrefHelper().getBoolean(R.string.classics_plan_tip_new, true);
        sortTipView.setVisibility(show_tip ? View.VISIBLE : View.GONE);
        // The map header takes the list's first flat position, which the group click handler
        // allows for when scrolling.
        View headerView = LayoutInflater.from(this).inflate(R.layout.plan_header_map,null);
        View goodLayout = headerView.findViewById(R.id.goodLayout);
        goodLayout.setVisibility(View.GONE);
        mapStaticView = (RatioImageView) headerView.findViewById(R.id.mapStaticView);
        mapDetail = (TextView) headerView.findViewById(R.id.mapDetail);
        mapCoverView = headerView.findViewById(R.id.mapCoverView);
        expandList.addHeaderView(headerView);
        addToPlanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlanGeneratorDialog();
                // Storing false hides the tip on later launches as well.
                getSharedPrefHelper().applyBoolean(R.string.classics_plan_tip_new,false);
                sortTipView.setVisibility(View.GONE);

            }
        });
        // Keeps at most one stop expanded: it collapses the last clicked group, then expands the
        // tapped one only if it was collapsed before, so a second tap on an open group just closes
        // it. Day headers (isFake) ignore taps, and returning true stops the list's own expand
        // toggle from running too.
        expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                PlanPoint object = mAdapter.getGroup(groupPosition);
                if (!object.isFake){
                    // Read before the collapse, because collapsing lastClickedPosition may close
                    // this very group.
                    Boolean shouldExpand = !expandList.isGroupExpanded(groupPosition);
                    expandList.collapseGroup(lastClickedPosition);
                    if (shouldExpand) {
                        expandList.expandGroup(groupPosition);
                        // Every group above is collapsed at this point, so the flat position is
                        // groupPosition plus one for the map header; for example, group 3 scrolls
                        // to flat position 4.
                        expandList.setSelectionFromTop(groupPosition + 1, 0);
                    }
                    lastClickedPosition = groupPosition;

                    MobclickAgentUtil.onEvent("clicked_expand_in_official_plan");
                }
                return true;
            }
        });
        // The adapter reports section taps back through onSectionClick.
        mAdapter = new ExpandPlanDetailAdapter(this);
        mAdapter.mOnSectionCallBack = this;
        expandList.setGroupIndicator(null);
        expandList.setAdapter(mAdapter);

        loadData();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing needs both an id and the photo URL, and the URL only arrives after loadData
        // succeeds; before that the item is only passed to super.
        if (shareId > 0 && !StringUtil.emptyOrNull(shareImageUrl)) {
            switch (item.getItemId()) {
                case R.id.action_card_share:
                    View menuItemView = findViewById(R.id.action_card_share);
                    PopupMenu popupMenu = new PopupMenu(this, menuItemView);
                    // Items 101 and 102 are the ids the listener below switches on.
                    popupMenu.getMenu().add(10, 101, 10, "分享给微信好友");
                    popupMenu.getMenu().add(10, 102, 10, "分享到朋友圈");
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case 101:
                                    // The friend share uses the header's day and plan count text
                                    // as its description, while the moment share passes none; the
                                    // last argument tells the two targets apart.
                                    ShareManager.shareToWechat(ClassicsPlanActivity.this, shareTitle, mapDetail.getText().toString(), String.format("http://share.example/plans/%d.html"
                                            , shareId), shareImageUrl, false);
                                    MobclickAgentUtil.onEvent("share_plan","friend");
                                    break;
                                case 102:
                                    ShareManager.shareToWechat(ClassicsPlanActivity.this, shareTitle, null, String.format("http://share.example/plans/%d.html"
                                            , shareId), shareImageUrl, true);
                                    MobclickAgentUtil.onEvent("share_plan","moment");
                                    break;
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                    popupMenu.show();
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a bottom sheet that previews the plan's days as they would look after merging, and
     * lets the user confirm the merge. Nothing happens until planDetailModel has loaded. The
     * sheet's own local loadingView, which shadows the field, stays visible until the preview
     * request returns or fails.
     */
    private void showPlanGeneratorDialog() {
        if (planDetailModel != null) {
            View view = getLayoutInflater().inflate(R.layout.offical_plan_bottom_sheet, null);
            final ListView mListView = (ListView) view.findViewById(R.id.listView);
            final View cancelView = view.findViewById(R.id.cancelView);
            final View confirmView = view.findViewById(R.id.confirmView);
            final View loadingView = view.findViewById(R.id.loadingView);
            final boolean tipOne = getSharedPrefHelper().getBoolean(R.string.show_bottom_plan_day_tip1, true);
            final boolean tipTwo = getSharedPrefHelper().getBoolean(R.string.show_bottom_plan_day_tip2, true);
            // A tip is offered only while its stored flag is still true; tip one is for a
            // single-day preview and tip two for a longer one.
            final boolean showTip = tipOne || tipTwo;
            final View tipHeaderView = getLayoutInflater().inflate(R.layout.base_tip_view, null);
            tipHeaderView.setVisibility(View.VISIBLE);
            final BaseTipView baseTipView = new BaseTipView(tipHeaderView);
            final View tipLayout = tipHeaderView.findViewById(R.id.tipLayout);
            final PlanDayListAdapter mAdapter = new PlanDayListAdapter(this, null);
            final Dialog mBottomSheetDialog = new Dialog(this,
                    R.style.MaterialDialogSheet);
            mBottomSheetDialog.setContentView(view);
            mBottomSheetDialog.setCancelable(true);
            // Full width and anchored to the bottom, so the dialog sits like a sheet above the
            // screen's lower edge.
            mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
            mBottomSheetDialog.show();
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBottomSheetDialog.dismiss();
                }
            });
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity's loading view, not the sheet's, stays up until addToPlan's
                    // callback hides it.
                    showLoadingView();
                    addToPlan(planId);
                    mBottomSheetDialog.dismiss();
                }
            });

            // GET mix_preview returns the merged day list under "data".
            JSONRequest request = AppClientManager.doBaseRequest(Request.Method.GET, AppClientManager.BASE_V2 + "plans/" + planId + "/mix_preview.json", null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        List<PlanDay> contents = GsonHelper.jsonArrayToTypeList(jsonObject.getJSONArray("data"), PlanDay.class);
                        int count = contents.size();
                        if (showTip) {
                            // count == 1 and count > 1 exclude each other, so at most one of the
                            // two tips is added as a header; with zero days neither shows.
                            if (tipOne && count == 1) {
                                baseTipView.setInfoText(getString(R.string.classics_plan_tip));
                                baseTipView.knowItView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipLayout.setVisibility(View.GONE);
                                        getSharedPrefHelper().applyBoolean(R.string.show_bottom_plan_day_tip1, false);
                                    }
                                });
                                // The header is added before setAdapter, as older ListView
                                // versions require.
                                mListView.addHeaderView(tipHeaderView);
                            }
                        }
                        if (tipTwo && count > 1) {
                            baseTipView.setInfoText(getString(R.string.classics_plan_tip2));
                            baseTipView.knowItView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipLayout.setVisibility(View.GONE);
                                    getSharedPrefHelper().applyBoolean(R.string.show_bottom_plan_day_tip2, false);
                                }
                            });
                            // As above, the header goes in before setAdapter.
                            mListView.addHeaderView(tipHeaderView);
                        }
                        mListView.setAdapter(mAdapter);
                        mAdapter.setContents(contents);
                        mAdapter.notifyDataSetChanged();
                        // Posted so the selection runs after the list has laid out its rows,
                        // leaving the last day in view.
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mListView.setSelection(mAdapter.getCount() - 1);
                            }
                        });
                        loadingView.setVisibility(View.GONE);
                    } catch (JSONException e) {

                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    LogUtils.d("error");
                    loadingView.setVisibility(View.GONE);
                    ToastUtil.show(R.string.network_error);
                }

            });
            AppClientManager.addToRequestQueue(request, "mix_preview");
        }
    }

    /**
     * PUTs the merge request for planId, then opens the plan list for the plan's destination and
     * posts a UserWishListUpdate on the event bus. A non-empty "data" array first shows a dialog
     * saying that duplicate plans were removed, and the move happens only when its positive button
     * is pressed. An empty array, or a response without "data", moves on at once.
     */
    private void addToPlan(final long planId) {
        JSONRequest request = AppClientManager.doBaseRequest(Request.Method.PUT, AppClientManager.BASE_V2 + "plans/" + planId + "/mix.json", null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                // Hidden before the visibility check so the loading view is cleared in every case.
                hiddenLoadingView();
                // If the activity is not flagged visible, the response is dropped: no navigation
                // and no update event.
                if (!MyApplication.isClassicsPlanActivityVisible)return;
                MobclickAgentUtil.onEvent("mixed_official_plan");

                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(ClassicsPlanActivity.this)
                                .title("提示")
                                .content("系统自动删除了重复的旅行计划")
                                .positiveText("知道了");
                        final MaterialDialog dialog = builder.build();
                        dialog.show();
                        // This replaces the button's click listener, so the dialog has to be
                        // dismissed here by hand.
                        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (planDetailModel != null) {
                                    ActivityController.openPlanListActivity(ClassicsPlanActivity.this, planDetailModel.destination, true);
                                }
                                EventBus.getDefault().post(new UserWishListUpdate());
                            }
                        });
                    } else {
                        if (planDetailModel != null) {
                            ActivityController.openPlanListActivity(ClassicsPlanActivity.this, planDetailModel.destination, true);
                        }
                        EventBus.getDefault().post(new UserWishListUpdate());
                    }
                } catch (JSONException e) {
                    if (planDetailModel != null) {
                        ActivityController.openPlanListActivity(ClassicsPlanActivity.this, planDetailModel.destination, true);
                    }
                    EventBus.getDefault().post(new UserWishListUpdate());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                LogUtils.d("error");
                hiddenLoadingView();
                ToastUtil.show(R.string.network_error);
            }

        });
        AppClientManager.addToRequestQueue(request, "add_plan_days");
    }

    /**
     * Fetches the plan detail for planId. On success fillData runs first, then the destination
     * photo is kept for sharing. In both outcomes the full-screen loading view is hidden, and a
     * failure only shows a network error toast.
     */
    private void loadData() {
        ObjectRequest<PlanDetailModel> planObjectRequest = AppClientManager.getClassicsPlanDetail(planId, new Response.Listener<PlanDetailModel>() {
            @Override
            public void onResponse(PlanDetailModel response) {
                fillData(response);
                shareImageUrl = response.destination.photo_url;
                loadingView.setVisibility(View.GONE);
            }
        }, new ObjectRequest.ObjectErrorListener<PlanDetailModel>() {
            @Override
            public void onRequestError(VolleyError volleyError, boolean isFromCache) {
                loadingView.setVisibility(View.GONE);
                ToastUtil.show(R.string.network_error);
            }
        });
        AppClientManager.addToRequestQueue(planObjectRequest, "getSearchDestinationDetail");
    }

    /**
     * Builds a static map image URL with a marker for each located stop and loads it into the
     * header image. Day header entries and stops without a location are skipped and not counted. i
     * counts the markers already added, and the loop stops right after the marker added at i ==
     * 10, so at most 11 markers go in.
     */
    private void addMarkers(List<PlanPoint> pois) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        StringBuilder sb = new StringBuilder();
        boolean hasPic = false;
        int i = 0;
        for (PlanPoint poi : pois) {
            if (poi.isFake)continue;
            LatLng latLng = poi.poi.location();
            if (latLng != null) {
                builder.include(latLng);
                sb.append("&markers=icon:http://cdn.example/android-map/icon_map_digit_web_new.png%7C");
                sb.append(latLng.latitude).append(",").append(latLng.longitude);
                hasPic = true;
                if (i == 10) {
                    break;
                } else {
                    ++i;
                }
            }
        }
        // LatLngBounds.Builder.build throws when nothing was included, so the URL is built only
        // once at least one marker exists.
        if (hasPic) {
            LatLngBounds bounds = builder.build();
            StringBuilder urlSb = new StringBuilder();
            urlSb.append("http://www.google.cn/maps/api/staticmap?language=zh-CN&format=png").append("&key=YOUR_GOOGLE_MAPS_API_KEY&language=zh-cn&maptype=roadmap&scale=1").append("&sensor=").append(false);
            urlSb.append("&center=" + bounds.getCenter().latitude + "," + bounds.getCenter().longitude);
            // Width is the screen width and height a third of it; for example, 1080 pixels gives
            // size=1080x360.
            urlSb.append("&size=" + DeviceInfoUtil.getScreenWidth(this) + "x" + (DeviceInfoUtil.getScreenWidth(this) / 3));
            urlSb.append(sb);
            LogUtils.d("map URL:" + urlSb.toString());
            ImageLoaderUtils.displayPic(urlSb.toString(), mapStaticView);
        }
    }

    /**
     * Turns the plan detail into the flat list the adapter shows: for each day, one day header
     * entry (isFake, with dayIndex, fake_title and wiki_pages) followed by that day's stops. For
     * days of 2 and 1 stops the list is header0, stop, stop, header1, stop. It also writes each
     * stop's detail line, fills the header count text and draws the map. The model is stored first
     * so that a plan without days still counts as loaded; with no days the method returns before
     * the list or map is set.
     */
    private void fillData(final PlanDetailModel response) {
        planDetailModel = response;
        if (response.days == null || response.days.isEmpty()) return;
        mapCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes -1 where onSectionClick passes the tapped section.
                ActivityController.openDestinationPlanMapActivity(ClassicsPlanActivity.this, response.days, -1);
                MobclickAgentUtil.onEvent("clicked_map_in_official_plan", "image");
            }
        });
        List<PlanPoint> showList = new ArrayList<>();
        int dayCount = 0;
        int planCount = 0;
        PlanPoint prePoi = null;
        // Shared across days, so a city's wiki page is attached only to the first day header that
        // names that city.
        HashSet<String> wikiCityNames = new HashSet<>();
        for (int i = 0, length = response.days.size(); i < length; i++) {
            PlanDay item = response.days.get(i);
            PlanPoint itemTitle = new PlanPoint();
            itemTitle.isFake = true;
            itemTitle.wiki_pages = new ArrayList<>();
            itemTitle.dayIndex = i;
            showList.add(itemTitle);
            List<String> cityList = new ArrayList<>();
            // Per-day set of destination ids, so each city appears once per day in the header
            // title, in first-seen order.
            HashSet<Long> cityIdSet = new HashSet<>();
            for (PlanPoint point : item.points) {
                showList.add(point);
                // Each stop must carry an activity with a destination; a null anywhere on this
                // chain throws.
                PageObject wikiPage = point.inspiration_activity.destination.wiki_page;
                Destination destination = point.inspiration_activity.destination;
                if (!cityIdSet.contains(destination.id)) {
                    cityList.add(destination.name);
                    if (wikiPage != null && !wikiCityNames.contains(destination.name)) {
                        wikiPage.setAliasName(destination.name);
                        itemTitle.wiki_pages.add(wikiPage);
                        wikiCityNames.add(destination.name);
                    }
                    cityIdSet.add(destination.id);
                }
                List<String> tmpInfoList = new ArrayList<>();
                tmpInfoList.add(destination.name);
                // prePoi carries over between days, so the first stop of a day shows its distance
                // from the previous day's last stop.
                if (prePoi != null) {
                    // gps2m's result is divided by 1000 and floored at 0.1, so very close stops
                    // still show a non-zero value; for example, 40 gives 0.04, which is shown as
                    // 0.1.
                    double dis = LatLngUtils.gps2m(prePoi.poi.lat, prePoi.poi.lng, point.poi.lat, point.poi.lng) / 1000;
                    if (dis < 0.1)
                        dis = 0.1f;
                    tmpInfoList.add("距上一站" + getString(R.string.around_poi_distance,dis));
                }
                if (!StringUtil.emptyOrNull(point.inspiration_activity.visit_tip))
                    tmpInfoList.add("建议玩" + point.inspiration_activity.visit_tip);
                // The detail line joins the city name, the distance text and the suggested visit
                // time with " · ", skipping the parts that are absent; the first stop of the plan
                // has no distance part.
                point.detail = TextUtils.join(" · ", tmpInfoList);
                prePoi = point;
            }
            // For example, a first day visiting cities A then B gets the title "DAY1:A-B".
            itemTitle.fake_title = "DAY" + (i + 1) + ":" + TextUtils.join("-", cityList);
            if (StringUtil.isNotEmpty(item.description)) {
                // Turns the description into simple HTML: carriage returns are dropped, newlines
                // become <br>, each #text# pair is wrapped in <b>, then every remaining # is
                // removed; for example, "see #Tower#\r\nnext" becomes "see <b>Tower</b><br>next".
                itemTitle.detail = item.description
                        .replaceAll("\r", "")
                        .replaceAll("\n", "<br>")
                        .replaceAll("#[^#]+#", "<b>$0</b>").
                                replace("#", "");
            }
            ++dayCount;
            planCount += item.points.size();
        }
        // dayCount ends equal to the number of days, and planCount to the total number of stops,
        // not counting the day headers.
        mapDetail.setText(String.format("%d天，%d条旅行计划", dayCount, planCount));
        // The full list, headers included, is passed on; addMarkers skips the header entries
        // itself.
        addMarkers(showList);
        mAdapter.setData(showList);
    }

    /**
     * Group expanded by the last tap; it starts at 0, so the first tap also collapses group 0.
     */
    private int lastClickedPosition;

    @Override
    public void onSectionClick(int section) {
        if (planDetailModel != null) {
            ActivityController.openDestinationPlanMapActivity(ClassicsPlanActivity.this, planDetailModel.days, section);
            MobclickAgentUtil.onEvent("clicked_map_in_official_plan", "section");
        }
    }
}
