/*
 * A goods (shopping) entry of a plan or a plan day: title, summary lines and the destination
 * whose goods it opens.
 */
package com.bradalor.inspiration.model.V3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Parcelable so a plan or plan day can pass its goods entry on to the screen that opens it.
 */
public class GoodsEntry implements Parcelable {

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("summary")
    public List<String> summary;

    @Expose
    @SerializedName("destinationId")
    public long destinationId;

    public GoodsEntry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written as title, summary, destinationId and read back in that same order by the Parcel
     * constructor; both sides must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // writeStringList writes the size and then each string; a null list is written as size -1.
        dest.writeStringList(this.summary);
        dest.writeLong(this.destinationId);
    }

    protected GoodsEntry(Parcel in) {
        this.title = in.readString();
        // createStringArrayList returns null for a list written as null, so a missing summary
        // stays null rather than becoming empty, and otherwise always yields an ArrayList.
        this.summary = in.createStringArrayList();
        this.destinationId = in.readLong();
    }

    public static final Creator<GoodsEntry> CREATOR = new Creator<GoodsEntry>() {
        @Override
        public GoodsEntry createFromParcel(Parcel source) {
            return new GoodsEntry(source);
        }

        @Override
        public GoodsEntry[] newArray(int size) {
            return new GoodsEntry[size];
        }
    };
}
