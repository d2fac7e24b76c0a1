/*
 * Gson model for the generic status reply returned by deleteAccount, activateAccount and
 * changePasswordAccount; fields map to the JSON keys named in each annotation.
 */
package com.obletro.user.magazineapp.Admin.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Numeric code from the reply; stays null when the key is absent.
     */
    @SerializedName("kode")
    @Expose
    private Integer kode;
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
