package com.obletro.user.magazineapp.Model;

/**
 * One announcement row of the local table; read is "0" until the user opens it.
 */
public class AnnouncementModel {
    private String id, title, content, date, read;

    public AnnouncementModel(String id, String title, String content, String date, String read) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.date = date;
        this.read = read;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getRead() {
        return read;
    }
}
