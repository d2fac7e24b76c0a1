package com.obletro.user.magazineapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope of getEdition: the app version the server expects and the editions, newest first.
 */
public class ResponeEdition {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("version")
    @Expose
    private List<Version> version;
    @SerializedName("data")
    @Expose
    private List<DataEdition> data;

    public String getStatus() {
        return status;
    }

    public List<Version> getVersion() {
        return version;
    }

    public List<DataEdition> getData() {
        return data;
    }
}
