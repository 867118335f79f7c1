package com.app.event;

/**
 * Posted on the app's event bus when the letter treasure flow ends: refresh the yuanfen advert.
 */
public class RefreshYuanFenAdvertEvent {
}
