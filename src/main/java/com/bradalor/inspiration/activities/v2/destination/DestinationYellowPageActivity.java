/*
 * Shows a destination's detail page: a header with a static map of its sub-destinations and an
 * optional travel overview, above an expandable list of grouped sections. onCreate inflates the
 * header, installs a group-click handler that keeps at most one section open, and calls loadData,
 * whose response goes to fillData and then addMarkers. fillData flattens each grouping into a
 * non-expandable title row followed by its sections, and keeps the response that onPoiViewClick
 * reads later. Tapping the map or a place row opens the plan map activity with every destination
 * wrapped as a PlanDay.
 */
package com.bradalor.inspiration.activities.v2.destination;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.V2.ExpandDestinationListAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.base.activity.BaseActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V2.plan.PlanDay;
import com.bradalor.inspiration.model.V2.search.DestinationGrouping;
import com.bradalor.inspiration.model.V2.search.DestinationGroupingSection;
import com.bradalor.inspiration.model.V2.search.SearchDestinationDetail;
import com.bradalor.inspiration.utils.DeviceInfoUtil;
import com.bradalor.inspiration.utils.ImageLoaderUtils;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.inspiration.utils.ToastUtil;
import com.bradalor.inspiration.view.imageview.RatioImageView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地详细信息
 */
public class DestinationYellowPageActivity extends BaseActivity implements ExpandDestinationListAdapter.OnItemClickCallBack {

    /**
     * Assigned by the ViewInjector during ButterKnife.inject, so these fields must stay
     * non-private.
     */
    @InjectView(R.id.loadingView)
    public View loadingView;

    @InjectView(R.id.expandList)
    public ExpandableListView expandList;

    private ExpandDestinationListAdapter mAdapter;

    private long openId;

    private boolean openWithSection;

