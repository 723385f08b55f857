/*
 * The account of the travel-notes service that BindCYJActivity binds: its id (above 0 when
 * the login worked), name and avatar URLs, read by Gson from the service's login reply.
 */
package com.bradalor.inspiration.model.V1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CYJUserModel {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("imageLargeUrl")
    public String imageLargeUrl;

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;
}
