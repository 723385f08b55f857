/*
 * A section of a wiki page: its title and text.
 */
package com.bradalor.inspiration.model.V2.wiki;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Parcelable so that a page's sections (WikiPage.children, an ArrayList of these) can be passed to
 * another screen.
 */
public class WikiSection implements Parcelable {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("content")
    public String content;

    public WikiSection() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written as id, title, content, the same order the Parcel constructor reads; the two string
     * fields have the same type, so swapping them on one side alone would swap title and text with
     * no error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    protected WikiSection(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
    }

    /**
     * Android rebuilds sections and section arrays through this CREATOR.
     */
    public static final Creator<WikiSection> CREATOR = new Creator<WikiSection>() {
        @Override
        public WikiSection createFromParcel(Parcel source) {
            return new WikiSection(source);
        }

        @Override
        public WikiSection[] newArray(int size) {
            return new WikiSection[size];
        }
    };
}
