package com.app.model;

/**
 * Push settings of the config answer.
 */
public class PushCfg {
    /** Seconds between two polls of tweet messages. */
    private int tweetMsgTime;

    /**
     * In seconds, so 30 means 30000 ms between polls. 0 when the answer omits it.
     */
    public int getTweetMsgTime() {
        return tweetMsgTime;
    }
}
