/*
 * Gson fills the four announcement fields from msg_id, msg_title, msg_content and date_published;
 * the class has no setters.
 */
package com.obletro.user.magazineapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one announcement; date_published is yyyy-MM-dd.
 */
public class Message {

    @SerializedName("msg_id")
    @Expose
    private String msgId;
    @SerializedName("msg_title")
    @Expose
    private String msgTitle;
    @SerializedName("msg_content")
    @Expose
    private String msgContent;
    /**
     * The date stays the raw string from the reply; nothing here parses it.
     */
    @SerializedName("date_published")
    @Expose
    private String datePublished;

    public String getMsgId() {
        return msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getDatePublished() {
        return datePublished;
    }
}
