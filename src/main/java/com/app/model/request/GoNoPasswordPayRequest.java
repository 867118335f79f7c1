package com.app.model.request;

/**
 * Pays without a password for the privilege page webUrl.
 */
public class GoNoPasswordPayRequest {
    private String webUrl;

    /**
     * Sent as {"webUrl":...}. A null URL sends {}.
     */
    public GoNoPasswordPayRequest(String webUrl) {
        this.webUrl = webUrl;
    }
}
