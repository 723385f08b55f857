/*
 * An entry of a destination's goods pager: its type (WikiDestination, WikiPage or a goods
 * category), title, picture, a page URL, sub-entries, or the wiki destination/page it opens.
 */
package com.bradalor.inspiration.model.V3;

import com.bradalor.inspiration.model.V2.wiki.PageObject;
import com.bradalor.inspiration.model.V2.wiki.WikiDestination;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodCategory {

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("photo_url")
    public String photo_url;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("price")
    public String price;

    @Expose
    @SerializedName("items")
    public List<GoodCategory> items;

    @Expose
    @SerializedName("wiki_destination")
    public WikiDestination wiki_destination;

    @Expose
    @SerializedName("wiki_page")
    public PageObject wiki_page;
}
