/*
 * A destination entry of the destination lists (area, nearby).
 */
package com.bradalor.inspiration.model.V2;

import com.bradalor.inspiration.model.V1.Destination;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeDestination {

    @Expose
    @SerializedName("destination")
    public Destination destination;

    /**
     * The area (country or region) the destination belongs to, as the home list groups them.
     */
    @Expose
    @SerializedName("area")
    public String area;

    public Destination getDestination() {
        return destination;
    }
}
