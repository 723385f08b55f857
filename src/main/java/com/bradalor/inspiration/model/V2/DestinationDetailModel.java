/*
 * The destination home page: the destination and its parent (the same one for a top-level
 * place), the goods entries and the typed sections.
 */
package com.bradalor.inspiration.model.V2;

import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V2.search.SearchSection;
import com.bradalor.inspiration.model.V3.GoodCategory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DestinationDetailModel {

    @Expose
    @SerializedName("destination")
    public Destination destination;

    @Expose
    @SerializedName("parent_destination")
    public Destination parent_destination;

    @Expose
    @SerializedName("ctrip_airport_url")
    public String ctrip_airport_url;

    @Expose
    @SerializedName("goods")
    public List<GoodCategory> goods;

    @Expose
    @SerializedName("sections")
    public List<SearchSection> sections;
}
