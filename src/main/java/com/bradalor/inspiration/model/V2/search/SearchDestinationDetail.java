/*
 * The destination yellow page: the destination, all its sub-destinations and their
 * groupings.
 */
package com.bradalor.inspiration.model.V2.search;

import com.bradalor.inspiration.model.V1.Destination;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchDestinationDetail {

    @Expose
    @SerializedName("destination")
    public Destination destination;

    @Expose
    @SerializedName("destinations")
    public List<Destination> destinations;

    @Expose
    @SerializedName("groupings")
    public List<DestinationGrouping> groupings;
}
