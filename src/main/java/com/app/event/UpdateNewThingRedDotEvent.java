package com.app.event;

/**
 * Posted on the app's event bus when new tweets were saved: show the red dot.
 */
public class UpdateNewThingRedDotEvent {
}
