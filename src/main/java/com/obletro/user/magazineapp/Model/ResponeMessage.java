/*
 * Gson fills status and the list of Message entries; when data is absent from the reply, getData
 * returns null rather than an empty list.
 */
package com.obletro.user.magazineapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope for the announcements of getAllMessage.
 */
public class ResponeMessage {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<Message> data;

    public String getStatus() {
        return status;
    }

    public List<Message> getData() {
        return data;
    }
}
