/*
 * Gson target holding a list of InspirationCategory collections and the ids under
 * sub_destinations; PlanMapModel keys these objects by destination id.
 */
package com.bradalor.inspiration.model.V2.plan;

import com.bradalor.inspiration.model.V1.destination.InspirationCategory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DestinationCollections {
    @Expose
    @SerializedName("collections")
    public List<InspirationCategory> collections;
    @Expose
    @SerializedName("sub_destinations")
    public Long[] sub_destinations;
}
