/*
 * A wiki page as cards and plans link to it: id, title, category and the wiki destination
 * it belongs to. aliasName is set by the client to the destination name a plan day shows
 * it under.
 */
package com.bradalor.inspiration.model.V2.wiki;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradalor.inspiration.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson fills the page from JSON, and Parcelable lets it travel in an Intent or Bundle; the parcel
 * holds the same five fields Gson reads, aliasName included, so a page keeps its client-set name
 * when passed between screens.
 */
public class PageObject implements Parcelable {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("category_type")
    public int category_type;

    @Expose
    @SerializedName("wiki_destination")
    public WikiDestination wiki_destination;

    @Expose
    @SerializedName("aliasName")
    public String aliasName;

    public PageObject() {
    }

    public String getTitle() {
        return title;
    }

    public WikiDestination getWikiDestination() {
        return wiki_destination;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    /**
     * Icon of the page's category (see WikiModel).
     */
    public int getCategoryRes() {
        // With category_type 1 the page gets tips_stay and with 2 tips_shopping; any other value,
        // 0 or a type added later, falls to tips_overview, so every page gets an icon.
        switch (category_type) {
            case WikiModel.CATEGORY_STAY:
                return R.drawable.tips_stay;
            case WikiModel.CATEGORY_SHOPPING:
                return R.drawable.tips_shopping;
            default:
                return R.drawable.tips_overview;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order id, title, category_type, wiki_destination, aliasName, and
     * the Parcel constructor reads them in that same order; a field added or moved here must be
     * added or moved there too, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.category_type);
        // A nested Parcelable is written with its class name, and a null destination is written as
        // null and read back as null.
        dest.writeParcelable(this.wiki_destination, flags);
        dest.writeString(this.aliasName);
    }

    protected PageObject(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.category_type = in.readInt();
        // WikiDestination's class loader is passed so the nested Creator can be found when the
        // page is rebuilt.
        this.wiki_destination = in.readParcelable(WikiDestination.class.getClassLoader());
        this.aliasName = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild pages from a parcel and to make
     * arrays of them.
     */
    public static final Creator<PageObject> CREATOR = new Creator<PageObject>() {
        @Override
        public PageObject createFromParcel(Parcel source) {
            return new PageObject(source);
        }

        @Override
        public PageObject[] newArray(int size) {
            return new PageObject[size];
        }
    };
}
