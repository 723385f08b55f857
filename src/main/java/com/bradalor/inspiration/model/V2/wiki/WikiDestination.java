/*
 * The wiki of a destination: id and its Chinese and English names.
 */
package com.bradalor.inspiration.model.V2.wiki;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Parcelable so that it can be written inside a PageObject parcel and rebuilt with it.
 */
public class WikiDestination implements Parcelable {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("name_zh_cn")
    public String name_zh_cn;

    @Expose
    @SerializedName("name_en")
    public String name_en;

    public WikiDestination() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written as id, name_zh_cn, name_en, which is the order the Parcel constructor reads them
     * back in; both must change together, or the two names swap or shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name_zh_cn);
        dest.writeString(this.name_en);
    }

    protected WikiDestination(Parcel in) {
        this.id = in.readLong();
        this.name_zh_cn = in.readString();
        this.name_en = in.readString();
    }

    /**
     * PageObject's readParcelable finds this CREATOR through WikiDestination's class loader when
     * it rebuilds the nested destination.
     */
    public static final Creator<WikiDestination> CREATOR = new Creator<WikiDestination>() {
        @Override
        public WikiDestination createFromParcel(Parcel source) {
            return new WikiDestination(source);
        }

        @Override
        public WikiDestination[] newArray(int size) {
            return new WikiDestination[size];
        }
    };
}
