package com.app.model;

/**
 * The user's own greeting, from the config answer; set-say-hello updates the cached copy.
 */
public class SayHelloCfg {
    private String content;

    public String getContent() {
        return content;
    }

    /**
     * Changes only the cached copy.
     */
    public void setContent(String content) {
        this.content = content;
    }
}
