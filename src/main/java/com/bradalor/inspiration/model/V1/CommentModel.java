/*
 * One comment as comments.json returns it: its id, author, text and time.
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

    @Expose
    @SerializedName("comment")
    public String comment;

    @Expose
    @SerializedName("created_at")
    public String created_at;
}
