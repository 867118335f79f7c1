package com.app.model.response;

/**
 * Answer of the red packet request: fails for a user the backend does not know.
 */
public class SendRedPacketAndWriteCardResponse extends SendIsSucceedResponse {
}
