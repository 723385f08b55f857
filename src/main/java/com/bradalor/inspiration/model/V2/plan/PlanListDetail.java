/*
 * Gson target for a plan's point lists: the scheduled days, points removed or marked invalid, the
 * user's existing plan days, the single goods entry, and flags for mixed and official plans.
 */
package com.bradalor.inspiration.model.V2.plan;

import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V3.GoodsEntry;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlanListDetail {

    @Expose
    @SerializedName("removed_points")
    public List<PlanPoint> removed_points;

    @Expose
    @SerializedName("invalid_points")
    public List<PlanPoint> invalid_points;

    @Expose
    @SerializedName("plan_day_points_count")
    public int plan_day_points_count;

    @Expose
    @SerializedName("mixed")
    public boolean mixed;

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("destination")
    public Destination destination;

    @Expose
    @SerializedName("days")
    public List<PlanDay> days;

    @Expose
    @SerializedName("user_exist_plan")
    public List<PlanDay> user_exist_plan;

    @Expose
    @SerializedName("official")
    public boolean official;

    @Expose
    @SerializedName("goods_entry")
    public GoodsEntry goods_entry;

    /**
     * Sums the removed and invalid lists and every day's points, skipping whichever of those lists
     * is null; each day in days must carry a non-null points list. With 2 removed, 1 invalid and
     * days of 3 and 4 points, it returns 10. user_exist_plan is not counted.
     */
    public int getTotalPointCount() {
        int totalCount = 0;

        if (removed_points != null) {
            totalCount += removed_points.size();
        }

        if (invalid_points != null) {
            totalCount += invalid_points.size();
        }
        if (days != null) {
            for (PlanDay item : days) {
                totalCount += item.points.size();
            }
        }
        return totalCount;
    }
}
