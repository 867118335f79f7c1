package com.app.model.request;

/**
 * Sends a red packet with a card to a user (also how an opened red packet is answered).
 */
public class SendRedPacketAndWriteCardRequest {
    /**
     * The receiver; the answer fails when the backend does not know them.
     */
    private String userId;

    public SendRedPacketAndWriteCardRequest(String userId) {
        this.userId = userId;
    }
}
