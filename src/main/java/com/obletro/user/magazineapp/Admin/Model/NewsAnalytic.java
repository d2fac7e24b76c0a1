/*
 * Gson fills the status and the list of News entries from the reply; a key missing from the JSON
 * leaves its field null.
 */
package com.obletro.user.magazineapp.Admin.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getNewsAnalytic: per-news statistics.
 */
public class NewsAnalytic {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<News> data;

    public String getStatus() {
        return status;
    }

    public List<News> getData() {
        return data;
    }
}
