/*
 * Gson model for one news item's statistics, mapping snake_case JSON keys onto camelCase fields.
 * Every value, including counts, is held as a String exactly as received; nothing is parsed to a
 * number here.
 */
package com.obletro.user.magazineapp.Admin.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class News {

    @SerializedName("edition_id")
    @Expose
    private String editionId;
    @SerializedName("rubric_title")
    @Expose
    private String rubricTitle;
    @SerializedName("news_title")
    @Expose
    private String newsTitle;
    @SerializedName("last_viewed")
    @Expose
    private String lastViewed;
    /**
     * View count kept as text; callers must parse it before any arithmetic.
     */
    @SerializedName("hits")
    @Expose
    private String hits;
    /**
     * Like count, also kept as text.
     */
    @SerializedName("likes")
    @Expose
    private String likes;
    /**
     * The JSON key is "comment" (singular) while the field and accessors use the plural.
     */
    @SerializedName("comment")
    @Expose
    private String comments;

    public String getEditionId() {
        return editionId;
    }

    public void setEditionId(String editionId) {
        this.editionId = editionId;
    }

    public String getRubricTitle() {
        return rubricTitle;
    }

    public void setRubricTitle(String rubricTitle) {
        this.rubricTitle = rubricTitle;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getLastViewed() {
        return lastViewed;
    }

    public void setLastViewed(String lastViewed) {
        this.lastViewed = lastViewed;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

}
