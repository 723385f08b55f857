/*
 * A section of a grouping: a title and its destinations. The yellow page also inserts fake
 * rows (disPlayFakeTitle) that only show a grouping's name.
 */
package com.bradalor.inspiration.model.V2.search;

import com.bradalor.inspiration.model.V1.Destination;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DestinationGroupingSection {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("destinations")
    public List<Destination> destinations;

    @Expose
    @SerializedName("disPlayFakeTitle")
    public boolean disPlayFakeTitle;

    @Expose
    @SerializedName("fakeTitle")
    public String fakeTitle;

    @Expose
    @SerializedName("fakeId")
    public long fakeId;

    public DestinationGroupingSection() {
    }
}
