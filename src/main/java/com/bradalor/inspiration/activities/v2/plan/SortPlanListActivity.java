/*
 * Lays out a travel plan for reordering: updateAdapter flattens each PlanDay and its PlanPoints
 * into one row list for a SortPlanNodeAdapter and fills each point's detail text and each day's
 * title and description. The toolbar menu and sortDestination both open SortPlanDayListActivity
 * with the "sorted" flag and the parcelled destination. The "position" extra picks the day row to
 * scroll to, and that scroll happens only on the first build. On back, a PlanUpdateEvent carrying
 * destination_id is posted on the default EventBus when dataChanged is set.
 */
package com.bradalor.inspiration.activities.v2.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.V2.PlanNodeAdapter;
import com.bradalor.inspiration.adapter.plan.SortPlanNodeAdapter;
import com.bradalor.inspiration.model.V2.plan.PlanDay;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.inspiration.model.event.PlanUpdateEvent;
import com.bradalor.inspiration.utils.StringUtil;
import com.bradalor.map.ui.LatLngUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SortPlanListActivity  extends PlanListActivity{

	/**
	 * Index of the day to scroll to, compared against each day's index in updateAdapter.
	 */
	private int position;
	/**
	 * Cleared after the first updateAdapter, so later rebuilds keep the user's scroll position.
	 */
	private boolean firstTime = true;
	private TextView toolBarMenu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configToolBar();
		
		position = getIntFromBundle("position");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// The custom view is created once and reused whenever the options menu is rebuilt.
		if (toolBarMenu == null) {
			toolBarMenu = getToolBarMenu();
			toolBarMenu.setText("日期排序");
			toolBarMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openSortDayView();
				}
			});
		}
		menu.add("").setActionView(toolBarMenu).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public PlanNodeAdapter getAdapter() {
		return new SortPlanNodeAdapter(this, this);
	}
	
	@Override
	public void updateFooterViews() {
	}
	
	@Override
	public void syncPlan(int toPosition) {
		super.syncPlan(toPosition);
	}
	
	@Override
	public void sortDestination(int index) {
		openSortDayView();
	}
	
	private void openSortDayView() {
		Intent intent = new Intent(this, SortPlanDayListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("sorted", true);
		bundle.putParcelable("destination", destination);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	
	@Override
	public void onBackPressed() {
		if (dataChanged) {
			EventBus.getDefault().post(new PlanUpdateEvent(destination_id));
		}
		super.onBackPressed();
	}
	
	@Override
	public void updateAdapter(List<PlanDay> dayList, boolean updateFooterView) {
		// Mixed rows: a PlanDay header, then its PlanPoints, then, when sorted, a fake PlanDay.
		List<Object> planNodeList = new ArrayList<>();

		int itemCount = 0;
		PlanPoint prePoint = null;
		List<PlanPoint> points = null;
		int scrollToIndex = 0;
		// Row index in planNodeList. For example, with sorted set and a first day of two points,
		// that day's header is row 0, the points rows 1 and 2, the fake day row 3, and the next
		// header row 4.
		int countIndex = -1;
		for (int i = 0, count = dayList.size(); i < count; i++) {
			countIndex++;
			PlanDay day = dayList.get(i);
			points = day.points;
			day.index = i;
			planNodeList.add(day);
			List<String> destinations = new ArrayList<>();
			if (day.index == position) {
				scrollToIndex = countIndex;
			}
			// itemCount counts points over all days; countIndex advances once per point row.
			for (int j = 0, count2 = points.size(); j < count2; j++, itemCount++, countIndex++) {
				PlanPoint point = points.get(j);
				planNodeList.add(point);
				if (!destinations.contains(point.inspiration_activity.destination.name)) {
					destinations.add(point.inspiration_activity.destination.name);
				}
				point.position = (long) j;
				point.dayIndex = i;
			
				List<String> info = new ArrayList<>();
				info.add(point.inspiration_activity.destination.name);
				// prePoint is not reset between days, so a day's first point shows its distance
				// from the previous day's last point.
				if (prePoint != null) {
					double around = LatLngUtils.gps2m(prePoint.poi.lat,
							prePoint.poi.lng, point.poi.lat,
							point.poi.lng) / 1000.0;
					// Distances are in kilometres with a floor of 0.1, so 40 m is shown as 0.1.
					if (around < 0.1) {
						around = 0.1f;
					}
					info.add("距上一站" + getString(R.string.around_poi_distance, around));
				}
				if (!StringUtil.emptyOrNull(point.inspiration_activity.visit_tip)) {
					info.add("建议玩" + point.inspiration_activity.visit_tip);
				}
				point.detail = TextUtils.join(" · ", info);
				prePoint = point;
			}
			StringBuilder builder = new StringBuilder();
			builder.append("DAY").append(i + 1).append(":");
			day.title = builder.toString();
			day.description = TextUtils.join("-", destinations);
			if (sorted) {
				PlanDay fakeDay = new PlanDay();
				fakeDay.isFake = true;
				fakeDay.title = "长按行程拖到下方新增一天";
				planNodeList.add(fakeDay);
				countIndex ++;
			}
		}
		// A trailing fake PlanPoint row is added only when there is at least one day.
		if (planNodeList.size() > 0) {
			PlanPoint point = new PlanPoint();
			point.isFake = true;
			planNodeList.add(point);
		}
		mAdapter.setContentData(planNodeList);
		if (!sorted) {
			mapDetailView.setText(String.format("%d天，%d条旅行计划", dayList.size(), itemCount));
			addMarkers();
		}
		if (firstTime) {
			mRecyclerView.scrollToPosition(scrollToIndex);
			final int finalScrollToIndex = scrollToIndex;
			mRecyclerView.post(new Runnable() {
				@Override
				public void run() {
					// A header at row 0 needs no extra offset; otherwise the list is nudged by one
					// item height after layout.
					if (finalScrollToIndex > 0) {
						mRecyclerView.smoothScrollBy(0, getResources().getDimensionPixelSize(R.dimen.plan_item_default_size2));
					}
				}
			});
			
			firstTime = false;
		}
		setTitle("日期管理");
	}

}
