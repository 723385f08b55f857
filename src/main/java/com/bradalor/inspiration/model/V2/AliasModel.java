/*
 * One alias (sub-area) of a destination, a tab of the category screen.
 */
package com.bradalor.inspiration.model.V2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AliasModel {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("name")
    public String name;
}
