package com.obletro.user.magazineapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The app version that the server expects, compared with the installed one.
 */
public class Version {

    @SerializedName("version_code")
    @Expose
    private String versionCode;

    public String getVersionCode() {
        return versionCode;
    }
}
