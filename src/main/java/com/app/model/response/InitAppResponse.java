package com.app.model.response;

/**
 * Answer of init-app: the protocol type the user agreement page shows.
 */
public class InitAppResponse {
    /**
     * Text; null when the answer carries none.
     */
    private String protocolType;

    public String getProtocolType() {
        return protocolType;
    }
}
