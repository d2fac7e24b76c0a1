/*
 * Gson model for a news-list reply: status, kode, and data parsed as a list of News.
 */
package com.obletro.user.magazineapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponeNews {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("kode")
    @Expose
    private Integer kode;
    /**
     * Starts null and stays null when the reply has no data key, in which case getData returns
     * null.
     */
    @SerializedName("data")
    @Expose
    private List<News> data = null;

    public String getStatus() {
        return status;
    }

    public Integer getKode() {
        return kode;
    }

    public List<News> getData() {
        return data;
    }
}
