/*
 * A category (collection) of inspiration cards of a destination.
 */
package com.bradalor.inspiration.model.V1.destination;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InspirationCategory implements Parcelable {

    @Expose
    @SerializedName("id")
    public long id;

    public InspirationCategory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
    }

    protected InspirationCategory(Parcel in) {
        this.id = in.readLong();
    }

    public static final Creator<InspirationCategory> CREATOR = new Creator<InspirationCategory>() {
        @Override
        public InspirationCategory createFromParcel(Parcel source) {
            return new InspirationCategory(source);
        }

        @Override
        public InspirationCategory[] newArray(int size) {
            return new InspirationCategory[size];
        }
    };
}
