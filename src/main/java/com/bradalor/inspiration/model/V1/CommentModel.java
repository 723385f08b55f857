/*
 * One comment as comments.json returns it: its id and its author.
 */
package com.bradalor.inspiration.model.V1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentModel {

    @Expose
    @SerializedName("id")
    public long id;

    @Expose
    @SerializedName("user")
    public UserModel user;
}
