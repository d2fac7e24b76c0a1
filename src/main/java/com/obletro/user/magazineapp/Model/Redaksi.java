/*
 * Gson model for a reply envelope whose data is a single string, alongside status and a numeric
 * kode.
 */
package com.obletro.user.magazineapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Redaksi {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * kode is an Integer, so it stays null when the key is absent rather than defaulting to 0.
     */
    @SerializedName("kode")
    @Expose
    private Integer kode;
    /**
     * data is declared as a String, so a reply whose data is a JSON array or object cannot be read
     * into this class.
     */
    @SerializedName("data")
    @Expose
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
