/*
 * A user's trip (user activity): topic, text, photos, author, categories and the
 * inspiration card it belongs to. fromView names the screen a new trip is started from.
 */
package com.bradalor.inspiration.model.V1;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills it from trip lists, and CardDetailModel carries one as user_activity inside its own
 * Parcel.
 */
public class UserActivityModel implements Parcelable {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("topic")
    public String topic;

    @Expose
    @SerializedName("desc")
    public String desc;

    @Expose
    @SerializedName("inspiration_activity_id")
    public long inspiration_activity_id;

    @Expose
    @SerializedName("categories")
    public List<Category> categories;

    @Expose
    @SerializedName("photo")
    public Photo photo;

    @Expose
    @SerializedName("photos")
    public List<Photo> photos;

    @Expose
    @SerializedName("user")
    public UserModel user;

    @Expose
    @SerializedName("fromView")
    public String fromView;

    @Expose
    @SerializedName("comments_count")
    public int comments_count;

    @Expose
    @SerializedName("likes_count")
    public int likes_count;

    public UserActivityModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, topic, desc, inspiration_activity_id, categories, photo, photos,
        // user, fromView and the two counts. The constructor reads back in exactly this order.
        dest.writeLong(this.id);
        dest.writeString(this.topic);
        dest.writeString(this.desc);
        dest.writeLong(this.inspiration_activity_id);
        // Both lists are typed lists, written as a size and then the elements, with no class
        // names. A null list comes back null.
        dest.writeTypedList(this.categories);
        dest.writeParcelable(this.photo, flags);
        dest.writeTypedList(this.photos);
        // The author is a nested Parcelable with its class name stored, so a trip with no user
        // reads back with user null.
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.fromView);
        dest.writeInt(this.comments_count);
        dest.writeInt(this.likes_count);
    }

    protected UserActivityModel(Parcel in) {
        this.id = in.readLong();
        this.topic = in.readString();
        this.desc = in.readString();
        this.inspiration_activity_id = in.readLong();
        // Each list must be read with the CREATOR of the type that was written, Category and Photo
        // here. A mismatch misreads every later field.
        this.categories = in.createTypedArrayList(Category.CREATOR);
        this.photo = in.readParcelable(Photo.class.getClassLoader());
        this.photos = in.createTypedArrayList(Photo.CREATOR);
        this.user = in.readParcelable(UserModel.class.getClassLoader());
        this.fromView = in.readString();
        this.comments_count = in.readInt();
        this.likes_count = in.readInt();
    }

    /**
     * readParcelable looks this CREATOR up by name when it meets this class, for example for
     * CardDetailModel.user_activity.
     */
    public static final Creator<UserActivityModel> CREATOR = new Creator<UserActivityModel>() {
        @Override
        public UserActivityModel createFromParcel(Parcel source) {
            return new UserActivityModel(source);
        }

        @Override
        public UserActivityModel[] newArray(int size) {
            return new UserActivityModel[size];
        }
    };
}
