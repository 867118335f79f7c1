package com.app.event;

/**
 * Posted on the app's event bus when the message state (unread counts) changed.
 */
public class UpdateMsgStateEvent {
    /**
     * Final, so every subscriber reads the value the poster set.
     */
    public final boolean changed;

    public UpdateMsgStateEvent(boolean changed) {
        this.changed = changed;
    }
}
