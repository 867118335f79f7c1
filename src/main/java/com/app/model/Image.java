package com.app.model;

import java.io.Serializable;

/**
 * A user's picture. Serializable: it travels in intents with its UserBase.
 */
public class Image implements Serializable {
    /**
     * Serialized along with its UserBase. Renaming or retyping this field changes the serialized
     * form.
     */
    private String thumbnailUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
