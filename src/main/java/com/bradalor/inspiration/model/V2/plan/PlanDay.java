/*
 * Models one day of a plan: its ordered points, hotels, wiki pages and goods entries, plus
 * counters and a destination, filled by Gson from JSON and copied through Parcel between Android
 * components. The Destination constructor starts a day with an empty points list, while the
 * no-argument constructor leaves points null until something fills it. writeToParcel and the
 * Parcel constructor must keep the same field order. PlanDetailModel, PlanListDetail and
 * PlanMapModel all hold lists of these days.
 */
package com.bradalor.inspiration.model.V2.plan;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V2.Hotel;
import com.bradalor.inspiration.model.V2.wiki.PageObject;
import com.bradalor.inspiration.model.V3.GoodsEntry;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PlanDay implements Parcelable {

    /**
     * Gives a new day a non-null, empty points list so points can be added and counted straight
     * away.
     */
    public PlanDay(Destination destination) {
        this.destination = destination;
        this.points = new ArrayList<>();
    }

    public PlanDay() {

    }

    /**
     * True only when hotels is non-null and holds at least one entry.
     */
    public boolean hasHotels() {
        return hotels != null && hotels.size() > 0;
    }

    @Expose
    @SerializedName("id")
    public Long id;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("plan_id")
    public long plan_id;

    @Expose
    @SerializedName("position")
    public Long position;

    @Expose
    @SerializedName("points")
    public List<PlanPoint> points;

    @Expose
    @SerializedName("isFake")
    public boolean isFake;

    @Expose
    @SerializedName("mixed")
    public boolean mixed;

    @Expose
    @SerializedName("index")
    public int index;

    @Expose
    @SerializedName("destination")
    public Destination destination;

    @Expose
    @SerializedName("inspiration_activities_count")
    public int inspiration_activities_count;

    @Expose
    @SerializedName("days_count")
    public int days_count;

    /**
     * Gson reads either "destination_names" or "destinations" into this array, but writes it back
     * under "destination_names".
     */
    @Expose
    @SerializedName(value = "destination_names", alternate = {"destinations"})
    public String[] destination_names;

    @Expose
    @SerializedName("wiki_pages")
    public List<PageObject> wiki_pages;

    @Expose
    @SerializedName("hotels")
    public List<Hotel> hotels;

    @Expose
    @SerializedName("goods_entries")
    public List<GoodsEntry> goods_entries;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id and position are boxed Longs, so writeValue keeps a null distinct from zero and
        // readValue restores it as null.
        dest.writeValue(this.id);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeLong(this.plan_id);
        dest.writeValue(this.position);
        dest.writeTypedList(this.points);
        // Each boolean travels as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        dest.writeByte(this.isFake ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mixed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.index);
        dest.writeParcelable(this.destination, flags);
        dest.writeInt(this.inspiration_activities_count);
        dest.writeInt(this.days_count);
        // A null array round-trips as null through writeStringArray and createStringArray.
        dest.writeStringArray(this.destination_names);
        dest.writeTypedList(wiki_pages);
        dest.writeTypedList(hotels);
        dest.writeTypedList(goods_entries);
    }

    protected PlanDay(Parcel in) {
        // Reads must mirror writeToParcel exactly; one mismatch shifts every later field.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.title = in.readString();
        this.description = in.readString();
        this.plan_id = in.readLong();
        this.position = (Long) in.readValue(Long.class.getClassLoader());
        this.points = in.createTypedArrayList(PlanPoint.CREATOR);
        this.isFake = in.readByte() != 0;
        this.mixed = in.readByte() != 0;
        this.index = in.readInt();
        this.destination = in.readParcelable(Destination.class.getClassLoader());
        this.inspiration_activities_count = in.readInt();
        this.days_count = in.readInt();
        this.destination_names = in.createStringArray();
        this.wiki_pages = in.createTypedArrayList(PageObject.CREATOR);
        this.hotels = in.createTypedArrayList(Hotel.CREATOR);
        this.goods_entries = in.createTypedArrayList(GoodsEntry.CREATOR);
    }

    public static final Creator<PlanDay> CREATOR = new Creator<PlanDay>() {
        @Override
        public PlanDay createFromParcel(Parcel source) {
            return new PlanDay(source);
        }

        @Override
        public PlanDay[] newArray(int size) {
            return new PlanDay[size];
        }
    };
}
