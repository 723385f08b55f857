/*
 * A place: name, address, local-language names, web page and coordinates. cardId is set
 * by the client to the card the place is shown for.
 */
package com.bradalor.inspiration.model.V1;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradalor.inspiration.model.BaseModel;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The id comes from BaseModel. The Parcel still carries it, as the first value written and read.
 */
public class POIModel extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("address")
    public String address;

    @Expose
    @SerializedName("local_name")
    public String local_name;

    @Expose
    @SerializedName("local_address_name")
    public String local_address_name;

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
     * cardId is written to the Parcel too, so a place passed between screens keeps the card it was
     * shown for.
     */
    @Expose
    @SerializedName("cardId")
    public long cardId;

    public POIModel() {
    }

    /**
     * The coordinates, or null when the place has none (0,0).
     */
    public LatLng location() {
        // Uses the same 0,0 rule as Destination.hasLocation: lat 35.0 with lng 0 gives
        // LatLng(35.0, 0), and 0,0 gives null.
        return lat != 0 || lng != 0 ? new LatLng(lat, lng) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the inherited id, five strings, lat, lng and cardId. The constructor below must
        // keep that same sequence.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.local_name);
        dest.writeString(this.local_address_name);
        dest.writeString(this.h5_url);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeLong(this.cardId);
    }

    protected POIModel(Parcel in) {
        // Fills the inherited id field. It is read first because it was written first.
        this.id = in.readLong();
        this.name = in.readString();
        this.address = in.readString();
        this.local_name = in.readString();
        this.local_address_name = in.readString();
        this.h5_url = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.cardId = in.readLong();
    }

    /**
     * CardDetailModel passes this CREATOR to createTypedArrayList to rebuild its pois list.
     */
    public static final Creator<POIModel> CREATOR = new Creator<POIModel>() {
        @Override
        public POIModel createFromParcel(Parcel source) {
            return new POIModel(source);
        }

        @Override
        public POIModel[] newArray(int size) {
            return new POIModel[size];
        }
    };
}
