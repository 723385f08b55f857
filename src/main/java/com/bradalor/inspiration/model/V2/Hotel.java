/*
 * A hotel attached to plan days. dayId and dayIndex are set by the client to the day it is
 * shown under.
 */
package com.bradalor.inspiration.model.V2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Parcelable so a hotel can be handed between screens together with the day it belongs to.
 */
public class Hotel implements Parcelable {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("name_zh_cn")
    public String name_zh_cn;

    @Expose
    @SerializedName("h5_url")
    public String h5_url;

    @Expose
    @SerializedName("lat")
    public double lat;

    @Expose
    @SerializedName("lng")
    public double lng;

    /**
     * dayId and dayIndex carry SerializedName, so a reply containing those keys fills them. They
     * are also written to the Parcel, so the day survives a screen change.
     */
    @Expose
    @SerializedName("dayId")
    public long dayId;

    @Expose
    @SerializedName("dayIndex")
    public int dayIndex;

    public Hotel() {
    }

    /**
     * The coordinates, or null when the hotel has none (0,0).
     */
    public LatLng location() {
        // Lat 48.85 with lng 2.35 gives a LatLng. Lat 0 with lng 0 gives null, so callers must
        // check before placing a marker.
        return lat != 0 || lng != 0 ? new LatLng(lat, lng) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, name, page URL, lat, lng, dayId and dayIndex. The constructor must read the
        // same sequence, because the two longs and the int are not labelled in the Parcel.
        dest.writeLong(this.id);
        dest.writeString(this.name_zh_cn);
        dest.writeString(this.h5_url);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeLong(this.dayId);
        dest.writeInt(this.dayIndex);
    }

    protected Hotel(Parcel in) {
        this.id = in.readLong();
        this.name_zh_cn = in.readString();
        this.h5_url = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.dayId = in.readLong();
        this.dayIndex = in.readInt();
    }

    /**
     * Android looks up this CREATOR by name to rebuild a Hotel from a Parcel.
     */
    public static final Creator<Hotel> CREATOR = new Creator<Hotel>() {
        @Override
        public Hotel createFromParcel(Parcel source) {
            return new Hotel(source);
        }

        @Override
        public Hotel[] newArray(int size) {
            return new Hotel[size];
        }
    };
}
