package com.app.model.request;

/**
 * Sets the user's own greeting.
 */
public class SetSayHelloRequest {
    /**
     * The greeting text, stored as given; empty or null is not rejected here.
     */
    private String content;

    public SetSayHelloRequest(String content) {
        this.content = content;
    }
}
