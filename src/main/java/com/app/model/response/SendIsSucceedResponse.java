package com.app.model.response;

/**
 * An answer that only says whether the action succeeded (isSucceed 1) with a message to show.
 */
public class SendIsSucceedResponse {
    /**
     * Anything but 1, including the default 0, is not a success.
     */
    private int isSucceed;
    private String msg;

    public int getIsSucceed() {
        return isSucceed;
    }

    public String getMsg() {
        return msg;
    }
}
