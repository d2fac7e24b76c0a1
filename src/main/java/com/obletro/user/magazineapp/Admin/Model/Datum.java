/*
 * Gson maps the status string and the data array of the account check into this envelope; each
 * data entry is a Datum_, a User with its active flag.
 */
package com.obletro.user.magazineapp.Admin.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of checkAccount: the accounts found for an email.
 */
public class Datum {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<Datum_> data;

    public String getStatus() {
        return status;
    }

    public List<Datum_> getData() {
        return data;
    }
}
