/*
 * Gson target for a plan's details: id, title, cover photo, point count, destination and its days
 * as PlanDay objects. created_at and days_count are kept as the JSON strings, unparsed.
 */
package com.bradalor.inspiration.model.V2.plan;

import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V1.Photo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlanDetailModel {
    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("plan_day_points_count")
    public int plan_day_points_count;

    @Expose
    @SerializedName("photo")
    public Photo photo;

    @Expose
    @SerializedName("created_at")
    public String created_at;

    @Expose
    @SerializedName("days_count")
    public String days_count;

    @Expose
    @SerializedName("destination_id")
    public long destination_id;

    @Expose
    @SerializedName("destination")
    public Destination destination;

    @SerializedName("days")
    @Expose
    public List<PlanDay> days;
}
