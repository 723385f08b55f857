/*
 * Lists the points passed under "invalid_points" and builds the rows again from that list each
 * time loadData runs, with no request to the server. Each row shows the card's topic and the name
 * of its first place. A long press hands the point to PlanMapUtils.addPoint, and the callback then
 * removes the point from the list, rebuilds the rows and posts two events.
 */
package com.bradalor.inspiration.activities.v2.plan;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bradalor.inspiration.R;
import com.bradalor.inspiration.base.activity.BaseRowListActivity;
import com.bradalor.inspiration.manager.ActivityController;
import com.bradalor.inspiration.model.V1.POIModel;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.inspiration.model.event.PlanAddPoint;
import com.bradalor.inspiration.model.event.PlanPointRemove;
import com.bradalor.inspiration.utils.ToastUtil;

import org.json.JSONObject;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 愿望清单: the wished points that did not fit the plan of destination_id. A tap opens the
 * point's card; a long press adds the point to the plan, after which the plan list drops it from
 * its invalid points (PlanPointRemove type 3) and reloads (PlanAddPoint).
 */
public class PlanWishActivity extends BaseRowListActivity<PlanPoint> {

    /**
     * The plan that long-pressed points are added to.
     */
    private long destinationId;
    private List<PlanPoint> points;

    private void injectExtras_() {
        destinationId = getLongFromBundle("destination_id");
        // Null when there are no extras; loadData iterates this list without a check, so the
        // activity has to be started with it.
        points = extras_ == null ? null : extras_.<PlanPoint>getParcelableArrayList("invalid_points");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectExtras_();
        setTitle(R.string.plan_wish_title);
        // Returning true from the long-click handler consumes the press, so it does not also count
        // as a row tap.
        mPullToRefreshListView.getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                addToPlan(items.get(position));
                return true;
            }
        });
        // Runs loadData through the base list's reload.
        mPullToRefreshListView.loadingReloadData();
    }

    @Override
    public void loadData() {
        // The rows are cleared first, so rebuilding after a removal does not leave duplicates.
        clearRows();
        for (PlanPoint point : points) {
            POIModel poi = point.inspiration_activity.getFirstPoi();
            // A card with no place gets an empty second line.
            addRow(point, point.inspiration_activity.topic, poi == null ? "" : poi.name);
        }
        showRows();
    }

    private void addToPlan(final PlanPoint point) {
        PlanMapUtils.addPoint(destinationId, point.id, new OnResponseCallBack() {
            @Override
            public void back(JSONObject jsonObject) {
                // The reply object is not read: whenever the callback is invoked, the point is
                // removed, the rows are rebuilt, the toast is shown and both events are posted.
                points.remove(point);
                loadData();
                ToastUtil.show(R.string.plan_wish_added);
                EventBus.getDefault().post(new PlanPointRemove(3, point.id));
                EventBus.getDefault().post(new PlanAddPoint());
            }
        });
    }

    @Override
    protected void onRowClick(PlanPoint item, int index) {
        // Opens the card by the card's id, not by the point's id.
        ActivityController.openCardDetailActivity(this, item.inspiration_activity.id);
    }
}
