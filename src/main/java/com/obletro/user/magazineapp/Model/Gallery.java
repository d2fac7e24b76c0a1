/*
 * Holds one gallery image entry as six strings fixed at construction and read through getters
 * only.
 */
package com.obletro.user.magazineapp.Model;

public class Gallery {
    private String id, thumb, contentImage, photoBy, caption, idEdition;

    /**
     * The arguments are positional Strings, so callers must pass them in exactly this order; none
     * is checked for null.
     */
    public Gallery(String id, String thumb, String contentImage, String photoBy, String caption, String idEdition) {
        this.id = id;
        this.thumb = thumb;
        this.contentImage = contentImage;
        this.photoBy = photoBy;
        this.caption = caption;
        this.idEdition = idEdition;
    }

    public String getId() {
        return id;
    }

    public String getThumb() {
        return thumb;
    }

    public String getContentImage() {
        return contentImage;
    }

    public String getPhotoBy() {
        return photoBy;
    }

    public String getCaption() {
        return caption;
    }

    public String getIdEdition() {
        return idEdition;
    }
}
