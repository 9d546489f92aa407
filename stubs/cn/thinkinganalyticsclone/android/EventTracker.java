package cn.thinkinganalyticsclone.android;

import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the analytics library's event entry: it writes each event's name and properties
 * to the log, under the tag "EventTracker", instead of sending them.
 */
public class EventTracker {

    public static void track(String eventName, JSONObject properties) {
        Log.i("EventTracker", eventName + " " + properties);
    }
}
