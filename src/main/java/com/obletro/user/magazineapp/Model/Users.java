/*
 * Gson serializes the two fields by their annotations; the class has no getters, and its values
 * are set once in the constructor.
 */
package com.obletro.user.magazineapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The JSON body that APIInterface.login sends: {"username": ..., "password": ...}.
 */
public class Users {

    @SerializedName("username")
    @Expose
    private String username;
    @SerializedName("password")
    @Expose
    private String password;

    public Users(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
