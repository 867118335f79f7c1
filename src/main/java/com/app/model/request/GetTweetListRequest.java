package com.app.model.request;

/**
 * Asks for the nearby tweets after lastTweetId, at most pageSize of them.
 */
public class GetTweetListRequest {
    private int type;
    private int dispersed;
    private String lastTweetId;
    private int pageSize;

    /**
     * Sent through sendRequest to /tweet/getTweetList. A null lastTweetId is omitted from the
     * JSON.
     */
    public GetTweetListRequest(int type, int dispersed, String lastTweetId, int pageSize) {
        this.type = type;
        this.dispersed = dispersed;
        this.lastTweetId = lastTweetId;
        this.pageSize = pageSize;
    }
}
