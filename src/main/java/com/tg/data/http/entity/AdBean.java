package com.tg.data.http.entity;

/**
 * A text banner with its link; closed once the user dismissed it.
 */
public class AdBean {
    private String text;
    private String url;
    private boolean closed;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public boolean isClosed() {
        return closed;
    }
}
