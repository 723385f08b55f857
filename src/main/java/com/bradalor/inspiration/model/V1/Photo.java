/*
 * A photo: its URL, the original (picked) URL and its pixel size.
 */
package com.bradalor.inspiration.model.V1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Parcelable so that CardDetailModel and UserActivityModel can write photos inside their own
 * Parcels.
 */
public class Photo implements Parcelable {

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("originalUrl")
    public String originalUrl;

    @Expose
    @SerializedName("width")
    public int width;

    @Expose
    @SerializedName("height")
    public int height;

    public Photo() {
    }

    /**
     * Width divided by height, or 0 when the height is unknown.
     */
    public float getRatio() {
        // Casting before the division keeps the fraction: width 1200 and height 800 give 1.5,
        // where int division would give 1. A height of 0 or below returns 0 instead of Infinity or
        // NaN.
        return height > 0 ? (float) width / height : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes url, originalUrl, width and height, in the same order the constructor reads them.
        dest.writeString(this.url);
        dest.writeString(this.originalUrl);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected Photo(Parcel in) {
        this.url = in.readString();
        this.originalUrl = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
