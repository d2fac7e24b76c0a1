package com.obletro.user.magazineapp.Model;

/**
 * One edition in the directory grid: its id, label ("Edisi N"), formatted date and cover URL.
 */
public class Edition {
    private String id, editionMagazin, date, url;

    public Edition(String id, String editionMagazin, String date, String url) {
        this.id = id;
        this.editionMagazin = editionMagazin;
        this.date = date;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getEditionMagazin() {
        return editionMagazin;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }
}
