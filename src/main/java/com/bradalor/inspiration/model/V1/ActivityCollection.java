/*
 * A collection an inspiration activity belongs to, carried inside InspirationActivity.
 */
package com.bradalor.inspiration.model.V1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityCollection implements Parcelable {

    @Expose
    @SerializedName("id")
    public long id;

    public ActivityCollection() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
    }

    protected ActivityCollection(Parcel in) {
        this.id = in.readLong();
    }

    public static final Creator<ActivityCollection> CREATOR = new Creator<ActivityCollection>() {
        @Override
        public ActivityCollection createFromParcel(Parcel source) {
            return new ActivityCollection(source);
        }

        @Override
        public ActivityCollection[] newArray(int size) {
            return new ActivityCollection[size];
        }
    };
}
