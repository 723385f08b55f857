/*
 * Models one activity read from JSON by Gson through the SerializedName keys, and carried between
 * Android components as a Parcelable. Gson fills the public fields, while writeToParcel and the
 * protected Parcel constructor copy the same sixteen fields in one fixed order that both must
 * keep. Destination, district and photo travel as nested Parcelables, and the collection and POI
 * lists as typed lists. getFirstPoi and getLastPoi read the pois list that either path has filled.
 */
package com.bradalor.inspiration.model.V2;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradalor.inspiration.model.V1.ActivityCollection;
import com.bradalor.inspiration.model.V1.Destination;
import com.bradalor.inspiration.model.V1.POIModel;
import com.bradalor.inspiration.model.V1.Photo;
import com.bradalor.inspiration.model.V1.destination.District;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InspirationActivity implements Parcelable {

    @Expose
    @SerializedName("id")
    public long id;

    /**
     * Returns the final element of pois, or null when the list is null or empty; with three POIs
     * it returns the one at index 2.
     */
    public POIModel getLastPoi() {
        return pois == null || pois.size() == 0 ? null : pois.get(pois.size() - 1);
    }

    /**
     * Uses the same guard as getLastPoi but returns index 0, so a one-POI list gives the same POI
     * from both methods.
     */
    public POIModel getFirstPoi() {
        return pois == null || pois.size() == 0 ? null : pois.get(0);
    }

    @Expose
    @SerializedName("topic")
    public String topic;

    @Expose
    @SerializedName("summary")
    public String summary;

    @Expose
    @SerializedName("visit_tip")
    public String visit_tip;

    @Expose
    @SerializedName("introduce")
    public String introduce;

    @Expose
    @SerializedName("price")
    public String price;

    @Expose
    @SerializedName("cropping_url")
    public String cropping_url;

    @Expose
    @SerializedName("time_cost")
    public long time_cost;

    @Expose
    @SerializedName("wishes_count")
    public int wishes_count;

    @Expose
    @SerializedName("user_activities_count")
    public int user_activities_count;

    @Expose
    @SerializedName("destination")
    public Destination destination;

    @Expose
    @SerializedName("activity_collections")
    public List<ActivityCollection> activity_collections;

    @Expose
    @SerializedName("district")
    public District district;

    @Expose
    @SerializedName("pois")
    public List<POIModel> pois;

    @Expose
    @SerializedName("icon_type")
    public int icon_type;

    @Expose
    @SerializedName("photo")
    public Photo photo;

    public InspirationActivity() {
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the Parcel constructor must read the same types in the
        // same sequence, so adding or moving a field means changing both methods together.
        dest.writeLong(this.id);
        dest.writeString(this.topic);
        dest.writeString(this.summary);
        dest.writeString(this.visit_tip);
        dest.writeString(this.introduce);
        dest.writeString(this.price);
        dest.writeString(this.cropping_url);
        dest.writeLong(this.time_cost);
        dest.writeInt(this.wishes_count);
        dest.writeInt(this.user_activities_count);
        // A null destination, district or photo is written as a null marker and comes back as null
        // from readParcelable.
        dest.writeParcelable(this.destination, flags);
        // writeTypedList writes -1 for a null list, which createTypedArrayList turns back into
        // null rather than an empty list.
        dest.writeTypedList(this.activity_collections);
        dest.writeParcelable(this.district, flags);
        dest.writeTypedList(this.pois);
        dest.writeInt(this.icon_type);
        dest.writeParcelable(this.photo, flags);
    }

    protected InspirationActivity(Parcel in) {
        this.id = in.readLong();
        this.topic = in.readString();
        this.summary = in.readString();
        this.visit_tip = in.readString();
        this.introduce = in.readString();
        this.price = in.readString();
        this.cropping_url = in.readString();
        this.time_cost = in.readLong();
        this.wishes_count = in.readInt();
        this.user_activities_count = in.readInt();
        this.destination = in.readParcelable(Destination.class.getClassLoader());
        this.activity_collections = in.createTypedArrayList(ActivityCollection.CREATOR);
        this.district = in.readParcelable(District.class.getClassLoader());
        this.pois = in.createTypedArrayList(POIModel.CREATOR);
        this.icon_type = in.readInt();
        this.photo = in.readParcelable(Photo.class.getClassLoader());
    }

    /**
     * Used by Parcel.readParcelable and createTypedArrayList to rebuild instances, including when
     * PlanPoint reads its inspiration_activity.
     */
    public static final Parcelable.Creator<InspirationActivity> CREATOR = new Parcelable.Creator<InspirationActivity>() {
        @Override
        public InspirationActivity createFromParcel(Parcel source) {
            return new InspirationActivity(source);
        }

        @Override
        public InspirationActivity[] newArray(int size) {
            return new InspirationActivity[size];
        }
    };
}
