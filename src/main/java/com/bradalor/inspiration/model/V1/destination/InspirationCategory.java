/*
 * A category (collection) of inspiration cards of a destination: id, name and description.
 */
package com.bradalor.inspiration.model.V1.destination;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A Parcelable holding id, name and description, so a category can be passed whole between
 * screens.
 */
public class InspirationCategory implements Parcelable {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("description")
    public String description;

    public InspirationCategory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, name and description, in the same order the constructor reads them. Null
        // strings read back as null.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
    }

    protected InspirationCategory(Parcel in) {
        // Reads back in the write order. Moving the description ahead of the name would swap the
        // two texts.
        this.id = in.readLong();
        this.name = in.readString();
        this.description = in.readString();
    }

    /**
     * Android looks up this CREATOR by name to rebuild an InspirationCategory from a Parcel.
     */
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
