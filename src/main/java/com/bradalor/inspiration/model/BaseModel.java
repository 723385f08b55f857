/*
 * Plain labelled item: Gson reads id and aliasName (e.g. a trip theme), and screens build their
 * own entries with a paramsType query part or a message to copy. POIModel extends it, so a
 * place can stand in a list of these.
 */
package com.bradalor.inspiration.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseModel {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("alias_name")
    public String aliasName;

    @Expose
    @SerializedName("paramsType")
    public String paramsType;

    @Expose
    @SerializedName("message")
    public String message;

    public BaseModel() {
    }

    public BaseModel(long id, String aliasName, String paramsType) {
        this.id = id;
        this.aliasName = aliasName;
        this.paramsType = paramsType;
    }
}
