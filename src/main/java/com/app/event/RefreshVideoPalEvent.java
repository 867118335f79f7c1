package com.app.event;

/**
 * Posted on the app's event bus after roses were withdrawn: refresh the video pal list.
 */
public class RefreshVideoPalEvent {
}
