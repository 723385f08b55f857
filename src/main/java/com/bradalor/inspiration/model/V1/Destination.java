/*
 * A destination: id, names, cover photo, travel overview, coordinates and its wiki page.
 * Two destinations are equal when their ids are.
 */
package com.bradalor.inspiration.model.V1;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradalor.inspiration.model.V2.wiki.PageObject;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Equality and the hash code depend on id alone, so two replies for the same id count as one
 * destination in sets and as map keys, even if their names or coordinates differ.
 */
public class Destination implements Parcelable {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("name_en")
    public String name_en;

    @Expose
    @SerializedName("photo_url")
    public String photo_url;

    @Expose
    @SerializedName("travel_tip")
    public String travel_tip;

    @Expose
    @SerializedName("lat")
    public double lat;

    @Expose
    @SerializedName("lng")
    public double lng;

    @Expose
    @SerializedName("wiki_page")
    public PageObject wiki_page;

    public Destination() {
    }

    /**
     * True when the destination has coordinates; 0,0 counts as none.
     */
    public boolean hasLocation() {
        // A point on one axis still counts: lat 0 with lng 103.8 returns true. Only both values at
        // zero mean no location.
        return lat != 0 || lng != 0;
    }

    /**
     * The coordinates, or null when there are none.
     */
    public LatLng location() {
        // Callers must check for null, and each call builds a new LatLng.
        return hasLocation() ? new LatLng(lat, lng) : null;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false. A subclass instance with
        // the same id also compares equal.
        return o instanceof Destination && ((Destination) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, the same formula as
        // Long.hashCode. Id 5 gives 5, and id 2^32 gives 2^32 ^ 1, which casts to 1.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id, the four strings, lat, lng and then the wiki page, in the same order the
        // Parcel constructor reads them.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.name_en);
        dest.writeString(this.photo_url);
        dest.writeString(this.travel_tip);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeParcelable(this.wiki_page, flags);
    }

    protected Destination(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.name_en = in.readString();
        this.photo_url = in.readString();
        this.travel_tip = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        // A missing wiki page is written as null and reads back as null.
        this.wiki_page = in.readParcelable(PageObject.class.getClassLoader());
    }

    public static final Creator<Destination> CREATOR = new Creator<Destination>() {
        @Override
        public Destination createFromParcel(Parcel source) {
            return new Destination(source);
        }

        @Override
        public Destination[] newArray(int size) {
            return new Destination[size];
        }
    };
}
