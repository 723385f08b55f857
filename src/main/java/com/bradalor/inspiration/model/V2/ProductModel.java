/*
 * A bookable product of a card's place: type (chooses the icon), title, price as text and
 * the page to open.
 */
package com.bradalor.inspiration.model.V2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * All four fields are strings. The price stays as text, so its currency and format come straight
 * from the reply.
 */
public class ProductModel implements Parcelable {

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("price")
    public String price;

    @Expose
    @SerializedName("url")
    public String url;

    public ProductModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type, title, price and url. All four are strings, so the Parcel cannot catch a
        // reordering; the constructor must match this order exactly.
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.price);
        dest.writeString(this.url);
    }

    protected ProductModel(Parcel in) {
        this.type = in.readString();
        this.title = in.readString();
        this.price = in.readString();
        this.url = in.readString();
    }

    /**
     * CardDetailModel passes this CREATOR to createTypedArrayList to rebuild its poi_products
     * list.
     */
    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel source) {
            return new ProductModel(source);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };
}
