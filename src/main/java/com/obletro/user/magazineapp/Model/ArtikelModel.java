/*
 * Holds one article row as built from a rubric-news reply: fifteen strings and two flags, all set
 * in one constructor call and read through getters, with hits the only field that can change
 * afterwards.
 */
package com.obletro.user.magazineapp.Model;

public class ArtikelModel {
    /**
     * Counts such as counter, hits and counterComment are kept as the strings received, not as
     * parsed numbers.
     */
    private String id, url, text, title, content, idEdition, headline, imageHeadline, titleRubrik,
            counter, rubricSummary, rubricID, hits, counterComment, gimmick;
    private boolean header, isHeadline;

    /**
     * Many String slots sit side by side, so the argument order must match exactly; header is the
     * fifth argument and isHeadline the eleventh. Nothing is checked, so nulls are stored as
     * given.
     */
    public ArtikelModel(String id, String url, String text, String title, boolean header, String content,
                        String idEdition, String headline, String imageHeadline, String titleRubrik, boolean isHeadline, String counter, String rubricSummary, String rubricID, String hits, String counterComment, String gimmick) {
        this.id = id;
        this.url = url;
        this.text = text;
        this.title = title;
        this.header = header;
        this.content = content;
        this.idEdition = idEdition;
        this.headline = headline;
        this.imageHeadline = imageHeadline;
        this.titleRubrik = titleRubrik;
        this.isHeadline = isHeadline;
        this.counter = counter;
        this.rubricSummary = rubricSummary;
        this.rubricID = rubricID;
        this.hits = hits;
        this.counterComment = counterComment;
        this.gimmick = gimmick;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHeader() {
        return header;
    }

    public String getImageHeadline() {
        return imageHeadline;
    }

    public String getContent() {
        return content;
    }

    public String getIdEdition() {
        return idEdition;
    }

    public String getHeadline() {
        return headline;
    }

    public String getTitleRubrik() {
        return titleRubrik;
    }

    public boolean isHeadline() {
        return isHeadline;
    }

    public String getCounter() {
        return counter;
    }

    public String getRubricSummary() {
        return rubricSummary;
    }

    public String getRubricID() {
        return rubricID;
    }

    public String getHits() {
        return hits;
    }

    /**
     * Lets a caller update the view count after construction; no other field has a setter.
     */
    public void setHits(String hits) {
        this.hits = hits;
    }

    public String getCounterComment() {
        return counterComment;
    }

    public String getGimmick() {
        return gimmick;
    }
}
