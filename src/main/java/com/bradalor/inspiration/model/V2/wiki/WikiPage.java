/*
 * One wiki page: its title and its sections (children). The wiki screen stamps it with the
 * category type of the WikiModel holding it.
 */
package com.bradalor.inspiration.model.V2.wiki;

import com.bradalor.inspiration.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WikiPage {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("category_type")
    public int category_type;

    @Expose
    @SerializedName("children")
    public ArrayList<WikiSection> children;

    public String getTitle() {
        return title;
    }

    public void setCategoryType(int categoryType) {
        this.category_type = categoryType;
    }

    public ArrayList<WikiSection> getChildren() {
        return children;
    }

    /**
     * Name (string resource) of the page's category.
     */
    public int getSelfCategory() {
        switch (category_type) {
            case WikiModel.CATEGORY_STAY:
                return R.string.wiki_category_stay;
            case WikiModel.CATEGORY_SHOPPING:
                return R.string.wiki_category_shopping;
            default:
                return R.string.wiki_category_overview;
        }
    }
}
