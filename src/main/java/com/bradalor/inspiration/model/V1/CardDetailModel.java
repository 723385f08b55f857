/*
 * Everything the card detail screen shows about one inspiration card: texts, counts, the
 * user's wish state, photo, destination and district, places, products, wiki pages and one
 * related trip. Parcelable so the share screen can receive it whole.
 */
package com.bradalor.inspiration.model.V1;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradalor.inspiration.model.V1.destination.District;
import com.bradalor.inspiration.model.V2.ProductModel;
import com.bradalor.inspiration.model.V2.wiki.PageObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills every field from the card detail reply, and the Parcelable part flattens the whole
 * tree into one Parcel: nested photo, destination, district, category, three lists and one trip.
 */
public class CardDetailModel implements Parcelable {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("topic")
    public String topic;

    @Expose
    @SerializedName("introduce")
    public String introduce;

    @Expose
    @SerializedName("tip")
    public String tip;

    @Expose
    @SerializedName("address")
    public String address;

    @Expose
    @SerializedName("visit_tip")
    public String visit_tip;

    @Expose
    @SerializedName("wishes_count")
    public int wishes_count;

    @Expose
    @SerializedName("user_activities_count")
    public int user_activities_count;

    @Expose
    @SerializedName("wished")
    public boolean wished;

    @Expose
    @SerializedName("current_user_completed")
    public boolean current_user_completed;

    @Expose
    @SerializedName("photo")
    public Photo photo;

    @Expose
    @SerializedName("destination")
    public Destination destination;

    @Expose
    @SerializedName("district")
    public District district;

    @Expose
    @SerializedName("activity_category")
    public Category activity_category;

    @Expose
    @SerializedName("pois")
    public List<POIModel> pois;

    @Expose
    @SerializedName("poi_products")
    public List<ProductModel> poi_products;

    @Expose
    @SerializedName("wiki_pages")
    public List<PageObject> wiki_pages;

    @Expose
    @SerializedName("user_activity")
    public UserActivityModel user_activity;

    /**
     * This no-argument constructor is for Gson and for callers that build a card by hand. Fields
     * start at 0, false and null until set.
     */
    public CardDetailModel() {
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor, so the Parcel needs no special
        // marshalling flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must equal the read order in the Parcel constructor, field by
        // field. Adding, dropping or moving one field on one side only shifts every later read and
        // corrupts the copy.
        dest.writeLong(this.id);
        dest.writeString(this.topic);
        dest.writeString(this.introduce);
        dest.writeString(this.tip);
        dest.writeString(this.address);
        dest.writeString(this.visit_tip);
        dest.writeInt(this.wishes_count);
        dest.writeInt(this.user_activities_count);
        // Each boolean goes out as a byte, 1 for true and 0 for false. The reader turns any
        // non-zero byte back into true.
        dest.writeByte(this.wished ? (byte) 1 : (byte) 0);
        dest.writeByte(this.current_user_completed ? (byte) 1 : (byte) 0);
        // writeParcelable stores the class name before the object, so a null photo, destination,
        // district or category is allowed and reads back as null.
        dest.writeParcelable(this.photo, flags);
        dest.writeParcelable(this.destination, flags);
        dest.writeParcelable(this.district, flags);
        dest.writeParcelable(this.activity_category, flags);
        // writeTypedList stores the size and then each element, with no class names. A null list
        // reads back as null, and an empty list reads back as an empty ArrayList.
        dest.writeTypedList(this.pois);
        dest.writeTypedList(this.poi_products);
        dest.writeTypedList(this.wiki_pages);
        dest.writeParcelable(this.user_activity, flags);
    }

    protected CardDetailModel(Parcel in) {
        this.id = in.readLong();
        this.topic = in.readString();
        this.introduce = in.readString();
        this.tip = in.readString();
        this.address = in.readString();
        this.visit_tip = in.readString();
        this.wishes_count = in.readInt();
        this.user_activities_count = in.readInt();
        this.wished = in.readByte() != 0;
        this.current_user_completed = in.readByte() != 0;
        // The class loader lets readParcelable resolve the nested class named in the Parcel, so it
        // can build a Photo here.
        this.photo = in.readParcelable(Photo.class.getClassLoader());
        this.destination = in.readParcelable(Destination.class.getClassLoader());
        this.district = in.readParcelable(District.class.getClassLoader());
        this.activity_category = in.readParcelable(Category.class.getClassLoader());
        // No class name is stored for list elements, so each list must be read with the CREATOR of
        // exactly the element type that was written.
        this.pois = in.createTypedArrayList(POIModel.CREATOR);
        this.poi_products = in.createTypedArrayList(ProductModel.CREATOR);
        this.wiki_pages = in.createTypedArrayList(PageObject.CREATOR);
        this.user_activity = in.readParcelable(UserActivityModel.class.getClassLoader());
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild a CardDetailModel from a
     * Parcel, or to make an array of them.
     */
    public static final Creator<CardDetailModel> CREATOR = new Creator<CardDetailModel>() {
        @Override
        public CardDetailModel createFromParcel(Parcel source) {
            return new CardDetailModel(source);
        }

        @Override
        public CardDetailModel[] newArray(int size) {
            return new CardDetailModel[size];
        }
    };
}
