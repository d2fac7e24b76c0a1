package com.obletro.user.magazineapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope for a list of comments; addComment puts the new comment at data[0].
 */
public class ResponeComment {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<Comment> data;

    public String getStatus() {
        return status;
    }

    public List<Comment> getData() {
        return data;
    }
}
