/*
 * Gson model for one news entry, used as the element type of ResponeNews's data list. Each
 * annotated field is filled from the JSON key named in its @SerializedName, and all are strings,
 * so counts such as counter, hits and comment stay text. The keys are the same ones RubricFragment
 * reads by hand with JSONObject.
 */
package com.obletro.user.magazineapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class News {

    /**
     * Any key absent from the JSON leaves its field null rather than failing the parse.
     */
    @SerializedName("news_id")
    @Expose
    private String newsId;
    @SerializedName("news_title")
    @Expose
    private String newsTitle;
    @SerializedName("news_summary")
    @Expose
    private String newsSummary;
    @SerializedName("news_content")
    @Expose
    private String newsContent;
    @SerializedName("gimmick")
    @Expose
    private String gimmick;
    @SerializedName("rubric_id")
    @Expose
    private String rubricId;
    @SerializedName("edition_id")
    @Expose
    private String editionId;
    @SerializedName("news_thumb")
    @Expose
    private String newsThumb;
    @SerializedName("news_photo")
    @Expose
    private String newsPhoto;
    @SerializedName("rubric_title")
    @Expose
    private String rubricTitle;
    @SerializedName("rubric_summary")
    @Expose
    private String rubricSummary;
    @SerializedName("counter")
    @Expose
    private String counter;
    @SerializedName("hits")
    @Expose
    private String hits;
    @SerializedName("comment")
    @Expose
    private String comment;
    private boolean header = false, isHeadline = false;

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsSummary() {
        return newsSummary;
    }

    public void setNewsSummary(String newsSummary) {
        this.newsSummary = newsSummary;
    }

    public String getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(String newsContent) {
        this.newsContent = newsContent;
    }

    public String getGimmick() {
        return gimmick;
    }

    public void setGimmick(String gimmick) {
        this.gimmick = gimmick;
    }

    public String getRubricId() {
        return rubricId;
    }

    public void setRubricId(String rubricId) {
        this.rubricId = rubricId;
    }

    public String getEditionId() {
        return editionId;
    }

    public void setEditionId(String editionId) {
        this.editionId = editionId;
    }

    public String getNewsThumb() {
        return newsThumb;
    }

    public void setNewsThumb(String newsThumb) {
        this.newsThumb = newsThumb;
    }

    public String getNewsPhoto() {
        return newsPhoto;
    }

    public void setNewsPhoto(String newsPhoto) {
        this.newsPhoto = newsPhoto;
    }

    public String getRubricTitle() {
        return rubricTitle;
    }

    public void setRubricTitle(String rubricTitle) {
        this.rubricTitle = rubricTitle;
    }

    public String getRubricSummary() {
        return rubricSummary;
    }

    public void setRubricSummary(String rubricSummary) {
        this.rubricSummary = rubricSummary;
    }

    public String getCounter() {
        return counter;
    }

    public void setCounter(String counter) {
        this.counter = counter;
    }

    public String getHits() {
        return hits;
    }

    public void setHits(String hits) {
        this.hits = hits;
    }

    /**
     * comment has only a getter, unlike the other annotated fields, which all have setters.
     */
    public String getComment() {
        return comment;
    }

}
