/*
 * Gson model for the getUserAnalytic reply, read by UserAnalyticFragment. That fragment checks
 * status against "success", shows active and notactive as text, and displays and exports
 * notactivelist.
 */
package com.obletro.user.magazineapp.Admin.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserAccounts {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("kode")
    @Expose
    private Integer kode;
    /**
     * Counts arrive as strings and are displayed without parsing.
     */
    @SerializedName("active")
    @Expose
    private String active;
    @SerializedName("notactive")
    @Expose
    private String notactive;
    /**
     * Stays null if the reply omits the key; Gson fills a List field with an ArrayList, which the
     * fragment's cast depends on.
     */
    @SerializedName("notactivelist")
    @Expose
    private List<User> notactivelist = null;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getKode() {
        return kode;
    }

    public void setKode(Integer kode) {
        this.kode = kode;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getNotactive() {
        return notactive;
    }

    public void setNotactive(String notactive) {
        this.notactive = notactive;
    }

    public List<User> getNotactivelist() {
        return notactivelist;
    }

    public void setNotactivelist(List<User> notactivelist) {
        this.notactivelist = notactivelist;
    }

}
