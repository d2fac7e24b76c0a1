/*
 * Gson maps one comment object, keyed comment_id, username, nama, comment and date_comment, onto
 * fields that only have getters.
 */
package com.obletro.user.magazineapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one comment; date_comment is yyyy-MM-dd.
 */
public class Comment {

    @SerializedName("comment_id")
    @Expose
    private String commentId;
    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("nama")
    @Expose
    private String nama;
    /**
     * The JSON key is comment while the field is commentContent; the annotation, not the field
     * name, decides the mapping.
     */
    @SerializedName("comment")
    @Expose
    private String commentContent;
    /**
     * Kept as the raw yyyy-MM-dd string; nothing in this class parses it.
     */
    @SerializedName("date_comment")
    @Expose
    private String dateComment;

    public String getCommentId() {
        return commentId;
    }

    public String getUsername() {
        return username;
    }

    public String getNama() {
        return nama;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getDateComment() {
        return dateComment;
    }
}
