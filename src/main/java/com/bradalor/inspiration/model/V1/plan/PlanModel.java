/*
 * A plan by id and name: a classic plan, the extra ClassicsPlanActivity opens with, or a row of
 * the home plan tab.
 */
package com.bradalor.inspiration.model.V1.plan;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradalor.inspiration.model.V1.Destination;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlanModel implements Parcelable {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("name")
    public String name;

    /**
     * The destination of a user's plan, and the number of cards the user wished there (the
     * home plan tab's rows).
     */
    @Expose
    @SerializedName("destination")
    public Destination destination;

    @Expose
    @SerializedName("wishes_count")
    public int wishes_count;

    public PlanModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.destination, flags);
        dest.writeInt(this.wishes_count);
    }

    protected PlanModel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.destination = in.readParcelable(Destination.class.getClassLoader());
        this.wishes_count = in.readInt();
    }

    public static final Creator<PlanModel> CREATOR = new Creator<PlanModel>() {
        @Override
        public PlanModel createFromParcel(Parcel source) {
            return new PlanModel(source);
        }

        @Override
        public PlanModel[] newArray(int size) {
            return new PlanModel[size];
        }
    };
}
