package com.app.model.response;

import com.app.model.PushMsg;

/**
 * Loop answer: the message to show (new message boxes and texts) with the new cursor
 * (lastTime, lastMsgBoxId; empty when nothing came) and the unread counts.
 */
public class GetLoopMsgResponse extends PushMsg {
    /**
     * Empty when nothing came, so only a non-empty value should replace the stored lastTime
     * cursor.
     */
    private String lastTime;
    private String lastMsgBoxId;
    private int tweetMsgUnreadNum;
    private int friendMsgUnreadNum;

    public String getLastTime() {
        return lastTime;
    }

    public String getLastMsgBoxId() {
        return lastMsgBoxId;
    }

    public int getTweetMsgUnreadNum() {
        return tweetMsgUnreadNum;
    }

    public int getFriendMsgUnreadNum() {
        return friendMsgUnreadNum;
    }
}
