/*
 * A named group of sub-destination sections on the yellow page.
 */
package com.bradalor.inspiration.model.V2.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DestinationGrouping {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("sections")
    public List<DestinationGroupingSection> sections;
}
