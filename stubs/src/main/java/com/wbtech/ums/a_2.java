/*
 * Stand-in for the analytics SDK's event class (the SDK is not served by any registry).
 * It only logs the events the app reports; nothing is sent anywhere.
 */
package com.wbtech.ums;

import android.content.Context;
import android.util.Log;

public class a_2 {
    private static final String TAG = "ums";

    /** Reports a named event. */
    public static void a(Context context, String event) {
        Log.i(TAG, "event " + event);
    }

    /** Reports the app's start. */
    public static void a(Context context) {
        Log.i(TAG, "start");
    }

    /** Reports a named event from a screen outside the app's own flow. */
    public static void b(Context context, String event) {
        Log.i(TAG, "event " + event);
    }
}
