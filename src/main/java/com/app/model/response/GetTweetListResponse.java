package com.app.model.response;

import com.app.model.Tweet;

import java.util.ArrayList;

/**
 * The tweets after the request's lastTweetId, with the new cursor.
 */
public class GetTweetListResponse {
    /**
     * Send this back as the next request's lastTweetId to get the following tweets.
     */
    private String lastTweetId;
    private ArrayList<Tweet> tweetList;

    public String getLastTweetId() {
        return lastTweetId;
    }

    public ArrayList<Tweet> getTweetList() {
        return tweetList;
    }
}
