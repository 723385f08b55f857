/*
 * Renders a section of plans as a horizontal list plus a static map preview of one plan.
 * configData fills the list and previews the first plan. Tapping another item marks it as
 * selected, redraws the list and rebuilds the preview. getImageFromGoogle sets the plan title, a
 * click handler that opens the plan, and a summary line. It then builds a Google Static Maps
 * request URL from the plan's point coordinates and loads the result into imageView. The image
 * size is fixed once in the constructor from the screen width.
 */
package com.bradalor.inspiration.activities.v2.destination.UI;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.V2.HPlanListAdapter;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.plan.PlanModel;
import com.bradalor.inspiration.model.V2.DestinationDetailModel;
import com.bradalor.inspiration.model.V2.plan.PlanDay;
import com.bradalor.inspiration.model.V2.plan.PlanDetailModel;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.inspiration.model.V2.search.SearchSection;
import com.bradalor.inspiration.utils.DeviceInfoUtil;
import com.bradalor.inspiration.utils.ImageLoaderUtils;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.view.imageview.RatioImageView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class DestinationMapLayout {
    /**
     * Computed once in the constructor and reused as the pixel size of every map request.
     */
    private int imageHeight;
    private int imageWidth;

    public View view;

    public TextView sectionTitleView;
    public View line;
    public HListView mListView;
    public RatioImageView imageView;
    public TextView mapDetail;
    public TextView mapTitle;
    public View mapCoverView;

    private HPlanListAdapter mAdapter;


    public DestinationMapLayout(View view) {
        this.view = view;
        sectionTitleView = ButterKnife.findById(this.view, R.id.sectionTitleView);
        line = ButterKnife.findById(this.view, R.id.line);
        mListView = ButterKnife.findById(this.view, R.id.childListView);
        imageView = ButterKnife.findById(this.view, R.id.imageView);
        mapDetail = ButterKnife.findById(this.view, R.id.mapDetail);
        mapTitle = ButterKnife.findById(this.view, R.id.mapTitle);
        mapCoverView = ButterKnife.findById(this.view, R.id.mapCoverView);
        mAdapter = new HPlanListAdapter(view.getContext(), null);
        mListView.setAdapter(mAdapter);

        // The full screen width minus the middle padding on both sides, e.g. 1080 - 2 * 24 = 1032.
        imageWidth = DeviceInfoUtil.getScreenWidth(view.getContext()) - view.getResources().getDimensionPixelSize(R.dimen.default_middle_padding) * 2;

        // Half the width gives a 2:1 image, e.g. 1032 wide becomes 516 high.
        imageHeight = (int) (imageWidth * 0.5);

    }

    public void configData(DestinationDetailModel response, SearchSection section) {
        // The title is set only after this check, so an empty or missing plan list leaves both the
        // title and the visibility untouched.
        List<PlanDetailModel> list = section.getPlanDetailModels();
        if (list == null || list.isEmpty()) {
            return;
        }
        sectionTitleView.setText(section.title);

        mAdapter.setContents(list);
        mAdapter.notifyDataSetChanged();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PlanDetailModel item = mAdapter.getItem(i);
                // The selection is updated and the list redrawn before the preview is rebuilt, so
                // the highlight matches the map shown.
                mAdapter.setSelectIndex(i);
                mAdapter.notifyDataSetChanged();
                getImageFromGoogle(item);
                MobclickAgentUtil.onEvent("switch_plans_in_destination_show");
            }
        });
        // Index 0 exists because the list was checked as non-empty above, so the first plan is
        // previewed by default.
        PlanDetailModel item = mAdapter.getItem(0);
        getImageFromGoogle(item);
        show();
    }

    private void getImageFromGoogle(final PlanDetailModel item) {
        // A plan with no days returns early and leaves the previous title, image and click handler
        // in place.
        if (item == null || item.days == null) {
            return;
        }
        mapTitle.setText(item.title);

        // The tapped item is captured, so the cover opens the plan being previewed. The PlanModel
        // carries only its id and name.
        mapCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlanModel planModel = new PlanModel();
                planModel.id = item.id;
                planModel.name = item.title;
                ActivityController.openClassicsPlanActivity(DestinationMapLayout.this.view.getContext(), planModel);
                MobclickAgentUtil.onEvent("clicked_plan_on_search_hitted", "destination_home");
            }
        });

        LatLngBounds.Builder builder = LatLngBounds.builder();
        // index counts located points across all days in order. hasPoint turns true once at least
        // one marker has been added.
        int index = 0;
        boolean hasPoint = false;
        StringBuilder pointsSb = new StringBuilder();
        int pointCount = 0;
        for (PlanDay day : item.days) {
            for (PlanPoint point : day.points) {
                LatLng latlng = point.poi.location();
                // Points with no location are skipped entirely and are counted by neither index
                // nor pointCount.
                if (latlng != null) {
                    // only the first 10 located points get a marker and shape the bounds
                    if (index < 10) {
                        builder.include(latlng);

                        pointsSb.append("&markers=icon:http://assets.example/android-map/icon_map_digit_web_new.png%7C");
                        pointsSb.append(latlng.latitude).append(",").append(latlng.longitude);
                        hasPoint = true;
                    }
                    index++;
                    // pointCount counts every located point, including those past the tenth. For
                    // example, 12 located points give 10 markers but a count of 12.
                    pointCount++;
                }
            }

        }
        // The first number is the number of days; the second is the located point count from the
        // loop.
        mapDetail.setText(String.format("%d天，%d条旅行计划", item.days.size(), pointCount));
        // With no located point, no URL is built and imageView keeps whatever it last displayed.
        if (hasPoint) {
            LatLngBounds bounds = builder.build();
            StringBuilder sb = new StringBuilder();
            sb.append("http://www.google.cn/maps/api/staticmap?language=zh-CN&format=png");
            sb.append("&key=YOUR_GOOGLE_MAPS_API_KEY&language=zh-cn&maptype=roadmap&scale=1&sensor=false");
            // The map is centered on the bounds of the first ten located points only.
            sb.append("&center=").append(bounds.getCenter().latitude).append(",").append(bounds.getCenter().longitude);
            // Uses the precomputed pixel size, e.g. 1032x516.
            sb.append("&size=").append(imageWidth).append("x").append(imageHeight);
            // Each marker parameter is the icon, then %7C (the URL-encoded "|" separator), then
            // "lat,lng", appended after the base parameters.
            sb.append(pointsSb);

            LogUtils.d("map URL:" + sb.toString());
            ImageLoaderUtils.displayPic(sb.toString(), imageView);
        }

    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hidden() {
        view.setVisibility(View.GONE);
    }
}
