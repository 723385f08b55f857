/*
 * A user of the app: id, name, gender, avatar URL and how many fans and follows the user has.
 */
package com.bradalor.inspiration.model.V1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Parcelable so that a trip's author travels inside UserActivityModel's Parcel.
 */
public class UserModel implements Parcelable {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("name")
    public String name;

    /** 1 male, 2 female. */
    @Expose
    @SerializedName("gender")
    public int gender;

    @Expose
    @SerializedName("avatar")
    public String avatar;

    /**
     * The counts are ints from the reply, written and read unchanged, so 0 stands for both zero
     * and a missing value.
     */
    @Expose
    @SerializedName("fans_count")
    public int fans_count;

    @Expose
    @SerializedName("follows_count")
    public int follows_count;

    public UserModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes id, name, gender, avatar and the two counts. gender goes out as a plain int, so
        // values other than 1 and 2 pass through unchanged.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.gender);
        dest.writeString(this.avatar);
        dest.writeInt(this.fans_count);
        dest.writeInt(this.follows_count);
    }

    /**
     * Reads back in the same order writeToParcel used. Reordering either side shifts the avatar
     * into the wrong slot.
     */
    protected UserModel(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.gender = in.readInt();
        this.avatar = in.readString();
        this.fans_count = in.readInt();
        this.follows_count = in.readInt();
    }

    /**
     * readParcelable in UserActivityModel finds this CREATOR by name to rebuild the author.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel source) {
            return new UserModel(source);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };
}
