/*
 * One page of user trips (user activities).
 */
package com.bradalor.inspiration.model.V1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeaturedTripModel {

    @Expose
    @SerializedName("user_activities")
    public List<UserActivityModel> user_activities;
}
