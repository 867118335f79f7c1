package com.app.model;

import java.io.Serializable;

/**
 * A user as other users see them. Serializable: it travels in intents.
 */
public class UserBase implements Serializable {
    /**
     * Travels in intents through Java serialization, so Image must stay Serializable as well.
     */
    private String id;
    private String nickName;
    private int age;
    private String height;
    private Image image;

    public String getId() {
        return id;
    }

    public String getNickName() {
        return nickName;
    }

    public int getAge() {
        return age;
    }

    /**
     * A string, not a number, as the answer gives it.
     */
    public String getHeight() {
        return height;
    }

    public Image getImage() {
        return image;
    }
}
