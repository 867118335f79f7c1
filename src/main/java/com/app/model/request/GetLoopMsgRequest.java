package com.app.model.request;

/**
 * Polls the message boxes after the cursor (type 1 foreground, 2 background).
 */
public class GetLoopMsgRequest {
    private int type;
    private String lastTime;
    private String lastMsgBoxId;

    /**
     * Gson omits null fields by default, so a null cursor part is left out of the JSON.
     */
    public GetLoopMsgRequest(int type, String lastTime, String lastMsgBoxId) {
        this.type = type;
        this.lastTime = lastTime;
        this.lastMsgBoxId = lastMsgBoxId;
    }
}
