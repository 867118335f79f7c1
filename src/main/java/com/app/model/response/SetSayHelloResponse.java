package com.app.model.response;

/**
 * Answer of set-say-hello.
 */
public class SetSayHelloResponse extends SendIsSucceedResponse {
}
