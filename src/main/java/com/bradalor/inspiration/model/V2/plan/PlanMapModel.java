/*
 * Gson target for the plan map: the JSON "plan" array becomes days, and the destinations object
 * becomes a map from Long id to DestinationCollections.
 */
package com.bradalor.inspiration.model.V2.plan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class PlanMapModel {

    @Expose
    @SerializedName("plan")
    public List<PlanDay> days;

    @Expose
    @SerializedName("destinations")
    public HashMap<Long, DestinationCollections> destinations;

    @Expose
    @SerializedName("mixed")
    public boolean mixed;

    /**
     * Counts points across days only, giving 0 when days is null; each day's points list must be
     * non-null.
     */
    public int getTotalPointCount() {
        int totalCount = 0;
        if (days != null) {
            for (PlanDay item : days) {
                totalCount += item.points.size();
            }
        }
        return totalCount;
    }
}
