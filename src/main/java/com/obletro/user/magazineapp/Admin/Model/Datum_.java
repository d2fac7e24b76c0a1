package com.obletro.user.magazineapp.Admin.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One account as checkAccount returns it: a User with its active flag, "1" or "0".
 */
public class Datum_ extends User {

    @SerializedName("active")
    @Expose
    private String active;

    public String getActive() {
        return active;
    }
}
