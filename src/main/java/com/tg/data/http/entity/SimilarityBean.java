package com.tg.data.http.entity;

/**
 * A candidate of an AI recognition: its name, the likeness as a decimal string, and a wiki link.
 */
public class SimilarityBean {
    private String name;
    private String progress;
    private String wikipedia;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getWikipedia() {
        return wikipedia;
    }

    public void setWikipedia(String wikipedia) {
        this.wikipedia = wikipedia;
    }
}
