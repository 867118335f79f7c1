/*
 * Read-only tweet data; TweetStore copies its id, content, creation time and author's id into its
 * table.
 */
package com.app.model;

/**
 * A tweet of a nearby user.
 */
public class Tweet {
    private String id;
    private String content;
    private String createTime;
    private UserBase userBase;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public UserBase getUserBase() {
        return userBase;
    }
}
