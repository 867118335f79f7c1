package com.app.model;

/**
 * The red packet a register answer may offer (its regRedPacket): who sends it, and the avatar,
 * name and content that the red packet dialog shows.
 */
public class RegRedPacketInfo {
    /**
     * Only getters: Gson fills these from the register answer's regRedPacket, and any of them may
     * be null.
     */
    private String userId;
    private String avatarUrl;
    private String name;
    private String content;

    public String getUserId() {
        return userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
