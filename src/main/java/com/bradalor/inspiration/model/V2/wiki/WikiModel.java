/*
 * One category of a destination's wiki and its pages.
 */
package com.bradalor.inspiration.model.V2.wiki;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WikiModel {

    /**
     * Category types; any other value (0) is the overview.
     */
    public static final int CATEGORY_STAY = 1;
    public static final int CATEGORY_SHOPPING = 2;

    @Expose
    @SerializedName("category_type")
    public int category_type;

    @Expose
    @SerializedName("pages")
    public List<WikiPage> pages;

    public int getCategoryType() {
        return category_type;
    }

    public List<WikiPage> getPages() {
        return pages;
    }
}
