package com.app.model.response;

/**
 * Answer of obtain-msg-helper (the letter treasure), granted once per user.
 */
public class ObtainMsgHelperResponse extends SendIsSucceedResponse {
}
