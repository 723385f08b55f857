/*
 * One inspiration card in a list: its id and places.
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
}
