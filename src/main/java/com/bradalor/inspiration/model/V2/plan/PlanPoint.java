/*
 * Models one stop in a plan day, which may refer to a POI or an InspirationActivity, or stand
 * alone as a custom or placeholder entry with fake_title and detail. Gson fills it from JSON, and
 * PlanDay, PlanListDetail and RecommendPoints hold lists of it. Parcel copying goes through
 * writeToParcel and the protected constructor in one shared field order.
 */
package com.bradalor.inspiration.model.V2.plan;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradalor.inspiration.model.V1.POIModel;
import com.bradalor.inspiration.model.V2.InspirationActivity;
import com.bradalor.inspiration.model.V2.wiki.PageObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

// 地点
public class PlanPoint implements Parcelable {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("candidate")
    public boolean candidate;

    /**
     * Boxed so a missing position stays null, which the Parcel path keeps by using writeValue and
     * readValue.
     */
    @Expose
    @SerializedName("position")
    public Long position;

    @Expose
    @SerializedName("dayIndex")
    public int dayIndex;

    @Expose
    @SerializedName("isFake")
    public boolean isFake;

    @Expose
    @SerializedName("is_custom")
    public boolean is_custom;

    @Expose
    @SerializedName("fake_title")
    public String fake_title;

    @Expose
    @SerializedName("poi")
    public POIModel poi;

    @Expose
    @SerializedName("inspiration_activity")
    public InspirationActivity inspiration_activity;
    @Expose
    @SerializedName("detail")
    public String detail;
    @Expose
    @SerializedName("wiki_pages")
    public List<PageObject> wiki_pages;

    public PlanPoint() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // Each boolean is one byte, 1 or 0, and any non-zero byte reads back as true; adding a
        // boolean means adding a byte at the same position in both methods.
        dest.writeByte(this.candidate ? (byte) 1 : (byte) 0);
        dest.writeValue(this.position);
        dest.writeInt(this.dayIndex);
        dest.writeByte(this.isFake ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_custom ? (byte) 1 : (byte) 0);
        dest.writeString(this.fake_title);
        dest.writeParcelable(this.poi, flags);
        // A null poi or activity is written as a null marker and read back as null; a present
        // InspirationActivity in turn writes its own pois list.
        dest.writeParcelable(this.inspiration_activity, flags);
        dest.writeString(this.detail);
        // A null wiki_pages list is written as -1 and comes back as null, not as an empty list.
        dest.writeTypedList(wiki_pages);
    }

    protected PlanPoint(Parcel in) {
        this.id = in.readLong();
        this.candidate = in.readByte() != 0;
        this.position = (Long) in.readValue(Long.class.getClassLoader());
        this.dayIndex = in.readInt();
        this.isFake = in.readByte() != 0;
        this.is_custom = in.readByte() != 0;
        this.fake_title = in.readString();
        this.poi = in.readParcelable(POIModel.class.getClassLoader());
        this.inspiration_activity = in.readParcelable(InspirationActivity.class.getClassLoader());
        this.detail = in.readString();
        this.wiki_pages = in.createTypedArrayList(PageObject.CREATOR);
    }

    public static final Parcelable.Creator<PlanPoint> CREATOR = new Parcelable.Creator<PlanPoint>() {
        @Override
        public PlanPoint createFromParcel(Parcel source) {
            return new PlanPoint(source);
        }

        @Override
        public PlanPoint[] newArray(int size) {
            return new PlanPoint[size];
        }
    };
}
