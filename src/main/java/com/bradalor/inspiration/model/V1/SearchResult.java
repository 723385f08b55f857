/*
 * Search result for a destination: the destinations found.
 */
package com.bradalor.inspiration.model.V1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResult {

    @Expose
    @SerializedName("destinations")
    public List<Destination> destinations;
}
