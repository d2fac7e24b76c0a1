/*
 * Maps one edition entry from JSON through Gson: the keys edition_id, edition_image and
 * edition_date fill the three fields named by their @SerializedName.
 */
package com.obletro.user.magazineapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataEdition {

    @SerializedName("edition_id")
    @Expose
    private String editionId;
    @SerializedName("edition_image")
    @Expose
    private String editionImage;
    @SerializedName("edition_date")
    @Expose
    private String editionDate;

    public String getEditionId() {
        return editionId;
    }

    public void setEditionId(String editionId) {
        this.editionId = editionId;
    }

    public String getEditionImage() {
        return editionImage;
    }

    public void setEditionImage(String editionImage) {
        this.editionImage = editionImage;
    }

    public String getEditionDate() {
        return editionDate;
    }

    public void setEditionDate(String editionDate) {
        this.editionDate = editionDate;
    }

}
