package com.app.model.response;

import com.app.model.MsgBoxTweet;

import java.util.ArrayList;

/**
 * The tweet messages after a cursor, with the new cursor.
 */
public class TweetMsgListResponse {
    /**
     * Pass back as the next cursor to get the messages after these.
     */
    private String lastTweetId;
    private ArrayList<MsgBoxTweet> tweetList;

    public String getLastTweetId() {
        return lastTweetId;
    }

    public ArrayList<MsgBoxTweet> getTweetList() {
        return tweetList;
    }
}
