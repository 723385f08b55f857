/*
 * A collection an inspiration activity belongs to, carried inside InspirationActivity. No screen
 * reads anything of it, so it holds no fields.
 */
package com.bradalor.inspiration.model.V1;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivityCollection implements Parcelable {

    public ActivityCollection() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected ActivityCollection(Parcel in) {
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
