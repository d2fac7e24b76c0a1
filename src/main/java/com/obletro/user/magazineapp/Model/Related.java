/*
 * Holds one related-article entry as eleven strings set once in the constructor and read through
 * getters; the class has no setters.
 */
package com.obletro.user.magazineapp.Model;

public class Related {
    private String id, title, content, rubric, edition, image, rubricTitle, counter, hits, comment, gimmick;

    /**
     * The arguments are positional Strings, so swapping two of them still compiles but stores the
     * values under the wrong names.
     */
    public Related(String id, String title, String content, String rubric, String edition, String image, String rubricTitle, String counter, String hits, String comment, String gimmick) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.rubric = rubric;
        this.edition = edition;
        this.image = image;
        this.rubricTitle = rubricTitle;
        this.counter = counter;
        this.hits = hits;
        this.comment = comment;
        this.gimmick = gimmick;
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

    public String getRubric() {
        return rubric;
    }

    public String getEdition() {
        return edition;
    }

    public String getImage() {
        return image;
    }

    public String getRubricTitle() {
        return rubricTitle;
    }

    public String getCounter() {
        return counter;
    }

    public String getHits() {
        return hits;
    }

    public String getComment() {
        return comment;
    }

    public String getGimmick() {
        return gimmick;
    }
}
