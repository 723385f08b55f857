/*
 * Shows a destination's plan as a list of days that the user reorders by dragging, then sends the
 * new order to the server. It reuses PlanListActivity's loading and sync flow. getData fetches the
 * plan, fillData turns each day into a titled row, and syncPlan pushes the day-id order through
 * syncToServer. The inherited flags dataChanged and needSyncToServer decide whether a request is
 * sent and whether leaving posts a PlanUpdateEvent. Several inherited hooks are overridden with
 * empty bodies, so they do nothing on this screen.
 */
package com.bradalor.inspiration.activities.v2.plan;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bradalor.inspiration.R;
import com.bradalor.inspiration.adapter.V2.PlanNodeAdapter;
import com.bradalor.inspiration.adapter.plan.SortPlanDayNodeAdapter;
import com.bradalor.inspiration.api.AppClientManager;
import com.bradalor.inspiration.api.object.ObjectRequest;
import com.bradalor.inspiration.model.V2.plan.PlanDay;
import com.bradalor.inspiration.model.V2.plan.PlanListDetail;
import com.bradalor.inspiration.model.V2.plan.PlanPoint;
import com.bradalor.inspiration.model.event.PlanUpdateEvent;
import com.bradalor.inspiration.utils.LogUtils;
import com.bradalor.inspiration.utils.MobclickAgentUtil;
import com.bradalor.inspiration.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SortPlanDayListActivity extends PlanListActivity implements SortPlanDayNodeAdapter.OnStartDragListener {

    /**
     * 方案列表的数据，包含天
     */
    private List<Object> data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configToolBar();
    }

    /**
     * 获取方案列表的数据，调用了getPlanByDestinationId
     */
    @Override
    public void getData() {
        // Loads the whole plan for destination_id. The loading view is hidden after fillData has
        // run, or with an error message when the request fails.
        ObjectRequest<PlanListDetail> request = AppClientManager.getPlanByDestinationId(destination_id, new Response.Listener<PlanListDetail>() {
            @Override
            public void onResponse(PlanListDetail response) {
                fillData(response);
                loadingView.setVisibility(View.GONE);
            }
        }, new ObjectRequest.ObjectErrorListener<PlanListDetail>() {
            @Override
            public void onRequestError(VolleyError error, boolean noNetwork) {
                loadingView.setVisibility(View.GONE);
                ToastUtil.show(R.string.network_error);
            }
        });
        // The tag includes the destination id, so each destination gets a different tag.
        AppClientManager.addToRequestQueue(request, "getPlanByDestinationId_sort_day" + destination_id);
    }

    /**
     * 将返回的方案整理为按天排列的列表，每天的描述为途经的目的地
     */
    @Override
    public void fillData(PlanListDetail data) {
        // When days is null or empty, nothing is set: the adapter keeps its previous content and
        // the title stays as it was.
        List<PlanDay> days = data.days;
        if (days != null && !days.isEmpty()) {
            this.data = new ArrayList<>();
            for (int i = 0, len = days.size(); i < len; ++i) {
                PlanDay day = days.get(i);
                List<PlanPoint> points = day.points;
                // index records the day's position in the server response.
                day.index = i;
                this.data.add(day);
                List<String> destinations = new ArrayList<>();
                // Collects distinct destination names in first-seen order. Points in A, A, B, A
                // give the description A-B.
                for (int j = 0, len2 = points.size(); j < len2; ++j) {
                    PlanPoint point = points.get(j);
                    if (!destinations.contains(point.inspiration_activity.destination.name)) {
                        destinations.add(point.inspiration_activity.destination.name);
                    }
                }
                // Titles follow the current position, so the first row is DAY1 whatever its id.
                day.title = "DAY" + (i + 1);
                day.description = TextUtils.join("-", destinations);
            }
            // The adapter receives the same list object that this.data holds.
            mAdapter.setContentData(this.data);
            setTitle("日期排序");
        }
    }

    @Override
    public void updateFooterViews() {
    }

    /**
     * 获取adapter
     */
    @Override
    public PlanNodeAdapter getAdapter() {
        // The activity is passed as both constructor arguments and is also set as
        // mDragStartListener, so starting a drag calls onStartDrag here.
        SortPlanDayNodeAdapter mAdapter = new SortPlanDayNodeAdapter(this, this);
        mAdapter.mDragStartListener =this;
        return mAdapter;
    }


    /**
     * 同步修改
     */
    @Override
    public void syncPlan(int toPosition) {
        // Setting both flags before syncToServer makes it send the request. dataChanged stays
        // true, so onBackPressed later posts an update.
        dataChanged = true;
        needSyncToServer = true;
        syncToServer(false, null);
        MobclickAgentUtil.onEvent("move_day");
    }

    @Override
    public void sortDestination(int index) {
    }

    @Override
    public void onBackPressed() {
        // Posted before the activity finishes, so plan screens can reload with the new day order.
        if (dataChanged) {
            EventBus.getDefault().post(new PlanUpdateEvent(destination_id));
        }
        super.onBackPressed();
    }


    /**
     * 同步天的顺序到服务器
     */
    @Override
    public void syncToServer(final boolean reload, final PlanSyncCallBack callBack) {
        // With no adapter or nothing pending, the else branch reports success at once and sends no
        // request.
        if (mAdapter != null && needSyncToServer) {
            List data = mAdapter.getContent();
            int len = data.size();
            List<Long> days = new ArrayList<>();
            // Only PlanDay entries count, in the adapter's current order. Days with ids 3, 7, 2
            // give day_ids=3,7,2.
            for (int i = 0; i < len; ++i) {
                Object object = data.get(i);
                if (object instanceof PlanDay) {
                    PlanDay day = (PlanDay) object;
                    days.add(day.id);
                }
            }
            String url = AppClientManager.BASE_V2 + "plans/move_days.json?destination_id=" + destination_id + "&day_ids=" + TextUtils.join(",", days);
            LogUtils.d("sync_to_server：" + url);
            AppClientManager.addToRequestQueue(AppClientManager.doBaseRequest(Request.Method.PUT, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtils.d("sync success");
                    // Cleared only on success; after an error the flag stays true, so the next
                    // call sends the order again.
                    needSyncToServer = false;
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                    // When reload is set, the plan is refetched and the rows are rebuilt in the
                    // server's order.
                    if (reload) {
                        getData();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.d("sync error");
                }
            }), "points--sync-days");
        } else {
            needSyncToServer = false;
            if (callBack != null) {
                callBack.onSuccess();
            }
        }
    }

    @Override
    public void updateAdapter(List<PlanDay> days, boolean updateFooter) {
    }

    /**
     * The empty body keeps the inherited PlanUpdateEvent handling from running on this screen.
     */
    @Override
    public void onEvent(PlanUpdateEvent data) {
    }

    /**
     * 开始拖动排序
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Hands the touched row to the inherited ItemTouchHelper, which starts the drag.
        mItemTouchHelper.startDrag(viewHolder);
    }
}