    /**
     * Group position of the section this handler last expanded, or -1 when none is open; it is
     * used to close the previous section before opening another.
     */
    private int lastClickedPosition;
    private View mapCoverView;
    private RatioImageView mapStaticView;
    private LinearLayout detailLayout;
    private TextView titleView;
    private TextView detailView;
    private TextView mapDetail;
    /**
     * Kept from the last response so onPoiViewClick can rebuild the destination list; it stays
     * null until the request succeeds.
     */
    private SearchDestinationDetail mSearchDestinationDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.destination_detail_list);
        // Runs right after setContentView because it looks up loadingView and expandList in the
        // layout that was just set.
        ButterKnife.inject(this);
        configToolBar();
        // Leaves the title empty until fillData sets it from the response.
        setTitle(null);
        lastClickedPosition = -1;
        openId = getLongFromBundle("openId");
        openWithSection = getBooleanFromBundle("openWithSection");
        //拼凑一部分到头部去

        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_destination_yellow_header, null);
        headerView.findViewById(R.id.goodLayout).setVisibility(View.GONE);
        mapStaticView = (RatioImageView) headerView.findViewById(R.id.mapStaticView);
        mapDetail = (TextView) headerView.findViewById(R.id.mapDetail);
        mapCoverView = headerView.findViewById(R.id.mapCoverView);
        detailLayout = (LinearLayout) headerView.findViewById(R.id.detailLayout);
        titleView = (TextView) headerView.findViewById(R.id.titleView);
        detailView = (TextView) headerView.findViewById(R.id.detailView);
        // The header takes flat position 0 of the list, which is why the click handler scrolls to
        // groupPosition + 1.
        expandList.addHeaderView(headerView);
        expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                DestinationGroupingSection item = mAdapter.getGroup(groupPosition);
                // Fake title rows only label a grouping, so clicks on them are consumed without
                // expanding anything.
                if (item.disPlayFakeTitle){
                    return true;
                }
                // Clicking the open section again closes it and resets lastClickedPosition to -1.
                if (groupPosition == lastClickedPosition) {
                    expandList.collapseGroup(groupPosition);
                    lastClickedPosition = -1;
                } else {
                    // The expanded state is read before the previous section is collapsed. For
                    // example, with section 3 open, clicking section 5 collapses 3, expands 5,
                    // scrolls 5's row (flat position 6) to the top and records 5.
                    Boolean shouldExpand = !expandList.isGroupExpanded(groupPosition);
                    expandList.collapseGroup(lastClickedPosition);
                    if (shouldExpand) {
                        expandList.expandGroup(groupPosition);
                        expandList.setSelectionFromTop(groupPosition+1, 0);
                    }
                    lastClickedPosition = groupPosition;
                }
                MobclickAgentUtil.onEvent("clicked_expand_in_group");
                return true;
            }
        });
        // The adapter reports place-row taps to onPoiViewClick through mListener.
        mAdapter = new ExpandDestinationListAdapter(DestinationYellowPageActivity.this);
        mAdapter.mListener = this;
        // Removes the default expand arrow.
        expandList.setGroupIndicator(null);
        expandList.setAdapter(mAdapter);
        loadData();
    }

    private void loadData() {

        AppClientManager.addToRequestQueue(AppClientManager.getSearchDestinationDetail(openId, new Response.Listener<SearchDestinationDetail>() {
            @Override
            public void onResponse(SearchDestinationDetail response) {

                // fillData runs first because it stores the response and builds the groups;
                // addMarkers then draws the map, and the loading cover is hidden only after both.
                fillData(response);
                addMarkers(response.destinations);
                loadingView.setVisibility(View.GONE);
            }
        }, new ObjectRequest.ObjectErrorListener<SearchDestinationDetail>() {
            @Override
            public void onRequestError(VolleyError error, boolean isFromCache) {
                loadingView.setVisibility(View.GONE);
                ToastUtil.show(R.string.network_error);
            }
        }), "getSearchDestinationDetail");
    }

    /**
     * 在头部的静态地图上标出目的地
     */
    private void addMarkers(List<Destination> destinations) {
        // With no destinations, the map image and the count text are left unchanged.
        if (destinations == null || destinations.size() == 0){
            return;
        }

        int size = destinations.size();
        StringBuilder sb;
        LatLngBounds.Builder builder = LatLngBounds.builder();
        boolean containLatLng = false;
        StringBuilder pointsSb = new StringBuilder();
        int pointOrder = 0;
        for (int i = 0; i < size; i++) {
            Destination destination = destinations.get(i);
            LatLng latlng = destination.location();
            // Destinations without a location get no marker and do not count toward the marker
            // limit.
            if (latlng == null) {
                continue;
            }
            containLatLng = true;
            // Every located point widens the bounds, and the center of those bounds becomes the
            // map center.
            builder.include(latlng);

            pointsSb.append("&markers=icon:http://cdn.example/android-map/icon_map_digit_web_new.png%7C");
            pointsSb.append(latlng.latitude);
            pointsSb.append(",");
            pointsSb.append(latlng.longitude);

            // The check comes after the append, and pointOrder counts from 0, so the loop stops
            // after the 11th located destination; later ones add neither a marker nor bounds.
            if (pointOrder == 10) {
                break;
            }
            pointOrder++;
        }
        // A map is requested only if at least one point had a location; otherwise the image view
        // keeps what it had.
        if (containLatLng) {
            LatLngBounds mapBounds = builder.build();
            sb = new StringBuilder();
            sb.append("http://www.google.cn/maps/api/staticmap?language=zh-CN&format=png");
            sb.append("&key=YOUR_GOOGLE_MAPS_API_KEY&language=zh-cn&maptype=roadmap&scale=1&sensor=false");
            sb.append("&center=").append(mapBounds.getCenter().latitude).append(",").append(mapBounds.getCenter().longitude);
            // The width is the screen width and the height a third of it, e.g. 1080 wide gives
            // size=1080x360.
            sb.append("&size=").append(DeviceInfoUtil.getScreenWidth(this)).append("x").append(DeviceInfoUtil.getScreenWidth(this) / 3);
            sb.append(pointsSb);
            LogUtils.d("map URL:" + sb.toString());
            ImageLoaderUtils.displayPic(sb.toString(), mapStaticView);
        }

        // size is the full list length, which includes destinations without a location or beyond
        // the marker limit.
        mapDetail.setText(String.format("%d个目的地", size));
    }

    private void fillData(SearchDestinationDetail response) {
        mSearchDestinationDetail = response;
        setTitle(response.destination.name + "目的地");

        boolean hasDestinationTip = StringUtil.isNotEmpty(response.destination.travel_tip);
        // The overview block is shown only when travel_tip has text.
        detailLayout.setVisibility(hasDestinationTip ? View.VISIBLE : View.GONE);
        if (hasDestinationTip) {
            titleView.setText(response.destination.name + "旅行概览");
            detailView.setText(response.destination.travel_tip);
        }
        mapCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so if the response has no destinations the map tap does
                // nothing.
                if (response.destinations != null) {
                    List<PlanDay> data = new ArrayList<>();
                    for (Destination item: response.destinations){
                        PlanDay planDay = new PlanDay(item);
                        data.add(planDay);
                    }
                    ActivityController.openDestinationPlanMapActivity(DestinationYellowPageActivity.this,data);
                    MobclickAgentUtil.onEvent("clicked_map_in_group");
                }
            }
        });
        List<DestinationGroupingSection> groupData = new ArrayList<>();
        // Each grouping becomes its name row plus its sections in order. For example, two
        // groupings with 3 and 2 sections give 7 group rows: title, 3 sections, title, 2 sections.
        for (DestinationGrouping item : response.groupings) {

            //增加一个假的分组头
            DestinationGroupingSection destinationGroupingSection = new DestinationGroupingSection();
            destinationGroupingSection.disPlayFakeTitle = true;
            destinationGroupingSection.fakeTitle = item.name;
            destinationGroupingSection.fakeId = item.id;
            groupData.add(destinationGroupingSection);

            groupData.addAll(item.sections);
        }
        // The group positions used by the click handler index into this flattened list, fake
        // titles included.
        mAdapter.setData(groupData);
    }

    @Override
    public void onPoiViewClick(Destination poi) {
        // Stays 0 when no destination id matches poi.id.
        int trackIndex = 0;
        if (mSearchDestinationDetail.destinations != null) {
            List<PlanDay> data = new ArrayList<PlanDay>();
            for (int i = 0, size = mSearchDestinationDetail.destinations.size(); i < size; i++) {
                Destination item = mSearchDestinationDetail.destinations.get(i);
                // Every match overwrites trackIndex, so if ids repeat the last match wins.
                if (item.id == poi.id) {
                    trackIndex = i;
                }
                PlanDay planDay = new PlanDay(item);
                data.add(planDay);
            }
            // The tapped place's location and its index are passed along with the full list.
            ActivityController.openDestinationPlanMapActivity(DestinationYellowPageActivity.this, data, poi.location(), trackIndex);
        }
    }
}
