/*
 * The district an inspiration card lies in.
 */
package com.bradalor.inspiration.model.V1.destination;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holds only an id, and is Parcelable so CardDetailModel can write it as a nested object.
 */
public class District implements Parcelable {

    @Expose
    @SerializedName("id")
    public long id;

    public District() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the id, and the Parcel constructor reads just that one long back.
        dest.writeLong(this.id);
    }

    protected District(Parcel in) {
        this.id = in.readLong();
    }

    /**
     * readParcelable in CardDetailModel finds this CREATOR by name to rebuild the district, or
     * null if none was written.
     */
    public static final Creator<District> CREATOR = new Creator<District>() {
        @Override
        public District createFromParcel(Parcel source) {
            return new District(source);
        }

        @Override
        public District[] newArray(int size) {
            return new District[size];
        }
    };
}
