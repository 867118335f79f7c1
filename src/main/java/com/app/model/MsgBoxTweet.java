package com.app.model;

/**
 * A message about a tweet (TweetMsgListResponse's list item).
 */
public class MsgBoxTweet {
}
