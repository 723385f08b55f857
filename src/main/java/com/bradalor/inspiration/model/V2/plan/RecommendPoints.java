/*
 * Gson target splitting recommended plan points into two PlanPoint lists, foods and sights.
 */
package com.bradalor.inspiration.model.V2.plan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendPoints {
    @Expose
    @SerializedName("foods")
    public List<PlanPoint> foods;
    @Expose
    @SerializedName("sights")
    public List<PlanPoint> sights;
}
