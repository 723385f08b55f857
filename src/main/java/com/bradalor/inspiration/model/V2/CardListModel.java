/*
 * One category of inspiration cards: its destination, topic, description, wiki page and
 * cards.
 */
package com.bradalor.inspiration.model.V2;

import com.bradalor.inspiration.model.V1.CardModel;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V2.wiki.PageObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson-only and not Parcelable, so the parsed reply is used in place. Its cards are the short
 * CardModel, not CardDetailModel.
 */
public class CardListModel {

    @Expose
    @SerializedName("destination")
    public Destination destination;

    @Expose
    @SerializedName("topic")
    public String topic;

    @Expose
    @SerializedName("description")
    public String description;

    /**
     * The Java name wikiPage differs from the JSON key wiki_page, and SerializedName maps the two.
     * Renaming the field leaves parsing as it is; changing the annotation does not.
     */
    @Expose
    @SerializedName("wiki_page")
    public PageObject wikiPage;

    @Expose
    @SerializedName("inspirations")
    public List<CardModel> inspirations;
}
