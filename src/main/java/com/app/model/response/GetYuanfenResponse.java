package com.app.model.response;

/**
 * The "yuanfen" (matched users) answer, kept in YYApplication.
 */
public class GetYuanfenResponse {
}
