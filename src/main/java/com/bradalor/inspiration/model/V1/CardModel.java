/*
 * One inspiration card in a list: its id, places, topic, texts, wish count, photo and
 * destination.
 */
package com.bradalor.inspiration.model.V1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardModel {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("pois")
    public List<POIModel> pois;

    @Expose
    @SerializedName("topic")
    public String topic;

    @Expose
    @SerializedName("introduce")
    public String introduce;

    @Expose
    @SerializedName("visit_tip")
    public String visit_tip;

    @Expose
    @SerializedName("wishes_count")
    public int wishes_count;

    @Expose
    @SerializedName("photo")
    public Photo photo;

    @Expose
    @SerializedName("destination")
    public Destination destination;
}
