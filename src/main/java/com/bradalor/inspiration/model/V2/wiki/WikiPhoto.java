/*
 * A photo of a wiki page.
 */
package com.bradalor.inspiration.model.V2.wiki;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Only url goes into the parcel, so a photo rebuilt from a parcel carries nothing else.
 */
public class WikiPhoto implements Parcelable {

    @Expose
    @SerializedName("url")
    public String url;

    public WikiPhoto() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null, so a photo without a url comes back with url null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    protected WikiPhoto(Parcel in) {
        this.url = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild photos and photo arrays from a parcel.
     */
    public static final Creator<WikiPhoto> CREATOR = new Creator<WikiPhoto>() {
        @Override
        public WikiPhoto createFromParcel(Parcel source) {
            return new WikiPhoto(source);
        }

        @Override
        public WikiPhoto[] newArray(int size) {
            return new WikiPhoto[size];
        }
    };
}
